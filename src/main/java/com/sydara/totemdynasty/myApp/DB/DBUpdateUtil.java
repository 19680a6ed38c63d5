/*
 * Migrates the app's SQLite schema forward one version at a time, with one public method per step
 * that takes the open SQLiteDatabase. Each step adds tables or columns with ALTER TABLE or CREATE
 * TABLE and then backfills the new columns from existing rows or from DBUtil helpers. Several
 * steps read columns that earlier steps created, so each step assumes the schema of the version it
 * starts from. A few steps call other steps: updateVersion12to13 repeats 10to11 and 11to12, and
 * updateVersion78to79 re-runs 70to71 through 75to76 when their tables or columns are missing. The
 * stored Context is read only where the app's version code must be written into the system table.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Keeps no database state between calls; every step works only on the database passed in, so one
 * instance can run any number of steps in sequence.
 */
public class DBUpdateUtil {
    /**
     * Log tag used by the later steps, for example the product sequence reassignment and the tax
     * rate reset.
     */
    public static String TAG = "DBUpdateUtil";
    /**
     * Read only by updateVersion92to93 and updateVersion93to94, which load the version code string
     * resource through it.
     */
    Context ctx;

    /**
     * The context is only stored here; a null context causes a failure only when a step that reads
     * the version code resource runs.
     */
    public DBUpdateUtil(Context context) {
        this.ctx = context;
    }

    /**
     * Keeps four values from the system table, drops and recreates the table from DBStatement,
     * re-seeds its defaults, then writes the four kept values back.
     */
    public  void updateVersion2To3(SQLiteDatabase dbObj){
        // The values must be read before the DROP below, because the table and its data are gone
        // once it runs.
        Cursor cr = dbObj.query("system", new String[]{"uuid", "PARSE", "pw", "default_customer_code"},
                null, null, null, null, null);
        // If the system table holds several rows, only the last row's values survive. If it is
        // empty, moveToLast returns false and the getString calls below throw.
        cr.moveToLast();
        String uuid = cr.getString(0);
        String parse = cr.getString(1);
        String pw = cr.getString(2);
        String default_customer_code = cr.getString(3);

        // Recreate system table and restore the kept values
        dbObj.execSQL("DROP TABLE IF EXISTS system");
        // The table is recreated with the current create statement, so it gets every column that
        // statement defines, not only the four restored here.
        dbObj.execSQL(DBStatement.SQL_CREATE_TABLE_SYSTEM);
        // The update further down has no where clause, so it overwrites the four columns in
        // whatever rows this initialisation leaves in the new table.
        DBUtil.initialSystemValue(dbObj);
        ContentValues ctv = new ContentValues();
        ctv.put("PARSE", parse);
        ctv.put("uuid", uuid);
        ctv.put("pw", pw);
        ctv.put("default_customer_code", default_customer_code);

        // A null where clause applies the kept values to every row of the rebuilt system table.
        dbObj.update("system", ctv, null, null);
        Log.d("DBHelper", "Upgrade Carried out : 2-3");
        // Closing the cursor after the drop is harmless because the four values were already
        // copied into local strings.
        cr.close();
    }

    /**
     * Adds the credit note table, per-product pstock, several system flags, payment tracking
     * columns on BILL and a customer credit column, then recomputes payment prices.
     */
    public void updateVersion5To6(SQLiteDatabase db) {
        // Created with IF NOT EXISTS, so this statement does nothing if CREDIT_NAME already
        // exists. Its PAY_TYPE column is the reason some later steps skip adding PAY_TYPE.
        db.execSQL("CREATE TABLE IF NOT EXISTS CREDIT_NAME (My_CN_ID INTEGER PRIMARY KEY AUTOINCREMENT, CN_No TEXT NOT NULL, My_Company_Number INTEGER NOT NULL, CN_Customer_Code TEXT," +
               "CN_Date TEXT NOT NULL, CN_Reason TEXT NOT NULL, CN_Invoice_No TEXT NOT NULL, CN_LineCounter INTEGER NOT NULL, pcode TEXT NOT NULL, CN_QTY REAL NOT NULL " +
               ", CN_UNIT_PRICE REAL NOT NULL, CN_TAX_TYPE TEXT NOT NULL, CN_Remark TEXT DEFAULT '' ,CN_Stock_Dec TEXT DEFAULT 'true' , PAYMENT_REQ_TIME TEXT " +
               ", STATUS TEXT DEFAULT '0' , PAID TEXT , PAY_TYPE INTEGER NOT NULL DEFAULT 0 );");
        // SQLite requires a non-null default when a column is added to a table that has rows; the
        // default 0 is then replaced with storage by the next statement.
        db.execSQL("ALTER TABLE "+ "product" + " ADD COLUMN pstock REAL DEFAULT 0; ");
        // Each product's pstock starts equal to its existing storage value, so stock levels carry
        // over into the new column.
        db.execSQL("UPDATE "+ "product" + " SET pstock = storage; ");
        Log.d("DB Helper, ", "Update 5 to 6 executed");
        // The existing system rows take the column default, so the bill title starts as 'TAX
        // INVOICE' for current installs.
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN DEFAULT_BILL_TITLE TEXT DEFAULT 'TAX INVOICE'; ");
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN REQ_PAS_CLEAR_STOCK TEXT DEFAULT 'true'; ");
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN ENABLE_MODIFY_BILL_NO TEXT DEFAULT 'true'; ");
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN ENABLE_MODIFY_BILL_DATE TEXT DEFAULT 'true'; ");

        // Modify Bill Table
        // Initial column
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN PAYMENT_REQ_TIME TEXT ; ");
        // Existing bills get the payment request time from their own date, so a bill dated D reads
        // as requested on D.
        db.execSQL("UPDATE "+ "BILL" + " SET PAYMENT_REQ_TIME = date; ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN LAST_PAYMENT_TIME TEXT ; ");
        // The last payment time is seeded the same way, from each bill's date.
        db.execSQL("UPDATE "+ "BILL" + " SET LAST_PAYMENT_TIME = date; ");
        // Status is stored as text and defaults to 0; updateVersion7To8 later rewrites it to "0"
        // on every bill.
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN STATUS TEXT  DEFAULT 0;  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN DEPOSIT_PAYMENT_VALUE TEXT  DEFAULT 0;  ");
        // An ALTER TABLE that adds a NOT NULL column needs a non-null DEFAULT, which is why every
        // NOT NULL column added in these steps carries one.
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN PAID TEXT NOT NULL  DEFAULT 0;  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_TITLE TEXT NOT NULL  DEFAULT 'TAX INVOICE';  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN ITEM_REMARK TEXT NOT NULL  DEFAULT '';  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_REMARK TEXT NOT NULL  DEFAULT '';  ");

        // Runs after all new BILL columns exist, so the helper can read and write them.
        DBUtil.updatePaymentPrice(db);
        // New customer credit starts at 0 for every existing customer.
        db.execSQL("ALTER TABLE "+ "customer" + " ADD COLUMN ccredit REAL DEFAULT 0 ;  ");
    }

    /**
     * Rebuilds CREDIT_NAME by copying every row into a freshly created table with the same
     * columns, then swapping the new table into the old name.
     */
    public void updateVersion6To7(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TEMP_CREDIT_NAME (My_CN_ID INTEGER PRIMARY KEY AUTOINCREMENT, CN_No TEXT NOT NULL, My_Company_Number INTEGER NOT NULL, CN_Customer_Code TEXT," +
                "CN_Date TEXT NOT NULL, CN_Reason TEXT NOT NULL, CN_Invoice_No TEXT NOT NULL, CN_LineCounter INTEGER NOT NULL, pcode TEXT NOT NULL, CN_QTY REAL NOT NULL " +
                ", CN_UNIT_PRICE REAL NOT NULL, CN_TAX_TYPE TEXT NOT NULL, CN_Remark TEXT DEFAULT '' ,CN_Stock_Dec TEXT DEFAULT 'true' , PAYMENT_REQ_TIME TEXT " +
                ", STATUS TEXT DEFAULT '0' , PAID TEXT,  PAY_TYPE INTEGER NOT NULL DEFAULT 0);");
        // The INSERT has no column list, so SQLite maps the selected columns by position. The
        // select list must stay in the same order as the TEMP_CREDIT_NAME definition above, or
        // values land in the wrong columns.
        db.execSQL("INSERT INTO TEMP_CREDIT_NAME SELECT My_CN_ID , CN_No , My_Company_Number , CN_Customer_Code , CN_Date , CN_Reason , CN_Invoice_No , CN_LineCounter , pcode , CN_QTY , CN_UNIT_PRICE , CN_TAX_TYPE , CN_Remark , CN_Stock_Dec , PAYMENT_REQ_TIME , STATUS , PAID , PAY_TYPE "+"  "+
                "FROM CREDIT_NAME ; ");
        // The old table must be dropped before the rename, because the rename fails while a table
        // named CREDIT_NAME still exists.
        db.execSQL("DROP TABLE CREDIT_NAME ; ");
        // After the rename the table carries the new definition and keeps the My_CN_ID values
        // copied from the old rows.
        db.execSQL("ALTER TABLE TEMP_CREDIT_NAME RENAME TO CREDIT_NAME ; ");
    }

