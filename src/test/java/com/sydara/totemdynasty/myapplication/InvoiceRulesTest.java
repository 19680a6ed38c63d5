package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceRulesTest {

    private MainActivity setUp() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 0);
        InvoiceTestData.customer(main, "C001", "Alpha Trading", "C.O.D.");
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");
        return main;
    }

    @Test
    public void emptyInvoiceIsRefusedAndTrainingModeWritesNothing() {
        MainActivity main = setUp();
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        bill.findViewById(R.id.savebillLayout).performClick();
        assertEquals(bill.getString(R.string.empty_bill), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        bill.finish();

        // training mode, as the training-mode screen stores it
        SystemDAO dao = new SystemDAO(main);
        dao.updateTrainingMode(1);
        dao.close();
        ((Data) main.getApplication()).setTrainingMode(1);
        String billNo = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        assertEquals("0", InvoiceTestData.one(main, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", billNo));
        assertEquals("0", InvoiceTestData.one(main, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME"));
        assertEquals(0.0, Double.parseDouble(InvoiceTestData.one(main, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
    }

    @Test
    public void deleteOfTheShownInvoicesChecksEveryOneOfThem() {
        MainActivity main = setUp();
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "1");
        InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "2");
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        InvoiceTestData.menu(report, R.id.delete);
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(message.toString(), message.toString().contains("Found 2 invoices can be deleted"));
    }
}
