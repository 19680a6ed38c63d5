/*
 * Sorts the bills currently shown by a FilterModel into deletable and non-deletable groups on a
 * worker thread, then asks for the system password before handing the deletable ones to
 * Asyn_DeleteInvoice. onPreExecute resets the result lists and sizes the progress bar.
 * doInBackground classifies each bill by status, credit-note count and payment records.
 * onPostExecute hides the progress views and shows an HTML summary dialog with a password field.
 * The result lists are filled on the worker thread and only read afterwards, in onPostExecute.
 */
package com.sydara.totemdynasty.myapplication.Bill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;

public class Asyn_Checking_Delete_List_Invoice extends AsyncTask {
    private TextView progressTv;
    FilterModel model;
    Context ctx;
    private ProgressBar progressBar;
    /**
     * deleteList holds every deletable bill and is the union of delete_Cash and deleteListCredit.
     * cantDeletList_all holds every other bill and is the union of cantDeleteList_Payment and
     * cantDeletListCN.
     */
    private ArrayList<BillTitleForDisplayGeneral> deleteList;
    private ArrayList<BillTitleForDisplayGeneral> deleteListCredit;
    private ArrayList<BillTitleForDisplayGeneral> cantDeletList_all;
    private ArrayList<BillTitleForDisplayGeneral> cantDeleteList_Payment;
    private ArrayList<BillTitleForDisplayGeneral> cantDeletListCN;
    private ArrayList<BillTitleForDisplayGeneral> delete_Cash;


    /**
     * Gets one entry each time a bill is added to cantDeleteList_Payment, so index i holds the
     * payment rows for that list's bill i. Bills whose status is neither 0 nor 1 get an empty
     * entry.
     */
    ArrayList<ArrayList<String[]>> paymentInformationList;
    public Asyn_Checking_Delete_List_Invoice(ProgressBar progressBar, TextView progressTv, FilterModel model, Context ctx ) {
        this.progressBar=progressBar;
        this.model = model;
        this.progressTv=progressTv;
        this.ctx=ctx;
    }

