/*
 * Hosts the tax code screen: it owns the TaxModel that loads and saves codes, and the TaxView that
 * shows them. Row widgets reach both through getModel and getView.
 */
package com.sydara.totemdynasty.myapplication.TaxCode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.TaxCode.Model.TaxModel;
import com.sydara.totemdynasty.myapplication.TaxCode.View.TaxView;

public class ActivityDisplayGST extends AppCompatActivity {

      TaxModel model;
      TaxView view;

    public ActivityDisplayGST() {
          // The model is built together with the activity, before onCreate, and only keeps this
          // reference until initializeValue reads storage.
          model=new TaxModel(this);
    }


    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("ActivityDisplayGST", "Checkpoint 1: " );
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("ActivityDisplayGST", "Checkpoint 2: " );
        setContentView(R.layout.activity_display_gst);
        Log.e("ActivityDisplayGST", "Checkpoint 3: " );
        view=new TaxView(this);
        Log.e("ActivityDisplayGST", "Checkpoint 4: " );
        // Codes load before any row is built, and initView must run before displayInitialLayouts
        // because it finds the toolbar and the list the rows go into.
        model.initializeValue();
        Log.e("ActivityDisplayGST", "Checkpoint 5: " );
        view.initView();
        Log.e("ActivityDisplayGST", "Checkpoint 6: " );
        view.displayInitialLayouts();

        Log.e("ActivityDisplayGST", "Checkpoint 7: " );
    }

    public TaxModel getModel() {
        return model;
    }

    public TaxView getView() {
        return view;
    }
}
