package com.sydara.totemdynasty.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;

/** Input for the settings tests, made through the app's own DAOs, and helpers to answer its dialogs. */
final class P6Fixtures {
    private P6Fixtures() {
    }

    /** The main screen with a current company whose financial year covers today. */
    static MainActivity mainWithCompany() {
        forgetFileProviderRoots();
        MainActivity main = TestSupport.startMain();
        company(main, "HQ", "HQ Trading", "S1");
        storage(main);
        return main;
    }

    /** Sets the storage folder and makes the app's folders there, as FileStorageLocation's accept does. */
    static File storage(Activity activity) {
        File dir = activity.getExternalFilesDir(null);
        SystemDAO dao = new SystemDAO(activity);
        dao.updateDefaultLocation(dir.getAbsolutePath());
        dao.close();
        Data data = (Data) activity.getApplication();
        data.setDefaultStorageLocation(dir.getAbsolutePath());
        data.createFilesDirectory(activity);
        return dir;
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache; the test runner reuses classes between
     * tests, so the previous test's (deleted) folders would be used. A device starts the app once.
     */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static MyCompany company(Activity activity, String code, String name, String salesPrefix) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(activity);
        dao.createCompany(name, "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "" + start.get(Calendar.YEAR), StrProcess.sdfDate.format(start.getTime()), StrProcess.sdfDate.format(end.getTime()),
                salesPrefix, "0123", 0, "owner@example.com", 0, "INVOICE", "", code, "", StrProcess.formaSecNow(),
                StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        dao.updateInvoiceMastInfo(new String[]{"false", "", "0", "IV"}, code);
        MyCompany company = dao.getMyCompanyByCode(code);
        dao.close();
        Data data = (Data) activity.getApplication();
        data.updateCurrentCompanyIDinSystemTable(company, activity);
        data.loadMyCompanyAndGST();
        return data.getMyCompany();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickPositive() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Types text into the first EditText of the latest dialog's own view and presses its positive button. */
    static void answer(String text) {
        EditText input = firstEditText(shadowOf(latestDialog()).getView());
        input.setText(text);
        clickPositive();
    }

    static EditText firstEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        }
        return null;
    }

    static String password(Activity a) {
        return ((Data) a.getApplication()).getPassword();
    }
}
