/*
 * Holds a context, database helper and database handle, and defines no methods.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DODAO {
    private Context mContext;

    private DBHelper mDBHelper;
    private SQLiteDatabase mDatabase;
}
