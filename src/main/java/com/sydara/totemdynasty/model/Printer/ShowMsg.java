package com.sydara.totemdynasty.model.Printer;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Sends PrintService's printer messages to its client's Messenger: what 201 an error, 301 a
 * result or message, 401 an exception, with the text in obj. Nothing is sent while no client has
 * registered (null messenger).
 */
public class ShowMsg {
    private static final String TAG = "ShowMsg";

    public static final int MSG_ERROR = 201;
    public static final int MSG_RESULT = 301;
    public static final int MSG_EXCEPTION = 401;

    public static void showException(Exception e, String method, Messenger messenger) {
        send(MSG_EXCEPTION, method + " : " + e.toString(), messenger);
    }

    public static void showResult(int code, String errMsg, Messenger messenger) {
        String text = "Result : " + code;
        if (errMsg != null && !errMsg.isEmpty()) {
            text += "\n" + errMsg;
        }
        send(MSG_RESULT, text, messenger);
    }

    public static void showMsg(String msg, Messenger messenger) {
        send(MSG_RESULT, msg, messenger);
    }

    public static void showError(String msg, Messenger messenger) {
        send(MSG_ERROR, msg, messenger);
    }

    private static void send(int what, String text, Messenger messenger) {
        Log.i(TAG, what + " : " + text);
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = text;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
