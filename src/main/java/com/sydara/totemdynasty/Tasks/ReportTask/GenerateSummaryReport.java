/*
 * Builds a plain-text summary report over a list of bills in the background and shows it in a
 * dialog. After construction with the progress views, filter model, paper width and company data,
 * the task is executed with the displayed bill list. doInBackground writes a header, then for each
 * bill calls calculateTaxInfo and folds its per-tax-code amounts and taxes into running totals,
 * counts bills by status, and adds paid and credit-note totals. It then appends invoice counts,
 * gross totals and a tax table aligned to PAPER_LENGTH, where 48 selects the wide layout. The text
 * accumulates in the report field, which onPostExecute shows in a CustomeDialog.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GenerateSummaryReport  extends AsyncTask<ArrayList<BillTitleForDisplayGeneral>,Integer,String> {
    Context ctx;
   ProgressBar progressbar;
   TextView progressTV;
    BillReportFilterModelAbstract model;
     String lineBraker;
    int PAPER_LENGTH;
    String report ="";
    Data data;
    /**
     * progressbar and progressTV are used by onPreExecute and onPostExecute without null checks,
     * so they must be non-null here or set through setProgressInfo before execute.
     */
    public GenerateSummaryReport(Context ctx, ProgressBar progressbar, TextView progressTV , BillReportFilterModelAbstract model,String lineBraker,int length,Data data){
        this.ctx=ctx;
        this.progressbar=progressbar;
        this.progressTV=progressTV;
        this.model=model;
        this.lineBraker=lineBraker;
        this.PAPER_LENGTH=length;
        this.data=data;
    }



    public void setProgressInfo(ProgressBar progressbar, TextView progressTV){
        this.progressbar = progressbar;
        this.progressTV=progressTV;
    }

    @Override
    protected void onPreExecute() {
        progressbar.setVisibility(View.VISIBLE);
        progressbar.setMax(model.getDisplayedList().size());
        progressbar.setProgress(0);
        progressTV.setVisibility(View.VISIBLE);
        progressTV.setText("Start Generating");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ArrayList<BillTitleForDisplayGeneral>... arrayLists) {
    BillDAO bdao = new BillDAO(this.ctx);
     String lineBraker = this.lineBraker;

//START
        report+= "\n" +lineBraker;
        // A width of 48 selects the wide heading; any other width gets the narrower one.
        if (PAPER_LENGTH == 48) {
            report += "\n              * SUMMARY REPORT *               ";
        } else {
            report += "\n      * SUMMARY REPORT *        ";
        }
        report+= "\n" +lineBraker ;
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
                // Any failure in the lookup, including a missing customer, prints Unknown instead
                // of stopping the report.
                CusName= cdao.getCustomerWithCode(model.getCustomerCode()).getCname();
            }catch (Exception e){
                e.printStackTrace();
                CusName="Unknown";
            }
            report+="\nCustomer:   " +CusName;
            cdao.close();
        }

