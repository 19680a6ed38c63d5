package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.DataBackUp.Activity_TRANSACTION_CLOSE_BILL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceCloseTransactionTest {

    @Test
    public void closeMovesOldInvoicesToTheBackupTableAndRestoreBringsThemBack() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        String first = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        String last = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");

        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Activity_TRANSACTION_CLOSE_BILL close = TestSupport.clickAndStart(setting, R.id.close_transaction, Activity_TRANSACTION_CLOSE_BILL.class);
        close.findViewById(R.id.bt_close_bill).performClick();
        TestSupport.idle();
        assertEquals("Process Successful", TestSupport.latestDialogTitle());
        // the latest invoice of the range stays, the older one is moved to the back-up table
        assertEquals("0", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", last));

        close.findViewById(R.id.bt_rechieve_bill).performClick();
        TestSupport.idle();
        assertEquals("Process Successful", TestSupport.latestDialogTitle());
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("0", Fixtures.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertEquals("3", Fixtures.one(close, "SELECT SUM(volumn) FROM BILL"));
    }
}
