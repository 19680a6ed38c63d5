/*
 * Declares a Handler subclass that adds no behaviour of its own.
 */
package com.sydara.totemdynasty.Util.Printer;

import android.os.Handler;

public class StatusUpdateHandler extends Handler {

}
