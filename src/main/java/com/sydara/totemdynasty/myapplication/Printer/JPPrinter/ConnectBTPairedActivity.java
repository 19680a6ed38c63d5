/*
 * Lists the default adapter's bonded devices, adding each device and its row text in the same
 * order so a tapped position finds its device. For JP and MP8030 printers it registers an MHandler
 * with the matching work service and starts that service when its workThread is null. A tap then
 * asks that thread to disconnect and connect to the tapped address. The result message comes back
 * through MHandler to onConnectResult, which finishes with the address on success or shows the
 * failure and stays open. onDestroy removes the handler from both work services.
 */
package com.sydara.totemdynasty.myapplication.Printer.JPPrinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.myprinter.Global;
import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkServiceMP8030;
import com.lvrenyang.myprinter.WorkThread;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the Bluetooth devices paired with this device. Tapping one connects it through the work
 * service of the printer named by the FROM_TYPE extra (1 JP, the default, or 3 MP8030), or, for a
 * Hoin printer (2), returns its address in EXTRA_DEVICE_ADDRESS to the caller, which connects it.
 */
public class ConnectBTPairedActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Values of the FROM_TYPE extra; when the extra is missing, fromType stays FROM_JP.
     */
    public static final int FROM_JP = 1, FROM_HOIN = 2, FROM_MP8030 = 3;

    private int fromType = FROM_JP;
    private TextView status;
    /**
     * Kept parallel to the list rows, so row i shows devices.get(i).
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private Handler mHandler;
    /**
     * Address of the latest tap; results for any other address are ignored.
     */
    private String connectingAddress;

    /**
     * Receives the work thread's connect result.
     */
    static class MHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a closed activity; once the
         * activity is collected, messages are dropped.
         */
        WeakReference<ConnectBTPairedActivity> mActivity;

        MHandler(ConnectBTPairedActivity activity) {
            mActivity = new WeakReference<ConnectBTPairedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectBTPairedActivity activity = mActivity.get();
            if (activity != null && msg.what == Global.MSG_WORKTHREAD_SEND_CONNECTBTRESULT) {
                // arg1 equal to 1 is read as connected, and obj as the address that was tried.
                activity.onConnectResult(msg.arg1 == 1, (String) msg.obj);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bt_paired);
        fromType = getIntent().getIntExtra(FROM_TYPE, FROM_JP);
        status = (TextView) findViewById(R.id.bt_paired_status);
        ListView list = (ListView) findViewById(R.id.bt_paired_list);
        list.setOnItemClickListener(this);

        ArrayList<String> rows = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null when the device has no Bluetooth; the list then stays
        // empty.
        if (adapter == null) {
            status.setText("Bluetooth is not available");
        } else {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    devices.add(device);
                    // Each row shows the name, a line break, then the address.
                    rows.add(device.getName() + "\n" + device.getAddress());
                }
            }
            status.setText(devices.isEmpty() ? "No paired device" : "Choose the printer");
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

        // JP and MP8030 printers connect through their work service, which reports the result.
        if (fromType != FROM_HOIN) {
            // Hoin picks need no handler, since they only return the address.
            mHandler = new MHandler(this);
            if (fromType == FROM_MP8030) {
                WorkServiceMP8030.addHandler(mHandler);
                // The service is started only when workThread is null; a tap made before
                // workThread exists shows the restart toast instead of connecting.
                if (WorkServiceMP8030.workThread == null)
                    startService(new Intent(this, WorkServiceMP8030.class));
            } else {
                WorkServiceJP.addHandler(mHandler);
                if (WorkServiceJP.workThread == null)
                    startService(new Intent(this, WorkServiceJP.class));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String address = devices.get(position).getAddress();
        if (fromType == FROM_HOIN) {
            // For Hoin the address goes back without connecting, and the caller connects it.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, address));
            finish();
            return;
        }
        WorkThread workThread = fromType == FROM_MP8030 ? WorkServiceMP8030.workThread : WorkServiceJP.workThread;
        if (workThread == null) {
            TDToastView.makeText(this, Global.toast_restart_printing_searvice, Toast.LENGTH_SHORT).show();
            return;
        }
        connectingAddress = address;
        status.setText("Connecting to " + address);
        status.setTextColor(Color.BLACK);
        // Drops any existing link before connecting to the new address.
        workThread.disconnectBt();
        workThread.connectBt(address);
    }

    private void onConnectResult(boolean connected, String address) {
        // Ignores results that arrive before any tap, or that belong to an earlier tapped address.
        if (connectingAddress == null || !connectingAddress.equals(address)) {
            return;
        }
        if (connected) {
            TDToastView.makeText(this, "Connected: " + address, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, address));
            finish();
        } else {
            status.setText("Connection failed: " + address);
            status.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // mHandler was added to one of the two services; delHandler is called on both,
            // whichever one received it.
            WorkServiceJP.delHandler(mHandler);
            WorkServiceMP8030.delHandler(mHandler);
        }
    }
}
