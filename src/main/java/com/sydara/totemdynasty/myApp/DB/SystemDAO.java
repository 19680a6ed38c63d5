/*
 * Stores and reads app-wide settings, licence data and printing options in the "system" table
 * through the mDatabase handle inherited from BaseDao. Each getter queries one or more columns and
 * reads the last row returned, though a few read the first. Most setters build ContentValues and
 * update with no where clause, so they change every row; the licence and password setters instead
 * match rows by uuid. Flags are stored two ways: as the text "true"/"false", read back with
 * Boolean.parseBoolean, or as integers, read back as either "!= 0" or "== 1". Every getter needs
 * at least one row, because reading from a cursor that found no row throws.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.SystemConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemDAO extends BaseDao{

	/**
	 * Column list shared by getSystemConfig, getSystemInfo, getFooterEnabled, getFooterContent and
	 * getPrinterLength, which read it by position: 0 uuid, 1 PARSE, 2 pw, 3 default_customer_code,
	 * 5 foot_enable, 6 foot_content, 7 printer_length. Inserting or reordering entries shifts
	 * those indexes and makes those methods read the wrong column.
	 */
	private String[] mAllColums = { "uuid", "PARSE", "pw","default_customer_code","sign_enable",
			"foot_enable","foot_content","printer_length","Invoice_Number_Format","RESERVED_DEGIT",
			"PRINT_ITEM_ID", "DEFAULT_BILL_TITLE", "REQ_PAS_CLEAR_STOCK", "ENABLE_MODIFY_BILL_NO",
			"ENABLE_MODIFY_BILL_DATE", "DEFAULT_STORAGE_LOCATION", "TRAINING_MODE" };

	/**
	 * One formatter per DAO, shared by getLastBackup and updateLastUpdateTime, so LAST_BACKUP is
	 * written and parsed with the same day-only pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public SystemDAO(Context context) {
		super(context);
	}

	/**
	 * Builds the DAO from an existing BaseDao instead of a Context; what it takes from that object
	 * is decided by BaseDao.
	 */
	public SystemDAO(BaseDao baseDao) {
		super(baseDao);
	}

	/**
	 * Sets the given uuid and clears PARSE to an empty string in every row at once, so
	 * getSystemInfo then yields the uuid followed by "#" and nothing after it.
	 */
	public void refreshingPassingKey(String uuid) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("uuid", uuid);
			contentValues.put("PARSE", "");
			mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * Joins column 0 and column 1 with "#", for example uuid "A1" and PARSE "K9" give "A1#K9". A
	 * null column becomes the text "null" through string concatenation.
	 */
	private String cursorToSystem(Cursor cursor) {
		String System = null;
		String uuid = cursor.getString(0);
		String parse = cursor.getString(1);
		System =  uuid+ "#" + parse;
		return System;
	}

	/**
	 * Reads columns 0 to 3, which in mAllColums order are uuid, PARSE, pw and
	 * default_customer_code, so the cursor must come from a query using that array.
	 */
	private SystemConfig cursorToSystemConfig(Cursor cursor){
		String uuid = cursor.getString(0);
		String parse = cursor.getString(1);
		String pw = cursor.getString(2);
		String defaultCustomerCode = cursor.getString(3);

		SystemConfig systemConfig = new SystemConfig(uuid, parse, pw, defaultCustomerCode);
		return systemConfig;
	}

	/**
	 * Moves to the last row before mapping, so with several rows the newest one returned decides
	 * the config.
	 */
	public SystemConfig getSystemConfig(){
		Cursor cursor = mDatabase.query("system",
				mAllColums, null, null, null, null, null);

		cursor.moveToLast();
		SystemConfig systemConfig = cursorToSystemConfig(cursor);
		cursor.close();
		return systemConfig;
	}

	/**
	 * Queries every column in mAllColums, but cursorToSystem uses only the first two, uuid and
	 * PARSE.
	 */
	public String getSystemInfo(){
		Cursor cursor = mDatabase.query("system",
				mAllColums, null, null, null, null, null);

		cursor.moveToLast();
		String System = cursorToSystem(cursor);
		cursor.close();
		return System;
	}

	/**
	 * Returns uuid and PARSE as separate elements, [0] uuid and [1] PARSE, instead of one
	 * "#"-joined string.
	 */
	public String[] getSystemInfo3(){
		Cursor cursor = mDatabase.query("system",
				new String[]{"uuid", "PARSE"}, null, null, null, null, null);

		cursor.moveToLast();
		String[] systemInfo3 = {
				cursor.getString(0),
				cursor.getString(1)};
		cursorToSystem(cursor);
		cursor.close();

		return systemInfo3;
	}

	/**
	 * Gives the same "uuid#PARSE" result as getSystemInfo while querying only those two columns,
	 * and logs the joined value.
	 */
	public String getSystemInfo2(){
		Cursor cursor = mDatabase.query("system",
				new String[] { "uuid", "PARSE" }, null, null, null, null, null);

		cursor.moveToLast();
		String System = cursorToSystem(cursor);
		Log.d("SystemDAO","Finded SystemInfo" + System);
		cursor.close();
		return System;
	}

	/**
	 * Reads the first row, unlike most getters here. updateLicenseVersion stores the version as
	 * text, and getInt turns stored text such as "3" back into 3.
	 */
	public int getValidationVersion() {
		Cursor cursor = mDatabase.query("system", new String[]{"APP_VERIFY_TYPE"},
				null, null, null, null, null);
		cursor.moveToFirst();
		int appVerifyType = cursor.getInt(0);
		cursor.close();

		return appVerifyType;
	}

	/**
	 * Returns pw from the last row; it is written by updatePassWord and updateLicenseIDandKey.
	 */
	public String getPassword() {
		Cursor cursor = mDatabase.query("system", new String[]{"pw"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String password = cursor.getString(0);
		cursor.close();

		return password;
	}

	/**
	 * Returns STOCK_PASSWORD as stored by updateStockPassword, which changes every row.
	 */
	public String getStockPassword(){
		Cursor cursor = mDatabase.query("system", new String[]{"STOCK_PASSWORD"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String password = cursor.getString(0);
		cursor.close();

		return password;
	}

	/**
	 * Any nonzero value counts as enabled, so 1 or 2 both return true; updatePrintUOM writes only
	 * 0 or 1.
	 */
	public boolean getPrintUOM() {
		Cursor cursor = mDatabase.query("system", new String[]{"PRINT_UOM"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int printUom = cursor.getInt(0);
		cursor.close();

		return printUom == 0 ? false : true;
	}

	public boolean getPrintCustomerTEL() {
		Cursor c_system = mDatabase.query("system", new String[]{"ENABLE_PRINT_CUSTOMER_TEL"}, null, null,
				null, null, null);
		c_system.moveToLast();
		int state = c_system.getInt(0);
		c_system.close();

		return state == 0 ? false : true;
	}

	public boolean getPrintCustomerAddress() {
		Cursor c_system = mDatabase.query("system", new String[]{"ENABLE_PRINT_CUSTOMER_ADDRESS"}, null, null,
				null, null, null);
		c_system.moveToLast();
		int state = c_system.getInt(0);
		c_system.close();

		return state == 0 ? false : true;
	}

	public boolean getEnableGeneratePDFFIle() {
		Cursor c_system = mDatabase.query("system", new String[]{"ENABLE_GENERATE_PDF_FILE"}, null, null,
				null, null, null);
		c_system.moveToLast();
		int state = c_system.getInt(0);
		c_system.close();

		return state == 0 ? false : true;
	}

	/**
	 * Parses LAST_BACKUP with the shared day pattern, so text such as a date in year-month-day
	 * form yields midnight of that day in the default time zone.
	 */
	public Date getLastBackup() {
		Cursor cursor = mDatabase.query("system", new String[]{"LAST_BACKUP"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String date = cursor.getString(0);
		cursor.close();

		// The current time stays as the result only when both the stored text and the fallback
		// constant fail to parse.
		Date datenow = new Date();
		try {
			datenow = dateFormat.parse(date);
		} catch (ParseException e) {
			try {
				e.printStackTrace();
				// Text that does not match the pattern falls back to a fixed constant date instead
				// of returning the current time.
				datenow = dateFormat.parse("2016-01-19");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

		return datenow;
	}

	/**
	 * Writes LAST_BACKUP, the column getLastBackup reads. Only the calendar day is kept, so any
	 * time of day is lost and reads back as midnight.
	 */
	public void updateLastUpdateTime(Date thedate) {
		ContentValues contentValues = new ContentValues();

		String date = dateFormat.format(thedate);
		contentValues.put("LAST_BACKUP", date);

		mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * A null company stores index -1 and an empty code, so getCurrentMyCompanyCode then returns
	 * "". The value returned is the result of the update call on every row.
	 */
	public int updateCurrentCompanyIDinSystemTable(MyCompany currentCompany) {
		ContentValues contentValueSys = new ContentValues();
			if (currentCompany != null) {
				contentValueSys.put("CURRENT_COMPANY_INDEX", Long.valueOf(currentCompany.getMyCom_ID()));
				contentValueSys.put("CURRENT_COMPANY_CODE", currentCompany.getCode());
			} else {
				contentValueSys.put("CURRENT_COMPANY_INDEX", -1);
				contentValueSys.put("CURRENT_COMPANY_CODE", "");
			}

		return mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * The argument is unboxed, so passing null throws a NullPointerException before anything is
	 * written. It is stored as 1 or 0.
	 */
	public void updateDailyBackup(Boolean isdailyBack) {
		ContentValues contentValues = new ContentValues();

		int daily = isdailyBack.booleanValue() ? 1 : 0;
		contentValues.put("DAILY_BACK", daily);
		mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * Only exactly 1 counts as enabled, matching the 1 or 0 written by updateDailyBackup.
	 */
	public Boolean getDailyBackup() {
		Cursor cursor = mDatabase.query("system", new String[]{"DAILY_BACK"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int daily = cursor.getInt(0);
		cursor.close();

		return daily == 1;
	}

	public void updateNotificationDayBackup(int day) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("NOTIFICATION_BACKUP_DAY", day);
		mDatabase.update("system", contentValues, null, null);
	}

	public int getNotificationDayBackup() {
		Cursor cursor = mDatabase.query("system", new String[]{"NOTIFICATION_BACKUP_DAY"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int daily = cursor.getInt(0);
		cursor.close();

		return daily;
	}

	/**
	 * Returns [x, y] from LOCATION_X and LOCATION_Y, the pair written together by update_lcoation.
	 */
	public int[] getButtonLocation() {
		Cursor cursor = mDatabase.query("system", new String[]{"LOCATION_X", "LOCATION_Y"}, null,
				null,
				null, null, null);
		cursor.moveToLast();
		int x = cursor.getInt(0);
		int y = cursor.getInt(1);
		cursor.close();

		int[] location = new int[]{x,y};

		return location;
	}

	/**
	 * sign_enable is stored as text by updatePrintingInfo. Trimming lets " true " read as true,
	 * and parseBoolean ignores case, so "TRUE" is true while "1" is false.
	 */
	public Boolean getSignatureEnabled() {
		Cursor cursor = mDatabase.query("system", new String[]{"sign_enable"}, null,
				null, null, null, null);
		cursor.moveToLast();
		String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result.trim());
	}

	/**
	 * Column index 5 of mAllColums is foot_enable, stored as text by updatePrintingInfo and
	 * trimmed before parsing.
	 */
	public Boolean getFooterEnabled() {
		Cursor cursor = mDatabase.query("system",
				mAllColums, null, null, null, null, null);

		cursor.moveToLast();
		String result = cursor.getString(5);
		cursor.close();

		return Boolean.parseBoolean(result.trim());
	}

	/**
	 * SIGN_ENABLE_2 holds the text "true" or "false" written by updateSignEnableCreditInvoice.
	 */
	public boolean isSignEnabledCreditInvoices() {
		Cursor cursor = mDatabase.query("system",
				new String[]{"SIGN_ENABLE_2"}, null, null, null, null, null);

		cursor.moveToLast();
		String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result.trim());
	}

	public boolean isSignEnabledCreditNote() {
		Cursor cursor = mDatabase.query("system",
				new String[]{"SIGN_ENABLED_CREDIT_NOTE"}, null, null, null, null, null);

		cursor.moveToLast();
		String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result.trim());
	}

	public boolean isSignEnabledPayment() {
		Cursor cursor = mDatabase.query("system",
				new String[]{"SIGN_ENABLED_PAYMENT"}, null, null, null, null, null);

		cursor.moveToLast();
		String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result.trim());
	}

	/**
	 * Column index 6 of mAllColums is foot_content, the wording passed to updatePrintingInfo.
	 */
	public String getFooterContent() {
		Cursor cursor = mDatabase.query("system",
				mAllColums, null, null, null, null, null);

		cursor.moveToLast();
		String content = cursor.getString(6);
		cursor.close();

		return content;
	}

	/**
	 * Only exactly 1 returns true; updatePrintCompanyLogo writes 1 or 0.
	 */
	public boolean getPrintCompanyLogo() {
		Cursor c_system = mDatabase.query("system", new String[]{"ENABLE_PRINT_COMPANY_LOGO"}, null,
				null, null, null, null);
		c_system.moveToLast();
		boolean ret = (c_system.getInt(0) == 1 ) ? true : false;

		c_system.close();
		return ret;
	}

	/**
	 * Reads printer_length through index 7 of mAllColums, then adjusts it according to the printer
	 * connection type.
	 */
	public int getPrinterLength() {
		Cursor cursor = mDatabase.query("system",
				mAllColums, null, null, null, null, null);

		cursor.moveToLast();
		int paperLength = cursor.getInt(7);
		cursor.close();
		Log.e("SystemDAO", "PaperLength : ::::" + paperLength);

		// The connection type comes from the last row of a separate PRINTER_SETTING table, so that
		// table also needs at least one row.
		Cursor cursor1 = mDatabase.query("PRINTER_SETTING",
				new String[]{"PS_CONNECTION_TYPE"}, null, null, null, null, null);
		cursor1.moveToLast();
		// For example, a stored length of 48 with connection type 2 returns 47, and with any other
		// type it returns 48.
		int connectionMode = cursor1.getInt(0);
		// Connection type 2 uses one less than the stored length
		paperLength = connectionMode == 2 ? paperLength - 1 : paperLength;
		cursor1.close();

		return paperLength;
	}

	/**
	 * PRINT_ITEM_ID is the int printChoice stored by updatePrintingInfo; any nonzero value means
	 * the item code is printed.
	 */
	public boolean getPrinteItemCode() {
		Cursor cursor = mDatabase.query("system", new String[]{"PRINT_ITEM_ID"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int daily = cursor.getInt(0);
		cursor.close();

		return daily == 0 ? false : true;
	}

	/**
	 * Returns the raw Invoice_Number_Format int set by update_receipt_config or
	 * update_invoiceFormat.
	 */
	public int getInvoiceFormat() {
		Cursor cursor = mDatabase.query("system", new String[]{"Invoice_Number_Format"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int invoiceNumFormat = cursor.getInt(0);
		cursor.close();

		return invoiceNumFormat;
	}

	/**
	 * Returns RESERVED_DEGIT, which the setters here only write when the value is at most 100.
	 */
	public int getReservedDigit() {
		Cursor cursor = mDatabase.query("system", new String[]{"RESERVED_DEGIT"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int norDecimalNum = cursor.getInt(0);
		cursor.close();

		return norDecimalNum;
	}

	public String getDefaultTitle() {
		Cursor cursor = mDatabase.query("system", new String[]{"DEFAULT_BILL_TITLE"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String defaultTitle = cursor.getString(0);
		cursor.close();

		return defaultTitle;
	}

	/**
	 * Returns TRAINING_MODE as the raw int passed to updateTrainingMode, not as a flag.
	 */
	public int getTrainingMode() {
		Cursor cursor = mDatabase.query("system", new String[]{"TRAINING_MODE"}, null, null,
				null, null, null);
		cursor.moveToLast();
		int trainingMode = cursor.getInt(0);
		cursor.close();

		return trainingMode;
	}

	/**
	 * Stored as text by update_bill_config. There is no trim here, so text with spaces around it,
	 * such as " true", reads false.
	 */
	public boolean getEnableClearStock() {
		Cursor cursor = mDatabase.query("system", new String[]{"REQ_PAS_CLEAR_STOCK"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result);
	}

	/**
	 * Stored as "true" or "false" by updateChangeStock and parsed without trimming.
	 */
	public boolean getEnableChangeStock(){
		Cursor cursor = mDatabase.query("system", new String[]{"REQUEST_PASSWORD_STOCK"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final String result = cursor.getString(0);
		cursor.close();
		Log.d("SystemDAO","Change Stock is " + result);
		return Boolean.parseBoolean(result);
	}

	/**
	 * Only exactly 1 counts as enabled, matching the 1 or 0 written by updateEnableAnimation.
	 */
	public boolean getEnableAnimation(){
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_ANIMATION"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();
		Log.d("SystemDAO","Change Stock is " + result);
		return result == 1;
	}
	/**
	 * Both bill flags are stored as text by update_bill_config and parsed without trimming.
	 */
	public boolean getEnableModifyBillNo(){
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_MODIFY_BILL_NO"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result);
	}

	public boolean getEnableModifyBillDate(){
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_MODIFY_BILL_DATE"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final String result = cursor.getString(0);
		cursor.close();

		return Boolean.parseBoolean(result);
	}

	public String getDefaultStorageLocation() {
		Cursor cursor = mDatabase.query("system", new String[]{"DEFAULT_STORAGE_LOCATION"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String defaultLoaction = cursor.getString(0);
		Log.d("SystemDAO", "DefaultStorageLoacation:" + defaultLoaction);
		cursor.close();

		return defaultLoaction;
	}

	/**
	 * Returns default_customer_code from the last row, the same column cursorToSystemConfig reads
	 * at index 3.
	 */
	public String getDefaultCustomerCode(){
		Cursor cursor = mDatabase.query("system", new String[]{"default_customer_code"}, null, null,
				null, null, null);
		cursor.moveToLast();
		String result = cursor.getString(0);
		cursor.close();

		return result;
	}

	/**
	 * Only rows whose uuid matches ID through SQL LIKE are changed. With no % or _ in ID, this
	 * acts as an equality test that, in SQLite, ignores ASCII case.
	 */
	public void updateLicense(String ID, String parse) {
		String[] args = new String[] { String.valueOf(ID) };
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("PARSE", parse);
		mDatabase.update("system", contentValueSys, "uuid LIKE ?", args);
		Log.d("UpdateSystem", "UUID:" + ID + " PARSE:" + parse);
	}

	/**
	 * The version is written as text; getValidationVersion reads it back with getInt from the
	 * first row.
	 */
	public void updateLicenseVersion(String ID, int version) {
		String[] args = new String[] { String.valueOf(ID) };
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("APP_VERIFY_TYPE", Integer.toString(version));
		mDatabase.update("system", contentValueSys, "uuid LIKE ?", args);
	}

	/**
	 * Overwrites PARSE, uuid and pw in every row with no uuid match, unlike updateLicense and
	 * updatePassWord.
	 */
	public void updateLicenseIDandKey(String ID, String parse, String pw) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("PARSE", parse);
		contentValueSys.put("uuid", ID);
		contentValueSys.put("pw", pw);
		mDatabase.update("system", contentValueSys, null, null);
		Log.d("UpdateSystem", "UUID:" + ID + " PARSE:" + parse);
	}

	/**
	 * Changes pw only in rows whose uuid matches ID through LIKE; if no row matches, nothing is
	 * written.
	 */
	public void updatePassWord(String ID, String pw) {
		String[] args = new String[] { String.valueOf(ID) };
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("pw", pw);
		mDatabase.update("system", contentValueSys, "uuid LIKE ?", args);
		Log.d("UpdateSystem", "UUID:" + ID);
	}

	/**
	 * Uses the same LIKE match on uuid as updateLicense, so the default customer code changes only
	 * for matching rows.
	 */
	public void updateDefaultCustomerCode(String ID, String replace) {
		String[] args = new String[] { String.valueOf(ID) };
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("default_customer_code", replace);
		mDatabase.update("system", contentValueSys, "uuid LIKE ?", args);
		Log.d("UpdateSystem", "UUID:" + ID + " PARSE:" + replace);
	}

	/**
	 * A reservedCount above 100 is skipped while paper length and format are still written; for
	 * example 150 leaves RESERVED_DEGIT unchanged.
	 */
	public void update_receipt_config(int paperLength, int invoiceNumberFormat, int reservedCount) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("printer_length", paperLength);
		contentValueSys.put("Invoice_Number_Format", invoiceNumberFormat);
		if (reservedCount <= 100) {
			contentValueSys.put("RESERVED_DEGIT", reservedCount);
		}

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void update_invoiceFormat(int invoiceNumber) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("Invoice_Number_Format", invoiceNumber);

		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Above 100 nothing is written, so RESERVED_DEGIT keeps its value.
	 */
	public void update_reserveDigit(int digit) {
		ContentValues contentValueSys = new ContentValues();

		// The check has only an upper bound, so zero and negative values such as -1 are written.
		if (digit <= 100) {
			contentValueSys.put("RESERVED_DEGIT", digit);
			mDatabase.update("system", contentValueSys, null, null);
		}
	}

	/**
	 * Stores the pair that getButtonLocation returns as [x, y].
	 */
	public void update_lcoation(int locatin_x, int locaiont_y) {
		ContentValues contentValueSys = new ContentValues();

		contentValueSys.put("LOCATION_X", locatin_x);
		contentValueSys.put("LOCATION_Y", locaiont_y);
		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Stores both flags as the text "true" or "false" for getSignatureEnabled and
	 * getFooterEnabled, while printChoice is stored as an int for getPrinteItemCode.
	 */
	public void updatePrintingInfo(boolean sign, boolean foot, String wordings, int printChoice) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("sign_enable", Boolean.toString(sign));
		contentValueSys.put("foot_enable", Boolean.toString(foot));
		contentValueSys.put("foot_content", wordings);
		contentValueSys.put("PRINT_ITEM_ID", printChoice);
		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updatePrinterWidth(int printerLength) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("printer_length", printerLength);

		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Stores the three flags as text, read back by getEnableClearStock, getEnableModifyBillNo and
	 * getEnableModifyBillDate.
	 */
	public void update_bill_config(String defaultTitle, boolean reqPassClearStock, boolean editBillNo, boolean editBillDate) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("DEFAULT_BILL_TITLE", defaultTitle);
		contentValueSys.put("REQ_PAS_CLEAR_STOCK", Boolean.toString(reqPassClearStock));
		contentValueSys.put("ENABLE_MODIFY_BILL_NO", Boolean.toString(editBillNo));
		contentValueSys.put("ENABLE_MODIFY_BILL_DATE", Boolean.toString(editBillDate));
		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updateDefaultLocation(String defaultLocation) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("DEFAULT_STORAGE_LOCATION", defaultLocation);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updateTrainingMode(int checkedId) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("TRAINING_MODE", checkedId);

		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Stores the int as given, so any nonzero value, not only 1, makes getActivationEnabled return
	 * true.
	 */
	public void updateActivationEnable(int enabled) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("BLOCKING_ENABLED", enabled);

		mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * Any nonzero BLOCKING_ENABLED value returns true.
	 */
	public boolean getActivationEnabled() {
		Cursor cursor = mDatabase.query("system", new String[]{"BLOCKING_ENABLED"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

		return result != 0;
	}

	/**
	 * Any nonzero ENABLE_ISSUE_CASH_CUSTOMER value returns true.
	 */
	public boolean getEnableDefaultCustomer() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_ISSUE_CASH_CUSTOMER"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

		return result != 0;
	}

	public boolean getEnableUpdateCompany() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_UPDATE_MY_COMPANY"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();
//        false is 0
		return result != 0;
	}

	public boolean getEnablePrintDocTime() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_PRINT_DOC_TIME"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();
//        false is 0
		return result != 0;
	}

	/**
	 * Stores 1 or 0, which getEnableUpdateCompany reads with a nonzero test.
	 */
	public void updateEnableUpdateCompany(boolean isAdmin) {
		ContentValues contentValueSys = new ContentValues();

		contentValueSys.put("ENABLE_UPDATE_MY_COMPANY", (isAdmin) ? 1 : 0);
		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updateEnablePrintDocTime(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();

		contentValueSys.put("ENABLE_PRINT_DOC_TIME", (enabled) ? 1 : 0);
		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Any nonzero value returns true; updateRequireDigitalSignature_CREDIT_INVOICE writes 1 or 0.
	 */
	public boolean getRequireDigitalSignature_CREDIT_INVOICE() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_VERIF_CDT_INV"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

		return result != 0;
	}

	public void updateRequireDigitalSignature_CREDIT_INVOICE(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();

		contentValueSys.put("ENABLE_VERIF_CDT_INV", enabled ? 1 : 0);
		mDatabase.update("system", contentValueSys, null, null);
	}

	/**
	 * Writes text rather than an int because isSignEnabledCreditInvoices parses the column with
	 * Boolean.parseBoolean.
	 */
	public void updateSignEnableCreditInvoice(boolean enabled) {
		ContentValues contentValues = new ContentValues();
		if (enabled)
			contentValues.put("SIGN_ENABLE_2", "true");
		else
			contentValues.put("SIGN_ENABLE_2", "false");

		mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * Writes text for getEnableChangeStock, which parses it without trimming.
	 */
	public void updateChangeStock(boolean enabled) {
		ContentValues contentValues = new ContentValues();
		if (enabled)
			contentValues.put("REQUEST_PASSWORD_STOCK", "true");
		else
			contentValues.put("REQUEST_PASSWORD_STOCK", "false");

		mDatabase.update("system", contentValues, null, null);
	}

	public void updateStockPassword(String password){
		ContentValues contentValues = new ContentValues();
		contentValues.put("STOCK_PASSWORD", password);
		mDatabase.update("system", contentValues, null, null);
	}

	public void updateSignEnableCreditNote(boolean enabled) {
		ContentValues contentValues = new ContentValues();
		if (enabled)
			contentValues.put("SIGN_ENABLED_CREDIT_NOTE", "true");
		else
			contentValues.put("SIGN_ENABLED_CREDIT_NOTE", "false");

		mDatabase.update("system", contentValues, null, null);
	}

	public void updateEnableAnimation(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("ENABLE_ANIMATION", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updatePrintUOM(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("PRINT_UOM", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updatePrintCustomerTel(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("ENABLE_PRINT_CUSTOMER_TEL", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updatePrintCustomerAddress(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("ENABLE_PRINT_CUSTOMER_ADDRESS", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updatePrintCompanyLogo(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("ENABLE_PRINT_COMPANY_LOGO", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updateGeneratePDFFile(boolean enabled) {
		ContentValues contentValueSys = new ContentValues();
		contentValueSys.put("ENABLE_GENERATE_PDF_FILE", enabled ? 1 : 0);

		mDatabase.update("system", contentValueSys, null, null);
	}

	public void updateSignEnablePayment(boolean enabled) {
		ContentValues contentValues = new ContentValues();
		if (enabled)
			contentValues.put("SIGN_ENABLED_PAYMENT", "true");
		else
			contentValues.put("SIGN_ENABLED_PAYMENT", "false");

		mDatabase.update("system", contentValues, null, null);
	}

	/**
	 * Stores the int unchanged; getPriceAdjustable treats any nonzero value as enabled.
	 */
	public void updatePriceAdjustable(int enabled) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("PRICE_EDIT_ENABLED", enabled);

		mDatabase.update("system", contentValues, null, null);
	}

	public boolean getPriceAdjustable() {
		Cursor cursor = mDatabase.query("system", new String[]{"PRICE_EDIT_ENABLED"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

//        false is 0
		return result != 0;
	}

	public boolean getEnableUserControl() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_USER_CONTROL"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

//        0 is false
		return result != 0;
	}

	public void updateEnableUserControl(int enabled) {
//        1 is true
		ContentValues contentValues = new ContentValues();
		contentValues.put("ENABLE_USER_CONTROL", enabled);

		mDatabase.update("system", contentValues, null, null);
	}

	public void updateDiscountAdjustable(int enabled) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("DISCOUNT_EDIT_ENABLED", enabled);

		mDatabase.update("system", contentValues, null, null);
	}

	public boolean getDiscountAdjustable() {
		Cursor cursor = mDatabase.query("system", new String[]{"DISCOUNT_EDIT_ENABLED"}, null, null,
				null, null, null);
		cursor.moveToLast();
		final int result = cursor.getInt(0);
		cursor.close();

//        false is 0
		return result != 0;
	}

	/**
	 * Reads the first row and returns four strings in this order: enabled flag, last update time,
	 * last update index, prefix. updateInvoiceMastInfo takes an array in the same order.
	 */
	public String[] getMasterNoInvoice(){

		Cursor cursor = mDatabase.query("system", new String[]
						{"ENABLE_INVOICE_NO_MASTER", "LAST_UPDATE_TIME", "LAST_UPDATE_INDEX", "INV_PREFIX"}, null,
				null, null, null, null);
		cursor.moveToFirst();

		final String enableMaster = cursor.getString(0);
		final String lastUpdateTime = cursor.getString(1);
		final String lastUpdateIndex = cursor.getString(2);
		final String Prefix = cursor.getString(3);
		final String[] results = new String[]{enableMaster, lastUpdateTime, lastUpdateIndex, Prefix};
		cursor.close();

		return results;
	}

	/**
	 * dataArray needs at least four elements in the getMasterNoInvoice order; a shorter array
	 * throws before anything is written.
	 */
	public void updateInvoiceMastInfo(String[] dataArray){
		ContentValues values = new ContentValues();
		values.put("ENABLE_INVOICE_NO_MASTER", dataArray[0]);
		values.put("LAST_UPDATE_TIME", dataArray[1]);
		values.put("LAST_UPDATE_INDEX", dataArray[2]);
		values.put("INV_PREFIX", dataArray[3]);

		mDatabase.update("system", values, null, null);
	}

	/**
	 * Reads the first row, where updateCurrentCompanyIDinSystemTable writes a code or "" when
	 * there is no company.
	 */
	public String getCurrentMyCompanyCode() {
		Cursor cursor = mDatabase.query("system", new String[]{"CURRENT_COMPANY_CODE"}, null, null,
				null, null, null);
		cursor.moveToFirst();

		final String currentCompanyCode = cursor.getString(0);

		cursor.close();
		return currentCompanyCode;
	}

	/**
	 * Only exactly 1 counts as enabled, matching the 1 or 0 written by updateEnablePrintTermDate.
	 */
	public boolean getEnablePrintTermDate() {
		Cursor cursor = mDatabase.query("system", new String[]{"ENABLE_PRINT_TERM_DATE"}, null, null,
				null, null, null);
		cursor.moveToFirst();

		boolean isEnablePrintTermDate = cursor.getInt(0) == 1;

		cursor.close();

		return isEnablePrintTermDate;
	}

	public void updateEnablePrintTermDate(boolean isEnable) {
		ContentValues values = new ContentValues();
		values.put("ENABLE_PRINT_TERM_DATE", (isEnable) ? 1 : 0);

		mDatabase.update("system", values, null, null);
	}

	/**
	 * Only exactly 1 counts as enabled, matching updateEnableAutoBackup.
	 */
	public boolean getEnableAutoBackup() {

		Cursor cursor = mDatabase.query("system", new String[]
				{"ENABLE_AUTO_BACKUP"}, null, null, null, null, null);
		cursor.moveToLast();
		int enableBackup = cursor.getInt(0);
		cursor.close();

		return  enableBackup == 1;
	}

	/**
	 * Only exactly 1 reports a change; updateDatabaseChanged writes 1 or 0.
	 */
	public boolean getDatabaseChanged() {

		Cursor cursor = mDatabase.query("system", new String[]
				{"DATABASE_CHANGED"}, null, null, null, null, null);
		cursor.moveToLast();
		int databaseChanged = cursor.getInt(0);
		cursor.close();

		return databaseChanged == 1;
	}

	public void updateEnableAutoBackup(boolean isEnable) {
		ContentValues values = new ContentValues();
		values.put("ENABLE_AUTO_BACKUP", (isEnable) ? 1 : 0);

		mDatabase.update("system", values, null, null);
	}

	/**
	 * Sets or clears DATABASE_CHANGED in every row, which getDatabaseChanged reads back.
	 */
	public void updateDatabaseChanged(boolean isChanged) {
		ContentValues values = new ContentValues();
		values.put("DATABASE_CHANGED", (isChanged) ? 1 : 0);

		mDatabase.update("system", values, null, null);
	}

	/**
	 * Returns TAX_NAME from the last row, as written to every row by updateTaxName.
	 */
	public String getTaxName() {
		Cursor cursor = mDatabase.query("system", new String[]
				{"TAX_NAME"}, null, null, null, null, null);
		cursor.moveToLast();
		String taxName = cursor.getString(0);
		cursor.close();

		return taxName;
	}

	public void updateTaxName(String taxName) {
		ContentValues values = new ContentValues();
		values.put("TAX_NAME", taxName);

		mDatabase.update("system", values, null, null);
	}
}
