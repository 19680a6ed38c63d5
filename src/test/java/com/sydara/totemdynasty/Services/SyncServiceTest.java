/*
 * Robolectric tests of one-way upload of the local sync queue to a SyncServer, started from
 * Data.synFromMainActivity or the sync screen's first button. Each test starts the main screen
 * with the device registered. Uploads run only after setEnableSiSyncData turns SiSync on; one test
 * leaves it off and checks that nothing goes out. queue(status) reads the queued rows with a given
 * status. backupRows counts rows in the backup table, where the tests expect sent rows to end up.
 * The last test creates SyncService directly and checks how many waiting rows it takes for one
 * pass.
 */
package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.sydara.R;
import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.Sync.SyncModelActivity;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.ActivityAddProduct;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.product.ActivityShowProduct;
import com.sydara.totemdynasty.model.WebData.CustomerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    SyncServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        main = SyncTestSupport.startRegisteredMain(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the queued rows with the given status; the second argument is always -1 here.
     */
    private ArrayList<OneDSyncModel> queue(int status) {
        SynDAO dao = new SynDAO(main);
        ArrayList<OneDSyncModel> list = dao.getAllSynModel(status, -1);
        dao.close();
        return list;
    }

    /**
     * Counts every row in the backup table with a raw COUNT(*) query.
     */
    private int backupRows() {
        SynDAO dao = new SynDAO(main);
        Cursor c = dao.getmDatabase().rawQuery("SELECT COUNT(*) FROM SYN_ACTIVITY_TABLE_NAME_BACKUP", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        dao.close();
        return n;
    }

    /** Queues a change of the cash customer's name, as the customer screen does. */
    private void queueCustomerRename(String name) {
        CustomerDAO dao = new CustomerDAO(main);
        Customer c = dao.getCustomerWithCode("CASH000001");
        dao.close();
        c.setCname(name);
        // Queues an UPDATE_CUSTOMER row for CASH000001 whose JSON comes from
        // CustomerData.objToJson with the renamed customer and the device's web info.
        SynDAO.insertModel(main, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER,
                c.getCode(), 2, CustomerData.objToJson(c, WebDao.getWebInfo(main)), Calendar.getInstance().getTime()));
    }

    @Test
    public void mainScreenUploadsTheQueueAfterADocumentWhenSiSyncIsOn() {
        // The number of waiting rows is taken before the rename is queued.
        int queued = queue(0).size();
        queueCustomerRename("Cash Counter");
        WebModel web = WebDao.getWebInfo(main);
        web.setEnableSiSyncData(main, true);

        ((Data) main.getApplication()).synFromMainActivity(main);
        TestSupport.waitFor("the queue to empty", () -> queue(-1).isEmpty());
        TestSupport.waitFor("the sync time", () -> !server.lastSyncOf(web.getRequestUUID()).isEmpty());

        // Each row waiting from registration plus the one rename row ended in the backup table, so
        // queued + 1.
        assertEquals(queued + 1, backupRows());
        String group = web.getSuper_group_uuid();
        // the insert and then the update of the same customer were sent in that order
        assertEquals("Cash Counter", server.record(group, "customer", "CASH000001").get("cname").getAsString());
        // A unit is stored under uom;product, so Tin for p_default sits under "Tin;p_default".
        assertEquals("Tin", server.record(group, "uom", "Tin;p_default").get("UOM_UOM_STRING").getAsString());
        assertNotNull(server.record(group, "item", "p_default"));
        assertNotNull(server.record(group, "tax", "SV"));
        assertNotNull(server.record(group, "customer_category", "DEFAULT"));
    }

    @Test
    public void aNewProductsCategoryCountReachesTheServer() {
        WebModel web = WebDao.getWebInfo(main);
        web.setEnableSiSyncData(main, true);
        // Adds product P100 with one PCS unit through the product screens, which changes the
        // DEFAULT category's product count.
        ActivityShowProduct list = TestSupport.clickAndStart(main, R.id.main_products, ActivityShowProduct.class);
        TestSupport.menu(list, R.id.add_new);
        ActivityAddProduct add = TestSupport.startNext(list, ActivityAddProduct.class);
        ((CleanableEditText) add.findViewById(R.id.etpcode)).setText("P100");
        ((CleanableEditText) add.findViewById(R.id.etpname)).setText("Green Tea");
        ((CleanableEditText) add.getUomLayoutList().get(0).findViewById(R.id.uom)).setText("PCS");
        ((CleanableEditText) add.getUomLayoutList().get(0).findViewById(R.id.price)).setText("5.50");
        TestSupport.menu(add, R.id.accept_new_product);
        TestSupport.confirmDialog();

        // the count change goes up as PATCH (Volley method 7) after the insert rows
        ((Data) main.getApplication()).synFromMainActivity(main);
        TestSupport.waitFor("the queue to empty", () -> queue(-1).isEmpty());

        ItemCategoryDAO categories = new ItemCategoryDAO(main);
        int count = categories.getCategoryByCode("DEFAULT").getNumberOfProduct();
        categories.close();
        // The server's count must equal the device's count after the insert.
        assertEquals(count, server.record(web.getSuper_group_uuid(), "item_category", "DEFAULT")
                .get("ITEM_CATE_NUM_PRODUCT").getAsInt());
    }

    @Test
    public void aSyncAskedForWhileOneIsSendingSendsNothingTwice() {
        int queued = queue(0).size();
        WebModel web = WebDao.getWebInfo(main);
        web.setEnableSiSyncData(main, true);

        // two documents issued in a row, each asking for a sync
        ((Data) main.getApplication()).synFromMainActivity(main);
        ((Data) main.getApplication()).synFromMainActivity(main);
        TestSupport.waitFor("the queue to empty", () -> queue(-1).isEmpty());
        TestSupport.waitFor("the sync time", () -> !server.lastSyncOf(web.getRequestUUID()).isEmpty());
        SyncTestSupport.settle(1000);

        // Each waiting row is one request whose path starts with /syn_, so a count equal to queued
        // shows the two calls sent no row twice.
        assertEquals(queued, server.requests().stream().filter(r -> r.contains(" /syn_")).count());
        // Only one sync time was posted for both calls.
        assertEquals(1, Collections.frequency(server.requests(), "POST /up_load_sync_time"));
    }

    @Test
    public void uploadingWithNothingLeftToSendDoesNotStopLaterSyncs() {
        WebModel web = WebDao.getWebInfo(main);
        web.setEnableSiSyncData(main, true);
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        sync.findViewById(R.id.sync_bt_1).performClick();
        TestSupport.waitFor("the queue to empty", () -> queue(-1).isEmpty());
        TestSupport.waitFor("the sync time", () -> !server.lastSyncOf(web.getRequestUUID()).isEmpty());
        // pressed again with every row already sent
        sync.findViewById(R.id.sync_bt_1).performClick();
        // A second check_connection request shows the second press ran.
        TestSupport.waitFor("the second check", () -> Collections.frequency(server.requests(), "GET /check_connection") == 2);
        SyncTestSupport.settle(500);

        // A later rename must still be sent, showing the empty upload left syncing usable.
        queueCustomerRename("Cash Counter");
        ((Data) main.getApplication()).synFromMainActivity(main);
        TestSupport.waitFor("the rename to be sent", () -> queue(-1).isEmpty());
        assertEquals("Cash Counter", server.record(web.getSuper_group_uuid(), "customer", "CASH000001").get("cname").getAsString());
    }

    @Test
    public void nothingIsSentWhenSiSyncIsOff() {
        // SiSync is left off here, unlike in the other upload tests.
        int queued = queue(0).size();
        ((Data) main.getApplication()).synFromMainActivity(main);
        SyncTestSupport.settle(500);
        // The waiting count is unchanged and the server holds no customer at all.
        assertEquals(queued, queue(0).size());
        assertTrue(server.codes(WebDao.getWebInfo(main).getSuper_group_uuid(), "customer").isEmpty());
    }

    @Test
    public void aRefusedRowIsMarkedFailedAndStaysQueued() {
        WebDao dao = new WebDao(main);
        dao.updateToken("stale-token");
        dao.close();
        WebDao.getWebInfo(main).setEnableSiSyncData(main, true);
        int queued = queue(0).size();

        ((Data) main.getApplication()).synFromMainActivity(main);
        // Waits until every waiting row has moved to status -2.
        TestSupport.waitFor("the rows to fail", () -> queue(-2).size() == queued);

        // Refused rows are not moved to the backup table, and the server got no customer.
        assertEquals(0, backupRows());
        assertNull(server.record(WebDao.getWebInfo(main).getSuper_group_uuid(), "customer", "CASH000001"));
    }

    @Test
    public void aSequentialSyncTakesAtMostItsLimitOfWaitingRows() {
        // The service is created and bound directly, with no upload started, so only its row
        // selection is tested.
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        service.onBind(new Intent(main, SyncService.class));
        ArrayList<OneDSyncModel> waiting = queue(0);

        // With a limit of 2 and more rows waiting, exactly the first two waiting rows come back,
        // in the same order as queue(0).
        LinkedList<OneDSyncModel> two = service.getAllListNeededToProcess(2);

        assertEquals(2, two.size());
        assertEquals(waiting.get(0).getId(), two.get(0).getId());
        assertEquals(waiting.get(1).getId(), two.get(1).getId());
    }
}
