/*
 * Runs as a bound service that clients talk to through Messenger messages, reporting Wi-Fi status
 * and sending receipts to a network printer. A handshake message starts a loop that reports the
 * Wi-Fi state every two seconds. A print message is first acknowledged, then connectAndPrint turns
 * its text into an XML receipt through toXML and posts it with Volley inside a JSON-RPC object.
 * The result goes back as a success or print-error message. Every incoming message overwrites the
 * reply Messenger that the status loop and the print callbacks share, and unbinding or destroying
 * the service stops the loop.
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
import android.util.Xml;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.epson.epos2.printer.Printer;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.Printer.PosBoxPrinter;
import com.sydara.totemdynasty.model.Printer.PrintEntry;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class OnlinePrintService extends Service {

    /**
     * These are values for Message.what: clients send MSG_HAND_SHAKE and MSG_PRINT_TEXT, and the
     * service answers with the Wi-Fi, receive, success and print-error codes.
     */
    public static final int MSG_HAND_SHAKE = 1;
    public static final int MSG_SUCCESS = 101;
    public static final int MSG_FAILED = 102;
    public static final int MSG_ERROR = 201;
    public static final int MSG_RESULT = 301;
    public static final int MSG_ERROR_PRINT = 4022;
    public static final int MSG_EXCEPTION = 401;
    public static final int MSG_WIFI_DISABLED = 800;
    public static final int MSG_WIFI_ENABLED = 801;
    public static final int MSG_PRINT_TEXT = 901;
    public static final int MSG_RESIVE_PRINT_TEXT = 902;
    Printer mPrinter;
    private Handler mHandler;
    //服务端的Messenger
    public Messenger wifiServiceMessanger;
    public Messenger wifiReceiveMessanger;

    public static String TAG = "OnlinePrintService";

    private Handler statusUpdateHunderler = new Handler();
    private RequestQueue requestQueue;
    /**
     * Sends the current Wi-Fi state and schedules itself again 2000 ms later, so once started it
     * runs until its callbacks are removed. When no client Messenger is known yet, it skips the
     * send but still reschedules.
     */
    private final Runnable statusUpdateRunable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = checkWifiStatus() ? MSG_WIFI_ENABLED : MSG_WIFI_DISABLED;
            try {
                if (wifiReceiveMessanger != null)
                    wifiReceiveMessanger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            statusUpdateHunderler.postDelayed(this, 2000);
        }
    };


    private boolean checkWifiStatus() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            return false;
        }
        return true;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A new Handler and Messenger are created on each bind.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This is overwritten on every message, so all later replies go to the sender of
                // the most recent message.
                wifiReceiveMessanger = msg.replyTo;
                Log.i(TAG, "Received a message here!" + msg.what);
                switch (msg.what) {
                    case MSG_HAND_SHAKE:
                        // Pending runs are removed first so that repeated handshakes do not start
                        // overlapping status loops; the first report comes 1000 ms later.
                        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
                        statusUpdateHunderler.postDelayed(statusUpdateRunable, 1000);
                        break;
                    case MSG_PRINT_TEXT:
                        // Receipt of the job is acknowledged before the print request is queued;
                        // the print outcome arrives later as a separate message.
                        Message m = Message.obtain();
                        m.what = MSG_RESIVE_PRINT_TEXT;
                        try {
                            wifiReceiveMessanger.send(m);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // msg.obj must hold a PrintEntry whose getPrint() is a PosBoxPrinter,
                        // otherwise these casts throw ClassCastException.
                        PrintEntry printEntry = (PrintEntry) msg.obj;
                        Log.i(TAG, "Start Printing Document : " + ((PosBoxPrinter) printEntry.getPrint()).getIpAddress());

                        Log.i(TAG, "Start Printing Document : " + printEntry.getMessage());
                        connectAndPrint(printEntry);
                }
            }
        };
        Log.i(TAG, "service Binded");
        wifiServiceMessanger = new Messenger(mHandler);
        return wifiServiceMessanger.getBinder();


    }

    @Override
    public boolean onUnbind(Intent intent) {
        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        statusUpdateHunderler.removeCallbacks(statusUpdateRunable);
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true only if m has at least one '*' and nothing else but whitespace: "  ***  "
     * passes, while "**a" and "" fail.
     */
    private boolean containsOnly(String m) {
        return m.replaceAll("\\*", "").trim().isEmpty() && m.contains("*");
    }

    /**
     * Writes one child element per line inside a receipt root that sets center alignment, font a,
     * a comma thousands separator and width 30. On IOException it returns a single space.
     */
    public String toXML(String[] document) {

        XmlSerializer serializer;
        try {
            serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "receipt");
            serializer.attribute("", "align", "center");
            serializer.attribute("", "font", "a");
            serializer.attribute("", "value-thousands-separator", ",");
            serializer.attribute("", "width", "30");

            for (String m : document) {
                // lines made only of * are printed with - instead
                String tag = "h5";
                String chars = ".";
                String alien = "left";
                // tag is only ever raised to h3 and never set back, so a Final Amount line stays
                // h3 whichever branch it takes.
                if (m.startsWith("Final Amount"))
                    tag = "h3";

                // Branches are tried in order. A blank line prints as a lone ".", the company name
                // as a trimmed centered h3, and a line with four spaces at both ends as trimmed
                // centered text. A star-only line prints as dashes, and anything else as "." plus
                // the untouched line, so "Qty 2" becomes ".Qty 2".
                if (m.trim().isEmpty()) {
                    chars += m.trim();
                } else if (m.trim().equals(GlobalSetting.getCompanyName().trim())) {
                    tag = "h3";
                    alien = "center";
                    chars = m.trim();
                } else if (m.startsWith("    ") && m.endsWith("    ")) {
                    chars = m.trim();
                    alien = "center";
                } else if (containsOnly(m)) {
                    chars = m.replaceAll("\\*", "-");
                } else {
                    chars += m;
                }


                serializer.startTag("", tag);
                serializer.attribute("", "align", alien);


                // The serializer escapes '&', so this is written as "&amp;#160;". connectAndPrint
                // unescapes it back to the "&#160;" reference, and each space reaches the printer
                // as a non-breaking space.
                serializer.text(chars.replaceAll(" ", "&#160;"));

                serializer.endTag("", tag);

            }
            serializer.endTag("", "receipt");
            serializer.endDocument();
            return writer.toString();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return " ";
    }

    /**
     * Reuses one Volley queue for all print jobs. The reply goes to whichever client messaged
     * last when the response arrives.
     */
    public void connectAndPrint(PrintEntry p) {

        // The queue is created lazily on the first job and cleared in onDestroy.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());


        JSONObject obj = new JSONObject();


        try {
            // The resulting body is {"jsonrpc":"2.0","params":{"receipt":<xml>}}.
            obj.put("jsonrpc", "2.0");

            JSONObject param = new JSONObject();

            // Invalid XML characters are stripped, and only the escaped "&#160;" references are
            // turned back into character references.
            String receipt = StrProcess.stripNonValidXMLCharacters(toXML(p.getMessage().split("\n"))).replace("&amp;#160;", "&#160;");

            param.put("receipt", receipt);
            obj.put("params", param);

            Log.i(TAG, obj.toString());
            Log.i(TAG, param.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the receipt as JSON to the printer's address.
        JsonObjectRequest printRequest = new JsonObjectRequest(Request.Method.POST, ((PosBoxPrinter) p.getPrint()).getConnectionAddress(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "response -> " + response.toString());
                        // Under Volley's default delivery this callback runs on the main thread.
                        Message msg = Message.obtain();
                        msg.replyTo = wifiServiceMessanger;
                        msg.what = MSG_SUCCESS;
                        try {
                            wifiReceiveMessanger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                Message msg = Message.obtain();
                msg.replyTo = wifiServiceMessanger;
                msg.what = MSG_ERROR_PRINT;
                // The error text travels back in msg.obj so the client can show why the print
                // failed.
                msg.obj = error.getMessage();
                try {
                    wifiReceiveMessanger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                return headers;
            }

        };

// Add the request to the RequestQueue.
        requestQueue.add(printRequest);
    }

}
