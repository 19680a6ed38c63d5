/*
 * Shows this device's sync registration details and its list of queued sync records, and lets the
 * user push records to the server or fetch a new token. onCreate builds the views, loads the web
 * settings and sync records from the DAOs, binds SyncService and BiSyncService, then connects a
 * list adapter to a SyncFilterModel that holds the displayed records. The service references stay
 * null until their ServiceConnection callbacks fire, so each upload action checks them before use.
 * The toolbar menu also scans a device id into the database and requests a token over HTTP with
 * Volley, storing the returned token and super group.
 */
package com.sydara.totemdynasty.Sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.BiSyncService;
import com.sydara.totemdynasty.Services.RefreshService;
import com.sydara.totemdynasty.Services.SyncService;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncModelActivity extends AppCompatActivity {
    public static String TAG = "SyncModelActivity";
    /**
     * Set to this activity in initView; DAOs, toasts and dialogs all use it, so initView must run
     * before initData.
     */
    Context ctx;
    Switch swSync;
    Toolbar toolbar;

    /**
     * Filled in onCreateOptionsMenu from the inflated menu.
     */
    MenuItem btSyn;
    MenuItem btCancel;
    MenuItem btFreshToken;

    ListView listView;
    SyncModelAdapter adapter;
    Button btSyn1;
    Button btSyn2;

    TextView uuid;
    TextView groupid;
    TextView serverIP;

    TextView regTime;
    TextView lastAccessTime;
    TextView token;
    /**
     * Loaded once in initData; displayData reads it and the switch listener writes the sync flag
     * through it.
     */
    WebModel wModel;
    /**
     * Holds the full record list and the displayed list; the adapter, the item-click dialog and
     * every upload action read the displayed list.
     */
    SyncFilterModel filterModel;
    /**
     * Created on the first token request and stopped in onDestroy.
     */
    RequestQueue requestQueue;


    /**
     * Click handling is attached to the toolbar itself; each click is reported as handled by
     * returning true, including ids that match no branch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_sync, menu);
        btSyn = menu.findItem(R.id.sync);
        btCancel = menu.findItem(R.id.cancel);
        btFreshToken = menu.findItem(R.id.req_token);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.sync) {
                    Toast.makeText(SyncModelActivity.this.ctx, "Start Sync", Toast.LENGTH_SHORT).show();
                    if (syncService != null) {
                        // Uploads every record currently in the displayed list, the same list the
                        // rows show.
                        syncService.syncUpload(filterModel.getDisplayedList());
                    }
                } else if (id == R.id.sync_by) {
                    Toast.makeText(SyncModelActivity.this.ctx, "Start Sync Master Data", Toast.LENGTH_SHORT).show();
                    if (biSyncService != null) {
                        biSyncService.startSync();
                    }
                } else if (id == R.id.scan_uuid) {
                    // The scanner is built without a preset result, and only the OK button's
                    // listener decides what is saved.
                    final BarcodeScanDialog barcodeScanDialog = new BarcodeScanDialog(SyncModelActivity.this.ctx, false, null);
                    barcodeScanDialog.setFrom(SyncModelActivity.this, 4);
                    barcodeScanDialog.setOkButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only a result of 1 from getcSuccess() stores the scanned text as the
                            // device id; any other value just closes the dialog. The UUID on
                            // screen is not refreshed here, since it is only read in initData.
                            if (barcodeScanDialog.getcSuccess() == 1) {
                                String scanResult = barcodeScanDialog.getScanResultText();
                                WebDao webDao = new WebDao(SyncModelActivity.this.ctx);
                                webDao.updateDeviceID(scanResult);
                                webDao.close();
                            }
                            barcodeScanDialog.dismiss();
                        }
                    });
                    barcodeScanDialog.show();
                } else if (id == R.id.req_token) {
                    // Reads the settings again from the database instead of the cached wModel, so
                    // an id scanned in this session is the one used.
                    WebModel webModel = WebDao.getWebInfo(SyncModelActivity.this.ctx);
                    String url = "http://" + webModel.getServerIP() + RefreshService.URL + "/get_token?uuid=" + webModel.getRequestUUID();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uuid", webModel.getRequestUUID());

                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(ctx);
                    }
                    Log.i(TAG, "New Json Obj : " + new JSONObject(params).toString());
                    // Volley delivers both callbacks on the main thread, so they can show toasts
                    // directly.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // A missing key makes getString throw a JSONException, which is
                                // only printed, so no toast appears in that case.
                                if (jsonObject.getString("success").equals("T")) {
                                    WebDao wDao = new WebDao(ctx);
                                    // Both values are written through one DAO, which is closed
                                    // before the success toast is shown.
                                    wDao.updateToken(jsonObject.getString("current_token"));
                                    wDao.updateSuperGroup(jsonObject.getString("super_group_uuid"));
                                    wDao.close();
                                    TDToastView.makeText(ctx, "Success updatedToken: " + jsonObject.getString("current_token"), Toast.LENGTH_LONG).show();
                                } else {
                                    // Any value of success other than "T" counts as a failure.
                                    TDToastView.makeText(ctx, "Failed updatedToken: ", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called for network failures and error HTTP responses; the cause goes
                            // only to the log.
                            TDToastView.makeText(ctx,"Error updatedToken: ", Toast.LENGTH_LONG).show();
                            Log.e(TAG,error.toString());
                        }
                    });
                    requestQueue.add(jsonObjectRequest);
                }

                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set.
     */
    public void initView(){
        ctx = this;
        toolbar = (Toolbar) findViewById(R.id.sync_tool_bar);
        setTitle(R.string.sync);
        // Making the toolbar the support action bar is what puts the menu inflated in
        // onCreateOptionsMenu into it.
        super.setSupportActionBar(toolbar);
        btSyn1 = (Button) findViewById(R.id.sync_bt_1);
        btSyn2 = (Button) findViewById(R.id.sync_bt_2);
        listView = (ListView) findViewById(R.id.sync_list_View);
        uuid = (TextView) findViewById(R.id.uuid);
        groupid = (TextView) findViewById(R.id.group_id);
        serverIP = (TextView) findViewById(R.id.ip);
        regTime = (TextView) findViewById(R.id.registered_time);
        lastAccessTime = (TextView) findViewById(R.id.last_sync_time);
        token = (TextView) findViewById(R.id.token);
        swSync = (Switch) findViewById(R.id.sw_sync);
    }

    /**
     * Binding is asynchronous: syncService and biSyncService stay null until onServiceConnected
     * runs, and BIND_AUTO_CREATE starts each service if it is not running.
     */
    public void initData() {
        WebDao webdao = new WebDao(ctx);
        wModel = webdao.getWebInfo();
        webdao.close();
        SynDAO synDAO = new SynDAO(ctx);
        filterModel = new SyncFilterModel(this);
        // This first query is used only for the count logged and toasted below; the filter model
        // gets the result of a second, separate query.
        ArrayList<OneDSyncModel> list = synDAO.getAllSynModel(-1, -1);
        filterModel.setAllList(synDAO.getAllSynModel(-1, -1));
        synDAO.close();
        Log.i(TAG, "Number of Models : " + list.size());
        TDToastView.makeText(ctx, "Number of Models : " + list.size(), Toast.LENGTH_LONG).show();
        Intent intSyncService = new Intent(this, SyncService.class);
        bindService(intSyncService, mConnection, Context.BIND_AUTO_CREATE);

        Intent intBiSincService = new Intent(this, BiSyncService.class);
        bindService(intBiSincService, twoDmConnction, Context.BIND_AUTO_CREATE);
    }

    /**
     * Needs wModel from initData; times are passed through StrProcess.formatTimeSec before
     * display.
     */
    public void displayData() {
        uuid.setText(wModel.getRequestUUID());
        serverIP.setText(wModel.getServerIP());
        groupid.setText(wModel.getSuper_group_uuid());
        regTime.setText(StrProcess.formatTimeSec(wModel.getRegisteredTime()));
        lastAccessTime.setText(StrProcess.formatTimeSec(wModel.getLastAccessTime()));
        token.setText(wModel.getToken());
        // onCreate attaches the switch listener only after this call, so setting the stored value
        // here does not write it back.
        swSync.setChecked(wModel.isEnableSiSync());
    }

    /**
     * ArrayAdapter keeps the list object it is given, so the adapter shows whatever the filter
     * model puts into its displayed list; filter() runs last, after the adapter is registered.
     */
    public void regesterAdapter() {
        adapter = new SyncModelAdapter();
        listView.setAdapter(adapter);
        filterModel.registerAdapter(adapter);
        adapter.notifyDataSetChanged();
        filterModel.filter();
    }

    boolean mBound = false;
    boolean biBound = false;
    SyncService syncService;
    BiSyncService biSyncService;
    /**
     * The cast to SyncService.LocalBinder works only when the service runs in this process and
     * returns that binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            SyncService.LocalBinder binder = (SyncService.LocalBinder) iservice;
            syncService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; syncService keeps its last reference.
            mBound = false;
        }
    };
    /**
     * Same pattern as mConnection, for BiSyncService.
     */
    private ServiceConnection twoDmConnction = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            BiSyncService.LocalBinder binder = (BiSyncService.LocalBinder) iservice;
            biSyncService = binder.getService();
            biBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            biBound = false;
        }
    };

    /**
     * Both services were bound in initData, so both are unbound here; stopping the queue halts its
     * dispatchers for any token request still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
        unbindService(twoDmConnction);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * The steps depend on each other in order: views, then ctx and data, then display, then the
     * adapter that needs filterModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sync_model);
        initView();
        initData();
        displayData();
        regesterAdapter();

        swSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Updates the in-memory model and then saves the flag through setEnableSiSyncData.
                wModel.setEnableSiSync(b);
                wModel.setEnableSiSyncData(SyncModelActivity.this.ctx, b);
            }
        });

        btSyn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncService != null) {
                    // Same upload as the toolbar's sync item.
                    syncService.syncUpload(filterModel.getDisplayedList());
                }
            }
        });
        btSyn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (biSyncService != null) {
                    // Calls tryBiSinc, whereas the toolbar's master-data item calls startSync.
                    biSyncService.tryBiSinc();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the displayed list, the same list the adapter draws, so row and record
                // match.
                final String s = filterModel.getDisplayedList().get(i).getJsonString();
                final OneDSyncModel syn = filterModel.getDisplayedList().get(i);
                Log.i(TAG, s);
                AlertDialog.Builder builder = new AlertDialog.Builder(SyncModelActivity.this.ctx);

                // The message shows the record's URL built with "BASE", followed by its JSON.
                builder.setMessage(filterModel.getDisplayedList().get(i).constructUrl("BASE") + "\n" + s);
                builder.setPositiveButton("Set to NonSyncYet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Copies the record's JSON to the clipboard and confirms with a toast; the
                        // record itself is not changed here.
                        Log.i(TAG, s);
                        ClipboardManager clipboard = (ClipboardManager) SyncModelActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Source Text", s);
                        clipboard.setPrimaryClip(clip);
                        TDToastView.makeText(SyncModelActivity.this.ctx, "Copied", Toast.LENGTH_LONG).show();
                        dialogInterface.dismiss();
                    }
                });


                builder.setNeutralButton(R.string.sync, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Wraps the single record in a list because syncUpload takes a list.
                        ArrayList<OneDSyncModel> oneItem = new ArrayList<>();
                        oneItem.add(syn);
                        if (syncService != null) {
                            syncService.syncUpload(oneItem);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();

            }
        });

    }

    /**
     * Backed by the filter model's displayed list; getView reads the record from that list
     * directly by position.
     */
    public class SyncModelAdapter extends ArrayAdapter<OneDSyncModel> {
        public SyncModelAdapter() {
            super(SyncModelActivity.this, R.layout.syn_model_entry_layout, filterModel.getDisplayedList());
            Log.i(TAG, "Number of Displayed Size: " + filterModel.getDisplayedList().size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Rows are reused when convertView is given, and a new row is inflated only when it is
            // null.
            if (view == null) {
                view = SyncModelActivity.this.getLayoutInflater().inflate(R.layout.syn_model_entry_layout, parent, false);
            }
            TextView index = (TextView) (view.findViewById(R.id.index));
            LinearLayout linearLayout = (LinearLayout) (view.findViewById(R.id.time_layout));
            TextView actionText = (TextView) (view.findViewById(R.id.tv_action));
            TextView refCodeText = (TextView) (view.findViewById(R.id.tv_refcode));
            TextView generateTimeText = (TextView) (view.findViewById(R.id.gen_time));
            TextView syncTimeText = (TextView) (view.findViewById(R.id.sync_time));
            // Final so the long-press listener below can read this row's record.
            final OneDSyncModel sync = filterModel.getDisplayedList().get(position);
            /*
            Setting View
             */
            actionText.setText(sync.getActionString());
            refCodeText.setText(sync.getCodeRef());
            generateTimeText.setText(StrProcess.formatTimeSec(sync.getGenerateTime()));
            syncTimeText.setText(StrProcess.formatTimeSec(sync.getSynTime()));
            index.setText(sync.getId() + "");
            // Each branch sets background and visibility, because a recycled row keeps the
            // settings of the record it showed before. Only status 1 shows the sync time; for
            // example, a record with status -2 gets a dark red index and no sync time.
            switch (sync.getStatus()) {
                case 0:
                    // Grey
                    linearLayout.setBackgroundResource(R.color.transparent);
                    syncTimeText.setVisibility(View.GONE);
                    index.setBackgroundResource(R.color.darkgray);
                    break;
                case 1:
                    // Green
                    linearLayout.setBackgroundResource(R.color.transparent);
                    syncTimeText.setVisibility(View.VISIBLE);
                    index.setBackgroundResource(R.color.dark_dark_green);
                    break;
                case -1:
                    // Orange
                    linearLayout.setBackgroundResource(R.color.transparent);
                    syncTimeText.setVisibility(View.GONE);
                    index.setBackgroundResource(R.color.darkorange);
                    break;
                case -2:
                    // RED
                    linearLayout.setBackgroundResource(R.color.transparent);
                    syncTimeText.setVisibility(View.GONE);
                    index.setBackgroundResource(R.color.darkred);
                    break;
                default:
                    // NO color
                    linearLayout.setBackgroundResource(R.color.transparent);
                    syncTimeText.setVisibility(View.GONE);
                    index.setBackgroundResource(R.color.darkgray);
            }

            // A tap goes on to the list's item-click dialog; a long press shows this row's info.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row with its own click listener takes the touch, so the ListView's item
                    // listener runs only because this call passes the click on with the same
                    // position.
                    listView.performItemClick(view, position, getItemId(position));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The URL built with "...." is only shown; the copy button copies just the
                    // JSON.
                    String locs = sync.constructUrl("....");
                    final String jsonString = sync.getJsonString();
                    Log.i(TAG, "Processing : " + locs + "\n" + jsonString);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SyncModelActivity.this.ctx);
                    builder.setTitle("SyncInfo");
                    builder.setMessage(locs + "\n" + jsonString);
                    builder.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.i(TAG, "Location: " + sync.constructUrl(""));
                            Log.i(TAG, "Json: " + sync.getJsonString());
                            ClipboardManager clipboard = (ClipboardManager) SyncModelActivity.this.getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Source Text", jsonString);
                            clipboard.setPrimaryClip(clip);
                            TDToastView.makeText(SyncModelActivity.this.ctx, "Copied", Toast.LENGTH_LONG).show();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    // Returning true marks the long press as handled, so no click follows it.
                    return true;
                }
            });
            return view;
        }
    }

    /**
     * isAccept returns true for every record, so this filter excludes nothing by itself, and its
     * other hooks do nothing.
     */
    public class SyncFilterModel extends FilterModel<OneDSyncModel> {
        public SyncFilterModel(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean isAccept(OneDSyncModel oneDSyncModel) {
            return true;
        }

        @Override
        public void setViewFromFilter() {

        }

        @Override
        public void initInitialEntry() {

        }

        @Override
        protected void setInitialFilter() {

        }

        @Override
        protected void afterFilter() {

        }
    }

}
