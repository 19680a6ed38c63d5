/*
 * Wraps a category code and product count with the request and super group identifiers, and
 * serializes them with Gson under the declared upper-case field names.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.WebModel;

public class ItemCategoryNumberChangeData extends WebDataInterface {
    public String ITEM_CATE_CODE;
    public int ITEM_CATE_NUM_PRODUCT;

    /**
     * The parameters take the request UUID first and the super group last, but the base
     * constructor takes them in the reverse order.
     */
    public ItemCategoryNumberChangeData(String uuid, String ITEM_CATE_CODE, int ITEM_CATE_NUM_PRODUCT, String superGroupUUID) {
        super(superGroupUUID, uuid);
        this.ITEM_CATE_CODE = ITEM_CATE_CODE;
        this.ITEM_CATE_NUM_PRODUCT = ITEM_CATE_NUM_PRODUCT;
    }

    public static String objToJson(String categoryCode, int cnt, WebModel model) {
        ItemCategoryNumberChangeData data;
        Gson gson = new Gson();

        data = new ItemCategoryNumberChangeData(model.getRequestUUID(), categoryCode, cnt, model.getSuper_group_uuid());

        return gson.toJson(data);
    }
}