    /**
     * Adds a default storage location to system, fills it with the external storage path when
     * storage is mounted, and resets every bill's status to "0".
     */
    public void updateVersion7To8(SQLiteDatabase db) {

        // Add a column to system table for the default storage location
        db.execSQL("ALTER TABLE system ADD COLUMN DEFAULT_STORAGE_LOCATION TEXT DEFAULT '' ;  ");

        // Store current Default Storage to system table
        String currentStorageLocation = "";
        //Check if External storage is available
        String mediaStatus = Environment.getExternalStorageState();
        // When storage is not mounted (removed, shared or read-only), the location stays as the
        // empty string.
        if (Environment.MEDIA_MOUNTED.equals(mediaStatus)) {
            // The absolute path of the external storage root is captured now and stored, so later
            // changes to the mount point are not reflected in the stored value.
            currentStorageLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        ContentValues cv = new ContentValues();
        cv.put("DEFAULT_STORAGE_LOCATION", currentStorageLocation);
        // A null where clause writes the path into every system row.
        db.update("system", cv, null, null);

        // Set Bill Status of all bills to 0
        ContentValues cv2 = new ContentValues();
        cv2.put("STATUS", "0");
        // Every bill, whatever its previous status, ends with STATUS "0" after this step.
        db.update("BILL", cv2, null, null);
    }

    /**
     * Adds four invoice total columns to BILL, all starting at 0, then has DBUtil recompute them
     * and logs how long the recompute took.
     */
    public void updateVersion8to9(SQLiteDatabase db) {
        //Start To Update database  8 to db 9
        Log.d("DB Update", "To Version 9");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_GROSS_TOTAL REAL NOT NULL DEFAULT 0 ;  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_GST_TOTAL REAL NOT NULL DEFAULT 0 ;  ");
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_NET_TOTAL REAL NOT NULL DEFAULT 0 ;  ");
        // The item count is an integer column; the three totals above are REAL.
        db.execSQL("ALTER TABLE "+ "BILL" + " ADD COLUMN BILL_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ;  ");

        long before = Calendar.getInstance().getTimeInMillis();
        // Runs only after all four columns exist, because the recompute fills them.
        DBUtil.updateInvoiceVallues(db);
        long after = Calendar.getInstance().getTimeInMillis();
        // The logged time cost is the difference of the two timestamps in milliseconds, for
        // example 1500 when the recompute takes a second and a half.
        Log.d("Data","End Updating DataBase 8 to 9\n"+"Total Time Cost:"+(after-before));
    }

    /**
     * Adds the training mode flag, the credit note PAY_TYPE column and the PAYMENT table, then
     * recomputes invoice values. The three variants below differ only in skipping the PAY_TYPE
     * column, the recompute, or both.
     */
    public void updateVersion9to10(SQLiteDatabase db) {
        //Start To Update database  9 to db 10
        Log.d("DB Update", "To Version 10");
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN TRAINING_MODE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Adding a column that already exists makes execSQL throw SQLiteException. A CREDIT_NAME
        // built by updateVersion5To6 or updateVersion6To7 already has PAY_TYPE, and the NoCNChange
        // variants leave out this statement.
        db.execSQL("ALTER TABLE "+ "CREDIT_NAME" + " ADD COLUMN PAY_TYPE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Add Payment Table
        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT ( Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, P_NO TEXT, P_DATE INTEGER,P_TYPE INTEGER NOT NULL DEFAULT 0, P_CHECK_NO TEXT, P_STATUS INTEGER  NOT NULL DEFAULT 0,"+
                "P_REMARK TEXT NOT NULL DEFAULT '', P_CUSTOMER_CODE TEXT NOT NULL , TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ,TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ,P_CUSTOMER_NAME TEXT,P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, P_TOTAL_INVOICE_COUNT INTEGER,"+
                "P_TOTAL_CLOSED_INVOICE INTEGER,P_INVOICE_NO TEXT NOT NULL, P_ORIGINAL_GROSS_TOTAL REAL, P_ORIGINAL_GST_TOTAL REAL,P_ORIGINAL_NET_TOTAL REAL, P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL,P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ,P_INVOICE_FROM INTEGER DEFAULT 0 ,P_AGENT_CODE TEXT NOT NULL DEFAULT '----' );");

        // Recomputes invoice values after the PAYMENT table exists, as updateVersion8to9 does.
        DBUtil.updateInvoiceVallues(db);

    }

    /**
     * Same as updateVersion9to10 but without adding PAY_TYPE to CREDIT_NAME, for a table that
     * already has that column.
     */
    public void updateVersion9to10NoCNChange(SQLiteDatabase db) {
        //Start To Update database  9 to db 10
        Log.d("DB Update", "To Version 10");
        // Training mode starts off (0) on every system row.
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN TRAINING_MODE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Add Payment Table
        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT ( Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, P_NO TEXT, P_DATE INTEGER,P_TYPE INTEGER NOT NULL DEFAULT 0, P_CHECK_NO TEXT, P_STATUS INTEGER  NOT NULL DEFAULT 0,"+
                "P_REMARK TEXT NOT NULL DEFAULT '', P_CUSTOMER_CODE TEXT NOT NULL , TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ,TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ,P_CUSTOMER_NAME TEXT,P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, P_TOTAL_INVOICE_COUNT INTEGER,"+
                "P_TOTAL_CLOSED_INVOICE INTEGER,P_INVOICE_NO TEXT NOT NULL, P_ORIGINAL_GROSS_TOTAL REAL, P_ORIGINAL_GST_TOTAL REAL,P_ORIGINAL_NET_TOTAL REAL, P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL,P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ,P_INVOICE_FROM INTEGER DEFAULT 0 ,P_AGENT_CODE TEXT NOT NULL DEFAULT '----' );");

        // Recomputes invoice values exactly as updateVersion9to10 does.
        DBUtil.updateInvoiceVallues(db);

    }

    /**
     * Same as updateVersion9to10 but without the invoice recompute at the end.
     */
    public void updateVersion9to10NoUpdatBill(SQLiteDatabase db) {
        //Start To Update database  9 to db 10
        Log.d("DB Update", "To Version 10");
        // Same training mode column as in the other version 10 variants.
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN TRAINING_MODE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Fails with SQLiteException if CREDIT_NAME already has PAY_TYPE, as in
        // updateVersion9to10.
        db.execSQL("ALTER TABLE "+ "CREDIT_NAME" + " ADD COLUMN PAY_TYPE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Add Payment Table
        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT ( Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, P_NO TEXT, P_DATE INTEGER,P_TYPE INTEGER NOT NULL DEFAULT 0, P_CHECK_NO TEXT, P_STATUS INTEGER  NOT NULL DEFAULT 0,"+
                "P_REMARK TEXT NOT NULL DEFAULT '', P_CUSTOMER_CODE TEXT NOT NULL , TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ,TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ,P_CUSTOMER_NAME TEXT,P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, P_TOTAL_INVOICE_COUNT INTEGER,"+
                "P_TOTAL_CLOSED_INVOICE INTEGER,P_INVOICE_NO TEXT NOT NULL, P_ORIGINAL_GROSS_TOTAL REAL, P_ORIGINAL_GST_TOTAL REAL,P_ORIGINAL_NET_TOTAL REAL, P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL,P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ,P_INVOICE_FROM INTEGER DEFAULT 0 ,P_AGENT_CODE TEXT NOT NULL DEFAULT '----' );");

    }

    /**
     * Does only the common part of the version 10 steps: the training mode flag and the PAYMENT
     * table, with no PAY_TYPE column and no recompute.
     */
    public void updateVersion9to10NoUpdatBillNoCNChange(SQLiteDatabase db) {
        //Start To Update database  9 to db 10
        Log.d("DB Update", "To Version 10");
        // Training mode starts off (0) on every system row.
        db.execSQL("ALTER TABLE "+ "system" + " ADD COLUMN TRAINING_MODE INTEGER NOT NULL DEFAULT 0 ;  ");
        // Add Payment Table
        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT ( Pmt_ID INTEGER PRIMARY KEY AUTOINCREMENT, P_NO TEXT, P_DATE INTEGER,P_TYPE INTEGER NOT NULL DEFAULT 0, P_CHECK_NO TEXT, P_STATUS INTEGER  NOT NULL DEFAULT 0,"+
                "P_REMARK TEXT NOT NULL DEFAULT '', P_CUSTOMER_CODE TEXT NOT NULL , TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_CUSTOMER_BRANCH_NAME TEXT NOT NULL DEFAULT 'BILLING' ,TRANS_PRINT_BRANCH_NAME INTEGER NOT NULL DEFAULT 0 ,TRANS_ADDRESS TEXT NOT NULL DEFAULT '' ,P_CUSTOMER_NAME TEXT,P_CASH_AMOUNT REAL NOT NULL DEFAULT 0, P_CREDIT_AMOUNT REAL NOT NULL DEFAULT 0, P_TOTAL_INVOICE_COUNT INTEGER,"+
                "P_TOTAL_CLOSED_INVOICE INTEGER,P_INVOICE_NO TEXT NOT NULL, P_ORIGINAL_GROSS_TOTAL REAL, P_ORIGINAL_GST_TOTAL REAL,P_ORIGINAL_NET_TOTAL REAL, P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE REAL,P_CLOSE_THIS_INVOICE INTEGER DEFAULT 0 ,P_INVOICE_FROM INTEGER DEFAULT 0 ,P_AGENT_CODE TEXT NOT NULL DEFAULT '----' );");

    }

    /**
     * Creates the per-customer price table. IF NOT EXISTS lets updateVersion12to13 call this again
     * without error.
     */
    public void updateVersion10to11(SQLiteDatabase db) {
        //Start To Update database  10 to db 11
        Log.d("DB Update", "To Version 11");
        // Add Multiprice Table
        db.execSQL("CREATE TABLE IF NOT EXISTS MULTI_PRICE_TABLE ( P_CODE TEXT NOT NULL , C_CODE TEXT NOT NULL , P_Price REAL NOT NULL DEFAULT 0  ) ;");
    }

    /**
     * Adds PAY_TYPE to CREDIT_NAME only when it is missing, so it runs safely whichever version 10
     * variant came before.
     */
    public void updateVersion11to12(SQLiteDatabase db) {
        //Start To Update database  11 to db 12
        Log.d("DB Update", "To Version 12");
        // Tracks whether the probe query below succeeded.
        boolean columnExist = false;
        // Probing by query avoids the exception that an ALTER TABLE on an existing column would
        // throw.
        try {
            // Querying the column fails if it does not exist in credit name table
            db.query("CREDIT_NAME", new String[]{"PAY_TYPE"}, null, null, null, null, null).close();
            // Reached only when the query did not throw, which means the column exists.
            columnExist = true;
        }catch (SQLiteException sqLiteException){
            // A missing column makes the query throw, which lands here and leads to the ALTER
            // TABLE below.
            columnExist = false;
        }
        // Adds the column only when the probe failed, so running this step twice leaves the table
        // unchanged the second time.
        if(!columnExist){
            db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN PAY_TYPE INTEGER NOT NULL DEFAULT 0 ;  ");
        }

    }

    /**
     * Repeats the 10to11 and 11to12 steps. Both only act when their table or column is absent, so
     * running them again has no effect where they already ran.
     */
    public void updateVersion12to13(SQLiteDatabase db) {
        //Start To Update database  12 to db 13
        Log.d("DB Update", "To Version 13");
        // CREATE TABLE IF NOT EXISTS inside makes this a no-op when MULTI_PRICE_TABLE already
        // exists.
        updateVersion10to11(db);
        // The column probe inside makes this a no-op when PAY_TYPE already exists.
        updateVersion11to12(db);
    }

    /**
     * Adds the blocking flag and the activation table, then has DBUtil record the activation data.
     */
    public void updateVersion13to14(SQLiteDatabase db) {
        //Start To Update database  13 to db 14
        Log.d("DB Update", "To Version 14");
        // Blocking starts disabled (0) on every system row.
        db.execSQL("ALTER TABLE system ADD COLUMN BLOCKING_ENABLED INTEGER NOT NULL DEFAULT 0 ;  ");
        // Create Activation Code Table in database
        db.execSQL("CREATE TABLE IF NOT EXISTS ACTIVATION ( ACTIVATION_DATE TEXT, ACTIVATION_DURATION INTEGER NOT NULL DEFAULT 3, ACTIVATION_END_DATE TEXT );");
        //Put Acitvation Date , duration and end date in to database
        DBUtil.addActivation(db);
    }

    /**
     * Adds discount type and value to bills, a default discount to customers, and two
     * edit-permission flags to system.
     */
    public void updateVersion14to15(SQLiteDatabase db) {
        //Start To Update database  14 to db 15
        Log.d("DB Update", "To Version 15");
        // Existing bills get discount type 0 and value 0, so their totals keep the same inputs as
        // before.
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 ;  ");
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 ;  ");
        db.execSQL("ALTER TABLE customer ADD COLUMN cdiscount REAL NOT NULL DEFAULT 0 ;  ");
        // Price editing starts enabled (1). updateVersion33to34 later reads this value as an
        // integer flag.
        db.execSQL("ALTER TABLE system ADD COLUMN PRICE_EDIT_ENABLED INTEGER NOT NULL DEFAULT 1 ;  ");
        // Discount editing also starts enabled (1) and is likewise read as an integer by
        // updateVersion33to34.
        db.execSQL("ALTER TABLE system ADD COLUMN DISCOUNT_EDIT_ENABLED INTEGER NOT NULL DEFAULT 1 ;  ");
    }
    /**
     * Adds phone and remark columns to customers, both starting as empty strings.
     */
    public void updateVersion15to16(SQLiteDatabase db) {
        //Start To Update database  15 to db 16
        Log.d("DB Update", "To Version 16");
        // Customer phone number and remark
        db.execSQL("ALTER TABLE customer ADD COLUMN cphone TEXT NOT NULL DEFAULT '' ;  ");
        // NOT NULL with an empty-string default, so existing customers have '' rather than NULL.
        db.execSQL("ALTER TABLE customer ADD COLUMN cremark TEXT NOT NULL DEFAULT '' ;  ");
    }

    /**
     * Replaces the single sign_enable setting with three per-document columns, each starting with
     * the old setting's value.
     */
    public void updateVersion16to17(SQLiteDatabase db) {
        //Start To Update database  16 to db 17
        Log.d("DB Update", "To Version 17");
        // Used when the old column cannot be read, so all three new columns then start as 'true'.
        String sign_enable_old = "true";
        // A system table without sign_enable makes the query throw SQLiteException, which the
        // empty catch turns into the 'true' fallback.
        try {
            Cursor cr = db.query("system", new String[]{"sign_enable"},
                    null, null, null, null, null);
            // Only the first system row's value is copied.
            cr.moveToFirst();
            // The value is read as text, so 'true' or 'false' is copied exactly as stored.
            sign_enable_old = cr.getString(0);
            cr.close();
        }catch (SQLiteException exception){
        }

        // The new columns default to 'true' and are overwritten just below with the old value.
        db.execSQL("ALTER TABLE system ADD COLUMN SIGN_ENABLE_2 TEXT DEFAULT 'true' ; ");
        db.execSQL("ALTER TABLE system ADD COLUMN SIGN_ENABLED_CREDIT_NOTE TEXT DEFAULT 'true' ; ");
        db.execSQL("ALTER TABLE system ADD COLUMN SIGN_ENABLED_PAYMENT TEXT DEFAULT 'true' ; ");

        //Assign Value of old sign_enable to new
        ContentValues val = new ContentValues();
        val.put("SIGN_ENABLE_2", sign_enable_old);
        val.put("SIGN_ENABLED_CREDIT_NOTE", sign_enable_old);
        val.put("SIGN_ENABLED_PAYMENT", sign_enable_old);
        // A null where clause writes the same value into every system row.
        db.update("system" , val , null , null );
    }

    /**
     * Adds the flag that requires a password to enter stock, starting as 'false'.
     */
    public void updateVersion17to18(SQLiteDatabase db) {
        //Start To Update database  17 to db 18
        Log.d("DB Update", "To Version 18");
        // System requires password to enter stock
        db.execSQL("ALTER TABLE system ADD COLUMN REQUEST_PASSWORD_STOCK TEXT DEFAULT 'false' ; ");
    }

    /**
     * Adds a company email column and the invoice number master settings on system.
     */
    public void updateVersion18to19(SQLiteDatabase db) {
        //Start To Update database  18 to db 19
        Log.d("DB Update", "To Version 19");
        // Invoice Number Master file
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_EMAIL TEXT DEFAULT '' ; ");
        // The invoice number master starts disabled; updateVersion38to39 later copies this flag
        // into the company table.
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_INVOICE_NO_MASTER TEXT DEFAULT 'false'; ");
        db.execSQL("ALTER TABLE system ADD COLUMN LAST_UPDATE_TIME TEXT DEFAULT '2015-09-30' ; ");
        // LAST_UPDATE_INDEX starts at 1 and, with LAST_UPDATE_TIME, is copied to every company by
        // updateVersion38to39.
        db.execSQL("ALTER TABLE system ADD COLUMN LAST_UPDATE_INDEX INTEGER NOT NULL DEFAULT 1 ; ");
    }
    /**
     * Takes the current date, formatted by StrProcess.sdfDate, and passes it to DBUtil to reset
     * the last invoice index, then adds the invoice prefix column.
     */
    public void updateVersion19to20(SQLiteDatabase db) {
        //Start To Update database  19 to db 20
        Log.d("DB Update", "To Version 20");
        Calendar calendar = Calendar.getInstance();
        // The date is taken once at migration time and used as the reset date.
        String time = StrProcess.sdfDate.format(calendar.getTime());
        DBUtil.updateResetLastIndex(db, time);
        // Existing system rows get the prefix 'IV', which updateVersion38to39 later copies into
        // each company.
        db.execSQL("ALTER TABLE system ADD COLUMN INV_PREFIX TEXT DEFAULT 'IV' ; ");
    }
    /**
     * Creates the payment terms table, adds a term code to bills, then seeds terms and applies
     * initial term values through DBUtil.
     */
    public void updateVersion20to21(SQLiteDatabase db) {
        //Start To Update database  20 to db 21
        Log.d("DB Update", "To Version 21");
        // TERM_CODE is declared INTEGER while bills store term codes as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS TERMS ( TERM_ID INTEGER PRIMARY KEY AUTOINCREMENT, TERM_CODE INTEGER NOT NULL , TERM_DESCRIPTION TEXT , TERM_TYPE TEXT DEFAULT '0' , TERM_DAY TEXT DEFAULT '0' , TERM_DAYS TEXT  NOT NULL DEFAULT '0');");
        // Every existing bill starts with term code 'C.O.D.'.
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' ; ");
        // The TERMS table has to exist before this seeding runs, which is why the CREATE comes
        // first.
        DBUtil.insertTERMTableOri(db);
        // Runs after the seeding and after the BILL column exists.
        DBUtil.updateTermsInitial(db);
    }

    /**
     * Adds the invoice number format, reserved digit count and print-item-id settings to system.
     */
    public void updateVersion4To5(SQLiteDatabase db) {
        Log.d("DB Update", "To Version 5");
        // The column is nullable, but existing rows still receive the default 0 when it is added.
        db.execSQL("ALTER TABLE system ADD COLUMN Invoice_Number_Format INTEGER DEFAULT 0 ");
        // Reserved digits default to 6 for every existing system row.
        db.execSQL("ALTER TABLE system ADD COLUMN RESERVED_DEGIT INTEGER DEFAULT 6 ");
        // Printing of item ids starts off (0).
        db.execSQL("ALTER TABLE system ADD COLUMN PRINT_ITEM_ID INTEGER DEFAULT 0 ");
    }

    /**
     * Creates the function list and the must-have category and list tables, then adds a phone
     * number and an import counter to the company table.
     */
    public void updateVersion3To4(SQLiteDatabase db) {
        Log.d("DB Update", "To Version 4");

        // fcode is the primary key, so a later insert with an existing fcode conflicts with it;
        // updateVersion98to99 relies on this when it replaces one function row.
        db.execSQL("CREATE TABLE IF NOT EXISTS FUNCTIONS (fcode TEXT PRIMARY KEY, fname TEXT NOT NULL, fdescription TEXT , fparse TEXT NOT NULL );");
        // FUNCTIONS must exist before this helper writes into it, so the CREATE statement comes
        // first.
        DBUtil.addFunctionList(db,"123");
        // A category holds a name, a status and an optional root product.
        db.execSQL("CREATE TABLE IF NOT EXISTS CATEGORY_MUST_HAVE (CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, CATEGORY_NAME TEXT NOT NULL, STATUS INTEGER NOT NULL, ROOT_PRODUCT TEXT );");
        // Rows link a category through CATEGORY_ID_IN to a product code; no foreign key is
        // declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS LIST_MUST_HAVE (LIST_ID INTEGER PRIMARY KEY AUTOINCREMENT, CATEGORY_ID_IN INTEGER NOT NULL, PCODE TEXT NOT NULL );");

        //Modify My Company Table
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN COM_PHONE_NO TEXT");
        // The import counter starts at 1 for every existing company.
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN COM_IMPORT_NO INTEGER DEFAULT 1 ");

        // Logged under the same tag as the 2 to 3 step.
        Log.d("DBHelper", "Upgrade Carried out : 3-4");

    }

    /**
     * Rewrites bills whose term code is exactly 'C.O.D' to 'C.O.D.', the default that
     * updateVersion20to21 gave the column.
     */
    public void updateVersion21to22(SQLiteDatabase db) {
        //Start To Update database  21 to db 22
        Log.d("DB Update", "To Version 22");
        // fix the typo in C.O.D.
        ContentValues val = new ContentValues();
        // The replacement value; the where clause on the next line decides which rows receive it.
        val.put("BILL_TERM_CODE", "C.O.D.");
        // The match is exact, so 'C.O.D' becomes 'C.O.D.' while a bill already holding 'C.O.D.' is
        // not touched; running the step again changes nothing.
        db.update("BILL" , val , "BILL_TERM_CODE = ? ", new String[]{"C.O.D"});
    }

    /**
     * Adds a credit note count and a credit note amount to every bill, both starting at 0.
     */
    public void updateVersion22to23(SQLiteDatabase db) {
        //Start To Update database  22 to db 23
        Log.d("DB Update", "To Version 23");
        // add credit note to invoice
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_CN_COUNT INTEGER NOT NULL DEFAULT 0");
        // Stored as REAL; updateVersion42to43 later recomputes credit note totals through DBUtil.
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_CN_AMOUNT REAL NOT NULL DEFAULT 0");
    }

    /**
     * Adds a GST-inclusive flag to bills and to products; existing rows start with 0.
     */
    public void updateVersion23to24(SQLiteDatabase db) {
        //Start To Update database  23 to db 24
        Log.d("DB Update", "To Version 24");
        // Add GST inclusive to bill
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0");
        // add gst inclusive to stock
        db.execSQL("ALTER TABLE product ADD COLUMN p_gst_inclusive INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * Adds GST inclusive and discount columns to credit notes and a VER column to system whose
     * default depends on whether PARSE is empty.
     */
    public void updateVersion24to25(SQLiteDatabase db) {
        // The default statement gives VER 1, used unless PARSE turns out to be empty.
        String ver_sql = "ALTER TABLE system ADD COLUMN VER INTEGER NOT NULL DEFAULT 1";
        //Start To Update database  24 to db 25
        Log.d("DB Update", "To Version 25");
        // add GST inclusive to credit note
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0");
        // Reads PARSE from the first system row; an empty system table makes getString throw.
        Cursor cr = db.query("system", new String[]{"PARSE"},
                null, null, null, null, null);
        cr.moveToFirst();
        // PARSE may be NULL, in which case getString returns null.
        String parse = cr.getString(0);
        cr.close();

        try {
            // A null PARSE throws NullPointerException here, which the empty catch swallows.
            // Worked cases: PARSE "" gives VER default 0, PARSE null or any non-empty text gives
            // VER default 1.
            if (parse.isEmpty()) {
                ver_sql = "ALTER TABLE system ADD COLUMN VER INTEGER NOT NULL DEFAULT 0";
            }
        }catch (NullPointerException e){

        }
        // The chosen statement sets VER on every existing system row through the column default.
        db.execSQL(ver_sql);
        // Every existing credit note gets INSTALLED_VERSION 45 through the default.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN INSTALLED_VERSION INTEGER NOT NULL DEFAULT 45");
        // Credit note discounts mirror the bill discount columns added in updateVersion14to15.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 ");
        // Discount value starts at 0 on every existing credit note.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 ");
    }

    /**
     * Creates the item category table with one DEFAULT row and points every product at it.
     */
    public void updateVersion25to26(SQLiteDatabase db) {
        //Start To Update database  25 to db 26
        Log.d("DB Update", "To Version 26");
        // add item category
        db.execSQL("CREATE TABLE IF NOT EXISTS ITEM_CATEGORY ( ITEM_CATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_CATE_CODE TEXT NOT NULL DEFAULT 'DEFAULT' , ITEM_CATE_NAME TEXT NOT NULL DEFAULT 'DEFAULT'" +
                ", ITEM_CATE_SALES_CODE TEXT DEFAULT '500-000' , ITEM_CATE_RETURN_CODE TEXT DEFAULT '510-000' , ITEM_CATE_C_SALE_CODE TEXT DEFAULT '500-000'  );");

        // Values for the single seed row; they repeat the column defaults of the table.
        ContentValues values = new ContentValues();
        values.put("ITEM_CATE_CODE", "DEFAULT");
        values.put("ITEM_CATE_NAME", "DEFAULT");
        values.put("ITEM_CATE_SALES_CODE", "500-000");
        values.put("ITEM_CATE_RETURN_CODE", "510-000");
        values.put("ITEM_CATE_C_SALE_CODE", "500-000");

        // Inserting after the CREATE means the table always has this row, unless an ITEM_CATEGORY
        // table already existed and the insert adds a second DEFAULT row.
        db.insert("ITEM_CATEGORY", null, values);

        // The default 'DEFAULT' matches the ITEM_CATE_CODE inserted above, so every existing
        // product belongs to that category.
        db.execSQL("ALTER TABLE product ADD COLUMN P_CATEGORY TEXT NOT NULL DEFAULT 'DEFAULT' ");
    }

    /**
     * Adds print-UOM and backup settings to system.
     */
    public void updateVersion26to27(SQLiteDatabase db) {
        //Start To Update database  26 to db 27
        Log.d("DB update","To Version 27 ");
        // add print UOM and backup settings
        db.execSQL("ALTER TABLE system ADD COLUMN PRINT_UOM INTEGER NOT NULL DEFAULT 0");
        // Daily backup starts off (0).
        db.execSQL("ALTER TABLE system ADD COLUMN DAILY_BACK INTEGER NOT NULL DEFAULT 0 ");
        // The backup notification day starts at 5.
        db.execSQL("ALTER TABLE system ADD COLUMN NOTIFICATION_BACKUP_DAY INTEGER NOT NULL DEFAULT 5 ");
        // LAST_BACKUP has a fixed date default, so existing installs start from that date until a
        // backup is recorded.
        db.execSQL("ALTER TABLE system ADD COLUMN LAST_BACKUP TEXT NOT NULL DEFAULT '2016-01-19' ");

    }
    /**
     * Adds customer and product codes to bills, fills them through DBUtil, and creates the
     * quotation table.
     */
    public void updateVersion27to28(SQLiteDatabase db) {
        //Start To Update database  27 to db 28
        // add BILL Customer Code and Bill Product Code
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ");
        // Both columns start as '' and are filled by the helper call that follows.
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ");
        // Must run after both columns exist, because it writes into them.
        DBUtil.UpdateBillCodeTable(db);

        // add Quotation table
        db.execSQL("CREATE TABLE IF NOT EXISTS QUOTATION(id INTEGER PRIMARY KEY AUTOINCREMENT, QUONo TEXT NOT NULL , date" +
                "TEXT NOT NULL , CCODE" +
                "TEXT NOT NULL , PCODE" +
                "TEXT NOT NULL , volumn TEXT NOT NULL , unitPrice TEXT NOT NULL ,gstCode TEXT NOT NULL, CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, VALIDATE_UNTIL TEXT NOT NULL, " +
                "STATUS TEXT NOT NULL DEFAULT '1', QUO_TITLE TEXT NOT NULL DEFAULT 'SALES QUOTATION', ITEM_REMARK TEXT NOT NULL DEFAULT '', QUO_REMARK TEXT NOT NULL DEFAULT '', " +
                "QUO_GROSS_TOTAL REAL NOT NULL DEFAULT 0 , QUO_GST_TOTAL REAL NOT NULL DEFAULT 0 ,QUO_NET_TOTAL REAL NOT NULL DEFAULT 0 , " +
                "QUO_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 , QUO_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , " +
                "QUO_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , QUO_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' , " +
                "QUO_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ," +
                "QUO_TRANSFER TEXT NOT NULL DEFAULT ''  );");
    }

    /**
     * Adds a default stock-in cost to products and creates the stock-in table.
     */
    public void updateVersion28to29(SQLiteDatabase db) {
        //Start To Update database  28 to db 29

        // add default stock in cost to product
        db.execSQL("ALTER TABLE product ADD COLUMN P_DEFAULT_STOCK_IN_COST REAL NOT NULL DEFAULT 0 ");

        // add stock in table
        db.execSQL("CREATE TABLE IF NOT EXISTS STOCK_IN ( STOCK_IN_ID INTEGER PRIMARY KEY AUTOINCREMENT, STOCK_IN_DOC_NO TEXT NOT NULL DEFAULT '', " +
                "STOCK_IN_TIME LONG NOT NULL ," +
                "STOCK_IN_PRODUCT_CODE TEXT NOT NULL ," +
                "STOCK_IN_PRODUCT_NAME TEXT NOT NULL ," +
                "STOCK_IN_AMOUNT REAL NOT NULL DEFAULT 0 ," +
                "STOCK_IN_COST REAL NOT NULL DEFAULT 0 ," +
                "STOCK_IN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ," +
                "STOCK_IN_ITEM_AMOUNT REAL NOT NULL DEFAULT 0 ," +
                "STOCK_IN_TOTAL_AMOUNT REAL NOT NULL DEFAULT 0 ," +
                "STOCK_IN_BILL_REMARK TEXT NOT NULL DEFAULT '' ," +
                "  STOCK_IN_BILL_CREATED_AT LONG NOT NULL ," +
                "STOCK_IN_STATUS INTEGER NOT NULL DEFAULT 0 );");
    }

    /**
     * Adds product-count and color columns to item categories and writes a product count into the
     * category table.
     */
    public void updateVersion29to30(SQLiteDatabase db) {
        //Start To Update database  29 to db 30
        Log.i("DBHelper ","Updating 29 to 30");

        // category product
        Log.i("DBHelper", "start to update Item Category Number Product");

        // The count starts at 0 for every category until it is written below.
        db.execSQL("ALTER TABLE ITEM_CATEGORY ADD COLUMN ITEM_CATE_NUM_PRODUCT INTEGER NOT NULL DEFAULT 0 ");
        // Logged after the ALTER succeeds; a failing ALTER throws before this line.
        Log.i("DBHelper", "start to update Item Category Number Product --- DONE!");

        // The color is stored as text, with a fixed default for every existing category.
        db.execSQL("ALTER TABLE ITEM_CATEGORY ADD COLUMN ITEM_CATE_COLOR TEXT NOT NULL DEFAULT 'ff007507' ");
        // Same log text as above, written after the color column is added.
        Log.i("DBHelper", "start to update Item Category Number Product --- DONE!");

        // The count is the size of the list DBUtil returns for all products.
        int num = DBUtil.getAllProductCodeAndID(db).size();
        // change number of product

        ContentValues values = new ContentValues();
        // The same count is written to every category row that the where clause below selects.
        values.put("ITEM_CATE_NUM_PRODUCT", num);

        db.update("ITEM_CATEGORY", values, "ITEM_CATE_CODE = ?", new String[]{""});

    }

    /**
     * Adds the animation setting to system, starting off (0).
     */
    public void updateVersion30to31(SQLiteDatabase db) {
        //Start To Update database  30 to db 31
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_ANIMATION  INTEGER NOT NULL DEFAULT 0 ");
    }

    /**
     * Counts all product rows and stores that count on the DEFAULT item category.
     */
    public void updateVersion31to32(SQLiteDatabase db) {
        //Start To Update database  31 to db 32
        Cursor cursor = db.query("product", new String[]{"pcode"}, null, null, null, null, null);
        // getCount gives the number of product rows, for example 120 when the table holds 120
        // products.
        int size = cursor.getCount();
        // The cursor is closed right after counting, since no rows are read.
        cursor.close();
        String[] strings = {"DEFAULT"};
        ContentValues values = new ContentValues();
        values.put("ITEM_CATE_NUM_PRODUCT", size);
        // Only the category whose code is exactly 'DEFAULT' is updated; other categories keep
        // their counts.
        db.update("ITEM_CATEGORY", values, "ITEM_CATE_CODE = ?", strings);
    }


    /**
     * Creates the user table, adds a default user through DBUtil, and adds user-control settings
     * and user columns to bills.
     */
    public void updateVersion32to33(SQLiteDatabase db) {
        //Start To Update database  32 to db 33

        db.execSQL("CREATE TABLE IF NOT EXISTS USET ( USET_ID INTEGER PRIMARY KEY AUTOINCREMENT, U_SET_C TEXT NOT NULL , U_SET_N TEXT NOT NULL DEFAULT 'TEST', U_SET_1 TEXT NOT NULL DEFAULT '123',LAST_LOG_IN_TIME TEXT NOT NULL ,TYPEU INTEGER NOT NULL DEFAULT 2,LATEST INTEGER NOT NULL DEFAULT 0 ,FUN_STRING TEXT NOT NULL DEFAULT '1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1' );");

        // Runs after the USET table exists, since it writes the first user into it.
        DBUtil.addDefaultUser(db);

        // User control starts disabled (0).
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_USER_CONTROL  INTEGER NOT NULL DEFAULT 0 ");
        //add user info  to bill
        db.execSQL("ALTER TABLE BILL ADD COLUMN USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT'");
        db.execSQL("ALTER TABLE BILL ADD COLUMN USER_NAME TEXT NOT NULL DEFAULT 'DEFAULT USER' ");
        // Every existing bill starts active (1).
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ");

    }

    /**
     * Adds a user creation time and builds each user's FUN_STRING from a fixed run of ones
     * followed by six 0/1 flags read from system settings.
     */
    public void updateVersion33to34(SQLiteDatabase db) {
        //Start To Update database  33 to db 34
        //add user Create time to User Table
        db.execSQL("ALTER TABLE USET ADD COLUMN USER_CREATED_AT TEXT NOT NULL DEFAULT '" +StrProcess.formaSecNow() + "'"); //Format Time in yyyy-MM-dd hh:mm:ss

        // One Integer array of six flags per system row.
        ArrayList<Integer[]> valu = new ArrayList<Integer[]>();
        // The order of these names sets the order of the six flags appended to FUN_STRING.
        String[] their_col = new String[]{"ENABLE_MODIFY_BILL_NO", "ENABLE_MODIFY_BILL_DATE",
                "PRICE_EDIT_ENABLED", "DISCOUNT_EDIT_ENABLED", "REQUEST_PASSWORD_STOCK",
                "REQ_PAS_CLEAR_STOCK"};

        // Reads every system row; only the first one is used further down.
        Cursor cursor = db.query("system", their_col, null, null, null, null, null);
        // The loop below reads nothing when the table is empty, leaving the list empty.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // Text settings count as 1 only when exactly "true", for example "TRUE" gives 0. The
            // two edit flags are stored as integers and are copied as they are.
            valu.add(new Integer[]{
                    cursor.getString(0).equals("true") ? 1 : 0,
                    cursor.getString(1).equals("true") ? 1 : 0,
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getString(4).equals("true") ? 1 : 0,
                    cursor.getString(5).equals("true") ? 1 : 0
            }
                    );
            // Advances to the next system row; the loop ends after the last row.
            cursor.moveToNext();
        }
        cursor.close();
        // With no system rows, the six flags default to 1, so every permission is granted.
        if (valu.size()==0)
        {
            Integer[] ints = new Integer[6] ;
            for(int i=0 ; i <ints.length ;i++)
            {
                // Fills the fallback array so that no element stays null when it is appended
                // below.
                ints[i] = 1;
            }
            // The list now has exactly one entry, so valu.get(0) below cannot fail.
            valu.add(ints);
        }

        // Set the string to the user list
        String USER_FUN_STRING = "1,1,1,1,1,1,1,1,1,1,1,1,1";
        // Appends the first row's six flags in order. Example: bill number editing "true", date
        // editing "false", price 1, discount 0, stock password "false", clear-stock password
        // "true" appends ",1,0,1,0,0,1".
        for(int i=0 ; i <valu.get(0).length ;i++)
        {
            USER_FUN_STRING += ","+valu.get(0)[i];
        }
        // set the fun string for system function
        ContentValues cv_uset = new ContentValues();
        // The finished string replaces each user's FUN_STRING, including the default set by the
        // table definition.
        cv_uset.put("FUN_STRING" , USER_FUN_STRING );
        // A null where clause gives every user the same permission string.
        db.update("USET" , cv_uset , null , null  );

    }

    /**
     * Adds two system flags, extends each user's FUN_STRING, adds user columns to credit notes and
     * payments, and creates the dialog table with one seeded row.
     */
    public void updateVersion34to35(SQLiteDatabase db) {
        //Start To Update database  34 to db 35

        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_VERIF_CDT_INV INTEGER NOT NULL DEFAULT 0 ");
        // Issuing to cash customers starts enabled (1).
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_ISSUE_CASH_CUSTOMER INTEGER NOT NULL DEFAULT 1  ");
        // Append the new function flags to the user list
        String USER_FUN_STRING =  ",0,1";
        // SQL concatenation with || appends ",0,1" to every user's existing string, so the flags
        // added here sit right after those written by updateVersion33to34. Running it twice
        // appends them twice.
        db.execSQL("UPDATE USET SET FUN_STRING = FUN_STRING || '"+ USER_FUN_STRING +"'");

        // Existing credit notes get user 'NONE', unlike bills, which got 'DEFAULT' in
        // updateVersion32to33.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN USER_CODE TEXT NOT NULL DEFAULT 'NONE' ");
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN USER_NAME TEXT NOT NULL DEFAULT 'NONE' ");
        // Every existing credit note starts active (1), as bills did.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ");

        // add user info to payment
        db.execSQL("ALTER TABLE PAYMENT ADD COLUMN USER_CODE TEXT NOT NULL DEFAULT 'NONE' ");
        // Payments get the same 'NONE' user default as credit notes.
        db.execSQL("ALTER TABLE PAYMENT ADD COLUMN USER_NAME TEXT NOT NULL DEFAULT 'NONE' ");

        // The creation time default is the time this step runs, written into the table definition
        // as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS DIALOG" +
                " ( DIALOG_CODE" +
                " TEXT NOT NULL DEFAULT 'TEST', DIALOG_TYPE" +
                " INTEGER NOT NULL DEFAULT '1',DIALOG_NAME" +
                " TEXT NOT NULL DEFAULT 'DIALOG',DIALOG_STATUS" +
                " INTEGER NOT NULL DEFAULT 0 ,DIALOG_CTEATED_AT" +
                " TEXT NOT NULL DEFAULT '"+ StrProcess.formaSecNow()+
                "');");


        StrProcess.formatTimeSec(Calendar.getInstance().getTime());

        // Seed row for the credit notice dialog; DIALOG_CTEATED_AT is not set, so it takes the
        // column default.
        ContentValues vals = new ContentValues();
        vals.put("DIALOG_CODE","CREDIT_NOTICE");
        // DIALOG_TYPE and DIALOG_STATUS are stored as integers, and status 1 here differs from the
        // column default 0.
        vals.put("DIALOG_TYPE",1);
        vals.put("DIALOG_NAME","DIALOG Credit Note 1");
        vals.put("DIALOG_STATUS",1);

        // A plain insert, so it adds a second CREDIT_NOTICE row if one already exists.
        db.insert("DIALOG",null,vals);
    }

    /**
     * Adds a digital signature requirement flag and a signed time to bills.
     */
    public void updateVersion35to36(SQLiteDatabase db) {
        //Start To Update database  35 to db 36
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_REQ_DIGIT_SIGN INTEGER NOT NULL DEFAULT 0 ");
        // Existing bills get a fixed placeholder time, and the requirement flag above starts at 0.
        db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_DIGITAL_SIGNED_TIME TEXT NOT NULL DEFAULT '2000-01-01 00:00:00'");
    }


    /**
     * Creates the printer setting table and inserts its default row through DBUtil.
     */
    public void updateVersion36to37(SQLiteDatabase db) {
        //Start To Update database  36 to db 37

        //printer setting table
        db.execSQL("CREATE TABLE IF NOT EXISTS PRINTER_SETTING ( "+
                "PRINTER_TYPE INTEGER NOT NULL DEFAULT 1, "+
                "EMPTY_LINE INTEGER NOT NULL DEFAULT 3,"+
                "DEFAULT_MAC TEXT NOT NULL DEFAULT '00:00:00:00:00:00');");
        // Must run after the CREATE, since it writes the default printer row into the new table.
        DBUtil.addDefaultPrinterSetting(db);

    }

    /**
     * Adds GST mode columns to bills, credit notes and system, a type to tax codes, extra tax
     * codes through DBUtil, and a digital-signature flag to customers.
     */
    public void updateVersion37to38(SQLiteDatabase db) {
        //Start To Update database  37 to db 38
        //add GST mode and Non-GST tax code

        db.execSQL("ALTER TABLE BILL ADD COLUMN Bill_GST_MODE INTEGER NOT NULL DEFAULT 1 ");
        // Existing credit notes, like bills above, start in GST mode 1.
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_GST_MODE INTEGER NOT NULL DEFAULT 1 ");
        //0:Non-GST 1:GST enabled
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_GST_MODEL INTEGER NOT NULL DEFAULT 1  ");
        // Every existing tax code gets G_TYPE 1 here; updateVersion69to70 later sets it per code.
        db.execSQL("ALTER TABLE GST ADD COLUMN G_TYPE INTEGER NOT NULL DEFAULT 1 ");
        // Both helpers run after G_TYPE exists, so the codes they add can carry a type.
        DBUtil.addNonGSTTaxCodeValue(db);
        // Adds the purchase tax codes after the non-GST one.
        DBUtil.addGSTPurchaseTaxCodeValue(db);
        // Debtor File to Enable Digital Signature
        db.execSQL("ALTER TABLE customer ADD COLUMN C_REQ_DIGITAL_SIGNATURE INTEGER NOT NULL DEFAULT 0  ");
    }

    /**
     * Introduces multi-company support: adds company flags and invoice-master columns, makes the
     * highest COM_ID the active company, and copies the system invoice settings into every
     * company.
     */
    public void updateVersion38to39(SQLiteDatabase db) {
        //Start To Update database  38 to db 39
        //add multi company mode

        String addEnableMULTIMode = "ALTER TABLE system ADD COLUMN ENABLE_MULTI_COMPANY_MODEL INTEGER NOT NULL DEFAULT 0  ";
        // Multi-company mode starts disabled (0).
        db.execSQL(addEnableMULTIMode);
        Log.d("Update to 39","addEnableMULTIMode : "+ addEnableMULTIMode);

        String addMyCompanyGST = "ALTER TABLE COMPANY ADD COLUMN MYCOM_GST_ENABLED INTEGER NOT NULL DEFAULT 1 ";
        // Every existing company starts GST enabled (1).
        db.execSQL(addMyCompanyGST);
        Log.d("Update to 39","addMyCompanyGST : "+ addMyCompanyGST);
        String addMyCompanyActive = "ALTER TABLE COMPANY ADD COLUMN MYCOM_ACTIVE INTEGER NOT NULL DEFAULT 0 ";
        // Every company starts inactive (0); one is activated below.
        db.execSQL(addMyCompanyActive);
        Log.d("Update to 39","addMyCompanyActive : "+ addMyCompanyActive);

        // The company invoice-master columns start at defaults and are overwritten at the end of
        // this step.
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_ENABLE_INVOICE_NO_MASTER TEXT DEFAULT 'false'  ");
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_LAST_UPDATED_TIME TEXT DEFAULT '2015-09-30'  ");
        // The index defaults to 0 here, but the copy at the end gives every company the system
        // value.
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_LAST_UPDATE_INDEX  INTEGER NOT NULL DEFAULT 0  ");
        String addPrefix = "ALTER TABLE COMPANY ADD COLUMN MYCOM_INV_PREFIX TEXT DEFAULT 'IV'  ";
        db.execSQL(addPrefix);
        Log.d("Update to 39","My Company Invoice Master File : "+ addPrefix);

        // add company index to bill and payment
        String addBillComapnyIndex = "ALTER TABLE BILL ADD COLUMN BILL_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1";
        // A default of -1 marks bills not tied to a company; updateVersion40to41 later assigns
        // them all to one company.
        db.execSQL(addBillComapnyIndex);
        Log.d("Update to 39","addBillComapnyIndex "+ addBillComapnyIndex);
        String addPaymentComapnyIndex = "ALTER TABLE PAYMENT ADD COLUMN P_FROM_COMPANY_INDEX INTEGER NOT NULL DEFAULT -1";
        // Payments get the same -1 default as bills.
        db.execSQL(addPaymentComapnyIndex);
        Log.d("Update to 39","addPaymentComapnyIndex "+ addPaymentComapnyIndex);
        // Existing payments start with GST mode 1.
        db.execSQL("ALTER TABLE PAYMENT ADD COLUMN P_INV_GST_MODE INTEGER NOT NULL DEFAULT 1");

        // Get Max company ID
        Cursor cr = db.query("COMPANY", new String[]{"COM_ID"},
                null, null, null, null, "COM_ID DESC");

        // The query is sorted by COM_ID descending, but the loop still scans every row for the
        // maximum.
        cr.moveToFirst();
        // With no companies the maximum stays 0, and no company is activated below.
        int max_id = 0;
        while(!cr.isAfterLast()){
            // Keeps the largest id seen, for example ids 2, 5 and 3 leave max_id at 5.
            if(cr.getInt(0)> max_id)max_id = cr.getInt(0);
            cr.moveToNext();
        }
        cr.close();

        // The maximum is written into the column default, so every system row starts pointing at
        // that company.
        String addCurrentCompanyIndex = "ALTER TABLE system ADD COLUMN CURRENT_COMPANY_INDEX INTEGER NOT NULL DEFAULT "+max_id+"  ";
        db.execSQL(addCurrentCompanyIndex);
        Log.d("Update to 39","addCurrentCompanyIndex "+ addCurrentCompanyIndex);

        // Activate the company with the highest ID
        String sql = "UPDATE COMPANY SET MYCOM_ACTIVE = '1' WHERE COM_ID = '"+max_id+"';";
        // Only the company with the highest id becomes active (1); the others stay at 0.
        db.execSQL(sql);
        Log.d("Update to 39","MYCOM_ACTIVE "+ sql);

        String sql_update_credit_name = "UPDATE CREDIT_NAME SET My_Company_Number = '"+max_id+"';";
        // Every credit note is assigned to the highest-id company, whatever it held before.
        db.execSQL(sql_update_credit_name);
        Log.d("Update to 39","CN_My_CompanyIndex "+ sql_update_credit_name);

//        Transfer the orginal systems function data to My Company file
        Cursor cr1 = db.query("system", new String[]{
                "ENABLE_INVOICE_NO_MASTER",
                "LAST_UPDATE_TIME",
                "LAST_UPDATE_INDEX",
                "INV_PREFIX"
        },
                null, null, null, null, null);
        // Reads the invoice settings from the first system row; an empty system table makes the
        // getString calls throw.
        cr1.moveToFirst();
        String mycompany_inv_master_flag_cr =  cr1.getString(0);
        String mycompany_inv_master_time_cr =  cr1.getString(1);
        // The index is read as text and written back as text; SQLite stores it according to the
        // integer column's type affinity.
        String mycompany_inv_master_index_cr =  cr1.getString(2);
        String mycompany_inv_prefix_cr =  cr1.getString(3);
        cr1.close();

        ContentValues values = new ContentValues();
        // These four values are copied from system into the matching company columns.
        values.put("MYCOM_ENABLE_INVOICE_NO_MASTER",mycompany_inv_master_flag_cr);
        values.put("MYCOM_LAST_UPDATED_TIME",mycompany_inv_master_time_cr);
        values.put("MYCOM_LAST_UPDATE_INDEX",mycompany_inv_master_index_cr);
        values.put("MYCOM_INV_PREFIX",mycompany_inv_prefix_cr);

        // Update the information to all compnay
        db.update("COMPANY", values, null, null);
        // Written after the update to every company has run.
        Log.d("Update to 39","updateMyCompanyInvoices ");
        Log.d("Update to 39","Complete ! ");
    }

    /**
     * Adds units of measure to bills, credit notes, stock-in and multi-price rows, filling each
     * from the matching product's punit, then creates the UOM table and assigns units through
     * DBUtil.
     */
    public void updateVersion39to40(SQLiteDatabase db){
        //Start To Update database  39 to db 40
        //add UOM to transactions

        db.execSQL("ALTER TABLE BILL ADD COLUMN Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' ");
        // The rate starts at 1.0 for every existing transaction.
        db.execSQL("ALTER TABLE BILL ADD COLUMN Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 ");
        // A correlated subquery copies punit from the product whose pcode matches the bill's
        // product code.
        db.execSQL("UPDATE BILL SET Bill_UOM = ( SELECT punit FROM product WHERE product.pcode = BILL.BILL_PRODUCT_CODE);");

        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_UOM TEXT NOT NULL DEFAULT 'UNIT' ");
        db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_UOM_RATE REAL NOT NULL DEFAULT 1.0 ");
        // Credit notes are matched on their own pcode column.
        db.execSQL("UPDATE CREDIT_NAME SET CN_UOM = ( SELECT punit FROM product WHERE product.pcode = CREDIT_NAME.pcode);");

        db.execSQL("ALTER TABLE STOCK_IN ADD COLUMN STOCK_IN_UOM TEXT NOT NULL DEFAULT 'UNIT' ");
        db.execSQL("ALTER TABLE STOCK_IN ADD COLUMN STOCK_IN_UOM_RATE REAL NOT NULL DEFAULT 1.0 ");
        // Stock-in rows are matched on STOCK_IN_PRODUCT_CODE.
        db.execSQL("UPDATE STOCK_IN SET STOCK_IN_UOM = ( SELECT punit FROM product WHERE product.pcode = STOCK_IN.STOCK_IN_PRODUCT_CODE);");

        // multiprice
        db.execSQL("ALTER TABLE MULTI_PRICE_TABLE ADD COLUMN MP_UOM TEXT NOT NULL DEFAULT 'Unit' ");
        db.execSQL(" DELETE FROM MULTI_PRICE_TABLE WHERE MULTI_PRICE_TABLE.P_CODE =  ( SELECT MULTI_PRICE_TABLE.P_CODE FROM  MULTI_PRICE_TABLE" +
                "  WHERE (select count(1) as num FROM product WHERE MULTI_PRICE_TABLE.P_CODE = product.pcode) = 0)");
        Log.d("DBHelper","addMultiPrice"+ "ALTER TABLE MULTI_PRICE_TABLE ADD COLUMN MP_UOM TEXT NOT NULL DEFAULT 'Unit' ");
        // Copies each price row's unit from its product, in the same way as the transaction
        // tables.
        db.execSQL("UPDATE MULTI_PRICE_TABLE SET MP_UOM = ( SELECT punit FROM product WHERE product.pcode = MULTI_PRICE_TABLE.P_CODE);");

        // UOM stores one row per product and unit string, with a rate, prices, a barcode and time
        // stamps; updateVersion98to99 later adds a unique index on that pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS UOM" +
                " (" +
                "UOM_P_CODE TEXT NOT NULL , "+
                "UOM_UOM_STRING TEXT NOT NULL , "+
                "UOM_UOM_IS_BASE INTEGER NOT NULL DEFAULT 1 , "+
                "UOM_UOM_STATUS TEXT NOT NULL DEFAULT '11', "+
                "UOM_UOM_RATE REAL NOT NULL DEFAULT 1 , "+
                "UOM_DEFAULT_PRICE REAL NOT NULL DEFAULT 0.0 , "+
                "UOM_DEFAULT_COST REAL NOT NULL DEFAULT 0.0 ," +
                "UOM_BAR_CODE TEXT NOT NULL DEFAULT '' ," +
                "modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', "+
                "create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' ," +
                "sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' " +
                ");");

         // Runs after the UOM table exists, since the helper fills it.
         DBUtil.assignUOM(db);
    }

    /**
     * Adds a customer GST type, deletes every company except the one with the highest COM_ID, and
     * points system, credit notes, bills and payments at that company.
     */
    public void updateVersion40to41(SQLiteDatabase db){
        // Add Customer GST type
        String addGstType = "ALTER TABLE customer ADD COLUMN C_GST_TYPE INTEGER NOT NULL DEFAULT 0  ";
        // Every existing customer gets GST type 0.
        db.execSQL(addGstType);
        Log.d("DBHelper","Update 41 : "+addGstType);
        // Remove any company apart from the one with the highest ID

        Cursor cr = db.query("COMPANY" , new String[]
                     {
                     "COM_ID"
                     }, null, null,
                null, null, "COM_ID DESC");
        // The loop finds the largest COM_ID in the same way as updateVersion38to39.
        cr.moveToFirst();
        // Starts at 0, so with no companies the later updates point everything at id 0.
        int max = 0;
        while (!cr.isAfterLast())
        {
            if (cr.getInt(0) > max)
                max = cr.getInt(0);
            cr.moveToNext();
        }
        cr.close();
        // Deletes every company whose id differs from the maximum; with ids 2, 5 and 7 only 7
        // remains.
        db.delete("COMPANY","COM_ID != ? ",new String[]{Integer.toString(max)});
        // All remaining rows are set inactive (-1) first, so exactly one becomes active on the
        // next statement.
        db.execSQL("UPDATE COMPANY SET MYCOM_ACTIVE = -1 ;");
        Log.d("Update to 39","MYCOM_ACTIVE "+"UPDATE COMPANY SET MYCOM_ACTIVE = -1 ;");
        // Activate the company
        int new_id = max;
        String sql = "UPDATE COMPANY SET MYCOM_ACTIVE = 1 WHERE COM_ID = '"+new_id+"';";
        // Activates the surviving company.
        db.execSQL(sql);
        Log.d("Update to 39","MYCOM_ACTIVE "+sql);

        // Activate the Company ID
        String sql_update_system = "UPDATE system SET CURRENT_COMPANY_INDEX = "+new_id +" ;";
        // Every system row now points at the surviving company.
        db.execSQL(sql_update_system);
        Log.d("Update to 39","MYCOM_ACTIVE "+sql_update_system);

        String sql_update_credit_name = "UPDATE CREDIT_NAME SET My_Company_Number = "+new_id +";";
        // All credit notes move to the surviving company.
        db.execSQL(sql_update_credit_name);
        Log.d("Update to 39","CN_My_CompanyIndex "+sql_update_credit_name);

        String sql_update_bill = "UPDATE BILL SET BILL_FROM_COMPANY_INDEX = "+new_id +";";
        // All bills, including those left at -1 by updateVersion38to39, move to the surviving
        // company.
        db.execSQL(sql_update_bill);
        Log.d("Update to 39","BILL_CompanyIndex "+sql_update_bill);

        String sql_update_payment = "UPDATE PAYMENT SET P_FROM_COMPANY_INDEX = "+new_id +";";
        // All payments move to the surviving company.
        db.execSQL(sql_update_payment);
        Log.d("Update to 39","Payment_CompanyIndex "+sql_update_payment);

        //        Transfer the orginal systems function data to My Company file
        Cursor cr1 = db.query("system", new String[]{
                        "ENABLE_INVOICE_NO_MASTER",
                        "LAST_UPDATE_TIME",
                        "LAST_UPDATE_INDEX",
                        "INV_PREFIX"
                },
                null, null, null, null, null);
        // The same copy of the system invoice settings as in updateVersion38to39, now applied to
        // the one remaining company.
        cr1.moveToFirst();
        String mycompany_inv_master_flag_cr =  cr1.getString(0);
        String mycompany_inv_master_time_cr =  cr1.getString(1);
        String mycompany_inv_master_index_cr =  cr1.getString(2);
        String mycompany_inv_prefix_cr =  cr1.getString(3);
        cr1.close();

        ContentValues values = new ContentValues();
        // The four values go into the company invoice-master columns under the same names as
        // before.
        values.put("MYCOM_ENABLE_INVOICE_NO_MASTER",mycompany_inv_master_flag_cr);
        values.put("MYCOM_LAST_UPDATED_TIME",mycompany_inv_master_time_cr);
        values.put("MYCOM_LAST_UPDATE_INDEX",mycompany_inv_master_index_cr);
        values.put("MYCOM_INV_PREFIX",mycompany_inv_prefix_cr);

        // Update the information to all compnay
        db.update("COMPANY", values, null, null);
    }

    /**
     * Adds a lowest price to units of measure and an adjustment requirement to terms.
     */
    public void updateVersion41to42(SQLiteDatabase db){
        // add lowest price into UOM Table
        String SQL_UOM_LOWEST_PRICE = "ALTER TABLE UOM ADD COLUMN UOM_LOWEST_PRICE REAL NOT NULL DEFAULT 0.0 ";
        // The statement is logged both before and after it runs, so a missing second entry shows
        // that the ALTER failed.
        Log.d("UPDATE TO 42",SQL_UOM_LOWEST_PRICE);
        db.execSQL(SQL_UOM_LOWEST_PRICE);
        Log.d("UPDATE TO 42",SQL_UOM_LOWEST_PRICE);

        String SQL_MOD_ADJ = "ALTER TABLE TERMS ADD COLUMN TERM_REQUIRE_ADJUSTMENTM INTEGER  NOT NULL DEFAULT 1";
        // Every term starts with the requirement set (1).
        db.execSQL(SQL_MOD_ADJ);
        // Terms of type 1 are then cleared to 0, so a type 1 term ends at 0 and every other type
        // keeps 1.
        db.execSQL("UPDATE TERMS SET TERM_REQUIRE_ADJUSTMENTM = 0 WHERE TERM_TYPE = 1 ;");
    }

    /**
     * Extends each user's FUN_STRING, adds several system, payment and credit note columns,
     * recomputes credit note values through DBUtil, and sets rounding on bills and credit notes
     * whose status is "0".
     */
    public void updateVersion42to43(SQLiteDatabase db){
        // Update the user fun array
        String sql_update = "UPDATE USET SET FUN_STRING = FUN_STRING || ',1'";
        // Appends one more ",1" to every user's string, after the flags added by
        // updateVersion34to35; the positions depend on these steps running in order.
        db.execSQL(sql_update);
        Log.d("Update to 43","sql_User : "+sql_update);

        String addEnableMULTIMode = "ALTER TABLE system ADD COLUMN ENABLE_UPDATE_MY_COMPANY INTEGER NOT NULL DEFAULT 1  ";
        // Updating company details starts allowed (1).
        db.execSQL(addEnableMULTIMode);
        Log.d("Update to 43","addEnableMULTIMode : "+addEnableMULTIMode);

        String addPaymentDocType = "ALTER TABLE PAYMENT ADD COLUMN P_DOC_TYPE INTEGER NOT NULL DEFAULT 1  ";
        // Every existing payment gets document type 1.
        db.execSQL(addPaymentDocType);
        Log.d("Update to 43","addPaymentDocType : "+addPaymentDocType);

        String addCNPaidAmount = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_PAID_AMT TEXT NOT NULL DEFAULT '0.00'  ";
        // Credit note amounts are stored as text with a '0.00' default.
        db.execSQL(addCNPaidAmount);
        Log.d("Update to 43","addCNPaidAmount : "+addCNPaidAmount);

        String SQL_CN_ITEM_COUNT = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_ITEM_COUNT INTEGER NOT NULL DEFAULT 0 ";
        db.execSQL(SQL_CN_ITEM_COUNT);
        Log.d("Update to 43","SQL_CN_ITEM_COUNT : "+SQL_CN_ITEM_COUNT);

        String SQL_CN_GROSS_TOTAL = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_GROSS_TOTAL TEXT NOT NULL DEFAULT '0.00'  ";
        db.execSQL(SQL_CN_GROSS_TOTAL);
        Log.d("Update to 43","SQL_CN_GROSS_TOTAL : "+SQL_CN_GROSS_TOTAL);

        String SQL_CN_TAX_TOTAL = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_TAX_TOTAL TEXT NOT NULL DEFAULT '0.00'  ";
        db.execSQL(SQL_CN_TAX_TOTAL);
        Log.d("Update to 43","SQL_CN_TAX_TOTAL : "+SQL_CN_TAX_TOTAL);

        String SQL_CN_NET_TOTAL = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_NET_TOTAL TEXT NOT NULL DEFAULT '0.00'  ";
        db.execSQL(SQL_CN_NET_TOTAL);
        Log.d("Update to 43","SQL_CN_NET_TOTAL : "+SQL_CN_NET_TOTAL);

        // Runs after the credit note count and total columns exist, since it fills them.
        DBUtil.updateCNForInvoice(db);

        String SQL_ADD_BILL_ROUND = "ALTER TABLE BILL ADD COLUMN BILL_REQ_ROUNDING INTEGER NOT NULL DEFAULT 0  ";
        // Rounding starts off (0) for every bill.
        db.execSQL(SQL_ADD_BILL_ROUND);
        Log.d("Update to 43","SQL_ADD_BILL_ROUND : "+SQL_ADD_BILL_ROUND);

        ContentValues values = new ContentValues();
        values.put("BILL_REQ_ROUNDING", 1);
        // Only bills with STATUS "0" get rounding 1; every other bill keeps the default 0.
        db.update("BILL" , values , "STATUS = ? ", new String[]{"0"});

        String SQL_ADD_CN_ROUND = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_REQ_ROUNDING INTEGER NOT NULL DEFAULT 0  ";
        // Rounding starts off for every credit note.
        db.execSQL(SQL_ADD_CN_ROUND);
        Log.d("Update to 43","SQL_ADD_CN_ROUND : "+SQL_ADD_CN_ROUND);

        ContentValues cn_values = new ContentValues();
        cn_values.put("CN_REQ_ROUNDING", 1);
        // As with bills, only credit notes with STATUS "0" get rounding 1.
        db.update("CREDIT_NAME", cn_values , "STATUS = ? ", new String[]{"0"});
    }

    /**
     * Adds a document-time print flag, a stock password that copies the system password, and a
     * credit note term code.
     */
    public void updateVersion43to44(SQLiteDatabase db){

        String SQL_ADD_PRINT_DOC_TIME = "ALTER TABLE system ADD COLUMN ENABLE_PRINT_DOC_TIME INTEGER NOT NULL DEFAULT 0  ";
        // Printing the document time starts off (0).
        db.execSQL(SQL_ADD_PRINT_DOC_TIME);

        String SQL_ADD_STOCK_PASSWORD = "ALTER TABLE system ADD COLUMN STOCK_PASSWORD TEXT NOT NULL DEFAULT '888888' ";
        // The fixed default exists only to satisfy NOT NULL; the next statement overwrites it with
        // pw.
        db.execSQL(SQL_ADD_STOCK_PASSWORD);

        // Stock password starts as the system password
        db.execSQL("UPDATE system SET STOCK_PASSWORD = pw;");

        //add CN Term code
        String SQL_ADD_CNTERM = "ALTER TABLE CREDIT_NAME ADD COLUMN CN_TERM_CODE TEXT NOT NULL DEFAULT 'C.O.D.' ";
        // Existing credit notes get term code 'C.O.D.', as bills did in updateVersion20to21.
        db.execSQL(SQL_ADD_CNTERM);
    }

    /**
     * Creates the bill and credit note backup tables from statements held in DBStatement.
     */
    public void updateVersion44to45(SQLiteDatabase db){
        db.execSQL(DBStatement.SQL_CREATE_TABLE_BILL_BACKUP);
        // The backup tables are needed by later steps that add columns to BILL_BACKUP and
        // CREDIT_NAME_BACKUP.
        db.execSQL(DBStatement.SQL_CREATE_CREDIT_NOTE_BACKUP);
    }

    /**
     * Creates the words table and fills it through DBUtil.
     */
    public void updateVersion45to46(SQLiteDatabase db){

        // WORDS TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS WORDS_TABLE_NAME_NEW ( "+
                "WORDS_TABLE INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "WORDS_LANGUAGE INTEGER  NOT NULL DEFAULT 0, "+
                "WORDS_TEXT TEXT NOT NULL DEFAULT ''"+
                ");");

        // Runs after the CREATE, so the helper can write into the new table.
        DBUtil.insertTableWord(db);
    }


    /**
     * Adds the category price table, makes sure the words table exists and is filled, adds a print
     * setting, creates the customer category table, and files every customer under DEFAULT.
     */
    public void updateVersion46to47(SQLiteDatabase db){

        // Multi Price Table by customer category
        db.execSQL("CREATE TABLE IF NOT EXISTS MULTIPRICE_TABLE_NAME_CATEGORY ( "+
                "P_CODE TEXT NOT NULL , "+
                "C_CODE TEXT NOT NULL , "+
                "P_Price REAL NOT NULL DEFAULT 0 ,"+
                "MP_UOM TEXT NOT NULL DEFAULT 'Unit' ," +
                " modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00'," +
                " create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' ," +
                "sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ) ;");


        // WORDS TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS WORDS_TABLE_NAME_NEW ( "+
                "WORDS_TABLE INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "WORDS_LANGUAGE INTEGER  NOT NULL DEFAULT 0, "+
                "WORDS_TEXT TEXT NOT NULL DEFAULT ''"+
                ");");

        // Counts existing word rows to decide whether the table still needs filling.
        Cursor cursor = db.query("WORDS_TABLE_NAME_NEW", new String[]{"WORDS_TABLE"}, null, null, null, null, null);
        int length = cursor.getCount();
        cursor.close();


        // Fills the table only when it is empty, so words already inserted by updateVersion45to46
        // are not inserted twice.
        if(length == 0){

            DBUtil.insertTableWord(db);
        }



        // System
        db.execSQL("ALTER TABLE system ADD COLUMN ENABLE_PRINT_TERM_DATE INTEGER NOT NULL DEFAULT 1  ");

        // customer category
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_CATEGORY_TABLE_NAME ( "+
                "CUSTOMER_CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "CUSTOMER_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT' , "+
                "CUSTOMER_CATEGORY_NAME TEXT NOT NULL DEFAULT 'DEFAULT', "+
                "CUSTOMER_CATEGORY_NUMBER_CUSTOMER INTEGER NOT NULL DEFAULT 0  "+
                ");");

        // Runs right after the CREATE, before the customer column below is added.
        DBUtil.addInitialCustomerCategory(db);


        // Every existing customer falls into category 'DEFAULT'.
        db.execSQL("ALTER TABLE customer ADD COLUMN C_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT'  ");

        // Initial Old customer category
        Cursor cursor1 = db.query("customer", new String[]{"ccode"}, null, null, null, null, null);
        // The number of customers, for example 40, is stored as the DEFAULT category's customer
        // count.
        int behaviour_length = cursor1.getCount();
        cursor1.close();
        ContentValues val = new ContentValues();
        val.put("CUSTOMER_CATEGORY_CODE" , "DEFAULT");
        val.put("CUSTOMER_CATEGORY_NAME" , "DEFAULT");
        val.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER" , behaviour_length);

        // Adds a DEFAULT category row with that count, in addition to whatever the helper call
        // above inserted.
        db.insert("CUSTOMER_CATEGORY_TABLE_NAME" , null , val);


    }

