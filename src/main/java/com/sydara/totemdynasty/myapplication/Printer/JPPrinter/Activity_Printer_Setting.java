/*
 * Settings screen that loads the stored printer and receipt settings into spinners, text fields
 * and check boxes, then writes them back on Save. loadSettings fills the widgets once in onCreate
 * and maps any stored index outside a spinner's range to its first entry. saveSettings checks the
 * paper width, the empty-line count and the fields the chosen connection needs before writing
 * anything. It then writes every value through the two DAOs, closes them and reloads the shared
 * settings. The MAC field can also be filled from ConnectBTPairedActivity, which is started for a
 * result and answered in onActivityResult.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Printer.NetworkPrinter;
import com.sydara.totemdynasty.model.Printer.PosBoxPrinter;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

/**
 * Printer settings, opened from Setting. Edits the default printer that PrinterSettingDAO stores
 * (connection 0 Bluetooth with its model, MAC and connection mode, 1 network printer, 2 PosBox),
 * the receipt format and empty lines, and SystemDAO's printing settings (paper width in
 * characters, what a receipt prints). Saving reloads GlobalSetting and Data's print config, so
 * the receipt dialog and PrinterModel use the new default printer at once.
 */
public class Activity_Printer_Setting extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to the paired-device pick.
     */
    public static final int REQUEST_PICK_PAIRED = 233;

    /** Bluetooth printer models, by PRINTER_TYPE (see PrinterSettingDAO.getBluetoothPrinter). */
    static final String[] BLUETOOTH_PRINTER_TYPES = {"Other (share the text)", "JP (picture)", "JP (text)",
            "ZKC/Hoin", "ZKC/Hoin (2)", "MP8030 (picture)", "MP8030 (text)"};
    /**
     * Positions are the stored connection codes that saveSettings tests (0, 1, 2) and that the
     * PosBox width adjustment in loadSettings tests, so the order must stay.
     */
    static final String[] CONNECTION_TYPES = {"Bluetooth", "Network (WiFi)", "PosBox"};
    /**
     * The selected position is stored as the Bluetooth connection mode number.
     */
    static final String[] BLUETOOTH_CONNECTION_MODES = {"Mode 0", "Mode 1", "Mode 2"};
    /**
     * The selected position is stored as the receipt format number.
     */
    static final String[] RECEIPT_FORMATS = {"Format 1", "Format 2", "Format 3"};

    /**
     * Each spinner's selected position is both what loadSettings restores and what saveSettings
     * stores.
     */
    private Spinner connectionType, bluetoothType, bluetoothMode, receiptFormat;
    private EditText mac, wifiIp, wifiName, posBoxIp, posBoxPort, paperWidth, emptyLine, footerContent;
    private CheckBox printTime, printCustomerAddress, printCustomerTel, printUOM, printItemCode,
            printCompanyLogo, printTermDate, signEnabled, signCreditInvoice, signCreditNote,
            signPayment, footerEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);

        connectionType = (Spinner) findViewById(R.id.ps_connection_type);
        bluetoothType = (Spinner) findViewById(R.id.ps_bt_printer_type);
        bluetoothMode = (Spinner) findViewById(R.id.ps_bt_connection_mode);
        receiptFormat = (Spinner) findViewById(R.id.ps_receipt_format);
        // Adapters are set before loadSettings so setSelection has items to select.
        setEntries(connectionType, CONNECTION_TYPES);
        setEntries(bluetoothType, BLUETOOTH_PRINTER_TYPES);
        setEntries(bluetoothMode, BLUETOOTH_CONNECTION_MODES);
        setEntries(receiptFormat, RECEIPT_FORMATS);

        mac = (EditText) findViewById(R.id.ps_bt_mac);
        wifiIp = (EditText) findViewById(R.id.ps_wifi_ip);
        wifiName = (EditText) findViewById(R.id.ps_wifi_name);
        posBoxIp = (EditText) findViewById(R.id.ps_posbox_ip);
        posBoxPort = (EditText) findViewById(R.id.ps_posbox_port);
        paperWidth = (EditText) findViewById(R.id.ps_paper_width);
        emptyLine = (EditText) findViewById(R.id.ps_empty_line);
        footerContent = (EditText) findViewById(R.id.ps_footer_content);

        printTime = (CheckBox) findViewById(R.id.ps_print_time);
        printCustomerAddress = (CheckBox) findViewById(R.id.ps_print_customer_address);
        printCustomerTel = (CheckBox) findViewById(R.id.ps_print_customer_tel);
        printUOM = (CheckBox) findViewById(R.id.ps_print_uom);
        printItemCode = (CheckBox) findViewById(R.id.ps_print_item_code);
        printCompanyLogo = (CheckBox) findViewById(R.id.ps_print_company_logo);
        printTermDate = (CheckBox) findViewById(R.id.ps_print_term_date);
        signEnabled = (CheckBox) findViewById(R.id.ps_sign_enable);
        signCreditInvoice = (CheckBox) findViewById(R.id.ps_sign_credit_invoice);
        signCreditNote = (CheckBox) findViewById(R.id.ps_sign_credit_note);
        signPayment = (CheckBox) findViewById(R.id.ps_sign_payment);
        footerEnabled = (CheckBox) findViewById(R.id.ps_footer_enable);

        // Runs after every widget has been looked up, since it writes into all of them.
        loadSettings();

        ((Button) findViewById(R.id.ps_bt_choose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FROM_TYPE 2 makes the paired-device list return the chosen address.
                Intent intent = new Intent(Activity_Printer_Setting.this, ConnectBTPairedActivity.class);
                intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, ConnectBTPairedActivity.FROM_HOIN);
                // The chosen address comes back through onActivityResult under
                // REQUEST_PICK_PAIRED.
                startActivityForResult(intent, REQUEST_PICK_PAIRED);
            }
        });
        ((Button) findViewById(R.id.ps_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check, saveSettings leaves the screen open with the error shown on
                // the offending field.
                if (saveSettings()) {
                    TDToastView.makeText(Activity_Printer_Setting.this, R.string.success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        ((Button) findViewById(R.id.ps_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills a spinner with fixed labels using the platform's stock spinner and drop-down layouts.
     */
    private void setEntries(Spinner spinner, String[] entries) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Keeps values in [0, count) and maps anything else to 0; for example inRange(2, 3) is 2,
     * while inRange(5, 3) and inRange(-1, 3) are 0.
     */
    private static int inRange(int value, int count) {
        return value >= 0 && value < count ? value : 0;
    }

    private void loadSettings() {
        PrinterSettingDAO printerDAO = new PrinterSettingDAO(this);
        // The stored connection is also kept for the paper-width adjustment below.
        int connection = printerDAO.getDefaultPrinterType();
        connectionType.setSelection(inRange(connection, CONNECTION_TYPES.length));
        bluetoothType.setSelection(inRange(printerDAO.getPrinterType(), BLUETOOTH_PRINTER_TYPES.length));
        bluetoothMode.setSelection(inRange(printerDAO.getBluetoothPrinterConnectionType(), BLUETOOTH_CONNECTION_MODES.length));
        receiptFormat.setSelection(inRange(printerDAO.getReceptFormat(), RECEIPT_FORMATS.length));
        mac.setText(printerDAO.getDefaultMAC());
        NetworkPrinter networkPrinter = printerDAO.getNetworkPrinter();
        wifiIp.setText(networkPrinter.getIpAddress());
        wifiName.setText(networkPrinter.getNetworkName());
        PosBoxPrinter posBoxPrinter = printerDAO.getPosBoxPrinter();
        posBoxIp.setText(posBoxPrinter.getIpAddress());
        posBoxPort.setText(posBoxPrinter.getPortNo());
        // The empty-line count is shown as plain digits so that readNumber can parse it back on
        // Save.
        emptyLine.setText(String.valueOf(printerDAO.getPrinterEmptyLength()));
        // The printer DAO is closed before SystemDAO is opened; only one DAO is open at a time
        // here.
        printerDAO.close();

        SystemDAO systemDAO = new SystemDAO(this);
        // getPrinterLength gives one less than the stored width for a PosBox.
        paperWidth.setText(String.valueOf(systemDAO.getPrinterLength() + (connection == 2 ? 1 : 0)));
        printTime.setChecked(systemDAO.getEnablePrintDocTime());
        printCustomerAddress.setChecked(systemDAO.getPrintCustomerAddress());
        printCustomerTel.setChecked(systemDAO.getPrintCustomerTEL());
        printUOM.setChecked(systemDAO.getPrintUOM());
        printItemCode.setChecked(systemDAO.getPrinteItemCode());
        printCompanyLogo.setChecked(systemDAO.getPrintCompanyLogo());
        printTermDate.setChecked(systemDAO.getEnablePrintTermDate());
        signEnabled.setChecked(systemDAO.getSignatureEnabled());
        signCreditInvoice.setChecked(systemDAO.isSignEnabledCreditInvoices());
        signCreditNote.setChecked(systemDAO.isSignEnabledCreditNote());
        signPayment.setChecked(systemDAO.isSignEnabledPayment());
        footerEnabled.setChecked(systemDAO.getFooterEnabled());
        footerContent.setText(systemDAO.getFooterContent());
        systemDAO.close();
    }

    /**
     * Parses the trimmed text and returns it when it is at least min; otherwise it marks the
     * field, focuses it and returns null. With min 1, " 40 " gives 40, while "0", "" and "abc"
     * give null.
     */
    private Integer readNumber(EditText field, int min) {
        try {
            int value = Integer.parseInt(field.getText().toString().trim());
            if (value >= min) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        field.setError("Enter a number from " + min);
        field.requestFocus();
        return null;
    }

    /**
     * Fails on text that is empty or only whitespace, marking the field and moving focus to it.
     */
    private boolean requireText(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("Required");
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks the fields the chosen printer needs and stores every setting. Returns false, storing
     * nothing, when a field is wrong.
     */
    boolean saveSettings() {
        // Spinner positions are used directly as the stored codes.
        int connection = connectionType.getSelectedItemPosition();
        int printerType = bluetoothType.getSelectedItemPosition();
        // checkBluetoothAddress accepts only upper-case hex in XX:XX:XX:XX:XX:XX form, so
        // "00:11:22:aa:bb:cc" passes only after toUpperCase.
        String macAddress = mac.getText().toString().trim().toUpperCase();

        // Both numbers are read before the test, so each bad field gets its own error mark; focus
        // ends on the last one checked.
        Integer width = readNumber(paperWidth, 1);
        Integer lines = readNumber(emptyLine, 0);
        if (width == null || lines == null) {
            return false;
        }
        // Bluetooth type 0 shares the text instead of using an address, so the MAC is checked for
        // the other types only.
        if (connection == 0 && printerType != 0 && !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            mac.setError("Invalid Bluetooth address, e.g. 00:11:22:AA:BB:CC");
            mac.requestFocus();
            return false;
        }
        if (connection == 1 && !requireText(wifiIp)) {
            return false;
        }
        // A PosBox needs an IP and a port of at least 1; || stops at the first field that fails.
        if (connection == 2 && (!requireText(posBoxIp) || readNumber(posBoxPort, 1) == null)) {
            return false;
        }

        // Writing starts only after every check has passed. Settings for all three connection
        // types are saved, not only the selected one, so values typed for another type are kept.
        PrinterSettingDAO printerDAO = new PrinterSettingDAO(this);
        printerDAO.updateDefaultPrinterType(connection);
        printerDAO.updatePrinterType(printerType);
        printerDAO.updateDefaultMac(macAddress);
        printerDAO.updateBluetoothPrinterConnectionType(bluetoothMode.getSelectedItemPosition());
        printerDAO.updateReceptFormat(receiptFormat.getSelectedItemPosition());
        printerDAO.updateEmptyLine(lines);
        printerDAO.updateNetworkPrinter(new NetworkPrinter(wifiIp.getText().toString().trim(),
                wifiName.getText().toString().trim(), 0));
        printerDAO.updatePosBoxPrinter(new PosBoxPrinter(posBoxIp.getText().toString().trim(),
                posBoxPort.getText().toString().trim()));
        printerDAO.close();

        SystemDAO systemDAO = new SystemDAO(this);
        systemDAO.updatePrinterWidth(width);
        systemDAO.updatePrintingInfo(signEnabled.isChecked(), footerEnabled.isChecked(),
                footerContent.getText().toString(), printItemCode.isChecked() ? 1 : 0);
        systemDAO.updateEnablePrintDocTime(printTime.isChecked());
        systemDAO.updatePrintCustomerAddress(printCustomerAddress.isChecked());
        systemDAO.updatePrintCustomerTel(printCustomerTel.isChecked());
        systemDAO.updatePrintUOM(printUOM.isChecked());
        systemDAO.updatePrintCompanyLogo(printCompanyLogo.isChecked());
        systemDAO.updateEnablePrintTermDate(printTermDate.isChecked());
        systemDAO.updateSignEnableCreditInvoice(signCreditInvoice.isChecked());
        systemDAO.updateSignEnableCreditNote(signCreditNote.isChecked());
        systemDAO.updateSignEnablePayment(signPayment.isChecked());
        systemDAO.close();

        // Comes after every write and after both DAOs are closed, so the reloaded settings include
        // this save.
        GlobalSetting.initialize(this);
        ((Data) getApplication()).load_print_config();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent leaves the field alone; the new address is stored
        // only when Save is pressed.
        if (requestCode == REQUEST_PICK_PAIRED && resultCode == RESULT_OK && data != null) {
            mac.setText(data.getStringExtra(ConnectBTPairedActivity.EXTRA_DEVICE_ADDRESS));
        }
    }
}
