/*
 * Drives the sync screen opened from the main screen, against an in-process SyncServer created
 * fresh for each test and stopped after it. The first test forces a failed sync of the whole queue
 * with a token the server does not hold. It then checks the device details the screen shows and
 * the row colours for failed and waiting items. The second test taps a single queued row and waits
 * until the neutral dialog button has synced that item alone. The third test checks that the
 * switch, the token request and a scanned QR code each change the stored web settings.
 */
package com.sydara.totemdynasty.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.sydara.R;
import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.Services.SyncTestSupport;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.BarcodeScanTest;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SyncModelActivityTest {
    /**
     * Supplies the group, address and token that the screen's texts are compared against.
     */
    SyncServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        // startRegisteredMain gives a main screen already tied to this server, so the sync screen
        // has a UUID, token and address to show.
        main = SyncTestSupport.startRegisteredMain(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so each test's server is stopped.
        server.stop();
    }

    /**
     * Builds the adapter's view for one position without it being on screen and reads its index
     * cell's colour. The cast holds only while that cell's background is a plain ColorDrawable.
     */
    private int indexColour(SyncModelActivity sync, int position) {
        ListView list = sync.findViewById(R.id.sync_list_View);
        View row = list.getAdapter().getView(position, null, list);
        return ((ColorDrawable) row.findViewById(R.id.index).getBackground()).getColor();
    }

    private String text(SyncModelActivity sync, int id) {
        return ((TextView) sync.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceInfoAndTheQueueWithFailuresInRed() {
        WebDao dao = new WebDao(main);
        // Stores a token the server does not hold, so the whole-queue sync started below ends with
        // every queued row failed, as the wait checks.
        dao.updateToken("stale-token");
        dao.close();
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        // Queue size before the sync. Each of these rows must end up in the failed list.
        int rows = sync.<ListView>findViewById(R.id.sync_list_View).getAdapter().getCount();
        // The first button syncs the whole queue in the background, so the test polls rather than
        // asserting straight away.
        sync.findViewById(R.id.sync_bt_1).performClick();
        TestSupport.waitFor("the refused rows", () -> {
            SynDAO synDAO = new SynDAO(main);
            // Rows read with state -2 are the failed ones. The wait ends when their count equals
            // the queue's earlier size.
            int failed = synDAO.getAllSynModel(-2, -1).size();
            synDAO.close();
            return failed == rows;
        });
        // A fresh row is queued after the failed run, so the reopened list holds failed rows and
        // one still waiting.
        SynDAO.insertModel(main, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_TERM,
                "NEW", 1, "{}", Calendar.getInstance().getTime()));

        // The screen is opened again so it reloads the queue and the web settings left by the
        // failed run.
        sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        WebModel web = WebDao.getWebInfo(main);
        assertEquals(web.getRequestUUID(), text(sync, R.id.uuid));
        // The group shown must be the one the server assigned to this device's UUID.
        assertEquals(server.groupOf(web.getRequestUUID()), text(sync, R.id.group_id));
        assertEquals(server.address(), text(sync, R.id.ip));
        assertEquals("stale-token", text(sync, R.id.token));
        // The list now holds the failed rows plus the new one, which comes last, at index rows.
        assertEquals(rows + 1, sync.<ListView>findViewById(R.id.sync_list_View).getAdapter().getCount());
        // A failed row at the top is dark red, and the waiting row at position rows is dark gray.
        assertEquals(sync.getResources().getColor(R.color.darkred), indexColour(sync, 0));
        assertEquals(sync.getResources().getColor(R.color.darkgray), indexColour(sync, rows));
    }

    @Test
    public void tappingARowOffersToSyncThatItemAlone() {
        OneDSyncModel item = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_TERM,
                "NEW", 1, "{}", Calendar.getInstance().getTime());
        SynDAO.insertModel(main, item);
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        ListView list = sync.findViewById(R.id.sync_list_View);
        // Scrolls to the new last row and lays the screen out, so the row has real bounds to
        // touch.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.layout(sync);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(TestSupport.shows(row, "NEW"));
        // The tap goes to the centre of the row in the list's coordinates, as a down event
        // followed 10 ms later by an up event.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second on the main looper lets the click handler run and the dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The dialog's neutral button must carry the sync label, and pressing it syncs just this
        // row.
        assertEquals(sync.getString(R.string.sync), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        TestSupport.pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        TestSupport.waitFor("the item synced", () -> {
            SynDAO synDAO = new SynDAO(main);
            // The row counts as synced once it is no longer among the rows read with state 0.
            boolean waiting = synDAO.getAllSynModel(0, -1).stream().anyMatch(m -> m.getId() == item.getId());
            synDAO.close();
            return !waiting;
        });
    }

    @Test
    public void switchTokenAndScannedUuidAreStored() throws Exception {
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        String uuid = WebDao.getWebInfo(main).getRequestUUID();

        ((Switch) sync.findViewById(R.id.sw_sync)).performClick();
        // One click on the switch must turn on the stored isEnableSiSync flag.
        assertTrue(WebDao.getWebInfo(main).isEnableSiSync());

        // Token the server holds before the request. After the request, the stored token must
        // change and match the server's new one.
        String oldToken = server.tokenOf(uuid);
        Toolbar toolbar = sync.findViewById(R.id.sync_tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.req_token, 0);
        // The token request runs in the background, so the test waits for the stored token to
        // change.
        TestSupport.waitFor("a new token", () -> !oldToken.equals(WebDao.getWebInfo(main).getToken()));
        assertEquals(server.tokenOf(uuid), WebDao.getWebInfo(main).getToken());

        toolbar.getMenu().performIdentifierAction(R.id.scan_uuid, 0);
        BarcodeScanDialog scan = (BarcodeScanDialog) ShadowDialog.getLatestDialog();
        // Shows the scan dialog's camera a QR code with this text. Confirming stores the decoded
        // text as the device's UUID.
        BarcodeScanTest.showToCamera(scan, BarcodeFormat.QR_CODE, "DEVICE-FROM-QR");
        scan.findViewById(R.id.button_confirm).performClick();
        assertEquals("DEVICE-FROM-QR", WebDao.getWebInfo(main).getRequestUUID());
    }
}
