package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules the payment screen rests on: an empty receipt, the preview, training mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentRulesTest {

    @Test
    public void emptyReceiptIsRefusedAndPreviewShowsTheReceipt() {
        MainActivity main = TestSupport.startMain();
        P8TestData.storage(main);
        P8TestData.paymentInput(main);
        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        P8TestData.chooseCustomer(pay, "C001");
        P8TestData.click(pay.findViewById(R.id.issue_payment_layout));
        assertEquals("Empty Receipt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        P8TestData.addInvoices(pay, "IV-A-1");
        P8TestData.menu(pay, R.id.preview);
        assertTrue(P8TestData.latest() instanceof CustomeDialog);
        assertEquals("0", P8TestData.one(main, "SELECT COUNT(*) FROM PAYMENT"));
    }

    @Test
    public void trainingModeOnlyShowsTheReceipt() {
        MainActivity main = TestSupport.startMain();
        P8TestData.storage(main);
        P8TestData.paymentInput(main);
        SystemDAO sys = new SystemDAO(main);
        sys.updateTrainingMode(1);
        sys.close();
        ((Data) main.getApplication()).load_SystemConfiguration();

        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        P8TestData.chooseCustomer(pay, "C001");
        P8TestData.addInvoices(pay, "IV-A-1");
        P8TestData.click(pay.findViewById(R.id.issue_payment_layout));
        P8TestData.press(AlertDialog.BUTTON_POSITIVE);
        P8TestData.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(P8TestData.latest() instanceof CustomeDialog);
        assertEquals("0", P8TestData.one(main, "SELECT COUNT(*) FROM PAYMENT"));
        assertEquals("0.00", P8TestData.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1'"));
    }
}
