/*
 * Builds the header record of a payment for web sync from a PaymentTitle and caller-supplied
 * company details, then serialises it with its allocation lines. The constructor forwards document
 * number, request UUID, formatted date, refCode and item count to WEBSysncTransTitleModel with an
 * empty list. objToJson then replaces that list through setDataList before calling Gson.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSysncTransTitleModel;

import java.util.ArrayList;

public class PaymentTitleData extends WEBSysncTransTitleModel<PaymentEntryData> {
    private String REF_COM_CODE;
    private String REF_COM_NAME;
    private String REF_COM_REG;

    private String REF_COM_ADD;
    private String REF_COM_PHONE;
    private String REF_SALES_PREFIX;
    private String CUSTOMER_CODE;
    private String CUSTOMER_NAME;
    private String CUSTOMER_ADD;
    private String USER_CODE;
    private String USER_NAME;
    private String AGENT_CODE;
    private String BRANCH_CODE;
    private String BRANCH_NAME;

    private int P_STATUS;

    private int P_TYPE;

    private String P_CHECK_NO;

    private int P_TOTAL_CLOSED_INVOICE_COUNT;

    private String P_CASH_AMOUNT;

    private String P_CREDIT_AMOUNT;

    private int P_FOR_CASH;

    public PaymentTitleData(PaymentTitle title, String refCode, String refComReg, String refComAdd, String refComPhone, WebModel webModel, int forCash) {
        // refCode fills the superclass slot that CnTitleData and IvTitleData fill with the
        // warehouse.
        super(webModel.getSuper_group_uuid(), title.getDocNo(), webModel.getRequestUUID(), StrProcess.formatTimeSec(title.getDocDate()), refCode, title.getItemCount(), new ArrayList<>());
        this.REF_COM_CODE = title.getCompanyCode();
        this.REF_COM_NAME = title.getCompanyName();
        this.REF_COM_REG = refComReg;

        this.REF_COM_ADD = refComAdd;
        this.REF_COM_PHONE = refComPhone;
        this.REF_SALES_PREFIX = title.getSalesPrefix();
        // Reads the code through the customer object, so the title must carry a customer or this
        // throws NullPointerException.
        this.CUSTOMER_CODE = title.getCustomer().getCode();
        this.CUSTOMER_NAME = title.getCustomerName();
        this.CUSTOMER_ADD = title.getDocAddress();
        this.USER_CODE = title.getUserCode();
        this.USER_NAME = title.getUserName();
        this.AGENT_CODE = title.getAgentCode();
        this.BRANCH_CODE = title.getBranchCode();
        this.BRANCH_NAME = title.getBranchName();

        this.P_STATUS = title.getStatus();
        this.P_TYPE = title.getPaymentType();
        this.P_CHECK_NO = title.getChequeNo();
        this.P_TOTAL_CLOSED_INVOICE_COUNT = title.getTotalBills();
        // The whole total goes to the cash amount and the credit amount is fixed at 0.00; e.g. a
        // total of 250.00 sends 250.00 cash and 0.00 credit.
        this.P_CASH_AMOUNT = title.getTotalAmount().toString();
        this.P_CREDIT_AMOUNT = "0.00";
        this.P_FOR_CASH = forCash;
    }

    /**
     * Stores the caller's list itself, so later changes to that list still show up in the JSON.
     */
    public void setDataList(ArrayList<PaymentEntryData> entryDatas) {
        dataList = entryDatas;
    }

    /**
     * forCash is sent unchanged as P_FOR_CASH, and with Gson's default settings null string fields
     * are left out of the JSON.
     */
    public static String objToJson(PaymentTitle title, String refCode, String refComReg, String refComAdd, String refComPhone, ArrayList<PaymentEntryData> entryDatas, WebModel webModel,int forCash) {
        PaymentTitleData paymentTitleData = new PaymentTitleData(title, refCode, refComReg, refComAdd, refComPhone, webModel, forCash);
        paymentTitleData.setDataList(entryDatas);
        Gson gson = new Gson();
        return gson.toJson(paymentTitleData);
    }
}
