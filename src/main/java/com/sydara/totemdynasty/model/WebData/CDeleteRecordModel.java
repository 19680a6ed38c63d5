/*
 * Client-side record of a deletion: the data type and reference code of the removed record, the
 * code it changed to, the time and where it came from. id starts at -1 until a stored row id is
 * set. getElementFromList does a linear search over a list of these records.
 */
package com.sydara.totemdynasty.model.WebData;

import java.util.ArrayList;
import java.util.Date;

public class CDeleteRecordModel {
    long id;
    int data_type;
    String ref_code;

    String change_to_code;

    Date time;
    String from;
    public CDeleteRecordModel( int data_type, String ref_code, Date time, String from, String change_to_code) {
        super();
        this.id = -1;
        this.data_type = data_type;
        this.ref_code = ref_code;
        this.time = time;
        this.from = from;
        this.change_to_code = change_to_code;
    }

    /**
     * Returns the first record that matches both the data type and the reference code, or null.
     * Example: searching for type 5 and code "A" skips a record with type 5 and code "B".
     */
    public static CDeleteRecordModel getElementFromList(ArrayList<CDeleteRecordModel> list, int dataType, String refCode) {
        for (CDeleteRecordModel deleteRecordModel : list) {
            if (deleteRecordModel.getData_type() == dataType) {
                // The refCode argument must be non-null. A stored null ref_code just fails to
                // match.
                if (refCode.equals(deleteRecordModel.getRef_code())) {
                    return deleteRecordModel;
                }
            }
        }
        return null;
    }

    public String getChange_to_code() {
        return change_to_code;
    }

    public void setChange_to_code(String change_to_code) {
        this.change_to_code = change_to_code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public String getRef_code() {
        return ref_code;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
