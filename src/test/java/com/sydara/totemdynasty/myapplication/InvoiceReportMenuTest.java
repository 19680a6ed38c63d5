/*
 * Runs each menu job of BillReport2, the invoice report, on invoices issued through
 * InvoiceTestData or written straight through BillDAO. The jobs are the product sales report, the
 * Export pop-up's summary and sales journal, stock adjustment, moving the shown invoices to
 * another customer, rounding repair and the duplicate check. Reports shown as a CustomeDialog are
 * read and dismissed by receiptText, and Export items are chosen through exportMenu. The sales
 * journal is checked both in the mail intent it starts and in the jxl workbook it writes. Database
 * queries through Fixtures confirm the customer moves, credit changes and rounding repairs.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BillDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

/** The invoice report's menu jobs, run on the invoices it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceReportMenuTest {

    /**
     * Reads the text of the latest dialog, which must be a CustomeDialog, and dismisses the dialog
     * before returning, so it does not stay open under the next menu job.
     */
    private static String receiptText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CustomeDialog);
        String text = TestSupport.latestDialogText();
        dialog.dismiss();
        return text;
    }

    /** Picks {@code item} from the pop-up that the Export action opens. */
    private static void exportMenu(BillReport2 report, String item) {
        // The Export action shows a PopupWindow and not a dialog, so the test reaches it through
        // the application shadow's latest pop-up. The item is then picked from the first ListView
        // inside it.
        TestSupport.menu(report, R.id.export_sale_journal);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TestSupport.pick(TestSupport.firstView(popup.getContentView(), ListView.class), item);
    }

    @Test
    public void productSalesSummaryJournalAndStockAdjustmentFromTheMenu() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        String first = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "3");
        // The two invoices sell 3 and 2 widgets, the totals the reports below are checked against.
        String second = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);

        TestSupport.menu(report, R.id.print_report_bill);
        String sales = receiptText();
        // The product sales report sums both invoices into 5 widgets, with the figures shown as
        // "[5][-5][0]", and counts 2 bills.
        assertTrue(sales, sales.contains("Product Sales Report") && sales.contains("Widget") && sales.contains("[5][-5][0]")
                && sales.contains("2 Bill(s)"));

        exportMenu(report, "Summary report");
        String summary = receiptText();
        // Worked number: 30.00 + 20.00 from the two invoices gives the 50.00 in the summary
        // report.
        assertTrue(summary, summary.contains("SUMMARY REPORT") && summary.contains("50.00"));

        exportMenu(report, "Sales journal");
        // The sales journal starts a chooser, and the mail intent is wrapped in its EXTRA_INTENT.
        // The mail goes to the company's email address.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Data data = (Data) report.getApplication();
        assertEquals(data.getMyCompany().getEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File[] journals = new File(data.getAccountingfilePath()).listFiles((d, n) -> n.startsWith("SalesJournal") && n.endsWith(".xls"));
        assertEquals(1, journals.length);
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached URI must end with the journal's URL-encoded file name, so the mail carries
        // the one .xls file just written.
        assertTrue(String.valueOf(attached), attached.toString().endsWith(Uri.encode(journals[0].getName())));
        try {
            jxl.Sheet sheet = jxl.Workbook.getWorkbook(journals[0]).getSheet(0);
            // jxl's getCell takes column then row, so the "Doc No" header sits in column 1 of row
            // 1.
            assertEquals("Doc No", sheet.getCell(1, 1).getContents());
            java.util.Set<String> docs = new java.util.HashSet<>();
            // Data rows start at row 2. Collecting column 1 into a set means both bill numbers
            // must be there and no other number, whatever the number of lines each bill has.
            for (int row = 2; row < sheet.getRows(); row++) docs.add(sheet.getCell(1, row).getContents());
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(first, second)), docs);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        // The stock adjustment item must start Load_Product_Stock.
        TestSupport.menu(report, R.id.stock_adjustment);
        TestSupport.startNext(report, Load_Product_Stock.class);
    }

    @Test
    public void anInclusiveLineIsTaxedAtItsOwnRateInTheSalesJournal() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        // 10.60 with 6% tax included, issued when SR was 6%; SR is 0% now
        BillDAO dao = new BillDAO(main);
        String now = StrProcess.sdfDateTime_Min.format(new Date());
        // A one-line invoice GST1 of 10.60, with 10.00 before tax and 0.60 tax at a rate of 0.06,
        // is written straight through BillDAO, bypassing the invoice screens.
        dao.createBill("GST1", new Date(), "1", "1", "1", "10.60", "SR", now, now, "0", "0", "10.60", "INVOICE",
                "", "", new BigDecimal("10.00"), new BigDecimal("0.60"), new BigDecimal("10.60"), 1, 0, BigDecimal.ZERO,
                "C.O.D.", 1, "C001", "P001", "U", "U", new String[]{"0", ""}, 1, "PCS", BigDecimal.ONE, 1, 0,
                new BigDecimal("0.06"), 1, "Test Trading", "IV", false, new Date(), "TC", "", "BILLING", "", 0, "",
                "BILLING", false);
        dao.close();
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        exportMenu(report, "Sales journal");
        Data data = (Data) report.getApplication();
        File[] journals = new File(data.getAccountingfilePath()).listFiles((d, n) -> n.startsWith("SalesJournal") && n.endsWith(".xls"));
        try {
            jxl.Sheet sheet = jxl.Workbook.getWorkbook(journals[0]).getSheet(0);
            assertEquals("GST1", sheet.getCell(1, 2).getContents());
            // Worked number: 10.60 / 1.06 = 10.00 goes in column 5 and 0.60 tax in column 6. These
            // come from the line's own 6% rate and not from SR's current rate.
            assertEquals(10.0, ((jxl.NumberCell) sheet.getCell(5, 2)).getValue(), 0.001);
            assertEquals(0.6, ((jxl.NumberCell) sheet.getCell(6, 2)).getValue(), 0.001);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSalesJournalThatCannotBeCreatedIsReportedAndNotEmailed() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV/", 0); // the prefix names a folder that is not there
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        exportMenu(report, "Sales journal");
        // No activity is started, so no mail chooser opens, and an error toast is shown instead.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    /** Opens the customer change from the menu and (2/4) searches the customer by name and selects it. */
    private static void selectNewCustomer(BillReport2 report, String name) {
        // The customer change is guarded by a password dialog, answered here with the fixture's
        // master password.
        TestSupport.menu(report, R.id.change_customer_code);
        TestSupport.answerDialog(Fixtures.masterPassword());
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        // The name is typed into the select dialog's first EditText, and its first Button runs the
        // search. The confirmation that follows selects the found customer.
        TestSupport.firstView(shadowOf(select).getView(), EditText.class).setText(name);
        TestSupport.firstView(shadowOf(select).getView(), Button.class).performClick();
        TestSupport.confirmDialog();
    }

    @Test
    public void shownInvoicesMoveToAnotherCustomerWithTheirCredit() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.customer(main, "C002", "Beta Credit", "DEFAULT", 2, "30 DAYS");
        Fixtures.customer(main, "C003", "Gamma Stores", "DEFAULT", 3, "30 DAYS");
        String no = InvoiceTestData.issueInvoice(main, "Beta Credit", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);

        selectNewCustomer(report, "Gamma");
        // (3/4) confirmation, then the related entries found
        TestSupport.confirmDialog();
        // After the first confirmation a second dialog, titled "Confirm Entries Updating", asks
        // before the related entries are changed.
        assertEquals("Confirm Entries Updating", TestSupport.latestDialogTitle());
        TestSupport.confirmDialog();

        assertEquals("C003", Fixtures.one(report, "SELECT DISTINCT BILL_CUSTOMER_CODE FROM BILL WHERE billNo = ?", no));
        // Worked number: the 20.00 invoice leaves C002, so C002's credit goes from -20 back to 0
        // and C003's goes from 0 to -20.
        assertEquals(0.0, Double.parseDouble(Fixtures.one(report, "SELECT ccredit FROM customer WHERE ccode = 'C002'")), 0.001);
        assertEquals(-20.0, Double.parseDouble(Fixtures.one(report, "SELECT ccredit FROM customer WHERE ccode = 'C003'")), 0.001);
    }

    @Test
    public void theCustomerChangeIsCancelledAtItsConfirmation() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.customer(main, "C003", "Gamma Stores", "DEFAULT", 3, "30 DAYS");
        String no = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);

        selectNewCustomer(report, "Gamma");
        // (3/4) the confirmation is cancelled
        assertEquals("Cancel", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        TestSupport.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);

        // After the cancel the invoice still belongs to C001, so nothing is written before the
        // confirmation.
        assertEquals("C001", Fixtures.one(report, "SELECT DISTINCT BILL_CUSTOMER_CODE FROM BILL WHERE billNo = ?", no));
    }

    @Test
    public void roundingIsFixedOnAPaidInvoiceAndBrokenInvoicesAreReported() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.customer(main, "C002", "Beta Credit", "DEFAULT", 2, "30 DAYS");
        String no = InvoiceTestData.issueInvoice(main, "Beta Credit", "Widget", "2");
        // a stored total 0.02 off its lines, as an older version rounded it, and then paid in full
        BillDAO dao = new BillDAO(main);
        dao.updateTotalPriceInformation(no, "C002", new BigDecimal("20.02"), BigDecimal.ZERO, new BigDecimal("20.02"));
        dao.close();
        // The invoice is paid through ActivityIssuePayment: the customer is picked by code, the
        // invoice is added through Activity_Invoice_Identify, and the payment is issued and
        // confirmed. The activity is then finished.
        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        InvoiceTestData.chooseCustomer(pay, R.id.search_customer, "C002");
        InvoiceTestData.addDocuments(pay, R.id.add_invoice, Activity_Invoice_Identify.class, no);
        TestSupport.click(pay.findViewById(R.id.issue_payment_layout));
        TestSupport.confirmDialog();
        pay.finish();
        // Once paid in full the bill's STATUS is "2" on every one of its rows, which is why the
        // query uses DISTINCT.
        assertEquals("2", Fixtures.one(main, "SELECT DISTINCT STATUS FROM BILL WHERE billNo = ?", no));
        // an invoice whose lines do not match its item count
        dao = new BillDAO(main);
        String now = StrProcess.sdfDateTime_Min.format(new Date());
        dao.createBill("OLD1", new Date(), "1", "1", "1", "10.00", "* NO TAX", now, now, "0", "0", "10.00", "INVOICE",
                "", "", BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, 2, 0, BigDecimal.ZERO, "C.O.D.", 0, "C002",
                "P001", "U", "U", new String[]{"0", ""}, 0, "PCS", BigDecimal.ONE, 1, 0, BigDecimal.ZERO, 0,
                "Test Trading", "IV", false, new Date(), "TC", "", "BILLING", "", 0, "", "BILLING", false);
        dao.close();
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);

        TestSupport.menu(report, R.id.fix_rounding_adjustment);
        // Only the invoice stored at 20.02 is counted as fixed. Its net total goes back to 2 ×
        // 10.00 = 20.00.
        assertEquals("Successfully fixed 1 invoices", ShadowToast.getTextOfLatestToast());
        assertEquals(20.0, Double.parseDouble(Fixtures.one(main, "SELECT BILL_NET_TOTAL FROM BILL WHERE billNo = ?", no)), 0.001);
        // the payment that closed it now carries the fixed amount
        String[] paid = Fixtures.rows(main, "SELECT P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE, P_CASH_AMOUNT, P_ORIGINAL_NET_TOTAL FROM PAYMENT WHERE P_INVOICE_NO = ?", no).get(0);
        // The repair also changes the payment that closed the invoice: the amount for this
        // invoice, the cash amount and the original net total all drop from 20.02 to 20.00.
        assertEquals(20.0, Double.parseDouble(paid[0]), 0.001);
        assertEquals(20.0, Double.parseDouble(paid[1]), 0.001);
        assertEquals(20.0, Double.parseDouble(paid[2]), 0.001);

        TestSupport.menu(report, R.id.check_duplicated);
        // The duplicate check reports its findings in a dialog with this title.
        assertEquals("Found Duplicated Invoices!", TestSupport.latestDialogTitle());
        String message = TestSupport.latestDialogMessage();
        // OLD1 is listed as 1 error of the kind "Item Number Mismatch", because its item count
        // does not match its lines.
        assertTrue(message, message.contains("There are 1 Errors") && message.contains("OLD1") && message.contains("Item Number Mismatch"));
    }
}
