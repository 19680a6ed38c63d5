/*
 * A product row inflated from product_entry shows the product's name, its price after "RM", its
 * unit, its code in brackets and its GST code, and has a delete button that asks for confirmation
 * before handing the row back to its host activity for removal. The constructor's mode chooses the
 * host: mode 1 treats the parent activity as ActivityAddItemCategory and mode 2 as
 * ActivityItemCategoryDetail. Mode 2 also starts with the delete button hidden. When animation is
 * enabled in Data, the host's removeProductinThisCategory runs only after the slide-out animation
 * ends; otherwise it runs at once. setDeletable swaps the confirmation for an error dialog, and
 * setEditable shows or hides the delete button.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myapplication.Category.ActivityAddItemCategory;
import com.sydara.totemdynasty.myapplication.Category.ActivityItemCategoryDetail;

import java.util.ArrayList;

public class LayoutProductEntry extends RelativeLayout {
    Activity parent;
    /**
     * Field initializers run after super(context) returns, so getContext() here already yields the
     * constructor's context; both dialogs are built with it.
     */
    Context ctx = getContext();
    TextView pName, pPrice, pUom, pGst, pCode;
    ImageView deletBt;
    /**
     * Chooses which host activity the Remove button casts to: 1 for add-category, 2 for
     * edit-category. With any other value, Remove closes the dialog and nothing is removed.
     */
    int mode = 0;
    /**
     * Defaults to true; when false, the delete button shows an error dialog instead of the removal
     * confirmation.
     */
    private boolean isDeletable = true;
    LayoutInflater inflater;
    Data data;
    /**
     * Starts empty and is only stored and returned through setChangeToCategory and
     * getChangedToCategory.
     */
    String changeToCategory = "";
    Product product;
    ArrayList<LayoutProductEntry> parentList;
    LinearLayout parentView;
    /**
     * Defaults to false; it is set false in mode 2 and changed by setEditable.
     */
    boolean editable;

    public LayoutProductEntry(Context context, Data data, Product product, Activity parent, ArrayList<LayoutProductEntry> parentList, LinearLayout parentView, int mode) {
        super(context);
        this.data = data;

        this.mode = mode;

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view as root lets the findViewById calls below find the child views on
        // this row itself.
        inflater.inflate(R.layout.product_entry, this, true);
        pName = findViewById(R.id.name_must_have);
        pPrice = findViewById(R.id.price_must_have);
        pUom = findViewById(R.id.unit_musthave);
        pCode = findViewById(R.id.fast_access_code_must_have);
        pGst = findViewById(R.id.tv_gst);
        deletBt = findViewById(R.id.imageview_cancel_customer);
        this.product = product;
        this.parent = parent;
        this.parentList = parentList;
        this.parentView = parentView;

        pName.setText(this.product.getName());
        // The price is appended as getPrice's own string form, with no rounding or formatting
        // here.
        pPrice.setText("RM" + this.product.getPrice());
        pUom.setText(this.product.getUnit());
        pCode.setText("[" + this.product.getCode() + "]");

        // If the product has no GST code, getGSTCode().getCode() throws, so the label is hidden
        // with INVISIBLE (it keeps its space) and the product code is logged to help find the bad
        // record.
        try {
            pGst.setText(this.product.getGSTCode().getCode());
        } catch (Exception e) {
            e.printStackTrace();
            pGst.setVisibility(INVISIBLE);
            Log.d("LayoutProductEntry", " Error Product With TAX CODE : " + this.product.getCode());

        }
        // Edit mode opens read-only: the delete button leaves the layout until setEditable(true)
        // brings it back.
        if (this.mode == 2) {
            this.editable = false;
            deletBt.setVisibility(GONE);
        }


        deletBt.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // isDeletable is read at click time, so a later
                                           // setDeletable call still takes effect on rows already
                                           // built.
                                           if (isDeletable) {
                                               new AlertDialog.Builder(ctx)
                                                       .setIcon(android.R.drawable.ic_dialog_alert)
                                                       .setTitle("Confirmation")
                                                       .setMessage("Are you sure to remove this customer \n ")
                                                       .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                                           public void onClick(DialogInterface dialog, int which) {
                                                               // The mode is read when Remove is pressed, and it
                                                               // decides which activity type the parent is cast to.
                                                               switch (mode) {
                                                                   case 1 /* Add Item Category*/:
                                                                       // In this branch the parent must be an
                                                                       // ActivityAddItemCategory, or the cast throws
                                                                       // ClassCastException.
                                                                       final ActivityAddItemCategory activity = (ActivityAddItemCategory) parent;
                                                                       // With animation on, the row slides out first, and
                                                                       // removal happens in onAnimationEnd, so the row
                                                                       // stays attached until the animation finishes.
                                                                       if (data.getEnableAnimation()) {

                                                                           Animation animation = AnimationUtils.loadAnimation(activity, R.anim.left_and_fade);
                                                                           animation.setAnimationListener(new Animation.AnimationListener() {
                                                                               @Override
                                                                               public void onAnimationEnd(Animation animation) {
                                                                                   // Removal is posted to the Handler rather than
                                                                                   // called directly, so the row is detached after the
                                                                                   // animation callback returns, not while the
                                                                                   // framework is still dispatching it.
                                                                                   new Handler().post(new Runnable() {
                                                                                       @Override
                                                                                       public void run() {
                                                                                           activity.removeProductinThisCategory(LayoutProductEntry.this);
                                                                                       }
                                                                                   });
                                                                               }

                                                                               @Override
                                                                               public void onAnimationRepeat(Animation animation) {

                                                                               }

                                                                               @Override
                                                                               public void onAnimationStart(Animation animation) {

                                                                               }
                                                                           });
                                                                           // If starting the animation throws, the row is
                                                                           // removed at once so it is not left on screen.
                                                                           try {

                                                                               startAnimation(animation);
                                                                           } catch (Exception e) {
                                                                               activity.removeProductinThisCategory(LayoutProductEntry.this);
                                                                           }
                                                                       } else {
                                                                           activity.removeProductinThisCategory(LayoutProductEntry.this);
                                                                       }

                                                                       break;
                                                                   case 2 /* EDIT Item Category*/:
                                                                       // In this branch the parent must be an
                                                                       // ActivityItemCategoryDetail, or the cast throws;
                                                                       // the removal flow that follows matches mode 1.
                                                                       final ActivityItemCategoryDetail activity_Parent = (ActivityItemCategoryDetail) parent;
                                                                       if (data.getEnableAnimation()) {

                                                                           Animation animation = AnimationUtils.loadAnimation(activity_Parent, R.anim.left_and_fade);
                                                                           animation.setAnimationListener(new Animation.AnimationListener() {
                                                                               @Override
                                                                               public void onAnimationEnd(Animation animation) {
                                                                                   new Handler().post(new Runnable() {
                                                                                       @Override
                                                                                       public void run() {
                                                                                           activity_Parent.removeProductinThisCategory(LayoutProductEntry.this);
                                                                                       }
                                                                                   });
                                                                               }

                                                                               @Override
                                                                               public void onAnimationRepeat(Animation animation) {

                                                                               }

                                                                               @Override
                                                                               public void onAnimationStart(Animation animation) {

                                                                               }
                                                                           });
                                                                           try {
                                                                               startAnimation(animation);
                                                                           } catch (Exception e) {
                                                                               activity_Parent.removeProductinThisCategory(LayoutProductEntry.this);
                                                                           }
                                                                       } else {
                                                                           activity_Parent.removeProductinThisCategory(LayoutProductEntry.this);
                                                                       }

                                                                       break;
                                                               }
                                                           }
                                                       })
                                                       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(DialogInterface dialog, int which) {
                                                               dialog.dismiss();
                                                           }
                                                       })
                                                       .show();
                                           } else {
                                               // This branch is reached when setDeletable(false)
                                               // was called, for example to keep the last remaining
                                               // entry.
                                               new AlertDialog.Builder(ctx)
                                                       .setIcon(android.R.drawable.ic_dialog_alert)
                                                       .setTitle("Error")
                                                       .setMessage("Cannot delete due to only one category ")
                                                       .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                           public void onClick(DialogInterface dialog, int which) {

                                                               dialog.dismiss();
                                                           }
                                                       })
                                                       .show();
                                           }
                                       }
                                   }

        );
    }

    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    public void setChangeToCategory(String changeToCategory) {
        this.changeToCategory = changeToCategory;
    }

    public String getChangedToCategory() {
        return changeToCategory;
    }

    public Product getProduct() {
        return product;
    }

    private int getMode() {
        return mode;
    }


    /**
     * The button's visibility follows the flag at once, so setEditable(true) undoes the hiding
     * done in mode 2.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (this.editable)
            deletBt.setVisibility(VISIBLE);
        else
            deletBt.setVisibility(GONE);
    }
}
