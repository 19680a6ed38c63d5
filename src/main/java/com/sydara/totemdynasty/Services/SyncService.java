/*
 * Bound Android service that uploads stored sync records to a REST server through Volley and
 * writes each record's outcome back to the local sync table. A caller binds, gets the instance
 * through LocalBinder, and calls syncUpload with a list. A GET to check_connection must answer
 * success "T" before the records are grouped by overlapping code refs. Each group then sends its
 * records one request at a time, with all groups queued side by side on one shared queue. Each
 * reply sets the record's status (1 on success, -2 on failure) and chains the next send; when
 * pendingGroups reaches zero, the run ends with either a cancel toast or the sync-time upload.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {
    String TAG = "SyncService";
    /**
     * Checked by continueSync before each next request; requests already in the queue still
     * complete.
     */
    boolean cancelled = false;
    /**
     * Set when a run starts and cleared when it ends; both syncUpload overloads do nothing while
     * it is true.
     */
    boolean running = false;
    /**
     * Progress counters: overall is the size of the list given to syncUpload(list), and competed
     * counts successful requests; both are only logged.
     */
    int overall = 0;
    int competed = 0;
    /**
     * Number of groups whose request chains have not yet drained; only the continueSync call that
     * leaves it at zero or below finishes the run.
     */
    int pendingGroups = 0;
    /**
     * Application context captured in onBind; the DAOs and the request queue use it, so the
     * service must be bound before any sync call.
     */
    Context ctx;
    RequestQueue sharedQueue;

    TextView textView;

    public static String URL= "/td_pos_cloud/public";

    private final LocalBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        ctx=getApplicationContext();
        return mBinder;
    }

    private RequestQueue getRequestQueue() {
        // Created on first use and then reused, so the check, record uploads and time upload share
        // one queue; onDestroy stops it.
        if (sharedQueue == null) sharedQueue = Volley.newRequestQueue(this.ctx);
        return sharedQueue;
    }

    @Override
    public void onDestroy() {
        if (sharedQueue != null) sharedQueue.stop();
        super.onDestroy();
    }

    /**
     * Hands clients the service instance itself, so callers in the same process invoke its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Only raises the flag; each group chain stops at its next continueSync call, and
     * syncUpload(list) resets the flag on the next start.
     */
    public void cancellIt(){
        cancelled=true;
    }

    /**
     * Writes only to the log under TAG; the TextView given to setTextView is not updated here.
     */
    public void appendTv(String m){
        Log.i(TAG,m);
    }

    public void findError(OneDSyncModel sync){
    }

    /**
     * Opens a WebDao just long enough to read the stored server and credential info, then closes
     * it.
     */
    public WebModel getWebModel(){
        WebDao webDao=new WebDao(this.ctx);
        WebModel webModel=webDao.getWebInfo();
        webDao.close();
        return webModel;
    }

    /**
     * Keeps records in the order SynDAO returns them, capped at limits when limits is positive;
     * e.g. limits 5 with 8 records gives the first 5, limits 0 gives all 8. No status filter is
     * applied.
     */
    public LinkedList<OneDSyncModel> getAllListNeededToProcess(int limits) {

        LinkedList<OneDSyncModel> results=new LinkedList<>();

        SynDAO synDAO = new SynDAO(ctx);
        ArrayList<OneDSyncModel> allSynModel = synDAO.getAllSynModel(0,-1);
        synDAO.close();

        for (OneDSyncModel model : allSynModel) {
            if (limits > 0 && results.size() >= limits) break;
            results.add(model);
        }

        return results;
    }

    /**
     * Processing code ref to form a many to many relationship process
     */
    private ArrayList<LinkedList<OneDSyncModel>> getParalarSyncProcessNew(ArrayList<OneDSyncModel> ALL_NEW_SYNS) {

        // Groups status-0 records so that any two sharing a code ref, directly or through a chain
        // of others, land in one group. list.get(i) and refListNeedToProcess.get(i) describe the
        // same group, so every add, merge and removal touches both at the same index. Example: A
        // refs [x] and B refs [y] give groups [A] and [B]; C refs [x,y] matches both, leaving one
        // sorted group of A, C and B with refs [x,y].
        ArrayList<LinkedList<OneDSyncModel>> list = new ArrayList<>();
        ArrayList<ArrayList<String>> refListNeedToProcess = new ArrayList<>();

        for (OneDSyncModel model : ALL_NEW_SYNS) {
            // Records with any status other than 0 are left out.
            if (model.getStatus()!=0){
                continue;
            }
            ArrayList<Integer> sameRefCodeIndex = getStringExistedIndex(refListNeedToProcess, model.getCodeRefList());
            if (sameRefCodeIndex.size() == 0) {
                // need to add a new group
                refListNeedToProcess.add((ArrayList<String>)model.getCodeRefList().clone());
                LinkedList<OneDSyncModel> oneD = new LinkedList<>();
                oneD.add(model);
                list.add(oneD);
            } else {
                //already existed in the first index,
                //then need to combine all the sameRefCodeIndex's member to this group.
                combineStringArray(refListNeedToProcess.get(sameRefCodeIndex.get(0)),model.getCodeRefList());
                // The lowest matching index is the target because getStringExistedIndex returns
                // indexes in ascending order; the record joins after that group's current members.
                list.get(sameRefCodeIndex.get(0)).add(model);

                if (sameRefCodeIndex.size() > 1) {
                    //will need to combine all the othe links to the first one
                    for (int i = 1; i < sameRefCodeIndex.size(); i++) {
                        //Need to combine the reflist first
                        combineStringArray(refListNeedToProcess.get(sameRefCodeIndex.get(0)), refListNeedToProcess.get(sameRefCodeIndex.get(i)));
                        // The members of each other matching group move into the target, which is
                        // resorted by OneDSyncModel's natural order after each move.
                        list.get(sameRefCodeIndex.get(0)).addAll(list.get(sameRefCodeIndex.get(i)));
                        Collections.sort(list.get(sameRefCodeIndex.get(0)));// This will make sure that the list, from the lower id to bigger id!!!!!
                        // The absorbed group and its refs are emptied rather than removed here, so
                        // the indexes still held in sameRefCodeIndex stay valid during this loop.
                        list.get(sameRefCodeIndex.get(i)).clear();
                        refListNeedToProcess.get(sameRefCodeIndex.get(i)).clear();
                    }
                    // Empty groups are dropped from both lists together, and i-- rechecks the slot
                    // the removal shifted into. Only the clearing above makes a group empty,
                    // because each new group starts with one record.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isEmpty()) {
                            list.remove(i);
                            refListNeedToProcess.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds the strings of j that are not yet in ORI to ORI, so no string repeats.
     */
    private void combineStringArray(ArrayList<String>ORI,ArrayList<String>j){
        // Comparison trims both sides but adds the untrimmed string; because ORI grows inside the
        // loop, a string repeated within j is also added only once.
        for (int i=0;i<j.size();i++){
            boolean exist=false;
            for (int k=0;k<ORI.size();k++){
                if (j.get(i).trim().equals(ORI.get(k).trim())){
                    exist=true;
                    break;
                }
            }
            if (!exist){
                ORI.add(j.get(i));
            }
        }
    }

    /**
     * When Checking some strings is existed in other group
     * @return Index Array to hold them
     */
    private ArrayList<Integer> getStringExistedIndex(ArrayList<ArrayList<String>>list,ArrayList<String>inList){
        // Collects, in ascending order and once each, every index whose group shares at least one
        // trimmed string with inList; cleared groups never match, and an empty inList yields an
        // empty result.
        ArrayList<Integer>result=new ArrayList<>();

        for (int i=0;i<list.size();i++){
            boolean exist=false;
            for (String str:list.get(i)){
                for (String str2:inList){
                    if (str.trim().equals(str2.trim())){
                        result.add(i);
                        exist=true;
                        break;
                    }

                }
                if (exist){
                    break;
                }
            }
        }

        return result;

    }


    /**
     * Groups status-0 records by the index ArrayUtil.getIndexofAString gives for their single code
     * ref, in order of first appearance; records linked only through their code ref lists are not
     * merged.
     */
    private ArrayList<LinkedList<OneDSyncModel>> getParalarSyncProcess(ArrayList<OneDSyncModel> ALL_NEW_SYNS) {

        ArrayList<LinkedList<OneDSyncModel>> list = new ArrayList<>();

        ArrayList<String> codeRef = new ArrayList<>();

        for (OneDSyncModel model : ALL_NEW_SYNS) {
            if (model.getStatus()!=0){
                continue;
            }
            int index = ArrayUtil.getIndexofAString(codeRef, model.getCodeRef());
            if (index == -1) {
                codeRef.add(model.getCodeRef());
                LinkedList<OneDSyncModel> oneD = new LinkedList<>();
                oneD.add(model);
                list.add(oneD);

            } else {
                list.get(index).add(model);
            }

        }

        return list;

    }
    /**
     * Same single-ref grouping, but over every record read from SynDAO and without the status-0
     * filter; the no-argument syncParaller uses it.
     */
    private ArrayList<LinkedList<OneDSyncModel>> getParalarSyncProcess() {

        ArrayList<LinkedList<OneDSyncModel>> list = new ArrayList<>();

        ArrayList<String> codeRef = new ArrayList<>();

        SynDAO dao = new SynDAO(this.ctx);
        ArrayList<OneDSyncModel> ALL_NEW_SYNS = dao.getAllSynModel(0, -1);
        dao.close();

        for (OneDSyncModel model : ALL_NEW_SYNS) {
            int index = ArrayUtil.getIndexofAString(codeRef, model.getCodeRef());
            if (index == -1) {
                codeRef.add(model.getCodeRef());
                LinkedList<OneDSyncModel> oneD = new LinkedList<>();
                oneD.add(model);
                list.add(oneD);

            } else {
                list.get(index).add(model);
            }

        }

        return list;

    }

    /**
     * syncUpload(list) calls this only after the server check succeeds.
     */
    public void syncParaller(ArrayList<OneDSyncModel> expectedModelCounts){
        WebModel info=getWebModel();
        syncGroups(getParalarSyncProcessNew(expectedModelCounts),info);
    }
    private void syncParaller(){
        WebModel info=getWebModel();
        syncGroups(getParalarSyncProcess(),info);
    }
    private void syncGroups(ArrayList<LinkedList<OneDSyncModel>> list,WebModel info){
        // Must be set before the chains start, because the end of each chain decrements it.
        pendingGroups=list.size();
        // With no groups, no chain ever reaches continueSync, so the run ends here without the
        // sync-time upload.
        if (list.isEmpty()) running=false;
        RequestQueue requestQueue = getRequestQueue();
        for (LinkedList<OneDSyncModel> each:list){
            continueSync(requestQueue,each,info);
        }
    }

    public void syncUpload(final ArrayList<OneDSyncModel> expectedModelCounts){
        try {
            // A call made while a run is active is dropped, not queued.
            if (!running) {

                running = true;
                cancelled = false;
                this.overall = expectedModelCounts.size();
                this.competed = 0;

                WebDao webDao = new WebDao(this.ctx);
                WebModel info = webDao.getWebInfo();
                webDao.close();


                // Connectivity probe; the records are only sent from its success listener.
                String url = "http://" + info.getServerIP() + URL + "/check_connection";
                Log.i(TAG, "StartCheck: " + url);
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only the exact string "T" counts as online; any other value
                                    // ends the run, and a missing key ends it through the
                                    // JSONException branch.
                                    if (response.getString("success").equals("T")) {
                                        // Toasts go through a main-looper Handler so they run on
                                        // the UI thread.
                                        final Handler handlerCS = new Handler(Looper.getMainLooper());
                                        handlerCS.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "Server is online. ", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        syncParaller(expectedModelCounts);
                                    } else {
                                        final Handler handlerCSF = new Handler(Looper.getMainLooper());
                                        handlerCSF.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "402:Server is off-line. ", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        running=false;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    final Handler handlerCSF = new Handler(Looper.getMainLooper());
                                    handlerCSF.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TDToastView.makeText(getApplicationContext(), "403:Server is off-line. ", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    e.printStackTrace();
                                    running=false;
                                }
                                Log.d("Response", response.toString());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every probe failure ends the run, and only the toast depends on
                                // the error class. TimeoutError and NoConnectionError are tested
                                // first because Volley's NoConnectionError is a subclass of
                                // NetworkError. An error of any other class shows no toast.
                                running=false;
                                final Handler handlerCEF = new Handler(Looper.getMainLooper());
                                Log.i("Error.Response", error.toString());
                                error.printStackTrace();
                                if (((error instanceof TimeoutError) ||(error instanceof NoConnectionError))) {
                                    handlerCEF.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TDToastView.makeText(getApplicationContext(), "405 Time out: Server is off-line. ", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                } else {
                                    if (error instanceof AuthFailureError){
                                        handlerCEF.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "406 Auth: Server is off-line. ", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }else if (error instanceof ServerError){
                                        handlerCEF.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "407 Server Error: Server is off-line. ", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }else if (error instanceof NetworkError){
                                        handlerCEF.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "408 Network: Server is off-line. ", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }else if (error instanceof ParseError){
                                        handlerCEF.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TDToastView.makeText(getApplicationContext(), "409 Parse Error: Server is off-line. ", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }
                                }
                            }
                        });
                RequestQueue requestQueue = getRequestQueue();
                requestQueue.add(jsonObjectRequest);
            }
        }catch (Exception e){
            // Any exception while reading the web info or building and queuing the probe clears
            // running, so a later call can start again.
            e.printStackTrace();
            running=false;
            final Handler handlerCEF = new Handler(Looper.getMainLooper());
            handlerCEF.post(new Runnable() {
                @Override
                public void run() {
                    TDToastView.makeText(getApplicationContext(), "4044 Facing Unknown Error when Sync()", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                }
            });

        }
    }

    /**
     * The argument is ignored; this groups all stored records directly, with no connection check
     * and without resetting overall or competed.
     */
    public void syncUpload(int ii){
        if (!running) {
            running=true;
            cancelled=false;
            syncParaller();
        }
    }

    /**
     * Sends up to limits records as one chain. It neither checks nor sets running and does not
     * reset pendingGroups; with pendingGroups at 0, the final decrement gives -1, which still
     * leads to complete().
     */
    public void syncSequencial(int limits) {

        WebModel info = getWebModel();

        LinkedList<OneDSyncModel> process = getAllListNeededToProcess(limits);

        Log.i(TAG,"Going to Sync : "+process.size()+ " Models");

        RequestQueue requestQueue = getRequestQueue();
        continueSync(requestQueue,process,info);



    }

    public void startDownloadNewEntry() {

    }


    /**
     * Only shows a warning toast; the actual stopping is done through the cancelled flag.
     */
    public void cancel(){
        TDToastView.makeText(this.ctx, "SiSync Cancelled", Toast.LENGTH_SHORT,TDToastView.WARINGIN).show();
    }

    /**
     * Reached from continueSync when the last chain ends without cancellation.
     */
    public void complete(){
        uploadSyncTime();
    }

    public void continueSync(final RequestQueue requestQueue, final LinkedList<OneDSyncModel> allSyncs, final WebModel info) {
        // Each chain returns here after every response, so this call both steps to the next record
        // and checks for the end.
        if (!cancelled&&!allSyncs.isEmpty()){
            syncLastInformation(requestQueue,allSyncs,info);
        }else {
            // With 3 groups, the first two chains to finish return here and the third runs the end
            // handling.
            if (--pendingGroups > 0) return;
            if (cancelled){
                cancel();
                cancelled=true;
                running=false;
            }else{
                // running is cleared right after the time-upload request is queued, before it
                // answers.
                complete();
                running=false;
            }
        }
    }

    private void syncLastInformation(final RequestQueue requestQueue, final LinkedList<OneDSyncModel> allSyncs, final WebModel info) {

        // Removes the head, so records leave the group in list order and the list holds only
        // unsent ones.
        final OneDSyncModel syn=allSyncs.pop();

        appendTv(" == Sending Request:[id]"+syn.getId()+" [op]"+syn.getActionIndex()+" [restful]"+syn.getRestfulActionIndex()+" [ref]"+syn.getCodeRef());

        // The model builds the body from the stored request UUID, token and super group UUID.
        final JSONObject jsonBody = syn.constructRequestObj(info.getRequestUUID(), info.getToken(), info.getSuper_group_uuid());
        android.util.Log.i(TAG,"SEND OBJ: "+syn.getMethod()+"=="+jsonBody.toString());

        // The restful index is passed straight to Volley as its method constant.
        int method=syn.getRestfulActionIndex();
        if (syn.getRestfulActionIndex()==3){
            // Restful action 3 is sent with method 1 (POST)
            method=1;
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, syn.constructUrl("http://" + info.getServerIP() + URL), jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                android.util.Log.i(TAG, jsonObject.toString());
                SynDAO synDAO = new SynDAO(ctx);
                // Marks the record sent (status 1) with the current time, both in the table and on
                // the object, then chains the next record of this group.
                synDAO.updateSynModel(syn.getId(), 1, Calendar.getInstance().getTime());
                syn.setStatus(1);
                competed++;
                android.util.Log.i(TAG, "Completed/ Overall : " + competed + "/" + overall);
                appendTv(" ++ Success Request:[id]"+syn.getId()+" [op]"+syn.getActionIndex()+" [restful]"+syn.getRestfulActionIndex()+" [ref]"+syn.getCodeRef());
                synDAO.close();
                continueSync(requestQueue, allSyncs, info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SynDAO synDAO = new SynDAO(ctx);
                // A failure marks the record -2 but does not stop the group; the next record is
                // queued before the error body is read.
                synDAO.updateSynModel(syn.getId(), -2, Calendar.getInstance().getTime());
                syn.setStatus(-2);
                appendTv(" -- FAILED Request:[id]"+syn.getId()+" [op]"+syn.getActionIndex()+" [restful]"+syn.getRestfulActionIndex()+" [ref]"+syn.getCodeRef());
                appendTv(" -- FAILED Request:[id]: ReqEntry:"+jsonBody.toString());
                synDAO.close();
                continueSync(requestQueue, allSyncs, info);
                try {
                    // networkResponse is null when no reply arrived, as on a timeout; the
                    // resulting exception falls into the last catch, so only the log lines run.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    android.util.Log.e(TAG, "ResponseBody:" + responseBody);
                    JSONObject data = new JSONObject(responseBody);

                    // Expects a body shaped like {"errors":[{"message":...}]} and shows only the
                    // first message.
                    JSONArray errors = data.getJSONArray("errors");
                    JSONObject jsonMessage = errors.getJSONObject(0);
                    String messageString = jsonMessage.getString("message");
                    TDToastView.makeText(getApplicationContext(), messageString, Toast.LENGTH_LONG).show();
                    android.util.Log.e(TAG, messageString);
                } catch (JSONException e) {

                    e.printStackTrace();
                } catch (UnsupportedEncodingException eg) {
                    error.printStackTrace();
                } catch (Exception er) {

                    er.printStackTrace();
                }
                android.util.Log.e(TAG, error.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    public void uploadSyncTime() {

        // Reads the web info through WebDao's static helper instead of an opened DAO.
        WebModel info = WebDao.getWebInfo(ctx);

        String req_url = "http://" + info.getServerIP() + URL + "/up_load_sync_time";

        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", info.getRequestUUID());
        params.put("current_Token", info.getToken());
        params.put("super_group_uuid", info.getSuper_group_uuid());
        params.put("time", StrProcess.formaSecNow());
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonBody = new JSONObject(params);

        Log.i(TAG, "New Json Obj : " + jsonBody.toString());

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, req_url, jsonBody, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both outcomes clear running and show a toast; the reply body is not
                            // inspected.
                            running = false;
                            TDToastView.makeText(ctx, "SiSyn Complete Successfully ", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            running = false;
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        running = false;
                        TDToastView.makeText(ctx, "Error SiSyn: ", Toast.LENGTH_SHORT).show();
                        android.util.Log.e(TAG, error.toString());
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }
}
