/*
 * Stores and loads must-have categories and the products linked to them. A category is a row in
 * CATEGORY_MUST_HAVE with a status and an optional root product code. Its links are LIST_MUST_HAVE
 * rows, each pairing a category id with a product code. A category read goes cursorToCategory →
 * getAllProductList → getProductByCode for each linked code, and cursorToProduct resolves tax
 * codes through the shared Data instance. Both constructors open the database, and it stays open
 * until close is called.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.Product;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

public class MustHaveDAO {
    // Database fields
    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;
    private Context mContext;


    /**
     * Order matters, because cursorToCategory reads these by position: 0 id, 1 name, 2 status, 3
     * root product code.
     */
    private String[] mAllColumsCategory = {"CATEGORY_ID", "CATEGORY_NAME",
            "STATUS", "ROOT_PRODUCT"};


    /**
     * Index 2, PCODE, is the value getAllProductList reads from each link row.
     */
    private String[] mAllColumsList = {"LIST_ID", "CATEGORY_ID_IN",
            "PCODE"};

    /**
     * cursorToProduct reads these by position, for example 5 price, 10 stock, 12 category and 13
     * SST code; entries 7 and 9 are fetched but not read.
     */
    private String[] mAllColumsProduct = {"pid", "pname",
            "pcode", "pdiscription",
            "punit", "pprice",
            "Pgstcode", "pcreated_at",
            "bar_code", "storage",
            "pstock", "p_gst_inclusive",
            "P_CATEGORY", "P_SST_CODE"};

    /**
     * cursorToProduct turns GST and SST code strings into tax codes through this, so it must be
     * set before any product is read.
     */
    Data data;

    /**
     * The context must be an Activity whose Application is a Data instance, otherwise the cast
     * below fails.
     */
    public MustHaveDAO(Context context) {
        this.mContext = context;
        mDBHelper = new DBHelper(context);
        try{
            open();
        }catch (SQLException e){
            Log.e("Product DAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }

        data = ((Data)((Activity)mContext).getApplication());
    }

    /**
     * For callers without an Activity: the helper is built on the application context and the
     * given Data is used directly.
     */
    public MustHaveDAO(Data data){
        this.mContext = data.getApplicationContext();
        mDBHelper = new DBHelper(mContext);
        try{
            open();
        }catch (SQLException e){
            Log.e("Product DAO", "SQLException on Opening Database " + e.getMessage());
            e.printStackTrace();
        }
        this.data = data;
    }

    public void open()  throws SQLException {
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }




    public Product getProductByCode(String code) {
        // Single quotes are doubled so the code stays inside the SQL literal; for example O'K
        // becomes 'O''K'.
        String where = "pcode" + " = " + "'" + code.replaceAll("'", "''") + "'";
        Cursor cursor = mDatabase.query("product", mAllColumsProduct, where,
                null, null, null, null);
        // Expects a matching product row, since the cursor is read at its first row without
        // checking the count.
        cursor.moveToFirst();
        Product newProduct = cursorToProduct(cursor);
        // make sure to close the cursor
        cursor.close();
        return newProduct;
    }

    public Must_Have_Category getCategoryByid(long id) {
        String where = "CATEGORY_ID" + " = " + "'" + id + "'";
        Cursor cursor = mDatabase.query("CATEGORY_MUST_HAVE", mAllColumsCategory, where,
                null, null, null, null);
        cursor.moveToFirst();
        Must_Have_Category newCategory = cursorToCategory(cursor);
        // make sure to close the cursor
        cursor.close();
        return newCategory;
    }


    public ArrayList<Must_Have_Category> getAllCategories() {
        ArrayList<Must_Have_Category> category = new ArrayList<Must_Have_Category>();

        Cursor cursor = mDatabase.query("CATEGORY_MUST_HAVE",
                mAllColumsCategory, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Must_Have_Category pcategory = cursorToCategory(cursor);
            category.add(pcategory);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return category;
    }

    /**
     * Each link row costs one extra product query, so a category with 5 codes runs 6 queries in
     * all. A code linked twice appears twice in the result.
     */
    public ArrayList<Product> getAllProductList(long CategoryID) {
        ArrayList<Product> puroductList = new ArrayList<Product>();

        String where = "CATEGORY_ID_IN" + " = " + "'" + CategoryID + "'";

        Cursor cursor = mDatabase.query("LIST_MUST_HAVE",
                mAllColumsList, where , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product productfromlist = getProductByCode(cursor.getString(2));
            puroductList.add(productfromlist);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return puroductList;
    }


    /**
     * Price and stock are built from their text values, so those columns must hold numeric
     * strings; a null or non-numeric value makes the BigDecimal constructor throw.
     */
    public Product cursorToProduct(Cursor cursor) {
        Product newproduct =  new Product(
                cursor.getLong(0),
                cursor.getString(1), //Name
                cursor.getString(2),//Code
                cursor.getString(3),//Discription
                cursor.getString(4),//unit
                new BigDecimal(cursor.getString(5)), //retailPrice
                cursor.getString(8),//barcode
                new BigDecimal(cursor.getString(10)),//stock
                cursor.getInt(11)//gst_inclusive
        );

        // Column 6 holds the GST code and column 13 the SST code; both are resolved through Data
        // rather than kept as raw strings.
        newproduct.setTaxCode(data.getGST(cursor.getString(6)));

        newproduct.setSstTaxCode(data.getGST(cursor.getString(13)));
        newproduct.setCategoryCode(cursor.getString(12));

        return newproduct;
    }

    /**
     * Building a category also loads all its linked products and its root product, so reading
     * every category reads every linked product row.
     */
    public Must_Have_Category cursorToCategory(Cursor cursor) {
        Must_Have_Category category = new Must_Have_Category(
                cursor.getLong(0),//ID
                cursor.getString(1), //name
                cursor.getInt(2) //status 0 / 1
        );

        ArrayList<Product> productList = null;

        productList = getAllProductList(cursor.getLong(0));

        category.setMustHaveProduct(productList);



        Product product = null;
        // A null or empty ROOT_PRODUCT means there is no root, and the category gets a null root
        // product.
        if ((cursor.getString(3) != null) && (!cursor.getString(3).isEmpty())){
            product = getProductByCode(cursor.getString(3));
        }
        category.setRootProduct(product);

        category.setMustHaveProduct(getAllProductList(category.getId()));
        return category;
    }


    /**
     * Only the category row is deleted; its LIST_MUST_HAVE link rows are left as they are.
     */
    public void removeOneCategory(Must_Have_Category category) {

        long id = category.getId();
        mDatabase.delete("CATEGORY_MUST_HAVE", "CATEGORY_ID" + " = '" + id + "'", null);
    }

    public void remvoeOneProductFromCategory(Must_Have_Category category , Product product) {

        long id = category.getId();

        // Quotes in the product code are doubled for the SQL literal. Only the link row matching
        // both the category and the code is removed.
        mDatabase.delete("LIST_MUST_HAVE", "CATEGORY_ID_IN" + " = '" + id +
                "' AND " + "PCODE" + " = '" + product.getCode().replace("'", "''") + "'", null );
    }


    /**
     * There is no duplicate check, so calling this twice for the same pair inserts two link rows.
     */
    public void addNewProductCategory(Must_Have_Category category , Product product){
        Log.d("*** Must Have DAO", "Add Category '" + category.getName() +"' of Product ' " + product.getName() + "'");
        ContentValues values = new ContentValues();
        values.put("CATEGORY_ID_IN", category.getId());
        values.put("PCODE", product.getCode());
        mDatabase.insert("LIST_MUST_HAVE", null, values);
    }

    public Must_Have_Category addNewCategory(String name , int status) {
        ContentValues values = new ContentValues();
        values.put("CATEGORY_NAME", name);
        values.put("STATUS", status);

        // insert returns the new row id, which is then looked up as CATEGORY_ID. ROOT_PRODUCT is
        // not set, so the returned category has no root product and no linked products yet.
        long categoryID = mDatabase.insert("CATEGORY_MUST_HAVE", null, values);
        return getCategoryByid(categoryID);
    }

    //--------------------------------------------Update process---------------------------------------------------

    public void updateStatus(long id, int status) {
        // The id is bound through ?, so it needs no quoting, unlike in the query methods above.
        String strFilter = "CATEGORY_ID = ?";
        String[] param = {String.valueOf(id)};

        ContentValues args = new ContentValues();
        args.put("STATUS", status);

        mDatabase.update("CATEGORY_MUST_HAVE", args, strFilter, param);
    }

    public void updateName(long id, String name) {
        String strFilter = "CATEGORY_ID = ?";
        String[] param = {String.valueOf(id)};

        ContentValues args = new ContentValues();
        args.put("CATEGORY_NAME", name);

        mDatabase.update("CATEGORY_MUST_HAVE", args, strFilter, param);
    }

    /**
     * base_product is a product code; cursorToCategory resolves it with getProductByCode, and an
     * empty string reads back as no root.
     */
    public void updateBaseProduct(long id, String base_product) {
        String strFilter = "CATEGORY_ID = ?";
        String[] param = {String.valueOf(id)};

        ContentValues args = new ContentValues();
        args.put("ROOT_PRODUCT", base_product);

        mDatabase.update("CATEGORY_MUST_HAVE", args, strFilter, param);
    }
}
