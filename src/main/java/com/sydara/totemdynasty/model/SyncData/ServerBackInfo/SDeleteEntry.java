/*
 * Server entry of kind 2 reporting a deleted record, with the last sync time and the code the
 * record was changed to.
 */
package com.sydara.totemdynasty.model.SyncData.ServerBackInfo;

import java.util.Date;

public class SDeleteEntry extends SBaseEntry {
    Date last_syn_modify_time;
    /**
     * SInputModel fills this from the change_to_code field of the server JSON.
     */
    String changeTo;
    public SDeleteEntry(int data_type, String refCode, Date modifyTime, Date last_syn_modify_time, String changeTo) {
        super(data_type, refCode, modifyTime, 2);
        this.last_syn_modify_time = last_syn_modify_time;
        this.changeTo = changeTo;
    }

    public Date getLast_syn_modify_time() {
        return last_syn_modify_time;
    }

    public String getChangeTo() {
        return changeTo;
    }
}
