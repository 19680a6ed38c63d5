/*
 * Scans a list of bill headers on a background thread for problems and reports them in a dialog.
 * Callers must set the context, the progress bar with its label, and the bill list before execute,
 * because onPreExecute reads all of them. doInBackground makes two passes. The first finds
 * repeated bill numbers. The second loads each bill's lines and checks the item count and tax
 * mode. Each problem adds one text line to reportString, and onPostExecute shows either those
 * lines, with a copy button, or a clean result.
 */
package com.sydara.totemdynasty.Tasks;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.myApp.DB.BillDAO;

import java.util.ArrayList;

public class Asyn_Invoice_Dublicated_Checking extends AsyncTask {
    ProgressBar progressBar;
    TextView tvProgress;
    Context ctx;
    ArrayList<BillTitleForDisplayGeneral> billTitleList;

    /**
     * Filled only by doInBackground and read by onPostExecute once the background pass has ended;
     * one entry per problem found.
     */
    ArrayList<String> reportString = new ArrayList<>();


    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar, TextView tvProgress) {
        this.tvProgress = tvProgress;
        this.progressBar = progressBar;
    }

    public ArrayList<BillTitleForDisplayGeneral> getBillTitleList() {
        return billTitleList;
    }

    public void setBillTitleList(ArrayList<BillTitleForDisplayGeneral> billTitleList) {
        this.billTitleList = billTitleList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText("Start Checking...");
        // The bar spans both passes, each counting up to the list size: with five bills the first
        // pass publishes 0 to 3 and the second 5 to 9 against a maximum of 10.
        progressBar.setMax(billTitleList.size() * 2);
        progressBar.setProgress(0);
    }

    @Override
    protected void onPostExecute(Object o) {
        progressBar.setVisibility(View.GONE);
        tvProgress.setText("");
        tvProgress.setVisibility(View.GONE);

        if (reportString.size() != 0) {

            // Each entry gets a line break and a space in front, so the dialog shows one problem
            // per line.
            String finalInformationReport = "";

            for (int i = 0; i < reportString.size(); i++) {
                finalInformationReport += "\n " + reportString.get(i);
                Log.d("DuplicatedInv: ", reportString.get(i));
            }

            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this.ctx);
            builder1.setTitle("Found Duplicated Invoices!");
            builder1.setIcon(R.drawable.icon_error);
            builder1.setMessage(
                    "There are " + reportString.size() + " Errors, Please Check detail information as below: \n" + finalInformationReport);
            builder1.setPositiveButton(
                    this.ctx.getResources().getString(R.string.continue_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // The anonymous listener can only capture an effectively final local, and
            // finalInformationReport is reassigned in the loop, so its final value is copied here
            // first.
            String finalInformationReport1 = finalInformationReport;
            builder1.setNegativeButton("Copy message", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboard = (ClipboardManager) Asyn_Invoice_Dublicated_Checking.this.ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("ErrorMessage", finalInformationReport1);
                    clipboard.setPrimaryClip(clip);
                }
            });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        } else {
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this.ctx);
            builder1.setTitle("No Duplicated Invoices");
            builder1.setIcon(R.drawable.accept_icon);
            builder1.setMessage("");
            builder1.setPositiveButton(
                    this.ctx.getResources().getString(R.string.continue_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }


        super.onPostExecute(o);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // AsyncTask dispatches through the Object overload; this forwards to the Integer overload,
        // which expects the first value to have been published as an Integer.
        onProgressUpdate((Integer) values[0]);
    }

    protected void onProgressUpdate(Integer... values) {
        if (progressBar != null) {
            progressBar.setProgress(values[0]);
            progressBar.setVisibility(View.VISIBLE);
            tvProgress.setText(values[0] / 2 + "/" + progressBar.getMax());
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        reportString.clear();
        // Pairs each bill with every later one; the last bill has no later partner, and an empty
        // or one-item list skips the loop entirely.
        for (int i = 0; i < billTitleList.size() - 1; i++) {
            publishProgress(i);

            for (int j = i + 1; j < billTitleList.size(); j++) {

                // A null bill number at index i throws NullPointerException here. On the first
                // later match the bill is reported once and the inner loop stops, so a number at
                // indexes 0, 1 and 2 yields two lines, from i = 0 and i = 1.
                if (billTitleList.get(i).getBillNumber().equals(billTitleList.get(j).getBillNumber())) {
                    reportString.add(billTitleList.get(i).getBillNumber() + " \t[" + billTitleList.get(i).getBillStatus() + "]\t duplicated Inv. No");

                    Log.d("DuplicatedInv: ", billTitleList.get(i).getBillNumber());
                    break;
                }
            }
        }

        // One DAO serves every lazy load in the second pass and is closed after the loop.
        BillDAO billDAO = new BillDAO(ctx);


        for (int i = 0; i < billTitleList.size(); i++) {
            publishProgress(i + billTitleList.size());

            // Only bills whose line list is still empty are loaded from the database, so lines
            // already attached by the caller are reused.
            if (billTitleList.get(i).getBillList().isEmpty()) {
                billTitleList.get(i).assigningBillList(billDAO);
            }
            // A bill whose stored item count differs from the number of loaded lines is reported,
            // even if it also fails the tax check below.
            if (billTitleList.get(i).getItemCount() != billTitleList.get(i).getBillList().size()) {
                reportString.add(billTitleList.get(i).getBillNumber() + " \t[" + billTitleList.get(i).getBillStatus() + "] \t-Item Number Mismatch ");

                Log.d("DuplicatedInv: ", billTitleList.get(i).getBillNumber());

            }
            boolean checking = true;
            // Compares each line's GST mode with the one before it, so a bill with zero or one
            // line always passes and the first difference ends the scan.
            for (int j = 1; j < billTitleList.get(i).getBillList().size(); j++) {
                if (billTitleList.get(i).getBillList().get(j).getGstMode() != billTitleList.get(i).getBillList().get(j - 1).getGstMode()) {
                    checking = false;
                    break;
                }
            }
            if (checking == false) {
                reportString.add(billTitleList.get(i).getBillNumber() + " \t[" + billTitleList.get(i).getBillStatus() + "] \t-Tax Mode Inconsistent ");
            }


        }

        billDAO.close();
        return null;
    }
}
