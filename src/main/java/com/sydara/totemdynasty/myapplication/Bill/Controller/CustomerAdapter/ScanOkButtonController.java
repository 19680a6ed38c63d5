/*
 * Handles the OK button of the barcode scan dialog that ScanOnClickListener opens. On a successful
 * scan, the scanned customer becomes the bill's customer. A customer with exactly one branch gets
 * that branch set automatically, with a toast. Other customers go to a branch selection dialog.
 * The scan dialog closes whether or not the scan succeeded.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter;

import android.view.View;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.model.CustomerModel;
import com.sydara.totemdynasty.myapplication.Bill.view.CustomerView;

public class ScanOkButtonController implements View.OnClickListener {
    ActivityAddNewBillVersion_All activity;
    CustomerModel customerModel;
    CustomerView customerView;
    BarcodeScanDialog barcodeScanDialog;
    Data d;

    public ScanOkButtonController(ActivityAddNewBillVersion_All activity, BarcodeScanDialog barcodeScanDialog) {
        this.activity = activity;
        customerModel = activity.getModel().getCustomerMode();
        customerView = activity.getViewGroups().getCustomerView();
        this.barcodeScanDialog = barcodeScanDialog;
        this.d = (Data) activity.getApplication();
    }

    @Override
    public void onClick(View v) {
        // Only a success code of 1 applies the scanned customer; any other value just closes the
        // dialog below.
        if (barcodeScanDialog.getcSuccess() == 1) {
            Customer customer = barcodeScanDialog.getReturnedCustomer();
            activity.getModel().getCustomerMode().setCustomer(customer);

            // With exactly one branch, the default branch is set without asking, and the toast
            // names entry 0 of the list.
            if (customer.getBranchList().size() == 1) {
                activity.getModel().getCustomerMode().setBranch(customer.getDefaultBranch());
                TDToastView.makeText(activity, "Select the only branch : \"" + customer.getBranchList().get(0).getBranchCode() + "\"", Toast.LENGTH_SHORT).show();
                activity.getViewGroups().getCustomerView().display();
                // The question about default prices is asked only when the bill already holds
                // entries whose prices could change.
                if (!activity.getModel().getDocumentModel().getDocTitle().getEntryList().isEmpty()) {
                    activity.getViewGroups().getCustomerView().askIfChangetoDefaultPrice();
                }
            } else {
                // Lists of zero or several branches both land here, so the user picks the branch
                // in a dialog.
                activity.getViewGroups().displayCustomerBranchSelectionDialog();
            }

            customerModel.isDefaultCustomer();
        }
        // This runs on success and failure alike, so the scan dialog never stays open after OK.
        barcodeScanDialog.dismiss();
    }


}
