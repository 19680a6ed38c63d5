/*
 * Builds the settings screen of a point-of-sale app. onCreate binds every button and layout; each
 * control either opens another activity, shows a file chooser and hands the chosen file to an
 * import task, or starts an export task that shares the screen's progress bar. Three background
 * tasks are nested here: an Excel product loader, a CSV item-category loader and a database
 * restore, plus a database backup that is then emailed. They all read the application-wide Data
 * object that onCreate stores in the data field, so they can only run once onCreate has finished.
 * onResume refreshes the activation and training-mode labels each time the screen comes back to
 * the front.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.opencsv.CSVReader;
import com.sydara.totemdynasty.CustomerViews.CustomerButton;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.AsynchronizeCategoryExport;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Customer_Category;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Customer_Category_Default_Price;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Customer_Default_Price;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Price_Strategy;
import com.sydara.totemdynasty.Tasks.Export.Asyn_Export_Customer_SQL;
import com.sydara.totemdynasty.Tasks.Export.AsynchronizeCustomerExportCSV3;
import com.sydara.totemdynasty.Tasks.Export.AsynchronizeProductExportCSV6;
import com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.Asy_Load_Customer_Category;
import com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.Asy_Load_Customer_Category_Default_Price;
import com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.Asy_Load_Customer_Default_Price;
import com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.LoadCustomer_SQL;
import com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.LoadCustomer_V5;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadItemGroup_SQL;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadPriceStrategy;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadProductSQL;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadProduct_csv5;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadStockAdj_Asyn;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.afiledialog.FileChooserDialog;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Function;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SystemConfig;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.FunctionDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.DataBackUp.Activity_TRANSACTION_CLOSE_BILL;
import com.sydara.totemdynasty.myapplication.MyComapy.Activity_Show_MyCompany;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.Activity_Printer_Setting;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;
import com.sydara.totemdynasty.myapplication.UserControl.ActivityUserControl;
import com.sydara.totemdynasty.myapplication.setting.Behaviour_Setting_activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are all filled in onCreate. The nested AsyncTasks reach them through
 * Setting.this, so they share the same Data object, the same progress bar and the same ctx.
 */
public class Setting extends AppCompatActivity {
    /**
     * Key of the intent extra in which a file-selection result returns its list of path strings.
     * Both branches of onActivityResult read the list under this key and turn each path into a
     * File attachment.
     */
    private static final String FILES_TO_UPLOAD = "upload";
    public static String TAG = "Setting";
    /**
     * statusBlocking and contentsBlocking are the label pair that setActivationInformation
     * rewrites from the activation status string. blockLayout is the row that holds them, and
     * tapping it opens BlockActivity.
     */
    private TextView statusBlocking;
    private TextView contentsBlocking;
    private RelativeLayout blockLayout;
    /**
     * Application object cast from getApplication() in onCreate. It supplies storage and database
     * paths, company email and sales prefix, tax codes, the master password and the function list.
     * ExportDataBaseTask reads it in a field initializer, so it must be set before any task object
     * is built.
     */
    Data data;
    private RelativeLayout posBehaviour, trainingModeLayout,printerLayout;
    /**
     * Buttons built from the custom CustomerButton view. Each one gets its label, icon and
     * listener in onCreate.
     */
    private CustomerButton userControl, editPassword, defaultLocation, loadCategoryButton, loadProduct, loadStockAdj, loadCustomer, editInitialCustomer, setMyCompany, editTaxSetting,
            exportCustomerCategory_dp,
            exportCustomer_dp,
            importCustomer_dp,
            exportDataBase,
            exportProduct,
            exportCategory,
            exportBill,
            exportCustomer,
            importDataBase,
            editReceiptButton,
            send_database_button,
            importCustomerCategory,
            importCustomerCategory_dp,
            exportCustomerCategory,
            closeInvoice,
            exportPriceStrategy;
   /**
    * Holds the button for price-strategy import.
    */
   private    CustomerButton importPriceStrategy;
 /**
  * Parallel arrays: tapping header ltList[i] shows or hides table ctList[i]. Both hold six slots,
  * which match the six ids assigned in setLayoutsPerformance.
  */
 private    LinearLayout[] ltList=new LinearLayout[6];
   private TableLayout[] ctList=new TableLayout[6];

    private CustomerButton licenseKey_bt;
    /**
     * dialogProduct is shared by the stock-adjustment, customer-category, default-price,
     * price-strategy and product choosers. Each click replaces it with a new dialog, and the
     * listeners dismiss whatever dialog the field holds at that moment.
     */
    private FileChooserDialog dialogProduct;
    /**
     * Chooser for the customer import options. Each menu pick replaces it with a new dialog.
     */
    private FileChooserDialog dialogCustomer;
    /**
     * Chooser for product-category files, used by both the CSV and the SQL category loaders.
     */
    private FileChooserDialog dialogCategory;

    private LinearLayout exportAccount;
    private LinearLayout mustHave;
    private LinearLayout termLayout;
    private TextView contentTrainning;
    /**
     * Chooser for the restore flow. It is created only after the master password has been entered
     * correctly.
     */
    private FileChooserDialog dialogImportDataBase;

    /**
     * Progress bar shared by the Excel product loader and every export task that receives it
     * through setProgressBar. It starts hidden.
     */
    private ProgressBar progressBar;
    /**
     * Set to this in onCreate before any listener is built. Anonymous listeners and nested tasks
     * use it as their Context.
     */
    private Context ctx;


