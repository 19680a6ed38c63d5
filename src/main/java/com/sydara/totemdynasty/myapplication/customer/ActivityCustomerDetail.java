/*
 * Shows one customer across three tabs (master data, branches and prices) and lets the user
 * create, edit, re-code, delete or export a QR card for that customer. onCreate builds the pager
 * and fragments. It then either loads the customer named by the "CCode" intent extra or builds a
 * blank one with a single BILLING branch. Editing is switched on and off together for the
 * activity's menu and all three fragments. Saving rebuilds the customer from the fragments, writes
 * it with CustomerDAO, queues sync records through SynDAO and rewrites the multi-price rows.
 * Deleting first counts the customer's documents on a background task, then asks either for a
 * plain confirmation or, when documents exist, for the system password before a second task erases
 * everything.
 */
package com.sydara.totemdynasty.myapplication.customer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sydara.totemdynasty.CustomerViews.Layout_Display_MultiPrice_Customer;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.AsynchronizeCustomerPDF;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.Util.GLOBAL_PARAMETER;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryNumberChangeData;
import com.sydara.totemdynasty.model.WebData.CustomerData;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.fragments.CustomerBranchFragment;
import com.sydara.totemdynasty.myapplication.customer.fragments.CustomerMasterFragment;
import com.sydara.totemdynasty.myapplication.customer.fragments.CustomerPriceFragment;
import com.sydara.totemdynasty.myapplication.customer.fragments.ViewEditableInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the three fragment listener interfaces and ViewEditableInterface. setViewEditing is
 * the ViewEditableInterface method, while the single onFragmentInteraction override answers the
 * listeners and does nothing.
 */
