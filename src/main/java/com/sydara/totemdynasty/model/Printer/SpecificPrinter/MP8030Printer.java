/*
 * Bluetooth printer that works through the static WorkServiceMP8030.workThread shared by every
 * caller. startConnect registers an MHandler whose listener disconnects the thread and reconnects
 * it to this printer's MAC, calling the listener directly when the thread exists and starting the
 * service otherwise. It then schedules a StatusUpdateRunable and sets the PrinterModel icon and
 * ready flag from the current thread state. printBitmap and printString hand a Bundle to
 * handleCmd; both stop with a toast when the thread is missing, and printString also stops on a
 * null string or a disconnected thread.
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
import com.lvrenyang.myprinter.WorkServiceMP8030;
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

public class MP8030Printer extends BluetoothPrinter implements BluetoothPrinterInterface {
    public static String TAG ="JPPrinter";
    public MP8030Printer(String macAddress, int bluetoothePrinterType) {
        super(macAddress, bluetoothePrinterType);

    }

    @Override
    public void startConnect(PrinterModel printerModel, Context context) {
        // A new MHandler is added to WorkServiceMP8030 on every call; the listener it carries is
        // how the reconnect can run once a freshly started service is up.
        MHandler mHandler=new MHandler(context);
        OnBTServiceStartedListener btServiceStartedListener=new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
                // Now that the service is started, you can do what you want with it here
                if (WorkServiceMP8030.workThread != null) {
                    Log.e(TAG, "Trying to connect default Mac"+getMacAddress());
                    WorkServiceMP8030.workThread.disconnectBt();
                    // Because the thread is shared, this retargets it to this printer's MAC for
                    // every other caller as well.
                    WorkServiceMP8030.workThread.connectBt(getMacAddress());
                } else
                    Log.e(TAG, "Failed to Connect: TWorkThread is NULL");
            }
        };
        mHandler.setWorkServiceStartedListener(btServiceStartedListener);
        WorkServiceMP8030.addHandler(mHandler);
        if (WorkServiceMP8030.workThread == null)
            context.startService(new Intent(context, WorkServiceMP8030.class));
        else
            btServiceStartedListener.onServiceStarted();



        //pass the current printerModel to a function that will update the status on the printerModel
        Handler handler=new Handler();
        // Delayed by 100 ms, so the icon chosen synchronously below is shown first; the runnable
        // also receives the Handler it runs on.
        handler.postDelayed(new StatusUpdateRunable(printerModel,printerModel.getStatusButton(),context,getMacAddress(), handler),100);

        // startService returns before the service runs, so right after it the thread is usually
        // null here, giving the error icon without registering the click function.
        if (WorkServiceMP8030.workThread!=null){
            if (!WorkServiceMP8030.workThread.isConnected()){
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

    public void printBitmap(Context context,Bitmap bitmap) {
        Bundle data = new Bundle();
        data.putParcelable("parce1", bitmap);
        data.putInt("intpara1", 576);
        data.putInt("intpara2", 0);

        // Checked before handleCmd, so a missing thread gets the not-connected toast rather than
        // the printing-error one, and the service is not restarted.
        if (WorkServiceMP8030.workThread == null) {
            TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!WorkServiceMP8030.workThread.handleCmd(100108, data)) {
            TDToastView.makeText(context, "Printing error", Toast.LENGTH_SHORT).show();
        }
      
    }

    public void printString(Context context,String str) {
        // Returning here keeps getBytes from being called on null; the user sees nothing, only the
        // log entry.
        if(str==null){
            Log.e(TAG,"Str is Null 230");
            return;
        }

        if (WorkServiceMP8030.workThread != null) {
            if (WorkServiceMP8030.workThread.isConnected()) {
                byte[] head3B = {0x1B, 0x40, 0x1C, 0x26, 0x1B, 0x39, 0x00};

                byte[] bs = null;
                try {
                    bs = str.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For a 3-character ASCII string the joined array is 7 + 3 = 10 bytes, and
                // intpara2 is set to 10.
                bs = DataUtils.byteArraysToBytes(new byte[][]{head3B, bs});
                Bundle data = new Bundle();
                data.putByteArray("bytespara1", bs);
                data.putInt("intpara1", 0);
                data.putInt("intpara2", bs.length);
                if (!WorkServiceMP8030.workThread.handleCmd(100100, data)) {
                    TDToastView.makeText(context, "Printing error", Toast.LENGTH_SHORT).show();
                }
            } else {
                TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The text is dropped on this path; only the service is restarted, and any exception
            // from startService becomes a long toast.
            TDToastView.makeText(context, Global.toast_restart_printing_searvice, Toast.LENGTH_SHORT).show();
            try {
                context.startService(new Intent(context, WorkServiceMP8030.class));
            }catch(Exception ex) {
                TDToastView.makeText(context, "Opps, Excetion Catched", Toast.LENGTH_LONG).show();
            }

        }
    }
}
