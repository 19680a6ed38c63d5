package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Tax codes: the rates are listed, edited and saved through TaxDao, and Data reloads them. */
@RunWith(RobolectricTestRunner.class)
public class TaxCodeTest {

    // the rows re-select their own type from onItemSelected, which a device calls only on a change
    @Rule
    public final TestRule realSpinnerSelection = TestSupport.realSpinnerSelection();

    private ActivityDisplayGST open() {
        MainActivity main = Fixtures.mainWithCompany("HQ", "S1", 0);
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.editTaxation, ActivityDisplayGST.class);
    }

    private int indexOfType(ActivityDisplayGST gst, int type) {
        ArrayList<TaxEditModel> list = gst.getModel().getTaxCodeEditList();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getNewModel().getType() == type)
                return i;
        throw new AssertionError("no tax code of type " + type);
    }

    @Test
    public void editedRateIsSavedAndReloaded() {
        ActivityDisplayGST gst = open();
        LinearLayout rows = (LinearLayout) gst.findViewById(R.id.linear_layout_gst);
        assertEquals(new TaxDao(gst).getAllSalesTax().size(), rows.getChildCount());
        int i = indexOfType(gst, 1);
        String code = gst.getModel().getTaxCodeEditList().get(i).getOriModel().getCodeStr();

        gst.findViewById(R.id.edit_layout).performClick();
        ((EditText) rows.getChildAt(i).findViewById(R.id.value)).setText("8");
        gst.findViewById(R.id.save_layout).performClick();

        TaxDao dao = new TaxDao(gst);
        BigDecimal stored = null;
        for (TaxCode t : dao.getAllSalesTax())
            if (t.getCode().equals(code))
                stored = t.getRate();
        dao.close();
        assertEquals(0, new BigDecimal("8").compareTo(stored));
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

        gst.findViewById(R.id.cancel_edit).performClick();
        assertEquals(noTaxModel.getOriModel().getCodeStr(),
                ((EditText) ((LinearLayout) gst.findViewById(R.id.linear_layout_gst)).getChildAt(noTax).findViewById(R.id.code)).getText().toString());
        assertEquals(View.VISIBLE, gst.findViewById(R.id.edit_layout).getVisibility());
    }
}
