/*
 * Shows the system reset layout and does nothing beyond setting that content view.
 */
package com.sydara.totemdynasty.myapplication.SystemReset;

import android.app.Activity;
import android.os.Bundle;

import com.sydara.totemdynasty.myapplication.R;

public class ActivitySystemReset extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_reset);
    }
}
