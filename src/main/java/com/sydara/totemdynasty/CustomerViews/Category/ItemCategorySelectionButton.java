/*
 * Builds one tappable category chip that shows either a category's name or the label "ALL", and
 * passes a tap back to the screen that created it. The integer from picks that screen: values 1 to
 * 5 cast the stored parent Activity to a fixed screen class and call its selection method. Any
 * other value makes a tap do nothing.
 */
package com.sydara.totemdynasty.CustomerViews.Category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.Activity_identify_product_Multiple;
import com.sydara.totemdynasty.myapplication.Activity_identify_product_number;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Category.ActivityItemCategoryDetail;
import com.sydara.totemdynasty.myapplication.product.ActivityShowProduct;

public class ItemCategorySelectionButton extends RelativeLayout {
    ItemCategory category;
    TextView name;
    Activity parent;
    LinearLayout colorLayout = null;
    LayoutInflater inflater;
    boolean isSelected = false;
    /**
     * True for the "ALL" chip, which has no category of its own; the label and getCode both depend
     * on it.
     */
    boolean isForaLL = true;
    /**
     * Which screen owns this chip; setSelectedProcess switches on it, and the default 0 matches no
     * case.
     */
    int from = 0;

    public ItemCategorySelectionButton (Context context, boolean isAll, ItemCategory category, Activity parent ,int from) {
        super (context);
        this.category = category;
        inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the chip's layout straight into this view, so the findViewById lookups below
        // must come after it.
        inflate(context, R.layout.layout_category_selection_button, this);
        name=   (TextView) findViewById(R.id.category_name);
        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        this.isForaLL = isAll;

        // The ALL chip never reads its category, so category is only touched when isForaLL is
        // false.
        if (!isForaLL) {
            name.setText(category.getName());
        } else {
            name.setText("ALL");
        }
        // Starts the ALL chip in the selected color (red) and every named chip in dark green; name
        // must already be found, since this recolors it.
        setCategorySelectedView(isForaLL);
        this.from = from;
        this.parent = parent;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedProcess();
            }
        });
        // On the product list a long press opens the category's detail screen (edit mode).
        if (from == 5 && !isForaLL) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent(getContext(), ActivityItemCategoryDetail.class);
                    // MODE 2 and the category code are passed as extras; getCode cannot return the
                    // empty ALL code here, because this listener is only set for named chips.
                    intent.putExtra("MODE", 2);
                    intent.putExtra("ICCODE", getCode());
                    getContext().startActivity(intent);
                    return true;
                }
            });
        }

    }

    public ItemCategory getCategory() {
        return category;
    }

    /**
     * Returns the category's code for a named chip and an empty string for the ALL chip.
     */
    public String getCode() {
        if (!isForaLL)
            return category.getCode();
        return "";


    }
    /**
     * Only recolors the label, red when selected and dark green otherwise, and returns the flag it
     * was given; the parameter hides the field of the same name.
     */
    public boolean setCategorySelectedView(boolean isSelected) {
        if (!isSelected) {
            name.setTextColor(getResources().getColor(R.color.dark_dark_green));
        } else {
            name.setTextColor(Color.RED);
        }
        return isSelected;
    }

    /**
     * Hands the click to the owning screen; the parent must be the class that matches the from
     * value, or the cast throws ClassCastException.
     */
    public void setSelectedProcess() {
        switch (from) {
            case 1: // select category from identify
                ((Activity_identify_product)parent).setSelectedCategory(this);
                break;

            case 2: // select category from identify
                ((Activity_identify_product_Multiple)parent).setSelectedCategory(this);
                break;

            case 3: // select category from identify
                ((Activity_identify_product_number)parent).setSelectedCategory(this);
                break;

            // Unlike the other cases, this passes the ItemCategory itself to the bill screen's
            // product selection model rather than the chip.
            case 4: // select category from bill item
                ((ActivityAddNewBillVersion_All)parent).getModel().getProductSelectionModel().setSelectedCategory(category);
                break;
            case 5:
                ((ActivityShowProduct)parent).setSelectionCategory(this);
                break;


        }

    }
}
