/*
 * Runs when Pay is pressed in the PaymentDialog and starts invoice issuing through
 * Asyn_Task_InvoiceIssue. When the chosen term type is 1 and both the settings and the customer
 * ask for a digital signature, the task runs only after the OK button of a BarcodeScanDialog is
 * pressed. In every other case it runs at once.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.PayListener;

import android.view.View;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Asyn_Task_InvoiceIssue;

public class PayClickListener implements View.OnClickListener {

    ActivityAddNewBillVersion_All activity;
    PaymentDialog pDia;

    public PayClickListener(ActivityAddNewBillVersion_All activity, PaymentDialog pDia) {
        this.activity = activity;
        this.pDia = pDia;

    }

    @Override
    public void onClick(View view) {

        // A new task is built on every press, from the payment dialog and the activity.
        Asyn_Task_InvoiceIssue task = new Asyn_Task_InvoiceIssue(pDia, null, activity);

        // All three conditions must hold; if any one is false, the signature step is skipped.
        if (pDia.getTermType() == 1 && activity.getModel().getSettingModel().isRequestDigitalSignature() && activity.getModel().getCustomerMode().getCustomer().isRequestDigitalSignature()) {
            BarcodeScanDialog barcodeScanDialog = new BarcodeScanDialog(activity, true, null);
            barcodeScanDialog.setFrom(activity, 2);
            barcodeScanDialog.setVerifiedCustomer(activity.getModel().getCustomerMode().getCustomer());
            // The scan dialog is given to the task before the task can run.
            task.setDialog(barcodeScanDialog);
            barcodeScanDialog.setOkButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    task.execute();
                }
            });
            barcodeScanDialog.show();
        } else {
            task.execute();
        }

    }
}
