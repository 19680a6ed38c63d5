/*
 * Robolectric tests drive the printer setting screen through its widgets. They reach it from the
 * main screen through Setting, then read the stored values back through PrinterSettingDAO,
 * SystemDAO and GlobalSetting. One test saves a full Bluetooth setup and checks that a receipt
 * dialog then starts the JP work service. The other enters malformed fields and checks that the
 * screen stays open and that the stored default printer keeps its earlier values.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.Printer;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.JPPrinter;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;
import com.sydara.totemdynasty.myapplication.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printer settings, opened from Setting: the printer and printing settings saved there are stored
 * by PrinterSettingDAO and SystemDAO, and the receipt dialog prints to the default printer chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterSettingTest {

    /**
     * Follows the same path a user takes: the settings button of the main screen opens Setting,
     * and its printer row opens the printer screen, which clickAndStart hands back so the test can
     * reach its views.
     */
    private Activity_Printer_Setting openPrinterSetting(MainActivity main) {
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        return TestSupport.clickAndStart(setting, R.id.printer_Layout, Activity_Printer_Setting.class);
    }

    /**
     * Sets the text directly, as typing would; the id must belong to an EditText, or the cast
     * throws ClassCastException.
     */
    private static void type(Activity_Printer_Setting screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void savedPrinterIsTheDefaultTheReceiptDialogUses() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = TestSupport.startMain();
        Activity_Printer_Setting screen = openPrinterSetting(main);

        ((Spinner) screen.findViewById(R.id.ps_connection_type)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.ps_bt_printer_type)).setSelection(2);
        // The MAC is entered in lower case, but the check below expects it upper-cased, so saving
        // normalises it.
        type(screen, R.id.ps_bt_mac, "00:11:22:33:44:0a");
        type(screen, R.id.ps_paper_width, "42");
        type(screen, R.id.ps_empty_line, "2");
        ((CheckBox) screen.findViewById(R.id.ps_print_uom)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.ps_footer_enable)).setChecked(true);
        type(screen, R.id.ps_footer_content, "Thank you");
        // A successful save finishes the screen, which isFinishing confirms before anything is
        // read back.
        screen.findViewById(R.id.ps_save).performClick();
        assertTrue(screen.isFinishing());

        // A new DAO on the application context reads what the save wrote, and it is closed as soon
        // as its values are read.
        PrinterSettingDAO printerDAO = new PrinterSettingDAO(app);
        Printer printer = printerDAO.getDefaultPrinter();
        // The empty-line count typed as "2" is stored as the printer empty length.
        assertEquals(2, printerDAO.getPrinterEmptyLength());
        printerDAO.close();
        // Connection index 0 with printer type index 2 yields a JPPrinter, and the cast on the
        // next line relies on it also being a BluetoothPrinter.
        assertTrue(printer instanceof JPPrinter);
        assertEquals("00:11:22:33:44:0A", ((BluetoothPrinter) printer).getMacAddress());
        SystemDAO systemDAO = new SystemDAO(app);
        assertTrue(systemDAO.getPrintUOM());
        assertTrue(systemDAO.getFooterEnabled());
        assertEquals("Thank you", systemDAO.getFooterContent());
        systemDAO.close();
        // The paper width reaches the static GlobalSetting as well as the database.
        assertEquals(42, GlobalSetting.getPrinterLength());

        // a receipt now goes to that JP printer: the dialog starts its work service
        WorkServiceJP.workThread = null;
        // The static workThread was cleared just before, so the service start must come from
        // showing this dialog, and idle runs the queued main-looper work before startedService
        // looks for it.
        CustomeDialog dialog = new CustomeDialog(main, "receipt");
        dialog.show();
        TestSupport.idle();
        TestSupport.startedService(WorkServiceJP.class);
        dialog.dismiss();
    }

    @Test
    public void wrongFieldsStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Activity_Printer_Setting screen = openPrinterSetting(TestSupport.startMain());

        // a Bluetooth printer needs a Bluetooth address
        ((Spinner) screen.findViewById(R.id.ps_bt_printer_type)).setSelection(1);
        // Bluetooth type index 1 with text that is no address: the save is refused and the MAC
        // field gets an error.
        type(screen, R.id.ps_bt_mac, "printer");
        screen.findViewById(R.id.ps_save).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.ps_bt_mac)).getError());

        // a PosBox needs a port number; a paper width must be a number
        ((Spinner) screen.findViewById(R.id.ps_connection_type)).setSelection(2);
        // Connection index 2 is the PosBox option, and a non-numeric port is rejected on save.
        type(screen, R.id.ps_posbox_port, "http");
        screen.findViewById(R.id.ps_save).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.ps_posbox_port)).getError());
        // The port is made valid first, so the next save can fail only on the empty paper width.
        type(screen, R.id.ps_posbox_port, "8069");
        type(screen, R.id.ps_paper_width, "");
        screen.findViewById(R.id.ps_save).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.ps_paper_width)).getError());

        // No save got through, so the screen is still open and the stored default type and MAC
        // keep their initial values.
        assertFalse(screen.isFinishing());
        PrinterSettingDAO printerDAO = new PrinterSettingDAO(app);
        assertEquals(0, printerDAO.getDefaultPrinterType());
        assertEquals("00:00:00:00:00:00", printerDAO.getDefaultMAC());
        printerDAO.close();
    }
}
