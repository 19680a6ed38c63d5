package com.sydara.totemdynasty.model.BasicData;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.sydara.totemdynasty.Services.BiSyncService;
import com.sydara.totemdynasty.Services.OnlinePrintService;
import com.sydara.totemdynasty.Services.PrintService;
import com.sydara.totemdynasty.Services.SyncService;
import com.sydara.totemdynasty.myApp.DB.DBHelper;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Data application as Robolectric hosts it (Robolectric uses "Test" + the manifest's application class).
 * Its cloud server setting points at this machine. It runs as on a phone with Bluetooth on (the start waits for
 * its address), its external storage mounted (the database seeds the storage location from it) and a back camera
 * (the barcode scanner opens it), and as
 * Robolectric does not create a bound service by itself, it hands each service that the app binds its real
 * instance's binder, as the system would.
 */
public class TestData extends Data {

    @Override
    public void onCreate() {
        forgetFileProviderRoots();
        acceptPatch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setAddress("00:11:22:33:44:55");
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        shadowOf(bluetooth).setEnabled(true);
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, camera);
        super.onCreate();
        // The cloud server's address is a setting: on this host it points at this machine (the stand-in's port).
        WebDao webDao = new WebDao(this);
        ContentValues server = new ContentValues();
        server.put(DBHelper.WEB_SERVER_IP, "127.0.0.1:8080");
        webDao.getmDatabase().update(DBHelper.WEB_INFO_TABLE, server, null, null);
        webDao.close();
        for (Class<? extends Service> cls : new Class[]{SyncService.class, BiSyncService.class,
                PrintService.class, OnlinePrintService.class}) {
            Intent intent = new Intent(this, cls);
            Service service = Robolectric.setupService(cls);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(this, cls), service.onBind(intent));
        }
    }

    /**
     * Robolectric ends each test with its application. A splash screen's or initialData's start thread that still
     * polls Bluetooth would run on into the next test, where it can lock against that test's application being made;
     * so it is let finish its polling (at most 15 s), after which it only waits in its own looper.
     */
    @Override
    public void onTerminate() {
        String splash = SplashActivity.class.getName() + "$", start = Data.class.getName() + "$";
        for (int i = 0; i < 150; i++) {
            boolean polling = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                String name = thread.getKey().getClass().getName();
                polling |= (name.startsWith(splash) || name.startsWith(start))
                        && java.util.Arrays.stream(thread.getValue()).noneMatch(frame ->
                        frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop"));
            }
            if (!polling) break;
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        super.onTerminate();
    }

    /**
     * The support FileProvider keeps the roots it resolved in a static cache, made anew in each process; tests in
     * one JVM each get their own files folder, so the roots of an earlier test are dropped.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A phone's HttpURLConnection takes the PATCH method (Volley's Method.PATCH, the category count uploads); the
     * JDK's refuses any method not on its static final list, so PATCH is added to that list, once in the JVM.
     */
    private static void acceptPatch() {
        try {
            Class.forName(java.net.HttpURLConnection.class.getName());
            java.lang.reflect.Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Object base = unsafe.staticFieldBase(methods);
            long offset = unsafe.staticFieldOffset(methods);
            String[] known = (String[]) unsafe.getObjectVolatile(base, offset);
            if (!java.util.Arrays.asList(known).contains("PATCH")) {
                String[] withPatch = java.util.Arrays.copyOf(known, known.length + 1);
                withPatch[known.length] = "PATCH";
                unsafe.putObjectVolatile(base, offset, withPatch);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
