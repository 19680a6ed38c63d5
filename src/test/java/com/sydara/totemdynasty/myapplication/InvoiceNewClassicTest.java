package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Adding_Bill;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoiceNewClassicTest {

    @Test
    public void cashInvoiceIsIssuedFromTheMainScreen() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 0);
        InvoiceTestData.customer(main, "C001", "Alpha Trading", "C.O.D.");
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");

        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        Activity_identify_customer customers = TestSupport.clickAndStart(bill, R.id.search_customer, Activity_identify_customer.class);
        InvoiceTestData.pick((GridView) customers.findViewById(R.id.listView_identify_customer), "Alpha Trading");
        TestSupport.finishResult(bill, customers);
        assertEquals("C001", ((TextView) bill.findViewById(R.id.tv_customer_code)).getText().toString());

        InvoiceTestData.menu(bill, R.id.add_new_product_for_bill);
        Activity_identify_product products = TestSupport.startNext(bill, Activity_identify_product.class);
        InvoiceTestData.pick((GridView) products.findViewById(R.id.product_list_view_identify), "Widget");
        TestSupport.finishResult(bill, products);
        Layout_Item_View_Adding_Bill row = bill.getItemLayoutsList().get(0);
        ((EditText) row.findViewById(R.id.item_view_qty)).setText("3");
        assertEquals("30.00", ((TextView) bill.findViewById(R.id.totalPrice)).getText().toString());
        String billNo = ((TextView) bill.findViewById(R.id.BillNo)).getText().toString();

        bill.findViewById(R.id.savebillLayout).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog);
        pay.findViewById(R.id.pay).performClick();
        TestSupport.idle();

        List<String[]> rows = InvoiceTestData.rows(bill, "SELECT BILL_CUSTOMER_CODE, BILL_PRODUCT_CODE, volumn, unitPrice, BILL_NET_TOTAL, BILL_TERM_CODE FROM BILL WHERE billNo = ?", billNo);
        assertEquals(1, rows.size());
        assertEquals("C001", rows.get(0)[0]);
        assertEquals("P001", rows.get(0)[1]);
        assertEquals(3.0, Double.parseDouble(rows.get(0)[2]), 0.001);
        assertEquals(30.0, Double.parseDouble(rows.get(0)[4]), 0.001);
        assertEquals("C.O.D.", rows.get(0)[5]);
        assertEquals(-3.0, Double.parseDouble(InvoiceTestData.one(bill, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        assertNotNull(InvoiceTestData.one(bill, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME"));
        System.out.println("SYNC " + java.util.Arrays.deepToString(InvoiceTestData.rows(bill, "SELECT * FROM SYN_ACTIVITY_TABLE_NAME").toArray()));
        System.out.println("PAY " + java.util.Arrays.deepToString(InvoiceTestData.rows(bill, "SELECT * FROM PAYMENT").toArray()));
        Data data = (Data) bill.getApplication();
        System.out.println("LATEST DIALOG " + ShadowDialog.getLatestDialog());
    }
}
