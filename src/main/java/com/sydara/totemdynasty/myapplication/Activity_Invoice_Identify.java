/*
 * Shows a filterable list of bills where the user ticks invoices, then returns the ticked ones to
 * the calling screen. onCreate reads the launch extras, binds the views and wires their listeners,
 * and then builds an anonymous filter model. It starts the loading task with that model and
 * registers the list adapter over the model's displayed list. Each filter control writes into the
 * model and calls filter(). Selection is stored on each displayed bill, and refreshInfo() sums it
 * into the total and count labels. The filteringLock flag stops the listeners from filtering again
 * while the model pushes its own state back into the views.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.sydara.totemdynasty.Tasks.Asy_Get_All_Invoice_Identify;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lets the user select invoices and returns the selection to the caller.
 */
public class Activity_Invoice_Identify extends AppCompatActivity {
    public String TAG = "Activity_Invoice_Identify";
    private LinearLayout progressLayout;
    private RelativeLayout customerLayout;
    private LinearLayout timeLayout;
    private LinearLayout invoiceLayout;
    private LinearLayout filterLayout;
    private ListView listView;
    private LinearLayout submitLayout;
    private EditText invoiceNo;
    private Button customer_button;
    private Button branch_button;
    private Button reset_button;
    private TextView dateFrom;
    private TextView dateTo;
    private ImageView filterImage;
    private TextView filterText;
    private myBillListAdapter adapter;
    private Data data;
    private ProgressBar progressBar;
    private TextView total;
    private TextView count;
    private CheckBox checkbox_Customer_Specific;
    private CheckBox selectAll;
    private CheckBox openedOnly;
     private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context ctx = this;
    /**
     * Taken from the SelectionMode intent extra; it stays 0 when the extra is absent.
     */
    private int selectionMode = 0;
    /**
     * Customer code from the CustomerSelection extra. onCreate hands it to the loading task as the
     * initial customer.
     */
    public String initCustomerCode=  "";
    /**
     * Set to true only when the CustomerSelection extra is present and empty. initView then
     * applies it to the customer-specific checkbox's selected state.
     */
    public boolean customerSelected = false;
    /**
     * When true, the filter listeners write to the model and refilter. It is briefly false while
     * code sets the views to match the model, so that programmatic setChecked or setText calls are
     * not treated as user edits.
     */
    private boolean filteringLock = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__invoice__identify);
        try {
            // getStringExtra returns null when CustomerSelection is absent, so the isEmpty call
            // below throws. The catch block then re-reads each extra only when hasExtra reports
            // it.
            selectionMode = getIntent().getIntExtra("SelectionMode", 0);
            initCustomerCode = getIntent().getStringExtra("CustomerSelection");
            if (initCustomerCode.isEmpty()) {
                customerSelected = true;
            }
        } catch (NullPointerException e) {
            if (getIntent().hasExtra("SelectionMode")) {
                selectionMode = getIntent().getIntExtra("SelectionMode", 0);
            }
            else {
                selectionMode = 0;
            }
            if (getIntent().hasExtra("CustomerSelection")){
                initCustomerCode = getIntent().getStringExtra("CustomerSelection");
                if (initCustomerCode.isEmpty()) {
                    customerSelected = true;
                }
            }
        }
        // Views must be bound before the listeners are attached. The listeners only read the model
        // when they fire, so it is enough that the model is created right after this.
        initView();
        initController();
        // The model keeps the filter state and the full and displayed bill lists. Its overrides
        // let it call back into this activity to recompute totals, push its state into the views
        // and reach the branch button.
        model = new BillReportFilterModelAbstract(this){

            @Override
            public void refreshInfo() {
                Activity_Invoice_Identify.this.refreshInfo();

            }

            @Override
            public void setViewFromFilterInterFace() {
                // Turning the lock off here keeps the setText and setChecked calls below from
                // firing the listeners, which would otherwise refilter in the middle of the
                // update.
                filteringLock = false;
                setDateView(this);
                invoiceNo.setText(getInvNoStr());
                checkbox_Customer_Specific.setChecked(isSearchCustomer());
                customer_button.setVisibility(checkbox_Customer_Specific.isChecked()?Button.VISIBLE:Button.INVISIBLE);
                openedOnly.setChecked(isUnPaied());
                // The branch chooser is hidden when the model offers two or fewer branch entries.
                branch_button.setVisibility(model.getBranch_selection_list().size()<=2?Button.INVISIBLE:Button.VISIBLE);
                filteringLock = true;
            }

            @Override
            public View getBranchButton() {
                return branch_button;
            }
        };

        // The task gets the context, the initial customer code, the model, the progress bar and
        // this activity, and runs in mode 0 to load the invoices.
        Asy_Get_All_Invoice_Identify asyg = new Asy_Get_All_Invoice_Identify();
         asyg.setContext(this);
        asyg.setInitalCustomerCode(initCustomerCode);
        asyg.setModel(model);
        asyg.setProgressBar(progressBar);
        asyg.setBillReport2(this);
        asyg.setMode(0);
        asyg.execute();
        // Must come after the model is assigned, because the adapter constructor binds directly to
        // model.getDisplayedList().
        registerAdapter();
    }

    /**
     * Writes both dates as text and colours both fields light pink when the start is after the
     * end. For example, 2 March to 1 March turns pink, and 1 March to 2 March stays green.
     */
    public void setDateView(BillReportFilterModelAbstract model){
        Log.i(TAG, "DateFrom set to " + StrProcess.sdfDate.format(model.getStartDate().getTime()));
        Log.i(TAG, "DateTo set to " + StrProcess.sdfDate.format(model.getEndDate().getTime()));
        dateFrom.setText(StrProcess.sdfDate.format(model.getStartDate().getTime()));
        dateTo.setText(StrProcess.sdfDate.format(model.getEndDate().getTime()));
        if (model.getStartDate().after(model.getEndDate())){
            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
        }else {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_green_empty);
            dateTo.setBackgroundResource(R.drawable.cornerborder_green_empty);
        }
    }

     /**
      * Shared by every listener, the adapter and the loading task. It is assigned in onCreate.
      */
     BillReportFilterModelAbstract model;
    /**
     * Adds up the outstanding amount (net total minus amount paid) of each selected bill in the
     * displayed list and counts those bills. For example, bills of 100.00 with 30.00 paid and
     * 50.00 with nothing paid give a total of 120.00 and a count of 2.
     */
    public void refreshInfo(){
        BigDecimal totalAmount = BigDecimal.ZERO;
        int selectedNumber = 0;
        for(BillTitleForDisplayGeneral bt : model.getDisplayedList()){
            if (bt.isSelected()){
                // Rows hidden by the current filter are not counted, even if they are still marked
                // selected.
                totalAmount = bt.getNetTotal().subtract(bt.getPricePaid()).add(totalAmount);
                Log.d("AII","Select : Inv:"+bt.getBillNumber()+" | netSubTotal "+bt.getNetTotal());
                selectedNumber ++;
            }
        }
        total.setText(StrProcess.processBigDecimal_Price(totalAmount, 1));
        count.setText("" + selectedNumber);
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

    public void constructView (){
        customer_button.setBackgroundResource(R.drawable.cornerborder_white);
    }

    /**
     * Binds every view once. The Data cast works only if the manifest's application class is Data.
     * The progress bar starts hidden.
     */
    private void initView(){
        data = (Data) getApplication ();

        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
        customerLayout = (RelativeLayout) findViewById(R.id.customer_layout);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        submitLayout = (LinearLayout) findViewById(R.id.submit);
        filterText = (TextView) findViewById(R.id.filter_text);
        filterImage = (ImageView) findViewById(R.id.filter_image);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_identify_invoice);
        progressBar.setVisibility(View.GONE);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        listView = (ListView) findViewById(R.id.list_view_invoice_identify);
        total  = (TextView) findViewById(R.id.total) ;
        count = (TextView) findViewById(R.id.count);
        checkbox_Customer_Specific = (CheckBox) findViewById(R.id.check_box_all_user);
        selectAll = (CheckBox) findViewById(R.id.cb_all);
        dateFrom = (TextView) findViewById(R.id.bill_from_report);
        dateTo = (TextView) findViewById(R.id.bill_to_report);
        invoiceNo = (EditText) findViewById(R.id.payment_no);
        customer_button = (Button) findViewById(R.id.customer_button_payment);
        branch_button = (Button) findViewById(R.id.branch_button_payment);
        reset_button = (Button) findViewById(R.id.but_reset_filter);
        openedOnly = (CheckBox) findViewById(R.id.opened);
        checkbox_Customer_Specific.setSelected(customerSelected);
    }

    /**
     * Links the adapter to the list and to the model, and attaches the adapter's tap and
     * long-press handlers to the list view.
     */
    public void registerAdapter (){
        adapter = new myBillListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter.onItemClickListener);
        listView.setOnItemLongClickListener(adapter.onItemLongClickListener);
        model.registerAdapter(adapter);
        adapter.notifyDataSetChanged();
    }//registered onclicklistener & adapter

    private void initController(){
        branch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Please Select Branch...");
                builder.setCancelable(false);

               // The dialog adapter gets the model's branch entries and the current branch code.
               final CustomerBranchAdapter s = new CustomerBranchAdapter(ctx,model.getBranch_selection_list(),Activity_Invoice_Identify.this, model.getBranchCode());
                builder.setAdapter(s, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            // Picking the "all" entry clears the branch code but leaves the stored
                            // branch name as it was. Picking a branch sets both the code and the
                            // display name. Either way the list is then refiltered.
                            if (model.getBranch_selection_list().get(which).isForAll()) {
                                model.setBranchCode("");
                            }else {
                                Branch branch = model.getBranch_selection_list().get(which).getObject();
                                model.setBranchCode(branch.getBranchCode());
                                model.setBranchName(branch.getBranch_display_name());
                            }
                            model.filter();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
        customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_identify_customer  = new Intent(Activity_Invoice_Identify.this, Activity_identify_customer.class);
                // Request code 2 opens the customer picker. onActivityResult handles its reply by
                // result code and does not check the request code.
                startActivityForResult(intent_identify_customer, 2);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time layout's visibility decides the toggle, and the invoice and customer
                // layouts follow it, so all three are shown or hidden together.
                if (timeLayout.getVisibility()== View.GONE){
                    timeLayout.setVisibility(View.VISIBLE);
                    invoiceLayout.setVisibility(View.VISIBLE);
                    customerLayout.setVisibility(View.VISIBLE);
                    filterText.setText ("Hide Filter");
                    filterImage.setImageResource(R.drawable.icon_up);
                }else {
                    timeLayout.setVisibility(View.GONE);
                    invoiceLayout.setVisibility(View.GONE);
                    customerLayout.setVisibility(View.GONE);
                    filterText.setText ("Show Filter");
                    filterImage.setImageResource(R.drawable.icon_down);
                }
            }
        });
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The model's own Calendar is changed in place and then set to the start
                        // of the day. DatePicker months start at 0, like Calendar.MONTH, so no
                        // offset is needed.
                        Calendar cc = model.getStartDate();
                        cc.set(year, month, dayOfMonth );
                        model.setStartDate(CalendarUtil.setCalendarToStartOfDay(cc));
                        model.filter();
                        setDateView(model);
                    }
                }, model.getStartDate().get(Calendar.YEAR), model.getStartDate().get(Calendar.MONTH), model.getStartDate().get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar cc = model.getEndDate();
                        cc.set(year, month, dayOfMonth);
                        // The end date is moved to the end of the chosen day, so bills from that
                        // whole day stay inside the range.
                        model.setEndDate(CalendarUtil.setCalendarToEndOfDay(cc));
                        model.filter();
                        setDateView(model);
                    }
                }, model.getEndDate().get(Calendar.YEAR), model.getEndDate().get(Calendar.MONTH), model.getEndDate().get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        checkbox_Customer_Specific.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also clears the chosen customer code, so a later check does not bring
                // back an old customer by itself. The customer button is shown only while the box
                // is checked.
                if (filteringLock)
                {
                    model.setSearchCustomer(isChecked);
                    if (!isChecked){
                        model.setCustomerCode("");
                    }
                    customer_button.setVisibility(isChecked?Button.VISIBLE:Button.INVISIBLE);
                    model.setViewFromFilter();
                    model.filter();
                }

            }
        });

        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (filteringLock)
                 {
                     // model.reset() restores the filter state, and the customer button text is
                     // set back to its prompt.
                     model.reset();
                     customer_button.setText ("Choose Customer");
                 }
            }
        });

        openedOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (filteringLock){
                    // Passes the box's state to the model's setUnPaied and refilters.
                    model.setUnPaied(isChecked);
                    model.filter();
                }

            }
        });

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the bills in the current filtered list are ticked or unticked. This
                // listener is not guarded by filteringLock.
                if (selectAll.isChecked()){
                    for (BillTitleForDisplayGeneral billSF : model.getDisplayedList()) {
                        billSF.setSelected(true);
                    }
                }else {
                    for (BillTitleForDisplayGeneral billSF : model.getDisplayedList()) {
                        billSF.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                refreshInfo();

            }
        });
        invoiceNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (filteringLock)
                {
                    // If model or its state is null when the invoice number changes, the stack
                    // trace is printed and the activity closes without a result.
                    try {
                        model.setInvNoStr(s.toString());
                        model.filter();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        finish();
                    }
                }

            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selected bills in the displayed list are returned, each converted with
                // toInvoiceIdentifyClass(). They are put on the launching intent under
                // invoiceSigned and sent back with result code 7.
                ArrayList ll = new ArrayList<>();
                for (BillTitleForDisplayGeneral bdt : model.getDisplayedList()){
                    if (bdt.isSelected()){
                       ll.add(bdt.toInvoiceIdentifyClass());
                        Log.d("InvoiceIdentififcation","add new invoice"+bdt.getBillNumber());
                    }
                }
                Intent i = getIntent();
                i.putExtra("invoiceSigned",ll);
                setResult(7,i);
                Activity_Invoice_Identify.this.finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Data data = (Data) getApplication();
        // When the application object reports isReInitialbyRestart, the splash screen is started
        // with CLEAR_TOP and this screen closes.
        if (data.isReInitialbyRestart()) {
            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 5 from the customer picker carries CCode and CName. Any other result code
        // returns without changing the filter.
        if (resultCode == 5){
                    String customerCode = ""+data.getStringExtra("CCode");
                    model.setCustomerCode(customerCode);
                    model.setSearchCustomer(true);
                    model.filter();
                    // The model is filtered first. The lock then stays off while the checkbox is
                    // checked, so its listener does not run the model update and filter again.
                    filteringLock = false;
                    if (!checkbox_Customer_Specific.isChecked()){
                        checkbox_Customer_Specific.setChecked(true);
                    }
                    customer_button.setVisibility(Button.VISIBLE);
                    filteringLock = true;
                    TDToastView.makeText(ctx, getString(R.string.check_customer) + data.getStringExtra("CName"), Toast.LENGTH_LONG).show();
        }else {
            return;
        }
    }


    /**
     * Backed directly by the model's displayed list, so notifyDataSetChanged() shows whatever the
     * model currently holds there.
     */
    public class myBillListAdapter extends ArrayAdapter<BillTitleForDisplayGeneral> {

        public myBillListAdapter() {
            super(Activity_Invoice_Identify.this, R.layout.layout_invoice_identify, model.getDisplayedList());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and ignores convertView. Visibility set to GONE in
            // display() therefore never carries over to another bill. The holder is stored in the
            // tag so the tap handler can reach the tick icon.
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.layout_invoice_identify, null);
            BillTitleForDisplayGeneral billTitle = model.getDisplayedList().get(position);
            viewHolder.initView(view);
            viewHolder.display(billTitle);
            view.setTag (viewHolder);
            return view;
        }


        public class ViewHolder {
            TextView branchTv;
            TextView compName;
            TextView bilTime;
            TextView bilItem;
            TextView bil_No;
            TextView bil_TotalPrice;
            TextView paid;
            TextView customerCodeTv;
            ImageView selected;
            ImageView closed;
            RelativeLayout cnLayout;
            TextView cnAmount;
            ImageView taxIM;

            public void initView(View view){

                branchTv = (TextView) view.findViewById(R.id.tv_branch);
                compName = (TextView) view.findViewById(R.id.bill_number );
                bilTime = (TextView) view.findViewById(R.id.time) ;
                bilItem = (TextView) view.findViewById(R.id.item_count);
                bil_No = (TextView) view.findViewById(R.id.payment_no) ;
                bil_TotalPrice = (TextView) view.findViewById(R.id.net_total);
                paid = (TextView) view.findViewById(R.id.transfered);
                customerCodeTv= (TextView)view.findViewById(R.id.tv_customer_code);
                selected = (ImageView) view.findViewById(R.id.selected);
                closed = (ImageView) view.findViewById(R.id.closed);
                cnLayout = (RelativeLayout) view.findViewById(R.id.cn_layout_in);
                cnAmount = (TextView) view.findViewById(R.id.tv_cn_amount);
                taxIM = (ImageView) view.findViewById(R.id.tax_im);
            }
            public void display(BillTitleForDisplayGeneral billTitle){
                // The branch label is hidden when the customer has exactly one branch and it is
                // the bill's branch. Its text is still set either way.
                if (billTitle.getCustomer()!=null && billTitle.getCustomer().getBranchList().size()==1 &&
                        billTitle.getBranch().getBranchCode().equals(billTitle.getCustomer().getBranchList().get(0).getBranchCode())){
                    branchTv.setVisibility(View.GONE);
                }
                branchTv.setText(billTitle.getBranch().getBranch_display_name());

                // GST mode 0 is grey, 2 is golden and 1 is dark green. Any other value keeps the
                // layout's default background.
                if (billTitle.getGstMode()==0)
                    taxIM.setBackgroundColor(Color.GRAY);
                else if (billTitle.getGstMode()==2)
                    taxIM.setBackgroundColor(getResources().getColor(R.color.golden));
                else if(billTitle.getGstMode()==1)
                    taxIM.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));


                // The credit-note area is hidden when the bill has no credit notes. Otherwise the
                // amount is shown.
                if (billTitle.getCnCount()==0)
                    cnLayout.setVisibility(View.GONE);
                else{
                    cnAmount.setVisibility(View.VISIBLE);
                    cnAmount.setText(StrProcess.processBigDecimal_Price(billTitle.getCnAmount(), 1));
                }
                // Status 1 shows the open icon with a red border. Every other status shows the
                // closed icon with a green border.
                if (billTitle.getBillStatus()== 1){
                    closed.setImageResource(R.drawable.status_open);
                    compName.setBackgroundResource(R.drawable.cornerborder_red_round);
                }else {
                    closed.setImageResource(R.drawable.status_closed);
                    compName.setBackgroundResource(R.drawable.cornerborder_green_round);
                }
                compName.setText(billTitle.getCustomer().getCname());

                compName.setText(billTitle.getCustomer().getCname());
                bilTime.setText(StrProcess.sdfDateTime_Min.format(billTitle.getDocDate()));
                bilItem.setText("" + billTitle.getItemCount());
                bil_No.setText(billTitle.getBillNumber());
                bil_TotalPrice.setText("RM " + StrProcess.processBigDecimal_Price(billTitle.getNetTotal(), 1));
                customerCodeTv.setText("["+ billTitle.getCustomer().getCode()+"]");
                 // A bill with status other than 0 shows the amount paid. Status 0 shows the net
                 // total, plus NumberProcessUtil's rounding adjustment when requireRounding is 1.
                 if (billTitle.getBillStatus() != 0) {
                    paid.setText(StrProcess.processBigDecimal_Price(billTitle.getPricePaid(), 1));
                } else {
                    BigDecimal bd = billTitle.getNetTotal().add(billTitle.getRequireRounding() == 1 ? NumberProcessUtil.calculateRound_Decimal(billTitle.getNetTotal()) : BigDecimal.ZERO);
                    paid.setText(StrProcess.processBigDecimal_Price(bd, 1));
                }
                 if (billTitle.isSelected()) {
                    selected.setVisibility(View.VISIBLE);
                    billTitle.setSelected(true);
                }else{
                    selected.setVisibility(View.GONE);
                    billTitle.setSelected(false);

                }
            }

        }

        /**
         * Tapping a row toggles its selected flag. The tick icon is updated at once through the
         * row's holder, then the list is redrawn and the total and count are recomputed.
         */
        public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
                if (model.getDisplayedList().get(position).isSelected()) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.selected.setVisibility(View.GONE);
                    model.getDisplayedList().get(position).setSelected(false);
                    notifyDataSetChanged();
                } else {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.selected.setVisibility(View.VISIBLE);
                    model.getDisplayedList().get(position).setSelected(true);
                    notifyDataSetChanged();
                }
                refreshInfo();

            }
        };



        /**
         * A long press opens a menu with three actions: open the bill's details, copy its number,
         * or toggle its selection.
         */
        public AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                PopupMenu popup = new PopupMenu(ctx, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.pop_up_check_invoice_indentify, popup.getMenu());//Menu Resource, Menu
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.check_popup:
                                // Passes the bill number, customer code, item count and net total
                                // text to the detail screen.
                                Intent intent_provide = new Intent(Activity_Invoice_Identify.this, Activity_Display_Update_Bill.class);
                                intent_provide.putExtra("Bill_ID", model.getDisplayedList().get(position).getBillNumber());
                                intent_provide.putExtra("CUSTOMER_CODE", model.getDisplayedList().get(position).getCustomer().getCode());
                                intent_provide.putExtra("CUSTOMER_ITEM_COUNT", model.getDisplayedList().get(position).getItemCount());
                                intent_provide.putExtra("NET_TOTAL_STRING", model.getDisplayedList().get(position).getNetTotalString());
                                startActivity(intent_provide);
                                break;
                            case R.id.copy_popup:
                                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
                                clipboard.setText(model.getDisplayedList().get(position).getBillNumber());
                                final Toast toast = TDToastView.makeText(getApplicationContext(), "<Doc. Number> Copied.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                // Assumes the toast's view is a LinearLayout. The copy icon is
                                // added at index 0 so it appears before the message.
                                LinearLayout toastContentView = (LinearLayout) toast.getView();
                                ImageView custompop = new ImageView(getApplicationContext());
                                custompop.setImageResource(R.drawable.ic_action_toast_copy);
                                toastContentView.addView(custompop, 0); // add at
                                // first,
                                // before
                                // message
                                toast.show();
                                break;
                            case R.id.select_popup:
                                if (model.getDisplayedList().get(position).isSelected()) {
                                    model.getDisplayedList().get(position).setSelected(false);
                                } else {
                                    model.getDisplayedList().get(position).setSelected(true);
                                }
                                notifyDataSetChanged();
                                refreshInfo();
                                break;
                        }

                        // The long-press handler returns true, so the press is consumed and the
                        // row's tap handler does not also toggle the selection.
                        return false;
                    }

                });
                return true;

            }
        };

    }



}
