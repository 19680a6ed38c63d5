/*
 * Exports every customer category except the DEFAULT placeholder to a dated two-column CSV and
 * emails it if writing succeeded. setData and setCtx must be called before execute, because
 * onPreExecute reads the categories from the database and builds the path on the UI thread.
 * doInBackground then writes the file from those two fields, and onPostExecute sends it only when
 * exportOk was set.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Asy_Export_Customer_Category extends AsyncTask {

    Data d;
    String fileLocation;
    String companyName;
    Context ctx;
    ArrayList<CustomerCategory> categoriesList;
    /**
     * The stamp is an eight-digit year, month and day, so exports on the same day share one file
     * name.
     */
    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");
    ProgressBar progressBar;
    /**
     * This flag stays false unless the rows are written and flushed, and in that case no email is
     * sent.
     */
    boolean exportOk;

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
        // The category list is read once, on the UI thread, before the background step starts.
        CustomerDAO customerDAO = new CustomerDAO(ctx);
        categoriesList = customerDAO.getAllCustomerCategory();
        customerDAO.close();
        // The path is the export folder, then "/Customer Category ", then the company sales
        // prefix, then the date stamp and ".csv".
        fileLocation =  d.getCustomerCateogryExportPath()+
                "/Customer Category " + d.getMyCompany().getMyCOM_SALES_PREFIX()+sdfFileNam_2.format(Calendar.getInstance().getTime())+".csv";
        fileLocation.replace(" ","%20");

    }

    @Override
    protected void onPostExecute(Object o) {
        // The email goes only to the company address from Data and only after a successful write.
        if (exportOk)
        ExportUtil.email(ctx,
                new String[]{d.getMyCompany().getEmail()},
                ctx.getString(R.string.app_name)+ " Customer Category Export List from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(),
                fileLocation,"");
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
            // If the file already exists, createNewFile does nothing, and FileWriter then
            // overwrites its contents.
            file.createNewFile();
            fileWriter = new CSVWriter(new FileWriter(file));
            // Splitting on "#" gives the two header columns.
            String[] title = "Category Code#Category Name".split("#");
            fileWriter.writeNext(title);

            java.util.ArrayList<String[]> entries = new java.util.ArrayList<>();

            for(CustomerCategory c : categoriesList){
                // Only the placeholder whose code and name are both "DEFAULT" is skipped, so a
                // category with only one of them set to DEFAULT is still exported.
                if(c.getCode().equals("DEFAULT") && c.getName().equals("DEFAULT")) continue;
                // Each row has exactly two columns: code and name.
                String[] entry =  new String[]{c.getCode(), c.getName()};
                entries.add(entry);
            }

            // Rows follow the header in the order the DAO returned them.
            fileWriter.writeAll(entries);
            fileWriter.flush();
            exportOk = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed on both success and failure, and a close error is only printed
            // without changing exportOk.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
