/*
 * Reads the DIALOG table into NotificationDialog objects, and updates or looks up a dialog's
 * status by its code. The constructor opens a writable database that stays in use until close().
 * Every query closes its cursor before returning, and full rows are read in mAllColums order
 * through cursorToDialog.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.NotificationDialog;

import java.sql.SQLException;
import java.util.ArrayList;

public class DialogDAO {
    private Context mContext;

    private DBHelper mDBHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Column order cursorToDialog depends on: code at 0, type at 1, name at 2, status at 3,
     * creation time at 4.
     */
    private String[] mAllColums = {
            "DIALOG_CODE",
            "DIALOG_TYPE",
            "DIALOG_NAME",
            "DIALOG_STATUS",
            "DIALOG_CTEATED_AT"

    };

    public DialogDAO(Context mContext) {
        this.mContext = mContext;
        this.mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException e) {
            Log.e("GST DAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
    }


    private NotificationDialog cursorToDialog(Cursor cursor) {
        NotificationDialog dialog = new NotificationDialog(
                cursor.getString(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getInt(3),
                cursor.getString(4)
        );
        return dialog;
    }

    /**
     * Returns every dialog row. The query has no ORDER BY, so the order is whatever SQLite
     * returns, and an empty table gives an empty list.
     */
    public ArrayList<NotificationDialog> getAllDialog() {
        ArrayList<NotificationDialog> dialogs = new ArrayList<>();
        Cursor cursor = mDatabase.query("DIALOG", mAllColums, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NotificationDialog dialog = cursorToDialog(cursor);
            dialogs.add(dialog);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return dialogs;
    }

    /**
     * Sets the status on every row with this code; no row changes if the code is absent.
     */
    public void updateDialogStatus(String dialog_code,int dialog_status){

        ContentValues cv = new ContentValues();
        String[] whereClauses = {String.valueOf(dialog_code)};
        ContentValues value = new ContentValues();

        value.put("DIALOG_STATUS",dialog_status);

        mDatabase.update("DIALOG",value,  "DIALOG_CODE = ?", whereClauses);
    }


    /**
     * Returns the last row that matches the code, because the loop overwrites the result for each
     * match. Returns null when no row matches.
     */
    public NotificationDialog getDialogbyCode(String dialog_code) {


        String[] whereClauses = {String.valueOf(dialog_code)};

        Cursor cursor = mDatabase.query("DIALOG", mAllColums, "DIALOG_CODE = ?", whereClauses, null, null, null);

        cursor.moveToFirst();
        NotificationDialog customer = null;
        while (!cursor.isAfterLast()) {

            customer = cursorToDialog(cursor);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return customer;
    }

    /**
     * Returns the stored status for the code, taking the last row if several match. When no row
     * exists the result stays -1 and is replaced by 3; a stored value of -1 is likewise returned
     * as 3.
     */
    public int getStatusforDialog(String dialog_code){

        String[] whereClauses = {String.valueOf(dialog_code)};

        Cursor cursor = mDatabase.query("DIALOG", new String[]{"DIALOG_STATUS"}, "DIALOG_CODE = ?", whereClauses, null, null, null);

        cursor.moveToFirst();
        int dialog_status = -1;
        while (!cursor.isAfterLast()) {

            dialog_status = cursor.getInt(0);

            cursor.moveToNext();
        }

        // no stored status for this dialog
        if(dialog_status == -1){
            dialog_status = 3;
        }
        // make sure to close the cursor
        cursor.close();
        return dialog_status;
    }


    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }
}
