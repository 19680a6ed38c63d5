/*
 * Adds the document number and request id to the group id. The Adj and Delete payloads extend it
 * directly.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj;

public class WEBSyncTransBaseModel extends WEBSyncModel {
    protected String DOC_NO;
    protected String uuid;

    public WEBSyncTransBaseModel(String super_group_uuid, String DOC_NO, String uuid) {
        super(super_group_uuid);
        this.DOC_NO = DOC_NO;
        this.uuid = uuid;
    }
}
