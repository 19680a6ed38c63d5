/*
 * A single Robolectric test opens the default-customer screen from Setting on a fresh install
 * without a license and tries to save a new code. The save shows a Notice dialog, and confirming
 * it starts the registration screen and finishes this one. The stored default code stays the one
 * read at the start.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The default customer is set from the settings screen, by licensed installs only. */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultCustomerTest {

    @Test
    public void unlicensedInstallIsSentToRegistrationAndNothingChanges() {
        MainActivity main = TestSupport.startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        // Read before anything changes, so the end of the test can compare against it.
        String before = GlobalSetting.getDefaultCustomerCode();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        SetDefaultCustomer screen = TestSupport.clickAndStart(setting, R.id.edit_default_customer, SetDefaultCustomer.class);
        // The field opens filled with the current default code.
        assertEquals(before, ((CleanableEditText) screen.findViewById(R.id.default_customer_code)).getText().toString());

        ((CleanableEditText) screen.findViewById(R.id.default_customer_code)).setText("NEWDEF");
        screen.findViewById(R.id.bt_save_default_customer).performClick();
        assertEquals("Notice", TestSupport.latestDialogTitle());
        TestSupport.confirmDialog();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainRegisterition.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(before, GlobalSetting.getDefaultCustomerCode());
        // The unchanged default code still resolves to a stored customer, CASH000001.
        assertEquals("CASH000001", CustomerDAO.getCustomerWithCode(ctx, before).getCode());
    }
}
