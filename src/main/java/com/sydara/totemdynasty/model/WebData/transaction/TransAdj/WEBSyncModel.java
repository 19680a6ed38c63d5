/*
 * Root of the sync payload models. It holds the group id that JSON bodies built from its
 * subclasses carry as super_group_uuid.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj;

public class WEBSyncModel {
    protected String super_group_uuid;

    public String getSuper_group_uuid() {
        return super_group_uuid;
    }

    public void setSuper_group_uuid(String super_group_uuid) {
        this.super_group_uuid = super_group_uuid;
    }

    public WEBSyncModel(String super_group_uuid) {
        this.super_group_uuid = super_group_uuid;
    }
}
