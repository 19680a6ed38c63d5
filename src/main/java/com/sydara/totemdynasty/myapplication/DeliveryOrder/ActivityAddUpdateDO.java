/*
 * Screen that only inflates the activity_add_update_do layout, with no behaviour of its own.
 */
package com.sydara.totemdynasty.myapplication.DeliveryOrder;

import android.app.Activity;
import android.os.Bundle;

import com.sydara.totemdynasty.myapplication.R;

public class ActivityAddUpdateDO extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_do);
    }
}
