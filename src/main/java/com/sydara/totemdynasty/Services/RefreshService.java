/*
 * Registers this device with a cloud server when the service is created and, depending on the
 * reply, rebuilds a local queue of sync records. onCreate calls sendDeviceInformation. It reads
 * the server address and token from WebDao, the device id and pass text from SystemDAO, and the
 * company name from the Application. It then POSTs these as JSON to the device endpoint through
 * Volley. On success the reply's operation code selects an update path ("U") or a new registration
 * path ("I"), and either path may clear SynDAO and refill it with insert records from
 * initizeSynData. Outcomes are shown as toasts posted to the main looper, and sendCompanyInfo
 * separately posts all companies to the company endpoint.
 */
package com.sydara.totemdynasty.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.CompanyData;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryData;
import com.sydara.totemdynasty.model.WebData.CustomerData;
import com.sydara.totemdynasty.model.WebData.ItemCategoryData;
import com.sydara.totemdynasty.model.WebData.ItemData;
import com.sydara.totemdynasty.model.WebData.TaxData;
import com.sydara.totemdynasty.model.WebData.TermData;
import com.sydara.totemdynasty.model.WebData.UOMData;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.TaxDao;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshService extends Service {

    String TAG = "RefreshService";
    /**
     * Path prefix placed after the server IP; each endpoint appends its own segment such as
     * "/device" or "/company".
     */
    public static String URL = "/td_pos_cloud/public";

    public RefreshService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws, so this service only works when started, and all of its work
        // begins in onCreate.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // An exception while gathering registration data is printed instead of failing service
        // creation. The network reply arrives later, after onCreate has returned.
        try{

            sendDeviceInformation();
        }catch (Exception e){
            e.printStackTrace();
        }


    }




    public void sendDeviceInformation(){
        String parsed;
        String pass_text = "";

        WebDao webDao = new WebDao(this);
        WebModel model = webDao.getWebInfo();
        // Only the in-memory model is used from here on (server IP and token), so the DAO is
        // closed at once.
        webDao.close();

        String url = "http://" + model.getServerIP() + URL + "/device";

        HashMap<String, String> params = new HashMap<>();
        // One timestamp is sent as the creation, registration and last access time, and the "U"
        // branch later stores it as the local last access time.
        String time = StrProcess.formaSecNow();
        SystemDAO systemDAO = new SystemDAO(this);
        // Index 0 is sent as the device uuid and index 1 as the pass text; systemDAO stays open
        // until the params are built.
        final String[] reques = systemDAO.getSystemInfo3();
        // Fallback name, used when the Application holds no company or the cast below fails.
        String device_name = "UNKNOWN - " + StrProcess.formaSecNow();

        try{
            // The name becomes company name plus "-" plus the sales prefix. Any exception here
            // keeps the fallback name.
            Data data = (Data) getApplication();
            if( data.getMyCompany() != null) {
                device_name = data.getMyCompany().getMyCom_Name() + "-" + data.getMyCompany().getMyCOM_SALES_PREFIX();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            // parsed is "T" only for a non-empty pass text. A missing or null entry throws, and
            // the catch sends "F" with an empty pass_text.
            if(reques[1].isEmpty()){
                parsed = "F";
            }else{
                parsed = "T";
            }
            pass_text = reques[1];
        }catch (Exception e){
            e.printStackTrace();
            parsed = "F";
        }

        // The app version comes from a string resource, so the server sees the installed build's
        // code.
        String version = getString(R.string.version_code);

        params.put("uuid", reques[0]);
        params.put("parsed", parsed);
        params.put("pass_text", pass_text);
        params.put("created_time", time);
        params.put("registed_date_time", time);
        params.put("LastAccessTime", time);
        params.put("current_version", version);
        params.put("current_Token", model.getToken());
        params.put("device_name", device_name);

        systemDAO.close();

        // The uuid is copied into a final local so the anonymous listener can write it to WebDao
        // after the reply.
        final String uuid = reques[0];

        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Log.i(TAG, "New Json Obj : " + new JSONObject(params).toString());
        // Volley delivers this listener on the main thread by default, so the DAO work below runs
        // there as well.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "Responds: " + response.toString());

                try{
                    // Any reply other than success "T" shows the server's report text. A missing
                    // key throws JSONException and shows the generic error toast.
                    if(response.getString("success").equals("T")){

                        String operation    = response.getString("operation");
                        String sgrp_uuid    = response.getString("super_group_uuid");
                        final String current_Token = response.getString("current_Token");



                        // "U" means the server already knows this device: its stored registration
                        // is refreshed, and the sync queue is rebuilt only if the local flag asks
                        // for it.
                        if(operation.equals("U")){

                            //Existing one, just update status.

                            WebDao dao = new WebDao(RefreshService.this);
                            // The local record is marked registered with this uuid, the new access
                            // time and the super group, and the token is replaced when one is
                            // returned.
                            dao.updateRequestUUID(uuid);
                            dao.updateLastAccessTime(time);
                            dao.updateRegistered(true);
                            dao.updateSuperGroup(sgrp_uuid);
                            if(current_Token != null){
                                dao.updateToken(current_Token);
                            }

                            Log.i(TAG, "Operation Old");


                            // The record is re-read after the updates so the regeneration flag
                            // reflects what is stored.
                            WebModel newModel = dao.getWebInfo();

                            //Generate first initialize sync Model.
                            if(newModel.isRequireGenerateNewSynModel()){
                                // Existing sync rows are cleared before new inserts, so the queue
                                // never mixes old and new snapshots. Each model receives the row
                                // id returned by insertModel.
                                SynDAO synDAO = new SynDAO(RefreshService.this);
                                synDAO.clearAll();

                                ArrayList<OneDSyncModel> synModels = initizeSynData(RefreshService.this, uuid, sgrp_uuid, Calendar.getInstance().getTime());
                                for(OneDSyncModel m : synModels){
                                    long id = synDAO.insertModel(m);
                                    m.setId(id);
                                }

                                synDAO.close();

                                // The flag is cleared in both the database and the in-memory
                                // model, so later "U" replies skip regeneration until the flag is
                                // set again.
                                dao.updateNeedGenerateModel(false);
                                newModel.setRequireGenerateNewSynModel(false);
                            }


                            dao.close();

                            // Toasts are posted to the main looper so they are shown on the UI
                            // thread whatever thread delivered the reply.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    TDToastView.makeText(getApplicationContext(),"Sync an existed device. ",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else if(operation.equals("I")){
                            //New one, just insert everything.

                            WebDao dao = new WebDao(RefreshService.this);
                            // "I" means a new registration: all web info is stamped with the time,
                            // and the sync queue is always rebuilt without checking the flag.
                            dao.updateRequestUUID(uuid);
                            dao.updateAllInfo(time);
                            dao.updateSuperGroup(sgrp_uuid);
                            if(current_Token != null){
                                dao.updateToken(current_Token);
                            }

                            Log.i(TAG, "Operation Insert");

                            //Generate first initialize sync Model.
                            SynDAO synDAO = new SynDAO(RefreshService.this);
                            synDAO.clearAll();
                            ArrayList<OneDSyncModel> synModels = initizeSynData(RefreshService.this, uuid, sgrp_uuid, Calendar.getInstance().getTime());
                            for(OneDSyncModel m : synModels){
                                long id = synDAO.insertModel(m);
                                m.setId(id);
                            }
                            synDAO.close();

                            // The flag is cleared after an unconditional rebuild, so a following
                            // "U" reply does not build the queue a second time.
                            dao.updateNeedGenerateModel(false);

                            dao.close();

                            // Logs how many insert records were queued. The count is zero when
                            // every local table is empty.
                            Log.i(TAG, "Inserting SynCModel : " + synModels.size());

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Two toasts are queued one after the other: one for the
                                    // registration and one for the seeded basic data.
                                    TDToastView.makeText(getApplicationContext(),"New device registered " ,Toast.LENGTH_SHORT).show();
                                    TDToastView.makeText(getApplicationContext(),"Basic Data Syned",Toast.LENGTH_SHORT).show();

                                }
                            });


                        }else {
                            //Unknown.

                            Log.i(TAG, "Operation FAILED");
                            //Show some messages.

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // Any operation code other than "U" or "I" leaves WebDao and
                                    // SynDAO untouched and only reports failure.
                                    TDToastView.makeText(getApplicationContext(),"Sync. Failed. ", Toast.LENGTH_SHORT).show();

                                }
                            });


                        }

                    }else{
                        //Show some messages.
                        final String  msg ="Sync. Error " + response.getString("report");;

                        // The server's "report" text is captured in a final local so the posted
                        // Runnable can show it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                TDToastView.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }catch (JSONException e){
                    // Reached when a required key such as operation or super_group_uuid is absent;
                    // local state may already be partly updated, depending on which key failed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            TDToastView.makeText(getApplicationContext(),"Sync. Error ",Toast.LENGTH_SHORT).show();
                        }
                    });

                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; nothing is retried and no toast is
                // shown.
                Log.e(TAG, error.toString());
            }
        }));

    }

    /**
     * Sends all stored companies as one form field named "array" to the company endpoint, using
     * the given model's server IP. The reply is only logged.
     */
    public void sendCompanyInfo(final String device_uuid, final WebModel model, final String super_group_uuid) {
        MyCompanyDAO dao = new MyCompanyDAO(this);
        ArrayList<MyCompany> companies = dao.getAllCompany();
        dao.close();

        // The payload is serialized once, before the request is queued, so getParams returns the
        // same string whenever Volley asks for it.
        final String jsonString = CompanyData.arrayToJson(companies, device_uuid, super_group_uuid);

        String url = "http://" + model.getServerIP() + URL + "/company";

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", "result : " + response.toString());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                        error.getMessage();
                    }

                })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> param = new HashMap<>();

                param.put("array", jsonString);

                Log.i(TAG, "New Json Obj : " + jsonString);

                return param;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Returns unsaved insert records for every local company, customer category, customer, term,
     * item category, product, UOM and sales tax, in that order. Each uses createTime for both
     * timestamps and is keyed by the entity's code. Customer and product payloads are built from
     * the web model; the rest use the device and super group uuids. An empty table adds no
     * records, so the list can be empty.
     */
    public static ArrayList<OneDSyncModel> initizeSynData(Context context, String device_uuid, String sup_uuid, Date createTime){
        //First Time. Generate based on basic information.
        WebModel webModel = WebDao.getWebInfo(context);
        ArrayList<OneDSyncModel> models = new ArrayList<>();

        //COMPANY
        MyCompanyDAO companyDAO = new MyCompanyDAO(context);
        ArrayList<MyCompany> companies = companyDAO.getAllCompany();
        companyDAO.close();

        for(MyCompany company : companies){
            // An id of -1 marks a record that is not yet stored; callers replace it with the id
            // from SynDAO.insertModel.
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_COMPANY, company.getCode(), 1, CompanyData.objToJson(company, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        CustomerDAO customerDAO = new CustomerDAO(context);
        ArrayList<CustomerCategory> customerCategories = customerDAO.getAllCustomerCategory();
        // Categories and customers are read through one DAO before it closes, and categories are
        // queued first.
        ArrayList<Customer> customers = customerDAO.getAllCustomers();
        customerDAO.close();

        //CUSTOMER CATEGORY
        for(CustomerCategory category : customerCategories){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_CUSTOMER_CATEGORY, category.getCode(), 1, CustomerCategoryData.objToJson(category, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        //CUSTOMER
        for(Customer customer : customers){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_CUSTOMER, customer.getCode(), 1, CustomerData.objToJson(customer, webModel), createTime );
            models.add(model);
        }

        //TERMS
        TermDAO termDAO = new TermDAO(context);
        ArrayList<Terms> terms = termDAO.getAllTerms();
        termDAO.close();

        for(Terms term : terms){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_TERM, term.getCode(), 1, TermData.objToJson(term, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        //ITEM CATEGORY

        ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(context);
        ArrayList<ItemCategory> itemCategories = itemCategoryDAO.getAllCategories();
        itemCategoryDAO.close();

        for(ItemCategory category : itemCategories){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_ITEM_CATEGORY, category.getCode(), 1, ItemCategoryData.objToJson(category, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        //ITEM

        ProductDAO productDAO = new ProductDAO(context);
        ArrayList<Product> products = productDAO.getAllProduct();
        // UOMs are loaded with products but queued after all product records.
        ArrayList<UOM> uoms = productDAO.getAllUOM();
        productDAO.close();

        for(Product product : products){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_ITEM, product.getCode(), 1, ItemData.objToJson(product, webModel), createTime );
            models.add(model);
        }

        //UOM

        for(UOM uom : uoms){
            // The key joins unit and product code, for example "BOX;P001", so the same unit on
            // different products gets distinct keys.
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_UOM, uom.getUom() + ";" + uom.getProductCode(), 1, UOMData.objToJson(uom, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        //TAX

        TaxDao taxDao = new TaxDao(context);
        ArrayList<TaxCode> taxCodes = taxDao.getAllSalesTax();
        taxDao.close();

        for(TaxCode taxCode : taxCodes){
            OneDSyncModel model = new OneDSyncModel(-1, createTime, 0, OneDSyncModel.INSERT_TAX, taxCode.getCode(), 1, TaxData.objToJson(taxCode, device_uuid, sup_uuid), createTime );
            models.add(model);
        }

        // The list is returned without being stored; persisting it and clearing old rows is left
        // to the caller.
        return models;
    }

}
