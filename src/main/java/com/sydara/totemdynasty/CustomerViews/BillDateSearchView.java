/*
 * Empty custom View that offers only the layout-inflation constructor and adds no drawing or
 * behavior.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BillDateSearchView extends View {



    public BillDateSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
