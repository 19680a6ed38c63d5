/*
 * Carries one unit of measure for a product as a flat payload, with flags as 1 or 0 and amounts as
 * text. A payload is built either from server JSON or from a UOM, serialized by objToJson, and
 * turned back into a UOM by toModel. ItemData nests these payloads for a product's unit list.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.SyncData.WebModel;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class UOMData extends WebDataInterface {
    /**
     * Gson serializes these public fields under these exact names, which match the keys read by
     * the JSON constructor and by ItemData.toModel.
     */
    public String UOM_P_CODE;
    public String UOM_UOM_STRING;
    public int UOM_UOM_IS_BASE;
    public int UOM_UOM_IS_SALES;
    public int UOM_UOM_IS_RETURN;
    public String UOM_UOM_RATE;
    public String UOM_DEFAULT_PRICE;
    public String UOM_DEFAULT_COST;
    public String UOM_LOWEST_PRICE;
    public String UOM_BAR_CODE;

    /**
     * Keys are read in order, and UOM_BAR_CODE comes before UOM_LOWEST_PRICE. A missing key or a
     * non-integer flag value makes this constructor throw IllegalArgumentException.
     */
    public UOMData(String json, WebModel model) {
        // The base constructor takes the super group first and the request UUID second.
        super(model.getSuper_group_uuid(),model.getRequestUUID());
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.UOM_P_CODE = jsonObject.getString("UOM_P_CODE");
            this.UOM_UOM_STRING = jsonObject.getString("UOM_UOM_STRING");
            this.UOM_UOM_IS_BASE = jsonObject.getInt("UOM_UOM_IS_BASE");
            this.UOM_UOM_IS_SALES = jsonObject.getInt("UOM_UOM_IS_SALES");
            this.UOM_UOM_IS_RETURN = jsonObject.getInt("UOM_UOM_IS_RETURN");
            this.UOM_UOM_RATE = jsonObject.getString("UOM_UOM_RATE");
            this.UOM_DEFAULT_PRICE = jsonObject.getString("UOM_DEFAULT_PRICE");
            this.UOM_DEFAULT_COST = jsonObject.getString("UOM_DEFAULT_COST");
            this.UOM_BAR_CODE = jsonObject.getString("UOM_BAR_CODE");
            this.UOM_LOWEST_PRICE = jsonObject.getString("UOM_LOWEST_PRICE");
            this.create_time = jsonObject.getString("create_time");
            this.modify_time = jsonObject.getString("modify_time");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid UOM record", e);
        }
    }


    /**
     * Flags are compared with 1, so any other value gives false. Each amount is parsed with new
     * BigDecimal, which throws on null or non-numeric text, so a payload missing any amount cannot
     * be converted.
     */
    public UOM toModel(String superGroupUUID, String json) {
        UOM uom = new UOM(UOM_P_CODE,UOM_UOM_STRING,UOM_UOM_IS_BASE == 1,UOM_UOM_IS_SALES == 1,UOM_UOM_IS_RETURN == 1,
                new BigDecimal(UOM_UOM_RATE),new BigDecimal(UOM_DEFAULT_PRICE),new BigDecimal(UOM_DEFAULT_COST),new BigDecimal(UOM_LOWEST_PRICE));
        uom.setBarCode(UOM_BAR_CODE);
        uom.setTimeModel(create_time, modify_time, superGroupUUID);
        return uom;
    }

    /**
     * Converts the booleans to 1 or 0, and converts the four amounts, the rate included, to text
     * through StrProcess with precision 2. toModel therefore sees the formatted values, not the
     * originals.
     */
    public UOMData(String uuid, UOM uom, String super_group_uuid) {
        super(super_group_uuid, uuid);
        this.UOM_P_CODE = uom.getProductCode();
        this.UOM_UOM_STRING = uom.getUom();
        this.UOM_UOM_IS_BASE = uom.isBase() ? 1 : 0;
        this.UOM_UOM_IS_SALES = uom.isSalesDefault() ? 1 : 0;
        this.UOM_UOM_IS_RETURN = uom.isReturnDefault() ? 1 : 0;
        this.UOM_UOM_RATE = StrProcess.processBigDecimal_Price(uom.getRate(), 2);
        this.UOM_DEFAULT_PRICE = StrProcess.processBigDecimal_Price(uom.getPrice(), 2);
        this.UOM_DEFAULT_COST = StrProcess.processBigDecimal_Price(uom.getCost(), 2);
        this.UOM_LOWEST_PRICE = StrProcess.processBigDecimal_Price(uom.getLowestPrice(), 2);
        this.UOM_BAR_CODE = uom.getBarCode();
        // Copies the unit's create and modify times as formatted text.
        setTime(uom.getTimeModel());
    }

    /**
     * The arguments come as item, request UUID, then super group; the WebModel overload below
     * supplies them in that order.
     */
    public static String objToJson(UOM d, String uuid, String super_group_uuid){
        UOMData temp;
        Gson gson;

        temp = new UOMData(uuid, d, super_group_uuid);
        gson = new Gson();
        return gson.toJson(temp);
    }

    public static String objToJson(UOM d, WebModel model){
        return objToJson(d,model.getRequestUUID(),model.getSuper_group_uuid());
    }
}
