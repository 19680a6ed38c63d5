/*
 * Covers the paired-device picker from two callers. From the receipt dialog, a JP printer pick
 * connects through WorkServiceJP's static workThread; from printer settings, a Hoin pick returns
 * the address. setUp clears that static thread so one from an earlier test cannot carry over, and
 * it pairs two devices. pick checks that both devices are listed, clicks the chosen row and idles
 * the looper so the click's work completes.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Picking a paired Bluetooth printer: the list shows the paired devices; a JP printer is
 * connected through its work service, a Hoin pick returns the address to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectBTPairedTest {
    private static final String PRINTER_A = "00:11:22:33:55:0A";
    private static final String PRINTER_B = "00:11:22:33:55:0B";

    @Before
    public void setUp() {
        WorkServiceJP.workThread = null;
        Fixtures.pairBluetoothDevices(PRINTER_A, PRINTER_B);
    }

    private static void pick(ConnectBTPairedActivity screen, int row) {
        ListView list = screen.findViewById(R.id.bt_paired_list);
        // Every call expects exactly the two devices paired in setUp.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestSupport.idle();
    }

    @Test
    public void receiptDialogStatusIconConnectsThePickedJpPrinter() throws Exception {
        // the default JP printer is not one of the paired devices, so it does not connect
        Fixtures.defaultPrinter(0, 2, "00:11:22:33:55:0F", 0);
        MainActivity main = TestSupport.startMain();
        CustomeDialog dialog = new CustomeDialog(main, "Receipt B");
        dialog.show();
        TestSupport.idle();
        // The started JP service is run by hand; with the default device unpaired, the work thread
        // must report not connected.
        TestSupport.runStartedService(WorkServiceJP.class);
        assertTrue(!WorkServiceJP.workThread.isConnected());

        // The dialog's printer status icon starts the picker from the main activity.
        dialog.findViewById(R.id.printerStatus).performClick();
        ConnectBTPairedActivity screen = TestSupport.startNext(main, ConnectBTPairedActivity.class);
        pick(screen, 1);
        // Picking row 1 finishes the picker with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The positive button prints. Only the tail of B's output is compared with the dialog's
        // text in GBK, so anything sent before it is ignored.
        dialog.findViewById(R.id.dialogPbut).performClick();
        byte[] printed = WorkThread.printedTo(PRINTER_B);
        byte[] text = "Receipt B".getBytes("GBK");
        assertArrayEquals(text, Arrays.copyOfRange(printed, printed.length - text.length, printed.length));
        dialog.dismiss();
    }

    @Test
    public void hoinPickReturnsTheAddressToPrinterSetting() {
        Setting setting = TestSupport.clickAndStart(TestSupport.startMain(), R.id.main_setting, Setting.class);
        Activity_Printer_Setting printerSetting = TestSupport.clickAndStart(setting, R.id.printer_Layout, Activity_Printer_Setting.class);
        ConnectBTPairedActivity screen = TestSupport.clickAndStart(printerSetting, R.id.ps_bt_choose, ConnectBTPairedActivity.class);
        // From printer settings the picker is started with FROM_TYPE set to FROM_HOIN; 0 would
        // come back if the extra were missing.
        assertEquals(ConnectBTPairedActivity.FROM_HOIN, screen.getIntent().getIntExtra(ConnectBTPairedActivity.FROM_TYPE, 0));

        pick(screen, 0);
        assertTrue(screen.isFinishing());
        // finishResult hands the row 0 result back to the settings screen, which must show
        // PRINTER_A in its MAC field.
        TestSupport.finishResult(printerSetting, screen);
        assertEquals(PRINTER_A, ((EditText) printerSetting.findViewById(R.id.ps_bt_mac)).getText().toString());
    }
}
