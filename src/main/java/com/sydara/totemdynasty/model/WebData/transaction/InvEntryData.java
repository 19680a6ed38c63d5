/*
 * Turns one invoice line (a DocumentEntry) into a flat web-sync record and serialises it with
 * Gson, mapping values the same way CnEntryData does. The superclass gets the document
 * identifiers, user, remark and line number, and this class copies product, tax, discount, unit
 * and quantity data.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.WEBSyncTransEntryModel;

public class InvEntryData extends WEBSyncTransEntryModel {
    public long ID;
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
     * Each toString() call throws NullPointerException when the entry returns null for that value,
     * so tax rate, discount value, UOM rate, price and quantity must all be set.
     */
    public InvEntryData(int lineNo, String refCode, DocumentEntry entry, WebModel webModel, String userCode, String docDate) {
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
     * The DocumentEntry parameter is named title but is the line item; a new Gson is created on
     * every call.
     */
    public static String objToJson(DocumentEntry title, int lineNo, String refCode, WebModel webModel, String userCode, String docDate) {
        InvEntryData entryData = new InvEntryData(lineNo, refCode, title, webModel, userCode, docDate);
        Gson gson = new Gson();
        return gson.toJson(entryData);
    }


}
