/*
 * Checks printer switching on the POS invoice screen. Two devices are paired and the first is set
 * as the default printer. The test waits for that default to connect, then picks the other device
 * in the list reached from the printer icon. After selling two units, it checks the printed bytes
 * went only to the picked device.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hoin.btsdk.BluetoothService;
import com.sydara.R;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.ConnectBTPairedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the POS invoice screen the printer icon of a Hoin printer opens the paired-device list; the
 * address picked there comes back (request 233) and the invoice's receipt goes to that printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosInvoiceHoinPrinterTest {
    /**
     * Two paired devices: A is made the default and B is picked from the list.
     */
    private static final String PRINTER_A = "00:11:22:33:88:0A";
    private static final String PRINTER_B = "00:11:22:33:88:0B";

    @Test
    public void receiptGoesToThePickedHoinPrinter() throws Exception {
        Fixtures.pairBluetoothDevices(PRINTER_A, PRINTER_B);
        Fixtures.defaultPrinter(0, 3, PRINTER_A, 0);

        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        // With invoice mode 1, the new-invoice button is expected to start
        // ActivityAddNewBillVersion_All.
        InvoiceTestData.invoiceMode(main, 1);
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "111222");
        ActivityAddNewBillVersion_All pos = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBillVersion_All.class);
        // Runs the services the screen started, so the default printer's connection can happen.
        TestSupport.runStartedServices();
        // the default printer connects first
        ImageButton printer = pos.findViewById(R.id.printer_status);
        // waitFor polls until the printer icon's drawable comes from printer_on_icon. The label
        // names the wait if it times out.
        TestSupport.waitFor("the default printer to connect", () -> printer.getDrawable() != null
                && shadowOf(printer.getDrawable()).getCreatedFromResId() == R.drawable.printer_on_icon);

        printer.performClick();
        ConnectBTPairedActivity pairing = TestSupport.startNext(pos, ConnectBTPairedActivity.class);
        ListView list = pairing.findViewById(R.id.bt_paired_list);
        // Row 1 is PRINTER_B, the second device paired.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestSupport.finishResult(pos, pairing);

        ((EditText) pos.findViewById(R.id.tv_qty)).setText("2");
        TestSupport.pick((GridView) pos.findViewById(R.id.product_listview), "Widget");
        pos.findViewById(R.id.pay_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        // The printed bytes are read as GBK text, and the text doubles as the assertion message.
        String printed = new String(BluetoothService.printedTo(PRINTER_B), "GBK");
        assertTrue(printed, printed.contains("Widget") && printed.contains("20.00"));
        assertEquals(0, BluetoothService.printedTo(PRINTER_A).length);
    }
}
