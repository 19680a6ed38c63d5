/*
 * Reads and writes credit notes in the CREDIT_NAME table, where each row is one line of a note and
 * all lines of one note share the same CN_No. Every query, update and delete here is narrowed to
 * rows whose CN_FROM_COMPANY_CODE equals the CURRENT_COMPANY_CODE held in the system table.
 * createCreditNote_Credit inserts rows, and cursorToCN turns them back into CreditNote objects by
 * reading columns at their positions in mAllColums. The title readers then merge the lines of each
 * note into a CreditNoteTitle, resolving customers through a CustomerDAO. The payment methods
 * rewrite the paid amount and status on every line of a note, and deleting a note first reverses
 * its amount on the referenced bill through BillDAO.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myapplication.SQLExportDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class CreditNoteDAO extends BaseDao {
	/**
	 * Column order matters: cursorToCN reads each value by its index in this array, so CN_No is 1,
	 * CN_TAX_RATE is 33 and CN_TAX_TYPE_NEW is 46. Inserting or moving a name here shifts every
	 * later index, and cursorToCN must be changed to match.
	 */
	private String[] mAllColums = { "My_CN_ID", "CN_No" ,
			"My_Company_Number",
			"CN_Customer_Code", "CN_Date", "CN_Reason",
			"CN_Invoice_No", "CN_LineCounter",
			"pcode", "CN_QTY", "CN_UNIT_PRICE",
			"CN_TAX_TYPE", "CN_Remark", "CN_Stock_Dec","PAY_TYPE",
			"CN_GST_INCLUSIVE","USER_CODE","USER_NAME",
			"CN_DISCOUNT_TYPE","CN_DISCOUNT_VALUE","BILL_ACTIVED",
			"CN_GST_MODE","CN_UOM","CN_UOM_RATE","CN_PAID_AMT"
			,"CN_ITEM_COUNT","CN_GROSS_TOTAL","CN_TAX_TOTAL"
			,"CN_NET_TOTAL","CN_REQ_ROUNDING","STATUS"
			,"CN_TERM_CODE","PAYMENT_REQ_TIME",
			"CN_TAX_RATE",DBHelper.CN_COMPANY_NAME,
			DBHelper.CN_SALES_PREFIX,
			DBHelper.CN_IMPORTED,DBHelper.CN_IMPORTED_TIME,
			"CN_FROM_COMPANY_CODE",
			"CN_AGENT_CODE",
			"TRANS_CUSTOMER_BRANCH_CODE",
			"TRANS_ADDRESS",
			"TRANS_CUSTOMER_BRANCH_NAME",
			"TRANS_CASH_PAY_TYPE",
			"TRANS_CASH_PAY_DETAIL",
			"TRANS_PRINT_BRANCH_NAME",
			"CN_TAX_TYPE_NEW"
	};
	/**
	 * The first form starts with AND because it is appended after another condition; the second
	 * stands alone as a whole WHERE clause. Neither has placeholders, so queries that use only
	 * companyIndexString pass the empty subArg.
	 */
	private String subCompanyIndexString = " AND CREDIT_NAME . CN_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)",
			companyIndexString = " CREDIT_NAME . CN_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";
	String[] subArg = {};
	Data data;
	public CreditNoteDAO(Context context) {
		super(context);
		// The context must be an Activity whose Application is a Data, or the cast throws
		// ClassCastException. The title readers pass data's sales taxes to assignValue.
		data = (Data) ((Activity) mContext).getApplication();
	}
	public CreditNoteDAO(BaseDao dao) {
		super(dao);
		// Same cast rule as the Context constructor.
		data = (Data) ((Activity) mContext).getApplication();
	}
    public void updateBillCustomerInformation(String cnNo,Customer customer)
	{	
		// Changes the customer code on every line row of the note in the current company; branch
		// and address columns keep their old values.
		String strFilter = "CN_No =  ? "+subCompanyIndexString;


		String[] args={cnNo};
		ContentValues values = new ContentValues();
		values.put("CN_Customer_Code", customer.getCode());
				
		mDatabase.update("CREDIT_NAME", values, strFilter, args);
	}
	
	/**
	 * Inserts one line of a credit note as one row, so a note with several items takes several
	 * calls with the same docNo. Numbers are written with toPlainString, so a value such as 1E+2
	 * is stored as 100 and reads back with new BigDecimal. qty, price, discountValue, uomRate and
	 * taxRate must not be null, since toPlainString is called on each of them.
	 */
	public long createCreditNote_Credit(String docNo,long company_ID,String custCode,Date date,String reason,String refBillID,
							   int lineCounter,String pCode,BigDecimal qty,BigDecimal price,String taxCode,
							   String remark,boolean stockDec,String stringDateTime,String status,String originalValue,
							   int discountType, BigDecimal discountValue ,
							   int payType,int guestInclusive,
							    String userCode, String userName,
							   int gstMode,
							   String uom, BigDecimal uomRate,
							    int itemCount, String gross,String tax,
									String net, int requireRounding ,String termCode,
										 int taxMode,BigDecimal taxRate
		,String companyName,
										 String salesPrefix,
										 boolean imported,
										 Date importedDate,
										String companyCode,
										String agentCode,
										String branchCode,
										 String billAdd,
										 int payType2,
										 String cashName,
										 String branchName,
										 boolean printCompanyName
										 ) {
		ContentValues values = new ContentValues();
		
		values.put("CN_No", docNo);
		values.put("My_Company_Number", company_ID);
		values.put("CN_Customer_Code", custCode);
		// CN_Date keeps minutes only, so any seconds in date are dropped; the range queries below
		// compare against this text.
		values.put("CN_Date", StrProcess.sdfDateTime_Min.format(date));
		values.put("CN_Reason", reason);
		values.put("CN_Invoice_No", refBillID);
		values.put("CN_LineCounter", lineCounter);
		values.put("pcode", pCode);
		values.put("CN_QTY", qty.toPlainString());
		values.put("CN_UNIT_PRICE", price.toPlainString());
		values.put("CN_TAX_TYPE", taxCode);
		values.put("CN_Remark", remark);
		// Stored as the text true or false, which cursorToCN reads back with Boolean.parseBoolean;
		// imported and printCompanyName are stored as 1 or 0 instead.
		values.put("CN_Stock_Dec", Boolean.toString(stockDec));
		// Stored exactly as given. cursorToCN parses it with sdfDateTime_Sec, so it must be in
		// that format or the row fails to load.
		values.put("PAYMENT_REQ_TIME", stringDateTime);
		// cursorToCN reads STATUS with Integer.parseInt, so status must be numeric text; the
		// payment methods below write 1 or 2.
		values.put("STATUS", status);
		values.put("CN_PAID_AMT", originalValue);
		values.put("PAY_TYPE", payType);
		values.put("CN_DISCOUNT_TYPE", discountType);
		values.put("CN_DISCOUNT_VALUE", discountValue.toPlainString());
		
		
		values.put("CN_GST_INCLUSIVE", guestInclusive);
		values.put("USER_CODE", userCode);
		values.put("USER_NAME", userName);
		

		values.put("CN_GST_MODE", gstMode);
		
		values.put("CN_UOM", uom);
		values.put("CN_UOM_RATE", uomRate.toPlainString());
		
		
		values.put("CN_ITEM_COUNT", itemCount);
		values.put("CN_GROSS_TOTAL", gross);
		values.put("CN_TAX_TOTAL", tax);
		values.put("CN_NET_TOTAL", net);
		
		
		values.put("CN_REQ_ROUNDING", requireRounding);
		values.put("CN_TERM_CODE", termCode);
		values.put("CN_TAX_TYPE_NEW", taxMode);
		values.put("CN_TAX_RATE", taxRate.toPlainString());
		values.put(DBHelper.CN_COMPANY_NAME, companyName);
		values.put(DBHelper.CN_SALES_PREFIX, salesPrefix);
		values.put(DBHelper.CN_IMPORTED, imported?1:0);
		// Written with formatTimeSec and read back with sdfDateTime_Sec, so the two formats must
		// agree.
		values.put(DBHelper.CN_IMPORTED_TIME, StrProcess.formatTimeSec(importedDate));
		
		values.put("CN_FROM_COMPANY_CODE", companyCode);
		values.put("CN_AGENT_CODE", agentCode);
		values.put("TRANS_ADDRESS", billAdd);
		values.put("TRANS_CUSTOMER_BRANCH_CODE", branchCode);

		values.put("TRANS_CUSTOMER_BRANCH_NAME", branchName);
		values.put("TRANS_CASH_PAY_TYPE", payType2);
		values.put("TRANS_CASH_PAY_DETAIL", cashName);
		values.put("TRANS_PRINT_BRANCH_NAME", printCompanyName?1:0);
		// Returns whatever mDatabase.insert gives back for the new row.
		return mDatabase.insert("CREDIT_NAME", null, values);
	}
	/**
	 * Builds one CreditNote from the cursor's current row. That row must come from a query on
	 * mAllColums, because every value is fetched by position. A date column that does not parse
	 * throws ParseException, and every caller in this class catches it and skips the row. Numeric
	 * columns are read as text and must hold valid numbers, or new BigDecimal and Integer.parseInt
	 * throw.
	 */
	private CreditNote cursorToCN(Cursor cursor) throws ParseException {
		CreditNote bi = new CreditNote();
		bi.setId(cursor.getLong(0));
		bi.setDocNo(cursor.getString(1));
		bi.setMyCompanyID(cursor.getLong(2));
		bi.setCustomerCode(cursor.getString(3));
		bi.setDate(StrProcess.sdfDateTime_Min.parse(cursor.getString(4)));
		bi.setReason(cursor.getString(5));
		bi.setInVoiceNo(cursor.getString(6));
		bi.setLineCount(cursor.getInt(7));
		bi.setProductCode(cursor.getString(8));
		bi.setQty(new BigDecimal(cursor.getString(9)));
		bi.setPrice(new BigDecimal(cursor.getString(10)));
				
		bi.setRemark(cursor.getString(12));
		bi.setClearStock(Boolean.parseBoolean(cursor.getString(13)));
		bi.setPayType(cursor.getInt(14));
		
		bi.setTaxInclusive(cursor.getInt(15));
		bi.setUserCode(cursor.getString(16));
		bi.setUserName(cursor.getString(17));
		
		bi.setDiscountInfo(cursor.getInt(18), new BigDecimal(cursor.getString(19)));
		bi.setGstMode(cursor.getInt(21));
		bi.setUOM(cursor.getString(22));

		bi.setUomRate(new BigDecimal(cursor.getString(23)));
		bi.setPaidAmount(new BigDecimal(cursor.getString(24)));
		bi.setItemCount(cursor.getInt(25));

		
		bi.setGrossTotal(new BigDecimal(cursor.getString(26)));
		bi.setTaxTotal(new BigDecimal(cursor.getString(27)));
		bi.setNetTotal(new BigDecimal(cursor.getString(28)));

		bi.setDocStatus(Integer.parseInt(cursor.getString(30)));
		// The tax code is built from columns 11, 33 and 46 (type, rate and tax mode); the rate is
		// also set on its own in the next step.
		bi.setTaxCode(new TaxCode(cursor.getString(11), new BigDecimal(cursor.getString(33)),cursor.getInt(46)));
		bi.setTaxRate(new BigDecimal(cursor.getString(33)));
		
		bi.setCompanyName(cursor.getString(34));
		bi.setSalesPrefix(cursor.getString(35));
		bi.setImported(cursor.getInt(36)==1);
		bi.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(37)));
		

		bi.setCompanyCode(cursor.getString(38));
		bi.setAgentCode(cursor.getString(39));
		bi.setBranchCode(cursor.getString(40));
		bi.setBillAdd(cursor.getString(41));
		bi.setBranchName(cursor.getString(42));
		// Payment fields go into the object that getPayInfo returns. The term code is set before
		// getTerm is called with the context.
		bi.getPayInfo().setPaymentReqTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(32)));
		bi.getPayInfo().setRequireRounding(cursor.getInt(29));
		bi.getPayInfo().setCashMethodType(cursor.getInt(43));
		bi.getPayInfo().setCashDetail(cursor.getString(44));
		bi.getPayInfo().setTermCode(cursor.getString(31));
		bi.getPayInfo().getTerm(mContext);
		bi.setPrintBranchName(cursor.getInt(45)==1);
		return bi;

	}
	
	/**
	 * Returns every line row of the current company as a separate CreditNote, in the order the
	 * query gives them, without grouping lines by note.
	 */
	@Deprecated
	public ArrayList<CreditNote> getAllCreditNotes() {
		ArrayList<CreditNote> list = new ArrayList<CreditNote>();
		Cursor cursor = mDatabase.query("CREDIT_NAME",
				mAllColums, companyIndexString, subArg, null, null, null);
		
		// On an empty result, isAfterLast is already true, so the loop body never runs and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			try {
				CreditNote bi = cursorToCN(cursor);
				list.add(bi);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}
	
	/**
	 * Finds the note numbers dated within start and end, then loads a full title for each one. One
	 * CustomerDAO is shared across all loads and closed in finally, even when
	 * CustomerNotFoundException escapes. Progress is reported before each load with the count done
	 * so far, so for 4 notes the task sees 0, 1, 2 and 3 of 4.
	 */
	public ArrayList<CreditNoteTitle> getCreditNoteTitleWithTimeConstraints(Date start, Date end, SQLExportDialog.AsyncTask_exportTask_SQL exportTask) throws CustomerNotFoundException
	{
		ArrayList<CreditNoteTitle> list = new ArrayList<CreditNoteTitle>();	

		ArrayList<String> cnNames = getAllCNTitleWithTimeConstraints(start, end);
		exportTask.setTotalNumber(cnNames.size());
		int prog= 0;
		int totalNumber = cnNames.size();
		CustomerDAO c = new CustomerDAO(mContext);
		try {
		for(String cnNo:cnNames)
		{
			exportTask.updateProg(prog, totalNumber);
			list.add(getCNTitleByNo(cnNo,c));
			prog++;
		}
		} finally {
		c.close();
		}
		return list;
	}
	/**
	 * Lists distinct note numbers whose CN_Date falls in the inclusive range from start to end.
	 * The date check runs in Java on every row of the current company, not in SQL.
	 */
	public ArrayList<String> getAllCNTitleWithTimeConstraints(Date start,Date end) {
		ArrayList<String> list = new ArrayList<String>();

		// DISTINCT applies to the number and date pair, so a note whose lines carry different
		// dates can return several rows; the list check below keeps each number only once.
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME", new String[]{"CN_No","CN_Date"},
				companyIndexString, subArg, null, null,null,null);
		cursor.moveToFirst();
		boolean contain;
		Date date = new Date();
		while (!cursor.isAfterLast()) {
			contain = false;
			try {
				date=StrProcess.sdfDateTime_Min.parse(cursor.getString(1));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Inclusive at both ends: only dates strictly after end or strictly before start are
			// dropped, so a note dated exactly at end is kept.
			if(!date.after(end)&&!date.before(start))
			{
				for (String cname : list) {
					if (cname.equals(cursor.getString(0))) {
						contain = true;
						break;
					}
				}
				if (!contain) {
					list.add(cursor.getString(0));
				}
			}

			cursor.moveToNext();
		
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}
	/**
	 * Uses the same range filter and the same duplicate check as getAllCNTitleWithTimeConstraints,
	 * but first narrows rows in SQL to numbers that start with key. For key CN-2, both CN-20 and
	 * CN-21 match; a % or _ inside key also acts as a LIKE wildcard.
	 */
	public ArrayList<String> getAllCreditNoteStringWithTimeConstraints(
			String key,Date start,Date end) {
		ArrayList<String> list = new ArrayList<String>();

		String filter = "CN_No like ? "
				+ subCompanyIndexString;
		String[] args={key+"%"};
		Cursor cursor = mDatabase.query("CREDIT_NAME", new String[]{"CN_No","CN_Date"},
				filter, args, null, null,null);
		cursor.moveToFirst();
		boolean contain;
		Date date = new Date();
		while (!cursor.isAfterLast()) {
			contain = false;
			try {
				date=StrProcess.sdfDateTime_Min.parse(cursor.getString(1));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if(!date.after(end)&&!date.before(start))
			{
				for (String cname : list) {
					if (cname.equals(cursor.getString(0))) {
						contain = true;
						break;
					}
				}
				if (!contain) {
					list.add(cursor.getString(0));
				}
			}

			cursor.moveToNext();
		
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}
	
	/**
	 * Prefix search on CN_No like the one above, returning each matching line as its own
	 * CreditNote with no date filter.
	 */
	public ArrayList<CreditNote> getAllCreditNote(String key) {
		ArrayList<CreditNote> list = new ArrayList<CreditNote>();

		String filter = "CN_No like ? "
				+ subCompanyIndexString;
		String[] args={key+"%"};
		Cursor cursor = mDatabase.query("CREDIT_NAME",
				mAllColums, filter, args	, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				CreditNote bi = cursorToCN(cursor);
				list.add(bi);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}
	/**
	 * Collects the distinct note numbers whose lines reference refDoc in CN_Invoice_No. Each
	 * number is passed to ArrayUtil.codeExist_String together with the list.
	 */
	public ArrayList<String> getCNTitleNumbersWithReferDocNo(String refDoc)
	{
		ArrayList<String> list = new ArrayList<String>();		


		String strFilter = "CN_Invoice_No = ? "
				+ subCompanyIndexString;
		String[] args={refDoc};
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME",
				new String[]{"CN_No"}, strFilter, args
				, null, null, null,null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArrayUtil.codeExist_String(list, cursor.getString(0), true);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return list;
	}
	/**
	 * Loads one full title for each number from getCNTitleNumbersWithReferDocNo. c is owned by the
	 * caller and is left open.
	 */
	public ArrayList<CreditNoteTitle> getCNTitleListWithReferDocNo(String refDoc, CustomerDAO c) throws CustomerNotFoundException
	{
		ArrayList<CreditNoteTitle> list = new ArrayList<CreditNoteTitle>();		

		ArrayList<String> cnNos = getCNTitleNumbersWithReferDocNo(refDoc);
		
		for(String docNo:cnNos)
		{
			CreditNoteTitle cnTitle = getCNTitleByNo(docNo,c);
			list.add(cnTitle);
		}
		
		return list;
	}
	/**
	 * Merges every line of docNo into one title: each line updates the title through
	 * setValueFromAnEntry and is added to its entry list, then assignValue runs with the sales
	 * taxes from data. Returns null when the entry list is still empty after the loop. c belongs
	 * to the caller and is not closed here.
	 */
	public CreditNoteTitle getCNTitleByNo(String docNo,CustomerDAO c) throws CustomerNotFoundException
	{

		CreditNoteTitle cnTitle = new CreditNoteTitle(docNo,Data.getSalesTaxs(mContext));
		String filter = "CN_No = ? "
				+ subCompanyIndexString;
		Cursor cursor = mDatabase.query("CREDIT_NAME",
				mAllColums, filter, new String[]{String.valueOf(docNo)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CreditNote bi;
			try {
				bi = cursorToCN(cursor);
				cnTitle.setValueFromAnEntry(bi, c);
				cnTitle.addCreditNoteToList(bi);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		if(cnTitle.getEntryList().size()==0)
		{
			return null;
		}
		cnTitle.assignValue(data.getSalesTaxes());
		return cnTitle;
	}
	/**
	 * Same merge as the other overload, but this one opens its own CustomerDAO and closes it in
	 * finally. It also calls getTerm on the title's payment info before returning.
	 */
	public CreditNoteTitle getCNTitleByNo(String docNo) throws CustomerNotFoundException
	{

		CustomerDAO c = new CustomerDAO(mContext);
		CreditNoteTitle cnTitle = new CreditNoteTitle(docNo,Data.getSalesTaxs(mContext));
		try {
		String filter = "CN_No = ? "
				+ subCompanyIndexString;
		Cursor cursor = mDatabase.query("CREDIT_NAME",
				mAllColums, filter, new String[]{String.valueOf(docNo)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CreditNote bi;
			try {
				bi = cursorToCN(cursor);
				cnTitle.setValueFromAnEntry(bi, c);
				cnTitle.addCreditNoteToList(bi);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		} finally {
			c.close();
		}
		// This check runs after the finally block, so returning null still leaves no CustomerDAO
		// open.
		if(cnTitle.getEntryList().size()==0)
		{
			return null;
		}
		cnTitle.assignValue(data.getSalesTaxes());
		cnTitle.getPayInfo().getTerm(mContext);
		return cnTitle;
	}
	
	
	
	
	
	/**
	 * Loads every line of the current company, newest CN_Date first, and groups the lines into one
	 * title per note number. The cursor and the CustomerDAO are closed in finally before
	 * assignValue runs on each title.
	 */
	public ArrayList<CreditNoteTitle> getAllCreditNoteTitles() throws CustomerNotFoundException
	{
		ArrayList<CreditNoteTitle> list = new ArrayList<CreditNoteTitle>();
		CustomerDAO c = new CustomerDAO(mContext);

		Cursor cursor = mDatabase.query("CREDIT_NAME",
				mAllColums, companyIndexString, subArg	, null, null, "CN_Date DESC");
		try {
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			CreditNote bi;
			try {
				bi = cursorToCN(cursor);
				
				int j = -1;
				/**
				 * If two entries are belonged to the same CN, then merge them up
				 */
				for(int i=list.size()-1;i>-1;i--)
				{
					if(list.get(i).getDocNo().equals(bi.getDocNo()))
					{
						j = i;
						break;
					}
				}
				if(j!=-1)
				{
					list.get(j).setValueFromAnEntry(bi, c);
					list.get(j).addCreditNoteToList(bi);
				}else
				{
					CreditNoteTitle ci = new CreditNoteTitle(bi.getDocNo(),Data.getSalesTaxs(mContext));
					ci.setValueFromAnEntry(bi, c);
					ci.addCreditNoteToList(bi);
					list.add(ci);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		} finally {
		// make sure to close the cursor
		cursor.close();
		c.close();
		}
		for(CreditNoteTitle cnTitle:list)
		{
			cnTitle.assignValue(data.getSalesTaxes());
		}
		return list;
	}
	
	/**
	 * Reverses this note's amount on the referenced bill before deleting its rows: a cnPrice of
	 * 50.00 is passed to updatePaymentforCN as -50.00, along with cnDate. The BillDAO is closed
	 * before the delete, which then removes every line row with cnNo in the current company.
	 */
	public void deleteCNbyNo(String cnNo,BigDecimal cnPrice,String cnDate, String referNo)
	{
		BillDAO b = new BillDAO(mContext);
		b.updatePaymentforCN(referNo,cnPrice.negate(), cnDate);
		b.close();
		mDatabase.delete("CREDIT_NAME","CN_No = ? "+subCompanyIndexString, new String[]{String.valueOf(cnNo)});
	}
	
	public void UpdateRefferedInvoiceNo(String originalInvoice,String newInvoice)
	{

		// Repoints every line in the current company that references originalInvoice to
		// newInvoice, in a single update.
		String strFilter = "CN_Invoice_No = ? "
				+subCompanyIndexString;
		String[] args={String.valueOf(originalInvoice)};
		ContentValues dataBinding = new ContentValues();
		dataBinding.put("CN_Invoice_No", newInvoice);
		mDatabase.update("CREDIT_NAME", dataBinding , strFilter, args);
	}
	
	public int getNumberofCN()
	{
		// Counts distinct note numbers, not rows: 3 lines spread over 2 notes give 2.
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME",
				new String[]{"CN_No"}, companyIndexString, 
				subArg, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	public boolean isCNAlreadyIssued()
	{
		// The query is limited to 2 distinct numbers, so the count is 0, 1 or 2. Any nonzero count
		// means at least one note exists for the current company.
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME",
				new String[]{"CN_No"}, companyIndexString, 
				subArg, null, null, null, Integer.toString(2));
		int count = cursor.getCount();
		cursor.close();
		return count!=0;
	}

    /**
     * Builds header-only titles with no lines attached, one per distinct combination of the
     * projected columns, ordered by CN_Date ascending. start and end are compared with the stored
     * CN_Date as text in SQL, so they must be written in the same format that
     * createCreditNote_Credit uses.
     */
    public ArrayList<CreditNoteTitle> getCNWithSpecificConstraints_Empty(String start,
															   String end, String pCode,String custCode)
    {

		ArrayList<CreditNoteTitle> list = new ArrayList<CreditNoteTitle>();
		String[] paraGet = {
				"CN_No" ,//0
				"CN_Date" ,//1
				"STATUS",//2
				"CN_Reason",//3
				"CN_GROSS_TOTAL",//4
				"CN_TAX_TOTAL",//5
				"CN_NET_TOTAL",//6
				"CN_TERM_CODE",//7
				"CN_Customer_Code",//8
				"USER_NAME",//9
				"CN_REQ_ROUNDING",//10
				"CN_GST_MODE",//11
				"CN_FROM_COMPANY_CODE",//12
				"TRANS_CUSTOMER_BRANCH_CODE",//13
				"TRANS_ADDRESS",//14
				"TRANS_CASH_PAY_TYPE",//15
				"TRANS_CASH_PAY_DETAIL",//16
				"TRANS_CUSTOMER_BRANCH_NAME",//17
				"PAYMENT_REQ_TIME"//18
		};
		ArrayList<String> args = new ArrayList<>();
		args.add(start);
		args.add(end);
		String strFilter = "CN_Date >=  ?  AND CN_Date <= ? ";


		if (custCode!=null) {
			strFilter += " AND CN_Customer_Code = ?";
			args.add(custCode);
		}

		strFilter+=(subCompanyIndexString);
		String[] postStrings = new String[args.size()];
		for(int i=0;i<args.size();i++)
		{
			postStrings[i] = args.get(i);
		}


		// DISTINCT over these header columns collapses all lines of a note into one row, as long
		// as the columns hold the same values on every line.
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME", paraGet, strFilter, postStrings,null,null,"CN_Date ASC ",null);
		cursor.moveToFirst();
		CustomerDAO c = new CustomerDAO(mContext);
		try {
			while (!cursor.isAfterLast()) {

				try {
				CreditNoteTitle selected = new CreditNoteTitle(cursor.getString(0),Data.getSalesTaxs(mContext));
				selected.setDocDate(StrProcess.sdfDateTime_Min.parse(cursor.getString(1)));
				selected.setPaymentStatus(cursor.getInt(2));
				selected.setRemark(cursor.getString(3));
				selected.setTotalGross(new BigDecimal(cursor.getString(4)));
				selected.setTotalTax(new BigDecimal(cursor.getString(5)));
				selected.setTotalNet(new BigDecimal(cursor.getString(6)));
				// The branch is resolved from the row's customer code, branch code, address and
				// branch name, and is then passed together with the customer to setCustomer.
				Branch b = CustomerUtil.findBranch(c, cursor.getString(8),cursor.getString(13),cursor.getString(14),selected,cursor.getString(17));

				selected.setCustomer(c.getCustomerWithCode(cursor.getString(8)),b);
				selected.setUserName(cursor.getString(9));
				selected.setTaxMode(cursor.getInt(11));
				selected.setCompanyCode(cursor.getString(12));
				selected.getPayInfo().setTermCode(cursor.getString(7));
				selected.getPayInfo().setRequireRounding(cursor.getInt(10));
				selected.getPayInfo().setCashMethodType(cursor.getInt(15));
				selected.getPayInfo().setCashDetail(cursor.getString(16));
				selected.getPayInfo().setPaymentReqTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(18)));
				list.add(selected);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				cursor.moveToNext();
			}

		} finally {
			cursor.close();
			c.close();
		}

		return list;
    }
	/**
	 * Loads lines in the date range, optionally narrowed to one product and one customer, and
	 * groups them into titles. The SQL order puts CN_No first, so all lines of a note are adjacent
	 * and a single pass can start a new title whenever the number changes. When pCode is set, each
	 * title holds only the lines for that product.
	 */
	public ArrayList<CreditNoteTitle> getCNTitleWithSpecificConstraints(
			String start, String end,String pCode,String custCode) throws CustomerNotFoundException {
		ArrayList<CreditNoteTitle> list = new ArrayList<CreditNoteTitle>();
		CustomerDAO c = new CustomerDAO(mContext);
		// Placeholder order must match the order of args: start, then end, then pCode and
		// custCode, each added only when it is non-null.
		String strFilter = "CN_Date >=  ?  AND CN_Date <= ? " + subCompanyIndexString;
		ArrayList<String> args = new ArrayList<>();
		args.add(start);
		args.add(end);
		if (pCode!=null) {
			strFilter+=(" AND pcode = ?");
			args.add(pCode);
		}
		if (custCode!=null) {
			strFilter+=(" AND CN_Customer_Code = ? ");
			args.add(custCode);
		}
		String[] postStrings = new String[args.size()];
		for(int i=0;i<postStrings.length;i++)
		{
			postStrings[i] = args.get(i);
		}


		Cursor cursor = mDatabase.query("CREDIT_NAME",mAllColums, strFilter, postStrings,
				null,null,"CN_No , CN_Customer_Code ASC ");
		cursor.moveToFirst();
		String iNo = "";
		CreditNoteTitle selected = null;
		while (!cursor.isAfterLast()) {

			CreditNote cn;
			try {
				cn = cursorToCN(cursor);
			}catch(ParseException e)
			{
				// Advancing before continue is required: continue skips the moveToNext at the end
				// of the loop, so without this step the same row would be parsed again forever.
				cursor.moveToNext();
				e.printStackTrace();
				continue;
			}
			if(!iNo.equals(cn.getDocNo()))
			{
				iNo = cn.getDocNo();
				// The title being built is added to the list only when the next number appears;
				// the last title is added after the loop.
				if(selected!=null)
				{
					list.add(selected);
				}
				selected = new CreditNoteTitle(iNo,Data.getSalesTaxs(mContext));

			}
			selected.setValueFromAnEntry(cn, c);
			selected.addCreditNoteToList(cn);
			cursor.moveToNext();
		}
		if(selected!=null)
		{
			list.add(selected);
		}
		cursor.close();
		c.close();
		return list;
	}
	

	/**
	 * Returns the matching lines ungrouped, using the same filters as
	 * getCNTitleWithSpecificConstraints. The sort order places lines with equal product, tax type,
	 * inclusive flag, UOM, rate, price and discount next to each other. ASC on the last term
	 * matches the SQL default that the other terms already use.
	 */
	public ArrayList<CreditNote> getCNWithSpecificConstraints(
			String start, String end,String pCode,String custCode) {
		ArrayList<CreditNote> list = new ArrayList<CreditNote>();
		String strFilter = "CN_Date >=  ?  AND CN_Date <= ? " + subCompanyIndexString;
		ArrayList<String> args = new ArrayList<>();
		args.add(start);
		args.add(end);
		if (pCode!=null) {
			strFilter+=(" AND pcode = ?");
			args.add(pCode);
		}
		if (custCode!=null) {
			strFilter+=(" AND CN_Customer_Code = ? ");
			args.add(custCode);
		}
		String[] postStrings = new String[args.size()];
		for(int i=0;i<postStrings.length;i++)
		{
			postStrings[i] = args.get(i);
		}


		Cursor cursor = mDatabase.query("CREDIT_NAME",mAllColums, strFilter, postStrings,
				null,null,"pcode , CN_TAX_TYPE , CN_GST_INCLUSIVE , CN_UOM , CN_UOM_RATE , CN_UNIT_PRICE , CN_DISCOUNT_TYPE , CN_DISCOUNT_VALUE ASC ");
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			CreditNote cn;
			try {
				cn = cursorToCN(cursor);
				list.add(cn);
			}catch(ParseException e)
			{
				cursor.moveToNext();
				e.printStackTrace();
				continue;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public boolean isCNExisted(String cnNo)
	{
		// True when at least one line row with cnNo exists in the current company.
		String strFilter = "CN_No = ? "+subCompanyIndexString;


		Cursor cursor = mDatabase.query("CREDIT_NAME",
				new String[]{"CN_Date"}, strFilter, new String[]{String.valueOf(cnNo)}
				,null,null,null);
		boolean exist = cursor.getCount()!=0;
		cursor.close();
		return exist;
	}

	/**
	 * Reduces a note's paid amount by paidValue and sets STATUS and PAY_TYPE to 1; for example, a
	 * stored 100.00 with a paidValue of 30.00 becomes 70.00. The amount comes from the first row
	 * whose CN_PAID_AMT parses. If no row matches or none parses, nothing is written and false is
	 * returned. The update writes the new amount to every line row of the note, and the log
	 * records how many rows changed.
	 */
	public boolean updatePayment_cancel_payment(String cnNo,BigDecimal paidValue)
	{
		boolean successful = false;
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME",
				new String[]{"CN_No","CN_PAID_AMT"}, 
				"CN_No = ? "+subCompanyIndexString, 
				new String[]{""+cnNo}, null, null, null, null);


		cursor.moveToFirst();
		BigDecimal paidAmount = BigDecimal.ZERO;
		while (!cursor.isAfterLast()) {
			try {
				paidAmount = new BigDecimal(cursor.getString(1));
				successful = true;
				break;
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		if(successful)
		{

			ContentValues values = new ContentValues();
			values.put("CN_PAID_AMT", paidAmount.subtract(paidValue).toPlainString());
	        values.put("STATUS", "1");
	        values.put("PAY_TYPE", "1");
	        String[] args={String.valueOf(cnNo)};
			int result = mDatabase.update("CREDIT_NAME", values, "CN_No = ? "+subCompanyIndexString, args);
	        Log.d("BillDAO","Update Cancel CN "+cnNo+" with result "+result);
			
		}	

		return successful;
	}
	/**
	 * Adds paidValue to the stored paid amount, which is read the same way as in
	 * updatePayment_cancel_payment. STATUS and PAY_TYPE become 2 when fullyPaid is true and 1
	 * otherwise, so 70.00 plus 30.00 with fullyPaid gives 100.00 and status 2. Returns false
	 * without writing anything when no parseable amount is found.
	 */
	public boolean updatePayment(String cnNo,BigDecimal paidValue,boolean fullyPaid,String paymentTime)
	{
		//Fetch the original paid amount
		boolean successful = false;
		Cursor cursor = mDatabase.query(true,"CREDIT_NAME",
				new String[]{"CN_No","CN_PAID_AMT"}, 
				"CN_No = ? "+subCompanyIndexString, 
				new String[]{""+cnNo}, null, null, null, null);


		cursor.moveToFirst();
		BigDecimal paidAmount = BigDecimal.ZERO;
		while (!cursor.isAfterLast()) {
			try {
				paidAmount = new BigDecimal(cursor.getString(1));
				successful = true;
				break;
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();

		if(successful)
		{

			ContentValues values = new ContentValues();
			values.put("CN_PAID_AMT", paidAmount.add(paidValue).toPlainString());
	        int tmp = fullyPaid?2:1;
	        values.put("STATUS", tmp);
	        values.put("PAY_TYPE", tmp);
	        String whereClause= "CN_No = ? "+subCompanyIndexString;
	        String[] args={String.valueOf(cnNo)};
			mDatabase.update("CREDIT_NAME", values, whereClause, args);

			
		}	

		return successful;
	}
}
