/*
 * Fetches all stock-in titles for display on a background thread and hands them straight to the
 * Stock_In_Report activity. The activity then builds its view: mode 0 does a first-time build and
 * mode 1 rebuilds on resume. Progress reported by the DAO drives a 0 to 100 progress bar. The
 * progress bar, context and activity must be set before execute.
 */
package com.sydara.totemdynasty.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.sydara.totemdynasty.model.BasicData.StockInTitleForDisplay;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.StockIn.Stock_In_Report;

import java.util.ArrayList;

public class Asy_Get_All_Stock_In extends AsyncTask<ArrayList<StockInTitleForDisplay>,Integer,String> {
    ArrayList<StockInTitleForDisplay> billArrayList;
    Stock_In_Report stockInReport;
    String str="";
    ProgressBar progressBar;
    Context mContenxt;
    int mode;
    /**
     * Truncating percentage; for example 7 of 28 gives 700/28 = 25.
     */
    public void updateProg(int i,int detailSize){
        publishProgress((i*100)/detailSize);


    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setList(ArrayList<StockInTitleForDisplay> billArrayList) {
        this.billArrayList = billArrayList;
    }

    public void setContext(Context mContexts) {
        this.mContenxt=mContexts;
    }
    public void setStock_In_Report_Activity(Stock_In_Report bill_report) {
        this.stockInReport =bill_report;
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
    protected String doInBackground(ArrayList<StockInTitleForDisplay>... params) {
        StockInDAO stockInDAO=new StockInDAO(mContenxt);
        // This task is passed to the DAO so it can report progress while reading.
        ArrayList<StockInTitleForDisplay> stockInTitleForDisplayArrayList =stockInDAO.getStockInTitlefDisplay(this);
        // The list reaches the activity from the background thread, but the view is built only
        // later, in onPostExecute.
        stockInReport.setAllBillList(stockInTitleForDisplayArrayList);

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
        // Mode 0 builds the view for first display and mode 1 rebuilds it on resume; other values
        // leave the view untouched.
        if(mode==0){
            stockInReport.constructView();
        }else if(mode==1){
            stockInReport.constructViewOnResume();
        }

    }
}
