/*
 * Shows a saved stock-in document and lets a user who enters the stock password edit it and save
 * it again. assignValue loads the document named by the DOC_NO intent extra, fills the header
 * views and builds one Layout_Stock_In row for each saved item. It keeps itemLayoutsList in the
 * same order as the children of itemsLayout. Rows can be added from a product picker, a camera
 * barcode scan or the on-screen barcode field, and each of these paths then calls
 * updateTotalPrice. Saving deletes the document's stored rows, writes every current row back under
 * the same code, and then writes and shows a text receipt built by getReceptString.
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
import com.sydara.totemdynasty.model.BasicData.StockIn;
import com.sydara.totemdynasty.model.BasicData.StockInTitleForDisplay;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class Update_Stock_In extends AppCompatActivity{

    MenuItem editButton,cancelEditButton,addProduct,barcodeScan2,barcodeScan,preview;
    LinearLayout itemsLayout,issueLayout;
    ScrollView sv;
    /**
     * Holds every product from ProductDAO, loaded in assignValue. The on-screen barcode field
     * matches its text against this cached list, not against the database.
     */
    ArrayList<Product> productList = new ArrayList<>();
    /**
     * Holds one entry per row view in itemsLayout, in the same order. Totals, validation, saving
     * and the receipt all read rows from here, so a row added to the view must also be added to
     * this list.
     */
    ArrayList<Layout_Stock_In> itemLayoutsList = new ArrayList<>();
    Data d;
    EditText barcodeEt;
    TextView billNumber,billTime,billDate,totalCost;
    ImageView barcodeScannerClear;
    RelativeLayout barcodeScanerLayout;

    Context ctx;
    SoundPool soundPool;
    int soundId;

    /**
     * Holds the document's date and time as shown and saved. The date picker changes only its
     * year, month and day, and saving writes its milliseconds as each row's timestamp.
     */
    Calendar documentCalendar;

    SimpleDateFormat sdfFileName= new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfshort= new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sdfwithOnlySecond = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.ENGLISH);

    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * The document being edited. Its code is the key whose stored rows are deleted before the rows
     * are saved again.
     */
    StockInTitleForDisplay currentDoc;

    boolean loadingComplete = false;

    public boolean modifyMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_add_new_stock_in);
        // ctx must be set before assignValue runs, because assignValue passes it to every new row
        // view.
        ctx=this;

        d = (Data) this.getApplication();

        billNumber = findViewById(R.id.stock_inNo);
        billTime= findViewById(R.id.stock_in_time);
        billDate= findViewById(R.id.stock_in_date);
        totalCost  = findViewById(R.id.totalPrice);

        itemsLayout = findViewById(R.id.itemsLayout);
        barcodeScanerLayout = findViewById(R.id.Barcode_layout);
        barcodeEt = findViewById(R.id.barcode_et);

        barcodeScannerClear = findViewById(R.id.image_bar_code_clear);

        sv =findViewById(R.id.scrollView);

        issueLayout=findViewById(R.id.savebillLayout);
        // The screen opens in view mode; the save bar shows only after the stock password.
        issueLayout.setVisibility(View.GONE);

        // Runs after all the findViewById calls because it writes straight into those views. It
        // also fills currentDoc, which the last line of onCreate reads.
        assignValue();

        // If reading the company throws NullPointerException, the user is sent to the company
        // setup screen and this activity closes. The receipt header reads these company details.
        try {
            d.getMyCompany();
        }catch (NullPointerException e) {
            startActivity(new Intent(ctx, AddingMyCompany.class));
            finish();
        }

        // Allows up to five streams on the music channel. The loaded sound is played after each
        // single match in the barcode field.
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        soundId = soundPool.load(this,R.raw.eligant,0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampId,
                                       int status) {
                loadingComplete = true;
            }
        });

        barcodeScannerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeEt.setText("");
            }
        });

        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text must equal a product barcode exactly, with both sides trimmed. A
                // partial code matches nothing.
                String scannerResult = s.toString().trim();
                ArrayList<Product> results=new ArrayList<>();
                if (!scannerResult.isEmpty()) {
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i).getBarCode().trim().equals(scannerResult)) {
                            results.add(productList.get(i));
                        }
                    }
                    // Only a single match adds a row. Zero matches or several matches turn the bar
                    // red and add nothing.
                    if (results.size() == 1) {
                        // The constructor gets the row count before the add and setValue gets the
                        // count after it. With three rows already present, that is 3 and then 4.
                        // updateTotalPrice then renumbers the rows it visits from 1.
                        Layout_Stock_In layoutItem=new Layout_Stock_In(2, ctx, (Data) getApplication(), itemLayoutsList.size());
                        itemLayoutsList.add(layoutItem);
                        layoutItem.setValue(results.get(0),itemLayoutsList.size());
                        itemsLayout.addView(layoutItem);

                        updateTotalPrice();

                        // The scroll is posted so it runs after the new row has been laid out;
                        // scrolling at once could stop short of it.
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));

                        barcodeEt.setFocusable(true);
                        barcodeEt.setFocusableInTouchMode(true);
                        barcodeEt.requestFocus();
                        // Clearing the field calls afterTextChanged again with empty text, so the
                        // empty branch runs before this call returns and the field is ready for
                        // the next code.
                        barcodeEt.setText("");

                        barcodeEt.post(new Runnable() {
                            @Override
                            public void run() {
                                barcodeEt.requestFocusFromTouch();
                                barcodeEt.requestFocus();
                            }
                        });

                        AudioManager audioManager = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));
                        float currentVolumn = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float maxVolumn = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        // Plays at the user's current music volume as a ratio of the maximum. For
                        // example, 6 of 15 gives 0.4 for both channels.
                        float volume = currentVolumn / maxVolumn;

                        soundPool.play(soundId, volume, volume, 1, 0, 1);
                    } else {
                        if (results.size() == 0) {
                            barcodeScanerLayout.setBackgroundColor(Color.RED);
                        }else{
                            barcodeScanerLayout.setBackgroundColor(Color.RED);
                            Toast toast = TDToastView.makeText(getApplicationContext(), "Multiple Product Found:"+results.size(), Toast.LENGTH_SHORT);
                            toast.show();
                            Log.d("Add New Bill", "No Result Received !");
                        }
                    }
                }else{
                    barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_green));
                }
            }
        });

        // The date label becomes tappable only when the app setting allows changing dates;
        // otherwise no listener is attached.
        if (d.isEnableModifyDate())
        billDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Calendar mcurrentDate = Calendar.getInstance();
                    // The picker starts at the date in the label, parsed with the same yyyy-MM-dd
                    // format that wrote it. If the text fails to parse, the stack trace is printed
                    // and no picker appears.
                    mcurrentDate.setTimeInMillis(sdfFileName.parse(billDate.getText().toString()).getTime());
                    DatePickerDialog mDatePicker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear,
                                              int selectedmonth, int selectedday) {

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.set(selectedyear,selectedmonth,selectedday);
                            billDate.setText(sdfFileName.format(calendar.getTime()));
                            // The picker gives a zero-based month, which Calendar also uses, so it
                            // is passed on unchanged. The time of day in documentCalendar is kept.
                            setBillCalendarDate(selectedyear,selectedmonth,selectedday);
                        }
                    }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DATE));

                    mDatePicker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        issueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-zero result shows the matching message and leaves the screen as it is.
                // Only 0 leads to the confirmation dialog that saves.
                int checkResult = checkEnableIssue();
                if(checkResult != 0){
                    AlertDialog.Builder  alert=new AlertDialog.Builder(ctx);
                    alert.setTitle("ISSUE FAILURE");
                    if(checkResult == 1)
                        alert.setMessage("Some entry(s) may have format error. Please check.");
                    else if(checkResult == 2)
                        alert.setMessage("At lease one entry with non-empty Quantity. Please check.");

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    alert.setTitle("CONFIRMATION");
                    alert.setMessage("Please press \"Continue\" to UPDATE current stock-in documents.");
                    alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            StockInDAO stockInDao = new StockInDAO(ctx);
                            ProductDAO pdAO = new ProductDAO(ctx);

                            // All stored rows of this document are removed first, then every row
                            // on screen is written back. Rows removed from the screen disappear,
                            // edited rows replace their old values, and rows with zero quantity
                            // are saved too.
                            stockInDao.deleteStockInByDocNumber(currentDoc.getCODE());

                            for(int i=0;i<itemLayoutsList.size();i++){
                                Layout_Stock_In layoutItem=itemLayoutsList.get(i);
                                // The row total is quantity times cost, passed through
                                // processBigDecimal_Price with argument 2. For example, 3 at 2.50
                                // gives 7.50 before formatting.
                                String totalEntryCost = StrProcess.processBigDecimal_Price(layoutItem.getQty().multiply(layoutItem.getCost()),2);

                                // Each row also carries values shared by the whole document: the
                                // code from the label, the calendar time in milliseconds as text,
                                // the row count and the text of the total label.
                                stockInDao.createStockIn(billNumber.getText().toString() , documentCalendar.getTimeInMillis()+"" ,
                                        layoutItem.getProduct().getCode() ,layoutItem.getProduct().getName() ,
                                        layoutItem.getQty().toPlainString(),layoutItem.getCost().toPlainString(),itemLayoutsList.size()+"",totalEntryCost,totalCost.getText().toString(),"",pdAO,
                                        layoutItem.getUom().getText().toString(),layoutItem.getUomRate());
                            }
                            pdAO.close();
                            stockInDao.close();

                            // The receipt file is named by the trimmed document code and is
                            // written before the dialog shows the same text.
                            d.writeToFileTXT(d.getStockInTXTPath(),billNumber.getText().toString().trim(),getReceptString());

                            showRecept(getReceptString());

                        }
                    });

                    alert.show();
                }
            }
        });

        billNumber.setText(currentDoc.getCODE());
    }

    /**
     * Reloads the document from the database and rebuilds every row view, which drops any unsaved
     * edits; onCreate and Cancel Edit both call it. It reads the document code from the DOC_NO
     * extra and needs ctx and the header views to be set first.
     */
    public void assignValue() {
        StockInDAO stockInAO = new StockInDAO(this);

        Log.d("UpdateStockIn","Product list updated complete");

        currentDoc = stockInAO.getStockInTitleForDisplayByCodeAndEtractAll(getIntent().getStringExtra("DOC_NO"));

        ArrayList<StockIn> stockInItems = currentDoc.getStockInList(d,stockInAO);

        // The stock-in DAO is closed once the item list has been read. The product DAO stays open
        // until each row has looked up its product.
        stockInAO.close();
        ProductDAO pdAO = new ProductDAO(this);
        productList = pdAO.getAllProduct();

        billNumber.setText(currentDoc.getCODE());
        documentCalendar = Calendar.getInstance();
        documentCalendar.setTime(currentDoc.getTime());
        billDate.setText(sdfFileName.format(documentCalendar.getTime()));
        billTime.setText(sdfwithOnlySecond.format(documentCalendar.getTime()));

        // The label first shows the stored document amount. updateTotalPrice at the end then
        // overwrites it with the sum of the rebuilt rows, or with the error label.
        totalCost.setText(StrProcess.processPrice(currentDoc.getTotalAmount(),1));
        // The list and the container are cleared together so they stay index-aligned when the rows
        // are rebuilt.
        itemLayoutsList.clear();
        itemsLayout.removeAllViews();
        for(int i=0;i<stockInItems.size();i++) {
            // Rows are numbered from 1 here. Each row gets the saved name, cost, quantity, unit
            // and rate along with the product found by getProduct(pdAO).
            Layout_Stock_In layoutItem = new Layout_Stock_In(2, ctx, (Data) getApplication(), i+1);
            layoutItem.setValueforDisplay(stockInItems.get(i).getProduct(pdAO),stockInItems.get(i).getpName(),stockInItems.get(i).getCost().toPlainString(),stockInItems.get(i).getQty().toPlainString(),stockInItems.get(i).getUom(),stockInItems.get(i).getUomRate());
            itemLayoutsList.add(layoutItem);
            itemsLayout.addView(layoutItem);
        }

        updateTotalPrice();
        pdAO.close();
    }

    /**
     * The menu starts in view mode, with only Edit and Preview shown. These MenuItem fields stay
     * null until this method runs, and the edit and cancel handlers use them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update__stock__in, menu);

        getSupportActionBar().setTitle("New Bill");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editButton=menu.findItem(R.id.edit);
        cancelEditButton=menu.findItem(R.id.cancel_edit);
        addProduct=menu.findItem(R.id.add_new_product_for_bill);
        barcodeScan2=menu.findItem(R.id.add_new_product_for_bill_barcode);
        barcodeScan=menu.findItem(R.id.barcode_scanner);
        preview = menu.findItem(R.id.preview);

        editButton.setVisible(true);
        cancelEditButton.setVisible(false);
        addProduct.setVisible(false);
        barcodeScan2.setVisible(false);
        barcodeScan.setVisible(false);
        preview.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Edit asks for the stock password in a masked, centred field before anything becomes
        // editable.
        if(id==R.id.edit) {
            AlertDialog.Builder  alert=new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.authorize));
            alert.setIcon(R.drawable.ic_password);

            alert.setMessage(getString(R.string.authorize_content_stock));

            LinearLayout linearLayout = new LinearLayout(this);
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5,5,5,5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(20, 5, 20, 5);
            linearLayout.addView(input);
            alert.setView(linearLayout);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The entered text is trimmed and compared with the stored stock password. A
                    // match puts every row and the menu into edit mode and shows the save bar;
                    // anything else only shows the failure dialog.
                    if(input.getText().toString().trim().equals(((Data)getApplication()).getStockPassword_trimed(ctx))) {
                        for (Layout_Stock_In layoutItem : itemLayoutsList) {
                            layoutItem.setEditable(true);
                        }

                        editButton.setVisible(false);
                        cancelEditButton.setVisible(true);
                        addProduct.setVisible(true);
                        barcodeScan2.setVisible(true);
                        barcodeScan.setVisible(true);
                        preview.setVisible(false);
                        issueLayout.setVisibility(View.VISIBLE);
                    }else{
                        AlertDialog.Builder  alertB=new AlertDialog.Builder(Update_Stock_In.this);
                        alertB.setMessage("Wrong password. Process abort!");
                        alertB.setTitle("Failed");
                        alertB.setIcon(R.drawable.cancel_icon);

                        alertB.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertD = alertB.create();
                        alertD.show();
                    }
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert.show();
            return true;
        }else if(id==R.id.cancel_edit) {
            editButton.setVisible(true);
            cancelEditButton.setVisible(false);
            addProduct.setVisible(false);
            barcodeScan2.setVisible(false);
            barcodeScan.setVisible(false);
            preview.setVisible(true);


            assignValue();
            // This loop must come after assignValue, because assignValue replaces every row object
            // and the earlier ones are no longer in the list.
            for (Layout_Stock_In layoutItem : itemLayoutsList) {
                layoutItem.setEditable(false);
            }
            issueLayout.setVisibility(View.GONE);
            return true;
        }else if(id==R.id.add_new_product_for_bill) {//add New Entry To this bill
            // Opens the product picker with request code 1. Its answer is handled by result code
            // in onActivityResult, which does not check this request code.
            startActivityForResult(new Intent(ctx,Activity_identify_product.class),1);
            return true;
        }else if(id==R.id.add_new_product_for_bill_barcode){
            // Launches the external barcode scanner in product mode. The code comes back through
            // onActivityResult under IntentIntegrator.REQUEST_CODE.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.addExtra("SCAN_MODE","PRODUCT_MODE");
            integrator.initiateScan();
            return true;
        }else if(id==R.id.barcode_scanner){
            // Toggles the on-screen barcode field. When shown, the field is emptied and focused so
            // typed or scanned input goes straight into it.
            if(barcodeScanerLayout.getVisibility() == View.GONE) {
                barcodeScanerLayout.setVisibility(View.VISIBLE);
                barcodeEt.setText("");
                barcodeEt.setFocusable(true);
                barcodeEt.setFocusableInTouchMode(true);
                barcodeEt.requestFocus();
                barcodeEt.requestFocusFromTouch();
            }else{
                barcodeScanerLayout.setVisibility(View.GONE);
            }
            return true;
        }else if(id==R.id.preview){
            // Preview builds the receipt from the current rows without saving anything.
            CustomeDialog cdd=new CustomeDialog(this,getReceptString());
            cdd.setMode(0);
            cdd.show();
            return true;
        }else if(android.R.id.home == id) {
            // Leaving asks for confirmation first. Abort closes the screen without saving, and the
            // null listener on "Stay on Screen" only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Abort this STOCK-IN")
                    .setMessage("You are going to abort the issuing and leave this screen. \n ")
                    .setPositiveButton("Abort", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })

                    .setNegativeButton("Stay on Screen", null)
                    .show();

            return true;
        }


        return super.onOptionsItemSelected(item);

    }

    /**
     * Changes only the date fields of documentCalendar, so the hour, minute and second stay as
     * they were loaded.
     */
    public void setBillCalendarDate(int year,int month,int dayOfMonth){
        documentCalendar.set(Calendar.YEAR,year);
        documentCalendar.set(Calendar.MONTH,month);
        documentCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        Log.d("Activity Add New Bill","setBillDate"+ sdfwithSecond.format(documentCalendar.getTime()));
    }

    /**
     * Sets the hour and minute, leaving the seconds and the date unchanged.
     */
    public void setBillCalendarTime(int hour,int minute){
        documentCalendar.set(Calendar.HOUR_OF_DAY,hour);
        documentCalendar.set(Calendar.MINUTE,minute);
        Log.d("Activity Add New Bill","setBillDate"+sdfwithSecond.format(documentCalendar.getTime()));
    }

    /**
     * Sums quantity times cost over the rows in order and gives each visited row its 1-based
     * number. It stops at the first row whose input is not accepted, so later rows keep their old
     * number. For example, rows of 2 × 1.50 and 4 × 0.25 give 4.00 before formatting.
     */
    public void updateTotalPrice(){
        BigDecimal totalPrice = BigDecimal.ZERO;

        int priceError=-1;
        boolean formatError =false;
        for(int i=0;i<itemLayoutsList.size();i++){
            Layout_Stock_In tmpentry = itemLayoutsList.get(i);
            tmpentry.setIndex(i+1);
            if(tmpentry.getFormatAccept()==true) {
                totalPrice =tmpentry.getQty().multiply(tmpentry.getCost()).add(totalPrice);
            }else {
                // The error label shows the row number, counted from 1. A bad third row shows
                // "Error (3)".
                priceError = i + 1;
                formatError = true;
                break;
            }
        }

        if(formatError) {
            totalCost.setText("Error (" + priceError + ")");
            totalCost.setTextColor(Color.RED);
        }else {
            totalCost.setText(StrProcess.processBigDecimal_Price(totalPrice,1));

            totalCost.setTextColor(getResources().getColor(R.color.light_yellow));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Non-OK results are checked before the request code. The branch for result code 6 does
        // not look at requestCode.
        if(resultCode!=RESULT_OK) {
            // result code 6: a product was picked in Activity_identify_product
            if(resultCode==6){
                Layout_Stock_In layoutItem = new Layout_Stock_In(2, ctx, (Data) getApplication(), itemLayoutsList.size());
                itemLayoutsList.add(layoutItem);
                ProductDAO pDAO = new ProductDAO(this);
                // Only a product code arrives, in the PCode extra, and the full product is read
                // back from the database.
                Product oldProduct = pDAO.getProductByCode(intent.getStringExtra("PCode"));
                pDAO.close();
                layoutItem.setValue(oldProduct, itemLayoutsList.size());
                layoutItem.setEditable(true);
                itemsLayout.addView(layoutItem);

                updateTotalPrice();

                // The scroll is posted so it runs after layout. Focus moves to the total label now
                // and again after the scroll.
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                        totalCost.requestFocus();
                    }
                });
                totalCost.requestFocus();
            }
        }else if(requestCode == IntentIntegrator.REQUEST_CODE) {// barcode scanner request code
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                // handle scan result
                String PCode = scanResult.getContents();

                ProductDAO pDAO = new ProductDAO(this);
                // Unlike the on-screen field, a camera scan looks the barcode up in the database
                // rather than in productList. It adds a row only when there is exactly one match.
                ArrayList<Product> results = pDAO.getProductListByBarCode(PCode);
                pDAO.close();

                if (results.size() > 1) {
                    Toast toast = TDToastView.makeText(getApplicationContext(), "More Than One Result Found!", Toast.LENGTH_SHORT);
                    toast.show();
                    Log.d("Add New Bill", "Multi Result Found!");
                } else {
                    if (results.size() == 0) {
                        Toast toast = TDToastView.makeText(getApplicationContext(), "No Result Found!", Toast.LENGTH_SHORT);
                        Log.d("Add New Bill", "No Result Found!");
                        toast.show();
                    } else {
                        Layout_Stock_In layoutItem = new Layout_Stock_In(2, ctx, (Data) getApplication(), itemLayoutsList.size());
                        itemLayoutsList.add(layoutItem);
                        layoutItem.setValue(results.get(0), itemLayoutsList.size());
                        layoutItem.setEditable(true);
                        itemsLayout.addView(layoutItem);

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
                }
            } else {
                Toast toast = TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
                Log.d("Add New Bill", "No Result Received !");
            }
        }
    }

    /**
     * Walks the rows in order and stops at the first row whose input is rejected. The no-quantity
     * check is tested first, so the result depends on where the bad row is. If the first row is
     * bad, the loop ends before any quantity is seen and 2 is returned; a row of quantity 5
     * followed by a bad row returns 1.
     */
    public int checkEnableIssue() {//return 2 means no entry with a quantity, 1 means format error, 0 means ready to save

        boolean haveFunctionalItems = false;
        boolean haveFormatError=false;

        for(int i=0;i<itemLayoutsList.size();i++) {
            Layout_Stock_In current = itemLayoutsList.get(i);
            if(current.getFormatAccept()==false) {
                haveFormatError=true;
                break;
            }

            if (current.getQty().compareTo(BigDecimal.ZERO)!=0)
                haveFunctionalItems = true;
        }

        if(!haveFunctionalItems)
            return 2;
        else if(haveFormatError)
            return 1;
        else
            return 0;
    }

    /**
     * Builds a fixed-width text receipt whose width comes from GlobalSetting.getPrinterLength; a
     * width of 32 gives a line of 32 asterisks. The header uses the company record, the document
     * label and documentCalendar. Item lines come only from rows whose quantity is not zero.
     */
    public String getReceptString(){
        String strGap = new String();
        int PRINTER_BILL_LENGTH=GlobalSetting.getPrinterLength();
        for(int i=0;i<PRINTER_BILL_LENGTH;i++) {
            strGap = strGap + "*";
        }
        MyCompany myComp = d.getMyCompany();

        String strTStr = "\n\n"+strGap;
        strTStr = strTStr+"\n"+ d.center("* STOCK-IN TRANSACTION *",PRINTER_BILL_LENGTH);
        strTStr = strTStr + "\n" + strGap;
        strTStr = strTStr + "\n\n" + d.center(myComp.getMyCom_Name(),PRINTER_BILL_LENGTH);
        strTStr = strTStr + "\n" + d.center("("+myComp.getMyCom_RegistNo()+")",PRINTER_BILL_LENGTH);
        String addressStr = myComp.getAddressString();
        strTStr = strTStr + "\n" + d.centerString(addressStr,PRINTER_BILL_LENGTH,", ");
        // The phone line is left out when the number is null or empty, while the registration and
        // GST lines always print.
        if (myComp.getMyCom_PhoneNo()!=null&&!myComp.getMyCom_PhoneNo().isEmpty()) {
            strTStr = strTStr + "\n" + d.centerString("TEL : " + myComp.getMyCom_PhoneNo(), PRINTER_BILL_LENGTH, " ");
        }

        strTStr = strTStr + "\n" + d.centerString("GST ID : " + myComp.getMyCom_GSTNo(),PRINTER_BILL_LENGTH," ");

        strTStr = strTStr + "\n\nDoc No.  : "+billNumber.getText().toString();
        strTStr = strTStr + "\nDate     : "+invoiceDateFormat.format(documentCalendar.getTime());
        strTStr = strTStr + "\n" + strGap;
        // A width of exactly 32 gets the narrow column heading; every other width uses the wider
        // one.
        if (PRINTER_BILL_LENGTH==32)
        {
            strTStr=strTStr+"\n   ITEM                         ";
            strTStr=strTStr+"\n   COST       QTY          TOTAL";
        }else
        {
            strTStr=strTStr+"\n   ITEM                                         ";
            strTStr=strTStr+"\n   COST                QTY             SUBTOTAL";
        }

        strTStr=strTStr+"\n" + strGap;
        int itemNumber=0;
        ArrayList<String[]> priceRows = new ArrayList<String[]>();
        ArrayList<String> itemLines = new ArrayList<String>();
        BigDecimal subTotal=BigDecimal.ZERO;
        for(int i=0;i<itemLayoutsList.size();i++){
            Layout_Stock_In current = itemLayoutsList.get(i);
            // Zero-quantity rows are skipped and not numbered, so the printed item count can be
            // lower than the number of rows on screen.
            if(current.getQty().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal totalPricePerROW = current.getCost().multiply(current.getQty());

                // The footer total adds each row's total after it has been through
                // processBigDecimal_Price with argument 1 and parsed back to BigDecimal. This is
                // the same call used for the printed row total.
                subTotal = new BigDecimal(StrProcess.processBigDecimal_Price(totalPricePerROW,1)).add(subTotal);

                priceRows.add(new String[]{StrProcess.processBigDecimal_Price(current.getCost(), 2), current.getQty() + "", StrProcess.processBigDecimal_Price(totalPricePerROW, 1)});

                itemNumber=itemNumber+1;
                // The unit label is appended in brackets only when it is not empty.
                String strCodeLine5 = " "+itemNumber + ". " + current.getProduct().getName() + (!current.getUom().getText().toString().isEmpty() ? "[" + current.getUom().getText().toString() + "]" : "");

                itemLines.add(strCodeLine5);
            }
        }
        // itemLines and alignedPriceRows are read by the same index, so the aligned columns must come back one
        // per input row in the same order.
        ArrayList<String[]> alignedPriceRows = StrProcess.alineStrings(priceRows,PRINTER_BILL_LENGTH-2);
        for(int i=0;i<alignedPriceRows.size();i++) {
            strTStr=strTStr+"\n" + itemLines.get(i)+"";
            // Cost and quantity share the left side, indented by two spaces, and the row total is
            // placed to their right within a width four less than the printer length.
            strTStr=strTStr+ "\n"+ StrProcess.combinString("  "+alignedPriceRows.get(i)[0]+alignedPriceRows.get(i)[1],alignedPriceRows.get(i)[2]," ", PRINTER_BILL_LENGTH-4);
        }
        strTStr=strTStr+"\n" + strGap;
        strTStr=strTStr+"\n"+StrProcess.combinString("Items Number  : ",itemNumber+" Items"," ", PRINTER_BILL_LENGTH);
        strTStr=strTStr+"\n"+StrProcess.combinString("Total Cost    : "," RM "+StrProcess.processBigDecimal_Price(subTotal,1)," ", PRINTER_BILL_LENGTH);
        strTStr=strTStr+"\n";
        strTStr += "\nSignature:";
        strTStr += "\n";
        strTStr += "\n";
        strTStr += "\n";
        strTStr += "\n";
        strTStr += "\n";
        strTStr += "\n";
        strTStr += "\n  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
        strTStr += "\n";
        strTStr=strTStr+"\n"+strGap;

        return strTStr;
    }

    /**
     * Shows the receipt after a save. Unlike the preview, this dialog is handed the activity
     * through setTempActivityAndNeedToFinish.
     */
    private void showRecept(String strSum){
        CustomeDialog cdd=new CustomeDialog(this,strSum);
        cdd.setTempActivityAndNeedToFinish(this);
        cdd.setMode(0);
        cdd.show();
    }

    /**
     * Builds the same dialog in mode 1 instead of 0, without handing over the activity.
     */
    private void showRecept_Preview(String strSum){
        CustomeDialog cdd=new CustomeDialog(this,strSum);
        cdd.setMode(1);
        cdd.show();
    }

    /**
     * Returns the activity's own container, so views added through it appear on screen.
     */
    public LinearLayout getItemsLayout() {
        return itemsLayout;
    }

    /**
     * Returns the activity's own list, not a copy, so changes made through it alter what is
     * totalled, validated and saved.
     */
    public ArrayList<Layout_Stock_In> getItemLayoutsList() {
        return itemLayoutsList;
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool. The null check and reset mean the release runs only once.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}
