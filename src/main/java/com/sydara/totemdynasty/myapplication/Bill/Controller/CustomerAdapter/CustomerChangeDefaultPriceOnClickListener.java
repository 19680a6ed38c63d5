/*
 * Dialog button handler that resets the bill's unit prices to those of the current customer and
 * then redraws the document view.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter;

import android.content.DialogInterface;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

public class CustomerChangeDefaultPriceOnClickListener implements DialogInterface.OnClickListener {
    ActivityAddNewBillVersion_All activity;


    public CustomerChangeDefaultPriceOnClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Prices come from whichever customer the model holds when the button is chosen, and
        // invalidateAll follows so the list shows the new prices.
        activity.getModel().getDocumentModel().resetUnitPrice(activity.getModel().getCustomerMode().getCustomer());
        activity.getViewGroups().getDocumentView().invalidateAll();
    }
}
