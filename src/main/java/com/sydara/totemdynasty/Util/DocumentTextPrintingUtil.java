/*
 * Builds the plain-text body of a printed sales document, plus customer and company blocks for a
 * bitmap-based layout. getReceptStringWithPDiaDocument assembles the receipt in a fixed order: a
 * banner between split lines, the company header, document number and date, the customer block,
 * column titles, item lines, totals and remarks, an optional GST summary, then signature and
 * footer. Each helper returns a string whose lines begin with a newline, so the pieces join by
 * plain concatenation. Global settings decide which optional fields print, and paperSize is the
 * character width that every piece is padded or wrapped to.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.util.ArrayList;
import java.util.Date;

public class DocumentTextPrintingUtil {

    /**
     * Wraps name, branch and address to paperSize minus 12 columns, the width of labels such as
     * "Customer  : ", so 48-column paper gives 36-character lines; continuation lines are indented
     * instead of relabelled. The first wrapped line is read unconditionally, so each split must
     * yield at least one line. For a non-default customer, cGST and cPhone are dereferenced and
     * must not be null.
     */
    public static String printCustomer(boolean defaultCustomer, String cAddress, String cName, String cGST, String cPhone, int paperSize, String cBranch) {

        String str = "";
        ArrayList<String> custList = StrProcess.centerStringWithoutCenter(cName,paperSize-12, " ");

        str += "\n"+"\n"+ "Customer  : " + custList.get(0);
        for (int i = 1; i < custList.size(); i++) {
            str += "\n          " + custList.get(i);
        }

        // Branch prints only for a non-null value and is preceded by a blank line.
        if(cBranch != null) {
            ArrayList<String> branchList = StrProcess.centerStringWithoutCenter(cBranch, paperSize - 12, " ");
            str += "\n" + "\n" + "Branch    : " + branchList.get(0);
            for (int i = 1; i < branchList.size(); i++) {
                str += "\n          " + branchList.get(i);
            }
        }

        //for the default customer, address, tax number and phone are not printed
        if(!defaultCustomer){
            ArrayList<String> cAddrList = StrProcess.centerStringWithoutCenter(cAddress,paperSize-12, " ");
            // The address is split even when address printing is off, and its continuation indent
            // is 12 spaces, two more than the name and branch lines.
            if(GlobalSetting.isPrintCustomerAddress()) {
                str += "\n" + "Address   : " + cAddrList.get(0);
                for (int i = 1; i < cAddrList.size(); i++) {
                    str += "\n            " + cAddrList.get(i);
                }
            }
            // A blank or whitespace-only tax number is skipped, but the untrimmed value is what
            // prints.
            if (!cGST.trim().isEmpty()) {
                str += "\n" + "TAX DOC NO: " + cGST;
            }
            if(GlobalSetting.isPrintCustomerTel()&& !cPhone.isEmpty()) {
                str += "\n" + "TEL       : " + cPhone;
            }
        }

        return str;

    }


    /**
     * Gives the same header as printCompanyTitle, but name, registration number, address and phone
     * go through BitmapProcessing font lines, while the tax ID lines still use plain centred text.
     * taxMode 1 adds a GST ID line, 2 adds an SST ID line, and any other value adds none. The
     * phone is null-checked, but the GST and SST numbers are not, so whichever one taxMode selects
     * must be non-null.
     */
    public static String printCompanyTitle_XML(MyCompany company, int paperSize, int taxMode){
        String str  = "\n"+ BitmapProcessing.addFontLine_WithOneEntry(company.getMyCom_Name(),1,paperSize,true,true, true);
        str +="\n"+ BitmapProcessing.addFontLine_WithOneEntry("("+company.getMyCom_RegistNo()+")",1,paperSize,true,false, true);
        str += "\n" + BitmapProcessing.addFontLine_WithOneEntry(company.getAddressString(), 1, paperSize, false, false, true);
        if (company.getMyCom_PhoneNo() != null && !company.getMyCom_PhoneNo().isEmpty()) {
            str += "\n" + BitmapProcessing.addFontLine_WithOneEntry("TEL : " + company.getMyCom_PhoneNo(), 1, paperSize, false, false, true);
        }

        if (taxMode == 1) {
            if (!company.getMyCom_GSTNo().isEmpty()) {
                str += "\n" +  StrProcess.centerString("GST ID : " + company.getMyCom_GSTNo(),paperSize," " );
            }
        }
        if (taxMode == 2) {
            if (!company.getSstNo().isEmpty()) {
                str += "\n" + StrProcess.centerString("SST ID : " + company.getSstNo(),paperSize," " );
            }
        }
        return str;
    }




    /**
     * Centres the name and the bracketed registration number, then the address, passing ", "
     * instead of a space as the separator argument. Starts with two newlines, one more than the
     * XML version, and applies the same taxMode rule: 1 for GST, 2 for SST.
     */
    public static String printCompanyTitle(MyCompany company, int paperSize, int taxMode){
        String str  = "\n"+ "\n" + StrProcess.center(company.getMyCom_Name(),paperSize);
        str +="\n"+ StrProcess.center("("+company.getMyCom_RegistNo()+")",paperSize);
        str += "\n" +  StrProcess.centerString(company.getAddressString(),paperSize , ", ");
        if (company.getMyCom_PhoneNo() != null && !company.getMyCom_PhoneNo().isEmpty()) {
            str += "\n" +  StrProcess.centerString("TEL : " + company.getMyCom_PhoneNo(),paperSize," " );
        }
        if (taxMode == 1) {
            if (!company.getMyCom_GSTNo().isEmpty()) {
                str += "\n" +  StrProcess.centerString("GST ID : " + company.getMyCom_GSTNo(),paperSize," " );
            }
        }
        if (taxMode == 2) {
            if (!company.getSstNo().isEmpty()) {
                str += "\n" + StrProcess.centerString("SST ID : " + company.getSstNo(),paperSize," " );
            }
        }
        return str;
    }

    // 打印单据尾
    public static String printBottom(String splitLineStr, int paperSize, boolean hasSign) {

        // Returns an empty string when neither the signature nor the footer is enabled. The
        // signature block leaves five blank lines of writing space above a caret rule and ends
        // with the split line; the footer is centred and also closed by a split line.
        String str = "";

        if (hasSign) {
            str += "\nSignature:";
            str += "\n";
            str += "\n";
            str += "\n";
            str += "\n";
            str += "\n";
            str += "\n  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            str += "\n";
            str += "\n" + splitLineStr;
        }





        if (GlobalSetting.isFootEnabled()) {
            str+= "\n" + StrProcess.centerString(GlobalSetting.getFooterContent(),paperSize," " );
            str+= "\n" + splitLineStr;
        }
        return str;
    }


    /**
     * The customer and note parameters pass straight to printCustomer and
     * StrProcess.printDocValue. docTitle supplies the tax mode for the header and column titles as
     * well as the item data. gstTYPE 0 selects non-GST item lines and skips the GST summary; any
     * other value uses GST item lines and prints the summary.
     */
    public static String getReceptStringWithPDiaDocument(MyCompany company,
                                                         int gstTYPE,
                                                         int paperSize,
                                                         String splitLineStr,
                                                         String docName,
                                                         String docNumber,
                                                         String[] refDocArray,
                                                         Date docDate,
                                                         DocumentTitle docTitle,
                                                         String cCode, String cAddress, String cName, String cGST, String cPhone,
                                                         String summaryRemark,
                                                         String cEmailAddress,
                                                         String extraRemark,
                                                         boolean showRemark,
                                                         String noteA,
                                                         String noteB,
                                                         Terms cus_terms,
                                                         String cContact,
                                                         String cHPNum,
                                                         int signMode,
                                                         String cBranch) {

        String str = "";
        str += "\n" + "\n" + splitLineStr;
        str += "\n" + StrProcess.center("* " + docName + " *", paperSize);
        str += "\n" + splitLineStr;

        str += printCompanyTitle(company,paperSize, docTitle.getTaxMode());

        str += StrProcess.printDocInfo(refDocArray,docNumber,
                GlobalSetting.isPrintTime ? StrProcess.invoiceDateFormat_WITH_TIME.format(docDate): StrProcess.invoiceDateFormat.format(docDate));

        // The default customer is recognised by its code, which cuts the block down to name and
        // branch.
        str += printCustomer(GlobalSetting.isDefaultCustomer(cCode),cAddress, cName, cGST, cPhone, paperSize, cBranch);
        str += "\n" + splitLineStr;
        // 打印标题

        str += StrProcess.printDocTitle(paperSize,docTitle.getTaxMode());
        str += "\n" + splitLineStr;
        // 打印商品
        if (gstTYPE == 0) {
            //if non gst document
            str += StrProcess.getDocStringWithNonGST(docTitle, paperSize, GlobalSetting.isPrintUOM(),GlobalSetting.isPrintItemCode());
        } else {
            //active document entry is gst document
            str += StrProcess.getDocStringWithGST(docTitle, paperSize, GlobalSetting.isPrintUOM(),GlobalSetting.isPrintItemCode());
        }
        str += "\n";
        str += "\n" + splitLineStr;
        // 打印单据合计信息
        str += StrProcess.printDocValue(paperSize, summaryRemark, extraRemark,cEmailAddress, showRemark, noteA, noteB, cus_terms, cContact, cHPNum, gstTYPE);
        str += "\n" + splitLineStr;
        if (gstTYPE != 0) {
            str += StrProcess.printGSTSummary(paperSize, splitLineStr, docTitle);
        }
        // signMode 0 prints a signature area when general signing is enabled; any other signMode
        // uses the credit-invoice setting instead, so signMode 1 with only the general setting on
        // gives no signature.
        str += printBottom(splitLineStr,paperSize, (GlobalSetting.isSignEnabled() && signMode == 0)||(GlobalSetting.isSignEnabled_CreditInvoice()&&signMode != 0));
        str += "\n" + "\n" + "\n" + "\n";

        Log.i("DocumentTaxPrintingUtil",str);
        return str;
    }


    /**
     * Looks up the stored customer by cCode and closes the DAO before using the result. That
     * object supplies the tax-number check and the phone, while name, branch and address come from
     * the arguments. The tax line appears when the stored GST is non-blank, yet it prints the
     * cTaxNo argument. Unlike printCustomer, the phone prints whenever the setting is on, even if
     * it is empty. A non-default code must resolve to a customer, since its fields are read.
     */
    public static String printCustomer_XML(String cCode, String cAddress, String cName, String cTaxNo, Context context,int paperSize, String cBranch) {

        String str = "";
        CustomerDAO customerDAO = new CustomerDAO(context);
        Customer cust = customerDAO.getCustomerWithCode(cCode);
        customerDAO.close();
        str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo_RIGHT(paperSize,"Customer : ",cName,false,true);

        if(cBranch != null && !cBranch.isEmpty()) {
            str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo_RIGHT(paperSize,"Branch   : ",cBranch,false,false);
        }

        if(!GlobalSetting.isDefaultCustomer(cCode)) {
            if (GlobalSetting.isPrintCustomerAddress()) {
                str += "\n" +  BitmapProcessing.addFontLine_WithTwoEntry_showInfo_RIGHT(paperSize,"Address  : ",cAddress,false,false);
            }

            if(!cust.getGST().trim().isEmpty()){
                str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo_RIGHT(paperSize,"TAX NO.  :",cTaxNo,false,false);
            }
            if(GlobalSetting.isPrintCustomerTel() ){
                str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo_RIGHT(paperSize,"TEL      :",cust.getcPhone(),false,false);
            }
        }
        return str;

    }


}
