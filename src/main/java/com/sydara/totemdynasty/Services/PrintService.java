/*
 * Runs an Android bound service that prints text on a network receipt printer through the Epson
 * ePOS2 SDK and reports Wi-Fi and print status back to a client over Messengers. Client messages
 * arrive at the handler built in onBind, which stores the sender's replyTo as the target for every
 * reply. A handshake starts a repeating Wi-Fi check, and a print request is acknowledged and
 * handed to a worker thread. The worker takes the single-permit semaphore, then buffers the text,
 * connects, opens a transaction and sends the data. The printer's completion callback later
 * reports the outcome, disconnects and releases the permit, while an earlier failure releases it
 * at once; the permit is what keeps jobs from using the one shared Printer at the same time.
 */
package com.sydara.totemdynasty.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.sydara.R;
import com.sydara.totemdynasty.model.Printer.NetworkPrinter;
import com.sydara.totemdynasty.model.Printer.PrintEntry;
import com.sydara.totemdynasty.model.Printer.ShowMsg;

import java.util.concurrent.Semaphore;

public class PrintService extends Service  implements ReceiveListener{
    public static String TAG = "PrintService";

    /**
     * Codes for Message.what. This class receives MSG_HAND_SHAKE and MSG_PRINT_TEXT, and itself
     * sends MSG_RESIVE_PRINT_TEXT, MSG_SUCCESS, MSG_FAILED, MSG_WIFI_ENABLED and
     * MSG_WIFI_DISABLED.
     */
    public static final int MSG_RESULT = 301;
    public static final int MSG_EXCEPTION = 401;
    public static final int MSG_WIFI_DISABLED = 800;
    public static final int MSG_ERROR = 201;
    public static final int MSG_WIFI_ENABLED = 801;
    public static final int MSG_HAND_SHAKE = 1;
    public static final int MSG_PRINT_TEXT = 901;
    public static final int MSG_SUCCESS = 101;
    public static final int MSG_FAILED = 102;
    public static final int MSG_RESIVE_PRINT_TEXT = 902;

    /**
     * Created with no Looper argument, so it binds to the thread constructing the service,
     * Android's main thread, and the Wi-Fi poll runs there.
     */
    private Handler statusUpdateHunderler = new Handler();
    /**
     * Rebuilt on every onBind; it is the target of the Messenger whose binder is returned to
     * clients.
     */
    private Handler mHandler;

    /**
     * Reply channel to the client, overwritten with the replyTo of every incoming message, so
     * statuses, results and errors go to whoever sent last. It is null until the first message
     * arrives.
     */
    public Messenger wifiReceiveMessanger;
    public Messenger wifiServiceMessanger;

    /**
     * Reports only whether the Wi-Fi radio is switched on, not whether a network is joined. It
     * posts itself again, so once started it repeats every 2 seconds while a client is bound.
     */
    private final Runnable statusUpdateRunable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = checkWifiStatus() ? MSG_WIFI_ENABLED : MSG_WIFI_DISABLED;
            try {
                if(wifiReceiveMessanger!=null){
                    wifiReceiveMessanger.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            statusUpdateHunderler.postDelayed(this,2*1000);
        }

    };

