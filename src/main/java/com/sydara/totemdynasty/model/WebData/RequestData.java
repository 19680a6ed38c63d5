/*
 * Builds the JSON for a request that names a data type and a reference code, alongside the super
 * group and request identifiers passed to BaseSuperGroupDeviceData. The constructor is private, so
 * objToJson is the only way to create one.
 */
package com.sydara.totemdynasty.model.WebData;

import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.WebModel;

public class RequestData extends BaseSuperGroupDeviceData {
    public static String TAG = RequestData.class.getName();
    private int data_type;

    private String ref_code;

    private RequestData(String super_group_uuid, String requestUUID, int data_type, String ref_code) {
        super(super_group_uuid, requestUUID);
        this.data_type = data_type;
        this.ref_code = ref_code;
    }

    /**
     * The JSON is also logged at warning level under TAG before it is returned.
     */
    public static String objToJson(WebModel model,int data_type, String ref_code) {
        RequestData temp;
        Gson gson;

        temp = new RequestData(model.getSuper_group_uuid(), model.getRequestUUID(), data_type, ref_code);
        gson = new Gson();
        String json = gson.toJson(temp);
        Log.w(TAG,json);
        return json;
    }
}
