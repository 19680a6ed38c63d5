/*
 * Shows a camera barcode scanner inside a dialog and turns one decoded code into a result,
 * following the mode set by setFrom. The caller configures the dialog before it is shown: the
 * mode, the lists, the verified customer and the OK listener. This order matters because onCreate
 * reads those fields to set the accepted formats, the title and the OK handler. Each scan arrives
 * in handleResult, which stops the camera and plays a sound. It then does one of four things by
 * mode: echoes the text, looks up a customer, checks a decrypted key against a customer, or looks
 * up a product. setcSuccess draws the outcome, which is also kept in fields exposed through
 * getters, and rescan hides the result panel and restarts the camera.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydara.R;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myapplication.Bill.model.ProductUOMPairObj;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Implements ZXingScannerView.ResultHandler so the scanner view delivers each decoded Result to
 * handleResult on this dialog.
 */
public class BarcodeScanDialog  extends AlertDialog implements ZXingScannerView.ResultHandler{


    private static final String TAG = "BarcodeScanDialog";
    private ZXingScannerView mScannerView;
    ImageButton cancelButton;
    List<BarcodeFormat> formats = new ArrayList<>();
    TextView title;
    RelativeLayout scanResultLayout;
    ImageView sucessLabel;
    TextView sucessStatus;
    TextView contentTitle;
    TextView contentName;
    Button reScan;
    Button ok;
    /**
     * Outcome code of the last customer or key scan, using the codes listed on setcSuccess; 1
     * means accepted, and rescan resets it to 0.
     */
    int cSuccess;
    Context ctx;
    SoundPool soundPool;
    int soundId;
    /**
     * Set once SoundPool reports that the scan sound has finished loading.
     */
    boolean loadingComplete = false;
    /**
     * Customer whose code a digital key must carry in mode 2; if left null, a key scan that
     * reaches the comparison ends with code 6.
     */
    Customer verifiedCustomer;
    /**
     * Customer matched by a successful scan in mode 1 or 2; rescan does not clear it, so it can
     * still hold an earlier match.
     */
    Customer returnedCustomer;
    Activity parentActivity;
    /**
     * Scan mode set by setFrom: 0 any text, 1 customer QR code, 2 digital key, 3 product lookup, 4
     * plain text under the product title.
     */
    int from = 0;
    /**
     * Title text shown above the scan result, chosen from string resources by setFrom.
     */
    String contentType = "";
    /**
     * Raw text of the last scan, written only in modes 0 and 4.
     */
    String scanResultText = "";
    /**
     * Attached to the OK button in onCreate, so it has to be set before the dialog is first shown;
     * later calls do not reach the button.
     */
    Button.OnClickListener okButtonListener;
    EditText editText;

    ArrayList<Customer> customerList = new ArrayList<>();
    ArrayList<Product> productList = new ArrayList<>();
    String verifyingTime;
    /**
     * Product and unit pair matched in mode 3, or null when the barcode matched no product or
     * several.
     */
    ProductUOMPairObj returnedUOM = null;

