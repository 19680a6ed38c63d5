/*
 * Handles taps on the buttons of the entry-edit dialog. The discount buttons and the FOC button
 * change the discount settings in the dialog's model and redraw its discount display, and cancel
 * closes the dialog. OK writes the edited price, quantity, tax, UOM, discount and remark back into
 * the document model through editEntry. Before committing, OK compares the typed price with a
 * default price that the document model works out for the customer, product, UOM and quantity; a
 * mismatch asks the user which price to keep. Each commit path then redraws the entry row and the
 * whole document view.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.sydara.totemdynasty.myapplication.Bill.view.custome_view.DocEntryEditDialog;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;

public class BTOnClickListener implements View.OnClickListener {
    String TAG = "BTOnClickListener";
    /**
     * This is the listener's only link to the rest of the screen: each branch reaches the edit
     * model, the edit view and the owning activity through it, and the listener keeps no state of
     * its own.
     */
    DocEntryEditDialog dialog;


    public BTOnClickListener(DocEntryEditDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Type code 1 here and type code 2 below are handed straight to the model.
            // displayDiscount then redraws the discount from the updated model, so the code must
            // be set first.
            case R.id.bt_rm :
                dialog.getModel().setDiscountType(1);
                dialog.getView().displayDiscount();
                break;
            case R.id.bt_per :
                dialog.getModel().setDiscountType(2);
                dialog.getView().displayDiscount();
                break;

            // cancel() also notifies any cancel listener registered on the edit dialog, which
            // dismiss() on its own does not.
            case R.id.bt_cancel :
                dialog.dismiss();
                dialog.cancel();
                break;

            case R.id.bt_ok :
                Log.d(TAG, "QTY Str:" + dialog.getModel().getQtyStr() );
                // The default price depends on the customer, the product code, the selected UOM
                // with its own price, and the quantity. new BigDecimal throws
                // NumberFormatException for empty or non-numeric quantity text, and that happens
                // here, before anything is saved.
                BigDecimal defaultPrice = dialog.getActivity().getModel().getDocumentModel()
                        .getDefaultPrice(dialog.getActivity().getModel().getCustomerMode().getCustomer()
                        , dialog.getModel().getLayoutEntry().getDocEntry().getProductCode(),
                        dialog.getModel().getSelectedUOM().getUom(),
                        dialog.getModel().getSelectedUOM().getPrice(),
                        new BigDecimal(dialog.getModel().getQtyStr()));

                BigDecimal newPrice = new BigDecimal(dialog.getModel().getPriceStr());
                // compareTo ignores scale, so a typed 10.0 against a default of 10.00 raises no
                // warning. A zero default never warns. Example: default 12.50 and typed 11.00
                // gives a warning; default 0 and typed 11.00 goes straight to the else branch.
                Boolean isWarning = defaultPrice.compareTo(newPrice) != 0
                        && defaultPrice.compareTo(BigDecimal.ZERO) != 0;

                if (isWarning) {
                    // The edit dialog is closed before the alert opens. The alert callbacks still
                    // read every value from the closed dialog's model.
                    dialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getActivity());
                    builder.setTitle("Warning : Default Price Not Matched.");
                    builder.setMessage("The new price ["+newPrice.toString()+"] not match with default price [" + defaultPrice.toString() +"]. \n" +
                            "Would you still like to use the new price [Y], or use the default price [N]?");
                    builder.setIcon(R.drawable.icon_error);
                    // Closing the alert by back press or outside tap commits the typed price, with
                    // the same arguments as "Yes".
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog1) {
                            dialog.getActivity().getModel().getDocumentModel()
                                    .editEntry(dialog.getModel().getLayoutEntry().getDocEntry(),
                                            new BigDecimal(dialog.getModel().getPriceStr()),
                                            new BigDecimal(dialog.getModel().getQtyStr()),
                                            dialog.getModel().isInclusiveTax(),
                                            dialog.getModel().getSelectedTax(),
                                            dialog.getModel().getProduct(),
                                            dialog.getModel().getSelectedUOM().getUom(),
                                            dialog.getModel().getDiscountType(),
                                            new BigDecimal(dialog.getModel().getDiscountStr()),
                                            dialog.getModel().getIndex(),
                                            dialog.getModel().getRemarkStr(),
                                            dialog.getModel().getSelectedUOM().getRate(),
                                            true
                                    );
                            Log.d(TAG, "On Cancel () of the Dialog is performed");
                            dialog.getModel().getLayoutEntry().display();
                            dialog.getActivity().getViewGroups().getDocumentView().display();

                            dialog1.dismiss();
                        }
                    });

                    // "Yes" keeps the typed price and passes true as the last argument.
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            Log.d(TAG, "On Positive Button () of the Dialog is performed");
                            dialog.getActivity().getModel().getDocumentModel()
                                    .editEntry(dialog.getModel().getLayoutEntry().getDocEntry(),
                                            new BigDecimal(dialog.getModel().getPriceStr()),
                                            new BigDecimal(dialog.getModel().getQtyStr()),
                                            dialog.getModel().isInclusiveTax(),
                                            dialog.getModel().getSelectedTax(),
                                            dialog.getModel().getProduct(),
                                            dialog.getModel().getSelectedUOM().getUom(),
                                            dialog.getModel().getDiscountType(),
                                            new BigDecimal(dialog.getModel().getDiscountStr()),
                                            dialog.getModel().getIndex(),
                                            dialog.getModel().getRemarkStr(),
                                            dialog.getModel().getSelectedUOM().getRate(),
                                            true
                                    );

                            // The entry row is redrawn first, then the whole document view, once
                            // the model has been updated.
                            dialog.getModel().getLayoutEntry().display();
                            dialog.getActivity().getViewGroups().getDocumentView().display();
                            dialog1.dismiss();
                        }
                    });

                    // "No" replaces the typed price with the captured defaultPrice. It is the only
                    // call in this listener that passes false as the last argument.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            dialog.getActivity().getModel().getDocumentModel()
                                    .editEntry(dialog.getModel().getLayoutEntry().getDocEntry(),
                                            defaultPrice,
                                            new BigDecimal(dialog.getModel().getQtyStr()),
                                            dialog.getModel().isInclusiveTax(),
                                            dialog.getModel().getSelectedTax(),
                                            dialog.getModel().getProduct(),
                                            dialog.getModel().getSelectedUOM().getUom(),
                                            dialog.getModel().getDiscountType(),
                                            new BigDecimal(dialog.getModel().getDiscountStr()),
                                            dialog.getModel().getIndex(),
                                            dialog.getModel().getRemarkStr(),
                                            dialog.getModel().getSelectedUOM().getRate(),
                                            false
                                            );

                            dialog.getModel().getLayoutEntry().display();
                            dialog.getActivity().getViewGroups().getDocumentView().display();
                            dialog1.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    // show() does not block, so onClick returns at once. The entry is committed
                    // later, inside whichever alert callback fires.
                    alert.show();
                } else {

                    // No price conflict, so the typed price is committed directly. The edit dialog
                    // is closed only after both redraws.
                    dialog.getActivity().getModel().getDocumentModel()
                            .editEntry(dialog.getModel().getLayoutEntry().getDocEntry(),
                                    new BigDecimal(dialog.getModel().getPriceStr()),
                                    new BigDecimal(dialog.getModel().getQtyStr()),
                                    dialog.getModel().isInclusiveTax(),
                                    dialog.getModel().getSelectedTax(),
                                    dialog.getModel().getProduct(),
                                    dialog.getModel().getSelectedUOM().getUom(),
                                    dialog.getModel().getDiscountType(),
                                    new BigDecimal(dialog.getModel().getDiscountStr()),
                                    dialog.getModel().getIndex(),
                                    dialog.getModel().getRemarkStr(),
                                    dialog.getModel().getSelectedUOM().getRate(),
                                    true
                            );

                    dialog.getModel().getLayoutEntry().display();
                    dialog.getActivity().getViewGroups().getDocumentView().display();
                    dialog.dismiss();
                }
                break;
            case R.id.ib_foc :
                // Uses the same type code 2 as bt_per, with the value "100". The value is stored
                // as text, like the other discount values.
                dialog.getModel().setDiscountInfo(2, Integer.toString(100));
                dialog.getView().displayDiscount();
                break;

        }

    }


}
