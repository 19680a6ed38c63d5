/*
 * Robolectric tests drive the stock balance screen reached from the stock-in report's adjustment
 * menu, with Bread and Rice seeded. A search narrows the list to Rice, and rows are opened by
 * simulated item clicks. The dialog then takes either a difference that is added to the stock or
 * an exact value that replaces it. The first test covers the stock password, the setting that
 * skips it, the printed report and clearing all stock. The second checks that decimal differences
 * add up without rounding error; stored stock is read back through ProductDAO.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialogLoadStock;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.StockIn.Stock_In_Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The stock balance screen from the stock-in report: search, set by difference or exact, print, clear all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockBalanceTest {

    /**
     * Reads the stock from the database through a new ProductDAO, closed before returning, so the
     * check sees what was saved and not what the list shows.
     */
    private static BigDecimal stock(Load_Product_Stock screen, String code) {
        ProductDAO dao = new ProductDAO(screen);
        BigDecimal s = dao.getProductByCode(code).getStorage();
        dao.close();
        return s;
    }

    /**
     * Gets the row view from the adapter rather than from the list's children, so no layout pass
     * is needed; idle then lets the dialog opened by the click appear.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.idle();
    }

    @Test
    public void stockIsSetByDifferenceOrExactPrintedAndCleared() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        Stock_In_Report report = TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        shadowOf(report).clickMenuItem(R.id.stock_adjustment);
        Load_Product_Stock screen = TestSupport.startNext(report, Load_Product_Stock.class);
        // The stock password is taken from Data, so the test uses whatever value the app holds.
        String stockPassword = ((Data) screen.getApplication()).getStockPassword_trimed(screen);

        ListView list = (ListView) screen.findViewById(R.id.product_list_view_stock);
        // The field is read by reflection through its name, so renaming that field breaks this
        // test.
        SearchView search = org.robolectric.util.ReflectionHelpers.getField(screen, "searchView"); // the menu's search field
        search.setQuery("ric", false);
        // Only Rice matches "ric", so row 0 is Rice, the product with code P2.
        assertEquals(1, list.getAdapter().getCount());

        // a wrong stock password opens nothing
        tapRow(list, 0);
        // Putting "x" before the stock password makes it wrong.
        TestSupport.answerDialog("x" + stockPassword);
        assertEquals("Failed", TestSupport.latestDialogTitle());

        tapRow(list, 0);
        TestSupport.answerDialog(stockPassword);
        Dialog load = ShadowDialog.getLatestDialog();
        // The right password opens the stock loading dialog.
        assertTrue(load instanceof CustomeDialogLoadStock);
        ((EditText) load.findViewById(R.id.p_new_stock_stg_dialog)).setText("5");
        // Without the exact option the value goes in as a difference, as the second test shows.
        load.findViewById(R.id.confirm_button_load_stg).performClick();
        assertEquals(0, new BigDecimal("5").compareTo(stock(screen, "P2")));

        // with stock changes enabled in the settings no password is asked; an exact value replaces the stock
        ((Data) screen.getApplication()).setEnableChangeStock(true);
        // No password is asked now, so the latest dialog is the loading dialog itself.
        tapRow(list, 0);
        load = ShadowDialog.getLatestDialog();
        load.findViewById(R.id.change_stock_by_exact_value).performClick();
        ((EditText) load.findViewById(R.id.p_new_stock_stg_dialog)).setText("3.5");
        load.findViewById(R.id.confirm_button_load_stg).performClick();
        assertEquals(0, new BigDecimal("3.5").compareTo(stock(screen, "P2")));
        // The list row shows the new stock too, not only the database.
        assertEquals("3.5", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.storage_item_list)).getText().toString());

        // An empty query lists every product again before printing.
        search.setQuery("", false);
        shadowOf(screen).clickMenuItem(R.id.print_report);
        String report2 = TestSupport.latestDialogText();
        // Rice is printed with its quantity 3.5 in brackets.
        assertTrue(report2.contains("Stock Balance Report") && report2.contains("1 Rice") && report2.contains("[3.5]"));
        // Bread is left out of the report, although the empty query lists it on screen.
        assertTrue(!report2.contains("Bread"));

        // clearing all stock asks for the stock password when the settings do not allow clearing freely
        ((Data) screen.getApplication()).setEnableClearStock(false);
        // Clearing asks for confirmation first and then the stock password.
        shadowOf(screen).clickMenuItem(R.id.clear_stock);
        TestSupport.confirmDialog();
        TestSupport.answerDialog(stockPassword);
        // Rice's stock is zero afterwards.
        assertEquals(0, BigDecimal.ZERO.compareTo(stock(screen, "P2")));
    }

    @Test
    public void aDecimalDifferenceIsAddedExactly() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        Stock_In_Report report = TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        shadowOf(report).clickMenuItem(R.id.stock_adjustment);
        Load_Product_Stock screen = TestSupport.startNext(report, Load_Product_Stock.class);
        ((Data) screen.getApplication()).setEnableChangeStock(true);
        ListView list = (ListView) screen.findViewById(R.id.product_list_view_stock);
        org.robolectric.util.ReflectionHelpers.<SearchView>getField(screen, "searchView").setQuery("ric", false);

        tapRow(list, 0);
        Dialog load = ShadowDialog.getLatestDialog();
        // The exact mode sets the stock to 0.1 first.
        load.findViewById(R.id.change_stock_by_exact_value).performClick();
        ((EditText) load.findViewById(R.id.p_new_stock_stg_dialog)).setText("0.1");
        load.findViewById(R.id.confirm_button_load_stg).performClick();
        // stock 0.1 plus a difference of 0.2 is 0.3
        tapRow(list, 0);
        // This tap does not choose exact, so 0.2 is taken as a difference.
        load = ShadowDialog.getLatestDialog();
        ((EditText) load.findViewById(R.id.p_new_stock_stg_dialog)).setText("0.2");
        load.findViewById(R.id.confirm_button_load_stg).performClick();
        // With double arithmetic 0.1 + 0.2 would show as 0.30000000000000004, so the row reading
        // 0.3 shows the difference is added exactly.
        assertEquals("0.3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.storage_item_list)).getText().toString());
    }
}
