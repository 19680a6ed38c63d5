/*
 * Issues a cash invoice from the main screen and prints its receipt to a paired Bluetooth printer
 * served by WorkServiceJP. The printer MAC is paired and set as the default printer before the
 * main screen starts. Then the receipt dialog's print button is pressed, and the bytes WorkThread
 * recorded for that MAC are checked for the invoice's contents.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The receipt of an invoice issued from the main screen is printed from its receipt dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceReceiptPrintTest {

    @Test
    public void issuedInvoiceReceiptReachesTheJpPrinter() throws Exception {
        String mac = "00:11:22:33:77:01";
        Fixtures.pairBluetoothDevices(mac);
        // The static work thread is cleared before the printer is set up, so this test does not
        // start with a thread left by an earlier test.
        WorkServiceJP.workThread = null;
        Fixtures.defaultPrinter(0, 2, mac, 0);

        MainActivity main = InvoiceTestData.mainWithAlphaTradingAndWidget();
        String billNo = InvoiceTestData.issueInvoice(main, "Alpha Trading", "Widget", "3");

        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(receipt), receipt instanceof CustomeDialog);
        // WorkServiceJP is run before the print button is pressed, so the print job has a running
        // service to go to.
        TestSupport.runStartedService(WorkServiceJP.class);
        receipt.findViewById(R.id.dialogPbut).performClick();

        // The bytes sent to the MAC are decoded as GBK text. Worked number: 3 widgets at 10.00
        // must print as 30.00, next to the bill number and the product name.
        String printed = new String(WorkThread.printedTo(mac), "GBK");
        assertTrue(printed, printed.contains(billNo) && printed.contains("Widget") && printed.contains("30.00"));
        receipt.dismiss();
    }
}
