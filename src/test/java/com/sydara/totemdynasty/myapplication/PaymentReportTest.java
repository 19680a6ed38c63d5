/*
 * Tests the payment report list, its filters and its XLS export, and the payment check screen
 * where a payment is cancelled with a password. Most tests seed a payable customer with
 * paymentInput, issue one payment through issuePayment and open the report from the main screen.
 * checkPayment adds the step of picking that payment to reach the check screen. The cancellation
 * tests then read the BILL, CREDIT_NAME and PAYMENT tables and the day's payment XLS. In that
 * sheet, the rows for each payment's documents start at row 1 and follow the order in which the
 * payments were written.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

/** The payment report and the payment check screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentReportTest {

    /** The payment check screen of payment {@code no}, picked from the payment report. */
    private static Activity_Check_Payment checkPayment(MainActivity main, String no) {
        Activity_Payment_Report report = TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        // Rows are picked by the text they show, here the payment number.
        TestSupport.pick((GridView) report.findViewById(R.id.list_view_payment_report), no);
        return TestSupport.startNext(report, Activity_Check_Payment.class);
    }

    @Test
    public void reportListsFiltersExportsAndOpensPayments() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        // The payment XLS files live in the parent folder of the payment PDF path, and the report
        // export goes into its "Report" subfolder.
        File payments = new File(((Data) main.getApplication()).getPaymentPDFPath()).getParentFile();
        // issuePayment returns the new payment's number, which is used later to find its row.
        String no = InvoiceTestData.issuePayment(main);

        Activity_Payment_Report report = TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        GridView list = report.findViewById(R.id.list_view_payment_report);
        assertEquals(1, list.getAdapter().getCount());
        // The total bar shows the sum of the listed payments; with one payment it is that
        // payment's 30.00.
        assertEquals("30.00", ((TextView) report.findViewById(R.id.total)).getText().toString());
        // Forces a layout pass before the two assertTextsApart checks, which look at the total bar
        // and the first list row.
        TestSupport.layout(report);
        TestSupport.assertTextsApart((ViewGroup) report.findViewById(R.id.total).getParent());
        TestSupport.assertTextsApart((ViewGroup) list.getChildAt(0));
        ((EditText) report.findViewById(R.id.payment_no)).setText("NO-SUCH");
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) report.findViewById(R.id.payment_no)).setText("");
        assertEquals(1, list.getAdapter().getCount());

        // the payment report XLS, e-mailed to the company
        TestSupport.menu(report, R.id.export_payment_report);
        File[] xls = new File(payments, "Report").listFiles((d, n) -> n.startsWith("Payment Report") && n.endsWith(".xls"));
        assertEquals(1, xls.length);
        // After writing the file, the export starts a chooser intent for sending it.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Selecting the row opens the check screen for that payment, whose receipt number field
        // must show the same number.
        TestSupport.pick(list, no);
        Activity_Check_Payment check = TestSupport.startNext(report, Activity_Check_Payment.class);
        assertEquals(no, ((TextView) check.findViewById(R.id.rec_no)).getText().toString());
    }

    @Test
    public void aReportThatCannotBeCreatedIsReportedAndNotEmailed() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV/", 0); // the prefix names a folder that is not there
        Activity_Payment_Report report = TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        TestSupport.menu(report, R.id.export_payment_report);
        // A failed export must start no activity and must show a toast beginning "Error". The
        // toast text also serves as the assertion message.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void longPressOnTheDayButtonKeepsTheEndDateAndItsPayments() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        InvoiceTestData.issuePayment(main);

        Activity_Payment_Report report = TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        // The looper is idled after the long press so posted work finishes. Today's payment must
        // still be listed with its 30.00 total.
        report.findViewById(R.id.bt_today).performLongClick();
        TestSupport.idle();
        assertEquals(1, ((GridView) report.findViewById(R.id.list_view_payment_report)).getAdapter().getCount());
        assertEquals("30.00", ((TextView) report.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void statusFilterListsOnlyThePaymentsOfTheChosenStatus() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        InvoiceTestData.issuePayment(main);

        Activity_Payment_Report report = TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        GridView list = report.findViewById(R.id.list_view_payment_report);
        // The view model is driven directly. Status 2 alone hides the issued payment, and turning
        // on the unpaid flag with the same status lists it again.
        report.model.setSelectedStatus(2);
        report.model.filter();
        assertEquals(0, list.getAdapter().getCount());
        report.model.setUnPaied(true);
        report.model.filter();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void cancellingLeavesAnotherCompanysDocumentsOfTheSameNumbersAlone() {
        MainActivity main = TestSupport.startMain();
        // The customer returned here is reused to give company BR documents with the same numbers
        // for the same customer.
        Customer a = InvoiceTestData.paymentInput(main);
        // company BR holds a settled IV-A-1 and CN-A-1 of its own
        Fixtures.currentCompany(main, "BR", "A", 0);
        // BR's invoice is five units at 10.00 and the trailing true marks it settled, so its PAID
        // of 50 is checked after the cancel.
        Fixtures.invoice(main, "IV-A-1", a, new Date(), "P001", "5", "10.00", "C.O.D.", true);
        Fixtures.creditNote(main, "CN-A-1", a, new Date(), "IV-A-1", "P001", "2", "10.00", "C.O.D.");
        // HQ is made current again before the payment is issued, so the payment belongs to HQ's
        // documents.
        Fixtures.currentCompany(main, "HQ", "A", 0);
        String no = InvoiceTestData.issuePayment(main);

        Activity_Check_Payment check = checkPayment(main, no);
        TestSupport.menu(check, R.id.cancel_payment);
        // answerDialog types the password into the cancel dialog and confirms it.
        TestSupport.answerDialog("888888");
        assertEquals("Cancelled", ((TextView) check.findViewById(R.id.payment_status)).getText().toString());

        // Only HQ's IV-A-1 goes back to 0 paid. BR's invoice keeps 50 paid and status 0, and BR's
        // credit note keeps status 0, so the cancel matches on company code as well as document
        // number.
        assertEquals(0.0, Double.parseDouble(Fixtures.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1' AND BILL_FROM_COMPANY_CODE = 'HQ'")), 0.001);
        assertEquals(50.0, Double.parseDouble(Fixtures.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1' AND BILL_FROM_COMPANY_CODE = 'BR'")), 0.001);
        assertEquals("0", Fixtures.one(main, "SELECT STATUS FROM BILL WHERE billNo = 'IV-A-1' AND BILL_FROM_COMPANY_CODE = 'BR'"));
        assertEquals("0", Fixtures.one(main, "SELECT STATUS FROM CREDIT_NAME WHERE CN_No = 'CN-A-1' AND CN_FROM_COMPANY_CODE = 'BR'"));
    }

    @Test
    public void cancellingWithThePasswordTakesThePaymentBackOffTheDocuments() throws Exception {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        File payments = new File(((Data) main.getApplication()).getPaymentPDFPath()).getParentFile();
        String no = InvoiceTestData.issuePayment(main);

        Activity_Check_Payment check = checkPayment(main, no);
        TextView status = check.findViewById(R.id.payment_status);
        assertEquals("Valid", status.getText().toString());
        assertEquals("30.00", ((TextView) check.findViewById(R.id.total_amount)).getText().toString());

        TestSupport.menu(check, R.id.check_payment);
        // The check menu item shows the receipt dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);

        TestSupport.menu(check, R.id.cancel_payment);
        // A wrong password leaves the status Valid, and only the second attempt cancels.
        TestSupport.answerDialog("1111");
        assertEquals("Valid", status.getText().toString());
        TestSupport.menu(check, R.id.cancel_payment);
        TestSupport.answerDialog("888888");
        assertEquals("Cancelled", status.getText().toString());

        // DISTINCT collapses the payment's per-document rows, so a single "0" means every row of
        // the payment has status 0.
        assertEquals("0", Fixtures.one(main, "SELECT DISTINCT P_STATUS FROM PAYMENT WHERE P_NO = ?", no));
        assertEquals(0.0, Double.parseDouble(Fixtures.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1'")), 0.001);
        assertEquals(0.0, Double.parseDouble(Fixtures.one(main, "SELECT CN_PAID_AMT FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'")), 0.001);
        assertEquals("1", Fixtures.one(main, "SELECT STATUS FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'"));
        CustomerDAO customers = new CustomerDAO(main);
        // A separate CustomerDAO is opened for the lookup and closed right after it; after the
        // cancel, customer C001 must show no credit.
        assertEquals(0.0, customers.getCustomerWithCode("C001").getCcredit(), 0.001);
        customers.close();
        // the day's payment XLS shows the payment cancelled, its documents kept
        File[] xls = payments.listFiles((d, n) -> n.startsWith("PaymentA") && n.endsWith(".xls"));
        assertEquals(1, xls.length);
        Workbook book = Workbook.getWorkbook(xls[0]);
        Sheet sheet = book.getSheet(0);
        // Three rows: row 0, then row 1 for the invoice and row 2 for the credit note.
        assertEquals(3, sheet.getRows());
        // Columns read here: 1 payment number, 6 document number, 8 amount, 9 the YES flag, 10
        // status. The next test also reads column 11 for the method.
        assertEquals(no, sheet.getCell(1, 1).getContents());
        assertEquals("Cancelled", sheet.getCell(10, 1).getContents());
        assertEquals("IV-A-1", sheet.getCell(6, 1).getContents());
        assertEquals(50.0, Double.parseDouble(sheet.getCell(8, 1).getContents()), 0.001);
        assertEquals("YES", sheet.getCell(9, 1).getContents());
        assertEquals("CN-A-1", sheet.getCell(6, 2).getContents());
        book.close();
    }

    @Test
    public void cancellingTheDaysSecondPaymentWritesItBelowTheFirst() throws Exception {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.paymentInput(main);
        File payments = new File(((Data) main.getApplication()).getPaymentPDFPath()).getParentFile();
        String first = InvoiceTestData.issuePayment(main);
        // The second pair is an invoice of three units at 10.00 and a credit note of one unit,
        // which this issuePayment overload names explicitly.
        Fixtures.invoice(main, "IV-A-2", a, new Date(), "P001", "3", "10.00", "C.O.D.", false);
        Fixtures.creditNote(main, "CN-A-2", a, new Date(), "IV-A-2", "P001", "1", "10.00", "30 DAYS");
        String second = InvoiceTestData.issuePayment(main, "IV-A-2", "CN-A-2");

        Activity_Check_Payment check = checkPayment(main, second);
        TestSupport.menu(check, R.id.cancel_payment);
        TestSupport.answerDialog("888888");

        // the first payment's rows are copied as they were, the second's follow them, cancelled
        Workbook book = Workbook.getWorkbook(payments.listFiles((d, n) -> n.startsWith("PaymentA") && n.endsWith(".xls"))[0]);
        Sheet sheet = book.getSheet(0);
        // Five rows: the first payment stays Valid in rows 1 and 2, and the cancelled second
        // payment follows in rows 3 and 4. Writing the cancellation therefore keeps the day's
        // earlier rows.
        assertEquals(5, sheet.getRows());
        assertEquals(first, sheet.getCell(1, 1).getContents());
        assertEquals("Valid", sheet.getCell(10, 1).getContents());
        assertEquals("Cash", sheet.getCell(11, 1).getContents());
        assertEquals("CN-A-1", sheet.getCell(6, 2).getContents());
        assertEquals(second, sheet.getCell(1, 3).getContents());
        assertEquals("Cancelled", sheet.getCell(10, 3).getContents());
        assertEquals("CN-A-2", sheet.getCell(6, 4).getContents());
        // The credit-note row is written as a negative amount: one unit at 10.00 gives -10.
        assertEquals(-10.0, Double.parseDouble(sheet.getCell(8, 4).getContents()), 0.001);
        book.close();
    }
}
