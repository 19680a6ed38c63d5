/*
 * Handles clicks on the bill screen's customer area and picks an action by the clicked view's id.
 * One id opens the customer identification screen and waits for its result. The other opens the
 * detail screen of the customer already chosen.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter;

import android.content.Intent;
import android.view.View;

import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

public class CustomerOnClickListener implements View.OnClickListener {
    ActivityAddNewBillVersion_All activity;

    public CustomerOnClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Views with any other id fall through and nothing happens.
        switch (v.getId()) {
            case R.id.layout_customer: {
                Intent i = new Intent(activity, Activity_identify_customer.class);
                // Request code 1 comes back with the result when the identification screen
                // finishes.
                activity.startActivityForResult(i, 1);
                break;
            }
            case R.id.bt_check_customer: {
                Intent i = new Intent(activity, ActivityCustomerDetail.class);
                // The detail screen gets the customer code under the key "CCode"; getCustomer() is
                // used without a check, so a customer must already be set.
                i.putExtra("CCode", activity.getModel().getCustomerMode().getCustomer().getCode());
                activity.startActivity(i);
                break;
            }
        }
    }
}
