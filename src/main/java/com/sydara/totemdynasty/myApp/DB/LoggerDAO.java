/*
 * Stores operation log entries in the log table named by DBHelper and reads them back as Log_Model
 * objects through a writable database that the constructor opens. insert writes the time as text
 * from StrProcess.formatTimeSec, and getLogList compares its date bounds against that same text
 * form, so range filtering depends on the two formats matching. Reading parses the text back into
 * a Date with StrProcess.sdfDateTime_Sec.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Log_Model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class LoggerDAO {
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;
    private static String TAG="LOGGER_DAO";

    /**
     * This order fixes the cursor indices used in cursorToLog.
     */
    String[] mColumn = {DBHelper.LOG_ID,
                        DBHelper.LOG_OPERATION_TIME,
                        DBHelper.LOG_OPERATION_INDEX,
                        DBHelper.LOG_OPERATION_DESCRIPTION,
                        DBHelper.LOG_OPERATION_DETAIL
                    };
    String TABLE_NAME = DBHelper.LOG_TABLE_NAME;

    public LoggerDAO(Context context) {
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Index 1 is parsed back into a Date, and a ParseException is thrown when the stored text does
     * not fit sdfDateTime_Sec.
     */
    public Log_Model cursorToLog(Cursor cursor) throws java.text.ParseException {
        return new Log_Model(
                cursor.getLong(0),
                StrProcess.sdfDateTime_Sec.parse(cursor.getString(1)),
                cursor.getInt(2),
                cursor.getString(3),
                cursor.getString(4));
    }

    public long insert(Date time, int index, String description, String detail) {
        // An index of -1 keeps the caller's description; any other index replaces it with
        // OperationList[index] and must lie within that array. For example, index 2 stores
        // OperationList[2] and ignores description.
        String realDescript = index!=-1 ? Log_Model.OperationList[index] : description;
        ContentValues mValues = new ContentValues();
        mValues.put(DBHelper.LOG_OPERATION_TIME,StrProcess.formatTimeSec(time));
        mValues.put(DBHelper.LOG_OPERATION_INDEX,index);
        mValues.put(DBHelper.LOG_OPERATION_DESCRIPTION,realDescript);
        mValues.put(DBHelper.LOG_OPERATION_DETAIL,detail);
        // Returns the new row id, or -1 if the insert fails.
        return mDatabase.insert(TABLE_NAME, null, mValues);
    }


    public ArrayList<Log_Model> getLogList(int index, Date start, Date end){
        ArrayList<Log_Model> result = new ArrayList<Log_Model>();
        String whereClause = "";
        ArrayList<String> whereArgs = new ArrayList<String>();

        // A negative index, or a null start or end, drops that filter; with no filters the query
        // returns every row.
        if (index >=0){
            whereClause+= DBHelper.LOG_OPERATION_INDEX +"   =  ? ";
            whereArgs.add(Integer.toString(index));
        }
        if (start != null) {
            // With index 2 and only start set, the clause becomes the index test AND the time >=
            // test, with args "2" and the formatted start.
            whereClause += (whereClause.isEmpty()? "":" AND ")+" "+DBHelper.LOG_OPERATION_TIME+" >= ? ";
            whereArgs.add(StrProcess.formatTimeSec(start));
        }
        if (end != null) {
            whereClause += (whereClause.isEmpty()? "":" AND ")+" "+DBHelper.LOG_OPERATION_TIME+" <= ? ";
            whereArgs.add(StrProcess.formatTimeSec(end));
        }

        String[] ArrWhereArgs = new String[whereArgs.size()];
        for (int i = 0; i< whereArgs.size() ; i++){
            ArrWhereArgs[i]= whereArgs.get(i);
        }

        // An empty clause and its args are passed as null so the query has no where part.
        Cursor mCursor = mDatabase.query(false,
                TABLE_NAME,
                mColumn,
                whereClause.isEmpty() ? null: whereClause,
                whereArgs.isEmpty() ? null : ArrWhereArgs,
                null ,null,null,null);

        mCursor.moveToFirst();
        while( !mCursor.isAfterLast() ){
            // A row whose time fails to parse is logged and skipped, so the list can be shorter
            // than the cursor.
            try{
                result.add(cursorToLog(mCursor));
            }
            catch(java.text.ParseException e){
                e.printStackTrace();
                Log.e(TAG,"Error when Log Info");
            }
            mCursor.moveToNext();
        }

        mCursor.close();
        return result;
    }

    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }



}
