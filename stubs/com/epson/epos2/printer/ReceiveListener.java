// Stand-in for com.epson.epos2.printer.ReceiveListener of Epson's ePOS2 SDK, which no registry
// serves: the callback a Printer calls when a sent job has been printed.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
