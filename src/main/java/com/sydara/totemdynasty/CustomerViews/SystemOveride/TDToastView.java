/*
 * Builds Android toasts whose background is tinted through a color filter and whose message text
 * is white. The four-argument makeText picks the tint from a type code. The three-argument
 * overloads use the green tint. The resource-id overload resolves the text first and then
 * delegates. The two Long helpers build a long toast and show it at once.
 */
package com.sydara.totemdynasty.CustomerViews.SystemOveride;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.R;

public class TDToastView {

    /**
     * These match the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so either set can be
     * passed as the duration.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Type codes for the four-argument makeText; SUCCESS selects green, WARINGIN goldenrod and
     * ERROR red.
     */
    public static final int SUCCESS =1;
    public static final int WARINGIN =2;
    public static final int ERROR =3;


    public static Toast makeText(Context context, CharSequence text, int duration)
    {
        Toast result = Toast.makeText(context, text, duration);
        View toastLayout = result.getView();

        // SRC_IN draws the tint color only where the background is drawn, so the background keeps
        // its outline but takes on the new color.
        toastLayout.getBackground().setColorFilter(context.getResources().getColor(R.color.dark_dark_green), PorterDuff.Mode.SRC_IN);
        // android.R.id.message is the TextView inside the platform's default toast layout.
        TextView toastTV = (TextView) toastLayout.findViewById(android.R.id.message);
        toastTV.setTextColor(Color.WHITE);

        return result;
    }

    public static  void makeErrorLong(Context context, CharSequence text){
        makeText(context,text,Toast.LENGTH_LONG,ERROR).show();
    }



    public static  void makeSuccessLong(Context context, CharSequence text){
        makeText(context,text,Toast.LENGTH_LONG,SUCCESS).show();
    }

    public static Toast makeText(Context context, CharSequence text, int duration, int type)
    {
        Toast result = Toast.makeText(context, text, duration);
        View toastLayout = result.getView();

        // Any type other than the three codes falls back to the same green as SUCCESS.
        switch (type){

            case SUCCESS:
                toastLayout.getBackground().setColorFilter(context.getResources().getColor(R.color.dark_dark_green), PorterDuff.Mode.SRC_IN);
                break;
            case ERROR:
                toastLayout.getBackground().setColorFilter(context.getResources().getColor(R.color.darkred), PorterDuff.Mode.SRC_IN);
                break;
            case WARINGIN:
                toastLayout.getBackground().setColorFilter(context.getResources().getColor(R.color.darkgoldenrod), PorterDuff.Mode.SRC_IN);
                break;
            default:
                toastLayout.getBackground().setColorFilter(context.getResources().getColor(R.color.dark_dark_green), PorterDuff.Mode.SRC_IN);
                break;
        }
        TextView toastTV = (TextView) toastLayout.findViewById(android.R.id.message);
        toastTV.setTextColor(Color.WHITE);

        return result;
    }





    /**
     * Resources.NotFoundException is thrown when resId does not resolve to text.
     */
    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException
    {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
