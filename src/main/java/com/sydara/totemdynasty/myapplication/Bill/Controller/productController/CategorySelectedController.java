/*
 * Applies a tapped category to product selection: the row position picks the category from the
 * display category list, the model is refiltered and the product view redrawn.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.view.View;
import android.widget.AdapterView;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class CategorySelectedController implements AdapterView.OnItemClickListener {

    ActivityAddNewBillVersion_All activity;

    public CategorySelectedController(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i must line up with the display category list, so the adapter has to show that
        // list in the same order.
        activity.getModel().getProductSelectionModel().setSelectedCategory(activity.getModel().getProductSelectionModel().getDisplayCategoryList().get(i));
        activity.getModel().getProductSelectionModel().filter();
        activity.getViewGroups().getProductView().displayProductsInfo();

    }
}
