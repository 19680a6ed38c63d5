/*
 * Manages payment terms in the TERMS table and the other tables that refer to a term code. The
 * constructor opens a writable database through DBHelper, and later calls share that handle until
 * close. Terms are created with create, modify and sync times supplied by the caller. updateTerms
 * refreshes modify_time, and modify_time together with sync_time decides what getEntriesNeedToSync
 * lists. Before renaming or deleting a term, callers can count its references in bills, credit
 * documents and customers, then point those references at another code with
 * changeTermofDocumentAndCustomer.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Terms;

import java.sql.SQLException;
import java.util.ArrayList;

public class TermDAO {

    private Context mContext;
    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;

    public TermDAO(Context context) {
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException sqle) {
            Log.e("TERM DAO", "SQLException on Opening Database " + sqle.getMessage());
            sqle.printStackTrace();
        }

    }

    /**
     * cursorToTerm reads only indexes 0 to 5; the three time columns at 6 to 8 are selected but
     * not turned into fields.
     */
    private String[] mAllColums = {
            "TERM_CODE",
            "TERM_DESCRIPTION",
            "TERM_TYPE",
            "TERM_DAY",
            "TERM_DAYS",
            "TERM_REQUIRE_ADJUSTMENTM",
            "create_time", //6
            "modify_time", //7
            "sync_time"    //8
    };

    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * The adjustment flag is stored as 1 or 0 and read back as an int, matching what createTerms
     * and updateTerms write.
     */
    private Terms cursorToTerm(Cursor cursor) {
        Terms result =
                    new Terms(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5)
                    );

            Log.i("Term Dao", "IS Null? " + (result==null));
            return  result;
    }

    public ArrayList<Terms> getAllTerms(){
        ArrayList<Terms> result = new ArrayList<Terms>();
        Cursor cursor = mDatabase.query("TERMS", mAllColums, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.add(cursorToTerm(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }
    /**
     * If no row matches, reading the empty cursor throws, the exception is printed and null is
     * returned; if the code appears in more than one row, only the first row is used.
     */
    public Terms getTermsByCode(String code){
        Terms data = null;
        Cursor cursor = null;
        try{
            cursor = mDatabase.query(
                    "TERMS",
                    mAllColums, "TERM_CODE = ? " ,
                    new String[]{String.valueOf(code)}, null, null, null);

            cursor.moveToFirst();
            data = cursorToTerm(cursor);
            cursor.close();
            Log.i("TermDao", "Getting Term : " + code + " which  is null? :" + (data == null));
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * True when at least one TERMS row has the code; only the description column is fetched, since
     * only the row's presence matters.
     */
    public boolean getCodeExisted(String termCode){
        Cursor cursor = mDatabase.query("TERMS", new String[]{"TERM_DESCRIPTION"}, "TERM_CODE = ? ", new String[]{String.valueOf(termCode)}, null, null, null);
        cursor.moveToFirst();
        boolean result = !cursor.isAfterLast();
        cursor.close();
        return result;
    }

    /**
     * The description comes before the code here, unlike the column order read back; the boolean
     * is stored as 1 or 0, and all three time strings are taken as given.
     */
    public void createTerms(String desc, String code, int paymentType, int dayOfCredit, int creditDays, boolean requireAdjustment
                    ,String cTime, String mTime, String sTime
                    ){
        ContentValues initialValues = new ContentValues();
        initialValues.put("TERM_DESCRIPTION", desc);
        initialValues.put("TERM_CODE", code);
        initialValues.put("TERM_TYPE", paymentType);
        initialValues.put("TERM_DAY", dayOfCredit);
        initialValues.put("TERM_DAYS", creditDays);
        initialValues.put("TERM_REQUIRE_ADJUSTMENTM",  requireAdjustment?1:0);
        initialValues.put("create_time", cTime);
        initialValues.put("modify_time", mTime);
        initialValues.put("sync_time", sTime);

        long insertId = mDatabase.insert("TERMS", null, initialValues);
    }
    /**
     * The code selects the row and is not changed, and create_time and sync_time are left alone.
     * Setting modify_time lets getEntriesNeedToSync list the row while sync_time is not later.
     */
    public void updateTerms(String desc, String code, int paymentType, int dayOfCredit, int creditDays, boolean requireAdjustment, String modifyTime){
        ContentValues updateValues =  new ContentValues();
        String[]  condition = new String[] { String.valueOf(code) };
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("TERM_DESCRIPTION", desc);
        updatedValues.put("TERM_TYPE", paymentType);
        updatedValues.put("TERM_DAY", dayOfCredit);
        updatedValues.put("TERM_DAYS", creditDays);
        updatedValues.put("TERM_REQUIRE_ADJUSTMENTM", requireAdjustment?1:0);
        updatedValues.put("modify_time", modifyTime);
        mDatabase.update("TERMS",updatedValues, "TERM_CODE = ?", condition);
    }
    public void deleteTerm(String code){
        mDatabase.delete("TERMS", "TERM_CODE = ?", new String[]{String.valueOf(code)});

    }
    /**
     * Counts the rows that use the code in five tables, in fixed slots: 0 BILL, 1 BILL_BACKUP, 2
     * CREDIT_NAME, 3 CREDIT_NAME_BACKUP and 4 the customer default term. A term with all five
     * counts at 0 has no references in these tables.
     */
    public int[] getNumberOfTermofDocumentAndCustomer(String termCode){
        int[] returnedArr = new int[5];

        Cursor result;
        String[] condition = new String[]{String.valueOf(termCode)};
        //Bill
        result = mDatabase.query("BILL",
                new String[]{"BILL_TERM_CODE"}, "BILL_TERM_CODE = ? ", condition, null, null, null);
        returnedArr[0] = result.getCount();
        result.close();
        //BILL_BACKUP
        result = mDatabase.query("BILL_BACKUP",
                new String[]{"BILL_TERM_CODE"}, "BILL_TERM_CODE = ? ", condition, null, null, null);
        returnedArr[1] = result.getCount();
        result.close();
        //CREDIT_NOTE
        result = mDatabase.query("CREDIT_NAME",
                new String[]{"CN_TERM_CODE"}, "CN_TERM_CODE = ? ", condition, null, null, null);
        returnedArr[2] = result.getCount();
        result.close();
        //CREDIT_NOTE_BACKUP
        result = mDatabase.query("CREDIT_NAME_BACKUP",
                new String[]{"CN_TERM_CODE"}, "CN_TERM_CODE = ? ", condition, null, null, null);
        returnedArr[3] = result.getCount();
        result.close();
        //Customer Table,
        result = mDatabase.query("customer",
                new String[]{"C_DEFAULT_TERM_CODE"}, "C_DEFAULT_TERM_CODE = ? ", condition, null, null, null);
        returnedArr[4] = result.getCount();
        result.close();

        return returnedArr;
    }


    /**
     * Points every reference to orignCode at NewCode in the same five tables and slot order as
     * getNumberOfTermofDocumentAndCustomer, returning the rows changed per table. The TERMS row
     * itself is not renamed here.
     */
    public int[] changeTermofDocumentAndCustomer(String orignCode, String NewCode) {
        int[] returnValue = new int[5];
        String [] condition = new String[] { orignCode };

        //Invoice
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("BILL_TERM_CODE", NewCode);
        returnValue[0] = mDatabase.update("BILL", updatedValues, "BILL_TERM_CODE = ?" , condition);

        //INVOICE_BACKUP
        updatedValues = new ContentValues();
        updatedValues.put("BILL_TERM_CODE", NewCode);
        returnValue[1] = mDatabase.update("BILL_BACKUP", updatedValues, "BILL_TERM_CODE = ?" , condition);

        //CreditNote_TERM
        updatedValues = new ContentValues();
        updatedValues.put("CN_TERM_CODE", NewCode);
        returnValue[2] = mDatabase.update("CREDIT_NAME", updatedValues, "CN_TERM_CODE = ?" , condition);

        //CreditNote_BACKUP
        updatedValues = new ContentValues();
        updatedValues.put("CN_TERM_CODE", NewCode);
        returnValue[3] = mDatabase.update("CREDIT_NAME_BACKUP", updatedValues, "CN_TERM_CODE = ?" , condition);

        //Customer Table,
        updatedValues = new ContentValues();
        updatedValues.put("C_DEFAULT_TERM_CODE", NewCode);
        returnValue[4] = mDatabase.update("customer", updatedValues, "C_DEFAULT_TERM_CODE = ?" , condition);

        return returnValue;
    }

    /**
     * Sets sync_time for one term. If it is set equal to modify_time, the row still matches
     * getEntriesNeedToSync, because that test uses <=.
     */
    public void updateSyncTime(String prdCode, String syn_time){
        String []  condition = new String[] { prdCode };
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("sync_time", syn_time);
        mDatabase.update("TERMS", updatedValues, "TERM_CODE = ?", condition);
    }
    /**
     * Lists rows whose sync_time is at or before modify_time, compared as stored; a NULL in either
     * column keeps the row out.
     */
    public ArrayList<Terms> getEntriesNeedToSync(){
        ArrayList<Terms> result = new ArrayList<Terms>();
        Cursor cursor = mDatabase.query("TERMS", mAllColums, "sync_time <=  modify_time", new String[]{} , null, null, null );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Terms data = cursorToTerm(cursor);
            result.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }
    /**
     * Deletes by code without checking the references counted by
     * getNumberOfTermofDocumentAndCustomer.
     */
    public void deleteEntry(String termCode){
        mDatabase.delete("TERMS", "TERM_CODE = ?", new String[]{termCode});
    }


}
