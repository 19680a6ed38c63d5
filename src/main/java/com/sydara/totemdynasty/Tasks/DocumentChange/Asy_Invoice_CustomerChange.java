/*
 * Checks whether a set of invoices can be moved to another customer, then lets the user confirm
 * and starts the task that makes the change. doInBackground collects the invoice numbers, the
 * credit notes that refer to them and the payment receipts linked to them, and loads each credit
 * note and payment title into lists that onPostExecute later reads. A credit note with a missing
 * customer, or a payment line pointing to a document outside the collected invoices and credit
 * notes, adds an error line to the HTML report and sets result to -1. onPostExecute shows the
 * report in a dialog, where OK either just closes it or hands the three lists to
 * Asyn_Invoice_customerChange_Execute.
 */
package com.sydara.totemdynasty.Tasks.DocumentChange;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.sydara.R;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;

import java.util.ArrayList;

/**
 * The execute parameters are not read; the invoices to move come from the constructor.
 */
public class Asy_Invoice_CustomerChange extends AsyncTask<BillTitleForDisplayGeneral, Integer, String> {
    ProgressBar progressBar;
    ArrayList<BillTitleForDisplayGeneral> list = new ArrayList<>();
    ArrayList<CreditNoteTitle> relatedCNList = new ArrayList<>();
    ArrayList<PaymentTitle> relatedPaymentTitleList = new ArrayList<>();
    /**
     * Holds HTML built in the background and shown in onPostExecute; AsyncTask makes these
     * background writes visible there.
     */
    String report = "";
    int result = 0;

    Customer customer;
    Context ctx;

    public Asy_Invoice_CustomerChange(Context ctx, ArrayList<BillTitleForDisplayGeneral> list, ProgressBar progressBar, Customer customer) {

        this.ctx = ctx;
        this.list = list;
        this.progressBar = progressBar;
        this.customer = customer;


    }

    @Override
    protected void onPreExecute() {
        // The progress bar is optional, and is shown only while the check runs.
        if (progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        if (progressBar!=null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctx);
        // A negative result means a credit note's customer was not found or some payment also
        // covers a document outside the selection, so the change is refused.
        alertBuilder.setTitle((result >= 0 ? "Confirm Entries Updating" : ctx.getString(R.string.failed)));
        alertBuilder.setMessage(Html.fromHtml(report));
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(result < 0){
                    dialog.dismiss();
                }else {

                    // The same lists gathered in doInBackground are passed on, so the change
                    // covers exactly what the report counted.
                    new Asyn_Invoice_customerChange_Execute(ctx, progressBar, customer, list, relatedCNList, relatedPaymentTitleList).execute();
                }

            }
        });
        alertBuilder.show();
        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(BillTitleForDisplayGeneral... billTitleForDisplayGenerals) {

        CreditNoteDAO credit_notDAO = new CreditNoteDAO((ctx));
        CustomerDAO cd = new CustomerDAO(ctx);
        PaymentDAO pd = new PaymentDAO(ctx);

        ArrayList<String> CN_docNo = new ArrayList<>();
        ArrayList<String> PY_docNo = new ArrayList<>();
        ArrayList<String> invoice_DocNo = new ArrayList<>();


        for (BillTitleForDisplayGeneral b : list) {

            // Called with true to collect the number into the list; the same helper with false is
            // used further down only to test membership.
            ArrayUtil.codeExist_String(invoice_DocNo, b.getBillNumber(), true);

            // Collects each credit note whose reference document is this invoice, so credit notes
            // raised against the selected invoices move with them.
            for (String str : credit_notDAO.getCNTitleNumbersWithReferDocNo(b.getBillNumber())){
                ArrayUtil.codeExist_String(CN_docNo, str, true);

            }

        }


        // A credit note whose customer cannot be found adds an error line and marks the whole
        // change as failed, so nothing is moved.
        for (String cnStr : CN_docNo) {

            try {

                // The CustomerDAO is needed to resolve the credit note's customer, and the lookup
                // throws when that customer cannot be found.
                CreditNoteTitle CNT = credit_notDAO.getCNTitleByNo(cnStr, cd);
                relatedCNList.add(CNT);

            } catch (CustomerNotFoundException e) {
                report += "Error: Customer of credit note \"" + cnStr + "\" not found.<br>";
                result = -1;
            }
        }


        for (BillTitleForDisplayGeneral b : list) {

            // The first element of each returned row is the payment document number.
            for (String[] str : pd.getPaymentDocStringwithDocNo(b.getBillNumber(), true)){
                ArrayUtil.codeExist_String(PY_docNo, str[0], true);
            }

        }

        for (String pyStr : PY_docNo) {

            PaymentTitle pt = pd.getPaymentDisplayClassListWithCode(pyStr);
            // Fills the title's payment lines, which the check below reads.
            pt.assigningBillList(pd);
            relatedPaymentTitleList.add(pt);

        }

        for (PaymentTitle pt : relatedPaymentTitleList) {

            // Stays true only if every line of this payment refers to a selected invoice or to one
            // of their credit notes.
            boolean found = true;

            for (Payment p : pt.getPaymentArrayList()) {

                boolean exists;
                // A doc type of 1 is checked against the invoice numbers and any other type
                // against the credit note numbers. For example, a payment covering invoices A and
                // B when only A is selected reports B and fails the change.
                if (p.getDocType() == 1) {
                    exists = ArrayUtil.codeExist_String(invoice_DocNo, p.getInvoiceNo(), false);
                } else {
                    exists = ArrayUtil.codeExist_String(CN_docNo, p.getInvoiceNo(), false);
                }
                if (!exists) {
                    report += "Error: Payment \"" + pt.getDocNo() + "\" contains (" + (p.getDocType() == 1 ? "inv" : "c.n.") + ") \"" + p.getInvoiceNo() + "\" not related in these invoices.<br>";
                    found = false;
                }
            }
            if (!found) {
                result = -1;
            }
        }


        // The summary counts are added only when no error was found, so a failed check shows the
        // error lines alone.
        if (result >= 0) {
            report += "<div   ><b>Successfully found entries to be updated : </b></div>\n";
            report += "<li style=\"color:MediumSeaGreen;\"> " + list.size() + " Invoices </li>\n";
            report += "<li  style=\"color:Tomato;\"> " + relatedCNList.size() + " Credit Notes </li>\n";
            report += "<li  style=\"color:DodgerBlue;\"> " + relatedPaymentTitleList.size() + " Payment Receipts </li>";

        }


        // The outcome travels in result and report, not in the returned value.
        return null;
    }


}
