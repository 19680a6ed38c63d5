/*
 * Drives the customer header of the bill screen: name, branch code, the customer and scan buttons,
 * and a printer-status button. initView must run first, because every other method uses the
 * widgets it looks up. display copies the current customer and branch from the activity's model
 * and shows the printer icon when the printer model asks for it. registerAdapters attaches the
 * click listeners; the printer button either opens the Bluetooth connection screen or disconnects,
 * depending on the configured printer type.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter.CustomerChangeDefaultPriceOnClickListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter.CustomerOnClickListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.CustomerAdapter.ScanOnClickListener;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.ConnectBTPairedActivity;
import com.sydara.totemdynasty.myapplication.R;

public class CustomerView {
    private Context ctx;

    private TextView customerName;
    private TextView tvBranch;

    private ImageButton checkCustomer;

    private ImageButton scanCustomer;

    private ImageButton printerButton;

    private LinearLayout btCustomer;
    private LinearLayout branchLayout;


    private ActivityAddNewBillVersion_All activity;

    public CustomerView(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;


    }

    public void initView() {
        ctx = activity;
        checkCustomer= (ImageButton)activity.findViewById(R.id.bt_check_customer);
        scanCustomer = (ImageButton) activity.findViewById(R.id.bt_customer_scan);
        printerButton = (ImageButton) activity.findViewById(R.id.printer_status);
        btCustomer = (LinearLayout) activity.findViewById(R.id.layout_customer);
        branchLayout=(LinearLayout) activity.findViewById(R.id.branch_layout);
        customerName = (TextView) activity.findViewById(R.id.tv_customer_name);
        tvBranch=(TextView)activity.findViewById(R.id.branch_code) ;
    }



    /**
     * If reading the customer, branch or branch list throws, for example because no customer is
     * set, the name is replaced with a placeholder. The branch text and visibility keep whatever
     * was set before the failure.
     */
    public void display() {
        try {
            customerName.setText(activity.getModel().getCustomerMode().getCustomer().getCname());
            tvBranch.setText(activity.getModel().getCustomerMode().getBranch().getBranchCode());
            // Exactly one branch hides the branch row; zero or several branches show it.
            if(activity.getModel().getCustomerMode().getCustomer().getBranchList().size()==1){
                branchLayout.setVisibility(View.GONE);
            }else{
                branchLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            customerName.setText("INIT CUSTOMER ERROR");

        }

        if (activity.getModel().getPrinterModel().isNeedToShowPrinterIcon()) {
            printerButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the header does not shift
            // when the icon toggles.
            printerButton.setVisibility(View.INVISIBLE);
        }

    }


    public void unregisterAdapter() {
        scanCustomer.setOnClickListener(null);
        btCustomer.setOnClickListener(null);
    }

    public void registerAdapters() {
        ScanOnClickListener scanOnClickListener = new ScanOnClickListener(activity);
        // One listener instance serves both the customer layout and the check button, so both
        // start the same customer action.
        CustomerOnClickListener customerOnClickListener = new CustomerOnClickListener(activity);
        scanCustomer.setOnClickListener(scanOnClickListener);
        btCustomer.setOnClickListener(customerOnClickListener);
        checkCustomer.setOnClickListener(customerOnClickListener);

        // Each printer type opens the same connection screen with a different FROM_TYPE extra.
        // Only the Hoin branch uses startActivityForResult with request code 233, so its result
        // returns to the activity's onActivityResult under that code. When no type matches, a tap
        // does nothing.
        printerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getModel().getPrinterModel().isJPPrinter()) {
                    Intent intent = new Intent(activity, ConnectBTPairedActivity.class);
                    intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, ConnectBTPairedActivity.FROM_JP);
                    activity.startActivity(intent);
                } else if (activity.getModel().getPrinterModel().isMP8030Printer()) {
                    Intent intent = new Intent(activity, ConnectBTPairedActivity.class);
                    intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, ConnectBTPairedActivity.FROM_MP8030);
                    activity.startActivity(intent);
                } else if (activity.getModel().getPrinterModel().isHoinPrinter()) {
                    Intent intent = new Intent(activity, ConnectBTPairedActivity.class);
                    intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, ConnectBTPairedActivity.FROM_HOIN);
                    activity.startActivityForResult(intent, 233);
                }
            }
        });
        // A long press disconnects the printer. JP and MP8030 share the static WorkServiceJP work
        // thread, which is skipped when null, while Hoin disconnects through the printer model.
        // Returning false leaves the long press unconsumed, so Android can still deliver the
        // normal click afterwards.
        printerButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (activity.getModel().getPrinterModel().isJPPrinter()) {
                    if (WorkServiceJP.workThread != null) {
                        WorkServiceJP.workThread.disconnectBt();
                    }
                } else if (activity.getModel().getPrinterModel().isMP8030Printer()) {
                    if (WorkServiceJP.workThread != null) {
                        WorkServiceJP.workThread.disconnectBt();
                    }
                } else if (activity.getModel().getPrinterModel().isHoinPrinter()) {
                    activity.getModel().getPrinterModel().disconnectPrinter_Hoin();
                }
                return false;
            }
        });

    }

    /**
     * Asks whether to switch to default prices after a customer change. The dialog cannot be
     * dismissed by back or an outside touch, so the user must choose OK, handled by
     * CustomerChangeDefaultPriceOnClickListener, or Cancel, which only closes the dialog.
     */
    public void askIfChangetoDefaultPrice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.customer_changed) + "\n" + activity.getString(R.string.change_request));
        builder.setTitle(activity.getString(R.string.default_price) + "?");
        builder.setIcon(activity.getResources().getDrawable(R.drawable.ic_customer_default_price_import));
        builder.setCancelable(false);
        CustomerChangeDefaultPriceOnClickListener customerChangeDefaultPriceOnClickListener = new CustomerChangeDefaultPriceOnClickListener(activity);
        builder.setPositiveButton(activity.getString(R.string.ok), customerChangeDefaultPriceOnClickListener);
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    public ImageButton getPrinterButton() {
        return  printerButton;
    }
}
