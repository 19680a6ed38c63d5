/*
 * Shows a filterable grid of customer payment records with running totals, and exports the shown
 * records to a spreadsheet that is then emailed. onCreate builds the filter model as an anonymous
 * subclass whose hooks forward to this activity's totals and widget-sync code, registers the grid
 * adapter with it, and starts a background task given the model, progress bar, initial customer
 * and this activity. Each filter control writes into the model and calls filter(). The
 * filteringLock flag is cleared while model values are pushed into widgets, so those programmatic
 * writes do not trigger filtering again. The export task walks the displayed list and writes one
 * block of rows per payment title.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Asy_Get_All_Payment;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.FilterModel;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myapplication.Payment.PayReportFilterModelAbstract;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class Activity_Payment_Report extends AppCompatActivity{

    /**
     * Log tag, also used by the nested filter model when it logs its initial start date.
     */
    private static String TAG= "Activity_Payment_report";
    /**
     * The activity itself, held so that anonymous listeners can build dialogs, toasts and intents
     * without qualifying this.
     */
    private Context ctx = this;
    private myBillListAdapter adapter;
    private LinearLayout filterLayout, filter_wrap_layout;
    private TextView totalBills, closedBills,totalPaymentAmount, dateFrom, dateTo,tv_customerName,tv_branchName;
    private GridView listView;
    private Button btDay,  btWeek, btMonth,customer_button, reset_button,branch_button;
    private CheckBox checkBox;
    private ProgressBar progressBar;
    private EditText invoiceNo;
    private Data data;
    /**
     * True means user-driven listeners may change the model and refilter. It is set false only
     * while model values are copied into the widgets, so setText and setChecked calls made there
     * are ignored by the text, checkbox and date listeners.
     */
    private boolean filteringLock = true;
    /**
     * Format used for each grid row's document date, shown to the minute.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Underscore-separated timestamp embedded in the export file name, so exports made in
     * different minutes get different files.
     */
    private SimpleDateFormat fileDateTimeFormate = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    /**
     * Full timestamp with seconds, used for the sheet's creation time, each payment's document
     * time and the email title.
     */
    SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Cell formats shared by every numeric cell the export writes: floatFormat for amounts and
     * intFormat for the index column.
     */
    WritableCellFormat floatFormat = new WritableCellFormat ( NumberFormats.FLOAT);
    WritableCellFormat intFormat = new WritableCellFormat ( NumberFormats.INTEGER);


    /**
     * Filter model that owns the full and displayed payment lists. It is assigned in onCreate
     * before registerAdapter and before any listener can run, and every grid, totals and export
     * method reads model.getDisplayedList().
     */
    PayReportFilterModelAbstract model;
    /**
     * Looks up every widget from the content view and then attaches listeners. It must run after
     * setContentView, and before the model exists, so listeners only read model when they fire.
     */
    public void initView()
    {
        btDay = (Button) findViewById(R.id.bt_today);
        btWeek = (Button) findViewById(R.id.bt_week);
        btMonth = (Button) findViewById(R.id.bt_month);
        dateFrom = (TextView) findViewById(R.id.from_report);
        dateTo = (TextView) findViewById(R.id.to_report);
        customer_button = (Button) findViewById(R.id.customer_button_payment);
        branch_button=(Button) findViewById(R.id.branch_report);
        reset_button = (Button) findViewById(R.id.but_reset_filter);
        listView = (GridView) findViewById(R.id.list_view_payment_report);
        checkBox = (CheckBox) findViewById(R.id.check_box_all_user);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_payment_report);
        filter_wrap_layout=(LinearLayout)findViewById(R.id.filter_wrap_layout);
        invoiceNo= (EditText)findViewById(R.id.payment_no);
        filterLayout = (LinearLayout)findViewById(R.id.filter_layout) ;
        tv_customerName=(TextView)findViewById(R.id.tv_customer_name);
        tv_branchName=(TextView)findViewById(R.id.tv_branch_name);
        totalPaymentAmount=(TextView)findViewById(R.id.total);
        totalBills = (TextView)findViewById(R.id.count);
        closedBills = (TextView)findViewById(R.id.textView103);

        registerController();
    }



    /**
     * Writes both range ends as dates and colours the pair: light pink when the start lies after
     * the end (an empty, inverted range), green otherwise. For example, a start of the 10th and an
     * end of the 3rd turns both fields pink.
     */
    public void setDateView( PayReportFilterModelAbstract prfma)
    {
        Log.i(TAG, "DateFrom set to "+ StrProcess.sdfDate.format(prfma.getStartDate().getTime()));
        Log.i(TAG, "StrProcess.sdfDate set to "+ StrProcess.sdfDate.format(prfma.getEndDate().getTime()));
        dateFrom.setText(StrProcess.sdfDate.format(prfma.getStartDate().getTime()));
        dateTo.setText(StrProcess.sdfDate.format(prfma.getEndDate().getTime()));
        if(prfma.getStartDate().after(prfma.getEndDate()))
        {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
        }else
        {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_green_empty);
            dateTo.setBackgroundResource(R.drawable.cornerborder_green_empty);
        }
    }
    /**
     * Dash separator built once in onCreate from the printer paper length.
     */
    String lineBraker = new String();
    /**
     * Starts at 32 and is replaced by GlobalSetting.getPrinterLength() in onCreate before the
     * separator is built.
     */
    int PAPER_LENGTH = 32;

    /**
     * Appends PAPER_LENGTH dashes to lineBraker, so a length of 32 yields 32 dashes. It appends
     * rather than rebuilds, so a second call would double the line.
     */
    public void constructLineBreak()
    {
        for(int counter=0; counter < PAPER_LENGTH;counter++)
        {
            lineBraker+="-";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before setContentView adds content,
        // which is why it comes ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__payment__report);
        data = ((Data)getApplication());

        // Without a main company set up, the screen shows an error, opens the company setup screen
        // and finishes itself. Later code relies on getMyCompany(), for example for the export
        // file name and sheet columns.
        if(data.getMyCompany()==null)
        {
            TDToastView.makeText(this, "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ctx,AddingMyCompany.class));
            this.finish();
        }
        // The printer length is read before constructLineBreak so that the separator matches the
        // configured paper width.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        constructLineBreak();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initView();

        // Optional customer name and code passed by the caller. They are forwarded to the loading
        // task as its initial customer, and may be null when the screen is opened without a
        // customer.
        String initialCustomerName = getIntent().getStringExtra("CName");
        String initialCustomerCode = getIntent().getStringExtra("CCode");
        // The model's hooks are bound here: refreshInfo forwards to the activity's totals routine,
        // and setViewFromFilterInterFace mirrors model state into the widgets under a cleared
        // filteringLock.
        model = new PayReportFilterModelAbstract(Activity_Payment_Report.this){
            @Override
            public void refreshInfo() {
                Activity_Payment_Report.this.refreshInfo();
            }

            @Override
            public void setViewFromFilterInterFace() {
                Activity_Payment_Report .this.filteringLock = false;
                Activity_Payment_Report.this.setDateView(this);
                invoiceNo.setText(getInvNoStr());
                checkBox.setChecked(isSearchCustomer());
                customer_button.setVisibility(checkBox.isChecked()? View.VISIBLE : View.INVISIBLE );
                tv_customerName.setText(getCustomerName());
                tv_branchName.setText(getBranchName());
                // With two or fewer branch selection entries there is nothing useful to pick, so
                // the branch button is hidden.
                branch_button.setVisibility(model.getBranch_selection_list().size()<=2? View.INVISIBLE:View.VISIBLE);
                Activity_Payment_Report .this.filteringLock = true;

            }

            @Override
            public View getBranchButton() {
                return branch_button;
            }
        };
        // The adapter is registered before the task starts, so the grid is already attached to the
        // model's displayed list when data arrives.
        registerAdapter();
        // Background task in mode 0. It receives the model, context, progress bar, initial
        // customer and this activity, and is started with an empty array argument.
        Asy_Get_All_Payment asy_Sales_a = new Asy_Get_All_Payment();
        asy_Sales_a.setModel(model);
        asy_Sales_a.setContext(this);
        asy_Sales_a.setProgressBar(progressBar);
        asy_Sales_a.setInitalCustomerCode(initialCustomerCode, initialCustomerName);
        asy_Sales_a.setBillReport2(this);
        asy_Sales_a.setMode(0);
        asy_Sales_a.execute(new ArrayList[0]);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity__payment__report, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow closes the screen.
        if(id == android.R.id.home){
            finish();
        }

        if (id == R.id.action_settings) {
            return true;
        }

        // Export runs off the UI thread. Its fields capture the current date range text and file
        // name when the task object is created here.
        if (id == R.id.export_payment_report){
            new Export_AccountingFile().execute(new File []{});

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes the footer from the displayed list. Only titles with status 1 count. The amount
     * adds each cash title's total (payment type 0) plus the value calculateRound_Decimal returns
     * for that total, while the bill and closed counts add up for every active title of any type.
     * An empty list shows zero amounts and counts.
     */
    private void refreshInfo()
    {
        BigDecimal totalironFigure = BigDecimal.ZERO;
        int totalBillCounter = 0;
        int closedBillCounter = 0;
        for(PaymentTitle aBillTitle : model.getDisplayedList() )
        {
            if(aBillTitle.getStatus()==1)
            {
                // only cash payments count towards the total amount
                if(aBillTitle.getPaymentType() == 0)
                {
                    totalironFigure = aBillTitle.getTotalAmount().add(NumberProcessUtil.calculateRound_Decimal(aBillTitle.getTotalAmount())). add(totalironFigure);
                }
                totalBillCounter +=  aBillTitle.getTotalBills();
                closedBillCounter += aBillTitle.getClosedBills();
            }
        }
        totalPaymentAmount.setText(StrProcess.processBigDecimal_Price(totalironFigure,1));
        totalBills.setText(totalBillCounter + "");
        closedBills.setText(closedBillCounter + "");
    }



    /**
     * Wires every control. Date, invoice, checkbox and reset handlers act only while filteringLock
     * is true, and each changes the model before calling filter().
     */
    public void  registerController()
    {
        branch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branch picker. It is not cancelable by touching outside, so it closes through a
                // row tap or the cancel button.
                AlertDialog.Builder alert_dialog = new AlertDialog.Builder(ctx);
                alert_dialog.setTitle("Please Select Branch...");
                alert_dialog.setCancelable(false);
                CustomerBranchAdapter dataAdapter = new CustomerBranchAdapter(ctx,
                        model.getBranch_selection_list(), Activity_Payment_Report.this,model.getBranchCode());
                alert_dialog.setAdapter(dataAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectionModelHolder<Branch> selectBranch = model.getBranch_selection_list().get(which);
                        // The "all branches" entry clears the branch code but leaves the previous
                        // branch name in the model, and that name is then written to the label.
                        if(selectBranch.isForAll())
                        {
                            model.setBranchCode("");

                        }else {
                            Branch branch = selectBranch.getObject();
                            model.setBranchCode(branch.getBranchCode());
                            model.setBranchName(branch.getBranch_display_name());
                        }
                        tv_branchName.setText(model.getBranchName());
                        model.filter();
                    }
                });
                alert_dialog.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                alert_dialog.create().show();
            }
        });
        // A tap opens the payment detail screen, passing the document number under the "Bill_ID"
        // extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                final PaymentTitle thisBillTitle = model.getDisplayedList().get(position);
                TDToastView.makeText(ctx, "Click Payment " + thisBillTitle.getDocNo(),Toast.LENGTH_LONG ).show();
                Intent singleBillIntent = new Intent(Activity_Payment_Report .this,Activity_Check_Payment.class);
                singleBillIntent.putExtra("Bill_ID",thisBillTitle.getDocNo());
                startActivity(singleBillIntent);
            }
        });

        // A long press copies the document number to the clipboard and shows a centred toast with
        // a copy icon. It returns true so the tap handler does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           final int position, long id) {
                final PaymentTitle thisBill = model.getDisplayedList().get(position);
                ClipboardManager myClipboard = (ClipboardManager) (ctx.getSystemService(Context.CLIPBOARD_SERVICE));
                myClipboard.setText(thisBill.getDocNo());
                final Toast toast = TDToastView.makeText(getApplicationContext(),
                        "<Doc. Number> Copied.",Toast.LENGTH_SHORT );
                toast.setGravity(Gravity.CENTER,0,0);
                // The toast's view is cast to a LinearLayout so the icon can be inserted in front
                // of the message at index 0.
                LinearLayout layout = (LinearLayout) toast.getView();
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                imageCodeProject.setImageResource(R.drawable.ic_action_toast_copy);
                layout.addView(imageCodeProject,0);
                toast.show();
                return true;
            }
        });
        // Today: the end becomes the end of the current day and the start the beginning of it,
        // both derived from the same Calendar instance. The end is set first, before now is moved
        // to the start of the day.
        btDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filteringLock ==true) {
                    Calendar now = Calendar.getInstance();
                    Log.i(TAG, "Current Time" + StrProcess.sdfDateTime_Sec.format(now.getTime()));
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(now));
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(now));
                    model.filter();
                    setDateView(model);
                }
            }

        });
        btDay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(filteringLock==true) {
                    // The clone keeps the start-of-day change off the model's own end calendar.
                    // Long press narrows the range to the single day of the current end date and
                    // keeps the end.
                    Calendar cal = (Calendar) model.getEndDate().clone();
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(cal));
                    setDateView(model);
                    model.filter();
                }
                return true;
            }
        });
        // This week: the end is taken first as the end of today, then the same calendar is moved
        // to Sunday of its week, which the Calendar's locale defines, and its start of day becomes
        // the range start.
        btWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filteringLock ==true) {
                    Calendar calendar = Calendar.getInstance();
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(calendar));
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(calendar));
                    model.filter();
                    setDateView(model);
                }

            }
        });
        // The long-press form keeps the current end and moves the start to the start of Sunday in
        // the week containing that end.
        btWeek.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(filteringLock ==true) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(model.getEndDate().getTime());
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(calendar));
                    model.filter();
                    setDateView(model);
                }
                return true;
            }
        });
        // This month: the end is the end of today and the start is midnight on day 1 of the
        // current month. For example, a press on the 17th gives a range from the 1st to the 17th.
        btMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filteringLock ==true) {
                    Calendar calendar = Calendar.getInstance();
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(calendar));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(calendar));
                    model.filter();
                    setDateView(model);
                }
            }

        });

        // The long-press form keeps the current end and moves the start to the first day of the
        // end date's month.
        btMonth.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(filteringLock ==true) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(model.getEndDate().getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(calendar));
                    model.filter();
                    setDateView(model);
                }
                return true;

            }
        });

        // Tapping the filter header toggles the filter panel between visible and gone.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( filter_wrap_layout.getVisibility() == View.GONE)
                {
                    filter_wrap_layout.setVisibility(View.VISIBLE);
                }else
                {
                    filter_wrap_layout.setVisibility(View.GONE);
                }
            }
        });

        invoiceNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(filteringLock ==true ) {
                    try{
                        model.setInvNoStr(editable.toString());
                        model.filter();
                    }catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
            }
        });

        // Customer choice opens the customer screen with request code 2. Its reply is handled in
        // onActivityResult.
        customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Payment_Report.this, Activity_identify_customer.class );
                startActivityForResult(intent,2);
            }
        });

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(filteringLock ==true ) {
                    DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's zero-based month matches Calendar's, so it is set
                            // directly on the model's start calendar, which is then normalised to
                            // the start of that day.
                            model.getStartDate().set(year, monthOfYear, dayOfMonth);
                            model.setStartDate(CalendarUtil.setCalendarToStartOfDay(model.getStartDate()));
                            model.filter();
                            setDateView(model);
                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, datePickerListener,
                            model.getStartDate().get(Calendar.YEAR),
                            model.getStartDate().get(Calendar.MONTH),
                            model.getStartDate().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            }
        });


        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filteringLock ==true ) {
                    DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The chosen date goes onto the model's end calendar and is pushed to
                            // the end of that day, so payments made later that day still fall
                            // inside the inclusive range.
                            model.getEndDate().set(year, monthOfYear, dayOfMonth);
                            model.setEndDate(CalendarUtil.setCalendarToEndOfDay(model.getEndDate()));
                            model.filter();
                            setDateView(model);

                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, datePickerListener,
                            model.getEndDate().get(Calendar.YEAR),
                            model.getEndDate().get(Calendar.MONTH),
                            model.getEndDate().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            }
        });


        // Ticking the box turns on customer filtering. Unticking also clears the customer code, so
        // a later tick filters with an empty code until a customer is chosen.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(filteringLock ==true ) {
                    model.setSearchCustomer(isChecked);
                    if(isChecked==false)
                    {
                        model.setCustomerCode("");
                    }
                    customer_button.setVisibility(  isChecked? View.VISIBLE : View.INVISIBLE );
                    model.filter();
                }
            }
        });

        // The model resets its own filter state, and the two button labels return to their prompt
        // text here.
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filteringLock ==true ) {
                    model.reset();
                    customer_button.setText(getString(R.string.choose_customer));
                    branch_button.setText(getString(R.string.choose_branch));
                }
            }
        });

    }//end of register controll

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 5 is handled, and the request code is not checked. The returned code
        // selects the customer and turns customer filtering on, and the view is synced afterwards
        // so the checkbox change made there does not refilter.
        if(resultCode == 5)
        {
            model.setCustomerCode(data.getStringExtra("CCode"));
            model.setSearchCustomer(true);
            model.filter();
            TDToastView.makeText(ctx, "Checking currentCustomer " + data.getStringExtra("CName"),Toast.LENGTH_LONG).show();
            model.setViewFromFilter();}
    }


    /**
     * Creates the grid adapter over the model's displayed list and hands it to the model, so the
     * model can notify it when the list changes.
     */
    public void registerAdapter()
    {
        adapter = new myBillListAdapter();
        listView.setAdapter(adapter);
        model.registerAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter backed directly by model.getDisplayedList(). Each cell reads the title at its
     * position from that same list.
     */
    public class myBillListAdapter extends ArrayAdapter<PaymentTitle>{

        public myBillListAdapter()
        {
            super(Activity_Payment_Report.this, R.layout.layout_payment_search, model.getDisplayedList());
        }

        @Override
        public View getView(final int pos,   View convertView, ViewGroup parent)
        {
            // Recycled views are reused when provided, and a new cell is inflated only when
            // convertView is null.
            PaymentTitle currentBill =  model.getDisplayedList().get(pos);
            View itemView = convertView;
            if(itemView ==null)
            {
                itemView = (getLayoutInflater()).inflate(R.layout.layout_payment_search,parent,false);
            }



            TextView bill_number = (TextView)itemView.findViewById(R.id.bill_number);
            TextView tvBranch= (TextView)itemView.findViewById(R.id.tv_branch);
            TextView tvCustomerCode = (TextView) itemView.findViewById(R.id.tv_customer_code);
            TextView datePayment= (TextView)itemView.findViewById(R.id.tv_date_payment_identify);
            TextView closedBill = (TextView)itemView.findViewById(R.id.closed_bill);
            TextView totalBill = (TextView)itemView.findViewById(R.id.total_bill);
            TextView paymentNo = (TextView)itemView.findViewById(R.id.payment_no);
            TextView totalPrice = (TextView)itemView.findViewById(R.id.net_total);

            ImageView closedIndicator = (ImageView)itemView.findViewById(R.id.closed);
            // Status 1 shows the closed icon, and any other status shows the open icon.
            if(currentBill.getStatus() ==1){
                closedIndicator.setImageResource(R.drawable.status_closed);
            }
            else{
                closedIndicator.setImageResource(R.drawable.status_open);
            }

            tvCustomerCode.setText("[" + currentBill.getCustomerCode()+ "]");
            // Visibility is reset first because a recycled cell may still be hidden from an
            // earlier row.
            tvBranch.setVisibility(View.VISIBLE);
            // hide the branch when the customer only has the one branch used here
            if(currentBill.getCustomer()!=null &&
               (currentBill.getCustomer().getBranchList().size()==1 && currentBill.getBranch().getBranchCode().equals(currentBill.getCustomer().getBranchList().get(0).getBranchCode())))

            {
                tvBranch.setVisibility(View.GONE);
            }

            tvBranch.setText(currentBill.getBranch().getBranch_display_name());
            // The cell's bill_number field shows the customer name, while paymentNo shows the
            // document number.
            bill_number.setText(currentBill.getCustomerName());
            datePayment.setText(dateTimeFormat.format(currentBill.getDocDate()) );
            closedBill.setText(currentBill.getClosedBills()+"");
            totalBill.setText(currentBill.getTotalBills()+"");
            paymentNo.setText(currentBill.getDocNo());
            // Amount is formatted to one decimal place by processBigDecimal_Price, without the
            // rounding adjustment that refreshInfo adds for cash.
            totalPrice.setText(StrProcess.processBigDecimal_Price(currentBill.getTotalAmount(),1));

            return itemView;
        }
    }

    //**************************************************XLS Method********************************************************/
    private class Export_AccountingFile extends AsyncTask<File, Integer, String> {
        /**
         * Timestamp, range text and file name are field initialisers, so they are evaluated on the
         * UI thread when the task is constructed, not inside doInBackground.
         */
        String day = fileDateTimeFormate.format(Calendar.getInstance().getTime());
        String fromDate = dateFrom.getText().toString();
        String endDate = dateTo.getText().toString();
        /**
         * Path under the default storage location, built from the company's sales prefix and the
         * minute-level timestamp. Two exports in the same minute resolve to the same path.
         */
        String fileName =  data.getDefaultStorageLocation() + "/SydaRa/Payment/Report/Payment Report from "+ ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()  + " on "+ day+".xls";

        @Override
        protected String doInBackground(File... file)
        {
            Log.d("Data","XLS trying to insert");
            // Header labels written across row 3. Their order matches the column indexes used in
            // writeFileXlsForBillTitle, with Index at column 0 through Customer GST Code at column
            // 16.
            String[] colList = {"Index", "Payment No","Doc Time",   "Cashier","Total Amount",
                    "Invoice No","Invoice Net Total","Paying Amount","Closing", "Status",
                    "Payment Method","Payment Remarks","Adjustment","Total Payment",
                    "Customer Name","Customer Address","Customer GST Code"};

            fileName.replace(" "	,"%20");
            File newFile = new File(fileName);
            // The sheet is written only when the file does not yet exist. An existing file is left
            // untouched, null is returned, and the existing file is still emailed afterwards.
            if(!newFile.exists())
            {
                Log.d("Data Write XLS", " Direnction Not Existed");
                try {
                    newFile.createNewFile();
                    Log.d("Data Write XLS", " Try ing to create file");
                    WritableWorkbook workbook = Workbook.createWorkbook(new File( fileName));
                    WritableSheet sheet = workbook.createSheet("First Sheet", 0);
                    // Fixed preamble: the title in row 0, the creation time in row 1, the from and
                    // to range in row 2, and headers in row 3, so data starts at row 4.
                    sheet.addCell(new Label(0,0,"Payment Report: "));
                    sheet.addCell(new Label(1,1,"Created On:"));
                    sheet.addCell(new Label(2,1,sdfwithSecond.format(Calendar.getInstance().getTime())));
                    sheet.addCell(new Label(1,2,"From:"));
                    sheet.addCell(new Label(2,2,fromDate));
                    sheet.addCell(new Label(3,2,"To:"));
                    sheet.addCell(new Label(4,2,endDate));
                    int counter = 0;
                    for(int i =0;i < colList.length;i ++){
                        sheet.addCell(new Label(i,3,colList[i]));
                    }
                    int row =4;
                    PaymentDAO aPaymentDAO = new PaymentDAO(Activity_Payment_Report.this);
                    // Progress is published once per title, matching the progress bar maximum set
                    // in onPreExecute. Each title receives the DAO through assigningBillList
                    // before its rows are written, and the row returned is where the next title
                    // begins.
                    for(counter=0;counter < model.getDisplayedList().size() ;counter ++)
                    {
                        publishProgress(counter);
                        (model.getDisplayedList().get(counter)).assigningBillList(aPaymentDAO);
                        row = writeFileXlsForBillTitle(sheet,model.getDisplayedList().get(counter), row,counter);
                    }
                    Log.d("Data Write XLS","End add cell");
                    workbook.write();
                    workbook.close();
                } catch (IOException | WriteException e) {
                    e.printStackTrace();
                    return "ErrorNew CVS Create Failed";
                }
            }else
            {
                Log.d("Data Write XLS","File Already Existed");
            }

            return null;
        }
        @Override
        protected void onPreExecute() {
            // The bar is looked up again and sized to the displayed list's length, so each
            // published index moves it one step.
            progressBar = (ProgressBar)findViewById(R.id.progress_bar_payment_report);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(model.getDisplayedList().size());
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(progressBar != null){
                progressBar.setProgress(values[0]);}
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Fallback recipient, replaced by the company's email when the company and its address
            // can be read.
            String email = "reports@mail.example";
            progressBar.setVisibility(View.GONE);
            // An error from doInBackground is shown here, on the UI thread, and nothing is sent.
            if (result != null) {
                TDToastView.makeText(Activity_Payment_Report.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                 email = ((Data) getApplication()).getMyCompany().getEmail();
            }catch (NullPointerException npe)
            {
                npe.printStackTrace();
            }
            String title = getString(R.string.app_name) + " Payment Report Created on time " + sdfwithSecond.format(Calendar.getInstance().getTime());
            // The title names the company's sales prefix when it is available. If reading it
            // throws, the plain timestamped title built above is kept.
            try{
                title =  getString(R.string.app_name) + " Payment Report from JPPos: " + ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + ". Created on time " + sdfwithSecond.format(Calendar.getInstance().getTime());

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Hands the recipient, title and spreadsheet path to ExportUtil, with a single space
            // as the body.
            ExportUtil.email(ctx, new String[]{email}, title, fileName, " ");
            Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("vnd.android.cursor.dir/email");
        }
    }

    /**
     * Writes one payment title as a block of rows, one per Payment in its list, starting at
     * startRow. The first row gets the summary columns (index, payment number, time, cashier, cash
     * amount, status, method, remarks, adjustment, total, customer details). Every row gets the
     * per-invoice columns 5 to 8. Returns the next free row: startRow 4 with three payments fills
     * rows 4, 5 and 6 and returns 7, and an empty list writes nothing and returns startRow.
     */
    public int writeFileXlsForBillTitle(WritableSheet sheet,PaymentTitle paymentTitle,int startRow,int i) throws WriteException {
        int indexStep = 0;
        double[] taxAmountArray = new double[data.getSalesTaxes().size()];
        for(int counter=0;counter <taxAmountArray.length;counter++){
            taxAmountArray[counter] = 0.0;
        }

        for(indexStep=0; indexStep < paymentTitle.getPaymentArrayList().size();indexStep++)
        {
            Payment anPayment = paymentTitle.getPaymentArrayList().get(indexStep);
            // The row is the block start plus the payment's position within the title.
            int row=startRow+indexStep;

            // the summary columns are only written on the first row of each payment
            if(indexStep==0)
            {
                sheet.addCell(new Number( 0, row,i,intFormat));
                sheet.addCell(new Label( 1, row,anPayment.getPaymentNumber()));
                sheet.addCell(new Label( 2, row,sdfwithSecond.format(new Date(anPayment.getDate()))+""));
                sheet.addCell(new Label( 3, row,data.getMyCompany().getMyCOM_SALES_PREFIX()));
                sheet.addCell(new Number( 4, row,anPayment.getTotalCashAmount().doubleValue(),floatFormat));
                // Status comes from the title, not from the individual payment. Status 1 is
                // "Active" and every other value is "Cancel".
                if(paymentTitle.getStatus()==1){
                    sheet.addCell(new Label( 9, row,"Active"));
                }else{
                    sheet.addCell(new Label( 9, row,"Cancel"));
                }
                // Types 0, 1 and 2 map to Cash, Cheque and Bank Deposit. Any other type leaves the
                // method cell empty.
                String paymentTypeStr="";
                paymentTypeStr=anPayment.getType() ==0?"Cash":paymentTypeStr;
                paymentTypeStr=anPayment.getType() ==1?"Cheque":paymentTypeStr;
                paymentTypeStr=anPayment.getType() ==2?"Bank Deposit":paymentTypeStr;
                sheet.addCell(new Label( 10, row, paymentTypeStr));
                sheet.addCell(new Label( 11, row, anPayment.getCheckNo()));
                // Cash gets a rounding adjustment in column 12 and the adjusted total in column
                // 13, from the same NumberProcessUtil helpers refreshInfo uses. Other types show a
                // zero adjustment and the unchanged amount.
                if(anPayment.getType() ==0)
                {
                    sheet.addCell(new Number( 12, row,NumberProcessUtil.calculateRound( anPayment.getTotalCashAmount()),floatFormat));
                    sheet.addCell(new Number( 13, row, anPayment.getTotalCashAmount().add(NumberProcessUtil.calculateRound_Decimal(anPayment.getTotalCashAmount())).doubleValue(),floatFormat));
                }else{
                    sheet.addCell(new Number( 12, row, 0,floatFormat));
                    sheet.addCell(new Number( 13, row, anPayment.getTotalCashAmount().doubleValue(),floatFormat));
                }
                String customerAddressStr = "Unknown";
                String customerGSTStr = "Unknown";
                // Address and GST are filled only for a real customer, meaning non-null and not
                // the configured default customer. Otherwise both stay "Unknown".
                if(paymentTitle.getCustomer()!=null && !GlobalSetting.isDefaultCustomer(paymentTitle.getCustomer().getCode()))
                {
                    customerAddressStr = paymentTitle.getCustomer().getAddressString();
                    customerGSTStr =paymentTitle.getCustomer().getGST();
                }
                sheet.addCell(new Label( 14, row, anPayment.getCustomerName() ));
                sheet.addCell(new Label( 15, row, customerAddressStr ));
                sheet.addCell(new Label( 16, row, customerGSTStr ));
            }

            // Invoice number, original invoice net total, amount paid toward it and whether this
            // payment closed it are written on every row of the block.
            sheet.addCell(new Label( 5, row,anPayment.getInvoiceNo()));
            sheet.addCell(new Number( 6, row,anPayment.getOriNetTotal().doubleValue(),floatFormat));
            sheet.addCell(new Number( 7, row,anPayment.getPayForThisInvoice().doubleValue(),floatFormat));
            sheet.addCell(new Label( 8, row, (anPayment.getCloseThisInvoice() == 1?"YES":"NO" )));
        }
        return startRow + paymentTitle.getPaymentArrayList().size();
    }

    //**************************************************Model********************************************************/
    public class PaymentReportFilterModel extends FilterModel<PaymentTitle>
    {
        /**
         * Branch choices for the current customer. Rebuilt by constructbranch_selection_list, and
         * empty when no customer is set.
         */
        private ArrayList<SelectionModelHolder<Branch>> branch_selection_list = new ArrayList<>();

        public Customer getCurrentCustomer() {
            return currentCustomer;
        }

        public void setCurrentCustomer(Customer currentCustomer) {
            this.currentCustomer = currentCustomer;
        }

        Customer currentCustomer = null;
        public PaymentReportFilterModel(Activity activity) {
            super(activity);
        }

        public ArrayList<SelectionModelHolder<Branch>> getBranch_selection_list() {
            return branch_selection_list;
        }

        String invNoStr= "";
        /**
         * Range ends that setters overwrite in place by copying time, so callers' Calendar objects
         * are never stored here.
         */
        Calendar startDate= Calendar.getInstance(),
                endDate =Calendar.getInstance();
        String customerCode="";
        boolean searchCustomer=false;
        String customerName="";
        /**
         * Widest range covering all loaded payments. It is computed in initInitialEntry and
         * restored by setInitialFilter, which therefore must run after it.
         */
        Calendar initialStartDate;
        Calendar initialEndDate;

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }


        /**
         * True only when customer filtering is on and a non-empty code is set.
         */
        public boolean isSpecificCustomer()
        {
            if(searchCustomer== true && !customerCode.isEmpty())
            {
                return true;
            }
            return false;
        }

        public void constructbranch_selection_list()
        {

            if(currentCustomer!=null)
            {
                // The true flag is passed to ArrayUtil.fromObjToHolder along with the customer's
                // branch list.
                branch_selection_list = ArrayUtil.fromObjToHolder(currentCustomer.getBranchList(),true);

            }else
            {
                branch_selection_list = new ArrayList<>();
            }
        }

        @Override
        public void afterFilter() {
            // After each filter pass, the activity's totals are recomputed from the new displayed
            // list.
            Activity_Payment_Report.this.refreshInfo();

        }

        @Override
        public void initInitialEntry() {
            // The start is seeded at the end of today and the end at the start of today, so any
            // payment before or after those points widens the range. For example, payments dated
            // the 2nd and the 9th give a start of the 2nd and an end of the 9th. The calendars are
            // changed in place by CalendarUtil, since the return values are ignored.
            initialStartDate = Calendar.getInstance();
            CalendarUtil.setCalendarToEndOfDay(initialStartDate);
            initialEndDate =Calendar.getInstance();
            CalendarUtil.setCalendarToStartOfDay(initialEndDate);
            for (PaymentTitle paymentTitle :getAllList())
            {
                if(paymentTitle.getDocDate().before(initialStartDate.getTime()))
                {
                    initialStartDate.setTime(paymentTitle.getDocDate()) ;
                }

                if(paymentTitle.getDocDate().after(initialEndDate.getTime()))
                {
                    initialEndDate.setTime(paymentTitle.getDocDate()) ;
                }
            }
            startDate.setTime(initialStartDate.getTime());
            endDate.setTime(initialEndDate.getTime());
        }

        @Override
        public boolean isAccept(PaymentTitle billTitle) {
            if(billTitle.getDocDate().after(endDate.getTime()) || billTitle.getDocDate().before(startDate.getTime()))
            {
                return false;
            }
            // match the number against the payment number or any of its invoice numbers
            if(!invNoStr.trim().isEmpty() && !billTitle.getDocNo().contains(invNoStr.trim()) )
            {
                boolean invFound= false;
                for (Payment payment:billTitle.getPaymentArrayList())
                {
                    if(payment.getInvoiceNo().contains(invNoStr.trim()))
                    {    invFound= true;
                        break;
                    }
                }
                if(invFound== false)
                {
                    return false;
                }
            }
            if( searchCustomer==true) {

                // With customer filtering on, a blank code rejects every title.
                if (customerCode.trim().equals("") || !(billTitle.getCustomerCode().equals(customerCode)) )
                    return false;
            }
            return true;
        }

        @Override
        public void setInitialFilter() {
            invNoStr= "";
            startDate.setTime(initialStartDate.getTime());
            Log.i(Activity_Payment_Report.TAG,"Initial startDate "+ initialStartDate.getTime());
            endDate.setTime(initialEndDate.getTime());
            customerCode="";
            searchCustomer=false;
            setViewFromFilter();
        }

        @Override
        public void setViewFromFilter() {
            Activity_Payment_Report .this.filteringLock = false;
            setDateView(model);
            invoiceNo.setText(getInvNoStr());
            checkBox.setChecked(isSearchCustomer());
            customer_button.setVisibility(!checkBox.isChecked()? View.INVISIBLE : View.VISIBLE);
            tv_customerName.setText(getCustomerName());
            Activity_Payment_Report .this.filteringLock = true;
        }


        public void setInvNoStr(String invNoStr) {
            this.invNoStr = invNoStr;
        }

        /**
         * Copies the instant into the model's own calendar rather than keeping the caller's
         * object, so later changes to the argument do not move the range.
         */
        public void setStartDate(Calendar startDate) {
            this.startDate.setTime(startDate.getTime());
        }

        /**
         * Like setStartDate, this copies only the time, so the model's end calendar instance stays
         * the same object that getEndDate hands out.
         */
        public void setEndDate(Calendar endDate) {
            this.endDate.setTime(endDate.getTime());
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public void setSearchCustomer(boolean searchCustomer) {
            this.searchCustomer = searchCustomer;
        }

        /**
         * Returns the live calendar, not a copy. The date picker handlers change it in place
         * through this getter.
         */
        public Calendar getStartDate() {
            return startDate;
        }

        public Calendar getEndDate() {
            return endDate;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public String getInvNoStr() {
            return invNoStr;
        }

        public boolean isSearchCustomer() {
            return searchCustomer;
        }

        public String getCustomerName() {
            return customerName;
        }
    }

}
