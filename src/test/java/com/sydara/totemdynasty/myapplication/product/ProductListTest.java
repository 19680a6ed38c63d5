/*
 * Robolectric tests of the two product screens opened from the main screen: ActivityShowProduct,
 * with its search, category bar and drag-to-reorder sequence, and Activity_Display_Product, with
 * keypad sequence editing, price CSV export and import, and clearing of unused products. Each test
 * builds a fresh main activity through mainWithProducts, opens one screen through TestSupport, and
 * drives it by menu items, clicks and dialogs. It then checks either the screen model's displayed
 * list or what a new ProductDAO reads back from the database. The database also holds a product
 * p_default, so every count and order checked here includes it.
 */
package com.sydara.totemdynasty.myapplication.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Basic.CustomeKeyboardDialog;
import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.afiledialog.FileChooserDialog;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Activity_Display_Product;
import com.sydara.totemdynasty.myapplication.Category.ActivityItemCategoryDetail;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The product lists from the main screen: search, category filter and sequence; clear unused, price export/import. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Company CO1 with categories FOOD and DRINK and three products: P1 Bread (FOOD, barcode
     * 955001), P2 Rice (FOOD) and P3 Cola (DRINK), the last two with an empty barcode, so only P1
     * can match a barcode search.
     */
    private static MainActivity mainWithProducts() {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.itemCategory(main, "DRINK", "Drinks");
        Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "955001");
        Fixtures.product(main, "P2", "Rice", "FOOD", "9.00", "");
        Fixtures.product(main, "P3", "Cola", "DRINK", "2.50", "");
        return main;
    }

    /**
     * Keeps the list's own order, so equality against a list checks both membership and sequence.
     */
    private static List<String> codes(ArrayList<Product> products) {
        List<String> codes = new ArrayList<>();
        for (Product p : products) codes.add(p.getCode());
        return codes;
    }

    /** A price file in the price export folder: the header, then {@code rows}. */
    private static File priceFile(Activity_Display_Product list, String rows) throws Exception {
        // The file goes into the same folder the export writes to, which is where importPrices
        // opens the chooser.
        File csv = new File(((Data) list.getApplication()).getProductExportPricePath(), "prices.csv");
        csv.getParentFile().mkdirs();
        // The header is the exact first line the export writes (checked in the export test), and
        // rows are appended unchanged, so a caller can pass a malformed row.
        Files.write(csv.toPath(), ("\"Name\",\"Code\",\"Unit\",\"Price\",\"GST Inclusive\"\n" + rows).getBytes());
        return csv;
    }

    /** Menu "import price": the user walks the file dialog to {@code file}'s folder, taps the last file and says Yes. */
    private static void importPrices(Activity_Display_Product list, File file) {
        // Opens the file chooser dialog, which is then taken as the latest dialog shown.
        shadowOf(list).clickMenuItem(R.id.importPrice);
        FileChooserDialog chooser = (FileChooserDialog) ShadowDialog.getLatestDialog();
        // Loads the file's folder directly instead of walking the dialog folder by folder.
        chooser.loadFolder(file.getParent());
        // Child 1 of the dialog's root layout is taken as the file list.
        ListView files = (ListView) chooser.getRootLayout().getChildAt(1);
        // Taps the last entry, so the target file must be the last one listed in that folder.
        files.performItemClick(null, files.getAdapter().getCount() - 1, 0);
        TestSupport.confirmDialog(); // Yes
    }

    /**
     * Uses the three products plus p_default: p_default is row 0, so P1 Bread is row 1 and P2 is
     * row 2.
     */
    @Test
    public void searchFiltersByCategoryAndSavesNewSequence() {
        MainActivity main = mainWithProducts();
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        ShowProduct_Model model = list.getModel();
        assertEquals(4, model.getDisplayProductCount()); // with the database's own p_default
        TestSupport.layout(list); // a row shows its product's name, with room for it
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.customer_layout);
        TextView name = (TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name);
        assertEquals("Bread", name.getText().toString());
        // The name must be visible and its view at least as wide as the measured text, so the name
        // is not clipped.
        assertTrue(name.isShown() && name.getWidth() >= name.getPaint().measureText("Bread"));

        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("9550", false); // barcode
        // The prefix 9550 matches only P1's barcode 955001.
        assertEquals(java.util.Arrays.asList("P1"), codes(model.getDisplayedProductList()));
        search.setQuery("bread desc", false); // description
        assertEquals(java.util.Arrays.asList("P1"), codes(model.getDisplayedProductList()));
        // An empty query restores the full list before the category filter is tried.
        search.setQuery("", false);

        LinearLayout bar = (LinearLayout) list.findViewById(R.id.category_layout);
        // The FOOD button is found by its code, so the test does not depend on the order of the
        // bar's buttons.
        for (int i = 0; i < bar.getChildCount(); i++) {
            ItemCategorySelectionButton b = (ItemCategorySelectionButton) bar.getChildAt(i);
            if (b.getCode().equals("FOOD")) b.performClick();
        }
        assertEquals(java.util.Arrays.asList("P1", "P2"), codes(model.getDisplayedProductList()));
        search.setQuery("p", false); // code, within the category
        // Both FOOD products remain, so the query narrows within the category rather than
        // replacing it.
        assertEquals(2, model.getDisplayProductCount());
        bar.getChildAt(0).performClick(); // ALL
        // With the query still "p", all four products pass after ALL, p_default included.
        assertEquals(4, model.getDisplayProductCount());
        search.setQuery("", false);

        // sequence editing: the row of P1 is dragged onto the next one (P2), then saved
        shadowOf(list).clickMenuItem(R.id.edit_seq);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.customer_layout);
        // The RecyclerView is measured and laid out by hand so that view holders exist for
        // positions 1 and 2.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertTrue(list.callback.isLongPressDragEnabled());
        // onMove is called directly instead of a touch drag: the row at 1 (P1) moves onto the row
        // at 2 (P2).
        list.callback.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(2));
        shadowOf(list).clickMenuItem(R.id.save_edit_seq);
        ProductDAO dao = new ProductDAO(list);
        // The stored order shows the swap was saved: P1 and P2 exchanged, p_default and P3
        // unchanged.
        assertEquals(java.util.Arrays.asList("p_default", "P2", "P1", "P3"), codes(dao.getAllProduct()));
        dao.close();
    }

    /**
     * Deletes the DRINK category from its detail screen and checks that the product list's bar no
     * longer offers it once the list is shown again.
     */
    @Test
    public void deletedCategoryLeavesTheCategoryButtons() {
        MainActivity main = mainWithProducts();
        main.findViewById(R.id.main_products).performClick();
        ActivityController<ActivityShowProduct> list = TestSupport.startPicker(main, ActivityShowProduct.class);
        LinearLayout bar = (LinearLayout) list.get().findViewById(R.id.category_layout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ItemCategorySelectionButton b = (ItemCategorySelectionButton) bar.getChildAt(i);
            if (b.getCode().equals("DRINK")) {
                // The click selects DRINK, and the long click opens its detail screen, which
                // startNext then picks up.
                b.performClick();
                b.performLongClick();
            }
        }
        ActivityItemCategoryDetail detail = TestSupport.startNext(list.get(), ActivityItemCategoryDetail.class);
        shadowOf(detail).clickMenuItem(R.id.delete);
        TestSupport.confirmDialog(); // its products to the first other category

        // A stop and restart cycle makes the list reload; bar is still the same view object, so
        // its children are read afresh.
        list.pause().stop().restart().resume();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) codes.add(((ItemCategorySelectionButton) bar.getChildAt(i)).getCode());
        assertTrue(!codes.contains("DRINK") && codes.contains("FOOD"));
        // All four products remain, Cola included, after its category is gone.
        assertEquals(4, list.get().getModel().getDisplayProductCount()); // back to ALL
    }

    @Test
    public void anEmptyKeyedSequenceIsRefusedAndAValidOneSwapsPlaces() {
        MainActivity main = mainWithProducts();
        Activity_Display_Product list = TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        TestSupport.menu(list, R.id.edit_seq);
        TestSupport.layout(list);
        ListView rows = (ListView) list.findViewById(R.id.product_list_view);
        // Row 1 is P1, since row 0 is p_default; tapping its sequence field opens the keypad
        // dialog.
        TestSupport.click(rows.getChildAt(1).findViewById(R.id.sequence));
        // The keypad fragment is looked up by the tag that equals the quantity string.
        CustomeKeyboardDialog keypad = (CustomeKeyboardDialog) list.getSupportFragmentManager().findFragmentByTag(list.getString(R.string.quantity));
        EditText number = keypad.getEditText();
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // a hardware key clears the selected value
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", number.getText().toString());
        // Pressing OK with an empty value must not close the keypad.
        TestSupport.click(keypad.getView().findViewById(R.id.b_ok));
        // The keypad is still added and its error message is visible, so the empty value was
        // refused.
        assertTrue(keypad.isAdded() && keypad.getView().findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        // P1 is given place 3, which P3 held; P3 takes P1's old place, giving p_default, P3, P2,
        // P1.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3)); // then P3's place
        TestSupport.click(keypad.getView().findViewById(R.id.b_ok));
        shadowOf(list).clickMenuItem(R.id.save_seq);
        ProductDAO dao = new ProductDAO(list);
        assertEquals(java.util.Arrays.asList("p_default", "P3", "P2", "P1"), codes(dao.getAllProduct()));
        dao.close();
    }

    @Test
    public void anOpenKeypadIsClosedWhenTheScreenIsRecreated() {
        MainActivity main = mainWithProducts();
        main.findViewById(R.id.main_display_products).performClick();
        ActivityController<Activity_Display_Product> list = TestSupport.startPicker(main, Activity_Display_Product.class);
        TestSupport.menu(list.get(), R.id.edit_seq);
        TestSupport.layout(list.get());
        ListView rows = (ListView) list.get().findViewById(R.id.product_list_view);
        TestSupport.click(rows.getChildAt(1).findViewById(R.id.sequence));
        list.recreate(); // a rotation
        // Lets queued work, including fragment transactions, run after the recreate.
        TestSupport.idle();
        // No fragment with the keypad's tag exists on the new activity, so the keypad is not
        // restored.
        assertEquals(null, list.get().getSupportFragmentManager().findFragmentByTag(list.get().getString(R.string.quantity)));
    }

    @Test
    public void aHashInAProductNameStaysInItsColumnOfThePriceExport() throws Exception {
        MainActivity main = mainWithProducts();
        // A name containing '#', added to the usual three products.
        Fixtures.product(main, "P9", "Tea #1", "DRINK", "2.00", "");
        Activity_Display_Product list = TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        shadowOf(list).clickMenuItem(R.id.exportPrice);
        File[] exported = new File(((Data) list.getApplication()).getProductExportPricePath()).listFiles();
        List<String> lines = Files.readAllLines(exported[0].toPath());
        // The whole row is one line: the name with its '#', code P9, unit PCS, price 2 and N, each
        // in its own quoted field; on failure all lines are printed.
        assertTrue(lines.toString(), lines.contains("\"Tea #1\",\"P9\",\"PCS\",\"2\",\"N\""));
    }

    @Test
    public void pricesExportAndImportBackAndUnusedProductsAreCleared() throws Exception {
        MainActivity main = mainWithProducts();
        Activity_Display_Product list = TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        // Four rows: the three products plus p_default.
        assertEquals(4, ((ListView) list.findViewById(R.id.product_list_view)).getAdapter().getCount());

        shadowOf(list).clickMenuItem(R.id.exportPrice);
        File[] exported = new File(((Data) list.getApplication()).getProductExportPricePath()).listFiles();
        // Exactly one export file exists, so exported[0] is it.
        assertEquals(1, exported.length);
        List<String> lines = Files.readAllLines(exported[0].toPath());
        assertEquals("\"Name\",\"Code\",\"Unit\",\"Price\",\"GST Inclusive\"", lines.get(0));
        // The export lists P3 under unit BOX at price 25, the price the import below must restore.
        assertTrue(lines.contains("\"Cola\",\"P3\",\"BOX\",\"25\",\"N\""));

        ProductDAO dao = new ProductDAO(list);
        // The BOX price is set to 99 first, so a price of 25 after the import can only come from
        // the file.
        dao.updateProductUOMInformaation("P3", "BOX", 99, true);
        dao.close();
        importPrices(list, exported[0]);
        assertEquals("Success:101", TestSupport.latestDialogTitle());
        dao = new ProductDAO(list);
        // compareTo ignores scale, so 25 and 25.00 count as equal.
        assertEquals(0, new BigDecimal("25").compareTo(dao.getUomByProductCodeAndUOMCode("P3", "BOX").getPrice()));
        dao.close();

        // P1 is on an invoice: clearing unused products keeps it; a wrong password clears nothing
        BillDAO bill = new BillDAO(list);
        // Creates bill IV1 containing P1, so P1 counts as used and must survive clearing.
        String now = "2020-01-01 10:00:00";
        bill.createBill("IV1", Calendar.getInstance().getTime(), "1", "P1", "1", "3.00", "SR", now, now, "1", "0",
                "0.00", "", "", "", BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE, 1, 0, BigDecimal.ZERO, "C.O.D.",
                0, "C1", "P1", "U1", "User", new String[]{"0", now}, 0, "PCS", BigDecimal.ONE, 1, 0, BigDecimal.ZERO,
                0, "Test Trading", "IV", false, Calendar.getInstance().getTime(), "CO1", "", "B1", "", 0, "", "", false);
        bill.close();
        shadowOf(list).clickMenuItem(R.id.clearProduct);
        // The answer is the master password with "wrong" in front, so it never matches.
        TestSupport.answerDialog("wrong" + Fixtures.masterPassword());
        dao = new ProductDAO(list);
        // All four products remain after the wrong password.
        assertEquals(4, dao.getAllProduct().size());
        dao.close();

        shadowOf(list).clickMenuItem(R.id.clearProduct);
        TestSupport.answerDialog(Fixtures.masterPassword());
        // Three removed: p_default, P2 and P3, the products on no bill.
        assertEquals("Successfully Removed : 3 products", TestSupport.latestDialogMessage());
        dao = new ProductDAO(list);
        assertEquals(java.util.Arrays.asList("P1"), codes(dao.getAllProduct()));
        dao.close();
        // The on-screen list is refreshed down to P1's single row.
        assertEquals(1, ((ListView) list.findViewById(R.id.product_list_view)).getAdapter().getCount());
    }

    @Test
    public void aPriceFileWithAShortRowUpdatesNoPrice() throws Exception {
        MainActivity main = mainWithProducts();
        Activity_Display_Product list = TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        importPrices(list, priceFile(list, "\"Cola\",\"P3\",\"BOX\",\"99\",\"N\"\n\"Cola\",\"P3\"\n"));
        assertEquals("Record entry number mismatch on line 3. ", TestSupport.latestDialogMessage());
        ProductDAO dao = new ProductDAO(list);
        assertEquals(0, new BigDecimal("25").compareTo(dao.getUomByProductCodeAndUOMCode("P3", "BOX").getPrice()));
        dao.close();
    }

    @Test
    public void aPriceFileReachesAProductCodeWithAnApostrophe() throws Exception {
        MainActivity main = mainWithProducts();
        // A product code containing an apostrophe, which the import must match exactly.
        Fixtures.product(main, "O'NEIL", "Oats", "FOOD", "4.00", "");
        Activity_Display_Product list = TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        importPrices(list, priceFile(list, "\"Oats\",\"O'NEIL\",\"BOX\",\"45\",\"N\"\n"));
        assertEquals("Success:101", TestSupport.latestDialogTitle());
        ProductDAO dao = new ProductDAO(list);
        // The price 45 from the file reached the product whose code has the apostrophe.
        assertEquals(0, new BigDecimal("45").compareTo(dao.getUomByProductCodeAndUOMCode("O'NEIL", "BOX").getPrice()));
        dao.close();
    }
}
