/*
 * Reads and writes activation state in the app's SQLite database. The ACTIVATION table holds the
 * activation dates and duration, and a separate deactivation table logs entries. The constructor
 * opens a writable database at once, so each method uses mDatabase directly, and close releases it
 * through the helper.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class ActivationDAO {
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private DBHelper mDBHelper;

    /**
     * A java.sql.SQLException thrown by open is printed and swallowed, so construction never
     * throws it.
     */
    public ActivationDAO(Context context)
    {
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        }catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close()
    {
        mDBHelper.close();
    }

    /**
     * Joins the last row's date, duration and end date with '#'. A row holding D, 30 and E yields
     * "D#30#E". The table must hold at least one row, because moveToLast positions the cursor
     * there before the reads.
     */
    public String getCurrentUpdateInfo()
    {
        String colums[] = {"ACTIVATION_DATE", "ACTIVATION_DURATION", "ACTIVATION_END_DATE"};
        Cursor cursor = mDatabase.query("ACTIVATION",colums, null, null, null, null, null);
        cursor.moveToLast();
        String res = cursor.getString(0) + "#" + cursor.getInt(1) + "#" + cursor.getString(2);
        cursor.close();
        return res;
    }

    /**
     * With no where clause this rewrites every row in ACTIVATION. On an empty table it changes
     * nothing and adds no row.
     */
    public void updateActivationInfo(String ActDate, int ActDuration, String ActEndDate){
        ContentValues values = new ContentValues();
        values.put("ACTIVATION_DATE",ActDate);
        values.put("ACTIVATION_DURATION",ActDuration);
        values.put("ACTIVATION_END_DATE",ActEndDate);
        mDatabase.update("ACTIVATION",values, null,null);
    }

    /**
     * Appends one log row per call, storing the old, new and parse strings and the time text
     * exactly as passed.
     */
    public void addNewDeactiveEntry(String oldString, String newString, String time, String parseString){
        ContentValues values = new ContentValues();
        values.put(DBHelper.DE_OLD_STRING, oldString);
        values.put(DBHelper.DE_NEW_STRING, newString);
        values.put(DBHelper.DE_TIME, time);
        values.put(DBHelper.DE_PARSE_STRING, parseString);
        mDatabase.insert(DBHelper.DEACTIVE_TABLE_NAME, null,values);
    }
}
