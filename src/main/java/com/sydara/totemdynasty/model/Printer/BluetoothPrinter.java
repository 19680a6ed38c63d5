/*
 * Base for the Bluetooth printers: always passes printer type 0 to Printer and keeps the MAC
 * address and bluetoothePrinterType given at construction, which have no setters.
 */
package com.sydara.totemdynasty.model.Printer;

public class BluetoothPrinter extends Printer {
    int bluetoothePrinterType=0;
    String macAddress=null;

    public BluetoothPrinter(String macAddress, int bluetoothePrinterType) {
        super(0);

        this.macAddress = macAddress;
        this.bluetoothePrinterType = bluetoothePrinterType;


    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getBluetoothePrinterType() {
        return bluetoothePrinterType;
    }
}
