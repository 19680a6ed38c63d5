/*
 * Shared base for the DAOs. It either opens a writable SQLite database from a Context or borrows
 * one from another DAO, and it exposes transaction calls over that database. DAOs built on one
 * shared database can run their writes inside a single transaction.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;

public class BaseDao<T> {
    protected SQLiteDatabase mDatabase;
    protected DBHelper mDBHelper;
    protected Context mContext;

    protected String[] mAllColums;
    protected String tableName;

    /**
     * If open fails with java.sql.SQLException, the error is logged and printed, and the
     * constructor still returns.
     */
    public BaseDao(Context context) {
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try {
            open();
        } catch (SQLException e) {
            Log.e("BASEDAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Copies references instead of reopening, so both DAOs work on one database object. Closing
     * either one closes the shared helper.
     */
    public BaseDao(BaseDao baseDao) {
        this.mDatabase = baseDao.getmDatabase();
        this.mDBHelper = baseDao.getmDBHelper();
        this.mContext = baseDao.getmContext();
    }

    public BaseDao(SQLiteDatabase mDatabase, DBHelper mDBHelper, Context mContext) {
        this.mDatabase = mDatabase;
        this.mDBHelper = mDBHelper;
        this.mContext = mContext;
    }


    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    public SQLiteDatabase getmDatabase() {
        return mDatabase;
    }

    public DBHelper getmDBHelper() {
        return mDBHelper;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Call this once every write has succeeded, before endTransaction. If endTransaction runs
     * without it, the writes are rolled back.
     */
    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    /**
     * Pair each call with endTransaction, usually in a finally block, so the database is not left
     * inside an open transaction.
     */
    public void startTransaction() {
        mDatabase.beginTransaction();
    }

    public void endTransaction(){
        mDatabase.endTransaction();
    }

}
