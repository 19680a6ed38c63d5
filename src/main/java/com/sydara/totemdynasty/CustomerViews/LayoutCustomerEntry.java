/*
 * Builds one customer row that shows the name, the credit with an "RM" prefix after
 * StrProcess.processPrice, and the code in brackets. Tapping the delete icon asks for confirmation
 * in an AlertDialog. In mode 1 or 2, Remove then asks the hosting ActivityCustomerCategoryDetail
 * to drop this row through removeCustomerFromThisList, after a left_and_fade animation when Data
 * enables animation. Mode 2 hides the delete icon at construction, and setEditable can show or
 * hide it again later. changeToCategory is a string that callers set and read back.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerCategoryDetail;

import java.util.ArrayList;

public class LayoutCustomerEntry extends RelativeLayout {
    TextView cName, cCredit, cCode;
    Customer customer;
    Data data;
    ImageView deletBt;
    Activity parent;
    ArrayList<LayoutCustomerEntry> parentList;
    LinearLayout parentView;
    /**
     * Only modes 1 and 2 lead to a removal; with any other mode, confirming Remove just closes the
     * dialog.
     */
    int mode = 0;
    String changeToCategory = "";
    LayoutInflater inflater;
    boolean editable;
    /**
     * Field initialisers run after super(context) returns, so getContext() already gives the
     * constructor's context here.
     */
    Context ctx = getContext();

    public LayoutCustomerEntry(Context context, Data data, Customer customer, Activity activity, ArrayList<LayoutCustomerEntry> parentList, LinearLayout parentView, int mode) {
        super(context);
        this.data = data;
        this.mode = mode;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot set to true makes the layout's views children of this row,
        // which is why findViewById on this finds them.
        inflater.inflate(R.layout.sample_layout_customer_entry, this, true);
        cName = (TextView) findViewById(R.id.customer_name);
        cCredit = (TextView) findViewById(R.id.price_must_have);
        cCode = (TextView) findViewById(R.id.fast_access_code_must_have);
        deletBt = (ImageView) findViewById(R.id.imageview_cancel_customer);
        this.customer = customer;
        this.parent = activity;
        this.parentList = parentList;
        this.parentView = parentView;
        cName.setText(this.customer.getCname());
        cCredit.setText("RM" + StrProcess.processPrice(this.customer.getCcredit(), 1));
        cCode.setText("[" + this.customer.getCode() + "]");

        // In any mode other than 2, the delete icon keeps the visibility set in the layout XML.
        if (getMode() == 2) {
            editable = false;
            deletBt.setVisibility(View.GONE);
        }


        deletBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is removed unless the user presses Remove.
                new AlertDialog.Builder(ctx)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure to remove this customer \n ")
                        .setPositiveButton("Remove", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                //remove from parent list
                                switch (getMode()) {
                                    case 1:
                                        // The hosting activity must be an
                                        // ActivityCustomerCategoryDetail, or this cast throws
                                        // ClassCastException.
                                        final ActivityCustomerCategoryDetail activity = (ActivityCustomerCategoryDetail) parent;
                                        if (LayoutCustomerEntry.this.data.getEnableAnimation()) {
                                            Animation anim = AnimationUtils.loadAnimation(activity,
                                                    R.anim.left_and_fade);
                                            anim.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    // Posting defers the removal until after
                                                    // onAnimationEnd has returned, instead of detaching
                                                    // the view inside the animation callback.
                                                    Handler handler = new Handler();
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            activity.removeCustomerFromThisList(LayoutCustomerEntry.this);

                                                        }
                                                    });
                                                }

                                            });
                                            // If starting the animation throws, the row is removed
                                            // at once, so it still disappears.
                                            try {
                                                LayoutCustomerEntry.this.startAnimation(anim);
                                            } catch (Exception e) {
                                                activity.removeCustomerFromThisList(LayoutCustomerEntry.this);
                                            }
                                        } else {
                                            activity.removeCustomerFromThisList(LayoutCustomerEntry.this);
                                        }

                                        break;
                                    // Mode 2 follows the same removal path as mode 1. It is
                                    // reachable only after setEditable(true) reveals the icon that
                                    // the constructor hid.
                                    case 2:
                                        final ActivityCustomerCategoryDetail activity_Parent = (ActivityCustomerCategoryDetail) parent;

                                        if (LayoutCustomerEntry.this.data.getEnableAnimation()) {
                                            Animation anim = AnimationUtils.loadAnimation(activity_Parent,
                                                    R.anim.left_and_fade);
                                            anim.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    Handler handler = new Handler();
                                                    handler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            activity_Parent.removeCustomerFromThisList(LayoutCustomerEntry.this);

                                                        }
                                                    });
                                                }

                                            });
                                            try {
                                                LayoutCustomerEntry.this.startAnimation(anim);
                                            } catch (Exception e) {
                                                activity_Parent.removeCustomerFromThisList(LayoutCustomerEntry.this);
                                            }
                                        } else {
                                            activity_Parent.removeCustomerFromThisList(LayoutCustomerEntry.this);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }

                        }).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();
            }

        });
    }

    /**
     * This is only stored for callers; it starts as "" and nothing in this class reads it.
     */
    public void setChangeToCategory(String category) {
        this.changeToCategory = category;
    }

    public String getChangedToCategory() {
        return this.changeToCategory;
    }

    public Customer getCustomer() {
        return customer;
    }

    private int getMode() {
        return this.mode;
    }

    /**
     * Overrides the visibility set in the constructor, so it can reveal the delete icon even in
     * mode 2.
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
        if (editable) {
            deletBt.setVisibility(View.VISIBLE);
        } else {
            deletBt.setVisibility(View.GONE);
        }
    }
}
