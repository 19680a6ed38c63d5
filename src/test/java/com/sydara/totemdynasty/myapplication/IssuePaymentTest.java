/*
 * Issues payment receipts from the main screen and checks what they store. Setup comes from
 * InvoiceTestData.paymentInput: invoice IV-A-1 of 5 x 10.00 = 50.00 and credit note CN-A-1 of 2 x
 * 10.00 = 20.00, both for C001. Tests pick documents through the app's own pickers, then read the
 * PAYMENT, BILL and CREDIT_NAME tables, the customer's credit and the sync rows. They also read
 * the files written next to the payment PDF path: a PDF per receipt and one XLS workbook for the
 * day that each receipt appends to. The last test covers a customer card scanned as a QR code.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** A payment receipt issued from the main screen for an invoice less a credit note. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssuePaymentTest {

    @Test
    public void creditNotePickerReturnsTheCustomersOpenCreditNotes() {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.paymentInput(main);
        Customer b = Fixtures.customer(main, "C002", "Beta Sdn Bhd", "DEFAULT", 2, "C.O.D.");
        // CN-A-2 belongs to C001 but has a cash term, and CN-B-1 belongs to another customer. The
        // picker must leave both out and offer only CN-A-1.
        Fixtures.creditNote(main, "CN-A-2", a, new Date(), "IV-A-1", "P001", "1", "10.00", "C.O.D.");
        Fixtures.creditNote(main, "CN-B-1", b, new Date(), "IV-B-1", "P001", "1", "10.00", "30 DAYS");

        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        InvoiceTestData.chooseCustomer(pay, R.id.search_customer, "C001");
        Activity_CN_Identify picker = InvoiceTestData.addDocuments(pay, R.id.add_cn, Activity_CN_Identify.class, "CN-A-1");
        // only the customer's open credit note was offered
        android.widget.ListView list = picker.findViewById(R.id.list_view_invoice_identify);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("20.00", ((TextView) picker.findViewById(R.id.total)).getText().toString());

        LinearLayout rows = pay.findViewById(R.id.invoice_list_layout);
        assertEquals(1, rows.getChildCount());
        assertEquals("CN-A-1", ((TextView) rows.getChildAt(0).findViewById(R.id.et_invoice_no)).getText().toString());
        // A payment holding only the 20.00 credit note totals -20.00, because credit notes count
        // against the amount.
        assertEquals("-20.00", ((TextView) pay.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void issuingStoresPaymentUpdatesDocumentsCreditAndWritesFiles() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.paymentInput(main);
        // The payments folder is the parent of the payment PDF path; PDFs go in its Pdf subfolder
        // and the day's XLS goes in the folder itself.
        File payments = new File(((Data) main.getApplication()).getPaymentPDFPath()).getParentFile();

        String no = InvoiceTestData.issuePayment(main);

        List<String[]> rows = Fixtures.rows(main, "SELECT P_INVOICE_NO, P_DOC_TYPE, P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE, P_CASH_AMOUNT, P_STATUS FROM PAYMENT WHERE P_NO = ? ORDER BY P_DOC_TYPE", no);
        // Ordering by document type puts the invoice row first; each row carries its own
        // document's amount, 50.00 and 20.00.
        assertEquals(2, rows.size());
        assertEquals("IV-A-1", rows.get(0)[0]);
        assertEquals(50.0, Double.parseDouble(rows.get(0)[2]), 0.001);
        assertEquals("CN-A-1", rows.get(1)[0]);
        assertEquals(20.0, Double.parseDouble(rows.get(1)[2]), 0.001);
        // Cash is 50.00 - 20.00 = 30.00, stored on the invoice row.
        assertEquals(30.0, Double.parseDouble(rows.get(0)[3]), 0.001);
        // both documents closed with what was paid on them
        assertEquals(50.0, Double.parseDouble(Fixtures.one(main, "SELECT PAID FROM BILL WHERE billNo = 'IV-A-1'")), 0.001);
        assertEquals("2", Fixtures.one(main, "SELECT STATUS FROM BILL WHERE billNo = 'IV-A-1'"));
        assertEquals(20.0, Double.parseDouble(Fixtures.one(main, "SELECT CN_PAID_AMT FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'")), 0.001);
        assertEquals("2", Fixtures.one(main, "SELECT STATUS FROM CREDIT_NAME WHERE CN_No = 'CN-A-1'"));
        // the customer's credit: +50.00 paid on the invoice, -20.00 on the credit note
        CustomerDAO customers = new CustomerDAO(main);
        assertEquals(30.0, customers.getCustomerWithCode("C001").getCcredit(), 0.001);
        customers.close();
        // sync: the receipt and one difference per document
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1201 AND SYN_CODE_REF = ?", no));
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1005 AND SYN_CODE_REF = 'IV-A-1'"));
        assertEquals("1", Fixtures.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1105 AND SYN_CODE_REF = 'CN-A-1'"));
        // payment PDF, the day's payment XLS and the receipt
        assertEquals(1, new File(payments, "Pdf").listFiles((d, n) -> n.endsWith(no + ".pdf")).length);
        assertEquals(1, payments.listFiles((d, n) -> n.startsWith("PaymentA") && n.endsWith(".xls")).length);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
    }

    @Test
    public void secondReceiptOfTheDayIsAppendedUnderTheTitlesWithTheCreditNoteNegative() throws Exception {
        MainActivity main = TestSupport.startMain();
        Customer a = InvoiceTestData.paymentInput(main);
        File payments = new File(((Data) main.getApplication()).getPaymentPDFPath()).getParentFile();
        InvoiceTestData.issuePayment(main);
        Fixtures.invoice(main, "IV-A-2", a, new Date(), "P001", "3", "10.00", "C.O.D.", false);
        Fixtures.creditNote(main, "CN-A-2", a, new Date(), "IV-A-2", "P001", "1", "10.00", "30 DAYS");

        String no = InvoiceTestData.issuePayment(main, "IV-A-2", "CN-A-2");

        // Both receipts go into the same workbook, so the first matching file is the only one.
        Workbook book = Workbook.getWorkbook(payments.listFiles((d, n) -> n.startsWith("PaymentA") && n.endsWith(".xls"))[0]);
        Sheet sheet = book.getSheet(0);
        // One title row plus two rows per receipt: rows 1 and 2 hold the first receipt, and rows 3
        // and 4 the second.
        assertEquals(5, sheet.getRows());
        assertEquals(no, sheet.getCell(1, 3).getContents());
        assertEquals("INV", sheet.getCell(5, 3).getContents());
        assertEquals("IV-A-2", sheet.getCell(6, 3).getContents());
        // IV-A-2 is 3 x 10.00 = 30.00.
        assertEquals(30.0, Double.parseDouble(sheet.getCell(8, 3).getContents()), 0.001);
        assertEquals("YES", sheet.getCell(9, 3).getContents());
        assertEquals("Valid", sheet.getCell(10, 3).getContents());
        assertEquals("Cash", sheet.getCell(11, 3).getContents());
        assertEquals("CN", sheet.getCell(5, 4).getContents());
        // CN-A-2 is 1 x 10.00, written as -10.00 because a credit note reduces the receipt.
        assertEquals(-10.0, Double.parseDouble(sheet.getCell(8, 4).getContents()), 0.001);
        book.close();
    }

    @Test
    public void scanningAnotherCustomersCardStoresThatCustomersBranch() throws Exception {
        MainActivity main = TestSupport.startMain();
        Fixtures.currentCompany(main, "HQ", "A", 0);
        Fixtures.customer(main, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.", "NORTH");
        Customer b = Fixtures.customer(main, "C002", "Beta Sdn Bhd", "DEFAULT", 2, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        Fixtures.invoice(main, "IV-B-1", b, new Date(), "P001", "2", "10.00", "C.O.D.", false);

        ActivityIssuePayment pay = TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        InvoiceTestData.chooseCustomer(pay, R.id.search_customer, "C001");
        TestSupport.click(pay.findViewById(R.id.branch_layout));
        // NORTH is the branch of C001, chosen before the card is scanned.
        TestSupport.pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), "NORTH");
        TestSupport.click(pay.findViewById(R.id.ib_scan_customer));
        BarcodeScanDialog scan = (BarcodeScanDialog) ShadowDialog.getLatestDialog();
        // The QR payload names customer C002, so confirming the scan switches the receipt to C002.
        BarcodeScanTest.showToCamera(scan, BarcodeFormat.QR_CODE, "SYDARA 2024@#CUSTOMER@#C002");
        TestSupport.click(scan.findViewById(R.id.button_confirm));
        InvoiceTestData.addDocuments(pay, R.id.add_invoice, Activity_Invoice_Identify.class, "IV-B-1");
        String no = ((TextView) pay.findViewById(R.id.rec_no)).getText().toString();
        TestSupport.click(pay.findViewById(R.id.issue_payment_layout));
        TestSupport.confirmDialog();

        // The stored branch is BILLING and not the NORTH chosen for C001, so switching customers
        // by scan drops the earlier branch choice.
        assertEquals("BILLING", Fixtures.one(main, "SELECT TRANS_CUSTOMER_BRANCH_CODE FROM PAYMENT WHERE P_NO = ?", no));
    }
}
