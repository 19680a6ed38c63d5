/*
 * Builds the header record of an invoice for web sync from a DocumentTitle and caller-supplied
 * billing, credit-note, signature and company values, then serialises it with its line records.
 * The constructor sends document number, request UUID, formatted date, warehouse and item count to
 * WEBSysncTransTitleModel with an empty list, then fills the private fields that Gson writes.
 * objToJson constructs the title, swaps in the entry list with setDataList and returns the JSON
 * string.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSysncTransTitleModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class IvTitleData extends WEBSysncTransTitleModel<InvEntryData> {

    private String BILL_TITLE;
    private String BILL_REMARK;
    private int DOC_STATUS;
    private int BILL_ACTIVE;
    private String TERM_CODE;
    private String TERM_DES;
    private int TERM_TYPE;
    private int TERM_REQ_ROUNDING;

    private String TERM_PAYMENT_REQ_TIME;

    private int TAX_MODE;

    private String GROSS_TOTAL;
    private String TAX_TOTAL;
    private String NET_TOTAL;

    private int BILL_CN_COUNT;

    private String BILL_CN_AMOUNT;
    private String DEPOSIT_PAYMENT_VALUE_1;
    private String PAYMENT_AMOUNT;

    private String LAST_PAYMENT_TIME;

    private int BILL_REQUIRE_DIGITAL_SIGNATURE;
    private String Bill_DIGITAL_SIGNED_TIME;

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

    /**
     * The title's pay info and term, and cnAmount, are dereferenced directly, so if any of them is
     * null the constructor throws NullPointerException.
     */
    public IvTitleData(DocumentTitle title, String bill_title, String warehouse, int cnCount, BigDecimal cnAmount, String lastPaymentTime, int digsign, String digsignTime, String refComReg, String refComAdd, String refComPhone, WebModel webModel) {
        super(webModel.getSuper_group_uuid(), title.getDocNo(), webModel.getRequestUUID(), StrProcess.formatTimeSec(title.getDocDate()), warehouse, title.getItemCount(), new ArrayList<>());
        this.BILL_TITLE = bill_title;
        this.BILL_REMARK = title.getRemark();
        this.DOC_STATUS = title.getPaymentStatus();
        // Always 1; nothing in this class sets another value.
        this.BILL_ACTIVE = 1;
        this.TERM_CODE = title.getPayInfo().getTermCode();
        this.TERM_DES = title.getPayInfo().getTerm().getDescription();
        this.TERM_TYPE = title.getPayInfo().getTerm().getTermType();
        this.TERM_REQ_ROUNDING = title.getPayInfo().getTerm().getRequireRounding();
        this.TERM_PAYMENT_REQ_TIME = StrProcess.formatTimeSec(title.getPayInfo().getPaymentReqTime());
        this.TAX_MODE = title.getTaxMode();
        // Totals are sent as raw toString() output, unlike CnTitleData, which formats them through
        // StrProcess.
        this.GROSS_TOTAL = title.getGrossTotal().toString();
        this.TAX_TOTAL = title.getTaxTotal().toString();
        this.NET_TOTAL = title.getNetTotal().toString();
        this.BILL_CN_COUNT = cnCount;
        this.BILL_CN_AMOUNT = cnAmount.toString();
        // A fixed string, not derived from the title.
        this.DEPOSIT_PAYMENT_VALUE_1 = "0.0";
        // Status 0 reports the full net total as paid, and any other status the recorded paid
        // amount; e.g. net 100.00 and paid 40.00 give 100.00 for status 0 and 40.00 for status 2.
        this.PAYMENT_AMOUNT = title.getPaymentStatus() == 0 ? title.getNetTotal().toString() : title.getPaidAmount().toString();

        // lastPaymentTime and digsignTime are sent exactly as passed, without going through
        // StrProcess.formatTimeSec.
        this.LAST_PAYMENT_TIME = lastPaymentTime;

        this.BILL_REQUIRE_DIGITAL_SIGNATURE = digsign;
        this.Bill_DIGITAL_SIGNED_TIME = digsignTime;

        this.REF_COM_CODE = title.getCompanyCode();
        this.REF_COM_NAME = title.getCompanyName();
        this.REF_COM_REG = refComReg;

        this.REF_COM_ADD = refComAdd;
        this.REF_COM_PHONE = refComPhone;
        this.REF_SALES_PREFIX = title.getSalesPrefix();
        this.CUSTOMER_CODE = title.getCustomerCode();
        this.CUSTOMER_NAME = title.getCustomerName();
        this.CUSTOMER_ADD = title.getCustomerAddress();
        this.USER_CODE = title.getUserCode();
        this.USER_NAME = title.getUserName();
        this.AGENT_CODE = title.getAgentCode();
        this.BRANCH_CODE = title.getBranchCode();
        this.BRANCH_NAME = title.getBranchName();

    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list still
     * reach the JSON.
     */
    public void setDataList(ArrayList<InvEntryData> entryDatas) {
        dataList = entryDatas;
    }

    /**
     * Gson omits null fields by default, so passing a null digsignTime drops the
     * Bill_DIGITAL_SIGNED_TIME key from the output.
     */
    public static String objToJson(DocumentTitle title, String bill_title, String warehouse, int cnCount, BigDecimal cnAmount, String lastPaymentTime, int digsign, String digsignTime, String refComReg, String refComAdd, String refComPhone, ArrayList<InvEntryData> entryDatas, WebModel webModel) {
        IvTitleData ivTitleData = new IvTitleData(title, bill_title, warehouse, cnCount, cnAmount, lastPaymentTime, digsign, digsignTime, refComReg, refComAdd, refComPhone, webModel);
        ivTitleData.setDataList(entryDatas);
        Gson gson = new Gson();
        return gson.toJson(ivTitleData);
    }
}
