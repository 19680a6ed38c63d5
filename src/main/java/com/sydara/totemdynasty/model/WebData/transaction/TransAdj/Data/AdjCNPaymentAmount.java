/*
 * Builds the JSON body that reports a payment amount and document status for a CN document. It
 * adds these two values to the group id, document number and request id held by the base model.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransBaseModel;

public class AdjCNPaymentAmount extends WEBSyncTransBaseModel {
    private String PAYMENT_AMOUNT;
    private int DOC_STATUS;

    public AdjCNPaymentAmount(String super_group_uuid, String DOC_NO, String uuid, String PAYMENT_AMOUNT,int docStatus) {
        super(super_group_uuid, DOC_NO, uuid);
        this.PAYMENT_AMOUNT = PAYMENT_AMOUNT;
        this.DOC_STATUS = docStatus;
    }

    /**
     * Gson writes each non-null field, inherited ones included, so the body holds PAYMENT_AMOUNT,
     * DOC_STATUS, DOC_NO, uuid and super_group_uuid.
     */
    public static String objToJson(String docNo, WebModel webModel,String PAYMENT_AMOUNT,int DOC_STATUS) {
        AdjCNPaymentAmount data = new AdjCNPaymentAmount(webModel.getSuper_group_uuid(), docNo, webModel.getRequestUUID(),PAYMENT_AMOUNT,DOC_STATUS);
        Gson gson = new Gson();
        return gson.toJson(data);
    }
}
