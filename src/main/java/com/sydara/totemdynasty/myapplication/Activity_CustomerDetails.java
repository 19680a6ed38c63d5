/*
 * Shows one customer record and lets the user create, edit, delete or share it as a QR card.
 * onCreate reads the "CCode" intent extra: without it mode becomes 1, a new customer with one
 * "BILLING" branch and a generated code; with it mode becomes 2 and the customer is loaded through
 * CustomerDAO. initialValue copies the shared viewcustomer into the widgets, the setViewEditing
 * methods lock or unlock them, and the menu drives edit, save, delete and QR. Saving runs
 * checkAvailable, rebuilds viewcustomer from the widgets in toCustomer, writes it and its
 * multi-prices, and queues sync records. Deleting first counts the customer's documents on a
 * background task.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.Customer.BranchLayout;
import com.sydara.totemdynasty.CustomerViews.Layout_Display_MultiPrice_Customer;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.AsynchronizeCustomerPDF;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.GLOBAL_PARAMETER;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.MyCompanyAdapter;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryNumberChangeData;
import com.sydara.totemdynasty.model.WebData.CustomerData;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fields hold the widgets bound in initView plus the state every handler shares: mode,
 * viewcustomer, the category, term and company lists from preprocess, and the branch and price
 * rows on screen.
 */
@Deprecated
public class Activity_CustomerDetails extends AppCompatActivity {

    /**
     * Log tag used when toCustomer converts branch rows.
     */
    public static String TAG = "ActCustomerDefault";

    private CleanableEditText tv_index;
    private CleanableEditText name;
    private CleanableEditText etCodeNew;
    private CleanableEditText gst;
    private CleanableEditText etNote;
    private EditText discountTV;
    private Button btCodeChange;

    private ProgressBar progressbar;
    private TextView tvProgress;
    private LinearLayout progressLayout;


    private ImageView btAddPrice;
    private ImageView btEditPrice;
    private ImageView btSavePrice;
    private ImageView btCancelPrice;
    private LinearLayout dp_empty_layout;
    private Switch reqDigiSign;
    private LinearLayout comSelectButton;
    private TextView tv_companyName;
    private TextView tv_companyRemark;
    private RelativeLayout view_layout;

    private Button bt_inv;
    private Button bt_cn;
    private Button bt_pay;

    /**
     * 1 means a new customer and 2 an existing one. onCreate sets it before initCustomerCreate
     * runs, and setViewMode, checkAvailable, toCustomer, dialogEdit and onCreateOptionsMenu all
     * branch on it.
     */
    int mode = 2;

    private LinearLayout dpLayout;
    private LinearLayout companySelectionLayout;
    private LinearLayout new_layout;

    private MenuItem miEdit;
    private MenuItem miDelite;
    private MenuItem miAccept;
    private MenuItem mi_cancel;

    private Spinner gstType;
    private Spinner categorySpinner;
    private Spinner customerTerm;

    /**
     * The activity itself, used as the Context for DAOs, dialogs and toasts, including from the
     * inner task classes.
     */
    private Context ctx = this;

    private ProgressDialog m_pDialog;

    /**
     * The customer on screen. initCustomerCreate loads or creates it, the code watcher and
     * LoadCustomersTask update its code, and toCustomer replaces it with a fresh object on save.
     */
    private Customer viewcustomer;


    /**
     * categoryName is filled from categoryList in the same order, so spinner position i maps to
     * categoryList.get(i). toCustomer and dialogEdit depend on that.
     */
    private ArrayList<CustomerCategory> categoryList;
    private String[] categoryName;

    /**
     * termName parallels termList by index in the same way, for the term spinner.
     */
    private ArrayList<Terms> termList;
    private String[] termName;

