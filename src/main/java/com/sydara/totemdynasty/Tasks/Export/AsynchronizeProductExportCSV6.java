/*
 * Exports every product to a dated 29-column CSV and hands the file path to ExportUtil.email, as
 * an AsyncTask: onPreExecute loads products and builds the path on the UI thread, doInBackground
 * runs writeFile, and onPostExecute sends the email unless writeFile caught an exception. Each row
 * holds the base unit's fields followed by two fixed blocks for the first two non-base units, left
 * empty when a product has fewer. Rows are assembled as '#'-joined strings and then split into
 * cells, with maskHash protecting '#' in names and descriptions across the split.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsynchronizeProductExportCSV6 extends AsyncTask {
    Context ctx;
    ProgressBar progressBar;
    Data d;
    String companyName;

    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");
    String fileLocation;

    ArrayList<Product> productArrayList ;
    boolean exportFailed;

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

        writeFile();

        return null;

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProductDAO pDAO = new ProductDAO(ctx);
        // Products and their unit lists are loaded before the background step, so writeFile works
        // only on memory.
        productArrayList =  pDAO.getAllProduct();
        pDAO.close();
        // Product export folder, 'Product ', the sales prefix and eight yyyyMMdd digits; a
        // same-day rerun overwrites the file, since FileWriter truncates an existing one.
        fileLocation = d.getProductExportCSV6Path()+"/Product " + d.getMyCompany().getMyCOM_SALES_PREFIX()+ sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";
        fileLocation.replace(" ","%20");

    }


    /**
     * Emails the file only when writeFile completed without an exception.
     */
    @Override
    protected void onPostExecute(Object o) {
        if (!exportFailed) ExportUtil.email(ctx,new String[]{d.getMyCompany().getEmail()}, ctx.getString(R.string.app_name) + " Product Export List from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(), fileLocation,"");
        super.onPostExecute(o);

    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }


    public void writeFile() {
        File file = new File(fileLocation);
        CSVWriter writer = null;
        try
        {
            file.createNewFile();
            writer = new CSVWriter(new FileWriter(file));
            // Header cells: 13 base-unit fields, then 8 for the second unit and 8 for the third,
            // matching how each row is assembled.
            String[] header = "Name#Code#Description#BaseUnit#Is_Sales_Default#Is_Return_Default#Price#Tax_Code#Bar_Code#Tax_Inclusive#Cost#Lowest_Price#Category_Code#UnitName_2#UnitRate_2#Price_2#Cost_2#Lowest_Price_2#Barcode_2#Is_Sales_Default_2#Is_Return_Default_2#UnitName_3#UnitRate_3#Price_3#Cost_3#Lowest_Price_3#Barcode_3#Is_Sales_Default_3#Is_Return_Default_3".split("#");
            writer.writeNext(header);
            List<String[]> rows = new ArrayList<String[]>();
            for(Product p: productArrayList){
                // Non-base units keep their list order, so which units fill the _2 and _3 blocks
                // depends on getUomList's order; units beyond the second are not exported.
                ArrayList<UOM> nonBASEUOMs = new ArrayList<UOM>();
                for(UOM u: p.getUomList()){
                    if(!u.isBase()){
                        nonBASEUOMs.add(u);
                    }
                }

                // The row is built as one '#'-joined string and split at the end. A '#' in the name
                // or description is masked until after the split; one inside any other product value
                // would shift every later column. getBaseUOM and getSstTaxCode must
                // be non-null, or the exception ends the whole export in the catch.
                String strPro = maskHash(p.getName()) + "#"
                        +p.getCode()+ "#"
                        +maskHash(p.getDescription())+"#"
                        +p.getBaseUOM().getUom()+"#"
                        + (p.getBaseUOM().isSalesDefault()?"y":"n") + "#"
                        + (p.getBaseUOM().isReturnDefault()?"y":"n") + "#"
                        + StrProcess.processBigDecimal_Price(p.getBaseUOM().getPrice(),0)+"#"
                        + p.getSstTaxCode().getCode() + "#"
                        + p.getBaseUOM().getBarCode() + "#"
                        + (p.getGstInclusive()==1?"y":"n") + "#"
                        + StrProcess.processBigDecimal_Price(p.getBaseUOM().getCost(),0)+"#"
                        + StrProcess.processBigDecimal_Price(p.getBaseUOM().getLowestPrice(),0)+"#"
                        + p.getCategoryCode();

                // The first non-base unit fills the _2 block: name, rate, price, cost, lowest
                // price, barcode and the two y/n defaults, eight cells.
                if(nonBASEUOMs.size() >0 ) {
                    UOM u =  nonBASEUOMs.get(0);
                    strPro += "#" + u.getUom() + "#"
                            + StrProcess.processBigDecimal_Price(u.getRate(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getPrice(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getCost(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getLowestPrice(),2)
                            + "#" + u.getBarCode()
                            + "#" + (u.isSalesDefault()?"y":"n")
                            + "#" + (u.isReturnDefault()?"y":"n");
                }else{
                    // Eight separators add eight empty cells, keeping the columns aligned: 13 + 8
                    // + 8 = 29.
                    strPro +="########";
                }

                // The second non-base unit fills the _3 block the same way.
                if(nonBASEUOMs.size() >1 ) {
                    UOM u =  nonBASEUOMs.get(1);
                    strPro += "#" + u.getUom() + "#"
                            + StrProcess.processBigDecimal_Price(u.getRate(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getPrice(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getCost(),2)
                            + "#" + StrProcess.processBigDecimal_Price(u.getLowestPrice(),2)
                            + "#" + u.getBarCode()
                            + "#" + (u.isSalesDefault()?"y":"n")
                            + "#" + (u.isReturnDefault()?"y":"n");
                }else{
                    strPro +="########";
                }

                // The limit -1 keeps trailing empty fields, so every row has the header's 29 cells.
                String[] cells = strPro.split("#", -1);
                // Turns the masked characters back into '#' in every cell, so a name such as 'A#B'
                // reaches the file intact.
                for (int i = 0; i < cells.length; i++) cells[i] = cells[i].replace((char) 0, '#');
                rows.add(cells);

            }
            writer.writeAll(rows);
            writer.flush();
        }
        catch(Exception e){
            // Sets the flag read by onPostExecute; the header may already be on disk, but no email
            // is sent.
            exportFailed = true;
            e.printStackTrace();
        }
        finally {
            if (writer != null) {
                // Close errors are swallowed and leave exportFailed unchanged.
                try { writer.close(); } catch (Exception ignored) { }
            }
        }

    }

    /**
     * Swaps '#' for the NUL character so the split in writeFile does not break the field; null
     * passes through and is concatenated as the text 'null'.
     */
    private static String maskHash(String s) {
        return s == null ? null : s.replace('#', (char) 0);
    }
}
