/*
 * Robolectric tests drive the SQL export dialog opened from Setting. The main test seeds a
 * customer, a product, an invoice, a credit note against that invoice and a payment that settles
 * it, then runs the export with the default range. It reads the per-document XML files from the
 * timestamped folder and checks the zip beside it, the status text and the chooser that is
 * started. The other tests block the zip path so writing fails, then export with nothing in range
 * and with a reversed range, each ending on a dialog title.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** SQL export: the invoices, credit notes and payments of a date range become data packet files under the SQL export folder. */
@RunWith(RobolectricTestRunner.class)
public class SQLExportTest {

    /**
     * Opens Setting from a main screen seeded with a company, and the export folder name later
     * carries the A given here.
     */
    private Setting setting() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "A", 0);
        return TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
    }

    @Test
    public void documentsOfTheRangeAreExported() throws Exception {
        Setting setting = setting();
        Customer c = Fixtures.customer(setting, "C1", "Customer One", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(setting, "P1", "Widget", "DEFAULT", "2.50", "");
        // An invoice of 4 units at 2.50, worth 10.00, dated now, which the default export range
        // must cover.
        Fixtures.invoice(setting, "A-IV0001", c, new Date(), "P1", "4", "2.50", "C.O.D.", false);
        Fixtures.creditNote(setting, "A-CN0001", c, new Date(), "A-IV0001", "P1", "1", "2.50", "C.O.D.");
        // The payment of 10.00 equals the invoice total of 4 × 2.50.
        Fixtures.payment(setting, "A-PM0001", c, new Date(), "A-IV0001", "10.00", "CHQ1");

        SQLExportDialog export = TestSupport.clickAndStart(setting, R.id.export_bills_button, SQLExportDialog.class);
        export.findViewById(R.id.bt_sql_export).performClick();
        // idle runs pending work so the files exist before they are read.
        TestSupport.idle();

        File root = new File(((Data) export.getApplication()).getSQLExportPath());
        File folder = null;
        // Keeps the last matching folder; if none matches, folder stays null and the next line
        // throws NullPointerException.
        for (File f : root.listFiles())
            if (f.isDirectory() && f.getName().startsWith("SQL_Document_Export_From_A_On_"))
                folder = f;
        List<String> names = Arrays.asList(folder.list());
        // File names follow type, document number and XML: SL_IV for invoices, SL_CN for credit
        // notes and AR_PM for payments.
        assertTrue(names.toString(), names.contains("SL_IV.A-IV0001.XML"));
        assertTrue(names.toString(), names.contains("SL_CN.A-CN0001.XML"));
        String invoice = new String(Files.readAllBytes(new File(folder, "SL_IV.A-IV0001.XML").toPath()), "UTF-8");
        assertTrue(invoice, invoice.contains("DOCNO=\"A-IV0001\""));
        assertTrue(invoice, invoice.contains("ITEMCODE=\"P1\""));
        String cn = new String(Files.readAllBytes(new File(folder, "SL_CN.A-CN0001.XML").toPath()), "UTF-8");
        // The credit note points back to its invoice through DOCREF1.
        assertTrue(cn, cn.contains("DOCREF1=\"A-IV0001\""));
        assertTrue(names.toString(), names.contains("AR_PM.A-PM0001.XML"));
        String pm = new String(Files.readAllBytes(new File(folder, "AR_PM.A-PM0001.XML").toPath()), "UTF-8");
        assertTrue(pm, pm.contains("CHEQUENUMBER=\"CHQ1\""));
        // The knock-off amount is written as 10 with no decimals, and CLOSED is T here, where the
        // payment equals the invoice total.
        assertTrue(pm, pm.contains("<ROWsdsKnockOff DOCNO=\"A-IV0001\" KOAMT=\"10\" CLOSED=\"T\""));
        // The zip sits beside the folder under the same name plus .ZIP.
        assertTrue(new File(folder.getPath() + ".ZIP").length() > 0);
        assertTrue(((TextView) export.findViewById(R.id.tv_sql_export_status)).getText().toString()
                .startsWith("Exported 1 invoices, 1 credit notes and 1 payments"));
        // After a successful export the dialog starts a chooser intent.
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void aZipThatCannotBeWrittenIsReportedAndNotEmailed() {
        Setting setting = setting();
        Customer c = Fixtures.customer(setting, "C1", "Customer One", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(setting, "P1", "Widget", "DEFAULT", "2.50", "");
        Fixtures.invoice(setting, "A-IV0001", c, new Date(), "P1", "4", "2.50", "C.O.D.", false);
        SQLExportDialog export = TestSupport.clickAndStart(setting, R.id.export_bills_button, SQLExportDialog.class);
        // Zip names carry the time as yyyyMMdd_HHmmss, so one directory is made for each of the 60
        // seconds from now, covering whatever second the export starts in within that minute.
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd_HHmmss");
        for (int s = 0; s < 60; s++) // a folder stands where the zip of the next minute would go
            new File(((Data) export.getApplication()).getSQLExportPath(), "SQL_Document_Export_From_A_On_"
                    + time.format(new Date(System.currentTimeMillis() + s * 1000L)) + ".ZIP").mkdirs();
        export.findViewById(R.id.bt_sql_export).performClick();
        TestSupport.idle();
        // The failure stops before any activity is started.
        assertNull(shadowOf(export).getNextStartedActivity());
        assertEquals("Error", TestSupport.latestDialogTitle());
    }

    @Test
    public void emptyOrReversedRangeExportsNothing() {
        Setting setting = setting();
        SQLExportDialog export = TestSupport.clickAndStart(setting, R.id.export_bills_button, SQLExportDialog.class);
        // With no documents seeded the default range holds nothing, and only a dialog titled SQL
        // Export appears.
        export.findViewById(R.id.bt_sql_export).performClick();
        TestSupport.idle();
        assertEquals("SQL Export", TestSupport.latestDialogTitle());

        ((TextView) export.findViewById(R.id.tv_sql_from_date)).setText("2030-01-02");
        ((TextView) export.findViewById(R.id.tv_sql_to_date)).setText("2030-01-01");
        // A from-date one day after the to-date is refused.
        export.findViewById(R.id.bt_sql_export).performClick();
        assertEquals("Error", TestSupport.latestDialogTitle());
    }
}
