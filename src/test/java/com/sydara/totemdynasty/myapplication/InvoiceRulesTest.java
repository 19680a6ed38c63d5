/*
 * Checks the rules that stop or limit invoicing: an empty bill, training mode, a missing
 * compulsory must-have category, an activation window that has ended, and an unlicensed install
 * past a hundred bills. Each refusal is shown by a dialog title and by the payment dialog not
 * appearing, and the database counts confirm what was or was not written. saveOneWidget and
 * storeBills are shared setup. storeBills writes stored bills directly through Fixtures, while
 * saveOneWidget goes through the new-invoice screen.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.myApp.DB.ActivationDAO;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceRulesTest {

    @Test
    public void emptyInvoiceIsRefusedAndTrainingModeWritesNothing() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        bill.findViewById(R.id.savebillLayout).performClick();
        // The refusal is matched against the app's own string resource, so the check holds in any
        // locale.
        assertEquals(bill.getString(R.string.empty_bill), TestSupport.latestDialogTitle());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        bill.finish();

        // training mode, as the training-mode screen stores it
        SystemDAO dao = new SystemDAO(main);
        dao.updateTrainingMode(1);
        dao.close();
        ((Data) main.getApplication()).setTrainingMode(1);
        String billNo = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        // The invoice screen returns a number, but in training mode no bill row exists for it. No
        // sync row exists in the whole table, and Widget stock is still 0.
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", billNo));
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME"));
        assertEquals(0.0, Double.parseDouble(Fixtures.one(main, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
    }

    @Test
    public void deleteOfTheShownInvoicesChecksEveryOneOfThem() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        TestSupport.menu(report, R.id.delete);
        String message = TestSupport.latestDialogMessage();
        // Both invoices issued today are shown, so the delete option counts two of them.
        assertTrue(message, message.contains("Found 2 invoices can be deleted"));
    }

    /** Opens a new invoice for Alpha Trading with one Widget and presses Save. */
    private static ActivityAddNewBill saveOneWidget(MainActivity main) {
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        // Only the customer and one Widget are chosen, with no Straw, so the compulsory Drinks
        // category is unmet on save.
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");
        InvoiceTestData.addProduct(bill, "Widget");
        bill.findViewById(R.id.savebillLayout).performClick();
        TestSupport.idle();
        return bill;
    }

    @Test
    public void saveIsRefusedForAMissingMustHaveCategoryAndAfterTheActivationWindow() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.product(main, "P002", "Straw", "DEFAULT", "0.10", "");
        // a compulsory must-have category, stored and loaded as the must-have screen does
        MustHaveDAO mustHave = new MustHaveDAO(main);
        Must_Have_Category drinks = mustHave.addNewCategory("Drinks", 1);
        mustHave.addNewProductCategory(drinks, mustHave.getProductByCode("P002"));
        mustHave.close();
        ((Data) main.getApplication()).loadMustHaveCategory();
        ActivityAddNewBill bill = saveOneWidget(main);
        assertEquals("Error :  Bill Constraints Violation", TestSupport.latestDialogTitle());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        bill.finish();

        // the activation window, as the block screen stores it, ended yesterday
        mustHave = new MustHaveDAO(main);
        // The category is removed and reloaded into the application first, so the second refusal
        // can come only from the activation window.
        mustHave.removeOneCategory(drinks);
        mustHave.close();
        ((Data) main.getApplication()).loadMustHaveCategory();
        SystemDAO sys = new SystemDAO(main);
        sys.updateActivationEnable(1);
        sys.close();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        ActivationDAO activation = new ActivationDAO(main);
        // The window's end is formatted as yyyy-MM-dd HH:mm and set one day back from now, so the
        // save falls after it.
        activation.updateActivationInfo("2020-01-01 00:00", 30, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end.getTime()));
        activation.close();
        saveOneWidget(main);
        assertEquals("Device Blocked", TestSupport.latestDialogTitle());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // The count covers the whole BILL table, so neither refused save stored anything.
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM BILL"));
    }

    @Test
    public void unlicensedInstallOpensNoNewInvoiceAfterAHundredBills() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        // Exactly 100 stored bills are the limit that still lets the new-invoice screen open.
        storeBills(main, 1, 100);
        // 100 bills: the screen still opens
        ActivityAddNewBill open = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        assertNotNull(open.findViewById(R.id.savebillLayout));
        open.finish();
        // One more bill makes 101, and the application must still be unverified for the limit to
        // apply.
        storeBills(main, 101, 101);
        assertFalse(((Data) main.getApplication()).isVerified());
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        assertEquals("Notice", TestSupport.latestDialogTitle());
        // A null save layout shows that the screen never set up its invoice form, and confirming
        // the notice moves on to the splash screen.
        assertNull(bill.findViewById(R.id.savebillLayout));
        TestSupport.confirmDialog();
        TestSupport.startNext(bill, SplashActivity.class);
        assertTrue(bill.isFinishing());
    }

    /** Stored bills OLD{from}..OLD{to} of Alpha Trading, one line each. */
    private static void storeBills(MainActivity main, int from, int to) {
        Customer alpha = CustomerDAO.getCustomerWithCode(main, "C001");
        // Both bounds are inclusive, so storeBills(main, 101, 101) writes one bill and
        // storeBills(main, 1, 100) writes 100.
        for (int i = from; i <= to; i++) {
            Fixtures.invoice(main, "OLD" + i, alpha, new Date(), "P001", "1", "10.00", "C.O.D.", true);
        }
    }
}
