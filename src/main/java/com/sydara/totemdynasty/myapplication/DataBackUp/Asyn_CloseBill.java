/*
 * Backs up the database and then closes the bills of one customer within a time range, showing
 * progress in a horizontal dialog and finally a success or failure alert. Before execute(), the
 * caller must set the parent activity, progress dialog, customer code, start time and end time. In
 * doInBackground, a failed backup stops the task. Otherwise BillDAO.hideBill receives this task,
 * and progress is posted back through publishProgressToHere into onProgressUpdate. The outcome
 * travels in the result field rather than the return value, and an empty result means success.
 */
package com.sydara.totemdynasty.myapplication.DataBackUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The doInBackground return value is null on both paths, so onPostExecute reads the result field
 * instead of its parameter r.
 */
public class Asyn_CloseBill extends AsyncTask<File,Integer,String> {
    Activity parentActivity;
    String result,customerCode,customerString;
    Data application;
    ProgressDialog progressDialog;
    int totalTrans=0;
    Date startingTime, endTime;
    /**
     * Used for the range bounds, so startingTime and endTime reach the DAO at minute precision and
     * their seconds are dropped.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");





    @Override
    protected void onPreExecute (){
        super.onPreExecute();
        application = (Data)parentActivity.getApplication();
        // The bar starts out against a placeholder max of 100 until a -1 update supplies the real
        // transaction count, and setCancelable(false) stops the back key from dismissing it during
        // database work.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("0/3. Preparing for database connection .. ");
        progressDialog.setTitle("Processing ...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);


    }

    /**
     * publishProgress is protected and final in AsyncTask, so this public wrapper lets the DAO
     * that is handed this task post updates, which then arrive in onProgressUpdate on the UI
     * thread.
     */
    public void publishProgressToHere(Integer... values){
        this.publishProgress(values);

    }

    @Override
    protected void onProgressUpdate (Integer... values){
        super.onProgressUpdate(values);
        // values[0] is a stage code and values[1] is its count: (-1, 40) stores 40 as the total
        // and the max, then (3, 12) shows "2/3 ... ( 12 / 40 )" with the bar at 12, and codes
        // other than -1 and 1 to 4 are ignored.
        switch(values[0]){
            case -1:
                totalTrans = values[1];
                progressDialog.setMax(values[1]);
                break;
            // Code 1 resets the bar to zero under a new max but keeps totalTrans, so later stage
            // messages still show the total from the last -1 update.
            case 1:
                progressDialog.setMessage("0/3. Preparing for database connection .. ");
                progressDialog.setMax(values[1]);
                progressDialog.setProgress(0);
                break;

            case 2:
                progressDialog.setMessage("1/3. Getting transaction to be closed ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);break;
            case 3:
                progressDialog.setMessage("2/3. Moving transaction to back-up space ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);
                break;
            case 4:
                progressDialog.setMessage("3/3. Removing transaction from original space ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);
                break;
        }



    }

    //---------------------------------------------------------------------------------------------//
    // AsyncTask Main Code Part                                                                    //
    //---------------------------------------------------------------------------------------------//

    @Override
    protected String doInBackground(File... params) {
        // The backup must succeed before any bill is touched, and on failure the message set here
        // is what the failure dialog shows.
        if(!backUpdatebase()){
            result = "Database backup failed. No bills were closed.";
            return null;
        }
        BillDAO bill_dao = new BillDAO(parentActivity);
        // Whatever string hideBill returns becomes the outcome, where empty means success and any
        // other text is shown to the user as the error.
        result = bill_dao.hideBill(sdfx.format(startingTime),sdfx.format(endTime),customerCode,null,Asyn_CloseBill.this);
        bill_dao.close();

        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        super.onPostExecute(r);
        progressDialog.dismiss();

        // On success a toast and an acknowledgement dialog are shown; otherwise result is
        // displayed verbatim under the title "Process Failed".
        if(result.isEmpty()){
            TDToastView.makeText(parentActivity, "Process Successful !", Toast.LENGTH_LONG).show();
            AlertDialog.Builder alertdialog_builder = new AlertDialog.Builder(parentActivity);
            alertdialog_builder.setMessage("Press ok to continue");
            alertdialog_builder.setTitle("Process Successful");
            alertdialog_builder.setIcon(R.drawable.accept_icon);
            alertdialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog_builder.create().show();

        }else{
            AlertDialog.Builder alertdialog_builder = new AlertDialog.Builder(parentActivity);
            alertdialog_builder.setMessage(result);
            alertdialog_builder.setTitle("Process Failed");
            alertdialog_builder.setIcon(R.drawable.icon_error);
            alertdialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog_builder.create().show();
        }

    }
    //---------------------------------------------------------------------------------------------//
    // Getter Setter part                                                                          //
    //---------------------------------------------------------------------------------------------//
    public void setParentActivity(Activity context){
        this.parentActivity = context;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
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
     * Must be called before execute(), since onPreExecute styles and shows this dialog without
     * creating one.
     */
    public void setProgressDialog(ProgressDialog dialog){
        progressDialog = dialog;
    }

    public String getCustomerString() {
        return customerString;
    }

    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }


    /**
     * Runs on the background thread; it returns true only when ExportDatabase completes without an
     * IOException, and other exception types are not caught here.
     */
    public boolean backUpdatebase(){
        boolean currentStatus = false;

        try {
            // Copies the database at the path kept by the Data application into a file named with
            // a fixed prefix, which contains a space, a timestamp from
            // StrProcess.databaseFileOutputFormat and ".db", so each run writes a distinct file.
            Util.ExportDatabase(parentActivity,((Data)parentActivity.getApplication()).getDbPath(),"db_backup_before_Close Transaction_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db");
            currentStatus = true;
        } catch (IOException e) {
            e.printStackTrace();
            currentStatus = false;
        }
        return currentStatus;
    }
}