    @Override
    protected void onPreExecute() {
        //initial all list and refresh all list
        if(deleteList==null){
            deleteList=new ArrayList<>();
        }
        if(deleteListCredit==null){
            deleteListCredit=new ArrayList<>();
        }
        if(cantDeletList_all==null){
            cantDeletList_all=new ArrayList<>();
        }

        if(paymentInformationList==null){
            paymentInformationList=new ArrayList<>();
        }
        if(cantDeleteList_Payment==null){
            cantDeleteList_Payment=new ArrayList<>();
        }
        if(cantDeletListCN==null){
            cantDeletListCN=new ArrayList<>();
        }
        if(delete_Cash==null){
            delete_Cash=new ArrayList<>();
        }
        // Clearing after the lazy creation makes each run start from empty lists, even if this
        // instance already held results.
        deleteList.clear();
        deleteListCredit.clear();
        cantDeletList_all.clear();
        cantDeletListCN.clear();
        cantDeleteList_Payment.clear();
        paymentInformationList.clear();
        delete_Cash.clear();
        super.onPreExecute();
        // The progress text is only set when progressBar is non-null. The bar's maximum is the
        // number of displayed bills.
        if(progressBar!=null){
            progressBar.setMax(model.getDisplayedList().size());
            progressTv.setText("Start");
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Unlike onPreExecute, these calls do not check the progress views for null.
        progressTv.setText("");
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        //showinfo
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Warning");
        // Example: for displayed bills with statuses 0, 0, 1 (no credit note, no payment), 1 (with
        // payment rows) and 2, the summary reads 3 deletable, 2 cash, 1 credit and 2 that cannot
        // be deleted.
        String html = "<br>Found <font color=\"red\"><b>"+ deleteList.size() +"</b></font> invoices can be deleted.</br>\n"
                + "<ul>\n"
                + "   <li><b>"+delete_Cash.size()+"</b>  Cash Invoices</li>\n"
                + "   <li><b>"+deleteListCredit.size() +"</b> Credit Invoices (No C.N. , Not Paid)</li>\n"
                + "</ul>\n"
                + "<ul>\n"
                + "   <li><b>"+cantDeletList_all.size()+"</b> Invoices Cannot Be Deleted</li>\n"
                + "</ul>\n"
                + "\n"
                + "<font color=\"red\"> Continue deleting the Invoice will <font color=\"red\"><b> Be Never Reversed </b></font> , please key in <font  "
                + " face=\"verdana\" color=\"green\"><b>SYSTEM PASSWORD</b></font> to confirm the proceess.</font>\n";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setMessage(Html.fromHtml(html));
        }

        LinearLayout layout = new LinearLayout(builder.getContext());
        final EditText input = new EditText(builder.getContext());
        // The password input type masks the typed characters. The field is the only view in the
        // dialog's vertical layout.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setPadding(5, 5, 5, 5);
        input.setGravity(Gravity.CENTER);
        input.setTextSize(30.0f);
        input.setBackgroundResource(R.drawable.cornerborder_lightgree);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 5, 20, 5);
        layout.addView(input);
        builder.setView(layout);
        // The Continue button only exists when something is deletable. Otherwise a toast is shown
        // and the same summary dialog appears without that button, so nothing can be started from
        // it.
        if (deleteList.size()!=0) {

            builder.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The typed text must exactly equal the password held by the Data application
                    // object. A match starts Asyn_DeleteInvoice with this deleteList and the same
                    // progress views. A mismatch shows a Wrong Password dialog and deletes
                    // nothing.
                    if (input.getText().toString().equals(
                            ((Data) model.getActivity().getApplication()).getPassword())) {
                        TDToastView.makeText(ctx,
                                "Invoice deleting process started",
                                Toast.LENGTH_LONG).show();
                        new Asyn_DeleteInvoice(deleteList, progressBar, progressTv, model
                                , ctx).execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Wrong Password");
                        builder.setMessage("Failed. Invoice Deleting Process Failed");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();

                                    }
                                });
                        builder.create().show();
                    }
                }
            });
        }else{
            TDToastView.makeText(ctx,"Not find any invoice deletable",Toast.LENGTH_LONG).show();
        }
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        try {
            // values[0] is the Integer passed to publishProgress. Any cast or view failure is only
            // logged.
            int current = (Integer) values[0];
            progressBar.setProgress(current);
            progressTv.setText(current + " / " + progressBar.getMax());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        //run checking
        ArrayList<BillTitleForDisplayGeneral> dispList = model.getDisplayedList();
        // initial the dao
        PaymentDAO payDao = new PaymentDAO(ctx);
        // update the progress bar
        int countQuantity[] = { 0, model.getDisplayedList().size() };
        // With an empty displayed list the loop is skipped and the empty deleteList is returned;
        // otherwise null is returned. onPostExecute reads the fields, not this result.
        if (dispList.size() > 0) {
            //checking status
            countQuantity[0] = 0;
            // Progress is published only once, with 0, before classification starts.
            publishProgress(countQuantity[0]);

            for (BillTitleForDisplayGeneral selectBill : dispList) {
            // Status 0 bills always go to the deletable lists. Status 1 bills are deletable only
            // when they have no credit notes and no payment rows for their bill number. Bills with
            // any other status are never deletable.
            if (selectBill.getBillStatus() == 0) {
                //cash most probably
                delete_Cash.add(selectBill);
                deleteList.add(selectBill);
            } else if (selectBill.getBillStatus() == 1) {
                if (selectBill.getCnCount() == 0) {
                    // check if is in payment record
                    ArrayList<String []> tempList = payDao.getPaymentDocStringwithDocNo(selectBill.getBillNumber(), false);
                    if (tempList.isEmpty()) {
                        // not payment or receipt credit or not void
                        // record then can delete
                        deleteListCredit.add(selectBill);
                        deleteList.add(selectBill);
                    } else {
                        // got in payment record
                        cantDeleteList_Payment.add(selectBill);
                        cantDeletList_all.add(selectBill);
                        paymentInformationList.add(tempList);
                    }
                } else {
                    cantDeletListCN.add(selectBill);
                    cantDeletList_all.add(selectBill);
                }
            } else {
                // status void
                cantDeleteList_Payment.add(selectBill);
                cantDeletList_all.add(selectBill);
                paymentInformationList.add(new ArrayList<String[]>());
            }
            }
            // The DAO is closed on both return paths.
            payDao.close();
            return null;

        }
        else{
            payDao.close();
            return deleteList;
        }
    }


    /**
     * Returns the live list, which is only filled once doInBackground has run.
     */
    public ArrayList<BillTitleForDisplayGeneral> getDeleteList() {
        return deleteList;
    }
}
