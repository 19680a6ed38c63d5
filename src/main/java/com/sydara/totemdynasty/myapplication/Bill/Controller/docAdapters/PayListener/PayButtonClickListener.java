/*
 * Handles the bill screen's pay and close buttons. Pressing pay on a bill with no entries shows a
 * warning dialog. Otherwise it builds a PaymentDialog from the document's net total, the
 * customer's default term code and the settings, and hands the payment itself to PayClickListener.
 * Pressing close recycles the document task if one exists, then finishes the activity.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.PayListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;

public class PayButtonClickListener implements View.OnClickListener {
    /**
     * The activity whose model supplies the document, customer and settings, and which is finished
     * on close or from the empty-bill dialog.
     */
    ActivityAddNewBillVersion_All activity;

    public PayButtonClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The two id checks are independent, so one instance of this listener can be attached to
        // both buttons.
        if (view.getId() == R.id.pay_bt) {
            //check empty bill

            if (activity.getModel().getDocumentModel().getDocTitle().getEntryList().isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                StringBuilder s = new StringBuilder();
                s.append(activity.getString(R.string.emptyInvoiceNotification) + ". ");
                builder.setMessage(s);
                builder.setTitle(R.string.empty_bill);

                // The positive button only dismisses the dialog, leaving the user on the bill with
                // its contents unchanged.
                builder.setPositiveButton(R.string.addProduct, new DialogInterface.OnClickListener( ) {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // The negative button closes the whole activity instead of returning to the bill.
                builder.setNegativeButton(R.string.aboutissue, new DialogInterface.OnClickListener( ) {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                PaymentDialog pDia = new PaymentDialog(activity, activity.getModel().getDocumentModel().getDocTitle().getNetTotal());
                pDia.setDefaultTermCode(activity.getModel().getCustomerMode().getCustomer().getDefaultTermCode());
                // When the settings do not allow credit invoices, the dialog is limited to cash.
                if (!activity.getModel().getSettingModel().isAllowIssueCreditInvoice()) {
                    pDia.setCashOnly();
                }
                pDia.setFastMode(activity.getModel().getSettingModel().isFastModel());
                // Created first so the pay listener is set before show, which presses Pay at
                // once in fast mode. Invoice issuing happens in PayClickListener, which keeps this
                // dialog. Cancel only dismisses it, so nothing is issued.
                pDia.create();
                pDia.setOnPayButtonClickListener(new PayClickListener(activity, pDia));
                pDia.show();
                pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pDia.dismiss();
                    }
                });
            }

        }
        if (view.getId() == R.id.bt_close) {
            // The task may be null, so it is recycled only when present, and always before the
            // activity finishes.
            if (activity.getModel().getDocumentModel().getTask() != null) {
                activity.getModel().getDocumentModel().getTask().recycle();
            }
            activity.finish();
        }
    }
}
