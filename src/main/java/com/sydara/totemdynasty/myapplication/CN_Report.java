/*
 * Shows credit notes as a filterable list with running totals, and offers a printed product
 * quantity summary and an Excel journal export sent by email. The filter state and the displayed
 * list live in an anonymous CNReportFilterModelAbstract. The widgets write into that model and
 * call filter(), and the model calls back refreshInfo and setViewFromFilterInterFace to update the
 * screen. Asyn_Get_All_CN loads the data into the model once, in onCreate. The filteringLock flag
 * stops widget listeners from reacting while the model itself is writing values into those
 * widgets.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CreditNote.Asyn_Get_All_CN;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.CustomerBranchAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.CreditNote.CNReportFilterModelAbstract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Order matters in onCreate: initView fills the widget fields, the model is created,
 * regesterAdapter binds the list to the model's displayed list, the loader starts, and
 * registerController attaches listeners last.
 */
public class CN_Report extends AppCompatActivity {
	public static String TAG="CN_Report";
	/**
	 * The Application object cast to Data. It supplies the company record, the sales tax list, the
	 * GST index lookup and the accounting export folder.
	 */
	Data data;
	private TextView dateFrom;
	private TextView dateTo;
	private Button btDay;
	private Button btWeek ;
	private Button btMonth ;
	private Button reset_button;
	private TextView payment,income,billcount;
	private Button customer_button,branch_button;
	private CheckBox checkBox;
	private MyCNListAdapter adapter;
	private Context ctx = this;
	private ListView listView;
	/**
	 * Used for the full timestamps in the print preview and in the email subject.
	 */
	private SimpleDateFormat sdfwithSecond=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Used for the time shown on each list row.
	 */
	private SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Puts the export time into the file name. It has minute precision, so two exports in the same
	 * minute produce the same name.
	 */
	private SimpleDateFormat fileDateTimeFormate = new  SimpleDateFormat("yyyy_MM_dd_HH_mm");

    /**
     * Used for the Qty column in the spreadsheet.
     */
    WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
    /**
     * Used for the money columns in the spreadsheet: discount, subtotal, totals and rounding.
     */
    WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
     /**
      * Default printer line width in characters. onCreate replaces it with
      * GlobalSetting.getPrinterLength() before the value is used by lineBraker or combinString.
      */
     int PAPER_LENGTH=32;
     /**
      * Filled in onCreate with PAPER_LENGTH dashes and used as the separator line in the print
      * preview.
      */
     String  lineBraker =new String();
	/**
	 * When false, every filter listener returns at once. Code that sets widgets from the model
	 * sets it to false first and back to true afterwards, so that setting widget values does not
	 * start another filter pass.
	 */
	boolean filteringLock = true;
	/**
	 * Holds the filter criteria (dates, customer, branch, status, invoice text) and the list of
	 * credit notes that pass them. Both the list adapter and the exports read this list.
	 */
	CNReportFilterModelAbstract model;
	private TextView tvBranchName,tvCustomerName;
	private ProgressBar progressBar;
	private TextView progressTv;
	private  Spinner spStatus;
	private LinearLayout filterDetailLayout;
	private ImageView hiderImage;
	private TextView filterText;
	private LinearLayout hideLayout;
	private EditText invoiceNoET;