public class ActivityCustomerDetail extends AppCompatActivity implements
        CustomerMasterFragment.OnMasterListener, CustomerBranchFragment.OnBranchListener,CustomerPriceFragment.OnPriceListener ,ViewEditableInterface{
    String TAG = "ActivityCustomerDetail";
    private Context ctx ;
    /**
     * The customer on screen. initCustomerCreate sets it on create, and toCustomer replaces it
     * wholesale on save. The dialogs read it when their buttons are clicked, not when they are
     * built, so they always act on the latest saved object.
     */
    private Customer viewcustomer;
    private TextView tvCodeOld ;
    private ProgressBar progressbar ;
    private TextView tvProgress ;
    private LinearLayout progressLayout ;
    private RelativeLayout view_layout;
    /**
     * Progress dialog of the PDF export. It is kept as a field so onDestroy can dismiss it if the
     * activity goes away while the export is still running.
     */
    private ProgressDialog m_pDialog;
    /**
     * Opens the code-change dialog. setViewEditing shows it only while the screen is in edit mode.
     */
    private Button btCodeChange ;
    //1 is add new customer, 2 is view and edit mode
    int mode = 2;
    private ArrayList<String> existedCodeList ;
    private ViewPager mViewPager ;
    private MyViewPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * The three tab fragments. initFragment fills these fields before the adapter receives them,
     * so the pager and this activity work on the same instances.
     */
    private CustomerMasterFragment masterFragment ;
    private CustomerBranchFragment branchFragment ;
    private CustomerPriceFragment priceFragment ;

    /**
     * Looks up the views of activity_customer_detail, so it must run after setContentView. The
     * progress strip starts hidden; only the two delete tasks make it visible.
     */
    public void initView(){
        btCodeChange = (Button)findViewById(R.id.bt_code_change);
        tvCodeOld = (TextView)findViewById(R.id.companyID);
        progressbar = (ProgressBar)findViewById(R.id.progressbar);
        tvProgress = (TextView)findViewById(R.id.tv_progress);
        progressLayout=(LinearLayout)findViewById(R.id.progressbar_layout);
        view_layout = (RelativeLayout) findViewById(R.id.customer_code_layout_view);
        progressLayout.setVisibility(View.GONE);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tablayout);

        tvCodeOld.requestFocus();
        tvCodeOld.requestFocusFromTouch();

    }

    /**
     * Wires the code-change button. It opens a dialog prefilled with the current code. On OK, it
     * renames the customer through changeCustomerCodeIncludingDocuments, which returns a status
     * compared against the GLOBAL_PARAMETER constants.
     */
    public void registerController() {
        btCodeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Change Customer Code");
                builder.setMessage("Please enter new Customer Code: ");

                LinearLayout layout=new LinearLayout(ctx);
                layout.setOrientation(LinearLayout.VERTICAL);


                final TextView t = new TextView(ctx);
                t.setText("New Customer Code Number");
                final EditText input = new EditText(ctx);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                input.setPadding(20,20,20,20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                input.setText(viewcustomer.getCode());
                layout.addView(t);
                layout.addView(input);
                LinearLayout containerLayout = new LinearLayout(ctx);
                containerLayout.setPadding(50,0,50,20);
                containerLayout.setOrientation(LinearLayout.VERTICAL);
                containerLayout.addView(layout);

                builder.setView(containerLayout);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerDAO dao  = new CustomerDAO(ctx);
                        // The entry is trimmed here and again below, so the database, the label
                        // and the model all get the same value. For example, "  A01 " becomes
                        // "A01".
                        int resultCode=dao.changeCustomerCodeIncludingDocuments(viewcustomer.getCode(),input.getText().toString().trim());
                        dao.close();
                        AlertDialog.Builder builder6 = new AlertDialog.Builder(ctx);
                        // The label and the in-memory customer switch to the new code only on
                        // SUCCESS. On failure both keep the old code, so a retry starts from the
                        // code that still exists.
                        if(resultCode ==GLOBAL_PARAMETER.SUCCESS){
                            tvCodeOld.setText(input.getText().toString().trim());
                            viewcustomer.setCode(input.getText().toString().trim());
                            builder6.setTitle("SUCCESS");
                            builder6.setIcon(getResources().getDrawable(R.drawable.accept_icon));
                            TDToastView.makeText(ctx,"Customer code change successfully",Toast.LENGTH_LONG).show();
                        }else {
                            builder6.setTitle("FAILED");
                            TDToastView.makeText(ctx,"Customer code change failure",Toast.LENGTH_LONG).show();
                            builder6.setIcon(getResources().getDrawable(R.drawable.icon_error));
                            // Each known failure status gets its own message. Any other status
                            // leaves the result dialog with the FAILED title and error icon but no
                            // message text.
                            switch (resultCode){
                                case GLOBAL_PARAMETER.CUSTOMER_CODE_NOT_EXIST://could not find original Customer
                                    builder6.setMessage("Could not identify the currentCustomer with code \"" + viewcustomer.getCode() +"\"");
                                    break;
                                case GLOBAL_PARAMETER.CUSTOMER_CODE_EXIST://new customer code already exists
                                    builder6.setMessage("The new currentCustomer code entered is already exist");
                                    break;
                                case GLOBAL_PARAMETER.CUSTOMER_CODE_MORE_THAN_ONE://more than one customer with the original code
                                    builder6.setMessage("There are more than one currentCustomer with the original code existed, please contact administrator for solution");
                                    break;
                                case GLOBAL_PARAMETER.INPUT_EMPTY://new customer code empty
                                    builder6.setMessage("Customer code entered is empty");
                                    break;
                            }
                        }
                        builder6.setPositiveButton(
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert11 = builder6.create();
                        alert11.show();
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
        });

    }

    /**
     * Pushes viewcustomer into the header label and all three fragments. cancel_edit uses it to
     * drop unsaved edits by redrawing from the last loaded or saved customer.
     */
    public void displayCustomerAll(){
        initialValue();
        masterFragment.displayCustomer(viewcustomer);
        branchFragment.displayCustomer(viewcustomer);
        priceFragment.displayCustomer(viewcustomer);
    }

        /**
         * Concatenating with "" turns a null code into the text "null" rather than throwing.
         */
        public void initialValue(){
        tvCodeOld.setText(""+viewcustomer.getCode());
    }

    /**
     * onCreate:
     *      * initialize the view and field value
     *      * controller setting
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls have to stay
        // above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customer_detail);
        ctx = this;
        initView();

        adapter = new MyViewPagerAdapter(getSupportFragmentManager(),this);


        // Must run before the addFragment calls, because addFragment stores whatever the three
        // fields hold at that moment.
        initFragment();
        adapter.addFragment(masterFragment,"Master");
        adapter.addFragment(branchFragment,"Branches");
        adapter.addFragment(priceFragment,"price");
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(adapter);


        registerController();

        // With three pages, a limit of 2 keeps every page alive whichever tab is selected (current
        // page plus two others). This lets edit, cancel and save call all three fragments at any
        // time.
        mViewPager.setOffscreenPageLimit(2);

        Intent i = getIntent();
        // A missing "CCode" extra means a new customer (mode 1). Any given code opens that
        // existing customer (mode 2).
        String code = i.getStringExtra("CCode");
        if (code == null)
            mode = 1;
        else mode = 2;
        tvCodeOld.requestFocus();
        tvCodeOld.requestFocusFromTouch();
        // Runs after mode is set and before onStart, whose initialValue reads viewcustomer.
        initCustomerCreate(code);

    }
    /**
     * Runs after onCreate and each time the activity returns to the foreground. It refreshes the
     * header code and the New/Detail header from the current viewcustomer and mode.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initialValue();

        setViewMode();

    }

    /**
     * In mode 2, loads the customer by code from the database. In mode 1, builds an empty customer
     * whose only branch is a default one using BILLING as display name, and also as the default
     * branch code. Any other mode leaves viewcustomer unchanged.
     */
    public void initCustomerCreate(String customerCode){
        if(mode==2){
            CustomerDAO dao = new CustomerDAO(ctx);
            // initialValue and the menu actions call methods on this customer, so they rely on the
            // lookup returning one.
            viewcustomer = dao.getCustomerWithCode(customerCode);
            dao.close();
        }
        else if(mode==1){
            viewcustomer = new Customer();
            Branch branch = new Branch("","BILLING");
            branch.setDefault(true);
            branch.setBranch_display_name("BILLING");
            viewcustomer.getBranchList().add(branch);
            viewcustomer.setDefaultBranchCode("BILLING");
        }
    }

    public void initFragment(){
        // After a rotation the pager shows the fragments the fragment manager restored, so those
        // are kept; new ones are made only where none was restored.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Each instanceof test overwrites its field. If the manager held more than one
            // fragment of a type, the last one in its list wins.
            if (f instanceof CustomerMasterFragment) masterFragment = (CustomerMasterFragment) f;
            if (f instanceof CustomerBranchFragment) branchFragment = (CustomerBranchFragment) f;
            if (f instanceof CustomerPriceFragment) priceFragment = (CustomerPriceFragment) f;
        }
        if (masterFragment == null) masterFragment = CustomerMasterFragment.newInstance(true,1);
        if (branchFragment == null) branchFragment = CustomerBranchFragment.newInstance(this);
        if (priceFragment == null) priceFragment = CustomerPriceFragment.newInstance(this);
    }


    /**
     * These fields are set in onCreateOptionsMenu. setViewEditing uses them, so it must not run
     * before the menu has been created.
     */
    private MenuItem miEdit ;
    private MenuItem miDelite ;
    private MenuItem miAccept;
    private MenuItem mi_cancel;


    /**
     * Handles the action bar. Home closes the screen and qRCode opens the QR dialog. Edit and
     * delete are refused for the default customer. Accept saves through dialogEdit, and
     * cancel_edit reloads the customer and leaves edit mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // qRCode has no early return, so after the QR dialog opens the item still reaches
        // super.onOptionsItemSelected.
        if (id == R.id.qRCode) {
            viewCustomer();
        }
        if (id == R.id.edit_customer) {
            // splitMode is true when the customer's code differs from GlobalSetting's default
            // customer code. Equal codes block editing and show where that customer is changed
            // instead. equals is called on the customer's code, so this path needs a non-null
            // code.
            boolean splitMode = !viewcustomer.getCode().equals(GlobalSetting.getDefaultCustomerCode());

            if ( splitMode) {
                setViewEditingAll(true);
            }
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Can't Edit Initial Customer");
                builder.setMessage("Please modify the initial currentCustomer at: \n\"Setting\" -> \"Initial Customer\"");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setIcon(R.drawable.icon_error);
                builder.create().show();
            }

            return true;
        }

        if(id ==R.id.accept_edit_customer){
           dialogEdit();
            return true;
        }
        if (id == R.id.delete_customer) {
            // Deletion starts with AsyncTaskDeleteCustomer. It only counts documents in the
            // background and then hands the lists to dialogDelete, which decides how to delete.
            boolean splitMode = !viewcustomer.getCode().equals(GlobalSetting.getDefaultCustomerCode());

            if (splitMode) {
                TDToastView.makeText(ctx,"Trying to delete the currentCustomer",Toast.LENGTH_LONG).show();
                new AsyncTaskDeleteCustomer(ctx, viewcustomer, progressbar, tvProgress, progressLayout).execute();
            }else {
                new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Not allowed to delete the default currentCustomer. \nPlease set the default currentCustomer first.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            }
            return true;
        }



        // Redraws from viewcustomer, which still holds the last saved state because toCustomer
        // only runs on save. The fragments are then returned to view mode and the keyboard is
        // hidden.
        if(id ==R.id.cancel_edit){
            displayCustomerAll();

            initialValue();
            setViewEditingAll(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles only the activity's own controls. The code-change button, accept and cancel show
     * while editing; edit and delete show otherwise. Leaving edit mode forces the soft keyboard
     * hidden. setViewEditingAll also tells the three fragments.
     */
    @Override
    public void setViewEditing(boolean editing) {
        btCodeChange.setVisibility(editing?View.VISIBLE:View.GONE);

        miAccept.setVisible(editing);
        mi_cancel.setVisible(editing);
        miDelite.setVisible(!editing);
        miEdit.setVisible(!editing);
        if(!editing)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    private void setViewEditingAll(boolean editing){
        masterFragment.setViewEditing(editing);
        branchFragment.setViewEditing(editing);
        priceFragment.setViewEditing(editing);
        setViewEditing(editing);
    }

    /**
     * Every item starts in its view state, then setViewEditing(mode == 1) runs. A new customer
     * therefore opens with accept and cancel visible. Only the activity's controls are switched
     * here; the fragments' editing state is not changed by this call.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_details, menu);
        getSupportActionBar().setTitle("Customer Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        miEdit = menu.findItem(R.id.edit_customer);
        miEdit.setVisible(true);

        miAccept = menu.findItem(R.id.accept_edit_customer);
        miAccept.setVisible(false);

        miDelite = menu.findItem(R.id.delete_customer);
        miDelite.setVisible(true);

        mi_cancel = menu.findItem(R.id.cancel_edit);
        mi_cancel.setVisible(false);

        boolean splitMode = mode == 1;

        setViewEditing(splitMode);

        return true;
    }

    /**
     * Builds a QR ID card bitmap from the company phone, the company name and the customer, and
     * shows it in a dialog with an Export button. If createCustomerIDcard2 throws WriterException,
     * the blank 177x177 RGB_565 bitmap created first is shown instead.
     */
    public void viewCustomer(){
        CustomerBarCodeUtil util = new CustomerBarCodeUtil();
        Bitmap bitmap = Bitmap.createBitmap(177, 177, Bitmap.Config.RGB_565);
        try {
            bitmap=util.createCustomerIDcard2(((Data)getApplication()).getMyCompany().getMyCom_PhoneNo(),
                    ((Data)getApplication()).getMyCompany().getMyCom_Name(),
                    ctx,viewcustomer);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("QR Code");
        builder.setIcon(R.drawable.qr_code_icon);

        LinearLayout layout = new LinearLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        // An 800-pixel minimum makes the card large enough to scan from the dialog, whatever the
        // bitmap's own size.
        imageView.setMinimumHeight(800);
        imageView.setMinimumWidth(800);
        imageView.setImageBitmap(bitmap);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(imageView);

        Button exportBt= new Button(ctx);
        // Export writes a PDF of this single customer's card through AsynchronizeCustomerPDF.
        // Nothing happens when the application has no company set.
        exportBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Data application= (Data)getApplication();
                ArrayList<Customer> customerArrayList = new ArrayList<>();
                customerArrayList.add(viewcustomer);

                if (application.getMyCompany()!=null){
                    m_pDialog = new ProgressDialog(ctx);
                    AsynchronizeCustomerPDF asynchronizePDF = new AsynchronizeCustomerPDF();

                    asynchronizePDF.setProgressBar(m_pDialog);
                    asynchronizePDF.setCompanyName(application.getMyCompany().getMyCom_Name());
                    asynchronizePDF.setCompanyPhone(application.getMyCompany().getMyCom_PhoneNo());
                    asynchronizePDF.setCustomerArrayList(customerArrayList);
                    SimpleDateFormat newdate = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
                    String dateStr = newdate.format(Calendar.getInstance().getTime());
                    // The path is qrDocLocation, then "/CustomerQR_From_", the sales prefix, "For
                    // Customer ", the code and ".pdf". For example, prefix "S" and code "C01" give
                    // ".../CustomerQR_From_SFor Customer C01.pdf", so re-exporting the same
                    // customer uses the same file name.
                    asynchronizePDF.setFileLocation(application.getqrDocLocation()+"/CustomerQR_From_"+application.getMyCompany().getMyCOM_SALES_PREFIX()
                            +"For Customer "+viewcustomer.getCode()+".pdf");
                    asynchronizePDF.setUtil(new CustomerBarCodeUtil());
                    asynchronizePDF.setMyCompany(application.getMyCompany());
                    asynchronizePDF.setCtx(ctx);
                    // A second dialog replaces the first. setProgressBar is called again after it
                    // is configured, so the task ends up holding this instance.
                    m_pDialog = new ProgressDialog(getApplicationContext());
                    // Set progress dialog style horizontal
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_pDialog.setTitle("Processing...");
                    m_pDialog.setMessage(getString(R.string.givemesometime));
                    m_pDialog.setIcon(R.drawable.clock_icon);
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(false);
                    // Cancel asks the task to stop, allowing interruption, and closes the dialog.
                    // setCancelable(false) means the back key cannot close it.
                    m_pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            asynchronizePDF.cancel(true);
                            dialog.cancel();
                        }
                    } );
                    asynchronizePDF.setProgressBar(m_pDialog);
                    asynchronizePDF.execute(customerArrayList);

                }
            }
        });
        LinearLayout buttonSpace = new LinearLayout(ctx);
        buttonSpace.setOrientation(LinearLayout.HORIZONTAL);
        buttonSpace.setBackgroundColor(Color.WHITE);
        exportBt.setBackgroundResource(R.drawable.cornerborder_dark_green_round);
        exportBt.setText("Export");
        exportBt.setTextColor(Color.YELLOW);
        exportBt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonSpace.addView(exportBt);
        buttonSpace.setPadding(5,5,5,5);
        layout.addView(buttonSpace);

        builder.setView(layout);
        builder.show();

    }


    /**
     * Receives the six document lists from AsyncTaskDeleteCustomer and sums them in pairs: lists 0
     * and 1 as invoices, 2 and 3 as credit notes, 4 and 5 as payments. For example, sizes
     * 2,1,0,0,3,0 give 3 invoices, 0 credit notes, 3 payments and a total of 6. The array must
     * hold at least six non-null lists.
     */
    protected void dialogDelete( final ArrayList<String[]>[] arrayLists) {
        int list0 = arrayLists[0].size();
        int list1 = arrayLists[1].size();
        int invoiceSize = (list0 + list1);
        int list2 = arrayLists[2].size();
        int list3 = arrayLists[3].size();
        int creditNoteSize = (list2 + list3);
        int list4 = arrayLists[4].size();
        int list5 = arrayLists[5].size();
        int paymentSize = (list4 + list5);

        int totalTransaction = invoiceSize + creditNoteSize + paymentSize;
        // Any document at all leads to the password-protected full erase. Only a customer with no
        // documents gets the simple confirmation.
        if (totalTransaction != 0) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityCustomerDetail.this);
            dialog.setTitle("Warning");
            String text = "<br>Existing <font color=\"red\"><b>" + totalTransaction + "</b></font> transactions already issue.</br>\n"
                    + "<ul>\n" +
                    "   <li><b>"+invoiceSize+"</b> Invoices</li>\n" +
                    "   <li><b>"+creditNoteSize+"</b> Credit Notes</li>\n" +
                    "   <li><b>"+paymentSize+"</b> Payments</li>\n" +
                    "</ul>\n" +
                    "\n" +
                    "<font color=\"red\"> Continue deleting the currentCustomer will <b>ERASE ALL THESE TRANSACTIONS</b> from system, please key in <font  " +
                    " face=\"verdana\" color=\"green\"><b>SYSTEM PASSWORD</b></font> to confirm the proceess.</font>\n";
            // The fromHtml overload with a mode flag exists only from API 24 (N). Older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                dialog.setMessage(Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY));
            } else {
                dialog.setMessage(Html.fromHtml(text));
            }
            LinearLayout verifyLayout = new LinearLayout(dialog.getContext());
            final EditText input = new EditText(dialog.getContext());
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5,5,5,5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
            verifyLayout.setOrientation(LinearLayout.VERTICAL);
            verifyLayout.setPadding(20,5,20,5);
            verifyLayout.addView(input);

            dialog.setView(verifyLayout);

            dialog.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Data data = (Data)getApplication();
                    // The typed text must equal the application's password exactly, with no
                    // trimming. On a match, AsyncTaskDeleteCustomerTask erases the customer and
                    // all its entries; otherwise nothing is deleted and an error dialog is shown.
                    if (input.getText().toString().equals(data.getPassword())){
                        TDToastView.makeText(ctx,"Customer deleting process started",Toast.LENGTH_LONG).show();
                        new AsyncTaskDeleteCustomerTask(ctx,viewcustomer,progressbar,tvProgress,progressLayout,true).execute();
                    }else {
                        AlertDialog.Builder builder9 = new AlertDialog.Builder(ctx);
                        builder9.setTitle("Wrong Password");
                        builder9.setMessage("Failed.Deleting Process Failed");
                        builder9.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert11 = builder9.create();
                        alert11.show();
                    }
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }else {

            // With no documents, OK deletes only the customer record, queues a DELETE_CUSTOMER
            // sync record, lowers the customer's category count by one and closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Deleting");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CustomerDAO dao = new CustomerDAO(ctx);
                    dao.deleteCustomer(viewcustomer);
                    // The JSON for the sync record is built from the in-memory viewcustomer, which
                    // is still intact after the database delete.
                    SynDAO.insertModel(ctx,new OneDSyncModel(-1,Calendar.getInstance().getTime(),0, OneDSyncModel.DELETE_CUSTOMER,
                            viewcustomer.getCode(),3, CustomerData.objToJson(viewcustomer,WebDao.getWebInfo(ctx)),Calendar.getInstance().getTime()));
                    dao.updateCategoryNumberOfCustomerByDifference(viewcustomer.getCategoryCode(),-1);
                    dao.close();
                    dialog.dismiss();
                    finish();

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();

        }
    }

    /**
     * Dismisses the export progress dialog so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        Log.e("ActivityCul: ", "Acrivirty Customer Detail has been destroyed");
        if (m_pDialog != null) {
            m_pDialog.dismiss();
            m_pDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Returns the live field, not a copy, so changes made through it affect the customer this
     * activity saves and displays.
     */
    public Customer getViewcustomer() {
        return viewcustomer;
    }

    public int getMode() {
        return mode;
    }
    /**
     * Mode 1 hides the existing-code header and titles the screen New. Any other mode shows the
     * header and titles it Detail.
     */
    public void setViewMode(){
        if(mode ==1){
            view_layout.setVisibility(View.GONE);
            setTitle("New");
        }
        else  {
            view_layout.setVisibility(View.VISIBLE);
            setTitle("Detail");
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * All three fragments must report valid input. && stops at the first false, so later fragments
     * are not asked once one fails.
     */
    public boolean checkAvailableAll(){
        return masterFragment.isAvailableEdit()&&branchFragment.isAvailableEdit()&&priceFragment.isAvailableEdit();
    }
    /**
     * Builds a fresh Customer from the fragments' current fields and replaces viewcustomer with
     * it. Any field that none of the three setValuetoCustomer calls sets keeps the new Customer's
     * initial value.
     */
    public void toCustomer(){
        Customer customer = new Customer();
        masterFragment.setValuetoCustomer(customer);
        branchFragment.setValuetoCustomer(customer);
        priceFragment.setValuetoCustomer(customer);
        viewcustomer = customer;
    }

    /**
     * The save path runs in order: validation across the fragments, refusal for the default
     * customer, and, in mode 2, a warning when branches were removed. Last comes a confirm dialog
     * whose OK writes everything.
     */
    protected void dialogEdit() {

        if (checkAvailableAll()) {
            if (!GlobalSetting.isDefaultCustomer(viewcustomer.getCode())) {
                String branchDeletedError = "";
                // Removed branches are checked only when editing an existing customer, because a
                // new one has no original branches to lose.
                if (mode==2) {
                    String resultBranch = branchFragment.checkBranchDeleted();
                    if (!resultBranch.isEmpty()) {
                        branchDeletedError = getString(R.string.warning)
                                + " Some Branches are NOT EXISTED in the updated currentCustomer (Existed in the original currentCustomer)), error may occur if these branches have issued any transaction: "
                                + resultBranch;
                    }
                }

                String messageText = branchDeletedError + "\nPlease confirm to save the current Customer!";

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(messageText);
                builder.setTitle("Save");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The old category code is captured before toCustomer replaces
                        // viewcustomer, because the update branch needs it to decrement the old
                        // category.
                        final String tempCategoryCode = viewcustomer != null ? viewcustomer.getCategoryCode() : "";
                        toCustomer();

                        CustomerDAO dao = new CustomerDAO(ctx);
                        dao.replaceEntry(viewcustomer);
                        // The new category is incremented on both create and update; on update the
                        // old category is then decremented. Moving from category A to B gives B +1
                        // and A -1, while staying in A gives A +1 then A -1, netting zero. The
                        // queued sync records mirror the same steps.
                        dao.updateCategoryNumberOfCustomerByDifference(viewcustomer.getCategoryCode(), 1);
                        if (mode == 1) {
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_CUSTOMER,
                                    viewcustomer.getCode(), 2, CustomerData.objToJson(viewcustomer, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                    viewcustomer.getCategoryCode(), 7, CustomerCategoryNumberChangeData.objToJson(viewcustomer.getCategoryCode(), 1, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                            // Switching to mode 2 here makes the next save from this screen an
                            // update with category bookkeeping for the old code.
                            mode = 2;
                        } else {
                            dao.updateCategoryNumberOfCustomerByDifference(tempCategoryCode, -1);
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                    tempCategoryCode, 7, CustomerCategoryNumberChangeData.objToJson(tempCategoryCode, -1, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));

                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER,
                                    viewcustomer.getCode(), 2, CustomerData.objToJson(viewcustomer, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                    viewcustomer.getCategoryCode(), 7, CustomerCategoryNumberChangeData.objToJson(viewcustomer.getCategoryCode(), 1, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                        }


                        MultiPriceDAO dao1 = new MultiPriceDAO(ctx);
                        // Multi-prices are replaced wholesale. All rows for the code are deleted,
                        // then one row per price view is inserted with the price and UOM text
                        // exactly as typed.
                        dao1.deleteMultiPriceEntry(viewcustomer.getCode());
                        for (Layout_Display_MultiPrice_Customer c1 : priceFragment.getPriceList()) {
                            dao1.createMultiPriceEntry(viewcustomer.getCode(), c1.getProductCode(), c1.getPrice().getText().toString(), c1.getUom().getText().toString());
                        }
                        dao1.close();
                        // Price views are made visible and read-only again to match the view mode
                        // set just below.
                        for (Layout_Display_MultiPrice_Customer c1 : priceFragment.getPriceList()) {
                            c1.setVisibility(View.VISIBLE);
                            c1.setEditable(false);
                        }
                        for (Layout_Display_MultiPrice_Customer c1 : priceFragment.getPriceList()) {
                            c1.setVisibility(View.VISIBLE);
                            c1.setEditable(false);
                        }
                        setViewEditingAll(false);
                        // The customer cache is refreshed with the still-open CustomerDAO, so
                        // dao.close() has to stay after this call.
                        MasterEntry.getInstance(getApplicationContext()).refreshAllCustomers(dao);
                        dao.close();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();

            }
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage("Please modify the initial currentCustomer at: \n\"Setting\" -> \"Initial Customer\"");
                builder.setTitle("Can't Modify Initial Customer");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
            builder1.setMessage("Format error Detected !");
            builder1.setTitle("Format Error");
            builder1.setIcon(R.drawable.icon_error);
            builder1.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Serves the fragments in the order they were added, and the title at the same index labels
     * each tab. getItem returns the stored instances, so the pager shows exactly the objects this
     * activity calls.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter{
        private final List<Fragment> myFragments = new ArrayList<>();
        private final List<String> myFragmentTitles = new ArrayList<>();
        private Context context;
        public MyViewPagerAdapter(FragmentManager fm,Context contex) {
            super(fm);
            this.context = contex;
        }
        public void addFragment(Fragment fragment,String title){
            myFragments.add(fragment);
            myFragmentTitles.add(title);
        }



        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return myFragments.get(position);
        }

        @Override
        public int getCount() {
            return myFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return myFragmentTitles.get(position);
        }
    }


    /**
     * Erases the customer with all its entries on a background thread and queues a DELETE_CUSTOMER
     * sync record. Then, on the UI thread, it hides the progress strip, shows a toast and finishes
     * the activity.
     */
    public class AsyncTaskDeleteCustomerTask extends AsyncTask {
        boolean  requireDeleteDocument;
        CustomerDAO customerDAO;
        Context ctx;
        ProgressBar progressbar;
        TextView tvProgress;
        Customer customer;
        LinearLayout progressLayout ;

        public AsyncTaskDeleteCustomerTask(Context context, Customer customer1, ProgressBar pb, TextView tv, LinearLayout
                progressLayout, boolean requireDeleteDocument1) {
            ctx = context;
            progressbar = pb;
            tvProgress = tv;
            requireDeleteDocument = requireDeleteDocument1;
            customer = customer1;
            this.progressLayout = progressLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            tvProgress.setText("Starting deleting currentCustomer");
            // The DAO is opened on the UI thread in onPreExecute and closed in onPostExecute, so
            // it stays open across doInBackground.
            customerDAO = new CustomerDAO(ctx);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            customerDAO.deleteAllEntryOfCustomer(customer);
            SynDAO.insertModel(ctx,new OneDSyncModel(-1,java.util.Calendar.getInstance().getTime(),0, OneDSyncModel.DELETE_CUSTOMER,
                    customer.getCode(),3, CustomerData.objToJson(customer,WebDao.getWebInfo(ctx)),Calendar.getInstance().getTime()));
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            customerDAO.close();
            progressLayout.setVisibility(View.GONE);
            tvProgress.setText("Complete detecting the transaction history of the currentCustomer");
            TDToastView.makeText(ctx.getApplicationContext(), "Success : Customer " + customer.getCname() + " Deleted", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Loads every document of the customer off the UI thread, then passes the lists to
     * dialogDelete. This class never calls publishProgress, so onProgressUpdate is not triggered
     * by it.
     */
    private class AsyncTaskDeleteCustomer extends AsyncTask {
        CustomerDAO customerDAO;
        ArrayList<String[]>[] listArray;
        Context ctx;
        ProgressBar progressbar;
        TextView tvProgress;
        Customer customer;
        LinearLayout progressLayout ;

        public AsyncTaskDeleteCustomer(Context context, Customer customer1, ProgressBar pb, TextView tv, LinearLayout
                progressLayout) {
            ctx = context;
            progressbar = pb;
            tvProgress = tv;
            customer = customer1;
            this.progressLayout = progressLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            tvProgress.setText("Starting to Search for Documents");
            customerDAO = new CustomerDAO(ctx);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // listArray is written in the background and read in onPostExecute, which AsyncTask
            // runs on the UI thread after doInBackground returns.
            listArray = customerDAO.getAllDocumentsFromCustomer(customer.getCode());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            customerDAO.close();
            progressLayout.setVisibility(View.GONE);
            tvProgress.setText("Conplete detecting the transaction history of the currentCustomer");
            dialogDelete(listArray);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            progressLayout.setVisibility(View.VISIBLE);
            tvProgress.setText("Starting to Search For Documents");
        }
    }

}
