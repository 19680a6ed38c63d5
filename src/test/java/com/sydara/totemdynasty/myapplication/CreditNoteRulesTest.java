package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules the new credit note screen rests on: its number, the unlicensed limit, the checks before saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditNoteRulesTest {

    /** The new credit note screen for invoice IV-A-1, as the invoice's "issue C.N." menu opens it. */
    private static ActivityAddNewCreditNote openNewCreditNote(MainActivity main) {
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = report.findViewById(R.id.list_view_report);
        P8TestData.pick(list, "IV-A-1");
        Activity_Display_Update_Bill invoice = TestSupport.startNext(report, Activity_Display_Update_Bill.class);
        P8TestData.menu(invoice, R.id.issue_cn);
        return TestSupport.startNext(invoice, ActivityAddNewCreditNote.class);
    }

    private static Customer input(MainActivity main) {
        P8TestData.storage(main);
        P8TestData.company(main);
        Customer a = P8TestData.customer(main, "C001", "Alpha Sdn Bhd");
        P8TestData.product(main, "P001", "Widget", "10.00");
        P8TestData.invoice(main, "IV-A-1", a, "P001", "2", "10.00");
        return a;
    }

    @Test
    public void runningNumberFormatOneCountsOnFromTheReservedDigits() {
        MainActivity main = TestSupport.startMain();
        Customer a = input(main);
        SystemDAO sys = new SystemDAO(main);
        sys.update_receipt_config(32, 1, 4);
        sys.close();
        ((Data) main.getApplication()).load_invoice_Config();
        P8TestData.creditNote(main, "CN_A_0012", a, "IV-A-1", "P001", "1", "10.00", "C.O.D.");

        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        assertEquals("CN_A_0013", ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString());
    }

    @Test
    public void unlicensedInstallStopsAtTenCreditNotes() {
        MainActivity main = TestSupport.startMain();
        Customer a = input(main);
        for (int i = 0; i < 10; i++) {
            P8TestData.creditNote(main, "CN-OLD-" + i, a, "IV-A-1", "P001", "1", "10.00", "C.O.D.");
        }
        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        assertNull(cn.findViewById(R.id.savecredit_noteLayout));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", org.robolectric.Shadows.shadowOf(notice).getTitle().toString());
    }

    @Test
    public void saveIsRefusedWithoutReasonAndAsksForAnUnknownInvoice() {
        MainActivity main = TestSupport.startMain();
        input(main);
        ActivityAddNewCreditNote cn = openNewCreditNote(main);
        P8TestData.press(AlertDialog.BUTTON_POSITIVE);
        String no = ((TextView) cn.findViewById(R.id.credit_noteNo)).getText().toString();

        ((EditText) cn.findViewById(R.id.reason_edit_text)).setText("");
        P8TestData.click(cn.findViewById(R.id.savecredit_noteLayout));
        assertEquals("Reason is Empty !", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // an invoice the system does not hold: cancel stores nothing, continue stores the note
        ((EditText) cn.findViewById(R.id.reason_edit_text)).setText("DAMAGED");
        ((EditText) cn.findViewById(R.id.reffered_bill_edit_text)).setText("IV-NONE");
        P8TestData.click(cn.findViewById(R.id.savecredit_noteLayout));
        P8TestData.click(P8TestData.latest().findViewById(R.id.pay));
        P8TestData.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", P8TestData.one(main, "SELECT COUNT(*) FROM CREDIT_NAME WHERE CN_No = ?", no));
        P8TestData.click(cn.findViewById(R.id.savecredit_noteLayout));
        P8TestData.click(P8TestData.latest().findViewById(R.id.pay));
        P8TestData.press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(P8TestData.one(main, "SELECT CN_Reason FROM CREDIT_NAME WHERE CN_No = ? AND CN_Invoice_No = 'IV-NONE'", no));
    }
}
