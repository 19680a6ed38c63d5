/*
 * Switches the edit dialog's discount between off and the customer's stored discount. Unchecking
 * stores type 0 with "0.0". Checking stores type 2 with the customer's discount, or "0.0" when
 * that discount is zero. Both cases then redraw the discount display.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry;

import android.widget.CompoundButton;

import com.sydara.totemdynasty.myapplication.Bill.view.custome_view.DocEntryEditDialog;

import java.math.BigDecimal;

public class DiscountSwitchListener implements CompoundButton.OnCheckedChangeListener {
    DocEntryEditDialog dialog;

    public DiscountSwitchListener(DocEntryEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            dialog.getModel().setDiscountInfo(0, Double.toString(0.00));
            dialog.getView().displayDiscount();
        } else {
            BigDecimal customerDiscount = dialog.getActivity().getModel().getCustomerMode().getCustomer().getDiscount();
            if (customerDiscount.compareTo(BigDecimal.ZERO) == 0 ) {
                dialog.getModel().setDiscountInfo(2, Double.toString(0.00));
            } else {
                // toPlainString never uses exponent notation, so a discount held as 1E+1 is stored
                // as "10" rather than "1E+1".
                dialog.getModel().setDiscountInfo(2,
                        customerDiscount.toPlainString());
            }
            dialog.getView().displayDiscount();

        }
    }
}
