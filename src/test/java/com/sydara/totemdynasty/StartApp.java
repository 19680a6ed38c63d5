package com.sydara.totemdynasty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.DBHelper;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone does, with Robolectric as its host: the Data application (TestData: Bluetooth on,
 * storage mounted), then the manifest's LAUNCHER activity; each activity and service the app starts is started in
 * turn while background work and the main looper run. The cloud server setting points at -Dserver (default
 * 127.0.0.1:8080, where the README starts the server's stand-in). At the end it prints which activity shows and its texts, and writes target/screen.png.
 * -Dopen=ClassName (simple or full name) then presses the registration screen's own Demo button, fills and saves the
 * company screen that the main screen opens on a fresh install and leaves it with Back, as a user does, and opens
 * that activity from the main screen. Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<Activity> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The cloud server's address is a setting: it points at the stand-in (stubs/com/sydara/stub/SyncServer).
        WebDao webDao = new WebDao(org.robolectric.RuntimeEnvironment.getApplication());
        ContentValues server = new ContentValues();
        server.put(DBHelper.WEB_SERVER_IP, System.getProperty("server", "127.0.0.1:8080"));
        webDao.getmDatabase().update(DBHelper.WEB_INFO_TABLE, server, null, null);
        webDao.close();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity current = follow(start(launcher, launch));

        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            View demo = current.findViewById(R.id.bt_demo);
            if (demo != null && demo.isShown()) {
                demo.performClick();
                current = follow(current);
            }
            if (current instanceof AddingMyCompany) {
                current = enterCompany(current);
            }
            String name = open.contains(".") ? open : findActivity(open);
            current = follow(start(name, new Intent().setClassName(current, name)));
        }
        report(current);
    }

    private Activity start(String name, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        started.add(activity);
        return activity;
    }

    /**
     * Fills the company screen that the main screen opens on a fresh install (code, name, sales prefix, e-mail; the
     * financial year it proposes), saves it with its own menu item and OK, and leaves it with Back; returns the
     * screen that shows then (the main screen underneath).
     */
    private Activity enterCompany(Activity company) throws Exception {
        ((EditText) company.findViewById(R.id.company_code_et)).setText("DEMO");
        ((CleanableEditText) company.findViewById(R.id.etcomname)).setText("Demo Company");
        ((CleanableEditText) company.findViewById(R.id.etmycomsalesprefics)).setText("IV");
        ((CleanableEditText) company.findViewById(R.id.etmycomemail)).setText("demo@example.com");
        shadowOf(company).clickMenuItem(R.id.saveCompany);
        TestSupport.confirmDialog();
        System.out.println("company saved: " + ((Data) company.getApplication()).getMyCompany().getCode());
        company.onBackPressed();
        Activity showing = company;
        for (Activity a : started) {
            if (!a.isFinishing()) {
                showing = a;
            }
        }
        return follow(showing);
    }

    /** Runs the looper and background work, and starts each activity that the showing one starts. */
    private Activity follow(Activity current) throws Exception {
        for (int quiet = 0; quiet < 30; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(200);
            Intent service;
            while ((service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("service: " + service.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls =
                        (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                current = start(next.getComponent().getClassName(), next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return current;
    }

    private String findActivity(String simpleName) throws Exception {
        android.content.pm.PackageInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_ACTIVITIES);
        for (android.content.pm.ActivityInfo a : info.activities) {
            if (a.name.endsWith("." + simpleName)) {
                return a.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }

    private void report(Activity current) throws Exception {
        System.out.println("SHOWING: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) {
            System.out.println("  text: " + t);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen", "target/screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
