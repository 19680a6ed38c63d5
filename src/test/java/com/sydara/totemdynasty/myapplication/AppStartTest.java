/*
 * Robolectric tests drive the app's startup screens and check which screen each one starts next.
 * SplashActivity is built first and must create the POSDB database file. After a poll it must hand
 * on to MainRegisterition, which shows a licence id and a demo button. A made-up key is refused,
 * and the demo button opens either the main screen or, when user control is enabled,
 * LoginActivity, which checks the chosen user's PIN. Settings are written through the DAOs before
 * an activity is built, so that the activity reads them from the shared database when it starts.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.Sync.SyncModelActivity;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.UserDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.StockIn.Activity_add_new_stock_in;
import com.sydara.totemdynasty.myapplication.StockIn.Stock_In_Report;
import com.sydara.totemdynasty.myapplication.customer.ActivityShowCustomer;
import com.sydara.totemdynasty.myapplication.product.ActivityShowProduct;
import com.sydara.totemdynasty.report.ActivityReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/** The app's start: splash, registration (licence check in force), login and the main screen's links. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Waits (at most 10 s) for the splash screen to go on, on an unlicensed install to the registration screen. */
    private static Intent registrationNext(SplashActivity splash) throws InterruptedException {
        // next stays null until the splash starts something, so the loop runs at most 100 rounds
        // of 100 ms, which is the 10 s limit.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            // Queued main-looper work must run before the check, or a start the splash has posted
            // would not be recorded yet.
            TestSupport.idle();
            // Robolectric's getNextStartedActivity takes the intent off the queue, so a later call
            // sees only starts made after this one.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen never went on", next);
        assertEquals(MainRegisterition.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launchWaitsForBluetoothThenShowsRegistrationWithLicenceId() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() runs create, start and resume, so the database file must already exist once the
        // splash is only created and shown.
        assertTrue(new File(((Data) splash.getApplication()).getDatabasePath("POSDB").getPath()).exists());

        Intent next = registrationNext(splash);

        // The splash's own intent is passed in, so any extras it put in reach the registration
        // screen.
        MainRegisterition registration = Robolectric.buildActivity(MainRegisterition.class, next).setup().get();
        String licenceId = ((TextView) registration.findViewById(R.id.tv_license_id)).getText().toString();
        // The shown licence id may not be blank or whitespace only.
        assertFalse(licenceId.trim().isEmpty());
        assertTrue(registration.findViewById(R.id.bt_demo).isShown());
    }

    @Test
    public void splashShowsItsBackupButtonWhichWritesTheBackupThenGoesOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View backup = splash.findViewById(R.id.bt_backupdatabase);
        assertTrue(backup.isShown());

        // The application's licence thread (started by the splash) ends first, so that nothing of this app runs on
        // into the next test once the splash has gone on.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().startsWith(Data.class.getName() + "$"))
                t.join(10000);
        // Pending work is drained before the click, so the backup runs on a settled splash screen.
        TestSupport.idle();
        TestSupport.click(backup);
        // Only files named Error_db_backup_*.db are counted, and the click must have produced
        // exactly one of them, which is not empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "SydaRa/DataBaseBackup")
                .listFiles((dir, name) -> name.startsWith("Error_db_backup_") && name.endsWith(".db"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // Even after the backup, the splash must still go on to registration.
        registrationNext(splash);
    }

    @Test
    public void aDueDailyBackupGoesOnToTheNextScreenOnce() throws Exception {
        // A due daily backup is set up: backups are enabled and the last update is 2 × 24 × 3600 ×
        // 1000 = 172,800,000 ms (two days) back.
        SystemDAO systemDAO = new SystemDAO(RuntimeEnvironment.getApplication());
        systemDAO.updateDailyBackup(true);
        systemDAO.updateLastUpdateTime(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        systemDAO.close();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        registrationNext(splash);
        TestSupport.idle();
        // Because the first start was consumed above, null here shows that the due backup does not
        // make the splash start a second screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void registrationRefusesMadeUpKeyAndDemoOpensMainScreen() {
        // Built without an intent, as a plain launch of the registration screen.
        MainRegisterition registration = Robolectric.buildActivity(MainRegisterition.class).setup().get();
        ((EditText) registration.findViewById(R.id.et_license_key)).setText("ABCD-1234-EFGH-5678");
        registration.findViewById(R.id.bt_verify).performClick();
        TestSupport.idle();
        // A key the app cannot verify starts nothing and leaves Data unverified.
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertFalse(((Data) registration.getApplication()).isVerified());

        MainActivity main = TestSupport.clickAndStart(registration, R.id.bt_demo, MainActivity.class);
        // Demo both opens the main screen and finishes registration, so back does not return to
        // it.
        assertTrue(registration.isFinishing());
        assertTrue(main.findViewById(R.id.main_new_invoice).isShown());
    }

    @Test
    public void loginWithUserControlTakesTheRightPinOnly() {
        SystemDAO systemDAO = new SystemDAO(RuntimeEnvironment.getApplication());
        // With user control enabled, demo opens LoginActivity instead of the main screen.
        systemDAO.updateEnableUserControl(1);
        systemDAO.close();
        UserDAO userDAO = new UserDAO(RuntimeEnvironment.getApplication());
        // U8 and U9 differ in PIN (1357 and 2468) and in the sixth argument. After U9 logs in, the
        // last-login flag must be on U9 and off U8.
        userDAO.createUser("U8", "OTHER", "1357", "2026-01-01 09:00:00", 1, true, "", "");
        userDAO.createUser("U9", "CASHIER", "2468", "2026-01-01 10:00:00", 1, false, "", "");
        ArrayList<User> users = userDAO.getAllUsers();
        userDAO.close();
        // The spinner position is taken to follow getAllUsers' order, so U9's index is found by
        // code. The index stays -1 if U9 is absent.
        int cashier = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getCode().equals("U9")) {
                cashier = i;
            }
        }

        MainRegisterition registration = Robolectric.buildActivity(MainRegisterition.class).setup().get();
        LoginActivity login = TestSupport.clickAndStart(registration, R.id.bt_demo, LoginActivity.class);
        ((Spinner) login.findViewById(R.id.spinner5)).setSelection(cashier);
        // Keys 1, 3, 5, 7 enter U8's PIN while U9 is selected, so login must fail with a visible,
        // non-empty error and no start.
        for (int id : new int[]{R.id.b1, R.id.b3, R.id.b5, R.id.b7, R.id.bt_login}) {
            login.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_message).getVisibility());
        assertFalse(((TextView) login.findViewById(R.id.error_message)).getText().toString().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clear empties the entered digits, so the next four keys form 2468 alone.
        login.findViewById(R.id.bclr).performClick();
        for (int id : new int[]{R.id.b2, R.id.b4, R.id.b6, R.id.b8}) {
            login.findViewById(id).performClick();
        }
        MainActivity main = TestSupport.clickAndStart(login, R.id.bt_login, MainActivity.class);
        // A successful login makes U9 the current user held by Data.
        assertEquals("U9", ((Data) main.getApplication()).getCurrentUser().getCode());
        userDAO = new UserDAO(RuntimeEnvironment.getApplication());
        assertTrue(userDAO.getUsersByCode("U9").isLastLogIn());
        assertFalse(userDAO.getUsersByCode("U8").isLastLogIn());
        userDAO.close();
    }

    @Test
    public void mainScreenOpensEachLinkedScreen() {
        // All clicks go to the same main screen instance, so one main screen has to start every
        // linked screen in turn.
        MainActivity main = TestSupport.startMain();
        TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        TestSupport.clickAndStart(main, R.id.main_issue_payment, ActivityIssuePayment.class);
        TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        TestSupport.clickAndStart(main, R.id.main_cn_report, CN_Report.class);
        TestSupport.clickAndStart(main, R.id.main_payment_report, Activity_Payment_Report.class);
        TestSupport.clickAndStart(main, R.id.main_report, ActivityReport.class);
        TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        TestSupport.clickAndStart(main, R.id.main_display_products, Activity_Display_Product.class);
        TestSupport.clickAndStart(main, R.id.main_stock_in, Activity_add_new_stock_in.class);
        TestSupport.clickAndStart(main, R.id.main_stock_in_report, Stock_In_Report.class);
        TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
    }

    @Test
    public void newInvoiceOpensTheClassicScreenWhenTheInterfaceSettingIsZero() {
        BehaviourDAO behaviourDAO = new BehaviourDAO(RuntimeEnvironment.getApplication());
        // Model 0 makes new invoice open ActivityAddNewBill, whereas with unchanged settings the
        // previous test gets ActivityAddNewBillVersion_All.
        behaviourDAO.updateIssueInvoiceModel(0);
        behaviourDAO.close();
        TestSupport.clickAndStart(TestSupport.startMain(), R.id.main_new_invoice, ActivityAddNewBill.class);
    }

    @Test
    public void aboutOpensFromTheInvoiceReportMenu() {
        MainActivity main = TestSupport.startMain();
        BillReport2 report = TestSupport.clickAndStart(main, R.id.main_invoice_report, BillReport2.class);
        // The About item sits in the invoice report's options menu, and choosing it must start
        // ActivityAbout next.
        shadowOf(report).clickMenuItem(R.id.action_about_bill_report);
        TestSupport.startNext(report, ActivityAbout.class);
    }
}
