package com.sydara.totemdynasty.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.sydara.R;
import com.sydara.stub.SyncServer;
import com.sydara.totemdynasty.Services.SyncTestSupport;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncModelActivityTest {
    SyncServer server;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        SyncTestSupport.bindServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensFromMainScreen() {
        MainActivity main = TestSupport.startMain();
        SyncTestSupport.pointAt(main, server);
        SyncModelActivity sync = TestSupport.clickAndStart(main, R.id.main_sync, SyncModelActivity.class);
        assertEquals(server.address(), ((TextView) sync.findViewById(R.id.ip)).getText().toString());
    }
}
