/*
 * Runs a two-way sync between the device's local tables and a server, sending JSON over HTTP POST
 * through one shared Volley queue. tryBiSinc asks the server whether a sync may start; on approval
 * startSync sends one entry request for each of five data kinds. Each entry reply is used to build
 * a stack of TwoDSyncModel operations, which syncLastInfo sends one at a time, each callback
 * starting the next. When a kind's stack is empty its tables are stamped and currentProcess is
 * counted up; once all five have finished, uploadSyncTime reports the time and clears running. The
 * service must be bound first, because onBind sets ctx, which every database and toast call uses.
 */
package com.sydara.totemdynasty.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.SyncCodeModel;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.CDeleteRecordModel;
import com.sydara.totemdynasty.model.WebData.CompanyData;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryData;
import com.sydara.totemdynasty.model.WebData.CustomerData;
import com.sydara.totemdynasty.model.WebData.DeleteRecordData;
import com.sydara.totemdynasty.model.WebData.ItemCategoryData;
import com.sydara.totemdynasty.model.WebData.ItemData;
import com.sydara.totemdynasty.model.WebData.RequestData;
import com.sydara.totemdynasty.model.WebData.TaxData;
import com.sydara.totemdynasty.model.WebData.TermData;
import com.sydara.totemdynasty.model.WebData.UOMData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class BiSyncService extends Service{
    String TAG="BiSyncService";
    /**
     * Set only in onBind, so every method that opens a DAO, shows a toast or builds the queue
     * needs the service to be bound first.
     */
    Context ctx=null;
    public static String URL="/td_pos_cloud/public";
    /**
     * Set by tryBiSinc so that a second call is ignored while a run is in progress; cleared by any
     * failure in the check, the entry requests or the final upload.
     */
    boolean running=false;
    int initialProcess=0;
    /**
     * Counts data kinds whose operation stacks have drained in this run; reset by startSync and
     * uploadSyncTime.
     */
    int currentProcess=0;
    /**
     * Must equal the number of kinds startSync() starts (five), because the final upload runs only
     * when currentProcess reaches exactly this value.
     */
    int terminateProcess=5;
    /**
     * Created lazily by getQueue and reused by every request; onDestroy stops it and sets it back
     * to null.
     */
    private RequestQueue sharedQueue=null;
    //--Binder
    private final LocalBinder mBinder = new LocalBinder();
    /**
     * Binder for clients in the same process: getService hands them this service instance so they
     * can call tryBiSinc directly.
     */
    public class LocalBinder extends Binder {
        public BiSyncService getService() {
            return BiSyncService.this;
        }
    }

    //--copy of a request body with the token masked, for logging
    private static String maskToken(JSONObject obj){
        try {
            // Re-parses the serialized text so that the masked token goes into a separate copy,
            // leaving the request object that is actually sent unchanged.
            JSONObject copy=new JSONObject(obj.toString());
            if(copy.has("current_Token")){
                copy.put("current_Token","***");
            }
            return copy.toString();
        } catch (JSONException e) {
            // A body that cannot be re-parsed is logged as an empty string rather than risking the
            // token appearing in the log.
            return "";
        }
    }

    /**
     * Builds the queue on first use from the application context; if ctx is still null because the
     * service is not bound, this call throws.
     */
    private RequestQueue getQueue(){
        if(sharedQueue==null){
            sharedQueue=Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Entry point for a full sync: posts the device's uuid, token and group uuid to the check
     * endpoint, and only a reply whose "success" is "T" goes on to startSync.
     */
    public void tryBiSinc(){
        // A call made while running is true does nothing, so a sync already in progress is not
        // started a second time.
        if(!running){
            running=true;
            currentProcess=0;
            WebModel w=WebDao.getWebInfo(ctx);
            String url="http://"+w.getServerIP()+URL+"/check_can_sync_bi";
            HashMap<String,String> m=new HashMap<>();
            m.put("uuid",w.getRequestUUID());
            m.put("current_Token",w.getToken());
            m.put("super_group_uuid",w.getSuper_group_uuid());
            RequestQueue requestQueue = getQueue();
            // Logs the body with the token replaced by asterisks; the request itself is sent with
            // the real token.
            Log.i(TAG,"New Json Obj : "+maskToken(new JSONObject(m)) );
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, url, new JSONObject(m), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Anything other than the exact string "T" counts as a refusal;
                                // running is cleared so a later call can try again.
                                if (response.getString("success").equals("T")){
                                    startSync();
                                }else{
                                    running=false;
                                    Log.e(TAG,response.toString());
                                    TDToastView.makeText(ctx,"BiSyn Rejected by Server ", Toast.LENGTH_SHORT,TDToastView.ERROR).show();
                                }
                            } catch (JSONException e) {
                                // A reply without a "success" field lands here; the raw reply is
                                // shown in the toast and the run ends.
                                TDToastView.makeText(ctx,response.toString(),Toast.LENGTH_LONG,TDToastView.ERROR).show();
                                running=false;
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failure of the check: the run ends without any data
                            // being touched.
                            running=false;
                            TDToastView.makeText(ctx,"Error BiSyn: ",Toast.LENGTH_SHORT).show();
                            Log.e(TAG,error.toString());
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        }

    }
    /**
     * Sends the five entry requests together on the queue; each kind then runs its own chain
     * independently, so the kinds can finish in any order.
     */
    public void startSync(){
        // Starts the completion count fresh, because syncLastInfo compares it against
        // terminateProcess to decide when every kind has finished.
        currentProcess=0;
        // The connection info is read once and shared by all five kinds and by their later
        // per-item requests.
        WebModel web= WebDao.getWebInfo(ctx);
        startSync(web, TwoDSyncModel.INSERT_ITEM);
        startSync(web, TwoDSyncModel.INSERT_CUSTOMER);
        startSync(web, TwoDSyncModel.INSERT_ITEM_CATEGORY);
        startSync(web, TwoDSyncModel.INSERT_CUSTOMER_CATEGORY);
        startSync(web, TwoDSyncModel.INSERT_COMPANY);
    }
    /**
     * Asks the server to open a sync for one kind; the reply carries the server time and
     * further_info, from which that kind's operation stack is built and then processed.
     */
    public void startSync(WebModel w,int operation){
        String url="http://"+w.getServerIP()+URL+"/sync_request_entry";

        HashMap<String,String> m=new HashMap<>();
        m.put("uuid",w.getRequestUUID());
        m.put("current_Token",w.getToken());
        m.put("super_group_uuid",w.getSuper_group_uuid());
        // Device time formatted to the second, sent alongside the server's own clock check.
        m.put("generate_time",StrProcess.formatTimeSec(Calendar.getInstance().getTime()));
        // The kind constant is sent as a decimal string, for example 3 becomes "3".
        m.put("operation_index",operation+"");
        JSONObject req=new JSONObject(m);
        RequestQueue requestQueue = getQueue();
        Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server time is read and parsed before "success" is checked, so a reply
                    // lacking "time" or with an unparsable one ends the run through the catch
                    // blocks below.
                    String timeS=response.getString("time");
                    Date currentActualTime=StrProcess.sdfDateTime_Sec.parse(timeS);
                    // Absolute difference in milliseconds between server and device clocks; for
                    // example 12:00:05 against 12:00:00 gives 5000.
                    long gap=Math.abs(currentActualTime.getTime()-Calendar.getInstance().getTime().getTime());
                    // Proceeds only if the server accepts and the clocks differ by less than 10
                    // seconds; a 15000 ms gap rejects even a successful reply.
                    if (response.getString("success").equals("T")&&gap<10000) {
                        // lastTimeSync is only logged; the server state used for comparison comes
                        // from further_info.
                        String lastTimeSync=response.getString("lastTimeSync");
                        JSONObject obj=response.getJSONObject("further_info");
                        Log.i(TAG,"Start: further_info:"+obj.toString());
                        Log.i(TAG,"Start: lastTimeSync:"+lastTimeSync);
                        // The server's view of this kind is loaded into an SInputModel, which the
                        // builders compare with local rows and delete records.
                        SInputModel s=new SInputModel();
                        s.setByJsonObj(obj);
                        // Each case fills a new stack for one kind and hands it to syncNext with
                        // the server time, which becomes the stamp for every row synced in this
                        // run of that kind.
                        switch (operation) {
                            case TwoDSyncModel.INSERT_COMPANY: {//--company

                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                syncCompany(modelList, w, s);
                                syncNext(TwoDSyncModel.INSERT_COMPANY, getQueue(), modelList, w, timeS);

                            }
                            break;
                            case TwoDSyncModel.INSERT_CUSTOMER_CATEGORY: {//--customer category

                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                CustomerCategoryData.syncCustomerCategory(modelList, w, s, ctx);
                                syncNext(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY, getQueue(), modelList, w, timeS);

                            }
                            break;
                            case TwoDSyncModel.INSERT_CUSTOMER: {//--customer
                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                CustomerData.syncCustomer(modelList, w, s, ctx);
                                syncNext(TwoDSyncModel.INSERT_CUSTOMER, getQueue(), modelList, w, timeS);

                            }
                            break;
                            // Term and tax have builders too, but startSync() does not request
                            // these kinds, so these cases run only when startSync(w, operation) is
                            // called with them directly.
                            case TwoDSyncModel.INSERT_TERM: {//--term

                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                syncTerm(modelList, w, s);
                                syncNext(TwoDSyncModel.INSERT_TERM, getQueue(), modelList, w, timeS);

                            }
                            break;
                            case TwoDSyncModel.INSERT_ITEM_CATEGORY: {//--item category

                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                ItemCategoryData.syncItemCategory(modelList, w, s, ctx);
                                syncNext(TwoDSyncModel.INSERT_ITEM_CATEGORY, getQueue(), modelList, w, timeS);

                            }
                            break;
                            case TwoDSyncModel.INSERT_ITEM: {//--product

                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                ItemData.syncItem(modelList, w, s, ctx);
                                syncNext(TwoDSyncModel.INSERT_ITEM, getQueue(), modelList, w, timeS);
                            }
                            break;
                            case TwoDSyncModel.INSERT_TAX: {//--tax
                                LinkedList<TwoDSyncModel> modelList = new LinkedList<>();
                                syncTax(modelList, w, s);
                                syncNext(TwoDSyncModel.INSERT_TAX, getQueue(), modelList, w, timeS);

                            }
                            break;
                        }

                    } else {
                        // The toast is shown only for a clock mismatch; a plain refusal from the
                        // server ends silently.
                        if(gap>=10000){
                            TDToastView.makeText(ctx,"Error, Time Setting Error : Gap:"+gap,3).show();
                        }
                        // Clearing running lets tryBiSinc accept a new run; the other kinds
                        // already started keep going on their own chains.
                        running=false;
                    }
                } catch (JSONException e) {
                    // Both catch blocks end the run for this kind without building any stack, so
                    // this kind never adds to currentProcess.
                    running=false;
                    e.printStackTrace();
                } catch (ParseException e) {
                    running=false;
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The masked request body is logged so that failed sends can be traced without
                // exposing the token.
                Log.e(TAG,"Output Error Sended Data: "+maskToken(req));
                running=false;
                errorRPT();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,req, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The continuation that every per-item callback calls to move on to the next operation of the
     * same kind.
     */
    private void syncNext(int dataInsertType, RequestQueue requestQueue, LinkedList<TwoDSyncModel> modelList, WebModel w, String processingStartTime) {
        syncLastInfo(dataInsertType,requestQueue,modelList,w,processingStartTime);
    }

    /**
     * Sends the next operation of one kind, or finishes the kind when none remain. Each request's
     * callbacks call syncNext again, so a kind's operations go out strictly one after another.
     * Volley delivers callbacks on the main thread by default, so the shared counter is changed
     * from a single thread.
     */
    private void syncLastInfo(int dataInsertType, RequestQueue requestQueue, LinkedList<TwoDSyncModel> modelList, WebModel w, String processingStartTime) {
        // Empty stack: every operation of this kind has been sent, successfully or not.
        if(modelList.isEmpty()){
            // Stamps the whole table of this kind with the server time captured when its entry
            // request was answered.
            finishSync(dataInsertType,processingStartTime);
            /**-----------
             * finish
             * -----------*/
            currentProcess++;

            // Only the kind that drains last reaches five and triggers the upload; its
            // processingStartTime is the time that is uploaded.
            if(currentProcess==terminateProcess){
                // uploadSyncTime also resets currentProcess and clears running when its reply
                // arrives.
                uploadSyncTime(processingStartTime);
                /**-----------
                 * really finish
                 * -----------*/
                Log.i(TAG,"SYNC CompleteALL"+processingStartTime);
                // Posts the toast through the main looper, so it is shown on the UI thread
                // whichever thread this runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Success : Bi Sync Complete. ",Toast.LENGTH_LONG).show();
                    }
                });
            }
            Log.i(TAG,dataInsertType+"BiSync:[SYNC COMPlETE + ]"+processingStartTime);
        }else {
            // The builders push onto the head and this pops from the head, so operations run in
            // reverse order of building: the last group pushed (server updates from client) goes
            // first.
            TwoDSyncModel syn=modelList.pop();
            Log.i(TAG,"BiSync:["+syn.getReqType()+"]"+syn.getJsonString());
            // Switches on the request type that TwoDSyncModel.getReqType returns for the stored
            // operation. A type with no case here sends nothing and never calls syncNext, so the
            // rest of this kind's stack is left unsent and currentProcess is not counted for it.
            switch (syn.getReqType()){
                // Local entry sent to the server as an insert; the body is the serialized local
                // object built in the sync method.
                case TwoDSyncModel.INSERT_C_TO_S_FALSE_DELETE:{//--insert client entry to server
                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("success").equals("T")) {

                                    // Only an accepted insert marks the local row as synced, using
                                    // refCode1 as the row's code and the run's server time.
                                    updateSyncTime(syn.getDataInsertType(),syn.getRefCode1(),processingStartTime);
                                }else{
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Called after the try block, so the next operation goes out whether
                            // the reply was accepted, refused or malformed.
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure also moves on, so one failed item does not stop
                            // the rest of the kind.
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL),syn.constructRequestObj(w), listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
                // Sends the local delete record's data to the server; a success changes nothing
                // locally, a refusal only goes to errorRPT.
                case TwoDSyncModel.UPDATE_DELETE_TIME_C_TO_S:{//--update delete time from client to server

                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!response.getString("success").equals("T")) {
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL), syn.constructRequestObj(w), listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
                // Asks the server to delete its copy of an entry that was deleted on the device;
                // as with the previous case, nothing local changes on success.
                case TwoDSyncModel.DELETE_S_FROM_C_DEL:{//--delete server entry deleted on client
                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!response.getString("success").equals("T")) {
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL), syn.constructRequestObj(w),listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
                // Fetches a server entry that is missing on the device and writes it locally.
                case TwoDSyncModel.INSERT_C_FROM_S_FALSE_DELETE:{//--insert server entry into client
                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("success").equals("T")) {
                                    String further_info=response.getString("further_info");
                                    String extra_info=response.getString("extra_info");
                                    // Write the server entry first, then remove the local delete
                                    // record for that code, then stamp the row; the stamp targets
                                    // the row that replaceEntry has just written.
                                    replaceEntry(w, syn.getDataInsertType(),further_info,processingStartTime,extra_info);
                                    // Removing the delete record keeps the next run from treating
                                    // this code as deleted on the device.
                                    DeleteRecordDAO.deleteEntry(ctx,syn.getDataDeleteType(),syn.getRefCode1());
                                    updateSyncTime(syn.getDataInsertType(),syn.getRefCode1(),processingStartTime);
                                }else{
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL), syn.constructRequestObj(w), listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
                // Fetches the newer server version of an entry that exists locally and overwrites
                // the local row.
                case TwoDSyncModel.UPDATE_C_FROM_S:{//--update client entry from server
                    // Built once here for logging and sent as the request body below.
                    JSONObject obj=syn.constructRequestObj(w);
                    Log.i(TAG,"Trying to update c from s: "+obj.toString() );
                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG,"Received Obj:"+response.toString());
                            try {
                                if (response.getString("success").equals("T")) {
                                    String further_info=response.getString("further_info");
                                    Log.i(TAG,"Receive Further Info: "+further_info);
                                    String extra_info=response.getString("extra_info");
                                    // Same three steps as the insert case, but the row is stamped
                                    // before the delete record is removed.
                                    replaceEntry(w, syn.getDataInsertType(),further_info,processingStartTime,extra_info);
                                    updateSyncTime(syn.getDataInsertType(),syn.getRefCode1(),processingStartTime);
                                    DeleteRecordDAO.deleteEntry(ctx,syn.getDataDeleteType(),syn.getRefCode1());
                                    Log.i(TAG,"UPDATE_C_FROM_S:"+syn.getReqDataType()+"  : "+response.toString());
                                }else{
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL),obj, listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
                // Sends the local version of an entry to update the server copy; only an accepted
                // update stamps the local row.
                case TwoDSyncModel.UPDATE_S_FROM_C:{//--update server entry from client
                    JSONObject obj=syn.constructRequestObj(w);
                    Log.i(TAG,"UPDATE_S_FROM_C, Trying to updata:"+obj.toString());
                    Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("success").equals("T")) {
                                    updateSyncTime(syn.getDataInsertType(),syn.getRefCode1(),processingStartTime);
                                }else{
                                    errorRPT();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorRPT();
                            syncNext(dataInsertType,requestQueue,modelList,w,processingStartTime);
                        }
                    };
                    // The body here is built by a new call to constructRequestObj rather than
                    // reusing the logged obj.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syn.constructRequestUrl(w.getServerIP(),URL), syn.constructRequestObj(w), listener, errorListener);
                    requestQueue.add(jsonObjectRequest);
                }break;
            }
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Records the service as the context used by every other method; each bind returns the
        // same binder and so the same service instance.
        ctx=this;
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue drops requests not yet sent; setting it to null makes getQueue build
        // a fresh queue if the service is used again.
        if(sharedQueue!=null){
            sharedQueue.stop();
            sharedQueue=null;
        }
        super.onDestroy();
    }
    //--------------------------------------------------------------------
    //--------------------------------------------------------------------
    //--replace Entry
    //--------------------------------------------------------------------
    public boolean replaceEntry(WebModel w,int data_type,String further_info,String generateTime,String extra_info){
        // Parses the server's further_info for the given kind into a model stamped with
        // generateTime and writes it locally through the model's replaceEntry. Customer, item and
        // UOM also take extra_info. Kinds without a case here, such as term and tax, write nothing
        // but still return true.
        switch (data_type){
            case TwoDSyncModel.INSERT_COMPANY:{//--company
                (new CompanyData(further_info,w)).toModel(generateTime).replaceEntry(ctx);
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER_CATEGORY:{//--customer category
                (new CustomerCategoryData(w,further_info)).toModel(generateTime).replaceEntry(ctx);
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER:{//--customer
                (new CustomerData(further_info,w)).toModel(generateTime,extra_info).replaceEntry(ctx);
            }break;
            case TwoDSyncModel.INSERT_ITEM_CATEGORY:{//--item category
                (new ItemCategoryData(further_info,w)).toModel(generateTime).replaceEntry(ctx);
            }break;
            case TwoDSyncModel.INSERT_ITEM:{//--product
                (new ItemData(further_info,w)).toModel(generateTime,extra_info).replaceEntry(ctx);
            }break;
            case TwoDSyncModel.INSERT_UOM:{//--UOM
                (new UOMData(further_info,w)).toModel(generateTime,extra_info).replaceEntry(ctx);
            }break;
        }
        // The result is true in every case, so callers cannot use it to detect a failed write.
        return true;
    }
    //--------------------------------------------------------------------
    //--------------------------------------------------------------------

    //--------------------------------------------------------------------
    //--------------------------------------------------------------------
    //--Update Sync Time
    //--------------------------------------------------------------------
    public void updateSyncTime(int data_type,String refCode1,String generateTime){
        // Stamps a single row, identified by refCode1, with generateTime, opening and closing a
        // DAO for each call. Kinds without a case, such as UOM, are left unstamped.
        switch (data_type){
            case TwoDSyncModel.INSERT_COMPANY:{//--company
                MyCompanyDAO dao=new MyCompanyDAO(ctx);
               dao.updateSyncTime(refCode1,generateTime);
               dao.close();
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER_CATEGORY:{//--customer category
                // Customer categories live behind CustomerDAO, so their stamp uses its
                // category-specific method.
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.updateSyncTime_category(refCode1,generateTime);
                dao.close();
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER:{//--customer
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.updateSyncTime(refCode1,generateTime);
                dao.close();
            }break;
            case TwoDSyncModel.INSERT_ITEM_CATEGORY:{//--item category
                ItemCategoryDAO dao=new ItemCategoryDAO(ctx);
                dao.updateSyncTime(refCode1,generateTime);
                dao.close();
            }break;
            case TwoDSyncModel.INSERT_ITEM:{//--product
                ProductDAO dao=new ProductDAO(ctx);
                dao.updateSyncTime(refCode1,generateTime);
                dao.close();
            }break;
            case TwoDSyncModel.INSERT_TERM:{//--term
                TermDAO dao=new TermDAO(ctx);
                dao.updateSyncTime(refCode1,generateTime);
                dao.close();
            }break;
            case TwoDSyncModel.INSERT_TAX:{//--tax
                TaxDao dao=new TaxDao(ctx);
                dao.updateSyncTime(refCode1,generateTime);
                dao.close();
            }break;
        }
    }
    //--------------------------------------------------------------------
    //--------------------------------------------------------------------

    //--------------------------------------------------------------------
    //--------------------------------------------------------------------
    //--delete Entry
    //--------------------------------------------------------------------
    public void deleteEntry(int data_delete_type,String refCode1,String refCode2){
        // The argument is first mapped through TwoDSyncModel.getDataDeleteType before it is
        // matched against the delete constants. Only the UOM case reads refCode2; every caller in
        // this service passes an empty string for it.
        switch (TwoDSyncModel.getDataDeleteType(data_delete_type)){
            case TwoDSyncModel.DELETE_COMPANY:{//--company
                MyCompanyDAO dao=new MyCompanyDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_CUSTOMER_CATEGORY:{//--customer category
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.deleteEntry_Category(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_CUSTOMER:{//--customer
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_ITEM_CATEGORY:{//--item category
                ItemCategoryDAO dao=new ItemCategoryDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_ITEM:{//--product
                ProductDAO dao=new ProductDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_TERM:{//--term
                TermDAO dao=new TermDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_UOM:{//--UOM
                // For UOM the ProductDAO entry keyed by refCode1 is deleted first, then the UOM
                // row keyed by both codes.
                ProductDAO dao=new ProductDAO(ctx);
                dao.deleteEntry(refCode1);
                dao.deleteUOM(refCode1,refCode2);
                dao.close();
            }break;
            case TwoDSyncModel.DELETE_TAX:{//--tax
                TaxDao dao=new TaxDao(ctx);
                dao.deleteEntry(refCode1);
                dao.close();
            }break;
        }
    }
    //--------------------------------------------------------------------
    //--------------------------------------------------------------------

    //--------------------------------------------------------------------
    //--------------------------------------------------------------------
    //--V syncCompany
    //--------------------------------------------------------------------
    public void syncCompany(LinkedList<TwoDSyncModel> modelList, WebModel w,SInputModel s){
        // Builds the company operation stack. Local rows that need syncing, all local rows and the
        // local company delete records are loaded, then SyncUtil sorts codes into seven groups by
        // comparing them with the server state in s. Group 0 is applied at once; groups 1 to 6
        // become queued operations.
        MyCompanyDAO dao=new MyCompanyDAO(ctx);
        ArrayList<MyCompany> syncInputList=dao.getEntriesNeedToSync();
        // Kept as a raw list because ArrayUtil.getElementWithCode looks rows up by code in it and
        // the result is cast back to MyCompany.
        ArrayList baseList=dao.getAllCompany();
        // The DAO is closed before the delete-record DAO opens, so at most one is held at a time.
        dao.close();
        DeleteRecordDAO deleteRecordDAO=new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel>cDeleteRecordModelArrayList= deleteRecordDAO.getAllModel(TwoDSyncModel.DELETE_COMPANY);
        deleteRecordDAO.close();

        // The lists are copied into new lists of the types SyncUtil.getSyncCodeStringListArray
        // takes.
        ArrayList entryList=new ArrayList<>();
        entryList.addAll(baseList);
        ArrayList<SyncCodeModel> syncCodeModelArrayList=new ArrayList<>();
        syncCodeModelArrayList.addAll(syncInputList);
        // Returns an array of code lists indexed 0 to 6, all of which are read below for this
        // kind.
        ArrayList<String>[] stringArrayList= SyncUtil.getSyncCodeStringListArray(s,entryList,syncCodeModelArrayList,cDeleteRecordModelArrayList,TwoDSyncModel.INSERT_COMPANY,TwoDSyncModel.DELETE_COMPANY);

        //--0
        for(int i=0;i<stringArrayList[0].size();i++){
            // Group 0 codes are deleted from the local table straight away, without any request to
            // the server.
            deleteEntry(TwoDSyncModel.DELETE_COMPANY,stringArrayList[0].get(i),"");
        }
        //--1
        for(int i=0;i<stringArrayList[1].size();i++){
            String AaCode=stringArrayList[1].get(i);
            // Group 1: the local object for the code is serialized and queued as an insert to the
            // server.
            MyCompany company=(MyCompany) ArrayUtil.getElementWithCode(baseList,AaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.INSERT_C_TO_S_FALSE_DELETE_COMPANY, CompanyData.objToJson(company,w));
            syn.setRefCode1(AaCode);
            modelList.push(syn);
        }
        //--2
        for(int i=0;i<stringArrayList[2].size();i++){
            // Group 2: the matching local delete record is serialized and queued as an update of
            // the delete time on the server.
            String BdCode=stringArrayList[2].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(
                    -1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.UPDATE_DELETE_TIME_C_TO_S_COMPANY,
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_COMPANY,BdCode),w));
            syn.setRefCode1(BdCode);
            modelList.push(syn);
        }
        //--3
        for(int i=0;i<stringArrayList[3].size();i++){
            // Group 3: the delete record is queued as a request for the server to delete its copy.
            String CdCode=stringArrayList[3].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.DELETE_S_FROM_C_DEL_COMPANY,
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_COMPANY,CdCode),w));
            syn.setRefCode1(CdCode);
            modelList.push(syn);
        }
        //4
        for(int i=0;i<stringArrayList[4].size();i++){
            // Group 4: only the code is sent; the server's reply supplies the entry to insert
            // locally.
            String AbCode=stringArrayList[4].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.INSERT_C_FROM_S_FALSE_DELETE_COMPANY,
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_COMPANY,AbCode));
            syn.setRefCode1(AbCode);
            modelList.push(syn);
        }

        //5
        for(int i=0;i<stringArrayList[5].size();i++){
            // Group 5: like group 4, but the reply overwrites an existing local row.
            String BbCode=stringArrayList[5].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.UPDATE_C_FROM_S_COMPANY,
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_COMPANY,BbCode));
            syn.setRefCode1(BbCode);
            modelList.push(syn);
        }
        //6
        for(int i=0;i<stringArrayList[6].size();i++){
            String BaCode=stringArrayList[6].get(i);
            // Group 6: the local object is looked up again and queued as an update of the server
            // copy.
            MyCompany company=(MyCompany) ArrayUtil.getElementWithCode(baseList,BaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.UPDATE_S_FROM_C_COMPANY,
                    CompanyData.objToJson(company,w));
            syn.setRefCode1(BaCode);
            modelList.push(syn);
        }
    }

//--------------------------------------------------------------------
    //--V syncTax
    //--------------------------------------------------------------------
    public void syncTax(LinkedList<TwoDSyncModel> modelList, WebModel w,SInputModel s){
        // Same seven-group build as syncCompany, for tax codes. The operation constants come from
        // TwoDSyncModel's getter methods keyed by INSERT_TAX instead of fixed company constants.
        TaxDao dao=new TaxDao(ctx);
        ArrayList<TaxCode> syncInputList=dao.getEntriesNeedToSync();
        ArrayList baseList=dao.getAllSalesTax();
        dao.close();
        DeleteRecordDAO cDao=new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel> deleteList=cDao.getAllModel(TwoDSyncModel.DELETE_TAX);
        cDao.close();
        ArrayList entryList=new ArrayList<>();
        entryList.addAll(baseList);
        ArrayList<SyncCodeModel> syncCodeModelArrayList=new ArrayList<>();
        syncCodeModelArrayList.addAll(syncInputList);
        // Tax delete records are passed in as deleteList so that groups 2 and 3 can find the
        // record for each code.
        ArrayList<String>[] stringArrayList= SyncUtil.getSyncCodeStringListArray(s,entryList,syncCodeModelArrayList,deleteList,TwoDSyncModel.INSERT_TAX,TwoDSyncModel.DELETE_TAX);

        //--0
        for(int i=0;i<stringArrayList[0].size();i++){
            // Group 0 tax codes are removed locally at once through deleteEntry's tax case.
            deleteEntry(TwoDSyncModel.DELETE_TAX,stringArrayList[0].get(i),"");
        }
        //--1
        for(int i=0;i<stringArrayList[1].size();i++){
            String AaCode=stringArrayList[1].get(i);
            TaxCode taxCode=(TaxCode) ArrayUtil.getElementWithCode(baseList,AaCode);
            // Each queued tax operation stores its code in refCode1, which updateSyncTime and
            // DeleteRecordDAO.deleteEntry read when the reply arrives.
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_TAX), TaxData.objToJson(taxCode,w));
            syn.setRefCode1(AaCode);
            modelList.push(syn);
        }
        //--2
        for(int i=0;i<stringArrayList[2].size();i++){
            String BdCode=stringArrayList[2].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(
                    -1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_TAX),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(deleteList,TwoDSyncModel.DELETE_TAX,BdCode),w));
            syn.setRefCode1(BdCode);
            modelList.push(syn);
        }
        //--3
        for(int i=0;i<stringArrayList[3].size();i++){
            String CdCode=stringArrayList[3].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_TAX),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(deleteList,TwoDSyncModel.DELETE_TAX,CdCode),w));
            syn.setRefCode1(CdCode);
            modelList.push(syn);
        }
        //4
        for(int i=0;i<stringArrayList[4].size();i++){
            String AbCode=stringArrayList[4].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_TAX),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_TAX,AbCode));
            syn.setRefCode1(AbCode);
            modelList.push(syn);
        }

        //5
        for(int i=0;i<stringArrayList[5].size();i++){
            String BbCode=stringArrayList[5].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_TAX),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_TAX,BbCode));
            syn.setRefCode1(BbCode);
            modelList.push(syn);
        }
        //6
        for(int i=0;i<stringArrayList[6].size();i++){
            String BaCode=stringArrayList[6].get(i);
            // The TaxCode is fetched from baseList by code so that its current local values are
            // sent to the server.
            TaxCode taxCode=(TaxCode) ArrayUtil.getElementWithCode(baseList,BaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_TAX),
                    TaxData.objToJson(taxCode,w));
            syn.setRefCode1(BaCode);
            modelList.push(syn);
        }
    }
    //--------------------------------------------------------------------

    //--------------------------------------------------------------------
    //--V syncTerm
    //--------------------------------------------------------------------
    public void syncTerm(LinkedList<TwoDSyncModel> modelList, WebModel w,SInputModel s){
        // Same seven-group build for payment terms; the result is used when startSync is called
        // with INSERT_TERM.
        TermDAO dao=new TermDAO(ctx);
        ArrayList<Terms> syncInputList=dao.getEntriesNeedToSync();
        ArrayList baseList=dao.getAllTerms();
        dao.close();
        DeleteRecordDAO deleteRecordDAO=new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel>cDeleteRecordModelArrayList= deleteRecordDAO.getAllModel(TwoDSyncModel.DELETE_TERM);
        deleteRecordDAO.close();

        ArrayList entryList=new ArrayList<>();
        entryList.addAll(baseList);
        ArrayList<SyncCodeModel> syncCodeModelArrayList=new ArrayList<>();
        syncCodeModelArrayList.addAll(syncInputList);
        ArrayList<String>[] stringArrayList= SyncUtil.getSyncCodeStringListArray(s,entryList,syncCodeModelArrayList,cDeleteRecordModelArrayList,TwoDSyncModel.INSERT_TERM,TwoDSyncModel.DELETE_TERM);

        //--0
        for(int i=0;i<stringArrayList[0].size();i++){
            // Group 0 term codes are deleted locally without contacting the server.
            deleteEntry(TwoDSyncModel.DELETE_TERM,stringArrayList[0].get(i),"");
        }
        //--1
        for(int i=0;i<stringArrayList[1].size();i++){
            String AaCode=stringArrayList[1].get(i);
            Terms term=(Terms) ArrayUtil.getElementWithCode(baseList,AaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_TERM), TermData.objToJson(term,w));
            syn.setRefCode1(AaCode);
            modelList.push(syn);
        }
        //--2
        for(int i=0;i<stringArrayList[2].size();i++){
            String BdCode=stringArrayList[2].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(
                    -1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_TERM),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_TERM,BdCode),w));
            syn.setRefCode1(BdCode);
            modelList.push(syn);
        }
        //--3
        for(int i=0;i<stringArrayList[3].size();i++){
            String CdCode=stringArrayList[3].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_TERM),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_TERM,CdCode),w));
            syn.setRefCode1(CdCode);
            modelList.push(syn);
        }
        //4
        for(int i=0;i<stringArrayList[4].size();i++){
            String AbCode=stringArrayList[4].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_TERM),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_TERM,AbCode));
            syn.setRefCode1(AbCode);
            modelList.push(syn);
        }

        //5
        for(int i=0;i<stringArrayList[5].size();i++){
            String BbCode=stringArrayList[5].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_TERM),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_TERM,BbCode));
            syn.setRefCode1(BbCode);
            modelList.push(syn);
        }
        //6
        for(int i=0;i<stringArrayList[6].size();i++){
            String BaCode=stringArrayList[6].get(i);
            // Group 6: the local Terms row is serialized and queued as an update of the server
            // copy.
            Terms term=(Terms) ArrayUtil.getElementWithCode(baseList,BaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_TERM),
                    TermData.objToJson(term,w));
            syn.setRefCode1(BaCode);
            modelList.push(syn);
        }
    }
