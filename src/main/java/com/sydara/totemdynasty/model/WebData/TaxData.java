/*
 * Maps a TaxCode to and from a payload of code, rate text and type, and serializes it with Gson.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.SyncData.WebModel;

import java.math.BigDecimal;

public class TaxData extends WebDataInterface {
    private String G_CODE;
    private String G_RATE;
    private int G_TYPE;

    public TaxCode toModel(String superGroupUUID) {
        TaxCode toReturn = new TaxCode(G_CODE, new BigDecimal(G_RATE), G_TYPE);
        toReturn.setTimeModel(create_time, modify_time, superGroupUUID);
        return toReturn;
    }

    /**
     * The time fields are left unset here, and Gson leaves null fields out of its output.
     */
    public TaxData(String uuid, TaxCode taxCode, String superGroupUUID) {
        super(superGroupUUID, uuid);
        this.G_CODE = taxCode.getCode();
        // The rate is sent as text formatted by StrProcess with precision 2, and toModel parses it
        // back with new BigDecimal.
        this.G_RATE = StrProcess.processBigDecimal_Price(taxCode.getRate(), 2);
        this.G_TYPE = taxCode.getType();
    }

    public static String objToJson(TaxCode d, String requestUUID, String super_group_uuid) {
        TaxData temp;
        Gson gson;

        temp = new TaxData(requestUUID, d, super_group_uuid);
        gson = new Gson();
        return gson.toJson(temp);
    }

    /**
     * This overload takes the request UUID and super group from the WebModel.
     */
    public static String objToJson(TaxCode d, WebModel model) {
        return objToJson(d, model.getRequestUUID(), model.getSuper_group_uuid());
    }
}
