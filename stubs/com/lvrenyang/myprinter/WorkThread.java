// Stand-in for com.lvrenyang.myprinter.WorkThread of the lvrenyang Bluetooth receipt printer SDK
// (JP and MP8030 printers), which no registry serves. It is the worker that WorkServiceJP and
// WorkServiceMP8030 own: connectBt/disconnectBt/isConnected for the Bluetooth link, and handleCmd
// with the command codes and Bundle keys the app uses. There is no radio here: a link can be made
// to a printer that is paired with this device (BluetoothAdapter's bonded devices), and the bytes
// of every command are kept per printer address, where a run reads them back with printedTo(mac).
// Results go to the service's handler as the SDK's messages: 100101 write, 100109 picture,
// 100308 flow write (arg1 1 success, 0 failure), and Global.MSG_WORKTHREAD_SEND_CONNECTBTRESULT.
package com.lvrenyang.myprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class WorkThread extends Thread {

    private static final Map<String, ByteArrayOutputStream> printed = new HashMap<>();

    private final Handler targetHandler;
    private final int printerType;
    private final CountDownLatch quitLatch = new CountDownLatch(1);
    private volatile String connectedAddress;

    public WorkThread(Handler handler, int printerType) {
        super("WorkThread-" + printerType);
        this.targetHandler = handler;
        this.printerType = printerType;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            quitLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    public void quit() {
        disconnectBt();
        quitLatch.countDown();
    }

    public boolean isConnected() {
        return connectedAddress != null;
    }

    /** Links to the printer with this MAC when it is paired; reports the result. */
    public void connectBt(String mac) {
        boolean ok = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    if (mac.equalsIgnoreCase(device.getAddress())) ok = true;
                }
            }
        }
        connectedAddress = ok ? mac : null;
        reply(Global.MSG_WORKTHREAD_SEND_CONNECTBTRESULT, ok, mac);
    }

    public void disconnectBt() {
        connectedAddress = null;
    }

    public void disconnectAllForDestory() {
        disconnectBt();
    }

    /**
     * 100100 write bytespara1 from intpara1, intpara2 bytes; 100307 the same written in blocks of
     * intpara3 bytes; 100108 print the bitmap parce1 scaled to intpara1 dots as a raster image.
     * Returns false when no printer is linked or the command is unknown.
     */
    public boolean handleCmd(int cmd, Bundle data) {
        String address = connectedAddress;
        if (address == null || data == null) return false;
        switch (cmd) {
            case 100100:
            case 100307: {
                byte[] bytes = data.getByteArray("bytespara1");
                boolean ok = bytes != null;
                if (ok) {
                    int offset = data.getInt("intpara1");
                    int count = Math.min(data.getInt("intpara2"), bytes.length - offset);
                    int block = cmd == 100307 && data.getInt("intpara3") > 0 ? data.getInt("intpara3") : count;
                    for (int i = 0; i < count; i += block) {
                        keep(address, bytes, offset + i, Math.min(block, count - i));
                    }
                }
                reply(cmd == 100100 ? 100101 : 100308, ok, null);
                return true;
            }
            case 100108: {
                Bitmap bitmap = data.getParcelable("parce1");
                boolean ok = bitmap != null && !bitmap.isRecycled();
                if (ok) {
                    byte[] raster = toRaster(bitmap, data.getInt("intpara1"));
                    keep(address, raster, 0, raster.length);
                }
                reply(100109, ok, null);
                return true;
            }
            default:
                return false;
        }
    }

    /** Everything the printer with this MAC has received so far (empty when nothing). */
    public static byte[] printedTo(String mac) {
        synchronized (printed) {
            ByteArrayOutputStream out = printed.get(mac);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }

    private static void keep(String mac, byte[] bytes, int offset, int count) {
        synchronized (printed) {
            ByteArrayOutputStream out = printed.get(mac);
            if (out == null) {
                out = new ByteArrayOutputStream();
                printed.put(mac, out);
            }
            out.write(bytes, offset, count);
        }
    }

    private void reply(int what, boolean ok, Object obj) {
        if (targetHandler == null) return;
        Message msg = targetHandler.obtainMessage(what, ok ? 1 : 0, printerType, obj);
        targetHandler.sendMessage(msg);
    }

    /** ESC/POS "GS v 0" raster image of the bitmap, width dots wide, dark pixels printed. */
    private static byte[] toRaster(Bitmap bitmap, int width) {
        if (width <= 0) width = bitmap.getWidth();
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int bytesPerRow = (width + 7) / 8;
        byte[] out = new byte[8 + bytesPerRow * height];
        out[0] = 0x1d; out[1] = 0x76; out[2] = 0x30; out[3] = 0;
        out[4] = (byte) bytesPerRow; out[5] = (byte) (bytesPerRow >> 8);
        out[6] = (byte) height; out[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 127 && lum < 128) {
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
