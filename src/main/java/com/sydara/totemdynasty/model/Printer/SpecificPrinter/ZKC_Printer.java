/*
 * Bluetooth printer built on the com.hoin.btsdk BluetoothService kept in mService. startConnect
 * creates a fresh service bound to a Handler that turns its state messages into status icons on
 * the PrinterModel. If Bluetooth is available, a background thread tries to enable the adapter,
 * connects to the device with this printer's MAC and polls until the state reads connected or the
 * time budget runs out. printString writes through the mService from the latest startConnect, so
 * startConnect has to come first.
 */
package com.sydara.totemdynasty.model.Printer.SpecificPrinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hoin.btsdk.BluetoothService;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.Printer.PrinterModel;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinterInterface;

public class ZKC_Printer extends BluetoothPrinter implements BluetoothPrinterInterface {
    private static String TAG=ZKC_Printer.class.getSimpleName();
    public BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    public ZKC_Printer(String macAddress, int bluetoothePrinterType) {
        super(macAddress, bluetoothePrinterType);
    }

    @Override
    public void startConnect(PrinterModel printerModel, Context context) {
        // Updates the status button from the messages of the Bluetooth service
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // arg1 values follow the logged meanings: 0 and 1 await connection, 2 is
                        // connecting and 3 is success; other values leave the icon as it is.
                        switch (msg.arg1) {
                            case 0:
                            case 1:
                                Log.d("BlueT", "To be connect");
                                printerModel.setStatusButtonImageSource(R.drawable.printer_off_icon);
                                break;
                            case 2:
                                Log.d("BlueT", "Connecting");
                                printerModel.setStatusButtonImageSource(R.drawable.printer_off_icon);
                                break;
                            case 3:
                                TDToastView.makeText(context, "Connect successful", Toast.LENGTH_SHORT).show();
                                printerModel.setStatusButtonImageSource(R.drawable.printer_on_icon);
                                break;
                        }
                        break;
                    // Messages 5 and 6 also set the off icon; this class never changes the ready
                    // flag on the PrinterModel.
                    case 5:
                    case 6:
                        printerModel.setStatusButtonImageSource(R.drawable.printer_off_icon);
                        break;
                }
            }
        };
        mService = new BluetoothService(context, mHandler);
        // When Bluetooth is unavailable only a toast is shown: no thread starts and the icon is
        // left as it was.
        if (mService.isAvailable() == false) {
            TDToastView.makeText(context, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }else{
            Thread thread = new Thread() {
                boolean success=false;
                @Override
                public void run() {
                    try {
                        // totalSleepTime starts at 500 and the enable loop stops once it exceeds
                        // 2000, so with the adapter staying off it sleeps four times (2000 ms) to
                        // reach 2500 and still attempts the connection.
                        int sleepTime = 500;
                        int totalSleepTime = 500;
                        while (BluetoothAdapter.getDefaultAdapter().isEnabled() == false) {
                            BluetoothAdapter.getDefaultAdapter().enable();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TDToastView.makeText(context, "Enabling Bluetooth ", Toast.LENGTH_SHORT).show();
                                }
                            });
                            sleep(sleepTime);
                            totalSleepTime += sleepTime;
                            if (totalSleepTime > 2000) {
                                break;
                            }
                        }
                        con_dev=mService.getDevByMac(getMacAddress());
                        mService.connect(con_dev);

                        // Polling shares the same counter, so the connection wait shrinks with
                        // time spent enabling: starting from 500 it checks 13 times over 2600 ms,
                        // and from 2500 only 3 times over 600 ms.
                        sleepTime = 200;
                        //Monitor the connection process until the total waiting time reaches 3000ms
                        while(totalSleepTime<3000) {
                            if (mService!=null){
                                if (mService.isBTopen()) {
                                    // State 3 is the same value the handler treats as connected;
                                    // reaching it sets success and ends the wait early.
                                    if (mService.getState() == 3) {
                                        Log.e(TAG, "Printer Connected");
                                        success=true;
                                        break;
                                    }
                                } else {
                                    Log.e(TAG, "Bluetooth not opened");
                                }
                            }
                            sleep(sleepTime);
                            totalSleepTime += sleepTime;
                        }
                        // The failure toast is posted to mHandler because this code runs on the
                        // worker thread.
                        if (!success){
                            try {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TDToastView.makeText(context, "Printer Connection Failed ", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    public void printString(Context context, String str) {
        try {
            mService.sendMessage(str, "GBK");
            // The fixed bytes in cut are written after every text as a separate write; any
            // exception, including one thrown when mService has not been created yet, is only
            // logged.
            byte[] cut = new byte[]{0x1D, 0x56, 0x31};
            mService.write(cut);
        } catch (Exception ex) {
            Log.e("", "Remote Service Not Connected...");
            ex.printStackTrace();
        }
    }
}
