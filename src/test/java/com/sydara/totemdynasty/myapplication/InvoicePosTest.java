/*
 * Runs the POS invoice screen, ActivityAddNewBillVersion_All, which the new-invoice item opens
 * when invoice mode is 1. Products are picked from a grid that a search field and a category list
 * can narrow. Each pick adds an entry to the document model and a row to doc_layout. Rows are
 * edited with a tap or removed with a left fling, both made by the swipe helper. Paying through
 * PaymentDialog writes the BILL rows, takes the stock off, adds a sync record and writes the day's
 * CSV of sold lines. The second test shows that a refused database write leaves no bill, no CSV
 * and an error toast.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.opencsv.CSVReader;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoicePosTest {

    @Test
    public void posScreenIssuesTheProductsPickedFromTheGrid() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 1);
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "111222");

        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        // The started services are run before any product is picked, so the product grid has its
        // data when TestSupport.pick searches it.
        TestSupport.runStartedServices();
        ((EditText) pos.findViewById(R.id.tv_qty)).setText("2");
        // The quantity field is set before the product is picked, so the entry is added with a
        // quantity of 2.
        TestSupport.pick((GridView) pos.findViewById(R.id.product_listview), "Widget");
        assertEquals(1, pos.getModel().getDocumentModel().getDocTitle().getEntryList().size());
        TestSupport.layout(pos);
        TestSupport.assertTextsApart((LinearLayout) ((LinearLayout) pos.findViewById(R.id.doc_layout)).getChildAt(0));
        TestSupport.assertTextsApart((LinearLayout) pos.findViewById(R.id.info_layout));
        // TestSupport.layout(pos) runs first, because widths stay 0 until a layout pass, and both
        // customer buttons must then have a width above 0.
        for (int id : new int[]{R.id.bt_check_customer, R.id.bt_customer_scan}) assertTrue(pos.findViewById(id).getWidth() > 0);

        pos.findViewById(R.id.pay_bt).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentDialog);
        pay.findViewById(R.id.pay).performClick();
        TestSupport.idle();
        // the issued invoice stays on screen, and typing into its product search must not crash
        ((EditText) pos.findViewById(R.id.tv_search_product)).setText("Wid");

        List<String[]> rows = Fixtures.rows(pos, "SELECT billNo, BILL_CUSTOMER_CODE, volumn, BILL_NET_TOTAL FROM BILL WHERE BILL_PRODUCT_CODE = 'P001'");
        assertEquals(1, rows.size());
        // No customer was picked, so the bill is stored under the walk-in code "CASH000001".
        assertEquals("CASH000001", rows.get(0)[1]);
        assertEquals(2.0, Double.parseDouble(rows.get(0)[2]), 0.001);
        // Worked number: 2 widgets at 10.00 give a net total of 20.00, and the stock goes from 0
        // to -2.
        assertEquals(20.0, Double.parseDouble(rows.get(0)[3]), 0.001);
        assertEquals(-2.0, Double.parseDouble(Fixtures.one(pos, "SELECT pstock FROM product WHERE pcode = 'P001'")), 0.001);
        // The sync record is looked up by the bill number the screen generated, read from the
        // first column of the query above.
        assertEquals("1", Fixtures.one(pos, "SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME WHERE SYN_ACTION_INDEX = 1001 AND SYN_CODE_REF = ?", rows.get(0)[0]));
    }

    @Test
    public void anInvoiceTheDatabaseRefusesIsReportedAsFailedNotIssued() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 1);
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "111222");
        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        TestSupport.runStartedServices();
        TestSupport.pick((GridView) pos.findViewById(R.id.product_listview), "Widget");
        // the device refuses the stock write of the save, as a full disk would
        BaseDao dao = new BaseDao(pos);
        // The trigger aborts every UPDATE on product, so any stock write made during the save
        // fails with an SQLite error.
        dao.getmDatabase().execSQL("CREATE TRIGGER refuse_stock BEFORE UPDATE ON product BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        dao.close();

        pos.findViewById(R.id.pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        // No BILL row is left after the failed stock write, so the bill lines are not kept either.
        assertEquals("0", Fixtures.one(pos, "SELECT COUNT(*) FROM BILL"));
        assertEquals("Error!  Invoice Issue Failed, Please contact Admin!", ShadowToast.getTextOfLatestToast());
        Data data = (Data) pos.getApplication();
        // The day's CSV file is named "Bill" plus the company's sales prefix plus today's date in
        // StrProcess.sdfDate_Short format. It must not be created for the refused invoice.
        assertFalse(new File(data.getBillReportPath(), "Bill" + data.getMyCompany().getMyCOM_SALES_PREFIX()
                + StrProcess.sdfDate_Short.format(new java.util.Date()) + ".csv").exists());
    }

    /** A touch gesture on a row: DOWN at x0, MOVE and UP towards x1 within 20 ms. */
    private static void swipe(View row, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
        // The MOVE event is only sent when x0 and x1 differ. With equal values the DOWN and UP at
        // one point make a tap; with 400 and 50 they make a 350-pixel move to the left within 20
        // ms.
        if (x0 != x1) row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 10, 0));
        // Idling after the UP event lets the posted tap or fling handling run before the caller
        // checks its result.
        TestSupport.idle();
    }

    @Test
    public void entriesAreFilteredEditedFlungAwayAndPaidForTheChosenBranch() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 1);
        InvoiceTestData.invoiceMode(main, 1);
        Fixtures.customer(main, "C002", "Beta Stores", "DEFAULT", 1, "C.O.D.", "NORTH");
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.itemCategory(main, "DRINK", "Drinks");
        Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "");
        Fixtures.product(main, "P2", "Cola", "DRINK", "2.00", "");
        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        TestSupport.runStartedServices();
        GridView grid = pos.findViewById(R.id.product_listview);

        ((EditText) pos.findViewById(R.id.tv_search_product)).setText("col");
        // The search "col" leaves only Cola in the grid, so lower-case text matches the product
        // named "Cola".
        assertEquals(1, grid.getAdapter().getCount());
        TestSupport.pick(grid, "Cola");
        ((EditText) pos.findViewById(R.id.tv_search_product)).setText("");
        // Clearing the search and choosing the Food category leaves only Bread, so each filter
        // narrows the grid by itself.
        TestSupport.pick((ListView) pos.findViewById(R.id.category_list), "Food");
        assertEquals(1, grid.getAdapter().getCount());
        TestSupport.pick(grid, "Bread");
        LinearLayout rows = pos.findViewById(R.id.doc_layout);
        // Cola was picked first, so it is child 0 of doc_layout and Bread is child 1. The tap and
        // the fling below depend on that order.
        assertEquals(2, rows.getChildCount());

        // a tap on the Cola row opens its edit dialog: BOX of 12, 2 of them, own price, RM 5 off, another tax, inclusive
        swipe(rows.getChildAt(0), 100, 100);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.item_view_uom).performClick();
        TestSupport.pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), "BOX");
        // Choosing the BOX unit puts 20.00 in the price field, before the own price of 18.00
        // replaces it.
        assertEquals("20.00", ((EditText) edit.findViewById(R.id.price)).getText().toString());
        ((EditText) edit.findViewById(R.id.qty)).setText("2");
        ((EditText) edit.findViewById(R.id.price)).setText("18.00");
        ((Switch) edit.findViewById(R.id.discount_switch)).setChecked(true);
        edit.findViewById(R.id.bt_rm).performClick();
        ((EditText) edit.findViewById(R.id.discount_amount)).setText("5");
        Spinner tax = edit.findViewById(R.id.spinner_tax);
        // The tax chosen is whichever of positions 0 and 1 is not selected now, so it always
        // differs from the default tax.
        int otherTax = tax.getSelectedItemPosition() == 0 ? 1 : 0;
        // The expected tax code is read from the same position in the tax-mode-1 code list. This
        // relies on the spinner listing its codes in that order.
        String otherTaxCode = ((Data) pos.getApplication()).getTaxCodeListBasedOnTaxMode(1).get(otherTax).getCode();
        tax.setSelection(otherTax);
        // The test idles after the spinner selection, so the selection is handled before the
        // inclusive box is ticked and OK is pressed.
        TestSupport.idle();
        ((CheckBox) edit.findViewById(R.id.cb_inclusive)).setChecked(true);
        edit.findViewById(R.id.bt_ok).performClick();
        // the own price differs from the default: keep it
        TestSupport.confirmDialog();

        // a left fling takes the Bread row away
        swipe(rows.getChildAt(1), 400, 50);
        // After the fling the document model keeps only the Cola entry, and doc_layout only its
        // row.
        assertEquals(1, pos.getModel().getDocumentModel().getDocTitle().getEntryList().size());
        assertEquals(1, rows.getChildCount());

        // another customer, and its second branch
        InvoiceTestData.chooseCustomer(pos, R.id.layout_customer, "Beta Stores");
        // Position 1 in the branch list is the customer's second branch, which the screen then
        // shows as "NORTH".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        TestSupport.idle();
        assertEquals("NORTH", ((TextView) pos.findViewById(R.id.branch_code)).getText().toString());
        // keep the edited price rather than the customer's default one
        TestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);

        pos.findViewById(R.id.pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        List<String[]> bill = Fixtures.rows(pos, "SELECT billNo, BILL_CUSTOMER_CODE, TRANS_CUSTOMER_BRANCH_CODE, BILL_PRODUCT_CODE, Bill_UOM, volumn, unitPrice, BILL_DISCOUNT_TYPE, BILL_DISCOUNT_VALUE, gstCode, BILL_GST_INCLUSIVE FROM BILL");
        assertEquals(1, bill.size());
        String[] r = bill.get(0);
        // The one stored line holds C002 at branch NORTH, product P2 in BOX, quantity 2 at the own
        // price 18.00. The RM button stores discount type 1 with value 5, where the classic
        // screen's percentage discount stored type 2. The other tax code follows, and 1 for
        // inclusive tax.
        assertEquals("C002|NORTH|P2|BOX|2|18.00|1|5|" + otherTaxCode + "|1",
                String.join("|", r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10]));
        // Worked number: 2 boxes take 24 units of Cola off stock, leaving -24, so the stock write
        // counts 12 units per box.
        assertEquals(-24.0, Double.parseDouble(Fixtures.one(pos, "SELECT pstock FROM product WHERE pcode = 'P2'")), 0.001);

        // the day's CSV of sold lines
        Data data = (Data) pos.getApplication();
        File csv = new File(data.getBillReportPath(), "Bill" + data.getMyCompany().getMyCOM_SALES_PREFIX()
                + StrProcess.sdfDate_Short.format(new java.util.Date()) + ".csv");
        List<String[]> lines = new CSVReader(new FileReader(csv)).readAll();
        // The day's CSV has a header row starting "BillNO" and one line for the single sold item.
        // That line holds the bill number in column 0, the customer in column 2 and the product in
        // column 3.
        assertEquals(2, lines.size());
        assertEquals("BillNO", lines.get(0)[0]);
        assertEquals(r[0], lines.get(1)[0]);
        assertEquals("C002", lines.get(1)[2]);
        assertEquals("P2", lines.get(1)[3]);
    }
}
