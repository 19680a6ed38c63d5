package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.myApp.DB.DBHelper;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/** Points the app at the cloud server's stand-in and waits for its Volley answers. */
public final class SyncTestSupport {

    private SyncTestSupport() {
    }

    /** Sets the app's server address (WEB_INFO_TABLE.WEB_SERVER_IP) to the stand-in, through the app's WebDao. */
    public static void pointAt(Context ctx, SyncServer server) {
        WebDao dao = new WebDao(ctx);
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.WEB_SERVER_IP, server.address());
        dao.getmDatabase().update(DBHelper.WEB_INFO_TABLE, cv, null, null);
        dao.close();
    }

    /** Bluetooth on, as the app's start (Data.initialData) waits for it. */
    public static void bluetoothOn() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setAddress("00:11:22:33:44:55");
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        shadowOf(bluetooth).setEnabled(true);
    }

    /**
     * Registers the device with the stand-in as the splash screen's RefreshService does, and waits for it. With no
     * company yet, RefreshService's Data.getMyCompany runs Data.initialData, whose Bluetooth thread is let finish.
     */
    public static void register(Context ctx) {
        bluetoothOn();
        Robolectric.buildService(RefreshService.class, new Intent(ctx, RefreshService.class)).create();
        waitFor("registration", () -> WebDao.getWebInfo(ctx).isRegistered());
        settle(1000);
    }

    /** Runs the main looper (where Volley delivers its answers) until the condition holds, at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs the main looper for a while, for answers that should change nothing. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
