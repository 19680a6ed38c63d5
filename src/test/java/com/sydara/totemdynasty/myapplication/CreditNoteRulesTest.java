/*
 * Robolectric tests of the rules behind the new credit note screen. The screen is reached the way
 * a user reaches it: invoice report, row IV-A-1, then the invoice's issue-credit-note menu. Each
 * test first changes the number config or seeds existing notes, and then checks the proposed
 * number, the notice for the unlicensed limit, or the save checks for reason and invoice. The last
 * test calls DBUtil.updateCNForInvoice directly on the database to check how totals are recounted.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.DBUtil;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Rules the new credit note screen rests on: its number, the unlicensed limit, the checks before saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditNoteRulesTest {

    /** The new credit note screen for invoice IV-A-1, as the invoice's "issue C.N." menu opens it. */
    private static ActivityAddNewCreditNote openNewCreditNote(MainActivity main) {
        // The grid must hold a row IV-A-1, which alphaWithOpenInvoice creates, for
        // TestSupport.pick to find.
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = report.findViewById(R.id.list_view_report);
        TestSupport.pick(list, "IV-A-1");
        Activity_Display_Update_Bill invoice = TestSupport.startNext(report, Activity_Display_Update_Bill.class);
        TestSupport.menu(invoice, R.id.issue_cn);
        return TestSupport.startNext(invoice, ActivityAddNewCreditNote.class);
    }

    @Test
    public void runningNumberFormatOneCountsOnFromTheReservedDigits() {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.alphaWithOpenInvoice(main, "2");
        SystemDAO sys = new SystemDAO(main);
        sys.update_receipt_config(32, 1, 4);
        sys.close();
        ((Data) main.getApplication()).load_invoice_Config();
        Fixtures.creditNote(main, "CN_A_0012", a, new Date(), "IV-A-1", "P001", "1", "10.00", "C.O.D.");

        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        // The last four digits of the existing CN_A_0012 are counted on by one with the zero
        // padding kept, which gives CN_A_0013.
        assertEquals("CN_A_0013", ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString());
    }

    @Test
    public void unlicensedInstallStopsAtTenCreditNotes() {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.alphaWithOpenInvoice(main, "2");
        for (int i = 0; i < 10; i++) {
            // Ten existing notes reach the limit for an unlicensed install.
            Fixtures.creditNote(main, "CN-OLD-" + i, a, new Date(), "IV-A-1", "P001", "1", "10.00", "C.O.D.");
        }
        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        // At the limit the screen has no save layout and shows a dialog titled Notice instead.
        assertNull(cn.findViewById(R.id.savecredit_noteLayout));
        assertEquals("Notice", TestSupport.latestDialogTitle());
    }

    @Test
    public void saveIsRefusedWithoutReasonAndAsksForAnUnknownInvoice() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.alphaWithOpenInvoice(main, "2");
        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        // Closes the dialog shown as the screen opens before the proposed number is read; that
        // number is later used to look the note up.
        TestSupport.confirmDialog();
        String no = ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString();

        ((EditText) cn.findViewById(R.id.reason_edit_text)).setText("");
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        // An empty reason is refused with this message before any payment dialog appears.
        assertEquals("Reason is Empty !", TestSupport.latestDialogMessage());

        // an invoice the system does not hold: cancel stores nothing, continue stores the note
        ((EditText) cn.findViewById(R.id.reason_edit_text)).setText("DAMAGED");
        ((EditText) cn.findViewById(R.id.reffered_bill_edit_text)).setText("IV-NONE");
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        // The negative button at the unknown-invoice prompt cancels, so no row under the proposed
        // number may exist.
        TestSupport.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", Fixtures.one(main, "SELECT COUNT(*) FROM CREDIT_NAME WHERE CN_No = ?", no));
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        // Continuing stores the note with IV-NONE as its invoice and with the reason set.
        TestSupport.confirmDialog();
        assertNotNull(Fixtures.one(main, "SELECT CN_Reason FROM CREDIT_NAME WHERE CN_No = ? AND CN_Invoice_No = 'IV-NONE'", no));
    }

    @Test
    public void recountingTotalsKeepsNotesOfOtherCompaniesApart() {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.alphaWithOpenInvoice(main, "2");
        Fixtures.creditNote(main, "CN-SAME", a, new Date(), "IV-A-1", "P001", "1", "10.00", "C.O.D.");
        Fixtures.creditNote(main, "CN-SAME", a, new Date(), "IV-A-1", "P001", "2", "10.00", "C.O.D.");
        BaseDao dao = new BaseDao(main);
        // Two notes share the number CN-SAME, and the one with quantity 2 is moved to company 999,
        // so only the company number tells them apart.
        dao.getmDatabase().execSQL("UPDATE CREDIT_NAME SET My_Company_Number = 999 WHERE CN_QTY = '2'");
        dao.getmDatabase().execSQL("UPDATE CREDIT_NAME SET CN_NET_TOTAL = '0.00'");
        // Every net total is zeroed first, so any value read afterwards comes from the recount.
        DBUtil.updateCNForInvoice(dao.getmDatabase());
        dao.close();
        assertEquals("10.00", Fixtures.one(main, "SELECT CN_NET_TOTAL FROM CREDIT_NAME WHERE CN_QTY = '1'"));
        // Each note is recounted from its own company's lines, 1 x 10.00 = 10.00 and 2 x 10.00 =
        // 20.00, not a shared 30.00.
        assertEquals("20.00", Fixtures.one(main, "SELECT CN_NET_TOTAL FROM CREDIT_NAME WHERE CN_QTY = '2'"));
    }
}
