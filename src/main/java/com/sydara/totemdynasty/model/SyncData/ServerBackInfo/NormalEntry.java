/*
 * Server-reported change of kind 1, keeping the time of the last sync beside the base entry's data
 * type, code and modification time.
 */
package com.sydara.totemdynasty.model.SyncData.ServerBackInfo;

import java.util.Date;

public class NormalEntry extends SBaseEntry {
    Date last_syn_modify_time;
    public NormalEntry(int data_type, String refCode, Date modifyTime, Date last_syn_modify_time) {
        super(data_type, refCode, modifyTime, 1);
        this.last_syn_modify_time = last_syn_modify_time;
    }
}
