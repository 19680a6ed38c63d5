/*
 * Stores and reads deletion records in DELETING_RECORD_TABLE_NAME. Each record is identified by a
 * data type and reference code, and also carries a time, a source and a replacement code. Each
 * instance opens a writable database in its constructor and keeps it until close() releases the
 * helper, so callers must close the instances they create. The static insertModel and deleteEntry
 * helpers wrap that open-use-close cycle for a single call.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.WebData.CDeleteRecordModel;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeleteRecordDAO {
    private SQLiteDatabase mDatabase;
    String TAG = "DeleteRecordDAO";
    private String tableName = "DELETING_RECORD_TABLE_NAME";
    /**
     * Column order used by getAllModel's query; cursorToModel reads the model from indexes 0 to 5
     * of this order.
     */
    String[] mColumn = {
            "ID",
            "data_type",
            "ref_code",
            "deleting_time",
            "DELETING_RECORD_GENERATED_FROM",
            "change_to_code",
    };
    private Context mContext;
    private DBHelper mDBHelper;

    public DeleteRecordDAO(Context context) {
        super();
        this.mContext = context;
        mDBHelper = new DBHelper(context);
        try {
            open();
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Database Access Control Method
     *
     */
    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * Builds a model from the current row: data type from index 1, reference code from 2, deleting
     * time from 3 (parsed with seconds), source from 4 and change-to code from 5, then the row id
     * from 0. If the deleting time fails to parse, null is returned, and getAllModel adds that
     * null to its list as is.
     */
    public CDeleteRecordModel cursorToModel(Cursor cursor) {
        Date nowDateTime = Calendar.getInstance().getTime();
        Date deleteDateTime = Calendar.getInstance().getTime();

        try {
            nowDateTime = StrProcess.sdfDateTime_Sec.parse(cursor.getString(1));
            deleteDateTime = StrProcess.sdfDateTime_Sec.parse(cursor.getString(7));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CDeleteRecordModel cDeleteRecordModel = null;
        try {
           cDeleteRecordModel =  new CDeleteRecordModel(
                    cursor.getInt(1),
                    cursor.getString(2),
                    StrProcess.sdfDateTime_Sec.parse(cursor.getString(3)),
                    cursor.getString(4),
                    cursor.getString(5)
            );
            cDeleteRecordModel.setId(cursor.getLong(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cDeleteRecordModel;
    }

    /**
     * Deletes every row of the table and returns how many rows were removed.
     */
    public int clearAll(){
        return mDatabase.delete("DELETING_RECORD_TABLE_NAME",null,null);
    }

    /**
     * Returns all records in ascending ID order, or only those whose data_type equals
     * dataTypeFilter; -1 means no filter. Example: filter 2 gives the clause 1 == 1 AND data_type
     * = ? with argument "2".
     */
    public ArrayList<CDeleteRecordModel> getAllModel(int dataTypeFilter) {
        ArrayList<CDeleteRecordModel> ret = new ArrayList<>();
        ArrayList<String> queriesList = new ArrayList<>();
        // The always-true base lets the optional condition be appended with AND whether or not a
        // filter is set.
        String queriesString = " 1 == 1";
        if (dataTypeFilter != -1) {
            queriesString += " AND data_type = ? ";
            queriesList.add(dataTypeFilter + "");
        }
        String[] queries = new String[queriesList.size()];
        for (int i = 0; i < queriesList.size(); i++) {
            queries[i] = queriesList.get(i);
        }

        Cursor cursor = mDatabase.query(tableName, mColumn, queriesString, queries, null, null, "ID ASC ");
        Log.i(TAG, "Number of selected: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CDeleteRecordModel model = cursorToModel(cursor);
            ret.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return ret;
    }


    /**
     * Opens a fresh instance, inserts the model, sets its row id and closes again, so the caller
     * need not manage an instance. The id is -1 when SQLite rejects the insert.
     */
    public static void insertModel(Context context, CDeleteRecordModel model){
        DeleteRecordDAO deleteRecordDAO = new DeleteRecordDAO(context);
        long id = deleteRecordDAO.insertModel(model);
        model.setId(id);
        deleteRecordDAO.close();
        deleteRecordDAO = null;
    }


    /**
     * Writes every field except the id, formats the time to seconds, and also sets the new row id
     * on the model.
     */
    private long insertModel(CDeleteRecordModel model) {

        ContentValues values = new ContentValues();
        values.put("data_type", model.getData_type());
        values.put("ref_code", model.getRef_code());
        values.put("deleting_time", StrProcess.formatTimeSec(model.getTime()));
        values.put("DELETING_RECORD_GENERATED_FROM", model.getFrom());
        values.put("change_to_code", model.getChange_to_code());

        long newId = mDatabase.insert(tableName, null, values);
        model.setId(newId);
        return newId;
    }

    /**
     * Removes all rows with this data type and reference code and returns how many were deleted;
     * the result is zero when none match.
     */
    public long deleteEntry(int dataType, String ref_code) {
        String clause = "data_type = ? AND ref_code = ?";
        String[] args = {dataType + "" , ref_code};
        // number of rows deleted
        return mDatabase.delete(tableName, clause, args);
    }


    /**
     * One-shot variant that opens and closes its own instance and discards the deleted-row count.
     */
    public static void deleteEntry(Context context, int dataType, String ref_code){
        DeleteRecordDAO deleteRecordDAO = new DeleteRecordDAO(context);
        deleteRecordDAO.deleteEntry(dataType,ref_code);
        deleteRecordDAO.close();
        deleteRecordDAO = null;
    }

    /**
     * Uses the same match as deleteEntry, taking the type and code from the model; the model's id
     * plays no part.
     */
    public long deleteModel(CDeleteRecordModel recordModel) {
        String clause = "data_type = ? AND ref_code = ?";
        String[] args = {recordModel.getData_type() + "", recordModel.getRef_code()};
        return mDatabase.delete(tableName, clause, args);
    }


}
