/*
 * Robolectric tests of the receipt dialog. Each test stores a default printer through Fixtures or
 * PrinterSettingDAO, opens CustomeDialog on the main screen with a receipt text and taps a button.
 * It then checks the bytes, XML, toasts or intents that reach the printer classes, the PosBox
 * server or the started activity. Bluetooth tests pair the MAC first, and the JP and MP8030 paths
 * have their work service run before Print. The static work threads are cleared before each test,
 * and an open dialog is dismissed after it.
 */
package com.sydara.totemdynasty.CustomerViews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageButton;

import com.epson.epos2.printer.Printer;
import com.hoin.btsdk.BluetoothService;
import com.lvrenyang.myprinter.Global;
import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkServiceMP8030;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.stub.PosBoxServer;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.Printer.NetworkPrinter;
import com.sydara.totemdynasty.model.Printer.PosBoxPrinter;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The receipt dialog that every document ends in: Print sends the receipt to the default printer
 * that PrinterSettingDAO stores (Bluetooth JP, MP8030 and Hoin, network, PosBox); E-mail attaches
 * the exported file and the file icon opens it, both through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptDialogTest {
    /**
     * Plain ASCII, so its GBK bytes equal its ASCII bytes: 28 bytes, 7 + 1 + 8 + 1 + 11. INV-0001
     * is what the PosBox test searches for.
     */
    private static final String RECEIPT = "COMPANY\nINV-0001\nTotal 12.00";
    /**
     * The exact prefix the JP path must send before the text; the JP test compares byte for byte,
     * so any change here or in the app fails it.
     */
    private static final byte[] TEXT_HEADER = {0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x39, 0x00};

    private Application app;
    private MainActivity main;
    /**
     * Kept in a field so tearDown can dismiss whichever dialog a test showed last.
     */
    private CustomeDialog dialog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The work threads are static and can outlive a test, so they are cleared here; otherwise
        // the isConnected check could pass on an earlier test's connection.
        WorkServiceJP.workThread = null;
        WorkServiceMP8030.workThread = null;
        main = TestSupport.startMain();
    }

    @After
    public void tearDown() {
        // The dialog is null or hidden when a test fails before show(), hence the guard.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void showDialog() {
        showDialog(RECEIPT);
    }

    private void showDialog(String receipt) {
        dialog = new CustomeDialog(main, receipt);
        dialog.setTempActivityNoNeedToFinish(main);
        dialog.show();
        // printTappedBeforeThePrintServiceIsBound repeats these steps without this idle, so that
        // Print is tapped before the print service's connection comes back.
        TestSupport.idle();
    }

    private void clickPrint() {
        dialog.findViewById(R.id.dialogPbut).performClick();
        TestSupport.idle();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads with zeros to the full length, then arraycopy overwrites the tail: a={1,2},
        // b={3} gives {1,2,0}, then {1,2,3}.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The network printer at 127.0.0.1, stored as the network printer and made the default printer. */
    private void networkPrinter() {
        PrinterSettingDAO dao = new PrinterSettingDAO(app);
        dao.updateNetworkPrinter(new NetworkPrinter("127.0.0.1", "shop", 0));
        dao.close();
        // Connection type 1 selects the network printer stored just above.
        Fixtures.defaultPrinter(1, 0, "00:00:00:00:00:00", 0);
    }

    /** A PosBox stand-in, stored as the PosBox printer and made the default printer. */
    private PosBoxServer posBoxPrinter() throws IOException {
        PosBoxServer posBox = new PosBoxServer();
        PrinterSettingDAO dao = new PrinterSettingDAO(app);
        // The port is stored as a string.
        dao.updatePosBoxPrinter(new PosBoxPrinter(posBox.getHost(), String.valueOf(posBox.getPort())));
        dao.close();
        // Connection type 2 selects the PosBox printer stored just above.
        Fixtures.defaultPrinter(2, 0, "00:00:00:00:00:00", 0);
        return posBox;
    }

    private int statusIcon() {
        ImageButton status = dialog.findViewById(R.id.printerStatus);
        // Gives the resource id the icon was built from, or 0 with no drawable, so the waits can
        // compare it with printer_on_icon without a null check.
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void jpPrinterPrintsTheReceiptText() throws Exception {
        String mac = "00:11:22:33:44:01";
        Fixtures.pairBluetoothDevices(mac);
        // Bluetooth connection, printer type 2, connection mode 0.
        Fixtures.defaultPrinter(0, 2, mac, 0);
        showDialog();

        // the dialog starts the JP work service, which connects the default printer once it runs
        TestSupport.runStartedService(WorkServiceJP.class);
        assertTrue(WorkServiceJP.workThread.isConnected());

        clickPrint();
        // Expected output is the 7 header bytes followed by the 28 receipt bytes, 35 in all.
        assertArrayEquals(concat(TEXT_HEADER, RECEIPT.getBytes("GBK")), WorkThread.printedTo(mac));
    }

    @Test
    public void mp8030PrinterPrintsTheReceiptPicture() throws Exception {
        String mac = "00:11:22:33:44:05";
        Fixtures.pairBluetoothDevices(mac);
        Fixtures.defaultPrinter(0, 5, mac, 0);
        showDialog();
        TestSupport.runStartedService(WorkServiceMP8030.class);

        clickPrint();
        byte[] printed = WorkThread.printedTo(mac);
        // a raster picture 576 dots (72 bytes) wide
        assertTrue(printed.length > 8);
        // Only the first 6 bytes are compared, because the picture data after them depends on how
        // the receipt is drawn.
        assertArrayEquals(new byte[]{0x1d, 0x76, 0x30, 0, 72, 0}, Arrays.copyOf(printed, 6));
    }

    @Test
    public void hoinPrinterConnectsFromTheStatusIconAndPrintsTheText() throws Exception {
        String mac = "00:11:22:33:44:03";
        Fixtures.pairBluetoothDevices(mac);
        // Printer type 3 in connection mode 1; the status icon turning on shows that showing the
        // dialog connects it.
        Fixtures.defaultPrinter(0, 3, mac, 1);
        showDialog();
        TestSupport.waitFor("the printer to connect", () -> statusIcon() == R.drawable.printer_on_icon);

        // tapping the status icon connects the default printer again through the model's service
        dialog.findViewById(R.id.printerStatus).performClick();
        clickPrint();
        // Here the text goes out with no header, followed by three trailing bytes.
        assertArrayEquals(concat(RECEIPT.getBytes("GBK"), new byte[]{0x1d, 0x56, 0x31}), BluetoothService.printedTo(mac));
    }

    @Test
    public void hoinPrinterWithBluetoothOffSwitchesItOnAndConnects() throws Exception {
        String mac = "00:11:22:33:44:05";
        Fixtures.pairBluetoothDevices(mac);
        // Bluetooth is switched off before the dialog opens, so the connect has to enable it
        // first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Fixtures.defaultPrinter(0, 3, mac, 1);
        showDialog();
        TestSupport.waitFor("the printer to connect", () -> statusIcon() == R.drawable.printer_on_icon);
        // The toast text must match exactly, trailing space included.
        assertTrue(ShadowToast.showedToast("Enabling Bluetooth "));
    }

    @Test
    public void networkPrinterPrintsThroughThePrintService() throws Exception {
        networkPrinter();
        showDialog();

        clickPrint();
        // Printing is asynchronous, so the test polls until the success toast appears.
        TestSupport.waitFor("the print", () -> "Print Success".equals(ShadowToast.getTextOfLatestToast()));
        String printed = new String(Printer.printedAt("127.0.0.1"), "UTF-8");
        assertTrue(printed, printed.startsWith(RECEIPT));

        // the printer reports the job done and is let go, so the next receipt prints too
        Thread.sleep(300);
        // Clears the first job's toasts so the next wait sees only the second print.
        ShadowToast.reset();
        clickPrint();
        // Any toast containing "Print", failure included, ends the wait, and the next assertion
        // then shows which one it was.
        TestSupport.waitFor("the second print", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Print"));
        assertEquals("Print Success", ShadowToast.getTextOfLatestToast());
        // split with limit -1 keeps trailing empty pieces, so pieces minus 1 counts the receipts:
        // two copies give 3 pieces, hence 2.
        assertEquals(2, new String(Printer.printedAt("127.0.0.1"), "UTF-8").split(RECEIPT, -1).length - 1);
    }

    @Test
    public void printTappedBeforeThePrintServiceIsBoundSaysSoInsteadOfCrashing() {
        networkPrinter();
        dialog = new CustomeDialog(main, RECEIPT);
        dialog.setTempActivityNoNeedToFinish(main);
        dialog.show();

        // tapped at once, before the print service's connection comes back
        dialog.findViewById(R.id.dialogPbut).performClick();
        // The error toast is expected at once, right after the click, with no wait.
        assertEquals("Print Command Send Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posBoxPrintsTheReceiptXml() throws Exception {
        // The server is stopped in finally, so it stops even when an assertion fails.
        PosBoxServer posBox = posBoxPrinter();
        try {
            showDialog();

            clickPrint();
            // Waits for both the receipt arriving and the success toast, so the test does not end
            // while the print is still running.
            TestSupport.waitFor("the receipt", () -> posBox.receipts().size() == 1 && "Print Success".equals(ShadowToast.getTextOfLatestToast()));
            String receipt = posBox.receipts().get(0);
            assertTrue(receipt, receipt.contains("<receipt") && receipt.contains("INV-0001"));
        } finally {
            posBox.stop();
        }
    }

    @Test
    public void bitmapPrintBeforeThePrinterServiceRunsIsToldNotCrashed() throws Exception {
        String mac = "00:11:22:33:44:06";
        Fixtures.pairBluetoothDevices(mac);
        Fixtures.defaultPrinter(0, 5, mac, 1); // MP8030 in mode 1, through the printer model
        showDialog();
        // No work service has been run, so Print finds no connected printer and must toast
        // instead.
        clickPrint();
        assertEquals(Global.toast_notconnect, ShadowToast.getTextOfLatestToast());
        // Dismissed here because showDialog overwrites the field, and tearDown would only close
        // the second dialog.
        dialog.dismiss();

        Fixtures.defaultPrinter(0, 1, mac, 1); // JP in mode 1
        showDialog();
        clickPrint();
        assertEquals("Printing error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posBoxReceiptWithAnAmpersandIsValidXml() throws Exception {
        PosBoxServer posBox = posBoxPrinter();
        try {
            showDialog("Fish & Chips 12.00\nINV-0001");

            clickPrint();
            TestSupport.waitFor("the receipt", () -> posBox.receipts().size() == 1);
            // Parsing fails if the ampersand arrives unescaped; getTextContent turns escaped
            // entities back into characters.
            String text = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(posBox.receipts().get(0)))).getDocumentElement().getTextContent();
            // The spaces around the ampersand are expected back as U+00A0.
            assertTrue(text, text.contains("Fish\u00a0&\u00a0Chips"));
        } finally {
            posBox.stop();
        }
    }

    @Test
    public void emailAttachesTheFileAndTheIconOpensIt() throws Exception {
        Fixtures.defaultPrinter(0, 0, "00:00:00:00:00:00", 0);
        File pdf = new File(main.getFilesDir(), "INV-0001.pdf");
        // An empty file is enough, since only its name and content URI are checked.
        new FileOutputStream(pdf).close();
        dialog = new CustomeDialog(main, RECEIPT);
        dialog.setTempActivityNoNeedToFinish(main);
        dialog.setFileName(pdf.getAbsolutePath());
        dialog.addEmailAddress("buyer@example.com");
        dialog.setEmailSubject("Invoice INV-0001");
        dialog.show();
        TestSupport.idle();

        dialog.findViewById(R.id.email_custom_dialog).performClick();
        // E-mail starts a chooser, and the actual e-mail intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file under getFilesDir is exposed through the com.sydara.fileprovider authority under
        // the "files" path.
        assertEquals("content://com.sydara.fileprovider/files/INV-0001.pdf", attached.toString());
        assertArrayEquals(new String[]{"buyer@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(RECEIPT, email.getStringExtra(Intent.EXTRA_TEXT));

        dialog.findViewById(R.id.iv_pdf).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The icon opens the same content URI that was attached, typed application/pdf.
        assertEquals(attached, view.getData());
        assertEquals("application/pdf", view.getType());
    }
}
