/*
 * Copies the app's database file to an export location and can email the copy. The constructor
 * that takes only the company data uses the company email, or a fixed address when that lookup
 * throws. The longer constructor and the setters set the file name, the email address and whether
 * to send mail. doInBackground picks a time-stamped name when the file name is empty, copies the
 * file through Util.ExportDatabase and records the output path. onPostExecute emails that path
 * only when the copy succeeded and email is required.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ExportDataBaseTask extends AsyncTask<String, Void, Boolean> {


    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    Data d;
    String outFileName = "";

    /**
     * Application context from parent Activity.
     */
    private Context mContext;

    String fileName = "";
    boolean requireEmail = true;
    String emailAddress = "";
    /**
     * Public constructor that takes the context and the application data.
     *
     * @param context The context from parent Activity.
     */
    public ExportDataBaseTask(Context context, Data d) {
        mContext = context;
        this.d = d;
        try {
            // Any exception here, such as a missing company record, falls back to the fixed
            // address.
            emailAddress = this.d.getMyCompany().getEmail();
        } catch (Exception e) {
            emailAddress = "backup@example.com";
        }
    }

    public ExportDataBaseTask(Context context, Data d, String fileName, boolean requireEmail, String emailAddress) {
        mContext = context;
        this.d = d;
        this.emailAddress = emailAddress;
        this.fileName = fileName;
        this.requireEmail = requireEmail;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRequireEmail(boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Performs the backup of the database.
     *
     * @param args Not used.
     */
    @Override
    protected Boolean doInBackground(final String... args) {
        boolean result = false;
        try {

            // An empty name becomes "db_backup_", then the current time in the shared
            // database-file format, then ".db".
            if (fileName.isEmpty()) {
                fileName = "db_backup_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db";
            }
            String dbPath = d.getDbPath();
            outFileName = Util.ExportDatabase(mContext, dbPath, fileName);
            // Reached only if ExportDatabase returned without an IOException, so a failed copy
            // returns false and nothing is emailed.
            result = true;

        } catch (IOException ioe) {

            ioe.printStackTrace();
        }
        return result;
    }

    /**
     * Emails the exported database file.
     */
    @Override
    protected void onPostExecute(final Boolean success) {


        String emailSubject = "";
        try {
            // A missing company record throws NullPointerException here, and the subject then
            // leaves out the sales prefix.
            emailSubject = "Database file from sales:" + d.getMyCompany().getMyCOM_SALES_PREFIX() + " for date: " + StrProcess.formaSecNow();
        } catch (NullPointerException e) {

            emailSubject = "Database file for date: " + StrProcess.formaSecNow();

        }
        // Both conditions must hold, so a successful copy with requireEmail set to false produces
        // no email.
        if (requireEmail && success) {
            ExportUtil.email(mContext, new String[]{emailAddress}, emailSubject, outFileName, "");
        }


    }

}
