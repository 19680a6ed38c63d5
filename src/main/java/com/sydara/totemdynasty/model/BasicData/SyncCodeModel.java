/*
 * Base for coded records that can replace their own entry, keeping a time model whose create,
 * modify and sync times are parsed from text.
 */
package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.Util.StrProcess;

import java.text.ParseException;

public abstract class SyncCodeModel extends CodedModel implements ReplaceInterface {
    private CMDataTimeModel timeModel= new CMDataTimeModel();
    /**
     * Parses in the order sync, create, modify. A ParseException stops at the failing value,
     * leaving that value and the ones after it unchanged, and is only printed.
     */
    public void setTimeModel(String created_at,String updated_at, String updated_record){
        try {
            timeModel.setSync_time(StrProcess.sdfDateTime_Sec.parse(updated_record));
            timeModel.setCreate_time(StrProcess.sdfDateTime_Sec.parse(created_at));
            timeModel.setModify_time(StrProcess.sdfDateTime_Sec.parse(updated_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    public CMDataTimeModel getTimeModel() {
        return timeModel;
    }
}
