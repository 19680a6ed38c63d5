/*
 * Builds the wire form of a customer for server sync and turns server JSON back into a local
 * Customer. One constructor wraps a local Customer and its branches for Gson. The other reads a
 * server JSON object field by field, and toModel then rebuilds the Customer and takes its branches
 * from a separate JSON string. syncCustomer compares local customers and delete records through
 * SyncUtil, deletes some codes locally, and queues one TwoDSyncModel per remaining code on the
 * caller's list.
 */
package com.sydara.totemdynasty.model.WebData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Services.SyncUtil;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerData extends WebDataInterface{
    /**
     * Starts as "BILLING", but both constructors overwrite it; it keeps that value only when the
     * JSON constructor fails before it reaches DEFAULT_BRANCH_CODE.
     */
    private String DEFAULT_BRANCH_CODE = "BILLING";


    private String ccode;
    private String cname;
    private String caddress;
    private String caddress2;
    private String caddress3;
    private String ccity;
    private String cpostcode;
    private String cstate;
    private String ccountry;
    private String cemail;
    private String cgsn;

    private String ccreated_at;
    private double ccredit;
    private String cdiscount ;
    private String cphone ;
    private String cremark ;

    private String C_CATEGORY_CODE;
    private int C_REQ_DIGITAL_SIGNATURE;
    private int C_GST_TYPE;
    private int    C_INDEX;
    private String C_COMPANY_CODE;
    private int C_LOCATION_SETTED;
    private String C_LOCATION_LATITUDE;
    private String C_LOCATION_LONGTITUDE;

    private String C_DISPLAY_NAME;
    private String C_DEFAULT_TERM_CODE;

    /**
     * The Customer constructor fills this from the customer's branches, and toModel rebuilds it
     * from branch_json; the JSON constructor leaves it null. Gson writes it as a nested array.
     */
    private ArrayList<BranchData> branch_list;


    /**
     * Copies a local Customer into wire form. Location is always sent as not set, with both
     * coordinates "0.0", the signature flag becomes 1 or 0, and each Branch is wrapped in a
     * BranchData built with the same WebModel.
     */
    public CustomerData(WebModel wm, Customer A){
        super(wm.getSuper_group_uuid(),wm.getRequestUUID());


        this.ccode= A.getCode();
        this.cname= A.getCname();

        this.caddress= A.getCadd();
        this.caddress2= A.getCadd2();
        this.caddress3= A.getCadd3();
        this.ccity= A.getCaddcity();
        this.cpostcode= A.getCaddpostcode();
        this.cstate= A.getCaddState();
        this.ccountry= A.getCaddCountry();
        this.cemail= A.getEmail();
        this.cgsn= A.getGST();
        // Formatted with formatTimeSec; toModel parses it back with StrProcess.sdfDateTime_Sec.
        this.ccreated_at= StrProcess.formatTimeSec(A.getCreatedAt());
        this.ccredit= A.getCcredit();
        // Sent as text produced by processBigDecimal_Price with scale argument 2; toModel turns it
        // back into a BigDecimal.
        this.cdiscount = StrProcess.processBigDecimal_Price(A.getDiscount(),2);
        this.cphone= A.getcPhone();
        this.cremark= A.getcRemark();
        this.C_REQ_DIGITAL_SIGNATURE= (A.isRequestDigitalSignature()?1:0);
        this.C_GST_TYPE  = A.getGstType();
        this.C_CATEGORY_CODE  = A.getCategoryCode();
        this.C_DEFAULT_TERM_CODE  = A.getDefaultTermCode();
        this.C_LOCATION_SETTED = 0;
        this.C_LOCATION_LATITUDE = "0.0";
        this.C_LOCATION_LONGTITUDE = "0.0";
        this.C_INDEX = A.getIndex();
        this.C_COMPANY_CODE = A.getCompanyCode();


        this.C_DISPLAY_NAME =A.getDisplayName();
        this.DEFAULT_BRANCH_CODE = A.getDefaultBranchCode();
        branch_list = new ArrayList<BranchData>();
        for(Branch b:A.getBranchList()){
            branch_list.add(new BranchData(wm,b));
        }


        setTime(A.getTimeModel());

    }



    /**
     * Every key is read with a throwing getter, so the first missing or mistyped key ends parsing.
     * For example, with no "cgsn" key, ccreated_at and every field after it stay null or 0, and
     * DEFAULT_BRANCH_CODE keeps "BILLING". Branches are not read here; toModel takes them from its
     * own argument.
     */
    public CustomerData(String json, WebModel wm){
        super(wm.getSuper_group_uuid(),wm.getRequestUUID());

        try {
            JSONObject jObj = new JSONObject(json);
            ccode =jObj.getString("ccode");
            cname =nullToEmpty(jObj.getString("cname"));
            caddress =nullToEmpty(jObj.getString("caddress"));
            caddress2 =nullToEmpty(jObj.getString("caddress2"));
            caddress3 =nullToEmpty(jObj.getString("caddress3"));
            ccity =nullToEmpty(jObj.getString("ccity"));
            cpostcode =nullToEmpty(jObj.getString("cpostcode"));
            cstate =nullToEmpty(jObj.getString("cstate"));
            ccountry =nullToEmpty(jObj.getString("ccountry"));
            cemail =nullToEmpty(jObj.getString("cemail"));
            cgsn =nullToEmpty(jObj.getString("cgsn"));
            ccreated_at =nullToEmpty(jObj.getString("ccreated_at"));
            ccredit =jObj.getDouble("ccredit");
            cdiscount =nullToEmpty(jObj.getString("cdiscount"));
            cphone =nullToEmpty(jObj.getString("cphone"));
            cremark =nullToEmpty(jObj.getString("cremark"));
            C_REQ_DIGITAL_SIGNATURE =jObj.getInt("C_REQ_DIGITAL_SIGNATURE");
            C_GST_TYPE =jObj.getInt("C_GST_TYPE");
            C_CATEGORY_CODE =nullToEmpty(jObj.getString("C_CATEGORY_CODE"));
            C_DEFAULT_TERM_CODE =nullToEmpty(jObj.getString("C_DEFAULT_TERM_CODE"));
            C_LOCATION_SETTED = 0;
            C_LOCATION_LATITUDE =nullToEmpty(jObj.getString("C_LOCATION_LATITUDE"));
            C_INDEX =jObj.getInt("C_INDEX");
            C_COMPANY_CODE =nullToEmpty(jObj.getString("C_COMPANY_CODE"));
            C_LOCATION_SETTED = 0;
            C_LOCATION_LATITUDE = "0.0";
            C_LOCATION_LONGTITUDE = "0.0";


            create_time =nullToEmpty(jObj.getString("create_time"));
            modify_time =nullToEmpty(jObj.getString("modify_time"));

            this.DEFAULT_BRANCH_CODE = nullToEmpty(jObj.getString("DEFAULT_BRANCH_CODE"));
            this.C_DISPLAY_NAME= nullToEmpty(jObj.getString("C_DISPLAY_NAME"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a local Customer with id -1 from the parsed fields plus the given sync time.
     * branch_json must be an object holding a "branch_list" array.
     */
    public Customer toModel(String sync_time , String branch_json){
        Customer c= new Customer(-1,ccode,cname,caddress,caddress2,caddress3,ccity,cpostcode,cstate,
                ccountry,cemail,cgsn);

        c.setTimeModel(create_time,modify_time,sync_time);


        c.setCcredit(ccredit);
        // If ccreated_at does not parse, for example because it is still null after a failed JSON
        // read, the error is printed and the created date is not set from this object.
        try {
            c.setCreatedAt(StrProcess.sdfDateTime_Sec.parse(ccreated_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null or empty discount maps to zero; otherwise the text is parsed exactly, so "12.50"
        // becomes 12.50 with scale 2. Non-numeric text throws NumberFormatException, which is not
        // caught here.
        c.setDiscount((cdiscount==null||cdiscount.isEmpty())?BigDecimal.ZERO:new BigDecimal(cdiscount));
        c.setcPhone(cphone);
        c.setcRemark(cremark);
        c.setRequestDigitalSignature(C_REQ_DIGITAL_SIGNATURE==1);
        c.setGstType(C_GST_TYPE);
        c.setDefaultTermCode(C_DEFAULT_TERM_CODE);
        c.setCompanyCode(C_COMPANY_CODE);
        c.setIndex(C_INDEX);
        c.setCateogryCode(C_CATEGORY_CODE);
        c.setTimeModel(create_time,modify_time,sync_time);



        ArrayList<Branch> branchs = new ArrayList<Branch>();

        try {
            JSONArray branch_array = new JSONObject(branch_json).getJSONArray("branch_list");
            if(branch_list==null)
                branch_list= new  ArrayList<BranchData>();
            branch_list.clear();

            // Each element is parsed on its own, and a bad element is printed and skipped. With
            // three elements where one lacks create_time, the customer gets two branches, while
            // branch_list still holds all three wrappers because bd is added before toModel runs.
            for(int i=0;i<branch_array.length();i++){
                try {
                    JSONObject element = branch_array.getJSONObject(i);
                    BranchData bd =  new BranchData(element);
                    branch_list.add(bd );

                    branchs.add(bd.toModel(element.getString("create_time"),element.getString("modify_time")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached only when the outer "branch_list" array was read; otherwise nothing is added
            // to the customer's branch list.
            c.getBranchList().addAll(branchs);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        c.setDisplayName(C_DISPLAY_NAME);

        // The default branch code is set only after the branches are attached, and
        // setDefaultBranchInfo runs last with getDefaultBranch's result.
        c.setDefaultBranchCode(this.DEFAULT_BRANCH_CODE);
        c.setDefaultBranchInfo(c.getDefaultBranch());
        return c;
    }

    /**
     * Gson writes every non-static field of the wrapper, including inherited ones, the nested
     * branch_list and DEFAULT_BRANCH_CODE.
     */
    public static String objToJson(Customer A, WebModel wm){
        Gson g= new Gson();
        return g.toJson(new CustomerData(wm,A));
    }

    /**
     * Reads all local customers and the customer delete records, and asks SyncUtil to split codes
     * into lists. It then deletes FL[0] codes locally at once and pushes one TwoDSyncModel per
     * code in FL[1] to FL[6] onto TL.
     */
    public static void  syncCustomer(LinkedList<TwoDSyncModel> TL, WebModel wm, SInputModel sm, Context ctx){
        CustomerDAO cdao = new CustomerDAO(ctx);
        ArrayList<Customer> L1  = cdao.getEntriesNeedToSync_Customer();
        ArrayList<Customer> L2  = cdao.getAllCustomers();
        for(int i=0;i<L2.size();i++){
            Log.i("CustomerData.synCust","Show All List "+i+":" +L2.get(i).getCode()+"|"+ StrProcess.formatTimeSec(L2.get(i).getTimeModel().getModify_time())+
                    " | "+StrProcess.formatTimeSec(L2.get(i).getTimeModel().getSync_time()));
        }

        // L1 is rebuilt from L2 rather than kept from the DAO. A customer counts as changed only
        // when its modify time is strictly after its sync time: modified 10:05 and synced 10:00 is
        // added, but equal times are not.
        L1.clear();
        for(int i=0;i<L2.size();i++){
            if(L2.get(i).getTimeModel().getModify_time().after(L2.get(i).getTimeModel().getSync_time())) {
                Log.i("CustomerData.synCust","Show Del List "+L2.get(i).getCode()+"|"+ StrProcess.formatTimeSec(L2.get(i).getTimeModel().getModify_time())+
                        " | "+StrProcess.formatTimeSec(L2.get(i).getTimeModel().getSync_time()));

                L1.add(L2.get(i));
            }
        }
        // The customer DAO is closed before the delete-record DAO opens, so only one is held at a
        // time.
        cdao.close();

        DeleteRecordDAO drdao = new DeleteRecordDAO(ctx);
        ArrayList<CDeleteRecordModel> DL =drdao.getAllModel(TwoDSyncModel.DELETE_CUSTOMER);
        drdao.close();

        // Copies of L2 (all customers) and L1 (changed customers) are passed to SyncUtil, so L2 is
        // still available for the code lookups below.
        ArrayList CL1 = new ArrayList<Customer>();
        CL1.addAll(L2);
        ArrayList CL2= new ArrayList<Customer>();
        CL2.addAll(L1);

        ArrayList<String>[] FL= SyncUtil.getSyncCodeStringListArray(sm,CL1,CL2,DL,TwoDSyncModel.INSERT_CUSTOMER,TwoDSyncModel.DELETE_CUSTOMER);
        for(int i=0;i<FL[0].size();i++){
            deleteEntry(ctx,FL[0].get(i),"");
        }

        // FL[1] and FL[6] carry the full customer JSON looked up in L2 by code, FL[2] and FL[3]
        // carry the matching delete record, and FL[4] and FL[5] carry only a RequestData holding
        // the code. Every entry gets id -1, the current time and the code as refCode1.
        for(int i=0;i<FL[1].size();i++){
            String code = FL[1].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER),
                    CustomerData.objToJson(ArrayUtil .getElementWithCode(L2,code),wm));
            twsm.setRefCode1(code);
            // push inserts at the head of the LinkedList, so TL ends up in reverse push order,
            // with the last FL[6] entry first.
            TL.push(twsm);
        }


        for(int i=0;i<FL[2].size();i++){
            String code = FL[2].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_CUSTOMER),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(DL,TwoDSyncModel.DELETE_CUSTOMER,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[3].size();i++){
            String code = FL[3].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_CUSTOMER),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(DL,TwoDSyncModel.DELETE_CUSTOMER,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[4].size();i++){
            String code = FL[4].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_CUSTOMER),
                    RequestData.objToJson(wm,TwoDSyncModel.INSERT_CUSTOMER,code));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }


        for(int i=0;i<FL[5].size();i++){
            String code = FL[5].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_CUSTOMER),
                    RequestData.objToJson(wm,TwoDSyncModel.INSERT_CUSTOMER,code));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }

        for(int i=0;i<FL[6].size();i++){
            String code = FL[6].get(i);

            TwoDSyncModel twsm = new TwoDSyncModel(-1,Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_CUSTOMER),
                    CustomerData.objToJson(ArrayUtil .getElementWithCode(L2,code),wm));
            twsm.setRefCode1(code);
            TL.push(twsm);
        }
    }

    /**
     * rfc2 is ignored; the customer with this code is removed through a fresh DAO that is closed
     * right after.
     */
    public static void  deleteEntry(Context ctx,String code,String rfc2){
        CustomerDAO cdao = new CustomerDAO(ctx);
        cdao.deleteEntry(code);
        cdao.close();
    }

}
