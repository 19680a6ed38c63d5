/*
 * Lets the user pick a report type, a date range and optional customer and product filters, then
 * starts the matching background report task with those choices. initView binds the layout,
 * onCreate sets the range to today, and onStart installs the spinner adapter and every listener,
 * so the views and both Calendars must exist before onStart runs. The shared state is the two
 * Calendars plus the current customer and product codes, where null means no filter. The customer
 * and product pickers are separate activities whose results come back through onActivityResult and
 * are applied by setCustomer and setProduct before Generate reads them.
 */
package com.sydara.totemdynasty.report;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Tasks.ReportTask.AsyStock_BalanceReport;
import com.sydara.totemdynasty.Tasks.ReportTask.Asyn_General_Journal_Report;
import com.sydara.totemdynasty.Tasks.ReportTask.Asyn_ItemizedSalesReport;
import com.sydara.totemdynasty.Tasks.ReportTask.Asyn_TransactionHistoryReport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityReport extends AppCompatActivity {

    /**
     * Both switches compare these values with the spinner's selected position, so their order must
     * match the order of the report_types string array. A position with no matching case starts no
     * task and changes no layout.
     */
    public static final int TYPE_GENERAL_JOURNAL_REPORT=0;
    public static final int TYPE_ITEMIZED_SALES_REPORT=1;
    public static final int TYPE_TRANSACTION_HISTORY_REPORT=2;
    public static int TYPE_GENERAL_REPORT=-1;
    public static final int TYPE_STOCK_BALANCE_REPORT=3;
    public static final int TYPE_CLOSING_REPORT=4;


    /**
     * These are the inclusive bounds of the report range. startDate is kept at 00:00:00.000 and
     * endDate at 23:59:59.999 of their days, so a one-day range covers the whole day.
     * initializeStartDate and initializeEndDate replace them with new instances rather than
     * changing them in place.
     */
    Calendar startDate,endDate;
    private TextView dateFrom, dateTo;
    private Spinner type;
    /**
     * Both date labels use this format, which shows only the day, so the fixed times held by the
     * Calendars are never visible to the user.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    private Button generate;
    Context ctx;
    /**
     * A null code means all customers or all products. The code goes to the report task as its
     * filter, while the name is only shown on the label.
     */
    String currentCustomerCode=null;
    String currentCustomerName=null;
    String currentProductCode=null;
    String currentProductName=null;
    private TextView customer;
    private TextView product;
    CheckBox allCustomer,allProducts;
    RelativeLayout customerLayout,productLayout,dateLayout,showDialogLayout;
    Button bt_day,bt_week,bt_month;
    Switch sw_showDialog;

    Data data;

    /**
     * Binds every view used by onStart and the date helpers, so it must run before them. Function
     * code 103 from Data decides whether the show-dialog switch is offered: when enabled it is
     * shown and starts checked; otherwise it is hidden and unchecked, so the general journal task
     * then gets false.
     */
    public void initView(){
        dateFrom=(TextView)findViewById(R.id.tv_from);
        dateTo=(TextView)findViewById(R.id.tv_to);
        type=(Spinner)findViewById(R.id.spiner_report_type);
        generate=(Button)findViewById(R.id.button_generate_report);
        customer=(TextView)findViewById(R.id.tv_customer);
        customerLayout=(RelativeLayout)findViewById(R.id.customer_layout);
        allCustomer=(CheckBox)findViewById(R.id.checkBox_allCustomer);
        product=(TextView)findViewById(R.id.tv_product);
        productLayout=(RelativeLayout)findViewById(R.id.productLayout);
        allProducts=(CheckBox)findViewById(R.id.checkBox_allProduct);
        dateLayout=(RelativeLayout)findViewById(R.id.date_layout);
        bt_day=(Button)findViewById(R.id.buttonDay);
        bt_week=(Button)findViewById(R.id.buttonWeek);
        bt_month=(Button)findViewById(R.id.buttonMonth);
        sw_showDialog=(Switch)findViewById(R.id.sw_show_dialog);
        showDialogLayout=(RelativeLayout)findViewById(R.id.show_dialog_layout);
        // The Application object is cast to Data, so the manifest must declare Data as the
        // application class or this line throws ClassCastException.
        data=((Data) getApplication());
        if(data.checkFunctionEnabled("103")){
            sw_showDialog.setChecked(true);
            sw_showDialog.setVisibility(View.VISIBLE);
        }else{
            sw_showDialog.setChecked(false);
            sw_showDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_report);
        ctx=this;
        // initView comes first because both initialize methods write into the date labels that it
        // binds.
        initView();
        initializeStartDate();
        initializeEndDate();


    }

    @Override
    protected void onStart() {
        super.onStart();
        //set report type spinner start

        if(this.type.getAdapter()==null){
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this,R.layout.report_type_select_text_item,
                    getResources().getStringArray(R.array.report_types));
            adp.setDropDownViewResource(R.layout.report_type_selection_dropdown_item);
            this.type.setAdapter(adp);
        }
        //set report type spinner end

        //set events
        bt_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day resets the range to today only, from midnight to the last millisecond.
                initializeStartDate();
                initializeEndDate();
            }
        });

        bt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeStartDate();
                initializeEndDate();
                // Moves the start to the Sunday of the current week, as defined by the Calendar's
                // week settings, keeping midnight. With weeks that begin on Sunday, pressing this
                // on a Wednesday moves the start back three days while the end stays today.
                startDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                dateFrom.setText(dateFormat.format(startDate.getTime()));
            }
        });

        bt_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeStartDate();
                initializeEndDate();
                // The start becomes the first of the current month and the end stays today, so on
                // the 17th the range covers 17 days.
                startDate.set(Calendar.DAY_OF_MONTH,1);
                dateFrom.setText(dateFormat.format(startDate.getTime()));
            }
        });

        this.dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current end day. Calendar months and the picker's
                // monthOfYear are both zero-based, so they pass through unchanged.
                DatePickerDialog dateDlg=new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The chosen end day is pushed to its last millisecond so that records
                        // from any time on that day fall inside the range.
                        endDate.set(year, monthOfYear, dayOfMonth,23,59,59);
                        endDate.set(Calendar.MILLISECOND,999);
                        dateTo.setText(dateFormat.format(endDate.getTime()));
                        // The check is visual only: an inverted range turns both labels pink, but
                        // Generate still starts the task with it. With start at 00:00 and end at
                        // 23:59:59.999, the same day on both is not inverted; start on the 10th
                        // and end on the 9th is.
                        if(startDate.after(endDate)){
                           dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
                        }else{
                            dateFrom.setBackgroundColor(Color.TRANSPARENT);
                            dateTo.setBackgroundColor(Color.TRANSPARENT);
                        }

                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
                        endDate.get(Calendar.DAY_OF_MONTH));
                dateDlg.show();
            }
        });
        this.dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDlg=new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The start is pushed to midnight, the counterpart of the end being set to
                        // its last millisecond.
                        startDate.set(year, monthOfYear, dayOfMonth,0,0,0);
                        startDate.set(Calendar.MILLISECOND, 0);
                        dateFrom.setText(dateFormat.format(startDate.getTime()));
                        if(startDate.after(endDate)){
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
                        }else{
                            dateFrom.setBackgroundColor(Color.TRANSPARENT);
                            dateTo.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH));
                dateDlg.show();
            }
        });
        //customer
        this.allCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unchecking All opens the customer picker at once, and the choice comes back with
                // result code 5. Checking it again hides the label and clears the filter through
                // setCustomer.
                if(!isChecked){
                    customer.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(ActivityReport.this.ctx,Activity_identify_customer.class);
                    startActivityForResult(intent,2);
                }else{
                    customer.setVisibility(View.GONE);
                    setCustomer(true,null,null);
                }
            }
        });
        this.customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label reopens the picker so the chosen customer can be changed.
                Intent intent = new Intent(ActivityReport.this.ctx,Activity_identify_customer.class);
                startActivityForResult(intent,2);
            }
        });
        //product
        this.allProducts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same flow as for customers, but the product picker returns result code 6 while
                // sharing request code 2, which is why onActivityResult branches on the result
                // code only.
                if(!isChecked){
                    product.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(ActivityReport.this.ctx,Activity_identify_product.class);
                    startActivityForResult(intent,2);
                }else{
                    product.setVisibility(View.GONE);
                    setProduct(true,null,null);
                }
            }
        });
        this.product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityReport.this.ctx,Activity_identify_product.class);
                startActivityForResult(intent,2);
            }
        });
        this.generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is used directly as the report type, so reordering the
                // report types array changes which task runs.
                int selected=type.getSelectedItemPosition();
                switch (selected){
                    case  ActivityReport.TYPE_GENERAL_JOURNAL_REPORT:{
                        ProgressDialog dlg=new ProgressDialog(ctx);
                        Asyn_General_Journal_Report task=new Asyn_General_Journal_Report();
                        //the length of paper need to return to Asyn_General_Journal_Report class
                        task.setPaperwidth(GlobalSetting.getPrinterLength());
                        task.setProgressDialog(dlg);
                        task.setParentActivity(ActivityReport.this);
                        task.setProductcode(currentProductCode);
                        task.setCustomerCode(currentCustomerCode);
                        // The label text is passed alongside the code, so the task receives All
                        // Customers or All Products when no filter is set, or the picked name
                        // otherwise.
                        task.setProductString(product.getText().toString());
                        task.setCustomerString(customer.getText().toString());
                        task.setStartingTime(startDate.getTime());
                        task.setEndTime(endDate.getTime());
                        // Only the general journal task receives the printer length and the
                        // show-dialog switch state.
                        task.setShowDialog(sw_showDialog.isChecked());
                        task.execute();
                    }break;
                    case  ActivityReport.TYPE_ITEMIZED_SALES_REPORT:{
                        ProgressDialog dlg=new ProgressDialog(ctx);
                        Asyn_ItemizedSalesReport task=new Asyn_ItemizedSalesReport();
                        task.setProgressDialog(dlg);
                        task.setParentActivity(ActivityReport.this);
                        task.setProductcode(currentProductCode);
                        task.setCustomerCode(currentCustomerCode);
                        task.setProductString(product.getText().toString());
                        task.setCustomerString(customer.getText().toString());
                        task.setStartingTime(startDate.getTime());
                        task.setEndTime(endDate.getTime());
                        task.execute();
                    }break;
                    case  ActivityReport.TYPE_TRANSACTION_HISTORY_REPORT:{
                        ProgressDialog dlg=new ProgressDialog(ctx);
                        Asyn_TransactionHistoryReport task=new Asyn_TransactionHistoryReport();
                        task.setProgressDialog(dlg);
                        task.setParentActivity(ActivityReport.this);
                        task.setProductcode(currentProductCode);
                        task.setCustomerCode(currentCustomerCode);
                        task.setProductString(product.getText().toString());
                        task.setCustomerString(customer.getText().toString());
                        task.setStartingTime(startDate.getTime());
                        task.setEndTime(endDate.getTime());
                        task.execute();
                    }break;
                    // Stock balance still receives the dates and filters even though selecting it
                    // hides those inputs, so it gets whatever values were set before.
                    case   ActivityReport.TYPE_STOCK_BALANCE_REPORT:{
                        ProgressDialog dlg=new ProgressDialog(ctx);
                        AsyStock_BalanceReport task=new AsyStock_BalanceReport();
                        task.setProgressDialog(dlg);
                        task.setParentActivity(ActivityReport.this);
                        task.setProductcode(currentProductCode);
                        task.setCustomerCode(currentCustomerCode);
                        task.setProductString(product.getText().toString());
                        task.setCustomerString(customer.getText().toString());
                        task.setStartingTime(startDate.getTime());
                        task.setEndTime(endDate.getTime());
                        task.execute();
                    }break;
                }
            }
        });
        // Shows only the inputs each report uses: customer for the journal, itemized and history
        // reports, product only for itemized sales, and the dialog switch only for the journal.
        // Stock balance hides them all. Hidden inputs keep their values.
        this.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case  ActivityReport.TYPE_GENERAL_JOURNAL_REPORT:{
                        customerLayout.setVisibility(View.VISIBLE);
                        productLayout.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.VISIBLE);
                        showDialogLayout.setVisibility(View.VISIBLE);
                    }break;
                    case  ActivityReport.TYPE_ITEMIZED_SALES_REPORT:{
                        customerLayout.setVisibility(View.VISIBLE);
                        productLayout.setVisibility(View.VISIBLE);
                        showDialogLayout.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.VISIBLE);
                    }break;
                    case  ActivityReport.TYPE_TRANSACTION_HISTORY_REPORT:{
                        customerLayout.setVisibility(View.VISIBLE);
                        productLayout.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.VISIBLE);
                        showDialogLayout.setVisibility(View.GONE);
                    }break;
                    case  ActivityReport.TYPE_STOCK_BALANCE_REPORT:{
                        customerLayout.setVisibility(View.GONE);
                        productLayout.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.GONE);
                        showDialogLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Applies a customer choice. With isAll, the code and name become null so tasks get no
     * customer filter; otherwise the given code and name are stored and the name is shown.
     */
    private void setCustomer(boolean isAll, String customerCode, String customerName){
        if(isAll){
            currentCustomerCode=null;
            currentCustomerName=null;
            customer.setText("All Customers");
        }else{
            currentCustomerCode=customerCode;
            currentCustomerName=customerName;
            customer.setText(currentCustomerName);
        }
    }
    /**
     * Product counterpart of setCustomer, following the same null rule for the all case.
     */
    private void setProduct(boolean isAll, String productCode, String productName){
        if(isAll){
            currentProductCode=null;
            currentProductName=null;
            product.setText("All Products");
        }else{
            currentProductCode=productCode;
            currentProductName=productName;
            product.setText(currentProductName);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code, since both pickers use request code
        // 2. Code 5 carries CCode and CName, and code 6 carries PCode and PName. Any other code,
        // such as a cancelled picker, leaves the filters as they were.
        switch(resultCode){
            case 5:
                setCustomer(false, data.getStringExtra("CCode"),data.getStringExtra("CName"));
                break;
            case 6:
                setProduct(false, data.getStringExtra("PCode"),data.getStringExtra("PName"));
                break;
            default:

        }
    }
    /**
     * Builds a fresh Calendar for today at 23:59:59.999 and shows it. The new instance replaces
     * the old one, and tasks already started hold Dates from getTime, which returns a separate
     * Date object.
     */
    public void initializeEndDate(){
        Calendar c = Calendar.getInstance();

        this.endDate=Calendar.getInstance();
        endDate.set(Calendar.YEAR,c.get(Calendar.YEAR));
        endDate.set(Calendar.MONTH,c.get(Calendar.MONTH));
        endDate.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        endDate.set(Calendar.HOUR_OF_DAY,23);
        endDate.set(Calendar.MINUTE,59);
        endDate.set(Calendar.SECOND,59);
        endDate.set(Calendar.MILLISECOND,999);
        this.dateTo.setText(dateFormat.format(endDate.getTime()));
        return;
    }
    /**
     * Builds a fresh Calendar for today at midnight and shows it. The week and month buttons
     * adjust this instance afterwards.
     */
    public void initializeStartDate(){
        Calendar c = Calendar.getInstance();
        this.startDate=Calendar.getInstance();

        startDate.set(Calendar.YEAR,c.get(Calendar.YEAR));
        startDate.set(Calendar.MONTH,c.get(Calendar.MONTH));
        startDate.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        this.dateFrom.setText(dateFormat.format(startDate.getTime()));
        return;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turns on the action bar's up arrow, whose tap is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    public void generateItemizedSalesReport(){
        Asyn_ItemizedSalesReport task=new Asyn_ItemizedSalesReport();
        task.setParentActivity(this);
        task.setStartingTime(startDate.getTime());
        task.setEndTime(endDate.getTime());
        task.setCustomerCode(currentCustomerCode);
        task.setProductcode(currentProductCode);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and simply closes this screen; any other item
        // goes to the default handling.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
