/*
 * Main menu screen that wires thirteen buttons to one listener, which asks screenOf for the
 * activity class of the tapped view id. onCreate registers the activity with the Data application
 * object, which later calls trySync. It also opens AddingMyCompany when no company is set and
 * binds SyncService. The ServiceConnection fills syncService and mBound, and trySync does nothing
 * until that connection has arrived. onDestroy clears the registration in Data and unbinds the
 * service.
 */
package com.sydara.totemdynasty.myapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.SyncService;
import com.sydara.totemdynasty.Sync.SyncModelActivity;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.StockIn.Activity_add_new_stock_in;
import com.sydara.totemdynasty.myapplication.StockIn.Stock_In_Report;
import com.sydara.totemdynasty.myapplication.customer.ActivityShowCustomer;
import com.sydara.totemdynasty.myapplication.product.ActivityShowProduct;
import com.sydara.totemdynasty.report.ActivityReport;

/**
 * The main screen: SplashActivity, LoginActivity and MainRegisterition start it. It opens the screens that
 * nothing else starts, registers itself with Data, and uploads the sync queue (trySync) through SyncService,
 * bound as SyncModelActivity binds it, when the SiSync switch of the sync screen is on. Without a company it opens
 * AddingMyCompany first, as the reports do, and stays underneath it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The activity as a Context, used to build Intents inside the anonymous listener, where this
     * would be the listener.
     */
    Context ctx = this;
    Data data;
    SyncService syncService;
    /**
     * True between onServiceConnected and onServiceDisconnected; syncService is null until the
     * first connection, so trySync tests this first.
     */
    boolean mBound = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // The cast works for the in-process SyncService, whose binder is its LocalBinder.
            syncService = ((SyncService.LocalBinder) iservice).getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        data = (Data) getApplication();
        // Data keeps this reference to call trySync after a document is issued; onDestroy clears
        // it again.
        data.setMainActivity(this);
        if (data.getMyCompany() == null) {
            TDToastView.makeText(this, "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
            // onCreate goes on after starting AddingMyCompany, so the menu is set up and waiting
            // underneath it.
            startActivity(new Intent(ctx, AddingMyCompany.class));
        }
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until unbindService in
        // onDestroy.
        bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);

        View.OnClickListener opener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped button's id alone decides the screen; each start is a new Intent.
                startActivity(new Intent(ctx, screenOf(view.getId())));
            }
        };
        int[] buttons = {R.id.main_new_invoice, R.id.main_issue_payment, R.id.main_invoice_report, R.id.main_cn_report,
                R.id.main_payment_report, R.id.main_report, R.id.main_customers, R.id.main_products,
                R.id.main_display_products, R.id.main_stock_in, R.id.main_stock_in_report, R.id.main_sync, R.id.main_setting};
        // Each id must exist in activity_main, or findViewById returns null and the call throws
        // NullPointerException.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(opener);
        }
    }

    /**
     * Maps a button id to its screen by comparing ids one by one; any id not listed, including
     * main_setting, falls through to Setting.
     */
    Class<?> screenOf(int id) {
        if (id == R.id.main_new_invoice) {
            // Invoice issue mode 1 opens ActivityAddNewBillVersion_All; any other mode opens
            // ActivityAddNewBill.
            return data.getInvoiceIssueMode(ctx) == 1 ? ActivityAddNewBillVersion_All.class : ActivityAddNewBill.class;
        } else if (id == R.id.main_issue_payment) {
            return ActivityIssuePayment.class;
        } else if (id == R.id.main_invoice_report) {
            return BillReport2.class;
        } else if (id == R.id.main_cn_report) {
            return CN_Report.class;
        } else if (id == R.id.main_payment_report) {
            return Activity_Payment_Report.class;
        } else if (id == R.id.main_report) {
            return ActivityReport.class;
        } else if (id == R.id.main_customers) {
            return ActivityShowCustomer.class;
        } else if (id == R.id.main_products) {
            return ActivityShowProduct.class;
        } else if (id == R.id.main_display_products) {
            return Activity_Display_Product.class;
        } else if (id == R.id.main_stock_in) {
            return Activity_add_new_stock_in.class;
        } else if (id == R.id.main_stock_in_report) {
            return Stock_In_Report.class;
        } else if (id == R.id.main_sync) {
            return SyncModelActivity.class;
        }
        return Setting.class;
    }

    /** Uploads the sync queue after a document is issued (Data.synFromMainActivity). */
    public void trySync() {
        // && short-circuits, so getWebModel is never called on a null syncService before the
        // binding completes.
        if (mBound && syncService.getWebModel().isEnableSiSync()) {
            syncService.syncUpload(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data != null) {
            // Clearing the reference stops Data from calling trySync on this destroyed activity.
            data.setMainActivity(null);
        }
        // Pairs with the bindService call in onCreate.
        unbindService(mConnection);
    }
}
