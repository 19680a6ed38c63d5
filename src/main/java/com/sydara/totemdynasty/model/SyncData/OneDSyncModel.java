/*
 * Holds one queued change to send to the server: an action code, one or more reference codes, a
 * JSON payload and two timestamps. The action code packs two numbers: actionIndex / 100 is the
 * data type and actionIndex % 100 is the operation. constructUrl uses both to pick the endpoint
 * path. constructRequestObj builds the request body from the stored fields plus caller-supplied
 * identity values. getActionString renders a short label. Records compare by id, so sorting a list
 * of them orders it by ascending id.
 */
package com.sydara.totemdynasty.model.SyncData;

import com.sydara.totemdynasty.Util.StrProcess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class OneDSyncModel implements Comparable<OneDSyncModel>{
    /**
     * In each code, the part above the last two digits is the data type: 1 company, 2 customer
     * category, 3 customer, 4 term, 5 item category, 6 item, 7 UOM, 8 tax, 10 invoice, 11 credit
     * note, 12 payment. The last two digits are the operation. For example, 1202 is data type 12
     * with operation 2.
     */
    public static int INSERT_COMPANY = 101, UPDATE_COMPANY = 102, DELETE_COMPANY =103;
    public static int INSERT_CUSTOMER_CATEGORY = 201, UPDATE_CUSTOMER_CATEGORY = 202, DELETE_CUSTOMER_CATEGORY = 203, UPDATE_CUSTOMER_CATEGORY_NUMBER = 204;
    public static int INSERT_CUSTOMER = 301, UPDATE_CUSTOMER = 302, DELETE_CUSTOMER = 303;
    public static int INSERT_TERM = 401, UPDATE_TERM = 402, DELETE_TERM = 403;
    public static int INSERT_ITEM_CATEGORY = 501, UPDATE_ITEM_CATEGORY = 502, DELETE_ITEM_CATEGORY = 503,UPDATE_ITEMCATEGORY_NUMBER = 504;
    public static int INSERT_ITEM = 601, UPDATE_ITEM = 602, DELETE_ITEM = 603;
    public static int INSERT_UOM = 701, UPDATE_UOM = 702, DELETE_UOM = 703;
    public static int INSERT_TAX = 801, UPDATE_TAX = 802, DELETE_TAX = 803;
    public static int INSERT_INV = 1001, UPDATE_INV = 1002, DELETE_INV = 1003,UPDATE_INV_CN_INFO_DIFFERENCE= 1004,UPDATE_INV_PAYMENT_INFO_DIFFERENCE = 1005;
    public static int INSERT_CN = 1101, UPDATE_CN = 1102, DELETE_CN = 1103,UPDATE_CN_PAYMENT_INFO_DIFFERENCE = 1105;
    public static int INSERT_PAYMENT = 1201, UPDATE_PAYMENT = 1202, DELETE_PAYMENT = 1203;
    public static int DELETE_INVOICE_PURE = 1009;
    public static int DELETE_CN_PURE = 1109;
    public static int DELETE_PAYMENT_PURE = 1209;

    /**
     * These defaults are overwritten, because the constructor assigns every field except
     * codeRefList. id is sent as process_id and decides the sort order.
     */
    private long id=-1;
    private Date generateTime= Calendar.getInstance().getTime();
    /**
     * Stored and exposed through its getter and setter, but it is not part of the request body or
     * the URL.
     */
    int status=0;

    //action index代表了操作类型
    private int actionIndex = 0;

    /**
     * May hold several codes separated by ';'. getCodeRefList splits them.
     */
    private String codeRef="";

    //restful index代表了restful的模式
    private int restfulActionIndex=-1;

    private String jsonString="";
    private Date synTime=Calendar.getInstance().getTime();//同步时间，可能初始值为创建时间

    /**
     * Filled lazily by the first getCodeRefList call, then reused.
     */
    private ArrayList<String> codeRefList = null;

    /**
     * Stores the arguments without checks. A null codeRef makes getCodeRefList throw a
     * NullPointerException.
     */
    public OneDSyncModel(long id, Date generateTime, int status, int actionIndex, String codeRef, int restfulActionIndex, String jsonString, Date synTime){
        this.id = id;
        this.generateTime = generateTime;
        this.status = status;
        this.actionIndex = actionIndex;
        this.codeRef = codeRef;
        this.restfulActionIndex = restfulActionIndex;
        this.jsonString = jsonString;
        this.synTime = synTime;
    }

    /**
     * Every value is a string. id and both indices are written as decimal text, and generate_time
     * comes from the stored generateTime through StrProcess.formatTimeSec. synTime and status are
     * not sent. For example, actionIndex 1005 yields action_index "1005".
     */
    public JSONObject constructRequestObj(String uuid, String currentToken, String super_group_uuid){
        HashMap<String, String> map =new HashMap<String, String>();
        map.put("uuid", uuid);
        map.put("current_Token", currentToken);
        map.put("super_group_uuid", super_group_uuid);
        map.put("generate_time",StrProcess.formatTimeSec(generateTime));
        map.put("process_id",Long.toString(id));
        map.put("action_index",Integer.toString(actionIndex));
        map.put("code_ref",codeRef);
        map.put("restfulAction",Integer.toString(restfulActionIndex));
        map.put("input_string",jsonString);
        return new JSONObject(map);
    }

    /**
     * Splits once and caches the result. Because codeRef has no setter, the cache cannot go stale,
     * but callers get the same list instance, so their edits persist. String.split drops trailing
     * empty parts: "A;B;" gives [A, B], while "" gives one empty string.
     */
    public ArrayList<String> getCodeRefList() {
        if (codeRefList == null) {
            String[] codeRefArray = codeRef.split(";");
            codeRefList = new ArrayList<>();
            for (String s : codeRefArray) {
                codeRefList.add(s);
            }
        }
        return codeRefList;
    }

    /**
     * Returns the same value as getRestfulActionIndex.
     */
    public int getMethod(){
        return restfulActionIndex;
    }

    /**
     * The data type picks the path family, and for types 10 to 12 the operation picks a sub-path.
     * For example, 302 gives home + "/syn_customer", 1004 gives "/syn_inv/syn_iv_adj_cn", and data
     * type 9 gives "/error".
     */
    public String constructUrl(String home){
        int dataIndex=getDataIndex(actionIndex);
        switch(dataIndex){
            case 1://company
                return home+"/syn_company";
            case 2://customer category
                return home+"/syn_customer_category";
            case 3://customer
                return home+"/syn_customer";
            case 4://term
                return home+"/syn_term";
            case 5://item category
                return home+"/syn_item_category";
            case 6://item
                return home+"/syn_item";
            case 7://uom
                return home+"/syn_uom";
            case 8://tax
                return home+"/syn_tax";
            case 10://invoice
                // Operations 1 to 3 share one path, so the path alone does not tell them apart;
                // the body carries action_index. Any operation other than 1 to 5 and 9, such as
                // 1006, gets "/syn_inv/asa".
                switch (getActionURLIndex(actionIndex)){
                    case 1:
                        return home+"/syn_inv";
                    case 2:
                        return home+"/syn_inv";
                    case 3:
                        return home+"/syn_inv";
                    case 4:
                        return home+"/syn_inv/syn_iv_adj_cn";
                    case 5:
                        return home+"/syn_inv/syn_iv_adj_payment";
                    case 9:
                        return home+"/syn_inv/syn_iv_delete_pure";
                    default:
                        return home+"/syn_inv/asa";
                }
            case 11://creditNote
                // Only operation 5 gets its own path. Every other credit-note operation, including
                // the pure delete 1109, goes to "/syn_cn".
                switch (getActionURLIndex(actionIndex)){
                    case 1:
                        return home+"/syn_cn";
                    case 2:
                        return home+"/syn_cn";
                    case 3:
                        return home+"/syn_cn";
                    case 5:
                        return home+"/syn_cn/syn_cn_adj_payment";
                    case 9:
                        return home+"/syn_cn";
                    default:
                        return home+"/syn_cn";
                }
            case 12://Payment
                switch (getActionURLIndex(actionIndex)){
                    case 1:
                        return home+"/syn_pay";
                    case 2:
                        return home+"/syn_pay";
                    case 3:
                        return home+"/syn_pay";
                    case 9:
                        return home+"/syn_pay/syn_pay_delete_pure";
                    default:
                        break;
                }
                // 其他支付操作落入下面的错误地址
            default:
                return home+"/error";
        }
    }

    /**
     * Joins the operation symbol and the type name. For example, 302 gives "/Customer", 1004 gives
     * "***inv", and 905 gives "***905".
     */
    public String getActionString(){
        return toAcString()+toTypeString();
    }

    /**
     * Only operations 1 to 3 get a symbol. Adjustment and pure-delete codes such as 1005 or 1009
     * show "***".
     */
    public String toAcString(){
        switch (actionIndex%100) {
            case 1:
                return "+";
            case 2:
                return "/";
            case 3:
                return "-";
            default:
                return "***";
        }
    }

    public String toTypeString(){
        switch (getDataIndex(actionIndex)) {
            case 1:
                return "Company";
            case 2:
                return "Customer Category";
            case 3:
                return "Customer";
            case 4:
                return "Term";
            case 5:
                return "Item Category";
            case 6:
                return "Item";
            case 7:
                return "UOM";
            case 8:
                return "Tax";
            case 10:
                return "inv";
            case 11:
                return "cn";
            case 12:
                return "payment";
        }
        // A data type with no name falls back to the full action code as text.
        return ""+actionIndex;
    }

    /**
     * Integer division by 100, so 1105 gives 11 and 101 gives 1. The parameter shadows the field,
     * so callers pass the code explicitly.
     */
    public int getDataIndex(int actionIndex){
        return actionIndex/100;
    }

    /**
     * The remainder after dividing by 100, so 1105 gives 5.
     */
    public int getActionURLIndex(int actionIndex){
        return actionIndex%100;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(Date generateTime) {
        this.generateTime = generateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public String getCodeRef() {
        return codeRef;
    }

    public int getRestfulActionIndex() {
        return restfulActionIndex;
    }

    public void setRestfulActionIndex(int restfulActionIndex) {
        this.restfulActionIndex = restfulActionIndex;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Date getSynTime() {
        return synTime;
    }

    public void setSynTime(Date synTime) {
        this.synTime = synTime;
    }

    @Override
    public int compareTo(OneDSyncModel o) {//以id大小为先后的升序方式
        if(id>o.getId()){
            return 1;
        }else if(id<o.getId()){
            return -1;
        }else{
            return 0;
        }
    }
}
