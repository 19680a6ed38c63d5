/*
 * Converts item categories between the local ItemCategory model and the JSON exchanged with the
 * server, and plans their sync. One constructor reads server JSON field by field and toModel
 * rebuilds the local object from it; the other copies a local category, and the objToJson
 * overloads serialize that copy with Gson. syncItemCategory reads local categories and delete
 * records, lets SyncUtil split codes into lists, deletes some codes locally and pushes one
 * TwoDSyncModel per remaining code onto the caller's list.
 */
package com.sydara.totemdynasty.model.WebData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Services.SyncUtil;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemCategoryData extends WebDataInterface{

	public String ITEM_CATE_CODE;
	public String ITEM_CATE_NAME;
	public String ITEM_CATE_SALES_CODE;
	public String ITEM_CATE_RETURN_CODE;
	public String ITEM_CATE_C_SALE_CODE;
	public int ITEM_CATE_NUM_PRODUCT;
	/**
	 * Always "ff007507": both constructors set this constant, and toModel does not pass it on.
	 */
	public String ITEM_CATE_COLOR;
	public int ITEM_CATE_ID;


    /**
     * Builds a local ItemCategory from the six category fields and attaches the create time,
     * modify time and the given sync time.
     */
    public ItemCategory toModel(String sync_time){

        ItemCategory ic = new ItemCategory(
                ITEM_CATE_CODE,ITEM_CATE_NAME,ITEM_CATE_SALES_CODE,ITEM_CATE_RETURN_CODE,ITEM_CATE_C_SALE_CODE,ITEM_CATE_NUM_PRODUCT);
        ic.setTimeModel(create_time,modify_time,sync_time);

        return ic;
    }




    /**
     * Parsing stops at the first missing or mistyped key, leaving later fields null or 0.
     * create_time and modify_time are taken raw, without nullToEmpty, unlike the text fields above
     * them.
     */
    public ItemCategoryData(String json,WebModel wm){
        super(wm.getSuper_group_uuid(),wm.getRequestUUID());


        try {
            JSONObject jObj = new JSONObject(json);
            ITEM_CATE_CODE = nullToEmpty(jObj.getString("ITEM_CATE_CODE"));
            ITEM_CATE_NAME = nullToEmpty(jObj.getString("ITEM_CATE_NAME"));
            ITEM_CATE_SALES_CODE = nullToEmpty(jObj.getString("ITEM_CATE_SALES_CODE"));
            ITEM_CATE_RETURN_CODE = nullToEmpty(jObj.getString("ITEM_CATE_RETURN_CODE"));
            ITEM_CATE_C_SALE_CODE = nullToEmpty(jObj.getString("ITEM_CATE_C_SALE_CODE"));
            ITEM_CATE_NUM_PRODUCT = jObj.getInt("ITEM_CATE_NUM_PRODUCT");

            ITEM_CATE_COLOR ="ff007507";

            create_time = jObj.getString("create_time");
            modify_time = jObj.getString("modify_time");
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ItemCategoryData(String uuid,ItemCategory A, String super_group_uuid){
        super(super_group_uuid,uuid);

        ITEM_CATE_CODE = A.getCode();
        ITEM_CATE_NAME = A.getName();
        ITEM_CATE_SALES_CODE = A.getSalesAccount();
        ITEM_CATE_RETURN_CODE = A.getReturnAccount();
        ITEM_CATE_C_SALE_CODE = A.getCashSalesAccount();
        ITEM_CATE_NUM_PRODUCT = A.getNumberOfProduct();

        ITEM_CATE_COLOR ="ff007507";

        setTime(A.getTimeModel());
    }

    /**
     * The second argument becomes the request UUID and the third the super group UUID, matching
     * the constructor's order.
     */
    public static String objToJson(ItemCategory A, String device_uuid, String dbx_uuid){
        Gson g = new Gson();
        return g.toJson(new ItemCategoryData(device_uuid,A,dbx_uuid));
    }

    public static String objToJson(ItemCategory A, WebModel wm){
        Gson g = new Gson();
        return g.toJson(new ItemCategoryData(wm.getRequestUUID(),A,wm.getSuper_group_uuid()));
    }

    /**
     * Follows the same plan as customer sync, for item categories. Changed entries are those whose
     * modify time is strictly after their sync time, FL[0] codes are deleted locally, and each
     * code in FL[1] to FL[6] becomes a TwoDSyncModel pushed onto the head of TL.
     */
    public static void  syncItemCategory(LinkedList<TwoDSyncModel> TL, WebModel wm, SInputModel sm, Context ctx){
        ItemCategoryDAO icdao = new ItemCategoryDAO(ctx);
        ArrayList<ItemCategory> L1  = icdao.getEntriesNeedToSync();
        ArrayList<ItemCategory> L2  = icdao.getAllCategories();
        for(int i=0;i<L2.size();i++){
            Log.i("ItemCt.sy","Show All List "+i+":" +L2.get(i).getCode()+"|"+ StrProcess.formatTimeSec(L2.get(i).getTimeModel().getModify_time())+
                    " | "+StrProcess.formatTimeSec(L2.get(i).getTimeModel().getSync_time()));
        }
        // Replaces the DAO's own list with the strictly-newer test below; for example, modified
        // 09:30 and synced 09:00 qualifies, while equal times do not.
        L1.clear();
        for(int i=0;i<L2.size();i++){
            if(L2.get(i).getTimeModel().getModify_time().after(L2.get(i).getTimeModel().getSync_time())) {
                Log.i("ItemCt.sy","Show Del List "+L2.get(i).getCode()+"|"+ StrProcess.formatTimeSec(L2.get(i).getTimeModel().getModify_time())+
                        " | "+StrProcess.formatTimeSec(L2.get(i).getTimeModel().getSync_time()));
                L1.add(L2.get(i));
            }
        }
        // The category DAO is closed before the delete-record DAO opens.
        icdao.close();

        DeleteRecordDAO drdao = new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel> DL =drdao.getAllModel(TwoDSyncModel.DELETE_ITEM_CATEGORY);
        drdao.close();

        // Copies of L2 and L1 go to SyncUtil, so L2 is still available for the code lookups below.
        ArrayList CL1 = new ArrayList<ItemCategory>();
        CL1.addAll(L2);
        ArrayList CL2= new ArrayList<ItemCategory>();
        CL2.addAll(L1);

        ArrayList<String>[] FL= SyncUtil.getSyncCodeStringListArray(sm,CL1,CL2,DL,
                TwoDSyncModel.INSERT_ITEM_CATEGORY,TwoDSyncModel.DELETE_ITEM_CATEGORY);
        for(int i=0;i<FL[0].size();i++){
            deleteEntry(ctx,FL[0].get(i),"");
        }

        // FL[1] and FL[6] send the full category JSON found in L2 by code, FL[2] and FL[3] send
        // the matching delete record, and FL[4] and FL[5] send a RequestData holding only the
        // code. Each entry gets id -1, the current time and the code as refCode1.
        for(int i=0;i<FL[1].size();i++){
            String code = FL[1].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    ItemCategoryData.objToJson(ArrayUtil .getElementWithCode(L2,code),wm));
            twsm.setRefCode1(code);
            // Pushing to the head leaves TL in reverse push order.
            TL.push(twsm);
        }


        for(int i=0;i<FL[2].size();i++){
            String code = FL[2].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(DL,TwoDSyncModel.DELETE_ITEM_CATEGORY,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[3].size();i++){
            String code = FL[3].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(DL,TwoDSyncModel.DELETE_ITEM_CATEGORY,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[4].size();i++){
            String code = FL[4].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    RequestData.objToJson(wm,TwoDSyncModel.INSERT_ITEM_CATEGORY,code));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[5].size();i++){
            String code = FL[5].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    RequestData.objToJson(wm,TwoDSyncModel.INSERT_ITEM_CATEGORY,code));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[6].size();i++){
            String code = FL[6].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_ITEM_CATEGORY),
                    ItemCategoryData.objToJson(ArrayUtil .getElementWithCode(L2,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }
    }

    /**
     * rfc2 is ignored; each call opens and closes its own ItemCategoryDAO.
     */
    public static void  deleteEntry(Context ctx,String code,String rfc2){
        ItemCategoryDAO icd = new ItemCategoryDAO(ctx);
        icd.deleteEntry(code);
        icd.close();
    }
}
