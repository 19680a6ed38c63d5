/*
 * Shows the text from the "CONTENT" extra in an editable field and sends it to a printer through
 * the work thread of WorkServiceJP. onCreate registers a handler with WorkServiceJP, starts the
 * service if no work thread exists, and shows the connection status, which onResume refreshes.
 * Send builds a command prefix followed by the text encoded as GBK or UTF-8 and passes it to
 * handleCmd. MHandler turns the write result into a success or failure toast. onDestroy
 * disconnects Bluetooth and unregisters the handler.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.myprinter.Global;
import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.utils.DataUtils;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.myapplication.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class PlainTextActivity extends Activity implements View.OnClickListener {
	private static String TAG="PlainTextActivity";
	private Button buttonSend,buttonClearSend;
	private EditText editTextSend;
	private RadioButton radioButtonGBK,radioButtonUTF8;
	private TextView status;

	/**
	 * Held per instance so that onDestroy unregisters the same handler instance that onCreate registered.
	 */
	private Handler mHandler;
	
	/**
	 * Holds the activity through a WeakReference, so a handler that is still reachable after the
	 * activity finishes does not keep it from being garbage collected.
	 */
	static class MHandler extends Handler {
		WeakReference<PlainTextActivity> mActivity;

		MHandler(PlainTextActivity activity) {
			mActivity = new WeakReference<PlainTextActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlainTextActivity theActivity = mActivity.get();
			switch (msg.what) {
			case 100101: // result of a write command
				int arg1 = msg.arg1;
				// Only an arg1 of 1 counts as success; any other value, including 0, shows the
				// failure toast.
				String str = arg1 == 1 ? Global.toast_success:Global.toast_fail;
				TDToastView.makeText(theActivity, str, Toast.LENGTH_SHORT)
				.show();
				Log.v(TAG, "Result: " + arg1);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plaintext);
		Intent i = getIntent();
		String content = i.getStringExtra("CONTENT");
		// Each pair of asterisks becomes two dashes, so "**Total**" becomes "--Total--".
		content = content.replaceAll("\\*\\*","--");
		status =  findViewById(R.id.status);

		mHandler = new MHandler(this);
		WorkServiceJP.addHandler(mHandler);

		// When no work thread exists yet, the service is started and the status check below is
		// skipped, so the status text stays unset until onResume finds a thread.
		if (null == WorkServiceJP.workThread)
		{
			Intent intent = new Intent(this, WorkServiceJP.class);
			startService(intent);
		}

		editTextSend =  findViewById(R.id.editTextSend);
		editTextSend.setText(content);
		buttonSend =  findViewById(R.id.buttonSend);
		buttonClearSend =  findViewById(R.id.buttonClearSend);
		radioButtonGBK =  findViewById(R.id.radioButtonGBK);
		radioButtonUTF8 =  findViewById(R.id.radioButtonUTF8);
		buttonSend.setOnClickListener(this);
		buttonClearSend.setOnClickListener(this);
		if (null != WorkServiceJP.workThread) {
			if (!WorkServiceJP.workThread.isConnected()) {
				status.setText("* NO CONNECTION *");
				status.setTextColor(Color.RED);
				// Without a connection, the pairing screen opens right away so a connection can be
				// made before sending.
				Intent cpBT = new Intent(this,ConnectBTPairedActivity.class);
				startActivity(cpBT);
			} else {
				status.setText("* CONNECTED *");
				status.setTextColor(Color.rgb(0, 100, 0));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, for example after coming back from
		// ConnectBTPairedActivity, so the status matches the current link.
		if (null != WorkServiceJP.workThread) {
			if (!WorkServiceJP.workThread.isConnected()) {
				status.setText("* NO CONNECTION *");
				status.setTextColor(Color.RED);
			} else {
				status.setText("* CONNECTED *");
				status.setTextColor(Color.rgb(0, 100, 0));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The Bluetooth link is dropped whenever this activity is destroyed, so the next print
		// screen checks the connection afresh in onCreate.
		WorkServiceJP.workThread.disconnectBt();
		WorkServiceJP.delHandler(mHandler);
		mHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonSend:
				if (WorkServiceJP.workThread.isConnected()) {
					// A carriage return and line feed are appended, so the text always ends in a
					// line break.
					String text =  editTextSend.getText().toString()+"\r\n";
					boolean gbk = radioButtonGBK.isChecked();

					byte[] cmd = null;
					byte[] data = null;

					// The radio choice sets both the charset passed to getBytes and the last byte
					// of the command prefix: 0x00 for GBK, 0x01 for UTF-8.
					if (gbk) {
						cmd = new byte[]{0x1b,0x40,0x1c,0x26,0x1b,0x39,0x00};
						try {
							data = text.getBytes("GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else if (radioButtonUTF8.isChecked()) {
						cmd = new byte[]{0x1b,0x40,0x1c,0x26,0x1b,0x39,0x01};
						try {
							data = text.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The prefix comes first, then the encoded text, joined into one array.
					byte[] sendData = DataUtils.byteArraysToBytes(new byte[][]{cmd, data});

					Bundle data1 = new Bundle();
					data1.putByteArray("bytespara1", sendData);
					// An offset of 0 and the full length of sendData go with the bytes; a 7-byte
					// prefix plus 12 text bytes gives intpara2 = 19.
					data1.putInt("intpara1", 0);
					data1.putInt("intpara2", sendData.length);
					// write the bytes to the printer
					WorkServiceJP.workThread.handleCmd(100100, data1);
				} else {
					TDToastView.makeText(this, Global.toast_notconnect, Toast.LENGTH_SHORT)
							.show();
					Intent cpBT = new Intent(this,ConnectBTPairedActivity.class);
					startActivity(cpBT);
				}
				break;

			case R.id.buttonClearSend:
				// This button opens ConnectBTPairedActivity and leaves the text field unchanged.
				Intent connectBT = new Intent(this,ConnectBTPairedActivity.class);
				startActivity(connectBT);
				break;
		}
	}
}
