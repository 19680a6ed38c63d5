/*
 * Builds a stock-in document on screen: the user adds product rows by typing a barcode, scanning
 * with the camera, picking a product, or loading every product's stored amount negated, and the
 * total is recomputed as rows are added. Each row is a Layout_Stock_In kept both in
 * itemLayoutsList and as a child of itemsLayout, and that list is what totals, checks, receipt
 * text and saving all walk in order. Issuing goes through checkEnableIssue, a confirmation and,
 * when stock changes are not enabled, a password. createDocument then saves one StockInDAO record
 * per row, writes the receipt text to a file and shows it. documentCalendar holds the document's
 * timestamp and feeds the number, the date labels, the receipt and the saved records.
 */
package com.sydara.totemdynasty.myapplication.StockIn;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Stock_In;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * onCreate reads nothing from savedInstanceState, so rows, number and timestamp are built afresh
 * each time it runs.
 */
public class Activity_add_new_stock_in extends AppCompatActivity {

    RelativeLayout titleLayout;
    /**
     * issueLayout acts as the issue button; itemsLayout is the visible container that holds the
     * rows.
     */
    LinearLayout issueLayout, itemsLayout;
    /**
     * Holds the barcode text field; its background colour shows the outcome of the last match, and
     * the barcode menu item toggles it between visible and gone.
     */
    RelativeLayout barcodeScanerLayout;

    TextView billNumber, billDate, billTime;
    TextView totalCost;
    ImageView barcodeScannerClear;
    Context ctx;
    /**
     * The application object cast to Data, read for settings, company details, file paths and text
     * centring.
     */
    Data d;
    ScrollView sv;
    /**
     * Timestamp of the document, set to now in onCreate; the date picker changes only its year,
     * month and day. Bill number format 2, the date labels, the receipt date line and the millis
     * saved with each record all read it.
     */
    Calendar documentCalendar;
    /**
     * For format 0 it holds "STK_" + sales prefix + "-" + yyyyMMdd, built in onCreate;
     * getBillNumber overwrites it for formats 1 and 2 before querying.
     */
    String precurrentTimeStr;// used in bill increment mode.

    /**
     * Shows documentCalendar's date and time in the header labels; it is called once, at the end
     * of onCreate, while the date picker writes billDate itself.
     */
    public void setUIValue(){

        billDate.setText(StrProcess.getSdfDate().format(documentCalendar.getTime()));
        billTime.setText(StrProcess.getsdfTime_Minute().format(documentCalendar.getTime()));

    }


    /**
     * Snapshot of all products, loaded once in onCreate; the typed-barcode watcher matches against
     * it, while the camera scan path queries the database afresh.
     */
    ArrayList<Product> productList = new ArrayList<Product>();
    EditText barcodeEt;
    /**
     * Same rows, in the same order, as itemsLayout's children; row numbers, totals, checks,
     * receipt lines and saved records all follow this order.
     */
    ArrayList<Layout_Stock_In> itemLayoutsList = new ArrayList<>();// keep all the current layout in the array.

