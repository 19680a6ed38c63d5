/*
 * Wraps a local delete record for upload. The constructor copies its time as formatted text, its
 * reference code, replacement code and data type. objToJson serializes the wrapper with Gson,
 * using the WebModel's request UUID both as the base-class argument and as the uuid field, and
 * logs the JSON at warn level.
 */
package com.sydara.totemdynasty.model.WebData;

import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.WebModel;

public class DeleteRecordData extends BaseSuperGroupDeviceData{
    private String deleting_time  ;
    private String refCode;
    private String change_to_code;
    private int data_type;
    private String uuid;


    public DeleteRecordData(String dbx_uuid, CDeleteRecordModel crm, String super_group_uuid){
        super(super_group_uuid,dbx_uuid);

        deleting_time = StrProcess.formatTimeSec(crm.getTime());

        refCode = crm.getRef_code();
        change_to_code = crm.getChange_to_code();
        this.data_type = crm.getData_type();
        uuid = dbx_uuid;
    }


    public static String objToJson(CDeleteRecordModel A, WebModel wm){
        Gson g = new Gson();
        String S= g.toJson(new DeleteRecordData(wm.getRequestUUID(),A,wm.getSuper_group_uuid()));
        Log.w("DeleteRecordData",S);
        return S;
    }


}
