/*
 * Describes a transaction document header together with a typed list of its line payloads. Gson
 * can then emit the header fields, with dataList as a JSON array, in one body.
 */
package com.sydara.totemdynasty.model.WebData.transaction.TransAdj;

import java.util.ArrayList;

public class WEBSysncTransTitleModel<T> extends WEB_SyncTransModel {
    /**
     * Stored as given. Nothing here ties it to dataList.size(), so code that changes the list must
     * update it as well.
     */
    protected int ENTRY_COUNT;

    protected ArrayList<T> dataList;

    public WEBSysncTransTitleModel(String super_group_uuid, String DOC_NO, String uuid, String DOC_DATE, String ISSUE_DATE, int ENTRY_COUNT, ArrayList<T> dataList) {
        super(super_group_uuid, DOC_NO, uuid, DOC_DATE, ISSUE_DATE);
        this.ENTRY_COUNT = ENTRY_COUNT;
        this.dataList = dataList;
    }

    public int getENTRY_COUNT() {
        return ENTRY_COUNT;
    }

    public void setENTRY_COUNT(int ENTRY_COUNT) {
        this.ENTRY_COUNT = ENTRY_COUNT;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this model's JSON.
     */
    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<T> dataList) {
        this.dataList = dataList;
    }
}
