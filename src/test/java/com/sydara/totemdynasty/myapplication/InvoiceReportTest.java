/*
 * Runs the invoice report screen under Robolectric, starting from the main screen. Each test seeds
 * a company, customer and product, then issues an invoice through the app's own screens or stores
 * one with Fixtures. It opens the report and follows a row into the invoice display screen or the
 * credit-note screen. After delete, edit, check or credit, it reads the database through Fixtures
 * to check bills, product stock and sync rows. mainWithOneInvoice returns the activity, so it
 * hands the issued invoice number back through a one-element array.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceReportTest {

    /**
     * The caller passes a one-element array, and slot 0 receives the number read from the
     * new-invoice screen before saving. The invoice is for 3 Widgets at 10.00, so it totals 30.00
     * and takes product stock down by 3.
     */
    private MainActivity mainWithOneInvoice(String[] billNo) {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        billNo[0] = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "3");
        return main;
    }

    @Test
    public void reportRowOpensTheInvoiceAndDeleteRemovesIt() {
        String[] no = new String[1];
        MainActivity main = mainWithOneInvoice(no);
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = (GridView) report.findViewById(R.id.list_view_report);
        assertEquals(1, list.getAdapter().getCount());
        // the summary lines unfold on a tap
        report.findViewById(R.id.relativeLayout2).performClick();
        // Advances the main looper clock by one second so that work posted or delayed by the tap
        // runs before the layout pass. The layout pass gives the views their positions, which the
        // overlap checks that follow compare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestSupport.layout(report);
        TestSupport.assertTextsApart((ViewGroup) report.findViewById(R.id.bill_count_report).getParent());
        TestSupport.assertTextsApart((ViewGroup) list.getChildAt(0));
        // Picking the row by its invoice number starts the display screen, which the next line
        // takes up.
        TestSupport.pick(list, no[0]);

        Activity_Display_Update_Bill view = TestSupport.startNext(report, Activity_Display_Update_Bill.class);
        assertEquals(no[0], ((TextView) view.findViewById(R.id.BillNo_check)).getText().toString());
        // 3 x 10.00, as issued by mainWithOneInvoice.
        assertEquals("30.00", ((TextView) view.findViewById(R.id.total_price_check)).getText().toString());

        TestSupport.menu(view, R.id.delete_bill);
        TestSupport.confirmDialog();

        // Deleting removes the bill row and puts the 3 Widgets back, so stock returns from -3 to
        // 0. It also records exactly one sync row of action 1009 that refers to the deleted
        // number.
        assertEquals("0", Fixtures.one(view, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", no[0]));
        assertEquals(0.0, Double.parseDouble(Fixtures.one(view, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        assertEquals("1", Fixtures.one(view, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1009 AND SYN_CODE_REF = ?", no[0]));
        assertTrue(view.isFinishing());
    }

    @Test
    public void longPressOnTheDayButtonKeepsTheWholeEndDay() {
        String[] no = new String[1];
        MainActivity main = mainWithOneInvoice(no);
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        // The invoice was issued earlier today and still shows after the long press, so the range
        // keeps the whole of the end day and does not stop at the press time.
        report.findViewById(R.id.bt_today).performLongClick();
        TestSupport.idle();
        assertEquals(1, ((GridView) report.findViewById(R.id.list_view_report)).getAdapter().getCount());
    }

    @Test
    public void invoiceIsEditedWithTheMasterPassword() {
        String[] no = new String[1];
        MainActivity main = mainWithOneInvoice(no);
        Fixtures.customer(main, "C002", "Beta Stores", "DEFAULT", 2, "C.O.D.", "NORTH");
        // bill number editing on, as the invoice configuration screen saves it
        SystemDAO sys = new SystemDAO(main);
        // The flags are written both to the stored configuration and to the application object on
        // the next line, so the screens opened afterwards see number editing turned on.
        sys.update_bill_config("INVOICE", false, true, true);
        sys.close();
        ((com.sydara.totemdynasty.model.BasicData.Data) main.getApplication()).setEnableModifyNo(true);
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        TestSupport.pick((GridView) report.findViewById(R.id.list_view_report), no[0]);
        Activity_Display_Update_Bill view = TestSupport.startNext(report, Activity_Display_Update_Bill.class);

        TestSupport.menu(view, R.id.edit_bill);
        // Editing is unlocked only by answering the password prompt with the master password; the
        // visible save layout is the proof that it opened.
        TestSupport.answerDialog(Fixtures.masterPassword());
        assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.savebillLayout_check).getVisibility());

        ((EditText) view.getItemLayoutsList().get(0).findViewById(R.id.item_view_qty)).setText("5");
        // another customer and its second branch, an earlier date, a new number
        InvoiceTestData.chooseCustomer(view, R.id.search_customer_check, "Beta Stores");
        view.findViewById(R.id.branch_layout).performClick();
        // Branches are offered in an alert dialog list, and NORTH is the branch the fixture gave
        // to C002.
        TestSupport.pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), "NORTH");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        view.findViewById(R.id.bill_date).performClick();
        TestSupport.pickDate(day);
        view.findViewById(R.id.BillNo_check).performClick();
        TestSupport.answerDialog("IV-EDITED");
        view.findViewById(R.id.savebillLayout_check).performClick();
        // Save opens the payment dialog, and pressing pay in it is what stores the edited invoice.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        // The old number is gone and exactly one row has the new number, so the edit replaces the
        // bill rather than adding a second one.
        assertEquals("0", Fixtures.one(view, "SELECT COUNT(*) FROM BILL WHERE billNo = ?", no[0]));
        java.util.List<String[]> rows = Fixtures.rows(view, "SELECT volumn, BILL_NET_TOTAL, BILL_CUSTOMER_CODE, TRANS_CUSTOMER_BRANCH_CODE, date FROM BILL WHERE billNo = 'IV-EDITED'");
        assertEquals(1, rows.size());
        assertEquals(5.0, Double.parseDouble(rows.get(0)[0]), 0.001);
        assertEquals(50.0, Double.parseDouble(rows.get(0)[1]), 0.001);
        assertEquals("C002", rows.get(0)[2]);
        assertEquals("NORTH", rows.get(0)[3]);
        // A prefix match is used because the stored date may carry a time after the day; the
        // assertion message shows the stored value.
        assertTrue(rows.get(0)[4], rows.get(0)[4].startsWith(StrProcess.sdfDate.format(day.getTime())));
        // Stock ends at -5 and not at -3 - 5 = -8, so the edit gives back the original 3 before
        // taking the new 5.
        assertEquals(-5.0, Double.parseDouble(Fixtures.one(view, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
    }

    @Test
    public void closedInvoiceIsCheckedButNotEdited() {
        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        Fixtures.customer(main, "C003", "Gamma Credit", "DEFAULT", 2, "30 DAYS");
        String no = InvoiceTestData.issueInvoice(main, "Gamma Credit", "Widget", "2");
        // paid in full, as a payment of the whole amount records it
        BillDAO dao = new BillDAO(main);
        // 2 x 10.00 = 20.00 is the whole amount, so the invoice counts as closed.
        dao.updatePayment(no, new java.math.BigDecimal("20.00"), true, StrProcess.formaSecNow());
        dao.close();
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        TestSupport.pick((GridView) report.findViewById(R.id.list_view_report), no);
        Activity_Display_Update_Bill view = TestSupport.startNext(report, Activity_Display_Update_Bill.class);

        TestSupport.menu(view, R.id.check_bill);
        android.app.Dialog receipt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(receipt instanceof com.sydara.totemdynasty.CustomerViews.CustomeDialog);
        String text = TestSupport.latestDialogText();
        // The receipt text must hold the bill number, the product name and the 20.00 total.
        assertTrue(text, text.contains(no) && text.contains("Widget") && text.contains("20.00"));
        receipt.dismiss();

        TestSupport.menu(view, R.id.edit_bill);
        // A closed invoice opens no password prompt; only this titled notice appears, and
        // confirming it finishes the screen with the save layout still hidden.
        assertEquals("Cannot Edit Closed Invoice", TestSupport.latestDialogTitle());
        TestSupport.confirmDialog();
        assertTrue(view.isFinishing());
        assertEquals(android.view.View.GONE, view.findViewById(R.id.savebillLayout_check).getVisibility());
    }

    @Test
    public void longPressOpensANewCreditNoteForTheInvoice() {
        String[] no = new String[1];
        MainActivity main = mainWithOneInvoice(no);
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = (GridView) report.findViewById(R.id.list_view_report);
        // Builds a row view from the adapter and calls the long-click listener directly at
        // position 0, with no touch gesture.
        android.view.View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ActivityAddNewCreditNote cn = TestSupport.startNext(report, ActivityAddNewCreditNote.class);
        assertEquals(no[0], cn.getIntent().getStringExtra("IV_NO"));
        assertEquals("C001", cn.getIntent().getStringExtra("CCode"));
        assertTrue(!cn.isFinishing());
    }

    @Test
    public void invoiceOfADeletedCustomerOpensOnTapAndLongPress() {
        String[] no = new String[1];
        MainActivity main = mainWithOneInvoice(no);
        // the customer is deleted after its invoice, as a synced deletion leaves it
        com.sydara.totemdynasty.myApp.DB.CustomerDAO customers = new com.sydara.totemdynasty.myApp.DB.CustomerDAO(main);
        customers.deleteCustomer(customers.getCustomerWithCode("C001"));
        customers.close();
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        GridView list = (GridView) report.findViewById(R.id.list_view_report);
        // With the customer record gone, the row shows this placeholder holding the code, and
        // tapping it still passes C001 to the display screen.
        TestSupport.pick(list, "***Unknown Customer[C001]");
        assertEquals("C001", shadowOf(report).getNextStartedActivity().getStringExtra("Bill_CustomerCode"));
        // The long press also works without the customer record and sends both the invoice number
        // and the customer code to the credit-note screen.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        android.content.Intent cn = shadowOf(report).getNextStartedActivity();
        assertEquals(no[0], cn.getStringExtra("IV_NO"));
        assertEquals("C001", cn.getStringExtra("CCode"));
    }

    @Test
    public void invoiceWhoseTermIsGoneIsCheckedAndCredited() {
        MainActivity main = TestSupport.startMain();
        Fixtures.currentCompany(main, "HQ", "A", 0);
        com.sydara.totemdynasty.model.BasicData.Customer a = Fixtures.customer(main, "C001", "Alpha Sdn Bhd", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        // The invoice carries the term GONE, which no fixture creates, so the display screen must
        // check and credit a bill whose term is missing.
        Fixtures.invoice(main, "IV-A-1", a, new java.util.Date(), "P001", "2", "10.00", "GONE", false);
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        TestSupport.pick((GridView) report.findViewById(R.id.list_view_report), "IV-A-1");
        Activity_Display_Update_Bill view = TestSupport.startNext(report, Activity_Display_Update_Bill.class);

        TestSupport.menu(view, R.id.check_bill);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.sydara.totemdynasty.CustomerViews.CustomeDialog);
        TestSupport.menu(view, R.id.issue_cn);
        ActivityAddNewCreditNote cn = TestSupport.startNext(view, ActivityAddNewCreditNote.class);
        assertEquals("C001", cn.getIntent().getStringExtra("CCode"));
    }
}
