/*
 * Shows a panel of 22 permission switches, each inside its own row, and converts between their
 * on/off states and positional data. The constructor inflates the layout and fills two parallel
 * lists in the same order. It then hooks every switch to one listener and locks the panel when
 * from is 2. setAuthorization writes states in by list position, and getAuthorizationText reads
 * them out as a comma-separated string. Whenever a switch changes, the listener recolors the row
 * at the matching index, so list position is the contract shared by callers, the string format and
 * the row colors.
 */
package com.sydara.totemdynasty.CustomerViews.User;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.sydara.R;

import java.util.ArrayList;

public class UserAuthorizationList extends LinearLayout {
    LayoutInflater inflater;
    /**
     * Only the value 2 is checked, in the constructor, where it makes the panel read-only.
     */
    int from;
    /**
     * Rows are held in the same order as switchList, because the listener finds a switch's row by
     * sharing its index; both lists must always be extended in step.
     */
    ArrayList<RelativeLayout> layoutList = new ArrayList<>();
    RelativeLayout layoutNewInvoice;
    RelativeLayout layoutNewCN;
    RelativeLayout layoutNewPayment;
    RelativeLayout layoutInvoiceReport;
    RelativeLayout layoutCNReport;
    RelativeLayout layoutPaymentReport;
    RelativeLayout layoutStockInReport;
    RelativeLayout layoutStockInTraction;
    RelativeLayout layoutItemGroup;
    RelativeLayout layoutProduct;
    RelativeLayout layoutCustomer;
    RelativeLayout layoutBackUp;
    RelativeLayout layoutSetting;
    RelativeLayout layoutModifyNo;
    RelativeLayout layoutModifyDate;
    RelativeLayout layoutModifyPrice;
    RelativeLayout layoutModifyDiscount;
    RelativeLayout layoutAdjustStock;
    RelativeLayout layoutClearStock;
    RelativeLayout layout_digital_sign_On_Credit_Invoice;
    RelativeLayout layout_enable_issue_cash_customer;
    RelativeLayout layout_enable_update_company;


    /**
     * The order of this list sets the position of each permission in setAuthorization input and in
     * getAuthorizationText output.
     */
    ArrayList<Switch> switchList = new ArrayList<>();
    Switch swNewInv;
    Switch swNewCn;
    Switch swNewPayment;
    Switch swInvReport;
    Switch swCNReport;
    Switch swPaymentReport;
    Switch swStockReport;
    Switch swStockTransaction;
    Switch swItemGroup;
    Switch swProduct;
    Switch swCustomer;
    Switch swBackUp;
    Switch swSetting;
    Switch swModifyNo;
    Switch swModifyDate;
    Switch swModifyPrice;
    Switch swModifyDiscount;
    Switch swAdjustStock;
    Switch swClearStock;
    Switch switch_digital_sign_On_Credit_Invoice;
    Switch switch_enable_issue_cash_customer;
    Switch switch_enable_update_company;

