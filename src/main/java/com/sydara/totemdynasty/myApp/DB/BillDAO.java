/*
 * Reads and writes bill rows in the SQLite tables BILL and BILL_BACKUP, using the mDatabase and
 * mContext inherited from BaseDao. Each row is one item line. Rows that share a billNo make up one
 * document, and header values such as totals, status and payments are written onto every row of
 * that number. Most queries add a condition that keeps only rows whose BILL_FROM_COMPANY_CODE
 * equals CURRENT_COMPANY_CODE in the system table, so results follow whichever company that table
 * names. Full rows are read in mAllColums order into Bill objects by cursorToBill, and the title
 * readers group those by billNo into BillTitle objects. hideBill and rechieveBill move rows
 * between the two tables and undo their own finished steps when an exception occurs.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Tasks.ProgressAsynTask;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myapplication.DataBackUp.Asyn_CloseBill;
import com.sydara.totemdynasty.myapplication.DataBackUp.Asyn_RechieveBill;
import com.sydara.totemdynasty.myapplication.SQLExportDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no connection of its own: every statement runs on the inherited mDatabase, and each
 * CustomerDAO created here is built from the inherited mContext.
 */
public class BillDAO extends BaseDao {

	public static String TAG = "BILLDAO";
	/**
	 * Set by cursorToBill by casting the context's Application. mContext must therefore be an
	 * Activity whose Application is a Data whenever rows are turned into Bill objects; otherwise a
	 * ClassCastException is thrown.
	 */
	Data data;

	/**
	 * Header columns for getBTGeneralforDisplay. cursorToBillTitleForDisplayGeneral reads them by
	 * position, so their order is part of the contract: 11 is BILL_CUSTOMER_CODE, 16 the signed
	 * time, and 19 to 21 the branch code, address and branch name. None of them is an item column
	 * such as productID or unitPrice. The DISTINCT query therefore folds a bill's item rows into
	 * one row whenever those rows agree on all of these values.
	 */
	private String[] getmAllColumsTitle = { "billNo", "customerID", "date",
			"BILL_ITEM_COUNT", "BILL_NET_TOTAL", "STATUS", "BILL_GST_TOTAL",
			"BILL_GROSS_TOTAL", "PAID", "BILL_CN_COUNT", "BILL_CN_AMOUNT","BILL_CUSTOMER_CODE",
			"USER_CODE", "USER_NAME", "BILL_ACTIVED","BILL_REQ_DIGIT_SIGN","BILL_DIGITAL_SIGNED_TIME",
			"Bill_GST_MODE",
			"BILL_REQ_ROUNDING",
			"TRANS_CUSTOMER_BRANCH_CODE",
			"TRANS_ADDRESS",
			"TRANS_CUSTOMER_BRANCH_NAME",
			"TRANS_PRINT_BRANCH_NAME"
		};
	/**
	 * Full column list for reads of BILL and BILL_BACKUP. cursorToBill addresses the result by
	 * index, so adding, removing or reordering a name here shifts every later index there; for
	 * example, 26 is BILL_CUSTOMER_CODE and 39 is BILL_TAX_RATE. rechieveBill uses the same list
	 * against BILL_BACKUP, so that table needs every one of these columns.
	 */
	private String[] mAllColums = { "id", "billNo", "date", "customerID",
			"productID", "volumn", "unitPrice", "gstCode",
			"PAYMENT_REQ_TIME",
			"LAST_PAYMENT_TIME",
			"STATUS",
			"DEPOSIT_PAYMENT_VALUE",
			"PAID",
			"BILL_TITLE",
			"ITEM_REMARK",
			"BILL_REMARK",
			"BILL_GROSS_TOTAL",
			"BILL_GST_TOTAL",
			"BILL_NET_TOTAL",
			"BILL_ITEM_COUNT",
			"BILL_DISCOUNT_TYPE",
			"BILL_DISCOUNT_VALUE",
			"BILL_TERM_CODE",
			"BILL_CN_COUNT",
			"BILL_CN_AMOUNT","BILL_GST_INCLUSIVE",
			"BILL_CUSTOMER_CODE",
			"BILL_PRODUCT_CODE",
			"CREATED_AT",
			"USER_CODE",
			"USER_NAME",
			"BILL_ACTIVED",
			"BILL_REQ_DIGIT_SIGN",
			"BILL_DIGITAL_SIGNED_TIME",
			"Bill_GST_MODE",
			"Bill_UOM",
			"Bill_UOM_RATE",
			"BILL_FROM_COMPANY_INDEX",
			"BILL_REQ_ROUNDING",
			"BILL_TAX_RATE",
			"BILL_TAX_TYPE",
			DBHelper.BILL_COMPANY_NAME,
			DBHelper.BILL_SALES_PREFIX,
			DBHelper.BILL_IMPORTED,
			DBHelper.BILL_IMPORTED_TIME,
			"BILL_FROM_COMPANY_CODE",
			"BILL_AGENT_CODE",
			"TRANS_CUSTOMER_BRANCH_CODE",
			"TRANS_ADDRESS",
			"TRANS_CASH_PAY_TYPE",
			"TRANS_CASH_PAY_DETAIL",
			"TRANS_CUSTOMER_BRANCH_NAME",
			"TRANS_PRINT_BRANCH_NAME",
			};

	@Override
	public SQLiteDatabase getmDatabase()
	{
		// Returns the same inherited handle that every statement in this class runs on.
		return mDatabase;
	}
	/**
	 * Appended after another condition, hence the leading AND. The scalar subquery takes the first
	 * row of the system table. If that table is empty, the subquery yields NULL, the comparison is
	 * never true, and the statement matches no rows at all.
	 */
	private String subCompanyIndexString = " AND BILL . BILL_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";
	/**
	 * The same company condition, but qualified with BILL_BACKUP, so it only works in statements
	 * on that table.
	 */
	private String subCompanyIndexString_BackUp = " AND BILL_BACKUP . BILL_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";
	/**
	 * Form without AND, for statements whose only condition is the company match. It has no
	 * placeholders and is always paired with the empty subArg.
	 */
	private String companyIndexString = " BILL . BILL_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";

	/**
	 * Empty argument array for selections built from companyIndexString alone, which contain no ?
	 * placeholders.
	 */
	String[] subArg = {};

	/**
	 * Rewrites the three totals on every row that matches both the customer code and the bill
	 * number; the argument order matches the two placeholders. This selection has no company
	 * condition, so matching rows under any company code are updated. Each value goes through
	 * StrProcess.processBigDecimal_Price with 1 as its second argument, the same treatment
	 * createBill gives its totals.
	 */
	public void updateTotalPriceInformation(String billNo, String cusCode, BigDecimal grossTotal, BigDecimal tax, BigDecimal netTotal) {
		String[] selectionArgs = new String[] { cusCode, billNo };
		ContentValues values = new ContentValues();
		values.put("BILL_GROSS_TOTAL", StrProcess.processBigDecimal_Price(grossTotal, 1));
		values.put("BILL_GST_TOTAL", StrProcess.processBigDecimal_Price(tax, 1));
		values.put("BILL_NET_TOTAL", StrProcess.processBigDecimal_Price(netTotal, 1));
		mDatabase.update("BILL",// table
		        values, // column/value
		       "BILL_CUSTOMER_CODE  =  ? AND " +
		       		"billNo =  ?  ", // selections
		        selectionArgs); // selection args
	}

