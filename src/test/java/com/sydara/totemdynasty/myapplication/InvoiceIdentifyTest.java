/*
 * Checks that an invoice issued on credit is charged to the customer and can then be picked in
 * Activity_Invoice_Identify. The invoice comes from InvoiceTestData.issueInvoice, and the test
 * checks its term and the customer's credit in the database. It then starts the picker with the
 * intent extras that ActivityIssuePayment's add-invoice item uses. The picker's result is read
 * back through the Robolectric shadow after its submit button is pressed.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceIdentifyTest {

    @Test
    public void creditInvoiceChargesTheCustomerAndIsReturnedByThePicker() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.customer(main, "C002", "Beta Credit", "DEFAULT", 2, "30 DAYS");
        String billNo = InvoiceTestData.issueInvoice(main, "Beta Credit", "Widget", "2");
        // The bill keeps the "30 DAYS" term given to the customer fixture, not the C.O.D. term the
        // cash tests get.
        assertEquals("30 DAYS", Fixtures.one(main, "SELECT BILL_TERM_CODE FROM BILL WHERE billNo = ?", billNo));
        // Worked number: 2 widgets at 10.00 come to 20.00, and that amount is taken off C002's
        // credit, leaving -20.
        assertEquals(-20.0, Double.parseDouble(Fixtures.one(main, "SELECT ccredit FROM customer WHERE ccode = 'C002'")), 0.001);

        // as ActivityIssuePayment's "add invoice" item opens it for its customer
        Intent intent = new Intent(main, Activity_Invoice_Identify.class);
        intent.putExtra("CustomerSelection", "C002");
        intent.putExtra("SelectionMode", 0);
        // setup() drives the activity through create, start and resume. The idle call after it
        // lets the invoice list fill before TestSupport.pick looks for the row by its bill number.
        Activity_Invoice_Identify picker = Robolectric.buildActivity(Activity_Invoice_Identify.class, intent).setup().get();
        TestSupport.idle();
        TestSupport.pick((ListView) picker.findViewById(R.id.list_view_invoice_identify), billNo);
        picker.findViewById(R.id.submit).performClick();

        // The picker answers with result code 7. The "invoiceSigned" extra holds one entry,
        // because exactly one invoice was picked.
        assertEquals(7, shadowOf(picker).getResultCode());
        ArrayList<?> signed = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("invoiceSigned");
        assertEquals(1, signed.size());
    }
}