    Activity parent;
    public UserAuthorizationList(Context context, int from, Activity parent) {
        super(context);
        this.from = from;
        this.parent = parent;
        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this view, which is what lets the
        // findViewById calls below find the rows and switches.
        inflater.inflate(R.layout.sample_user_authorization_list, this, true);

        layoutNewInvoice = (RelativeLayout) findViewById(R.id.layout_new_invoice);
        layoutNewCN = (RelativeLayout) findViewById(R.id.layout_new_cn);
        layoutNewPayment = (RelativeLayout) findViewById(R.id.layout_new_payment);
        layoutInvoiceReport = (RelativeLayout) findViewById(R.id.layout_invoice_report);
        layoutCNReport = (RelativeLayout) findViewById(R.id.layout_cn_report);
        layoutPaymentReport = (RelativeLayout) findViewById(R.id.layout_payment_report);
        layoutStockInReport = (RelativeLayout) findViewById(R.id.layout_stock_in_report);
        layoutStockInTraction = (RelativeLayout) findViewById(R.id.layout_stock_in_transaction);
        layoutItemGroup = (RelativeLayout) findViewById(R.id.layout_item_group);
        layoutProduct = (RelativeLayout) findViewById(R.id.layout_product_setting);
        layoutCustomer = (RelativeLayout) findViewById(R.id.layout_customer_setting);
        layoutBackUp = (RelativeLayout) findViewById(R.id.layout_backup_setting);
        layoutSetting = (RelativeLayout) findViewById(R.id.layout_setting);
        layoutModifyNo = (RelativeLayout) findViewById(R.id.layout_modify_bill_number);
        layoutModifyDate = (RelativeLayout) findViewById(R.id.layout_modify_bill_date);
        layoutModifyPrice = (RelativeLayout) findViewById(R.id.layout_modify_price);
        layoutModifyDiscount = (RelativeLayout) findViewById(R.id.layout_modify_discount);
        layoutAdjustStock = (RelativeLayout) findViewById(R.id.layout_adjust_stock_level);
        layoutClearStock = (RelativeLayout) findViewById(R.id.layout_clear_stock_level);
        layout_digital_sign_On_Credit_Invoice = (RelativeLayout) findViewById(R.id.layout_digital_sign_On_Credit_Invoice);
        layout_enable_issue_cash_customer = (RelativeLayout) findViewById(R.id.layout_enable_issue_cash_customer);
        layout_enable_update_company = (RelativeLayout) findViewById(R.id.layout_enable_update_company);


        // Each row must sit at the same position as its switch in switchList: the first row pairs
        // with swNewInv and the last with switch_enable_update_company.
        layoutList.add(layoutNewInvoice);
        layoutList.add(layoutNewCN);
        layoutList.add(layoutNewPayment);
        layoutList.add(layoutInvoiceReport);
        layoutList.add(layoutCNReport);
        layoutList.add(layoutPaymentReport);
        layoutList.add(layoutStockInReport);
        layoutList.add(layoutStockInTraction);
        layoutList.add(layoutItemGroup);
        layoutList.add(layoutProduct);
        layoutList.add(layoutCustomer);
        layoutList.add(layoutBackUp);
        layoutList.add(layoutSetting);
        layoutList.add(layoutModifyNo);
        layoutList.add(layoutModifyDate);
        layoutList.add(layoutModifyPrice);
        layoutList.add(layoutModifyDiscount);
        layoutList.add(layoutAdjustStock);
        layoutList.add(layoutClearStock);
        layoutList.add(layout_digital_sign_On_Credit_Invoice);
        layoutList.add(layout_enable_issue_cash_customer);
        layoutList.add(layout_enable_update_company);

        swNewInv = (Switch) findViewById(R.id.swNewInv);
        swNewCn = (Switch) findViewById(R.id.swNewCN);
        swNewPayment = (Switch) findViewById(R.id.swNewPayment);
        swInvReport = (Switch) findViewById(R.id.swInvRpt);
        swCNReport = (Switch) findViewById(R.id.swCNRPT);
        swPaymentReport = (Switch) findViewById(R.id.swPmtRpt);
        swStockReport = (Switch) findViewById(R.id.swSTKRPT);
        swStockTransaction = (Switch) findViewById(R.id.swStkTransaction);
        swItemGroup = (Switch) findViewById(R.id.swItemGrp);
        swProduct = (Switch) findViewById(R.id.swPdtSet);
        swCustomer = (Switch) findViewById(R.id.swCtmSet);
        swBackUp = (Switch) findViewById(R.id.swBackUp);
        swSetting = (Switch) findViewById(R.id.swSetting);
        swModifyNo = (Switch) findViewById(R.id.sw_bill_no);
        swModifyDate = (Switch) findViewById(R.id.sw_modify_date);
        swModifyPrice = (Switch) findViewById(R.id.sw_modify_price);
        swModifyDiscount = (Switch) findViewById(R.id.sw_modify_discount);
        swAdjustStock = (Switch) findViewById(R.id.sw_adjust_stock);
        swClearStock = (Switch) findViewById(R.id.sw_clear_stock);
        switch_digital_sign_On_Credit_Invoice = (Switch) findViewById(R.id.switch_digital_sign_On_Credit_Invoice);
        switch_enable_issue_cash_customer = (Switch) findViewById(R.id.switch_enable_issue_cash_customer);
        switch_enable_update_company = (Switch) findViewById(R.id.switch_enable_update_company);


        switchList.add(swNewInv);
        switchList.add(swNewCn);
        switchList.add(swNewPayment);
        switchList.add(swInvReport);
        switchList.add(swCNReport);
        switchList.add(swPaymentReport);
        switchList.add(swStockReport);
        switchList.add(swStockTransaction);
        switchList.add(swItemGroup);
        switchList.add(swProduct);
        switchList.add(swCustomer);
        switchList.add(swBackUp);
        switchList.add(swSetting);
        switchList.add(swModifyNo);
        switchList.add(swModifyDate);
        switchList.add(swModifyPrice);
        switchList.add(swModifyDiscount);
        switchList.add(swAdjustStock);
        switchList.add(swClearStock);
        switchList.add(switch_digital_sign_On_Credit_Invoice);
        switchList.add(switch_enable_issue_cash_customer);
        switchList.add(switch_enable_update_company);


        // Listeners are registered before any state is set, so later setChecked calls from
        // setAuthorization repaint the rows as well as toggling the switches.
        for (int i = 0; i < switchList.size(); i++) {
            switchList.get(i).setOnCheckedChangeListener(checkedChangeListener);
        }

        // A read-only panel still accepts setAuthorization, because a disabled switch does not
        // block setChecked from code.
        if (from == 2) {
            setEditable(false);
        }
    }

