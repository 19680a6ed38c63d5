/*
 * A selectable button for one customer category, or for all categories when isForALL is true. It
 * shows the category name or "ALL" above a coloured strip. A click passes the button to the parent
 * activity chosen by the source number: 3 goes to Activity_identify_customer, 4 goes to
 * ActivityShowCustomer, and other values do nothing. Only with source 4 does a long press open
 * ActivityCustomerCategoryDetail. The parent must be of the type its source number implies, since
 * the click handler casts it.
 */
package com.sydara.totemdynasty.CustomerViews;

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
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerCategoryDetail;
import com.sydara.totemdynasty.myapplication.customer.ActivityShowCustomer;

/**
 * Shows a customer category as a selectable button.
 */

public class CustomerCategorySelectionButton extends RelativeLayout {

    /**
     * Dereferenced only when isForaLL is false, both in the constructor and in getCode.
     */
    CustomerCategory category;
    LayoutInflater inflater;
    TextView name;
    LinearLayout colorLayout = null;
    boolean isSelected = false;
    boolean isForaLL = true;
    int from = 0;
    Activity parent;

    public boolean isForaLL() {
        return isForaLL;
    }

    public CustomerCategory getCategory() {
        return category;
    }

    public CustomerCategorySelectionButton(Context context, boolean isForALL, CustomerCategory category, Activity parent, int source) {
        super(context);
        this.category = category;

        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        LayoutInflater.from(context).inflate(R.layout.layout_category_selection_button, this, true);
        name = (TextView) findViewById(R.id.category_name);
        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        isForaLL = isForALL;
        if (isForaLL==false) {
            this.name.setText(this.category.getName());
        }
        else {
            name.setText("ALL");
        }
        // The ALL button starts drawn as selected and a category button as unselected.
        setCategorySelectedView(isForaLL);

        from = source;
        this.parent = parent;


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedProcess();
            }
        });
        // On the customer list a long press opens the category detail screen: the ALL button
        // creates a new category (mode 1), a category button edits that category (mode 2).
        if (from == 4) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(getContext(), ActivityCustomerCategoryDetail.class);
                    intent.putExtra("MODE", isForaLL ? 1 : 2);
                    if (!isForaLL) intent.putExtra("CCODE", getCode());
                    getContext().startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     *
     * @return the code of the category
     */
    public String getCode(){
        // The ALL button has no category code, so it returns an empty string instead of reading
        // category.
        if (isForaLL == false) {
            return category.getCode();
        }else {
            return "";
        }
    }

    /**
     * Set the category button selected/unselected view
     * @param selected whether the button is shown as selected
     * @return the given selected flag
     */
    public boolean setCategorySelectedView(boolean selected) {

        // Unselected shows dark green text on an orange strip; selected shows red text on a dark
        // green strip.
        if (selected == false) {
            name.setTextColor(getResources().getColor(R.color.dark_dark_green));
            colorLayout.setBackgroundColor(getResources().getColor(R.color.orange));

        } else {
            name.setTextColor(Color.RED);
            colorLayout.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
        }

        return selected;
    }

    /**
     * Set the category button click process
     */
    public void setSelectedProcess(){
        // Any source other than 3 or 4 does nothing. A parent of the wrong activity type for its
        // source makes the cast throw ClassCastException.
        switch (from){
            case 3:
                ((Activity_identify_customer)parent).setSelectedCategory(this);

                break;
            case 4:
                ((ActivityShowCustomer )parent).setSelectionCategory(this);
                break;

        }
    }

}
