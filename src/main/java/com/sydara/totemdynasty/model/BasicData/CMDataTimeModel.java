/*
 * Carries modify, create and sync timestamps for a record; setters let stored values replace the
 * creation-time defaults.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.util.Calendar;
import java.util.Date;

public class CMDataTimeModel {
    protected Date modify_time = null;
    protected Date create_time = null;
    protected Date sync_time = null;
    /**
     * Each field gets its own Calendar call, so the three times can differ by a few milliseconds.
     */
    public CMDataTimeModel() {
        modify_time = Calendar.getInstance().getTime();
        create_time = Calendar.getInstance().getTime();
        sync_time = Calendar.getInstance().getTime();
    }
    public Date getModify_time() {
        return modify_time;
    }
    public Date getCreate_time() {
        return create_time;
    }
    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }
    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }
    public Date getSync_time() {
        return sync_time;
    }
    public void setSync_time(Date sync_time) {
        this.sync_time = sync_time;
    }
}
