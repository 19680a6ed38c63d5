/*
 * Runs the admin screens reached from Setting under Robolectric. Each test builds a main screen
 * with a company through Fixtures, opens Setting, and then opens one child screen by clicking its
 * row. For the password and training screens, a wrong password is tried first and must leave the
 * stored value alone, and then the right one is given. After a change, the SystemDAO row and the
 * Data application's own copy must agree.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Master password reset, storage location, training mode and the block window. */
@RunWith(RobolectricTestRunner.class)
public class AdminSecurityTest {

    private MainActivity main;

    /**
     * Every test starts from a new main screen and opens Setting from its setting entry.
     */
    private Setting setting() {
        main = Fixtures.mainWithCompany("HQ", "S1", 0);
        return TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
    }

    @Test
    public void resetPasswordNeedsTheOldOne() {
        Setting setting = setting();
        String old = Fixtures.masterPassword();
        // Only the old password is wrong, as it has one extra character, while the new and confirm
        // fields already match, so only the old-password check can fail.
        ActivityResetPassowrd reset = TestSupport.clickAndStart(setting, R.id.edit_password, ActivityResetPassowrd.class);
        ((EditText) reset.findViewById(R.id.et_old_password)).setText(old + "x");
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("9876");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("9876");
        reset.findViewById(R.id.bt_reset_password).performClick();
        // The failure shows a dialog titled Failed, and the stored password stays as it was.
        assertEquals("Failed", TestSupport.latestDialogTitle());
        SystemDAO dao = new SystemDAO(reset);
        assertEquals(old, dao.getPassword());

        ((EditText) reset.findViewById(R.id.et_old_password)).setText(old);
        // Only the old-password field is corrected; the new and confirm fields still hold 9876.
        reset.findViewById(R.id.bt_reset_password).performClick();
        assertEquals("9876", dao.getPassword());
        dao.close();
        // The application holds its own copy of the password, and it must change along with the
        // database.
        assertEquals("9876", ((Data) reset.getApplication()).getPassword());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void storageLocationIsStoredAndFoldersMade() {
        Setting setting = setting();
        FileStorageLocation storage = TestSupport.clickAndStart(setting, R.id.change_default_folder, FileStorageLocation.class);
        // The folder is placed under the app's files folder, so it can be created without external
        // storage.
        File dir = new File(storage.getFilesDir(), "pos");
        ((EditText) storage.findViewById(R.id.file_location)).setText(dir.getAbsolutePath());
        shadowOf(storage).clickMenuItem(R.id.accept_edit_stg);
        // A confirmation dialog must be accepted before the location is stored.
        TestSupport.confirmDialog();
        SystemDAO dao = new SystemDAO(storage);
        assertEquals(dir.getAbsolutePath(), dao.getDefaultStorageLocation());
        dao.close();
        Data data = (Data) storage.getApplication();
        assertEquals(dir.getAbsolutePath(), data.getDefaultStorageLocation());
        // Both the database folder and the SQL export folder must exist afterwards, and the
        // database folder must lie under the chosen folder.
        assertTrue(new File(data.getDbPath()).isDirectory());
        assertTrue(new File(data.getSQLExportPath()).isDirectory());
        assertTrue(data.getDbPath().startsWith(dir.getAbsolutePath()));
        // Opening the screen again must show the stored location in the field.
        storage = TestSupport.clickAndStart(setting, R.id.change_default_folder, FileStorageLocation.class);
        assertEquals(dir.getAbsolutePath(), ((EditText) storage.findViewById(R.id.file_location)).getText().toString());
    }

    @Test
    public void trainingModeNeedsMasterPassword() {
        Setting setting = setting();
        ActivityTrainingMode training = TestSupport.clickAndStart(setting, R.id.training_mode_layout, ActivityTrainingMode.class);
        ((Switch) training.findViewById(R.id.switch_training_mode)).setChecked(true);
        shadowOf(training).clickMenuItem(R.id.accept_edit_training);
        // A wrong password at the prompt leaves training mode at 0 in the application.
        TestSupport.answerDialog("wrong");
        assertEquals(0, ((Data) training.getApplication()).getTrainingModeEnabled());

        shadowOf(training).clickMenuItem(R.id.accept_edit_training);
        TestSupport.answerDialog(Fixtures.masterPassword());
        // After the right password, a further confirmation dialog comes before the mode is stored.
        TestSupport.confirmDialog();
        SystemDAO dao = new SystemDAO(training);
        assertEquals(1, dao.getTrainingMode());
        dao.close();
        assertEquals(1, ((Data) training.getApplication()).getTrainingModeEnabled());
        // onResume is called by hand so Setting reads the mode again and refreshes its label.
        setting.onResume();
        assertEquals("ENABLED", ((TextView) setting.findViewById(R.id.trainning_text)).getText().toString());
    }

    @Test
    public void blockWindowIsStoredAfterMasterPassword() {
        Setting setting = setting();
        BlockActivity block = TestSupport.clickAndStart(setting, R.id.blockinglayout, BlockActivity.class);
        ((Switch) block.findViewById(R.id.switch_block)).setChecked(true);
        ((EditText) block.findViewById(R.id.duration_entry)).setText("-1");
        // The update button asks for the master password before the entered duration is taken.
        block.findViewById(R.id.update_bt).performClick();
        TestSupport.answerDialog(Fixtures.masterPassword());
        // The entered -1 appears unchanged in the duration label.
        assertEquals("-1", ((TextView) block.findViewById(R.id.durationblock)).getText().toString());
        // Accepting asks for the password once more and then closes the screen.
        shadowOf(block).clickMenuItem(R.id.accept_edit_activation);
        TestSupport.answerDialog(Fixtures.masterPassword());
        assertTrue(block.isFinishing());
        SystemDAO dao = new SystemDAO(block);
        assertTrue(dao.getActivationEnabled());
        dao.close();

        // the window ended yesterday: the install shows as blocked
        setting.onResume();
        // Once Setting resumes, the status label reads Blocked Since : for the stored window.
        assertEquals("Blocked Since :", ((TextView) setting.findViewById(R.id.block_status_text)).getText().toString());
    }
}
