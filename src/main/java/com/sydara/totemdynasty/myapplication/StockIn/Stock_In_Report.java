/*
 * Shows stock-in documents in a list, filters them, and builds reports and exports from whatever
 * list is currently shown. The full document list lives in allBillArrayList and is set through
 * setAllBillList. constructView then creates billArrayList, the list the adapter wraps, and wires
 * every filter control. Each filter change calls change(), which rebuilds billArrayList in place
 * from the full list. It checks the startDate/endDate Calendars, the product checkbox with
 * productCode, the open-only checkbox and the code text, then refreshInfo updates the count and
 * total labels. The report and journal tasks run off the UI thread on a copy of billArrayList and
 * read the shared date Calendars, PAPER_LENGTH and the company record held by the Data application
 * object.
 */
package com.sydara.totemdynasty.myapplication.StockIn;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Asy_Get_All_Stock_In;
import com.sydara.totemdynasty.Tasks.ReportTask.AsyStock_BalanceReport;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.StockIn;
import com.sydara.totemdynasty.model.BasicData.StockInTitleForDisplay;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.StockInDAO;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.Load_Product_Stock;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.SplashActivity;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_Stock;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jxl.Workbook;
import jxl.biff.DisplayFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The activity keeps all filter state in fields, so the listeners, the adapter and the background
 * tasks read the same startDate, endDate, productCode and checkbox values.
 */
public class Stock_In_Report extends AppCompatActivity {

    /**
     * When checked, this enables the product picker button and lets change() apply the product
     * filter. When unchecked, change() ignores productCode entirely.
     */
    private CheckBox checkBox;

    /**
     * Both views hold dates as yyyy-MM-dd text. copyBillArrayList parses this text back into
     * startDate and endDate, so the text decides the range whenever the list is copied.
     */
    private TextView dateFrom;
    private TextView dateTo;

    private Button product_button;
    private Button reset_button;

    /**
     * allBillArrayList holds every loaded document. billArrayList holds the shown subset and is
     * the very list the adapter wraps, so after constructView it is only cleared and refilled,
     * never replaced.
     */
    private ArrayList<StockInTitleForDisplay> allBillArrayList;
    private ArrayList<StockInTitleForDisplay> billArrayList;

    private ListView listView;
    private ProgressBar progressBar;
    private myBillListAdapter adapter;
    /**
     * The activity itself, used as the Context for dialogs, DAOs and toasts created inside
     * listeners and inner classes.
     */
    private Context ctx = this;
    private EditText invoiceNoET;
    private LinearLayout filterDetailLayout;
    private LinearLayout hideLayout;
    private ImageView hiderImage;
    private TextView billcount;
    private TextView totalCost;

    /**
     * sdfwithSecond stamps report print times. The file formats use underscores and hyphens in
     * place of spaces and colons so the result can go into a file name.
     */
    private SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat fileDateTimeFormate = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
    private SimpleDateFormat fileDateFormate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat fileDateTimeFormate_withSecond = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView filterText;
    private CheckBox unPaid;
    private Calendar endDate;
    private Calendar startDate;

    /**
     * df gives two decimal places for money totals. df4 gives four places for the average cost
     * column of the itemized reports.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private DecimalFormat df4 = new DecimalFormat("0.0000");

    /**
     * These jxl formats belong to the activity. writeFileXlsForBillTitle uses this floatFormat,
     * while the journal task also builds local formats of its own.
     */
    WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
    WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

    DisplayFormat percentageFormat = NumberFormats.PERCENT_FLOAT;


    TextView billsLabel;
    Data data;


    /**
     * Characters per printed line. It starts at 32 and onCreate replaces it with
     * GlobalSetting.getPrinterLength(), and every text report sizes its rules and columns from it.
     */
    int PAPER_LENGTH = 32;

    /**
     * An empty string means no product is selected. It is set from the picker's result in
     * onActivityResult and cleared whenever the product checkbox or reset is used.
     */
    private String productCode = "";

    /**
     * Built in onCreate as PAPER_LENGTH asterisks and used as the rule line in every text report.
     */
    String lineBraker = new String();


    private String pdfLocation = "";

    /**
     * Returns how far the two-decimal value is from the nearest multiple of 0.05, based on its
     * hundredths digit. For example, 12.37 has last digit 7 and 7 % 5 = 2, so the result is -0.02,
     * giving 12.35. For 12.38, 8 % 5 = 3, so the result is (5-3)/100 = +0.02, giving 12.40.
     */
    public double calculateRound(double d){
        double result = 1;
        String priceString = processPrice(d,1);
        int length = priceString.length();
        // processPrice with option 1 always yields exactly two decimals, so the final character is
        // the hundredths digit.
        int lastDigit = Integer.parseInt(priceString.substring(length-1,length));
        int mod = lastDigit % 5;
        if(mod<=2){
            result = -((double)mod/100.0f);
        }else{
            result = ((double)5 - (double)mod)/100.0f;
        }
        return result;
    }

