/*
 * Converts products between the local Product model and the JSON exchanged with the server, and
 * queues product sync work. The two constructors fill the flat fields either from a server JSON
 * object or from a Product, whose unit list is wrapped as UOMData. objToJson serializes the
 * Product form with Gson. toModel rebuilds a Product from these fields plus a JSON text that holds
 * the base unit values and uom_list. syncItem compares local products and item delete records with
 * the server state through SyncUtil, deletes products locally through deleteEntry, and pushes
 * TwoDSyncModel entries onto the caller's list.
 */
package com.sydara.totemdynasty.model.WebData;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydara.totemdynasty.Services.SyncUtil;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.SyncData.TwoDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.DeleteRecordDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemData extends WebDataInterface {
    private String pname;
    private String pcode;
    private String pdiscription;
    private String Pgstcode;
    private String pcreated_at;
    /**
     * Stock is kept as text; toModel parses it with new BigDecimal outside its try block, so it
     * must hold a decimal number there.
     */
    private String pstock;
    private int p_gst_inclusive;
    private String P_CATEGORY;
    /**
     * Filled only by the Product constructor; the JSON constructor leaves it null, and toModel
     * reads units from its json argument instead.
     */
    private ArrayList<UOMData> uom_list;

    /**
     * Values start at defaults ("UN", zero price, empty bar code, zero cost) and are replaced as
     * each key is read. A JSONException is only printed, so keys read before the failure keep
     * their parsed values, later ones keep the defaults, and uom_list holds the units parsed so
     * far. Name, code, description, stock, GST flag, tax code and category come from this object's
     * fields, not from json.
     */
    public Product toModel(String superGroupUUID, String json) {
        Product product;
        ArrayList<UOM> uom_list = new ArrayList<>();
        String UOM_UOM_STRING = "UN";
        BigDecimal UOM_DEFAULT_PRICE = BigDecimal.ZERO;
        String UOM_BAR_CODE = "";
        double def_lost = 0.00;
        try {
            JSONObject jsonObject = new JSONObject(json);
            UOM_UOM_STRING = jsonObject.getString("UOM_UOM_STRING");
            UOM_DEFAULT_PRICE = new BigDecimal(jsonObject.getString("UOM_DEFAULT_PRICE"));
            UOM_BAR_CODE = jsonObject.getString("UOM_BAR_CODE");
            // The default cost is read as a double and later passed to setCost, while the prices
            // are read as text and parsed as BigDecimal.
            def_lost = jsonObject.getDouble("UOM_DEFAULT_COST");

            JSONArray uom_list_json_array = jsonObject.getJSONArray("uom_list");

            for(int i=0 ; i<uom_list_json_array.length() ; i++){
                JSONObject each = uom_list_json_array.getJSONObject(i);

                // The flags arrive as ints, and only 1 becomes true, so both 0 and 2 give false.
                UOM uom = new UOM(
                        each.getString("UOM_P_CODE"),
                        each.getString("UOM_UOM_STRING"),
                        each.getInt("UOM_UOM_IS_BASE") == 1,
                        each.getInt("UOM_UOM_IS_SALES") == 1,
                        each.getInt("UOM_UOM_IS_RETURN") == 1,
                        new BigDecimal(each.getString("UOM_UOM_RATE")),
                        new BigDecimal(each.getString("UOM_DEFAULT_PRICE")),
                        new BigDecimal(each.getString("UOM_DEFAULT_COST")),
                        new BigDecimal(each.getString("UOM_LOWEST_PRICE"))
                );

                uom.setBarCode(each.getString("UOM_BAR_CODE"));

                // Each unit carries its own create and modify times from its JSON entry, tagged
                // with the caller's super group.
                uom.setTimeModel(each.getString("create_time"), each.getString("modify_time"), superGroupUUID);

                uom_list.add(uom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the try block, so a null or non-numeric pstock throws out of toModel
        // instead of being caught.
        product = new Product(-1L, this.pname, this.pcode, this.pdiscription, UOM_UOM_STRING,
                UOM_DEFAULT_PRICE, UOM_BAR_CODE, new BigDecimal(pstock), p_gst_inclusive);

        product.setTaxCodeString(this.Pgstcode);
        product.setCategoryCode(this.P_CATEGORY);
        product.setCost(def_lost);

        // These times come from the fields set by the constructor or setTime, not from json.
        product.setTimeModel(create_time, modify_time, superGroupUUID);

        product.setUOMList(uom_list);

        return product;
    }

    /**
     * Reads the flat product keys and the two time strings, but not uom_list. If a key is missing,
     * the exception is printed and that field and every later one stay null or 0, so the object
     * can be partly filled.
     */
    public ItemData(String json, WebModel model) {
        super(model.getSuper_group_uuid(), model.getRequestUUID());
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.pname = jsonObject.getString("pname");
            this.pcode = jsonObject.getString("pcode");
            this.pdiscription = jsonObject.getString("pdiscription");
            this.Pgstcode = jsonObject.getString("Pgstcode");
            this.pcreated_at = jsonObject.getString("pcreated_at");
            this.pstock = jsonObject.getString("pstock");
            this.p_gst_inclusive = jsonObject.getInt("p_gst_inclusive");
            this.P_CATEGORY = jsonObject.getString("P_CATEGORY");
            this.create_time = jsonObject.getString("create_time");
            this.modify_time = jsonObject.getString("modify_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ItemData(Product product, WebModel model) {
        super(model.getSuper_group_uuid(), model.getRequestUUID());
        this.pname = product.getName();
        this.pcode = product.getCode();
        this.pdiscription = product.getDescription();
        // The tax code is read through getSstTaxCode(), so the Product must have one set or this
        // line throws NullPointerException.
        this.Pgstcode = product.getSstTaxCode().getCode();
        this.pcreated_at = StrProcess.formatTimeSec(product.getCreateAt());
        // Stock is sent as text formatted by StrProcess with precision 2.
        this.pstock = StrProcess.processBigDecimal_Price(product.getStorage(), 2);
        this.p_gst_inclusive = product.getGstInclusive();
        this.P_CATEGORY = product.getCategoryCode();

        uom_list = new ArrayList<>();

        for (UOM uom : product.getUomList()) {
            // Each unit gets the same request UUID and super group as the product, so the nested
            // entries belong to the same request.
            uom_list.add(new UOMData(model.getRequestUUID(), uom, model.getSuper_group_uuid()));
        }

        // setTime fills create_time and modify_time from the product's time model, and toModel
        // reads those same fields back.
        setTime(product.getTimeModel());
    }

    public static String objToJson(Product product, WebModel model) {
        ItemData temp;
        Gson gson;
        GsonBuilder builder = new GsonBuilder();
        // The date format applies only to Date-typed fields; the fields declared in this class are
        // strings and ints, and the times are already text from StrProcess.
        gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        temp = new ItemData(product, model);
        return gson.toJson(temp);
    }

    //Code Type is 603 = Product;

    public static void syncItem(LinkedList<TwoDSyncModel> two_sync_list, WebModel web, SInputModel input, Context context){
        // Reads every product and the item delete records, asks SyncUtil which codes fall into
        // each of seven groups, then acts on each group. Group 0 is deleted locally; the other
        // groups become TwoDSyncModel entries whose ref code is the product code. push adds at the
        // head of two_sync_list, so later groups end up in front: with code A in group 1 and B in
        // group 6, the list starts B, A.
        ProductDAO dao = new ProductDAO(context);
        ArrayList<Product> t_sync_list = dao.getEntriesNeedToSync();
        ArrayList<Product> full_list = dao.getAllProduct();

        //show All List
        for (int i=0;i<full_list.size();i++){
            Log.i("ItemData.SyncItem","Show All List "+i+":"+full_list.get(i).getCode()+"|"+StrProcess.formatTimeSec(full_list.get(i).getTimeModel().getModify_time()) +" | "+StrProcess.formatTimeSec(full_list.get(i).getTimeModel().getSync_time()));
        }

        // The DAO's needs-sync list is replaced: a product is included when its modify time is
        // after its sync time, for example modified at 10:05 and synced at 10:00.
        t_sync_list.clear();
        for (int i=0;i<full_list.size();i++){
            if (full_list.get(i).getTimeModel().getModify_time().after(full_list.get(i).getTimeModel().getSync_time())){
                Log.i("ItemData.SyncItem","Show Del List "+full_list.get(i).getCode()+"|"+StrProcess.formatTimeSec(full_list.get(i).getTimeModel().getModify_time()) +" | "+StrProcess.formatTimeSec(full_list.get(i).getTimeModel().getSync_time()));
                t_sync_list.add(full_list.get(i));
            }
        }
        dao.close();

        DeleteRecordDAO delDao = new DeleteRecordDAO(context);
        ArrayList<CDeleteRecordModel>
                t_delete_list = delDao.getAllModel(TwoDSyncModel.DELETE_ITEM);

        delDao.close();

        ArrayList q_full_list = new ArrayList<>();
        q_full_list.addAll(full_list);

        ArrayList q_sync_list = new ArrayList<>();
        q_sync_list.addAll(t_sync_list);

        // The result is indexed 0 through 6 below, so it must hold at least seven lists.
        ArrayList<String>[] sync_lists =
                SyncUtil.getSyncCodeStringListArray(input,
                        q_full_list,
                        q_sync_list,
                        t_delete_list,
                        TwoDSyncModel.INSERT_ITEM,
                        TwoDSyncModel.DELETE_ITEM
                );

        // Codes in group 0 are removed from both the local product table and the unit table.
        for (int i=0;i<sync_lists[0].size();i++) {
            ItemData.deleteEntry(context, sync_lists[0].get(i),"");
        }

        // Groups 1 and 6 send the full product JSON, looked up by code in full_list. Groups 2 and
        // 3 send the matching item delete record. Groups 4 and 5 send only a RequestData naming
        // the item type and the code.
        for (int j=0;j<sync_lists[1].size();j++) {
            String code = sync_lists[1].get(j);

            TwoDSyncModel model = new TwoDSyncModel(
                    -1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_TO_S_FALSE_DELETE(TwoDSyncModel.INSERT_ITEM),
                    ItemData.objToJson(ArrayUtil.getElementWithCode(full_list, code),web));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
        for (int j=0;j<sync_lists[2].size();j++) {
            String code = sync_lists[2].get(j);

            TwoDSyncModel model = new TwoDSyncModel(
                    -1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_DELETE_TIME_C_TO_S(TwoDSyncModel.INSERT_ITEM),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(t_delete_list,TwoDSyncModel.DELETE_ITEM,code),web));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
        for (int j=0;j<sync_lists[3].size();j++) {
            String code = sync_lists[3].get(j);

            TwoDSyncModel model = new TwoDSyncModel(-1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getDELETE_S_FROM_C_DEL(TwoDSyncModel.INSERT_ITEM),
                    DeleteRecordData.objToJson(CDeleteRecordModel.getElementFromList(t_delete_list,TwoDSyncModel.DELETE_ITEM,code),web));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
        for (int j=0;j<sync_lists[4].size();j++) {
            String code = sync_lists[4].get(j);

            TwoDSyncModel model = new TwoDSyncModel(-1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getINSERT_C_FROM_S_FALSE_DELETE(TwoDSyncModel.INSERT_ITEM),
                    RequestData.objToJson(web, TwoDSyncModel.INSERT_ITEM, code));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
        for (int j=0;j<sync_lists[5].size();j++) {
            String code = sync_lists[5].get(j);

            TwoDSyncModel model = new TwoDSyncModel(-1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_C_FROM_S(TwoDSyncModel.INSERT_ITEM),
                    RequestData.objToJson(web, TwoDSyncModel.INSERT_ITEM, code));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
        for (int j=0;j<sync_lists[6].size();j++) {
            String code = sync_lists[6].get(j);

            TwoDSyncModel model = new TwoDSyncModel(-1L,
                    Calendar.getInstance().getTime(),
                    TwoDSyncModel.getUPDATE_S_FROM_C(TwoDSyncModel.INSERT_ITEM),
                    ItemData.objToJson(ArrayUtil.getElementWithCode(full_list, code),web));
            model.setRefCode1(code);

            two_sync_list.push(model);
        }
    }

    public static void deleteEntry(Context context, String code, String leftOver){
        // Removes the product row and then its unit rows by code, both through the same DAO, which
        // is closed afterward.
        ProductDAO dao = new ProductDAO(context);
        dao.deleteEntry(code);
        dao.deleteUOM(code);
        dao.close();
    }
}
