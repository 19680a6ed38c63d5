/*
 * Imports customers from a CSV file with a fixed 18-column layout on a background thread.
 * doInBackground first checks the header row against the expected column names, one cell at a
 * time. It then reads each data row, checks the row's code, discount and category, and saves each
 * passing row as a customer with a default billing branch. The first failing row stops the loop,
 * puts that row's number in status and deletes every customer this run saved. onPostExecute reads
 * status and errorText to choose the dialog, and setContext must be called before execute because
 * each phase uses ctx.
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
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;

public class LoadCustomer_V5 extends AsyncTask<File, Integer, String> {
    static String TAG = "LoadC_Format5";
    /**
     * Customers saved during this run. It drives the rollback after a failing row and supplies the
     * count shown in the final toast.
     */
    ArrayList<Customer>   loadedCustomers = new ArrayList<Customer>();
    Context     ctx;
    /**
     * Collects header mismatch messages, a "[true]" or "[false]" header verdict and the message
     * for the row that stopped the import. The row-failure dialog shows all of it.
     */
    String      errorText = "";

    /**
     * Filled in onPreExecute and read only by getCompanyCodeIfNotExist, so that method needs
     * onPreExecute to have run first.
     */
    ArrayList<MyCompany> companyList;

    /**
     * -1 means no error was recorded and 0 means the header was rejected. Any larger value is the
     * row number that stopped the import, counting the header as row 1.
     */
    int     status = -1;

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Runs off the UI thread and returns null; its outcome is passed to onPostExecute through
     * status, errorText and loadedCustomers.
     */
    @Override
    protected String doInBackground(File... params) {
        CustomerDAO custDAO = new CustomerDAO(ctx);
        // Existing customers are loaded once. Saved rows are appended to this list later, so a
        // code repeated within the file is caught the same way as one already in the database.
        ArrayList<Customer> customers = custDAO.getAllCustomers();
        ArrayList<String> customerCategoryCodes = custDAO.getAllCustomerCategoryCode();
        try {
            // An empty file is read as a header with no cells, which throws
            // IndexOutOfBoundsException below and is caught like any short header.
            CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(params[0].getPath()),"UTF-8" ));
            // readNext gives null for an empty file, and the empty array keeps the later indexing
            // in the catch path instead of a NullPointerException.
            String [] nextLine = reader.readNext();
            if (nextLine == null) nextLine = new String[0];

            // A failed header check appends a message and clears flag rather than returning, so
            // several mismatching columns can be reported together.
            boolean flag = true;
            //check header

            Log.e(TAG,nextLine[0] + "\t" + nextLine[1]);
            // i is pre-incremented before each comparison, so the checks walk columns 0 through 17
            // in order.
            int i = 0;

            if (!nextLine[i].trim().equals("Code")) {
                errorText += "\nError on line :1";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Name")) {
                errorText += "\nError on line :2 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add1")) {
                errorText += "\nError on line :3 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add2")) {
                errorText += " \nError on line :4 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add3")) {
                errorText += " \nError on line :5 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add_City")) {
                errorText += " \nError on line :6 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add_Post_Code")) {
                errorText += " \nError on line :7 |" + nextLine[1 + i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add_State")) {
                errorText += " \nError on line :8 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Add_Country")) {
                errorText += " \nError on line :9 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Email")) {
                errorText += " \nError on line :10 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("GST_No")) {
                errorText += " \nError on line :11 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Description")) {
                errorText += " \nError on line :12 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Discount")) {
                errorText += " \nError on line :13 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("TEL")) {
                errorText += " \nError on line :14 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Customer_Category_CODE")) {
                errorText += " \nError on line :15 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Default_Term_Code")) {
                errorText += " \nError on line :16 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Req_Digit_Sign")) {
                errorText += " \nError on line :17 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }
            if (!nextLine[++i].trim().equals("Default_Company_Code")) {
                errorText += " \nError on line :18 |" + nextLine[1+i].trim() +"|";
                flag = false;
            }

            // The width must be exactly 18, so a header with an extra column after
            // Default_Company_Code is still rejected.
            if (nextLine.length != 18) {
                flag = false;
                errorText += " \n File Header Mismatched: " + nextLine.length + ":17";
            }
            errorText += "["+flag+"]";
            if (flag) {
                Log.e(TAG,nextLine[0] + "\t" + nextLine[1]);
                // defaultTermCode is the code of the first term returned by getAllTerms. If there
                // are no terms, get(0) throws IndexOutOfBoundsException, which the catch below
                // takes.
                TermDAO termDAO = new TermDAO(ctx);
                ArrayList<Terms>    terms = termDAO.getAllTerms();
                String   defaultTermCode = terms.get(0).getCode();
                int     line = 1;
                while ((nextLine = reader.readNext()) != null) {
                    // nextLine[] is an array of values from the line
                    line++;
                    Log.e(TAG,nextLine[0] + "\t" + nextLine[1]);

                    // A row of the wrong width stops the whole import. Its cells are logged one by
                    // one to show where the split went wrong.
                    if (nextLine.length != 18) {
                        status = line;
                        Log.d("Load Customer Task", " number of lines:"+nextLine.length);
                        int count = 0;
                        for (String s :nextLine){
                            Log.d("Error2:"+count++,"|"+s+"|");
                        }
                        Log.d("Load Customer Task", " ---------------------");

                        break;
                    }
                    else{

                        // check for Customer Code is already existed in DB
                        if (customerExist(customers,nextLine[0].trim())) {
                            // customerExist compares trimmed codes, so " C001 " in the file
                            // matches a stored "C001".
                            errorText += "\n Customer Code \"" + nextLine[0].trim() + "\"Already Existed for customer \" "+nextLine[1].trim() +"\n";
                            status = line;
                            break;
                        }
                        else {
                            // check discount string
                            String discountString = nextLine[12].trim();
                            // Drops the last character, which is expected to be the percent sign,
                            // and then only checks that the rest parses. For example, "12.5%"
                            // becomes "12.5", which passes, while the parsed value itself is
                            // discarded.
                            if (discountString.length() != 0) {
                                discountString = discountString.substring(0,discountString.length()-1);
                            }

                            if (!discountString.isEmpty()) {
                                try{
                                    Log.d("CustomerTask 2","DiscountString"+discountString);
                                    Double.parseDouble(discountString);
                                } catch (NumberFormatException e){
                                    Log.d("CustomerTask 2","Error with catching DiscountString"+discountString);
                                    status = line;
                                    errorText += "\n Error Number Format Error Founded For Customer \" "+nextLine[0].trim() +"\n";
                                    break;
                                }
                            }
                            //Check if category code exist
                            if (!categoryCodeExist(customerCategoryCodes,nextLine[14].trim())) {
                                // categoryCodeExist needs an exact, case-sensitive match of the
                                // trimmed cell against the stored category codes.
                                status = line;
                                errorText += "\n Customer Code \"" + nextLine[14].trim() + "\" For Customer \" "+nextLine[0].trim() +"\n";
                                break;
                            }
                            else {
                                // Column mapping: 0 is the code, 1 the name, 10 the GST number, 11
                                // the remark text and 12 the discount.
                                Customer customer = new Customer();
                                customer.setCode(nextLine[0].trim());
                                customer.setCname(nextLine[1].trim());
                                customer.setCgsn(nextLine[10].trim());
                                customer.setcRemark(nextLine[11].trim());
                                try {
                                    // The discount is stored without its '%', so "10%" is saved
                                    // as 10. A value BigDecimal still rejects is saved as zero.
                                    customer.setDiscount(new BigDecimal(nextLine[12].trim().replace("%", "")));
                                } catch (Exception exception) {
                                    customer.setDiscount(BigDecimal.ZERO);
                                }
                                customer.setCateogryCode(nextLine[14]);
                                // The row's term code is kept only if termDAO reports it as
                                // existing; otherwise the first term's code is used.
                                customer.setDefaultTermCode(
                                        ((termDAO.getCodeExisted(nextLine[15].trim().trim())
                                                ?
                                                nextLine[15].trim() :
                                                defaultTermCode ))
                                );
                                // Only "Y" or "y" turns signature capture on, and any other value,
                                // including blank, turns it off.
                                customer.setRequestDigitalSignature(nextLine[16].trim().toUpperCase().equals("Y"));
                                customer.setCompanyCode(nextLine[17].trim());

                                // Columns 2 through 9 and 13 go into a single billing branch,
                                // which also becomes the customer's default branch.
                                Branch billing = new Branch(customer.getCode(),"BILLING");
                                billing.setCadd(nextLine[2].trim());
                                billing.setCadd2(nextLine[3].trim());
                                billing.setCadd3(nextLine[4].trim());
                                billing.setCaddcity(nextLine[5].trim());
                                billing.setCaddpostcode(nextLine[6].trim());
                                billing.setCaddState(nextLine[7].trim());
                                billing.setCaddCountry(nextLine[8].trim());
                                billing.setEmail(nextLine[9].trim());
                                billing.setcPhone(nextLine[13].trim());
                                billing.setDefault(true);

                                customer.getBranchList().add(billing);
                                customer.setDefaultBranchCode(billing.getBranchCode());
                                customer.setDefaultBranchInfo(billing);

                                // Creation and modification times are both the current time, while
                                // the third argument is the same fixed string for every row.
                                customer.setTimeModel(StrProcess.formaSecNow(),StrProcess.formaSecNow(),"2018-07-08 00:13:14");
                                // Rows are written as soon as they pass, so rows before a failing
                                // row are already stored. The loop after this one deletes them
                                // again through loadedCustomers and takes back their counts.
                                custDAO.replaceEntry(customer);
                                // Each saved customer adds one to its category's customer count,
                                // and the rollback below subtracts the same one.
                                custDAO.updateCategoryNumberOfCustomerByDifference(nextLine[14].trim(),1);
                                loadedCustomers.add(customer);
                                // Adding the new customer here makes a later row with the same
                                // code fail the existence check.
                                customers.add(customer);
                            }
                        }
                    }
                }
                // an error stopped the import: roll back the customers saved so far
                if (status != -1) {
                    // Undoes every save from this run in the same way: deletes the customer and
                    // lowers its category count by one.
                    for (Customer customer:loadedCustomers){
                        custDAO.deleteCustomer(customer);
                        custDAO.updateCategoryNumberOfCustomerByDifference(customer.getCategoryCode().trim(),-1);
                    }
                }
            }
            else {

                Log.e(TAG,"File Header Mismatched: " + nextLine.length + ":17");
                // Status 0 selects the header-mismatch dialog in onPostExecute.
                status = 0;
            }
            reader.close();
        }catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException io) {
            io.printStackTrace();
        }
        // The MasterEntry customer cache is reloaded from the database on every path, including
        // after a rollback.
        MasterEntry.getInstance(ctx).refreshAllCustomers(custDAO);
        custDAO.close();
        return null;
    }

    /**
     * Runs on the UI thread and picks a dialog from status: 0 gives the header dialog and any
     * positive value gives the row dialog with that row number. The toast is shown afterwards in
     * every case.
     */
    @Override
    protected void onPostExecute(String s) {
        if (status != -1) {
            if (status == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Customer file header format mismatch  !\nLoading operation aborted."+"+\n"+errorText);
                builder.setTitle("Error: Customer Loading Failed");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Customer file format mismatch ! On line : " +this.status + ".\nLoading operation aborted." + errorText);
                builder.setTitle("Error: Customer Loading Failed");
                builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        TDToastView.makeText(ctx, "Successfully loaded " + this.loadedCustomers.size() + " customers!", TDToastView.LENGTH_LONG).show();
    }

    /**
     * Linear scan comparing trimmed codes on both sides; the match is case-sensitive.
     */
    public boolean customerExist(ArrayList<Customer> customers,String code) {
        for (Customer customer:customers){
            if (customer.getCode().trim().equals(code.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match with no trimming of the listed codes; calling code.equals(s) tolerates null
     * entries in the list.
     */
    public boolean  categoryCodeExist(ArrayList<String> categoryCodes,String code) {
        for (String s:categoryCodes){
            if (code.equals(s)) return true;
        }

        return false;
    }

    /**
     * Loads the company list on the UI thread before doInBackground starts and closes its DAO
     * straight away.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(ctx);
        companyList = myCompanyDAO.getAllCompany();
        myCompanyDAO.close();
    }

    /**
     * If company code does not exist → returns ""
     * if company code exist → returns company code
     */
    private String getCompanyCodeIfNotExist(String code){
        // Matching is exact and case-sensitive, and the stored code is returned.
        for (MyCompany c :companyList){
            if (code.equals(c.getCode())) return c.getCode();
        }
        return "";
    }
}