    /**
     * Shared by all print jobs; created once in onCreate and created again in initializeObject
     * only if it is still null.
     */
    private Printer mPrinter = null;
    /**
     * One permit: a job's worker thread holds it from before initialisation until the job either
     * fails synchronously or onPtrReceive finishes disconnecting. It is non-fair, so waiting jobs
     * need not run in request order.
     */
    private final Semaphore printLock = new Semaphore(1);

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A construction failure is swallowed here; mPrinter stays null and the first print
            // job tries construction again in initializeObject.
            mPrinter = new Printer(9, Printer.MODEL_ANK, PrintService.this);
        } catch (Exception e) {
        }
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // The runnable reposts itself, so it would keep polling after the client leaves unless
        // removed here.
        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
        super.onDestroy();
    }
    private boolean checkWifiStatus(){
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()){
            return true;
        }
        return false;
    }
    /**
     * Assigning to the parameter does not change the caller's variable, so when it was null the
     * caller must reread mPrinter afterwards, as initialze_connect_build_print does.
     */
    private boolean initializeObject(Printer printer)
    {
        try {
            if (printer == null) printer = mPrinter = new Printer(9,Printer.MODEL_ANK,this);
        }
        catch (Exception e) {
            ShowMsg.showException(e, "Printer", wifiReceiveMessanger);
            return false;
        }
        // Needed on every job because finalizeObject detaches the listener after each one; without
        // it onPtrReceive would not be called.
        printer.setReceiveEventListener(this);

        return true;
    }

    /**
     * A true result means only that sendData was accepted: the printed outcome comes later through
     * onPtrReceive, and the transaction stays open for disconnectPrinter to end there. Each false
     * return has either never connected or already tried to disconnect.
     */
    public boolean printData(NetworkPrinter networkprint,  Printer printer) {

        if (printer == null) {
            Log.i(TAG,"Connect : printer not initalized");
            return false;
        }

        if (!connectPrinter(printer,networkprint)) {
            Log.i(TAG,"Connect : printer not connected");
            return false;
        }

        PrinterStatusInfo status = printer.getStatus();

        // Warnings such as paper near end or low battery are reported whether or not the job can
        // go on.
        dispPrinterWarnings(status);

        if (!isPrintable(status)) {
            Log.i(TAG,"Connect : it is not printable");
            // status may be null here, and makeErrorMessage dereferences it, so no error text is
            // built in that case.
            if (status != null) ShowMsg.showMsg(makeErrorMessage(status),wifiReceiveMessanger);
            try {
                printer.disconnect();
                Log.i(TAG,"Connect : it is Disconnected....");
            }
            catch (Exception ex) {
                Log.i(TAG,"Connect : printer disconnection failed...");
                ex.printStackTrace();
            }
            return false;
        }

        try {
            Log.i(TAG,"Connect : printer sending data...");
            printer.sendData(Printer.PARAM_DEFAULT);
            Log.i(TAG,"Connect : printer sending data. success..");
        }
        catch (Exception e) {
            Log.i(TAG,"Connect : printer sending data. failed..");
            ShowMsg.showException(e, "sendData Error", wifiReceiveMessanger);
            try {
                printer.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }



        return true;
    }
    /**
     * Only connection and online state block printing; a cover-open or paper-empty state passes
     * this check and is left to the print attempt and its callback.
     */
    private boolean isPrintable (PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        }
        else if (status.getOnline() == Printer.FALSE) {
            return false;
        }

        return true;
    }
    /**
     * Only appends to the printer's command buffer: the text, then a feed-and-cut. Nothing reaches
     * the device until printData calls sendData.
     */
    public boolean addDataToPrinter(Printer printer, String data){
        if(printer == null){
            return false;
        }
        try{
            printer.addText(data);
            printer.addCut(printer.CUT_FEED);
            return true;
        } catch (Epos2Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clearing the buffer keeps a failed job's commands from being sent with the next job; the
     * detached listener is reattached by initializeObject.
     */
    private void finalizeObject(Printer printer) {
        if (printer == null) {
            return;
        }

        printer.clearCommandBuffer();
        printer.setReceiveEventListener(null);
    }
    /**
     * Returns false only when the printer is null, the connect throws, or beginTransaction fails.
     */
    private boolean connectPrinter(Printer printer,NetworkPrinter networkprinter) {
        // On success the printer is left connected with a transaction open, which printData and
        // disconnectPrinter rely on.
        boolean isBeginTransaction = false;

        if (printer == null) {
            ShowMsg.showError("Printer Not Initialized",wifiReceiveMessanger);
            Log.i(TAG,"Connect PrinterPrinter is not initialzied 206");
            return false;
        }

        try {
            printer.connect(networkprinter.getIpAddress(), Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            ShowMsg.showError("Printer Connection Failed",wifiReceiveMessanger);
            Log.i(TAG,"Connect PrinterPrinter Connection Failed : 205");
            return false;
        }

        try {
            printer.beginTransaction();
            isBeginTransaction = true;
        }
        catch (Exception e) {
            ShowMsg.showError("Begin Print Transaction Failed",wifiReceiveMessanger);
            Log.i(TAG,"Connect Printer Transaction Initization Failed : 227");
        }

        // A connection without a transaction is closed here rather than left open for the next
        // job's connect.
        if (isBeginTransaction == false) {
            try {
                Log.i(TAG,"Connect PrinterFailed to disconnect printerd ");
                printer.disconnect();
                Log.i(TAG,"Connect PrinterFailed to disconnect Success ");
                return false;
            }
            catch (Epos2Exception e) {
                Log.i(TAG,"Connect PrinterFailed to disconnect Failed ");
                return false;
            }
        }

        return true;
    }

    /**
     * Order matters: end the transaction, then disconnect, then clear the buffer and listener. An
     * endTransaction failure is ignored so the disconnect is still tried.
     */
    private void disconnectPrinter(Printer printer) {
        if (printer == null) {
            return;
        }

        try {
            printer.endTransaction();
        }
        catch (final Exception e) {
        }

        try {
            printer.disconnect();
        }
        catch (final Exception e) {
            ShowMsg.showException(e, "disconnect", wifiReceiveMessanger);
        }

        finalizeObject(printer);
    }


    @Override
    public IBinder onBind(final Intent intent) {

         // Runs on the thread calling onBind, Android's main thread, so messages are handled one
         // at a time; connectAndPrint moves the printing itself off it.
         mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message, handshake or print, replaces the reply target.
                wifiReceiveMessanger = msg.replyTo;
                Log.i(TAG,"Received a message here!" + msg.what);
                switch (msg.what){
                    case MSG_PRINT_TEXT:
                        // The acknowledgement goes out before the job starts, so one request
                        // yields MSG_RESIVE_PRINT_TEXT and later MSG_SUCCESS or MSG_FAILED.
                        Message m = Message.obtain();
                        m.what = MSG_RESIVE_PRINT_TEXT;
                        try {
                            wifiReceiveMessanger.send(m);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // msg.obj must be a PrintEntry whose getPrint() is a NetworkPrinter, or
                        // these casts throw ClassCastException.
                        PrintEntry entry = (PrintEntry)msg.obj;
                        Log.i(TAG,"Start Printing Document : " + ((NetworkPrinter)entry.getPrint()).getIpAddress());
                        Log.i(TAG,"Start Printing Document : " + entry.getMessage());
                        // Always passes mPrinter; if onCreate left it null, initializeObject
                        // creates it.
                        connectAndPrint(mPrinter,entry);
                        break;
                    case MSG_HAND_SHAKE:
                        // The first Wi-Fi status goes out after 1 second and then repeats on the
                        // runnable's own 2-second cycle. Each handshake restarts it.
                        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
                        statusUpdateHunderler.postDelayed(statusUpdateRunable,1000);
                        break;
                }
            }
        };

        Log.i(TAG,"service Binded");
        wifiServiceMessanger = new Messenger(mHandler);
        return wifiServiceMessanger.getBinder();

    }
    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        // The anonymous Runnable is invoked directly, so its body runs on the SDK's callback
        // thread. Only the disconnect goes to a new thread, after which the permit is released and
        // the next waiting job may connect.
        new Runnable() {
            public synchronized void run() {
                ShowMsg.showResult(code, makeErrorMessage(status),wifiReceiveMessanger);

                dispPrinterWarnings(status);

                new Thread(new Runnable() {

                    public void run() {

                        disconnectPrinter(printerObj);
                        printLock.release();

                    }

                }).start();
            }
        }.run();
    }
    /**
     * Appends one resource string per failing condition, so several faults combine into one
     * message; a mechanical or autocutter error adds two strings. The result is empty when none
     * apply, and status must not be null.
     */
    private String makeErrorMessage(PrinterStatusInfo status) {
        String msg = "";

        if (status.getOnline() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_offline);
        }
        if (status.getConnection() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_no_response);
        }
        if (status.getCoverOpen() == Printer.TRUE) {
            msg += getString(R.string.handlingmsg_err_cover_open);
        }
        if (status.getPaper() == Printer.PAPER_EMPTY) {
            msg += getString(R.string.handlingmsg_err_receipt_end);
        }
        if (status.getPaperFeed() == Printer.TRUE || status.getPanelSwitch() == Printer.SWITCH_ON) {
            msg += getString(R.string.handlingmsg_err_paper_feed);
        }
        if (status.getErrorStatus() == Printer.MECHANICAL_ERR || status.getErrorStatus() == Printer.AUTOCUTTER_ERR) {
            msg += getString(R.string.handlingmsg_err_autocutter);
            msg += getString(R.string.handlingmsg_err_need_recover);
        }
        if (status.getErrorStatus() == Printer.UNRECOVER_ERR) {
            msg += getString(R.string.handlingmsg_err_unrecover);
        }
        // The specific overheat or wrong-paper cause is consulted only for an auto-recover error.
        if (status.getErrorStatus() == Printer.AUTORECOVER_ERR) {
            if (status.getAutoRecoverError() == Printer.HEAD_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_head);
            }
            if (status.getAutoRecoverError() == Printer.MOTOR_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_motor);
            }
            if (status.getAutoRecoverError() == Printer.BATTERY_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_battery);
            }
            if (status.getAutoRecoverError() == Printer.WRONG_PAPER) {
                msg += getString(R.string.handlingmsg_err_wrong_paper);
            }
        }
        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_0) {
            msg += getString(R.string.handlingmsg_err_battery_real_end);
        }

        return msg;
    }
    /**
     * Sends even when no warning matched, in which case the message is empty.
     */
    private void dispPrinterWarnings(PrinterStatusInfo status) {
        String warningsMsg = "";

        if (status == null) {
            return;
        }

        if (status.getPaper() == Printer.PAPER_NEAR_END) {
            warningsMsg += "Roll paper is nearly end.\n";
        }

        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_1) {
            warningsMsg += "Printer battery level is low";
        }

        ShowMsg.showMsg(warningsMsg,wifiReceiveMessanger);
    }

    /**
     * Each request gets its own thread, and the threads wait on printLock. A successful job keeps
     * the permit so that onPtrReceive can release it after disconnecting; a failed job releases it
     * here.
     */
    private void connectAndPrint(final Printer printer, final PrintEntry entry){
      (new Thread(new Runnable() {
            @Override
            public void run() {
                 printLock.acquireUninterruptibly();
                 boolean printed =  initialze_connect_build_print(printer,entry);
                 if (!printed) printLock.release();
                 // MSG_SUCCESS reports only that sendData succeeded; the device's print result
                 // arrives separately through onPtrReceive.
                 Message send = Message.obtain();
                 if(printed){
                     send.what = MSG_SUCCESS;
                 }else{
                     send.what = MSG_FAILED;
                 }
                try {
                    wifiReceiveMessanger.send(send);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    /**
     * One job's steps: attach the listener, buffer the text, then connect and send. A failure in
     * the buffering or sending step clears the buffer so leftover commands do not carry into the
     * next job.
     */
    public boolean initialze_connect_build_print(Printer printer,PrintEntry printEntry){

        if(!initializeObject(printer)){
            Log.i(TAG,"Error When Initialize the Printer");
            ShowMsg.showError("Printer Initialization Failed",wifiReceiveMessanger);
            return false;
        }
        // initializeObject cannot hand back a printer it created, so the field is read again.
        if (printer == null) printer = mPrinter;
        if(!addDataToPrinter(printer, printEntry.getMessage())){
            Log.i(TAG,"Error When Adding the data");
            finalizeObject(printer);
            ShowMsg.showError("Printer Data Creation Failed",wifiReceiveMessanger);
            return false;
        }
        if(! printData((NetworkPrinter)printEntry.getPrint(), printer)){
            Log.i(TAG,"Error Connecting the printer");
            finalizeObject(printer);
            return false;
        }
        return true;

    }

}
