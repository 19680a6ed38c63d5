/*
 * Moves customer categories, each a code, a name and a customer count, between the local
 * CustomerCategory model, server JSON and queued sync jobs. The JSON constructor plus toModel turn
 * server data into a model. The model constructor plus objToJson or arrayToJson produce Gson JSON
 * for the server. syncCustomerCategory builds the category part of a sync run from CustomerDAO
 * rows, delete records and the server reply. Category rows are read and deleted through
 * CustomerDAO.
 */
package com.sydara.totemdynasty.model.WebData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Services.SyncUtil;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCategoryData extends WebDataInterface{

    String CUSTOMER_CATEGORY_CODE;
    String CUSTOMER_CATEGORY_NAME;
    int CUSTOMER_CATEGORY_NUMBER_CUSTOMER;

    /**
     * Builds the model with id -1 from the parsed fields. Unlike CompanyData.toModel, no date
     * parsing happens here, so it does not return null, and the time strings go to setTimeModel
     * together with the caller's syncTime.
     */
    public CustomerCategory toModel(String syncTime){
        CustomerCategory customerCategory = new CustomerCategory(-1L, CUSTOMER_CATEGORY_CODE, CUSTOMER_CATEGORY_NAME, CUSTOMER_CATEGORY_NUMBER_CUSTOMER);
        customerCategory.setTimeModel(create_time, modify_time, syncTime);
        return customerCategory;
    }

    /**
     * Parses server JSON; note that the WebModel comes first here, the reverse of the CompanyData
     * constructor. Text values are stored without nullToEmpty, so a JSON null is kept as the text
     * "null". A missing key or a non-numeric count throws a JSONException that is only printed,
     * leaving every later field unset.
     */
    public CustomerCategoryData(WebModel webModel, String jsonStr){
        super(webModel.getSuper_group_uuid(), webModel.getRequestUUID());
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            CUSTOMER_CATEGORY_CODE = jsonObject.getString("CUSTOMER_CATEGORY_CODE");
            CUSTOMER_CATEGORY_NAME = jsonObject.getString("CUSTOMER_CATEGORY_NAME");
            CUSTOMER_CATEGORY_NUMBER_CUSTOMER = jsonObject.getInt("CUSTOMER_CATEGORY_NUMBER_CUSTOMER");
            create_time = jsonObject.getString("create_time");
            modify_time = jsonObject.getString("modify_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a local category so it can be sent, including its create, modify and sync times
     * through setTime.
     */
    public CustomerCategoryData(String requestUUID, CustomerCategory obj, String superGroupUUID) {
        super(superGroupUUID, requestUUID);
        CUSTOMER_CATEGORY_CODE = obj.getCode();
        CUSTOMER_CATEGORY_NAME = obj.getName();
        CUSTOMER_CATEGORY_NUMBER_CUSTOMER = obj.getNumberOfCustomers();
        setTime(obj.getTimeModel());
    }

    /**
     * Serializes with the UUIDs given directly and does not log, unlike the WebModel overload
     * below.
     */
    public static String objToJson(CustomerCategory obj, String requestUUID, String superGroupUUID) {
        Gson gson = new Gson();
        CustomerCategoryData customerCategoryData = new CustomerCategoryData(requestUUID, obj, superGroupUUID);
        return gson.toJson(customerCategoryData);
    }

    /**
     * Takes both UUIDs from the WebModel and logs the JSON at warn level under the tag
     * CategoryData; the sync jobs use this overload.
     */
    public static String objToJson(CustomerCategory obj, WebModel webModel) {
        Gson gson = new Gson();
        CustomerCategoryData cusData = new CustomerCategoryData(webModel.getRequestUUID(), obj, webModel.getSuper_group_uuid());
        String jsonString = gson.toJson(cusData);
        Log.w("CategoryData",jsonString);
        return jsonString;
    }

    /**
     * Builds one JSON array with one element per category, in input order.
     */
    public static String arrayToJson(ArrayList<CustomerCategory> objs, String requestUUID, String superGroupUUID) {
        ArrayList<CustomerCategoryData> cusDatas = new ArrayList<>();
        for(int i=0; i < objs.size(); i++){
            CustomerCategoryData cusData = new CustomerCategoryData(requestUUID, objs.get(i), superGroupUUID);
            cusDatas.add(cusData);
        }

        Gson gson = new Gson();

        return gson.toJson(cusDatas);
    }

    /**
     * Follows the same seven-group flow as CompanyData.syncCompany, with the category insert and
     * delete type constants. Group 0 is deleted locally at once; groups 1 and 6 carry the category
     * JSON, 2 and 3 the delete record, and 4 and 5 a RequestData JSON naming the code. Each job is
     * pushed to the head of twoDSyncModelList with the code as RefCode1, so the last job built
     * ends up first.
     */
    static public void syncCustomerCategory(LinkedList<TwoDSyncModel> twoDSyncModelList, WebModel webModel, SInputModel superBackInfo, Context context){

        CustomerDAO configsDAO = new CustomerDAO(context);

        ArrayList<CustomerCategory> needdataList = configsDAO.getEntriesNeedToSync_Customer_Category();
        ArrayList<CustomerCategory> allDataList = configsDAO.getAllCustomerCategory();
        for(int i = 0; i < allDataList.size(); ++i){
            Log.i("CusCate.sy", "Show All List " + i + ":" + allDataList.get(i).getCode() + "|" + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getModify_time()) + " | " + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getSync_time()));
        }
        // rebuild the pending list from entries modified after their last sync
        needdataList.clear();
        // Pending means the modify time is strictly after the sync time; the list fetched by
        // getEntriesNeedToSync_Customer_Category was cleared above and is replaced by this result.
        for(int i = 0; i < allDataList.size(); ++i){
            if(allDataList.get(i).getTimeModel().getModify_time().after(allDataList.get(i).getTimeModel().getSync_time())){
                Log.i("CusCate.sy", "Show Del List " + allDataList.get(i).getCode() + "|" + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getModify_time()) + " | " + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getSync_time()));
                needdataList.add(allDataList.get(i));
            }
        }
        // Closed before the delete records are read; later steps use only the loaded lists, and
        // deleteEntry opens its own CustomerDAO.
        configsDAO.close();

        DeleteRecordDAO deleteRecordDAO = new DeleteRecordDAO(context);
        ArrayList<CDeleteRecordModel> cDeleteList = deleteRecordDAO.getAllModel(TwoDSyncModel.DELETE_CUSTOMER_CATEGORY);
        deleteRecordDAO.close();

        ArrayList CArrayList = new ArrayList<>();
        CArrayList.addAll(allDataList);
        ArrayList CNeedArrayList = new ArrayList<>();
        CNeedArrayList.addAll(needdataList);

        // The loops below read indices 0 to 6 of the returned array, one group of codes each.
        ArrayList<String>[] stringListArray = SyncUtil.getSyncCodeStringListArray(superBackInfo, CArrayList, CNeedArrayList, cDeleteList, TwoDSyncModel.INSERT_CUSTOMER_CATEGORY, TwoDSyncModel.DELETE_CUSTOMER_CATEGORY);

        for(int i = 0; i < stringListArray[0].size(); ++i){
            deleteEntry(context, stringListArray[0].get(i), "");
        }

        for(int i = 0; i < stringListArray[1].size(); ++i){
            String code = stringListArray[1].get(i);
            // The category is found by code in allDataList, which holds every local category.
            CustomerCategory dataTmp = ArrayUtil.getElementWithCode(allDataList, code);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), objToJson(dataTmp, webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[2].size(); ++i){
            String code = stringListArray[2].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteList, TwoDSyncModel.DELETE_CUSTOMER_CATEGORY, code), webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[3].size(); ++i){
            String code = stringListArray[3].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteList, TwoDSyncModel.DELETE_CUSTOMER_CATEGORY, code), webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[4].size(); ++i){
            String code = stringListArray[4].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), RequestData.objToJson(webModel, TwoDSyncModel.INSERT_CUSTOMER_CATEGORY, code));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[5].size(); ++i){
            String code = stringListArray[5].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), RequestData.objToJson(webModel, TwoDSyncModel.INSERT_CUSTOMER_CATEGORY, code));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[6].size(); ++i){
            String code = stringListArray[6].get(i);
            CustomerCategory dataTmp = ArrayUtil.getElementWithCode(allDataList, code);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_CUSTOMER_CATEGORY), objToJson(dataTmp, webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
    }

    /**
     * Deletes the category row with this code through deleteEntry_Category and closes the DAO;
     * syncCustomerCategory calls it for each group 0 code.
     */
    static public void deleteEntry(Context context,String exItemCode_local, String sync_time){
        CustomerDAO configsDAO = new CustomerDAO(context);
        configsDAO.deleteEntry_Category(exItemCode_local);

        configsDAO.close();
    }

}
