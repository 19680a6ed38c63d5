/*
 * Callback the Bluetooth printer classes run once their work service is ready.
 */
package com.sydara.totemdynasty.model.Printer;

public interface OnBTServiceStartedListener {
    public abstract void onServiceStarted();

}
