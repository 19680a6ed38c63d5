/*
 * Describes one two-way sync request for a master-data type: a request code, a JSON payload and up
 * to three reference codes. As in the one-way codes, reqDataType / 100 is the data type and the
 * last two digits are the operation. getDataInsertType and getDataDeleteType rebuild the base
 * insert and delete codes from it. The static helpers turn an insert code into the matching
 * operation code. constructRequestUrl picks the endpoint from the data type, and
 * constructRequestObj builds the body from a WebModel's identity values.
 */
package com.sydara.totemdynasty.model.SyncData;

import com.sydara.totemdynasty.Util.StrProcess;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class TwoDSyncModel {
    private long id=-1;
    private Date issueTime= Calendar.getInstance().getTime();
    /**
     * The -1 default is replaced by the constructor. The field is package-private, so same-package
     * code can change it without a setter.
     */
    int reqDataType =-1;
    private String jsonString="";

    /**
     * These suffixes are added to the data-type base (type * 100) by getDataInsertType and
     * getDataDeleteType.
     */
    public final static int INSERT = 1,DELETE = 3;
    //下面的属性为一般操作
    public final static int INSERT_COMPANY = 101, DELETE_COMPANY = 103, UPDATE_C_FROM_S_COMPANY = 115, UPDATE_S_FROM_C_COMPANY = 116;
    public final static int UPDATE_DELETE_TIME_C_TO_S_COMPANY = 112, INSERT_C_TO_S_FALSE_DELETE_COMPANY = 111, DELETE_S_FROM_C_DEL_COMPANY = 113, INSERT_C_FROM_S_FALSE_DELETE_COMPANY = 114;
    public final static int INSERT_CUSTOMER_CATEGORY = 201, DELETE_CUSTOMER_CATEGORY = 203, UPDATE_C_FROM_S_CUSTOMER_CATEGORY = 215, UPDATE_S_FROM_C_CUSTOMER_CATEGORY = 216;
    public final static int UPDATE_DELETE_TIME_C_TO_S_CUSTOMER_CATEGORY = 212, INSERT_C_TO_S_FALSE_DELETE_CUSTOMER_CATEGORY = 211, DELETE_S_FROM_C_DEL_CUSTOMER_CATEGORY = 213, INSERT_C_FROM_S_FALSE_DELETE_CUSTOMER_CATEGORY = 214;
    public final static int INSERT_CUSTOMER = 301, DELETE_CUSTOMER = 303, UPDATE_C_FROM_S_CUSTOMER = 315, UPDATE_S_FROM_C_CUSTOMER = 316;
    public final static int UPDATE_DELETE_TIME_C_TO_S_CUSTOMER = 312, INSERT_C_TO_S_FALSE_DELETE_CUSTOMER = 311, DELETE_S_FROM_C_DEL_CUSTOMER = 313, INSERT_C_FROM_S_FALSE_DELETE_CUSTOMER = 314;
    public final static int INSERT_TERM = 401, DELETE_TERM = 403, UPDATE_C_FROM_S_TERM = 415, UPDATE_S_FROM_C_TERM = 416;
    public final static int UPDATE_DELETE_TIME_C_TO_S_TERM = 412, INSERT_C_TO_S_FALSE_DELETE_TERM = 411, DELETE_S_FROM_C_DEL_TERM = 413, INSERT_C_FROM_S_FALSE_DELETE_TERM = 414;
    public final static int INSERT_ITEM_CATEGORY = 501, DELETE_ITEM_CATEGORY = 503, UPDATE_C_FROM_S_ITEM_CATEGORY = 515, UPDATE_S_FROM_C_ITEM_CATEGORY = 516;
    public final static int UPDATE_DELETE_TIME_C_TO_S_ITEM_CATEGORY = 512, INSERT_C_TO_S_FALSE_DELETE_ITEM_CATEGORY = 511, DELETE_S_FROM_C_DEL_ITEM_CATEGORY = 513, INSERT_C_FROM_S_FALSE_DELETE_ITEM_CATEGORY = 514;
    public final static int INSERT_ITEM = 601, DELETE_ITEM = 603, UPDATE_C_FROM_S_ITEM = 615, UPDATE_S_FROM_C_ITEM = 616;
    public final static int UPDATE_DELETE_TIME_C_TO_S_ITEM = 612, INSERT_C_TO_S_FALSE_DELETE_ITEM = 611, DELETE_S_FROM_C_DEL_ITEM = 613, INSERT_C_FROM_S_FALSE_DELETE_ITEM = 614;
    public final static int INSERT_UOM = 701, DELETE_UOM = 703, UPDATE_C_FROM_S_UOM = 715, UPDATE_S_FROM_C_UOM = 716;
    public final static int UPDATE_DELETE_TIME_C_TO_S_UOM = 712, INSERT_C_TO_S_FALSE_DELETE_UOM = 711, DELETE_S_FROM_C_DEL_UOM = 713, INSERT_C_FROM_S_FALSE_DELETE_UOM = 714;
    public final static int INSERT_TAX = 801, DELETE_TAX = 803, UPDATE_C_FROM_S_TAX = 815, UPDATE_S_FROM_C_TAX = 816;
    public final static int UPDATE_DELETE_TIME_C_TO_S_TAX = 812, INSERT_C_TO_S_FALSE_DELETE_TAX = 811, DELETE_S_FROM_C_DEL_TAX = 813, INSERT_C_FROM_S_FALSE_DELETE_TAX = 814;
    /**
     * Its data type 10 has no case in constructRequestUrl, so a request with this code gets an
     * empty URL.
     */
    public final static int DELETE_RECORD = 1003;
    /**
     * The generic suffixes. The static helpers add them to an x01 insert code after subtracting 1.
     */
    public final static int DELETE_S_FROM_C_DEL = 13;
    public final static int INSERT_C_FROM_S_FALSE_DELETE = 14;
    public final static int INSERT_C_TO_S_FALSE_DELETE = 11;
    public final static int UPDATE_C_FROM_S = 15;
    public final static int UPDATE_DELETE_TIME_C_TO_S = 12;
    public final static int UPDATE_S_FROM_C = 16;

    public TwoDSyncModel(long id,Date issueTime,int reqDataType,String jsonString){
        this.id=id;
        this.issueTime=issueTime;
        this.reqDataType =reqDataType;
        this.jsonString =jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }

    /**
     * Gives the operation suffix. For example, 315 gives 15, which equals UPDATE_C_FROM_S.
     */
    public int getReqType(){
        return reqDataType %100;
    }

    //注意获得一开始的行为序号
    public int getDataInsertType(){
        // Integer division drops the operation. For example, 315 becomes 3 * 100 + 1 = 301.
        return (reqDataType /100)*100+INSERT;
    }

    /**
     * For example, 315 becomes 303. The static overload applies the same rule to any code passed
     * in.
     */
    public int getDataDeleteType(){
        return (reqDataType /100)*100+DELETE;
    }
    public static int getDataDeleteType(int type){
        return (type /100)*100+DELETE;
    }
    public int getReqDataType() {
        return reqDataType;
    }

    /**
     * These helpers expect an insert code. For example, getUPDATE_S_FROM_C(301) = 16 + 301 - 1 =
     * 316, which is UPDATE_S_FROM_C_CUSTOMER, and getUPDATE_C_FROM_S(101) = 115. Passing
     * getDataInsertType() works for any request.
     */
    public static int getUPDATE_S_FROM_C(int reqType){
        return UPDATE_S_FROM_C+reqType-1;
    }

    public static int getUPDATE_DELETE_TIME_C_TO_S(int reqType){
        return UPDATE_DELETE_TIME_C_TO_S+reqType-1;
    }

    public static int getDELETE_S_FROM_C_DEL(int reqType){
        return DELETE_S_FROM_C_DEL+reqType-1;
    }

    public static int getUPDATE_C_FROM_S(int reqType){
        return UPDATE_C_FROM_S+reqType-1;
    }

    public static int getINSERT_C_TO_S_FALSE_DELETE(int reqType){
        return INSERT_C_TO_S_FALSE_DELETE+reqType-1;
    }

    public static int getINSERT_C_FROM_S_FALSE_DELETE(int reqType){
        return INSERT_C_FROM_S_FALSE_DELETE+reqType-1;
    }

    /**
     * Null until set. They are not included in the body or the URL.
     */
    private String refCode1;
    private String refCode2;
    private String refCode3;

    public String getRefCode1() {
        return refCode1;
    }

    public void setRefCode1(String refCode1) {
        this.refCode1 = refCode1;
    }

    public String getRefCode2() {
        return refCode2;
    }

    public void setRefCode2(String refCode2) {
        this.refCode2 = refCode2;
    }

    public String getRefCode3() {
        return refCode3;
    }

    public void setRefCode3(String refCode3) {
        this.refCode3 = refCode3;
    }

    /**
     * Identity values come from webModel. generate_time is the moment of this call, not issueTime.
     * req_data_type is the full code, for example "315".
     */
    public JSONObject constructRequestObj(WebModel webModel){
        HashMap<String, String> map =new HashMap<String, String>();
        map.put("uuid", webModel.getRequestUUID());
        map.put("current_Token", webModel.getToken());
        map.put("super_group_uuid",webModel.getSuper_group_uuid());
        map.put("generate_time",StrProcess.formatTimeSec(Calendar.getInstance().getTime()));
        map.put("req_data_type", Integer.toString(reqDataType));
        map.put("input_string", jsonString);
        return new JSONObject(map);
    }

    public String constructRequestUrl(String url,String subDomainName){
        switch(getDataInsertType()){
            case INSERT_COMPANY:
                return "http://"+url+URL+"/sync_bi_entry_company";
            case INSERT_CUSTOMER_CATEGORY:
                return "http://"+url+URL+"/sync_bi_entry_customer_category";
            case INSERT_CUSTOMER:
                return "http://"+url+URL+"/sync_bi_entry_customer";
            case INSERT_TERM:
                return "http://"+url+URL+"/sync_bi_entry_term";
            case INSERT_ITEM_CATEGORY:
                return "http://"+url+URL+"/sync_bi_entry_item_category";
            case INSERT_ITEM:
                return "http://"+url+URL+"/sync_bi_entry_item";
            case INSERT_TAX:
                return "http://"+url+URL+"/sync_bi_entry_tax";
            default:
                return "";
        }
    }

    /**
     * A public, non-final static, so reassigning it changes every URL built afterwards.
     */
    public static String URL = "/td_pos_cloud/public";

}
