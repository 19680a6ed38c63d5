/*
 * Keeps the app's behaviour settings as columns of the BEHAVIOUR table, with a getter and a setter
 * for each setting. Setters update every row because they pass no where clause, and getters read
 * the last row, so the table serves as one settings record. Flags are stored as 1 or 0. Some
 * getters turn that back into a boolean, while others return the raw int for the caller to
 * compare.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.SQLException;

public class BehaviourDAO extends BaseDao {
    /**
     * This private field hides the inherited tableName, so every query in this class goes to
     * BEHAVIOUR.
     */
    private String tableName = "BEHAVIOUR";
    public BehaviourDAO(Context context) {
        super(context);
    }

    /**
     * Shares the given DAO's database, so settings writes can join a transaction already begun on
     * it.
     */
    public BehaviourDAO(BaseDao baseDao) {
        super(baseDao);
    }

    /**
     * Reopening replaces mDatabase with the helper's writable database, as the inherited open
     * does.
     */
    public void open() throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close()
    {
        mDBHelper.close();
    }


    /**
     * Stores true as 1 and false as 0. With an empty table, no row is written.
     */
    public void updateSelectCustomer(boolean selectCustomer) {
        ContentValues values = new ContentValues();
        values.put("B_SELECT_CUSTOMER", selectCustomer ? 1 : 0);
        mDatabase.update(tableName, values, null, null);
    }

    public void updateBarcode(boolean b) {
        ContentValues values = new ContentValues();
        values.put("B_BARCODE_SCANNER", b ? 1 : 0);
        mDatabase.update(tableName, values, null, null);
    }

    public void updateLastCustomerCategory(String categoryCode) {
        ContentValues values = new ContentValues();
        values.put("B_LAST_CUSTOMER_CATEGORY_CODE", categoryCode);
        mDatabase.update(tableName, values, null, null);
    }

    /**
     * Only a stored 1 reads as true, and any other value, such as 2, reads as false. It needs at
     * least one row, since the value comes from the last row the query returns.
     */
    public boolean getSelectCustomer() {
        String[] colums = {"B_SELECT_CUSTOMER"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res == 1 ? true : false;
    }

    /**
     * Reads the scanner flag the same way: 1 is true and anything else is false.
     */
    public boolean getBarcode() {
        String[] colums = {"B_BARCODE_SCANNER"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res == 1 ? true : false;
    }

    /**
     * Returns the code string as stored, which is null when the column holds NULL.
     */
    public String getCustomerCategorySelected() {
        String[] colums = {"B_LAST_CUSTOMER_CATEGORY_CODE"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        String res = cursor.getString(0);
        cursor.close();
        return res;
    }

    /**
     * Returns the stored int, normally the 1 or 0 written by updateReopenInvoiceWindow, and leaves
     * the comparison to the caller.
     */
    public int getReopenInvoiceWindow() {
        String colums[] = {"B_REOPEN_NEW_INVOICE_AFTER_ISSUE"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public void updateReopenInvoiceWindow(boolean b) {
        ContentValues values = new ContentValues();
        values.put("B_REOPEN_NEW_INVOICE_AFTER_ISSUE", b ? 1 : 0);
        mDatabase.update(tableName, values, null, null);
    }

    public int getShowProductImage() {
        String colums[] = {"B_SHOW_PRODUCT_IMAGE"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public void updateShowProductImage(boolean b) {
        ContentValues values = new ContentValues();
        values.put("B_SHOW_PRODUCT_IMAGE", b ? 1 : 0);
        mDatabase.update(tableName, values, null, null);
    }

    /**
     * Reads B_VERTUAL_NUMBER_KEYBOARD, the same column updateVertualKeyboard writes, so both must
     * keep that spelling.
     */
    public int getVirtualKeyboard() {
        String colums[] = {"B_VERTUAL_NUMBER_KEYBOARD"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public void updateVertualKeyboard(boolean b) {
        ContentValues values = new ContentValues();
        values.put("B_VERTUAL_NUMBER_KEYBOARD", b ? 1 : 0);
        mDatabase.update(tableName, values, null, null);
    }

    /**
     * Unlike the flag settings, this column holds any int passed to updateIssueInvoiceModel, not
     * only 1 or 0.
     */
    public int getIssueInvoiceModel() {
        String colums[] = {"B_ADD_NEW_BILL_V2"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public void updateIssueInvoiceModel(int issueInvoiceModel) {
        ContentValues values = new ContentValues();
        values.put("B_ADD_NEW_BILL_V2", issueInvoiceModel);
        mDatabase.update(tableName, values, null, null);
    }

    /**
     * Stores the mode number exactly as given, with no range check, and getFastModel returns it
     * unchanged.
     */
    public void updateFastModel(int model) {
        ContentValues values = new ContentValues();
        values.put("B_FAST_MODE", model);
        mDatabase.update(tableName, values, null, null);
    }

    public int getFastModel() {
        String colums[] = {"B_FAST_MODE"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }
    /**
     * Stores the height exactly as given, in whatever unit callers use.
     */
    public void updateItemHeight(int height) {
        ContentValues values = new ContentValues();
        values.put("B_ITEM_HEIGHT", height);
        mDatabase.update(tableName, values, null, null);
    }

    public int getItemHeight() {
        String colums[] = {"B_ITEM_HEIGHT"};
        Cursor cursor = mDatabase.query(tableName, colums, null, null, null, null, null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    /**
     * Returns 1 or 0 as written by updateChangeQuantityWhenAddProduct. Like the other getters, it
     * reads the last row.
     */
    public int getChangeQuantityWhenAddProduct() {
        String colums[] = {"B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT"};
        Cursor cursor = mDatabase.query(tableName,colums,null,null,null,null,null);
        cursor.moveToLast();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public void updateChangeQuantityWhenAddProduct(boolean b){
        ContentValues values = new ContentValues();
        values.put("B_CHANGE_QUANTITY_WHEN_ADD_NEW_PRODUCT", b ? 1 : 0);
        mDatabase.update(tableName,values,null,null);
    }
}
