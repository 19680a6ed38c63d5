/*
 * Builds a transaction history PDF that lists bills, credit notes and payments for a date range,
 * then opens an email with it attached. Setters supply the activity, dialog, range and filters
 * before execute, and onPreExecute reads the application object and shows the dialog.
 * doInBackground fetches the three kinds of document title, merges and sorts them into one array,
 * and hands that array with a term DAO to the PDF writer. Every exception is caught there and
 * recorded in the status field, which onPostExecute turns into an email or a toast.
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
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocTitleBase;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_Report;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Asyn_TransactionHistoryReport extends AsyncTask<File, Integer, String> {
    Activity parentActivity;
    Data application;
    String exportedFile;
    ProgressDialog progressDialog;
    /**
     * Formats the range for the bill and credit note queries; payments are queried with epoch
     * milliseconds instead.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdfx_date = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat invoiceDateFormat =new SimpleDateFormat("dd MMMM yyyy HH:mm:ss",new Locale("en","MY"));
    SimpleDateFormat file_export_format = new SimpleDateFormat("yyMMdd_HHmmss");
    String fileName;
    String customerCode;
    String customerString;
    String productcode;
    String productString;
    /**
     * Status values: 0 untouched, 1 PDF written, 2 DocumentException, 3 IOException, 4 any other
     * exception.
     */
    int status=0;
    Date startingTime, endTime;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Casts the application to Data on the UI thread; parentActivity and progressDialog must
        // both be set before execute.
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
        ArrayList<DocTitleBase> mainList=new ArrayList<>();
        BillDAO billDao=new BillDAO(parentActivity);
        // The bill and credit note queries take the range as minute-precision strings plus both
        // filters.
        ArrayList<BillTitle> billsList_Filtered=billDao.getBillTitleWithSpecificConstraints_Empty(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        billDao.close();
        CreditNoteDAO creditNoteDAO=new CreditNoteDAO(parentActivity);
        ArrayList<CreditNoteTitle> creditNotesList_Filtered=creditNoteDAO.getCNWithSpecificConstraints_Empty(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        creditNoteDAO.close();
        PaymentDAO paymentDAO=new PaymentDAO(parentActivity);
        // Payments receive the bounds as epoch milliseconds in decimal text, so their DAO expects
        // a different range format from the other two.
        ArrayList<PaymentTitle> paymentList=paymentDAO.getPaymentWithSpecificConstraints_Empty(""+startingTime.getTime(), ""+endTime.getTime(), productcode, customerCode);
        Log.d("AsynTranHistReport","Number of Payment Founded"+paymentList.size());
        paymentDAO.close();
        // Merge The data so they can be arranged
        for(BillTitle aBillTitle: billsList_Filtered){

            // All three title kinds share DocTitleBase, so one list can hold bills, then credit
            // notes, then payments.
            mainList.add(aBillTitle);
        }
        for(CreditNoteTitle aCNTitle: creditNotesList_Filtered){
            mainList.add(aCNTitle);
        }
        for(PaymentTitle aPayment: paymentList){
            mainList.add(aPayment);
        }
        //Turn the list to a DocTitleBase array to process it
        DocTitleBase[] mainListAsArray=new DocTitleBase[mainList.size()];
        // Arrays.sort uses DocTitleBase's natural ordering and is stable, so entries that compare
        // equal keep the merge order of bills, credit notes, payments.
        mainList.toArray(mainListAsArray);
        //Send the Array to ascending order
        Arrays.sort(mainListAsArray);
        //Start the generating
        // Creating a timestamp
        Calendar calendar=Calendar.getInstance();
        String timestampStringFormat= this.file_export_format.format(calendar.getTime());
        MyCompany myCompany=application.getMyCompany();
        // Creating the PDF File Name
        this.fileName="Transaction History Report - "+timestampStringFormat+".pdf";
        if(myCompany!=null){
            this.fileName="Transaction History Report - "+myCompany.getMyCom_Name()+"("+ myCompany.getMyCOM_SALES_PREFIX() +") - "+timestampStringFormat+".pdf";
        }

        //Starting the PDF Generation
        iTextPDF_Report iTextPDF_Report=new iTextPDF_Report(application);

        try {
            // Created before the inner try so that its finally closes it whether the PDF write
            // succeeds or throws.
            TermDAO termDAO=new TermDAO( parentActivity );
            File directory = new File(application.getReportsPath()+"/");
            if (!directory.exists()) {
                // mkdir creates only the last level of the path.
                directory.mkdir();
            }

            //Title of the Table
            try {
                // The title joins "THR_", the sales prefix, "_ALL_" and the timestamp; it reads
                // myCompany directly, so with no company record the exception goes to the generic
                // catch as status 4.
                String title="THR_"+myCompany.getMyCOM_SALES_PREFIX()+"_ALL_"+timestampStringFormat;
                iTextPDF_Report.tableOutput_Transaction_History_Report(title, application.getReportsPath()+"/"+fileName , myCompany,sdfx_date.format(startingTime), sdfx_date.format(endTime), invoiceDateFormat.format(Calendar.getInstance().getTime()),customerString,mainListAsArray,termDAO );
            } finally {
                termDAO.close();
            }
            status=1;
        } catch (DocumentException e) {
            status= 2;
            e.printStackTrace();
        } catch (IOException e) {
            status= 3;
            e.printStackTrace();
        }catch (Exception e){
            status= 4;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread: success emails the PDF to the company address, or an empty
        // address when there is no company record; statuses 2 to 4 show a toast and dismiss the
        // dialog.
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
                ExportUtil.email(parentActivity,new String[]{company_email},parentActivity.getString(R.string.app_name)+" Transaction History Report from JPPos: "+company_prefix,emailUrl,"");
                break;
            case 3:
                TDToastView.makeText(parentActivity,"Error : File generating error detected.",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case 2:
                TDToastView.makeText(parentActivity,"Error : PDF file generating error detected. ",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case 4:
                TDToastView.makeText(parentActivity,"Error : File generating error detected.",Toast.LENGTH_LONG).show();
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
     * The customer code is passed as a filter to all three DAO queries.
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProductcode() {
        return productcode;
    }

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

    /**
     * Passed to the PDF writer as the customer description.
     */
    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }

}