    /**
     * Linear scan that compares each customer code with code after lower-casing both. For example
     * "ab01" matches "AB01". An empty list returns false, and a null code throws a
     * NullPointerException from toLowerCase.
     */
    public boolean customerExist(ArrayList<Customer> customers, String code) {
        for (Customer c : customers) {
            if (c.getCode().toLowerCase().equals(code.toLowerCase())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Same case-insensitive scan over item categories. LoadItemGroupAsynTask uses it to skip codes
     * already in the database or read earlier from the same file.
     */
    public boolean itemCategoryExisted(ArrayList<ItemCategory> categories, String code) {
        for (ItemCategory c : categories) {
            if (c.getCode().toLowerCase().equals(code.toLowerCase())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Case-insensitive scan over Product objects by code. It returns false for an empty list.
     */
    public boolean productExist(ArrayList<Product> products, String code)
    {
        for(Product p:products)
        {
            if(p.getCode().toLowerCase().equals(code.toLowerCase()))
                return true;
        }

        return false;
    }

    /**
     * Takes a substring that starts at begin and drops endCut characters from the end, clamped so
     * it never throws. For a 20-character name with begin 8 and endCut 4, end is 16 and the result
     * is characters 8 to 15. For a 3-character name with endCut 4, end clamps to 0, begin clamps
     * to 0, and the result is "".
     */
    private static String namePart(String name, int begin, int endCut) {
        int end = Math.max(0, name.length() - endCut);
        return name.substring(Math.min(begin, end), end);
    }

    /**
     * Case-insensitive lookup over plain code strings. The Excel loader uses it against the
     * product codes loaded from the database.
     */
    public boolean productExist_String(ArrayList<String> products, String code)
    {
        for(String p:products)
        {
            if(p.toLowerCase().equals(code.toLowerCase()))
                return true;
        }

        return false;
    }

    /**
     * Imports products from an .xls sheet in two phases. Phase one validates the header and every
     * row into productArray. Phase two runs only if phase one found no error, and inserts or
     * updates each record. status carries the outcome to onPostExecute: -1 means success, 0 a
     * header mismatch, -2 an unreadable file, and any positive value is the 1-based sheet row that
     * failed.
     */
    private class LoadProductTask_Excel extends AsyncTask<File, Integer, String> {
        ArrayList<String> loadedProduct = new ArrayList<String>();
        /**
         * Stays -1 unless a check or an exception changes it. onPostExecute reads it as the result
         * code.
         */
        int status = -1;
        /**
         * inserted and updated count the phase-two writes and appear in the success dialog.
         */
        int inserted = 0;
        int updated = 0;

        /**
         * Runs on the UI thread before doInBackground. It shows the shared bar on a 0 to 100
         * scale, since both phases together report progress up to 100.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(File... params) {

            // The DAO stays open through both phases and is closed at the end of doInBackground.
            ProductDAO productDAO = new ProductDAO(Setting.this);
            // Existing codes are loaded once. Codes inserted during this run are appended, so a
            // code repeated later in the same file becomes an update.
            ArrayList<String> productCodes = productDAO.getProductCodeArray();
            // The GL LINK cell of every row must equal one of these sales-tax codes exactly. The
            // comparison in isGSTExist is case-sensitive.
            ArrayList<String> gstArray=new ArrayList<String>();
            for(TaxCode tc:data.getSalesTaxes())
                gstArray.add(tc.getCode());
            int line=1;
            Workbook workbook = null;
            try {
                // getWorkbook throws BiffException for anything that is not an Excel 97-2003 file,
                // which leads to status -2.
                workbook = Workbook.getWorkbook(params[0]);
                // Only the first sheet is read. The header check that follows needs columns 3 to
                // 10 of row 0 to match the expected titles, ignoring case. Any mismatch sets
                // status 0. A sheet narrower than 11 columns throws IndexOutOfBoundsException
                // instead, and status becomes line, which is still 1.
                Sheet sheet = workbook.getSheet(0);



            //validate header
                if(!sheet.getCell(3,0).getContents().equalsIgnoreCase("STOCK CODE")||
                        !sheet.getCell(4,0).getContents().equalsIgnoreCase("BARCODE")||
                        !sheet.getCell(5,0).getContents().equalsIgnoreCase("DESCRIPTION 1")||
                        !sheet.getCell(6,0).getContents().equalsIgnoreCase("DESCRIPTION 2")||
                        !sheet.getCell(7,0).getContents().equalsIgnoreCase("DESCRIPTION 3")||
                        !sheet.getCell(8,0).getContents().equalsIgnoreCase("UNIT DESC")||
                        !sheet.getCell(9,0).getContents().equalsIgnoreCase("PRICE 1")||
                        !sheet.getCell(10,0).getContents().equalsIgnoreCase("GL LINK")
                       )
                    status=0;
//validate content
                ArrayList<String[]> productArray=new ArrayList<String[]>();
                // When the header failed, recordCorrect starts false, the row loop never runs,
                // phase two is skipped and status stays 0.
                boolean recordCorrect=status!=0;
                // The loop stops at the first bad row, so status names only the first failing
                // line.
                for(int i=1;recordCorrect&&i<sheet.getRows();i++)
                {
                    // Phase one fills the first half of the bar. With 200 rows, row i=100 reports
                    // (100/200)*50 = 25.
                    publishProgress((int) ((i / (double) sheet.getRows()) * 50));

                    line++;
                    // barCode holds column 3, the STOCK CODE column, and becomes record[0], the
                    // product code. bCode holds column 4, the BARCODE column.
                    String barCode=sheet.getCell(3,i).getContents();
                    String bCode=sheet.getCell(4,i).getContents();
                    // The product name joins DESCRIPTION 1 and DESCRIPTION 2 with no separator.
                    // DESCRIPTION 3 becomes pDes.
                    String pName=sheet.getCell(5,i).getContents()+sheet.getCell(6,i).getContents();
                    String pDes=sheet.getCell(7,i).getContents();
                    String unit=sheet.getCell(8,i).getContents();
                    String price=sheet.getCell(9,i).getContents();
                    String gl=sheet.getCell(10,i).getContents();
                    try {
                        // The parse only checks that the price is numeric. A price that does not
                        // parse, or a GL code that is not a sales-tax code, both reach the same
                        // NumberFormatException handler, so either fault reports this row.
                        double p=Double.parseDouble(price.trim());
                        // Each record is stored trimmed in the order product code, barcode, name,
                        // unit, price, GL code, description. Phase two reads it back by those
                        // indexes.
                        if(isGSTExist(gstArray,gl))
                        productArray.add(new String[]{barCode.trim(),bCode.trim(),pName.trim(),unit.trim(),price.trim(),gl.trim(),pDes.trim()});
                        else throw new NumberFormatException();
                    }
                    catch (NumberFormatException e)
                    {
                        // Logs every raw field of the rejected row with bars around it, so stray
                        // spaces are visible in the log.
                        Log.d("Setting","pCode|"+barCode+"|");
                        Log.d("Setting","bCode|"+bCode+"|");
                        Log.d("Setting","pName|"+pName+"|");
                        Log.d("Setting","unit|"+unit+"|");
                        Log.d("Setting","price|"+price+"|");
                        Log.d("Setting","gl|"+gl+"|");
                        Log.d("Setting","pDes|"+pDes+"|");



                        e.printStackTrace();
                        status=line;
                        productDAO.close();
                        workbook.close();
                        recordCorrect=false;
                        break;
                    }

                }
                    // The workbook is closed before the database writes. Because phase two runs
                    // only when recordCorrect is still true, one bad row anywhere means no product
                    // from the file is written.
                    workbook.close();
                    if (recordCorrect) {
                        int count=0;
                        for (String[] record : productArray) {
                            // Phase two fills the second half of the bar. With 100 records, record
                            // 50 reports (50/100)*50 + 50 = 75.
                            publishProgress((int) ((++count/ (double) productArray.size()) * 50)+50);

                            String pCode = record[0];
                            String bCode=  record[1];
                            String pName = record[2];
                            String unit=record[3];
                            String price=record[4];
                            String gl=   record[5];
                            String pDes=   record[6];
                            // A code not yet known is inserted and counted in inserted. A known
                            // code updates the existing product by code and is counted in updated.
                            if (!productExist_String(productCodes,pCode)) {
                              inserted++;
                                // createProduct gets two current timestamps from
                                // StrProcess.formaSecNow plus a fixed string for the remaining
                                // time argument.
                                productDAO.createProduct(pName,pCode,pDes,unit,price,gl,bCode, StrProcess.formaSecNow(),StrProcess.formaSecNow(),"2018-07-08 00:13:14");
                                // Adding the new code means a second row with the same code
                                // updates the product this run just created.
                                productCodes.add(pCode);

                            } else {

                               updated++;
                                // The price text was already parsed in phase one, so this parse
                                // does not throw here.
                                productDAO.updateProduct_Code(pCode,pName,pDes,unit,Double.parseDouble(price),gl,bCode);


                            }


                        }
                    }
                
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable file or a read failure is reported as -2, the same as a wrong file
                // format.
                status=-2;
                Log.e("Setting", " Loading Product:loading file error!");
            } catch (BiffException e) {
                Log.e("Setting", ": File Format Error!");
                status=-2;
                e.printStackTrace();
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                status=line;
                if (workbook != null)
                    workbook.close();
                Log.e("Setting", ": Loading Product:loading file error!on Line:"+line+"!");
            }
            // Closes the DAO on every path out of the try block.
            productDAO.close();
            return null;
        }

        /**
         * Exact, case-sensitive match against the sales-tax codes. If there are no sales taxes,
         * every row fails at its GL check.
         */
        public boolean isGSTExist(ArrayList<String> gstArray, String g)
        {
            for(String gst:gstArray)
            {
                if(gst.equals(g))
                    return  true;
            }
            return false;
        }

        /**
         * Runs on the UI thread for each publishProgress call. It guards against a missing bar
         * before setting the value.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null)
                progressBar.setProgress(values[0]);
        }

        /**
         * Chooses one dialog by status and then hides the bar. Every failure aborts before phase
         * two, so its dialog means nothing was written.
         */
        @Override
        protected void onPostExecute(String result) {
            switch (this.status) {

                // Header titles did not match the expected layout.
                case 0:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Import file header_Customer structure mismatch  !\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: File Structure");
                    alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
                // Success: shows the insert and update counts from phase two.
                case -1:
                       {
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Import products btSuccess.\n"+
                            "  Inserted Products : " + inserted+ "\n"+
                            "  Updated  Products :" + updated);
                    alertDialogBuilder.setTitle("Success");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                }
                    break;
                // The file could not be opened as an .xls workbook.
                case -2:
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Import file format error occurred!\nPlease load an Excel 97-2003 File ( .xls) !\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: File Type Error");
                    alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
                // Any positive status is the 1-based sheet row that failed validation or was too
                // short.
                default:
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Product file content mismatch ! On line : " + this.status + ".\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: File Content Error");
                    alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
            }
            // Runs after the dialog is shown, whichever status was chosen.
            progressBar.setVisibility(View.GONE);
        }


    }

    /**
     * Imports item categories from a CSV file. After the header check, rows with unknown codes are
     * gathered into loadedCategories and written only once the whole file has been read. One row
     * with the wrong field count clears the batch, so nothing from the file is written. status
     * follows the same scheme as the Excel loader: -1 for success, 0 for the header, and a line
     * number for a row.
     */
    private class LoadItemGroupAsynTask extends AsyncTask<File, Integer, String> {
        /**
         * New categories waiting to be inserted. Its size is what the closing toast reports.
         */
        ArrayList<ItemCategory> loadedCategories = new ArrayList<ItemCategory>();
        int status = -1;


        @Override
        protected String doInBackground(File... params) {
            // Uses the activity context captured in ctx.
            ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(ctx);
            // Existing categories, extended as rows are accepted, so a code repeated in the same
            // file is skipped after its first appearance.
            ArrayList<ItemCategory> categories = itemCategoryDAO.getAllCategories();
            CSVReader reader = null;
            try {
                reader = new CSVReader(new FileReader(params[0]));
                // readNext returns null for an empty file. status is then set to 0 and the header
                // becomes an empty array, so the first index read throws
                // IndexOutOfBoundsException, which is caught with status still 0, and the header
                // dialog appears.
                String[] colums1 = reader.readNext();
                if (colums1 == null) {
                    status = 0;
                    colums1 = new String[0];
                }
                // The header must be exactly Category Code, Category Name, Sales Acc, Return Acc,
                // Cash Sales Acc. Each title is trimmed and compared case-sensitively, and there
                // must be exactly five columns.
                int goodFormat = 1;

                {
                    if (!colums1[1].trim().equals("Category Name"))
                        goodFormat = 0;
                    else if (!colums1[0].trim().equals("Category Code"))
                        goodFormat = 0;
                    else if (!colums1[2].trim().equals("Sales Acc"))
                        goodFormat = 0;
                    else if (!colums1[3].trim().equals("Return Acc"))
                        goodFormat = 0;
                    else if (!colums1[4].trim().equals("Cash Sales Acc"))
                        goodFormat = 0;
                    else if (colums1.length != 5)
                        goodFormat = 0;

                }
                if (goodFormat == 1) {
                    String[] categoryItem;
                    int line = 1;
                    boolean success = true;

                    while ((categoryItem = reader.readNext()) != null) {
                        line++;
                        if (categoryItem.length != 5) {
                            success = false;
                            status = line;
                            Log.d("Load Item Category Task", " number of lines:" + categoryItem.length);
                            int i1 = 0;
                            for (String s : categoryItem) {
                                Log.d("Error2:" + i1, "|" + s + "|");
                                i1++;
                            }
                            Log.d("Load Item Category Task", " ---------------------");

                            break;
                        }

                        {
                            // Existing codes are neither inserted again nor updated. Only codes
                            // new to both the database and this file are queued.
                            if (!itemCategoryExisted(categories, categoryItem[0].trim())) {
                                ItemCategory cat = new ItemCategory(categoryItem[0].trim(), categoryItem[1].trim(), categoryItem[2].trim(), categoryItem[3].trim(), categoryItem[4].trim(), 0);
                                loadedCategories.add(cat);
                                categories.add(cat);
                            }

                        }

                    }
                    // A failed row empties the batch, so the database keeps its previous
                    // categories and the toast reports 0.
                    if (!success)
                        loadedCategories.clear();
                    for (int i = 0; i < loadedCategories.size(); i++) {
                        ItemCategory sc = loadedCategories.get(i);
                        // Each queued category is created with the literal 0 as its flag argument,
                        // two current timestamps and a fixed time string.
                        itemCategoryDAO.createCategory(sc.getCode(), sc.getName(), sc.getSalesAccount(), sc.getReturnAccount(), sc.getCashSalesAccount(), 0,StrProcess.formaSecNow(),StrProcess.formaSecNow(),"2018-07-08 00:13:14");
                    }
                } else {
                    // Header mismatch: sets status 0 and logs the header's column count and each
                    // raw title with bars around it for diagnosis.
                    status = 0;
                    Log.e("SETTING: Cateogory", "Current header_Customer is :" + colums1.length);
                    for (String s : colums1) {
                        Log.e("Setting : Category", "|" + s + "|");
                    }
                    if (!colums1[1].trim().equals("Category Name"))
                        Log.e("Setting : Category", "Error|" + colums1[1] + "|");
                    if (!colums1[1].trim().equals("Category Name"))
                        Log.e("Setting : Category", "Error|" + colums1[1] + "|");
                    if (!colums1[1].trim().equals("Category Name"))
                        Log.e("Setting : Category", "Error|" + colums1[1] + "|");
                    if (!colums1[1].trim().equals("Category Name"))
                        Log.e("Setting : Category", "Error|" + colums1[1] + "|");
                    if (!colums1[1].trim().equals("Category Name"))
                        Log.e("Setting : Category", "Error|" + colums1[1] + "|");
                }
                // The finally block closes the reader as well, which covers the exception paths.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Closes the DAO whatever happened above, since every exception is caught before this
            // line.
            itemCategoryDAO.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Shows an error dialog for status 0 or a line number, and none for -1. The toast after
         * the switch runs for every status, and after any failure it reports 0 loaded categories.
         */
        @Override
        protected void onPostExecute(String result) {
            switch (this.status) {

                case 0:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Item Category file header_Customer format mismatch  !\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: Item Category Loading Failed");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;

                case -1:
                    break;
                default:
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Item Category file format mismatch ! On line : " + this.status + ".\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: Item Category Loading Failed");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
            }
            TDToastView.makeText(ctx, "Successfully loaded " + loadedCategories.size() + " Item Categories!", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Copies the app database into the configured database folder under a timestamped name, then
     * opens an email to the company address with the copy attached.
     */
    private class ExportDataBaseTask extends AsyncTask<String, Void, Boolean> {
        private Context mContext;

        /**
         * outFileName starts as a path built from data.getDbPath() when the task object is
         * created. doInBackground replaces it with the path returned by Util.ExportDatabase, and
         * that returned path is the one attached.
         */
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName="";
        String outFileName = data.getDbPath() +"/"+ "db_backup_" + sdFormat.format(Calendar.getInstance().getTime()) + ".db";

        public ExportDataBaseTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {


                // The name is "db_backup_" plus the current time in
                // StrProcess.databaseFileOutputFormat plus ".db".
                fileName= "db_backup_"+StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db";
                outFileName= com.sydara.totemdynasty.Util.Util.ExportDatabase(Setting.this,data.getDbPath(),fileName);

                // Any IOException from the copy returns false, so onPostExecute sends no email.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }


        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The subject strips the "db_backup_" prefix and the trailing three characters ".db"
            // from fileName. For "db_backup_T.db" it shows "T".
            if (result) com.sydara.totemdynasty.Util.ExportUtil.email(ctx,new String[]{data.getMyCompany().getEmail()},"Database file from sales:"+data.getMyCompany().getMyCOM_SALES_PREFIX()+" for documentDate: " +fileName.substring("db_backup_".length(),fileName.length()-3) ,outFileName,"");

        }
    }


    /**
     * Formats the send time in the subjects of the bill and account emails in onActivityResult.
     */
    private SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

/**
 * Builds the whole screen. It hides the title and status bars, binds every view and listener,
 * warns if the configured default customer is missing, then fills the activation and training
 * labels and wires the collapsible sections.
 */
@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to be called before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // ctx has to be set before any listener or task below captures it.
        ctx=this;
    blockLayout=(RelativeLayout)findViewById(R.id.blockinglayout);
        statusBlocking=(TextView)findViewById(R.id.block_status_text);
     contentsBlocking=(TextView)findViewById(R.id.block_time_text);

        // The bar stays hidden until a task with a progress phase shows it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar_Setting);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // Every later listener and task reads paths, company info and passwords from this object.
        data = (Data) getApplication();
        setMyCompany = (CustomerButton) findViewById(R.id.myCompany_Setting_button);
        setMyCompany.setText(getString(R.string.myCompany));
        setMyCompany.setImageSource(R.drawable.ic_my_company_label);
        setMyCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Activity_Show_MyCompany.class));
            }
        });

        editTaxSetting = (CustomerButton) findViewById(R.id.editTaxation);
        editTaxSetting.setText(getString(R.string.tax));
        editTaxSetting.setImageSource(R.drawable.tax_officer_icon);
        editTaxSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, ActivityDisplayGST.class));
            }
        });

