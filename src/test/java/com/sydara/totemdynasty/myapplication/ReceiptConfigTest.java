/*
 * Robolectric tests drive the invoice configuration screen, reached from a seeded company through
 * Setting, and read back what it stored. A save goes through only after the password dialog. After
 * it, SystemDAO, the company's master numbering in MyCompanyDAO and the application's Data object
 * all hold the new values, and a backup file appears under the database path. Other tests cover a
 * company added just before the screen opens, a wrong password, too many reserved digits, and the
 * DAO ignoring a digit count above 100.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myapplication.MyComapy.Activity_Show_MyCompany;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Invoice configuration: stored after the master password and a database backup. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptConfigTest {

    /**
     * Seeds company HQ and opens the configuration screen from Setting; each test that calls this
     * starts from its own main screen.
     */
    private ReceiptConfig open() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.receipt_edit_button, ReceiptConfig.class);
    }

    @Test
    public void saveWithPasswordBacksUpAndStoresSettings() {
        ReceiptConfig rc = open();
        Data data = (Data) rc.getApplication();
        ((EditText) rc.findViewById(R.id.et_default_title)).setText("CASH BILL");
        ((EditText) rc.findViewById(R.id.reserve_digit)).setText("8");
        ((Spinner) rc.findViewById(R.id.spinner)).setSelection(1);
        // idle runs the work queued by the spinner selection before the switches are changed.
        TestSupport.idle();
        ((Switch) rc.findViewById(R.id.modify_price)).setChecked(false);
        ((Switch) rc.findViewById(R.id.modify_discount)).setChecked(true);
        ((Switch) rc.findViewById(R.id.sw_auto_backup)).setChecked(true);
        ((Switch) rc.findViewById(R.id.inv_doc_master)).setChecked(true);
        ((EditText) rc.findViewById(R.id.et_doc_index)).setText("41");
        ((EditText) rc.findViewById(R.id.iv_prefix)).setText("INV");

        // Save only asks for the password: nothing is stored until answerDialog submits the master
        // password.
        rc.findViewById(R.id.save_button_receipt).performClick();
        TestSupport.answerDialog(Fixtures.masterPassword());

        SystemDAO dao = new SystemDAO(rc);
        assertEquals("CASH BILL", dao.getDefaultTitle());
        assertEquals(8, dao.getReservedDigit());
        assertEquals(1, dao.getInvoiceFormat());
        assertFalse(dao.getPriceAdjustable());
        assertTrue(dao.getDiscountAdjustable());
        assertTrue(dao.getEnableAutoBackup());
        dao.close();
        MyCompanyDAO companyDAO = new MyCompanyDAO(rc);
        // The master numbering comes back as a string array: index 0 holds the on/off flag as
        // text, 2 the next document index and 3 the prefix, while index 1 is not checked here.
        String[] master = companyDAO.getMasterNoInvoice(companyDAO.getMyCompanyByCode("HQ"));
        companyDAO.close();
        assertEquals("true", master[0]);
        assertEquals("41", master[2]);
        assertEquals("INV", master[3]);
        // The running app's Data object holds the new title, price switch and numbering as well as
        // the database.
        assertEquals("CASH BILL", data.getDefaultBillTitle());
        assertFalse(data.isEnableModifyPrice());
        // the number format and digits the next invoice takes
        assertEquals(1, data.getBillNumberFormat());
        assertEquals(8, data.getBillReservedDigit());

        // File.list returns null when the path is no directory, and the loop would then throw
        // NullPointerException instead of failing the assertion.
        String[] backups = new File(data.getDbPath()).list();
        boolean found = false;
        // The |= keeps found true once any file name starts with the backup prefix; the rest of
        // the name is not checked.
        for (String b : backups)
            found |= b.startsWith("db_backup_before_save_invoice_config_");
        assertTrue("no backup in " + data.getDbPath(), found);
    }

    @Test
    public void newCompanySavesAsItOpens() {
        MainActivity main = TestSupport.startMain();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Activity_Show_MyCompany list = TestSupport.clickAndStart(setting, R.id.myCompany_Setting_button, Activity_Show_MyCompany.class);
        // The list's add menu item opens the adding screen, which startNext then picks up.
        shadowOf(list).clickMenuItem(R.id.add);
        AddingMyCompany add = TestSupport.startNext(list, AddingMyCompany.class);
        ((EditText) add.findViewById(R.id.company_code_et)).setText("FIRST");
        ((CleanableEditText) add.findViewById(R.id.etcomname)).setText("First Company");
        shadowOf(add).clickMenuItem(R.id.saveCompany);
        // Confirms the save dialog, so the new company exists before the configuration screen
        // opens.
        TestSupport.confirmDialog();

        ReceiptConfig rc = TestSupport.clickAndStart(setting, R.id.receipt_edit_button, ReceiptConfig.class);
        // A company created this way shows document index 0 in the form.
        assertEquals("0", ((EditText) rc.findViewById(R.id.et_doc_index)).getText().toString());
        // Saving the untouched form with the right password must succeed for the new company.
        rc.findViewById(R.id.save_button_receipt).performClick();
        TestSupport.answerDialog(Fixtures.masterPassword());
        assertEquals("Success", TestSupport.latestDialogTitle());
    }

    @Test
    public void wrongPasswordOrTooManyDigitsStoresNothing() {
        ReceiptConfig rc = open();
        ((EditText) rc.findViewById(R.id.et_default_title)).setText("CASH BILL");
        rc.findViewById(R.id.save_button_receipt).performClick();
        // The master password with one extra character fails, so the typed title is not stored.
        TestSupport.answerDialog(Fixtures.masterPassword() + "x");
        assertEquals("Failed", TestSupport.latestDialogTitle());

        ((EditText) rc.findViewById(R.id.reserve_digit)).setText("31");
        rc.findViewById(R.id.save_button_receipt).performClick();
        assertEquals("Cannot Save : Format Error", TestSupport.latestDialogTitle());

        // Neither attempt stored the typed title.
        SystemDAO dao = new SystemDAO(rc);
        assertFalse("CASH BILL".equals(dao.getDefaultTitle()));
        dao.close();
    }

    @Test
    public void reservedDigitAbove100IsIgnoredWithoutError() {
        ReceiptConfig rc = open();
        SystemDAO dao = new SystemDAO(rc);
        // The DAO is called directly with 101 and keeps the earlier digit count without throwing.
        int before = dao.getReservedDigit();
        dao.update_reserveDigit(101);
        assertEquals(before, dao.getReservedDigit());
        dao.close();
    }
}
