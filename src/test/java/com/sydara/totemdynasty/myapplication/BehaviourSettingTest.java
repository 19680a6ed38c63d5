/*
 * Tests for the behaviour settings screen, reached from the main screen through Setting. They
 * change its switches, spinner, seek bar and height field, then use the options menu. Accept
 * stores every value through BehaviourDAO, and Data, BehaviourUtil and the POS invoice screen then
 * read the new values. Cancel puts the widgets back to the stored values, and back with unsaved
 * changes asks before leaving without saving.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.setting.Behaviour_Setting_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Behaviour settings: accept stores them and Data (and the main screen) use them; reset restores the widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BehaviourSettingTest {

    /** Settings, then its Behaviour button. */
    private static Behaviour_Setting_activity open(MainActivity main) {
        // The behaviour screen is reached only through Setting's behaviour button, so both screens
        // are started in turn.
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.behavior_layout, Behaviour_Setting_activity.class);
    }

    @Test
    public void acceptStoresBehaviourAndMainScreenUsesIt() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Behaviour_Setting_activity b = open(main);
        ((Switch) b.findViewById(R.id.search_customer_identify)).setChecked(true);
        ((Switch) b.findViewById(R.id.barcode_canner_sw)).setChecked(true);
        ((Switch) b.findViewById(R.id.reopenInvoice_sw)).setChecked(true);
        ((Switch) b.findViewById(R.id.virtualNumberKeyboard)).setChecked(true);
        ((Switch) b.findViewById(R.id.changg_quantity)).setChecked(false);
        ((Switch) b.findViewById(R.id.show_product_image)).setChecked(true);
        ((Spinner) b.findViewById(R.id.sp_invoice_model)).setSelection(1);
        // The spinner's selection is handled through queued work. Only after that does model 1
        // reveal the fast-mode row, whose switch is set next.
        TestSupport.idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.fast_mode_layout).getVisibility());
        ((Switch) b.findViewById(R.id.invoice_fast_mode)).setChecked(true);
        ((SeekBar) b.findViewById(R.id.seek_bar_height)).setProgress(180);

        // Accept saves and finishes the screen.
        shadowOf(b).clickMenuItem(R.id.accept_edit);
        TestSupport.idle();
        assertTrue(b.isFinishing());

        BehaviourDAO dao = new BehaviourDAO(b);
        // Switches come back either as booleans or as 1/0 integers. The unchecked quantity switch
        // is stored as 0 and the seek bar's 180 as the item height.
        assertTrue(dao.getSelectCustomer());
        assertTrue(dao.getBarcode());
        assertEquals(1, dao.getReopenInvoiceWindow());
        assertEquals(1, dao.getVirtualKeyboard());
        assertEquals(0, dao.getChangeQuantityWhenAddProduct());
        assertEquals(1, dao.getIssueInvoiceModel());
        assertEquals(1, dao.getFastModel());
        assertEquals(180, dao.getItemHeight());
        assertEquals(1, dao.getShowProductImage());
        dao.close();
        Data d = (Data) b.getApplication();
        // Data's getters must return the values just stored, so later screens see them.
        assertEquals(1, d.getInvoiceIssueMode(b));
        assertEquals(1, d.getInvoiceIssueFastModel(b));
        assertEquals(180, d.getItemDisplayHeight(b));
        assertTrue(BehaviourUtil.isShowProductImage());

        // fast issue mode: Pay on the POS screen issues at once
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "");
        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        TestSupport.runStartedServices();
        TestSupport.pick((GridView) pos.findViewById(R.id.product_listview), "Widget");
        TestSupport.click(pos.findViewById(R.id.pay_bt));
        // In fast mode, a single Pay click must already write a BILL row for P001. Fixtures.one
        // returns the query's single value as text.
        assertEquals("1", Fixtures.one(pos, "SELECT COUNT(*) FROM BILL WHERE BILL_PRODUCT_CODE = 'P001'"));
    }

    @Test
    public void resetRestoresStoredValuesWithoutSaving() {
        Behaviour_Setting_activity b = open(Fixtures.mainWithCompany("HQ", "S1", 0));
        Switch barcode = (Switch) b.findViewById(R.id.barcode_canner_sw);
        // The switch starts from the stored value, so toggling it must mark the screen as changed.
        boolean stored = barcode.isChecked();
        barcode.setChecked(!stored);
        assertTrue(b.hasChanged());
        // Cancel restores the widget and clears the changed state without writing to the database.
        shadowOf(b).clickMenuItem(R.id.cancel_edit);
        assertEquals(stored, barcode.isChecked());
        assertFalse(b.hasChanged());
        BehaviourDAO dao = new BehaviourDAO(b);
        assertEquals(stored, dao.getBarcode());
        dao.close();
    }

    @Test
    public void backWithChangesWarnsThatOkLeavesWithoutSaving() {
        Behaviour_Setting_activity b = open(Fixtures.mainWithCompany("HQ", "S1", 0));
        Switch barcode = (Switch) b.findViewById(R.id.barcode_canner_sw);
        boolean stored = barcode.isChecked();
        barcode.setChecked(!stored);
        b.onBackPressed();
        // The actual message is passed as the assertion text, so a failure shows what the dialog
        // said.
        assertTrue(TestSupport.latestDialogMessage(), TestSupport.latestDialogMessage().contains("without saving"));
        // OK leaves the screen, and the stored value stays as it was.
        TestSupport.confirmDialog();
        assertTrue(b.isFinishing());
        BehaviourDAO dao = new BehaviourDAO(b);
        assertEquals(stored, dao.getBarcode());
        dao.close();
    }

    @Test
    public void itemHeightTypedDigitByDigitIsStored() {
        Behaviour_Setting_activity b = open(Fixtures.mainWithCompany("HQ", "S1", 0));
        EditText height = (EditText) b.findViewById(R.id.et_item_height);
        // Focus, clearing and inserting each digit at the cursor imitate typing, so any text
        // listener sees every keystroke. The field must still read 180 and save as 180.
        height.requestFocus();
        height.setText("");
        for (char digit : "180".toCharArray())
            height.getText().insert(height.getSelectionStart(), String.valueOf(digit));
        assertEquals("180", height.getText().toString());

        shadowOf(b).clickMenuItem(R.id.accept_edit);
        TestSupport.idle();
        BehaviourDAO dao = new BehaviourDAO(b);
        assertEquals(180, dao.getItemHeight());
        dao.close();
    }
}
