/*
 * Holds application-wide state and settings for the app, and is also its Android application
 * object, so other code reaches it through the application context. initialDataWithoutVerification
 * fills it from the DAOs in a fixed order: current company and tax codes, helper singletons,
 * licence strings, function list, print, invoice and system settings, must-have categories, the
 * folder tree, and the Bluetooth adapter. initialData then adds a background thread that waits for
 * Bluetooth, stores a fragment of its address, and checks the stored licence code against it. Some
 * behaviour settings are read from the database only on first use and kept in int fields that use
 * -1 as "not loaded". The tax-code list is static and shared, and it is refilled in place whenever
 * the tax codes are reloaded.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.gson.Gson;
import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.AppFileUtil;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.Util.FileInfo;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.ActivationDAO;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.FunctionDAO;
import com.sydara.totemdynasty.myApp.DB.MustHaveDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myapplication.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Extends MultiDexApplication, so there is one instance per process; getSalesTaxs casts the
 * application context to this class and depends on it being registered as the application.
 */
public class Data extends MultiDexApplication {
	Gson gson;
	/**
	 * Static and refilled in place by loadGST (clear then addAll), so any reference taken earlier
	 * sees the new tax codes without being fetched again.
	 */
	public static ArrayList<TaxCode> salesTaxes = new ArrayList();
	/**
	 * Set through setMainActivity; stays null until then, and synFromMainActivity then only shows
	 * a warning toast.
	 */
	MainActivity mainActivity;
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	/**
	 * Hands the sync to the registered activity, or shows a short warning toast when no activity
	 * has been registered yet.
	 */
	public void synFromMainActivity(Context context){
		if(mainActivity != null) {
			mainActivity.trySync();
		} else{
			TDToastView.makeText(context ,"Sync Failed",TDToastView.LENGTH_SHORT,TDToastView.WARINGIN).show();
		}
	}
	/**
	 * This and the other int settings below start at -1, meaning "not yet read"; their getters
	 * query the database once and keep the value until a setter replaces it.
	 */
	int printTime = -1;

	private int formatType = -1;

	private int isGeneratePDF = -1;

