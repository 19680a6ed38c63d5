/*
 * Drives the term list, add and detail screens reached through Setting, seeded by open with the
 * terms T30 and CASH and two customers whose default term is T30. The helpers read a customer's
 * term back through CustomerDAO, pick a replacement term in the latest alert dialog's spinner, and
 * open T30's detail from its list row. Deleting a term and forcing a code change both go through
 * that spinner dialog, so selectInDialog must run after the dialog opens and before its confirm.
 * The tests check what TermDAO and CustomerDAO hold after each flow.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Terms: list, add (new code only), edit, delete moving customers to another term, and a forced term change. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    /**
     * One fixed time string fills every time argument of the seeded terms and customers.
     */
    private static final String T = "2020-01-01 00:00:00";

    private ActivityTermList open() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        TermDAO dao = new TermDAO(main);
        dao.createTerms("Thirty days", "T30", 1, 0, 30, false, T, T, T);
        // CASH is created with the boolean true, which the cash-term test reads back as a checked
        // adjustment box and a stored rounding of 1.
        dao.createTerms("Cash", "CASH", 0, 0, 0, true, T, T, T);
        dao.close();
        CustomerDAO customers = new CustomerDAO(main);
        // Both customers start on T30, so deleting or force-changing T30 has customers to move.
        customers.createCustomer("C1", "Customer One", "", "", "", "", "", "", "", "", "", 0.0, "", "", 0, 0, "DEFAULT", "T30", "", T, T, T);
        customers.createCustomer("C2", "Customer Two", "", "", "", "", "", "", "", "", "", 0.0, "", "", 0, 0, "DEFAULT", "T30", "", T, T, T);
        customers.close();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.bt_setting_terms, ActivityTermList.class);
    }

    private static String termOf(android.content.Context ctx, String customer) {
        CustomerDAO dao = new CustomerDAO(ctx);
        String term = dao.getCustomerWithCode(customer).getDefaultTermCode();
        dao.close();
        return term;
    }

    private static void selectInDialog(String code) {
        // The dialog's view is a LinearLayout whose first child is the spinner, and each entry
        // ends with its term code in brackets.
        Spinner spinner = (Spinner) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // Every match is selected in turn, so the last one wins; with no match the selection stays
        // where it was.
        for (int i = 0; i < spinner.getCount(); i++)
            if (((String) spinner.getItemAtPosition(i)).endsWith("[" + code + "]"))
                spinner.setSelection(i);
    }

    /** The detail of term T30, opened from its row of the list. */
    private static ActivityTermDetail openT30(ActivityTermList list) {
        ListView listView = (ListView) list.findViewById(R.id.term_list_view);
        // Every row is checked without a break; only one row carries T30.
        for (int i = 0; i < listView.getCount(); i++)
            if (((Terms) listView.getItemAtPosition(i)).getCode().equals("T30"))
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
        return TestSupport.startNext(list, ActivityTermDetail.class);
    }

    @Test
    public void addNewTermWithNewCodeOnly() {
        ActivityTermList list = open();
        shadowOf(list).clickMenuItem(R.id.add_new_term);
        ActivityAddNewTerm add = TestSupport.startNext(list, ActivityAddNewTerm.class);
        ((EditText) add.findViewById(R.id.etcode)).setText("EOM");
        ((EditText) add.findViewById(R.id.et_discription)).setText("End of month");
        ((Spinner) add.findViewById(R.id.sp_type)).setSelection(1);
        ((Spinner) add.findViewById(R.id.sp_day_type)).setSelection(2);
        // The spinners were set to positions 1 and 2 and the stored type and day type read 1 and
        // 2, so the stored values follow the spinner positions.
        shadowOf(add).clickMenuItem(R.id.save_term);
        TestSupport.confirmDialog();
        Terms stored = new TermDAO(add).getTermsByCode("EOM");
        assertEquals("End of month", stored.getDescription());
        assertEquals(1, stored.getTermType());
        assertEquals(2, stored.getDayType());
        // After the confirm the add screen finishes.
        assertTrue(add.isFinishing());

        ActivityAddNewTerm again = addScreen(list);
        ((EditText) again.findViewById(R.id.etcode)).setText("T30");
        ((EditText) again.findViewById(R.id.et_discription)).setText("Other");
        shadowOf(again).clickMenuItem(R.id.save_term);
        // An existing code is refused with the "Code Existed" dialog, and the stored description
        // stays as it was.
        assertEquals("Code Existed", TestSupport.latestDialogTitle());
        assertEquals("Thirty days", new TermDAO(again).getTermsByCode("T30").getDescription());
    }

    private static ActivityAddNewTerm addScreen(ActivityTermList list) {
        shadowOf(list).clickMenuItem(R.id.add_new_term);
        return TestSupport.startNext(list, ActivityAddNewTerm.class);
    }

    @Test
    public void editThenDeleteMovesCustomersToAnotherTerm() {
        ActivityTermList list = open();
        ActivityTermDetail detail = openT30(list);

        shadowOf(detail).clickMenuItem(R.id.edit_term);
        ((EditText) detail.findViewById(R.id.et_discription)).setText("Net thirty");
        // The save asks for confirmation before writing the new description.
        shadowOf(detail).clickMenuItem(R.id.save_edit_term);
        TestSupport.confirmDialog();
        assertEquals("Net thirty", new TermDAO(detail).getTermsByCode("T30").getDescription());

        shadowOf(detail).clickMenuItem(R.id.delete_term);
        // The delete asks first, then offers the replacement spinner, then asks again; CASH is
        // picked between the two confirms.
        TestSupport.confirmDialog();
        selectInDialog("CASH");
        TestSupport.confirmDialog();
        // T30 is gone and both of its customers now hold CASH.
        assertFalse(new TermDAO(detail).getCodeExisted("T30"));
        assertEquals("CASH", termOf(detail, "C1"));
        assertEquals("CASH", termOf(detail, "C2"));
    }

    @Test
    public void editingACashTermKeepsItsStoredRounding() {
        ActivityTermList list = open();
        ListView listView = (ListView) list.findViewById(R.id.term_list_view);
        for (int i = 0; i < listView.getCount(); i++)
            if (((Terms) listView.getItemAtPosition(i)).getCode().equals("CASH"))
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
        ActivityTermDetail detail = TestSupport.startNext(list, ActivityTermDetail.class);
        // The adjustment box shows the rounding flag stored with CASH.
        assertTrue(((CheckBox) detail.findViewById(R.id.ck_adjustment)).isChecked());

        shadowOf(detail).clickMenuItem(R.id.edit_term);
        ((EditText) detail.findViewById(R.id.et_discription)).setText("Cash sale");
        shadowOf(detail).clickMenuItem(R.id.save_edit_term);
        TestSupport.confirmDialog();
        Terms stored = new TermDAO(detail).getTermsByCode("CASH");
        assertEquals("Cash sale", stored.getDescription());
        // The edit changed only the description, and the stored rounding stays 1.
        assertEquals(1, stored.getRequireRounding());
    }

    @Test
    public void forceChangeMovesCustomersOfACode() {
        ActivityTermList list = open();
        shadowOf(list).clickMenuItem(R.id.force_change_code);
        // The force change asks for the code to move customers away from, then for the replacement
        // term.
        TestSupport.answerDialog("T30");
        selectInDialog("CASH");
        TestSupport.confirmDialog();
        assertEquals("Success", TestSupport.latestDialogTitle());
        assertEquals("CASH", termOf(list, "C1"));
        // Unlike a delete, the force change moves customers but leaves T30 itself stored.
        assertNotNull(new TermDAO(list).getTermsByCode("T30"));
    }

    @Test
    public void theOnlyTermIsNotDeletedWithoutAReplacement() {
        ActivityTermList list = open();
        // All other terms are removed so T30 has no replacement to offer.
        TermDAO dao = new TermDAO(list);
        for (Terms t : dao.getAllTerms())
            if (!t.getCode().equals("T30"))
                dao.deleteTerm(t.getCode());
        dao.close();
        ActivityTermDetail detail = openT30(list);

        shadowOf(detail).clickMenuItem(R.id.delete_term);
        TestSupport.confirmDialog();
        // With no other term to pick, the two confirms leave T30 stored and C1 still on it.
        TestSupport.confirmDialog();
        assertTrue(new TermDAO(detail).getCodeExisted("T30"));
        assertEquals("T30", termOf(detail, "C1"));
    }

    @Test
    public void forceChangeWhileTheSearchMatchesNoTermChangesNothing() {
        ActivityTermList list = open();
        // The activity keeps its action-bar menu in a private field named menu, read here by
        // reflection to reach the search view.
        android.view.Menu menu = org.robolectric.util.ReflectionHelpers.getField(list, "menu"); // the action bar's menu
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("NO-SUCH", true);
        shadowOf(list).clickMenuItem(R.id.force_change_code);
        TestSupport.answerDialog("T30");
        // The query matches no term, so after the code is given the confirm moves no customer and
        // C1 stays on T30.
        TestSupport.confirmDialog();
        assertEquals("T30", termOf(list, "C1"));
    }
}
