/*
 * Turns one payment allocation against an invoice into a flat web-sync record and serialises it
 * with Gson. The superclass receives the document identifiers, user, remark and line number. This
 * class copies the invoice number, the invoice's original totals, the amount applied to it and
 * several integer flags.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransEntryModel;

public class PaymentEntryData extends WEBSyncTransEntryModel {
    public long ID;

    private String P_INVOICE_NO;
    private String P_ORIGINAL_GROSS_TOTAL;
    private String P_ORIGINAL_GST_TOTAL;
    private String P_ORIGINAL_NET_TOTAL;
    private String P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE;
    private int P_CLOSE_THIS_INVOICE;
    private int P_INVOICE_FROM;
    private int P_INV_GST_MODE;
    private int P_DOC_TYPE;

    /**
     * Amounts use toPlainString, so they never appear in exponent form; e.g. a BigDecimal of 1E+3
     * is sent as 1000. A null amount throws NullPointerException.
     */
    public PaymentEntryData(int lineNo, String refCode, Payment entry, WebModel webModel, String userCode, String docDate) {
        super(webModel.getSuper_group_uuid(), refCode, webModel.getRequestUUID(), docDate, userCode, entry.getRemark(), lineNo);
        this.P_INVOICE_NO = entry.getInvoiceNo();
        this.P_ORIGINAL_GROSS_TOTAL = entry.getOriGrossTotal().toPlainString();
        this.P_ORIGINAL_GST_TOTAL = entry.getOriGSTTotal().toPlainString();
        this.P_ORIGINAL_NET_TOTAL = entry.getOriNetTotal().toPlainString();
        this.P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE = entry.getPayForThisInvoice().toPlainString();
        this.P_CLOSE_THIS_INVOICE = entry.getCloseThisInvoice();
        this.P_INVOICE_FROM = entry.getInvoiceFrom();
        this.P_INV_GST_MODE = entry.getGstMode();
        this.P_DOC_TYPE = entry.getDocType();
    }

    /**
     * The Payment parameter named title is the line item, and a new Gson instance is built for
     * each call.
     */
    public static String objToJson(Payment title, int lineNo, String refCode, WebModel webModel, String userCode, String docDate) {
        PaymentEntryData entryData = new PaymentEntryData(lineNo, refCode, title, webModel, userCode, docDate);
        Gson gson = new Gson();
        return gson.toJson(entryData);
    }
}
