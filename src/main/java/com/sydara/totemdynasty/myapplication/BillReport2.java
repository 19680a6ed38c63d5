/*
 * Shows a filterable grid of bills with running totals, and offers reports, exports and bulk
 * changes over whatever the grid currently shows. A BillReportFilterModelAbstract subclass owns
 * the filter state and the displayed list. The widgets wired in registerController write user
 * changes into it and call filter, and the model calls back refreshInfo and
 * setViewFromFilterInterFace so the totals and widgets follow its state. Bills are first loaded by
 * Asyn_Get_All_Invoice, preset to one customer when the launching intent names one. Menu actions
 * hand the displayed list to background tasks, including an in-class spreadsheet export written
 * with jxl and emailed, and a dialog chain that moves every displayed bill to another customer.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Asyn_Get_All_Invoice;
import com.sydara.totemdynasty.Tasks.Asyn_Invoice_Dublicated_Checking;
import com.sydara.totemdynasty.Tasks.DocumentChange.Asy_Invoice_CustomerChange;
import com.sydara.totemdynasty.Tasks.DocumentCheck.AsynFixAdjustment;
import com.sydara.totemdynasty.Tasks.ReportTask.GenerateProductSalesReport;
import com.sydara.totemdynasty.Tasks.ReportTask.GenerateSummaryReport;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitleForDisplayGeneral;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.Bill.Asyn_Checking_Delete_List_Invoice;
import com.sydara.totemdynasty.myapplication.Bill.BillReportFilterModelAbstract;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.biff.DisplayFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class BillReport2 extends AppCompatActivity {

    WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
    /**
     * Cell format shared by the export; it is applied to the discount, line amount and bill total
     * columns, while quantity and unit price are written without a format.
     */
    WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
    DisplayFormat percentageFormat = NumberFormats.PERCENT_FLOAT;
    /**
     * Printer width in characters. The default of 32 is replaced in onCreate by
     * GlobalSetting.getPrinterLength, and lineBraker becomes a row of that many asterisks; both
     * are handed to the print and summary report tasks.
     */
    int PAPER_LENGTH = 32;
    String lineBraker = new String();

    /**
     * Copies the model's date range into the two date labels and colours both pink when the start
     * lies after the end, green otherwise. The range itself is not changed, so an inverted range
     * still goes to filter. Because Calendar.after is strict, equal start and end count as valid.
     * Called after every date change and from setViewFromFilterInterFace.
     */
    public void setDateView(BillReportFilterModelAbstract billReportFilterModeNormal2) {
        Log.i(TAG, "DateFrom set to " + StrProcess.sdfDate.format(billReportFilterModeNormal2.getStartDate().getTime()));
        Log.i(TAG, "DateTo set to " + StrProcess.sdfDate.format(billReportFilterModeNormal2.getEndDate().getTime()));
        dateFrom.setText(StrProcess.sdfDate.format(billReportFilterModeNormal2.getStartDate().getTime()));
        dateTo.setText(StrProcess.sdfDate.format(billReportFilterModeNormal2.getEndDate().getTime()));
        if (billReportFilterModeNormal2.getStartDate().after(billReportFilterModeNormal2.getEndDate())) {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
        } else {
            dateFrom.setBackgroundResource(R.drawable.cornerborder_green_empty);
            dateTo.setBackgroundResource(R.drawable.cornerborder_green_empty);
        }
    }

    /**
     * This hook and onStart, onPause, onRestart and onStop only log under TAG; none of them saves
     * or restores any state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume Carried out");
    }

    /**
     * Binds every widget field. It must run after setContentView and before the model, adapter or
     * listeners are set up, since all of them read these fields. It also starts the drop-in
     * animation of the date bar using ctx, which already refers to this activity from field
     * initialisation.
     */
    public void initView() {
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        tvBranchName = (TextView) findViewById(R.id.tv_branch_name);
        billsLabel = (TextView) findViewById(R.id.textView27);
        dateFrom = (TextView) findViewById(R.id.bill_from_report);
        dateTo = (TextView) findViewById(R.id.bill_to_report);
        tvTotalGST = (TextView) findViewById(R.id.income_report);
        tvTotalGross = (TextView) findViewById(R.id.tv_gross);
        tvtotalCN = (TextView) findViewById(R.id.cn_report);
        tvTotalNet = (TextView) findViewById(R.id.tv_net);
        tvTotalPayment = (TextView) findViewById(R.id.payment_report);
        billcount = (TextView) findViewById(R.id.bill_count_report);
        customer_button = (Button) findViewById(R.id.customer_id_report);
        branch_button = (Button) findViewById(R.id.branch_report);
        reset_button = (Button) findViewById(R.id.reset_bill_report);
        listView = (GridView) findViewById(R.id.list_view_report);
        checkBox = (CheckBox) findViewById(R.id.check_box_all_user);
        bill_date_selection_layout = (LinearLayout) findViewById(R.id.bill_date_selection_layout);
        bill_date_selection_layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));
        filterDetailLayout = (LinearLayout) findViewById(R.id.filter_detail_layout);

        hideLayout = (LinearLayout) findViewById(R.id.filter_layout);
        hiderImage = (ImageView) findViewById(R.id.filter_image);
        filterText = (TextView) findViewById(R.id.filter_text);
        unPaid = (CheckBox) findViewById(R.id.checkBox);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);
        progressTv = (TextView) findViewById(R.id.tv_progress);
        invoiceNoET = (EditText) findViewById(R.id.editText7);
        btDay = (Button) findViewById(R.id.bt_today);
        btWeek = (Button) findViewById(R.id.bt_week);
        btMonth = (Button) findViewById(R.id.bt_month);
        layoutCN = (RelativeLayout) findViewById(R.id.layout_cn_amount);
        layoutPayment = (RelativeLayout) findViewById(R.id.layout_payment);
        layoutGross = (RelativeLayout) findViewById(R.id.layout_gross);
        layoutTax = (RelativeLayout) findViewById(R.id.layout_tax);
        detailLayout = (LinearLayout) findViewById(R.id.relativeLayout2);
        spStatus = (Spinner) findViewById(R.id.sp_status);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so the title bar is removed
        // and full screen is set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_report2);
        // Static handle to the most recently created instance, assigned before any view exists.
        instanceBillReport2 = this;
        data = (Data) getApplication();
        // Without a main company the user is sent to AddingMyCompany. finish only schedules the
        // close, so the rest of onCreate still runs for this instance.
        if (data.getMyCompany() == null) {
            TDToastView.makeText(this, "Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ctx, AddingMyCompany.class));
            this.finish();
        }
        // lineBraker starts as an empty string, so it grows only here; a printer length of 48
        // gives 48 asterisks.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for (int i = 0; i < PAPER_LENGTH; i++) {
            lineBraker += "*";
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initView();

        // The model subclass routes its callbacks into this activity. setViewFromFilterInterFace
        // clears filteringLock while it writes model values into the widgets. The text watcher and
        // check box listeners all test that lock, so they ignore these programmatic changes
        // instead of writing them back and filtering again.
        model = new BillReportFilterModelAbstract(this) {
            @Override
            public void refreshInfo() {
                BillReport2.this.refreshInfo();
            }

            @Override
            public void setViewFromFilterInterFace() {
                filteringLock = false;
                setDateView(this);
                invoiceNoET.setText(this.getInvNoStr());
                checkBox.setChecked(this.isSearchCustomer());
                customer_button.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
                unPaid.setChecked(this.isUnPaied());
                tvCustomerName.setText(this.getCustomerName());
                tvBranchName.setText(this.getBranchName());
                // The branch button is shown only when the model offers more than two branch
                // entries. With two or fewer it is hidden, but it keeps its space in the layout.
                branch_button.setVisibility(model.getBranch_selection_list().size() <= 2 ? View.INVISIBLE : View.VISIBLE);
                // The lock is restored before the spinner is set. The spinner listener does not
                // test the lock, so a changed selection there still stores the status and filters.
                filteringLock = true;
                spStatus.setSelection(this.getSelectedStatus());
            }

            @Override
            public View getBranchButton() {
                return BillReport2.this.branch_button;
            }
        };

        // Registers the grid adapter with the model before any data is loaded, so the loading
        // task's results reach the grid. It also fills the status spinner.
        regesterAdapter();

        Asyn_Get_All_Invoice aai = new Asyn_Get_All_Invoice();
        // A CCode extra opens the report for one customer: the labels and check box are preset
        // here, and the code and name are handed to the loading task. The check box listener is
        // not attached yet, so checking the box here does not touch the model.
        if (getIntent().getStringExtra("CCode") != null) {
            TDToastView.makeText(ctx, getString(R.string.check_invoices_of_customer) + getIntent().getStringExtra("CName"), Toast.LENGTH_LONG).show();
            tvCustomerName.setText(getIntent().getStringExtra("CName"));
            tvBranchName.setText("All Branches");
            checkBox.setChecked(true);

        } else {
            tvCustomerName.setText(getResources().getString(R.string.all_customer));
            TDToastView.makeText(ctx, getString(R.string.check_invoice_for_all_customers), Toast.LENGTH_LONG).show();
        }

        aai.setModel(model);

        aai.setInitalCustomerCode(getIntent().getStringExtra("CCode"), getIntent().getStringExtra("CName"));
        aai.setContext(ctx);
        aai.setProgressBar(progressBar, progressTv);
        // The task gets the model to fill, the initial customer, the progress views and mode 0,
        // and then runs with an empty argument array.
        aai.setMode(0);

        aai.execute(new ArrayList[0]);

        // Listeners are attached only after the initial widget state is set, so that state does
        // not trigger filters before the data arrives.
        registerController();

        // focus to number 27 text
        billsLabel.requestFocus();
        // Starts with the four total rows collapsed, matching showDetail being false.
        showInfoDetail(false);
    }

    /**
     * Shows or hides the four total rows one after another, 70 ms apart. Hiding goes tax, gross,
     * payment, credit note, and showing goes the other way, so rows come back in the reverse of
     * the order they left. The menu icon follows the showDetail field, not the argument. The icon
     * is skipped while showAndHide is null, which it is until onCreateOptionsMenu runs.
     */
    private void showInfoDetail(final boolean show) {
        if (showAndHide != null) {
            showAndHide.setIcon(showDetail ? R.drawable.icon_up : R.drawable.icon_down);
        }
        final ArrayList<RelativeLayout> layoutList = new ArrayList<>();
        if (!show) {
            layoutList.add(layoutTax);
            layoutList.add(layoutGross);
            layoutList.add(layoutPayment);
            layoutList.add(layoutCN);
        } else {
            layoutList.add(layoutCN);
            layoutList.add(layoutPayment);
            layoutList.add(layoutGross);
            layoutList.add(layoutTax);
        }
        final Handler handler = new Handler();
        // The runnable keeps its own index and reposts itself until every row is done; with four
        // rows it runs at 0, 70, 140 and 210 ms. If the animation throws, the current row still
        // gets its visibility, but the chain stops there.
        handler.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                try {
                    layoutList.get(count).setVisibility(show ? View.VISIBLE : View.GONE);

                    layoutList.get(count).startAnimation(AnimationUtils.loadAnimation(ctx, show ? R.anim.up_and_show : R.anim.down_and_fade));
                    count++;

                    if (!(count == layoutList.size())) {
                        handler.postDelayed(this, 70);
                    }
                } catch (Exception e) {
                    layoutList.get(count).setVisibility(show ? View.VISIBLE : View.GONE);
                    e.printStackTrace();
                }
            }
        }, 0);

    }

    /**
     * Opens or collapses the filter panel and swaps its caption and arrow to match.
     */
    public void showFilterDetail(boolean show) {
        filterDetailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        filterText.setText(show ? "Hide Filter" : "Show Filter");
        hiderImage.setImageResource(show ? R.drawable.icon_up : R.drawable.icon_down);
    }

    public void registerController() {

        // The position is stored directly as the status filter. This relies on the spinner entries
        // keeping the order set in regesterAdapter: All, Opened and Closed at 0, 1 and 2.
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                model.setSelectedStatus(i);
                model.filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetail = !showDetail;
                showInfoDetail(showDetail);
            }
        });
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterDetailLayout.getVisibility() == View.GONE) {
                    showFilterDetail(true);
                } else {
                    showFilterDetail(false);
                }
            }
        });
        // afterTextChanged also fires for setText, so the invoice number filter is applied only
        // while filteringLock is set. A NullPointerException from the model closes the activity.
        invoiceNoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (filteringLock) {

                    try {
                        model.setInvNoStr(editable.toString());
                        model.filter();
                    } catch (NullPointerException NPE) {
                        NPE.printStackTrace();
                        BillReport2.this.finish();
                    }
                }
            }
        });
        // Opens the customer picker with request code 2. onActivityResult handles the answer by
        // its result code only.
        customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(BillReport2.this, Activity_identify_customer.class);
                startActivityForResult(intent, 2);

            }
        });
        // The branch dialog lists the model's branch selection entries and marks the current
        // branch code. The for-all entry clears the branch code and leaves the branch name as the
        // model holds it. Any other entry sets both code and name, and then the label and the
        // filter follow.
        branch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Please Select Branch...");
                builder.setCancelable(false);
                CustomerBranchAdapter customerBranchAdapter = new CustomerBranchAdapter(ctx, model.getBranch_selection_list(), BillReport2.this, model.getBranchCode());
                builder.setAdapter(customerBranchAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SelectionModelHolder<Branch> smh = model.getBranch_selection_list().get(i);
                        if (smh.isForAll()) {
                            model.setBranchCode("");
                        } else {
                            Branch b = smh.getObject();
                            model.setBranchCode(b.getBranchCode());
                            model.setBranchName(b.getBranch_display_name());
                        }
                        tvBranchName.setText(model.getBranchName());
                        model.filter();
                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                builder.create().show();
            }
        });
        // Today: the end is set to the end of today and the start to the start of today. Like the
        // other range buttons, it does nothing while filteringLock is cleared.
        btDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    Calendar c = Calendar.getInstance();
                    Log.i(TAG, "Current Time" + StrProcess.sdfDateTime_Sec.format(c.getTime()));
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(c));
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(c));
                    model.filter();
                    setDateView(model);
                }
            }
        });
        // A long press keeps the end date and moves the start to the beginning of that same day.
        // The end date is cloned first, so the start-of-day change does not alter the end.
        // Returning true consumes the press, so the short click does not run as well.
        btDay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (filteringLock) {
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay((Calendar) model.getEndDate().clone()));
                    setDateView(model);
                    model.filter();
                }
                return true;
            }
        });
        // Setting DAY_OF_WEEK to Sunday moves within the current week as Calendar's locale defines
        // it, and then seven days are taken off. With weeks starting on Sunday and today Wednesday
        // the 17th, c goes to Sunday the 14th and then the 7th, so the range runs from the 7th to
        // the end of the 17th. With weeks starting on Monday, c goes to Sunday the 21st and then
        // the 14th.
        btWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    Calendar c = Calendar.getInstance();
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(c));
                    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    c.add(Calendar.DAY_OF_MONTH, -7);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(c));
                    model.filter();
                    setDateView(model);
                }
            }
        });
        // A long press keeps the end date and starts at the Sunday of the end date's own week,
        // without going back a further week.
        btWeek.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (filteringLock) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(model.getEndDate().getTime());
                    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(c));
                    model.filter();
                    setDateView(model);
                }
                return true;
            }
        });
        // Month: from the first of the current month to the end of today.
        btMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    Calendar c = Calendar.getInstance();
                    model.setEndDate(CalendarUtil.setCalendarToEndOfDay(c));
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(c));
                    model.filter();
                    setDateView(model);
                }
            }
        });
        // A long press keeps the end date and starts at the first of the end date's month.
        btMonth.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (filteringLock) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(model.getEndDate().getTime());
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    model.setStartDate(CalendarUtil.setCalendarToStartOfDay(c));
                    model.filter();
                    setDateView(model);
                }
                return true;
            }
        });
        // The picker opens on the current start date. The chosen date is set into the model's own
        // start Calendar, which is then moved to the start of the day. DatePicker months are
        // zero-based like Calendar's, so they pass through unchanged.
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            model.getStartDate().set(year, month, day);
                            model.setStartDate(CalendarUtil.setCalendarToStartOfDay(model.getStartDate()));
                            model.filter();
                            setDateView(model);
                        }
                    }, model.getStartDate().get(Calendar.YEAR), model.getStartDate().get(Calendar.MONTH), model.getStartDate().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            }
        });
        // Works like the start picker but for the end date, which is moved to the end of the
        // chosen day.
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            model.getEndDate().set(year, month, day);
                            model.setEndDate(CalendarUtil.setCalendarToEndOfDay(model.getEndDate()));
                            model.filter();
                            setDateView(model);
                        }
                    }, model.getEndDate().get(Calendar.YEAR), model.getEndDate().get(Calendar.MONTH), model.getEndDate().get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.show();
                }

            }
        });
        // Turning the customer filter off also clears the customer code, so filtering covers all
        // customers again. The button is hidden with INVISIBLE, so it keeps its place in the
        // layout.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (filteringLock) {
                    model.setSearchCustomer(b);
                    if (!b) {
                        model.setCustomerCode("");
                    }
                    customer_button.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    model.setViewFromFilter();
                    model.filter();
                }
            }
        });

        // Stores the unpaid-only flag and filters, only while filteringLock is set.
        unPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (filteringLock) {
                    model.setUnPaied(b);
                    model.filter();

                }
            }
        });
        // Resetting the filter is left to the model; only the customer button caption is restored
        // here.
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filteringLock) {
                    model.reset();
                    customer_button.setText("Choose Customer");
                }
            }
        });

    }

    @Override
    protected void onStart() {
        Log.i(TAG, "Onstart Carried Out");
        super.onStart();
    }

    public static String TAG = "BillReport2";
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static BillReport2 instanceBillReport2;

    /**
     * Set at construction, so it already refers to this activity when initView, the dialogs and
     * the tasks use it.
     */
    private Context ctx = this;
    private Button customer_button;
    private Button branch_button;
    private TextView dateFrom;
    private TextView dateTo;
    private TextView billsLabel;
    private TextView tvTotalGST, tvTotalNet, tvTotalPayment, billcount, tvTotalGross, tvtotalCN;
    private GridView listView;
    private Button reset_button;
    private TextView tvCustomerName;
    private TextView tvBranchName;
    private CheckBox checkBox;
    LinearLayout bill_date_selection_layout;
    private MyBillListAdapter adapter;
    BillReportFilterModelAbstract model;
    private LinearLayout filterDetailLayout, detailLayout;
    private LinearLayout hideLayout;
    private ImageView hiderImage;
    private TextView filterText;
    private CheckBox unPaid;
    private ProgressBar progressBar;
    private TextView progressTv;
    private EditText invoiceNoET;
    /**
     * True while user edits should reach the model. setViewFromFilterInterFace and
     * onActivityResult clear it briefly while they update the widgets themselves.
     */
    private boolean filteringLock = true;
    private Button btDay, btWeek, btMonth;
    /**
     * The show/hide totals menu item; null until onCreateOptionsMenu runs.
     */
    MenuItem showAndHide;
    Data data;

    private RelativeLayout layoutCN, layoutPayment, layoutGross, layoutTax;
    private Spinner spStatus;
    /**
     * Whether the total rows are shown. It is toggled by the detail panel and by the show_hide
     * menu item.
     */
    boolean showDetail = false;


    /**
     * Sums the displayed bills into the total labels. Tax, gross, net and credit note amounts are
     * added for every bill, but payment depends on status. Status 0 adds the net plus, when
     * rounding is required, calculateRound_Decimal of the net. Statuses 1 and 2 add the price
     * paid, and any other status adds nothing. A status 0 bill with net 10.00 and no rounding plus
     * a status 1 bill with 4.00 paid give a payment total of 14.00.
     */
    public void refreshInfo() {
        BigDecimal totalTax = BigDecimal.ZERO;
        BigDecimal totalPayment = BigDecimal.ZERO;
        BigDecimal grossAmount = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalCn = BigDecimal.ZERO;
        for (BillTitleForDisplayGeneral bill : model.getDisplayedList()) {
            totalTax = totalTax.add(bill.getTaxTotal());
            grossAmount = grossAmount.add(bill.getGrossTotal());
            totalAmount = totalAmount.add(bill.getNetTotal());
            totalCn = totalCn.add(bill.getCnAmount());
            if (bill.getBillStatus() == 0) {
                totalPayment = totalPayment.add(bill.getNetTotal().add(bill.getRequireRounding() == 1 ? NumberProcessUtil.calculateRound_Decimal(bill.getNetTotal()) : BigDecimal.ZERO));
            } else if (bill.getBillStatus() == 1 || bill.getBillStatus() == 2) {
                totalPayment = totalPayment.add(bill.getPricePaid());
            }
        }

        tvTotalGST.setText(StrProcess.df.format(totalTax) + "" );
        tvTotalNet.setText(StrProcess.df.format(totalAmount) + "" );
        tvTotalGross.setText(StrProcess.df.format(grossAmount) + "");
        tvTotalPayment.setText(StrProcess.df.format(totalPayment) + "");
        tvtotalCN.setText(StrProcess.df.format(totalCn) + "");
        // The print menu action later parses this count with Integer.parseInt, so this label must
        // hold a plain integer.
        billcount.setText("" + model.getDisplayedList().size());
    }


    /**
     * Adapter over the model's displayed list itself, so the grid shows the same list that the
     * model filters and that refreshInfo sums.
     */
    public class MyBillListAdapter extends ArrayAdapter<BillTitleForDisplayGeneral> {

        public MyBillListAdapter() {
            super(BillReport2.this, R.layout.layout_invoice_identify, model.getDisplayedList());
        }

        /**
         * Holds the views of one row. initView must run before display, because display writes
         * into the fields that initView finds.
         */
        public class ViewHolder {
            TextView compName;
            TextView bilTime;
            TextView bilItem;
            TextView bil_No;
            TextView bil_TotalPrice;
            TextView cnAmount;
            TextView paid;
            TextView customerCodeTv;
            TextView branchTv;
            ImageView selected, closed, taxIM;
            RelativeLayout cnLayout;

            public void initView(View view) {
                compName = (TextView) view.findViewById(R.id.bill_number);
                bilTime = (TextView) view.findViewById(R.id.time);
                bilItem = (TextView) view.findViewById(R.id.item_count);
                bil_No = (TextView) view.findViewById(R.id.payment_no);
                bil_TotalPrice = (TextView) view.findViewById(R.id.net_total);
                paid = (TextView) view.findViewById(R.id.transfered);
                customerCodeTv = (TextView) view.findViewById(R.id.tv_customer_code);
                selected = (ImageView) view.findViewById(R.id.selected);
                closed = (ImageView) view.findViewById(R.id.closed);
                cnLayout = (RelativeLayout) view.findViewById(R.id.cn_layout_in);
                cnAmount = (TextView) view.findViewById((R.id.tv_cn_amount));
                taxIM = (ImageView) view.findViewById(R.id.tax_im);
                branchTv = (TextView) view.findViewById(R.id.tv_branch);
            }

            /**
             * Fills one row. The tax marker is grey for GST mode 0, green for 1 and golden for 2;
             * other modes keep the layout's colour. Status 1 gets the open icon and a red border,
             * and every other status gets the closed icon and a green border. A bill without a
             * loaded customer shows a placeholder built from its customer code.
             */
            public void display(BillTitleForDisplayGeneral bill) {
                if (bill.getGstMode() == 0) {
                    taxIM.setBackgroundColor(Color.GRAY);
                } else if (bill.getGstMode() == 2) {
                    taxIM.setBackgroundColor(getResources().getColor(R.color.golden));
                } else if (bill.getGstMode() == 1) {
                    taxIM.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                }
                // cn things
                if (bill.getCnCount() == 0) {
                    cnLayout.setVisibility(View.GONE);
                } else {
                    cnAmount.setVisibility(View.VISIBLE);
                    cnAmount.setText(StrProcess.processBigDecimal_Price(bill.getCnAmount(), 1));
                }

                if (bill.getBillStatus() == 1) {
                    closed.setImageResource(R.drawable.status_open);
                    compName.setBackgroundResource(R.drawable.cornerborder_red_round);
                } else {
                    closed.setImageResource(R.drawable.status_closed);
                    compName.setBackgroundResource(R.drawable.cornerborder_green_round);
                }

                String customerName = "***Unknown Customer[" + bill.getCustomerCodeString() + "]";
                if (bill.getCustomer() != null) {
                    customerName = bill.getCustomer().getCname();
                }
                compName.setText(customerName);
                bilTime.setText(StrProcess.sdfDateTime_Min.format(bill.getDocDate()));
                bilItem.setText("" + bill.getItemCount());
                bil_No.setText(bill.getBillNumber());
                bil_TotalPrice.setText("RM " + StrProcess.processBigDecimal_Price(bill.getNetTotal(), 1));
                customerCodeTv.setText("[" + bill.getCustomerCodeString() + "]");

                // The paid column uses the same rule as refreshInfo: the price paid, unless the
                // status is 0, in which case the net plus its rounding adjustment when rounding is
                // required.
                if (bill.getBillStatus() != 0) {
                    paid.setText(StrProcess.processBigDecimal_Price(bill.getPricePaid(), 1));
                } else {
                    BigDecimal paidAmount = bill.getNetTotal().add(bill.getRequireRounding() == 1 ? NumberProcessUtil.calculateRound_Decimal(bill.getNetTotal()) : BigDecimal.ZERO);
                    paid.setText(StrProcess.processBigDecimal_Price(paidAmount, 1));
                }
                // Writes back the flag it has just read, so the bill's selection state stays as it
                // was.
                if (bill.isSelected()) {
                    selected.setVisibility(View.VISIBLE);
                    bill.setSelected(true);
                } else {
                    selected.setVisibility(View.GONE);
                    bill.setSelected(false);
                }
                // The branch line is hidden when the customer has exactly one branch and the bill
                // is on that branch; bill.getBranch must be non-null here. The branch text is set
                // either way.
                if (bill.getCustomer() != null) {
                    if (bill.getCustomer().getBranchList().size() == 1 && bill.getBranch().getBranchCode().equals(bill.getCustomer().getBranchList().get(0).getBranchCode())) {
                        branchTv.setVisibility(View.GONE);
                    }
                }
                branchTv.setText(bill.getBranch().getBranch_display_name());
            }
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so no state carries over
         * between rows. The holder is stored as the tag but is not read back.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.layout_invoice_identify, null);
            BillTitleForDisplayGeneral bill = model.getDisplayedList().get(position);
            viewHolder.initView(convertView);
            viewHolder.display(bill);
            convertView.setTag(viewHolder);
            return convertView;
        }

        public View getViewx(int position, View convertView, ViewGroup parent) {
            View rowView;
            if (convertView == null) {
                rowView = getLayoutInflater().inflate(R.layout.layout_invoice_identify, parent, false);
            } else {
                rowView = convertView;
            }
            TextView compName = (TextView) rowView.findViewById(R.id.bill_number);
            TextView bilTime = (TextView) rowView.findViewById(R.id.time);
            TextView bilItem = (TextView) rowView.findViewById(R.id.item_count);
            TextView bil_No = (TextView) rowView.findViewById(R.id.payment_no);
            TextView bil_TotalPrice = (TextView) rowView.findViewById(R.id.net_total);
            TextView paid = (TextView) rowView.findViewById(R.id.transfered);
            TextView customerCodeTv = (TextView) rowView.findViewById(R.id.tv_customer_code);
            ImageView selected = (ImageView) rowView.findViewById(R.id.selected);
            ImageView closed = (ImageView) rowView.findViewById(R.id.closed);
            RelativeLayout cnLayout = (RelativeLayout) rowView.findViewById(R.id.cn_layout_in);
            TextView cnAmount = (TextView) rowView.findViewById((R.id.tv_cn_amount));
            ImageView taxIM = (ImageView) rowView.findViewById(R.id.tax_im);


            if (model.getDisplayedList().get(position).getGstMode() == 0) {
                taxIM.setBackgroundColor(Color.GRAY);
            } else if (model.getDisplayedList().get(position).getGstMode() == 2) {
                taxIM.setBackgroundColor(getResources().getColor(R.color.golden));
            } else if (model.getDisplayedList().get(position).getGstMode() == 1) {
                taxIM.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
            }
            // cn things
            if (model.getDisplayedList().get(position).getCnCount() == 0) {
                cnLayout.setVisibility(View.GONE);
            } else {
                cnAmount.setVisibility(View.VISIBLE);
                cnAmount.setText(StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getCnAmount(), 1));
            }

            if (model.getDisplayedList().get(position).getBillStatus() == 1) {
                closed.setImageResource(R.drawable.status_open);
                compName.setBackgroundResource(R.drawable.cornerborder_red_round);
            } else {
                closed.setImageResource(R.drawable.status_closed);
                compName.setBackgroundResource(R.drawable.cornerborder_green_round);
            }

            compName.setText(model.getDisplayedList().get(position).getCustomer().getCname());
            compName.setText(model.getDisplayedList().get(position).getCustomer().getCname());
            bilTime.setText(StrProcess.sdfDateTime_Min.format(model.getDisplayedList().get(position).getDocDate()));
            bilItem.setText(model.getDisplayedList().get(position).getItemCount() + "");
            bil_No.setText(model.getDisplayedList().get(position).getBillNumber());
            bil_TotalPrice.setText("RM " + StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getNetTotal(), 1));
            customerCodeTv.setText("[" + model.getDisplayedList().get(position).getCustomer().getCode() + "]");

            if (model.getDisplayedList().get(position).getBillStatus() != 0) {
                paid.setText(StrProcess.processBigDecimal_Price(model.getDisplayedList().get(position).getPricePaid(), 1));
            } else {
                BigDecimal paidAmount = model.getDisplayedList().get(position).getNetTotal().add(model.getDisplayedList().get(position).getRequireRounding() == 1 ? NumberProcessUtil.calculateRound_Decimal(model.getDisplayedList().get(position).getNetTotal()) : BigDecimal.ONE);
                paid.setText(StrProcess.processBigDecimal_Price(paidAmount, 1));
            }

            if (model.getDisplayedList().get(position).isSelected()) {
                selected.setVisibility(View.VISIBLE);
                model.getDisplayedList().get(position).setSelected(true);
            } else {
                selected.setVisibility(View.GONE);
                model.getDisplayedList().get(position).setSelected(false);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {
                    TDToastView.makeText(ctx, "Click Bill " + model.getDisplayedList().get(i).getBillNumber(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(BillReport2.this, Activity_Display_Update_Bill.class);
                    intent.putExtra("Bill_ID", model.getDisplayedList().get(i).getBillNumber());
                    intent.putExtra("Bill_Date", StrProcess.sdfDateTime_Min.format(model.getDisplayedList().get(i).getDocDate()));
                    intent.putExtra("Bill_CustomerID", model.getDisplayedList().get(i).getCustomer().getCid());
                    intent.putExtra("Bill_CustomerCode", model.getDisplayedList().get(i).getCustomer().getCode());
                    intent.putExtra("Bill_ItemCount", model.getDisplayedList().get(i).getItemCount());
                    intent.putExtra("Bill_BillNetTotal", model.getDisplayedList().get(i).getNetTotal().toString());
                    intent.putExtra("CUSTOMER_CODE", model.getDisplayedList().get(i).getCustomer().getCode());
                    intent.putExtra("CUSTOMER_ITEM_COUNT", model.getDisplayedList().get(i).getItemCount());
                    intent.putExtra("NET_TOTAL_STRING", model.getDisplayedList().get(i).getNetTotalString());
                    startActivity(intent);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(model.getDisplayedList().get(i).getBillNumber());
                    Toast msg = TDToastView.makeText(getApplicationContext(), "<Doc. Number> Copied.", Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout mmm = (LinearLayout) msg.getView();
                    View finger = new ImageView(getApplicationContext());
                    ((ImageView) finger).setImageResource(R.drawable.ic_action_toast_copy);
                    mmm.addView(finger, 0);
                    msg.show();
                    Intent i1 = new Intent(BillReport2.this, ActivityAddNewCreditNote.class);
                    i1.putExtra("IV_NO", model.getDisplayedList().get(i).getBillNumber());
                    Customer c = model.getDisplayedList().get(i).getCustomer();
                    i1.putExtra("CID", c.getCid());
                    i1.putExtra("CCode", c.getCode());
                    i1.putExtra("CName", c.getCname());
                    i1.putExtra("CGST", c.getGST());
                    i1.putExtra("CADD", c.getCadd());
                    i1.putExtra("CADD2", c.getCadd2());
                    i1.putExtra("CADD3", c.getCadd3());
                    i1.putExtra("CADDCity", c.getCaddcity());
                    i1.putExtra("CADDPostCode", c.getCaddpostcode());
                    i1.putExtra("CADDState", c.getCaddState());
                    i1.putExtra("CADDCountry", c.getCaddCountry());
                    i1.putExtra("C_BRANCH_CODE", model.getDisplayedList().get(i).getBranch().getBranchCode());
                    i1.putExtra("C_BRANCH_NAME", model.getDisplayedList().get(i).getBranch().getBranch_display_name());
                    i1.putExtra("C_BRANCH_ADD", model.getDisplayedList().get(i).getBranch().getAddressString());
                    i1.putExtra("TermCode", "");
                    startActivity(i1);

                    return true;
                }
            });

            return rowView;
        }

        /**
         * Opens the bill detail screen for the tapped bill. The bill's customer code is passed
         * along, also when its customer is not loaded.
         */
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {
                BillTitleForDisplayGeneral bill = model.getDisplayedList().get(i);
                TDToastView.makeText(ctx, "Click Bill " + bill.getBillNumber(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(BillReport2.this, Activity_Display_Update_Bill.class);
                intent.putExtra("Bill_ID", bill.getBillNumber());
                intent.putExtra("Bill_Date", StrProcess.sdfDateTime_Min.format(model.getDisplayedList().get(i).getDocDate()));
                intent.putExtra("Bill_CustomerCode", bill.getCustomerCodeString());
                intent.putExtra("Bill_ItemCount", bill.getItemCount());
                intent.putExtra("Bill_BillNetTotal", bill.getNetTotal().toString());
                intent.putExtra("CUSTOMER_CODE", bill.getCustomerCodeString());
                intent.putExtra("CUSTOMER_ITEM_COUNT", bill.getItemCount());
                intent.putExtra("NET_TOTAL_STRING", bill.getNetTotalString());
                startActivity(intent);
            }
        };
        /**
         * A long press copies the bill number to the clipboard and shows a toast with a copy icon
         * placed before its text. It then opens the credit note screen prefilled with the bill's
         * customer and branch. The toast's view must be a LinearLayout for the cast to work, and
         * TermCode is sent empty.
         */
        AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                BillTitleForDisplayGeneral bill = model.getDisplayedList().get(i);
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(model.getDisplayedList().get(i).getBillNumber());
                Toast msg = TDToastView.makeText(getApplicationContext(), "<Doc. Number> Copied.", Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout mmm = (LinearLayout) msg.getView();
                View finger = new ImageView(getApplicationContext());
                ((ImageView) finger).setImageResource(R.drawable.ic_action_toast_copy);
                mmm.addView(finger, 0);
                msg.show();
                Intent i1 = new Intent(BillReport2.this, ActivityAddNewCreditNote.class);
                i1.putExtra("IV_NO", bill.getBillNumber());
                Customer c = bill.getCustomer();
                // A bill whose customer is not loaded passes its customer code and the placeholder
                // name the row shows.
                if (c == null) {
                    c = new Customer();
                    c.setCode(bill.getCustomerCodeString());
                    c.setCname("***Unknown Customer[" + bill.getCustomerCodeString() + "]");
                }
                i1.putExtra("CID", c.getCid());
                i1.putExtra("CCode", c.getCode());
                i1.putExtra("CName", c.getCname());
                i1.putExtra("CGST", c.getGST());
                i1.putExtra("CADD", c.getCadd());
                i1.putExtra("CADD2", c.getCadd2());
                i1.putExtra("CADD3", c.getCadd3());
                i1.putExtra("CADDCity", c.getCaddcity());
                i1.putExtra("CADDPostCode", c.getCaddpostcode());
                i1.putExtra("CADDState", c.getCaddState());
                i1.putExtra("CADDCountry", c.getCaddCountry());
                i1.putExtra("C_BRANCH_CODE", bill.getBranch().getBranchCode());
                i1.putExtra("C_BRANCH_NAME", bill.getBranch().getBranch_display_name());
                i1.putExtra("C_BRANCH_ADD", bill.getBranch().getAddressString());
                i1.putExtra("TermCode", "");
                startActivity(i1);

                return true;
            }
        };


    }

    /**
     * The grid's click listeners come from the adapter's fields. The order of the spinner items
     * defines the status index that the spinner listener stores.
     */
    public void regesterAdapter() {
        adapter = new MyBillListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter.clickListener);
        listView.setOnItemLongClickListener(adapter.longClickListener);
        model.registerAdapter(adapter);

        adapter.notifyDataSetChanged();
        String[] items = {"All", "Opened", "Closed"};
        spStatus.setAdapter(new ArrayAdapter<String>(ctx, R.layout.custom_spinner_text_layout_right, items));


    }

    /**
     * Captures the show/hide item so that showInfoDetail can update its icon from now on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bill_report2, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showAndHide = menu.findItem(R.id.show_hide);
        return true;
    }

    /**
     * Each menu id is checked in turn. Home, about, print and fix rounding return true, while the
     * other actions fall through and still reach super.onOptionsItemSelected. The report and fix
     * tasks get the displayed list as their only argument.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_about_bill_report) {
            startActivity(new Intent(this, ActivityAbout.class));

            return true;
        }

        if (id == R.id.print_report_bill) {
            // The bill count and the tax and payment totals are read back from the labels that
            // refreshInfo filled, so they match the grid at the moment of the tap.
            GenerateProductSalesReport prsr = new GenerateProductSalesReport(ctx, model, lineBraker, data, PAPER_LENGTH, Integer.parseInt(billcount.getText().toString()), tvTotalGST.getText().toString(), tvTotalPayment.getText().toString());
            prsr.setProgressBar(progressBar, progressTv);
            prsr.execute(new ArrayList[]{model.getDisplayedList()});
            return true;
        }
        if (id == R.id.stock_adjustment) {
            startActivity(new Intent(this, Load_Product_Stock.class));

        }
        if(id == R.id.change_customer_code){
            changeCustomerCode();
        }
        if (id == R.id.fix_rounding_adjustment) {
            AsynFixAdjustment task = new AsynFixAdjustment(ctx, progressBar, progressTv, model, data);
            task.execute(new ArrayList[]{model.getDisplayedList()});
            return true;
        }

        if (id == R.id.export_sale_journal) {
            // The popup is anchored on the menu item's view, and its choice starts either the
            // spreadsheet export or the summary report. The listener returns false, so the click
            // is not marked as consumed.
            final View menuItemView = findViewById(R.id.export_sale_journal);
            PopupMenu popupMenu = new PopupMenu(ctx, menuItemView);
            final MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.pop_up_check_bill_report2, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.salesjournal:
                            Export_AccountingFile eafe = new Export_AccountingFile();
                            eafe.setProgressInfo(progressBar, progressTv);
                            eafe.execute();
                            break;
                        case R.id.summaryreport:
                            GenerateSummaryReport task = new GenerateSummaryReport(ctx, progressBar, progressTv, model, lineBraker, PAPER_LENGTH, data);
                            task.setProgressInfo(progressBar, progressTv);
                            task.execute(new ArrayList[]{model.getDisplayedList()});
                            break;

                    }

                    return false;
                }
            });

        }
        // The duplicate check gets the displayed list, and the delete task gets the whole model,
        // along with the shared progress views.
        if (id == R.id.check_duplicated) {
            Asyn_Invoice_Dublicated_Checking task = new Asyn_Invoice_Dublicated_Checking();
            task.setCtx(ctx);
            task.setBillTitleList(model.getDisplayedList());
            task.setProgressBar(progressBar, progressTv);
            task.execute();

        }
        if (id == R.id.delete) {
            new Asyn_Checking_Delete_List_Invoice(progressBar, progressTv, model, ctx).execute();
        }
        if (id == R.id.show_hide) {
            showDetail = !showDetail;
            showInfoDetail(showDetail);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only result code 5 is handled, and in that case the intent is expected to be present. The
     * customer code goes into the model and filter runs before the label is updated from the
     * model's customer name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 5) {
            String customerId = data.getStringExtra("CCode");
            model.setCustomerCode(customerId);
            model.filter();
            filteringLock = false;
            if (!checkBox.isChecked()) {
                checkBox.isChecked();
            }
            customer_button.setVisibility(View.VISIBLE);
            filteringLock = true;
            tvCustomerName.setText(model.getCustomerName());
            TDToastView.makeText(ctx, getString(R.string.check_customer) + data.getStringExtra("CName"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes one row per line of a bill title, starting at row latestPos, and returns the next
     * free row; for latestPos 2 and three lines it returns 5. Bill-level cells go on the first
     * line's row, and the totals are added to that same row once the last line is processed. The
     * title's bill list must be loaded beforehand, as the export does with assigningBillList. An
     * empty list writes nothing and returns latestPos.
     */
    public int writeFileXlsForBillTitle(ProductDAO productDAO, CustomerDAO customerDAO, WritableSheet sheet1, BillTitleForDisplayGeneral billTitle, int latestPos) throws WriteException {
        // Running sums and rates per tax code, indexed in the order of data.getSalesTaxes and
        // addressed through getGSTIndexbyCode. Exclusive and inclusive lines are kept apart
        // because their tax is computed differently.
        BigDecimal[] taxPricesExclusive = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxPricesExclusive.length; i++) {
            taxPricesExclusive[i] = BigDecimal.ZERO;
        }

        BigDecimal[] taxRatesExclusive = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxRatesExclusive.length; i++) {
            TaxCode tc = data.getSalesTaxes().get(i);
            taxRatesExclusive[i] = tc.getRate();
        }

        BigDecimal[] taxPricesInclusive = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxPricesInclusive.length; i++) {
            taxPricesInclusive[i] = BigDecimal.ZERO;
        }

        BigDecimal[] taxRatesInclusive = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxRatesInclusive.length; i++) {
            TaxCode tc = data.getSalesTaxes().get(i);
            taxRatesInclusive[i] = tc.getRate();
        }

        BigDecimal pricesExclusive = BigDecimal.ZERO;
        BigDecimal pricesInclusive = BigDecimal.ZERO;
        BigDecimal[] taxPricesRoundingAdj = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxPricesRoundingAdj.length; i++) {
            taxPricesRoundingAdj[i] = BigDecimal.ZERO;
        }
        BigDecimal[] taxPricesRoundingAdjTax = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < taxPricesRoundingAdjTax.length; i++) {
            taxPricesRoundingAdjTax[i] = BigDecimal.ZERO;
        }

        // The line net depends on discount type: 0 is price times quantity, 1 takes a fixed amount
        // off each unit, and 2 takes a percentage off. Price 10 and quantity 3 give 30 with no
        // discount, 24 with a fixed discount of 2, or 27 with 10 percent. Any other type leaves
        // the net at zero.
        for (int j = 0; j < billTitle.getBillList().size(); j++) {
            Bill bill = billTitle.getBillList().get(j);
            BigDecimal netPrice = BigDecimal.ZERO;
            String discountType = "";
            if (bill.getDiscountType() == 0) {
                netPrice = bill.getPrice().multiply(bill.getQty());
            } else if (bill.getDiscountType() == 1) {
                netPrice = bill.getPrice().subtract(bill.getDiscountValue()).multiply(bill.getQty());
            } else if (bill.getDiscountType() == 2) {
                netPrice = bill.getPrice().multiply(bill.getQty()).multiply(BigDecimal.ONE.subtract(bill.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
            }

            // The net is rounded through its price string and parsed back, so every sum below adds
            // the same value that would be printed.
            String formatNetPrice = StrProcess.processBigDecimal_Price(netPrice, 1);
            BigDecimal netPriceFix = new BigDecimal(formatNetPrice);

            if (!(bill.getTaxInclusive())) {
                pricesExclusive = pricesExclusive.add(netPriceFix);
            } else {
                pricesInclusive = netPriceFix.add(pricesInclusive);
            }

            // Bill-level cells appear only on the first line, and column 4 holds the company's
            // sales prefix. Doc status 0 is written as closed cash, 2 as closed credit, and
            // anything else as open credit. Customer columns 22 to 24 take the first three entries
            // of getCustomerInfoWithCode, and the bill remark comes from the first line.
            if (j == 0) {
                sheet1.addCell(new DateTime(0, latestPos + j, bill.getDate()));
                sheet1.addCell(new Label(1, latestPos + j, bill.getDocNo() + ""));

                sheet1.addCell(new DateTime(2, latestPos + j, bill.getDate()));
                sheet1.addCell(new DateTime(3, latestPos + j, bill.getLast_payment_time()));
                sheet1.addCell(new Label(4, latestPos + j, (data.getMyCompany().getMyCOM_SALES_PREFIX())));
                String status;
                if (bill.getDocStatus() == 0) {
                    status = "Closed (Cash)";
                } else if (bill.getDocStatus() == 2) {
                    status = "Closed (Credit)";
                } else {
                    status = "Open (Credit)";
                }

                sheet1.addCell(new Label(7, latestPos + j, status));

                String[] cName = customerDAO.getCustomerInfoWithCode(bill.getCustomerCode());
                sheet1.addCell(new Label(22, latestPos + j, cName[0]));
                sheet1.addCell(new Label(23, latestPos + j, cName[1]));
                sheet1.addCell(new Label(24, latestPos + j, cName[2]));
                sheet1.addCell(new Label(25, latestPos + j, (billTitle.getBillList().get(0)).getBillRemark()));

            }
            String productInfo[] = productDAO.getProductInfoByCode(bill.getProductCode());
            sheet1.addCell(new Label(8, latestPos + j, productInfo[0]));
            sheet1.addCell(new Label(9, latestPos + j, productInfo[1]));
            sheet1.addCell(new Label(10, latestPos + j, productInfo[2]));
            sheet1.addCell(new jxl.write.Number(11, latestPos + j, bill.getQty().doubleValue()));
            sheet1.addCell(new jxl.write.Number(12, latestPos + j, bill.getPrice().doubleValue()));

            // The discount column holds a negative amount. At quantity 3, a fixed discount of 2
            // writes -6, and 10 percent off a 10.00 price writes -3.
            BigDecimal discount = BigDecimal.ZERO;

            if (bill.getDiscountType() == 1) {
                discountType = "RM" + StrProcess.df.format(bill.getDiscountValue());
                discount = BigDecimal.ZERO.subtract(bill.getDiscountValue().multiply(bill.getQty()));
            } else if (bill.getDiscountType() == 2) {
                // The percentage text formats the value divided by 100 in the default locale's
                // percent style, so a discount value of 10 is shown as 10 percent.
                discountType = NumberFormat.getPercentInstance().format(bill.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN));
                discount = bill.getPrice().multiply(bill.getQty()).multiply(BigDecimal.ZERO.subtract(bill.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
            } else {
                discountType = "NONE";
            }


            sheet1.addCell(new Label(13, latestPos + j, discountType));
            sheet1.addCell(new jxl.write.Number(14, latestPos + j, discount.doubleValue(), floatFormat));

            sheet1.addCell(new Label(15, latestPos + j, bill.getTaxCode().getCode() + ""));

            sheet1.addCell(new Label(16, latestPos + j, (!(bill.getTaxInclusive())) ? "Exclusive" : "Inclusive"));

            sheet1.addCell(new Label(17, latestPos + j, bill.getRemark() + ""));

            // An exclusive line writes its net as the sale amount and adds it to its tax code's
            // sum. In both branches the code's rate is overwritten with this line's rate, so the
            // last line of each code sets the rate used for the totals.
            if (!(bill.getTaxInclusive())) {

                int gstIndex = data.getGSTIndexbyCode(bill.getTaxCode().getCode());
                taxPricesExclusive[gstIndex] = taxPricesExclusive[gstIndex].add(netPriceFix);
                taxRatesExclusive[gstIndex] = bill.getTaxRate();

                sheet1.addCell(new jxl.write.Number(18, latestPos + j, netPriceFix.doubleValue(), floatFormat));

            } else {
                int gstIndex = data.getGSTIndexbyCode(bill.getTaxCode().getCode());
                taxPricesInclusive[gstIndex] = taxPricesInclusive[gstIndex].add(netPriceFix);
                taxRatesInclusive[gstIndex] = bill.getTaxRate();


                // The tax inside an inclusive amount is net times rate over one plus rate, taken
                // from the unrounded net; a net of 10.60 at rate 0.06 holds 0.60 of tax. Column 18
                // then shows the line's net without that tax.
                BigDecimal taxNetPriceFull = netPrice.multiply(bill.getTaxRate()).divide(BigDecimal.ONE.add(bill.getTaxRate()), 10, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal taxNetPriceFix = new BigDecimal(StrProcess.df.format(taxNetPriceFull));
                BigDecimal roundingAdj = (taxNetPriceFull.subtract(taxNetPriceFix));
                // carry the accumulated sub-cent remainder into this line once it reaches half a cent
                taxPricesRoundingAdj[gstIndex] = taxPricesRoundingAdj[gstIndex].add(roundingAdj);
                // With per-line remainders of 0.003 and 0.003, the carry reaches 0.006, so that
                // line's tax gains 0.01 and the carry drops to -0.004. A carry at or below -0.005
                // takes a cent off instead. Together these keep the sum of the rounded line taxes
                // near the tax on the summed amount.
                if (taxPricesRoundingAdj[gstIndex].compareTo(new BigDecimal("0.005")) >= 0) {
                    taxPricesRoundingAdj[gstIndex] = taxPricesRoundingAdj[gstIndex].subtract(new BigDecimal("0.01"));
                    taxNetPriceFix = taxNetPriceFix.add(new BigDecimal("0.01"));
                }
                if (taxPricesRoundingAdj[gstIndex].compareTo(new BigDecimal("-0.005")) <= 0) {
                    taxPricesRoundingAdj[gstIndex] = taxPricesRoundingAdj[gstIndex].add(new BigDecimal("0.01"));
                    taxNetPriceFix = taxNetPriceFix.subtract(new BigDecimal("0.01"));
                }

                BigDecimal exNetPriceFix = netPriceFix.subtract(taxNetPriceFix);

                sheet1.addCell(new jxl.write.Number(18, latestPos + j, exNetPriceFix.doubleValue(), floatFormat));


            }
            sheet1.addCell(new Label(19, latestPos + j, ""));

            // On the last line the bill totals are computed per tax code, and each code's tax is
            // rounded before it is added. With 100 exclusive and 53 inclusive, both at 0.06, the
            // tax is 6 plus 3. The net sale column shows 100 + 53 - 3 = 150, the tax column shows
            // 9, and the total is 100 + 6 + 53 = 159.
            if (j == billTitle.getBillList().size() - 1) {
                BigDecimal taxFullAmountExclusive = BigDecimal.ZERO;
                BigDecimal taxFullAmountInclusive = BigDecimal.ZERO;

                for (int i = 0; i < data.getSalesTaxes().size(); i++) {
                    String fomatedPrice = StrProcess.processBigDecimal_Price(taxPricesExclusive[i].multiply(taxRatesExclusive[i]), 1);
                    BigDecimal fullPrice = new BigDecimal(fomatedPrice);
                    taxFullAmountExclusive = fullPrice.add(taxFullAmountExclusive);
                }
                for (int i = 0; i < data.getSalesTaxes().size(); i++) {
                    // Codes with no inclusive amount are skipped.
                    if (!(taxPricesInclusive[i].compareTo(BigDecimal.ZERO) == 0)) {
                        String fomatedPrice = StrProcess.processBigDecimal_Price(taxPricesInclusive[i].multiply(taxRatesInclusive[i]).divide(BigDecimal.ONE.add(taxRatesInclusive[i]), 10, BigDecimal.ROUND_HALF_EVEN), 1);
                        BigDecimal fullPrice = new BigDecimal(fomatedPrice);
                        taxFullAmountInclusive = fullPrice.add(taxFullAmountInclusive);
                    }
                }

                BigDecimal taxFullAmount = taxFullAmountExclusive.add(taxFullAmountInclusive);
                BigDecimal nettAmount = pricesExclusive.add(pricesInclusive.subtract(taxFullAmountInclusive));
                BigDecimal totalAmount = pricesExclusive.add(taxFullAmountExclusive.add(pricesInclusive));

                // The net sale and tax totals go to the first line's row, each rounded through the
                // price string.
                sheet1.addCell(new jxl.write.Number(5, latestPos, Double.parseDouble(StrProcess.processBigDecimal_Price(nettAmount, 1)), floatFormat));

                sheet1.addCell(new jxl.write.Number(6, latestPos, Double.parseDouble(StrProcess.processBigDecimal_Price(taxFullAmount, 1)), floatFormat));

                // Rounding applies only when the title requires it, and it is computed on the
                // unrounded total.
                BigDecimal roundingAdjustment = (billTitle.getRequireRounding() == 1) ? NumberProcessUtil.calculateRound_Decimal(totalAmount) : BigDecimal.ZERO;

                sheet1.addCell(new jxl.write.Number(20, latestPos, roundingAdjustment.doubleValue(), floatFormat));

                BigDecimal totalPayment = BigDecimal.ZERO;

                // Payment is judged by the last line's doc status: 0 pays the total plus rounding,
                // and anything else takes the stored payment amount.
                totalPayment = (bill.getDocStatus() == 0) ? (totalAmount.add(roundingAdjustment)) : bill.getPaymentAmount();

                sheet1.addCell(new jxl.write.Number(21, latestPos, totalPayment.doubleValue(), floatFormat));
            }
        }
        return latestPos + billTitle.getBillList().size();
    }

    /**
     * Spreadsheet export of the displayed bills. Its dates and file name are read when the task is
     * created on the UI thread, and the file name includes the company prefix and a timestamp
     * taken at that moment. setProgressInfo must be called before execute, because onPreExecute
     * uses this task's progressBar field.
     */
    private class Export_AccountingFile extends AsyncTask<File, Integer, String> {
        String day = StrProcess.fileDateTimeFormate.format(Calendar.getInstance().getTime());
        String fromDate = dateFrom.getText().toString();
        String endDate = dateTo.getText().toString();
        String fileName = data.getAccountingfilePath() + "/SalesJournal from " + data.getMyCompany().getMyCOM_SALES_PREFIX() + " on " + day + ".xls";
        ProgressBar progressBar;
        TextView progessTv;

        public void setProgressInfo(ProgressBar progressbar, TextView progressTv) {
            this.progessTv = progressTv;
            this.progressBar = progressbar;

        }

        @Override
        protected String doInBackground(File... files) {
            Log.d("Data", "XLS trying to insert");
            String[] title = {"Date", "Doc No", "Issue Time", "Close Time", "Cashier", "Total Sales", "GST", "Bill Status",
                    "Stock Code", "Bar Code", "Description", "Qty_Sold", "Unit Price", "Discount Type", "Discount Amount", "Tax Code",
                    "Tax Inclusive", "Item Remark", "Gross Sale", "ItemStatus", "Adjustment", "Total Payment",
                    "Customer Code", "Customer Name", "CustomerAdd", "Bill Remark"};
            WritableCellFormat wcf = new WritableCellFormat(NumberFormats.FLOAT);
            wcf = new WritableCellFormat(NumberFormats.INTEGER);
            fileName.replace(" ", "%20");
            File file = new File(fileName);


            // A workbook is written only when no file exists under that name. Otherwise nothing is
            // written and null is returned.
            if (!(file.exists())) {
                Log.d("Data Write XLS", " Direction Not Existed");
                try {
                    file.createNewFile();

                    Log.d("Data Write XLS", " Try ing to create file");
                    WritableWorkbook workbook = null;
                    workbook = Workbook.createWorkbook(new File(fileName));
                    WritableSheet sheet1 = workbook.createSheet("First Sheet", 0);
                    // Row 0 carries the report label and the date range, row 1 the column titles,
                    // and bill rows start at row 2.
                    sheet1.addCell(new Label(0, 0, "Sales Report: "));
                    sheet1.addCell(new Label(1, 0, "From:"));
                    sheet1.addCell(new Label(2, 0, fromDate));
                    sheet1.addCell(new Label(3, 0, "To:"));
                    sheet1.addCell(new Label(4, 0, endDate));


                    for (int pp = 0; pp < title.length; pp++) {
                        sheet1.addCell(new Label(pp, 1, title[pp]));

                    }

                    CustomerDAO customerDAO = new CustomerDAO(BillReport2.this);
                    ProductDAO productDAO = new ProductDAO(BillReport2.this);
                    BillDAO billDAO = new BillDAO(BillReport2.this);

                    int latestPos = 2;
                    // Bills are written from the end of the displayed list to its start, so for
                    // three bills the order is indices 2, 1 and 0. Each bill's lines are loaded
                    // with billDAO first. Progress is published before each bill, so the last
                    // value shown is one less than the count.
                    for (int i = 0; i < model.getDisplayedList().size(); i++) {
                        publishProgress(i);
                        BillTitleForDisplayGeneral bill = model.getDisplayedList().get(model.getDisplayedList().size() - 1 - i);
                        bill.assigningBillList(billDAO);
                        latestPos = writeFileXlsForBillTitle(productDAO, customerDAO, sheet1, model.getDisplayedList().get(model.getDisplayedList().size() - 1 - i), latestPos);

                    }


                    Log.d("Data Write XLS", "End add cell");
                    workbook.write();
                    workbook.close();
                } catch (IOException | WriteException e) {
                    e.printStackTrace();
                    return "Error :" + getString(R.string.new_excel_file_created);
                }
            } else {
                Log.d("Data Write XLS", "File Already Existed");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // progressTv here resolves to the activity's view, because this task's own field is
            // spelled progessTv; progressBar is the task's own field.
            progressTv.setVisibility(View.VISIBLE);
            progressTv.setText("Start");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(model.getDisplayedList().size());
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
            }
            progressTv.setText(values[0] + "/" + model.getDisplayedList().size());
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress views are hidden first, whatever the outcome.
            progressTv.setText("");
            progressTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // An error from doInBackground is shown here, on the UI thread, and nothing is sent.
            if (s != null) {
                TDToastView.makeText(BillReport2.this, s, Toast.LENGTH_LONG).show();
                return;
            }
            // The email goes to the company's stored address. It is also sent when the file
            // already existed and so was not written in this run.
            ExportUtil.email(ctx, new String[]{data.getMyCompany().getEmail()}, getString(R.string.app_name) + " Sales Journal from JPPos: " + data.getMyCompany().getMyCOM_SALES_PREFIX() + ". Created on time " + StrProcess.formaSecNow(), fileName, "");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(BillReport2.TAG, "onPause() carried out");
    }

    @Override
    protected void onRestart() {
        Log.i(BillReport2.TAG, "onRestart() carried out");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Log.i(BillReport2.TAG, "onStop() carried out");
        super.onStop();
    }

    /**
     * Lets the model release what it holds and drops the adapter and grid references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(BillReport2.TAG, "onDestroy() carried out");
        model.onDistory();
        adapter = null;
        listView = null;
    }
    /**
     * First step of moving the displayed bills to another customer. A masked password field is
     * compared with Data.getPassword, and only an exact match opens the customer selection step. A
     * mismatch shows a failure dialog and ends the flow.
     */
    public void changeCustomerCode(){
        AlertDialog.Builder builder = new AlertDialog.Builder((ctx));
        builder.setTitle(getString(R.string.authorize));
        builder.setIcon(R.drawable.ic_password);
        builder.setMessage("This process will never be undo once carried out. Please key-in Master Password for confirmation !");
        LinearLayout layout = new LinearLayout(ctx);
        final EditText input = new EditText(ctx);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        input.setPadding(5, 5, 5, 5);
        input.setGravity(Gravity.CENTER);
        input.setTextSize(30);
        input.setBackgroundResource(R.drawable.cornerborder_lightgree);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 5, 20, 5);
        layout.addView(input);
        builder.setView(layout);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // String.equals makes the comparison exact and case-sensitive.
                if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {
                    getChangeCodeToCustomer();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder((ctx));
                    builder.setMessage("Wrong Password. Data Base Importing Operation Failed");
                    builder.setTitle("Failed");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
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

    }
    /**
     * Shows the chosen customer as its code plus a bold name, or a red placeholder when none is
     * chosen.
     */
    private void setCustomerInfo(TextView tv,Customer c){
        if(c==null){
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(Color.RED);
            tv.setText("No Customer Selected");
        }else{
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.LEFT);
            tv.setTextSize(20);
            tv.setText(Html.fromHtml("[" + c.getCode() + "]" + "<b>" + c.getCname() + "</b>"));

        }


    }
    /**
     * Second step. Typing searches the customers loaded by CustomerChangeSearchInfo, clears any
     * previous choice and lists the matches, and the button then steps through them. Next with a
     * chosen customer opens the confirmation for every bill in the displayed list, and confirming
     * starts Asy_Invoice_CustomerChange. Next without a choice shows an error whose OK reopens
     * this step from scratch, so the typed search is lost.
     */
    private void getChangeCodeToCustomer(){

        final CustomerChangeSearchInfo customerChangeSearchInfo = new CustomerChangeSearchInfo(ctx);
        AlertDialog.Builder builder = new AlertDialog.Builder((ctx));
        builder.setTitle("(2/4)Customer Selection");
        builder.setIcon(R.drawable.ic_default_customer);
        builder.setMessage("Please entry/select the currentCustomer code to change these documents to  !");
        builder.setCancelable(false);
        LinearLayout layout = new LinearLayout(ctx);
        LinearLayout layoutInCus = new LinearLayout(ctx);
        LinearLayout layoutInCus1 = new LinearLayout(ctx);
        layoutInCus1.setOrientation(LinearLayout.HORIZONTAL);
        layoutInCus.setBackgroundResource(R.drawable.cornerborder_green_round);
        final TextView customerSelectionResult = new TextView(ctx);
        customerSelectionResult.setTextSize(20);
        customerSelectionResult.setGravity(Gravity.CENTER_HORIZONTAL);
        customerSelectionResult.setTextColor(Color.RED);
        customerSelectionResult.setText("No Customer Selected");
        final EditText input = new EditText(ctx);
        final Spinner spinner = new Spinner(ctx);
        final TextView searchResult = new TextView(ctx);
        final Button customerSelectBt = new Button(ctx);

        spinner.setPadding(5, 5, 5, 5);
        layoutInCus.addView(spinner);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setPadding(5, 5, 5, 5);
        input.setGravity(Gravity.CENTER);
        input.setTextSize(30);
        input.setBackgroundResource(R.drawable.cornerborder_lightgree);
        input.setHint("Customer Name/Code");

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(20, 5, 20, 5);
        layout.addView(customerSelectionResult);
        layout.addView(input);
        layout.addView(layoutInCus);
        layoutInCus1.setGravity(Gravity.CENTER);
        layout.addView(layoutInCus1);
        layout.addView(searchResult);
        layoutInCus1.addView(customerSelectBt);
        layoutInCus1.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,5,5,5);

        layoutInCus1.setLayoutParams(layoutParams);

        customerSelectBt.setText("No Customer Available");
        customerSelectBt.setBackgroundResource(R.drawable.cornerborder_dark_green_round);
        customerSelectBt.setTextColor(Color.YELLOW);
        customerSelectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap moves to the next match and refreshes the label; with a single match it
                // keeps selecting that one.
                customerChangeSearchInfo.selectNext();
                setCustomerInfo(customerSelectionResult, customerChangeSearchInfo.getSelectedCustomer());
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit resets the selection, so a customer must be chosen again after the
                // search text changes.
                customerChangeSearchInfo.searchCustomer(editable.toString());
                customerChangeSearchInfo.setSelectedCustomer(null);
                setCustomerInfo(customerSelectionResult,customerChangeSearchInfo.getSelectedCustomer());
                // An empty search hides the select button. The match list still holds every
                // customer then, since each name contains the empty string.
                if (editable.toString().trim().isEmpty()) {
                    searchResult.setText("* Please Key Customer Code (Name) for Search *");
                    customerSelectBt.setVisibility(View.INVISIBLE);


                } else {
                    customerSelectBt.setVisibility(View.VISIBLE);
                    searchResult.setText(Html.fromHtml(customerChangeSearchInfo.toResultString()));
                    // The caption reads Select This for a single match and Select Next otherwise.
                    if (customerChangeSearchInfo.getAvailableCustomerList().size() == 1) {
                        customerSelectBt.setText("Select This");
                    } else {
                        customerSelectBt.setText("Select Next");
                    }

                }

            }
        });
        builder.setView(layout);
        builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(customerChangeSearchInfo.getSelectedCustomer()!=null){
                    // The displayed list itself is passed, so the count in the message is the
                    // number of bills shown when Next was tapped.
                    final CustomerChangeBillInfo customerChangeBillInfo = new CustomerChangeBillInfo(customerChangeSearchInfo.selectedCustomer,model.getDisplayedList());

                    AlertDialog.Builder builder = new AlertDialog.Builder((ctx));
                    builder.setTitle("(3/4) Confirmation");
                    builder.setIcon(R.drawable.ic_password);
                    builder.setMessage(Html.fromHtml( "Please Confirm to Change "+ customerChangeBillInfo.getBillList().size()+" invoices and it's related transactions to the following currentCustomer!<li>"+
                    "<b>["+customerChangeBillInfo.getC().getCode()+"] "+customerChangeBillInfo.getC().getCname()+"</b></li"));
                    builder.setCancelable(false);
                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(ctx,"Start: ",Toast.LENGTH_LONG).show();
                            // The task receives the same list and customer that the confirmation
                            // named, together with the activity's progress bar.
                            Asy_Invoice_CustomerChange toInvoiceCustomerChange = new Asy_Invoice_CustomerChange(ctx,customerChangeBillInfo.getBillList(),progressBar,customerChangeBillInfo.getC());
                            toInvoiceCustomerChange.execute(new BillTitleForDisplayGeneral[]{});
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }else{
                    customerSelectionResult.setText("Please select Customer");
                    customerSelectionResult.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.fade_and_zoom_1s));
                    // OK on this error calls getChangeCodeToCustomer again, which builds a new
                    // search object and reads all customers once more.
                    AlertDialog.Builder builder = new AlertDialog.Builder((ctx));
                    builder.setTitle(R.string.failed);
                    builder.setMessage("No currentCustomer is selected, please retry");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getChangeCodeToCustomer();
                        }
                    });
                    builder.show();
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

    }

    /**
     * Keeps the target customer and the list of bills to move together for the confirmation dialog
     * and the background task.
     */
    public class CustomerChangeBillInfo {
        Customer c;
        ArrayList<BillTitleForDisplayGeneral> billList;

        public CustomerChangeBillInfo(Customer c, ArrayList<BillTitleForDisplayGeneral> billList) {
            this.c = c;
            this.billList = billList;

        }

        public Customer getC() {
            return c;
        }

        public void setC(Customer c) {
            this.c = c;
        }

        public ArrayList<BillTitleForDisplayGeneral> getBillList() {
            return billList;
        }
    }

    /**
     * Customer lookup for the change flow. All customers are read once when it is created, and
     * each search refills availableCustomerList from that copy. The selection is one of those
     * entries.
     */
    private class CustomerChangeSearchInfo {
        private Customer selectedCustomer = null;
        private Branch selectedBranch = null;
        private ArrayList<Customer> availableCustomerList = new ArrayList<>();
        private ArrayList<Customer> allCustomerList = new ArrayList<>();
        private Context ctx;

        public CustomerChangeSearchInfo(Context ctx) {
            this.ctx = ctx;
            CustomerDAO cuDAO = new CustomerDAO(ctx);
            allCustomerList = cuDAO.getAllCustomers();
            cuDAO.close();
        }

        public void setSelectedCustomer(Customer customer) {
            this.selectedCustomer = customer;
            // The selected branch follows the customer's default branch and is cleared along with
            // it.
            selectedBranch = customer == null ? null : customer.getDefaultBranch();
        }

        public Customer getSelectedCustomer() {
            return selectedCustomer;
        }

        public ArrayList<Customer> getAvailableCustomerList() {
            return availableCustomerList;
        }

        /**
         * A customer matches when its name contains the text or its code equals it, both ignoring
         * case. Searching ab matches a customer named Fab Store or one with code AB, but not code
         * ABC unless the name matches too.
         */
        private void searchCustomer(String code) {
            availableCustomerList.clear();
            for (Customer c : allCustomerList) {
                if (c.getCname().toLowerCase().contains(code.toLowerCase())) {
                    availableCustomerList.add(c);
                } else if (c.getCode().toLowerCase().equals(code.toLowerCase())) {
                    availableCustomerList.add(c);
                }
            }
            Log.i(TAG, "Number of Customer searched \"" + code + "\"here is : " + availableCustomerList.size() + "|" + allCustomerList.size());
        }

        /**
         * Cycles through the matches. An empty list clears the choice, no choice starts at the
         * first match, and otherwise the next one is taken with wrap-around, so three matches go
         * 0, 1, 2, 0. A selection no longer in the list gives indexOf -1, which restarts at the
         * first.
         */
        public void selectNext() {
            if (availableCustomerList.isEmpty()) {

                selectedCustomer = null;
            } else if (selectedCustomer == null) {
                selectedCustomer = availableCustomerList.get(0);
            } else {
                selectedCustomer = availableCustomerList.get((availableCustomerList.indexOf(selectedCustomer) + 1) % availableCustomerList.size());
            }
        }

        /**
         * Builds the HTML shown under the search: a centred heading when nothing matched,
         * otherwise one list item per match with its code and bold name.
         */
        public String toResultString() {
            String target = "";

            if (availableCustomerList.isEmpty()) {
                target = "<h1  align =  \"center\" style=\"border:2px solid Tomato;\">*No Customer Found*</h1>";
            } else {
                for (Customer c : availableCustomerList) {
                    target += " <li>\n" +
                            "    [" + c.getCode() + "]" +
                            "    <b>" + c.getCname() + "</b>" +
                            "  </li>";
                }

            }
            return target;
        }
    }

}
