/*
 * Lets a user build a sales invoice on screen and then issue it. The user picks the issuing
 * company, customer and branch, and adds products through picker activities, a typed or scanner
 * barcode field, or camera scans; each product becomes an item view whose price comes from the
 * customer's price strategy and whose discount comes from the customer. Every item change goes
 * through updateTotalPrice, whose net total text also serves as the validity flag that the save
 * button checks. Saving runs payDialog's checks, then a PaymentDialog, then IssueAsyncTask, which
 * writes one bill row per item, lowers stock, adjusts credit for non-zero term types, queues a
 * sync record and renders text, bitmap and optional PDF receipts before showing them.
 * documentCalendar, itemLayoutsList, currentCustomer, currentBranch and currentCompany are the
 * shared state these steps read, and when the invoice master is on, generateBillNo must run before
 * issuing so that updateInvoiceMasterFile has a counter to store.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Adding_Bill;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentDrawingUtil;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.DocumentValidationUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.adapters.MyCompanyAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.Must_Have_Category;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.InvEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.IvTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.Bill.model.ProductUOMPairObj;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_INVOICE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ActivityAddNewBill extends AppCompatActivity {
    String TAG = "ACTADDNEWBILL";

    Context ctx;
    /**
     * Prefix that generateBillNo puts in front of the running number. onCreate and changeCompany
     * set it to the company's sales prefix, a dash and documentCalendar formatted with sdfshort.
     * Format 0 uses it as it is, while formats 1 and 2 overwrite it with their own prefix before
     * building the number, so once those formats have run it no longer holds the dash form.
     */
    String precurrentTimeStr;

    RelativeLayout priceShowLayout;

    /**
     * Loaded once in onCreate and passed to every getPriceForCustomerAndCode call on this screen,
     * so each item price is computed against the same strategy snapshot for the life of the
     * activity.
     */
    PriceStrategyModel priceStrategyModel;
    BillDAO billDAO;
    TextView customerName,customerAdd,customerGST;
    Button btsearcCustomer;
    LinearLayout saveLayout;
    RelativeLayout barcodeScanerLayout;
    LinearLayout customer_detail_layout;

    TextView tvName,tvAdd,tvGST,tvBranch;
    LinearLayout branchLayout;

    ScrollView sv;
    LinearLayout customerExtraLayout;

    TextView totalGross,totalGST,netText;

    TextView title;
    TextView billNumber;
    TextView billDate;
    TextView billTime;
    EditText barcodeEt;
    ImageView barcodeScannerClear;
    ImageButton addProductButton;

    LinearLayout docDateLayout;
    LinearLayout docTitleLayout;
    LinearLayout docNoLayout;

    RelativeLayout docInfoLayout;
    /**
     * Becomes true in the SoundPool load listener once the scan sound has finished loading.
     */
    boolean loadingComplete = false;
    /**
     * Outcome code of the latest payDialog run. It is reset to 1 at the start, and a check that
     * blocks issuing sets it to -2 (empty bill or missing compulsory category) or -1 (default
     * customer not allowed); each later stage returns early once it is no longer 1.
     */
    int issueSuccess=1;
    /**
     * Receipt text width in characters. onCreate overwrites it from
     * GlobalSetting.getPrinterLength(), and it sets both the length of lineBraker and the width of
     * the text receipt.
     */
    int PAPER_LENGTH=32;
    /**
     * Rebuilt in onCreate as PAPER_LENGTH asterisks, so a 32-character printer gives a row of 32
     * stars; it is passed to DocumentTextPrintingUtil together with PAPER_LENGTH.
     */
    String lineBraker = new String();

    int billCount=0;

    TextView gstText,grossText,grossCurrency,gstCurrency;
    /**
     * Item views in the order they appear on the bill. The list is created in onCreate before
     * setup can fail, so back handling can test it even if the screen never loaded. Positions here
     * drive the 1-based item numbers, the totals and the parallel arrays built by IssueAsyncTask,
     * so the list must not change while an issue task runs.
     */
    private ArrayList<Layout_Item_View_Adding_Bill> itemLayoutsList;
    LinearLayout customerLayout;
    LinearLayout itemsLayout;
    SoundPool soundPool;

    int soundId;
    ImageButton scanCustomer;

    ImageButton showDocDetail;
    ImageButton showCusDetail;
    TextView customerCodeTv;
    TextView customerText;
    Customer currentCustomer;
    Branch currentBranch;
    MyCompany currentCompany;
    /**
     * Application object cast from getApplication(); source of settings, logged-in user info, tax
     * lists, activation checks and sync.
     */
    Data data;
    ArrayList<Product> productList = new ArrayList<>();
    boolean customerDetailShowed = false;
    /**
     * Request codes for the started activities. The customer picker and the product picker share
     * the value 1, so onActivityResult tells their answers apart by resultCode (5 to 8), not by
     * requestCode.
     */
    private static final int PICK_CONTACT_INTENT =1;
    private static final int PICK_ACTIVITY_INTENT =1;
    private static final int PRODUCT_CODE_INPUT =2;
    /**
     * Reads every company once through MyCompanyDAO and wraps each in a selection holder for
     * showCompanySelectionDialog. The DAO is closed at once, so the dialog always works from this
     * snapshot taken during onCreate.
     */
    public void loadCompanyInfomration(){
        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(ctx);
        companyList = myCompanyDAO.getAllCompany();
        myCompanyDAO.close();
        company_selection_list = ArrayUtil.fromObjToHolder(companyList, false);
    }
    /**
     * Binds each view field to the inflated layout. It must run after setContentView and before
     * initAction or anything that writes to these fields, because they stay null until here;
     * onActivityResult tests customer_detail_layout for null to detect that this step never ran.
     */
    private void initView()
    {
        showDocDetail = (ImageButton) findViewById(R.id.check_doc_detail);
        showCusDetail=(ImageButton)findViewById(R.id.customer_detail_button);
        docTitleLayout = (LinearLayout) findViewById(R.id.doc_title_layout);
        docNoLayout = (LinearLayout) findViewById(R.id.doc_no_layout);
        docDateLayout = (LinearLayout) findViewById(R.id.doc_date_layout);
        companyText =(TextView) findViewById(R.id.tv_company_name_content);
        customerExtraLayout = (LinearLayout) findViewById(R.id.customer_extra_layout);
        itemsLayout =(LinearLayout) findViewById(R.id.ItemsLayout);
        addProductButton = (ImageButton) findViewById(R.id.addProductButton);
        customerText = (TextView) findViewById(R.id.customerTxt);
        docInfoLayout = (RelativeLayout) findViewById(R.id.billid);
        hideView = (ImageView) findViewById(R.id.hideIV);
        documentDescriptionView = (RelativeLayout) findViewById(R.id.document_discription_layout);
        scanCustomer = (ImageButton) findViewById(R.id.ib_scan_customer);
        saveLayout =(LinearLayout) findViewById(R.id.savebillLayout);
        customerLayout = (LinearLayout) findViewById(R.id.CustomerComP_check);
        priceShowLayout = (RelativeLayout) findViewById(R.id.price_show_layout);
        btsearcCustomer =(Button) findViewById(R.id.search_customer);
        customerName =(TextView) findViewById(R.id.CustomerName_newBill);
        customerGST =(TextView) findViewById(R.id.CustomerGST_newBill);
        customerAdd =(TextView) findViewById(R.id.address_newBill);
        netText =(TextView) findViewById(R.id.totalPrice);
        totalGross =(TextView) findViewById(R.id.gross_total);
        totalGST = (TextView) findViewById(R.id.gst_total);
        sv = (ScrollView) findViewById(R.id.scrollview_new_bill);
        customer_detail_layout = (LinearLayout)findViewById(R.id.customer_detail_layout);
        tvGST = (TextView)findViewById(R.id.tvgst);
        tvName = (TextView) findViewById(R.id.tvcname);
        tvAdd = (TextView) findViewById(R.id.tvadd);
        barcodeScanerLayout = (RelativeLayout) findViewById(R.id.Barcode_layout);
        barcodeEt = (EditText)  findViewById(R.id.barcode_et);
        barcodeScannerClear = (ImageView) findViewById(R.id.image_bar_code_clear);
        billDate = (TextView) findViewById(R.id.bill_date);
        billTime = (TextView) findViewById(R.id.bill_time);
        billNumber = (TextView) findViewById(R.id.BillNo);
        title = (TextView) findViewById(R.id.docTitle);
        grossText =(TextView) findViewById(R.id.textView6) ;
        gstText =(TextView) findViewById(R.id.textView61) ;
        grossCurrency =(TextView)  findViewById(R.id.textView20);
        gstCurrency =(TextView)  findViewById(R.id.textView62);
        customerCodeTv = (TextView) findViewById(R.id.tv_customer_code);
        branchLayout = (LinearLayout) findViewById(R.id.branch_layout);
        tvBranch = (TextView) findViewById(R.id.tv_branch);

    }
    /**
     * Shows the selected company's name. Tapping it opens the company chooser, and its background
     * colour reports whether the current customer may be invoiced by that company.
     */
    TextView companyText;
    ArrayList<MyCompany> companyList;

    /**
     * Holder list built by loadCompanyInfomration; a row's position in the company dialog is its
     * index in this list.
     */
    ArrayList<SelectionModelHolder<MyCompany>> company_selection_list;
    ImageView hideView;
    RelativeLayout documentDescriptionView;
    /**
     * Colours companyText dark green when the customer–company pair passes the check and dark red
     * otherwise; changeCompany calls it after every company switch.
     */
    public void setCompanyValidationViewView(boolean result){
        companyText.setBackgroundResource(result?R.color.dark_dark_green:R.color.darkred);
    }
    /**
     * Set only in generateBillNo's invoice master branch; updateInvoiceMasterFile writes the
     * counter back only while this is true.
     */
    boolean invoiceMasterEnabled = false;
    /**
     * Tax mode that the item views were last set to. Zero hides the gross and tax rows in
     * setCompanyTaxView, and only value 1 lets a customer GST number show in setCustomerView.
     */
    int currentTaxMode;

    /**
     * Switches the issuing company and rebuilds everything derived from it. The company id is
     * stored and Data is reloaded first, so the prefix read on the next step comes from the new
     * company. generateBillNo then replaces any bill number the user had edited, and the title is
     * reset to the company's title. Item views are re-taxed only when the tax mode differs from
     * currentTaxMode.
     */
    public void changeCompany(MyCompany company){
        boolean needRefresh = company.getTaxMode()!=currentTaxMode;//checking if the currentTaxMode of the new company and comparing it with the old company
        companyText.setText(company.getMyCom_Name());
        currentCompany = company;
        data.updateCurrentCompanyIDinSystemTable(company,ctx);
        data.loadMyCompanyAndGST();
        precurrentTimeStr = ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()+"-"+StrProcess.sdfshort.format(documentCalendar.getTime());
        billNumber.setText(generateBillNo());
        title.setText(currentCompany.getTitle());

        // Runs again on every switch, so a customer that the new company may not invoice shows red
        // before the user tries to save.
        setCompanyValidationViewView(DocumentValidationUtil.checkCustomerMatch(currentCustomer,currentCompany));
        if (needRefresh) {//if needrefresh is true
            currentTaxMode = company.getTaxMode();//then settax mode to compmany tax mode
            for (Layout_Item_View_Adding_Bill item : itemLayoutsList) {
                item.setTaxModeInfo(company.getTaxMode());//and then loop thorugh all the indiivdual boxes within the bill that we currently have and set each of them to the new currentTaxMode.
            }
            setCompanyTaxView(company.getTaxMode());//also we should tell the UI...
        }
    }

    /**
     * Lists the companies in company_selection_list; the adapter also receives the current
     * customer's company code. Picking a row hands that company to changeCompany, while the cancel
     * button leaves the company, number and title untouched. setCancelable(false) means the back
     * key or an outside tap cannot dismiss the dialog.
     */
    private void showCompanySelectionDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(ctx);
        build.setTitle(R.string.selectCompany);
        build.setCancelable(false);

        build.setAdapter(new MyCompanyAdapter(ctx, company_selection_list,this,currentCustomer.getCompanyCode())
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyCompany company = company_selection_list.get(which).getObject();
                        changeCompany(company);
                    }
                });

        build.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
        AlertDialog dialog = build.create();

        dialog.show();

    }
    /**
     * Attaches the listeners for the views bound in initView. It reads data.isEnableModifyDate()
     * once, so the date picker is attached only if date changes were allowed when the screen was
     * created.
     */
    private void initAction() {


        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCompanySelectionDialog();
            }
        });


        // Toggles the document title and date rows together and plays the slide-in only when they
        // become visible; the document number row is not touched.
        showDocDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(docTitleLayout.getVisibility()==View.GONE){
                    docTitleLayout.setVisibility(View.VISIBLE);
                    docDateLayout.setVisibility(View.VISIBLE);
                    docTitleLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.slide_left_in));
                    docDateLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.slide_left_in));
                }else{
                    docTitleLayout.setVisibility(View.GONE);
                    docDateLayout.setVisibility(View.GONE);
                }
            }
        });
        showCusDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag drives both the extra customer block and the name label, so they always
                // show and hide together.
                customerDetailShowed = !customerDetailShowed;
                customerExtraLayout.setVisibility(customerDetailShowed?View.VISIBLE:View.GONE);
                tvName.setVisibility(customerDetailShowed?View.VISIBLE:View.GONE);
                if(customerDetailShowed){
                    customerExtraLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.slide_left_in));

                }
            }
        });
        // Clearing the field runs the text watcher with empty text, which resets the scan area
        // colour.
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

            // Handles text from a keyboard-style barcode scanner. A value with surrounding
            // whitespace, such as 12345 followed by a newline, is first rewritten in trimmed form;
            // setText re-enters this method with 12345, which now equals its own trim and reaches
            // processBarcode with source 2.
            @Override
            public void afterTextChanged(Editable s) {
                String scan = s.toString();
                // Comparing the text with its trim detects the newline or spaces a scanner leaves.
                // The lookup happens in the re-entrant call instead of here, so each scan is
                // processed once.
                if(!scan.equals(scan.trim())){
                    barcodeEt.setText(scan.trim());
                }else{
                    scan=s.toString().replaceAll("\n","").trim();
                    if(!scan.isEmpty()){
                        processBarcode(scan, 2);
                    }else{
                        // Empty text, for example after rescan clears the field, resets the
                        // background to dark green. Because rescan clears the field after setting
                        // dark dark green, the field ends up dark green.
                        barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_green));
                    }
                }
            }
        });

        // Makes the add-product button draggable. A small finger movement counts as a tap that
        // opens a product picker on release, and a larger movement moves the button. The fields
        // keep the drag state across the events of one gesture.
        addProductButton.setOnTouchListener(new View.OnTouchListener() {
            boolean isMoving = false;
            float curViewX;
            float curViewY;
            float curMotionDownX;
            float curMotionDownY;
            float differX = 0;
            float differY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // Offset between the finger and the button's top-left corner, so the
                        // button follows the finger without jumping to it.
                        differX = event.getRawX() - v.getX();
                        differY = event.getRawY() - v.getY();
                        curMotionDownX = event.getRawX();
                        curMotionDownY = event.getRawY();
                        isMoving = false;
                        long lasttime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only a gesture that never became a drag opens a picker.
                        if (!isMoving) {
                            long curTime = Calendar.getInstance().getTimeInMillis();
                            long lastTime = 0;
                            long diff = curTime - lastTime;
                            if (diff <= 1000) {
                                startActivityForResult(new Intent(ActivityAddNewBill.this, Activity_identify_product.class), PICK_ACTIVITY_INTENT);
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                            } else {
                                startActivityForResult(new Intent(ctx, Activity_identify_product_number.class), PRODUCT_CODE_INPUT);
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Candidate position that keeps the offset recorded on ACTION_DOWN.
                        curViewX = event.getRawX() - differX;
                        curViewY = event.getRawY() - differY;
                        // A drag starts once the finger moves more than half the button's width or
                        // height away from the down point; for a 100-pixel-wide button that is 50
                        // pixels sideways. Once dragging, the isMoving term keeps the gesture a
                        // drag until the finger lifts, even if it moves back.
                        if (Math.abs(curMotionDownX - event.getRawX()) > v.getWidth() / 2 ||
                                Math.abs(curMotionDownY - event.getRawY()) > v.getHeight() / 2 ||
                                isMoving) {
                            isMoving = true;
                            // Each axis is clamped on its own. A negative X or Y is skipped, so
                            // the button cannot be pushed past the left or top edge while the
                            // other axis still moves.
                            if (curViewX >= 0)
                                v.setX(curViewX);
                            if (curViewY >= 0)
                                v.setY(curViewY);
                        } else {
                            isMoving = false;
                        }
                        break;
                    }
                }
                // Consuming every event means the button never receives a normal click; all taps
                // go through ACTION_UP above.
                return true;
            }
        });
        if(data.isEnableModifyDate()){
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar currentInvDate = Calendar.getInstance();
                        // The picker opens on the date currently shown in the label. If the label
                        // cannot be parsed, the error is only logged and no picker appears.
                        currentInvDate.setTimeInMillis(StrProcess.sdfDate.parse(billDate.getText().toString()).getTime());
                        DatePickerDialog dialog = new DatePickerDialog(ActivityAddNewBill.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // DatePicker months are 0-based, like Calendar.MONTH, so they pass
                                // straight through. Only the label is built from this local
                                // calendar; setBillCalendarDate changes the year, month and day of
                                // documentCalendar and keeps its time of day.
                                calendar.set(year, month, dayOfMonth);
                                billDate.setText(StrProcess.sdfDate.format(calendar.getTime()));
                                setBillCalendarDate(year, month, dayOfMonth);

                            }
                        }, currentInvDate.get(Calendar.YEAR), currentInvDate.get(Calendar.MONTH), currentInvDate.get(Calendar.DATE));
                        dialog.show();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Toggles the document description panel and flips the arrow icon to match its new state.
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (documentDescriptionView.getVisibility()==View.GONE) {
                    documentDescriptionView.setVisibility(View.VISIBLE);
                    hideView.setImageDrawable(getResources().getDrawable(R.drawable.left));
                } else {
                    documentDescriptionView.setVisibility(View.GONE);
                    hideView.setImageDrawable(getResources().getDrawable(R.drawable.right_icon));
                }
            }
        });
        // Lets the user retype the document title. The trimmed entry replaces the title label,
        // which IssueAsyncTask later snapshots as the title stored with each bill row and printed
        // on receipts; an empty entry is accepted as an empty title.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityAddNewBill.this);
                dialog.setTitle("Change Document Title");
                dialog.setMessage("Please entry new Document Title: ");
                LinearLayout vl = new LinearLayout(ActivityAddNewBill.this);
                vl.setOrientation(LinearLayout.VERTICAL);
                TextView tvTitile = new TextView(ActivityAddNewBill.this);
                tvTitile.setText("New Doc Title.: ");
                final EditText input = new EditText(ActivityAddNewBill.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                input.setPadding(20, 20, 20, 20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                input.setText(title.getText().toString());
                vl.addView(tvTitile);
                vl.addView(input);
                LinearLayout outerLayout = new LinearLayout(ActivityAddNewBill.this);
                outerLayout.setPadding(50, 0, 50, 20);
                outerLayout.setOrientation(LinearLayout.VERTICAL);
                outerLayout.addView(vl);
                dialog.setView(outerLayout);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        title.setText(input.getText().toString().trim());
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });

        // Opens the customer picker; a chosen customer comes back to onActivityResult with
        // resultCode 5.
        btsearcCustomer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent customerIntent = new Intent(ActivityAddNewBill.this,Activity_identify_customer.class);
                startActivityForResult(customerIntent,PICK_CONTACT_INTENT);
            }
        });


    }


    /**
     * Date and time of the document being built. It starts at the moment the screen is created and
     * changes only through the date and time pickers. It is read for the date part of the bill
     * number, every stored bill row, the sync record, receipt dates and the default payment date.
     */
    Calendar documentCalendar ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Opened before the license check because that check counts existing bills; it is closed
        // in onDestroy.
        billDAO = new BillDAO(this);
        documentCalendar = Calendar.getInstance();
        super.onCreate(savedInstanceState);
        Log.d("AddNewBill","OnCreated() was called here");
        ctx =this;


        data = (Data) getApplication();
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        lineBraker = "";
        for (int i=0;i<PAPER_LENGTH;i++){
            lineBraker+="*";
        }

        boolean proceed = true;
        // An unverified install stops here once more than 100 bills exist, so the 101st bill
        // triggers the notice. proceed stays false, the layout is never inflated, and OK leads to
        // SplashActivity.
        if (!data.isVerified()) {
            if (billDAO.getOverAllBillCount() > 100){
                proceed= false;
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setMessage("Do you enjoy our  product?\nPlease verify your license to enjoy continue service.");
                build.setTitle("Notice");
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ActivityAddNewBill.this,SplashActivity.class);
                        startActivity(i);
                        finish();
                    }
                });

                AlertDialog dialog = build.create();
                dialog.show();
            }
        }
        itemLayoutsList = new ArrayList<>();
        if (proceed) {
            // Any NullPointerException in the whole setup is reported as a missing main company
            // and leads to AddingMyCompany. A null company from getMyCompany() on the next line
            // would throw here before any view is touched.
            try {
                precurrentTimeStr = ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()+"-"+StrProcess.sdfshort.format(documentCalendar.getTime());
                // ADJUST_PAN shifts the window so that a focused field, such as the barcode input,
                // stays visible above the soft keyboard.
                if (Build.VERSION.SDK_INT >= 3) {
                    this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

                // Order matters here: initView must bind the views before initAction attaches
                // listeners to them.
                setContentView(R.layout.activity_activity_add_new_bill);
                initView();
                loadCompanyInfomration();
                initAction();
                docInfoLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.slide_left_in));
                customerLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.down_and_show));
                priceShowLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.up_and_show));
                // currentCompany and currentTaxMode are set from Data here, after initAction but
                // before anything that prices, taxes or numbers the bill.
                currentCompany = this.data.getMyCompany();
                currentTaxMode = currentCompany.getTaxMode();
                companyText.setText(currentCompany.getMyCom_Name());
                ProductDAO dao = new ProductDAO(this);
                // Products are cached once. processBarcode and the barcode dialog search this
                // list, so products added elsewhere appear only after the screen is recreated.
                productList = dao.getAllProduct();
                // Allows up to five overlapping playbacks on the music stream; soundId identifies
                // the loaded scan sound for playNotificationScan.
                soundPool = new SoundPool(5,  AudioManager.STREAM_MUSIC, 0);
                soundId = soundPool.load(this, R.raw.eligant, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        loadingComplete = true;
                    }
                });

                MultiPriceDAO priceDAO = new MultiPriceDAO(this);
                priceStrategyModel = priceDAO.getAllPriceStrategyModel();
                priceDAO.close();

                // The bill starts on the default customer configured in GlobalSetting and on that
                // customer's default branch.
                String defaultCustomerCode = GlobalSetting.getDefaultCustomerCode();
                CustomerDAO cDAO = new CustomerDAO(this);
                currentCustomer = cDAO.getCustomerWithCode(defaultCustomerCode);
                currentBranch = currentCustomer.getDefaultBranch();
                cDAO.close();
                setCustomerView();
                billDate.setText(StrProcess.sdfDate.format(Calendar.getInstance().getTime()));
                billTime.setText(StrProcess.sdfTime_Min.format(Calendar.getInstance().getTime()));
                // Time editing is wired here instead of in initAction, under the same setting; the
                // picker opens on the time currently shown.
                if(data.isEnableModifyDate()) {
                    billTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(StrProcess.sdfTime_Min.parse(billTime.getText().toString()).getTime());
                                TimePickerDialog dialog = new TimePickerDialog(ActivityAddNewBill.this, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Only the hour and minute go into documentCalendar; its
                                        // date part keeps whatever the date picker or the creation
                                        // time set.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calendar.set(Calendar.MINUTE, minute);
                                        billTime.setText(StrProcess.sdfTime_Min.format(calendar.getTime()));
                                        setBillCalendarTime(hourOfDay, minute);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                                dialog.show();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // generateBillNo needs currentCompany, set above, because formats 1 and 2 read its
                // sales prefix and its start and end dates.
                addChangeBillNumber();
                billNumber.setText(generateBillNo());
                title.setText(currentCompany.getTitle());


                // Save passes three gates before payment: the company must be allowed to invoice
                // the customer, the totals must not show a format error, and activation must
                // accept the document date. Only then is the net total parsed and passed to
                // payDialog.
                saveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!DocumentValidationUtil.checkCustomerMatch(currentCustomer,currentCompany)){
                            showCustomerRequestWarning();
                        }else {
                            // updateTotalPrice writes text starting with Error into netText when
                            // any item has an invalid entry, so the label itself serves as the
                            // bill's validity flag.
                            if (netText.getText().toString().startsWith("Error")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAddNewBill.this);
                                alertDialog.setIcon(R.drawable.icon_error);
                                alertDialog.setMessage("You have format error(s) in the bill. Please correct first!");
                                alertDialog.setTitle("Format Error");
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog f = alertDialog.create();
                                f.show();
                            } else {
                                if (data.getActivationEnabledandAccept(ActivityAddNewBill.this, documentCalendar.getTime())) {
                                    // Parsing the label works here because the error case was
                                    // excluded above; otherwise the label holds the formatted net
                                    // total.
                                    payDialog(new BigDecimal(netText.getText().toString()));
                                } else {
                                    AlertDialog.Builder build = new AlertDialog.Builder(ActivityAddNewBill.this);
                                    build.setMessage(getString(R.string.block_content));
                                    build.setTitle("Device Blocked");
                                    build.setIcon(R.drawable.locked_icon);
                                    build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = build.create();
                                    dialog.show();
                                }
                            }
                        }
                    }
                });

                priceShowLayout.setFocusable(true);
                priceShowLayout.setFocusableInTouchMode(true);
                priceShowLayout.requestFocus();

                scanCustomer.setOnClickListener(scanListener);
                setCompanyTaxView(currentTaxMode);

                // Behaviour settings are read once: whether to open the customer picker
                // immediately, and whether to start with the barcode field visible and focused.
                BehaviourDAO behaviourDAO = new BehaviourDAO(ctx);
                boolean auto_scan =  behaviourDAO.getSelectCustomer();
                boolean auto_barcode = behaviourDAO.getBarcode();
                behaviourDAO.close();

                if(auto_scan)
                {
                    Intent customerIntent = new Intent(this ,Activity_identify_customer.class);
                    startActivityForResult(customerIntent,PICK_CONTACT_INTENT);
                }

                if(auto_barcode)
                {
                    barcodeScanerLayout.setVisibility(View.VISIBLE);
                    barcodeEt.requestFocusFromTouch();
                    barcodeEt.requestFocus();
                }

                // Offers the current customer's branches, with the default branch code passed to
                // the adapter. Choosing one replaces currentBranch and redraws the customer block,
                // which also changes the address printed later.
                branchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Customer customer = currentCustomer;
                        final ArrayList<SelectionModelHolder<Branch>> branch_selection_list = ArrayUtil.fromObjToHolder(customer.getBranchList(), false);


                        AlertDialog.Builder build = new AlertDialog.Builder(ctx);
                        build.setTitle(R.string.title_select_branch);
                        build.setCancelable(false);
                        build.setAdapter(new CustomerBranchAdapter(ctx, branch_selection_list,ActivityAddNewBill.this,customer.getDefaultBranchCode())
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        currentBranch = branch_selection_list.get(which).getObject();
                                        setCustomerView();
                                    }
                                });

                        build.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                        AlertDialog dialog = build.create();
                        dialog.show();
                    }
                });

            }catch(NullPointerException e)
            {
                // Recovery sends the user to company setup and closes this screen, so no
                // half-initialised bill stays open.
                Log.e("ActivityAddNewBill","Data.getMy Company is null");
                TDToastView.makeText(this,"Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ctx, AddingMyCompany.class);
                startActivity(intent);
                finish();
            }
        }

    }




    /**
     * Explains the customer–company mismatch. OK goes straight to the company chooser so the user
     * can pick a company that may invoice this customer.
     */
    private void showCustomerRequestWarning()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.icon_error);
        alertDialog.setMessage("The company is not allowed to issue invoice for the currentCustomer!");
        alertDialog.setTitle("Company Selection Error");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCompanySelectionDialog();
                dialog.dismiss();
            }
        });
        AlertDialog f = alertDialog.create();
        f.show();

    }
    /**
     * Shows or hides the gross and tax totals by tax mode; zero hides them. The labels and amounts
     * become INVISIBLE and keep their space, while the currency labels become GONE.
     */
    private void setCompanyTaxView(int taxMode)
    {
        boolean taxEnabled = taxMode !=0;
        grossText.setVisibility(taxEnabled?View.VISIBLE:View.INVISIBLE);
        gstText.setVisibility(taxEnabled?View.VISIBLE:View.INVISIBLE);
        grossCurrency.setVisibility(taxEnabled? View.VISIBLE:View.GONE);
        gstCurrency.setVisibility(taxEnabled? View.VISIBLE:View.GONE);

        totalGross.setVisibility(taxEnabled?View.VISIBLE:View.INVISIBLE);
        totalGST.setVisibility(taxEnabled?View.VISIBLE:View.INVISIBLE);

    }

    /**
     * billDAO is closed when the activity is destroyed, so no bill number lookup may run after
     * that.
     */
    @Override
    protected void onDestroy() {
        billDAO.close();
        // Releasing frees the loaded sound, and setting the field to null prevents a second
        // release.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Inflates the bill menu and sets the action bar title and up arrow; pressing the arrow is
     * handled as android.R.id.home in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_add_new_bill, menu);
        getSupportActionBar().setTitle(getResources().getString(R.string.new_invoice));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    /**
     * Scans a customer code in a dialog given every customer to match against, with source 1. On
     * OK, a returned customer replaces currentCustomer together with its default branch, and every
     * item is then re-priced and re-discounted for whichever customer is current.
     */
    View.OnClickListener scanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomerDAO customerDAO = new CustomerDAO(ctx);
            ArrayList<Customer> customerList = customerDAO.getAllCustomers();
            customerDAO.close();
            final BarcodeScanDialog barcodeScanDialog = new BarcodeScanDialog(ActivityAddNewBill.this, true, null);
            barcodeScanDialog.setFrom(ActivityAddNewBill.this, 1);
            barcodeScanDialog.setCustomerList(customerList);
            barcodeScanDialog.setOkButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barcodeScanDialog.getcSuccess()==1) {
                        customer_detail_layout.setVisibility(View.VISIBLE);
                        currentCustomer = barcodeScanDialog.getReturnedCustomer();
                        currentBranch = currentCustomer.getDefaultBranch();
                        setCustomerView();
                    }
                    MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ActivityAddNewBill.this);
                    CustomerDAO customerDAO = new CustomerDAO(ActivityAddNewBill.this);
                    for (Layout_Item_View_Adding_Bill item : itemLayoutsList) {
                        Log.d(TAG, "setPrice Here");
                        // Re-pricing starts from the item's original price, UOM and quantity, so a
                        // price shown for the previous customer does not feed into the new one.
                        item.setPrice(multiPriceDAO.getPriceForCustomerAndCode(currentCustomer.getCode()
                                , item.getProductCode(), item.getOriginalPrice(), item.getUOM(), priceStrategyModel, item.getQtyString(), false));
                        Log.d(TAG, "End Set Price Here");

                        BigDecimal customer_discount = customerDAO.getCustomerDiscount(currentCustomer.getCode());

                        // compareTo ignores scale, so a stored discount of 0.00 counts as zero,
                        // whereas BigDecimal.equals would treat 0.00 and 0 as different. Zero
                        // clears the discount with type 0; any other value applies it with type 2.
                        if (customer_discount.compareTo(BigDecimal.ZERO) == 0) {
                            item.setDiscount(0, BigDecimal.ZERO);
                        } else {
                            item.setDiscount(2, customer_discount);
                        }

                    }
                    customerDAO.close();
                    multiPriceDAO.close();
                    // The search button's caption becomes Change once a customer has been chosen.
                    btsearcCustomer.setText("Change");
                    barcodeScanDialog.dismiss();

                }
            });
            barcodeScanDialog.show();
        }
    };

    /**
     * Menu actions: open the product picker, scan products continuously, toggle the barcode field,
     * or leave the bill.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.add_new_product_for_bill) {
            Intent identify_product = new Intent(this, Activity_identify_product.class);
            startActivityForResult(identify_product, PICK_ACTIVITY_INTENT);
            return true;
        }else if(id ==R.id.add_new_product_for_bill_barcode)
        {
            // Source 3 keeps the scan dialog open. Each accepted barcode adds its product with
            // quantity 1, then the dialog rescans and the scan sound plays, so many products can
            // be added in one session.
            final BarcodeScanDialog barcodeScanDialog
                    = new BarcodeScanDialog(ActivityAddNewBill.this, true, null);
            barcodeScanDialog.setFrom(ActivityAddNewBill.this,3);
            barcodeScanDialog.setProductList(productList);
            barcodeScanDialog.setOkButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProductUOMPairObj result = barcodeScanDialog.getReturnedUOM();
                    addNewEntry(result.getProduct(),result.getUom(), BigDecimal.ONE);
                    barcodeScanDialog.rescan();
                    playNotificationScan();
                }
            });
            barcodeScanDialog.show();
            return true;
        }else if(id==R.id.barcode_scanner)
        {
            // Showing the field clears it and moves focus there, so the next scanner input lands
            // in it; hiding it leaves the text as it is.
            if(barcodeScanerLayout.getVisibility()==View.GONE)
            {
                barcodeScanerLayout.setVisibility(View.VISIBLE);
                barcodeEt.setText("");
                barcodeEt.setFocusable(true);
                barcodeEt.setFocusableInTouchMode(true);
                barcodeEt.requestFocus();
                barcodeEt.requestFocusFromTouch();
            }else
            {
                barcodeScanerLayout.setVisibility(View.GONE);
            }
            return true;
        }
        else if(id == android.R.id.home)
        {
            // Leaving with items on the bill asks for confirmation first, while an empty bill
            // closes at once; onBackPressed applies the same rule.
            if (itemLayoutsList.size()!= 0) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Abort this Bill")
                        .setMessage("You are going to abort this bill and leave this screen. \n ")
                        .setPositiveButton("Abort Bill", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("Stay on Screen", null)
                        .show();

            }else{

                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Fills the customer block from currentCustomer and currentBranch, so both must be set before
     * calling. For the default customer the address and GST rows are hidden and emptied, which
     * also blanks what the receipts later read from these labels.
     */
    public void setCustomerView(){
            customerName.setText(currentCustomer.getCname());
            customerCodeTv.setText(currentCustomer.getCode());
            tvBranch.setText(currentBranch.getBranch_display_name());
            // The branch selector is hidden when the customer has exactly one branch, since there
            // is nothing to choose.
            branchLayout.setVisibility(currentCustomer.getBranchList().size() == 1?View.GONE:View.VISIBLE);

            if (GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
                tvGST.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                customerAdd.setText("");
                customerGST.setText("");
                customerAdd.setVisibility(View.GONE);
                customerGST.setVisibility(View.GONE);
            }else {
                // The address comes from the branch, not the customer, so switching branch changes
                // the address shown and printed.
                customerAdd.setText(currentBranch.getAddressString());
                if (!customerAdd.getText().toString().trim().isEmpty()) {
                    tvAdd.setVisibility(View.VISIBLE);
                    customerAdd.setVisibility(View.VISIBLE);
                } else {
                    tvAdd.setVisibility(View.GONE);
                    customerAdd.setVisibility(View.GONE);
                }
                customerGST.setText(currentCustomer.getGST());
                // A GST number shows only when it is non-empty and the current tax mode is 1;
                // other non-zero modes hide it.
                if (!customerGST.getText().toString().trim().isEmpty() && currentTaxMode ==1) {
                    tvGST.setVisibility(View.VISIBLE);
                    customerGST.setVisibility(View.VISIBLE);
                } else {
                    tvGST.setVisibility(View.GONE);
                    customerGST.setVisibility(View.GONE);
                }
            }
    }

    /**
     * Receives every picker and scanner result. RESULT_OK carries only the camera barcode scan;
     * all other answers arrive with custom result codes 5 to 8 and are switched on the result code
     * alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Activity Add New Bill","Request Code"+requestCode+"\tResult Code"+resultCode);

        // customer_detail_layout is null when onCreate never reached initView, for example after
        // the license gate stopped setup. Instead of touching unbound views, the user is offered a
        // fresh start of this screen.
        if(customer_detail_layout==null)
        {

            AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
            ab.setTitle("Re-Issuing");
            ab.setMessage("Application is refreshed, press \"OK\" for re-issue process.");
            ab.setCancelable(false);
            ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent itntent = new Intent(ActivityAddNewBill.this,ActivityAddNewBill.class);
                    startActivity(itntent);
                    finish();
                }
            });
            ab.create().show();
        }

        else if (resultCode == RESULT_OK) {
            // request code of the zxing scanner
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // A parsed scan goes through processBarcode with source 1, which adds the product
                // but skips the sound, rescan and red warning used for the typed field.
                if (result != null) {
                    processBarcode(result.getContents(),1);
                } else {
                    TDToastView.makeText(getApplicationContext(),"No scan data received!",Toast.LENGTH_SHORT).show();
                    Log.d("Add New Bill", "No Result Received !");
                }

            }
        }else//not ok
        {
            switch (resultCode)
            {
                // customer identified
                case 5:
                {
                    // Loads the chosen customer fresh from the database and resets the branch to
                    // its default. Each existing item is then re-priced from its original price
                    // for this customer, as scanListener does, and a customer the current company
                    // may not invoice triggers the warning right away.
                    customer_detail_layout.setVisibility(View.VISIBLE);
                    String customerCode = data.getExtras().getString("CCode");
                    CustomerDAO customerDAO = new CustomerDAO(ctx);
                    Customer tempclient = customerDAO.getCustomerWithCode(customerCode);
                    customerDAO.close();
                    currentCustomer = tempclient;
                    currentBranch = currentCustomer.getDefaultBranch();
                    setCustomerView();
                    MultiPriceDAO priceDAO = new MultiPriceDAO(this);
                    CustomerDAO customerDAO1 = new CustomerDAO(this);
                    for (Layout_Item_View_Adding_Bill item : itemLayoutsList) {
                        Log.w(TAG,"setPrice Here");
                        item.setPrice(priceDAO.getPriceForCustomerAndCode(currentCustomer.getCode()
                                , item.getProductCode(), item.getOriginalPrice(), item.getUOM(), priceStrategyModel, item.getQtyString(), false));
                        Log.w(TAG,"end setPrice Here");

                        BigDecimal customer_discount = customerDAO1.getCustomerDiscount(currentCustomer.getCode());

                        if(customer_discount.compareTo(BigDecimal.ZERO)==0)
                        {
                            item.setDiscount(0, BigDecimal.ZERO);
                        }else
                        {
                            item.setDiscount(2,customer_discount);
                        }
                    }
                    customerDAO1.close();
                    priceDAO.close();
                    btsearcCustomer.setText("Change");
                    customerLayout.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.down_and_show));
                    if(!DocumentValidationUtil.checkCustomerMatch(currentCustomer,currentCompany)){
                        showCustomerRequestWarning();
                    }
                    break;
                }

                // single product identified
                case 6:
                {
                    // Adds one product picked by code. The item is appended before setValues, so
                    // itemLayoutsList.size() already counts it and the new item gets its 1-based
                    // position; for example, a bill with 2 items gives the new one 3. The price is
                    // taken from the sales UOM at quantity 1.0, and the Inc extra, 0 when absent,
                    // is the last setValues argument.
                    ProductDAO productDAO = new ProductDAO(ctx);
                    Product tempProduct = productDAO.getProductByCode(data.getStringExtra("PCode"));
                    productDAO.close();
                    Layout_Item_View_Adding_Bill newItem = new Layout_Item_View_Adding_Bill(this,(Data)getApplication(),this,tempProduct,currentCompany.getTaxMode());
                    itemLayoutsList.add(newItem);
                    newItem.setPriceEditable(this.data.isEnableModifyPrice());
                    newItem.setDiscountEditable(this.data.isEnableModifyDiscount());
                    // Base price from the product's sales UOM, turned into the customer's price
                    // below.
                    BigDecimal price = tempProduct.getSalesUOM().getPrice();

                    CustomerDAO customerDAO = new CustomerDAO(this);
                    BigDecimal customer_discount = customerDAO.getCustomerDiscount(currentCustomer.getCode());
                    if(customer_discount.compareTo(BigDecimal.ZERO)==0)
                    {
                        newItem.setDiscount(0, BigDecimal.ZERO);
                    }else
                    {
                        newItem.setDiscount(2,customer_discount);
                    }
                    customerDAO.close();


                    MultiPriceDAO priceDAO = new MultiPriceDAO(this);
                    BigDecimal returnedPrice = priceDAO.getPriceForCustomerAndCode(currentCustomer.getCode()
                            , data.getStringExtra("PCode"),price,tempProduct.getSalesUOM().getUom(),priceStrategyModel,"1.0",false);
                    priceDAO.close();
                    newItem.setValues(tempProduct.getId(),tempProduct.getCode(),tempProduct.getName(),returnedPrice
                            ,tempProduct.getSalesUOM().getUom(),tempProduct.getGSTCode().getCode(),tempProduct.getSstTaxCode().getCode(),itemLayoutsList.size(),data.getIntExtra("Inc", 0));
                    // The product's own price is stored as the original price that later customer
                    // changes re-price from.
                    newItem.setOriginalPrice(tempProduct.getPrice());
                    itemsLayout.addView(newItem);
                    updateTotalPrice();
                    // Scrolling is posted so that it runs after the new item has been laid out;
                    // otherwise the scroll view would stop short of it.
                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            sv.fullScroll(View.FOCUS_DOWN);
                            priceShowLayout.requestFocus();
                        }
                    });
                    newItem.startAnimation(AnimationUtils.loadAnimation(ActivityAddNewBill.this, R.anim.down_and_show));
                    priceShowLayout.requestFocus();
                    break;
                }
                // several product codes
                case 7:
                {
                    // Adds one item per code in CODELIST through setItemLayoutValue. The customer
                    // discount is read once and shared by all of them, and the totals are
                    // recomputed after each item and once more at the end.
                    ArrayList<String> entryCodeList = data.getStringArrayListExtra("CODELIST");
                    ProductDAO productDAO = new ProductDAO(ctx);
                    CustomerDAO cDao = new CustomerDAO(this);
                    BigDecimal getCustomerDiscount = cDao.getCustomerDiscount(currentCustomer.getCode());
                    cDao.close();

                    MultiPriceDAO priceDAO = new MultiPriceDAO(this);

                    for(String code : entryCodeList)
                    {
                        Layout_Item_View_Adding_Bill newItem = new Layout_Item_View_Adding_Bill(this,(Data)getApplication(),this,productDAO.getProductByCode(code),currentCompany.getTaxMode());
                        setItemLayoutValue(newItem,priceDAO,code,getCustomerDiscount);
                    }
                    updateTotalPrice();

                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            sv.fullScroll(View.FOCUS_DOWN);
                            priceShowLayout.requestFocus();
                        }
                    });
                    priceShowLayout.requestFocus();
                    productDAO.close();
                    break;
                }
                // several product codes with quantities
                case 8:{
                    // Works like the previous case, but NUMLIST supplies the quantities, paired
                    // with CODELIST by position. NUMLIST must hold at least as many entries as
                    // CODELIST, each a string that BigDecimal can parse, such as 2 or 1.5.
                    ArrayList<String> entryCodeList = data.getStringArrayListExtra("CODELIST");
                    ArrayList<String> entryNumList = data.getStringArrayListExtra("NUMLIST");
                    ArrayList<BigDecimal> turnedEntryNumList = new ArrayList<>();
                    for (String s: entryNumList)
                    {
                        turnedEntryNumList.add(new BigDecimal(s));
                    }
                    ProductDAO productDAO = new ProductDAO(ctx);
                    CustomerDAO cDao = new CustomerDAO(this);
                    BigDecimal getCustomerDiscount = cDao.getCustomerDiscount(currentCustomer.getCode());
                    cDao.close();

                    MultiPriceDAO priceDAO = new MultiPriceDAO(this);
                    int count = 0;
                    for(String code : entryCodeList)
                    {
                        Layout_Item_View_Adding_Bill newItem = new Layout_Item_View_Adding_Bill(this,(Data)getApplication(),this,productDAO.getProductByCode(code),currentCompany.getTaxMode());
                        setItemLayoutValue(newItem,priceDAO,code,getCustomerDiscount,turnedEntryNumList.get(count));
                        count++;
                    }
                    updateTotalPrice();

                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            sv.fullScroll(View.FOCUS_DOWN);
                            priceShowLayout.requestFocus();
                        }
                    });
                    priceShowLayout.requestFocus();
                    productDAO.close();
                    break;
                }
            }
        }
    }

    /**
     * Plays the scan sound at the music stream's current volume as a fraction of its maximum; at
     * level 7 of 15, both channels play at about 0.47.
     */
    public void playNotificationScan(){
        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        float volume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC)/mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(soundId,volume,volume,1,0,1f);
    }
    /**
     * Readies the barcode field for the next scan. The colour marks success, the field is cleared
     * and focused, and focus is requested again after the current layout pass so that it holds
     * once the new item view has been added.
     */
    public void rescan(){
                barcodeScanerLayout.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                barcodeEt.setFocusable(true);
                barcodeEt.setFocusableInTouchMode(true);
                barcodeEt.requestFocus();
                barcodeEt.setText("");
                barcodeEt.post(new Runnable() {
                    @Override
                    public void run() {
                        barcodeEt.requestFocusFromTouch();
                        barcodeEt.requestFocus();
                    }
                });

    }
    /**
     * Looks the scanned code up in productList and adds a matching product with quantity 1. Source
     * 2 is the typed or scanner field: on success it plays the sound and rescans, on failure it
     * turns red. Source 1, the camera, only adds. A code that matches several products also shows
     * a toast, and a code that matches none gives no message.
     */
    public void processBarcode(String scan, int from){
        ProductUOMPairObj result = ArrayUtil.getProductAndUOMByBarCode(productList,scan);
        if(result.isSuccess()){
            addNewEntry(result.getProduct(),result.getUom(), BigDecimal.ONE);
            if(from==2) {
                playNotificationScan();
                rescan();
            }

        }else{
            if(from==2)
                barcodeScanerLayout.setBackgroundColor(Color.RED);
            if(result.getNumberOfFounded()>1){
                TDToastView.makeText(getApplicationContext(),getString(R.string.failed_multiple),Toast.LENGTH_SHORT).show();
                Log.d("Add New Bill","Multi Result Found!");
            }
        }
    }
    /**
     * Creates an item for the product in the given UOM and quantity. The price comes from the
     * UOM's price through the customer's price strategy at that quantity, the discount comes from
     * the customer object already in memory, and the position is size()+1 because the item is
     * numbered before it is appended. The totals are recomputed afterwards.
     */
    public void addNewEntry(Product product, UOM uom,BigDecimal num){
        Layout_Item_View_Adding_Bill item = new Layout_Item_View_Adding_Bill(ActivityAddNewBill.this,data,ActivityAddNewBill.this,product,currentCompany.getTaxMode());

        BigDecimal rawPrice = uom.getPrice();
        MultiPriceDAO priceDAO = new MultiPriceDAO(this);
        BigDecimal price = priceDAO.getPriceForCustomerAndCode(currentCustomer.getCode(),product.getCode(),rawPrice,uom.getUom(),priceStrategyModel,num.toString(),false);
        priceDAO.close();
        // Unlike the picker paths, which query CustomerDAO, this reads the discount held by
        // currentCustomer.
        BigDecimal customer_discount = currentCustomer.getDiscount();
        if(customer_discount.compareTo(BigDecimal.ZERO)==0)
        {
            item.setDiscount(0, BigDecimal.ZERO);
        }else
        {
            item.setDiscount(2,customer_discount);
        }
        item.setValues(product.getId(),product.getCode(),product.getName(),price,uom.getUom(),product.getGSTCode().getCode(),product.getSstTaxCode().getCode(),itemLayoutsList.size()+1,product.getGstInclusive(),num);
        // The UOM's own price, not the strategy price just computed, is kept as the original price
        // for later re-pricing.
        item.setOriginalPrice(uom.getPrice());
        itemLayoutsList.add(item);
        itemsLayout.addView(item);
        updateTotalPrice();
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(View.FOCUS_DOWN);
                priceShowLayout.requestFocus();

            }
        });
        priceShowLayout.requestFocus();
        // Focus ends on the new item's quantity so the user can change it straight away.
        item.requestQtyFocuse();

    }

    /**
     * A null or empty item list closes at once; otherwise the user must confirm aborting, matching
     * the up-button handling.
     */
    @Override
    public void onBackPressed() {
        if(itemLayoutsList==null)
        {
            finish();
        }else if(itemLayoutsList.isEmpty()){
            finish();
        }else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Abort this Bill")
                    .setMessage("You are going to abort this bill and leave this screen. \n ")
                    .setPositiveButton("Abort Bill", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("Stay on Screen", null)
                    .show();
        }
    }

    /**
     * Shared by the multi-code picker result. It appends the item first, so size() gives its
     * 1-based position, applies the edit permissions and the passed customer discount, prices the
     * product's sales UOM at quantity 1.0, and keeps the UOM price as the original price. It then
     * shows the item and recomputes the totals; priceDAO stays owned by the caller.
     */
    public void setItemLayoutValue(Layout_Item_View_Adding_Bill newItem,MultiPriceDAO priceDAO,String code,BigDecimal customer_discount ){//calculating here
        itemLayoutsList.add(newItem);
        newItem.setPriceEditable(data.isEnableModifyPrice());
        newItem.setDiscountEditable(data.isEnableModifyDiscount());
        Product tempProduct = newItem.getProduct();
        BigDecimal price =tempProduct.getSalesUOM().getPrice();
        if(customer_discount.compareTo(BigDecimal.ZERO)==0)
        {
            newItem.setDiscount(0, BigDecimal.ZERO);
        }else
        {
            newItem.setDiscount(2,customer_discount);
        }

        BigDecimal returnedPrice =priceDAO.getPriceForCustomerAndCode(currentCustomer.getCode()
                ,tempProduct.getCode(),price,tempProduct.getSalesUOM().getUom(),priceStrategyModel,"1.0",false);
        newItem.setValues(tempProduct.getId(),tempProduct.getCode(),tempProduct.getName(),returnedPrice
                ,tempProduct.getSalesUOM().getUom(),tempProduct.getGSTCode().getCode(),tempProduct.getSstTaxCode().getCode(),itemLayoutsList.size(),tempProduct.getGstInclusive());
        newItem.setOriginalPrice(price);
        itemsLayout.addView(newItem);
        updateTotalPrice();
        newItem.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));
    }


    /**
     * Same as the overload above, except that the quantity num is used both for the strategy price
     * lookup and as the item's quantity.
     */
    public void setItemLayoutValue(Layout_Item_View_Adding_Bill newItem,MultiPriceDAO priceDAO,String code,BigDecimal customer_discount, BigDecimal num){//calculating here
        itemLayoutsList.add(newItem);
        newItem.setPriceEditable(data.isEnableModifyPrice());
        newItem.setDiscountEditable(data.isEnableModifyDiscount());
        Product tempProduct = newItem.getProduct();
        BigDecimal price =tempProduct.getSalesUOM().getPrice();
        if(customer_discount.compareTo(BigDecimal.ZERO)==0)
        {
            newItem.setDiscount(0, BigDecimal.ZERO);
        }else
        {
            newItem.setDiscount(2,customer_discount);
        }

        BigDecimal returnedPrice =priceDAO.getPriceForCustomerAndCode(currentCustomer.getCode()
                ,tempProduct.getCode(),price,tempProduct.getSalesUOM().getUom(),priceStrategyModel,num.toString(),false);

        newItem.setValues(tempProduct.getId(),tempProduct.getCode(),tempProduct.getName(),returnedPrice
                ,tempProduct.getSalesUOM().getUom(),tempProduct.getGSTCode().getCode(),tempProduct.getSstTaxCode().getCode(),itemLayoutsList.size(),tempProduct.getGstInclusive(),num);
        newItem.setOriginalPrice(price);
        itemsLayout.addView(newItem);
        updateTotalPrice();
        newItem.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));
    }

    /**
     * Recomputes the three totals from all items. The first item whose entry fails format checking
     * turns every total red, writes Error into them and names that item in netText, for example
     * Error Item 3. Otherwise a temporary DocumentTitle, built with the company's tax mode, the
     * sales taxes and each item's entry, computes the net, gross and tax totals, which are shown
     * in orange.
     */
    public void updateTotalPrice(){
        boolean pass = true;
        for (int i=0;i<itemLayoutsList.size();i++)
        {
            if(!itemLayoutsList.get(i).getFormatAccept())
            {

                pass= false;
                netText.setTextColor(Color.RED);
                netText.setText("Error Item "+itemLayoutsList.get(i).getItem_index().getText());
                totalGross.setText("Error");
                totalGross.setTextColor(Color.RED);
                totalGST.setText("Error");
                totalGST.setTextColor(Color.RED);
                break;
            }
        }
        if (pass) {
            DocumentTitle<DocumentEntry> tempDoc = new DocumentTitle<>(1);
            tempDoc.setTaxMode(currentCompany.getTaxMode());
            tempDoc.setCompanyCode(currentCompany.getTitle());
            ArrayList<DocumentEntry> entryList = new ArrayList<>();
            for (int i = 0; i < itemLayoutsList.size(); i++) {
                DocumentEntry temp = itemLayoutsList.get(i).toDocumentEntry();
                temp.setCompanyCode(currentCompany.getCode());
                entryList.add(temp);
            }
            tempDoc.setGstList(this.data.getSalesTaxes());
            tempDoc.setUserInfoByStringArray(data.getLogedInInfo());
            tempDoc.setEntryList(entryList);

            // processData must run after the entries, tax list and tax mode are set, because the
            // totals read next come from it.
            tempDoc.processData();

            // Save handling and IssueAsyncTask later parse these labels with new BigDecimal, so
            // they must hold plain numbers whenever no error is shown.
            netText.setText(StrProcess.processBigDecimal_Price(tempDoc.getNetTotal(),1));
            totalGross.setText( StrProcess.processBigDecimal_Price(tempDoc.getGrossTotal(),1));
            totalGST.setText( StrProcess.processBigDecimal_Price(tempDoc.getTaxTotal(), 1));
            netText.setTextColor(getResources().getColor(R.color.orange));
            totalGST.setTextColor(getResources().getColor(R.color.orange));
            totalGross.setTextColor(getResources().getColor(R.color.orange));
        }

    }
    /**
     * Renumbers every item from 1 in list order, so after the second of three items is removed,
     * the remaining two read 1 and 2.
     */
    public void resetItemIndex(){
        for (int i=0;i<itemLayoutsList.size();i++){
            itemLayoutsList.get(i).setItem_index(i+1);
        }

    }
    /**
     * Runs the pre-issue checks in order and opens payment only if all of them pass: the bill must
     * have items, the default customer must be allowed, and no compulsory product category may be
     * missing. Missing flexible categories show a warning with an Issue Anyway option; missing
     * compulsory categories block issuing and offer only a way back. The return value mirrors
     * issueSuccess.
     */
    private int payDialog(final BigDecimal tempTotalPrice){
        // the bill must contain at least one item
        issueSuccess =1;
        // An empty bill offers to add a product or to leave; leaving finishes the screen without
        // issuing.
        if(itemLayoutsList.size()==0)
        {
            issueSuccess =-2;
            AlertDialog.Builder a = new AlertDialog.Builder(this);
            a.setMessage(getString(R.string.emptyInvoiceNotification)+". ");
            a.setTitle(R.string.empty_bill);
            a.setPositiveButton(R.string.addProduct, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(ActivityAddNewBill.this, Activity_identify_product.class), PICK_ACTIVITY_INTENT);

                    dialog.dismiss();
                }
            });
            a.setNegativeButton(R.string.aboutissue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = a.create();
            dialog.show();
        }
        if(issueSuccess !=1)
        {
            Log.e("ACTiADBILL","EXIT DUE TO CANNOT ISSUE DEFAULT CUSTOMER");
            return issueSuccess;
        }
        // Issuing to the default customer needs a setting. When it is off, the user is pointed to
        // the customer picker instead.
        if(GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
            if (!data.isEnableDefaultUser(ctx)) {
                issueSuccess = -1;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(getString(R.string.defaultCustomerMsg) + customerName.getText().toString());
                dialogBuilder.setTitle(R.string.cannotIssue);
                dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_default_customer));
                dialogBuilder.setPositiveButton("Choose Customer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent customerIntent = new Intent(ActivityAddNewBill.this,Activity_identify_customer.class);
                        startActivityForResult(customerIntent,PICK_CONTACT_INTENT);
                        dialog.dismiss();

                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.create().show();
            }
        }
        if(issueSuccess!=1){
            return issueSuccess;
        }

        // Checks each must-have category against the bill. A category with a root product is
        // violated only when the root product is on the bill but none of its must-have products
        // is. A category without one is violated when no item matches any of its must-have
        // products. Violations are split by status: 0 is flexible, any other status is compulsory.
        ArrayList<Must_Have_Category> unsatitsfyList = new ArrayList<>();
        ArrayList<Must_Have_Category> unsatitsfyFlexibleList = new ArrayList<>();
        ArrayList<Must_Have_Category> unsatitsfyCompulsoryList = new ArrayList<>();
        for(Must_Have_Category aCategory : data.getMustHaveCategoryList()) {
            Log.d("### Check Constraints", "Check Category " + aCategory.getName());
            boolean isMatched = false;
            Iterator<Layout_Item_View_Adding_Bill> itemLayoutIterator = itemLayoutsList.iterator();
            while (itemLayoutIterator.hasNext()) {
                Layout_Item_View_Adding_Bill _layout_Item = itemLayoutIterator.next();
                String productCode = _layout_Item.getProductCode();
                if (aCategory.getRootProduct() != null) {
                    Log.d("### Check Constraints", " Category " + aCategory.getName() + "Have Root Item");
                    // category has a root product
                    if (aCategory.getStatus() != 2 && aCategory.getRootProduct().getCode().equals(productCode)) {
                        boolean isAnyMustHaveProductFound = false;
                        for (Product product : aCategory.getMustHaveProduct()) {
                            for (Layout_Item_View_Adding_Bill aLayout : itemLayoutsList) {
                                if (aLayout.getProductCode().equals(product.getCode())) {
                                    isAnyMustHaveProductFound = true;
                                    break;
                                }
                            }
                            if (isAnyMustHaveProductFound)
                                break;
                        }
                        if (!isAnyMustHaveProductFound) {
                            // indexOf keeps a category from being listed twice when its root
                            // product appears on several lines.
                            if (unsatitsfyList.indexOf(aCategory) == -1) {
                                unsatitsfyList.add(aCategory);
                                if (aCategory.getStatus() == 0) {
                                    unsatitsfyFlexibleList.add(aCategory);
                                } else {
                                    unsatitsfyCompulsoryList.add(aCategory);
                                }
                            }
                        }
                    }
                } else if (aCategory.getStatus() == 2) {

                } else {
                    // One item matching any must-have product satisfies the category and ends the
                    // item loop early through isMatched.
                    for (Product product : aCategory.getMustHaveProduct()) {
                        if (productCode.equals(product.getCode())) {
                            isMatched = true;
                            break;
                        }
                    }
                }
                if (isMatched)
                    break;
            }
            // isMatched is only ever set for categories without a root product, so root categories
            // are added only inside the loop above.
            if (!isMatched) {
                if (aCategory.getRootProduct() == null) {
                    if (unsatitsfyList.indexOf(aCategory) == -1) {
                        unsatitsfyList.add(aCategory);
                        if (aCategory.getStatus() == 0) {
                            unsatitsfyFlexibleList.add(aCategory);
                        } else {
                            unsatitsfyCompulsoryList.add(aCategory);
                        }
                        continue;
                    }
                }
            }
        }

        // With nothing missing, payment opens directly. clicked is cleared each time a payment
        // dialog is shown, so that dialog's pay button can start at most one issue.
        if (unsatitsfyList.size()==0){
            final PaymentDialog pDia = new PaymentDialog(this,tempTotalPrice);

            pDia.setDefaultTermCode(currentCustomer.getDefaultTermCode());
            pDia.show();
            clicked = false;
            pDia.setOnPayButtonClickListener(getPaymentDialogOnButtonClickListener(pDia));
            pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDia.dismiss();
                }
            });

        }else{
            // Only flexible categories are missing: the user sees them and may issue anyway, which
            // opens the same payment dialog.
            if(unsatitsfyCompulsoryList.size()==0){
                AlertDialog.Builder a = new AlertDialog.Builder(this);//show what happened

                a.setTitle("Warning :  Bill Constraints Violation");
                a.setMessage("Some of the items in the follow categories are missing in this bill: ");
                LinearLayout vl ;
                vl = new LinearLayout(this);
                vl.setPadding(20,20,20,20);
                vl.setOrientation(LinearLayout.VERTICAL);
                LinearLayout flexible = new LinearLayout(this);
                flexible.setOrientation(LinearLayout.VERTICAL);
                flexible.setPadding(20,20,20,20);
                flexible.setBackgroundResource(R.drawable.cornerborder_white);
                TextView t = new TextView(this);
                t.setText("Flexible Categories:");
                flexible.addView(t);
                String tx = "";
                // Entries are numbered from 0, so two missing categories read No.0 and No.1.
                for (int i =0 ;i<unsatitsfyFlexibleList.size();i++){
                    tx +="   No."+i+".: "+unsatitsfyFlexibleList.get(i).getName()+"\n";
                }
                t= new TextView(this);
                t.setPadding(40,20,20,20);
                t.setText(tx);
                t.setTextColor(getResources().getColor(R.color.dark_dark_green));
                flexible.addView(t);
                vl.addView(flexible);
                a.setView(vl);
                a.setPositiveButton("Issue Anyway", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final PaymentDialog pDia = new PaymentDialog(ActivityAddNewBill.this,tempTotalPrice);

                        pDia.setDefaultTermCode(currentCustomer.getDefaultTermCode());
                        pDia.show();
                        clicked = false;
                        pDia.setOnPayButtonClickListener(getPaymentDialogOnButtonClickListener(pDia));
                        pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pDia.dismiss();
                            }
                        });
                    }

                });

                a.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                a.show();
            }else{
                // At least one compulsory category is missing. Both lists are shown, and the
                // dialog has no way to continue to payment.
                issueSuccess = -2;
                AlertDialog.Builder a = new AlertDialog.Builder(this);//show what happened

                a.setTitle("Error :  Bill Constraints Violation");
                a.setMessage("Cannot issuing bill. Some of the items in the follow categories are missing in this bill. ");
                LinearLayout vl ;
                vl = new LinearLayout(this);
                vl.setPadding(20,20,20,20);
                vl.setOrientation(LinearLayout.VERTICAL);
                LinearLayout flexible = new LinearLayout(this);
                flexible.setOrientation(LinearLayout.VERTICAL);
                flexible.setPadding(20,20,20,20);
                flexible.setBackgroundResource(R.drawable.cornerborder_white);
                TextView t = new TextView(this);
                t.setText("Flexible Categories:");
                flexible.addView(t);
                String tx = "";
                for (int i =0 ;i<unsatitsfyFlexibleList.size();i++){
                    tx +="   No."+i+".: "+unsatitsfyFlexibleList.get(i).getName()+"\n";
                }
                t= new TextView(this);
                t.setPadding(40,20,20,20);
                t.setText(tx);
                t.setTextColor(getResources().getColor(R.color.dark_dark_green));
                flexible.addView(t);

                t= new TextView(this);
                t.setText("Comppulsory Categories:");
                flexible.addView(t);
                tx = "";
                for (int i =0 ;i<unsatitsfyCompulsoryList.size();i++){
                    tx +="   No."+i+".: "+unsatitsfyCompulsoryList.get(i).getName()+"\n";
                }
                t= new TextView(this);

                t.setPadding(40,20,20,20);
                t.setText(tx);
                t.setTextColor(getResources().getColor(R.color.orange));
                flexible.addView(t);

                vl.addView(flexible);
                a.setView(vl);

                a.setNegativeButton("Back to bill", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                a.show();
            }
        }

        return issueSuccess;
    }

    /**
     * Issues the bill off the main thread. The constructor and onPreExecute copy state from the
     * views and items on the UI thread, doInBackground writes the database records and files, and
     * onPostExecute starts sync and shows the receipt. In training mode only the receipt text and
     * bitmap are produced.
     */
    private class IssueAsyncTask extends AsyncTask{

        Context ctx;
        String reportString ="";
        BarcodeScanDialog dialog = null;
        String _billNoStr;
        String _titleStr;
        String _billRemark;
        BigDecimal _totalGrossStr;
        BigDecimal _totalGSTStr;
        BigDecimal _totalPriceStr;
        String _termsCode;
        int _payMethod;
        Bitmap bitmap = null;

        ProgressDialog progressDialog;
        PaymentDialog pDia;
        String[] productCodeList;
        Product[] productList;

        ArrayList<DocumentEntry> entryList = new ArrayList();

        /**
         * Snapshots the bill number, title, remark, the three totals and the chosen term at the
         * moment Pay is tapped; the totals labels must hold numbers, which the save gate ensured.
         */
        public IssueAsyncTask(PaymentDialog _pDia)
        {
            pDia = _pDia;
            _billNoStr = billNumber.getText().toString();
            _titleStr = title.getText().toString();
            _billRemark = pDia.getBillRemark();
            _totalGrossStr = new BigDecimal(totalGross.getText().toString());
            _totalGSTStr = new BigDecimal(totalGST.getText().toString());
            _totalPriceStr = new BigDecimal(netText.getText().toString());
            _termsCode = pDia.getCurretSelectedTerm().getCode();
            _payMethod = pDia.getTermType();

        }
        public void setpDia(PaymentDialog pDia)
        {
            this.pDia = pDia;
        }
        public void setDialog(BarcodeScanDialog dialog)
        {
            this.dialog = dialog;
        }

        public void setCtx(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * Starts sync and closes the progress dialog in both modes. A real issue shows the receipt
         * right away and closes the signature and payment dialogs; in training mode the user must
         * confirm a warning first.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            data.synFromMainActivity(ctx);
            TDToastView.makeText(ctx, "Start Sync", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            if (data.getTrainingModeEnabled() == 0) {
                showRecept(reportString, bitmap);
                if (dialog != null)
                    dialog.dismiss();
                pDia.dismiss();
            } else {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ActivityAddNewBill.this);
                builder2.setTitle(ActivityAddNewBill.this.getString(R.string.warning));
                builder2.setIcon(R.drawable.ic_supervisor_48);
                builder2.setMessage(getString(R.string.trainning_mode_warnning_content));
                builder2.setPositiveButton(getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRecept(reportString, bitmap);
                        if (IssueAsyncTask.this.dialog != null)
                            IssueAsyncTask.this.dialog.dismiss();
                        pDia.dismiss();

                    }
                });
                AlertDialog alertDialog = builder2.create();
                alertDialog.show();
            }

        }

        /**
         * Copies each item's entry and, at matching positions, its product code and product, so
         * doInBackground can look them up by the same index as it walks itemLayoutsList.
         */
        @Override
        protected void onPreExecute() {

            for(Layout_Item_View_Adding_Bill item : itemLayoutsList)
            {
                entryList.add(item.toDocumentEntry());
            }
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Starting Issuing Invoice");
            progressDialog.setCancelable(false);
             progressDialog.show();



            // Both arrays are sized and filled from itemLayoutsList in the same pass, so index i
            // in each refers to the same item.
            productCodeList = new String[itemLayoutsList.size()];
            productList = new Product[itemLayoutsList.size()];
            for (int i=0; i<itemLayoutsList.size();i++)
            {
                productCodeList[i] = itemLayoutsList.get(i).getProductCode();
                productList[i] = itemLayoutsList.get(i).getProduct();

            }
            super.onPreExecute();
        }

        /**
         * Current step from 1 to 6, set by doInBackground just before each publishProgress.
         * onProgressUpdate reads this field rather than the published values, and any value
         * outside 1 to 6 shows initializing.
         */
        int status = 0;
        @Override
        protected void onProgressUpdate(Object[] values) {
            String msg = "";
            switch (status){
                case 1:{
                    msg = "Uploading to database (1/6)";
                    break;
                }
                case 2:{
                    msg = "Generating Excel file (2/6)";
                    break;
                }
                case 3:{
                    msg = "Generating document text (3/6)";
                    break;
                }
                case 4:{
                    msg = "Generating bitmap file (4/6)";
                    break;
                }
                case 5:{
                    msg = "Generating text file (5/6)";
                    break;
                }
                case 6: {
                    msg = "Generating pdf file (6/6)";
                    break;
                }
                default: msg = "initializing";
            }
            progressDialog.setMessage(msg);
            super.onProgressUpdate(values);
        }

        /**
         * Runs the issue steps in order: stock and a bill row for each item, customer credit for
         * non-zero term types, the invoice master counter, the database-changed flag, the sync
         * record, a payment record for term type 0, the text receipt, the bitmap, the text file
         * and the optional PDF. All writes share one BaseDao, opened here and closed at the end.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            if (data.getTrainingModeEnabled() == 0) {
                status =1;
                publishProgress();
                BaseDao _baseDao = new BaseDao(ctx);
                BillDAO billDAO = new BillDAO(_baseDao);
                ProductDAO productDAO = new ProductDAO(_baseDao);
                String[] logedInInfo = data.getLogedInInfo();
                Calendar curTimeCal = Calendar.getInstance();
                Date termDate_CurTime = curTimeCal.getTime();

                Date termDate_invoice;
                try {
                    // For term type 0 the payment date is the document date; for other terms it is
                    // the date chosen in the payment dialog, falling back to the document date if
                    // that text cannot be parsed.
                    termDate_invoice = pDia.getTermType() == 0 ? documentCalendar.getTime() : StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr());
                } catch (ParseException e) {
                    termDate_invoice = documentCalendar.getTime();
                    e.printStackTrace();
                }
                String termDate_CurTime_Str;
                try {
                    // The stored term date text follows the same rule, formatted down to the
                    // minute.
                    termDate_CurTime_Str = pDia.getTermType() == 0 ? StrProcess.sdfDateTime_Min.format(documentCalendar.getTime()) : StrProcess.sdfDateTime_Min.format(StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));
                } catch (ParseException e) {
                    termDate_CurTime_Str = StrProcess.sdfDateTime_Min.format(documentCalendar.getTime());
                    e.printStackTrace();
                }

                String billCreateDate = StrProcess.sdfDateTime_Min.format(documentCalendar.getTime());
                // Only term type 0 records the dialog's pay amount; other terms store 0.0 as paid.
                String payAmount = pDia.getTermType() == 0 ? (pDia.getPayAmount() + "") : "0.0";
                // Creator details are built with the current time over the same connection used
                // for the writes.
                String[] creatorInfo = data.getDigitalSignatureString(ctx,false, Calendar.getInstance().getTime(), _baseDao);


                // For any non-zero term type, the customer's credit changes by minus the payment
                // dialog's total, so a 150.00 bill passes -150.00; the cached customer is then
                // refreshed over the same connection.
                if (pDia.getTermType() != 0)
                {
                    CustomerDAO customerDAO = new CustomerDAO(_baseDao);
                    customerDAO.updateCustomerCreditwithDifference(currentCustomer.getCode(), BigDecimal.ZERO.subtract(pDia.getTotalPrice()));
                    MasterEntry.getInstance(ctx).refreshCustomer(customerDAO, currentCustomer.getCode(), currentCustomer.getCode());
                }


                WebModel webModel = WebDao.getWebInfo(ctx);
                ArrayList<InvEntryData> entryDataList = new ArrayList<>();

                Date docDate = documentCalendar.getTime();
                Date nowDate = Calendar.getInstance().getTime();
                String docDateStr = StrProcess.formatTimeSec(docDate);
                String nowDateStr = StrProcess.formatTimeSec(nowDate);
                int index = 0;
                for (Layout_Item_View_Adding_Bill item : itemLayoutsList) {
                    DocumentEntry documentEntry =  entryList.get(index);
                    // Stock falls by the quantity times the UOM rate, so 2 units of a UOM with
                    // rate 12 subtract 24 base units.
                    BigDecimal updateStock = documentEntry.getQty().multiply(documentEntry.getUomRate());
                    productDAO.updateProductStoragewithDifference_code(productCodeList[index],BigDecimal.ZERO.subtract(updateStock));

                    Log.d("AddNewBill","Create New Credit Bill 1");
                    // Writes one bill row per item. All rows share the bill number, title, remark
                    // and bill-level totals, and each adds the item's own quantity, price, tax,
                    // discount and UOM along with the customer, branch, company and user details.
                    billDAO.createBill(_billNoStr,documentCalendar.getTime(),currentCustomer.getCid()+"",productList[index].getId()+""
                            ,documentEntry.getQty() +"",documentEntry.getPrice()+"",
                            documentEntry.getTaxCodeString(),termDate_CurTime_Str
                            ,billCreateDate,pDia.getTermType()+"","0",
                            payAmount,_titleStr,documentEntry.getRemark(),_billRemark, _totalGrossStr, _totalGSTStr, _totalPriceStr,itemLayoutsList.size()
                            ,documentEntry.getDiscountType(),documentEntry.getDiscountValue(),pDia.getCurretSelectedTerm().getCode(),
                            documentEntry.getGstInclusive(),currentCustomer.getCode(),documentEntry.getProductCode(),logedInInfo[0],logedInInfo[1],creatorInfo //createUserCode,createUserName
                            , currentCompany.getTaxMode()//gstMode
                            , documentEntry.getUOM(), documentEntry.getUomRate(), currentCompany.getMyCom_ID(),pDia.getCurretSelectedTerm().getRequireRounding()
                            , documentEntry.getTaxRate(),documentEntry.getTaxCode().getType(),currentCompany.getMyCom_Name(),currentCompany.getMyCOM_SALES_PREFIX(),false,documentCalendar.getTime(),currentCompany.getCode(),logedInInfo[2],currentBranch.getBranchCode(),currentBranch.getAddressString(),pDia.getCashMethodType(),pDia.getCashPaymentDetail(),currentBranch.getBranch_display_name(),CustomerUtil.isPrintBranchName(currentCustomer,currentBranch));
                    // The index is advanced before InvEntryData is built, so sync entries are
                    // numbered from 1, while the arrays above were read at the 0-based index.
                    index++;
                    entryDataList.add(new InvEntryData(index,_billNoStr,documentEntry,webModel,nowDateStr,docDateStr));
                }

                // Stores the counter that generateBillNo reserved, after all rows are written, and
                // only when the invoice master is on.
                updateInvoiceMasterFile(_baseDao);


                // Marks the local database as changed once the bill rows and master counter are
                // written.
                new SystemDAO(_baseDao).updateDatabaseChanged(true);

                status = 2;
                publishProgress();
                // Queues an insert record for sync that holds the invoice title and its entries as
                // JSON.
                DocumentTitle documentTitle = toDocumentTitle(pDia);
                SynDAO.insertModel(_baseDao, new OneDSyncModel(-1L,Calendar.getInstance().getTime(),0, OneDSyncModel.INSERT_INV,documentTitle.getDocNo(),1, IvTitleData.objToJson(
                        documentTitle
                        ,_titleStr,nowDateStr,0,new BigDecimal("0.0"),StrProcess.formatTimeSec(termDate_invoice),0,StrProcess.formatTimeSec(documentTitle.getDocDate()),currentCompany.getMyCom_RegistNo(),currentCompany.getAddressString(),currentCompany.getMyCom_PhoneNo(),entryDataList,webModel)
                        ,Calendar.getInstance().getTime()));
                // Term type 0 also gets a payment record.
                if(documentTitle.getPayInfo().getTerm().getTermType()==0){
                    DocumentProcessingUtil.generatePaymentClass(_baseDao,currentCustomer,currentBranch,currentCompany,currentTaxMode,documentTitle,webModel,nowDateStr,docDateStr);
                }

                status = 3;
                publishProgress();
                // Text, bitmap and files are built after the database work, so they reflect the
                // stored document.
                reportString = getReceptStringWithPDiaDocument(pDia,documentTitle);
                status = 4;
                publishProgress();
                bitmap = getReceptBitmapWithPDia(pDia,documentTitle);

                status = 5;
                publishProgress();
                // The text file is named IV_, then the document date, an underscore and the bill
                // number, and it replaces any earlier file with that name.
                writeToFileTXT("IV_"+StrProcess.sdfDate.format(documentCalendar.getTime())+"_"+_billNoStr, reportString);
                // The PDF step, and so step 6, runs only when PDF generation is enabled.
                if (data.getGeneratePDF(ctx)) {
                    status = 6;
                    publishProgress();
                    writeToFilePDFWithDocument(_billNoStr, pDia, documentTitle);
                }
                _baseDao.close();

            }else
            {
                // Training mode builds the document and the receipt only; nothing is written to
                // the database or to files.
                DocumentTitle documentTitle = toDocumentTitle(pDia);
                documentTitle.setTaxMode(currentCompany.getTaxMode());
                documentTitle.setCompanyCode(currentCompany.getCode());
                reportString = getReceptStringWithPDiaDocument(pDia,documentTitle);
                bitmap = getReceptBitmapWithPDia(pDia,documentTitle);
            }

            return null;
        }
    }
    /**
     * Guards the payment dialog's pay button against a second tap. It is cleared whenever a
     * payment dialog is shown and set by the first tap.
     */
    boolean clicked = false;
    /**
     * Builds the invoice as a DocumentTitle from the current company, customer, branch, document
     * date, bill number, items and payment dialog, then computes its totals. Term type 0 marks it
     * paid in full at the net total, with the document date as the payment time; other terms mark
     * it unpaid, with the chosen payment date.
     */
    public DocumentTitle toDocumentTitle(PaymentDialog pDiaTemp){
        DocumentTitle<DocumentEntry> newadding = new DocumentTitle<>(1);
        newadding.setTaxMode(currentTaxMode);
        newadding.setCompanyCode(currentCompany.getCode());
        newadding.setCompanyName(currentCompany.getMyCom_Name());
        newadding.setSalesPrefix(currentCompany.getMyCOM_SALES_PREFIX());
        // User fields come first from the logged-in info array, positions 0 to 2, and are
        // overwritten below by the current user when there is one; a null current user leaves
        // these values in place.
        newadding.setUserCode(data.getLogedInInfo()[0]);newadding.setUserName(data.getLogedInInfo()[1]);newadding.setAgentCode(data.getLogedInInfo()[2]);
        newadding.setDocNo(billNumber.getText().toString());
        newadding.setDocDate(documentCalendar.getTime());
        newadding.setCustomer(currentCustomer,currentBranch);
        // Payment status is 0 for term type 0 and 1 for any other term.
        newadding.setPaymentStatus(pDiaTemp.getCurretSelectedTerm().getTermType()==0?0:1);
        try {
            newadding.getPayInfo().setPaymentReqTime(pDiaTemp.getCurretSelectedTerm().getTermType()==0 ? documentCalendar.getTime(): StrProcess.invoiceDateFormat.parse(pDiaTemp.getReqPaymentTimeStr()));
        } catch (ParseException e) {
            newadding.getPayInfo().setPaymentReqTime(documentCalendar.getTime());
            e.printStackTrace();
        }
        newadding.getPayInfo().setTermCode(pDiaTemp.getCurretSelectedTerm().getCode());
        newadding.getPayInfo().setTerm(pDiaTemp.getCurretSelectedTerm());
        newadding.getPayInfo().setCashMethodType(pDiaTemp.getCashMethodType());
        newadding.getPayInfo().setCashDetail(pDiaTemp.getCashPaymentDetail());
        newadding.setRemark(pDiaTemp.getBillRemark());
        newadding.setItemCount(itemLayoutsList.size());


        try {
            newadding.setUserCode(data.getCurrentUser().getCode());
            newadding.setUserName(data.getCurrentUser().getName());
            newadding.setAgentCode(data.getCurrentUser().getAgentCode());
        }catch (NullPointerException x){}
        ArrayList<DocumentEntry> entryList = new ArrayList<>();
        for(int i =0 ;i<itemLayoutsList.size();i++) {
            DocumentEntry temp = itemLayoutsList.get(i).toDocumentEntry();
            temp.setCompanyCode(currentCompany.getCode());
            entryList.add(temp);
        }
        newadding.setEntryList(entryList);
        newadding.setGstList(data.getSalesTaxes());
        // processData runs after the entries and tax list are set and before getNetTotal is read
        // for the paid amount.
        newadding.processData();

        newadding.setPaidAmount(pDiaTemp.getCurretSelectedTerm().getTermType()==0?newadding.getNetTotal():BigDecimal.ZERO);
        newadding.getPayInfo().setFromPaymentDialog(pDiaTemp);
        return newadding;
    }

    /**
     * Builds the pay-button handler for one payment dialog. The first tap hides the button and
     * creates the issue task. For term type 1, when both the setting and the customer require a
     * digital signature, the task starts only from the signature dialog's OK; otherwise it starts
     * immediately.
     */
    public View.OnClickListener getPaymentDialogOnButtonClickListener( final PaymentDialog pDia){
        return new View.OnClickListener() {
            // The customer code is fixed when the listener is built, and the customer is re-read
            // from the database on tap, so the signature requirement reflects stored data.
            final String thisCustomerCode = currentCustomer.getCode();

            @Override
            public void onClick(View v) {
                if(!clicked)
                {
                    clicked = true;
                    pDia.setPButtonVisibility(false);
                    CustomerDAO cdao = new CustomerDAO(ctx);
                    final Customer originalCustomer = cdao.getCustomerWithCode(thisCustomerCode);
                    cdao.close();

                    final IssueAsyncTask iAsyncTask = new IssueAsyncTask(pDia);
                    iAsyncTask.setCtx(ActivityAddNewBill.this);
                    iAsyncTask.setpDia(pDia);

                    BaseDao _gateway = new BaseDao(ctx);

                    Log.d(TAG, "(pDia.getTermType() == 1 | \t" + (pDia.getTermType() == 1));
                    Log.d(TAG, "currentCustomer.isRequestDigitalSignature() | \t" + originalCustomer.isRequestDigitalSignature());
                    // Only term type 1 asks for a signature; term type 0 and any other value issue
                    // directly.
                    if (pDia.getTermType() == 1   //on add new bill, if it is credit term , and the customer request for digital signature
                            && data.isRequireCustomerDigitalSignature(_gateway) && originalCustomer.isRequestDigitalSignature())//apply Digital Signature
                    {
                        BarcodeScanDialog dialog = new BarcodeScanDialog(ActivityAddNewBill.this, true, null);
                        dialog.setFrom(ActivityAddNewBill.this, 2);
                        dialog.setVerifiedCustomer(originalCustomer);
                        // The signature dialog is handed to the task so that onPostExecute can
                        // close it.
                        iAsyncTask.setDialog(dialog);
                        dialog.setOkButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                iAsyncTask.execute();
                                pDia.setPButtonVisibility(false);
                            }
                        });
                        dialog.show();
                    }
                    else {
                        iAsyncTask.execute();
                        pDia.setPButtonVisibility(true);
                    }

                    _gateway.close();
                }
            }
        };
    }
    /**
     * Shows the receipt text and bitmap in a dialog that is told to finish this activity, and
     * optionally to reopen a fresh invoice screen. The PDF path matches where
     * writeToFilePDFWithDocument saved the file, the bill number plus .pdf under the invoice PDF
     * folder, and is attached only when PDF generation is on. The customer and company email
     * addresses are offered.
     */
    private void showRecept(String reportStr,Bitmap bitmap){
        CustomeDialog dialog = new CustomeDialog(this,reportStr);
        dialog.setTempActivityAndNeedToFinish(this);
        if (data.getRequiredReopenInvoice(ctx)) {
            dialog.setReopenedActivity(this);
        }

        dialog.setBit(bitmap);

        if(data.getGeneratePDF(ctx)) {
            dialog.setFileName(data.getInvoicePDF() + "/" + billNumber.getText().toString() + ".pdf");
            dialog.setFileType(1);
        }
        dialog.addEmailAddress(currentCustomer.getEmail());
        dialog.addEmailAddress(currentCompany.getEmail());
        dialog.show();
    }
    /**
     * Returns the live list, not a copy; changes made through it affect totals, numbering and
     * issuing.
     */
    public ArrayList<Layout_Item_View_Adding_Bill> getItemLayoutsList() {
        return itemLayoutsList;
    }

    public LinearLayout getItemsLayout() {
        return itemsLayout;
    }
    /**
     * Delegates to DocumentTextPrintingUtil with the current company, customer, labels and payment
     * choices; rounding is requested when the selected term's rounding flag is 1.
     */
    public String getReceptStringWithPDiaDocument(PaymentDialog pDia,DocumentTitle documentTitle){
        return DocumentTextPrintingUtil.getReceptStringWithPDiaDocument(currentCompany, currentTaxMode, PAPER_LENGTH,
                lineBraker, title.getText().toString(), billNumber.getText().toString(), data.getLogedInInfo(),
                documentCalendar.getTime(), documentTitle, currentCustomer.getCode(), customerAdd.getText().toString(),
                currentCustomer.getCname(), currentCustomer.getGST(), currentCustomer.getcPhone(),
                totalGross.getText().toString(), netText.getText().toString(), totalGST.getText().toString(),
                pDia.getCurretSelectedTerm().getRequireRounding() == 1, pDia.getPayAmount(),
                pDia.getChangeAmount(), pDia.getCurretSelectedTerm(), pDia.getReqPaymentTimeStr(),
                pDia.getBillRemark(), pDia.getTermType(), CustomerUtil.getBanchName(currentCustomer, currentBranch));
    }
    /**
     * Any non-zero tax mode uses the layout with a tax summary; zero uses the one without.
     */
    public Bitmap getReceptBitmapWithPDia(PaymentDialog pDia, DocumentTitle documentTitle){
        if(currentTaxMode!=0)
         return getReceptBitmapWithPDia_withGST(pDia, documentTitle);
        else
            return getReceptBitmapWithPDiaNoGST(pDia, documentTitle);

    }
    /**
     * Draws the receipt as one bitmap by stacking section bitmaps for the title, company, document
     * details, customer, items, values, tax summary, signature and footer. Each section is drawn
     * to the content width, which is the page width minus 24 pixels of padding on each side.
     */
    private Bitmap getReceptBitmapWithPDia_withGST(PaymentDialog pDia, DocumentTitle documentTitle) {
        DocumentDrawingUtil documentDrawingUtil = new DocumentDrawingUtil(data,ActivityAddNewBill.this);
        MyCompany company = currentCompany;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int basicPadding =24;
        paint.setTextSize(basicPadding);
        paint.setTypeface(Typeface.SANS_SERIF);
        // Page width is 48 widths of the letter W at 24-pixel text, scaled by 0.6, plus both
        // paddings. If W measures 20 pixels, 48 × 20 × 0.6 = 576, giving a width of 624.
        double lettersWidth = StrProcess.getStringWidth(paint,"W")*48;
        //adjust according to the paper printer size provide...
        int width = (int)(lettersWidth*0.6+basicPadding+basicPadding);

        Bitmap line1Bitmap = documentDrawingUtil.drawTitle(GlobalSetting.getPrintFormatType(),title.getText().toString(),width-basicPadding*2,basicPadding);
        Bitmap line2Bitmap = documentDrawingUtil.drawCompanyTitle(GlobalSetting.getPrintFormatType(),company,width-basicPadding*2,basicPadding,currentCompany.getTaxMode());//company title requre title info
        Bitmap line3Bitmap = documentDrawingUtil.drawDocDescritpion((data.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME: StrProcess.invoiceDateFormat).format(documentCalendar.getTime()), billNumber.getText().toString(), pDia.getBillRemark(),width-basicPadding*2,basicPadding, documentTitle.getUserInfo());
        Bitmap line4Bitmap = documentDrawingUtil.drawCustomer(GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(),data.getPrintCustomerAdd()?customerAdd.getText().toString().trim():"", customerGST.getText().toString(),data.getPrintCustomerTel()?currentCustomer.getcPhone():"",width-basicPadding*2,basicPadding);
        Bitmap line5Bitmap = documentDrawingUtil.drawDocument(GlobalSetting.getPrintFormatType(),documentTitle, GlobalSetting.isPrintItemCode(),data.getPrintUOM(),width-basicPadding*2,basicPadding);
        Bitmap line6Bitmap = documentDrawingUtil.drawDocumentValue_V1(1,documentTitle, pDia.getPayAmount(), pDia.getChangeAmount(), pDia.getCurretSelectedTerm().getDescription(), pDia.getReqPaymentTimeStr(), pDia.getTermType(),width-basicPadding*2,basicPadding, pDia.getCurretSelectedTerm().getRequireRounding(),1,data.getPrintTermDate(ctx));
        Bitmap line7Bitmap = documentDrawingUtil.drawGSTSummary(documentTitle,width-basicPadding*2,basicPadding);
        // A signature box appears for term type 0 when signing is enabled, and for other terms
        // when signing of credit invoices is enabled.
        Bitmap line8Bitmap = documentDrawingUtil.drawSignature(GlobalSetting.getPrintFormatType(),(GlobalSetting.isSignEnabled() && pDia.getTermType()==0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pDia.getTermType()!=0), width-basicPadding*2,basicPadding);
        Bitmap line9Bitmap = documentDrawingUtil.drawFooter(GlobalSetting.isFootEnabled(),GlobalSetting.getFooterContent(),width-basicPadding*2,basicPadding);

        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(ctx);
        int paperEmptyLength =printerSettingDAO.getPrinterEmptyLength();
        printerSettingDAO.close();
        // Height adds 24 for padding, another 10 and 24, the 10-pixel gap after the title, and all
        // section heights. The bitmap then adds paperEmptyLength rows of 24 blank pixels beneath
        // that.
        int height = basicPadding+10+24
                +line1Bitmap.getHeight()+10+line2Bitmap.getHeight()
                +line3Bitmap.getHeight()
                +line4Bitmap.getHeight()
                +line5Bitmap.getHeight()
                +line6Bitmap.getHeight()
                +line7Bitmap.getHeight()
                +line8Bitmap.getHeight()
                +line9Bitmap.getHeight();
        Log.e("AANB","Total Height is "+height);
        Bitmap bit = Bitmap.createBitmap(width, height+paperEmptyLength*24, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bit);
        canvas.drawColor(Color.WHITE);
        // Painting the content area black and then a white rectangle inset by 10 pixels leaves a
        // 10-pixel black border around the content, but not around the blank rows below it.
        canvas.drawRect(0,0,width,height,paint);
        paint.setColor(Color.WHITE);
        int offset = 10;
        canvas.translate(offset,offset);
        canvas.drawRect(0,0,width-offset-offset,height-offset-offset,paint);
        canvas.translate(-offset,-offset);
        paint.setColor(Color.BLACK);
        // Each section is drawn at the current origin, and the canvas then moves down by its
        // height, with an extra 10 pixels after the title.
        canvas.translate(basicPadding,basicPadding);
        canvas.drawBitmap(line1Bitmap,0,0,paint);canvas.translate(0, line1Bitmap.getHeight()+10);
        canvas.drawBitmap(line2Bitmap,0,0,paint);canvas.translate(0, line2Bitmap.getHeight());
        canvas.drawBitmap(line3Bitmap,0,0,paint);canvas.translate(0, line3Bitmap.getHeight());
        canvas.drawBitmap(line4Bitmap,0,0,paint);canvas.translate(0, line4Bitmap.getHeight());
        canvas.drawBitmap(line5Bitmap,0,0,paint);canvas.translate(0, line5Bitmap.getHeight());
        canvas.drawBitmap(line6Bitmap,0,0,paint);canvas.translate(0, line6Bitmap.getHeight());
        canvas.drawBitmap(line7Bitmap,0,0,paint);canvas.translate(0, line7Bitmap.getHeight());
        canvas.drawBitmap(line8Bitmap,0,0,paint);canvas.translate(0, line8Bitmap.getHeight());
        canvas.drawBitmap(line9Bitmap,0,0,paint);canvas.translate(0, line9Bitmap.getHeight());
        // Sections are recycled once they have been copied into the page bitmap, so they must not
        // be used afterwards.
        line1Bitmap.recycle();
        line2Bitmap.recycle();
        line3Bitmap.recycle();
        line4Bitmap.recycle();
        line5Bitmap.recycle();
        line6Bitmap.recycle();
        line7Bitmap.recycle();
        line8Bitmap.recycle();
        line9Bitmap.recycle();
        return bit;
    }
    /**
     * Draws the same page as the tax layout, using the no-tax item and value sections and no tax
     * summary; the height sums the same margins in a different order.
     */
    private Bitmap getReceptBitmapWithPDiaNoGST(PaymentDialog pDia, DocumentTitle documentTitle) {
        DocumentDrawingUtil documentDrawingUtil = new DocumentDrawingUtil(data,ActivityAddNewBill.this);
        MyCompany company = currentCompany;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int basicPadding =24;
        paint.setTextSize(basicPadding);
        paint.setTypeface(Typeface.SANS_SERIF);
        double lettersWidth = StrProcess.getStringWidth(paint,"W")*48;
        //adjust according to the paper printer size provide...
        int width = (int)(lettersWidth*0.6+basicPadding+basicPadding);

        Bitmap line1Bitmap = documentDrawingUtil.drawTitle(GlobalSetting.getPrintFormatType(),title.getText().toString(),width-basicPadding*2,basicPadding);
        Bitmap line2Bitmap = documentDrawingUtil.drawCompanyTitle(GlobalSetting.getPrintFormatType(),company,width-basicPadding*2,basicPadding,currentCompany.getTaxMode());//company title requre title info
        Bitmap line3Bitmap = documentDrawingUtil.drawDocDescritpion((data.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME: StrProcess.invoiceDateFormat).format(documentCalendar.getTime()), billNumber.getText().toString(), pDia.getBillRemark(),width-basicPadding*2,basicPadding,documentTitle.getUserInfo());
        Bitmap line4Bitmap = documentDrawingUtil.drawCustomer(GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(),data.getPrintCustomerAdd()?customerAdd.getText().toString().trim():"", customerGST.getText().toString(),data.getPrintCustomerTel()?currentCustomer.getcPhone():"",width-basicPadding*2,basicPadding);
        Bitmap line5Bitmap = documentDrawingUtil.drawDocument_NoGST(GlobalSetting.getPrintFormatType(),documentTitle, GlobalSetting.isPrintItemCode(),data.getPrintUOM(),width-basicPadding*2,basicPadding);
        Bitmap line6Bitmap = documentDrawingUtil.drawDocumentValue_NoGST_V1(1,documentTitle, pDia.getPayAmount(), pDia.getChangeAmount(), pDia.getCurretSelectedTerm().getDescription(), pDia.getReqPaymentTimeStr(), pDia.getTermType(),width-basicPadding*2,basicPadding, pDia.getCurretSelectedTerm().getRequireRounding(),data.getPrintTermDate(ctx));
        Bitmap line8Bitmap = documentDrawingUtil.drawSignature(GlobalSetting.getPrintFormatType(),(GlobalSetting.isSignEnabled() && pDia.getTermType()==0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pDia.getTermType()!=0), width-basicPadding*2,basicPadding);
        Bitmap line9Bitmap = documentDrawingUtil.drawFooter(GlobalSetting.isFootEnabled(),GlobalSetting.getFooterContent(),width-basicPadding*2,basicPadding);

        PrinterSettingDAO printerSettingDAO = new PrinterSettingDAO(ctx);
        int paperEmptyLength =printerSettingDAO.getPrinterEmptyLength();
        printerSettingDAO.close();
        int height = 10+24
                +line1Bitmap.getHeight()+10+line2Bitmap.getHeight()
                +line3Bitmap.getHeight()
                +line4Bitmap.getHeight()
                +line5Bitmap.getHeight()
                +line6Bitmap.getHeight()
                +line8Bitmap.getHeight()
                +line9Bitmap.getHeight()
        +basicPadding;
        Log.e("AANB","Total Height is "+height);
        Bitmap bit = Bitmap.createBitmap(width, height+paperEmptyLength*24, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bit);
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(0,0,width,height,paint);
        paint.setColor(Color.WHITE);
        int offset = 10;
        canvas.translate(offset,offset);
        canvas.drawRect(0,0,width-offset-offset,height-offset-offset,paint);
        canvas.translate(-offset,-offset);
        paint.setColor(Color.BLACK);
        canvas.translate(basicPadding,basicPadding);
        canvas.drawBitmap(line1Bitmap,0,0,paint);canvas.translate(0, line1Bitmap.getHeight()+10);
        canvas.drawBitmap(line2Bitmap,0,0,paint);canvas.translate(0, line2Bitmap.getHeight());
        canvas.drawBitmap(line3Bitmap,0,0,paint);canvas.translate(0, line3Bitmap.getHeight());
        canvas.drawBitmap(line4Bitmap,0,0,paint);canvas.translate(0, line4Bitmap.getHeight());
        canvas.drawBitmap(line5Bitmap,0,0,paint);canvas.translate(0, line5Bitmap.getHeight());
        canvas.drawBitmap(line6Bitmap,0,0,paint);canvas.translate(0, line6Bitmap.getHeight());
        canvas.drawBitmap(line8Bitmap,0,0,paint);canvas.translate(0, line8Bitmap.getHeight());
        canvas.drawBitmap(line9Bitmap,0,0,paint);canvas.translate(0, line9Bitmap.getHeight());
        line1Bitmap.recycle();
        line2Bitmap.recycle();
        line3Bitmap.recycle();
        line4Bitmap.recycle();
        line5Bitmap.recycle();
        line6Bitmap.recycle();
        line8Bitmap.recycle();
        line9Bitmap.recycle();
        return bit;
    }
