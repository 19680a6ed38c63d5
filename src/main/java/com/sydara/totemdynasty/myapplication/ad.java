/*
 * Activity that inflates its layout and an options menu, and also holds string constants naming a
 * "QUO" table and its columns. The constants are public and static, so other code can use them
 * without creating the activity; nothing in the class itself reads them.
 */
package com.sydara.totemdynasty.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class ad extends AppCompatActivity {
    /**
     * Table name; the constants after it are the column names, some stored in upper case and some
     * in camel case, so each must be used exactly as written.
     */
    public static final String QUO_TABLE_NAME = "QUO";
    public static final String QUO_ID = "id";
    public static final String QUO_NO = "QUONo";
    public static final String QUO_DATE = "documentDate";
    public static final String QUO_CUSTOMER_CODE = "CCODE";
    public static final String QUO_PRODUCT_CODE = "PCODE";
    public static final String QUO_UNIT_PRICE = "unitPrice";
    public static final String QUO_VOLUMN = "volumn";
    public static final String QUO_NET_TOTAL = "QUO_NET_TOTAL";
    public static final String QUO_DISCOUNT_VALUE = "QUO_DISCOUNT_VALUE";
    public static final String QUO_DISCOUNT_TYPE = "QUO_DISCOUNT_TYPE";
    public static final String QUO_GROSS_TOTAL = "QUO_GROSS_TOTAL";
    public static final String QUO_CN_AMOUNT = "QUO_CN_AMOUNT";
    public static final String QUO_CN_COUNT = "QUO_CN_COUNT";
    public static final String QUO_TERM_CODE = "QUO_TERM_CODE";
    public static final String QUO_TITLE = "QUO_TITLE";
    public static final String QUO_REMARK = "QUO_REMARK";
    public static final String QUO_STATUS = "STATUS";
    public static final String QUO_CREATED_AT = "CREATED_AT";
    public static final String QUO_PAYMENT_REQ_TIME = "PAYMENT_REQ_TIME";
    public static final String QUO_LAST_PAYMENT_TIME = "LAST_PAYMENT_TIME";
    public static final String QUO_PAYMENT_AMOUNT = "PAID";
    public static final String QUO_DEPOSIT_PAYMENT_VALUE_1 = "DEPOSIT_PAYMENT_VALUE";
    public static final String QUO_ITEM_REMARK = "ITEM_REMARK";
    public static final String QUO_ITEM_COUNT = "QUO_ITEM_COUNT";
    public static final String QUO_GSTCODE = "gstCode";
    public static final String QUO_GST_TOTAL = "QUO_GST_TOTAL";
    public static final String QUO_GST_INCLUSIVE = "QUO_GST_INCLUSIVE";
    /**
     * Only sets the layout, so no view needs binding before the menu is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ad, menu);
        return true;
    }

    /**
     * Selecting the settings item is reported as handled without doing anything else; every other
     * item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
