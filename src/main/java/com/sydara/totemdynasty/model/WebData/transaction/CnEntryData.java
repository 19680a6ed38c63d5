/*
 * Turns one credit-note line (a DocumentEntry) into a flat record for web sync and serialises it
 * with Gson. The constructor hands the document-level identifiers to WEBSyncTransEntryModel and
 * copies product, tax, discount, unit and quantity values as strings or ints. objToJson wraps
 * construction and serialisation in one call.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransEntryModel;

public class CnEntryData extends WEBSyncTransEntryModel {
    public String PRODUCT_CODE;
    public String PRODUCT_NAME;
    public String TAX_CODE;
    public String TAX_RATE;
    public int TAX_TYPE;
    public int TAX_INCLUSIVE;
    public int DISCOUNT_TYPE;
    public String DISCOUNT_VALUE;
    public String UOM;
    public String UOM_RATE;
    public String UNIT_PRICE;
    public String VOLUMN;

    /**
     * Each toString() call throws NullPointerException if the entry returns null for that value.
     * The line number and the entry's remark go to the superclass, not to fields here.
     */
    public CnEntryData(int lineNo, String refCode, DocumentEntry entry, WebModel webModel, String userCode, String docDate) {
        super(webModel.getSuper_group_uuid(), refCode, webModel.getRequestUUID(), docDate, userCode, entry.getRemark(), lineNo);
        PRODUCT_CODE = entry.getProductCode();
        PRODUCT_NAME = entry.getProductName();
        TAX_CODE = entry.getTaxCodeString();
        TAX_RATE = entry.getTaxRate().toString();
        TAX_TYPE = entry.getTaxCode().getType();
        TAX_INCLUSIVE = entry.getGstInclusive();
        DISCOUNT_TYPE = entry.getDiscountType();
        DISCOUNT_VALUE = entry.getDiscountValue().toString();
        UOM = entry.getUOM();
        UOM_RATE = entry.getUomRate().toString();
        UNIT_PRICE = entry.getPrice().toString();
        VOLUMN = entry.getQty().toString();
    }

    /**
     * The DocumentEntry parameter named title is the line item, and a new Gson is built on every
     * call.
     */
    public static String objToJson(DocumentEntry title, int lineNo, String refCode, WebModel webModel, String userCode, String docDate) {
        CnEntryData entryData = new CnEntryData(lineNo, refCode, title, webModel, userCode, docDate);
        Gson gson = new Gson();
        return gson.toJson(entryData);
    }


}
