package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

/** Behaviour settings: accept stores them and Data (and the main screen) use them; reset restores the widgets. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourSettingTest {

    @Test
    public void acceptStoresBehaviourAndMainScreenUsesIt() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Behaviour_Setting_activity b = TestSupport.clickAndStart(setting, R.id.behavior_layout, Behaviour_Setting_activity.class);
        ((Switch) b.findViewById(R.id.search_customer_identify)).setChecked(true);
        ((Switch) b.findViewById(R.id.barcode_canner_sw)).setChecked(true);
        ((Switch) b.findViewById(R.id.reopenInvoice_sw)).setChecked(true);
        ((Switch) b.findViewById(R.id.virtualNumberKeyboard)).setChecked(true);
        ((Switch) b.findViewById(R.id.changg_quantity)).setChecked(false);
        ((Switch) b.findViewById(R.id.show_product_image)).setChecked(true);
        ((Spinner) b.findViewById(R.id.sp_invoice_model)).setSelection(1);
        TestSupport.idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.fast_mode_layout).getVisibility());
        ((Switch) b.findViewById(R.id.invoice_fast_mode)).setChecked(true);
        ((SeekBar) b.findViewById(R.id.seek_bar_height)).setProgress(180);

        shadowOf(b).clickMenuItem(R.id.accept_edit);
        TestSupport.idle();
        assertTrue(b.isFinishing());

        BehaviourDAO dao = new BehaviourDAO(b);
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
        assertEquals(1, d.getInvoiceIssueMode(b));
        assertEquals(1, d.getInvoiceIssueFastModel(b));
        assertEquals(180, d.getItemDisplayHeight(b));
        assertTrue(BehaviourUtil.isShowProductImage());

        main.findViewById(R.id.main_new_invoice).performClick();
        assertEquals(ActivityAddNewBillVersion_All.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetRestoresStoredValuesWithoutSaving() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        Behaviour_Setting_activity b = TestSupport.clickAndStart(setting, R.id.behavior_layout, Behaviour_Setting_activity.class);
        Switch barcode = (Switch) b.findViewById(R.id.barcode_canner_sw);
        boolean stored = barcode.isChecked();
        barcode.setChecked(!stored);
        assertTrue(b.hasChanged());
        shadowOf(b).clickMenuItem(R.id.cancel_edit);
        assertEquals(stored, barcode.isChecked());
        assertFalse(b.hasChanged());
        BehaviourDAO dao = new BehaviourDAO(b);
        assertEquals(stored, dao.getBarcode());
        dao.close();
    }
}
