/*
 * Lets the user drag a view with one finger by rewriting its top and left margins as the finger
 * moves. The down event records where inside the view the finger landed, and each move event
 * places the view so that point stays under the finger.
 */
package com.sydara.totemdynasty.Listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MultiTouchListener implements View.OnTouchListener {

    private float mPrevX;
    private float mPrevY;

    public Context mainActivity;
    public MultiTouchListener(Context activity) {
        mainActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These coordinates are relative to the view itself, so they record the grab
                // offset inside it.
                mPrevX = event.getX();
                mPrevY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int[] parentLocation = new int[2];
                ((View) v.getParent()).getLocationOnScreen(parentLocation);
                // Raw screen position minus the parent's screen position gives the finger position
                // inside the parent. For example, a parent at (100, 200), a finger at (350, 500)
                // and a grab offset of (20, 30) give margins 230 and 270.
                float currentX = event.getRawX() - parentLocation[0];
                float currentY = event.getRawY() - parentLocation[1];

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
                layoutParams.setMargins(
                        (int)(currentX - mPrevX),
                        (int)(currentY - mPrevY),
                        0,
                        0
                );
                // The margins only take effect when the parent is a RelativeLayout.
                v.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
                break;

            default:
                break;
        }
        // Every event, including down, is consumed so that the view keeps receiving the move
        // events that follow.
        return true;
    }
}
