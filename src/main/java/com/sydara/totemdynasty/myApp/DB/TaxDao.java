/*
 * Reads and writes tax codes in the GST table, where each row holds a code, a rate kept as decimal
 * text and an integer type. The constructor opens a writable database through DBHelper, and every
 * later query and write uses that handle until close is called. Create, update and delete first
 * count the rows with the given code and return -1, -2 or -3 when that count is not what they
 * need. Rows whose sync_time is not later than modify_time are listed for syncing, and
 * updateSyncTime sets a code's sync_time.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

public class TaxDao {

    private Context mContext;
    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;

    public TaxDao(Context context) {
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException sqle) {
            Log.e("GST DAO", "SQLException on Opening Database " + sqle.getMessage());
            sqle.printStackTrace();
        }
    }

    /**
     * The column order gives the indexes cursorToGST reads: code at 0, rate at 1, type at 2.
     */
    private String[] mAllColums = {
            "G_CODE",
            "G_RATE",
            "G_TYPE"
    };

    private TaxCode cursorToGST(Cursor cursor) {
        // The rate is read as text and parsed into a BigDecimal; after updateAllTo0 it reads back
        // as "0.0", which parses to zero.
        return new TaxCode(cursor.getString(0), new BigDecimal(cursor.getString(1)),cursor.getInt(2));
    }

    public ArrayList<TaxCode> getAllSalesTax(){
        ArrayList<TaxCode> result = new ArrayList<TaxCode>();
        // Returns codes of types 1, 0 and 3 in the table's default order; codes of any other type
        // are left out.
        Cursor cursor = mDatabase.query("GST", mAllColums,
                "G_TYPE = ? OR G_TYPE = ? OR G_TYPE = ? ",
                new String[]{"1","0", "3" }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaxCode data = cursorToGST(cursor);
            result.add(data);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }

    public ArrayList<TaxCode> getAllNonGSTs(){
        ArrayList<TaxCode> result = new ArrayList<TaxCode>();
        // Only codes of type 0 are returned.
        Cursor cursor = mDatabase.query("GST", mAllColums, "G_TYPE = ?" , new String[]{"0"}, null, null, null );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaxCode data = cursorToGST(cursor);
            result.add(data);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }

    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * Returns -3 unless exactly one row has the code, so a missing code and a duplicated code both
     * leave the table as it is; otherwise it returns the number of rows deleted.
     */
    public int deleteTax(TaxCode oldCode){
        Cursor  cursor = mDatabase.query("GST", mAllColums, "G_CODE = ?  " ,  new String[]{oldCode.getCode()}  , null, null, null);
        int result = 0;
        if(cursor.getCount()!=1){
            result = -3;
            cursor.close();
        } else {
            cursor.close();
            result = mDatabase.delete(
                    "GST",
                    "G_CODE = ?",
                    new String[]{oldCode.getCode()});
        }
        return result;
    }
    /**
     * Returns -1 if the code already exists; otherwise it inserts the row and returns 1. The rate
     * is stored with BigDecimal.toString so that cursorToGST can parse it back exactly.
     */
    public int createTax(TaxCode newTax){
        int result = 1;
        Cursor cursor = mDatabase.query("GST", mAllColums, "G_CODE = ?  " ,  new String[]{newTax.getCode()}  , null, null, null);

        if(cursor.getCount()!=0){
            result = -1;
            cursor.close();
        } else {
            cursor.close();
            ContentValues initialValues = new ContentValues();
            initialValues.put("G_CODE", newTax.getCode());
            initialValues.put("G_RATE", newTax.getRate().toString());
            initialValues.put("G_TYPE", newTax.getType());

            long insertId = mDatabase.insert("GST", null, initialValues);
        }
        return result;
    }
    /**
     * Sets the rate of every code, of all types, to 0.0.
     */
    public void updateAllTo0(){
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("G_RATE",0.0);
        mDatabase.update("GST",updatedValues, null, null);
    }

    /**
     * Returns -2 unless oldCode matches exactly one row. The new code replaces the old one, so
     * this also renames a tax code, and the count of updated rows is returned.
     */
    public int updateTax(TaxCode newTax, String oldCode){
        int result = 0;
        Cursor cursor = mDatabase.query("GST", mAllColums, "G_CODE = ?  " ,  new String[]{oldCode}  , null, null, null);
        if(cursor.getCount()!=1){
            result = -2;
            cursor.close();
        } else {
            cursor.close();
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("G_CODE", newTax.getCode());
            updatedValues.put("G_RATE", newTax.getRate().toString());
            updatedValues.put("G_TYPE",newTax.getType());
            result =  mDatabase.update("GST",updatedValues, "G_CODE = ? ", new String[]{oldCode} );
        }
        return result;
    }
    public void updateSyncTime(String gstCode, String syn_time){
        String[]  condition = new String[] { gstCode };
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("sync_time", syn_time);
        mDatabase.update("GST", updatedValues, "G_CODE = ?", condition);
    }

    public void deleteEntry(String code){
        String[]  condition = new String[] { code };
        mDatabase.delete("GST", "G_CODE = ?", condition);
    }

    /**
     * Selects rows whose sync_time is at or before modify_time; equal values still count as
     * needing sync, and a row where either value is NULL never matches.
     */
    public ArrayList<TaxCode> getEntriesNeedToSync(){
        ArrayList<TaxCode> result = new ArrayList<TaxCode>();
        Cursor cursor = mDatabase.query("GST", mAllColums, "sync_time <=  modify_time", new String[]{} , null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaxCode taxCode = cursorToGST(cursor);
            result.add(taxCode);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }
}
