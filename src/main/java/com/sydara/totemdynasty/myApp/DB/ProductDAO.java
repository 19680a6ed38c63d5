/*
 * Stores and reads products and their units of measure in the app's SQLite database, and looks up
 * product codes used by bills, bill backups and credit notes. The constructor creates a DBHelper
 * and opens a writable database, and every method then works through the inherited mDatabase.
 * Product rows become Product objects in cursorToProduct, which reads columns by position in
 * mAllColums, resolves tax codes through the application's Data object and loads each product's
 * units with getUomByProductCode. A product's unit, price, cost and bar code are also copied from
 * its base unit by replaceUOM and updateProduct_PRODUCT. For syncing, rows whose sync_time is not
 * later than modify_time are collected, and the updateSyncTime methods stamp rows after they are
 * sent.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Util.GLOBAL_PARAMETER;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ERROR_LIST;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ProductDAO extends BaseDao {
	private static final String TAG = "ProductDao";
	/**
	 * Column order is a contract with cursorToProduct, which reads by index: 0 pid, 2 pcode, 5
	 * pprice, 6 GST code, 7 pcreated_at, 10 pstock, 11 p_gst_inclusive, 12 category, 14 sequence,
	 * 15 SST code, 16 image name, 17 to 19 the time columns. Inserting or moving a name here
	 * shifts every later index.
	 */
	private String[] mAllColums = { "pid", 		"pname", 
									"pcode",		"pdiscription",
									"punit", 		"pprice", 
									"Pgstcode", 	"pcreated_at", 
									"bar_code", 	"storage",	"pstock" ,	
									"p_gst_inclusive"  , 
									"P_CATEGORY",	"P_DEFAULT_STOCK_IN_COST" ,
									"P_SEQUENCE" ,
									"P_SST_CODE" ,"P_IMAGE_NAME",
									"create_time",	"modify_time",	"sync_time"} ;
	/**
	 * Single-column projection for getProductCodeArray.
	 */
	String[]		codeColumn = { "pcode" } ;
	@Override
	public SQLiteDatabase getmDatabase() {
		return mDatabase;
	}
	@Override
	public DBHelper getmDBHelper() {
		return mDBHelper;
	}
	/**
	 * Column order is a contract with cursorToUOM: 0 product code, 1 unit string, 2 base flag, 3
	 * two-character status, 4 rate, 5 price, 6 cost, 7 bar code, 8 lowest price, 9 to 11 create,
	 * modify and sync times.
	 */
	String[] uomColum = { "UOM_P_CODE", 		"UOM_UOM_STRING", 
							"UOM_UOM_IS_BASE", 	"UOM_UOM_STATUS",
							"UOM_UOM_RATE", 		"UOM_DEFAULT_PRICE", 
							"UOM_DEFAULT_COST", "UOM_BAR_CODE", "UOM_LOWEST_PRICE",
							"create_time",	"modify_time",	"sync_time"} ;
	
	/**
	 * A failure to open is only logged. The constructor still returns, and later calls use
	 * whatever mDatabase holds.
	 */
	public ProductDAO(Context context) {
		super(context);
		this.mContext = context ;
		mDBHelper = new DBHelper(context);
		try {
			open();
		} catch (SQLException e) {
			Log.e("Product DAO", "SQLException on Opening Database " + e.getMessage());
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Takes over the state of another DAO through the base constructor. No DBHelper is made and
	 * open is not called here.
	 */
	public ProductDAO(BaseDao dao) {
		super(dao);
	}

	/**
	 * Collects distinct codes from BILL, then appends distinct codes from BILL_BACKUP that are not
	 * already in the list. For example, BILL {A, B} and BILL_BACKUP {B, C} give [A, B, C]. The
	 * distinct flag on each query removes repeats inside a table, and the loop below removes
	 * repeats across the two tables.
	 */
	public  ArrayList<String> getAllProductCodesFromBill (){
		ArrayList<String> allProductCodes = new ArrayList<String>() ;
		Cursor mCursor = mDatabase.query(true, "BILL", new String[]{"BILL_PRODUCT_CODE"},
				null,
				null,
				null,
				null,
				null,
				null
		);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run and the list stays empty.
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			Log.d("ProductDAO" , "Add Product Code String:" + mCursor.getString(0));
			allProductCodes.add(mCursor.getString(0));
			mCursor.moveToNext();
		}
		mCursor.close();
		
		mCursor = mDatabase.query(true, "BILL_BACKUP", new String[]{"BILL_PRODUCT_CODE"},
				null,
				null,
				null,
				null,
				null,
				null
		);
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			Log.d("ProductDAO" , "Add Product Code String:" + mCursor.getString(0));
			String productCode = mCursor.getString(0) ;
			boolean bFound = false ;
			// Linear scan of everything collected so far, so the cost grows with the product of
			// the two list sizes.
			for (String code : allProductCodes) {
				if (code.equals(productCode)){
					bFound = true ;
					break ;
				}
			}
			if (!bFound)
				allProductCodes.add(productCode);
			mCursor.moveToNext();
		}
		mCursor.close();
		return allProductCodes ;
	}

	/**
	 * Distinct product codes that appear in CREDIT_NAME, in whatever order SQLite returns them.
	 */
	public  ArrayList<String> getAllProductCodesFromCN (){
		ArrayList<String> allProductCodes = new ArrayList<String>() ;
		Cursor mCursor = mDatabase.query(true, "CREDIT_NAME", new String[]{"pcode"},
				null,
				null,
				null,
				null,
				null,
				null
				);
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			Log.d("ProductDAO" , "Add Product Code String:" + mCursor.getString(0));
			allProductCodes.add(mCursor.getString(0));
			mCursor.moveToNext();
		}
		mCursor.close();
		return allProductCodes ;
	}
	/**
	 * Every pcode in product, in no defined order, since no orderBy is given.
	 */
	public  ArrayList<String> getProductCodeArray (){
		ArrayList<String> allProductCodes = new ArrayList<String>() ;
		Cursor mCursor = mDatabase.query("product", codeColumn, null, null, null, null, null) ;
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			Log.d("ProductDAO" , "Add Product Code String:" + mCursor.getString(0));
			allProductCodes.add(mCursor.getString(0));
			mCursor.moveToNext();
		}
		mCursor.close();
		return allProductCodes ;
	}
	@Override
	public void open() throws SQLException {
		// Later queries use this handle, so open must succeed before any other method is called.
		mDatabase = mDBHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		// Closing the helper closes the database behind mDatabase, so open must run again before
		// further use.
		mDBHelper.close();
	}
	/**
	 * Inserts one unit row. Decimals are stored as BigDecimal text, and a null bar code is stored
	 * as an empty string. Every BigDecimal must be non-null, because toString is called on each.
	 * The status string is read back by cursorToUOM one character at a time, for example "10"
	 * means sales default but not return default.
	 */
	public void createUOM(String pCode, String uomString, boolean isBase, String uomStatus, BigDecimal uomRate, 
			BigDecimal defaultPrice, BigDecimal defaultCost, String barCode,BigDecimal lowestPrice)
	{
		ContentValues values = new ContentValues();
		values.put("UOM_P_CODE", pCode );
		values.put("UOM_UOM_STRING", uomString);
		values.put("UOM_UOM_IS_BASE", isBase);
		values.put("UOM_UOM_STATUS", uomStatus);
		values.put("UOM_UOM_RATE", uomRate.toString());
		values.put("UOM_DEFAULT_PRICE", defaultPrice.toString());
		values.put("UOM_DEFAULT_COST", defaultCost.toString());
		values.put("UOM_BAR_CODE", barCode == null ? "" : barCode );
		values.put("UOM_LOWEST_PRICE", lowestPrice.toString());
		
		mDatabase.insert("UOM", null, values);
	}
	/**
	 * Inserts a product and then its base unit. Whitespace is stripped from the price, so "1
	 * 250.00" is stored as "1250.00" and parsed as 1250.00 for the unit. The unit gets the
	 * product's unit string, price and bar code, with a cost of zero.
	 */
	public void createProduct(String pname , String pcode, String pdiscription, 
			String punit,	String pprice, String pgstcode, 	String barCode,
			String created_at, String modify_time, String sync_time ) 
	{
		
		ContentValues values = new ContentValues();
		values.put("pcode", pcode );
		values.put("pname", pname);
		values.put("pdiscription", pdiscription);
		values.put("punit", punit);
		values.put("pprice", pprice.replaceAll("\\s", ""));
		values.put("Pgstcode", pgstcode);
		values.put("bar_code", barCode);
		// The sequence is the product count before this insert, so with 7 products the new one
		// gets 7 and sorts last in getAllProduct.
		values.put("P_SEQUENCE", getAllProductCode().size());
		values.put("create_time", created_at);
		values.put("modify_time", modify_time);
		values.put("sync_time", sync_time);
		
		mDatabase.insert("product", null, values);
		createDefaultUOM(pcode, punit, new BigDecimal(pprice.replaceAll("\\s", "")), BigDecimal.ZERO, barCode);
	}
	
	/**
	 * The base unit has rate 1.0, base flag 1 and status "11", which cursorToUOM reads as both
	 * sales default and return default. UOM_LOWEST_PRICE is not set, so the table's column default
	 * fills it.
	 */
	public void createDefaultUOM(String pCode, String uomString, 
			BigDecimal defaultPrice, BigDecimal defaultCost, String barCode)
	{
		ContentValues values = new ContentValues();
		values.put("UOM_P_CODE", pCode );
		values.put("UOM_UOM_STRING", uomString);
		values.put("UOM_UOM_IS_BASE", 1);
		values.put("UOM_UOM_STATUS", "11");
		values.put("UOM_UOM_RATE", 1.0);
		values.put("UOM_DEFAULT_PRICE", defaultPrice.toString());
		values.put("UOM_DEFAULT_COST", defaultCost.toString());
		values.put("UOM_BAR_CODE", barCode);
		mDatabase.insert("UOM", null, values);
	}
	
	/**
	 * SQLite REPLACE inserts the row, or deletes and re-inserts it when it clashes with a
	 * uniqueness constraint of the UOM table. The time columns are not written here. When the unit
	 * is the base one, its unit, price, cost and bar code are also copied onto the product row, so
	 * both tables agree.
	 */
	public void replaceUOM(String pCode, String uomString, boolean isBase, String uomStatus, BigDecimal uomRate, 
			BigDecimal defaultPrice, BigDecimal defaultCost, String barCode,BigDecimal lowestPrice)
	{
		ContentValues values = new ContentValues();
		values.put("UOM_P_CODE", pCode );
		values.put("UOM_UOM_STRING", uomString);
		values.put("UOM_UOM_IS_BASE", isBase);
		values.put("UOM_UOM_STATUS", uomStatus);
		values.put("UOM_UOM_RATE", uomRate.toString());
		values.put("UOM_DEFAULT_PRICE", defaultPrice.toString());
		values.put("UOM_DEFAULT_COST", defaultCost.toString());
		
		values.put("UOM_BAR_CODE", barCode  == null ? "" : barCode);
		values.put("UOM_LOWEST_PRICE", lowestPrice.toString());
		mDatabase.replace("UOM", null, values);
		
		if (isBase){
			// SQLite column names are case-insensitive, so PCODE matches the pcode column.
			String	strFilter =  "PCODE = ? ";
			String[] args = {pCode};
			ContentValues updatedValues = new ContentValues();
			updatedValues.put("punit", uomString);
			updatedValues.put("pprice", defaultPrice.toString() );
			updatedValues.put("P_DEFAULT_STOCK_IN_COST", defaultCost.toString() );
			updatedValues.put("bar_code", barCode == null ? "" : barCode );
			mDatabase.update("product", updatedValues, strFilter, args); 
		}
		
	}
	
	
	
	/**
	 * Writes the full product row with REPLACE. Under REPLACE, a clashing old row is deleted
	 * first, so columns not listed here (stock, image name, create and sync times) take their
	 * table defaults instead of keeping old values. The sequence is reset to the current product
	 * count; with 10 products, the replaced product gets 10.
	 */
	public void replaceEntry(String pname , String pcode, String pdiscription, 
			String punit,	String pprice, String pgstcode, 	String barCode,
			Boolean honestyStatus, String defaultStockInCost, String categoryCode,
			String sstTaxCode,
			String modify_time
			) 
	{
		ContentValues values = new ContentValues();
		values.put("pcode", pcode );
		values.put("pname", pname);
		values.put("pdiscription", pdiscription);
		values.put("punit", punit);
		values.put("pprice", pprice.replaceAll("\\s", ""));
		values.put("Pgstcode", pgstcode);
		values.put("bar_code", barCode);
		values.put("P_DEFAULT_STOCK_IN_COST", defaultStockInCost);
		values.put("P_CATEGORY", categoryCode);
		values.put("P_SST_CODE", sstTaxCode);
		values.put("P_SEQUENCE", getAllProductCode().size());
		// honestyStatus is unboxed here, so it must not be null. It is stored as 1 or 0 in
		// p_gst_inclusive.
		if ( honestyStatus )
			values.put("p_gst_inclusive", 1);
		else
			values.put("p_gst_inclusive", 0);
			
		
		
		values.put("modify_time", modify_time);
		
		mDatabase.replace("product", null, values);
		
	}
	
	/**
	 * Unlike the shorter overload, this one writes category, cost, SST code and GST-inclusive
	 * flag, and it does not create a base unit row.
	 */
	public void createProduct(String pname , String pcode, String pdiscription, 
			String punit,	String pprice, String pgstcode, 	String barCode,
			Boolean honestyStatus, String defaultStockInCost, String categoryCode,
			String sstTaxCode,
			String created_at, String modify_time, String sync_time
			) 
	{
		ContentValues values = new ContentValues();
		values.put("pcode", pcode );
		values.put("pname", pname);
		values.put("pdiscription", pdiscription);
		values.put("punit", punit);
		values.put("pprice", pprice.replaceAll("\\s", ""));
		values.put("Pgstcode", pgstcode);
		values.put("bar_code", barCode);
		values.put("P_DEFAULT_STOCK_IN_COST", defaultStockInCost);
		values.put("P_CATEGORY", categoryCode);
		values.put("P_SST_CODE", sstTaxCode);
		values.put("P_SEQUENCE", getAllProductCode().size());
		if ( honestyStatus )
			values.put("p_gst_inclusive", 1);
		else
			values.put("p_gst_inclusive", 0);
		
		
		values.put("create_time", created_at);
		values.put("modify_time", modify_time);
		values.put("sync_time", sync_time);
		
		mDatabase.insert("product", null, values);
		
	}
	
	
	/**
	 * Returns [pname, punit]. Single quotes are doubled so the code fits inside a quoted SQL
	 * literal, for example O'Neil becomes 'O''Neil'. When no row matches, reading the empty cursor
	 * throws, the exception is caught, and both entries stay null.
	 */
	public String[] getProductNameAndUnitByCode(String productCode)
	{
		String result[] = new String[2] ;
		String	strFilter =  "pcode = '" + productCode.replace("'", "''") + "'";
		
		Cursor mCursor = mDatabase.query(
						"product",
						new String[]{ "pname", "punit"} ,
						strFilter ,
						null, null, null, null);
		
		mCursor.moveToFirst();
		try
		{
			result[0] = mCursor.getString(0) ;
			result[1] = mCursor.getString(1) ;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e("Product DAO ", " Error Exceptionpcode = '" + productCode.replace("'", "''"));
		}		mCursor.close();
		return result ;
	}
	
	/**
	 * Only the first matching row is turned into a Product. With no match, reading the empty
	 * cursor throws, so callers must pass a code that exists.
	 */
	public Product getProductByCode(String productCode)
	{
		String strFilter =  "pcode = '" + productCode.replace("'", "''") + "'";
		Cursor mCursor = mDatabase.query(
						"product",
						mAllColums,
						strFilter ,
						null, null, null, null);
		Log.d("String CODE: '" ,"'" + productCode + "'");
		mCursor.moveToFirst();
		Product newProduct = cursorToProduct(mCursor);
		mCursor.close();
		return newProduct;
	}
	
	
	/**
	 * As with getProductByCode, a missing code makes getInt on the empty cursor throw.
	 */
	public int getSeqByCode (String productCode) {
		String strFilter =  "pcode = '" + productCode.replace("'", "''") + "'";
		Cursor mCursor = mDatabase.query(
						"product", 
						new String[]{ "P_SEQUENCE"} ,
						strFilter ,
						null, null, null, null);
		mCursor.moveToFirst();
		int seq = mCursor.getInt(0) ;
		mCursor.close();
		return seq ;
	}
	/**
	 * All unit rows for one product, in no defined order. The list is empty when the product has
	 * none.
	 */
	public ArrayList<UOM> getUomByProductCode(String productCode)
	{
		ArrayList<UOM> uomList = new ArrayList<UOM>();
		
		String strFilter =  "UOM_P_CODE = '" + productCode.replace("'", "''") + "'";
		Cursor mCursor = mDatabase.query(
						"UOM",
						uomColum,
						strFilter ,
						null, null, null, null);
		
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			uomList.add(cursorToUOM(mCursor));
			mCursor.moveToNext();
		}
		mCursor.close();
		return uomList;
	}
	
	/**
	 * Every unit row of every product, each built through cursorToUOM.
	 */
	public ArrayList<UOM> getAllUOM()
	{
		ArrayList<UOM> uomList = new ArrayList<UOM>();

		Cursor mCursor = mDatabase.query(
				"UOM", 
				uomColum,
				null ,
				null, null, null, null);
		
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			uomList.add(cursorToUOM(mCursor));
			mCursor.moveToNext();
		}
		mCursor.close();
		return uomList;
	}
	
	/**
	 * Returns the last matching row, or null when none matches. String.valueOf turns a null unit
	 * into the text "null", which then matches only a unit stored under that name.
	 */
	public UOM getUomByProductCodeAndUOMCode(String productCode, String uomString)
	{
		UOM uomUsed = null ;
		String strFilter =  "UOM_P_CODE = '" + productCode.replace("'","''") + "'" +
							" AND UOM_UOM_STRING = '" + String.valueOf(uomString).replace("'", "''") + "'";
		Cursor mCursor = mDatabase.query(
						"UOM",
						uomColum,
						strFilter ,
						null, null, null, null);
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			uomUsed = cursorToUOM(mCursor);
			mCursor.moveToNext();
		}
		mCursor.close();
		return uomUsed;
	}
	
	/**
	 * Tries an exact code match first. If that fails and the code is an integer, it loads every
	 * product and picks the first whose code parses to the same number. For example, "7" finds a
	 * product stored as "007". On such a match, CREDIT_NAME rows that use the given text are
	 * rewritten to the stored code. The method returns null when the code is not numeric or no
	 * number matches.
	 */
	@Deprecated
	public Product getProductByCode2(String productCode)
	{
		Log.d("Product DAO", "getProductByCode2: trying to find product with code :" + productCode) ;
		String strFilter =  "pcode = '" + productCode.replace("'", "''") + "'";
		Cursor mCursor = mDatabase.query(
					"product",
					mAllColums,
					strFilter ,
					null, null, null, null);
		
		if(mCursor.getCount() != 0 )
		{
			
			mCursor.moveToFirst();
			Product newProduct = cursorToProduct(mCursor);
			mCursor.close();
			Log.d("ProductDAO" , "Find the product with size :" + mCursor.getCount()) ;
			return newProduct;
		}
		else
		{
			mCursor.close();
			int numberOfCode  = 0 ;
			try{
				numberOfCode = Integer.parseInt(productCode);
				// Each product built here also queries its units, so this fallback costs one query
				// per product.
				List<Product> allProducts = getAllProduct() ;
				for (Product newProduct : allProducts)
				{
					try {
						
						// Products whose own codes are not integers throw here, are logged, and
						// are skipped by the inner catch.
						if (Integer.parseInt(newProduct.getCode()) == numberOfCode){
							String [] whereArgs = {String.valueOf(productCode)};
							ContentValues updatedValues = new ContentValues();
							updatedValues.put("pcode", newProduct.getCode() );
							mDatabase.update("CREDIT_NAME", updatedValues, "pcode = ?", whereArgs);
							Log.d("ProductDAO," , "Updating Product Code  || From:" + productCode + " to ProductCode" + newProduct.getCode());
							return newProduct ;
						}
					}catch (NumberFormatException ex)
					{
						Log.d("ProductDAO," , "Code Format Error Product Code: |" +  newProduct.getCode() + "|");
					}
				}
			}catch (NumberFormatException ex)
			{
				Log.d("ProductDAO," , "Code Format Error Code: |" +  productCode + "|");
			}
			
		}
		return null;
	
	}

	/**
	 * Builds a Product from the current row using the index order of mAllColums. If the price text
	 * does not parse, zero is used and "0.0" is written back to that row, so a read can change the
	 * table. Stock at index 10 must parse as a decimal, otherwise the method throws.
	 */
	private Product cursorToProduct(Cursor cursor)
	{
		BigDecimal price = BigDecimal.ZERO ;
		try {
			price = new BigDecimal(cursor.getString(5)) ;
		}catch (Exception ex)
		{
			// The write-back is keyed by the row's pcode, at index 2.
			ContentValues updatedValues = new ContentValues();
			String[] args = {String.valueOf(cursor.getString(2))};
			updatedValues.put("pprice", "0.0");
			mDatabase.update("product", updatedValues, "pcode = ?", args); 
			ex.printStackTrace();
		}
		BigDecimal stock = new BigDecimal(cursor.getString(10)) ;
		Product newProduct = new Product(cursor.getLong(0), 
				cursor.getString(1), 
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(4),
				price,
				cursor.getString(8),
				new BigDecimal(cursor.getString(10)),
				cursor.getInt(11)) ;
		// The application context must be the Data class, otherwise the cast throws. getGST turns
		// the stored GST and SST code strings into tax objects.
		Data dataAPP = (Data) mContext.getApplicationContext();
		newProduct.setTaxCode(dataAPP.getGST(cursor.getString(6)));	
			try {
				// If the create time does not match StrProcess.sdfDateTime_Sec, the error is
				// printed and the create time is not set.
				newProduct.setCreateAt(StrProcess.sdfDateTime_Sec.parse(cursor.getString(7)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		newProduct.setGstInclusive(cursor.getInt(11));
		newProduct.setCategoryCode(cursor.getString(12));
		newProduct.setSequence(cursor.getInt(14));
		
		// One extra UOM query per product, so list methods run one query for the list plus one for
		// each row.
		newProduct.setUOMList( getUomByProductCode(cursor.getString(2)));
		newProduct.setSstTaxCode(dataAPP.getGST(cursor.getString(15)));
		newProduct.setImageName(cursor.getString(16));
		newProduct.setTimeModel(cursor.getString(17), cursor.getString(18), cursor.getString(19));
		return newProduct;
	}
	/**
	 * Sets P_IMAGE_NAME to the given name, or to "---" when there is no photo. The match uses
	 * LIKE, so % and _ in the code act as wildcards, and SQLite compares ASCII letters without
	 * regard to case.
	 */
	public void updateMyCompanyLogoInfo(String productCode ,boolean hasPhoto, String sImageName  )
	{
		String[]	whereArgs = {productCode};
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("P_IMAGE_NAME", hasPhoto ? sImageName : "---");
		Log.i("ProductDao" , "Update Logo Info: " + productCode + "  : " + hasPhoto + " \"" + sImageName + "\"");
		mDatabase.update("product", updatedValues, "pcode LIKE ?", whereArgs); 
	}
	/**
	 * Status must have at least two characters: the first tells whether the unit is the sales
	 * default, the second whether it is the return default. For example, "01" gives false and
	 * true. A shorter status makes substring throw. Rate, price, cost and lowest price must all
	 * parse as decimals.
	 */
	private UOM cursorToUOM(Cursor cursor)
	{
		String uomStatus = cursor.getString(3) ;
		
		UOM newUOM = new UOM(
				cursor.getString(0), 
				cursor.getString(1),
				cursor.getInt(2) == 1,
				uomStatus.substring(0, 1).equals("1"),
				uomStatus.substring(1, 2).equals("1"),
				new BigDecimal(cursor.getString(4)),
				new BigDecimal(cursor.getString(5)),
				new BigDecimal(cursor.getString(6)),
				new BigDecimal(cursor.getString(8))) ;
		newUOM.setBarCode(cursor.getString(7));
		
		newUOM.setTimeModel(cursor.getString(9), cursor.getString(10), cursor.getString(11));
		return newUOM;
	}

	/**
	 * Removes only the product row. Unit rows for the code stay until deleteUOM is called.
	 */
	public void deleteProductwithCode(String code)
	{
		mDatabase.delete("product", "pcode = ?", new String[]{code});
	}
	
	/**
	 * Returns the number of rows changed, which is 0 for an unknown code.
	 */
	public int updateProductSequenceByCode(String productCode, int seq  )
	{
		String[] whereArgs = {String.valueOf(productCode)};
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("P_SEQUENCE", seq);
		return mDatabase.update("product", updatedValues, "pcode = ?", whereArgs);
	}
	
	/**
	 * Matches on pid, so this can also change pcode. Unit rows keyed by the old code are not
	 * touched here. toPlainString avoids exponent notation, so a price of 1E+3 is stored as
	 * "1000".
	 */
	public void updateProduct(long rowId, String productCode, String productName, String productDescription,
			String productUnit, BigDecimal productPrice, String productGSTCode, String barCode, 
			BigDecimal productStock, boolean gstInclusive, BigDecimal defaultStockInCost, String categoryCode, String sstGST,
			String modify_time){
		String[] whereArgs = {String.valueOf(rowId)};
		ContentValues updatedValues = new ContentValues();
		
		updatedValues.put("pname", productName);
		updatedValues.put("pcode", productCode);
		updatedValues.put("pdiscription", productDescription);
		updatedValues.put("punit", productUnit);
		updatedValues.put("pprice", productPrice.toPlainString());
		updatedValues.put("Pgstcode", productGSTCode);
		updatedValues.put("bar_code", barCode);
		updatedValues.put("pstock", productStock.toPlainString());
		updatedValues.put("p_gst_inclusive", gstInclusive ? 1 : 0);
		updatedValues.put("P_DEFAULT_STOCK_IN_COST", defaultStockInCost.toPlainString());
		updatedValues.put("P_CATEGORY", categoryCode);
		updatedValues.put("P_SST_CODE", sstGST);
		updatedValues.put("modify_time",modify_time);
		Log.d("Update updateProduct ", "Stock:" + productStock);
		
		
		
		mDatabase.update    ("product",    updatedValues, "pid = ?",
				    whereArgs);
	}
	/**
	 * Updates the product by code, storing the price as a double, then copies unit and price onto
	 * the base unit row. That row is found by its current unit string and renamed to the new one.
	 * Rate, cost, flags, bar code and lowest price are kept from the base unit. getProductByCode
	 * reads the row just updated, so the code must exist.
	 */
	public  void updateProduct_Code(String productCode_S, String productName_S, String productDescription_S,
			String productUnit_S, double productSellPrice_S, String productGST_S, String barcode)
	{
		String[] whereArgs = {String.valueOf(productCode_S)};
		ContentValues updatedValues = new ContentValues();
		
		updatedValues.put("pname", productName_S);
		updatedValues.put("pdiscription", productDescription_S);
		updatedValues.put("punit", productUnit_S);
		updatedValues.put("pprice", productSellPrice_S);
		updatedValues.put("Pgstcode", productGST_S);
		updatedValues.put("bar_code", barcode);
		updatedValues.put("modify_time", StrProcess.formaSecNow());
		mDatabase.update    ("product",    updatedValues, "pcode = ?",
			    whereArgs);
		// The screens read the price and unit from the base UOM, so it takes them as well.
		UOM base = getProductByCode(productCode_S).getBaseUOM();
		// BigDecimal.valueOf goes through Double.toString, so 2.5 becomes 2.5 instead of the long
		// binary expansion that new BigDecimal(2.5d) would give for less exact values.
		updateUOM(base.getUom(), productCode_S, productUnit_S, base.getRate(), BigDecimal.valueOf(productSellPrice_S),
				base.getCost(), true, base.isSalesDefault(), base.isReturnDefault(), base.getBarCode(), base.getLowestPrice());
	}
	
	/**
	 * Applies an edited Product. It returns [PRODUCT_NOT_FIND_CODE] when the code is missing and
	 * [CATEGORY_NOT_FIND_CODE] when the new category is missing, without changing anything.
	 * Otherwise units in the edit that the stored product lacks are created, and UOM_NOT_FIND_CODE
	 * is added to the result while processing continues. All edited units are then updated, and
	 * finally the product row is updated from the base unit. An empty result list means success.
	 */
	public ArrayList<Integer> updateProduct_PRODUCT(Product updateProduct)
	{
		ArrayList<Integer> errorMessage = new ArrayList<Integer>() ; 
		
		String[] productCodes = { updateProduct.getCode() };
		Cursor cursor = mDatabase.query("product", mAllColums, "pcode = ?", productCodes, null, null,null);
		cursor.moveToFirst();
		if( cursor.getCount() == 0){
			cursor.close();
			errorMessage.add(GLOBAL_PARAMETER.PRODUCT_NOT_FIND_CODE);
			return errorMessage ;
		}
		
		Product currentProduct = cursorToProduct(cursor);
		cursor.close();
		String[] categorycodes = { updateProduct.getCategoryCode() };
		cursor = mDatabase.query("ITEM_CATEGORY", 
						new String[]{"ITEM_CATE_CODE"},
						"ITEM_CATE_CODE = ?", categorycodes, null, null,null);
		if(cursor.getCount()==0)
		{
			cursor.close();
			errorMessage.add(GLOBAL_PARAMETER.CATEGORY_NOT_FIND_CODE);
			return errorMessage ;
		}
		cursor.close();
		
		ArrayList<UOM> subUOM = new ArrayList <UOM>();
		for (int i = 0; i < updateProduct.getUomList().size() ; i ++)
		{
			// getUOMByString returns null for a unit the stored product does not have, which marks
			// it as new.
			UOM newUOM = currentProduct.getUOMByString(updateProduct.getUomList().get(i).getUom());
			if ( newUOM == null)
			{
				subUOM.add(updateProduct.getUomList().get(i));
			}
		}
		
		if( ! subUOM.isEmpty() )
			errorMessage.add(GLOBAL_PARAMETER.UOM_NOT_FIND_CODE);
		
		ItemCategoryDAO newCategoryDao =  new ItemCategoryDAO(mContext);
		// When the category does not change, the +1 and -1 cancel out.
		newCategoryDao.updateCategoryNumberOfProductByDifference(updateProduct.getCategoryCode(), 1);
		newCategoryDao.updateCategoryNumberOfProductByDifference(currentProduct.getCategoryCode(), -1);
		newCategoryDao.close();
		
		for (int i = 0; i < subUOM.size(); i ++)
		{
			UOM tempUOM = subUOM.get(i);
			// New units are inserted first, with status "00", so that the update loop below finds
			// them and rewrites their status from the edit's flags.
			createUOM(updateProduct.getCode(),				
	   		subUOM.get(i).getUom(),
	   		tempUOM.isBase(),
	   		"00",				
	   		tempUOM.getRate(),
	   		tempUOM.getPrice(),
	   		tempUOM.getCost(),
	   		tempUOM.getBarCode(),
	   		tempUOM.getLowestPrice());				
		}
		
		UOM baseUOM = null;
		for(int i = 0 ; i < updateProduct.getUomList().size(); i++)
		{
			UOM updateUOM = updateProduct.getUomList().get(i) ;
			// If several units are flagged base, the last one wins. At least one must be flagged,
			// because the product row below reads unit, price, bar code and cost from it.
			baseUOM = updateUOM.isBase() ? updateUOM : baseUOM ;
			updateUOM(
					updateUOM.getUom(),
					updateProduct.getCode(),
					updateUOM.getUom(),
					updateUOM.getRate(),
					updateUOM.getPrice(),
					updateUOM.getCost(),
					updateUOM.isBase(),
					updateUOM.isSalesDefault(),
					updateUOM.isReturnDefault(),
					updateUOM.getBarCode(),
					updateUOM.getLowestPrice()
					);
		}
		
		updateProductCategory_code(updateProduct.getCode(), updateProduct.getCategoryCode());
		
		
		String[] whereArgs = {String.valueOf(updateProduct.getCode())};
		ContentValues updatedValues = new ContentValues();
		
		updatedValues.put("pname", updateProduct.getName());
		updatedValues.put("pdiscription", updateProduct.getDescription());
		updatedValues.put("punit", baseUOM.getUom());
		updatedValues.put("pprice", baseUOM.getPrice().toString());
		updatedValues.put("Pgstcode", updateProduct.getGSTCode().getCode());
		updatedValues.put("bar_code", baseUOM.getBarCode());
		updatedValues.put("p_gst_inclusive", updateProduct.getGstInclusive());
		updatedValues.put("P_DEFAULT_STOCK_IN_COST", baseUOM.getCost().toString());
		updatedValues.put("P_CATEGORY", updateProduct.getCategoryCode());
		updatedValues.put("modify_time", StrProcess.formaSecNow());
		mDatabase.update("product",    updatedValues, "pcode = ?",    whereArgs);
		
		return errorMessage ;
	}
	
	/**
	 * Checks that the product and the unit exist and returns ERROR_LIST codes if not. It then sets
	 * the unit's default price and the product's GST-inclusive flag. The result packs both update
	 * counts as unit rows plus 100 times product rows; for example, one row in each table gives
	 * 101.
	 */
	public int updateProductUOMInformaation (String productCOde, String uomString, double uomPrice, boolean gstInclusive)
	{
		
		String[] args = {productCOde};
		
		String	strFilter =  "pcode = ? ";
		String[] selection = { "pname"};
		Cursor cursor = mDatabase.query("product",
										selection,
										strFilter, 
										args, 
										null, null,null);
		if (cursor.getCount() == 0)
		{
			cursor.close();
			return ERROR_LIST.ERROR_NO_PRODUCT ;
		}
		cursor.close();
		String[] argsU = {productCOde, uomString};
		String	strFilterU =  "UOM_P_CODE = ? AND UOM_UOM_STRING = ? "  ;
		selection = new String[] { "UOM_DEFAULT_PRICE" } ;
		cursor = mDatabase.query("UOM",
										selection,
										strFilterU, 
										argsU, 
										null, null,null);
		if (cursor.getCount() == 0)
		{
			cursor.close();
			return ERROR_LIST.ERROR_NO_UOM ;
		}
		cursor.close();
		
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("UOM_DEFAULT_PRICE"  , uomPrice );
		int returnValueUOM = mDatabase.update("UOM", updatedValues, strFilterU, argsU);
		updatedValues.clear();
		updatedValues.put("p_gst_inclusive", gstInclusive ? 1 : 0 );
		int returnValueProduct = mDatabase.update("product", updatedValues, strFilter, args);
		
		
		return returnValueUOM + returnValueProduct*100;
	}
	
	/**
	 * Counts product rows. The pstock column only keeps the projection small.
	 */
	public int getNumberofProducts() {
		Cursor cursor = mDatabase.query(	"product", new String[] {"pstock"},
				null, 
				null, 
				null, null, null);
		int count = cursor.getCount()  ;
		cursor.close();
		return count;
	}  

	/**
	 * Ordered by P_SEQUENCE, which the create methods set to the product count at insert time.
	 */
	public ArrayList<Product> getAllProduct() {
		ArrayList<Product> allProducts = new ArrayList<Product>();
		
		Cursor cursor = mDatabase.query("product", mAllColums,
				null, null, null, null, "P_SEQUENCE ASC " );
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Product product = cursorToProduct(cursor);
			allProducts.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		return allProducts;
	}
	
	/**
	 * A null category becomes the text "null" through String.valueOf, so it matches only a
	 * category stored under that text.
	 */
	public ArrayList<Product> getAllProductByCategoryCode(String cateCode)
	{
		String[] args = new String[]{String.valueOf(cateCode)};
		ArrayList<Product> allProducts = new ArrayList<Product>();
		
		String 	where = "P_CATEGORY = ? " ;
		
		Cursor cursor = mDatabase.query("product",
				mAllColums,
				where, 
				args, 
				null,null,null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Product product = cursorToProduct(cursor);
			allProducts.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		return allProducts;	
	}
	/**
	 * Same result as getProductCodeArray but without logging. Its size is used as the next
	 * sequence number.
	 */
	public ArrayList<String> getAllProductCode() {
		ArrayList<String> allProducts = new ArrayList<String>();
		Cursor cursor = mDatabase.query("product", new String[]{"pcode"},
				null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String productCode = cursor.getString(0);
			allProducts.add(productCode);
			cursor.moveToNext();
		}
		cursor.close();
		return allProducts;
	}
	
	/**
	 * Type 1 reads the category's sales account, 2 its return account and 3 its
	 * ITEM_CATE_C_SALE_CODE column. The query joins product to ITEM_CATEGORY through P_CATEGORY.
	 * When no row matches, getString on the empty cursor throws, the exception is caught, and ""
	 * is returned.
	 */
	public String getProductCategoryAccount(String productCode, int accountType) {
		String accountCode = "" ;
		String accountField = "" ;
		switch (accountType)
		{
		case 1:
			accountField = "ITEM_CATE_SALES_CODE" ;
			break ;
		case 2:
			accountField = "ITEM_CATE_RETURN_CODE" ;
			break ;
		case 3:
			accountField = "ITEM_CATE_C_SALE_CODE" ;
			break ;
		}
		// The code is quote-doubled because it is spliced into raw SQL. String.valueOf turns a
		// null code into "null".
		String	productCodeWithQuotation =   " PCODE = '" + String.valueOf(productCode).replace("'", "''") + "'" ;
		
		String sqlstr = " SELECT ITEM_CATEGORY."+ accountField + " FROM ITEM_CATEGORY , product WHERE " + productCodeWithQuotation + " AND product.P_CATEGORY = ITEM_CATEGORY.ITEM_CATE_CODE";
		Cursor cursor = mDatabase.rawQuery(sqlstr, null);
		try
		{
			cursor.moveToFirst() ;
			accountCode = cursor.getString(0);		
			cursor.close();
			
		}catch (Exception ex){
			cursor.close();
			accountCode = "";
		}
		
		
		
		
		return accountCode;
	}
	/**
	 * Returns [pcode, bar_code, pname], with null columns turned into "". The id must exist,
	 * because reading an empty cursor throws and nothing here catches it.
	 */
	public String[] getProductInfoByID(String rowID)
	{
		String [] productInfo = new String[3];
		Cursor cursor = mDatabase.query("product", new String[]{"pcode","bar_code", "pname"},
				"pid = '" + String.valueOf(rowID).replace("'", "''") + "'", null, null, null, null);
		cursor.moveToFirst();
		if (cursor.getString(0) == null)
			productInfo[0] = "" ;
		else 
			productInfo[0] = cursor.getString(0) ;
		
		if (cursor.getString(1) == null)
			productInfo[1] = "" ;
		else 
			productInfo[1] = cursor.getString(1) ;
		
		if (cursor.getString(2) == null)
			productInfo[2] = "" ;
		else 
			productInfo[2] = cursor.getString(2) ;
		
		
		cursor.close();
		return productInfo;		
	}
	/**
	 * Same as getProductInfoByID but matched by code. The code must exist and must not be null.
	 */
	public String[] getProductInfoByCode(String productCode){
		String [] productInfo = new String[3];
		Cursor mCursor = mDatabase.query("product", new String[]{"pcode","bar_code", "pname"},
				"pcode = '" + productCode.replace("'", "''") + "'", null, null, null, null);
		mCursor.moveToFirst();
		if (mCursor.getString(0) == null)
			productInfo[0] = "" ;
		else 
			productInfo[0] = mCursor.getString(0) ;
		
		if (mCursor.getString(1) == null)
			productInfo[1] = "" ;
		else 
			productInfo[1] = mCursor.getString(1) ;
		
		if (mCursor.getString(2) == null)
			productInfo[2] = "" ;
		else 
			productInfo[2] = mCursor.getString(2) ;
		
		
		mCursor.close();
		return productInfo;		
	}
	/**
	 * Finds products through unit bar codes, so scanning a carton unit's code returns its product
	 * even when product.bar_code differs. The subquery is scalar, so SQLite uses only the first
	 * UOM row with that bar code. If two products share a unit bar code, only one of them is
	 * returned.
	 */
	public ArrayList<Product> getProductListByBarCode(String barcode) {
		String whereClause = "product.pcode =  ( SELECT UOM.UOM_P_CODE FROM UOM WHERE UOM.UOM_BAR_CODE = ? ) " ;
				
		String[] whereArgs = new String[] {barcode};
		ArrayList<Product> barcodeScanedPrduct = new ArrayList<Product>();
		
		Cursor cursor = mDatabase.query("product", mAllColums,
				whereClause, whereArgs, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Product product = cursorToProduct(cursor);
			barcodeScanedPrduct.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		return barcodeScanedPrduct;
		
	}
	/**
	 * Matches only the bar code stored on the product row, without looking at unit bar codes.
	 */
	public ArrayList<Product> getProductListByBarCode_OLD(String barcode) {
		ArrayList<Product> barcodeScanedPrduct = new ArrayList<Product>();
		
		Cursor cursor = mDatabase.query("product", mAllColums,
				"bar_code = '" + String.valueOf(barcode).replace("'", "''") + "'", null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Product product = cursorToProduct(cursor);
			barcodeScanedPrduct.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		return barcodeScanedPrduct;
		
	}
	

	
	/**
	 * Adds the difference inside SQL, so the change is relative to the stored value. For example,
	 * stock 10 with difference -2.5 becomes 7.5.
	 */
	public void updateProductStoragewithDifference_id(long productID, double difference)
	{
		String	strFilter_order =  "pid = '" + productID +"'";
		
		String updateSql = "UPDATE product SET pstock = pstock + " + difference + " WHERE " + strFilter_order + ";";
		Log.d("ProductDAO" , updateSql) ;
		mDatabase.execSQL(updateSql);
	}
	/**
	 * Relative stock change by code. The BigDecimal text is spliced directly into the statement.
	 */
	public void updateProductStoragewithDifference_code(String productCode, BigDecimal difference)
	{
		String	strFilter_order =  "pcode = '" + String.valueOf(productCode).replace("'", "''") +"'";
		
		String updateSql = "UPDATE product SET pstock = pstock + " + difference.toString() + " WHERE " + strFilter_order + ";";
		Log.d("ProductDAO" , updateSql) ;
		mDatabase.execSQL(updateSql);
	}
	/**
	 * Same statement, but run on a database handle the caller passes in instead of this DAO's
	 * mDatabase.
	 */
	public static void  updateProductStoragewithDifference_code(SQLiteDatabase databaseToUse, String productCode, BigDecimal difference)
	{
		String	strFilter_order =  "pcode = '" + String.valueOf(productCode).replace("'", "''") +"'";
		String updateSql = "UPDATE product SET pstock = pstock + " + difference.toString() + " WHERE " + strFilter_order + ";";
		Log.d("ProductDAO" , updateSql) ;
		databaseToUse.execSQL(updateSql);
	}
	/**
	 * Sets stock to 0 on every product row.
	 */
	public void updateAll_0_stock()
	{
		
		String updateSql = "UPDATE product SET pstock = 0 ;";
		Log.d("ProductDAO" , updateSql) ;
		mDatabase.execSQL(updateSql);
	}
	
	/**
	 * Sets an absolute stock value, unlike the difference methods, which add to it.
	 */
	public void updateProductStorage_code(String productCode, BigDecimal storageToUpdate){
		String[] whereArgs = {String.valueOf(productCode)};
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("pstock", storageToUpdate.toString());
		
		mDatabase.update("product", updatedValues, "pcode = ?", whereArgs);
		
	}
	
	/**
	 * Writes only the product row's default stock-in cost. Unit costs are left as they are.
	 */
	public void updateProductCost_code(String productCode, BigDecimal costToUpdate){
		String[] whereArgs = {String.valueOf(productCode)};
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("P_DEFAULT_STOCK_IN_COST", costToUpdate.toString());
		
		mDatabase.update("product", updatedValues, "pcode = ?", whereArgs);
		
	}
	
	public void updateProductCategory_code(String productCode, String productCategory)
	{
		String[] whereArgs = {String.valueOf(productCode)};
		
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("P_CATEGORY", productCategory);
		mDatabase.update("product", updatedValues, "pcode = ? ", whereArgs);

	}
	
	
	
	/**
	 * The argument order, unit first then product, follows the placeholder order in the where
	 * clause.
	 */
	public void deleteUOM(String productCode, String uomString){
		String [] whereArgs = {uomString, productCode} ;
		
		mDatabase.delete("UOM", "UOM_UOM_STRING = ?  AND  UOM_P_CODE = ? ", whereArgs );
	} 
	/**
	 * Removes every unit of the product.
	 */
	public void deleteUOM(String productCode){
		String [] whereArgs = { productCode} ;
		mDatabase.delete("UOM",  "UOM_P_CODE = ? ", whereArgs );
	} 

	
	/**
	 * Finds the unit by its old string and may rename it to uomString. The status is rebuilt from
	 * the two flags, for example sales true and return false give "10". Returns the number of rows
	 * changed, which is 0 when the old unit does not exist. lowestPricePTN must be non-null.
	 */
	public int updateUOM( String oldUOMString,
			String pCode, String uomString, BigDecimal uomRate, 
			BigDecimal defaultPrice, BigDecimal defaultCost, boolean isBaseUOM, 
			boolean salesDefault, boolean returnDefault, 
			String barCode,
			BigDecimal lowestPricePTN ){

		ContentValues updatedValues = new ContentValues();
		updatedValues.put("UOM_P_CODE", pCode );
		updatedValues.put("UOM_UOM_STRING", uomString);
		updatedValues.put("UOM_UOM_IS_BASE", isBaseUOM ? 1 : 0);
		updatedValues.put("UOM_UOM_STATUS", ((salesDefault ? "1": "0") +  ((returnDefault ? "1": "0"))));
		updatedValues.put("UOM_UOM_RATE", uomRate.toString());
		updatedValues.put("UOM_DEFAULT_PRICE", defaultPrice.toString());
		updatedValues.put("UOM_DEFAULT_COST", defaultCost.toString());
		updatedValues.put("UOM_BAR_CODE", barCode);
		updatedValues.put("UOM_LOWEST_PRICE", lowestPricePTN.toString());
		
		String product_P_Filter = "UOM_UOM_STRING = ?  AND  UOM_P_CODE = ? ";
		String[] args = {oldUOMString, pCode};
		
		
		return mDatabase.update("UOM", updatedValues,product_P_Filter
				, args);
	}

	
	/**
	 * Returns "Unknown" when no row matches. If several rows match, the last name read wins.
	 */
	public String getProductNameByCode(String productCode)
	{
		String  args[] = { productCode } ;
		String[] columns = {"pname"};
		Cursor c = mDatabase.query("product", 
				   columns,
				   "PCODE =  ? ", args, null, null,null);
		
		c.moveToFirst();
		String productName = "Unknown" ;
		
			while(!c.isAfterLast())
			{
				productName = c.getString(c.getColumnIndex("pname"));
				c.moveToNext();
			}
		c.close();
		return productName ;
	}

	/**
	 * Rows whose sync_time is not later than modify_time are pending. This relies on both time
	 * strings comparing as text in time order. A row with either time null does not match, because
	 * a comparison with NULL is never true.
	 */
	public ArrayList<UOM> getEntriesNeedToSync_UOM(){
		ArrayList<UOM> productList = new ArrayList<UOM>();
		
		Cursor cursor = mDatabase.query("UOM", uomColum,
									"sync_time <=  modify_time",
									new String[] {},
									null,null,null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Log.i("ProductDao" , "Found One Product to be synced: " ) ;
			UOM uom = cursorToUOM(cursor);
			productList.add(uom);
			cursor.moveToNext() ;
		}
		cursor.close();
		return productList ;
	}
	
	/**
	 * Product counterpart of the pending-unit query. Each row is fully built, including its units.
	 */
	public ArrayList<Product> getEntriesNeedToSync(){
		ArrayList<Product> productList = new ArrayList<Product>();
		
		Cursor cursor = mDatabase.query("product", mAllColums,
									"sync_time <=  modify_time",
									new String[] {},
									null,null,null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Log.i("ProductDao" , "Found One Product to be synced: " ) ;
			Product product = cursorToProduct(cursor);
			productList.add(product);
			cursor.moveToNext() ;
		}
		cursor.close();
		return productList ;
	}
	/**
	 * Stamps every product row. A row whose modify_time equals the stamp still counts as pending
	 * under the <= test.
	 */
	public void updateSyncTimeAll(String syncTime)
	{
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("sync_time", syncTime);
		mDatabase.update("product", updatedValues, null, null ); 
	
	}
	/**
	 * Stamps every unit row, under the same pending rule as updateSyncTimeAll.
	 */
	public void updateSyncTimeUOM(String syncTime)
	{
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("sync_time", syncTime);
		mDatabase.update("UOM", updatedValues, null, null ); 
	
	}
	
	/**
	 * Stamps one product. Its units keep their own sync_time.
	 */
	public void updateSyncTime(String productCode, String syncTime)
	{
		String	strFilter =  "pcode = ?";
		String[] whereArgs = {productCode};
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("sync_time", syncTime);
		mDatabase.update("product", updatedValues, strFilter, whereArgs ); 
	}
	/**
	 * Same delete as deleteProductwithCode. Unit rows are left in place.
	 */
	public void deleteEntry(String productCode) {
		String [] whereArgs = {productCode};
		mDatabase.delete("product", "pcode = ?", whereArgs);
		
	}
}
