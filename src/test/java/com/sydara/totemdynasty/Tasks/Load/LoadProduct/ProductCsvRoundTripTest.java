/*
 * Drives a product round trip through the settings screen. Fixtures store products, the Setting
 * export button writes a products CSV, the stored products are then changed, and Setting's CSV
 * product import reads the file back. SettingProductImportTest.choose picks the file in the
 * chooser. The second test reads the exported file directly with opencsv and checks that the
 * columns stay in place.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;

/** A products CSV exported from Setting is taken back by the CSV importer: header, row lengths, units. */
@RunWith(RobolectricTestRunner.class)
public class ProductCsvRoundTripTest {

    @Test
    public void exportedProductsImportBackWithTheirUnits() {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "111");
        ProductDAO dao = new ProductDAO(main);
        // a product with its base unit only: its row ends in empty unit cells
        dao.createProduct("Salt", "P2", "Salt desc", "PKT", "1.20", "SR", "", false, "0.50", "FOOD", "SR", Fixtures.T, Fixtures.T, Fixtures.T);
        // P2 gets its PKT unit as the base unit at rate 1 and no other unit, so its exported row
        // carries only one unit.
        dao.createUOM("P2", "PKT", true, "11", BigDecimal.ONE, new BigDecimal("1.20"), new BigDecimal("0.50"), "", BigDecimal.ZERO);
        dao.close();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        TestSupport.click(setting.findViewById(R.id.export_product_button));
        // The export folder has to hold exactly the one file written by this click, because
        // exported[0] is what gets imported below.
        File[] exported = new File(((Data) setting.getApplication()).getProductExportCSV6Path()).listFiles();
        assertEquals(1, exported.length);

        // the stored products change, then the file is loaded from Setting's product import (CSV)
        dao = new ProductDAO(setting);
        // Deleting P2 and its units means the later asserts on P2 can only pass if the import
        // recreates it from the file.
        dao.deleteProductwithCode("P2");
        dao.deleteUOM("P2");
        dao.close();
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.csv_product_6);
        SettingProductImportTest.choose((Data) setting.getApplication(), exported[0]);

        assertTrue(TestSupport.latestDialogMessage().startsWith("Product Loaded Success, Successfully Loaded 3 products")); // with the database's p_default
        dao = new ProductDAO(setting);
        Product salt = dao.getProductByCode("P2");
        assertNotNull(salt);
        assertEquals(1, salt.getUomList().size());
        Product bread = dao.getProductByCode("P1");
        assertEquals(0, new BigDecimal("3").compareTo(bread.getPrice()));
        // P1 is expected back with two units, and its BOX unit must keep rate 12 after the export
        // and import.
        assertEquals(2, bread.getUomList().size());
        assertTrue(dao.getUomByProductCodeAndUOMCode("P1", "BOX").getRate().compareTo(new BigDecimal("12")) == 0);
        dao.close();
    }

    @Test
    public void aHashInANameOrDescriptionStaysInItsColumn() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.product(main, "P1", "Bread #1", "FOOD", "3.00", "111");
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        TestSupport.click(setting.findViewById(R.id.export_product_button));
        File[] exported = new File(((Data) setting.getApplication()).getProductExportCSV6Path()).listFiles();
        try (CSVReader reader = new CSVReader(new FileReader(exported[0]))) {
            String[] row;
            // Rows are skipped until the second column holds P1. If P1 never appears, readNext
            // returns null and the loop ends in a NullPointerException.
            while (!(row = reader.readNext())[1].equals("P1")) { }
            // Every product row has 29 cells, so a '#' that split or cut the row would change this
            // count and shift the name and description cells checked below.
            assertEquals(29, row.length);
            assertEquals("Bread #1", row[0]);
            assertEquals("Bread #1 desc", row[2]);
        }
    }
}
