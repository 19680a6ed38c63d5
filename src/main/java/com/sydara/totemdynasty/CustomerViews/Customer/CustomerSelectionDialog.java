/*
 * Subclasses AlertDialog with only a protected constructor that passes the cancelable flag and
 * cancel listener straight to AlertDialog.
 */
package com.sydara.totemdynasty.CustomerViews.Customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomerSelectionDialog extends AlertDialog {
    protected CustomerSelectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
