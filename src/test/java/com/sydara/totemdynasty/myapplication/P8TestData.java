package com.sydara.totemdynasty.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Input for the credit note and payment tests, made through the app's own DAOs, and small readers. */
final class P8TestData {
    static final String T = "2018-07-08 00:13:14";

    private P8TestData() {
    }

    /** Files go under the app's own files folder, laid out as the app lays out its storage. */
    static File storage(Activity activity) {
        Data d = (Data) activity.getApplication();
        File dir = new File(activity.getFilesDir(), "storage");
        d.setDefaultStorageLocation(dir.getAbsolutePath());
        d.createFilesDirectory(activity);
        return new File(dir, "SydaRa");
    }

    /** A company (tax mode 0) with its financial year around today, made current as AddingMyCompany makes it. */
    static MyCompany company(Activity activity) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(activity);
        dao.createCompany("Test Trading", "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "2024", StrProcess.sdfDate.format(start.getTime()), StrProcess.sdfDate.format(end.getTime()), "A", "0123",
                0, "a@b.c", 0, "INVOICE", "", "HQ", "", StrProcess.formaSecNow(), StrProcess.formaSecNow(), T);
        MyCompany company = dao.getMyCompanyByCode("HQ");
        dao.close();
        Data data = (Data) activity.getApplication();
        data.updateCurrentCompanyIDinSystemTable(company, activity);
        data.loadMyCompanyAndGST();
        return data.getMyCompany();
    }

    /** A customer with one default BILLING branch and the cash term. */
    static Customer customer(Context ctx, String code, String name) {
        Customer c = new Customer();
        c.setCode(code);
        c.setCname(name);
        c.setCateogryCode("DEFAULT");
        c.setDefaultTermCode("C.O.D.");
        Branch billing = new Branch(code, "BILLING");
        billing.setBranch_display_name("BILLING");
        billing.setCadd("1 Main Road");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        c.setDefaultBranchCode("BILLING");
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(StrProcess.formaSecNow(), StrProcess.formaSecNow(), T);
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(c);
        Customer stored = dao.getCustomerWithCode(code);
        dao.close();
        return stored;
    }

    /** A product with its base unit PCS at the given price, stock 0. */
    static void product(Context ctx, String code, String name, String price) {
        ProductDAO dao = new ProductDAO(ctx);
        dao.createProduct(name, code, name, "PCS", price, "SR", "", false, "1.00", "DEFAULT", "SR", T, T, T);
        dao.createUOM(code, "PCS", true, "11", BigDecimal.ONE, new BigDecimal(price), BigDecimal.ONE, "", BigDecimal.ZERO);
        dao.close();
    }

    /** An open invoice of one line (qty x price of the product), stored as the invoice screen stores a line. */
    static void invoice(Activity activity, String no, Customer customer, String productCode, String qty, String price) {
        Data d = (Data) activity.getApplication();
        MyCompany c = d.getMyCompany();
        BigDecimal net = new BigDecimal(qty).multiply(new BigDecimal(price));
        String now = StrProcess.formaSecNow();
        Branch b = customer.getDefaultBranch();
        BillDAO dao = new BillDAO(activity);
        dao.createBill(no, Calendar.getInstance().getTime(), customer.getCid() + "", productCode, qty, price, "SR",
                now, now, "1", "0", "0.00", "", "", "", net, BigDecimal.ZERO, net, 1, 0, BigDecimal.ZERO, "C.O.D.",
                0, customer.getCode(), productCode, "U1", "User", new String[]{"0", now}, 0, "PCS", BigDecimal.ONE,
                c.getMyCom_ID(), 0, BigDecimal.ZERO, 0, c.getMyCom_Name(), c.getMyCOM_SALES_PREFIX(), false,
                Calendar.getInstance().getTime(), c.getCode(), "", b.getBranchCode(), b.getAddressString(), 0, "",
                b.getBranch_display_name(), false);
        dao.close();
    }

    /** Rows of a query on the app's database, each row as strings. */
    static List<String[]> rows(Context ctx, String sql, String... args) {
        BaseDao dao = new BaseDao(ctx);
        Cursor c = dao.getmDatabase().rawQuery(sql, args);
        List<String[]> out = new ArrayList<>();
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            out.add(r);
        }
        c.close();
        dao.close();
        return out;
    }

    static String one(Context ctx, String sql, String... args) {
        List<String[]> r = rows(ctx, sql, args);
        return r.isEmpty() ? null : r.get(0)[0];
    }

    /** Selects the options menu item, as a tap on it does. */
    static void menu(Activity activity, int id) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        activity.onOptionsItemSelected(item);
        TestSupport.idle();
    }

    static void click(View v) {
        v.performClick();
        TestSupport.idle();
    }

    /** Presses a button of the latest alert dialog. */
    static void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        TestSupport.idle();
    }

    /** Types into the latest alert dialog's own EditText (a password box) and presses OK. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return (V) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
