/*
 * Imports customer records from a 17-column CSV file into the local customer database as a
 * background task, then reports the outcome on screen. The background step checks the header row
 * by name, then reads each data row in turn, validating its code, discount and category before
 * creating the customer and a default branch. The first failing row stops the import and rolls
 * back the customers this run added. The fields loadedCustomers, errorText and status carry the
 * result from the background step to onPostExecute, which shows an error dialog and a count toast.
 */
package com.sydara.totemdynasty.Tasks.ImportTask.LoadCustomer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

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

public class LoadCustomerTask_Format4 extends AsyncTask<File,Integer,String> {
    static  String TAG = "LoadC_Format5";
    Context ctx;
    /**
     * Customers created by this run; used both for rollback on failure and for the count in the
     * final toast.
     */
    ArrayList<Customer> loadedCustomers = new ArrayList<>();
    /**
     * Accumulates every error message, including the header result flag appended after the header
     * check, and is shown in full in the error dialog.
     */
    String errorText="";
    int status =-1;//-1 = NA, 0: error in header, others= on line
    /**
     * Must be called before execute, because doInBackground opens the DAOs with this context and
     * onPostExecute builds dialogs and toasts from it.
     */
    public void setContext(Context id){
        ctx = id;
    }
    /**
     * Runs off the UI thread and always returns null; its real results are left in
     * loadedCustomers, errorText and status for onPostExecute.
     */
    @Override
    protected String doInBackground(File... params) {
        CustomerDAO customerDAO= new CustomerDAO(ctx);
        // Existing codes are loaded once, and each new customer is appended later so a code
        // repeated inside the same file is also caught as a duplicate.
        ArrayList<Customer> existingCustomers = customerDAO.getAllCustomers();
        ArrayList<String> category = customerDAO.getAllCustomerCategoryCode();
            try {
                String[] nextLine;
                // Only the first file passed to execute is read; the CSV is decoded as UTF-8.
                CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(params[0].getPath()),
                        "UTF-8"));
                //[0] is Code
                //[1] is Name
                //[2] is Add1
                //[3] is Add2
                //[4] is Add3
                //[5] is Add_City
                //[6] is Add_Post_Code
                //[7] is Add_State
                //[8] is Add_Country
                //[9] is Email
                //[10] is GST_No
                //[11] is Description
                //[12] is Discount
                //[13] is TEL
                //[14] is Customer_Category_CODE
                //[15] is Default_Term_Code
                //[16] is Req_Digit_Sign
                boolean checkingResult = true;
                //check header
                nextLine = reader.readNext();
                Log.e(TAG,nextLine[0]+"\t"+nextLine[1]);
                // Each of the 17 header cells is compared by exact, case-sensitive text after
                // trimming, and every mismatch is recorded rather than stopping at the first, so
                // one dialog can list them all.
                if (!nextLine[0].trim().equals("Code")) {
                    errorText+="\nError on line :1";
                    checkingResult = false;
                }
                if (!nextLine[1].trim().equals("Name")) {
                    errorText+="\nError on line :2 |"+nextLine[2].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[2].trim().equals("Add1")) {
                    errorText+="\nError on line :3 |"+nextLine[3].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[3].trim().equals("Add2")) {
                    errorText+=" \nError on line :4 |"+nextLine[4].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[4].trim().equals("Add3")) {
                    errorText+=" \nError on line :5 |"+nextLine[5].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[5].trim().equals("Add_City")) {
                    errorText+=" \nError on line :6 |"+nextLine[6].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[6].trim().equals("Add_Post_Code")) {
                    errorText+=" \nError on line :7 |"+nextLine[7].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[7].trim().equals("Add_State")) {
                    errorText+=" \nError on line :8 |"+nextLine[8].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[8].trim().equals("Add_Country")) {
                    errorText+=" \nError on line :9 |"+nextLine[9].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[9].trim().equals("Email")) {
                    errorText+=" \nError on line :10 |"+nextLine[10].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[10].trim().equals("GST_No")) {
                    errorText+=" \nError on line :11 |"+nextLine[11].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[11].trim().equals("Description")) {
                    errorText+=" \nError on line :12 |"+nextLine[12].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[12].trim().equals("Discount")) {
                    errorText+=" \nError on line :13 |"+nextLine[13].trim()+"|";
                    checkingResult = false;
                }

