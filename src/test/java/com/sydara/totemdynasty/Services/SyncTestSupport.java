package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.myApp.DB.DBHelper;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/** Points the app at the cloud server's stand-in and waits for its Volley answers. */
public final class SyncTestSupport {

    private SyncTestSupport() {
    }

    /**
     * Makes bindService hand out the real SyncService and BiSyncService, created and bound (onBind) as Android does
     * it for the main screen and the sync screen.
     */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        register(app, SyncService.class);
        register(app, BiSyncService.class);
    }

    private static void register(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                service.onBind(intent));
    }

    /** Sets the app's server address (WEB_INFO_TABLE.WEB_SERVER_IP) to the stand-in, through the app's WebDao. */
    public static void pointAt(Context ctx, SyncServer server) {
        WebDao dao = new WebDao(ctx);
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.WEB_SERVER_IP, server.address());
        dao.getmDatabase().update(DBHelper.WEB_INFO_TABLE, cv, null, null);
        dao.close();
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
