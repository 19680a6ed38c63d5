/*
 * Reads and updates rows of the FUNCTIONS table, each holding a code, name, description and parse
 * value. Rows become Function objects that also carry a caller-supplied prefix. The constructor
 * opens a writable database, which is kept until close(). Enabling a function writes the value
 * from Function.getParseValue, while disabling writes "00".
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Function;

import java.sql.SQLException;
import java.util.ArrayList;

public class FunctionDAO {
    private Context mContext;

    private DBHelper mDBHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Column order read by getFunctionWithCode and cursorToFunction: code, name, description,
     * parse value.
     */
    private String[] mAllColums = {
        "fcode",
            "fname",
            "fdescription",
            "fparse"
    };

    public FunctionDAO(Context mContext) {
        super();
        this.mContext = mContext;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException e) {
            Log.e("Function DAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * Builds the Function from the first row with this code. At least one row must exist, because
     * the cursor is read without a check and an empty result throws.
     */
    public Function getFunctionWithCode(String code, String prefix){
        String whereCause = "fcode = ?";
        String[] whereClause = {code};
        Cursor cursor = mDatabase.query("FUNCTIONS", mAllColums, whereCause, whereClause, null, null, null);
        cursor.moveToFirst();
        Function function = new Function(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                prefix
        );
        cursor.close();
        return function;
    }

    /**
     * Returns one Function per row in query order, each tagged with the same prefix.
     */
    public ArrayList<Function> getFunctionList(String prefix){
        ArrayList<Function> ret = new ArrayList<>();
        Cursor cursor = mDatabase.query("FUNCTIONS", mAllColums, null, null, null, null, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            ret.add(cursorToFunction(cursor, prefix));
        cursor.close();
        return ret;
    }

    public Function cursorToFunction(Cursor cursor, String prefix){
        return new Function(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                prefix
        );
    }

    /**
     * Updates the parse value of rows matching fCode. When enabling, the value comes from
     * Function.getParseValue with the code and fId; when disabling, it is "00". fId is used only
     * for that computation.
     */
    public void setFunctionEnabled(String fId, String fCode, boolean enable){
        String parse = enable ? Function.getParseValue(fCode,fId) : "00";
        String whereClause = "fcode =  ? ";
        String[] whereClauseArg = {fCode};
        ContentValues cv = new ContentValues();
        cv.put("fparse",parse);
        mDatabase.update("FUNCTIONS",cv, whereClause,whereClauseArg);
    }
    /**
     * Writes "00" to every row, the same value setFunctionEnabled uses to disable a single
     * function.
     */
    public void setAllFunctionDisable(){
        ContentValues cv = new ContentValues();
        cv.put("fparse","00");
        mDatabase.update("FUNCTIONS",cv, null,null);
    }
}
