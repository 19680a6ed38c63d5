/*
 * Holds the super group UUID that web data objects carry. Callers may replace it through the
 * setter after construction.
 */
package com.sydara.totemdynasty.model.WebData;

public class BaseSuperGroupData {
    protected String super_group_uuid;

    public BaseSuperGroupData(String super_group_uuid) {
        super();
        this.super_group_uuid = super_group_uuid;
    }

    public String getSuper_group_uuid() {
        return super_group_uuid;
    }

    public void setSuper_group_uuid(String super_group_uuid) {
        this.super_group_uuid = super_group_uuid;
    }
}
