/*
 * Static helpers on a caller-supplied SQLiteDatabase that seed first-run rows, add or probe
 * columns and tables, and rewrite stored data when the schema changes. Seeded rows include system
 * settings, the cash customer and its BILLING branch, tax codes, terms, categories, a user, and
 * dialog and printer settings. Several seeds depend on each other: initialSystemValue stores the
 * same default customer code that setDefaultCustomer inserts, updateWebTokenInfo copies the uuid
 * written by initialSystemValue, and getAllSalesGSTs only returns the G_TYPE 0 and 1 rows. The
 * recalculation paths read line rows from BILL or CREDIT_NAME, group them by document number and
 * then by tax code, and write BigDecimal totals back to every line row of each document. No method
 * here opens a transaction, so a multi-table change that fails partway leaves its earlier writes
 * in place unless the caller wraps the call.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.GLOBAL_PARAMETER;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.Function;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class DBUtil {
    private static String TAG = "DBUtil";

    /**
     * A null where clause updates every row of system, and each system write here relies on that.
     * If the table has no row yet, nothing is stored and no error is raised.
     */
    public static void updateCurrentSystemVersionCode(SQLiteDatabase db, int currentVersionCode) {
        ContentValues cv = new ContentValues();
        cv.put("CURRENT_VERSION_INDEX", currentVersionCode);
        db.update("system", cv, null, null);

    }

    public static void updateWebTokenInfo(SQLiteDatabase db) {
        Cursor cursor = db.query("system", new String[]{"uuid"}, null, null, null, null, null);
        // If system is empty, moveToFirst returns false and getString(0) throws
        // CursorIndexOutOfBoundsException, so initialSystemValue must have inserted its row first.
        cursor.moveToFirst();
        String UUID = cursor.getString(0);
        cursor.close();

        ContentValues cv = new ContentValues();
        cv.put(DBHelper.WEB_REQUEST_UUID, UUID);
        // Every WEB_INFO row receives the same uuid. addInitialWebInfo seeds that table with a
        // single row.
        db.update(DBHelper.WEB_INFO_TABLE, cv, null, null);
    }

    /**
     * Renames a customer code across the customer table and every table that stores it, and
     * returns a GLOBAL_PARAMETER status instead of throwing on bad input.
     */
    public static int changeSystemCustomerCode(SQLiteDatabase db, String oldCode, String newCode) {

        // Only the trimmed value is tested, but the untrimmed newCode is what gets written, so
        // surrounding spaces are kept. A null newCode throws NullPointerException here.
        if (newCode.trim().isEmpty()) return GLOBAL_PARAMETER.INPUT_EMPTY;

        Cursor cursor = db.query("customer", new String[]{"ccode"}, "ccode = ? ", new String[]{oldCode}, null, null, null);
        int originalCodeCount = cursor.getCount();
        cursor.close();

        cursor = db.query("customer", new String[]{"ccode"}, "ccode = ? ", new String[]{newCode}, null, null, null);
        int newCodeCount = cursor.getCount();
        cursor.close();

        // The checks run in this order: the old code is missing, the old code is duplicated, the
        // new code is taken. For example, renaming A to B while two rows already hold A returns
        // CUSTOMER_CODE_MORE_THAN_ONE, even if B is also taken.
        if (originalCodeCount == 0) {
            return GLOBAL_PARAMETER.CUSTOMER_CODE_NOT_EXIST;
        } else if (originalCodeCount > 1) {
            return GLOBAL_PARAMETER.CUSTOMER_CODE_MORE_THAN_ONE;
        } else if (newCodeCount > 0) {
            return GLOBAL_PARAMETER.CUSTOMER_CODE_EXIST;
        }

        // The same ContentValues is cleared before each table. Otherwise the previous table's
        // column name would stay in it, and the next update would fail on a column that table
        // lacks.
        ContentValues cv = new ContentValues();
        String whereClause;
        String[] whereArgs = {oldCode};

        cv.clear();
        cv.put("BILL_CUSTOMER_CODE", newCode);
        db.update("BILL", cv, "BILL_CUSTOMER_CODE = ? ", whereArgs);

        cv.clear();
        cv.put("BILL_CUSTOMER_CODE", newCode);
        db.update("BILL_BACKUP", cv, "BILL_CUSTOMER_CODE = ? ", whereArgs);

        cv.clear();
        cv.put("CN_Customer_Code", newCode);
        db.update("CREDIT_NAME", cv, "CN_Customer_Code = ? ", whereArgs);

        cv.clear();
        cv.put("CN_Customer_Code", newCode);
        db.update("CREDIT_NAME_BACKUP", cv, "CN_Customer_Code = ? ", whereArgs);

        cv.clear();
        cv.put("P_CUSTOMER_CODE", newCode);
        db.update("PAYMENT", cv, "P_CUSTOMER_CODE = ? ", whereArgs);

        cv.clear();
        cv.put(DBHelper.PS_CUSTOMER_CODE, newCode);
        whereClause = DBHelper.PS_CUSTOMER_CODE + " = ? ";
        db.update(DBHelper.PRICE_STRUCTURE_TABLE_NAME, cv, whereClause, whereArgs);


        cv.clear();
        cv.put("C_CODE", newCode);
        db.update("MULTI_PRICE_TABLE", cv, "C_CODE = ? ", whereArgs);

        // The customer row itself is renamed after the dependent tables. A failure in an earlier
        // update leaves some tables holding the new code while customer still holds the old one.
        cv.clear();
        cv.put("ccode", newCode);
        db.update("customer", cv, "ccode = ? ", whereArgs);

        cv.clear();
        cv.put("B_C_CODE", newCode);
        db.update("BRANCH", cv, "B_C_CODE = ? ", whereArgs);

        return GLOBAL_PARAMETER.SUCCESS;
    }

    /**
     * Returns true only when it actually ran ALTER TABLE. It uses existsColumnInTable, which
     * counts a column as present whenever a query naming it does not throw.
     */
    public static boolean addColumnToTable(SQLiteDatabase db, String tableName, String columnName, String dataType) {

        boolean exists = existsColumnInTable(db, tableName, columnName);

        if (!exists) {
            // A single space is inserted unless dataType already starts with one.
            // addColumnToTable(db, "BILL", "X", "TEXT DEFAULT ''") runs "ALTER TABLE BILL ADD
            // COLUMN X TEXT DEFAULT ''". The table and column names are concatenated into the SQL
            // as given.
            String Query = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + (dataType.startsWith(" ") ? dataType : " " + dataType);
            db.execSQL(Query);
            Log.d(TAG, "Success add column : " + Query);
            return true;
        } else {
            Log.e(TAG, "Column: " + columnName + " already exists, cannot add");
            return false;
        }
    }

    /**
     * Probes by column metadata instead of a failing query. A missing table raises an exception,
     * which is logged and yields false.
     */
    public static boolean isExistsColumnInTable(SQLiteDatabase db, String tableName, String columnName) {

        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still carries the column names, and getColumnIndex gives
            // -1 for an absent one.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                return true;
            }
        } catch (Exception e) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }


    /**
     * Seeds the four G_TYPE 3 codes and then the G_TYPE 1 sales codes, all into GST through one
     * reused ContentValues, so every put replaces the previous value for that key.
     */
    public static void constructGSTTable(SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("G_CODE", "STE");
        cv.put("G_RATE", 0.00);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ST");
        cv.put("G_RATE", 0.10);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ST5");
        cv.put("G_RATE", 0.05);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "SV");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        // ------------------------------- Sales ---------------------------------- //

        cv.put("G_CODE", "SR");
        cv.put("G_RATE", 0.00);
        // Only this first sales row sets G_TYPE. Each following row keeps G_TYPE 1 because the key
        // stays in cv, and only G_CODE and G_RATE are overwritten.
        cv.put("G_TYPE", 1);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ZRL");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ZRE");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ES43");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "DS");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "OS");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ES");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "RS");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "GS");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "AJS");
        cv.put("G_RATE", 0.00);
        db.insert("GST", null, cv);
    }

    /**
     * Adds the G_TYPE 0 code. getAllSalesGSTs selects types 0 and 1, so this code is offered
     * together with the sales codes.
     */
    public static void addNonGSTTaxCodeValue(SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        cv.put("G_CODE", "* NO TAX");
        cv.put("G_RATE", 0.00);
        cv.put("G_TYPE", 0);
        db.insert("GST", null, cv);

    }

    /**
     * Inserts the same four G_TYPE 3 rows as the start of constructGSTTable, for databases that
     * were seeded without them.
     */
    public static void insertSSTEntry(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("G_CODE", "STE");
        cv.put("G_RATE", 0.00);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ST");
        cv.put("G_RATE", 0.10);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ST5");
        cv.put("G_RATE", 0.05);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "SV");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 3);
        db.insert("GST", null, cv);
    }

    /**
     * Seeds G_TYPE 2 purchase codes. Some rates are put as the int 0 and others as doubles, and
     * getAllSalesGSTs never returns these rows.
     */
    public static void addGSTPurchaseTaxCodeValue(SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        //------------------------------- Purchase ---------------------------------- //

        cv.put("G_CODE", "TX");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        // The stored code ends in a tab character, so exact-match lookups such as getGST only find
        // it when given the same tab.
        cv.put("G_CODE", "IM\t");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "IS");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "BL");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "NR");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "ZP");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "EP");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "OP");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "TX-E43");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "TX-N43");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "TX-RE");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "GP");
        cv.put("G_RATE", 0);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);

        cv.put("G_CODE", "AJP");
        cv.put("G_RATE", 0.06);
        cv.put("G_TYPE", 2);
        db.insert("GST", null, cv);
    }

    /**
     * Creates the cash customer and its BILLING branch with the same code that initialSystemValue
     * stores as default_customer_code. Both inserts return -1 instead of throwing if a constraint
     * rejects them.
     */
    public static void setDefaultCustomer(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("cname", "Cash");
        cv.put("ccode", "CASH000001");
        cv.put("C_DEFAULT_BRANCH_NAME", "BILLING");
        cv.put("C_Display_Name", "Cash");
        cv.put("ccredit", 0.0);
        cv.put("C_Display_Name", "Cash");
        db.insert("customer", null, cv);

        cv = new ContentValues();
        cv.put("B_C_CODE", "CASH000001");
        cv.put("BRANCH_CODE", "BILLING");
        cv.put("B_B_DISPLAY_NAME", "BILLING");
        cv.put("modify_time", StrProcess.formaSecNow());
        cv.put("create_time", StrProcess.formaSecNow());
        db.insert("BRANCH", null, cv);
    }

    /**
     * Gives every customer a default BILLING branch built from its own address, email and phone,
     * and leaves customers that already have one unchanged.
     */
    public static void initCustomerBranch(SQLiteDatabase db) {

        String tableName = "customer";
        Cursor cursor = db.query(tableName, CustomerDAO.mAllColums, null, null, null, null, null);
        cursor.moveToFirst();
        Log.i(TAG, " Number of  customer " + cursor.getCount());
        // Assumes column 1 of CustomerDAO.mAllColums is the customer code, and that columns 3 to
        // 10 and 14 hold the address parts, email and phone in the order they are copied below.
        while (!cursor.isAfterLast()) {
            Log.i(TAG, " For customer " + cursor.getString(1));
            String ccode = cursor.getString(1);
            Cursor cursorBranch = db.query("BRANCH", new String[]{"BRANCH_CODE"}, "B_C_CODE =  ? AND BRANCH_CODE =  ? ", new String[]{ccode, "BILLING"}, null, null, null);
            int count = cursorBranch.getCount();
            cursorBranch.close();

            // The branch is only written when the count query found no (code, BILLING) pair.
            // Otherwise the else branch only logs.
            if (count == 0) {
                ContentValues cv = new ContentValues();
                cv.put("B_C_CODE", ccode);
                cv.put("BRANCH_CODE", "BILLING");
                cv.put("B_B_DISPLAY_NAME", "BILLING");
                cv.put("B_ADD_1", cursor.getString(3));
                cv.put("B_ADD_2", cursor.getString(4));
                cv.put("B_ADD_3", cursor.getString(5));
                cv.put("B_ADD_CITY", cursor.getString(6));
                cv.put("B_ADD_POSTCODE", cursor.getString(7));
                cv.put("B_ADD_STATE", cursor.getString(8));
                cv.put("B_ADD_COUNTRY", cursor.getString(9));
                cv.put("B_EMAIL", cursor.getString(10));
                cv.put("B_PHONE", cursor.getString(14));
                cv.put("B_IS_DEFAULT", 1);
                cv.put("modify_time", StrProcess.formaSecNow());
                cv.put("create_time", StrProcess.formaSecNow());
                // replace instead of insert, so a uniqueness conflict on the branch row overwrites
                // the row rather than failing.
                db.replace("BRANCH", null, cv);

                Log.i(TAG, " Replacing Brach Table " + ccode + " | " + "BILLING");
            } else {
                Log.i(TAG, " Error Replacing Brach Table " + ccode + " | " + "BILLING");
            }
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Inserts one sample product and then runs assignUOM over all products.
     */
    public static void addInitialProduct(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("pname", "Coca Light");
        cv.put("pcode", "p_default");
        cv.put("pdiscription", "Coca Cola Product with no energy");
        cv.put("punit", "Tin");
        cv.put("pprice", "1.80");
        cv.put("bar_code", "9555410000016");
        cv.put("Pgstcode", "SR");
        cv.put("storage", "0");
        cv.put("P_SST_CODE", "STE");
        db.insert("product", null, cv);
        // assignUOM walks every product row, not just the new one, so calling it after other
        // products exist adds a further base UOM row for each of them.
        assignUOM(db);

    }

    /**
     * For each product, adds a base UOM row with rate 1.00 and status "11", copying its unit,
     * price, default cost and barcode from the arrays built by getAllProductCodeAndUOM.
     */
    public static void assignUOM(SQLiteDatabase db) {
        ArrayList<String[]> arrayList = getAllProductCodeAndUOM(db);
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("UOM_P_CODE", arrayList.get(i)[0]);
            values.put("UOM_UOM_STRING", arrayList.get(i)[1]);
            values.put("UOM_UOM_IS_BASE", 1);
            values.put("UOM_UOM_STATUS", "11");
            values.put("UOM_UOM_RATE", 1.00);
            // Double.parseDouble throws NullPointerException for a null price or cost and
            // NumberFormatException for non-numeric text, which ends the loop with earlier rows
            // already inserted.
            values.put("UOM_DEFAULT_PRICE", Double.parseDouble(arrayList.get(i)[2]));
            values.put("UOM_DEFAULT_COST", Double.parseDouble(arrayList.get(i)[3]));
            values.put("UOM_BAR_CODE", arrayList.get(i)[4]);
            db.insert("UOM", null, values);
        }
    }

    /**
     * Each array holds, in order: product code, unit, price, default stock-in cost and barcode,
     * all read as strings.
     */
    public static ArrayList<String[]> getAllProductCodeAndUOM(SQLiteDatabase db) {
        ArrayList<String[]> Aflist = new ArrayList<>();
        Cursor cursor = db.query("product", new String[]{"pcode", "punit", "pprice", "P_DEFAULT_STOCK_IN_COST", "bar_code"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Aflist.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)});
            cursor.moveToNext();
        }
        cursor.close();
        return Aflist;
    }

    /**
     * Rebuilds item count and gross, tax and net totals for every stored sales credit note,
     * grouping its line rows by document number and company id.
     */
    public static void updateCNForInvoice(SQLiteDatabase db) {
        // credit note for sales

        String[] allColums = new String[]{
                "My_CN_ID",//0

                "CN_No",//1
                "My_Company_Number",//2
                "CN_Customer_Code",//3

                "CN_Date",//4
                "CN_Reason",//5
                "CN_Invoice_No",//6
                "CN_LineCounter",//7
                "pcode",//8

                "CN_QTY",//9
                "CN_UNIT_PRICE",//10
                "CN_TAX_TYPE",//11
                "CN_Remark",//12

                "CN_Stock_Dec",//13
                "PAY_TYPE",//14
                "CN_GST_INCLUSIVE",//15
                "USER_CODE",//16

                "USER_NAME",//17
                "CN_DISCOUNT_TYPE",//18
                "CN_DISCOUNT_VALUE",//19
                "BILL_ACTIVED",//20

                "CN_GST_MODE",//21
                "CN_UOM",//22
                "CN_UOM_RATE",//23
                "CN_PAID_AMT",//24

                "CN_TAX_RATE",//25
                "CN_TAX_TYPE_NEW",//26
        };

        ArrayList<CreditNoteTitle> list_CNT = new ArrayList<>();
        String tableName = "CREDIT_NAME";
        Cursor cursor = db.query(tableName, allColums, null, null, null, null, null);
        cursor.moveToFirst();

        // A row whose date fails to parse throws ParseException in cursorToCN. It is printed and
        // skipped, so it never joins a group, though it still gets its group's totals later.
        while (!cursor.isAfterLast()) {
            try {
                CreditNote creditNote = cursorToCN(cursor);
                int index = -1;
                // Searches from the most recently added group backwards, so rows of one document
                // that come next to each other match on the first comparison. A match needs the
                // same number and company id, so equal numbers under different companies form
                // separate groups.
                for (int i=list_CNT.size()-1; i>-1; i--) {
                    if (list_CNT.get(i).getDocNo().equals(creditNote.getDocNo())
                            && list_CNT.get(i).getEntryList().get(0).getMyCompanyID()==creditNote.getMyCompanyID()) {//same company account should be put to same ci
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    list_CNT.get(index).addCreditNoteToList(creditNote);
                }else {
                    // A new group is seeded with Data.salesTaxes, while the recomputation below
                    // uses the list read from GST.
                    CreditNoteTitle CNT = new CreditNoteTitle(creditNote.getDocNo(), Data.salesTaxes);
                    CNT.addCreditNoteToList(creditNote);
                    list_CNT.add(CNT);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        // recompute and store the totals of every credit note
        ArrayList<TaxCode> gstList = getAllSalesGSTs(db);


        // One list object is cleared and refilled for each group and handed to the DocumentTitle.
        // This works because processData and the reads of that title finish before the next clear.
        ArrayList listEntry = new ArrayList<>();
        for (int i = 0; i < list_CNT.size(); i++) {
            DocumentTitle creditNoteDocumentTitle = new DocumentTitle<>(2);
            creditNoteDocumentTitle.setTaxMode(1);
            listEntry.clear();
            for (CreditNote entry : list_CNT.get(i).getEntryList()) {
                listEntry.add(entry);
            }
            creditNoteDocumentTitle.setUserCode(list_CNT.get(i).getUserCode());
            creditNoteDocumentTitle.setUserName(list_CNT.get(i).getUserName());

            creditNoteDocumentTitle.setEntryList(listEntry);
            creditNoteDocumentTitle.setGstList(gstList);
            // processData computes the totals from the entries and the GST list using tax mode 1.
            // Its rules are inside DocumentTitle.
            creditNoteDocumentTitle.processData();
            ContentValues values = new ContentValues();
            int CN_Item_Count = creditNoteDocumentTitle.getEntryList().size();
            BigDecimal Gross_Toatal = creditNoteDocumentTitle.getGrossTotal();
            BigDecimal GST_Total = creditNoteDocumentTitle.getTaxTotal();
            BigDecimal Net_Total = creditNoteDocumentTitle.getNetTotal();

            values.put("CN_ITEM_COUNT", CN_Item_Count);
            // Each total is stored as the string produced by processBigDecimal_Price with mode 1.
            values.put("CN_GROSS_TOTAL", StrProcess.processBigDecimal_Price(Gross_Toatal, 1));
            values.put("CN_TAX_TOTAL", StrProcess.processBigDecimal_Price(GST_Total, 1));
            values.put("CN_NET_TOTAL", StrProcess.processBigDecimal_Price(Net_Total, 1));

            // Totals are written to every line row with this document number and company id.
            // Rows that were skipped for a bad date are updated as well.
            db.update("CREDIT_NAME", values, "CN_No = ? AND My_Company_Number =  ? ", new String[]{list_CNT.get(i).getDocNo(), String.valueOf(list_CNT.get(i).getEntryList().get(0).getMyCompanyID())});
        }
    }

    /**
     * Column indexes follow the allColums array in updateCNForInvoice. Index 20 is not read.
     * Columns 9, 10, 19, 23, 24 and 25 must hold numeric text, or BigDecimal throws
     * NumberFormatException.
     */
    public static CreditNote cursorToCN(Cursor cursor) throws ParseException {
        // Fields are filled in the column order of the caller's query. A cursor from any other
        // projection would map values to the wrong fields.
        CreditNote creditNote = new CreditNote();
        creditNote.setId(cursor.getLong(0));

        creditNote.setDocNo(cursor.getString(1));
        creditNote.setMyCompanyID(cursor.getLong(2));
        creditNote.setCustomerCode(cursor.getString(3));

        // The date text must match sdfDateTime_Min. Otherwise ParseException propagates to the
        // caller.
        creditNote.setDate(StrProcess.sdfDateTime_Min.parse(cursor.getString(4)));
        creditNote.setReason(cursor.getString(5));
        creditNote.setInVoiceNo(cursor.getString(6));
        creditNote.setLineCount(cursor.getInt(7));
        creditNote.setProductCode(cursor.getString(8));

        creditNote.setQty(new BigDecimal(cursor.getString(9)));
        creditNote.setPrice(new BigDecimal(cursor.getString(10)));
        // The tax code is built from three columns that are not next to each other: code from 11,
        // rate from 25 and type from 26.
        creditNote.setTaxCode(new TaxCode(cursor.getString(11), new BigDecimal(cursor.getString(25)), cursor.getInt(26)));
        creditNote.setRemark(cursor.getString(12));

        // Boolean.parseBoolean gives true only for the text "true" in any letter case. Any other
        // value, including null, gives false.
        creditNote.setClearStock(Boolean.parseBoolean(cursor.getString(13)));
        creditNote.setPayType(cursor.getInt(14));
        creditNote.setTaxInclusive(cursor.getInt(15));
        creditNote.setUserCode(cursor.getString(16));

        creditNote.setUserName(cursor.getString(17));
        creditNote.setDiscountType(cursor.getInt(18));
        creditNote.setDiscountValue(new BigDecimal(cursor.getString(19)));

        creditNote.setGstMode(cursor.getInt(21));
        creditNote.setUOM(cursor.getString(22));
        creditNote.setUomRate(new BigDecimal(cursor.getString(23)));
        creditNote.setPaidAmount(new BigDecimal(cursor.getString(24)));

        return creditNote;
    }

    /**
     * Expects code, rate and type at columns 0, 1 and 2, as in the query in getAllSalesGSTs. A
     * null or non-numeric rate throws.
     */
    public static TaxCode cursorToGST(Cursor cursor) {
        return new TaxCode(cursor.getString(0), new BigDecimal(cursor.getString(1)), cursor.getInt(2));
    }

    /**
     * Returns the G_TYPE 1 and 0 codes in table order, which leaves out the G_TYPE 2 purchase
     * codes and the G_TYPE 3 codes.
     */
    public static ArrayList<TaxCode> getAllSalesGSTs(SQLiteDatabase db) {
        ArrayList<TaxCode> allGST = new ArrayList<>();
        String where = "G_TYPE = ? OR G_TYPE = ? ";
        String[] args = new String[]{"1", "0"};

        Cursor cursor = db.query("GST", new String[]{"G_CODE", "G_RATE", "G_TYPE"}, where, args, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            allGST.add(cursorToGST(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return allGST;
    }

    /**
     * Records an activation that starts now and ends three days later, with the 3-day duration
     * stored beside the two formatted times.
     */
    public static void addActivation(SQLiteDatabase db) {
        Calendar calendar = Calendar.getInstance();
        String StartTime = StrProcess.sdfDateTime_Min.format(calendar.getTime());
        // Calendar.add rolls past month and year ends, so a start near a month's last day gets an
        // end date in the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        String AS_END_TIME = StrProcess.sdfDateTime_Min.format(calendar.getTime());

        ContentValues contentValues = new ContentValues();

        contentValues.put("ACTIVATION_DATE", StartTime);
        contentValues.put("ACTIVATION_DURATION", 3);
        contentValues.put("ACTIVATION_END_DATE", AS_END_TIME);
        db.insert("ACTIVATION", null, contentValues);

    }

    /**
     * Registers functions 101 to 103, each with a parse value that Function.getParseValue derives
     * from its code and the given uuid.
     */
    public static void addFunctionList(SQLiteDatabase db, String uuid) {
        ContentValues values = new ContentValues();

        values.put("fcode", "101");
        values.put("fname", "Camera Barcode Scanning");
        values.put("fdescription", "Active product barcode scanning function using device camera.");
        values.put("fparse", Function.getParseValue("101", uuid));
        db.insert("FUNCTIONS", null, values);

        values = new ContentValues();
        values.put("fcode", "102");
        values.put("fname", "Multi-Price");
        values.put("fdescription", "Active Multi-Price Strategy for different customers");
        values.put("fparse", Function.getParseValue("102", uuid));
        db.insert("FUNCTIONS", null, values);

        values = new ContentValues();
        values.put("fcode", "103");
        values.put("fname", "Print_report");
        values.put("fdescription", "Print General Report by receipt printer");
        values.put("fparse", Function.getParseValue("103", uuid));
        // replace instead of insert for the last function, so if a uniqueness constraint covers
        // it, an existing 103 row is overwritten instead of the write returning -1.
        db.replace("FUNCTIONS", null, values);
    }

    /**
     * Stores the external storage root as DEFAULT_STORAGE_LOCATION on every system row, or an
     * empty string when the storage state is not MEDIA_MOUNTED.
     */
    public static void constructDefaultStorageLocation(SQLiteDatabase db) {
        String pathnow = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判斷sd卡是否存在
        if (sdCardExist) {
            pathnow = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        Log.d("DATA", "construct to storage location is :" + pathnow);
        ContentValues values = new ContentValues();
        values.put("DEFAULT_STORAGE_LOCATION", pathnow);


        db.update("system", values, null, null);

    }

    /**
     * Seeds three payment terms without the TERM_REQUIRE_ADJUSTMENTM column, for tables that do
     * not have it. Clearing values between rows keeps one row's keys from carrying over.
     */
    public static void insertTERMTableOri(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("TERM_CODE", "C.O.D.");
        values.put("TERM_DESCRIPTION", "Cash Sale");
        values.put("TERM_DAYS", "0");
        values.put("TERM_TYPE", "0");
        values.put("TERM_DAY", "0");
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);

        values.clear();
        values.put("TERM_CODE", "SPEC_DAY");
        values.put("TERM_DESCRIPTION", "On Credit");
        values.put("TERM_DAYS", "0");
        values.put("TERM_TYPE", "1");
        values.put("TERM_DAY", "3");
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);

        values.clear();
        values.put("TERM_CODE", "30 DAYS");
        values.put("TERM_DESCRIPTION", "Net 30 Days");
        values.put("TERM_DAYS", "30");
        values.put("TERM_TYPE", "1");
        values.put("TERM_DAY", "0");
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);
    }

    /**
     * Seeds the same three terms as insertTERMTableOri and also sets TERM_REQUIRE_ADJUSTMENTM. The
     * TERMS table must already have that column, or each insert returns -1.
     */
    public static void insertTERMTable(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("TERM_CODE", "C.O.D.");
        values.put("TERM_DESCRIPTION", "Cash Sale");
        values.put("TERM_DAYS", "0");
        values.put("TERM_TYPE", "0");
        values.put("TERM_DAY", "0");
        // Only the cash term is set to 1 here. The two credit terms below store 0.
        values.put("TERM_REQUIRE_ADJUSTMENTM", 1);
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);

        values.clear();
        values.put("TERM_CODE", "SPEC_DAY");
        values.put("TERM_DESCRIPTION", "On Credit");
        values.put("TERM_DAYS", "0");
        values.put("TERM_TYPE", "1");
        values.put("TERM_DAY", "3");
        values.put("TERM_REQUIRE_ADJUSTMENTM", 0);
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);

        values.clear();
        values.put("TERM_CODE", "30 DAYS");
        values.put("TERM_DESCRIPTION", "Net 30 Days");
        values.put("TERM_DAYS", "30");
        values.put("TERM_TYPE", "1");
        values.put("TERM_DAY", "0");
        values.put("TERM_REQUIRE_ADJUSTMENTM", 0);
        values.put("create_time", StrProcess.formaSecNow());
        values.put("modify_time", StrProcess.formaSecNow());
        values.put("sync_time", "2018-07-08 00:13:14");
        db.insert("TERMS", null, values);
    }

    /**
     * Seeds one DEFAULT item category whose product count starts at "1".
     */
    public static void addInitialItemCategory(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ITEM_CATE_CODE", "DEFAULT");
        values.put("ITEM_CATE_NAME", "DEFAULT");
        values.put("ITEM_CATE_SALES_CODE", "500-000");
        values.put("ITEM_CATE_RETURN_CODE", "510-000");
        values.put("ITEM_CATE_C_SALE_CODE", "500-000");
        values.put("ITEM_CATE_NUM_PRODUCT", "1");
        values.put("ITEM_CATE_COLOR", "#ff007507");
        db.insert("ITEM_CATEGORY", null, values);
    }

    /**
     * Seeds one DEFAULT customer category whose customer count starts at "1".
     */
    public static void addInitialCustomerCategory(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_CATEGORY_CODE", "DEFAULT");
        values.put("CUSTOMER_CATEGORY_NAME", "DEFAULT");
        values.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", "1");
        db.insert("CUSTOMER_CATEGORY_TABLE_NAME", null, values);
    }

    /**
     * Seeds the single WEB_INFO row as not registered. updateWebTokenInfo later fills in its uuid.
     */
    public static void addInitialWebInfo(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.WEB_REGISTERED, 0);
        db.insert(DBHelper.WEB_INFO_TABLE, null, cv);
    }

    /**
     * Seeds one user row flagged LATEST "1", with a login time formatted by formatTimeSec.
     */
    public static void addDefaultUser(SQLiteDatabase db) {
        String time = StrProcess.formatTimeSec(Calendar.getInstance().getTime());

        ContentValues cv = new ContentValues();
        cv.put("U_SET_N", "DEFAULT USER");
        cv.put("U_SET_C", "DEFAULT");
        cv.put("U_SET_1", "000000");
        cv.put("LAST_LOG_IN_TIME", time);
        cv.put("TYPEU", "2");
        cv.put("LATEST", "1");
        db.insert("USET", null, cv);
    }

    /**
     * Inserts the one system row with a fresh random UUID and returns that UUID to the caller. The
     * same value is what updateWebTokenInfo later copies into WEB_INFO.
     */
    public static String initialSystemValue(SQLiteDatabase db) {

        String uuid = UUID.randomUUID().toString();
        uuid.replaceAll("-", "");
        Log.d("DBHelper", "UUID:" + uuid);

        ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        cv.put("pw", "888888");
        cv.put("default_customer_code", "CASH000001");
        // LAST_BACKUP starts at the current time in the sdfDateTime_Min format.
        cv.put("LAST_BACKUP", StrProcess.sdfDateTime_Min.format(Calendar.getInstance().getTime()));
        db.insert("system", null, cv);

        return uuid;
    }

    /**
     * Seeds one behaviour row with customer selection and barcode scanner both set to 0.
     */
    public static void initialBehaviourValue(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("B_SELECT_CUSTOMER", 0);
        values.put("B_BARCODE_SCANNER", 0);
        db.insert("BEHAVIOUR", null, values);
    }

    public static void updateTermsInitial(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_TERM_CODE", "SPEC_DAY");
        // Sets SPEC_DAY on every BILL row whose STATUS is not "0". Rows with a NULL STATUS are
        // also left unchanged, because NULL != '0' is not true in SQL.
        db.update("BILL", cv, "STATUS != ? ", new String[]{"0"});
    }

    /**
     * Copies each customer's joined address into the TRANS_ADDRESS of every bill, credit note and
     * payment row (current, backup and import tables) that carries that customer code.
     */
    public static void assignCustomerAddToTransaction(SQLiteDatabase db) {
        String[] columns = {"ccode", "caddress", "caddress2", "caddress3", "ccity", "cpostcode", "cstate", "ccountry"};
        Cursor cursor = db.query("customer", columns, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            String ADD = fromCursorToAddString(cursor);
            // Customers whose address comes out empty are skipped, which leaves their transactions
            // unchanged. This happens when every part is blank or the first part is null.
            if (!ADD.isEmpty()) {
                ContentValues cv = new ContentValues();
                cv.put("TRANS_ADDRESS", ADD);

                String[] whereArgs = {cursor.getString(0)};

                db.update("BILL", cv, "BILL_CUSTOMER_CODE =  ? ", whereArgs);
                db.update("BILL_BACKUP", cv, "BILL_CUSTOMER_CODE =  ? ", whereArgs);
                db.update("IMPORTED_BILL_TABLE_NAME", cv, "BILL_CUSTOMER_CODE =  ? ", whereArgs);

                db.update("CREDIT_NAME", cv, "CN_Customer_Code =  ? ", whereArgs);
                db.update("CREDIT_NAME_BACKUP", cv, "CN_Customer_Code =  ? ", whereArgs);
                db.update("CREDIT_NAME_IMPORT", cv, "CN_Customer_Code =  ? ", whereArgs);

                db.update("PAYMENT", cv, "P_CUSTOMER_CODE =  ? ", whereArgs);
                db.update("PAYMENT_Import", cv, "P_CUSTOMER_CODE =  ? ", whereArgs);
            }
            cursor.moveToNext();

        }
        cursor.close();
    }

    /**
     * Joins columns 1 to 7 of the cursor, treating column 0 as the code. A part that does not end
     * in a comma is kept untrimmed and gets ", " added. A part that ends in a comma is trimmed and
     * gets " " added. A blank part adds nothing.
     */
    private static String fromCursorToAddString(Cursor cursor) {
        String ADD = "";
        String TEMP = cursor.getString(1);
        ADD = "";
        // Parts "12 Main St", "", "Unit 3,", "Town", "50000", "", "X" give "12 Main St, Unit 3,
        // Town, 50000, X, ". A null part throws NullPointerException in trim, and the catch keeps
        // only what was built before it.
        try {
            TEMP = cursor.getString(1);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(2);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }

            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(3);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(4);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(5);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(6);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

            TEMP = cursor.getString(7);
            if (TEMP.trim().endsWith(",") || TEMP.trim().isEmpty()) {
                if (TEMP.trim().endsWith(",")) {
                    ADD = ADD + TEMP.trim() + " ";
                } else {
                    ADD = ADD + TEMP.trim();
                }
            } else {
                ADD = ADD + TEMP + ", ";
            }

        } catch (NullPointerException e) {
            // a null address part ends the address built so far
        }


        if (ADD.trim().toLowerCase().equals("malaysia")) {
            ADD = "";
        }
        return ADD;
    }

    /**
     * Recomputes gross, tax, net and item count for every bill from its BILL line rows. Tax codes
     * are looked up in all of GST, whatever their type.
     */
    public static void updateInvoiceVallues(SQLiteDatabase db) {
        ArrayList<TaxCode> gstList = new ArrayList<>();

        Cursor cursor = db.query("GST", new String[]{"G_CODE", "G_RATE"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each rate is wrapped with type 1, because only the code and rate are used by
            // calculateBillValue.
            gstList.add(new TaxCode(cursor.getString(0), new BigDecimal(cursor.getString(1)), 1));
            cursor.moveToNext();
        }
        cursor.close();

        String[] columns = {"billNo", "unitPrice", "volumn", "gstCode"};
        ArrayList<ArrayList<BillTemp>> list = new ArrayList<>();

        ArrayList<String> bnList = new ArrayList<>();

        cursor = db.query("BILL", columns, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Groups rows by billNo while keeping first-seen order. bnList.get(i) and list.get(i)
            // always describe the same bill, since both are appended together.
            int index = indexOfBn(bnList, cursor.getString(0));
            if (index == -1) {
                bnList.add(cursor.getString(0));
                list.add(new ArrayList<BillTemp>());
                list.get(list.size() - 1).add(new BillTemp(cursor.getString(0), new BigDecimal(cursor.getString(1)), new BigDecimal(cursor.getString(2)), cursor.getString(3)));
            } else {
                list.get(index).add(new BillTemp(cursor.getString(0), new BigDecimal(cursor.getString(1)), new BigDecimal(cursor.getString(2)), cursor.getString(3)));
            }
            cursor.moveToNext();
        }
        cursor.close();
        // Every group holds at least one row, so updateBillVolume can take the bill number from
        // element 0, and the group's size becomes the item count.
        for (ArrayList<BillTemp> temp : list) {
            BigDecimal[] result = calculateBillValue(temp, gstList);
            updateBillVolume(db, temp, result, temp.size());
        }
    }

    /**
     * Recomputes each bill's total with assignValue and stores it in PAID, using the same grouping
     * as updateInvoiceVallues.
     */
    public static void updatePaymentPrice(SQLiteDatabase db) {
        ArrayList<TaxCode> gstList = new ArrayList<>();

        Cursor cursor = db.query("GST", new String[]{"G_CODE", "G_RATE"}, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            gstList.add(new TaxCode(cursor.getString(0), new BigDecimal(cursor.getString(1)), 1));
            cursor.moveToNext();
        }
        cursor.close();


        String[] columns = {"billNo", "unitPrice", "volumn", "gstCode"};
        ArrayList<ArrayList<BillTemp>> list = new ArrayList<>();

        ArrayList<String> bnList = new ArrayList<>();

        cursor = db.query("BILL", columns, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int index = indexOfBn(bnList, cursor.getString(0));
            if (index == -1) {
                bnList.add(cursor.getString(0));
                list.add(new ArrayList<BillTemp>());
                list.get(list.size() - 1).add(new BillTemp(cursor.getString(0), new BigDecimal(cursor.getString(1)), new BigDecimal(cursor.getString(2)), cursor.getString(3)));
            } else {
                list.get(index).add(new BillTemp(cursor.getString(0), new BigDecimal(cursor.getString(1)), new BigDecimal(cursor.getString(2)), cursor.getString(3)));
            }
            cursor.moveToNext();
        }
        cursor.close();
        for (ArrayList<BillTemp> temp : list) {

            BigDecimal result = assignValue(temp, gstList);
            updateTotalPayment(db, temp, result);
        }
    }


    /**
     * Returns {gross, tax, net} for one bill. Lines are grouped by tax code, each group's gross is
     * rounded before its tax is computed and rounded, and the group results are summed.
     */
    public static BigDecimal[] calculateBillValue(ArrayList<BillTemp> Invoiceitemlist, ArrayList<TaxCode> listInvoiceGST) {
        BigDecimal[] result = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};

        ArrayList<String> ArrayListGstCode = new ArrayList<>();
        ArrayList<ArrayList<BillTemp>> groupbygst = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < Invoiceitemlist.size(); i++) {
            index = isContainGSTValue(ArrayListGstCode, Invoiceitemlist.get(i).getGSTCode());
            if (index == -1) {
                ArrayListGstCode.add(Invoiceitemlist.get(i).getGSTCode());
                groupbygst.add(new ArrayList<BillTemp>());
                groupbygst.get(groupbygst.size() - 1).add(Invoiceitemlist.get(i));
            } else {
                groupbygst.get(index).add(Invoiceitemlist.get(i));
            }
        }
        //Recuse calculate each group
        BigDecimal GrossTotal = BigDecimal.ZERO;
        BigDecimal totalGST = BigDecimal.ZERO;
        for (int i = 0; i < ArrayListGstCode.size(); i++) {
            BigDecimal part_Gross_Total = BigDecimal.ZERO;
            for (BillTemp item : groupbygst.get(i)) {
                part_Gross_Total = item.getUnitPrice().multiply(item.getQuantity()).add(part_Gross_Total);
            }
            // Rounding happens once per tax group and not per line, so the tax below is based on
            // the rounded group gross.
            part_Gross_Total = new BigDecimal(StrProcess.processBigDecimal_Price(part_Gross_Total, 1));
            BigDecimal TepmGSTTotal = BigDecimal.ZERO;
            TepmGSTTotal = new BigDecimal(StrProcess.processBigDecimal_Price(part_Gross_Total.multiply(getRatefromListofString(listInvoiceGST, ArrayListGstCode.get(i)).getRate()), 1));

            Log.d("DBHelper", "calculateBillValue" + "\t" + "part_Gross Total" + part_Gross_Total + "\tGST CODE[p] " + groupbygst.get(i).get(0).getGSTCode() + "\tGST CODE " + getRatefromListofString(listInvoiceGST, ArrayListGstCode.get(i)).getCode() + "\tGST RATE" + listInvoiceGST.get(i).getRate() + "\t" + "GST Temp Total" + TepmGSTTotal);
            GrossTotal = part_Gross_Total.add(GrossTotal); // Excludin GST

            totalGST = TepmGSTTotal.add(totalGST);
        }

        // Net is the sum of the rounded group values and is not rounded again.
        BigDecimal NetTotal = GrossTotal.add(totalGST);
        Log.d("DBHelper", "**** GrossTotal " + NetTotal + "\ttaxTotal" + totalGST);
        result[0] = GrossTotal;
        result[1] = totalGST;
        result[2] = NetTotal;
        return result;
    }

    /**
     * Returns the first entry whose code equals fromString exactly, or null when none matches. A
     * null fromString throws NullPointerException.
     */
    public static TaxCode getRatefromListofString(ArrayList<TaxCode> gstlist, String fromString) {//From GST code return its rate
        TaxCode r = null;
        for (int i = 0; i < gstlist.size(); i++) {
            if (fromString.equals(gstlist.get(i).getCode())) {
                r = gstlist.get(i);
                break;
            }
        }
        return r;
    }

    /**
     * Returns a single total per bill. Unlike calculateBillValue, the group gross and tax are not
     * rounded, only the final sum.
     */
    public static BigDecimal assignValue(ArrayList<BillTemp> Invoiceitemlist, ArrayList<TaxCode> listInvoiceGST) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal grossTotal = BigDecimal.ZERO;
        BigDecimal taxTotal = BigDecimal.ZERO;
        ArrayList<String> ArrayListGstCode = new ArrayList<String>();
        ArrayList<ArrayList<BillTemp>> groupbygst = new ArrayList<ArrayList<BillTemp>>();
        int index = 0;
        for (int i = 0; i < Invoiceitemlist.size(); i++) {
            index = isContainGSTValue(ArrayListGstCode, Invoiceitemlist.get(i).getGSTCode());
            if (index == -1) {
                ArrayListGstCode.add(Invoiceitemlist.get(i).getGSTCode());
                groupbygst.add(new ArrayList());
                groupbygst.get(groupbygst.size() - 1).add(Invoiceitemlist.get(i));
            } else {
                groupbygst.get(index).add(Invoiceitemlist.get(i));
            }
        }

        for (int i = 0; i < ArrayListGstCode.size(); i++) {
            BigDecimal part_Gross_Total = BigDecimal.ZERO;
            for (BillTemp item : groupbygst.get(i)) {
                part_Gross_Total = item.getUnitPrice().multiply(item.getQuantity()).add(part_Gross_Total);
            }
            grossTotal = part_Gross_Total.add(grossTotal);
            // getGST returns null for an unknown code, which makes getRate throw, so each line's
            // code must be present in the list.
            BigDecimal taxTotalPerList = part_Gross_Total.multiply(getGST(listInvoiceGST, ArrayListGstCode.get(i)).getRate());
            taxTotal = taxTotalPerList.add(taxTotal);
            total = part_Gross_Total.add(taxTotalPerList).add(total);
        }
        // The adjustment from NumberProcessUtil.calculateRound_Decimal is added to the total, and
        // then processBigDecimal_Price with mode 1 formats the result, which is parsed back into a
        // BigDecimal.
        total = NumberProcessUtil.calculateRound_Decimal(total).add(total);

        total = new BigDecimal(StrProcess.processBigDecimal_Price(total, 1));
        return total;
    }

    /**
     * Linear search returning the first index whose string equals gstcode, or -1. The index lines
     * up with the parallel group list in the callers.
     */
    public static int isContainGSTValue(ArrayList<String> gstList, String gstcode) {
        int r = -1;
        for (int i = 0; i < gstList.size(); i++) {
            if (gstList.get(i).equals(gstcode)) {
                r = i;
                break;
            }

        }
        return r;
    }

    /**
     * Searches from the end, so when a bill's rows come together the newest group matches at once.
     * Returns -1 when bn is not found.
     */
    public static int indexOfBn(ArrayList<String> bnList, String bn) {
        int index = -1;

        for (int i = bnList.size() - 1; i > -1; i--) {
            if (bnList.get(i).equals(bn)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the first entry with an exactly equal code, or null.
     */
    public static TaxCode getGST(ArrayList<TaxCode> list, String gstCode) {
        for (TaxCode temp : list) {
            if (temp.getCode().equals(gstCode)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * One BILL line as read by the recalculation paths: bill number, unit price, quantity from the
     * volumn column, and tax code.
     */
    static public class BillTemp {
        String billNo;
        BigDecimal unitPrice;
        BigDecimal quantity;
        public String GSTCode;

        public String getGSTCode() {
            return GSTCode;
        }

        public void setGSTCode(String GSTCode) {
            this.GSTCode = GSTCode;
        }

        public BillTemp(String billNo, BigDecimal unitPrice, BigDecimal quantity, String GSTCode) {
            this.billNo = billNo;
            this.unitPrice = unitPrice;
            this.quantity = quantity;
            this.GSTCode = GSTCode;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(BigDecimal unitPrice) {
            this.unitPrice = unitPrice;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }
    }

    public static void updateTotalPayment(SQLiteDatabase db, ArrayList<BillTemp> array, BigDecimal paid) {

        // Uses the bill number of the first row. The callers never pass an empty group, since each
        // group is created with its first row.
        String[] args = {String.valueOf(array.get(0).getBillNo())};

        ContentValues values = new ContentValues();
        values.put("PAID", paid.toPlainString());

        // Writes the value as plain text, without exponent notation, to every BILL row of that
        // bill number.
        db.update("BILL", values, "billNo = ?", args);
    }

    /**
     * Empties PARSE on every system row.
     */
    public static void erazeLicenseKey(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("PARSE", "");
        db.update("system", cv, null, null);
    }

    /**
     * Writes the three totals as plain strings, plus the line count, to every BILL row of the
     * bill. value must hold {gross, tax, net} in the order calculateBillValue returns.
     */
    public static void updateBillVolume(SQLiteDatabase db, ArrayList<BillTemp> array, BigDecimal[] value, int length) {
        String[] args = {String.valueOf(array.get(0).getBillNo())};

        ContentValues values = new ContentValues();
        values.put("BILL_GROSS_TOTAL", value[0].toPlainString());
        values.put("BILL_GST_TOTAL", value[1].toPlainString());
        values.put("BILL_NET_TOTAL", value[2].toPlainString());
        values.put("BILL_ITEM_COUNT", length);

        db.update("BILL", values, "billNo = ?", args);
    }

    /**
     * Resets LAST_UPDATE_INDEX to 0 and stores the given time on every system row.
     */
    public static void updateResetLastIndex(SQLiteDatabase db, String databaseTime) {
        ContentValues cv = new ContentValues();
        cv.put("LAST_UPDATE_INDEX", 0);
        cv.put("LAST_UPDATE_TIME", databaseTime);
        db.update("system", cv, null, null);

    }

    /**
     * The query lists the code before the id, so index 1 is passed as the id and index 0 as the
     * code.
     */
    public static ArrayList<MatchIdCode> getAllProductCodeAndID(SQLiteDatabase db) {

        ArrayList<MatchIdCode> Aflist = new ArrayList<>();
        Cursor cursor = db.query("product", new String[]{"pcode", "pid"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Aflist.add(new MatchIdCode(cursor.getLong(1), cursor.getString(0)));
            cursor.moveToNext();
        }
        cursor.close();
        return Aflist;
    }

    /**
     * Same pairing as getAllProductCodeAndID, built from customer cid and ccode.
     */
    public static ArrayList<MatchIdCode> getAllCustomerCodeAndID(SQLiteDatabase db) {

        ArrayList<MatchIdCode> Aflist = new ArrayList<>();
        Cursor cursor = db.query("customer", new String[]{"ccode", "cid"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Aflist.add(new MatchIdCode(cursor.getLong(1), cursor.getString(0)));
            cursor.moveToNext();
        }
        cursor.close();
        return Aflist;
    }

    /**
     * Fills the code columns of BILL from the id columns by matching rows in customer and product.
     */
    public static void UpdateBillCodeTable(SQLiteDatabase db) {

        try {
            // A scalar subquery that finds no match yields NULL for that row. Both statements
            // share one try, so if the first one throws, the second never runs, and the error is
            // only printed.
            db.execSQL("update BILL set BILL_CUSTOMER_CODE=(select ccode from customer where cid = BILL.customerID)");

            db.execSQL("update BILL set BILL_PRODUCT_CODE=(select pcode from product where pid = BILL.productID)");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addInitialDialog(SQLiteDatabase db) {
        StrProcess.formatTimeSec(Calendar.getInstance().getTime());

        // Seeds one credit-notice dialog with type 1 and status 3.
        ContentValues cv = new ContentValues();
        cv.put("DIALOG_CODE", "CREDIT_NOTICE");
        cv.put("DIALOG_TYPE", 1);
        cv.put("DIALOG_NAME", "DIALOG Credit Note 1");
        cv.put("DIALOG_STATUS", 3);
        db.insert("DIALOG", null, cv);


    }

    /**
     * Seeds one printer setting row with 5 empty lines and a fixed DEFAULT_MAC.
     */
    public static void addDefaultPrinterSetting(SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        cv.put("EMPTY_LINE", 5);
        cv.put("DEFAULT_MAC", "00:00:00:00:00:00");
        db.insert("PRINTER_SETTING", null, cv);


    }

    public static boolean isTableExists(SQLiteDatabase db, String tableName) {
        // sqlite_master also lists indexes and triggers under their table's name, so any object
        // tied to the table matches. SQLite's = on text is case-sensitive here, so "bill" does not
        // match "BILL".
        String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Reports a column as present when a query selecting it succeeds, so it also returns false
     * when the table itself is missing.
     */
    public static boolean existsColumnInTable(SQLiteDatabase db, String tableName, String columnToCheck) {
        return existsColumnInTableX(db, tableName, columnToCheck);
    }

    /**
     * Any exception counts as absent: a missing column, a missing table or any other query
     * failure.
     */
    public static boolean existsColumnInTableX(SQLiteDatabase db, String tableName, String columnToCheck) {
        try {
            db.query(true, tableName, new String[]{
                    columnToCheck
            }, null, null, null, null, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns codes in whatever order the table scan yields, since no ORDER BY is given. Duplicate
     * codes appear once per row.
     */
    public static ArrayList<String> getAllCustomerCode(SQLiteDatabase db) {

        ArrayList<String> Aflist = new ArrayList<>();
        Cursor cursor = db.query("customer", new String[]{"ccode"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Aflist.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return Aflist;
    }


    /**
     * Sets C_INDEX on every customer row with that code, so a repeated code receives whichever
     * index is written last.
     */
    public static void updateCustomerIndexWithCode(SQLiteDatabase db, String code, int customerIndex) {
        ContentValues cv = new ContentValues();
        String where = "ccode = ?";
        String[] whereParm = {code};
        cv.put("C_INDEX", customerIndex);

        db.update("customer", cv, where, whereParm);
    }

    /**
     * Numbers customers 0 to n-1 in the order getAllCustomerCode returns. For codes A, B, A, both
     * A rows end with index 2 and B gets 1.
     */
    public static void reAssignCustomerIndex(SQLiteDatabase db) {
        ArrayList<String> codes = getAllCustomerCode(db);

        for (int i = 0; i < codes.size(); i++) {
            updateCustomerIndexWithCode(db, codes.get(i), i);
        }
    }

    /**
     * Moves each sync row with SYN_STATUS 1 into the backup table, keeping its old SYN_ID as
     * SYN_ID_ORI, since the backup row gets its own id. The row is then deleted from the source
     * table.
     */
    public static void sendAllSuccessSyncToBackupdatabase(SQLiteDatabase db) {
        String tabelName = "SYN_ACTIVITY_TABLE_NAME";
        String[] colums = new String[]{
                "SYN_ID",
                "SYN_GENERATED_TIME",
                "SYN_STATUS",
                "SYN_ACTION_INDEX",
                "SYN_CODE_REF",
                "SYN_RESTFUL_ACTION_INDEX",
                "SYN_JSON_STRING",
                "SYN_SYN_TIME"
        };
        String where = "SYN_STATUS = ? ";
        String[] whereParam = {String.valueOf(1)};
        Cursor cursor = db.query(tabelName, colums, where, whereParam, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ContentValues values = new ContentValues();

            values.put("SYN_GENERATED_TIME", cursor.getString(1));
            values.put("SYN_STATUS", 1);
            values.put("SYN_ACTION_INDEX", cursor.getInt(3));
            values.put("SYN_CODE_REF", cursor.getString(4));
            values.put("SYN_RESTFUL_ACTION_INDEX", cursor.getInt(5));
            values.put("SYN_JSON_STRING", cursor.getString(6));
            values.put("SYN_SYN_TIME", cursor.getString(7));
            // The original id is kept so a backup row can still be traced to the source id that
            // was deleted below.
            values.put("SYN_ID_ORI", cursor.getLong(0));

            db.insert("SYN_ACTIVITY_TABLE_NAME_BACKUP", null, values);
            //Remove it from original database
            db.delete("SYN_ACTIVITY_TABLE_NAME", "SYN_ID = ? ", new String[]{String.valueOf(cursor.getLong(0))});
            cursor.moveToNext();
        }
        cursor.close();
    }


    /**
     * Overwrites every customer's display name with its name, including names that were set
     * separately.
     */
    public static void setCustomerDisplayName(SQLiteDatabase db) {
        db.execSQL("UPDATE customer SET C_Display_Name = cname");
    }

    /**
     * Removes duplicate customer prices so that a unique (C_CODE, P_CODE, MP_UOM) index can be
     * created, then writes the surviving rows back.
     */
    public static void validateMultipriceCustomerUnique(SQLiteDatabase db) {
        String tableName = "MULTI_PRICE_TABLE";
        Cursor cursor = db.query(tableName, new String[]{
                        "P_CODE",
                        "C_CODE",
                        "P_Price",
                        "MP_UOM"
                }
                , null, null, null, null, null);
        cursor.moveToFirst();
        //check exists duplicated value
        ArrayList<MultiPriceClass_Customer> uniqueList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String originalPrice = cursor.getString(2);
            // Rows whose price is not numeric are dropped for good, because they never enter
            // uniqueList and the table is emptied below.
            if (StrProcess.isNumberFormat(originalPrice)) {
                Log.d(TAG, "Price Str is : " + originalPrice + " | " + cursor.getString(0) + originalPrice + " | " + cursor.getString(1) + originalPrice + " | " + cursor.getString(3));

                MultiPriceClass_Customer customerPrice = new MultiPriceClass_Customer(cursor.getString(0), cursor.getString(1), new BigDecimal(originalPrice), cursor.getString(3));

                // The first row seen for a customer, product and unit is kept, and any later row
                // with the same key is dropped whatever its price.
                int index = ArrayUtil.getIndex(uniqueList, customerPrice.getCustomerCode(), customerPrice.getProductCode(), customerPrice.getProductUnit());
                if (index == -1) {
                    uniqueList.add(customerPrice);
                }

            }
            cursor.moveToNext();
        }
        cursor.close();
        //delete all multi-price value and add back

        db.delete("MULTI_PRICE_TABLE", null, null);

        // The index is created only after the table has been emptied. Existing duplicates would
        // otherwise make CREATE UNIQUE INDEX fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "
                + "MULTI_PRICE_TABLE" + "_" + "UNIQUE_INDEX"
                + " ON " + "MULTI_PRICE_TABLE" + " ("
                + "C_CODE" + " , "
                + "P_CODE" + " , "
                + "MP_UOM" + " );"
        );

        ContentValues cv = new ContentValues();
        for (MultiPriceClass_Customer customerPrice : uniqueList) {
            cv.clear();
            cv.put("C_CODE", customerPrice.getCustomerCode());
            cv.put("P_CODE", customerPrice.getProductCode());
            cv.put("P_Price", customerPrice.getPrice().toPlainString());
            cv.put("MP_UOM", customerPrice.getProductUnit());
            // Only these four columns are written back, so any other column of the table returns
            // to its default. replaceOrThrow throws SQLException on failure, which stops the loop
            // partway.
            db.replaceOrThrow("MULTI_PRICE_TABLE", null, cv);
        }

    }

    /**
     * Same de-duplication for category prices, keyed on category, product and unit.
     */
    public static void validateMultipriceCategoryUnique(SQLiteDatabase db) {
        String tableName = "MULTIPRICE_TABLE_NAME_CATEGORY";
        Cursor cursor = db.query(tableName, new String[]{
                        "P_CODE",
                        "C_CODE",
                        "P_Price",
                        "MP_UOM"
                }
                , null, null, null, null, null);
        cursor.moveToFirst();
        //check exists duplicated value
        ArrayList<MultiPriceClass_Category> uniqueList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // There is no numeric check here. A non-numeric or null price throws before the delete
            // runs, which leaves the table unchanged.
            MultiPriceClass_Category categoryPrice = new MultiPriceClass_Category(cursor.getString(0), cursor.getString(1), new BigDecimal(cursor.getString(2)), cursor.getString(3));

            int index = ArrayUtil.getIndexCategory(uniqueList, categoryPrice.getCategoryCode(), categoryPrice.getProductCode(), categoryPrice.getProductUnit());
            if (index == -1) {
                uniqueList.add(categoryPrice);
            }

            cursor.moveToNext();
        }
        cursor.close();
        //delete all multi-price value and add back

        db.delete("MULTIPRICE_TABLE_NAME_CATEGORY", null, null);

        // Created after the table is emptied, for the same reason as in
        // validateMultipriceCustomerUnique.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS  "
                + "MULTIPRICE_TABLE_NAME_CATEGORY" + "_" + "UNIQUE_INDEX"
                + " ON " + "MULTIPRICE_TABLE_NAME_CATEGORY" + " ("
                + "C_CODE" + " , "
                + "P_CODE" + " , "
                + "MP_UOM" + " );"
        );

        ContentValues cv = new ContentValues();
        for (MultiPriceClass_Category customerPrice : uniqueList) {
            cv.clear();
            cv.put("C_CODE", customerPrice.getCategoryCode());
            cv.put("P_CODE", customerPrice.getProductCode());
            cv.put("P_Price", customerPrice.getPrice().toPlainString());
            cv.put("MP_UOM", customerPrice.getProductUnit());
            db.replaceOrThrow("MULTIPRICE_TABLE_NAME_CATEGORY", null, cv);
        }

    }

    public void updateToTwoLevelBill(SQLiteDatabase sqLiteDatabase) {
        String insertTitleSQL = "insert into BILL_TITLE select DISTINCT null as ID ,\n" +
                "billNo as BT_NO ,  \n" +
                "date as BT_DATE ,  \n" +
                "strftime('%Y-%m-%d %H:%M:%S', DATETIME(`date`, '-8 hours') ) as CREATED_AT ,  \n" +
                "PAYMENT_REQ_TIME as PAYMENT_REQ_TIME ,  \n" +
                "LAST_PAYMENT_TIME as LAST_PAYMENT_TIME ,  \n" +
                "STATUS as BT_STATUS ,  \n" +
                "DEPOSIT_PAYMENT_VALUE as DEPOSIT_PAYMENT_VALUE ,  \n" +
                "PAID as PAID ,  \n" +
                "BILL_TITLE as BT_TITLE ,  \n" +
                "BILL_REMARK as BT_REMARK ,  \n" +
                "BILL_GROSS_TOTAL as BT_GROSS_TOTAL ,  \n" +
                "BILL_GST_TOTAL as BT_GST_TOTAL ,  \n" +
                "BILL_NET_TOTAL as BT_NET_TOTAL ,  \n" +
                "BILL_ITEM_COUNT as BT_ITEM_COUNT ,  \n" +
                "BILL_TERM_CODE as BT_TERM_CODE ,  \n" +
                "BILL_CN_COUNT as BT_CN_COUNT ,  \n" +
                "BILL_CN_AMOUNT as BT_CN_AMOUNT ,  \n" +
                "BILL_CUSTOMER_CODE as BT_CUSTOMER_CODE ,  \n" +
                "TRANS_CUSTOMER_BRANCH_CODE as TRANS_CUSTOMER_BRANCH_CODE ,  \n" +
                "TRANS_CUSTOMER_BRANCH_NAME as TRANS_CUSTOMER_BRANCH_NAME ,  \n" +
                "TRANS_PRINT_BRANCH_NAME as TRANS_PRINT_BRANCH_NAME ,  \n" +
                "TRANS_ADDRESS as TRANS_ADDRESS ,  \n" +
                "USER_CODE as BT_USER_CODE ,  \n" +
                "USER_NAME as BT_USER_NAME ,  \n" +
                "BILL_ACTIVED as BT_ACTIVE ,  \n" +
                "BILL_REQ_DIGIT_SIGN as BT_REQUIRE_DIGITAL_SIGNATURE ,  \n" +
                "BILL_DIGITAL_SIGNED_TIME as BT_DIGITAL_SIGNED_TIME ,  \n" +
                "Bill_GST_MODE as BT_GST_MODE ,  \n" +
                "BILL_FROM_COMPANY_INDEX as BT_FROM_COMPANY_INDEX ,  \n" +
                "BILL_REQ_ROUNDING as BT_REQ_ROUNDING ,  \n" +
                DBHelper.BILL_COMPANY_NAME + " as BT_COMPANY_NAME ,  \n" +
                DBHelper.BILL_SALES_PREFIX + " as BT_SALES_PREFIX ,  \n" +
                DBHelper.BILL_IMPORTED + " as BT_IMPORTED ,  \n" +
                DBHelper.BILL_IMPORTED_TIME + " as BT_IMPORTED_TIME ,  \n" +
                "BILL_FROM_COMPANY_CODE as BT_FROM_COMPANY_CODE ,  \n" +
                "BILL_AGENT_CODE as BT_AGENT_CODE ,  \n" +
                "TRANS_CASH_PAY_TYPE as TRANS_CASH_PAY_TYPE ,  \n" +
                "TRANS_CASH_PAY_DETAIL as TRANS_CASH_PAY_DETAIL  \n" +
                " from BILL ; ";
        String createTempSQL = "CREATE TABLE IF NOT EXISTS BILL_TEMP ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "billNo TEXT NOT NULL, "
                + "volumn TEXT NOT NULL, "
                + "unitPrice TEXT NOT NULL, "
                + "gstCode TEXT NOT NULL, "
                + "CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + "STATUS TEXT NOT NULL, "
                + "ITEM_REMARK TEXT NOT NULL DEFAULT '',"
                + "BILL_DISCOUNT_TYPE INTEGER NOT NULL DEFAULT 0 , "
                + "BILL_DISCOUNT_VALUE REAL NOT NULL DEFAULT 0 , "
                + "BILL_GST_INCLUSIVE INTEGER NOT NULL DEFAULT 0 ,"
                + "BILL_CUSTOMER_CODE TEXT NOT NULL DEFAULT '' ,"
                + "TRANS_CUSTOMER_BRANCH_CODE TEXT NOT NULL DEFAULT 'BILLING' ,"
                + "BILL_PRODUCT_CODE TEXT NOT NULL DEFAULT '' ,"
                + "USER_CODE TEXT NOT NULL DEFAULT 'DEFAULT',"
                + "BILL_ACTIVED INTEGER NOT NULL DEFAULT 1 ,"
                + "Bill_GST_MODE INTEGER NOT NULL DEFAULT 1,"
                + "Bill_UOM TEXT NOT NULL DEFAULT 'UNIT' , "
                + "Bill_UOM_RATE REAL NOT NULL DEFAULT 1.0 , "
                + "BILL_TAX_RATE REAL NOT NULL DEFAULT 0.00 ,"//bili tax rate
                + "BILL_TAX_TYPE INTEGER NOT NULL DEFAULT 0 ," //bili tax type
                + DBHelper.BILL_SALES_PREFIX + " TEXT NOT NULL DEFAULT '' ,"
                + DBHelper.BILL_IMPORTED + " INTEGER NOT NULL DEFAULT 0 ,"
                + DBHelper.BILL_IMPORTED_TIME + " TEXT NOT NULL DEFAULT '' ,"
                + "BILL_FROM_COMPANY_CODE TEXT NOT NULL DEFAULT '1' ,"
                + "BILL_AGENT_CODE TEXT NOT NULL DEFAULT '----'" + " "
                + ");";
        String insestIntoTemp = "insert into BILL_TEMP select DISTINCT null as id ,  \n" +
                "BILL_ACTIVED ,  \n" +
                "BILL_AGENT_CODE ,  \n" +
                "CREATED_AT ,  \n" +
                "BILL_CUSTOMER_CODE ,  \n" +
                "BILL_DISCOUNT_TYPE ,  \n" +
                "BILL_DISCOUNT_VALUE ,  \n" +
                "BILL_FROM_COMPANY_CODE ,  \n" +
                "BILL_GST_INCLUSIVE ,  \n" +
                "Bill_GST_MODE ,  \n" +
                "gstCode ,  \n" +
                DBHelper.BILL_IMPORTED + " ,  \n" +
                DBHelper.BILL_IMPORTED_TIME + " ,  \n" +
                "billNo ,  \n" +
                "BILL_PRODUCT_CODE ,  \n" +
                DBHelper.BILL_SALES_PREFIX + " ,  \n" +
                "STATUS ,  \n" +
                "BILL_TAX_RATE ,  \n" +
                "BILL_TAX_TYPE ,  \n" +
                "unitPrice ,  \n" +
                "Bill_UOM ,  \n" +
                "Bill_UOM_RATE ,  \n" +
                "USER_CODE ,  \n" +
                "volumn ,  \n" +
                "ITEM_REMARK ,  \n" +
                "TRANS_CUSTOMER_BRANCH_CODE  \n" +
                " from BILL ; ";

    }

    public static void insertTableWord(SQLiteDatabase db) {


    }



    /**
     * Pairs a row id with its code, as returned by getAllProductCodeAndID and
     * getAllCustomerCodeAndID.
     */
    static class MatchIdCode {
        long id;
        String code;

        public MatchIdCode(long id, String code) {
            this.id = id;
            this.code = code;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }


}
