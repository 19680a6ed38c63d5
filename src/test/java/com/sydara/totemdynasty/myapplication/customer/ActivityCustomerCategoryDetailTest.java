/*
 * Robolectric tests of ActivityCustomerCategoryDetail, which is opened by long-pressing a category
 * button on ActivityShowCustomer. Each test starts the main activity and adds its own categories,
 * customers and products through Fixtures and the DAOs. The tests create a category with a
 * customer from the customer picker and a price from the product-pick result, refuse a code that
 * differs from an existing one only by a trailing space, and keep the last category from being
 * deleted. They also rename a category, move a member out, delete it while moving the rest, and
 * store hide and show through the hide model. Outcomes are checked through CustomerDAO,
 * MultiPriceDAO and Fixtures.customerCategoryCount.
 */
package com.sydara.totemdynasty.myapplication.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomerCategorySelectionButton;
import com.sydara.totemdynasty.CustomerViews.LayoutCustomerEntry;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategoryHideModel;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Customer categories, opened by a long press on the customer list's category buttons. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCustomerCategoryDetailTest {
    /**
     * Every fixture and DAO in these tests reads and writes through this application context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Long-presses every button in category_layout whose code equals categoryCode. It then takes
     * the activity the list started next and lays it out so its views can be found and clicked.
     */
    private ActivityCustomerCategoryDetail longPress(ActivityShowCustomer list, String categoryCode) {
        LinearLayout buttons = list.findViewById(R.id.category_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            CustomerCategorySelectionButton b = (CustomerCategorySelectionButton) buttons.getChildAt(i);
            if (b.getCode().equals(categoryCode)) b.performLongClick();
        }
        ActivityCustomerCategoryDetail detail = TestSupport.startNext(list, ActivityCustomerCategoryDetail.class);
        TestSupport.layout(detail);
        return detail;
    }

    /** Chooses the entry with this text in the spinner of the latest dialog and confirms. */
    private static void chooseInDialog(String text) {
        // Searches the latest dialog's decor view for its first Spinner.
        Spinner spinner = TestSupport.firstView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), Spinner.class);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The text is compared with the item object itself, so only String items can match;
            // when several match, the last one stays selected.
            if (text.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        TestSupport.confirmDialog();
    }

    @Test
    public void createsCategoryWithAPickedCustomerAndAPrice() {
        MainActivity main = TestSupport.startMain();
        // M01 is placed in OLD so that picking it for the new category moves it, which the count
        // checks at the end confirm.
        Fixtures.customerCategory(ctx, "OLD", "Old");
        Fixtures.customer(ctx, "M01", "Member One", "OLD", 1, "C.O.D.");
        ProductDAO products = new ProductDAO(ctx);
        String t = StrProcess.formaSecNow();
        products.createProduct("Widget", "P1", "", "Unit", "10.00", "", "", false, "5", "DEFAULT", "", t, t, t);
        products.close();
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        ActivityCustomerCategoryDetail detail = longPress(list, "");

        ((EditText) detail.findViewById(R.id.etcode)).setText("VIP");
        ((EditText) detail.findViewById(R.id.et_discription)).setText("Very Important");
        // the customer comes from the picker
        detail.findViewById(R.id.add_product).performClick();
        // The add_product button on the detail screen starts the customer picker, and the picker
        // is laid out before its category buttons are clicked.
        Activity_identify_customer picker = TestSupport.startNext(detail, Activity_identify_customer.class);
        TestSupport.layout(picker);
        // the picker opens on the last chosen category; ALL shows every customer
        ((LinearLayout) picker.findViewById(R.id.linear_customer_category)).getChildAt(0).performClick();
        GridView grid = picker.findViewById(R.id.listView_identify_customer);
        for (int i = 0; i < grid.getCount(); i++) {
            // The click passes a null view, with i as both position and id, for each customer
            // whose code is M01.
            if (((Customer) grid.getItemAtPosition(i)).getCode().equals("M01")) grid.performItemClick(null, i, i);
        }
        // The picker's result is handed back to the detail screen that started it.
        TestSupport.finishResult(detail, picker);
        // a category price from the product picker
        detail.findViewById(R.id.adddp).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // The product picker is not run. Its result is delivered directly with request code 6 and
        // the PCode, UOM, PPrice_STR and PName extras, the same shape the customer detail test
        // uses.
        shadowOf(detail).receiveResult(pick, 6, new Intent().putExtra("PCode", "P1").putExtra("UOM", "Unit")
                .putExtra("PPrice_STR", "8.50").putExtra("PName", "Widget"));
        // Lets posted work finish so the price row exists before the save.
        TestSupport.idle();
        TestSupport.menu(detail, R.id.save_edit);
        TestSupport.confirmDialog();

        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals("Very Important", dao.getCustomerCategorybyCode("VIP").getName());
        dao.close();
        assertEquals("VIP", CustomerDAO.getCustomerWithCode(ctx, "M01").getCategoryCode());
        // Moving M01 must raise VIP's stored count to 1 and lower OLD's to 0, so both sides of the
        // move are adjusted.
        assertEquals(1, Fixtures.customerCategoryCount(ctx, "VIP"));
        assertEquals(0, Fixtures.customerCategoryCount(ctx, "OLD"));
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        ArrayList<MultiPriceClass_Category> rows = prices.getAllProductListByCustomerCodeWithProductName_CATEGORY("VIP");
        prices.close();
        assertEquals(1, rows.size());
        // compareTo is used because BigDecimal.equals also compares scale, and a stored 8.50 would
        // not equal 8.5 under equals.
        assertEquals(0, new BigDecimal("8.5").compareTo(rows.get(0).getPrice()));
    }

    @Test
    public void existingCodeWithATrailingSpaceIsNotCreatedAgain() {
        MainActivity main = TestSupport.startMain();
        Fixtures.customerCategory(ctx, "OLD", "Old");
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        ActivityCustomerCategoryDetail detail = longPress(list, "");

        ((EditText) detail.findViewById(R.id.etcode)).setText("OLD ");
        ((EditText) detail.findViewById(R.id.et_discription)).setText("Old Again");
        // The code typed above is "OLD " with a trailing space. The save is expected to treat it
        // as OLD and refuse it with an ERROR dialog.
        TestSupport.menu(detail, R.id.save_edit);

        assertEquals("ERROR", TestSupport.latestDialogTitle());
        CustomerDAO dao = new CustomerDAO(ctx);
        // Two categories: the one startMain leaves, which the next test shows is the only one,
        // plus OLD. No new row was added.
        assertEquals(2, dao.getAllCustomerCategory().size());
        dao.close();
    }

    @Test
    public void theOnlyCategoryIsNotDeletedAndTheScreenStays() {
        MainActivity main = TestSupport.startMain();
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        // DEFAULT is the only category present, because nothing else is added in this test.
        ActivityCustomerCategoryDetail detail = longPress(list, "DEFAULT");

        TestSupport.menu(detail, R.id.delete);
        TestSupport.confirmDialog();
        // Two confirmations are given. The test expects neither to delete the last category, and
        // expects the screen to stay open.
        TestSupport.confirmDialog();

        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals(1, dao.getAllCustomerCategory().size());
        dao.close();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void renamesMovesACustomerOutAndDeletesMovingTheRest() {
        MainActivity main = TestSupport.startMain();
        Fixtures.customerCategory(ctx, "GOLD", "Gold");
        Fixtures.customerCategory(ctx, "SILVER", "Silver");
        Fixtures.customer(ctx, "G01", "Gee One", "GOLD", 1, "C.O.D.");
        Fixtures.customer(ctx, "G02", "Gee Two", "GOLD", 2, "C.O.D.");
        main.findViewById(R.id.main_customers).performClick();
        // The main click starts the list, and the controller is kept so that the list can be
        // cycled through its lifecycle at the end.
        ActivityController<ActivityShowCustomer> list = TestSupport.startPicker(main, ActivityShowCustomer.class);
        ActivityCustomerCategoryDetail detail = longPress(list.get(), "GOLD");

        TestSupport.menu(detail, R.id.edit);
        ((EditText) detail.findViewById(R.id.et_discription)).setText("Golden");
        LinearLayout members = detail.findViewById(R.id.layout_product_list);
        for (int i = 0; i < members.getChildCount(); i++) {
            LayoutCustomerEntry entry = (LayoutCustomerEntry) members.getChildAt(i);
            if (entry.getCustomer().getCode().equals("G02")) {
                entry.findViewById(R.id.imageview_cancel_customer).performClick();
                // Removing a member first asks for a confirmation, then for a destination category
                // chosen from a spinner.
                TestSupport.confirmDialog();
                chooseInDialog("Silver");
                break;
            }
        }
        TestSupport.menu(detail, R.id.save_edit);
        TestSupport.confirmDialog();

        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals("Golden", dao.getCustomerCategorybyCode("GOLD").getName());
        dao.close();
        assertEquals("SILVER", CustomerDAO.getCustomerWithCode(ctx, "G02").getCategoryCode());
        // G02 has moved to SILVER, so each category now holds one member.
        assertEquals(1, Fixtures.customerCategoryCount(ctx, "GOLD"));
        assertEquals(1, Fixtures.customerCategoryCount(ctx, "SILVER"));

        TestSupport.menu(detail, R.id.delete);
        TestSupport.confirmDialog();
        // Deleting GOLD asks where its remaining members go; G01 is sent to Silver, raising
        // SILVER's count to 2.
        chooseInDialog("Silver");
        assertEquals("SILVER", CustomerDAO.getCustomerWithCode(ctx, "G01").getCategoryCode());
        assertEquals(2, Fixtures.customerCategoryCount(ctx, "SILVER"));
        dao = new CustomerDAO(ctx);
        assertNull(dao.getCustomerCategorybyCode("GOLD"));
        dao.close();

        // back on the list, the deleted category's button is gone
        list.pause().stop().restart().resume();
        LinearLayout buttons = list.get().findViewById(R.id.category_layout);
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) codes.add(((CustomerCategorySelectionButton) buttons.getChildAt(i)).getCode());
        assertFalse(codes.contains("GOLD"));
        assertTrue(codes.contains("SILVER"));
    }

    @Test
    public void hideModelOnASharedConnectionStoresHideAndShow() {
        // The model writes through a shared BaseDao, while new models built from the context do
        // the reads. This checks that hide and show writes are visible through a separate
        // connection.
        BaseDao base = new BaseDao(ctx);
        CustomerCategoryHideModel model = new CustomerCategoryHideModel(base);
        model.setHide("VIP");
        assertTrue(new CustomerCategoryHideModel(ctx).isCategoryHided("VIP"));
        model.setShow("VIP");
        assertFalse(new CustomerCategoryHideModel(ctx).isCategoryHided("VIP"));
        // The shared connection is closed only after both reads are done.
        base.close();
    }
}
