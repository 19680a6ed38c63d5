package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.Fixtures;
import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanning with the camera from a new invoice: a product barcode is looked up among the products'
 * unit barcodes and OK adds that product to the bill; a customer card (QR code "SYDARA
 * ...@#CUSTOMER@#code") picks the invoice's customer.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    /** The camera delivers a preview frame (NV21) showing the code. */
    private static void showToCamera(BarcodeScanDialog dialog, BitMatrix code) {
        int width = code.getWidth(), height = code.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        ZXingScannerView scanner = dialog.findViewById(R.id.scanner_view);
        scanner.onPreviewFrame(nv21, camera);
        camera.release();
        TestSupport.idle();
    }

    private static void showToCamera(BarcodeScanDialog dialog, String ean13) throws Exception {
        showToCamera(dialog, new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 480, 160));
    }

    private static void showCardToCamera(BarcodeScanDialog dialog, String text) throws Exception {
        showToCamera(dialog, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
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
        InvoiceTestData.chooseCustomer(bill, R.id.search_customer, "Alpha Trading");

        TestSupport.menu(bill, R.id.add_new_product_for_bill_barcode);
        BarcodeScanDialog dialog = (BarcodeScanDialog) ShadowDialog.getLatestDialog();
        showToCamera(dialog, "9556789012341");
        assertEquals("Widget\n[PCS]", scanned(dialog));

        dialog.findViewById(R.id.button_confirm).performClick();
        TestSupport.idle();
        assertEquals(1, bill.getItemLayoutsList().size());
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

        showToCamera(dialog, "9556789012341");
        assertEquals(main.getString(R.string.failed_not_find), scanned(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_confirm).getVisibility());
        assertTrue(dialog.getReturnedUOM() == null);

        // a further frame is not handled until the scan is started again
        showToCamera(dialog, "9551234567896");
        assertTrue(dialog.getReturnedUOM() == null);
        dialog.findViewById(R.id.bt_rescan).performClick();
        showToCamera(dialog, "9551234567896");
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
        showCardToCamera(dialog, "SHOP 2024@#CUSTOMER@#C001");
        assertEquals("Not a Mobile System recognizable QR Code", scanned(dialog));
        dialog.findViewById(R.id.bt_rescan).performClick();
        showCardToCamera(dialog, "SYDARA 2024@#CUSTOMER@#C999");
        assertEquals("Cannot find this customer...", scanned(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_confirm).getVisibility());

        dialog.findViewById(R.id.bt_rescan).performClick();
        showCardToCamera(dialog, "SYDARA 2024@#CUSTOMER@#C001");
        assertEquals("Alpha Trading", scanned(dialog));
        dialog.findViewById(R.id.button_confirm).performClick();
        TestSupport.idle();
        assertEquals("C001", ((TextView) bill.findViewById(R.id.tv_customer_code)).getText().toString());
    }
}
