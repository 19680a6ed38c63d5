/*
 * Deprecated empty activity that only exposes a TAG string.
 */
package com.sydara.totemdynasty.myapplication;

import android.support.v7.app.AppCompatActivity;

@Deprecated
public class ActivityAddCustomer extends AppCompatActivity {
    public static String TAG = "ActivityAddCustomer";
}