    /**
     * Parses and formats the billDate label when the date picker is used, so that label must be in
     * this pattern for the picker to open.
     */
    SimpleDateFormat sdfFileName = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Compact date used inside bill numbers, written as eight digits yyyyMMdd after the prefix.
     */
    SimpleDateFormat sdfshort = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used for the receipt date line; English month names keep the text the same whatever the
     * device locale.
     */
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.ENGLISH);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_add_new_stock_in);

        // The DAO is closed right after the read; productList keeps the loaded Product objects.
        ProductDAO pdao = new ProductDAO(this);
        productList = pdao.getAllProduct();
        pdao.close();

        titleLayout = (RelativeLayout) findViewById(R.id.stock_inid);
        billNumber = (TextView) findViewById(R.id.stock_inNo);
        billTime = (TextView) findViewById(R.id.stock_in_time);
        billDate = (TextView) findViewById(R.id.stock_in_date);
        totalCost = (TextView) findViewById(R.id.totalPrice);
        itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
        barcodeScanerLayout = (RelativeLayout) findViewById(R.id.Barcode_layout);
        barcodeEt = (EditText) findViewById(R.id.barcode_et);
        barcodeScannerClear = (ImageView) findViewById(R.id.image_bar_code_clear);
        sv = (ScrollView) findViewById(R.id.scrollView);
        d = ((Data) getApplication());

        ctx = this;
        documentCalendar = Calendar.getInstance();

        // If the company record or its prefix is missing, this line throws NullPointerException;
        // the activity then opens AddingMyCompany and returns before any further view setup,
        // listeners or sound loading.
        try {
            precurrentTimeStr = "STK_" + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + "-" + sdfshort.format(documentCalendar.getTime());
        } catch (NullPointerException ex) {
            Intent intent = new Intent(ctx, AddingMyCompany.class);
            startActivity(intent);
            finish();// don't need this activity anymore when company not registered.
            return;
        }

        // Needs precurrentTimeStr and documentCalendar set first, since getBillNumber reads both.
        billNumber.setText(getBillNumber());

        Animation downAndShow = AnimationUtils.loadAnimation(this, R.anim.down_and_show);
        titleLayout.startAnimation(downAndShow);
        issueLayout = (LinearLayout) findViewById(R.id.savebillLayout);

        // Makes the number editable only when the setting allows it.
        addChangeBillNumber();

        // Load sound
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // The sample plays through STREAM_MUSIC; the completion listener only records that
        // decoding finished.
        soundId = soundPool.load(this, R.raw.eligant, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadingComplete = true;
            }
        });


        ////////////////////Bar code Scanner Clear Button
        barcodeScannerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barcodeEt.setText("");
            }
        });
        /////////Add the Bar UI Recognize event:
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is exact after trimming both sides; every product with that barcode is
                // collected so that duplicate barcodes can be detected.
                String str = editable.toString().trim();
                ArrayList<Product> productArrayList = new ArrayList<>();
                if (!str.isEmpty()) {
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i).getBarCode().trim().equals(str)) { productArrayList.add(productList.get(i)); }
                    }
                    // Exactly one match adds a row; no match turns the bar red; several matches
                    // turn it red and show how many were found.
                    if (productArrayList.size() == 1) {

                        // The index passed is the list size before adding, which is the new row's
                        // zero-based position; setValue then receives the one-based number.
                        Layout_Stock_In itemlayout = new Layout_Stock_In(1, ctx, (Data) getApplication(), itemLayoutsList.size());
                        itemLayoutsList.add(itemlayout);
                        itemlayout.setValue(productArrayList.get(0), itemLayoutsList.size());
                        itemsLayout.addView(itemlayout);
                        // The total is recomputed after the row is in the list, so the new row is
                        // counted.
                        updateTotalPrice();
                        // Scrolling is posted so it runs after the new row has been laid out;
                        // scrolling at once would stop short of it.
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        // Focus moves to the quantity first, but the steps below take focus back
                        // to the barcode field for the next code.
                        itemlayout.reqFocusOnQty();

                        barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));// Set the color for All passed.

                        ////////// Reset the focus for next input. ////////////////
                        barcodeEt.setFocusable(true);
                        barcodeEt.setFocusableInTouchMode(true);
                        barcodeEt.requestFocus();
                        // Emptied so the next code starts from blank text instead of being
                        // appended to this one.
                        barcodeEt.setText("");// don't forget clear value;
                        // The posted request repeats the focus grab after the current layout pass,
                        // when the quantity field may have taken focus.
                        barcodeEt.post(new Runnable() {
                            @Override
                            public void run() {
                                barcodeEt.requestFocusFromTouch();
                                barcodeEt.requestFocus();
                            }
                        });
                        //Play beep when row add success
                        AudioManager audioManager = (AudioManager) ctx.getSystemService(AUDIO_SERVICE);
                        // Volume is the music stream level as a fraction of its maximum, e.g.
                        // level 6 of 15 gives 0.4 for both channels.
                        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float currentVolume = actualVolume / maxVolume;
                        soundPool.play(soundId, currentVolume, currentVolume, 1, 0, 1f);

                    }else if(productArrayList.size() == 0){
                        barcodeScanerLayout.setBackgroundColor(Color.RED);
                    }else{
                        barcodeScanerLayout.setBackgroundColor(Color.RED);
                        Toast toast = TDToastView.makeText(getApplicationContext(), "Multiple Product Found:"+ productArrayList.size(), Toast.LENGTH_SHORT);
                        toast.show();
                        Log.d("Add New Bill", "No Result Received !");
                    }
                }else{
                    barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_green));
                }
            }
        });
        ///////////////
        if (d.isEnableModifyDate()) {
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar c = Calendar.getInstance();
                        // The picker opens at the date currently shown; if the label does not
                        // parse as yyyy-MM-dd, the ParseException is printed and no picker
                        // appears.
                        c.setTimeInMillis(sdfFileName.parse(billDate.getText().toString()).getTime());
                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                                // Starts from the current moment and replaces only year, month and
                                // day; the month is zero-based, as the picker gives it.
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(System.currentTimeMillis());
                                c.set(y, m, d);
                                // update String and Calender Date.
                                billDate.setText(sdfFileName.format(c.getTime()));
                                // Keeps documentCalendar in step with the label, since the label
                                // alone would not change the timestamp that is saved and printed.
                                setBillCalendarDate(y,m,d);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                        datePickerDialog.show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
       }

        ////////Setup issue layout
        issueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 means issuable, 1 a malformed row, 2 no row with a nonzero quantity.
                int issueFlag = checkEnableIssue();// return 0 for yes , contrary means false.
                if (issueFlag != 0) {// show message, disable issue.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("ISSUE FAILURE");
                    if (issueFlag == 1) {
                        builder.setMessage("Some entry(s) may have format error. Please check.");
                    } else if (issueFlag == 2) {
                        builder.setMessage("At lease one entry with non-empty Quantity. Please check.");
                    }
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("CONFIRMATION");
                    builder.setMessage("Please press \"Continue\" to issue.");
                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // When stock changes are not enabled, the stock password must be typed
                            // before the document is saved.
                            if (!d.getEnableChangeStock()) {
                                //requires passward:
                                final AlertDialog.Builder alert = new AlertDialog.Builder(Activity_add_new_stock_in.this);

                                alert.setTitle(getString(R.string.authorize));
                                alert.setIcon(R.drawable.ic_password);
                                alert.setMessage(getString(R.string.authorize_content_stock));

                                LinearLayout contentView = new LinearLayout(Activity_add_new_stock_in.this);
                                final EditText passweord = new EditText(Activity_add_new_stock_in.this);
                                passweord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                passweord.setPadding(5, 5, 5, 5);
                                passweord.setGravity(Gravity.CENTER);
                                passweord.setTextSize(30);
                                passweord.setBackgroundResource(R.drawable.cornerborder_lightgree);
                                contentView.setOrientation(LinearLayout.VERTICAL);
                                contentView.setPadding(20, 5, 20, 5);
                                contentView.addView(passweord);

                                alert.setView(contentView);

                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Both sides are trimmed before comparing; only a match
                                        // saves the document.
                                        if (passweord.getText().toString().trim().equals(((Data) getApplication()).getStockPassword_trimed(ctx))) {
                                            // The document is saved before the cost question, so
                                            // answering NO still leaves it issued.
                                            createDocument();//
                                            boolean ifMissMatch = false;
                                            for(int i =0; i<itemLayoutsList.size();i++){
                                                Layout_Stock_In layout_stock_in = itemLayoutsList.get(i);
                                                // A row counts as differing when its cost is more
                                                // than 0.0001 away from the product's default cost,
                                                // e.g. 2.50 against 2.5000 matches while 2.50
                                                // against 2.40 does not.
                                                if(layout_stock_in.getCost().subtract(layout_stock_in.getProduct().getCost()).abs().compareTo(new BigDecimal("0.0001"))>0){
                                                    ifMissMatch = true;
                                                    break;
                                                }
                                            }
                                            if(ifMissMatch){// Ask user update product Cost Or Not:
                                                final AlertDialog.Builder sure_delete = new AlertDialog.Builder(Activity_add_new_stock_in.this);
                                                sure_delete.setMessage("You may have some product(s) default cost is not matching the cost in this document issued.\n "
                                                        +"Would you like to update the default cost for the product(s)?");
                                                sure_delete.setTitle("Notice !");
                                                sure_delete.setIcon(R.drawable.alert_icon);
                                                sure_delete.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface sure_delete_dialog, int i) {
                                                        // Only differing rows are updated, by product code,
                                                        // with the cost entered on the row; one DAO serves
                                                        // the whole loop and is closed after it.
                                                        ProductDAO pdao = new ProductDAO(ctx);
                                                        for(int j =0; j<itemLayoutsList.size();j++){
                                                            Layout_Stock_In layout_stock_in = itemLayoutsList.get(j);
                                                            if(layout_stock_in.getCost().subtract(layout_stock_in.getProduct().getCost()).abs().compareTo(new BigDecimal("0.0001"))>0){
                                                                pdao.updateProductCost_code(layout_stock_in.getProduct().getCode(),layout_stock_in.getCost());
                                                            }
                                                        }
                                                        pdao.close();
                                                        sure_delete_dialog.dismiss();
                                                    }
                                                });

                                                sure_delete.setNegativeButton("NO", new DialogInterface.OnClickListener() {// No Button
                                                    public void onClick(DialogInterface sure_delete_dialog, int whichButton) {
                                                        sure_delete_dialog.dismiss();
                                                    }
                                                });
                                                AlertDialog confirmDialog = sure_delete.create();
                                                confirmDialog.show();
                                            }
                                        } else {
                                            final AlertDialog.Builder sure_delete = new AlertDialog.Builder(Activity_add_new_stock_in.this);
                                            sure_delete.setMessage("Wrong password. Process abort!");
                                            sure_delete.setTitle("Failed");
                                            sure_delete.setIcon(R.drawable.cancel_icon);
                                            sure_delete.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface sure_delete_dialog, int i) {
                                                    sure_delete_dialog.dismiss();
                                                }
                                            });
                                            AlertDialog failedDialog = sure_delete.create();
                                            failedDialog.show();
                                        }
                                    }
                                });

                                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                                alert.show();

                            } else {
                                // When no password is required, the document is created directly
                                // and no cost comparison follows.
                                createDocument();
                            }
                        }
                    });
                    builder.show();
                }
            }

        });

        // Fills the date and time labels from documentCalendar once all listeners are in place.
        setUIValue();
    }

    @Override
    protected void onDestroy() {
        // soundPool is null when onCreate returned early for a missing company, so the check
        // avoids a call on null; setting it to null after release prevents a second release.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }


    /**
     * Saves every row in itemLayoutsList, including rows with zero quantity, under the current
     * bill number and documentCalendar's millis, then writes and shows the receipt. Both calls in
     * this activity come after checkEnableIssue returned 0.
     */
    public void createDocument() {
        StockInDAO stockInDAO = new StockInDAO(ctx);
        ProductDAO pdao = new ProductDAO(ctx);
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            Layout_Stock_In stockInlayout = itemLayoutsList.get(i);
            // The line amount is quantity times cost, formatted by StrProcess with two decimals,
            // e.g. quantity 3 at cost 1.25 gives 3.75.
            String priceToSave = StrProcess.processBigDecimal_Price(stockInlayout.getQty().multiply(stockInlayout.getCost()),2);
            // Each record repeats the document-level values: number, timestamp, row count and the
            // total label's text; the product DAO is passed in and must stay open until the loop
            // ends.
            stockInDAO.createStockIn(billNumber.getText().toString(),
                    "" + (documentCalendar.getTimeInMillis()),
                    stockInlayout.getProduct().getCode(),
                    stockInlayout.getProduct().getName(),
                    stockInlayout.getQty().toPlainString(),
                    stockInlayout.getCost().toPlainString(),
                    itemLayoutsList.size() + "",
                    priceToSave,
                    totalCost.getText().toString(),
                    "",
                    pdao,
                    stockInlayout.getUom().getText().toString(),
                    stockInlayout.getUomRate()
            );
        }
        pdao.close();
        stockInDAO.close();


        // The receipt text is built after saving, from the same rows, and stored in a text file
        // named by the trimmed bill number.
        String receptString = getReceptString();
        d.writeToFileTXT(d.getStockInTXTPath(),billNumber.getText().toString().trim(),receptString);
        // The issued receipt goes to the dialog with mode 0 and a reference to this activity,
        // unlike the preview, which uses mode 1 alone.
        showRecept(receptString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_add_new_stock_in, menu);
        // The up arrow leads to the android.R.id.home branch, which asks before leaving.
        getSupportActionBar().setTitle("New STK-In Transc.");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        ///////////////// Add new made product ////////////////
        if(id == R.id.add_new_product_for_bill){
            // Request code 1; the picked product comes back with result code 6 and its code in the
            // "PCode" extra, handled in onActivityResult.
            Intent i = new Intent(ctx, Activity_identify_product.class);
            startActivityForResult(i, 1);
            return true;
        }

        //////////////////////Got a new Data and send to this activity, receive it from below code. /////////////////////
        if(id == R.id.add_new_product_for_bill_barcode){
            // The scan result returns to onActivityResult under IntentIntegrator.REQUEST_CODE with
            // RESULT_OK.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.addExtra("SCAN_MODE", "PRODUCT_MODE");
            integrator.initiateScan();
            return  true;
        }

        ///////                 Clear Stock            ///////////////////
        if(id == R.id.clear_stock_doc){
            // Reads products fresh from the database rather than productList, so current storage
            // values are used.
            ProductDAO productDAO = new ProductDAO(ctx);
            ArrayList<Product> allproductList = productDAO.getAllProduct();
            productDAO.close();
            for(Product product : allproductList){
                // Each product with nonzero storage gets a row whose quantity is its storage
                // negated, e.g. storage 12 gives -12 and storage -3 gives 3.
                if(product.getStorage().compareTo(BigDecimal.ZERO)!=0){
                    Layout_Stock_In itemlayout = new Layout_Stock_In(1, ctx, (Data) getApplication(), itemLayoutsList.size());
                    itemlayout.setValue(product, itemLayoutsList.size(),BigDecimal.ZERO.subtract(product.getStorage()));
                    itemLayoutsList.add(itemlayout);
                    itemsLayout.addView(itemlayout);
                }
            }
            // The total is computed once, after all rows are added. This branch does not return,
            // so the item id is still compared with the later branches and finally passed to
            // super.
            updateTotalPrice();
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                    totalCost.requestFocus();
                }
            });
            totalCost.requestFocus();
        }
        //////////////////////Barcode Scan:
        if(id == R.id.barcode_scanner){
            // Toggles the scanner bar; when showing it, the field is cleared and focused so the
            // next code entered lands there.
            if(barcodeScanerLayout.getVisibility() == View.GONE){
                barcodeScanerLayout.setVisibility(View.VISIBLE);
                barcodeEt.setText("");
                barcodeEt.setFocusable(true);
                barcodeEt.setFocusableInTouchMode(true);
                barcodeEt.requestFocus();
                barcodeEt.requestFocusFromTouch();
            }else{
                barcodeScanerLayout.setVisibility(View.GONE);
            }
            return  true;
        }


        /// ////////////Preview
        if (id == R.id.preview) {
            // Preview needs at least one row with a nonzero quantity, the same rows the receipt
            // prints.
            boolean haveEffectiveEntry = false;
            for (Layout_Stock_In stockinLayOut : itemLayoutsList) {
                if (stockinLayOut.getQty().compareTo(BigDecimal.ZERO) != 0) {
                    haveEffectiveEntry = true;
                    break;
                }
            }
            if(haveEffectiveEntry) {
                showRecept_Preview(getReceptString());
            }else{
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry. Document Empty")
                        .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                        .setMessage("Require at least one entry with quantity not equal to 0 \n ")
                        .setPositiveButton("Abort", null)
                        .show();
            }
            return true;
        }

        /// /////////Exit the Issuing procedure.
        if (id == android.R.id.home) {
            // Leaving discards all rows; nothing is saved before issuing.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Abort this STOCK-IN")
                    .setMessage("You are going to abort the issuing and leave this screen. \n ")
                    .setPositiveButton("Abort", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("Stay on Screen", null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void addChangeBillNumber(){
        // Without the setting, billNumber gets no click listener and the generated number stays.
        if (d.isEnableModifyNo()) {
            billNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(Activity_add_new_stock_in.this);
                    alert.setTitle("Change Doc Number");
                    alert.setMessage("Please entry new Stock-In Document Number: ");
                    LinearLayout myLayout = new LinearLayout(Activity_add_new_stock_in.this);
                    myLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView tv = new TextView(Activity_add_new_stock_in.this);
                    tv.setText("New Stock In No.: "); // Set the default text
                    final EditText et = new EditText(Activity_add_new_stock_in.this);
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    et.setPadding(20,20,20,20);
                    et.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    et.setTextSize(20);
                    et.setGravity(Gravity.CENTER);
                    et.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    et.setText(billNumber.getText().toString());
                    myLayout.addView(tv);
                    myLayout.addView(et);

                    LinearLayout inputWraperlayout = new LinearLayout(Activity_add_new_stock_in.this);
                    inputWraperlayout.setPadding(50,0,50,20);
                    inputWraperlayout.setOrientation(LinearLayout.VERTICAL);
                    inputWraperlayout.addView(myLayout);
                    alert.setView(inputWraperlayout);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // All spaces are removed, not only those at the ends, e.g. " STK 01 "
                            // becomes "STK01".
                            String value = et.getText().toString().trim().replaceAll(" ","");
                            // On a duplicate the old number stays and setBillNumber shows a dialog
                            // naming the number.
                            setBillNumber(value);
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            });
        }
    }

    /**
     * Accepts the number only when the DAO counts no saved stock-in with it; returns true only
     * when billNumber was changed.
     */
    public boolean setBillNumber(String number){
        StockInDAO bdao = new StockInDAO(ctx);
        int countBillWithSameNumber = bdao.getBillCounts(number);
        bdao.close();

        // Any nonzero count rejects the number, e.g. a count of 1 shows the failure dialog and
        // returns false.
        if(countBillWithSameNumber == 0){
            billNumber.setText(number);
            return true;
        }else{
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Failed Change Document Number")
                    .setMessage("The document with No. "+ number+" is already existed.  \n ")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
        return false;
    }



    /**
     * Generates the next document number from saved stock-in records according to the bill number
     * format setting 0, 1 or 2; any other setting returns an empty string. The reserved-digit
     * setting gives the width of the running part.
     */
    public String getBillNumber(){
        StockInDAO stockInDAO = new StockInDAO(ctx);
        Long time0 = Calendar.getInstance().getTimeInMillis();
        Long time = Calendar.getInstance().getTimeInMillis();
        String ourInvoiceNumber = "";

        // Format 0 uses the prefix built in onCreate, which already includes the document date.
        if(d.getBillNumberFormat() == 0){
            ourInvoiceNumber = stockInDAO.getAllStockInNumber_format_0(precurrentTimeStr, d.getBillReservedDigit());
        }

        if(d.getBillNumberFormat() == 1){
            // Format 1 leaves out the date; an empty sales prefix gives "STK" alone instead of
            // "STK__".
            precurrentTimeStr = "STK_"+d.getMyCompany().getMyCOM_SALES_PREFIX()+"_";
            if(d.getMyCompany().getMyCOM_SALES_PREFIX().equals("")){ precurrentTimeStr = "STK"; }
            ourInvoiceNumber = stockInDAO.getAllStockInNumber_format_1(precurrentTimeStr,d.getBillReservedDigit());
        }

        if(d.getBillNumberFormat() == 2){               //  format:  STKCOMP_yyyyMMdd_tt.
            precurrentTimeStr = "STK"+d.getMyCompany().getMyCOM_SALES_PREFIX()+"_";
            MyCompany mycompany = d.getMyCompany();
            // The count covers documents with this prefix between the company's start and end
            // dates; the end date is moved one day later before it is passed as the upper bound.
            Date startDate = mycompany.getMyCOM_START_DATE();
            Date endDate = mycompany.getMyCOM_END_DATE();
            GregorianCalendar c = new GregorianCalendar();
            c.setTimeInMillis(endDate.getTime());
            c.add(Calendar.DATE,1);
            Date endDate4SQL = c.getTime();
            // The next sequence number is that count plus one.
            int updateNumber = stockInDAO.getAllStockInStringWithTimeConstraints(precurrentTimeStr, startDate, endDate4SQL) + 1;
            // Padded to the reserved digits, e.g. prefix "STKP_", 4 earlier documents and 3 digits
            // give "STKP_" + yyyyMMdd + "_005".
            ourInvoiceNumber = precurrentTimeStr + sdfshort.format(documentCalendar.getTime())+"_"+String.format("%0" + d.getBillReservedDigit() + "d", updateNumber);
        }

        Long time3 = Calendar.getInstance().getTimeInMillis();
        stockInDAO.close();
        return ourInvoiceNumber;
    }

    /**
     * Changes only the date fields of documentCalendar, keeping its hour and minute; m is
     * zero-based.
     */
    public void setBillCalendarDate(int y, int m, int d){
        documentCalendar.set(Calendar.YEAR, y);
        documentCalendar.set(Calendar.MONTH, m);
        documentCalendar.set(Calendar.DATE,d);
        Log.d("Activity Add New Bill","setBillDate"+sdfwithSecond.format(documentCalendar.getTime()));
    }

    /**
     * Sets the hour and minute of documentCalendar, keeping its date; seconds are left as they
     * were.
     */
    public void setBillCalendarTime(int h, int min){
        documentCalendar.set(Calendar.HOUR_OF_DAY, h);
        documentCalendar.set(Calendar.MINUTE, min);
        Log.d("Activity Add New Bill","setBillDate"+sdfwithSecond.format(documentCalendar.getTime()));
    }


    /**
     * Recomputes the total label from itemLayoutsList and renumbers every row from 1 in list
     * order.
     */
    public void updateTotalPrice(){
        BigDecimal totalSalesPrice = BigDecimal.ZERO;
        boolean correct = true;
        int incorrectPosition = -1;
        for(int i=0; i<itemLayoutsList.size();i++){
            Layout_Stock_In stockinlayout = itemLayoutsList.get(i);
            stockinlayout.setIndex(i+1);
            // The sum stops at the first row that fails its format check. The label then shows
            // that row's number, counted from 1, instead of a total.
            if(stockinlayout.getFormatAccept()){
                // Running sum of quantity times cost per row, e.g. 2 × 1.50 + 3 × 2 = 9.00, later
                // shown through processBigDecimal_Price with argument 1.
                totalSalesPrice = (stockinlayout.getQty().multiply(stockinlayout.getCost()).add(totalSalesPrice));
            }else{
                correct = false;    // calculation error found.
                incorrectPosition = i + 1;
                break;
            }
        }
        if(correct){
            totalCost.setText(StrProcess.processBigDecimal_Price(totalSalesPrice,1));
            totalCost.setTextColor(getResources().getColor(R.color.light_yellow));
        }else{
            // e.g. a malformed third row gives "Error (3)" in red.
            totalCost.setText("Error ("+incorrectPosition+")");
            totalCost.setTextColor(Color.RED);
        }
    }

    ////////////////////////////////Barcode scanner ////////////////
    SoundPool soundPool;
    /**
     * Sample id returned by load, used by every beep.
     */
    int soundId;
    boolean loadingComplete = false;

    //Receiving data:
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK reaches the scan branch; result code 6 is checked separately because it
        // differs from RESULT_OK.
        if(resultCode == RESULT_OK) {///////Bar Code Scanner
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (result != null) {
                    String resultRawString = result.getContents();
                    ProductDAO pdao = new ProductDAO(this);
                    // Matches against the database, so products added after onCreate are found
                    // here, unlike the typed-barcode path.
                    ArrayList<Product> productArrayListMatchBarcodeRequest = pdao.getProductListByBarCode(resultRawString);
                    pdao.close();
                    if(productArrayListMatchBarcodeRequest.size()>1) {
                        Toast toast = TDToastView.makeText(getApplicationContext(), "More Than One Result Found!", Toast.LENGTH_SHORT);
                        toast.show();
                        Log.d("Add New Bill", "Multi Result Found!");
                    }else if(productArrayListMatchBarcodeRequest.size() == 0){
                        Toast toast = TDToastView.makeText(getApplicationContext(), "No Result Found!", Toast.LENGTH_SHORT);
                        Log.d("Add New Bill", "No Result Found!");
                        toast.show();
                    }else{////// Find one match Product.
                        // Same row-adding steps as the typed path, but focus ends on the quantity
                        // field and no beep plays.
                        Layout_Stock_In itemlayout = new Layout_Stock_In(1, ctx, (Data) getApplication(), itemLayoutsList.size());
                        itemLayoutsList.add(itemlayout);
                        itemlayout.setValue(productArrayListMatchBarcodeRequest.get(0),itemLayoutsList.size());
                        itemsLayout.addView(itemlayout);
                        updateTotalPrice();
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                                totalCost.requestFocus();
                            }
                        });
                        totalCost.requestFocus();
                        itemlayout.reqFocusOnQty();
                    }
                } else { // receive a error
                    Toast toast = TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
                    toast.show();
                    Log.d("Add New Bill", "No Result Received !");
                }
            }//////Bar code scan result.

        }else if(resultCode==6){// receive product selected in Activity_identify_product
            // The row is added to the list before the product is looked up; the code comes from
            // the "PCode" extra set by Activity_identify_product.
            Layout_Stock_In itemlayout = new Layout_Stock_In(1, ctx, (Data) getApplication(), itemLayoutsList.size());
            itemLayoutsList.add(itemlayout);
            ProductDAO pdao = new ProductDAO(this);
            Product p = pdao.getProductByCode(intent.getStringExtra("PCode"));
            pdao.close();
            itemlayout.setValue(p, itemLayoutsList.size());
            // The total is updated before the row is attached to itemsLayout; the sum reads only
            // itemLayoutsList, so that order does not change the result.
            updateTotalPrice();
            itemsLayout.addView(itemlayout);
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                    totalCost.requestFocus();
                }
            });
            itemlayout.requestFocusFromTouch();
            itemlayout.requestFocus();
            itemlayout.reqFocusOnQty();
            itemlayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));
            totalCost.requestFocus();
        }
    }



    /**
     * Checks rows in order: a malformed row stops the scan with 1; afterwards 2 replaces the
     * result whenever no row seen so far had a nonzero quantity; otherwise 0. Zero-quantity rows
     * are allowed as long as one row is nonzero.
     */
    public int checkEnableIssue(){
        int returnValue = 0;// return 0 for yes , contrary means false.
        boolean haveEffectiveEntry = false;
        for(int i =0; i<itemLayoutsList.size();i++){
            Layout_Stock_In stockInLayout = itemLayoutsList.get(i);
            if(!stockInLayout.getFormatAccept()){
                returnValue = 1;
                break;
            }
            if(stockInLayout.getQty().compareTo(BigDecimal.ZERO) != 0){
                haveEffectiveEntry = true;
            }
        }
        if(!haveEffectiveEntry){
            returnValue=2;
        }
        return returnValue;
    }



    /**
     * Builds the plain-text receipt sized to the printer width: a header with company details,
     * then two lines per nonzero row, then totals and a signature footer.
     */
    public String getReceptString(){

        String mainSeperator = new String();
        int printWidth = GlobalSetting.getPrinterLength();
        // The separator is printWidth asterisks, e.g. 32 for a width of 32.
        for (int s = 0; s < printWidth; s++) {
            mainSeperator = mainSeperator + "*";
        }
        MyCompany myCompany = d.getMyCompany();
        String SpecialCharForStart = "\n\n"+mainSeperator;
        SpecialCharForStart =SpecialCharForStart +"\n"+ d.center("* STOCK-IN TRANSACTION *", printWidth);
        SpecialCharForStart =SpecialCharForStart +"\n"+ mainSeperator;
        SpecialCharForStart = SpecialCharForStart + "\n\n" + d.center(myCompany.getMyCom_Name(), printWidth);
        SpecialCharForStart = SpecialCharForStart + "\n" + d.center("(" + myCompany.getMyCom_RegistNo() + ")", printWidth);
        SpecialCharForStart = SpecialCharForStart + "\n" + d.centerString(myCompany.getAddressString(), printWidth, ", ");
        // The phone line is printed only when a number is set; the GST line always appears.
        if (myCompany.getMyCom_PhoneNo() != null && !myCompany.getMyCom_PhoneNo().isEmpty()) {
            SpecialCharForStart = SpecialCharForStart + "\n" + d.centerString("TEL : " + myCompany.getMyCom_PhoneNo(), printWidth, " ");
        }
        SpecialCharForStart = SpecialCharForStart + "\n" + d.centerString("GST ID : " + myCompany.getMyCom_GSTNo(), printWidth, " ");
        SpecialCharForStart =SpecialCharForStart +"\n" +"\n"+"Doc No.  : "+billNumber.getText().toString();
        SpecialCharForStart =SpecialCharForStart +"\n"+"Date     : "+invoiceDateFormat.format(documentCalendar.getTime());
        SpecialCharForStart =SpecialCharForStart +"\n"+mainSeperator;

        // Fixed column headings; every width other than 32 uses the wider heading.
        if(printWidth == 32){
            SpecialCharForStart = SpecialCharForStart +"\n"+"   ITEM                         ";
            SpecialCharForStart =SpecialCharForStart +"\n"+"   COST       QTY          TOTAL";
        }else{
            SpecialCharForStart = SpecialCharForStart +"\n"+"   ITEM                                         ";
            SpecialCharForStart =SpecialCharForStart + "\n" + "   COST                QTY             SUBTOTAL";
        }
        SpecialCharForStart =SpecialCharForStart +"\n"+mainSeperator;


        ArrayList<String[]>contentArray = new ArrayList<String[]>();
        ArrayList<String>productNameList = new ArrayList<String>();

        int itemNumber = 0;
        BigDecimal totalPrice = BigDecimal.ZERO;
        for(int i =0; i<itemLayoutsList.size();i++){
            Layout_Stock_In layout = itemLayoutsList.get(i);
            // Zero-quantity rows are left off the receipt and out of the item count, so the
            // numbering counts printed rows only.
            if(layout.getQty().compareTo(BigDecimal.ZERO)!=0) {
                itemNumber++;
                BigDecimal itemTotalPrice = layout.getCost().multiply(layout.getQty());
                // Each subtotal is turned into its printed text and parsed back before adding, so
                // the printed total equals the sum of the printed subtotals.
                totalPrice = new BigDecimal(StrProcess.processBigDecimal_Price(itemTotalPrice,1)).add(totalPrice);
                contentArray.add(new String[]{StrProcess.processBigDecimal_Price(layout.getCost(),2), layout.getQty() + "", StrProcess.processBigDecimal_Price(itemTotalPrice,1)});
                productNameList.add(" " + itemNumber + ". " + layout.getProduct().getName()+(layout.getUom().getText().toString().isEmpty()?"":("[" +layout.getUom().getText().toString()+"]")));
            }
        }

        // Aligns the three columns into printWidth - 3 characters; the loop below expects one
        // aligned row per content row, in the same order as productNameList.
        ArrayList<String[]>threeColumnsInOneLineList = StrProcess.alineStrings(contentArray, printWidth-3);
        // two rows per item: name, then cost/qty/subtotal
        for (int i = 0; i < threeColumnsInOneLineList.size(); i++) {
            SpecialCharForStart = SpecialCharForStart+"\n"+productNameList.get(i);// print Product name in upper row.
            // Cost and quantity are joined on the left and the subtotal pushed to the right within
            // printWidth - 4 characters.
            SpecialCharForStart = SpecialCharForStart+"\n"+StrProcess.combinString("  "+(threeColumnsInOneLineList.get(i))[0]+(threeColumnsInOneLineList.get(i))[1], (threeColumnsInOneLineList.get(i))[2]," ",printWidth-4);// print cost, quantity and subtotal in lower row.
        }
        SpecialCharForStart = SpecialCharForStart +"\n"+mainSeperator;//divid the bill amount information line
        SpecialCharForStart = SpecialCharForStart +"\n"+StrProcess.combinString("Items Number  : " , itemNumber +" Items", " ",printWidth);
        // The total uses the rounded sum from the loop, not the text of the total label.
        SpecialCharForStart = SpecialCharForStart +"\n"+StrProcess.combinString("Total Cost    : " , " RM "+StrProcess.processBigDecimal_Price(totalPrice,1), " ",printWidth);
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\nSignature:";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n";
        // The blank lines above leave room for a handwritten signature above this line.
        SpecialCharForStart = SpecialCharForStart +"\n  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
        SpecialCharForStart = SpecialCharForStart +"\n";
        SpecialCharForStart = SpecialCharForStart +"\n"+mainSeperator;

        return SpecialCharForStart;

    }


    /**
     * Used after issuing; the dialog gets this activity along with mode 0.
     */
    private void showRecept(String receptText) {
        CustomeDialog customeDialog = new CustomeDialog(this, receptText);
        customeDialog.setTempActivityAndNeedToFinish(this);
        customeDialog.setMode(0);
        customeDialog.show();
    }

    /**
     * Used by the preview menu item; the dialog gets mode 1 and no activity reference.
     */
    private void showRecept_Preview(String receptText) {
        CustomeDialog customeDialog = new CustomeDialog(this, receptText);
        customeDialog.setMode(1);
        customeDialog.show();
    }
    /**
     * Returns the live container; a row view added through it must also go into itemLayoutsList to
     * be counted, checked or saved.
     */
    public LinearLayout getItemsLayout(){
        return itemsLayout;
    }

    /**
     * Returns the live list itself, so a caller changing it changes what totals, checks, the
     * receipt and saving see.
     */
    public ArrayList<Layout_Stock_In> getItemLayoutsList(){
        return itemLayoutsList;
    }
}
