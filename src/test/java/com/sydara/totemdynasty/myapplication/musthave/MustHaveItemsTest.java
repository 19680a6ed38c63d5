/*
 * Adds a must-have category from the Setting screen through the add-category menu and its name
 * dialog. The test then hands the screen results from the multi-product picker and the
 * single-product picker, using the same request flow that the card's buttons start. It checks the
 * stored category through MustHaveDAO and the copy the application keeps in Data.
 */
package com.sydara.totemdynasty.myapplication.musthave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Layout_Must_Have_Category;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;
import com.sydara.totemdynasty.myapplication.ActivityMustHaveItems;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.Activity_identify_product_Multiple;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Must-have categories from Setting: a new category, its products from the multi picker, its base product. */
@RunWith(RobolectricTestRunner.class)
public class MustHaveItemsTest {

    @Test
    public void categoryGetsProductsAndBaseProductStoredAndKeptInData() {
        MainActivity main = Fixtures.mainWithBreadAndRice();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        ActivityMustHaveItems screen = TestSupport.clickAndStart(setting, R.id.bt_setting_must_have, ActivityMustHaveItems.class);

        // The menu opens a name dialog, and answerDialog enters "Drinks set" and confirms it,
        // which must produce exactly one card.
        shadowOf(screen).clickMenuItem(R.id.add_must_have_category);
        TestSupport.answerDialog("Drinks set");
        LinearLayout cards = screen.getCategoryListLayout();
        assertEquals(1, cards.getChildCount());
        Layout_Must_Have_Category card = (Layout_Must_Have_Category) cards.getChildAt(0);

        // products from the multi picker (result 7, CODELIST)
        card.findViewById(R.id.must_have_category_add_product).performClick();
        // The picker that the button started is built, given its result and finished, and
        // returnResult then delivers that result back to the screen.
        ActivityController<Activity_identify_product_Multiple> multi = TestSupport.startPicker(screen, Activity_identify_product_Multiple.class);
        ArrayList<String> codes = new ArrayList<>();
        codes.add("P1");
        codes.add("P2");
        // The multi picker answers with result code 7, not RESULT_OK, and lists the chosen codes
        // under CODELIST.
        multi.get().setResult(7, new Intent().putStringArrayListExtra("CODELIST", codes));
        multi.get().finish();
        TestSupport.returnResult(screen, multi);
        // Each returned code adds one product row to the card, so two codes give two rows.
        assertEquals(2, ((LinearLayout) card.findViewById(R.id.linear_layout_must_have_product)).getChildCount());

        // the base product from the single picker (result 6, PCode)
        card.findViewById(R.id.button_reset_base_product).performClick();
        ActivityController<Activity_identify_product> one = TestSupport.startPicker(screen, Activity_identify_product.class);
        // The single picker answers with result code 6 and one code under PCode.
        one.get().setResult(6, new Intent().putExtra("PCode", "P2"));
        one.get().finish();
        TestSupport.returnResult(screen, one);

        // The category is read back from the database to show it was stored and not only
        // displayed.
        MustHaveDAO dao = new MustHaveDAO(screen);
        ArrayList<Must_Have_Category> stored = dao.getAllCategories();
        dao.close();
        assertEquals(1, stored.size());
        assertEquals("Drinks set", stored.get(0).getName());
        assertEquals(2, stored.get(0).getMustHaveProduct().size());
        // The product chosen through the single picker becomes the category's root product.
        assertEquals("P2", stored.get(0).getRootProduct().getCode());
        // the invoice screens read the list kept in Data
        assertEquals(2, ((Data) screen.getApplication()).getMustHaveCategoryList().get(0).getMustHaveProduct().size());
    }
}
