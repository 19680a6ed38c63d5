/*
 * Wraps the default printer read from the printer settings database and routes connect, readiness
 * and print calls to the concrete class chosen by its type codes. Printer type 0 marks a
 * BluetoothPrinter, and its sub-type picks the class: 1 and 2 JPPrinter, 3 and 4 ZKC_Printer, 5
 * and 6 MP8030Printer. Callers call initialize with a context, then assignValue to load the
 * printer and start its connection, before print or the is... checks, which dereference
 * defaultPrinter. For JPPrinter sub-types, readiness comes from bluetoothPrinterReady, which
 * StatusUpdateRunable sets; the status ImageButton is updated through setStatusButtonImageSource
 * and registerClickFunction.
 */
package com.sydara.totemdynasty.Util.Printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.hoin.btsdk.BluetoothService;
import com.sydara.IZKCService;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.Printer;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.JPPrinter;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.MP8030Printer;
import com.sydara.totemdynasty.model.Printer.SpecificPrinter.ZKC_Printer;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.ConnectBTPairedActivity;

public class PrinterModel {

    String TAG = "PrinterModel";
    Context ctx;
    Printer defaultPrinter;
    private boolean runFlag = true;
    public static int module_flag;
    public boolean bindSuccessFlag = false;
    private Handler stausUpdaeHander;
    private Handler messageHandeler;

    public void setStatusButton(ImageButton statusButton) {
        this.statusButton = statusButton;
    }

    public ImageButton getStatusButton() {
        return statusButton;
    }

    ImageButton statusButton;
    /**
     * Set from GlobalSetting in assignValue; it reads 0 until then.
     */
    private int paperLength = 0;

    BluetoothDevice con_dev = null;

    /**
     * Static, so it is shared by every PrinterModel instance.
     */
    public static IZKCService mIzkcService;
    /**
     * Taken from a ZKC_Printer after its startConnect; it stays null for other sub-types, so
     * connectPrinter_HOIN needs sub-type 3 or 4 loaded first.
     */
    BluetoothService mService = null;

    public PrinterModel() {

    }

    public void initialize(Context ctx) {
        this.ctx = ctx;

    }

    Thread splashTread;

    public void onDestory() {
    }

    /**
     * assignValue resets the Bluetooth flag, and outside code sets it through
     * setBluetoothPrinterReady; the WiFi flag is only read in this class, so its initial false is
     * what isAbleToPrint sees for types 1 and 2.
     */
    boolean bluetoothPrinterReady = false;
    boolean wifiPrinterReady = false;

    public void assignValue() {
        bluetoothPrinterReady = false;
        // The DAO is closed right after the lookup, and the printer object it returned is kept in
        // defaultPrinter.
        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(ctx);
        defaultPrinter = printerSettingDAO.getDefaultPrinter();
        printerSettingDAO.close();
        paperLength = GlobalSetting.getPrinterLength();
        // Only Bluetooth printers (type 0) start a connection here; other types are loaded but not
        // connected.
        if (defaultPrinter.getPrinterType() == 0){
            BluetoothPrinter printer = ((BluetoothPrinter) defaultPrinter);
            // Sub-types 3 and 4 take identical branches, and a sub-type outside 1 to 6 starts no
            // connection.
            if (isJPPrinter()){
                ((JPPrinter) defaultPrinter).startConnect(this, ctx);
            }
            else if (printer.getBluetoothePrinterType() == 3)
            {
                ((ZKC_Printer)defaultPrinter).startConnect(this, ctx);
                mService = ((ZKC_Printer)defaultPrinter).mService;
                Log.i(TAG, "Start Connection ZKC Printer: ");
            }
            else if (printer.getBluetoothePrinterType() == 4)
            {
                ((ZKC_Printer)defaultPrinter).startConnect(this, ctx);
                mService = ((ZKC_Printer)defaultPrinter).mService;
                Log.i(TAG, "Start Connection ZKC Printer: ");
            }
            else if (isMP8030Printer()) {
                ((MP8030Printer) defaultPrinter).startConnect(this, ctx);
            }
        }
    }

    /**
     * Returns -2 when no printer is loaded, -1 for a non-Bluetooth printer, and otherwise the
     * Bluetooth sub-type, for example 5 for an MP8030Printer.
     */
    public int getBluetoothPrinterType() {
        if (defaultPrinter != null) {
            if (defaultPrinter.getPrinterType() == 0) {
                BluetoothPrinter printer = ((BluetoothPrinter) defaultPrinter);
                return printer.getBluetoothePrinterType();
            }
        } else {
            return -2;
        }
        return -1;
    }


    public void setBluetoothPrinterReady(boolean bluetoothPrinterReady) {
        this.bluetoothPrinterReady = bluetoothPrinterReady;
    }

