/*
 * Moves the given invoices, credit notes and payment receipts to a new customer and shifts their
 * amounts between the old and new customers' credit balances. doInBackground makes three passes in
 * order: invoices, then credit notes, then payments. Each pass rewrites the document's customer
 * through its DAO. For documents whose status is non-zero, it also applies a pair of opposite
 * credit differences to the old and new customer and refreshes both in MasterEntry. The lists come
 * from the check in Asy_Invoice_CustomerChange, and onPostExecute shows a success toast once the
 * passes finish.
 */
package com.sydara.totemdynasty.Tasks.DocumentChange;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Asyn_Invoice_customerChange_Execute extends AsyncTask<BillTitleForDisplayGeneral, Integer, String> {
    ProgressBar progressBar;
    ArrayList<BillTitleForDisplayGeneral> list = new ArrayList<>();
    ArrayList<CreditNoteTitle> relatedCNList = new ArrayList<>();
    ArrayList<PaymentTitle> relatedPaymentTitleList = new ArrayList<>();

    Customer customer;
    Context ctx;


    public Asyn_Invoice_customerChange_Execute(Context ctx, ProgressBar progressBar, Customer customer, ArrayList<BillTitleForDisplayGeneral> list, ArrayList<CreditNoteTitle> CNList, ArrayList<PaymentTitle> paymentTitleList) {

        this.ctx = ctx;
        this.progressBar = progressBar;
        this.customer = customer;
        this.list = list;
        this.relatedCNList = CNList;
        this.relatedPaymentTitleList = paymentTitleList;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(String s) {
        TDToastView.makeText(ctx, "Customer Code Change Success", Toast.LENGTH_LONG).show();
        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(BillTitleForDisplayGeneral... billTitleForDisplayGenerals) {

        CreditNoteDAO credit_notDAO = new CreditNoteDAO((ctx));
        CustomerDAO cd = new CustomerDAO(ctx);
        PaymentDAO pd = new PaymentDAO(ctx);
        BillDAO billDAO = new BillDAO(ctx);


        //invoice update customer information
        for (BillTitleForDisplayGeneral b : list) {

            // The old customer code used below is read from the in-memory bill as it was loaded,
            // so updating the stored customer first still moves the credit away from the right
            // customer.
            billDAO.updateBillCustomerInformation(b.getBillNumber(), customer);

            //move the invoice amount from the old customer's credit to the new one's
            if (b.getBillStatus() != 0) {

                // For an invoice with a net total of 100, the old customer's credit changes by
                // +100 and the new customer's by -100. Credit notes and payments below use the
                // opposite signs.
                cd.updateCustomerCreditwithDifference(b.getCustomerCodeString(), b.getNetTotal());
                cd.updateCustomerCreditwithDifference(customer.getCode(), BigDecimal.ZERO.subtract(b.getNetTotal()));
                // Both cached customers are refreshed after their credit changes, so the in-memory
                // entries match the database.
                MasterEntry.getInstance(cd).refreshCustomer(cd, b.getCustomerCodeString());
                MasterEntry.getInstance(cd).refreshCustomer(cd, customer.getCode());

            }

        }


        //credit note update customer information
        for (CreditNoteTitle c : relatedCNList) {

            credit_notDAO.updateBillCustomerInformation(c.getDocNo(), customer);


            //move the credit note amount from the old customer's credit to the new one's
            if (c.getPaymentStatus() != 0) {

                // A credit note of 50 changes the old customer's credit by -50 and the new
                // customer's by +50, which reverses the direction used for invoices.
                cd.updateCustomerCreditwithDifference(c.getCustomerCode(), BigDecimal.ZERO.subtract(c.getNetTotal()));
                cd.updateCustomerCreditwithDifference(customer.getCode(), c.getNetTotal());
                MasterEntry.getInstance(cd).refreshCustomer(cd, c.getCustomerCode());
                MasterEntry.getInstance(cd).refreshCustomer(cd, customer.getCode());

            }

        }


        //payment update customer information
        for (PaymentTitle pt : relatedPaymentTitleList) {


            pd.updateCustomerInformation(pt.getDocNo(), customer);

            // Only payments with a non-zero status move their total amount between the two
            // customers' credit balances; the others just get the new customer details.
            if (pt.getStatus() != 0) {

                cd.updateCustomerCreditwithDifference(pt.getCustomerCode(), BigDecimal.ZERO.subtract(pt.getTotalAmount()));
                cd.updateCustomerCreditwithDifference(customer.getCode(), pt.getTotalAmount());
                MasterEntry.getInstance(cd).refreshCustomer(cd, pt.getCustomerCode());
                MasterEntry.getInstance(cd).refreshCustomer(cd, customer.getCode());

            }

        }


        // The DAOs are closed only after all three passes, because every pass uses the customer
        // DAO.
        credit_notDAO.close();
        cd.close();
        pd.close();
        billDAO.close();

        return null;
    }


}
