/*
 * Adds document and issue dates, as strings in whatever format callers pass, to the document
 * number, request id and group id.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj;

public class WEB_SyncTransModel extends WEBSyncTransBaseModel {
    protected String DOC_DATE;
    protected String ISSUE_DATE;
    public WEB_SyncTransModel(String super_group_uuid, String DOC_NO, String uuid, String DOC_DATE, String ISSUE_DATE) {
        super(super_group_uuid, DOC_NO, uuid);
        this.DOC_DATE = DOC_DATE;
        this.ISSUE_DATE = ISSUE_DATE;
    }

}
