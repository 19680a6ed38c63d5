/*
 * Adds products through ActivityShowProduct's add menu and ActivityAddProduct. The tests fill the
 * text fields and UOM rows, pick a picture through a mocked gallery result and the cropper, then
 * accept and confirm. They check the stored product and its UOMs through ProductDAO, the logo file
 * under Data's logo path, the sync rows in SynDAO and the category's product count. Native
 * graphics mode makes the bitmaps real, so the pixel and size checks on the cropped logo are
 * meaningful.
 */
package com.sydara.totemdynasty.myapplication.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.UOM.UOMLayout;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myapplication.ActivityAddProduct;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

/** Adding a product from the product list: fields, a second UOM, a gallery photo cropped square, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddProductTest {

    /**
     * Types text into the field with the given id inside one UOM row; that field must be a
     * CleanableEditText.
     */
    private static void setText(UOMLayout row, int id, String text) {
        ((CleanableEditText) row.findViewById(id)).setText(text);
    }

    @Test
    public void addProductStoresProductUomsLogoAndSyncRows() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        shadowOf(list).clickMenuItem(R.id.add_new);
        ActivityAddProduct add = TestSupport.startNext(list, ActivityAddProduct.class);
        TestSupport.layout(add);
        // After layout, each text field must be wider than 240, which shows it was not squeezed.
        for (int id : new int[]{R.id.etpcode, R.id.etpname, R.id.etpdescription, R.id.etbarcode}) {
            assertTrue(add.findViewById(id).getWidth() > 240);
        }
        assertTrue(add.findViewById(R.id.photo_layout).getWidth() > 0);

        ItemCategoryDAO categoryDAO = new ItemCategoryDAO(add);
        // The first stored category is the one the new product is expected to join, since no
        // category is chosen on screen.
        ItemCategory category = categoryDAO.getAllCategories().get(0);
        // The count is taken before saving so the test can later check that it rose by exactly
        // one.
        int countBefore = category.getNumberOfProduct();
        categoryDAO.close();

        ((CleanableEditText) add.findViewById(R.id.etpcode)).setText("P100");
        ((CleanableEditText) add.findViewById(R.id.etpname)).setText("Green Tea");
        ((CleanableEditText) add.findViewById(R.id.etpdescription)).setText("Tea leaves");
        // Row 0 is the base UOM; its UOM and price become the product's unit and price, checked
        // below as PCS and 5.50.
        UOMLayout base = add.getUomLayoutList().get(0);
        setText(base, R.id.uom, "PCS");
        setText(base, R.id.price, "5.50");
        setText(base, R.id.cost, "3.20");
        // Adds a second UOM row, BOX, with rate 12, which must be stored as a non-base unit.
        add.findViewById(R.id.ib_add_uom).performClick();
        UOMLayout box = add.getUomLayoutList().get(1);
        setText(box, R.id.uom, "BOX");
        setText(box, R.id.rate, "12");
        setText(box, R.id.price, "60");

        // a gallery photo, 200 x 100, goes through the cropper at 100:100
        File picture = new File(add.getCacheDir(), "picked.png");
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the photo area starts a pick intent, and the file Uri comes back as RESULT_OK.
        add.findViewById(R.id.photo_layout).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Runs pending main-looper work so that the cropper activity is started before startNext
        // looks for it.
        TestSupport.idle();
        CropImageActivity crop = TestSupport.startNext(add, CropImageActivity.class);
        crop.cropImage();
        // The crop result goes back to the add screen, which keeps the cropped picture for saving.
        TestSupport.finishResult(add, crop);

        shadowOf(add).clickMenuItem(R.id.accept_new_product);
        TestSupport.confirmDialog();
        // Accepting and confirming closes the screen.
        assertTrue(add.isFinishing());

        ProductDAO dao = new ProductDAO(add);
        Product product = dao.getProductByCode("P100");
        assertNotNull(product);
        assertEquals("Green Tea", product.getName());
        assertEquals("PCS", product.getUnit());
        // compareTo ignores scale, so a stored 5.5 equals 5.50 here.
        assertEquals(0, new BigDecimal("5.50").compareTo(product.getPrice()));
        assertEquals(category.getCode(), product.getCategoryCode());
        // Both rows are stored as UOMs of the product.
        assertEquals(2, product.getUomList().size());
        UOM boxUom = dao.getUomByProductCodeAndUOMCode("P100", "BOX");
        assertEquals(0, new BigDecimal("12").compareTo(boxUom.getRate()));
        assertEquals(false, boxUom.isBase());
        dao.close();

        // The logo is saved as the product code followed by _LOGO.png in Data's product logo
        // folder.
        File logo = new File(((Data) add.getApplication()).getImageProductLogoPath(), "P100_LOGO.png");
        assertTrue(logo.exists());
        Bitmap stored = BitmapFactory.decodeFile(logo.getPath());
        // A square logo from a 200 x 100 source shows that the crop was applied before saving.
        assertEquals(stored.getWidth(), stored.getHeight());

        SynDAO synDAO = new SynDAO(add);
        // Saving queues one item insert, one UOM insert per row (two here) and one category-count
        // update.
        assertEquals(1, synDAO.getAllSynModel(-1, OneDSyncModel.INSERT_ITEM).size());
        assertEquals(2, synDAO.getAllSynModel(-1, OneDSyncModel.INSERT_UOM).size());
        assertEquals(1, synDAO.getAllSynModel(-1, OneDSyncModel.UPDATE_ITEMCATEGORY_NUMBER).size());
        synDAO.close();

        categoryDAO = new ItemCategoryDAO(add);
        // The category's product count went up by one.
        assertEquals(countBefore + 1, categoryDAO.getCategoryByCode(category.getCode()).getNumberOfProduct());
        categoryDAO.close();
    }

    @Test
    public void codeIsStoredTrimmedAndLogoMenuPictureKeepsItsWayUp() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        shadowOf(list).clickMenuItem(R.id.add_new);
        ActivityAddProduct add = TestSupport.startNext(list, ActivityAddProduct.class);
        ((CleanableEditText) add.findViewById(R.id.etpcode)).setText("P200 ");
        ((CleanableEditText) add.findViewById(R.id.etpname)).setText("Milk");
        setText(add.getUomLayoutList().get(0), R.id.uom, "PCS");
        setText(add.getUomLayoutList().get(0), R.id.price, "2.00");

        // a square picture, red above blue, chosen through the logo menu's "select"
        File picture = new File(add.getCacheDir(), "logo.png");
        Bitmap upright = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        upright.eraseColor(Color.BLUE);
        // Rows 0 to 4 are red and rows 5 to 9 are blue, so red at y = 0 after the crop means the
        // picture was not flipped or rotated.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 5; y++) upright.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            upright.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The logo button opens a popup menu, and its select item starts the same picker flow as
        // the photo area.
        TestSupport.clickWithPopupItem(add, R.id.ib_logo, R.id.select_icon);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();
        CropImageActivity crop = TestSupport.startNext(add, CropImageActivity.class);
        crop.cropImage();
        TestSupport.finishResult(add, crop);
        Bitmap logo = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.iv_product)).getDrawable()).getBitmap();
        assertEquals(Color.RED, logo.getPixel(5, 0)); // the cropped picture the product keeps, red still on top
        shadowOf(add).clickMenuItem(R.id.accept_new_product);
        TestSupport.confirmDialog();

        ProductDAO dao = new ProductDAO(add);
        assertEquals("Milk", dao.getProductByCode("P200").getName()); // stored under the trimmed code
        dao.close();
        // The logo file name is built from the trimmed code as well.
        assertTrue(new File(((Data) add.getApplication()).getImageProductLogoPath(), "P200_LOGO.png").exists());
    }
}
