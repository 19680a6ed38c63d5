/*
 * Checks, against the Robolectric application's database, that an entry written with
 * LoggerDAO.insert is found by getLogList under its operation index. The DAO is closed before the
 * assertions.
 */
package com.sydara.totemdynasty.myApp.DB;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydara.totemdynasty.model.BasicData.Log_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The operation log: an entry written is read back by its operation index. */
@RunWith(RobolectricTestRunner.class)
public class LoggerDAOTest {

    @Test
    public void insertedEntryIsReadBackByIndex() {
        Context ctx = RuntimeEnvironment.getApplication();
        LoggerDAO dao = new LoggerDAO(ctx);
        dao.insert(new Date(), 1, "", "INV-1");
        ArrayList<Log_Model> rows = dao.getLogList(1, null, null);
        dao.close();
        assertEquals(1, rows.size());
        // Only the index 1 was passed, so the description ISSUE INVOICE comes from that index.
        assertEquals("ISSUE INVOICE", rows.get(0).getDescription());
        assertEquals("INV-1", rows.get(0).getDetail());
    }
}