    /**
     * Makes sure a DEFAULT customer category exists when one is needed.
     */
    public void updateVersion47to48(SQLiteDatabase db){

        Log.d("DBHELPER","Start  updateVersion47to48");

        // Reads every category code into a list before deciding what to add.
        Cursor cursor = db.query("CUSTOMER_CATEGORY_TABLE_NAME", new String[]{"CUSTOMER_CATEGORY_CODE"}, null, null, null, null, null);
        int length = cursor.getCount();
        cursor.moveToFirst();
        ArrayList<String> code_array = new ArrayList<>();
        while (!cursor.isAfterLast()){
            code_array.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        // With no categories at all, the initial category is added without checking the customers.
        if(length==0){
            DBUtil.addInitialCustomerCategory(db);
        }else{
            // check if the categoy exist
            boolean exist = false;
            // The check is exact and case-sensitive, so a category coded 'default' does not count
            // as DEFAULT.
            for(String n : code_array){
                if(n.equals("DEFAULT") ){
                    exist = true;
                    break;
                }
            }
            // When DEFAULT is missing, it is added only if some customer still refers to it.
            if(!exist){
                Cursor cus_cr = db.query("customer", new String[]{"C_CATEGORY_CODE"}, "C_CATEGORY_CODE =  ? ", new String[]
                        { "DEFAULT" }, null, null, null);

                // A customer in DEFAULT with no matching category row leads to the category being
                // added; zero such customers means nothing is added.
                if(cus_cr.getCount()!=0){
                    DBUtil.addInitialCustomerCategory(db);
                }
                cus_cr.close();

            }


        }

    }

    public void updateVersion48to49(SQLiteDatabase db){

        // Printing the customer phone number starts off (0).
        String sql = "ALTER TABLE system ADD COLUMN ENABLE_PRINT_CUSTOMER_TEL  INTEGER NOT NULL DEFAULT 0 ";
        db.execSQL(sql);
    }

    public void updateVersion49to50(SQLiteDatabase db){

        // Printing the customer address starts on (1).
        String sql = "ALTER TABLE system ADD COLUMN ENABLE_PRINT_CUSTOMER_ADDRESS  INTEGER NOT NULL DEFAULT 1 ";
        db.execSQL(sql);
    }

    public void updateVersion50to51(SQLiteDatabase db){

        // PDF generation starts on (1).
        String sql = "ALTER TABLE system ADD COLUMN ENABLE_GENERATE_PDF_FILE  INTEGER NOT NULL DEFAULT 1 ";
        db.execSQL(sql);
    }

    /**
     * Adds an invoice title per company, taken from the system's default bill title, and adds two
     * print location values to system.
     */
    public void updateVersion51to52(SQLiteDatabase db){

        // Companies start with 'TAX INVOICE' and are overwritten below.
        String sql = "ALTER TABLE COMPANY ADD COLUMN MYCOM_INVOICE_TITLE TEXT DEFAULT 'TAX INVOICE'  ";
        db.execSQL(sql);

        // Transfer the default bill title to My Company file
        Cursor cr1 = db.query("system", new String[]{
                        "DEFAULT_BILL_TITLE",
                },
                null, null, null, null, null);
        // The title falls back to 'TAX INVOICE' below when the system table is empty.
        cr1.moveToFirst();


        // This list is never filled.
        ArrayList<String> stringArrayList = new ArrayList<>();
        String mycompany_inv_master_flag_cr =  "TAX INVOICE";
        // The loop reads every row, so the last system row's title wins.
        while (!cr1.isAfterLast()){
            mycompany_inv_master_flag_cr =  cr1.getString(0);
            cr1.moveToNext();
        }


        // The match is trimmed and case-insensitive, so " Invoice " counts as "invoice". Either
        // standard title is then set per company by its GST flag.
        if (mycompany_inv_master_flag_cr.toLowerCase().trim().equals("tax invoice")||
                mycompany_inv_master_flag_cr.toLowerCase().trim().equals("invoice")
                ){
            ContentValues values = new ContentValues();
            values.put("MYCOM_INVOICE_TITLE","TAX INVOICE");
            // GST-enabled companies (flag 1) get 'TAX INVOICE'.
            db.update("COMPANY", values, "MYCOM_GST_ENABLED = ? ", new String[]{"1"});
            // The same ContentValues is reused, so it is cleared before the non-GST value is set.
            values.clear();
            values.put("MYCOM_INVOICE_TITLE","INVOICE");
            // Non-GST companies (flag 0) get 'INVOICE'; companies with any other flag value keep
            // 'TAX INVOICE'.
            db.update("COMPANY", values, "MYCOM_GST_ENABLED = ? ", new String[]{"0"});
        }else{
            ContentValues values = new ContentValues();
            // A custom title such as 'DELIVERY ORDER' is copied as stored.
            values.put("MYCOM_INVOICE_TITLE",mycompany_inv_master_flag_cr);

            // A null where clause gives every company the same custom title, whatever its GST
            // flag.
            db.update("COMPANY", values, null, null);
        }

        // initial sys location
        db.execSQL("ALTER TABLE system ADD COLUMN LOCATION_X  INTEGER NOT NULL DEFAULT 15 ");
        // LOCATION_X and LOCATION_Y start at 15 and 55 on every system row.
        db.execSQL("ALTER TABLE system ADD COLUMN LOCATION_Y  INTEGER NOT NULL DEFAULT 55 ");
    }

    public void updateVersion52to53(SQLiteDatabase db){

        // Auto backup starts off (0).
        String sql = "ALTER TABLE system ADD COLUMN ENABLE_AUTO_BACKUP INTEGER NOT NULL DEFAULT 0 ";
        db.execSQL(sql);

        // The changed flag starts at 0.
        db.execSQL("ALTER TABLE system ADD COLUMN DATABASE_CHANGED INTEGER NOT NULL DEFAULT 0 ");

    }

    public void updateVersion53to54(SQLiteDatabase db){


        // Creates the behaviour settings table with two flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS BEHAVIOUR ( "+
                "B_SELECT_CUSTOMER INTEGER NOT NULL DEFAULT 0,  "+
                "B_BARCODE_SCANNER INTEGER NOT NULL DEFAULT 0 "+
                ");");
        // Called after the CREATE so the helper has a table to write into.
        DBUtil.initialBehaviourValue(db);


    }

