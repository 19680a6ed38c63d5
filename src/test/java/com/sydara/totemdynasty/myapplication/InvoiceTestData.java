package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;

import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The invoice, credit note and payment screens' steps as a person takes them, and the input of the payment jobs. */
final class InvoiceTestData {
    private InvoiceTestData() {
    }

    /**
     * The main screen with company TC (sales prefix IV), the classic invoice screen, customer C001 "Alpha Trading"
     * (cash term) and product P001 "Widget" at 10.00 (barcode 111222).
     */
    static MainActivity mainWithAlphaTradingAndWidget() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "111222");
        return main;
    }

    /** The behaviour setting 'invoice interface' (0 classic, 1 POS), stored as the behaviour screen stores it. */
    static void invoiceMode(Activity activity, int mode) {
        BehaviourDAO dao = new BehaviourDAO(activity);
        dao.updateIssueInvoiceModel(mode);
        dao.close();
        ((Data) activity.getApplication()).setInvoiceIssueMode(mode);
    }

    /** The customer that shows {@code shown}, from the customer picker that {@code button} of the screen opens. */
    static void chooseCustomer(Activity screen, int button, String shown) {
        Activity_identify_customer picker = TestSupport.clickAndStart(screen, button, Activity_identify_customer.class);
        TestSupport.pick((AdapterView<?>) picker.findViewById(R.id.listView_identify_customer), shown);
        TestSupport.finishResult(screen, picker);
    }

    /** On the classic invoice screen: the product {@code name} from the product picker (menu "add product"). */
    static void addProduct(ActivityAddNewBill bill, String name) {
        TestSupport.menu(bill, R.id.add_new_product_for_bill);
        Activity_identify_product products = TestSupport.startNext(bill, Activity_identify_product.class);
        TestSupport.pick((AdapterView<?>) products.findViewById(R.id.product_list_view_identify), name);
        TestSupport.finishResult(bill, products);
    }

    /**
     * Issues a cash invoice on the classic new-invoice screen opened from the main screen: the customer and the
     * product from the app's own pickers, the quantity typed into the row, then Save and Pay. Returns its number.
     */
    static String issueInvoice(MainActivity main, String customerName, String productName, String qty) {
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        chooseCustomer(bill, R.id.search_customer, customerName);
        addProduct(bill, productName);
        ((EditText) bill.getItemLayoutsList().get(0).findViewById(R.id.item_view_qty)).setText(qty);
        String billNo = ((TextView) bill.findViewById(R.id.BillNo)).getText().toString();
        bill.findViewById(R.id.savebillLayout).performClick();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        bill.finish();
        return billNo;
    }

    /**
     * On the payment screen: the documents shown as {@code docNos} from the picker that {@code menuItem} opens
     * ("Add Invoice": Activity_Invoice_Identify, "Add C.N.": Activity_CN_Identify). Returns the picker.
     */
    static <T extends Activity> T addDocuments(ActivityIssuePayment pay, int menuItem, Class<T> pickerClass,
                                               String... docNos) {
        TestSupport.menu(pay, menuItem);
        T picker = TestSupport.startNext(pay, pickerClass);
        for (String no : docNos) {
            TestSupport.pick((AdapterView<?>) picker.findViewById(R.id.list_view_invoice_identify), no);
        }
        TestSupport.click(picker.findViewById(R.id.submit));
        TestSupport.finishResult(pay, picker);
        return picker;
    }

    /**
     * Company HQ (sales prefix A), customer C001 "Alpha Sdn Bhd" (cash term) and its open invoice IV-A-1 of
     * {@code qty} x P001 "Widget" at 10.00 (cash term). Returns the customer.
     */
    static Customer alphaWithOpenInvoice(Activity activity, String qty) {
        Fixtures.currentCompany(activity, "HQ", "A", 0);
        Customer a = Fixtures.customer(activity, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(activity, "P001", "Widget", "DEFAULT", "10.00", "");
        Fixtures.invoice(activity, "IV-A-1", a, new Date(), "P001", qty, "10.00", "C.O.D.", false);
        return a;
    }

    /** Input for the payment jobs: {@link #alphaWithOpenInvoice} of 5 and the open credit note CN-A-1 (2 x 10.00). */
    static Customer paymentInput(Activity activity) {
        Customer a = alphaWithOpenInvoice(activity, "5");
        Fixtures.creditNote(activity, "CN-A-1", a, new Date(), "IV-A-1", "P001", "2", "10.00", "30 DAYS");
        return a;
    }

    /** Issues a payment of IV-A-1 less CN-A-1 for C001 from the main screen; returns the payment number. */
    static String issuePayment(MainActivity main) {
        return issuePayment(main, "IV-A-1", "CN-A-1");
    }

    /** As {@link #issuePayment(MainActivity)}, of invoice {@code invoiceNo} less credit note {@code cnNo}. */
    static String issuePayment(MainActivity main, String invoiceNo, String cnNo) {
        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        chooseCustomer(pay, R.id.search_customer, "C001");
        addDocuments(pay, R.id.add_invoice, Activity_Invoice_Identify.class, invoiceNo);
        addDocuments(pay, R.id.add_cn, Activity_CN_Identify.class, cnNo);
        String no = ((TextView) pay.findViewById(R.id.rec_no)).getText().toString();
        TestSupport.click(pay.findViewById(R.id.issue_payment_layout));
        TestSupport.confirmDialog();
        return no;
    }
}
