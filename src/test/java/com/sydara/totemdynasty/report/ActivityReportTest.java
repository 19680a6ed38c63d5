/*
 * Robolectric tests, with native graphics, of ActivityReport opened from the main screen. Most
 * tests first call documents() to seed company C1 with two customers, three products and four
 * documents dated today. They then select a report type on the spinner, tap generate, and read
 * back both the file written to the reports folder and the e-mail chooser the screen starts.
 * Workbooks are read with jxl, and PDFs are turned into text with iText. Other tests cover the
 * customer and product pickers, the date range buttons, which inputs each report type shows,
 * function 103 and the error toasts. The fields main, ctx, alpha and beta are set by documents()
 * and read by later steps of the same test.
 */
package com.sydara.totemdynasty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Tasks.ReportTask.Asyn_General_Closing_Report;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

/** Each report of the Reports screen, opened from the main screen, for documents made through the app's DAOs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityReportTest {
    /**
     * The same object as main, kept as a Context for the Fixtures and DAO calls.
     */
    private Context ctx;
    private MainActivity main;
    private Customer alpha, beta;

    /** The main screen of company C1, and the customers, products and documents the reports are checked against. */
    private void documents() {
        // Totals the tests expect from these documents: invoices 20 + 30 = 50, credit note 10, net
        // sales 40, money collected 20 cash + 30 paid = 50.
        main = Fixtures.mainWithCompany("C1", "IV", 0);
        ctx = main;
        alpha = Fixtures.customer(ctx, "CA", "Alpha Store", "DEFAULT", 1, "C.O.D.");
        beta = Fixtures.customer(ctx, "CB", "Beta Mart", "DEFAULT", 2, "C.O.D.");
        Fixtures.product(ctx, "P1", "Apple Juice", "DEFAULT", "10.00", "");
        Fixtures.product(ctx, "P2", "Banana Cake", "DEFAULT", "30.00", "");
        Fixtures.product(ctx, "P3", "Cherry Jam", "DEFAULT", "5.00", "");
        // INV1 cash 2 x 10.00 to Alpha; INV2 credit 1 x 30.00 to Beta; CN1 on credit 1 x 10.00 to Alpha
        // against INV1; PMT1 cash 30.00 from Beta for INV2.
        Fixtures.invoice(ctx, "INV1", alpha, todayAt(9, 0), "P1", "2", "10.00", "C.O.D.", true);
        Fixtures.invoice(ctx, "INV2", beta, todayAt(9, 30), "P2", "1", "30.00", "30 DAYS", false);
        Fixtures.creditNote(ctx, "CN1", alpha, todayAt(10, 0), "INV1", "P1", "1", "10.00", "30 DAYS");
        Fixtures.payment(ctx, "PMT1", beta, todayAt(10, 30), "INV2", "30.00", "");
    }

    /**
     * Clicks the main screen's report entry and returns the ActivityReport it starts.
     */
    private ActivityReport open() {
        return TestSupport.clickAndStart(main, R.id.main_report, ActivityReport.class);
    }

    /**
     * Idling after the selection lets the spinner's listener update the inputs before generate is
     * pressed, and idling after the click lets the report work finish before the caller reads
     * files or intents.
     */
    private void generate(ActivityReport report, int type) {
        ((Spinner) report.findViewById(R.id.spiner_report_type)).setSelection(type);
        TestSupport.idle();
        report.findViewById(R.id.button_generate_report).performClick();
        TestSupport.idle();
    }

    /** The e-mail chooser the report opened, with its attachment's file name. */
    private Intent email(ActivityReport report, String subjectPart, String attachmentPrefix) {
        // The chooser is the next activity the report started; null means no e-mail was opened.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertNotNull("no e-mail was opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT).contains(subjectPart));
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The last path segment is decoded because the file names contain spaces and parentheses,
        // which appear encoded in the Uri.
        assertTrue(attached.toString(), Uri.decode(attached.getLastPathSegment()).startsWith(attachmentPrefix));
        return send;
    }

    private static String today() {
        // Same yyyy-MM-dd pattern as the screen's date fields and the PDF rows, in the default
        // time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** Today at the given time. */
    private static java.util.Date todayAt(int hour, int minute) {
        // Seconds and milliseconds are zeroed so times print exactly, for example 09:00 for
        // todayAt(9, 0).
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, minute);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The one file in the reports folder whose name starts with prefix. */
    private static File report(Activity activity, String prefix) {
        // Only the prefix is matched, and the rest of the file name is not checked.
        File[] found = new File(((Data) activity.getApplication()).getReportsPath()).listFiles((d, n) -> n.startsWith(prefix));
        // listFiles returns null when the folder is missing; counting that as 0 fails with this
        // message instead of a NullPointerException.
        assertEquals("reports named " + prefix + "*", 1, found == null ? 0 : found.length);
        return found[0];
    }

    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1; each page's text is followed by a newline.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    @Test
    public void generalJournalWritesWorkbookAndShowsSummaryToEmail() throws Exception {
        documents();
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);

        File xls = report(report, "General Journal Report - Test Trading(IV) - ");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet general = book.getSheet("General");
        // jxl's getCell takes column then row, so column 3 holds the values and rows 4 to 22 are
        // the summary lines.
        assertEquals("2", general.getCell(3, 4).getContents());   // invoices
        assertEquals("1", general.getCell(3, 5).getContents());   // cash invoices
        assertEquals("1", general.getCell(3, 6).getContents());   // credit invoices
        assertEquals("1", general.getCell(3, 7).getContents());   // credit notes
        assertEquals("1", general.getCell(3, 8).getContents());   // payments
        assertEquals("4", general.getCell(3, 9).getContents());   // documents
        // The next four rows are all invoices 50, cash 20, credit 30 and credit notes 10.
        assertEquals("RM 50.00", general.getCell(3, 10).getContents());
        assertEquals("RM 20.00", general.getCell(3, 11).getContents());
        assertEquals("RM 30.00", general.getCell(3, 12).getContents());
        assertEquals("RM 10.00", general.getCell(3, 13).getContents());
        assertEquals("RM 10.00", general.getCell(3, 15).getContents()); // credit C.N.
        assertEquals("RM 40.00", general.getCell(3, 16).getContents()); // net sales
        assertEquals("RM 30.00", general.getCell(3, 17).getContents()); // payment received
        assertEquals("RM 50.00", general.getCell(3, 18).getContents()); // money collected 20 + 30
        assertEquals("RM -10.00", general.getCell(3, 22).getContents()); // credit 30 - 10 - 30
        Sheet invoices = book.getSheet("Invoices");
        assertEquals("INV1", invoices.getCell(2, 1).getContents());
        assertEquals("20.00", invoices.getCell(5, 1).getContents());
        // Items show as the product name followed by its unit in brackets.
        assertEquals("Apple Juice[PCS]", invoices.getCell(11, 1).getContents());
        assertEquals("INV2", invoices.getCell(2, 2).getContents());
        // Customers show as their code in brackets followed by the name.
        assertEquals("[CB]Beta Mart", invoices.getCell(9, 2).getContents());
        Sheet cn = book.getSheet("Credit Note");
        assertEquals("CN1", cn.getCell(2, 1).getContents());
        // Column 8 holds the invoice each credit note or payment refers to.
        assertEquals("INV1", cn.getCell(8, 1).getContents());
        Sheet pay = book.getSheet("Payment Receipt");
        assertEquals("PMT1", pay.getCell(2, 1).getContents());
        assertEquals("30.00", pay.getCell(3, 1).getContents());
        assertEquals("Cash", pay.getCell(4, 1).getContents());
        assertEquals("INV2", pay.getCell(8, 1).getContents());
        book.close();

        // function 103 is on, so the summary dialog shows; its e-mail button sends the workbook
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The summary text must include the net sales of 40.
        String summary = TestSupport.latestDialogText();
        assertTrue(summary, summary.contains("Number of Invoices : ") && summary.contains("RM 40.00"));
        ((Button) dialog.findViewById(R.id.email_custom_dialog)).performClick();
        Intent send = email(report, "General Journal Report", "General Journal Report - Test Trading(IV)");
        assertEquals("a@b.c", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void closingReportWritesTheSummaryFileItEmails() throws Exception {
        documents();
        ActivityReport report = open();
        // The closing report task is built and run directly, not through the screen, with the
        // report activity as its parent.
        Asyn_General_Closing_Report closing = new Asyn_General_Closing_Report();
        closing.setParentActivity(report);
        closing.setProgressDialog(new android.app.ProgressDialog(report));
        // The range covers the whole of today, so all four seeded documents fall inside it.
        closing.setStartingTime(todayAt(0, 0));
        closing.setEndTime(todayAt(23, 59));
        // Lets pending UI work finish before the task starts, and afterwards lets the task
        // complete.
        TestSupport.idle();
        closing.execute();
        TestSupport.idle();

        // The closing report is e-mailed with the same subject the journal uses when function 103
        // is off.
        email(report, "Journal Report from JPPos: IV", "Closing Report - Test Trading(IV) - ");
        Workbook book = Workbook.getWorkbook(report(report, "Closing Report - Test Trading(IV) - "));
        StringBuilder text = new StringBuilder();
        // Gathers column 0 of every row of the first sheet, one line per row.
        for (int row = 0; row < book.getSheet(0).getRows(); row++) {
            text.append(book.getSheet(0).getCell(0, row).getContents()).append('\n');
        }
        book.close();
        // Net sales of 40 is invoices 50 less the credit note 10.
        assertTrue(text.toString(), text.toString().contains("CLOSING REPORT") && text.toString().contains("Net Sales         :                    RM 40.00"));
    }

    @Test
    public void itemizedSalesWritesPdfAndEmailsIt() throws Exception {
        documents();
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_ITEMIZED_SALES_REPORT);

        String text = pdfText(report(report, "Detailed Item Sales Report - Test Trading(IV) - "));
        // Apple Juice: 2 sold on INV1 less 1 returned on CN1
        assertTrue(text, text.contains("1 Apple Juice P1 SR PCS 10.00 1 10.00 0.00 10.00"));
        // Banana Cake is 1 x 30.00 from INV2, with no return.
        assertTrue(text, text.contains("2 Banana Cake P2 SR PCS 30.00 1 30.00 0.00 30.00"));
        // Overall total 40 is Apple Juice's net 10 plus Banana Cake's 30.
        assertTrue(text, text.contains("OVERALL TOTAL : 40.00 0.00 40.00"));
        Intent send = email(report, "Detail Item Sales Report", "Detailed Item Sales Report - Test Trading(IV)");
        assertEquals("a@b.c", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void transactionHistoryWritesPdfAndEmailsIt() throws Exception {
        documents();
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_TRANSACTION_HISTORY_REPORT);

        String text = pdfText(report(report, "Transaction History Report - Test Trading(IV) - "));
        // INV1 is cash, so it is shown closed as a cash sale; ADMIN is the user name printed for
        // each document.
        assertTrue(text, text.contains("Inv. INV1 " + today() + " 09:00 ADMIN 20.00 0.00 20.00 Closed [Cash Sale] 20.00"));
        // INV2 is on credit and unpaid in the row, so it is shown open with 30-day terms.
        assertTrue(text, text.contains("Inv. INV2 " + today() + " 09:30 ADMIN 30.00 0.00 30.00 Open [Net 30 Days] 30.00"));
        assertTrue(text, text.contains("C.N. CN1 " + today() + " 10:00"));
        // Credit note amounts are printed in parentheses.
        assertTrue(text, text.contains("(10.00) (0.00) (10.00) Return Open [Net 30 Days] (10.00)"));
        assertTrue(text, text.contains("Pmt. PMT1 " + today() + " 10:30"));
        assertTrue(text, text.contains("CASH 30.00"));
        // The PDF text gives the three counts on consecutive lines.
        assertTrue(text, text.contains("Invoices(s) 2\nCredit Note(s) 1\nPayment(s) 1"));
        assertTrue(text, text.contains("Total Invoice(s) Amount : RM 50.00"));
        assertTrue(text, text.contains("Total Credit Note(s) Amount : RM 10.00"));
        // the closed cash invoice (20.00) and the payment (30.00)
        assertTrue(text, text.contains("Total Payment Collected : RM 50.00"));
        email(report, "Transaction History Report", "Transaction History Report - Test Trading(IV)");
    }

    @Test
    public void stockBalanceWritesPdfAndEmailsIt() throws Exception {
        documents();
        // P4 has no stock in, so its balance is printed as 0.
        Fixtures.product(ctx, "P4", "Date Syrup", "DEFAULT", "8.00", "");
        // One stock-in document SI1 brings 12, 7 and 4 units of P1, P2 and P3.
        Fixtures.stockIn(ctx, "SI1", new java.util.Date(), "P1", "Apple Juice", "12", "1.00");
        Fixtures.stockIn(ctx, "SI1", new java.util.Date(), "P2", "Banana Cake", "7", "1.00");
        Fixtures.stockIn(ctx, "SI1", new java.util.Date(), "P3", "Cherry Jam", "4", "1.00");
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_STOCK_BALANCE_REPORT);

        String text = pdfText(report(report, "Detailed Stock Balance Report - Test Trading(IV) - "));
        // the app's own sample product, then the four above: an odd count, the last alone on its row
        assertTrue(text, text.contains("1 Coca Light p_default Tin 0 2 Apple Juice P1 PCS 12"));
        // Two products per line, numbered in order.
        assertTrue(text, text.contains("3 Banana Cake P2 PCS 7 4 Cherry Jam P3 PCS 4"));
        assertTrue(text, text.contains("5 Date Syrup P4 PCS 0"));
        email(report, "Detail Stock Balance Report", "Detailed Stock Balance Report - Test Trading(IV)");
    }

    /** Taps the item of the picker's grid that shows name, as a person picks there. */
    private static void pick(android.app.Activity picker, int gridId, String name) {
        // The decor view is measured and laid out at 480 x 1600, so the grid creates child views
        // to search.
        android.view.View decor = picker.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        android.widget.GridView grid = picker.findViewById(gridId);
        // Only children the grid has created are searched; the adapter position is the first
        // visible position plus the child index.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), name)) {
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
                TestSupport.idle();
                return;
            }
        }
        // Reached only when no child shows the name.
        throw new AssertionError(name + " is not in the picker");
    }

    private static boolean shows(android.view.View view, String text) {
        // True when this TextView or any TextView inside a ViewGroup below it has exactly the
        // given text.
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void customerPickedWithResult5FiltersTheJournal() throws Exception {
        documents();
        ActivityReport report = open();
        ((android.widget.CheckBox) report.findViewById(R.id.checkBox_allCustomer)).setChecked(false);
        Activity_identify_customer picker = TestSupport.startNext(report, Activity_identify_customer.class);
        pick(picker, R.id.listView_identify_customer, "Beta Mart");
        // Delivers the picker's result back to the report screen.
        TestSupport.finishResult(report, picker);
        assertEquals("Beta Mart", ((TextView) report.findViewById(R.id.tv_customer)).getText().toString());

        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);
        Workbook book = Workbook.getWorkbook(report(report, "General Journal Report - "));
        Sheet general = book.getSheet("General");
        assertEquals("Customer", general.getCell(3, 1).getContents());
        assertEquals("Beta Mart", general.getCell(4, 1).getContents());
        assertEquals("1", general.getCell(3, 4).getContents());   // INV2 only
        // The credit note is Alpha's, so Beta's journal counts none.
        assertEquals("0", general.getCell(3, 7).getContents());   // CN1 is Alpha's
        assertEquals("1", general.getCell(3, 8).getContents());   // PMT1
        assertEquals("INV2", book.getSheet("Invoices").getCell(2, 1).getContents());
        book.close();

        // ticking "all" again drops the filter
        ((android.widget.CheckBox) report.findViewById(R.id.checkBox_allCustomer)).setChecked(true);
        // The customer label returns to its all-customers text.
        assertEquals("All Customers", ((TextView) report.findViewById(R.id.tv_customer)).getText().toString());
    }

    @Test
    public void productPickedWithResult6FiltersItemizedSales() throws Exception {
        documents();
        ActivityReport report = open();
        ((Spinner) report.findViewById(R.id.spiner_report_type)).setSelection(ActivityReport.TYPE_ITEMIZED_SALES_REPORT);
        TestSupport.idle();
        ((android.widget.CheckBox) report.findViewById(R.id.checkBox_allProduct)).setChecked(false);
        Activity_identify_product picker = TestSupport.startNext(report, Activity_identify_product.class);
        // The picker grid is searched for the product's name as it is displayed.
        pick(picker, R.id.product_list_view_identify, "Banana Cake");
        TestSupport.finishResult(report, picker);
        assertEquals("Banana Cake", ((TextView) report.findViewById(R.id.tv_product)).getText().toString());

        generate(report, ActivityReport.TYPE_ITEMIZED_SALES_REPORT);
        String text = pdfText(report(report, "Detailed Item Sales Report - "));
        assertTrue(text, text.contains("PRODUCT : Banana Cake"));
        assertTrue(text, text.contains("1 Banana Cake P2 SR PCS 30.00 1 30.00 0.00 30.00"));
        // Apple Juice is absent, so only the picked product was reported.
        assertFalse(text, text.contains("Apple Juice"));
        assertTrue(text, text.contains("OVERALL TOTAL : 30.00 0.00 30.00"));
    }

    @Test
    public void dateButtonsAndPickersSetTheRange() throws Exception {
        documents();
        // an invoice of 15 March 2020, outside today's range
        java.util.Calendar old = java.util.Calendar.getInstance();
        // The invoice time of 11:00:00 is printed as 11:00 in the PDF.
        old.set(2020, java.util.Calendar.MARCH, 15, 11, 0, 0);
        // 3 x 5.00 gives the invoice total of 15.00 checked below.
        Fixtures.invoice(ctx, "INV0", alpha, old.getTime(), "P3", "3", "5.00", "30 DAYS", false);
        ActivityReport report = open();
        TextView from = report.findViewById(R.id.tv_from), to = report.findViewById(R.id.tv_to);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Both ends of the range start at today.
        assertEquals(today(), from.getText().toString());
        assertEquals(today(), to.getText().toString());
        report.findViewById(R.id.buttonMonth).performClick();
        // Month moves the start to the first day of the current month.
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(c.getTime()), from.getText().toString());
        report.findViewById(R.id.buttonWeek).performClick();
        c = java.util.Calendar.getInstance();
        // Week moves the start to the Sunday of the current week as Calendar counts it in the
        // default locale.
        c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SUNDAY);
        assertEquals(day.format(c.getTime()), from.getText().toString());
        report.findViewById(R.id.buttonDay).performClick();
        assertEquals(today(), from.getText().toString());

        // Each date field opens a date picker, and pickDate answers it with 15 March 2020.
        from.performClick();
        TestSupport.pickDate(old);
        to.performClick();
        TestSupport.pickDate(old);
        assertEquals("2020-03-15", from.getText().toString());
        assertEquals("2020-03-15", to.getText().toString());
        generate(report, ActivityReport.TYPE_TRANSACTION_HISTORY_REPORT);
        String text = pdfText(report(report, "Transaction History Report - "));
        assertTrue(text, text.contains("FROM : 2020-03-15"));
        assertTrue(text, text.contains("Inv. INV0 2020-03-15 11:00 ADMIN 15.00 0.00 15.00"));
        // Today's INV1 is outside the chosen day, so it is left out.
        assertFalse(text, text.contains("INV1"));
        // Only INV0 falls on that day: one invoice, no credit notes and no payments.
        assertTrue(text, text.contains("Invoices(s) 1\nCredit Note(s) 0\nPayment(s) 0"));
    }

    @Test
    public void aPaymentAtMidnightIsInTodaysJournal() throws Exception {
        documents();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // An unpaid invoice from yesterday, which the midnight payment pays.
        Fixtures.invoice(ctx, "INV0", beta, yesterday.getTime(), "P3", "2", "5.00", "30 DAYS", false);
        // Paid at exactly 00:00 today, the start of today's range.
        Fixtures.payment(ctx, "PMT0", beta, todayAt(0, 0), "INV0", "10.00", "");
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);
        Workbook book = Workbook.getWorkbook(report(report, "General Journal Report - "));
        // Both PMT0 and PMT1 are counted, so a document at the range's first instant is inside it.
        assertEquals("2", book.getSheet("General").getCell(3, 8).getContents());   // PMT0 and PMT1
        book.close();
    }

    @Test
    public void eachReportTypeShowsOnlyItsInputs() {
        // No documents are needed; only the visibility of the inputs is checked.
        main = TestSupport.startMain();
        ActivityReport report = open();
        int[] ids = {R.id.customer_layout, R.id.productLayout, R.id.date_layout, R.id.show_dialog_layout};
        // Rows follow the spinner positions 0 to 3; columns follow ids: customer, product, date,
        // show-dialog switch.
        boolean[][] shown = {
                {true, false, true, true},     // general journal
                {true, true, true, false},     // itemized sales
                {true, false, true, false},    // transaction history
                {false, false, false, false}}; // stock balance
        Spinner type = report.findViewById(R.id.spiner_report_type);
        // Exactly four report types, one per row of the table.
        assertEquals(4, type.getCount());
        for (int t = 0; t < shown.length; t++) {
            type.setSelection(t);
            TestSupport.idle();
            for (int i = 0; i < ids.length; i++) {
                // The message names the type and view index that did not match.
                assertEquals("type " + t + " view " + i, shown[t][i],
                        report.findViewById(ids[i]).getVisibility() == android.view.View.VISIBLE);
            }
        }
    }

    @Test
    public void withoutFunction103TheJournalGoesStraightToEmail() throws Exception {
        documents();
        com.sydara.totemdynasty.myApp.DB.FunctionDAO functions = new com.sydara.totemdynasty.myApp.DB.FunctionDAO(ctx);
        // Turns function 103 off for this device's UUID, then reloads the application's function
        // list so the report screen sees the change.
        functions.setFunctionEnabled(((Data) main.getApplication()).getUUIDStr(), "103", false);
        functions.close();
        ((Data) main.getApplication()).loadFunctionList();
        ActivityReport report = open();
        android.widget.Switch showDialog = report.findViewById(R.id.sw_show_dialog);
        // The show-dialog switch is hidden and off.
        assertFalse(showDialog.isShown());
        assertFalse(showDialog.isChecked());

        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No custom summary dialog is left showing.
        assertFalse(dialog instanceof com.sydara.totemdynasty.CustomerViews.CustomeDialog && dialog.isShowing());
        Intent send = email(report, "Journal Report from JPPos: IV", "General Journal Report - Test Trading(IV)");
        // Without the dialog, the summary goes into the e-mail body.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Number of Invoices : "));
    }

    @Test
    public void reportErrorsAreToldByToast() {
        // the transaction history needs a company: without one (its screen left with Exit Anyway) it stops with the
        // file error
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddingMyCompany company = TestSupport.startNext(main, AddingMyCompany.class);
        company.onBackPressed();
        TestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ActivityReport report = open();
        generate(report, ActivityReport.TYPE_TRANSACTION_HISTORY_REPORT);
        assertEquals("Error : File generating error detected.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failed report starts no e-mail.
        assertEquals(null, shadowOf(report).getNextStartedActivity());

        // a credit note of a customer no longer on file stops the journal before any workbook
        documents();
        // A credit note for customer CX with no invoice reference; CX is then deleted, so the note
        // refers to a customer not on file.
        Fixtures.creditNote(ctx, "CN9", Fixtures.customer(ctx, "CX", "Gone Ltd", "DEFAULT", 3, "C.O.D."), todayAt(11, 0), "",
                "P1", "1", "10.00", "30 DAYS");
        com.sydara.totemdynasty.myApp.DB.CustomerDAO customers = new com.sydara.totemdynasty.myApp.DB.CustomerDAO(ctx);
        customers.deleteCustomerWithCode("CX");
        customers.close();
        report = open();
        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);
        assertEquals("Error : Excel file generating error detected. ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No .xls file may exist in the reports folder, so nothing was left written.
        File[] files = new File(((Data) main.getApplication()).getReportsPath()).listFiles((d, n) -> n.endsWith(".xls"));
        assertEquals(0, files == null ? 0 : files.length);
    }

    @Test
    public void aReportsFolderThatCannotBeMadeIsToldByToast() throws Exception {
        documents();
        ActivityReport report = open();
        // the app's folder was removed meanwhile, so the reports folder inside it cannot be made again
        File app = new File(((Data) main.getApplication()).getReportsPath()).getParentFile();
        try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(app.toPath())) {
            // Paths are sorted in reverse order so each folder's contents are deleted before the
            // folder itself; the stream is closed by try-with-resources.
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        generate(report, ActivityReport.TYPE_GENERAL_JOURNAL_REPORT);
        assertEquals("Error : File generating error detected.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The stock balance report fails in the same way, with the same toast.
        generate(report, ActivityReport.TYPE_STOCK_BALANCE_REPORT);
        assertEquals("Error : File generating error detected.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed even when the report fails.
        assertFalse("the progress dialog is left showing", ShadowDialog.getLatestDialog().isShowing());
    }
}
