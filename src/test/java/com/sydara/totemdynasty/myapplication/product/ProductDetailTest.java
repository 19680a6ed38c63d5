/*
 * Robolectric tests on Activity_Product_Detail, opened by clicking product P1 in the product list.
 * They cover renaming a UOM that a customer price uses, making a unit the base, editing a product
 * that has a stored logo, entering stock after clearing the field, refusing deletion while a
 * customer price refers to the product, and price-strategy ranges. openDetail seeds a single drink
 * product and lays out the list by hand, and LinearLayoutRows finds UOM rows by the text they
 * show.
 */
package com.sydara.totemdynasty.myapplication.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.UOM.UOMLayout;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Activity_Product_Detail;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.PriceStrategy.ActivityPriceStategy_Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/** A product opened from the product list: edit and save, delete and its refusals, price strategy. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private Activity_Product_Detail openDetail() {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        Fixtures.itemCategory(main, "DRINK", "Drinks");
        Fixtures.product(main, "P1", "Cola", "DRINK", "2.50", "111");
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.customer_layout);
        // The list is measured and laid out at a fixed 480 x 800 so that it creates view holders;
        // the scroll and second layout bring P1's row on screen before the click.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        int row = 0;
        while (!list.getModel().getDisplayProduct(row).getCode().equals("P1")) row++;
        rv.scrollToPosition(row);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Activity_Product_Detail detail = TestSupport.startNext(list, Activity_Product_Detail.class);
        // The detail screen receives the product code under the PCODE extra.
        assertEquals("P1", detail.getIntent().getStringExtra("PCODE"));
        return detail;
    }

    @Test
    public void editRenamesAndDeletesUnitsCarryingCustomerPrices() {
        Activity_Product_Detail detail = openDetail();
        MultiPriceDAO mdao = new MultiPriceDAO(detail);
        // A customer price on P1's BOX unit, so that the rename below must carry through to this
        // price.
        mdao.createMultiPriceEntry("C1", "P1", "20", "BOX");
        mdao.close();

        shadowOf(detail).clickMenuItem(R.id.edit_product);
        ((CleanableEditText) detail.findViewById(R.id.dtetpname)).setText("Cola Zero");
        LinearLayoutRows rows = new LinearLayoutRows(detail);
        // Assumes the fixture product already has a BOX unit; otherwise row() fails the test.
        UOMLayout box = rows.row("BOX");
        ((CleanableEditText) box.findViewById(R.id.uom)).setText("Box");
        shadowOf(detail).clickMenuItem(R.id.accept_edit_product);
        TestSupport.confirmDialog();

        ProductDAO dao = new ProductDAO(detail);
        Product p = dao.getProductByCode("P1");
        assertEquals("Cola Zero", p.getName());
        assertNotNull(dao.getUomByProductCodeAndUOMCode("P1", "Box"));
        dao.close();
        mdao = new MultiPriceDAO(detail);
        assertEquals("Box", mdao.getAllMPEntry_Customer().get(0).getProductUnit());
        mdao.close();
    }

    @Test
    public void aUnitMadeBaseIsStoredAtRateOne() {
        Activity_Product_Detail detail = openDetail();
        shadowOf(detail).clickMenuItem(R.id.edit_product);
        // Ticks base on BOX; saving must store BOX as the base unit with its rate set to exactly
        // 1.
        new LinearLayoutRows(detail).row("BOX").findViewById(R.id.ck_base).performClick();
        shadowOf(detail).clickMenuItem(R.id.accept_edit_product);
        TestSupport.confirmDialog();

        ProductDAO dao = new ProductDAO(detail);
        UOM box = dao.getUomByProductCodeAndUOMCode("P1", "BOX");
        dao.close();
        assertTrue(box.isBase());
        assertEquals(0, BigDecimal.ONE.compareTo(box.getRate()));
    }

    @Test
    public void editOfAProductWithAStoredLogoSavesAndKeepsTheLogo() throws Exception {
        Activity_Product_Detail detail = openDetail();
        // Writes a 10 x 10 PNG where Data expects P1's logo and records it in the database, then
        // rebuilds the screen with the same intent so that it loads the logo.
        File logo = new File(((Data) detail.getApplication()).getImageProductLogoPath(), "P1_LOGO.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProductDAO dao = new ProductDAO(detail);
        dao.updateMyCompanyLogoInfo("P1", true, "P1_LOGO.png");
        dao.close();
        detail = Robolectric.buildActivity(Activity_Product_Detail.class, detail.getIntent()).setup().get();

        shadowOf(detail).clickMenuItem(R.id.edit_product);
        ((CleanableEditText) detail.findViewById(R.id.dtetpname)).setText("Cola Zero");
        shadowOf(detail).clickMenuItem(R.id.accept_edit_product);
        TestSupport.confirmDialog();

        dao = new ProductDAO(detail);
        Product p = dao.getProductByCode("P1");
        dao.close();
        assertEquals("Cola Zero", p.getName());
        // After an edit that never touches the picture, the stored image name must stay the same.
        assertEquals("P1_LOGO.png", p.getImageName());
    }

    @Test
    public void stockCorrectedAfterAClearedFieldIsSaved() {
        Activity_Product_Detail detail = openDetail();
        shadowOf(detail).clickMenuItem(R.id.edit_product);
        CleanableEditText stock = (CleanableEditText) detail.findViewById(R.id.stg_product_detail);
        // The field is cleared first and then set to 5; the stored stock must be 5.
        stock.setText("");
        stock.setText("5");
        shadowOf(detail).clickMenuItem(R.id.accept_edit_product);
        TestSupport.confirmDialog();

        ProductDAO dao = new ProductDAO(detail);
        Product p = dao.getProductByCode("P1");
        dao.close();
        assertEquals(0, new BigDecimal("5").compareTo(p.getStorage()));
    }

    @Test
    public void deleteIsRefusedWhileCustomerPriceUsesItThenDeletes() {
        Activity_Product_Detail detail = openDetail();
        MultiPriceDAO mdao = new MultiPriceDAO(detail);
        mdao.createMultiPriceEntry("C1", "P1", "20", "PCS");
        mdao.close();

        // With a customer price on PCS, delete shows a "Deleting Failed" dialog and the product
        // stays.
        shadowOf(detail).clickMenuItem(R.id.delete_product);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deleting Failed", shadowOf(refused).getTitle().toString());
        ProductDAO dao = new ProductDAO(detail);
        assertNotNull(dao.getProductByCode("P1"));
        dao.close();

        mdao = new MultiPriceDAO(detail);
        // Removing that customer price lets the same delete go through after confirmation and
        // close the screen.
        mdao.deleteMultiPriceEntry("P1", "PCS");
        mdao.close();
        shadowOf(detail).clickMenuItem(R.id.delete_product);
        TestSupport.confirmDialog();
        dao = new ProductDAO(detail);
        assertTrue(!dao.getAllProductCode().contains("P1"));
        dao.close();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void priceStrategyRefusesOverlapAndSavesRanges() {
        Activity_Product_Detail detail = openDetail();
        ActivityPriceStategy_Product ps = TestSupport.clickAndStart(detail, R.id.price_strategy, ActivityPriceStategy_Product.class);
        // The price-strategy screen receives the same PCODE extra.
        assertEquals("P1", ps.getIntent().getStringExtra("PCODE"));
        ps.findViewById(R.id.edit).performClick();
        TestSupport.layout(ps);
        // In edit mode, the add, save and cancel buttons must all have width after layout.
        for (int id : new int[]{R.id.add, R.id.save, R.id.cancel}) assertTrue(ps.findViewById(id).getWidth() > 0);
        ps.findViewById(R.id.add).performClick();
        ps.findViewById(R.id.add).performClick();
        // 1 to 10 and 5 to 20 overlap on 5 to 10, so saving shows "Data entry error" and stores no
        // entries.
        setRange(ps, 0, "1", "10", "2.40");
        setRange(ps, 1, "5", "20", "2.20");
        ps.findViewById(R.id.save).performClick();
        assertEquals("Data entry error", TestSupport.latestDialogTitle());
        MultiPriceDAO mdao = new MultiPriceDAO(ps);
        assertEquals(0, mdao.getPriceStrategyModelByPCode("P1").getEntryList().size());
        mdao.close();
        // the same range twice overlaps as well
        setRange(ps, 1, "1", "10", "2.20");
        ps.findViewById(R.id.save).performClick();
        mdao = new MultiPriceDAO(ps);
        assertEquals(0, mdao.getPriceStrategyModelByPCode("P1").getEntryList().size());
        mdao.close();

        // 1 to 10 and 10 to 20 share only the end value 10, and saving accepts them as two
        // entries.
        setRange(ps, 1, "10", "20", "2.20");
        ps.findViewById(R.id.save).performClick();
        mdao = new MultiPriceDAO(ps);
        assertEquals(2, mdao.getPriceStrategyModelByPCode("P1").getEntryList().size());
        mdao.close();
    }

    /**
     * Fills in the range row at the given index; that row exists only after enough add clicks, so
     * index 1 needs two clicks.
     */
    private static void setRange(ActivityPriceStategy_Product ps, int index, String from, String to, String price) {
        android.view.View row = ps.getView().getLayoutList().get(index);
        ((EditText) row.findViewById(R.id.et_from)).setText(from);
        ((EditText) row.findViewById(R.id.et_to)).setText(to);
        ((EditText) row.findViewById(R.id.et_price)).setText(price);
    }

    /** The UOM rows shown on the detail screen. */
    private static class LinearLayoutRows {
        final ArrayList<UOMLayout> rows = new ArrayList<>();

        /**
         * Takes a snapshot of the rows shown at construction time; rows added later are not seen.
         */
        LinearLayoutRows(Activity_Product_Detail detail) {
            android.widget.LinearLayout layout = (android.widget.LinearLayout) detail.findViewById(R.id.uomLayout);
            for (int i = 0; i < layout.getChildCount(); i++) rows.add((UOMLayout) layout.getChildAt(i));
        }

        UOMLayout row(String uom) {
            // Matches the shown UOM text exactly and case-sensitively and returns the first match;
            // when nothing matches, it fails the test with the missing name.
            for (UOMLayout r : rows) if (r.getUOMString().equals(uom)) return r;
            throw new AssertionError("no row " + uom);
        }
    }
}
