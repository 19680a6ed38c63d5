/*
 * Shows one customer category and lets the user create it, edit it or delete it, and records each
 * change in the local database and in a queue of sync records. The intent extra "MODE" picks the
 * flow: add mode (1) starts empty, and edit mode (2) loads the category named by "CCODE" together
 * with its customers and multi-price rows. While editing, the screen keeps two lists: the customer
 * entries on screen and the entries removed since editing began. On save, both are compared with
 * the customer list loaded at start to work out which customers joined and which left, then
 * counts, customer category codes and sync records are updated. Picker screens return customers
 * (request 2) and product prices (request 1) through onActivityResult.
 */
package com.sydara.totemdynasty.myapplication.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sydara.totemdynasty.CustomerViews.LayoutCustomerEntry;
import com.sydara.totemdynasty.CustomerViews.Layout_Display_MultiPrice_Category;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.SyncData.OneDSyncModel;
import com.sydara.totemdynasty.model.SyncData.WebModel;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryData;
import com.sydara.totemdynasty.model.WebData.CustomerCategoryNumberChangeData;
import com.sydara.totemdynasty.model.WebData.CustomerData;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.SynDAO;
import com.sydara.totemdynasty.myApp.DB.WebDao;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.Activity_identify_product;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ActivityCustomerCategoryDetail extends AppCompatActivity {
    /**
     * Category name field. Its watcher sets nameCorrect, which save checks.
     */
    EditText name;
    /**
     * Category code field. It is only checked in add mode; in edit mode constructView makes it
     * read-only.
     */
    EditText code;
    ImageView addMultiPrice;
    LinearLayout nameLayout;
    LinearLayout codeLayout;
    LinearLayout customerLayout;
    ImageView allCustomerViews;
    LinearLayout dpLayout;
    ImageView hideCustomer;
    /**
     * Save goes ahead only when both flags are true. In add mode they start false, so the user has
     * to type into both fields before the watchers can set them. In edit mode onCreate sets them
     * to true.
     */
    boolean codeCorrect = false;
    boolean nameCorrect = false;
    /**
     * Backs the target-category spinners in the delete and remove dialogs. It shows categoryName,
     * so a selected position also indexes categoryCode.
     */
    ArrayAdapter<String> adapter;
    /**
     * categoryName and categoryCode are parallel lists filled together by loadExistedCategory, so
     * index i in one matches index i in the other.
     */
    ArrayList<String> categoryName = new ArrayList<>();
    ArrayList<String> categoryCode = new ArrayList<>();
    /**
     * Every category row from the database, the current one included. Only the parallel lists
     * leave the current one out.
     */
    ArrayList<CustomerCategory> existingCategoryList = new ArrayList<>();
    CustomerCategory customerCategory;
    /**
     * Entries removed from the screen since editing started. Each one carries the category its
     * customer should move to. Save reads this list and then clears it.
     */
    ArrayList<LayoutCustomerEntry> removedCustomerLayoutList = new ArrayList<>();
    /**
     * Entries now on screen, kept in step with the children of customerLayout. Its size is written
     * as the category's customer count.
     */
    ArrayList<LayoutCustomerEntry> customerEntryLayoutLists = new ArrayList<>();
    /**
     * Snapshot of the category's customers as stored in the database. Save diffs against it, and
     * cancel restores the screen from it.
     */
    ArrayList<Customer> oriCustomerList = new ArrayList<>();

    // =================== MENU ITEM =============
    MenuItem edit;
    MenuItem save;
    MenuItem cancelEdit;
    MenuItem delete;

    // =================== Controller =============
    Context ctx;
    Data application;
    /**
     * Save switches this to 2 after a new category is written, so the screen then acts as an edit
     * of that category.
     */
    int mode = 1; // 1 = add mode , 2 = edit mode

    // ================== Functions ==================

    /***
     * Edit Ability ==> Edit Name, add buttons and multi-price entries
     * @param ed
     */
    public void setEditable(boolean ed) {
        // Name focus is toggled here. The code field's focus is only changed in constructView, so
        // a code stays editable throughout add mode.
        name.setFocusable(ed);
        name.setFocusableInTouchMode(ed);
        if (ed) {
            allCustomerViews.setVisibility(View.VISIBLE);
        } else {
            allCustomerViews.setVisibility(View.GONE);
        }
        for (Layout_Display_MultiPrice_Category singleLayout : viewList) {
            singleLayout.setEditable(ed);
        }

        addMultiPrice.setVisibility(ed ? View.VISIBLE : View.GONE);
        for (Layout_Display_MultiPrice_Category singleLayout : viewList) {
            singleLayout.setEditable(ed);
        }
    }

    /**
     * Loads the customers whose category code matches this category. As a side effect it stores
     * them in oriCustomerList, and that snapshot becomes the baseline for the next save diff and
     * for cancel.
     */
    public ArrayList<Customer> getAllCustomerWithThisCategory(CustomerCategory category) {
        ArrayList<Customer> customers;
        CustomerDAO dao = new CustomerDAO(ctx);
        customers = dao.getAllCustomersByCustomerCategoryCodes(category.getCode());
        dao.close();
        oriCustomerList = customers;
        return customers;
    }

    /**
     * Reads the category row by code and stores it in the customerCategory field, which
     * loadExistedCategory, resetNumberofProducts and save all read afterwards.
     */
    public CustomerCategory initCurrentCategory(String category_code) {
        CustomerDAO dao = new CustomerDAO(ctx);
        customerCategory = dao.getCustomerCategorybyCode(category_code);
        dao.close();
        return customerCategory;
    }

    /**
     * Binds the views and clears both entry lists. In edit mode it locks the code field and runs
     * setEditable(false), which walks viewList, so viewList must exist before this is called.
     */
    private void constructView() {
        removedCustomerLayoutList.clear();
        customerEntryLayoutLists.clear();

        name = (EditText) findViewById(R.id.et_discription);
        code = (EditText) findViewById(R.id.etcode);
        nameLayout = (LinearLayout) findViewById(R.id.layout_code);
        codeLayout = (LinearLayout) findViewById(R.id.layout_name);
        customerLayout = (LinearLayout) findViewById(R.id.layout_product_list);
        allCustomerViews = (ImageView) findViewById(R.id.add_product);
        dpLayout = (LinearLayout) findViewById(R.id.default_price_layout);
        hideCustomer = (ImageView) findViewById(R.id.iv_customer_hide);
        addMultiPrice = (ImageView) findViewById(R.id.adddp);

        if (mode == 2) {
            code.setFocusable(false);
            code.setFocusableInTouchMode(false);
            setEditable(false);
            code.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Clears the customer rows from the screen and empties the tracking list together, so the two
     * stay in step.
     */
    public void resetCustomerList() {
        this.customerLayout.removeAllViews();
        customerEntryLayoutLists.clear();
    }

    /**
     * Fills the screen from a category and a customer list. The order matters: rows are built
     * first, then resetNumberofProducts writes their count to the database, then the removal list
     * is cleared and the multi-price rows are reloaded for the code just set.
     */
    public void initViewValues(CustomerCategory category, ArrayList<Customer> customerList) {
        name.setText(category.getName());
        code.setText(category.getCode());
        resetCustomerList();
        initCustomer(customerList);
        resetNumberofProducts();
        removedCustomerLayoutList.clear();
        addMultiPriceViews(code.getText().toString());
    }

    private void constructRespons() {
        // Toggles the customer list open and closed. The arrow icon is flipped and a fade
        // animation is played for each direction.
        hideCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerLayout.getVisibility() == View.VISIBLE) {
                    customerLayout.setVisibility(View.GONE);
                    hideCustomer.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
                    customerLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.up_and_fade));
                } else {
                    customerLayout.setVisibility(View.VISIBLE);
                    hideCustomer.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
                    customerLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_and_show));

                }
            }
        });

        // Opens the product picker with request code 1. A result code of 6 adds a multi-price row
        // in onActivityResult.
        addMultiPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Activity_identify_product.class);
                startActivityForResult(intent, 1);
            }
        });

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name (it is not trimmed, so spaces count as text) tints the layout
                // light red and blocks save.
                if (name.getText().toString().isEmpty()) {
                    nameLayout.setBackgroundResource(R.drawable.corner_lightred);
                    nameCorrect = false;
                } else {
                    nameCorrect = true;
                    nameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // The code watcher is attached only in add mode, because an existing category's code is
        // locked. In edit mode codeCorrect stays as onCreate set it.
        if (mode == 1) {

            code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    //   check the customerCategory code is existed or not
                    boolean existed = false;
                    for (String singleCode : categoryCode
                            ) {
                        // The trimmed text is compared with the known codes. For example, if "A01"
                        // exists, typing "A01 " still counts as taken.
                        if (singleCode.equals(code.getText().toString().trim())) {
                            existed = true;
                            break;
                        }
                    }

                    // The emptiness test uses the untrimmed text, so input made only of spaces
                    // passes this test.
                    if (code.getText().toString().isEmpty() || existed) {
                        codeLayout.setBackgroundResource(R.drawable.corner_lightred);
                        codeCorrect = false;

                    } else {
                        codeCorrect = true;
                        codeLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });

        }

        // Opens the customer picker with request code 2. A result code of 5 adds the chosen
        // customer in onActivityResult.
        allCustomerViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Activity_identify_customer.class);

                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Reloads all categories and rebuilds the parallel code and name lists. In edit mode the
     * current category is left out, so it can't be picked as a move target. This relies on
     * customerCategory already being set.
     */
    public void loadExistedCategory() {
        CustomerDAO dao = new CustomerDAO(ctx);
        existingCategoryList = dao.getAllCustomerCategory();
        dao.close();
        categoryCode.clear();
        categoryName.clear();
        for (CustomerCategory customerCategory : existingCategoryList
                ) {
            if (mode == 2) {
                if (!customerCategory.getCode().equals(this.customerCategory.getCode())) {
                    categoryCode.add(customerCategory.getCode());
                    categoryName.add(customerCategory.getName());
                }
            } else {
                categoryCode.add(customerCategory.getCode());
                categoryName.add(customerCategory.getName());
            }
        }
    }

    /**
     * Linear search over every loaded category, the current one included, for a trimmed code.
     * Returns true on the first exact match.
     */
    public boolean checkCodeExisted(String customerCode) {
        customerCode = customerCode.trim();
        for (int i = 0; i < existingCategoryList.size(); i++) {
            if (existingCategoryList.get(i).getCode().equals(customerCode)) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_category_detail);
        application = (Data) getApplication();


        ctx = this;
        // Created before constructView, because in edit mode constructView ends up iterating
        // viewList.
        viewList = new ArrayList<>();
        Intent intent = getIntent();
        // The mode is read before the views are built, since constructView and constructRespons
        // both branch on it.
        mode = intent.getIntExtra("MODE", 1);
        constructView();

        if (mode == 2) {


            String category_code = intent.getStringExtra("CCODE");
            // initCurrentCategory also sets the customerCategory field, which loadExistedCategory
            // needs in order to leave this category out.
            CustomerCategory customerCategory = initCurrentCategory(category_code);
            oriCustomerList = getAllCustomerWithThisCategory(customerCategory);
            nameCorrect = true;
            codeCorrect = true;
            initViewValues(customerCategory, oriCustomerList);

        }
        // Runs after the current category is known, and before the adapter is built over
        // categoryName.
        loadExistedCategory();
        constructRespons();
        adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, categoryName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Writes the number of on-screen entries as the category's customer count. It needs
     * customerCategory to be set, which is why only initViewValues calls it.
     */
    public void resetNumberofProducts() {
        CustomerDAO dao = new CustomerDAO(ctx);
        dao.updateCategoryNumberOfCusgtomer(customerCategory.getCode(), customerEntryLayoutLists.size());
        dao.close();
    }

    /**
     * Wraps each customer in an entry view and adds it through addNewCustomerinThisCategory. The
     * entry gets this activity and both the list and the layout, so it can call back into
     * removeCustomerFromThisList.
     */
    public void initCustomer(ArrayList<Customer> customers) {
        for (Customer customer : customers
                ) {
            addNewCustomerinThisCategory(new LayoutCustomerEntry(ctx, application, customer, this, customerEntryLayoutLists, customerLayout, mode));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_item_category_detail, menu);
        // The menu items are stored so setOptionIteminEdit can toggle them later.
        // onCreateOptionsMenu runs before any menu selection, so they are set by then.
        edit = menu.findItem(R.id.edit);
        cancelEdit = menu.findItem(R.id.cancel_edit);
        save = menu.findItem(R.id.save_edit);
        delete = menu.findItem(R.id.delete);
        // This first sets the view-state items, then the mode branch below overrides them. In add
        // mode only save shows; in edit mode edit and delete show.
        setOptionIteminEdit(false);
         /* 1 = add mode , 2 = edit mode */

        if (mode == 1) {
            edit.setVisible(false);
            cancelEdit.setVisible(false);
            delete.setVisible(false);
            save.setVisible(true);
        } else {
            edit.setVisible(true);
            cancelEdit.setVisible(false);
            delete.setVisible(true);
            save.setVisible(false);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    /**
     * Edit state shows cancel and save. View state shows edit and delete.
     */
    public void setOptionIteminEdit(boolean ed) {
        cancelEdit.setVisible(ed);
        edit.setVisible(!ed);
        save.setVisible(ed);
        delete.setVisible(!ed);
    }

    /**
     * Returns the entries on one side whose customer code is missing from the other side. When
     * toward is 1 it returns entries of arg1 not found in arg2; otherwise it returns entries of
     * arg2 not found in arg1. Each check is a nested linear scan.
     */
    public ArrayList<LayoutCustomerEntry> getElementNotExisted(ArrayList<LayoutCustomerEntry> arg1, ArrayList<LayoutCustomerEntry> arg2, int toward) {
        ArrayList<LayoutCustomerEntry> res = new ArrayList<>();
        if (toward == 1) {
            for (LayoutCustomerEntry str : arg1) {
                boolean existed = false;

                for (int i = 0; i < arg2.size(); i++) {
                    if (arg2.get(i).getCustomer().getCode().equals(str.getCustomer().getCode())) {
                        existed = true;
                        break;
                    } else {
                        continue;
                    }
                }

                if (!existed) {
                    res.add(str);
                }
            }
        } else {
            for (LayoutCustomerEntry str : arg2) {
                boolean existed = false;

                for (int i = 0; i < arg1.size(); i++) {
                    if (arg1.get(i).getCustomer().getCode().equals(str.getCustomer().getCode())) {
                        existed = true;
                        break;
                    } else {
                        continue;
                    }
                }

                if (!existed) {
                    res.add(str);
                }
            }
        }

        return res;
    }

    /**
     * Returns the entries of arg2 whose customer code is in no customer of arg1. For example, with
     * arg1 = [A, B, C] and arg2 = entries [A, C, D], it returns [D].
     */
    public ArrayList<LayoutCustomerEntry> getElementNotExisted(ArrayList<Customer> arg1, ArrayList<LayoutCustomerEntry> arg2) {
        ArrayList<LayoutCustomerEntry> res = new ArrayList<>();
        for (LayoutCustomerEntry str : arg2) {
            boolean existed = false;
            for (int i = 0; i < arg1.size(); i++) {
                if (arg1.get(i).getCode().equals(str.getCustomer().getCode())) {
                    existed = true;
                    break;
                } else {
                    continue;
                }
            }

            if (!existed) {
                res.add(str);
            }
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }


        // Entering edit clears the removal list so the next save only sees removals made in this
        // session. It also makes each customer and price row editable.
        if (id == R.id.edit) {
            setEditable(true);
            setOptionIteminEdit(true);
            removedCustomerLayoutList.clear();
            for (LayoutCustomerEntry layoutEntry : customerEntryLayoutLists
                    ) {
                layoutEntry.setEditable(true);
            }



            for (Layout_Display_MultiPrice_Category singleLayout : viewList
                    ) {
                singleLayout.setVisibility(View.VISIBLE);
                singleLayout.setEditable(true);
            }

            return true;
        }

        if (id == R.id.cancel_edit) {
            // Rebuilds the screen from the category object and customer snapshot loaded earlier,
            // which drops unsaved additions and removals. The price rows are then reloaded from
            // the database, which discards unsaved price edits.
            initViewValues(customerCategory, oriCustomerList);
            setOptionIteminEdit(false);
            setEditable(false);
            addMultiPriceViews(code.getText().toString());
            return true;
        }

        if (id == R.id.save_edit) {
            // Save needs both field checks to pass. Otherwise an error dialog is shown and nothing
            // is written.
            if (codeCorrect && nameCorrect) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Confirmation");
                builder.setIcon(R.drawable.alert_icon);
                builder.setMessage("Please click \"Continue\" to confirm your operation ");
                builder.setCancelable(false);
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerDAO dao = new CustomerDAO(ctx);
                        // MODE OF ADD => INSERT CATEGORY
                        if (mode == 1) {
                            // The code field is trimmed first, so later untrimmed reads of it,
                            // such as the code written onto newly added customers, match the
                            // stored category code.
                            code.setText(code.getText().toString().trim());
                            long id = dao.createCategory(code.getText().toString().trim(), name.getText().toString().trim(), customerEntryLayoutLists.size(), StrProcess.formaSecNow(), StrProcess.formaSecNow(), "2018-07-08 00:13:14");

                            // The new category object gets the database id and is queued as an
                            // insert sync record. Later steps use it as the current category.
                            customerCategory = new CustomerCategory(id, code.getText().toString().trim(), name.getText().toString().trim(), customerEntryLayoutLists.size());
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.INSERT_CUSTOMER_CATEGORY, customerCategory.getCode(), 1, CustomerCategoryData.objToJson(customerCategory, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                        }


                        // Customers newly added to the list
                        ArrayList<LayoutCustomerEntry> newOnes = getElementNotExisted(oriCustomerList, customerEntryLayoutLists);

                        // Removed customers that were in the original list
                        ArrayList<LayoutCustomerEntry> lostOnes = new ArrayList<>(removedCustomerLayoutList);
                        // Removed entries whose customer was not in the original list are dropped.
                        // This keeps customers that were added and then removed in the same
                        // session, and every removal in add mode, from moving anywhere. The
                        // removed items are the same entry objects, so removeAll finds them.
                        lostOnes.removeAll(getElementNotExisted(oriCustomerList, removedCustomerLayoutList));

                        int netChange;

                        netChange = newOnes.size() - lostOnes.size();
                        // if press the edit from a view of a category's detail
                        if (mode == 2) {
                            customerCategory.setName(name.getText().toString());
                            customerCategory.setNumberOfCustomers(customerEntryLayoutLists.size());
                            dao.updateCategoryNumberOfCustomerByDifference(code.getText().toString(), netChange);
                            dao.updateCategory(code.getText().toString().trim(), name.getText().toString().trim(), customerEntryLayoutLists.size(), StrProcess.formaSecNow());
                            WebModel webModel = WebDao.getWebInfo(ctx);
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY, customerCategory.getCode(), 2, CustomerCategoryData.objToJson(customerCategory, webModel.getRequestUUID(), webModel.getSuper_group_uuid()), Calendar.getInstance().getTime()));
                        }


                        // Each lost customer moves to the category chosen when it was removed.
                        // That category's count goes up by one, the customer's code is changed in
                        // the database and in memory, and a sync record is queued for both the
                        // count change and the customer.
                        for (LayoutCustomerEntry record : lostOnes
                                ) {

                            // change the numberOf customer of NEW CATEGORY
                            dao.updateCategoryNumberOfCustomerByDifference(record.getChangedToCategory(), 1);

                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER, record.getChangedToCategory(), 7, CustomerCategoryNumberChangeData.objToJson(record.getChangedToCategory(), 1, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                            // change the category code of CUSTOMER
                            dao.updateCustomerCategoryCode(record.getCustomer().getCode(), record.getChangedToCategory(), StrProcess.formaSecNow());

                            record.getCustomer().setCateogryCode(record.getChangedToCategory());

                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER, record.getCustomer().getCode(), 2, CustomerData.objToJson(record.getCustomer(), WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                        }

                        removedCustomerLayoutList.clear();

                        // Each new customer leaves its old category. That category's count goes
                        // down by one before the customer's code is overwritten, because the old
                        // code is read from the customer object. The customer then takes this
                        // category's code.
                        for (LayoutCustomerEntry record : newOnes
                                ) {

                            // change the numberOf customer of OLD CATEGORY
                            dao.updateCategoryNumberOfCustomerByDifference(record.getCustomer().getCategoryCode(), -1);
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER, record.getCustomer().getCategoryCode(), 7, CustomerCategoryNumberChangeData.objToJson(record.getCustomer().getCategoryCode(), -1, WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));


                            // change the category code of CUSTOMER
                            dao.updateCustomerCategoryCode(record.getCustomer().getCode(), code.getText().toString(), StrProcess.formaSecNow());

                            record.getCustomer().setCateogryCode(code.getText().toString());

                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER, record.getCustomer().getCode(), 2, CustomerData.objToJson(record.getCustomer(), WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                        }


                        dao.close();

                        // Add the multiPriceList to the database
                        MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx);
                        // All stored multi-price rows for this category are deleted and then
                        // rewritten from the rows now in viewList, so the database ends up
                        // matching the screen.
                        multiPriceDAO.deleteMultiPriceEntry_CATEGORY(code.getText().toString());

                        for (Layout_Display_MultiPrice_Category multiPrice : viewList
                                ) {
                            multiPriceDAO.replaceMultiPriceEntry_CATEGORY(multiPrice.getCustomerCode(), multiPrice.getProductCode(), multiPrice.getPrice().getText().toString(), multiPrice.getUom().getText().toString());
                        }

                        multiPriceDAO.close();

                        for (Layout_Display_MultiPrice_Category singleLayout : viewList
                                ) {
                            singleLayout.setVisibility(View.VISIBLE);
                            singleLayout.setEditable(false);
                        }


                        /* 1 = add mode , 2 = edit mode */
                        mode = 2;
                        setOptionIteminEdit(false);
                        setEditable(false);
                        constructView();
                        if (mode == 2) {
                            customerCategory = initCurrentCategory(code.getText().toString());
                            oriCustomerList = getAllCustomerWithThisCategory(customerCategory);
                            nameCorrect = true;
                            codeCorrect = true;
                            initViewValues(customerCategory, oriCustomerList);

                        }



                        loadExistedCategory();
                        constructRespons();

                        // Rebuilt because loadExistedCategory has just refilled categoryName, so
                        // the spinners see the new list.
                        adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, categoryName);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        setOptionIteminEdit(false);
                        setEditable(false);

                    }
                });

                builder.setNegativeButton("Cancel", null);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("ERROR");
                builder.setIcon(R.drawable.icon_error);
                builder.setMessage("You got error in NAME or CODE entry. ");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

        }

        // Deleting needs two confirmations. The second dialog asks for a target category, and
        // every customer now on screen is moved there.
        if (id == R.id.delete) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Confirmation");
            builder.setIcon(R.drawable.delete_icon);
            builder.setMessage("Please click \"Continue\" to delete this category ");

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                    builder1.setTitle("Change To ?");
                    builder1.setIcon(R.drawable.alert_icon);
                    builder1.setMessage("Which category do you want to change all customer to? ");
                    LinearLayout layout = new LinearLayout(ctx);
                    final Spinner input = new Spinner(ctx);

                    input.setAdapter(adapter);
                    input.setPadding(5, 5, 5, 5);
                    input.setGravity(Gravity.CENTER);
                    input.setBackgroundResource(R.drawable.cornerborder_lightgree);

                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(20, 5, 20, 5);
                    layout.addView(input);
                    builder1.setView(layout);
                    builder1.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A spinner with no items reports a negative position. The dialog then
                            // just closes, and nothing is changed.
                            if (input.getSelectedItemPosition() < 0) {
                                return;
                            }
                            CustomerDAO dao = new CustomerDAO(ctx);
                            // The target's count goes up by the number of on-screen entries before
                            // this category is deleted. Each customer's category code is then
                            // changed, with a sync record queued for every step.
                            dao.updateCategoryNumberOfCustomerByDifference(categoryCode.get(input.getSelectedItemPosition()), customerEntryLayoutLists.size());
                            WebModel webModel = WebDao.getWebInfo(ctx);
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER_CATEGORY_NUMBER, categoryCode.get(input.getSelectedItemPosition()), 7, CustomerCategoryNumberChangeData.objToJson(categoryCode.get(input.getSelectedItemPosition()), customerEntryLayoutLists.size(), webModel), Calendar.getInstance().getTime()));
                            dao.deleteCategory(code.getText().toString());
                            SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.DELETE_CUSTOMER_CATEGORY, customerCategory.getCode(), 3, CustomerCategoryData.objToJson(customerCategory, webModel), Calendar.getInstance().getTime()));
                            for (LayoutCustomerEntry item : customerEntryLayoutLists
                                    ) {
                                dao.updateCustomerCategoryCode(item.getCustomer().getCode(), categoryCode.get(input.getSelectedItemPosition()), StrProcess.formaSecNow());
                                item.getCustomer().setCateogryCode(categoryCode.get(input.getSelectedItemPosition()));
                                SynDAO.insertModel(ctx, new OneDSyncModel(-1, Calendar.getInstance().getTime(), 0, OneDSyncModel.UPDATE_CUSTOMER, item.getCustomer().getCode(), 2, CustomerData.objToJson(item.getCustomer(), WebDao.getWebInfo(ctx)), Calendar.getInstance().getTime()));
                            }
                            dao.close();
                            // The activity is finished before the category's multi-price rows are
                            // deleted. The rest of this handler still runs after that call.
                            finish();

                            // delete the multiprice list
                            MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx);
                            multiPriceDAO.deleteMultiPriceEntry_CATEGORY(code.getText().toString().trim());
                            multiPriceDAO.close();

                        }
                    });
                    builder1.setNegativeButton("Cancel", null);
                    builder1.show();

                }
            });


            builder.setNegativeButton("Cancel", null);
            builder.show();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds an entry to the screen and to the tracking list. If the same customer code is in the
     * removal list, it is taken out, so re-adding a customer cancels its pending move.
     */
    public void addNewCustomerinThisCategory(LayoutCustomerEntry layoutCustomerEntry) {
        customerLayout.addView(layoutCustomerEntry);
        customerEntryLayoutLists.add(layoutCustomerEntry);
        for (int i = 0; i < removedCustomerLayoutList.size(); i++) {
            if (removedCustomerLayoutList.get(i).getCustomer().getCode().equals(layoutCustomerEntry.getCustomer().getCode())) {
                removedCustomerLayoutList.remove(i);
                break;
            } else {
                continue;
            }
        }

        Log.d("CategoryDetail", "Add: Number of RemovedProducts: " + removedCustomerLayoutList.size());
    }

    /**
     * In edit mode the user picks a target category, and the entry is recorded in the removal list
     * with that target. If the customer is already listed there, only the existing record's target
     * is updated. In add mode no dialog is shown: the target is the customer's own category, and
     * save ignores these entries because the snapshot is empty.
     */
    public void removeCustomerFromThisList(final LayoutCustomerEntry layout) {
        if (mode == 2) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
            builder1.setTitle("Change To ?");
            builder1.setIcon(R.drawable.alert_icon);
            builder1.setMessage("Which category do you want to change this product to? ");
            LinearLayout layout1 = new LinearLayout(ctx);
            final Spinner input = new Spinner(ctx);

            input.setAdapter(adapter);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);

            layout1.setOrientation(LinearLayout.VERTICAL);
            layout1.setPadding(20, 5, 20, 5);
            layout1.addView(input);
            builder1.setView(layout1);
            builder1.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // When no category is selectable, the entry stays on screen.
                    if (input.getSelectedItemPosition() < 0) {
                        return;
                    }
                    Log.d("CategoryDetail", "Try To Remove: " + layout.getCustomer().getCname());
                    boolean stackExisted = false;
                    for (LayoutCustomerEntry oldLayout : removedCustomerLayoutList
                            ) {
                        if (layout.getCustomer().getCode().equals(oldLayout.getCustomer().getCode())) {
                            Log.d("CategoryDetail", "Already Existed");
                            stackExisted = true;
                            oldLayout.setChangeToCategory(categoryCode.get(input.getSelectedItemPosition()));
                            customerLayout.removeView(layout);
                            customerEntryLayoutLists.remove(layout);
                            break;
                        } else {
                            continue;
                        }
                    }
                    if (!stackExisted) {
                        Log.d("CategoryDetail", "Not Existed");
                        layout.setChangeToCategory(categoryCode.get(input.getSelectedItemPosition()));
                        removedCustomerLayoutList.add(layout);
                        customerLayout.removeView(layout);
                        customerEntryLayoutLists.remove(layout);
                    }

                    Log.d("CategoryDetail", "RemovedProductLayoutList.size(): " + removedCustomerLayoutList.size());
                }
            });
            builder1.setNegativeButton("Cancel", null);
            builder1.show();
        } else {
            Log.d("CategoryDetail", "Try To Remove: " + layout.getCustomer().getCname());
            boolean stackExisted = false;
            for (LayoutCustomerEntry oldLayout : removedCustomerLayoutList
                    ) {
                if (layout.getCustomer().getCode().equals(oldLayout.getCustomer().getCode())) {
                    Log.d("CategoryDetail", "Already Existed");
                    stackExisted = true;
                    oldLayout.setChangeToCategory(layout.getCustomer().getCategoryCode());
                    customerLayout.removeView(layout);
                    customerEntryLayoutLists.remove(layout);
                    break;
                } else {
                    continue;
                }
            }
            if (!stackExisted) {
                Log.d("CategoryDetail", "Not Existed");
                layout.setChangeToCategory(layout.getCustomer().getCategoryCode());
                removedCustomerLayoutList.add(layout);
            }

            customerLayout.removeView(layout);
            customerEntryLayoutLists.remove(layout);
            Log.d("CategoryDetail", "RemovedProductLayoutList.size(): " + removedCustomerLayoutList.size());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If add a client into the category
        if (requestCode == 2 && resultCode == 5) {

            CustomerDAO dao = new CustomerDAO(ctx);
            String ccode = data.getStringExtra("CCode");
            Customer customer = dao.getCustomerWithCode(ccode + "");
            dao.close();

            // Check the customer is existed in the categoryCustomer or NOT
            boolean existed = false;
            for (LayoutCustomerEntry layout : customerEntryLayoutLists
                    ) {
                if (customer.getCode().equals(layout.getCustomer().getCode())) {
                    existed = true;
                    break;
                } else {
                    continue;
                }
            }

            if (!existed) {
                LayoutCustomerEntry layoutCustomerEntry = new LayoutCustomerEntry(ctx, application, customer, ActivityCustomerCategoryDetail.this, customerEntryLayoutLists, customerLayout, mode);
                // Entries added while editing start out editable, unlike the read-only ones built
                // by initCustomer.
                layoutCustomerEntry.setEditable(true);
                addNewCustomerinThisCategory(layoutCustomerEntry);
            }


        }

        // Product picker result. A new editable price row is built for the current code text,
        // using the picked product's code, unit, name and a price parsed from its string form.
        if (requestCode == 1 && resultCode == 6) {

            Layout_Display_MultiPrice_Category newview = new Layout_Display_MultiPrice_Category(ActivityCustomerCategoryDetail.this, dpLayout, viewList, code.getText().toString(), data.getStringExtra("PCode"), data.getStringExtra("UOM"), new BigDecimal(data.getStringExtra("PPrice_STR")), data.getStringExtra("PName"));

            viewList.add(newview);
            for (int i = 0; i < viewList.size(); i++) {
                Log.d("Activity_CustomerDe", "Visibility " + i + " :" + viewList.get(i).getVisibility());
            }
            newview.setVisibility(View.VISIBLE);
            dpLayout.addView(newview);
            newview.setEditable(true);
            // The focus request is posted, so it runs after the new row has been added to the
            // layout.
            dpLayout.post(new Runnable() {
                @Override
                public void run() {
                    dpLayout.requestFocus();
                }
            });

            code.requestFocus();
        }

    }

    /**
     * Price rows now on screen. Each row also receives this list, and save rewrites the stored
     * prices from it.
     */
    ArrayList<Layout_Display_MultiPrice_Category> viewList;

    /**
     * Replaces every price row with read-only rows loaded for the given category code. An empty
     * result leaves the price area empty.
     */
    public void addMultiPriceViews(String categoryCode) {
        viewList.clear();
        dpLayout.removeAllViews();
        MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx);
        ArrayList<MultiPriceClass_Category> multiPriceClasses = multiPriceDAO.getAllProductListByCustomerCodeWithProductName_CATEGORY(categoryCode);
        multiPriceDAO.close();
        for (int i = 0; i < multiPriceClasses.size(); i++) {

            Layout_Display_MultiPrice_Category newview = new Layout_Display_MultiPrice_Category(ActivityCustomerCategoryDetail.this, dpLayout, viewList, categoryCode, multiPriceClasses.get(i).getProductCode(), multiPriceClasses.get(i).getProductUnit(), multiPriceClasses.get(i).getPrice(), multiPriceClasses.get(i).getProductName());

            newview.setVisibility(View.VISIBLE);
            newview.setEditable(false);
            dpLayout.addView(newview);
            viewList.add(newview);
            // Focus moves to the add-price button after each row is added.
            addMultiPrice.requestFocus();
            addMultiPrice.requestFocusFromTouch();
        }
    }
}
