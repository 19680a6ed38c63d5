/*
 * Reads and writes company profile rows in the COMPANY table, each found by its MYCOM_CODE value,
 * and keeps per-row timestamps for syncing. cursorToMyCompany reads a row by column position in
 * mAllColums order and parses three date columns. Every lookup and list method goes through it and
 * drops any row whose dates fail to parse. Writes come in three shapes: a fresh insert, an update
 * keyed by code, and a write of the same fields through SQLite REPLACE. changeDocumentPrefix also
 * rewrites document numbers in the bill, credit note and payment tables. The database handle
 * mDatabase comes from BaseDao.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.MyCompany;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyCompanyDAO extends BaseDao {
    String tableName = "COMPANY";
    String TAG = "MyCompanyDao";

    SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd");

    // Database fields
    private String[] mAllColums = { "COM_ID",
            "COM_NAME", "COM_REG_NO",
            "COM_GST_NO", "COM_ADDRESS1",
            "COM_ADDRESS2", "COM_ADDRESS3",
            "COM_CITY", "COM_POSTCODE",
            "COM_STATE", "COM_COUNTRY",
            "COM_FINANCE_YEAR", "COM_START_DATE",
            "COM_END_DATE", "COM_SALE_PREFIX",
            "COM_SCreated_At",
            "COM_PHONE_NO","COM_IMPORT_NO",
            "MYCOM_EMAIL",
            "MYCOM_GST_ENABLED","MYCOM_ACTIVE",
            "MYCOM_INVOICE_TITLE", "MYCOM_LOGO_SETTED",
            "MYCOM_LOGO_NAME", "MYCOM_SST_DOC_NO",
            "MYCOM_CODE ", "MYCOM_REMARK ",
            "create_time", "modify_time", "sync_time"

    };

    public MyCompanyDAO(Context context) {
        super(context);
    }

    public MyCompanyDAO(BaseDao daoBase) {
        super(daoBase);
    }

    /**
     * Inserts a new row that always starts active and without logo data. It returns the row id
     * from insert, which is -1 if the insert fails. The invoice-numbering columns are not written
     * here; updateInvoiceMastInfo sets them.
     */
    public long createCompany(String name, String reg_no, String GST,
                              String Address1, String Address2, String Address3, String City,
                              String Postcode, String State, String Country, String financeyear,
                              String startDate, String endDate, String sCprefix, String textPhoneNo,
                              int importNo, String email, int taxStatus,
                              String title, String sstNo, String code, String remark,
                              String createTime, String modifiedTime, String syncTime) {

        ContentValues values = new ContentValues();

        values.put("MYCOM_CODE ", code);
        values.put("MYCOM_REMARK ", remark);

        values.put("COM_NAME", name);
        values.put("COM_REG_NO", reg_no);
        values.put("COM_GST_NO", GST);
        values.put("COM_ADDRESS1", Address1);
        values.put("COM_ADDRESS2", Address2);
        values.put("COM_ADDRESS3", Address3);
        values.put("COM_CITY", City);
        values.put("COM_POSTCODE", Postcode);
        values.put("COM_STATE", State);
        values.put("COM_COUNTRY", Country);
        values.put("COM_FINANCE_YEAR", financeyear);
        values.put("COM_START_DATE", startDate);
        values.put("COM_END_DATE", endDate);
        values.put("COM_SALE_PREFIX", sCprefix);
        values.put("COM_PHONE_NO", textPhoneNo);
        values.put("COM_IMPORT_NO", importNo);
        values.put("MYCOM_EMAIL", email);
        values.put("MYCOM_ACTIVE", 1);
        values.put("MYCOM_GST_ENABLED", taxStatus);
        values.put("MYCOM_INVOICE_TITLE", title);
        values.put("MYCOM_SST_DOC_NO", sstNo);

        values.put("create_time", createTime);
        values.put("modify_time", modifiedTime);
        values.put("sync_time", syncTime);

        long insertId = mDatabase.insert("COMPANY", null,
                values);
        return insertId;
    }

    /**
     * Maps one row read with mAllColums, by position. Columns 0 to 15 go to the constructor, with
     * 12, 13 and 15 parsed as dates by StrProcess.sdfDate; columns 16 to 29 are set afterwards,
     * for example 18 email, 21 title, 24 SST number, 25 code and 26 remark. A date that fails to
     * parse throws ParseException, which each caller catches so that it skips the row.
     */
    private MyCompany cursorToMyCompany(Cursor cursor) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        MyCompany newMyCompany = new MyCompany(
                cursor.getLong(0), //id
                cursor.getString(1), //name
                cursor.getString(2), //reg_no
                cursor.getString(3), //gst
                cursor.getString(4), //Address1
                cursor.getString(5), //Address2
                cursor.getString(6), //Address3
                cursor.getString(7), //City
                cursor.getString(8), //Postcode
                cursor.getString(9), //State
                cursor.getString(10), //Country
                cursor.getString(11), //Finance year
                StrProcess.sdfDate.parse(cursor.getString(12)), //Finance start date
                StrProcess.sdfDate.parse(cursor.getString(13)), //Finance end date
                cursor.getString(14), //Sale perfix
                StrProcess.sdfDate.parse(cursor.getString(15)) //created_at

        );

        // Columns 27, 28 and 29 are create_time, modify_time and sync_time; getEntriesNeedToSync
        // compares the last two.
        newMyCompany.setTimeModel(cursor.getString(27), cursor.getString(28), cursor.getString(29));

        newMyCompany.setMyVersion2(cursor.getString(16), cursor.getInt(17));

        // Column 19 feeds both the integer tax status and the GST flag, and the flag is true only
        // for the value 1. For example, a stored 2 gives tax status 2 with GST disabled.
        newMyCompany.setTaxStatus(cursor.getInt(19));
        newMyCompany.setEmail(cursor.getString(18));
        newMyCompany.setGstEnabled(cursor.getInt(19) == 1);
        Log.d("MyCompanyDAO", "Cursor To my company cursor 19 is "
                + cursor.getInt(19) + " enabled? "
                + (cursor.getInt(19) ==1)  );
        newMyCompany.setActive(cursor.getInt(20) == 1);

        newMyCompany.setTitle(cursor.getString(21));

        boolean logoSetted = cursor.getInt(22) == 1;
        newMyCompany.setLogoSetted(logoSetted);

        // The logo name in column 23 is read only when column 22 is 1, so a name stored while the
        // flag is 0 is ignored.
        if (logoSetted) {
            newMyCompany.setLogoName(cursor.getString(23));
        }

        newMyCompany.setSstNo(cursor.getString(24));

        newMyCompany.setCode(cursor.getString(25));

        newMyCompany.setRemark(cursor.getString(26));

        return newMyCompany;
    }

    /**
     * Only the row with the given code is stamped; the one-argument overload below stamps every
     * row.
     */
    public void updateSyncTime(String code, String syncTimeA){
        String strFilter = "MYCOM_CODE  = ?";
        String[] param = { code };

        ContentValues values = new ContentValues();
        values.put("sync_time", syncTimeA);
        mDatabase
                .update("COMPANY", values, strFilter, param);
    }

    /**
     * Writes the company through SQLite REPLACE. If the new row clashes with an existing one on a
     * unique key, that row is deleted and a new one inserted. Any column not put here then takes
     * its default instead of keeping the old value; this covers create_time, sync_time, the logo
     * columns and the invoice-numbering columns. Whether a clash happens depends on the table's
     * constraints.
     */
    public void replaceIntoDatabase(String code,
                                    String name, String reg_no, String GST, String Address1,
                                    String Address2, String Address3, String City, String Postcode,
                                    String State, String Country, String financeyear,
                                    String startDate, String endDate, String sCprefix,
                                    String textPhoneNo, int importNo, String nEmail, int taxStatus,
                                    boolean actived, String title, String remark,
                                    String currentTaskSstNo, String modifiedTime){


        ContentValues values = new ContentValues();

        values.put("MYCOM_CODE ", code);

        values.put("COM_NAME", name);
        values.put("COM_REG_NO", reg_no);
        values.put("COM_GST_NO", GST);
        values.put("COM_ADDRESS1", Address1);
        values.put("COM_ADDRESS2", Address2);
        values.put("COM_ADDRESS3", Address3);
        values.put("COM_CITY", City);
        values.put("COM_POSTCODE", Postcode);
        values.put("COM_STATE", State);
        values.put("COM_COUNTRY", Country);
        values.put("COM_FINANCE_YEAR", financeyear);
        values.put("COM_START_DATE", startDate);
        values.put("COM_END_DATE", endDate);

        // A prefix of six asterisks means this call does not set the sale prefix, and the column
        // is left out of the values.
        if(!sCprefix.equals("******")) {
            values.put("COM_SALE_PREFIX", sCprefix);
        }

        values.put("COM_PHONE_NO", textPhoneNo);
        values.put("COM_IMPORT_NO", importNo);

        values.put("MYCOM_EMAIL", nEmail);
        values.put("MYCOM_ACTIVE", actived == true? 1: 0);
        values.put("MYCOM_GST_ENABLED", taxStatus);
        values.put("MYCOM_SST_DOC_NO", currentTaskSstNo);

        // title must be non-null; an empty title leaves the invoice title column out.
        if(!title.isEmpty()) {
            values.put("MYCOM_INVOICE_TITLE", title);
        }

        // remark may be null here, and both a null and an empty remark leave the column out.
        if(remark !=null )
            if(!remark.isEmpty() ) {
                values.put("MYCOM_REMARK ", remark);
            }
        values.put("modify_time", modifiedTime);

        mDatabase.replace("COMPANY", null, values);

    }

    /**
     * Takes the same fields as replaceIntoDatabase but runs an UPDATE keyed by code. Columns left
     * out keep their stored values, and no row is created when the code is not present. Here
     * remark, as well as title, must be non-null.
     */
    public void updateMyCompany(String code,
                                String name, String reg_no, String GST, String Address1,
                                String Address2, String Address3, String City, String Postcode,
                                String State, String Country, String financeyear,
                                String startDate, String endDate, String sCprefix,
                                String textPhoneNo, int importNo, String nEmail, int taxStatus,
                                boolean actived, String title, String remark,
                                String currentTaskSstNo, String modifiedTime)  {

        String strFilter = "MYCOM_CODE  = ?";
        String[] param = { code };

        Log.e(TAG, "Trying to Set Modifyed Data 124:  " + modifiedTime);

        ContentValues values = new ContentValues();

        values.put("COM_NAME", name);
        values.put("COM_REG_NO", reg_no);
        values.put("COM_GST_NO", GST);
        values.put("COM_ADDRESS1", Address1);
        values.put("COM_ADDRESS2", Address2);
        values.put("COM_ADDRESS3", Address3);
        values.put("COM_CITY", City);
        values.put("COM_POSTCODE", Postcode);
        values.put("COM_STATE", State);
        values.put("COM_COUNTRY", Country);
        values.put("COM_FINANCE_YEAR", financeyear);
        values.put("COM_START_DATE", startDate);
        values.put("COM_END_DATE", endDate);

        // As in replaceIntoDatabase, six asterisks keep the stored sale prefix, which an UPDATE
        // leaves untouched.
        if(!sCprefix.equals("******")) {
            values.put("COM_SALE_PREFIX", sCprefix);
        }

        values.put("COM_PHONE_NO", textPhoneNo);
        values.put("COM_IMPORT_NO", importNo);

        values.put("MYCOM_EMAIL", nEmail);
        values.put("MYCOM_ACTIVE", actived == true? 1: 0);
        values.put("MYCOM_GST_ENABLED", taxStatus);
        if(!title.isEmpty()) {
            values.put("MYCOM_INVOICE_TITLE", title);
        }
        values.put("MYCOM_SST_DOC_NO", currentTaskSstNo);

        if(!remark.isEmpty()) {
            values.put("MYCOM_REMARK ", remark);
        }
        values.put("modify_time", modifiedTime);

        mDatabase.update("COMPANY", values, strFilter, param);
    }

    /**
     * Removes every row that has this code.
     */
    public void deleteEntry(String code) {
        String strFilter = "MYCOM_CODE  = ?";
        String[] param = { code };

        ContentValues values = new ContentValues();

        mDatabase.delete("COMPANY", strFilter, param);
    }

    /**
     * The flag is stored as 1 or 0, and cursorToMyCompany reads the logo name back only while it
     * is 1.
     */
    public void updateMyCompanyLogoInfo(String code, boolean logoSetted,
                                        String logoName) {
        String strFilter = "MYCOM_CODE  = ?";
        String[] param = { code };

        ContentValues values = new ContentValues();
        values.put("MYCOM_LOGO_SETTED", logoSetted == true? 1: 0);
        values.put("MYCOM_LOGO_NAME", logoName);

        mDatabase.update("COMPANY", values, strFilter, param);
    }

    /**
     * Rewrites document numbers in five tables after a prefix change. SQL replace swaps every
     * occurrence of oldPrefix in a number, not only the leading one, while LIKE chooses the rows.
     * Bills match numbers starting with the prefix, credit notes match CN- plus the prefix, and
     * payments match P_ plus the prefix.
     */
    public void changeDocumentPrefix(String oldPrefix, String newPrefix) {

        String sqlBill = "UPDATE BILL set billNo =  replace( billNo , ? ,  ?) "
                + "WHERE billNo LIKE ? ; ";
        // Example: with oldPrefix INV and newPrefix SAL, INV0012 becomes SAL0012, and the pattern
        // INV% skips numbers that do not start with INV.
        mDatabase.execSQL(sqlBill, new Object[] { oldPrefix, newPrefix, oldPrefix + "%" });

        String sqlBillBackup = "UPDATE BILL_BACKUP set billNo =  replace( billNo , ? ,  ?) "
                + "WHERE billNo LIKE ? ; ";
        mDatabase.execSQL(sqlBillBackup, new Object[] { oldPrefix, newPrefix, oldPrefix + "%" });

        String sqlCreditName = "UPDATE CREDIT_NAME set CN_No =  replace( CN_No , ? ,  ?) "
                + "WHERE CN_No LIKE ? ; ";
        // With the same prefixes, CN-INV0012 becomes CN-SAL0012, since only the INV part of the
        // number is replaced.
        mDatabase.execSQL(sqlCreditName, new Object[] { oldPrefix, newPrefix, "CN-" + oldPrefix + "%" });

        String sqlCreditNameBackup = "UPDATE CREDIT_NAME_BACKUP set CN_No =  replace( CN_No , ? ,  ?) "
                + "WHERE CN_No LIKE ? ; ";
        mDatabase.execSQL(sqlCreditNameBackup, new Object[] { oldPrefix, newPrefix, "CN-" + oldPrefix + "%" });

        String sqlPayment = "UPDATE PAYMENT set P_NO =  replace( P_NO , ? ,  ?) "
                + "WHERE P_NO LIKE ? ; ";
        // In LIKE an underscore matches any single character, so P_INV% matches P, then any one
        // character, then INV.
        mDatabase.execSQL(sqlPayment, new Object[] { oldPrefix, newPrefix, "P_" + oldPrefix + "%" });
    }

    /**
     * Returns null when no row has this code or when the row's dates fail to parse; with several
     * matches only the first is used.
     */
    public MyCompany getMyCompanyByCode(String code) {
        String strFilter = "MYCOM_CODE  = ? ";
        String[] param = { code };
        Cursor cursor = mDatabase.query("COMPANY",
                mAllColums, strFilter, param, null, null, null);
        MyCompany myCompany = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                myCompany = cursorToMyCompany(cursor);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return myCompany;
    }

    /**
     * An empty list means no row uses this code; otherwise the list holds the name of each
     * matching row.
     */
    public ArrayList<String> isCompanyCodeExist(String code) {
        ArrayList<String> list = new ArrayList<String>();
        String strFilter = "MYCOM_CODE  = ? ";
        String[] param = { code };
        Cursor cursor = mDatabase.query("COMPANY",
                new String[] { "COM_NAME" }, strFilter, param, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(0);
            list.add(name);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return list;
    }

    /**
     * Returns only rows with MYCOM_ACTIVE equal to 1. The finally block advances the cursor even
     * when a row fails to parse, so one bad row does not stop the loop.
     */
    public ArrayList<MyCompany> getAllMyCompany_Active() {
        ArrayList<MyCompany> myComs = new ArrayList<MyCompany>();

        String strFilter = "MYCOM_ACTIVE = ? ";
        String[] param = { (Integer.toString(1)) };
        Cursor cursor = mDatabase.query("COMPANY",
                mAllColums, strFilter, param, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MyCompany myCom;
            try {
                myCom = cursorToMyCompany(cursor);
                myComs.add(myCom);
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                cursor.moveToNext();
            }

        }

        // make sure to close the cursor
        cursor.close();
        return myComs;
    }

    /**
     * info must hold at least four values in the order MYCOM_ENABLE_INVOICE_NO_MASTER,
     * MYCOM_LAST_UPDATED_TIME, MYCOM_LAST_UPDATE_INDEX, MYCOM_INV_PREFIX, the same order the
     * getMasterNoInvoice methods return. These columns are not in mAllColums, so cursorToMyCompany
     * never reads them.
     */
    public void updateInvoiceMastInfo(String[] info, String code) {

        ContentValues values = new ContentValues();

        values.put("MYCOM_ENABLE_INVOICE_NO_MASTER", info[0]);
        values.put("MYCOM_LAST_UPDATED_TIME", info[1]);
        values.put("MYCOM_LAST_UPDATE_INDEX", info[2]);
        values.put("MYCOM_INV_PREFIX", info[3]);

        mDatabase.update("COMPANY", values, "MYCOM_CODE  = ?", new String[] { code });
    }

    /**
     * With a null company no filter is applied, and the first COMPANY row returned is used. At
     * least one row must match, because the cursor is read at its first row without checking the
     * count.
     */
    public String[] getMasterNoInvoiceForCompany(MyCompany myCompany) {
        String[] reColumns = new String[] {
                "MYCOM_ENABLE_INVOICE_NO_MASTER",
                "MYCOM_LAST_UPDATED_TIME",
                "MYCOM_LAST_UPDATE_INDEX",
                "MYCOM_INV_PREFIX"
        };
        String strFilter = null;
        String[] param = null;
        if(myCompany != null){
            strFilter = "MYCOM_CODE  = ? ";
            param = new String[]{myCompany.getCode()};
        }

        Cursor cursor = mDatabase.query("COMPANY",
                reColumns, strFilter, param, null, null, null);

        cursor.moveToFirst();

        String[] info = new String[4];
        info[0] = cursor.getString(0); //enabled
        info[1] = cursor.getString(1);
        info[2] = cursor.getString(2);
        info[3] = cursor.getString(3);

        cursor.close();
        return info;
    }

    /**
     * Reads the current company code from the first row of the system table, then reads that
     * company's invoice-numbering columns. An empty code drops the filter and falls back to the
     * first COMPANY row. Both tables must hold at least one row.
     */
    public String[] getMasterNoInvoice() {
        Cursor cursor = mDatabase.query("system",
                new String[] { "CURRENT_COMPANY_CODE" }, null,
                null, null, null, null);
        cursor.moveToFirst();
        String currentCM = cursor.getString(0);
        cursor.close();

        String[] reColumns = new String[] {
                "MYCOM_ENABLE_INVOICE_NO_MASTER",
                "MYCOM_LAST_UPDATED_TIME",
                "MYCOM_LAST_UPDATE_INDEX",
                "MYCOM_INV_PREFIX"
        };

        String strFilter = null;
        String[] param = null;
        if(!currentCM.isEmpty()){
            strFilter = "MYCOM_CODE  = ? ";
            param = new String[]{currentCM + ""};
        }

        cursor = mDatabase.query("COMPANY", reColumns, strFilter,
                param, null, null, null);

        cursor.moveToFirst();

        String[] info = new String[4];
        info[0] = cursor.getString(0); //enabled
        info[1] = cursor.getString(1);
        info[2] = cursor.getString(2);
        info[3] = cursor.getString(3);

        cursor.close();

        Log.d("MyCOmpanyDAO", "MYCom MasterInfo: "
                + info[0] + " | "
                + info[1] + " | "
                + info[2] + " | "
                + info[3] + " | "
        );
        return info;
    }

    /**
     * Unlike getMasterNoInvoiceForCompany, this needs a non-null myCompany, and its code is always
     * used as the filter.
     */
    public String[] getMasterNoInvoice(MyCompany myCompany) {

        Cursor cursor;

        String[] reColumns = new String[] {
                "MYCOM_ENABLE_INVOICE_NO_MASTER",
                "MYCOM_LAST_UPDATED_TIME",
                "MYCOM_LAST_UPDATE_INDEX",
                "MYCOM_INV_PREFIX"
        };

        String strFilter;
        String[] param;

        strFilter = "MYCOM_CODE  = ? ";
        param = new String[]{myCompany.getCode() + ""};
        cursor = mDatabase.query("COMPANY", reColumns, strFilter,
                param, null, null, null);

        cursor.moveToFirst();

        String[] info = new String[4];
        info[0] = cursor.getString(0); //enabled
        info[1] = cursor.getString(1);
        info[2] = cursor.getString(2);
        info[3] = cursor.getString(3);

        cursor.close();

        Log.d("MyCOmpanyDAO", "MYCom MasterInfo: "
                + info[0] + " | "
                + info[1] + " | "
                + info[2] + " | "
                + info[3] + " | "
        );
        return info;
    }


    /**
     * Sorted by MYCOM_ACTIVE ascending, so inactive rows (0) come before active ones (1), then by
     * code descending within each group. Rows that fail to parse are skipped.
     */
    public ArrayList<MyCompany> getAllCompany() {
        ArrayList<MyCompany> myComs = new ArrayList<MyCompany>();
        Cursor cursor = mDatabase
                .query("COMPANY", mAllColums, null, null, null, null,
                        "MYCOM_ACTIVE , MYCOM_CODE  DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MyCompany myCompany;
            try {
                myCompany = cursorToMyCompany(cursor);
                myComs.add(myCompany);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        Log.e("MyCompanyDAO", "Number of Categoies : " + myComs.size());
        return myComs;
    }

    /**
     * A row needs syncing when sync_time is not later than modify_time, so equal stamps count as
     * unsynced. A row with either value null fails the SQL comparison and is never returned. The
     * stored values are compared as they are, so both columns must use the same format.
     */
    public ArrayList<MyCompany> getEntriesNeedToSync(){
        ArrayList<MyCompany> myCompanies = new ArrayList<>();
        Cursor cursor = mDatabase.query("COMPANY", mAllColums,
                "sync_time <=  modify_time",
                new String[0], null,null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MyCompany myCompany = null;
            try {
                myCompany = cursorToMyCompany(cursor);
                myCompanies.add(myCompany);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();
        return  myCompanies;
    }

    /**
     * There is no where clause, so every COMPANY row gets this sync_time. A row then drops out of
     * getEntriesNeedToSync once this stamp is later than its modify_time.
     */
    public void updateSyncTime(String syncTime){
        ContentValues values = new ContentValues();
        values.put("sync_time", syncTime);
        mDatabase.update("COMPANY", values, null, null);
    }
}