	/**
	 * Static entry point for callers without a Data reference; an empty list triggers a full load
	 * without licence verification through the application object, and a missing Bluetooth adapter
	 * is only logged, leaving the list as it was.
	 */
	public static ArrayList<TaxCode> getSalesTaxs(Context context){
		if(salesTaxes.isEmpty()) {
			try {
				Data toReturn = ((Data) (context.getApplicationContext()));
				toReturn.initialDataWithoutVerification(context);
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
			return salesTaxes;
	}


	private int requiredReopenInvoice = -1;

	private int isEnableVirtualNumberKeyboard = -1;

	private int isChangeQuantityWhenNewInvoice = -1;

	private int invoiceIssueMode = -1;

	private int isInvoiceIssueFastModel = -1;

	private int itemHeight = -1;

	/**
	 * An empty name means "not loaded", so if the database also returns an empty name the next
	 * call queries again.
	 */
	private String taxName = "";

	/**
	 * Reads the name through a short-lived SystemDAO on first use and serves the cached copy after
	 * that.
	 */
	public String getTaxName(Context context){
		if(taxName.isEmpty()){
			SystemDAO systemDAO = new SystemDAO(context);
			taxName = systemDAO.getTaxName();
			systemDAO.close();
		}
		return taxName;
	}

	/**
	 * Writes to the database before updating the cache, so a failing write leaves the old cached
	 * name in place.
	 */
	public void updateTaxName(Context context,String taxName){
		SystemDAO systemDAO = new SystemDAO(context);
		systemDAO.updateTaxName(taxName);
		systemDAO.close();
		this.taxName = taxName;
	}

	public void setFormatType(int type){
		formatType = type;
	}

	/**
	 * Setters of the cached settings change only the in-memory value; nothing here writes it to
	 * the database, and passing -1 makes the next getter read from the database again.
	 */
	public void setRequiredReopenInvoice(int reopen){
		requiredReopenInvoice = reopen;
	}


	/**
	 * Only a stored value of exactly 1 counts as enabled; 0, or any other number, gives false.
	 */
	public boolean getRequiredReopenInvoice(Context context){
		if(requiredReopenInvoice == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			requiredReopenInvoice = businessDAO.getReopenInvoiceWindow();
			businessDAO.close();
		}
		return requiredReopenInvoice == 1;
	}

	public void setIsEnableVirtualNumberKeyboard(int yes){
		isEnableVirtualNumberKeyboard = yes;
	}
	public boolean getEnableVirtualNumberKeyboard(Context context){
		if(isEnableVirtualNumberKeyboard == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			isEnableVirtualNumberKeyboard = businessDAO.getVirtualKeyboard();
			businessDAO.close();
		}
		return isEnableVirtualNumberKeyboard == 1;
	}
	public void setIsChangeQuantityWhenNewInvoice(int yes){
		isChangeQuantityWhenNewInvoice = yes;
	}
	public boolean getIsChangeQuantityWhenNewInvoice(Context context){
		if(isChangeQuantityWhenNewInvoice == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			isChangeQuantityWhenNewInvoice = businessDAO.getChangeQuantityWhenAddProduct();
			businessDAO.close();
		}
		return isChangeQuantityWhenNewInvoice == 1;
	}

	/**
	 * Returns the raw stored mode, unlike the boolean getters above; a stored -1 would cause a
	 * database read on every call.
	 */
	public int getInvoiceIssueMode(Context context){
		if(invoiceIssueMode == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			invoiceIssueMode = businessDAO.getIssueInvoiceModel();
			businessDAO.close();
		}
		return invoiceIssueMode;
	}
	public void setInvoiceIssueMode(int mode){
		invoiceIssueMode = mode;
	}

	public int getInvoiceIssueFastModel(Context context){
		if(isInvoiceIssueFastModel == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			isInvoiceIssueFastModel = businessDAO.getFastModel();
			businessDAO.close();
		}
		return isInvoiceIssueFastModel;
	}
	public void setInvoiceIssueFastMode(int mode){
		isInvoiceIssueFastModel = mode;
	}

	public int getItemDisplayHeight(Context context){
		if(itemHeight == -1){
			BehaviourDAO businessDAO = new BehaviourDAO(context);
			itemHeight = businessDAO.getItemHeight();
			businessDAO.close();
		}
		return itemHeight;
	}
	public void setItemDisplayHeight(int mode){
		itemHeight = mode;
	}

	/**
	 * The boolean from SystemDAO becomes 1 or 0, so the -1 sentinel keeps meaning "not loaded" and
	 * the database is read only once.
	 */
	public boolean getGeneratePDF(Context context){
		if(isGeneratePDF == -1){
			SystemDAO systemDAO = new SystemDAO(context);
			isGeneratePDF = systemDAO.getEnableGeneratePDFFIle()?1:0;
			systemDAO.close();
		}
		return isGeneratePDF == 1;
	}

	/**
	 * Same one-time caching as getGeneratePDF, for the print-time setting.
	 */
	public boolean isPrintTime(Context context){
		if(printTime == -1){
			SystemDAO systemDAO = new SystemDAO(context);
			printTime = systemDAO.getEnablePrintDocTime()?1:0;
			systemDAO.close();
		}
		return printTime == 1;
	}



	/**
	 * Null means nobody is signed in; the permission getters then fall back to the app-wide flags.
	 */
	User currentUser;

	/** BASIC CONFIGURATION **/
	public static String key = "931010";
	/**
	 * Tag for Log calls in isEnableDefaultUser.
	 */
	public String TAG = "DATA";
	/**
	 * UUIDStr and parseStr are filled by loadUUID_and_parseStr; the licence code uses
	 * UUIDStr.substring(24) and then characters up to index 12 of that tail, so it needs at least
	 * 36 characters, which a standard UUID string has.
	 */
	String UUIDStr = "";
	String parseStr = "";

	/**
	 * Placeholder until the Bluetooth thread stores a four-character address fragment;
	 * isReInitialbyRestart reports true while it is still this value.
	 */
	String btMacAddress = "ffffE";

	public String getDefaultCustomerCode() {
		return defaultCustomerCode;
	}

	String password = "";
	/**
	 * Licence scheme version read from the database; verification() sets it to 2 after moving a
	 * code made with the "0000" address over to the current one.
	 */
	int currentValidationVersion = 1;
	/**
	 * BLUETOOTH
	 **/
	BluetoothAdapter bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set to false by AssignBT when it had to switch Bluetooth on.
	 */
	boolean preBtEnabled = true;
	/**
	 * Set by the background thread in initialData once an adapter address has been read.
	 */
	boolean btEnabled = false;
	/**
	 * Cleared by the Bluetooth thread when it gives up waiting; verification() in the finally
	 * block runs only while this stays true.
	 */
	boolean success = true;
	//Splash Time
	private static int SPLASH_DISPLAY_LENGHT = 2000;

	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Formats signing times to the second for getDigitalSignatureString.
	 */
	SimpleDateFormat sdfwithSecond_DigitalSignature = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void logOutUser(){ currentUser = null; }

	public void setCurrentUser(User user){
		currentUser = user;
	}
	public User getCurrentUser (){
		if(currentUser == null){
			return null;
		}else{
			return currentUser;
		}
	}
	/**
	 * Path in System
	 **/
	private String invoicePath;
	private String billReportPath;
	private String creditNotePath;
	private String pdfPath;
	private String verificationPath;
	private String accountingfilePath;
	private String dbPath;
	/**
	 * Root of every path getter below; set by load_SystemConfiguration or
	 * setDefaultStorageLocation as the storage location plus a fixed subfolder. Before either runs
	 * it is null, and the getters then build paths that start with "null".
	 */
	String appFolder;


	/**
	 * Loaded by load_invoice_Config; paper_length is loaded by load_print_config and can be
	 * changed with setPaper_length.
	 */
	int billNumberFormat;
	int billReservedDigit;
	int paper_length ;

	/**
	 * Each path getter builds its result on every call from appFolder, so changing the storage
	 * location redirects all of them at once.
	 */
	public String getLogPath() {
		return appFolder + "/Log";
	}

	/**
	 * Nested inside the invoice folder, for example appFolder + "/Invoice/pdf".
	 */
	public String getInvoicePDF() {
		return getInvoicePath()+"/"+"pdf";
	}

	public String getCreditNotePath() {
		return appFolder+"/CreditNote";
	}

	public String getCreditNotePDFPath() {
		return getCreditNotePath()+"/"+"pdf";
	}

	public String getPaymentPDFPath(){
		return appFolder+"/Payment/Pdf";
	}

	public String getInvoicePath() {
		return appFolder + "/Invoice";
	}

	public String getBillReportPath() {
		return appFolder + "/BillsReport";
	}

	public String getAccountingfilePath() {
		return appFolder + "/AccountFile";
	}

	public String getDbPath() {
		return appFolder+"/DataBaseBackup";
	}
	public String getImagePath() {
		return appFolder+"/Img";
	}

	/**
	 * Nested inside the database backup folder, so it becomes appFolder +
	 * "/DataBaseBackup/AutoBackup".
	 */
	public String getAutoDbPath() {
		return getDbPath()+"/AutoBackup";
	}

	public String getVerificationPath(){
		return appFolder+"/"+"BillsVerify";
	}

	public String getSQLExportPath(){ return appFolder+"/"+"Export"+"/"+"SQL"; }


	public String getStockInTXTPath(){
		return appFolder+"/Stock_In"+"/"+"Text";
	}

	public String geCustomerExportCSV2Path() { return appFolder+"/"+"Export"+"/"+"Customer"+"/"+"CSV_Format_2"; }

	public String getProductExportCSV6Path() { return appFolder+"/"+"Export"+"/"+"Product"+"/"+"CSV_Format_6"; }
	public String getProductExportPricePath() { return appFolder+"/"+"Export"+"/"+"Product"+"/"+"Price"; }

	public String getItemCateogryExportPath() { return appFolder+"/"+"Export"+"/"+"Item_Category"+"/"+"CSV"; }

	public String getCustomerCateogryExportPath() { return appFolder+"/"+"Export"+"/"+"Customer_Category"+"/"+"CSV"; }

	public String getImageCompanyLogoPath() { return getImagePath()+"/"+"Company_Logo"; }

	public String getImageProductLogoPath() { return getImagePath()+"/"+"Product_Logo"; }

	public String getDefaultPriceExportPath(){ return appFolder+"/"+"Export"+"/"+"DefaultPrice"+"/"+"CSV"; }

	public String getReportsPath(){ return appFolder+"/"+"Reports"; }

	public String getqrDocLocation(){ return appFolder+"/"+"Customer"+"/"+"QRcodeDocs"; }

	public String getStockInReportText() { return appFolder+"/"+"Stock_In"+"/"+"Report"; }

	/**
	 * Folder names containing spaces are used as they are; nothing here encodes or escapes them.
	 */
	public String getPdf_StockReport_Daily_Path(){ 		return appFolder+"/"+"Stock_In"+"/"+"Report"+"/pdf/Daily Stock-In Report"; }
	public String getPdf_StockReport_Itemized_Path(){ 	return appFolder+"/"+"Stock_In"+"/"+"Report"+"/pdf/Itemized Stock-In Report"; }

	public String getAutoCountExportPath(){ return appFolder+"/"+"Export"+"/"+"AutoCount"; }
	public String getMasterAccountingExportPath(){ return appFolder+"/"+"Export"+"/"+"MasterAccounting"; }
	public String getMrAccountingExportPath(){ return appFolder+"/"+"Export"+"/"+"MrAccounting"; }

	public String getDefaultStorageLocation() {
		return defaultStorageLocation;
	}

	/**
	 * Recomputes appFolder in the same way as load_SystemConfiguration, so the two stay
	 * consistent.
	 */
	public void setDefaultStorageLocation(String loc) {
		defaultStorageLocation = loc;
		appFolder = defaultStorageLocation+"/SydaRa";
	}
	/**
	 * mkdirs also creates missing parent folders, so each path stands on its own and the call
	 * order in createFilesDirectory does not matter; an existing folder is left as it is, and the
	 * result of mkdirs is not checked. The context argument is not used.
	 */
	public void createFileDirectoryForOne(Context context, String folder){
		File docDirectory = new File(folder);
		if(!docDirectory.exists())
    		docDirectory.mkdirs();
	}
	/**
	 * Builds the app folder tree under appFolder, so load_SystemConfiguration or
	 * setDefaultStorageLocation has to run first. The first branch also writes a sample product
	 * CSV; the else branch creates almost the same folders without it.
	 */
	public void createFilesDirectory(Context context){
		Log.d("Data","CreateFilesDirectory Carried Out");
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && defaultStorageLocation.equals(Environment.getExternalStorageDirectory())) {
			Log.d("Data","Create File, Same as External StrorageLocation AND is Mounted");
			String externalStorageLocation = defaultStorageLocation;
			/* Create App Folder*/
			createFileDirectoryForOne(context,appFolder);
			/* BillReport Folder*/
			createFileDirectoryForOne(context,getBillReportPath());
			/* BillVerify Folder*/
			createFileDirectoryForOne(context,appFolder + "/BillsVerify");
			/* DBpath*/
			createFileDirectoryForOne(context,getDbPath());
			/*Accounting*/
			createFileDirectoryForOne(context,getAccountingfilePath());
			/*Invoice*/
			createFileDirectoryForOne(context,getInvoicePath());
			// The invoice PDF folder is a child of the invoice folder; mkdirs would create both
			// even if this call came first.
			createFileDirectoryForOne(context,getInvoicePDF());
			/*CreditNote*/
			createFileDirectoryForOne(context,getCreditNotePath());
			createFileDirectoryForOne(context,getCreditNotePDFPath());
			/*Payment*/
			createFileDirectoryForOne(context, appFolder + "/Payment");
			createFileDirectoryForOne(context, appFolder + "/Payment/Report");
			createFileDirectoryForOne(context, appFolder + "/Payment/Pdf");
			/* SQL Export Folder*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"SQL");
			/* CSV_FORMAT_2 Folder*/
			createFileDirectoryForOne(context, geCustomerExportCSV2Path());
			/* CSV_Format_6  Folder*/
			createFileDirectoryForOne(context, getProductExportCSV6Path());
			/* ItemCategory  Folder*/
			createFileDirectoryForOne(context, getItemCateogryExportPath());
			/* CustomerCategory  Folder*/
			createFileDirectoryForOne(context, getCustomerCateogryExportPath());
			/* DefaultPrice Folder*/
			createFileDirectoryForOne(context, getDefaultPriceExportPath());
			/* GET CompanyIcon Path  Folder*/
			createFileDirectoryForOne(context, getImageCompanyLogoPath());
			/* GET productIcon Path  Folder*/
			createFileDirectoryForOne(context, getImageProductLogoPath());
			/*autocount*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"AutoCount");
			/*Mastercount*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"MasterAccounting");
			/* stock report */
			createFileDirectoryForOne(context, getPdf_StockReport_Daily_Path());
			createFileDirectoryForOne(context, appFolder+"/"+"Stock_In"+"/"+"Report"+"/pdf/ Itemized Stock-In Report");
			/*qr code */
			createFileDirectoryForOne(context, getqrDocLocation());
			/* Mr. Account Folder*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"MrAccounting");
			/* STOCK IN  Folder*/
			createFileDirectoryForOne(context, getStockInTXTPath());
			/* STOCK IN REPORT Folder*/
			createFileDirectoryForOne(context, getStockInReportText());
			createFileDirectoryForOne(context, getReportsPath());
			createFileDirectoryForOne(context, getAutoDbPath());
			//PRODUCT_EXPORT_PRICE
			createFileDirectoryForOne(context, getProductExportPricePath());

			createFileDirectoryForOne(context, getLogPath());

			// Sample product import file in the bill report folder; it is written only when no
			// file with this name exists there.
			String fileName = "test_product_file2.csv";
			String fileAddress = getBillReportPath()+"/"+fileName;
			fileAddress.replace(" ", "%20");
			File newxmlfile = new File(fileAddress);

			if(!newxmlfile.exists()){
				try {
					newxmlfile.createNewFile();
					// opencsv writes the header row first and then all 1000 data rows; close also
					// releases the underlying FileWriter.
					CSVWriter csvWrite = new CSVWriter(new FileWriter(newxmlfile));
					// Splitting on "#" gives six column names, and each data row below has the
					// same six fields in the same order.
					String[] header = "Name#Code#Description#Unit#Price#GST_Code".split("#");
					csvWrite.writeNext(header);
					ArrayList<String[]> datas = new ArrayList<>();
					// For i = 7 the row is "Product Name7", "Product Code x7", "Product
					// Description7", "Product Unit7", "7.00", "SR", so the price column is always
					// i followed by ".00".
					for (int i = 0; i<1000;i++){
						String rowItem = "Product Name"+i+"#"+"Product Code"+" x"+i+"#"+"Product Description"+i +"#Product Unit"+i+"#"+i+".00#"+"SR";
						datas.add(rowItem.split("#"));
					}
					csvWrite.writeAll(datas);
					csvWrite.flush();
					csvWrite.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}

		}
		else { //check is it same as external storage
			// Same folder set as the first branch, but no sample CSV is written here.
			Log.d("Data","IF Extornal Storage is not Mounted or default location is not External Location");
			/* Create App Folder*/
			createFileDirectoryForOne(context,appFolder);
			/* BillReport Folder*/
			createFileDirectoryForOne(context,getBillReportPath());
			/* BillVerify Folder*/
			createFileDirectoryForOne(context,appFolder + "/BillsVerify");
			/* DBpath*/
			createFileDirectoryForOne(context,getDbPath());
			/*Accounting*/
			createFileDirectoryForOne(context,getAccountingfilePath());
			/*Invoice*/
			createFileDirectoryForOne(context,getInvoicePath());
			createFileDirectoryForOne(context,getInvoicePDF());
			/*CreditNote*/
			createFileDirectoryForOne(context,appFolder+"/CreditNote");
			createFileDirectoryForOne(context,getCreditNotePDFPath());
			/*Payment*/
			createFileDirectoryForOne(context, appFolder + "/Payment");
			createFileDirectoryForOne(context, appFolder + "/Payment/Report");
			createFileDirectoryForOne(context, appFolder + "/Payment/Pdf");
			/* SQL Export Folder*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"SQL");
			/* CSV_FORMAT_2 Folder*/
			createFileDirectoryForOne(context, geCustomerExportCSV2Path());
			/* CSV_Format_6  Folder*/
			createFileDirectoryForOne(context, getProductExportCSV6Path());
			/* ItemCategory  Folder*/
			createFileDirectoryForOne(context, getItemCateogryExportPath());
			/* CustomerCategory  Folder*/
			createFileDirectoryForOne(context, getCustomerCateogryExportPath());
			/* DefaultPrice Folder*/
			createFileDirectoryForOne(context, getDefaultPriceExportPath());
			/* GET CompanyIcon Path  Folder*/
			createFileDirectoryForOne(context, getImageCompanyLogoPath());
			/* GET productIcon Path  Folder*/
			createFileDirectoryForOne(context, getImageProductLogoPath());
			/*autocount*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"AutoCount");
			/*Mastercount*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"MasterAccounting");
			/*MrAccount*/
			createFileDirectoryForOne(context, appFolder+"/"+"Export"+"/"+"MrAccounting");
			/* stock report */
			createFileDirectoryForOne(context, getPdf_StockReport_Daily_Path());
			createFileDirectoryForOne(context, getPdf_StockReport_Itemized_Path());
			/*qr code */
			createFileDirectoryForOne(context, getqrDocLocation());
			createFileDirectoryForOne(context, getReportsPath());
			createFileDirectoryForOne(context, getAutoDbPath());
			//PRODUCT_EXPORT_PRICE
			createFileDirectoryForOne(context, getProductExportPricePath());
			createFileDirectoryForOne(context, getLogPath());
		}
	}
    /**
     * Throws when the device has no Bluetooth adapter. If the adapter is off it asks the platform
     * to switch it on, and records that it was off before; enable() returns before the adapter is
     * actually on, which is why initialData polls the adapter state.
     */
    public void AssignBT() throws BluetoothNotAcceptException{
        if(bluetoothDefaultAdapter == null){
			//Device doesn't support bluetooth
			throw new BluetoothNotAcceptException();
		}else if(!bluetoothDefaultAdapter.isEnabled()){
			preBtEnabled = false;
			bluetoothDefaultAdapter.enable();
		}

    }

	/**
	 * Logs the value on each read; before load_invoice_Config runs it is still 0, the Java
	 * default.
	 */
	public int getBillReservedDigit() {
		Log.d("Data ", "getBillReservedDigit()"+billReservedDigit);
		return billReservedDigit;
	}

	public void setBillReservedDigit(int billReservedDigit) {
		this.billReservedDigit = billReservedDigit;
	}

	public int getBillNumberFormat() {
		Log.d("Data ", "getBillNumberFormat()"+billNumberFormat);
		return billNumberFormat;
	}

	public void setBillNumberFormat(int billNumberFormat) {
		this.billNumberFormat = billNumberFormat;
	}

	public boolean isEnableModifyDate() {
		return enableModifyDate;
	}

	/**
	 * Returns the app-wide flag when user control is off or nobody is signed in, and otherwise the
	 * signed-in user's own permission; the discount, clear-stock and other permission getters
	 * below follow the same pattern.
	 */
	public boolean isEnableModifyPrice() {
		if(!getEnableUserControl()) {//no multi user
			return enableModifyPrice;
		}else{
			if(currentUser == null) {
				return enableModifyPrice;
			}else{
				return currentUser.isEnableModifyPrice();
			}
		}
	}

	public boolean isEnableModifyDiscount() {
		if(!getEnableUserControl()) {//no multi user
			return enableModifyDiscount;
		}else{
			if(currentUser == null) {
				return enableModifyDiscount;
			}else{
				return currentUser.isEnableModifyDiscount();
			}
		}
	}

	public void setEnableModifyDate(boolean enableModifyDate) {
		this.enableModifyDate = enableModifyDate;
	}

	public void setEnableModifyPrice(boolean enableModifyPrice) {
		this.enableModifyPrice = enableModifyPrice;
	}

	public void setEnableModifyDiscount(boolean enableModifyDiscount) {
		this.enableModifyDiscount = enableModifyDiscount;
	}

	/**
	 * Writes straight to the database with no cached copy, so getEnableChangeStock picks up the
	 * change on its next call.
	 */
	public void setEnableChangeStock(boolean enable){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateChangeStock(enable);
		systemDAO.close();
	}
	/**
	 * Reads the setting from the database on every call except when a signed-in user's own
	 * permission applies; getEnableUserControl also opens its own SystemDAO.
	 */
	public boolean getEnableChangeStock(){
		boolean enableChangeStock;
		if(!getEnableUserControl()) {//no multi user
			SystemDAO systemDAO = new SystemDAO(this);
			enableChangeStock = systemDAO.getEnableChangeStock();
			Log.d("Data","Change Stock is "+enableChangeStock);
			systemDAO.close();
		}else{
			if(currentUser == null) {
				SystemDAO systemDAO = new SystemDAO(this);
				enableChangeStock = systemDAO.getEnableChangeStock();
				Log.d("Data","Change Stock is "+enableChangeStock);
				systemDAO.close();
			}else{
				return currentUser.isEnableAdjustStock();
			}
		}
		return enableChangeStock;
	}

	public boolean getEnableAnimation(){
		boolean enableAnimation;
		SystemDAO systemDAO = new SystemDAO(this);
		enableAnimation = systemDAO.getEnableAnimation();
		Log.d("Data","Enable Animation is "+enableAnimation);
		systemDAO.close();
		return false;
	}

	public void setEnableAnimation(boolean enabled){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateEnableAnimation(enabled);
		systemDAO.close();
	}

	/**
	 * No caching: every call opens and closes a SystemDAO, and the same holds for the other print
	 * and backup getters below.
	 */
	public boolean getPrintUOM(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean printUOM = systemDAO.getPrintUOM();
		systemDAO.close();
		return printUOM;
	}

	public boolean getPrintCustomerTel(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean printCustomerTel = systemDAO.getPrintCustomerTEL();
		systemDAO.close();
		return printCustomerTel;
	}

	public boolean getPrintCustomerAdd(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean printCustomerAdd = systemDAO.getPrintCustomerAddress();
		systemDAO.close();
		return printCustomerAdd;
	}

	public void setPrintUOM(boolean enabled){
		SystemDAO systemDAO = new SystemDAO(this);
		 systemDAO.updatePrintUOM(enabled);
		systemDAO.close();
	}

	public boolean getDailyBackup(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean enabled = systemDAO.getDailyBackup();
		systemDAO.close();
		return enabled;
	}

	public void setDailyBackup(boolean enabled){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateDailyBackup(enabled);
		systemDAO.close();
	}

	/**
	 * Returns the stored backup notification interval as SystemDAO gives it.
	 */
	public int getNotificationDayBackup(){
		SystemDAO systemDAO = new SystemDAO(this);
		int inter = systemDAO.getNotificationDayBackup();
		systemDAO.close();
		return inter;
	}

	public boolean isEnableModifyNo() {
		return enableModifyNo;
	}

	public void setEnableModifyNo(boolean enableModifyNo) {
		this.enableModifyNo = enableModifyNo;
	}

	public boolean isEnableClearStock() {
		if(!getEnableUserControl()) {//no multi user
			return enableClearStock;
		}else {
			if (currentUser == null) {
				return enableClearStock;
			} else {
				return currentUser.isEnableClearStock();
			}
		}
	}

	/**
	 * Falls back to the stored default-customer setting when user control is off or nobody is
	 * signed in; the result is logged under TAG.
	 */
	public boolean isEnableDefaultUser(Context context) {

		boolean defaultUser;
		if(!getEnableUserControl()){
			defaultUser = isAbleDefaultCustomer(context);
		}else{
			if(currentUser == null){
				defaultUser = isAbleDefaultCustomer(context);
			}else{
				defaultUser = currentUser.isEnableDefaultCustomer();
			}
		}
		Log.i(TAG, "Default Customer"+ defaultUser);
		return defaultUser;
	}
	/**
	 * BaseDao overload: the SystemDAO objects it leads to are built on the caller's BaseDao and
	 * are not closed here, unlike the Context overload.
	 */
	public boolean isRequireCustomerDigitalSignature(BaseDao baseDao){
		boolean isNeedDigitalSignature;
		if(!getEnableUserControl(baseDao)){
			isNeedDigitalSignature = isRequireDigitalSignature(baseDao);
		}else{
			if(currentUser == null){
				isNeedDigitalSignature = isRequireDigitalSignature(baseDao);
			}else{
				isNeedDigitalSignature = currentUser.isRequireDigitSignature();
			}
		}
		return isNeedDigitalSignature;
	}
	public boolean isRequireCustomerDigitalSignature(Context context) {
		boolean isNeedDigitalSignature;
		if(!getEnableUserControl()){
			isNeedDigitalSignature = isRequireDigitalSignature(context);
		}else{
			if(currentUser == null){
				isNeedDigitalSignature = isRequireDigitalSignature(context);
			}else{
				isNeedDigitalSignature = currentUser.isRequireDigitSignature();
			}
		}
		return isNeedDigitalSignature;
	}
	/**
	 * Same fallback rules as isEnableDefaultUser, for permission to edit the company.
	 */
	public boolean isEnableUpdateCompany(Context context) {
		boolean isEnableUC;
		if(!getEnableUserControl()){
			isEnableUC = getisEnableUpdateCompany(context);
		}else{
			if(currentUser == null){
				isEnableUC = getisEnableUpdateCompany(context);
			}else{
				isEnableUC = currentUser.isEnableEditCompany();
			}
		}
		return isEnableUC;
	}
	public boolean isAbleDefaultCustomer(Context context) {
		SystemDAO sysDao = new SystemDAO(context);
		boolean enableDefaultCustomer = sysDao.getEnableDefaultCustomer();
		sysDao.close();
		return enableDefaultCustomer;
	}
	/**
	 * The SystemDAO built on the caller's BaseDao is not closed here, unlike the Context overload
	 * just below.
	 */
	private boolean isRequireDigitalSignature(BaseDao baseDao) {
		SystemDAO sysDao = new SystemDAO(baseDao);
		return sysDao.getRequireDigitalSignature_CREDIT_INVOICE();
	}
	private boolean isRequireDigitalSignature(Context context) {
		SystemDAO sysDao = new SystemDAO(context);
		boolean enableDefaultCustomer = sysDao.getRequireDigitalSignature_CREDIT_INVOICE();
		sysDao.close();
		return enableDefaultCustomer;
	}

	private boolean getisEnableUpdateCompany(Context context) {
		SystemDAO sysDao = new SystemDAO(context);
		boolean isEnableUC = sysDao.getEnableUpdateCompany();
		sysDao.close();
		return isEnableUC;
	}

	public void setEnableClearStock(boolean enableClearStock) {
		this.enableClearStock = enableClearStock;
	}

	public String getDefaultBillTitle() {
		return defaultBillTitle;
	}

	/**
	 * No close call here either, for the same BaseDao-backed SystemDAO as above.
	 */
	public boolean getEnableUserControl(BaseDao baseDao){
		SystemDAO systemDAO = new SystemDAO(baseDao);
		return systemDAO.getEnableUserControl();

	}

	/**
	 * Uses the application context, so it can be called without a Context; each call queries the
	 * database.
	 */
	public boolean getEnableUserControl(){
		SystemDAO systemDAO = new SystemDAO(getApplicationContext());
		boolean enableUserControl = systemDAO.getEnableUserControl();
		systemDAO.close();
		return enableUserControl;
	}

	public void setDefaultBillTitle(String defaultBillTitle) {
		this.defaultBillTitle = defaultBillTitle;
	}

	/**
	 * Holds the value loaded by load_SystemConfiguration; 0 until then.
	 */
	public int getTrainingModeEnabled(){
		return trainingMode;
	}

	public void setTrainingMode(int trainingMode){
		this.trainingMode = trainingMode;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Data", "Initializing");
	}

	/**
	 * Both this and getGsonObject create the single Gson instance lazily and reuse it afterwards.
	 */
	public void initialGson(){
		if(gson == null){
			gson = new Gson();
		}
	}

	public Gson getGsonObject(){
		if(gson == null){
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Loads everything synchronously through initialDataWithoutVerification, then starts a
	 * background thread for the Bluetooth and licence steps, so the method returns before
	 * verification finishes. A device without an adapter throws before the thread is started.
	 */
	public void initialData(Context context) throws BluetoothNotAcceptException {
		initialDataWithoutVerification(context);
		// Wait for bluetooth to come up, take part of its address, then verify the licence
		new Thread() {
			@Override
			public void run() {
				// The first 500 ms wait is counted in waited, so the splash-length comparison
				// includes it.
				try {
					sleep(500);
					int waited = 500;
					// Keeps looping while the address is still unknown or the minimum splash time
					// has not yet passed; the break after a successful read leaves early anyway.
					while (!btEnabled || waited < SPLASH_DISPLAY_LENGHT) {
						// Reads the address only once the adapter reports STATE_ON; a null address
						// keeps the loop polling.
						if (!btEnabled && bluetoothDefaultAdapter != null && bluetoothDefaultAdapter.getState() == BluetoothAdapter.STATE_ON) {
							String address = BluetoothAdapter.getDefaultAdapter().getAddress();
							if (address != null) {
								btEnabled = true;
								// For an address in the usual "00:11:22:33:44:55" form, characters
								// 12 to 13 and 15 to 16 are the last two octets, so the stored
								// fragment is "4455".
								String part1 = address.substring(12, 14);
								String part2 = address.substring(15, 17);
								setBlueToothString(part1 + part2);
								break;
							}
						}
						sleep(100);
						waited += 100;
						// Each time the time limit passes without an address, the limit grows by
						// 1500 ms and the adapter is restarted. Starting from 2000 the limits are
						// 3500, 5000, 6500, 8000 and 9500, and once waited passes 9500 the limit
						// is above 9000, so the thread gives up after about 9.6 seconds.
						if (waited > SPLASH_DISPLAY_LENGHT && !btEnabled) {
							// The limit is static, so an increase made here carries over to later
							// calls of initialData in the same process.
							if (SPLASH_DISPLAY_LENGHT > 9000) {
								// Clearing success here is what stops the finally block from
								// running verification.
								success = false;
								AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
								builder.setMessage(R.string.exit_and_restart_bluetooth);
								builder.setTitle(R.string.system_bluetooth_error)
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								break;
							}
							// Retry with a longer wait after restarting bluetooth
							SPLASH_DISPLAY_LENGHT += 1500;
							// Toggling the adapter off and on retries the address read; the loop
							// then keeps polling against the new, longer limit.
							bluetoothDefaultAdapter.disable();
							bluetoothDefaultAdapter.enable();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even after an exception in the loop, so verification still happens
					// unless the thread explicitly gave up.
					if (success) {
						verification();
					}
				}
			}
		}.start();
	}

	/**
	 * The order matters: loadUUID_and_parseStr must run before loadFunctionList, which queries by
	 * UUIDStr, and load_SystemConfiguration must run before createFilesDirectory, which needs
	 * appFolder. AssignBT comes last but one, so a missing adapter throws before MasterEntry is
	 * initialised.
	 */
	public void initialDataWithoutVerification(Context context) throws BluetoothNotAcceptException {
		// Also reloads the tax codes, which fills the static salesTaxes list and the derived
		// tax-mode lists.
		loadMyCompanyAndGST();
		AppFileUtil.initialize(this);
		GlobalSetting.initialize(this);
		BehaviourUtil.initialize(this);
		initialGson();
		loadUUID_and_parseStr();
		loadFunctionList();
		load_print_config();
		load_invoice_Config();
		load_SystemConfiguration();
		loadMustHaveCategory();
		createFilesDirectory(this);
		AssignBT();
		MasterEntry.getInstance(this);
	}

	/**
	 * These invoice and permission fields are filled by load_invoice_Config, except
	 * defaultStorageLocation and trainingMode, which load_SystemConfiguration sets.
	 */
	String defaultBillTitle;
	String defaultCustomerCode = "";
	String defaultStorageLocation;
	int trainingMode = 0;
	boolean enableClearStock;
	boolean enableModifyDate;
	boolean enableModifyPrice;
	boolean enableModifyDiscount;
	boolean enableModifyNo;
	/**
	 * All of these arrays and lists are rebuilt by loadGST and stay null until it has run.
	 */
	String[] allTaxCodeDisplayString;
	String[] nonTaxDisplayingString;
	String[] gstCodeDisplayingString;
	String[] sstCodeDisplayingString;
	String[] gstAndNonDisplayString;
	String[] sstAndNonDisplayString;
	ArrayList<TaxCode> sstList;
	ArrayList<TaxCode> gstList;
	ArrayList<TaxCode> nonTaxList;
	ArrayList<TaxCode> gstAndNonList;
	ArrayList<TaxCode> sstAndNonList;
	/**
	 * Mode 0 gives the non-tax codes, 1 the GST codes and 2 the SST codes; any other mode is
	 * logged and gets the display list of every tax code.
	 */
	public String[] getTaxCodeDisplayingStringByTaxMode(int mode){
		switch (mode){
			case 0:
				return nonTaxDisplayingString;
			case 1:
				return gstCodeDisplayingString;
			case 2:
				return sstCodeDisplayingString;
			default:
				Log.e("Data", "Cannot find the taxMode: "+mode+". Return defaule");
				return allTaxCodeDisplayString;
		}
	}
	public String[] getGstCodeDisplayingString() {
		return gstCodeDisplayingString;
	}

	public String[] getSstCodeDisplayingString() {
		return sstCodeDisplayingString;
	}

	/**
	 * A null array means the tax codes were never loaded, so this runs initialData, which also
	 * starts the Bluetooth and licence thread.
	 */
	public String[] getAllTaxCodeDisplayString() {
		if(allTaxCodeDisplayString == null){
			try {
				initialData(getApplicationContext());
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
		return allTaxCodeDisplayString;
	}

	/**
	 * Called by the Bluetooth thread with the four-character address fragment that the licence
	 * code is built from.
	 */
	public void setBlueToothString(String btMacAddress) {
		this.btMacAddress = btMacAddress;
	}

	MyCompany mycompany;


    /**
     * Returns the position of the code in the full salesTaxes list, or -1 when no code matches
     * exactly.
     */
    public int getGSTIndexbyCode(String gstCode) {
		if(salesTaxes == null){
			try {
				initialData(getApplicationContext());
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
        for(int i = 0; i < salesTaxes.size(); i ++){
            if(salesTaxes.get(i).getCode().equals(gstCode)){
                return i;
            }
        }
        return -1;
    }

	public void setSignEnableCreditInvoice(boolean isEnable){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateSignEnableCreditInvoice(isEnable);
		systemDAO.close();
	}
	public void setEnableUpdateCompany(boolean isEnableUpdateCompany){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateEnableUpdateCompany(isEnableUpdateCompany);
		systemDAO.close();
	}


	public void setSignEnableCreditNote(boolean isEnable){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateSignEnableCreditNote(isEnable);
		systemDAO.close();
	}


	public void setSignEnablePayment(boolean isEnable){
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateSignEnablePayment(isEnable);
		systemDAO.close();
	}

	public boolean getSignEnableCreditNote(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean enable = systemDAO.isSignEnabledCreditNote();
		systemDAO.close();
		return enable;
	}

	public boolean getSignEnablePayment(){
		SystemDAO systemDAO = new SystemDAO(this);
		boolean enable = systemDAO.isSignEnabledPayment();
		systemDAO.close();
		return enable;
	}

    /**
     * Same mode mapping as getTaxCodeDisplayingStringByTaxMode; unknown modes are logged and get
     * the full static salesTaxes list.
     */
    public ArrayList<TaxCode> getTaxCodeListBasedOnTaxMode(int taxMode) {
		switch (taxMode){
			case 0:
				return nonTaxList;
			case 1:
				return gstList;
			case 2:
				return sstList;
			default:
				Log.e("DATA: ", "cannot find the taqxMode, set as default: "+taxMode);
				return salesTaxes;
		}
    }

	public ArrayList<TaxCode> getSalesTaxes() {
		if(salesTaxes == null){
			try {
				initialData(getApplicationContext());
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
		return salesTaxes;
	}

	/*UUID generator*/
	public String[] changeUUIDProcess(Context context) {
		// Returns, in order, the old UUID, the old licence code, the new UUID and the change time.
		String[] revertItem = new String[4];
		// The last 12 characters of the UUID, joined again from four 3-character slices, so
		// oriCode equals oriCodepart.
		String oriCodepart = UUIDStr.substring(24);
		String oriCode = oriCodepart.subSequence(0, 3)+oriCodepart.substring(3, 6)+oriCodepart.substring(6, 9)+oriCodepart.substring(9, 12);
		String newUUID;
		String strV9;
		String Newcode;
		// Draws random UUIDs until the 12-character tail differs from the current one; a clash is
		// very unlikely, so the loop normally ends on its first pass.
		do {
			String uuidStr1 = UUID.randomUUID().toString();
			String V9str = uuidStr1.substring(24);
			String newCode = V9str.subSequence(0, 3)+V9str.substring(3, 6)+V9str.substring(6, 9)+V9str.substring(9, 12);
			if (!oriCode.equals(newCode)) {
				newUUID = uuidStr1;
				strV9 = V9str;
				Newcode = newCode;
				break;
			}
		} while (true);
		// One Calendar reading is used for both the stored deactivation entry and the returned
		// time, so the two always match.
		Calendar calendar = Calendar.getInstance();
		ActivationDAO activationDAO = new ActivationDAO(context);
		// Records the old and new UUID with the time and a new-tail_code_old-licence string before
		// the system table is switched over to the new key.
		activationDAO.addNewDeactiveEntry(UUIDStr,
				newUUID,
				StrProcess.formatTimeSec(calendar.getTime()),
				strV9+"_"+ Newcode +"_"+parseStr);
		activationDAO.close();
		SystemDAO systemDAO = new SystemDAO(context);
		systemDAO.refreshingPassingKey(newUUID);
		systemDAO.close();
		revertItem[0] = UUIDStr;
		revertItem[1] = parseStr;
		revertItem[2] = newUUID;
		revertItem[3] = StrProcess.formatTimeSec(calendar.getTime());
		UUIDStr = newUUID;
		// Clearing the licence code means verification fails for the new UUID until a matching
		// code is entered through verification(String).
		parseStr ="";
		return revertItem;
	}

	/**
	 * Returns false for a UUID already listed as deactivated or for a null code; otherwise it
	 * compares the code with getParseString and stores the outcome in the verified field.
	 */
	private boolean verification(String inputUUID,String key,String BluetoothAddress, String inputParseStr){

		Log.i("DATA", "Startverify :"+inputParseStr);
		if(DeactivedLicenseKeyModel.isLicenseKeyDeactived(inputUUID)){
			Log.i("DATA", "Verify FALSE  : 1");
			return false;
		}
		if(inputParseStr == null){
			Log.i("DATA", "Verify FALSE  : 2");
			return false;
		}

		// BluetoothAddress only goes into the modulus; the characters mixed into the number always
		// come from the btMacAddress field.
		String OriginParseStr = getParseString(inputUUID,key,BluetoothAddress);
		if(inputParseStr.equals(OriginParseStr)){
			Log.i("DATA", "Verify FALSE  : 3");
			verified = true;
			return true;
		}

		Log.i("DATA", "Verify FALSE  : 4");
		verified = false;
		return false;
	}

	/**
	 * Interleaves the UUID tail with the stored address fragment, reads the result as hex, and
	 * returns the remainder modulo (key + BluetoothAddress read as hex) as lower-case decimal
	 * text. Both strings must be valid hex, otherwise BigInteger throws NumberFormatException.
	 */
	public String getParseString(String inputUUID,String key,String BluetoothAddress){
		String oriCodepart = inputUUID.substring(24);
		// For a UUID tail "abcdef012345" and fragment "1a2b", the code is "abc" + "1" + "def" +
		// "a" + "012" + "2" + "345" + "b", which gives the 16-digit hex value "abc1defa0122345b".
		String oriCode = oriCodepart.subSequence(0, 3)+getBtMacAddress().substring(0,1)+oriCodepart.substring(3, 6)+getBtMacAddress().substring(1,2)+oriCodepart.substring(6, 9)+getBtMacAddress().substring(2,3)+oriCodepart.substring(9, 12)+getBtMacAddress().substring(3,4);
		BigInteger bi = new BigInteger(oriCode,16);
		// Passing "0000" instead of the real fragment gives the modulus used by codes from the
		// older scheme.
		BigInteger mor = new BigInteger(key+BluetoothAddress,16);
		BigInteger result = bi.mod(mor);
		// BigInteger.toString() gives decimal digits only, so toLowerCase does not change the
		// result.
		String resultString = result.toString().toLowerCase();
		return resultString;
	}

	/**
	 * Tries the current scheme first, with the real address fragment in the modulus, and then the
	 * older one with "0000". Note that the local verified shadows the field; the field is updated
	 * inside the four-argument verification.
	 */
	public boolean verification() {

		boolean verified;
		//V2 verify
		verified = verification(UUIDStr,key, btMacAddress,parseStr);

		if(verified){
			return true;
		}

		//V1 verify
		verified = verification(UUIDStr,key,"0000",parseStr);

		// A code that matches the older scheme is replaced with one for the current address
		// fragment and saved as version 2, so the next check passes on the first comparison.
		if(verified){
			parseStr = getParseString(UUIDStr,key,btMacAddress);
			currentValidationVersion = 2;
			SystemDAO systemDAO = new SystemDAO(this);
			systemDAO.updateLicense(UUIDStr,parseStr);
			systemDAO.updateLicenseVersion(UUIDStr,2);
			systemDAO.close();
			return true;
		}

		if(currentValidationVersion == 1) {

			//Migrate V1 to V2
			verified = verification(UUIDStr, key, "0000", parseStr);

			if (verified) {
				parseStr = getParseString(UUIDStr, key, btMacAddress);
				currentValidationVersion = 2;
				SystemDAO systemDAO = new SystemDAO(this);
				systemDAO.updateLicense(UUIDStr, parseStr);
				systemDAO.updateLicenseVersion(UUIDStr, 2);
				systemDAO.close();
				return true;
			}
		}

		return false;
	}


	/**
	 * Set by each verification call; isVerified only reports the result of the latest check and
	 * does not run one.
	 */
	boolean verified = false;

	public void checkAndUpdateCurrentVerification(String CP1,String CP2,String CP3){
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * Checks a code typed by the user against the current UUID and address fragment; the parameter
	 * shadows the field, and only a match is saved to the database and to the field.
	 */
	public boolean verification(String parseStr) {
		String oriCodepart = UUIDStr.substring(24);
		String oriCode = oriCodepart.subSequence(0, 3)+getBtMacAddress().substring(0,1)+oriCodepart.substring(3, 6)+getBtMacAddress().substring(1,2)+oriCodepart.substring(6, 9)+getBtMacAddress().substring(2,3)+oriCodepart.substring(9, 12)+getBtMacAddress().substring(3,4);
		BigInteger bi = new BigInteger(oriCode,16);
		BigInteger tar = new BigInteger(key+btMacAddress,16);
		// Surrounding whitespace is dropped, so a pasted code with a trailing newline still
		// matches.
		parseStr = parseStr.trim();
		String modStr = bi.mod(tar).toString().toLowerCase();
		if(parseStr.equals(modStr)){
			verified = true;
			SystemDAO systemDAO = new SystemDAO(this);
			systemDAO.updateLicense(UUIDStr, modStr);
			this.parseStr = modStr;
			systemDAO.close();
			return true;
		}else{
			verified = false;
			return false;
		}
	}

	/**
	 * Only the stored company ID changes here; mycompany and the tax codes stay as they are until
	 * loadMyCompanyAndGST runs again. A failure to show the toast is caught so that it cannot undo
	 * the saved change.
	 */
	public void updateCurrentCompanyIDinSystemTable(MyCompany newCompany,Context context) {
		SystemDAO systemDAO = new SystemDAO(context);
		systemDAO.updateCurrentCompanyIDinSystemTable(newCompany);
		systemDAO.close();
		try {
			TDToastView.makeText(context,getString(R.string.comapny_changed), TDToastView.LENGTH_LONG).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Picks the company whose code is stored in the system table, falls back when it is missing,
	 * publishes the result to GlobalSetting, and then reloads the tax codes.
	 */
	public void loadMyCompanyAndGST() {
		SystemDAO systemDAO = new SystemDAO(this);

		String currentCompanyID = systemDAO.getCurrentMyCompanyCode();
		MyCompanyDAO compDAO = new MyCompanyDAO(this);
		MyCompany newCompany = compDAO.getMyCompanyByCode(currentCompanyID);

		if(newCompany == null){
			//Fall back to the last company, or clear the current company if there is none
			ArrayList<MyCompany> companies = compDAO.getAllCompany();
			// The fallback is the last company returned by getAllCompany and is saved as the new
			// current company; with no companies at all the stored ID is cleared and mycompany
			// becomes null.
			if(companies.size()>0){
				newCompany = companies.get(companies.size()-1);
				systemDAO.updateCurrentCompanyIDinSystemTable(newCompany);
				Log.e("Data","Loading Company Failure 1. Cannot find company with index id : "+currentCompanyID);
			}else{
				Log.e("Data","Loading Company Failure 2. Cannot find any company");
				systemDAO.updateCurrentCompanyIDinSystemTable(null);
			}
		}else {
			Log.e("Data", " **Loading Company Success. Loading Company With Index " + currentCompanyID);
		}
		// Both DAOs are closed before mycompany is assigned, on both the found and the fallback
		// paths.
		systemDAO.close();
		compDAO.close();
		mycompany = newCompany;
		GlobalSetting.setMyCompany( mycompany);
		loadGST();
	}

	/**
	 * Rebuilds every tax list and display array from the database; all of them are replaced
	 * together, so they reflect the same load.
	 */
	public void loadGST(){
		TaxDao taxDao = new TaxDao(this);
		salesTaxes.clear();
		salesTaxes.addAll(taxDao.getAllSalesTax());
		taxDao.close();
		// Display strings are the code, two tabs, then the rate in square brackets; the SST,
		// non-tax and combined lists below use round brackets instead.
		allTaxCodeDisplayString = new String[salesTaxes.size()];

		sstList = new ArrayList<>();
		gstList = new ArrayList<>();
		nonTaxList = new ArrayList<>();
		for(int i = 0; i<salesTaxes.size(); i++){
			allTaxCodeDisplayString[i] = salesTaxes.get(i).getCode()+"\t\t["+salesTaxes.get(i).getRate()+"]";
			// Type 1 goes to the GST list, 0 to the non-tax list and 3 to the SST list; a code of
			// any other type appears only in salesTaxes and the all-codes display array.
			if(salesTaxes.get(i).getType() == 1){
				gstList.add(salesTaxes.get(i));
			}else if(salesTaxes.get(i).getType() == 0) {
				// With several type 0 codes, the last one in database order becomes the value
				// returned by getNonGSTTaxCode.
				nonGSTTaxCode = salesTaxes.get(i);
				nonTaxList.add(salesTaxes.get(i));
			}else if(salesTaxes.get(i).getType() == 3) {
				sstList.add(salesTaxes.get(i));
			}
		}
		gstCodeDisplayingString = new String[gstList.size()];
		for(int i = 0; i < gstList.size(); i++){
			gstCodeDisplayingString[i] = gstList.get(i).getCode()+"\t\t["+gstList.get(i).getRate()+"]";
		}
		sstCodeDisplayingString = new String[sstList.size()];
		for(int i = 0; i < sstList.size(); i++){
			sstCodeDisplayingString[i] = sstList.get(i).getCode()+"\t\t("+sstList.get(i).getRate()+")";
		}
		nonTaxDisplayingString = new String[nonTaxList.size()];
		for(int i = 0; i < nonTaxList.size(); i++){
			nonTaxDisplayingString[i] = nonTaxList.get(i).getCode()+"\t\t("+nonTaxList.get(i).getRate()+")";
		}
		// The combined lists keep the tax codes of one mode first and then the non-tax codes, so
		// for GST codes A and B and non-tax N the order is A, B, N.
		gstAndNonList = new ArrayList<>();
		for(TaxCode tax:gstList){
			gstAndNonList.add(tax);
		}
		for(TaxCode tax:nonTaxList){
			gstAndNonList.add(tax);
		}
		gstAndNonDisplayString = new String[gstAndNonList.size()];
		for (int i = 0; i < gstAndNonList.size(); i ++){
			gstAndNonDisplayString[i] = gstAndNonList.get(i).getCode()+"\t\t("+gstAndNonList.get(i).getRate()+")";
		}
		sstAndNonList = new ArrayList<>();
		for(TaxCode tax:sstList){
			sstAndNonList.add(tax);
		}
		for(TaxCode tax:nonTaxList){
			sstAndNonList.add(tax);
		}
		sstAndNonDisplayString = new String[sstAndNonList.size()];
		for (int i = 0; i < sstAndNonList.size(); i ++){
			sstAndNonDisplayString[i] = sstAndNonList.get(i).getCode()+"\t\t("+sstAndNonList.get(i).getRate()+")";
		}
	}

	public ArrayList<TaxCode> getNonTaxList() {
		return nonTaxList;
	}

	public ArrayList<TaxCode> getGstList() {
		return gstList;
	}

	public ArrayList<TaxCode> getSstList() {
		return sstList;
	}

	public String[] getNonTaxDisplayingString() {
		return nonTaxDisplayingString;
	}

	public ArrayList<TaxCode> getGstAndNonList() {
		return gstAndNonList;
	}

	public ArrayList<TaxCode> getSstAndNonList() {
		return sstAndNonList;
	}

	public String[] getGstAndNonDisplayString() {
		return gstAndNonDisplayString;
	}

	public String[] getSstAndNonDisplayString() {
		return sstAndNonDisplayString;
	}

	public TaxCode getNonGSTTaxCode() {
		return nonGSTTaxCode;
	}

	TaxCode nonGSTTaxCode;

	/**
	 * Replaces the whole list with a fresh one from the database, so references taken before a
	 * reload keep the old list.
	 */
	public void loadMustHaveCategory() {
		MustHaveDAO mustDAO = new MustHaveDAO(this);
		mustHaveCategoryList = mustDAO.getAllCategories();
		mustDAO.close();
	}


	/**
	 * Changes only the in-memory list; the database keeps the category.
	 */
	public void removeCategory(Must_Have_Category category){
		mustHaveCategoryList.remove(category);
	}

	/**
	 * Changes only the database; mustHaveCategoryList is left unchanged until loadMustHaveCategory
	 * runs again.
	 */
	public void removeProductFromCategory(Must_Have_Category category, Product product){
		MustHaveDAO mustHaveDAO = new MustHaveDAO(this);
		mustHaveDAO.remvoeOneProductFromCategory(category,product);
		mustHaveDAO.close();
	}


	public ArrayList<Must_Have_Category> getMustHaveCategoryList() {
		return mustHaveCategoryList;
	}

	/**
	 * Joins the parts in the order no, lot, zip, street, town, state, country, adding ", " after
	 * each non-empty part that does not already end with a comma. State gets ". " and country ".".
	 * For no "12", lot "", zip "50000", street "Main St", town "Town", state "State", country
	 * "Country", the result is "12, 50000, Main St, Town, State. Country.".
	 */
	public String getAddressString(String no, String lot, String zip, String town, String state, String country, String street){
		String address = "";
		if (no.endsWith(",") || no.equals("")) {
			address = no;
		} else {
			address = no + ", ";
		}
		if (lot.endsWith(",") || lot.equals("")) {
			address += lot;
		} else {
			address += lot + ", ";
		}
		if (zip.endsWith(",") || zip.equals("")) {
			address += zip;
		} else {
			address += zip + ", ";
		}
		if (street.endsWith(",") || street.equals("")) {
			address += street;
		} else {
			address += street + ", ";
		}
		if (town.endsWith(",") || town.equals("")) {
			address += town;
		} else {
			address += town +", ";
		}
		if (state.endsWith(",") || state.equals("")) {
			address += state;
		} else {
			address += state +". ";
		}
		if (country.endsWith(",") || country.equals("")) {
			address += country;
		} else {
			address += country + ".";
		}
		return address;
	}


	/**
	 * Appends exactly length spaces whatever the text's current length; a length of 0 or below
	 * returns the text unchanged.
	 */
	public String addSapcewithoutConcernLength(String tmp, int length) {
		for (int i = 0; i < length; i++) {
			tmp += " ";
		}
		return tmp;
	}
	ArrayList<Must_Have_Category> mustHaveCategoryList;

	/**
	 * signEnabled stays null until this runs, because it is a Boolean object, not a primitive.
	 */
	public void load_print_config() {
		SystemDAO sysDAO = new SystemDAO(this);
		signEnabled = sysDAO.getSignatureEnabled();
		paper_length = sysDAO.getPrinterLength();
		sysDAO.close();
	}

	/**
	 * Sets the storage root and appFolder together; the folder tree is built from them afterwards
	 * by createFilesDirectory.
	 */
	public void load_SystemConfiguration() {
		SystemDAO sysDAO = new SystemDAO(this);
		defaultStorageLocation = sysDAO.getDefaultStorageLocation();
		appFolder = defaultStorageLocation+"/SydaRa";
		trainingMode = sysDAO.getTrainingMode();
		sysDAO.close();
	}

	/**
	 * Loads the numbering settings and the app-wide permission flags that the isEnable getters
	 * fall back to.
	 */
	public void load_invoice_Config() {
		SystemDAO sysDAO = new SystemDAO(this);
		billNumberFormat = sysDAO.getInvoiceFormat();
		billReservedDigit = sysDAO.getReservedDigit();
		defaultBillTitle = sysDAO.getDefaultTitle();
		enableClearStock = sysDAO.getEnableClearStock();
		enableModifyNo = sysDAO.getEnableModifyBillNo();
		enableModifyDate = sysDAO.getEnableModifyBillDate();
		enableModifyPrice = sysDAO.getPriceAdjustable();
		enableModifyDiscount = sysDAO.getDiscountAdjustable();
		sysDAO.close();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * getSystemInfo3 returns the UUID at index 0 and the licence code at index 1; password and
	 * default customer code come from the same table.
	 */
	public void loadUUID_and_parseStr() {
		SystemDAO setDao = new SystemDAO(this);
		String[] retu = setDao.getSystemInfo3();
		UUIDStr = retu[0];
		// A missing stored code becomes an empty string, so later equals calls on parseStr cannot
		// throw NullPointerException.
		parseStr = retu[1];
		if (parseStr == null)
			parseStr = "";
		currentValidationVersion = setDao.getValidationVersion();
		password = setDao.getPassword();
		defaultCustomerCode = setDao.getDefaultCustomerCode();
		setDao.close();
	}

	/**
	 * The customer table is updated using the old code before the field is overwritten, so the old
	 * code has to be read first; the system row is keyed by UUIDStr.
	 */
	public void resetDefaultCustomerCode(String newCustomerCode, String customerName) {
		CustomerDAO customerDAO = new CustomerDAO(this);
		customerDAO.updateDefaultCustomer(this.defaultCustomerCode, newCustomerCode, customerName, StrProcess.formaSecNow());
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updateDefaultCustomerCode(UUIDStr, newCustomerCode);
		systemDAO.close();
		this.defaultCustomerCode = newCustomerCode;
	}

	/**
	 * Database first, then the in-memory copy returned by getPassword.
	 */
	public void resetPassword(String newPassword) {
		SystemDAO systemDAO = new SystemDAO(this);
		systemDAO.updatePassWord(UUIDStr, newPassword);
		systemDAO.close();
		this.password = newPassword;
	}

	ArrayList<Function> functionList = new ArrayList<>();

	/**
	 * Clears and refills the existing list instead of replacing it, so references from
	 * getFunctionList stay valid; the query uses UUIDStr, so loadUUID_and_parseStr must run first.
	 */
	public void loadFunctionList() {
		if(this.functionList == null){
			this.functionList = new ArrayList<>();
		}
		this.functionList.clear();
		FunctionDAO functionDAO = new FunctionDAO(this);
		ArrayList<Function> functionList = functionDAO.getFunctionList(this.UUIDStr);
		functionDAO.close();
		this.functionList.addAll(functionList);
	}

	public String getParseStr() {
		return parseStr;
	}

	public String getUUIDStr() {
		return UUIDStr;
	}

	public String getBtMacAddress() {
		return btMacAddress;
	}

	/**
	 * Mode 0 searches the non-tax list, 1 the GST list, and 2 or any other mode the SST list;
	 * returns the position within that list, or -1 when the code is absent.
	 */
	public int getIndex(String code, int taxMode) {
		ArrayList<TaxCode> currentList ;
		switch (taxMode){
			case 0:
				currentList = nonTaxList;
				break;
			case 1:
				currentList = gstList;
				break;
			case 2:
				currentList = sstList;
				break;
			default:
				currentList = sstList;
				break;
		}

		for (int i = 0; i < currentList.size(); i++) {
			if (currentList.get(i).getCode().equals(code)) {
				return i;
			}
		}

		return -1;
	}
	/**
	 * Static lookup on the shared list; the argument is trimmed but the stored codes are not, and
	 * a null argument throws NullPointerException.
	 */
	public static TaxCode getTax(String taxCode) {
		TaxCode selected = null;

		for (TaxCode c : salesTaxes) {
			if (c.getCode().equals(taxCode.trim())) {
				selected = c;
				break;
			}
		}

		return selected;
	}

	/**
	 * Same lookup as getTax, through an instance; returns null when no code matches.
	 */
	public TaxCode getGST(String taxCode) {
		if(salesTaxes == null){
			try {
				initialData(getApplicationContext());
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
		TaxCode selected = null;

		for (TaxCode c : salesTaxes) {
			if (c.getCode().equals(taxCode.trim())) {
				selected = c;
				break;
			}
		}
		return selected;
	}

	/**
	 * A null company triggers initialData; it can still return null when no company exists at all.
	 */
	public MyCompany getMyCompany() {
		if(mycompany == null){
			try {
				initialData(getApplicationContext());
			} catch (BluetoothNotAcceptException e) {
				e.printStackTrace();
			}
		}
		return mycompany;
	}

	/**
	 * True while the Bluetooth thread has not yet stored an address fragment, so callers can tell
	 * the licence inputs are incomplete.
	 */
	public boolean isReInitialbyRestart(){
    	if(btMacAddress.equals("ffffE")){
    		return true;
		}
    	return false;
	}
	Boolean signEnabled;

	public Boolean getSignEnabled() {
		return signEnabled;
	}

	public void setSignEnabled(Boolean signEnabled) {
		this.signEnabled = signEnabled;
	}

	public void setPaper_length(int paper_length) {
		Log.d("Data", "Paper lenth let to "+paper_length);
		this.paper_length = paper_length;
	}

	/**
	 * Word-wraps the text at the separator into rows of at most length characters and centres each
	 * row with center; the rows are joined with "\n" and there is no trailing newline.
	 * String.split treats the separator as a regular expression, while its length counts it as
	 * plain text.
	 */
	public String centerString(String test, int length, String seperate) {
		ArrayList<String> rowlist = new ArrayList<>();
		String sepstr = "";
		String sepstrs[] = test.split(seperate);
		for (int i = 0; i < sepstrs.length; i++) {

			// The last piece gets no trailing separator, so it fits when just its own length fits.
			if (i == sepstrs.length - 1) {
				if (sepstr.length() + sepstrs[i].length() <= length) {
					sepstr += sepstrs[i];
				} else {
					rowlist.add(sepstr);
					sepstr = sepstrs[i];
				}
			} else {
				if (sepstr.length() + sepstrs[i].length() + seperate.length() <= length)
					sepstr += sepstrs[i] + seperate;
				else {
					rowlist.add(sepstr);
					sepstr = sepstrs[i] + seperate;
				}
			}
		}
		// Adds the row still being built; without this line the final row would be lost.
		rowlist.add(sepstr);
		String tmp = "";
		for (int i = 0; i < rowlist.size(); i++) {
			if (i != rowlist.size() - 1) {
				tmp += center(rowlist.get(i), length) + "\n";
			} else {
				tmp += center(rowlist.get(i), length);
			}
		}
		return tmp;
	}
	/**
	 * Pads on the left to centre the text, then on the right up to width. For "abc" at width 9,
	 * leftWidth is 3 + 3 = 6, giving "   abc   ". Text longer than the width comes back unchanged.
	 */
	public String center(String text, int width) {
		int leftWidth = text.length() + (width - text.length()) / 2;
		// A zero width is skipped because "%-0s" is not a valid format and would throw.
		if (leftWidth != 0 && width != 0) {
			text = String.format("%-" + width + "s", String.format("%" + leftWidth + "s", text));
		}
		return text;
	}

	/**
	 * Trims the stored stock password so that stray whitespace saved with it does not break a
	 * comparison.
	 */
	public String getStockPassword_trimed(Context context){
		SystemDAO sysDao = new SystemDAO(context);
		String pass = sysDao.getStockPassword().trim();
		sysDao.close();
		return pass;
	}


	public boolean getPrintTermDate(Context context){
		SystemDAO sysDao = new SystemDAO(context);
		boolean printTermDate = sysDao.getEnablePrintTermDate();
		sysDao.close();
		return printTermDate;
	}

	public void updatePrintTermDate(Context context,boolean isEnable){
		SystemDAO systemDAO = new SystemDAO(context);
		systemDAO.updateEnablePrintTermDate(isEnable);
		systemDAO.close();
	}

	/**
	 * Returns true for codes not in the list; any matching entry that is disabled makes the result
	 * false, even if another entry with the same code is enabled.
	 */
	public boolean checkFunctionEnabled(String funcitonCode) {
		boolean result = true;
		for(Function function:functionList){
			if(function.getCode().equals(funcitonCode)) {
				if(!function.isEnabled()){
					result = false;
				}
			}
		}
		return result;
	}

    public ArrayList<Function> getFunctionList() {
        return functionList;
    }

	public String getAppFolder() {
    	return appFolder;
	}

	/**
	 * Despite the name, the pattern stops at minutes; the activation dates below are parsed with
	 * it.
	 */
	SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Reads the expiry from the third "#" field of the current activation record; the date must be
	 * strictly later than datetimeNow, so an expiry equal to now counts as expired.
	 */
	public boolean getActivationEnabledandAccept(Context context, Date datetimeNow) {//true when activation is off or has not expired yet
		SystemDAO systemDAO = new SystemDAO(context);
		boolean enableActivation = systemDAO.getActivationEnabled();
		systemDAO.close();
		if (!enableActivation) {
			return true;
		} else {

			ActivationDAO activationDAO = new ActivationDAO(context);
			String[] splitedStrs = activationDAO.getCurrentUpdateInfo().split("#");
			activationDAO.close();
			Date ThatDate = null;
			try {
				ThatDate = sdfwithSecond.parse(splitedStrs[2]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return (ThatDate.getTime() > datetimeNow.getTime());
		}
	}

	/**
	 * Returns the raw third field in the "1#" and "2#" results, not a reformatted date.
	 */
	public String getActivationEnabledandAccept_status(Context context, Date datetimeNow) {// "0" activation off, "1#date" valid, "2#date" expired, "3" unparsable date
		SystemDAO systemDAO = new SystemDAO(context);
		boolean enableActivation = systemDAO.getActivationEnabled();
		systemDAO.close();
		if (!enableActivation) {
			return "0";
		} else {

			ActivationDAO activationDAO = new ActivationDAO(context);
			String[] splitedStrs = activationDAO.getCurrentUpdateInfo().split("#");
			activationDAO.close();
			Date ThatDate = null;
			try {
				ThatDate = sdfwithSecond.parse(splitedStrs[2]);
			} catch (ParseException e) {
				e.printStackTrace();
				return "3";
			}
			if(!(ThatDate.getTime() > datetimeNow.getTime())){
				return "2#"+splitedStrs[2];
			}else{
				return "1#"+splitedStrs[2];
			}

		}
	}
	/**
	 * Each overload returns the invoice numbering info from the company table; the BaseDao
	 * overloads do not close the DAO they build, the Context overloads do.
	 */
	public String[] getInvMasterInfo(Context context) {
		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
		String[] masterNoInv =  myCompanyDAO.getMasterNoInvoice();
		myCompanyDAO.close();
		return masterNoInv;
	}

	public String[] getInvMasterInfo(BaseDao baseDao) {
		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(baseDao);
		return myCompanyDAO.getMasterNoInvoice();
	}
	public String[] getInvMasterInfo(BaseDao baseDao, MyCompany thisMyCompany) {
		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(baseDao);
		return myCompanyDAO.getMasterNoInvoice(thisMyCompany);
	}


	public String[] getInvMasterInfo(Context context, MyCompany company) {
		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
		String[] masterNoInv =  myCompanyDAO.getMasterNoInvoice(company);
		myCompanyDAO.close();
		return masterNoInv;
	}

	/**
	 * Writes the same numbering info to both the system table and the current company's row;
	 * getMyCompany may trigger initialData if no company is loaded.
	 */
	public void updateInvoiceMasterInfo(BaseDao baseDao, String[] masterNoInv ) {

		SystemDAO systemDAO = new SystemDAO(baseDao);
		systemDAO.updateInvoiceMastInfo(masterNoInv);

		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(baseDao);
		myCompanyDAO.updateInvoiceMastInfo(masterNoInv,getMyCompany().getCode());
	}
	/**
	 * Same as the overload above but for a given company, so getMyCompany is not consulted.
	 */
	public void updateInvoiceMasterInfo(BaseDao baseDao, String[] masterNoInv, MyCompany thisMyComany ) {
		SystemDAO systemDAO = new SystemDAO(baseDao);
		systemDAO.updateInvoiceMastInfo(masterNoInv);

		MyCompanyDAO myCompanyDAO = new MyCompanyDAO(baseDao);
		myCompanyDAO.updateInvoiceMastInfo(masterNoInv,thisMyComany.getCode());


	}



	/**
	 * Creates the folder if needed and writes the text to fileName + ".txt"; an existing file with
	 * that name is first moved aside by rename, so its contents are kept as a copy.
	 */
	public void writeToFileTXT(String path,String fileName,String comment){
		try {
			File docDirectory = new File(path);
			if(!docDirectory.exists())
				docDirectory.mkdirs();

			File stockFile = new File(docDirectory, fileName+".txt");

			if(!stockFile.exists()){

				stockFile.createNewFile();

			}else{

				// Renaming the file to its own name makes rename pick a copy name, which frees the
				// original name for the new file; if that fails, the old file is deleted instead.
				if(rename(new FileInfo(stockFile), stockFile.getName(), true)){
					stockFile.createNewFile();
				}else{
					Log.w("Data", "Delete Original File....");
					stockFile.delete();
					Log.w("Data", "Creating New File....");
					stockFile.createNewFile();
				}
			}

			// Writes the text bytes in the platform's default charset, replacing any content of
			// the new file.
			FileOutputStream fileWriter = new FileOutputStream(stockFile);
			fileWriter.write(comment.getBytes());
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves the file to newName inside the same folder; returns false for null arguments, a rename
	 * refused by the platform, a SecurityException, or an existing target when overwriteSameName
	 * is false.
	 */
	public boolean rename(FileInfo fileInfo, String newName, boolean overwriteSameName) {

		if (fileInfo == null || newName == null) {
			Log.e("Data", "Rename: null parameter");
			if (fileInfo == null) {
				Log.e("Data", "fileInfo: null parameter");
			} else {
				Log.e("Data", "newName: null parameter");
			}
			return false;
		}

		// 1.construct the new filepath from the old file
		String newFilePath = null;
		String originalfile = fileInfo.getPath();
		Log.d("Data", "Rename---original path = " + originalfile);

		String filepath = Util.getPathFromFilepath(originalfile);
		newFilePath = Util.makePath(filepath, newName);
		Log.d("Data", "Rename---new Path = " + newFilePath);

		// 2.check whether the new filepath already exists

		try {

			File newFile = new File(newFilePath);

			// 2.1 an existing file with the same name is only allowed when overwriteSameName is set
			if (newFile.exists() && !overwriteSameName) {
				return false;
			}

			// 2.2 pick a copy name until no file exists at the target path
			while(newFile.exists()){
				Log.w("Data", "Rename---新文件路径名称已存在文件 ---" + newFilePath);
				// When the flag allows going ahead, the existing file is still never overwritten:
				// copy names are tried until a free path is found.
				newFilePath = Util.getCopyNameFromOriginal(newFilePath);
				newFile = new File(newFilePath);
				Log.i("Data", "Rename---new copy Path = " + newFilePath);
			}

			// 3 execute rename
			File oldFile = new File(originalfile);
			// FileInfo is updated only after a successful rename, so on failure it still describes
			// the original file.
			boolean success = oldFile.renameTo(newFile);
			Log.i("Data", "Rename---改名成功？ " + (success ? "yes!" : "no!"));
			if (success) {
				fileInfo.setFileName(Util.getNameFromFilepath(newFilePath));
				fileInfo.setmFilePath(newFilePath);
			}

			return success;

		} catch (SecurityException se) {
			Log.e("Data", "Fail to rename file," + se.toString());
			return false;
		}

	}


	/**
	 * Returns code, name and agent code of the signed-in user, or placeholders when user control
	 * is off, no company is loaded, or nobody is signed in.
	 */
	public String[] getLogedInInfo(){
		if(!getEnableUserControl()){
			return new String[]{"NONE","NONE","----"};
		}else{
			if(mycompany == null){
				return new String[]{"NONE","NONE","----"};
			}else{
				if(currentUser != null){
					return new String[]{currentUser.getCode(),currentUser.getName(),currentUser.getAgentCode()};
				}else{
					return new String[]{"NONE","NONE","----"};
				}
			}
		}
	}

	/**
	 * Element 0 is "1" or "0" for whether a signature is required; element 1 is the signing time
	 * to the second, or a fixed placeholder timestamp when unsigned. signDate is used only when
	 * isSigned is true.
	 */
	public String[] getDigitalSignatureString(Context context, boolean isSigned, Date signDate, BaseDao baseDao){
		String[] result = new String[2];
		result[0] = isRequireCustomerDigitalSignature(baseDao) ? "1" : "0";
		if(isSigned){
			result[1] = sdfwithSecond_DigitalSignature.format(signDate);
		}else{
			result[1] = "2000-01-01 00:00:00";
		}
		return result;
	}

	public boolean isUserSignedIn(){return !(currentUser== null) ;}

	/**
	 * Drops a trailing ".0", so "5.0" becomes "5", while "5.50" and "5" are returned unchanged.
	 */
	public String processDoubletoInt(String toProcess){
		if(toProcess.endsWith(".0")){
			toProcess = toProcess.substring(0,toProcess.length()-2);
		}
		return toProcess;
	}

    /**
     * These printer getters query PrinterSettingDAO on every call through the application context
     * and keep no cached copy.
     */
    public int getPrinterType() {
        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(getApplicationContext());
        int type = printerSettingDAO.getPrinterType();
        printerSettingDAO.close();
        return type;
    }

    public String getDefaultPrinterMac() {

    	PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(getApplicationContext());
        String mac = printerSettingDAO.getDefaultMAC();
        printerSettingDAO.close();
        return mac;
    }

    public int getLineEmpty() {
        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(getApplicationContext());
        int type = printerSettingDAO.getPrinterEmptyLength();
        printerSettingDAO.close();
        return type;
    }
}
