/*
 * Drives the stock-in report and the document edit screen in Robolectric, starting from a main
 * screen seeded with two stock-in documents. mainWithDocuments stores the documents through
 * Fixtures, and openSI1 builds on it by opening the report and tapping the SI1 row to reach
 * Update_Stock_In. Menu items that show a popup are followed by popupItem, which taps a position
 * in the latest popup's list, so each menu click must come before its popupItem call. The tests
 * check the bill count under filters, the PDF and XLS files in folders named by Data, and the rows
 * and stock the DAOs read back after an edit.
 */
package com.sydara.totemdynasty.myapplication.StockIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.StockIn;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

/** The stock-in report from the main screen: filters, reports and files, and a document edited from its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockInReportTest {

    /** Two stock-in documents, stored as the stock-in screen stores them: SI1 yesterday (P1), SI2 today (P2). */
    private static MainActivity mainWithDocuments() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        Calendar yesterday = Calendar.getInstance();
        // Dating SI1 one day back puts the two documents on different days, which the journal's
        // oldest-first check depends on.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Fixtures.stockIn(main, "SI1", yesterday.getTime(), "P1", "Bread", "10", "1.50");
        Fixtures.stockIn(main, "SI2", new Date(), "P2", "Rice", "5", "2.00");
        return main;
    }

    private static String text(Activity a, int id) {
        // The cast throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the item at {@code position} of the popup menu the activity showed last. */
    private static void popupItem(int position) {
        // Only a popup shown by the preceding menu click is found here, so the caller must click
        // the menu item first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The click passes a null view and uses the position as the row id too, so the listener
        // must work without the clicked view; the idle call lets work posted by the click finish
        // before the caller asserts.
        TestSupport.firstView(popup.getContentView(), ListView.class).performItemClick(null, position, position);
        TestSupport.idle();
    }

    /** The edit screen of SI1, opened from its row of the stock-in report of {@link #mainWithDocuments()}. */
    private static Update_Stock_In openSI1() {
        MainActivity main = mainWithDocuments();
        Stock_In_Report report = TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        ListView list = (ListView) report.findViewById(R.id.list_view_report);
        // If the report's row order changed, this would open the other document, and the DOC_NO
        // check in the edit test would catch it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // SI1
        return TestSupport.startNext(report, Update_Stock_In.class);
    }

    @Test
    public void aJournalThatCannotBeCreatedIsReportedAndNotEmailed() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV/", 0); // the prefix names a folder that is not there
        Stock_In_Report report = TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        shadowOf(report).clickMenuItem(R.id.export_stock_in_journal);
        popupItem(0); // stock-in journal (XLS)
        // No started activity means nothing was handed on for mailing after the failed write, and
        // the toast text begins with "Error".
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void filtersReportsAndJournal() throws Exception {
        MainActivity main = mainWithDocuments();
        Stock_In_Report report = TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        // Without filters both SI1 and SI2 are counted.
        assertEquals("2", text(report, R.id.bill_count_report));
        // The list has no children until it is laid out, so getChildAt(0) would return null
        // without this layout pass.
        TestSupport.layout(report);
        TestSupport.assertTextsApart((ViewGroup) ((ListView) report.findViewById(R.id.list_view_report)).getChildAt(0));

        ((EditText) report.findViewById(R.id.editText7)).setText("SI2");
        // Typing SI2 in the search field narrows the count to that document; the field is cleared
        // again so the product filter below starts from both documents.
        assertEquals("1", text(report, R.id.bill_count_report));
        ((EditText) report.findViewById(R.id.editText7)).setText("");

        // by product: the picker's result 6 (PCode)
        report.findViewById(R.id.check_box_all_user).performClick();
        report.findViewById(R.id.customer_id_report).performClick();
        Activity_identify_product picker = TestSupport.startNext(report, Activity_identify_product.class);
        GridView grid = (GridView) picker.findViewById(R.id.product_list_view_identify);
        // The grid is searched for P1 instead of being tapped at a fixed position, and the loop
        // stops at the first match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Product) grid.getAdapter().getItem(i)).getCode().equals("P1")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                break;
            }
        }
        TestSupport.finishResult(report, picker);
        // Only SI1 holds P1, so the count is 1; the reset button then brings back both documents.
        assertEquals("1", text(report, R.id.bill_count_report));
        report.findViewById(R.id.reset_bill_report).performClick();
        assertEquals("2", text(report, R.id.bill_count_report));

        Data data = (Data) report.getApplication();
        shadowOf(report).clickMenuItem(R.id.print_report_bill);
        popupItem(0); // itemized stock-in report
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
        assertTrue(TestSupport.latestDialogText().contains("Bread"));
        // Choice 0 writes one non-empty PDF into the itemized folder and leaves the daily folder
        // empty, showing the two reports write to separate folders.
        File[] itemized = new File(data.getPdf_StockReport_Itemized_Path()).listFiles();
        assertEquals(1, itemized.length);
        assertTrue(itemized[0].length() > 0);
        assertEquals(0, new File(data.getPdf_StockReport_Daily_Path()).list().length);

        shadowOf(report).clickMenuItem(R.id.print_report_bill);
        popupItem(1); // daily stock-in summary
        assertTrue(TestSupport.latestDialogText().contains("Daily Stock-In Report"));
        // The daily summary adds exactly one non-empty file to its own folder.
        File[] daily = new File(data.getPdf_StockReport_Daily_Path()).listFiles();
        assertEquals(1, daily.length);
        assertTrue(daily[0].length() > 0);

        shadowOf(report).clickMenuItem(R.id.print_report_bill);
        popupItem(2); // inventory balance
        String balance = TestSupport.latestDialogText();
        // The balance numbers each product and shows Bread's quantity of 10 from SI1.
        assertTrue(balance.contains("1. Bread") && balance.contains("10") && balance.contains("2. Rice"));

        shadowOf(report).clickMenuItem(R.id.export_stock_in_journal);
        popupItem(0); // stock-in journal (XLS)
        // Only names ending in .xls are counted, so other files in the folder do not change the
        // count.
        File[] xls = new File(data.getStockInReportText()).listFiles((dir, name) -> name.endsWith(".xls"));
        assertEquals(1, xls.length);
        Sheet sheet = Workbook.getWorkbook(xls[0]).getSheet(0);
        // jxl's getCell takes column then row, both from zero, so row 2 is the first data row
        // under two top rows; SI1 there and SI2 on row 3 shows the journal runs oldest first.
        assertEquals("SI1", sheet.getCell(1, 2).getContents()); // oldest first
        assertEquals("P1", sheet.getCell(6, 2).getContents());
        assertEquals("SI2", sheet.getCell(1, 3).getContents());
        // Column 9 of SI2's row holds its quantity, stored as "5" and read back as 5.0 within
        // 0.001.
        assertEquals(5.0, Double.parseDouble(sheet.getCell(9, 3).getContents()), 0.001);
    }

    @Test
    public void documentEditedFromTheReportReplacesItsRowsAndStock() {
        Update_Stock_In edit = openSI1();
        assertEquals("SI1", edit.getIntent().getStringExtra("DOC_NO"));
        assertEquals("SI1", text(edit, R.id.stock_inNo));
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.itemsLayout);
        // SI1 was stored with a single product, so the edit screen shows one row.
        assertEquals(1, rows.getChildCount());

        shadowOf(edit).clickMenuItem(R.id.edit);
        // The edit menu asks for the stock password, and Data's trimmed password unlocks the rows
        // for editing.
        TestSupport.answerDialog(((Data) edit.getApplication()).getStockPassword_trimed(edit));
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_qty)).setText("4");
        edit.findViewById(R.id.savebillLayout).performClick();
        TestSupport.confirmDialog(); // Continue

        StockInDAO dao = new StockInDAO(edit);
        ArrayList<StockIn> stored = dao.getStockInListByCode("SI1");
        dao.close();
        assertEquals(1, stored.size());
        // Still one row, with quantity 4, means the save replaced SI1's row rather than adding a
        // second one.
        assertEquals(0, new BigDecimal("4").compareTo(stored.get(0).getQty()));
        ProductDAO pdao = new ProductDAO(edit);
        // P1's stock reads 4 because the original 10 was taken out and the new 4 put in; adding 4
        // on top of 10 would give 14 and fail here.
        assertEquals(0, new BigDecimal("4").compareTo(pdao.getProductByCode("P1").getStorage()));
        pdao.close();
        String[] receipts = new File(((Data) edit.getApplication()).getStockInTXTPath()).list();
        // The receipt written on save is the only file in the folder and is named from the
        // document number.
        assertTrue(receipts.length == 1 && receipts[0].startsWith("SI1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomeDialog);
    }

    @Test
    public void aClearedCostStaysRefusedAfterTheQuantityIsEdited() {
        Update_Stock_In edit = openSI1();
        shadowOf(edit).clickMenuItem(R.id.edit);
        TestSupport.answerDialog(((Data) edit.getApplication()).getStockPassword_trimed(edit));
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.itemsLayout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_cost)).setText("");
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_qty)).setText("4");
        // The cost was cleared before the quantity was set, so a save after a later quantity edit
        // must still be refused.
        edit.findViewById(R.id.savebillLayout).performClick();
        assertEquals("ISSUE FAILURE", TestSupport.latestDialogTitle());
    }

    @Test
    public void aWrongStockPasswordLeavesTheDocumentUnsaveable() {
        Update_Stock_In edit = openSI1();
        // The save control stays hidden until the edit menu is unlocked.
        assertEquals(View.GONE, edit.findViewById(R.id.savebillLayout).getVisibility());
        shadowOf(edit).clickMenuItem(R.id.edit);
        // Prefixing "x" makes the answer differ from the stored password, so the "Failed" dialog
        // appears and saving stays hidden.
        TestSupport.answerDialog("x" + ((Data) edit.getApplication()).getStockPassword_trimed(edit));
        assertEquals("Failed", TestSupport.latestDialogTitle());
        assertEquals(View.GONE, edit.findViewById(R.id.savebillLayout).getVisibility());
    }

    @Test
    public void thePreviewNamesEachRowsUnit() {
        Update_Stock_In edit = openSI1();
        shadowOf(edit).clickMenuItem(R.id.preview);
        // Each preview row is numbered and shows the product name followed by its unit in
        // brackets.
        assertTrue(TestSupport.latestDialogText().contains("1. Bread[PCS]"));
    }
}
