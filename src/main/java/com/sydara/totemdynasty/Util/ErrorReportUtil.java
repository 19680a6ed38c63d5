package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Data;

import java.util.Calendar;

/**
 * Records an error report: it is logged and, when the application is Data, written as a text file
 * into the app's log folder (Data.getLogPath) named by the time it happened.
 */
public class ErrorReportUtil {
    private static final String TAG = "ErrorReportUtil";

    public static void reportError(String report, Context context) {
        Log.e(TAG, report);
        Context app = context.getApplicationContext();
        if (app instanceof Data) {
            Data data = (Data) app;
            data.writeToFileTXT(data.getLogPath(),
                    "Error_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()),
                    StrProcess.formaSecNow() + "\n" + report);
        }
    }
}
