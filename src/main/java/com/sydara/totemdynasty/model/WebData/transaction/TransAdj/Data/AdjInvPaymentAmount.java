/*
 * Builds the JSON body that reports a document's payment amount, last payment time and status.
 * These sit on top of the group id, document number and request id held by the base model.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransBaseModel;

public class AdjInvPaymentAmount extends WEBSyncTransBaseModel {
    private String PAYMENT_AMOUNT;
    private String LAST_PAYMENT_TIME;
    private int DOC_STATUS;

    public AdjInvPaymentAmount(String super_group_uuid, String DOC_NO, String uuid, String PAYMENT_AMOUNT,String LAST_PAYMENT_TIME,int docStatus) {
        super(super_group_uuid, DOC_NO, uuid);
        this.PAYMENT_AMOUNT = PAYMENT_AMOUNT;
        this.LAST_PAYMENT_TIME = LAST_PAYMENT_TIME;
        this.DOC_STATUS = docStatus;
    }

    /**
     * The uuid field comes from the WebModel's request UUID, not from docNo. Gson leaves out any
     * field passed as null, such as a missing LAST_PAYMENT_TIME, while the int DOC_STATUS is
     * always written.
     */
    public static String objToJson(String docNo, WebModel webModel,String PAYMENT_AMOUNT,String LAST_PAYMENT_TIME,int DOC_STATUS) {
        AdjInvPaymentAmount data = new AdjInvPaymentAmount(webModel.getSuper_group_uuid(), docNo, webModel.getRequestUUID(),PAYMENT_AMOUNT,LAST_PAYMENT_TIME,DOC_STATUS);
        Gson gson = new Gson();
        return gson.toJson(data);
    }
}
