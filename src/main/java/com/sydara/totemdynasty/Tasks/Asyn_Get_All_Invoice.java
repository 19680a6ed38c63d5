/*
 * Loads all invoice titles on a background thread into a shared bill report filter model and times
 * how long the load takes. Percentage progress shows in both a bar and a text label. On the UI
 * thread it applies the initial filter and an optional starting customer, then runs the filter for
 * modes 0 and 1. In mode 0, a load longer than two seconds raises a dialog that suggests the
 * close-transaction screen. setModel must come before setInitalCustomerCode, and the bar, label
 * and context must be set before execute.
 */
package com.sydara.totemdynasty.Tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;
import com.sydara.totemdynasty.myapplication.DataBackUp.Activity_TRANSACTION_CLOSE_BILL;

import java.util.ArrayList;
import java.util.Calendar;

public class Asyn_Get_All_Invoice extends ProgressAsynTask<ArrayList<BillTitleForDisplayGeneral>,Integer,String> {

    private String str="";
    private ProgressBar progressBar;
    private TextView progressTv;
    private Context mContenxt;
    private BillReportFilterModelAbstract model;
    private int mode;
    private String initalCustomerCode;
    private String initalCustomerName;
    private String TAG="Asyn_Get_All_Invoice";

    /**
     * With a null code, the name becomes the all-customer string, read through the model's
     * activity, so the model must already be set.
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

    public void setModel(BillReportFilterModelAbstract model) {
        this.model = model ;
    }

    /**
     * Called while BillDAO reads, because the task passes itself to the DAO. For example, 150 of
     * 600 gives 25, and that number also becomes the label text.
     */
    @Override
    public void updateProg(int i, int total) {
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
     * Milliseconds spent loading. It is written in doInBackground and read in onPostExecute, which
     * AsyncTask runs only after doInBackground returns.
     */
    private long timeGape=0;
    @Override
    protected String doInBackground(ArrayList<BillTitleForDisplayGeneral>... params) {
        // The timing covers both the DAO read and the model's initial-entry setup.
        long before= Calendar.getInstance().getTimeInMillis();
        BillDAO billDAO=new BillDAO(mContenxt);
        ArrayList<BillTitleForDisplayGeneral> arrayList =billDAO.getBTGeneralforDisplay(this);
        model.setAllList(arrayList);
        model.initInitialEntry();
        timeGape=Calendar.getInstance().getTimeInMillis()-before;
        billDAO.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        if(progressBar!=null){
            progressBar.setProgress(integers[0]);

        }
        if(progressTv!=null){
            // Shows the bare percentage number, replacing the initial Start: text.
            progressTv.setText(""+integers[0]);

        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Both progress widgets are hidden before filtering, whatever the mode.
        progressTv.setText("");
        progressTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        model.setInitialFilter();
        if(initalCustomerCode!=null){

            model.setSearchCustomer(true);

            model.setCustomerCode(initalCustomerCode);

            // setViewFromFilter is called only when a starting customer was given.
            model.setViewFromFilter();

        }
        // Only mode 0 checks the load time and may show the notice; mode 1 just filters.
        if(mode==0){
            model.filter();
            Log.d("Asyn_Get_ALl_Invoice","Taking Time of get All Invoices"+timeGape);
            // The threshold is 2000 ms: a 3500 ms load shows the notice, while an 1800 ms load
            // does not.
            if(timeGape > 2000){
                AlertDialog.Builder builder=new AlertDialog.Builder(mContenxt);

                builder.setMessage("Hi, there. Are you feeling it takes a long to open this window ? \nYou can always go to <Setting> -> <Close Transact> to move parts of these docs into to a backend storage. \nThis operation is reversible.");
                builder.setTitle("Notice :System Optimization Available");
                builder.setIcon(mContenxt.getResources().getDrawable(R.drawable.ic_timer));
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // The negative button opens the close-transaction activity using the task's
                // context.
                builder.setNegativeButton("Go Close Transaction", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mContenxt.startActivity(new Intent(mContenxt, Activity_TRANSACTION_CLOSE_BILL.class));
                    }
                });
                // show() throws BadTokenException when the context's window can no longer host a
                // dialog. The fallback toast uses the application context, which needs no window
                // token.
                try{
                            builder.create().show();
                }catch (WindowManager.BadTokenException e){
                    e.printStackTrace();
                    // The toast is wrapped as well, so a failure there cannot escape
                    // onPostExecute.
                    try {
                        //显示错误
                        TDToastView.makeText(mContenxt.getApplicationContext(), "Invoices rechieve completed. Failed to display", Toast.LENGTH_LONG).show();
                    }catch (Exception k){
                        k.printStackTrace();
                    }
                }
            }
        }else if(mode==1){
            model.filter();

        }

    }



}
