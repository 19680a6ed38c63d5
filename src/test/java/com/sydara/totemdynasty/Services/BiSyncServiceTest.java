/*
 * Robolectric tests of the two-way sync started by the sync screen's second button, run against a
 * SyncServer. Before each test the main screen is started with the device pointed at and
 * registered with that server, and the device's web info and group key are read once. Most tests
 * first push the local queue with the first button so the server holds the device's records. They
 * then edit records on the server, the device or both, run twoWaySync and check each side.
 * tearDown stops the server so no test reuses another's server state.
 */
package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sydara.R;
import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Sync.SyncModelActivity;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.CDeleteRecordModel;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BiSyncServiceTest {
    /**
     * A fixed time earlier than any now() value, used to stamp records meant to be older than the
     * edits made during a test.
     */
    static final String OLD = "2019-01-01 00:00:00";
    SyncServer server;
    MainActivity main;
    WebModel web;
    String group;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        main = SyncTestSupport.startRegisteredMain(server);
        web = WebDao.getWebInfo(main);
        // Records on the SyncServer are looked up under this group key, so every server.record,
        // put and delete call below passes it.
        group = web.getSuper_group_uuid();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the same pattern as OLD; Locale.ENGLISH keeps the digits ASCII whatever the default
     * locale is.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Opens the sync screen from the main screen and presses its first button. It waits for two
     * things: the local queue has no rows left, and the server holds a last-sync time for this
     * device's request UUID. The first is reached before the sync time is posted, so both are
     * needed. The activity is returned so the same screen can start the two-way sync.
     */
    private SyncModelActivity uploadFromSyncScreen() {
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        sync.findViewById(R.id.sync_bt_1).performClick();
        TestSupport.waitFor("the queue to be sent", () -> {
            SynDAO dao = new SynDAO(main);
            boolean empty = dao.getAllSynModel(-1, -1).isEmpty();
            dao.close();
            return empty && !server.lastSyncOf(web.getRequestUUID()).isEmpty();
        });
        SyncTestSupport.settle(1000);
        return sync;
    }

    /** Two-way on the sync screen; it ends with the sync time, after the five types' sync_request_entry. */
    private void twoWaySync(SyncModelActivity sync) {
        // Only requests made after this index are checked, so earlier uploads cannot satisfy the
        // wait.
        int sent = server.requests().size();
        sync.findViewById(R.id.sync_bt_2).performClick();
        TestSupport.waitFor("the two-way sync to end", () -> {
            List<String> after = server.requests().subList(sent, server.requests().size());
            // lastIndexOf gives -1 when a request is absent. With after = [check, entry x5, time],
            // the time post sits at index 6 and the last entry at 5, so the wait ends. Before the
            // time post arrives, -1 > 5 fails.
            return after.lastIndexOf("POST /up_load_sync_time") > after.lastIndexOf("POST /sync_request_entry")
                    && Collections.frequency(after, "POST /sync_request_entry") == 5;
        });
    }

    @Test
    public void twoWaySyncFromTheSyncScreenCarriesChangesAndDeletesBothWays() {
        // The upload comes first so the server already holds CASH000001 and the default product to
        // edit.
        SyncModelActivity sync = uploadFromSyncScreen();

        // changed on the server (another device or the web): the cash customer's name
        JsonObject cash = server.record(group, "customer", "CASH000001");
        cash.addProperty("cname", "Cash From Web");
        cash.addProperty("modify_time", now());
        server.put(group, "customer", "CASH000001", cash);
        // changed on the device: the default product's name
        ProductDAO products = new ProductDAO(main);
        products.updateProduct_Code("p_default", "Coca Zero", "no sugar", "Tin", 1.8, "STE", "9555410000016");
        products.close();
        // deleted on the server: a customer category both sides hold
        CustomerDAO customers = new CustomerDAO(main);
        // The category is made with OLD times on both the device and the server, then deleted on
        // the server with a now() time.
        customers.createCategory("OLDCAT", "Old Category", 0, OLD, OLD, OLD);
        customers.close();
        JsonObject cat = new JsonObject();
        cat.addProperty("CUSTOMER_CATEGORY_CODE", "OLDCAT");
        cat.addProperty("CUSTOMER_CATEGORY_NAME", "Old Category");
        cat.addProperty("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", 0);
        cat.addProperty("create_time", OLD);
        cat.addProperty("modify_time", OLD);
        server.put(group, "customer_category", "OLDCAT", cat);
        server.delete(group, "customer_category", "OLDCAT", now());
        // deleted on the device: a customer the server still holds
        JsonObject gone = cash.deepCopy();
        gone.addProperty("ccode", "C-GONE");
        gone.addProperty("modify_time", OLD);
        server.put(group, "customer", "C-GONE", gone);
        // Records a local deletion of C-GONE, which the two-way sync must carry to the server.
        DeleteRecordDAO.insertModel(main, new CDeleteRecordModel(303, "C-GONE", new Date(), "C", ""));

        twoWaySync(sync);
        // The sync begins with this check request, so its presence shows the check ran.
        assertTrue(server.requests().contains("POST /check_can_sync_bi"));

        CustomerDAO after = new CustomerDAO(main);
        assertEquals("Cash From Web", after.getCustomerWithCode("CASH000001").getCname());
        // read back from the server's copy after its default branch (DEFAULT_BRANCH_CODE)
        assertEquals("Cash", after.getCustomerWithCode("CASH000001").getDisplayName());
        // The server-side deletion removed the category from the device.
        assertNull(after.getCustomerCategorybyCode("OLDCAT"));
        after.close();
        // The device's product rename reached the server's item record.
        assertEquals("Coca Zero", server.record(group, "item", "p_default").get("pname").getAsString());
        assertTrue(server.isDeleted(group, "customer", "C-GONE"));
    }

    @Test
    public void aCustomerFromTheServerKeepsARemarkHoldingNullAndTakesNoDiscountAsZero() {
        SyncModelActivity sync = uploadFromSyncScreen();
        JsonObject cash = server.record(group, "customer", "CASH000001");
        cash.addProperty("cremark", "order annulled");
        cash.add("cdiscount", JsonNull.INSTANCE);
        // The copy of the first branch becomes a second, non-default branch, SHOP2.
        JsonObject shop = cash.getAsJsonArray("branch_list").get(0).getAsJsonObject().deepCopy();
        shop.addProperty("branchCode", "SHOP2");
        shop.addProperty("isDefault", 0);
        shop.remove("locationSetted"); // a branch missing a key is skipped, not stored with made-up values
        cash.getAsJsonArray("branch_list").add(shop);
        cash.addProperty("modify_time", now());
        server.put(group, "customer", "CASH000001", cash);

        twoWaySync(sync);
        CustomerDAO after = new CustomerDAO(main);
        Customer synced = after.getCustomerWithCode("CASH000001");
        after.close();
        assertEquals("order annulled", synced.getcRemark());
        // The null cdiscount was stored as a zero discount; signum is used so scale does not
        // matter.
        assertEquals(0, synced.getDiscount().signum());
        // Only the first branch survives because SHOP2 lacks locationSetted. The next assertion
        // checks that the survivor is that first branch.
        assertEquals(1, synced.getBranchList().size());
        assertEquals(cash.getAsJsonArray("branch_list").get(0).getAsJsonObject().get("branchCode").getAsString(),
                synced.getBranchList().get(0).getBranchCode());
    }

    @Test
    public void aCompanyFromTheServerKeepsItsTaxModeAndSstNumber() {
        SyncModelActivity sync = uploadFromSyncScreen();
        // Edits whichever company code the server lists first.
        String code = server.codes(group, "company").get(0);
        JsonObject company = server.record(group, "company", code);
        company.addProperty("tax_mode", 1);
        company.addProperty("tax_code", "SST-0001");
        company.addProperty("modify_time", now());
        server.put(group, "company", code, company);

        twoWaySync(sync);
        MyCompanyDAO dao = new MyCompanyDAO(main);
        MyCompany synced = dao.getMyCompanyByCode(code);
        dao.close();
        assertEquals(1, synced.getTaxMode());
        assertEquals("SST-0001", synced.getSstNo());
    }

    @Test
    public void aRefusedTwoWaySyncChangesNothing() {
        // No upload first: the refusal must stop the sync before any entry request is sent.
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        WebDao dao = new WebDao(main);
        // A token the server does not accept makes it refuse the check_can_sync_bi request.
        dao.updateToken("stale-token");
        dao.close();

        sync.findViewById(R.id.sync_bt_2).performClick();
        // The toast text ends right after the colon, with nothing following it.
        TestSupport.waitFor("the refusal", () -> "Error BiSyn: ".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(server.requests().contains("POST /check_can_sync_bi"));
        // After the refused check, no entry requests were sent.
        assertFalse(server.requests().contains("POST /sync_request_entry"));
    }

    @Test
    public void aTwoWaySyncCutOffByTheServerDoesNotBlockTheNext() {
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        // Keeps the valid token from setUp's web info so it can be restored.
        String token = web.getToken();
        sync.findViewById(R.id.sync_bt_2).performClick();
        // the token changes once the check has gone out, so the server refuses the entry requests
        WebDao dao = new WebDao(main);
        dao.updateToken("stale-token");
        dao.close();
        // At least one entry request has reached the server with the stale token.
        TestSupport.waitFor("the refusals", () -> server.requests().contains("POST /sync_request_entry"));
        // Lets the app handle the refusals before the token is set back.
        SyncTestSupport.settle(1000);
        dao = new WebDao(main);
        dao.updateToken(token);
        dao.close();

        sync.findViewById(R.id.sync_bt_2).performClick();
        // A second check request shows the second press started a new two-way sync, so the cut-off
        // one did not block it.
        TestSupport.waitFor("a second two-way sync", () -> Collections.frequency(server.requests(), "POST /check_can_sync_bi") == 2);
    }
}