                if (!nextLine[13].trim().equals("TEL")) {
                    errorText+=" \nError on line :14 |"+nextLine[14].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[14].trim().equals("Customer_Category_CODE")) {
                    errorText+=" \nError on line :15 |"+nextLine[15].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[15].trim().equals("Default_Term_Code")) {
                    errorText+=" \nError on line :16 |"+nextLine[16].trim()+"|";
                    checkingResult = false;
                }
                if (!nextLine[16].trim().equals("Req_Digit_Sign")) {
                    errorText+=" \nError on line :17 |"+nextLine[17].trim()+"|";
                    checkingResult = false;
                }

                // The column count is checked separately, so a header with the right names but
                // extra trailing columns is still rejected.
                if(nextLine.length!=17){
                    errorText+=" \n File Header Mismatched: "+nextLine.length+":17";
                    checkingResult = false;
                }

                // The appended flag reads "[true]" or "[false]", so errorText is never empty after
                // this point.
                errorText+="["+checkingResult+"]";
                if(checkingResult){
                  //file header matched , can import
                    Log.e(TAG,nextLine[0]+"\t"+nextLine[1]);
                    int lineCount=1;
                    boolean success = true;
                    String defaultTermCode;
                    TermDAO termDAO = new TermDAO(ctx);
                    // The first term returned by the DAO serves as the fallback for rows whose
                    // term code is unknown; an empty term list throws an
                    // IndexOutOfBoundsException, which is caught below before any row is imported.
                    defaultTermCode = termDAO.getAllTerms().get(0).getCode();
                    // readNext returns null at end of file, which ends the loop normally with
                    // success still true.
                    while ((nextLine = reader.readNext()) != null) {
                        ++lineCount;
                        Log.e(TAG,nextLine[0]+"\t"+nextLine[1]);
                        // nextLine[] is an array of values from the line
                        if (nextLine.length == 17){
                            // The match trims both sides, so " C01" in the file collides with an
                            // existing "C01".
                            if(customerExist(existingCustomers,nextLine[0].trim())){
                                //check duplicated
                                success = false;
                                errorText+="\n Customer Code \""+nextLine[0].trim()+
                                        "\"Already Existed for customer \" "+nextLine[1].trim()+"\n";
                                status = lineCount;
                                break;
                            }

                            double discount = 0;

                            // drop the trailing character of the discount text
                            String discountText = nextLine[12].trim();
                            // For example "10%" becomes "10" and parses as 10.0, while a
                            // single-character value such as "5" becomes empty and leaves the
                            // discount at 0.
                            if(discountText.length()!=0){
                                discountText = discountText.substring(0, discountText.length() -1);
                            }
                            // A value that still fails to parse, such as "abc%" becoming "abc",
                            // aborts at this line rather than importing with a default.
                            if(!discountText.isEmpty()){
                                try {
                                    Log.d("CustomerTask 2","DiscountString"+discountText);
                                    discount = Double.parseDouble(discountText);
                                }catch (NumberFormatException e){
                                    Log.d("CustomerTask 2","Error with catching DiscountString"+discountText);
                                    success = false;
                                    status = lineCount;

                                    errorText+="\n Error Number Format Error Founded For Customer \" "+nextLine[0].trim()+"\n";

                                    break;
                                }
                            }
                            // The trimmed cell must equal a stored category code exactly; no
                            // trimming or case folding is applied to the stored side.
                            if(!categoryCodeExist(category,nextLine[14].trim())){
                                //check existing code
                                success = false;
                                status = lineCount;

                                errorText+="\n Customer Code \""+nextLine[14].trim()
                                        +"\" For Customer \" "+nextLine[0].trim()+"\n";
                                break;
                            }
                            String code = nextLine[0].trim();
                            String name = nextLine[1].trim();
                            String add1 = nextLine[2].trim();
                            String add2 = nextLine[3].trim();
                            String add3 = nextLine[4].trim();

                            String addCity = nextLine[5].trim();
                            String addPostCode = nextLine[6].trim();
                            String addState = nextLine[7].trim();
                            String addCountry = nextLine[8].trim();
                            String email = nextLine[9].trim();
                            String gstNo = nextLine[10].trim();
                            String tel =  nextLine[13].trim();
                            String description = nextLine[11].trim();
                            boolean signatureBola = false;
                            // Only "Y" or "y" (after trimming) requests a digital signature; any
                            // other value, including empty, means no signature, stored as 0.
                            if(nextLine[16].trim().toUpperCase().equals("Y")){
                                signatureBola = true;
                            }
                            // The category is stored as read, without trimming, whereas the
                            // duplicate check and the count update below use the trimmed value.
                            String cateID = nextLine[14];

                             int point = 0;
                            boolean checkTermExist = termDAO.getCodeExisted(nextLine[15].trim());
                            String termCode;
                            termCode = nextLine[15].trim();
                            // An unknown term code is replaced silently rather than treated as an
                            // error.
                            if(!checkTermExist){
                                //if the term code not exist, use default code
                                termCode = defaultTermCode;
                            }

                            // Created and modified timestamps are taken from two separate calls,
                            // so they can differ slightly.
                            String dataCreated = StrProcess.formaSecNow();
                            String dateModified = StrProcess.formaSecNow();
                            String apiImportedID = "2018-07-08 00:13:14";

                            // Loyalty points start at 0, and the empty string fills the argument
                            // between the term code and the timestamps.
                            Customer c = customerDAO.createCustomer(code,name,add1,add2,add3,addCity,addPostCode,addState,addCountry,
                                    email,gstNo,discount, tel, description,
                                    signatureBola?1:0,
                                    point,cateID,termCode,"",dataCreated,dateModified,apiImportedID);


                            // Increments the stored customer count of this row's category by one.
                            customerDAO.updateCategoryNumberOfCustomerByDifference(nextLine[14].trim(),1);
                            loadedCustomers.add(c);
                            // Adding the new customer here makes later rows with the same code
                            // fail the duplicate check.
                            existingCustomers.add(c);

                            //make the default branch from customer
                            Branch branchDefault = Branch.createDefaultFromCustomer(c);
                            // Each imported customer gets a branch built from its own data,
                            // written with a replace so an existing branch entry is overwritten.
                            customerDAO.replaceEntry_Branch(branchDefault);

                        }else{
                            // status takes the current line number so the dialog can point to the
                            // row whose column count was wrong; each cell is logged for diagnosis.
                            success = false;
                            status = lineCount;
                            Log.d("Load Customer Task"," number of lines:"+nextLine.length);
                            int errorCount=0;
                            for (String str:
                                    nextLine) {
                                Log.d("Error2:"+errorCount,"|"+str+"|");
                                errorCount++;
                            }
                            Log.d("Load Customer Task"," ---------------------");
                            break;
                        }
                    }

                    // On any failure, every customer created earlier in this run is deleted
                    // through the DAO.
                    if(!success){
                        for (Customer c:
                             loadedCustomers) {
                            customerDAO.deleteCustomer(c);//delete the newly added customers
                        }
                    }

                }else{
                    // status 0 tells onPostExecute to show the header-mismatch dialog; no rows are
                    // read in this case.
                    Log.e(TAG,"File Header Mismatched: "+nextLine.length+":17");
                    status =0;//-1 = NA, 0: error in header, others= on line
                }

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (IndexOutOfBoundsException ex){
                ex.printStackTrace();
            }
        // Runs after both success and caught exceptions, so the shared customer cache is refreshed
        // from the database and the DAO is closed in every case handled here.
        MasterEntry.getInstance(ctx).refreshAllCustomers(customerDAO);
        customerDAO.close();


