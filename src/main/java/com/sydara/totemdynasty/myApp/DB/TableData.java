/*
 * Holds string constants naming a user-registration database and table with two columns, and a
 * customer table with four columns; the nested class also inherits the _ID and _COUNT names from
 * BaseColumns.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.provider.BaseColumns;

public class TableData {
    public  TableData(){

    }
    public static abstract class TableInfo implements BaseColumns{
        public static final String USER_NAME   = "user_name";
        public static final String USER_PASS = "user_pass";
        public static final String DATABASE_NAME = "user_info";
        public static final String TABLE_NAME = "reg_info";

        public static final String CUSTOMER_TABLE_NAME = "customer";
        public static final String C_GSN = "cgsn";
        public static final String C_NAME = "cname";
        public static final String C_EMAIL  = "cemail";
        public static final String C_ADD = "caddress";




    }
}
