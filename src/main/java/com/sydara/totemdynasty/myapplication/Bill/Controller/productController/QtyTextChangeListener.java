/*
 * Keeps the model's quantity string in step with the quantity field and rechecks feasibility
 * whenever the text actually changes.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class QtyTextChangeListener implements TextWatcher {

    ActivityAddNewBillVersion_All activity;
    /**
     * Starts as "1.0" but is overwritten in beforeTextChanged before each comparison in
     * afterTextChanged.
     */
    String beforeText="1.0";

    public QtyTextChangeListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        beforeText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Unchanged text leaves both the model and the feasibility check alone.
        if (!editable.toString().equals(beforeText)) {
            activity.getModel().getProductSelectionModel().setQtyString(editable.toString());
            activity.getViewGroups().getProductView().checkQtyFeasibility();
        }
    }
}
