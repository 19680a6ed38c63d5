/*
 * Maps Terms to and from a payload of code, description, type, two day fields and a rounding flag,
 * and serializes it with Gson.
 */
package com.sydara.totemdynasty.model.WebData;

import com.google.gson.Gson;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.SyncData.WebModel;

public class TermData extends WebDataInterface {
    private String TERM_CODE;
    private String TERM_DESCRIPTION;
    private int TERM_TYPE;
    private int TERM_DAY;
    private int TERM_DAYS;
    private int TERM_REQUIRE_ADJUSTMENTM;

    /**
     * Builds Terms from the fields in constructor order, then attaches the create and modify time
     * strings with the caller's super group.
     */
    public Terms toModel(String superGroupUUID) {
        Terms toReturn = new Terms(TERM_CODE, TERM_DESCRIPTION, TERM_TYPE, TERM_DAY, TERM_DAYS, TERM_REQUIRE_ADJUSTMENTM);
        toReturn.setTimeModel(create_time, modify_time, superGroupUUID);
        return toReturn;
    }

    public TermData(String uuid, Terms terms, String super_group_uuid) {
        super(super_group_uuid, uuid);
        this.TERM_CODE = terms.getCode();
        this.TERM_DESCRIPTION = terms.getDescription();
        this.TERM_TYPE = terms.getTermType();
        // TERM_DAY holds getDayType() and TERM_DAYS holds getDay(), and toModel passes them back
        // to Terms in those same positions, so both sides must change together.
        this.TERM_DAY = terms.getDayType();
        this.TERM_DAYS = terms.getDay();
        this.TERM_REQUIRE_ADJUSTMENTM = terms.getRequireRounding();
        // Fills the create and modify times from the terms' time model so that they appear in the
        // JSON.
        setTime(terms.getTimeModel());
    }

    public static String objToJson(Terms d, String requestUUID, String super_group_uuid) {
        TermData temp;
        Gson gson;

        temp = new TermData(requestUUID, d, super_group_uuid);
        gson = new Gson();
        return gson.toJson(temp);
    }

    public static String objToJson(Terms d, WebModel model) {
        return objToJson(d,model.getRequestUUID(),model.getSuper_group_uuid());
    }
}
