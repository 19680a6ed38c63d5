/*
 * Imports a product list from a 29-column UTF-8 CSV file on a background thread, inserting new
 * products and rewriting existing ones together with their units of measure. doInBackground first
 * loads the stored products and categories and checks the header names. It then validates every
 * row with lineAvailablility and rejects repeated codes with checkDublication, and only after that
 * does it write, so a row that fails these checks stops all writes. The result reaches
 * onPostExecute through the shared status field: -1 for success, 0 for a header mismatch, or a
 * file line number for a row error. setContext must be called before execute, because both phases
 * use ctx.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Only files[0] is read. doInBackground returns null, so the outcome is carried by the fields
 * rather than by the String result.
 */
public class LoadProduct_csv5 extends AsyncTask<File, Integer, String> {

    /**
     * Used on the background thread to open the DAOs and on the UI thread to build the toast and
     * dialogs; it stays null until setContext is called.
     */
    Context ctx;

    public LoadProduct_csv5() {
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * -1 means success and is never set by the code, 0 means the header did not match, and any
     * positive value is the 1-based CSV record number to report, with the header as record 1.
     */
    int status = -1;
    /**
     * Never filled in the shown code; it is only logged when the header is rejected.
     */
    String errorReport = "";

    /**
     * Each written row increments exactly one of insertCount and updateCount, so their sum equals
     * loadedProduct.size() in the success dialog.
     */
    int insertCount = 0;
    int updateCount = 0;
    /**
     * Codes of the written rows in file order; it is only filled once the whole file has passed
     * validation.
     */
    ArrayList<String> loadedProduct = new ArrayList<>();

    /**
     * This snapshot is taken once at the start of doInBackground and is not refreshed as rows are
     * inserted. That works because checkDublication has already ensured each code appears only
     * once in the file.
     */
    ArrayList<Product> existedProduct = new ArrayList<>();
    /**
     * Must be loaded before lineAvailablility runs; while it is empty, the category check rejects
     * every row.
     */
    ArrayList<ItemCategory> categoryList = new ArrayList<ItemCategory>();

    /**
     * Expects at least 26 cells and is called only with 29. A row is rejected when Name, Code or
     * BaseUnit is empty, when the unit names clash, when Category_Code is not a known category, or
     * when a required numeric cell fails StrProcess.isNumberFormat.
     */
    public boolean lineAvailablility(String[] strings) {
        if (strings[0].isEmpty()) {
            return false;
        }
        if (strings[1].isEmpty()) {
            return false;
        }
        if (strings[3].isEmpty()) {
            return false;
        }
        // The base unit must differ from both extra unit names. For example, BaseUnit "PCS" with
        // UnitName_2 "PCS" is rejected, while an empty UnitName_2 never matches because BaseUnit
        // is already known to be non-empty.
        if (strings[3].equals(strings[13])) {
            return false;
        }
        if(strings[3].equals(strings[21])){
            return false;
        }
        // Units 2 and 3 are compared only when unit 3 is named, so two empty extra units are
        // accepted.
        if(!strings[21].isEmpty()) {
            if(strings[21].equals(strings[13])){
                return false;
            }
        }

        // Checked against the categories loaded in doInBackground, so a category must already
        // exist before its products can be imported.
        if (!ArrayUtil.codeExist(categoryList, strings[12])) {
            return false;
        }
        if (!StrProcess.isNumberFormat(strings[6])) {
            return false;
        }
        if (!StrProcess.isNumberFormat(strings[10])) {
            return false;
        }
        if (!StrProcess.isNumberFormat(strings[11])) {
            return false;
        }

        // The rate, price, cost and lowest price of unit 2 only have to be numeric when UnitName_2
        // is given. Barcodes and the Y/N default flags are never validated.
        if (!strings[13].isEmpty()) {
            if (!StrProcess.isNumberFormat(strings[14])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[15])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[16])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[17])) {
                return false;
            }
        }

        // The same rule applies to unit 3 and is independent of unit 2, so a row may define unit 3
        // while leaving unit 2 empty.
        if (!strings[21].isEmpty()) {
            if (!StrProcess.isNumberFormat(strings[22])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[23])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[24])) {
                return false;
            }
            if (!StrProcess.isNumberFormat(strings[25])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether the row's Code is found by ArrayUtil.codeExists in the product list loaded
     * at the start; this choice decides between insert and update.
     */
    public boolean checkProductExistance(String[] strings) {
        ArrayList<Product> existProduct = this.existedProduct;
        if (!ArrayUtil.codeExists(existProduct, strings[1])) {
            return false;
        }
        return true;
    }

    /**
     * Compares Code cells with exact, case-sensitive equality in O(n²). It returns the earlier
     * index of the first repeated pair, in outer-loop order, or -1. For example, codes A, B, A
     * return 0.
     */
    public int checkDublication(ArrayList<String[]> productsToLoad) {
        for (int index = 0; index < productsToLoad.size(); index++) {
            String[] checkValue = productsToLoad.get(index);
            for (int innerIndex = index + 1; innerIndex < productsToLoad.size(); innerIndex++) {
                String[] compareValue = productsToLoad.get(innerIndex);
                if (checkValue[1].equals(compareValue[1])) {
                    return index;
                }

            }
        }

        return -1;
    }

    /**
     * Runs in three stages (header check, read-and-validate, write) and records the outcome in
     * status. Nothing is written unless every record has 29 cells, passes lineAvailablility and
     * has a unique code.
     */
    @Override
    protected String doInBackground(File... files) {
        //Load products from the csv file; products with an existing code are updated.

        int lineNum = 1;
        // The same ProductDAO serves the initial lookup and all writes, and it is closed only
        // after the try block.
        ProductDAO proDao = new ProductDAO(ctx);
        existedProduct = proDao.getAllProduct();

        ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(ctx);
        categoryList = itemCategoryDAO.getAllCategories();
        CSVReader goodCsvFile = null;
        try {

            String path = files[0].getPath();
            goodCsvFile  = new CSVReader(new InputStreamReader(new FileInputStream(path),"UTF-8"));
            // An empty file yields a null header; turning it into an empty array makes it fail the
            // length test and report status 0 instead of throwing.
            String[] nextLine=  goodCsvFile.readNext();
            if (nextLine == null) {
                nextLine = new String[0];
            }

            Log.e("Error OnHeading:", nextLine.toString());
            // The length test comes first, so the indexed name checks that follow can never read
            // past the header array.
            boolean headingCheck = nextLine.length == 29 && nextLine[0].toString().equals("Name")
                    ;
            boolean translate= headingCheck
                    && nextLine[1].toString().equals("Code")
                    && nextLine[2].toString().equals("Description")
                    && nextLine[3].toString().equals("BaseUnit")
                    && nextLine[4].toString().equals("Is_Sales_Default")
                    && nextLine[5].toString().equals("Is_Return_Default")
                    && nextLine[6].toString().equals("Price")
                    && nextLine[7].toString().equals("Tax_Code")
                    && nextLine[8].toString().equals("Bar_Code")
                    && nextLine[9].toString().equals("Tax_Inclusive")
                    && nextLine[10].toString().equals("Cost")
                    && nextLine[11].toString().equals("Lowest_Price")
                    && nextLine[12].toString().equals("Category_Code")
                    && nextLine[13].toString().equals("UnitName_2")
                    && nextLine[14].toString().equals("UnitRate_2")
                    && nextLine[15].toString().equals("Price_2")
                    && nextLine[16].toString().equals("Cost_2")
                    && nextLine[17].toString().equals("Lowest_Price_2")
                    && nextLine[18].toString().equals("Barcode_2")
                    && nextLine[19].toString().equals("Is_Sales_Default_2")
                    && nextLine[20].toString().equals("Is_Return_Default_2")
                    && nextLine[21].toString().equals("UnitName_3")
                    && nextLine[22].toString().equals("UnitRate_3")
                    && nextLine[23].toString().equals("Price_3")
                    && nextLine[24].toString().equals("Cost_3")
                    && nextLine[25].toString().equals("Lowest_Price_3")
                    && nextLine[26].toString().equals("Barcode_3")
                    && nextLine[27].toString().equals("Is_Sales_Default_3")
                    && nextLine[28].toString().equals("Is_Return_Default_3")
            ;
            // headingCheck also rejects a header with extra columns, so the file must have exactly
            // 29 header cells.
            if (translate) {
                String[] readingBuffer;
                ArrayList<String[]> products = new ArrayList<>();
                // Turns false on the first bad record, which blocks the duplicate check and every
                // write.
                boolean defaultSet = true;
                while ((readingBuffer = goodCsvFile.readNext()) != null) {

                    // Counts CSV records as returned by readNext, so the header is record 1 and
                    // the first data row is record 2.
                    lineNum += 1;

                    // A row is accepted only when it has exactly 29 fields, as the header. Any other
                    // count stops reading, with status set to that line.
                    if (readingBuffer.length == 29) {
                        // A row that fails validation does not stop reading. status is overwritten
                        // by each later failure, so if records 3 and 7 are both bad, the dialog
                        // reports 7.
                        boolean lineCheck = lineAvailablility(readingBuffer);

                        if (!lineCheck) {
                            defaultSet = false;
                            status = lineNum;
                        } else {
                            products.add(readingBuffer);
                        }
                    } else {
                        //a line with a wrong column count stops the reading
                        defaultSet = false;
                        status = lineNum;
                        break;
                    }
                }
                if (defaultSet) {
                    int errorLineIndex = checkDublication(products);
                    if (errorLineIndex >= 0) {
                        //report the file line number (header is line 1)
                        status = errorLineIndex + 2;
                    } else {
                        //if the product exists already, updateProduct else create new product.
                        for (String[] line : products) {
                            // Recorded before the insert-or-update choice, so both paths count
                            // toward the success total.
                            loadedProduct.add(line[1]);
                            if (!checkProductExistance(line)) {
                                insertCount += 1;

                                // The product row is created first, and its units are then
                                // attached through createUOM using the same Code.
                                proDao.createProduct(
                                        /*product name*/ line[0],
                                        /*product code*/ line[1],
                                        /*product description*/ line[2],
                                        /*product Unit*/ line[3],
                                        /*product price*/ line[6],
                                        "SR"
                                        , line[8],
                                        /* pd tax inc.*/ line[9].trim().toLowerCase().equals("y"),
                                        line[10],
                                        line[12] /*cateID*/
                                        , /*GST*/line[7].trim() /*GST*/,
                                        /*Created*/ StrProcess.formaSecNow()
                                        , /*updated*/ StrProcess.formaSecNow()
                                        , "2018-07-08 00:13:14"
                                );

                                //Set UOMs
                                //Add Base UOM
                                String defaultSaleFlag = "";

                                //default flags: first char sale default, second char return default
                                defaultSaleFlag = defaultSaleFlag +
                                        (line[4].trim().toLowerCase().equals("y") ? "1" : "0")
                                        + (line[5].trim().toLowerCase().equals("y") ? "1" : "0");
                                // The base unit always has rate 1. Its price, cost and lowest
                                // price come from Price, Cost and Lowest_Price, which
                                // lineAvailablility has already checked as numeric.
                                proDao.createUOM(
                                        line[1],                        //Product Code
                                        line[3],                        //Unit
                                        true,                           //Is_BaseUnit
                                        defaultSaleFlag,                //default settings
                                        BigDecimal.ONE,                 //UnitRate :0
                                        new BigDecimal(line[6]),        //Price :1
                                        new BigDecimal(line[10]),         //Cost :2
                                        line[8],                           //BarCode :3
                                        new BigDecimal(line[11])
                                );


                                //Add format UOM (2,3)
                                if (!line[13].isEmpty()) {
                                    // The flag is rebuilt from cells 19 and 20 for unit 2, whose
                                    // rate, price, cost, lowest price and barcode come from cells
                                    // 14, 15, 16, 17 and 18.
                                    defaultSaleFlag = "";
                                    defaultSaleFlag = defaultSaleFlag + (line[19].trim().toLowerCase().equals("y") ? "1" : "0")
                                            + (line[20].trim().toLowerCase().equals("y") ? "1" : "0");
                                    proDao.createUOM(
                                            line[1],
                                            line[13],
                                            false,
                                            defaultSaleFlag,
                                            new BigDecimal(line[14]),
                                            new BigDecimal(line[15]),
                                            new BigDecimal(line[16]),
                                            line[18],
                                            new BigDecimal(line[17])
                                    );
                                }

                                // Unit 3 is added whenever UnitName_3 is set, using flags 27 and
                                // 28 and values from cells 22 to 26 in the same layout as unit 2.
                                if (!line[21].isEmpty()) {
                                    defaultSaleFlag = "";
                                    defaultSaleFlag = defaultSaleFlag
                                            + (line[27].trim().toLowerCase().equals("y") ? "1" : "0")
                                            + (line[28].trim().toLowerCase().equals("y") ? "1" : "0");
                                    proDao.createUOM(
                                            line[1],
                                            line[21],
                                            false,
                                            defaultSaleFlag,
                                            new BigDecimal(line[22]),
                                            new BigDecimal(line[23]),
                                            new BigDecimal(line[24]),
                                            line[26],
                                            new BigDecimal(line[25])
                                    );
                                }


                            } else {
                                //update

                                updateCount += 1;
                                // Looked up by the code from the file; the stored record supplies
                                // the values that the CSV does not change.
                                Product p = proDao.getProductByCode(line[1]);
                                // The id, code, GST code object and storage are kept from the
                                // stored product. The name, description, unit, price, barcode,
                                // tax-inclusive flag, cost, category and GST cell come from the
                                // row.
                                proDao.updateProduct(
                                        /*product id*/ p.getId(),
                                        /*product code*/ p.getCode(),
                                        /*product name*/line[0],
                                        /*product description*/line[2],
                                        /*product Unit*/ line[3],
                                        /*product price*/ new BigDecimal(line[6]),
                                        /*GST code*/p.getGSTCode().getCode(),
                                        /*barcode*/ line[8],
                                        /*storage*/p.getStorage(),
                                        /*pd tax inc.*/ line[9].trim().toLowerCase().equals("y"),
                                        /*cost*/new BigDecimal(line[10]),
                                        line[12] /*cateID*/,
                                        /*GST*/line[7].trim() /*GST*/,
                                        /*updated*/ StrProcess.formaSecNow()
                                );



                                String defaultSaleFlag1 =
                                        (line[4].trim().toLowerCase().equals("y") ? "1" : "0")
                                        + (line[5].trim().toLowerCase().equals("y") ? "1" : "0");

                                // All existing units are deleted before being recreated from the
                                // row, so the file defines the complete unit set; any unit the
                                // file no longer names is removed.
                                String updateCodeTemp = p.getCode();
                                //update: delete uom first, add baseUnit
                                proDao.deleteUOM(updateCodeTemp);

                                //Add Base UOM
                                proDao.createUOM(
                                        line[1],                        //Product Code
                                        line[3],                        //Unit
                                        true,                           //Is_BaseUnit
                                        defaultSaleFlag1,     //default settings
                                        BigDecimal.ONE,             //UnitRate :0
                                        new BigDecimal(line[6]),        //Price :1
                                        new BigDecimal(line[10]),        //Cost :2
                                        line[8],                         //BarCode :3
                                        new BigDecimal(line[11])
                                );

                                //Add extra UOMs (2,3)
                                if (!line[13].isEmpty()) {
                                    defaultSaleFlag1 = "";

                                    defaultSaleFlag1 = defaultSaleFlag1 +
                                            (line[19].trim().toLowerCase().equals("y") ? "1" : "0")
                                            + (line[20].trim().toLowerCase().equals("y") ? "1" : "0");
                                    proDao.createUOM(
                                            line[1],
                                            line[13],
                                            false,
                                            defaultSaleFlag1,
                                            new BigDecimal(line[14]),
                                            new BigDecimal(line[15]),
                                            new BigDecimal(line[16]),
                                            line[18],
                                            new BigDecimal(line[17])

                                    );
                                }
                                // Unit 3 is recreated only when named; if the file leaves it
                                // empty, the product ends up without it because of the earlier
                                // delete.
                                if (!line[21].isEmpty()) {
                                    defaultSaleFlag1 = "";
                                    defaultSaleFlag1 = defaultSaleFlag1 +
                                            (line[27].trim().toLowerCase().equals("y") ? "1" : "0")
                                            + (line[28].trim().toLowerCase().equals("y") ? "1" : "0");
                                    proDao.createUOM(
                                            line[1],                                    //Product Code
                                            line[21],                               //Unit
                                            false,                                      //Is_BaseUnit
                                            defaultSaleFlag1,                 //default settings
                                            new BigDecimal(line[22]),               //UnitRate :0
                                            new BigDecimal(line[23]),           //Price :1
                                            new BigDecimal(line[24]),           //Cost :2
                                            line[26],                            //BarCode :3
                                            new BigDecimal(line[25])
                                    );
                                }
                            }
                        }
                    }

                }
            } else {
                // A missing header, a header without exactly 29 cells or any wrong column name all
                // end up here with status 0, and no data row is read.
                Log.e("Loading Product csv4", "Header Error Catched");
                status = 0;
                Log.e("Error OnHeading:x ", errorReport);
            }
            goodCsvFile.close();

        } catch (IOException ioe) {
            // A read error reports the record count reached so far. Since writes only begin after
            // reading ends, nothing has been written when this happens during reading.
            ioe.printStackTrace();
            // A file read error reports the line reached when it was raised.
            status = lineNum;
            Log.e("Setting", " Loading Product:loading file error!");
        } catch (IndexOutOfBoundsException e) {
            // Catches index errors, including array index errors, which are a subclass. It only
            // logs the record count, and status keeps its current value.
            e.printStackTrace();
            Log.e("Setting", ": Loading Product:loading file error!on Line:" + lineNum + "!");
        } finally {
            // The finally block closes the reader on every exit path, including the exception
            // cases above.
            if (goodCsvFile != null) {
                try {
                    goodCsvFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Closed only after all reads and writes, because the insert and update loops share this
        // one DAO.
        proDao.close();
        return null;
    }

    /**
     * Matches product codes case-insensitively, so "ab12" matches "AB12"; it returns false for an
     * empty list.
     */
    public boolean productExist_String(ArrayList<String> codeList, String productCode) {
        for (String pc : codeList) {
            if (pc.toLowerCase().equals(productCode.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String aVoid) {
        // Runs on the UI thread after doInBackground; the String argument is ignored and only
        // status selects the dialog.
        switch (status) {
            case -1:
                //show success message
                TDToastView.makeText(ctx, "Loaded " + loadedProduct.size() + " products!", Toast.LENGTH_LONG).show();
                AlertDialog.Builder successBuilder = new AlertDialog.Builder(ctx);
                // loadedProduct.size() always equals updateCount plus insertCount here, because
                // every written row adds one code and increments exactly one counter.
                successBuilder.setMessage("Product Loaded Success, Successfully Loaded " + loadedProduct.size()
                        + " products." +
                        "\nupdated: "+updateCount+
                        "\ninserted: "+insertCount
                );
                successBuilder.setTitle("Success: Product Loading Success");
                successBuilder.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
                successBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                successBuilder.create().show();
                break;
            case 0:
                //Handling the header fault
                AlertDialog.Builder errorBuilder = new AlertDialog.Builder(ctx);
                errorBuilder.setMessage("Product file header format mismatch  !\nLoading operation aborted.");
                errorBuilder.setTitle("Error: Product Loading Failed");
                errorBuilder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
                errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                errorBuilder.create().show();
                break;

            // Any positive status ends up here, whether from a bad row, a wrong column count, a
            // duplicate code or a read error.
            default:
                //Handling the line failed;
                AlertDialog.Builder lineBuilder = new AlertDialog.Builder(ctx);
                lineBuilder.setMessage("Product file format mismatch ! On line : " + status + ".\nLoading operation aborted.");
                lineBuilder.setTitle("Error: Product Loading Failed");
                lineBuilder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
                lineBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                lineBuilder.create().show();
                break;
        }
    }
}
