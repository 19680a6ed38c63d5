package com.sydara.totemdynasty.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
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
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;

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

    /**
     * The storage location is set under the app's files folder (as the storage setting stores it), then the
     * app's data is loaded as the splash screen loads it, which also lays out the storage folders.
     */
    static File storage(Activity activity) {
        Data d = (Data) activity.getApplication();
        File dir = new File(activity.getFilesDir(), "storage");
        SystemDAO dao = new SystemDAO(activity);
        dao.updateDefaultLocation(dir.getAbsolutePath());
        dao.close();
        try {
            d.initialDataWithoutVerification(activity);
        } catch (BluetoothNotAcceptException e) {
            throw new AssertionError(e);
        }
        forgetFileProviderRoots();
        return new File(dir, "SydaRa");
    }

    /**
     * The support FileProvider keeps the roots it resolved in a static cache; tests in one JVM each get their own
     * files folder, so the cache of an earlier test is dropped.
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

    /**
     * A one-line credit note against an invoice, stored as the credit note screen stores a line: with the cash
     * term ("C.O.D.") it is settled (status 0, paid in full), with a credit term ("30 DAYS") it stays open (status 1).
     */
    static void creditNote(Activity activity, String no, Customer customer, String invoiceNo, String productCode,
                           String qty, String price, String termCode) {
        Data d = (Data) activity.getApplication();
        MyCompany c = d.getMyCompany();
        int termType = termCode.equals("C.O.D.") ? 0 : 1;
        BigDecimal net = new BigDecimal(qty).multiply(new BigDecimal(price));
        String netStr = StrProcess.processBigDecimal_Price(net, 1);
        Branch b = customer.getDefaultBranch();
        CreditNoteDAO dao = new CreditNoteDAO(activity);
        dao.createCreditNote_Credit(no, c.getMyCom_ID(), customer.getCode(), Calendar.getInstance().getTime(), "RETURN",
                invoiceNo, 1, productCode, new BigDecimal(qty), new BigDecimal(price), "SR", "", false,
                StrProcess.formaSecNow(), termType + "", termType == 1 ? "0.0" : netStr, 0, BigDecimal.ZERO, termType, 0,
                "U1", "User", 0, "PCS", BigDecimal.ONE, 1, netStr, "0.00", netStr, 0, termCode, 0, BigDecimal.ZERO,
                c.getMyCom_Name(), c.getMyCOM_SALES_PREFIX(), false, Calendar.getInstance().getTime(), c.getCode(), "",
                b.getBranchCode(), b.getAddressString(), 0, "", b.getBranch_display_name(), false);
        dao.close();
    }

    /** Clicks the row of an adapter view that shows {@code text}, as a tap on it does. */
    static void pick(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** On the payment screen: the customer from the customer picker, as the search button opens it. */
    static void chooseCustomer(ActivityIssuePayment pay, String code) {
        Activity_identify_customer picker = TestSupport.clickAndStart(pay, R.id.search_customer, Activity_identify_customer.class);
        pick((android.widget.AdapterView<?>) picker.findViewById(R.id.listView_identify_customer), code);
        TestSupport.finishResult(pay, picker);
    }

    /** On the payment screen: the credit notes shown as {@code docNos} from the credit note picker (menu "Add C.N."). */
    static Activity_CN_Identify addCreditNotes(ActivityIssuePayment pay, String... docNos) {
        menu(pay, R.id.add_cn);
        Activity_CN_Identify picker = TestSupport.startNext(pay, Activity_CN_Identify.class);
        for (String no : docNos) {
            pick((android.widget.AdapterView<?>) picker.findViewById(R.id.list_view_invoice_identify), no);
        }
        click(picker.findViewById(R.id.submit));
        TestSupport.finishResult(pay, picker);
        return picker;
    }

    /** On the payment screen: the invoices shown as {@code docNos} from the invoice picker (menu "Add Invoice"). */
    static void addInvoices(ActivityIssuePayment pay, String... docNos) {
        menu(pay, R.id.add_invoice);
        Activity_Invoice_Identify picker = TestSupport.startNext(pay, Activity_Invoice_Identify.class);
        for (String no : docNos) {
            pick((android.widget.AdapterView<?>) picker.findViewById(R.id.list_view_invoice_identify), no);
        }
        click(picker.findViewById(R.id.submit));
        TestSupport.finishResult(pay, picker);
    }

    /**
     * Input for the payment jobs: customer C001 with invoice IV-A-1 (5 x 10.00) and an open credit note CN-A-1
     * (2 x 10.00, credit term).
     */
    static Customer paymentInput(Activity activity) {
        company(activity);
        Customer a = customer(activity, "C001", "Alpha Sdn Bhd");
        product(activity, "P001", "Widget", "10.00");
        invoice(activity, "IV-A-1", a, "P001", "5", "10.00");
        creditNote(activity, "CN-A-1", a, "IV-A-1", "P001", "2", "10.00", "30 DAYS");
        return a;
    }

    /** Issues a payment of IV-A-1 less CN-A-1 for C001 from the main screen; returns the payment number. */
    static String issuePayment(MainActivity main) {
        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        chooseCustomer(pay, "C001");
        addInvoices(pay, "IV-A-1");
        addCreditNotes(pay, "CN-A-1");
        String no = ((android.widget.TextView) pay.findViewById(R.id.rec_no)).getText().toString();
        click(pay.findViewById(R.id.issue_payment_layout));
        press(AlertDialog.BUTTON_POSITIVE);
        return no;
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
        shadowOf(activity).clickMenuItem(id);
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

    static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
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
