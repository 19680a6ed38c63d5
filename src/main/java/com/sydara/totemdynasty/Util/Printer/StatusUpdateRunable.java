/*
 * Polls WorkServiceJP's work thread once a second and mirrors its state into a PrinterModel. When
 * connected, the model gets the on icon and is marked ready. When disconnected, it gets the off
 * icon, is marked not ready and has its button click re-registered. When no work thread exists, it
 * gets the error icon and is marked not ready.
 */
package com.sydara.totemdynasty.Util.Printer;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;

import com.lvrenyang.myprinter.WorkServiceJP;
import com.sydara.R;

public class StatusUpdateRunable implements Runnable{
        Handler stausUpdaeHander;
        String   defaultMac;
        Context context;
        int times = 0;
         PrinterModel model;
        /**
         * The button argument is not stored, so each update goes to whatever status button the
         * model holds.
         */
        public StatusUpdateRunable(PrinterModel model, ImageButton button, Context ctx, String defaultMac, Handler stausUpdateHander)
        {
            this.context = ctx;
            this.defaultMac = defaultMac;
            this.stausUpdaeHander = stausUpdateHander;
            this.model = model;
        }
        @Override
        public void run() {
            times++;

            if (WorkServiceJP.workThread != null)
            {
                    if (WorkServiceJP.workThread.isConnected())
                    {
                           model.setStatusButtonImageSource(R.drawable.printer_on_icon);
                           model.setBluetoothPrinterReady(true);
                    }
                    else
                    {
                          model.setStatusButtonImageSource(R.drawable.printer_off_icon);
                          model.setBluetoothPrinterReady(false);
                          model.registerClickFunction();
                    }
            }
            else
            {
                model.setStatusButtonImageSource(R.drawable.icon_error);
                model.setBluetoothPrinterReady(false);
            }
            // Reposting itself keeps the poll running every 1000 ms, on the handler's thread,
            // until its callbacks are removed from stausUpdaeHander.
            stausUpdaeHander.postDelayed(this, 1000);
        }
    }
