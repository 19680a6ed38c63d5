/*
 * Loads every payment title on a background thread into a shared payment report filter model. On
 * the UI thread it then applies the initial filter, an optional starting customer and the customer
 * display name, and runs the filter. setModel must be called before setInitalCustomerCode, because
 * a null code reads the model's activity to fetch the all-customer label. The DAO is closed once
 * the list is fetched, and the activity is never asked to rebuild its view here.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myapplication.Activity_Payment_Report;
import com.sydara.totemdynasty.myapplication.Payment.PayReportFilterModelAbstract;

import java.util.ArrayList;

public class Asy_Get_All_Payment extends AsyncTask<ArrayList<PaymentTitle>,Integer,String> {
    String str="";
    ProgressBar progressBar;
    Context mContenxt;
    Activity_Payment_Report activity;
    PayReportFilterModelAbstract model;
    int mode;
    String initalCustomerCode;
    String customerName;
    /**
     * A null code means no customer restriction, so the display name falls back to the
     * all-customer string resource.
     */
    public void setInitalCustomerCode(String initalCustomerCode,String initalCustomerName) {
        this.initalCustomerCode=initalCustomerCode;
        if(this.initalCustomerCode ==null){
            this.customerName =model.getActivity().getResources().getString(R.string.all_customer);
        }else{
            this.customerName =initalCustomerName;
        }
    }
    /**
     * Truncating percentage of items read; for example 45 of 180 gives 25.
     */
    public void updateProg(int i,int detailSize){
        publishProgress((i*100)/detailSize);


    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setModel(PayReportFilterModelAbstract model) {
        this.model=model;
    }

    public void setContext(Context mContexts) {
        this.mContenxt=mContexts;
    }
    public void setBillReport2(Activity_Payment_Report bill_report) {
        this.activity=bill_report;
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
    protected String doInBackground(ArrayList<PaymentTitle>... params) {
        PaymentDAO paymentDAO=new PaymentDAO(mContenxt);
        model.setAllList(paymentDAO.getPaymentDisplayClassList(this));
        // Closed once the list is fetched, before the model prepares its initial entry.
        paymentDAO.close();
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
        model.setInitialFilter();
        if(initalCustomerCode!=null){

            model.setSearchCustomer(true);

            model.setCustomerCode(initalCustomerCode);



        }
        // Set whether or not a code was given, so the all-customer label shows when none was.
        model.setCustomerName(customerName);
        model.setViewFromFilter();
        // Modes 0 and 1 both just run filter(); any other mode skips filtering.
        if(mode==0){

            model.filter();
        }else if(mode==1){


            model.filter();

        }

    }
}
