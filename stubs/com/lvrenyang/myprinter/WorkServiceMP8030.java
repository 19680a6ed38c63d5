// Stand-in for com.lvrenyang.myprinter.WorkServiceMP8030 of the lvrenyang Bluetooth printer SDK, which
// no registry serves: the MP8030 twin of WorkServiceJP (in the app sources), the same service with
// its own static work thread and handler list, whose WorkThread drives an MP8030 printer.
package com.lvrenyang.myprinter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkServiceMP8030 extends Service {

	public static final String TAG = "WorkServiceMP8030";

	public static final int BT_PRINTER_TYPE_MP8030 = WorkServiceJP.BT_PRINTER_TYPE_MP8030;
	
	private static Handler mHandler; // main thread
	public static WorkThread workThread;

	private static List<Handler> targetsHandler = new ArrayList<Handler>(5);

	@Override
	public void onCreate() {
		Log.i(TAG, "WorkServiceMP8030 Created() ");
		mHandler = new MHandler(this);
		workThread = new WorkThread(mHandler,BT_PRINTER_TYPE_MP8030);
		try {
			// Starting a thread twice throws, so start only when it is still NEW.
			if (workThread.getState() == Thread.State.NEW) {
				workThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("DrawerService", "onCreate");
	}

	// called when started
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "WorkServiceMP8030 Started() ");
		// tell registered handlers that the service has started
		Message message = Message.obtain();
		message.what = 100300;
		notifyHandlers(message);
		return START_NOT_STICKY;
	}

	// called when killed
	@Override
	public void onDestroy() {
		Log.i(TAG, "WorkServiceMP8030 Distroyed() ");

		try {
			workThread.disconnectAllForDestory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		workThread.quit();
		// Static callers must expect workThread to be null once the service is destroyed.
		workThread = null;
		Log.v("DrawerService", "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void addHandler(Handler h) {
		// The contains check keeps each handler registered once, so it never receives duplicate
		// messages.
		if (!targetsHandler.contains(h)) {
			targetsHandler.add(h);
			Log.i(TAG, "Adding New Handler");
		}
	}

	public static void delHandler(Handler h) {
		if (targetsHandler.contains(h)) {
			targetsHandler.remove(h);
		}
	}

	public static void notifyHandlers(Message message) {
		for (int i = 0; i < targetsHandler.size(); i++) {
			// Each handler gets its own copy because one Message instance can be queued only once;
			// sending the same object to a second handler would fail.
			Message message1 = Message.obtain(message);
			targetsHandler.get(i).sendMessage(message1);
			Log.i(TAG, "Sending Message:  " + message.what);
		}
	}

	// handler for message in main thread
	static class MHandler extends Handler {
		/**
		 * A weak reference lets this static-held handler avoid keeping a destroyed service alive.
		 */
		WeakReference<WorkServiceMP8030> mService;

		MHandler(WorkServiceMP8030 service) {
			mService = new WeakReference<WorkServiceMP8030>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			notifyHandlers(msg);
		}
	}
}
