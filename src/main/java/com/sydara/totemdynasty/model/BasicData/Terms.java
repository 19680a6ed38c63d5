/*
 * Holds a payment term: its code, which is set through the parent, plus a description and four
 * integer settings that are stored and returned unchanged.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

public class Terms extends SyncCodeModel {
    private String description;
    private int typeCashCredit;
    private int dayType;
    private int day;
    private int requireRounding;

    /**
     * The code goes to the parent's setCode, and the remaining values are stored here.
     */
    public Terms(String code, String description, int typeCashCredit, int dayType, int day, int requireRounding) {
        super.setCode(code);
        this.description = description;
        this.typeCashCredit = typeCashCredit;
        this.dayType = dayType;
        this.day = day;
        this.requireRounding = requireRounding;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the value passed in as typeCashCredit, so the getter's name differs from the
     * field's.
     */
    public int getTermType() {
        return typeCashCredit;
    }

    public int getDayType() {
        return dayType;
    }

    public int getDay() {
        return day;
    }

    public int getRequireRounding() {
        return requireRounding;
    }

    @Override
    public void replaceEntry(Context context) {

    }
}