    /**
     * Keeps the context for colors, resources, the audio service and the sound pool used after the
     * dialog is shown.
     */
    public BarcodeScanDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
    }

    public void setVerifiedCustomer(Customer verifiedCustomer) {
        this.verifiedCustomer = verifiedCustomer;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }

    /**
     * Sets the mode and, from it, the title and the barcode formats to accept; must run before
     * onCreate copies formats into the scanner view. Modes 0, 3 and 4 accept the same 17 formats,
     * modes 1 and 2 accept QR codes only, and any other value leaves formats and contentType
     * unchanged. Because formats is cleared in place, a list passed earlier through setFormat is
     * emptied and refilled.
     */
    public void setFrom(Activity parentActivity, int from) {
        this.parentActivity = parentActivity;
        this.from = from;
        switch (this.from) {
            case 0 :
                contentType = this.parentActivity.getString(R.string.read_barcode);
                formats.clear();
                formats.add(BarcodeFormat.AZTEC);
                formats.add(BarcodeFormat.CODABAR);
                formats.add(BarcodeFormat.CODE_39);
                formats.add(BarcodeFormat.CODE_93);
                formats.add(BarcodeFormat.CODE_128);
                formats.add(BarcodeFormat.DATA_MATRIX);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.ITF);
                formats.add(BarcodeFormat.MAXICODE);
                formats.add(BarcodeFormat.PDF_417);
                formats.add(BarcodeFormat.QR_CODE);
                formats.add(BarcodeFormat.RSS_14);
                formats.add(BarcodeFormat.RSS_EXPANDED);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
                break;
            case 1 :
                contentType = this.parentActivity.getString(R.string.scan_customer);
                formats.clear();
                formats.add(BarcodeFormat.QR_CODE);
                break;
            case 2 :
                contentType = this.parentActivity.getString(R.string.digital_signature);
                formats.clear();
                formats.add(BarcodeFormat.QR_CODE);
                break;
            case 3:
                contentType = this.parentActivity.getString(R.string.scan_product);
                formats.clear();
                formats.add(BarcodeFormat.AZTEC);
                formats.add(BarcodeFormat.CODABAR);
                formats.add(BarcodeFormat.CODE_39);
                formats.add(BarcodeFormat.CODE_93);
                formats.add(BarcodeFormat.CODE_128);
                formats.add(BarcodeFormat.DATA_MATRIX);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.ITF);
                formats.add(BarcodeFormat.MAXICODE);
                formats.add(BarcodeFormat.PDF_417);
                formats.add(BarcodeFormat.QR_CODE);
                formats.add(BarcodeFormat.RSS_14);
                formats.add(BarcodeFormat.RSS_EXPANDED);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
                break;
            case 4:
                contentType = this.parentActivity.getString(R.string.scan_product);
                formats.clear();
                formats.add(BarcodeFormat.AZTEC);
                formats.add(BarcodeFormat.CODABAR);
                formats.add(BarcodeFormat.CODE_39);
                formats.add(BarcodeFormat.CODE_93);
                formats.add(BarcodeFormat.CODE_128);
                formats.add(BarcodeFormat.DATA_MATRIX);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.ITF);
                formats.add(BarcodeFormat.MAXICODE);
                formats.add(BarcodeFormat.PDF_417);
                formats.add(BarcodeFormat.QR_CODE);
                formats.add(BarcodeFormat.RSS_14);
                formats.add(BarcodeFormat.RSS_EXPANDED);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
                break;
        }
    }

    public void setCustomerList(ArrayList<Customer> customerList) {
        this.customerList = customerList;
    }

    /**
     * Replaces the format list by reference; a later setFrom call clears and refills this same
     * list object.
     */
    public void setFormat( ArrayList<BarcodeFormat> _formats) {
        this.formats = _formats;
    }

    /**
     * Runs when the dialog is first created: binds views, starts the camera and loads the scan
     * sound, reading from, formats, contentType and okButtonListener as they stand at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_barcode_scan_dialog);

        // Transparent window background, so only the layout's own drawables show around the
        // scanner.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Outside taps cannot close the dialog, so closing goes through the cancel icon or a
        // cancel action, both ending in dismiss.
        this.setCanceledOnTouchOutside(false);

        cancelButton = (ImageButton) findViewById(R.id.barcode_cancel_icon);
        title = (TextView) findViewById(R.id.barcode_title);
        mScannerView = (ZXingScannerView) findViewById(R.id.scanner_view);
        mScannerView.setFormats(formats);
        Log.d(TAG, "Number of formats: " + formats.size());

        scanResultLayout = (RelativeLayout) findViewById(R.id.scan_result_layout);
        sucessLabel = (ImageView) findViewById(R.id.iv_scan_status);
        sucessStatus = (TextView) findViewById(R.id.tv_scan_status);
        contentTitle = (TextView) findViewById(R.id.scan_content_type);
        contentTitle.setText(contentType);
        contentName = (TextView) findViewById(R.id.scan_content);
        reScan = (Button) findViewById(R.id.bt_rescan);
        reScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescan();
            }
        });
        ok = (Button) findViewById(R.id.button_confirm);

        // The result panel stays hidden until handleResult fills it.
        scanResultLayout.setVisibility(View.GONE);

        mScannerView.setFormats(formats);

        // The handler is registered before startCamera, so the first decode already reaches
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopCamera failure is only printed so the dialog still closes; dismiss then
                // calls stopCamera again.
                try {
                    mScannerView.stopCamera();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                BarcodeScanDialog.this.dismiss();
            }
        });

        // Attaches whatever listener was set before show; with none set, OK has no click action.
        ok.setOnClickListener(okButtonListener);


        // Set up the SoundPool.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // load returns the sound id at once, but the sample is ready only after the load-complete
        // callback below.
        soundId = soundPool.load(ctx, R.raw.scan_result, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadingComplete = true;
            }
        });
    }

    /***
     * 1 - Success
     * 0 - Customer not recognized
     * 2 - Not barcode for Mobile System
     * 3 - Not Barcode for customer
     * 4 - Invalid or missing customer code
     * 5 - Others
     *
     *
     * 7- Product Mutiple found
     * 6- Product not found
     * @param code
     */
    public void setcSuccess(int code) {
        // Draws the outcome in the result panel and needs the views bound in onCreate; the code is
        // not stored in cSuccess. Code 1 shows the accept icon in green with Rescan and OK; any
        // other code shows the error icon in red, hides OK and picks a message by mode.
        if (code == 1) {
            sucessLabel.setImageResource(R.drawable.accept_icon);
            sucessStatus.setText(R.string.success);
            sucessStatus.setTextColor(ctx.getResources().getColor(R.color.dark_dark_green));
            contentName.setTextColor(ctx.getResources().getColor(R.color.dark_dark_green));
            reScan.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
        } else {
            reScan.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
            sucessLabel.setImageResource(R.drawable.icon_error);
            sucessStatus.setText(R.string.failed);
            sucessStatus.setTextColor(Color.RED);
            contentName.setTextColor(Color.RED);
            // Mode 0 keeps whatever text contentName already shows, and mode 4 has no branch here.
            switch (from) {
                case 0 :
                    break;
                // Codes 4 and 5 show the same text; any unlisted code, such as 6, is shown as
                // DEFAULT followed by the number.
                case 1:
                    if (code == 0) {
                        contentName.setText("Cannot find this customer...");
                    }
                    else if (code == 2) {
                        contentName.setText("Not a Mobile System recognizable QR Code");
                    } else if (code == 3) {
                        contentName.setText("Not a Mobile System Customer QR Code");
                    } else if (code == 4) {
                        contentName.setText("Format Not Matched");
                    } else if (code == 5) {
                        contentName.setText("Format Not Matched");
                    } else {
                        contentName.setText("DEFAULT" + code);
                    }
                    break;
                case 2:
                    if (code == 0) {
                        contentName.setText("Cannot find this customer...");
                    }
                    else if (code == 2) {
                        contentName.setText("Not a Mobile System recognizable Digital Key");
                    } else if (code == 3) {
                        contentName.setText("Not a Mobile System Customer QR CKey");
                    } else if (code == 4) {
                        contentName.setText("Format Not Matched");
                    } else if (code == 5) {
                        contentName.setText("Format Not Matched");
                    } else {
                        contentName.setText("DEFAULT" + code);
                    }
                    break;
                // Only 6 (no product found) and 7 (several products) set text; other codes leave
                // the previous text in place.
                case 3:
                    if (code == 6) {
                        contentName.setText(R.string.failed_not_find);
                    } else if (code == 7) {
                        contentName.setText(R.string.failed_multiple);
                    }

                    break;


            }
        }
    }

    /**
     * Undoes what handleResult did: the scanner becomes visible again, the handler is
     * re-registered, the camera restarts, and the result panel and OK are hidden.
     * returnedCustomer, returnedUOM and scanResultText are not cleared.
     */
    public void rescan() {
        cSuccess = 0;
        mScannerView.setVisibility(View.VISIBLE);
        mScannerView.resumeCameraPreview(this);
        mScannerView.startCamera();
        scanResultLayout.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Called by the scanner view for each decode. The view is hidden and its camera stopped
        // first, so only one result is handled until rescan.
        mScannerView.setVisibility(View.GONE);
        Log.i(TAG, "Scanner Result Rechieved");
        Log.e("handler", rawResult.getText()); // Prints scan results
        Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode)
        String content = rawResult.getText();
        mScannerView.stopCamera();
        sucessLabel.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.abc_fade_in));
        scanResultLayout.setVisibility(View.VISIBLE);

        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Plays at the music stream's current level as a fraction; for example, level 6 of a
        // maximum 15 gives 0.4 for both channels.
        float volume = actualVolume / maxVolume;

        // Priority 1, no loop, normal playback rate.
        soundPool.play(soundId, volume, volume, 1, 0, 1);
        switch (from) {
            // Mode 0 accepts any decoded text as success without calling setcSuccess, so the
            // status icon and status text keep their previous state.
            case 0:
                cSuccess = 1;
                scanResultText = rawResult.getText();
                contentName.setText(scanResultText);
                ok.setVisibility(View.VISIBLE);
                break;
            case 1:


                // Expected format: SYDARA ...@#CUSTOMER@#<customer code>

                String[] text = rawResult.getText().split("@#");
                for (int i = 0; i < text.length; i ++) {
                    Log.i("Handeler", "result  " + i + " : " + text[i]);
                }

                // Starts at 0, meaning the text passed the format checks but is not yet matched;
                // each failing check below overwrites it with its own code.
                cSuccess = 0;

                // Examples: "SYDARA x@#CUSTOMER@#C01" splits into three parts and passes. "SYDARA
                // x@#ORDER@#C01" gives 3. "SYDARA x@#CUSTOMER" and "SYDARA x@#CUSTOMER@#" give 4,
                // because split drops trailing empty parts. "SYDARA x" alone gives 5 when text[1]
                // is read.
                if (!content.startsWith("SYDARA ")) {
                    cSuccess = 2;
                } else {
                    try {
                        if (!text[1].equals("CUSTOMER")) {
                            cSuccess = 3;
                        }
                        else {
                            try {
                                // Only probes that a third part exists; the index error, not the
                                // value, decides code 4.
                                String customerCode = text[2];
                            } catch (Exception ex) {
                                cSuccess = 4;
                            }
                        }
                    } catch (Exception ex) {
                        cSuccess = 5;
                    }
                }

                // Linear search for an exact code match where the first hit wins; no match leaves
                // 0, shown as a customer that cannot be found.
                if (cSuccess == 0) {
                    for (int i =0; i < customerList.size(); i++) {
                        if (customerList.get(i).getCode().equals(text[2])) {
                            returnedCustomer = customerList.get(i);
                            cSuccess = 1;
                            break;
                        }
                    }
                }

                Log.e("BARCODESCANDIALOG", "Scanned Result is  " + cSuccess);
                setcSuccess(cSuccess);
                if (cSuccess == 1) {
                    // On success the panel shows the customer's name instead of the scanned text.
                    contentName.setText(returnedCustomer.getCname());
                }

                break;
            case 2:
                CustomerBarCodeUtil customerBarCodeUtil = new CustomerBarCodeUtil();

                // The scanned text is decrypted by CustomerBarCodeUtil with a fixed key and then
                // checked like a customer QR code. An exception from decryption or from reading
                // result[2] is printed, and cSuccess keeps whatever value it held at that moment,
                // which setcSuccess then shows.
                try {
                    // Decrypted format: SYDARA Time@#CUSTOMER@#Code
                    String decodedResult = customerBarCodeUtil.decrypt("BARCODE_KEY_PLACEHOLDER", rawResult.getText());
                    String[] result = decodedResult.split("@#");

                    for (int i = 0; i < result.length; i ++) {
                        Log.i("Handeler", "result  " + i + " : " + result[i]);
                    }

                    if (!decodedResult.startsWith("SYDARA ")) {
                        cSuccess = 2;
                    } else {
                        try {
                            if (!result[1].equals("CUSTOMER")) {
                                cSuccess = 3;
                            }
                            else {
                                try {
                                    String key2 = result[2];
                                } catch (Exception ex) {
                                    cSuccess = 4;
                                }
                            }
                        } catch (Exception ex) {
                            cSuccess = 5;
                        }
                    }

                    // This comparison runs after the format checks and overwrites their code
                    // whenever it completes: 6 with no verified customer, 1 when the third part
                    // equals that customer's code, otherwise 0.
                    if (verifiedCustomer == null) {
                        cSuccess = 6;
                        Log.e(TAG, "Customer is not their");
                    } else {
                        if (result[2].equals(verifiedCustomer.getCode())) {
                            cSuccess = 1;
                            returnedCustomer = verifiedCustomer;
                        } else {
                            cSuccess = 0;
                            Log.e(TAG, "Verification Failed - Key mismatch");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                setcSuccess(cSuccess);

                break;
            // Looks up the trimmed text among productList barcodes; the outcome is carried by
            // setcSuccess and returnedUOM, and the cSuccess field is not changed.
            case 3:
                ProductUOMPairObj productUOMPairObj = ArrayUtil.getProductAndUOMByBarCode(productList, rawResult.getText().trim());
                if (productUOMPairObj.isSuccess()) {
                    setcSuccess(1);
                    // Shows the product name, with its unit of measure in brackets on a second
                    // line.
                    contentName.setText(productUOMPairObj.getProduct().getName() + "\n["+ productUOMPairObj.getUom().getUom() + "]");
                    returnedUOM = productUOMPairObj;
                } else if (productUOMPairObj.getNumberOfFounded() == 0) {
                    setcSuccess(6);
                    returnedUOM = null;
                } else {
                    setcSuccess(7);
                    returnedUOM = null;
                }

                break;

            case 4:
                // Mode 4 handles the result exactly as mode 0 does.
                cSuccess = 1;
                scanResultText = rawResult.getText();
                contentName.setText(scanResultText);
                ok.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Stops the camera after the window closes, so the cancel icon, a cancel action and a direct
     * dismiss all release it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mScannerView.stopCamera();
    }

    public Button getOKButton() {
        return ok;
    }

    public Customer getReturnedCustomer() {
        return returnedCustomer;
    }

    /**
     * Not updated by product scans in mode 3, where returnedUOM carries the outcome.
     */
    public int getcSuccess () {
        return cSuccess;
    }

    public void setOkButtonListener(Button.OnClickListener okButtonListener) {
        this.okButtonListener = okButtonListener;
    }

    /**
     * Runs the same lookup as mode 3 on any barcode string, without trimming it and without
     * changing the dialog.
     */
    public ProductUOMPairObj getProductAndUOMByBarCode(String prodBarcode) {
        return ArrayUtil.getProductAndUOMByBarCode(productList, prodBarcode);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Written only in modes 0 and 4; otherwise it is empty or holds the last such scan.
     */
    public String getScanResultText() {
        return scanResultText;
    }

    public ProductUOMPairObj getReturnedUOM() {
        return returnedUOM;
    }
}
