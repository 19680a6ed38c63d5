/*
 * Shows the stored bills in a list, narrowed by a day range and optionally by one customer, with
 * the totals of the shown bills (sum of tax totals, sum of paid amounts, bill count) kept in
 * header texts. All bills are loaded into allBillArrayList, and copyBillArrayList and change
 * rebuild billArrayList in place. That list is also the adapter's backing list, so each rebuild is
 * followed by notifyDataSetChanged through the adapter's filter or resetFilter. Each bill is
 * placed in time by the date of its first entry, so every bill needs at least one entry. The menu
 * either builds a printable product sales text from the shown bills or writes them to an XLS sales
 * journal that is then emailed.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class BillReport extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous listeners and the inner tasks can use the activity as a
     * Context.
     */
    private Context ctx = this;

    private TextView dateFrom, dateTo;
    private TextView income, payment, billcount;
    private Button customer_button, reset_button;
    private ListView listView;
    private CheckBox checkBox;
    /**
     * Day range of the filter; copyBillArrayList replaces both with new Calendar objects spanning
     * all bills, and the date pickers move them to the start or end of a chosen day.
     */
    private Calendar startDate, endDate;
    private SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"), fileDateTimeFormate = new SimpleDateFormat("yyyy_MM_dd_HH_mm"), dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * "#.00" prints no digit before the point for values under 1, e.g. 0.5 gives ".50", which
     * formatPriceNumberlessThan1 then completes to "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * This same list object is handed to the adapter's constructor, so once the adapter exists it
     * is only cleared and refilled, never reassigned.
     */
    private ArrayList<BillTitle> billArrayList; // records after the changes
    private ArrayList<BillTitle> allBillArrayList; // original records
    private myBillListAdapter adapter; // adapter for the ListView
    /**
     * Cell formats used by writeFileXlsForBillTitle for quantities (integer) and amounts (float).
     */
    WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
    WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

    /**
     * Characters per printed line; replaced in onCreate by the printer setting before lineBraker
     * is built, and used by combinString to pad report lines.
     */
    int PAPER_LENGTH = 32;

    /**
     * Customer filter: the chosen customer's id as decimal text from onActivityResult, or "" when
     * none is chosen.
     */
    private String cID = "";

    /**
     * Filled in onCreate with PAPER_LENGTH dashes to rule off sections of the printed report.
     */
    String lineBraker = new String();

    /**
     * Reloads every bill from the database each time the activity returns to the foreground, then
     * reapplies the current day range and customer filter to the fresh list.
     */
    protected void onResume() {
        super.onResume();


        BillDAO dao = new BillDAO(this);
        allBillArrayList = dao.getAllBillTitle();
        dao.close();
        // Reloading recomputes the date range from all bills, so the range shown in the date texts
        // is put back before filtering, like the customer filter in cID. This also runs right
        // after onCreate, which has already created the adapter.
        Calendar pickedStart = startDate, pickedEnd = endDate;
        copyBillArrayList(allBillArrayList);
        startDate = pickedStart;
        endDate = pickedEnd;

        // Rebuilds billArrayList and the header totals from the reloaded bills with the restored
        // range and cID.
        adapter.filter(cID);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_report);
        data = (Data) getApplication();
        // The paper width must be read before the loop below, which builds lineBraker with that
        // many dashes.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for (int x = 0; x < PAPER_LENGTH; x++)
            lineBraker += "-";
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateFrom = (TextView) findViewById(R.id.bill_from_report);
        dateTo = (TextView) findViewById(R.id.bill_to_report);
        income = (TextView) findViewById(R.id.income_report);
        payment = (TextView) findViewById(R.id.payment_report);
        billcount = (TextView) findViewById(R.id.bill_count_report);
        customer_button = (Button) findViewById(R.id.customer_id_report);
        reset_button = (Button) findViewById(R.id.reset_bill_report);
        listView = (ListView) findViewById(R.id.list_view_report);
        checkBox = (CheckBox) findViewById(R.id.check_box_all_user);

        /**
         * DATA
         */
        BillDAO dao = new BillDAO(this);
        // Times the getAllBillTitle call, in milliseconds, for the toast text.
        long startTime = Calendar.getInstance().getTimeInMillis();
        allBillArrayList = dao.getAllBillTitle();
        TDToastView.makeText(this, "Total Time used to load Bills:" + (Calendar.getInstance().getTimeInMillis() - startTime), Toast.LENGTH_LONG);

        dao.close();

        // The list must exist before copyBillArrayList, which clears and fills it, and before the
        // adapter at the end of onCreate takes it as its backing list.
        billArrayList = new ArrayList<BillTitle>();
        copyBillArrayList(allBillArrayList);

        // After the copy, startDate and endDate hold the earliest and latest first-entry dates of
        // all bills, so the texts start out showing the full range.
        dateFrom.setText(dateFormat.format(startDate.getTime()));
        dateTo.setText(dateFormat.format(endDate.getTime()));

        customer_button.setBackgroundResource(R.drawable.cornerborder_white);
        // Customer choice stays off until the all-users checkbox is checked.
        customer_button.setEnabled(false);
        customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BillReport.this, Activity_identify_customer.class);
                // Request code 2; the reply is handled in onActivityResult, which acts only on
                // result code 5.
                startActivityForResult(it, 2);
            }
        });// choose filter customer

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog gfd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Start moves to 00:00:00.000 of the chosen day so bills from any time
                        // that day pass the inclusive lower bound in change.
                        startDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        startDate.set(Calendar.MILLISECOND, 0);

                        dateFrom.setText(dateFormat.format(startDate.getTime()));
                        // The list is refiltered at once; when the start now lies after the end,
                        // no bill satisfies both bounds and the list empties, which the pink
                        // borders below mark.
                        adapter.filter(cID);

                        if (startDate.after(endDate)) {
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);

                        } else {
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        }
                    }
                }, startDate.get(Calendar.YEAR), startDate
                        .get(Calendar.MONTH), startDate
                        .get(Calendar.DATE));
                gfd.show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog gfd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // End moves to 23:59:59.999 so the whole chosen day is inside the
                        // inclusive upper bound; e.g. a bill at 18:30 on that day still shows.
                        endDate.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                        endDate.set(Calendar.MILLISECOND, 999);
                        dateTo.setText(dateFormat.format(endDate.getTime()));
                        adapter.filter(cID);

                        if (startDate.after(endDate)) {
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightpink);

                        } else {
                            dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        }
                    }
                }, endDate.get(Calendar.YEAR), endDate
                        .get(Calendar.MONTH), endDate
                        .get(Calendar.DATE));
                gfd.show();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enables customer choice but filters with "", so until a customer is
                // returned every bill in the range stays listed.
                if (isChecked) {
                    customer_button.setBackgroundResource(R.drawable.cornerborder_lightgree);
                    customer_button.setEnabled(true);
                    adapter.filter("");

                } else {
                    // Unchecking drops the chosen customer, so change keeps every bill in the day
                    // range.
                    customer_button.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                    customer_button.setEnabled(false);
                    customer_button.setText("Choose Customer");
                    cID = "";
                    adapter.filter("");
                }
            }
        }); // all selected

        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilter restores all bills and recomputes startDate and endDate to their
                // full span before the checkbox is cleared, so the filter its listener runs (only
                // when the box was checked) uses that full span.
                adapter.resetFilter();

                checkBox.setChecked(false);

                dateFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                dateTo.setBackgroundResource(R.drawable.cornerborder_lightgree);

                // The texts are rewritten from the recomputed range; the date pickers open on
                // these values next time.
                dateFrom.setText(dateFormat.format(startDate.getTime()));
                dateTo.setText(dateFormat.format(endDate.getTime()));

                // Cleared here as well, because the checkbox listener does not run when the box
                // was already unchecked.
                cID = ""; // reset customer filter when reset
            }
        }); // reset the all items

        // Created last; the listeners above read adapter only when they fire, after onCreate has
        // finished.
        adapter = new myBillListAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bill_report, menu);
        // Shows the up arrow, whose android.R.id.home selection finishes the activity in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();

            return true;
        }
        if (id == R.id.action_about_bill_report) {
            startActivity(new Intent(this, ActivityAbout.class));

            return true;
        }
        if (id == R.id.print_report_bill) {
            // Prints from the currently filtered bills, not from allBillArrayList.
            new LoadProductTask().execute(billArrayList);

            return true;
        }

        if (id == R.id.export_sale_journal) {
            // writeFileXls reads billArrayList, so the export also covers only the bills now
            // listed.
            new export_AccountingFile().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the sales journal on a background thread and, once it exists, emails it to the
     * company address. Its fields are set when the task is created on the UI thread, capturing the
     * day texts and a file name stamped to the minute.
     */
    private class export_AccountingFile extends AsyncTask<File, Integer, String> {

        String day = fileDateTimeFormate.format(Calendar.getInstance().getTime());
        String fromDate = dateFrom.getText().toString();
        /**
         * Within this task endDate is the text of the to-date field, hiding the activity's
         * Calendar of the same name.
         */
        String endDate = dateTo.getText().toString();
        /**
         * The name carries the time to the minute; a second export in the same minute gets the
         * same path, writeFileXls finds the file existing and leaves it as it stands, and that
         * file is the one sent.
         */
        String fileName = data.getAccountingfilePath() + "/SalesJournal from " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + " on " + day + ".xls";

        @Override
        protected String doInBackground(File... params) {
            // Returns null on success or when the file already exists, and an error text when
            // creating or writing fails.
            return writeFileXls(fileName, fromDate, endDate);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // An error from doInBackground is shown here, on the UI thread, and nothing is sent.
            if (result != null) {
                TDToastView.makeText(BillReport.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            // The journal is attached by its path; the subject carries the app name, the sales
            // prefix and the send time to the second.
            ExportUtil.email(ctx, new String[]{data.getMyCompany().getEmail()}, getString(R.string.app_name) + " Sales Journal from JPPos: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + ". Created on time " + sdfwithSecond.format(Calendar.getInstance().getTime()), fileName, "");

        }
    }

    /**
     * Pads preString with braker until its last line reaches PAPER_LENGTH minus the suffix length,
     * then appends the suffix so it ends at the right edge. Example with PAPER_LENGTH 32: "Number
     * of Bills:" (16 chars) and "5 Bill(s)" (9 chars) get 7 spaces, 16 + 7 + 9 = 32. The modulo
     * measures only the part beyond the last full line; if that part already reaches where the
     * suffix should start, no padding is added and the suffix follows directly.
     */
    public String combinString(String preString, String suffix, String braker) {
        int currentSize = preString.length() % PAPER_LENGTH;
        for (int i = currentSize; i < PAPER_LENGTH - suffix.length(); i++)
            preString += braker;
        preString += suffix;
        return preString;
    }


    /**
     * Puts every bill of arrayList into billArrayList, sets startDate and endDate to the earliest
     * and latest first-entry dates, then refreshes the totals. Start begins at now and end at 31
     * December 1999 (day 0 of January 2000 rolls back), so any later bill date replaces it; with
     * an empty list the start stays after the end.
     */
    public void copyBillArrayList(ArrayList<BillTitle> arrayList) {
        billArrayList.clear();

        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        endDate.set(2000, 0, 0);

        for (BillTitle billTitle : arrayList) {
            // get(0) needs a non-empty entry list; the first entry's date stands for the whole
            // bill.
            if (billTitle.getEntryList().get(0).getDate().before(startDate.getTime())) {
                startDate.setTime(billTitle.getEntryList().get(0).getDate());
            }
            if (billTitle.getEntryList().get(0).getDate().after(endDate.getTime())) {
                endDate.setTime(billTitle.getEntryList().get(0).getDate());
            }
            billArrayList.add(billTitle);
        }
        refreshInfo();
    }

    /**
     * Rebuilds billArrayList from allBillArrayList with the bills whose first-entry date lies
     * between startDate and endDate, both inclusive. With the checkbox unchecked every such bill
     * is kept; when it is checked, an empty argument keeps all of them, otherwise only bills whose
     * customer id as text equals the field this.cID. The emptiness test reads the parameter while
     * the comparison reads the field.
     */
    public void change(String cID) {
        billArrayList.clear();
        for (BillTitle billTitle : allBillArrayList) {
            if (!billTitle.getEntryList().get(0).getDate().after(endDate.getTime())
                    && !billTitle.getEntryList().get(0).getDate().before(startDate.getTime())) {
                if (!checkBox.isChecked()) {
                    billArrayList.add(billTitle);
                } else {
                    if (cID.equals("")) {
                        billArrayList.add(billTitle);
                    } else if (("" + billTitle.getCustomer().getCid()).equals(this.cID)) {
                        billArrayList.add(billTitle);
                    }
                }

            }
        }
        refreshInfo();
    }

    /**
     * Adds the leading zero that "#.00" leaves out: ".50" becomes "0.50" and "-.50" becomes
     * "-0.50"; other strings pass unchanged.
     */
    private String formatPriceNumberlessThan1(String numberString) {
        if (!numberString.startsWith("0")) {
            if (numberString.startsWith(".")) {
                numberString = "0" + numberString;
            } else if (numberString.startsWith("-.")) {
                numberString = "-0" + numberString.substring(1);
            }
        }
        return numberString;
    }

    /**
     * Sums tax totals into income and paid amounts into payment over the bills now shown, and
     * shows their count; it runs after every rebuild of billArrayList.
     */
    public void refreshInfo() {
        BigDecimal i = BigDecimal.ZERO;
        BigDecimal p = BigDecimal.ZERO;

        for (BillTitle bill : billArrayList) {
            i = bill.getTaxTotal().add(i);
            p = p.add(bill.getPaidAmount());
        }// count the total income and details

        // format the income and payment and convert it to string
        income.setText(formatPriceNumberlessThan1("" + df.format(i)));
        payment.setText(formatPriceNumberlessThan1("" + df.format(p)));

        billcount.setText(billArrayList.size() + "");
    } // refresh

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 5 from the customer chooser is used; the id is read as a long (0 if
        // absent) and stored as text for comparison in change.
        if (resultCode == 5) {
            cID = data.getLongExtra("CID", 0) + "";
            adapter.filter(cID);
        }
    } // get the back value from customer

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application object asks for re-initialisation, the splash screen is started
        // with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it if it is already in the
        // task.
        if (((Data) getApplication()).isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Shows the rows of billArrayList; filter and resetFilter change that list in place and then
     * notify the ListView.
     */
    private class myBillListAdapter extends ArrayAdapter<BillTitle> {
        public myBillListAdapter() {
            super(BillReport.this, R.layout.bill_list_layout, billArrayList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // make sure we have a valid view to work with (may or may not be null)
            View itemView = convertView;

            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.bill_list_layout, parent, false);
            }

            // Get The Current Bill
            TextView cName = (TextView) itemView.findViewById(R.id.bill_cname);
            TextView billTime = (TextView) itemView.findViewById(R.id.bil_time);
            TextView items = (TextView) itemView.findViewById(R.id.bil_item);
            TextView no = (TextView) itemView.findViewById(R.id.bil_No);
            TextView totalPrice = (TextView) itemView.findViewById(R.id.bil_totalPrice);
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.bill_list_view_layout);


            // Payment status 1 gets the green background; every other status gets white.
            if (billArrayList.get(position).getPaymentStatus() == 1)
                rl.setBackgroundResource(R.drawable.cornerborder_lightgree);
            else
                rl.setBackgroundResource(R.drawable.cornerborder_white);

            cName.setText(billArrayList.get(position).getCustomer().getCname());
            billTime.setText(dateTimeFormat.format(billArrayList.get(position).getEntryList().get(0).getDate()));
            items.setText(billArrayList.get(position).getEntryList().size() + " items");
            no.setText(billArrayList.get(position).getDocNo());
            // The shown total is the net total plus the rounding amount from
            // calculateRound_Decimal, formatted to two decimals with a leading zero for amounts
            // under 1.
            totalPrice.setText("RM " + formatPriceNumberlessThan1(df.format(billArrayList.get(position).getNetTotal()
                    .add(NumberProcessUtil.calculateRound_Decimal(billArrayList.get(position).getNetTotal())))));

            // The ListView's click listeners are set again on each getView call, each replacing
            // the previous one; they read the position passed to the callback, so every row
            // behaves the same.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TDToastView.makeText(ctx, "Click Bill " + billArrayList.get(position).getDocNo(), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(BillReport.this, Activity_Display_Update_Bill.class);
                    // The document number identifies the bill for the display and update screen.
                    intent.putExtra("Bill_ID", billArrayList.get(position).getDocNo());
                    startActivity(intent);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(billArrayList.get(position).getDocNo());
                    Toast toast = TDToastView.makeText(getApplicationContext(), "<Doc. Number> Copied.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    // The toast's view is cast to LinearLayout so the copy icon can be inserted
                    // before its text at index 0.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.ic_action_toast_copy);
                    toastLayout.addView(imageCodeProject, 0);
                    toast.show();
                    return true;
                }
            });

            return (itemView);
        }

        /**
         * Runs change with the given id and redraws the list.
         */
        public void filter(String cID) {
            change(cID);
            notifyDataSetChanged();
        }

        /**
         * Restores all bills and resets the day range to their full span; the clear and
         * refreshInfo here repeat what copyBillArrayList already does.
         */
        public void resetFilter() {
            billArrayList.clear();
            copyBillArrayList(allBillArrayList);
            refreshInfo();
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the product sales report text into str in the background and shows it in a dialog
     * afterwards; doInBackground always returns null, so onPostExecute reads str instead of its
     * argument.
     */
    private class LoadProductTask extends AsyncTask<ArrayList<BillTitle>, Integer, String> {
        String str = "";

        @Override
        protected String doInBackground(ArrayList<BillTitle>... a) {

            // Header: report title, sales prefix, print time, and the current start and end of the
            // range to the second.
            str += "\n" + lineBraker; // first line  and add title
            str += "\n     Product Sales Report       ";
            str += "\n" + lineBraker;

            str += "\nSales Code: " + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX();
            str += "\nPrint Time: " + sdfwithSecond.format(Calendar.getInstance().getTime());
            str += "\nFrom  Time: " + sdfwithSecond.format(startDate.getTime());
            str += "\nEnd   Time: " + sdfwithSecond.format(endDate.getTime());

            if (!checkBox.isChecked()) {
                str += "\nCustomer: " + "  All Customers";
            } else {
                CustomerDAO cdao = new CustomerDAO(ctx);

                Log.d("Bill Report", "Select Customer with ID " + cID);

                // The name is looked up with cID, the customer id as text, which is "" while no
                // customer has been returned.
                str += "\nCustomer: " + "  " + cdao.getCustomerNameWithID(cID);

                cdao.close();
            } // all customer check

            str += "\n" + lineBraker;
            str += "\n Product   Qty   Stock Bal   Sum";
            str += "\n" + lineBraker;

            // Parallel lists: pCode holds each product code once, and pQTY at the same index holds
            // the sum of its quantities over every entry of every listed bill. Existing codes are
            // found by linear search; e.g. entries A×2, B×1, A×3 give codes [A, B] and quantities
            // [5, 1].
            ArrayList<String> pCode = new ArrayList<String>();
            ArrayList<BigDecimal> pQTY = new ArrayList<BigDecimal>();

            for (BillTitle bt : a[0]) {
                for (Bill b : bt.getEntryList()) {
                    // Add the products
                    int index = -1;

                    for (int i = 0; i < pCode.size(); i++) {
                        if (pCode.get(i).equals(b.getProductCode())) {
                            index = i;
                            break;
                        }
                    } // use to check the same product

                    // New product
                    if (index == -1) {
                        pCode.add(b.getProductCode());
                        pQTY.add(b.getQty());
                    } else {
                        pQTY.set(index, pQTY.get(index).add(b.getQty()));
                    } // is same product, quantity need add
                }
            }


            // ADD product information
            ProductDAO pdao = new ProductDAO(ctx);
            for (int i = 0; i < pCode.size(); i++) { // add product's name and sales information
                Product product = pdao.getProductByCode(pCode.get(i));
                if (product != null)
                    str += "\n" + combinString(i + " " + product.getName(), " [" + pQTY.get(i) + "]" + "[" + product.getStorage() + "][" + pQTY.get(i).add(product.getStorage()) + "]", " ");
            }
            pdao.close();

            str += "\n--------------------------------\n";
            // FINISHIN ADD PRODUCT
            str += "\n" + combinString("Number of Bills:", billcount.getText().toString() + " Bill(s)", " ");
            str += "\n" + combinString("Total GST      :", "RM " + income.getText().toString(), " ");
            str += "\n" + combinString("Total Payment  :", "RM " + payment.getText().toString(), " ");
            str += "\n--------------------------------\n";

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // str is read here on the UI thread after doInBackground has finished building it.
            CustomeDialog cDialog = new CustomeDialog(ctx, str);
            cDialog.show();
            cDialog.setTitle("Product Sales Report");

        }
    }

    /**
     * The application object cast to Data in onCreate; it supplies the company details, the
     * accounting file path and the sales tax list.
     */
    Data data;

    /**
     * Write the rows of one bill into the sales journal sheet
     *
     * @return the next free row
     */
    public int writeFileXlsForBillTitle(ProductDAO pdao, CustomerDAO cdao, WritableSheet sheet, BillTitle billTitle, int row) throws WriteException {
        // One sheet row per entry, starting at row; bill-level cells (date, doc no, times, sales
        // prefix, customer info, totals) go only on the first row. Returns row plus the entry
        // count, e.g. a 3-entry bill at row 2 fills rows 2 to 4 and returns 5.
        int startColumn = 0;
        BigDecimal subTotal = BigDecimal.ZERO;
        // One slot per configured sales tax, holding the pre-tax sum of the lines with that tax
        // and the rate last seen for it; both start at zero, so slots without lines add nothing to
        // the tax.
        BigDecimal[] beforeTaxTotalforGST = new BigDecimal[data.getSalesTaxes().size()];
        BigDecimal[] gstForGST = new BigDecimal[data.getSalesTaxes().size()];
        for (int i = 0; i < beforeTaxTotalforGST.length; i++)
            beforeTaxTotalforGST[i] = BigDecimal.ZERO;
        for (int i = 0; i < gstForGST.length; i++)
            gstForGST[i] = BigDecimal.ZERO;

        for (int i = 0; i < billTitle.getEntryList().size(); i++) {
            Bill bill = billTitle.getEntryList().get(i);
            // Line total before tax, price times quantity; column 16 gets it and subTotal
            // accumulates it.
            BigDecimal productTotal = bill.getPrice().multiply(bill.getQty());
            subTotal = subTotal.add(productTotal);
            // first Element
            if (i == 0) {
                // Date, issue time and close time all come from the first entry's date.
                sheet.addCell(new DateTime(startColumn, row + i, bill.getDate()));
                sheet.addCell(new Label(startColumn + 1, row + i, bill.getDocNo() + ""));
                sheet.addCell(new DateTime(startColumn + 2, row + i, bill.getDate())); // Issue Time
                sheet.addCell(new DateTime(startColumn + 3, row + i, bill.getDate())); // Close Time

                sheet.addCell(new Label(startColumn + 4, row + i, data.getMyCompany().getMyCOM_SALES_PREFIX()));

                // Customer code, name and address looked up by the customer code fill columns 20
                // to 22.
                String[] cusAdd = cdao.getCustomerInfoWithCode(bill.getCustomerCode());

                sheet.addCell(new Label(startColumn + 20, row + i, cusAdd[0]));
                sheet.addCell(new Label(startColumn + 21, row + i, cusAdd[1]));
                sheet.addCell(new Label(startColumn + 22, row + i, cusAdd[2]));

            }


            String[] productNow = pdao.getProductInfoByCode(bill.getProductCode());

            sheet.addCell(new Label(startColumn + 8, row + i, productNow[0]));
            sheet.addCell(new Label(startColumn + 9, row + i, productNow[1]));
            sheet.addCell(new Label(startColumn + 10, row + i, productNow[2]));

            sheet.addCell(new jxl.write.Number(startColumn + 11, row + i, bill.getQty().doubleValue(), intFormat)); // quantity
            sheet.addCell(new jxl.write.Number(startColumn + 12, row + i, bill.getPrice().doubleValue()));
            // The item discount column is written as 0.
            sheet.addCell(new jxl.write.Number(startColumn + 13, row + i, 0));

            sheet.addCell(new Label(startColumn + 14, row + i, bill.getTaxCode().getCode() + "")); // tax code
            // The tax code picks the slot; a later line with the same code overwrites the rate
            // with its own.
            int gstIndex = data.getGSTIndexbyCode(bill.getTaxCode().getCode());
            beforeTaxTotalforGST[gstIndex] = productTotal.add(beforeTaxTotalforGST[gstIndex]);
            gstForGST[gstIndex] = bill.getTaxRate();

            sheet.addCell(new Label(startColumn + 15, row + i, bill.getBillRemark() + ""));
            sheet.addCell(new jxl.write.Number(startColumn + 16, row + i, productTotal.doubleValue(), floatFormat));
            sheet.addCell(new Label(startColumn + 17, row + i, ""));


            // On the last entry (also the first for a one-entry bill) the bill totals go into the
            // first row. Example: 2 × 10.00 in tax slot 0 at rate 0.06 and 1 × 5.00 in slot 1 at
            // rate 0 give total sales 25.00, tax 20.00 × 0.06 + 5.00 × 0 = 1.20, and a gross of
            // 26.20 before rounding.
            if (i == billTitle.getEntryList().size() - 1) {
                sheet.addCell(new jxl.write.Number(startColumn + 5, row, Double.parseDouble(StrProcess.processBigDecimal_Price(subTotal, 1)), floatFormat));
                // print the totalBeforeTax

                BigDecimal totalTax = BigDecimal.ZERO;
                for (int x = 0; x < data.getSalesTaxes().size(); x++) {
                    BigDecimal eachTax = beforeTaxTotalforGST[x].multiply(gstForGST[x]);
                    totalTax = eachTax.add(totalTax);
                }
                subTotal = totalTax.add(subTotal);

                sheet.addCell(new jxl.write.Number(startColumn + 6, row, Double.parseDouble(StrProcess.processBigDecimal_Price(totalTax, 1)), floatFormat));

                // Column 18 gets the rounding adjustment of the gross, and column 19 the gross
                // plus its rounding amount.
                sheet.addCell(new jxl.write.Number(startColumn + 18, row, NumberProcessUtil.calculateRound(subTotal), floatFormat));
                BigDecimal finalSubTotal = subTotal.add(NumberProcessUtil.calculateRound_Decimal(subTotal));

                sheet.addCell(new jxl.write.Number(startColumn + 19, row, finalSubTotal.doubleValue(), floatFormat));

            }// The final call

        }

        // An empty entry list writes nothing and returns row unchanged.
        return row + billTitle.getEntryList().size();
    }

    /**
     * Creates the journal only when no file exists at filePath: row 0 holds the title and the from
     * and to texts, row 1 the 23 headers, and bills follow from row 2. Returns null on success or
     * when the file already exists, otherwise an error text.
     */
    public String writeFileXls(String filePath, String from, String to) {
        Log.d("Data", "XLS trying to insert");

        String[] header = new String[]{"Date", "Doc No", "Issue Time", "Close Time", "Cashier", "Total Sales", "GST",
                "Bill Status", "Stock Code", "Bar Code", "Description", "Qty_Sold", "Unit Price", "Item Discount", "TAX CODE",
                "Item Remark", "NetSale", "ItemStatus", "Adjustment", "Total Payment", "Customer Code", "Customer Name", "CustomerAdd"};
        WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);
        WritableCellFormat intFormat = new WritableCellFormat(NumberFormats.INTEGER);
        File myXLS;
        filePath.replace(" ", "%20");
        myXLS = new File(filePath);
        if (!myXLS.exists()) {
            Log.d("Data Write XLS", " Direnction Not Existed");
            try {
                myXLS.createNewFile();
                Log.d("Data Write XLS", " Try ing to create file");
                WritableWorkbook writableWorkbook = Workbook.createWorkbook(new File(filePath));
                WritableSheet sheet = writableWorkbook.createSheet("First Sheet", 0);
                sheet.addCell(new Label(0, 0, "Sales Report: "));
                sheet.addCell(new Label(1, 0, "From:"));
                sheet.addCell(new Label(2, 0, from));
                sheet.addCell(new Label(3, 0, "To:"));
                sheet.addCell(new Label(4, 0, to));

                for (int i = 0; i < header.length; i++) {
                    sheet.addCell(new Label(i, 1, header[i]));
                }
                int initialPRintingRow = 2;

                CustomerDAO cdao = new CustomerDAO(this);
                ProductDAO pdao = new ProductDAO(this);

                // Bills are written in reverse list order, last listed first; each call returns
                // the row where the next bill starts.
                for (int i = 0; i < billArrayList.size(); i++) {
                    BillTitle billTitle = billArrayList.get(billArrayList.size() - 1 - i);

                    initialPRintingRow = writeFileXlsForBillTitle(pdao, cdao, sheet, billTitle, initialPRintingRow);
                }

                Log.d("Data Write XLS", "End add cell");
                // The cells reach the file only through write, and close finishes the workbook.
                writableWorkbook.write();
                writableWorkbook.close();

            } catch (IOException | WriteException e) {
                e.printStackTrace();
                return "ErrorNew CVS Create Failed";
            }

        } else {
            Log.d("Data Write XLS", "File Already Existed");
        }
        return null;
    }

    /**
     * Mode 1 always gives two decimals. Otherwise a value whose Double.toString has two or more
     * digits after the point is returned as that string, e.g. 1.234 stays "1.234", while 1.5
     * ("1.5") is formatted to "1.50".
     */
    private String processPrice(double price, int mode) {
        if (mode == 1) {
            return formatPriceNumberlessThan1(df.format(price));
        } else {
            String priceString = Double.toString(price);

            int commandPostion = priceString.indexOf(".");
            if (commandPostion <= priceString.length() - 3 && commandPostion != -1)
                return price + "";

            return formatPriceNumberlessThan1(df.format(price));
        }
    }

}
