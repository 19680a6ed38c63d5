/*
 * Interprets gestures on one document entry row. OnDocEntryTouchEvent feeds every touch event to
 * the row's gesture detector. A leftward fling that is faster horizontally than vertically deletes
 * the entry, and a single tap opens the entry's edit dialog.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class FlingDetector extends GestureDetector.SimpleOnGestureListener {
    ActivityAddNewBillVersion_All activity;
    String TAG = "FlingDetector";
    OnDocEntryTouchEvent mTouchListener;

    public FlingDetector(ActivityAddNewBillVersion_All activity, OnDocEntryTouchEvent mTouchListener) {
        this.activity = activity;
        this.mTouchListener = mTouchListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Returning false leaves scroll events unconsumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        Log.d(TAG, "in onFling   " + velocityX + " - " + velocityY );
        // Example: velocityX -1200 with velocityY 300 removes the entry, while -200 with 900 keeps
        // it. The method returns true either way.
        if (velocityX < 0 ) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // The entry is removed from the document model first, then its row is removed from
                // the document view.
                activity.getModel().getDocumentModel().removeDocEntry(mTouchListener.getEntry().getDocEntry());
                activity.getViewGroups().getDocumentView().removeView(mTouchListener.getEntry());
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, String.format("OnSingle Tap Up", mTouchListener.xVelocity, mTouchListener.yVelocity )   );
        mTouchListener.getEntry().showEditDialog();
        return super.onSingleTapUp(e);
    }
}
