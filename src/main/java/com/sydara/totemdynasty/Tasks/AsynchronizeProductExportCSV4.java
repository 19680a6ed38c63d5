/*
 * Exports every product in the local database to a CSV file and emails it to the company address.
 * setData and setCtx must be called before execute, because onPreExecute uses both. onPreExecute
 * runs on the UI thread before the background step. It loads the product list through ProductDAO
 * and builds the target path from the export directory, the sales prefix and the current date.
 * doInBackground writes the file, and writeOk, set only after a complete write, decides in
 * onPostExecute whether the email is sent.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AsynchronizeProductExportCSV4 extends AsyncTask {
    ProgressBar progressBar;
    ArrayList<Product> productArrayList;
    Context ctx;
    Data d;
    String companyName, fileLocation;
    boolean writeOk;
    /**
     * Formats a four-digit year, two-digit month and two-digit day with no separators, and is used
     * in the export file name.
     */
    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");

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
    protected Object doInBackground(Object[] objects) {

        writeFile(sdfFileNam_2.format(Calendar.getInstance().getTime()));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProductDAO pd = new ProductDAO(ctx);
        productArrayList = pd.getAllProduct();
        pd.close();

        // The name is "Product ", then the sales prefix, then the formatted date, then ".csv",
        // placed in the configured export directory, so each day gets one file per prefix.
        fileLocation = d.getProductExportCSV6Path() + "/" + "Product " + d.getMyCompany().getMyCOM_SALES_PREFIX() + sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";
        fileLocation.replace(" ", "%20");


    }

    @Override
    protected void onPostExecute(Object o) {

        // onPostExecute runs on the UI thread after doInBackground, so writeOk already holds the
        // outcome of writeFile here.
        if (writeOk) {
            ExportUtil.email(ctx, new String[]{d.getMyCompany().getEmail()}, ctx.getString(R.string.app_name) + " Product Export List from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(), fileLocation, "");
        }


        super.onPostExecute(o);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void writeFile(String toDate) {
        File file = new File(fileLocation);
        CSVWriter csvWriter = null;
        // Starts false, so any exception before the end of the try block leaves it false and no
        // email is sent.
        writeOk = false;

        try {
            // If the file already exists this returns false without failing, and the FileWriter
            // below truncates it, so a second export on the same day replaces the first.
            file.createNewFile();

            csvWriter = new CSVWriter(new FileWriter(file));
            // The header order must match the field order in the loop below. Each row is built
            // field by field in that order.
            String heading = "Name#Code#Description#Unit#Price#GST_Code#BAR_Code#GST Inclusive#Cost#Category Code";
            csvWriter.writeNext(heading.split("#"));
            ArrayList<String[]> dataList = new ArrayList<>();

            for (Product p : productArrayList) {

                // Each value goes in the same position as its header name. A gstInclusive of 1
                // becomes "Y" and any other value becomes "N", and null object fields are written
                // as the text "null". A product whose GST code object is null throws here, which
                // aborts the whole file.
                dataList.add(new String[]{String.valueOf(p.getName()), String.valueOf(p.getCode()),
                        String.valueOf(p.getDescription()), String.valueOf(p.getUnit()),
                        String.valueOf(p.getPrice()), String.valueOf(p.getGSTCode().getCode()),
                        String.valueOf(p.getBarCode()), (p.getGstInclusive()==1?"Y":"N"),
                        String.valueOf(p.getCost()), String.valueOf(p.getCategoryCode())});

            }

            // All rows are built in memory first and then written in one call, after the header
            // row.
            csvWriter.writeAll(dataList);

            csvWriter.flush();

            csvWriter.close();
            writeOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the file if an exception was thrown after the writer was opened, and
            // ignores any error raised by closing it.
            if (csvWriter != null) {
                try {
                    csvWriter.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
