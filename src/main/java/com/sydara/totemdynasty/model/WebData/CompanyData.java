/*
 * Converts company records between the local MyCompany model, the JSON exchanged with the server,
 * and queued sync jobs. The JSON constructor and toModel carry server data into a MyCompany. The
 * MyCompany constructor and objToJson or arrayToJson go the other way, with Gson serializing the
 * fields below as they stand. updateByJson writes a server JSON object straight into the local
 * table. syncCompany compares local rows and delete records with the server reply, deletes some
 * rows at once, and pushes the rest as TwoDSyncModel jobs onto the caller's list.
 */
package com.sydara.totemdynasty.model.WebData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Services.SyncUtil;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyData extends WebDataInterface{

    String company_name;
    String company_email;
    String company_phone;

    String add1;
    String add2;
    String add3;

    String add_city;
    String add_postcode;
    String add_state;
    String address_country;

    /**
     * The two dates are held as text in the StrProcess.sdfDate pattern: toModel parses them and
     * the MyCompany constructor formats them back.
     */
    String financialYear;
    String financialYearStart ;
    String financialYearEnd ;

    String add_extra;
    String company_code;
    String register_no;

    String tax_code;//sst_no
    String sales_code = "******";

    int tax_mode;
    int import_tool_type = 1;

    /**
     * Builds a MyCompany with id -1, marked active. The three dates are parsed while the
     * constructor's arguments are evaluated, so a ParseException on any of them skips the
     * constructor and every setter, and the method returns null; callers must check for that. For
     * example, a financialYearEnd not in the sdfDate pattern makes the method return null even
     * when every other field is valid.
     */
    public MyCompany toModel(String syncTime){
        MyCompany myCompany = null;
        try {
            myCompany = new MyCompany(-1L,
                    company_name,
                    register_no,
                    tax_code,
                    add1,
                    add2,
                    add3,
                    add_city,
                    add_postcode,
                    add_state,
                    address_country,
                    financialYear,
                    StrProcess.sdfDate.parse(financialYearStart),
                    StrProcess.sdfDate.parse(financialYearEnd),
                    sales_code,
                    StrProcess.sdfDateTime_Sec.parse(create_time)
            );
            myCompany.setActive(true);
            myCompany.setCode(company_code);
            myCompany.setEmail(company_email);
            myCompany.setMyVersion2(company_phone, import_tool_type);
            myCompany.setTaxStatus(tax_mode);
            // tax_code is used twice, as a constructor argument and again through setSstNo.
            myCompany.setSstNo(tax_code);

            myCompany.setMyCOM_SALES_PREFIX(sales_code);

            // Create and modify times come from the parsed JSON, while the sync time is whatever
            // the caller passes.
            myCompany.setTimeModel(create_time, modify_time, syncTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return myCompany;
    }

    /**
     * org.json returns a JSON null as the text "null", and nullToEmpty turns that into an empty
     * string. A missing key or a non-numeric tax_mode throws; every field after it keeps its
     * default, and the exception is only printed.
     */
    public CompanyData(String jsonStr, WebModel webModel) {
        super(webModel.getSuper_group_uuid(), webModel.getRequestUUID());

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            company_name = nullToEmpty(jsonObject.getString("company_name"));
            register_no = nullToEmpty(jsonObject.getString("register_no"));
            tax_code = nullToEmpty(jsonObject.getString("tax_code"));
            company_code = nullToEmpty(jsonObject.getString("company_code"));
            add1 = nullToEmpty(jsonObject.getString("add1"));
            add2 = nullToEmpty(jsonObject.getString("add2"));
            add3 = nullToEmpty(jsonObject.getString("add3"));
            add_extra = nullToEmpty(jsonObject.getString("add_extra"));
            company_phone = nullToEmpty(jsonObject.getString("company_phone"));
            company_email = nullToEmpty(jsonObject.getString("company_email"));
            tax_mode = jsonObject.getInt("tax_mode");
            add_city = nullToEmpty(jsonObject.getString("add_city"));
            add_postcode = nullToEmpty(jsonObject.getString("add_postcode"));
            add_state = nullToEmpty(jsonObject.getString("add_state"));
            address_country = nullToEmpty(jsonObject.getString("address_country"));
            financialYear = nullToEmpty(jsonObject.getString("financialYear"));
            financialYearStart = nullToEmpty(jsonObject.getString("financialYearStart"));
            financialYearEnd = nullToEmpty(jsonObject.getString("financialYearEnd"));
            import_tool_type = jsonObject.getInt("import_tool_type");
            sales_code = nullToEmpty(jsonObject.getString("sales_code"));
            // The two times are the last keys read, so a failure on any earlier key leaves them
            // unset as well.
            create_time = nullToEmpty(jsonObject.getString("create_time"));
            modify_time = nullToEmpty(jsonObject.getString("modify_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fields from a local MyCompany so it can be sent to the server. The start and end
     * dates are formatted back into sdfDate text, and setTime copies the create, modify and sync
     * times from its time model. Nothing here goes through nullToEmpty, so a null from a getter
     * stays null, and Gson by default leaves such a field out of the JSON.
     */
    public CompanyData(String requestUUID, MyCompany obj, String superGroupUUID) {
        super(superGroupUUID, requestUUID);
        company_name = obj.getMyCom_Name();
        register_no = obj.getMyCom_RegistNo();
        company_code = obj.getCode();
        company_email =obj.getEmail();
        tax_mode =obj.getTaxMode();
        company_phone = obj.getMyCom_PhoneNo();
        sales_code = obj.getMyCOM_SALES_PREFIX();

        add1 = obj.getMyCOM_ADD1();
        add2 = obj.getMyCOM_ADD2();
        add3 = obj.getMyCOM_ADD3();

        add_city = obj.getMyCOM_ADD_CITY();
        add_postcode = obj.getMyCOM_ADD_POSTCODE();
        add_state = obj.getMyCOM_ADD_STATE();
        address_country = obj.getMyCOM_ADD_COUNTRY();
        add_extra = obj.getAddressExtra();
        tax_code = obj.getSstNo();

        financialYear = obj.getMyCOM_FINANCIAL_YEAR();
        financialYearStart = StrProcess.sdfDate.format(obj.getMyCOM_START_DATE());
        financialYearEnd = StrProcess.sdfDate.format(obj.getMyCOM_END_DATE());
        import_tool_type = obj.getImportToolType();
        setTime(obj.getTimeModel());
    }
    /**
     * Serializes one company with the UUIDs given directly, logs the JSON at warn level under the
     * tag CompanyData, and returns it.
     */
    public static String objToJson(MyCompany obj, String requestUUID, String superGroupUUID) {
        Gson gson = new Gson();
        CompanyData companyData = new CompanyData(requestUUID, obj, superGroupUUID);

        String jsonString = gson.toJson(companyData);
        Log.w("CompanyData",jsonString);
        return jsonString;
    }
    /**
     * Works the same as the overload above but takes both UUIDs from the WebModel; syncCompany
     * uses this overload for its jobs.
     */
    public static String objToJson(MyCompany obj, WebModel webModel) {
        Gson gson = new Gson();
        CompanyData companyData = new CompanyData(webModel.getRequestUUID(), obj, webModel.getSuper_group_uuid());

        String jsonString = gson.toJson(companyData);
        Log.w("CompanyData",jsonString);
        return jsonString;
    }

    /**
     * Builds one JSON array with one element per company, in input order; an empty list gives
     * "[]". Unlike objToJson, this method does not log.
     */
    public static String arrayToJson(ArrayList<MyCompany> objs, String requestUUID, String superGroupUUID) {
        ArrayList<CompanyData> companyDatas = new ArrayList<>();
        for(int i=0; i < objs.size(); i++){
            CompanyData companyData  = new CompanyData(requestUUID, objs.get(i), superGroupUUID);
            companyDatas.add(companyData);
        }
        Gson gson = new Gson();
        return gson.toJson(companyDatas);
    }

    /**
     * Writes the server's JSON for one company straight to the local row keyed by company_code,
     * then sets that row's sync time from syn_time. financialYear is read as an int and turned
     * into text, so 3 is stored as "3". The sales prefix comes from the key Sales_prefix, not
     * sales_code. A missing key among the update arguments throws before updateMyCompany runs, so
     * neither the row nor its sync time changes. close follows the catch, so it runs after a
     * JSONException too.
     */
    static public void updateByJson(Context context,String company_code, JSONObject jsonObject){
        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
        try {
            int syn=-1;
            myCompanyDAO.updateMyCompany(company_code, jsonObject.getString("company_name"),jsonObject.getString("register_no"),jsonObject.getString("tax_code"),jsonObject.getString("add1"),jsonObject.getString("add2"),jsonObject.getString("add3"),
                    jsonObject.getString("add_city"),jsonObject.getString("add_postcode"),jsonObject.getString("add_state"),jsonObject.getString("address_country"),
                    ""+jsonObject.getInt("financialYear"),jsonObject.getString("financialYearStart"),jsonObject.getString("financialYearEnd"),
                    jsonObject.getString("Sales_prefix"),jsonObject.getString("company_phone"),syn,
                    jsonObject.getString("company_email"),jsonObject.getInt("tax_mode"),true,"","",
                    jsonObject.getString("tax_code"),jsonObject.getString("modify_time"));

            myCompanyDAO.updateSyncTime(company_code, jsonObject.getString("syn_time"));//set sync time

        } catch (JSONException e) {
            e.printStackTrace();
        }
        myCompanyDAO.close();
    }

    /**
     * Plans the company part of a two-way sync. It recomputes the pending list, loads the company
     * delete records, and lets SyncUtil.getSyncCodeStringListArray split codes into seven groups
     * against superBackInfo. Group 0 is deleted locally right away; every other code becomes a
     * TwoDSyncModel with the code as RefCode1. LinkedList.push adds at the head, so group 1 codes
     * A then B, followed by group 6 code C, leave the list as C, B, A ahead of any earlier
     * entries.
     */
    public static void syncCompany(LinkedList<TwoDSyncModel> twoDSyncModelList, WebModel webModel, SInputModel superBackInfo, Context context){

        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
        ArrayList<MyCompany> needdataList = myCompanyDAO.getEntriesNeedToSync();
        ArrayList<MyCompany> allDataList = myCompanyDAO.getAllCompany();
        for(int i = 0; i < allDataList.size(); ++i){
            Log.i("CynCompan.SyncCompa", "Show All List " + i + ":" + allDataList.get(i).getCode() + "|" + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getModify_time()) + " | " + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getSync_time()));
        }
        // rebuild the pending list from entries modified after their last sync
        needdataList.clear();
        // A row counts as pending only when its modify time is strictly later than its sync time;
        // equal times leave it out.
        for(int i = 0; i < allDataList.size(); ++i){
            if(allDataList.get(i).getTimeModel().getModify_time().after(allDataList.get(i).getTimeModel().getSync_time())){
                Log.i("CynCompan.SyncCompa", "Show Del List " + allDataList.get(i).getCode() + "|" + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getModify_time()) + " | " + StrProcess.formatTimeSec(allDataList.get(i).getTimeModel().getSync_time()));
                needdataList.add(allDataList.get(i));
            }
        }
        // The DAO is closed here, so the steps below work only on the lists already loaded, and
        // deleteEntry opens its own DAO.
        myCompanyDAO.close();

        //delete
        DeleteRecordDAO deleteRecordDAO = new DeleteRecordDAO(context);
        ArrayList<CDeleteRecordModel> cDeleteList = deleteRecordDAO.getAllModel(TwoDSyncModel.DELETE_COMPANY);
        deleteRecordDAO.close();

        // Raw ArrayList copies pass the typed lists to getSyncCodeStringListArray without generic
        // type checks.
        ArrayList CArrayList = new ArrayList<>();
        CArrayList.addAll(allDataList);
        ArrayList CNeedArrayList = new ArrayList<>();
        CNeedArrayList.addAll(needdataList);

        ArrayList<String>[] stringListArray = SyncUtil.getSyncCodeStringListArray(superBackInfo, CArrayList, CNeedArrayList, cDeleteList, TwoDSyncModel.INSERT_COMPANY, TwoDSyncModel.DELETE_COMPANY);

        // Group 0 codes are removed from the local table now rather than queued.
        for(int i = 0; i < stringListArray[0].size(); ++i){
            deleteEntry(context, stringListArray[0].get(i), "");
        }

        // Group 1 jobs carry the full company JSON from objToJson, and the code is looked up in
        // allDataList, which holds every local company.
        for(int i = 0; i < stringListArray[1].size(); ++i){
            String code = stringListArray[1].get(i);
            MyCompany dataTmp = ArrayUtil.getElementWithCode(allDataList, code);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_COMPANY), CompanyData.objToJson(dataTmp, webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        // Groups 2 and 3 carry the matching delete record from cDeleteList instead of company
        // data.
        for(int i = 0; i < stringListArray[2].size(); ++i){
            String code = stringListArray[2].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_COMPANY), DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteList, TwoDSyncModel.DELETE_COMPANY, code), webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[3].size(); ++i){
            String code = stringListArray[3].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_COMPANY), DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(cDeleteList, TwoDSyncModel.DELETE_COMPANY, code), webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        // Groups 4 and 5 carry only a RequestData JSON naming the entity type and the code, with
        // no company fields.
        for(int i = 0; i < stringListArray[4].size(); ++i){
            String code = stringListArray[4].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_COMPANY), RequestData.objToJson(webModel, TwoDSyncModel.INSERT_COMPANY, code));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        for(int i = 0; i < stringListArray[5].size(); ++i){
            String code = stringListArray[5].get(i);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_COMPANY), RequestData.objToJson(webModel, TwoDSyncModel.INSERT_COMPANY, code));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
        // Group 6 carries the same company JSON as group 1 but uses the type from
        // getUPDATE_S_FROM_C.
        for(int i = 0; i < stringListArray[6].size(); ++i){
            String code = stringListArray[6].get(i);
            MyCompany dataTmp = ArrayUtil.getElementWithCode(allDataList, code);

            TwoDSyncModel twoDSyncModel = new TwoDSyncModel(-1L, Calendar.getInstance().getTime(), TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_COMPANY), CompanyData.objToJson(dataTmp, webModel));
            twoDSyncModel.setRefCode1(code);
            twoDSyncModelList.push(twoDSyncModel);
        }
    }

    /**
     * Deletes the local company row with this code and closes the DAO; syncCompany calls it for
     * each group 0 code.
     */
    static public void deleteEntry(Context context,String company_code, String sync_time){
        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
        myCompanyDAO.deleteEntry(company_code);
        myCompanyDAO.close();
    }

}
