/*
 * Robolectric tests for the customer list screen that opens from the main screen's Customers
 * button. Each test stores customers through Fixtures and CustomerDAO before clicking, so the
 * screen loads them when it starts. The tests check search, category filtering, row and add-menu
 * navigation to the detail screen, drag reordering with cancel and save, and the QR card export.
 * They read the list's contents through the model's display accessors rather than the row views,
 * and TestSupport handles clicks, layout and menus.
 */
package com.sydara.totemdynasty.myapplication.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomerCategorySelectionButton;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The customer list, opened from the main screen's Customers button. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShowCustomerTest {

    /**
     * Stores one extra category plus two customers, then opens the list. The drag test later
     * expects A01 and B02 to read back indices 2 and 1 after a swap, so A01 starts before B02 in
     * the sequence.
     */
    private ActivityShowCustomer openList() {
        MainActivity main = TestSupport.startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        Fixtures.customerCategory(ctx, "WHOLE", "Wholesale");
        Fixtures.customer(ctx, "A01", "Alpha Trading", "WHOLE", 1, "C.O.D.");
        Customer beta = Fixtures.customer(ctx, "B02", "Beta Shop", "DEFAULT", 2, "C.O.D.");
        // The remark is set on the returned object and then written back with replaceEntry, so the
        // stored row carries the text that the "NIGHT" search matches.
        beta.setcRemark("night market");
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(beta);
        dao.close();
        // The customers must exist before this click, because the screen loads them as it starts.
        return TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
    }

    /**
     * Joins the codes of the currently displayed customers in display order, separated by single
     * spaces. One match gives "A01", two give "A01 B02", and an empty list gives "".
     */
    private static String codes(ActivityShowCustomer list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getModel().getDisplayCustomerCount(); i++) {
            sb.append(list.getModel().getDisplayCustomer(i).getCode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void searchesByCodeOrNameFiltersByCategoryAndOpensDetail() {
        ActivityShowCustomer list = openList();
        // setQuery with submit false only fires the query-text-change path, so these steps test
        // live filtering rather than a submitted search.
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();

        // A lower-case query finds A01, so matching ignores case; "NIGHT" matches B02 only through
        // its remark, not its code or name.
        search.setQuery("a01", false);
        assertEquals("A01", codes(list));
        search.setQuery("beta", false);
        assertEquals("B02", codes(list));
        search.setQuery("NIGHT", false);
        assertEquals("B02", codes(list));
        // Clears the query so the category filter below starts from the full list.
        search.setQuery("", false);

        LinearLayout categories = list.findViewById(R.id.category_layout);
        // Every child of category_layout is cast to CustomerCategorySelectionButton, and only the
        // button whose code is WHOLE is clicked.
        for (int i = 0; i < categories.getChildCount(); i++) {
            CustomerCategorySelectionButton b = (CustomerCategorySelectionButton) categories.getChildAt(i);
            if (b.getCode().equals("WHOLE")) b.performClick();
        }
        assertEquals("A01", codes(list));

        // a row opens the customer's detail with its code
        TestSupport.layout(list);
        // After the filter only A01 remains, so adapter position 0 is A01; the layout call above
        // is what gives that position a view holder.
        RecyclerView rows = list.findViewById(R.id.customer_layout);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityCustomerDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("A01", detail.getStringExtra("CCode"));

        // add_new opens an empty detail
        TestSupport.menu(list, R.id.add_new);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityCustomerDetail.class.getName(), create.getComponent().getClassName());
        // With no CCode extra, the detail screen opens without a customer.
        assertNull(create.getStringExtra("CCode"));
    }

    @Test
    public void aRowShowsTheCustomersEmailAndCode() {
        MainActivity main = TestSupport.startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        Customer echo = Fixtures.customer(ctx, "E01", "Echo Stores", "DEFAULT", 1, "C.O.D.");
        echo.setEmail("echo@shop.my");
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.replaceEntry(echo);
        dao.close();
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);
        TestSupport.layout(list);
        RecyclerView rows = list.findViewById(R.id.customer_layout);
        // e stays -1 if E01 is not displayed, and the holder lookup below would then give no row.
        int e = -1;
        for (int i = 0; i < list.getModel().getDisplayCustomerCount(); i++) {
            if (list.getModel().getDisplayCustomer(i).getCode().equals("E01")) e = i;
        }
        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(e).itemView;
        assertTrue(TestSupport.shows(row, "echo@shop.my") && TestSupport.shows(row, "E01"));
        TestSupport.assertTextsApart(row);
    }

    @Test
    public void draggedSequenceIsSavedToTheCustomers() {
        ActivityShowCustomer list = openList();
        Context ctx = RuntimeEnvironment.getApplication();
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
        // Clears the query so both customers are displayed before the positions are looked up.
        search.setQuery("", false);
        TestSupport.layout(list);
        RecyclerView rows = list.findViewById(R.id.customer_layout);
        // The positions are found by scanning the model instead of being assumed, so the test does
        // not depend on display order.
        int a = -1, b = -1;
        for (int i = 0; i < list.getModel().getDisplayCustomerCount(); i++) {
            if (list.getModel().getDisplayCustomer(i).getCode().equals("A01")) a = i;
            if (list.getModel().getDisplayCustomer(i).getCode().equals("B02")) b = i;
        }

        // a cancelled drag is dropped, so only the later one is saved
        TestSupport.menu(list, R.id.edit_seq);
        // The move is made between the holders at A01's and B02's positions while edit mode is on.
        list.callback.onMove(rows, rows.findViewHolderForAdapterPosition(a), rows.findViewHolderForAdapterPosition(b));
        TestSupport.menu(list, R.id.cancel_edit_seq);
        // After cancel, position a shows A01 again, so the swap was discarded and not saved.
        assertEquals("A01", list.getModel().getDisplayCustomer(a).getCode());

        TestSupport.menu(list, R.id.edit_seq);
        list.callback.onMove(rows, rows.findViewHolderForAdapterPosition(a), rows.findViewHolderForAdapterPosition(b));
        TestSupport.menu(list, R.id.save_edit_seq);

        // The saved swap exchanges the stored indices: A01 goes from 1 to 2 and B02 from 2 to 1.
        assertEquals(2, CustomerDAO.getCustomerWithCode(ctx, "A01").getIndex());
        assertEquals(1, CustomerDAO.getCustomerWithCode(ctx, "B02").getIndex());
    }

    @Test
    public void aDraggedRowOpensTheCustomerItShows() {
        ActivityShowCustomer list = openList();
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("", false);
        TestSupport.layout(list);
        RecyclerView rows = list.findViewById(R.id.customer_layout);
        int a = -1, b = -1;
        for (int i = 0; i < list.getModel().getDisplayCustomerCount(); i++) {
            if (list.getModel().getDisplayCustomer(i).getCode().equals("A01")) a = i;
            if (list.getModel().getDisplayCustomer(i).getCode().equals("B02")) b = i;
        }

        TestSupport.menu(list, R.id.edit_seq);
        list.callback.onMove(rows, rows.findViewHolderForAdapterPosition(a), rows.findViewHolderForAdapterPosition(b));
        // Lays the list out again after the move, so that the holder at position a is the one now
        // showing B02.
        TestSupport.layout(list);
        rows.findViewHolderForAdapterPosition(a).itemView.performClick();

        // Clicking the row at A01's old position opens B02, so a click follows the row's current
        // content rather than its original binding.
        assertEquals("B02", shadowOf(list).getNextStartedActivity().getStringExtra("CCode"));
    }

    @Test
    public void qrCardsOfTheListAreZippedWithTheAppPasswordAndMailed() throws Exception {
        MainActivity main = TestSupport.startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        // The application object is the Data instance, which holds the company, the password and
        // the QR folder used below.
        Data data = (Data) ctx;
        // The company's "TS" argument shows up in the file names checked below,
        // CustomerQR_From_TS.
        Fixtures.currentCompany(ctx, "COM1", "TS", 0);
        // The password set here is the one the zip must open with.
        data.resetPassword("pw");
        Fixtures.customer(ctx, "Q01", "Quebec One", "DEFAULT", 1, "C.O.D.");
        Fixtures.customer(ctx, "Q02", "Quebec Two", "DEFAULT", 2, "C.O.D.");
        ActivityShowCustomer list = TestSupport.clickAndStart(main, R.id.main_customers, ActivityShowCustomer.class);

        TestSupport.menu(list, R.id.qrList);

        File zip = new File(data.getqrDocLocation() + "/CustomerQR_From_TS.zip");
        assertTrue(zip.exists());
        // Only the zip remains in the QR folder; the PDF exists only inside the archive.
        assertFalse(new File(data.getqrDocLocation() + "/CustomerQR_From_TS.pdf").exists());
        ZipFile cards = new ZipFile(zip, "pw".toCharArray());
        assertTrue(cards.isEncrypted());
        File out = new File(ctx.getCacheDir(), "qr");
        cards.extractAll(out.getPath());
        byte[] pdf = Files.readAllBytes(new File(out, "CustomerQR_From_TS.pdf").toPath());
        // The first four bytes must read "%PDF", the PDF file header.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        // The started activity carries the mail intent in EXTRA_INTENT, and that mail intent
        // attaches the zip as EXTRA_STREAM.
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("CustomerQR_From_TS.zip", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
