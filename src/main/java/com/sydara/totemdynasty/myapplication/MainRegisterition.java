/*
 * Runs a license activation screen. It shows a device license ID built from the stored UUID and
 * Bluetooth address, and the user can verify a typed key, continue in demo mode, or deactivate an
 * existing activation. onCreate binds the view fields and the shared Data application object, and
 * onStart, which runs afterwards, attaches the click handlers and then calls setVerifiedView to
 * show either the activated or the unactivated controls. Verification requires the license ID plus
 * the typed key, checked by Verify against a number entered in a second dialog, before
 * Data.verification is asked and the app moves to login or the main screen. Deactivation requires
 * the system password and a successful server connection check, then changes the UUID through
 * Data, resets the view and posts the old and new key details to the server.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Services.SyncService;
import com.sydara.totemdynasty.Tasks.ExportDataBaseTask;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DeactivedLicenseKeyModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is the view fields bound in onCreate plus data, the application object cast to
 * Data that the handlers read and change.
 */
public class MainRegisterition extends AppCompatActivity {
    Button btDemo;
    Button btVerify;
    Button btDeactive;
    TextView tvStatus;
    ImageView ivShare;
    TextView tvMessage;
    TextView tvLcID;
    EditText edLcKey;
    LinearLayout lcLayout;
    Context ctx;
    /**
     * Log tag used by the verify handlers and sendDeactivitionToServer.
     */
    public static String TAG="MainRegisterition";
    ImageView ivEmail;
    ImageView ivPhone;
    Data data ;
    public boolean activationRegisteration = false;
    LinearLayout activeLayout;
    LinearLayout nonActiveLayout;
    @Override
    protected void onStart() {
        // Listeners are attached here rather than in onCreate; onCreate runs first, so every view
        // field is already bound when these calls run.
        super.onStart();
        btDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deactivation dialog: a password field is built in code, and Confirm compares it
                // with the password held by the Data application object.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(getString(R.string.authorize));
                builder.setIcon(R.drawable.ic_password);
                builder.setMessage("This process will de-active the current license key and this process is not reversible, please Enter the system password to confirm the de-active process!");
                final LinearLayout layout = new LinearLayout(ctx);
                final EditText input = new EditText(ctx);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setPadding(5, 5, 5, 5);
                input.setGravity(Gravity.CENTER);
                input.setTextSize(30f);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(20, 5, 20, 5);
                layout.addView(input);
                builder.setView(layout);
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exact, case-sensitive string match; on a mismatch only the "Wrong
                        // Password" dialog below is shown.
                        if(input.getText().toString().equals(((Data) getApplication()).getPassword())){
                            // The server address comes from the stored WebModel, and
                            // check_connection must answer with success "T" before any local state
                            // changes.
                            final WebModel wm = WebDao.getWebInfo(ctx);
                            final String checkURL="http://"+wm.getServerIP()+ SyncService.URL+"/check_connection";
                            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                    checkURL, null,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // getString throws JSONException when the "success"
                                                // key is missing, which ends in the 403 toast below.
                                                if(response.getString("success").equals("T")){
                                                    TDToastView.makeText(ctx.getApplicationContext(), "Server is online. ", Toast.LENGTH_LONG).show();
                                                    TDToastView.makeText(ctx, "Starting to De-active License Key . Please wait... ", Toast.LENGTH_LONG).show();
                                                    // changeUUIDProcess runs first because the new
                                                    // label, the reset verified flag and the server
                                                    // upload all depend on what it returns or leaves in
                                                    // data.
                                                    String [] deactiveData = data.changeUUIDProcess(ctx);
                                                    // Rebuilt after the UUID change, since
                                                    // generateLicenseKeyString reads data.getUUIDStr().
                                                    tvLcID.setText(generateLicenseKeyString().toUpperCase());
                                                    TDToastView.makeText(ctx, "License Key Deactive Success", Toast.LENGTH_LONG).show();
                                                    data.setVerified(false);
                                                    setVerifiedView(false);
                                                    // deactiveData must hold at least four entries,
                                                    // because sendDeactivitionToServer reads indices 0
                                                    // to 3.
                                                    sendDeactivitionToServer(deactiveData);
                                                    // The database export starts right after the local
                                                    // deactivation and does not wait for the server
                                                    // upload's outcome.
                                                    new ExportDataBaseTask(MainRegisterition.this,(Data)getApplication()).execute();
                                                }else{
                                                    // The dialog is built but only the toast below is shown
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                                    builder.setTitle("Online Server Is Not Reachable");
                                                    builder.setIcon(R.drawable.ic_password);
                                                    builder.setMessage("402 Please connect to internet to proceed deactivation.");
                                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    // The 402 toast marks a reply without success "T";
                                                    // 403 marks a parse failure or a network error.
                                                    TDToastView.makeText(ctx.getApplicationContext(), "402:Server is off-line. ", Toast.LENGTH_LONG).show();
                                                }

                                            } catch (JSONException e) {
                                                TDToastView.makeText(ctx.getApplicationContext(), "403:Server is off-line. ", Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            }

                                            // Logged for every response, including the failure
                                            // branches above.
                                            Log.d("Response",response.toString());


                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The toast is posted through a Handler on the main looper so
                                    // it is built on the UI thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TDToastView.makeText(ctx.getApplicationContext(), "403:Server is off-line. ", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    Log.d("Error.Response",error.toString());

                                }
                            });
                            RequestQueue queue = Volley.newRequestQueue(ctx);
                            queue.add(jsonObjReq);
                        }else{
                            // Wrong password: a plain dialog reports the failure and no request is
                            // sent.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setMessage("Wrong Password. Operation Failed");
                            builder.setTitle("Failed");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }


        });

        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_DIAL only opens the dialer with the number filled in; a device with
                    // no dialer throws ActivityNotFoundException, answered by the dialog below.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+60100000000"));
                    startActivity(callIntent);
                }catch(ActivityNotFoundException ex){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("Not Support");
                    builder.setMessage("Your device is not supporting any phone function.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setIcon(R.drawable.icon_error);
                    builder.show();
                }
            }
        });
        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an email to the support address through ExportUtil, with the app name in
                // the subject and an empty body.
                ExportUtil.email(ctx, new String[]{"support@vendor.example"}, "About "+getString(R.string.app_name), "", "");
            }
        });
        // Hint toast; an icon is appended to its content view before it is shown.
        Toast toast= TDToastView.makeText(this, "Long Press <License ID> to Copy.       ", Toast.LENGTH_LONG );
        toast.setGravity(Gravity. CENTER, 0, 0);
        ImageView catImage = new ImageView(this);
        catImage.setImageResource(R.drawable.ic_action_click);
        // The cast to LinearLayout is tried first; if it throws, the toast's root is treated as a
        // RelativeLayout instead.
        try{
            LinearLayout toastContentView = (LinearLayout) toast.getView();
            toastContentView.addView(catImage);
        }catch(Exception ex){
            RelativeLayout toastContentView = (RelativeLayout) toast.getView();
            toastContentView.addView(catImage);
        }

        toast.show();

        // Shown upper-cased; an empty string appears when generateLicenseKeyString fails.
        tvLcID.setText(generateLicenseKeyString().toUpperCase());
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the license ID text through a chooser and also copies it to the
                // clipboard.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, tvLcID.getText().toString());
                sendIntent.setType("text/*");
                startActivity(Intent.createChooser(sendIntent, "Send Key ID Through:"));
                // Uses android.text.ClipboardManager, whose setText stores plain text.
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(tvLcID.getText().toString());
            }
        });
        tvLcID.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(tvLcID.getText().toString());
                // Here the toast view is cast to LinearLayout with no fallback, and the icon is
                // inserted at index 0 so it sits before the text.
                Toast toast = TDToastView.makeText(getApplicationContext(), "<License ID> Copied.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity. CENTER, 0, 0);
                LinearLayout toastContentView = (LinearLayout) toast.getView();
                ImageView catImage = new ImageView(getApplicationContext());
                catImage.setImageResource(R.drawable.ic_action_toast_copy);
                toastContentView.addView(catImage, 0);
                toast.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        btVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = edLcKey.getText().toString();
                if(data.verification(key)){
                    Log.d(TAG,"Success");
                    Intent intent = new Intent(MainRegisterition.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    finish();
                }else{
                    edLcKey.setBackgroundResource(R.drawable.cornerborder_lightpink);
                }
            }
        });
        // Verification runs in two steps: both hex strings must parse, then a dialog asks for the
        // parsing value that Verify checks.
        btVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean pass = false;
                try{
                    // Only checks that both keys parse as hexadecimal
                    BigInteger devKey = new BigInteger(tvLcID.getText().toString().trim(), 16);
                    BigInteger plugKey = new BigInteger(edLcKey.getText().toString(), 16);
                    devKey.add(plugKey);
                    pass = true;
                }catch(Exception e){
                    TDToastView.makeText(ctx, "Input Format Error, Please Check", Toast.LENGTH_LONG).show();
                }
                // Reached only when both parses succeeded; otherwise the format toast has already
                // been shown.
                if(pass){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainRegisterition.this);
                    builder.setTitle(getString(R.string.authorize));
                    builder.setIcon(R.drawable.ic_password);
                    builder.setMessage("Please Key in parsing key to start verification");

                    final LinearLayout layout = new LinearLayout(MainRegisterition.this);
                    final EditText input = new EditText(MainRegisterition.this);
                    // Digits only; Verify compares this value as a decimal string.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setPadding(5, 5, 5, 5);
                    input.setGravity(Gravity.CENTER);
                    input.setTextSize(30f);
                    input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(20, 5, 20, 5);
                    layout.addView(input);
                    builder.setView(layout);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Parsing again, with the entered value included, sends any
                                // malformed or empty field to the format-error toast in the catch
                                // below rather than on to Verify.
                                BigInteger devKey = new BigInteger(tvLcID.getText().toString().trim(), 16);
                                BigInteger plugKey = new BigInteger(edLcKey.getText().toString(), 16);
                                devKey.add(plugKey).add(new BigInteger(input.getText().toString(), 16));
                                // Verify gets the trimmed license ID, the raw key text and the
                                // entered value; only when it passes is data.verification asked.
                                if(Verify(tvLcID.getText().toString().trim(),edLcKey.getText().toString(),input.getText().toString())){
                                    String key = edLcKey.getText().toString();
                                    // Data.verification decides whether the key is accepted; on
                                    // failure the key field turns pink instead of a dialog
                                    // appearing.
                                    if(data.verification(key)){
                                        Log.d(TAG,"Success");
                                        Intent intent;
                                        // With user control enabled the next screen is
                                        // LoginActivity, otherwise MainActivity; the demo button
                                        // makes the same choice.
                                        if(data.getEnableUserControl()) {
                                            intent = new Intent(MainRegisterition.this, LoginActivity.class);
                                        } else {
                                            intent = new Intent(MainRegisterition.this, MainActivity.class);
                                        }
                                        startActivity(intent);
                                        // finish closes this activity, so going back does not
                                        // return to the registration screen.
                                        finish();
                                        finish();
                                    }else{
                                        edLcKey.setBackgroundResource(R.drawable.cornerborder_lightpink);
                                    }
                                }else{
                                    // Shown when the modular check fails; the activity stays open
                                    // for another attempt.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainRegisterition.this);
                                    builder.setMessage("Wrong Parsing Value. Process abort!");
                                    builder.setTitle("Failed");
                                    builder.setIcon(R.drawable.cancel_icon);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }catch(Exception e){
                                TDToastView.makeText(ctx, "Input Format Error, Please Check", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            }
        });
        btDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Demo mode skips verification entirely and leaves the verified flag in data
                // unchanged.
                if(data.getEnableUserControl()) {
                    intent = new Intent(MainRegisterition.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainRegisterition.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
                finish();
            }
        });
        // Runs last, so visibility matches the stored verified flag after all listeners are set.
        setVerifiedView(data.isVerified());

    }
    /**
     * Posts the deactivation record to the server's deactive endpoint, mapping deactiveData
     * entries 0 to 3 to ori_key_id, ori_parse_key, new_key_id and time, plus the request UUID from
     * WebModel. The outcome is only reported: success gives a toast, while a non-"T" answer, a
     * parse error or a network error each raise a non-cancelable dialog, and local state is not
     * rolled back.
     */
    private void sendDeactivitionToServer(final String [] deactiveData){
        WebModel wm = WebDao.getWebInfo(ctx);
        final String uploadURL="http://"+wm.getServerIP()+ SyncService.URL+"/deactive";
        HashMap<String, String> hash = new HashMap<>();
        hash.put("uuid",wm.getRequestUUID());
        hash.put("ori_key_id",deactiveData[0]);
        hash.put("ori_parse_key",deactiveData[1]);
        hash.put("new_key_id",deactiveData[2]);
        hash.put("time",deactiveData[3]);
        // Logs the body; the same map is turned into a second JSONObject for the request.
        Log.i(TAG,"New Json Obj : "+new JSONObject(hash).toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                uploadURL, new JSONObject(hash),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any value other than "T" counts as failure, and the full response
                            // text is appended to the dialog message.
                            if(response.getString("success").equals("T")){
                                TDToastView.makeText(ctx, "Deactivation Success", Toast.LENGTH_LONG).show();
                            }else{
                                TDToastView.makeText(ctx, "Error Deactivation With Error ", Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setMessage("Deactivation process failure due to Server response not expected (F), Please contact your sales agent for detailed guidance.\n"+response.toString());
                                builder.setTitle("ERROR");
                                builder.setIcon(R.drawable.icon_error);
                                // Non-cancelable, so the user must press OK to close it.
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            // A reply without a "success" key ends here.
                            TDToastView.makeText(ctx, "Error Deactivation With Error ", Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setMessage("Deactivation process failure due to Server Parse Error, Please contact your sales agent for detailed guidance.\n"+response.toString());
                            builder.setTitle("Failed");
                            builder.setIcon(R.drawable.icon_error);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors; no response body is available here, so the message has
                // nothing appended.
                TDToastView.makeText(ctx, "Error Deactivation With Error ", Toast.LENGTH_LONG).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Deactivation process failure due to Server Error, Please contact your sales agent for detailed guidance.\n");
                builder.setTitle("Failed");
                builder.setIcon(R.drawable.icon_error);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(ctx);
        queue.add(jsonObjReq);
    }
    /**
     * Switches between two control sets: verified shows deactivate, the status text and the active
     * layout, while unverified shows demo, verify, key entry and the non-active layout.
     */
    public void setVerifiedView(boolean isVerified){
        if(isVerified){
            btDemo.setVisibility(View.GONE);
            btVerify.setVisibility(View.GONE);
            btDeactive.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            edLcKey.setVisibility(View.GONE);
            activeLayout.setVisibility(View.VISIBLE);
            nonActiveLayout.setVisibility(View.GONE);
        }else{
            btDemo.setVisibility(View.VISIBLE);
            btVerify.setVisibility(View.VISIBLE);
            btDeactive.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            edLcKey.setVisibility(View.VISIBLE);
            activeLayout.setVisibility(View.GONE);
            nonActiveLayout.setVisibility(View.VISIBLE);
            // In the unverified state, a toast also warns when DeactivedLicenseKeyModel reports
            // the current UUID as already deactivated.
            if(DeactivedLicenseKeyModel.isLicenseKeyDeactived(data.getUUIDStr())){
                TDToastView.makeText(ctx, "This License Key is already Deactive", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds a 16-character license ID from the UUID tail and the Bluetooth address; any failure,
     * such as a short or null string, leaves the result empty.
     */
    public String generateLicenseKeyString(){
        String btAddress="";
        String lcID ="";
        try{
            // Interleaves groups of three UUID characters with single Bluetooth address characters
            String androidID = data.getUUIDStr().substring(24);
            btAddress = data.getBtMacAddress();
            lcID = androidID.subSequence(0,3)
                    +btAddress.substring(0,1)
                    +androidID.substring(3,6)
                    +btAddress.substring(1,2)
                    +androidID.substring(6,9)
                    +btAddress.substring(2,3)
                    +androidID.substring(9,12)
                    +btAddress.substring(3,4);
        }catch (Exception e){

        }
        // lcID is assigned only after the whole concatenation succeeds, so any exception leaves it
        // as the empty string.
        return lcID;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is kept so the inner listeners can reach the activity as a Context.
        ctx=this;
        setContentView(R.layout.activity_main_registerition);
        data = (Data) getApplication();
        activationRegisteration = data.isVerified();
        btDemo = (Button) findViewById(R.id.bt_demo);
        btVerify = (Button) findViewById(R.id.bt_verify);
        btDeactive = (Button) findViewById(R.id.bt_deactive);
        tvStatus =(TextView)findViewById(R.id.tv_Status);
        ivShare = (ImageView)findViewById(R.id.lc_id_share);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvLcID = (TextView) findViewById(R.id.tv_license_id);
        edLcKey = (EditText) findViewById(R.id.et_license_key);

        edLcKey.clearFocus();
        lcLayout =(LinearLayout) findViewById(R.id.licesenLayout);
        // Plays the fade-and-zoom animation on the license panel each time the activity is
        // created.
        lcLayout.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.fade_and_zoom_1s));
        ivEmail = (ImageView)findViewById(R.id.iv_email);
        ivPhone = (ImageView)findViewById(R.id.iv_phone);

        activeLayout = (LinearLayout) findViewById(R.id.actived_layout);
        nonActiveLayout = (LinearLayout) findViewById(R.id.non_active_layout);
    }

    /**
     * Adds the device and plug parts, both parsed as hexadecimal, reduces the sum modulo a fixed
     * hexadecimal constant, and compares the remainder with the trimmed expected string. Any empty
     * argument returns false before parsing; malformed hex throws NumberFormatException to the
     * caller.
     */
    public boolean Verify(String deviceKeyStringPart,
                          String plugKeyStringPart,
                          String expectKeyStringPart){
        if(deviceKeyStringPart.isEmpty() ||
                plugKeyStringPart.isEmpty() ||
                expectKeyStringPart.isEmpty()){
            return false ;
        }
        BigInteger devKey = new BigInteger(deviceKeyStringPart, 16);
        BigInteger cEachKey = new BigInteger("ACC890731", 16);
        BigInteger plugKey = new BigInteger(plugKeyStringPart, 16);
        // BigInteger.toString() is base 10, so the expected part must be decimal. Example: device
        // "1F" and plug "01" sum to 0x20, which is below the modulus, so the remainder is 32 and
        // the expected part must be "32".
        if(devKey.add(plugKey).mod(cEachKey).toString().equals(expectKeyStringPart.trim())){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_registerition, menu);
        // Sets the action bar logo and shows the Up arrow.
        getSupportActionBar().setLogo(R.drawable.ic_pos_label);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
