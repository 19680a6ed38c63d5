/*
 * Describes one line of a transaction document for sync. It holds the document's dates from its
 * parent model plus the line's remark and ENTRY_INDEX.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj;

public class WEBSyncTransEntryModel extends WEB_SyncTransModel {
    public String ITEM_REMARK;
    public int ENTRY_INDEX;

    public WEBSyncTransEntryModel(String super_group_uuid, String DOC_NO, String uuid, String DOC_DATE, String ISSUE_DATE, String ITEM_REMARK, int ENTRY_INDEX) {
        super(super_group_uuid, DOC_NO, uuid, DOC_DATE, ISSUE_DATE);
        this.ITEM_REMARK = ITEM_REMARK;
        this.ENTRY_INDEX = ENTRY_INDEX;
    }

}
