/*
 * Read-only base for one server sync entry. It holds a data type that names the record category, a
 * reference code, a modification time and a kind value that each subclass fixes.
 */
package com.sydara.totemdynasty.model.SyncData.ServerBackInfo;

import java.util.Date;

public class SBaseEntry {
    /**
     * Entry kind: NormalEntry passes 1 and SDeleteEntry passes 2. It is separate from data_type.
     */
    private int type;
    private int data_type;
    private String refCode;

    private Date modifyTime;
    public SBaseEntry (int data_type, String refCode, Date modifyTime,  int type) {
        this.data_type = data_type;
        this.refCode = refCode;
        this.type = type;
        this.modifyTime = modifyTime;
    }

    public int getData_type() {
        return data_type;
    }

    public String getRefCode() {
        return refCode;
    }

    public int getType() {
        return type;
    }

    public Date getModifyTime() {
        return modifyTime;
    }
}
