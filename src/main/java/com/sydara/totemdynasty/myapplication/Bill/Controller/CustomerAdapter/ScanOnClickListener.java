/*
 * Opens the barcode scan dialog for choosing a bill customer. It loads every customer from the
 * database, hands the list to a new dialog and wires the dialog's OK button to
 * ScanOkButtonController.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter;

import android.view.View;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;

import java.util.ArrayList;

public class ScanOnClickListener implements View.OnClickListener {
    ActivityAddNewBillVersion_All activity;
    Data d;
    public ScanOnClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
        this.d = (Data) activity.getApplication();
    }

    @Override
    public void onClick(View v) {
        // The full customer list is read again on every click, and the DAO is closed before the
        // dialog is built.
        CustomerDAO c = new CustomerDAO(activity);
        ArrayList<Customer> customerList = c.getAllCustomers();
        c.close();
        BarcodeScanDialog notiDia = new BarcodeScanDialog(activity, true, null);
        notiDia.setFrom(activity, 1);
        notiDia.setCustomerList(customerList);
        // The controller gets this same dialog so it can read the scan result and dismiss the
        // dialog.
        notiDia.setOkButtonListener(new ScanOkButtonController(activity, notiDia));
        notiDia.show();
    }
}
