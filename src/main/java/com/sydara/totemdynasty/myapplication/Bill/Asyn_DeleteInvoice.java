/*
 * Deletes a given list of bills on a worker thread and shows a count of completed deletions in a
 * text view. For each bill it calls DocumentProcessingUtil.deletInvoice with bill, product and
 * customer DAOs that share one BaseDao, plus the web settings read from that DAO. It then removes
 * the bill from the FilterModel's lists. After the loop, MasterEntry refreshes all customers from
 * the same DAO, which is then closed.
 */
package com.sydara.totemdynasty.myapplication.Bill;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.ArrayList;

public class Asyn_DeleteInvoice extends AsyncTask {
    private TextView progressTv;
    Context ctx;
    private ProgressBar progressBar;
    FilterModel model;
    ArrayList<BillTitleForDisplayGeneral> deleteList = new ArrayList<>();
    public Asyn_DeleteInvoice(ArrayList<BillTitleForDisplayGeneral> deleteList, ProgressBar progressBar, TextView progressTv, FilterModel model, Context ctx) {
        this.deleteList=deleteList;
        this.progressBar=progressBar;
        this.progressTv=progressTv;
        this.model = model;
        this.ctx=ctx;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        progressTv.setText("Starting Deleting...");

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        TDToastView.makeText(ctx,"All Invoice Delete Complete",Toast.LENGTH_LONG).show();
        progressTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        super.onPostExecute(o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Only the text changes; this task never sets the progress bar's value.
        progressTv.setText((int)values[0]+"/"+(int)values[1]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // errorCount[0] holds how many bills have been processed and errorCount[1] the total. With
        // 3 bills the text shows 1/3, 2/3 and 3/3.
        int[] errorCount={0,deleteList.size()};
        //using db baseDao
        BaseDao dao = new BaseDao(ctx);
        BillDAO billDao=new BillDAO(dao);
        ProductDAO prodDao=new ProductDAO(dao);
        WebModel webModel= WebDao.getWebInfo(dao);
        CustomerDAO customerDAO=new CustomerDAO(dao);
        // Each bill is deleted from the database before it is removed from the model, and progress
        // is published after both steps.
        for(int i=0;i<deleteList.size();i++){
            //deleteInvoice
            DocumentProcessingUtil.deletInvoice(deleteList.get(i),billDao,prodDao,customerDAO,webModel);
            errorCount[0]=i+1;
            //delete from data
            model.deleteEntryFromAll(deleteList.get(i));
            publishProgress(errorCount[0],errorCount[1]);
        }
        // end the process
        // refresh all customers once again
        MasterEntry mentry=MasterEntry.getInstance(dao);
        mentry.refreshAllCustomers(dao);
        dao.close();
        return null;
    }
}
