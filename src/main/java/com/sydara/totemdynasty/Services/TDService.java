/*
 * Android service whose create, start and destroy callbacks only log their names under the
 * TDService tag before handing control to the Service base class.
 */
package com.sydara.totemdynasty.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class TDService extends Service {
    private static final String TAG = "TDService";
    private NotificationManager mNM;


    @Override
    public void onCreate() {
        Log.i(TAG,"onCreate");
        super.onCreate();


    }


    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG,"onStart");

        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request ends in an UnsupportedOperationException, so binding to this service
        // fails and no IBinder is handed out.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
