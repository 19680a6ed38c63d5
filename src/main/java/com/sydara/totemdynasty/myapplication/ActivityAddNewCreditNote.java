/*
 * Builds and issues one credit note on a single screen. Item rows live in two places kept in step:
 * `itemLayoutsList` and the children of `ItemsLayout`. Whenever a row is added, `updateTotalPrice`
 * rebuilds a `DocumentTitle` to refresh the totals. Saving runs a fixed chain: the checks in
 * `registController`, then `payDialog`, then `paymentProcess`, then `issueProcess`. That chain
 * writes the local rows, stock, sync and payment records, then produces a text receipt, a PDF and
 * a bitmap preview. Every step reads the same shared state: `currentCustomer`, `currentBranch`,
 * `currentCompany`, `currentTaxMode`, `documentCalendar` and `precurrentTimeStr`. `onCreate` must
 * call `initView`, then `loadData`, then set the number prefix, before the number is generated or
 * listeners are registered.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Dialog_Notification;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Adding_Credit_Note;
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
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.NotificationDialog;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.CnEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.CnTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.DialogDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.PrinterSettingDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_CN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Screen state lives in instance fields rather than being passed between methods, so most helpers
 * below depend on `onCreate` having filled those fields in order.
 */
public class ActivityAddNewCreditNote extends AppCompatActivity {
    /**
     * Visible container of item rows; each view added here is also appended to `itemLayoutsList`
     * in the same step, so both hold rows in the same order.
     */
    LinearLayout ItemsLayout;
    Button btsearcCustomer;
    TextView customerID, customerName, customerGST, customerAdd, billNumber,
            tvGST, tvName, tvAdd, tvCode, billTime, billDate, customerCodeTv;
    RelativeLayout priceShowLayout;

    ScrollView sv;
    LinearLayout saveLayout, customerLayout, addressLayout;
    LinearLayout customer_detail_layout;
    ImageView checkInvoice;
    EditText reason, reffereBill;
    Customer currentCustomer;
    Branch currentBranch;
    ImageButton addProductButton;
    Switch returnStock;
    TextView totalPrice, totalGross, totalGST, gstText, grossText, gstCurrency, grossCurrency, tvBranch;
    Data d;
    /**
     * Item rows in display order; index i holds the row shown as item i + 1 (see
     * `resetItemIndex`). Totals, saved rows and printed entries are all built by walking this
     * list.
     */
    private ArrayList<Layout_Item_View_Adding_Credit_Note> itemLayoutsList;
    CreditNoteDAO cnDao;
    /**
     * Date and time stamped on the credit note. The date and time pickers write into it, and it
     * feeds the number prefix, the saved document date, the activation check and the file names.
     */
    Calendar documentCalendar;
    /**
     * Receipt width in characters; starts at 32 and is replaced from `GlobalSetting` in
     * `loadPrinterSetting`. Several header layouts test for exactly 32 to pick the narrow variant.
     */
    int PAPER_LENGTH = 32;
    /**
     * `precurrentTimeStr` is the document-number prefix used by `getCreditNoteNumber`; format 0
     * uses the "CN-<prefix>-<date>" form built in `onCreate` and `changeCompany`. `lineBraker` is
     * a row of `PAPER_LENGTH` asterisks used as a receipt separator.
     */
    String precurrentTimeStr, lineBraker = new String();
    PriceStrategyModel priceStrategyModel;
    /**
     * Mirrors the running number chosen by formats 0 and 1 of `getCreditNoteNumber`; format 2
     * leaves it untouched.
     */
    int billCount = 0;
    private static final String TAG = "ActAddNewCreditNote";
    String logText = "Act AddNewCN";
    LinearLayout branchLayout;
    private MyCompany currentCompany;
    /**
     * 999 is only a placeholder until `loadCompanyInfomration` copies the company's tax mode.
     * Loading invoice lines or switching company can later overwrite it; 0 means no tax columns.
     */
    private int currentTaxMode = 999;
    /**
     * Set once invoice lines have been loaded from the referred invoice. After that,
     * `changeCompany` refuses any company whose tax mode differs from the current one.
     */
    private boolean hasLoadDocument = false;

    public PriceStrategyModel getPriceStrategyModel() {
        return priceStrategyModel;
    }

    /**
     * Binds every view field and sets `ctx`. It must run after `setContentView` and before
     * `loadData`, because `loadCompanyInfomration` uses both `ctx` and `companyText`.
     */
    public void initView() {
        ctx = this;
        ItemsLayout = findViewById(R.id.credit_note_item_layout);
        addressLayout = findViewById(R.id.layout_address);
        saveLayout = findViewById(R.id.savecredit_noteLayout);
        customerLayout = findViewById(R.id.cn_cust_layout);
        priceShowLayout = findViewById(R.id.price_show_layout_credit_note);
        btsearcCustomer = findViewById(R.id.search_customer_credit_note);
        customerID = findViewById(R.id.customerID_newcredit_note);
        customerID.setVisibility(View.GONE);
        customerName = findViewById(R.id.CustomerName_newcredit_note);
        customerGST = findViewById(R.id.CustomerGST_newcredit_note);
        customerAdd = findViewById(R.id.address_newcredit_note);
        sv = findViewById(R.id.scrollview_new_credit_note);
        customer_detail_layout = findViewById(R.id.customer_detail_layout_credit_note);
        tvGST = findViewById(R.id.tvgst_cn);
        tvName = findViewById(R.id.tvcname_cn);
        tvAdd = findViewById(R.id.tvadd_cn);
        tvCode = findViewById(R.id.tvcid_cn);
        reason = findViewById(R.id.reason_edit_text);
        reffereBill = findViewById(R.id.reffered_bill_edit_text);
        returnStock = findViewById(R.id.switch_return_stock);
        totalPrice = findViewById(R.id.net_total_cn);
        totalGross = findViewById(R.id.gross_total_cn);
        totalGST = findViewById(R.id.gst_total_cn);
        checkInvoice = findViewById(R.id.iv_check);
        billNumber = findViewById(R.id.credit_noteNo);
        billTime = findViewById(R.id.credit_note_time);
        billDate = findViewById(R.id.credit_note_date);

        // Some labels are bound by generic layout ids; `setCompanyTaxView` and the tax-mode-0
        // block in `onCreate` toggle these labels together with the totals they describe.
        grossText = findViewById(R.id.textView63);
        gstText = findViewById(R.id.tv_gst_cn);
        grossCurrency = findViewById(R.id.textView66);
        gstCurrency = findViewById(R.id.textView67);
        companyText = findViewById(R.id.tv_company_name_content);
        customerCodeTv = findViewById(R.id.tv_customer_code);

        branchLayout = findViewById(R.id.branch_layout);
        tvBranch = findViewById(R.id.tv_branch);
    }

