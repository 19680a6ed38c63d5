// Stand-in for com.hoin.btsdk.BluetoothService of the Hoin/ZKC Bluetooth printer SDK, which no
// registry serves. Only the members the app calls (ZKC_Printer, CustomeDialog, PrinterModel):
// isAvailable, isBTopen, getDevByMac, connect, getState, sendMessage, write. There is no radio
// here: connect links to a printer that is paired with this device (BluetoothAdapter's bonded
// devices); the state changes go to the caller's handler as the SDK sends them (what 1 with the
// state in arg1: 2 connecting, 3 connected; what 6 unable to connect), and the bytes written are
// kept per printer address, where a run reads them back with printedTo(mac).
package com.hoin.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothService {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_UNABLE_CONNECT = 6;

    private static final Map<String, ByteArrayOutputStream> printed = new HashMap<>();

    private final Handler handler;
    private final BluetoothAdapter adapter;
    private volatile int state = STATE_NONE;
    private volatile String connectedAddress;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isBTopen() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) return null;
        return adapter.getRemoteDevice(mac);
    }

    public int getState() {
        return state;
    }

    /** Links to the device when it is a paired one; otherwise reports "unable to connect". */
    public synchronized void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        boolean ok = false;
        if (device != null && adapter != null) {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice paired : bonded) {
                    if (paired.getAddress().equalsIgnoreCase(device.getAddress())) ok = true;
                }
            }
        }
        if (ok) {
            connectedAddress = device.getAddress();
            setState(STATE_CONNECTED);
        } else {
            connectedAddress = null;
            setState(STATE_LISTEN);
            if (handler != null) handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
        }
    }

    public void sendMessage(String message, String charset) {
        try {
            write(message.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** Sends the bytes to the linked printer; nothing is sent while not connected. */
    public void write(byte[] out) {
        String address = connectedAddress;
        if (state != STATE_CONNECTED || address == null || out == null) return;
        synchronized (printed) {
            ByteArrayOutputStream stream = printed.get(address);
            if (stream == null) {
                stream = new ByteArrayOutputStream();
                printed.put(address, stream);
            }
            stream.write(out, 0, out.length);
        }
    }

    /** Everything the printer with this MAC has received so far (empty when nothing). */
    public static byte[] printedTo(String mac) {
        synchronized (printed) {
            ByteArrayOutputStream out = printed.get(mac);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }

    private void setState(int newState) {
        state = newState;
        if (handler != null) handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }
}
