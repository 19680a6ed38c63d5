/*
 * Shows a filterable list of credit notes, lets the user tick any of them, and returns the ticked
 * ones to the caller. onCreate reads the intent extras, binds the views, wires the listeners,
 * builds an anonymous CNReportFilterModelAbstract, starts Asy_Get_All_CN_Identify to load data,
 * and attaches an adapter over model.getDisplayedList(). Filter widgets write into the model and
 * call model.filter(). When the model pushes its state back into the widgets, filteringLock is
 * dropped so those listeners do not write back and filter again. Each CreditNoteTitle carries its
 * own selected flag, which refreshInfo totals and the submit button collects.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Asy_Get_All_CN_Identify;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.myapplication.CreditNote.CNReportFilterModelAbstract;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Activity_CN_Identify extends AppCompatActivity {

    /**
     * Tag for the date log lines in setDateView.
     */
    public String TAG = "Activity_CN_Identify";

    //Adapter For show invoice
    private myBillListAdapter adapter;
    //*************************

    //Private variable
    //*********************************

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The activity itself, used as the Context for dialogs, the branch adapter, the popup menu and
     * the loading task.
     */
    private Context ctx = this;
    /**
     * Formats each row's document date to minute precision in the list adapter.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Read from the "SelectionMode" extra and defaulted to 0; in this class it is only logged.
     */
    private int selectionMode = 0;
    /**
     * Read from the "CustomerSelection" extra and handed to the loading task. It stays null when
     * the extra is absent.
     */
    public String initCustomerCode = "";
    /**
     * Becomes true only when "CustomerSelection" is an empty string. It is applied with
     * setSelected, not setChecked, so it changes the view's selected state and does not fire the
     * checkbox's change listener.
     */
    public boolean customerSelected = false;

    //*********************************

    //Main Model___________________________________________________
    private CNReportFilterModelAbstract model;

    //Main Data Store holder_______________________________________
    private Data data;

    //Layout Setting____________________________________________
    private RelativeLayout customerLayout;
    private LinearLayout timeLayout;
    private LinearLayout invoiceLayout;

    private LinearLayout filterLayout;

    private LinearLayout submitLayout;
    private TextView filterText;
    private ImageView filterImage;

    //__________________________________________________

    //Top Progress Bar___________________________________
    private ProgressBar progressBar;
    private LinearLayout progressLayout;

    //Main LIST view_____________________
    private ListView listView;

    //Top Total Text format____________________________
    private TextView total;
    private TextView count;

    //Checkbox used to select filter______________________
    private CheckBox checkbox_Customer_Specific;
    private CheckBox selectAll;

    private TextView dateFrom;
    private TextView dateTo;
    private EditText invoiceNo;

    private Button customer_button;
    //for branch filter
    private Button branch_button;
    private Button reset_button;
    private CheckBox openedOnly;
    /**
     * While true, the filter widget listeners may write to the model and re-filter. It is set
     * false around code that changes widgets programmatically (setViewFromFilterInterFace,
     * onActivityResult) so that setText/setChecked callbacks are ignored. The select-all checkbox
     * and the submit button do not check it.
     */
    private boolean filteringLock = true;

    /**
     * Binds every view field; must run before initController, whose listeners are attached to
     * these fields.
     */
    private void initView() {
        data = (Data) getApplication();

        timeLayout = (LinearLayout)findViewById(R.id.time_layout);
        invoiceLayout = (LinearLayout)findViewById(R.id.invoice_layout);
        customerLayout = (RelativeLayout)findViewById(R.id.customer_layout);

        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        submitLayout = (LinearLayout) findViewById(R.id.submit);
        filterText = (TextView) findViewById(R.id.filter_text);
        filterImage = (ImageView) findViewById(R.id.filter_image);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_identify_invoice);
        // Hidden at start; the same bar is handed to the loading task in onCreate.
        progressBar.setVisibility(View.GONE);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);


        listView = (ListView) findViewById(R.id.list_view_invoice_identify);

        total = (TextView) findViewById(R.id.total);
        count = (TextView) findViewById(R.id.count);

        checkbox_Customer_Specific = (CheckBox) findViewById(R.id.check_box_all_user);
        selectAll = (CheckBox)findViewById(R.id.cb_all);
        dateFrom = (TextView) findViewById(R.id.bill_from_report);
        dateTo = (TextView) findViewById(R.id.bill_to_report);

        invoiceNo = (EditText) findViewById(R.id.payment_no);

        customer_button = (Button) findViewById(R.id.customer_button_payment);
        branch_button = (Button) findViewById(R.id.branch_button_payment);

        reset_button = (Button)findViewById(R.id.but_reset_filter);

        openedOnly = (CheckBox) findViewById(R.id.opened);

        checkbox_Customer_Specific.setSelected(customerSelected);

    }

    /**
     * The listeners read the model field only when they fire, so they rely on onCreate assigning
     * the model before the user interacts.
     */
    private void initController() {


        branch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so back or an outside tap does not dismiss it; the
                // user must pick an entry or press cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Please Select Branch...");
                builder.setCancelable(false);
                // The branch list comes from the model. The current branch code is passed to the
                // adapter so the rows can reflect the active choice.
                builder.setAdapter(new CustomerBranchAdapter(ctx, model.getBranch_selection_list(), Activity_CN_Identify.this,model.getBranchCode()), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectionModelHolder<Branch> temp = model.getBranch_selection_list().get(which);
                        // The "for all" entry clears the branch code to an empty string and leaves
                        // the branch name unchanged. A real branch sets both code and display
                        // name.
                        if(temp.isForAll()==true){
                            model.setBranchCode("");
                        }else{
                            Branch b = temp.getObject();
                            model.setBranchCode(b.getBranchCode());
                            model.setBranchName(b.getBranch_display_name());
                        }

                        // Re-filters after either kind of choice, so the list reflects the new
                        // branch at once.
                        model.filter();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the customer picker with request code 2. onActivityResult reacts only to
                // result code 5 and never checks this request code.
                startActivityForResult(new Intent(Activity_CN_Identify.this, Activity_identify_customer.class), 2);

            }


        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three filter sections are toggled together and timeLayout's visibility
                // decides the direction, so they are assumed to share one visibility.
                if(timeLayout.getVisibility() == View.GONE) {
                    timeLayout.setVisibility(View.VISIBLE);
                    invoiceLayout.setVisibility(View.VISIBLE);
                    customerLayout.setVisibility(View.VISIBLE);
                    filterText.setText("Hide Filter");
                    filterImage.setImageResource(R.drawable.icon_up);
                } else {
                    timeLayout.setVisibility(View.GONE);
                    invoiceLayout.setVisibility(View.GONE);
                    customerLayout.setVisibility(View.GONE);
                    filterText.setText("Show Filter");
                    filterImage.setImageResource(R.drawable.icon_down);
                }
            }
        });

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // Mutates the model's own start Calendar in place, then normalises it with
                        // setCalendarToStartOfDay. DatePicker months are 0-based, as Calendar.set
                        // expects, so no conversion is needed.
                        model.getStartDate().set(selectedYear, selectedMonth, selectedDay);
                        model.setStartDate(CalendarUtil.setCalendarToStartOfDay(model.getStartDate()));
                        model.filter();
                        // Redraws both date labels, including the pink warning when the new start
                        // is after the end.
                        setDateView(model);
                    }
                }, model.getStartDate().get(Calendar.YEAR), model.getStartDate().get(Calendar.MONTH), model.getStartDate().get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // Same in-place update for the end Calendar, normalised with
                        // setCalendarToEndOfDay before re-filtering.
                        model.getEndDate().set(selectedYear, selectedMonth, selectedDay);
                        model.setEndDate(CalendarUtil.setCalendarToEndOfDay(model.getEndDate()));
                        model.filter();
                        setDateView(model);
                    }
                }, model.getEndDate().get(Calendar.YEAR), model.getEndDate().get(Calendar.MONTH), model.getEndDate().get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });

        checkbox_Customer_Specific.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if(filteringLock) {
                    model.setSearchCustomer(selected);
                    // Unchecking also clears the customer code, so the next filter applies no
                    // customer restriction.
                    if (selected == false) {
                        model.setCustomerCode("");
                    }
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so
                    // nothing shifts when it toggles.
                    customer_button.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                    // The model pushes its state back into the widgets here under a dropped lock,
                    // so this listener is not re-entered by that update.
                    model.setViewFromFilter();
                    model.filter();
                }
            }
        });

        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(filteringLock)
                {
                    // After the model resets, the button label goes back to its default text,
                    // because the model does not update that label.
                    model.reset();
                    customer_button.setText("Choose Customer");
                }
            }
        });

        openedOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(filteringLock) {
                    // Only the open/closed filter flag changes here; all other filter fields stay
                    // as they are.
                    model.setUnPaied(isChecked);
                    model.filter();
                }
            }
        });


        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the currently displayed items are changed. Items hidden by the filter keep
                // their flag, and they are left out of both the total and the submit because both
                // read the displayed list too.
                if(selectAll.isChecked()){
                    for(CreditNoteTitle ci:model.getDisplayedList()){
                        ci.setSelected(true);
                    }
                }else{
                    for(CreditNoteTitle ci:model.getDisplayedList()){
                        ci.setSelected(false);
                    }
                }
                // The rows redraw their ticks from the flags, and the header total and count are
                // recomputed.
                adapter.notifyDataSetChanged();
                refreshInfo();
            }
        });

        invoiceNo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if(filteringLock) {
                    // An NPE raised while setting the number text or filtering closes the screen
                    // instead of crashing it.
                    try {
                        model.setInvNoStr(s.toString());
                        model.filter();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects toInvoiceIdentifyClass() for each ticked displayed item into a raw
                // ArrayList. putExtra takes it through the Serializable overload, so its elements
                // must be serializable to pass between activities.
                ArrayList invoiceArrayList = new ArrayList<>();
                for(CreditNoteTitle ci:model.getDisplayedList()){
                    if(ci.isSelected()){
                        invoiceArrayList.add(ci.toInvoiceIdentifyClass());
                    }
                }

                // The launching intent is reused as the result carrier, and result code 7 tells
                // the caller a selection was submitted.
                Intent i = getIntent();
                i.putExtra("invoiceSigned", invoiceArrayList);
                setResult(7,i);
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__invoice__identify);

        // getStringExtra returns null when "CustomerSelection" is missing, so isEmpty throws. The
        // catch block then redoes both reads behind hasExtra checks.
        try{
            selectionMode = getIntent().getIntExtra("SelectionMode", 0);
            Log.d("ActivityInvoiceIdentify", "SelectionMode"+selectionMode);
            initCustomerCode = getIntent().getStringExtra("CustomerSelection");
            if(initCustomerCode.isEmpty())
            {
                customerSelected = true;
            }
            Log.d("ActivityInvoiceIdentify", "customerSelected"+customerSelected);
        }catch(NullPointerException e){
            Log.d("ActivityInvoiceIdentify", "NullPointerException Catched");
            if(getIntent().hasExtra("SelectionMode"))
            {
                selectionMode = getIntent().getIntExtra("SelectionMode", 0);
            }else{
                selectionMode = 0;
            }

            // When the extra is absent, initCustomerCode stays null and customerSelected stays
            // false.
            if(getIntent().hasExtra("CustomerSelection"))
            {
                initCustomerCode = getIntent().getStringExtra("CustomerSelection");
                if(initCustomerCode.isEmpty())
                {
                    customerSelected = true;
                }
            }
        }

        data = (Data) getApplication();

        // The views must be bound before initController attaches listeners and before the model
        // callbacks touch the widgets.
        initView();

        initController();

        // The anonymous subclass connects the model to this screen. The model calls refreshInfo to
        // update the header totals, setViewFromFilterInterFace to copy its filter state into the
        // widgets, and getBranchButton to reach the branch button.
        model = new CNReportFilterModelAbstract(this){

            @Override
            public void refreshInfo() {
                Activity_CN_Identify.this.refreshInfo();
            }

            @Override
            public void setViewFromFilterInterFace() {
                // Drops the lock so the setText/setChecked calls below do not trigger listeners
                // that would write the same values back and filter again.
                filteringLock=false;
                //when set view will not change the filter again
                setDateView(this);
                invoiceNo.setText(this.getInvNoStr());
                checkbox_Customer_Specific.setChecked(this.isSearchCustomer());
                customer_button.setVisibility(checkbox_Customer_Specific.isChecked()?View.VISIBLE : View.INVISIBLE);
                openedOnly.setChecked(this.isUnPaied());
                // The branch button is shown only when the selection list has more than two
                // entries. With exactly two entries it stays invisible.
                branch_button.setVisibility(Activity_CN_Identify.this.model.getBranch_selection_list().size()<=2?View.INVISIBLE : View.VISIBLE);

                // Re-enables user-driven filtering once the widgets match the model.
                filteringLock = true;
            }

            @Override
            public View getBranchButton() {
                return branch_button;
            }

        };

        // Reapplies the selected state from the intent now that the model exists; setSelected does
        // not invoke the checked listener.
        checkbox_Customer_Specific.setSelected(customerSelected);

        // The background load gets the initial customer code, the model to fill, the progress bar
        // and this activity. It runs in mode 0.
        Asy_Get_All_CN_Identify task = new Asy_Get_All_CN_Identify();
        task.setInitalCustomerCode(initCustomerCode);
        task.setModel(model);
        task.setContext(ctx);
        task.setProgressBar(progressBar);
        task.setBillReport2(this);
        task.setMode(0);
        task.execute();

        // Runs right after the task starts. The adapter wraps the model's displayed list by
        // reference, since ArrayAdapter keeps the list it is given, so the model's changes are
        // seen only if it alters that same list object.
        registerAdapter();

    }

    /**
     * Totals the outstanding amount, net total minus paid amount, over the ticked displayed items
     * only. For example, ticked items of 100.00 with 30.00 paid and 50.00 with 0 paid give 120.00
     * and a count of 2.
     */
    public void refreshInfo() {
        BigDecimal netTotal = BigDecimal.ZERO;
        int count = 0;
        for (CreditNoteTitle ci : model.getDisplayedList()) {
            if (ci.isSelected()) {
                netTotal = netTotal.add(ci.getNetTotal().subtract(ci.getPaidAmount()));
                Log.d("AII","Select : Inv:"+ci.getDocNo()+" | netSubTotal "+ci.getNetTotal());
                count += 1;
            }
        }

        total.setText(StrProcess.processBigDecimal_Price(netTotal,1));
        // The local count shadows the count field, hence this.count for the TextView.
        this.count.setText(""+count);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity__invoice__identify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only restyles the customer button's background.
     */
    public void constructView() {
        customer_button.setBackgroundResource(R.drawable.cornerborder_white);
    }



    /**
     * Builds the adapter, attaches it to the list, and also hands it to the model.
     */
    public void registerAdapter() {

        adapter = new myBillListAdapter();
        listView.setAdapter(adapter);
        model.registerAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();  // Always call the superclass method first

        Data ds = (Data)getApplication();
        // When the application object is flagged for re-initialisation, the app goes back to the
        // splash screen with CLEAR_TOP and this screen finishes.
        if(ds.isReInitialbyRestart()){
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 5 from the customer picker is handled. Any other code, including a
        // cancel with null data, is ignored before data is touched.
        if (resultCode == 5) {
            // Concatenating with "" turns a missing CCode into the text "null" rather than a null
            // reference.
            String newCode = "" + data.getStringExtra("CCode");
            model.setCustomerCode(newCode);
            model.setSearchCustomer(true);
            model.filter();
            // The lock is dropped while ticking the checkbox, so its listener neither repeats the
            // filter just run nor clears the new customer code.
            filteringLock = false;
            if(checkbox_Customer_Specific.isChecked()==false){
                checkbox_Customer_Specific.setChecked(true);
            }
            customer_button.setVisibility(View.VISIBLE);
            filteringLock = true;
        }


    }

    /**
     * Both labels use StrProcess.sdfDate. The pink highlight is only a visual warning; the filter
     * still runs with the reversed range.
     */
    public void setDateView(CNReportFilterModelAbstract model) {
        Log.i(TAG, "DateFrom set to " + StrProcess.sdfDate.format(model.getStartDate().getTime()));
        Log.i(TAG, "DateTo set to " + StrProcess.sdfDate.format(model.getEndDate().getTime()));

        dateFrom.setText(StrProcess.sdfDate.format(model.getStartDate().getTime()));
        dateTo.setText(StrProcess.sdfDate.format(model.getEndDate().getTime()));

        //Highlight the dates when the start date is after the end date
        if (model.getStartDate().after(model.getEndDate())) {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
        } else {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_green_empty);
            dateTo.setBackgroundResource(R.drawable.cornerborder_green_empty);
        }

    }

    /**
     * Row adapter over the model's displayed list, so each position indexes straight into
     * model.getDisplayedList().
     */
    public class myBillListAdapter extends ArrayAdapter<CreditNoteTitle> {

        public myBillListAdapter() {
            super(Activity_CN_Identify.this, R.layout.layout_invoice_identify, model.getDisplayedList());

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Reuses a recycled row when one is offered. Every field below is therefore reset on
            // each call so no old row's data remains.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.layout_invoice_identify, parent, false);
            }

            TextView billNumber = (TextView) view.findViewById(R.id.bill_number);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView itemCount = (TextView) view.findViewById(R.id.item_count);
            TextView paymentNo = (TextView) view.findViewById(R.id.payment_no);
            TextView netTotal = (TextView) view.findViewById(R.id.net_total);
            TextView transfered = (TextView) view.findViewById(R.id.transfered);
            RelativeLayout cn_layout = (RelativeLayout) view.findViewById(R.id.cn_layout_in);
            ImageView taxImage = (ImageView)view.findViewById(R.id.tax_im);


            // Tax mode 0 is gray, 1 dark green and 2 golden. Any other value leaves the previous
            // background, which on a recycled row comes from an earlier item.
            if (model.getDisplayedList().get(position).getTaxMode() == 0) {
                taxImage.setBackgroundColor(Color.GRAY);
            } else if (model.getDisplayedList().get(position).getTaxMode() == 2) {
                taxImage.setBackgroundColor(getResources().getColor(R.color.golden));
            } else if (model.getDisplayedList().get(position).getTaxMode() == 1) {
                taxImage.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
            }

            TextView tv_cn_amount = (TextView)view.findViewById(R.id.tv_cn_amount);
            TextView tv_customer_code = (TextView) view.findViewById(R.id.tv_customer_code);

            tv_customer_code.setText("["+model.getDisplayedList().get(position).getCustomer().getCode()+"]");
            // The credit note sub-section is always hidden in this list.
            cn_layout.setVisibility(View.GONE);

            final ImageView selected = (ImageView) view.findViewById(R.id.selected);
            ImageView closedImage = (ImageView) view.findViewById(R.id.closed);

            // Payment status 1 gets a red border and the open icon; any other status gets green
            // and the closed icon.
            if (model.getDisplayedList().get(position).getPaymentStatus() == 1) {
                billNumber.setBackgroundResource(R.drawable.cornerborder_red_round);
                closedImage.setImageResource(R.drawable.status_open);
            } else {
                billNumber.setBackgroundResource(R.drawable.cornerborder_green_round);
                closedImage.setImageResource(R.drawable.status_closed);
            }


            // Major Setting
            billNumber.setText(model.getDisplayedList().get(position).getCustomer().getCname());
            time.setText(dateTimeFormat.format(model.getDisplayedList().get(position).getDocDate()));
            itemCount.setText("" + model.getDisplayedList().get(position).getItemCount());
            paymentNo.setText(model.getDisplayedList().get(position).getDocNo());
            netTotal.setText("RM " + StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getNetTotal(), 1));
            transfered.setText(StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getPaidAmount(), 1));

            // A nonzero status keeps the paid amount already written above. Status 0 shows the net
            // total plus a rounding adjustment from calculateRound_Decimal when the pay info's
            // requireRounding is 1, or plus zero otherwise.
            if (model.getDisplayedList().get(position).getPaymentStatus() != 0) {
                transfered.setText(StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getPaidAmount(), 1));
            } else {
                transfered.setText(
                        StrProcess.processBigDecimal_Price(
                                model.getDisplayedList()
                                        .get(position)
                                        .getNetTotal()
                                        .add(model.getDisplayedList().get(position).getPayInfo().getRequireRounding() == 1
                                                ? (NumberProcessUtil.calculateRound_Decimal(model.getDisplayedList().get(position).getNetTotal()))
                                                : BigDecimal.ZERO),
                                1));
            }


            // The tick view follows the item's flag. Writing the flag back leaves its value
            // unchanged.
            if (model.getDisplayedList().get(position).isSelected()) {
                selected.setVisibility(View.VISIBLE);
                model.getDisplayedList().get(position).setSelected(true);
            } else {
                selected.setVisibility(View.GONE);
                model.getDisplayedList().get(position).setSelected(false);
            }

            // The list-wide click listener is replaced on every getView call, and its captured
            // tick view belongs to whichever row was bound last. The toggle is therefore applied
            // to the model flag by pos, and notifyDataSetChanged redraws the real clicked row from
            // that flag.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (model.getDisplayedList().get(pos).isSelected()) {
                        selected.setVisibility(View.GONE);
                        model.getDisplayedList().get(pos).setSelected(false);
                        notifyDataSetChanged();
                    } else {
                        selected.setVisibility(View.VISIBLE);
                        model.getDisplayedList().get(pos).setSelected(true);
                        notifyDataSetChanged();
                    }
                    refreshInfo();
                }
            });


            // A long press opens a popup with three actions: open the credit note by its doc
            // number, toggle selection, or copy the doc number. Returning true consumes the long
            // press, so no item click follows it.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {

                    PopupMenu popup = new PopupMenu(ctx, view);

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.pop_up_check_invoice_indentify, popup.getMenu());
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.check_popup:

                                    // The detail screen receives the document number under
                                    // "CN_Code".
                                    Intent i = new Intent(Activity_CN_Identify.this, Activity_Display_Update_Credit_Note.class);
                                    i.putExtra("CN_Code", model.getDisplayedList().get(pos).getDocNo());
                                    startActivity(i);

                                    return false;

                                case R.id.select_popup:
                                    if (model.getDisplayedList().get(pos).isSelected()) {
                                        selected.setVisibility(View.GONE);
                                        model.getDisplayedList().get(pos).setSelected(false);
                                    } else {
                                        selected.setVisibility(View.VISIBLE);
                                        model.getDisplayedList().get(pos).setSelected(true);
                                    }
                                    notifyDataSetChanged();
                                    refreshInfo();
                                    return false;

                                case R.id.copy_popup:
                                    // Uses the legacy android.text.ClipboardManager, whose setText
                                    // puts plain text on the clipboard.
                                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
                                    clipboard.setText(model.getDisplayedList().get(pos).getDocNo());

                                    Toast toast = TDToastView.makeText(getApplicationContext(), "<Doc. Number> Copied.", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    // The cast assumes TDToastView builds its toast view as a
                                    // LinearLayout. The copy icon is inserted at index 0 so it
                                    // sits before the message.
                                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                                    ImageView imageView = new ImageView(getApplicationContext());
                                    imageView.setImageResource(R.drawable.ic_action_toast_copy);
                                    toastLayout.addView(imageView, 0);
                                    toast.show();
                                    return false;
                                default:
                                    return false;
                            }
                        }

                    });
                    return true;
                }

            });

            // Returns the filled row, whether newly inflated or recycled.
            return view;
        }

    }

}
