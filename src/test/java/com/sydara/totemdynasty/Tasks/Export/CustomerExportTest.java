/*
 * Fills the database with one company, one category and one customer, each with a price for
 * product P1, then opens the settings screen. Each test presses an export button and reads back
 * the file that the started e-mail carries. The export helper follows the chooser intent to the
 * attached file's name and finds that file under the app's storage folder. Two failure tests check
 * that a missing export folder, or a zip path taken by a folder, starts no e-mail. A round-trip
 * test deletes the exported records and loads them back through the SQL import.
 */
package com.sydara.totemdynasty.Tasks.Export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The customer exports of the settings screen: each writes its file and hands it to an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class CustomerExportTest {
    /**
     * The Robolectric application, which is the app's Data object, so it also supplies the storage
     * paths used below.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Setting setting;
    private Data data;

    @Before
    public void openSetting() {
        MainActivity main = TestSupport.startMain();
        data = (Data) ctx;
        // Fixtures fill the database before the settings screen opens, so each export sees
        // customer X01 in category GOLD.
        Fixtures.currentCompany(ctx, "COM1", "TS", 0);
        Fixtures.customerCategory(ctx, "GOLD", "Gold Members");
        Fixtures.customer(ctx, "X01", "Export Me", "GOLD", 1, "C.O.D.");
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        // X01 gets its own price for P1 and GOLD gets a category price. The two price exports read
        // these entries.
        prices.createMultiPriceEntry("X01", "P1", "7.25", "Unit");
        prices.replaceMultiPriceEntry_CATEGORY("GOLD", "P1", "8.5", "Unit");
        prices.close();
        setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
    }

    /** Clicks the button (and popup item) and returns the file the e-mail carries. */
    private File export(int button, int popupItem) {
        TestSupport.clickWithPopupItem(setting, button, popupItem);
        // The app starts a chooser. The e-mail intent sits inside it as EXTRA_INTENT, and the
        // attached file's URI is that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertNotNull("no e-mail was started", chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the file name is taken from the URI. The file is then found by that name anywhere
        // under the storage folder, so the test does not depend on which subfolder an export
        // writes to.
        return find(new File(data.getDefaultStorageLocation()), new File(file.getPath()).getName());
    }

    /**
     * Depth-first search that returns the first file with the given name, or null.
     */
    private static File find(File dir, String name) {
        File[] list = dir.listFiles();
        // listFiles gives null for a folder that is missing or cannot be listed, which ends that
        // branch of the search.
        if (list == null) return null;
        for (File f : list) {
            if (f.isDirectory()) {
                File r = find(f, name);
                if (r != null) return r;
            } else if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportsCustomersCategoriesAndPrices() throws Exception {
        // The customer export is reached through a popup item. The other three buttons export
        // directly, so they pass 0 as the item.
        String customers = text(export(R.id.clear_bill_button, R.id.csv_customer_3));
        assertTrue(customers, customers.startsWith("\"Code\",\"Name\""));
        // Fields are quoted and comma-separated, and the address comes from the customer fixture.
        assertTrue(customers, customers.contains("\"X01\",\"Export Me\",\"1 Main Road\""));

        assertTrue(text(export(R.id.export_customer_category_button, 0)).contains("\"GOLD\",\"Gold Members\""));
        assertTrue(text(export(R.id.export_customer_category_dp, 0)).contains("\"GOLD\",\"P1\",\"Unit\""));
        assertTrue(text(export(R.id.export_customer_default_price, 0)).contains("\"X01\",\"P1\",\"Unit\""));
    }

    @Test
    public void aHashInAValueStaysInItsOwnColumn() throws Exception {
        // A '#' in a category name and in a product code must not split a field. The checks match
        // each whole row up to its closing quote and the next separator or line end.
        Fixtures.customerCategory(ctx, "VIP", "Club #1");
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        prices.createMultiPriceEntry("X01", "P#2", "3.5", "Unit");
        prices.replaceMultiPriceEntry_CATEGORY("VIP", "P#2", "4.5", "Unit");
        prices.close();

        assertTrue(text(export(R.id.export_customer_category_button, 0)).contains("\"VIP\",\"Club #1\"\n"));
        assertTrue(text(export(R.id.export_customer_category_dp, 0)).contains("\"VIP\",\"P#2\",\"Unit\","));
        assertTrue(text(export(R.id.export_customer_default_price, 0)).contains("\"X01\",\"P#2\",\"Unit\","));
    }

    @Test
    public void noEmailWhenTheExportFolderIsMissing() {
        // Removes the category export folder; delete succeeds on a folder only when it exists and
        // is empty, which the assert also checks. Without the folder, the export must start no
        // activity.
        assertTrue(new File(data.getCustomerCateogryExportPath()).delete());
        TestSupport.click(setting.findViewById(R.id.export_customer_category_button));
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void noEmailWhenTheSqlExportZipCannotBeWritten() {
        // Same pattern as the timestamp in the zip's name. One folder is made for each second from
        // now to 59 seconds later, so whichever second the export names its zip by, that path is
        // already a folder.
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd_HHmmss");
        for (int s = 0; s < 60; s++) // a folder stands where the zip of the next minute would go
            new File(data.getSQLExportPath(), "SQL_Customer_Export_From_TS_On_"
                    + time.format(new Date(System.currentTimeMillis() + s * 1000L)) + ".ZIP").mkdirs();
        TestSupport.clickWithPopupItem(setting, R.id.clear_bill_button, R.id.csv_customer_SQL);
        assertNull(shadowOf(setting).getNextStartedActivity());
        // The failure is reported by a toast starting with "Error" instead of an e-mail.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void sqlExportIsReadBackBySqlImport() throws Exception {
        // The SQL export is a ZIP. The customer and category are then deleted, so only the import
        // can bring them back.
        File zip = export(R.id.clear_bill_button, R.id.csv_customer_SQL);
        assertTrue(zip.getName(), zip.getName().endsWith(".ZIP"));
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.deleteCustomer(dao.getCustomerWithCode("X01"));
        dao.deleteCategory("GOLD");
        dao.close();

        // The import's file dialog is offered a copy under a fixed name in the storage folder.
        File copy = new File(data.getDefaultStorageLocation(), "Customers.ZIP");
        Files.copy(zip.toPath(), copy.toPath());
        // The button opens a popup, and the SQL import item is fired through the popup's own click
        // listener.
        setting.findViewById(R.id.loading_customer_button).performClick();
        TestSupport.idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sql_customer_import));
        TestSupport.idle();
        // Choosing the copy in the file dialog runs the import.
        TestSupport.chooseFile("Customers.ZIP");

        // Name, category and address all return from the zip, and so does the category's own name.
        assertEquals("Export Me", CustomerDAO.getCustomerWithCode(ctx, "X01").getCname());
        assertEquals("GOLD", CustomerDAO.getCustomerWithCode(ctx, "X01").getCategoryCode());
        assertEquals("1 Main Road", CustomerDAO.getCustomerWithCode(ctx, "X01").getCadd());
        dao = new CustomerDAO(ctx);
        assertEquals("Gold Members", dao.getCustomerCategorybyCode("GOLD").getName());
        dao.close();
    }
}
