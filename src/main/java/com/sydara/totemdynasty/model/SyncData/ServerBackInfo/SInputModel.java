/*
 * Parses the server's sync response, a JSON object keyed by numeric data type strings. A key above
 * zero yields one RecordList of NormalEntry objects, kept in normalListEntries. A key of zero or
 * below pours its SDeleteEntry objects into one shared delete list. Callers look up normal lists
 * by data type with getRecordListByAction and pull deletes per data type with
 * getServerDeleteRecordListByAction, so setByJsonObj has to run first.
 */
package com.sydara.totemdynasty.model.SyncData.ServerBackInfo;

import com.sydara.totemdynasty.Util.StrProcess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SInputModel {
    ArrayList<RecordList> normalListEntries;
    RecordList deleteList;

    public SInputModel() {
        normalListEntries = new ArrayList<RecordList>();
        // -101 only labels the shared delete list. Its entries mix data types and are filtered
        // later by each entry's own data_type.
        deleteList = new RecordList(-101);

    }
    public void setByJsonObj(JSONObject jsonObject) throws JSONException, ParseException {
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // A key that is not an integer throws NumberFormatException, which is not among the
            // declared exceptions.
            int data_type = Integer.parseInt(key);
            // Example: key "3" builds a RecordList with data type 3, while keys "0" and "-1" both
            // go to the delete branch.
            if (data_type > 0) {
                // normal list
                RecordList rcl = new RecordList(data_type);
                JSONArray values = jsonObject.getJSONArray(key);
                for (int v = 0, n = values.length(); v < n; ++v) {
                    JSONObject tempJson = values.getJSONObject(v);

                    // Each element's data_type is read from the element itself, not from the key,
                    // so it can differ from the list's data type.
                    int type = Integer.parseInt(tempJson.getString("data_type"));
                    String refCode = tempJson.getString("refCode");
                    // An unparseable time throws ParseException part way through. Lists and delete
                    // entries added before that point stay in the model.
                    Date modifyTime = StrProcess.sdfDateTime_Sec.parse(tempJson.getString("modify_time"));
                    Date last_syn_modify_time = StrProcess.sdfDateTime_Sec.parse(tempJson.getString("last_syn_modify_time"));
                    NormalEntry normalEntry = new NormalEntry(type, refCode, modifyTime, last_syn_modify_time);
                    rcl.addEntry(normalEntry);
                }
                // Nothing is cleared first, so calling setByJsonObj twice keeps the lists from
                // both calls.
                addNormalEntryList(rcl);
            }else {
                // delete list
                JSONArray values = jsonObject.getJSONArray(key);
                for (int v = 0, n = values.length(); v < n; ++v) {
                    JSONObject tempJson = values.getJSONObject(v);

                    int type = Integer.parseInt(tempJson.getString("data_type"));
                    String refCode = tempJson.getString("refCode");
                    Date modifyTime = StrProcess.sdfDateTime_Sec.parse(tempJson.getString("modify_time"));
                    Date last_syn_modify_time = StrProcess.sdfDateTime_Sec.parse(tempJson.getString("last_syn_modify_time"));
                    String change_to_code = tempJson.getString("change_to_code");

                    SDeleteEntry sDeleteEntry = new SDeleteEntry(type, refCode, modifyTime, last_syn_modify_time, change_to_code);
                    addDeleteRecord(sDeleteEntry);
                }
            }
        }
    }

    public void addNormalEntryList(RecordList recordList) {
        normalListEntries.add(recordList);
    }

    public void addDeleteRecord(SDeleteEntry sDeleteEntry) {
        deleteList.addEntry(sDeleteEntry);
    }

    /**
     * Linear search that returns the first list whose data type matches, or null if none does.
     */
    public RecordList getRecordListByAction(int dataType) {
        for (RecordList recordList : normalListEntries) {
            if (recordList.getDataType() == dataType) {
                return recordList;
            }
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty when no delete entry has this data type.
     */
    public ArrayList<SDeleteEntry> getServerDeleteRecordListByAction(int dataType) {
        ArrayList<SDeleteEntry> sDeleteRecordList = new ArrayList<>();

        ArrayList<SBaseEntry> entryArrayList = deleteList.getEntryList();
        for (SBaseEntry baseEntry : entryArrayList) {
            if (baseEntry.getData_type() == dataType) {
                sDeleteRecordList.add((SDeleteEntry) baseEntry);
            }
        }
        return sDeleteRecordList;
    }
}
