/*
 * Holds receipt-printing and customer settings in static fields so callers can read them through
 * static getters without opening a database. initialize(Context) copies the values from SystemDAO
 * and then from PrinterSettingDAO into these fields and sets isInitialized. Until that call, the
 * getters return the field initializers' defaults. Company data is not loaded there: setMyCompany
 * stores the MyCompany object and copies its name into the company-name field. The class is
 * abstract and has only static members, so it is used without instances.
 */
package com.sydara.totemdynasty.model.Setting;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

/**
 * 全局设置，由 initialize 从系统设置和打印机设置中读取
 */
public abstract class  GlobalSetting {
    /**
     * Public and writable. initialize sets it to true as its last step, so if a DAO call throws
     * partway through, it stays false.
     */
    public static boolean isInitialized = false;
    private static String TAG = "GlobalSetting";
    /**
     * 以下和打印
     */
    // 是否打印时间
    public static boolean isPrintTime = false;
    // 是否打印顾客地址
    private static boolean printCustomerAddress = false;
    //是否打印顾客电话
    private static boolean printCustomerTel=false;
    /**
     * Compared against by isDefaultCustomer. initialize replaces it with the code stored in the
     * system settings.
     */
    private static String defaultCustomerCode = "CASH000001";
    //是否打印Item资料的UOM
    private static boolean printUOM = false;
    //是否打印Item资料里面的Item Code
    private static boolean printItemCode = false;
    //是否打印到期日
    private static boolean printTermDate = false;
    //是否打印页脚
    private static boolean footEnabled = false;
    //页脚内容
    private static String footerContent = "";
    //是否打印签名栏
    private static boolean signEnabled = false;

    private static boolean printCompanyLogo=false;

    //是否打印签名栏（仅用于信用票
    private static boolean signEnabled_CreditInvoice = false;

    //打印机格式
    private static int printFormatType = -1;
    /**
     * printerLength and the Bluetooth connection type keep these defaults, and the print format
     * keeps -1, until initialize reads the real values.
     */
    private static int printerLength = 32;
    private static int printer_bluetooth_connection_type = 0;

    /**
     * Can be called again to reload. Each call overwrites every field listed here, but leaves
     * myCompany and the company name alone. The system DAO is read and closed before the printer
     * DAO is opened.
     */
    public static void initialize(Context context) {
        Log.d(TAG, "Initializing");
        //System
        SystemDAO systemDAO=new SystemDAO(context);
        isPrintTime = systemDAO.getEnablePrintDocTime();
        printCustomerAddress = systemDAO.getPrintCustomerAddress();
        printCustomerTel = systemDAO.getPrintCustomerTEL();
        defaultCustomerCode = systemDAO.getDefaultCustomerCode();
        printUOM = systemDAO.getPrintUOM();
        printItemCode = systemDAO.getPrinteItemCode();
        printTermDate = systemDAO.getEnablePrintTermDate();
        footEnabled = systemDAO.getFooterEnabled();
        footerContent = systemDAO.getFooterContent();
        signEnabled = systemDAO.getSignatureEnabled();
        signEnabled_CreditInvoice=systemDAO.isSignEnabledCreditInvoices();
        Log.i(TAG, "signEnableCreditNote + " + signEnabled_CreditInvoice);
        printerLength = systemDAO.getPrinterLength();
        footEnabled = systemDAO.getFooterEnabled();
        footerContent = systemDAO.getFooterContent();

        printCompanyLogo=systemDAO.getPrintCompanyLogo();

        // The system DAO is closed once its reads are done. The printer values come from a second
        // DAO opened afterwards.
        systemDAO.close();

        //Printer
        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(context);
        printFormatType = printerSettingDAO.getReceptFormat();
        printer_bluetooth_connection_type = printerSettingDAO.getBluetoothPrinterConnectionType();

        printerSettingDAO.close();

        isInitialized = true;

    }

    /**
     * Uses a case-sensitive equals on the stored code. With the default, "CASH000001" gives true,
     * while "cash000001" or a null argument gives false.
     */
    public static boolean isDefaultCustomer(String customerCode) {
        return defaultCustomerCode.equals(customerCode);
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    public static boolean isIsPrintTime() {
        return isPrintTime;
    }

    public static boolean isPrintCustomerAddress() {
        return printCustomerAddress;
    }

    public static boolean isPrintCustomerTel() {
        return printCustomerTel;
    }

    public static boolean isPrintUOM() {
        return printUOM;
    }

    public static boolean isPrintItemCode() {
        return printItemCode;
    }

    public static boolean isPrintTermDate() {
        return printTermDate;
    }

    public static boolean isFootEnabled() {
        return footEnabled;
    }

    public static String getFooterContent() {
        return footerContent;
    }

    public static boolean isSignEnabled() {
        return signEnabled;
    }

    public static boolean isSignEnabled_CreditInvoice() {
        return signEnabled_CreditInvoice;
    }

    public static int getPrinterLength() {
        return printerLength;
    }

    public static String getDefaultCustomerCode() {
        return defaultCustomerCode;
    }

    public static int getPrintFormatType() {
        return printFormatType;
    }

    public static int getPrinter_bluetooth_connection_type() {
        return printer_bluetooth_connection_type;
    }

    /**
     * Returns the "COMPANY_NAME" placeholder until setCompanyName or setMyCompany supplies a name.
     * initialize does not set it.
     */
    public static String getCompanyName() {
        return COMPANY_NAME;
    }

    public static void setCompanyName(String companyName) {
        COMPANY_NAME = companyName;
    }

    private static String COMPANY_NAME = "COMPANY_NAME";

    public static MyCompany getMyCompany() {
        return myCompany;
    }

    /**
     * A null company is stored as null, but the previously set company name is kept.
     */
    public static void setMyCompany(MyCompany myCompany) {
        GlobalSetting.myCompany = myCompany;
        if(myCompany!=null)
            setCompanyName(myCompany.getMyCom_Name());
    }

    /**
     * Public, so assigning it directly skips the name copy that setMyCompany performs.
     */
    public static MyCompany myCompany;

    public static boolean isPrintCompanyLogo() {
        return printCompanyLogo;
    }

}
