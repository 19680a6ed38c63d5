/*
 * Carries a customer-count change for one category, namely its code and a count plus the request
 * and group UUIDs, and serializes it with Gson for the server.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.SyncData.WebModel;

public class CustomerCategoryNumberChangeData extends WebDataInterface{

    public String CUSTOMER_CATEGORY_CODE;
    public int CUSTOMER_CATEGORY_NUMBER_CUSTOMER;

    public CustomerCategoryNumberChangeData(String requestUUID, String category_code, int number_of_customer, String superGroupUUID) {
        super(superGroupUUID, requestUUID);
        CUSTOMER_CATEGORY_CODE = category_code;
        CUSTOMER_CATEGORY_NUMBER_CUSTOMER = number_of_customer;

    }

    /**
     * Takes both UUIDs from the WebModel; the public field names become the JSON keys exactly as
     * written.
     */
    public static String objToJson(String category_code, int number_of_customer, WebModel webModel) {
        Gson gson = new Gson();
        CustomerCategoryNumberChangeData customerCategoryData = new CustomerCategoryNumberChangeData(webModel.getRequestUUID(), category_code,number_of_customer,  webModel.getSuper_group_uuid());
        return gson.toJson(customerCategoryData);
    }

}
