/*
 * Screen for trying out device registration and sync against the cloud server. onCreate must run
 * initView after setContentView, then wires the buttons and fills the UUID field from the stored
 * web settings. onStart binds SyncService, and the connection callback sets syncService so the
 * sync and cancel buttons can reach it; onStop unbinds. The send button builds device details from
 * WebDao and SystemDAO, posts them through a lazily created Volley queue, and the server's
 * "operation" reply decides whether local web info is only touched or fully rewritten with sync
 * rows seeded.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.RefreshService;
import com.sydara.totemdynasty.Services.SyncService;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.CompanyData;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTestActivity extends Activity {

    String TAG = "WebTestActivity";
    Button bt, bt_cancel, bt_clear, bt_syn, bt_syncTest;
    EditText uuid;
    EditText operation;
    TextView view;
    TextView sentView;
    Context ctx;
    SyncService syncService;

    WebModel webModel;

    /**
     * Path placed between the stored server IP and "/device" when building the request URL.
     */
    public static String URL = "/td_pos_cloud/public";
    /**
     * Must run after setContentView, since findViewById only finds these views once the layout is
     * inflated; every click handler in onCreate relies on these fields being set here.
     */
    public void initView(){

        ctx = this;

        uuid = (EditText) this.findViewById(R.id.uuid);
        operation = (EditText) this.findViewById(R.id.operation_id);
        view = (TextView) this.findViewById(R.id.return_tv);
        sentView = (TextView) this.findViewById(R.id.send_tv);
        bt =  (Button) this.findViewById(R.id.bt_volley);
        bt_cancel = (Button) this.findViewById(R.id.bt_cancel);
        bt_syn = (Button) this.findViewById(R.id.bt_sync);
        bt_clear = (Button) this.findViewById(R.id.bt_sync_clear);
        bt_syncTest = (Button) this.findViewById(R.id.bt_sync_company);



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_test);


        initView();

        ctx = this;

        bt_syncTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                testParseData();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDeviceInformation(uuid.getText().toString());
            }
        });

        // Cancel stays hidden until the sync button is pressed at least once.
        bt_cancel.setVisibility(View.GONE);

        bt_syn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_cancel.setVisibility(View.VISIBLE);

                // Stays -1 when the operation field is empty or not an integer, so an input such
                // as "abc" makes syncUpload receive -1.
                int k = -1;
                try{
                    k = Integer.parseInt(operation.getText().toString());

                }catch (Exception e){

                }

                // syncService is null until onServiceConnected runs after the bind in onStart, so
                // a click before that does nothing.
                if (syncService != null)
                    syncService.syncUpload(k);
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncService != null)
                    syncService.cancellIt();
            }
        });

        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SynDAO dao = new SynDAO(ctx);
                // clearAll returns the number of rows removed, which is then shown in both the log
                // and the toast.
                int k = dao.clearAll();
                dao.close();

                Log.i(TAG, "Removed : "+ k+ " syn entries");
                TDToastView.makeText(ctx, "Removed Number of Entries "+k, TDToastView.LENGTH_LONG).show();
            }
        });

        // Preloads webModel, which the response handler in sendDeviceInformation later updates or
        // replaces.
        WebDao dao = new WebDao(ctx);
        webModel = dao.getWebInfo();
        dao.close();

        uuid.setText(webModel.getRequestUUID());

    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, SyncService.class);
        // Paired with the unbind in onStop; BIND_AUTO_CREATE starts the service if it is not
        // already running.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }


    /**
     * Publishes the bound service to the click handlers and records the bind state that onStop
     * checks.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SyncService, cast the IBinder and get the SyncService instance
            SyncService.LocalBinder binder = (SyncService.LocalBinder) service;
            syncService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    boolean mBound = false;

    RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue only exists once sendDeviceInformation has run, so it may still be null here.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    public void sendDeviceInformation(final String uuid){

        // One queue is created on first use and reused by later sends until onDestroy stops it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        RequestQueue queue = requestQueue;
        WebDao dao = new WebDao(this);
        WebModel webInfo = dao.getWebInfo();
        dao.close();
        final String url="http://"+ webInfo.getServerIP() +URL+ "/device";

        final HashMap<String, String> map = new HashMap<>();

        final String time = StrProcess.formaSecNow();

        SystemDAO sDao = new SystemDAO(this);
        String product =  "F";
        String pass_text = "";
        // The "parsed" flag is "T" only when the second entry is non-empty; a null or too-short
        // array throws, is caught, and leaves "F" with an empty pass_text.
        String [] kList =  sDao.getSystemInfo3();
        try {
            if(!kList[1].isEmpty())
                product = "T";
            pass_text = kList[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("uuid",uuid);
        map.put("parsed",product);

        map.put("pass_text",pass_text);
        // One timestamp fills all three time fields and is captured for the "U" branch, so the
        // stored last access time matches what was sent.
        map.put("created_time",time);
        map.put("registed_date_time",time);
        map.put("LastAccessTime",time);
        map.put("current_version","7.8.2");
        map.put("super_group_uuid",webInfo.getSuper_group_uuid());
        map.put("current_Token",webInfo.getToken());
        sDao.close();

        // Every value in the map is a string, so the body is a flat JSON object of string fields.
        JSONObject jsonObject = new JSONObject(map);
        Log.i(TAG, "New Json Obj : "+jsonObject.toString());
        sentView.append(jsonObject.toString()+"\n---\n");

        final Context ctx = this;



        // prepare the Request
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, (response.toString()));

                        view.append(response.toString()+"\n---\n");
                        try {
                            // All three keys are read before branching, so a reply missing any of
                            // them throws JSONException and no local data is written.
                            String sgu = response.getString("super_group_uuid");
                            String token = response.getString("current_Token");
                            webModel.setRequestUUID(WebTestActivity.this.uuid.getText().toString());
                            String operation = response.getString("operation");

                            // "U" means the device is already known, so only the last access time
                            // is refreshed.
                            if(operation.equals("U")){

                                WebDao dao = new WebDao(ctx);
                                dao.updateLastAccessTime(time);
                                dao.close();

                                Log.i(TAG, "Operation Old");


                            }else if( operation.equals("I") ){


                                // "I" rewrites the stored info, super group and token, then
                                // reloads webModel so the sync seeding below uses the new values.
                                WebDao dao = new WebDao(ctx);
                                dao.updateAllInfo(time);
                                dao.updateSuperGroup(sgu);

                                if(token!= null)
                                    dao.updateToken(token);

                                // Stores the UUID passed into this method, which is the field text
                                // captured when the button was pressed.
                                dao.updateRequestUUID(uuid);
                                webModel = dao.getWebInfo();

                                dao.close();

                                //after insert , we need to insert table of SyncData;

                                SynDAO dao2 = new SynDAO(ctx);

                                // Builds the initial sync rows for this device from the freshly
                                // saved request UUID and super group, stamped with the current
                                // time.
                                List<OneDSyncModel> listModel =  RefreshService.initizeSynData(ctx,webModel.getRequestUUID(), webModel.getSuper_group_uuid(), Calendar.getInstance().getTime());

                                for(OneDSyncModel model : listModel)
                                {
                                    // Writes each row and keeps the id returned by the insert on
                                    // its model.
                                    model.setId(dao2.insertModel(model));
                                }
                                dao2.close();
                                Log.i(TAG, "Operation Insert");

                            }else{

                                Log.i(TAG, "Operation FAILED");

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(TAG, error.toString());
                    }
                }
        );


        // Volley runs the request off the main thread and delivers both listeners back on it,
        // which is why they can append to the TextViews.
        queue.add(postRequest);


    }


    public void testParseData(){

        // Parses a sample company payload and stores it locally
        String datat = "{\"operationCode\":101,\"id\":\"1\",\"uuid\":\"9cf6c135-16e0-4c9e-ae11-34dff5646043\",\"company_name\":" +
                "\"SAMPLE TRADING CO\",\"register_no\":\"0000000-X\",\"company_code\":\"2\",\"company_email\":\"\"," +
                "\"tax_mode\":\"0\",\"company_phone\":\"0100000000\",\"sales_code\":\"D2\",\"add1\":\"NO1, BLOCK X\"," +
                "\"add2\":\"LOT NO 1, EXAMPLE ROAD\",\"add3\":\"EXAMPLE INDUSTRIAL PARK\",\"add_extra\":" +
                "\"00000, EXAMPLE CITY, EXAMPLE STATE, Example Country.\",\"tax_code\":\"\",\"add_city\":\"\",\"add_postcode\":\"\"," +
                "\"add_state\":\"\",\"address_country\":\"\",\"financialYear\":\"0\",\"financialYearStart\":\"0000-00-00\"," +
                "\"financialYearEnd\":\"0000-00-00\",\"import_tool_type\":\"0\",\"create_time\":\"2019-08-23 15:11:18\"," +
                "\"modify_time\":\"2018-07-03 00:00:00\",\"super_group_uuid\":\"SG5d4349f4162f97.65348731\"}";

        // Builds the company from the fixed JSON text together with the currently stored web info.
        CompanyData companyData = new CompanyData(datat, WebDao.getWebInfo(ctx));
        String timeNow = "2019-08-29 12:13:14";
       // A fixed timestamp is passed instead of the current time, so every run produces the same
       // model before replaceEntry writes it through ctx.
       companyData.toModel(timeNow).replaceEntry(ctx);


    }



}