    // Run through all switches and set it from parameter
    public void setAuthorization(ArrayList<Boolean> list) {
        // Element i of list sets switch i. A list shorter than 22 leaves the later switches
        // unchanged, and a longer one throws IndexOutOfBoundsException at index 22. A null element
        // throws when it is unboxed. Only switches whose state actually changes recolor their row,
        // because the listener fires only on a change.
        for (int i = 0; i < list.size(); i++) {
            switchList.get(i).setChecked(list.get(i));
        }
    }

    /**
     * Focus and enabled state are toggled together for every switch. false stops the user from
     * changing permissions, but code calling setChecked can still change them.
     */
    public void setEditable(boolean state) {
        for (Switch sw : switchList) {
            sw.setFocusable(state);
            sw.setFocusableInTouchMode(state);
            sw.setEnabled(state);
        }
    }

    public String getAuthorizationText() {
        String result = null;
        // Index 0 always exists because the constructor adds 22 switches. The rest are appended as
        // comma plus digit, so with only the first and third switches on the result is "1,0,1"
        // followed by nineteen more ",0".
        result = (switchList.get(0).isChecked()) ? "1" : "0";
        for (int i = 1; i < switchList.size(); i++) {
            String s = result + "," + ((switchList.get(i).isChecked()) ? "1" : "0");
            result = s;
        }
        return result;
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // indexOf gives this switch's position, which picks the row at the same position in
            // layoutList.
            int index = switchList.indexOf(buttonView);
            // Checked rows get the light-green bordered background and unchecked rows the empty
            // bordered one, so after any change the row color matches its switch.
            if (isChecked) {
                layoutList.get(index).setBackground(getResources().getDrawable(R.drawable.cornerborder_lightgree));
            } else {
                layoutList.get(index).setBackground(getResources().getDrawable(R.drawable.cornerborder_empty_inside));
            }
        }
    };

    /**
     * Delegates unchanged to View.isInEditMode, which is true while the view is being drawn by a
     * layout editor rather than a running app.
     */
    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

}
