// Stand-in for com.epson.epos2.printer.Printer of Epson's ePOS2 SDK (network receipt printers),
// which no registry serves. Only the members PrintService calls: connect to a target address,
// beginTransaction, addText/addCut into the command buffer, sendData, the receive callback with a
// status, endTransaction, disconnect, clearCommandBuffer, getStatus, and the constants it reads.
// There is no network printer here: sendData hands the buffered text and cut commands to the
// printer at the connected address, kept per address where a run reads them back with
// printedAt(address), and then calls the receive listener with CODE_SUCCESS from another thread,
// as the SDK does.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Printer {

    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;
    public static final int UNKNOWN = -3;

    public static final int MODEL_ANK = 0;
    public static final int CUT_FEED = 1;
    public static final int CODE_SUCCESS = 0;

    public static final int PAPER_OK = 0;
    public static final int PAPER_NEAR_END = 1;
    public static final int PAPER_EMPTY = 2;
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;

    public static final int NO_ERR = 0;
    public static final int MECHANICAL_ERR = 1;
    public static final int AUTOCUTTER_ERR = 2;
    public static final int UNRECOVER_ERR = 3;
    public static final int AUTORECOVER_ERR = 4;

    public static final int HEAD_OVERHEAT = 0;
    public static final int MOTOR_OVERHEAT = 1;
    public static final int BATTERY_OVERHEAT = 2;
    public static final int WRONG_PAPER = 3;

    public static final int BATTERY_LEVEL_0 = 0;
    public static final int BATTERY_LEVEL_1 = 1;

    private static final Map<String, ByteArrayOutputStream> printed = new HashMap<>();
    private static int jobCounter = 0;

    private final ByteArrayOutputStream commandBuffer = new ByteArrayOutputStream();
    private ReceiveListener receiveListener;
    private String connectedAddress;
    private boolean inTransaction;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
        if (context == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        receiveListener = listener;
    }

    /** target is the printer's address, "TCP:" prefix optional. */
    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (connectedAddress != null) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        String address = target == null ? "" : target.replaceFirst("^TCP:", "").trim();
        if (address.isEmpty()) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        try {
            InetAddress.getByName(address);
        } catch (Exception e) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        connectedAddress = address;
    }

    public synchronized void disconnect() throws Epos2Exception {
        if (connectedAddress == null) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        connectedAddress = null;
        inTransaction = false;
    }

    public synchronized void beginTransaction() throws Epos2Exception {
        if (connectedAddress == null) throw new Epos2Exception(Epos2Exception.ERR_DISCONNECT);
        inTransaction = true;
    }

    public synchronized void endTransaction() throws Epos2Exception {
        if (!inTransaction) throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        inTransaction = false;
    }

    public synchronized void addText(String data) throws Epos2Exception {
        if (data == null) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        commandBuffer.write(bytes, 0, bytes.length);
    }

    public synchronized void addCut(int type) throws Epos2Exception {
        byte[] cut = {0x1d, 0x56, 0x42, 0x00};
        commandBuffer.write(cut, 0, cut.length);
    }

    public synchronized void clearCommandBuffer() {
        commandBuffer.reset();
    }

    public synchronized PrinterStatusInfo getStatus() {
        int linked = connectedAddress != null ? TRUE : FALSE;
        return new PrinterStatusInfo(linked, linked);
    }

    /** Prints the buffered commands at the connected printer, then reports through the listener. */
    public void sendData(int timeout) throws Epos2Exception {
        final String jobId;
        final PrinterStatusInfo status;
        final ReceiveListener listener;
        synchronized (this) {
            if (connectedAddress == null) throw new Epos2Exception(Epos2Exception.ERR_DISCONNECT);
            synchronized (printed) {
                ByteArrayOutputStream out = printed.get(connectedAddress);
                if (out == null) {
                    out = new ByteArrayOutputStream();
                    printed.put(connectedAddress, out);
                }
                byte[] job = commandBuffer.toByteArray();
                out.write(job, 0, job.length);
                jobId = "JOB" + (++jobCounter);
            }
            commandBuffer.reset();
            status = getStatus();
            listener = receiveListener;
        }
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onPtrReceive(Printer.this, CODE_SUCCESS, status, jobId);
                }
            }).start();
        }
    }

    /** Everything the printer at this address has printed so far (empty when nothing). */
    public static byte[] printedAt(String address) {
        synchronized (printed) {
            ByteArrayOutputStream out = printed.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
