/*
 * Bluetooth printer driven through the static WorkServiceJP.workThread that every caller shares.
 * startConnect registers an MHandler whose listener drops any current link and connects to this
 * printer's MAC, running the listener at once when the thread exists and otherwise starting the
 * service. It then posts a StatusUpdateRunable and sets the PrinterModel icon and ready flag from
 * the thread's state at that moment. printBitmap and printString wrap their payload in a Bundle
 * for handleCmd and show a toast when the thread is absent or rejects the command.
 */
package com.sydara.totemdynasty.model.Printer.SpecificPrinter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lvrenyang.myprinter.Global;
import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.utils.DataUtils;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.Printer.MHandler;
import com.sydara.totemdynasty.Util.Printer.PrinterModel;
import com.sydara.totemdynasty.Util.Printer.StatusUpdateRunable;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinterInterface;
import com.sydara.totemdynasty.model.Printer.OnBTServiceStartedListener;

import java.io.UnsupportedEncodingException;

public class JPPrinter extends BluetoothPrinter implements BluetoothPrinterInterface {
    public static String TAG ="JPPrinter";
    public JPPrinter(String macAddress, int bluetoothePrinterType) {
        super(macAddress, bluetoothePrinterType);

    }

    @Override
    public void startConnect(PrinterModel printerModel, Context context) {
        MHandler mHandler=new MHandler(context);
        OnBTServiceStartedListener btServiceStartedListener=new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
                // Now that the service is started, you can do what you want with it here
                if (WorkServiceJP.workThread != null) {
                    Log.e(TAG, "Trying to connect printer");
                    //Tries to disconnect, just in case we are still reconnected
                    WorkServiceJP.workThread.disconnectBt();
                    // connectBt takes this printer's MAC, so the shared thread ends up targeting
                    // whichever printer called startConnect last.
                    WorkServiceJP.workThread.connectBt(getMacAddress());
                } else
                    Log.e(TAG, "Failed to Connect: TWorkThread is NULL");
            }
        };
        mHandler.setWorkServiceStartedListener(btServiceStartedListener);
        WorkServiceJP.addHandler(mHandler);
        // The service is started only when no work thread exists; an existing thread gets the
        // reconnect immediately, inside this call.
        if (WorkServiceJP.workThread == null)
            context.startService(new Intent(context, WorkServiceJP.class));
        else
            btServiceStartedListener.onServiceStarted();


        Handler handler=new Handler();// timer to keep updating the status of the printer
        // Posted rather than run, so the icon chosen below is what shows for about the first 100
        // ms; the runnable is handed the same Handler it is posted on.
        handler.postDelayed(new StatusUpdateRunable(printerModel,printerModel.getStatusButton(),context,getMacAddress(), handler),100);

        // startService is asynchronous, so when the service was only just started the thread is
        // usually still null here and the error icon is shown.
        if (WorkServiceJP.workThread!=null){
            if (!WorkServiceJP.workThread.isConnected()){
                printerModel.setStatusButtonImageSource(R.drawable.printer_off_icon);
                printerModel.setBluetoothPrinterReady(false);
                printerModel.registerClickFunction();
            }else{
                printerModel.setStatusButtonImageSource(R.drawable.printer_on_icon);
                printerModel.setBluetoothPrinterReady(true);
            }

        }else{
            printerModel.setStatusButtonImageSource(R.drawable.icon_error);
            printerModel.setBluetoothPrinterReady(false);
        }
    }

    /**
     * Unlike printString, this neither checks isConnected nor restarts the service; a null thread
     * short-circuits before handleCmd and gets the same toast as a rejected command.
     */
    public void printBitmap(Context context,Bitmap bitmap) {
        Bundle data = new Bundle();
        data.putParcelable("parce1", bitmap);
        data.putInt("intpara1", 576);
        data.putInt("intpara2", 0);

        if (WorkServiceJP.workThread == null || !WorkServiceJP.workThread.handleCmd(100108, data)) {
            TDToastView.makeText(context, "Printing error", Toast.LENGTH_SHORT).show();
        }
      
    }
    public void printString(Context context,String str) {
        if (WorkServiceJP.workThread != null) {
            if (WorkServiceJP.workThread.isConnected()) {
                byte[] head3B = {0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 0x00};

                byte[] bs = null;
                try {
                    bs = str.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The 7-byte header always comes first: for "AB", which GBK encodes as 2 bytes,
                // the joined array is 9 bytes and intpara2 is set to 9.
                bs = DataUtils.byteArraysToBytes(new byte[][]{head3B, bs});
                Bundle data = new Bundle();
                data.putByteArray("bytespara1", bs);
                data.putInt("intpara1", 0);
                data.putInt("intpara2", bs.length);
                if (!WorkServiceJP.workThread.handleCmd(100100, data)) {
                    TDToastView.makeText(context, "Printing error", Toast.LENGTH_SHORT).show();
                }
            } else {
                TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is printed on this path; the service is only started again, so the caller
            // has to retry once it is running.
            TDToastView.makeText(context, Global.toast_restart_printing_searvice, Toast.LENGTH_SHORT).show();
            try {
                context.startService(new Intent(context, WorkServiceJP.class));
            }catch(Exception ex) {
                TDToastView.makeText(context, "Opps, Excetion Catched", Toast.LENGTH_LONG).show();
            }

        }
    }
}
