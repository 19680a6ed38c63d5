/*
 * Checks how SyncUtil.getSyncCodeStringListArray sorts customer-category codes into result lists
 * when the server's changes and deletes meet the device's changed and deleted records. The
 * server's side is built as JSON and loaded into an SInputModel. The device's side is
 * CustomerCategory records plus CDeleteRecordModel deletes. Each code is given a different pair of
 * times from the constants ordered D1 < D2 < D3, so the test covers every outcome: newer side
 * wins, a tie, a delete against a change, and a record on one side only.
 */
package com.sydara.totemdynasty.Services;

import static org.junit.Assert.assertEquals;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.SyncCodeModel;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.WebData.CDeleteRecordModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The two-way sync's reconciliation of the device's and the server's records (customer categories, 201/203). */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilTest {
    /**
     * Three timestamps in increasing order. Each case below is chosen only by which of them each
     * side carries for a code, so nothing depends on their values beyond that order.
     */
    static final String D1 = "2024-01-01 10:00:00", D2 = "2024-01-02 10:00:00", D3 = "2024-01-03 10:00:00";

    /**
     * Builds one server record of the given type. The same time goes into modify_time and
     * last_syn_modify_time, and change_to_code stays empty, so no record is renamed.
     */
    static JSONObject entry(int type, String code, String time) throws Exception {
        JSONObject e = new JSONObject();
        e.put("data_type", String.valueOf(type));
        e.put("refCode", code);
        e.put("modify_time", time);
        e.put("last_syn_modify_time", time);
        e.put("change_to_code", "");
        return e;
    }

    /**
     * Device-side category whose code doubles as its name. The id and the first and third time
     * arguments are the same for every record, so only the modify time passed in separates one
     * case from another.
     */
    static CustomerCategory client(String code, String modify) {
        CustomerCategory c = new CustomerCategory(-1L, code, code, 0);
        c.setTimeModel(D1, modify, "2020-01-01 00:00:00");
        return c;
    }

    /**
     * Sorts in place and returns the same list, so a result whose order the sync does not fix can
     * be compared with an expected list written in order.
     */
    static List<String> sorted(ArrayList<String> l) {
        Collections.sort(l);
        return l;
    }

    @Test
    public void newerSideWinsTiesGoToTheDeviceAndDeletesAreWeighedByTime() throws Exception {
        JSONObject further = new JSONObject();
        // Server changes of type 201. A and H (D2) are newer than the device's side, B (D1) is
        // older than the device's change, C (D2) ties it, G (D1) predates the device's delete, and
        // S exists only on the server.
        further.put("201", new JSONArray().put(entry(201, "A", D2)).put(entry(201, "B", D1)).put(entry(201, "C", D2))
                .put(entry(201, "G", D1)).put(entry(201, "H", D2)).put(entry(201, "S", D1)));
        // The negative key holds the server's deletes of type 203. E's delete at D2 is newer than
        // the device's change at D1, and F's delete at D1 is older than the device's change at D3.
        further.put("-203", new JSONArray().put(entry(203, "E", D2)).put(entry(203, "F", D1)));
        SInputModel server = new SInputModel();
        server.setByJsonObj(further);

        // Device changes. D exists only here, so it can only go up.
        ArrayList<SyncCodeModel> modified = new ArrayList<>(Arrays.asList(client("A", D1), client("B", D2),
                client("C", D2), client("D", D2), client("E", D1), client("F", D3)));
        // A separate list holding the same records, passed as the device's full set next to the
        // modified set.
        ArrayList<SyncCodeModel> all = new ArrayList<>(modified);
        // Device deletes. G at D2 is later than the server's change at D1, and H at D1 is earlier
        // than the server's change at D2.
        ArrayList<CDeleteRecordModel> deleted = new ArrayList<>(Arrays.asList(
                new CDeleteRecordModel(203, "G", StrProcess.sdfDateTime_Sec.parse(D2), "C", ""),
                new CDeleteRecordModel(203, "H", StrProcess.sdfDateTime_Sec.parse(D1), "C", "")));

        // 201 is the type of the changed records and 203 the type of the deletes. The result is an
        // array of code lists, one per outcome, and the asserts below check six of them.
        ArrayList<String>[] r = SyncUtil.getSyncCodeStringListArray(server, all, modified, deleted, 201, 203);

        assertEquals(Arrays.asList("E"), r[0]);              // deleted on the server later than changed here
        assertEquals(Arrays.asList("F"), r[1]);              // changed here after the server's delete: sent back
        assertEquals(Arrays.asList("G"), r[3]);              // deleted here after the server's change
        assertEquals(Arrays.asList("H"), r[4]);              // changed on the server after the delete here
        assertEquals(Arrays.asList("A", "H", "S"), sorted(r[5])); // comes down from the server
        assertEquals(Arrays.asList("B", "C", "D", "F"), sorted(r[6])); // goes up, a tie included
    }
}
