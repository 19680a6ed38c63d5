package com.sydara.totemdynasty.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Input for the invoice tests, made through the app's own DAOs, and a few small readers of the POS database. */
final class InvoiceTestData {
    private InvoiceTestData() {
    }

    /** A company with financial year around today, made current the way AddingMyCompany makes it. */
    static MyCompany company(Activity activity, String code, int taxMode) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        MyCompanyDAO dao = new MyCompanyDAO(activity);
        dao.createCompany("Test Trading", "REG1", "", "1 Jalan Satu", "", "", "Town", "50000", "State", "Malaysia",
                "2024", StrProcess.sdfDate.format(start.getTime()), StrProcess.sdfDate.format(end.getTime()), "IV", "0123",
                0, "a@b.c", taxMode, "INVOICE", "", code, "", StrProcess.formaSecNow(), StrProcess.formaSecNow(),
                "2018-07-08 00:13:14");
        dao.updateInvoiceMastInfo(new String[]{"false", "", "0", "IV"}, code);
        MyCompany company = dao.getMyCompanyByCode(code);
        dao.close();
        Data data = (Data) activity.getApplication();
        data.updateCurrentCompanyIDinSystemTable(company, activity);
        data.loadMyCompanyAndGST();
        try {
            // as the app's next start loads it (splash), with this company
            data.initialDataWithoutVerification(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return data.getMyCompany();
    }

    /** The behaviour setting 'invoice interface' (0 classic, 1 POS), stored as the behaviour screen stores it. */
    static void invoiceMode(Activity activity, int mode) {
        com.sydara.totemdynasty.myApp.DB.BehaviourDAO dao = new com.sydara.totemdynasty.myApp.DB.BehaviourDAO(activity);
        dao.updateIssueInvoiceModel(mode);
        dao.close();
        ((Data) activity.getApplication()).setInvoiceIssueMode(mode);
    }

    /** A customer with one default BILLING branch and the given default term. */
    static Customer customer(Context ctx, String code, String name, String termCode) {
        return customer(ctx, code, name, termCode, new String[0]);
    }

    /** The same, with further branches (code = display name) beside BILLING. */
    static Customer customer(Context ctx, String code, String name, String termCode, String... branches) {
        Customer c = new Customer();
        c.setCode(code);
        c.setCname(name);
        c.setCateogryCode("DEFAULT");
        c.setDefaultTermCode(termCode);
        Branch billing = new Branch(code, "BILLING");
        billing.setBranch_display_name("BILLING");
        billing.setCadd("1 Main Road");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        for (String b : branches) {
            Branch branch = new Branch(code, b);
            branch.setBranch_display_name(b);
            branch.setCadd("2 Side Road");
            c.getBranchList().add(branch);
        }
        c.setDefaultBranchCode("BILLING");
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(c);
        Customer stored = dao.getCustomerWithCode(code);
        dao.close();
        return stored;
    }

    /** A product with its base UOM, stock 0. */
    static void product(Context ctx, String code, String name, String price, String barcode) {
        ProductDAO dao = new ProductDAO(ctx);
        dao.createProduct(name, code, name, "PCS", price, "SR", barcode,
                StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        dao.close();
    }

    /** Rows of a query on the app's database, each row as strings. */
    static List<String[]> rows(Context ctx, String sql, String... args) {
        BaseDao dao = new BaseDao(ctx);
        SQLiteDatabase db = dao.getmDatabase();
        Cursor c = db.rawQuery(sql, args);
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
        shadowOf(activity).clickMenuItem(id);
        com.sydara.totemdynasty.TestSupport.idle();
    }

    /** Clicks the row of an adapter view that shows {@code text}, as a tap on it does. */
    static void pick(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                com.sydara.totemdynasty.TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Issues a cash invoice on the classic new-invoice screen opened from the main screen: the customer and the
     * product from the app's own pickers, the quantity typed into the row, then Save and Pay. Returns its number.
     */
    static String issueInvoice(MainActivity main, String customerName, String productName, String qty) {
        ActivityAddNewBill bill = com.sydara.totemdynasty.TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        Activity_identify_customer customers = com.sydara.totemdynasty.TestSupport.clickAndStart(bill, R.id.search_customer, Activity_identify_customer.class);
        pick((android.widget.GridView) customers.findViewById(R.id.listView_identify_customer), customerName);
        com.sydara.totemdynasty.TestSupport.finishResult(bill, customers);
        menu(bill, R.id.add_new_product_for_bill);
        Activity_identify_product products = com.sydara.totemdynasty.TestSupport.startNext(bill, Activity_identify_product.class);
        pick((android.widget.GridView) products.findViewById(R.id.product_list_view_identify), productName);
        com.sydara.totemdynasty.TestSupport.finishResult(bill, products);
        ((android.widget.EditText) bill.getItemLayoutsList().get(0).findViewById(R.id.item_view_qty)).setText(qty);
        String billNo = ((android.widget.TextView) bill.findViewById(R.id.BillNo)).getText().toString();
        bill.findViewById(R.id.savebillLayout).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        com.sydara.totemdynasty.TestSupport.idle();
        bill.finish();
        return billNo;
    }

    /** Creates the services the app has started so far (e.g. the printer's WorkServiceJP), as the system does. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                org.robolectric.Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        com.sydara.totemdynasty.TestSupport.idle();
    }

    /** Types {@code text} into the one-field dialog a screen shows (title, number) and presses OK. */
    static void answer(String text) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.view.ViewGroup outer = (android.view.ViewGroup) shadowOf(dialog).getView();
        ((android.widget.EditText) ((android.view.ViewGroup) outer.getChildAt(0)).getChildAt(1)).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.sydara.totemdynasty.TestSupport.idle();
    }

    /** Sets the date picker the screen shows to {@code day} and presses OK. */
    static void pickDate(java.util.Calendar day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.sydara.totemdynasty.TestSupport.idle();
    }
}
