/*
 * Robolectric test of the device registration that the splash screen starts. setUp points the
 * application at a SyncServer before any screen opens. startFromSplash runs SplashActivity, takes
 * the service it asked to start, checks that it is RefreshService and creates it the way the
 * system would. The test then waits for registration and checks that the group and token match
 * what the server holds for the device's UUID. It also checks that the default master data was
 * queued for upload with that group inside each row's JSON.
 */
package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {
    SyncServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        app = RuntimeEnvironment.getApplication();
        // The address is set before the splash screen runs, so registration goes to this server.
        SyncTestSupport.pointAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the RefreshService that the splash screen starts, as the system would. */
    private void startFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started services without running them, so the intent is taken here
        // and run next.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RefreshService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RefreshService.class, started).create();
    }

    @Test
    public void splashRegistersTheDeviceAndQueuesMasterData() {
        startFromSplash();
        TestSupport.waitFor("registration", () -> WebDao.getWebInfo(app).isRegistered());

        WebModel web = WebDao.getWebInfo(app);
        String uuid = web.getRequestUUID();
        assertTrue(server.requests().contains("POST /device"));
        assertEquals(server.groupOf(uuid), web.getSuper_group_uuid());
        assertEquals(server.tokenOf(uuid), web.getToken());
        // Registration has also produced the sync rows, so the flag asking for them is cleared.
        assertFalse(web.isRequireGenerateNewSynModel());

        SynDAO synDAO = new SynDAO(app);
        ArrayList<String> queued = new ArrayList<>();
        // Reads the waiting rows (status 0) and records each as "action code", matching the form
        // of the checks below.
        for (OneDSyncModel m : synDAO.getAllSynModel(0, -1)) {
            queued.add(m.getActionIndex() + " " + m.getCodeRef());
            // Each queued row's JSON carries the group key that registration received.
            assertTrue(m.getJsonString().contains(web.getSuper_group_uuid()));
        }
        synDAO.close();
        assertTrue(queued.contains(OneDSyncModel.INSERT_CUSTOMER_CATEGORY + " DEFAULT"));
        assertTrue(queued.contains(OneDSyncModel.INSERT_CUSTOMER + " CASH000001"));
        assertTrue(queued.contains(OneDSyncModel.INSERT_TERM + " C.O.D."));
        assertTrue(queued.contains(OneDSyncModel.INSERT_ITEM_CATEGORY + " DEFAULT"));
        assertTrue(queued.contains(OneDSyncModel.INSERT_ITEM + " p_default"));
        // a unit's code ref is uom;product, as the product screens queue it
        assertTrue(queued.contains(OneDSyncModel.INSERT_UOM + " Tin;p_default"));
        assertTrue(queued.contains(OneDSyncModel.INSERT_TAX + " SV"));
        SyncTestSupport.settle(2500); // the splash screen's Bluetooth wait ends
    }
}
