/*
 * Loads product, item group, price strategy and stock adjustment files through the Setting screen.
 * Each test first runs openSetting, which stores company CO1, category FOOD and product P1 and
 * opens Setting. The test writes the input as plain text, a zip of XML or an Excel 97 sheet into
 * the app's SydaRa folder, opens the loader from a button and its popup item, then picks the file
 * with choose. The tests check the dialog title or message and then read the stored rows back
 * through the DAOs. Some cases export first and load the exported file back.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Product, item group, price strategy and stock files loaded (and exported) from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingProductImportTest {

    /**
     * Set by openSetting and read by input and choose, so openSetting must run before either of
     * them in each test.
     */
    private Setting setting;
    private Data data;

    private Setting openSetting() {
        MainActivity main = Fixtures.mainWithCompany("CO1", "IV", 1);
        Fixtures.itemCategory(main, "FOOD", "Food");
        Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "111");
        setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        data = (Data) setting.getApplication();
        return setting;
    }

    /** A file the user brings into the app's own folder. */
    private File input(String name) {
        // Inputs go under the storage location, because choose builds the chooser path relative to
        // it. mkdirs creates the SydaRa folder on the first write.
        File f = new File(data.getDefaultStorageLocation() + "/SydaRa", name);
        f.getParentFile().mkdirs();
        return f;
    }

    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void zip(File f, String entry, String xml) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An Excel 97 file with the rows from column D on. */
    private static void xls(File f, String[][] rows) throws Exception {
        // jxl's Label takes the column first, so the 3 + c offset puts each row's first value in
        // column D.
        WritableWorkbook book = Workbook.createWorkbook(f);
        WritableSheet sheet = book.createSheet("Stock", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) sheet.addCell(new Label(3 + c, r, rows[r][c]));
        }
        book.write();
        book.close();
    }

    /** In the file dialog opened at the storage folder, walks down the folders to {@code file}, taps it and confirms. */
    static void choose(Data data, File file) {
        TestSupport.chooseFile(file.getAbsolutePath().substring(new File(data.getDefaultStorageLocation()).getAbsolutePath().length() + 1));
    }

    @Test
    public void productsFromSqlZipAndXlsThenStockAdjustment() throws Exception {
        openSetting();

        // products SQL zip: one XML per product, units and barcodes inside
        File sql = input("SQL_Product.zip");
        // One product P10 has base unit PCS at rate 1 and unit CTN at rate 24, and its barcode is
        // tied to CTN, which the asserts below look up through the CTN unit.
        zip(sql, "P10.xml", "<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><ROWDATA>"
                + "<ROW CODE=\"P10\" DESCRIPTION=\"Green Tea\" REFCOST=\"1.20\" REFPRICE=\"2.50\" STOCKGROUP=\"FOOD\" SLTAX=\"SR\">"
                + "<sdsUOM><ROWsdsUOM CODE=\"P10\" UOM=\"PCS\" RATE=\"1\" REFCOST=\"1.20\" REFPRICE=\"2.50\" ISBASE=\"1\"/>"
                + "<ROWsdsUOM CODE=\"P10\" UOM=\"CTN\" RATE=\"24\" REFCOST=\"28.80\" REFPRICE=\"55\" ISBASE=\"0\"/></sdsUOM>"
                + "<sdsBarcode><ROWsdsBarcode UOM=\"CTN\" BARCODE=\"9550024\"/></sdsBarcode></ROW></ROWDATA></DATAPACKET>");
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.sql_product);
        choose(data, sql);
        assertEquals("Success: Product Loading Success", TestSupport.latestDialogTitle());
        ProductDAO dao = new ProductDAO(setting);
        Product tea = dao.getProductByCode("P10");
        assertEquals("Green Tea", tea.getName());
        assertEquals("PCS", tea.getUnit());
        assertEquals(0, new BigDecimal("2.50").compareTo(tea.getPrice()));
        assertEquals("FOOD", tea.getCategoryCode());
        assertEquals(0, new BigDecimal("24").compareTo(dao.getUomByProductCodeAndUOMCode("P10", "CTN").getRate()));
        assertEquals("9550024", dao.getUomByProductCodeAndUOMCode("P10", "CTN").getBarCode());
        dao.close();

        // products XLS: a new product and an update of an existing one
        File xls = input("products.xls");
        // The columns are stock code, barcode, three descriptions, unit, price and tax code. The
        // asserts show that descriptions 1 and 2 are joined into the name ("Sugar" + " 1kg") and
        // that description 3 becomes the description.
        xls(xls, new String[][]{
                {"STOCK CODE", "BARCODE", "DESCRIPTION 1", "DESCRIPTION 2", "DESCRIPTION 3", "UNIT DESC", "PRICE 1", "GL LINK"},
                {"X1", "777", "Sugar", " 1kg", "White sugar", "PKT", "4.20", "SR"},
                {"P1", "111", "Bread", "", "Loaf", "LOAF", "3.30", "SR"}});
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.xls_product_1);
        choose(data, xls);
        assertEquals("Success", TestSupport.latestDialogTitle());
        dao = new ProductDAO(setting);
        Product sugar = dao.getProductByCode("X1");
        assertEquals("Sugar 1kg", sugar.getName());
        assertEquals("PKT", sugar.getUomList().get(0).getUom());
        Product bread = dao.getProductByCode("P1"); // the existing product is updated, its base unit too
        assertEquals("Loaf", bread.getDescription());
        assertEquals("LOAF", bread.getUnit());
        assertEquals(0, new BigDecimal("3.30").compareTo(bread.getPrice()));
        dao.close();

        // stock adjustment CSV: E sets the stock, A adds to it
        dao = new ProductDAO(setting);
        // X1 starts at 10 so the A row can be seen adding: 10 + (-2) = 8. The E row sets P10 to 5
        // whatever it held before.
        dao.updateProductStorage_code("X1", new BigDecimal("10"));
        dao.close();
        File adj = input("stock.csv");
        write(adj, "\"Product Code\",\"Product Name\",\"Qty\",\"Exact|Adj\"\nP10,Green Tea,5,E\nX1,Sugar,-2,A\n");
        // The stock loader opens with popup item 0, so no popup item is clicked after the button.
        TestSupport.clickWithPopupItem(setting, R.id.loadingStockAdjButton, 0);
        choose(data, adj);
        assertEquals("Success: Product Loading Success", TestSupport.latestDialogTitle());
        assertEquals("Product Loaded Success, Successfully Loaded 2 products",
                TestSupport.latestDialogMessage());
        dao = new ProductDAO(setting);
        assertEquals(0, new BigDecimal("5").compareTo(dao.getProductByCode("P10").getStorage()));
        assertEquals(0, new BigDecimal("8").compareTo(dao.getProductByCode("X1").getStorage()));
        dao.close();
    }

    @Test
    public void itemGroupsAndPriceStrategyRoundTripAndItemGroupZip() throws Exception {
        openSetting();

        // item categories: exported, one removed, loaded back from the exported CSV
        TestSupport.clickWithPopupItem(setting, R.id.export_category, 0);
        // Exactly one category export file is expected. Deleting FOOD afterwards means the reload
        // has to recreate it with its name and return account.
        File[] categories = new File(data.getItemCateogryExportPath()).listFiles();
        assertEquals(1, categories.length);
        ItemCategoryDAO cdao = new ItemCategoryDAO(setting);
        cdao.deleteCategory("FOOD");
        cdao.close();
        TestSupport.clickWithPopupItem(setting, R.id.load_category_button, R.id.product_category_csv);
        choose(data, categories[0]);
        cdao = new ItemCategoryDAO(setting);
        ItemCategory food = cdao.getCategoryByCode("FOOD");
        cdao.close();
        assertEquals("Food", food.getName());
        assertEquals("510-000", food.getReturnAccount());

        // item groups SQL zip
        File groups = input("SQL_Group.zip");
        // A single group DRINK carries three account codes. The cash sales one is checked to show
        // the attributes land in their own fields.
        zip(groups, "DRINK.xml", "<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><ROWDATA>"
                + "<ROW CODE=\"DRINK\" DESCRIPTION=\"Drinks\" SALES=\"501-000\" SALESRETURNED=\"511-000\" CASHSALES=\"502-000\"/>"
                + "</ROWDATA></DATAPACKET>");
        TestSupport.clickWithPopupItem(setting, R.id.load_category_button, R.id.product_category_sql);
        choose(data, groups);
        assertEquals("Success", TestSupport.latestDialogTitle());
        cdao = new ItemCategoryDAO(setting);
        ItemCategory drink = cdao.getCategoryByCode("DRINK");
        cdao.close();
        assertEquals("Drinks", drink.getName());
        assertEquals("502-000", drink.getCashSalesAccount());

        // price strategy: exported, changed, loaded back
        MultiPriceDAO mdao = new MultiPriceDAO(setting);
        // Both entries use the default customer code with the customer flag false, and the last
        // assert checks that the flag survives the round trip.
        String all = PriceStrategyEntry.DEFAULT_CUSTOMER_CODE;
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "PCS", false, all, new BigDecimal("1"), new BigDecimal("10"), new BigDecimal("2.90")));
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "BOX", false, all, new BigDecimal("10"), new BigDecimal("50"), new BigDecimal("28")));
        mdao.close();
        TestSupport.clickWithPopupItem(setting, R.id.export_price_strategy, 0);
        // Only files whose names start with "Price Strategy" are counted, and exactly one such
        // export must exist.
        File[] prices = new File(data.getDefaultPriceExportPath()).listFiles((d, n) -> n.startsWith("Price Strategy"));
        assertEquals(1, prices.length);
        mdao = new MultiPriceDAO(setting);
        // The stored entries are replaced by a single PCS 1 to 5 entry. After the reload, two
        // entries with BOX at 10, 50 and 28 show the exported rows were taken back.
        mdao.removeAllPriceStrategyModel();
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "PCS", false, all, new BigDecimal("1"), new BigDecimal("5"), new BigDecimal("1")));
        mdao.close();
        TestSupport.clickWithPopupItem(setting, R.id.loading_price_strategy, 0);
        choose(data, prices[0]);
        assertEquals("Success:  Loading Success", TestSupport.latestDialogTitle());
        mdao = new MultiPriceDAO(setting);
        ArrayList<PriceStrategyEntry> loaded = mdao.getAllPriceStrategyModel().getEntryList();
        mdao.close();
        assertEquals(2, loaded.size());
        // The order of the loaded list is not relied on, so BOX is taken from whichever of the two
        // entries holds it.
        PriceStrategyEntry box = loaded.get(0).getUomCode().equals("BOX") ? loaded.get(0) : loaded.get(1);
        assertEquals(0, new BigDecimal("10").compareTo(box.getLowerBound()));
        assertEquals(0, new BigDecimal("50").compareTo(box.getUpperBound()));
        assertEquals(0, new BigDecimal("28").compareTo(box.getPrice()));
        assertTrue(!box.isCustomerSetted());
    }

    @Test
    public void anItemGroupNameWithAHashKeepsItsColumnsInTheExport() throws Exception {
        openSetting();
        Fixtures.itemCategory(setting, "BOLT", "Bolts #8");
        TestSupport.clickWithPopupItem(setting, R.id.export_category, 0);
        List<String> lines = Files.readAllLines(new File(data.getItemCateogryExportPath()).listFiles()[0].toPath());
        // The category line must keep all five quoted cells, with the '#' inside the name cell and
        // the three default account codes after it.
        assertTrue(lines.toString(), lines.contains("\"BOLT\",\"Bolts #8\",\"500-000\",\"510-000\",\"520-000\""));
    }

    @Test
    public void aShortRowAfterGoodRowsLoadsNothing() throws Exception {
        openSetting();
        // price strategy: the stored entries stay when a short row follows a good one
        MultiPriceDAO mdao = new MultiPriceDAO(setting);
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "PCS", false, PriceStrategyEntry.DEFAULT_CUSTOMER_CODE,
                new BigDecimal("1"), new BigDecimal("10"), new BigDecimal("2.90")));
        mdao.close();
        File prices = input("prices.csv");
        // The header is followed by a full BOX row and a PCS row with only four cells. The failure
        // dialog and the single kept PCS entry show the good BOX row is not stored either.
        write(prices, "\"All Customer\",\"Customer Code\",\"Product Code\",\"UOM\",\"From Qty\",\"To Qty\",\"Price\"\n"
                + "Y,,P1,BOX,10,50,28\nY,,P1,PCS\n");
        TestSupport.clickWithPopupItem(setting, R.id.loading_price_strategy, 0);
        choose(data, prices);
        assertEquals("Error: Loading Failed", TestSupport.latestDialogTitle());
        mdao = new MultiPriceDAO(setting);
        ArrayList<PriceStrategyEntry> kept = mdao.getAllPriceStrategyModel().getEntryList();
        mdao.close();
        assertEquals(1, kept.size());
        assertEquals("PCS", kept.get(0).getUomCode());

        // products CSV: the exported file with a short row added; the product deleted meanwhile is not loaded back
        TestSupport.click(setting.findViewById(R.id.export_product_button));
        File products = new File(data.getProductExportCSV6Path()).listFiles()[0];
        // A two-cell row is appended after the exported rows, and P1 is deleted before loading. P1
        // staying absent shows that no row of the file is loaded once a short row is present.
        Files.write(products.toPath(), "\"X9\",\"Short\"\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        ProductDAO dao = new ProductDAO(setting);
        dao.deleteProductwithCode("P1");
        dao.deleteUOM("P1");
        dao.close();
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.csv_product_6);
        choose(data, products);
        assertEquals("Error: Product Loading Failed", TestSupport.latestDialogTitle());
        dao = new ProductDAO(setting);
        assertTrue(!dao.getAllProductCode().contains("P1"));
        dao.close();
    }

    @Test
    public void emptyFilesAreToldAsHeaderErrors() throws Exception {
        openSetting();
        File empty = input("empty.csv");
        write(empty, "");
        TestSupport.clickWithPopupItem(setting, R.id.loading_price_strategy, 0);
        choose(data, empty);
        assertEquals("Error: Price Entry Loading Failed", TestSupport.latestDialogTitle());
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.csv_product_6);
        choose(data, empty);
        // Each loader reports an empty file its own way: the product CSV loader gives a header
        // mismatch message, and the others give failure titles.
        assertEquals("Product file header format mismatch  !\nLoading operation aborted.", TestSupport.latestDialogMessage());
        TestSupport.clickWithPopupItem(setting, R.id.loadingStockAdjButton, 0);
        choose(data, empty);
        assertEquals("Error:  Stock  Adj Failed", TestSupport.latestDialogTitle());
        TestSupport.clickWithPopupItem(setting, R.id.load_category_button, R.id.product_category_csv);
        choose(data, empty);
        assertEquals("Error: Item Category Loading Failed", TestSupport.latestDialogTitle());
    }

    @Test
    public void anXlsWithAWrongHeaderLoadsNothing() throws Exception {
        openSetting();
        File xls = input("products.xls");
        xls(xls, new String[][]{
                {"CODE", "BARCODE", "DESCRIPTION 1", "DESCRIPTION 2", "DESCRIPTION 3", "UNIT DESC", "PRICE 1", "GL LINK"},
                {"X1", "777", "Sugar", " 1kg", "White sugar", "PKT", "4.20", "SR"}});
        TestSupport.clickWithPopupItem(setting, R.id.load_product_button, R.id.xls_product_1);
        choose(data, xls);
        assertEquals("Error: File Structure", TestSupport.latestDialogTitle());
        ProductDAO dao = new ProductDAO(setting);
        assertTrue(!dao.getAllProductCode().contains("X1"));
        dao.close();
    }

    @Test
    public void stockRowsAreMatchedByCodeAndTakeTheirFlagInAnyCase() throws Exception {
        openSetting();
        File adj = input("stock.csv");
        // P1 is set to 5 by the lowercase e, then changed by -2 by " a " with its spaces, which
        // gives 5 + (-2) = 3. NOPE matches no stored code, so it is left out of the count of 2.
        write(adj, "\"Product Code\",\"Product Name\",\"Qty\",\"Exact|Adj\"\nP1,Bread,5,e\nP1,Bread,-2, a \nNOPE,Nothing,9,E\n");
        TestSupport.clickWithPopupItem(setting, R.id.loadingStockAdjButton, 0);
        choose(data, adj);
        assertEquals("Product Loaded Success, Successfully Loaded 2 products", TestSupport.latestDialogMessage());
        ProductDAO dao = new ProductDAO(setting);
        assertEquals(0, new BigDecimal("3").compareTo(dao.getProductByCode("P1").getStorage()));
        dao.close();
    }
}
