/*
 * Follows the same load-then-filter flow for invoice titles. A BillDAO reads the general display
 * titles, and this task is passed to it so loading can report progress. The model receives the
 * list and prepares its initial entry, still on the background thread. onPostExecute then applies
 * the default unpaid filter plus an optional starting customer, and mode 0 rebuilds the activity
 * view. The progress bar, context, model and activity must be set before execute.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myapplication.Activity_Invoice_Identify;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.util.ArrayList;

public class Asy_Get_All_Invoice_Identify extends ProgressAsynTask<ArrayList<BillTitleForDisplayGeneral>,Integer,String> {
    private String str="";
    private ProgressBar progressBar;
    private Context mContenxt;
    private Activity_Invoice_Identify reportActivity;
    private BillReportFilterModelAbstract model;
    private int mode;

    public String getInitalCustomerCode() {
        return initalCustomerCode;
    }

    public void setInitalCustomerCode(String initalCustomerCode) {
        this.initalCustomerCode = initalCustomerCode;
    }

    private String initalCustomerCode;

    @Override
    public void updateProg(int i,int detailSize){
        publishProgress((i*100)/detailSize);


    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }


    public void setContext(Context mContexts) {
        this.mContenxt=mContexts;
    }
    public void setBillReport2(Activity_Invoice_Identify bill_report) {
        this.reportActivity=bill_report;
    }
    public void setMode(int i) {
        this.mode=i;
    }

    @Override
    protected void onPreExecute() {


        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        super.onPreExecute();

    }


    @Override
    protected String doInBackground(ArrayList<BillTitleForDisplayGeneral>... params) {
        BillDAO billDAO=new BillDAO(mContenxt);
        // Passing this lets the DAO publish progress through updateProg while it reads.
        ArrayList<BillTitleForDisplayGeneral> billTitles=billDAO.getBTGeneralforDisplay(this);
        model.setAllList(billTitles);
        // Runs off the UI thread, right after the full list is handed to the model.
        model.initInitialEntry();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        if(progressBar!=null){
            progressBar.setProgress(integers[0]);

        }
    }





    @Override
    protected void onPostExecute(String s) {
        progressBar.setVisibility(View.GONE);

        // Resets to the initial filter, forces unpaid, and adds the customer if one was given;
        // only then does filter() apply all of it.
        model.setInitialFilter();
        model.setUnPaied(true);
        if(initalCustomerCode!=null){
            model.setSearchCustomer(true);
            model.setCustomerCode(initalCustomerCode);
            model.setViewFromFilter();
        }
        model.filter();




        // Only mode 0 rebuilds the activity view.
        if(mode==0){
            reportActivity.constructView();
        }

    }

    public void setModel(BillReportFilterModelAbstract model) {
        this.model=model ;
    }
}
