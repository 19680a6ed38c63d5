/*
 * Loads every credit note title on a background thread into a shared filter model. On the UI
 * thread it then applies the default unpaid filter, narrows to a starting customer when one was
 * given, and in mode 0 asks the activity to rebuild its view. The progress bar, context and model
 * must all be set before execute, and the activity too for mode 0. onPreExecute and onPostExecute
 * use them without null checks.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myapplication.Activity_CN_Identify;
import com.sydara.totemdynasty.myapplication.CreditNote.CNReportFilterModelAbstract;

import java.util.ArrayList;

public class Asy_Get_All_CN_Identify extends AsyncTask<ArrayList<CreditNoteTitle>,Integer,String> {
    ArrayList<CreditNoteTitle> billArrayList;
    String str="";
    ProgressBar progressBar;
    Context mContenxt;
    Activity_CN_Identify reportActivity;
    private CNReportFilterModelAbstract model;
    int mode;
    private String initalCustomerCode;

    /**
     * Turns a processed count into a percentage, with truncating integer division; for example 30
     * of 120 gives 3000/120 = 25.
     */
    public void updateProg(int i,int detailSize){
        publishProgress((i*100)/detailSize);


    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setList(ArrayList<CreditNoteTitle> billArrayList) {
        this.billArrayList = billArrayList;
    }

    public void setContext(Context mContexts) {
        this.mContenxt=mContexts;
    }
    public void setBillReport2(Activity_CN_Identify bill_report) {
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
    protected String doInBackground(ArrayList<CreditNoteTitle>... params) {
        CreditNoteDAO creditNoteDAO=new CreditNoteDAO(mContenxt);
        // Stays null on success, and onPostExecute reads null as the signal to go on filtering.
        String result=null;
        try {
            model.setAllList(creditNoteDAO.getAllCreditNoteTitles());
        } catch (CustomerNotFoundException e) {
            // On this exception the model list is left as it was, and onPostExecute shows the
            // error instead of filtering it.
            result=e.toReportStrign().trim();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
            if(progressBar!=null){
            // Only the first published value is used.
            progressBar.setProgress(integers[0]);
            }
    }



    @Override
    protected void onPostExecute(String s) {
        progressBar.setVisibility(View.GONE);
        if(s!=null){
            Toast.makeText(mContenxt, s, Toast.LENGTH_LONG).show();
            return;
        }
        // Order matters here: reset to the initial filter, mark unpaid, optionally set the
        // customer, and run filter() only once all settings are in place.
        model.setInitialFilter();
        model.setUnPaied(true);
        if(initalCustomerCode!=null){
            model.setSearchCustomer(true);
            model.setCustomerCode(initalCustomerCode);
            model.setBranchCode("");
            model.setViewFromFilter();
        }
        model.filter();
        // Only mode 0 rebuilds the activity view; other modes just leave the model filtered.
        if(mode==0){
            reportActivity.constructView();
        }

    }

    public void setModel(CNReportFilterModelAbstract model) {
        this.model=model;
    }

    public void setInitalCustomerCode(String initalCustomerCode) {
        this.initalCustomerCode=initalCustomerCode;
    }
}
