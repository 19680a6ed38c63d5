/*
 * Lets the user pick a date range and either one customer or all customers, then runs
 * Asyn_CloseBill or Asyn_RechieveBill on that selection. The range defaults to the start of the
 * day one month ago through the end of today, and each date picker snaps its choice to the start
 * or end of the chosen day. The customer comes back from Activity_identify_customer through
 * onActivityResult, and setView repaints the three labels after every change. Both task buttons
 * hand the same range, customer code and name to a fresh task with its own progress dialog.
 */
package com.sydara.totemdynasty.myapplication.DataBackUp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.CalendarUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.R;

import java.util.Calendar;

/**
 * Close Transaction screen (Setting, or the slow-report notice of Asyn_Get_All_Invoice): picks a
 * date range and optionally one customer, then moves the bills in that range to BILL_BACKUP
 * (Asyn_CloseBill) or brings them back (Asyn_RechieveBill).
 */
public class Activity_TRANSACTION_CLOSE_BILL extends AppCompatActivity {
    /**
     * startDate is kept at 00:00 and endDate at the end of its day, so the range always covers
     * whole days.
     */
    Calendar startDate, endDate;
    // null means every customer (BillDAO.hideBill/rechieveBill skip the customer condition)
    String customerCode = null;
    /**
     * Shown next to customerCode on the label; blank when all customers are chosen.
     */
    String customerString = "";
    TextView tvFrom, tvTo, tvCustomer;
    Button btCustomer, btAllCustomer, btClose, btRechieve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_close_bill);
        tvFrom = (TextView) findViewById(R.id.tv_close_from);
        tvTo = (TextView) findViewById(R.id.tv_close_to);
        tvCustomer = (TextView) findViewById(R.id.tv_close_customer);
        btCustomer = (Button) findViewById(R.id.bt_close_customer);
        btAllCustomer = (Button) findViewById(R.id.bt_close_all_customer);
        btClose = (Button) findViewById(R.id.bt_close_bill);
        btRechieve = (Button) findViewById(R.id.bt_rechieve_bill);

        endDate = CalendarUtil.setCalendarToEndOfDay(Calendar.getInstance());
        startDate = Calendar.getInstance();
        // Example: opened on April 15, the range runs from 00:00 on March 15 through the end of
        // April 15.
        startDate.add(Calendar.MONTH, -1);
        startDate = CalendarUtil.setCalendarToStartOfDay(startDate);
        setView();

        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Activity_TRANSACTION_CLOSE_BILL.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePickerDialog reports a zero-based month, the same as Calendar, so it
                        // is set as given; set keeps the old time of day, which the next line
                        // resets to 00:00.
                        startDate.set(year, month, day);
                        startDate = CalendarUtil.setCalendarToStartOfDay(startDate);
                        setView();
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Activity_TRANSACTION_CLOSE_BILL.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        endDate.set(year, month, day);
                        // Pushed to the end of the chosen day so that bills from that whole day
                        // fall in range.
                        endDate = CalendarUtil.setCalendarToEndOfDay(endDate);
                        setView();
                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is not checked on return; onActivityResult reacts to the result
                // code alone.
                startActivityForResult(new Intent(Activity_TRANSACTION_CLOSE_BILL.this, Activity_identify_customer.class), 2);
            }
        });
        btAllCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to null rather than an empty string is what makes setView show the
                // all-customers label.
                customerCode = null;
                customerString = "";
                setView();
            }
        });
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each tap and receives Date values read from the calendars
                // at that moment, so later picker changes do not affect a running task.
                Asyn_CloseBill task = new Asyn_CloseBill();
                task.setParentActivity(Activity_TRANSACTION_CLOSE_BILL.this);
                task.setProgressDialog(new ProgressDialog(Activity_TRANSACTION_CLOSE_BILL.this));
                task.setStartingTime(startDate.getTime());
                task.setEndTime(endDate.getTime());
                task.setCustomerCode(customerCode);
                task.setCustomerString(customerString);
                task.execute();
            }
        });
        btRechieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same inputs as the close button, so a restore uses exactly the range
                // and customer that a close would use.
                Asyn_RechieveBill task = new Asyn_RechieveBill();
                task.setParentActivity(Activity_TRANSACTION_CLOSE_BILL.this);
                task.setProgressDialog(new ProgressDialog(Activity_TRANSACTION_CLOSE_BILL.this));
                task.setStartingTime(startDate.getTime());
                task.setEndTime(endDate.getTime());
                task.setCustomerCode(customerCode);
                task.setCustomerString(customerString);
                task.execute();
            }
        });
    }

    private void setView() {
        tvFrom.setText(StrProcess.sdfDate.format(startDate.getTime()));
        tvTo.setText(StrProcess.sdfDate.format(endDate.getTime()));
        // A null code shows the fixed label; otherwise the code and name are joined by a space, so
        // code C001 with name ABC shows "C001 ABC".
        tvCustomer.setText(customerCode == null ? "All customers" : customerCode + " " + customerString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The customer picker answers with result code 5 and the customer's CCode / CName.
        if (resultCode == 5 && data != null) {
            // getStringExtra returns null for a missing extra, and a null code here reads as all
            // customers.
            customerCode = data.getStringExtra("CCode");
            customerString = data.getStringExtra("CName");
            setView();
        }
    }
}
