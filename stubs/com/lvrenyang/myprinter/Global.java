// Stand-in for com.lvrenyang.myprinter.Global of the lvrenyang ("JP"/MP8030) Bluetooth receipt
// printer SDK, which no registry serves. Only the toast texts the app shows and the message code
// with which WorkThread reports the result of connectBt.
package com.lvrenyang.myprinter;

public class Global {
    public static final String toast_success = "Success";
    public static final String toast_fail = "Failed";
    public static final String toast_notconnect = "Printer is not connected";
    public static final String toast_restart_printing_searvice = "Starting the printing service, please print again";

    /** WorkThread.connectBt result: arg1 1 connected, 0 failed; obj is the MAC address. */
    public static final int MSG_WORKTHREAD_SEND_CONNECTBTRESULT = 100004;
}
