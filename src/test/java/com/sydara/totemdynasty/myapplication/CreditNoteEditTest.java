/*
 * Robolectric tests that drive the credit note display screen from start to finish. Each test
 * seeds the database through fixtures, opens the credit note report from the main screen and taps
 * the first row. It then reads the opened note or edits it. Editing needs the edit menu answered
 * with the master password before the save button shows, and saving goes through the payment
 * dialog and a confirmation. Results are checked on screen and with SQL against CREDIT_NAME, BILL
 * and the sync activity table, so the helpers run in order: seed, then open or openForEdit, then
 * saveAndPay.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myApp.DB.BillDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A credit note opened from the credit note report: shown, previewed, edited under the master password and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditNoteEditTest {

    /**
     * Clicks the first report row, so the seeded data must leave the wanted note at adapter
     * position 0; building the row through the adapter gives the click a view without laying out
     * the list.
     */
    private Activity_Display_Update_Credit_Note open(MainActivity main) {
        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        ListView list = report.findViewById(R.id.list_view_report);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // startNext picks up the activity the report asked to start, so the returned screen is the
        // note that was just tapped.
        return TestSupport.startNext(report, Activity_Display_Update_Credit_Note.class);
    }

    /** Opens the note as above and unlocks it with the master password. */
    private Activity_Display_Update_Credit_Note openForEdit(MainActivity main) {
        Activity_Display_Update_Credit_Note cn = open(main);
        TestSupport.menu(cn, R.id.edit_bill);
        // The answer must come after the edit menu has shown the password dialog; any other
        // password leaves the save button hidden, as the last test shows.
        TestSupport.answerDialog("888888");
        return cn;
    }

    /** Save, pay with the dialog's first term (C.O.D.), confirm. */
    private void saveAndPay(Activity_Display_Update_Credit_Note cn) {
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        // The pay button lives in the dialog the save click has just shown, so getLatestDialog has
        // to be read straight after that click.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        TestSupport.confirmDialog();
    }

    /** The main screen with {@link InvoiceTestData#alphaWithOpenInvoice} of 5 and its cash credit note CN-A-1 (2 x 10.00). */
    private MainActivity mainWithCreditNote() {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.alphaWithOpenInvoice(main, "5");
        // Quantity 2 at 10.00 gives the 20.00 net total the last test reads back, and the note
        // points at IV-A-1, the invoice that alphaWithOpenInvoice sets up.
        Fixtures.creditNote(main, "CN-A-1", a, new Date(), "IV-A-1", "P001", "2", "10.00", "C.O.D.");
        return main;
    }

    @Test
    public void saveWithAnInvalidLineKeepsTheNote() {
        MainActivity main = mainWithCreditNote();
        Activity_Display_Update_Credit_Note cn = openForEdit(main);
        LinearLayout items = cn.findViewById(R.id.credit_note_item_layout);
        ((EditText) items.getChildAt(0).findViewById(R.id.item_view_qty_cn)).setText("");

        // The only line has an empty quantity, so the save must not finish the screen.
        TestSupport.click(cn.findViewById(R.id.savecredit_noteLayout));
        assertFalse(cn.isFinishing());
        // The stored quantity must still be the seeded 2. It is compared as a number within 0.001,
        // so the text format of the column does not matter.
        assertEquals(2.0, Double.parseDouble(Fixtures.one(main, "SELECT CN_QTY FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'")), 0.001);
    }

    @Test
    public void pickedDateIsStored() {
        MainActivity main = mainWithCreditNote();
        Activity_Display_Update_Credit_Note cn = openForEdit(main);
        Calendar day = Calendar.getInstance();
        // Three days back makes the picked date differ from the new Date() the note was created
        // with, so a stored match can only come from the picker.
        day.add(Calendar.DATE, -3);
        TestSupport.click(cn.findViewById(R.id.credit_note_date));
        TestSupport.pickDate(day);
        saveAndPay(cn);

        String stored = Fixtures.one(main, "SELECT CN_Date FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'");
        // Only the yyyy-MM-dd prefix is compared, so any time part stored after the date is
        // ignored; the stored value doubles as the failure message.
        assertTrue(stored, stored.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
    }

    @Test
    public void creditNoteChangedToCashSendsItsCashPayment() {
        MainActivity main = TestSupport.startMain();
        // This fixture, not mainWithCreditNote, supplies CN-A-1, and saving through the dialog's
        // first term must leave it under C.O.D.
        InvoiceTestData.paymentInput(main);
        Activity_Display_Update_Credit_Note cn = openForEdit(main);
        saveAndPay(cn);

        assertEquals("C.O.D.", Fixtures.one(main, "SELECT CN_TERM_CODE FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'"));
        // Exactly one sync row with action index 1201 must reference the note number with the
        // P_CASH_ prefix; the count catches both a missing and a doubled entry.
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1201 AND SYN_CODE_REF = 'P_CASH_CN-A-1'"));
    }

    @Test
    public void editWithMasterPasswordRecreatesTheCreditNote() {
        MainActivity main = mainWithCreditNote();
        // the invoice carries the note's 20.00, as the credit note screen records it
        BillDAO bills = new BillDAO(main);
        // Puts the note's 20.00 (2 x 10.00) on the invoice, so that after the edit BILL_CN_AMOUNT
        // can be seen to drop to the new total.
        bills.updatePaymentforCN("IV-A-1", new BigDecimal("20.00"), Fixtures.T);
        bills.close();

        Activity_Display_Update_Credit_Note cn = open(main);
        assertEquals("CN-A-1", ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString());
        assertEquals("20.00", ((TextView) cn.findViewById(R.id.net_total_cn)).getText().toString());
        View save = cn.findViewById(R.id.savecredit_noteLayout);
        // The same save view is checked after each password attempt, and it starts GONE because
        // the note opens read-only.
        assertEquals(View.GONE, save.getVisibility());

        // receipt preview
        TestSupport.menu(cn, R.id.check_bill);
        // The receipt preview is shown as a CustomeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);

        // a wrong password keeps the note read-only, the master password opens it
        TestSupport.menu(cn, R.id.edit_bill);
        TestSupport.answerDialog("1234");
        assertEquals(View.GONE, save.getVisibility());
        TestSupport.menu(cn, R.id.edit_bill);
        TestSupport.answerDialog("888888");
        assertEquals(View.VISIBLE, save.getVisibility());

        LinearLayout items = cn.findViewById(R.id.credit_note_item_layout);
        ((EditText) items.getChildAt(0).findViewById(R.id.item_view_qty_cn)).setText("1");
        // The net total follows the quantity before any save: 1 x 10.00 = 10.00.
        assertEquals("10.00", ((TextView) cn.findViewById(R.id.net_total_cn)).getText().toString());
        saveAndPay(cn);

        List<String[]> rows = Fixtures.rows(main, "SELECT CN_QTY, CN_NET_TOTAL, CN_Invoice_No FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'");
        // A single row under the same number and invoice shows the note was rebuilt in place, not
        // stored twice.
        assertEquals(1, rows.size());
        assertEquals(1.0, Double.parseDouble(rows.get(0)[0]), 0.001);
        assertEquals("10.00", rows.get(0)[1]);
        assertEquals("IV-A-1", rows.get(0)[2]);
        // BILL_CN_AMOUNT falls from the 20.00 set above to the edited 10.00.
        assertEquals(10.0, Double.parseDouble(Fixtures.one(main, "SELECT BILL_CN_AMOUNT FROM BILL WHERE billNo = 'IV-A-1'")), 0.001);
        // the old note is taken back and the new one sent
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1109 AND SYN_CODE_REF = 'CN-A-1'"));
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1101 AND SYN_CODE_REF = 'CN-A-1'"));
        // Two sync rows with action index 1004 are expected for the invoice after the edit.
        assertEquals("2", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1004 AND SYN_CODE_REF = 'IV-A-1'"));
        // A successful save closes the screen.
        assertTrue(cn.isFinishing());
    }
}