    /**
     * Adds a default term code to customers, taken from the first TERMS row, and a last-selected
     * category setting.
     */
    public void updateVersion54to55(SQLiteDatabase db){
        Cursor cursor1 = db.query("TERMS", new String[]{"TERM_CODE"}, null, null, null, null, null);
        // Expects at least one term; with an empty TERMS table, getString on the empty cursor
        // throws.
        cursor1.moveToFirst();
        String d_code;
        // Without an ORDER BY, the first row returned by the query is the one used.
        d_code = cursor1.getString(0);
        cursor1.close();

        // The code is written into the column default, so every existing customer starts with that
        // term code.
        db.execSQL("ALTER TABLE customer ADD COLUMN C_DEFAULT_TERM_CODE  TEXT NOT NULL DEFAULT '"+d_code+"' ");

        // last selected customer category
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_LAST_CUSTOMER_CATEGORY_CODE TEXT DEFAULT '' ");
    }

    /**
     * Adds the default term code column only when it is missing, using the first TERMS row as in
     * updateVersion54to55.
     */
    public void updateVersion55to56(SQLiteDatabase db){

        // The guard makes this a no-op after updateVersion54to55 has already added the column.
        if (!DBUtil.existsColumnInTable(db,"customer" , "C_DEFAULT_TERM_CODE")){
            // Reads the same first TERMS row as updateVersion54to55 and has the same need for at
            // least one row.
            Cursor cursor = db.query("TERMS", new String[]{"TERM_CODE"}, null, null, null, null, null);
            cursor.moveToFirst();
            String d_code;
            d_code = cursor.getString(0);
            cursor.close();

            // The term code becomes the default for every existing customer.
            db.execSQL("ALTER TABLE customer ADD COLUMN C_DEFAULT_TERM_CODE  TEXT NOT NULL DEFAULT '"+d_code+"' ");
        }


    }

