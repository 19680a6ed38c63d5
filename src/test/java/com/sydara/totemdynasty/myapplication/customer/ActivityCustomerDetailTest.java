/*
 * Robolectric tests of ActivityCustomerDetail, covering its master, branch and price tabs. The
 * screen is reached either through open(code), which builds it directly with a "CCode" extra, or
 * through openNew(), which uses the add_new menu of the customer list. The tests cover creating,
 * saving twice, refusing bad codes and repeated branch codes, editing branches and prices, and
 * surviving recreation. They also cover deleting with and without documents, changing the code and
 * credit behind prompts, opening the reports, and exporting a QR card. Results are checked in the
 * database, in the category counts from Fixtures.customerCategoryCount, and in queued sync rows
 * counted by syncRows.
 */
package com.sydara.totemdynasty.myapplication.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.Customer.BranchLayout;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myapplication.Activity_Payment_Report;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.BillReport2;
import com.sydara.totemdynasty.myapplication.CN_Report;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/** The customer detail with its master, branch and price tabs. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCustomerDetailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * startMain runs first even though its activity is not used; the detail is then built straight
     * from an intent carrying the customer code.
     */
    private ActivityCustomerDetail open(String code) {
        TestSupport.startMain();
        Intent intent = new Intent(ctx, ActivityCustomerDetail.class).putExtra("CCode", code);
        ActivityCustomerDetail detail = Robolectric.buildActivity(ActivityCustomerDetail.class, intent).setup().get();
        TestSupport.layout(detail);
        return detail;
    }

    /**
     * Goes main → customer list → add_new menu, and returns the detail screen that opens for a new
     * customer.
     */
    private ActivityCustomerDetail openNew() {
        MainActivity main = TestSupport.startMain();
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        TestSupport.menu(list, R.id.add_new);
        ActivityCustomerDetail detail = TestSupport.startNext(list, ActivityCustomerDetail.class);
        TestSupport.layout(detail);
        return detail;
    }

    /**
     * Counts the queued sync rows of one action type whose codeRef equals the code. The first
     * argument to getAllSynModel is passed as -1 unchanged, and the DAO is closed before the count
     * is returned.
     */
    private static int syncRows(Context ctx, int action, String code) {
        SynDAO dao = new SynDAO(ctx);
        int n = 0;
        for (OneDSyncModel m : dao.getAllSynModel(-1, action)) {
            if (m.getCodeRef().equals(code)) n++;
        }
        dao.close();
        return n;
    }

    @Test
    public void createsCustomerWithProposedCode() {
        ActivityCustomerDetail detail = openNew();
        int before = Fixtures.customerCategoryCount(ctx, "DEFAULT");

        String code = ((CleanableEditText) detail.findViewById(R.id.etccode)).getText().toString();
        // Only the suffix is fixed; the whole code is passed as the failure message so that the
        // actual prefix shows up.
        assertTrue(code, code.endsWith("C-00001"));
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("New Company");
        TestSupport.menu(detail, R.id.accept_edit_customer);
        TestSupport.confirmDialog();

        assertEquals("New Company", CustomerDAO.getCustomerWithCode(ctx, code).getCname());
        // A new customer is expected to get "BILLING" as its default branch.
        assertEquals("BILLING", CustomerDAO.getCustomerWithCode(ctx, code).getDefaultBranchCode());
        assertEquals(before + 1, Fixtures.customerCategoryCount(ctx, "DEFAULT"));
        assertEquals(1, syncRows(ctx, OneDSyncModel.INSERT_CUSTOMER, code));
        // Creating the customer raises DEFAULT's count and queues exactly one insert row, plus one
        // row for the category's new count.
        assertEquals(1, syncRows(ctx, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER, "DEFAULT"));
    }

    @Test
    public void newCustomerSavedTwiceIsInsertedAndCountedOnce() {
        ActivityCustomerDetail detail = openNew();
        int before = Fixtures.customerCategoryCount(ctx, "DEFAULT");
        String code = ((CleanableEditText) detail.findViewById(R.id.etccode)).getText().toString();
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("New Company");
        TestSupport.menu(detail, R.id.accept_edit_customer);
        TestSupport.confirmDialog();

        // The second save edits the customer that is already stored, so it must queue an update
        // instead of a second insert.
        TestSupport.menu(detail, R.id.edit_customer);
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("New Company Ltd");
        TestSupport.menu(detail, R.id.accept_edit_customer);
        TestSupport.confirmDialog();

        assertEquals("New Company Ltd", CustomerDAO.getCustomerWithCode(ctx, code).getCname());
        // The count stays at before + 1: the second save must not count the customer again.
        assertEquals(before + 1, Fixtures.customerCategoryCount(ctx, "DEFAULT"));
        assertEquals(1, syncRows(ctx, OneDSyncModel.INSERT_CUSTOMER, code));
        assertEquals(1, syncRows(ctx, OneDSyncModel.UPDATE_CUSTOMER, code));
    }

    @Test
    public void newCustomerCodeWithAReservedCharacterIsNotSaved() {
        ActivityCustomerDetail detail = openNew();
        ((CleanableEditText) detail.findViewById(R.id.etccode)).setText("A/B");
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("Slash Trading");

        // The code "A/B" set above contains a slash. The save is expected to stop with a format
        // dialog and write no row.
        TestSupport.menu(detail, R.id.accept_edit_customer);

        assertEquals("Format Error", TestSupport.latestDialogTitle());
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "A/B"));
    }

    @Test
    public void editSavesNameBranchesAndPrices() {
        Fixtures.customer(ctx, "E01", "Old Name", "DEFAULT", 1, "C.O.D.");
        ProductDAO products = new ProductDAO(ctx);
        String t = StrProcess.formaSecNow();
        products.createProduct("Widget", "P1", "", "Unit", "10.00", "", "", false, "5", "DEFAULT", "", t, t, t);
        // A unit row for P1 is added next to the product before the picker result refers to P1 and
        // "Unit".
        products.createUOM("P1", "Unit", true, "11", BigDecimal.ONE, BigDecimal.TEN, new BigDecimal("5"), "", BigDecimal.ZERO);
        products.close();
        ActivityCustomerDetail detail = open("E01");

        TestSupport.menu(detail, R.id.edit_customer);
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("New Name");
        // a second branch, made the default
        detail.findViewById(R.id.bt_branch_add).performClick();
        LinearLayout branches = detail.findViewById(R.id.branch_layout);
        // Child 0 is the existing BILLING branch, and child 1 is the branch just added.
        BranchLayout shop = (BranchLayout) branches.getChildAt(1);
        ((CleanableEditText) shop.findViewById(R.id.etcode)).setText("SHOP");
        ((CheckBox) shop.findViewById(R.id.cb_default)).setChecked(true);
        // a price through the product picker
        detail.findViewById(R.id.adddp).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // The adddp button must start the product picker. Its result is then delivered by hand
        // with request code 6.
        assertEquals(Activity_identify_product.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("PCode", "P1").putExtra("UOM", "Unit")
                .putExtra("PPrice_STR", "10.00").putExtra("PName", "Widget");
        shadowOf(detail).receiveResult(pick, 6, picked);
        TestSupport.idle();
        TestSupport.menu(detail, R.id.accept_edit_customer);
        TestSupport.confirmDialog();

        CustomerDAO dao = new CustomerDAO(ctx);
        assertEquals("New Name", dao.getCustomerWithCode("E01").getCname());
        assertEquals("SHOP", dao.getCustomerWithCode("E01").getDefaultBranchCode());
        assertEquals(2, dao.getAllCustomerBranchByCustomerCode("E01").size());
        dao.close();
        MultiPriceDAO prices = new MultiPriceDAO(ctx);
        ArrayList<MultiPriceClass_Customer> list = prices.getAllProductListByCustomerCodeWithProductName("E01");
        prices.close();
        assertEquals(1, list.size());
        // Compared with compareTo, so the stored 10.00 matches 10 whatever its scale.
        assertEquals(0, new BigDecimal("10").compareTo(list.get(0).getPrice()));
        // One edit save queues exactly one update row for E01.
        assertEquals(1, syncRows(ctx, OneDSyncModel.UPDATE_CUSTOMER, "E01"));

        // the price row can be removed again; cancel shows the stored prices
        TestSupport.menu(detail, R.id.edit_customer);
        LinearLayout priceRows = detail.findViewById(R.id.default_price_layout);
        priceRows.getChildAt(0).findViewById(R.id.item_view_remove).performClick();
        TestSupport.menu(detail, R.id.cancel_edit);
        // Cancelling the edit must bring back the one stored price row that was removed on screen.
        assertEquals(1, priceRows.getChildCount());
    }

    @Test
    public void turnedScreenShowsTheCustomerAndOpensForEditing() {
        Fixtures.customer(ctx, "R01", "Turned", "DEFAULT", 1, "C.O.D.");
        TestSupport.startMain();
        Intent intent = new Intent(ctx, ActivityCustomerDetail.class).putExtra("CCode", "R01");
        ActivityController<ActivityCustomerDetail> screen = Robolectric.buildActivity(ActivityCustomerDetail.class, intent).setup();

        // recreate() rebuilds the activity as a configuration change would, and screen.get() then
        // returns the new instance.
        screen.recreate();
        ActivityCustomerDetail detail = screen.get();
        TestSupport.layout(detail);
        assertEquals("R01", ((TextView) detail.findViewById(R.id.companyID)).getText().toString());
        TestSupport.menu(detail, R.id.edit_customer);
        // The rebuilt screen must still switch into edit mode, which shows the branch add button.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.bt_branch_add).getVisibility());
    }

    @Test
    public void deletesCustomerWithoutDocuments() {
        Fixtures.customer(ctx, "D01", "Gone Soon", "DEFAULT", 1, "C.O.D.");
        int before = Fixtures.customerCategoryCount(ctx, "DEFAULT");
        ActivityCustomerDetail detail = open("D01");

        TestSupport.menu(detail, R.id.delete_customer);
        TestSupport.confirmDialog();

        assertNull(CustomerDAO.getCustomerWithCode(ctx, "D01"));
        // Deleting takes the customer out of DEFAULT's count and queues one delete row; the screen
        // then finishes.
        assertEquals(before - 1, Fixtures.customerCategoryCount(ctx, "DEFAULT"));
        assertEquals(1, syncRows(ctx, OneDSyncModel.DELETE_CUSTOMER, "D01"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deletesCustomerWithDocumentsOnlyWithTheSystemPassword() {
        Fixtures.customer(ctx, "W01", "Has Invoice", "DEFAULT", 1, "C.O.D.");
        String now = StrProcess.formaSecNow();
        BillDAO bills = new BillDAO(ctx);
        // A stored bill for W01 gives the customer a document, which is what makes the delete ask
        // for the system password.
        bills.createBill("IV-W1", new java.util.Date(), "1", "P1", "1", "10.00", "SR", now, now, "1", "0", "0.00", "", "", "",
                BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, 1, 0, BigDecimal.ZERO, "C.O.D.", 0, "W01", "P1", "U1", "User",
                new String[]{"0", now}, 0, "PCS", BigDecimal.ONE, 1, 0, BigDecimal.ZERO, 0, "Test Trading", "TS", false,
                new java.util.Date(), "COM1", "", "BILLING", "1 Main Road", 0, "", "BILLING", false);
        bills.close();
        ActivityCustomerDetail detail = open("W01");
        ((Data) ctx).resetPassword("secret");

        // The application context is cast to Data, and its password is set to "secret" before the
        // delete is tried.
        TestSupport.menu(detail, R.id.delete_customer);
        TestSupport.answerDialog("wrong");
        assertEquals("Wrong Password", TestSupport.latestDialogTitle());
        // With the wrong answer the customer must remain, with its name unchanged.
        assertEquals("Has Invoice", CustomerDAO.getCustomerWithCode(ctx, "W01").getCname());

        TestSupport.menu(detail, R.id.delete_customer);
        TestSupport.answerDialog("secret");
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "W01"));
        CustomerDAO dao = new CustomerDAO(ctx);
        // With the right password, the customer and its documents are removed; the first list from
        // getAllDocumentsFromCustomer must be empty.
        assertEquals(0, dao.getAllDocumentsFromCustomer("W01")[0].size());
        dao.close();
        assertEquals(1, syncRows(ctx, OneDSyncModel.DELETE_CUSTOMER, "W01"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void changesCodeAndCreditAndOpensTheCustomersReports() {
        Fixtures.customer(ctx, "K01", "Kilo", "DEFAULT", 1, "C.O.D.");
        ActivityCustomerDetail detail = open("K01");
        ((Data) ctx).resetPassword("secret");

        // reports of this customer
        int[] buttons = {R.id.bt_inv, R.id.bt_cn, R.id.bt_pay};
        // screens[i] is the activity expected from buttons[i]; each started intent must carry this
        // customer's code and name.
        Class<?>[] screens = {BillReport2.class, CN_Report.class, Activity_Payment_Report.class};
        for (int i = 0; i < 3; i++) {
            detail.findViewById(buttons[i]).performClick();
            Intent report = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i].getName(), report.getComponent().getClassName());
            assertEquals("K01", report.getStringExtra("CCode"));
            assertEquals("Kilo", report.getStringExtra("CName"));
        }

        // code change across documents
        TestSupport.menu(detail, R.id.edit_customer);
        detail.findViewById(R.id.bt_code_change).performClick();
        // The new code is given as the answer to the code-change prompt. The old code must then be
        // gone, the customer must be found under K02, and the header must show K02.
        TestSupport.answerDialog("K02");
        assertNull(CustomerDAO.getCustomerWithCode(ctx, "K01"));
        assertEquals("Kilo", CustomerDAO.getCustomerWithCode(ctx, "K02").getCname());
        assertEquals("K02", ((TextView) detail.findViewById(R.id.companyID)).getText().toString());

        // credit: a wrong master password keeps it, the right one changes it
        detail.findViewById(R.id.bt_change_credit).performClick();
        // A credit change takes two answers, the amount and then the master password. The wrong
        // password must end in a "Failed" dialog.
        TestSupport.answerDialog("250");
        TestSupport.answerDialog("wrong");
        assertEquals("Failed", TestSupport.latestDialogTitle());
        detail.findViewById(R.id.bt_change_credit).performClick();
        TestSupport.answerDialog("250");
        TestSupport.answerDialog("secret");
        TestSupport.menu(detail, R.id.accept_edit_customer);
        TestSupport.confirmDialog();
        // The credit is a double, so it is compared with a 0.001 tolerance once the edit has been
        // saved.
        assertEquals(250.0, CustomerDAO.getCustomerWithCode(ctx, "K02").getCcredit(), 0.001);
    }

    @Test
    public void qrCardOfOneCustomerIsExportedAsZip() {
        Fixtures.customer(ctx, "Q09", "Card Holder", "DEFAULT", 1, "C.O.D.");
        ActivityCustomerDetail detail = open("Q09");
        // The current company is set with the short name "TS", which appears in the expected zip
        // file name together with the customer code.
        Fixtures.currentCompany(ctx, "COM1", "TS", 0);

        TestSupport.menu(detail, R.id.qRCode);
        android.app.AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.Button export = findButton(card.getWindow().getDecorView());
        export.performClick();
        TestSupport.idle();

        // The zip is expected in the application's QR document folder, under a name built from
        // "TS" and "Q09".
        java.io.File zip = new java.io.File(((Data) ctx).getqrDocLocation() + "/CustomerQR_From_TSFor Customer Q09.zip");
        assertTrue(zip.exists());
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser intent does.
        // The stream it attaches must name the same zip file.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(zip.getName(), new java.io.File(((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName());
    }

    /**
     * Depth-first search that returns the first Button whose text is "Export", or null when the
     * tree has none.
     */
    private static android.widget.Button findButton(android.view.View v) {
        if (v instanceof android.widget.Button && "Export".equals(((android.widget.Button) v).getText().toString())) {
            return (android.widget.Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Button b = findButton(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void branchesWithTheSameCodeAreNotSaved() {
        Fixtures.customer(ctx, "B01", "Branchy", "DEFAULT", 1, "C.O.D.");
        ActivityCustomerDetail detail = open("B01");
        TestSupport.menu(detail, R.id.edit_customer);
        ((CleanableEditText) detail.findViewById(R.id.etcname)).setText("Changed");
        detail.findViewById(R.id.bt_branch_add).performClick();
        LinearLayout branches = detail.findViewById(R.id.branch_layout);
        ((CleanableEditText) branches.getChildAt(1).findViewById(R.id.etcode)).setText("BILLING");

        TestSupport.menu(detail, R.id.accept_edit_customer);

        assertEquals("Format Error", TestSupport.latestDialogTitle());
        assertEquals("Branchy", CustomerDAO.getCustomerWithCode(ctx, "B01").getCname());
    }
}
