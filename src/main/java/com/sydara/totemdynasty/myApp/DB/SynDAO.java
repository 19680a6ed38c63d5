/*
 * Stores pending sync records in SYN_ACTIVITY_TABLE_NAME and turns its rows into OneDSyncModel
 * objects. Records are added through insertModel, which writes the generated row id back into the
 * model. getAllSynModel reads them back in id order, optionally filtered by status and action
 * index. updateSynModel either records a new status and sync time or, for status 1, copies the row
 * into SYN_ACTIVITY_TABLE_NAME_BACKUP and deletes it. Both time columns are kept as text written
 * by StrProcess.formatTimeSec and parsed with StrProcess.sdfDateTime_Sec, and the database handle
 * mDatabase comes from BaseDao.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SynDAO  extends BaseDao{
    String TAG = "SynDao";
    private  String tableName = "SYN_ACTIVITY_TABLE_NAME";
    /**
     * The column order fixes the indexes cursorToModel reads: 0 is SYN_ID, 1 the generated time, 2
     * to 6 status through JSON, and 7 the sync time, so reordering one means reordering the other.
     */
    String[] mColumn= {
            "SYN_ID",
            "SYN_GENERATED_TIME",
            "SYN_STATUS",
            "SYN_ACTION_INDEX",
            "SYN_CODE_REF",
            "SYN_RESTFUL_ACTION_INDEX",
            "SYN_JSON_STRING",
            "SYN_SYN_TIME",
    };

    public SynDAO(Context mContext) {
         super(mContext);
    }
    /**
     * Builds the DAO from an existing BaseDao rather than a Context; the static insertModel
     * overload that takes a BaseDao uses this and does not call close on it.
     */
    public SynDAO(BaseDao mDao) {
        super(mDao);
    }
    public OneDSyncModel cursorToModel(Cursor cursor) {
        // Both dates default to the current time, so a row whose time text fails to parse still
        // yields a model. If the first parse fails, the second is skipped, and the sync time also
        // keeps the current time.
        Date genTime = Calendar.getInstance().getTime();
        Date syTime = Calendar.getInstance().getTime();
        try {
            genTime = StrProcess.sdfDateTime_Sec.parse(cursor.getString(1));
            syTime = StrProcess.sdfDateTime_Sec.parse(cursor.getString(7));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        OneDSyncModel mOneDSyncModel  = new OneDSyncModel(
                cursor.getLong(0), //id
                genTime, //genTime
                cursor.getInt(2), //status
                cursor.getInt(3), //actionIndex
                cursor.getString(4), //codeRef
                cursor.getInt(5), // restfulActionIndex
                cursor.getString(6), //jsonString
                syTime //synTime
        );
        return mOneDSyncModel;
    }
    /**
     * Deletes every row of the main sync table; the backup table is left untouched.
     */
    public  int clearAll(){
        return mDatabase.delete(tableName,null,null);
    }
    /**
     * Passing -1 for status or actionIndex drops that filter. For example, status 0 with
     * actionIndex -1 gives the selection " 1 == 1 AND SYN_STATUS = ? " with the single argument
     * "0". The always-true base lets each filter be appended with AND.
     */
    public ArrayList<OneDSyncModel> getAllSynModel(int status, int actionIndex){
        ArrayList<OneDSyncModel> result = new ArrayList<>();
        String selection = " 1 == 1";
        ArrayList<String> selectionArgs = new ArrayList<String>();

        if(status!=-1)  {
            selection +=  " AND SYN_STATUS = ? ";
            selectionArgs.add(""+status);
        }
        if(actionIndex!=-1){
            selection += " AND SYN_ACTION_INDEX = ? ";
            selectionArgs.add(""+actionIndex);
        }
        String[] selectionArgsArr = new String[selectionArgs.size()];
        for(int i = 0 ; i<selectionArgs.size();i++){
            selectionArgsArr[i] = selectionArgs.get(i);
        }

        Cursor cursor = mDatabase.query(tableName, mColumn, selection, selectionArgsArr, null, null, "SYN_ID ASC " );
        Log.i(TAG, "Number of selected: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OneDSyncModel data = cursorToModel(cursor);
            result.add(data);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return result;
    }

    /**
     * Opens a DAO of its own for this one insert and closes it afterwards; the model's id becomes
     * the new row id, or -1 if SQLite rejects the insert.
     */
    public static void insertModel(Context mContext, OneDSyncModel newModel){
        SynDAO synDAO = new SynDAO(mContext);
        long id = synDAO.insertModel(newModel);
        newModel.setId(id);
        synDAO.close();
    }

    public static void insertModel(BaseDao mDao, OneDSyncModel newModel){
        SynDAO synDAO = new SynDAO(mDao);
        long id = synDAO.insertModel(newModel);
        newModel.setId(id);
    }
    /**
     * Writes both dates as formatted text and sets the new row id on the model, so callers can
     * take the id from either the return value or the model.
     */
    public long insertModel(OneDSyncModel newModel){
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYN_GENERATED_TIME", StrProcess.formatTimeSec(newModel.getGenerateTime()));
        initialValues.put("SYN_STATUS", newModel.getStatus());
        initialValues.put("SYN_ACTION_INDEX", newModel.getActionIndex());
        initialValues.put("SYN_CODE_REF", newModel.getCodeRef());
        initialValues.put("SYN_RESTFUL_ACTION_INDEX", newModel.getRestfulActionIndex());
        initialValues.put("SYN_JSON_STRING", newModel.getJsonString());
        initialValues.put("SYN_SYN_TIME", StrProcess.formatTimeSec(newModel.getSynTime()));

        long newID = mDatabase.insert(tableName, null, initialValues);
        newModel.setId(newID);
        return  newID;
    }

    public  long  updateSynModel(long id, int status, Date synDate){

        long result =    -1;
        // status 1: copy the record into the backup table, then remove it
        if(status==1)  {
            // The row is read first so it can be copied before it is deleted; the copy keeps the
            // old id in SYN_ID_ORI and forces status 1. If no row has that id, nothing is copied
            // and the delete returns 0.
            Cursor cursor = mDatabase.query(tableName, mColumn,  "SYN_ID = ? ",
                    new String[]{String.valueOf(id)}, null, null,null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                OneDSyncModel foundModel = cursorToModel(cursor);
                ContentValues initialValues = new ContentValues();
                initialValues.put("SYN_GENERATED_TIME", StrProcess.formatTimeSec(foundModel.getGenerateTime()));
                initialValues.put("SYN_STATUS", 1);
                initialValues.put("SYN_ACTION_INDEX", foundModel.getActionIndex());
                initialValues.put("SYN_CODE_REF", foundModel.getCodeRef());
                initialValues.put("SYN_RESTFUL_ACTION_INDEX", foundModel.getRestfulActionIndex());
                initialValues.put("SYN_JSON_STRING", foundModel.getJsonString());
                initialValues.put("SYN_SYN_TIME", StrProcess.formatTimeSec(foundModel.getSynTime()));
                initialValues.put("SYN_ID_ORI", id);
                long rowIndex = mDatabase.insert( "SYN_ACTIVITY_TABLE_NAME_BACKUP", null, initialValues);
                foundModel.setId(rowIndex);
            }
            cursor.close();
            // For status 1 the result is the number of rows deleted from the main table, not the
            // id of the backup row.
            result = mDatabase.delete(
                    tableName,
                    "SYN_ID = ? ",
                    new String[]{String.valueOf(id)});

        } else {
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("SYN_STATUS", status);
            updatedValues.put("SYN_SYN_TIME", StrProcess.formatTimeSec(synDate) );
            // Any other status only updates the status and sync time, returning the number of rows
            // changed, which is 0 when the id is unknown.
            result =  mDatabase.update(tableName,updatedValues, "SYN_ID = ? " , new String[] { Long.toString(id) } );
        }
        return result;
    }

    /**
     * Replaces every occurrence of synID_old inside SYN_JSON_STRING, across all rows, with SQLite
     * replace. It matches substrings, so replacing "A1" with "B2" also turns "A12" into "B22".
     */
    public void updateEntryssID(String synID_old, String synID_new){
        String strSQL = "UPDATE "+ tableName
                +" SET SYN_JSON_STRING = replace( SYN_JSON_STRING, ?, ? ) ;";
        mDatabase.execSQL(strSQL, new Object[]{synID_old, synID_new});
        ContentValues updatedValues = new ContentValues();
    }
}
