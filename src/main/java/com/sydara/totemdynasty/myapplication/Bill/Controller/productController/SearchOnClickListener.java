/*
 * Handles the two clear buttons of the product screen, one for the product search and one for the
 * category filter, resetting the matching model state and redrawing the product list.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.view.View;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;

public class SearchOnClickListener implements View.OnClickListener {

    ActivityAddNewBillVersion_All activity;

    public SearchOnClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_search_product:
                // In barcode mode the product view's barcode reset does the clearing; otherwise
                // the product search string is emptied and the list refiltered.
                if (activity.getModel().getProductSelectionModel().isBarcode_mode()) {
                    activity.getViewGroups().getProductView().resetBarcode();
                } else {
                    activity.getModel().getProductSelectionModel().setProductSearchString("");
                    activity.getModel().getProductSelectionModel().filter();
                    activity.getViewGroups().getProductView().displayProduct();
                }
                break;
            case R.id.cancel_search_product_category:
                // Clearing the category also drops the selected category, so filtering then runs
                // with neither a category nor category text.
                activity.getModel().getProductSelectionModel().setSelectedCategory(null);
                activity.getModel().getProductSelectionModel().setCategorySearchString("");
                activity.getModel().getProductSelectionModel().filter();
                activity.getViewGroups().getProductView().displayProduct();
                break;
        }
    }
}
