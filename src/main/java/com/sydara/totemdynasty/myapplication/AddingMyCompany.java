/*
 * Creates a new company record or shows and edits an existing one; the choice depends on whether
 * the "COM_CODE" intent extra matches a stored company in MyCompanyDAO. onCreate binds the widgets
 * and fills in defaults and listeners. In edit mode it copies the stored company into a locked
 * form, and the options menu then switches between locked and editable states. Saving runs
 * verificationInput, then the financial-year check in showSaveDialog, then saveCompany, which
 * writes the company row, the four invoice-number master settings, a PNG of the logo button and a
 * sync record, and leaves the screen in locked edit mode. The fields editingMode, mycompany and
 * imageSetted carry state between these steps, and leaving by back or home goes through a
 * missing-company prompt or checkFinancialYear.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.FunctionIntroductionDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.WebData.CompanyData;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Expects the application object to be a Data instance, because it is cast to Data in several
 * places to read the current company, invoice master info and logo directory.
 */
public class AddingMyCompany extends AppCompatActivity {

    /**
     * Company code input. In edit mode onCreate makes it unfocusable and transparent, and
     * saveCompany uses the stored code instead of this text for existing companies.
     */
    EditText   code;
    LinearLayout codeLayout;
    CleanableEditText name , regNo , gstNo, sstNo;
    CleanableEditText address , address2 , address3 , addressCity , addressPostCode ,
            addressState , addressCountry;
    CleanableEditText finYear , finStart , finEnd , salesCode , title;
    CleanableEditText phoneNumber , email;
    CleanableEditText remark;
    /**
     * gstEnabled and companyActive mirror boolean flags of the stored company, and iv_master shows
     * or hides the invoice-number master panel through its listener.
     */
    Switch   gstEnabled , companyActive,iv_master;
    /**
     * Positions 0 to 3 of this spinner are saved as the import tool type and restored with
     * setSelection, so the option order in onCreate must match the stored values.
     */
    Spinner  importTools_Type;
    /**
     * Position 0 is None, 1 is GST and 2 is SST. The position itself is stored as the tax mode and
     * decides which tax-number row is visible.
     */
    Spinner  taxModel;
    Context ctx;

    /**
     * Request code for the gallery chooser. onActivityResult forwards that result to the cropper,
     * and the crop result then comes back under the cropper's own request code.
     */
    private final static int REQUEST_COMPANY_LOGO_SELECTION = 109;

    // Invoice No. Master object
    LinearLayout sstDocNoLayout , gstDocNoLayout;
    /**
     * Last invoice index. Its text is saved as element 2 of the invoice master settings and is
     * tinted pink while it does not parse as an int.
     */
    EditText tvDocNo;
    /**
     * Last invoice date, shown as plain text. Tapping it opens a picker seeded from this text, and
     * the text is saved as element 1 of the invoice master settings.
     */
    TextView ivDocDate;
    /**
     * Invoice prefix, saved as element 3 of the invoice master settings.
     */
    EditText etPrefix;
    RelativeLayout iv_doc_master_detail;
    ImageButton logo_button;
    ImageView invoiceMasterHelp;