	/**
	 * Redraws the rows on return from a detail screen. The adapter reads the model's list
	 * directly, so a notify is enough to show any changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only looks up views. The model callbacks and registerController use these fields, so
	 * onCreate has to call this before either of them.
	 */
	public void initView(){
		this.hiderImage = (ImageView)findViewById(R.id.filter_image);
		this.filterText = (TextView)findViewById(R.id.filter_text);
		this.filterDetailLayout = (LinearLayout)findViewById(R.id.filter_detail_layout);
		this.hideLayout = (LinearLayout)findViewById(R.id.filter_layout);

		progressBar = (ProgressBar)findViewById(R.id.progress_bar_bill_report);
		progressTv = (TextView)findViewById(R.id.tv_progress);

		this.invoiceNoET = (EditText)findViewById(R.id.editText7);

		btDay = (Button)findViewById(R.id.bt_today);
		btWeek = (Button)findViewById(R.id.bt_week);
		btMonth = (Button)findViewById(R.id.bt_month);
		dateFrom = (TextView)findViewById(R.id.bill_from_report);
		dateTo = (TextView)findViewById(R.id.bill_to_report);
		income = (TextView)findViewById(R.id.income_report);
		payment= (TextView)findViewById(R.id.payment_report);
		billcount= (TextView)findViewById(R.id.bill_count_report);
		customer_button =(Button ) findViewById(R.id.customer_id_report);
		branch_button =(Button ) findViewById(R.id.branch_report);
		reset_button=(Button) findViewById(R.id.reset_bill_report);
		listView = (ListView) findViewById(R.id.list_view_report);
		checkBox = (CheckBox)findViewById(R.id.check_box_all_user);
		tvCustomerName = (TextView)findViewById(R.id.tv_customer_name);
		tvBranchName= (TextView)findViewById(R.id.tv_branch_name);
		// These lookups run after the ones for progressBar and progressTv above, so these ids are
		// the ones the loader later receives.
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		progressTv  = (TextView)findViewById(R.id.progress_tv);
		spStatus = (Spinner) findViewById(R.id.sp_status);




	};
	/**
	 * The adapter is built on model.getDisplayedList() itself, and ArrayAdapter keeps that list
	 * reference. Whatever the model puts in its list therefore shows up after a notify, and
	 * model.registerAdapter hands the model this adapter. Spinner positions 0, 1 and 2 are passed
	 * unchanged to model.setSelectedStatus by the listener in registerController.
	 */
	public void regesterAdapter(){
		adapter = new  MyCNListAdapter();
		listView.setAdapter(adapter);
		model.registerAdapter(adapter);
		adapter.notifyDataSetChanged();
		String[] strs = new String[3];
		strs[0]="All";
		strs[1]="Opened";
		strs[2]="Closed";
		spStatus.setAdapter(new ArrayAdapter<String>(ctx,R.layout.custom_spinner_text_layout_right,strs));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window features have to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cn__report);
		data = (Data)getApplication();
		// finish() only marks the activity for closing. The rest of onCreate still runs after the
		// company setup screen is started.
		if(data.getMyCompany()==null){
			TDToastView.makeText(this,"Error : Please Setup Main Company First", Toast.LENGTH_LONG).show();
			startActivity(new Intent(ctx,AddingMyCompany.class));
			finish();
		};
		// For example, a printer length of 32 gives a line of 32 dashes. The string is built once
		// for each activity instance.
		this.PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for(int i=0;i<PAPER_LENGTH;i++){
          lineBraker = lineBraker + "-";
        };
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		initView();
		// The model calls back into the activity. refreshInfo recomputes the totals.
		// setViewFromFilterInterFace copies the model's dates, invoice text, customer flag and
		// name, and status into the widgets, with filteringLock off so the text watcher and the
		// checkbox listener ignore the change. getBranchButton gives the model access to the
		// branch button.
		model = new CNReportFilterModelAbstract(this) {
			@Override
			public void refreshInfo() {
				CN_Report.this.refreshInfo();
			}

			@Override
			public void setViewFromFilterInterFace() {
				CN_Report.this.filteringLock=false;
				CN_Report.this.setDateView(this);
				CN_Report.this.invoiceNoET.setText(this.getInvNoStr());
				CN_Report.this.checkBox.setChecked(this.isSearchCustomer());
				CN_Report.this.customer_button
						.setVisibility(!CN_Report.this.checkBox.isChecked()
								? View.INVISIBLE
								: View.VISIBLE);
				CN_Report.this.tvCustomerName.setText(this.getCustomerName());
				CN_Report.this.spStatus.setSelection(this.getSelectedStatus());
				CN_Report.this.filteringLock=true;
			}

			@Override
			public View getBranchButton() {
				return CN_Report.this.branch_button;
			}
		};
		// Has to come after the model exists, because the adapter's constructor reads
		// model.getDisplayedList().
		regesterAdapter();
		Asyn_Get_All_CN myAsyn_Get_All_CN=new Asyn_Get_All_CN();
		// The caller can pass a customer code and name as extras. The checkbox is ticked here,
		// before registerController attaches its listener, so the model is not changed at this
		// point; the loader receives the code separately.
		if(this.getIntent().getStringExtra("CCode")!=null){
			TDToastView.makeText(ctx, "Check Invoices of currentCustomer:"
									+ this.getIntent().getStringExtra("CName"),
							Toast.LENGTH_LONG)
					.show();
			this.tvCustomerName
					.setText(this.getIntent().getStringExtra("CName"));
			checkBox.setChecked(true);
		}else{
			this.tvCustomerName.setText(this.getResources().getString(R.string.all_customer));
			TDToastView.makeText(ctx,"Checking invoices for all currentCustomer " , Toast.LENGTH_LONG).show();
		}
		// The loader gets the model, the starting customer code and name (both null when there are
		// no extras), the progress widgets and mode 0, and then runs with no arguments.
		myAsyn_Get_All_CN.setModel(model);
		myAsyn_Get_All_CN.setInitalCustomerCode(this.getIntent().getStringExtra("CCode"), this.getIntent().getStringExtra("CName"));
		myAsyn_Get_All_CN.setContext(ctx);
		myAsyn_Get_All_CN.setProgressBar(progressBar,progressTv);
		myAsyn_Get_All_CN.setMode(0);

		myAsyn_Get_All_CN.execute(new ArrayList[]{});