    public void updateVersion56to57(SQLiteDatabase db){
        // Existing printer settings get format 0.
        db.execSQL("ALTER TABLE PRINTER_SETTING ADD COLUMN PS_FORMAT  INTEGER NOT NULL DEFAULT 0 ");
        // Reopening a new invoice after issue starts off (0).
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_REOPEN_NEW_INVOICE_AFTER_ISSUE INTEGER NOT NULL DEFAULT 0  ");


    }

    /**
     * Adds a location flag and latitude and longitude columns to customers, each only when
     * missing.
     */
    public void updateVersion57to58(SQLiteDatabase db){
        // The existence check makes each ALTER safe to reach on a table that already has the
        // column.
        if (!DBUtil.existsColumnInTable(db,"customer" , "C_LOCATION_SETTED")){
            // The flag starts at 0, which marks the location as not set.
            db.execSQL("ALTER TABLE customer ADD COLUMN C_LOCATION_SETTED  INTEGER NOT NULL DEFAULT 0 ");
        }

        // Customer location latitude
        if (!DBUtil.existsColumnInTable(db,"customer" , "C_LOCATION_LATITUDE")){
            // Every existing customer starts at latitude 3.13 until a location is set.
            db.execSQL("ALTER TABLE customer ADD COLUMN C_LOCATION_LATITUDE  REAL NOT NULL DEFAULT 3.13 ");
        }

        // Customer location longtitude
        if (!DBUtil.existsColumnInTable(db,"customer" , "C_LOCATION_LONGTITUDE")){
            // Every existing customer starts at longitude 101.68.
            db.execSQL("ALTER TABLE customer ADD COLUMN C_LOCATION_LONGTITUDE  REAL NOT NULL DEFAULT 101.68 ");
        }
    }

    /**
     * Moves printers of type 2 to type 3; rows of any other type stay as they are.
     */
    public void updateVersion58to59(SQLiteDatabase db){
        // change printer type 2 to printer type 3
        ContentValues values = new ContentValues();
        values.put("PRINTER_TYPE" , 3);
        // The where clause limits the change to rows whose type is 2.
        db.update("PRINTER_SETTING",values,"PRINTER_TYPE = ? ",new String[]{"2"});
    }


    /**
     * Makes no schema or data change.
     */
    public void updateVersion59to60(SQLiteDatabase db){
    }
    /**
     * Makes sure product has P_SEQUENCE, then numbers products from 0 in the order DBUtil lists
     * them.
     */
    public void updateVersion60to61(SQLiteDatabase db){

        // Adds the column when DBUtil reports it missing.
        if(!DBUtil.existsColumnInTable(db,"product" , "P_SEQUENCE")){
            db.execSQL("ALTER TABLE product ADD COLUMN P_SEQUENCE INTEGER NOT NULL DEFAULT 0 ");
        }

        // A second check through an actual query, for the same column.
        boolean p_squence_exit = false;
        try {
            Cursor cursor = db.query("product", new String[]{"P_SEQUENCE"}, null, null, null, null, null);
            // getColumnIndex returns -1 when the column is not in the result.
            int p_sq_column_index = cursor.getColumnIndex("P_SEQUENCE");
            cursor.close();
            // A real index means the column is there and no second ALTER is needed.
            if (p_sq_column_index!=-1){

                p_squence_exit = true;
            }
        }catch (SQLiteException sqLiteException){
            // A failing query leaves the flag false, so the ALTER below runs.
            sqLiteException.printStackTrace();
        }
        // create p sequence code
        if (p_squence_exit==false){
            db.execSQL("ALTER TABLE product ADD COLUMN P_SEQUENCE INTEGER NOT NULL DEFAULT 0 ");
        }


        // The numbering follows the order of this list.
        ArrayList<DBUtil.MatchIdCode> codes =  DBUtil.getAllProductCodeAndID(db);
        ContentValues val = new ContentValues();
        for(int i = 0 ; i < codes.size();i++){
            // The same ContentValues is reused for each product, so it is cleared first.
            val.clear();
            // The first listed product gets 0, the second 1, and so on; codes with several rows
            // all receive the same number.
            val.put("P_SEQUENCE" , i);
            // Updates by pcode, so each listed code gets its position in the list.
            db.update("product" , val , "pcode = ? " , new String[]{codes.get(i).getCode()});

        }



    }

