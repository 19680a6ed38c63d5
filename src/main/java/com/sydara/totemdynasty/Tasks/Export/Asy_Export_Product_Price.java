/*
 * Exports every product's price for each unit of measure to a dated CSV, with a progress dialog,
 * and emails the file unless the export failed. setData, setCtx and setProgressDialog must be
 * called before execute, because the lifecycle methods use the context, the Data and the dialog.
 * onPreExecute loads the products, shows the dialog when there is at least one, and builds the
 * path. writeFile publishes one step per product. onPostExecute dismisses the dialog and sends the
 * file if exportFailed is still false.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Asy_Export_Product_Price extends AsyncTask {

    Data d;
    String fileLocation;
    String companyName;
    Context ctx;
    ArrayList<Product> productArrayList;
    /**
     * This flag is set by a failure to create or write the file and also by a failure to close it.
     */
    boolean exportFailed;
    /**
     * The date-only stamp means a second export on the same day reuses the same file name.
     */
    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");
    ProgressDialog progressBar;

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
        // Each value is the number of products whose rows have been built so far.
        int progress = (Integer)values[0];
        progressBar.setProgress(progress);

        // progress counts products whose rows have been built, out of the product total.
        progressBar.setMessage(progress+"/"+productArrayList.size());
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProductDAO productDAO = new ProductDAO(ctx);
        productArrayList = productDAO.getAllProduct();
        productDAO.close();
        // The dialog is shown and sized only when there is at least one product.
        if(productArrayList.size() > 0) {
            progressBar.show();
            progressBar.setMax(productArrayList.size());
            progressBar.setProgress(0);
        }
        // The path is the product price folder, then "/Product_Price ", the sales prefix, the date
        // stamp and ".csv".
        fileLocation =  d.getProductExportPricePath()+
                "/Product_Price " + d.getMyCompany().getMyCOM_SALES_PREFIX()+sdfFileNam_2.format(Calendar.getInstance().getTime())+".csv";
        fileLocation.replace(" ","%20");

    }

    @Override
    protected void onPostExecute(Object o) {
        // The dialog is dismissed even when it was never shown because the product list was empty.
        progressBar.dismiss();
        if (!exportFailed) ExportUtil.email(ctx,
                new String[]{d.getMyCompany().getEmail()},
                ctx.getString(R.string.app_name) + " Item Price Export from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(),
                fileLocation,"");
        super.onPostExecute(o);
    }

    public ProgressDialog getProgressBar() {
        return progressBar;
    }

    public void setProgressDialog(ProgressDialog progressBar) {
        this.progressBar = progressBar;
    }

    public void writeFile(String currentDateandTime){
        File file = new File(fileLocation);
        Log.d("AEPP","File Location: "+ fileLocation);
        CSVWriter fileWriter = null;
        try {
            file.createNewFile();
            fileWriter = new CSVWriter(new FileWriter(file));
            String title = "Name#Code#Unit#Price#GST Inclusive";
            fileWriter.writeNext(title.split("#"));
            java.util.ArrayList<String[]> entries = new java.util.ArrayList<>();
            int progress = 0;
            for(Product p : productArrayList){
                // Each unit of a product gives one row repeating the product's name and code. A
                // product with no units adds no rows but still advances the progress.
                for(UOM u : p.getUomList()){
                    String[] code_TAX = new String[]{
                            p.getName(),
                            p.getCode(),
                            u.getUom(),
                            u.getPrice().toPlainString(),
                            (p.getGstInclusive() == 1 ? "Y" : "N")};
                    entries.add(code_TAX);
                }
                progress++;
                // Publishing once per product lets the count reach the product total that
                // onPreExecute set as the maximum.
                this.publishProgress(progress);
            }

            fileWriter.writeAll(entries);
            fileWriter.flush();

        } catch (Exception e) {
            exportFailed = true;
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    // A close error also cancels the email, because the file contents may be
                    // incomplete.
                    exportFailed = true;
                    e.printStackTrace();
                }
            }
        }

    }


}
