/*
 * Imports customers from a pipe-separated file whose first line must read "Debtor/Customer",
 * ignoring case, and whose other lines each hold 42 fields. onPreExecute builds lookup lists on
 * the UI thread: category codes (creating DEFAULT when none exist), existing customer codes, term
 * codes and a default cash term. doInBackground checks every row against these lists, records
 * every error instead of stopping at the first one, and writes to the database only if all rows
 * passed. onPostExecute picks a success or failure dialog from formatCheckPassed and
 * errorMessages.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer.masteraccounting;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Asy_Load_Customer_Master extends AsyncTask<File, Integer, String>{
    Context ctx;
    private String TAG = "Asy_Load_Customer_Master";

    /**
     * Starts at -1. A header failure sets it to 0, and each rejected row adds one.
     */
    int     status = -1;

    /**
     * Rows that passed every check, kept in file order. They are written only after the whole file
     * has been checked.
     */
    ArrayList<String[]> readedMatrix = new ArrayList<String[]>();
    ArrayList<String>   termCodeList;
    /**
     * Codes of rows already accepted in this file, used to reject a later duplicate.
     */
    ArrayList<String>   acceptableCustomerCodeList;
    ArrayList<String>   originalCustomerCodeList;
    ArrayList<String>   errorMessages = new ArrayList<>();
    ArrayList<String>   existedCustomerCategoryCodeList;
    ArrayList<Customer> loadedCustomer;

    /**
     * Filled in onPreExecute from the term list; a value stays "" if no term of its type exists.
     */
    String  defaultCashTermCode = "",defaultCreditTermCode = "";
    /**
     * Replaced by the first existing category when none is named DEFAULT, and used for rows whose
     * category column is blank.
     */
    String  defaultCustomerCategory = "DEFAULT";

    /**
     * Cleared by a header failure, any rejected row or a read error. It decides both whether
     * anything is written and which dialog is shown.
     */
    boolean formatCheckPassed = true;

    @Override
    protected void onPreExecute() {
        // Stays true only when there are no categories at all. For example, ["RETAIL","WHOLESALE"]
        // makes "RETAIL" the default, while an empty list leads to creating DEFAULT.
        boolean     noneDefaultForExistedCategory = true;
        loadedCustomer = new ArrayList<>();
        super.onPreExecute();
        CustomerDAO custDAO = new CustomerDAO(ctx);
        // get existed category code
        existedCustomerCategoryCodeList = custDAO.getAllCustomerCategoryCode();
        //detect default existing
        for (String code :existedCustomerCategoryCodeList){
            if (code.equals("DEFAULT")) {
                noneDefaultForExistedCategory = false;
                break;
            }
        }
        //if not found default then set default as the first category in list
        if (noneDefaultForExistedCategory && !existedCustomerCategoryCodeList.isEmpty()) {
            defaultCustomerCategory = existedCustomerCategoryCodeList.get(0);
            noneDefaultForExistedCategory = false;
        }
        //create default category if default does not exist
        if (noneDefaultForExistedCategory) {
            // Creates DEFAULT with a customer count of 0. Adding it to the in-memory list lets
            // rows with a blank category pass the existence check without reloading.
            custDAO.createCategory("DEFAULT",
                    "DEFAULT",
                    0,
                    StrProcess.formaSecNow(),
                    StrProcess.formaSecNow(),
                    "2018-07-08 00:13:14");
            existedCustomerCategoryCodeList.add("DEFAULT");
        }

        // ================ initial data for customer

        //obtain the original customer list
        ArrayList<Customer> originalCustomerList = custDAO.getAllCustomers();
        originalCustomerCodeList = new ArrayList<>();

        // Only the codes are kept, because the row checks compare codes alone.
        for (Customer customer : originalCustomerList){
            originalCustomerCodeList.add(customer.getCode());
        }

        custDAO.close();

        /// ============== get Term list
        TermDAO termDAO = new TermDAO(ctx);
        ArrayList<Terms> terms = termDAO.getAllTerms();
        termDAO.close();
        //initiate termCode list
        termCodeList = new ArrayList<>();
        //set termCode list
        for (Terms t : terms) {
            termCodeList.add(t.getCode());
        }

        //set default term cash code
        for (Terms t : terms) {
            if (!defaultCashTermCode.isEmpty()) break;
            // The first term whose getTermType() is 0 becomes defaultCashTermCode, which fills
            // blank term cells in rows.
            if (t.getTermType() == 0) {
                defaultCashTermCode = t.getCode();
                break;
            }
        }
        //set default term credit code
        for (Terms t : terms) {
            if (!defaultCreditTermCode.isEmpty()) break;
            // The first term whose getTermType() is 1 becomes defaultCreditTermCode.
            if (t.getTermType() == 1) {
                defaultCreditTermCode = t.getCode();
                break;
            }
        }
    }

    @Override
    protected String doInBackground(File... params) {
        Log.d(TAG,"existedCustomerCategoryCodeList.size:"+existedCustomerCategoryCodeList.size());

        int currentLineIndex = 1 ;
        BufferedReader csvReader = null;
        try {
            acceptableCustomerCodeList = new ArrayList<>();
            //check header

            csvReader = new BufferedReader(new FileReader(params[0]));

            // An empty file makes header null, which is reported as a header mismatch.
            String header = csvReader.readLine();

            // The header is compared after trimming and lower-casing, so "DEBTOR/CUSTOMER " also
            // passes.
            if (header == null || !header.trim().toLowerCase().equals("Debtor/Customer".toLowerCase())) {
                formatCheckPassed = false;
                status = 0;
                errorMessages.add("File Header not matched. Should be: \"Debtor/Customer\", found \"" + header + "\"");
                // Returning early still runs the finally block, which closes the reader.
                return null;
            }
            currentLineIndex = 1;
            String row;
            // Reading stops at the first empty line, and any lines after it are never examined.
            while ((row = csvReader.readLine()) != null && !row.isEmpty()) {
                // The limit of -1 keeps trailing empty fields. For example, "A|B|" splits into 3
                // fields, not 2, which matters for the exact count of 42.
                String[] data = row.split("\\|", -1);
                currentLineIndex++;
                // Each rejection records a message, clears formatCheckPassed, adds to status and
                // continues, so every row gets checked.
                if (data.length != 42) {
                    errorMessages.add("Record length mismatch on line : " + (currentLineIndex) + " should be 42, found : " +
                                    data.length);
                    formatCheckPassed = false;
                    status++;
                    continue;
                }

                // =========== 0 : Customer Code
                if (data[0].trim().isEmpty()) {
                    errorMessages.add("Err(:" + currentLineIndex + ") : is empty");
                    formatCheckPassed = false;
                    status++;
                    continue;
                }


                //========== 25 : customer category code
                // test if the category exists
                // use the default customer category if blank
                boolean categoryCode_DEFAULT_Exist = ArrayUtil.codeExist_String(
                        existedCustomerCategoryCodeList,
                        data[25].isEmpty() ? defaultCustomerCategory : data[25].trim(),
                        false
                );
                // A blank column 25 is checked as defaultCustomerCategory, which onPreExecute made
                // sure exists in the list.
                if (!categoryCode_DEFAULT_Exist) {
                    errorMessages.add("Err(:" + currentLineIndex + ") : customer category code \"" + data[25] + "\" is not exist");
                    status++;
                    formatCheckPassed = false;
                    continue;
                }

                //test  if customer record already exist
                boolean alreadyExistedCustomer = ArrayUtil.codeExist_String(originalCustomerCodeList,data[0].trim(),false);
                if (alreadyExistedCustomer) {
                    errorMessages.add("Err(:" + currentLineIndex + ") : customer code \"" + data[0] + "\" is already existed");
                    formatCheckPassed = false;
                    status++;
                    continue;
                }

                ///test if duplicated customer in file
                boolean  customerCodeDoubleEntered = ArrayUtil.codeExist_String(
                        acceptableCustomerCodeList,
                        data[0].trim(),
                        true);
                // The first occurrence of a code in the file is accepted and each later occurrence
                // is rejected.
                if (customerCodeDoubleEntered) {
                    errorMessages.add("Err(:" + currentLineIndex + ") : customer category code \"" +data[0]+ "\" is double entered in the file");
                    formatCheckPassed = false;
                    status++;
                    continue;
                }

                ///27 : term
                //if payment term exist, if not use default Cash Term code
                if (!data[27].isEmpty()) {
                    boolean payTerm_Exist = ArrayUtil.codeExist_String(termCodeList,data[27],false);
                    if (!payTerm_Exist){
                        errorMessages.add("Err(:"+currentLineIndex+") : termCode code \""+data[27]+"\" is not existed");
                        formatCheckPassed = false;
                        status++;
                        continue;
                    }
                }
                else {
                    // The blank term is replaced inside the row array itself, so record[27]
                    // already holds the default when the row is written.
                    data[27] = defaultCashTermCode;
                }

                // Only rows that passed every check reach this point.
                acceptableCustomerCodeList.add(data[0].trim());
                readedMatrix.add(data);

            }

            // All or nothing: a single rejected row means no row is written.
            if (formatCheckPassed){

                CustomerDAO custDAO = new CustomerDAO(ctx);
                for (String[] record : readedMatrix) {
                    String  code        = record[0];
                    String  name        = record[1];
                    String  add1        = record[4];
                    String  add2        = record[5];
                    // Joins columns 6 and 7 with ", ". For example, "Block A" and "Level 2" become
                    // "Block A, Level 2", and an empty column 7 leaves just "Block A".
                    String  add3        = record[6] + (record[7].isEmpty() ? "" : ", "+record[7]) ;
                    String  postCode    = record[8];
                    String  state       = record[9];
                    String  country     = record[10];
                    String  tel         = record[11];
                    // Remark and description use the same pattern, joining columns 18 and 19, and
                    // 14 and 15, with "; ".
                    String  remark      = record[18] + (record[19].isEmpty() ? "" : "; " + record[19]);
                    String  email       = record[41];
                    // Every imported customer gets a zero discount, taxable status 0 and price
                    // level 0, whatever the file holds.
                    Double  discount    = 0.0;
                    String  description = record[14] + (record[15].isEmpty() ? "" : "; " + record[15]);
                    // Column 3 is stored with the prefix "|RegNo:", so "123" becomes "|RegNo:123".
                    String  gst_No      = "|RegNo:"+record[3];
                    int     nonTaxable  = 0;
                    int     defaultPriceLevel = 0;
                    //default category
                    String Customer_Category_CODE = record[25].isEmpty() ? defaultCustomerCategory :record[25].trim();
                    //default Term Code
                    String  defaultTermcode = record[27];
                    Customer sc = custDAO.createCustomer(
                            code,
                            name,
                            add1,
                            add2,
                            add3,
                            postCode,
                            state,
                            country,
                            tel,
                            remark,
                            email,
                            discount,
                            description,
                            gst_No,
                            nonTaxable,
                            defaultPriceLevel,
                            Customer_Category_CODE,
                            defaultTermcode,
                            "",
                            StrProcess.formaSecNow(),
                            StrProcess.formaSecNow(),
                            "2018-07-08 00:13:14"
                    );
                    // The customer returned by createCustomer is counted for the dialogs, and a
                    // default branch derived from it is saved alongside it.
                    loadedCustomer.add(sc);
                    custDAO.replaceEntry_Branch(Branch.createDefaultFromCustomer(sc));
                }
                // The MasterEntry customer cache is reloaded only after the writes, using the same
                // DAO before it is closed.
                MasterEntry.getInstance(ctx).refreshAllCustomers(custDAO);
                custDAO.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Setting", " Loading Customer Category:" + "loading file error!");
            formatCheckPassed = false;
            errorMessages.add("Loading file error!");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("Setting", ": Loading Category:" + "loading file error!" + "on Line:" + currentLineIndex + "!");
        } finally {
            // The finally block closes the reader on every path, including the early return and
            // both catches.
            if (csvReader != null) {
                try {
                    csvReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread. Success shows a toast and a dialog with the number of customers
        // created.
        if (formatCheckPassed) {
            TDToastView.makeText(ctx,"Loaded "+loadedCustomer.size() +" Customers ",TDToastView.LENGTH_LONG).show();
            // update successfully loaded and display message
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(" Successfully loaded " + loadedCustomer.size() + " Customers");
            builder.setTitle("Success");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.accept_icon));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {

            String errorText = "";
            for (String s1 : errorMessages){
                // Each message is followed by a tab and a newline.
                errorText = errorText+s1+"\t\n";
            }
            // The listener below can only capture an effectively final variable, and errorText is
            // reassigned in the loop, so it gets a separate copy.
            String finalError = errorText;

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(finalError);
            builder.setTitle("Failed");
            builder.setIcon(ctx.getResources().getDrawable(R.drawable.delete));
            // The only button copies the joined messages to the clipboard as plain text before
            // dismissing the dialog.
            builder.setPositiveButton("Copy Error Message", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Source Text", finalError);
                    clipboard.setPrimaryClip(clip);
                    dialog.dismiss();
                    TDToastView.makeText(ctx,"Error Message Copied ",TDToastView.LENGTH_LONG).show();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            TDToastView.makeText(ctx,"Customer Loading Failed",TDToastView.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
