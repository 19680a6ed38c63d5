/*
 * Writes CSV files and SQL zips into the app's storage folder, then loads each through a
 * settings-screen button, its popup item where it has one, and the file dialog. Each test then
 * checks what reached the database. Setup creates product P1 with unit Unit, so price lines have a
 * product to refer to. Besides normal loads, the tests cover refused input: a bad discount or
 * price, a short line or header, a repeated code, an empty file, and a customer whose category is
 * unknown. Some of these tests check that nothing was stored, and some check that only the error
 * message was shown.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The customer imports of the settings screen, each from a file chosen in its file dialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomerImportTest {
    /**
     * Header read by the csv_customer_5 import. It has 18 columns, ending with discount, phone,
     * category code, default term, digital-signature flag and default company.
     */
    private static final String V5_HEADER = "Code,Name,Add1,Add2,Add3,Add_City,Add_Post_Code,Add_State,Add_Country,Email,GST_No,"
            + "Description,Discount,TEL,Customer_Category_CODE,Default_Term_Code,Req_Digit_Sign,Default_Company_Code\n";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Setting setting;
    private File folder;

    @Before
    public void openSetting() {
        MainActivity main = TestSupport.startMain();
        setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        // Folder the file dialog picks from. mkdirs creates it when a fresh run has none.
        folder = new File(((Data) ctx).getDefaultStorageLocation());
        folder.mkdirs();
        ProductDAO products = new ProductDAO(ctx);
        String t = StrProcess.formaSecNow();
        // Gives price lines for P1 in unit Unit an existing product to match.
        products.createProduct("Widget", "P1", "", "Unit", "10.00", "", "", false, "5", "DEFAULT", "", t, t, t);
        products.close();
    }

    /**
     * Overwrites any earlier file of the same name.
     */
    private void write(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Clicks the settings button (and its popup item), then picks the file in the file dialog. */
    private void load(int button, int popupItem, String file) {
        // Buttons without a popup are passed item 0.
        TestSupport.clickWithPopupItem(setting, button, popupItem);
        TestSupport.chooseFile(file);
    }

    @Test
    public void importsCustomersCsv() throws Exception {
        // V01's discount is written as 10% and stored as 10, and Y sets its digital-signature
        // flag. V02's term NOPE is unknown and is stored as C.O.D. instead. Both rows use category
        // DEFAULT.
        write("customers.csv", V5_HEADER
                + "V01,Vee One,1 Road,,,Town,10000,State,Country,v1@x.com,GST1,vip,10%,555,DEFAULT,C.O.D.,Y,\n"
                + "V02,Vee Two,2 Road,,,Town,10000,State,Country,,,,,556,DEFAULT,NOPE,N,\n");
        // Counts DEFAULT's customers before the load, so the check allows for customers already
        // there.
        int before = Fixtures.customerCategoryCount(ctx, "DEFAULT");
        load(R.id.loading_customer_button, R.id.csv_customer_5, "customers.csv");

        Customer v1 = CustomerDAO.getCustomerWithCode(ctx, "V01");
        assertEquals("Vee One", v1.getCname());
        assertEquals("1 Road", v1.getCadd());
        assertEquals(0, new BigDecimal("10").compareTo(v1.getDiscount()));
        assertTrue(v1.isRequestDigitalSignature());
        assertEquals("C.O.D.", CustomerDAO.getCustomerWithCode(ctx, "V02").getDefaultTermCode());
        assertEquals(before + 2, Fixtures.customerCategoryCount(ctx, "DEFAULT"));
    }

    @Test
    public void customersCsvWithABadRowLoadsNothing() throws Exception {
        // The second row's discount abc% cannot be read. The whole file is then refused, so the
        // valid first row is absent too and DEFAULT's count does not change.
        write("bad.csv", V5_HEADER
                + "W01,Good Row,,,,,,,,,,,,,DEFAULT,C.O.D.,N,\n"
                + "W02,Bad Discount,,,,,,,,,,,abc%,,DEFAULT,C.O.D.,N,\n");
        int before = Fixtures.customerCategoryCount(ctx, "DEFAULT");
        load(R.id.loading_customer_button, R.id.csv_customer_5, "bad.csv");
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "W01"));
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "W02"));
        assertEquals(before, Fixtures.customerCategoryCount(ctx, "DEFAULT"));
    }

    @Test
    public void importsCustomersSqlZip() throws Exception {
        // The zip holds XML data packets: entries named CompanyCategory.* carry categories and
        // AR_Customer.* carry customers. The customer's branch row supplies its address, phone and
        // e-mail.
        File zip = new File(folder, "SQL_Customer.ZIP");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("CompanyCategory.NEWCAT.XML"));
            out.write(("<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><METADATA><FIELDS/></METADATA>"
                    + "<ROWDATA><ROW CODE=\"NEWCAT\" DESCRIPTION=\"New Category\" ISACTIVE=\"T\"/></ROWDATA></DATAPACKET>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("AR_Customer.S01.XML"));
            out.write(("<?xml version=\"1.0\" standalone=\"yes\"?><DATAPACKET Version=\"2.0\"><METADATA><FIELDS/></METADATA><ROWDATA>"
                    + "<ROW CODE=\"S01\" CONTROLACCOUNT=\"300-000\" COMPANYNAME=\"Sql &amp; Co\" COMPANYCATEGORY=\"NEWCAT\" CREDITTERM=\"30 DAYS\">"
                    + "<sdsBankAcc></sdsBankAcc><sdsBranch><ROWsdsBranch DTLKEY=\"-1\" CODE=\"S01\" BRANCHTYPE=\"B\" BRANCHNAME=\"BILLING\" "
                    + "ADDRESS1=\"5 Sql Street\" ADDRESS2=\"\" ADDRESS3=\"\" PHONE1=\"777\" EMAIL=\"s@x.com\"/></sdsBranch></ROW>"
                    + "</ROWDATA></DATAPACKET>").getBytes(StandardCharsets.UTF_8));
        }
        load(R.id.loading_customer_button, R.id.sql_customer_import, "SQL_Customer.ZIP");

        Customer s1 = CustomerDAO.getCustomerWithCode(ctx, "S01");
        // The &amp; entity in the XML comes back as a plain &.
        assertEquals("Sql & Co", s1.getCname());
        assertEquals("NEWCAT", s1.getCategoryCode());
        assertEquals("5 Sql Street", s1.getCadd());
        assertEquals("777", s1.getcPhone());
        // CREDITTERM becomes the default term. The category from the same zip is created with its
        // DESCRIPTION as its name, and S01 is its only customer.
        assertEquals("30 DAYS", s1.getDefaultTermCode());
        assertEquals("New Category", new CustomerDAO(ctx).getCustomerCategorybyCode("NEWCAT").getName());
        assertEquals(1, Fixtures.customerCategoryCount(ctx, "NEWCAT"));
    }

    @Test
    public void importsCategoriesAndDefaultPrices() throws Exception {
        // Category CSV: code, then name.
        write("categories.csv", "Category Code,Category Name\nGOLD,Gold Members\n");
        load(R.id.loading_customer_category_button, 0, "categories.csv");
        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals("Gold Members", dao.getCustomerCategorybyCode("GOLD").getName());
        dao.close();

        write("catprices.csv", "Customer Category Code,Product Code,UOM,Price\nGOLD,P1,Unit,8.50\n");
        load(R.id.loading_customer_category_button_dp, 0, "catprices.csv");
        // The category price load reports its count in a dialog message, which must match exactly.
        assertEquals("Customer Category Default Price Loaded Success, Successfully Loaded 1 Category Categories",
                TestSupport.latestDialogMessage());
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        ArrayList<MultiPriceClass_Category> cat = prices.getAllProductListByCustomerCodeWithProductName_CATEGORY("GOLD");
        assertEquals(1, cat.size());
        assertEquals(0, new BigDecimal("8.5").compareTo(cat.get(0).getPrice()));

        // A customer in GOLD gets its own price of 7.25, stored apart from the category's 8.50.
        Fixtures.customer(ctx, "G01", "Gee", "GOLD", 1, "C.O.D.");
        write("custprices.csv", "Customer Code,Product Code,UOM,Price\nG01,P1,Unit,7.25\n");
        load(R.id.loading_customer_button_dp, 0, "custprices.csv");
        ArrayList<MultiPriceClass_Customer> own = prices.getAllProductListByCustomerCodeWithProductName("G01");
        prices.close();
        assertEquals(1, own.size());
        assertEquals(0, new BigDecimal("7.25").compareTo(own.get(0).getPrice()));
    }

    @Test
    public void customerPricesWithABadPriceLineOrHeaderShowOnlyTheErrorAndLoadNothing() throws Exception {
        Fixtures.customer(ctx, "G01", "Gee", "DEFAULT", 1, "C.O.D.");
        String header = "Customer Code,Product Code,UOM,Price\n";
        write("badprice.csv", header + "G01,P1,Unit,7.25\nG01,P1,Unit2,abc\n");
        load(R.id.loading_customer_button_dp, 0, "badprice.csv");
        assertEquals("Customer Default Price file format mismatch ! On line : 3.\nLoading operation aborted.",
                TestSupport.latestDialogMessage());
        // A line with only two fields fails the same way, at its own line number.
        write("shortline.csv", header + "G01,P1,Unit,7.25\nG01,P1\n");
        load(R.id.loading_customer_button_dp, 0, "shortline.csv");
        assertEquals("Customer Default Price file format mismatch ! On line : 3.\nLoading operation aborted.",
                TestSupport.latestDialogMessage());
        // A header with fewer than four columns is refused as a header mismatch even though the
        // data line is complete.
        write("shortheader.csv", "Customer Code,Product Code\nG01,P1,Unit,7.25\n");
        load(R.id.loading_customer_button_dp, 0, "shortheader.csv");
        assertEquals("Customer Default Price header format mismatch  !\nLoading operation aborted.",
                TestSupport.latestDialogMessage());

        // None of the dialogs shown by the three attempts may have a title starting with Success.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) assertFalse(String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("Success"));
        }
        assertFalse(ShadowToast.showedToast("Loaded 1 Customer Default Prices !"));
        assertFalse(ShadowToast.showedToast("Loaded 0 Customer Default Prices !"));
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        // G01 holds no price after all three attempts.
        assertEquals(0, prices.getAllProductListByCustomerCodeWithProductName("G01").size());
        prices.close();
    }

    @Test
    public void categoryPricesWithABadOrRepeatedLineShowOnlyTheErrorAndLoadNothing() throws Exception {
        write("badcatprice.csv", "Customer Category Code,Product Code,UOM,Price\nGOLD,P1,Unit,8.50\nGOLD,P1,Unit2,abc\n");
        load(R.id.loading_customer_category_button_dp, 0, "badcatprice.csv");
        assertEquals("Customer Category Default Price file format mismatch ! On line : 3.\nLoading operation aborted.",
                TestSupport.latestDialogMessage());
        write("repeatcatprice.csv", "Customer Category Code,Product Code,UOM,Price\nGOLD,P1,Unit,8.50\nGOLD,P1,Unit,9.00\n");
        load(R.id.loading_customer_category_button_dp, 0, "repeatcatprice.csv");
        assertEquals("Customer Category Default Price file format mismatch ! On line : 3.\nLoading operation aborted.",
                TestSupport.latestDialogMessage());
        assertFalse(ShadowToast.showedToast("Loaded 1 Customer Category Default Prices !"));
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        assertEquals(0, prices.getAllProductListByCustomerCodeWithProductName_CATEGORY("GOLD").size());
        prices.close();
    }

    @Test
    public void emptyFilesAreRefusedWithoutACrash() throws Exception {
        // An empty file has no header line. Each load must show an error instead of crashing.
        write("empty.csv", "");
        load(R.id.loading_customer_button, R.id.csv_customer_5, "empty.csv");
        load(R.id.loading_customer_category_button, 0, "empty.csv");
        load(R.id.loading_customer_category_button_dp, 0, "empty.csv");
        load(R.id.loading_customer_button_dp, 0, "empty.csv");
        int headerErrors = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("header format mismatch")) headerErrors++;
        }
        // Three of the four loads must report a header mismatch. The test asks only that the
        // fourth does not crash.
        assertEquals(3, headerErrors);
    }

    @Test
    public void categoriesAreStoredTrimmedAndARepeatedCodeLoadsNothing() throws Exception {
        // Spaces around the code are trimmed, so the category is found as SILVER.
        write("padded.csv", "Category Code,Category Name\n SILVER ,Silver\n");
        load(R.id.loading_customer_category_button, 0, "padded.csv");
        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals("Silver", dao.getCustomerCategorybyCode("SILVER").getName());

        write("twice.csv", "Category Code,Category Name\nGOLD,Gold\nGOLD,Gold Again\n");
        load(R.id.loading_customer_category_button, 0, "twice.csv");
        // GOLD twice in one file is refused, so neither row is stored.
        assertNull(dao.getCustomerCategorybyCode("GOLD"));
        dao.close();
    }

    @Test
    public void sqlZipWithACustomerOfAnUnknownCategoryLoadsNothing() throws Exception {
        File zip = new File(folder, "Unknown.ZIP");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The only entry names category NOSUCH, which neither the zip nor the database holds,
            // so customer U01 must not be created.
            out.putNextEntry(new ZipEntry("AR_Customer.U01.XML"));
            // A minimal packet with no XML declaration or METADATA, holding one row with a code, a
            // name and the unknown category.
            out.write(("<DATAPACKET Version=\"2.0\"><ROWDATA><ROW CODE=\"U01\" COMPANYNAME=\"Unknown Cat\" COMPANYCATEGORY=\"NOSUCH\"/>"
                    + "</ROWDATA></DATAPACKET>").getBytes(StandardCharsets.UTF_8));
        }
        load(R.id.loading_customer_button, R.id.sql_customer_import, "Unknown.ZIP");
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "U01"));
    }
}