    /**
     * Branch rows on screen, kept in the same order as the children of branchListLayout. Each
     * BranchLayout is given this list and the container. checkAvailable and toCustomer read
     * branches from here, not from viewcustomer.
     */
    private ArrayList<BranchLayout> branchLayoutList = new ArrayList<>();
    /**
     * Multi-price rows. addMultiPriceViews rebuilds it from the database, onActivityResult appends
     * to it, and both save paths write it back through MultiPriceDAO.
     */
    private ArrayList<Layout_Display_MultiPrice_Customer> priceList;
    /**
     * Every customer code in the database. Only LoadCustomersTask fills it, and only in mode 1; in
     * mode 2 it stays null.
     */
    private ArrayList<String> existedCodeList;
    private ArrayList<MyCompany> companyList;
    /**
     * Selection holders built from companyList. Element 0 is the starting choice and the fallback
     * in findSelectHolder, and holders flagged isForAll stand for "All Company".
     */
    private ArrayList<SelectionModelHolder<MyCompany>> company_selection_list;
    /**
     * Current company choice. toCustomer stores its company code, or an empty string when the
     * holder is the for-all one.
     */
    private SelectionModelHolder<MyCompany> selectedHolder;
    private TextView tvCode;
    private LinearLayout gstLayout;
    private LinearLayout termLayout;
    private LinearLayout categoryLayout;
    private LinearLayout branchListLayout;
    private ImageButton btAddBranch;
    /**
     * Both the discount watcher and the code watcher write this flag, so its value comes from
     * whichever watcher ran last.
     */
    private boolean codeFormatAcceptable = false;


    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * When the application Data object asks for re-initialisation, this opens SplashActivity with
     * CLEAR_TOP and finishes this screen instead of resuming it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (((Data) getApplication()).isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Shows the holder's company name, or "All Company" for the for-all holder. The remark line
     * appears only for a specific company whose trimmed remark is non-empty. Otherwise the line is
     * hidden and cleared, so moving from a company with a remark to one without leaves no stale
     * text.
     */
    private void setCompanyInformation(SelectionModelHolder<MyCompany> holder) {
        tv_companyName.setText(holder.isForAll() ? "All Company" : holder.getObject().getMyCom_Name());
        boolean hasRemark = false;
        // The short-circuit OR keeps getObject() from being called on the for-all holder.
        if (!(holder.isForAll() || holder.getObject().getRemark().trim().isEmpty())) {

            tv_companyRemark.setText(holder.getObject().getRemark());
            tv_companyRemark.setVisibility(View.VISIBLE);
            hasRemark = true;
        }
        if (!hasRemark) {
            tv_companyRemark.setVisibility(View.GONE);
            tv_companyRemark.setText("");
        }

    }

    /**
     * Binds every widget field. It must run before preprocess and initialValue, which use these
     * fields. It also hides the progress strip and the new-code layout; setViewMode later chooses
     * which code layout to show.
     */
    public void initView() {


        btCodeChange = (Button) findViewById(R.id.bt_code_change);


        tvCode = (TextView) findViewById(R.id.companyID);

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
        view_layout = (RelativeLayout) findViewById(R.id.customer_code_layout_view);
        progressLayout.setVisibility(View.GONE);


        companySelectionLayout = (LinearLayout) findViewById(R.id.company_selection_layout);
        comSelectButton = (LinearLayout) findViewById(R.id.company_sel_button);

        new_layout = (LinearLayout) findViewById(R.id.customer_code_layout_new);

        tv_companyName = (TextView) findViewById(R.id.company_tv);
        tv_companyRemark = (TextView) findViewById(R.id.tv_remark);


        bt_inv = (Button) findViewById(R.id.bt_inv);
        bt_cn = (Button) findViewById(R.id.bt_cn);
        bt_pay = (Button) findViewById(R.id.bt_pay);


        //initialize gst type
        gstType = (Spinner) findViewById(R.id.sp_gst_type);


        etCodeNew = (CleanableEditText) findViewById(R.id.etccode);
        name = (CleanableEditText) findViewById(R.id.etcname);
        etNote = (CleanableEditText) findViewById(R.id.etc_remark);
        discountTV = (EditText) findViewById(R.id.discount_amount);
        gst = (CleanableEditText) findViewById(R.id.etgsn);
        tv_index = (CleanableEditText) findViewById(R.id.tv_index);

        customerTerm = (Spinner) findViewById(R.id.sp_term);
        gstLayout = (LinearLayout) findViewById(R.id.layout_gst_status);
        termLayout = (LinearLayout) findViewById(R.id.layout_term);
        categoryLayout = (LinearLayout) findViewById(R.id.customerCategoryLayout);
        reqDigiSign = (Switch) findViewById(R.id.sw_require_digital_sign);
        categorySpinner = (Spinner) findViewById(R.id.categorySpinner);

        // The category box starts transparent; setViewEditingMaster later gives it a border while
        // editing.
        categoryLayout.setBackgroundColor(0x00000000);
        etNote.setAligenCenterLeft();
        initViewPrice();
        initViewBranch();
        new_layout.setVisibility(View.GONE);

    }

    private void initViewPrice() {
        dp_empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        dpLayout = (LinearLayout) findViewById(R.id.default_price_layout);
        btAddPrice = (ImageView) findViewById(R.id.adddp);
        btEditPrice = (ImageView) findViewById(R.id.editdp);
        btSavePrice = (ImageView) findViewById(R.id.savedp);
        btCancelPrice = (ImageView) findViewById(R.id.canceldp);
    }

    private void initViewBranch() {
        btAddBranch = (ImageButton) findViewById(R.id.bt_branch_add);
        branchListLayout = (LinearLayout) findViewById(R.id.branch_layout);
    }

    /**
     * Mode 1 shows the editable code entry and the title "New". Any other mode shows the read-only
     * code view and the title "Detail".
     */
    public void setViewMode() {
        if (mode == 1) {

            new_layout.setVisibility(View.VISIBLE);
            view_layout.setVisibility(View.GONE);


            this.setTitle("New");


        } else {
            new_layout.setVisibility(View.GONE);
            view_layout.setVisibility(View.VISIBLE);
            this.setTitle("Detail");


        }
    }

    /**
     * Loads categories, terms and companies and derives the name arrays the spinners display. It
     * must run after initView, because it sets the visibility of companySelectionLayout.
     */
    public void preprocess() {

        // Gives initial focus to the code label rather than an input field.
        tvCode.requestFocus();
        tvCode.requestFocusFromTouch();


        CustomerDAO dao = new CustomerDAO(ctx);
        categoryList = dao.getAllCustomerCategory();
        dao.close();

        // The array has the same size and order as categoryList, so an empty category table gives
        // an empty spinner.
        categoryName = new String[categoryList.size()];

        for (int i = 0; i < categoryList.size(); i++) {

            categoryName[i] = categoryList.get(i).getName();
        }


        TermDAO termDAO = new TermDAO(ctx);
        termList = termDAO.getAllTerms();
        termName = new String[termList.size()];
        for (int i = 0; i < termList.size(); i++) {
            termName[i] = termList.get(i).getDescription();
        }


        MyCompanyDAO companyDAO = new MyCompanyDAO(ctx);

        companyList = companyDAO.getAllCompany();

        companyDAO.close();
        // selectedHolder starts at element 0. The company selector is visible only with more than
        // two holders: 3 holders show it, 2 hide it.
        company_selection_list = ArrayUtil.fromObjToHolder(companyList, true);
        selectedHolder = company_selection_list.get(0);
        companySelectionLayout.setVisibility(company_selection_list.size() > 2 ? View.VISIBLE : View.GONE);


    }

    /**
     * Wires the three report buttons, discount validation, the company picker and the new-code
     * watcher. It runs once from onCreate, after initialValue, so the text set there does not
     * trigger these watchers.
     */
    private void setControllerMaster() {
        // Each report button reads viewcustomer's code and name at click time, so a code changed
        // through the code-change dialog is passed on.
        bt_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BillReport2.class);
                intent.putExtra("CCode", viewcustomer.getCode());
                intent.putExtra("CName", viewcustomer.getCname());
                startActivity(intent);
            }
        });

        bt_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, CN_Report.class);
                intent.putExtra("CCode", viewcustomer.getCode());
                intent.putExtra("CName", viewcustomer.getCname());
                startActivity(intent);
            }
        });

        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Activity_Payment_Report.class);
                intent.putExtra("CCode", viewcustomer.getCode());
                intent.putExtra("CName", viewcustomer.getCname());
                startActivity(intent);
            }
        });

        // After every edit the trimmed discount text is parsed as a double. "12.5" clears the
        // background, while "" or "abc" turns it pink. Saving checks the discount again in
        // checkAvailable.
        discountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean fine = false;
                try {
                    Double.parseDouble(discountTV.getText().toString().trim());
                    fine = true;

                } catch (NumberFormatException e) {

                }

                if (fine) {
                    discountTV.setBackgroundResource(R.color.transparent);
                    codeFormatAcceptable = true;
                } else {
                    discountTV.setBackgroundResource(R.drawable.cornerborder_lightpink);
                    codeFormatAcceptable = false;
                }
            }
        });


        //selection of Company
        comSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker can only be closed by a row or Cancel. A tap on row i takes
                // company_selection_list.get(i), so the adapter must list the holders in the order
                // of that list.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.selectCompany);
                builder.setCancelable(false);
                MyCompanyAdapter adapter = new MyCompanyAdapter(ctx, company_selection_list, Activity_CustomerDetails.this, null);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedHolder = company_selection_list.get(i);
                        setCompanyInformation(selectedHolder);

                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


        // Validates a typed new code against existing codes and reserved characters.
        // viewcustomer's code is updated only when the code passes, so it keeps the last accepted
        // value.
        etCodeNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                boolean noError = true;

                // In mode 2 existedCodeList is null, so codeNotExist returns false and any change
                // here is flagged.
                if (!codeNotExist(code)) {
                    noError = false;
                }
                // Rejects any of / \ : * ? < >. The same code is later embedded in the exported QR
                // PDF file name. For example, "A/B" is flagged, while an unused "C-00003" is
                // accepted.
                if (code.contains("/") ||
                        code.contains("\\") ||
                        code.contains(":") ||
                        code.contains("*") ||
                        code.contains("?") ||
                        code.contains("<") ||
                        code.contains(">")
                        ) {
                    noError = false;
                }

                if (noError) {
                    etCodeNew.setNoError(true);
                    codeFormatAcceptable = true;
                    viewcustomer.setCode(code);
                } else {
                    etCodeNew.setNoError(false);
                    codeFormatAcceptable = false;
                }


            }
        });
    }

    /**
     * Adds an empty branch row for the current customer code. The row goes into both
     * branchLayoutList and branchListLayout so the two stay in step. The empty second Branch
     * argument is left for the user to fill, and checkAvailable rejects rows that fail isFormatOK.
     */
    private void setControllerBranch() {
        btAddBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BranchLayout newBranch = new BranchLayout(ctx, viewcustomer, branchLayoutList, branchListLayout);
                Branch branch = new Branch(viewcustomer.getCode(), "");
                newBranch.setValue(branch);
                branchLayoutList.add(newBranch);
                branchListLayout.addView(newBranch);
                newBranch.invalidate();
                newBranch.setVisibility(View.VISIBLE);
                branchListLayout.invalidate();
            }
        });
    }

    /**
     * The code-change dialog changes the code at once through
     * changeCustomerCodeIncludingDocuments, not at the next Save. The dialog is pre-filled with
     * the current code.
     */
    private void setControllerActivity() {
        btCodeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Change Customer Code");
                builder.setMessage("Please enter new Customer Code: ");
                LinearLayout table = new LinearLayout(ctx);
                table.setOrientation(LinearLayout.VERTICAL);

                TextView tv = new TextView(ctx);
                tv.setText("New Customer Code Number");
                final EditText input = new EditText(ctx);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                input.setPadding(20, 20, 20, 20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                input.setText(viewcustomer.getCode());
                table.addView(tv);
                table.addView(input);

                LinearLayout mainTable = new LinearLayout(ctx);
                mainTable.setPadding(50, 0, 50, 20);
                mainTable.setOrientation(LinearLayout.VERTICAL);
                mainTable.addView(table);
                builder.setView(mainTable);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerDAO customerDAO = new CustomerDAO(ctx);
                        // The new code is trimmed before the call, and the same trimmed text is
                        // reused for every field updated on success.
                        int code = customerDAO.changeCustomerCodeIncludingDocuments(viewcustomer.getCode(), input.getText().toString().trim());
                        customerDAO.close();
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(ctx);
                        // SUCCESS updates etCodeNew, viewcustomer and tvCode together, so later
                        // saves, reports and deletes use the new code. Every other result gets a
                        // FAILED title. Only the four named results add a message; any other code
                        // shows the title alone.
                        switch (code) {
                            case GLOBAL_PARAMETER.SUCCESS:
                                etCodeNew.setText(input.getText().toString().trim());
                                viewcustomer.setCode(input.getText().toString().trim());
                                tvCode.setText(input.getText().toString().trim());
                                confirmBuilder.setTitle("SUCCESS");
                                confirmBuilder.setIcon(getResources().getDrawable(R.drawable.accept_icon));
                                TDToastView.makeText(ctx, "Customer code change successfully", Toast.LENGTH_LONG).show();

                                break;
                            default:
                                confirmBuilder.setTitle("FAILED");
                                TDToastView.makeText(ctx, "Customer code change failure", Toast.LENGTH_LONG).show();
                                confirmBuilder.setIcon(getResources().getDrawable(R.drawable.icon_error));
                                switch (code) {
                                    case GLOBAL_PARAMETER.CUSTOMER_CODE_MORE_THAN_ONE:
                                        confirmBuilder.setMessage("There are more than one currentCustomer with the original code existed, please contact administrator for solution");
                                        break;
                                    case GLOBAL_PARAMETER.CUSTOMER_CODE_NOT_EXIST:
                                        confirmBuilder.setMessage("Could not identify the currentCustomer with code \"" + viewcustomer.getCode() + "\"");
                                        break;
                                    case GLOBAL_PARAMETER.CUSTOMER_CODE_EXIST:
                                        confirmBuilder.setMessage("The new currentCustomer code entered is already exist");
                                        break;
                                    case GLOBAL_PARAMETER.INPUT_EMPTY:
                                        confirmBuilder.setMessage("Customer code entered is empty");
                                        break;
                                    default:
                                        break;

                                }
                                break;
                        }
                        // The result dialog is built and shown for both success and failure.
                        confirmBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
                        confirmBuilder.create().show();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                builder.show();

            }


        });

    }

    /**
     * Handles the price section's buttons. Viewing shows only Edit. Editing shows Cancel, Add and
     * Save. Save and Cancel both return to the viewing state.
     */
    private void setControllerPrice() {
        btAddPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_CustomerDetails.this, Activity_identify_product.class);
                // Request code 1 starts the product picker. onActivityResult looks only at the
                // result code, and only result 6 adds a row.
                startActivityForResult(i, 1);
            }
        });
        btSavePrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every price is checked before anything is deleted, so one bad entry aborts the
                // save and leaves the stored prices intact.
                for (Layout_Display_MultiPrice_Customer x : priceList) {
                    try {
                        Double.parseDouble(x.getPrice().getText().toString());
                    } catch (Exception e) {
                        TDToastView.makeText(ctx, "Error: Multi-Price entry number format error.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                        return;
                    }
                }
                MultiPriceDAO dao = new MultiPriceDAO(Activity_CustomerDetails.this);
                // All entries keyed by the etCodeNew text are deleted, then recreated under
                // viewcustomer's code. This replaces the stored set only while both codes are
                // equal.
                dao.deleteMultiPriceEntry(etCodeNew.getText().toString());
                for (Layout_Display_MultiPrice_Customer x : priceList) {
                    dao.createMultiPriceEntry(viewcustomer.getCode(), x.getProductCode(), x.getPrice().getText().toString(), x.getUom().getText().toString());
                }
                dao.close();
                for (Layout_Display_MultiPrice_Customer x : priceList) {
                    x.setVisibility(View.VISIBLE);
                    x.setEditable(false);
                }
                btCancelPrice.setVisibility(View.GONE);
                btEditPrice.setVisibility(View.VISIBLE);
                btAddPrice.setVisibility(View.GONE);
                btSavePrice.setVisibility(View.GONE);

            }
        });
        btCancelPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btCancelPrice.setVisibility(View.GONE);
                btEditPrice.setVisibility(View.VISIBLE);
                btAddPrice.setVisibility(View.GONE);
                btSavePrice.setVisibility(View.GONE);
                // Cancel reloads the rows from the database, which discards added rows and unsaved
                // edits.
                addMultiPriceViews(etCodeNew.getText().toString());

            }
        });
        btEditPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btCancelPrice.setVisibility(View.VISIBLE);
                btEditPrice.setVisibility(View.GONE);
                btAddPrice.setVisibility(View.VISIBLE);
                btSavePrice.setVisibility(View.VISIBLE);
                for (Layout_Display_MultiPrice_Customer x : priceList) {
                    x.setVisibility(View.VISIBLE);
                    x.setEditable(true);
                }

            }
        });
    }

    /**
     * Linear scan of existedCodeList. It returns true only when the list is loaded and holds no
     * equal code. A null list returns false, so the code is treated as taken. For example, with
     * ["C-00001"], "C-00001" gives false and "C-00002" gives true.
     */
    public boolean codeNotExist(String s) {
        if (existedCodeList != null) {
            for (String x : existedCodeList) {
                if (x.equals(s)) {
                    return false;
                }
            }
            return true;
        } else {
            Log.d("Add Customer Activity", "existedCodeList is null");
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        // Order below: initView binds widgets, then preprocess needs them, then the mode decides
        // how initCustomerCreate builds viewcustomer, which initialValue then displays.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customer_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        super.onCreate(savedInstanceState);

        initView();
        priceList = new ArrayList<>();

        preprocess();
        //加载传递过来的代码
        if (getIntent().getStringExtra("CCode") == null) {
            this.mode = 1;

        } else {
            this.mode = 2;
            etCodeNew.setEdit_text(getIntent().getStringExtra("CCode"));


        }

        initCustomerCreate();

        initialValue();
        setViewMode();

        // Listeners are attached once, after the initial values above and before
        // onRestoreInstanceState.
        setControllerBranch();
        setControllerMaster();
        setControllerActivity();
        setControllerPrice();
    }

    /**
     * Mode 2 loads the stored customer for the code in etCodeNew. Mode 1 builds a blank customer
     * whose single branch "BILLING" is the default, then starts LoadCustomersTask. That task fills
     * existedCodeList and proposes a code later, on the UI thread.
     */
    public void initCustomerCreate() {
        if (mode == 2) {
            CustomerDAO dao = new CustomerDAO(ctx);
            viewcustomer = dao.getCustomerWithCode(etCodeNew.getText().toString());
            dao.close();

        } else if (mode == 1) {
            viewcustomer = new Customer();
            Branch defaultBranch = new Branch("", "BILLING");
            defaultBranch.setDefault(true);
            viewcustomer.getBranchList().add(defaultBranch);
            viewcustomer.setDefaultBranchCode("BILLING");
            LoadCustomersTask x = new LoadCustomersTask();
            x.setEditText(etCodeNew.getEdit_text());
            x.execute("");
        }
    }

    /**
     * Copies viewcustomer into every widget and rebuilds the branch and price rows. cancel_edit
     * calls it again to revert unsaved edits.
     */
    public void initialValue() {
        tvCode.setText("" + viewcustomer.getCode());
        etNote.setText(viewcustomer.getcRemark());
        discountTV.setText("" + viewcustomer.getDiscount());


        name.setEdit_text(viewcustomer.getCname());
        gst.setEdit_text(viewcustomer.getGST());


        tv_index.setEdit_text("" + viewcustomer.getIndex());

        gstType.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner_text_layout_right, getResources().getStringArray(R.array.GST_TYPE)));
        // The GST type is stored as a position in the GST_TYPE array, and toCustomer writes the
        // spinner position back the same way.
        gstType.setSelection(viewcustomer.getGstType());


        //initialize category spinner
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner_text_layout_right, categoryName));

        customerTerm.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner_text_layout_right, termName));


        //select corresponding category of the customer
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getCode().equals(viewcustomer.getCategoryCode())) {
                categorySpinner.setSelection(i);
                Log.d("CustomerDetail", "CustomerCategory: " + categoryList.get(i).getCode());
                break;
            }

        }

        //select corresponding term code
        for (int i = 0; i < termList.size(); i++) {
            if (termList.get(i).getCode().equals(viewcustomer.getDefaultTermCode())) {
                customerTerm.setSelection(i);
                break;
            }
        }
        reqDigiSign.setChecked(viewcustomer.isRequestDigitalSignature());
        // The company holder is resolved from the stored company code before it is displayed.
        selectedHolder = findSelectHolder(viewcustomer.getCompanyCode());

        setCompanyInformation(selectedHolder);
        addInitBranchView();
        // Prices are looked up by the text in etCodeNew, not by viewcustomer's code.
        addMultiPriceViews(etCodeNew.getText().toString());

    }

    /**
     * An empty code returns element 0. Otherwise the first non-for-all holder whose company code
     * matches is returned. An unknown code shows a toast and falls back to element 0, so a deleted
     * company shows the default choice instead of failing. For example, "" gives holder 0.
     */
    public SelectionModelHolder<MyCompany> findSelectHolder(String code) {

        if (code.isEmpty()) {
            return company_selection_list.get(0);
        }

        for (SelectionModelHolder<MyCompany> x : company_selection_list) {
            if (x.isForAll()) {
                continue;
            } else {
                if (x.getObject().getCode().equals(code)) {
                    return x;
                }
            }
        }
        TDToastView.makeText(ctx, "Cannot find Company With Code :\"" + code + "\"", Toast.LENGTH_LONG).show();
        return company_selection_list.get(0);
    }

    /**
     * Shows the customer's QR card in a dialog with an Export button. The blank 177x177 bitmap is
     * what shows if generating the card throws WriterException.
     */
    public void viewCustomer() {
        CustomerBarCodeUtil util = new CustomerBarCodeUtil();
        Bitmap map = Bitmap.createBitmap(177, 177, Bitmap.Config.RGB_565);
        try {
            map = util.createCustomerIDcard2(((Data) getApplication()).getMyCompany().getMyCom_PhoneNo(), ((Data) getApplication()).getMyCompany().getMyCom_Name(), this, viewcustomer);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("QR Code");
        builder.setIcon(R.drawable.qr_code_icon);
        LinearLayout table = new LinearLayout(this);
        ImageView image = new ImageView(this);
        image.setMinimumHeight(800);
        image.setMinimumWidth(800);
        image.setImageBitmap(map);
        table.setGravity(Gravity.CENTER);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setBackgroundColor(Color.WHITE);
        table.addView(image);
        Button exportBT = new Button(ctx);
        exportBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export runs only when the application has a company set. It writes a PDF for
                // this one customer with AsynchronizeCustomerPDF.
                Data data = ((Data) getApplication());
                ArrayList<Customer> sendingList = new ArrayList<Customer>();
                sendingList.add(viewcustomer);
                if (data.getMyCompany() != null) {
                    m_pDialog = new ProgressDialog(ctx);

                    final AsynchronizeCustomerPDF asyn = new AsynchronizeCustomerPDF();
                    asyn.setProgressBar(m_pDialog);
                    asyn.setCompanyName(data.getMyCompany().getMyCom_Name());
                    asyn.setCompanyPhone(data.getMyCompany().getMyCom_PhoneNo());
                    asyn.setCustomerArrayList(sendingList);
                    new SimpleDateFormat("yyyy-MM-dd_HH-mm").format(Calendar.getInstance().getTime());
                    // The path is qrDocLocation + "/CustomerQR_From_" + sales prefix + "For
                    // Customer " + code + ".pdf". For example, prefix "AB" and code "C-00001" give
                    // ".../CustomerQR_From_ABFor Customer C-00001.pdf".
                    asyn.setFileLocation(data.getqrDocLocation() + "/CustomerQR_From_" + data.getMyCompany().getMyCOM_SALES_PREFIX() + "For Customer " + viewcustomer.getCode() + ".pdf");
                    asyn.setUtil(new CustomerBarCodeUtil());
                    asyn.setMyCompany(data.getMyCompany());
                    asyn.setCtx(Activity_CustomerDetails.this);
                    // This second dialog replaces the first in m_pDialog, and the later
                    // setProgressBar call hands it to the task. Keeping it in the field lets
                    // onDestroy dismiss it.
                    m_pDialog = new ProgressDialog(getApplicationContext());
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_pDialog.setTitle("Processing...");
                    m_pDialog.setMessage(getString(R.string.givemesometime));
                    m_pDialog.setIcon(R.drawable.clock_icon);
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(false);
                    m_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel asks the task to stop, with interruption allowed, before
                            // closing the dialog.
                            asyn.cancel(true);
                            dialog.cancel();


                        }

                    });
                    asyn.setProgressBar(m_pDialog);
                    asyn.execute(sendingList);


                }
            }
        });
        LinearLayout buttonTable = new LinearLayout(ctx);
        buttonTable.setOrientation(LinearLayout.HORIZONTAL);
        buttonTable.setBackgroundColor(Color.WHITE);
        exportBT.setBackgroundResource(R.drawable.cornerborder_dark_green_round);
        exportBT.setText("Export");
        exportBT.setTextColor(Color.YELLOW);
        ViewGroup.LayoutParams paraB = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exportBT.setLayoutParams(paraB);
        buttonTable.addView(exportBT);
        buttonTable.setPadding(5, 5, 5, 5);
        table.addView(buttonTable);
        builder.setView(table);
        builder.show();
    }

    /**
     * Receives six document lists from AsyncTaskDeleteCustomer and sums them in pairs: 0+1 are
     * invoices, 2+3 credit notes and 4+5 payments. For example, sizes 2,1,0,0,3,0 give 3 invoices,
     * 0 credit notes and 3 payments, 6 in total. Any documents lead to a password-guarded full
     * delete; none lead to a plain confirm.
     */
    protected void dialogDelete(ArrayList<String[]>[] lists) {
        int invoiceSize = lists[0].size() + lists[1].size();
        int cnSize = lists[2].size() + lists[3].size();
        int paySize = lists[4].size() + lists[5].size();
        int totalSize = invoiceSize + cnSize + paySize;
        if (totalSize != 0) {
            // Instantiate an AlertDialog.Builder with its constructor
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            String htmlWithHint = "<br>Existing <font color=\"red\">" +
                    "<b>" + totalSize + "</b>" +
                    "</font> transactions already issue.</br>\n" +
                    "<ul>\n" +
                    "   <li><b>" + invoiceSize + "</b> Invoices</li>\n" +
                    "   <li><b>" + cnSize + "</b> Credit Notes</li>\n" +
                    "   <li><b>" + paySize + "</b> Payments</li>\n" +
                    "</ul>\n" +
                    "\n" +
                    "<font color=\"red\"> Continue deleting the currentCustomer will <b>ERASE ALL THESE TRANSACTIONS</b> from system, please key in <font" + "  " +
                    " face=\"verdana\"" + " " + "color=\"green\">" + "<b>" + "SYSTEM PASSWORD" + "</b>" + "</font>" + " to confirm the proceess.</font>\n";

            // Set up the input
            final EditText input = new EditText(builder.getContext());
            // Specify the type of input expected
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(30);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
            LinearLayout table = new LinearLayout(builder.getContext());
            table.setOrientation(LinearLayout.VERTICAL);
            table.setPadding(20, 5, 20, 5);
            table.addView(input);
            builder.setView(table);

            // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMessage(Html.fromHtml(htmlWithHint, Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(Html.fromHtml(htmlWithHint));
            }

            //Set up the buttons
            builder.setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed text must equal the application password exactly: case-sensitive
                    // and untrimmed.
                    if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {


                        TDToastView.makeText(ctx, "Customer deleting process started", Toast.LENGTH_LONG).show();

                        // A match starts the background delete of the customer and all its
                        // entries, with requireDeleteDocument set to true.
                        new AsyncTaskDeleteCustomerTask(ctx, viewcustomer, progressbar, tvProgress, progressLayout, true).execute();

                    } else {
                        AlertDialog.Builder warning = new AlertDialog.Builder(ctx);
                        warning.setTitle("Wrong Password");
                        warning.setMessage("Failed.Deleting Process Failed");
                        warning.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        warning.create().show();
                    }
                }
            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please confirm to delete currentCustomer: " + this.name.getText() + " ?");
            builder.setTitle("Deleting");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no documents, the customer is deleted directly, a delete sync record is
                    // queued, its category count drops by 1, and the screen closes.
                    CustomerDAO  dao = new CustomerDAO(ctx);
                    dao.deleteCustomer(viewcustomer);
                    insertDeleteCustomerSync(ctx, viewcustomer);
                    dao.updateCategoryNumberOfCustomerByDifference(viewcustomer.getCategoryCode(),-1);
                    dao.close();
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Queues a DELETE_CUSTOMER sync record carrying the customer as JSON.
     */
    private static void insertDeleteCustomerSync(Context ctx, Customer customer) {
        // Both timestamps are read at call time. This runs on the UI thread from the plain-confirm
        // delete and on a background thread from AsyncTaskDeleteCustomerTask.
        SynDAO.insertModel(ctx,new OneDSyncModel(
                -1L,
                Calendar.getInstance().getTime(),
                0,
                OneDSyncModel.DELETE_CUSTOMER,
                customer.getCode(),
                3,
                CustomerData.objToJson(customer, WebDao.getWebInfo(ctx)),
                Calendar.getInstance().getTime()
        ));
    }

    /**
     * Lists the customer's loaded branches that no longer have a row with the same branch code. It
     * returns an empty string when every branch is still present. For example, loaded branches
     * BILLING and SHOP with only a BILLING row left give one line naming "SHOP". It must run
     * before toCustomer replaces viewcustomer.
     */
    public String checkBranchDeleted() {



        String deletedBranch = "";
        for (Branch x : viewcustomer.getBranchList()) {
            boolean found = false;
            for (BranchLayout y : branchLayoutList) {
                if (y.getBcode().equals(x.getBranchCode())) {
                    found = true;
                }
            }
            if (!found) {
                deletedBranch += "\nBranch with code \"" + x.getBranchCode() + "\"; ";
            }
        }
        return deletedBranch;
    }

    /**
     * Runs the save checks in a fixed order, showing an error toast and returning false at the
     * first failure: discount parses, the code is unused (mode 1), at least one branch exists,
     * every branch row passes isFormatOK, exactly one branch is default, trimmed branch codes are
     * unique, and every price parses.
     */
    public boolean checkAvailable() {

        try {
            Double.parseDouble(discountTV.getText().toString());
        } catch (Exception e) {
            TDToastView.makeText(ctx, "Error: Customer discount format error.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;

        }

        if (mode == 1) {

            String code = etCodeNew.getText().toString().trim();
            // In mode 1 the entered code must not already exist. This repeats the watcher's check
            // at save time.
            for (String x : existedCodeList) {
                if (x.equals(code)) {
                    TDToastView.makeText(ctx, "Error: Customer Code Already Existed", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                    return false;
                }
            }
        }

        if (branchLayoutList.isEmpty()) {
            TDToastView.makeText(ctx, "Error: Please add one branch", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;
        }


        int defaultBranchCount = 0;
        for (BranchLayout x : branchLayoutList) {
            if (x.isDefault()) {
                defaultBranchCount++;
            }
            if (!x.isFormatOK()) {
                TDToastView.makeText(ctx, "Error: One Branch have no name.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
        }


        // Both 0 and 2 default branches fail here. toCustomer depends on exactly one default to
        // copy the address from.
        if (defaultBranchCount != 1) {
            TDToastView.makeText(ctx, "Error: Please state ONE(1) default branch", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;
        } else {

            // Pairwise compare of trimmed branch codes. Rows "HQ" at 0 and " HQ " at 2 fail, and
            // the message names the zero-based positions 0 and 2.
            for (int i = 0; i < branchLayoutList.size(); i++) {
                for (int j = i + 1; j < branchLayoutList.size(); j++) {
                    if (branchLayoutList.get(i).getBcode().trim().equals(branchLayoutList.get(j).getBcode().trim())) {
                        TDToastView.makeText(ctx, "Error: The Branch \"" + i + "\" and  \"" + j + "\" are with same name: \"" + branchLayoutList.get(i).getBcode().trim() + "\"", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                        return false;
                    }
                }
            }
        }
        // Prices are reported by zero-based position, in the same order as priceList.
        for (int i = 0; i < priceList.size(); i++) {
            try {
                Double.parseDouble(priceList.get(i).getPrice().getText().toString());
            } catch (Exception e) {
                TDToastView.makeText(ctx, "Error: Multi-Price entry \"" + i + "\" number format error.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
        }


        return true;
    }


    /**
     * Builds a new Customer from the widgets and makes it viewcustomer, so fields without a widget
     * keep Customer's defaults. The code comes from the entry box in mode 1 and the label in mode
     * 2. It must be preceded by checkAvailable: with no default branch, defaultBranch stays null
     * and its getters cannot be called.
     */
    public void toCustomer() {
        Customer temp = new Customer();
        if (mode == 1) {

            temp.setCode(this.etCodeNew.getText().toString().trim());

        } else if (mode == 2) {
            temp.setCode(this.tvCode.getText().toString());

        }


        ArrayList<Branch> branchArrayList = new ArrayList<>();

        //process branch
        Branch defaultBranch = null;
        // Every row is converted under the customer's code, and the one flagged default is kept
        // for the address copy below.
        for (BranchLayout x : branchLayoutList) {
            Branch newBranch = x.toBranch(temp.getCode());
            Log.i(TAG, "toBranch : " + newBranch.getCustomerCode() + " | " + newBranch.getBranchCode());
            branchArrayList.add(newBranch);
            if (x.isDefault()) {
                defaultBranch = newBranch;
            }

        }
        temp.getBranchList().addAll(branchArrayList);
        temp.setDefaultBranchCode(defaultBranch.getBranchCode());

        temp.setCname(name.getText().toString().trim());

        //set default branch
        temp.setCadd(defaultBranch.getCadd());
        temp.setCadd2(defaultBranch.getCadd2());
        temp.setCadd3(defaultBranch.getCadd3());
        temp.setCaddcity(defaultBranch.getCaddcity());
        temp.setCaddpostcode(defaultBranch.getCaddpostcode());
        temp.setCaddState(defaultBranch.getCaddState());
        temp.setCaddCountry(defaultBranch.getCaddCountry());
        temp.setcPhone(defaultBranch.getcPhone());
        temp.setEmail(defaultBranch.getEmail());


        temp.setRequestDigitalSignature(reqDigiSign.isChecked());


        temp.setCgsn(this.gst.getText().toString());
        temp.setDiscount(new BigDecimal(this.discountTV.getText().toString().trim()));

        temp.setGstType(this.gstType.getSelectedItemPosition());
        // Category and term codes are taken by spinner position from the parallel lists filled in
        // preprocess.
        temp.setCateogryCode(categoryList.get(this.categorySpinner.getSelectedItemPosition()).getCode());
        temp.setDefaultTermCode(termList.get(this.customerTerm.getSelectedItemPosition()).getCode());
        temp.setIndex(StrProcess.parseInt(this.tv_index.getText().toString(), -1));

        // An empty company code stands for the for-all choice, matching findSelectHolder, which
        // maps an empty code back to element 0.
        temp.setCompanyCode(selectedHolder.isForAll() ? "" : selectedHolder.getObject().getCode());


        temp.setcRemark(this.etNote.getText().toString());

        temp.setDisplayName(name.getText().toString().trim());

        viewcustomer = temp;
    }

    /**
     * Three outcomes: a validation-error dialog, a confirm-and-save dialog, or a refusal when the
     * code is the default customer set in Settings. In mode 2 the confirm text warns about
     * branches that were removed compared with the loaded customer.
     */
    protected void dialogEdit() {

        if (!this.checkAvailable()) {
            AlertDialog.Builder warning = new AlertDialog.Builder(this);
            warning.setMessage("Format error Detected !");
            warning.setTitle("Format Error");
            warning.setIcon(R.drawable.icon_error);
            warning.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            warning.create().show();


        } else if (!GlobalSetting.isDefaultCustomer(this.etCodeNew.getText().toString())) {
            String message = "";
            if (mode == 2) {

                String deletedBranch = checkBranchDeleted();
                if (!deletedBranch.isEmpty()) {
                    message = getString(R.string.warning) + " Some Branches are NOT EXISTED in the updated currentCustomer (Existed in the original currentCustomer)), error may occur if these branches have issued any transaction: " + deletedBranch;

                }

            }

            message += "\nPlease confirm to save the current Customer" + this.name.getText() + "!";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle("Save");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The original category has to be read before toCustomer replaces
                    // viewcustomer; after that call only the new category is available.
                    String originalCategoryCode = "";
                    if (viewcustomer != null) {
                        originalCategoryCode = viewcustomer.getCategoryCode();
                    }
                    toCustomer();
                    CustomerDAO dao = new CustomerDAO(ctx);
                    dao.replaceEntry(viewcustomer);
                    // The new category always gains 1. In mode 2 the original category then loses
                    // 1, so an unchanged category nets zero. For example, A to A gives +1 then -1,
                    // while A to B gives B +1 and A -1. The sync records queued below carry the
                    // same +1 and -1 changes.
                    dao.updateCategoryNumberOfCustomerByDifference(viewcustomer.getCategoryCode(),1);
                    // Mode 1 queues an insert of the customer and a +1 for its category. The else
                    // branch queues the -1 for the old category, a customer update and the +1 for
                    // the new category.
                    if (mode == 1){
                        SynDAO.insertModel(ctx,new OneDSyncModel(
                                -1L,
                                Calendar.getInstance().getTime(),
                                0,
                                OneDSyncModel.INSERT_CUSTOMER,
                                viewcustomer.getCode(),
                                2,
                                CustomerData.objToJson(viewcustomer, WebDao.getWebInfo(ctx)),
                                Calendar.getInstance().getTime()
                        ));
                        SynDAO.insertModel(ctx,new OneDSyncModel(
                                -1L,
                                Calendar.getInstance().getTime(),
                                0,
                                OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                categoryList.get(categorySpinner.getSelectedItemPosition()).getCode(),
                                7,
                                CustomerCategoryNumberChangeData.objToJson(categoryList.get(categorySpinner.getSelectedItemPosition()).getCode(),1, WebDao.getWebInfo(ctx)),
                                Calendar.getInstance().getTime()
                        ));
                    }else{
                        dao.updateCategoryNumberOfCustomerByDifference(originalCategoryCode,-1);
                        SynDAO.insertModel(ctx,new OneDSyncModel(
                                -1L,
                                Calendar.getInstance().getTime(),
                                0,
                                OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                originalCategoryCode,
                                7,
                                CustomerCategoryNumberChangeData.objToJson(originalCategoryCode,-1, WebDao.getWebInfo(ctx)),
                                Calendar.getInstance().getTime()
                        ));
                        SynDAO.insertModel(ctx,new OneDSyncModel(
                                -1L,
                                Calendar.getInstance().getTime(),
                                0,
                                OneDSyncModel.UPDATE_CUSTOMER,
                                viewcustomer.getCode(),
                                2,
                                CustomerData.objToJson(viewcustomer, WebDao.getWebInfo(ctx)),
                                Calendar.getInstance().getTime()
                        ));
                        SynDAO.insertModel(ctx,new OneDSyncModel(
                                -1L,
                                Calendar.getInstance().getTime(),
                                0,
                                OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER,
                                categoryList.get(categorySpinner.getSelectedItemPosition()).getCode(),
                                7,
                                CustomerCategoryNumberChangeData.objToJson(categoryList.get(categorySpinner.getSelectedItemPosition()).getCode(),1, WebDao.getWebInfo(ctx)),
                                Calendar.getInstance().getTime()
                        ));
                    }



                    // Stored prices for the code are replaced with the current rows, and then the
                    // rows are locked for display.
                    MultiPriceDAO multiPriceDAO = new MultiPriceDAO(Activity_CustomerDetails.this);
                    multiPriceDAO.deleteMultiPriceEntry(etCodeNew.getText().toString());
                    for (Layout_Display_MultiPrice_Customer x : priceList) {
                        multiPriceDAO.createMultiPriceEntry(viewcustomer.getCode(), x.getProductCode(), x.getPrice().getText().toString(), x.getUom().getText().toString());
                    }
                    multiPriceDAO.close();
                    for (Layout_Display_MultiPrice_Customer x : priceList) {
                        x.setVisibility(View.VISIBLE);
                        x.setEditable(false);
                    }
                    for (Layout_Display_MultiPrice_Customer x : priceList) {
                        x.setVisibility(View.VISIBLE);
                        x.setEditable(false);
                    }

                    btAddPrice.setVisibility(View.GONE);
                    // The shared customer cache is refreshed through the still-open dao, which is
                    // closed only afterwards.
                    MasterEntry obj = MasterEntry.getInstance(getApplicationContext());
                    obj.refreshAllCustomers(dao);
                    dao.close();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please modify the initial currentCustomer at: \n\"Setting\" -> \"Initial Customer\"");
            builder.setTitle("Can't Modify Initial Customer");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The menu items are assigned only here, so setViewEditing, which dereferences them, cannot
     * run before the menu exists. The final call opens a new customer (mode 1) in editing state
     * and an existing one locked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_customer_details, menu);
        this.getSupportActionBar().setTitle("Customer Details");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        miEdit = menu.findItem(R.id.edit_customer);
        miEdit.setVisible(true);
        miAccept = menu.findItem(R.id.accept_edit_customer);
        miAccept.setVisible(false);
        miDelite = menu.findItem(R.id.delete_customer);
        miDelite.setVisible(true);

        mi_cancel = menu.findItem(R.id.cancel_edit);
        mi_cancel.setVisible(false);
        setViewEditing(mode == 1);


        return true;
    }

    /**
     * Dispatches the action-bar items. The QR item does not return, so it continues through the
     * later checks and reaches the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        if (id == R.id.qRCode) {
            viewCustomer();


        }
        if (id == R.id.edit_customer) {
            //Check if is trying to modify the default currentCustomer, if is, cancel
            if (!this.etCodeNew.getText().toString().equals(GlobalSetting.getDefaultCustomerCode())) {
                setViewEditing(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Can't Delete Initial Customer");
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
        if (id == R.id.accept_edit_customer) {
            // The view is locked before dialogEdit validates and asks for confirmation.
            setViewEditing(false);

            dialogEdit();
            return true;

        }
        if (id == R.id.delete_customer) {
            // Deleting starts with AsyncTaskDeleteCustomer, which counts the customer's documents
            // and then hands the lists to dialogDelete.
            if (!viewcustomer.getCode().equals(GlobalSetting.getDefaultCustomerCode())) {
                TDToastView.makeText(ctx, "Trying to delete the currentCustomer", Toast.LENGTH_LONG).show();
                AsyncTaskDeleteCustomer task = new AsyncTaskDeleteCustomer(ctx, viewcustomer, progressbar, tvProgress, progressLayout);
                task.execute();
            } else {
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
        if (id == R.id.cancel_edit) {
            // toCustomer has not run since the last save, so initialValue restores the widgets
            // from viewcustomer, and the branch and price rows from viewcustomer and the database.
            initialValue();
            setViewEditing(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The placeholder shows only while priceList is empty. The price rows are also given
     * dp_empty_layout.
     */
    public void setDPEmptyView() {
        dp_empty_layout.setVisibility(priceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears both the container and the list first, so repeated calls, for example from cancel, do
     * not duplicate rows. It creates one locked row per branch, in viewcustomer's order.
     */
    public void addInitBranchView() {
        branchListLayout.removeAllViews();
        branchLayoutList.clear();

        for (int i = 0; i < viewcustomer.getBranchList().size(); i++) {

            BranchLayout module = new BranchLayout(ctx, viewcustomer, branchLayoutList, branchListLayout);
            module.setValue(viewcustomer.getBranchList().get(i));
            module.setEditable(false);
            branchLayoutList.add(module);
            branchListLayout.addView(module);
            module.invalidate();
            branchListLayout.invalidate();


        }

    }

    /**
     * Rebuilds every price row from the database for the given code. Each row is read-only and is
     * given priceList and dpLayout.
     */
    public void addMultiPriceViews(String customerCode) {
        priceList.clear();
        dpLayout.removeAllViews();

        MultiPriceDAO dao = new MultiPriceDAO(this);
        ArrayList<MultiPriceClass_Customer> list = dao.getAllProductListByCustomerCodeWithProductName(customerCode);
        dao.close();

        Layout_Display_MultiPrice_Customer temp;

        for (int j = 0; j < list.size(); j++) {

            temp = new Layout_Display_MultiPrice_Customer(this, dpLayout, priceList, viewcustomer, list.get(j).getProductCode(), list.get(j).getProductUnit(), list.get(j).getPrice(), list.get(j).getProductName(), dp_empty_layout);
            temp.setVisibility(View.VISIBLE);
            temp.setEditable(false);
            dpLayout.addView(temp);
            priceList.add(temp);
        }
        setDPEmptyView();

    }

    //call back method of return view of add product
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Activity Add New Bill", "Request Code" + requestCode + "\tResult Code" + resultCode);
        // Switches on the result code and ignores the request code. Only result 6 adds a row, and
        // any other result, such as backing out, changes nothing.
        switch (resultCode) {
            case 6:
                // The row is built from the extras PCode, UOM, PPrice_STR (parsed as BigDecimal)
                // and PName. It is added editable and is not stored until a save.
                Layout_Display_MultiPrice_Customer newItem = new Layout_Display_MultiPrice_Customer(this, dpLayout, priceList, viewcustomer, data.getStringExtra("PCode"), data.getStringExtra("UOM"), new BigDecimal(data.getStringExtra("PPrice_STR")), data.getStringExtra("PName"), dp_empty_layout);
                priceList.add(newItem);
                for (int i = 0; i < priceList.size(); i++) {
                    Log.d("Activity_CustomerDe", "Visibility " + i + " :" + priceList.get(i).getVisibility());
                }
                newItem.setVisibility(View.VISIBLE);
                dpLayout.addView(newItem);
                newItem.setEditable(true);
                // Focus is requested after layout, once the new row is attached.
                dpLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        dpLayout.requestFocus();
                    }
                });
                setDPEmptyView();
                etCodeNew.requestFocus();
                break;


        }

    }

    /**
     * Toggles the code-change button and the menu items, so accept and cancel show while editing,
     * and edit and delete show otherwise.
     */
    public void setViewEditingActviity(boolean editing) {
        btCodeChange.setVisibility(editing ? View.VISIBLE : View.GONE);

        miAccept.setVisible(editing);
        mi_cancel.setVisible(editing);

        miDelite.setVisible(!editing);
        miEdit.setVisible(!editing);

        if (!editing) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    /**
     * Locks or unlocks the company picker, text fields, switch and spinners, and gives the spinner
     * boxes a border only while editing.
     */
    public void setViewEditingMaster(boolean editing) {
        companySelectionLayout.setClickable(editing);
        comSelectButton.setClickable(editing);
        comSelectButton.setFocusable(editing);
        comSelectButton.setFocusableInTouchMode(editing);


        name.setEditable(editing);
        tv_index.setEditable(editing);
        gst.setEditable(editing);
        etNote.setEditable(editing);

        discountTV.setEnabled(editing);
        reqDigiSign.setEnabled(editing);
        reqDigiSign.setFocusable(editing);
        reqDigiSign.setFocusableInTouchMode(editing);
        gstType.setEnabled(editing);
        categorySpinner.setEnabled(editing);
        customerTerm.setEnabled(editing);

        customerTerm.setFocusable(editing);
        customerTerm.setFocusableInTouchMode(editing);

        gstLayout.setBackgroundResource(editing ? R.drawable.cornerborder_lightgree : R.color.transparent);
        categoryLayout.setBackgroundResource(editing ? R.drawable.cornerborder_lightgree : R.color.transparent);
        termLayout.setBackgroundResource(editing ? R.drawable.cornerborder_lightgree : R.color.transparent);


    }

    /**
     * Applies the editing state to every branch row and shows the add-branch button only while
     * editing.
     */
    private void setViewEditingBranch(boolean editing) {
        for (BranchLayout x : branchLayoutList) {
            x.setEditable(editing);
        }

        btAddBranch.setVisibility(editing ? View.VISIBLE : View.GONE);

    }

    /**
     * Shows the add-price button only while editing and sets every price row's editability. The
     * price section's edit, save and cancel buttons are left as they are.
     */
    private void setViewEditingPrice(boolean editing) {


        btAddPrice.setVisibility(editing ? View.VISIBLE : View.GONE);

        for (Layout_Display_MultiPrice_Customer x : priceList) {
            x.setEditable(editing);
        }

    }

    /**
     * Applies one editing state to the action bar, the master fields, the branch rows and the
     * price rows, in that order.
     */
    public void setViewEditing(boolean editing) {
        setViewEditingActviity(editing);
        setViewEditingMaster(editing);
        setViewEditingBranch(editing);
        setViewEditingPrice(editing);

    }


    @Override
    protected void onDestroy() {
        Log.e("ActivityCul: ", "Acrivirty Customer Detail has been destroyed");
        // Dismisses any export progress dialog still held in m_pDialog before the activity is
        // destroyed.
        if (m_pDialog != null) {
            m_pDialog.dismiss();
            m_pDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Loads every existing code on a background thread and proposes the first unused one. It keeps
     * the proposal in resultCode, since doInBackground returns null.
     */
    private class LoadCustomersTask extends AsyncTask<String, Integer, String> {
        //Return the recommending customer code to EditText
        EditText text;
        String resultCode = "";


        public void setEditText(EditText et) {
            text = et;
        }

        @Override
        protected String doInBackground(String... arg0) {
            CustomerDAO dao = new CustomerDAO(ctx);
            existedCodeList = dao.getCustomerCodeArray();
            dao.close();

            String prefix;
            try {

                // The company's sales prefix with every "null" substring removed, followed by
                // "-C-". If any exception occurs, for example with no company set, the prefix is
                // "C-". For example, a prefix of "null" becomes "-C-".
                prefix = ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX().replace("null", "") + "-C-";
            } catch (Exception e) {
                prefix = "C-";
            }
            int i = 0;

            // Counts up from 1 until the code is not taken. With prefix "AB-C-" and AB-C-00001 and
            // AB-C-00002 already stored, the result is AB-C-00003. %05d pads to five digits, and
            // numbers above 99999 simply print wider.
            do {
                i++;
                resultCode = prefix + String.format("%05d", i);
            } while (checkIfExist(resultCode));


            return null;
        }

        /**
         * Linear scan of the shared existedCodeList for an exact match.
         */
        public boolean checkIfExist(String code) {

            for (String s : existedCodeList) {
                if (s.equals(code)) {
                    return true;
                }
            }
            return false;

        }

        @Override
        protected void onPostExecute(String result) {
            TDToastView.makeText(ctx, "Environment initialized. Please start entry.", Toast.LENGTH_LONG).show();
            Log.d("Activity Add Customers", "Environment initialized, Please start entry");


            // The proposal is written only if the field is still empty, so a code typed while the
            // task ran is kept.
            if (text.getText().toString().isEmpty()) {//mode is 1 here
                text.setText(resultCode);
                viewcustomer.setCode(resultCode);
            }


            super.onPostExecute(result);
        }

    }

    /**
     * Deletes a customer together with all its entries. dialogDelete uses it after the password
     * check. The DAO is opened in onPreExecute on the UI thread, used in the background, and
     * closed in onPostExecute.
     */
    public class AsyncTaskDeleteCustomerTask extends AsyncTask {
        CustomerDAO customerDAO;
        Context ctx;
        ProgressBar progressbar;
        TextView tvProgress;
        Customer customer;
        boolean requireDeleteDocument;
        LinearLayout progressLayout;

        public AsyncTaskDeleteCustomerTask(Context ctx, Customer customer, ProgressBar progressbar, TextView tvProgress, LinearLayout progressLayout, boolean requireDeleteDocument) {
            this.ctx = ctx;
            this.progressbar = progressbar;
            this.tvProgress = tvProgress;
            this.requireDeleteDocument = requireDeleteDocument;
            this.customer = customer;
            this.progressLayout = progressLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            tvProgress.setText("Starting deleting currentCustomer");
            customerDAO = new CustomerDAO(ctx);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Removes the customer's entries and then queues the delete sync record, both off the
            // UI thread.
            customerDAO.deleteAllEntryOfCustomer(customer);
            insertDeleteCustomerSync(ctx, customer);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            customerDAO.close();
            progressLayout.setVisibility(View.GONE);
            tvProgress.setText("Complete detecting the transaction history of the currentCustomer");
            TDToastView.makeText(ctx.getApplicationContext(), "Success : Customer " + customer.getCname() + " Deleted", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Fetches the customer's document lists in the background and then hands them to dialogDelete
     * on the UI thread. That method expects an array of six lists.
     */
    private class AsyncTaskDeleteCustomer extends AsyncTask {
        CustomerDAO customerDAO;
        ArrayList<String[]>[] listArray;
        Context ctx;
        ProgressBar progressbar;
        TextView tvProgress;
        Customer customer;
        LinearLayout progressLayout;

        public AsyncTaskDeleteCustomer(Context ctx, Customer customer, ProgressBar progressbar, TextView tvProgress, LinearLayout progressLayout) {
            this.ctx = ctx;
            this.progressbar = progressbar;
            this.tvProgress = tvProgress;
            this.customer = customer;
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
        protected Object doInBackground(Object[] params) {

            // Stores the lists in a field, because doInBackground returns null and onPostExecute
            // reads the field instead of its argument.
            listArray = customerDAO.getAllDocumentsFromCustomer(customer.getCode());
            return null;
        }

        /**
         * Shows the progress strip again with a search message if progress is published.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            progressLayout.setVisibility(View.VISIBLE);
            tvProgress.setText("Starting to Search For Documents");
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            customerDAO.close();
            progressLayout.setVisibility(View.GONE);
            tvProgress.setText("Conplete detecting the transaction history of the currentCustomer");
            dialogDelete(listArray);
        }
    }

}
