/*
 * Issues an invoice off the UI thread. onPreExecute sets the document status to 1, unregisters the
 * adapter and shows a progress dialog that cannot be cancelled. doInBackground builds the receipt
 * text; outside training mode it also inserts the document into the database and writes a file,
 * and in every mode it then prepares printer output by printer type. onPostExecute prints, closes
 * the dialogs, flags the document done and syncs data. The status field, shared across threads,
 * picks the progress message, while saved and result carry failures back to the UI thread.
 */
package com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.R;

public class Asyn_Task_InvoiceIssue extends AsyncTask

{
    ProgressDialog progressDialog;
    Bitmap bitmap;
    String reportString;
    String result;
    /**
     * Starts as true, so training mode, which skips the insert, still counts as saved; false stops
     * onPostExecute before printing.
     */
    boolean saved = true;
    BarcodeScanDialog dialog = null;
    /**
     * Written on the background thread before each publishProgress and read on the UI thread in
     * onProgressUpdate.
     */
    int status = 0;
    PaymentDialog pDia;
    ActivityAddNewBillVersion_All activity;
    Context ctx;
    public Asyn_Task_InvoiceIssue(PaymentDialog pDia, BarcodeScanDialog dialog, ActivityAddNewBillVersion_All activity) {
        this.pDia = pDia;
        this.dialog = dialog;
        this.activity = activity;
        this.ctx = activity;
    }

    public void setDialog(BarcodeScanDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Frees the receipt bitmap and asks for garbage collection; later calls do nothing because the
     * field is set to null.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before any work starts; the status change and the adapter removal
        // both happen before the blocking dialog appears.
        activity.getModel().getDocumentModel().setStatus(1);
        activity.getViewGroups().unregisterAdapter();
        status = 0;
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Starting Issuing Invoice");
        progressDialog.setCancelable(false);
        progressDialog.show();



        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        String s;
        // The published values are ignored, and the message comes from status as it reads when
        // this runs, which can already be a later step. Example: printer type 2 publishes 3 and
        // then 5, so the dialog may jump straight to "Generating text file (5/6)".
        switch (status) {
            case 0:
                s = "initializing";
                break;
            case 1:
                s = "Uploading to database (1/6)";
                break;
            case 2:
                s = "Generating Excel file (2/6)";
                break;
            case 3:
                s = "Generating document text (3/6)";
                break;
            case 4:
                s = "Generating bitmap file (4/6)";
                break;
            case 5:
                s = "Generating text file (5/6)";
                break;
            case 6:
                s = "Generating pdf file (6/6)";
                break;
            default:
                s = "initializing";
                break;
        }
        progressDialog.setMessage(s);
    }

    @Override
    protected Object doInBackground(Object[] values) {
        // Built first in every mode, so a printer type that matches no branch in printContent
        // still has text to print.
        reportString = activity.getModel().getDocumentModel().getReceptStringWithPDiaDocument(pDia);

        // Training mode skips both the insert and the file write, which leaves saved true and
        // result null.
        if (!activity.getModel().getSettingModel().isTranningMode()) {
            BaseDao t = new BaseDao(ctx);
            // The insert finishes before writeFile runs, and the DAO is closed right after it. A
            // failed insert writes, prints and issues nothing; onPostExecute reports it.
            saved = activity.getModel().getDocumentModel().insertIntoDatabase(pDia, t);
            t.close();
            if (!saved) return null;
            status = 2;
            publishProgress();
            // A non-empty result is treated as error text and shown to the user in onPostExecute.
            result = activity.getModel().getDocumentModel().writeFile();
        }
        // Printer output is prepared in training mode as well.
        printContent();
        return null;
    }

    /**
     * Prepares output by printer type: types 1 and 5 render a bitmap, while types 2 and 6 rebuild
     * the text and also write it to a TXT file. Any other type keeps only the text from
     * doInBackground, with bitmap null.
     */
    private void printContent() {
        if (activity.getModel().getPrinterModel().getBluetoothPrinterType() == 1) {
            status = 4;
            publishProgress();
            bitmap = activity.getModel().getDocumentModel().getReceptBitmapWithPDia(pDia);
        } else if (activity.getModel().getPrinterModel().getBluetoothPrinterType() == 2) {
            status = 3;
            publishProgress();
            reportString = activity.getModel().getDocumentModel().getReceptStringWithPDiaDocument(pDia);
            status = 5;
            publishProgress();
            activity.getModel().getDocumentModel().writeToFileTXT(reportString);
        } else if (activity.getModel().getPrinterModel().getBluetoothPrinterType() == 6) {
            status = 3;
            publishProgress();
            reportString = activity.getModel().getDocumentModel().getReceptStringWithPDiaDocument(pDia);
            status = 5;
            publishProgress();
            activity.getModel().getDocumentModel().writeToFileTXT(reportString);
        } else if (activity.getModel().getPrinterModel().getBluetoothPrinterType() == 5) {
            status = 4;
            publishProgress();
            bitmap = activity.getModel().getDocumentModel().getReceptBitmapWithPDia(pDia);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The progress dialog closes before the failure check, so it does not stay up after an
        // error.
        progressDialog.dismiss();
        if (!saved) {
            TDToastView.makeErrorLong(ctx, "Error!  Invoice Issue Failed, Please contact Admin!");
            return;
        }
        // Both values go to the printer; either may be null depending on the printer type.
        activity.getModel().getPrinterModel().print(reportString, bitmap);

        if (dialog!=null) {
            dialog.dismiss();
        }

        if (pDia!=null&&pDia.isShowing()) {
            pDia.dismiss();
        }

        TDToastView.makeText(ctx, "New Invoice Issued Successfully", Toast.LENGTH_LONG).show();
        // The finished task is handed to the document model, which keeps the report text and
        // bitmap reachable through the getters and recycle.
        activity.getModel().getDocumentModel().setTask(this);
        activity.getModel().getDocumentModel().setEverythingDone(true);
        activity.getModel().getDocumentModel().getData().synFromMainActivity(ctx);
        // This is shown only after the success toast, so a file-write problem does not undo an
        // invoice that was already issued.
        if (result != null && !result.isEmpty()) {
            final String report = "Error Founded when saving the text file, please copy the error detail and email to us.\n" + result;
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.error);
            builder.setIcon(R.drawable.icon_error);
            builder.setMessage(report);
            builder.setPositiveButton(activity.getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Continue emails the report to the support address, with the company name in
                    // the subject, and then closes the dialog.
                    ExportUtil.email(activity, new String[]{"support@vendor.example"}, "Error Report:" + activity.getModel().getBillModel().getCompany().getMyCom_Name(), "", report);
                    dialog.dismiss();
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    public String getReportString() {
        return reportString;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
