/*
 * Holds the header state of a new bill: the company, title, document time, logged-in info, tax
 * mode and generated bill number. initialize must run first, because it pulls the application
 * Data, the company and the user from the activity. assignInitValue then stamps the current time
 * and builds the number through generateBillNumber. When the invoice master is off, the number
 * comes from counting stored bills through BillDAO. When it is on, it comes from the master's
 * stored date and index. isDateInFinancialYear and isNeedActive check the document time and the
 * stored bill count.
 */
package com.sydara.totemdynasty.myapplication.Bill.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.User;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Asyn_Task_InvoiceIssue;
import com.sydara.totemdynasty.myapplication.ReceiptConfig;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AddBillModel {
    Context ctx;
    ActivityAddNewBillVersion_All activity;
    String TAG = "AddBillModel";

    /**
     * Set to true only on the master-enabled path of generateBillNumber and never reset here, so
     * once set it stays true for this model.
     */
    boolean invoiceMasterEnabled = false;
    /**
     * Index used in the last master-based number; the master-disabled path never changes it.
     */
    int currentInvoiceDocIndex =0;
    Asyn_Task_InvoiceIssue task;
    String docNumber;
    Data data;
    int taxMode; //taxCode Mode, default = 0

    //Doc Info Related
    MyCompany company;
    String title;
    /**
     * Created in the constructor so a Calendar exists before assignInitValue runs; assignInitValue
     * replaces it with a fresh instance.
     */
    Calendar docTime;
    String[] logInfo;
    User user;

    public AddBillModel(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
        docTime = Calendar.getInstance();
    }
    public void initialize(){
        ctx = activity;
        // The cast requires the app's Application object to be a Data, or it throws
        // ClassCastException.
        data = (Data)activity.getApplication();
        company = data.getMyCompany();
        // Any exception here, including one from a null company, falls back to tax mode 0.
        try{
            taxMode = company.getTaxMode();
        }catch(Exception ex){
            taxMode = 0;
        }
        user = data.getCurrentUser();
    }

    public void assignInitValue(){

        docTime = Calendar.getInstance();
        // Runs after docTime is reset because the number embeds the document date.
        docNumber = generateBillNumber();
        title = company.getTitle();
        //Initial LogedIn
        logInfo = data.getLogedInInfo();
        taxMode = company.getTaxMode();

    }

    public boolean isInvoiceMasterEnabled() {
        return invoiceMasterEnabled;
    }

    public boolean isCompanySetted(){
        if(company==null) return false;
        else return true;
    }

    /**
     * Returns false only when the data is unverified and more than 100 bills are stored: 100
     * stored gives true, 101 gives false.
     */
    public boolean isNeedActive(){
        if((data.isVerified()==false))
        {
            BillDAO dao = new BillDAO(ctx);
            int LocadBillCount = dao.getOverAllBillCount();
            dao.close();
            if(LocadBillCount>100) {
                return false;
            }else {
               return true;
            }
        }else{
            return true;
        }
    }

    /**
     * With the master disabled, formats 0 and 1 delegate to the DAO, and format 2 counts bills in
     * the company period. With the master enabled, the index comes from masterInfo. A format
     * outside 0 to 2 with the master disabled returns an empty string.
     */
    public String generateBillNumber() {
        BillDAO dao = new BillDAO(ctx);
        String DateTimeStr = StrProcess.sdfDate_Short.format(docTime.getTime().getTime());
        String preTimeStr = company.getMyCOM_SALES_PREFIX() + "-" + DateTimeStr;
        Long startTime = Calendar.getInstance().getTimeInMillis();
        long optTime = Calendar.getInstance().getTimeInMillis();
        // Entries used: [0] "false" disables the master, [1] is the last sales date, [2] the last
        // index and [3] the prefix. [3] is read before [0] is checked, so the array needs four
        // entries on both paths.
        String[] masterInfo = data.getInvMasterInfo(activity);
        String masterPrefix = masterInfo[3];
        if (masterInfo[0].equals("false")) {
            Log.i("ACTADDNEWBILL", " data master is disabled");
            String tempNumberString = "";
            if (data.getBillNumberFormat() == 0) {
                // Format 0 passes the sales prefix, a dash and the short date as the prefix.
                tempNumberString = dao.getAllBillNumber_format_0(preTimeStr, data.getBillReservedDigit());
            }
            if (data.getBillNumberFormat() == 1) {
                Log.d(TAG,"Bill Number Format 1");
                // Format 1 leaves the date out: master prefix "M" and sales prefix "S" give
                // "M_S_".
                preTimeStr = masterPrefix+"_" + company.getMyCOM_SALES_PREFIX()+"_";
                if (company.getMyCOM_SALES_PREFIX().equals("") ) {
                    //No sales prefix: use the master prefix alone
                    preTimeStr = masterPrefix;
                }
                Log.d(TAG, "PreeTimeStr: " + preTimeStr);
                tempNumberString = dao.getAllBillNumber_format_1(preTimeStr, data.getBillReservedDigit());
            }
            if (data.getBillNumberFormat() == 2) {
                Log.d(TAG,"Bill Number Format 2");
                preTimeStr = masterPrefix + company.getMyCOM_SALES_PREFIX() + "_";
                MyCompany company = this.company;
                Date fromDate  = company.getMyCOM_START_DATE();
                Date endDate = company.getMyCOM_END_DATE();

                GregorianCalendar gc = new GregorianCalendar();

                // The upper bound passed to the DAO is one day after the company's end date.
                gc.setTimeInMillis(endDate.getTime());
                gc.add(Calendar.DATE ,1);

                Date endDate2 = gc.getTime();

                // A second DAO is opened and closed just for this count. Example: prefix "MS_", 4
                // reserved digits and 7 bills found give "MS_" + DateTimeStr + "_0008".
                BillDAO dao2 = new BillDAO(activity);

                //Count only bills within the financial year
                tempNumberString = preTimeStr + DateTimeStr + "_" + String.format("%0" + data.getBillReservedDigit() + "d", dao2.getAllBillStringWithTimeConstraints(preTimeStr, fromDate, endDate2) + 1);
                dao2.close();
            }
            dao.close();
            long endTime = Calendar.getInstance().getTimeInMillis();
            Log.d("ActivityAddNewBill", "****  Get Bill Number End at Time" + endTime+"\n Used Time :"+(endTime-startTime)+":\nTime Gap 1 "+(optTime-startTime)+"\nTime Gap 2 "+(0L-optTime));
            Log.d("AcTADDNEWBILL","Generated Bill Number: "+tempNumberString);
            return tempNumberString;
        } else {
            Log.i("ACTADDNEWBILL", " data master is enabled");
            invoiceMasterEnabled = true;
            String memoryDateStr = "";
            String lastSalesDate = "";
            int currentIndex = 0;
            try {
                memoryDateStr = StrProcess.sdfDate.format(docTime.getTime().getTime());
                lastSalesDate = masterInfo[1];
                // If anything in this block throws, the dialog is shown without blocking and the
                // method carries on. It uses the values set before the failure; for example, a bad
                // index string leaves currentIndex at 0.
                currentIndex = Integer.parseInt(masterInfo[2]);
            } catch (Exception ex) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage("Sorry. seems you have Error of Invoice Number Master function . ");
                // set title
                alertDialogBuilder.setTitle("Cannot Generate New Invoice Number");
                // positive button: open receipt settings
                alertDialogBuilder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens the receipt settings and closes this screen.
                        activity.startActivity(new Intent(activity, ReceiptConfig.class));
                        activity.finish();
                    }
                });
                // negative button: close this screen
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show alert
                alertDialog.show();

            }
            if (data.getBillNumberFormat() == 0) {
                // Format 0 restarts the index each day. If the stored date equals today's sdfDate
                // string, a stored 5 becomes 6; on a new day the index is 0.
                if (memoryDateStr.equals(lastSalesDate)) {
                    currentIndex++;
                    currentInvoiceDocIndex = currentIndex;
                    Log.i("AddNewBill","0 - sameday =currentIndex = "+currentIndex);
                } else {
                    currentIndex = 0;
                    Log.i("AddNewBill","0- dif-day currentIndex = "+currentIndex);
                    currentInvoiceDocIndex = currentIndex;
                }
            }
            if (data.getBillNumberFormat() == 1) {
                // Format 1 increments the stored index whatever the date.
                preTimeStr = masterPrefix + "_" + company.getMyCOM_SALES_PREFIX() + "_";

                if (company.getMyCOM_SALES_PREFIX().equals("") ) {
                    //No sales prefix: use the master prefix alone
                    preTimeStr = masterPrefix;
                }
                currentIndex++;
                currentInvoiceDocIndex = currentIndex;
            }
            if (data.getBillNumberFormat() == 2) {
                // Format 2 puts the short date into the prefix and increments without comparing
                // dates. The parse below discards its result and only prints a ParseException.
                preTimeStr = masterPrefix + company.getMyCOM_SALES_PREFIX() + "_" + StrProcess.sdfDate_Short.format(docTime.getTime().getTime()) + "_";
                try {
                    StrProcess.sdfDate.parse(memoryDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                currentIndex++;
                currentInvoiceDocIndex = currentIndex;
            }
            // Example: prefix "M_S_", 4 reserved digits and index 6 give "M_S_0006".
            String tempNumberString = preTimeStr + String.format("%0" + data.getBillReservedDigit() + "d", currentInvoiceDocIndex);
            dao.close();
            return tempNumberString;

        }
    }


    public MyCompany getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public Calendar getDocTime() {
        return docTime;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public String[] getLogInfo() {
        return logInfo;
    }

    public int getCurrentInvoiceDocIndex() {
        return currentInvoiceDocIndex;
    }
    /**
     * Only format 2 checks the period; every other format returns true. The bounds are inclusive
     * in milliseconds and use the end date itself, not the day-after bound used when counting
     * bills.
     */
    public boolean isDateInFinancialYear(){
        boolean isTimeInPeriod=true;
        if((data.getBillNumberFormat() == 2)) {

            if ((docTime.getTimeInMillis() < company.getMyCOM_START_DATE().getTime()) || (docTime.getTimeInMillis() > company.getMyCOM_END_DATE().getTime())) {
                isTimeInPeriod = false;
            } else {
                isTimeInPeriod = true;
            }
        }
        return isTimeInPeriod;
    }

    public void setTask(Asyn_Task_InvoiceIssue task) {
        this.task = task;
    }

    public int getTaxMode() {
        return taxMode;
    }
}
