/*
 * Screen for editing a product's price strategy entries, with the product code passed as the PCODE
 * extra. onCreate loads the model before building the view because displayInitialValue reads the
 * loaded product and entries; the view then wires its buttons and lists the entries. Customer
 * selection results come back through onActivityResult to whichever entry layout the view marks as
 * current.
 */
package com.sydara.totemdynasty.myapplication.PriceStrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydara.totemdynasty.myapplication.PriceStrategy.adapter.CustomerButtonClickListener;
import com.sydara.totemdynasty.myapplication.R;

public class ActivityPriceStategy_Product extends Activity
{

        PriceModelView view;
        PriceSModel_Product model;
        CustomerButtonClickListener customerButtonClickListener;
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_price_stategy__product);
                getIntent().getStringExtra("PCODE");
                model = new PriceSModel_Product(this);
                model.init();
                view = new PriceModelView(this);
                view.initView();
                customerButtonClickListener  = new CustomerButtonClickListener(this);
                view.displayInitialValue(model);
        }

        public PriceModelView getView()
        {
                return view;
        }

        public PriceSModel_Product getModel()
        {
                return model;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 101 with result code 5 carries the chosen customer's CCode and
                // CName; any other result for 101 tells the current layout that no customer was
                // set.
                if(requestCode == 101) //customer selection
                {
                        if(resultCode == 5) //customer chosen
                        {
                                view.getCurrentSelectedLayout().setCustomerInformation(data.getStringExtra("CCode"),data.getExtras().getString("CName"));
                        }
                        else
                        {
                                view.getCurrentSelectedLayout().noSettingofCustomerInformation();
                        }
                }

        }
}
