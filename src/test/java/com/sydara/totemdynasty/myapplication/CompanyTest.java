/*
 * Tests for the company screens, reached from the main screen through Setting. open() starts from
 * a stored HQ company with sales prefix S1. The tests add a company whose logo is picked and then
 * cropped, edit the stored one, and check that adding an existing code is refused. A final test
 * shows that demo on an install with no company opens the add-company screen over the main screen.
 * Results are read back through MyCompanyDAO and through Data's current company.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myapplication.MyComapy.Activity_Show_MyCompany;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Companies: a fresh install enters its first one from the main screen, list, add with a cropped logo (it becomes
 * the current company), edit, and a used code refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTest {

    /**
     * HQ is the only company stored, so the list opens with a single row.
     */
    private Activity_Show_MyCompany open() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.myCompany_Setting_button, Activity_Show_MyCompany.class);
    }

    /**
     * Opens a DAO for one lookup by code and closes it before returning.
     */
    private static MyCompany stored(Activity a, String code) {
        MyCompanyDAO dao = new MyCompanyDAO(a);
        MyCompany c = dao.getMyCompanyByCode(code);
        dao.close();
        return c;
    }

    @Test
    public void addCompanyWithLogoBecomesCurrent() throws Exception {
        Activity_Show_MyCompany list = open();
        assertEquals(1, ((ListView) list.findViewById(R.id.company_list)).getCount());
        shadowOf(list).clickMenuItem(R.id.add);
        AddingMyCompany add = TestSupport.startNext(list, AddingMyCompany.class);
        ((EditText) add.findViewById(R.id.company_code_et)).setText("BR2");
        ((CleanableEditText) add.findViewById(R.id.etcomname)).setText("Branch Two");
        ((CleanableEditText) add.findViewById(R.id.etmycomsalesprefics)).setText("S2");
        ((CleanableEditText) add.findViewById(R.id.etmycomemail)).setText("two@example.com");

        // logo: picked from the gallery, then cropped
        File picture = new File(add.getCacheDir(), "logo.png");
        // A 40×20 blue bitmap is written as a PNG in the cache dir, so that it has a file URI to
        // hand over.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The gallery's result is delivered directly with request code 109, and the add screen
        // answers it by starting CropImageActivity.
        add.onActivityResult(109, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = TestSupport.startNext(add, CropImageActivity.class);
        crop.cropImage();
        // cropImage() makes the cropper produce its result, and finishResult hands that result
        // back to the add screen.
        TestSupport.finishResult(add, crop);

        shadowOf(add).clickMenuItem(R.id.saveCompany);
        TestSupport.confirmDialog();

        MyCompany company = stored(add, "BR2");
        assertNotNull(company);
        assertEquals("Branch Two", company.getMyCom_Name());
        assertEquals("S2", company.getMyCOM_SALES_PREFIX());
        Data data = (Data) add.getApplication();
        // Saving a new company makes it Data's current company.
        assertEquals("BR2", data.getMyCompany().getCode());
        assertTrue(company.isLogoSetted());
        // The cropped logo must exist as a file named by getLogoName under Data's logo directory.
        assertTrue(new File(data.getImageCompanyLogoPath(), company.getLogoName()).exists());
    }

    @Test
    public void editCompanyAndRefuseUsedCode() {
        Activity_Show_MyCompany list = open();
        ListView listView = (ListView) list.findViewById(R.id.company_list);
        // A row view is built for position 0, so the click reaches the list's item listener.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        AddingMyCompany edit = TestSupport.startNext(list, AddingMyCompany.class);
        assertEquals("HQ", ((EditText) edit.findViewById(R.id.company_code_et)).getText().toString());
        // The edit menu item enables editing before the name is changed.
        shadowOf(edit).clickMenuItem(R.id.edit_company);
        ((CleanableEditText) edit.findViewById(R.id.etcomname)).setText("HQ Renamed");
        shadowOf(edit).clickMenuItem(R.id.saveCompany);
        TestSupport.confirmDialog();
        assertEquals("HQ Renamed", stored(edit, "HQ").getMyCom_Name());

        shadowOf(list).clickMenuItem(R.id.add);
        AddingMyCompany add = TestSupport.startNext(list, AddingMyCompany.class);
        ((EditText) add.findViewById(R.id.company_code_et)).setText("HQ");
        ((CleanableEditText) add.findViewById(R.id.etcomname)).setText("Another");
        shadowOf(add).clickMenuItem(R.id.saveCompany);
        // A used code shows the error dialog, and the company count stays at one, so nothing is
        // written.
        assertEquals(getString(add, R.string.error), TestSupport.latestDialogTitle());
        assertEquals(1, new MyCompanyDAO(add).getAllCompany().size());
    }

    @Test
    public void editWithChangedCodeSavesUnderTheStoredCode() {
        Activity_Show_MyCompany list = open();
        ListView listView = (ListView) list.findViewById(R.id.company_list);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        AddingMyCompany edit = TestSupport.startNext(list, AddingMyCompany.class);
        shadowOf(edit).clickMenuItem(R.id.edit_company);
        ((EditText) edit.findViewById(R.id.company_code_et)).setText("HQ2");
        ((CleanableEditText) edit.findViewById(R.id.etcomname)).setText("HQ Renamed");
        shadowOf(edit).clickMenuItem(R.id.saveCompany);
        TestSupport.confirmDialog();
        assertEquals("HQ Renamed", stored(edit, "HQ").getMyCom_Name());
    }

    @Test
    public void demoOnAFreshInstallOpensTheCompanyScreenThenTheMainScreen() {
        MainRegisterition registration = Robolectric.buildActivity(MainRegisterition.class).setup().get();
        // With no company stored yet, the main screen itself starts AddingMyCompany.
        MainActivity main = TestSupport.clickAndStart(registration, R.id.bt_demo, MainActivity.class);
        AddingMyCompany add = TestSupport.startNext(main, AddingMyCompany.class);
        ((EditText) add.findViewById(R.id.company_code_et)).setText("FIRST");
        ((CleanableEditText) add.findViewById(R.id.etcomname)).setText("First Company");
        shadowOf(add).clickMenuItem(R.id.saveCompany);
        TestSupport.confirmDialog();
        assertEquals("FIRST", ((Data) add.getApplication()).getMyCompany().getCode());
        // Back closes only the add screen, and the main screen stays open.
        add.onBackPressed();
        assertTrue(add.isFinishing());
        assertFalse(main.isFinishing());

        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Activity_Show_MyCompany list = TestSupport.clickAndStart(setting, R.id.myCompany_Setting_button, Activity_Show_MyCompany.class);
        ListView listView = (ListView) list.findViewById(R.id.company_list);
        // The company list then holds just the company entered on first start.
        assertEquals(1, listView.getCount());
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        AddingMyCompany edit = TestSupport.startNext(list, AddingMyCompany.class);
        assertEquals("First Company", ((CleanableEditText) edit.findViewById(R.id.etcomname)).getText().toString());
    }

    private static String getString(Activity a, int id) {
        return a.getString(id);
    }
}
