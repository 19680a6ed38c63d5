// Stand-in for com.epson.epos2.printer.PrinterStatusInfo of Epson's ePOS2 SDK, which no registry
// serves: the printer status the stand-in Printer reports (getters the app reads).
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int connection;
    private final int online;

    PrinterStatusInfo(int connection, int online) {
        this.connection = connection;
        this.online = online;
    }

    public int getConnection() { return connection; }
    public int getOnline() { return online; }
    public int getCoverOpen() { return Printer.FALSE; }
    public int getPaper() { return Printer.PAPER_OK; }
    public int getPaperFeed() { return Printer.FALSE; }
    public int getPanelSwitch() { return Printer.SWITCH_OFF; }
    public int getErrorStatus() { return Printer.NO_ERR; }
    public int getAutoRecoverError() { return Printer.UNKNOWN; }
    public int getBatteryLevel() { return Printer.UNKNOWN; }
}
