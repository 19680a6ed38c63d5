/*
 * Reads and writes rows of the ITEM_CATEGORY table through one writable SQLiteDatabase that the
 * constructor opens and every method shares. Reads select the columns of mAllColums in a fixed
 * order, and cursorToItemCategory turns each row into an ItemCategory. A category's stored product
 * count can be set directly, shifted by a difference or recounted from the product table. The sync
 * section finds rows changed since their last sync, stamps sync_time on one row or on all rows,
 * and overwrites rows with replace.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;

import java.util.ArrayList;

public class ItemCategoryDAO {
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private DBHelper mDBHelper;
    /**
     * The order of these names fixes the cursor indices read in cursorToItemCategory, so
     * reordering or inserting a name shifts every getString and getInt index there.
     */
    private String[] mAllColums ={
            "ITEM_CATE_CODE",
            "ITEM_CATE_NAME",
            "ITEM_CATE_SALES_CODE",
            "ITEM_CATE_RETURN_CODE",
            "ITEM_CATE_C_SALE_CODE",
            "ITEM_CATE_NUM_PRODUCT",
            "modify_time",
            "create_time",
            "sync_time"
    };


    public ItemCategoryDAO(Context context){
        mContext=context;
        mDBHelper=new DBHelper(mContext);
        // If opening fails, the exception is only logged and mDatabase stays unset until a later
        // open() succeeds.
        try{
            open();
        }catch(SQLException e){
            Log.e("CategoryDAO","SQLException on Opening Database "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Expects the cursor to sit on a row queried with mAllColums: indices 0 to 4 are the code, the
     * name and the three account codes, index 5 is the product count, and 6, 7 and 8 are
     * modify_time, create_time and sync_time, passed to setTimeModel in that order.
     */
    private ItemCategory cursorToItemCategory(Cursor cursor){
        ItemCategory result = new ItemCategory(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5));
        result.setTimeModel(cursor.getString(6),cursor.getString(7),cursor.getString(8));

        return result;
    }

    public ArrayList<ItemCategory> getAllCategories(){
        ArrayList<ItemCategory> result= new ArrayList<ItemCategory>();
        Cursor mCursor=mDatabase.query("ITEM_CATEGORY",mAllColums,null,null,null,null,null);
        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        mCursor.moveToFirst();
        while(!mCursor.isAfterLast()){
            ItemCategory mCategory=cursorToItemCategory(mCursor);
            result.add(mCategory);
            mCursor.moveToNext();
        }
        mCursor.close();
        Log.e("CATDAO","Number of Categoies : "+result.size());
        return result;
    }

    public ArrayList<String> getAllCategoriNames(){
        ArrayList<String> result = new ArrayList<String>();
        // Names come back in table order with duplicates kept and no sorting.
        Cursor mCursor = mDatabase.query("ITEM_CATEGORY",new String[]{"ITEM_CATE_NAME"},null,null,null,null,null);
        mCursor.moveToFirst();
        while(!mCursor.isAfterLast()){
            result.add(mCursor.getString(0));
            mCursor.moveToNext();
        }
        mCursor.close();
        return result;
    }


    public void createCategory(String code,String name,String sales_code,String return_code,String cash_sale_code,int numOfProduct,
                               String create_time,String modify_time,String sync_time){
        ContentValues mValues = new ContentValues();
        mValues.put("ITEM_CATE_CODE",code);
        mValues.put("ITEM_CATE_NAME",name);
        mValues.put("ITEM_CATE_SALES_CODE",sales_code);
        mValues.put("ITEM_CATE_RETURN_CODE",return_code);
        mValues.put("ITEM_CATE_C_SALE_CODE",cash_sale_code);
        mValues.put("ITEM_CATE_NUM_PRODUCT",numOfProduct);
        mValues.put("create_time",create_time);
        mValues.put("modify_time",modify_time);
        mValues.put("sync_time",sync_time);
        // The row id that insert returns, or -1 when it fails, is discarded here.
        mDatabase.insert("ITEM_CATEGORY",null,mValues);
    }
    /**
     * ITEM_CATE_CODE only picks the row and is not changed; create_time and sync_time keep their
     * stored values.
     */
    public void updateCategory(String code,String name,String sales_code,String return_code,String cash_sale_code,int numOfProduct,
                               String modify_time){
        String[] whereArgs = new String[]{String.valueOf(code)};
        ContentValues mValues= new ContentValues();
        mValues.put("ITEM_CATE_NAME",name);
        mValues.put("ITEM_CATE_SALES_CODE",sales_code);
        mValues.put("ITEM_CATE_RETURN_CODE",return_code);
        mValues.put("ITEM_CATE_C_SALE_CODE",cash_sale_code);
        mValues.put("ITEM_CATE_NUM_PRODUCT",numOfProduct);
        mValues.put("modify_time",modify_time);
        mDatabase.update("ITEM_CATEGORY",mValues,"ITEM_CATE_CODE = ?",whereArgs);
    }

    public int getNumberofProduct(String code){

        // The result is the cursor's row count, meaning the number of product rows whose
        // P_CATEGORY equals code; pcode is selected only so the query has a column.
        Cursor c = mDatabase.query("product",new String[]{"pcode"}," P_CATEGORY = ? ",new String[]{code},null,null,null);
        int result = c.getCount();
        c.close();
        return result;
    }

    public void updateCategoryItemNumber(String code){
        String whereClause =  " ITEM_CATE_CODE = ? ";
        String[] whereArgs =  new String[]{code};
        // Recounts rather than adjusts, so three matching products store 3 whatever the earlier
        // value was.
        int result = getNumberofProduct(code);
        ContentValues mValues = new ContentValues();
        mValues.put("ITEM_CATE_NUM_PRODUCT",result);
        mDatabase.update("ITEM_CATEGORY",mValues,whereClause,whereArgs);
    }

    public int updateCategoryNumberOfProduct(String category,int number){
        String[] whereArgs = new String[]{String.valueOf(category)};
        ContentValues mValues= new ContentValues();
        mValues.put("ITEM_CATE_NUM_PRODUCT",number);
        // Returns the number of rows updated, which is 0 when no category has that code.
        return mDatabase.update("ITEM_CATEGORY",mValues,"ITEM_CATE_CODE = ? ",whereArgs);
    }

    public void updateCategoryNumberOfProductByDifference(String category,int number){
        // The addition runs inside SQL on the current stored value, so number can be negative: a
        // stored 5 with number -2 leaves 3. Being an int, number is written into the statement as
        // a plain integer literal.
        String query="UPDATE ITEM_CATEGORY SET ITEM_CATE_NUM_PRODUCT = "
                +"ITEM_CATE_NUM_PRODUCT + "+number+" WHERE ITEM_CATE_CODE = ?;";
        mDatabase.execSQL(query, new Object[]{category});
    }

    public int deleteCategory(String code){
        String[] whereArgs = new String[]{String.valueOf(code)};
        return mDatabase.delete("ITEM_CATEGORY","ITEM_CATE_CODE = ?",whereArgs);
    }
    /**
     * Returns null when no row matches; if several rows share the code, the last one read is
     * returned.
     */
    public ItemCategory getCategoryByCode(String code){
        String[] whereArgs = new String[]{String.valueOf(code)};
        ItemCategory result=null;
        Cursor c = mDatabase.query("ITEM_CATEGORY",mAllColums,"ITEM_CATE_CODE = ? ",whereArgs,null,null,null);
        c.moveToFirst();
        while (!c.isAfterLast()){
            result=cursorToItemCategory(c);
            c.moveToNext();
        }
        c.close();
        return result;
    }

    /**
     * Every query and update uses mDatabase, so this call must have succeeded before any of them.
     */
    public void open() throws SQLException{
        mDatabase =mDBHelper.getWritableDatabase();
    }
    public void close(){
        mDBHelper.close();
    }
//--------------------------SYNC------------------------
    public ArrayList<ItemCategory> getEntriesNeedToSync(){
        // Picks rows whose sync_time is at or before modify_time, comparing the stored values, so
        // a row edited at the same moment as its last sync is still picked.
        ArrayList<ItemCategory> result = new ArrayList<ItemCategory>();
        Cursor c= mDatabase.query("ITEM_CATEGORY",mAllColums,
                "sync_time <=  modify_time",new String[]{},null,null,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ItemCategory temp= cursorToItemCategory(c);
            result.add(temp);
            c.moveToNext();
        }
        c.close();
        return result;
    }
    public void updateSyncTime(String code,String time){
        String[] whereArgs = new String[]{code};
        ContentValues mValues = new ContentValues();
        mValues.put("sync_time",time);
        mDatabase.update("ITEM_CATEGORY",mValues,"ITEM_CATE_CODE = ?",whereArgs);
    }
    public void updateSyncTime(String time){
        ContentValues mValues = new ContentValues();
        mValues.put("sync_time",time);
        // A null where clause updates every row, so all categories get the same sync_time.
        mDatabase.update("ITEM_CATEGORY",mValues,null,null);
    }

    public void deleteEntry(String code){
        String[] whereArgs = new String[]{code};
        mDatabase.delete("ITEM_CATEGORY","ITEM_CATE_CODE = ?",whereArgs);
    }

    /**
     * SQLite REPLACE deletes any row that conflicts on a unique key before inserting, so columns
     * not put here, create_time and sync_time, are not carried over from the old row.
     */
    public void replaceEntry(ItemCategory cat){
        ContentValues mValues = new ContentValues();
        mValues.put("ITEM_CATE_CODE",cat.getCode());
        mValues.put("ITEM_CATE_NAME",cat.getName());
        mValues.put("ITEM_CATE_SALES_CODE",cat.getSalesAccount());
        mValues.put("ITEM_CATE_RETURN_CODE",cat.getReturnAccount());
        mValues.put("ITEM_CATE_C_SALE_CODE",cat.getCashSalesAccount());
        mValues.put("ITEM_CATE_NUM_PRODUCT",cat.getNumberOfProduct());
        mValues.put("modify_time", StrProcess.formatTimeSec(cat.getTimeModel().getModify_time()));
        mDatabase.replace("ITEM_CATEGORY",null,mValues);
    }

}
