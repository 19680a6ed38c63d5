/*
 * Drives an on-screen keypad for the quantity field. The first key pressed while the model's
 * editing flag is false clears both the field and the model's quantity string and sets the flag,
 * so typing replaces the old quantity instead of extending it. Digit keys replace the current
 * selection, the sign key toggles a leading minus, and the dot key adds at most one decimal point.
 * Every press ends with a feasibility check on the quantity.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.productController;

import android.view.View;
import android.widget.EditText;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;

public class NumberOnClickListener implements View.OnClickListener {
    ActivityAddNewBillVersion_All activity;

    public NumberOnClickListener(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditText tvQty = activity.getViewGroups().getProductView().getTvQty();
        // Example: the field shows "1.0" and the flag is false; pressing 5 first clears the field
        // to "" and then inserts "5", so the field ends as "5".
        if (!activity.getModel().getProductSelectionModel().isStartEditingQty()) {
            activity.getModel().getProductSelectionModel().setQtyString("");
            activity.getModel().getProductSelectionModel().setStartEditingQty(true);
            tvQty.setText("");
        }
        switch (view.getId()) {
            // Each digit case keeps the text before the selection start, inserts the digit, keeps
            // the text after the selection end, then puts the cursor just after the new digit.
            // Example: "12" with the cursor at 1 and key 5 gives "152" with the cursor at 2; with
            // all of "12" selected, key 3 gives "3".
            case R.id.bt0:
                String s = tvQty.getText().toString();
                // The start is read before setText so the cursor can be placed relative to the old
                // position once the text is replaced.
                int index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "0" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt1:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "1" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt2:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "2" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt3:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "3" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt4:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "4" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt5:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "5" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt6:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "6" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt7:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "7" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt8:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "8" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt9:
                s = tvQty.getText().toString();
                index = tvQty.getSelectionStart();
                tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "9" + s.substring(tvQty.getSelectionEnd(), s.length()));
                tvQty.setSelection(index + 1);
                break;
            case R.id.bt_neg:
                index = tvQty.getSelectionStart();
                s = tvQty.getText().toString();
                // Toggles the sign. Removing the minus moves the cursor back one, clamped at 0,
                // and adding it moves the cursor forward one. Example: "-5" with the cursor at 2
                // becomes "5" with the cursor at 1; "5" with the cursor at 1 becomes "-5" with the
                // cursor at 2.
                if (s.startsWith("-")) {
                    tvQty.setText(s.substring(1, s.length()));
                    tvQty.setSelection(index - 1 > 0 ? index - 1 : 0);
                } else {
                    tvQty.setText("-" + s);
                    tvQty.setSelection(index + 1);

                }
                break;
            case R.id.btdot:
                s = tvQty.getText().toString();
                // A second point is ignored, so this key never puts more than one decimal point in
                // the text.
                if (!s.contains(".")) {
                    int selectionStart = tvQty.getSelectionStart();
                    tvQty.setText(s.substring(0, tvQty.getSelectionStart()) + "." + s.substring(tvQty.getSelectionEnd(), s.length()));
                    tvQty.setSelection(selectionStart + 1);
                }
                break;
        }
        // Runs after every key, including a dot press that changed nothing.
        activity.getViewGroups().getProductView().checkQtyFeasibility();
    }
}
