/*
 * Provides an Android settings screen for invoice and receipt options. onCreate reads the stored
 * values from the application-wide Data object and SystemDAO into switches, text fields and a
 * three-entry format spinner. Saving starts in saveButtonBehavior, which checks the counter digit
 * and last-index fields and then asks for the password. A correct password runs
 * ExportDataBaseTask, which exports a database backup on a worker thread. Its onPostExecute then
 * writes every on-screen value back to Data, SystemDAO and the current company record, and finally
 * calls GlobalSetting.initialize.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.FunctionIntroductionDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReceiptConfig extends AppCompatActivity {

    EditText default_title;
    EditText digits;
    RelativeLayout save;
    RelativeLayout cancel;
    Switch enable_stock;
    Switch enable_change_stock;
    Switch enable_no;
    Switch enable_date;
    Switch enable_price;
    Switch enable_discount;
    Switch enable_update_company;
    Spinner formatInvoice;
    TextView formatIntro;
    Context ctx;
    Data data;

    //switch
    Switch iv_master;

    //layout
    RelativeLayout iv_doc_master_detail;

    //textView,EditText
    EditText tvDocNo;
    TextView ivDocDate;
    EditText etPrefix;

    //Switch
    Switch generatePDF;

    //Switch
    Switch autoBackup;
    Switch require_digital_signature;

    ImageView invoiceMasterHelp;

    /**
     * Format index loaded from Data in onCreate; the spinner listener warns whenever the chosen
     * position differs from this value.
     */
    int oriFormatID = 0;
    int length = 32;

    /**
     * Parses the Last Date text so the date picker opens on the stored date, e.g. "2015-04-25"
     * opens on 25 April 2015.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds any content, which
        // is why it comes ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The Application object doubles as the settings store; every load here and every save in
        // ExportDataBaseTask goes through it.
        data = (Data) getApplication();

        setContentView(R.layout.activity_receipt_config);
        ctx = this;

        invoiceMasterHelp = (ImageView) findViewById(R.id.iv_invoice_master_question);
        invoiceMasterHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionIntroductionDialog dialog = new FunctionIntroductionDialog(ReceiptConfig.this,"Invoice No. Master",
                        "This function is to keep tracking and generating new invoice number when issue new invoices. Please fill in the follow " +
                                " entry correctly:\n" +
                                "\t * Last Date : The documentDate of the latest invoice issued. \n" +
                                " \t * Last Index : The invoice count index of the latest invoice issued. \n" +
                                " \t * Inv. Prefix : The text you want to put before the sales codes and invoice number. (Default as \"IV\")\n", R.drawable.sharp_icon);
                dialog.show();
            }
        });
        enable_stock = (Switch)findViewById(R.id.enable_clear_stock);
        enable_change_stock = (Switch)findViewById(R.id.change_stock);
        enable_update_company = (Switch)findViewById(R.id.update_company);
        require_digital_signature = (Switch)findViewById(R.id.sw_require_digital_sign);
        enable_no = (Switch)findViewById(R.id.modify_no);
        enable_date= (Switch)findViewById(R.id.modify_date);
        enable_price = (Switch)findViewById(R.id.modify_price);
        enable_discount= (Switch)findViewById(R.id.modify_discount);
        default_title = (EditText)findViewById(R.id.et_default_title);
        save = (RelativeLayout) findViewById(R.id.save_button_receipt);
        cancel = (RelativeLayout) findViewById(R.id.cancel_button_receipt);

        iv_master = (Switch)findViewById(R.id.inv_doc_master);
        iv_doc_master_detail = (RelativeLayout)findViewById(R.id.invoice_master_layout);
        // Hidden at first; the iv_master listener shows it once the stored master flag is applied
        // below.
        iv_doc_master_detail.setVisibility(View.GONE);

        tvDocNo = (EditText)findViewById(R.id.et_doc_index);
        ivDocDate=(TextView)findViewById(R.id.tv_inv_date);
        etPrefix = (EditText)findViewById(R.id.iv_prefix);

        digits = (EditText)findViewById(R.id.reserve_digit);
        formatIntro = (TextView)findViewById(R.id.introduce_format);
        formatInvoice = (Spinner)findViewById(R.id.spinner);

        generatePDF = (Switch)findViewById(R.id.generate_pdf);
        autoBackup = (Switch)findViewById(R.id.sw_auto_backup);


        ivDocDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If the field holds no parsable date, the ParseException is only logged, and the
                // calendar stays at the current time so the picker opens on today.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(dateFormat.parse(ivDocDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DatePickerDialog dialog = new DatePickerDialog(ReceiptConfig.this, new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the date is replaced and the current time of day is kept, so the
                        // formatted text is unaffected. The picker's month is 0-based: year 2015,
                        // month 3, day 25 gives "2015-04-25".
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(year,monthOfYear,dayOfMonth);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String strDate = format.format(calendar.getTime());
                        ivDocDate.setText(strDate);


                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        tvDocNo.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    // The parsed value is thrown away because this is only a live check: "12" gets
                    // the white border, while "" or "12a" turns pink. The text is trimmed here but
                    // not in saveButtonBehavior, so " 12" shows white yet is still listed as Last
                    // Index at save time.
                    int temp=Integer.parseInt(tvDocNo.getText().toString().trim());
                    tvDocNo.setBackgroundResource(R.drawable.cornerborder_white_round);
                }catch (NumberFormatException e)
                    { tvDocNo.setBackgroundResource(R.drawable.cornerborder_lightpink);}
            }
        });

        // setChecked further down fires this listener whenever it changes the switch state, so the
        // detail layout follows the stored master flag.
        iv_master.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(iv_master.isChecked()){
                    iv_doc_master_detail.setVisibility(View.VISIBLE);
                } else {
                    iv_doc_master_detail.setVisibility(View.GONE);
                }


            }
        });
        // Empty placeholders stand in if the lookup throws.
        String[] temp = {"","","",""};
        try
        {
            // Returns four strings: [0] master flag, [1] last date, [2] last index, [3] prefix.
            // This is the same layout that onPostExecute writes back.
            temp= data.getInvMasterInfo(this);
        }catch(CursorIndexOutOfBoundsException e)
        {
            // With no company row, the company setup screen is opened and this one is finished.
            // The rest of onCreate still runs with the empty placeholders.
            startActivity(new Intent(this,AddingMyCompany.class));
            finish();
        }
        // Only the exact text "false" unchecks the switch. Any other value, including the empty
        // placeholder, checks it.
        if (temp[0].equals("false")) {
            iv_master.setChecked(false);
        }
        else iv_master.setChecked(true);
        ivDocDate.setText(temp[1]);
        tvDocNo.setText(temp[2]);
        etPrefix.setText(temp[3]);

        // Spinner Drop down elements
        String[] arraySpinner = new String[]{
                "Default Format","Standard 1", "Standard 2"
        };
        // Spinner positions 0, 1 and 2 are the format indices stored through setBillNumberFormat
        // and update_invoiceFormat.
        ArrayAdapter typename = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item , arraySpinner);
        typename.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
        oriFormatID = data.getBillNumberFormat();
        formatInvoice.setAdapter(typename);
        formatInvoice.setSelection(oriFormatID);

        // Sets the description for the stored format before the listener is attached, so the text
        // is right even if no selection event arrives.
        if (formatInvoice.getSelectedItemPosition()==0)
            formatIntro.setText("Format : <SalesPrefix> - <YYYYMMDD><billCounter of the day>\nE.g.: \"A-20150425000001\"");
        if (formatInvoice.getSelectedItemPosition()==1)
            formatIntro.setText("Format : <SalesPrefix> - <bill counter of the calendar year>\nE.g.: \"A-0000002\"");
        if (formatInvoice.getSelectedItemPosition()==2)
            formatIntro.setText("Format : <SalesPrefix> - <YYYYMMDD>-<bill counter of the financial year>\nE.g.: \"A-20150425000001\"");

        formatInvoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (formatInvoice.getSelectedItemPosition()==0)
                    formatIntro.setText("Format : <SalesPrefix> - <YYYYMMDD><billCounter of the day>\nE.g.: \"A-20150425000001\"");
                if (formatInvoice.getSelectedItemPosition()==1)
                    formatIntro.setText("Format : <SalesPrefix> - <bill counter of the calendar year>\nE.g.: \"A-0000002\"");
                if (formatInvoice.getSelectedItemPosition()==2)
                    formatIntro.setText("Format : <SalesPrefix>-<YYYYMMDD>-<bill counter of the financial year>\nE.g.: \"A-20150425000001\"");
                // If the spinner reports its initial selection, the position equals oriFormatID
                // and no warning appears. Only a real change of format shows the notice.
                if (formatInvoice.getSelectedItemPosition() != oriFormatID){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptConfig.this);
                    builder.setMessage("Error May occored when you change the document format if you have already have documents in you system !");
                    builder.setTitle("Important Notice");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The reserved digit count is shown as text. saveButtonBehavior parses it back and rejects
        // values above 30.
        digits.setText(""+data.getBillReservedDigit());
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButtonBehavior();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One SystemDAO serves the auto-backup and digital-signature reads and is closed once both
        // are done.
        SystemDAO dao = new SystemDAO(ctx);
        default_title.setText(data.getDefaultBillTitle());
        enable_stock.setChecked(data.isEnableClearStock());
        enable_change_stock.setChecked(data.getEnableChangeStock());
        enable_update_company.setChecked(data.isEnableUpdateCompany(this));
        enable_no.setChecked(data.isEnableModifyNo());
        enable_date.setChecked(data.isEnableModifyDate());
        enable_price.setChecked(data.isEnableModifyPrice());
        enable_discount.setChecked(data.isEnableModifyDiscount());
        generatePDF.setChecked(data.getGeneratePDF(ctx));
        autoBackup.setChecked(dao.getEnableAutoBackup());

        boolean requireDigitalSignature = dao.getRequireDigitalSignature_CREDIT_INVOICE();
        require_digital_signature.setChecked(requireDigitalSignature);

        dao.close();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receipt_config, menu);
        // The up arrow comes back as android.R.id.home, which onOptionsItemSelected handles by
        // finishing without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The accept item runs the same validation and password path as the save button. Cancel
        // and home close the screen and keep the stored settings unchanged.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.accept_edit_training) {
            saveButtonBehavior();
            return true;
        }
        if (id == R.id.cancel_edit_training) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Copies the format and reserved digit into Data. parseInt throws on non-numeric text, so this
     * is only reached from onPostExecute, after saveButtonBehavior has accepted the digits field.
     */
    public void savePrintContent(){
        data.setBillNumberFormat(formatInvoice.getSelectedItemPosition());
        data.setBillReservedDigit(Integer.parseInt(digits.getText().toString()));

    }
    /**
     * Validates first and collects the names of bad fields into invalidColumn. Only when both
     * checks pass does it show the password dialog; otherwise it shows the collected list.
     */
    public void saveButtonBehavior(){
        String invalidColumn = "The following entries may contains format error:\n\n";

        // 1 means the Counter Digit field passed, 0 means it failed.
        int digitsInput = 1;
        boolean currentDocumentIndexOK = true;
        try{
            int tmp = Integer.parseInt(digits.getText().toString());
            // "31" fails here with a toast but adds nothing to invalidColumn, whereas non-numeric
            // text such as "abc" is added as "Counter Digit".
            if (tmp>30){
                digitsInput=0;
                TDToastView.makeText(ctx, "Error: Reserved Digit cannot exceed 30", TDToastView.LENGTH_LONG).show();
            }
        }catch(Exception e){
            digitsInput=0;
            invalidColumn += "\t * \"Counter Digit\"\n";
        }
        try{
            // Untrimmed parse: an empty field or one with spaces fails and is listed as Last
            // Index.
            int tmp = Integer.parseInt(tvDocNo.getText().toString());
        }catch (Exception e){
            invalidColumn += "\t * \"Last Index\"\n";
            currentDocumentIndexOK=false;

        }

        // Both the digit check and the last-index check must pass before anything can be saved.
        if (digitsInput ==1 &&  currentDocumentIndexOK == true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.authorize));
            builder.setIcon(R.drawable.ic_password);
            builder.setMessage(getString(R.string.authorize_content));

            LinearLayout linear = new LinearLayout(this);
            final EditText input = new EditText(this);
            // Masks the typed password.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);

            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setPadding(20, 5, 20, 5);
            linear.addView(input);

            builder.setView(linear);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Compares against the password held by Data. On a mismatch nothing is written
                    // and the screen stays open.
                    if (input.getText().toString().equals(((Data)getApplication()).getPassword())) {

                        // Only the backup is started here; the settings are written later in the
                        // task's onPostExecute.
                        new ExportDataBaseTask(ctx).execute();

                        // This dialog appears right after execute, without waiting for the task.
                        // The backup's actual outcome is reported by the toast in onPostExecute.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptConfig.this);
                        builder.setMessage("A database backup with original setting have also been generated and saved in your devices.");
                        builder.setTitle("Success");
                        builder.setIcon(R.drawable.accept_icon);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the success dialog also closes the settings screen.
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptConfig.this);
                        builder.setMessage("Wrong password. Process abort!");
                        builder.setTitle("Failed");
                        builder.setIcon(R.drawable.cancel_icon);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling the password prompt saves nothing.
                    dialog.cancel();
                }
            });

            builder.show();


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(invalidColumn+"\nPlease correct the entry before save.");
            builder.setTitle("Cannot Save : Format Error");
            builder.setIcon(R.drawable.cancel_icon);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }


    };

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread. This is why all
     * reads of the activity's views are kept in onPostExecute.
     */
    private class ExportDataBaseTask extends AsyncTask<String, Void, Boolean> {
        private Context mContext;

        public ExportDataBaseTask(Context context){
            mContext=context;
        }
        /**
         * A null or false result shows the failure toast, but execution continues either way, so
         * the settings below are saved whether or not the backup succeeded.
         */
        protected void onPostExecute(Boolean success) {
            if (success == null || !success)
                TDToastView.makeText(getBaseContext(), "Database backup failed", TDToastView.LENGTH_LONG).show();
            else
                TDToastView.makeText(getBaseContext(), "Database before changing setting are saved successfully", TDToastView.LENGTH_LONG).show();
            // Updates Data in memory first; the DAO calls below then persist the same values.
            Data data = (Data) getApplication();
            data.setDefaultBillTitle(default_title.getText().toString());
            data.setEnableClearStock(enable_stock.isChecked());
            data.setEnableChangeStock(enable_change_stock.isChecked());
            data.setEnableModifyNo(enable_no.isChecked());
            data.setEnableModifyDate(enable_date.isChecked());
            data.setEnableModifyDiscount(enable_discount.isChecked());
            data.setEnableModifyPrice(enable_price.isChecked());
            data.setEnableUpdateCompany(enable_update_company.isChecked());
            SystemDAO dao = new SystemDAO(ctx);
            dao.update_invoiceFormat(formatInvoice.getSelectedItemPosition());
            // The digits text was already checked as an integer of at most 30 before the password
            // prompt.
            dao.update_reserveDigit(Integer.parseInt(digits.getText().toString()));
            savePrintContent();
            dao.update_bill_config(default_title.getText().toString(), enable_stock.isChecked(), enable_no.isChecked(), enable_date.isChecked());
            // The price and discount flags are stored as 1 for checked and 0 for unchecked.
            dao.updatePriceAdjustable(enable_price.isChecked() ? 1 : 0);
            dao.updateDiscountAdjustable(enable_discount.isChecked() ? 1 : 0);
            // Built in the same four-slot layout that getInvMasterInfo returns in onCreate, so the
            // next visit reads back what is saved here.
            String[] invInfo = new String[4];
            if(iv_master.isChecked()){ invInfo[0] ="true";}
            else invInfo[0] ="false";
            invInfo[1]=ivDocDate.getText().toString();
            invInfo[2]=tvDocNo.getText().toString();
            invInfo[3]=etPrefix.getText().toString();
            dao.updateInvoiceMastInfo(invInfo);
            dao.updateGeneratePDFFile(generatePDF.isChecked());
            dao.updateEnableAutoBackup(autoBackup.isChecked());
            dao.updateDatabaseChanged(true);
            dao.updateRequireDigitalSignature_CREDIT_INVOICE(require_digital_signature.isChecked());
            dao.close();

            // Keep the company's invoice master info in step with the system setting
            if (data.getMyCompany() != null) {
                // Skipped when Data has no current company, so only the system setting is updated
                // in that case.
                MyCompanyDAO companyDAO = new MyCompanyDAO(ctx);

                companyDAO.updateInvoiceMastInfo(invInfo, data.getMyCompany().getCode());
                companyDAO.close();
            }

            // Runs last, after every write above has completed.
            GlobalSetting.initialize(ReceiptConfig.this);
        }
        /**
         * The arguments are ignored because execute is called with none. The backup name is a
         * fixed prefix, a timestamp formatted by StrProcess.databaseFileOutputFormat, and ".db".
         * Only an IOException is turned into a false result.
         */
        protected Boolean doInBackground(final String... args){
            try {
                String autobackupPath = "/db_backup_before_save_invoice_config_"+ StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime())+".db";
                Util.ExportDatabase(mContext, ((Data) getApplication()).getDbPath(), autobackupPath);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