//TAX CODE GST

        report+= "\n" +lineBraker ;
        ArrayList<TaxCode> taxcodelist = data.getSalesTaxes();
        ArrayList <Double> RatList = new ArrayList();
        ArrayList <Double> RatTot = new ArrayList();

        // These arrays are indexed by position in data.getSalesTaxes(), the same order as each
        // bill's amount and tax arrays filled by calculateTaxInfo. Every slot starts at zero so
        // add can be applied directly.
        BigDecimal []   TaxAmount= new BigDecimal[data.getSalesTaxes().size()];
        BigDecimal [] Tax =new BigDecimal[data.getSalesTaxes().size()];
        BigDecimal [] AmountIncTax =new BigDecimal[data.getSalesTaxes().size()] ;
        BigDecimal [] rate = new BigDecimal[data.getSalesTaxes().size()];
        for(int i=0;i<rate.length;i++)
        {rate[i] = data.getSalesTaxes().get(i).getRate();}
        for(int i=0;i<TaxAmount.length;i++){TaxAmount[i]=new BigDecimal(0);}
        for(int i=0;i<Tax.length;i++){Tax[i]=new BigDecimal(0);}
        for(int i=0;i<AmountIncTax.length;i++){AmountIncTax[i]=new BigDecimal(0);}
        BigDecimal GrossTotal = new BigDecimal(0);
        BigDecimal GrossTaxtTotal= new BigDecimal(0);
        BigDecimal GrossNetTotal =new BigDecimal(0);
        BigDecimal GrossPaidTotal = new BigDecimal(0);
        BigDecimal GrossCreditNote= new BigDecimal(0);
        for(TaxCode s :taxcodelist){
            RatList.add(0.0);
            RatTot.add(0.0);
        }

        ArrayList<String> NegativeBillcodelist = new ArrayList<>(); // find if datetime is wrong ....
        ArrayList<Date> NegativeBillList = new ArrayList<>();
        int progressi =0;


        int billNotPaid = 0 ;
        int billPaid = 0 ;
        int billClosed = 0 ;
        int billOPen = 0 ;

        for(BillTitleForDisplayGeneral i : arrayLists[0]){
            // Each bill's credit-note amount is passed through processBigDecimal_Price and parsed
            // back before being summed.
            GrossCreditNote= new BigDecimal(StrProcess.processBigDecimal_Price(i.getCnAmount(),1)).add(GrossCreditNote);

            BigDecimal TAXTimesum= new BigDecimal(0);
            BigDecimal TEmpAmountincTAX=  new BigDecimal(0);
            BigDecimal TAxTotalinTemp = new BigDecimal(0);
            progressi+=1;
            publishProgress(progressi);

            // Fills this bill's per-tax-code arrays, loading its lines through the shared BillDAO,
            // so it must run before those arrays are read below and before the DAO is closed.
            i.calculateTaxInfo(data,bdao);

            for(int k = 0 ;k<data.getSalesTaxes().size(); k++){
                // Exclusive and inclusive figures are merged per code. TaxAmount and Tax hold
                // running totals over all bills, while TEmpAmountincTAX and TAxTotalinTemp hold
                // this bill alone.
                TaxAmount[k] = TaxAmount[k].add(i.getAmountList()[k].add(i.getAmountList_inclusive()[k]));
                TEmpAmountincTAX = TEmpAmountincTAX.add( i.getAmountList()[k].add(i.getAmountList_inclusive()[k]) );
                Tax[k] = Tax[k].add(i.getTaxList()[k].add(i.getTaxList_inclusive()[k]));
                TAxTotalinTemp = TAxTotalinTemp.add(i.getTaxList()[k].add(i.getTaxList_inclusive()[k]));
                 }

            // Recomputed after every bill from the running totals, so after the loop each slot is
            // that code's amount plus tax.
            for(int t = 0; t<data.getSalesTaxes().size();t++)  AmountIncTax[t]= TaxAmount[t].add(Tax[t]);
            // The bill's pre-tax amount is formatted and parsed back, so GrossTotal sums each bill
            // in that form and NetTotalinTemp builds on it.
            TEmpAmountincTAX = new BigDecimal(StrProcess.processBigDecimal_Price(TEmpAmountincTAX,1));



            BigDecimal NetTotalinTemp = TAxTotalinTemp.add(TEmpAmountincTAX);

            GrossTotal = GrossTotal.add(TEmpAmountincTAX);
            GrossTaxtTotal = GrossTaxtTotal.add(TAxTotalinTemp );
            GrossNetTotal = GrossNetTotal.add(NetTotalinTemp);


            // when the item count differs from the loaded lines, look for lines created more than 2 seconds after the first one
            if ((i.getItemCount() - i.getBillList().size()) != 0 && !i.getBillList().isEmpty()) {
                // Walks the lines and moves latestCreateAt forward whenever a line was created
                // more than 2000 ms after it. Times 0, 1500 and 5000 ms flag the bill with 5000,
                // while 0 and 1500 alone do not. A flagged bill keeps its number and that time.
                Date latestCreateAt = i.getBillList().get(0).getCreateAt();
                boolean ErrorAdded=false;
                for(int j = 0;j<i.getBillList().size();j++){
                    Date temp = i.getBillList().get(j).getCreateAt();
                    if(abs(temp.getTime()-latestCreateAt.getTime())>2000){
                        if(temp.getTime()>latestCreateAt.getTime()) {ErrorAdded=true;latestCreateAt=temp;}
                    }
                }
                if(ErrorAdded) {
                    NegativeBillcodelist.add(i.getBillNumber());
                    NegativeBillList.add(latestCreateAt);
                }
            }
            // Status 0 counts as paid and closed, and adds the net total plus
            // calculateRound_Decimal of it when the bill requires rounding. Any other status
            // counts as not paid and adds the recorded paid price; only statuses 1 and 2 are
            // further counted as open or closed.
            if (i.getBillStatus() == 0) { // cash bill
                billPaid +=1;
                billClosed +=1;
                GrossPaidTotal = GrossPaidTotal.add(NetTotalinTemp.add(i.getRequireRounding()==1 ?
                        NumberProcessUtil.calculateRound_Decimal(NetTotalinTemp) : BigDecimal.ZERO));}
            else    {
                billNotPaid +=1;
                GrossPaidTotal = GrossPaidTotal.add(i.getPricePaid());
                if(i.getBillStatus()==1){ // open bill ;
                    billOPen += 1;
                }else if(i.getBillStatus()==2){ // closed bill
                    billClosed+=1;
                }
            }
}

        for (int t = 0; t < NegativeBillcodelist.size(); t++) { }
        // Closed only after the loop, because calculateTaxInfo uses it for every bill.
        bdao.close();
        report+= "\n" +lineBraker ;
        // The total comes from the list size, so statuses other than 0, 1 and 2 appear only here
        // and in the credit count.
        report+="\n"+StrProcess.combinString("Total  Invoices :",arrayLists[0].size()+" Bill(s)"," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Cash   Invoices :",billPaid+" Bill(s)"," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Credit Invoices :",billNotPaid+" Bill(s)"," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Closed Invoices :",billClosed+" Bill(s)"," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Open   Invoices :",billOPen+" Bill(s)"," ", PAPER_LENGTH);

        report+="\n";
        report+="\n"+StrProcess.combinString("Gross Total :",StrProcess.processBigDecimal_Price(GrossTotal,1)," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("TAX   Total :",StrProcess.processBigDecimal_Price(GrossTaxtTotal,1)," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Net   Total :",StrProcess.processBigDecimal_Price(GrossNetTotal,1)," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Cr.N. Total :",StrProcess.processBigDecimal_Price(GrossCreditNote,1)," ", PAPER_LENGTH);
        report+="\n"+StrProcess.combinString("Paid  Total :",StrProcess.processBigDecimal_Price(GrossPaidTotal,1)," ", PAPER_LENGTH);
        report+="\n" + lineBraker;

        if(PAPER_LENGTH==48)report+="\n****************** Tax Summary *****************";
        else report+="\n********** Tax Summary *********";
        // The first row is the header. Tax codes whose summed amount is exactly zero are left out,
        // so the table can hold the header alone.
        ArrayList<String[]> Tax_Table = new ArrayList<>();
        Tax_Table.add(new String[]{"TaxCode", "Rate", "Amount", "Tax"});
        for(int i=0;i<TaxAmount.length;i++){
            if(TaxAmount[i].compareTo(BigDecimal.ZERO)==0) continue; // no calculation inside there , skipable
            Log.d("BIllReport2","BillReport : Summary Report Export for GSTCode:"+data.getSalesTaxes().get(i).getCode());
            Tax_Table.add(new String[]{data.getSalesTaxes().get(i).getCode(),
                    NumberFormat.getPercentInstance().format(data.getSalesTaxes().get(i).getRate()),
                    StrProcess.processBigDecimal_Price(TaxAmount[i],1),
                    StrProcess.processBigDecimal_Price(Tax[i],1)});
        }
        // Starting at -1 lets every cell, even an empty one, set its column's width.
        int [] MaxLength = new int[]{-1,-1,-1,-1};
        for(String [] x: Tax_Table){for(int u = 0;u<x.length;u++){
            if(x[u].length()>MaxLength[u])MaxLength[u]=x[u].length();
        }}
        // The width left after the four widest cells is split into three gaps. With PAPER_LENGTH
        // 32 and widths 7, 4, 6 and 4, the gap is (32 - 21) / 3 = 3.
        int ConcatLength = PAPER_LENGTH;
        for(int i=0;i<MaxLength.length;i++){ConcatLength-=MaxLength[i];}
        ConcatLength = ConcatLength /3 ;
        for(int i=0;i<Tax_Table.size();i++){
            // Only the first two columns are padded to their width and then by the gap. The amount
            // column is appended as is, and the tax column is placed by combinString against
            // PAPER_LENGTH.
            for(int u=0;u<Tax_Table.get(i).length-2;u++){
                Tax_Table.get(i)[u] = StrProcess.addSpace(Tax_Table.get(i)[u],MaxLength[u]);
                Tax_Table.get(i)[u] = data.addSapcewithoutConcernLength( Tax_Table.get(i)[u],ConcatLength);
            }
        }
        for(int i=0;i<Tax_Table.size();i++){
            report+="\n"+StrProcess.combinString(Tax_Table.get(i)[0]+Tax_Table.get(i)[1]+Tax_Table.get(i)[2] , Tax_Table.get(i)[3]," ", PAPER_LENGTH);}
        if(PAPER_LENGTH==48)report+="\n************************************************";
        else report+="\n********************************";
        report +="\n\n\n\n";



// The report stays in the field; onPostExecute ignores this return value.
return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if(progressbar!=null){
            progressbar.setProgress(values[0]);
            // The progress text divides by the model's displayed list size, the same count
            // onPreExecute used as the bar's maximum.
            progressTV.setText(values[0]+" / "+model.getDisplayedList().size());
        }

    }

    @Override
    protected void onPostExecute(String s) {

       CustomeDialog Cd = new CustomeDialog( this.ctx ,report);
        Cd.show();
        Cd.setTitle("Summary Report");
        progressbar.setVisibility(View.GONE);
        progressTV.setVisibility(View.GONE);
        progressTV.setText("");

    }
    /**
     * The long overload handles the millisecond differences in the line-time check; both overloads
     * return a double.
     */
    public double abs(double x) {if (x <= 0.0) return 0.0 - x; else return x;}

    //ABSOLUTE VALUE
    public double abs(long x) {if (x <= 0) return 0 - x;else return x;}
}