//--------------------------------------------------------------------

    //--------------------------------------------------------------------
    //--V syncCustomerCategory
    //--------------------------------------------------------------------

    public void syncCustomerCategory(LinkedList<TwoDSyncModel> modelList, WebModel w,SInputModel s){
        // Same seven-group build for customer categories, reading them through CustomerDAO's
        // category-specific methods. startSync builds this kind's stack through
        // CustomerCategoryData.syncCustomerCategory instead.
        CustomerDAO dao=new CustomerDAO(ctx);
        ArrayList<CustomerCategory> syncInputList=dao.getEntriesNeedToSync_Customer_Category();
        ArrayList baseList=dao.getAllCustomerCategory();
        dao.close();
        DeleteRecordDAO deleteRecordDAO=new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel>cDeleteRecordModelArrayList= deleteRecordDAO.getAllModel(TwoDSyncModel.DELETE_CUSTOMER_CATEGORY);
        deleteRecordDAO.close();

        ArrayList entryList=new ArrayList<>();
        entryList.addAll(baseList);
        ArrayList<SyncCodeModel> syncCodeModelArrayList=new ArrayList<>();
        syncCodeModelArrayList.addAll(syncInputList);
        ArrayList<String>[] stringArrayList= SyncUtil.getSyncCodeStringListArray(s,entryList,syncCodeModelArrayList,cDeleteRecordModelArrayList,TwoDSyncModel.INSERT_CUSTOMER_CATEGORY,TwoDSyncModel.DELETE_CUSTOMER_CATEGORY);

        //--0
        for(int i=0;i<stringArrayList[0].size();i++){
            // Group 0 customer category codes are deleted locally straight away.
            deleteEntry(TwoDSyncModel.DELETE_CUSTOMER_CATEGORY,stringArrayList[0].get(i),"");
        }
        //--1
        for(int i=0;i<stringArrayList[1].size();i++){
            String AaCode=stringArrayList[1].get(i);
            CustomerCategory category=(CustomerCategory) ArrayUtil.getElementWithCode(baseList,AaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), CustomerCategoryData.objToJson(category,w));
            syn.setRefCode1(AaCode);
            modelList.push(syn);
        }
        //--2
        for(int i=0;i<stringArrayList[2].size();i++){
            String BdCode=stringArrayList[2].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(
                    -1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_CUSTOMER_CATEGORY,BdCode),w));
            syn.setRefCode1(BdCode);
            modelList.push(syn);
        }
        //--3
        for(int i=0;i<stringArrayList[3].size();i++){
            String CdCode=stringArrayList[3].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,Calendar.getInstance().getTime(),TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteRecordModelArrayList,TwoDSyncModel.DELETE_CUSTOMER_CATEGORY,CdCode),w));
            syn.setRefCode1(CdCode);
            modelList.push(syn);
        }
        //4
        for(int i=0;i<stringArrayList[4].size();i++){
            String AbCode=stringArrayList[4].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_CUSTOMER_CATEGORY,AbCode));
            syn.setRefCode1(AbCode);
            modelList.push(syn);
        }

        //5
        for(int i=0;i<stringArrayList[5].size();i++){
            String BbCode=stringArrayList[5].get(i);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY),
                    RequestData.objToJson(w,TwoDSyncModel.INSERT_CUSTOMER_CATEGORY,BbCode));
            syn.setRefCode1(BbCode);
            modelList.push(syn);
        }
        //6
        for(int i=0;i<stringArrayList[6].size();i++){
            String BaCode=stringArrayList[6].get(i);
            // Group 6: the local category is serialized and queued as an update of the server
            // copy.
            CustomerCategory category=(CustomerCategory) ArrayUtil.getElementWithCode(baseList,BaCode);
            TwoDSyncModel syn=new TwoDSyncModel(-1,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY),
                    CustomerCategoryData.objToJson(category,w));
            syn.setRefCode1(BaCode);
            modelList.push(syn);
        }
    }

    //--------------------------------------------------------------------
    //--finishSync
    //--------------------------------------------------------------------

    public void finishSync(int dataType,String generateTime){
        // Called once a kind's stack is empty: stamps every row of that kind with the run's server
        // time, unlike updateSyncTime, which stamps one row, and then shows a per-kind toast. Term
        // and tax have no case, so finishing those kinds stamps nothing and shows no toast.
        switch (dataType) {
            case TwoDSyncModel.INSERT_COMPANY:{//--company
                MyCompanyDAO dao=new MyCompanyDAO(ctx);
                // The DAO overload without a code stamps the whole company table in one call.
                dao.updateSyncTime(generateTime);
                dao.close();
                // Each toast is posted to the main looper with the application context, so it is
                // shown on the UI thread regardless of the calling thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Company Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER_CATEGORY:{//--customer category
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.updateSyncTime_category(generateTime);
                dao.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Customer Category Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            }break;
            case TwoDSyncModel.INSERT_CUSTOMER:{//--customer
                CustomerDAO dao=new CustomerDAO(ctx);
                dao.updateSyncTime(generateTime);
                dao.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Customer Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });

            }break;
            case TwoDSyncModel.INSERT_ITEM_CATEGORY:{//--item category
                ItemCategoryDAO dao=new ItemCategoryDAO(ctx);
                dao.updateSyncTime(generateTime);
                dao.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Item Category Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });

            }break;
            case TwoDSyncModel.INSERT_ITEM:{//--product
                ProductDAO dao=new ProductDAO(ctx);
                // Products use updateSyncTimeAll for the table-wide stamp.
                dao.updateSyncTimeAll(generateTime);
                dao.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"Items Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });

            }break;
            case TwoDSyncModel.INSERT_UOM:{//--UOM
                ProductDAO dao=new ProductDAO(ctx);
                // UOM rows are stamped through ProductDAO's UOM-specific method.
                dao.updateSyncTimeUOM(generateTime);
                dao.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // UI code goes here
                        TDToastView.makeText(ctx.getApplicationContext(),"UOM Bi-Sync Complete. ",Toast.LENGTH_SHORT
                        ).show();
                    }
                });

            }break;
        }
    }
    /**
     * Final step of a full run: posts the given server time to the upload endpoint together with
     * the same identity fields as the other requests.
     */
    public void uploadSyncTime(String time){
        // Resetting here, before the reply, means a new startSync in the same service begins
        // counting from zero.
        currentProcess=0;
        WebModel w= WebDao.getWebInfo(ctx);
        String url="http://"+w.getServerIP()+URL+"/up_load_sync_time";
        HashMap<String,String> map=new HashMap<>();
        map.put("uuid",w.getRequestUUID());
        map.put("current_Token",w.getToken());
        map.put("super_group_uuid",w.getSuper_group_uuid());
        // The time is the processingStartTime of the kind that finished last, as passed in by
        // syncLastInfo.
        map.put("time",time);

        JSONObject req=new JSONObject(map);
        RequestQueue requestQueue = getQueue();
        Log.i(TAG,"New Json Obj : "+maskToken(req));
        Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                   // The reply body is not inspected; any HTTP success ends the run and refreshes
                   // the caches.
                   running=false;
                    TDToastView.makeText(ctx,"BiSyn Complete Successfully ",Toast.LENGTH_SHORT
                    ).show();
                    BaseDao dao=new BaseDao(ctx);
                    // The customer and product caches in MasterEntry are reloaded so that data
                    // written during the sync is visible elsewhere in the app.
                    MasterEntry.getInstance(dao).refreshAllCustomers(dao);
                    MasterEntry.getInstance(dao).refreshAllProduct(dao);
                    dao.close();
                } catch (Exception e) {
                    running=false;
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed upload still ends the run, so tryBiSinc can be called again; the local
                // stamps written earlier stay in place.
                running=false;
                TDToastView.makeText(ctx,"Error BiSyn: ",Toast.LENGTH_SHORT).show();
                Log.e(TAG,error.toString());
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,req, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    public void errorRPT(){

    }
}