	public BillDAO(Context context) {
		super(context);
	}
	public BillDAO(BaseDao dao)
	{
		super(dao);
	}
	/**
	 * Moves the bill to another customer by rewriting customerID and BILL_CUSTOMER_CODE on all of
	 * its item rows in the current company. Both change together because
	 * cursorToBillTitleForDisplayGeneral looks customers up by code first and by id second.
	 */
	public void updateBillCustomerInformation(String billNo, Customer cus) {
		String selection = "billNo =  ? " +subCompanyIndexString;
		String[] selectionArgs = { billNo };
		ContentValues values = new ContentValues();
		values.put("customerID", cus.getCid());
		values.put("BILL_CUSTOMER_CODE", cus.getCode());
		mDatabase.update("BILL",// table
		        values, // column/value
		        selection, // selections
		        selectionArgs); // selection args

	}
	/**
	 * Inserts one item row. The caller passes both the item values and the bill's header values,
	 * so every item row repeats the header. digitalSignedNBillTime needs at least two entries: [0]
	 * goes through Integer.parseInt, so a non-numeric flag throws NumberFormatException before
	 * anything is written, and [1] is stored as the signed time. Columns not put here, such as
	 * BILL_CN_COUNT, BILL_CN_AMOUNT, CREATED_AT and BILL_ACTIVED, take the table's column
	 * defaults.
	 */
	public void createBill(String billNo, Date date, String customerID, 
			String productID, String volumn ,String unitPrice, String gstCode ,
			String PAYMENT_REQ_TIME ,String LAST_PAYMENT_TIME ,String STATUS ,
			String DEPOSIT_PAYMENT_VALUE ,String PAID ,String BILL_TITLE ,
			String ITEM_REMARK ,String BILL_REMARK ,BigDecimal BILL_GROSS_TOTAL ,
			BigDecimal BILL_GST_TOTAL ,BigDecimal BILL_NET_TOTAL ,int BILL_ITEM_COUNT ,
			int BILL_DISCOUNT_TYPE ,BigDecimal BILL_DISCOUNT_VALUE ,String BILL_TERM_CODE ,
			int BILL_GST_INCLUSIVE , String BILL_CUSTOMER_CODE,
			String BILL_PRODUCT_CODE ,String userCode,String userName,String[] digitalSignedNBillTime, int GSTMode, String UOM,
			BigDecimal UOMRATE, long companyIndex, int requireRounding,BigDecimal taxRate, int taxType,
			String companyName, String symbol, boolean isImported, Date importedTime, String companyCode, String agentCode,
	    	String branchCodeInUse, String address, int cashMethodType, String cashDetail, String branchNameInUse,
	    	boolean printBranchName) {
		Log.d("BillDao", "Create New Bill : NO"+billNo +" Term"+BILL_TERM_CODE);
		ContentValues values = new ContentValues();
		values.put("billNo", billNo);
		// Formatted with sdfDateTime_Min because cursorToBill parses this column with the same
		// formatter; any other pattern would make later reads throw ParseException.
		values.put("date", StrProcess.sdfDateTime_Min.format(date));
		values.put("customerID", customerID);
		// The regex removes every whitespace character, so " P 01 " is stored as "P01".
		values.put("productID", productID.replaceAll("\\s",""));
		values.put("volumn", volumn);
		values.put("unitPrice", unitPrice);
		values.put("gstCode", gstCode);
		values.put("PAYMENT_REQ_TIME", PAYMENT_REQ_TIME);
		values.put("LAST_PAYMENT_TIME", LAST_PAYMENT_TIME);
		values.put("STATUS", STATUS);
		
		values.put("DEPOSIT_PAYMENT_VALUE", DEPOSIT_PAYMENT_VALUE);
		values.put("PAID", PAID);
		values.put("BILL_TITLE", BILL_TITLE);
		values.put("ITEM_REMARK", ITEM_REMARK);
		values.put("BILL_REMARK", BILL_REMARK);
		values.put("BILL_GROSS_TOTAL", StrProcess.processBigDecimal_Price(BILL_GROSS_TOTAL,1));
		values.put("BILL_GST_TOTAL", StrProcess.processBigDecimal_Price(BILL_GST_TOTAL,1));
		values.put("BILL_NET_TOTAL", StrProcess.processBigDecimal_Price(BILL_NET_TOTAL,1));
		values.put("BILL_ITEM_COUNT", BILL_ITEM_COUNT);
		values.put("BILL_DISCOUNT_TYPE", BILL_DISCOUNT_TYPE);
		values.put("BILL_DISCOUNT_VALUE", BILL_DISCOUNT_VALUE.toString());
		values.put("BILL_TERM_CODE", BILL_TERM_CODE);
		values.put("BILL_GST_INCLUSIVE", BILL_GST_INCLUSIVE);
		values.put("BILL_CUSTOMER_CODE", BILL_CUSTOMER_CODE);
		values.put("BILL_PRODUCT_CODE", BILL_PRODUCT_CODE);
		values.put("USER_CODE", userCode);
		values.put("USER_NAME", userName);
		values.put("BILL_REQ_DIGIT_SIGN", Integer.parseInt(digitalSignedNBillTime[0]));
		values.put("BILL_DIGITAL_SIGNED_TIME", digitalSignedNBillTime[1]);
		values.put("Bill_GST_MODE", GSTMode);
		values.put("Bill_UOM", UOM);
		values.put("Bill_UOM_RATE", UOMRATE.toString());
		values.put("BILL_FROM_COMPANY_INDEX", companyIndex);
		values.put("BILL_REQ_ROUNDING", requireRounding);
		// The tax type int is stored as text, so 2 becomes "2"; cursorToBill reads it back at
		// index 40 with getInt.
		values.put("BILL_TAX_TYPE", taxType+"");
		values.put("BILL_TAX_RATE", taxRate.toString());
		values.put(DBHelper.BILL_COMPANY_NAME, companyName);
		values.put(DBHelper.BILL_SALES_PREFIX, symbol);
		values.put(DBHelper.BILL_IMPORTED, isImported?1:0);
		// Uses StrProcess.formatTimeSec, matching the seconds formatter that cursorToBill applies
		// to BILL_IMPORTED_TIME.
		values.put(DBHelper.BILL_IMPORTED_TIME,  StrProcess.formatTimeSec( importedTime));
		values.put("BILL_FROM_COMPANY_CODE", companyCode);
		values.put("BILL_AGENT_CODE", agentCode);
		
		values.put("TRANS_ADDRESS", address);
		values.put("TRANS_CUSTOMER_BRANCH_CODE", branchCodeInUse);
		values.put("TRANS_CUSTOMER_BRANCH_NAME", branchNameInUse);
		values.put("TRANS_CASH_PAY_TYPE", cashMethodType);
		values.put("TRANS_CASH_PAY_DETAIL", cashDetail);
		values.put("TRANS_PRINT_BRANCH_NAME", printBranchName?1:0);
		
		
		mDatabase.insert("BILL", null, values);
	}
	/**
	 * Inserts one item row like createBill, with two differences. It also writes BILL_CN_COUNT and
	 * BILL_CN_AMOUNT. It stores the three totals with BigDecimal.toString instead of
	 * processBigDecimal_Price, so they keep the caller's exact scale: a gross of 10.5 is stored as
	 * "10.5". Note the tax parameters: the int named taxRate goes to BILL_TAX_TYPE, and the
	 * BigDecimal taxValue goes to BILL_TAX_RATE.
	 */
	public void createBillforUpdate(String billNo, Date date, String customerID, 
			String productID, String volumn ,String unitPrice, String gstCode ,
			String PAYMENT_REQ_TIME ,String LAST_PAYMENT_TIME ,String STATUS ,
			String DEPOSIT_PAYMENT_VALUE ,String PAID ,String BILL_TITLE ,
			String ITEM_REMARK ,String BILL_REMARK ,BigDecimal BILL_GROSS_TOTAL ,
			BigDecimal BILL_GST_TOTAL ,BigDecimal BILL_NET_TOTAL ,int BILL_ITEM_COUNT ,
			int BILL_DISCOUNT_TYPE ,BigDecimal BILL_DISCOUNT_VALUE ,String BILL_TERM_CODE,int cnCount,
			BigDecimal cnAmount,int BILL_GST_INCLUSIVE ,String BILL_CUSTOMER_CODE,
			String BILL_PRODUCT_CODE ,String userCode,String userName,String[] digitalSignedNBillTime, int GSTMode, String UOM, BigDecimal UOMRATE,
			long companyIndex,int requireRounding,int taxRate,
			BigDecimal taxValue, String companyName, String symbol, boolean isImported, Date importedTime, String companyCode, String agentCode,
			String branchCodeInUse, String address, int cashMethodType, String cashDetail, String branchNameInUse, boolean printBranchName){
		Log.d("BillDao", "Create New Bill : NO"+billNo +" Term"+BILL_TERM_CODE);
		ContentValues values = new ContentValues();
		values.put("billNo", billNo);
		values.put("date", StrProcess.sdfDateTime_Min.format(date));
		values.put("customerID", customerID);
		values.put("productID", productID.replaceAll("\\s",""));
		values.put("volumn", volumn);
		values.put("unitPrice", unitPrice);
		values.put("gstCode", gstCode);
		values.put("PAYMENT_REQ_TIME", PAYMENT_REQ_TIME);
		values.put("LAST_PAYMENT_TIME", LAST_PAYMENT_TIME);
		values.put("STATUS", STATUS);
		values.put("DEPOSIT_PAYMENT_VALUE", DEPOSIT_PAYMENT_VALUE);
		values.put("PAID", PAID);
		values.put("BILL_TITLE", BILL_TITLE);
		values.put("ITEM_REMARK", ITEM_REMARK);
		values.put("BILL_REMARK", BILL_REMARK);
		values.put("BILL_GROSS_TOTAL", BILL_GROSS_TOTAL.toString());
		values.put("BILL_GST_TOTAL", BILL_GST_TOTAL.toString());
		values.put("BILL_NET_TOTAL", BILL_NET_TOTAL.toString());
		values.put("BILL_ITEM_COUNT", BILL_ITEM_COUNT);
		values.put("BILL_DISCOUNT_TYPE", BILL_DISCOUNT_TYPE);
		values.put("BILL_DISCOUNT_VALUE", BILL_DISCOUNT_VALUE.toString());
		values.put("BILL_TERM_CODE", BILL_TERM_CODE);
		values.put("BILL_CN_COUNT", cnCount);
		values.put("BILL_CN_AMOUNT", cnAmount.toString());
		
		values.put("BILL_GST_INCLUSIVE", BILL_GST_INCLUSIVE);
		values.put("BILL_CUSTOMER_CODE", BILL_CUSTOMER_CODE);
		values.put("BILL_PRODUCT_CODE", BILL_PRODUCT_CODE);
		values.put("USER_CODE", userCode);
		values.put("USER_NAME", userName);
		values.put("BILL_REQ_DIGIT_SIGN", Integer.parseInt(digitalSignedNBillTime[0]));
		values.put("BILL_DIGITAL_SIGNED_TIME", digitalSignedNBillTime[1]);
		values.put("Bill_GST_MODE", GSTMode);
		values.put("Bill_UOM", UOM);
		values.put("Bill_UOM_RATE", UOMRATE.toString());			
		values.put("BILL_FROM_COMPANY_INDEX", companyIndex);
		values.put("BILL_REQ_ROUNDING", requireRounding);
		values.put("BILL_TAX_RATE", taxValue.toString());
		
		values.put("BILL_TAX_TYPE", taxRate+"");
		values.put(DBHelper.BILL_COMPANY_NAME, companyName);
		values.put(DBHelper.BILL_SALES_PREFIX, symbol);
		values.put(DBHelper.BILL_IMPORTED, isImported?1:0);
		values.put(DBHelper.BILL_IMPORTED_TIME,  StrProcess.formatTimeSec( importedTime));
		values.put("BILL_FROM_COMPANY_CODE", companyCode);
		values.put("BILL_AGENT_CODE", agentCode);
		
		values.put("TRANS_ADDRESS", address);
		values.put("TRANS_CUSTOMER_BRANCH_CODE", branchCodeInUse);
		values.put("TRANS_CUSTOMER_BRANCH_NAME", branchNameInUse);
		values.put("TRANS_CASH_PAY_TYPE", cashMethodType);
		values.put("TRANS_CASH_PAY_DETAIL", cashDetail);
		values.put("TRANS_PRINT_BRANCH_NAME", printBranchName?1:0);
		
		mDatabase.insert("BILL", null, values);
	}

	/**
	 * Maps the current cursor row, in mAllColums order, onto a Bill. The constructor takes id,
	 * billNo, date, customerID, productID, quantity, unit price, the three totals and the item
	 * count; the setters fill in the rest. A ParseException is printed and swallowed. If the date
	 * at index 2 fails to parse, null is returned; if a later timestamp fails, the Bill comes back
	 * with the remaining setters skipped. BigDecimal parsing is not caught, so a non-numeric or
	 * NULL amount column throws out to the caller.
	 */
	private Bill cursorToBill(Cursor cursor) {
		
		 Bill newBill = null;
		try {
			newBill = new Bill(cursor.getLong(0), cursor.getString(1), 
					
					StrProcess.sdfDateTime_Min.parse(cursor.getString(2)), cursor.getString(3),
					cursor.getString(4)	,new BigDecimal(cursor.getString(5)),
					new BigDecimal(cursor.getString(6)), new BigDecimal(cursor.getString(16)),new BigDecimal(cursor.getString(17)),
					new BigDecimal(cursor.getString(18)), cursor.getInt(19));
			data = (Data) ((Activity) mContext).getApplication();
			
			// LAST_PAYMENT_TIME (9) uses the minutes formatter, like date and PAYMENT_REQ_TIME.
			// Writers must store it in that pattern.
			newBill.setLast_payment_time(StrProcess.sdfDateTime_Min.parse(cursor.getString( 9)));
			newBill.setDocStatus(cursor.getInt(10));
			newBill.setDepositAmount(new BigDecimal(cursor.getString(11)));
			newBill.setPaymentAmount(new BigDecimal(cursor.getString(12)));
			newBill.setBillTitle(cursor.getString(13));
			newBill.setRemark(cursor.getString(14));
			newBill.setBillRemark(cursor.getString(15));
			
			// Discount type and value come from 20 and 21. Index 22, the term code, goes to the
			// pay info further down.
			newBill.setDiscountInfo(cursor.getInt(20), new BigDecimal(cursor.getString(21)));
			
			newBill.setCnCount(cursor.getInt(23));
			newBill.setCnAmount(new BigDecimal(cursor.getString(24)));
			newBill.setTaxInclusive(cursor.getInt(25));
			newBill.setCustomerCode( cursor.getString(26));
			newBill.setProductCode( cursor.getString(27));
			// CREATED_AT here and BILL_IMPORTED_TIME at 44 are parsed with the seconds formatter.
			// rechieveBill and hideBill write both back through formatTimeSec to keep that split.
			newBill.setCreateAt(StrProcess.sdfDateTime_Sec.parse(cursor.getString(28)));
			newBill.setUserCode(cursor.getString(29));
			newBill.setUserName(cursor.getString(30));
			
			newBill.setActived ( cursor.getInt(31)==1);
			newBill.setRequestDigitSignature(cursor.getInt(32) ==1);
			String signedTime = cursor.getString(33);
			// Signed is derived, not stored: any time other than this exact literal counts as
			// signed. A NULL in column 33 makes equals throw NullPointerException.
			newBill.setSigned(!(signedTime.equals("2000-00-00 00:00:00")));
			newBill.setSignedTime(signedTime);
			newBill.setGstMode(cursor.getInt(34));
			newBill.setUOM(cursor.getString(35));
			newBill.setUomRate(new BigDecimal(cursor.getString(36)));
			newBill.setCompanyIndex(cursor.getLong(37));
			// The tax code is rebuilt from gstCode (7), BILL_TAX_RATE (39) and BILL_TAX_TYPE (40),
			// and the rate is also kept on the bill itself.
			newBill.setTaxCode(new TaxCode( cursor.getString(7), new BigDecimal(cursor.getString(39)), cursor.getInt(40) ));
			newBill.setTaxRate(new BigDecimal(cursor.getString(39)));
			newBill.setCompanyName(cursor.getString(41));
			newBill.setSalesPrefix(cursor.getString(42));
			newBill.setImported(cursor.getInt(43) == 1);
			newBill.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(44)));
			newBill.setCompanyCode(cursor.getString(45));
			newBill.setAgentCode(cursor.getString(46));
			// Branch code and branch name sit at 47 and 51, with the address at 48. The gap exists
			// because mAllColums lists the cash pay type and detail (49, 50) between them.
			newBill.setBranchCode(cursor.getString(47));
			newBill.setBranchName(cursor.getString(51));
			newBill.setBillAdd(cursor.getString(48));
			// Payment fields live on the nested pay-info object: request time (8), rounding (38),
			// cash method and detail (49, 50), and term code (22).
			newBill.getPayInfo().setPaymentReqTime(StrProcess.sdfDateTime_Min.parse(cursor.getString( 8)));
			
