/*
 * Watches the product search field. When the text differs from what it was before the edit, it
 * stores the new search string, refilters the product list, redraws it and logs the stored string.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class ProductTetChangeListener implements TextWatcher {

    ActivityAddNewBillVersion_All activity;
    /**
     * Holds the text captured just before each edit, for the comparison in afterTextChanged.
     */
    String before="";
    public ProductTetChangeListener(ActivityAddNewBillVersion_All activity) {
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
        // Equal text, such as the same string set again, skips the filter and the redraw.
        if(!editable.toString().equals(before)){
            activity.getModel().getProductSelectionModel().setProductSearchString(editable.toString());
            activity.getModel().getProductSelectionModel().filter();
            activity.getViewGroups().getProductView().displayProduct();

            // Logs the value read back from the model, which is the string the filter just used.
            Log.e("ProductTextCh","productSearchString: "+activity.getModel().getProductSelectionModel().getProductSearchString());
        }

    }
}
