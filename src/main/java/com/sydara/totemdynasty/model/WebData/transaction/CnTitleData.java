/*
 * Builds the header record of a credit note for web sync from a DocumentTitle plus values the
 * caller supplies, then serialises it with its line records to JSON. The constructor passes
 * document number, request UUID, formatted document date, warehouse and item count to
 * WEBSysncTransTitleModel with an empty list. It then copies customer, payment-term, tax, totals
 * and company data into private fields, which Gson still writes out. objToJson is the normal path:
 * construct, replace the empty list through setDataList, then serialise.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSysncTransTitleModel;

import java.util.ArrayList;

public class CnTitleData extends WEBSysncTransTitleModel<CnEntryData> {

    private String CN_REASON;
    private int CN_STOCK_REDUCE;
    private String CUSTOMER_CODE;
    private int DOC_STATUS;
    private int CN_ACTIVE;
    private String TERM_CODE;
    private String TERM_DES;
    private int TERM_TYPE;
    private int TERM_REQ_ROUNDING;

    private String TERM_PAYMENT_REQ_TIME;

    private int TAX_MODE;

    private String GROSS_TOTAL;
    private String TAX_TOTAL;
    private String NET_TOTAL;
    private String CN_REF_INV_NO;

    private String PAYMENT_AMOUNT;

    private String REF_COM_CODE;
    private String REF_COM_NAME;
    private String REF_COM_REG;

    private String REF_COM_ADD;
    private String REF_COM_PHONE;
    private String REF_SALES_PREFIX;
    private String CUSTOMER_NAME;
    private String CUSTOMER_ADD;
    private String USER_CODE;
    private String USER_NAME;
    private String AGENT_CODE;
    private String BRANCH_CODE;
    private String BRANCH_NAME;


    /**
     * Every title getter chain is dereferenced directly, so the title needs a customer, pay info
     * and a term inside the pay info, or the constructor throws NullPointerException.
     */
    public CnTitleData(DocumentTitle title, boolean stockReduce, String warehouse, String refInv, String refComReg, String refComAdd, String refComPhone, WebModel webModel) {
        super(webModel.getSuper_group_uuid(), title.getDocNo(), webModel.getRequestUUID(), StrProcess.formatTimeSec(title.getDocDate()), warehouse, title.getItemCount(), new ArrayList<>());
        this.CN_REASON = title.getRemark();
        // The boolean is sent as 1 or 0, e.g. true gives CN_STOCK_REDUCE 1.
        this.CN_STOCK_REDUCE = stockReduce ? 1 : 0;
        this.CUSTOMER_CODE = title.getCustomer().getCode();
        this.DOC_STATUS = title.getPaymentStatus();
        // Always 1 here; no path in this class sends another value.
        this.CN_ACTIVE = 1;
        this.TERM_CODE = title.getPayInfo().getTermCode();
        this.TERM_DES = title.getPayInfo().getTerm().getDescription();
        this.TERM_TYPE = title.getPayInfo().getTerm().getTermType();
        this.TERM_REQ_ROUNDING = title.getPayInfo().getTerm().getRequireRounding();
        this.TERM_PAYMENT_REQ_TIME = StrProcess.formatTimeSec(title.getPayInfo().getPaymentReqTime());
        this.TAX_MODE = title.getTaxMode();
        // Totals pass through StrProcess.processBigDecimal_Price with argument 1, while
        // IvTitleData sends plain toString() values.
        this.GROSS_TOTAL = StrProcess.processBigDecimal_Price(title.getGrossTotal(), 1);
        this.TAX_TOTAL = StrProcess.processBigDecimal_Price(title.getTaxTotal(), 1);
        this.NET_TOTAL = StrProcess.processBigDecimal_Price(title.getNetTotal(), 1);
        this.CN_REF_INV_NO = refInv;

        this.PAYMENT_AMOUNT = StrProcess.processBigDecimal_Price(title.getPaidAmount(), 1);

        this.REF_COM_CODE = title.getCompanyCode();
        this.REF_COM_NAME = title.getCompanyName();
        this.REF_COM_REG = refComReg;

        this.REF_COM_ADD = refComAdd;
        this.REF_COM_PHONE = refComPhone;
        this.REF_SALES_PREFIX = title.getSalesPrefix();
        this.CUSTOMER_NAME = title.getCustomerName();
        this.CUSTOMER_ADD = title.getDocAddress();
        this.USER_CODE = title.getUserCode();
        this.USER_NAME = title.getUserName();
        this.AGENT_CODE = title.getAgentCode();
        this.BRANCH_CODE = title.getBranchCode();
        this.BRANCH_NAME = title.getBranchName();
    }

    /**
     * Stores the caller's list itself, so items added to it before serialisation still appear in
     * the JSON.
     */
    public void setDataList(ArrayList<CnEntryData> entryDatas) {
        dataList = entryDatas;
    }

    /**
     * Gson leaves out null fields by default, so a null refInv yields JSON with no CN_REF_INV_NO
     * key rather than a null value.
     */
    public static String objToJson(DocumentTitle title, boolean stockReduce, String warehouse, String refInv, String refComReg, String refComAdd, String refComPhone, ArrayList<CnEntryData> entryDatas,WebModel webModel) {
        CnTitleData cnTitleData = new CnTitleData(title, stockReduce, warehouse, refInv, refComReg, refComAdd, refComPhone, webModel);
        cnTitleData.setDataList(entryDatas);
        Gson gson = new Gson();
        return gson.toJson(cnTitleData);
    }
}