		registerController();
	}

	public void registerController(){
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is an index into the model's displayed list, which is the same list
				// the adapter draws. The credit note's doc number is the only thing passed to the
				// detail screen.
				CreditNoteTitle selected = model.getDisplayedList().get(position);
				TDToastView.makeText(ctx, "Click Bill " + selected.getDocNo(),Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(CN_Report.this,Activity_Display_Update_Credit_Note.class);
				Log.d(TAG,"CheckIntent for CN On Created");
				intent.putExtra("CN_Code", selected.getDocNo());
				CN_Report.this.startActivity(intent);
			}
		});	
		this.spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0, 1 or 2 from the All/Opened/Closed array is stored as the status
				// filter. Android can also call this when the spinner is first laid out, which
				// runs one filter pass with position 0.
				CN_Report.this.model.setSelectedStatus(position);
				CN_Report.this.model.filter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Switches the filter panel between GONE and VISIBLE and updates the label and arrow icon
		// to match.
		this.hideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CN_Report.this.filterDetailLayout.getVisibility()==View.GONE){
					CN_Report.this.filterDetailLayout.setVisibility(View.VISIBLE);
					CN_Report.this.filterText.setText("Hide Filter");
					CN_Report.this.hiderImage.setImageResource(R.drawable.icon_up);
				}else{
					CN_Report.this.filterDetailLayout.setVisibility(View.GONE);
					CN_Report.this.filterText.setText("Show Filter");
					CN_Report.this.hiderImage.setImageResource(R.drawable.icon_down);
				}
			}
		});

        this.invoiceNoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
				// Skips changes made by setViewFromFilterInterFace, which sets the invoice text
				// while the lock is off.
				if(!CN_Report.this.filteringLock)
					return;
				try{
					   model.setInvNoStr(s.toString());
					   model.filter();
				}catch (NullPointerException exception){
					exception.printStackTrace();
					CN_Report.this.finish();
				}
            }
        });
		
		customer_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(CN_Report.this,Activity_identify_customer.class);
						// The result is handled in onActivityResult, which checks only the result
						// code, not this request code 2.
						CN_Report.this.startActivityForResult(intent,2);
					}
				});
		
		btDay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!filteringLock)
							return;
						// Sets the range to today: the end is set first, then the start, both from
						// the same Calendar instance.
						Calendar todayCalendar=Calendar.getInstance();
						Log.i(TAG, "Current Time"+StrProcess.sdfDateTime_Sec.format(todayCalendar.getTime()));
						model.setEndDate(CalendarUtil.setCalendarToEndOfDay(todayCalendar));
						model.setStartDate(CalendarUtil.setCalendarToStartOfDay(todayCalendar));
						model.filter();
						CN_Report.this.setDateView(model);
					}
				});
		btDay.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!filteringLock)
					return true;
				// A long press keeps the current end date and moves the start to the beginning of
				// that end date's day. The clone leaves the model's end Calendar unchanged.
				Calendar currentStart=(Calendar) CN_Report.this.model.getEndDate().clone();
				model.setStartDate(CalendarUtil.setCalendarToStartOfDay(currentStart));
				CN_Report.this.setDateView(CN_Report.this.model);
				model.filter();
				return true;
			}
		});;
				btWeek.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!filteringLock)
							return;
						Calendar todayCalendar=Calendar.getInstance();
						model.setEndDate(CalendarUtil.setCalendarToEndOfDay(todayCalendar));
						// DAY_OF_WEEK 1 is Calendar.SUNDAY, so the start moves to the Sunday of
						// the current week as the default locale defines the week. Where weeks
						// start on Monday, that Sunday can fall after today, and setDateView then
						// marks the range pink.
						todayCalendar.set(GregorianCalendar.DAY_OF_WEEK, 1);
						model.setStartDate(CalendarUtil.setCalendarToStartOfDay(todayCalendar));
						model.filter();
						CN_Report.this.setDateView(model);
					}
				});
		btWeek.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!filteringLock)
					return true;
				// Copies the end time into a separate Calendar, so the end stays put and only the
				// start moves to the Sunday of the end date's week.
				Calendar currentStart=Calendar.getInstance();
				Calendar currentEnd=CN_Report.this.model.getEndDate();
				currentStart.setTime(currentEnd.getTime());
				currentStart.set(GregorianCalendar.DAY_OF_WEEK, 1);
                CN_Report.this.model.setStartDate(CalendarUtil.setCalendarToStartOfDay(currentStart));
				CN_Report.this.model.filter();
				CN_Report.this.setDateView(CN_Report.this.model);
				return true;
			}
		});
				btMonth.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!filteringLock)
							return;
						Calendar todayCalendar=Calendar.getInstance();
						model.setEndDate(CalendarUtil.setCalendarToEndOfDay(todayCalendar));
						// For example, on the 17th the range runs from the start of the 1st of
						// this month to the end of today.
						todayCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
						model.setStartDate(CalendarUtil.setCalendarToStartOfDay(todayCalendar));
						model.filter();
						CN_Report.this.setDateView(model);
					}
				});
				btMonth.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(!filteringLock)
							return true;
						// Same as the week long press, but the start moves to the 1st of the month
						// that contains the current end date.
						Calendar currentStart=Calendar.getInstance();
						Calendar currentEnd=CN_Report.this.model.getEndDate();
						currentStart.setTime(currentEnd.getTime());
						currentStart.set(GregorianCalendar.DAY_OF_MONTH, 1);
						CN_Report.this.model.setStartDate(CalendarUtil.setCalendarToStartOfDay(currentStart));
						CN_Report.this.model.filter();
						CN_Report.this.setDateView(model);
						return true;
					}
				});
		dateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!filteringLock)
					return;
				// The picker opens on the current start date. DatePicker's monthOfYear is
				// zero-based like Calendar.MONTH, so it can be passed straight to Calendar.set.
				DatePickerDialog dialog=new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// Changes the year, month and day of the model's start Calendar, then
						// normalises it to the start of that day before filtering.
						CN_Report.this.model.getStartDate().set(year, monthOfYear, dayOfMonth);
						CN_Report.this.model.setStartDate(CalendarUtil.setCalendarToStartOfDay(model.getStartDate()));
						CN_Report.this.model.filter();
						CN_Report.this.setDateView(model);
					}
				},
						CN_Report.this.model.getStartDate().get(Calendar.YEAR),
						CN_Report.this.model.getStartDate().get(Calendar.MONTH),
						CN_Report.this.model.getStartDate().get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		dateTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!filteringLock)
					return;
				DatePickerDialog dialog=new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Same as the start picker, but the chosen day is pushed to its end of
						// day, so the whole last day is included.
						CN_Report.this.model.getEndDate().set(year, monthOfYear, dayOfMonth);
						CN_Report.this.model.setEndDate(CalendarUtil.setCalendarToEndOfDay(model.getEndDate()));
						CN_Report.this.model.filter();
						CN_Report.this.setDateView(model);
					}
				}, 	CN_Report.this.model.getEndDate().get(Calendar.YEAR),
						CN_Report.this.model.getEndDate().get(Calendar.MONTH),
						CN_Report.this.model.getEndDate().get(Calendar.DAY_OF_MONTH) );
				dialog.show();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(!filteringLock)
							return;
						// Ticking turns the customer filter on and shows the picker button.
						// Unticking also clears the customer code to an empty string and restores
						// the "all customer" name, so no customer stays selected out of view.
						model.setSearchCustomer(isChecked);
						if(!isChecked){
							model.setCustomerCode("");
							model.setCustomerName(CN_Report.this.getString(R.string.all_customer));
						}
						customer_button.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
						model.setViewFromFilter();
						model.filter();
					}
				});

		reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!filteringLock)
					return;
				// Everything else is left to the model's reset. Only the customer button's label
				// is restored here.
				model.reset();
				CN_Report.this.customer_button.setText("Choose Customer");
			}
		});
		
		branch_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // setCancelable(false) means back and outside taps do not close the dialog. Only a
			    // branch choice or the Cancel button closes it.
			    AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
			    builder.setTitle("Please Select Branch...");
			    builder.setCancelable(false);
			    CustomerBranchAdapter adapter=new CustomerBranchAdapter(ctx, 
				    	model.getBranch_selection_list(), CN_Report.this, model.getBranchCode());
			    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						// pos indexes the same selection list that was given to
						// CustomerBranchAdapter. The "for all" entry clears the branch code, and
						// any other entry stores both its code and its display name.
						SelectionModelHolder<Branch> branch_selected=CN_Report.this.model.getBranch_selection_list().get(pos);
						if(branch_selected.isForAll()){
							CN_Report.this.model.setBranchCode("");
						}else{
							Branch branch = branch_selected.getObject();
							CN_Report.this.model.setBranchCode(branch.getBranchCode());
							CN_Report.this.model.setBranchName(branch.getBranch_display_name());
						};
						tvBranchName.setText(CN_Report.this.model.getBranchName());
						CN_Report.this.model.filter();
					}
				});
			    builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
			    builder.create().show();
			}
		});
	}
	
	/**
	 * Shows the model's dates and turns both date fields light pink whenever the start is later
	 * than the end. For example, a start of the 10th with an end of the 5th turns pink until one
	 * of them is changed.
	 */
	public void setDateView(CNReportFilterModelAbstract target){
		Log.i(TAG, "DateFrom set to "+StrProcess.sdfDate.format(target.getStartDate().getTime()));
		Log.i(TAG, "DateTo set to "+StrProcess.sdfDate.format(target.getEndDate().getTime()));
		this.dateFrom.setText(StrProcess.sdfDate.format(target.getStartDate().getTime()));
		this.dateTo.setText(StrProcess.sdfDate.format(target.getEndDate().getTime()));
		if(target.getStartDate().after(target.getEndDate())){
			dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
			dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
		}else{
			dateFrom.setBackgroundResource(R.drawable.cornerborder_empty_inside);
			dateTo.setBackgroundResource(R.drawable.cornerborder_empty_inside);
		};
	};
	/**
	 * Also styles the action bar: an up arrow, the "C.N. Report" title and a dark red background
	 * of rgb(139, 0, 0).
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bill_report, menu);
	      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	      this.getSupportActionBar().setTitle("C.N. Report");
	      this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(139, 0, 0)));
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                this.finish();
                return true;
			case R.id.action_about_bill_report:
				startActivity(new Intent(this,ActivityAbout.class));
				return true;
			// The print task receives the model's displayed list, so it summarises only the credit
			// notes that pass the current filters.
			case R.id.print_report_bill:
				new LoadProductTask().execute(new ArrayList[]{model.getDisplayedList()});
				return true;
			// The export task reads the dates and file name when it is created, and reads the
			// model's list on its background thread.
			case R.id.export_sale_journal:
				new  export_AccountingFile().execute(new File[]{});
				return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pads data1 with filler so that data2 ends at column PAPER_LENGTH. With 32 columns, "Counts:"
     * (7 characters) and "5 C.N.(s)" (9 characters), the loop runs from 7 to 22, adding 16 spaces
     * for a total of 32. If data1 is longer than one line, its length modulo PAPER_LENGTH is used,
     * so data2 lines up on the last wrapped line. If the two strings do not fit, no filler is
     * added.
     */
    public String combinString(String data1,String data2,String filler){
        String tempData=data1;
        for(int i=data1.length()%PAPER_LENGTH;i<(PAPER_LENGTH-data2.length());i++){
           tempData=tempData+filler;
        }
        tempData=tempData+data2;
        return tempData;
    };

	/**
	 * Adds a leading zero to formatted amounts that start with a point. For example, ".50" becomes
	 * "0.50" and "-.50" becomes "-0.50". Anything else, including values that already start with
	 * "0", is returned unchanged.
	 */
	private String formatPriceNumberlessThan1(String priceInput){
		String result = priceInput;
		if(result.startsWith("0")){

		}else if(result.startsWith(".")){
			result  = "0" +  result ;
		}else if (result.startsWith("-.")){
			result = "-0" + result.substring(1);
		};
		return result;
	}
	/**
	 * Adds up the model's displayed list. The tax field shows the sum of tax totals. The payment
	 * field shows the sum of net totals, plus each note's rounding adjustment when its pay info
	 * requires rounding. The count field shows the list size. An empty list shows zero for all
	 * three.
	 */
	public void refreshInfo(){
		BigDecimal incomeBigDecimal=BigDecimal.ZERO;
		BigDecimal paymentBigDecimal=BigDecimal.ZERO;
		for(CreditNoteTitle cnTitle :model.getDisplayedList()){
			incomeBigDecimal=cnTitle.getTaxTotal().add(incomeBigDecimal);
			paymentBigDecimal=cnTitle.getNetTotal().add(paymentBigDecimal);
			if(cnTitle.getPayInfo().getRequireRounding()==1){
				paymentBigDecimal=NumberProcessUtil.calculateRound_Decimal(cnTitle.getNetTotal()).add(paymentBigDecimal);
			}
		}
		this.income.
                setText("" + StrProcess.df.format(incomeBigDecimal));
		this.payment.
                setText("" + StrProcess.df.format(paymentBigDecimal));
		this.billcount.
                setText(""+model.getDisplayedList().size());
	}
	/**
	 * Acts only on result code 5, which carries CCode and CName extras. The model is filtered with
	 * that customer before the label and button are updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	switch (resultCode){
			case 5:
				
				model.setCustomerCode(data.getStringExtra("CCode"));
				model.setCustomerName(data.getStringExtra("CName"));
				model.filter();

				// The lock is turned off while the customer widgets are updated, so the checkbox
				// listener does not reset the chosen customer.
				filteringLock=false;
				if(!checkBox.isChecked()){
                	checkBox.isChecked();
				}
				customer_button.setVisibility(View.VISIBLE);
				filteringLock=true;
				tvCustomerName.setText(model.getCustomerName());
				TDToastView.makeText(ctx, "Checking currentCustomer " + data.getStringExtra("CName"),Toast.LENGTH_LONG).show();
			break;
		}
	};
	
	/**
	 * When the application reports that it must be initialised again, the app restarts at
	 * SplashActivity. FLAG_ACTIVITY_CLEAR_TOP clears activities above it if it is already in the
	 * task.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(((Data)getApplication()).isReInitialbyRestart()){
			Intent i = new Intent(getApplicationContext(),SplashActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		};
	}

	/**
	 * Row adapter over the model's displayed list. Each getView call inflates a new row and holder
	 * and does not reuse convertView, so row settings such as a hidden branch label never carry
	 * over from one credit note to another.
	 */
	private class MyCNListAdapter extends ArrayAdapter<CreditNoteTitle>{
		public MyCNListAdapter(){super(CN_Report.this, R.layout.cn_list_layout,model.getDisplayedList());};
		@Override
		public View getView(int position, View convertView,	android.view.ViewGroup parent) {
			ViewHolder holder= new ViewHolder();
			View cnEntryView = getLayoutInflater().inflate(R.layout.cn_list_layout,null);
			CreditNoteTitle selected = model.getDisplayedList().get(position);
			holder.initView(cnEntryView);
			holder.display(selected);
			cnEntryView.setTag(holder);
			return cnEntryView;
		};
		public class ViewHolder{
			 TextView compName, bilTime, bilItem, bil_No, bil_TotalPrice,paidAmount,branchTv,customerCodeTv;
			RelativeLayout billStatus;
			LinearLayout paidLayout;

			
			public void initView(View view){
				this.compName = (TextView)view.findViewById(R.id.bill_cname);
				this.bilTime = (TextView)view.findViewById(R.id.bil_time);
				this.bilItem= (TextView)view.findViewById(R.id.bil_item);
				this.bil_No= (TextView)view.findViewById(R.id.bil_No);
				this.bil_TotalPrice= (TextView)view.findViewById(R.id.bil_totalPrice);
				this.billStatus = (RelativeLayout)view.findViewById(R.id.status_layout);
				this.paidLayout = (LinearLayout)view.findViewById(R.id.paid_inner_layout);
				this.paidAmount = (TextView)view.findViewById(R.id.tv_paid);
				this.branchTv = (TextView)view.findViewById(R.id.tv_branch);
				this.customerCodeTv = (TextView)view.findViewById(R.id.tv_customer_code);
			};
			
			/**
			 * Requires at least one entry: the row time comes from the first entry's date.
			 * paymentStatus 1 gives a brown status bar and shows the paid amount; any other value
			 * gives dark green and hides it. The total is the net total plus its rounding
			 * adjustment.
			 */
			public void display(CreditNoteTitle selected){
				this.compName.setText(selected.getCustomer().getCname());
				this.bilTime.setText(dateTimeFormat.format(selected.getEntryList().get(0).getDate()));
				this.bilItem.setText(selected.getEntryList().size()+" items");
				this.bil_No.setText(selected.getDocNo());
				this.billStatus.setBackgroundColor(getResources().getColor((selected.getPaymentStatus()==1?R.color.brown:R.color.dark_dark_green)));
				this.bil_TotalPrice
						.setText(formatPriceNumberlessThan1(StrProcess.df.format(
								selected.getNetTotal().add(NumberProcessUtil.calculateRound_Decimal(selected.getNetTotal())))));
				this.paidLayout .setVisibility(selected.getPaymentStatus()==1?View.VISIBLE:View.GONE);
				this.paidAmount.setText(StrProcess.processBigDecimal_Price(selected.getPaidAmount(),1));
				this.customerCodeTv.setText("["+selected.getCustomerCode()+"]");
				// The branch label is hidden only when the customer has exactly one branch and it
				// is the branch on this credit note. In every other case the label stays visible
				// and shows the note's branch name.
				if(selected.getCustomer()!=null&&selected.getCustomer().getBranchList().size()==1){
					if(!selected.getBranch().getBranchCode().equals(selected.getCustomer().getBranchList().get(0).getBranchCode())){

					}else{
						this.branchTv.setVisibility(View.GONE);
					}
				}
				this.branchTv.setText(selected.getBranch().getBranch_display_name());

			}
		}
	};

	/**
	 * Builds a text preview of the quantity returned to stock per product. The checkbox state and
	 * the three summary texts are read when the task is created on the UI thread, so the
	 * background thread does not touch views.
	 */
	private class LoadProductTask extends AsyncTask<ArrayList<CreditNoteTitle>,Integer,String> {
		String printText= "";
		boolean allCustomer=CN_Report.this.checkBox.isChecked();
		String billCountX=CN_Report.this.billcount.getText().toString();
		String incomeX=CN_Report.this.income.getText().toString();
		String paymentX= CN_Report.this.payment.getText().toString();

		@Override
		protected String doInBackground(ArrayList<CreditNoteTitle>... params) {
			printText=printText+ "\n"+ lineBraker;
			printText=printText+ "\nProduct Report On C.N.    ";
			printText=printText+ "\n"+ lineBraker;
			printText=printText+  "\nSales Code: "+((Data)CN_Report.this.getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
			printText=printText+  "\nPrint Time: "+sdfwithSecond.format(Calendar.getInstance().getTime());
			printText=printText+ "\nFrom  Time: "+ sdfwithSecond.format(model.getStartDate().getTime());
			printText=printText+ "\nEnd   Time: "+ sdfwithSecond.format(model.getEndDate().getTime());
			// An unticked customer checkbox means no customer filter, so "All Customers" is
			// printed; when it is ticked, the model's customer name is printed.
			if(!allCustomer){
				printText=printText+"\nCustomer:   "+ "All Customers";
			}else{
				printText=printText+ "\nCustomer:   "+model.getCustomerName();
			};
			printText = printText+ "\n"+ lineBraker;
			printText =printText+ "\n Product   Qty   Stock Bal   Sum";
			printText=printText+ "\n"+ lineBraker;
			// These two lists run in parallel: index x of the code list and index x of the sum
			// list belong to the same product. Each product code is found by a linear scan.
			ArrayList<String> qtyReportProductCode=new ArrayList<>();
			ArrayList<BigDecimal> qtyReportproductSum=new ArrayList<>();
			for(CreditNoteTitle CNTitle:params[0]){
				for(CreditNote cnEntry: CNTitle.getEntryList()){
					// Only entries flagged as clearing stock count toward the quantities. For
					// example, two such entries for one product with quantities 2 and 3 produce a
					// single row with a sum of 5.
					if(cnEntry.getClearStock()){
						int pos =-1;
						for(int x=0;x< qtyReportProductCode.size();x++){
							if((qtyReportProductCode.get(x)).compareTo(cnEntry.getProductCode())==0){
								pos=x;
								break;
							}
						};
						if(pos==-1){
							qtyReportProductCode.add(cnEntry.getProductCode());
							qtyReportproductSum.add(cnEntry.getQty());
						}else{
							qtyReportproductSum.set(pos,qtyReportproductSum.get(pos).add(cnEntry.getQty()));
						};
					}
				};
			};
			ProductDAO productDAO=new ProductDAO(ctx);
			 for(int x=0;x< qtyReportProductCode.size();x++){
				 // Codes that no longer match a product are left out. Each printed line shows the
				 // index, the name, then [returned qty][current storage][qty plus storage],
				 // right-aligned by combinString.
				 Product product=productDAO.getProductByCode(qtyReportProductCode.get(x));
				 if(product!=null){
					 printText =printText+ "\n"+ combinString(x+ " "+product.getName(), " ["+ qtyReportproductSum.get(x).toPlainString()+"]["+product.getStorage().toPlainString()+"]["+ qtyReportproductSum.get(x).add(product.getStorage())+"]"," ");
				 }
			 }
			productDAO.close();
		printText =printText+"\n" + "--------------------------------" + "\n";
			// These totals are the screen's own formatted texts captured when the task was
			// created, not recomputed values.
			printText =printText+"\n" + combinString("Counts:",  billCountX+" C.N.(s)", " ");
			printText =printText+"\n" + combinString("Total Tax      :", "RM " + incomeX, " ");
			printText =printText+"\n" + combinString("Total Payment  :", "RM " + paymentX, " ");
			printText =printText+ "\n" +"--------------------------------" + "\n";
			return null;
		}
		
		  /**
		   * Runs on the UI thread and shows the text that doInBackground built.
		   */
		  protected void onPostExecute(String result) {
			  CustomeDialog displayDialog= new CustomeDialog(ctx,printText);
			  displayDialog.show();
			  displayDialog.setTitle("Product Sales Report");
		    };
		    @Override
		    protected void onProgressUpdate(Integer... progress) {
		     }

	};
	
	
	/**
	 * Writes one credit note as one sheet row per entry, starting at startRow, and returns the
	 * next free row. A note with no entries writes nothing and returns startRow. The per-tax
	 * arrays are indexed with data.getGSTIndexbyCode and start from zero on each call, so rounding
	 * carry-over never crosses from one credit note to the next.
	 */
	public int writeFileXlsForCNTitle(ProductDAO productDAO,CustomerDAO customerDAO, WritableSheet sheetv2,CreditNoteTitle selectCNTitle,int startRow) throws WriteException {
        BigDecimal[] gstBalance =new BigDecimal[data.getSalesTaxes().size()];
        for(int x=0;x<gstBalance.length;x++){ gstBalance[x]=BigDecimal.ZERO;};
        BigDecimal[] taxBalance =new BigDecimal[data.getSalesTaxes().size()];
        for(int x=0;x<taxBalance.length;x++){ taxBalance[x]=BigDecimal.ZERO;};
        BigDecimal[] taxResidual1 = new BigDecimal[data.getSalesTaxes().size()];
        for (int x = 0; x < taxResidual1.length; x++) {
            taxResidual1[x] = BigDecimal.ZERO;
        }
        for(int i=0; i <selectCNTitle.getEntryList().size();i++){
            CreditNote cnEntry=selectCNTitle.getEntryList().get(i);
                BigDecimal subTotalBD = BigDecimal.ZERO;
                // Discount type 0 means no discount. Type 1 is an amount off each unit. Type 2 is
                // a percentage off the line. For example, price 10, qty 3 and type 2 with value 10
                // gives 30 × 0.9 = 27; type 1 with value 2 gives (10 − 2) × 3 = 24.
                if (cnEntry.getDiscountType() == 0) {
                    subTotalBD = (cnEntry.getPrice().multiply(cnEntry.getQty()));
                } else if (cnEntry.getDiscountType() == 1) {
                    subTotalBD = (cnEntry.getPrice().subtract(cnEntry.getDiscountValue()).multiply(cnEntry.getQty()));
                } else if (cnEntry.getDiscountType() == 2) {
                    subTotalBD = (cnEntry.getPrice().multiply(cnEntry.getQty())).multiply(BigDecimal.ONE.subtract(cnEntry.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
                };
                // The line subtotal is formatted with processBigDecimal_Price and parsed back, so
                // the sheet and the tax split below both use that formatted amount.
                BigDecimal  subTotalWithTax2Digit = new BigDecimal(StrProcess.processBigDecimal_Price(subTotalBD,1));

                // Only the note's first row gets the document-level columns: dates, doc number,
                // sales prefix, customer code, name and address (indexes 0 to 2 of the DAO array),
                // the referenced invoice and the reason.
                if (i == 0) {
                    DateTime dateTime = new DateTime(0, startRow + i, cnEntry.getDate());
                    sheetv2.addCell(dateTime);

                    Label labelBillCode = new Label(1, startRow + i, "" + cnEntry.getDocNo());
                    sheetv2.addCell(labelBillCode);

                    DateTime issueTime = new DateTime(2, startRow + i, cnEntry.getDate());
                    sheetv2.addCell(issueTime);

                    DateTime closeTime = new DateTime(3, startRow + i, cnEntry.getDate());
                    sheetv2.addCell(closeTime);

                    Label compId = new Label(4, startRow + i, data.getMyCompany().getMyCOM_SALES_PREFIX());
                    sheetv2.addCell(compId);

                    String[] customerInfo = customerDAO.getCustomerInfoWithCode(cnEntry.getCustomerCode());
                    Label customerCode = new Label(22, startRow + i, customerInfo[0]);
                    sheetv2.addCell(customerCode);
                    Label customer = new Label(23, startRow + i, customerInfo[1]);
                    sheetv2.addCell(customer);
                    Label customerAdd = new Label(24, startRow + i, customerInfo[2]);
                    sheetv2.addCell(customerAdd);
                    Label originInvoice = new Label(25, startRow + i, cnEntry.getInVoiceNo());
                    sheetv2.addCell(originInvoice);
                    Label reason = new Label(26, startRow + i, cnEntry.getReason());
                    sheetv2.addCell(reason);
                };

                    // Indexes 0, 1 and 2 of the DAO's array fill the stock code, bar code and
                    // description columns for every entry row.
                    String[] productInfo = productDAO.getProductInfoByCode(cnEntry.getProductCode());

                    Label stockCode = new Label(8, startRow + i, productInfo[0]);
                    sheetv2.addCell(stockCode);

                    Label barCode = new Label(9, startRow + i, productInfo[1]);
                    sheetv2.addCell(barCode);

                    Label entryDescription = new Label(10, startRow + i, productInfo[2]);
                    sheetv2.addCell(entryDescription);

                    jxl.write.Number entryQty = new jxl.write.Number(11, startRow + i, cnEntry.getQty().doubleValue(), intFormat);
                    sheetv2.addCell(entryQty);

                    jxl.write.Number entryPrice = new jxl.write.Number(12, startRow + i, cnEntry.getPrice().doubleValue());
                    sheetv2.addCell(entryPrice);
                // The discount is written as a negative amount. For example, type 1 with value 2
                // and qty 3 gives −6, and type 2 with 10% on a 30 line gives −3. Type 0 stays 0
                // with the style "NONE".
                BigDecimal discountValue = BigDecimal.ZERO;
                String discountStyle = "NONE";
                if (cnEntry.getDiscountType() == 1) {
                    discountStyle = "RM" + StrProcess.df.format(cnEntry.getDiscountValue());
                    discountValue = (BigDecimal.ZERO.subtract(cnEntry.getDiscountValue().multiply(cnEntry.getQty())));
                } else if (cnEntry.getDiscountType() == 2) {
                    discountStyle = NumberFormat.getPercentInstance().format(cnEntry.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN));
                    discountValue = (cnEntry.getPrice().multiply(cnEntry.getQty())).multiply(BigDecimal.ZERO.subtract(cnEntry.getDiscountValue().divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
                }
                Label entryDiscountStyle = new Label(13, startRow + i, discountStyle);
                sheetv2.addCell(entryDiscountStyle);
                jxl.write.Number entryDiscountValue = new jxl.write.Number(14, startRow + i, discountValue.doubleValue(), floatFormat);
                sheetv2.addCell(entryDiscountValue);
                Label itemTaxCode = new Label(15, startRow + i, "" + cnEntry.getTaxCode().getCode());
                sheetv2.addCell(itemTaxCode);
                Label itemTaxStyle = new Label(16, startRow + i, (!cnEntry.getTaxInclusive() ? "Exclusive" : "Inclusive"));
                sheetv2.addCell(itemTaxStyle);
                BigDecimal subTotal2digit = BigDecimal.ZERO;
                // For a tax-exclusive line, the subtotal column is the line amount as it is, and
                // that amount is also added to gstBalance under its tax code.
                if (!cnEntry.getTaxInclusive()) {
                	gstBalance[data.getGSTIndexbyCode(cnEntry.getTaxCode().getCode())] = subTotalWithTax2Digit.add(gstBalance[data.getGSTIndexbyCode(cnEntry.getTaxCode().getCode())]);
                    jxl.write.Number subtotal = new jxl.write.Number(17, startRow + i, subTotalWithTax2Digit.doubleValue(), floatFormat);
                    sheetv2.addCell(subtotal);
                } else {
                    int gstIndex = data.getGSTIndexbyCode(cnEntry.getTaxCode().getCode());
                    // For a tax-inclusive line, the embedded tax is amount × rate / (1 + rate),
                    // taking the rate as a fraction. For example, 106 at rate 0.06 contains 6 of
                    // tax, so the subtotal column shows 100.
                    BigDecimal taxWithDigit = (subTotalBD).multiply(cnEntry.getTaxRate().divide(BigDecimal.ONE.add(cnEntry.getTaxRate()), 10, BigDecimal.ROUND_HALF_EVEN));
                    BigDecimal taxWith2digit = new BigDecimal(StrProcess.df.format(taxWithDigit));
                    // carry the rounding residue per tax code and move a cent once it reaches half a cent
                    BigDecimal taxResidue1 = taxWithDigit.subtract(taxWith2digit);
                    taxResidual1[gstIndex] = taxResidual1[gstIndex].add(taxResidue1);
                    // For example, two lines each with an exact tax of 1.004 both round to 1.00.
                    // The carry goes from 0.004 to 0.008, so the second line's tax becomes 1.01
                    // and the carry becomes −0.002.
                    if (taxResidual1[gstIndex].compareTo(new BigDecimal("0.005")) >= 0) {
                        taxResidual1[gstIndex] = taxResidual1[gstIndex].subtract(new BigDecimal("0.01"));
                        taxWith2digit = taxWith2digit.add(new BigDecimal("0.01"));

                    }
                    if (taxResidual1[gstIndex].compareTo(new BigDecimal("-0.005")) <= 0) {
                        taxResidual1[gstIndex] = taxResidual1[gstIndex].add(new BigDecimal("0.01"));
                        taxWith2digit = taxWith2digit.subtract(new BigDecimal("0.01"));
                    };
                    subTotal2digit = subTotalWithTax2Digit .subtract(taxWith2digit);
                    jxl.write.Number subtotal = new jxl.write.Number(17, startRow + i, subTotal2digit.doubleValue(), floatFormat);
                    sheetv2.addCell(subtotal);
                }
                Label itemStatus = new Label(18, startRow + i, "");
                sheetv2.addCell(itemStatus);
                Label remark = new Label(19, startRow + i, cnEntry.getRemark());
                sheetv2.addCell(remark);
                Log.d("Data Write XLS", "add cell" + entryDescription.getContents());
                // The document totals go on the note's first row (startRow) once the last entry is
                // written: net total, tax total, the rounding adjustment (0 unless the note
                // requires rounding) and the net plus that rounding.
                if (i == selectCNTitle.getEntryList().size() - 1) {
                    jxl.write.Number payNetTotal = new jxl.write.Number(5, startRow, Double.parseDouble(StrProcess.processBigDecimal_Price(selectCNTitle.getNetTotal(),1)), floatFormat);
                    sheetv2.addCell(payNetTotal);
                    jxl.write.Number payTaxTotal = new jxl.write.Number(6, startRow, Double.parseDouble(StrProcess.processBigDecimal_Price(selectCNTitle.getTaxTotal(),1)), floatFormat);
                    sheetv2.addCell(payTaxTotal);
                    BigDecimal roundingCash2Digit = ((  selectCNTitle.getPayInfo().getRequireRounding() == 1) ? (NumberProcessUtil.calculateRound_Decimal( selectCNTitle.getNetTotal())) : BigDecimal.ZERO);
                    jxl.write.Number roundingCash = new jxl.write.Number(20, startRow, roundingCash2Digit.doubleValue(), floatFormat);
                    sheetv2.addCell(roundingCash);
                    jxl.write.Number totalPayableCash = new jxl.write.Number(21, startRow, roundingCash2Digit.add(selectCNTitle.getNetTotal()).doubleValue(), floatFormat);
                    sheetv2.addCell(totalPayableCash);
                }
            };
		return startRow+selectCNTitle.getEntryList().size();
	};
    /**
     * Builds the workbook: row 0 holds the title and the date range, row 1 the headers, and the
     * credit notes follow from row 2. Returns null on success or when the file already exists, and
     * an error message string when a write fails.
     */
    public String  writeFileXls(String sdCardfileName,String fromDate,String endDate) {
	Log.d("Data", "XLS trying to insert");
	// The header at index n labels column n as filled by writeFileXlsForCNTitle; for example, 11
	// is Qty, 17 is Subtotal and 21 is Total Payment.
	String [] topic={"Date", "Doc No","Issue Time", "Close Time", "Cashier", "Total Sales","Tax","CN Status","Stock Code","Bar Code","Description","Qty", "Unit Price", "Discount Type", "Discount Value","Tax Code" ,"Tax Inclusive","Subtotal", "ItemStatus","Item Remark","Adjustment" ,"Total Payment","Customer Code","Customer Name","CustomerAdd","Ref. Invoice","Reason"};
	sdCardfileName.replace(" ", "%20");
	File file = new File(sdCardfileName);
	// Nothing is written when a file with this name already exists. That case still returns null,
	// so the caller goes on to email the existing file.
	if( !file.exists()){
		Log.d("Data Write XLS"," Direnction Not Existed");
		  WritableWorkbook workbook;
		try {
			file.createNewFile();
			Log.d("Data Write XLS"," Try ing to create file");
			  workbook = Workbook.createWorkbook (new File(sdCardfileName));
			  WritableSheet sheetv2 = workbook.createSheet("First Sheet", 0);
		       Label titleLabel=new Label(0,0,"C.N. Report: ");
		       sheetv2.addCell(titleLabel);
		       Label fromLabel=new Label(1,0,"From");
		       sheetv2.addCell(fromLabel);
		       Label fromDateLabel=new Label(2,0,fromDate);
		       sheetv2.addCell(fromDateLabel);
               Label toLabel=new Label(3,0,"To");
		       sheetv2.addCell(toLabel);
		       Label endDateLabel=new Label(4,0,endDate);
		       sheetv2.addCell(endDateLabel);
		      for(int i=0;i<topic.length;i++){
		    	  Label label = new Label(i,1,topic[i]);
				  sheetv2.addCell(label);
		      };
			  CustomerDAO customerDAO=new CustomerDAO(this);
		      int startRow =2;
              ProductDAO productDAO=new ProductDAO(this);
		      // The displayed list is walked from its last element to its first. Each note
		      // continues at the row returned by the previous one, so the notes stack with no
		      // gaps.
		      for(int x=0;x<model.getDisplayedList().size();x++){
				  CreditNoteTitle selectCNTitle=model.getDisplayedList().get(model.getDisplayedList().size()-1-x);
				  startRow=writeFileXlsForCNTitle(productDAO,customerDAO,sheetv2, selectCNTitle, startRow);
			  };
               Log.d("Data Write XLS","End add cell");
		      workbook.write();
		      workbook.close();
		} catch (FileNotFoundException e) {
			Log.e("A Failed Error:",e.getClass().getName()+ sdCardfileName);
		    e.printStackTrace();
			return "ErrorNew CVS Create Failed";
		} catch (RowsExceededException e) {
			Log.e(" Not Found  Error:",e.getClass().getName()+ sdCardfileName);
			e.printStackTrace();
			return "ErrorNew CVS Create Failed";
		} catch (WriteException e) {
			e.printStackTrace();
			return "ErrorNew CVS Create Failed";
		} catch (IOException e) {
			e.printStackTrace();
			return "ErrorNew CVS Create Failed";
		}
	}else{
		Log.d("Data Write XLS", "File Already Existed");
	}
	return null;
}
	/**
	 * The timestamp, the date-range texts and the file name are fixed when the task is created on
	 * the UI thread. The background step writes the file, and onPostExecute emails it.
	 */
	private class export_AccountingFile extends AsyncTask<File, Integer, String> {
		String day=fileDateTimeFormate.format(Calendar.getInstance().getTime());
		String fromDate= dateFrom.getText().toString();
		String endDate= dateTo.getText().toString();
		/**
		 * The name combines the accounting folder, the company sales prefix and the
		 * yyyy_MM_dd_HH_mm time. An export started within the same minute finds this file present
		 * and writes nothing new.
		 */
		String fileName = data.getAccountingfilePath()+"/CreditNoteJournal from "+data.getMyCompany().getMyCOM_SALES_PREFIX()+" on "+day+".xls";
		@Override
		protected String doInBackground(File... params) {
			return writeFileXls(fileName,fromDate,endDate);
		}
		/**
		 * Shows the error when the workbook could not be written; otherwise attaches the file by
		 * name to an email to the company address.
		 */
		protected void onPostExecute(String result) {
			if (result != null) {
				TDToastView.makeText(CN_Report.this, result, Toast.LENGTH_LONG).show();
				return;
			}
			try{
				data.getMyCompany().getEmail();
			}catch (Exception e){
			};
			// There is a single recipient: the company's own email address.
			String[] emailList = new String[1];
			emailList[0]=data.getMyCompany().getEmail();
			// The subject combines the app name, the sales prefix and the send time. The
			// attachment is passed by its full path, and the body is fixed text.
			ExportUtil.email(ctx, emailList,
					CN_Report.this.getString(R.string.app_name)+ " Credit Note Report from JPPos: "+((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()+". Created on time "+sdfwithSecond.format(Calendar.getInstance().getTime()),
					fileName,
					"Dear valued User: \n \t The credit note journal report is as in the attachment. Please check.");
		};
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
	}

};
