/*
 * Queues a delete request for a payment document. objToJson builds a JSON body with just the group
 * id, document number and request id. insertSyncModel wraps that body in a OneDSyncModel and saves
 * it through SynDAO with the given BaseDao.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransBaseModel;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.SynDAO;

import java.util.Calendar;

public class DeletePaymentTitleData extends WEBSyncTransBaseModel {
    public DeletePaymentTitleData(String super_group_uuid, String DOC_NO, String uuid) {
        super(super_group_uuid, DOC_NO, uuid);
    }

    public static String objToJson(WebModel webModel,String docNo) {
        DeletePaymentTitleData data = new DeletePaymentTitleData(webModel.getSuper_group_uuid(), docNo, webModel.getRequestUUID());
        Gson gson = new Gson();
        return gson.toJson(data);
    }
    /**
     * The record is tagged DELETE_PAYMENT_PURE and holds docNo beside the JSON. Each timestamp
     * comes from its own Calendar.getInstance() call, so the two may differ slightly.
     */
    public static void insertSyncModel(BaseDao baseDao,WebModel webModel,String docNo) {
        OneDSyncModel m = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_PAYMENT_PURE, docNo, 3,DeletePaymentTitleData.objToJson(webModel,docNo), Calendar.getInstance().getTime());
        SynDAO.insertModel(baseDao,m);
    }

}
