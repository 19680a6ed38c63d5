/*
 * Shows the activity_content_print layout and nothing more; no views are looked up or bound.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.os.Bundle;

public class ContentPrintActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_print);
    }
}
