/*
 * Robolectric tests that drive the user-control screens and check the stored result through the
 * DAOs rather than the views. Each test first builds a main activity with
 * Fixtures.mainWithCompany("HQ", "S1", 0), then walks from it through Setting to
 * ActivityUserControl. From there the tests toggle user control, add users with chosen
 * authorisation switches, refuse a repeated name, edit and delete a user, and check that a blank
 * name is not saved. The user helper opens a fresh UserDAO for each lookup and closes it before
 * returning.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.UserDAO;
import com.sydara.totemdynasty.myapplication.UserControl.ActivityUserControl;
import com.sydara.totemdynasty.myapplication.UserControl.Activity_Update_User;
import com.sydara.totemdynasty.myapplication.UserControl.Add_New_USER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Users: user control on and off, add with authorisations, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class UserControlTest {

    /**
     * Kept by open() so that addEditAndDeleteUser can walk the same main activity through Setting
     * again after changing the current user.
     */
    private MainActivity main;

    /**
     * Clicks R.id.main_setting on the main activity, then R.id.view_user_control on the Setting
     * screen, and returns the user-control screen. It also replaces the main field.
     */
    private ActivityUserControl open() {
        main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.view_user_control, ActivityUserControl.class);
    }

    /**
     * Returns the User stored under this code, or whatever getUsersByCode gives when none exists;
     * addEditAndDeleteUser expects null after a delete.
     */
    private static User user(android.content.Context ctx, String code) {
        UserDAO dao = new UserDAO(ctx);
        User u = dao.getUsersByCode(code);
        dao.close();
        return u;
    }

    @Test
    public void switchUserControlOnAndOff() {
        ActivityUserControl control = open();
        Switch sw = (Switch) control.findViewById(R.id.sw_user_control);
        // The flag is read right after each setChecked with no save step, so the test expects the
        // switch change alone to write it.
        sw.setChecked(true);
        SystemDAO dao = new SystemDAO(control);
        assertTrue(dao.getEnableUserControl());
        sw.setChecked(false);
        assertFalse(dao.getEnableUserControl());
        dao.close();
        // Turning user control off is expected to leave the application with no current user.
        assertNull(((Data) control.getApplication()).getCurrentUser());
    }

    @Test
    public void addEditAndDeleteUser() {
        ActivityUserControl control = open();
        shadowOf(control).clickMenuItem(R.id.add);
        Add_New_USER add = TestSupport.startNext(control, Add_New_USER.class);
        String code = ((EditText) add.findViewById(R.id.et_code)).getText().toString();
        // The proposed code carries the "S1" passed to the fixture and a five-digit counter; this
        // is the first user added here, so the counter is 00001.
        assertEquals("S1-U-00001", code);
        ((EditText) add.findViewById(R.id.etcode)).setText("Alice");
        ((EditText) add.findViewById(R.id.et_password)).setText("1234");
        ((Switch) add.findViewById(R.id.swNewInv)).setChecked(true);
        ((Switch) add.findViewById(R.id.swSetting)).setChecked(true);
        shadowOf(add).clickMenuItem(R.id.save_user);
        TestSupport.confirmDialog();
        User alice = user(add, code);
        assertEquals("Alice", alice.getName());
        assertEquals("1234", alice.getPassword());
        // The test pairs swNewInv with index 0 and swSetting with index 12. Index 1 stays false
        // because its switch (swNewCN) is only set later, in the edit step.
        assertTrue(alice.getAuthorizationString().get(0));
        assertFalse(alice.getAuthorizationString().get(1));
        assertTrue(alice.getAuthorizationString().get(12));

        // a user name already in use is refused
        shadowOf(control).clickMenuItem(R.id.add);
        Add_New_USER again = TestSupport.startNext(control, Add_New_USER.class);
        // The counter moves to 00002 because Alice is now stored.
        assertEquals("S1-U-00002", ((EditText) again.findViewById(R.id.et_code)).getText().toString());
        ((EditText) again.findViewById(R.id.etcode)).setText("Alice");
        shadowOf(again).clickMenuItem(R.id.save_user);
        // Only the name is set here, and no confirmation is given: the refusal is read from the
        // latest dialog's title.
        assertEquals("Cannot create new user...", TestSupport.latestDialogTitle());

        // edit (by the logged-in user) and delete
        ((Data) control.getApplication()).setCurrentUser(alice);
        // The screen is rebuilt from main after Alice becomes the current user, so the list is
        // filled afresh and includes her.
        control = TestSupport.clickAndStart(TestSupport.clickAndStart(main, R.id.main_setting, Setting.class),
                R.id.view_user_control, ActivityUserControl.class);
        ListView list = (ListView) control.findViewById(R.id.list_user);
        int pos = 0;
        // The list order is not assumed, so the position is found by scanning for the saved code.
        while (!((User) list.getItemAtPosition(pos)).getCode().equals(code))
            pos++;
        // The clicked view is taken from the adapter, and pos is used as both position and id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Activity_Update_User update = TestSupport.startNext(control, Activity_Update_User.class);
        shadowOf(update).clickMenuItem(R.id.edit);
        ((EditText) update.findViewById(R.id.etcode)).setText("Alice Tan");
        ((Switch) update.findViewById(R.id.swNewCN)).setChecked(true);
        shadowOf(update).clickMenuItem(R.id.save_edit);
        TestSupport.confirmDialog();
        alice = user(update, code);
        assertEquals("Alice Tan", alice.getName());
        assertTrue(alice.getAuthorizationString().get(1));
        // Alice is the logged-in user, so the edit is also expected to update the application's
        // current user.
        assertEquals("Alice Tan", ((Data) update.getApplication()).getCurrentUser().getName());

        shadowOf(update).clickMenuItem(R.id.delete);
        TestSupport.confirmDialog();
        assertNull(user(update, code));
    }

    @Test
    public void clearedUserNameIsNotSaved() {
        ActivityUserControl control = open();
        UserDAO dao = new UserDAO(control);
        // Bob is written straight through the DAO, so the update screen below can be opened
        // without going through the list.
        dao.createUser("U9", "Bob", "2468", "2026-01-01 10:00:00", 1, false, "", "");
        dao.close();
        ((Data) control.getApplication()).setCurrentUser(user(control, "U9"));
        // Launched directly with the "U_CODE" extra instead of a list click; setup() runs the
        // activity up to resumed.
        Activity_Update_User update = Robolectric.buildActivity(Activity_Update_User.class,
                new Intent(control, Activity_Update_User.class).putExtra("U_CODE", "U9")).setup().get();

        shadowOf(update).clickMenuItem(R.id.edit);
        ((EditText) update.findViewById(R.id.etcode)).setText("  ");
        shadowOf(update).clickMenuItem(R.id.save_edit);
        // where a confirmation is asked, it is given
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
            TestSupport.confirmDialog();

        // The whitespace-only name must leave the stored name as "Bob".
        assertEquals("Bob", user(update, "U9").getName());
    }
}
