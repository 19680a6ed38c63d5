/*
 * Builds an itemized sales PDF for a date range, then opens an email with the PDF attached.
 * Setters supply the activity, the progress dialog, the time range and the customer and product
 * filters before execute. onPreExecute reads the application object and shows the dialog.
 * doInBackground queries bills and credit notes and groups them into blocks keyed by product, tax
 * code, UOM, price and discount, then totals each block and writes the PDF. onPostExecute acts on
 * the status code doInBackground left behind, and the parallel lists of titles, blocks, names and
 * totals stay index-aligned throughout.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.DocumentException;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_Report;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Asyn_ItemizedSalesReport extends AsyncTask<File, Integer, String> {
    String TAG= getClass().getName();
    Activity parentActivity;
    Data application;
    String exportedFile;
    ProgressDialog progressDialog;
    /**
     * Formats the range bounds to the minute for the bill and credit note queries, while sdfx_date
     * gives the day-only form printed on the report.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdfx_date = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the generation time for the report header, with month names taken from an
     * English/Malaysia locale.
     */
    DateFormat invoiceDateFormat=new SimpleDateFormat("dd MMMM yyyy HH:mm:ss",new Locale("en","MY"));
    /**
     * Gives each exported file name a timestamp to the second, so runs a second apart get distinct
     * names.
     */
    SimpleDateFormat file_export_format = new SimpleDateFormat("yyMMdd_HHmmss");
    String fileName;
    String customerCode;
    String customerString;
    String productcode;
    String productString;
    int totalDocument=0;
    int totalInvoice=0;
    int totalCN=0;
    int totalPayment=0;
    double totalDocAmountInvoice=0;
    double totalDocAmountCN=0;
    double totalPaymentCollected=0;
    /**
     * Outcome that doInBackground hands to onPostExecute: 0 untouched, 1 PDF written, 2
     * DocumentException, 3 IOException.
     */
    int status=0;
    /**
     * Both bounds must be set before execute, because doInBackground formats them without a null
     * check.
     */
    Date startingTime, endTime;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The application object must be a Data instance; it is read here on the UI thread and
        // reused by doInBackground and onPostExecute, and progressDialog must already be set.
        application = (Data)parentActivity.getApplication();
        //Start Progress Dialog (Message)
        progressDialog.setMessage("Generating ...");
        progressDialog.show();

        // Set Progress Dialog range
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
    }

    @Override
    protected String doInBackground(File... params) {
        //GET BILLS
        ArrayList<String[]> productTitleinfoList=new ArrayList<>();
        // A sentinel title of five empty strings gives the first bill a previous title to compare
        // against; it and its block at index 0 are removed once grouping ends.
        productTitleinfoList.add(new String[]{"","","","",""});
        BillDAO billDao=new BillDAO(parentActivity);
        // The bill order the DAO returns decides the blocks, because the grouping below only
        // compares each bill with the previous title.
        ArrayList<Bill> billsList_Filtered=billDao.getBillWithSpecificConstraints(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        billDao.close();
        Log.d("AsynItemizedSalesReport","Number of Bills: "+billsList_Filtered.size());
        ArrayList<ArrayList<DocumentEntry>> billsList_sorted=new ArrayList<>();
        billsList_sorted.add(new ArrayList<DocumentEntry>());
        for(Bill aBill: billsList_Filtered){
            // Type 4 marks a bill; the totals below add type 4 entries and subtract type 5 (credit
            // notes).
            aBill.setType(4);
            // (String productCode, String taxCode,String UOM, String price, String discount)
            String taxCode=(aBill.getTaxInclusive()?"incl. ":"")+aBill.getTaxCode().getCode();
            String UOM=aBill.getUOM()+(aBill.getUomRate().compareTo(BigDecimal.ONE)!=0?"("+aBill.getUomRate().toString()+")":"");
            String discount="";
            // Type 1 gives a minus sign before the amount formatted to 2 places; type 2 divides a
            // value such as 15 by 100 to get 0.15 and formats it as "15% off" in the default
            // locale; any other type gives an empty label.
            switch (aBill.getDiscountType()){
                case 1://Specifc Amount
                    discount="-"+ StrProcess.processBigDecimal_Price(aBill.getDiscountValue(),2);
                    break;
                case 2://Percentage
                    discount=NumberFormat.getPercentInstance().format(aBill.getDiscountValue().divide(new BigDecimal("100"),10, RoundingMode.HALF_EVEN)) + " off";
                    break;
                default://No Discount
                    discount="";
            }
            String[] productTitle=productTitleinfoList.get(productTitleinfoList.size()-1);
            // A new block starts whenever any of the five parts differs from the last title, so
            // only consecutive bills share a block; a title that comes back after a different one
            // opens a second block with its own total.
            if(!(productTitle[0].equals(aBill.getProductCode()) && productTitle[1].equals(taxCode) && productTitle[2].equals(UOM) && productTitle[3].equals(StrProcess.processBigDecimal_Price(aBill.getPrice(),2)) && productTitle[4].equals(discount))){
                productTitleinfoList.add(new String[]{aBill.getProductCode(), taxCode, UOM, StrProcess.processBigDecimal_Price(aBill.getPrice(),2) , discount});
                ArrayList<DocumentEntry> aBillList=new ArrayList<>();
                billsList_sorted.add(aBillList);
            }
            // The last block always belongs to the last title, whether it was just created or not,
            // which keeps blocks and titles index-aligned.
            ArrayList<DocumentEntry> aBillList=billsList_sorted.get(billsList_sorted.size()-1);
            aBillList.add(aBill);
        }
        // The sentinel title and its block are dropped together so both lists stay aligned.
        billsList_sorted.remove(0);
        productTitleinfoList.remove(0);
        int count=0;
        // This count and net subtotal only feed the debug log.
        BigDecimal checkingValue=new BigDecimal("0.0");
        for(ArrayList<DocumentEntry> billList : billsList_sorted){
            count=count+billList.size();
            for(DocumentEntry bill: billList){
                checkingValue=checkingValue.add(bill.getNetSubTotal());
            }
        }
        Log.d("Asyn_ItemizedSalesRep","!!!Number of Bills after Processing: "+count+" | "+checkingValue);
        CreditNoteDAO creditNoteDAO=new CreditNoteDAO(parentActivity);
        ArrayList<CreditNote> creditNotesList_Filtered=creditNoteDAO.getCNWithSpecificConstraints(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        creditNoteDAO.close();
        // Credit notes are not appended in arrival order: each joins the block whose title matches
        // exactly, or else a new block inserted right after the closest partial match.
        for(CreditNote aCN:creditNotesList_Filtered){
            //Find in productTitleinfoList if there is matching Title with matching products 0,taxcode 1,UOM 2,price 3, discount4
            String UOM=aCN.getUOM()+(aCN.getUomRate().compareTo(BigDecimal.ONE)!=0?"("+aCN.getUomRate().toString()+")":"");
            String taxCode=(aCN.getTaxInclusive()?"incl. ":"")+aCN.getTaxCode().getCode();
            String discount="";
            switch (aCN.getDiscountType()){
                case 1://Specifc Amount
                    discount="-"+StrProcess.processBigDecimal_Price(aCN.getDiscountValue(),2);
                    break;
                case 2://Percentage
                    discount=NumberFormat.getPercentInstance().format(aCN.getDiscountValue().divide(new BigDecimal("100"),10, RoundingMode.HALF_EVEN)) + " off";
                    break;
                default://No Discount
                    discount="";
            }
            String[] productTitle;
            // optionFound counts how many leading title parts match, in the order product, tax,
            // UOM, price, discount; highestMatched holds that depth for the previous title, and
            // matchedIndex holds the last title scanned before the depth fell.
            int index=0;
            int highestMatched=0;
            int matchedIndex=-1;
            boolean isFound=false;
            // Example with titles [A/tax x, A/tax y, B] and a note for A/tax y with another UOM:
            // index 0 scores 1, index 1 scores 2, index 2 scores 0 and stops the scan, so
            // matchedIndex is 1 and the new block goes at 2.
            while(!isFound && index<productTitleinfoList.size()){
                productTitle=productTitleinfoList.get(index);
                int optionFound=0;
                if(productTitle[0].equals(aCN.getProductCode())){
                    optionFound=1;
                    if(productTitle[1].equals(taxCode)){
                        optionFound=2;
                        if(productTitle[2].equals(UOM)){
                            optionFound=3;
                            if(productTitle[3].equals(StrProcess.processBigDecimal_Price(aCN.getPrice(),2))){
                                optionFound=4;
                                if(productTitle[4].equals(discount)){
                                    isFound=true;
                                    // Block and title share this index, so the credit note joins
                                    // that block, and the break leaves the while loop with isFound
                                    // set.
                                    ArrayList<DocumentEntry> aBillList=billsList_sorted.get(index);
                                    aBillList.add(aCN);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Stop once a title matches less closely than the best one so far
                if(optionFound<highestMatched){
                    break;
                }
                highestMatched=optionFound;
                matchedIndex=index;
                index++;
            }
            // The title and block go in at the same position. With no titles, matchedIndex stays
            // -1 and the block goes first; if the scan reaches the end without the depth falling,
            // it goes last.
            if(!isFound){// create new block base on the highessest matched + 1
                productTitleinfoList.add(matchedIndex+1,new String[]{aCN.getProductCode(), taxCode, UOM, StrProcess.processBigDecimal_Price(aCN.getPrice(),2) , discount});
                ArrayList<DocumentEntry> aBillList=new ArrayList<>();
                billsList_sorted.add(matchedIndex+1,aBillList);
                aBillList.add(aCN);
            }
        }
        count=0;
        // Bills add and credit notes subtract; the resulting net total is only logged.
        BigDecimal netSubtotalTotal=BigDecimal.valueOf(0.0);
        for(ArrayList<DocumentEntry> billList : billsList_sorted){
            count=count+billList.size();

            for(DocumentEntry aDoc: billList){
                switch (aDoc.getType()){
                    case 4://Bill
                        netSubtotalTotal=netSubtotalTotal.add(aDoc.getNetSubTotal());
                        break;
                    case 5://CN
                        netSubtotalTotal=netSubtotalTotal.subtract(aDoc.getNetSubTotal());
                        break;
                }


            }
        }
        Log.d("Asyn_ItemizedSalesRep","@@@Number of Bills after Processing CN : "+count+" | "+netSubtotalTotal);
        //getProductByCode
        ProductDAO productDAO=new ProductDAO(parentActivity);
        ArrayList<String> productName_List=new ArrayList<>();
        String productName="";
        // One name is looked up per title, index-aligned. A code with no product gives "UN-KNOWN",
        // and an empty code reuses the previous name, which is empty if there is none yet.
        for(int i=0;i<productTitleinfoList.size();i++){
            if(!productTitleinfoList.get(i)[0].equals("")){
                Product aProduct= productDAO.getProductByCode(productTitleinfoList.get(i)[0]);
                if(aProduct!=null){
                    productName=aProduct.getName();
                }else{
                    productName="UN-KNOWN";
                }
                productName_List.add(productName);
            }else{
                productName_List.add(productName);
            }
        }
        productDAO.close();
        //Calculate the Total each product
        ArrayList<BigDecimal[]> productTotal=new ArrayList<>();
        // Each row is [base UOM qty, qty, gross, tax, gross+tax] for the block at the same index,
        // with credit notes subtracted: a bill for 10 and a credit note for 3 give a qty of 7.
        // Entries of any other type are only logged.
        for(int i=0;i<billsList_sorted.size();i++){//baseUOMQTY, QTY, grossSubTotal, taxTotal, grossSubTotal+taxTotal
            BigDecimal baseUOMQTY=new BigDecimal("0");
            BigDecimal QTY=new BigDecimal("0");
            BigDecimal grossSubTotal=new BigDecimal("0");
            BigDecimal taxTotal=new BigDecimal("0");
            BigDecimal netTotal=new BigDecimal("0");
            for(DocumentEntry asDoc:billsList_sorted.get(i)){

                switch (asDoc.getType()){
                    case 4://Bill
                        QTY=QTY.add(asDoc.getQty());
                        baseUOMQTY=baseUOMQTY.add(asDoc.getBaseUomQty());
                        grossSubTotal=grossSubTotal.add(asDoc.getGrossSubTotal());
                        taxTotal=taxTotal.add(asDoc.getTaxSubTotal());
                        netTotal=netTotal.add(asDoc.getNetSubTotal());
                        Log.i(TAG,"Here1 : BaseUOM4 : "+baseUOMQTY.toPlainString());
                        Log.i(TAG,"Here1 : getGrossSubTotal5 : "+asDoc.getGrossSubTotal().toPlainString());
                        break;
                    case 5://CN
                        QTY=QTY.subtract(asDoc.getQty());
                        baseUOMQTY=baseUOMQTY.subtract(asDoc.getBaseUomQty());
                        grossSubTotal=grossSubTotal.subtract(asDoc.getGrossSubTotal());
                        taxTotal=taxTotal.subtract(asDoc.getTaxSubTotal());
                        netTotal=netTotal.subtract(asDoc.getNetSubTotal());
                        Log.i(TAG,"Here1 : BaseUOM5 : "+asDoc.getBaseUomQty().toPlainString());
                        Log.i(TAG,"Here1 : getGrossSubTotal5 : "+asDoc.getGrossSubTotal().toPlainString());
                        break;
                    default:
                        Log.i(TAG,"Here3 : Error with type: "+asDoc.getType());
                }
            }
            BigDecimal[] aRow={baseUOMQTY,QTY, grossSubTotal, taxTotal,grossSubTotal.add(taxTotal)};


            productTotal.add(aRow);
        }
        String company_name=null;
        String company_prefix="A";
        // Without a company record, the file name and the report fall back to "MY COMPANY" and
        // prefix "A".
        if(application.getMyCompany()!=null){
            company_name=application.getMyCompany().getMyCom_Name();
            company_prefix=application.getMyCompany().getMyCOM_SALES_PREFIX();
        }else{
            company_name="MY COMPANY";
            company_prefix="A";
        }
        // Creating the PDF File Name
        this.fileName="Detailed Item Sales Report - "+company_name+"("+ company_prefix +") - "+file_export_format.format(Calendar.getInstance().getTime())+".pdf";
        //Starting the PDF Generation
        iTextPDF_Report iTextPDF_Report=new iTextPDF_Report(application);
        try {
            // Writes under the reports path, and the customer code is printed in parentheses only
            // when it is non-null. Only DocumentException and IOException are turned into status
            // codes.
            iTextPDF_Report.tableOutput_itemized_Sales_Report(application.getReportsPath()+"/"+fileName, company_prefix,sdfx_date.format(startingTime), sdfx_date.format(endTime),invoiceDateFormat.format(Calendar.getInstance().getTime()),customerString,productString, company_name, (customerCode!=null?"("+customerCode+")":""),billsList_sorted,productTitleinfoList,productTotal,productName_List );
            status=1;

        } catch (DocumentException e) {
            status= 2;
            e.printStackTrace();
        } catch (IOException e) {
            status= 3;
            e.printStackTrace();
        }
        // The return value carries nothing; onPostExecute reads the status field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread: success opens an email with the PDF attached, addressed to the
        // company email or an empty address when there is no company record; statuses 2 and 3 show
        // a toast.
        switch (status){
            case 1:
                progressDialog.dismiss();
                String emailUrl=application.getReportsPath()+"/"+fileName;
                String company_email="";
                String company_prefix="";
                if(application.getMyCompany()!=null){
                    company_email= application.getMyCompany().getEmail();
                    company_prefix= application.getMyCompany().getMyCOM_SALES_PREFIX();
                }
                ExportUtil.email(parentActivity,new String[]{company_email},parentActivity.getString(R.string.app_name)+" Detail Item Sales Report from JPPos: "+company_prefix,emailUrl,"");                break;
            case 3:
                TDToastView.makeText(parentActivity,"Error : File generating error detected.",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case 2:
                TDToastView.makeText(parentActivity,"Error : PDF file generating error detected. ",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
        }
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public String getExportedFile() {
        return exportedFile;
    }

    public void setExportedFile(String exportedFile) {
        this.exportedFile = exportedFile;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    /**
     * The customer code goes to both DAO filters, and it is printed on the report in parentheses
     * when non-null.
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProductcode() {
        return productcode;
    }

    /**
     * The product code is used only as a filter in both DAO queries.
     */
    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public Date getStartingTime() {
        return startingTime;
    }

    public void setStartingTime(Date startingTime) {
        this.startingTime = startingTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Must be set before execute: onPreExecute shows this dialog and onPostExecute dismisses it.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public String getCustomerString() {
        return customerString;
    }

    /**
     * Passed to the PDF writer as the customer description.
     */
    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }

    public String getProductString() {
        return productString;
    }

    /**
     * Passed to the PDF writer as the product description.
     */
    public void setProductString(String productString) {
        this.productString = productString;
    }
}
