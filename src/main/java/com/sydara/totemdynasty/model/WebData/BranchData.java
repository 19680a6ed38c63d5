/*
 * Converts branch records between the app's Branch model and the JSON form exchanged with the
 * server. One constructor copies from a Branch so that objToJson can let Gson serialize the
 * fields. The other two fill the fields from a JSONObject through setInfoFromJsonObj, and toModel
 * turns the result back into a Branch. Boolean flags travel as the ints 1 and 0, and the request
 * and super group UUIDs come from the WebModel when one is given.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.SyncData.WebModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchData extends WebDataInterface {
    public String customerCode;
    /**
     * These defaults survive only when a field is never assigned; a JSON record missing a key
     * throws instead of keeping them.
     */
    public String branchCode = "BILLING";
    public String branch_display_name = "";
    public String cadd = "";
    public String cadd2 = "";
    public String cadd3 = "";
    public String caddcity = "";
    public String caddpostcode = "";
    public String caddState = "";
    public String caddCountry = "";

    public String email = "";
    public String cPhone = "";
    public String attend = "";

    /**
     * 1 when the branch has a location set, otherwise 0.
     */
    public int locationSetted = 0;
    public String latitude = "0.0";
    public String longtitude = "0.0";

    /**
     * Boolean carried as 1 or 0, the same as locationSetted.
     */
    public int isDefault = 1;//Wheather is default contact

    public BranchData(WebModel webModel, Branch branch) {
        // webModel is dereferenced here, so it must not be null.
        super(webModel.getSuper_group_uuid(), webModel.getRequestUUID());

        customerCode = branch.getCustomerCode();
        customerCode = branch.getCustomerCode();
        branchCode = branch.getBranchCode();
        branch_display_name = branch.getBranch_display_name();
        cadd = branch.getCadd();
        cadd2 = branch.getCadd2();
        cadd3 = branch.getCadd3();
        caddcity = branch.getCaddcity();
        caddpostcode = branch.getCaddpostcode();
        caddState = branch.getCaddState();
        caddCountry = branch.getCaddCountry();

        email = branch.getEmail();
        cPhone = branch.getcPhone();
        attend = branch.getAttend();

        // Example: a branch whose location is set gives 1, and one without gives 0.
        locationSetted = branch.isLocationSetted() ? 1 : 0;
        latitude = branch.getLatitude();
        longtitude = branch.getLongtitude();

        isDefault = branch.isDefault() ? 1 : 0;

        // Carries the branch's create and modify times into the inherited time fields.
        setTime(branch.getTimeModel());
    }

    public BranchData(String jsonData, WebModel webModel) {
        super(webModel.getSuper_group_uuid(), webModel.getRequestUUID());
        // Malformed JSON or a missing key is rethrown to the caller as an IllegalArgumentException.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            setInfoFromJsonObj(jsonObject, webModel);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Passing a null webModel makes setInfoFromJsonObj leave both UUIDs as the empty strings set
     * here.
     */
    public BranchData(JSONObject jsonObject) throws JSONException {
        super("", "");
        setInfoFromJsonObj(jsonObject, null);
    }

    public void setInfoFromJsonObj(JSONObject jsonObject, WebModel webModel) throws JSONException {
        // With no WebModel, the UUIDs already set by the constructor are kept.
        if (webModel != null) {
            setUuid(webModel.getRequestUUID());
            setSuper_group_uuid(webModel.getSuper_group_uuid());
        }
        // getString or getInt throws at the first missing key or non-numeric flag, and the exception
        // goes on to the caller.
        try {
            customerCode = jsonObject.getString("customerCode");
            branchCode = jsonObject.getString("branchCode");
            branch_display_name = jsonObject.getString("branch_display_name");
            cadd = jsonObject.getString("cadd");
            cadd2 = jsonObject.getString("cadd2");
            cadd3 = jsonObject.getString("cadd3");
            caddcity = jsonObject.getString("caddcity");
            caddpostcode = jsonObject.getString("caddpostcode");
            caddState = jsonObject.getString("caddState");
            caddCountry = jsonObject.getString("caddCountry");
            email = jsonObject.getString("email");
            cPhone = jsonObject.getString("cPhone");
            attend = jsonObject.getString("attend");
            locationSetted = jsonObject.getInt("locationSetted");
            latitude = jsonObject.getString("latitude");
            longtitude = jsonObject.getString("longtitude");

            isDefault = jsonObject.getInt("isDefault");

            // The times stay as strings here. Only toModel converts them, using the database time
            // zone.
            create_time = jsonObject.getString("create_time");
            modify_time = jsonObject.getString("modify_time");
        } catch (JSONException e) {
            // The rethrow leaves the object half filled: keys read before the failing one keep
            // their new values and the rest keep their defaults.
            e.printStackTrace();
            throw e;
        }
    }

    public Branch toModel(String dbTimeZone, String userItemTimeZone) {
        Branch branch = new Branch(customerCode, branchCode);
        branch.setBranch_display_name(branch_display_name);
        branch.setCadd(cadd);
        branch.setCadd2(cadd2);
        branch.setCadd3(cadd3);
        branch.setCaddcity(caddcity);
        branch.setCaddpostcode(caddpostcode);
        branch.setCaddState(caddState);
        branch.setCaddCountry(caddCountry);
        branch.setcPhone(cPhone);
        branch.setEmail(email);
        branch.setAttend(attend);
        // Any value other than 1 becomes false, so a stray 2 reads as not set.
        branch.setLocationSetted(locationSetted == 1);
        branch.setLatitude(latitude);
        branch.setLongtitude(longtitude);
        branch.setDefault(isDefault == 1);

        branch.setTimeModel(create_time, modify_time, dbTimeZone);
        return branch;
    }

    /**
     * Gson names the JSON keys after the fields, such as branchCode and longtitude. These match
     * the keys setInfoFromJsonObj reads, so the output can be parsed back.
     */
    public static String objToJson(Branch branch, WebModel webModel) {
        Gson gson = new Gson();
        BranchData branchData = new BranchData(webModel, branch);
        return gson.toJson(branchData);
    }
}
