/*
 * Builds the JSON body that carries a count and a total amount for a document, with the amount
 * held as text rather than as a BigDecimal.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransBaseModel;

import java.math.BigDecimal;

public class AdjTrans_Iv_CNData extends WEBSyncTransBaseModel {
    /**
     * The defaults of 0 and "0" are overwritten by the only constructor, so they never reach the
     * JSON.
     */
    public int BILL_CN_COUNT = 0;
    public String BILL_CN_AMOUNT = BigDecimal.ZERO.toPlainString();
    public AdjTrans_Iv_CNData(String super_group_uuid, String DOC_NO, String uuid,int billCnCount,String billCnAmount) {
        super(super_group_uuid, DOC_NO, uuid);
        this.BILL_CN_COUNT = billCnCount;
        this.BILL_CN_AMOUNT = billCnAmount;
    }

    public static String objToJson(int billCnCount,BigDecimal billCnAmount,String docNo,WebModel webModel) {
        // The amount passes through StrProcess.processBigDecimal_Price with argument 1 before it
        // is stored, so the JSON holds that returned string.
        AdjTrans_Iv_CNData data = new AdjTrans_Iv_CNData(webModel.getSuper_group_uuid(), docNo, webModel.getRequestUUID(),billCnCount, StrProcess.processBigDecimal_Price(billCnAmount,1));
        Gson gson = new Gson();
        return gson.toJson(data);
    }
}
