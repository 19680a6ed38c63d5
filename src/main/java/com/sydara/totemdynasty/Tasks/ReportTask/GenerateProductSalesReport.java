/*
 * Builds a plain-text product sales report in the background and shows it in a dialog. The task is
 * constructed with the filter model, company data, paper width and precomputed bill totals, given
 * its progress views through setProgressBar, then executed with the displayed bill list as its
 * single argument. doInBackground writes the header, loads each bill's lines through BillDAO, sums
 * quantity per product code, and appends one row per product that ProductDAO finds. The text
 * accumulates in the report field rather than in the returned value. onPostExecute appends the
 * bill count, tax and payment totals the caller passed in, then opens the dialog.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class GenerateProductSalesReport extends AsyncTask<ArrayList<BillTitleForDisplayGeneral>,Integer,String> {
    Context ctx;
    BillReportFilterModelAbstract model;
    String lineBraker;
    Data data;
    String report ="";
    ProgressBar progressBar;
    TextView progressTv;
    int PAPER_LENGTH;
    int billCount;
    String totalGST;
    String totalPayment;
    /**
     * billCount, totalGST and totalPayment are printed as given in the footer; this task does not
     * recompute them from the bills.
     */
    public GenerateProductSalesReport(Context context, BillReportFilterModelAbstract model, String lineBraker, Data data, int length, int billCount, String totalGST, String totalPayment){
        this.ctx= context;
        this.model = model;
        this.lineBraker=lineBraker;
        this.data=data;
        this.PAPER_LENGTH=length;
        this.billCount=billCount;
        this.totalGST = totalGST;
        this.totalPayment = totalPayment;
    }

    /**
     * Must be called before execute, because onPreExecute and onPostExecute use both views without
     * a null check.
     */
    public void setProgressBar(ProgressBar pb,TextView pbt){
        this.progressBar=pb;
        this.progressTv=pbt;}

    @Override
    protected void onPreExecute() {
        progressTv.setText("Start");
        progressTv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The bar's maximum comes from the model's displayed list, while progress counts entries
        // of the list passed to execute, so both should be the same list.
        progressBar.setMax(model.getDisplayedList().size());
        progressBar.setProgress(0);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ArrayList<BillTitleForDisplayGeneral>... arrayLists) {

        //arrayLists[0] is the displayed bill list
        BillDAO bdao = new BillDAO(this.ctx);
        String lineBraker = this.lineBraker;
        report+="\n" +lineBraker;
        report+="\n     Product Sales Report       ";
        report+="\n" +lineBraker;
        report+="\nSales Code: "+data.getMyCompany().getMyCOM_SALES_PREFIX();
        report+="\nPrint Time: "+StrProcess.formatTimeSec(Calendar.getInstance().getTime());
        report+="\nFrom  Time: "+StrProcess.formatTimeSec(model.getStartDate().getTime());
        report+="\nEnd   Time: "+StrProcess.formatTimeSec(model.getEndDate().getTime());
        //if not take all customer , mean just specific one
        if(!model.isSpecificCustomer()){report+="\nCustomer:   All Customers";}
        else{
            CustomerDAO cdao = new CustomerDAO(this.ctx);
            String CusName="";
            try{
                CusName= cdao.getCustomerWithCode(model.getCustomerCode()).getCname();
            }catch (Exception e){
                e.printStackTrace();
                CusName="Unknown";
            }
            report+="\nCustomer:   " +CusName;
            cdao.close();
        }
        report+="\n" +lineBraker;
        report+="\n Product   Qty   Stock Bal   Sum";
        report+="\n" +lineBraker;
        //load Bill List :
        //product code
        ArrayList <String> ProductCodeCount = new ArrayList<>();
        //product Quantity
        ArrayList <BigDecimal> ProductQty  = new ArrayList<>();
        int progressi=0;
        // One progress step per bill title; assigningBillList loads that bill's lines through the
        // open BillDAO before they are read.
        for(BillTitleForDisplayGeneral i : arrayLists[0]){
            progressi+=1;
            publishProgress(progressi);
            i.assigningBillList(bdao);
            for(Bill x: i.getBillList()){
                // ProductCodeCount and ProductQty are parallel lists, where index pos holds a code
                // and its running total; lines A×2, B×1, A×3 give codes [A, B] and quantities [5,
                // 1].
                int pos=-1;
                for(int y =0;y<ProductCodeCount.size();y++){
                    if(ProductCodeCount.get(y).compareTo(x.getProductCode())==0){
                        pos=y;
                        break;
                    }
                }
                //new item
                if(pos==-1){
                    ProductCodeCount.add(x.getProductCode());
                    ProductQty.add(x.getQty());
                }
                else{ ProductQty.set(pos,ProductQty.get(pos).add(x.getQty())); }
            }
        }
        // Closed only after every title's lines are loaded, since assigningBillList uses it.
        bdao.close();
        ProductDAO pdao = new ProductDAO(ctx);
        for(int i=0;i<ProductCodeCount.size();i++){
            Product p = pdao.getProductByCode(ProductCodeCount.get(i));
            // Codes with no matching product are dropped, but i still advances, so printed row
            // numbers can skip.
            if(p==null){continue;}
           // Each row shows the index and name on the left and, in brackets, the summed quantity,
           // the product's storage value and their sum.
           report+="\n"+StrProcess.combinString( i+" "+p.getName()
                   ," ["+ProductQty.get(i)+"]["+p.getStorage()+"]["+ProductQty.get(i).add(p.getStorage())+"]"," ",PAPER_LENGTH);
        }
        pdao.close();
        // The result is left in report; onPostExecute reads the field, not this return value.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(progressBar!=null){
            progressBar.setProgress(values[0]);
            progressTv.setText(values[0]+"/"+progressBar.getMax());
        }
    }

    @Override
    protected void onPostExecute(String s) {
        report+="\n--------------------------------\n";
        report+="\n"+ StrProcess.combinString("Number of Bills:",billCount+" Bill(s)"," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Total Tax      :","RM "+totalGST," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Total Payment  :","RM "+totalPayment," ", PAPER_LENGTH);
        report+="\n--------------------------------\n\n\n\n";
        CustomeDialog Cd = new CustomeDialog( ctx ,report);
        Cd.show();
        Cd.setTitle("Product Sales Report");
        progressBar.setVisibility(View.GONE);
        progressTv.setText("");
        progressTv.setVisibility(View.GONE);
    }




}
