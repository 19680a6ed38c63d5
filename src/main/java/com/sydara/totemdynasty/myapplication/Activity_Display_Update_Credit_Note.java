/*
 * Shows one stored credit note, found by the "CN_Code" intent extra, and lets the user edit it and
 * save it again after typing the system password. onCreate loads the note into cnT, fills the
 * header views and builds one item view per entry. updateTotalPrice recomputes the net, gross and
 * tax totals from those item views into text views, which later steps parse back as numbers.
 * Saving checks the fields, opens a PaymentDialog and a confirmation, undoes the old note's
 * effects on the invoice, credit and stock, writes every current line again and queues sync
 * records. A preview draws the note both as a bitmap and as fixed-width text, with separate
 * layouts for tax mode 0 and the other modes.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.Layout_Item_View_Updating_Credit_Note;
import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentDrawingUtil;
import com.sydara.totemdynasty.Util.DocumentProcessingUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.ErrorReportUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.CnEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.CnTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeleteCNTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.DeletePaymentTitleData;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class Activity_Display_Update_Credit_Note extends AppCompatActivity {
    /**
     * Date pattern for the billDate text. The date picker parses that text back with this same
     * pattern, so the text must keep this form or the picker will not open.
     */
    SimpleDateFormat sdfFileName =new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 24-hour pattern for the billTime text, which the time picker parses back the same way.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Both DAOs are opened in onCreate and closed at the end of setCnTView, or just before finish
     * when the note is not found. Code that runs later opens its own DAOs.
     */
    ProductDAO pDAO ;
    CreditNoteDAO cnDao;
    /**
     * Loaded once in onCreate and passed to every customer-specific price lookup in
     * onActivityResult.
     */
    PriceStrategyModel priceStrategyModel;

    public PriceStrategyModel getPriceStrategyModel() {
        return priceStrategyModel;
    }

    /**
     * Assigned in onCreateOptionsMenu. setEditing uses all of them, so it can only run once the
     * menu exists.
     */
    MenuItem menuItemAddProduct, menuItemCancelEdit,menuItemCancelDelete ;
    MenuItem menuItemEditBill;
    MenuItem menuItemCheck;
    LinearLayout ItemsLayout;
    LinearLayout saveLayout;
    LinearLayout customerLayout;
    /**
     * Start as the note's customer and branch. A customer search or the branch chooser replaces
     * them, and the save and print code reads them.
     */
    Customer currentCustomer;
    Branch currentBranch;
    private MyCompany currentCompany;
    DocumentTitle<DocumentEntry> documentTitle;

    public int currentTaxMode;
    EditText reason, reffereBill;
    ImageView checkBill;
    /**
     * A copy of the note's document date. The date and time pickers change it, and it becomes the
     * saved date of every recreated line and of the synced title.
     */
    Date date;
    TextView billNumber, tvGST, tvName, tvAdd,tvPayMethod,statusTV,paidTV,paidTextTv,tvBranch,customerCodeTv;
    /**
     * Starts as the moment the activity was created, not the note's date. A picker changes only
     * the fields it sets, so picking only a time keeps today's date in c.
     */
    Calendar c;
    /**
     * The application object, which provides the company, the password, the taxes and the print
     * switches.
     */
    Data d;
    TextView totalPrice;
    TextView totalGross,totalGST;
    TextView customerName, customerGST, customerAdd;
    LinearLayout branchLayout;
    Button btsearcCustomer;
    /**
     * Holds one view per credit note line in on-screen order. Each view's index label is its
     * 1-based position.
     */
    private ArrayList<Layout_Item_View_Updating_Credit_Note> itemLayoutsList;
    /**
     * Starts empty and is filled once by constructLineBraker. The text receipts use it as their
     * separator row.
     */
    String lineBraker = new String();
    int billCount = 0;
    /**
     * Text receipt width in characters. The header layouts have one branch for exactly 32 and
     * another for any other width.
     */
    int PAPER_LENGTH = 32;
    LinearLayout customer_detail_layout;
    ScrollView sv;
    Switch returnStock;
    /**
     * The stored note as loaded. Its values are never edited, so saveDialog can use them to undo
     * the old effects before writing the new version.
     */
    CreditNoteTitle cnT;
    TextView billDate, billTime;
    Context ctx;
    /**
     * Binds every view field from the content view. onCreate calls it after setContentView and
     * before any code that reads these fields.
     */
    public void initView() {
        ctx = this;
        checkBill = (ImageView) findViewById(R.id.check_bill);
        ItemsLayout = (LinearLayout) findViewById(R.id.credit_note_item_layout);
        saveLayout = (LinearLayout) findViewById(R.id.savecredit_noteLayout);
        customerLayout = (LinearLayout) findViewById(R.id.cn_cust_layout);
        priceShowLayout =(RelativeLayout) findViewById(R.id.price_show_layout_credit_note);
        btsearcCustomer = (Button) findViewById(R.id.search_customer_credit_note);
        customerName = (TextView) findViewById(R.id.CustomerName_newcredit_note);
        customerGST = (TextView) findViewById(R.id.CustomerGST_newcredit_note);
        customerAdd = (TextView) findViewById(R.id.address_newcredit_note);
        totalPrice = (TextView) findViewById(R.id.net_total_cn);
        totalGross = (TextView) findViewById(R.id.gross_total_cn);
        totalGST = (TextView) findViewById(R.id.gst_total_cn);
        sv = (ScrollView) findViewById(R.id.scrollview_new_credit_note);
        customer_detail_layout = (LinearLayout) findViewById(R.id.customer_detail_layout_credit_note);
        returnStock = (Switch) findViewById(R.id.switch_return_stock);

        tvGST = (TextView) findViewById(R.id.tvgst_cn);
        tvName = (TextView) findViewById(R.id.tvcname_cn);
        tvAdd = (TextView) findViewById(R.id.tvadd_cn);
        tvCode = (TextView)findViewById(R.id.tvcid_cn);
        reason = (EditText) findViewById(R.id.reason_edit_text);
        reffereBill = (EditText) findViewById(R.id.reffered_bill_edit_text);
        billNumber = (TextView) findViewById(R.id.credit_noteNo);
        tvPayMethod = (TextView)findViewById(R.id.cn_pay_method);
        statusTV = (TextView) findViewById(R.id.status_tv);
        paidTextTv = (TextView) findViewById(R.id.paid_text_tv);
        paidTV = (TextView)findViewById(R.id.paid_tv);
        branchLayout =(LinearLayout)findViewById(R.id.branch_layout);
        tvBranch = (TextView)findViewById(R.id.tv_branch);
        customerCodeTv = (TextView)findViewById(R.id.tv_customer_code);
        grossText = (TextView) findViewById(R.id.textView63);
        gstText = (TextView)findViewById(R.id.tv_gst_cn);
        grossCurrency = (TextView) findViewById(R.id.textView66);
        gstCurrency = (TextView)findViewById(R.id.textView67);
        billDate = (TextView) findViewById(R.id.credit_note_date);
        billTime = (TextView) findViewById(R.id.credit_note_time);
        billNumber = (TextView) findViewById(R.id.credit_noteNo);
    }

    /**
     * Used only by setTaxModeView, which shows or hides the gross and tax rows.
     */
    RelativeLayout priceShowLayout;
    TextView grossText,gstText,grossCurrency,gstCurrency;


    /**
     * Attaches the click handlers for the date, time, invoice check, customer search and save
     * controls. onCreate calls it only after cnT has loaded, so every handler can rely on cnT.
     */
    public void registController() {
        billDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                // The picker starts at the date shown in billDate. If that text does not parse,
                // only a stack trace is printed and no dialog appears.
                try {
                    mcurrentTime.setTimeInMillis(sdfFileName.parse(billDate.getText().toString()).getTime());
                    DatePickerDialog mDatePicker = new DatePickerDialog(Activity_Display_Update_Credit_Note.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar mcurrentDate = Calendar.getInstance();
                            mcurrentDate.setTimeInMillis(System.currentTimeMillis());
                            // selectedMonth is zero-based, which is what Calendar.MONTH expects,
                            // so it passes through unchanged. March arrives as 2, for example.
                            mcurrentDate.set(selectedYear, selectedMonth, selectedDay);
                            billDate.setText(sdfFileName.format(mcurrentDate.getTime()));
                            // Keeps c and date in step with the date shown. Without this call the
                            // save would still use the old date.
                            setBillCalendarDate(selectedYear, selectedMonth, selectedDay);
                        }
                    }, mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH));
                    mDatePicker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        billTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                try {
                    // Only the hour and minute of the parsed time are read, to seed the picker.
                    mcurrentTime.setTimeInMillis(timeFormat.parse(billTime.getText().toString()).getTime());
                    TimePickerDialog mTimePicker = new TimePickerDialog(Activity_Display_Update_Credit_Note.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            Calendar mcurrentTime = Calendar.getInstance();
                            mcurrentTime.setTimeInMillis(System.currentTimeMillis());
                            mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                            billTime.setText(timeFormat.format(mcurrentTime.getTime()));
                            // Writes the picked hour and minute into c and date as well as the
                            // label.
                            setBillCalendarTime(selectedHour, selectedMinute);
                        }
                    }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);
                    mTimePicker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });

        checkBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillDAO billDao = new BillDAO(Activity_Display_Update_Credit_Note.this);
                // The DAO looks up the trimmed invoice number. The emptiness test below uses the
                // untrimmed text, so an empty field goes to the alert whatever the DAO returns.
                boolean mark = billDao.checkInvoiceExist(reffereBill.getText().toString().trim());
                billDao.close();
                if (mark && (!reffereBill.getText().toString().isEmpty())) {
                    Intent intent = new Intent(ctx, Activity_Display_Update_Bill.class);
                    // The referred invoice opens in its own screen, with the trimmed number passed
                    // as "Bill_ID".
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

        btsearcCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Display_Update_Credit_Note.this, Activity_identify_customer.class);
                // Request code 1 is shared with add-product. onActivityResult tells the two apart
                // by result code: 5 means a customer was picked and 6 a product.
                startActivityForResult(intent, 1);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a completely empty field is rejected. Text made only of spaces passes both
                // tests, for the referred invoice here and for the reason below.
                if (reffereBill.getText().toString().equals("") || reffereBill.getText().toString().isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Update_Credit_Note.this);
                    builder.setMessage("Reffered Invoice is Empty !");
                    builder.setTitle("Cannot Update C.N.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
                } else if (reason.getText().toString().equals("") || reason.getText().toString().isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Update_Credit_Note.this);
                    builder.setMessage("Reason is Empty !");
                    builder.setTitle("Cannot Update C.N.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
                } else {

                    // totalPrice must hold a plain number here. When a line is invalid,
                    // updateTotalPrice writes "Error Item n" into it, and the BigDecimal
                    // constructor throws NumberFormatException on such text, so the save
                    // stops with a message.
                    BigDecimal netTotal;
                    try {
                        netTotal = new BigDecimal(totalPrice.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        TDToastView.makeText(ctx, "Cannot Update C.N. : " + totalPrice.getText().toString(), Toast.LENGTH_LONG, TDToastView.ERROR).show();
                        return;
                    }
                    // The dialog opens with the parsed net total. Its pay button does not save
                    // directly but goes on to the confirmation in saveDialog.
                    PaymentDialog pDia = new PaymentDialog(ctx, netTotal);
                    pDia.show();
                    pDia.setOnPayButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            saveDialog(pDia);

                        }
                    });
                    pDia.show();

                }
            }
        });
    }

    /**
     * Appends one asterisk per printer column to lineBraker. A 32-column printer gives 32
     * asterisks. Calling it again would double the row, because the string is never reset.
     */
    public void constructLineBraker(){
        // this methods define the breaker line for listing in text view
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for(int i =0 ; i < PAPER_LENGTH ; i++){
            lineBraker=lineBraker+"*";
        }
    }
    /**
     * Pattern with a two-digit day, full month name and year in the en-MY locale. It formats
     * receipt dates and parses the required payment time from the payment dialog.
     */
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en","MY"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__display__update__credit__note);
        cnDao = new CreditNoteDAO(this);
        pDAO = new ProductDAO(this);
        c = Calendar.getInstance();
        MultiPriceDAO muDao = new MultiPriceDAO(this );
        // Read once here. Later repricing reuses this model without going back to the database.
        priceStrategyModel = muDao.getAllPriceStrategyModel();
        muDao.close();

        d = (Data) getApplication();
        currentCompany = d.getMyCompany();
        constructLineBraker();
        initView();
        // The list must exist before setCnTView adds the loaded lines to it.
        itemLayoutsList = new ArrayList<Layout_Item_View_Updating_Credit_Note>();
        // The save button and the return-stock switch stay hidden or disabled until a correct
        // password turns on edit mode.
        saveLayout.setVisibility(View.GONE);

        returnStock.setEnabled(false);
        try {
            // A failed lookup is reported and leaves cnT null, which sends control to the error
            // branch below.
            cnT = cnDao.getCNTitleByNo(getIntent().getStringExtra("CN_Code"));
        }catch (CustomerNotFoundException e){
            ErrorReportUtil.reportError(e.toReportStrign(), this.getApplicationContext());
            e.printStackTrace();
        }

        if(cnT !=null ){

            setCnValueAndView();

        }else{
            TDToastView.makeText(getApplicationContext(),"ERROR when check Credit Note Mode", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            // setCnTView, which normally closes these DAOs, will not run on this path, so they are
            // closed here. The return stops onCreate from reaching code that reads cnT.
            pDAO.close();
            cnDao.close();

            finish();
            return;

        }

        // Runs after setCnTView has loaded cnT, which this method reads.
        setTaxModeView(cnT.getTaxMode());
        registController();

    }



    /**
     * Tax mode 0 hides the gross and tax labels and totals, so only the net total shows. Any other
     * mode shows them.
     */
    public void setTaxModeView(int taxMode){


        grossText.setVisibility(cnT.getTaxMode() == 0 ? View.GONE : View.VISIBLE);
        gstText.setVisibility(cnT.getTaxMode() == 0 ? View.GONE : View.VISIBLE);
        gstCurrency.setVisibility(cnT.getTaxMode() == 0 ? View.INVISIBLE : View.GONE);
        grossCurrency.setVisibility(cnT.getTaxMode() == 0 ? View.INVISIBLE : View.GONE);
        totalGross.setVisibility(cnT.getTaxMode() == 0 ? View.GONE : View.VISIBLE);
        totalGST.setVisibility(cnT.getTaxMode() == 0 ? View.GONE : View.VISIBLE);

    }
    private void setCnValueAndView() {

        // Values must be set first, because setCnTView reads currentCustomer, currentBranch and
        // currentTaxMode.
        setCnTValue();
        setCnTView();
    }

    private void setCnTValue() {

        currentTaxMode = cnT.getTaxMode();
        currentCustomer = cnT.getCustomer();
        currentBranch = cnT.getBranch();
    }

    private void setCnTView() {
        TermDAO termDAO = new TermDAO(ctx);
        // Fallback label: the term code followed by "[C]". It is replaced by the term's
        // description when the term is found. When the term is missing, getDescription on the null
        // result throws, a toast reports the code, and the fallback stays.
        String termCodeString = cnT.getPayInfo().getTermCode()+"[C]";
        try {
            termCodeString = termDAO.getTermsByCode(cnT.getPayInfo().getTermCode()).getDescription();

        }catch (NullPointerException e){
            TDToastView.makeText(ctx, "Error: Failed to find Term with Code : \"" + cnT.getPayInfo().getTermCode() + "\"", Toast.LENGTH_LONG, TDToastView.ERROR).show();
        }
        termDAO.close();
        // Payment status 1 shows "Open" in orange, and any other status shows "Closed" in red. The
        // term label is appended in brackets.
        statusTV.setTextColor(getResources().getColor( cnT.getPaymentStatus()!=1?android.R.color.holo_red_dark: R.color.darkorange));
        statusTV.setText(( cnT.getPaymentStatus()==1? "Open" : "Closed") + " ["+termCodeString+"]");

        paidTV.setText("RM "+ StrProcess.processBigDecimal_Price(cnT.getPaidAmount(),1));

        // The paid amount rows show only for an open note (status 1).
        paidTV.setVisibility(cnT.getPaymentStatus() == 1 ? View.VISIBLE: View.GONE);
        paidTextTv.setVisibility(cnT.getPaymentStatus() == 1 ? View.VISIBLE: View.GONE);
        reason.setText(cnT.getReason());
        reffereBill.setText(cnT.getInVoiceNo());

        // Term type 0 is shown as cash and every other type as credit.
        if (cnT.getPayInfo().getTerm().getTermType() == 0) {
            tvPayMethod.setText("Cash");

        } else {
            tvPayMethod.setText("Credit");

        }
        setCustomerView();
        billNumber.setText(cnT.getDocNo());


        // The switch reflects only the first entry's flag. Here and further down, the note must
        // have at least one entry, or get(0) throws.
        returnStock.setChecked(cnT.getEntryList().get(0).getClearStock());

        // A working title seeded from the stored note. updateTotalPrice fills in its entries and
        // totals.
        documentTitle = new DocumentTitle<>(2);
        documentTitle.setValue(cnT);
        for (CreditNote item:cnT.getEntryList()
             ) {

            // This assumes each stored product code still resolves to a product, because product
            // is used without a check.
            Product product = pDAO.getProductByCode2(item.getProductCode());
            // Loaded lines are built with the final flag true, and lines added later with false.
            // onActivityResult reprices only lines whose isFromOriginal is false.
            Layout_Item_View_Updating_Credit_Note itemLayout = new Layout_Item_View_Updating_Credit_Note(this, (Data)getApplication(),this,currentTaxMode,product , true);
            itemLayoutsList.add( itemLayout);
            // The index passed is the list size after the add, which makes it the 1-based
            // position. The tax-inclusive boolean is turned into 1 or 0.
            itemLayout.setValues(product.getId(), product.getCode(), product.getName(), item.getPrice(), item.getUOM(), item.getTaxCode().getCode(), itemLayoutsList.size(), item.getQty(), item.getRemark(),item.getDiscountType(),item.getDiscountValue(), item.getTaxInclusive()?1:0,item.getUomRate(),item.getTaxRate());
            ItemsLayout.addView(itemLayout);

        }
        // Fills the totals before anything else reads totalPrice.
        updateTotalPrice();

        // Cloned so that picker changes to date leave cnT's own date object untouched.
        date = (Date) cnT.getDocDate().clone();
        btsearcCustomer.setVisibility(View.GONE);
        // The labels show the first entry's date and time, while date above comes from the title's
        // document date.
        billDate.setText(sdfFileName.format(cnT.getEntryList().get(0).getDate()));
        billTime.setText(timeFormat.format(cnT.getEntryList().get(0).getDate()));
        billNumber.setText(cnT.getDocNo());
        // The member DAOs are closed here, at the end of loading. Nothing later in this class uses
        // pDAO or cnDao.
        pDAO.close();
        cnDao.close();
    }


    /**
     * Asks for confirmation and then replaces the stored note with the edited one. It undoes the
     * old invoice adjustment, customer credit and stock, writes every current line, and queues the
     * sync and payment records.
     */
    private void saveDialog(final PaymentDialog pDia) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Update_Credit_Note.this);
        builder.setMessage("Confirm to Update Credit Note  ?");
        builder.setTitle("Update Credit Note");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All DAOs below are built on this one BaseDao, which is closed once after all the
                // writes.
                BaseDao baseDao = new BaseDao(ctx);
                CreditNoteDAO cnDAO = new CreditNoteDAO(baseDao);
                CustomerDAO customerDAO = new CustomerDAO(baseDao);
                BillDAO billDao = new BillDAO(baseDao);
                // With training mode on, nothing is written, but the dialog still closes and the
                // activity still finishes.
                if (d.getTrainingModeEnabled() == 0) {
                    // An update is done as delete-then-recreate. The old rows are removed under
                    // the number shown in billNumber, passing the stored total, the time held
                    // in c and the first entry's invoice number.
                    cnDAO.deleteCNbyNo(billNumber.getText().toString().trim(), cnT.getNetTotal(), StrProcess.sdfDateTime_Sec.format(c.getTime()), cnT.getEntryList().get(0).getInVoiceNo());
                    // Fetched once. Every sync record created below uses it.
                    WebModel webInfo = WebDao.getWebInfo(baseDao);
                    // Queues a delete of the old note under its stored number, so the remote copy
                    // is removed before the new insert is queued.
                    DeleteCNTitleData.insertSyncModel(baseDao,webInfo,cnT.getDocNo());
                    // Undoes the old note's adjustment on the invoice it referred to, using the
                    // negated old total. If the old net was 50.00, the adjustment is -50.00. The
                    // new total is applied later, to the invoice now in the field.
                    DocumentProcessingUtil.generateInvCNAdjustment(baseDao, cnT.getReferedInvoiceNumber(),webInfo, cnT.getNetTotal().negate());

                    // A closed old note (status 0) also had a cash payment record, keyed "P_CASH_"
                    // plus its number, and that record is queued for deletion too.
                    if (cnT.getPaymentStatus() == 0) {

                        DeletePaymentTitleData.insertSyncModel(baseDao,webInfo,"P_CASH_"+cnT.getDocNo());

                    }


                    // If the old note was on credit (pay type 1), the customer's credit goes back
                    // by the old net total plus its rounding adjustment when rounding was
                    // required, passed as a negative difference.
                    if (cnT.getEntryList().get(0).getPayType()==1) {

                        customerDAO.updateCustomerCreditwithDifference(cnT.getCustomerCode(), cnT.getNetTotal().add(cnT.getPayInfo().getRequireRounding() == 1 ? NumberProcessUtil.calculateRound_Decimal(cnT.getNetTotal()) : BigDecimal.ZERO).negate());
                        MasterEntry.getInstance(customerDAO).refreshCustomer(customerDAO,cnT.getCustomerCode(),cnT.getCustomerCode());
                    }
                    ProductDAO pDAO2 = new ProductDAO(baseDao);

                    // If the old note returned stock, each old line is taken back out of storage.
                    // A line of quantity 2 at UOM rate 12 lowers storage by 24.
                    if (cnT.getEntryList().get(0).getClearStock()) {

                        for (CreditNote item:cnT.getEntryList()
                             ) {
                            pDAO2.updateProductStoragewithDifference_code(item.getProductCode(),item.getQty().multiply(item.getUomRate()).negate());

                        }
                    }
                    // Relies on totalPrice holding a plain number, which the save button's check
                    // enforced before the payment dialog opened. Rounding here follows the term
                    // picked in the dialog, not the old one.
                    BigDecimal balance = new BigDecimal(totalPrice.getText().toString());
                    balance = balance.add(pDia.getCurretSelectedTerm().getRequireRounding()==1? NumberProcessUtil.calculateRound_Decimal(balance): BigDecimal.ZERO);

                    BigDecimal newPaid = cnT.getPaidAmount();

                    // Credit terms (type 1) add the new rounded balance to the customer's credit.
                    // This pairs with the reversal of the old amount above.
                    if (pDia.getTermType() == 1) {

                        customerDAO.updateCustomerCreditwithDifference(currentCustomer.getCode(),balance);
                        MasterEntry.getInstance(customerDAO).refreshCustomer(customerDAO,currentCustomer.getCode(),currentCustomer.getCode());
                    }
                    // One stored row per current line. Every row repeats the same header values.
                    for (Layout_Item_View_Updating_Credit_Note itemLayout:itemLayoutsList
                            ) {


                        // When the switch is on, each new line goes back into storage. Since old
                        // returns were removed first, an unchanged line of 2 at rate 12 gives -24
                        // then +24, a net change of zero.
                        if (returnStock.isChecked()) {
                            pDAO2.updateProductStoragewithDifference_code(itemLayout.getProductCode(), itemLayout.getQty().multiply(itemLayout.getUOMRate()));
                        }
                        // The default is the current time. It is replaced by the dialog's required
                        // payment time when that text parses with invoiceDateFormat. This is
                        // worked out again for every line.
                        String reqTime = StrProcess.sdfDateTime_Sec.format(Calendar.getInstance().getTime());
                        try {
                            reqTime = StrProcess.sdfDateTime_Sec.format(invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The paid amount is the new balance when the old note was closed (status
                        // 0), otherwise the amount already paid. The date is the loaded note's,
                        // as set by the pickers. Term type, rounding, term code and cash details come from the
                        // payment dialog, and branch fields from currentBranch.
                        cnDAO.createCreditNote_Credit(
                                billNumber.getText().toString().trim(),
                                d.getMyCompany().getMyCom_ID(),
                                currentCustomer.getCode(),
                                date,
                                reason.getText().toString(),
                                reffereBill.getText().toString(),
                                itemLayoutsList.size(),
                                itemLayout.getProductCode(),
                                itemLayout.getQty(),
                                itemLayout.getPrice(),
                                itemLayout.getGSTCode(),
                                itemLayout.getRemarks(),
                                returnStock.isChecked(),
                                reqTime,
                                Integer.toString(pDia.getTermType()),
                                StrProcess.processBigDecimal_Price(cnT.getPaymentStatus()==0 ? balance:newPaid,1),
                                itemLayout.getDiscountType(),
                                itemLayout.getDiscountValue(),
                                pDia.getTermType(),
                                itemLayout.getGstInclusive(),
                                cnT.getUserCode(),
                                cnT.getUserName(),
                                cnT.getTaxMode(),
                                itemLayout.getUOM(),
                                itemLayout.getUOMRate(),
                                itemLayoutsList.size(),
                                totalGross.getText().toString(),
                                totalGST.getText().toString(),
                                totalPrice.getText().toString(),
                                pDia.getCurretSelectedTerm().getRequireRounding(),
                                pDia.getCurretSelectedTerm().getCode(),
                                itemLayout.getTaxCode().getType(),
                                itemLayout.getGstRate(),
                                cnT.getCompanyName(),
                                cnT.getSalesPrefix(),
                                false,
                                cnT.getImportedTime(),
                                cnT.getCompanyCode(),
                                cnT.getAgentCode(),
                                currentBranch.getBranchCode(),
                                currentBranch.getAddressString(),
                                pDia.getCashMethodType(),
                                pDia.getCashPaymentDetail(),
                                currentBranch.getBranch_display_name(),
                                CustomerUtil.isPrintBranchName(currentCustomer,currentBranch)
                        );

                    }

                    // Records the new total against the invoice now entered, stamped with the
                    // edited date.
                    billDao.updatePaymentforCN(reffereBill.getText().toString().trim(), new BigDecimal(totalPrice.getText().toString()), StrProcess.sdfDateTime_Sec.format(date));


                    // Rebuilds documentTitle from the item views and the dialog. The sync steps
                    // below read its number, date, entries and totals, so this must come first.
                    toDocumentTitle(pDia, cnT);
                    // The required payment date is the document's date, while the sync date is the
                    // current time.
                    Date actualDate = documentTitle.getDocDate();
                    Date insDate = Calendar.getInstance().getTime();
                    String reqPaymentDate = StrProcess.formatTimeSec(actualDate);
                    String syncDate = StrProcess.formatTimeSec(insDate);

                    // One sync entry per line of documentTitle, indexed from 0. Its entry list is
                    // rebuilt from the item views by toDocumentTitle.
                    ArrayList<CnEntryData> entryDataList = new ArrayList<>();
                    for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
                        entryDataList.add(new CnEntryData(i,documentTitle.getDocNo(),documentTitle.getEntryList().get(i),webInfo,syncDate,reqPaymentDate));

                    }
                    // One insert sync record carries the whole rebuilt title, the return-stock
                    // choice, the referred invoice, the company's registration, address and phone,
                    // and every entry record.
                    SynDAO.insertModel(baseDao, new OneDSyncModel(-1L, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_CN, documentTitle.getDocNo(), 1, CnTitleData.objToJson(documentTitle, returnStock.isChecked(), syncDate,reffereBill.getText().toString().trim(), currentCompany.getMyCom_RegistNo(),currentCompany.getAddressString(),currentCompany.getMyCom_PhoneNo(),entryDataList,webInfo), Calendar.getInstance().getTime()));

                    // Applies the new total to the referred invoice. Together with the negative
                    // adjustment above, the invoice's net change is the new total minus the old
                    // one.
                    DocumentProcessingUtil.generateInvCNAdjustment(baseDao, reffereBill.getText().toString(),webInfo, documentTitle.getNetTotal());
                    // A cash term (type 0) also generates a payment record for the new note, the
                    // counterpart of the cash payment delete queued above.
                    if(documentTitle.getPayInfo().getTerm().getTermType()==0){
                          DocumentProcessingUtil.generatePaymentClass(baseDao,currentCustomer,currentBranch, currentCompany,currentTaxMode, documentTitle,webInfo,syncDate,reqPaymentDate);

                    }

                }
                // Reached in both modes. Finishing returns to the previous screen instead of
                // showing the saved note.
                baseDao.close();
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Makes the note number tappable to enter a new one. All spaces are stripped from the input,
     * so "CN 001" becomes "CN001". The new number then appears everywhere billNumber is read,
     * including the save.
     */
    public void addChangeBillNumber(){

        billNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Update_Credit_Note.this);
                builder.setTitle("Change C.N. Number");
                builder.setMessage("Please entry new C.N. Number: ");

                LinearLayout layout = new LinearLayout(Activity_Display_Update_Credit_Note.this);
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView systemTV = new TextView(Activity_Display_Update_Credit_Note.this);
                systemTV.setText("New Credit Note No.: ");

                final EditText input = new EditText(Activity_Display_Update_Credit_Note.this);
                // Capitalises the first letter of each word as the number is typed.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                input.setPadding(20, 20, 20, 20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                input.setText(billNumber.getText().toString());


                layout.addView(systemTV);
                layout.addView(input);

                LinearLayout layoutStandard = new LinearLayout(Activity_Display_Update_Credit_Note.this);
                layoutStandard.setPadding(50, 0, 50, 20);
                layoutStandard.setOrientation(LinearLayout.VERTICAL);
                layoutStandard.addView(layout);

                builder.setView(layoutStandard);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setBillNumber(input.getText().toString().trim().replaceAll(" ",""));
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
    }

    /**
     * Only changes the label. No check is made, and it always returns true.
     */
    public boolean setBillNumber(String number){
        billNumber.setText(number );
        return true;
    }
    /**
     * Hides add-product and cancel-edit and shows delete. The setEditing(false) at the end then
     * sets the final view-mode visibility, so it must follow the findItem calls.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

       getMenuInflater().inflate(R.menu.menu_activity__display__update__credit__note, menu);
        menuItemAddProduct = menu.findItem(R.id.add_new_product_for_bill_update);
        menuItemCancelEdit = menu.findItem(R.id.cancel_edit_bill);
        menuItemCancelDelete = menu.findItem(R.id.delete_bill);
        menuItemEditBill = menu.findItem(R.id.edit_bill);
        menuItemCheck = menu.findItem(R.id.check_bill);
        menuItemAddProduct.setVisible(false);
        menuItemCancelEdit.setVisible(false);
        menuItemCancelDelete.setVisible(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Check Credit Note");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable(Color.RED);

        actionBar.setBackgroundDrawable(colorDrawable);
        setEditing(false);
        return true;
    }

    //major operation
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The up arrow only closes the screen and does not save.
        if (id == android.R.id.home) {
            finish();
            return true;
        }


        else if (id == R.id.add_new_product_for_bill_update) {
            // Uses request code 1. The picked product comes back with result code 6.
            Intent intent = new Intent(this, Activity_identify_product.class);
            startActivityForResult(intent, 1);
            return true;
        } else if(id == R.id.delete_bill){

            // Delete only shows a notice and changes nothing.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setMessage("Sorry. This Function has been disabled currently ");
            builder2.setTitle("As for safe issue. the deleted function has been disabled currently. For any inquiry. please contact your sales agent. ");
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            }).create().show();

            return true;
        }else if (id == R.id.edit_bill) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage(" Please key in system password to start edit !");
            final EditText input = new EditText(this);

            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton("Start", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An exact, case-sensitive match with the application's password turns on edit
                    // mode. Anything else shows a failure alert and stays read-only.
                    if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {
                        setEditing(true);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Update_Credit_Note.this);
                        builder.setMessage("Wrong password. C.N. edit operation failed");
                        builder.setTitle("Failed");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        }).create().show();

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
            return true;
        } else if (id == R.id.cancel_edit_bill) {
            setEditing(false);
            return true;
        } else if (item.getItemId() == R.id.check_bill) {
            // Previews the current item views without saving. The header comes from the stored
            // note through setValue(cnT), and the entries come from the live views.
            ArrayList<DocumentEntry> entryForCheckList = new ArrayList<DocumentEntry>();
            for (int i=0; i < itemLayoutsList.size();i++){
                entryForCheckList.add(itemLayoutsList.get(i).toDocumentEntry());
            }
            DocumentTitle<DocumentEntry> checkTitle = new DocumentTitle<DocumentEntry>(2);
            checkTitle.setValue(cnT);
            checkTitle.setEntryList(entryForCheckList);
            checkTitle.setGstList(d.getSalesTaxes());
            // Computes the preview's totals and tax summary from the given tax list before
            // drawing.
            checkTitle.processData();
            showReceptBitmap(checkTitle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the same document to both the bitmap and the text builders, and shows both in one
     * dialog.
     */
    public void showReceptBitmap(DocumentTitle doc) {
        Bitmap bitmap = getReceptBitmapWithPDia(doc);

        CustomeDialog rec = new CustomeDialog(this, getReceptStringWithDoc(doc));
        rec.setBit(bitmap);
        rec.show();
    }

    /**
     * Switches between view and edit modes. The menu items swap visibility, and the branch row
     * gets a click handler only in edit mode, since null removes it.
     */
    public void setEditing(boolean isEnable){
        saveLayout.setVisibility(isEnable?View.VISIBLE:View.GONE);
        btsearcCustomer.setVisibility(isEnable?View.VISIBLE:View.GONE);

        reason.setEnabled(isEnable);
        reffereBill.setEnabled(isEnable);
        for(Layout_Item_View_Updating_Credit_Note i : itemLayoutsList){
            i.setEditEnable(isEnable);
        }
        menuItemAddProduct.setVisible(isEnable);
        menuItemCancelEdit.setVisible(isEnable);
        menuItemCancelDelete.setVisible(!isEnable);
        menuItemCheck.setVisible(!isEnable);
        menuItemEditBill.setVisible(!isEnable);

        returnStock.setEnabled(isEnable);
        branchLayout.setOnClickListener(isEnable?new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Customer tempCustomer = currentCustomer;
                // The chooser lists the current customer's branches and marks their default
                // branch.
                final ArrayList<SelectionModelHolder<Branch>> branch_selection_list = ArrayUtil.fromObjToHolder(tempCustomer.getBranchList(),false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.title_select_branch);
                builder.setCancelable(false);
                builder.setAdapter(new CustomerBranchAdapter(ctx, branch_selection_list, Activity_Display_Update_Credit_Note.this,tempCustomer.getDefaultBranchCode()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked branch becomes currentBranch, and the header refreshes to
                        // show its name and address.
                        currentBranch =branch_selection_list.get(which).getObject();
                        setCustomerView();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);


                builder.create().show();

            }
        }:null);
    }
    public ArrayList<Layout_Item_View_Updating_Credit_Note> getItemLayoutsList() {
        return itemLayoutsList;
    }
    public LinearLayout getItemsLayout() {
        return ItemsLayout;
    }


    /**
     * Renumbers every line from 1 in list order, so the labels match the positions again.
     */
    public void resetItemIndex(){
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            Layout_Item_View_Updating_Credit_Note temp = itemLayoutsList.get(i);
            temp.setItem_index(i + 1);
        }
    }

    /**
     * Changes c, the timestamp used in the delete call, and the time of date.
     */
    public void setBillCalendarTime(int H, int M) {
        c.set(Calendar.HOUR_OF_DAY, H);
        c.set(Calendar.MINUTE, M);
        // Edits a copy of date, so only the hour and minute change. A time of 14:05:30 with a pick
        // of 09:10 becomes 09:10:30.
        Calendar dc = Calendar.getInstance();
        dc.setTime(date);
        dc.set(Calendar.HOUR_OF_DAY, H);
        dc.set(Calendar.MINUTE, M);
        date = dc.getTime();
        Log.d("Activity Add New Bill", "setBillDate" + StrProcess.sdfDateTime_Sec.format(c.getTime()));
    }

    /**
     * Moves c and date to the picked day. date keeps its time of day, and c keeps whatever time it
     * already held.
     */
    public void setBillCalendarDate(int Y, int M, int D) {
        c.set(Calendar.YEAR, Y);
        c.set(Calendar.MONTH, M);
        c.set(Calendar.DAY_OF_MONTH, D);
        Calendar dc = Calendar.getInstance();
        dc.setTime(date);
        dc.set(Calendar.YEAR, Y);
        dc.set(Calendar.MONTH, M);
        dc.set(Calendar.DAY_OF_MONTH, D);
        date = dc.getTime();
        Log.d("Activity Add New Bill", "setBillDate" + StrProcess.sdfDateTime_Sec.format(c.getTime()));
    }


    public Bitmap getReceptBitmapWithPDia(DocumentTitle doc){
        // Any nonzero tax mode uses the layout with tax columns, and mode 0 uses the plain layout.
        if(cnT.getTaxMode()!=0){
            return getReceptBitmapWithPDia_WITHGST(doc);
        }else{
            return getReceptBitmapWithPDia_NOGST(doc);
        }
    }

    /**
     * Draws the receipt parts one by one as separate bitmaps, then stacks them on one canvas sized
     * to their total height.
     */
    public Bitmap getReceptBitmapWithPDia_WITHGST(DocumentTitle doc) {
        DocumentDrawingUtil dd = new DocumentDrawingUtil(d, this);
        MyCompany comp = d.getMyCompany();
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(24);
        p.setTypeface(Typeface.SANS_SERIF);
        int headW = 24;
        // The width scales with the font. If "W" measures 20 px, the width is 20 × 48 × 0.6 + 24 +
        // 24 = 624 and the body is 576.
        int headFooterW = (int) (StrProcess.getStringWidth(p, "W") * 48 * 0.6 + headW + headW);
        int bodyW = headFooterW - headW - headW;

        int headH = 24;
        int footerH = 24;
        Bitmap headBit = dd.drawTitle(GlobalSetting.getPrintFormatType(), "* Credit Note *", bodyW, headH);
        Bitmap compHead = dd.drawCompanyTitle(GlobalSetting.getPrintFormatType(), comp, bodyW, headH, cnT.getTaxMode());
        Bitmap descBit = dd.drawDocDescritpion(invoiceDateFormat.format(cnT.getEntryList().get(0).getDate().getTime()), billNumber.getText().toString(), cnT.getEntryList().get(0).getRemark(), bodyW, headH,doc.getUserInfo());
        Bitmap cnDetailBit = dd.drawDocDescritpionCN_DETAIL(reason.getText().toString(),reffereBill.getText().toString(),reason.getText().toString() ,bodyW,headH);
        Bitmap customBit = dd.drawCustomer( GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(), d.getPrintCustomerAdd() ? customerAdd.getText().toString().trim() : "", customerGST.getText().toString(), d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "", bodyW, headH);
        Bitmap itemBit = dd.drawDocument(GlobalSetting.getPrintFormatType(),doc, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), bodyW, headH);
        Bitmap paymentBit = dd.drawDocumentValue_V1(2, doc, "0.00", "0.00", "CASH", "", 0, bodyW, headH,cnT.getPayInfo().getRequireRounding(),2, d.getPrintTermDate(ctx));
        Bitmap gstSummary = dd.drawGSTSummary(doc,bodyW, headH);

        boolean singEnable = d.getSignEnableCreditNote();
        Bitmap sigBit = dd.drawSignature( GlobalSetting.getPrintFormatType(), singEnable, bodyW, headH);
        Bitmap footerBit = dd.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), bodyW, footerH);

        // The height adds the 10-px top offset, the head margin, the extra 10 px below the title,
        // every part's height and the footer margin. The summary's height is counted whatever the
        // mode.
        int bitH = 10 + headH + headBit.getHeight() +10 + compHead.getHeight() + descBit.getHeight() + cnDetailBit.getHeight() + customBit.getHeight() + itemBit.getHeight() + paymentBit.getHeight() + gstSummary.getHeight() + sigBit.getHeight() + footerBit.getHeight() + footerH;
        Bitmap cnRecept = Bitmap.createBitmap(headFooterW, bitH, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(cnRecept);
        can.drawColor(Color.WHITE);
        // p is still black here, so the whole bitmap turns black. The white rectangle inset by 10
        // px then leaves a 10-px black frame, so 624 wide gives a 604-px white area.
        can.drawRect(0, 0, headFooterW, bitH, p);
        p.setColor(Color.WHITE);
        can.translate(10, 10);
        can.drawRect(0, 0, headFooterW - 10 - 10, bitH - 10 - 10, p);
        can.translate(-10, -10);

        p.setColor(Color.BLACK);
        // Each part is drawn at the current origin, and the origin then moves down by that part's
        // height, so the parts stack without overlap.
        can.translate(headW, headH);
        can.drawBitmap(headBit, 0, 0, p);
        can.translate(0, headBit.getHeight()+10);
        can.drawBitmap(compHead, 0, 0, p);
        can.translate(0, compHead.getHeight());
        can.drawBitmap(descBit, 0, 0, p);
        can.translate(0, descBit.getHeight());
        can.drawBitmap(cnDetailBit, 0, 0, p);
        can.translate(0, cnDetailBit.getHeight());
        can.drawBitmap(customBit, 0, 0, p);
        can.translate(0, customBit.getHeight());
        can.drawBitmap(itemBit, 0, 0, p);
        can.translate(0, itemBit.getHeight());
        can.drawBitmap(paymentBit, 0, 0, p);
        can.translate(0, paymentBit.getHeight());

        // tax mode 1: GST
        if (doc.getTaxMode()==1){
            can.drawBitmap(gstSummary,0,0,p);
            can.translate(0, gstSummary.getHeight());
        }

        can.drawBitmap(sigBit, 0, 0, p);
        can.translate(0, sigBit.getHeight());
        can.drawBitmap(footerBit, 0, 0, p);
        can.translate(0, footerBit.getHeight());
        // The parts' pixels are already copied into cnRecept, so their memory can be freed.
        headBit.recycle();
        compHead.recycle();
        descBit.recycle();
        customBit.recycle();
        itemBit.recycle();
        paymentBit.recycle();
        gstSummary.recycle();
        sigBit.recycle();
        footerBit.recycle();
        return cnRecept;



    }

    /**
     * Same frame and stacking as the GST layout, but with the no-tax item and value blocks and no
     * tax summary.
     */
    public Bitmap getReceptBitmapWithPDia_NOGST(DocumentTitle doc) {
        DocumentDrawingUtil dd = new DocumentDrawingUtil(d, this);
        MyCompany comp = d.getMyCompany();
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(24);
        p.setTypeface(Typeface.SANS_SERIF);
        int headW = 24;
        int headFooterW = (int) (StrProcess.getStringWidth(p, "W") * 48 * 0.6 + headW + headW);
        int bodyW = headFooterW - headW - headW;

        int headH = 24;
        int footerH = 24;
        Bitmap headBit = dd.drawTitle(GlobalSetting.getPrintFormatType(), "* Credit Note *", bodyW, headH);
        Bitmap compHead = dd.drawCompanyTitle(GlobalSetting.getPrintFormatType(), comp, bodyW, headH, cnT.getTaxMode());
        Bitmap descBit = dd.drawDocDescritpion(invoiceDateFormat.format(cnT.getEntryList().get(0).getDate().getTime()), billNumber.getText().toString(), cnT.getEntryList().get(0).getRemark(), bodyW, headH,doc.getUserInfo());
        Bitmap cnDetailBit = dd.drawDocDescritpionCN_DETAIL(reason.getText().toString(),reffereBill.getText().toString(),reason.getText().toString() ,bodyW,headH);
        Bitmap customBit = dd.drawCustomer( GlobalSetting.getPrintFormatType(), currentCustomer.getCode(), customerName.getText().toString(), d.getPrintCustomerAdd() ? customerAdd.getText().toString().trim() : "", customerGST.getText().toString(), d.getPrintCustomerTel() ? currentCustomer.getcPhone().trim() : "", bodyW, headH);
        Bitmap itemBit = dd.drawDocument_NoGST(GlobalSetting.getPrintFormatType(),doc, GlobalSetting.isPrintItemCode(), d.getPrintUOM(), bodyW, headH);
        Bitmap paymentBit = dd.drawDocumentValue_NoGST_V1(2, doc, "0.00", "0.00", "CASH", "", 0, bodyW, headH,cnT.getPayInfo().getRequireRounding(), d.getPrintTermDate(ctx));


        boolean singEnable = d.getSignEnableCreditNote();
        Bitmap sigBit = dd.drawSignature( GlobalSetting.getPrintFormatType(), singEnable, bodyW, headH);
        Bitmap footerBit = dd.drawFooter(GlobalSetting.isFootEnabled(), GlobalSetting.getFooterContent(), bodyW, footerH);

        // The same height sum as the GST layout, without the summary.
        int bitH = 10 + headH + headBit.getHeight() +10+ compHead.getHeight() + descBit.getHeight() + cnDetailBit.getHeight() + customBit.getHeight() + itemBit.getHeight() + paymentBit.getHeight() + sigBit.getHeight() + footerBit.getHeight() + footerH;
        Bitmap cnRecept = Bitmap.createBitmap(headFooterW, bitH, Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(cnRecept);
        can.drawColor(Color.WHITE);
        can.drawRect(0, 0, headFooterW, bitH, p);
        p.setColor(Color.WHITE);
        can.translate(10, 10);
        can.drawRect(0, 0, headFooterW - 10 - 10, bitH - 10 - 10, p);
        can.translate(-10, -10);

        p.setColor(Color.BLACK);
        can.translate(headW, headH);
        can.drawBitmap(headBit, 0, 0, p);
        can.translate(0, headBit.getHeight()+10);
        can.drawBitmap(compHead, 0, 0, p);
        can.translate(0, compHead.getHeight());
        can.drawBitmap(descBit, 0, 0, p);
        can.translate(0, descBit.getHeight());
        can.drawBitmap(cnDetailBit, 0, 0, p);
        can.translate(0, cnDetailBit.getHeight());
        can.drawBitmap(customBit, 0, 0, p);
        can.translate(0, customBit.getHeight());
        can.drawBitmap(itemBit, 0, 0, p);
        can.translate(0, itemBit.getHeight());
        can.drawBitmap(paymentBit, 0, 0, p);
        can.translate(0, paymentBit.getHeight());

        can.drawBitmap(sigBit, 0, 0, p);
        can.translate(0, sigBit.getHeight());
        can.drawBitmap(footerBit, 0, 0, p);
        can.translate(0, footerBit.getHeight());
        headBit.recycle();
        compHead.recycle();
        descBit.recycle();
        customBit.recycle();
        itemBit.recycle();
        paymentBit.recycle();
        sigBit.recycle();
        footerBit.recycle();
        return cnRecept;
    }

    public String getReceptStringWithDoc(DocumentTitle doc) {
        // Uses the same tax-mode split as the bitmap, so the text and the image always use
        // matching layouts.
        if(cnT.getTaxMode()!=0){
            return getReceptStringWithDoc_WITHGST(doc);
        }else{
            return getReceptStringWithDoc_NOGST(doc);
        }
    }
    /**
     * Builds the text receipt line by line as a fixed-width string. Every centred or combined line
     * fits PAPER_LENGTH.
     */
    public String getReceptStringWithDoc_WITHGST(DocumentTitle<? extends DocumentEntry> doc) {
        MyCompany comp = d.getMyCompany();
        String content = "\n\n";
        content += lineBraker;
        content += "\n";
        content += StrProcess.center("* Credit Note *", PAPER_LENGTH);
        content += "\n";
        content += lineBraker;
        content += "\n";
        content += "\n";
        content += StrProcess.center(comp.getMyCom_Name(), PAPER_LENGTH);
        content += "\n";
        content += StrProcess.center("("+comp.getMyCom_RegistNo()+")", PAPER_LENGTH);
        content += "\n";
        // The company address is centred in the paper width, split at ", ".
        content +=d.centerString(comp.getAddressString(),PAPER_LENGTH,", ");
        if( comp.getMyCom_PhoneNo() != null && ! comp.getMyCom_PhoneNo().isEmpty()){
            content += "\n";
            content +=d.centerString("TEL : "+comp.getMyCom_PhoneNo(),PAPER_LENGTH," ");
        }

        // tax mode 1: GST, 2: SST
        if(doc.getTaxMode()== 1) {
            content += "\n";
            content += d.centerString("GST ID : " + comp.getMyCom_GSTNo(), PAPER_LENGTH, " ");

        }
        content += "\n";
        content += "\nDoc No.  : "+ billNumber.getText().toString();
        // Notes with user code "NONE" leave out the issuer line.
        if(!cnT.getUserCode().equals("NONE")){
            content += "\nIssued By : " + cnT.getUserName();
        }
        content += "\nDate     : "+invoiceDateFormat.format(cnT.getEntryList().get(0).getDate().getTime());

        content += "\n";

        // Reason and referred invoice are centred in the width left after their labels,
        // PAPER_LENGTH minus 11.
        content += "\nReason   :"+d.centerString(reason.getText().toString(),PAPER_LENGTH-11,  " ");
        content += "\nRef. Inv.:"+d.centerString(reffereBill.getText().toString(),PAPER_LENGTH-11, " ");
        content += DocumentTextPrintingUtil.printCustomer(GlobalSetting.isDefaultCustomer(currentCustomer.getCode()), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(),currentBranch.getcPhone(),PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer,currentBranch));
        content += "\n";
        content += lineBraker;


        // The column headers name GST for mode 1 and SST for mode 2. Exactly 32 columns uses the
        // compact header, and any other width uses the spaced one.
        if(doc.getTaxMode()==1) {
            if (PAPER_LENGTH == 32) {
                content += "\n Item                  GST Code";

                content += "\n Price   Qty  SubTol  GSTAmount";

            } else {

                content += "\n Item                                  GST Code";

                content += "\n Price      Qty         SubTol       GST Amount";
            }
        }else if(doc.getTaxMode()==2) {
            if (PAPER_LENGTH == 32) {
                content += "\n Item                  SST Code";

                content += "\n Price   Qty  SubTol  SSTAmount";

            } else {

                content += "\n Item                                  SST Code";

                content += "\n Price      Qty         SubTol       SST Amount";
            }
        }

        content += "\n";
        content += lineBraker;
        content+=StrProcess.getDocStringWithGST(doc,PAPER_LENGTH, d.getPrintUOM(), GlobalSetting.isPrintItemCode());
        content += "\n";

        content += "\n";
        content += lineBraker;
        // Final amount = net total + rounding adjustment. The adjustment applies only when the
        // stored payment info requires rounding, and otherwise stays zero.
        BigDecimal balance = new BigDecimal(totalPrice.getText().toString());
        BigDecimal roundingAdj = BigDecimal.ZERO;
        if (cnT.getPayInfo().getRequireRounding() == 1) {
            roundingAdj = NumberProcessUtil.calculateRound_Decimal(balance);
        }
        BigDecimal finalAmountBigD = balance.add(roundingAdj);
        // The five amounts are padded to the longest one so the RM values line up. With 5.00 and
        // 120.00 every value is padded to width 6.
        String[] valueString = new String[]{totalGross.getText().toString(), totalGST.getText().toString(), totalPrice.getText().toString(), StrProcess.processBigDecimal_Price(roundingAdj,1), StrProcess.processBigDecimal_Price(finalAmountBigD,1)};
        int maxLength = 0;
        for (String s : valueString) {
            if (s.length() > maxLength) {
                maxLength = s.length();
            }
        }
        for (int i = 0; i < valueString.length; i++) {
            valueString[i] = StrProcess.addSpaceBefore(valueString[i], maxLength);
        }
        content += "\n" + StrProcess.combinString("Gross  Total  : ", " RM " + valueString[0], " ", PAPER_LENGTH);
        if(doc.getTaxMode()== 1) {
            content += "\n" + StrProcess.combinString("GST           : ", " RM " + valueString[1], " ", PAPER_LENGTH);
        }
        else if (doc.getTaxMode()==2) {
            content += "\n" + StrProcess.combinString("SST           : ", " RM " + valueString[1], " ", PAPER_LENGTH);
        }
        content += "\n" + StrProcess.combinString("Net Total     : ", " RM " + valueString[2], " ", PAPER_LENGTH);
        if(cnT.getPayInfo().getRequireRounding()==1)
            content += "\n" + StrProcess.combinString("Rounding Adj. : ", " RM " + valueString[3], " ", PAPER_LENGTH);
        content += "\n" + StrProcess.combinString("Final Amount  : ", " RM " + valueString[4], " ", PAPER_LENGTH);
        // Term lines appear only when payment status is nonzero. A term code with no stored term
        // prints no term block.
        if(cnT.getPaymentStatus() !=0){
            TermDAO tcDAO = new TermDAO(ctx);
            Terms currentTerms = tcDAO.getTermsByCode(cnT.getPayInfo().getTermCode());
            tcDAO.close();
            if(currentTerms!=null){
                content += "\n\n" + StrProcess.combinString("Terms: ", " ", currentTerms.getDescription()  , PAPER_LENGTH);
                // The refund deadline line prints only when the setting for printing term dates is
                // on.
                if(d.getPrintTermDate(ctx)) {
                    content += "\n    Refund should be complete before :\n";
                    content += "\n" + d.center(invoiceDateFormat.format(cnT.getPayInfo().getPaymentReqTime()), PAPER_LENGTH);
                }
            }
        }

        content += "\n";
        content += lineBraker;
        if(doc.getTaxMode()==1) {
            // set title string
            if (PAPER_LENGTH == 32) {
                content += "\n  GSTCode  Rate   Amount    Tax";
            } else {
                content += "\n   GSTCode   Rate       Amount          Tax";
            }
            content += "\n";
            content += lineBraker;
            // Each summary row holds the code, the rate, the taxable amount and the tax. The last
            // two are parsed as BigDecimal, so they must be numeric text.
            for (int i=0;i<doc.getGstSummaryMatrix().size();i++) {
                content += "\n" + StrProcess.combinString("  " + doc.getGstSummaryMatrix().get(i)[0] + "   " + doc.getGstSummaryMatrix().get(i)[1] + "   RM " + StrProcess.processBigDecimal_Price(new BigDecimal(doc.getGstSummaryMatrix().get(i)[2]),1),"   RM " + StrProcess.processBigDecimal_Price(new BigDecimal(doc.getGstSummaryMatrix().get(i)[3]),1), " ", PAPER_LENGTH);
            }
            content += "\n";
            content += lineBraker;
        }
        boolean singEnable = d.getSignEnableCreditNote();

        // The signature block leaves blank lines above a line to sign on.
        if (singEnable) {
            content += "\nSignature:";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            content += "\n";
            content += "\n";
            content += lineBraker;
        }
        if (GlobalSetting.isFootEnabled()) {
            content += "\n";
            content += d.centerString(GlobalSetting.getFooterContent(), PAPER_LENGTH, " ");
            content += "\n";
            content += lineBraker;
        }
        content += "\n\n\n\n";

        return content;
    }

    /**
     * Same structure as the GST text, except that the customer block comes before the reason. The
     * item header has a discount column and no tax column, and the GST total line is always
     * printed.
     */
    public String getReceptStringWithDoc_NOGST(DocumentTitle doc) {
        MyCompany comp = d.getMyCompany();
        String content = "\n\n";
        content += lineBraker;
        content += "\n";
        content += StrProcess.center("* Credit Note *", PAPER_LENGTH);
        content += "\n";
        content += lineBraker;
        content += "\n";
        content += "\n";
        content += StrProcess.center(comp.getMyCom_Name(), PAPER_LENGTH);
        content += "\n";
        content += StrProcess.center("("+comp.getMyCom_RegistNo()+")", PAPER_LENGTH);
        content += "\n";
        content +=d.centerString(comp.getAddressString(),PAPER_LENGTH,", ");
        if( comp.getMyCom_PhoneNo() != null && ! comp.getMyCom_PhoneNo().isEmpty()){
            content += "\n";
            content +=d.centerString("TEL : "+comp.getMyCom_PhoneNo(),PAPER_LENGTH," ");
        }

        content += "\n";
        content += "\nDoc No.  : "+ billNumber.getText().toString();
        if(!cnT.getUserCode().equals("NONE")){
            content += "\nIssued By : " + cnT.getUserName();
        }
        content += "\nDate     : "+invoiceDateFormat.format(cnT.getEntryList().get(0).getDate().getTime());
        SystemDAO sDAO = new SystemDAO(ctx);
        content += DocumentTextPrintingUtil.printCustomer(GlobalSetting.isDefaultCustomer(currentCustomer.getCode()), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(),currentBranch.getcPhone(),PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer,currentBranch));
        sDAO.close();

        content += "\n";

        content += "\nReason   :"+d.centerString(reason.getText().toString(),PAPER_LENGTH-11,  " ");
        content += "\nRef. Inv.:"+d.centerString(reffereBill.getText().toString(),PAPER_LENGTH-11, " ");

        content += "\n";
        content += lineBraker;
        if(PAPER_LENGTH==32){
            content += "\n Item  ";
            content += "\n Price   Discount  Qty  SubTol.";
        }else{
            content += "\n Item  " ;
            content += "\n Price    Discount         Qty         SubTotal" ;
        }

        content += "\n";
        content += lineBraker;
        content+=StrProcess.getDocStringWithNonGST(doc,PAPER_LENGTH, d.getPrintUOM(), GlobalSetting.isPrintItemCode());
        content += "\n";

        content += "\n";
        content += lineBraker;
        BigDecimal balance = new BigDecimal(totalPrice.getText().toString());
        BigDecimal roundingAdj = BigDecimal.ZERO;
        if (cnT.getPayInfo().getRequireRounding() == 1) {
            roundingAdj = NumberProcessUtil.calculateRound_Decimal(balance);
        }
        BigDecimal finalAmountBigD = balance.add(roundingAdj);
        String[] valueString = new String[]{totalGross.getText().toString(), totalGST.getText().toString(), totalPrice.getText().toString(),  StrProcess.processBigDecimal_Price(roundingAdj,1), StrProcess.processBigDecimal_Price(finalAmountBigD,1)};
        int maxLength = 0;
        for (String s : valueString) {
            if (s.length() > maxLength) {
                maxLength = s.length();
            }
        }
        for (int i = 0; i < valueString.length; i++) {
            valueString[i] = StrProcess.addSpaceBefore(valueString[i], maxLength);
        }
        content += "\n" + StrProcess.combinString("Gross  Total  : ", " RM " + valueString[0], " ", PAPER_LENGTH);
        content += "\n" + StrProcess.combinString("GST           : ", " RM " + valueString[1], " ", PAPER_LENGTH);
        content += "\n" + StrProcess.combinString("Net Total     : ", " RM " + valueString[2], " ", PAPER_LENGTH);
        if(cnT.getPayInfo().getRequireRounding()==1)
            content += "\n" + StrProcess.combinString("Rounding Adj. : ", " RM " + valueString[3], " ", PAPER_LENGTH);
        content += "\n" + StrProcess.combinString("Final Amount  : ", " RM " + valueString[4], " ", PAPER_LENGTH);
        if(cnT.getPaymentStatus() !=0){
            TermDAO tcDAO = new TermDAO(ctx);
            Terms currentTerms = tcDAO.getTermsByCode(cnT.getPayInfo().getTermCode());
            tcDAO.close();

            if(currentTerms!=null){
                content += "\n\n" + StrProcess.combinString("Terms: ", " ", currentTerms.getDescription()  , PAPER_LENGTH);
                if(d.getPrintTermDate(ctx)) {
                    content += "\n    Refund should be complete before :\n";
                    content += "\n" + d.center(invoiceDateFormat.format(cnT.getPayInfo().getPaymentReqTime()), PAPER_LENGTH);
                }
            }
        }

        content += "\n";
        content += lineBraker;

        boolean singEnable = d.getSignEnableCreditNote();

        if (singEnable) {
            content += "\nSignature:";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n";
            content += "\n  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            content += "\n";
            content += "\n";
            content += lineBraker;
        }
        if (GlobalSetting.isFootEnabled()) {
            content += "\n";
            content += d.centerString(GlobalSetting.getFooterContent(), PAPER_LENGTH, " ");
            content += "\n";
            content += lineBraker;
        }
        content += "\n\n\n\n";

        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        // Result codes 5 and 6 come back as non-OK results. Only an OK result with the scanner's
        // request code is read as a barcode scan.
        if (resultCode != RESULT_OK) {
            if (resultCode == 5) {
                customer_detail_layout.setVisibility(View.VISIBLE);
                CustomerDAO cDAO = new CustomerDAO(this);
                // Assumes results is present and holds "CCode". The new customer's branch resets
                // to their default branch.
                currentCustomer = cDAO.getCustomerWithCode(results.getExtras().getString("CCode"));
                currentBranch = currentCustomer.getDefaultBranch();

                cDAO.close();
                setCustomerView();

                //update all price

                MultiPriceDAO mDao = new MultiPriceDAO(this);
                // Only lines added in this session are repriced for the new customer. Loaded lines
                // keep their stored price. The line's quantity text goes into the lookup.
                for (Layout_Item_View_Updating_Credit_Note itemEntry : itemLayoutsList) {


                    if(itemEntry.isFromOriginal() == false){
                        itemEntry.setPrice(mDao.getPriceForCustomerAndCode(currentCustomer.getCode(), itemEntry.getProductCode(), itemEntry.getOriginalPrice(), itemEntry.getUOM(), priceStrategyModel,itemEntry.getQuatity().getText().toString(),false));

                    }

                }
                mDao.close();

                btsearcCustomer.setText("Change Customer");

            } else if (resultCode == 6) {
                String productCode = results.getStringExtra("PCode");
                ProductDAO pDAO = new ProductDAO(ctx);
                Product product = pDAO.getProductByCode(productCode);
                pDAO.close();

                // Built with the stored note's tax mode and the flag false, which marks it as an
                // added line.
                Layout_Item_View_Updating_Credit_Note itemLayout = new Layout_Item_View_Updating_Credit_Note(this, d,this, cnT.getTaxMode(), product, false);
                itemLayoutsList.add(itemLayout);
                // The base price comes from the product's return UOM. The customer-specific price
                // is then looked up for a quantity of "1".
                BigDecimal price =product.getReturnUOM().getPrice();
                MultiPriceDAO mDao2 = new MultiPriceDAO(this);
                price = mDao2.getPriceForCustomerAndCode(currentCustomer.getCode(),  product.getCode(),price,product.getReturnUOM().getUom(),priceStrategyModel,"1",false);
                mDao2.close();
                // The tax string is built from the GST and SST extras for the current tax mode.
                // The index is the new list size, and the rate comes from the GST code in the
                // extras.
                itemLayout.setValues(
                        product.getId(),
                        product.getCode(),
                        product.getName(),
                        price,
                        results.getStringExtra("UOM"),
                        StrProcess.getTaxString(results.getStringExtra("GST"), results.getStringExtra("SST"), currentTaxMode),
                        itemLayoutsList.size(),
                        results.getIntExtra("Inc", 0),
                        d.getGST(results.getStringExtra("GST")).getRate());
                CustomerDAO cusdao = new CustomerDAO(ctx);
                // "PPrice_STR" must be numeric text, or the BigDecimal constructor throws.
                itemLayout.setOriginalPrice(new BigDecimal(results.getStringExtra("PPrice_STR")));

                // A zero customer discount clears the line discount to type 0. Any other value is
                // applied as discount type 2 with that percentage.
                BigDecimal percentage = cusdao.getCustomerDiscount(currentCustomer.getCode());
                if(percentage.compareTo(BigDecimal.ZERO)==0){
                    itemLayout.setDiscount(0,BigDecimal.ZERO);
                }else {
                    itemLayout.setDiscount(2, percentage);
                }

                cusdao.close();
                ItemsLayout.addView(itemLayout);
                // Refreshes the totals, then scrolls to the bottom once layout has run. post
                // delays the scroll so it reaches the newly added line.
                updateTotalPrice();
                sv.post(new Runnable() {

                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);

                        priceShowLayout.requestFocus();


                    }
                });

                priceShowLayout.requestFocus();
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // barcode scanner result
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, results);

            if (scanResult != null) {
                String contents = scanResult.getContents();
                ProductDAO productDao = new ProductDAO(this);
                ArrayList<Product> productList = productDao.getProductListByBarCode(contents);
                productDao.close();
                // The scan must match exactly one product. Several matches or none only show a
                // toast.
                if (productList.size() > 1) {
                    TDToastView.makeText(getApplicationContext(), "More Than One Result Found!", Toast.LENGTH_SHORT).show();
                    Log.d("Add New Bill", "Multi Result Found!");
                } else if (productList.size() == 0) {
                    Toast no_result_toast = TDToastView.makeText(getApplicationContext(), "No Result Found!", Toast.LENGTH_SHORT);
                    Log.d("Add New Bill", "No Result Found!");
                    no_result_toast.show();
                } else {
                    String productCode = productList.get(0).getCode();
                    ProductDAO pDAO = new ProductDAO(ctx);
                    Product product = pDAO.getProductByCode(productCode);
                    pDAO.close();

                    Layout_Item_View_Updating_Credit_Note itemLayout = new Layout_Item_View_Updating_Credit_Note(this, d, this,cnT.getTaxMode(), product, false);
                    itemLayoutsList.add(itemLayout);
                    // Priced the same way as a picked product, except that the original price is
                    // the return UOM price and no customer discount is applied.
                    BigDecimal price =productList.get(0).getReturnUOM().getPrice();
                    MultiPriceDAO mDao3 = new MultiPriceDAO(this);
                    price = mDao3.getPriceForCustomerAndCode(currentCustomer.getCode(),  productList.get(0).getCode(),price,product.getReturnUOM().getUom(),priceStrategyModel,"1",false);
                    mDao3.close();
                    itemLayout.setValues(
                            productList.get(0).getId(),
                            productList.get(0).getCode(),
                            productList.get(0).getName(),
                            price,
                            productList.get(0).getReturnUOM().getUom(),
                            StrProcess.getTaxString(productList.get(0).getGSTCode().getCode(),productList.get(0).getSstTaxCode().getCode(),currentTaxMode), itemLayoutsList.size(),
                            results.getIntExtra("Inc", 0), productList.get(0).getGSTCode().getRate());
                    itemLayout.setOriginalPrice(productList.get(0).getReturnUOM().getPrice());
                    ItemsLayout.addView(itemLayout);
                    updateTotalPrice();
                    sv.post(new Runnable() {

                        @Override
                        public void run() {
                            sv.fullScroll(ScrollView.FOCUS_DOWN);

                            priceShowLayout.requestFocus();


                        }
                    });

                    priceShowLayout.requestFocus();

                }
            } else {
                // A null parse result means the scanner sent back no data.
                TDToastView.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
                Log.d("Add New Credit Note", "No Result Received !");
            }
        }


    }
    public String getCustomerCode() {
        return currentCustomer.getCode();
    }
    TextView tvCode;
    /**
     * Refreshes the customer header from currentCustomer and currentBranch, which must both be set
     * before it runs.
     */
    private void setCustomerView() {
        customerName.setText(currentCustomer.getCname());
        customerCodeTv.setText(currentCustomer.getCode());

        // The branch row is hidden only when the customer has exactly one branch and it is the
        // current one. Any customer with two branches shows it.
        boolean moreBranch = !(currentCustomer.getBranchList().size() == 1 && currentBranch.getBranchCode().equals(currentCustomer.getBranchList().get(0).getBranchCode()));
        branchLayout.setVisibility(moreBranch?View.VISIBLE:View.GONE);
        tvBranch.setText(currentBranch.getBranch_display_name());
        boolean isDefaultCustomer = GlobalSetting.isDefaultCustomer(currentCustomer.getCode());
        // The default customer has no address or tax number to show, so the whole block is hidden.
        if (isDefaultCustomer) {
            customerLayout.setVisibility(View.GONE);
            customerAdd.setText("Not Available");
            customerGST.setText("Not Available");
            customerAdd.setVisibility(View.GONE);
            customerGST.setVisibility(View.GONE);

        } else {
            customerLayout.setVisibility(View.VISIBLE);
            customerGST.setText(currentCustomer.getGST().trim());
            String adderss = currentBranch.getAddressString();
            customerAdd.setText(adderss);
            // The tax number and address rows are hidden when their text is blank after trimming.
            if (currentCustomer.getGST().trim().isEmpty()) {
                tvGST.setVisibility(View.GONE);
                customerGST.setVisibility(View.GONE);
            } else {

                tvGST.setVisibility(View.VISIBLE);
                customerGST.setVisibility(View.VISIBLE);
            }

            if (adderss.trim().isEmpty()) {
                customerAdd.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
            } else {
                customerAdd.setVisibility(View.VISIBLE);
                tvAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks every line first. The first line whose input is invalid turns all three totals into
     * red error text and stops the check, so only the lowest bad index is named.
     */
    public void updateTotalPrice() {

        boolean isListReady = true;
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            if (!itemLayoutsList.get(i).getFormatAccept()) {
                isListReady = false;
                totalPrice.setTextColor(Color.RED);
                totalPrice.setText("Error Item " + itemLayoutsList.get(i).getItem_index().getText());
                totalGross.setText("Error");
                totalGross.setTextColor(Color.RED);
                totalGST.setText("Error");
                totalGST.setTextColor(Color.RED);
                isListReady = false;
                break;
            }
        }
        if (isListReady) {
            // Rebuilds the shared title's entries from the views, and processData then computes
            // the net, gross and tax totals written below.
            ArrayList<DocumentEntry> entryForCheckList = new ArrayList<DocumentEntry>();
            for (int i=0; i < itemLayoutsList.size();i++){
                entryForCheckList.add(itemLayoutsList.get(i).toDocumentEntry());
            }
            documentTitle.setEntryList(entryForCheckList);
            documentTitle.processData();

            totalPrice.setText(StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1));
            totalGross.setText(StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1));
            totalGST.setText(StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1));
            int color = getResources().getColor(R.color.orange);
            totalPrice.setTextColor(color);
            totalGST.setTextColor(color);
            totalGross.setTextColor(color);
        }

    }

    /**
     * Fills the shared title with the values the save will sync. These come from the company, the
     * picked customer and branch, the edited number and date, the dialog's payment choices and
     * fresh entries from the item views.
     */
    public DocumentTitle toDocumentTitle(PaymentDialog pDia, CreditNoteTitle cnTitle) {
        documentTitle.setTitle(cnTitle.getTitle());
        documentTitle.setTaxMode(currentCompany.getTaxMode());
        documentTitle.setCompanyCode(currentCompany.getCode());
        documentTitle.setCompanyName(currentCompany.getMyCom_Name());
        documentTitle.setSalesPrefix(currentCompany.getMyCOM_SALES_PREFIX());
        documentTitle.setDocNo(billNumber.getText().toString());

        // The logged-in user info is written first, then replaced by the current user below. If
        // that lookup throws a NullPointerException, the logged-in values stay.
        documentTitle.setUserCode(d.getLogedInInfo()[0]);
        documentTitle.setUserName(d.getLogedInInfo()[1]);
        documentTitle.setAgentCode(d.getLogedInInfo()[2]);
        documentTitle.setDocNo(billNumber.getText().toString());
        documentTitle.setDocDate(date);
        documentTitle.setCustomer(currentCustomer,currentBranch);

        // payment information
        documentTitle.setPaymentStatus(pDia.getCurretSelectedTerm().getTermType() == 0 ? 0 : 1);
        try {

            // For cash the required payment time is the document date. Otherwise it is the
            // dialog's date text, and if that text does not parse the current time is used.
            documentTitle.getPayInfo().setPaymentReqTime(   pDia.getCurretSelectedTerm().getTermType() == 0 ? date : StrProcess.invoiceDateFormat.parse(pDia.getReqPaymentTimeStr()));

        } catch (ParseException e) {
            documentTitle.getPayInfo().setPaymentReqTime(Calendar.getInstance().getTime());
            e.printStackTrace();
        }
        documentTitle.getPayInfo().setTermCode(pDia.getCurretSelectedTerm().getCode());
        documentTitle.getPayInfo().setTerm(pDia.getCurretSelectedTerm());
        documentTitle.getPayInfo().setCashMethodType(pDia.getCashMethodType());
        documentTitle.getPayInfo().setCashDetail(pDia.getCashPaymentDetail());
        // other info
        documentTitle.setRemark(pDia.getBillRemark());
        documentTitle.setItemCount(itemLayoutsList.size());
        try {
            documentTitle.setUserCode(d.getCurrentUser().getCode());
            documentTitle.setUserName(d.getCurrentUser().getName());
            documentTitle.setAgentCode(d.getCurrentUser().getAgentCode());
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        ArrayList<DocumentEntry> entryForCheckList = new ArrayList<DocumentEntry>();
        for (int i=0; i < itemLayoutsList.size();i++){
            DocumentEntry entry = itemLayoutsList.get(i).toDocumentEntry();
            // Each entry is stamped with the current company code before the totals are processed.
            entry.setCompanyCode(currentCompany.getCode());
            entryForCheckList.add(entry);
        }
        documentTitle.setEntryList(entryForCheckList);
        // The tax list must be set before processData, which uses it to build the tax totals and
        // summary.
        documentTitle.setGstList(d.getSalesTaxes());
        documentTitle.processData();

        // A cash note counts as fully paid at its new net total. A credit note keeps the amount
        // already paid on the stored note.
        documentTitle.setPaidAmount(pDia.getCurretSelectedTerm().getTermType() == 0 ? documentTitle.getNetTotal() : cnTitle.getPaidAmount());
        documentTitle.getPayInfo().setFromPaymentDialog(pDia);
        // The stored title's payment info is updated from the dialog as well.
        cnTitle.getPayInfo().setFromPaymentDialog(pDia);

        return documentTitle;

    }

}