    /**
     * Attaches all click handlers. It needs `d`, `currentCustomer` and the view fields already
     * set, so `onCreate` calls it only after `initView`, `loadData` and the first number are in
     * place.
     */
    public void registController() {
        branchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch list is read when the row is tapped, so it always reflects the
                // customer chosen most recently.
                final Customer cus = currentCustomer;
                final ArrayList<SelectionModelHolder<Branch>> branch_selection_list = ArrayUtil.fromObjToHolder(cus.getBranchList(), false);

                AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                adb.setTitle(R.string.title_select_branch);
                adb.setCancelable(false);
                final CustomerBranchAdapter adap = new CustomerBranchAdapter(ctx, branch_selection_list, ActivityAddNewCreditNote.this, cus.getDefaultBranchCode());
                adb.setAdapter(adap, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // `which` is the adapter position, and the holder list was built from
                        // `cus.getBranchList()` in the same order, so the position maps straight
                        // to a branch.
                        currentBranch = branch_selection_list.get(which).getObject();


                        // Redraws the code, branch name and address; the address shown comes from
                        // the selected branch, not from the customer.
                        setCustomerView();

                    }

                });

                adb.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                adb.create().show();
            }
        });

        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompanySelectionDialog();
            }
        });

        checkInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BillDAO bdao = new BillDAO(ActivityAddNewCreditNote.this);
                // Requires both a non-empty number and a matching invoice. The lookup runs first,
                // so even an empty field causes a database query before the empty test rejects it.
                boolean exsit = bdao.checkInvoiceExist(reffereBill.getText().toString().trim()) && !reffereBill.getText().toString().isEmpty();
                bdao.close();
                if (exsit) {
                    // Hands the trimmed invoice number to the bill display screen under the
                    // `Bill_ID` extra.
                    Intent intent = new Intent(ctx, Activity_Display_Update_Bill.class);
                    intent.putExtra("Bill_ID", reffereBill.getText().toString().trim());
                    ctx.startActivity(intent);
                } else {

                    new AlertDialog.Builder(ctx)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Cannot Find This Invoice!")
                            .setMessage("The invoice with No. " + reffereBill.getText().toString().trim() + " is not existed.  \n ")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });


        // The date label only becomes editable when the setting allows date changes; otherwise the
        // note keeps the date shown when the screen opened.
        if (d.isEnableModifyDate()) {
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Calendar mcurrentTime = Calendar.getInstance();
                        // The picker opens at the date currently shown. If the label does not
                        // parse, the `ParseException` is only logged and no picker appears.
                        mcurrentTime.setTimeInMillis(StrProcess.sdfDate.parse(billDate.getText().toString()).getTime());

                        DatePickerDialog picker = new DatePickerDialog(ActivityAddNewCreditNote.this, new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {


                                // `temp` keeps the current time of day and takes only the chosen
                                // year, month and day, because the label shows the date alone.
                                Calendar temp = Calendar.getInstance();
                                temp.setTimeInMillis(System.currentTimeMillis());
                                temp.set(selectedyear, selectedmonth, selectedday);
                                billDate.setText(StrProcess.sdfDate.format(temp.getTime()));

                                // The label and `documentCalendar` are updated separately; the
                                // calendar is what the saved note, the activation check and the
                                // file names use.
                                setBillCalendarDate(selectedyear, selectedmonth, selectedday);
                            }
                        }, mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH));

                        picker.show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        billTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Calendar mcurrentTime = Calendar.getInstance();

                    // Seeds the picker from the current label in the `sdfTime_Min` format; the
                    // final `true` argument selects a 24-hour picker.
                    mcurrentTime.setTimeInMillis(StrProcess.sdfTime_Min.parse(billTime.getText().toString()).getTime());
                    TimePickerDialog picker = new TimePickerDialog(ActivityAddNewCreditNote.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                            Calendar temp = Calendar.getInstance();

                            temp.setTimeInMillis(System.currentTimeMillis());
                            temp.set(Calendar.HOUR_OF_DAY, sHour);
                            temp.set(Calendar.MINUTE, sMinute);

                            billTime.setText(StrProcess.sdfTime_Min.format(temp.getTime()));

                            // Only hour and minute change; seconds already in `documentCalendar`
                            // are left as they were.
                            setBillCalendarTime(sHour, sMinute);
                        }
                    }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);

                    picker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        // Makes the number label editable when the setting allows it; see `addChangeBillNumber`.
        addChangeBillNumber();


        btsearcCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; `onActivityResult` switches on the result code, where 5 carries
                // the chosen customer code.
                startActivityForResult(new Intent(ActivityAddNewCreditNote.this, Activity_identify_customer.class), 1);
            }
        });


        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save checks run in this order: the company must match the customer, no item may
                // have a format error, the referred invoice and the reason must be filled, and the
                // device must pass activation. Only then does `payDialog` open.
                if (!DocumentValidationUtil.checkCustomerMatch(currentCustomer, currentCompany)) {
                    showCustomerRequestWarning();
                } else if (totalPrice.getText().toString().startsWith("Error")) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                    ab.setMessage("You have format error(s) in the Credit Note. Please correct first!");
                    ab.setTitle("Format Error");
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    ab.create().show();
                } else {

                    // A referred invoice number is mandatory even though `paymentProcess` can
                    // later continue without a matching invoice record.
                    if (reffereBill.getText().toString().equals("") || reffereBill.getText().toString().isEmpty()) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                        ab.setMessage(getString(R.string.Refered_Invoice_Is_Empty) + "!");
                        ab.setTitle(R.string.cannot_issue_cn);
                        ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        }).show();
                    } else if (reason.getText().toString().equals("") || reason.getText().toString().isEmpty()) {

                        AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                        ab.setMessage("Reason is Empty !");
                        ab.setTitle("Cannot Issue C.N.");
                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();

                    } else {
                        // The activation check receives the document date, not the current clock,
                        // so a back-dated note is judged by its own date.
                        if (d.getActivationEnabledandAccept(ActivityAddNewCreditNote.this, documentCalendar.getTime())) {
                            // Parses the displayed net total. The text must be a plain decimal as
                            // produced by `processBigDecimal_Price`; the earlier "Error" test
                            // keeps the error text from reaching this parse.
                            payDialog(new BigDecimal(totalPrice.getText().toString()));
                        } else {

                            AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                            ab.setMessage(getString(R.string.block_content));
                            ab.setTitle(R.string.device_blocked);
                            ab.setIcon(R.drawable.locked_icon);
                            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            ab.create().show();
                        }
                    }
                }
            }
        });


    }

    /**
     * Order matters: the company and tax mode come first, then price strategies, the default
     * customer and printer width. `onCreate` later builds the number prefix from `currentCompany`.
     */
    public void loadData() {
        loadCompanyInfomration();
        loadPriceStrategy();
        loadInitCustomer();
        loadPrinterSetting();
    }

    /**
     * Appends to whatever `lineBraker` already holds, so it is called once per screen from
     * `loadData`. For example, a length of 32 gives a separator of 32 asterisks.
     */
    public void loadPrinterSetting() {
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for (int h = 0; h < PAPER_LENGTH; h++) {
            lineBraker = lineBraker + "*";
        }
    }

    /**
     * Starts every new note on the customer named in `GlobalSetting` and on that customer's
     * default branch; an invoice passed in the intent replaces both later in `onCreate`.
     */
    public void loadInitCustomer() {
        CustomerDAO cdao = new CustomerDAO(this);
        currentCustomer = cdao.getCustomerWithCode(GlobalSetting.getDefaultCustomerCode());
        cdao.close();
        currentBranch = currentCustomer.getDefaultBranch();
    }

    /**
     * Fills `companyList` and the matching selection holders used by `showCompanySelectionDialog`.
     * It then takes the active company and its tax mode from the application object and shows
     * them.
     */
    public void loadCompanyInfomration() {
        MyCompanyDAO cDao = new MyCompanyDAO(ctx);
        companyList = cDao.getAllCompany();
        cDao.close();

        // Holder positions match `companyList` positions, which is how a dialog position is mapped
        // back to a company.
        company_selection_list = ArrayUtil.fromObjToHolder(companyList, false);


        // If no company is configured, the calls on `currentCompany` throw `NullPointerException`.
        // The catch in `onCreate` turns that into the "Please Setup Main Company First" redirect.
        currentCompany = d.getMyCompany();
        currentTaxMode = currentCompany.getTaxMode();
        displayCompanyView();
    }

    public void displayCompanyView() {
        setCompanyTaxView(currentTaxMode);
        companyText.setText(currentCompany.getMyCom_Name());
    }

    /**
     * Price strategies are loaded once and reused whenever `MultiPriceDAO` prices a row for the
     * current customer.
     */
    public void loadPriceStrategy() {
        MultiPriceDAO priceDao = new MultiPriceDAO(this);
        priceStrategyModel = priceDao.getAllPriceStrategyModel();
        priceDao.close();
    }

    /**
     * Runs the licence gate, builds the screen, and when an invoice number arrives in the intent,
     * pre-fills the customer and offers to copy that invoice's lines.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content view is set, so the no-title and
        // fullscreen flags come before `super.onCreate` and `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cnDao = new CreditNoteDAO(this);
        documentCalendar = Calendar.getInstance();

        // Replaces the shared `yyyyMMdd` formatter that supplies the date token for the number
        // prefix and for format 2 numbers.
        StrProcess.sdfshort = new SimpleDateFormat("yyyyMMdd");
        super.onCreate(savedInstanceState);

        d = (Data) getApplication();

        // Stays true unless the licence gate below blocks the screen. When it is false, no layout
        // is set and only the notice dialog is shown.
        boolean jumpAllow = true;

        if (!d.isVerified()) {


            ArrayList<CreditNoteTitle> data = null;
            try {
                data = cnDao.getAllCreditNoteTitles();
            } catch (CustomerNotFoundException e) {
                e.printStackTrace();
            }

            // unverified installs may only hold a limited number of credit notes
            if (data.size() >= 10) {
                // With ten or more stored credit note titles on an unverified install, the rest of
                // `onCreate` is skipped; the dialog's only button returns to `SplashActivity` and
                // closes this screen.
                jumpAllow = false;
                AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                ab.setMessage("Do you enjoy The Mobile JPPos System?\nPlease verify your license to enjoy our service.");
                ab.setTitle("Notice");
                ab.setCancelable(false);
                ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(ActivityAddNewCreditNote.this, SplashActivity.class));
                        finish();
                    }
                });
                ab.create().show();
            }


        }


        if (jumpAllow) {
            try {
                // Created before the layout so any path that adds rows, including the invoice-load
                // dialog, has a list to append to.
                itemLayoutsList = new ArrayList<Layout_Item_View_Adding_Credit_Note>();
                setContentView(R.layout.activity_activity_add_new_credit_note);


                initView();
                loadData();

                // Must follow `loadData`, which sets `currentCompany`, and precede
                // `getCreditNoteNumber`, whose format 0 searches stored notes by this prefix. For
                // example, "CN-" + sales prefix + "-" + an eight-digit date.
                precurrentTimeStr = "CN-" + currentCompany.getMyCOM_SALES_PREFIX() + "-" + StrProcess.sdfshort.format(documentCalendar.getTime());


                // Pre-fills the reason so the empty-reason save check passes unless the user
                // clears it.
                reason.setText("RETURN");
                customerID.setText(currentCustomer.getCid() + "");
                customerName.setText(currentCustomer.getCname());
                billDate.setText(StrProcess.sdfDate.format(Calendar.getInstance().getTime()));
                billTime.setText(StrProcess.sdfTime_Min.format(Calendar.getInstance().getTime()));
                billNumber.setText(getCreditNoteNumber());

                registController();


                // Initial focus goes to the totals panel rather than to an input field.
                priceShowLayout.setFocusable(true);
                priceShowLayout.setFocusableInTouchMode(true);
                priceShowLayout.requestFocus();


                Intent i = getIntent();
                // `IV_NO` is set when the screen is opened for a specific invoice. The other
                // extras read below (`CCode`, branch fields, `CID`, `CName`, `TermCode`) come with
                // it.
                String IV = getIntent().getStringExtra("IV_NO");


                if (IV != null) {
                    reffereBill.setText(IV);

                    CustomerDAO cDao = new CustomerDAO(ctx);
                    // Replaces the default customer from `loadInitCustomer` with the invoice's
                    // customer.
                    currentCustomer = cDao.getCustomerWithCode(i.getExtras().getString("CCode"));

                    // The branch is resolved from the customer code plus the branch code, address
                    // and name stored with the invoice; `null` is passed for the fourth lookup
                    // value.
                    currentBranch = CustomerUtil.findBranch(cDao, i.getExtras().getString("CCode"), i.getExtras().getString("C_BRANCH_CODE"), i.getExtras().getString("C_BRANCH_ADD"), null, i.getExtras().getString("C_BRANCH_NAME"));
                    cDao.close();

                    customer_detail_layout.setVisibility(View.VISIBLE);
                    String cid = i.getExtras().getLong("CID") + "";
                    String cname = i.getExtras().getString("CName");

                    customerID.setText(cid);
                    customerName.setText(cname);
                    // Remembered for `payDialog`, where a non-empty value overrides the customer's
                    // default payment term.
                    defaultTermCode = i.getExtras().getString("TermCode");


                    Log.d("ActivityAddCN", "Customer Code" + currentCustomer.getCode());

                    // The walk-in default customer has no tax number or address worth showing, so
                    // those rows are hidden; `setCustomerView` applies the same rule again below.
                    if (GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
                        tvGST.setVisibility(View.GONE);
                        tvAdd.setVisibility(View.GONE);
                        customerLayout.setVisibility(View.GONE);
                        customerAdd.setVisibility(View.GONE);
                        customerGST.setVisibility(View.GONE);
                    } else {
                        tvGST.setVisibility(View.VISIBLE);
                        tvAdd.setVisibility(View.VISIBLE);
                        customerAdd.setVisibility(View.VISIBLE);
                        customerGST.setVisibility(View.VISIBLE);
                        customerLayout.setVisibility(View.VISIBLE);
                        customerGST.setText(currentCustomer.getGST());
                        customerAdd.setText(currentCustomer.getAddressString());
                    }

                    // Loading is optional; declining leaves an empty note that still refers to the
                    // invoice.
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    ab.setMessage("Would you like to load all the Invoices Entry ?");
                    ab.setTitle("Warning");
                    ab.setIcon(getResources().getDrawable(R.drawable.question_icon));
                    ab.setCancelable(false);
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // From here on, `changeCompany` rejects companies with a different tax
                            // mode, because the copied rows carry the invoice's tax settings.
                            hasLoadDocument = true;
                            BillDAO Bdao = new BillDAO(ctx);
                            // Returns one `Bill` per invoice line, each holding its own product,
                            // price, UOM, tax and discount.
                            ArrayList<Bill> searchList = Bdao.getBillListByNo(reffereBill.getText().toString());
                            Bdao.close();

                            // Running 1-based item index shown on each row, incremented before use
                            // so the first line is 1.
                            int i = 0;

                            ProductDAO pDao = new ProductDAO(ctx);
                            for (Bill bill : searchList) {

                                // The screen adopts each line's tax mode in turn, so after the
                                // loop `currentTaxMode` holds the last line's mode.
                                currentTaxMode = bill.getGstMode();

                                i++;

                                Product p = pDao.getProductByCode(bill.getProductCode());


                                Layout_Item_View_Adding_Credit_Note newItem = new Layout_Item_View_Adding_Credit_Note(ActivityAddNewCreditNote.this, d, ActivityAddNewCreditNote.this, p, currentTaxMode);
                                itemLayoutsList.add(newItem);
                                // Rebuilds the UOM from the invoice's UOM name, rate and price so
                                // the credited line repeats what was sold rather than the
                                // product's current UOM.
                                UOM u = new UOM(p.getCode(), bill.getUOM(), false, false, false, bill.getUomRate(), bill.getPrice(), bill.getPrice(), BigDecimal.ZERO);
                                // Copies the invoice price, tax codes, index, tax-inclusive flag
                                // and tax rate. `setTaxCodeByInitValue` then forces the row to the
                                // invoice's own tax code and mode.
                                newItem.setValues(p.getId(), p.getCode(), p.getName(), bill.getPrice(), u, p.getGSTCode().getCode(), p.getSstTaxCode().getCode(), i, bill.getGstInclusive(), bill.getTaxRate());
                                newItem.setTaxCodeByInitValue(bill.getTaxCode().getCode(), bill.getTaxRate(), bill.getGstMode());
                                // The reference price comes from the product's return UOM, while
                                // the row price stays the invoice price.
                                newItem.setOriginalPrice(p.getReturnUOM().getPrice());
                                newItem.setDiscount(bill.getDiscountType(), bill.getDiscountValue());
                                newItem.setRemark(bill.getRemark());
                                newItem.setQty(bill.getQty());
                                ItemsLayout.addView(newItem);
                                // Totals are recomputed after each row, so the display always
                                // matches the rows added so far.
                                updateTotalPrice();


                                // Posted so the scroll runs after layout has measured the new row;
                                // the direct `requestFocus` call below applies immediately as
                                // well.
                                sv.post(new Runnable() {
                                    public void run() {
                                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                                        priceShowLayout.requestFocus();
                                    }
                                });
                                priceShowLayout.requestFocus();
                            }

                            pDao.close();
                        }
                    });

                    ab.setNegativeButton("No. Thanks", null);
                    ab.show();


                    // `ab.show()` does not block, so this loop runs before the OK handler adds any
                    // invoice lines. Only rows already present are re-priced here; rows loaded by
                    // the handler keep the invoice price.
                    MultiPriceDAO mDao = new MultiPriceDAO(this);
                    for (Layout_Item_View_Adding_Credit_Note item : itemLayoutsList) {
                        item.setPrice(mDao.getPriceForCustomerAndCode(currentCustomer.getCode(), item.getProductCode(), item.getOriginalPrice(), item.getUOM(), priceStrategyModel, item.getQty() + "", false));
                    }

                    mDao.close();

                    // Signals that a customer is already chosen; the same button still opens the
                    // customer picker.
                    btsearcCustomer.setText("Change");
                }

                // Runs for both the default and the invoice customer, so branch visibility and the
                // company-match check happen once the customer is final.
                setCustomerView();

                // setting the layout.
                if (currentTaxMode == 0) {

                    // With tax mode 0, the gross and tax labels and amounts are removed. This runs
                    // after `displayCompanyView` and picks GONE for some views that
                    // `setCompanyTaxView` only makes INVISIBLE.
                    grossText.setVisibility(View.INVISIBLE);
                    gstText.setVisibility(View.GONE);

                    grossCurrency.setVisibility(View.INVISIBLE);
                    gstCurrency.setVisibility(View.GONE);

                    totalGross.setVisibility(View.GONE);
                    totalGST.setVisibility(View.GONE);
                }
            } catch (NullPointerException ex) {
                // A `NullPointerException` anywhere in setup, most directly a missing company,
                // sends the user to company setup and closes this screen.
                ex.printStackTrace();
                TDToastView.makeText(this, "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, AddingMyCompany.class));
                ex.printStackTrace();
                finish();
            }


            addProductButton = findViewById(R.id.addProductButton);
            // Makes the add button draggable. Movement past half its size counts as a drag; a
            // release without a drag opens the product picker.
            addProductButton.setOnTouchListener(new View.OnTouchListener() {

                // Per-gesture state kept in the listener: the finger-to-view offset, where the
                // press began, and whether the gesture has turned into a drag.
                float curViewX, curViewY, differX = 0, differY = 0, curMotionDownX, curMotionDownY;
                boolean isMoving = false;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The offset between the raw touch point and the view's position, so
                            // the view follows the finger without jumping to its corner.
                            differX = motionEvent.getRawX() - view.getX();
                            differY = motionEvent.getRawY() - view.getY();

                            curMotionDownX = motionEvent.getRawX();
                            curMotionDownY = motionEvent.getRawY();

                            isMoving = false;
                            break;


                        case MotionEvent.ACTION_MOVE:

                            // Proposed top-left corner for the view if this move is treated as a
                            // drag.
                            curViewX = motionEvent.getRawX() - differX;
                            curViewY = motionEvent.getRawY() - differY;

                            // A drag starts once the finger moves more than half the view's width
                            // or height from the press point, then stays a drag. For example, a
                            // view 100 pixels wide needs more than 50 pixels of horizontal travel.
                            if (Math.abs(curMotionDownX - motionEvent.getRawX()) > view.getWidth() / 2 || Math.abs(curMotionDownY - motionEvent.getRawY()) > view.getHeight() / 2 || isMoving) {
                                isMoving = true;
                                // Negative positions are ignored, so the button cannot be dragged
                                // past the left or top edge; the right and bottom edges are not
                                // limited here.
                                if (curViewX >= 0) {
                                    view.setX(curViewX);
                                }

                                if (curViewY >= 0) {
                                    view.setY(curViewY);
                                }
                            } else {
                                isMoving = false;
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            // A release without a drag counts as a tap: play the animation and
                            // open the product picker with request code 1.
                            if (!isMoving) {
                                view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.large_and_fade_half_500));

                                startActivityForResult(new Intent(ActivityAddNewCreditNote.this, Activity_identify_product.class), 1);
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

                            }
                            break;
                    }
                    // Every event is consumed, so no ordinary click listener on this button would
                    // fire.
                    return true;
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_add_new_credit_note, menu);
        // Title, up arrow and colour are set whenever the menu is built.
        getSupportActionBar().setTitle("New Credit Note");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffaa0000")));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu path to the same product picker as the floating button; the chosen product comes
        // back under result code 6.
        if (id == R.id.add_new_product_for_credit_note) {
            Intent i = new Intent(this, Activity_identify_product.class);
            startActivityForResult(i, 1);
            return true;
        }

        if (id == R.id.add_new_product_for_credit_note_barcode) {


            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("About Barcode Function")
                    .setMessage("This is a test function for current version, which is not fully implemented yet. We reserve the right to close this function or put this function in the added-value list in the future.  \n ")
                    .setPositiveButton("Carry On", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts a barcode scan with the `SCAN_MODE` extra set to
                            // `PRODUCT_MODE`. The result arrives with `RESULT_OK` and the
                            // integrator's request code, handled under case -1 in
                            // `onActivityResult`.
                            IntentIntegrator ii = new IntentIntegrator(ActivityAddNewCreditNote.this);
                            ii.addExtra("SCAN_MODE", "PRODUCT_MODE");
                            ii.initiateScan();
                        }
                    }).show();


            return true;
        }


        // The toolbar up arrow asks for the same abort confirmation as the back key.
        if (id == android.R.id.home) {


            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Abort this Credit Note")
                    .setMessage("You are going to abort this credit note and leave this screen. \n ")
                    .setPositiveButton("Abort C.N.", new DialogInterface.OnClickListener() {

                        @Override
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
     * Refreshes customer and branch views from `currentCustomer` and `currentBranch`. It also
     * enforces the branch count rule and prompts for a company when the current one does not serve
     * this customer.
     */
    public void setCustomerView() {
        customerID.setText(currentCustomer.getCid() + "");
        customerName.setText(currentCustomer.getCname());

        customerCodeTv.setText(currentCustomer.getCode());
        // Reads `currentBranch` before the branch count is checked, so callers must already have
        // set a branch.
        tvBranch.setText(currentBranch.getBranch_display_name());


        // Branch count decides the UI: one branch hides the selector, none shows a blocking error
        // whose OK closes the screen, and more than one shows a warning toast plus the selector.
        if(currentCustomer.getBranchList().size() == 1){
            branchLayout.setVisibility(View.GONE);
        }else if(currentCustomer.getBranchList().size() == 0){
            TDToastView.makeText(ctx, getString(R.string.no_branch_msg) + currentCustomer.getCname(), Toast.LENGTH_LONG, TDToastView.ERROR).show();
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle(R.string.err_no_branch);
            b.setMessage(getString(R.string.no_branch_msg) + currentCustomer.getCname());
            b.setIcon(R.drawable.icon_error);
            b.setCancelable(false);
            b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            b.show();

        }else{
            TDToastView.makeText(ctx,getString(R.string.toast_msg_more_than_one_branch) + " \"" + currentCustomer.getCname() + "\",", Toast.LENGTH_LONG, TDToastView.WARINGIN).show();
            branchLayout.setVisibility(View.VISIBLE);
        }

        // handle the gone here
        if (GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
            // Text is cleared as well as hidden so the receipt, which reads these views, prints no
            // address or tax number for the default customer.
            tvGST.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            customerAdd.setVisibility(View.GONE);
            customerGST.setVisibility(View.GONE);
            customerAdd.setText("");
            customerGST.setText("");
        } else {
            // The address comes from the selected branch while the tax number comes from the
            // customer; each row is hidden when its value is blank after trimming.
            String tempAdd = currentBranch.getAddressString();

            tvGST.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);
            tvAdd.setVisibility(tempAdd.trim().isEmpty() ? View.GONE : View.VISIBLE);


            customerLayout.setVisibility(View.VISIBLE);
            customerAdd.setVisibility(tempAdd.trim().isEmpty() ? View.GONE : View.VISIBLE);
            customerGST.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);
            customer_detail_layout.setVisibility(View.VISIBLE);

            customerAdd.setText(tempAdd);
            customerGST.setText(currentCustomer.getGST());
        }

        // When the company may not issue for this customer, the company picker opens at once;
        // saving stays blocked by the same check in the save handler.
        if(!DocumentValidationUtil.checkCustomerMatch(currentCustomer, currentCompany)){
            showCompanySelectionDialog();
        }
    }

    /**
     * Dispatches on the result code, not the request code: -1 (`Activity.RESULT_OK`) is used for
     * barcode scans, 5 for a chosen customer and 6 for a chosen product. Any other code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (resultCode) {
            case -1: {
                // barcode scan result
                if (requestCode == IntentIntegrator.REQUEST_CODE) {
                    // A non-scan request returning `RESULT_OK` skips this block entirely.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanResult != null) {

                        String result = scanResult.getContents();

                        ProductDAO pDao = new ProductDAO(ctx);
                        // Exactly one product must match the scanned code; zero or several matches
                        // only show a toast and add nothing.
                        ArrayList<Product> p = pDao.getProductListByBarCode(result);
                        pDao.close();
                        if (p.size() > 1) {
                            TDToastView.makeText(getApplicationContext(), "More Than One Result Found!", Toast.LENGTH_SHORT).show();
                            Log.d("Add New Bill", "Multi Result Found!");
                        } else if (p.size() == 0) {
                            TDToastView.makeText(getApplicationContext(), "No Result Found!", Toast.LENGTH_SHORT).show();
                            Log.d("Add New Bill", "No Result Found!");
                        } else {

                            Layout_Item_View_Adding_Credit_Note newItem = new Layout_Item_View_Adding_Credit_Note(ActivityAddNewCreditNote.this, d, ActivityAddNewCreditNote.this, p.get(0), currentTaxMode);
                            itemLayoutsList.add(newItem);
                            // Scanned rows use the product's return UOM, and the base price is
                            // re-priced for the current customer at quantity "1.0".
                            UOM returnUOM = p.get(0).getReturnUOM();
                            BigDecimal priceForCreditNote = returnUOM.getPrice();
                            MultiPriceDAO multiPriceDAO = new MultiPriceDAO(this);
                            priceForCreditNote = multiPriceDAO.getPriceForCustomerAndCode(currentCustomer.getCode(), p.get(0).getCode(), priceForCreditNote, returnUOM.getUom(), priceStrategyModel, "1.0", false);
                            multiPriceDAO.close();

                            // The index is the list size after the add, so it is 1-based. For
                            // example, with two rows already present the new row becomes item 3.
                            newItem.setValues(p.get(0).getId(), p.get(0).getCode(), p.get(0).getName(), priceForCreditNote, p.get(0).getReturnUOM(), p.get(0).getGSTCode().getCode(), p.get(0).getSstTaxCode().getCode(), itemLayoutsList.size(), p.get(0).getGstInclusive(), p.get(0).getGSTCode().getRate());

                            // The scan path stores the product's base price as the reference
                            // price, while the invoice-load path uses the return UOM price.
                            newItem.setOriginalPrice(p.get(0).getPrice());
                            ItemsLayout.addView(newItem);
                            updateTotalPrice();


                            sv.post(new Runnable() {
                                public void run() {
                                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                                    priceShowLayout.requestFocus();
                                }
                            });
                            priceShowLayout.requestFocus();
                        }

                    } else {
                        TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
                        Log.d("Add New Credit Note", "No Result Received !");
                    }
                }
                break;
            }
            case 5: {
                // The picker returns only the customer code; the full customer and default branch
                // are reloaded from the database.
                String customerCode = data.getExtras().getString("CCode");

                CustomerDAO cDao = new CustomerDAO(ctx);
                currentCustomer = cDao.getCustomerWithCode(customerCode);
                cDao.close();
                currentBranch = currentCustomer.getDefaultBranch();

                setCustomerView();


                // Rows added earlier were priced for the previous customer, so each is re-priced
                // from its UOM price, its UOM and its current quantity.
                MultiPriceDAO multiPriceDAO = new MultiPriceDAO(this);
                for (Layout_Item_View_Adding_Credit_Note item : itemLayoutsList) {
                    // Totals are not recomputed in this loop.
                    item.setPrice(multiPriceDAO.getPriceForCustomerAndCode(currentCustomer.getCode(), item.getProductCode(), item.getUomObj().getPrice(), item.getUOM(), priceStrategyModel, item.getQty() + "", false));
                }
                multiPriceDAO.close();

                btsearcCustomer.setText("Change");
                break;

            }
            case 6: {
                // selected product and process
                ProductDAO pDao = new ProductDAO(ctx);
                // The picker returns the product code plus tax codes, the inclusive flag and a
                // price string; the row's tax settings come from those extras rather than from the
                // product.
                Product p = pDao.getProductByCode(data.getStringExtra("PCode"));
                pDao.close();

                Layout_Item_View_Adding_Credit_Note newItem = new Layout_Item_View_Adding_Credit_Note(ActivityAddNewCreditNote.this, d, ActivityAddNewCreditNote.this, p, currentTaxMode);
                itemLayoutsList.add(newItem);
                UOM returnUOM = p.getReturnUOM();
                BigDecimal priceForCreditNote = returnUOM.getPrice();

                MultiPriceDAO multiPriceDAO = new MultiPriceDAO(this);
                // Same pricing as the scan path: return UOM price, adjusted for the customer at
                // quantity "1.0".
                priceForCreditNote = multiPriceDAO.getPriceForCustomerAndCode(currentCustomer.getCode(), p.getCode(), priceForCreditNote, returnUOM.getUom(), priceStrategyModel, "1.0", false);
                multiPriceDAO.close();

                String gstCode = data.getStringExtra("GST");
                // The rate is looked up from the sales tax list held by the application object
                // using the returned code.
                BigDecimal tmpGstRate = d.getGST(gstCode).getRate();
                newItem.setValues(p.getId(), p.getCode(), p.getName(), priceForCreditNote, p.getReturnUOM(), data.getStringExtra("GST"), data.getStringExtra("SST"), itemLayoutsList.size(), data.getIntExtra("Inc", 0), tmpGstRate);
                // `PPrice_STR` must be a decimal string; `new BigDecimal` throws on anything else.
                newItem.setOriginalPrice(new BigDecimal(data.getStringExtra("PPrice_STR")));
                ItemsLayout.addView(newItem);
                updateTotalPrice();


                sv.post(new Runnable() {
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                        priceShowLayout.requestFocus();
                    }
                });
                priceShowLayout.requestFocus();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Recomputes the three totals. Any row that fails its format check replaces them with error
     * text; otherwise a `DocumentTitle` is rebuilt from every row and its totals are shown.
     */
    public void updateTotalPrice() {
        // check each item format.
        boolean canProceed = true;
        // Stops at the first bad row, so the message names only that row. For example, a bad
        // second row shows "Error Item 2".
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            if (!itemLayoutsList.get(i).getFormatAccept()) {
                totalPrice.setTextColor(Color.RED);
                totalPrice.setText("Error Item " + itemLayoutsList.get(i).getItem_index().getText());
                totalGross.setText("Error");
                totalGross.setTextColor(Color.RED);
                totalGST.setText("Error");
                totalGST.setTextColor(Color.RED);
                canProceed = false;
                break;
            }
        }

        // sum out the value
        if (canProceed) {

            // Initialize document
            DocumentTitle documentTitle = new DocumentTitle<>(2);
            // The title is temporary and never saved; it exists only to run the shared total
            // calculation with the logged-in user, tax mode and tax list.
            documentTitle.setUserInfoByStringArray(d.getLogedInInfo());
            documentTitle.setTaxMode(currentTaxMode);
            documentTitle.setGstList(d.getSalesTaxes());

            // entries
            ArrayList<DocumentEntry> entries = new ArrayList<>();
            // Each entry takes the current company code so the calculation sees the same company
            // that will be saved.
            for (int i = 0; i < itemLayoutsList.size(); i++) {
                DocumentEntry entry = itemLayoutsList.get(i).toDocumentEntry();
                entry.setCompanyCode(currentCompany.getCode());
                entries.add(entry);
            }


            documentTitle.setEntryList(entries);
            documentTitle.setTaxMode(currentTaxMode);
            documentTitle.setCompanyCode(currentCompany.getCode());
            // Net, gross and tax totals are available only after `processData` runs, so it must
            // come after the entries and tax mode are set.
            documentTitle.processData();


            // These texts are reused later: the save handler parses the net total, and the
            // receipts and stored rows copy all three strings.
            totalPrice.setText(StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(), 1));
            totalGross.setText(StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(), 1));
            totalGST.setText(StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(), 1));

            // Switching back to orange clears the red error colouring left by a previous failed
            // check.
            totalPrice.setTextColor(getResources().getColor(R.color.orange));
            totalGST.setTextColor(getResources().getColor(R.color.orange));
            totalGross.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * Back never leaves directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Abort this Credit Note")
                .setMessage("You are going to abort this credit note and leave this screen. \n ")
                .setPositiveButton("Abort credit note", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Stay on Screen", null)
                .show();
    }


    public String getCreditNoteNumber() {
        // Number formats:
        //   0: daily running number after the "CN-<prefix>-<date>" prefix
        //   1: running number separated by the sales prefix, "CN_<prefix>_"
        //   2: running number within the company's period, "CN_<prefix>_<date>_<number>"

        String result = "";

        // Format 0 searches notes stored under the dated prefix. It starts from the stored count,
        // or from the trailing digits of the first number found, and counts up until the padded
        // number is unused for today's date token.
        if (d.getBillNumberFormat() == 0) {


            // Each stored row is one item line, so a note with several items appears several
            // times; the loop below keeps each document number once.
            ArrayList<CreditNote> creditNotes = cnDao.getAllCreditNote(precurrentTimeStr);
            ArrayList<String> tempList = new ArrayList<String>();
            for (CreditNote item : creditNotes) {
                boolean isContain = false;
                for (String string : tempList) {
                    if (string.equals(item.getDocNo())) {
                        isContain = true;
                        break;
                    }
                }

                if (!isContain) {
                    tempList.add(item.getDocNo());
                }
            }


            // With no stored notes the search starts at 0. For example, with 4 reserved digits the
            // first number is the prefix plus "0000".
            int number = tempList.size();
            billCount = tempList.size();

            if (number != 0) {
                // Reads the last `getBillReservedDigit()` characters of the first document found
                // as its number. For example, a document ending in "0003" gives 3.
                number = Integer.parseInt(tempList.get(0).substring(tempList.get(0).length() - d.getBillReservedDigit(), tempList.get(0).length()));
                billCount = number;
            }

            while (true) {

                boolean existed = false;
                for (String query : tempList) {
                    // A stored number only blocks a candidate if it contains today's `yyyyMMdd`
                    // token and ends with the same zero-padded digits.
                    if (query.contains(StrProcess.sdfshort.format(documentCalendar.getTime()))) {
                        String tmp = query.substring(query.length() - d.getBillReservedDigit(), query.length());
                        if (tmp.equals(String.format("%0" + d.getBillReservedDigit() + "d", number))) {
                            existed = true;
                            break;
                        }
                    }
                }

                // Worked case with 4 digits: stored "...0003" and "...0004" start the search at 3.
                // Both 3 and 4 are taken, so 5 is free and the result ends "0005".
                if (existed == false) {
                    result = precurrentTimeStr + String.format("%0" + d.getBillReservedDigit() + "d", number);
                    billCount = number;
                    break;
                }

                // `%0Nd` pads but never truncates, so once the count outgrows the reserved digits
                // the number simply becomes longer.
                number++;
            }

        }

        if (d.getBillNumberFormat() == 1) {
            // Format 1 drops the date, giving one running sequence per sales prefix. It replaces
            // the format 0 prefix in `precurrentTimeStr` for this screen.
            precurrentTimeStr = "CN_" + currentCompany.getMyCOM_SALES_PREFIX() + "_";

            ArrayList<CreditNote> creditNotes = cnDao.getAllCreditNote(precurrentTimeStr);
            ArrayList<String> tempList = new ArrayList<String>();
            for (CreditNote item : creditNotes) {
                boolean isContain = false;
                for (String string : tempList) {
                    if (string.equals(item.getDocNo())) {
                        isContain = true;
                        break;
                    }
                }

                if (!isContain) {
                    tempList.add(item.getDocNo());
                }
            }


            int number = tempList.size();
            billCount = tempList.size();

            if (number != 0) {
                number = Integer.parseInt(tempList.get(0).substring(tempList.get(0).length() - d.getBillReservedDigit(), tempList.get(0).length()));
                billCount = number;
            }

            while (true) {

                boolean existed = false;
                for (String query : tempList) {

                    // Unlike format 0, a candidate is taken only on an exact match of prefix plus
                    // padded number.
                    if (query.equals(precurrentTimeStr + String.format("%0" + d.getBillReservedDigit() + "d", number))) {
                        existed = true;
                        break;

                    }
                }

                if (existed == false) {
                    result = precurrentTimeStr + String.format("%0" + d.getBillReservedDigit() + "d", number);
                    billCount = number;
                    break;
                }

                number++;
            }

        }

        if (d.getBillNumberFormat() == 2) {
            // Format 2 also uses the undated prefix for its search, but the number it returns
            // embeds the date: "CN_<prefix>_<yyyyMMdd>_<number>".
            precurrentTimeStr = "CN_" + currentCompany.getMyCOM_SALES_PREFIX() + "_";

            // The sequence is limited to notes stored between the company's start and end dates.
            Date stDate = currentCompany.getMyCOM_START_DATE();
            Date endDate = currentCompany.getMyCOM_END_DATE();

            GregorianCalendar gCal = new GregorianCalendar();
            gCal.setTimeInMillis(endDate.getTime());
            // The end date moves one day later before querying, so notes dated on the end day
            // itself fall inside the searched range.
            gCal.add(Calendar.DAY_OF_MONTH, 1);
            endDate = gCal.getTime();

            Log.d("@ AddNewBill", "precurrentTimeStr:" + precurrentTimeStr);
            Log.d("@ AddNewBill", "Start Date:" + StrProcess.sdfDateTime_Sec.format(stDate));
            Log.d("@ AddNewBill", "End Date:" + StrProcess.sdfDateTime_Sec.format(endDate));

            CreditNoteDAO creditNoteDAO = new CreditNoteDAO(this);

            ArrayList<String> creditNotes = creditNoteDAO.getAllCreditNoteStringWithTimeConstraints(precurrentTimeStr, stDate, endDate);
            creditNoteDAO.close();
            ArrayList<String> tempList = new ArrayList<String>();

            ArrayList<Integer> integerPositionList = new ArrayList<>();


            for (String item : creditNotes) {
                // Only the text after the last underscore is treated as the number; a non-numeric
                // tail counts as 0.
                String lastPortion = item.substring(item.lastIndexOf("_") + 1);
                tempList.add(lastPortion);
                int integerPortion = 0;
                try {
                    integerPortion = Integer.parseInt(lastPortion);
                } catch (NumberFormatException ex) {

                }

                // keep the list sorted ascending
                int insertPosition = integerPositionList.size() - 1;
                // Insertion keeps `integerPositionList` ascending, so its last element is the
                // largest number seen. For example, tails 3, 10 and 7 give [3, 7, 10].
                while (insertPosition > -1 && integerPortion < integerPositionList.get(insertPosition)) {
                    insertPosition--;
                }

                integerPositionList.add(insertPosition + 1, integerPortion);

            }


            int number = 0;
            // The next number is the largest plus one, so gaps are never reused. For example, [3,
            // 7, 10] yields 11, printed as "0011" with 4 digits.
            if (integerPositionList.size() != 0) {
                number = integerPositionList.get(integerPositionList.size() - 1) + 1;
            }

            result = precurrentTimeStr + StrProcess.sdfshort.format(documentCalendar.getTime()) + "_" + String.format("%0" + d.getBillReservedDigit() + "d", number);

        }


        // Returns an empty string when the number format setting is none of 0, 1 or 2.
        return result;
    }

    /**
     * Changes only the date fields of `documentCalendar`, keeping the time already set; the date
     * label is updated separately by the caller.
     */
    public void setBillCalendarDate(int year, int monthOfYear, int dayOfMonth) {
        documentCalendar.set(Calendar.YEAR, year);
        documentCalendar.set(Calendar.MONTH, monthOfYear);
        documentCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Log.d("Activity Add New Bill", "setBillDate" + StrProcess.sdfDateTime_Sec.format(documentCalendar.getTime()));
    }


    /**
     * Changes only hour and minute, leaving the date and seconds as they were.
     */
    public void setBillCalendarTime(int sHour, int sMinute) {
        documentCalendar.set(Calendar.HOUR_OF_DAY, sHour);
        documentCalendar.set(Calendar.MINUTE, sMinute);

        Log.d("Activity Add New Bill", "setBillDcrtate" + StrProcess.sdfDateTime_Sec.format(documentCalendar.getTime()));

    }

    /**
     * Builds the complete document model for syncing and for the cash-payment record: header,
     * customer and branch, payment terms and every row. Its totals are calculated by
     * `processData`.
     */
    public DocumentTitle toDocumentTitle(PaymentDialog pDia) {
        DocumentTitle title = new DocumentTitle<>(2);
        title.setDocNo(billNumber.getText().toString());
        title.setTaxMode(currentTaxMode);
        title.setCompanyCode(currentCompany.getCode());
        title.setCompanyName(currentCompany.getMyCom_Name());
        title.setSalesPrefix(currentCompany.getMyCOM_SALES_PREFIX());
        title.setUserCode(d.getLogedInInfo()[0]);
        title.setUserName(d.getLogedInInfo()[1]);
        title.setDocDate(documentCalendar.getTime());
        title.setCustomer(currentCustomer, currentBranch);

        // Term type 0 marks the note as settled (status 0); every other term type marks it as
        // outstanding (status 1).
        title.setPaymentStatus(pDia.getCurretSelectedTerm().getTermType()==0?0:1);
        try {
            // For term type 0 the payment time is the document time. Otherwise it is the dialog's
            // date string, and a string that does not parse falls back to the document time.
            title.getPayInfo().setPaymentReqTime(pDia.getCurretSelectedTerm().getTermType()==0?documentCalendar.getTime():StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));
        } catch (ParseException e) {
            title.getPayInfo().setPaymentReqTime(documentCalendar.getTime());
            e.printStackTrace();
        }
        title.getPayInfo().setTermCode(pDia.getCurretSelectedTerm().getCode());
        title.getPayInfo().setTerm(pDia.getCurretSelectedTerm());
        title.getPayInfo().setCashMethodType(pDia.getCashMethodType());
        title.getPayInfo().setCashDetail(pDia.getCashPaymentDetail());
        title.setRemark(pDia.getBillRemark());
        title.setItemCount(itemLayoutsList.size());


        try {

            // The user fields set from the login array are overwritten with the current user when
            // one is set; if none is set, the `NullPointerException` is caught and the login
            // values stay.
            title.setUserCode(d.getCurrentUser().getCode());
            title.setUserName(d.getCurrentUser().getName());
            title.setAgentCode(d.getCurrentUser().getAgentCode());
        } catch (NullPointerException e) {
            Log.i(TAG, "User is not setted");
        }


        ArrayList<DocumentEntry> tmpEntries = new ArrayList<>();
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            DocumentEntry entry = itemLayoutsList.get(i).toDocumentEntry();
            entry.setCompanyCode(currentCompany.getCode());

            tmpEntries.add(entry);
        }
        title.setEntryList(tmpEntries);
        title.setGstList(d.getSalesTaxes());
        // Totals must be calculated before the paid amount is set, because term type 0 records the
        // net total as fully paid.
        title.processData();
        // Other term types record zero paid.
        title.setPaidAmount(pDia.getCurretSelectedTerm().getTermType()== 0?title.getNetTotal():BigDecimal.ZERO);
        title.getPayInfo().setFromPaymentDialog(pDia);
        return title;
    }

    /**
     * Writes the note. It adjusts customer credit for credit terms, optionally returns stock,
     * stores one local row per item, queues a sync record, records a cash payment for term type 0,
     * and adjusts the referred invoice.
     */
    public void issueProcess(final PaymentDialog pDia) {
        // One `BaseDao` is shared by every DAO here so all writes use one connection, which is
        // closed at the end of the method.
        BaseDao dao = new BaseDao(ctx);
        ProductDAO pDao = new ProductDAO(dao);
        CreditNoteDAO cndao = new CreditNoteDAO(dao);

        // Only term type 1 changes the customer's credit balance, by the dialog's total, followed
        // by a refresh of that customer's master entry.
        if (pDia.getTermType() == 1) {
            CustomerDAO customerDAO = new CustomerDAO(dao);
            customerDAO.updateCustomerCreditwithDifference(currentCustomer.getCode(), pDia.getTotalPrice());

            MasterEntry.getInstance(dao).refreshCustomer(dao, currentCustomer.getCode(), currentCustomer.getCode());
        }

        // Initialize Document Title
        DocumentTitle title = toDocumentTitle(pDia);


        Date docDate = documentCalendar.getTime();
        Date currentDate = Calendar.getInstance().getTime();

        // Both times are formatted with `formatTimeSec` and passed into every sync entry.
        String docTime = StrProcess.formatTimeSec(docDate);
        String currentTime = StrProcess.formatTimeSec(currentDate);

        ArrayList<CnEntryData> entries = new ArrayList<>();

        for (Layout_Item_View_Adding_Credit_Note item : itemLayoutsList) {
            // Process the Product Amount
            if (returnStock.isChecked()) {

                // Returns stock in base units: quantity times the UOM rate. For example, 2 units
                // of a UOM with rate 12 returns 24.
                pDao.updateProductStoragewithDifference_code(item.getProductCode(), item.getQty().multiply(item.getUomObj().getRate()));

            }


            // Defaults to now, then takes the dialog's payment date when it parses; a parse
            // failure keeps the current time.
            String expReqDateTimeStr = StrProcess.sdfDateTime_Sec.format(Calendar.getInstance().getTime());
            try {
                expReqDateTimeStr = StrProcess.sdfDateTime_Sec.format(StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Each item produces its own row carrying the full header, which is why
            // `getCreditNoteNumber` removes duplicate document numbers. Credit terms (term type 1)
            // store "0.0" as paid.
            Log.w(logText, " getDiscountType " + item.getDiscountType() + " |getDiscountValue " + item.getDiscountValue());
            // for the local
            cndao.createCreditNote_Credit(billNumber.getText().toString().trim(), currentCompany.getMyCom_ID(), currentCustomer.getCode(), documentCalendar.getTime(), reason.getText().toString(), reffereBill.getText().toString().trim(), itemLayoutsList.size(), item.getProductCode(), item.getQty(), item.getPrice(), item.getGSTCode(), item.getRemarks(), returnStock.isChecked(), expReqDateTimeStr, pDia.getTermType() + "", pDia.getTermType() == 1 ? "0.0" : pDia.getPayAmount() + "", item.getDiscountType(), item.getDiscountValue(), pDia.getTermType(), item.getGstInclusive(), d.getLogedInInfo()[0], d.getLogedInInfo()[1], currentTaxMode, item.getUOM(), item.getUomObj().getRate(), itemLayoutsList.size(), totalGross.getText().toString(), totalGST.getText().toString(), totalPrice.getText().toString(), pDia.getCurretSelectedTerm().getRequireRounding(), pDia.getCurretSelectedTerm().getCode(),item.getTaxCode().getType(), item.getGstRate(), currentCompany.getMyCom_Name(), currentCompany.getMyCOM_SALES_PREFIX(), false, documentCalendar.getTime(), currentCompany.getCode(), d.getLogedInInfo()[2], currentBranch.getBranchCode(), currentBranch.getAddressString(), pDia.getCashMethodType(), pDia.getCashPaymentDetail(), currentBranch.getBranch_display_name(), CustomerUtil.isPrintBranchName(currentCustomer, currentBranch));

        }


        // prepare for syning.

        WebModel web = WebDao.getWebInfo(dao);
        for (int i = 0; i < title.getEntryList().size(); i++) {
            entries.add(new CnEntryData(i, title.getDocNo(), (DocumentEntry) title.getEntryList().get(i), web, currentTime, docTime));
        }

        // A single sync record of type `INSERT_CN` carries the whole note as JSON, including the
        // stock flag, the referred invoice and company contact details.
        SynDAO.insertModel(dao, new OneDSyncModel(-1l, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_CN,
                title.getDocNo(), 1, CnTitleData.objToJson(title, returnStock.isChecked(), currentTime, reffereBill.getText().toString().trim(),
                currentCompany.getMyCom_RegistNo(), currentCompany.getAddressString(), currentCompany.getMyCom_PhoneNo(), entries, web), Calendar.getInstance().getTime()));


        if (title.getPayInfo().getTerm().getTermType() == 0) {
            DocumentProcessingUtil.generatePaymentClass(dao, currentCustomer, currentBranch, currentCompany, currentTaxMode, title, web, currentTime, docTime);
        }

        // The referred invoice is adjusted by this note's net total, even when no matching invoice
        // exists locally.
        DocumentProcessingUtil.generateInvCNAdjustment(dao, reffereBill.getText().toString(), web, title.getNetTotal());


        // Flags the database as changed and starts a sync before the shared connection is closed.
        SystemDAO sysdao = new SystemDAO(dao);
        sysdao.updateDatabaseChanged(true);
        d.synFromMainActivity(ctx);
        dao.close();
    }


    /**
     * `updatePaymentforCN` reports whether the referred invoice exists. If it does, the note is
     * issued at once; if not, the user must confirm first. Either way the receipt text file, PDF
     * and preview follow.
     */
    public void paymentProcess(final PaymentDialog pDia, BigDecimal price) {
        Log.i("ActivityAdCreditNote", "Invoice Not Exist: ");
        BillDAO bdao = new BillDAO(ActivityAddNewCreditNote.this);
        boolean exist = bdao.updatePaymentforCN(reffereBill.getText().toString().trim(), price, StrProcess.sdfDateTime_Sec.format(documentCalendar.getTime()));
        bdao.close();
        if (exist) {


            // The issue runs before any receipt is built, so the files describe a note that has
            // already been stored.
            issueProcess(pDia);
            ArrayList<DocumentEntry> entries = new ArrayList<>();

            for (int i = 0; i < itemLayoutsList.size(); i++) {
                entries.add(itemLayoutsList.get(i).toDocumentEntry());
            }


            // A separate title is rebuilt only for printing; its totals are calculated again from
            // the rows rather than taken from the one used in `issueProcess`.
            DocumentTitle title = new DocumentTitle<>(2);
            title.setUserInfoByStringArray(d.getLogedInInfo());
            title.setTaxMode(currentTaxMode);
            title.setCompanyCode(currentCompany.getCode());
            title.setGstList(d.getSalesTaxes());
            title.setEntryList(entries);
            title.processData();


            // Showing the result.
            final String receptStr = getReceptStringWithPDiaWithDocument(pDia, title);
            Log.d("CreateNewCN", "Customer Code" + currentCustomer.getCode());


            // The text file name is "CN_" + date + "_" + number. The PDF name drops the "CN_"
            // prefix, and `showRecept` expects the PDF name.
            writeToFile("CN_" + StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString(), receptStr);


            writeToFilePDF(StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString(), pDia, title);

            showRecept(receptStr, getReceptBitmapWithPDia(pDia, title));
            // The payment dialog closes only after the receipt dialog has been shown.
            pDia.dismiss();
        } else {

            Log.i("AcAddNewCreditNote", "Invoice Not Exist: ");
            // Nothing has been written yet on this path; declining just closes the payment dialog
            // and leaves the screen as it was.
            AlertDialog.Builder ab = new AlertDialog.Builder(this);

            ab.setTitle(getString(R.string.warning));
            ab.setIcon(R.drawable.ic_question);
            ab.setMessage("The referred Invoice have no record in the system !\n Do you want to continue ? ");
            ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    issueProcess(pDia);
                    ArrayList<DocumentEntry> entries = new ArrayList<>();
                    for (int i = 0; i < itemLayoutsList.size(); i++) {
                        DocumentEntry entry = itemLayoutsList.get(i).toDocumentEntry();
                        entry.setCompanyCode(currentCompany.getCode());

                        entries.add(entry);
                    }

                    DocumentTitle title = new DocumentTitle<>(2);
                    title.setUserInfoByStringArray(d.getLogedInInfo());
                    title.setTaxMode(currentTaxMode);
                    title.setEntryList(entries);
                    title.setGstList(d.getSalesTaxes());
                    title.processData();

                    Log.d("CreateNewCN", "Customer Code" + currentCustomer.getCode());


                    final String receptStr = getReceptStringWithPDiaWithDocument(pDia, title);


                    writeToFile("CN_" + StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString(), receptStr);

                    writeToFilePDF(StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString(), pDia, title);

                    showRecept(receptStr, getReceptBitmapWithPDia(pDia, title));
                    pDia.dismiss();
                }
            });

            ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pDia.dismiss();

                }
            });


            ab.create().show();
        }
    }


    /**
     * An empty note cannot reach payment. Otherwise it opens `PaymentDialog` for the given total
     * and routes the pay button to either the real issue or, in training mode, a receipt-only
     * preview.
     */
    public void payDialog(final BigDecimal totalPrice) {
        if (itemLayoutsList.size() == 0) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("Sorry, this is an empty credit note. Please add item(s). ");
            ab.setTitle("Empty Credit Note");

            ab.setPositiveButton("Add Product", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            ab.setNegativeButton("Abort C.N.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            ab.create().show();
        } else {

            final PaymentDialog pDia = new PaymentDialog(this, totalPrice, false);
            // A term code from the referred invoice takes priority; an empty string falls back to
            // the customer's default term.
            if(!defaultTermCode.isEmpty()) {
                pDia.setDefaultTermCode(defaultTermCode);
            }else{

                pDia.setDefaultTermCode(currentCustomer.getDefaultTermCode());
            }
            pDia.show();

            // Listeners are attached after `show()`; they take effect on the first tap because
            // taps arrive only after this method returns.
            pDia.setOnPayButtonClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    // Start Here
                    if (d.getTrainingModeEnabled() == 0) {


                        // Only training mode 0 stores anything; every other value takes the
                        // preview branch below.
                        paymentProcess(pDia, totalPrice);

                    } else {

                        AlertDialog.Builder ab = new AlertDialog.Builder(ActivityAddNewCreditNote.this);

                        ab.setTitle(getString(R.string.warning));
                        ab.setIcon(R.drawable.ic_supervisor_48);
                        ab.setMessage(getString(R.string.trainning_mode_warnning_content));
                        ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Training mode builds the title and produces only the PDF and the
                                // on-screen receipt. `issueProcess` and the text file are skipped,
                                // so nothing is stored or synced.
                                ArrayList<DocumentEntry> entries = new ArrayList<>();
                                for (int i = 0; i < itemLayoutsList.size(); i++) {
                                    DocumentEntry entry = itemLayoutsList.get(i).toDocumentEntry();
                                    entry.setCompanyCode(currentCompany.getCode());

                                    entries.add(entry);
                                }

                                DocumentTitle title = new DocumentTitle<>(2);
                                title.setUserInfoByStringArray(d.getLogedInInfo());
                                title.setEntryList(entries);
                                title.setGstList(d.getSalesTaxes());
                                title.setTaxMode(currentTaxMode);
                                title.setCompanyCode(currentCompany.getCode());
                                title.processData();

                                final String receptStr = getReceptStringWithPDiaWithDocument(pDia, title);


                                writeToFilePDF(StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString(), pDia, title);

                                showRecept(receptStr, getReceptBitmapWithPDia(pDia, title));
                                pDia.dismiss();
                            }
                        });

                        ab.create().show();
                    }

                }
            });


            pDia.setOnCancelButtonClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pDia.dismiss();

                }
            });
        }
    }

    /**
     * Sums each character's width rounded up to a whole pixel, so the result is never less than
     * the true width. For example, widths 7.2 and 7.2 give 8 + 8 = 16; null or empty text gives 0.
     */
    public static int getStringWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Tax modes 1 and 2 get the layout with tax columns and a tax summary; every other mode gets
     * the plain layout.
     */
    public Bitmap getReceptBitmapWithPDia(PaymentDialog pDia, DocumentTitle title) {


        if (currentTaxMode == 1 || currentTaxMode == 2) {
            return getReceptBitmapWithPDia_WITHGST(pDia, title);
        } else {
            return getReceptBitmapWithPDiaNoGST(pDia, title);

        }
    }


    /**
     * Renders the credit note as one bitmap by drawing each section separately at the same inner
     * width, then stacking them on a white page inside a 10-pixel frame.
     */
    public Bitmap getReceptBitmapWithPDia_WITHGST(PaymentDialog pDia, DocumentTitle title) {

        /**
         * Define the Format of the string.
         */

        int MARGIN = 24;
        double MINUS_FACTOR = 0.6;

        DocumentDrawingUtil ddu = new DocumentDrawingUtil(d, this);

        MyCompany c = currentCompany;


        // Parameter
        Typeface tf = Typeface.DEFAULT_BOLD;
        int padding = 10;


        Paint pt = new Paint();
        pt.setColor(Color.BLACK);
        pt.setTypeface(tf);
        pt.setTextSize(MARGIN);
        pt.setTypeface(Typeface.SANS_SERIF);
        // Width comes from the pixel width of "W" at text size 24. For example, a "W" 16 pixels
        // wide gives 16 × 48 × 0.6 + 48 = 508.8, truncated to 508.
        int width = (int) (getStringWidth(pt, "W") * 48 * MINUS_FACTOR + MARGIN * 2);


        String HEADER = "* Credit Note *";
        // Each section is drawn at the width minus both margins, so it fits between the margins
        // once the canvas is shifted by `MARGIN`.
        Bitmap tmpTitle = ddu.drawTitle(GlobalSetting.getPrintFormatType(), HEADER, width - MARGIN * 2, MARGIN);
        Bitmap tmpCompany = ddu.drawCompanyTitle(GlobalSetting.getPrintFormatType(), c, width - MARGIN * 2, MARGIN, currentTaxMode);
        Bitmap tmpDocDescription = ddu.drawDocDescritpion(StrProcess.invoiceDateFormat.format(documentCalendar.getTime()), billNumber.getText().toString(), pDia.getBillRemark(), width - MARGIN * 2, MARGIN, title.getUserInfo());
        Bitmap reasons = ddu.drawDocDescritpionCN_DETAIL(reason.getText().toString(), reffereBill.getText().toString(), reason.getText().toString(), width - MARGIN * 2, MARGIN);
        Bitmap tmpCustomer = ddu.drawCustomer(
                GlobalSetting.getPrintFormatType(),
                currentCustomer.getCode(),
                customerName.getText().toString(),
                d.getPrintCustomerAdd() ? customerAdd.getText().toString().trim() : "",
                customerGST.getText().toString(),
                d.getPrintCustomerTel() ? currentCustomer.getcPhone() : "",
                width - MARGIN * 2, MARGIN);
        Bitmap tmpDocument = ddu.drawDocument(GlobalSetting.getPrintFormatType(), title, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - MARGIN * 2, MARGIN);
        Bitmap tmpTotal = ddu.drawDocumentValue_V1(1, title, pDia.getPayAmount(), pDia.getChangeAmount(), pDia.getCurretSelectedTerm().getDescription(), pDia.getReqPaymentTimeStr(), pDia.getTermType(), width - MARGIN * 2, MARGIN, pDia.getCurretSelectedTerm().getRequireRounding(), 2, d.getPrintTermDate(ctx));
        Bitmap tmpGST = ddu.drawGSTSummary(title, width - MARGIN * 2, MARGIN);
        // A signature area appears for term type 0 when signing is enabled, and for other terms
        // when credit-invoice signing is enabled.
        boolean signNeeded = (GlobalSetting.isSignEnabled() && pDia.getTermType() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pDia.getTermType() != 0);
        Bitmap tmpSignature = ddu.drawSignature(GlobalSetting.getPrintFormatType(), signNeeded, width - MARGIN * 2, MARGIN);
        Bitmap tmpFooter = ddu.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - MARGIN * 2, MARGIN);


        // The height must equal the sum of the translations below; the fixed 10 matches the gap
        // added after the title. Adding a section means changing both places.
        int contentHeight = MARGIN + padding + tmpTitle.getHeight()
                + 10 + tmpCompany.getHeight()
                + tmpDocDescription.getHeight()
                + reasons.getHeight()
                + tmpCustomer.getHeight()
                + tmpDocument.getHeight()
                + tmpTotal.getHeight()
                + tmpGST.getHeight()
                + tmpSignature.getHeight()
                + tmpFooter.getHeight()
                + MARGIN;

        PrinterSettingDAO pDao = new PrinterSettingDAO(ctx);
        int emptyLine = pDao.getPrinterEmptyLength();
        pDao.close();

        // Blank space below the content is the printer's empty-line count times `MARGIN`. That
        // space lies outside the frame, because the frame is drawn only to `contentHeight`.
        Bitmap bitmap = Bitmap.createBitmap(width, contentHeight + emptyLine * MARGIN, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // need a boarder at 10
        canvas.drawRect(0, 0, width, contentHeight, pt);
        // The frame comes from a black rectangle over the whole content area, then a white
        // rectangle inset by `padding` on each side, leaving a black border `padding` pixels wide.
        pt.setColor(Color.WHITE);
        canvas.translate(padding, padding);
        canvas.drawRect(0, 0, width - padding * 2, contentHeight - padding * 2, pt);
        canvas.translate(-padding, -padding);
        pt.setColor(Color.BLACK);

        // The canvas origin moves down by each section's height after drawing it, so the sections
        // are stacked without overlap.
        canvas.translate(MARGIN, MARGIN);
        canvas.drawBitmap(tmpTitle, 0, 0, pt);
        canvas.translate(0, tmpTitle.getHeight() + 10);
        canvas.drawBitmap(tmpCompany, 0, 0, pt);
        canvas.translate(0, tmpCompany.getHeight());
        canvas.drawBitmap(tmpDocDescription, 0, 0, pt);
        canvas.translate(0, tmpDocDescription.getHeight());
        canvas.drawBitmap(reasons, 0, 0, pt);
        canvas.translate(0, reasons.getHeight());
        canvas.drawBitmap(tmpCustomer, 0, 0, pt);
        canvas.translate(0, tmpCustomer.getHeight());
        canvas.drawBitmap(tmpDocument, 0, 0, pt);
        canvas.translate(0, tmpDocument.getHeight());
        canvas.drawBitmap(tmpTotal, 0, 0, pt);
        canvas.translate(0, tmpTotal.getHeight());
        canvas.drawBitmap(tmpGST, 0, 0, pt);
        canvas.translate(0, tmpGST.getHeight());
        canvas.drawBitmap(tmpSignature, 0, 0, pt);
        canvas.translate(0, tmpSignature.getHeight());
        canvas.drawBitmap(tmpFooter, 0, 0, pt);
        canvas.translate(0, tmpFooter.getHeight());

        // The section bitmaps have been copied into the final image, so their pixel memory is
        // released here; the returned bitmap stays valid.
        tmpTitle.recycle();
        tmpCompany.recycle();
        tmpDocDescription.recycle();
        tmpCustomer.recycle();
        tmpDocument.recycle();
        tmpTotal.recycle();
        tmpGST.recycle();
        tmpSignature.recycle();
        tmpFooter.recycle();

        return bitmap;
    }


    /**
     * Same layout as the tax version but with the no-tax row and total sections and no tax summary
     * section; the height sum leaves that section out too.
     */
    public Bitmap getReceptBitmapWithPDiaNoGST(PaymentDialog pDia, DocumentTitle title) {

        /**
         * Define the Format of the string.
         */

        int MARGIN = 24;
        double MINUS_FACTOR = 0.6;

        DocumentDrawingUtil ddu = new DocumentDrawingUtil(d, this);

        MyCompany c = currentCompany;


        // Parameter
        Typeface tf = Typeface.DEFAULT_BOLD;
        int padding = 10;


        Paint pt = new Paint();
        pt.setColor(Color.BLACK);
        pt.setTypeface(tf);
        pt.setTextSize(MARGIN);
        pt.setTypeface(Typeface.SANS_SERIF);
        int width = (int) (getStringWidth(pt, "W") * 48 * MINUS_FACTOR + MARGIN * 2);


        String HEADER = "* Credit Note *";
        Bitmap tmpTitle = ddu.drawTitle(GlobalSetting.getPrintFormatType(), HEADER, width - MARGIN * 2, MARGIN);
        Bitmap tmpCompany = ddu.drawCompanyTitle(GlobalSetting.getPrintFormatType(), c, width - MARGIN * 2, MARGIN, currentTaxMode);
        Bitmap tmpDocDescription = ddu.drawDocDescritpion(StrProcess.invoiceDateFormat.format(documentCalendar.getTime()), billNumber.getText().toString(), pDia.getBillRemark(), width - MARGIN * 2, MARGIN, title.getUserInfo());
        Bitmap reasons = ddu.drawDocDescritpionCN_DETAIL(reason.getText().toString(), reffereBill.getText().toString(), reason.getText().toString(), width - MARGIN * 2, MARGIN);
        Bitmap tmpCustomer = ddu.drawCustomer(
                GlobalSetting.getPrintFormatType(),
                currentCustomer.getCode(),
                customerName.getText().toString(),
                d.getPrintCustomerAdd() ? customerAdd.getText().toString().trim() : "",
                customerGST.getText().toString(),
                d.getPrintCustomerTel() ? currentCustomer.getcPhone() : "",
                width - MARGIN * 2, MARGIN);
        Bitmap tmpDocument = ddu.drawDocument_NoGST(GlobalSetting.getPrintFormatType(), title, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), width - MARGIN * 2, MARGIN);

        Bitmap tmpTotal = ddu.drawDocumentValue_NoGST_V1(1, title, pDia.getPayAmount(), pDia.getChangeAmount(), pDia.getCurretSelectedTerm().getDescription(), pDia.getReqPaymentTimeStr(), pDia.getTermType(), width - MARGIN * 2, MARGIN, pDia.getCurretSelectedTerm().getRequireRounding(), d.getPrintTermDate(ctx));
        boolean signNeeded = (GlobalSetting.isSignEnabled() && pDia.getTermType() == 0) || (GlobalSetting.isSignEnabled_CreditInvoice() && pDia.getTermType() != 0);
        Bitmap tmpSignature = ddu.drawSignature(GlobalSetting.getPrintFormatType(), signNeeded, width - MARGIN * 2, MARGIN);
        Bitmap tmpFooter = ddu.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), width - MARGIN * 2, MARGIN);


        int contentHeight = MARGIN + padding + tmpTitle.getHeight()
                + 10 + tmpCompany.getHeight()
                + tmpDocDescription.getHeight()
                + reasons.getHeight()
                + tmpCustomer.getHeight()
                + tmpDocument.getHeight()
                + tmpTotal.getHeight()
                + tmpSignature.getHeight()
                + tmpFooter.getHeight()
                + MARGIN;

        PrinterSettingDAO pDao = new PrinterSettingDAO(ctx);
        int emptyLine = pDao.getPrinterEmptyLength();
        pDao.close();

        Bitmap bitmap = Bitmap.createBitmap(width, contentHeight + emptyLine * MARGIN, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // need a boarder at 10
        canvas.drawRect(0, 0, width, contentHeight, pt);
        pt.setColor(Color.WHITE);
        canvas.translate(padding, padding);
        canvas.drawRect(0, 0, width - padding * 2, contentHeight - padding * 2, pt);
        canvas.translate(-padding, -padding);
        pt.setColor(Color.BLACK);

        canvas.translate(MARGIN, MARGIN);
        canvas.drawBitmap(tmpTitle, 0, 0, pt);
        canvas.translate(0, tmpTitle.getHeight() + 10);
        canvas.drawBitmap(tmpCompany, 0, 0, pt);
        canvas.translate(0, tmpCompany.getHeight());
        canvas.drawBitmap(tmpDocDescription, 0, 0, pt);
        canvas.translate(0, tmpDocDescription.getHeight());
        canvas.drawBitmap(reasons, 0, 0, pt);
        canvas.translate(0, reasons.getHeight());
        canvas.drawBitmap(tmpCustomer, 0, 0, pt);
        canvas.translate(0, tmpCustomer.getHeight());
        canvas.drawBitmap(tmpDocument, 0, 0, pt);
        canvas.translate(0, tmpDocument.getHeight());
        canvas.drawBitmap(tmpTotal, 0, 0, pt);
        canvas.translate(0, tmpTotal.getHeight());
        canvas.drawBitmap(tmpSignature, 0, 0, pt);
        canvas.translate(0, tmpSignature.getHeight());
        canvas.drawBitmap(tmpFooter, 0, 0, pt);
        canvas.translate(0, tmpFooter.getHeight());

        tmpTitle.recycle();
        tmpCompany.recycle();
        tmpDocDescription.recycle();
        tmpCustomer.recycle();
        tmpDocument.recycle();
        tmpTotal.recycle();
        tmpSignature.recycle();
        tmpFooter.recycle();

        return bitmap;
    }

    /**
     * Text receipt choice tests only for tax mode 0; every non-zero mode prints the tax layout.
     */
    public String getReceptStringWithPDiaWithDocument(PaymentDialog pDia, DocumentTitle title) {
        if (currentTaxMode != 0) {
            return getReceptStringWithPDiaWithDocument_WITHGST(pDia, title);
        } else {
            return getReceptStringWithPDia_NoGST(pDia, title);

        }

    }


    /**
     * Builds the fixed-width text receipt for tax mode 0 from the on-screen fields and totals.
     * Amounts come from the last `updateTotalPrice` call rather than from `title`'s totals.
     */
    public String getReceptStringWithPDia_NoGST(PaymentDialog pDia, DocumentTitle title) {
        SystemDAO dao = new SystemDAO(ctx);


        String amountStr = pDia.getPayAmount();
        String changeStr = pDia.getChangeAmount();
        int paymentFormat = pDia.getTermType();

        MyCompany c = currentCompany;

        String receipt = new String();
        // Every block starts with a newline, so the separator rows and centred texts are each
        // exactly `PAPER_LENGTH` characters wide.
        receipt = receipt + "\n\n" + lineBraker;
        receipt = receipt + "\n" + d.center("* Credit Note *", PAPER_LENGTH);
        receipt = receipt + "\n" + lineBraker;

        receipt = receipt + DocumentTextPrintingUtil.printCompanyTitle(c, PAPER_LENGTH, currentTaxMode);

        // Prints date and time when time printing is enabled, otherwise the date alone.
        receipt = receipt + StrProcess.printDocInfo(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(ctx) ? StrProcess.sdfDateTime_Min.format(documentCalendar.getTime()) : StrProcess.invoiceDateFormat.format(documentCalendar.getTime()));
        receipt = receipt + DocumentTextPrintingUtil.printCustomer(
                GlobalSetting.isDefaultCustomer(currentCustomer.getCode()),
                customerAdd.getText().toString(),
                customerName.getText().toString(),
                customerGST.getText().toString(),
                currentBranch.getcPhone(),
                PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer, currentBranch));
        receipt = receipt + "\n";

        // The value is centred in the width left after the label, `PAPER_LENGTH` minus 11.
        receipt = receipt + "\nReason   :" + d.centerString(reason.getText().toString(), PAPER_LENGTH - 11," ");
        receipt = receipt + "\nRef. Inv.:" + d.centerString(reffereBill.getText().toString(), PAPER_LENGTH - 11," ");
        receipt = receipt + "\n" + lineBraker;


        // A 32-character roll gets a compact two-line header; any other width gets the spaced
        // version.
        if (PAPER_LENGTH == 32) {
            receipt = receipt + "\n Item  ";
            receipt = receipt + "\n Price   Discount  Qty  SubTol.";
        } else {
            receipt = receipt + "\n Item  ";
            receipt = receipt + "\n Price    Discount         Qty         SubTotal";
        }
        receipt = receipt + "\n" + lineBraker;

        // Loop out product
        receipt = receipt + StrProcess.getDocStringWithNonGST(title, PAPER_LENGTH, d.getPrintUOM(), GlobalSetting.isPrintItemCode());
        receipt = receipt + "\n" + lineBraker;

        // The net total is parsed as a double from the displayed text to work out cash rounding.
        double rawprice = Double.parseDouble(totalPrice.getText().toString());
        double rounding = NumberProcessUtil.calculateRound(rawprice);


        // Fixed order used below: 0 gross, 1 tax, 2 net, 3 rounding, 4 final amount.
        ArrayList<String> dataTrain = new ArrayList<String>();
        dataTrain.add(totalGross.getText().toString());
        dataTrain.add(totalGST.getText().toString());
        dataTrain.add(totalPrice.getText().toString());


        dataTrain.add(StrProcess.processPrice(rounding, 1));
        // Final amount is net plus rounding only when the chosen term requires rounding; otherwise
        // it equals the net total.
        if (pDia.getCurretSelectedTerm().getRequireRounding() == 1) {
            dataTrain.add(StrProcess.processPrice(rawprice + rounding, 1));
        } else {
            dataTrain.add(StrProcess.processPrice(rawprice, 1));
        }


        // Pads every amount to the longest one so the figures line up on the right. For example,
        // "12.50" and "112.50" both become six characters wide.
        int length = 0;
        for (String datum : dataTrain) {
            if (datum.length() > length)
                length = datum.length();

        }


        for (int i = 0; i < dataTrain.size(); i++) {
            dataTrain.set(i, StrProcess.addSpaceBefore(dataTrain.get(i), length));
        }


        receipt = receipt + "\n" + StrProcess.combinString("Net    Total  : ", " RM " + dataTrain.get(2), " ", PAPER_LENGTH);

        // Term type 0 prints the rounding line (when required), final, refund and change amounts;
        // other terms print the term description and, if enabled, the refund deadline.
        if (paymentFormat == 0) {
            if (pDia.getCurretSelectedTerm().getRequireRounding() == 1) {
                receipt = receipt + "\n" + StrProcess.combinString("Rounding Adj. : ", " RM " + dataTrain.get(3), " ", PAPER_LENGTH);
            }
            receipt = receipt + "\n" + StrProcess.combinString("Final  Amount : ", " RM " + dataTrain.get(4), " ", PAPER_LENGTH);
            receipt = receipt + "\n" + StrProcess.combinString("Refund Amount : ", " RM " + StrProcess.addSpaceBefore(amountStr, length), " ", PAPER_LENGTH);
            receipt = receipt + "\n" + StrProcess.combinString("Change Amount : ", " RM " + StrProcess.addSpaceBefore(changeStr.trim(), length), " ", PAPER_LENGTH);
            receipt = receipt + "\n";
        } else {

            receipt = receipt + "\n" + "\n" + StrProcess.combinString("Terms: ", " ", pDia.getCurretSelectedTerm().getDescription(), PAPER_LENGTH);
            if (d.getPrintTermDate(ctx)) {
                receipt = receipt + "\n    Refund should be complete before :\n";
                receipt = receipt + "\n" + d.center(pDia.getReqPaymentTimeStr(), PAPER_LENGTH);

            }
        }

        // The text receipt uses the credit-note signature setting, while the bitmap uses the
        // general and credit-invoice signature settings.
        if (d.getSignEnableCreditNote()) {
            receipt = receipt + "\n" + "Signature:";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            receipt = receipt + "\n";
            receipt = receipt + "\n" + lineBraker;
        }

        if (GlobalSetting.isFootEnabled()) {
            receipt = receipt + "\n" + d.centerString(GlobalSetting.getFooterContent(), PAPER_LENGTH, " ");
            receipt = receipt + "\n" + lineBraker;
        }

        // Trailing blank lines leave room after the last printed line.
        receipt = receipt + "\n\n\n\n";


        dao.close();
        return receipt;
    }


    /**
     * Tax-mode version of the text receipt. It adds gross and tax lines, the bill remark and a tax
     * summary table taken from `title`.
     */
    public String getReceptStringWithPDiaWithDocument_WITHGST(PaymentDialog pDia, DocumentTitle<? extends DocumentEntry> title) {
        SystemDAO dao = new SystemDAO(ctx);

        String amountStr = pDia.getPayAmount();
        String changeStr = pDia.getChangeAmount();
        int paymentFormat = pDia.getTermType();

        MyCompany c = currentCompany;

        String receipt = new String();
        receipt = receipt + "\n\n" + lineBraker;
        receipt = receipt + "\n" + d.center("* Credit Note *", PAPER_LENGTH);
        receipt = receipt + "\n" + lineBraker;

        // The company header uses the title's tax mode, while the column header below uses
        // `currentTaxMode`.
        receipt = receipt + DocumentTextPrintingUtil.printCompanyTitle(c, PAPER_LENGTH, title.getTaxMode());

        receipt = receipt + StrProcess.printDocInfo(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(ctx) ? StrProcess.sdfDateTime_Min.format(documentCalendar.getTime()) : StrProcess.invoiceDateFormat.format(documentCalendar.getTime()));
        receipt = receipt + "\n";
        receipt = receipt + "\nReason   :" + d.centerString(reason.getText().toString(), PAPER_LENGTH - 11, " ");
        receipt = receipt + "\nRef. Inv.:" + d.centerString(reffereBill.getText().toString(), PAPER_LENGTH - 11, " ");

        receipt = receipt + DocumentTextPrintingUtil.printCustomer(
                GlobalSetting.isDefaultCustomer(currentCustomer.getCode()),
                customerAdd.getText().toString(),
                customerName.getText().toString(),
                customerGST.getText().toString(),
                currentBranch.getcPhone(),
                PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer, currentBranch));

        receipt = receipt + "\n" + lineBraker;
        // Column headings come from the shared helper for the current tax mode instead of the
        // fixed strings used in the no-tax receipt.
        receipt = receipt + StrProcess.printDocTitle(PAPER_LENGTH, currentTaxMode);
        receipt = receipt + "\n" + lineBraker;

        // Loop out product
        receipt = receipt + StrProcess.getDocStringWithGST(title, PAPER_LENGTH, d.getPrintUOM(), GlobalSetting.isPrintItemCode());
        receipt = receipt + "\n";
        receipt = receipt + "\n" + lineBraker;

        double rawprice = Double.parseDouble(totalPrice.getText().toString());
        double rounding = NumberProcessUtil.calculateRound(rawprice);


        ArrayList<String> dataTrain = new ArrayList<String>();
        dataTrain.add(totalGross.getText().toString());
        dataTrain.add(totalGST.getText().toString());
        dataTrain.add(totalPrice.getText().toString());


        dataTrain.add(StrProcess.processPrice(rounding, 1));
        if (pDia.getCurretSelectedTerm().getRequireRounding() == 1) {
            dataTrain.add(StrProcess.processPrice(rawprice + rounding, 1));
        } else {
            dataTrain.add(StrProcess.processPrice(rawprice, 1));
        }


        int length = 0;
        for (String datum : dataTrain) {
            if (datum.length() > length)
                length = datum.length();

        }


        for (int i = 0; i < dataTrain.size(); i++) {
            dataTrain.set(i, StrProcess.addSpaceBefore(dataTrain.get(i), length));
        }


        receipt = receipt + "\n" + StrProcess.combinString("Gross  Total  : ", " RM " + dataTrain.get(0), " ", PAPER_LENGTH);
        receipt = receipt + "\n" + StrProcess.combinString("Tax    6%     : ", " RM " + dataTrain.get(1), " ", PAPER_LENGTH);
        receipt = receipt + "\n" + StrProcess.combinString("Net    Total  : ", " RM " + dataTrain.get(2), " ", PAPER_LENGTH);


        if (paymentFormat == 0) {
            if (pDia.getCurretSelectedTerm().getRequireRounding() == 1) {
                receipt = receipt + "\n" + StrProcess.combinString("Rounding Adj. : ", " RM " + dataTrain.get(3), " ", PAPER_LENGTH);
            }
            receipt = receipt + "\n" + StrProcess.combinString("Final  Amount : ", " RM " + dataTrain.get(4), " ", PAPER_LENGTH);
            receipt = receipt + "\n" + StrProcess.combinString("Refund Amount : ", " RM " + StrProcess.addSpaceBefore(amountStr, length), " ", PAPER_LENGTH);
            receipt = receipt + "\n" + StrProcess.combinString("Change Amount : ", " RM " + StrProcess.addSpaceBefore(changeStr.trim(), length), " ", PAPER_LENGTH);
            receipt = receipt + "\n";
        } else {

            receipt = receipt + "\n" + "\n" + StrProcess.combinString("Terms: ", " ", pDia.getCurretSelectedTerm().getDescription(), PAPER_LENGTH);
            if (d.getPrintTermDate(ctx)) {
                receipt = receipt + "\n    Refund should be complete before :\n";
                receipt = receipt + "\n" + d.center(pDia.getReqPaymentTimeStr(), PAPER_LENGTH);

            }
        }


        String tmpRemark = pDia.getBillRemark();
        // The remark block is printed only when the dialog's remark is non-empty.
        if (!tmpRemark.isEmpty()) {
            receipt = receipt + "\n" + "Bill Remark:";
            receipt = receipt + "\n" + "  " + pDia.getBillRemark();

        }


        receipt = receipt + "\n" + lineBraker;
        if (PAPER_LENGTH == 32) {
            receipt = receipt + "\n Code   Rate   Amount       Tax ";
        } else {
            receipt = receipt + "\n Code   Rate  Amount                        Tax ";
        }
        receipt = receipt + "\n" + lineBraker;
        // Each summary row holds four strings: code, rate, taxable amount and tax. The two amounts
        // are parsed as doubles and reformatted, so they must be numeric text.
        for (int y = 0; y < title.getGstSummaryMatrix().size(); y++) {
            receipt = receipt + "\n" + StrProcess.combinString("  " + title.getGstSummaryMatrix().get(y)[0] + "   " + title.getGstSummaryMatrix().get(y)[1] + "   RM " + StrProcess.processPrice(Double.parseDouble(title.getGstSummaryMatrix().get(y)[2]), 1), "   RM " + StrProcess.processPrice(Double.parseDouble(title.getGstSummaryMatrix().get(y)[3]), 1), " ", PAPER_LENGTH);
        }
        receipt = receipt + "\n" + lineBraker;


        if (d.getSignEnableCreditNote()) {
            receipt = receipt + "\n" + "Signature:";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n";
            receipt = receipt + "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            receipt = receipt + "\n";
            receipt = receipt + "\n" + lineBraker;
        }

        if (GlobalSetting.isFootEnabled()) {
            receipt = receipt + "\n" + d.centerString(GlobalSetting.getFooterContent(), PAPER_LENGTH, " ");
            receipt = receipt + "\n" + lineBraker;
        }

        receipt = receipt + "\n\n\n\n";


        dao.close();
        return receipt;
    }


    /**
     * Lets the user type a replacement number when the setting allows it; the new value is
     * accepted only if `setBillNumber` finds no stored note with it.
     */
    public void addChangeBillNumber() {
        if (d.isEnableModifyNo()) {
            billNumber.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(ActivityAddNewCreditNote.this);
                    adb.setTitle("Change C.N. Number");
                    adb.setMessage("Please entry new C.N. Number: ");
                    // Set an EditText view to get user input
                    LinearLayout lytMain;
                    TextView textView;
                    final EditText input;
                    lytMain = new LinearLayout(ActivityAddNewCreditNote.this);
                    lytMain.setOrientation(LinearLayout.VERTICAL);
                    textView = new TextView(ActivityAddNewCreditNote.this);
                    textView.setText("New Credit Not No.: ");
                    input = new EditText(ActivityAddNewCreditNote.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    input.setPadding(20, 20, 20, 20);
                    input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    input.setTextSize(20f);
                    input.setGravity(Gravity.CENTER);
                    input.setBackgroundResource(R.drawable.cornerborder_lightgree);

                    // The field starts with the current number so the user can edit it rather than
                    // retype it.
                    input.setText(billNumber.getText().toString());

                    lytMain.addView(textView);
                    lytMain.addView(input);

                    LinearLayout lytPadding = new LinearLayout(ActivityAddNewCreditNote.this);
                    lytPadding.setPadding(50, 0, 50, 20);
                    lytPadding.setOrientation(LinearLayout.VERTICAL);
                    lytPadding.addView(lytMain);

                    adb.setView(lytPadding);
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Spaces are removed inside the value as well as at its ends. For
                            // example, " CN 001 " becomes "CN001".
                            String value = input.getText().toString().trim().replaceAll(" ", "");
                            setBillNumber(value);
                        }
                    });

                    adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });

                    adb.show();

                }
            });
        }
    }

    /**
     * Applies the number only when a lookup with that value returns no stored notes. It returns
     * true on success; a clash shows a message and returns false.
     */
    public boolean setBillNumber(String value) {
        // The same DAO query that `getCreditNoteNumber` uses with a prefix; here it receives the
        // full typed value.
        ArrayList<CreditNote> creditNotes = cnDao.getAllCreditNote(value);
        if (creditNotes.size() == 0) {
            billNumber.setText(value);
            return true;
        } else {

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Failed Change Invoice Number")
                    .setMessage("The Invoice with No. " + value + " is already existed.  \n ")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        return false;
    }

    /**
     * Shows the text receipt and bitmap in `CustomeDialog`. It passes this activity so the dialog
     * can close it, plus the PDF path, which must match the name used by `writeToFilePDF`.
     */
    private void showRecept(String receptStr, Bitmap bit) {
        CustomeDialog cDia = new CustomeDialog(this, receptStr);
        cDia.setTempActivityAndNeedToFinish(this);
        cDia.setBit(bit);
        cDia.setFileName(d.getCreditNotePDFPath() + "/" + StrProcess.sdfDate.format(documentCalendar.getTime()) + "_" + billNumber.getText().toString() + ".pdf");
        cDia.show();
    }


    /**
     * Returns the live list itself, so callers that add or remove rows must keep `ItemsLayout` and
     * the item indexes in step.
     */
    public ArrayList<Layout_Item_View_Adding_Credit_Note> getItemLayoutsList() {
        return itemLayoutsList;
    }

    public LinearLayout getItemsLayout() {
        return ItemsLayout;
    }

    /**
     * Renumbers rows 1-based in list order. For example, after removing the second of three rows,
     * the remaining two are numbered 1 and 2.
     */
    public void resetItemIndex() {
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            Layout_Item_View_Adding_Credit_Note item = itemLayoutsList.get(i);
            item.setItem_index(i + 1);
        }
    }


    /**
     * Writes the PDF into the credit note folder, replacing a file of the same name, and returns
     * its full path. Any exception is logged and an empty string is returned instead.
     */
    public String writeToFilePDF(String fnamePDF, PaymentDialog pDia, DocumentTitle title) {
        try {
            // Check Path

            File filePath = new File(d.getCreditNotePDFPath() + "/");

            // Creates the folder on first use so the file creation below has a parent directory.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            File outputFile = new File(filePath, fnamePDF + ".pdf");
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            } else {
                outputFile.delete();
                outputFile.createNewFile();
            }

            MyCompany c = currentCompany;


            iTextPDF_CN pdfmaker = new iTextPDF_CN(d);

            Log.d("ActivityAddNewBill", "GrossTotalString:" + totalGross.getText().toString());
            // Rounding is recomputed from the displayed net total when the term requires it,
            // otherwise "0.00". The tax number is blanked for the default customer.
            pdfmaker.tableOutput_CreditNoteWithDocumnet(
                    d.getCreditNotePDFPath() + "/" + fnamePDF + ".pdf",
                    "CREDIT NOTE",
                    c,
                    billNumber.getText().toString(),
                    StrProcess.invoiceDateFormat.format(documentCalendar.getTime()),
                    currentCustomer.getCname().trim(),
                    customerAdd.getText().toString(),
                    GlobalSetting.isDefaultCustomer(currentCustomer.getCode()) ? "" : customerGST.getText().toString(),
                    GlobalSetting.isPrintItemCode(),
                    title,
                    pDia.getTermType(),
                    pDia.getReqPaymentTimeStr(),
                    pDia.getCurretSelectedTerm().getRequireRounding() == 1 ? StrProcess.processPrice(NumberProcessUtil.calculateRound(Double.parseDouble(totalPrice.getText().toString())), 1) : "0.00",
                    pDia.getPayAmount(),
                    pDia.getChangeAmount(),
                    false, GlobalSetting.isSignEnabled(), GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), reffereBill.getText().toString(), reason.getText().toString(), currentTaxMode, CustomerUtil.getBanchName(currentCustomer, currentBranch));
            return d.getCreditNotePDFPath() + "/" + fnamePDF + ".pdf";

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
            return "";
        } catch (Exception e) {
            Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the text receipt under the default storage location in SydaRa/CreditNote and replaces
     * a file with the same name. IOException is only logged.
     */
    public void writeToFile(String fname, String fotmatStr) {
        try {
            File filePath = new File(d.getDefaultStorageLocation() + "/SydaRa/CreditNote/");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            File outputFile = new File(filePath, fname + ".txt");
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            } else {
                outputFile.delete();
                outputFile.createNewFile();
            }

            // `getBytes()` with no argument encodes with the platform default charset.
            FileOutputStream fou = new FileOutputStream(outputFile);
            byte[] fotmatByte = fotmatStr.getBytes();

            fou.write(fotmatByte);
            fou.flush();
            fou.close();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the `CREDIT_NOTICE` record by status. Status 0 only advances it to 1 without showing
     * anything, and status 1 shows the notice; the local `d` here is that record, not the
     * application object.
     */
    public void showNoticeDialog() {

        DialogDAO dao = new DialogDAO(ctx);
        try {
            NotificationDialog d = dao.getDialogbyCode("CREDIT_NOTICE");
            Log.i("ACTADDNEWCN", "Found Dialog " + d.getName() + "  Status:" + d.getStatus());
            if (d.getStatus() == 0) {
                dao.updateDialogStatus("CREDIT_NOTICE", 1);
            } else if (d.getStatus() == 1) {
                String content = "<p> <font color=\"#D30003\">We have updated the Credit Note process, Since " + d.getCreatedAt() + ".</p><p>Since then, issuing a Credit Note will not have any effect on either <strong><font size = \"+1\">  Opened-Invoice Payment Amount</font></strong> or <strong><font size = \"+1\"> Customer Credit Amount.</font></strong>Please clear the refund to currentCustomer when issuing any new credit note.</font></p>";
                Dialog_Notification dia = new Dialog_Notification(ctx, d, "* Important Notice!", content, R.drawable.icon_error);
                dia.show();
            }
            dao.close();

        } catch (Exception e) {
            e.printStackTrace();
            dao.close();
        }
    }

    /**
     * An empty value means "use the customer's default term" in `payDialog`; it is filled only
     * when the screen opens for an invoice.
     */
    String defaultTermCode = "";

    public String getCustomerCode() {
        return currentCustomer.getCode();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    //Company
    ArrayList<MyCompany> companyList;
    /**
     * Built from `companyList` in the same order, so a position in the company dialog selects the
     * matching company.
     */
    ArrayList<SelectionModelHolder<MyCompany>> company_selection_list;
    TextView companyText;
    /**
     * Assigned at the start of `initView`; the loaders and dialogs below use it, so nothing using
     * it may run before `initView`.
     */
    Context ctx;

    /**
     * Lists every company and marks the one linked to the current customer's company code. The
     * user must pick a company or press cancel, since tapping outside does not dismiss the dialog.
     */
    private void showCompanySelectionDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setTitle(R.string.selectCompany);

        adb.setCancelable(false);


        final MyCompanyAdapter adap = new MyCompanyAdapter(ctx, company_selection_list, this, currentCustomer.getCompanyCode());
        adb.setAdapter(adap, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Switching goes through `changeCompany`, which may refuse the change when invoice
                // lines are loaded.
                changeCompany(company_selection_list.get(which).getObject());
            }

        });


        adb.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
        adb.create().show();
    }

    /**
     * Switches the issuing company. It is refused when invoice lines are loaded and the tax modes
     * differ; otherwise it updates the stored current company, refreshes tax data, and renumbers
     * the note.
     */
    public void changeCompany(MyCompany company) {

        // Only a tax mode change requires rows and total labels to be redrawn.
        boolean needDisplay = company.getTaxMode() != currentCompany.getTaxMode();

        if (hasLoadDocument && needDisplay) {
            TDToastView.makeText(ctx, " Error: Company can not be changed, Due to TAX MODE not match with loaded document. ", Toast.LENGTH_LONG).show();
            return;
        }


        companyText.setText(company.getMyCom_Name());

        currentCompany = company;

        // The choice is also saved as the system's current company, and the application object
        // reloads company and tax data before the prefix is rebuilt.
        d.updateCurrentCompanyIDinSystemTable(company, ctx);
        d.loadMyCompanyAndGST();
        // Always rebuilds the format 0 prefix; formats 1 and 2 replace it inside
        // `getCreditNoteNumber`, which is called at the end.
        precurrentTimeStr = "CN-" + currentCompany.getMyCOM_SALES_PREFIX() + "-" + StrProcess.sdfshort.format(documentCalendar.getTime());

        // Every existing row takes the new tax mode so the next recalculation and the printouts
        // use it.
        if (needDisplay) {

            currentTaxMode = company.getTaxMode();
            for (Layout_Item_View_Adding_Credit_Note e : itemLayoutsList) {
                e.setTaxModeInfo(company.getTaxMode());
            }
            setCompanyTaxView(company.getTaxMode());
        }

        billNumber.setText(getCreditNoteNumber());
    }

    /**
     * INVISIBLE keeps the label and amount columns in place when hidden, while GONE removes the
     * currency columns from the layout.
     */
    private void setCompanyTaxView(int taxMode) {
        boolean enableTax = taxMode != 0;
        grossText.setVisibility(enableTax ? View.VISIBLE : View.INVISIBLE);
        gstText.setVisibility(enableTax ? View.VISIBLE : View.INVISIBLE);

        grossCurrency.setVisibility(enableTax ? View.VISIBLE : View.GONE);
        gstCurrency.setVisibility(enableTax ? View.VISIBLE : View.GONE);

        totalGross.setVisibility(enableTax ? View.VISIBLE : View.INVISIBLE);
        totalGST.setVisibility(enableTax ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Explains why saving stopped, and its OK button reopens the company picker so the user can
     * pick a company that serves this customer.
     */
    private void showCustomerRequestWarning() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setIcon(R.drawable.icon_error);
        adb.setMessage("The company is not allowed to issue invoice for the currentCustomer!");
        adb.setTitle("Company Selection Error");


        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showCompanySelectionDialog();
                dialogInterface.dismiss();
            }
        });

        adb.create().show();
    }
}
