/*
 * Imports customers from a 16-column CSV file on an AsyncTask worker thread and reports the
 * outcome on the UI thread. doInBackground checks the header row, then for each data row rejects
 * duplicate codes, parses the discount, requires a known category and picks a term before storing
 * the customer and a default branch through CustomerDAO. The first bad row stops the loop, and
 * every customer stored in this run is deleted again. Results reach onPostExecute only through the
 * status, errorText and loadedCustomers fields. setContext must be called before execute, because
 * the DAOs, dialogs and toast all use ctx.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LoadCustomersTask_Format3 extends AsyncTask<File, Integer, String> {
    static String TAG = "LoadC_Format3";
    Context ctx;
    /**
     * Customers created during this run, kept so they can be deleted if a later row fails; its
     * size is the count shown in the toast.
     */
    ArrayList<Customer> loadedCustomers = new ArrayList<Customer>();
    /**
     * Details appended during validation and shown at the end of the failure dialog; each entry
     * starts with a newline so messages stack.
     */
    String errorText = "";

    public LoadCustomersTask_Format3() {

    }

    public void setContext(Context ctx){
        this.ctx=ctx;
    }

    int status= -1;
// status=-1 normal, status=0 Header mis-matched, status=other : line number match


    protected void onProgressUpdate(Integer... progress) {
    }

    /**
     * Runs on the UI thread after doInBackground and reads the status it left: 0 gives the header
     * dialog, and a positive value gives the dialog naming that file line.
     */
    protected void onPostExecute(String result) {
        if(status!=-1) {
            if (status==0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Customer file header format mismatch  !\nLoading operation aborted.+\n"+errorText);
                builder.setTitle("Error: Customer Loading Failed");
                builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Customer file format mismatch ! On line : " + status + ".\nLoading operation aborted."+errorText);
                builder.setTitle("Error: Customer Loading Failed");
                builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        }
        // Shown after either dialog as well, using whatever loadedCustomers holds at this point.
        TDToastView.makeText(ctx, "Successfully loaded " + loadedCustomers.size() + " customers!", Toast.LENGTH_LONG).show();
    }

    /**
     * Linear scan comparing trimmed codes on both sides, so " C01" matches "C01"; a customer whose
     * getCode() returns null would throw here.
     */
    public boolean customerExist(ArrayList<Customer> customers, String code)
    {
        for(Customer customer: customers){
            if(customer.getCode().trim().equals(code.trim()))
                return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match with no trimming of the list entries; callers trim the value
     * they pass in.
     */
    public boolean categoryCodeExist(ArrayList<String> categoryCodes, String cateCode){
        for(String code: categoryCodes){
            if(cateCode.equals(code))
                return true;
        }
        return false;
    }


    @Override
    protected String doInBackground(File... src) {
        boolean isCompleted = true;
        CustomerDAO customerDAO = new CustomerDAO(ctx);
        // Loaded up front and extended as rows are saved, so duplicate checks cover both the
        // database and earlier rows of the same file.
        ArrayList<Customer> customersOld = customerDAO.getAllCustomers();
        ArrayList<String> allCategoryCodes = customerDAO.getAllCustomerCategoryCode();
        try {

            // The file is decoded as UTF-8 regardless of its actual encoding.
            CSVReader csvReader = new CSVReader(new InputStreamReader(new FileInputStream(src[0].getPath()), "UTF-8"));


            // The first record is the header; every later record is read as data in the loop
            // below.
            String[] nextRecord = csvReader.readNext();

            Log.e(TAG, nextRecord[0] +"\t" + nextRecord[1]);
            boolean isCorrectFormat=true;


            if(nextRecord[0].trim().equals("Code")) {
              errorText+="\nError on line :1";
                isCorrectFormat=false;
            }
            if(!nextRecord[1].trim().equals("Name")) {
                errorText+="\nError on line :2 |"+nextRecord[2].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[2].trim().equals("Add1")) {
                errorText+="\nError on line :3 |"+nextRecord[3].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[3].trim().equals("Add2")) {
                errorText+=" \nError on line :4 |"+nextRecord[4].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[4].trim().equals("Add3")) {
                errorText+=" \nError on line :5 |"+nextRecord[5].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[5].trim().equals("Add_City")) {
                errorText+=" \nError on line :6 |"+nextRecord[6].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[6].trim().equals("Add_Post_Code")) {
                errorText+=" \nError on line :7 |"+nextRecord[7].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[7].trim().equals("Add_State")) {
                errorText+=" \nError on line :8 |"+nextRecord[8].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[8].trim().equals("Add_Country")) {
                errorText+=" \nError on line :9 |"+nextRecord[9].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[9].trim().equals("Email")) {
                errorText+=" \nError on line :10 |"+nextRecord[10].trim()+"|";
                isCorrectFormat=false;
            }
            if(!nextRecord[10].trim().equals("GST_No")) {
                errorText+=" \nError on line :11 |"+nextRecord[11].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[11].trim().equals("Description")) {
                errorText+=" \nError on line :12 |"+nextRecord[12].trim()+"|";
                isCorrectFormat=false;
            }


            if(!nextRecord[12].trim().equals("Discount")) {
                errorText+=" \nError on line :13 |"+nextRecord[13].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[13].trim().equals("TEL")) {
                errorText+=" \nError on line :14 |"+nextRecord[14].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[14].trim().equals("Customer_Category_CODE")) {
                errorText+=" \nError on line :15 |"+nextRecord[15].trim()+"|";
                isCorrectFormat=false;
            }

            if(!nextRecord[15].trim().equals("Default_Term_Code")) {
                errorText+=" \nError on line :16 |"+nextRecord[16].trim()+"|";
                isCorrectFormat=false;
            }


            // A header with fewer than 16 columns already throws ArrayIndexOutOfBoundsException at
            // an earlier index; that is an IndexOutOfBoundsException and is caught at the bottom,
            // so the dialog is not shown in that case.
            if(nextRecord.length!=16){
                errorText+=" \n File Header Mismatched: "+nextRecord.length+":16";
                isCorrectFormat=false;
            }
            // Appends the final verdict, for example "[false]", so the dialog shows the overall
            // result after the per-column notes.
            errorText+="["+isCorrectFormat+"]";

            if (!isCorrectFormat) {
                Log.e(TAG, "File Header Mismatched: "+nextRecord.length+":16" );
                status= 0;
            } else {

                Log.e(TAG, nextRecord[0] +"\t" + nextRecord[1]);
                TermDAO termDAO = new TermDAO(ctx);
                // Fallback term for rows whose Default_Term_Code is unknown; an empty term list
                // throws IndexOutOfBoundsException here and the catch below skips the whole
                // import.
                String firstTermCode= termDAO.getAllTerms().get(0).getCode();
                // the header is line 1, so data lines start at 2
                int lineNo=1;
                while ((nextRecord = csvReader.readNext()) != null) {
                    lineNo++;
                    Log.e(TAG, nextRecord[0] +"\t" + nextRecord[1]);
                    // Rows must have exactly 16 columns; any other count goes to the else branch,
                    // which aborts the import.
                    if (nextRecord.length == 16) {
                        // Checked first, so a duplicate row stops the import before anything is
                        // written for it.
                        if (customerExist(customersOld, nextRecord[0].trim())){
                            status = lineNo;
                            isCompleted = false;
                            errorText+="\n Customer Code \""+nextRecord[0].trim()+"\"Already Existed for customer \" "+nextRecord[1].trim()+"\n";
                            break;
                        }

                        // The last character is dropped before parsing, so "10%" becomes "10" and
                        // then 10.0; a blank cell gives 0, and "%" alone becomes empty and also
                        // gives 0.
                        String discountString= nextRecord[12].trim();
                        double discountRate;
                        if(discountString.length()!=0){
                            discountString=discountString.substring(0,discountString.length()-1);
                        }
                        if(!discountString.isEmpty()) {
                            try {
                                Log.d("CustomerTask 2","DiscountString"+discountString);
                                discountRate = Double.parseDouble(discountString);
                            }
                            catch (NumberFormatException e){
                                Log.d("CustomerTask 2","Error with catching DiscountString"+discountString);
                                status=lineNo;
                                isCompleted=false;
                                errorText+="\n Error Number Format Error Founded For Customer \" "+nextRecord[0].trim()+"\n";
                                break;
                            }
                        }
                        else{
                            discountRate=0;
                        }

                        // An unknown category aborts the import; nothing for this row has been
                        // stored yet.
                        if(!categoryCodeExist(allCategoryCodes, nextRecord[14].trim())) {
                            status = lineNo;
                            isCompleted = false;
                            errorText+="\n Customer Code \""+nextRecord[14].trim()+"\" For Customer \" "+nextRecord[0].trim()+"\n";
                            break;
                        }

                        // Uses the row's term code only if TermDAO knows it; otherwise the first
                        // term from getAllTerms() is used, so an unknown term never fails a row.
                        String termCode=firstTermCode;
                        if(termDAO.getCodeExisted(nextRecord[15].trim()))
                            termCode = nextRecord[15].trim();

                        // Arguments follow the DAO's parameter order, not column order: TEL
                        // (column 13) is passed before Description (column 11), and the category
                        // code (column 14) is passed without trimming. Two fields get the current
                        // time from StrProcess.formaSecNow(), and the last gets a constant
                        // timestamp string.
                        Customer customerNew = customerDAO.createCustomer(nextRecord[0].trim(),nextRecord[1].trim(),nextRecord[2].trim(),nextRecord[3].trim(), nextRecord[4].trim(),
                                nextRecord[5].trim(),nextRecord[6].trim(),
                                nextRecord[7].trim(),nextRecord[8].trim(),nextRecord[9].trim(),nextRecord[10].trim(),
                                discountRate, nextRecord[13].trim(), nextRecord[11].trim(), 0, 0,
                                nextRecord[14], termCode, "",
                                StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");

                        customerDAO.updateCategoryNumberOfCustomerByDifference(nextRecord[14].trim(), 1); // add 1 number of customer to category customerCategoryCount

                        loadedCustomers.add(customerNew);
                        // Lets a later row with the same code in this file be caught as a
                        // duplicate by customerExist.
                        customersOld.add(customerNew);

                        // Every imported customer also gets a default branch built from its own
                        // data.
                        customerDAO.replaceEntry_Branch(Branch.createDefaultFromCustomer(customerNew));

                    } else {
                        // Column counts and each cell are logged between bars so the bad row can
                        // be inspected; the dialog shows only the line number.
                        status = lineNo;
                        Log.d("Load Customer Task", " number of lines:" + nextRecord.length);
                        int i = 0;
                        for (String str : nextRecord) {
                            Log.d("Error2:" + i, "|" + str + "|");
                            i++;
                        }
                        Log.d("Load Customer Task"," ---------------------");
                        isCompleted = false;
                        break;
                    }

                }

                // Rollback of the customers created so far when any row failed; the loop relies on
                // loadedCustomers holding exactly the customers created in this run.
                if (!isCompleted){
                    //delete current loaded customers
                    for (Customer customer : loadedCustomers) {
                        customerDAO.deleteCustomer(customer);
                    }
                }
            }


            csvReader.close();


        } catch (IOException e) {
            e.printStackTrace();
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The shared customer cache is refreshed on every path, success or failure, before the DAO
        // is closed.
        MasterEntry.getInstance(ctx).refreshAllCustomers(customerDAO);
        customerDAO.close();

        // The result string is unused; onPostExecute reads the instance fields instead.
        return null;
    }
}
