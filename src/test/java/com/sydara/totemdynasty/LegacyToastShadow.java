package com.sydara.totemdynasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The app targets SDK 28, where a text toast carries its platform view (a background and the message TextView,
 * android.R.id.message) that TDToastView tints. Robolectric's own toast shadow makes text toasts without a view;
 * this one makes them as the platform does for such an app. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        LinearLayout view = new LinearLayout(context);
        view.setBackground(new ColorDrawable(Color.DKGRAY));
        view.addView(message);
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
