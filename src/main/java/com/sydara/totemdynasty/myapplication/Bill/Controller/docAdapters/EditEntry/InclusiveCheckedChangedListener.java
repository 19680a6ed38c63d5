/*
 * Copies the inclusive-tax checkbox state into the edit dialog's model. The flag is passed to
 * editEntry later, when OK commits the entry, so nothing is redrawn here.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry;

import android.widget.CompoundButton;

import com.sydara.totemdynasty.myapplication.Bill.view.custome_view.DocEntryEditDialog;

public class InclusiveCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
    DocEntryEditDialog dialog;

    public InclusiveCheckedChangedListener(DocEntryEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.getModel().setInclusiveTax(isChecked);
    }
}
