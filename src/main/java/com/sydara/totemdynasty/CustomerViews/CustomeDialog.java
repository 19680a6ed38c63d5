/*
 * Shows a receipt in a dialog as editable text plus a scaled bitmap preview, and lets the user
 * print it, email it, share it or open an attached export file. The constructor and setters fill
 * shared fields such as the receipt text, the bitmap, the file and the mode. onCreate then loads
 * the default printer from PrinterSettingDAO and branches on its printer type. For Bluetooth
 * printers it branches again on GlobalSetting's connection type and the printer's own Bluetooth
 * type; each branch wires the print button and the status icon to one backend, such as a work
 * service, BluetoothService, PrinterModel, or a Messenger-bound print service. Closing the dialog
 * recycles both bitmaps, stops the status poller and detaches the shared handler, and it can
 * finish or restart a caller activity.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hoin.btsdk.BluetoothService;
import com.lvrenyang.myprinter.Global;
import com.lvrenyang.myprinter.WorkServiceJP;
import com.lvrenyang.myprinter.WorkServiceMP8030;
import com.lvrenyang.utils.DataUtils;
import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.OnlinePrintService;
import com.sydara.totemdynasty.Services.PrintService;
import com.sydara.totemdynasty.Util.BitmapProcessing;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.PrintUtil;
import com.sydara.totemdynasty.Util.Printer.MHandler;
import com.sydara.totemdynasty.Util.Printer.PrinterModel;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Printer.BluetoothPrinter;
import com.sydara.totemdynasty.model.Printer.OnBTServiceStartedListener;
import com.sydara.totemdynasty.model.Printer.PrintEntry;
import com.sydara.totemdynasty.model.Printer.Printer;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myapplication.Printer.JPPrinter.ConnectBTPairedActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 *
 * Bills and receipts (小票) are shown in this dialog before printing; from here they can also
 * be emailed or the exported file can be opened.
 *
 */
public class CustomeDialog extends AlertDialog {
    /**
     * Values for fileType. initFileView picks the file icon from them, and pdfBeheaviour uses the
     * PDF MIME type only for FILE_TYPE_PDF, so any other value opens as an Excel file.
     */
    public  static final int FILE_TYPE_PDF = 1, FILE_TYPE_EXCEL = 2;
    private static String TAG ="CustomeDialog";
    /**
     * Holds the int passed to setMode. The code only compares it with 0 and 1: mode 1 hides the
     * print and email buttons, and only mode 0 lets the close button finish tempActivity.
     */
    private double mode = 0;
    private ScrollView sc;
    private ImageView imtext,pdfViw;
    private Button cBut,pBut,eBut;
    /**
     * Path of the attached export file. When it is empty, the file icon stays hidden. Otherwise
     * the path is opened by pdfBeheaviour and passed to ExportUtil.email.
     */
    private String fileName ="";
    private int height = 0,width=0;
    private TextView title;
    private EditText billEditText;
    /**
     * bit is the full-size receipt image sent to bitmap printers; onCreate builds it with
     * toSticker unless setBit supplied one. showingBit is the copy scaled to the text view's width
     * for display. The dialog recycles both when it closes.
     */
    private Bitmap bit,showingBit;
    private int fileType=FILE_TYPE_PDF;
    /**
     * Recipients collected by addEmailAddress, in call order and with duplicates kept; they are
     * copied to an array only when the email button is pressed.
     */
    private ArrayList<String> emailAddress = new ArrayList<>();
    /**
     * When set, toSticker renders this string instead of the receipt text, so the printed bitmap
     * can differ from the text shown and shared.
     */
    private String xmlString;
    private String emailSubjective = "";
    private String titleStr = "TD POS";
    private Context context;
    /**
     * Set by the two setTempActivity methods. When true, closing the dialog finishes tempActivity.
     */
    private boolean needToFinish = false;
    /**
     * tempActivity is the caller that may be finished and that launches the file viewer. Only the
     * class of reopenedActivity is used, to start a fresh instance when tempActivity finishes.
     */
    private Activity tempActivity, reopenedActivity =null;
    /**
     * Loaded in onCreate. The Bluetooth paths cast it to BluetoothPrinter, so they need the stored
     * default to be of that class.
     */
    private Printer defaultPrinter = null;//Printer to use
    private String printed;                                 //Content to print
    /**
     * Created only in onCreate3; printGBKText_ZKC and that path's status-icon click send through
     * it.
     */
    private BluetoothService mService =null;

    private BluetoothDevice con_dev = null;
    private ImageButton printerStatus;
    /**
     * Static, so it holds only the handler of the dialog set up most recently; each Bluetooth
     * work-service path replaces it with a new MHandler, and dismiss detaches whichever one it
     * holds.
     */
    private static Handler mHandler;

    //BtWorkServiceStartedListener is a kind of Interface of type OnBTServiceStartedListener
    //This Interface will be listening to the status of the Bluetooth Work Service
    private  OnBTServiceStartedListener btWorkServiceStartedListener;
    /**
     * Created together by initStatusHandler; dismiss cancels the pending run only when the
     * runnable exists, since the wifi, PosBox and other paths never create them.
     */
    private Runnable statusUpdateRunable;
    private Handler stausUpdaeHander;

    /**
     * The content string is the single source for the text view, GBK printing, sharing, the
     * clipboard, the email body and the default bitmap. Later edits in the text view do not change
     * it.
     */
    public CustomeDialog(Context context,String content){
        super(context);
        this.context = context;
        printed = content;
    }

    private ImageView iv_printer_type;
    /**
     * Receives connection-state messages from the BluetoothService created in onCreate3 and turns
     * them into status-icon changes.
     */
    private Handler mHandler_ZKC_HOIN;


    //WiFi Printer Variable.
    private Messenger serviceMessanger, dialogMessanger;
    /**
     * Shared by onCreateWifi and onCreatePosBox; once it is non-null, onStop unbinds it.
     */
    private ServiceConnection wifiPrintServiceConnection;
    private Handler wifiPrintMessageHandeler;
    private boolean wifiServiceBounded = false;
    /**
     * Runs the adapter-enable and connect loop of onCreate3 off the UI thread, so the sleeps do
     * not block the dialog.
     */
    private Thread bluetoothEnableThread;

    /**
     * Runs after onCreate hides the icon, so setFileName and setFileType must be called before the
     * dialog is shown to take effect. An unknown fileType leaves the layout's default image.
     */
    private void initFileView()
    {
        if(fileName.isEmpty()){
            pdfViw.setVisibility(View.GONE);
        }
        else {
            pdfViw.setVisibility(View.VISIBLE);
        }

        switch (fileType){
            case FILE_TYPE_PDF:
                pdfViw.setImageResource(R.drawable.icon_pdf);
                break;
            case FILE_TYPE_EXCEL:
                pdfViw.setImageResource(R.drawable.label_excel);
                break;
                default:break;
        }
    }

    /**
     * Changes the bitmap only if it is set before onCreate, because toSticker runs once at the end
     * of onCreate.
     */
    public void setXmlString(String xmlString)
    {
        this.xmlString = xmlString;
    }
    /**
     * Set the file type of the attached file
     * @param type
     *               FILE_TYPE_PDF = 1 or FILE_TYPE_EXCEL = 2
     */
    public void setFileType(int type)
    {
        // Read by initFileView for the icon and by pdfBeheaviour for the MIME type.
        this.fileType = type;
    }
    /**
     * Each call adds one more recipient; nothing removes entries or checks for duplicates.
     */
    public void addEmailAddress(String emailAddr)
    {
        emailAddress.add(emailAddr);
    }
    /**
     * A non-empty subject replaces the one the email button would otherwise build from the app
     * name, the sales prefix and the title.
     */
    public void setEmailSubject(String emailTitle)
    {
        this.emailSubjective = emailTitle;
    }

