package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoicePosTest {

    @Test
    public void posScreenIssuesTheProductsPickedFromTheGrid() {
        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 1);
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");

        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        InvoiceTestData.runStartedServices();
        ((EditText) pos.findViewById(R.id.tv_qty)).setText("2");
        InvoiceTestData.pick((GridView) pos.findViewById(R.id.product_listview), "Widget");
        assertEquals(1, pos.getModel().getDocumentModel().getDocTitle().getEntryList().size());

        pos.findViewById(R.id.pay_bt).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog);
        pay.findViewById(R.id.pay).performClick();
        TestSupport.idle();

        List<String[]> rows = InvoiceTestData.rows(pos, "SELECT billNo, BILL_CUSTOMER_CODE, volumn, BILL_NET_TOTAL FROM BILL WHERE BILL_PRODUCT_CODE = 'P001'");
        assertEquals(1, rows.size());
        assertEquals("CASH000001", rows.get(0)[1]);
        assertEquals(2.0, Double.parseDouble(rows.get(0)[2]), 0.001);
        assertEquals(20.0, Double.parseDouble(rows.get(0)[3]), 0.001);
        assertEquals(-2.0, Double.parseDouble(InvoiceTestData.one(pos, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        assertEquals("1", InvoiceTestData.one(pos, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1001 AND SYN_CODE_REF = ?", rows.get(0)[0]));
    }
}
