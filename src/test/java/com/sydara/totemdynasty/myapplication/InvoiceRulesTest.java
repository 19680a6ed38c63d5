package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.myApp.DB.ActivationDAO;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceRulesTest {

    private MainActivity setUp() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 0);
        InvoiceTestData.customer(main, "C001", "Alpha Trading", "C.O.D.");
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");
        return main;
    }

    @Test
    public void emptyInvoiceIsRefusedAndTrainingModeWritesNothing() {
        MainActivity main = setUp();
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        bill.findViewById(R.id.savebillLayout).performClick();
        assertEquals(bill.getString(R.string.empty_bill), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        bill.finish();

        // training mode, as the training-mode screen stores it
        SystemDAO dao = new SystemDAO(main);
        dao.updateTrainingMode(1);
        dao.close();
        ((Data) main.getApplication()).setTrainingMode(1);
        String billNo = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        assertEquals("0", InvoiceTestData.one(main, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", billNo));
        assertEquals("0", InvoiceTestData.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME"));
        assertEquals(0.0, Double.parseDouble(InvoiceTestData.one(main, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
    }

    @Test
    public void deleteOfTheShownInvoicesChecksEveryOneOfThem() {
        MainActivity main = setUp();
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        InvoiceTestData.menu(report, R.id.delete);
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(message.toString(), message.toString().contains("Found 2 invoices can be deleted"));
    }

    /** Opens a new invoice for Alpha Trading with one Widget and presses Save. */
    private static ActivityAddNewBill saveOneWidget(MainActivity main) {
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        Activity_identify_customer customers = TestSupport.clickAndStart(bill, R.id.search_customer, Activity_identify_customer.class);
        InvoiceTestData.pick((android.widget.GridView) customers.findViewById(R.id.listView_identify_customer), "Alpha Trading");
        TestSupport.finishResult(bill, customers);
        InvoiceTestData.menu(bill, R.id.add_new_product_for_bill);
        Activity_identify_product products = TestSupport.startNext(bill, Activity_identify_product.class);
        InvoiceTestData.pick((android.widget.GridView) products.findViewById(R.id.product_list_view_identify), "Widget");
        TestSupport.finishResult(bill, products);
        bill.findViewById(R.id.savebillLayout).performClick();
        TestSupport.idle();
        return bill;
    }

    @Test
    public void saveIsRefusedForAMissingMustHaveCategoryAndAfterTheActivationWindow() {
        MainActivity main = setUp();
        InvoiceTestData.product(main, "P002", "Straw", "0.10", "");
        // a compulsory must-have category, stored and loaded as the must-have screen does
        MustHaveDAO mustHave = new MustHaveDAO(main);
        Must_Have_Category drinks = mustHave.addNewCategory("Drinks", 1);
        mustHave.addNewProductCategory(drinks, mustHave.getProductByCode("P002"));
        mustHave.close();
        ((Data) main.getApplication()).loadMustHaveCategory();
        ActivityAddNewBill bill = saveOneWidget(main);
        assertEquals("Error :  Bill Constraints Violation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        bill.finish();

        // the activation window, as the block screen stores it, ended yesterday
        mustHave = new MustHaveDAO(main);
        mustHave.removeOneCategory(drinks);
        mustHave.close();
        ((Data) main.getApplication()).loadMustHaveCategory();
        SystemDAO sys = new SystemDAO(main);
        sys.updateActivationEnable(1);
        sys.close();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        ActivationDAO activation = new ActivationDAO(main);
        activation.updateActivationInfo("2020-01-01 00:00", 30, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end.getTime()));
        activation.close();
        saveOneWidget(main);
        assertEquals("Device Blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        assertEquals("0", InvoiceTestData.one(main, "SELECT COUNT(*) FROM BILL"));
    }

    @Test
    public void unlicensedInstallOpensNoNewInvoiceAfterAHundredBills() {
        MainActivity main = setUp();
        storeBills(main, 1, 100);
        // 100 bills: the screen still opens
        ActivityAddNewBill open = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        assertNotNull(open.findViewById(R.id.savebillLayout));
        open.finish();
        storeBills(main, 101, 101);
        assertFalse(((Data) main.getApplication()).isVerified());
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle().toString());
        assertNull(bill.findViewById(R.id.savebillLayout));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        TestSupport.startNext(bill, SplashActivity.class);
        assertTrue(bill.isFinishing());
    }

    /** Stored bills OLD{from}..OLD{to}, one row each, through the app's BillDAO. */
    private static void storeBills(MainActivity main, int from, int to) {
        BillDAO dao = new BillDAO(main);
        for (int i = from; i <= to; i++) {
            dao.createBill("OLD" + i, new Date(), "1", "1", "1", "10.00", "NR", "", "", "0", "0", "10.00", "INVOICE",
                    "", "", BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, 1, 0, BigDecimal.ZERO, "C.O.D.", 0, "C001",
                    "P001", "U", "U", new String[]{"0", ""}, 0, "PCS", BigDecimal.ONE, 1, 0, BigDecimal.ZERO, 0,
                    "Test Trading", "IV", false, new Date(), "TC", "", "BILLING", "", 0, "", "BILLING", false);
        }
        dao.close();
    }
}
