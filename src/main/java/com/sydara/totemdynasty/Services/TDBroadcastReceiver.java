/*
 * Receives broadcasts through an onReceive that ignores its context and intent, so each delivery
 * has no effect.
 */
package com.sydara.totemdynasty.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TDBroadcastReceiver extends BroadcastReceiver {
    public TDBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
