package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.myApp.DB.BaseDao;

/**
 * Deletes the one invoice shown by Activity_Display_Update_Bill (its rows, with stock and customer
 * credit restored and the delete sync rows queued, by DocumentProcessingUtil.deleteInvoice), then
 * closes that screen.
 */
public class Asyn_DeleteInvoice_one extends AsyncTask<Object, Void, Integer> {
    BillTitle billTitle;
    Activity activity;
    ProgressDialog progress;

    public Asyn_DeleteInvoice_one(BillTitle billTitle, Activity activity) {
        this.billTitle = billTitle;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.processing));
        progress.setTitle(activity.getString(R.string.please_wait));
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        BaseDao baseDao = new BaseDao(activity);
        int result = DocumentProcessingUtil.deleteInvoice(baseDao, billTitle);
        baseDao.close();
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progress.dismiss();
        if (result > 0) TDToastView.makeSuccessLong(activity, "Invoice " + billTitle.getDocNo() + " deleted");
        else TDToastView.makeErrorLong(activity, "Invoice " + billTitle.getDocNo() + " was not deleted");
        activity.finish();
    }
}
