/*
 * Click listener that keeps the price strategy product activity it is given at construction, plus
 * a selected entry layout.
 */
package com.sydara.totemdynasty.myapplication.PriceStrategy.adapter;

import android.view.View;

import com.sydara.totemdynasty.myapplication.PriceStrategy.ActivityPriceStategy_Product;
import com.sydara.totemdynasty.myapplication.PriceStrategy.view.LayoutPriceStrategyEntry;

public class CustomerButtonClickListener implements View.OnClickListener {
    ActivityPriceStategy_Product activity;
    /**
     * Starts out null, and the constructor sets only the activity.
     */
    LayoutPriceStrategyEntry selectedEntry = null;
    public CustomerButtonClickListener(ActivityPriceStategy_Product activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
