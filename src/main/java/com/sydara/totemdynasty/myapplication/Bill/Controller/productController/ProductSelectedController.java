/*
 * Adds the tapped product to the bill: the row position picks it from the display product list,
 * and the document model adds a new entry using the product's sales UOM.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.view.View;
import android.widget.AdapterView;

import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class ProductSelectedController implements AdapterView.OnItemClickListener {

    ActivityAddNewBillVersion_All activity;

    public ProductSelectedController(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i must match the order of the display product list, or a different product is
        // added.
        Product selectedProduct = activity.getModel().getProductSelectionModel().getDisplayProductList().get(i);
        activity.getModel().getDocumentModel().addingNewEntryAndView(selectedProduct, selectedProduct.getSalesUOM());
    }
}
