package com.sydara.totemdynasty.Services;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myApp.DB.DBHelper;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.robolectric.Robolectric;

/** Points the app at the cloud server's stand-in and registers the device with it. */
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

    /**
     * Registers the device with the stand-in as the splash screen's RefreshService does, and waits for it. With no
     * company yet, RefreshService's Data.getMyCompany runs Data.initialData, whose Bluetooth thread is let finish.
     */
    public static void register(Context ctx) {
        Robolectric.buildService(RefreshService.class, new Intent(ctx, RefreshService.class)).create();
        TestSupport.waitFor("registration", () -> WebDao.getWebInfo(ctx).isRegistered());
        settle(1000);
    }

    /** The main screen (TestSupport.startMain) of a device pointed at the stand-in and registered with it. */
    public static MainActivity startRegisteredMain(SyncServer server) {
        MainActivity main = TestSupport.startMain();
        pointAt(main, server);
        register(main);
        return main;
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
