/*
 * Watches the category search field and, when its text really changes, stores it as the category
 * search string, refilters and redraws the products.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class CategoryTextChangeListener implements TextWatcher {

    ActivityAddNewBillVersion_All activity;
    /**
     * Text captured just before each edit, compared in afterTextChanged.
     */
    String before="";
    public CategoryTextChangeListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        before = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Refiltering is skipped when the new text equals the old, as when the same text is set
        // again.
        if(!editable.toString().equals(before)) {
            activity.getModel().getProductSelectionModel().setCategorySearchString(editable.toString());
            activity.getModel().getProductSelectionModel().filter();
            activity.getViewGroups().getProductView().displayProduct();
        }
    }
}
