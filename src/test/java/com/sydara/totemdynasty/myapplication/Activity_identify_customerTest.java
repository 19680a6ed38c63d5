/*
 * Drives the customer picker end to end under Robolectric. A customer with a default billing
 * branch is saved through CustomerDAO, the picker is started and its search is filtered to that
 * customer. Clicking the single result must finish the activity with result code 5. The intent
 * extras must carry the customer's code and name and the billing branch's street, city, postcode
 * and phone.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.SearchView;

import com.sydara.R;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The customer picker returns the chosen customer with result 5. */
@RunWith(RobolectricTestRunner.class)
public class Activity_identify_customerTest {

    @Test
    public void returnsChosenCustomerWithAddress() {
        // The main screen is started through TestSupport before anything else.
        TestSupport.startMain();
        Context ctx = RuntimeEnvironment.getApplication();
        Customer c = new Customer();
        c.setCode("P01");
        c.setCname("Picked Ltd");
        Branch billing = new Branch("P01", "BILLING");
        billing.setCadd("9 Harbour St");
        billing.setCaddcity("Port");
        billing.setCaddpostcode("10000");
        billing.setcPhone("555-1234");
        billing.setDefault(true);
        c.getBranchList().add(billing);
        c.setDefaultBranchInfo(billing);
        c.setTimeModel(StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");
        CustomerDAO dao = new CustomerDAO(ctx);
        // The customer is written before the picker is built, so it is already in the database
        // when the picker starts.
        dao.replaceEntry(c);
        dao.close();

        Activity_identify_customer picker = Robolectric.buildActivity(Activity_identify_customer.class,
                new Intent(ctx, Activity_identify_customer.class)).setup().get();
        // Idling lets the work the picker queued at start finish before the search is used.
        TestSupport.idle();
        SearchView search = (SearchView) TestSupport.optionsMenu(picker).findItem(R.id.search_customer_identify).getActionView();
        // The lowercase query must still match Picked Ltd. Passing false to setQuery changes the
        // text without submitting it.
        search.setQuery("picked", false);
        // Layout lets the grid take the filtered items before its count is read.
        TestSupport.layout(picker);
        GridView grid = picker.findViewById(R.id.listView_identify_customer);
        assertEquals(1, grid.getCount());
        // A click at position 0 picks the first and only row.
        grid.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Callers receive result code 5, not RESULT_OK, along with the extras below.
        assertEquals(5, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("P01", result.getStringExtra("CCode"));
        assertEquals("Picked Ltd", result.getStringExtra("CName"));
        assertEquals("9 Harbour St", result.getStringExtra("CADD"));
        assertEquals("Port", result.getStringExtra("CADDCity"));
        assertEquals("10000", result.getStringExtra("CADDPostCode"));
        assertEquals("555-1234", result.getStringExtra("CPHONE"));
    }
}
