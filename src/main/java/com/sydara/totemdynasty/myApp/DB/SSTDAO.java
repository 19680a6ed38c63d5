/*
 * Declares a database handle and its helper as fields, with no methods.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.database.sqlite.SQLiteDatabase;

public class SSTDAO {

    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;

}
