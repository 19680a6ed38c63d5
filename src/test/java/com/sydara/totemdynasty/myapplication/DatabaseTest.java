/*
 * Robolectric tests of the settings screen's database and account-file actions. Each test opens
 * Setting from a fresh main screen. A backup writes a db_backup_*.db file into the database folder
 * and e-mails it. Send and restore both pick a file by name, and restore asks for the master
 * password first. Every e-mail is read as the inner intent of the chooser the screen started.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Database backup (e-mailed), restore of a backup (master password), sending a backup, and the account file export. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Fixed time passed for the three time arguments of the customer added after the backup.
     */
    private static final String T = "2020-01-01 00:00:00";

    private Setting setting() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        return TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
    }

    /**
     * Confirms the backup prompt, then returns the first file in the database folder named
     * db_backup_*.db, or fails the test if none was written.
     */
    private static File backup(Setting setting) {
        setting.findViewById(R.id.backup_database_button).performClick();
        TestSupport.confirmDialog();
        File[] files = new File(((Data) setting.getApplication()).getDbPath()).listFiles();
        for (File f : files)
            if (f.getName().startsWith("db_backup_") && f.getName().endsWith(".db"))
                return f;
        throw new AssertionError("no backup written");
    }

    /** The e-mail the app asked to send: the chooser's inner intent. */
    private static Intent emailed(Setting setting) {
        // getNextStartedActivity removes the intent it returns, so the second call in a test sees
        // the chooser from the later action.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertNotNull("no e-mail was sent", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void backupIsWrittenAndEmailedThenSentAgain() {
        Setting setting = setting();
        File file = backup(setting);
        assertTrue(file.length() > 0);
        Intent mail = emailed(setting);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        setting.findViewById(R.id.send_database_button).performClick();
        TestSupport.chooseFile(file.getName());
        Uri sent = emailed(setting).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(sent.toString().endsWith(file.getName()));
    }

    @Test
    public void restoreNeedsPasswordAndBringsBackTheBackup() {
        Setting setting = setting();
        File file = backup(setting);
        CustomerDAO dao = new CustomerDAO(setting);
        // This customer exists only after the backup, so restoring must remove it.
        dao.createCustomer("LATE", "Added after backup", "", "", "", "", "", "", "", "", "", 0.0, "", "", 0, 0, "DEFAULT", "C.O.D.", "", T, T, T);
        dao.close();

        setting.findViewById(R.id.recovery_database_button).performClick();
        TestSupport.answerDialog("wrong");
        // A wrong password ends in a dialog titled Failed.
        assertEquals("Failed", TestSupport.latestDialogTitle());

        setting.findViewById(R.id.recovery_database_button).performClick();
        TestSupport.answerDialog(Fixtures.masterPassword());
        TestSupport.chooseFile(file.getName());
        CustomerDAO after = new CustomerDAO(setting);
        // A null lookup shows the live database was replaced by the backup taken before LATE
        // existed.
        assertNull(after.getCustomerWithCode("LATE"));
        after.close();
    }

    @Test
    public void accountFilesAreChosenAndEmailed() throws Exception {
        Setting setting = setting();
        Data data = (Data) setting.getApplication();
        File journal = new File(data.getAccountingfilePath(), "SalesJournal.xls");
        new FileOutputStream(journal).close();
        // Two empty XLS files are written, and only one is picked, so the upload list must hold
        // just that file.
        new FileOutputStream(new File(data.getAccountingfilePath(), "Other.xls")).close();

        FileSelectionActivity select = TestSupport.clickAndStart(setting, R.id.bt_export_account, FileSelectionActivity.class);
        ListView list = (ListView) select.findViewById(R.id.file_list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals("SalesJournal.xls"))
                list.performItemClick(null, i, i);
        select.findViewById(R.id.bt_select_files).performClick();
        // The selection comes back under the extra "upload" as absolute paths.
        ArrayList<String> upload = (ArrayList<String>) shadowOf(select).getResultIntent().getSerializableExtra("upload");
        assertEquals(1, upload.size());
        assertEquals(journal.getAbsolutePath(), upload.get(0));

        // The result is handed back to Setting, which mails the chosen files with
        // ACTION_SEND_MULTIPLE.
        TestSupport.finishResult(setting, select);
        Intent mail = emailed(setting);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).toString().endsWith("SalesJournal.xls"));
    }
}
