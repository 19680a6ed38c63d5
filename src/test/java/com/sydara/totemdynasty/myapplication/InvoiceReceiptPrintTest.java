package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Adding_Bill;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The receipt of an invoice issued from the main screen is printed from its receipt dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceReceiptPrintTest {

    @Test
    public void issuedInvoiceReceiptReachesTheJpPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mac = "00:11:22:33:77:01";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(mac)));
        WorkServiceJP.workThread = null;
        PrinterSettingDAO dao = new PrinterSettingDAO(app);
        dao.updateDefaultPrinterType(0);
        dao.updatePrinterType(2);
        dao.updateDefaultMac(mac);
        dao.close();
        GlobalSetting.initialize(app);

        MainActivity main = TestSupport.startMain();
        InvoiceTestData.company(main, "TC", 0);
        InvoiceTestData.invoiceMode(main, 0);
        InvoiceTestData.customer(main, "C001", "Alpha Trading", "C.O.D.");
        InvoiceTestData.product(main, "P001", "Widget", "10.00", "111222");
        ActivityAddNewBill bill = TestSupport.clickAndStart(main, R.id.main_new_invoice, ActivityAddNewBill.class);
        Activity_identify_customer customers = TestSupport.clickAndStart(bill, R.id.search_customer, Activity_identify_customer.class);
        InvoiceTestData.pick((android.widget.GridView) customers.findViewById(R.id.listView_identify_customer), "Alpha Trading");
        TestSupport.finishResult(bill, customers);
        InvoiceTestData.menu(bill, R.id.add_new_product_for_bill);
        Activity_identify_product products = TestSupport.startNext(bill, Activity_identify_product.class);
        InvoiceTestData.pick((android.widget.GridView) products.findViewById(R.id.product_list_view_identify), "Widget");
        TestSupport.finishResult(bill, products);
        Layout_Item_View_Adding_Bill row = bill.getItemLayoutsList().get(0);
        ((EditText) row.findViewById(R.id.item_view_qty)).setText("3");
        String billNo = ((TextView) bill.findViewById(R.id.BillNo)).getText().toString();
        bill.findViewById(R.id.savebillLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestSupport.idle();

        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(receipt), receipt instanceof CustomeDialog);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!WorkServiceJP.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(WorkServiceJP.class, service).create().startCommand(0, 1);
        TestSupport.idle();
        receipt.findViewById(R.id.dialogPbut).performClick();

        String printed = new String(WorkThread.printedTo(mac), "GBK");
        assertTrue(printed, printed.contains(billNo) && printed.contains("Widget") && printed.contains("30.00"));
        receipt.dismiss();
    }
}
