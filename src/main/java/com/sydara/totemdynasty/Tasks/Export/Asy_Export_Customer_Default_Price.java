/*
 * Exports every customer-specific price entry to a timestamped four-column CSV and emails it
 * unless writing failed. setData and setCtx must be called before execute. onPreExecute loads the
 * entries through MultiPriceDAO and builds the path on the UI thread, and doInBackground writes
 * the file. onPostExecute sends the file through ExportUtil.email only while writeFailed is still
 * false.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Asy_Export_Customer_Default_Price extends AsyncTask {

    Data d;
    String fileLocation;
    String companyName,entryName;
    Context ctx;

    ArrayList<MultiPriceClass_Customer> exportedList;
    /**
     * The second-resolution stamp keeps exports made in different seconds in separate files.
     */
    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd_HHmmss");;
    ProgressBar progressBar;
    /**
     * This flag is set by a failure to create or write the file, but not by a failure to close it.
     */
    private boolean writeFailed;

    public Asy_Export_Customer_Default_Price() {
        // entryName appears in both the file name and the email subject.
        entryName     = "Customer Default Price";
    }

    public void setData(Data d) {
        this.d = d;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String currentDateandTime = sdfFileNam_2.format(Calendar.getInstance().getTime());
        writeFile(currentDateandTime);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //we get list once we run this task
        MultiPriceDAO dao = new MultiPriceDAO(ctx);
        // The customer price entries are read on the UI thread before the background work starts.
        exportedList = dao.getAllMPEntry_Customer();
        dao.close();
        // The path is the default-price folder, then "/Customer Default Price ", the sales prefix,
        // the timestamp and ".csv".
        fileLocation =
                d.getDefaultPriceExportPath()+
                        "/" + entryName
                        + " " + d.getMyCompany().getMyCOM_SALES_PREFIX()+sdfFileNam_2.format(Calendar.getInstance().getTime())+".csv";
        fileLocation.replace(" ","%20");
    }

    @Override
    protected void onPostExecute(Object o) {
        // The email goes only to the company address held in Data.
        if (!writeFailed) {
        ExportUtil.email(ctx,
                new String[]{d.getMyCompany().getEmail()},
                ctx.getString(R.string.app_name)+ entryName + " Export file " +" from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(),
                fileLocation,"");
        }
        super.onPostExecute(o);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void writeFile(String currentDateandTime){
        File file = new File(fileLocation);
        CSVWriter fileWriter = null;
        try {
            file.createNewFile();
            // If the file already exists, FileWriter replaces its contents rather than appending.
            fileWriter = new CSVWriter(new FileWriter(file));
            String title = "Customer Code#Product Code#UOM#Price";
            fileWriter.writeNext(title.split("#"));

            java.util.ArrayList<String[]> entries = new java.util.ArrayList<>();

            for(MultiPriceClass_Customer c : exportedList){
                // A null value becomes the text "null" here. Each field is kept as its own column.
                String[] entry = new String[]{
                        String.valueOf(c.getCustomerCode()),
                                String.valueOf(c.getProductCode()),
                                String.valueOf(c.getProductUnit()),
                                String.valueOf(c.getPrice())};
                entries.add(entry);
            }

            // Rows are written after the header, in the order the DAO returned them.
            fileWriter.writeAll(entries);
            fileWriter.flush();

        } catch (Exception e) {
            writeFailed = true;
            e.printStackTrace();
        } finally {
            // The writer is closed in every case, and a close error is ignored, so it cannot stop
            // the email.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception ignored) {
                }
            }
        }

    }


}
