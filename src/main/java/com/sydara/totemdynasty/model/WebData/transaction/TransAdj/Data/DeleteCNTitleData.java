/*
 * Queues a delete request for a CN document. objToJson builds a JSON body holding only the group
 * id, document number and request id. insertSyncModel wraps that body in a OneDSyncModel and
 * stores it through SynDAO using the caller's BaseDao.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransBaseModel;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.SynDAO;

import java.util.Calendar;

public class DeleteCNTitleData extends WEBSyncTransBaseModel {
    public DeleteCNTitleData(String super_group_uuid, String DOC_NO, String uuid) {
        super(super_group_uuid, DOC_NO, uuid);
    }

    public static String objToJson(WebModel webModel,String docNo) {
        DeleteCNTitleData data = new DeleteCNTitleData(webModel.getSuper_group_uuid(), docNo, webModel.getRequestUUID());
        Gson gson = new Gson();
        return gson.toJson(data);
    }
    /**
     * The record is tagged DELETE_CN_PURE and carries docNo next to the JSON. Its two timestamps
     * come from separate Calendar.getInstance() calls, so they can differ by a few milliseconds.
     */
    public static void insertSyncModel(BaseDao baseDao,WebModel webModel,String docNo) {
        OneDSyncModel m = new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_CN_PURE, docNo, 3,DeleteCNTitleData.objToJson(webModel,docNo), Calendar.getInstance().getTime());
        SynDAO.insertModel(baseDao,m);
    }

}
