package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Gesture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.view.LayoutDocumentEntry;

/**
 * Touch listener for one document entry row. It tracks pointer velocity, keeps the row's touched
 * state, and forwards every event to the entry's gesture detector.
 */
public class OnDocEntryTouchEvent implements View.OnTouchListener {
    String TAG = "OnDocEntryTouchEvent";
    LayoutDocumentEntry entry;
    ActivityAddNewBillVersion_All activity;

    VelocityTracker mVelocityTracker = null;
    /**
     * Last velocity measured during MOVE, in pixels per second. FlingDetector reads these fields.
     */
    float xVelocity;
    float yVelocity;

    public OnDocEntryTouchEvent(
            LayoutDocumentEntry entry,
            ActivityAddNewBillVersion_All activity
    ) {
        this.entry = entry;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // let the GestureDetector interpret this event
        Log.d(TAG, "in onTouch"  );

        // The id of the pointer behind this action selects whose velocity is read on MOVE.
        int index = event.getActionIndex();
        int action = event.getActionMasked();
        int pointerId = event.getPointerId(index);


        switch (action) {
            case MotionEvent.ACTION_DOWN :
                // A tracker still held from an earlier touch is reused. clear() drops the samples
                // from the previous touch.
                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);

                // The row counts as touched until UP or CANCEL.
                entry.setOnTouched(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // When you want to determine the velocity, call
                // computeCurrentVelocity(). Then call getXVelocity()
                // and getYVelocity() to retrieve the velocity for each pointer ID.
                mVelocityTracker.computeCurrentVelocity(1000);
                // Velocity in pixels per second
                xVelocity = mVelocityTracker.getXVelocity(pointerId);
                yVelocity = mVelocityTracker.getYVelocity(pointerId);
                break;
            case MotionEvent.ACTION_UP :
                // UP restores full opacity and returns the tracker; the next DOWN obtains a new one.
                entry.setAlpha(1f);
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                entry.setOnTouched(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                entry.setAlpha(1f);
                // Return a VelocityTracker object back to be re-used by others.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                entry.setOnTouched(false);

                break;
        }
        // Every action, whether or not it was handled above, is passed on after this bookkeeping.
        entry.getmGestureDetector().onTouchEvent(event);
        // tell the system that we handled the event and no further processing is required
        return true;
    }

    public LayoutDocumentEntry getEntry() {
        return entry;
    }
}
