/*
 * Adds public document number and date fields to WebDataInterface; the constructor forwards only
 * the two UUIDs and leaves these three fields null.
 */
package com.sydara.totemdynasty.model.WebData.transaction;

import com.sydara.totemdynasty.model.WebData.WebDataInterface;

public class TransEntryWebData extends WebDataInterface {
    public String DOC_NO;
    public String ISSUE_DATE;
    public String DOC_DATE;

    public TransEntryWebData(String super_group_uuid, String uuid) {
        super(super_group_uuid, uuid);
    }
}
