/*
 * Builds a payment receipt for one customer from selected invoices and credit notes, then issues
 * it. onCreate loads the default customer and a receipt number, and registController wires the
 * listeners. Picker activities return customers and documents through onActivityResult, and each
 * added document becomes a row view in itemLayoutsList. calculateValues recomputes the signed
 * total each time the rows or the payment type change. On confirmation the issue handler writes
 * one payment record per row and adjusts the source documents and the customer credit. It then
 * queues sync records and produces the text, XML, PDF and spreadsheet outputs. The views,
 * itemLayoutsList and docTimeCalendar are the shared state: the issue step and every output
 * builder read their numbers back from the view texts.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.PaymentInvoiceDisplayLayout2;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.BitmapProcessing;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.InvoiceIdentifyClass;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.transaction.PaymentEntryData;
import com.sydara.totemdynasty.model.WebData.transaction.PaymentTitleData;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.AdjCNPaymentAmount;
import com.sydara.totemdynasty.model.WebData.transaction.TransAdj.Data.AdjInvPaymentAmount;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_INVOICE;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Holds one receipt under construction: the chosen customer and branch, the list of document rows
 * and the document time. The output builders read these together with the texts shown in the
 * views, so the views also carry the receipt's data.
 */
public class ActivityIssuePayment extends AppCompatActivity {

    private static String TAG = "ActivityIssuePayment";
    /**
     * Set to this activity in initView; dialogs and DAOs created later in callbacks use it, so
     * initView has to run before any of them.
     */
    Context ctx;
    /*-------Variables-------*/
    String precurrentTimeStr;

    Data d;


    /**
     * Character width of the printed receipt, read from the printer setting in onCreate. A width
     * of 32 selects the narrow column headers in the text builders; any other width gets the wide
     * headers.
     */
    int PAPER_LENGTH = 0;

    /**
     * A row of asterisks as long as PAPER_LENGTH, built once in onCreate and used as the separator
     * line in the text outputs; a width of 32 gives 32 asterisks.
     */
    String lineBraker = "";

    /**
     * The receipt's document time, created in onCreate with the current moment. The pickers change
     * only its date, hour and minute, so the seconds stay from creation. It feeds the receipt
     * number, the activation check, stored records, sync JSON, file names and every output.
     */
    Calendar docTimeCalendar;


    /**
     * Set by calculateValues: it becomes false once any row reports a bad format or fails to
     * parse, which also hides the issue button.
     */
    boolean format_accept = true;
    /*-------Layout-------*/
    TextView tvName;
    TextView tvCode;
    TextView tvAdd;
    TextView tvGST;
    TextView tvBranch;

    /**
     * Works as the issue button; its click handler runs the whole issue flow, and calculateValues
     * shows or hides it.
     */
    LinearLayout issueLayout;


    TextView billNumber;
    TextView adjustment;
    TextView billDate;
    TextView billTime;

    /**
     * Positions are fixed by the labels in loadAdapter: 0 cash, 1 cheque, 2 bank deposit. The
     * position is stored with each payment and chooses the labels in every output.
     */
    Spinner paymentType;

    /**
     * Shows the signed total of the paying amounts. The issue, print, PDF and spreadsheet code
     * parse this text back into numbers, so it must hold plain numeric text whenever the issue
     * button is visible.
     */
    TextView tv_totalAmount;
    /**
     * Shows how many rows have their close box ticked; the issue step reads it back with
     * Integer.parseInt.
     */
    TextView selectInvoiceCount;
    TextView totalInvoiceCount;
    /**
     * One row view per invoice or credit note on the receipt, in display order. The same order
     * numbers the rows, orders the output lines and orders the stored payment records.
     * onActivityResult and removeInvoice keep it in step with the children of ItemsLayout.
     */
    private ArrayList<PaymentInvoiceDisplayLayout2> itemLayoutsList;

    RelativeLayout priceShowLayout;


    /**
     * Both floating add buttons can be dragged around the screen and open their pickers on a plain
     * tap; see the touch listeners in registController.
     */
    ImageButton addProductButton;
    ImageButton addCNButton;

    ArrayAdapter<String> paymentAdapter;
    /**
     * Holds the cheque number or transaction reference. It is hidden for cash, but its text is
     * still passed to the stored payment and to the spreadsheet.
     */
    EditText checkNoContent;

    Button btsearcCustomer;
    TextView customerName;
    TextView customerCodeTv;
    TextView customerGST;
    /**
     * currentCustomer and currentBranch are replaced together whenever a customer is chosen, and
     * the branch starts as that customer's default branch.
     */
    Customer currentCustomer;
    MyCompany currentCompany;
    Branch currentBranch;
    TextView customerAdd;
    ImageButton scanCustomer;

    LinearLayout customer_detail_layout;
    LinearLayout branchLayout;
    LinearLayout checkLayout;
    /**
     * Bound to the same view as invoiceLayout; new document rows are added to it and removed from
     * it.
     */
    LinearLayout ItemsLayout;
    RelativeLayout adjustmentLayout;
    LinearLayout taxLayout;
    LinearLayout addressLayout;
    LinearLayout invoiceLayout;

    TextView checkNoTv;

    ScrollView sv;

