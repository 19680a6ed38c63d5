/*
 * Bluetooth printer classes implement startConnect to begin connecting, given a PrinterModel and
 * Context.
 */
package com.sydara.totemdynasty.model.Printer;

import android.content.Context;

import com.sydara.totemdynasty.Util.Printer.PrinterModel;

public interface BluetoothPrinterInterface  {
    public void startConnect(PrinterModel printerModel, Context context);
}
