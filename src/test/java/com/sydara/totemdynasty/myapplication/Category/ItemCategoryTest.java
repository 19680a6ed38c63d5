/*
 * A product-list test that creates the SNACK category and moves product P1 into it, then removes
 * P1 again from the category's detail screen. From the product list's menu,
 * ActivityAddItemCategory opens the multi-select picker, takes back the picked product and saves
 * after confirmation. The result is checked through ItemCategoryDAO, ProductDAO and SynDAO,
 * including the sync records the save queues. The reopened list's category button then opens
 * ActivityItemCategoryDetail in edit mode, where removing the row moves P1 to another category.
 */
package com.sydara.totemdynasty.myapplication.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product_Multiple;
import com.sydara.totemdynasty.myapplication.product.ActivityShowProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Item categories from the product list: a new one with products moved in, then edited from its button. */
@RunWith(RobolectricTestRunner.class)
public class ItemCategoryTest {

    /**
     * Each call opens its own ProductDAO and closes it after reading the product's category code.
     */
    private static String categoryOf(android.content.Context ctx, String code) {
        ProductDAO dao = new ProductDAO(ctx);
        String c = dao.getProductByCode(code).getCategoryCode();
        dao.close();
        return c;
    }

    @Test
    public void newCategoryTakesPickedProductsAndRemovalMovesThemBack() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);

        shadowOf(list).clickMenuItem(R.id.add_item_category);
        ActivityAddItemCategory add = TestSupport.startNext(list, ActivityAddItemCategory.class);
        ((EditText) add.findViewById(R.id.etcode)).setText("SNACK");
        ((EditText) add.findViewById(R.id.et_discription)).setText("Snacks");
        add.findViewById(R.id.add_product).performClick();
        // The controller is kept so that the picker's result can later be delivered back to the
        // add screen.
        org.robolectric.android.controller.ActivityController<Activity_identify_product_Multiple> pc = TestSupport.startPicker(add, Activity_identify_product_Multiple.class);
        Activity_identify_product_Multiple picker = pc.get();
        GridView grid = (GridView) picker.findViewById(R.id.product_list_view_identify_pn);
        // populateItems lays out the grid's children, so getChildAt(i) gives a view to click. Only
        // the item with code P1 is clicked.
        shadowOf(grid).populateItems();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Product) grid.getAdapter().getItem(i)).getCode().equals("P1")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        TestSupport.idle();
        picker.findViewById(R.id.submitLayout).performClick();
        TestSupport.returnResult(add, pc);
        // The returned pick appears as exactly one row on the add screen.
        assertEquals(1, ((LinearLayout) add.findViewById(R.id.layout_product_list)).getChildCount());

        shadowOf(add).clickMenuItem(R.id.save_edit);
        TestSupport.confirmDialog();

        ItemCategoryDAO cdao = new ItemCategoryDAO(add);
        assertEquals("Snacks", cdao.getCategoryByCode("SNACK").getName());
        assertEquals(1, cdao.getCategoryByCode("SNACK").getNumberOfProduct());
        // FOOD must hold one product once P1 has left it for SNACK.
        assertEquals(1, cdao.getCategoryByCode("FOOD").getNumberOfProduct());
        cdao.close();
        assertEquals("SNACK", categoryOf(add, "P1"));
        SynDAO sdao = new SynDAO(add);
        // The save must queue one category-insert sync record and two category-number update
        // records.
        assertEquals(1, sdao.getAllSynModel(-1, OneDSyncModel.INSERT_ITEM_CATEGORY).size());
        assertEquals(2, sdao.getAllSynModel(-1, OneDSyncModel.UPDATE_ITEMCATEGORY_NUMBER).size());
        sdao.close();

        // the category's button on the product list opens it in edit mode
        list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        LinearLayout bar = (LinearLayout) list.findViewById(R.id.category_layout);
        // If no button carries SNACK, snack stays null, and the long click below then throws and
        // fails the test.
        ItemCategorySelectionButton snack = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            ItemCategorySelectionButton b = (ItemCategorySelectionButton) bar.getChildAt(i);
            if (b.getCode().equals("SNACK")) snack = b;
        }
        snack.performLongClick();
        ActivityItemCategoryDetail detail = TestSupport.startNext(list, ActivityItemCategoryDetail.class);
        shadowOf(detail).clickMenuItem(R.id.edit);
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.layout_product_list);
        // The cancel image on the only row starts the removal of P1 from the category.
        rows.getChildAt(0).findViewById(R.id.imageview_cancel_customer).performClick();
        TestSupport.confirmDialog(); // remove this product
        TestSupport.confirmDialog(); // to the first other category
        assertEquals(0, rows.getChildCount());
        shadowOf(detail).clickMenuItem(R.id.save_edit);
        TestSupport.confirmDialog();

        String moved = categoryOf(detail, "P1");
        // P1 must have left SNACK, and SNACK's product count must drop back to 0.
        assertTrue(!moved.equals("SNACK"));
        cdao = new ItemCategoryDAO(detail);
        assertEquals(0, cdao.getCategoryByCode("SNACK").getNumberOfProduct());
        cdao.close();
    }
}
