/*
 * Writes the item categories to a dated CSV file and emails it to the company address. setCtx and
 * setData must be called before execute. onPreExecute loads every category through ItemCategoryDAO
 * on the UI thread and builds the path from the export folder, the company sales prefix and
 * today's yyyyMMdd date. doInBackground writes the file through writeFile, which records failure
 * in exportFailed. onPostExecute then shows a failure toast or hands the path to ExportUtil.email.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsynchronizeCategoryExport extends AsyncTask {

    Context ctx;

    ProgressBar progressBar;

    String fileLocation;
    String companyName;

    Data d;
    ArrayList<ItemCategory> categoriesList;

    /**
     * Reset at the start of writeFile and set by any exception there; onPostExecute reads it after
     * the background write has finished.
     */
    private boolean exportFailed;

    public void setData(Data d) {
        this.d = d;
    }

    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");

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
        ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(ctx);
        categoriesList = itemCategoryDAO.getAllCategories();
        itemCategoryDAO.close();
        // For sales prefix AB the file is named "Item Category AB" followed by the eight date
        // digits and ".csv", inside the category export folder.
        fileLocation = d.getItemCateogryExportPath() + "/Item Category " + d.getMyCompany().getMyCOM_SALES_PREFIX() + sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";
        fileLocation.replace(" ", "%20");
    }

    @Override
    protected void onPostExecute(Object o) {
        // A failed write sends no email; the toast is the only outcome.
        if (exportFailed) {
            Toast.makeText(ctx, "Item category export failed", Toast.LENGTH_LONG).show();
            super.onPostExecute(o);
            return;
        }
        String emails[] = {d.getMyCompany().getEmail()};
        ExportUtil.email(ctx, emails, ctx.getString(R.string.app_name) + " Item Category Export List from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(), fileLocation, "");

        super.onPostExecute(o);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void writeFile(String today) {
        File exportFile = new File(fileLocation);
        CSVWriter csvWrite = null;
        exportFailed = false;
        try {
            exportFile.createNewFile();
            csvWrite = new CSVWriter(new FileWriter(exportFile));

            String header = "Category Code#Category Name#Sales Acc#Return Acc#Cash Sales Acc";

            // Splitting on '#' gives five header cells, matching the five values written for each
            // category row.
            String[] headerFields = header.split("#");
            csvWrite.writeNext(headerFields);
            List<String[]> list = new ArrayList<>();

            for (ItemCategory ic : categoriesList) {
                // skip only the built-in DEFAULT category
                if (!(ic.getCode().equals("DEFAULT") && ic.getName().equals("DEFAULT"))) {
                    // A category whose code alone or name alone is DEFAULT is still written; a
                    // null code makes the check above throw, which the catch turns into a failed
                    // export.
                    String[] arraySpilt = {String.valueOf(ic.getCode()), String.valueOf(ic.getName()), String.valueOf(ic.getSalesAccount()), String.valueOf(ic.getReturnAccount()), String.valueOf(ic.getCashSalesAccount())};
                    list.add(arraySpilt);
                }
            }
            csvWrite.writeAll(list);
            csvWrite.flush();
            csvWrite.close();
            // Nulling the writer after a successful close keeps the finally block from closing it
            // again; after an exception mid-write, finally closes the writer that is still open.
            csvWrite = null;
        } catch (Exception sqlEx) {
            exportFailed = true;
            sqlEx.printStackTrace();
        } finally {
            if (csvWrite != null) {
                try {
                    csvWrite.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }
    }

}