/**
 * Writes the text receipt into the invoice folder, creating the folder if needed and replacing any
 * earlier file with the same name. The bytes use the platform default charset, and an IOException
 * is only logged.
 */
public void writeToFileTXT(String nameNoExtension, String toWrittenString){
    try {
        File folder = new File(data.getInvoicePath()+"/");
        if(!folder.exists())
            folder.mkdirs();

        File exportProductTxt = new File(folder,nameNoExtension+".txt");
        if(!exportProductTxt.exists()){
            exportProductTxt.createNewFile();
        } else{
            exportProductTxt.delete();
            exportProductTxt.createNewFile();
        }
        FileOutputStream out= new FileOutputStream(exportProductTxt);


        out.write(toWrittenString.getBytes());
        out.flush();
        out.close();
    } catch (IOException e) {
        e.printStackTrace();
    }

}
    /**
     * Writes the invoice PDF through iTextPDF_INVOICE into the invoice PDF folder, replacing any
     * earlier file, and returns its path, or an empty string when anything throws. The default
     * customer gets no address or GST number on it.
     */
    public String writeToFilePDFWithDocument(String nameNoExtension,PaymentDialog pDia, DocumentTitle documentTitle){
        Calendar ndaoo = Calendar.getInstance();
        long benTime = ndaoo.getTimeInMillis();
        long followTime = ndaoo.getTimeInMillis();


        try {
            File folder = new File(data.getInvoicePDF()+"/");
            if(!folder.exists())
                folder.mkdirs();

            File exportProductTxt = new File(folder,nameNoExtension+".pdf");
            if(!exportProductTxt.exists()) {
                exportProductTxt.createNewFile();

            } else {
                exportProductTxt.delete();
                exportProductTxt.createNewFile();
            }
            Log.d("AddNewbILL","Time Consumed for PDF 1 - "+(Calendar.getInstance().getTimeInMillis()-benTime));
            benTime = Calendar.getInstance().getTimeInMillis();
            iTextPDF_INVOICE itextPDF_invoice = new iTextPDF_INVOICE(data);
            Log.d("AddNewbILL","Time Consumed for PDF 2 - "+(Calendar.getInstance().getTimeInMillis()-benTime));
            benTime = Calendar.getInstance().getTimeInMillis();
            String urlstr = CustomerUtil.getBanchName(currentCustomer, currentBranch);
            // Rounding is passed as the rounded net total when the term requires rounding, and as
            // 0.00 otherwise.
            itextPDF_invoice.tableOutput_invoiceWithDocuments(data.getInvoicePDF()+"/"+nameNoExtension+".pdf"
                    ,title.getText().toString()
                    ,currentCompany
                    ,documentTitle.getDocNo()
                    ,(data.isPrintTime(ctx)? StrProcess.invoiceDateFormat_WITH_TIME: StrProcess.invoiceDateFormat).format(documentTitle.getDocDate())

                    ,documentTitle.getCustomer().getCname()
                    ,GlobalSetting.isDefaultCustomer(documentTitle.getCustomer().getCode())?"":documentTitle.getCustomer().getAddressString()
                    ,GlobalSetting.isDefaultCustomer(documentTitle.getCustomer().getCode())?"":customerGST.getText().toString()
                    ,GlobalSetting.isPrintItemCode(),pDia.getTermType()
                    ,pDia.getReqPaymentTimeStr()
                    ,pDia.getCurretSelectedTerm().getRequireRounding()==1?StrProcess.processPrice(NumberProcessUtil.calculateRound(Double.parseDouble(netText.getText().toString())),1):"0.00"
                    ,pDia.getPayAmount()
                    ,pDia.getChangeAmount()
                    ,false, GlobalSetting.isSignEnabled(),data.getPrintUOM(), documentTitle,currentTaxMode,pDia.getBillRemark(),urlstr);

            Log.d("AddNewbILL","Time Consumed for PDF 3 - "+(Calendar.getInstance().getTimeInMillis()-benTime));
            followTime = Calendar.getInstance().getTimeInMillis();

            // The returned path is the same one passed to iTextPDF_INVOICE.
            return data.getInvoicePDF()+"/"+nameNoExtension+".pdf";
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ActivityAddNewBill","PrintPDFIO Exception Catched");
        } catch (Exception e) {
            Log.e("ActivityAddNewBill","PrintPDFNormal Exception Catched");
            e.printStackTrace();
        }
        return "";
    }
    /**
     * When the application asks to re-initialise on restart, the user is sent back through
     * SplashActivity and this bill is dropped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Data app = (Data)getApplication();
        if(app.isReInitialbyRestart())
        {

            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Attaches the bill number editor only when number changes are allowed. All spaces are removed
     * from the entered number, so IV 001 becomes IV001, and setBillNumber then checks it.
     */
    public void addChangeBillNumber() {
        if(data.isEnableModifyNo()) {
            billNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityAddNewBill.this);
                    dialog.setTitle("Change Bill Number");
                    dialog.setMessage("Please entry new Bill Number: ");
                    LinearLayout vl = new LinearLayout(ActivityAddNewBill.this);
                    vl.setOrientation(LinearLayout.VERTICAL);
                    TextView tvTitile = new TextView(ActivityAddNewBill.this);
                    tvTitile.setText("New Invoice No.: ");

                    final EditText input = new EditText(ActivityAddNewBill.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    input.setPadding(20, 20, 20, 20);
                    input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    input.setTextSize(20);
                    input.setGravity(Gravity.CENTER);
                    input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    input.setText(billNumber.getText().toString());
                    vl.addView(tvTitile);
                    vl.addView(input);
                    LinearLayout outerLayout = new LinearLayout(ActivityAddNewBill.this);
                    outerLayout.setPadding(50, 0, 50, 20);
                    outerLayout.setOrientation(LinearLayout.VERTICAL);
                    outerLayout.addView(vl);
                    dialog.setView(outerLayout);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setBillNumber(input.getText().toString().trim().replaceAll(" ",""));
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            });
        }
    }
    /**
     * Accepts a number only when no stored bill already uses it: the number is shown and true is
     * returned. Otherwise an alert appears, the old number stays and false is returned. The
     * invoice master counter reserved by generateBillNo is not changed here.
     */
    public boolean setBillNumber(String newStr)
    {
        if(billDAO.getBillCounts(newStr)==0)
        {
            billNumber.setText(newStr);
            return  true;
        }
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Failed Change Invoice Number")
                .setMessage("The Invoice with No. "+newStr+" is already existed.  \n ")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                    }
                })

                .show();
        return false;
    }
    /**
     * Builds the next bill number. With the invoice master off, the number comes from counting
     * existing bills through billDAO for the chosen format; with it on, the number comes from the
     * counter and date kept in the master info, and the reserved count is remembered for
     * updateInvoiceMasterFile. Formats 0, 1 and 2 are handled; any other value yields an empty
     * string.
     */
    public String generateBillNo(){
        //check invoice master pref here...
        long benTime = Calendar.getInstance().getTimeInMillis();
        long followTimme = Calendar.getInstance().getTimeInMillis();
        // By position, the master info array holds the on flag as text, the date of the last
        // counted bill, the count and the bill number prefix.
        String[] invMaster = data.getInvMasterInfo(this);
        String billNoStr = "";
        String curPrefix = invMaster[3];
        if(invMaster[0].equals("false"))//没有开启invoke master 功能
        {
            Log.i("ACTADDNEWBILL"," data master is disabled");
            if(data.getBillNumberFormat() ==0)
            {
                Log.d(TAG,"Bill Number Format 0");
                // Format 0 asks billDAO for the next number under precurrentTimeStr, padded to the
                // reserved digit count.
                billNoStr = billDAO.getAllBillNumber_format_0(precurrentTimeStr,((Data)getApplication()).getBillReservedDigit());
            }
            //format 1 - bill Number Prefix + Sales Prefix + max bill number all
            if(data.getBillNumberFormat() ==1)
            {
                Log.d(TAG,"Bill Number Format 1");
                // With prefix IV and sales prefix A, the search prefix is IV_A_; an empty sales
                // prefix leaves only IV, with no underscore.
                precurrentTimeStr = (curPrefix+"_"+currentCompany.getMyCOM_SALES_PREFIX()+"_");
                if(currentCompany.getMyCOM_SALES_PREFIX().equals(""))
                    precurrentTimeStr = curPrefix;
                billNoStr = billDAO.getAllBillNumber_format_1(precurrentTimeStr,((Data)getApplication()).getBillReservedDigit());
            }
            //format 2 - bill Number Prefix + Sales Prefix + date + number of documents within the company period
            if(data.getBillNumberFormat() ==2)
            {
                Log.d(TAG,"Bill Number Format 2");
                precurrentTimeStr = (curPrefix+ currentCompany.getMyCOM_SALES_PREFIX()+"_");
                Date startCompanyDate = currentCompany.getMyCOM_START_DATE();
                Date endCompanyDate = currentCompany.getMyCOM_END_DATE();
                // Adding one day to the company's end date makes the count include bills dated on
                // the end date itself.
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(endCompanyDate.getTime());
                gc.add(Calendar.DATE,1);
                Date tomorrowDate = gc.getTime();
                BillDAO dao = new BillDAO(this);
                // With prefix IV, sales prefix S, 4 reserved digits and 41 bills counted in the
                // period, this gives IVS_, the document date in sdfshort form, an underscore and
                // 0042.
                billNoStr = precurrentTimeStr
                        + StrProcess.sdfshort.format(documentCalendar.getTime())+"_"
                        + String.format("%0"+data.getBillReservedDigit()+"d",dao.getAllBillStringWithTimeConstraints(precurrentTimeStr,startCompanyDate,tomorrowDate)+1);
                dao.close();
            }
            followTimme = Calendar.getInstance().getTimeInMillis();
            return billNoStr;
        }else{
            Log.i("ACTADDNEWBILL"," data master is enabled");
            invoiceMasterEnabled = true;
            Calendar ca = Calendar.getInstance();
            String todayDateStr = "";
            int currentNumberOfInvoice_welldone = 0;
            String targetDateStr = "";
            try {
                todayDateStr = StrProcess.sdfDate.format(ca.getTime());
                // Today's date is kept in currentDateString so that updateInvoiceMasterFile
                // records the day this number belongs to.
                currentDateString = todayDateStr;
                targetDateStr = invMaster[1];
                // A non-numeric count or any other failure here shows a configuration alert whose
                // two buttons both finish this screen.
                currentNumberOfInvoice_welldone = Integer.parseInt(invMaster[2]);
            } catch (Exception e) {
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
                myAlertDialog.setMessage("Sorry. seems you have mis-configuration of Invoice Number Master function . ");
                myAlertDialog.setTitle("Cannot Generate New Invoice Number");
                myAlertDialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(ActivityAddNewBill.this, ReceiptConfig.class);
                        startActivity(i);
                        finish();
                    }
                });
                myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog f = myAlertDialog.create();
                f.show();
            }
            String outputContentTrimed = "";
            if (data.getBillNumberFormat() == 0) {
                String numberStr = "";
                int curNumOfInvoice_welldone = 0;
                // Format 0 restarts each day. If today matches the stored date, the count grows by
                // one, so a stored 4 with 3 reserved digits gives 005; on a new day it restarts at
                // 000.
                if (todayDateStr.equals(targetDateStr)) {
                    curNumOfInvoice_welldone = currentNumberOfInvoice_welldone + 1;
                    Log.i("AddNewBill", "0 - sameday =currentIndex = " + curNumOfInvoice_welldone);
                    numberStr = String.format("%0" + data.getBillReservedDigit() + "d", curNumOfInvoice_welldone);
                } else {
                    curNumOfInvoice_welldone = 0;
                    numberStr = String.format("%0" + data.getBillReservedDigit() + "d", curNumOfInvoice_welldone);
                    Log.i("AddNewBill", "0- dif-day currentIndex = " + curNumOfInvoice_welldone);
                }

                // currentInvoiceDoc holds the count to store once the bill is issued.
                currentInvoiceDoc = curNumOfInvoice_welldone;
                outputContentTrimed = (precurrentTimeStr)
                        + numberStr;
            }

            if (data.getBillNumberFormat() == 1) {
                // Formats 1 and 2 never restart by date; they always use the stored count plus
                // one.
                precurrentTimeStr = curPrefix+"_"+currentCompany.getMyCOM_SALES_PREFIX() + "_";
                if(currentCompany.getMyCOM_SALES_PREFIX().equals(""))
                    precurrentTimeStr = curPrefix;
                String numberStr = "";
                int curNumOfInvoice_welldone = currentNumberOfInvoice_welldone + 1;
                numberStr = String.format("%0" + data.getBillReservedDigit() + "d", curNumOfInvoice_welldone);
                currentInvoiceDoc = curNumOfInvoice_welldone;
                outputContentTrimed = (precurrentTimeStr) + numberStr;
            }
            if (data.getBillNumberFormat() == 2) {
                // Format 2 builds the date into the prefix, using the document date rather than
                // today.
                precurrentTimeStr = curPrefix+currentCompany.getMyCOM_SALES_PREFIX() + "_" + StrProcess.sdfshort.format(documentCalendar.getTime()) + "_";

                Date curTime = null;
                try {
                    curTime = StrProcess.sdfDate.parse(todayDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String numberStr = "";
                int curNumOfInvoice_welldone = currentNumberOfInvoice_welldone + 1;
                numberStr = String.format("%0" + data.getBillReservedDigit() + "d", curNumOfInvoice_welldone);
                currentInvoiceDoc = curNumOfInvoice_welldone;
                outputContentTrimed = (precurrentTimeStr)
                        + numberStr;
            }
            return outputContentTrimed;
        }
    }

    /**
     * Moves documentCalendar to the given date, with the month 0-based as in Calendar, and keeps
     * its time of day.
     */
    public void setBillCalendarDate(int year, int month, int day)
    {
        documentCalendar.set(Calendar.YEAR,year);
        documentCalendar.set(Calendar.MONTH,month);
        documentCalendar.set(Calendar.DATE,day);
        Log.d("Activity Add New Bill","setBillDate"+ StrProcess.formatTimeSec(documentCalendar.getTime()));
    }
    /**
     * Changes only the hour and minute of documentCalendar, leaving the seconds and the date as
     * they were.
     */
    public void setBillCalendarTime(int hour,int min)
    {
        documentCalendar.set(Calendar.HOUR_OF_DAY,hour);
        documentCalendar.set(Calendar.MINUTE,min);
        Log.d("Activity Add New Bill","setBillDate"+ StrProcess.formatTimeSec(documentCalendar.getTime()));
    }

    /**
     * Count and date reserved by generateBillNo's invoice master branch; updateInvoiceMasterFile
     * writes them back after a bill is issued.
     */
    int currentInvoiceDoc = 0;
    String currentDateString ="";
    /**
     * Stores the reserved date and count in the master info through the issue task's connection,
     * so the next generateBillNo continues from this bill. Nothing is written while the invoice
     * master is off.
     */
    public void updateInvoiceMasterFile(BaseDao _gateway){
        if(this.invoiceMasterEnabled)
        {
            String[] tempMaster = data.getInvMasterInfo(_gateway);
            tempMaster[1] = currentDateString;
            tempMaster[2] = ""+currentInvoiceDoc;
            data.updateInvoiceMasterInfo(_gateway,tempMaster);
        }
    }

    public String getCustomerCode() {
        return currentCustomer.getCode();
    }

    /**
     * Exposes the strategy loaded in onCreate, the same one this activity uses to price items.
     */
    public PriceStrategyModel getPriceStrategyModel() {
        return priceStrategyModel;
    }


}