    /**
     * Only JPPrinter sub-types wait on bluetoothPrinterReady, and types 1 and 2 depend on
     * wifiPrinterReady. Other Bluetooth sub-types, and printer types other than 0, 1 and 2, are
     * reported ready at once.
     */
    public boolean isAbleToPrint() {
        if (defaultPrinter == null) {
            return false;
        } else {
            if (defaultPrinter.getPrinterType() == 0) {
                if (isJPPrinter()) {
                    return this.bluetoothPrinterReady;
                } else
                    return true;
            } else if (defaultPrinter.getPrinterType() == 1 || defaultPrinter.getPrinterType() == 2) {
                return wifiPrinterReady;
            }
        }
        return true;
    }

    /**
     * The status icon is wanted only for Bluetooth sub-types 1 to 4.
     */
    public boolean isNeedToShowPrinterIcon() {
        return isJPPrinter() || isHoinPrinter();
    }

    //Hoin thermal printer
    public boolean isHoinPrinter() {
        // True for type 0 with sub-type 3 or 4. Like the other is... checks, it needs assignValue
        // to have loaded defaultPrinter.
        return (defaultPrinter.getPrinterType() == 0 && (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 3 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 4));

    }

    public boolean isJPPrinter() {
        return (defaultPrinter.getPrinterType() == 0 && (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 1 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 2));

    }

    public boolean isMP8030Printer()
    {
        return (defaultPrinter.getPrinterType() == 0 && (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 5 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 6));
    }

    /**
     * Bitmap sub-types (1, 5) ignore str, and text sub-types (2, 3, 4, 6) ignore bitmap. A printer
     * whose type is not 0 prints nothing here.
     */
    public void print(String str, Bitmap bitmap) {
        if (defaultPrinter.getPrinterType() == 0) {
            switch (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType()) {
                case 1://JP Printer  Bitmap
                    ((JPPrinter) defaultPrinter).printBitmap(ctx, bitmap);
                    Log.i(TAG, "JP Printer Printing bitmap is execute");
                    break;
                case 2://JP Printer Text
                    ((JPPrinter) defaultPrinter).printString(ctx, str);
                    Log.i(TAG, "JP Printer Printing Text is execute");
                    Log.i(TAG, str);
                    break;
                case 3:
                    ((ZKC_Printer) defaultPrinter).printString(ctx, str);
                    Log.i(TAG, "ZKC Printer Printing Text is execute");
                    Log.i(TAG, str);
                    break;
                case 4:
                    ((ZKC_Printer) defaultPrinter).printString(ctx, str);
                    Log.i(TAG, "ZKC Printer Printing Text is execute");
                    Log.i(TAG, str);
                    break;
                case 5://MP8030 Printer Bitmap
                    ((MP8030Printer) defaultPrinter).printBitmap(ctx, bitmap);
                    Log.i(TAG, "JP Printer Printing bitmap is execute");
                    break;
                case 6:
                    //MP8030 Printer Text
                    if (str == null)
                    {
                        Log.e(TAG, "Str is Null 230");
                    }
                    ((MP8030Printer) defaultPrinter).printString(ctx, str);
                    Log.i(TAG, "JP Printer Printing Text is execute");
                    Log.i(TAG, str + "");
                    break;
                // Any other sub-type falls back to sending the text through an ACTION_SEND intent
                // with a text MIME type and copying it to the clipboard. ctx must therefore be
                // able to start activities.
                default: {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, str);
                    sendIntent.setType("text/*");
                    ctx.startActivity(sendIntent);
                    ClipboardManager paMan = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    paMan.setText(str);
                }
            }
        }
    }


    public int getPaperLength() {
        return paperLength;
    }

    /**
     * Looks up the device by MAC through mService and asks it to connect; the toast reports only
     * that a connection was requested, not whether it succeeded.
     */
    public void connectPrinter_HOIN(String defaultMac) {
        con_dev = mService.getDevByMac(defaultMac);
        mService.connect(con_dev);
        TDToastView.makeText(ctx, "Connecting to Printer : " + defaultMac, TDToastView.LENGTH_LONG).show();
    }

    public void disconnectPrinter_Hoin() {
    }

    /**
     * Does nothing until setStatusButton has been called, and any failure while setting the image
     * is printed rather than thrown.
     */
    public void setStatusButtonImageSource(int resourceId)
    {
        if (statusButton != null) {
            try {
                statusButton.setImageResource(resourceId);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Each call replaces the button's click listener. A click opens ConnectBTPairedActivity with
     * FROM_TYPE 1 for JPPrinter sub-types or 3 for MP8030Printer sub-types, and does nothing for
     * others. StatusUpdateRunable calls this on every tick that finds the work thread
     * disconnected.
     */
    public void registerClickFunction()
    {
        if (statusButton != null)
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJPPrinter()) {
                        Intent intent = new Intent(ctx, ConnectBTPairedActivity.class);
                        intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, 1);
                        ctx.startActivity(intent);
                    }
                    else if (isMP8030Printer())
                    {
                        Intent intent = new Intent(ctx, ConnectBTPairedActivity.class);
                        intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, 3);
                        ctx.startActivity(intent);
                    }

                }
            });
    }

}
