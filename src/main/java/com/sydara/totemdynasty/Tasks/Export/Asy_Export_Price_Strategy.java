/*
 * Exports the price strategy entries to a timestamped seven-column CSV and emails it only when
 * writing finished. The constructor takes the progress bar, context and Data. onPreExecute loads
 * the model, builds the file path and sets the bar's maximum to the entry count. doInBackground
 * writes one row per entry and publishes its index. It returns Boolean.TRUE on success and null on
 * failure, and onPostExecute emails only on TRUE.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Asy_Export_Price_Strategy extends AsyncTask {

    String fileLocation;
    String entryName;
    Context ctx;
    ProgressBar progressBar;
    Data d;
    PriceStrategyModel model;

    /**
     * The stamp has second resolution and forms the end of the file name.
     */
    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd_HHmmss");;


    public Asy_Export_Price_Strategy(ProgressBar progressBar, Context ctx, Data d) {
        this.entryName = "Price Strategy";
        this.progressBar = progressBar;
        this.ctx = ctx;
        this.d   = d;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        // The bar is optional, and each value is a zero-based entry index.
        if(progressBar != null) {
            progressBar.setProgress((Integer)values[0]);
        }
    }

    /**
     * The seven columns match, in order, the values built for each entry.
     */
    public static String[] header = {"All Customer","Customer Code", "Product Code", "UOM","From Qty","To Qty","Price"};

    @Override
    protected Object doInBackground(Object[] params) {
        File file = new File(fileLocation);
        CSVWriter fileWriter = null;
        try {
            file.createNewFile();
            fileWriter = new CSVWriter(new FileWriter(file));
            fileWriter.writeNext(header);

            java.util.ArrayList<String[]> entries = new java.util.ArrayList<>();

            for(int i = 0; i < model.getEntryList().size(); i++){

               PriceStrategyEntry psEntry = model.getEntryList().get(i);

                // An entry with a customer set gets "N" in All Customer and its own code.
                // Otherwise it gets "Y" and DEFAULT_CUSTOMER_CODE. toPlainString writes an amount
                // such as 1E+2 as "100", with no exponent.
                String[] entry = new String[]{
                        psEntry.isCustomerSetted() ? "N":"Y",
                        psEntry.isCustomerSetted() ? psEntry.getCustomerCode():PriceStrategyEntry.DEFAULT_CUSTOMER_CODE,
                        psEntry.getProductCode(),
                        psEntry.getUomCode(),
                        psEntry.getLowerBound().toPlainString(),
                        psEntry.getUpperBound().toPlainString(),
                        psEntry.getPrice().toPlainString(),
                };
                entries.add(entry);
                // For 50 entries the last index published is 49, one below the maximum set in
                // onPreExecute.
                publishProgress(i);
            }

            fileWriter.writeAll(entries);
            fileWriter.flush();
            // The writer is closed here on success, while the catch block closes it on failure.
            fileWriter.close();
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        // equals on the constant handles the null result of a failed write.
        if (Boolean.TRUE.equals(o)) {
            ExportUtil.email(ctx,
                    new String[]{d.getMyCompany().getEmail()},
                    ctx.getString(R.string.app_name)+ entryName + " Export file " +" from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(),
                    fileLocation,"");
        }
        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {


        // The whole price strategy model is loaded on the UI thread before the worker starts.
        MultiPriceDAO dao = new MultiPriceDAO(ctx);
        model = dao.getAllPriceStrategyModel();
        dao.close();

        // This fallback name leaves out the company prefix and is used if the lookup below throws.
        String fileName = this.entryName + " " +sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";;

        try {
            // Any exception from reading the company or its prefix is swallowed, and the fallback
            // name is kept.
            fileName = this.entryName + " " + d.getMyCompany().getMyCOM_SALES_PREFIX()+sdfFileNam_2.format(Calendar.getInstance().getTime())+".csv";
        }catch (Exception e){

        }

        // The file goes in the same folder as the default price exports.
        fileLocation= d.getDefaultPriceExportPath()+
                "/" + fileName;
        fileLocation.replace(" ","%20");

        if(progressBar!= null) {
            // The maximum equals the entry count so that the published indexes fill the bar.
            progressBar.setMax(model.getEntryList().size());
        }
    }

}
