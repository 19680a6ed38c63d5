/*
 * Robolectric tests of the credit note report, opened from the main screen's report button. Each
 * test seeds a company, customers, a product and credit notes through Fixtures, opens the report,
 * and then inspects the list adapter, the count and total labels, menu actions, toasts and the
 * next started activity. Typing in the number field updates the count at once, but spinner changes
 * and button presses need TestSupport.idle before the list or count is read. The journal export
 * writes an XLS into the accounting folder and then starts an e-mail chooser, and both steps are
 * checked.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/** The credit note report, opened from the main screen: list, filters, text report, journal XLS, opening a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditNoteReportTest {

    @Test
    public void aJournalThatCannotBeCreatedIsReportedAndNotEmailed() {
        // With no folder to write into, the journal export has to fail before any e-mail is
        // started.
        MainActivity main = Fixtures.mainWithCompany("TC", "IV/", 0); // the prefix names a folder that is not there
        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        TestSupport.menu(report, R.id.export_sale_journal);
        // A null next activity means no e-mail chooser was started.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        // The toast text is also the failure message, so a wrong toast shows up in the report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void longPressOnTheDayButtonKeepsTheWholeEndDay() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "A", 0);
        Customer a = Fixtures.customer(main, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        Fixtures.creditNote(main, "CN-A-1", a, new Date(), "IV-1", "P001", "2", "10.00", "C.O.D.");
        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        // The note is dated now, so it stays listed only if the long press's range runs to the end
        // of the current day and does not stop at the moment of the press.
        report.findViewById(R.id.bt_today).performLongClick();
        // Lets the queued reload run before the adapter count is read.
        TestSupport.idle();
        assertEquals(1, ((ListView) report.findViewById(R.id.list_view_report)).getAdapter().getCount());
    }

    @Test
    public void reportListsFiltersPrintsExportsAndOpensCreditNotes() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "A", 0);
        Customer a = Fixtures.customer(main, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.");
        Customer b = Fixtures.customer(main, "C002", "Beta Sdn Bhd", "DEFAULT", 2, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        Fixtures.creditNote(main, "CN-A-1", a, new Date(), "IV-1", "P001", "2", "10.00", "C.O.D.");
        Fixtures.creditNote(main, "CN-A-2", a, new Date(), "IV-2", "P001", "1", "10.00", "30 DAYS");
        // Three notes, 2 + 1 + 3 = 6 units at 10.00, give the 60.00 total; two numbers start with
        // CN-A for the filter, and the terms mix C.O.D. and 30 DAYS.
        Fixtures.creditNote(main, "CN-B-1", b, new Date(), "IV-3", "P001", "3", "10.00", "30 DAYS");

        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        ListView list = report.findViewById(R.id.list_view_report);
        TextView count = report.findViewById(R.id.bill_count_report);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("60.00", ((TextView) report.findViewById(R.id.payment_report)).getText().toString());
        TestSupport.layout(report);
        // TestSupport.layout runs first so the views have sizes before assertTextsApart checks the
        // count row's parent and each visible list row.
        TestSupport.assertTextsApart((ViewGroup) count.getParent());
        for (int i = 0; i < list.getChildCount(); i++) TestSupport.assertTextsApart((ViewGroup) list.getChildAt(i));

        // number filter, then status: 1 Opened, 2 Closed
        ((EditText) report.findViewById(R.id.editText7)).setText("CN-A");
        // The CN-A filter keeps CN-A-1 and CN-A-2, and drops CN-B-1.
        assertEquals("2", count.getText().toString());
        Spinner status = report.findViewById(R.id.sp_status);
        status.setSelection(1);
        TestSupport.idle();
        // With the CN-A filter still set, each status in turn keeps exactly one of the two notes.
        assertEquals("1", count.getText().toString());
        status.setSelection(2);
        TestSupport.idle();
        assertEquals("1", count.getText().toString());
        status.setSelection(0);
        TestSupport.idle();
        ((EditText) report.findViewById(R.id.editText7)).setText("");
        // Resetting the spinner to 0 and clearing the text brings all three notes back.
        assertEquals("3", count.getText().toString());

        // text report of returned products
        TestSupport.menu(report, R.id.print_report_bill);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);

        // credit note journal, e-mailed to the company
        TestSupport.menu(report, R.id.export_sale_journal);
        // The journal is found by its name prefix and extension, because its full file name is not
        // fixed; exactly one such file must exist and it must not be empty.
        File[] xls = new File(((Data) main.getApplication()).getAccountingfilePath()).listFiles((d, n) -> n.startsWith("CreditNoteJournal") && n.endsWith(".xls"));
        assertEquals(1, xls.length);
        assertTrue(xls[0].length() > 0);
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail sits inside the chooser as EXTRA_INTENT, and its first recipient is checked
        // against the company address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // a row opens that credit note
        int pos = -1;
        // Finds the row by its text, because the test does not fix the list order; if several rows
        // match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.shows(list.getAdapter().getView(i, null, list), "CN-B-1")) pos = i;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Activity_Display_Update_Credit_Note shown = TestSupport.startNext(report, Activity_Display_Update_Credit_Note.class);
        assertEquals("CN-B-1", ((TextView) shown.findViewById(R.id.credit_noteNo)).getText().toString());
        // The customer name ties the tapped row to customer B, not only to the note number.
        assertEquals("Beta Sdn Bhd", ((TextView) shown.findViewById(R.id.CustomerName_newcredit_note)).getText().toString());
    }

    @Test
    public void numberFilterIgnoresSurroundingSpaces() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "A", 0);
        Customer a = Fixtures.customer(main, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        Fixtures.creditNote(main, "CN-A-1", a, new Date(), "IV-1", "P001", "2", "10.00", "C.O.D.");
        Fixtures.creditNote(main, "CN-B-1", a, new Date(), "IV-2", "P001", "1", "10.00", "C.O.D.");

        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        ((EditText) report.findViewById(R.id.editText7)).setText("CN-A-1 ");
        assertEquals("1", ((TextView) report.findViewById(R.id.bill_count_report)).getText().toString());
    }
}
