/*
 * Writes customers not flagged as default to a dated CSV file on a background thread, then passes
 * it to ExportUtil.email. After setCtx and setData, execute runs onPreExecute on the UI thread to
 * load customers and build the path, doInBackground to run writeFile, and onPostExecute back on
 * the UI thread. The steps share only fields: the customer list, the path and the exportFailed
 * flag that writeFile sets.
 */
package com.sydara.totemdynasty.Tasks.Export;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsynchronizeCustomerExportCSV2 extends AsyncTask {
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
        // Customers are read here, before the background step starts, so writeFile iterates a list
        // already in memory; d must be set before execute, since the path line below calls it
        // outside any catch.
        CustomerDAO cDAO = new CustomerDAO(ctx);
        customerArrayList =  cDAO.getAllCustomers();
        cDAO.close();

        // The name is the export folder, 'Customer ', the sales prefix and eight yyyyMMdd digits,
        // so with prefix S it is 'Customer S' plus the digits and '.csv'; two runs on one day
        // target the same file.
        fileLocation = d.geCustomerExportCSV2Path()+"/Customer " + d.getMyCompany().getMyCOM_SALES_PREFIX()+ sdfFileNam_2.format(Calendar.getInstance().getTime()) + ".csv";
        fileLocation.replace(" ","%20");

    }


    @Override
    protected void onPostExecute(Object o) {
        // exportFailed is set only in writeFile's catch, so a clean write leads to the email and
        // any exception leads to the toast.
        if (exportFailed) {
            Toast.makeText(ctx, "Customer export failed", Toast.LENGTH_LONG).show();
        } else {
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

            // createNewFile just returns false when the file already exists; FileWriter then
            // truncates it, so a same-day rerun replaces the earlier export.
            file.createNewFile();
            writer = new CSVWriter(new FileWriter(file));
            // Fourteen column names, split once on '#'; each row below must list its cells in this
            // order.
            String[] header = "Code#Name#Add1#Add2#Add3#Add_City#Add_Post_Code#Add_State#Add_Country#Email#GST_No#Description#Discount#TEL".split("#");
            writer.writeNext(header);
            List<String[]> rows = new ArrayList<String[]>();
            for(Customer c: customerArrayList){
                if(GlobalSetting.isDefaultCustomer(c.getCode())){
                    continue;
                }
                String log = c.getCode()
                        + "#" + c.getCname()
                        + "#" + c.getCadd()
                        + "#" + c.getCadd2()
                        + "#" + c.getCadd3()
                        + "#"+ c.getCaddcity()
                        + "#"+c.getCaddpostcode()
                        + "#"+c.getCaddState()
                        + "#"+ c.getCaddCountry()
                        + "#"+c.getEmail()
                        +  "#"+c.getGST()
                        +  "#"+c.getcRemark()
                        +  "#"+(c.getDiscount().compareTo(BigDecimal.ZERO) ==0?"": c.getDiscount().toPlainString())
                        +  "#"+ c.getcPhone();

                // compareTo ignores scale, so a discount of 0 or 0.00 writes an empty Discount
                // cell while 5.50 writes 5.50; a null discount throws and fails the whole export.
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
                        ,(c.getDiscount().compareTo(BigDecimal.ZERO) ==0?"": c.getDiscount().toString())
                        ,c.getcPhone()};


                rows.add(records);

            }
            // Rows are written only after the loop, so an exception on any customer leaves just
            // the header in the file.
            writer.writeAll(rows);
            writer.flush();
        }
        catch(Exception e){
            exportFailed = true;
            e.printStackTrace();
        }
        finally {
            // writer stays null when the FileWriter could not be opened; close errors are dropped.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }

    }
}
