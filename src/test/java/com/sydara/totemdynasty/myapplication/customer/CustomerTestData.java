package com.sydara.totemdynasty.myapplication.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Input for the customer tests, made through the app's own DAO, and small screen helpers. */
public final class CustomerTestData {
    private CustomerTestData() {
    }

    /** A customer with one default BILLING branch, stored the way the CSV import stores one. */
    public static Customer customer(Context ctx, String code, String name, String category, int index) {
        return customer(ctx, code, name, category, index, "");
    }

    public static Customer customer(Context ctx, String code, String name, String category, int index, String remark) {
        Customer c = new Customer();
        c.setcRemark(remark);
        c.setCode(code);
        c.setCname(name);
        c.setCateogryCode(category);
        c.setIndex(index);
        Branch billing = new Branch(code, "BILLING");
        billing.setBranch_display_name("BILLING");
        billing.setCadd("1 Main Road");
        billing.setCaddcity("Town");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        c.setDefaultBranchCode("BILLING");
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(c);
        dao.updateCategoryNumberOfCustomerByDifference(category, 1);
        dao.close();
        return c;
    }

    /** The storage folder set to external storage, as the settings' storage screen sets it. */
    public static void storage(Context ctx) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        SystemDAO dao = new SystemDAO(ctx);
        dao.updateDefaultLocation(folder);
        dao.close();
        ((Data) ctx).setDefaultStorageLocation(folder);
        ((Data) ctx).createFilesDirectory(ctx);
        // FileProvider keeps the roots it found first in a static cache; each test has its own
        // external storage folder, so the cache is emptied.
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A company with sales prefix "TS" and an e-mail, made the current one. */
    public static void company(Context ctx) {
        String t = StrProcess.formaSecNow();
        MyCompanyDAO dao = new MyCompanyDAO(ctx);
        dao.createCompany("Test Trading", "REG1", "", "1 Road", "", "", "Town", "10000", "State", "Country", "2020",
                "2020-01-01", "2020-12-31", "TS", "0123456", 0, "boss@test.com", 0, "", "", "COM1", "", t, t, t);
        dao.close();
        ((Data) ctx).loadMyCompanyAndGST();
    }

    public static void category(Context ctx, String code, String name) {
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.createCategory(code, name, 0, StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        dao.close();
    }

    public static Customer stored(Context ctx, String code) {
        CustomerDAO dao = new CustomerDAO(ctx);
        Customer c = dao.getCustomerWithCode(code);
        dao.close();
        return c;
    }

    public static int categoryCount(Context ctx, String code) {
        CustomerDAO dao = new CustomerDAO(ctx);
        int n = dao.getCustomerCategorybyCode(code).getNumberOfCustomers();
        dao.close();
        return n;
    }

    /** Selects the options menu item, as a tap on it does. */
    public static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(id));
        TestSupport.idle();
    }

    private static final Map<Activity, Menu> menus = new WeakHashMap<>();

    /**
     * The activity's options menu. Robolectric records it only when onCreateOptionsMenu calls
     * super; otherwise it is made once more, as the action bar makes it.
     */
    public static Menu optionsMenu(Activity activity) {
        if (shadowOf(activity).getOptionsMenu() != null) return shadowOf(activity).getOptionsMenu();
        Menu menu = menus.get(activity);
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            menus.put(activity, menu);
        }
        return menu;
    }

    /** Presses the positive button of the latest alert dialog. */
    public static AlertDialog confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return d;
    }

    /** The first EditText inside the latest alert dialog. */
    public static EditText dialogInput() {
        return firstEdit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** In the latest file chooser, picks the file with this name and confirms it. */
    public static void chooseFile(String name) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = findList(chooser.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                TestSupport.idle();
                confirm();
                return;
            }
        }
        throw new AssertionError("file not listed: " + name);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Lays the activity's window out so lists and pagers create their rows and pages. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        TestSupport.idle();
    }
}
