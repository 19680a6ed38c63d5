/*
 * Guards that nothing reaches the PAYMENT table when a receipt has no documents, is only
 * previewed, or is issued in training mode. Both tests start from paymentInput data and choose
 * customer C001 before acting.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Rules the payment screen rests on: an empty receipt, the preview, training mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentRulesTest {

    @Test
    public void emptyReceiptIsRefusedAndPreviewShowsTheReceipt() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        InvoiceTestData.chooseCustomer(pay, R.id.search_customer, "C001");
        // With a customer chosen but no documents, issuing shows a dialog titled "Empty Receipt"
        // instead of saving.
        TestSupport.click(pay.findViewById(R.id.issue_payment_layout));
        assertEquals("Empty Receipt", TestSupport.latestDialogTitle());

        InvoiceTestData.addDocuments(pay, R.id.add_invoice, Activity_Invoice_Identify.class, "IV-A-1");
        // Previewing after adding IV-A-1 shows the receipt dialog while the PAYMENT count stays 0.
        TestSupport.menu(pay, R.id.preview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM PAYMENT"));
    }

    @Test
    public void trainingModeOnlyShowsTheReceipt() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        SystemDAO sys = new SystemDAO(main);
        // Training mode is switched on in the database, then the application's configuration is
        // reloaded so the screens opened afterwards see it.
        sys.updateTrainingMode(1);
        sys.close();
        ((Data) main.getApplication()).load_SystemConfiguration();

        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        InvoiceTestData.chooseCustomer(pay, R.id.search_customer, "C001");
        InvoiceTestData.addDocuments(pay, R.id.add_invoice, Activity_Invoice_Identify.class, "IV-A-1");
        TestSupport.click(pay.findViewById(R.id.issue_payment_layout));
        // Issuing raises two confirmations in turn, and each confirmDialog answers the latest one.
        TestSupport.confirmDialog();
        TestSupport.confirmDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM PAYMENT"));
        // In training mode the receipt still shows, but no payment row is written and IV-A-1's
        // PAID stays "0.00", compared as stored text.
        assertEquals("0.00", Fixtures.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1'"));
    }
}
