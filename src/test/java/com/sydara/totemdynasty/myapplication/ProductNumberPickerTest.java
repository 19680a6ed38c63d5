/*
 * A Robolectric test walks the classic invoice from a new bill to the quantity picker and back. It
 * seeds a company, two categories and two priced products, and taps the floating add button to
 * open the picker. It filters by category and by search, and sets quantities both with the add
 * button and by typing. It then checks that submitting returns result code 8 and that each picked
 * product becomes a bill row whose amounts make up the total.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The quantity picker of the classic invoice (result 8, CODELIST and NUMLIST): category, search, quantities. */
@RunWith(RobolectricTestRunner.class)
public class ProductNumberPickerTest {

    /**
     * Finds the adapter position whose Product has the given code and returns the grid child at
     * that same index, so it assumes the first child shows position 0; it throws AssertionError
     * when no product has the code.
     */
    private static View row(GridView grid, String code) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Product) grid.getAdapter().getItem(i)).getCode().equals(code)) return grid.getChildAt(i);
        }
        throw new AssertionError("no row " + code);
    }

    @Test
    public void pickedQuantitiesBecomeInvoiceRows() {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.itemCategory(main, "DRINK", "Drinks");
        Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "");
        Fixtures.product(main, "P3", "Cola", "DRINK", "2.50", "");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");

        // a tap (no drag) on the floating add button opens the quantity picker
        View add = bill.findViewById(R.id.addProductButton);
        // Both events sit at (5, 5) with the up 10 ms after the down, so there is no movement
        // between them and the button treats them as a tap.
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity_identify_product_number picker = TestSupport.startNext(bill, Activity_identify_product_number.class);
        GridView grid = (GridView) picker.findViewById(R.id.product_list_view_identify_pn);

        LinearLayout bar = (LinearLayout) picker.findViewById(R.id.linear_product_category);
        // Clicks the category button whose code is DRINK; every child of the bar is cast to
        // ItemCategorySelectionButton, so the bar must hold only those.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ItemCategorySelectionButton) bar.getChildAt(i)).getCode().equals("DRINK")) bar.getChildAt(i).performClick();
        }
        // Only Cola is in DRINK, so one product remains.
        assertEquals(1, grid.getAdapter().getCount());
        // populateItems creates the grid's child views so that row can reach them, and layout
        // gives them the sizes that the width checks need.
        shadowOf(grid).populateItems();
        TestSupport.layout(picker);
        for (int id : new int[]{R.id.selected, R.id.ib_add}) assertTrue(row(grid, "P3").findViewById(id).getWidth() > 0);
        // Two taps on the add button set Cola's quantity to 2.
        row(grid, "P3").findViewById(R.id.ib_add).performClick();
        row(grid, "P3").findViewById(R.id.ib_add).performClick();
        bar.getChildAt(0).performClick(); // ALL
        SearchView search = picker.searchView; // the menu's search field
        search.setQuery("bre", false);
        assertEquals(2, grid.getAdapter().getCount()); // the picked Cola stays on top
        // The grid is populated again because the search changed which products it shows.
        shadowOf(grid).populateItems();
        ((EditText) row(grid, "P1").findViewById(R.id.selected)).setText("1.5");
        // idle runs pending main-looper work so the typed quantity is taken in before the total is
        // read.
        TestSupport.idle();
        // The count is 2 although the quantities add to 3.5 (Cola 2, Bread 1.5), so it counts
        // picked products rather than units.
        assertEquals("2", ((android.widget.TextView) picker.findViewById(R.id.total_count)).getText().toString());

        picker.findViewById(R.id.submitLayout).performClick();
        assertEquals(8, shadowOf(picker).getResultCode());
        TestSupport.finishResult(bill, picker);
        // Rows follow the order of picking: Cola first, then Bread.
        assertEquals(2, bill.getItemLayoutsList().size());
        // compareTo compares numerically, so "2" and "2.00" both pass whatever scale the field
        // shows.
        assertEquals(0, new BigDecimal("2").compareTo(new BigDecimal(((EditText) bill.getItemLayoutsList().get(0).findViewById(R.id.item_view_qty)).getText().toString())));
        assertEquals(0, new BigDecimal("1.5").compareTo(new BigDecimal(((EditText) bill.getItemLayoutsList().get(1).findViewById(R.id.item_view_qty)).getText().toString())));
        // 2 × 2.50 for Cola plus 1.5 × 3.00 for Bread gives 5.00 + 4.50 = 9.50.
        assertEquals("9.50", ((android.widget.TextView) bill.findViewById(R.id.totalPrice)).getText().toString());
    }
}
