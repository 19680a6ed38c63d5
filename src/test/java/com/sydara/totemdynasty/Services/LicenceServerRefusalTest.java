/*
 * One Robolectric test of agent activation from the Setting screen. The device is only pointed at
 * a SyncServer, not registered. Long-pressing the licence button opens a dialog, and its positive
 * button sends POST /req_function; the server's refusal then appears as a new alert whose message
 * the test checks.
 */
package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydara.R;
import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceServerRefusalTest {
    SyncServer server;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agentActivationFromSettingIsRefusedAndShown() {
        MainActivity main = TestSupport.startMain();
        SyncTestSupport.pointAt(main, server);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);

        setting.findViewById(R.id.license_button).performLongClick();
        // This dialog is kept so the wait below can tell when a different dialog has replaced it.
        AlertDialog agent = ShadowAlertDialog.getLatestAlertDialog();
        agent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog is no longer the agent dialog, meaning the answer has been
        // shown.
        TestSupport.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != agent);

        assertTrue(server.requests().contains("POST /req_function"));
        assertEquals("Agent Not Existed", String.valueOf(
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