        // A short tap opens the registration screen. The long-press handler below runs the agent
        // function activation.
        licenseKey_bt = (CustomerButton) findViewById(R.id.license_button);
        licenseKey_bt.setText(getString(R.string.license));
        licenseKey_bt.setImageSource(R.drawable.tax_officer_icon);
        licenseKey_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, MainRegisterition.class));
            }
        });
        // A long press asks for an agent name and password, checks that the server is reachable,
        // posts the credentials with this device's request UUID, and on success lists the
        // functions the server returns. It applies them locally only when the user presses
        // continue.
        licenseKey_bt.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                AlertDialog.Builder password_builder = new AlertDialog.Builder(Setting.this);
                password_builder.setTitle("Agent Function Activation");
                password_builder.setIcon(R.drawable.ic_password);
                password_builder.setMessage("Please enter Agent Code and Password for function activation");
                LinearLayout ll = new LinearLayout(Setting.this);
                // A plain text field for the agent name. Both fields share one LayoutParams object
                // with 5-pixel margins.
                final EditText inputUserName = new EditText(Setting.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                params.setMargins(5, 5, 5, 5);
                inputUserName.setInputType(InputType.TYPE_CLASS_TEXT);
                inputUserName.setPadding(5, 5, 5, 5);
                inputUserName.setGravity(Gravity.CENTER);
                inputUserName.setLayoutParams(params);
                inputUserName.setHint("Agent User Name ");
                inputUserName.setTextSize(30);
                inputUserName.setBackgroundResource(R.drawable.cornerborder_lightgree);

                // The password field only accepts numbers and masks them through
                // PasswordTransformationMethod.
                final EditText input = new EditText(Setting.this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                input.setPadding(5, 5, 5, 5);
                input.setHint("Agent Password");
                input.setGravity(Gravity.CENTER);
                input.setTextSize(30);
                input.setLayoutParams(params);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);

                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setPadding(20, 5, 20, 5);

                ll.addView(inputUserName);
                ll.addView(input);

                password_builder.setView(ll);
                password_builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both values are trimmed when OK is pressed, before any request is sent.
                        final String agent_user_name=inputUserName.getText().toString().trim();
                        final String agent_password= input.getText().toString().trim();
                        // The server address comes from the stored WebModel. The DAO is closed
                        // straight after reading it.
                        com.sydara.totemdynasty.myApp.DB.WebDao webDao1 = new com.sydara.totemdynasty.myApp.DB.WebDao(ctx);
                        final  WebModel wm = webDao1.getWebInfo();
                        webDao1.close();
                        // The first request is a GET to check_connection over plain http at the
                        // stored server IP. Its JSON must carry "success" equal to "T".
                        String url = "http://" + wm.getServerIP() + "/td_pos_cloud/public/" + "check_connection";

                        JsonObjectRequest reqCheck = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if(response.getString("success").equals("T")) {

                                        // Volley delivers responses on the main thread, so this
                                        // post only queues the toast after the current callback.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(ctx.getApplicationContext(), "Server is online. ", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                        // The second request goes to req_function on the same
                                        // server.
                                        String url = "http://" + wm.getServerIP() + "/td_pos_cloud/public/" + "req_function";

                                       // The POST body sends the stored request UUID together with
                                       // the agent name and password typed above.
                                       final Map<String, String> data_post = new HashMap<String, String>();
                                        data_post.put("uuid", wm.getRequestUUID());
                                        data_post.put("agent_dealer_username",agent_user_name);
                                        data_post.put("agent_dealer_password",agent_password);

                                        JSONObject bodyRequest = new JSONObject(data_post);
                                        JsonObjectRequest reqCheck = new JsonObjectRequest(Request.Method.POST, url, bodyRequest, new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.i(TAG, "Received JSON " + response.toString());
                                                try {
                                                // On success the reply must contain function_list
                                                // and user_info. Each function becomes an HTML list
                                                // item, and a missing key throws JSONException,
                                                // which stops the dialog.
                                                if(response.getString("success").equals("T")) {
                                                    final JSONArray func_arr=response.getJSONArray("function_list");
                                                    JSONObject user_info=response.getJSONObject("user_info");
                                                    String functionDescription="<b> "+user_info.getString("agent_name")+" </b>\n<P>Please press continue to  confirm enable / disable  the following functions:</P>";

                                                    for(int i=0;i<func_arr.length();i++)
                                                    {
                                                        // An "active" value of "1" shows the function in
                                                        // green as Enable. Any other value shows it in red
                                                        // as Disable.
                                                        boolean isEnabled=func_arr.getJSONObject(i).getString("active").equals("1");
                                                        functionDescription+=
                                                                "\n<li><font color=\""+(isEnabled?"green":"red")+"\"> [" +func_arr.getJSONObject(i).getString("function_code")+"]" +
                                                                        func_arr.getJSONObject(i).getString("function_description")+": "+
                                                                        (isEnabled?"Enable":"Disable")+"</font></li>\n";
                                                    }
                                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
                                                    dlgAlert.setTitle("Function Setting");
                                                    // Html.fromHtml gained a flags argument at API 24,
                                                    // so older devices use the one-argument form.
                                                    if (Build.VERSION.SDK_INT >= 24)
                                                        dlgAlert.setMessage(Html.fromHtml(functionDescription,Html.FROM_HTML_MODE_LEGACY));
                                                    else
                                                        dlgAlert.setMessage(Html.fromHtml(functionDescription));
                                                    dlgAlert.setPositiveButton(getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int arg1) {
                                                            // Writes each function's enabled flag under the
                                                            // device UUID from data.getUUIDStr(). A malformed
                                                            // entry only skips itself, and the others are still
                                                            // written.
                                                            FunctionDAO functionDAO=new FunctionDAO(ctx);
                                                          for(int i=0;i<func_arr.length();i++)
                                                          {
                                                            try {
                                                                boolean isEnabled=func_arr.getJSONObject(i).getString("active").equals("1");
                                                                functionDAO.setFunctionEnabled(data.getUUIDStr(),func_arr.getJSONObject(i).getString("function_code"),isEnabled);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                            functionDAO.close();
                                                            // Reloads the in-memory function list so the new
                                                            // flags take effect without restarting.
                                                            data.loadFunctionList();

                                                        }
                                                    });
                                                    dlgAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dlgAlert.show();
                                                }
                                                else{

                                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
                                                    dlgAlert.setTitle(R.string.error);
                                                    // Error code -102 shows a wrong-password message.
                                                    // Any other code is shown as an unknown agent.
                                                    int errCode=  response.getInt("error_code");

                                                    if(errCode==-102)
                                                    dlgAlert.setMessage("Password is not correct");
                                                    else
                                                    dlgAlert.setMessage( "Agent Not Existed");
                                                    dlgAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int arg1) {
                                                         dialog.dismiss();
                                                        }
                                                    });
                                                    dlgAlert.show();
                                                }}catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {

                                            // A network failure on the second request is ignored
                                            // and shows no message.
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        });
                                        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
                                        requestQueue.add(reqCheck);



                                    }
                                    else {

                                        // The server answered, but its "success" was not "T":
                                        // toast with prefix 402.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(ctx.getApplicationContext(), "402:" + "Server is off-line. ", Toast.LENGTH_LONG, 3).show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // The first reply had no "success" key: toast with prefix 403,
                                    // the same text as a network failure.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TDToastView.makeText(ctx.getApplicationContext(), "403:" + "Server is off-line. ", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }


                                Log.d("Response", response.toString());

                            }
                        }, new Response.ErrorListener() {
                            // A network or HTTP failure on the first request also shows the 403
                            // off-line toast.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TDToastView.makeText(ctx.getApplicationContext(), "403:" + "Server is off-line. ", Toast.LENGTH_LONG).show();
                                    }
                                });
                                Log.d("Error.Response", error.toString());
                            }
                        }
                        );

                        // A new request queue is created for each request in this flow.
                        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
                        requestQueue.add(reqCheck);





                    }
                });
                password_builder.show();
               // Runs as soon as the dialog opens, before any server reply, so it logs the
               // function flags as they were before the activation.
               for(Function f:data.getFunctionList())
                {
                    Log.i(TAG,"Function : "+f.getCode()+" : is Enabled: "+f.isEnabled());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Shows a popup that lets the user pick the CSV or the SQL category import. See
        // loadProductCategory.
        loadCategoryButton = (CustomerButton) findViewById(R.id.load_category_button);
        loadCategoryButton.setText(getString(R.string.loadCategory));
        loadCategoryButton.setImageSource(R.drawable.ic_item_groupd_upload_label);
        loadCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             loadProductCategory();
            }
        });

        loadCustomer = (CustomerButton) findViewById(R.id.loading_customer_button);
        loadCustomer.setText(getString(R.string.loadCustomer));
        loadCustomer.setImageSource(R.drawable.ic_customer_upload_label);
        // The popup offers an SQL import, filtered by ".*ZIP", and a CSV import, filtered by
        // ".*csv". Both choosers open in the default storage folder. csvCustomerFile keeps the
        // last file chosen through this button.
        loadCustomer.setOnClickListener(new View.OnClickListener(){

            File csvCustomerFile;
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(Setting.this, loadCustomer);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_load_customer, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                        // SQL 파일 가져오기
                            case R.id.sql_customer_import:

                                TDToastView.makeText(ctx, "Starting to load Customer. Please wait... ", Toast.LENGTH_LONG).show();
                                dialogCustomer = new FileChooserDialog(Setting.this);
                                dialogCustomer.loadFolder(data.getDefaultStorageLocation()+"");
                                // Set filter for Customer file extensions
                                dialogCustomer.setFilter(".*ZIP");
                                dialogCustomer.setShowConfirmation(true, false);
                                dialogCustomer.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(Dialog source, File file) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + file.getName(), Toast.LENGTH_LONG).show();
                                        csvCustomerFile = file;
                                        // LoadCustomer_SQL takes its context and file in its
                                        // constructor and then starts.
                                        LoadCustomer_SQL loadingCustomerTask = new LoadCustomer_SQL(ctx,csvCustomerFile);
                                       loadingCustomerTask.execute();
                                        dialogCustomer.dismiss();
                                    }

                                    @Override
                                    public void onFileSelected(Dialog source, File folder, String name) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File created: "
                                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialogCustomer.show();
                                break;


                            case R.id.csv_customer_5:
                                TDToastView.makeText(ctx, "Starting to load Customer. Please wait... ", Toast.LENGTH_LONG).show();
                                dialogCustomer = new FileChooserDialog(Setting.this);
                                dialogCustomer.loadFolder(data.getDefaultStorageLocation()+"");
                                // Set filter for Customer file extensions
                                dialogCustomer.setFilter(".*csv");
                                dialogCustomer.setShowConfirmation(true, false);
                                dialogCustomer.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(Dialog source, File file) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + file.getName(), Toast.LENGTH_LONG).show();
                                        csvCustomerFile = file;
                                        // LoadCustomer_V5 gets its context through setContext and
                                        // the file as its execute argument.
                                        LoadCustomer_V5 loadingCustomerTask = new LoadCustomer_V5();
                                        loadingCustomerTask.setContext(ctx);
                                        loadingCustomerTask.execute(csvCustomerFile);
                                        dialogCustomer.dismiss();
                                    }

                                    @Override
                                    public void onFileSelected(Dialog source, File folder, String name) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File created: "
                                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialogCustomer.show();
                                break;

                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        posBehaviour = (RelativeLayout) findViewById(R.id.behavior_layout);
        posBehaviour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                startActivity(new Intent(ctx, Behaviour_Setting_activity.class));
            }
        });

        // Opens SetDefaultCustomer on tap. Before that, the configured default customer code is
        // checked against the customer table.
        editInitialCustomer = (CustomerButton) findViewById(R.id.edit_default_customer);

        editInitialCustomer.setText(getString(R.string.defaultCustomer));

        CustomerDAO customerDAO=new CustomerDAO(this);
        // A null result means the code from GlobalSetting has no customer row, and an error dialog
        // naming the code is shown every time this screen is created.
        Customer c= customerDAO.getCustomerWithCode( GlobalSetting.getDefaultCustomerCode());
        if(c==null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.error);
            builder.setMessage(getString(R.string.msg_def_cust)+" \"" + GlobalSetting.getDefaultCustomerCode()+"\". " );
            builder.setIcon(R.drawable.icon_error);
            builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            builder.show();
        }
        // The DAO is closed whether or not the customer was found.
        customerDAO.close();

        editInitialCustomer.setImageSource(R.drawable.ic_default_customer);
        editInitialCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                startActivity(new Intent(Setting.this, SetDefaultCustomer.class));
            }
        });
        userControl = (CustomerButton) findViewById(R.id.view_user_control);
        userControl.setText(getString(R.string.users));
        userControl.setImageSource(R.drawable.user_icon);
        userControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, ActivityUserControl.class));
            }
        });

        editPassword = (CustomerButton) findViewById(R.id.edit_password);
        editPassword.setText(getString(R.string.masterpassword));
        editPassword.setImageSource(R.drawable.ic_password_label);
        editPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                startActivity(new Intent(Setting.this, ActivityResetPassowrd.class));
            }
        });

        defaultLocation = (CustomerButton) findViewById(R.id.change_default_folder);
        defaultLocation.setText(getString(R.string.storageLocation));
        defaultLocation.setImageSource(R.drawable.folder);
        defaultLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                startActivity(new Intent(Setting.this, FileStorageLocation.class));
            }
        });
        // Picks a CSV from the default storage folder and hands it to LoadStockAdj_Asyn. The
        // chooser is dismissed before the task starts.
        loadStockAdj = (CustomerButton) findViewById(R.id.loadingStockAdjButton);
        loadStockAdj.setText(getString(R.string.loadStockAdj));
        loadStockAdj.setImageSource(R.drawable.stock_in);
        loadStockAdj.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to load Stock Adj. Please wait... ", Toast.LENGTH_LONG).show();
                dialogProduct = new FileChooserDialog(Setting.this);
                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                // Set filter for file extensions
                dialogProduct.setFilter(".*csv");
                dialogProduct.setShowConfirmation(true, false);
                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();

                        dialogProduct.dismiss();
                        LoadStockAdj_Asyn loadStockAdj_asyn=new LoadStockAdj_Asyn();
                        loadStockAdj_asyn.setContext(ctx);
                        loadStockAdj_asyn.execute(file);

                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialogProduct.show();

            }
        });
        // Customer-category CSV import through Asy_Load_Customer_Category. The flow matches the
        // stock-adjustment button.
        importCustomerCategory = (CustomerButton) findViewById(R.id.loading_customer_category_button);
        importCustomerCategory.setText(getString(R.string.import_customer_category));
        importCustomerCategory.setImageSource(R.drawable.ic_customer_category_label);
        importCustomerCategory.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to load Customer Category. Please wait... ", Toast.LENGTH_LONG).show();
                dialogProduct = new FileChooserDialog(Setting.this);
                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                // Set filter for Customer file extensions
                dialogProduct.setFilter(".*csv");
                dialogProduct.setShowConfirmation(true, false);
                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();

                        dialogProduct.dismiss();
                        Asy_Load_Customer_Category asy_load_customer_category=new Asy_Load_Customer_Category();
                        asy_load_customer_category.setContext(ctx);
                        asy_load_customer_category.execute(file);

                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialogProduct.show();

            }
        });

        // Customer-category default-price CSV import through
        // Asy_Load_Customer_Category_Default_Price.
        importCustomerCategory_dp = (CustomerButton) findViewById(R.id.loading_customer_category_button_dp);
        importCustomerCategory_dp.setText(getString(R.string.import_customer_category_default_price));
        importCustomerCategory_dp.setImageSource(R.drawable.import_customer_category_default_price);
        importCustomerCategory_dp.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to load Customer Category Default Price. Please wait... ", Toast.LENGTH_LONG).show();
                dialogProduct = new FileChooserDialog(Setting.this);
                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                // Set filter for Customer file extensions
                dialogProduct.setFilter(".*csv");
                dialogProduct.setShowConfirmation(true, false);
                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();

                        dialogProduct.dismiss();
                        Asy_Load_Customer_Category_Default_Price customer_category_default_price=new Asy_Load_Customer_Category_Default_Price();
                        customer_category_default_price.setContext(ctx);
                        customer_category_default_price.execute(file);

                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialogProduct.show();

            }
        });

        // Customer default-price CSV import through Asy_Load_Customer_Default_Price.
        importCustomer_dp = (CustomerButton) findViewById(R.id.loading_customer_button_dp);
        importCustomer_dp.setText(getString(R.string.import_customer_price));
        importCustomer_dp.setImageSource(R.drawable.ic_customer_default_price_import);
        importCustomer_dp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to load Customer Default Price. Please wait... ", Toast.LENGTH_LONG).show();
                dialogProduct = new FileChooserDialog(Setting.this);
                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                // Set filter for Customer file extensions
                dialogProduct.setFilter(".*csv");
                dialogProduct.setShowConfirmation(true, false);
                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();

                        dialogProduct.dismiss();
                        Asy_Load_Customer_Default_Price customer_default_price=new Asy_Load_Customer_Default_Price();
                        customer_default_price.setContext(ctx);
                        customer_default_price.execute(file);

                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialogProduct.show();

            }
        });

        // Product import popup with three formats. A zip goes to LoadProductSQL, a csv to
        // LoadProduct_csv5, and an xls to the nested LoadProductTask_Excel. csvProductFile keeps
        // whichever file was picked last.
        loadProduct = (CustomerButton) findViewById(R.id.load_product_button);
        loadProduct.setText(getString(R.string.loadproduct));
        loadProduct.setImageSource(R.drawable.ic_product_upload_label);
        loadProduct.setOnClickListener(new View.OnClickListener() {
            File csvProductFile;

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Setting.this, loadProduct);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_load_product, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {


                            case R.id.sql_product:
                                TDToastView.makeText(ctx, "Starting to load Product. Please wait... ", Toast.LENGTH_LONG).show();
                                dialogProduct = new FileChooserDialog(Setting.this);
                                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                                // Set filter for file extensions
                                dialogProduct.setFilter(".*zip");
                                dialogProduct.setShowConfirmation(true, false);
                                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(Dialog source, File file) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + file.getName(), Toast.LENGTH_LONG).show();
                                        csvProductFile = file;
                                        dialogProduct.dismiss();

                                        LoadProductSQL loadProductSQL = new LoadProductSQL();
                                        // LoadProductSQL gets the activity itself through
                                        // setParentActivity, not a plain context.
                                        loadProductSQL.setParentActivity(Setting.this);
                                        loadProductSQL.execute(csvProductFile);
                                    }

                                    @Override
                                    public void onFileSelected(Dialog source, File folder, String name) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialogProduct.show();
                                break;
                            case R.id.csv_product_6:
                                TDToastView.makeText(ctx, "Starting to load Product. Please wait... ", Toast.LENGTH_LONG).show();
                                dialogProduct = new FileChooserDialog(Setting.this);
                                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                                // Set filter for file extensions
                                dialogProduct.setFilter(".*csv");
                                dialogProduct.setShowConfirmation(true, false);
                                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(Dialog source, File file) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + file.getName(), Toast.LENGTH_LONG).show();
                                        csvProductFile = file;
                                        dialogProduct.dismiss();

                                        LoadProduct_csv5 loadproduct_csv5 = new LoadProduct_csv5();
                                        loadproduct_csv5.setContext(Setting.this);
                                        loadproduct_csv5.execute(csvProductFile);
                                    }

                                    @Override
                                    public void onFileSelected(Dialog source, File folder, String name) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialogProduct.show();
                                break;
                            case R.id.xls_product_1:
                                TDToastView.makeText(ctx, "Starting to load Product. Please wait... ", Toast.LENGTH_LONG).show();
                                dialogProduct = new FileChooserDialog(Setting.this);
                                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                                // Set filter for file extensions
                                dialogProduct.setFilter(".*xls");
                                dialogProduct.setShowConfirmation(true, false);
                                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(Dialog source, File file) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File selected: "
                                                + file.getName(), Toast.LENGTH_LONG).show();
                                        csvProductFile = file;
                                        dialogProduct.dismiss();
                                        // The nested Excel loader needs no setup call, because it
                                        // reaches data, progressBar and the DAO context through
                                        // Setting.this.
                                        LoadProductTask_Excel loadingProductTask = new LoadProductTask_Excel();
                                        loadingProductTask.execute(csvProductFile);
                                    }

                                    @Override
                                    public void onFileSelected(Dialog source, File folder, String name) {
                                        source.hide();
                                        TDToastView.makeText(source.getContext(), "File created: "
                                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialogProduct.show();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();


            }
        });
        // Opens FileSelectionActivity at the accounting-file folder under request code 22. The
        // chosen files come back in onActivityResult and are emailed as account files.
        exportAccount = (LinearLayout) findViewById(R.id.bt_export_account);
        exportAccount.setOnClickListener(new View.OnClickListener()
        {
            File csvBillFile;
            @Override
            public void onClick(View v) {
                TDToastView.makeText(ctx, "Starting to export Account File. Please wait... ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getBaseContext(),
                        FileSelectionActivity.class);

        intent.putExtra("DefaultLocation",data.getAccountingfilePath());
                startActivityForResult(intent, 22);

            }
        });

        // Opens SQLExportDialog, which handles bill export.
        exportBill = (CustomerButton) findViewById(R.id.export_bills_button);
        exportBill.setText(getString(R.string.export_bill));
        exportBill.setImageSource(R.drawable.ic_bill_export_label);
        exportBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, SQLExportDialog.class));
            }
        });

        mustHave = (LinearLayout) findViewById(R.id.bt_setting_must_have);
        mustHave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting.this, ActivityMustHaveItems.class));
            }
        });

        termLayout = (LinearLayout) findViewById(R.id.bt_setting_terms);
        termLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting.this, ActivityTermList.class));
            }
        });
        // Opens ActivityTrainingMode. The ENABLED/DISABLED label is refreshed in onResume when the
        // user returns.
        trainingModeLayout = (RelativeLayout) findViewById(R.id.training_mode_layout);
        trainingModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Setting.this, ActivityTrainingMode.class));

            }
        });
        printerLayout = (RelativeLayout) findViewById(R.id.printer_Layout);
        printerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Setting.this, Activity_Printer_Setting.class));

            }
        });

        contentTrainning= (TextView) findViewById(R.id.trainning_text);
        // Database restore, guarded by the master password. A correct password opens a .db chooser
        // in the database folder, and the chosen file goes to ImportDataBaseTask, which overwrites
        // the live database.
        importDataBase = (CustomerButton) findViewById(R.id.recovery_database_button);
        importDataBase.setText(getString(R.string.recoveryDatabase));
        importDataBase.setImageSource(R.drawable.ic_import_database_label);
        importDataBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder password_builder = new AlertDialog.Builder(Setting.this);
                password_builder.setTitle(getString(R.string.authorize));
                password_builder.setIcon(R.drawable.ic_password);
                password_builder.setMessage("This operation will replace all data in the system. The original data will NOT existed anymore. You can NEVER un-do this process once executed. Please key in master password to confirm  !");
                LinearLayout ll = new LinearLayout(Setting.this);
                final EditText input = new EditText(Setting.this);
                // If the stored password parses as an integer, the field shows a numeric password
                // keypad. Otherwise it shows a masked text keyboard.
                boolean binteger = true;
                try {
                    Integer.parseInt(((Data) getApplication()).getPassword());
                } catch (Exception e) {
                    binteger = false;
                }

                if (binteger)
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                else
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                input.setPadding(5, 5, 5, 5);
                input.setGravity(Gravity.CENTER);
                input.setTextSize(30);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);

                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setPadding(20, 5, 20, 5);
                ll.addView(input);
                password_builder.setView(ll);
                password_builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The text must equal the stored password exactly, with no trimming. Any
                        // difference shows the failure dialog, and no file is touched.
                        if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {
                            TDToastView.makeText(ctx, "Starting to import database . Please wait... ", Toast.LENGTH_LONG).show();
                            dialogImportDataBase = new FileChooserDialog(Setting.this);
                            dialogImportDataBase.loadFolder(data.getDbPath()+"/");
                            // Set filter for file extension
                            dialogImportDataBase.setFilter(".*db");
                            dialogImportDataBase.setShowConfirmation(true, false);
                            dialogImportDataBase.setTitle("Select Database File...");
                            dialogImportDataBase.addListener(new FileChooserDialog.OnFileSelectedListener() {
                                @Override
                                public void onFileSelected(Dialog source, File file) {
                                    source.hide();
                                    TDToastView.makeText(source.getContext(), "File selected: " + file.getName(), Toast.LENGTH_LONG).show();
                                    dialogImportDataBase.dismiss();
                                    ImportDataBaseTask importDataBaseTask = new ImportDataBaseTask();
                                    importDataBaseTask.execute(file);
                                }

                                @Override
                                public void onFileSelected(Dialog source, File folder, String name) {
                                    source.hide();
                                    TDToastView.makeText(source.getContext(), "File created: "
                                            + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                                }
                            });
                            dialogImportDataBase.show();
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                            alertDialogBuilder.setMessage("Wrong Password. Data Base Importing Operation Failed");
                            alertDialogBuilder.setTitle("Failed");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    arg0.dismiss();
                                }
                            });
                            alertDialogBuilder.create().show();
                        }
                    }
                });
                password_builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {    dialog.cancel();               }
                });
                password_builder.show();


            }
        });

        // Asks for confirmation, then runs ExportDataBaseTask, which copies the database and opens
        // an email with the copy.
        exportDataBase = (CustomerButton) findViewById(R.id.backup_database_button);
        exportDataBase.setText(this.getResources().getString(R.string.backup_database));
        exportDataBase.setImageSource(R.drawable.ic_export_database_label);
        exportDataBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                alertDialogBuilder.setMessage("Confirm to back up database  ?");
                alertDialogBuilder.setTitle("Database Backup");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        ExportDataBaseTask exportDataBaseTask = new ExportDataBaseTask(ctx);
                        exportDataBaseTask.execute();

                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                    }
                });
                alertDialogBuilder.create().show();

            }
        });

        // Each export task is given data, this activity and the shared progress bar through
        // setters before execute. All the export buttons below follow this pattern.
        exportProduct = (CustomerButton) findViewById(R.id.export_product_button);
        exportProduct.setText(getString(R.string.exportProduct));
        exportProduct.setImageSource(R.drawable.ic_product_export_label);
        exportProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AsynchronizeProductExportCSV6 as1 = new AsynchronizeProductExportCSV6();
                as1.setData(data);
                as1.setCtx(Setting.this);
                as1.setProgressBar(progressBar);
                as1.execute();

            }
        });
        exportCategory = (CustomerButton) findViewById(R.id.export_category);
        exportCategory.setText(getString(R.string.exportCategory));
        exportCategory.setImageSource(R.drawable.ic_item_group_export_label);
        exportCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AsynchronizeCategoryExport asynchronizeCategoryExportCSV = new AsynchronizeCategoryExport();
                asynchronizeCategoryExportCSV.setData(data);
                asynchronizeCategoryExportCSV.setCtx(Setting.this);
                asynchronizeCategoryExportCSV.setProgressBar(progressBar);
                asynchronizeCategoryExportCSV.execute();
            }
        });

        exportCustomerCategory = (CustomerButton) findViewById(R.id.export_customer_category_button);
        exportCustomerCategory.setText(getString(R.string.export_customer_category));
        exportCustomerCategory.setImageSource(R.drawable.ic_customer_category_export_label);
        exportCustomerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Asy_Export_Customer_Category asy = new Asy_Export_Customer_Category();
                asy.setData(data);
                asy.setCtx(Setting.this);
                asy.setProgressBar(progressBar);
                asy.execute();
            }
        });

        exportCustomerCategory_dp = (CustomerButton) findViewById(R.id.export_customer_category_dp);
        exportCustomerCategory_dp.setText(getString(R.string.export_customer_category_default_price));
        exportCustomerCategory_dp.setImageSource(R.drawable.export_customer_category_dp_icon);
        exportCustomerCategory_dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Asy_Export_Customer_Category_Default_Price asy = new Asy_Export_Customer_Category_Default_Price();
                asy.setData(data);
                asy.setCtx(Setting.this);
                asy.setProgressBar(progressBar);
                asy.execute();
            }
        });

        exportCustomer_dp = (CustomerButton) findViewById(R.id.export_customer_default_price);
        exportCustomer_dp.setText(getString(R.string.export_customer_default_price));
        exportCustomer_dp.setImageSource(R.drawable.ic_customer_export_label_dp);
        exportCustomer_dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Asy_Export_Customer_Default_Price asy = new Asy_Export_Customer_Default_Price();
                asy.setData(data);
                asy.setCtx(Setting.this);
                asy.setProgressBar(progressBar);
                asy.execute();
            }
        });


        // Price-strategy CSV import. LoadPriceStrategy takes the activity in its constructor and
        // the file as its execute argument.
        importCustomerCategory = (CustomerButton) findViewById(R.id.loading_price_strategy);
        importCustomerCategory.setText(getString(R.string.load_price_strategy));
        importCustomerCategory.setImageSource(R.drawable.ic_customer_default_price_import);
        importCustomerCategory.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to load Price Strategy . Please wait... ", Toast.LENGTH_LONG).show();
                dialogProduct = new FileChooserDialog(Setting.this);
                dialogProduct.loadFolder(data.getDefaultStorageLocation()+"");
                // Set filter for file extensions
                dialogProduct.setFilter(".*csv");
                dialogProduct.setShowConfirmation(true, false);
                dialogProduct.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();

                        dialogProduct.dismiss();
                        LoadPriceStrategy loadPriceStrategy=new LoadPriceStrategy(Setting.this);

                        loadPriceStrategy.execute(file);

                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialogProduct.show();

            }
        });

        // Asy_Export_Price_Strategy takes the progress bar, the activity and data in its
        // constructor instead of through setters.
        exportPriceStrategy = (CustomerButton) findViewById(R.id.export_price_strategy);
        exportPriceStrategy.setText(getString(R.string.export_price_strategy));
        exportPriceStrategy.setImageSource(R.drawable.ic_customer_export_label_dp);
        exportPriceStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Asy_Export_Price_Strategy asy_export_price_strategy=new Asy_Export_Price_Strategy(progressBar,Setting.this,data);
                asy_export_price_strategy.execute();

            }

        });


        // Opens Activity_TRANSACTION_CLOSE_BILL.
        closeInvoice= (CustomerButton) findViewById(R.id.close_transaction);
        closeInvoice.setText(getString(R.string.close_transaction));
        closeInvoice.setImageSource(R.drawable.icon_close_invoice);
        closeInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            startActivity(new Intent(Setting.this,Activity_TRANSACTION_CLOSE_BILL.class));

            }
        });

        // Bound to the view with id clear_bill_button, but it drives customer export. Its popup
        // picks the CSV3 export or the SQL export, and each gets data, context and the progress
        // bar.
        exportCustomer = (CustomerButton) findViewById(R.id.clear_bill_button);

                exportCustomer.setText(getString(R.string.exportCustomer));
                exportCustomer.setImageSource(R.drawable.ic_customer_export_label);
                exportCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(Setting.this, exportCustomer);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_export_customer, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.csv_customer_3:
                        AsynchronizeCustomerExportCSV3 as1 = new AsynchronizeCustomerExportCSV3();
                        as1.setData(data);
                        as1.setCtx(Setting.this);
                        as1.setProgressBar(progressBar);
                        as1.execute();
                        break;
                        case R.id.csv_customer_SQL:
                            Asyn_Export_Customer_SQL as_sql = new Asyn_Export_Customer_SQL();
                            as_sql.setData(data);
                            as_sql.setCtx(Setting.this);
                            as_sql.setProgressBar(progressBar);
                            as_sql.execute();
                            break;
                }
                return false;
            }
        });
        popup.show();
    }
});




       // Lets the user pick a .db file from the backup subfolder of the default storage location
       // and emails it to the company address. The subject takes part of the file name through
       // namePart.
       send_database_button= (CustomerButton) findViewById(R.id.send_database_button);
        send_database_button.setText(this.getResources().getString(R.string.exportDatabase));
        send_database_button.setImageSource(R.drawable.share_database);
        send_database_button.setOnClickListener(new View.OnClickListener() {
            File databaseFile;
            @Override
            public void onClick(View view) {

                TDToastView.makeText(ctx, "Starting to export database. Please wait... ", Toast.LENGTH_LONG).show();


                final FileChooserDialog dialog = new FileChooserDialog(Setting.this);
                dialog.loadFolder(data.getDefaultStorageLocation() + "/SydaRa/DataBaseBackup/");
                dialog.setFilter(".*db");
                dialog.setShowConfirmation(true, false);
                dialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(Dialog source, File file) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: "
                                + file.getName(), Toast.LENGTH_LONG).show();
                        databaseFile = file;
                        // The subject skips the first (sales prefix length + 5) characters of the
                        // file name and drops its last four. With a 2-character prefix and a
                        // 20-character name, that gives characters 7 to 15.
                        ExportUtil.email(ctx, new String[]{data.getMyCompany().getEmail()}, "Database file from sales:" + data.getMyCompany().getMyCOM_SALES_PREFIX() + " for documentDate: " + namePart(databaseFile.getName(), data.getMyCompany().getMyCOM_SALES_PREFIX().length() + 5, 4), databaseFile.getAbsolutePath(), "");


                    }

                    @Override
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File choosen: "
                                + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
                    }
                });
                dialog.show();

            }

        });

        // A tap opens ReceiptConfig. A long press opens the system app-details screen for this
        // package.
        editReceiptButton = (CustomerButton) findViewById(R.id.receipt_edit_button);
        editReceiptButton.setText(getString(R.string.configuration));
        editReceiptButton.setImageSource(R.drawable.setting_icon);
        editReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){


                Intent intent = new Intent(Setting.this, ReceiptConfig.class);

                startActivity(intent);

            } });

        editReceiptButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Open the system app details screen for this package
                Intent i = new Intent();
                // ctx.startActivity is called with this flag set.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 the standard app-details action with a package: URI is used. Older
                // releases open the settings app's details class with the package name as an
                // extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", ctx.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    i.setAction(Intent.ACTION_VIEW);
                    i.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    i.putExtra("com.android.settings.ApplicationPkgName", ctx.getPackageName());
                }

                ctx.startActivity(i);

                return false;
            }
        });
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){

                startActivity(new Intent(Setting.this, BlockActivity.class));
            }
        });
        // Fills the activation and training labels once here. onResume repeats them on every later
        // return.
        setActivationInformation();
        setContentTrainning();
        setLayoutsPerformance();

    }

    /**
     * A training-mode value of 1 shows ENABLED in red. Any other value shows DISABLED in dark
     * green.
     */
    public void setContentTrainning()
    {
        if(data.getTrainingModeEnabled()==1) {
            contentTrainning.setText("ENABLED");
            contentTrainning.setTextColor(Color.RED);
        }
        else  {
            contentTrainning.setText("DISABLED");
            contentTrainning.setTextColor(getResources().getColor(R.color.dark_dark_green));
        }
    }
    /**
     * Reads a status string from Data. "0" shows DISABLED, "3" shows Error, and other values have
     * the form code#text. Code 2 shows "Blocked Since" with the text in red, and code 1 shows
     * "Active Until" in green. For "1#X", the label reads "Active Until:" and the content reads
     * "X".
     */
    public void setActivationInformation()
    {

        String blockStatus = data.getActivationEnabledandAccept_status(this, Calendar.getInstance().getTime());
        if (blockStatus.equals("0"))
        {
            statusBlocking.setText("Status:");
            contentsBlocking.setText("DISABLED");

            statusBlocking.setTextColor(Color.BLACK);
            contentsBlocking.setTextColor(getResources().getColor(R.color.dark_dark_green));

        }

        // This if/else is separate from the "0" check. "0" also reaches the else branch, where it
        // matches neither code, so the DISABLED text set above stays.
        if (blockStatus.equals("3"))
        {
            statusBlocking.setText("Status:");
            contentsBlocking.setText("Error");
            statusBlocking.setTextColor(Color.BLACK);
            contentsBlocking.setTextColor(Color.RED);

        }

        else
        {

            // Splitting on "#" puts the code in message[0] and the text in message[1]. A string
            // with no "#" leaves only message[0].
            String[] message = blockStatus.split("#");

            if(message[0].equals("2"))
            {
                statusBlocking.setText("Blocked Since :");
                contentsBlocking.setText(message[1]);
                statusBlocking.setTextColor(Color.RED);
                contentsBlocking.setTextColor(Color.RED);

            }

            if(message[0].equals("1"))
            {
                statusBlocking.setText("Active Until: ");
                contentsBlocking.setText(message[1]);
          statusBlocking.setTextColor(getResources().getColor(R.color.dark_dark_green));
                contentsBlocking.setTextColor(getResources().getColor(R.color.dark_dark_green));

            }
        }


    }

    /**
     * Copies the POSDB file from the app's databases folder into the configured database path. The
     * copy is named with the current time down to seconds and has no extension.
     */
    public void backupDatabase() {


        try {
            File f = new File("/data/data/com.sydara.totemdynasty.myapplication/databases/" + "POSDB");
            FileInputStream fis = new FileInputStream(f);
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String outFileName = data.getDbPath() +"/"+ sdFormat.format(Calendar.getInstance().getTime());
            OutputStream output = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop ends there and every chunk read is
            // written in full.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the live POSDB file with the chosen backup. It keeps this device's license and
     * server identity by reading them before the copy and writing them into the restored database
     * afterwards, then reinitialises Data. status stays -1 unless the file cannot be opened or
     * copied, which sets 0.
     */
    private class ImportDataBaseTask extends AsyncTask<File, Integer, String> {
        int status = -1;
        ProgressDialog pDia;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog stays up until onPostExecute dismisses it, so the user
            // cannot act while the database file is being overwritten.
            pDia = new ProgressDialog(ctx);
            pDia.setCancelable(false);
            pDia.setTitle("Recovering Database...");
            pDia.setMessage("Please wait for processing complete");
            pDia.show();
        }

        @Override
        protected String doInBackground(File... params) {

            // Snapshot of the current system config, taken before the file is replaced. Its UUID,
            // PARSE and PASSWORD values are written back after the copy.
            SystemDAO systemDAO = new SystemDAO(ctx);
            SystemConfig systemConfig = systemDAO.getSystemConfig();
            systemDAO.close();

            // Snapshot of the current web settings: request UUID, super group, token, registration
            // flag and last access time.
            WebModel wM=com.sydara.totemdynasty.myApp.DB.WebDao.getWebInfo(ctx);




            InputStream fis = null;
            OutputStream output = null;
            try {
                File f = params[0];
                fis = new FileInputStream(f);
                // The target is the app's own POSDB database path, which is overwritten in place
                // byte for byte.
                String outFileName = getDatabasePath("POSDB").getAbsolutePath();
                Log.d("Setting", "outFileName:" + outFileName);
                output = new FileOutputStream(outFileName);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                fis.close();



                // Writes the saved license values into the restored database, so a backup from
                // another device keeps this device's license.
                systemDAO = new SystemDAO(ctx);
                systemDAO.updateLicenseIDandKey(systemConfig.getUUID(), systemConfig.getPARSE(), systemConfig.getPASSWORD());
                systemDAO.close();
 com.sydara.totemdynasty.myApp.DB.WebDao webDao = new com.sydara.totemdynasty.myApp.DB.WebDao(ctx);
 // Marks the model for regeneration and restores the saved web fields, so the server link stays
 // the one this device had before the restore.
 webDao.updateNeedGenerateModel(true);
                webDao.updateRequestUUID(wM.getRequestUUID());
                webDao.updateSuperGroup(wM.getSuper_group_uuid());
                webDao.updateToken(wM.getToken());
                webDao.updateRegistered(wM.isRegistered());
                webDao.updateAllInfo(StrProcess.formatTimeSec(wM.getLastAccessTime()));

                webDao.close();
                // Reloads the in-memory application data from the restored database.
                data.initialDataWithoutVerification(Setting.this);
            } catch (FileNotFoundException e) {
                Log.d("Setting", "FileNotFoundException exception caught");
                // A missing source file or a failed open sets status 0, which shows the file-error
                // dialog.
                status = 0;
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("Setting", "IOException exception caught");
                status = 0;
                e.printStackTrace();
            } catch (BluetoothNotAcceptException e) {
                e.printStackTrace();
            } finally {
                // Closes both streams when an exception interrupted the copy. On the normal path
                // they were already closed above.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed first, so the result dialog is not hidden behind the progress dialog.
            pDia.dismiss();
            switch (this.status) {

                case 0:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage(R.string.database_import_error);
                    alertDialogBuilder.setTitle(R.string.file_error);
                    alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
                // Success shows a toast and a dialog whose message comes from the
                // database_success_restart resource.
                case -1:
                    TDToastView.makeText(ctx, R.string.database_import_success, Toast.LENGTH_LONG).show();
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage(R.string.database_success_restart);
                    alertDialogBuilder.setTitle(R.string.database_recovery_success);
                    alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
                default:
                    alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setMessage("Customer file format mismatch ! On line : " + this.status + ".\nLoading operation aborted.");
                    alertDialogBuilder.setTitle("Error: Customer Loading Failed");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    break;
            }


        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Shows the up arrow. Pressing it reaches the android.R.id.home branch below, which
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // The settings menu item opens ActivityAbout.
        if (id == R.id.action_settings) {
            startActivity(new Intent(Setting.this, ActivityAbout.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes both labels because the screens launched from here can change the training mode or
     * the activation state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setActivationInformation();
        setContentTrainning();
    }

    /**
     * When Data reports that it needs re-initialising, the app restarts from SplashActivity, which
     * clears the activities above it in the task.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Setting", "On Restart Carried Out");
        if (((Data) getApplication()).isReInitialbyRestart()) {

            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);


        }

    }
/**
 * The parameter named data hides the Data field, so the application object is fetched again
 * through getApplication(). Request code 0 emails the returned files as bill files, and 22, from
 * the account export, emails them as account files. Other codes and non-OK results do nothing.
 */
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)     {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                // The result carries a serializable list of path strings under FILES_TO_UPLOAD.
                // Each path becomes a File attachment.
                ArrayList<String> upload = (ArrayList<String>) data.getSerializableExtra(FILES_TO_UPLOAD);
                ArrayList<File> uploadFiles = new ArrayList<>();
                for (String path : upload) uploadFiles.add(new File(path));
                com.sydara.totemdynasty.Util.ExportUtil.email(ctx, new String[]{((Data) getApplication()).getMyCompany().getEmail()}, getString(R.string.app_name) + " bill file from sales: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + ". Sent on time " + sdfwithSecond.format(Calendar.getInstance().getTime()), uploadFiles, "");

            }

        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> upload = (ArrayList<String>) data.getSerializableExtra(FILES_TO_UPLOAD);
                ArrayList<File> uploadFiles = new ArrayList<>();
                for (String path : upload) uploadFiles.add(new File(path));
                com.sydara.totemdynasty.Util.ExportUtil.email(ctx, new String[]{((Data) getApplication()).getMyCompany().getEmail()}, getString(R.string.app_name) + " Account file from sales: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + ". Sent on time " + sdfwithSecond.format(Calendar.getInstance().getTime()), uploadFiles, "");

            }

        }

    }
    /**
     * Opens a CSV chooser in the default storage folder and runs the nested LoadItemGroupAsynTask
     * on the picked file.
     */
    public void loadProductCategory_csv()
    {
        // A one-element array gives the anonymous listener a final reference it can still assign
        // the chosen file into.
        final File[] cvsCategoryFile = new File[1];
        TDToastView.makeText(ctx, "Starting to load Product Category. Please wait... ", Toast.LENGTH_LONG).show();
        dialogCategory = new FileChooserDialog(this);
        dialogCategory.loadFolder(data.getDefaultStorageLocation()+"");
        // Set filter for file extensions
        dialogCategory.setFilter(".*csv");
        dialogCategory.setTitle("Product Category ( CSV )");
        dialogCategory.setShowConfirmation(true, false);
        dialogCategory.addListener(new FileChooserDialog.OnFileSelectedListener() {
            @Override
            public void onFileSelected(Dialog source, File file) {
                source.hide();
                TDToastView.makeText(source.getContext(), "File selected: "
                        + file.getName(), Toast.LENGTH_LONG).show();
                cvsCategoryFile[0] = file;
                LoadItemGroupAsynTask loadingTask = new LoadItemGroupAsynTask();
                loadingTask.execute(cvsCategoryFile[0]);
                dialogCategory.dismiss();
            }

            @Override
            public void onFileSelected(Dialog source, File folder, String name) {
                source.hide();
                TDToastView.makeText(source.getContext(), "File created: "
                        + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
            }
        });
        dialogCategory.show();
    }

    /**
     * Same chooser flow, filtered to zip files. It hands the file to LoadItemGroup_SQL, which
     * receives this activity through setParentActivity.
     */
    public void loadProductCategory_sql()
    {
        final File[] cvsCategoryFile = new File[1];
        TDToastView.makeText(ctx, "Starting to load Product Category. Please wait... ", Toast.LENGTH_LONG).show();
        dialogCategory = new FileChooserDialog(this);
        dialogCategory.loadFolder(data.getDefaultStorageLocation()+"");
        // Set filter for file extensions
        dialogCategory.setFilter(".*zip");
        dialogCategory.setTitle("Product Category ( SQL )");
        dialogCategory.setShowConfirmation(true, false);
        dialogCategory.addListener(new FileChooserDialog.OnFileSelectedListener() {
            @Override
            public void onFileSelected(Dialog source, File file) {
                source.hide();
                TDToastView.makeText(source.getContext(), "File selected: "
                        + file.getName(), Toast.LENGTH_LONG).show();
                cvsCategoryFile[0] = file;
                LoadItemGroup_SQL loadingTask = new LoadItemGroup_SQL();
                loadingTask.setParentActivity(Setting.this);
                loadingTask.execute(cvsCategoryFile[0]);
                dialogCategory.dismiss();
            }

            @Override
            public void onFileSelected(Dialog source, File folder, String name) {
                source.hide();
                TDToastView.makeText(source.getContext(), "File created: "
                        + folder.getName() + "/" + name, Toast.LENGTH_LONG).show();
            }
        });
        dialogCategory.show();
    }
    /**
     * Anchors a popup to the category button. Its two items dispatch to the CSV or the SQL loader,
     * and other items do nothing.
     */
    public void loadProductCategory(){
        PopupMenu popup = new PopupMenu(Setting.this, loadCategoryButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_load_product_category, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.product_category_csv:
                        loadProductCategory_csv();
                        break;
                    case R.id.product_category_sql:
                        loadProductCategory_sql();
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Pairs six section headers with six tables by index and gives each header a click that shows
     * or hides its table with an animation. Both arrays must be filled before the listeners run.
     */
    public void setLayoutsPerformance(){

        ltList[0]=(LinearLayout)findViewById(R.id.lt_device_control);
        ltList[1]=(LinearLayout)findViewById(R.id.lt_setting);
        ltList[2]=(LinearLayout)findViewById(R.id.lt_import);
        ltList[3]=(LinearLayout)findViewById(R.id.lt_export);
        ltList[4]=(LinearLayout)findViewById(R.id.lt_database);
        ltList[5]=(LinearLayout)findViewById(R.id.lt_licensekey);



        ctList[0]=(TableLayout)findViewById(R.id.ct_device_control);
        ctList[1]=(TableLayout)findViewById(R.id.ct_setting);
        ctList[2]=(TableLayout)findViewById(R.id.ct_import);
        ctList[3]=(TableLayout)findViewById(R.id.ct_export);
        ctList[4]=(TableLayout)findViewById(R.id.ct_database);
        ctList[5]=(TableLayout)findViewById(R.id.ct_license);

        for (int i=0; i<ltList.length; i++){
            // The anonymous listener needs an effectively final copy of the loop index to know
            // which table it controls.
            final int finalI = i;
            ltList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A GONE table becomes VISIBLE with the down_and_show animation. Any other
                    // state is hidden with up_and_fade, so INVISIBLE counts as shown.
                    if(ctList[finalI].getVisibility()==View.GONE){
                        ctList[finalI].setVisibility(View.VISIBLE);
                        ctList[finalI].startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));
                    }
                    else {
                        ctList[finalI].setVisibility(View.GONE);
                        ctList[finalI].startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.up_and_fade));
                    }
                }
            });
        }
    }
}