    /**
     * Recopies the full list and refilters it with the current productCode. copyBillArrayList
     * widens startDate and endDate to cover every document, so the date bounds used by this
     * refilter reach every loaded document.
     */
    public void constructViewOnResume(){
        copyBillArrayList(allBillArrayList);
        adapter.filter(productCode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run once allBillArrayList is set and the views are bound, because it copies the full
     * list and creates the adapter. The date labels show the range that copyBillArrayList widened
     * to fit the documents. After wiring the listeners, it pins startDate to midnight and endDate
     * to the last millisecond of its day.
     */
    public void constructView(){

        // A fresh instance is created here, before the adapter is built below, because the adapter
        // wraps this exact list object.
        billArrayList = new ArrayList<>();

        copyBillArrayList(allBillArrayList);
        dateFrom.setText(dateFormat.format(startDate.getTime()));
        dateTo.setText(dateFormat.format(endDate.getTime()));




        // The product picker starts disabled and is enabled only while the product checkbox is
        // checked.
        product_button.setBackgroundResource(R.drawable.cornerborder_white);
        product_button.setEnabled(false);
        product_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stock_In_Report.this,Activity_identify_product.class);
                // The request code is 2, but onActivityResult only looks at resultCode 6 and never
                // checks the request code.
                startActivityForResult(intent,2);
            }
        });

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Clamps the new start to 00:00:00.000 of the chosen day, so every
                        // document from that day passes the "not before start" test in change().
                        startDate.set(year, monthOfYear, dayOfMonth,0,0,0);
                        startDate.set(Calendar.MILLISECOND,0);
                        dateFrom.setText(dateFormat.format(startDate.getTime()));
                        // Filtering reads startDate directly, so the new range takes effect
                        // without reparsing the label text.
                        adapter.filter(productCode);
                        // When start is after end the fields turn pink. The filter still runs, but
                        // change() then keeps nothing, because no time can be both at or after
                        // start and at or before end.
                        if(startDate.after(endDate)){
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
                        }else{
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        }

                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });


        // The adapter is created after billArrayList exists, and the date listeners above only
        // reach it when clicked, by which point it is set.
        adapter = new myBillListAdapter();
        listView.setAdapter(adapter);

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Clamps the new end to 23:59:59.999, so the chosen day is fully included
                        // under change()'s inclusive bounds.
                        endDate.set(year, monthOfYear, dayOfMonth,23,59,59);
                        endDate.set(Calendar.MILLISECOND,999);
                        dateTo.setText(dateFormat.format(endDate.getTime()));
                        adapter.filter(productCode);
                        if(startDate.after(endDate)){
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);
                        }else{
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        }
                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Either state clears productCode and refilters with an empty code. Checking the box on
        // its own therefore removes nothing, because change() only tests products when the code is
        // non-empty.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    product_button.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    product_button.setEnabled(true);
                    productCode = "";
                    adapter.filter("");
                }else{
                    // Unchecking restores the disabled look and the button's default label.
                    product_button.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                    product_button.setEnabled(false);
                    product_button.setText("Choose Customer");
                    productCode = "";
                    adapter.filter("");
                }
            }
        });

        // Only a refilter is needed, because addInvoice reads unPaid's state on every pass.
        unPaid.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.filter(productCode);
            }
        });

        // Each setChecked or setText below may fire its own listener and refilter part-way
        // through. The final resetFilter runs after every control has been cleared, so the list
        // ends as a full copy of all documents.
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resetFilter();
                checkBox.setChecked(false);
                dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);
                unPaid.setChecked(false);
                invoiceNoET.setText("");
                // Shows the bounds that resetFilter's copy just widened to cover every document.
                dateFrom.setText(dateFormat.format(startDate.getTime()));
                dateTo.setText(dateFormat.format(endDate.getTime()));
                productCode = "";
                adapter.resetFilter();
            }
        });
        // copyBillArrayList may have set the bounds to a document's exact time, so they are
        // trimmed back to whole days here, from 00:00:00.000 to 23:59:59.999.
        adapter.notifyDataSetChanged();
        startDate.set(Calendar.HOUR_OF_DAY,0);
        startDate.set(Calendar.MINUTE,0);
        startDate.set(Calendar.SECOND,0);
        startDate.set(Calendar.MILLISECOND,0);
        endDate.set(Calendar.HOUR_OF_DAY,23);
        endDate.set(Calendar.MINUTE,59);
        endDate.set(Calendar.SECOND,59);
        endDate.set(Calendar.MILLISECOND,999);
    }


    /**
     * Stores the caller's list reference without copying it. constructView and
     * constructViewOnResume read it later, so it must be set before either runs.
     */
    public void setAllBillList(ArrayList<StockInTitleForDisplay> arrayList){
        this.allBillArrayList = arrayList;
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to pass to the
     * input manager.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock__in__report);
        data =  ((Data) getApplication());

        // Must run before lineBraker is built, because the loop below sizes it from PAPER_LENGTH.
        // For example, a width of 32 gives 32 asterisks.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for (int i = 0; i < PAPER_LENGTH; i++) {
            lineBraker = lineBraker + "*";
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateFrom =  (TextView) findViewById(R.id.bill_from_report);
        dateTo =  (TextView) findViewById(R.id.bill_to_report);
        totalCost = (TextView) findViewById(R.id.total_cost);
        billcount = (TextView) findViewById(R.id.bill_count_report);

        product_button = (Button) findViewById(R.id.customer_id_report);
        reset_button = (Button) findViewById(R.id.reset_bill_report);

        listView = (ListView) findViewById(R.id.list_view_report);
        checkBox = (CheckBox) findViewById(R.id.check_box_all_user);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);

        invoiceNoET = (EditText) findViewById(R.id.editText7);
        filterDetailLayout = (LinearLayout) findViewById(R.id.filter_detail_layout);
        hideLayout = (LinearLayout) findViewById(R.id.filter_layout);
        hiderImage = (ImageView) findViewById(R.id.filter_image);
        filterText = (TextView) findViewById(R.id.filter_text);
        unPaid = (CheckBox) findViewById(R.id.checkBox);
        // The picker starts disabled until the product checkbox is ticked.
        product_button.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
        product_button.setEnabled(false);

        Animation slideDown = AnimationUtils.loadAnimation(this,
                R.anim.down_and_show);

        hideLayout.startAnimation(slideDown);

        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Showing sets VISIBLE before the slide-down starts so the animation can be seen.
                // Hiding sets GONE only in onAnimationEnd so the slide-up plays before the layout
                // collapses.
                if (filterDetailLayout.getVisibility()==View.GONE) {
                    Animation slideDown = AnimationUtils.loadAnimation(Stock_In_Report.this,
                            R.anim.down_and_show);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            filterText.setText("Hide Filter");
                            hiderImage.setImageResource(R.drawable.icon_up);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    filterDetailLayout.setVisibility(View.VISIBLE);
                    filterDetailLayout.startAnimation(slideDown);
                }else{
                    Animation slideUp = AnimationUtils.loadAnimation(Stock_In_Report.this,
                            R.anim.up_and_fade);
                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            filterDetailLayout.setVisibility(View.GONE);
                            filterText.setText("Show Filter");
                            hiderImage.setImageResource(R.drawable.icon_down);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    filterDetailLayout.startAnimation(slideUp);
                }
            }
        });

        invoiceNoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit refilters with the current productCode, and addInvoice reads the trimmed
            // text. If the adapter does not exist yet because constructView has not run, the
            // NullPointerException is caught and the activity closes.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    adapter.filter(productCode);
                }catch (NullPointerException n){
                    Stock_In_Report.this.finish();
                }

            }
        });

        // Starts the background load of stock-in documents. The task is handed this activity, the
        // progress bar and mode 0.
        Asy_Get_All_Stock_In asy_get_all_stock_in = new Asy_Get_All_Stock_In();
        asy_get_all_stock_in.setList(allBillArrayList);
        asy_get_all_stock_in.setContext(this);
        asy_get_all_stock_in.setProgressBar(progressBar);
        asy_get_all_stock_in.setStock_In_Report_Activity(this);
        asy_get_all_stock_in.setMode(0);
        asy_get_all_stock_in.execute();


        // Moving focus to this label at start keeps it off the code EditText.
        billsLabel = (TextView) findViewById(R.id.textView27);
        billsLabel.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stock__in__report, menu);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    /**
     * Home closes the screen. The print item opens a popup of three reports, the adjustment item
     * opens the product stock screen, and the export item opens the journal popup. Only home and
     * print return true directly, and every other case falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == android.R.id.home){
            this.finish();
            return true;
        }
        if (id == R.id.print_report_bill) {



            View menuItemView;
            menuItemView = findViewById(R.id.print_report_bill);

            PopupMenu popupMenu = new PopupMenu(ctx,menuItemView);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.menu_pop_stock_in_text_report, popupMenu.getMenu());
            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        // More than 20 products uses the task that only writes and emails the PDF.
                        // Otherwise the task shows a text dialog as well. Exactly 20 products
                        // takes the dialog path, and each task gets its own copy of billArrayList
                        // so later filtering cannot change its input.
                        case R.id.stock_in_summary_report:
                            ProductDAO productDAO_at_ConstructView = new ProductDAO(ctx);
                            int noOfProduct_i = productDAO_at_ConstructView.getNumberofProducts();
                            productDAO_at_ConstructView.close();
                            if(noOfProduct_i >20) {
                                AschTask_Generate_Itemized_Stock_In_Report_PDFONLY aschTask_generate_itemized_stock_in_report = new AschTask_Generate_Itemized_Stock_In_Report_PDFONLY();
                                aschTask_generate_itemized_stock_in_report.execute(new ArrayList<>(billArrayList));
                            }else {
                                AschTask_Generate_Itemized_Stock_In_Report aschTask_generate_itemized_stock_in_report = new AschTask_Generate_Itemized_Stock_In_Report();
                                aschTask_generate_itemized_stock_in_report.execute(new ArrayList<>(billArrayList));
                            }
                            break;
                        // Fewer than 20 products builds the balance text right here on the UI
                        // thread. At 20 or more, AsyStock_BalanceReport runs with the current date
                        // range and empty product and customer filters.
                        case R.id.inventory_summary_report:

                            ProductDAO productDAO_StockBalance = new ProductDAO(ctx);
                            ArrayList<Product> productArrayList = productDAO_StockBalance.getAllProduct();
                            productDAO_StockBalance.close();
                            if (productArrayList.size()<20) {
                                Calendar calendar = Calendar.getInstance();
                                String reportText = new String();
                                reportText = reportText + "\n" + lineBraker;
                                reportText = reportText + "\n" + "     Inventory Balance Report       " ;
                                reportText = reportText + "\n" + lineBraker;
                                reportText = reportText + "\n" + "Time:  " + sdfwithSecond.format(calendar.getTime());
                                reportText = reportText + "\n" + "Sales: " + ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
                                reportText = reportText + "\n" + lineBraker;
                                String header = StrProcess.combinString("  Product Name  ", " Balance ", " ", GlobalSetting.getPrinterLength() - 4);
                                reportText = reportText + "\n" + "  Product Name           Stock  ";
                                reportText = reportText + "\n" + lineBraker;

                                int balanceCount = 0;

                                for(int i=0;i<productArrayList.size();i++) {
                                    // Only products with non-zero storage are listed. balanceCount
                                    // numbers just those, so the numbering stays consecutive when
                                    // zero-stock products are skipped.
                                    if (productArrayList.get(i).getStorage().compareTo(BigDecimal.ZERO) != 0) {
                                        balanceCount++;
                                        String productName = balanceCount + ". " + productArrayList.get(i).getName();
                                        String productAmount = "" + productArrayList.get(i).getStorage();
                                        // Each line puts the numbered name and the stored amount
                                        // into the full printer width through
                                        // StrProcess.combinString.
                                        String action = StrProcess.combinString(productName, productAmount, " ", GlobalSetting.getPrinterLength());
                                        reportText = reportText + "\n" + action;
                                    }
                                }

                                reportText = reportText + "\n" + lineBraker;

                                // The dialog only shows the text, and the title is set after
                                // show().
                                CustomeDialog cd = new CustomeDialog(ctx, reportText);
                                cd.show();
                                cd.setTitle("Stock Balance");
                            }else{
                                ProgressDialog progressDialog = new ProgressDialog(ctx);

                                AsyStock_BalanceReport asyStock_balanceReport = new AsyStock_BalanceReport();
                                asyStock_balanceReport.setProgressDialog(progressDialog);
                                asyStock_balanceReport.setParentActivity(Stock_In_Report.this);
                                asyStock_balanceReport.setProductcode("");
                                asyStock_balanceReport.setCustomerCode("");
                                asyStock_balanceReport.setProductString("");
                                asyStock_balanceReport.setCustomerString("");
                                asyStock_balanceReport.setStartingTime(startDate.getTime());
                                asyStock_balanceReport.setEndTime(endDate.getTime());
                                asyStock_balanceReport.execute();
                            }
                            break;
                        // The daily summary gets its own copy of the shown list. Control then runs
                        // into the default branch, which only breaks.
                        case R.id.stock_in_summary_report_day:
                            GenerateStock_In_Summar_Report_DAY generateStock_in_summar_report_day = new GenerateStock_In_Summar_Report_DAY();
                            generateStock_in_summar_report_day.execute(new ArrayList<>(billArrayList));

                        default:
                            break;

                    }

                    return true;
                }
            });
            return true;
        }else if(id == R.id.stock_adjustment){
            Intent intent = new Intent(ctx, Load_Product_Stock.class);
            startActivity(intent);
        }
        if(id == R.id.export_stock_in_journal){
            View menuItemView;
            menuItemView = findViewById(R.id.export_stock_in_journal);
            PopupMenu popupMenu = new PopupMenu(ctx,menuItemView);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.menu_pop_stock_in_report, popupMenu.getMenu());
            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The returned false does not stop the journal task, which has already been
                    // started at this point.
                    if(item.getItemId() == R.id.stock_in_journal) {
                        Stock_In_Journal_Process stockInJournal = new Stock_In_Journal_Process();
                        stockInJournal.execute();
                    }

                    return false;
                }
            });

        }
        return super.onOptionsItemSelected(item);


    }
    /**
     * Clears billArrayList, parses the date labels into new startDate and endDate Calendars, then
     * copies every document with no filtering. The range is widened so every copied document lies
     * inside it. If a label cannot be parsed, the stack trace is printed and that bound keeps its
     * fallback: the current time for the start, or a fixed early date for the end, which the
     * document loop then raises.
     */
    public void copyBillArrayList(ArrayList<StockInTitleForDisplay> arrayList){
        billArrayList.clear();
        startDate = Calendar.getInstance();
        try {
            startDate.setTime(dateFormat.parse(dateFrom.getText().toString()));
            startDate.set(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DAY_OF_MONTH),0,0,0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endDate = Calendar.getInstance();
        // Calendar is lenient, so day 0 rolls back to the last day of the previous month. This
        // gives endDate a low starting value that later steps can only raise.
        endDate.set(2000,0,0);
        try {
            endDate.setTime(dateFormat.parse(dateTo.getText().toString()));
            endDate.set(endDate.get(Calendar.YEAR),endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH),23,59,59);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Widen the range so that every bill in the list is covered
        for(StockInTitleForDisplay a_i : arrayList){
            if(a_i.getTime().before(startDate.getTime())){
                startDate.setTime(a_i.getTime());
            }
            if(a_i.getTime().after(endDate.getTime())){
                endDate.setTime(a_i.getTime());
            }
            // Documents are added unconditionally. Only change() applies the filters, so after a
            // copy the list shows every document.
            billArrayList.add(a_i);
        }

        // Updates the count and total labels to match the copy just made.
        refreshInfo();
    }

    /**
     * Wraps billArrayList itself, so any in-place change followed by notifyDataSetChanged shows at
     * once. getView reads rows straight from billArrayList by position.
     */
    public class myBillListAdapter extends ArrayAdapter<StockInTitleForDisplay> {
        public myBillListAdapter() {
            super(Stock_In_Report.this, R.layout.layout_stock_in_identify, billArrayList);
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.layout_stock_in_identify, parent, false);
            }
            TextView bill = (TextView) itemView.findViewById(R.id.bill_number);
            TextView time = (TextView) itemView.findViewById(R.id.time);
            TextView closed = (TextView) itemView.findViewById(R.id.item_count);
            TextView netotal = (TextView) itemView.findViewById(R.id.net_total);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.closed);

            // Status 1 is shown with the open icon and any other status with the closed icon. The
            // same status 1 is what the open-only filter in addInvoice keeps.
            if(billArrayList.get(position).getStatus()== 1){
                imageView.setImageResource(R.drawable.status_open);
            }else{
                imageView.setImageResource(R.drawable.status_closed);
            }

            bill.setText(billArrayList.get(position).getCODE());
            time.setText(dateTimeFormat.format(billArrayList.get(position).getTime()));
            closed.setText(billArrayList.get(position).getItemCount()+"");
            netotal.setText("RM " + StrProcess.processPrice(billArrayList.get(position).getTotalAmount(), 1));

            // Runs on every getView call, and each call replaces the list's click listener with an
            // equivalent one. A tap opens Update_Stock_In with the tapped document's code passed
            // as DOC_NO.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    TDToastView.makeText(ctx, "Click Bill " + billArrayList.get(position).getCODE(), Toast.LENGTH_LONG).show();




                    String d_id = billArrayList.get(position).getCODE();
                    Intent intent = new Intent(Stock_In_Report.this,Update_Stock_In.class);
                    intent.putExtra("DOC_NO",d_id);
                    startActivity(intent);

                }
            });
            return itemView;
        }
        /**
         * Rebuilds billArrayList through change(), which also refreshes the labels, then redraws
         * the list.
         */
        public void filter(String productCode){
            change(productCode);
            notifyDataSetChanged();
        };
        /**
         * copyBillArrayList already clears the list and calls refreshInfo. This restores every
         * document and widens the date range to cover all of them.
         */
        public void resetFilter(){
            billArrayList.clear();
            copyBillArrayList(allBillArrayList);
            refreshInfo();
            notifyDataSetChanged();
        };
    };

    /**
     * Adds title only if it passes the text and status filters. When the code field is blank,
     * every title passes the text test. Otherwise the code must contain the trimmed text as a
     * case-sensitive substring; for example, "12" matches "SI0120". When unPaid is checked, only
     * status 1 passes.
     */
    private void addInvoice(ArrayList<StockInTitleForDisplay> arrayList,StockInTitleForDisplay title){
        if(invoiceNoET.getText().toString().trim().isEmpty()){
            if(unPaid.isChecked()){
                if(title.getStatus()==1){
                    arrayList.add(title);
                }
            }else{
                arrayList.add(title);
            }
        }else{
            if(title.getCODE().contains(invoiceNoET.getText().toString().trim())){
                if(unPaid.isChecked()){
                    if(title.getStatus()==1){
                        arrayList.add(title);
                    }
                }else{
                    arrayList.add(title);
                }
            }
        }

    }

    /**
     * Keeps documents whose time lies within startDate and endDate, both bounds inclusive. When
     * the product checkbox is checked and a code is set, it loads each document's lines through
     * the DAO and keeps the document if any line has that product code, stopping at the first
     * match. Every kept document still goes through addInvoice. The parameter only decides whether
     * the product test runs, while the match compares against the field this.productCode.
     */
    public void change(String productCode){
        billArrayList.clear();
        StockInDAO stockInDAO_SearchBill = new StockInDAO(ctx);
        for(StockInTitleForDisplay a_i : allBillArrayList){
            if(!a_i.getTime().after(endDate.getTime())&&!a_i.getTime().before(startDate.getTime())){
                if(!checkBox.isChecked()){
                    addInvoice(billArrayList, a_i);
                }else{
                    if(!productCode.equals("")){
                        ArrayList<StockIn> stockInArrayList = a_i.getStockInList(data,stockInDAO_SearchBill);
                        for(StockIn stockIn : stockInArrayList){
                            if(stockIn.getPCode().equals(this.productCode)){
                                addInvoice(billArrayList,a_i);
                                break;
                            }
                        }
                    }else{
                        addInvoice(billArrayList, a_i);
                    }
                }
            }
        }
        // A single DAO serves the whole pass and is closed before the labels are refreshed.
        stockInDAO_SearchBill.close();
        refreshInfo();
    }

    /**
     * Adds a leading zero where the number starts at the decimal point: ".50" becomes "0.50" and
     * "-.50" becomes "-0.50". Strings that already start with "0", or with another digit, are
     * returned unchanged.
     */
    private String formatPriceNumberlessThan1(String price){
        if(!price.startsWith("0")){
            if(price.startsWith(".")){
                price = "0"+price;
            }else if(price.startsWith("-.")){
                price = "-0"+price.substring(1);
            }
        }

        return price;
    }

    /**
     * The total skips status 0 documents, but the count includes every shown document. For
     * example, three documents of 10.00 (status 0), 5.00 and 2.50 show a total of 7.50 and a count
     * of 3.
     */
    public void refreshInfo(){
        BigDecimal tempItem = BigDecimal.ZERO;
        double total = 0.00;
        for(StockInTitleForDisplay b_i : billArrayList){
            if(b_i.getStatus()==0){
                continue;
            }
            total+= (b_i.getTotalAmount());
        }
        totalCost.setText(formatPriceNumberlessThan1("" + df.format(total)));
        billcount.setText(billArrayList.size() + "");

    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent intent) {
        // Only the product picker's result code 6 is handled. Appending "" turns a missing PCode
        // extra into the text "null", so the field compared in change() is never null.
        if(resultCode == 6){
            this.productCode = intent.getStringExtra("PCode")+"";
            // Refilters at once with the picked code. The product checkbox must still be checked
            // for change() to apply it.
            adapter.filter(this.productCode);
        }
    }

    /**
     * When the application flags that it must reinitialise after a restart, the splash screen is
     * started with CLEAR_TOP on top of this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(((Data)getApplication()).isReInitialbyRestart()){
            Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }


    /**
     * Option 1 always gives two decimals. Any other option keeps Double.toString's text when at
     * least two characters follow the point, and otherwise pads to two decimals. For example,
     * 1.234 stays "1.234", while 1.5 becomes "1.50".
     */
    private String processPrice(double price, int option){
        if(option==1){
            return formatPriceNumberlessThan1(df.format(price));
        }else {
            String s = Double.toString(price);
            int i = s.indexOf(".");
            if(i!=-1  && i<=(s.length()-3)){
                return ""+price;
            }else{
                return formatPriceNumberlessThan1(df.format(price));
            }
        }
    }

    /**
     * Adds up quantity and cost per product over the given documents in the background, writes an
     * itemized PDF, and emails it from onPostExecute without showing a text dialog.
     */
    private class AschTask_Generate_Itemized_Stock_In_Report_PDFONLY extends AsyncTask<ArrayList<StockInTitleForDisplay>, Integer, String> {
        String reportText = "";
        String fileName = "";
        String generatedTime;
        String billCountString;
        String totalCostString;

        ArrayList<String> dateStringList;
        ArrayList<String> docNo;

        ArrayList<String> subtotalCost;

        String totalNumberofDoc;
        String totalNumberofCost;
        protected void onPreExecute() {

            // The labels are read here on the UI thread so the background step can print the shown
            // count and total without touching views.
            billCountString = billcount.getText().toString();
            totalCostString = totalCost.getText().toString();

            progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);
            progressBar.setVisibility(View.VISIBLE);
            // The maximum is the size of the current shown list, which is also the size of the
            // copy passed to execute, so publishing the 1-based index fills the bar.
            progressBar.setMax(billArrayList.size());
            progressBar.setProgress(0);
            super.onPreExecute();
            generatedTime = sdfwithSecond.format(Calendar.getInstance().getTime());

            dateStringList = new ArrayList<>();
            docNo = new ArrayList<>();
            subtotalCost = new ArrayList<>();

            totalNumberofDoc = "";
            totalNumberofCost = "";

        }

        @Override
        protected void onPostExecute(String result) {
            // The path is rebuilt from fileName, which doInBackground set. When there is no
            // company record, the email recipient and the shop name are both blank.
            String pdfPath = data.getPdf_StockReport_Itemized_Path() + "/" + fileName + ".pdf";
            String Email = "";
            String ShopName = "";
            if (((Data) getApplication()).getMyCompany() != null) {
                Email = data.getMyCompany().getEmail();
                ShopName = ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
            } else {
                Email = "";
                ShopName = "";
            }
            ExportUtil.email(Stock_In_Report.this, new String[]{Email}, getString(R.string.app_name) + " Stock-in Sumary Report (Itemized) from " + "JPPos: " + ShopName, pdfPath, "");
            progressBar.setVisibility(View.GONE);


        }
        /**
         * Creates the directory if needed and deletes any existing file of the same name before
         * iTextPDF_Stock writes to that path. It returns the path, or an empty string if anything
         * throws, since every exception is only logged.
         */
        public String writeToFilePDF(String suggested_File_name, String generateTime, ArrayList<String> itemStringLabelList,ArrayList<String[]> dataStringList, String billCountString, String totalCostString){
            String path = "";
            File fileLocation;
            try {
                fileLocation = new File(data.getPdf_StockReport_Itemized_Path() + "/");
                if (!fileLocation.exists()) {
                    fileLocation.mkdirs();
                }
                File file = new File(fileLocation, suggested_File_name + ".pdf");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                MyCompany myCompany = data.getMyCompany();
                iTextPDF_Stock itext = new iTextPDF_Stock(data);
                // The report's range is taken from the activity's startDate and endDate at the
                // moment of writing, not from the list it was given.
                itext.tableOutput_Itemized_Stock_In_Summary_Report(data, data.getPdf_StockReport_Itemized_Path()+"/"+suggested_File_name+".pdf", myCompany.getMyCom_Name(), myCompany.getMyCom_RegistNo(), myCompany.getAddressString(), myCompany.getMyCom_PhoneNo(), myCompany.getMyCom_GSTNo(), myCompany.getMyCOM_SALES_PREFIX(), "",generateTime, dateFormat.format(startDate.getTime()), dateFormat.format(endDate.getTime()),itemStringLabelList,dataStringList,billCountString,totalCostString);
                path = data.getPdf_StockReport_Itemized_Path() + "/" + suggested_File_name + ".pdf";

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
            } catch (Exception e) {
                Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
                e.printStackTrace();

            }
            return path;
        }

        @Override
        protected String doInBackground(ArrayList<StockInTitleForDisplay>... params) {
            StockInDAO stockInDAO = new StockInDAO(Stock_In_Report.this);


            ArrayList<String> productCodeArrayList = new ArrayList<>();
            ArrayList<String> productNameArrayList = new ArrayList<>();
            ArrayList<BigDecimal> productQtyArrayList = new ArrayList<>();
            ArrayList<BigDecimal> productTotalCostArrayList = new ArrayList<>();
            ArrayList<String> productAverageCost = new ArrayList<>();
            int index = 0;
            for(StockInTitleForDisplay b_i : params[0]){
                index++;
                publishProgress(index);
                // The document's line list is assigned through the DAO before getStockInList reads
                // it.
                b_i.assigningBillList(stockInDAO);
                for(StockIn stockIn_i: b_i.getStockInList(data,stockInDAO)){
                    int indexOfProductCode = -1;
                    for(int counter=0;counter<productCodeArrayList.size();counter++){
                        if(productCodeArrayList.get(counter).equals(stockIn_i.getPCode())){
                            indexOfProductCode = counter;
                            break;
                        }
                    }
                    if(indexOfProductCode == -1){
                        productNameArrayList.add(stockIn_i.getpName());
                        productCodeArrayList.add(stockIn_i.getPCode());
                        productQtyArrayList.add((stockIn_i.getQty()));
                        productTotalCostArrayList.add((stockIn_i.getQty().multiply(stockIn_i.getCost())));
                    }else{
                        productQtyArrayList.set(indexOfProductCode, productQtyArrayList.get(indexOfProductCode).add(stockIn_i.getQty()));
                        productTotalCostArrayList.set(indexOfProductCode, productTotalCostArrayList.get(indexOfProductCode).add(stockIn_i.getItemAmount()));
                    }
                }
            }

            stockInDAO.close();

            ArrayList<String[]> dataStringArrayList = new ArrayList<>();
            for(int counter_ItemCode=0; counter_ItemCode < productCodeArrayList.size();counter_ItemCode++){
                // Average cost is total divided by quantity, to 4 places with HALF_EVEN rounding.
                // The total 10.00 over qty 3 gives 3.3333. A product whose summed quantity is zero
                // makes BigDecimal.divide throw ArithmeticException.
                productAverageCost.add("" +StrProcess.processBigDecimal_Price(productTotalCostArrayList.get(counter_ItemCode).divide(productQtyArrayList.get(counter_ItemCode), 4, BigDecimal.ROUND_HALF_EVEN),2));
                // Each row holds quantity, total cost and average cost, in the same order as
                // productNameArrayList, so the PDF can pair names with rows by index.
                dataStringArrayList.add( new String[]{StrProcess.processBigDecimal_Price(productQtyArrayList.get(counter_ItemCode),1),StrProcess.processBigDecimal_Price(productTotalCostArrayList.get(counter_ItemCode),1),df4.format(Double.parseDouble(productAverageCost.get(counter_ItemCode)))});
            }
            // The three columns are aligned into PAPER_LENGTH - 6 characters, which leaves room
            // for the indent.
            ArrayList<String[]> itemStringAlign = StrProcess.alineStrings(dataStringArrayList,PAPER_LENGTH-6);



            // Logs each aligned row between backticks so padding can be seen.
            for(int alignCounter=0;alignCounter<itemStringAlign.size();alignCounter++){
                String tempStringDebug = "";
                for(int alignElementCounter=0;alignElementCounter<itemStringAlign.get(alignCounter).length;alignElementCounter++){
                    tempStringDebug = tempStringDebug+itemStringAlign.get(alignCounter)[alignElementCounter];

                }
                Log.d("Data","`"+tempStringDebug+"`");
            }

            Log.d("Stock_IN_REPORT", reportText);

            // Only the file name is built here. The ".pdf" extension is added by writeToFilePDF
            // and again in onPostExecute's path.
            fileName = "Daily Stock-In Summary Report | By Device " + data.getMyCompany().getMyCOM_SALES_PREFIX() + " | Generated At : " + fileDateTimeFormate_withSecond.format(Calendar.getInstance().getTime()) + " | From " + fileDateFormate.format(startDate.getTime()) + " | To " + fileDateFormate.format(endDate.getTime());

            // The total comes from the label captured in onPreExecute, prefixed with the currency
            // label, not from the per-product sums.
            writeToFilePDF(fileName, generatedTime, productNameArrayList, itemStringAlign, billCountString, getResources().getString(R.string.label_currency_RM) + " " + totalCostString );
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
            }

        }

    }

    /**
     * Writes the shown documents and their line items to an .xls sheet, then emails it. The
     * constructor and the field initialisers run on the UI thread when the task is created, so the
     * date texts, the document copy and the minute-level file name are fixed at that moment.
     */
    private class Stock_In_Journal_Process extends AsyncTask<File, Integer, String> {
        private String fromDate;
        private ArrayList<StockInTitleForDisplay> journalBills;
        private String endDate;
        private String day = fileDateTimeFormate.format(Calendar.getInstance().getTime());


        /**
         * The name includes the time only down to the minute. A second export in the same minute
         * finds the file already there, writes nothing, returns null, and the existing file is
         * emailed.
         */
        private String fileName = data.getStockInReportText() + "/" + "Stock-In Journal from " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + " on " + day + ".xls";

        public Stock_In_Journal_Process() {


            fromDate = dateFrom.getText().toString();
            endDate = dateTo.getText().toString();
            // A copy, so filtering while the task runs cannot change the rows being written.
            journalBills = new ArrayList<>(billArrayList);
        }


        @Override
        protected String doInBackground(File... params) {

            Log.d("Data", "XLS trying to insert");
            String[] columnList = {"Index", "Document Number", "Document Remark", "Entry Number","Total Cost" ,"Date", "Item Code", "Item Name", "Item Cost", "Quantity", "Sub Total"};


            // Creates only the last directory level if it is missing.
            File direction = new File(data.getStockInReportText());
            if (!direction.exists()) {
                direction.mkdir();
            }

            WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
            WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
            String inSaveFileName = fileName;
            inSaveFileName.replace(" ", "%20");
            File file = new File(inSaveFileName);
            if (!file.exists()) {
                Log.d("Data Write XLS", " Direction Not Existed");
                try {
                    file.createNewFile();
                    Log.d("Data Write XLS", " Trying to create file");
                    WritableWorkbook workbook = Workbook.createWorkbook(new File(inSaveFileName));
                    WritableSheet writableSheet = workbook.createSheet("Stock-In label", 0);
                    // Row 0 holds the title and the From/To dates, row 1 the column names, and
                    // document rows start at row 2.
                    Label label = new Label(0, 0, "Stock-In Report: ");
                    writableSheet.addCell(label);

                    label = new Label(1, 0, "From:");
                    writableSheet.addCell(label);
                    label = new Label(2, 0, fromDate);
                    writableSheet.addCell(label);

                    label = new Label(3, 0, "To:");
                    writableSheet.addCell(label);
                    label = new Label(4, 0, endDate);
                    writableSheet.addCell(label);


                    for (int i = 0; i < columnList.length; i++) {
                        label = new Label(i, 1, columnList[i]);
                        writableSheet.addCell(label);
                    }


                    int index = 2;
                    int indexSequence = 0;

                    StockInDAO a_dao = new StockInDAO(Stock_In_Report.this);

                    // Progress is published as i_h, which counts from 0 up to one less than the
                    // number of documents.
                    for (int i_h = 0; i_h < journalBills.size(); i_h++) {
                        publishProgress(i_h);
                        indexSequence++;
                        // Walks the copied bill list from last to first; indexSequence numbers the
                        // documents 1, 2, … in that output order.
                        StockInTitleForDisplay h_i = journalBills.get(journalBills.size() - 1 - i_h);
                        h_i.assigningBillList(a_dao);


                        // Returns the next free row, so each document's lines follow straight
                        // after the previous document's.
                        index = writeFileXlsForBillTitle(writableSheet, journalBills.get(journalBills.size() - 1 - i_h), index, a_dao, indexSequence);


                    }
                    a_dao.close();
                    Log.d("Data Write XLS", "End add cell");
                    workbook.write();
                    workbook.close();

                } catch (IOException | WriteException e) {
                    // Any IO or jxl write failure returns this message, which onPostExecute shows
                    // instead of sending an email.
                    e.printStackTrace();
                    return "Error :New EXCEL File Create Failed";
                }
            } else {
                Log.d("Data Write XLS", "File Already Existed");
            }
            return null;
        }

        protected void onPreExecute() {
            progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);
            progressBar.setVisibility(View.VISIBLE);
            // The maximum is the shown list's size, which matches the journal copy because both
            // are taken on the UI thread before the task runs.
            progressBar.setMax(billArrayList.size());
            progressBar.setProgress(0);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null)
                progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String jsonReturned) {
            progressBar.setVisibility(View.GONE);
            // An error from doInBackground is shown here, on the UI thread, and nothing is sent.
            if (jsonReturned != null) {
                TDToastView.makeText(Stock_In_Report.this, jsonReturned, Toast.LENGTH_LONG).show();
                return;
            }

            // The attachment path is the fileName fixed when the task was created.
            ExportUtil.email(Stock_In_Report.this, new String[]{data.getMyCompany().getEmail()},  getString(R.string.app_name) + " Stock-In Journal from "+ "JPPos: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + ". Created on time " + sdfwithSecond.format(Calendar.getInstance().getTime()), fileName, "");

        }

    }

    /**
     * Writes one row per line item, starting at row index. Columns 0 to 4 carry document data, and
     * 5 to 10 carry the line's time, code, name, cost, quantity and amount. It returns index plus
     * the line count. For example, index 2 with 3 lines fills rows 2 to 4 and returns 5, and a
     * document with no lines writes nothing and returns index unchanged.
     */
    public int writeFileXlsForBillTitle(WritableSheet writableSheet, StockInTitleForDisplay b_i, int index, StockInDAO a_dao, int indexSequence) throws WriteException {

        ArrayList<StockIn> stockInArrayList = b_i.getStockInList(data, a_dao);
        Label label;
        jxl.write.Number number;
        for (int i = 0; i < stockInArrayList.size(); i++) {
            StockIn stockIn = stockInArrayList.get(i);
            if (i == 0) {
                // Document-level columns are written only on the first row of each document
                number = new jxl.write.Number(0, index + i, indexSequence);
                writableSheet.addCell(number);

                label = new Label(1, index + i, stockIn.getCODE() + "");
                writableSheet.addCell(label);

                label = new Label(2, index + i, stockIn.getBillRemark() + "");
                writableSheet.addCell(label);

                number = new jxl.write.Number(3, index + i, stockIn.getItemCount());
                writableSheet.addCell(number);

                number = new jxl.write.Number(4, index + i, stockIn.getTotalAmount().doubleValue(), floatFormat);
                writableSheet.addCell(number);

            }
            // The line time is written as a jxl DateTime cell on every row of the document.
            DateTime dateTime = new DateTime(5, index + i, stockIn.getTime());
            writableSheet.addCell(dateTime);

            label = new Label(6, index + i, stockIn.getPCode());
            writableSheet.addCell(label);

            label = new Label(7, index + i, stockIn.getpName());
            writableSheet.addCell(label);

            number = new jxl.write.Number(8, index + i, stockIn.getCost().doubleValue(), floatFormat);
            writableSheet.addCell(number);

            number = new jxl.write.Number(9, index + i, stockIn.getQty().doubleValue(), floatFormat);
            writableSheet.addCell(number);

            number = new jxl.write.Number(10, index + i, stockIn.getItemAmount().doubleValue(), floatFormat);
            writableSheet.addCell(number);
        }


        return index + stockInArrayList.size();
    }

    /**
     * Splits the given documents into one bucket per calendar day from startDate to endDate, then
     * builds a printable text summary and a daily PDF. onPostExecute shows both in a dialog.
     */
    private class GenerateStock_In_Summar_Report_DAY extends AsyncTask<ArrayList<StockInTitleForDisplay>, Integer, String> {
        String reportText = "";
        String fileName = "";
        String generatedTime;
        String billCountString;
        String totalCostString;

        ArrayList<String> dateStringList;
        ArrayList<String> docNo;
        ArrayList<String> subtotalCost;
        String totalNumberofDoc;
        String totalNumberofCost;

        protected void onPreExecute() {
            // The labels are captured on the UI thread for use in the background step.
            billCountString = billcount.getText().toString();
            totalCostString = totalCost.getText().toString();

            progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(billArrayList.size());
            progressBar.setProgress(0);
            super.onPreExecute();
            generatedTime = sdfwithSecond.format(Calendar.getInstance().getTime());

            dateStringList = new ArrayList<>();
            docNo = new ArrayList<>();
            subtotalCost = new ArrayList<>();

            totalNumberofDoc = "";
            totalNumberofCost = "";
        }

        /**
         * Keeps bills whose time is at or after startingTime and at or before endingTime, so both
         * bounds are inclusive.
         */
        public ArrayList<StockInTitleForDisplay> getDocsInThisTime(ArrayList<StockInTitleForDisplay> bill, long startingTime, long endingTime) {
            ArrayList<StockInTitleForDisplay> result = new ArrayList<>();
            for (int counter = 0; counter < bill.size(); counter++) {
                if ((bill.get(counter).getTime().getTime() <= endingTime) && (bill.get(counter).getTime().getTime() >= startingTime)) {
                    result.add(bill.get(counter));
                }
            }
            return result;
        }

        @Override
        protected String doInBackground(ArrayList<StockInTitleForDisplay>... params) {
            StockInDAO stockInDAO = new StockInDAO(Stock_In_Report.this);
            reportText = reportText + "\n" + lineBraker;
            String title = data.center(" Daily Stock-In Report", PAPER_LENGTH);
            reportText = reportText + "\n" + title;
            reportText = reportText + "\n" + lineBraker;
            String printsalesCode = "Sales Code: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
            reportText = reportText + "\n" + printsalesCode;
            String time = "Print Time: " + sdfwithSecond.format(Calendar.getInstance().getTime());
            reportText = reportText + "\n" + time;

            String fromTime = "From  Time: " + sdfwithSecond.format(startDate.getTime());
            reportText = reportText + "\n" + fromTime;
            String endTime = "End   Time: " + sdfwithSecond.format(endDate.getTime());
            reportText = reportText + "\n" + endTime;
            Log.d("Report_DAY", "StartDay :" + startDate.getTimeInMillis() + " | " + "End Day : " + endDate.getTimeInMillis());

            ArrayList<ArrayList<StockInTitleForDisplay>> splittedBill = new ArrayList<>();

            // The start is truncated to midnight so each bucket begins at 00:00:00.000.
            Calendar dayStart = (Calendar) startDate.clone();
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            long totalGap = endDate.getTimeInMillis() - dayStart.getTimeInMillis();
            // The count is the number of whole days from midnight to endDate, plus one. A range
            // from midnight to 23:59:59.999 two days later is 3 days less 1 ms, which floors to 2
            // and gives 3 buckets.
            int daysGap = (int) ((endDate.getTimeInMillis() - dayStart.getTimeInMillis()) / (24 * 60 * 60 * 1000L));
            daysGap = daysGap + 1;

            // If endDate is more than a day before the start, daysGap becomes negative. The arrays
            // are then empty and the loop does not run. A gap of less than a day, in either
            // direction, truncates to 0 and gives one bucket.
            long day_starting[] = new long[daysGap >= 0 ? daysGap : 0];
            long day_ending[] = new long[daysGap >= 0 ? daysGap : 0];
            Log.i("Report_DAY", "Gape In MilliSecond :" + totalGap + " | Day Gape :" + daysGap);
            long startingTime = dayStart.getTimeInMillis();
            for (int counter = 0; counter < daysGap; counter++) {
                day_starting[counter] = startingTime + (counter * (24 * 60 * 60 * 1000L));
                // Each bucket ends 1 ms before the next one starts, so the buckets never overlap
                // and a document falls into at most one of them.
                day_ending[counter] = day_starting[counter] + (24 * 60 * 60 * 1000 - 1);
                splittedBill.add(getDocsInThisTime(params[0], day_starting[counter], day_ending[counter]));
                Log.i("Report_DAY", "\t ST : " + startDate.getTimeInMillis() + " | " + counter + " | " + (counter * (24 * 60 * 60 * 1000L)) + " | " + (startingTime + counter * (24 * 60 * 60 * 1000)) + " | " + sdfwithSecond.format(new Date(day_starting[counter])) + "[" + day_starting[counter] + "] |ED " + sdfwithSecond.format(new Date(day_ending[counter])) + "[" + day_ending[counter] + "][" + splittedBill.get(counter).size() + "]");
            }

            ArrayList<String> dateArrayList = new ArrayList<>();
            ArrayList<String> docCount = new ArrayList<>();
            ArrayList<String> daysCost = new ArrayList<>();


            // Index 0 of the three lists holds column titles, so the data rows start at index 1.
            // The PDF receives these lists with the title row included.
            dateArrayList.add("Date");
            docCount.add("Doc(s)");
            daysCost.add("Total Cost");
            int index = 0;
            double totalCost = 0.00;
            for (int i = 0; i < splittedBill.size(); i++) {

                String date = dateFormat.format(new Date(day_starting[i]));
                String docCount_day = "" + splittedBill.get(i).size();
                double billCount = splittedBill.get(i).size();
                double billCost = 0.00;

                for (int x = 0; x < splittedBill.get(i).size(); x++) {
                    index = index + 1;
                    // Progress counts documents across all days, up to the number of bucketed
                    // documents.
                    publishProgress(index);
                    // Unlike refreshInfo, this sum includes documents of every status.
                    billCost += splittedBill.get(i).get(x).getTotalAmount();
                    totalCost += splittedBill.get(i).get(x).getTotalAmount();
                }
                dateArrayList.add(date);
                docCount.add(docCount_day);
                daysCost.add(getResources().getString(R.string.label_currency_RM) + " " + StrProcess.processPrice(billCost, 1));

            }

            ArrayList<String[]> mapArrayList = new ArrayList<>();
            for (int i = 0; i < dateArrayList.size(); i++) {
                // Each row pairs a date with that day's document count and cost, and the leading
                // space indents the date column.
                mapArrayList.add(new String[]{" " + dateArrayList.get(i), docCount.get(i), daysCost.get(i)});
            }

            // The aligned header row is printed between two rule lines, and the data rows follow
            // it.
            ArrayList<String[]> alignStrings = StrProcess.alineStrings(mapArrayList, PAPER_LENGTH - 3);
            reportText = reportText + "\n" + lineBraker + "\n";
            for (int i = 0; i < alignStrings.get(0).length; i++) {
                reportText = reportText + (alignStrings.get(0)[i]);
            }
            reportText = reportText + "\n" + lineBraker;

            for (int i = 1; i < alignStrings.size(); i++) {
                reportText = reportText + "\n";
                for (int x = 0; x < alignStrings.get(0).length; x++) {
                    reportText = reportText + (alignStrings.get(i)[x]);
                }
            }
            reportText = reportText + "\n" + lineBraker;

            // The document count comes from the captured label, while the total cost comes from
            // the sum computed above.
            reportText = reportText + "\n" + StrProcess.combinString(" Number of Doc   :", billCountString + " Doc(s)", " ", PAPER_LENGTH);
            reportText = reportText + "\n" + StrProcess.combinString(" Total Cost      :", getResources().getString(R.string.label_currency_RM) + " " + StrProcess.processPrice(totalCost, 1), " ", PAPER_LENGTH);


            reportText = reportText + "\n" + lineBraker;

            // Signature line
            reportText = reportText + "\n";
            String signature = " Signature";
            reportText = reportText + "\n" + signature;
            reportText = reportText + "\n";
            reportText = reportText + "\n";
            reportText = reportText + "\n";
            reportText = reportText + "\n";
            reportText = reportText + "\n" + "^^^^^^^^^^^^^^^^^^^^^^^^^";
            reportText = reportText + "\n" + lineBraker;
            Log.d("Stock_IN_REPORT", reportText);
            reportText = reportText + "\n";

            fileName = "Daily Stock-In Summary Report" + " | By Device " + data.getMyCompany().getMyCOM_SALES_PREFIX() + " | Generated At : " + fileDateTimeFormate_withSecond.format(Calendar.getInstance().getTime()) + " | From " + fileDateFormate.format(startDate.getTime()) + " | To " + fileDateFormate.format(endDate.getTime());
            // Write Out PDF Report
            stockInDAO.close();
            // The lists still carry their title entries at index 0, which iTextPDF_Stock receives
            // as they are.
            writeToFilePDF(fileName, generatedTime, dateArrayList, docCount, daysCost, billCountString, getResources().getString(R.string.label_currency_RM) + " " + StrProcess.processPrice(totalCost, 1));
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
            }

        }

        /**
         * The dialog receives both the text and the PDF path, and this activity is handed to it
         * through setTempActivityNoNeedToFinish.
         */
        @Override
        protected void onPostExecute(String result) {

            CustomeDialog cd = new CustomeDialog(ctx, reportText);
            cd.setFileName(data.getPdf_StockReport_Daily_Path() + "/" + fileName + ".pdf");
            cd.setTempActivityNoNeedToFinish(Stock_In_Report.this);
            cd.show();
            cd.setTitle("Stock-In Summary Report");
            progressBar.setVisibility(View.GONE);


        }

        /**
         * Same pattern as the itemized writer, but it uses the daily report directory and the
         * per-day lists. It returns the path, or an empty string on any exception.
         */
        public String writeToFilePDF(String suggested_File_name, String generateTime, ArrayList<String> dateStringList, ArrayList<String> doc, ArrayList<String> dayTotalCost, String billCountString, String totalCostString) {
            String path = "";
            File fileLocation;
            try {
                fileLocation = new File(data.getPdf_StockReport_Daily_Path() + "/");
                if (!fileLocation.exists()) {
                    fileLocation.mkdirs();
                }
                File file = new File(fileLocation, suggested_File_name + ".pdf");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                MyCompany myCompany = data.getMyCompany();
                iTextPDF_Stock itext = new iTextPDF_Stock(data);
                itext.tableOutput_Daily_Stock_In_Summary_Report(data, data.getPdf_StockReport_Daily_Path() + "/" + suggested_File_name + ".pdf", myCompany.getMyCom_Name(), myCompany.getMyCom_RegistNo(), myCompany.getAddressString(), myCompany.getMyCom_PhoneNo(), myCompany.getMyCom_GSTNo(), myCompany.getMyCOM_SALES_PREFIX(), "", generateTime, dateFormat.format(startDate.getTime()), dateFormat.format(endDate.getTime()),dateStringList,doc,dayTotalCost,billCountString,totalCostString);
                path = data.getPdf_StockReport_Daily_Path() + "/" + suggested_File_name + ".pdf";

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
            } catch (Exception e) {
                Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
                e.printStackTrace();

            }
            return path;
        }
    }

    /**
     * Performs the same per-product aggregation as the PDF-only task. It also builds a printable
     * text with one two-line entry per product and shows that text in a dialog next to the PDF.
     */
    @Deprecated
    private class AschTask_Generate_Itemized_Stock_In_Report extends AsyncTask<ArrayList<StockInTitleForDisplay>, Integer, String> {
        String reportText = "";
        String fileName = "";
        String generatedTime;
        String billCountString;
        String totalCostString;

        ArrayList<String> dateStringList;
        ArrayList<String> docNo;

        ArrayList<String> subtotalCost;

        String totalNumberofDoc;
        String totalNumberofCost;

        protected void onPreExecute() {

            billCountString = billcount.getText().toString();
            totalCostString = totalCost.getText().toString();

            progressBar = (ProgressBar) findViewById(R.id.progress_bar_bill_report);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(billArrayList.size());
            progressBar.setProgress(0);
            super.onPreExecute();
            generatedTime = sdfwithSecond.format(Calendar.getInstance().getTime());

            dateStringList = new ArrayList<>();
            docNo = new ArrayList<>();
            subtotalCost = new ArrayList<>();

            totalNumberofDoc = "";
            totalNumberofCost = "";

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog receives the text and the itemized PDF path.
            CustomeDialog cd = new CustomeDialog(ctx, reportText);
            cd.setFileName(data.getPdf_StockReport_Itemized_Path() + "/" + fileName + ".pdf");
            cd.setTempActivityNoNeedToFinish(Stock_In_Report.this);
            cd.show();
            cd.setTitle("Product Sales Report");
            progressBar.setVisibility(View.GONE);


        }
        /**
         * The PDF part is identical to the PDF-only task's writer, using the same directory and
         * the same iTextPDF_Stock call.
         */
        public String writeToFilePDF(String suggested_File_name, String generateTime, ArrayList<String> itemStringLabelList,ArrayList<String[]> dataStringList, String billCountString, String totalCostString){
            String path = "";
            File fileLocation;
            try {
                fileLocation = new File(data.getPdf_StockReport_Itemized_Path() + "/");
                if (!fileLocation.exists()) {
                    fileLocation.mkdirs();
                }
                File file = new File(fileLocation, suggested_File_name + ".pdf");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                MyCompany myCompany = data.getMyCompany();
                iTextPDF_Stock itext = new iTextPDF_Stock(data);
                itext.tableOutput_Itemized_Stock_In_Summary_Report(data, data.getPdf_StockReport_Itemized_Path()+"/"+suggested_File_name+".pdf", myCompany.getMyCom_Name(), myCompany.getMyCom_RegistNo(), myCompany.getAddressString(), myCompany.getMyCom_PhoneNo(), myCompany.getMyCom_GSTNo(), myCompany.getMyCOM_SALES_PREFIX(), "",generateTime, dateFormat.format(startDate.getTime()), dateFormat.format(endDate.getTime()),itemStringLabelList,dataStringList,billCountString,totalCostString);
                path = data.getPdf_StockReport_Itemized_Path() + "/" + suggested_File_name + ".pdf";

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ActivityAddNewBill", "PrintPDFIO Exception Catched");
            } catch (Exception e) {
                Log.e("ActivityAddNewBill", "PrintPDFNormal Exception Catched");
                e.printStackTrace();

            }
            return path;
        }

        @Override
        protected String doInBackground(ArrayList<StockInTitleForDisplay>... params) {
            StockInDAO stockInDAO = new StockInDAO(Stock_In_Report.this);
            reportText = reportText + "\n" + lineBraker;
            String title = data.center("Product Stock-In Report", PAPER_LENGTH);

            reportText = reportText + "\n" + title;
            reportText = reportText + "\n" + lineBraker;
            String printsalesCode = "Sales Code: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
            reportText = reportText + "\n" + printsalesCode;
            String time = "Print Time: " + sdfwithSecond.format(Calendar.getInstance().getTime());
            reportText = reportText + "\n" + time;

            String fromTime = "From  Time: " + sdfwithSecond.format(startDate.getTime());
            reportText = reportText + "\n" + fromTime;
            String endTime = "End   Time: " + sdfwithSecond.format(endDate.getTime());
            reportText = reportText + "\n" + endTime;
            reportText = reportText + "\n" + lineBraker;


            // The column header wording depends on the width: 32 characters gets a short header,
            // and any other width gets longer labels.
            if (PAPER_LENGTH == 32) {
                reportText = reportText + "\n" + " Product   \n Qty    Total Cost   Avg. Cost ";
            } else {
                reportText = reportText + "\n" + " Product   \n Qty            Total Cost        Average Cost ";
            }
            reportText = reportText + "\n" + lineBraker;
            ArrayList<String> productNameArrayList = new ArrayList<>();
            ArrayList<String> productCodeArrayList = new ArrayList<>();
            ArrayList<BigDecimal> productQtyArrayList = new ArrayList<>();
            ArrayList<BigDecimal> productTotalCostArrayList = new ArrayList<>();

            ArrayList<String> productAverageCost = new ArrayList<>();

            int index = 0;
            // The same merge runs here as in the PDF-only task: the first line for a product
            // stores qty*cost, and later lines add the stored item amount.
            for(StockInTitleForDisplay b_i : params[0]){
                index++;
                publishProgress(index);
                b_i.assigningBillList(stockInDAO);
                for(StockIn stockIn_i: b_i.getStockInList(data,stockInDAO)){
                    int indexOfProductCode = -1;
                    for(int counter=0;counter<productCodeArrayList.size();counter++){
                        if(productCodeArrayList.get(counter).equals(stockIn_i.getPCode())){
                            indexOfProductCode = counter;
                            break;
                        }
                    }
                    if(indexOfProductCode == -1){
                        productNameArrayList.add(stockIn_i.getpName());
                        productCodeArrayList.add(stockIn_i.getPCode());
                        productQtyArrayList.add((stockIn_i.getQty()));
                        productTotalCostArrayList.add((stockIn_i.getQty().multiply(stockIn_i.getCost())));
                    }else{
                        productQtyArrayList.set(indexOfProductCode, productQtyArrayList.get(indexOfProductCode).add(stockIn_i.getQty()));
                        productTotalCostArrayList.set(indexOfProductCode, productTotalCostArrayList.get(indexOfProductCode).add(stockIn_i.getItemAmount()));
                    }
                }
            }

            stockInDAO.close();

            ArrayList<String[]> dataStringArrayList = new ArrayList<>();


            for(int counter_ItemCode=0; counter_ItemCode < productCodeArrayList.size();counter_ItemCode++){
                // The average is rounded to 4 places with HALF_EVEN, and a zero summed quantity
                // makes divide throw ArithmeticException.
                productAverageCost.add("" +StrProcess.processBigDecimal_Price(productTotalCostArrayList.get(counter_ItemCode).divide(productQtyArrayList.get(counter_ItemCode), 4, BigDecimal.ROUND_HALF_EVEN),2));
                dataStringArrayList.add( new String[]{StrProcess.processBigDecimal_Price(productQtyArrayList.get(counter_ItemCode),1),StrProcess.processBigDecimal_Price(productTotalCostArrayList.get(counter_ItemCode),1),df4.format(Double.parseDouble(productAverageCost.get(counter_ItemCode)))});
            }
            // Rows are aligned to PAPER_LENGTH - 6, which leaves room for the three-space indent
            // added when each row is printed.
            ArrayList<String[]> itemStringAlign = StrProcess.alineStrings(dataStringArrayList,PAPER_LENGTH-6);



            for(int alignCounter=0;alignCounter<itemStringAlign.size();alignCounter++){
                String tempStringDebug = "";
                for(int alignElementCounter=0;alignElementCounter<itemStringAlign.get(alignCounter).length;alignElementCounter++){
                    tempStringDebug = tempStringDebug+itemStringAlign.get(alignCounter)[alignElementCounter];

                }
                Log.d("Data","`"+tempStringDebug+"`");
            }

            // Each product prints a numbered name line followed by an indented line of quantity,
            // total and average. Names and aligned rows share an index because both were built in
            // first-seen product order.
            for (int i = 0; i < productNameArrayList.size() ; i++) {
                reportText = reportText + "\n" + " " + (i+1)+ ". " + productNameArrayList.get(i);
                reportText = reportText + "\n" + "   " + (itemStringAlign.get(i)[0]) + (itemStringAlign.get(i)[1]) + (itemStringAlign.get(i)[2]);

            }



            reportText = reportText + "\n" + lineBraker;

            reportText = reportText + "\n" + StrProcess.combinString("Number of Doc  :", billCountString + " Doc(s)", " ", PAPER_LENGTH);
            // The total comes from the captured label, with a literal "RM " prefix.
            reportText = reportText + "\n" + StrProcess.combinString("Total Cost      :", "RM " + totalCostString, " ", PAPER_LENGTH);



            reportText = reportText + "\n" + lineBraker;
            Log.d("Stock_IN_REPORT", reportText);
            fileName = "Daily Stock-In Summary Report" + " | By Device " + data.getMyCompany().getMyCOM_SALES_PREFIX() + " | Generated At : " + fileDateTimeFormate_withSecond.format(Calendar.getInstance().getTime()) + " | From " + fileDateFormate.format(startDate.getTime()) + " | To " + fileDateFormate.format(endDate.getTime());


            // The PDF receives the currency label from resources, not the literal prefix used in
            // the text.
            writeToFilePDF(fileName, generatedTime, productNameArrayList, itemStringAlign, billCountString, getResources().getString(R.string.label_currency_RM) + " " + totalCostString );
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(progressBar!=null) {
                progressBar.setProgress(values[0]);
            }

        }

    }






}
