/*
 * Runs the classic invoice screen, ActivityAddNewBill, from start to finish. Each test opens it
 * from the main screen's new-invoice item, picks a customer and adds product rows. It saves
 * through PaymentDialog's pay button, then checks the stored BILL rows, stock, sync records, text
 * and PDF files and the receipt dialog that follows. Totals are read from the screen before
 * saving, because the tests check them against the stored net total. Company, customer and product
 * rows come from the Fixtures and InvoiceTestData helpers. The last test first writes invoice
 * settings through SystemDAO, so they hold before the screen opens.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Adding_Bill;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.model.BasicData.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceNewClassicTest {

    @Test
    public void cashInvoiceIsIssuedFromTheMainScreen() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();

        // InvoiceTestData.mainWithAlphaTradingAndWidget has set invoice mode 0, so the new-invoice
        // item opens the classic screen here and not the POS one.
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");
        // Picking the customer by name fills in its code, C001, which is later stored as
        // BILL_CUSTOMER_CODE.
        assertEquals("C001", ((TextView) bill.findViewById(R.id.tv_customer_code)).getText().toString());
        // the customer-detail button shows each caption beside its value
        bill.findViewById(R.id.customer_detail_button).performClick();
        View caption = bill.findViewById(R.id.tvadd), address = bill.findViewById(R.id.address_newBill);
        assertTrue(caption.isShown() && address.isShown());
        // Both views having the same parent shows the caption sits in the same row as its address,
        // not in a separate block.
        assertEquals(caption.getParent(), address.getParent());

        InvoiceTestData.addProduct(bill, "Widget");
        Layout_Item_View_Adding_Bill row = bill.getItemLayoutsList().get(0);
        ((EditText) row.findViewById(R.id.item_view_qty)).setText("3");
        // Worked number: a quantity of 3 at the widget's 10.00 gives the 30.00 total, shown before
        // anything is saved.
        assertEquals("30.00", ((TextView) bill.findViewById(R.id.totalPrice)).getText().toString());
        // The bill number is read from the screen before saving, because the database queries and
        // the text-file name below look it up by this value.
        String billNo = ((TextView) bill.findViewById(R.id.BillNo)).getText().toString();

        // Saving does not write the bill yet; it opens PaymentDialog, and only its pay button
        // issues the invoice.
        bill.findViewById(R.id.savebillLayout).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog);
        pay.findViewById(R.id.pay).performClick();
        TestSupport.idle();

        // One product line gives exactly one BILL row, holding customer code, product code,
        // quantity, unit price, net total and term, in that column order.
        List<String[]> rows = Fixtures.rows(bill, "SELECT BILL_CUSTOMER_CODE, BILL_PRODUCT_CODE, volumn, unitPrice, BILL_NET_TOTAL, BILL_TERM_CODE FROM BILL WHERE billNo = ?", billNo);
        assertEquals(1, rows.size());
        assertEquals("C001", rows.get(0)[0]);
        assertEquals("P001", rows.get(0)[1]);
        assertEquals(3.0, Double.parseDouble(rows.get(0)[2]), 0.001);
        assertEquals(30.0, Double.parseDouble(rows.get(0)[4]), 0.001);
        // Alpha Trading was set up with the C.O.D. term, and a cash invoice stores it as
        // BILL_TERM_CODE.
        assertEquals("C.O.D.", rows.get(0)[5]);
        // Selling 3 widgets leaves a stock of -3, so the sale is taken off stock even when none
        // was on hand.
        assertEquals(-3.0, Double.parseDouble(Fixtures.one(bill, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        // Exactly one sync record refers to the bill number with action index 1001. A second one,
        // with index 1201, refers to the payment reference "P_CASH_" plus the bill number.
        assertEquals("1", Fixtures.one(bill, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1001 AND SYN_CODE_REF = ?", billNo));
        assertEquals("1", Fixtures.one(bill, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1201 AND SYN_CODE_REF = ?", "P_CASH_" + billNo));
        Data data = (Data) bill.getApplication();
        // The invoice text file is found by the suffix "_" plus the bill number plus ".txt" in the
        // invoice folder. There must be exactly one, and it must not be empty.
        File[] txt = new File(data.getInvoicePath()).listFiles((dir, name) -> name.endsWith("_" + billNo + ".txt"));
        assertEquals(1, txt.length);
        assertTrue(txt[0].length() > 0);
        // After payment the latest dialog is a CustomeDialog, the receipt, which replaces
        // PaymentDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
    }

    @Test
    public void creditInvoiceTakesItsOwnTotalOffTheCustomersCreditAndShowsItsReceipt() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        // C002 is set up with the "30 DAYS" term, and the Gadget product at 15.71 is added for
        // this test.
        Fixtures.customer(main, "C002", "Beta Stores", "DEFAULT", 2, "30 DAYS");
        Fixtures.product(main, "P002", "Gadget", "DEFAULT", "15.71", "");
        // the payment dialog opens on the customer's credit term
        String billNo = InvoiceTestData.issueInvoice(main, "Beta Stores", "Gadget", "1");
        assertEquals("30 DAYS", Fixtures.one(main, "SELECT BILL_TERM_CODE FROM BILL WHERE billNo = ?", billNo));
        // Worked number: one Gadget at 15.71 takes 15.71 off C002's credit, leaving -15.71. The
        // receipt dialog still follows, as it does for a cash invoice.
        assertEquals(-15.71, Double.parseDouble(Fixtures.one(main, "SELECT ccredit FROM customer WHERE ccode = 'C002'")), 0.001);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
    }

    @Test
    public void stGoodsAreTaxedAtTheSeededSalesTaxRate() {
        // This company is set up with 2 in its last argument, where the other tests use 0 or 1.
        // The tax checked below depends on that setting together with the product's "ST" tax code.
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 2);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P010", "Tea", "DEFAULT", "36.90", "", "ST");

        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");
        InvoiceTestData.addProduct(bill, "Tea");
        // Worked number: 36.90 taxed at 10% gives 3.69 tax, and 36.90 + 3.69 = 40.59 in the total.
        assertEquals("3.69", ((TextView) bill.findViewById(R.id.gst_total)).getText().toString());
        assertEquals("40.59", ((TextView) bill.findViewById(R.id.totalPrice)).getText().toString());
    }

    @Test
    public void barcodeModeDiscountTitleNumberDateAndPdf() throws Exception {
        MainActivity main = TestSupport.startMain();
        // the invoice settings as the invoice configuration screen stores them
        SystemDAO sys = new SystemDAO(main);
        // These SystemDAO calls are made, and the DAO closed, before Fixtures sets up the company
        // and the screen opens, so the screen reads the settings when it starts.
        sys.update_bill_config("INVOICE", false, true, true);
        sys.updateDiscountAdjustable(1);
        sys.updateGeneratePDFFile(true);
        sys.close();
        Fixtures.currentCompany(main, "TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "111222");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");

        // barcode mode: a scanner types the code into the barcode field
        TestSupport.menu(bill, R.id.barcode_scanner);
        ((EditText) bill.findViewById(R.id.barcode_et)).setText("111222\n");
        TestSupport.idle();
        assertEquals(1, bill.getItemLayoutsList().size());
        assertEquals("", ((EditText) bill.findViewById(R.id.barcode_et)).getText().toString());
        Layout_Item_View_Adding_Bill row = bill.getItemLayoutsList().get(0);
        // The first row added is numbered "1" on screen.
        assertEquals("1", ((TextView) row.findViewById(R.id.item_view_item_index)).getText().toString());
        ((EditText) row.findViewById(R.id.item_view_qty)).setText("2");
        row.findViewById(R.id.iv_discount).performClick();
        Dialog discount = ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.et_dis)).setText("10");
        discount.findViewById(R.id.bt_con_dis).performClick();
        // Worked number: 2 widgets at 10.00 make 20.00, and a discount of 10 entered in the dialog
        // takes 10% off, giving 18.00.
        assertEquals("18.00", ((TextView) bill.findViewById(R.id.totalPrice)).getText().toString());

        bill.findViewById(R.id.docTitle).performClick();
        TestSupport.answerDialog("TAX INVOICE");
        bill.findViewById(R.id.BillNo).performClick();
        // The typed number "IV-X 001" is stored without its space, as "IV-X001". That is the value
        // the BILL query and the PDF file name below use.
        TestSupport.answerDialog("IV-X 001");
        bill.findViewById(R.id.bill_date).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // The bill date is set three days back, and the stored date must start with that day in
        // StrProcess.sdfDate format.
        TestSupport.pickDate(day);

        bill.findViewById(R.id.savebillLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        List<String[]> rows = Fixtures.rows(bill, "SELECT BILL_TITLE, date, BILL_DISCOUNT_TYPE, BILL_DISCOUNT_VALUE, BILL_NET_TOTAL FROM BILL WHERE billNo = 'IV-X001'");
        assertEquals(1, rows.size());
        assertEquals("TAX INVOICE", rows.get(0)[0]);
        assertTrue(rows.get(0)[1], rows.get(0)[1].startsWith(StrProcess.sdfDate.format(day.getTime())));
        // The percentage discount entered above is stored as discount type "2" with value 10, and
        // the net total as 18.00.
        assertEquals("2", rows.get(0)[2]);
        assertEquals(10.0, Double.parseDouble(rows.get(0)[3]), 0.001);
        assertEquals(18.0, Double.parseDouble(rows.get(0)[4]), 0.001);
        // The PDF is named after the stored bill number, and page 1 is read back with iText's text
        // extractor.
        File pdf = new File(((Data) bill.getApplication()).getInvoicePDF(), "IV-X001.pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // tax mode 0 prints the plain INVOICE heading
        assertTrue(text, text.contains("INVOICE") && text.contains("IV-X001") && text.contains("Widget")
                && text.contains("Alpha Trading") && text.contains("18.00"));
    }
}