    /**
     * Adds two behaviour flags, makes sure P_SEQUENCE exists, then renumbers products from 0 as
     * updateVersion60to61 does.
     */
    public void updateVersion61to62(SQLiteDatabase db){
        // check whether user is using vertual numberkeyboard or not
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_VERTUAL_NUMBER_KEYBOARD INTEGER NOT NULL DEFAULT 0  ");

        // When user add new product change quantity in average or add one
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT INTEGER NOT NULL DEFAULT 0  ");

        ////////// Assign Sequence of the Product
        // Check if the Product Sequence column already exists
        boolean p_squence_exit = false;
        // Probes for the column by querying it; a failure leaves the flag false.
        try {
            Cursor cursor = db.query("product", new String[]{"P_SEQUENCE"}, null, null, null, null, null);
            // -1 means the query result has no P_SEQUENCE column.
            int p_sq_column_index = cursor.getColumnIndex("P_SEQUENCE");
            cursor.close();
            // Any other value confirms the column, so the ALTER below is skipped.
            if (p_sq_column_index!=-1){

                p_squence_exit = true;
            }
        }catch (SQLiteException sqLiteException){
            // A missing column or table makes the query throw; the trace is printed and the flag
            // stays false.
            sqLiteException.printStackTrace();
        } catch (Exception e) {
            // Any other exception is also caught and leaves the flag false.
            e.printStackTrace();
        }

        // create p sequence code
        if (p_squence_exit==false){
            // Adds the column only when the probe failed.
            db.execSQL("ALTER TABLE product ADD COLUMN P_SEQUENCE INTEGER NOT NULL DEFAULT 0 ");
        }


        // The messages below record each reassignment under TAG.
        Log.i(TAG,"Start reAssign Sequence()");
        // reassign the sequence
        ArrayList<DBUtil.MatchIdCode> ids =DBUtil.getAllProductCodeAndID(db);
        // One ContentValues is reused for every product.
        ContentValues valProductSeq = new ContentValues();
        for (int i = 0 ; i < ids.size();i++){
            valProductSeq.clear();
            // Position i becomes the sequence, starting from 0.
            valProductSeq.put("P_SEQUENCE" , i);
            // rows is the number of product rows matched by the code; the log shows it next to the
            // code and sequence.
            int rows = db.update("product" , valProductSeq , "pcode = ? " , new String[]{ ids.get(i).getCode() });
            Log.i(TAG , "Assigning Product Code:"+ids.get(i).getCode() +" SQ: "+ i+" - "+rows);
        }
    }

    /**
     * Adds a display flag to tax codes.
     */
    public void updateVersion62to63(SQLiteDatabase db){
        Log.i("DBHELPER","updateVersion62to63() ");
        // Every existing tax code starts displayed (1).
        db.execSQL("ALTER TABLE GST ADD COLUMN G_DISPLAY INTEGER NOT NULL DEFAULT 1  ");

    }
    /**
     * Adds the new-bill behaviour flag, starting at 0.
     */
    public void updateVersion63to64(SQLiteDatabase db){
        Log.i("DBHELPER","updateVersion63to64() ");
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_ADD_NEW_BILL_V2 INTEGER NOT NULL DEFAULT 0  ");

    }

