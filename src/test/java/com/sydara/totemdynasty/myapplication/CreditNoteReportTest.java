package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The credit note report, opened from the main screen: list, filters, text report, journal XLS, opening a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditNoteReportTest {

    @Test
    public void reportListsFiltersPrintsExportsAndOpensCreditNotes() {
        MainActivity main = TestSupport.startMain();
        File root = P8TestData.storage(main);
        P8TestData.company(main);
        Customer a = P8TestData.customer(main, "C001", "Alpha Sdn Bhd");
        Customer b = P8TestData.customer(main, "C002", "Beta Sdn Bhd");
        P8TestData.product(main, "P001", "Widget", "10.00");
        P8TestData.creditNote(main, "CN-A-1", a, "IV-1", "P001", "2", "10.00", "C.O.D.");
        P8TestData.creditNote(main, "CN-A-2", a, "IV-2", "P001", "1", "10.00", "30 DAYS");
        P8TestData.creditNote(main, "CN-B-1", b, "IV-3", "P001", "3", "10.00", "30 DAYS");

        CN_Report report = TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        ListView list = report.findViewById(R.id.list_view_report);
        TextView count = report.findViewById(R.id.bill_count_report);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("60.00", ((TextView) report.findViewById(R.id.payment_report)).getText().toString());

        // number filter, then status: 1 Opened, 2 Closed
        ((EditText) report.findViewById(R.id.editText7)).setText("CN-A");
        assertEquals("2", count.getText().toString());
        Spinner status = report.findViewById(R.id.sp_status);
        status.setSelection(1);
        TestSupport.idle();
        assertEquals("1", count.getText().toString());
        status.setSelection(2);
        TestSupport.idle();
        assertEquals("1", count.getText().toString());
        status.setSelection(0);
        TestSupport.idle();
        ((EditText) report.findViewById(R.id.editText7)).setText("");
        assertEquals("3", count.getText().toString());

        // text report of returned products
        P8TestData.menu(report, R.id.print_report_bill);
        assertTrue(P8TestData.latest() instanceof CustomeDialog);

        // credit note journal, e-mailed to the company
        P8TestData.menu(report, R.id.export_sale_journal);
        File[] xls = new File(root, "AccountFile").listFiles((d, n) -> n.startsWith("CreditNoteJournal") && n.endsWith(".xls"));
        assertEquals(1, xls.length);
        assertTrue(xls[0].length() > 0);
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // a row opens that credit note
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (P8TestData.shows(list.getAdapter().getView(i, null, list), "CN-B-1")) pos = i;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Activity_Display_Update_Credit_Note shown = TestSupport.startNext(report, Activity_Display_Update_Credit_Note.class);
        assertEquals("CN-B-1", ((TextView) shown.findViewById(R.id.credit_noteNo)).getText().toString());
        assertEquals("Beta Sdn Bhd", ((TextView) shown.findViewById(R.id.CustomerName_newcredit_note)).getText().toString());
    }
}