    /**
     * Replaces the default back behaviour completely: super is never called, so the screen closes
     * only through the dialogs here or through checkFinancialYear. A null current company in Data
     * means none is set up yet, and the user must choose Exit Anyway to leave without one.
     */
    @Override
    public void onBackPressed()
    {
        if (((Data) getApplication()).getMyCompany() == null) {
            AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
            // 999. Enter Company Info before exit
            myAlertDialog.setMessage("Please entry your Company Information to continue");
            myAlertDialog.setTitle("Cannot Exit");
            myAlertDialog.setIcon(R.drawable.icon_error);

            myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // This negative button is the only way out of this dialog that closes the screen
            // without a company.
            myAlertDialog.setNegativeButton("Exit Anyway", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AddingMyCompany.this.finish();

                }
            });
            myAlertDialog.create().show();
        } else
            checkFinancialYear();
    }

    private static String TAG = "AddingMyCompany";

    /**
     * Drives menu visibility, input validation and which DAO call saveCompany makes. saveCompany
     * sets it to 1 after writing, so a second save updates the row instead of inserting again.
     */
    private int editingMode = 0; // 0 - create new , 1 - edit prev.
    /**
     * Company loaded from COM_CODE in edit mode. saveCompany reloads it from the database at its
     * end, so later saves use the stored ID and code.
     */
    private MyCompany mycompany = null;
    Data data;
    private MenuItem edit,save,delete,cancel_edit;

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. The
     * postcode field is also limited to digits here.
     */
    private   void initView(){
        code = (EditText)findViewById(R.id.company_code_et);
        codeLayout = (LinearLayout)findViewById(R.id.company_code_layout);

        remark = (CleanableEditText)findViewById(R.id.etmycom_remark);
        gstEnabled = (Switch)findViewById(R.id.switch_gst_enable);
        taxModel = (Spinner)findViewById(R.id.tax_model_spinner);
        gstDocNoLayout= (LinearLayout)findViewById(R.id.gst_doc_no_layout);
        sstDocNoLayout= (LinearLayout)findViewById(R.id.sst_doc_no_layout);

        name     = (CleanableEditText) findViewById(R.id.etcomname);
        regNo    = (CleanableEditText) findViewById(R.id.etcomregno);
        gstNo    = (CleanableEditText) findViewById(R.id.etmycomgstno);
        sstNo    = (CleanableEditText) findViewById(R.id.etmycomsstno);

        address  = (CleanableEditText) findViewById(R.id.etcadd);
        address2 = (CleanableEditText) findViewById(R.id.etcadd2);
        address3 = (CleanableEditText) findViewById(R.id.etcadd3);

        addressCity     = (CleanableEditText) findViewById(R.id.etcaddCity);
        addressPostCode = (CleanableEditText) findViewById(R.id.etcaddPostCode);
        addressPostCode.setOnlyNumbers();
        addressState    = (CleanableEditText) findViewById(R.id.etcaddState);


        addressCountry  = (CleanableEditText) findViewById(R.id.etcaddCountry);

        finYear   = (CleanableEditText) findViewById(R.id.etmycomedatefinance);
        finStart = (CleanableEditText) findViewById(R.id.etmycomedatestart);
        finEnd = (CleanableEditText) findViewById(R.id.etmycomedateend);
        salesCode = (CleanableEditText) findViewById(R.id.etmycomsalesprefics);
        companyActive = (Switch) findViewById(R.id.sw_company_Enabled);
        title = (CleanableEditText) findViewById(R.id.etmycomtitle);
        logo_button = (ImageButton) findViewById(R.id.company_logo);
        phoneNumber = (CleanableEditText) findViewById(R.id.etmycomphonenumber);
        email = (CleanableEditText) findViewById(R.id.etmycomemail);
        importTools_Type = (Spinner) findViewById(R.id.spinner_import_toots_type);
        tvDocNo = (EditText)findViewById(R.id.et_doc_index);
        ivDocDate = (TextView) findViewById(R.id.tv_inv_date);
        etPrefix = (EditText) findViewById(R.id.iv_prefix);

        iv_master = (Switch)findViewById(R.id.inv_doc_master);
        iv_doc_master_detail = (RelativeLayout)findViewById(R.id.invoice_master_layout);
        invoiceMasterHelp = (ImageView)findViewById(R.id.iv_invoice_master_question);



    }
    /**
     * Builds the whole form. The mode is decided from the COM_CODE extra before any listener is
     * attached. The stored company is copied in only at the end, after both spinner adapters
     * exist, so the setSelection calls in setMyCompanyInfo have items to select.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before setContentView, as Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        data = ((Data) getApplication());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_adding_my_company);
        ctx = this;

        initView();

        // Get Company Code
        Intent intent = getIntent();
        // A null extra means create mode. A code that matches no stored company also falls back to
        // create mode.
        String comcode_info = intent.getStringExtra("COM_CODE");
        if (comcode_info == null) {
            // Create new new Company Info
            editingMode = 0;
        } else {
            MyCompanyDAO comDAO = new MyCompanyDAO(ctx);
            mycompany = comDAO.getMyCompanyByCode(comcode_info);
            comDAO.close();
            // A found company is shown read-only and is also published through GlobalSetting as
            // the current company name and company.
            if (mycompany != null) {
                // Edit company.
                setEditable(false);
                editingMode = 1;
                GlobalSetting.setCompanyName(mycompany.getMyCom_Name());
                GlobalSetting.setMyCompany(mycompany);
                // The code field is locked here separately from setEditable. setEditable(true)
                // later makes it focusable again, but in edit mode saveCompany still keys
                // everything by the stored code.
                code.setFocusable(false);
                code.setFocusableInTouchMode(false);
                code.setBackgroundColor(Color.TRANSPARENT);

            } else {
                // Wrong Code. Create New Company Info
                editingMode = 0; // Creat New.
            }
        }

        // The item order defines the stored tax mode (0 None, 1 GST, 2 SST) and matches the switch
        // in the tax spinner listener.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                this ,android.R.layout.simple_spinner_dropdown_item ,  new String[]{"None", getString(R.string.gst_str) , getString(R.string.sst)});
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxModel.setAdapter(spinnerAdapter);


        // The item order defines the stored import tool type values 0 to 3.
        ArrayAdapter<String> importToolSpinner = new ArrayAdapter<>(this , android.R.layout.simple_spinner_dropdown_item , new String[]{"None" , "Mr Accounting" , "AutoAccount" , "SQL Account"});
        importToolSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        importTools_Type.setAdapter(importToolSpinner);

        // Hint
        email.setHint("abc@123.com");

        // Country
        addressCountry.setText("Malaysia");

        // Set Hint
        address.getEdit_text().setHint("Address Line 1");
        address2.getEdit_text().setHint("Address Line 2");
        address3.getEdit_text().setHint("Address Line 3");
        addressCity.getEdit_text().setHint("City");
        addressPostCode.getEdit_text().setHint("P.C.");
        addressState.getEdit_text().setHint("State");
        addressCountry.getEdit_text().setHint("Country");
        remark.getEdit_text().setHint("Company Remark");


        // Financial Year "yyyy-mm-dd"

        can = Calendar.getInstance();
        // Defaults the financial year to the current calendar year, with start 1 January and end
        // 31 December of that year. It uses the shared can Calendar, whose months are zero-based,
        // so 0 is January and 11 is December.
        finYear.setText("" + can.get(Calendar.YEAR));
        SimpleDateFormat sdfDate = StrProcess.sdfDate;
        // Set financial start
        can.set(can.get(Calendar.YEAR) , 0 , 1);
        finStart.setText(sdfDate.format(can.getTime()));
        // Set financial end
        can.set(can.get(Calendar.YEAR) , 11 , 31);
        finEnd.setText(sdfDate.format(can.getTime()));

        // Keeps start and end in step with the typed year. Entering 2025 rewrites start as 1
        // January 2025 and end as 31 December 2025, replacing any custom dates. Blank text is
        // ignored, and non-numeric text is only logged, leaving the previous dates.
        finYear.getEdit_text().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c , int i , int i1 , int i2) {

            }

            @Override
            public void onTextChanged(CharSequence c , int i , int i1 , int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().trim().isEmpty()) {
                    try {
                        // Set financial start
                        can.set(Integer.parseInt(editable.toString().trim()) , 0 , 1);
                        // Both dates are formatted with StrProcess.sdfDate, the same formatter
                        // that showSaveDialog and checkFinancialYear use to parse them back.
                        finStart.setText(sdfDate.format(can.getTime()));

                        // Set financial end
                        can.set(Integer.parseInt(editable.toString().trim()) , 11 , 31);
                        finEnd.setText(sdfDate.format(can.getTime()));
                    } catch (NumberFormatException e) {
                        Log.w(TAG , "Invalid financial year: " + editable);
                    }
                }
            }
        });

        // Tapping the start field opens a date picker whose first date comes from the typed
        // financial year. If that text is not a number, the current year is written back to
        // finYear, which also fires the year watcher and resets both dates.
        finStart.getEdit_text().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar minDate = Calendar.getInstance();
                minDate.setTimeInMillis(System.currentTimeMillis());
                int year = Calendar.getInstance().get(Calendar.YEAR);

                try {
                    year = Integer.parseInt(finYear.getText().toString());
                } catch (NumberFormatException e) {
                    finYear.setText(year + "");
                }
                // Month 11 with day 0 is resolved by the default lenient Calendar to the last day
                // of the previous month, so a year of 2024 opens the picker on 30 November 2024.
                minDate.set(year , 11 , 0);

                // 2. Create DatePicker
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker , int year , int month , int day) {
                        // DatePicker reports zero-based months like Calendar does, so the picked
                        // values go straight into set without adjustment.
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.setTimeInMillis(System.currentTimeMillis());
                        selectedDate.set(year , month , day);

                        finStart.setText(StrProcess.sdfDate.format(selectedDate.getTime()));

                    }
                } ,
                        minDate.get(Calendar.YEAR) , minDate.get(Calendar.MONTH) , minDate.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        // The end field works the same way, but its picker opens on 30 December of the financial
        // year (month 11, day 30).
        finEnd.getEdit_text().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar maxDate = Calendar.getInstance();
                int year = Calendar.getInstance().get(Calendar.YEAR);

                try {
                    year = Integer.parseInt(finYear.getText().toString());
                } catch (NumberFormatException e) {
                    finYear.setText(year + "");
                }
                maxDate.set(year , 11 , 30);

                // 2. Create DatePicker
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker , int year , int month , int day) {
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.set(year , month , day);

                        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                        finEnd.setText(sdfDate.format(selectedDate.getTime()));


                    }
                } ,
                        maxDate.get(Calendar.YEAR) , maxDate.get(Calendar.MONTH) , maxDate.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });


        // Invoice No. Master Tool. A new company's last index starts at 0; an existing company's
        // stored one replaces it in setMyCompanyInfo.
        iv_doc_master_detail.setVisibility(View.GONE);
        tvDocNo.setText("0");
        // The picker starts from the text in ivDocDate, parsed with the yyyy-MM-dd dateFormat
        // field. If that text does not parse, only the stack trace is printed and the picker opens
        // on today.
        ivDocDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set date time
                final Calendar minDate = Calendar.getInstance();

                try {
                    minDate.setTime(dateFormat.parse(ivDocDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 2. Create DatePicker
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddingMyCompany.this , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker , int year , int month , int day) {
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.setTimeInMillis(System.currentTimeMillis());
                        selectedDate.set(year , month , day);

                        ivDocDate.setText(StrProcess.sdfDate.format(selectedDate.getTime()));

                    }
                } ,
                        minDate.get(Calendar.YEAR) , minDate.get(Calendar.MONTH) , minDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Tints the last index field pink whenever its trimmed text is not a valid int, for
        // example empty text or 3000000000, which overflows. The value is only highlighted here,
        // not rejected.
        tvDocNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence , int i , int i1 , int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence , int i , int i1 , int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    Integer.parseInt(tvDocNo.getText().toString().trim());
                    tvDocNo.setBackgroundResource(R.drawable.cornerborder_white_round);
                }catch (NumberFormatException nfe){
                    tvDocNo.setBackgroundResource(R.drawable.cornerborder_lightpink);
                }

            }
        });

        // The detail panel starts hidden in onCreate and is visible only while the switch is on.
        // setChecked in setMyCompanyInfo goes through this listener too when it changes the state.
        iv_master.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton , boolean b) {
                if(iv_master.isChecked()){
                    iv_doc_master_detail.setVisibility(View.VISIBLE);
                }else{
                    iv_doc_master_detail.setVisibility(View.GONE);
                }
            }
        });

        // Opens a help dialog that explains the last date, last index and prefix entries of the
        // invoice master panel.
        invoiceMasterHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionIntroductionDialog fid = new FunctionIntroductionDialog(AddingMyCompany.this, "Invoice No. Master", "This function is to keep tracking and generating new invoice number when issue new invoices. Please fill in the follow  entry correctly:\n" +
                        "\t * Last Date : The documentDate of the latest invoice issued. \n " +
                        "\t * Last Index : The invoice count index of the latest invoice issued. \n " +
                        "\t * Inv. Prefix : The text you want to put before the sales codes and invoice number. (Default as \"IV\")\n",
                        R.drawable.sharp_icon
                );
                fid.show();
            }
        });

        // Default invoice title for new companies; setMyCompanyInfo overwrites it in edit mode.
        title.setText("TAX INVOICE");

        taxModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView , View view , int position , long l) {
                // Positions match the adapter order: 0 hides both tax-number rows, 1 shows only
                // the GST row, and 2 shows only the SST row.
                switch (position){
                    case 0:{// None
                       gstDocNoLayout.setVisibility(View.GONE);
                       sstDocNoLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 2:{ // SST
                        gstDocNoLayout.setVisibility(View.GONE);
                        sstDocNoLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1:{ // GST
                        gstDocNoLayout.setVisibility(View.VISIBLE);
                        sstDocNoLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            // Only a toast is shown here; the tax-number rows keep whatever visibility they had.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                TDToastView.makeText(ctx , "No Tax Selected" , Toast.LENGTH_LONG).show();
            }
        });

        // Company Logo
        logo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup offers two choices: pick a new image or remove the current one.
                PopupMenu pComLogoOp = new PopupMenu(ctx , view);
                pComLogoOp.getMenuInflater().inflate(R.menu.logo_popup_menu , pComLogoOp.getMenu());
                pComLogoOp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Opens the system chooser for any image type. The pick returns to
                            // onActivityResult under REQUEST_COMPANY_LOGO_SELECTION, and the logo
                            // on screen changes only after cropping succeeds.
                            case R.id.select_icon: {
                                // 1. Select image
                                Intent gallery = new Intent();
                                gallery.setType("image/*");
                                gallery.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(gallery , "Select Picture") , REQUEST_COMPANY_LOGO_SELECTION);
                                pComLogoOp.dismiss();
                                break;
                            }

                            // Removing only resets the flag and shows the placeholder icon. Any
                            // file already on disk is left in place, and the next save records the
                            // logo as not set.
                            case R.id.item_remove: {
                                // 2. Reset Icon
                                imageSetted = false;
                                logo_button.setImageResource(R.drawable.add1);
                                break;
                            }
                        }

                        return false;
                    }
                });

                pComLogoOp.show();
            }  // End of onClick
        });

        // In edit mode the form is filled from the stored company, and the active-switch listener
        // is installed with that same company so it can compare codes with the current company.
        if (editingMode == 1) {
            setMyCompanyInfo(mycompany);
            setActiveOnClickListener(mycompany);
            setMyCompanyInfo(mycompany);
        }
    }

    /**
     * Needs the four menu item fields, which are assigned only in onCreateOptionsMenu. In edit
     * mode the flag chooses between the viewing set (Edit only) and the editing set (Save, Cancel
     * and Delete). In create mode only Save is shown.
     */
    public void setMenuItemEditable(boolean edited) {
        if (editingMode == 1) {
            if(edited){
                save.setVisible(true);
                edit.setVisible(false);
                cancel_edit.setVisible(true);
                delete.setVisible(true);
            }
            if(!edited){
                save.setVisible(false);
                edit.setVisible(true);
                cancel_edit.setVisible(false);
                delete.setVisible(false);
            }
        }else if(editingMode == 0){
            save.setVisible(true);
            edit.setVisible(false);
            cancel_edit.setVisible(false);
        }
    }

    /**
     * Switches every input between read-only and editable together. Plain switches and spinners
     * are blocked through their focus and click flags, while CleanableEditText fields use their
     * own setEditable.
     */
    public void setEditable(boolean bl){
        code.setFocusable(bl);
        code.setFocusableInTouchMode(bl);
        remark.setEditable(bl);
        gstEnabled.setFocusable(bl);
        gstEnabled.setFocusableInTouchMode(bl);
        taxModel.setFocusable(bl);
        taxModel.setFocusableInTouchMode(bl);
        taxModel.setClickable(bl);

        name.setEditable(bl);
        regNo.setEditable(bl);
        gstNo.setEditable(bl);
        sstNo.setEditable(bl);

        address.setEditable(bl);
        address2.setEditable(bl);
        address3.setEditable(bl);

        addressCity.setEditable(bl);
        addressPostCode.setEditable(bl);
        addressState.setEditable(bl);
        addressCountry.setEditable(bl);

        finYear.setEditable(bl);
        finStart.setEditable(bl);
        finEnd.setEditable(bl);
        salesCode.setEditable(bl);

        companyActive.setFocusableInTouchMode(bl);
        companyActive.setFocusable(bl);
        title.setEditable(bl);
        logo_button.setEnabled(bl);
        phoneNumber.setEditable(bl);
        email.setEditable(bl);

        importTools_Type.setFocusableInTouchMode(bl);
        importTools_Type.setFocusable(bl);
        importTools_Type.setClickable(bl);

        tvDocNo.setFocusableInTouchMode(bl);
        tvDocNo.setFocusable(bl);
        tvDocNo.setFocusableInTouchMode(bl);
        tvDocNo.setFocusable(bl);
        ivDocDate.setClickable(bl);

        iv_master.setClickable(bl);
        companyActive.setClickable(bl);


    }

    /**
     * Copies every stored field into the form, then the invoice master settings and the logo. It
     * also reads the current company from Data to decide whether the active switch is enabled, so
     * Data must already hold a current company.
     */
    public void setMyCompanyInfo(MyCompany com) {
        // Set Company Info

        code.setText(com.getCode());
        remark.setText(com.getRemark());

        name.setText(com.getMyCom_Name());
        regNo.setText(com.getMyCom_RegistNo());
        gstNo.setText(com.getMyCom_GSTNo());
        sstNo.setText(com.getSstNo());

        address.setText(com.getMyCOM_ADD1());
        address2.setText(com.getMyCOM_ADD2());
        address3.setText(com.getMyCOM_ADD3());

        addressCity.setText(com.getMyCOM_ADD_CITY());
        addressPostCode.setText(com.getMyCOM_ADD_POSTCODE());
        addressState.setText(com.getMyCOM_ADD_STATE());
        addressCountry.setText(com.getMyCOM_ADD_COUNTRY());

        // The year is set before the start and end dates because the year watcher rewrites both
        // dates. Writing the stored dates afterwards keeps them from being replaced by 1 January
        // and 31 December.
        finYear.setText(com.getMyCOM_FINANCIAL_YEAR());
        finStart.setText(StrProcess.sdfDate.format(com.getMyCOM_START_DATE()));
        finEnd.setText(StrProcess.sdfDate.format(com.getMyCOM_END_DATE()));
        salesCode.setText(com.getMyCOM_SALES_PREFIX());
        phoneNumber.setText(com.getMyCom_PhoneNo());
        email.setText(com.getEmail());

        // The stored import tool type is used directly as a spinner position, so it must be in the
        // range 0 to 3.
        importTools_Type.setSelection(com.getImportToolType());
        gstEnabled.setChecked(com.isGstEnabled());
        companyActive.setChecked(com.isActive());

        title.setText(com.getTitle());

        // Invoice No. Master
        String[] invInfo = (data).getInvMasterInfo(this , com);
        // The array holds four entries: enabled flag, last date, last index and prefix, the same
        // layout saveCompany writes. Only the exact string false leaves the switch off; any other
        // value turns it on.
        if (invInfo[0].equals("false"))
            iv_master.setChecked(false);
        else
            iv_master.setChecked(true);
        ivDocDate.setText(invInfo[1]);
        tvDocNo.setText(invInfo[2]);
        etPrefix.setText(invInfo[3]);

        // The active switch is disabled when this company is the application's current one, so the
        // current company cannot be deactivated from this screen.
        companyActive.setEnabled(Objects.equals(com.getCode(), data.getMyCompany().getCode()) ? false : true);

        // Company Logo
        this.imageSetted = com.isLogoSetted();
        Log.i(TAG , "1. LOGO INFO: " + imageSetted + " [" + com.getLogoName());
        // The logo path is the application's logo directory plus the stored file name. If the file
        // is missing, the flag is cleared both on this screen and on the passed company object, so
        // the next save stores the logo as not set.
        if (imageSetted) {
            String myImageName = (((Data) getApplication())).getImageCompanyLogoPath() + "/" + com.getLogoName();
            File imageFile = new File(myImageName);
            if (!imageFile.exists()) {
                // If file not found, Do not show icon
                logo_button.setImageResource(R.drawable.add1);
                this.imageSetted = false;
                com.setLogoSetted(false);
            } else {
                logo_button.setImageBitmap(BitmapFactory.decodeFile(myImageName));
            }
        }
        Log.i(TAG , "2. LOGO INFO: " + imageSetted + " [" + com.getLogoName());


        // Tax Module
        taxModel.setSelection(com.getTaxMode());

    }

    /**
     * For any company other than the current one, the switch label follows the state: checked
     * shows the active string in dark green, and unchecked shows a de-activated label in red. For
     * the current company, turning the switch off opens a non-cancelable warning whose OK turns it
     * back on. That fires this listener again with true, which does nothing further.
     */
    public void setActiveOnClickListener(final MyCompany mycompany) {
        companyActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton , boolean ischecked) {
                if (!Objects.equals(mycompany.getCode(), data.getMyCompany().getCode())) {
                    if (ischecked) {
                        companyActive.setText(R.string.comapny_active);
                        companyActive.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    } else {
                        companyActive.setText("Company De-actived");
                        companyActive.setTextColor(getResources().getColor(R.color.red , null));
                    }
                } else {

                    if (!ischecked) {
                        AlertDialog.Builder db_alert = new AlertDialog.Builder(AddingMyCompany.this);

                        db_alert.setMessage("You cannot edit the current company's active status, " +
                                "please switch to another company first");
                        db_alert.setTitle("Warning");
                        db_alert.setCancelable(false);
                        db_alert.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface , int i) {
                                companyActive.setChecked(true);
                            }
                        });

                        db_alert.show();
                    }
                }
            }
        });
    }

    /**
     * Saves the form to the database. The options menu must already exist, because the last steps
     * call setMenuItemEditable. Create mode inserts a new row, then passes the new company to
     * updateCurrentCompanyIDinSystemTable and reloads the company data. Edit mode updates the row
     * for the stored code. Both paths then write the invoice master settings, the logo info and
     * file, and a queued sync record.
     */
    public void saveCompany() {

        Log.i(TAG , "1 SAVING LOGO INFO:" + imageSetted + "[]");

        // Save company details
        String strCode = code.getText().toString();
        String strRemark = remark.getText().toString();
        String strName = name.getText().toString();
        String strRegNo = regNo.getText().toString();
        String strGstNo = gstNo.getText().toString();
        String strSstNo = sstNo.getText().toString();

        String strAdd = address.getText().toString();
        String strAdd2 = address2.getText().toString();
        String strAdd3 = address3.getText().toString();

        String strCity = addressCity.getText().toString();
        String strPostCode = addressPostCode.getText().toString();
        String strState = addressState.getText().toString();
        String strCountry = addressCountry.getText().toString();

        String strFinancialYear = finYear.getText().toString();

        String strFinancialStart = finStart.getText().toString();

        String strFinancialEnd = finEnd.getText().toString();


        String strSaleCode = salesCode.getText().toString();
        String strPhoneNo = phoneNumber.getText().toString();
        String strEmail = email.getText().toString();


        // Spinner positions are stored as plain numbers, in the orders set up by the adapters in
        // onCreate.
        int iSelecetdImportToolType = importTools_Type.getSelectedItemPosition();

        int iSelecteTaxUse = taxModel.getSelectedItemPosition();

        MyCompanyDAO comDAO = new MyCompanyDAO(ctx);

        // Assigned in both branches, either from the ID returned by createCompany or from the
        // stored primary key. It becomes the prefix of the logo file name.
        long comID = 0;
        if (editingMode == 0) { // Create MyCompany
                    comID = comDAO.createCompany(strName ,
                    strRegNo ,
                    strGstNo ,

                    strAdd ,
                    strAdd2 ,
                    strAdd3 ,

                    strCity ,
                    strPostCode ,
                    strState ,
                    strCountry ,

                    strFinancialYear ,

                    strFinancialStart ,
                    strFinancialEnd ,

                    strSaleCode ,
                    strPhoneNo ,

                    iSelecetdImportToolType ,

                    strEmail ,
                    iSelecteTaxUse ,
                    title.getText().toString().trim() ,
                    strSstNo , strCode ,strRemark ,StrProcess.formaSecNow() , StrProcess.formaSecNow() , "2018-07-08 00:13:14");
            // Invoice master settings in the order setMyCompanyInfo reads them back: a true or
            // false flag, last date, last index and prefix. They are stored under the company
            // code.
            String[] invSetting = new String[4];
            if(iv_master.isChecked()) invSetting[0] = "true"; else invSetting[0] = "false";
            invSetting[1] = ivDocDate.getText().toString();
            invSetting[2] = tvDocNo.getText().toString();
            invSetting[3] = etPrefix.getText().toString();

            comDAO.updateInvoiceMastInfo(invSetting,strCode);
            // set Company ID

            MyCompany company = comDAO.getMyCompanyByCode(strCode);
            ((Data)this.getApplication()).updateCurrentCompanyIDinSystemTable(company,ctx);
            ((Data)this.getApplication()).loadMyCompanyAndGST();


        } else {    // Edit Exist company info
            // Edit mode ignores the code field's text. The stored code keys the update, the
            // invoice settings, the logo info and the reload, so a company's code cannot change
            // from this screen.
            comID = mycompany.getMyCom_ID();    // set primary key
            strCode = mycompany.getCode();

            // Unlike createCompany, this call also saves the state of the active switch.
            comDAO.updateMyCompany(mycompany.getCode(), strName ,
                    strRegNo ,
                    strGstNo ,
                    strAdd ,
                    strAdd2 ,
                    strAdd3 ,
                    strCity ,
                    strPostCode ,
                    strState ,
                    strCountry ,
                    strFinancialYear ,
                    strFinancialStart ,
                    strFinancialEnd ,
                    strSaleCode ,
                    strPhoneNo ,
                    iSelecetdImportToolType ,
                    strEmail ,
                    iSelecteTaxUse ,
                    companyActive.isChecked() ,
                    title.getText().toString().trim() ,strRemark,strSstNo, StrProcess.formaSecNow());

            Log.e(TAG, "Trying to Set Modifyed Data 123:  "+StrProcess.formaSecNow());

            String[] invSetting = new String[4];
            if(iv_master.isChecked()) invSetting[0] = "true"; else invSetting[0] = "false";
            invSetting[1] = ivDocDate.getText().toString();
            invSetting[2] = tvDocNo.getText().toString();
            invSetting[3] = etPrefix.getText().toString();

            comDAO.updateInvoiceMastInfo(invSetting,mycompany.getCode());

            ((Data)this.getApplication()).loadMyCompanyAndGST();
        }
        // End of Create / Edit company

        // set Logo
        String logoName = comID + "_LOGO.png";
        // Logo info is written on every save, even when no image is set. The file name comes from
        // the ID, so ID 12 gives 12_LOGO.png.
        comDAO.updateMyCompanyLogoInfo(strCode,
                imageSetted,
                logoName);
        Log.i(TAG , "2 SAVING LOGO INFO:" + imageSetted + "[" + logoName + "]");

        if (imageSetted) {
            // The logo is saved by drawing the button itself into an ARGB bitmap sized from its
            // layout params. The layout must therefore give the button fixed pixel sizes, because
            // createBitmap rejects zero or negative sizes such as MATCH_PARENT's -1. layout() is
            // called first so the drawing fills exactly that size.
            Bitmap bm = Bitmap.createBitmap(logo_button.getLayoutParams().width , logo_button.getLayoutParams().height ,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            logo_button.layout(0 , 0 , logo_button.getLayoutParams().width , logo_button.getLayoutParams().height);
            logo_button.draw(canvas);

            try {
                File checkDir = new File(data.getImageCompanyLogoPath() + "/" + logoName);
                if (checkDir.exists()) {
                    checkDir.delete();
                }
                // An existing file with the same name is deleted first and then recreated. An
                // IOException is only printed, and by that point the database already records the
                // logo as set.
                FileOutputStream out = new FileOutputStream(data.getImageCompanyLogoPath() + "/" + logoName);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG , 100 , out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Set logo state
        Log.i(TAG , "Logo Saved " + imageSetted + "[" + logoName + "]");

        // Reloading by code picks up the ID and values as they are now stored. This object feeds
        // the sync JSON and any later edit on this screen.
        mycompany = comDAO.getMyCompanyByCode(strCode);

        // Create SyncDBModel
        if(editingMode == 0){
            // Create mode queues an INSERT_COMPANY sync record and edit mode an UPDATE_COMPANY
            // record. Each carries the company code and the company JSON built together with the
            // stored web info.
            OneDSyncModel syncDbModel = new OneDSyncModel(
                    -1,
                    Calendar.getInstance().getTime(),
                    0,
                    OneDSyncModel.INSERT_COMPANY,
                    mycompany.getCode(),
                    1,
                    CompanyData.objToJson(mycompany ,WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()
            );

            SynDAO.insertModel(ctx ,syncDbModel);
        }else{
            OneDSyncModel syncDbModel = new OneDSyncModel(
                    -1,
                    Calendar.getInstance().getTime(),
                    0,
                    OneDSyncModel.UPDATE_COMPANY,
                    mycompany.getCode(),
                    2,
                    CompanyData.objToJson(mycompany ,WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()
            );

            SynDAO.insertModel(ctx ,syncDbModel);
        }

// Set Edit mode
        editingMode = 1;                        // 1. Edit mode
        // After any save the screen becomes locked edit mode. With editingMode now 1, this shows
        // Edit and hides Save, Cancel and Delete.
        setMenuItemEditable(false);             // 2. Menu item
        setEditable(false);                     // 3. Edittable
        // The DAO stays open for the whole method, because the logo update and the reload use it
        // after the create or update.
        comDAO.close();
    }

    /**
     * True while the logo button shows a chosen image. The crop result or setMyCompanyInfo sets
     * it, and Remove or a missing file clears it. saveCompany reads it to decide whether to write
     * the PNG.
     */
    boolean imageSetted = false;
    /**
     * Asks for confirmation, then checks that the current moment falls inside the financial year
     * before saving. The end is moved one day later so the whole last day counts: an end parsed as
     * 31 December 00:00 becomes 1 January 00:00, and any time on 31 December passes. Both bounds
     * are strict. Dates outside the range show a warning whose Continue Anyway saves regardless,
     * and unparsable dates show an error and nothing is saved.
     */
    public void showSaveDialog() {

        Log.i(TAG , "0 SAVING LOGO INFO:" + imageSetted + "[]");

        // 1. Show alert. Remind user whether wanna save
        AlertDialog.Builder db_Alert = new AlertDialog.Builder(this);

        db_Alert.setMessage("Save " + (editingMode == 0 ? "new" : "edited") + " Company: " + name.getText() + " ?");
        db_Alert.setTitle("Save Company");

        db_Alert.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface , int i) {
                String financialYear = finYear.getText().toString();
                String financialStart = finStart.getText().toString();
                String financialEnd = finEnd.getText().toString();

                Calendar minDate = Calendar.getInstance(), maxDate = Calendar.getInstance();
                try {
                    minDate.setTime(StrProcess.sdfDate.parse(finStart.getText().toString()));
                    maxDate.setTime(StrProcess.sdfDate.parse(finEnd.getText().toString()));
                    maxDate.add(Calendar.DAY_OF_MONTH , 1);
                    Calendar now = Calendar.getInstance();

                    if (now.getTimeInMillis() < maxDate.getTimeInMillis() && now.getTimeInMillis() > minDate.getTimeInMillis()) {
                        saveCompany();
                    } else {
                        AlertDialog.Builder db_alert = new AlertDialog.Builder(AddingMyCompany.this);
                        db_alert.setMessage("Your current finance year setting for year " + financialYear + ":\n" +
                                "\tStart Date : " + financialStart + "\n" +
                                "\tEnd   Date : " + financialEnd + "\n" +
                                " may not be able to applied in the current time.\n" +
                                " Please correct it before continue.");
                        db_alert.setTitle("Financial Year Setting Error");
                        db_alert.setIcon(R.drawable.icon_error);
                        db_alert.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface , int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        db_alert.setNegativeButton("Continue Anyway" , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface , int i) {
                                saveCompany();
                            }
                        });
                        db_alert.create().show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    AlertDialog.Builder db_alert = new AlertDialog.Builder(AddingMyCompany.this);
                    db_alert.setMessage("The financial year may not be set correctly. please correct before continue.");
                    db_alert.setTitle("Financial Year Setting Error");
                    db_alert.setIcon(R.drawable.icon_error);
                    db_alert.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface , int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    db_alert.create().show();
                }
            }
        });

        db_Alert.setNegativeButton("Cancel" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface , int i) {
                dialogInterface.dismiss();
            }
        });

        db_Alert.create().show();
    }

    /**
     * The menu items are captured here for setMenuItemEditable. Create mode starts with Save
     * shown, and edit mode starts with Edit shown because onCreate already locked the form.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_adding_my_company , menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edit = menu.findItem(R.id.edit_company);
        save = menu.findItem(R.id.saveCompany);
        delete = menu.findItem(R.id.delete);
        cancel_edit = menu.findItem(R.id.cancel_edit);
        setMenuItemEditable(editingMode == 0);
        return true;
    }

    SimpleDateFormat yearformate = new SimpleDateFormat("yyyy");
    /**
     * Used only to parse the last invoice date before its picker opens.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared Calendar that onCreate and the financial-year watcher reuse to build the start and
     * end dates. Each use sets year, month and day before formatting.
     */
    Calendar can = Calendar.getInstance();

    /**
     * Runs on back or home when a current company exists. It uses the same range test as
     * showSaveDialog, but inclusive at both ends, and closes the screen when now is inside the
     * range. Otherwise the three fields are tinted pink and flagged with setNoError(false), and a
     * dialog lets the user stay or leave with Continue Anyway. If a date fails to parse, only the
     * trace is printed and the screen stays open.
     */
    public void checkFinancialYear() {
        // Check financial year before exit
        String financialYear = finYear.getText().toString();
        String financialStart = finStart.getText().toString();
        String financialEnd = finEnd.getText().toString();

        Calendar minDate = Calendar.getInstance(), maxDate = Calendar.getInstance();
        try {
            minDate.setTime(StrProcess.sdfDate.parse(financialStart));
            maxDate.setTime(StrProcess.sdfDate.parse(financialEnd));
            maxDate.add(Calendar.DAY_OF_MONTH , 1);
            Calendar now = Calendar.getInstance();

            if (now.getTimeInMillis() <= maxDate.getTimeInMillis() && now.getTimeInMillis() >= minDate.getTimeInMillis()) {
                finish();
            } else {
                finYear.setBackgroundResource(R.drawable.cornerborder_lightpink);
                finYear.setNoError(false);
                finStart.setBackgroundResource(R.drawable.cornerborder_lightpink);
                finStart.setNoError(false);
                finEnd.setBackgroundResource(R.drawable.cornerborder_lightpink);
                finEnd.setNoError(false);
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
                myAlertDialog.setMessage("Your current finance year setting for year " + financialYear + ":\n" +
                        "\tStart Date : " + financialStart + "\n" +
                        "\tEnd   Date : " + financialEnd + "\n" +
                        " may not be able to applied in the current time.\n" +
                        " Please correct it before continue.");
                myAlertDialog.setTitle("Financial Year Setting Error");
                myAlertDialog.setIcon(R.drawable.icon_error);
                myAlertDialog.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog , int which) {
                        dialog.dismiss();
                    }
                });
                myAlertDialog.setNegativeButton("Continue Anyway" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog , int which) {
                        dialog.dismiss();
                        AddingMyCompany.this.finish();
                    }
                });
                myAlertDialog.create().show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves focus to the view even when the device is in touch mode, so the user lands on the
     * field the alert refers to.
     */
    private void requestFocuse(View view){
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Checks run only in create mode, where the code is new. An empty trimmed code, or one that is
     * already in use, fails with an alert whose OK focuses the code field. Edit mode always
     * passes, and the result decides whether showSaveDialog runs.
     */
    public boolean verificationInput(){
        // Validate company code
        // 1. Check length

        if(editingMode == 0) {
            if (code.getText().toString().trim().isEmpty()) {
                AlertDialog.Builder alertCode = new AlertDialog.Builder(ctx);
                alertCode.setTitle(getResources().getString(R.string.error));
                alertCode.setIcon(getResources().getDrawable(R.drawable.icon_error));
                alertCode.setMessage("The company code empty. Please key in another code");
                alertCode.setPositiveButton(R.string.ok , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface , int i) {
                        dialogInterface.dismiss();
                        requestFocuse(code);
                    }
                });
                alertCode.show();
                return false;
            }
        }


        if(editingMode == 0) {
            // 3. Check code is exit.
            MyCompanyDAO comDAO = new MyCompanyDAO(ctx);
            // The DAO returns a list of companies already using this trimmed code. An empty list
            // means the code is free; otherwise each entry is appended to the alert message.
            ArrayList<String> companyExit = comDAO.isCompanyCodeExist(code.getText().toString().trim());
            comDAO.close();
            if (!companyExit.isEmpty()) {
                // . alert
                AlertDialog.Builder alertCode = new AlertDialog.Builder(ctx);
                alertCode.setTitle(getResources().getString(R.string.error));
                alertCode.setIcon(getResources().getDrawable(R.drawable.icon_error));
                String companys = "The company code is already existed in the following Compnay.";
                for (String cName : companyExit) {
                    companys += ("   " + cName );
                }
                alertCode.setMessage(companys + " Please key in another code\n");
                alertCode.setPositiveButton(R.string.ok , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface , int i) {
                        dialogInterface.dismiss();
                        requestFocuse(code);
                    }
                });
                alertCode.show();
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home repeats the back-button logic, so both exits apply the same missing-company and
        // financial-year checks.
        if (id == android.R.id.home) {
            if (((Data) getApplication()).getMyCompany() == null) {
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
                // 999. Enter Company Info before exit
                myAlertDialog.setMessage("Please entry your Company Information to continue");
                myAlertDialog.setTitle("Cannot Exit");
                myAlertDialog.setIcon(R.drawable.icon_error);

                myAlertDialog.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog , int which) {
                        dialog.dismiss();
                    }
                });
                myAlertDialog.setNegativeButton("Exit Anyway" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog , int which) {
                        AddingMyCompany.this.finish();

                    }
                });
                myAlertDialog.create().show();
            } else
                checkFinancialYear();
            return true;
        }

        // Validation runs first, so no confirmation dialog appears for an empty or duplicate code.
        if (id == R.id.saveCompany) {

            if(verificationInput()){
                showSaveDialog();
            }

            return true;
        }

        // Edit and Cancel only toggle editability and the menu items; neither one reloads values
        // from the database.
        if(id == R.id.edit_company){
            setMenuItemEditable(true);
            setEditable(true);
        }else if(id == R.id.cancel_edit){
            setMenuItemEditable(false);
            setEditable(false);
        }else if(id == R.id.delete){
            setMenuItemEditable(false);
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * When the application object reports it needs reinitialising, the splash activity is started
     * with CLEAR_TOP so activities above it in the task are cleared.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (((Data) this.getApplication()).isReInitialbyRestart()) {
            Intent i = new Intent(getApplicationContext(),SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Handles two steps of the logo flow in turn. The gallery pick under
     * REQUEST_COMPANY_LOGO_SELECTION starts the cropper, and the cropper's result under its own
     * request code sets the image and imageSetted. A cancelled pick or crop leaves the logo
     * unchanged.
     */
    @Override
    protected void onActivityResult(int reqCode , int resultCode , Intent data1) {
        super.onActivityResult(reqCode , resultCode , data1);
        Log.d(TAG, "OnActivityResult() executed , reqCode :"+reqCode+" ResultCode:"+resultCode);

        if (reqCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data1);
            if (resultCode == RESULT_OK) {
                logo_button.setImageURI(result.getUri());
                imageSetted = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows a toast; the previous logo and flag stay as they were.
                Exception error = result.getError();
                TDToastView.makeText(ctx, "Image could not be cropped: " + error, Toast.LENGTH_LONG).show();
            }
        }

        // Picked logo image goes to the cropper
        if (reqCode == REQUEST_COMPANY_LOGO_SELECTION) {
            Log.e(TAG, "Company Logo Selected "+resultCode);
            if (resultCode == RESULT_OK) {
                // An aspect ratio of 100 by 100 forces a square crop of the picked image's URI.
                CropImage.activity(data1.getData())
                        .setAspectRatio(100 , 100)
                        .start(this);

            }

        }




    }

}
