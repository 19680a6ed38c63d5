/*
 * Base for sync payloads that carry create and modify times as text, on top of the super group and
 * request identifiers passed to BaseSuperGroupDeviceData. Subclasses fill the times from JSON or
 * through setTime, and pass them back in their setTimeModel calls.
 */
package com.sydara.totemdynasty.model.WebData;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.CMDataTimeModel;

public class WebDataInterface extends BaseSuperGroupDeviceData {
    protected String create_time;
    protected String modify_time;

    public WebDataInterface(String super_group_uuid, String uuid) {
        super(super_group_uuid, uuid);
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Formats both Dates from the time model with StrProcess.formatTimeSec; the sync time is not
     * copied.
     */
    public void setTime(CMDataTimeModel timeModel){
        this.create_time = StrProcess.formatTimeSec(timeModel.getCreate_time());
        this.modify_time = StrProcess.formatTimeSec(timeModel.getModify_time());
    }

    /** org.json reads a JSON null as the text "null"; that text becomes "", any other value stays. */
    protected static String nullToEmpty(String value) {
        return "null".equals(value) ? "" : value;
    }
}
