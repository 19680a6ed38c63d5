/*
 * Drives ActivityDisplayGST, reached from the main screen through Setting, and checks what its
 * edit mode stores through TaxDao. Each row of linear_layout_gst lines up by index with a
 * TaxEditModel in the activity's model, which holds the original and the edited tax code;
 * indexOfType finds a row by type so the tests do not assume an order. Edit mode must be entered
 * before fields change, and save or cancel ends it. storedRate reads a rate back from the
 * database, and one test also checks that Data's cached list was reloaded.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;
import com.sydara.totemdynasty.myapplication.TaxCode.Model.TaxEditModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Tax codes: the rates are listed, edited and saved through TaxDao, and Data reloads them. */
@RunWith(RobolectricTestRunner.class)
public class TaxCodeTest {

    private ActivityDisplayGST open() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.editTaxation, ActivityDisplayGST.class);
    }

    /**
     * Rows are found by tax type rather than position because the tests do not fix the order of
     * the stored codes.
     */
    private int indexOfType(ActivityDisplayGST gst, int type) {
        ArrayList<TaxEditModel> list = gst.getModel().getTaxCodeEditList();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getNewModel().getType() == type)
                return i;
        // Failing here with the type named avoids returning -1, which would surface later as a
        // null from getChildAt.
        throw new AssertionError("no tax code of type " + type);
    }

    @Test
    public void editedRateIsSavedAndReloaded() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        // One row is built per stored sales tax.
        assertEquals(new TaxDao(gst).getAllSalesTax().size(), rows.getChildCount());
        int i = indexOfType(gst, 1);
        // The code is taken from the original model before anything is edited, so it names the
        // stored record.
        String code = gst.getModel().getTaxCodeEditList().get(i).getOriModel().getCodeStr();

        // The fields only take edits after the edit button has been pressed.
        gst.findViewById(R.id.edit_layout).performClick();
        ((EditText) rows.getChildAt(i).findViewById(R.id.value)).setText("8");
        gst.findViewById(R.id.save_layout).performClick();

        assertEquals(0, new BigDecimal("8").compareTo(storedRate(gst, code)));
        boolean reloaded = false;
        for (TaxCode t : ((Data) gst.getApplication()).getSalesTaxes())
            reloaded |= t.getCode().equals(code) && t.getRate().compareTo(new BigDecimal("8")) == 0;
        assertTrue(reloaded);
    }

    @Test
    public void badRateOrDuplicateCodeIsMarkedAndCancelRestores() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        gst.findViewById(R.id.edit_layout).performClick();
        int noTax = indexOfType(gst, 0);
        int sales = indexOfType(gst, 1);
        TaxEditModel noTaxModel = gst.getModel().getTaxCodeEditList().get(noTax);
        View noTaxRow = rows.getChildAt(noTax);
        ((EditText) noTaxRow.findViewById(R.id.value)).setText("5");
        assertFalse(noTaxModel.getNewModel().isValueFeasible());
        assertEquals(Color.RED, ((ColorDrawable) noTaxRow.findViewById(R.id.value).getBackground()).getColor());

        String otherCode = gst.getModel().getTaxCodeEditList().get(sales).getNewModel().getCodeStr();
        ((EditText) noTaxRow.findViewById(R.id.code)).setText(otherCode);
        assertFalse(noTaxModel.getNewModel().isCodeFeasible());

        // Cancel drops both bad edits: the row shows its original code again and the edit button
        // returns; the layout is looked up again so the check reads the rows as they stand after
        // cancel.
        gst.findViewById(R.id.cancel_edit).performClick();
        assertEquals(noTaxModel.getOriModel().getCodeStr(),
                ((EditText) ((LinearLayout) gst.findViewById(R.id.linear_layout_gst)).getChildAt(noTax).findViewById(R.id.code)).getText().toString());
        assertEquals(View.VISIBLE, gst.findViewById(R.id.edit_layout).getVisibility());
    }

    private static BigDecimal storedRate(ActivityDisplayGST gst, String code) {
        TaxDao dao = new TaxDao(gst);
        BigDecimal stored = null;
        // The loop keeps the last match and leaves null when the code is absent, which the delete
        // test relies on.
        for (TaxCode t : dao.getAllSalesTax())
            if (t.getCode().equals(code))
                stored = t.getRate();
        dao.close();
        return stored;
    }

    @Test
    public void addedCodeIsStoredThenDeleted() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        gst.findViewById(R.id.edit_layout).performClick();
        View add = gst.findViewById(R.id.add_layout);
        // The add button shows only in edit mode.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The new row is appended at the end of the layout.
        View added = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) added.findViewById(R.id.code)).setText("ZZ");
        ((EditText) added.findViewById(R.id.value)).setText("0.07");
        gst.findViewById(R.id.save_layout).performClick();
        assertEquals(0, new BigDecimal("0.07").compareTo(storedRate(gst, "ZZ")));

        // Saved, the row is a stored one: deleting it in the same visit removes it from the database.
        gst.findViewById(R.id.edit_layout).performClick();
        // The row was saved, so deleting it and saving removes it from the table.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.bt_delete).performClick();
        TestSupport.confirmDialog();
        gst.findViewById(R.id.save_layout).performClick();
        assertNull(storedRate(gst, "ZZ"));
    }

    @Test
    public void aCodeDeletedAndAddedAgainInOneEditIsStored() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        int sales = indexOfType(gst, 1);
        String code = gst.getModel().getTaxCodeEditList().get(sales).getOriModel().getCodeStr();
        gst.findViewById(R.id.edit_layout).performClick();
        // Deleting the stored row frees its code, so a new row with the same code and rate 8 is
        // stored rather than refused as a duplicate.
        rows.getChildAt(sales).findViewById(R.id.bt_delete).performClick();
        TestSupport.confirmDialog();
        gst.findViewById(R.id.add_layout).performClick();
        View added = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) added.findViewById(R.id.code)).setText(code);
        ((EditText) added.findViewById(R.id.value)).setText("8");
        gst.findViewById(R.id.save_layout).performClick();
        assertEquals(0, new BigDecimal("8").compareTo(storedRate(gst, code)));
    }

    @Test
    public void saveStoresNothingWhileARateIsNotANumber() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        int sales = indexOfType(gst, 1);
        String code = gst.getModel().getTaxCodeEditList().get(sales).getOriModel().getCodeStr();
        // The stored rate is taken before editing so it can be compared after the refused save.
        BigDecimal before = storedRate(gst, code);
        gst.findViewById(R.id.edit_layout).performClick();
        ((EditText) rows.getChildAt(sales).findViewById(R.id.value)).setText("8");
        ((EditText) rows.getChildAt(indexOfType(gst, 0)).findViewById(R.id.value)).setText("abc");
        // "abc" on the type-0 row blocks the whole save, so even the valid 8 on the type-1 row is
        // not written.
        gst.findViewById(R.id.save_layout).performClick();

        assertEquals(0, before.compareTo(storedRate(gst, code)));
        assertEquals(View.VISIBLE, gst.findViewById(R.id.save_layout).getVisibility()); // still editing
    }
}
