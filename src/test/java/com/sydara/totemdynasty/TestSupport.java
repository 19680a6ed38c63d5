package com.sydara.totemdynasty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app's screens under Robolectric the way the app itself starts them. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The main screen, as the registration screen's Demo button and the login open it, after the app's data is
     * loaded as the splash screen loads it (Data.initialData less its licence thread, which finds no licence).
     */
    public static MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Data data = (Data) RuntimeEnvironment.getApplication();
        try {
            data.initialDataWithoutVerification(data);
        } catch (BluetoothNotAcceptException e) {
            throw new AssertionError(e);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Clicks the view {@code viewId} of {@code from} and runs the activity that the click starts. */
    public static <T extends Activity> T clickAndStart(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        idle();
        return startNext(from, expected);
    }

    /** Runs the activity that {@code from} started last, with the very intent it was started with. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return next;
    }

    /** Hands the result that {@code started} set back to {@code from}, as the system does when it finishes. */
    public static void finishResult(Activity from, Activity started) {
        ShadowActivity done = shadowOf(started);
        shadowOf(from).receiveResult(started.getIntent(), done.getResultCode(), done.getResultIntent());
        idle();
    }

    /** Runs what is posted to the main looper; AsyncTasks run on the calling thread. */
    public static void idle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