    /**
     * Has to run after setContentView, because findViewById looks only in the inflated layout.
     * Every init method below uses these view fields.
     */
    private void initView(){
        cBut = (Button)findViewById(R.id.dialogCBut);
        pBut = (Button)findViewById(R.id.dialogPbut);
        imtext = (ImageView)findViewById(R.id.im_text);
        eBut =(Button)findViewById(R.id.email_custom_dialog);
        title =(TextView)findViewById(R.id.title_custome_dialog);
        billEditText =(EditText)findViewById(R.id.receptETDialog);
        printerStatus = (ImageButton)findViewById(R.id.printerStatus);
        pdfViw = (ImageView)findViewById(R.id.iv_pdf);
        iv_printer_type = (ImageView)findViewById(R.id.iv_printer_type);
    }

    /**
     * Used for Bluetooth printer type 0, which has no direct print path: the status icon is
     * hidden, and the print button sends the text to the share chooser via ACTION_SEND.
     */
    private void createOtherPrinter() {
        printerStatus.setVisibility(View.INVISIBLE);
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,printed);
                intent.setType("text/*");
                context.startActivity(intent);
                // The text is copied to the clipboard as well, so the receipt can still be pasted
                // if no share target is chosen.
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(printed);
            }
        });
    }
    /**
     * Sends the text through mService as GBK and then writes a fixed 3-byte command. Any
     * exception, including one from a missing connection, is only logged, so the button gives no
     * feedback on failure.
     */
    private void printGBKText_ZKC(String text) {
        try
        {
            mService.sendMessage(text, "GBK");
            // The three bytes are written exactly as given, after the text, with no other framing.
            byte command[] = new byte[3];
            command[0] = 0x1d;
            command[1] = 0x56;
            command[2] = 0x31;
            mService.write(command);
        }
        catch (Exception ex)
        {
            Log.e("", "远程服务未连接...");
            ex.printStackTrace();
        }
    }
    /**
     * Wiring for connection type 2 with Bluetooth types 5 and 6 through WorkServiceMP8030. It sets
     * listeners first, then registers the handler, then starts the service or connects at once,
     * and then starts polling. An initial icon covers the gap until the first poll.
     */
    private void onCreateMP8030_new2(){
        // Taken once and captured by the click listeners; a ClassCastException here means the
        // default printer is not a BluetoothPrinter.
        final BluetoothPrinter btPrinter = (BluetoothPrinter) defaultPrinter ;

        //When Printer status button pressed, open the paired device screen
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
            }
        });

        //When Status launcher long button pressed, close the connection
        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still follow.
                if(WorkServiceMP8030.workThread != null) WorkServiceMP8030.workThread.disconnectBt();
                return false;
            }
        });

        //set launcher to update printer connection status
        printerStatus.setImageResource(R.drawable.printer_off_icon);

        //Print Button Listener
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no bitmap, not even a toast. For type 6 the bitmap
                // only gates the action, because the bytes come from the text.
                if(bit != null) {
                    if (WorkServiceMP8030.workThread.isConnected()) {
                        //Type 5: print the receipt bitmap
                        if (btPrinter.getBluetoothePrinterType() == 5) {
                            // The bitmap goes under "parce1" with the values 576 and 0 under
                            // "intpara1" and "intpara2", handed to command 100108 exactly as
                            // given.
                            Bundle data = new Bundle();
                            data.putParcelable("parce1", bit);
                            data.putInt("intpara1", 576);
                            data.putInt("intpara2", 0);
                            WorkServiceMP8030.workThread.handleCmd(100108, data);

                            //Type 6: send the text as GBK bytes
                        } else if (btPrinter.getBluetoothePrinterType() == 6) {
                            // Type 6 sends the fixed 7-byte prefix followed by the GBK-encoded
                            // text as one buffer, with intpara1 0 and intpara2 the total length.
                            // For example, "小票" encodes to 4 GBK bytes, giving an 11-byte buffer
                            // and intpara2 = 11.
                            byte[] expand = {0x1b, 0x40, 0x1C, 0x26, 0x1B, 0x39, 0x00};
                            // If GBK were unsupported, printText would stay null and the catch
                            // only logs it.
                            byte[] printText = null;
                            try {
                                printText = printed.getBytes("GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            byte[] byteBuffer = DataUtils.byteArraysToBytes(new byte[][]{
                                    expand,
                                    printText
                            });
                            Bundle data = new Bundle();
                            data.putByteArray("bytespara1", byteBuffer);
                            data.putInt("intpara1", 0);
                            data.putInt("intpara2", byteBuffer.length);
                            WorkServiceMP8030.workThread.handleCmd(100100, data);
                        }
                    } else {
                        TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //long click on PrintButton shares the receipt text and copies it to the clipboard
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,printed);
                intent.setType("text/*");
                context.startActivity(intent);
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(printed);
                return false;
            }
        });


        //handler receiving messages from the work service
        mHandler = new MHandler(context);
        //after the service is started CustomerDialog will
        // invoke connectMP8030Printer() method to try to connect to printer
        btWorkServiceStartedListener = new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
            connectMP8030Printer();
            }
        };
        // set the MHandler listening to connection status
        ((MHandler) mHandler).setWorkServiceStartedListener(btWorkServiceStartedListener);

        //add the handler to the MP8030 work service
        WorkServiceMP8030.addHandler(mHandler);

        //check if service is started , if not start the service
        if (WorkServiceMP8030.workThread == null) {
            // The service is only started here; the connect happens through the listener on
            // mHandler, which connectMP8030Printer reaches once workThread exists.
            Intent BTPIntent = new Intent(context, WorkServiceMP8030.class);
            context.startService(BTPIntent);
        } else {
            //if service is already started and working, invoke the _BtWorkServiceStartedListener to
            //onServiceStated() method to work on connection
            btWorkServiceStartedListener.onServiceStarted();
        }

        // poll the printer connection status
        initStatusHandler(1002);

        // Sets the icon before the first poll: error when no work thread exists, off when it is
        // disconnected, and on when it is connected. The poller posted above fires 10 ms later,
        // then every 500 ms, and overwrites this. Its click listener opens the paired screen
        // without the FROM_TYPE extra added here.
        if(WorkServiceMP8030.workThread != null){
            if(!WorkServiceMP8030.workThread.isConnected()){
                printerStatus.setImageResource(R.drawable.printer_off_icon);
                printerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ConnectBTPairedActivity.class);
                        intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, 3);
                        context.startActivity(intent);
                    }
                });
            }
            else {
                printerStatus.setImageResource(R.drawable.printer_on_icon);
            }
        }
        else {
            printerStatus.setImageResource(R.drawable.icon_error);
        }

    }

    /**
     * Same sequence as onCreateMP8030_new2, but on WorkServiceJP for Bluetooth types 1 and 2,
     * polled with mode 1001.
     */
    private void onCreateJP_new2() {
        // The cast must succeed for any Bluetooth printer that reaches this path.
        final BluetoothPrinter btPrinter = (BluetoothPrinter) defaultPrinter ;

        //When Printer status button pressed, open the paired device screen
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
            }
        });

        //When Status launcher long button pressed, close the connection
        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(WorkServiceJP.workThread != null) WorkServiceJP.workThread.disconnectBt();
                return false;
            }
        });

        //set launcher to update printer connection status
        printerStatus.setImageResource(R.drawable.printer_off_icon);

        //Print Button Listener
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bit != null) {
                    // The bitmap check comes first, so an unconnected printer with no bitmap shows
                    // no toast.
                    if (WorkServiceJP.workThread.isConnected()) {
                        Log.i(TAG, "Printer is connected");
                        //Type 1: print the receipt bitmap
                        if (btPrinter.getBluetoothePrinterType() == 1) {
                            // Type 1 sends the bitmap with the same keys and command 100108 that
                            // MP8030 type 5 uses.
                            Bundle data = new Bundle();
                            data.putParcelable("parce1", bit);
                            data.putInt("intpara1", 576);
                            data.putInt("intpara2", 0);
                            WorkServiceJP.workThread.handleCmd(100108, data);

                            //Type 2: send the text as GBK bytes
                        } else if (btPrinter.getBluetoothePrinterType() == 2) {
                            // Builds the same prefix-plus-GBK buffer as the MP8030 type 6 branch
                            // and sends it with command 100100, without an "intpara3" entry.
                            byte[] expand = {0x1b, 0x40, 0x1C, 0x26, 0x1B, 0x39, 0x00};
                            byte[] printText = null;
                            try {
                                printText = printed.getBytes("GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            byte[] byteBuffer = DataUtils.byteArraysToBytes(new byte[][]{
                                    expand,
                                    printText
                            });
                            Bundle data = new Bundle();
                            data.putByteArray("bytespara1", byteBuffer);
                            data.putInt("intpara1", 0);
                            data.putInt("intpara2", byteBuffer.length);
                            WorkServiceJP.workThread.handleCmd(100100, data);
                        }
                    } else {
                        TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //long click on PrintButton shares the receipt text and copies it to the clipboard
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,printed);
                intent.setType("text/*");
                context.startActivity(intent);
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(printed);
                return false;
            }
        });


        //handler receiving messages from the work service
        mHandler = new MHandler(context);
        //after the service is started CustomerDialog will
        // invoke connectJPPrinter() method to try to connect to printer
        btWorkServiceStartedListener = new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
                connectJPPrinter();
            }
        };
        // set the MHandler listening to connection status
        ((MHandler) mHandler).setWorkServiceStartedListener(btWorkServiceStartedListener);

        //add the handler to the JP work service
        WorkServiceJP.addHandler(mHandler);

        //check if service is started , if not start the service
        if (WorkServiceJP.workThread == null) {
            // When the service is already running, the listener is called directly instead, so
            // connectJPPrinter runs at once.
            Intent BTPIntent = new Intent(context, WorkServiceJP.class);
            context.startService(BTPIntent);
        } else {
            //if service is already started and working, invoke the _BtWorkServiceStartedListener to
            //onServiceStated() method to work on connection
            btWorkServiceStartedListener.onServiceStarted();
        }

        // poll the printer connection status
        initStatusHandler(1001);


        // Initial icon. The disconnected click listener here opens the paired screen with no
        // FROM_TYPE extra, unlike the MP8030 variant.
        if(WorkServiceJP.workThread != null){
            if(!WorkServiceJP.workThread.isConnected()){
                printerStatus.setImageResource(R.drawable.printer_off_icon);
                printerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
                    }
                });
            }
            else {
                printerStatus.setImageResource(R.drawable.printer_on_icon);
            }
        }
        else {
            printerStatus.setImageResource(R.drawable.icon_error);
        }

    }

    /**
     * Wiring for connection type 1 with Bluetooth types 5 and 6. Printing goes through
     * PrinterModel, which receives the status button, and the status-icon long press still talks
     * to WorkServiceMP8030 directly. initStatusHandler is not called, so the dialog itself does
     * not poll here.
     */
    private void onCreateMH8030_new(){
        // printerMode is replaced on each call, and initialize, assignValue and setStatusButton
        // run before any button can use it.
        printerMode = new PrinterModel();
        printerMode.initialize(context);
        printerMode.assignValue();
        printerMode.setStatusButton(printerStatus);
        //When Printer status button pressed, open the paired device screen
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConnectBTPairedActivity.class);
                intent.putExtra(ConnectBTPairedActivity.FROM_TYPE, 3);
                context.startActivity(intent);
            }
        });

        //When Status launcher long button pressed, close the connection
        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(WorkServiceMP8030.workThread != null) {
                    WorkServiceMP8030.workThread.disconnectBt();
                    TDToastView.makeText(context, "Connection Disconnected", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        //Print Button Listener
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both the text and the bitmap are passed on, and PrinterModel decides which to
               // use. bit is read at click time, so a bitmap built later in onCreate is still
               // seen.
               printerMode.print(printed,bit);
            }
        });

        //long click on PrintButton shows the work thread connection state
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Diagnostic long press: it builds a toast from workThread's presence and
                // connection state and returns true to consume the press.
                boolean isNull = WorkServiceMP8030.workThread == null;
                String message = "WorkThread Null?  "+isNull;

                if(!isNull){
                    // For example, an existing and connected thread gives "WorkThread Null?  false
                    // IS  connected", a disconnected one gives "WorkThread Null?  false IS NOT
                    // connected", and no thread gives "WorkThread Null?  true".
                    message += " IS " +((WorkServiceMP8030.workThread.isConnected())?" ":"NOT ") +"connected";
                }
                TDToastView.makeText(context, message, Toast.LENGTH_LONG).show();
               return true;
            }
        });
    }


    /**
     * JP counterpart of onCreateMH8030_new for connection type 1 with types 1 and 2. It differs
     * only in the work service it inspects and the absent FROM_TYPE extra.
     */
    private void onCreateJP_new(){
        // printerMode is shared with onCreateZKC_HOIN_new; only one init path runs per dialog, so
        // it never holds two printers.
        printerMode = new PrinterModel();
        printerMode.initialize(context);
        printerMode.assignValue();
        printerMode.setStatusButton(printerStatus);

        //When Printer status button pressed, open the paired device screen
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
            }
        });
        //When Status launcher long button pressed, close the connection
        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The toast appears only when a thread exists to disconnect; otherwise the long
                // press does nothing.
                if(WorkServiceJP.workThread != null) {
                    WorkServiceJP.workThread.disconnectBt();
                    TDToastView.makeText(context, "Connection Disconnected", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        //Print Button Listener
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printerMode.print(printed,bit);
            }
        });

        //long click on PrintButton shows the work thread connection state
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isNull = WorkServiceJP.workThread == null;
                String message = "WorkThread Null?  "+isNull;

                if(!isNull){
                    message += " IS " +((WorkServiceJP.workThread.isConnected())?" ":"NOT ") +"connected";
                }
                TDToastView.makeText(context, message, Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }
    /**
     * Invoked directly when the JP work thread already exists, or through the listener on
     * mHandler. It always disconnects before connecting to the default printer's MAC, so each call
     * restarts the link.
     */
    private void connectJPPrinter() {
        if(WorkServiceJP.workThread != null){
            Log.e(TAG,"Trying to connect default Mac"+((BluetoothPrinter)defaultPrinter).getMacAddress());
            // Disconnecting first means a call while connected to another device switches to the
            // default printer instead of keeping the old link.
            WorkServiceJP.workThread.disconnectBt();
            WorkServiceJP.workThread.connectBt(((BluetoothPrinter)defaultPrinter).getMacAddress());
            TDToastView.makeText(context,"Trying to connect to default printer: "+((BluetoothPrinter)defaultPrinter).getMacAddress(),Toast.LENGTH_SHORT).show();
        }
        else {
            TDToastView.makeText(context, "Initializing , WORKTHREAD IS NULL",  Toast.LENGTH_LONG).show();
            Log.e(TAG,"Failed to Connect: TWorkThread is NULL");
        }
    }
    /**
     * MP8030 twin of connectJPPrinter, with the same disconnect-then-connect order and the same
     * toasts.
     */
    private void connectMP8030Printer() {
        if(WorkServiceMP8030.workThread != null){
            Log.e(TAG,"Trying to connect default Mac"+((BluetoothPrinter)defaultPrinter).getMacAddress());
            WorkServiceMP8030.workThread.disconnectBt();
            WorkServiceMP8030.workThread.connectBt(((BluetoothPrinter)defaultPrinter).getMacAddress());
            TDToastView.makeText(context,"Trying to connect to default printer: "+((BluetoothPrinter)defaultPrinter).getMacAddress(),Toast.LENGTH_SHORT).show();
        }
        else {
            TDToastView.makeText(context, "Initializing , WORKTHREAD IS NULL",  Toast.LENGTH_LONG).show();
            Log.e(TAG,"Failed to Connect: TWorkThread is NULL");
        }
    }


    //JP_Printer
    private void onCreateJP() {

        // Connection type 0 setup for Bluetooth types 1 and 2. The handler and listener are set
        // before the service starts, so the listener is in place when connectJPPrinter is invoked
        // through mHandler.
        mHandler = new MHandler(context);
        btWorkServiceStartedListener= new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
                connectJPPrinter();
            }
        };
        ((MHandler)mHandler).setWorkServiceStartedListener(btWorkServiceStartedListener);
        WorkServiceJP.addHandler(mHandler);
        // A toast announces the start only when the service is not running; otherwise the existing
        // thread is told to connect straight away.
        if(WorkServiceJP.workThread == null) {
            Intent BTPIntent = new Intent(context, WorkServiceJP.class);
            TDToastView.makeText(context,"Starting JP Printing Service",Toast.LENGTH_SHORT).show();
            context.startService(BTPIntent); // 打开蓝牙打印连接服务
            Log.i(TAG,"Starting to Start Service:WORKSERVICE_JP");
        }
        else {
            btWorkServiceStartedListener.onServiceStarted();
        }

        /**
         * 检查打印机连接状态并开启状态监听
         */
        initStatusHandler(1001);

        if(WorkServiceJP.workThread != null){
            if(!WorkServiceJP.workThread.isConnected()){
                printerStatus.setImageResource(R.drawable.printer_off_icon);
                printerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
                    }
                });
            }
            else {
                printerStatus.setImageResource(R.drawable.printer_on_icon);
            }
        }
        else {
            printerStatus.setImageResource(R.drawable.icon_error);
        }

        // Registered after the initial-state block, so it replaces the listener set there; from
        // now until the first poll, a click always opens the paired screen.
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
            }
        });

        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(WorkServiceJP.workThread != null)
                    WorkServiceJP.workThread.disconnectBt();
                return false;
            }
        });

        // Forces the off icon after the initial-state block, so the first poll (posted with no
        // delay) decides what the user sees.
        printerStatus.setImageResource(R.drawable.printer_off_icon);

        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"pButon Clicked Clicked");
                // Unlike the other JP paths, the connection is checked before the bitmap, so an
                // unconnected printer always gets the toast. Type 2 prints even when bit is null.
                if (WorkServiceJP.workThread.isConnected()){
                    // The printer type is re-read on every click, so a changed stored type only
                    // matters if defaultPrinter is reloaded.
                    if (((BluetoothPrinter)defaultPrinter).getBluetoothePrinterType() == 1 ) {
                        if (bit != null) {
                            Bundle data = new Bundle();
                            data.putParcelable("parce1", bit);
                            data.putInt("intpara1", 576);
                            data.putInt("intpara2", 0);
                            WorkServiceJP.workThread.handleCmd(100108, data);
                        }
                    }else if (((BluetoothPrinter)defaultPrinter).getBluetoothePrinterType() == 2 ){
                        // Same prefix-plus-GBK buffer as the other text paths, but this one also
                        // passes 128 under "intpara3".
                        byte[] expand = {0x1b, 0x40, 0x1c, 0x26, 0x1B, 0x39, 0x00};
                        byte[] printText = null;
                        try {
                            printText = printed.getBytes("GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        byte[] byteBuffer = DataUtils.byteArraysToBytes(new byte[][]{
                                expand,
                                printText
                        });
                        Bundle data = new Bundle();
                        data.putByteArray("bytespara1", byteBuffer);
                        data.putInt("intpara1", 0);
                        data.putInt("intpara2", byteBuffer.length);
                        data.putInt("intpara3", 128);
                        WorkServiceJP.workThread.handleCmd(100100, data);
                    }
                    else {
                        // Printer types other than 1 and 2 reach this toast, which shows the raw
                        // type number.
                        TDToastView.makeText(context, "Cannot Identify Printer Type : " +((BluetoothPrinter)defaultPrinter).getBluetoothePrinterType(), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
                }
            }
        });
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,printed);
                intent.setType("text/*");
                context.startActivity(intent);
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(printed);
                return false;
            }
        });
    }

    /**
     * MP8030
     */
    private void onCreate_MP8030() {

        // Connection type 0 setup for Bluetooth types 5 and 6. It follows onCreateJP's sequence on
        // WorkServiceMP8030 and is polled with mode 1002.
        mHandler = new MHandler(context);
        btWorkServiceStartedListener= new OnBTServiceStartedListener() {
            @Override
            public void onServiceStarted() {
                connectMP8030Printer();
            }
        };
        ((MHandler)mHandler).setWorkServiceStartedListener(btWorkServiceStartedListener);
        WorkServiceMP8030.addHandler(mHandler);
        // Starting the service is asynchronous; connectMP8030Printer runs later through the
        // listener on mHandler.
        if(WorkServiceMP8030.workThread == null) {
            Intent BTPIntent = new Intent(context, WorkServiceMP8030.class);
            context.startService(BTPIntent);
        }
        else {
            btWorkServiceStartedListener.onServiceStarted();
        }

        /**
         * 检查打印机连接状态并开启状态监听
         */
        initStatusHandler(1002);

        // As in onCreateJP, this initial icon and listener are replaced a few lines below.
        if(WorkServiceMP8030.workThread != null){
            if(!WorkServiceMP8030.workThread.isConnected()){
                printerStatus.setImageResource(R.drawable.printer_off_icon);
                printerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
                    }
                });
            }
            else {
                printerStatus.setImageResource(R.drawable.printer_on_icon);
            }
        }
        else {
            printerStatus.setImageResource(R.drawable.icon_error);
        }

        // This listener replaces any set in the block above.
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
            }
        });

        printerStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(WorkServiceMP8030.workThread != null)
                    WorkServiceMP8030.workThread.disconnectBt();
                return false;
            }
        });

        printerStatus.setImageResource(R.drawable.printer_off_icon);

        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the outer bitmap check applies to both types, so a missing bitmap silently
                // blocks type 6 text printing as well.
                if(bit != null) {
                    if (WorkServiceMP8030.workThread.isConnected()) {
                        // The type is re-read from defaultPrinter on each click, and types other
                        // than 5 and 6 do nothing and show no toast.
                        if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 5) {
                            Bundle data = new Bundle();
                            data.putParcelable("parce1", bit);
                            data.putInt("intpara1", 576);
                            data.putInt("intpara2", 0);
                            WorkServiceMP8030.workThread.handleCmd(100108, data);
                        } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 6) {
                            byte[] expand = {0x1b, 0x40, 0x1c, 0x26, 0x1B, 0x39, 0x00};
                            byte[] printText = null;
                            try {
                                printText = printed.getBytes("GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            byte[] byteBuffer = DataUtils.byteArraysToBytes(new byte[][]{
                                    expand,
                                    printText
                            });
                            Bundle data = new Bundle();
                            data.putByteArray("bytespara1", byteBuffer);
                            data.putInt("intpara1", 0);
                            data.putInt("intpara2", byteBuffer.length);
                            data.putInt("intpara3", 128);
                            // This path sends type 6 text with command 100307, where the JP paths
                            // use 100100.
                            WorkServiceMP8030.workThread.handleCmd(100307, data);
                        }
                    } else {
                        TDToastView.makeText(context, Global.toast_notconnect, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        pBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,printed);
                intent.setType("text/*");
                context.startActivity(intent);
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(printed);
                return false;
            }
        });
    }

    /**
     * Printer helper used by the connection types 1 and 2 and by ZKC/HOIN printers.
     */
    private PrinterModel printerMode;

    private void onCreateZKC_HOIN_new() {
        // Used for types 3 and 4 under connection types 1 and 2. The status click starts a
        // connection through PrinterModel, and no long-press actions are set.
        printerMode = new PrinterModel();
        printerMode.initialize(context);
        printerMode.assignValue();
        printerMode.setStatusButton(printerStatus);

        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new connection attempt to the stored MAC; the toast only
                // reports the attempt, not its result.
                printerMode.connectPrinter_HOIN(((BluetoothPrinter)defaultPrinter).getMacAddress());
                TDToastView.makeText(context, "Start Connecting to Default Hoin Device : "+((BluetoothPrinter)defaultPrinter).getMacAddress(), Toast.LENGTH_LONG).show();
            }
        });

        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null bitmap is passed, so this path prints from the text alone even when bit
                // exists.
                printerMode.print(printed,null);
            }
        });
    }
    private void onCreate3() {
        /**
         * Connect to HOIN Bluetooth Printer
         */
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getDevByMac resolves the stored MAC, and connect starts the attempt; the result
                // arrives later as state messages on mHandler_ZKC_HOIN.
                mService.connect(mService.getDevByMac(((BluetoothPrinter)defaultPrinter).getMacAddress())); // 连接打印机设备
                TDToastView.makeText(context, "Start Connecting to Default Device : "+((BluetoothPrinter)defaultPrinter).getMacAddress(), Toast.LENGTH_LONG).show();
            }
        });

        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Prints through printGBKText_ZKC without checking the connection state first.
               printGBKText_ZKC(printed);
            }
        });

        /**
         * Handler receiving connection state changes from the Bluetooth service
         */
        mHandler_ZKC_HOIN = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler is created before BluetoothService because the service constructor
                // takes it. Messages 5 and 6 turn the icon off; message 1 uses arg1 as a
                // sub-state, and other message codes are ignored.
                switch(msg.what){
                    case 6:
                        printerStatus.setImageResource(R.drawable.printer_off_icon);
                        break;
                    case 5:
                        printerStatus.setImageResource(R.drawable.printer_off_icon);
                        break;
                    case 1:
                        // Sub-states 0, 1 and 2 keep the off icon and only log; state 3 is the one
                        // that shows the success toast and the on icon. Other arg1 values change
                        // nothing.
                        switch(msg.arg1){
                            case 0:
                            case 1:
                                Log.d("BlueT","To be connect");
                                printerStatus.setImageResource(R.drawable.printer_off_icon);
                                break;
                            case 2:
                                Log.d("BlueT","Connecting");
                                printerStatus.setImageResource(R.drawable.printer_off_icon);
                                break;
                            case 3:
                                // getContext() is used here, while most other toasts use the
                                // stored context field.
                                TDToastView.makeText(getContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                                printerStatus.setImageResource(R.drawable.printer_on_icon);
                                break;
                        }
                        break;
                }
            }
        };
        //connect to Bluetooth
        mService = new BluetoothService(getContext(), mHandler_ZKC_HOIN);
        // When Bluetooth is unavailable, only a toast appears: no thread starts and no connection
        // is attempted, yet the print button is already wired.
        if( !mService.isAvailable()){
            TDToastView.makeText(getContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }
        else {
            // The thread runs two bounded loops. First it tries to enable the adapter, then it
            // connects and polls until the state reaches 3, using one shared counter as the time
            // budget.
            bluetoothEnableThread = new Thread() {
                boolean success = false;

                @Override
                public void run() {
                    try {
                        // Both loops share one counter that starts at 500. With a disabled
                        // adapter, the first loop ends after 4 waits of 500 ms at counter 2500,
                        // and the second loop then gets 3 polls of 200 ms. With an enabled
                        // adapter, it skips straight to about 13 polls (500 up to 2900), so the
                        // budget stays near 3 seconds.
                        int counter = 500;
                        while (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            BluetoothAdapter.getDefaultAdapter().enable();
                            try {
                                TDToastView.makeText(getContext(), "Enabling Bluetooth ", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sleep(500);
                            counter += 500;
                            // The loop breaks once the counter passes 2000, whether or not the
                            // adapter came on, and the connect below is attempted anyway.
                            if (counter > 2 * 1000) {
                                break;
                            }
                        }

                        // The resolved device is kept in con_dev; the connect call itself does not
                        // wait for the outcome, and the polling loop below checks it.
                        con_dev = mService.getDevByMac(((BluetoothPrinter)defaultPrinter).getMacAddress());
                        mService.connect(con_dev);

                        // mService is checked on each pass because the thread reads the shared
                        // field, not a local copy.
                        while (counter < 3 * 1000) {
                            if (mService != null) {
                                if (mService.isBTopen()) {
                                    // State 3 is the same value the handler treats as connected;
                                    // reaching it ends the wait early.
                                    if (mService.getState() == 3) {
                                        Log.e(TAG,"Printer Connected");
                                        success = true;
                                        break;
                                    }
                                } else {
                                    Log.e(TAG,"Bluetooth not opened");
                                }
                            }
                            sleep(200L);
                            counter += 200;
                        }

                    } catch (InterruptedException localInterruptedException) {
                        // An interrupt during any sleep ends both loops; the trace is printed and
                        // the thread exits.
                        localInterruptedException.printStackTrace();
                    }


                }
            };
            bluetoothEnableThread.start();
        }
    }

    /**
     * Wifi setup through PrintService. The connection object and the reply handler are created
     * before binding, so both exist when onServiceConnected runs. Binding is asynchronous, so the
     * print button has to cope with serviceMessanger still being null.
     */
    private void onCreateWifi() {
        //Create the service connection
        wifiPrintServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                //messenger used to send messages to the service
                serviceMessanger = new Messenger(iBinder);

                //send message to service to tell them please reply to me
                dialogMessanger = new Messenger(wifiPrintMessageHandeler);

                // Once bound, a handshake carrying the dialog's Messenger in replyTo is sent,
                // which lets the service send replies to wifiPrintMessageHandeler.
                wifiServiceBounded = true;
                // Message.obtain takes a message from the shared pool, not a new allocation.
                Message msg = Message.obtain();
                msg.what = PrintService.MSG_HAND_SHAKE;
                msg.replyTo = dialogMessanger;
                try {
                    serviceMessanger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Log.i(TAG,"Service is Connected");
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                wifiServiceBounded = false;
                Log.i(TAG,"Service is disConnected");
            }
        };

        //Create the Message handler
        wifiPrintMessageHandeler = new Handler(){
            // Handles replies from PrintService: the error and exception cases call
            // msg.obj.toString(), so those replies need a non-null obj. Success and failure both
            // make the print button visible again.
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG,"Receive Message : "+msg.what+" | ");
                // Codes not listed fall to the default case and are only logged above.
                switch (msg.what){
                    case PrintService.MSG_ERROR:
                        Toast.makeText(context, "Error: "+ msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case PrintService.MSG_RESIVE_PRINT_TEXT:
                        TDToastView.makeText(context, "Wifi Mode - ON" , Toast.LENGTH_LONG).show();
                        break;
                    case PrintService.MSG_SUCCESS:
                        Toast.makeText(context, "Print Success", Toast.LENGTH_LONG).show();
                        pBut.setVisibility(View.VISIBLE);
                        break;
                    case PrintService.MSG_FAILED:
                        Toast.makeText(context, "Opps, Print Failed",Toast.LENGTH_LONG).show();
                        pBut.setVisibility(View.VISIBLE);
                        break;
                    case PrintService.MSG_WIFI_ENABLED:
                        printerStatus.setImageResource(R.drawable.printer_on_icon);
                        break;
                    case PrintService.MSG_WIFI_DISABLED:
                        printerStatus.setImageResource(R.drawable.printer_off_icon);
                        break;
                    case PrintService.MSG_EXCEPTION:
                        Toast.makeText(context, "Exception : "+msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };

        //Bind the customerDialog so that can send message to wifiPrint Service print receipt
        bindWifiPrintService();


        // Each click sends one print request; the reply arrives asynchronously on
        // wifiPrintMessageHandeler.
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.replyTo = dialogMessanger;//this handler
                msg.what = PrintService.MSG_PRINT_TEXT;///901 is print request
                // The request carries the printer record and the raw receipt text, not the
                // text-view contents or the bitmap.
                msg.obj = new PrintEntry(defaultPrinter,printed);

                // Before onServiceConnected has run, serviceMessanger is null. The click then only
                // shows a toast, and the user can try again once the bind completes.
                if (serviceMessanger == null) {
                    TDToastView.makeText(context, "Print Command Send Error", Toast.LENGTH_LONG).show();
                    return;
                }
                try{
                    serviceMessanger.send(msg);
                }catch (RemoteException e){
                    TDToastView.makeText(context, "Print Command Send Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // An empty listener replaces any earlier click action, so the status icon does nothing for
        // wifi printers and only reflects the state messages.
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Online (PosBox) counterpart of onCreateWifi on OnlinePrintService. It also hides the print
     * button while a request is pending and shows setPrintingResult on success or on
     * MSG_ERROR_PRINT.
     */
    private void onCreatePosBox() {
        //Create the service connection
        wifiPrintServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                //messenger used to send messages to the service
                serviceMessanger = new Messenger(iBinder);

                //send message to service to tell them please reply to me
                dialogMessanger = new Messenger(wifiPrintMessageHandeler);

                wifiServiceBounded = true;
                Message msg = Message.obtain();
                msg.what = OnlinePrintService.MSG_HAND_SHAKE;
                msg.replyTo = dialogMessanger;
                try {
                    serviceMessanger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Log.i(TAG,"Service is Connected");
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                wifiServiceBounded = false;
                Log.i(TAG,"Service is disConnected");
            }
        };

        //Create the Message handler
        wifiPrintMessageHandeler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG,"Receive Message : "+msg.what+" | ");
                switch (msg.what){
                    case OnlinePrintService.MSG_ERROR:
                        Toast.makeText(context, "Error: "+ msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case OnlinePrintService.MSG_RESIVE_PRINT_TEXT:
                        TDToastView.makeText(context, "Wifi Mode - ON" , Toast.LENGTH_LONG).show();
                        break;
                    case OnlinePrintService.MSG_SUCCESS:
                        // The large success toast with an icon is shown before the plain "Print
                        // Success" toast.
                        setPrintingResult(true);
                        Toast.makeText(context, "Print Success", Toast.LENGTH_LONG).show();
                        pBut.setVisibility(View.VISIBLE);
                        break;
                    case OnlinePrintService.MSG_FAILED:
                        Toast.makeText(context, "Opps, Print Failed",Toast.LENGTH_LONG).show();
                        pBut.setVisibility(View.VISIBLE);
                        break;
                    case OnlinePrintService.MSG_WIFI_ENABLED:
                        printerStatus.setImageResource(R.drawable.printer_on_icon);
                        break;
                    case OnlinePrintService.MSG_WIFI_DISABLED:
                        printerStatus.setImageResource(R.drawable.printer_off_icon);
                        break;
                    // A print error turns the status icon off, restores the print button and shows
                    // the failure result.
                    case OnlinePrintService.MSG_ERROR_PRINT:
                        printerStatus.setImageResource(R.drawable.printer_off_icon);
                        pBut.setVisibility(View.VISIBLE);
                        setPrintingResult(false);
                        break;
                    case OnlinePrintService.MSG_EXCEPTION:
                        Toast.makeText(context, "Exception : "+msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
            }
        };

        //Bind the customerDialog so that can send message to Online/wifiPrint Service print receipt
        bindPosBoxService();

        // The print button is hidden before sending, so it cannot be pressed twice while a request
        // is pending.
        pBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.replyTo = dialogMessanger;//this handler
                msg.what = OnlinePrintService.MSG_PRINT_TEXT;///901 is print request
                msg.obj = new PrintEntry(defaultPrinter,printed);

                if (serviceMessanger == null) {
                    TDToastView.makeText(context, "Print Command Send Error", Toast.LENGTH_LONG).show();
                    return;
                }
                try{
                    // After this, only MSG_SUCCESS, MSG_FAILED and MSG_ERROR_PRINT replies, or a
                    // RemoteException below, make the button visible again; any other reply leaves
                    // it hidden.
                    pBut.setVisibility(View.INVISIBLE);
                    serviceMessanger.send(msg);
                }catch (RemoteException e){
                    TDToastView.makeText(context, "Print Command Send Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    // A failed send restores the button at once, since no reply will come.
                    pBut.setVisibility(View.VISIBLE);
                }
            }
        });

        // As in the wifi path, the empty listener makes the status icon inert on click.
        printerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * 显示打印结果（如果成功或失败
     * @param status
     */
    private void setPrintingResult(boolean status){
        // Builds a centered toast with the success or failure text and adds a matching icon to the
        // toast's root view.
        Toast toast = TDToastView.makeText(context, (status?context.getResources().getString(R.string.success):context.getResources().getString(R.string.failed)), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource((status?R.drawable.accept_icon:R.drawable.icon_error));
        // The root is first cast to LinearLayout; on any exception, the catch retries the cast
        // with RelativeLayout.
        try {
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.addView(imageView);
        } catch (Exception e) {
            RelativeLayout toastView = (RelativeLayout) toast.getView();
            toastView.addView(imageView);
        }
        toast.show();
    }

    /**
     * BIND_AUTO_CREATE creates PrintService if it is not running; onStop pairs this with
     * unbindService. With a null context nothing is bound, and the print button reports a send
     * error.
     */
    private void bindWifiPrintService(){
        if(context != null) {
            // The connection callback, not this call, sets serviceMessanger, so the bind result is
            // not checked here.
            context.bindService(new Intent(context, PrintService.class), wifiPrintServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Binds OnlinePrintService through the same connection field, so only one of the two services
     * is bound per dialog.
     */
    private void bindPosBoxService(){
        if(context != null) {
            context.bindService(new Intent(context, OnlinePrintService.class), wifiPrintServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Chooses the Bluetooth backend from the connection type (0, 1 or 2) and the printer's
     * Bluetooth type. Type 0 always shares the text; types 1 and 2 use the JP setups, 3 and 4 the
     * ZKC/HOIN setups, and 5 and 6 the MP8030 setups. Unlisted combinations wire nothing, so the
     * print button has no listener.
     */
    private void initBluetoothPrinter() {
        this.iv_printer_type.setImageResource(R.drawable.ic_bluetooth);

        // The connection type is re-read from GlobalSetting for each branch test, so a value
        // outside 0 to 2 falls through all of them.
        if(GlobalSetting.getPrinter_bluetooth_connection_type() == 0){
            this.iv_printer_type.setImageResource(R.drawable.ic_bluetooth);
            // For example, connection type 1 with Bluetooth type 4 calls onCreateZKC_HOIN_new, and
            // connection type 0 with type 4 calls onCreate3 instead.
            if (((BluetoothPrinter)defaultPrinter).getBluetoothePrinterType() == 0) { //Other

                createOtherPrinter();
                //Jp
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 1 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 2) {//HOIN/Bluetooth Socket
                onCreateJP();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 3 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 4) {//ZKC/HOIN
                onCreate3();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 5  || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 6) {//MP8030
                onCreate_MP8030();
            }
        }

        else if(GlobalSetting.getPrinter_bluetooth_connection_type() == 1){

            // Connection types 1 and 2 share the type 0 and ZKC/HOIN branches; they differ only in
            // the JP and MP8030 setups.
            if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 0) { //Other
                createOtherPrinter();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 1 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 2) {//HOIN/Bluetooth Socket
                onCreateJP_new();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 3 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 4) {//ZKC/HOIN
                onCreateZKC_HOIN_new();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 5  || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 6) {//MP8030
                onCreateMH8030_new();
            }
        }
        else if(GlobalSetting.getPrinter_bluetooth_connection_type() == 2){


            // Connection type 2 uses the "_new2" JP and MP8030 setups, which send raw commands
            // themselves instead of going through PrinterModel.
            if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 0) { //Other
                createOtherPrinter();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 1 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 2) {//HOIN/Bluetooth Socket
                onCreateJP_new2();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 3 || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 4) {//ZKC/HOIN
                onCreateZKC_HOIN_new();
            } else if (((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 5  || ((BluetoothPrinter) defaultPrinter).getBluetoothePrinterType() == 6) {//MP8030
                // Type 5 and 6 printers land here under connection type 2, with polling mode 1002.
                onCreateMP8030_new2();
        }
    }
}

    /**
     * Shows the wifi badge and then wires printing through PrintService.
     */
    private void initWifiPrinter() {
        iv_printer_type.setImageResource(R.drawable.ic_wifi);
        onCreateWifi();
    }

    /**
     * Shows the PosBox badge and then wires printing through OnlinePrintService.
     */
    private void initPosBoxPrinter() {
        iv_printer_type.setImageResource(R.drawable.ic_raspberry);
        onCreatePosBox();
    }

    /**
     * Runs once when the dialog is first shown. Every setter that affects setup (mode, file,
     * bitmap, title, xmlString, temp activity) must be called before show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout; initView's lookups depend on it.
        setContentView(R.layout.customer_dialog_layout);
        // A transparent window background lets the layout's own shape show instead of the dialog
        // frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before the printer setup, because every init path uses pBut, printerStatus and
        // iv_printer_type.
        initView();


        /**
         * Init the printer Instance and created different printer according to its printer type
         * (0 bluetooth, 1 wifi, 2 online/PosBox)
         * the default printer is a Instance of printer it is used to print the receipt
         */
        PrinterSettingDAO i_dao = new PrinterSettingDAO(context);
        // The result is dereferenced immediately, so a stored default printer is a precondition of
        // showing the dialog.
        defaultPrinter = i_dao.getDefaultPrinter(); //printer is a model of default printer
        // The DAO is closed right after the single read, since nothing else in the dialog queries
        // it.
        i_dao.close();

        // Printer types 0, 1 and 2 select Bluetooth, wifi and PosBox respectively.
        switch (defaultPrinter.getPrinterType()){
            case 0:
                initBluetoothPrinter();
                break;
            case 1:
                initWifiPrinter();
                break;
            case 2:
                initPosBoxPrinter();
                break;
            // An unknown type shows a toast and an error badge and wires no print action, so the
            // print button does nothing.
            default:
                TDToastView.makeText(context, context.getString(R.string.cannot_find_printer_type) , Toast.LENGTH_LONG).show();
                iv_printer_type.setImageResource(R.drawable.icon_error);
                break;
        }

        // toDBC affects only the displayed text; printing, sharing and email still use the
        // unconverted content.
        billEditText.setText(PrintUtil.toDBC(printed));
        title.setText(titleStr);
        // Hidden first so initFileView decides visibility from fileName alone.
        pdfViw.setVisibility(View.GONE);
        initFileView();
        pdfViw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pdfBeheaviour returns false only when no installed app handles the view intent;
                // the message mentions PDF even for Excel files.
                if(!pdfBeheaviour())
                    TDToastView.makeText(context, "Error: No applicaiton to open PDF file", Toast.LENGTH_LONG).show();
            }
        });

        cBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recycling here before dismiss releases the bitmap memory at once; dismiss's own
                // null and isRecycled checks then skip the same bitmaps.
                if(bit != null && !bit.isRecycled()){
                    bit.recycle();
                    bit = null;
                    Log.e(TAG,"****** recycle bit Carried Out");
                }

                if(showingBit!= null && !showingBit.isRecycled()){
                    showingBit.recycle();
                    Log.i("CustomeDialot","****** recycle showingBit Carried Out");
                    showingBit = null;
                }

                // Dismiss also stops the status poller and detaches the work-service handlers.
                dismiss();

                // Only mode 0 finishes the caller here, while the back-key path below finishes it
                // in any mode. When reopenedActivity is set, a new instance of its class is
                // started before tempActivity finishes.
                if(needToFinish&& mode == 0){
                    if (reopenedActivity != null){
                        tempActivity.startActivity(new Intent(tempActivity,reopenedActivity.getClass()));
                    }
                    tempActivity.finish();
                }
                Log.e(TAG,"****** system.gc()  Carried Out");
                // The garbage-collection request comes after the bitmaps are recycled and the
                // dialog is gone.
                System.gc();
            }
        });
        // Hides the print and email buttons for mode 1; this test and the one below both read mode
        // at creation time, so setMode must come before show().
        if (mode == 1){
            pBut.setVisibility(View.GONE);
            eBut.setVisibility(View.GONE);
        }
        eBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailTitle="";
                // With no custom subject, one is built from the app name, the sales prefix and the
                // current title text. For example, app name "A", prefix "P" and title "TD POS"
                // give "From A : P TD POS".
                if(emailSubjective.isEmpty()){
                    String COMPANY=context.getString(R.string.app_name);
                    // The casts require an Activity context whose Application is a Data instance;
                    // otherwise this click throws.
                    String COM_SALES_PREFIX = ((Data)((Activity) context).getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
                    emailTitle=( "From "+COMPANY+" : "+COM_SALES_PREFIX+" "+title.getText().toString());
                }
                else {
                    emailTitle =emailSubjective;
                }
                // Copies the recipient list into the String array that ExportUtil.email takes.
                String s[]=new String[CustomeDialog.this.emailAddress.size()];
                for(int i=0;i<CustomeDialog.this.emailAddress.size();i++){
                    s[i]=CustomeDialog.this.emailAddress.get(i);
                }
                // The attachment path may be empty when no file was set; the body is the original
                // receipt text, not the edited text view.
                ExportUtil.email(context,s, emailTitle,fileName,printed);
            }
        });

        // The listener returns true for every key, so all key events on the dialog are consumed
        // here, not only Back.
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dlg,int keyCode,KeyEvent event){
                // Back dismisses the dialog and, when needToFinish is set, finishes tempActivity
                // whatever the mode.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    if(needToFinish) {
                        if (reopenedActivity != null){
                            tempActivity.startActivity(new Intent(tempActivity,reopenedActivity.getClass()));
                        }

                        tempActivity.finish();
                    }
                }
                // Returning true also keeps the default Back handling from cancelling the dialog,
                // so cancel() is not triggered by Back.
                return true;
            }
        });

        // Same check as above with the same effect; mode is not changed in between.
        if (mode == 1){
            pBut.setVisibility(View.GONE);
            eBut.setVisibility(View.GONE);
        }

        // The bitmap is built last and only when setBit supplied none. The print listeners read
        // bit at click time, so they see this bitmap.
        if(bit == null)
        {
            Log.e(TAG,"****** toSticker() Carried Out");
            bit =toSticker();
        }
    }

    /**
     * 此函数可以被重写用来生成自己的特定图片
     * @return
     */
    public Bitmap toSticker(){
        // Renders xmlString when it is set, otherwise the receipt text, passing 48 as the second
        // argument. Subclasses can override this to supply their own image.
        return BitmapProcessing.toSticker(((xmlString==null)?printed :xmlString),48);
    }

    /**
     * Rebuilds the preview each time the window gains focus, because only then does billEditText
     * have a measured width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG,"onWindowFocusChanged () carried Out");
        if (hasFocus)
        {
            // The width comes from the text view and sets the preview's scale; the height is
            // stored but not used in the scaling.
            width = billEditText.getWidth();
            height=billEditText.getHeight();
            int width_bit = bit.getWidth();
            int height_bit = bit.getHeight();
            // The same factor scales both axes, so the aspect ratio is kept. For example, a
            // 576×1000 bitmap in a 720-pixel view gives 720/576 = 1.25 and a 720×1250 preview.
            float scala = width / (float)width_bit;

            Matrix matrix = new Matrix();
            matrix.postScale(scala, scala);
            Log.d(TAG,"width_bit"+width_bit+" height_bit"+ height_bit);
            // The filter flag (true) smooths the scaled image; the source bit stays full size for
            // printing.
            showingBit = Bitmap.createBitmap(this.bit,0,0,width_bit,height_bit,matrix,true);
            imtext.setImageBitmap(showingBit);
        }
    }


    /**
     * Cancelling also recycles both bitmaps, because cancel can close the dialog without going
     * through the close button.
     */
    @Override
    public void cancel() {
        super.cancel();
        // The null and isRecycled checks make this safe to run more than once, since dismiss
        // performs the same cleanup.
        if(bit != null && !bit.isRecycled()){
            bit.recycle();
            bit = null;
        }

        if(showingBit!= null && !showingBit.isRecycled()){
            showingBit.recycle();
            showingBit = null;
        }
        // The garbage collector is asked to run once the bitmaps are released.
        System.gc();
    }
    /**
     * Every way of closing ends here: the close button, the back key and cancel all lead to
     * dismiss.
     */
    @Override
    public void dismiss() {
        Log.i(TAG,"Custome Dialog Dissmissed()");
        // The window is dismissed first, then the bitmaps are freed, so nothing still drawing them
        // is visible.
        super.dismiss();
        if(bit != null && !bit.isRecycled()){
            Log.e(TAG,"onDismiss recycle bit Carried Out");
            bit.recycle();
            bit = null;
        }

        if(showingBit!= null && !showingBit.isRecycled()){
            Log.e(TAG,"onDismiss recycle bit Carried Out");
            showingBit.recycle();
            showingBit = null;
        }

        // The poller reposts itself every 500 ms, so removing its pending callback is what stops
        // it.
        if(statusUpdateRunable != null) stausUpdaeHander.removeCallbacks(statusUpdateRunable);
        // The handler is removed from each work service whose thread exists. Any exception from
        // that removal is logged and does not stop the rest of the cleanup.
        if(WorkServiceJP.workThread!=null)
            try{
                if(mHandler != null)
                    WorkServiceJP.delHandler(mHandler);
            }catch (Exception e){
                Log.e(TAG, "ERROR FOUNDED IN CUSTOME DIALOG WHEN DISMISS");
                e.printStackTrace();
            }

        if(WorkServiceMP8030.workThread!=null)
            try{
                if(mHandler != null)
                    WorkServiceMP8030.delHandler(mHandler);
            }catch (Exception e){
                Log.e(TAG, "ERROR FOUNDED IN CUSTOME DIALOG WHEN DISMISS");
                e.printStackTrace();
            }

        System.gc();
    }

    /**
     * Before onCreate, only titleStr is stored and onCreate applies it; afterwards the view is
     * updated at once.
     */
    public void setTitle(String text){
        titleStr = text;
        if(title != null)
            title.setText(titleStr);
    }

    /**
     * Needs onCreate to have run, because billEditText is null before that. It appends a newline
     * and the text to the view only, so printing and sharing still use the original content.
     */
    public void writeContent(String content){
        billEditText.append("\n"+content);
    }

    /**
     * Must be set before show() for the file icon to appear and be clickable.
     */
    public void setFileName(String name){fileName = name;}

    /**
     * The int is stored in the double field; only 0 and 1 change behaviour.
     */
    public void setMode(int mode){this.mode = mode;}

    /**
     * After this call, closing the dialog (the close button in mode 0, or Back in any mode)
     * finishes the given activity.
     */
    public void setTempActivityAndNeedToFinish(Activity activity){
        tempActivity = activity;
        needToFinish = true;
    }
    /**
     * The activity is still used to open the exported file, but the dialog never finishes it.
     */
    public void setTempActivityNoNeedToFinish(Activity activity)
    {
        tempActivity = activity;
        needToFinish = false;
    }

    /**
     * Replaces the displayed text only; the content sent to printers, share and email is
     * unchanged.
     */
    public void setText(String str){
        billEditText.setText(str);
    }
    /**
     * Opens fileName in an external viewer through a FileProvider URI and returns whether some
     * activity accepted the intent. It needs tempActivity to be set, since that activity starts
     * the viewer.
     */
    public boolean pdfBeheaviour(){
        File pdfFile = new File(fileName); // provide the name of the exported file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider"; the file must sit in a path that
        // provider exposes.
        Uri final_path=FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider" ,pdfFile);

        // FILE_TYPE_PDF gets the PDF MIME type, and every other fileType gets the Excel type.
        if(fileType == FILE_TYPE_PDF)
            intent.setDataAndType(final_path, "application/pdf");//open with
        else
            intent.setDataAndType(final_path, "application/vnd.ms-excel");//open with

        // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the viewer
        // open the content URI without file permissions.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try{
            // ActivityNotFoundException is the only failure turned into false; other exceptions
            // propagate to the click handler.
            tempActivity.startActivity(intent);
            return true;
        }catch (ActivityNotFoundException e){
            e.getMessage();
            return false;
        }
    }

    /**
     * The dialog takes ownership: it prints from this bitmap and recycles it on close, so the
     * caller must not reuse it afterwards. It has to be set before show() to stop toSticker from
     * building one.
     */
    public void setBit(Bitmap bit){
        this.bit = bit;
    }

    /**
     * Only the activity's class is used: a new instance of it is started when tempActivity
     * finishes.
     */
    public void setReopenedActivity(Activity activity){
        this.reopenedActivity = activity;
    }

    /**
     * Unbinds whichever print service the wifi or PosBox path bound; the Bluetooth paths never
     * create the connection, so they skip this.
     */
    @Override
    protected void onStop() {
        // The connection field is not cleared after unbinding.
        if (wifiPrintServiceConnection != null)
            context.unbindService(wifiPrintServiceConnection);
        super.onStop();
    }

    /**
     * Polls the connection state of the JP (1001) or MP8030 (1002) work service
     * and updates the printer status icon.
     *
     * @param printer_mode
     */
    public void initStatusHandler(int printer_mode){
        // Mode 1001 polls WorkServiceJP and 1002 polls WorkServiceMP8030, and any other value
        // starts nothing. Each runnable reposts itself every 500 ms until dismiss removes it. The
        // Handler binds to the calling thread's looper, which is the UI thread when called from
        // onCreate.
        if(printer_mode == 1001){
            stausUpdaeHander = new Handler();
            statusUpdateRunable = new Runnable() {
                // Each poll re-registers the paired-screen click listener while the printer is
                // disconnected, and once it is connected the last such listener stays in place.
                private int i=0;
                @Override
                public void run() {
                    i++;
                    if (WorkServiceJP.workThread != null){

                        //JP 80 BT
                        if (!WorkServiceJP.workThread.isConnected()) {

                            //If JP_Default_Printer is not connected ,then set launcher icon to not connected
                            printerStatus.setImageResource(R.drawable.printer_off_icon);

                            //If not connected, tapping the icon opens the paired device screen
                            printerStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
                                }
                            });
                        } else {

                            //If Default JP Printer connected, update status launcher ,and users should know what is going on
                            printerStatus.setImageResource(R.drawable.printer_on_icon);
                        }
                    }
                    else {
                        printerStatus.setImageResource(R.drawable.icon_error);
                    }
                    // Reposting from inside run keeps the poll going indefinitely; only
                    // removeCallbacks in dismiss ends it.
                    stausUpdaeHander.postDelayed(this, 500);
                }
            };
            // The first JP poll is posted with no delay, so it runs right after the setup code
            // finishes.
            stausUpdaeHander.postDelayed(statusUpdateRunable, 0);
        }else if (printer_mode  == 1002){
            // Identical loop for WorkServiceMP8030, but it also logs on every pass.
            stausUpdaeHander = new Handler();
            statusUpdateRunable = new Runnable() {
                int i = 0;
                @Override
                public void run() {
                    Log.i("StatusUpdateHander", "Checking  Status");
                    i++;

                    if (WorkServiceMP8030.workThread != null){
                        //HOIN 8030 BT
                        if (!WorkServiceMP8030.workThread.isConnected()) {

                            //If the default printer is not connected ,then set launcher icon to not connected
                            printerStatus.setImageResource(R.drawable.printer_off_icon);

                            //If not connected, tapping the icon opens the paired device screen
                            printerStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(context, ConnectBTPairedActivity.class));
                                }
                            });
                        } else {

                            //If the default printer is connected, update status launcher ,and users should know what is going on
                            printerStatus.setImageResource(R.drawable.printer_on_icon);
                        }


                    }
                    else {
                        printerStatus.setImageResource(R.drawable.icon_error);
                    }
                    stausUpdaeHander.postDelayed(this, 500);
                }
            };
            // The first MP8030 poll runs after 10 ms, after which the 500 ms cycle above
            // continues.
            stausUpdaeHander.postDelayed(statusUpdateRunable, 10);

        }
    }
 }