    /**
     * Adds a tax rate and a tax type to bills, credit notes and both backup tables, each only when
     * missing, and fills them from the GST table.
     */
    public void updateVersion64to65(SQLiteDatabase db){

        // Marks the start of this step in the log.
        Log.i("DBHELPER","updateVersion64to65() ");
        // add bill_tax_rate
        if(!DBUtil.existsColumnInTable(db,"BILL" , "BILL_TAX_RATE")){
            // Rates are REAL and start at 0.0 before the fill below.
            db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_TAX_RATE REAL NOT NULL DEFAULT 0.0  ");
        }
        // Once both columns exist, a correlated subquery copies G_RATE and G_TYPE from the tax
        // code whose G_CODE equals the bill's gstCode.
        if(!DBUtil.existsColumnInTable(db,"BILL" , "BILL_TAX_TYPE")){
            db.execSQL("ALTER TABLE BILL ADD COLUMN BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 1  ");
        }
        // fill the value
        db.execSQL("UPDATE BILL SET BILL_TAX_RATE = (SELECT G_RATE FROM GST WHERE G_CODE =  BILL.gstCode)," +
                " BILL_TAX_TYPE =  (SELECT G_TYPE FROM GST WHERE G_CODE =  BILL.gstCode)");

        // add bill backup tax rate
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP" , "BILL_TAX_RATE")){
            // The backup bill table gets the same columns, filled in the same way from
            // BILL_BACKUP.gstCode.
            db.execSQL("ALTER TABLE BILL_BACKUP ADD COLUMN BILL_TAX_RATE REAL NOT NULL DEFAULT 0.0  ");
        }
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP" , "BILL_TAX_TYPE")){
            // Type starts at 1 on backup bills, as on live bills.
            db.execSQL("ALTER TABLE BILL_BACKUP ADD COLUMN BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 1  ");
        }
        // fill the value
        db.execSQL("UPDATE BILL_BACKUP SET BILL_TAX_RATE = (SELECT G_RATE FROM GST WHERE G_CODE =  BILL_BACKUP.gstCode)," +
                " BILL_TAX_TYPE =  (SELECT G_TYPE FROM GST WHERE G_CODE =  BILL_BACKUP.gstCode)");


        // add Credit_note_tax_rate
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME" , "CN_TAX_RATE")){
            // For credit notes, the old CN_TAX_TYPE column holds the tax code, and the rate is
            // matched through it.
            db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_TAX_RATE REAL NOT NULL DEFAULT 0.0  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME" , "CN_TAX_TYPE_NEW")){
            // A new column name is used because CN_TAX_TYPE already exists and holds the code, not
            // the type.
            db.execSQL("ALTER TABLE CREDIT_NAME ADD COLUMN CN_TAX_TYPE_NEW INTEGER NOT NULL DEFAULT 1  ");
        }
        // fill the value
        db.execSQL("UPDATE CREDIT_NAME SET CN_TAX_RATE = (SELECT G_RATE FROM GST WHERE G_CODE =  CREDIT_NAME.CN_TAX_TYPE)," +
                " CN_TAX_TYPE_NEW =  (SELECT G_TYPE FROM GST WHERE G_CODE =  CREDIT_NAME.CN_TAX_TYPE)");


        // add credit note backup tax rate
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP" , "CN_TAX_RATE")){
            // The credit note backup table gets the same two columns, matched on its own
            // CN_TAX_TYPE.
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP ADD COLUMN CN_TAX_RATE REAL NOT NULL DEFAULT 0.0  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP" , "CN_TAX_TYPE_NEW")){
            // Type starts at 1 before the fill.
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP ADD COLUMN CN_TAX_TYPE_NEW INTEGER NOT NULL DEFAULT 1  ");
        }
        // fill the value
        db.execSQL("UPDATE CREDIT_NAME_BACKUP SET CN_TAX_RATE = (SELECT G_RATE FROM GST WHERE G_CODE =  CREDIT_NAME_BACKUP.CN_TAX_TYPE)," +
                " CN_TAX_TYPE_NEW =  (SELECT G_TYPE FROM GST WHERE G_CODE =  CREDIT_NAME_BACKUP.CN_TAX_TYPE)");



    }

    /**
     * Adds the tax name setting to system.
     */
    public void updateVersion65to66(SQLiteDatabase db){
        Log.i("DBHELPER","updateVersion65to66() ");
        // Every existing system row gets tax name 'GST'.
        String sql = "ALTER TABLE system ADD COLUMN TAX_NAME TEXT NOT NULL DEFAULT 'GST'";
        db.execSQL(sql);
    }

    /**
     * Adds fast mode and item height to the behaviour settings.
     */
    public void updateVersion66to67(SQLiteDatabase db){
        Log.i("DBHELPER","updateVersion66to67() ");
        // fast mode and item height
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_FAST_MODE INTEGER NOT NULL DEFAULT 0  ");
        // Item height starts at 250 for existing installs.
        db.execSQL("ALTER TABLE BEHAVIOUR ADD COLUMN B_ITEM_HEIGHT INTEGER NOT NULL DEFAULT 250  ");
    }

    /**
     * Adds company logo columns.
     */
    public void updateVersion67to68(SQLiteDatabase db){
        Log.i("DBHELPER","updateVersion67to68() ");
        // company logo
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_LOGO_SETTED INTEGER NOT NULL DEFAULT 0  ");
        // Every company starts with logo name 'A_0.bmp', and the flag added just above starts at
        // 0.
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_LOGO_NAME TEXT DEFAULT 'A_0.bmp' ");
    }

    /**
     * Resets the tax rate on bills, credit notes and their backups to 0.0, then sets 0.06 for tax
     * codes SR, AJS and DS, and logs the time taken.
     */
    public void updateVersion68to69(SQLiteDatabase db){
        Log.i(TAG,"updateVersion68to69");
        // Start time in milliseconds, used for the log at the end.
        long startTimeMill = Calendar.getInstance().getTimeInMillis();
        // set bill tax rate
        ContentValues val = new ContentValues();
        val.clear();
        val.put("BILL_TAX_RATE" ,0.0 );
        // Every bill is zeroed first, so codes not listed below end at 0.0.
        db.update("BILL" , val , null , null);
        val.clear();
        val.put("BILL_TAX_RATE" ,0.06 );
        // The reset must come before this update, or it would wipe these values. A bill with
        // gstCode 'SR' ends at 0.06, one with 'ZRL' at 0.0.
        db.update("BILL" , val ,
                "gstCode = ? OR gstCode = ? OR gstCode = ? " , new String[]{"SR" ,"AJS","DS"});
        // BackupBill
        val.clear();
        val.put("BILL_TAX_RATE" ,0.0 );
        // The same reset applied to backup bills.
        db.update("BILL_BACKUP" , val , null , null);
        val.clear();
        val.put("BILL_TAX_RATE" ,0.06 );
        // Backup bills with SR, AJS or DS also get 0.06.
        db.update("BILL_BACKUP" , val ,
                "gstCode = ? OR gstCode = ? OR gstCode = ? " , new String[]{"SR" ,"AJS","DS"});
        //
        //Start to update Credit Notes
        //
        ContentValues val_updateCN = new ContentValues();
        val_updateCN.clear();
        val_updateCN.put("CN_TAX_RATE" ,0.0 );
        // Credit notes are zeroed first, as bills were.
        db.update("CREDIT_NAME" , val_updateCN , null , null);
        val_updateCN.clear();
        val_updateCN.put("CN_TAX_RATE" ,0.06 );
        // Credit notes are matched on CN_TAX_TYPE, which holds their tax code.
        db.update("CREDIT_NAME" , val_updateCN ,
                "CN_TAX_TYPE = ? OR CN_TAX_TYPE = ? OR CN_TAX_TYPE = ? " , new String[]{"SR" ,"AJS","DS"});
        // CN backup
        val_updateCN.clear();
        val_updateCN.put("CN_TAX_RATE" ,0.0 );
        // The credit note backup table is reset in the same way.
        db.update("CREDIT_NAME_BACKUP" , val_updateCN , null , null);
        val_updateCN.clear();
        val_updateCN.put("CN_TAX_RATE" ,0.06 );
        // Listed codes in the backup table get 0.06.
        db.update("CREDIT_NAME_BACKUP" , val_updateCN ,
                "CN_TAX_TYPE = ? OR CN_TAX_TYPE = ? OR CN_TAX_TYPE = ? " , new String[]{"SR" ,"AJS","DS"});
        //
        long doneTimeMill = Calendar.getInstance().getTimeInMillis();
        // Logs the elapsed milliseconds between the start and the end of the step.
        Log.d(TAG,"Used Time to Update to 69 : "+ (doneTimeMill-startTimeMill));
    }

    /**
     * Sets G_TYPE 1 on a fixed list of ten tax codes and G_TYPE 0 on the '* NO TAX' code.
     */
    public void updateVersion69to70(SQLiteDatabase db){

        // One ContentValues serves all ten updates, since they write the same value.
        ContentValues val = new ContentValues();
        val.clear();
        val.put("G_TYPE", 1);
        // Set the GST type of these tax codes to 1
        db.update("GST" , val , "G_CODE = ?" , new String[]{"SR"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"ZRL"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"AJS"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"GS"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"RS"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"ES"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"OS"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"DS"});
        db.update("GST" , val , "G_CODE = ?" , new String[]{"ZRE"});
        // The last code in the list that receives type 1.
        db.update("GST" , val , "G_CODE = ?" , new String[]{"ES43"});
        // UPDATE NO-Tax value
        ContentValues val2 = new ContentValues();
        val2.clear();
        val2.put("G_TYPE", 0);
        // Only the row coded exactly '* NO TAX' gets type 0; other codes keep whatever type they
        // had.
        db.update("GST" , val2 , "G_CODE = ?" , new String[]{"* NO TAX"});
    }


    public void updateVersion70to71(SQLiteDatabase db){
        // Creates the price strategy table from the statement in DBStatement; updateVersion78to79
        // repeats this step when the table is missing.
        db.execSQL(DBStatement.SQL_CREATE_PRICE_STRATEGY_TABLE);
    }

    public void updateVersion71to72(SQLiteDatabase db){
        // Connection type starts at 0 for existing printers.
        db.execSQL("ALTER TABLE PRINTER_SETTING ADD COLUMN PS_CONNECTION_TYPE INTEGER NOT NULL DEFAULT 0  ");
        // The serial port defaults to 'ttyS2'.
        db.execSQL("ALTER TABLE PRINTER_SETTING ADD COLUMN PS_SERIAL_PORT_NO TEXT DEFAULT 'ttyS2' ");
    }

    public void updateVersion72to73(SQLiteDatabase db){
        // The verify type starts at 1.
        db.execSQL("ALTER TABLE system ADD COLUMN APP_VERIFY_TYPE INTEGER NOT NULL DEFAULT 1  ");
    }

    /**
     * Inserts an SST tax entry through DBUtil and adds an SST document number to companies and an
     * SST code to products.
     */
    public void updateVersion73to74(SQLiteDatabase db){
        // Runs before the column additions; updateVersion78to79 repeats this whole step when
        // MYCOM_SST_DOC_NO is missing.
        DBUtil.insertSSTEntry(db);
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_SST_DOC_NO TEXT NOT NULL DEFAULT ''");
        // Every existing product starts with SST code 'STE'.
        db.execSQL("ALTER TABLE product ADD COLUMN P_SST_CODE TEXT NOT NULL DEFAULT 'STE'");
    }

    public void updateVersion74to75(SQLiteDatabase db){
        // Creates a table from DBStatement; updateVersion78to79 re-runs this step when
        // DBHelper.DEACTIVE_TABLE_NAME is missing.
        db.execSQL(DBStatement.SQL_CREATE_DE_TABLE);
    }

    /**
     * Creates the import tables if missing and adds company name, sales prefix, import flag and
     * import time to bills, credit notes, payments and their backups, each only when missing. The
     * first company's values become the defaults, and every other company's rows are then
     * overwritten with its own values.
     */
    public void updateVersion75to76(SQLiteDatabase db){
        // The log text names version 75 although the step moves to version 76.
        Log.i(TAG,"Update To Version 75");
        // Taken once, so every import time column added here shares the same default time.
        String current_time = StrProcess.formaSecNow();
        /////////////////////
        // Get The company information
        long company_indexes[] ;
        int company_count = 0;
        String company_names[] ;
        String company_sales_prefix[] ;
        String default_company_name = "";
        // Used as the prefix default when COMPANY is empty, and the name default is then ''.
        String default_company_prefix = "p";
        // No ORDER BY, so "first company" below means the first row this query returns.
        Cursor cr = db.query("COMPANY", new String[]{
                        "COM_ID",
                        "COM_NAME",
                        "COM_SALE_PREFIX",
                },
                null, null, null, null, null);
        // The arrays are sized by the row count, so the loop below fills every slot.
        company_count = cr.getCount();
        company_indexes = new long[company_count];
        company_names = new String[company_count];
        company_sales_prefix = new String[company_count];
        Log.i(TAG,"Number ");
        // With no companies the loop is skipped and the fallback name and prefix stay in place.
        if(company_count!=0){
            cr.moveToFirst();
            int count = 0 ;
            while(!cr.isAfterLast()){
                // Id, name and sales prefix are stored at the same index, so index i describes one
                // company in all three arrays.
                company_indexes[count] = cr.getLong(0);
                company_names[count] = cr.getString(1);
                company_sales_prefix[count] = cr.getString(2);
                cr.moveToNext();
                count++;
            }
            // The first company's name and prefix become the default values of the columns added
            // below.
            default_company_name = company_names[0];
            default_company_prefix = company_sales_prefix[0];
        }
        // Create import tables if they do not exist
        if (!DBUtil.isTableExists(db,"IMPORTED_BILL_TABLE_NAME")){
            // The imported-bill table is created only when missing, so rerunning this step through
            // updateVersion78to79 keeps existing imports.
            db.execSQL(DBStatement.SQL_CREATE_TABLE_Imported_BILL);
        }
        //
        if (!DBUtil.isTableExists(db,"PAYMENT_Import")){
            // Same guard for the payment import table.
            db.execSQL(DBStatement.SQL_CREATE_TABLE_PAYMENT_IMPORT);
        }

        if (!DBUtil.isTableExists(db,"CREDIT_NAME_IMPORT")){
            // Same guard for the credit note import table.
            db.execSQL(DBStatement.SQL_CREATE_CREDIT_NOTE_IMPORT);
        }


        // The company name is placed inside the default clause as a literal.
        String sql = "ALTER TABLE BILL" +
                " ADD COLUMN " + DBHelper.BILL_COMPANY_NAME + " TEXT NOT NULL DEFAULT '"+default_company_name+"' ;  ";
        // Each column is added only when missing, so a second run leaves existing values
        // unchanged.
        if(!DBUtil.existsColumnInTable(db,"BILL",DBHelper.BILL_COMPANY_NAME)) {
            db.execSQL(sql);
        }

        // The sales prefix default is the first company's prefix, or 'p' with no companies.
        if(!DBUtil.existsColumnInTable(db,"BILL",DBHelper.BILL_SALES_PREFIX)) {
            db.execSQL("ALTER TABLE BILL" +
                    " ADD COLUMN " + DBHelper.BILL_SALES_PREFIX + " TEXT NOT NULL DEFAULT '"+default_company_prefix+"' ;  ");
        }
        // Import flag 0 for every existing bill.
        if(!DBUtil.existsColumnInTable(db,"BILL",DBHelper.BILL_IMPORTED)) {
            db.execSQL("ALTER TABLE BILL" +
                    " ADD COLUMN " + DBHelper.BILL_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ;  ");
        }
        // The import time default is the time taken at the start of this step.
        if(!DBUtil.existsColumnInTable(db,"BILL",DBHelper.BILL_IMPORTED_TIME)) {
            db.execSQL("ALTER TABLE BILL" +
                    " ADD COLUMN " + DBHelper.BILL_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '"+current_time+"' ;  ");
        }

        // Update the Bill backup
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP",DBHelper.BILL_COMPANY_NAME)) {
            // Backup bills get the same four columns with the same defaults.
            db.execSQL("ALTER TABLE BILL_BACKUP" +
                    " ADD COLUMN " + DBHelper.BILL_COMPANY_NAME + " TEXT NOT NULL DEFAULT '"+default_company_name+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP",DBHelper.BILL_SALES_PREFIX)) {
            db.execSQL("ALTER TABLE BILL_BACKUP" +
                    " ADD COLUMN " + DBHelper.BILL_SALES_PREFIX + " TEXT NOT NULL DEFAULT '"+default_company_prefix+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP",DBHelper.BILL_IMPORTED)) {
            db.execSQL("ALTER TABLE BILL_BACKUP" +
                    " ADD COLUMN " + DBHelper.BILL_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"BILL_BACKUP",DBHelper.BILL_IMPORTED_TIME)) {
            db.execSQL("ALTER TABLE BILL_BACKUP" +
                    " ADD COLUMN " + DBHelper.BILL_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '"+current_time+"' ;  ");
        }


        //////////////// Credit Notes
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME",DBHelper.CN_COMPANY_NAME)) {
            // Credit notes get the same company defaults under their own column names from
            // DBHelper.
            db.execSQL("ALTER TABLE CREDIT_NAME" +
                    " ADD COLUMN " + DBHelper.CN_COMPANY_NAME + " TEXT NOT NULL DEFAULT '"+default_company_name+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME",DBHelper.CN_SALES_PREFIX)) {
            db.execSQL("ALTER TABLE CREDIT_NAME" +
                    " ADD COLUMN " + DBHelper.CN_SALES_PREFIX + " TEXT NOT NULL DEFAULT '"+default_company_prefix+"' ;  ");
        }

        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME",DBHelper.CN_IMPORTED)) {
            // Import flag 0 for every existing credit note.
            db.execSQL("ALTER TABLE CREDIT_NAME" +
                    " ADD COLUMN " + DBHelper.CN_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME"
                ,DBHelper.CN_IMPORTED_TIME)) {
            db.execSQL("ALTER TABLE CREDIT_NAME" +
                    " ADD COLUMN " + DBHelper.CN_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '"+current_time+"' ;  ");
        }
        // For Credit Note Backup

        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP",DBHelper.CN_COMPANY_NAME)) {
            // The credit note backup table receives the same four columns.
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP" +
                    " ADD COLUMN " + DBHelper.CN_COMPANY_NAME + " TEXT NOT NULL DEFAULT '"+default_company_name+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP",DBHelper.CN_SALES_PREFIX)) {
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP" +
                    " ADD COLUMN " + DBHelper.CN_SALES_PREFIX + " TEXT NOT NULL DEFAULT '"+default_company_prefix+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP",DBHelper.CN_IMPORTED)) {
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP" +
                    " ADD COLUMN " + DBHelper.CN_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"CREDIT_NAME_BACKUP",DBHelper.CN_IMPORTED_TIME)) {
            db.execSQL("ALTER TABLE CREDIT_NAME_BACKUP" +
                    " ADD COLUMN " + DBHelper.CN_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '"+current_time+"' ;  ");
        }

        // For Payment Table
        if(!DBUtil.existsColumnInTable(db,"PAYMENT",DBHelper.P_COMPANY_NAME)) {
            // Payments receive the company name, prefix, import flag and import time in the same
            // way.
            db.execSQL("ALTER TABLE PAYMENT" +
                    " ADD COLUMN " + DBHelper.P_COMPANY_NAME + " TEXT NOT NULL DEFAULT '"+default_company_name+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"PAYMENT",DBHelper.P_SALES_PREFIX)) {
            db.execSQL("ALTER TABLE PAYMENT" +
                    " ADD COLUMN " + DBHelper.P_SALES_PREFIX + " TEXT NOT NULL DEFAULT '"+default_company_prefix+"' ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"PAYMENT",DBHelper.P_IMPORTED)) {
            db.execSQL("ALTER TABLE PAYMENT" +
                    " ADD COLUMN " + DBHelper.P_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ;  ");
        }
        if(!DBUtil.existsColumnInTable(db,"PAYMENT",DBHelper.P_IMPORTED_TIME)) {
            // Payment import time defaults to the same time as the other tables.
            db.execSQL("ALTER TABLE PAYMENT" +
                    " ADD COLUMN " + DBHelper.P_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '"+current_time+"' ;  ");
        }

        // Check if there are more than one company

        if(company_indexes.length>1){
            // The first company is covered by the column defaults
            for(int i = 1 ; i < company_indexes.length ; i++){
                // Update Bill Table
                ContentValues values = new ContentValues();
                // For each company after the first, its name and prefix replace the defaults on
                // its own rows. Example: companies 3 'A' and 5 'B' leave company 3's rows with 'A'
                // from the defaults, and company 5's rows become 'B'.
                values.put(DBHelper.BILL_COMPANY_NAME,company_names[i]);
                values.put(DBHelper.BILL_SALES_PREFIX,company_sales_prefix[i]);
                // Bills are matched on BILL_FROM_COMPANY_INDEX, using the same argument for live
                // and backup bills.
                String[] billArgs = new String[]{Long.toString(company_indexes[i])};
                db.update("BILL" ,values ,
                        "BILL_FROM_COMPANY_INDEX =  ? ",
                        billArgs);
                // Backup bills of the same company receive the same values.
                db.update("BILL_BACKUP" ,values ,
                        "BILL_FROM_COMPANY_INDEX =  ? ",
                        billArgs);

                // Update Credit Name Table
                values.clear();
                // The values are cleared and refilled, because credit notes use different column
                // names.
                values.put(DBHelper.CN_COMPANY_NAME,company_names[i]);
                values.put(DBHelper.CN_SALES_PREFIX,company_sales_prefix[i]);
                // Credit notes are matched on My_Company_Number.
                String[] cnArgs = new String[]{Long.toString(company_indexes[i])};
                db.update("CREDIT_NAME" ,values ,
                        "My_Company_Number =  ? ",
                        cnArgs);
                // Backup credit notes receive the same company values.
                db.update("CREDIT_NAME_BACKUP" ,values ,
                        "My_Company_Number =  ? ",
                        cnArgs);


                // Cleared again for the payment column names.
                values.clear();
                values.put(DBHelper.P_COMPANY_NAME,company_names[i]);
                values.put(DBHelper.P_SALES_PREFIX,company_sales_prefix[i]);
                // Payments are matched on P_FROM_COMPANY_INDEX; rows pointing at no listed company
                // keep the first company's defaults.
                db.update("PAYMENT" ,values ,
                        "P_FROM_COMPANY_INDEX =  ? ",
                        new String[]{Long.toString(company_indexes[i])});

            }
        }
    }

    /**
     * Makes no schema or data change.
     */
    public void updateVersion76to77(SQLiteDatabase db){
    }

    /**
     * Makes no schema or data change.
     */
    public void updateVersion77to78(SQLiteDatabase db){
    }

    /**
     * Re-runs each of the 70to71 through 74to75 steps whose table or column is missing, then
     * always runs 75to76, which checks each of its own additions.
     */
    public void updateVersion78to79(SQLiteDatabase db){
        // Re-run the earlier steps whose result is missing
        if (!DBUtil.isTableExists(db, DBHelper.PRICE_STRUCTURE_TABLE_NAME)) {
            // The price strategy table is missing, so the 70to71 step that creates it runs.
            updateVersion70to71(db);
        }
        // PS_CONNECTION_TYPE is the first column that 71to72 adds, so its absence triggers that
        // step.
        if (!DBUtil.existsColumnInTable(db, "PRINTER_SETTING", "PS_CONNECTION_TYPE")) {
            updateVersion71to72(db);
        }
        // APP_VERIFY_TYPE is the only column that 72to73 adds.
        if (!DBUtil.existsColumnInTable(db, "system", "APP_VERIFY_TYPE")) {
            updateVersion72to73(db);
        }
        // MYCOM_SST_DOC_NO marks whether 73to74 ran; when it is absent, the SST entry and both
        // columns are added again.
        if (!DBUtil.existsColumnInTable(db, "COMPANY", "MYCOM_SST_DOC_NO")) {
            updateVersion73to74(db);
        }
        // The table named by DBHelper.DEACTIVE_TABLE_NAME marks the 74to75 step.
        if (!DBUtil.isTableExists(db, DBHelper.DEACTIVE_TABLE_NAME)) {
            updateVersion74to75(db);
        }
        // Always runs, since every table and column it adds is checked before it is created.
        updateVersion75to76(db);
    }

    /**
     * Adds a customer index and has DBUtil assign its values.
     */
    public void updateVersion79to80(SQLiteDatabase db){
        // Starts at 0 for every customer; the helper call that follows sets the real values.
        db.execSQL("ALTER TABLE customer ADD COLUMN C_INDEX  INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.reAssignCustomerIndex(db);
    }

    /**
     * Renumbers products starting from 1, in their current P_SEQUENCE order.
     */
    public void updateVersion80to81(SQLiteDatabase db){
        // Renumber product sequence starting from 1
        ArrayList<String> codes = new ArrayList<>();
        // A distinct query on pcode ordered by P_SEQUENCE, so each code appears once; products
        // with equal sequence values come back in no guaranteed order.
        Cursor cursor = db.query(true, "product", new String[]{"pcode"}, null, null, null, null, "P_SEQUENCE ASC",
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            codes.add(cursor.getString(0));
            cursor.moveToNext();
        }
        // Codes are collected first, so the updates below do not change rows while the cursor is
        // still reading them.
        cursor.close();
        ContentValues val = new ContentValues();
        int i = 0;
        while (i < codes.size()) {
            String[] args = {codes.get(i)};
            val.clear();
            // The counter is incremented before it is stored, so numbering starts at 1. Sequences
            // 0, 1, 2 become 1, 2, 3.
            i++;
            val.put("P_SEQUENCE", i);
            // Updates by pcode, so all rows sharing a code get the same number.
            db.update("product", val, "pcode = ? ", args);
        }
    }

    /**
     * Adds a remark and a code to companies and a company code to customers.
     */
    public void updateVersion81to82(SQLiteDatabase db){
        Log.d(TAG, "updateVersion81to82()");
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_REMARK   TEXT DEFAULT '' ");
        // The fixed default 'CODE' is replaced on the next line.
        db.execSQL("ALTER TABLE COMPANY ADD COLUMN MYCOM_CODE   TEXT NOT NULL DEFAULT 'CODE' ");
        // Each company's code becomes its COM_ID as text, for example id 7 gives code '7'.
        db.execSQL("UPDATE COMPANY SET MYCOM_CODE  = COM_ID");
        // Existing customers start with an empty company code.
        db.execSQL("ALTER TABLE customer ADD COLUMN C_COMPANY_CODE  TEXT  DEFAULT '' ");
    }

    /**
     * Adds a company code column to bills, credit notes, payments and their backup and import
     * tables, then copies the company index into it.
     */
    public void updateVersion82to83(SQLiteDatabase db){
        // Columns are added through a DBUtil helper, which takes the table, the column and the
        // type clause.
        DBUtil.addColumnToTable(db, "BILL", "BILL_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "BILL_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "BILL_FROM_COMPANY_CODE",
                " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "CN_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "CN_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "CN_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "PAYMENT", "P_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "P_FROM_COMPANY_CODE", " TEXT NOT NULL DEFAULT '1'");
        // Each bill's code is set to its company index, for example index 5 gives '5', which
        // matches the codes set by updateVersion81to82.
        db.execSQL("UPDATE BILL SET BILL_FROM_COMPANY_CODE = BILL_FROM_COMPANY_INDEX;");
        db.execSQL("UPDATE BILL_BACKUP SET BILL_FROM_COMPANY_CODE = BILL_FROM_COMPANY_INDEX;");
        // Credit notes take their code from My_Company_Number.
        db.execSQL("UPDATE CREDIT_NAME SET CN_FROM_COMPANY_CODE = My_Company_Number;");
        db.execSQL("UPDATE CREDIT_NAME_BACKUP SET CN_FROM_COMPANY_CODE = My_Company_Number;");
        // Only the live payment table is copied; the import tables keep the default '1'.
        db.execSQL("UPDATE PAYMENT SET P_FROM_COMPANY_CODE = P_FROM_COMPANY_INDEX;");
    }

    /**
     * Copies each company's code and name onto the bills that carry its index.
     */
    public void updateVersion83to84(SQLiteDatabase db){
        // Copy company code and name into bills
        Cursor cursor = db.query("COMPANY", new String[]{"COM_ID", "COM_NAME", "MYCOM_CODE "}, null, null, null,
                null, null);
        // The three arrays are sized by the company row count and share one index per company.
        long[] company_ids = new long[cursor.getCount()];
        String[] company_names = new String[cursor.getCount()];
        String[] company_codes = new String[cursor.getCount()];
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {
            company_ids[count] = cursor.getLong(0);
            company_names[count] = cursor.getString(1);
            // The code comes from MYCOM_CODE, set up by updateVersion81to82.
            company_codes[count] = cursor.getString(2);
            cursor.moveToNext();
            count++;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // One update per company; bills whose index matches no company keep their values.
        for (int i = 0; i < company_ids.length; i++) {
            values.clear();
            values.put("BILL_FROM_COMPANY_CODE", company_codes[i]);
            values.put(DBHelper.BILL_COMPANY_NAME, company_names[i]);
            // Bills are matched on BILL_FROM_COMPANY_INDEX, and both code and name are written
            // together.
            db.update("BILL", values, "BILL_FROM_COMPANY_INDEX = ? ", new String[]{Long.toString(company_ids[i])});
        }
    }

    /**
     * Creates the log table and catches any failure from the statement.
     */
    public void updateVersion84to85(SQLiteDatabase db){
        try {
            // The statement comes from DBStatement.
            db.execSQL(DBStatement.SQL_CREATE_TABLE_LOG);
        } catch (Exception e) {
            // Any exception is logged as an existing table, and the step still completes.
            Log.e(TAG, "Update Version 84 to 85: Table already exist");
            e.printStackTrace();
        }
    }

    public void updateVersion85to86(SQLiteDatabase db){
        // Users, bills, credit notes, payments and their backup and import tables all get an agent
        // code defaulting to '----'.
        DBUtil.addColumnToTable(db, "USET", "USER_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "BILL", "BILL_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "BILL_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "BILL_AGENT_CODE",
                " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "CN_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "CN_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "CN_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "PAYMENT", "P_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "P_AGENT_CODE", " TEXT NOT NULL DEFAULT '----'");
    }

    public void updateVersion86to87(SQLiteDatabase db){
        // Adds WiFi printer address, mode and name columns with fixed defaults.
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_WIFI_IP_ADD", " TEXT NOT NULL DEFAULT '192.168.0.99'");
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_WIFI_IP_MODE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_WIFI_NAME", " TEXT NOT NULL DEFAULT 'DEFAULT'");
    }

    public void updateVersion87to88(SQLiteDatabase db){
        // Adds a second WiFi IP and a port, both stored as text.
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_PB_WIFI_IP", " TEXT NOT NULL DEFAULT '192.168.0.99'");
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_PB_PORT", " TEXT NOT NULL DEFAULT '8069'");
    }

    public void updateVersion88to89(SQLiteDatabase db){
        // Bluetooth connect type starts at 0.
        DBUtil.addColumnToTable(db, "PRINTER_SETTING", "PS_BLUETOOTH_CONNECT_TYPE",
                " INTEGER NOT NULL DEFAULT 0 ");
    }

    public void updateVersion89to90(SQLiteDatabase db){
        // Products start with image name '---'.
        DBUtil.addColumnToTable(db, "product", "P_IMAGE_NAME", " TEXT NOT NULL DEFAULT '---' ");
    }

    public void updateVersion90to91(SQLiteDatabase db){
        // Showing product images starts off (0).
        DBUtil.addColumnToTable(db, "BEHAVIOUR", "B_SHOW_PRODUCT_IMAGE", " INTEGER NOT NULL DEFAULT 0  ");
    }

    /**
     * Creates the web info table and inserts its first row through DBUtil.
     */
    public void updateVersion91to92(SQLiteDatabase db){
        db.execSQL(DBStatement.SQL_CREATE_TABLE_WEB);
        // Runs after the CREATE so the table exists for the insert.
        DBUtil.addInitialWebInfo(db);
    }

    /**
     * Creates the sync activity table, adds two UUID columns to web info and fills them through
     * DBUtil, adds version columns to system, and stores the app's version code.
     */
    public void updateVersion92to93(SQLiteDatabase db){
        // IF NOT EXISTS lets the two following steps run the same statement again.
        db.execSQL("CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME ( SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , SYN_STATUS INTEGER NOT NULL DEFAULT 0, SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_CODE_REF TEXT NOT NULL DEFAULT '', SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_JSON_STRING TEXT NOT NULL DEFAULT '', SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00'  );");
        // Column names come from DBHelper constants, and both start as ''.
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_SUPER_GROUP_UUID,
                " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_REQUEST_UUID,
                " TEXT NOT NULL DEFAULT '' ");
        // Runs after both UUID columns exist, since it writes the token information into them.
        DBUtil.updateWebTokenInfo(db);
        // Both version columns start at 183 before the current version code is written.
        DBUtil.addColumnToTable(db, "system", "CURRENT_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        DBUtil.addColumnToTable(db, "system", "AVAILABLE_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        // The version code is a string resource parsed as an integer; text that is not a number
        // makes parseInt throw NumberFormatException.
        DBUtil.updateCurrentSystemVersionCode(db, Integer.parseInt(ctx.getString(R.string.version_code)));
    }

    /**
     * Runs the same statements as updateVersion92to93.
     */
    public void updateVersion93to94(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME ( SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , SYN_STATUS INTEGER NOT NULL DEFAULT 0, SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_CODE_REF TEXT NOT NULL DEFAULT '', SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_JSON_STRING TEXT NOT NULL DEFAULT '', SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00'  );");
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_SUPER_GROUP_UUID,
                " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_REQUEST_UUID,
                " TEXT NOT NULL DEFAULT '' ");
        // Repeats the token update done in updateVersion92to93.
        DBUtil.updateWebTokenInfo(db);
        DBUtil.addColumnToTable(db, "system", "CURRENT_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        DBUtil.addColumnToTable(db, "system", "AVAILABLE_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        // Writes the current version code again, read through ctx.
        DBUtil.updateCurrentSystemVersionCode(db, Integer.parseInt(ctx.getString(R.string.version_code)));
    }

    /**
     * Creates the sync table again if missing and adds a sequence gap column to web info.
     */
    public void updateVersion94to95(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME ( SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , SYN_STATUS INTEGER NOT NULL DEFAULT 0, SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_CODE_REF TEXT NOT NULL DEFAULT '', SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_JSON_STRING TEXT NOT NULL DEFAULT '', SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00'  );");
        // The gap starts at 30000.
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_SEQUENCE_GAP,
                " INTEGER NOT NULL DEFAULT 30000 ");
    }

    public void updateVersion95to96(SQLiteDatabase db){
        // The flag for generating the sync model starts at 1.
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_NEED_GENERATE_SYNMODEL,
                " INTEGER NOT NULL DEFAULT 1 ");
        // The same version columns as in updateVersion92to93, added through the DBUtil helper.
        DBUtil.addColumnToTable(db, "system", "CURRENT_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        DBUtil.addColumnToTable(db, "system", "AVAILABLE_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
    }

    public void updateVersion96to97(SQLiteDatabase db){
        // Repeats the two version columns once more.
        DBUtil.addColumnToTable(db, "system", "CURRENT_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
        DBUtil.addColumnToTable(db, "system", "AVAILABLE_VERSION_INDEX", " INTEGER NOT NULL DEFAULT 183 ");
    }

    /**
     * Adds create, modify and sync time columns to ten master data tables and creates the table of
     * deleted records.
     */
    public void updateVersion97to98(SQLiteDatabase db){
        // Taken once, so modify and sync defaults share one time across all ten tables.
        String current_time = StrProcess.formaSecNow();
        // Tables that get create, modify and sync time columns
        ArrayList<String> tables = new ArrayList<>();
        // Each table in this list receives all three time columns.
        tables.add("COMPANY");
        tables.add("CUSTOMER_CATEGORY_TABLE_NAME");
        tables.add("customer");
        tables.add("ITEM_CATEGORY");
        tables.add("product");
        tables.add("UOM");
        tables.add("GST");
        tables.add("MULTI_PRICE_TABLE");
        tables.add("MULTIPRICE_TABLE_NAME_CATEGORY");
        tables.add("TERMS");
        for (String table : tables) {
            // Creation time gets a fixed default date, while modify and sync time default to now.
            DBUtil.addColumnToTable(db, table, "create_time", " TEXT NOT NULL DEFAULT '2018-07-08 00:00:00'");
            DBUtil.addColumnToTable(db, table, "modify_time", " TEXT NOT NULL DEFAULT '" + current_time + "'");
            // Sync time starts equal to modify time, so existing rows look as if they were synced
            // at migration time.
            DBUtil.addColumnToTable(db, table, "sync_time", " TEXT NOT NULL DEFAULT '" + current_time + "'");
        }
        // Holds a data type, the code of the deleted record, the deletion time, where it came from
        // and a replacement code.
        db.execSQL("CREATE TABLE IF NOT EXISTS DELETING_RECORD_TABLE_NAME ( ID INTEGER PRIMARY KEY AUTOINCREMENT, data_type INTEGER NOT NULL DEFAULT 0, ref_code TEXT NOT NULL DEFAULT '---' , deleting_time TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , DELETING_RECORD_GENERATED_FROM TEXT NOT NULL DEFAULT ''  ,change_to_code TEXT NOT NULL DEFAULT ''  );");
    }

    /**
     * Creates unique indexes on the code column of master data tables and then makes sure function
     * 103 is present, with every function's fparse set to "00".
     */
    public void updateVersion98to99(SQLiteDatabase db){
        // Each index has its own try, so one failure does not stop the rest.
        try {
            // CREATE UNIQUE INDEX fails when the column already holds duplicate values; the
            // exception is printed and the table keeps no index.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  COMPANY_UNIQUE_INDEX ON COMPANY (MYCOM_CODE  );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  CUSTOMER_CATEGORY_TABLE_NAME_UNIQUE_INDEX ON CUSTOMER_CATEGORY_TABLE_NAME (CUSTOMER_CATEGORY_CODE );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A customer code that appears twice makes this index fail; the other indexes are
            // still created.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  customer_UNIQUE_INDEX ON customer (ccode );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  ITEM_CATEGORY_UNIQUE_INDEX ON ITEM_CATEGORY (ITEM_CATE_CODE );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  product_UNIQUE_INDEX ON product (pcode );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  GST_UNIQUE_INDEX ON GST (G_CODE );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  TERMS_UNIQUE_INDEX ON TERMS (TERM_CODE );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // UOM uniqueness is per product and unit string, so one product may have many units.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  UOM_UNIQUE_INDEX ON UOM (UOM_P_CODE , UOM_UOM_STRING );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // fcode is already the primary key from updateVersion3To4, so this index adds
            // uniqueness that the key already gives.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  FUNCTIONS_UNIQUE_INDEX ON FUNCTIONS (fcode );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Full values for function 103.
            ContentValues values = new ContentValues();
            values.put("fcode", "103");
            values.put("fname", "Print_report");
            values.put("fdescription", "Print General Report by receipt printer");
            values.put("fparse", "00");
            // replace deletes any row with the same fcode and inserts this one, so a second run
            // leaves exactly one row 103.
            db.replace("FUNCTIONS", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("fparse", "00");
        // Outside any try and with a null where clause, so every function row, including 103, ends
        // with fparse "00".
        db.update("FUNCTIONS", values, null, null);
    }

    public void updateVersion99to100(SQLiteDatabase db){
        // Printing the company logo starts on (1).
        DBUtil.addColumnToTable(db, "system", "ENABLE_PRINT_COMPANY_LOGO", " INTEGER NOT NULL DEFAULT 1 ");
    }

    /**
     * Creates the sync backup and hidden-category tables, moves finished sync records into the
     * backup through DBUtil, and adds the current company code to system.
     */
    public void updateVersion100to101(SQLiteDatabase db){
        // Same columns as the sync activity table plus SYN_ID_ORI.
        db.execSQL("CREATE TABLE IF NOT EXISTS SYN_ACTIVITY_TABLE_NAME_BACKUP ( SYN_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYN_GENERATED_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00' , SYN_STATUS INTEGER NOT NULL DEFAULT 0, SYN_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_CODE_REF TEXT NOT NULL DEFAULT '', SYN_RESTFUL_ACTION_INDEX INTEGER NOT NULL DEFAULT 0, SYN_JSON_STRING TEXT NOT NULL DEFAULT '', SYN_SYN_TIME TEXT NOT NULL DEFAULT '2018-07-18 00:00:00',  SYN_ID_ORI INTEGER NOT NULL DEFAULT 0 );");
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME ( CCDH_CUSTOMER_CATEGORY_CODE TEXT NOT NULL DEFAULT 'DEFAULT'  );");
        // Each hidden category code can appear only once.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME_UNIQUE_INDEX ON CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME (CCDH_CUSTOMER_CATEGORY_CODE );");
        // Runs after the backup table exists, since it writes into it.
        DBUtil.sendAllSuccessSyncToBackupdatabase(db);
        DBUtil.addColumnToTable(db, "system", "CURRENT_COMPANY_CODE", " TEXT NOT NULL DEFAULT '' ");
        Cursor cursor = db.query("system", new String[]{"CURRENT_COMPANY_INDEX"}, null, null, null, null, null);
        cursor.moveToFirst();
        // With no system row, index 1 is used.
        long current_company_index = !cursor.isAfterLast() ? cursor.getLong(0) : 1L;
        cursor.close();
        String company_code = "";
        // Look up the code of the current company
        Cursor cursor1 = db.query("COMPANY", new String[]{"MYCOM_CODE "}, "COM_ID = ? ",
                new String[]{"" + current_company_index}, null, null, null);
        // The lookup finds the company whose id matches the current index.
        cursor1.moveToFirst();
        boolean found = false;
        try {
            // found is set only when a matching company row exists.
            if (!cursor1.isAfterLast()) {
                found = true;
                company_code = cursor1.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor1.close();
        // With no match, the code falls back to the first company the query returns; with no
        // companies at all it stays ''.
        if (!found) {
            // Fall back to the first company
            Cursor cursor2 = db.query("COMPANY", new String[]{"MYCOM_CODE "}, null, null, null, null, null);
            cursor2.moveToFirst();
            try {
                if (!cursor2.isAfterLast()) {
                    // Only the first company row is read.
                    company_code = cursor2.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor2.close();
        }
        try {
            DBUtil.addColumnToTable(db, "system", "CURRENT_COMPANY_CODE", " TEXT NOT NULL DEFAULT '" + company_code + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sync flag starts at 1.
     */
    public void updateVersion101to102(SQLiteDatabase db){
        DBUtil.addColumnToTable(db, DBHelper.WEB_INFO_TABLE, DBHelper.WEB_IS_SI_SYNC,
                " INTEGER NOT NULL DEFAULT 1 ");
    }

    /**
     * Creates the customer branch table, adds branch and address columns to customers and to every
     * transaction, backup and import table, then fills them through DBUtil.
     */
    public void updateVersion102to103(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS BRANCH (ID INTEGER PRIMARY KEY AUTOINCREMENT, B_C_CODE TEXT NOT NULL,BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING',B_B_DISPLAY_NAME TEXT NOT NULL,B_ADD_1 TEXT,B_ADD_2 TEXT,B_ADD_3 TEXT,B_ADD_CITY TEXT,B_ADD_POSTCODE TEXT,B_ADD_STATE TEXT,B_ADD_COUNTRY TEXT,B_ATTEND TEXT,B_PHONE TEXT,B_EMAIL TEXT,B_LOCATION_SETTED  INTEGER NOT NULL DEFAULT 0 ,B_LOCATION_LATITUDE  REAL NOT NULL DEFAULT 3.13 ,B_LOCATION_LONGTITUDE  REAL NOT NULL DEFAULT 101.68, B_IS_DEFAULT  INTEGER NOT NULL DEFAULT 1 ,modify_time TEXT NOT NULL DEFAULT '2018-07-08 00:00:00', create_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00'  ,sync_time TEXT NOT NULL DEFAULT '2019-07-08 00:00:00' );");
        try {
            // A branch code is unique per customer code, so two customers can each have a
            // 'BILLING' branch.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  BRANCH_UNIQUE_INDEX ON BRANCH (BRANCH_CODE , B_C_CODE );");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // New customer display names start as 'UN-KNOWN' until setCustomerDisplayName runs at the
        // end.
        DBUtil.addColumnToTable(db, "customer", "C_Display_Name", " TEXT  DEFAULT 'UN-KNOWN' ");
        DBUtil.addColumnToTable(db, "customer", "C_DEFAULT_BRANCH_NAME", " TEXT  DEFAULT 'BILLING' ");
        // Bills start with branch code and name 'BILLING'.
        DBUtil.addColumnToTable(db, "BILL", "TRANS_CUSTOMER_BRANCH_CODE", " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "BILL", "TRANS_CUSTOMER_BRANCH_NAME", " TEXT NOT NULL DEFAULT 'BILLING' ");
        // Printing the branch name starts off (0).
        DBUtil.addColumnToTable(db, "BILL", "TRANS_PRINT_BRANCH_NAME", " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_PRINT_BRANCH_NAME", " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_PRINT_BRANCH_NAME",
                " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        // Credit notes get the same print flag as bills.
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_PRINT_BRANCH_NAME", " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_PRINT_BRANCH_NAME",
                " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_PRINT_BRANCH_NAME",
                " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "PAYMENT", "TRANS_CUSTOMER_BRANCH_CODE", " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "PAYMENT", "TRANS_CUSTOMER_BRANCH_NAME", " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "TRANS_CUSTOMER_BRANCH_CODE",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "TRANS_CUSTOMER_BRANCH_NAME",
                " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "PAYMENT", "TRANS_PRINT_BRANCH_NAME", " INTEGER NOT NULL DEFAULT 0  ");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "TRANS_PRINT_BRANCH_NAME", " INTEGER NOT NULL DEFAULT 0  ");
        // Addresses start empty on bills.
        DBUtil.addColumnToTable(db, "BILL", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT 'BILLING' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "PAYMENT", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "PAYMENT_Import", "TRANS_ADDRESS", " TEXT NOT NULL DEFAULT '' ");
        // Creates each customer's branch once all the columns are in place.
        DBUtil.initCustomerBranch(db);
        // Copies customer addresses onto transactions, which needs the TRANS_ADDRESS columns added
        // above.
        DBUtil.assignCustomerAddToTransaction(db);
        // Sets display names last, after the branches and addresses exist.
        DBUtil.setCustomerDisplayName(db);
    }

    /**
     * Adds cash payment type and detail columns to bills and credit notes and their backup and
     * import tables, and removes duplicate customer categories.
     */
    public void updateVersion103to104(SQLiteDatabase db){
        // Cash payment type starts at 0.
        DBUtil.addColumnToTable(db, "BILL", "TRANS_CASH_PAY_TYPE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_CASH_PAY_TYPE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_CASH_PAY_TYPE",
                " INTEGER NOT NULL DEFAULT 0 ");
        // The payment detail starts as ''.
        DBUtil.addColumnToTable(db, "BILL", "TRANS_CASH_PAY_DETAIL", "  TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "BILL_BACKUP", "TRANS_CASH_PAY_DETAIL", "  TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "IMPORTED_BILL_TABLE_NAME", "TRANS_CASH_PAY_DETAIL",
                "  TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_CASH_PAY_TYPE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_CASH_PAY_TYPE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_CASH_PAY_TYPE", " INTEGER NOT NULL DEFAULT 0 ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME", "TRANS_CASH_PAY_DETAIL", "  TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_BACKUP", "TRANS_CASH_PAY_DETAIL", "  TEXT NOT NULL DEFAULT '' ");
        DBUtil.addColumnToTable(db, "CREDIT_NAME_IMPORT", "TRANS_CASH_PAY_DETAIL", "  TEXT NOT NULL DEFAULT '' ");
        // Remove duplicated customer categories
        ArrayList<String> category_codes = new ArrayList<>();
        // Ids and codes are kept in parallel lists, with the same index for one row.
        ArrayList<Integer> category_ids = new ArrayList<>();
        // Reads every category id and code in the order the query returns them.
        Cursor cursor = db.query("CUSTOMER_CATEGORY_TABLE_NAME",
                new String[]{"CUSTOMER_CATEGORY_ID", "CUSTOMER_CATEGORY_CODE"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            category_ids.add(cursor.getInt(0));
            category_codes.add(cursor.getString(1));
            cursor.moveToNext();
        }
        // Logs the category count before any removal.
        Log.d("CustomerDAO", " Number of Customer Category:" + category_codes.size());
        cursor.close();
        ArrayList<String> checked_codes = new ArrayList<>();
        ArrayList<Integer> duplicate_ids = new ArrayList<>();
        for (int i = 0; i < category_codes.size(); i++) {
            if (ArrayUtil.codeExist_String(checked_codes, category_codes.get(i), true)) {
                duplicate_ids.add(category_ids.get(i));
            }
        }
        // Deletes each collected id with its own delete call.
        Iterator<Integer> iterator = duplicate_ids.iterator();
        while (iterator.hasNext()) {
            db.delete("CUSTOMER_CATEGORY_TABLE_NAME", "CUSTOMER_CATEGORY_ID =  ? ",
                    new String[]{Integer.toString(iterator.next())});
        }
    }

    /**
     * Both checks on the multi-price tables are done by DBUtil, for customer prices first and then
     * category prices.
     */
    public void updateVersion104to105(SQLiteDatabase db){
        // Runs before the category check.
        DBUtil.validateMultipriceCustomerUnique(db);
        DBUtil.validateMultipriceCategoryUnique(db);
    }

}
