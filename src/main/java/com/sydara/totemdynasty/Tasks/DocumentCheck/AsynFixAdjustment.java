/*
 * Finds bill titles whose stored totals no longer match their bill entries and corrects them in
 * the background. For each title in the list it is given, it rebuilds a DocumentTitle from the
 * title's bills and the sales taxes in Data. If the gross, tax or net total differs, it writes the
 * rebuilt totals through BillDAO and updates the title in memory. For status-2 titles it also
 * adjusts the closing payment entry by the net difference. errorList is filled on the worker
 * thread and read in onPostExecute to report how many titles were changed.
 */
package com.sydara.totemdynasty.Tasks.DocumentCheck;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The input is a list of titles, and only the first argument is used. Progress arrives as pairs of
 * integers, and the String result is always null.
 */
public class AsynFixAdjustment extends AsyncTask<ArrayList<BillTitleForDisplayGeneral> , Integer, String> {

    Data data;
    TextView    progressTV;
    ProgressBar progressbar;

    BillReportFilterModelAbstract model;
    String TAG = this.getClass().getName();
    Context ctx;
    /**
     * Holds one TitleMatch per title whose totals were rewritten. Its size is the count shown in
     * each progress update and in the final toast.
     */
    ArrayList<TitleMatch> errorList =  new ArrayList<TitleMatch>();
    /**
     * Counts progress updates across the run so that a toast appears once every 100 updates. It is
     * not reset in onPreExecute.
     */
    int current = 0;

    public AsynFixAdjustment(Context ctx, ProgressBar progressbar, TextView progressTV , BillReportFilterModelAbstract model, Data data) {
        this.ctx          = ctx;
        this.progressbar  = progressbar;
        this.progressTV   = progressTV;
        this.model        = model;
        this.data         = data;

    }



    @Override
    protected void onPreExecute() {
        // Starts the mismatch list empty so that the counts reflect only this run.
        errorList.clear();
        progressbar.setVisibility(View.VISIBLE);
        // The maximum comes from the model's displayed list, while each progress value counts
        // titles processed from the argument list.
        progressbar.setMax(model.getDisplayedList().size());
        progressbar.setProgress(0);
        progressTV.setVisibility(View.VISIBLE);
        progressTV.setText("Start Verifing");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        try{
            // A non-empty list means at least one title's totals were rewritten during this run.
            if(!errorList.isEmpty()){
                TDToastView.makeText(ctx, "Successfully fixed " + errorList.size() + " invoices", TDToastView.LENGTH_LONG, TDToastView.ERROR).show();
            }else{
                TDToastView.makeText(ctx, "No Invoices needed to fix", TDToastView.LENGTH_LONG, TDToastView.SUCCESS).show();
            }
        }catch (Exception e){
            Log.e(TAG, "Opps error catched");
            e.printStackTrace();
        }
        // The progress views are hidden whether or not the toast succeeded.
        progressbar.setVisibility(View.GONE);
        progressTV.setVisibility(View.GONE);
        progressTV.setText("");
    }

    @Override
    protected String doInBackground(ArrayList<BillTitleForDisplayGeneral>... params) {
        // One BillDAO serves bill loading, total updates and the PaymentDAO, and it is closed
        // after the loop.
        BillDAO billDAO = new BillDAO(ctx);
        PaymentDAO paymentDAO = new PaymentDAO(billDAO);
        int currentCount = 0;
        for (BillTitleForDisplayGeneral title : params[0]) {
            currentCount++;
            // Fills the title's bill list, which getBillList below reads to build the rebuilt
            // document.
            title.assigningBillList(billDAO);
            title.getGrossTotal();
            title.getTaxTotal();
            title.getGrossTotal();

            //check whether the title match the doc
            DocumentTitle docTitle = new DocumentTitle(1);
            // Gives the rebuilt document the sales tax list so that processData can work out tax
            // totals.
            docTitle.setGstList(data.getSalesTaxes());
            for (Bill bill : title.getBillList()) {
                docTitle.getEntryList().add(bill);
            }
            // Must run after every bill has been added, because the gross, tax and net totals are
            // computed from the entry list.
            docTitle.processData();

            //check whether the title's total don't equal to entry's total, add to the list if not equal.
            if(    title.getGrossTotal().compareTo(docTitle.getGrossTotal()) != 0
                    ||title.getTaxTotal().compareTo(docTitle.getTaxTotal())  != 0
                    ||title.getNetTotal().compareTo(docTitle.getNetTotal())  != 0
                    ){
               // The match holds references to both objects, and the title object is updated just
               // below.
               errorList.add (new TitleMatch(title,docTitle));
                //update bill number's total
               billDAO.updateTotalPriceInformation(
                       title.getBillNumber(),
                       title.getCustomerCodeString(),
                       docTitle.getGrossTotal(),
                       docTitle.getTaxTotal(),
                       docTitle.getNetTotal()
               );
                // taken before the title's own total is replaced below
                BigDecimal difference = docTitle.getNetTotal().subtract(title.getNetTotal());
                //update the title's totals
                title.setGrossTotal(docTitle.getGrossTotal());
                // The rebuilt tax total goes into the title's GST total field.
                title.setGstTotal(docTitle.getTaxTotal());
                title.setNetTotal(docTitle.getNetTotal());
                try {
                    //fully paid invoices also get their closing payment entry fixed
                    if(title.getBillStatus() == 2){
                        // The closing payment is looked up by bill number, and a null result means
                        // no payment entry is changed.
                        PaymentTitle pt = paymentDAO.getPaymentTitleClosingInvoice(title.getBillNumber());
                        if(pt!= null) {
                            // If the rebuilt net is 110.00 and the stored net was 100.00, a
                            // difference of 10.00 is passed with the new totals.
                            paymentDAO.fixPayEntry(pt.getDocNo(),title.getBillNumber(),docTitle.getGrossTotal(),docTitle.getTaxTotal(),docTitle.getNetTotal(),difference);
                        }
                    }
                } catch (Exception e) {
                    // A payment failure is only printed, so the bill totals already written stay
                    // and the loop continues.
                    e.printStackTrace();
                }
            }
            // Publishes the titles processed and the fixes so far. For example, the 250th title
            // with 3 fixes shows "250/max (3)".
            publishProgress(  currentCount, errorList.size());
        }
        billDAO.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(progressbar!= null) {
            progressbar.setProgress(values[0].intValue());
            progressTV.setText(values[0] + "/" + progressbar.getMax() + " (" + values[1] + ")");

            // The post-increment shows the toast on the 1st, 101st, 201st and later updates, when
            // current is 0, 100, 200 and so on.
            if(current++ % 100 == 0){
                TDToastView.makeText(ctx, "Fixing  " + values[1] + " invoices" , TDToastView.LENGTH_SHORT).show();
            }
        }
    }

/**
 * Pairs a stored title with the document rebuilt from its bills. It is an inner class, so each
 * instance is tied to a task instance.
 */
public class TitleMatch{

   BillTitleForDisplayGeneral generalTitle;
   DocumentTitle              docTitle;
    public TitleMatch(BillTitleForDisplayGeneral generalTitle, DocumentTitle docTitle) {
        this.generalTitle = generalTitle;
        this.docTitle     = docTitle;
    }

    public BillTitleForDisplayGeneral getGeneralTitle() {
        return generalTitle;
    }

    public DocumentTitle getDocTitle() {
        return docTitle;
    }
}

}
