package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.sydara.R;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.afiledialog.FileChooserDialog;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;
import com.sydara.totemdynasty.myapplication.product.P5Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Product, item group, price strategy and stock files loaded (and exported) from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingProductImportTest {

    private Setting setting;
    private Data data;

    private Setting openSetting() {
        MainActivity main = P5Fixtures.main();
        P5Fixtures.category(main, "FOOD", "Food");
        P5Fixtures.product(main, "P1", "Bread", "FOOD", "3.00", "111");
        setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        data = (Data) setting.getApplication();
        return setting;
    }

    /** A file the user brings into the app's own folder. */
    private File input(String name) {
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

    /** Clicks a settings button and, if given, the item of the popup menu it opens. */
    private void click(int button, int popupItem) {
        setting.findViewById(button).performClick();
        TestSupport.idle();
        if (popupItem != 0) {
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(popupItem));
            TestSupport.idle();
        }
    }

    /** In the file dialog opened at the storage folder, walks down the folders to {@code file}, taps it and confirms. */
    private void choose(File file) {
        choose(data, file);
    }

    static void choose(Data data, File file) {
        FileChooserDialog chooser = (FileChooserDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.getRootLayout().getChildAt(1);
        String rel = file.getAbsolutePath().substring(new File(data.getDefaultStorageLocation()).getAbsolutePath().length() + 1);
        String[] parts = rel.split("/");
        for (int p = 0; p < parts.length; p++) {
            String label = p < parts.length - 1 ? parts[p] + "/" : parts[p];
            int i = 0;
            while (!label.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void productsFromSqlZipAndXlsThenStockAdjustment() throws Exception {
        openSetting();

        // products SQL zip: one XML per product, units and barcodes inside
        File sql = input("SQL_Product.zip");
        zip(sql, "P10.xml", "<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><ROWDATA>"
                + "<ROW CODE=\"P10\" DESCRIPTION=\"Green Tea\" REFCOST=\"1.20\" REFPRICE=\"2.50\" STOCKGROUP=\"FOOD\" SLTAX=\"SR\">"
                + "<sdsUOM><ROWsdsUOM CODE=\"P10\" UOM=\"PCS\" RATE=\"1\" REFCOST=\"1.20\" REFPRICE=\"2.50\" ISBASE=\"1\"/>"
                + "<ROWsdsUOM CODE=\"P10\" UOM=\"CTN\" RATE=\"24\" REFCOST=\"28.80\" REFPRICE=\"55\" ISBASE=\"0\"/></sdsUOM>"
                + "<sdsBarcode><ROWsdsBarcode UOM=\"CTN\" BARCODE=\"9550024\"/></sdsBarcode></ROW></ROWDATA></DATAPACKET>");
        click(R.id.load_product_button, R.id.sql_product);
        choose(sql);
        assertEquals("Success: Product Loading Success", title());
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
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Stock", 0);
        String[][] rows = {
                {"STOCK CODE", "BARCODE", "DESCRIPTION 1", "DESCRIPTION 2", "DESCRIPTION 3", "UNIT DESC", "PRICE 1", "GL LINK"},
                {"X1", "777", "Sugar", " 1kg", "White sugar", "PKT", "4.20", "SR"},
                {"P1", "111", "Bread", "", "Loaf", "PCS", "3.30", "SR"}};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) sheet.addCell(new Label(3 + c, r, rows[r][c]));
        }
        book.write();
        book.close();
        click(R.id.load_product_button, R.id.xls_product_1);
        choose(xls);
        assertEquals("Success", title());
        dao = new ProductDAO(setting);
        Product sugar = dao.getProductByCode("X1");
        assertEquals("Sugar 1kg", sugar.getName());
        assertEquals("PKT", sugar.getUomList().get(0).getUom());
        assertEquals("Loaf", dao.getProductByCode("P1").getDescription()); // the existing product is updated
        dao.close();

        // stock adjustment CSV: E sets the stock, A adds to it
        dao = new ProductDAO(setting);
        dao.updateProductStorage_code("X1", new BigDecimal("10"));
        dao.close();
        File adj = input("stock.csv");
        write(adj, "\"Product Code\",\"Product Name\",\"Qty\",\"Exact|Adj\"\nP10,Green Tea,5,E\nX1,Sugar,-2,A\n");
        click(R.id.loadingStockAdjButton, 0);
        choose(adj);
        assertEquals("Success: Product Loading Success", title());
        assertEquals("Product Loaded Success, Successfully Loaded 2 products",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dao = new ProductDAO(setting);
        assertEquals(0, new BigDecimal("5").compareTo(dao.getProductByCode("P10").getStorage()));
        assertEquals(0, new BigDecimal("8").compareTo(dao.getProductByCode("X1").getStorage()));
        dao.close();
    }

    @Test
    public void itemGroupsAndPriceStrategyRoundTripAndItemGroupZip() throws Exception {
        openSetting();

        // item categories: exported, one removed, loaded back from the exported CSV
        click(R.id.export_category, 0);
        File[] categories = new File(data.getItemCateogryExportPath()).listFiles();
        assertEquals(1, categories.length);
        ItemCategoryDAO cdao = new ItemCategoryDAO(setting);
        cdao.deleteCategory("FOOD");
        cdao.close();
        click(R.id.load_category_button, R.id.product_category_csv);
        choose(categories[0]);
        cdao = new ItemCategoryDAO(setting);
        ItemCategory food = cdao.getCategoryByCode("FOOD");
        cdao.close();
        assertEquals("Food", food.getName());
        assertEquals("510-000", food.getReturnAccount());

        // item groups SQL zip
        File groups = input("SQL_Group.zip");
        zip(groups, "DRINK.xml", "<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><ROWDATA>"
                + "<ROW CODE=\"DRINK\" DESCRIPTION=\"Drinks\" SALES=\"501-000\" SALESRETURNED=\"511-000\" CASHSALES=\"502-000\"/>"
                + "</ROWDATA></DATAPACKET>");
        click(R.id.load_category_button, R.id.product_category_sql);
        choose(groups);
        assertEquals("Success", title());
        cdao = new ItemCategoryDAO(setting);
        ItemCategory drink = cdao.getCategoryByCode("DRINK");
        cdao.close();
        assertEquals("Drinks", drink.getName());
        assertEquals("502-000", drink.getCashSalesAccount());

        // price strategy: exported, changed, loaded back
        MultiPriceDAO mdao = new MultiPriceDAO(setting);
        String all = PriceStrategyEntry.DEFAULT_CUSTOMER_CODE;
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "PCS", false, all, new BigDecimal("1"), new BigDecimal("10"), new BigDecimal("2.90")));
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "BOX", false, all, new BigDecimal("10"), new BigDecimal("50"), new BigDecimal("28")));
        mdao.close();
        click(R.id.export_price_strategy, 0);
        File[] prices = new File(data.getDefaultPriceExportPath()).listFiles((d, n) -> n.startsWith("Price Strategy"));
        assertEquals(1, prices.length);
        mdao = new MultiPriceDAO(setting);
        mdao.removeAllPriceStrategyModel();
        mdao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "PCS", false, all, new BigDecimal("1"), new BigDecimal("5"), new BigDecimal("1")));
        mdao.close();
        click(R.id.loading_price_strategy, 0);
        choose(prices[0]);
        assertEquals("Success:  Loading Success", title());
        mdao = new MultiPriceDAO(setting);
        ArrayList<PriceStrategyEntry> loaded = mdao.getAllPriceStrategyModel().getEntryList();
        mdao.close();
        assertEquals(2, loaded.size());
        PriceStrategyEntry box = loaded.get(0).getUomCode().equals("BOX") ? loaded.get(0) : loaded.get(1);
        assertEquals(0, new BigDecimal("10").compareTo(box.getLowerBound()));
        assertEquals(0, new BigDecimal("50").compareTo(box.getUpperBound()));
        assertEquals(0, new BigDecimal("28").compareTo(box.getPrice()));
        assertTrue(!box.isCustomerSetted());
    }
}