        return null;
    }

    /**
     * Left empty; doInBackground never publishes progress.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    /**
     * Runs on the UI thread after doInBackground finishes.
     */
    @Override
    protected void onPostExecute(String o) {
        // This unbraced if governs the whole if/else below, so when status is -1 no dialog appears
        // at all.
        if(status!=-1)//-1 = NA, 0: error in header, others= on line
        if(status==0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("Customer file header format mismatch  !\nLoading operation aborted." + "+\n" + errorText);
            builder.setTitle("Error: Customer Loading Failed");
            builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("Customer file format mismatch ! On line : "+status+".\nLoading operation aborted."+errorText);
            builder.setTitle("Error: Customer Loading Failed");
            builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Shown after every run, outside the status checks, with the size of loadedCustomers.
        TDToastView.makeText(ctx,"Successfully loaded "+loadedCustomers.size()+" customers!",
                1).show();
    }

    /**
     * Linear scan comparing trimmed codes; returns false for an empty list.
     */
    public boolean customerExist(ArrayList<Customer> oders,String code){

        for (Customer o:
                oders) {
            // Trimming the stored code as well means stored codes with surrounding spaces still
            // match.
            if(o.getCode().trim().equals(code.trim())){
                return true;
            }

        }
        return false;
    }

    /**
     * Linear scan using exact equality; the caller passes a trimmed code, and an empty list always
     * returns false.
     */
    public boolean categoryCodeExist(ArrayList<String> categories,String code){
        for (String o:
                categories) {
            if(code.equals(o)){
                return true;
            }

        }
        return false;
    }
}
