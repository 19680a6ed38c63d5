/*
 * Tests the raw text print screen. Started with a CONTENT extra, it starts WorkServiceJP and shows
 * the text. It then lets the user pick a paired printer and sends the edited text in the chosen
 * encoding. A second test checks that the activity is exported.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Raw text print: the CONTENT text is edited and sent to the JP printer picked from the paired
 * devices, GBK or UTF-8 as chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlainTextActivityTest {

    @Test
    public void editedTextGoesToThePickedPrinterAsUtf8() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mac = "00:11:22:33:66:01";
        Fixtures.pairBluetoothDevices(mac);
        // Clears the static work thread so the service started below creates the one used here.
        WorkServiceJP.workThread = null;

        Intent start = new Intent(app, PlainTextActivity.class).putExtra("CONTENT", "Total **12**");
        PlainTextActivity screen = Robolectric.buildActivity(PlainTextActivity.class, start).setup().get();
        // The screen's started service must be WorkServiceJP. The test builds and starts that
        // service itself with the same intent, so its work thread exists before the pick.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WorkServiceJP.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WorkServiceJP.class, service).create().startCommand(0, 1);
        TestSupport.idle();
        EditText text = screen.findViewById(R.id.editTextSend);
        // The shown text differs from the extra: each "**" becomes "--".
        assertEquals("Total --12--", text.getText().toString());

        // The button with id buttonClearSend starts the paired-device picker.
        ConnectBTPairedActivity pairing = TestSupport.clickAndStart(screen, R.id.buttonClearSend, ConnectBTPairedActivity.class);
        ListView list = pairing.findViewById(R.id.bt_paired_list);
        // Row 0 is the only paired device.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.idle();

        text.setText("Total 12 €");
        ((RadioButton) screen.findViewById(R.id.radioButtonUTF8)).setChecked(true);
        screen.findViewById(R.id.buttonSend).performClick();
        // The expected output is seven fixed leading bytes, then the edited text plus CRLF,
        // encoded as UTF-8 because that radio button is checked.
        byte[] utf8 = "Total 12 €\r\n".getBytes("UTF-8");
        // copyOf pads the seven bytes with zeros to the full length, and arraycopy then fills the
        // text in from index 7.
        byte[] expected = Arrays.copyOf(new byte[]{0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x39, 0x01}, 7 + utf8.length);
        System.arraycopy(utf8, 0, expected, 7, utf8.length);
        assertArrayEquals(expected, WorkThread.printedTo(mac));
    }

    @Test
    public void otherAppsMayStartIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity must be declared exported, so other apps may start it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, PlainTextActivity.class), 0).exported);
    }
}
