/*
 * Robolectric test of closing and restoring invoice transactions. Two invoices are issued through
 * the app, then the close screen, opened from settings, moves the older invoice from BILL to
 * BILL_BACKUP while the latest stays. The restore button moves it back. One SQL template is
 * formatted for each table, so the address and branch columns can be compared across both tables
 * and both steps.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // %s takes the table name, BILL or BILL_BACKUP, and the invoice number is bound as a
        // parameter.
        String sql = "SELECT TRANS_ADDRESS, TRANS_CUSTOMER_BRANCH_CODE, TRANS_CUSTOMER_BRANCH_NAME FROM %s WHERE billNo = ?";
        String[] issued = Fixtures.rows(main, String.format(sql, "BILL"), first).get(0);
        assertTrue(issued[0].contains("1 Main Road"));

        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Activity_TRANSACTION_CLOSE_BILL close = TestSupport.clickAndStart(setting, R.id.close_transaction, Activity_TRANSACTION_CLOSE_BILL.class);
        close.findViewById(R.id.bt_close_bill).performClick();
        // Lets the close work finish before the result dialog is read.
        TestSupport.idle();
        assertEquals("Process Successful", TestSupport.latestDialogTitle());
        // the latest invoice of the range stays, the older one is moved to the back-up table
        assertEquals("0", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", last));
        // the moved invoice keeps its address and branch
        assertArrayEquals(issued, Fixtures.rows(close, String.format(sql, "BILL_BACKUP"), first).get(0));

        close.findViewById(R.id.bt_rechieve_bill).performClick();
        TestSupport.idle();
        assertEquals("Process Successful", TestSupport.latestDialogTitle());
        assertEquals("1", Fixtures.one(close, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", first));
        assertEquals("0", Fixtures.one(close, "SELECT COUNT(*) FROM BILL_BACKUP WHERE billNo = ?", first));
        assertArrayEquals(issued, Fixtures.rows(close, String.format(sql, "BILL"), first).get(0));
        // The quantities 1 + 2 = 3 across both invoices show that the round trip neither lost nor
        // doubled a row.
        assertEquals("3", Fixtures.one(close, "SELECT SUM(volumn) FROM BILL"));
    }
}
