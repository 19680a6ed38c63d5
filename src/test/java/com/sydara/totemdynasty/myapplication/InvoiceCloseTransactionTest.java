package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.DataBackUp.Activity_TRANSACTION_CLOSE_BILL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceCloseTransactionTest {

    @Test
    public void closeMovesOldInvoicesToTheBackupTableAndRestoreBringsThemBack() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 0);
        InvoiceTestData.customer(main, "C001", "Alpha Trading", "C.O.D.");
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");
        String first = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        String last = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");

        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Activity_TRANSACTION_CLOSE_BILL close = TestSupport.clickAndStart(setting, R.id.close_transaction, Activity_TRANSACTION_CLOSE_BILL.class);
        close.findViewById(R.id.bt_close_bill).performClick();
        TestSupport.idle();
        assertEquals("Process Successful", shadowTitle());
        // the latest invoice of the range stays, the older one is moved to the back-up table
        assertEquals("0", InvoiceTestData.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("1", InvoiceTestData.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertEquals("1", InvoiceTestData.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", last));

        close.findViewById(R.id.bt_rechieve_bill).performClick();
        TestSupport.idle();
        assertEquals("Process Successful", shadowTitle());
        assertEquals("1", InvoiceTestData.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("0", InvoiceTestData.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertEquals("3", InvoiceTestData.one(close, "SELECT SUM(volumn) FROM BILL"));
    }

    private static String shadowTitle() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }
}
