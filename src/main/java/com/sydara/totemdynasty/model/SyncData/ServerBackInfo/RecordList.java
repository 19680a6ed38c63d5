/*
 * Groups server entries that share one data type. The data type is fixed when the list is built,
 * and entries are appended in the order they arrive.
 */
package com.sydara.totemdynasty.model.SyncData.ServerBackInfo;

import java.util.ArrayList;

public class RecordList {
    private int type = -1;
    private int dataType = -1;
    ArrayList<SBaseEntry> entryList;

    RecordList(int dataType) {
        this.dataType = dataType;
        entryList = new ArrayList<>();
    }
    /**
     * Replaces the list object itself, so any later addEntry appends to the list the caller passed
     * in.
     */
    public void setEntryList(ArrayList<SBaseEntry> entryList) {
        this.entryList = entryList;
    }
    public void addEntry(SBaseEntry info) {
        entryList.add(info);
    }
    public int getDataType() {
        return dataType;
    }
    public ArrayList<SBaseEntry> getEntryList() {
        return entryList;
    }
}
