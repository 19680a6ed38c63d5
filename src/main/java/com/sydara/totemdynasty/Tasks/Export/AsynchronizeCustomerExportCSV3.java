/*
 * Writes customers not flagged as default to a dated 18-column CSV that adds category, default
 * term, digital-signature and company columns, then passes it to ExportUtil.email. After setCtx
 * and setData, execute runs onPreExecute on the UI thread to load customers and build the path,
 * doInBackground to run writeFile, and onPostExecute to send the email. Those steps share the
 * customer list, the path and the exportFailed flag; a failed write produces no email and no
 * message.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsynchronizeCustomerExportCSV3 extends AsyncTask {
    Context ctx;
    ProgressBar progressBar;
    Data d;
    String companyName;

    SimpleDateFormat sdfFileNam_2 = new SimpleDateFormat("yyyyMMdd");
    String fileLocation;

    ArrayList<Customer> customerArrayList ;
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
        CustomerDAO cDAO = new CustomerDAO(ctx);
        // Loading happens before the background step, so writeFile never touches the database; ctx
        // and d have to be set first.
        customerArrayList =  cDAO.getAllCustomers();
        cDAO.close();
        // Customer export folder, 'Customer ', the sales prefix and eight yyyyMMdd digits, so a
        // second export on the same day targets the same file.
        fileLocation = d.geCustomerExportCSV2Path()+"/Customer " + d.getMyCompany().getMyCOM_SALES_PREFIX()+ sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";
        fileLocation.replace(" ","%20");

    }


    /**
     * Emails the file only when writeFile completed without an exception.
     */
    @Override
    protected void onPostExecute(Object o) {
        if (!exportFailed) {
            ExportUtil.email(ctx,new String[]{d.getMyCompany().getEmail()}, ctx.getString(R.string.app_name) + " Customer Export List from JPPos: " + d.getMyCompany().getMyCOM_SALES_PREFIX(), fileLocation,"");
        }
        super.onPostExecute(o);

    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ArrayList<Customer> getCustomerArrayList() {
        return customerArrayList;
    }

    public void writeFile(String artifactId) {
        File file = new File(fileLocation);
        CSVWriter writer = null;
        try
        {
            // An existing file with this name is not an error: createNewFile returns false and
            // FileWriter truncates it.
            file.createNewFile();
            writer = new CSVWriter(new FileWriter(file));
            // Eighteen columns: the first fourteen are the basic customer fields, the last four
            // the category, term, signature and company codes.
            String[] header = "Code#Name#Add1#Add2#Add3#Add_City#Add_Post_Code#Add_State#Add_Country#Email#GST_No#Description#Discount#TEL#Customer_Category_CODE#Default_Term_Code#Req_Digit_Sign#Default_Company_Code".split("#");
            writer.writeNext(header);
            List<String[]> rows = new ArrayList<String[]>();
            for(Customer c: customerArrayList){
                if(GlobalSetting.isDefaultCustomer(c.getCode())){
                    continue;
                }
                // Cells follow the header order; Discount is empty when it equals zero at any
                // scale (0 or 0.00), and Req_Digit_Sign is written as Y or N.
                String[] records = {c.getCode()
                        ,c.getCname()
                        ,c.getCadd()
                        ,c.getCadd2()
                        ,c.getCadd3()
                        ,c.getCaddcity()
                        ,c.getCaddpostcode()
                        ,c.getCaddState()
                        ,c.getCaddCountry()
                        ,c.getEmail()
                        ,c.getGST()
                        ,c.getcRemark()
                        ,(c.getDiscount().compareTo(BigDecimal.ZERO) ==0?"": c.getDiscount().toPlainString())
                        ,c.getcPhone()
                        ,c.getCategoryCode()
                        ,c.getDefaultTermCode()
                        ,(c.isRequestDigitalSignature()?"Y":"N")
                        ,c.getCompanyCode()};


                 rows.add(records);

            }
            // Rows are written only after every customer is built, so a failure mid-loop leaves a
            // file holding just the header.
            writer.writeAll(rows);
            writer.flush();
        }
        catch(Exception e){
            exportFailed = true;
            e.printStackTrace();
        }
        finally {
            // A failure while closing is printed but does not set exportFailed, so the email still
            // goes out.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
