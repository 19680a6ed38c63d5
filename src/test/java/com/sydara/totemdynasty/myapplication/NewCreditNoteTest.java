/*
 * Drives the credit-note screen end to end under Robolectric. Each test seeds one customer with an
 * open invoice and walks from the main screen to the invoice report, then to the invoice and its
 * issue-credit-note menu. It then checks what saving, or adding a product, leaves behind. The
 * shared helper fixes that navigation order. Each test reads the database through Fixtures queries
 * keyed on the credit-note number shown on screen, because that number is only known once the
 * screen is open.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** A credit note against an invoice, opened from an invoice of the invoice report as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCreditNoteTest {

    /** The new credit note screen, opened from the invoice report's first invoice, the invoice's lines loaded. */
    private static ActivityAddNewCreditNote creditNoteFromFirstInvoice(MainActivity main) {
        // clickAndStart taps the main screen's button and returns the activity it started, so the
        // clicks that follow run inside the report.
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = report.findViewById(R.id.list_view_report);
        // Clicking position 0 with a freshly built row view opens the first listed invoice, which
        // is the seeded IV-A-1 asserted below.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity_Display_Update_Bill invoice = TestSupport.startNext(report, Activity_Display_Update_Bill.class);
        // The issue-credit-note menu item starts the credit-note screen, and startNext picks it up
        // from the invoice activity's started intents.
        TestSupport.menu(invoice, R.id.issue_cn);
        ActivityAddNewCreditNote cn = TestSupport.startNext(invoice, ActivityAddNewCreditNote.class);
        TestSupport.confirmDialog(); // the screen offers to load the invoice's lines
        return cn;
    }

    @Test
    public void creditNoteFromInvoiceStoresRowsAdjustsInvoiceStockAndWritesFiles() {
        MainActivity main = TestSupport.startMain();
        // Seeds customer C001 and invoice IV-A-1, which the assertions below name.
        InvoiceTestData.alphaWithOpenInvoice(main, "2");
        ActivityAddNewCreditNote cn = creditNoteFromFirstInvoice(main);
        assertEquals("IV-A-1", ((TextView) cn.findViewById(R.id.reffered_bill_edit_text)).getText().toString());
        assertEquals("20.00", ((TextView) cn.findViewById(R.id.net_total_cn)).getText().toString());
        // The number is read before saving because every later query and file lookup is keyed on
        // it.
        String no = ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString();

        ((Switch) cn.findViewById(R.id.switch_return_stock)).setChecked(true);
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        // Saving opens a payment dialog, and the note is only stored once its pay button is
        // pressed.
        Dialog pay = ShadowDialog.getLatestDialog();
        TestSupport.click(pay.findViewById(R.id.pay));

        // Each row comes back as a String array in SELECT column order, so index 3 is CN_NET_TOTAL
        // and index 4 is CN_Stock_Dec. CN_QTY at index 2 is fetched but not checked.
        List<String[]> rows = Fixtures.rows(cn, "SELECT CN_Customer_Code, CN_Invoice_No, CN_QTY, CN_NET_TOTAL, CN_Stock_Dec FROM CREDIT_NAME WHERE CN_No = ?", no);
        assertEquals(1, rows.size());
        assertEquals("C001", rows.get(0)[0]);
        assertEquals("IV-A-1", rows.get(0)[1]);
        assertEquals("20.00", rows.get(0)[3]);
        assertEquals("true", rows.get(0)[4]);
        // the invoice carries the credit note, the stock came back
        assertEquals("1", Fixtures.one(cn, "SELECT BILL_CN_COUNT FROM BILL WHERE billNo = 'IV-A-1'"));
        // Stored amounts are parsed and compared with a 0.001 tolerance, so their exact text form
        // does not matter.
        assertEquals(20.0, Double.parseDouble(Fixtures.one(cn, "SELECT BILL_CN_AMOUNT FROM BILL WHERE billNo = 'IV-A-1'")), 0.001);
        assertEquals(2.0, Double.parseDouble(Fixtures.one(cn, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        // sync rows: the credit note, its cash payment, the invoice adjustment
        assertEquals("1", Fixtures.one(cn, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1101 AND SYN_CODE_REF = ?", no));
        // The cash payment row is referenced as the credit-note number prefixed with "P_CASH_".
        assertEquals("1", Fixtures.one(cn, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1201 AND SYN_CODE_REF = ?", "P_CASH_" + no));
        assertEquals("1", Fixtures.one(cn, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1004 AND SYN_CODE_REF = 'IV-A-1'"));
        // text receipt, PDF and the receipt dialog
        File[] txt = new File(((Data) main.getApplication()).getCreditNotePath()).listFiles((d, n) -> n.endsWith(no + ".txt"));
        assertEquals(1, txt.length);
        File[] pdf = new File(((Data) main.getApplication()).getCreditNotePDFPath()).listFiles((d, n) -> n.endsWith(no + ".pdf"));
        assertEquals(1, pdf.length);
        // A non-zero length shows the PDF was written with content, not just created.
        assertTrue(pdf[0].length() > 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
    }

    @Test
    public void cashCreditNoteIsStoredWithWhatWasPaid() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.alphaWithOpenInvoice(main, "2");
        ActivityAddNewCreditNote cn = creditNoteFromFirstInvoice(main);
        String no = ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString();
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));

        // Without touching the return-stock switch, the note is saved through the same pay button,
        // and CN_PAID_AMT must equal the full 20.00 net total.
        assertEquals(20.0, Double.parseDouble(Fixtures.one(cn, "SELECT CN_PAID_AMT FROM CREDIT_NAME WHERE CN_No = ?", no)), 0.001);
    }

    @Test
    public void aProductAddedThroughThePickerShowsItsName() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.alphaWithOpenInvoice(main, "2");
        ActivityAddNewCreditNote cn = creditNoteFromFirstInvoice(main);

        TestSupport.menu(cn, R.id.add_new_product_for_credit_note);
        Activity_identify_product picker = TestSupport.startNext(cn, Activity_identify_product.class);
        TestSupport.pick((AdapterView<?>) picker.findViewById(R.id.product_list_view_identify), "Widget");
        // finishResult delivers the picker's result back to the credit-note screen, which adds a
        // row for the picked product.
        TestSupport.finishResult(cn, picker);
        // the row's name is what the credit note stores and prints
        assertEquals(2, cn.getItemLayoutsList().size());
        assertEquals("Widget", cn.getItemLayoutsList().get(1).getProductName());
    }
}
