/*
 * Backs up the database and then moves one customer's bills within a time range back out of the
 * backup space through BillDAO.rechieveBill, driving a horizontal progress dialog and ending with
 * a success or failure alert. The caller sets the parent activity, progress dialog, customer code,
 * start time and end time before execute(). The DAO call receives this task and posts progress
 * through publishProgressToHere. The outcome is carried in the result field, where an empty string
 * means success.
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
 * doInBackground returns null in every case, so the outcome reaches onPostExecute only through the
 * result field.
 */
public class Asyn_RechieveBill extends AsyncTask<File,Integer,String> {
    Activity parentActivity;
    String result,customerCode,customerString;
    Data application;
    ProgressDialog progressDialog;
    int totalTrans=0;
    Date startingTime, endTime;
    /**
     * Bounds are sent to the DAO formatted to the minute, so any seconds in startingTime or
     * endTime are discarded.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");




    @Override
    protected void onPreExecute (){
        super.onPreExecute();
        application = (Data)parentActivity.getApplication();
        // The dialog cannot be cancelled by the user, and its max of 100 is temporary until a -1
        // progress update sets the number of transactions.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("0/3. Preparing for database connection .. ");
        progressDialog.setTitle("Relieving Bill From Backup Space....");
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);


    }

    /**
     * Public bridge to the protected, final publishProgress, so the DAO holding this task can
     * report progress that lands in onProgressUpdate on the UI thread.
     */
    public void publishProgressToHere(Integer... values){
        this.publishProgress(values);

    }

    @Override
    protected void onProgressUpdate (Integer... values){
        super.onProgressUpdate(values);
        // The first value picks the stage and the second is a count: after (-1, 25), an update (4,
        // 10) shows "3/3 ... ( 10 / 25 )" and moves the bar to 10, while unlisted codes change
        // nothing.
        switch(values[0]){
            case -1:
                totalTrans = values[1];
                progressDialog.setMax(values[1]);
                break;
            // Resets the bar to zero under the supplied max, but the total shown in later messages
            // stays whatever the last -1 update stored.
            case 1:
                progressDialog.setMessage("0/3. Preparing for database connection .. ");
                progressDialog.setMax(values[1]);
                progressDialog.setProgress(0);
                break;

            case 2:
                progressDialog.setMessage("1/3. Getting transaction to be released ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);break;
            case 3:
                progressDialog.setMessage("2/3. Moving transaction from back-up space ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);
                break;
            case 4:
                progressDialog.setMessage("3/3. Removing transaction in back-up space ( "+values[1]+" / "+totalTrans+" )");
                progressDialog.setProgress(values[1]);
                break;
        }



    }

    //---------------------------------------------------------------------------------------------//
    // AsyncTask Main Code Part                                                                    //
    //---------------------------------------------------------------------------------------------//

    @Override
    protected String doInBackground(File... params) {
        // Nothing is moved unless the backup file is written first, and on failure this message
        // becomes the text of the failure dialog.
        if(!backUpdatebase()){
            result = "Database backup failed. No bill was moved.";
            return null;
        }
        BillDAO bill_dao = new BillDAO(parentActivity);
        // The DAO's returned string is the outcome: empty for success, anything else is treated as
        // an error message.
        result = bill_dao.rechieveBill(sdfx.format(startingTime),sdfx.format(endTime),customerCode,null,Asyn_RechieveBill.this);
        bill_dao.close();

        return null;
    }

    @Override
    protected void onPostExecute(String r) {
        super.onPostExecute(r);
        progressDialog.dismiss();

        // Empty result gives a toast plus a confirmation dialog, while non-empty result is shown
        // as-is in a "Process Failed" dialog.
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
     * Has to be set before execute(), because onPreExecute configures and shows this dialog
     * without creating it.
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
     * Called from doInBackground off the UI thread; success means ExportDatabase returned without
     * an IOException, while other exceptions escape.
     */
    public boolean backUpdatebase(){
        boolean currentStatus = false;

        try {
            // Uses the same "before_Close Transaction" file-name prefix as the closing task, so
            // the two kinds of backup file differ only by their timestamp.
            Util.ExportDatabase(parentActivity,((Data)parentActivity.getApplication()).getDbPath(),"db_backup_before_Close Transaction_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db");
            currentStatus = true;
        } catch (IOException e) {
            e.printStackTrace();
            currentStatus = false;
        }
        return currentStatus;
    }
}