			newBill.getPayInfo().setRequireRounding(cursor.getInt(38));
			newBill.getPayInfo().setCashMethodType(cursor.getInt(49));
			newBill.getPayInfo().setCashDetail(cursor.getString(50));
			newBill.getPayInfo().setTermCode(cursor.getString(22));
			newBill.setPrintBranchName(cursor.getInt(52) == 1 );
		
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		
		return newBill;
	}

	/**
	 * Deletes selected item rows of one bill by row id, one statement per id, and returns the
	 * total removed. An id that belongs to another bill number or another company deletes nothing
	 * and adds 0. An empty list returns 0 without touching the table.
	 */
	public int deleteBillByArrayListID_Doc_Only (String BillNO, ArrayList<Long> arrayList_ID)
	{	int countResult = 0;


		for(Long removeID:arrayList_ID){ 
			countResult += mDatabase.delete("BILL", "billNo = ? AND id = ? " + subCompanyIndexString 
					, new String[] { BillNO, removeID.toString()  });
		}
		return countResult;
	}


	/**
	 * Removes every item row of the number in the current company and returns how many were
	 * deleted.
	 */
	public int deletBillByDocNumber(String billNo) {
		return mDatabase.delete("BILL", "billNo = ? " +subCompanyIndexString , 
				new String[] { billNo }); // selection args
	}

	/**
	 * The condition uses only the bill number and customer code, inside the current company; no
	 * date is part of it.
	 */
	public int deleteBillByArrayListByNumberAndCustomerAndDate(String billNo, String customer) {

		return mDatabase.delete("BILL", "billNo = ?  AND BILL_CUSTOMER_CODE  = ? " +subCompanyIndexString , 
				new String[] { billNo, customer }); // selection args
	}


	/**
	 * Lists the bill numbers of current-company rows that use the product code. The query is not
	 * DISTINCT, so a bill with two rows of that product appears twice. A null code becomes the
	 * text "null" through the concatenation and matches only that literal.
	 */
	public ArrayList<String> checkProductCodeIssuedInvoice( String  productCode)
	{
		ArrayList<String> arrayString = new ArrayList<String>();

		Cursor cursor = mDatabase.query("BILL", new String[]{"billNo"}, 
				"BILL_PRODUCT_CODE = ? " +subCompanyIndexString, 
				new String[] {productCode+""  },
				null, null, null);
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned. The readers below rely on the same behaviour.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			arrayString.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return arrayString;
		
	}

	public int getNumberofInvoiceNo() {


		// DISTINCT on billNo makes getCount the number of separate bills in the current company,
		// not the number of item rows.
		Cursor cursor = mDatabase.query(true, 
				"BILL", 
				new String[]{"billNo"}, companyIndexString, 
				subArg,
				null, null, null, null);
		int presult = cursor.getCount();

		cursor.close();
		return presult;

	}
	public boolean isInvoicesAlreadyIssued(){

		// Only the existence of at least one bill matters, so the DISTINCT query is capped at 2
		// rows and any non-zero count returns true.
		Cursor cursor = mDatabase.query(true, 
				"BILL", 
				new String[]{"billNo"}, 
				companyIndexString, 
				subArg,
				null, null, null, Integer.toString(2));

		int resultInt = cursor.getCount();

		cursor.close();

		return (resultInt != 0);
	}

	/**
	 * Reverses a payment. It reads the bill's PAID value, subtracts payment, and writes the result
	 * with STATUS "1" to every row of the bill. It returns false and writes nothing when no row
	 * exists or no PAID value parses. Example: PAID 100.00 with payment 30 stores 70, formatted by
	 * processBigDecimal_Price.
	 */
	public boolean updatePayment_cancel_payment(String bid, BigDecimal payment) {

		boolean billExist = true;
		String billNo = bid ;
		Cursor cursorBill = mDatabase.query(true, "BILL",// table
				new String[]{ "billNo",  "PAID"}, // column/value
				"billNo = ? "+ subCompanyIndexString, // selections
				new String[] { ""+billNo }, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  


		cursorBill.moveToFirst();
		BigDecimal paid = BigDecimal.ZERO;
		billExist = false;
		// Takes the first row whose PAID parses as a BigDecimal. A row that throws
		// NumberFormatException is skipped by moving the cursor inside the catch, so the loop ends
		// either on success or after the last row.
		while (!cursorBill.isAfterLast()&&!billExist) {
			try
			{
				paid = new BigDecimal(cursorBill.getString(1));
				billExist = true;
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				billExist = false;
				cursorBill.moveToNext();
			}
		}
		cursorBill.close();
		if(billExist)  {
			ContentValues values = new ContentValues();
			values.put("PAID", StrProcess.processBigDecimal_Price(paid.subtract(payment), 1));
			values.put("STATUS", "1");

			String selection = "billNo = ?"+ subCompanyIndexString;
			String[] selectionArgs = { String.valueOf(billNo) };
			int count = mDatabase.update("BILL", values, selection, selectionArgs);
			Log.d("BillDAO", "Update Cancel Invoice " + billNo +" with result " + count);
		}

		return billExist;
	}

	/**
	 * Adds a payment. The new PAID is the stored PAID plus expectedpayment; STATUS becomes 2 when
	 * paid_full is true and 1 otherwise. Example: PAID 40 plus 60 with paid_full true stores 100
	 * and status 2. The row is found exactly as in updatePayment_cancel_payment, and false means
	 * nothing was written. paymentReqTime is stored unchanged, so it must already match the
	 * sdfDateTime_Min pattern that cursorToBill parses.
	 */
	public boolean updatePayment(String bid, BigDecimal expectedpayment, boolean paid_full, String paymentReqTime) {

		boolean billExist = true;
		String billNo = bid ;
		Cursor cursorBill = mDatabase.query(true, "BILL",// table
				new String[]{ "billNo",  "PAID"}, // column/value
				"billNo = ? "+ subCompanyIndexString, // selections
				new String[] { ""+billNo }, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  
		

		cursorBill.moveToFirst();
		BigDecimal paid = BigDecimal.ZERO;
		billExist = false;
		while (!cursorBill.isAfterLast()&&!billExist) {
			try
			{
				paid = new BigDecimal(cursorBill.getString(1));
				billExist = true;
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				billExist = false;
				cursorBill.moveToNext();
			}
		}
		cursorBill.close();
		if(billExist)  {
			ContentValues values = new ContentValues();
			values.put("PAID", StrProcess.processBigDecimal_Price(paid.add(expectedpayment), 1));

			values.put("STATUS", paid_full?2:1);
			values.put("LAST_PAYMENT_TIME", paymentReqTime);
			
			String selection = "billNo = ? "+ subCompanyIndexString;
			String[] selectionArgs = { String.valueOf(billNo) };
			mDatabase.update("BILL", values, selection, selectionArgs);
		}

		return billExist;
	}


	/**
	 * Matches the bill number alone, with no company condition, so rows with that number under
	 * every company code are deleted. Returns the row count.
	 */
	public int deleteBillWithBillNo(String bid) {
		String selection = "billNo = ? ";
		String[] selectionArgs = { bid };
		int count = mDatabase.delete("BILL", selection, selectionArgs);
		return count;
	}



	/**
	 * Applies a credit note to a bill. BILL_CN_AMOUNT becomes the stored amount plus
	 * expectedpayment, LAST_PAYMENT_TIME becomes PMTS, and STATUS is written back with the value
	 * just read. The count goes up for a positive amount and down for a negative one, never below
	 * 0; a zero amount leaves it unchanged. Example: count 2 and amount 50 with expectedpayment
	 * -20 give count 1 and amount 30. Returns false and writes nothing when no row with a parsable
	 * amount is found.
	 */
	public boolean updatePaymentforCN(String bid, BigDecimal expectedpayment, String PMTS) {

		boolean billExist = true;
		String billNo = bid ;

		Cursor cursorBill = mDatabase.query(true, "BILL",// table
				new String[]{ "billNo",  "STATUS", 
				"customerID",
				"BILL_CN_COUNT",
				"BILL_CN_AMOUNT"
		}, // column/value
		"billNo = ? "+ subCompanyIndexString, // selections
		new String[] { ""+billNo }, // selection args
		null, // group by
		null, // having
		null, // order by
		null // limit
		);  

		Log.d("Bill DA0", "For update Info when CN Issued, Trying to find Invoice:" + billNo+"|");

		cursorBill.moveToFirst();
		BigDecimal paid = BigDecimal.ZERO;
		int query_count = 0;
		int query_Status = 0;
		billExist = false;
		while (!cursorBill.isAfterLast()&&!billExist) {
			try
			{
				Log.d("Bill DA0", "For update Info when CN Issued, Found Invoice" + billNo);
				query_Status = cursorBill.getInt(1);
				cursorBill.getLong(2);
				query_count = cursorBill.getInt(3);
				paid = new BigDecimal(cursorBill.getString(4));
				billExist = true;
			}
			catch(NumberFormatException nfe)
			{
				nfe.printStackTrace();
				billExist = false;
				cursorBill.moveToNext();
			}
		}
		cursorBill.close();
		if(billExist)  {
			ContentValues values = new ContentValues();

			values.put("STATUS", query_Status);

			values.put("LAST_PAYMENT_TIME", PMTS);


			if(expectedpayment.compareTo(BigDecimal.ZERO)>0)
			{
				query_count ++;
			}else if(expectedpayment.compareTo(BigDecimal.ZERO)<0)
			{
				// When the count is already 0, a negative amount only logs here; it is still added
				// to BILL_CN_AMOUNT below.
				if(query_count < 1)
				{
					Log.e("BillDAO", "CN Count  is less than to 0 already, cannot deduct");
				}else
				{
					query_count--;
				}
			}

			values.put("BILL_CN_COUNT", query_count);
			values.put("BILL_CN_AMOUNT", StrProcess.processBigDecimal_Price(paid.add(expectedpayment), 1));

			String selection = "billNo = ?"+ subCompanyIndexString;
			String[] selectionArgs = { String.valueOf(billNo) };

			mDatabase.update("BILL", values, selection, selectionArgs);
		}
		Log.d("BillDAO", "Update for cn :  exist is " + billExist);

		return billExist;
	}



	/**
	 * Builds one display entry per distinct header row of the current company, ordered by the date
	 * column descending. All customers are loaded once up front, so each row resolves its customer
	 * from memory instead of running a query per bill. A row whose date fails to parse is printed
	 * and left out while the loop continues.
	 */
	public ArrayList<BillTitleForDisplayGeneral> getBTGeneralforDisplay(ProgressAsynTask progressTask) {



		ArrayList<BillTitleForDisplayGeneral> btgL = new ArrayList<BillTitleForDisplayGeneral>();

		ArrayList<String> BillDate = new ArrayList<String>();
		CustomerDAO cusDAO = new CustomerDAO(mContext);
		ArrayList<Customer> cusList = cusDAO.getAllCustomers();
		// The customer DAO is closed right after loading; only the in-memory list is used from
		// here on.
		cusDAO.close();
		Cursor cursor = mDatabase.query(
				true,
				"BILL",// table
				getmAllColumsTitle, // column/value
				companyIndexString, // selections
				subArg, // selection args
				null, // group by
				null, // having
				"date DESC" , // order by
						null // limit
				);
		// The total is taken once from the cursor and used as the denominator for every progress
		// report.
		final int billnumber = cursor.getCount();
		
		cursor.moveToFirst();
		int loop_processed_value = 0;
		while (!cursor.isAfterLast()) {
			loop_processed_value ++;
			// Progress is reported before the row is converted, as (rows reached, total), so the
			// last report equals the total even if that row is skipped.
			progressTask.updateProg(loop_processed_value, billnumber);

			try {
				BillTitleForDisplayGeneral newBTI = cursorToBillTitleForDisplayGeneral(cursor, cusList);
				btgL.add(newBTI);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		return btgL;
	}


/**
 * Linear search by numeric id; returns null when no customer matches.
 */
public Customer getCustomerByID(ArrayList<Customer> customers, 
		long customerID){
	
	for(Customer customer: customers){
		if(customerID == customer.getCid())
			return customer;
	}
	return null;
}

/**
 * Linear search on trimmed codes, so " C001 " and "C001" match. The first match wins, and null
 * means none matched.
 */
public Customer getCustomerByCode(ArrayList<Customer> customers, 
		String customerCode){
	
	for(Customer customer: customers){
		
		if(customer.getCode().trim().equals(customerCode.trim()))
			return customer;
	}
	return null;
}

private BillTitleForDisplayGeneral cursorToBillTitleForDisplayGeneral(Cursor cursor, ArrayList<Customer> cusList) throws ParseException {
	// The customer is looked up by code (column 11) first. Only when that fails is the numeric
	// customerID (column 1) tried, and the result can still be null.
	Customer referenceCustomer = getCustomerByCode(cusList, cursor.getString(11));
	if(null==referenceCustomer)
	{
		Log.e(TAG, "Error Customer is Null:"+cursor.getString(11)+"["+cursor.getLong(1)+"]");
		referenceCustomer = getCustomerByID(cusList, cursor.getLong(1));
	}
	// Arguments follow the getmAllColumsTitle positions. The net total at 4 is passed twice: once
	// parsed as a BigDecimal and once as its raw text.
	BillTitleForDisplayGeneral newBTI = new BillTitleForDisplayGeneral( 
			mContext
			,cursor.getString(0)
			,referenceCustomer
			,StrProcess.sdfDateTime_Min.parse(cursor.getString( 2)) 
			,cursor.getInt(3)
			,new BigDecimal(cursor.getString( 4))
			,cursor.getInt(5)
			,new BigDecimal(cursor.getString( 6))
			,new BigDecimal(cursor.getString( 7))
			,new BigDecimal(cursor.getString( 8))
			,cursor.getInt(9)
			,new BigDecimal(cursor.getString( 10))
			,cursor.getString(11)
			,cursor.getString( 4)
			,cursor.getString(12)
			,cursor.getString(13)
			, cursor.getInt(14) == 1 );
	newBTI.setRequestDigitSignature(cursor.getInt(15) ==1);
	String signedTime = cursor.getString(16);
	// Branch lookup uses customer code (11), branch code (19), address (20) and branch name (21).
	// The returned pair is dereferenced, so findBranch must not return null.
	String[] branchInfo = {cursor.getString(11),cursor.getString(19),cursor.getString(20)};
	CustomerUtil.CustomerBranchPair branch = CustomerUtil.findBranch(cusList , branchInfo[0], branchInfo[1], branchInfo[2], newBTI,cursor.getString(21));
	newBTI.setBranch(branch.getBranch());
	// A bill counts as signed unless the stored time is exactly this literal.
	newBTI.setSigned (!(signedTime.equals("2000-01-01 00:00:00")));
	newBTI.setSignedTime(signedTime);
	newBTI.setGstMode(cursor.getInt(17));
	newBTI.setRequireRounding(cursor.getInt(18));
	return newBTI;
}

	/**
	 * Loads full item rows in a text date range, optionally narrowed by product and customer, and
	 * groups them into one BillTitle per bill number. Ordering by billNo first keeps each bill's
	 * rows adjacent, which the grouping depends on. With a product filter, a title holds only that
	 * product's rows. Example: rows A, A, B give two titles, A with two items and B with one.
	 */
	public ArrayList<BillTitle> getAllBillTitlewithSpecificConstraints( 
			String start, String end ,  String prod_code, String cUSCOde) {
		ArrayList<BillTitle> allBillTitles = new ArrayList<BillTitle>();
		CustomerDAO cd = new CustomerDAO(mContext);
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add(start) ;
		values1.add(end) ;
		// Placeholders and values1 grow together, so the arguments always follow the ? order:
		// start, end, then product, then customer. start and end are compared as text against the
		// stored date.
		String selection1 = "date >=  ?  AND date <= ?";
		if(prod_code != null)
		{
			selection1 += " AND BILL_PRODUCT_CODE = ?";
			values1.add(prod_code);
		}
		if(cUSCOde != null)
		{
			selection1 += " AND BILL_CUSTOMER_CODE = ?";
			values1.add(cUSCOde);
		}
		selection1 += subCompanyIndexString;
		String[] selectionArgArray = new String[values1.size()];
		for(int i = 0; i < values1.size(); i ++) selectionArgArray[i] = values1.get(i);

		Cursor cursor = mDatabase.query("BILL", // table
				mAllColums,
				selection1 ,
				selectionArgArray , null, // group by
				null, // having
				"billNo , BILL_CUSTOMER_CODE , date ASC " // order by
				);

		cursor.moveToFirst();
		BillTitle lastAddedEntry = null;
		String lastDocNo = "";
		while (!cursor.isAfterLast()) {
			Bill comment = cursorToBill(cursor);

			// A new number closes the previous title before opening the next. Each title's header
			// comes from its first row only.
			if(!lastDocNo.equals(comment.getDocNo())){
				lastDocNo = comment.getDocNo();
				if(lastAddedEntry != null) allBillTitles.add(lastAddedEntry);
				lastAddedEntry = new BillTitle(lastDocNo, Data.getSalesTaxs(mContext));
				lastAddedEntry.setBillTitleBasicInfoFromEntry(comment, cd);
			}
			lastAddedEntry.addBillItem(comment);
			cursor.moveToNext();
		}
		// The last group has no following number to close it, so it is added here.
		if(lastAddedEntry != null) allBillTitles.add(lastAddedEntry);
		cursor.close();
		cd.close();

		return allBillTitles;
	}

	/**
	 * Uses the same filter as above but returns the raw item rows. They are ordered so that rows
	 * with the same product, tax code, inclusiveness, UOM, rate, price and discount sit next to
	 * each other. Only the last sort key carries ASC; the others use the default ascending order.
	 */
	public ArrayList<Bill> getBillWithSpecificConstraints( 
			String start, String end ,  String prod_code, String cUSCOde) {

		ArrayList<Bill> billsL = new ArrayList<Bill>();
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add(start) ;
		values1.add(end) ;
		String selection1 = "date >=  ?  AND date <= ?";
		if(prod_code != null)
		{
			selection1 += " AND BILL_PRODUCT_CODE = ?";
			values1.add(prod_code);
		}
		if(cUSCOde != null)
		{
			selection1 += " AND BILL_CUSTOMER_CODE = ?";
			values1.add(cUSCOde);
		}
		selection1 += subCompanyIndexString;
		String[] selectionArgArray = new String[values1.size()];
		for(int i = 0; i < selectionArgArray.length; i ++) selectionArgArray[i] = values1.get(i);

		Cursor cursor = mDatabase.query("BILL", // table
				mAllColums,
				selection1 ,
				selectionArgArray , null, // group by
				null, // having
				"BILL_PRODUCT_CODE , gstCode , BILL_GST_INCLUSIVE , Bill_UOM , Bill_UOM_RATE , unitPrice , BILL_DISCOUNT_TYPE , BILL_DISCOUNT_VALUE ASC " // order by
				);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {


			Bill comment = cursorToBill(cursor);

			billsL.add(comment);
			cursor.moveToNext();
		}
		cursor.close();

		return billsL;
	}

	/**
	 * Returns the highest running number among current-company bills whose number starts with
	 * codeStart and whose date lies in [start, end], both ends inclusive, or -1 when none
	 * qualifies. LIKE treats % and _ inside codeStart as wildcards and ignores ASCII case.
	 * Example: "INV_A_0042" gives 42. A suffix that is not an integer throws
	 * NumberFormatException, and a number with no "_" is parsed whole.
	 */
	public int getAllBillStringWithTimeConstraints(String codeStart, Date start,Date end) {

		long millis_Start = Calendar.getInstance().getTimeInMillis();
		Cursor cursor = mDatabase.query(true, 
				"BILL", 
				new String[]{"billNo", "date"}, 
				"billNo like ? " +subCompanyIndexString, 
				new String[]{codeStart+"%"},
				null, null, null, null);
		long millis_Searched = Calendar.getInstance().getTimeInMillis();
		cursor.moveToFirst();
		Date current_bill_date = new Date();
		int highestIndex = -1;
		while (!cursor.isAfterLast()) {

			// If a date fails to parse, the range test uses the previous row's date, or the
			// current time for the first row.
			try {
				current_bill_date = StrProcess.sdfDateTime_Min.parse(cursor.getString(1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!(current_bill_date.after(end) ||
					(current_bill_date.before(start)))){
				String currentBillNumber = cursor.getString(0);
				// the running number follows the last underscore
				int currentIndex = Integer.parseInt(currentBillNumber.substring(currentBillNumber.lastIndexOf("_") + 1));
				if(currentIndex > highestIndex) highestIndex = currentIndex;
			}
			cursor.moveToNext();
			
		}
		cursor.close();
		// The timings only feed the debug log; they do not affect the returned index.
		long millis_Used = Calendar.getInstance().getTimeInMillis() - millis_Start;
		
		Log.d("BillDAO", "Total Used Time+"+millis_Used+"\nGap One Searching"+(millis_Searched - millis_Start)+"\nGape Two Process"+millis_Used);
		return highestIndex;
	}

	/**
	 * Lists distinct header tuples [billNo, date, customer code, net total, item count] dated
	 * within [start, end], inclusive. It covers one customer id, or all customers when custoID is
	 * -1. The date range is applied in Java after the query, so every bill in scope is read first.
	 * getBillTitleByNumber relies on this array order.
	 */
	public ArrayList<String[]> getBillStringWithTimeConstraints(long custoID, Date start,Date end) {

		ArrayList<String[]> billNumberList = new ArrayList<String[]>();
		Cursor cursor;
		if(custoID != -1){
			cursor = mDatabase.query(true, 
					"BILL", // table
					new String[]{"billNo", "date", "BILL_CUSTOMER_CODE","BILL_NET_TOTAL","BILL_ITEM_COUNT"}, // column/value
					"customerID = ? " + subCompanyIndexString, // selections
					new String[] { Long.toString(custoID) }, // selection args
					null, // group by
					null, // having
					null , // order by
					null // limit
					);
		}
		else {
			cursor = mDatabase.query(
					true, 
					"BILL", // table
					new String[]{"billNo", "date", "BILL_CUSTOMER_CODE","BILL_NET_TOTAL","BILL_ITEM_COUNT"}, // column/value
					companyIndexString, // selections
					subArg, // selection args
					null, // group by
					null, // having
					null , // order by
					null // limit
					);
		}

		cursor.moveToFirst();
		Date current_bill_date = new Date();
		while (!cursor.isAfterLast()) {

			try {
				// As in getAllBillStringWithTimeConstraints, a failed parse leaves the previous
				// row's date in place for the range test.
				current_bill_date = StrProcess.sdfDateTime_Min.parse(cursor.getString(1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(!(current_bill_date.after(end) ||
					(current_bill_date.before(start)))){
				billNumberList.add(new String[]{cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4)});
			}
			cursor.moveToNext();
		}

		cursor.close();
		return billNumberList;
	}


	/**
	 * Expands each header tuple from getBillStringWithTimeConstraints into a full BillTitle with
	 * its items. Progress is reported before each load with a zero-based index. A tuple whose rows
	 * no longer match yields null, which is still added to the list and logged, so callers must
	 * expect null entries. One CustomerDAO serves every load and is closed at the end.
	 */
	public ArrayList<BillTitle> getBillTitleWithTimeConstraints(long  cus_id, Date start,
			Date end, SQLExportDialog.AsyncTask_exportTask_SQL progressTask) {
		final String TAG = "BILLDAO";
		ArrayList<BillTitle> allTitles = new ArrayList<BillTitle>();

		ArrayList<String[]> BillNoCurrent = getBillStringWithTimeConstraints(cus_id, start, end);
		int countBillNumberTAL = BillNoCurrent.size();
		int loop_counter = 0;
		CustomerDAO cd = new CustomerDAO(mContext);
		for(String[] billNumberString : BillNoCurrent){
			progressTask.updateProg(loop_counter ++ , countBillNumberTAL);
			BillTitle btTemp =getBillTitleByNumber( billNumberString, cd);
			allTitles.add(btTemp);
			
			if(null== btTemp){
				for(int i = 0; i <  100; i ++){
					Log.e(TAG, "Error Founded In Adding Bill : " + billNumberString[0] + " | " + billNumberString[1] + " | " + billNumberString[2] + " | "+ billNumberString[3] + " | "+ billNumberString[4] + " | ");
				}
			}
		}
		cd.close();
		return allTitles;
	}

	/**
	 * Returns the last run of digits anywhere in the string, scanning from the end, or 0 when
	 * there is no digit. Examples: "INV0042" gives 42, "INV12A034" gives 34, "INV7X" gives 7, and
	 * "12" gives 12 because number_start stays -1. A run too long for an int throws
	 * NumberFormatException.
	 */
	private int getLastNumberinString(String nameStartCode ){
		// number_start: index just before the trailing digit run, number_end: its last digit
		int number_start = -1, number_end = nameStartCode.length();
		boolean end_found = false;
		for(int current_check_index = nameStartCode.length() -1 ; current_check_index >=0; current_check_index -- ){
			// Tests one character against the digit set; the repeated 0 in the literal has no
			// effect.
			boolean continue_number = "01234567890".contains(nameStartCode.substring(current_check_index, current_check_index +1));
			if(!continue_number){
				// A non-digit ends the run only after a digit has been seen. Trailing non-digits,
				// such as the X in "INV7X", are passed over.
				if(end_found) {
					number_start = current_check_index;
					break;
				}
			}
			else if(!end_found)
			{
				number_end = current_check_index;
				end_found = true;
			}

		}
		return end_found?Integer.parseInt(nameStartCode.substring(number_start +1, number_end +1)):0;
	}
	/**
	 * Proposes the next bill number: codeStart plus the highest trailing number + 1, zero-padded
	 * to at least reserved_Digit digits. Example: A1-0041 and A1-0042 with prefix "A1-" and 4
	 * digits give "A1-0043"; no match gives "A1-0000". A match such as "A1-X" counts as 1, from
	 * the digit inside the prefix. A longer result is not cut, so 10000 stays five digits.
	 */
	public String getAllBillNumber_format_1(String codeStart, int reserved_Digit){

		Cursor cursor = mDatabase.query(
				true, "BILL",
				new String[]{"billNo"},
				"billNo like ? " +subCompanyIndexString, 
				new String[]{codeStart+"%"},
				null,null,null,null);
		cursor.moveToFirst();
		int highestIndex = -1;
		
		while (!cursor.isAfterLast()) {
			int currentIndex = getLastNumberinString(cursor.getString(0));
			Log.d("BillDAO", "current_index: " + currentIndex +" | highest: " + highestIndex);
			if(currentIndex > highestIndex) highestIndex = currentIndex;
			cursor.moveToNext();
		}
		Log.d("BIllDAO", "Highest:"+highestIndex);
		Log.d("BIllDAO", "codeStart:"+codeStart);
		Log.d("BIllDAO", "reserved_Digit:"+reserved_Digit);
		Log.d("BIllDAO", "String.format(\"%0\"+reserved_Digit+\"d\", highestIndex+1):"+String.format("%0"+reserved_Digit+"d", highestIndex+1));
		cursor.close();
		Log.d("BillDAO", "billNumberA: " + codeStart +""+String.format("%0"+reserved_Digit+"d", highestIndex+1));
		String billNumber = codeStart+String.format("%0"+reserved_Digit+"d", highestIndex+1);
		Log.d("BillDAO", "billNumberB: " + billNumber);
		return billNumber;
	}
/**
 * Works like getAllBillNumber_format_1, but reads the number as everything after codeStart, so
 * only numbers whose remainder is a plain integer count. Example: with prefix "INV", "INV0042"
 * gives 42, while "INV0042-R" is skipped through the NumberFormatException catch. With no usable
 * match, the result is codeStart followed by zeros padded to reserved_Digit digits.
 */
public String getAllBillNumber_format_0(String codeStart, int reserved_Digit){

	Cursor cursor = mDatabase.query(
			true, "BILL",
			new String[]{"billNo"},
			"billNo like ? " +subCompanyIndexString, 
			new String[]{codeStart+"%"},
			null,null,null,null);
	cursor.moveToFirst();
	int highestIndex = -1;
	
	while (!cursor.isAfterLast()) {
		String currentBillNumber = cursor.getString(0);
		try{
			int currentIndex = Integer.parseInt(currentBillNumber.substring(codeStart.length()));
			if(currentIndex > highestIndex) highestIndex = currentIndex;
			
		} catch(NumberFormatException e){
			// Each catch must advance the cursor itself, because continue skips the moveToNext at
			// the end of the body. Without it, the loop would retry the same row forever.
			cursor.moveToNext();
			continue;
		}catch(IndexOutOfBoundsException ioobe){
			cursor.moveToNext();
			continue;
		}
		
		
		cursor.moveToNext();
	}
	cursor.close();
	String billNumber = codeStart+String.format("%0"+reserved_Digit+"d", highestIndex+1);
	return billNumber;
}

	/**
	 * Counts current-company rows, not distinct bills, whose billNo matches the pattern as given.
	 * No % is appended, so the caller must include any wildcard. Iterating gives the same number
	 * as getCount would.
	 */
	public int getBillCounts(String billNumberPre) {

		int billCountTotal = 0;
		Cursor cursor = mDatabase.query(
				"BILL",// table
				new String[]{ "billNo"}, // column/value
				"billNo like ? " +subCompanyIndexString, 
				new String[]{billNumberPre
				},
				null, // group by
				null, // having
				null// order by
				);
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			billCountTotal ++;
			cursor.moveToNext();
		}
		cursor.close();

		return billCountTotal;
	}



	/**
	 * Returns every item row of the number in the current company as separate Bill objects, in the
	 * order the query yields them.
	 */
	public ArrayList<Bill> getBillListByNo(String billNumber) {

		ArrayList<Bill> billList = new ArrayList<Bill>();
	
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ? " +subCompanyIndexString, // selections
				new String[] { String.valueOf(billNumber) }, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Bill billEntry = cursorToBill(cursor);
			billList.add(billEntry);
			cursor.moveToNext();
		}
		cursor.close();
		return billList;
	}

	/**
	 * Narrows the lookup to rows that also carry this customer code and item count. The count is
	 * bound as its text form, so 3 is passed as "3".
	 */
	public ArrayList<Bill> getBillListByNoAndMore(String billNumber, 
			String customerCode,
			int itemcounts) {

		
		ArrayList<Bill> billList = new ArrayList<Bill>();
		String[] selectionArgs = new String[] { billNumber, customerCode, itemcounts+""};
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ?  "
				+ "AND BILL_CUSTOMER_CODE = ?  "
				+ "AND BILL_ITEM_COUNT = ? "  + subCompanyIndexString, selectionArgs, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Bill billEntry = cursorToBill(cursor);
			billList.add(billEntry);
			cursor.moveToNext();
		}
		cursor.close();
		return billList;
	}

	/**
	 * The amount is a prefix match on the stored net-total text: "12.5" matches "12.50" and also
	 * "12.55".
	 */
	public ArrayList<Bill> getBillListByNoAndMore(String billNumber, 
			String customerCode, String amount,
			int itemcounts) {

		ArrayList<Bill> billList = new ArrayList<Bill>();

		String[] selectionArgs = new String[] { billNumber, 
				customerCode, 
				amount+"%",
				itemcounts+""

		};
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ?  "
				+ "AND BILL_CUSTOMER_CODE = ?  "
				+ "AND BILL_NET_TOTAL LIKE ?  "
				+ "AND BILL_ITEM_COUNT = ? "  + subCompanyIndexString, selectionArgs, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Bill billEntry = cursorToBill(cursor);
			billList.add(billEntry);
			cursor.moveToNext();
		}
		cursor.close();
		return billList;
	}

	/**
	 * Loads one bill whose rows match the number, the exact date text, the customer code and the
	 * item count.
	 */
	public BillTitle getBillTitleByNumberAndDate(String billNumber, CustomerDAO cd,
			String date, String cusCode, int itemCounts) {
		BillTitle newBT = new BillTitle(billNumber, Data.getSalesTaxs(mContext));
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ? AND "
						+ "date = ? AND " +
						"BILL_CUSTOMER_CODE = ? AND " + 
						"BILL_ITEM_COUNT = ? "  +subCompanyIndexString, 
						new String[] { billNumber,  date, cusCode + "" , itemCounts + ""}, // selection args
						null, // group by
						null, // having
						null, // order by
						null // limit
				);  
		fromCursorToBillTitle(newBT, cursor, cd);
		// An empty title means no row matched; returning null keeps that case apart from a real
		// bill.
		if(newBT.getEntryList().size() == 0) {
			Log.i(TAG, "Exit due to size is 0");
			return null;
		}
		return newBT;
	}

	/**
	 * Adds every cursor row as an item of newBT and lets BillTitle take its header from the
	 * entries. It then closes the cursor, so callers must not use it afterwards.
	 */
	public void fromCursorToBillTitle(BillTitle newBT, Cursor cursor, CustomerDAO cd) {
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Bill billEntry = cursorToBill(cursor);
			newBT.setBillTitleBasicInfoFromEntry  (billEntry, cd);
			newBT.addBillItem(billEntry);
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Reads [0], [2] and [4] of a header tuple from getBillStringWithTimeConstraints: the bill
	 * number, customer code and item count. Returns null when no row matches.
	 */
	public BillTitle getBillTitleByNumber(String[] billInfomation, CustomerDAO cd) {

		String[] selectionArgs = new String[] { billInfomation[0], billInfomation[2], billInfomation[4] };
		BillTitle newBT = new BillTitle(billInfomation[0], Data.getSalesTaxs(mContext));
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ? "
				+ " AND BILL_CUSTOMER_CODE = ? "
				+ " AND BILL_ITEM_COUNT = ? " +subCompanyIndexString, selectionArgs, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		fromCursorToBillTitle(newBT, cursor, cd);
		if(newBT.getEntryList().size() == 0) return null;
		return newBT;
	}
	/**
	 * Matches on bill number alone. The local subArg hides the empty field of the same name.
	 */
	public BillTitle getBillTitleByNumber_Original(String[] billInfomation, CustomerDAO cd) {

		String[] subArg = new String[] { String.valueOf(billInfomation[0]) };
		BillTitle newBT = new BillTitle(billInfomation[0], Data.getSalesTaxs(mContext));
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ? " +subCompanyIndexString, subArg, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		fromCursorToBillTitle(newBT, cursor, cd);
		if(newBT.getEntryList().size() == 0) return null;
		return newBT;
	}

	/**
	 * Returns true as soon as one row with the number exists in the current company.
	 */
	public boolean checkInvoiceExist(String billNumber) {
		Cursor cursor = mDatabase.query("BILL",// table
				mAllColums, // column/value
				"billNo = ? "+subCompanyIndexString, new String[] { String.valueOf(billNumber) }, // selection args
				null, // group by
				null, // having
				null, // order by
				null // limit
				);  

		cursor.moveToFirst();
		if(!cursor.isAfterLast()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Adds the distinct bill numbers in BILL to those in BILL_BACKUP, with no company condition,
	 * so a number present in both tables is counted twice.
	 */
	public int getOverAllBillCount(){
		Cursor cursor = mDatabase.query(
				true, 
				"BILL", 
				new String[]{"billNo"},  
				null, 
				null,
				null, null, null, null);
		int presult = cursor.getCount();

		cursor.close();
		
		cursor = mDatabase.query(
				true, 
				"BILL_BACKUP", 
				new String[]{"billNo"},  
				null, 
				null,
				null, null, null, null);
		presult += cursor.getCount();

		cursor.close();
		return presult;
	}

	/**
	 * Copies header fields from an item into the title, but only while the title has no entries.
	 * The first item therefore defines the header, and later items leave it alone. The branch is
	 * resolved through CustomerDAO from the customer code, branch code, address and branch name.
	 */
	public void setBillTitleBasicInfoFromEntry( BillTitle newBT, Bill billEntry, CustomerDAO cd) {
		if(newBT.getEntryList().isEmpty()){
			
			Branch branch = CustomerUtil.findBranch(cd , billEntry.getCustomerCode(), billEntry.getBranchCode(), billEntry.getBillAdd(),newBT,billEntry.getBranchName());
			newBT.setTitle( billEntry.getBillTitle());
			newBT.getPayInfo().setPaymentReqTime(billEntry.getPayInfo().getPaymentReqTime());
			newBT.getPayInfo().setRequireRounding(billEntry.getPayInfo().getRequireRounding());
			newBT.getPayInfo().setTermCode(billEntry.getPayInfo().getTermCode());
			newBT.getPayInfo().setValue(billEntry.getPayInfo());
			newBT.setActive( billEntry.isActived());
			newBT.setAgentCode(billEntry.getAgentCode());
			newBT.setBranchCode(billEntry.getBranchCode());
			newBT.setBranchName(billEntry.getBranchName());
			newBT.setCompanyCode(billEntry.getCompanyCode());
			newBT.setCompanyName(billEntry.getCompanyName());
			newBT.setCustomer( cd.getCustomerWithCode( billEntry.getCustomerCode())
					, branch); 
			newBT.setDocAddress(billEntry.getBillAdd());
			newBT.setDocDate(  billEntry.getDate());
			newBT.setImported(billEntry.isImported());
			newBT.setImportedTime(billEntry.getImportedTime());
			newBT.setItemCount( billEntry.getItemCount());
			newBT.setPaidAmount(billEntry.getPaymentAmount());
			newBT.setPaymentStatus(billEntry.getDocStatus());
			newBT.setPrintBranchName(billEntry.isPrintBranchName());
			newBT.setRemark(billEntry.getBillRemark());
			newBT.setRequestDigitSignature(billEntry.isRequestDigitSignature());
			newBT.setSalesPrefix(billEntry.getSalesPrefix());
			newBT.setSigned(billEntry.isSigned());
			newBT.setSignedTime( billEntry.getSignedTime());
			newBT.setTaxMode( billEntry.getGstMode());
			newBT.setTotalGross(billEntry.getGrossTotal());
			newBT.setTotalNet(billEntry.getNetTotal());
			newBT.setTotalTax(billEntry.getGstTotal());
			newBT.setUserCode(billEntry.getUserCode());
			newBT.setUserName( billEntry.getUserName());
		}
	}

	/**
	 * Loads every current-company row, with bill numbers in descending text order, into one
	 * BillTitle per number. It then runs calculateValues on each title once all rows are in.
	 * Unlike getAllBillTitlewithSpecificConstraints, a title is added when its first row is met,
	 * so no flush is needed after the loop. ORDER BY billNo keeps each bill's rows adjacent, which
	 * the grouping needs.
	 */
	public ArrayList<BillTitle> getAllBillTitle() {
		
		long time_sseL_start = Calendar.getInstance().getTimeInMillis();
		CustomerDAO cd = new CustomerDAO(mContext);
		
		ArrayList<BillTitle> allBillTitles = new ArrayList<BillTitle>();
		Cursor cursor = mDatabase.query("BILL", // table
				mAllColums,companyIndexString, subArg, // selection args
				null, // group by
				null, // having
				"billNo DESC" // order by
				);
		

		cursor.moveToFirst();
		BillTitle lastAddedEntry = null;
		String lastDocNo = "";
		while (!cursor.isAfterLast()) {
			Bill comment = cursorToBill(cursor);

			if(!lastDocNo.equals(comment.getDocNo())){
				lastDocNo = comment.getDocNo();
				lastAddedEntry = new BillTitle(lastDocNo, Data.getSalesTaxs(mContext));
				lastAddedEntry.setBillTitleBasicInfoFromEntry(comment, cd);
				allBillTitles.add(lastAddedEntry);
			}
			lastAddedEntry.addBillItem(comment);
			cursor.moveToNext();
		}
		
		cursor.close();
		long time_seL_done = Calendar.getInstance().getTimeInMillis();
		// Values are calculated only after the cursor is closed, when every title holds all of its
		// items.
		for(BillTitle Bt: allBillTitles){
			Bt.calculateValues(mContext);
		}
		
		cd.close();
		long time_all_done = Calendar.getInstance().getTimeInMillis();
		Log.d("BillDAO","Get All Bill List \nStart Time"+time_sseL_start+"\n"+
						"gap 1 retrive "+(time_seL_done-time_sseL_start)+"\n"+
						"gap 2 Calculation "+(time_all_done-time_seL_done)+"\n"+
						"total Time"+(time_all_done-time_sseL_start));
		return allBillTitles;
	}

	/**
	 * Builds header-only titles, with no item rows, for bills in a text date range with an
	 * optional customer. DISTINCT over these 17 columns gives one row per bill when its rows agree
	 * on them. The try wraps the whole loop, so one unparsable date stops reading and returns the
	 * titles built so far.
	 */
	public ArrayList<BillTitle> getBillTitleWithSpecificConstraints_Empty( 
			String start, 
			String end,  String billProprityCode, String cUSCOde) {
		ArrayList<BillTitle> allBillTitles = new ArrayList<BillTitle>();
		
		
		final String[] getGeneralInformatiosColums = {
	    		"billNo",//0 String
	    		"date",//1 Date
	    		"STATUS",//2 int
	    		"BILL_REMARK",//3 String
	    		
	    		"BILL_GROSS_TOTAL",//4 BigDecimal
	    		"BILL_GST_TOTAL",//5 BigDecimal
	    		"BILL_NET_TOTAL",//6 BigDecimal
	    		"BILL_TERM_CODE",//7 String
	    		"BILL_CUSTOMER_CODE",//8 String
	    		"USER_NAME",//9 String
	    		"BILL_REQ_ROUNDING",//10 int
	    		"Bill_GST_MODE",//11 int
	    		"BILL_FROM_COMPANY_CODE",//12 String
	    		"TRANS_CUSTOMER_BRANCH_CODE",//13 String
	    		"TRANS_ADDRESS",//14 String
	    		"TRANS_CUSTOMER_BRANCH_NAME",//15 String
	    		"TRANS_PRINT_BRANCH_NAME"//16 int
	    		};
		String selection1 = "date >=  ?  AND date <= ?";
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add(start) ;
		values1.add(end) ;
		if(cUSCOde != null)
		{
			selection1 += " AND BILL_CUSTOMER_CODE = ?";
			values1.add(cUSCOde);
		}
		selection1 += subCompanyIndexString;
		String[] selectionArgArray = new String[values1.size()];
		for(int i = 0; i < selectionArgArray.length; i ++) selectionArgArray[i] = values1.get(i);

		Cursor cursor = mDatabase.query(
				true,
				"BILL", // table
				getGeneralInformatiosColums,
				selection1 ,
				selectionArgArray , null, // group by
				null, // having
				"date ASC " // order by
				,null  // limit
				);

		cursor.moveToFirst();
		// The customer DAO is used for each row's branch and customer lookups and is closed after
		// the cursor.
		CustomerDAO cd = new CustomerDAO(mContext);
		try {

			while (!cursor.isAfterLast()) {
				BillTitle currentNewBT =new BillTitle(cursor.getString(0), Data.getSalesTaxs(mContext));

				currentNewBT.setDocDate(StrProcess.sdfDateTime_Min.parse(cursor.getString( 1)));
				currentNewBT.setPaymentStatus(cursor.getInt(2));

				currentNewBT.setRemark(cursor.getString(3));
				currentNewBT.setTotalGross(new BigDecimal(cursor.getString( 4)));
				currentNewBT.setTotalTax(new BigDecimal(cursor.getString( 5)));
				currentNewBT.setTotalNet(new BigDecimal(cursor.getString( 6)));

				currentNewBT.getPayInfo().setTermCode(cursor.getString(7));
				String[] branchInfo = {cursor.getString(8),cursor.getString(13),cursor.getString(14)};
				Branch branch = CustomerUtil.findBranch(cd,branchInfo[0],cursor.getString(13),cursor.getString(14),currentNewBT,cursor.getString(15));
				currentNewBT.setCustomer( cd.getCustomerWithCode( cursor.getString(8)),branch);
				currentNewBT.setUserName(cursor.getString(9));
				currentNewBT.getPayInfo().setRequireRounding(cursor.getInt(10));

				currentNewBT.setTaxMode(cursor.getInt(11));
				currentNewBT.setCompanyCode(cursor.getString(12));
				currentNewBT.setPrintBranchName(cursor.getInt(16) == 1);
				allBillTitles.add(currentNewBT);
				cursor.moveToNext();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cursor.close();
		cd.close();
		
		return allBillTitles;
	}

	/**
	 * The branch, address, cash payment, print-branch and active columns that BILL and
	 * BILL_BACKUP both hold, so that hiding or restoring a bill keeps them.
	 */
	private static void putBranchAndPayColumns(ContentValues values, Bill bill) {
		values.put("TRANS_ADDRESS", bill.getBillAdd());
		values.put("TRANS_CUSTOMER_BRANCH_CODE", bill.getBranchCode());
		values.put("TRANS_CUSTOMER_BRANCH_NAME", bill.getBranchName());
		values.put("TRANS_CASH_PAY_TYPE", bill.getPayInfo().getCashMethodType());
		values.put("TRANS_CASH_PAY_DETAIL", bill.getPayInfo().getCashDetail());
		values.put("TRANS_PRINT_BRANCH_NAME", bill.isPrintBranchName()?1:0);
		values.put("BILL_ACTIVED", bill.isActived()?1:0);
	}

	/**
	 * Moves matching rows from BILL_BACKUP back into BILL. Returns "" on success, or the
	 * exception's message (which may be null) on failure. The work runs in three passes: read
	 * every matching row into memory, insert each into BILL, then delete each backup row by bill
	 * number and old id. The catch block reverses the finished inserts and deletes by hand. The
	 * rows get new ids in BILL because id is not copied.
	 */
	public String rechieveBill(String startDate, String endDate, String cusCode, String docNumber, final Asyn_RechieveBill progressTask) {
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add(startDate) ;
		values1.add(endDate) ;             
		// Rows with STATUS '1', the text that updatePayment_cancel_payment writes, stay in the
		// backup. A NULL STATUS also fails this test in SQL. Dates compare as text against the
		// stored date.
		String selection1 = "date >=  ?  AND date <= ?  AND STATUS != '1' ";

		if(cusCode != null)
		{
			selection1 += " AND BILL_CUSTOMER_CODE = ? ";
			values1.add(cusCode);
		}
		if(docNumber != null)
		{
			selection1 += " AND billNo = ? ";
			values1.add(docNumber);
		}
		selection1 += subCompanyIndexString_BackUp;
		String[] selectionArgArray = new String[values1.size()];
		for(int i = 0; i < selectionArgArray.length; i ++) selectionArgArray[i] = values1.get(i);




		// Progress codes are (1, 0) before the query and (-1, total rows) after it. During the
		// read, insert and delete passes they are (2, n), (3, n) and (4, n).
		progressTask.publishProgressToHere(1, 0);
		Cursor cursor = mDatabase.query("BILL_BACKUP", // table
				this.mAllColums,
				selection1 ,
				selectionArgArray , null, // group by
				null, // having
				"billNo ASC " // order by
				);


		// Reading happens before the try, so a failure in cursorToBill propagates to the caller
		// instead of coming back as a message.
		cursor.moveToFirst();
		
		final int length = cursor.getCount();
		progressTask.publishProgressToHere(-1, length);
		String return_msg = "";

		int debugLoopCounter = 0;
		ArrayList<Bill> billNeedToRechieve = new ArrayList<Bill>();
		
		while (!cursor.isAfterLast()) {
			
			// Post-increment means the test sees 0, 5, 10 and so on, while the published counter
			// is 1, 6, 11, so progress goes out on every fifth row.
			if(debugLoopCounter++ % 5==0){
				progressTask.publishProgressToHere(2, debugLoopCounter);
			}


			Bill currentRecordBill = cursorToBill(cursor);

			billNeedToRechieve.add(currentRecordBill);
			cursor.moveToNext();
		}
		cursor.close();

		Log.i("BILLDAO", "RECHIEVE_ BILL: Number of bill rechieved: "+billNeedToRechieve.size()+" bills");
		ArrayList<Long> billInsertedID = new ArrayList<Long>();
		ContentValues values = new ContentValues();
		int loopRecovedCounter2 = 0;
		int backupRowsDeleted = 0;
		
		try{

			for(int rowIndex = 0; rowIndex < billNeedToRechieve.size(); rowIndex ++){

				if(loopRecovedCounter2++ % 5==0){
					progressTask.publishProgressToHere(3, loopRecovedCounter2);
				}

				Bill newBILL = billNeedToRechieve.get(rowIndex);

				// Each row is rebuilt from the Bill so every column round-trips. Dates go back
				// through the formatters that cursorToBill parsed them with, and amounts through
				// processBigDecimal_Price or toString.
				values = new ContentValues();
				values.put("billNo", newBILL.getDocNo());
				values.put("date", StrProcess.sdfDateTime_Min.format(newBILL.getDate()));
				values.put("customerID", newBILL.getCustomerID());

				values.put("productID", newBILL.getProductID());

				values.put("volumn", newBILL.getQty().toString());        
				values.put("unitPrice", newBILL.getPrice().toString());


				values.put("gstCode", newBILL.getTaxCode().getCode());
				values.put("CREATED_AT", StrProcess.formatTimeSec( newBILL.getCreateAt()));
				values.put("PAYMENT_REQ_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getPayInfo().getPaymentReqTime()));
				values.put("LAST_PAYMENT_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getLast_payment_time()));
				values.put("STATUS", newBILL.getDocStatus()+"");
				values.put("DEPOSIT_PAYMENT_VALUE", StrProcess.processBigDecimal_Price( newBILL.getDepositAmount(), 1));
				values.put("PAID", StrProcess.processBigDecimal_Price(newBILL.getPaymentAmount(), 1));
				values.put("BILL_TITLE", newBILL.getBillTitle());
				values.put("ITEM_REMARK", newBILL.getRemark());
				values.put("BILL_REMARK", newBILL.getBillRemark());
				values.put("BILL_GROSS_TOTAL", newBILL.getGrossTotal().toString());
				values.put("BILL_GST_TOTAL", newBILL.getGstTotal().toString());
				values.put("BILL_NET_TOTAL", newBILL.getNetTotal().toString());
				values.put("BILL_ITEM_COUNT", newBILL.getItemCount());
				values.put("BILL_DISCOUNT_TYPE", newBILL.getDiscountType());

				values.put("BILL_DISCOUNT_VALUE", newBILL.getDiscountValue().toString());
				values.put("BILL_TERM_CODE", newBILL.getPayInfo().getTermCode());

				values.put("BILL_CN_COUNT", newBILL.getCnCount());
				values.put("BILL_CN_AMOUNT", StrProcess.processBigDecimal_Price(newBILL.getCnAmount(), 1));

				values.put("BILL_GST_INCLUSIVE", newBILL.getTaxInclusive()+"");
				values.put("BILL_CUSTOMER_CODE", newBILL.getCustomerCode());
				values.put("BILL_PRODUCT_CODE", newBILL.getProductCode());

				values.put("USER_CODE", newBILL.getUserCode());
				values.put("USER_NAME", newBILL.getUserName());
				
				values.put("BILL_REQ_DIGIT_SIGN", newBILL.isRequestDigitSignature()?1:0);
				values.put("BILL_DIGITAL_SIGNED_TIME", newBILL.getSignedTime());
				
				values.put("Bill_GST_MODE", newBILL.getGstMode());
				
				values.put("Bill_UOM", newBILL.getUOM());
				values.put("Bill_UOM_RATE", newBILL.getUomRate().toString());
				
				values.put("BILL_FROM_COMPANY_INDEX", newBILL.getCompanyIndex());
				values.put("BILL_REQ_ROUNDING", newBILL.getPayInfo().getRequireRounding());
				values.put("BILL_TAX_TYPE", newBILL.getTaxCode().getType());
				values.put("BILL_TAX_RATE", newBILL.getTaxRate().toString());
				values.put(DBHelper.BILL_COMPANY_NAME, newBILL.getCompanyName());
				values.put(DBHelper.BILL_SALES_PREFIX, newBILL.getSalesPrefix());
				values.put(DBHelper.BILL_IMPORTED, newBILL.isImported() ? 1:0);
				values.put(DBHelper.BILL_IMPORTED_TIME, StrProcess.formatTimeSec(newBILL.getImportedTime()));

				values.put("BILL_FROM_COMPANY_CODE", newBILL.getCompanyCode());
				values.put("BILL_AGENT_CODE", newBILL.getAgentCode());
				putBranchAndPayColumns(values, newBILL);
				
				// The new BILL id is kept so that the catch block can remove exactly these rows.
				billInsertedID.add(mDatabase.insert("BILL", null, values));
			}

			int loopRecovedCounter3 = 0;
			for(int rowIndex = 0; rowIndex < billNeedToRechieve.size(); rowIndex ++){

				if(loopRecovedCounter3++ % 5==0){
					progressTask.publishProgressToHere(4, loopRecovedCounter3);
				}
				String whereClause = "billNo = ? AND id = ? "+subCompanyIndexString_BackUp;
				String[] whereArgs = {
						billNeedToRechieve.get(rowIndex).getDocNo()
						, Long.toString(billNeedToRechieve.get(rowIndex).getId())
				};
				mDatabase.delete("BILL_BACKUP", whereClause, whereArgs );
				// Counted after each delete call returns, so the undo knows how many leading rows
				// of the list have already left BILL_BACKUP.
				backupRowsDeleted++;
			}
		}catch (Exception e) {
			// Undo: delete the new BILL rows by the ids returned from insert, then write the bills
			// already removed from BILL_BACKUP into it again.
			e.printStackTrace();
			return_msg = e.getMessage();

			for(int i = 0; i < billInsertedID.size(); i ++){
				mDatabase.delete(
						"BILL",
						"id = ? "+subCompanyIndexString,
						new String[]{Long.toString(billInsertedID.get(i))});
			}
			// write the bills into the backup table again
			for(int rowIndex = 0; rowIndex < backupRowsDeleted; rowIndex ++){
				// Rows 0 to backupRowsDeleted - 1 were deleted in list order, so exactly those are
				// written back. Later rows were never removed.
				Bill newBILL = billNeedToRechieve.get(rowIndex);
				values = new ContentValues();
				values.put("billNo", newBILL.getDocNo());
				values.put("date", StrProcess.sdfDateTime_Min.format(newBILL.getDate()));
				values.put("customerID", newBILL.getCustomerID());
				values.put("productID", newBILL.getProductID());
				values.put("volumn", newBILL.getQty().toString());
				values.put("unitPrice", newBILL.getPrice().toString());
				values.put("gstCode", newBILL.getTaxCode().getCode());
				values.put("CREATED_AT", StrProcess.formatTimeSec( newBILL.getCreateAt()));
				values.put("PAYMENT_REQ_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getPayInfo().getPaymentReqTime()));
				values.put("LAST_PAYMENT_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getLast_payment_time()));
				values.put("STATUS", newBILL.getDocStatus()+"");
				values.put("DEPOSIT_PAYMENT_VALUE", StrProcess.processBigDecimal_Price( newBILL.getDepositAmount(), 1));
				values.put("PAID", StrProcess.processBigDecimal_Price(newBILL.getPaymentAmount(), 1));
				values.put("BILL_TITLE", newBILL.getBillTitle());
				values.put("ITEM_REMARK", newBILL.getRemark());
				values.put("BILL_REMARK", newBILL.getBillRemark());
				values.put("BILL_GROSS_TOTAL", newBILL.getGrossTotal().toString());
				values.put("BILL_GST_TOTAL", newBILL.getGstTotal().toString());
				values.put("BILL_NET_TOTAL", newBILL.getNetTotal().toString());
				values.put("BILL_ITEM_COUNT", newBILL.getItemCount());
				values.put("BILL_DISCOUNT_TYPE", newBILL.getDiscountType());
				values.put("BILL_DISCOUNT_VALUE", newBILL.getDiscountValue().toString());
				values.put("BILL_TERM_CODE", newBILL.getPayInfo().getTermCode());
				values.put("BILL_CN_COUNT", newBILL.getCnCount());
				values.put("BILL_CN_AMOUNT", StrProcess.processBigDecimal_Price(newBILL.getCnAmount(), 1));
				values.put("BILL_GST_INCLUSIVE", newBILL.getTaxInclusive()+"");
				values.put("BILL_CUSTOMER_CODE", newBILL.getCustomerCode());
				values.put("BILL_PRODUCT_CODE", newBILL.getProductCode());
				values.put("USER_CODE", newBILL.getUserCode());
				values.put("USER_NAME", newBILL.getUserName());
				values.put("BILL_REQ_DIGIT_SIGN", newBILL.isRequestDigitSignature()?1:0);
				values.put("BILL_DIGITAL_SIGNED_TIME", newBILL.getSignedTime());
				values.put("Bill_GST_MODE", newBILL.getGstMode());
				values.put("Bill_UOM", newBILL.getUOM());
				values.put("Bill_UOM_RATE", newBILL.getUomRate().toString());
				values.put("BILL_FROM_COMPANY_INDEX", newBILL.getCompanyIndex());
				values.put("BILL_REQ_ROUNDING", newBILL.getPayInfo().getRequireRounding());
				values.put("BILL_TAX_TYPE", newBILL.getTaxCode().getType());
				values.put("BILL_TAX_RATE", newBILL.getTaxRate().toString());
				values.put(DBHelper.BILL_COMPANY_NAME, newBILL.getCompanyName());
				values.put(DBHelper.BILL_SALES_PREFIX, newBILL.getSalesPrefix());
				values.put(DBHelper.BILL_IMPORTED, newBILL.isImported() ? 1:0);
				values.put(DBHelper.BILL_IMPORTED_TIME, StrProcess.formatTimeSec(newBILL.getImportedTime()));
				values.put("BILL_FROM_COMPANY_CODE", newBILL.getCompanyCode());
				values.put("BILL_AGENT_CODE", newBILL.getAgentCode());
				putBranchAndPayColumns(values, newBILL);
				billInsertedID.add(mDatabase.insert("BILL_BACKUP", null, values));
			}
		}
		return return_msg;
	}

	/**
	 * Moves matching rows from BILL into BILL_BACKUP. It uses the same filters, progress codes,
	 * three passes, hand-written undo and return value as rechieveBill. Rows with STATUS '1' stay
	 * in BILL. All rows of the highest bill number in the selection, by ascending text order, also
	 * stay. Example: selected rows A, A, B, C, C move A, A and B and leave both C rows.
	 */
	public String hideBill(String startDate, String endDate, String cusCode, String docNumber, final Asyn_CloseBill progressTask) {
		ArrayList<String> values1 = new ArrayList<String>();
		values1.add(startDate) ;
		values1.add(endDate) ;             
		String selection1 = "date >=  ?  AND date <= ?  AND STATUS != '1' ";

		if(cusCode != null)
		{
			selection1 += " AND BILL_CUSTOMER_CODE = ? ";
			values1.add(cusCode);
		}
		if(docNumber != null)
		{
			selection1 += " AND billNo = ? ";
			values1.add(docNumber);
		}
		selection1 += subCompanyIndexString;
		String[] selectionArgArray = new String[values1.size()];
		for(int i = 0; i < selectionArgArray.length; i ++) selectionArgArray[i] = values1.get(i);

		progressTask.publishProgressToHere(1, 0);
		Cursor cursor = mDatabase.query("BILL", // table
				this.mAllColums,
				selection1 ,
				selectionArgArray , null, // group by
				null, // having
				"billNo ASC " // order by
				);


		cursor.moveToFirst();

		// This total counts rows before the last bill is dropped, so the counters of later passes
		// stop short of it when that bill is kept.
		progressTask.publishProgressToHere(-1, cursor.getCount());
		String return_msg = "";

		int debugLoopCounter = 0;
		ArrayList<Bill> billNeedToRechieve = new ArrayList<Bill>();

		while (!cursor.isAfterLast()) {

			if(debugLoopCounter++ % 5==0){
				progressTask.publishProgressToHere(2, debugLoopCounter);
			}

			Bill currentRecordBill = cursorToBill(cursor);
			billNeedToRechieve.add(currentRecordBill);
			cursor.moveToNext();
		}
		if(billNeedToRechieve.size() > 0){

			// the last document is left in place
			String lastDocNo = billNeedToRechieve.get(billNeedToRechieve.size() -1).getDocNo();
			// Walks back from the end, removing rows while the bill number equals the last one.
			// ORDER BY billNo keeps that bill's rows together, so the first different number ends
			// the run.
			for(int i = billNeedToRechieve.size() -1; i >=0; i --){ 
				if(!billNeedToRechieve.get(i).getDocNo().equals(lastDocNo)){
					break;
				}
				billNeedToRechieve.remove(i);
			}
		}
		cursor.close();

		Log.i("BILLDAO", "HIDEBILL: Number of bill hided: "+billNeedToRechieve.size()+" bills");
		ArrayList<Long> billInsertedID = new ArrayList<Long>();
		ContentValues values = new ContentValues();
		int loopReservedCounter2 = 0;
		int billRowsDeleted = 0;

		try{

			for(int rowIndex = 0; rowIndex < billNeedToRechieve.size(); rowIndex ++){

				if(loopReservedCounter2++ % 5==0){
					progressTask.publishProgressToHere(3, loopReservedCounter2);
				}

				Bill newBILL = billNeedToRechieve.get(rowIndex);

				values = new ContentValues();
				values.put("billNo", newBILL.getDocNo());
				values.put("date", StrProcess.sdfDateTime_Min.format(newBILL.getDate()));
				values.put("customerID", newBILL.getCustomerID());
				values.put("productID", newBILL.getProductID());

				values.put("volumn", newBILL.getQty().toString());        
				values.put("unitPrice", newBILL.getPrice().toString());


				values.put("gstCode", newBILL.getTaxCode().getCode());
				values.put("CREATED_AT", StrProcess.formatTimeSec( newBILL.getCreateAt()));
				values.put("PAYMENT_REQ_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getPayInfo().getPaymentReqTime()));
				values.put("LAST_PAYMENT_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getLast_payment_time()));
				values.put("STATUS", newBILL.getDocStatus()+"");
				values.put("DEPOSIT_PAYMENT_VALUE",StrProcess.processBigDecimal_Price( newBILL.getDepositAmount(), 1));
				values.put("PAID", StrProcess.processBigDecimal_Price(newBILL.getPaymentAmount(), 1));
				values.put("BILL_TITLE", newBILL.getBillTitle());
				values.put("ITEM_REMARK", newBILL.getRemark());
				values.put("BILL_REMARK", newBILL.getBillRemark());
				values.put("BILL_GROSS_TOTAL", newBILL.getGrossTotal().toString());
				values.put("BILL_GST_TOTAL", newBILL.getGstTotal().toString());
				values.put("BILL_NET_TOTAL", newBILL.getNetTotal().toString());
				values.put("BILL_ITEM_COUNT", newBILL.getItemCount());
				values.put("BILL_DISCOUNT_TYPE", newBILL.getDiscountType());

				values.put("BILL_DISCOUNT_VALUE", newBILL.getDiscountValue().toString());
				values.put("BILL_TERM_CODE", newBILL.getPayInfo().getTermCode());

				values.put("BILL_CN_COUNT", newBILL.getCnCount());
				values.put("BILL_CN_AMOUNT", StrProcess.processBigDecimal_Price(newBILL.getCnAmount(), 1));

				values.put("BILL_GST_INCLUSIVE", newBILL.getTaxInclusive()+"");
				values.put("BILL_CUSTOMER_CODE", newBILL.getCustomerCode());
				values.put("BILL_PRODUCT_CODE", newBILL.getProductCode());

				values.put("USER_CODE", newBILL.getUserCode());
				values.put("USER_NAME", newBILL.getUserName());

				values.put("BILL_REQ_DIGIT_SIGN", newBILL.isRequestDigitSignature()?1:0);
				values.put("BILL_DIGITAL_SIGNED_TIME", newBILL.getSignedTime());
				
				values.put("Bill_GST_MODE", newBILL.getGstMode());
				
				values.put("Bill_UOM", newBILL.getUOM());
				values.put("Bill_UOM_RATE", newBILL.getUomRate().toString());
				
				values.put("BILL_FROM_COMPANY_INDEX", newBILL.getCompanyIndex());
				values.put("BILL_REQ_ROUNDING", newBILL.getPayInfo().getRequireRounding());
				values.put("BILL_TAX_RATE", newBILL.getTaxRate().toString());
				values.put("BILL_TAX_TYPE", newBILL.getTaxCode().getType());
				values.put(DBHelper.BILL_COMPANY_NAME, newBILL.getCompanyName());
				values.put(DBHelper.BILL_SALES_PREFIX, newBILL.getSalesPrefix());
				values.put(DBHelper.BILL_IMPORTED, newBILL.isImported() ? 1:0);
				values.put(DBHelper.BILL_IMPORTED_TIME, StrProcess.formatTimeSec(newBILL.getImportedTime()));
				
				values.put("BILL_FROM_COMPANY_CODE", newBILL.getCompanyCode());
				values.put("BILL_AGENT_CODE", newBILL.getAgentCode());
				putBranchAndPayColumns(values, newBILL);
				// The backup id is kept so that the catch block can delete exactly these copies.
				long rowId = mDatabase.insert("BILL_BACKUP", null, values);
				billInsertedID.add(rowId);
			}

			int loopDebugCounter3_reserve = 0;
			for(int rowIndex = 0; rowIndex < billNeedToRechieve.size(); rowIndex ++){

				if(loopDebugCounter3_reserve++ % 5==0){
					progressTask.publishProgressToHere(4, loopDebugCounter3_reserve);
				}
				// Matching on both number and old id removes only the rows just copied. Other rows
				// with the same number, such as those of a kept last bill, are left alone.
				String whereClause = "billNo = ? AND id = ? "+subCompanyIndexString;
				String[] whereArgs = { 
						billNeedToRechieve.get(rowIndex).getDocNo(),
						Long.toString(billNeedToRechieve.get(rowIndex).getId())
				};
				mDatabase.delete("BILL", whereClause, whereArgs );
				// Counted after each delete call, so the undo restores that many leading rows of
				// the list.
				billRowsDeleted++;
			}
		}catch (Exception e) {
			// Undo: delete the BILL_BACKUP copies by their new ids, then insert the selected
			// bills already removed from BILL into it again.
			e.printStackTrace();
			return_msg = e.getMessage();
			for(int i = 0; i < billInsertedID.size(); i ++){
				mDatabase.delete(
						"BILL_BACKUP",
						"id = ? "+subCompanyIndexString_BackUp,
						new String[]{Long.toString(billInsertedID.get(i))});
			}
			// write the bills into the bill table again
			for(int rowIndex = 0; rowIndex < billRowsDeleted; rowIndex ++){
				// Rows already deleted from BILL are written back with new ids. Rows the delete
				// pass had not reached were never removed.
				Bill newBILL = billNeedToRechieve.get(rowIndex);
				values = new ContentValues();
				values.put("billNo", newBILL.getDocNo());
				values.put("date", StrProcess.sdfDateTime_Min.format(newBILL.getDate()));
				values.put("customerID", newBILL.getCustomerID());
				values.put("productID", newBILL.getProductID());
				values.put("volumn", newBILL.getQty().toString());
				values.put("unitPrice", newBILL.getPrice().toString());
				values.put("gstCode", newBILL.getTaxCode().getCode());
				values.put("CREATED_AT", StrProcess.formatTimeSec( newBILL.getCreateAt()));
				values.put("PAYMENT_REQ_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getPayInfo().getPaymentReqTime()));
				values.put("LAST_PAYMENT_TIME", StrProcess.sdfDateTime_Min.format(newBILL.getLast_payment_time()));
				values.put("STATUS", newBILL.getDocStatus()+"");
				values.put("DEPOSIT_PAYMENT_VALUE", StrProcess.processBigDecimal_Price( newBILL.getDepositAmount(), 1));
				values.put("PAID", StrProcess.processBigDecimal_Price(newBILL.getPaymentAmount(), 1));
				values.put("BILL_TITLE", newBILL.getBillTitle());
				values.put("ITEM_REMARK", newBILL.getRemark());
				values.put("BILL_REMARK", newBILL.getBillRemark());
				values.put("BILL_GROSS_TOTAL", newBILL.getGrossTotal().toString());
				values.put("BILL_GST_TOTAL", newBILL.getGstTotal().toString());
				values.put("BILL_NET_TOTAL", newBILL.getNetTotal().toString());
				values.put("BILL_ITEM_COUNT", newBILL.getItemCount());
				values.put("BILL_DISCOUNT_TYPE", newBILL.getDiscountType());
				values.put("BILL_DISCOUNT_VALUE", newBILL.getDiscountValue().toString());
				values.put("BILL_TERM_CODE", newBILL.getPayInfo().getTermCode());
				values.put("BILL_CN_COUNT", newBILL.getCnCount());
				values.put("BILL_CN_AMOUNT", StrProcess.processBigDecimal_Price(newBILL.getCnAmount(), 1));
				values.put("BILL_GST_INCLUSIVE", newBILL.getTaxInclusive()+"");
				values.put("BILL_CUSTOMER_CODE", newBILL.getCustomerCode());
				values.put("BILL_PRODUCT_CODE", newBILL.getProductCode());
				values.put("USER_CODE", newBILL.getUserCode());
				values.put("USER_NAME", newBILL.getUserName());
				values.put("BILL_REQ_DIGIT_SIGN", newBILL.isRequestDigitSignature()?1:0);
				values.put("BILL_DIGITAL_SIGNED_TIME", newBILL.getSignedTime());
				values.put("Bill_GST_MODE", newBILL.getGstMode());
				values.put("Bill_UOM", newBILL.getUOM());
				values.put("Bill_UOM_RATE", newBILL.getUomRate().toString());
				values.put("BILL_FROM_COMPANY_INDEX", newBILL.getCompanyIndex());
				values.put("BILL_REQ_ROUNDING", newBILL.getPayInfo().getRequireRounding());
				values.put("BILL_TAX_TYPE", newBILL.getTaxCode().getType());
				values.put("BILL_TAX_RATE", newBILL.getTaxRate().toString());
				values.put(DBHelper.BILL_COMPANY_NAME, newBILL.getCompanyName());
				values.put(DBHelper.BILL_SALES_PREFIX, newBILL.getSalesPrefix());
				values.put(DBHelper.BILL_IMPORTED, newBILL.isImported() ? 1:0);
				values.put(DBHelper.BILL_IMPORTED_TIME, StrProcess.formatTimeSec(newBILL.getImportedTime()));
				values.put("BILL_FROM_COMPANY_CODE", newBILL.getCompanyCode());
				values.put("BILL_AGENT_CODE", newBILL.getAgentCode());
				putBranchAndPayColumns(values, newBILL);
				billInsertedID.add(mDatabase.insert("BILL", null, values));
			}
		}
		return return_msg;
	}

}