    /**
     * sdfx gives the PDF date with time, sdfwithSecond gives stored payment and spreadsheet times,
     * sdfFileName writes and parses the date field and names output files, and timeFormat writes
     * and parses the time field.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdfFileName = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Used for the PDF date when time printing is off; the English locale keeps month names in
     * English whatever the device language.
     */
    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);


    /**
     * Binds every view field to the loaded layout and sets ctx. It must run after setContentView
     * and before loadData, because setCustomerView and registController use these fields.
     */
    private void initView() {
        ctx = this;
        /*RelativeLayout*/
        adjustmentLayout = (RelativeLayout) findViewById(R.id.adjust_layout);
        /*TextView*/
        adjustment = (TextView) findViewById(R.id.adjustment);
        /*Spinner*/
        paymentType = (Spinner) findViewById(R.id.payment_type);
        /*TextView*/
        checkNoTv = (TextView) findViewById(R.id.check_tv);
        /*EditText*/
        checkNoContent = (EditText) findViewById(R.id.check_no);
        /*LinearLayout*/
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);

        addProductButton = (ImageButton) findViewById(R.id.addProductButton);
        addCNButton = (ImageButton) findViewById(R.id.addCNButton);

        btsearcCustomer = findViewById(R.id.search_customer);
        customerName = findViewById(R.id.CustomerName_newBill);
        customerCodeTv = findViewById(R.id.tv_customer_code);
        customerGST = findViewById(R.id.CustomerGST_newBill);
        customerAdd = findViewById(R.id.address_newBill);

        customer_detail_layout = findViewById(R.id.customer_detail_layout);
        invoiceLayout = findViewById(R.id.invoice_list_layout);
        ItemsLayout = findViewById(R.id.invoice_list_layout);

        tvName = (TextView) findViewById(R.id.tvcname);
        tvCode = (TextView) findViewById(R.id.tvcid);
        tvAdd = (TextView) findViewById(R.id.tvadd);
        tvGST = (TextView) findViewById(R.id.tvgst);

        issueLayout = (LinearLayout) findViewById(R.id.issue_payment_layout);
        taxLayout = (LinearLayout) findViewById(R.id.add_layout);
        addressLayout = (LinearLayout) findViewById(R.id.add_layout);
        priceShowLayout = (RelativeLayout) findViewById(R.id.price_show_layout_issue_invoice);
        billTime = (TextView) findViewById(R.id.bill_time);
        billNumber = (TextView) findViewById(R.id.rec_no);
        scanCustomer = (ImageButton) findViewById(R.id.ib_scan_customer);
        sv = (ScrollView) findViewById(R.id.scrollView_issue_payment);
        tv_totalAmount = (TextView) findViewById(R.id.total_amount);
        selectInvoiceCount = (TextView) findViewById(R.id.closed_count);
        totalInvoiceCount = (TextView) findViewById(R.id.total_invoice);
        billDate = (TextView) findViewById(R.id.bill_date);
        //-------
        branchLayout = (LinearLayout) findViewById(R.id.branch_layout);
        tvBranch = (TextView) findViewById(R.id.tv_branch);

        customerCodeTv = (TextView) findViewById(R.id.tv_customer_code);
    }


    /**
     * Redraws the customer header from currentCustomer and currentBranch. A single branch hides
     * the branch selector, several branches show it with a warning toast, and no branch at all
     * blocks the screen. The address and tax lines are then hidden and cleared for the default
     * customer, or otherwise shown only when their text is not blank.
     */
    public void setCustomerView() {
        customerName.setText(currentCustomer.getCname());
        customerCodeTv.setText(currentCustomer.getCode());
        tvBranch.setText(currentBranch.getBranch_display_name());

        if (currentCustomer.getBranchList().size() == 1) {
            branchLayout.setVisibility(View.GONE);
        } else if (currentCustomer.getBranchList().size() == 0) {
            // With zero branches a toast and a dialog both appear. The dialog cannot be cancelled,
            // so its OK button is the only way out, and it closes the screen.
            TDToastView.makeText(ctx,getString(R.string.no_branch_msg)+ currentCustomer.getCname(),Toast.LENGTH_LONG,TDToastView.ERROR).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.err_no_branch);
            builder.setMessage(getString(R.string.no_branch_msg)+ currentCustomer.getCname());
            builder.setIcon(R.drawable.icon_error);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        } else {
            TDToastView.makeText(ctx,getString(R.string.toast_msg_more_than_one_branch) + " " + "\"" + currentCustomer.getCname() + "\",", Toast.LENGTH_LONG, TDToastView.WARINGIN).show();
            branchLayout.setVisibility(View.VISIBLE);
        }


        // The default customer gets no address or tax line, and their texts are cleared too,
        // because the print, PDF and spreadsheet code read them from these views.
        if(GlobalSetting.isDefaultCustomer(currentCustomer.getCode())){
            tvGST.setVisibility(View.GONE);
            taxLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            customerAdd.setVisibility(View.GONE);
            customerGST.setVisibility(View.GONE);
            customerAdd.setText("");
            customerGST.setText("");
        }else{
            String addressString = currentBranch.getAddressString();

            tvGST.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);

            customerAdd.setText(addressString.trim());
            customerGST.setText(currentCustomer.getGST());

            taxLayout.setVisibility(View.VISIBLE);

            // Each line is hidden when its trimmed text is empty; for example, an address of only
            // spaces keeps the address row hidden even for a customer that is not the default.
            customerAdd.setVisibility((addressString.trim()).isEmpty() ? View.GONE : View.VISIBLE);
            customerGST.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);

            addressLayout.setVisibility((addressString.trim()).isEmpty() ? View.GONE : View.VISIBLE);
            taxLayout.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);
            customer_detail_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the company, shows the default customer and fills the payment type spinner; onCreate
     * calls it once, and only when a company exists.
     */
    private void loadData() {
        currentCompany = d.getMyCompany();
        loadInitCustomer();
        loadAdapter();
    }

    private void loadAdapter() {
        // The order of these three labels fixes the positions 0, 1 and 2 that the spinner
        // listener, calculateValues, the output builders and the spreadsheet test.
        paymentAdapter = new ArrayAdapter<String>(ctx, R.layout.custom_spiner_text_item, new String[]{ctx.getString(R.string.cash), ctx.getString(R.string.cheque), ctx.getString(R.string.bank_deposit)});
        paymentAdapter.setDropDownViewResource(R.layout.user_spinner_dropdown_item);
        paymentType.setAdapter(paymentAdapter);
    }

    /**
     * Every receipt starts on the configured default customer and its default branch, so the
     * screen has a customer before any document can be added.
     */
    private void loadInitCustomer() {
        CustomerDAO cDAO = new CustomerDAO(this);
        Customer newCus = cDAO.getCustomerWithCode(GlobalSetting.getDefaultCustomerCode());
        cDAO.close();
        currentCustomer = newCus;
        currentBranch = currentCustomer.getDefaultBranch();

        setCustomerView();
    }

    /**
     * Attaches every listener; onCreate calls it last, after the customer and receipt number are
     * loaded. Date and time editing are wired only when date modification is enabled, and number
     * editing only when addChangeBillNumber allows it.
     */
    public void registController() {
        branchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Customer c = currentCustomer;
                // Branches are wrapped in selection holders for the adapter, and the position
                // chosen in the dialog indexes back into this same list.
                final ArrayList<SelectionModelHolder<Branch>> branch_selection_list = ArrayUtil.fromObjToHolder(c.getBranchList(), false);

                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.title_select_branch);
                builder.setCancelable(false);
                final CustomerBranchAdapter branchAdapter = new CustomerBranchAdapter(ctx, branch_selection_list, ActivityIssuePayment.this, c.getDefaultBranchCode());
                builder.setAdapter(branchAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the branch changes and the customer stays; setCustomerView then
                        // redraws the branch name and the address taken from the new branch.
                        currentBranch = branch_selection_list.get(which).getObject();
                        setCustomerView();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                builder.create().show();
            }
        });


        // Without date modification the date and time labels get no picker and keep the values set
        // in onCreate, which match docTimeCalendar.
        if (d.isEnableModifyDate()) {
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar mCal = Calendar.getInstance();
                        // The picker starts from the date currently shown, parsed with the same
                        // yyyy-MM-dd format that writes it; if parsing fails, the error is only
                        // logged and no picker opens.
                        Date oldDate = sdfFileName.parse(billDate.getText().toString());
                        mCal.setTimeInMillis(oldDate.getTime());

                        DatePickerDialog mdpd = new DatePickerDialog(ActivityIssuePayment.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                Calendar tmp = Calendar.getInstance();
                                tmp.setTimeInMillis(System.currentTimeMillis());
                                // Only year, month and day come from the picker. The month is
                                // zero-based both here and in Calendar, so it passes straight
                                // through, and setBillCalendarDate then moves docTimeCalendar to
                                // the same day.
                                tmp.set(i, i1, i2);

                                billDate.setText(sdfFileName.format(tmp.getTime()));

                                setBillCalendarDate(i, i1, i2);
                            }
                        }, mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
                        mdpd.show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            billTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Calendar selectCalendar = Calendar.getInstance();
                        // Parsing HH:mm yields a time on the epoch day; only the hour and minute
                        // are read back to start the picker.
                        final Date oldTime = timeFormat.parse(billTime.getText().toString());
                        selectCalendar.setTimeInMillis(oldTime.getTime());


                        TimePickerDialog mTPD = new TimePickerDialog(ActivityIssuePayment.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                Calendar tmp = Calendar.getInstance();
                                tmp.setTimeInMillis(System.currentTimeMillis());
                                tmp.set(Calendar.HOUR_OF_DAY, i);
                                tmp.set(Calendar.MINUTE, i1);
                                billTime.setText(timeFormat.format(tmp.getTime()));
                                // Keeps the hour and minute of docTimeCalendar in step with the
                                // label; its date and seconds are not changed.
                                setBillCalendarTime(i, i1);
                            }
                        }, selectCalendar.get(Calendar.HOUR_OF_DAY), selectCalendar.get(Calendar.MINUTE), true);
                        mTPD.show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Number editing is wired separately and checks its own setting, whether or not date
        // modification is enabled.
        addChangeBillNumber();



        // Tells a tap from a drag. A press records the finger's offset from the button, and once
        // the finger moves more than half the button's width or height from where it went down,
        // the button follows the finger for the rest of the gesture. For example, a 100 by 100
        // button needs a move of over 50 px. Releasing without a drag opens the invoice picker.
        addProductButton.setOnTouchListener(new View.OnTouchListener() {
            float curViewX = 0;
            float curViewY = 0;
            float differX = 0;
            float differY = 0;
            float curMotionDownX;
            float curMotionDownY;

            boolean isMoving = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // differX and differY keep the button's top-left corner at a fixed
                        // distance from the finger while it is dragged.
                        differX = motionEvent.getRawX() - (view.getX());
                        differY = motionEvent.getRawY() - view.getY();
                        curMotionDownX = motionEvent.getRawX();
                        curMotionDownY = motionEvent.getRawY();
                        isMoving = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curViewX = motionEvent.getRawX() - differX;
                        curViewY = motionEvent.getRawY() - differY;


                        // Once isMoving is set, dragging continues even if the finger comes back
                        // inside the threshold; only the next press resets it.
                        if (Math.abs(curMotionDownX - motionEvent.getRawX()) > view.getWidth() / 2 || Math.abs(curMotionDownY - motionEvent.getRawY()) > view.getHeight() / 2 || isMoving) {
                            isMoving = true;
                            // Negative positions are refused on each axis separately, so the
                            // button cannot be moved past the left or top edge.
                            if (curViewX >= 0) {
                                view.setX(curViewX);
                            }
                            if (curViewY >= 0) {
                                view.setY(curViewY);
                            }
                        } else {
                            isMoving = false;
                        }
                        Log.d("AddNewBill", "MOVE: Preview x: y\t" + (curViewX - differX) + "\t:\t" + (curViewY - differY));
                        Log.d("AddNewBill", "MOVE: DIFFER  x: y\t" + (differX) + "\t:\t" + (differY));
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("ACADDBILL", "Is Moving? " + isMoving);
                        if (!isMoving) {
                            // Request code 1 is shared with the customer search. onActivityResult
                            // tells the two apart by result code: 7 for documents and 5 for a
                            // customer. The current customer code is passed to narrow the picker.
                            Intent i = new Intent(ActivityIssuePayment.this, Activity_Invoice_Identify.class);
                            i.putExtra("CustomerSelection", currentCustomer.getCode());
                            i.putExtra("SelectionMode", 0);
                            startActivityForResult(i, 1);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                        break;
                }
                return true;// returning false will call the onClick function.
            }

        });

        // Same drag-or-tap handling as the add-invoice button; a tap opens the credit note picker
        // with request code 2.
        addCNButton.setOnTouchListener(new View.OnTouchListener() {
            float curViewX = 0;
            float curViewY = 0;
            float differX = 0;
            float differY = 0;
            float curMotionDownX;
            float curMotionDownY;

            boolean isMoving = false;


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        differX = motionEvent.getRawX() - (view.getX());
                        differY = motionEvent.getRawY() - view.getY();
                        curMotionDownX = motionEvent.getRawX();
                        curMotionDownY = motionEvent.getRawY();
                        isMoving = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curViewX = motionEvent.getRawX() - differX;
                        curViewY = motionEvent.getRawY() - differY;

                        if (Math.abs(curMotionDownX - motionEvent.getRawX()) > view.getWidth() / 2 || Math.abs(curMotionDownY - motionEvent.getRawY()) > view.getHeight() / 2 || isMoving) {
                            isMoving = true;
                            if (curViewX >= 0) {
                                view.setX(curViewX);
                            }
                            if (curViewY >= 0) {
                                view.setY(curViewY);
                            }
                        } else {
                            isMoving = false;
                        }
                        Log.d("AddNewBill", "MOVE: Preview x: y\t" + (curViewX - differX) + "\t:\t" + (curViewY - differY));
                        Log.d("AddNewBill", "MOVE: DIFFER  x: y\t" + (differX) + "\t:\t" + (differY));
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("ACADDBILL", "Is Moving? " + isMoving);
                        if (!isMoving) {
                            try {
                                // Import tool type 3 refuses credit notes with a dialog instead of
                                // opening the picker; onCreate also hides this button for that
                                // type.
                                if (d.getMyCompany().getImportToolType() != 3) {
                                    Intent i = new Intent(ActivityIssuePayment.this, Activity_CN_Identify.class);
                                    i.putExtra("CustomerSelection", currentCustomer.getCode());
                                    i.putExtra("SelectionMode", 0);
                                    startActivityForResult(i, 2);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityIssuePayment.this);
                                    builder.setMessage("Sorry, CN can only added to this payment doc if you import tools is not SQL Accounting . ");
                                    builder.setTitle("Cannot add CN");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                }
                return true;// returning false will call the onClick function.
            }

        });


        btsearcCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent. The chosen customer comes back in onActivityResult with
                // result code 5 and its code under CCode.
                Intent i = new Intent(ActivityIssuePayment.this, Activity_identify_customer.class);
                startActivityForResult(i, 1);

            }
        });


        // Cash shows the rounding adjustment row. Cheque and bank deposit hide it and show the
        // reference field with a matching hint. calculateValues runs on every selection because
        // the adjustment depends on the type.
        paymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    checkNoTv.setVisibility(View.GONE);
                    checkLayout.setVisibility(View.GONE);
                    adjustmentLayout.setVisibility(View.VISIBLE);
                }
                if (position == 1) {
                    checkNoTv.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                    adjustmentLayout.setVisibility(View.GONE);
                    checkNoContent.setHint("Cheque No: ");
                }

                if (position == 2) {
                    checkNoTv.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                    adjustmentLayout.setVisibility(View.GONE);
                    checkNoContent.setHint("Transaction ID: ");
                }
                calculateValues();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        issueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Issuing goes ahead only when this check passes for the current document time;
                // otherwise the device-blocked dialog is shown and nothing is written.
                if (d.getActivationEnabledandAccept(ActivityIssuePayment.this, docTimeCalendar.getTime())) {
                    // An empty receipt is never issued: Add Invoice only closes the dialog, and
                    // Abort closes the screen.
                    if (itemLayoutsList.size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityIssuePayment.this);

                        builder.setMessage("Sorry, this is an empty Receipt. Please add Invoices(s). ");
                        builder.setTitle("Empty Receipt");

                        builder.setPositiveButton("Add Invoice", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                        builder.setNegativeButton("Abort", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityIssuePayment.this.finish();
                            }
                        });

                        builder.create().show();
                    } else {
                        //Validate List
                        int flag;
                        flag = 1;

                        String invoicxe_problem = "";
                        // Every row's document must belong to the current customer, and the
                        // numbers of rows that don't are collected one per line for the error
                        // dialog. For example, if the customer was changed after two of the
                        // previous customer's invoices were added, both numbers are listed and
                        // nothing is issued.
                        for (int i = 0; i < itemLayoutsList.size(); i++) {
                            if (!itemLayoutsList.get(i).getInvoicesIdentify().getCustomerCode().equals(currentCustomer.getCode())) {
                                //not from the same customer
                                flag = 0;

                                invoicxe_problem += "\n\t" + itemLayoutsList.get(i).getInvoicesIdentify().getInvoiceNo();
                            }
                        }

                        if (flag == 0) {


                            AlertDialog.Builder ab = new AlertDialog.Builder(ActivityIssuePayment.this);

                            ab.setTitle("ERROR 102");
                            ab.setMessage("Invoices below are not from the currentCustomer named: " + "\n\t\"" + customerName.getText().toString() + "\", please check ");

                            LinearLayout root = new LinearLayout(ActivityIssuePayment.this);
                            root.setPadding(20, 20, 20, 20);
                            root.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout llnew = new LinearLayout(ActivityIssuePayment.this);
                            llnew.setOrientation(LinearLayout.VERTICAL);
                            llnew.setPadding(20, 20, 20, 20);
                            llnew.setBackgroundResource(R.drawable.cornerborder_white);

                            TextView tv1 = new TextView(ActivityIssuePayment.this);
                            tv1.setText("Problem Invoices");
                            llnew.addView(tv1);
                            TextView tv2 = new TextView(ActivityIssuePayment.this);
                            tv2.setPadding(40, 20, 20, 20);
                            tv2.setText(invoicxe_problem);
                            tv2.setTextColor(getResources().getColor(R.color.dark_dark_green));

                            llnew.addView(tv2);

                            root.addView(llnew);
                            ab.setView(root);

                            ab.setPositiveButton(getString(R.string.ok_button), null);
                            ab.show();

                        } else {
                            //ask Is Sure To Issue this doc
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityIssuePayment.this);
                            builder.setMessage("Are You Sure To Issue This Payment Receipt? ");
                            builder.setTitle("Confirmation");

                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A training mode value of 0 means a live issue with records
                                    // written. Any other value skips all database, sync and file
                                    // work and only offers the printable receipt after a warning.
                                    if (d.getTrainingModeEnabled() == 0) {
                                        PaymentDAO pDAO = new PaymentDAO(ActivityIssuePayment.this);
                                        BillDAO bDAO = new BillDAO(ActivityIssuePayment.this);
                                        CreditNoteDAO cnDAO = new CreditNoteDAO(ActivityIssuePayment.this);

                                        // Entries 0, 1 and 2 of the logged-in info are passed on
                                        // as user code, user name and agent code, as the setters
                                        // further down show.
                                        String[] infoSet = d.getLogedInInfo();

                                        // Writes one payment record per row, all under the same
                                        // receipt number and document time. Each record carries
                                        // the row's amounts, close state and mode, together with
                                        // the receipt's customer, branch and company details.
                                        for (int i = 0; i < itemLayoutsList.size(); i++) {
                                            PaymentInvoiceDisplayLayout2 p = itemLayoutsList.get(i);
                                            BigDecimal finalAmount;
                                            new BigDecimal(p.getPaid().getText().toString()).add(finalAmount = new BigDecimal(tv_totalAmount.getText().toString()));

                                            // The row's gross, tax, net and paying amounts are
                                            // parsed from its views here, and the close count from
                                            // selectInvoiceCount, so each of those texts must be
                                            // numeric or the whole issue stops with an exception.
                                            pDAO.createPayment(billNumber.getText().toString(), docTimeCalendar.getTimeInMillis(), paymentType.getSelectedItemPosition(), checkNoContent.getText().toString(), 1, "", currentCustomer.getCode(), customerName.getText().toString(), finalAmount, BigDecimal.ZERO, itemLayoutsList.size(), Integer.parseInt(selectInvoiceCount.getText().toString()), p.getBillNumber().getText().toString(),
                                                    new BigDecimal(p.getGross().getText().toString()),
                                                    new BigDecimal(p.getGst().getText().toString()),
                                                    new BigDecimal(p.getNet().getText().toString()),
                                                    new BigDecimal(p.getPayment().getText().toString()),
                                                    p.getClose().isChecked(), p.getMode(), infoSet[0], infoSet[1], p.getInvoicesIdentify().getGstMode(), d.getMyCompany().getMyCom_ID(), p.getDocType(), d.getMyCompany().getMyCom_Name(), d.getMyCompany().getMyCOM_SALES_PREFIX(), false, docTimeCalendar.getTime(), currentCompany.getCode(), infoSet[2], currentBranch.getBranchCode(), currentBranch.getAddressString(), currentBranch.getBranch_display_name());


                                            // Only rows in mode 0 change their source document and
                                            // the customer's credit, and onActivityResult gives
                                            // every row added here mode 0. Type 1 updates an
                                            // invoice and type 2 a credit note.
                                            if (p.getMode() == 0) {
                                                if (p.getDocType() == 1) {
                                                    bDAO.updatePayment(p.getBillNumber().getText().toString().trim(), new BigDecimal(p.getPayment().getText().toString()), p.getClosed().isChecked(), sdfwithSecond.format(docTimeCalendar.getTime()));
                                                } else if (p.getDocType() == 2) {
                                                    cnDAO.updatePayment(p.getBillNumber().getText().toString().trim(), new BigDecimal(p.getPayment().getText().toString()), p.getClosed().isChecked(), sdfwithSecond.format(docTimeCalendar.getTime()));
                                                }

                                                // The customer's credit moves by the paying amount:
                                                // positive for an invoice, negative for a credit
                                                // note. Paying 50.00 on an invoice passes 50.00, and
                                                // on a credit note -50.00. The cached customer is
                                                // refreshed and this DAO closed once per row.
                                                CustomerDAO mcDao = new CustomerDAO(ActivityIssuePayment.this);

                                                // Target : Update credit and get JSON;

                                                mcDao.updateCustomerCreditwithDifference(currentCustomer.getCode(), ((p.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate())).multiply(new BigDecimal(p.getPayment().getText().toString())));
                                                MasterEntry.getInstance(mcDao).refreshCustomer(mcDao, currentCustomer.getCode(), currentCustomer.getCode());

                                                mcDao.close();
                                            }
                                        }
                                        /*---AddSyn----*/

                                        PaymentTitle mPT = pDAO.getPaymentDisplayClassListWithCode(billNumber.getText().toString());
                                        // The payments just created are read back by receipt
                                        // number, so this must come after the loop above.
                                        // assigningBillList fills the per-document payment list
                                        // that the sync loops below walk.
                                        mPT.assigningBillList(pDAO);

                                        // Document and creation times are formatted once, so the
                                        // header and every entry carry identical time strings.
                                        Date docTime = docTimeCalendar.getTime();
                                        Date createTime = Calendar.getInstance().getTime();
                                        String docTimeStr = StrProcess.formatTimeSec(docTime);
                                        String createTimeStr = StrProcess.formatTimeSec(createTime);
                                        mPT.setCompanyName(currentCompany.getMyCom_Name());
                                        mPT.setCompanyCode(currentCompany.getCode());
                                        mPT.setCustomerCode(currentCustomer.getCode());
                                        mPT.setBranchCode(currentBranch.getBranchCode());
                                        mPT.setDocAddress(currentBranch.getAddressString());
                                        mPT.setBranchName(currentBranch.getBranch_display_name());
                                        mPT.setCustomer(currentCustomer, currentBranch);
                                        mPT.setCustomerName(customerName.getText().toString());
                                        mPT.setCustomerAddress(customerAdd.getText().toString());
                                        mPT.setDocNo(billNumber.getText().toString());
                                        mPT.setUserCode(infoSet[0]);
                                        mPT.setUserName(infoSet[1]);
                                        mPT.setAgentCode(infoSet[2]);

                                        /************Data SyncDate*************/
                                        ArrayList<PaymentEntryData> listObj = new ArrayList<PaymentEntryData>();

                                        // The web connection details are read once and shared by
                                        // the header JSON and every per-document JSON.
                                        WebModel transData = WebDao.getWebInfo(ctx);

                                        PaymentEntryData entryObj;
                                        // Each entry gets its list position as the first argument,
                                        // so the entries keep the order in which the payments were
                                        // read back.
                                        for (int i = 0; i < mPT.getPaymentArrayList().size(); i++) {
                                            entryObj = new PaymentEntryData(i, mPT.getPaymentArrayList().get(i).getPaymentNumber(), mPT.getPaymentArrayList().get(i), transData, createTimeStr, docTimeStr);
                                            listObj.add(entryObj);
                                        }

                                        // One insert-payment sync record carries the whole receipt
                                        // as JSON, keyed by the receipt number, with the company's
                                        // registration number, address and phone added.
                                        OneDSyncModel syn = new OneDSyncModel(-1L, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_PAYMENT, mPT.getDocNo(), 1, PaymentTitleData.objToJson(mPT, createTimeStr, currentCompany.getMyCom_RegistNo(), currentCompany.getAddressString(), currentCompany.getMyCom_PhoneNo(), listObj, transData, 0), Calendar.getInstance().getTime());
                                        SynDAO.insertModel(ActivityIssuePayment.this.ctx, syn);

                                        /************ Difference Part *************/
                                        /* Prepare CASE: 1. AdjInvPaymentAmount (Invoice) UPDATE_INV_PAYMENT_INFO_DIFFERENCE 2. AdjCNPaymentAmount (CN)  UPDATE_CN_PAYMENT_INFO_DIFFERENCE */

                                        for (int i = 0; i < mPT.getPaymentArrayList().size(); i++) {
                                            // Adds one difference record per document, keyed by
                                            // that document's number. Type 1 builds an invoice
                                            // adjustment and any other type a credit note
                                            // adjustment. The close flag maps 1 to 2 and anything
                                            // else to 1, so a closed invoice sends 2. Only the
                                            // invoice form includes the document time.
                                            Payment p = mPT.getPaymentArrayList().get(i);
                                            boolean isInv;
                                            if (p.getDocType() == 1) {
                                                isInv = true;
                                            } else {
                                                isInv = false;
                                            }
                                            String json;
                                            if (isInv) {
                                                json = AdjInvPaymentAmount.objToJson(p.getInvoiceNo(), transData, StrProcess.processBigDecimal_Price(p.getPayForThisInvoice(), 1), docTimeStr, p.getCloseThisInvoice() == 1 ? 2 : 1);
                                            } else {
                                                json = AdjCNPaymentAmount.objToJson(p.getInvoiceNo(), transData, StrProcess.processBigDecimal_Price(p.getPayForThisInvoice(), 1), p.getCloseThisInvoice() == 1 ? 2 : 1);
                                            }


                                            OneDSyncModel model = new OneDSyncModel(-1L, Calendar.getInstance().getTime(), 0, isInv ? OneDSyncModel.UPDATE_INV_PAYMENT_INFO_DIFFERENCE : OneDSyncModel.UPDATE_CN_PAYMENT_INFO_DIFFERENCE, mPT.getPaymentArrayList().get(i).getInvoiceNo(), 1, json, Calendar.getInstance().getTime());
                                            SynDAO.insertModel(ctx, model);
                                        }


                                        // Sync is started only after the receipt header and every
                                        // difference record have been queued.
                                        d.synFromMainActivity(ctx);
                                        /**********************/
                                        bDAO.close();
                                        cnDAO.close();
                                        // The PDF name is the document date as yyyy-MM-dd, then
                                        // "_" and the receipt number.
                                        String pdfPath = writeToFilePDFWithDocument(sdfFileName.format(docTimeCalendar.getTime()) + "_" + billNumber.getText().toString());

                                        /*-----------------------------*/
                                        CustomeDialog cd = new CustomeDialog(ActivityIssuePayment.this, getStringPayment_Formal());
                                        // The receipt dialog gets both the plain text and the
                                        // tagged XML form and finishes this screen when it closes.
                                        // If the PDF could not be made, the dialog gets no file
                                        // name and a toast reports the failure.
                                        cd.setXmlString(getXmlPayment_Formal());
                                        cd.setTempActivityAndNeedToFinish(ActivityIssuePayment.this);
                                        if (!pdfPath.isEmpty()) {
                                            cd.setFileName(pdfPath);
                                        } else {
                                            TDToastView.makeText(ctx, "Error PDF Create Failed", Toast.LENGTH_LONG).show();
                                        }
                                        cd.show();


                                        // The spreadsheet is one file per document date, so
                                        // receipts with the same date are appended to the same
                                        // sheet.
                                        writeFileXls(sdfFileName.format(docTimeCalendar.getTime()));
                                        pDAO.close();

                                        SystemDAO sysDao = new SystemDAO(ctx);
                                        // The database is flagged as changed only after every
                                        // write for this receipt has been made.
                                        sysDao.updateDatabaseChanged(true);
                                        sysDao.close();


                                    } else {//training mode enable
                                        final AlertDialog.Builder builder5 = new AlertDialog.Builder(ActivityIssuePayment.this);
                                        builder5.setTitle(getString(R.string.warning));
                                        builder5.setIcon(R.drawable.ic_supervisor_48);
                                        builder5.setMessage(getString(R.string.trainning_mode_warnning_content));
                                        builder5.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Builds the same dialog as a live issue, but no
                                                // record, sync entry or file has been written in
                                                // this path.
                                                CustomeDialog cd = new CustomeDialog(ActivityIssuePayment.this, getStringPayment_Formal());
                                                cd.setXmlString(getXmlPayment_Formal());
                                                cd.setTempActivityAndNeedToFinish(ActivityIssuePayment.this);
                                                cd.show();
                                            }
                                        });


                                        builder5.create().show();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(ActivityIssuePayment.this);

                    ab.setMessage(getString(R.string.block_content));
                    ab.setTitle("Device Blocked");
                    ab.setIcon(R.drawable.locked_icon);

                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialiog, int which) {
                            dialiog.dismiss();
                        }
                    });

                    ab.create().show();
                }
            }
        });

        scanCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All customers are loaded so the scanner dialog can match a scanned code against
                // them. On OK, a successful scan, where getcSuccess returns 1, replaces the
                // customer and resets the branch to its default. The search button's label changes
                // in either case.
                CustomerDAO cDao = new CustomerDAO(ctx);
                final ArrayList<Customer> customerList = cDao.getAllCustomers();
                cDao.close();

                final BarcodeScanDialog bsd = new BarcodeScanDialog(ctx, true, null);
                bsd.setFrom(ActivityIssuePayment.this, 1);
                bsd.setCustomerList(customerList);
                bsd.setOkButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bsd.getcSuccess() == 1) {
                            customer_detail_layout.setVisibility(View.VISIBLE);
                            currentCustomer = bsd.getReturnedCustomer();
                            currentBranch = currentCustomer.getDefaultBranch();
                            setCustomerView();
                        }
                        btsearcCustomer.setText("Change");
                        bsd.dismiss();
                    }
                });
                bsd.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // docTimeCalendar is created first because getBillNumber and the activation check both
        // read it.
        docTimeCalendar = Calendar.getInstance();

        d = ((Data) getApplication());
        // The separator is built from the printer width before any output builder can run.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();

        for (int i = 0; i < PAPER_LENGTH; i++) {
            lineBraker += "*";
        }

        // Window features have to be requested before content is set, so both window calls come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//status bar is hiden, so the screen can be set to full screen
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_issue_payment);
        // The row list is created before any listener or result callback can add to it.
        itemLayoutsList = new ArrayList<PaymentInvoiceDisplayLayout2>();


        /**
         *
         * registe and find the view
         ***/
        initView();


        // Without a company the user is sent to company setup and this screen closes. loadData and
        // registController are skipped, so no listener is ever attached.
        if (d.getMyCompany() == null) {
            TDToastView.makeText(getApplicationContext(), "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ActivityIssuePayment.this, AddingMyCompany.class));
            ActivityIssuePayment.this.finish();
        } else {
            loadData();
            // The receipt number depends on docTimeCalendar and the company prefix, so it is
            // generated after loadData and before the date and time labels are filled.
            billNumber.setText(getBillNumber());
            billTime.setText(timeFormat.format(Calendar.getInstance().getTime()));
            billDate.setText(sdfFileName.format(Calendar.getInstance().getTime()));

            if (d.getMyCompany().getImportToolType() == 3) {
                addCNButton.setVisibility(View.GONE);
            }

            registController();
        }
    }

    /**
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_issue_payment, menu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Leaving a receipt that already has rows asks for confirmation first; an empty
                // receipt closes at once.
                if(itemLayoutsList.size()!=0){
                    //Alert
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Abort Issue Payment")
                            .setMessage("You are going to abort issue payment and leave this screen. \n ")
                            .setPositiveButton("Abort", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityIssuePayment.this.finish();
                                }

                            })
                            .setNegativeButton("Stay on Screen", null)
                            .show();
                }else{
                    finish();
                }
                return true;
            case R.id.add_invoice:
                // The menu repeats the floating add buttons, using the same request codes 1 and 2
                // and the same extras.
                Intent i = new Intent(ActivityIssuePayment.this, Activity_Invoice_Identify.class);
                i.putExtra("CustomerSelection", currentCustomer.getCode());
                i.putExtra("SelectionMode", 0);
                startActivityForResult(i, 1);
                return true;
            case R.id.add_cn:
                i = new Intent(ActivityIssuePayment.this, Activity_CN_Identify.class);
                i.putExtra("CustomerSelection", currentCustomer.getCode());
                i.putExtra("SelectionMode", 0);
                startActivityForResult(i, 2);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                return true;
            case R.id.preview:
                // Preview mode 1 shows the preview text, which is the formal layout with an extra
                // preview banner; nothing is stored.
                CustomeDialog cd = new CustomeDialog(ActivityIssuePayment.this, getStringPayment_Preview());
                cd.setMode(1);
                cd.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Makes the receipt number editable by tap only when number modification is enabled. The entry
     * is trimmed and has all spaces removed before setBillNumber checks it, so " P 001 " becomes
     * "P001".
     */
    public void addChangeBillNumber(){
        if(d.isEnableModifyNo()){
            billNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(ActivityIssuePayment.this);
                    ab.setTitle("Change Bill Number");
                    ab.setMessage("Please entry new Bill Number: ");

                    LinearLayout llnew = new LinearLayout(ActivityIssuePayment.this);
                    llnew.setOrientation(LinearLayout.VERTICAL);

                    TextView tv = new TextView(ActivityIssuePayment.this);
                    tv.setText("New Invoice No.: ");

                    final EditText et = new EditText(ActivityIssuePayment.this);
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    et.setPadding(20,20,20,20);
                    et.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    et.setTextSize(20);
                    et.setGravity(Gravity.CENTER);
                    et.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    et.setText(billNumber.getText().toString());

                    llnew.addView(tv);

                    llnew.addView(et);

                    LinearLayout llnew2 = new LinearLayout(ActivityIssuePayment.this);
                    llnew2.setPadding(50, 0, 50, 20);
                    llnew2.setOrientation(LinearLayout.VERTICAL);
                    llnew2.addView(llnew);

                    ab.setView(llnew2);

                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String curBillno = et.getText().toString().trim().replaceAll(" ", "");
                            setBillNumber(curBillno);
                        }
                    });

                    ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });

                    ab.show();
                }
            });
        }
    }
    /**
     * Accepts a new receipt number only when getAllReceiptString finds no stored receipt for it.
     * It returns true after updating the label; otherwise it shows a dialog, keeps the old number
     * and returns false.
     */
    public boolean setBillNumber(String newBillNumber){
        PaymentDAO pDao = new PaymentDAO(ctx);
        ArrayList<String> list = pDao.getAllReceiptString(newBillNumber);
        pDao.close();
        if(list.size() == 0){
            billNumber.setText(newBillNumber);
            return true;
        }else{

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Failed Change Invoice Number")
                    .setMessage("The Invoice with No. " + newBillNumber + " is already existed.  \n ")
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
     * Writes the picked date into docTimeCalendar. The month is zero-based, as DatePickerDialog
     * delivers it, and the hour, minute and seconds are left untouched.
     */
    public void setBillCalendarDate(int year, int month, int dayOfMonth) {
        docTimeCalendar.set(Calendar.YEAR, year);
        docTimeCalendar.set(Calendar.MONTH, month);
        docTimeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Log.d("Activity Add New Bill", "setBillDate" + sdfwithSecond.format(docTimeCalendar.getTime()));

    }

    /**
     * Sets only the hour and minute; the date and seconds already in docTimeCalendar are kept.
     */
    public void setBillCalendarTime(int hourOfDay, int minute) {
        docTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        docTimeCalendar.set(Calendar.MINUTE, minute);
        Log.d("Activity Add New Bill", "setBillDate" + sdfwithSecond.format(docTimeCalendar.getTime()));
    }



    /**
     * Dispatches on the result code, not the request code: 5 brings a customer code and 7 a list
     * of chosen documents. Any other result, including a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IssuePayment", "Request Code" + requestCode + "\tResult Code" + resultCode);
        switch (resultCode) {
            case 5:
                CustomerDAO cDAO = new CustomerDAO(ctx);
                // The customer is reloaded from the database by code and the branch reset to its
                // default, so a branch chosen earlier is dropped. Rows already added stay, and the
                // issue step later checks their customer codes.
                Customer resultOne = cDAO.getCustomerWithCode(data.getExtras().getString("CCode"));
                cDAO.close();
                currentCustomer = resultOne;
                currentBranch = currentCustomer.getDefaultBranch();

                setCustomerView();
                customer_detail_layout.setVisibility(View.VISIBLE);
                btsearcCustomer.setText("Change");
                break;
            case 7:
                // The picker returns its selection as a serializable list under the invoiceSigned
                // extra.
                final ArrayList<InvoiceIdentifyClass> tempList = (ArrayList) data.getSerializableExtra("invoiceSigned");

                Log.i("IssuePayment", "Get Number of Obj" + tempList.size());
                boolean flag;
                ArrayList<String> warningInv = new ArrayList<String>();
                // A document already on the receipt, matched by trimmed number, is not added
                // twice; its number goes to the warning list instead. For example, picking INV1
                // and INV2 while INV1 is present adds only INV2 and warns about INV1.
                for (InvoiceIdentifyClass p : tempList) {
                    flag = true;
                    for (PaymentInvoiceDisplayLayout2 pl : itemLayoutsList) {
                        if (p.getInvoiceNo().trim().equals(pl.getBillNumber().getText().toString().trim())) {
                            flag = false;
                            break;
                        }
                    }
                    Log.i(TAG, "OnActivityResult () CustomerCodeOf btd  " + p.getCustomerCode() + "|");
                    if (flag) {

                        // Each new row gets the shared row list and this activity, and mode 0 so
                        // that issuing updates its source document.
                        PaymentInvoiceDisplayLayout2 newbtd = new PaymentInvoiceDisplayLayout2(this, d,  itemLayoutsList, this, p);
                        newbtd.setMode(0);

                        itemLayoutsList.add(newbtd);

                        // The scroll is posted so that it runs after the new row is laid out,
                        // which brings the totals area into view.
                        sv.post(new Runnable() {
                            public void run() {
                                sv.fullScroll(View.FOCUS_DOWN);
                                priceShowLayout.requestFocus();
                            }
                        });

                        ItemsLayout.addView(newbtd);
                    } else {
                        // Duplicate No. Warnning.
                        warningInv.add(p.getInvoiceNo());
                    }
                }
                // Totals are recalculated once for the whole batch, before the duplicate warning
                // appears.
                calculateValues();
                if (!warningInv.isEmpty()) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    // The warning puts each skipped number on its own line between the opening and
                    // closing message resources.
                    String warningMsg = getString(R.string.payment_double_entry_msg) ;

                    for(String a : warningInv){
                        warningMsg += a + "\n";
                    }
                    warningMsg += getString(R.string.payment_double_entry_msg_end);

                    ab.setMessage(warningMsg);
                    ab.setTitle(R.string.payment_double_entry_title);
                    ab.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ab.create().show();
                }

                break;
            default:
                break;
        }
    }

    public LinearLayout getItemLayout() {
        return ItemsLayout;
    }

    public ArrayList<PaymentInvoiceDisplayLayout2> getItemLayoutsList() {
        return itemLayoutsList;
    }

    // Remove Invoice Layout from layout

    public void removeInvoice(PaymentInvoiceDisplayLayout2 toDeleteLayout) {
        // Removes the row from both the list and the container, then recalculates so the row
        // numbers and totals close the gap.
        itemLayoutsList.remove(toDeleteLayout);
        ItemsLayout.removeView(toDeleteLayout);

        calculateValues();
    }

    /**
     * Renumbers the rows from 1, then sums the paying amounts with invoices positive and credit
     * notes negative: paying 100.00 on an invoice and 30.00 on a credit note gives 70.00. The
     * first row that reports a bad format or fails to parse stops the sum, puts its number in the
     * total field, replaces the counts with dashes and hides the issue button.
     */
    public void calculateValues() {
        format_accept = true;

        BigDecimal bd_total = BigDecimal.ZERO;
        // Counts the rows whose close box is ticked; it is shown in selectInvoiceCount and stored
        // with each payment.
        int unsettledInvoice = 0;

        for (int i = 0; i < itemLayoutsList.size(); i++) {
            itemLayoutsList.get(i).setIndex(i + 1);
        }


        for (int i = 0; i < itemLayoutsList.size(); i++) {
            itemLayoutsList.get(i).setIndex(i + 1);
            try {
                // The row's own format check runs before its payment text is parsed, so a row it
                // rejects is reported without attempting the parse.
                if (! itemLayoutsList.get(i).getIfFormatAccept()) {
                    format_accept = false;

                    // The message holds the 1-based row number, so the third row gives Error No.
                    // 3.
                    tv_totalAmount.setText("Error No. " + (i + 1));
                    issueLayout.setVisibility(View.INVISIBLE);
                    adjustment.setText("-");
                    selectInvoiceCount.setText("-");
                    totalInvoiceCount.setText("-");
                    break;
                }

                // Type 1 counts positive and any other type negative; the same sign rule is used
                // by the credit update, the outputs and the spreadsheet.
                BigDecimal pf_tmp = ( itemLayoutsList.get(i).getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal( itemLayoutsList.get(i).getPayment().getText().toString()));
                bd_total = pf_tmp.add(bd_total);

                if ( itemLayoutsList.get(i).getClose().isChecked()) {
                    unsettledInvoice++;
                }
                // The issue button is shown again as soon as a row parses, so fixing the bad row
                // brings it back. With no rows the loop does not run and the button's visibility
                // stays as it was.
                issueLayout.setVisibility(View.VISIBLE);

            } catch (NumberFormatException e) {
                issueLayout.setVisibility(View.INVISIBLE);
                format_accept = false;
                // A NumberFormatException means this row's payment text is not a number; the row
                // is reported by its 1-based number, as in the format check above.
                tv_totalAmount.setText("Error with " + (i + 1));
                adjustment.setText("-");
                selectInvoiceCount.setText("-");
                totalInvoiceCount.setText("-");
                break;
            }
        }


        if (format_accept) {

            // Cash receipts show the rounding adjustment that NumberProcessUtil.calculateRound
            // gives for the total, and other methods show 0.00. The spreadsheet later parses this
            // text back into a number.
            if (paymentType.getSelectedItemPosition() == 0)//Cash
            {
                tv_totalAmount.setText(StrProcess.processBigDecimal_Price(bd_total, 1));
                adjustment.setText(StrProcess.processPrice(NumberProcessUtil.calculateRound(bd_total), 1));
            } else //non-cash
            {
                tv_totalAmount.setText(StrProcess.processBigDecimal_Price(bd_total, 1));
                adjustment.setText("0.00");
            }

            selectInvoiceCount.setText("" + unsettledInvoice);
            totalInvoiceCount.setText("" + itemLayoutsList.size());
        }
    }

    /**
     * Builds the plain-text receipt for preview from the views and docTimeCalendar, so it reflects
     * edits that have not been issued. The layout is a banner marked as a preview, then company,
     * document info, customer, a two-line entry per document and the totals, all fitted to
     * PAPER_LENGTH characters.
     */
    String getStringPayment_Preview() {// PRINT STRING
        String finalString = "";
        MyCompany mc = d.getMyCompany();

        finalString += "\n\n" + lineBraker;

        finalString += "\n\n" + d.center("* PAYMENT RECEIPT *", PAPER_LENGTH);

        finalString += "\n\n" + d.center("( Preview )", PAPER_LENGTH);

        finalString += "\n\n" + lineBraker;

        finalString += DocumentTextPrintingUtil.printCompanyTitle(mc, PAPER_LENGTH, mc.getTaxMode());

        // A setting decides whether the printed document time includes hour and minute; otherwise
        // only the date is printed.
        finalString += StrProcess.printDocInfo(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(ctx) ? StrProcess.sdfDateTime_Min.format(docTimeCalendar.getTime()) : StrProcess.invoiceDateFormat.format(docTimeCalendar.getTime()));

        finalString += DocumentTextPrintingUtil.printCustomer(GlobalSetting.isDefaultCustomer(currentCustomer.getCode()),customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), currentBranch.getcPhone(), PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer,currentBranch));


        finalString += "\n" + lineBraker;

        // 32 is the narrow paper width; both header variants name the same four amount columns
        // built below.
        if (PAPER_LENGTH == 32) {
            finalString += "\n Document No.                   ";
            finalString += "\n Net | Cleared | Remain | Paying";
        } else {
            finalString += "\n Document No.                                   ";
            finalString += "\n NET Total  | Clear Total |  Remaining |  Paying";
        }


        finalString += "\n" + lineBraker;


        //insert bill information
        ArrayList<String> s_info1 = new ArrayList<String>();
        ArrayList<String[]> s_info2 = new ArrayList<String[]>();
        for (PaymentInvoiceDisplayLayout2 l : itemLayoutsList) {//loop layout
            if (l.getClose().isChecked()) {
                // The first line of each entry is the document type and number, with the close
                // state pushed to the right within PAPER_LENGTH - 2.
                s_info1.add(StrProcess.combinString((l.getDocType() == 1? "(Inv.) " : "(C.N.) ") + l.getBillNumber().getText().toString(), "[CLOSE]", " ", PAPER_LENGTH - 2));
            } else {
                s_info1.add(StrProcess.combinString((l.getDocType() == 1? "(Inv.) " : "(C.N.) ") + l.getBillNumber().getText().toString(), "[OPEN]", " ", PAPER_LENGTH - 2));
            }
            // Four signed amounts per document, in header order: net, already paid, remaining and
            // paying; credit notes are negated as in calculateValues.
            s_info2.add(new String[]{StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getNet().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getPaid().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getRemaining().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getPayment().getText().toString())), 1)
            });

        }

        // Each column width is the longest formatted value in that column; all widths stay -1 when
        // there are no rows.
        int[] itemLength = {-1, -1, -1, -1};
        for (String[] item : s_info2) {
            for (int i = 0; i < item.length; i++) {
                if (item[i].length() > itemLength[i]) {
                    itemLength[i] = item[i].length();
                }
            }
        }

        // The spare width is what the four widest values leave of the paper width, split into
        // three gaps. Width 32 with widest values 6, 7, 6 and 7 leaves 6, so add is 2; integer
        // division makes a spare of 7 also give 2.
        int usedspace = (PAPER_LENGTH);
        for (int i = 0; i < itemLength.length; i++) {
            usedspace -= itemLength[i];
        }

        int add = usedspace / 3;

        for (int j = 0; j < s_info2.size(); j++) {
            // Only the first two columns are padded to their widths plus the gap. The third is
            // joined as it is, and combinString pushes the fourth, the paying amount, to the right
            // within PAPER_LENGTH - 4.
            for (int k = 0; k < s_info2.get(j).length - 2; k++) {
                s_info2.get(j)[k] = StrProcess.addSpace(s_info2.get(j)[k], itemLength[k]);
                s_info2.get(j)[k] = d.addSapcewithoutConcernLength(s_info2.get(j)[k], add);
            }
        }

        for (int count = 0; count < s_info2.size(); count++) {
            finalString += "\n";
            finalString += "\n" + s_info1.get(count);
            finalString += "\n" + StrProcess.combinString(s_info2.get(count)[0] + s_info2.get(count)[1] + s_info2.get(count)[2], s_info2.get(count)[3], " ", PAPER_LENGTH - 4);
        }
        finalString += "\n" + lineBraker + "\n";



        String Option;//Option=Cash;
        String checkNumberDisplay;

        // Method and reference labels follow the spinner positions set in loadAdapter; cash prints
        // no reference line because of the check below.
        switch (paymentType.getSelectedItemPosition()) {
            case 1://Cheque
                Option = "CHEQUE";
                checkNumberDisplay = "Cheque No. :";
                break;
            case 2://bank deposit
                Option = "BANK TRANSFER";
                checkNumberDisplay = "Transaction ID :";
                break;
            case 0://Cash
                Option = "CASH";
                checkNumberDisplay = ";";
                break;
            default:
                Option = "";
                checkNumberDisplay = ";";
        }

        finalString += "\n" + StrProcess.combinString("Payment Method:", Option, " ", PAPER_LENGTH - 2);

        if (paymentType.getSelectedItemPosition() != 0) {
            finalString += "\n" + StrProcess.combinString(checkNumberDisplay, checkNoContent.getText().toString(), " ", PAPER_LENGTH - 2);
        }

        finalString += "\n";
        // The total is parsed back from the total view, which relies on calculateValues having
        // left a number there.
        finalString += "\n" + StrProcess.combinString("Total Payment  :", "RM " + StrProcess.processBigDecimal_Price(new BigDecimal(tv_totalAmount.getText().toString()), 1), " ", PAPER_LENGTH);
        finalString += "\n" + StrProcess.combinString("Total Document :", totalInvoiceCount.getText().toString() + " Documents", " ", PAPER_LENGTH);


        // When signing is enabled for payments, a signature label, blank lines and a rule are
        // added for a handwritten signature.
        if (d.getSignEnablePayment()) {
            finalString += "\n" + "\n" + "Signature:";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            finalString += "\n";
        }
        finalString += "\n"  + "\n"  + "\n"  + "\n" ;
        /*-----------------------*/


        return finalString;
    }

    /**
     * Builds the tagged form of the formal receipt for the receipt dialog: text lines wrapped by
     * BitmapProcessing helpers, separated by LINE_BREAK_LARGE and LINE_BREAK_SMALL tags. Each
     * document gets two lines: type and number with close state, then net and paying amount.
     * Amounts here are parsed as doubles rather than BigDecimal.
     */
    String getXmlPayment_Formal() {
        String finalString = "";
        MyCompany mc = d.getMyCompany();

        finalString += "\n\n" + lineBraker;
        finalString += "\n<LINE_BREAK_LARGE/>";

        finalString += "\n" + BitmapProcessing.addFontLine_WithOneEntry("* PAYMENT RECEIPT *", 1, PAPER_LENGTH, true, true, true);//XML

        finalString += "\n<LINE_BREAK_SMALL/>";//XML

        finalString += DocumentTextPrintingUtil.printCompanyTitle_XML(mc, PAPER_LENGTH, mc.getTaxMode());//XML

        finalString += StrProcess.printDocInfo_XML(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(ctx) ? StrProcess.sdfDateTime_Min.format(docTimeCalendar.getTime()) : StrProcess.invoiceDateFormat.format(docTimeCalendar.getTime()));//XML

        finalString += DocumentTextPrintingUtil.printCustomer_XML(currentCustomer.getCode(), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), ctx, PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer,currentBranch));//XML

        finalString += "\n<LINE_BREAK_SMALL/>";//XML

        finalString += "\n" + BitmapProcessing.addFontLine_WithOneEntry(" Invoice No", 0, PAPER_LENGTH, true, false, false);//XML


        finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Net Total", " Paying", false, false);//XML

        finalString += "\n<LINE_BREAK_SMALL/>";//XML


        //insert bill information
        ArrayList<String[]> s_info2 = new ArrayList<String[]>();
        for (PaymentInvoiceDisplayLayout2 l : itemLayoutsList) {//loop layout
            // Only the net and paying amounts appear in this form, signed as elsewhere: type 1
            // positive, other types negative.
            s_info2.add(new String[]{StrProcess.processPrice((l.getDocType() == 1 ? 1 : -1) * Double.parseDouble(l.getNet().getText().toString()), 1),
                    StrProcess.processPrice((l.getDocType() == 1 ? 1 : -1) * Double.parseDouble(l.getPayment().getText().toString()), 1)
            });
        }


        for (int count = 0; count < s_info2.size(); count++) {
            PaymentInvoiceDisplayLayout2 l = itemLayoutsList.get(count);
            // Rows are matched to s_info2 by index, which lines up because both come from walking
            // itemLayoutsList in order.
            finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo((l.getDocType() == 1? "(Inv.) " : "(C.N.) ") + l.getBillNumber().getText().toString(), (l.getClose().isChecked() ? "[CLOSE]" : "[OPEN]") , true, true);//XML

            finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   " + s_info2.get(count)[0], s_info2.get(count)[1] + "  ", false, false);//XML
        }
        finalString += "\n<LINE_BREAK_SMALL/>";//XML



        String Option;//Option=Cash;
        String checkNumberDisplay;

        switch (paymentType.getSelectedItemPosition()) {
            case 1://Cheque
                Option = "CHEQUE";
                checkNumberDisplay = "Cheque No.   :";
                break;
            case 2://bank deposit
                Option = "BANK TRANSFER";
                checkNumberDisplay = "Transaction ID :";
                break;
            case 0://Cash
                Option = "CASH";
                checkNumberDisplay = ";";
                break;
            default:
                Option = "";
                checkNumberDisplay = ";";
        }

        finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Payment Method:", Option, false, true);//XML

        if (paymentType.getSelectedItemPosition() != 0) {
            finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo(checkNumberDisplay, checkNoContent.getText().toString(), false, true);//XML
        }
        finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Total Document :", totalInvoiceCount.getText().toString() + " Documents", false, true);//XML
        // Here the total comes after the document count, the reverse of the order in the
        // plain-text forms.
        finalString += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Total Payment  :", "RM " + StrProcess.processPrice(Double.parseDouble(tv_totalAmount.getText().toString()), 1), true, true);//XML

        finalString += "\n<LINE_BREAK_SMALL/>";//XML


        if (d.getSignEnablePayment()) {
            finalString += "\n" + "Signature:";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
        }
        finalString += "\n<LINE_BREAK_LARGE/>";//XML
        finalString += "\n"  + "\n"  + "\n"  + "\n"  + "\n" ;
        /*-----------------------*/


        return finalString;
    }

    /**
     * Plain-text receipt handed to the receipt dialog on issue. It has the same layout as the
     * preview without the preview banner, and its trailing blank lines are added only inside the
     * signature block.
     */
    String getStringPayment_Formal() {// PRINT STRING
        String finalString = "";
        MyCompany mc = d.getMyCompany();

        finalString += "\n\n" + lineBraker;

        finalString += "\n\n" + d.center("* PAYMENT RECEIPT *", PAPER_LENGTH);

        finalString += "\n\n" + lineBraker;

        finalString += DocumentTextPrintingUtil.printCompanyTitle(mc, PAPER_LENGTH, mc.getTaxMode());

        finalString += StrProcess.printDocInfo(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(ctx) ? StrProcess.sdfDateTime_Min.format(docTimeCalendar.getTime()) : StrProcess.invoiceDateFormat.format(docTimeCalendar.getTime()));

        finalString += DocumentTextPrintingUtil.printCustomer(GlobalSetting.isDefaultCustomer(currentCustomer.getCode()),customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), currentBranch.getcPhone(), PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer,currentBranch));

        finalString += "\n" + lineBraker;

        if (PAPER_LENGTH == 32) {
            finalString += "\n Document No.                   ";
            finalString += "\n Net | Cleared | Remain | Paying";
        } else {
            finalString += "\n Document No.                                   ";
            finalString += "\n NET Total  | Clear Total |  Remaining |  Paying";
        }


        finalString += "\n" + lineBraker;


        //insert bill information
        ArrayList<String> s_info1 = new ArrayList<String>();
        ArrayList<String[]> s_info2 = new ArrayList<String[]>();
        for (PaymentInvoiceDisplayLayout2 l : itemLayoutsList) {//loop layout
            if (l.getClose().isChecked()) {
                s_info1.add(StrProcess.combinString((l.getDocType() == 1? "(Inv.) " : "(C.N.) ") + l.getBillNumber().getText().toString(), "[CLOSE]", " ", PAPER_LENGTH - 2));
            } else {
                s_info1.add(StrProcess.combinString((l.getDocType() == 1? "(Inv.) " : "(C.N.) ") + l.getBillNumber().getText().toString(), "[OPEN]", " ", PAPER_LENGTH - 2));
            }
            s_info2.add(new String[]{StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getNet().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getPaid().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getRemaining().getText().toString())), 1),
                    StrProcess.processBigDecimal_Price((l.getDocType() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate()).multiply(new BigDecimal(l.getPayment().getText().toString())), 1)
            });

        }

        // Same column-width pass as the preview: per-column maximum widths, with the spare width
        // split into three gaps for the first two columns.
        int[] itemLength = {-1, -1, -1, -1};
        for (String[] item : s_info2) {
            for (int i = 0; i < item.length; i++) {
                if (item[i].length() > itemLength[i]) {
                    itemLength[i] = item[i].length();
                }
            }
        }

        int usedspace = (PAPER_LENGTH);
        for (int i = 0; i < itemLength.length; i++) {
            usedspace -= itemLength[i];
        }

        int add = usedspace / 3;

        for (int j = 0; j < s_info2.size(); j++) {
            for (int k = 0; k < s_info2.get(j).length - 2; k++) {
                s_info2.get(j)[k] = StrProcess.addSpace(s_info2.get(j)[k], itemLength[k]);
                s_info2.get(j)[k] = d.addSapcewithoutConcernLength(s_info2.get(j)[k], add);
            }
        }

        // Each document takes a blank line, the number line with its close state, then the amounts
        // line with the paying amount on the right.
        for (int count = 0; count < s_info2.size(); count++) {
            finalString += "\n";
            finalString += "\n" + s_info1.get(count);
            finalString += "\n" + StrProcess.combinString(s_info2.get(count)[0] + s_info2.get(count)[1] + s_info2.get(count)[2], s_info2.get(count)[3], " ", PAPER_LENGTH - 4);
        }
        finalString += "\n" + lineBraker + "\n";



        String Option;//Option=Cash;
        String checkNumberDisplay;

        switch (paymentType.getSelectedItemPosition()) {
            case 1://Cheque
                Option = "CHEQUE";
                checkNumberDisplay = "Cheque No. :";
                break;
            case 2://bank deposit
                Option = "BANK TRANSFER";
                checkNumberDisplay = "Transaction ID :";
                break;
            case 0://Cash
                Option = "CASH";
                checkNumberDisplay = ";";
                break;
            default:
                Option = "";
                checkNumberDisplay = ";";
        }

        finalString += "\n" + StrProcess.combinString("Payment Method:", Option, " ", PAPER_LENGTH - 2);

        if (paymentType.getSelectedItemPosition() != 0) {
            finalString += "\n" + StrProcess.combinString(checkNumberDisplay, checkNoContent.getText().toString(), " ", PAPER_LENGTH - 2);
        }

        finalString += "\n";
        finalString += "\n" + StrProcess.combinString("Total Payment  :", "RM " + StrProcess.processBigDecimal_Price(new BigDecimal(tv_totalAmount.getText().toString()), 1), " ", PAPER_LENGTH);
        finalString += "\n" + StrProcess.combinString("Total Document :", totalInvoiceCount.getText().toString() + " Documents", " ", PAPER_LENGTH);

        if (d.getSignEnablePayment()) {

            finalString += "\n" + "\n" + "Signature:";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "";
            finalString += "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            finalString += "\n"  + "\n"  + "\n"  + "\n"  + "\n" ;
        }/*-----------------------*/


        return finalString;
    }


    /**
     * Derives the next receipt number from the numbering format and stores its stem in
     * precurrentTimeStr. Formats 0 and 1 build a stem from P_ and the sales prefix and let the DAO
     * choose the number; format 0 also adds the short document date. Format 2 counts receipts with
     * the stem in the company's period and appends the date and a zero-padded sequence. Any other
     * format returns an empty string.
     */
    public String getBillNumber() {
        PaymentDAO pdao = new PaymentDAO(ctx);
        String newBillNumber = "";
        if (d.getBillNumberFormat() == 0) {
            precurrentTimeStr = "P_" + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + "-" + StrProcess.sdfDate_Short.format(docTimeCalendar.getTime());
            newBillNumber = pdao.getAllBillNumber_format_0(precurrentTimeStr, d.getBillReservedDigit());
        }
        if (d.getBillNumberFormat() == 1) {
            precurrentTimeStr = "P_" + d.getMyCompany().getMyCOM_SALES_PREFIX() + "_";
            newBillNumber = pdao.getAllBillNumber_format_1(precurrentTimeStr, d.getBillReservedDigit());
        }

        if (d.getBillNumberFormat() == 2) {
            precurrentTimeStr = "P_" + (d.getMyCompany().getMyCOM_SALES_PREFIX()) + "_";
            // Get CurrentData.
            MyCompany newCom = d.getMyCompany();
            Date startDate = newCom.getMyCOM_START_DATE();
            Date endDate = newCom.getMyCOM_END_DATE();
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(endDate.getTime());
            // The period end is moved one day later before it is passed as the upper bound of the
            // count.
            gc.add(GregorianCalendar.DATE, 1); //minus number would decrement the days
            endDate = gc.getTime();

            PaymentDAO pDAO = new PaymentDAO(ctx);
            int exist = pDAO.getAllPmtStringWithTimeConstraints(precurrentTimeStr, startDate, endDate);
            // The sequence is one more than the count, padded with zeros to the reserved digit
            // count; with 4 digits and 12 existing receipts it is 0013, after the stem and the
            // document date.
            newBillNumber = precurrentTimeStr + StrProcess.sdfDate_Short.format(docTimeCalendar.getTime()) + "_" + String.format("%0" + d.getBillReservedDigit() + "d", ++exist);
            pDAO.close();
        }
        pdao.close();
        return newBillNumber;
    }


    /**
     * Records the receipt in a per-date spreadsheet. A new file gets the title row and then one
     * row per document. For an existing file the workbook is copied to a temp file, the rows are
     * appended after the last used row, and the temp file is renamed over the original.
     * Receipt-level columns 0 to 4 and 10 to 17 are filled only on the receipt's first row;
     * columns 5 to 9 are filled on every row.
     */
    public void writeFileXls(String fileName) {
        Log.d("Data", "XLS trying to insert");
        String titles[] = {"Create Time", "Payment No", "Doc Time", "Cashier", "Total Amount", "Doc Type", "Doc No", "Doc Net Total", "Paying Amount", "Closing", "Status", "Payment Method", "Payment Remarks", "Adjustment", "Total Payment", "Customer Name", "Customer Address", "Customer GST Code"};
        WritableCellFormat doubleCell = new WritableCellFormat(NumberFormats.FLOAT);
        new WritableCellFormat(NumberFormats.INTEGER);

        // The file name joins Payment, the sales prefix and the given date string, so there is one
        // file per prefix and document date.
        String path = d.getDefaultStorageLocation() + "/SydaRa/Payment/" + "Payment" + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + fileName + ".xls";
        path.replaceAll(" ", "%20");
        File file = new File(path);
        if (!file.exists()) {
            Log.d("Data Write XLS", " Direnction Not Existed");
            try {
                file.createNewFile();
                Log.d("Data Write XLS", " Try ing to create file");
                WritableWorkbook wb = Workbook.createWorkbook(new File(path));
                WritableSheet sheet = wb.createSheet("First Sheet", 0);


                for (int i = 0; i < titles.length; i++) {
                    String title = titles[i];
                    Label label = new Label(i, 0, title);
                    sheet.addCell(label);
                }


                // Receipt-level values go only on the first document's row, so the later rows of
                // the same receipt leave those cells blank.
                for (int i = 0; i < itemLayoutsList.size(); i++) {
                    // row 0 holds the titles
                    int row = i + 1;

                    //Coding
                    if (i == 0) {
                        Label tempDoucment = new Label(0, row, sdfwithSecond.format(Calendar.getInstance().getTime()));
                        sheet.addCell(tempDoucment);

                        tempDoucment = new Label(1, row, "" + billNumber.getText().toString());
                        sheet.addCell(tempDoucment);


                        tempDoucment = new Label(2, row, sdfwithSecond.format(docTimeCalendar.getTime()));
                        sheet.addCell(tempDoucment);

                        tempDoucment = new Label(3, row, d.getMyCompany().getMyCOM_SALES_PREFIX());
                        sheet.addCell(tempDoucment);

                        // Amounts are parsed from view texts; a parse failure lands in the catch
                        // below, which shows a toast.
                        jxl.write.Number tempValue = new jxl.write.Number(4, row, Double.parseDouble(tv_totalAmount.getText().toString()), doubleCell);
                        sheet.addCell(tempValue);

                        //valid
                        /*------------------------*/
                        tempDoucment = new Label(10, row, "Valid");
                        sheet.addCell(tempDoucment);


                        String payment = "";
                        if (paymentType.getSelectedItemPosition() == 0) {//Cash;
                            payment = "Cash";
                        }
                        if (paymentType.getSelectedItemPosition() == 1) {
                            payment = "Cheque";
                        }
                        if (paymentType.getSelectedItemPosition() == 2) {
                            payment = "Bank Deposit";
                        }
                        tempDoucment = new Label(11, row, payment);
                        sheet.addCell(tempDoucment);

                        String note = checkNoContent.getText().toString();
                        tempDoucment = new Label(12, row, note);
                        sheet.addCell(tempDoucment);


                        //Adjustment
                        tempValue = new jxl.write.Number(13, row, Double.parseDouble(adjustment.getText().toString()), doubleCell);
                        sheet.addCell(tempValue);

                        //Total Pay
                        tempValue = new jxl.write.Number(14, row, Double.parseDouble(adjustment.getText().toString()) + Double.parseDouble(tv_totalAmount.getText().toString()), doubleCell);
                        // Column 14 holds the adjustment plus the total; a cash total of 70.00
                        // with an adjustment of 0.05 writes 70.05.
                        sheet.addCell(tempValue);


                        String customerName = this.customerName.getText().toString();
                        tempDoucment = new Label(15, row, customerName);
                        sheet.addCell(tempDoucment);


                        // The default customer gets no address or tax cells, which matches the
                        // cleared views.
                        if(!GlobalSetting.isDefaultCustomer(currentCustomer.getCode())){
                            String customerAdd = this.customerAdd.getText().toString();
                            tempDoucment = new Label(16, row, customerAdd);
                            sheet.addCell(tempDoucment);
                        }

                        if(!GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
                            String customerGST = this.customerGST.getText().toString();
                            tempDoucment = new Label(17, row, customerGST);
                            sheet.addCell(tempDoucment);
                        }

                    }

                    // Document type and number
                    String invoiceType = itemLayoutsList.get(i).getDocType()==1 ? "INV":"CN";
                    Label tempDoucment = new Label(5, row, invoiceType);
                    sheet.addCell(tempDoucment);


                    tempDoucment = new Label(6, row, itemLayoutsList.get(i).getBillNumber().getText().toString().trim());
                    sheet.addCell(tempDoucment);

                    // Net and paying cells are signed as everywhere else, so credit notes are
                    // written as negative values.
                    jxl.write.Number tempValue = new jxl.write.Number(7, row, (itemLayoutsList.get(i).getDocType()==1 ? 1:-1)*Double.parseDouble(itemLayoutsList.get(i).getNet().getText().toString()), doubleCell);
                    sheet.addCell(tempValue);

                    tempValue = new jxl.write.Number(8, row, (itemLayoutsList.get(i).getDocType()==1 ? 1:-1)*Double.parseDouble(itemLayoutsList.get(i).getPayment().getText().toString()), doubleCell);
                    sheet.addCell(tempValue);

                    String closed = "NO";
                    if (itemLayoutsList.get(i).getClose().isChecked()) {
                        closed = "YES";
                    }

                    tempDoucment = new Label(9, row, closed);
                    sheet.addCell(tempDoucment);
                }

                Log.d("Data Write XLS", "End add cell");
                wb.write();
                wb.close();
            } catch (Exception e) {
                TDToastView.makeText(this, "ErrorNew CVS Create Failed", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            try {
                //For next Row use
                Workbook w = Workbook.getWorkbook(file);
                // getRows includes the title row, so it is the index of the first empty row:
                // titles plus 3 document rows give 4, and new rows start at row 4.
                int noRow = w.getSheet(0).getRows();
                Log.d("Add New Bill", "Current Row" + noRow);

                String path2 = d.getDefaultStorageLocation() + "/SydaRa/Payment/temp" + file.getName();
                Log.d("AddNewBill", "Second File Path" + path2);
                File file2 = new File(path2);

                // The opened workbook is copied into a writable workbook at the temp path, and the
                // source is closed once the copy exists. The temp file is renamed onto the
                // original only after it has been written and closed.
                WritableWorkbook wb = Workbook.createWorkbook(file2, w);
                w.close();
                WritableSheet sheet = wb.getSheet(0);

                for (int i = 0; i < itemLayoutsList.size(); i++) {

                    //Coding
                    if (i == 0) {
                        Label tempDoucment = new Label(0, i + noRow, sdfwithSecond.format(Calendar.getInstance().getTime()));
                        sheet.addCell(tempDoucment);

                        tempDoucment = new Label(1, i + noRow, "" + billNumber.getText().toString());
                        sheet.addCell(tempDoucment);


                        tempDoucment = new Label(2, i + noRow, sdfwithSecond.format(docTimeCalendar.getTime()));
                        sheet.addCell(tempDoucment);

                        tempDoucment = new Label(3, i + noRow, d.getMyCompany().getMyCOM_SALES_PREFIX());
                        sheet.addCell(tempDoucment);

                        jxl.write.Number tempValue = new jxl.write.Number(4, i + noRow, Double.parseDouble(tv_totalAmount.getText().toString()), doubleCell);
                        sheet.addCell(tempValue);

                        /*------------------------*/
                        tempDoucment = new Label(10, i + noRow, "Valid");
                        sheet.addCell(tempDoucment);


                        String payment = "";
                        if (paymentType.getSelectedItemPosition() == 0) {//Cash;
                            payment = "Cash";
                        }
                        if (paymentType.getSelectedItemPosition() == 1) {
                            payment = "Cheque";
                        }

                        if (paymentType.getSelectedItemPosition() == 2) {
                            payment = "Bank Deposit";
                        }

                        tempDoucment = new Label(11, i + noRow, payment);
                        sheet.addCell(tempDoucment);


                        String note = checkNoContent.getText().toString();
                        tempDoucment = new Label(12, i + noRow, note);
                        sheet.addCell(tempDoucment);

                        //Adjustment
                        tempValue = new jxl.write.Number(13, i + noRow, Double.parseDouble(adjustment.getText().toString()), doubleCell);
                        sheet.addCell(tempValue);

                        //Total Pay
                        tempValue = new jxl.write.Number(14, i + noRow, Double.parseDouble(adjustment.getText().toString()) + Double.parseDouble(tv_totalAmount.getText().toString()), doubleCell);
                        sheet.addCell(tempValue);


                        String customerName = this.customerName.getText().toString();
                        tempDoucment = new Label(15, i + noRow, customerName);
                        sheet.addCell(tempDoucment);


                        if(!GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
                            String customerAdd = this.customerAdd.getText().toString();
                            tempDoucment = new Label(16, i + noRow, customerAdd);
                            sheet.addCell(tempDoucment);

                            String customerGST = this.customerGST.getText().toString();
                            tempDoucment = new Label(17, i + noRow, customerGST);
                            sheet.addCell(tempDoucment);
                        }


                    }

                    String invoiceType = itemLayoutsList.get(i).getDocType()==1 ? "INV":"CN";
                    Label tempDoucment = new Label(5, i + noRow, invoiceType);
                    sheet.addCell(tempDoucment);

                    tempDoucment = new Label(6, i + noRow, itemLayoutsList.get(i).getBillNumber().getText().toString().trim());
                    sheet.addCell(tempDoucment);

                    jxl.write.Number tempValue = new jxl.write.Number(7, i + noRow, (itemLayoutsList.get(i).getDocType()==1 ? 1:-1)*Double.parseDouble(itemLayoutsList.get(i).getNet().getText().toString()), doubleCell);
                    sheet.addCell(tempValue);

                    tempValue = new jxl.write.Number(8, i + noRow, (itemLayoutsList.get(i).getDocType()==1 ? 1:-1)*Double.parseDouble(itemLayoutsList.get(i).getPayment().getText().toString()), doubleCell);
                    sheet.addCell(tempValue);

                    String closed = "NO";
                    if (itemLayoutsList.get(i).getClose().isChecked()) {
                        closed = "YES";
                    }

                    tempDoucment = new Label(9, i + noRow, closed);
                    sheet.addCell(tempDoucment);


                }


                wb.write();
                wb.close();
                file2.renameTo(file);

            } catch (IOException e) {
                TDToastView.makeText(this, "Error CVS Append Failed", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (BiffException e) {
                e.printStackTrace();
            } catch (RowsExceededException e) {
                TDToastView.makeText(this, "Error CVS Append Failed", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (WriteException e) {
                TDToastView.makeText(this, "Error CVS Append Failed", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            Log.d("Data Write XLS", "File Already Existed");
        }
    }
    /**
     * Writes the receipt PDF under the payment PDF folder, creating the folder if needed and
     * replacing any file with the same name. Document rows become parallel lists (type, number,
     * signed net, signed paying amount, status), which go to iTextPDF_INVOICE with the header
     * fields. It returns the full path, or an empty string if any exception is thrown.
     */
    public String writeToFilePDFWithDocument( String fileName){
        String tempPath = "";

        try {
            tempPath = d.getPaymentPDFPath() +"/";
            File rootFile = new File(tempPath);
            if(!rootFile.exists()){
                rootFile.mkdirs();
            }
            File file = new File(rootFile,fileName+".pdf");
            if(!file.exists()){
                file.createNewFile();
            }else{
                file.delete();
                file.createNewFile();
            }

            MyCompany mc = d.getMyCompany();

            /*-------Creating--------*/
            iTextPDF_INVOICE ipi = new iTextPDF_INVOICE(d);
            ArrayList<String> typeList = new ArrayList<>();
            ArrayList<String> numberList = new ArrayList<>();
            ArrayList<String> netAmountList = new ArrayList<>();
            ArrayList<String> payAmountList = new ArrayList<>();
            ArrayList<String> statusList = new ArrayList<>();

            for (PaymentInvoiceDisplayLayout2 l : itemLayoutsList) {//loop layout
                // The five lists are filled in one pass, so index i refers to the same document in
                // each of them.
                typeList.add((l.getDocType()==1 ? "(Inv.)": "(C.N.)"));
                numberList.add(l.getBillNumber().getText().toString());
                netAmountList.add(StrProcess.processPrice((l.getDocType()==1 ? 1:-1)*Double.parseDouble(l.getNet().getText().toString()), 1));
                payAmountList.add(StrProcess.processPrice((l.getDocType()==1 ? 1:-1)*Double.parseDouble(l.getPayment().getText().toString()), 1));
                statusList.add(l.getClose().isChecked()?"Closed":"Open");
            }
            String totalAmount = "RM "+StrProcess.processPrice(Double.parseDouble(tv_totalAmount.getText().toString()), 1);
            String method = "";
            String noCheckText = "";
            String noCheck     = "";
            boolean showCheedNo = false;
            // Only cheque and bank transfer set a reference line; cash leaves it off, and any
            // other position also leaves the method blank.
            switch(paymentType.getSelectedItemPosition()){
                case 0:
                    method = "CASH";
                    break;
                case 1:
                    method = "CHEQUE";
                    showCheedNo = true;
                    noCheckText = "Cheque No. :";
                    noCheck     = checkNoContent.getText().toString();
                    break;
                case 2:
                    method = "BANK TRANSFER";
                    showCheedNo = true;
                    noCheckText = "Transaction ID :";
                    noCheck     = checkNoContent.getText().toString();
                    break;
            }
            // Address and tax code are blanked for the default customer, and the date includes
            // minutes only when time printing is enabled.
            ipi.tableOutput_Payment(d.getPaymentPDFPath() +"/"+fileName+".pdf",mc,
                    billNumber.getText().toString(),
                    d.isPrintTime(ctx) ? sdfx.format(docTimeCalendar.getTime()) : invoiceDateFormat.format(docTimeCalendar.getTime()),
                    customerName.getText().toString(),
                    GlobalSetting.isDefaultCustomer(currentCustomer.getCode()) ?"": customerAdd.getText().toString(),
                    GlobalSetting.isDefaultCustomer(currentCustomer.getCode()) ?"": customerGST.getText().toString(),
                    mc.getTaxMode(),
                    typeList,
                    numberList,
                    netAmountList,
                    payAmountList,
                    statusList,
                    method,
                    showCheedNo,
                    noCheckText,
                    noCheck,
                    totalAmount,
                    true,
                    CustomerUtil.getBanchName(currentCustomer,currentBranch));
            // The path built here is returned only on success. The issue flow checks the return
            // value for an empty string.
            return d.getPaymentPDFPath()+"/"+fileName+".pdf";

        }catch(IOException e){
            e.printStackTrace();
            Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
        }catch(Exception e){
            Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
            e.printStackTrace();

        }


        return "";
    }
}
