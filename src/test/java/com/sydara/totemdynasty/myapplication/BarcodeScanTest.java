/*
 * Tests for the barcode scan dialog opened from ActivityAddNewBill in invoice mode 0, with
 * products and customers stored through Fixtures beforehand. showToCamera builds a camera preview
 * frame holding a generated code and feeds it straight to the ZXingScannerView, as the camera's
 * preview callback would. Each test then reads the dialog's scan_content text, the confirm
 * button's visibility and the returned unit. The rescan button lets a further frame be fed to the
 * same dialog, and confirming writes the result back into the bill.
 */
package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanning with the camera from a new invoice: a product barcode is looked up among the products'
 * unit barcodes and OK adds that product to the bill; a customer card (QR code "SYDARA
 * ...@#CUSTOMER@#code") picks the invoice's customer.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    /**
     * Once the scanner has opened the camera, the camera hands the scanner (its preview callback) a preview frame
     * (NV21, of the camera's preview size) showing the code inside the scanner's framing rectangle.
     */
    public static void showToCamera(BarcodeScanDialog dialog, BarcodeFormat format, String text) throws Exception {
        ZXingScannerView scanner = dialog.findViewById(R.id.scanner_view);
        // The scanner opens the camera off the main thread, so its private mCameraWrapper field is
        // polled until it is set.
        TestSupport.waitFor("the camera", () -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
        Camera camera = ReflectionHelpers.<CameraWrapper>getField(scanner, "mCameraWrapper").mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The framing rectangle is mapped into preview coordinates. The code is then encoded
        // exactly at that size, so pixel (x, y) in the frame reads matrix cell (x - left, y -
        // top).
        Rect frame = scanner.getFramingRectInPreview(size.width, size.height);
        BitMatrix code = new MultiFormatWriter().encode(text, format, frame.width(), frame.height());
        // An NV21 buffer holds width × height luma bytes plus half as many chroma bytes. For
        // 640×480 that is 307,200 + 153,600 = 460,800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the chroma plane carries no colour. The loop below
        // then overwrites only the luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = frame.contains(x, y) && code.get(x - frame.left, y - frame.top) ? 0 : (byte) 255;
        // The frame is delivered directly, as the camera's preview callback would deliver it, and
        // idle() then lets the posted decode result update the dialog.
        scanner.onPreviewFrame(nv21, camera);
        TestSupport.idle();
    }

    private static String scanned(BarcodeScanDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.scan_content)).getText().toString();
    }

    @Test
    public void scannedProductBarcodeAddsItsProductToTheInvoice() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        Fixtures.product(main, "P001", "Widget", "DEFAULT", "10.00", "9556789012341");
        Fixtures.product(main, "P002", "Gadget", "DEFAULT", "5.00", "9551234567896");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        // The customer is chosen before scanning, so the product can be added to a bill that has a
        // customer.
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");

        TestSupport.menu(bill, R.id.add_new_product_for_bill_barcode);
        BarcodeScanDialog dialog = (BarcodeScanDialog) ShadowDialog.getLatestDialog();
        showToCamera(dialog, BarcodeFormat.EAN_13, "9556789012341");
        // A known barcode shows the product name, with its unit in brackets on a second line.
        assertEquals("Widget\n[PCS]", scanned(dialog));

        dialog.findViewById(R.id.button_confirm).performClick();
        TestSupport.idle();
        assertEquals(1, bill.getItemLayoutsList().size());
        // One line of the 10.00 product makes the bill total 10.00.
        assertEquals("10.00", ((TextView) bill.findViewById(R.id.totalPrice)).getText().toString());
    }

    @Test
    public void unknownBarcodeFailsUntilRescanReadsAKnownOne() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.product(main, "P002", "Gadget", "DEFAULT", "5.00", "9551234567896");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        TestSupport.menu(bill, R.id.add_new_product_for_bill_barcode);
        BarcodeScanDialog dialog = (BarcodeScanDialog) ShadowDialog.getLatestDialog();

        // Only P002 is stored in this test, so P001's barcode finds nothing: the failure text is
        // shown, confirm is hidden and no unit is returned.
        showToCamera(dialog, BarcodeFormat.EAN_13, "9556789012341");
        assertEquals(main.getString(R.string.failed_not_find), scanned(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_confirm).getVisibility());
        assertTrue(dialog.getReturnedUOM() == null);

        dialog.findViewById(R.id.bt_rescan).performClick();
        showToCamera(dialog, BarcodeFormat.EAN_13, "9551234567896");
        // After rescan, the second frame is decoded on its own and returns P002's unit, and
        // confirm shows again.
        assertEquals("P002", dialog.getReturnedUOM().getProduct().getCode());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_confirm).getVisibility());
    }

    @Test
    public void customerCardPicksTheInvoiceCustomer() throws Exception {
        MainActivity main = Fixtures.mainWithCompany("TC", "IV", 0);
        InvoiceTestData.invoiceMode(main, 0);
        Fixtures.customer(main, "C001", "Alpha Trading", "DEFAULT", 1, "C.O.D.");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        bill.findViewById(R.id.ib_scan_customer).performClick();
        TestSupport.idle();
        BarcodeScanDialog dialog = (BarcodeScanDialog) ShadowDialog.getLatestDialog();

        // cards of other systems and unknown customers are refused
        showToCamera(dialog, BarcodeFormat.QR_CODE, "SHOP 2024@#CUSTOMER@#C001");
        assertEquals("Not a Mobile System recognizable QR Code", scanned(dialog));
        dialog.findViewById(R.id.bt_rescan).performClick();
        // A SYDARA card with an unknown code is refused too, and confirm stays hidden.
        showToCamera(dialog, BarcodeFormat.QR_CODE, "SYDARA 2024@#CUSTOMER@#C999");
        assertEquals("Cannot find this customer...", scanned(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_confirm).getVisibility());

        dialog.findViewById(R.id.bt_rescan).performClick();
        showToCamera(dialog, BarcodeFormat.QR_CODE, "SYDARA 2024@#CUSTOMER@#C001");
        assertEquals("Alpha Trading", scanned(dialog));
        dialog.findViewById(R.id.button_confirm).performClick();
        TestSupport.idle();
        // Confirming a known card writes that customer's code into the bill.
        assertEquals("C001", ((TextView) bill.findViewById(R.id.tv_customer_code)).getText().toString());
    }
}
