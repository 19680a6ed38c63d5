/*
 * Receives printer work-service messages on an Android Handler and turns each known message code
 * into a short toast and a log line. For codes 100101, 100109 and 100308, arg1 picks the toast
 * text: 1 gives Global's success text and any other value gives its failure text. Code 100300 also
 * notifies the registered OnBTServiceStartedListener, if one is set, so a caller learns that the
 * work threads are ready. Unknown codes are ignored.
 */
package com.sydara.totemdynasty.Util.Printer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lvrenyang.myprinter.Global;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.Printer.OnBTServiceStartedListener;

import java.lang.ref.WeakReference;

public class MHandler extends Handler {

    public OnBTServiceStartedListener getWorkServiceStartedListener() {
        return workServiceStartedListener;
    }

    public void setWorkServiceStartedListener(OnBTServiceStartedListener workServiceStartedListener) {
        this.workServiceStartedListener = workServiceStartedListener;
    }

    /**
     * Optional callback for message 100300; it stays null until setWorkServiceStartedListener is
     * called.
     */
    OnBTServiceStartedListener workServiceStartedListener ;

    /**
     * The context goes into a WeakReference, and a strong reference is also kept in ctx, which
     * every toast uses.
     */
    public MHandler(Context context) {
        this.mActivity = new WeakReference<Context>(context);
        this.ctx = mActivity.get();
    }

    public static String TAG = "MHandler";
    WeakReference<Context> mActivity;
    Context ctx;


    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "Receving Message : " + msg.what);
        switch (msg.what) {
            case 100101:
                int resultId = msg.arg1;
                TDToastView.makeText(ctx, (resultId == 1 ? "Writer " + Global.toast_success : "Writer" + Global.toast_fail), TDToastView.LENGTH_SHORT).show();
                Log.i(TAG, "PrinterLink Result: " + resultId);
                break;
            case 100109:
                // Any exception from building or showing this toast is printed, and the message is
                // then dropped without rethrowing.
                try {
                    int resultId2 = msg.arg1;
                    TDToastView.makeText(ctx, "Pic: " + (resultId2 == 1 ? Global.toast_success : Global.toast_fail), TDToastView.LENGTH_SHORT).show();
                    Log.i(TAG, "PrintPicture Result: " + resultId2);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 100300: {
                int resultId2 = msg.arg1;
                TDToastView.makeText(ctx, "All Thread is ready", TDToastView.LENGTH_SHORT).show();
                // Without a listener, the ready message only toasts and logs.
                if (workServiceStartedListener != null)
                {
                    workServiceStartedListener.onServiceStarted();
                }
                Log.i(TAG, "All Thread Ready Message is received");
                break;
            }
            case 100308:
                int resultId2 = msg.arg1;
                TDToastView.makeText(ctx, "WRITE_FLOW: " + (resultId2 == 1 ? Global.toast_success : Global.toast_fail), TDToastView.LENGTH_SHORT).show();
                Log.i(TAG, "PrintPicture Result: " + resultId2);
                break;
            default:
                break;
        }
    }


}
