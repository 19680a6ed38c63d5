/*
 * Builds a stock balance PDF on a background thread from the full product list, then opens an
 * email with that PDF attached. Before execute, the caller must set the parent activity, the start
 * and end dates, and the customer and product label strings; the progress dialog is optional.
 * doInBackground writes the file and records the outcome in status and fileName. onPostExecute
 * then reads both on the UI thread to either start the email or show an error toast.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.itextpdf.text.DocumentException;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_Report;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The String result is always null, so callers learn the outcome only through the status field and
 * its effects in onPostExecute.
 */
public class AsyStock_BalanceReport extends AsyncTask<File,Integer,String> {
    private Activity parentActivity;
    private Data myApp;
    private ProgressDialog progressDialog;

    private String exportedFile;
    private String customerCode;
    private String productcode;
    private String customerString;
    private String productString;
    private Date startingTime;
    private Date endTime;
    private SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sdfx_date = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", new Locale("en", "MY"));
    private SimpleDateFormat file_export_format = new SimpleDateFormat("yyMMdd_HHmmss");
    private String fileName ;

    /**
     * Set in doInBackground and read in onPostExecute: 1 means the PDF was written, 2 a
     * DocumentException, 3 an IOException, and 0 leaves onPostExecute doing nothing.
     */
    int status = 0 ;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // parentActivity must be set before execute, and its Application must be a Data instance
        // or this cast fails.
        myApp = (Data)parentActivity.getApplication();
        if(progressDialog!=null){
            progressDialog.setMessage("Generating ...");
            progressDialog.show();
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
        }
    }

    @Override
    protected String doInBackground(File... files) {
        ArrayList result = new ArrayList<>();
        ProductDAO db = new ProductDAO(parentActivity);
        // The product list is fetched with no arguments, and the DAO is closed before the PDF work
        // starts.
        result = db.getAllProduct();
        db.close();

        // These defaults go into the title and file name when no company record exists.
        String headerName = "MY COMPANY";
        String headerInitial = "A";
        if(myApp.getMyCompany() != null){
            headerName = myApp.getMyCompany().getMyCom_Name();
            headerInitial = myApp.getMyCompany().getMyCOM_SALES_PREFIX();
        }

        // The timestamp has one-second resolution, so two exports by the same company in the same
        // second produce the same name.
        fileName = "Detailed Stock Balance Report - " + headerName
                + "(" + headerInitial +") - " + file_export_format
                .format(Calendar.getInstance().getTime()) + ".pdf";

        iTextPDF_Report iTextReport = new iTextPDF_Report(myApp);
        try {


            // Writes to the reports path plus fileName. startingTime and endTime must have been
            // set, since both are formatted here, and only DocumentException and IOException are
            // caught below.
            iTextReport.tableOutput_stock_Balance_Report(myApp.getReportsPath()+"/"+fileName,
                    headerInitial,
                    sdfx_date.format(startingTime),
                    sdfx_date.format(endTime),
                    invoiceDateFormat.format(Calendar.getInstance().getTime()),
                    customerString,
                    productString,
                    headerName,
                    result
            );

            // Reached only after the writer returns without throwing.
            status = 1;

        } catch (DocumentException e) {
            status = 2;
            e.printStackTrace();
        } catch (IOException e) {
            status = 3;
            e.printStackTrace();
        }


        // The return value is not used; onPostExecute depends on status instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before branching, so the dialog closes on both success and failure.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (status){
            case 1:
                String subject ;
                String to = "";
                String title = "Detail Stock Balance Report";
                String initial ="";


                // With no company record, the email gets a single empty recipient and the subject
                // ends with an empty prefix.
                if(myApp.getMyCompany()!= null){

                    to = (myApp.getMyCompany().getEmail());
                    initial = (myApp.getMyCompany().getMyCOM_SALES_PREFIX());
                }
                // For a prefix of AC, the subject becomes the app name, then " Detail Stock
                // Balance Report from JPPos: AC".
                subject = parentActivity.getString(R.string.app_name) + " " + title +" from JPPos: " + initial ;
                // Rebuilds the same path that doInBackground wrote to, using the fileName stored
                // there.
                ExportUtil.email(parentActivity,
                        new String[]{to},
                        subject,
                        myApp.getReportsPath()+"/"+fileName,"");
                break;
            case 2:
                TDToastView.makeText(parentActivity, "Error : PDF file generating error detected. ", TDToastView.LENGTH_LONG).show();
                break;
            case 3:
                TDToastView.makeText(parentActivity, "Error : File generating error detected.", TDToastView.LENGTH_LONG).show();

            default:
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
     * Passing null, or never calling this, runs the task without showing or dismissing any dialog.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public String getCustomerString() {
        return customerString;
    }

    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }

    public String getProductString() {
        return productString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }
}
