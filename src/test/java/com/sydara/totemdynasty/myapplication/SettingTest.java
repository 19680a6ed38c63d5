/*
 * Robolectric tests check the settings hub after seeding a company. Each test loops over a table:
 * section headers paired with their content, buttons paired with the activity each must start, and
 * import or export buttons paired with the popup items each must offer. Each row is clicked and
 * checked in turn, so adding a row extends the test.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.DataBackUp.Activity_TRANSACTION_CLOSE_BILL;
import com.sydara.totemdynasty.myapplication.MyComapy.Activity_Show_MyCompany;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.Activity_Printer_Setting;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;
import com.sydara.totemdynasty.myapplication.UserControl.ActivityUserControl;
import com.sydara.totemdynasty.myapplication.setting.Behaviour_Setting_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The settings hub: its sections open and close, and each button opens its screen or its task's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void sectionsOpenAndClose() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        // Each pair is a header id then a content id, and the content must start visible and flip
        // on each click.
        int[][] sections = {{R.id.lt_device_control, R.id.ct_device_control}, {R.id.lt_setting, R.id.ct_setting},
                {R.id.lt_import, R.id.ct_import}, {R.id.lt_export, R.id.ct_export},
                {R.id.lt_database, R.id.ct_database}, {R.id.lt_licensekey, R.id.ct_license}};
        for (int[] s : sections) {
            View content = setting.findViewById(s[1]);
            assertEquals(View.VISIBLE, content.getVisibility());
            setting.findViewById(s[0]).performClick();
            assertEquals(View.GONE, content.getVisibility());
            // The second click restores visibility, leaving the section as it was before the next
            // pair.
            setting.findViewById(s[0]).performClick();
            assertEquals(View.VISIBLE, content.getVisibility());
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        // Each row holds a button id then the activity class that the button must start, matched
        // by full class name.
        Object[][] links = {
                {R.id.myCompany_Setting_button, Activity_Show_MyCompany.class},
                {R.id.editTaxation, ActivityDisplayGST.class},
                {R.id.receipt_edit_button, ReceiptConfig.class},
                {R.id.view_user_control, ActivityUserControl.class},
                {R.id.edit_password, ActivityResetPassowrd.class},
                {R.id.change_default_folder, FileStorageLocation.class},
                {R.id.edit_default_customer, SetDefaultCustomer.class},
                {R.id.bt_setting_terms, ActivityTermList.class},
                {R.id.bt_setting_must_have, ActivityMustHaveItems.class},
                {R.id.behavior_layout, Behaviour_Setting_activity.class},
                {R.id.training_mode_layout, ActivityTrainingMode.class},
                {R.id.blockinglayout, BlockActivity.class},
                {R.id.printer_Layout, Activity_Printer_Setting.class},
                {R.id.export_bills_button, SQLExportDialog.class},
                {R.id.close_transaction, Activity_TRANSACTION_CLOSE_BILL.class},
                {R.id.bt_export_account, FileSelectionActivity.class},
                {R.id.license_button, MainRegisterition.class},
        };
        for (Object[] link : links) {
            setting.findViewById((Integer) link[0]).performClick();
            // idle runs work posted by the click, so a screen started from it is recorded before
            // it is read.
            TestSupport.idle();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only what its own click started.
            Intent next = shadowOf(setting).getNextStartedActivity();
            assertNotNull("nothing started for " + ((Class<?>) link[1]).getSimpleName(), next);
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            // For the accounting export, the intent also carries the accounting file path as
            // DefaultLocation.
            if (link[1] == FileSelectionActivity.class)
                assertEquals(((Data) setting.getApplication()).getAccountingfilePath(), next.getStringExtra("DefaultLocation"));
        }
    }

    @Test
    public void importAndExportButtonsOfferTheirFormats() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        // Each row holds the button id first, then the ids of every item its popup must contain.
        int[][] popups = {{R.id.loading_customer_button, R.id.sql_customer_import, R.id.csv_customer_5},
                {R.id.load_product_button, R.id.sql_product, R.id.csv_product_6, R.id.xls_product_1},
                {R.id.load_category_button, R.id.product_category_csv, R.id.product_category_sql},
                {R.id.clear_bill_button, R.id.csv_customer_3, R.id.csv_customer_SQL}};
        for (int[] p : popups) {
            setting.findViewById(p[0]).performClick();
            // Each click opens a new popup, so the latest one is the menu of the button just
            // clicked.
            Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
            // The menu holds exactly the listed items, and p.length - 1 leaves out the button id
            // in slot 0.
            assertEquals(p.length - 1, menu.size());
            for (int i = 1; i < p.length; i++)
                assertNotNull(menu.findItem(p[i]));
        }
    }
}
