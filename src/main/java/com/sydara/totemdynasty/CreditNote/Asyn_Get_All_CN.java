/*
 * Loads every credit note title on a background thread through CreditNoteDAO into the shared
 * filter model, while a progress bar and percent text are shown. The setters must run before
 * execute: onPreExecute uses the progress views, doInBackground uses the context and model, and
 * onPostExecute uses the model and the preset customer. After a successful load, onPostExecute
 * applies the model's initial filter and an optional preset customer, then calls model.filter(). A
 * CustomerNotFoundException becomes the task result and is shown as a toast instead.
 */
package com.sydara.totemdynasty.CreditNote;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.Tasks.ProgressAsynTask;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myapplication.CreditNote.CNReportFilterModelAbstract;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Loads all credit note titles with a progress bar and percent text, then filters them. The
 * credit note twin of Tasks.Asyn_Get_All_Invoice.
 */
public class Asyn_Get_All_CN extends ProgressAsynTask<ArrayList<CreditNoteTitle>,Integer,String> {

    private ProgressBar progressBar;
    private TextView progressTv;
    private Context mContenxt;
    private CNReportFilterModelAbstract model;
    private int mode;
    private String initalCustomerCode;
    private String initalCustomerName;
    private String TAG="Asyn_Get_All_CN";

    /**
     * A null code stands for every customer and takes the all_customer string as its name, read
     * through the model's activity, so setModel must be called first. A non-null code keeps the
     * given name.
     */
    public void setInitalCustomerCode(String initalCustomerCode,String initalCustomerName) {
        this.initalCustomerCode=initalCustomerCode;
        if(this.initalCustomerCode ==null){
            this.initalCustomerName =model.getActivity().getResources().getString(R.string.all_customer);
        }else{
            this.initalCustomerName =initalCustomerName;
        }
    }

    public void setProgressBar(ProgressBar progressBar , TextView textView) {
        this.progressBar = progressBar;
        this.progressTv=textView;
    }

    public void setModel(CNReportFilterModelAbstract model) {
        this.model = model ;
    }

    @Override
    public void updateProg(int i, int total) {
        // Turns the i-th of total items into a whole percent; multiplying before the integer
        // division keeps small ratios, e.g. 3 of 8 gives 300/8 = 37.
        publishProgress((i*100)/total);
    }

    public void setContext(Context mContexts) {
        this.mContenxt=mContexts;
    }
    public void setMode(int i) {
        this.mode=i;
    }

    @Override
    protected void onPreExecute() {
        progressTv.setVisibility(View.VISIBLE);
        progressTv.setText("Start:");
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        super.onPreExecute();
    }
    /**
     * Milliseconds the database read took, measured in doInBackground and only logged in
     * onPostExecute.
     */
    private long timeGape=0;
    @Override
    protected String doInBackground(ArrayList<CreditNoteTitle>... params) {
        long before= Calendar.getInstance().getTimeInMillis();
        CreditNoteDAO creditNoteDAO=new CreditNoteDAO(mContenxt);
        String result=null;
        try {
            // The loaded list replaces the model's list; on the exception setAllList is skipped
            // and result carries the report text.
            model.setAllList(creditNoteDAO.getAllCreditNoteTitles());
        } catch (CustomerNotFoundException e) {
            result=e.toReportStrign().trim();
        }
        timeGape=Calendar.getInstance().getTimeInMillis()-before;
        // Reached on both paths, because the exception is caught above.
        creditNoteDAO.close();
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        if(progressBar!=null){
            progressBar.setProgress(integers[0]);
        }
        if(progressTv!=null){
            // Shows the bare percent number, replacing the "Start:" text set in onPreExecute.
            progressTv.setText(""+integers[0]);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        progressTv.setText("");
        progressTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // A non-null result is the error report from doInBackground, so the model is not filtered.
        if(s!=null){
            Toast.makeText(mContenxt, s, Toast.LENGTH_LONG).show();
            return;
        }

        // The default filter is set first; a preset customer code then turns on customer search on
        // top of it before filter() runs over the loaded list.
        model.setInitialFilter();
        if(initalCustomerCode!=null){
            model.setSearchCustomer(true);
            model.setCustomerCode(initalCustomerCode);
            model.setViewFromFilter();
        }
        Log.d(TAG,"Taking Time of get All Credit Notes"+timeGape);
        model.filter();
    }
}
