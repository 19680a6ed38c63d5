/*
 * Shows a grid of customers so the user can pick one, and returns the chosen customer's details to
 * the caller as the activity result. Customers whose category the hide model marks as hidden are
 * removed first, and the rest are kept in allCustomerArrayList as the source list.
 * customerArrayList is the list actually shown, and the adapter is bound to that same object. The
 * category buttons and the search box narrow it by clearing and refilling it in place. onResume
 * calls refresh on every resume, which reloads customers and categories from the database and
 * reopens on the category saved by the last pick.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomerCategorySelectionButton;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.CustomerCategoryHideModel;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_identify_customer extends AppCompatActivity {
    /**
     * This is the shown list and the adapter's backing list. filter and resetFilter clear and
     * refill this same object, so refresh always builds a new adapter after it assigns a new list
     * here.
     */
    private ArrayList<Customer> customerArrayList;
    /**
     * Holds every customer whose category is not hidden. Each filter pass rebuilds
     * customerArrayList from this list.
     */
    private ArrayList<Customer> allCustomerArrayList;
    private myCustomerListAdapter adapter;
    private GridView listView;
    private Context ctx = this;
    private Menu menu;
    SearchView searchView;
    /**
     * Formats credit to two decimals. For example, 12.5 shows as "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private CustomerDAO cDAO;
    /**
     * An empty string means no category restriction. Otherwise only customers whose category code
     * equals this value are shown.
     */
    private String categoryCode="";
    private ArrayList<CustomerCategory> category_List;
    private LinearLayout categoryLayout;
    /**
     * Holds the "all" button first, then one button per visible category, in the order refresh
     * adds them.
     */
    ArrayList<CustomerCategorySelectionButton> categoryButtonList;
    CustomerCategoryHideModel hideModel;
    /**
     * If the application object asks for re-initialisation on restart, this sends the user to
     * SplashActivity with CLEAR_TOP instead of staying on this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Data data = (Data) this.getApplication();
        if (data.isReInitialbyRestart() == true) {
            Intent intent = new Intent(
                    getApplicationContext(),SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_identify_customer);

        ctx = this;

        hideModel = new CustomerCategoryHideModel(ctx);


        cDAO = new CustomerDAO(ctx);

        categoryButtonList = new ArrayList<>();
        // The first list comes from the MasterEntry display list. refresh, which runs from
        // onResume right after this, replaces it with cDAO.getAllCustomers().
        customerArrayList = MasterEntry.getInstance(cDAO).getDisplayCustomerList();
        // Removes customers in hidden categories in place. i steps back after each removal so the
        // element that slid into slot i is also checked. For example, hidden entries at slots 0
        // and 1 are both removed.
        for(int i =0;i<customerArrayList.size();i++){
            if(hideModel.isCategoryHided(customerArrayList.get(i).getCategoryCode())){
                customerArrayList.remove(i);
                i--;
            }
        }

       // clone makes a shallow copy, so clearing the shown list during filtering leaves this list
       // whole. Both lists share the same Customer objects.
       allCustomerArrayList = (ArrayList<Customer>)customerArrayList.clone();

        categoryLayout = (LinearLayout) findViewById(R.id.linear_customer_category);
        listView = (GridView) findViewById(R.id.listView_identify_customer);

        adapter = new myCustomerListAdapter();
        listView.setAdapter(adapter);

        // This listener belongs to the grid inflated here. Once refresh inflates a new grid, taps
        // are served by the listener that getView installs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The extras go onto the intent that started this screen, which is then returned
                // with result code 5. The caller reads the chosen customer's fields from these
                // keys.
                Intent intent_c = Activity_identify_customer.this.getIntent();
                intent_c.putExtra("CID", customerArrayList.get(position).getCid());
                intent_c.putExtra("CCode", customerArrayList.get(position).getCode());
                intent_c.putExtra("CName", customerArrayList.get(position).getCname());
                intent_c.putExtra("CGST", customerArrayList.get(position).getGST());
                intent_c.putExtra("CADD", customerArrayList.get(position).getCadd());
                intent_c.putExtra("CADD2", customerArrayList.get(position).getCadd2());
                intent_c.putExtra("CADD3", customerArrayList.get(position).getCadd3());
                intent_c.putExtra("CADDCity", customerArrayList.get(position)
                        .getCaddcity());
                intent_c.putExtra("CADDPostCode", customerArrayList.get(position)
                        .getCaddpostcode());
                intent_c.putExtra("CADDState", customerArrayList.get(position)
                        .getCaddState());
                intent_c.putExtra("CADDCountry", customerArrayList.get(position)
                        .getCaddCountry());
                intent_c.putExtra("GST_TYPE",customerArrayList.get(position).getGstType());
                intent_c.putExtra("CPHONE", customerArrayList.get(position)
                        .getcPhone());
                // Saves the category selected at tap time, so the next refresh reopens on it and
                // highlights its button.
                String categoryCode = Activity_identify_customer.this.categoryCode;

                BehaviourDAO behaviourDAO = new BehaviourDAO(Activity_identify_customer.this.ctx);
                behaviourDAO.updateLastCustomerCategory(categoryCode);
                behaviourDAO.close();
                Activity_identify_customer.this.setResult(5, intent_c);
                Activity_identify_customer.this.finish();


            }
        });


    }
    /**
     * Records the button for later highlight updates and adds it to the category bar. The list is
     * created lazily in case it has not been set up yet.
     */
    public void addCategory(CustomerCategorySelectionButton button){

        if(categoryButtonList == null){
            categoryButtonList = new ArrayList<>();
        }
        categoryButtonList.add(button);
        categoryLayout.addView(button);
    }
    /**
     * Rebuilds the whole screen from the database. It reloads customers, drops hidden categories,
     * applies the saved category, binds a new adapter and recreates the category buttons with one
     * of them highlighted.
     */
    public void refresh(){

        // setContentView inflates a fresh layout. That is why listView and categoryLayout are
        // looked up again below, and why the buttons added earlier are discarded along with the
        // old views.
        setContentView(R.layout.activity_activity_identify_customer);
        BehaviourDAO behaviourDAO = new BehaviourDAO(ctx);

        // This is the category stored when a customer was last picked. An empty value means "all".
        String lastSelectCustomerCategory = behaviourDAO.getCustomerCategorySelected();
        behaviourDAO.close();
        categoryCode = lastSelectCustomerCategory;
        customerArrayList = cDAO.getAllCustomers();

        for(int i =0;i<customerArrayList.size();i++){
            if(hideModel.isCategoryHided(customerArrayList.get(i).getCategoryCode())){
                customerArrayList.remove(i);
                i--;
            }
        }



        // The snapshot is taken before category filtering, so switching category later can still
        // reach every visible customer.
        allCustomerArrayList = (ArrayList<Customer>)customerArrayList.clone();

        // show only the selected category, or everything when no category is selected

        ArrayList<Customer> incategoryList = new ArrayList<>();
        // Suppose categoryCode is "A" and the snapshot holds customers in categories A, B and A.
        // Then two customers are shown. With an empty code, all three are shown.
        if(!categoryCode.isEmpty()){
            for(int i =0;i<allCustomerArrayList.size();i++){

                if(allCustomerArrayList.get(i).getCategoryCode().equals(categoryCode)){
                    incategoryList.add(allCustomerArrayList.get(i));
                }
            }
        }else{
            incategoryList.addAll(allCustomerArrayList);
        }

        customerArrayList = incategoryList;
        listView = (GridView) findViewById(R.id.listView_identify_customer);

        // The adapter must be rebuilt here because customerArrayList now points at a new list
        // object.
        adapter = new myCustomerListAdapter();
        listView.setAdapter(adapter);

        categoryLayout = (LinearLayout)findViewById(R.id.linear_customer_category);
        CustomerDAO categoryDAO = new CustomerDAO(ctx);

        category_List = categoryDAO.getAllCustomerCategory();
        for(int i =0;i<category_List.size();i++){
            // Uses the same step-back removal as for customers, so a hidden category gets no
            // button.
            if(hideModel.isCategoryHided(category_List.get(i).getCode())){
                category_List.remove(i);
                i--;
            }
        }
        categoryDAO.close();

        // The list is cleared because refresh runs on every resume. Without this, button
        // references would pile up across resumes.
        categoryButtonList.clear();
        // The first button is the "all" button, built with true and no category. After it comes
        // one button per category, in database order.
        this.addCategory(new CustomerCategorySelectionButton(ctx,true,null,Activity_identify_customer.this,3));
        for(int i =0;i<category_List.size();i++){
            this.addCategory(new CustomerCategorySelectionButton(ctx,false,category_List.get(i),Activity_identify_customer.this,3));

        }

        // A blank saved category highlights only the "all" button. Otherwise the button whose code
        // equals the saved category is highlighted and every other button is cleared.
        if(lastSelectCustomerCategory.trim().isEmpty()){
            for(CustomerCategorySelectionButton button : this.categoryButtonList){
                if(button.isForaLL() == true){
                    button.setCategorySelectedView(true);
                }else{
                    button.setCategorySelectedView(false);
                }
            }
        }else{
            for(CustomerCategorySelectionButton button : this.categoryButtonList){
                if(button.getCode().equals(lastSelectCustomerCategory) == true){
                    button.setCategorySelectedView(true);

                }else{
                    button.setCategorySelectedView(false);
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. This way a customer added
        // in ActivityCustomerDetail appears when the user comes back.
        this.refresh();
    }

    @Override
    protected void onDestroy() {
        // The DAO is closed when the screen is destroyed, after either pick path, the home button
        // or a rebuild.
        cDAO.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_identify_customer, menu);
        // Turns on the up arrow that onOptionsItemSelected handles as android.R.id.home.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Identify Customer Customers");
        this.menu = menu;
        SearchManager searchManager = (SearchManager) Activity_identify_customer.this
                .getSystemService(Context.SEARCH_SERVICE);
        // The search view comes from the inflated menu item. setCategoryString reads its query, so
        // category changes depend on this method having run.
        searchView = (SearchView) menu.findItem(R.id.search_customer_identify)
                .getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(Activity_identify_customer.this.getComponentName()));
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // An empty submitted query calls resetFilter, which restores every
                        // non-hidden customer regardless of categoryCode. A non-empty query goes
                        // through filter, which also applies the category.
                        if (query.isEmpty()) {
                            adapter.resetFilter();
                        } else {
                            adapter.filter(query);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Re-filters on each keystroke. Returning false leaves the SearchView's
                        // default handling in place.
                        adapter.filter(newText);
                        return false;
                    }

                });
        // Looks up the platform search field's id by name, so the query text colour can be set on
        // the inner TextView.
        int searchTextViewId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = (TextView) searchView
                .findViewById(searchTextViewId);
        searchTextView.setTextColor(Color.DKGRAY);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == R.id.add_new_identification_customer) {
            this.startActivity(new Intent(this, ActivityCustomerDetail.class));
        }
        // The up arrow closes the screen without setting a result.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Buttons are compared by reference. Only the button passed in supplies the new categoryCode,
     * and only that button is drawn as selected.
     */
    public void setSelectedCategory(CustomerCategorySelectionButton selectedButton){
        for(CustomerCategorySelectionButton button : this.categoryButtonList){
            if(button == selectedButton){
                this.setCategoryString(selectedButton.getCode());
            }
            button.setCategorySelectedView((button == selectedButton));
            Log.i("Identify_Product","Select");

        }
    }
    /**
     * Stores the code, then reapplies the current search text. The grid therefore shows customers
     * that match both the category and the query.
     */
    public void setCategoryString(String categoryCode){
        this.categoryCode = categoryCode;
        adapter.filter(searchView.getQuery().toString());
    }
    private class myCustomerListAdapter extends ArrayAdapter<Customer> {
        /**
         * Wraps customerArrayList by reference as it stands at construction. filter and
         * resetFilter mutate that list and then call notifyDataSetChanged.
         */
        public myCustomerListAdapter() {
            super(Activity_identify_customer.this, R.layout.customer_item_layout,
                    customerArrayList);

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when there is one. Every field is set on every call, so no
            // values leak over from the previous customer.
            if (view == null) {
                view = Activity_identify_customer.this.getLayoutInflater().inflate(R.layout.customer_item_layout,
                        parent, false);
            }

            Customer current = customerArrayList.get(position);
            TextView tv_cCredit = (TextView) view.findViewById(R.id.c_list_credit);
            tv_cCredit.setText(df.format(customerArrayList.get(position).getCcredit()));
            TextView textCusName = (TextView) view.findViewById(R.id.cName);
            TextView textCusCode = (TextView) view.findViewById(R.id.code);
            TextView textCusGST = (TextView) view.findViewById(R.id.gstNo);
            LinearLayout code_layout = (LinearLayout)view.findViewById(R.id.index_layout);
            LinearLayout branch_layout = (LinearLayout)view.findViewById(R.id.branch_layout);
            LinearLayout gst_layout = (LinearLayout)view.findViewById(R.id.gstLayout);
            TextView tv_branch = (TextView)view.findViewById(R.id.tv_branch_no);
            Customer cust = customerArrayList.get(position);
            // Shows the branch count. The branch row is hidden only when there is exactly one
            // branch, so zero or two or more branches keep it visible.
            tv_branch.setText(""+customerArrayList.get(position).getBranchList().size() );
            if(cust.getBranchList().size() == 1){
                branch_layout.setVisibility(View.GONE);
            }else{
                branch_layout.setVisibility(View.VISIBLE);
            }
            textCusName.setText(customerArrayList.get(position).getCname());
            textCusCode.setText("["+customerArrayList.get(position).getCode()+"]");
            // If the code is null, the exception is swallowed and the code view keeps whatever
            // visibility the recycled row had.
            try {
                if (customerArrayList.get(position).getCode().isEmpty()) {
                    textCusCode.setVisibility(View.GONE);
                } else {
                    textCusCode.setVisibility(View.VISIBLE);
                }
            }catch(NullPointerException e){

            }
            try{
                // The tax row is hidden when the GST value is blank after trimming, for example "
                // ". A null GST falls into the catch and keeps the recycled visibility.
                if (customerArrayList.get(position).getGST().trim().isEmpty()){
                    gst_layout.setVisibility(View.GONE);
                }else{
                    gst_layout.setVisibility(View.VISIBLE);
                }

            }catch(NullPointerException e){
            }
            textCusName.setText(customerArrayList.get(position).getCname());
            TextView tv_img = (TextView)view.findViewById(R.id.et_img);
            // The avatar shows the first letter of the name. An empty name throws
            // StringIndexOutOfBoundsException and a null name throws NullPointerException, and
            // both show "-" instead.
            try{
                tv_img.setText(customerArrayList.get(position).getCname().substring(0,1));
            }catch(Exception e){
                tv_img.setText("-");

            }

            textCusGST.setText("Tax No:" + customerArrayList.get(position).getGST());
            // Installed again each time a row is drawn, and this is what serves taps after refresh
            // replaces the grid. It returns the same extras and result code as the listener in
            // onCreate.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent_c = Activity_identify_customer.this.getIntent();
                    intent_c.putExtra("CID", customerArrayList.get(position).getCid());
                    intent_c.putExtra("CCode", customerArrayList.get(position).getCode());
                    intent_c.putExtra("CName", customerArrayList.get(position).getCname());
                    intent_c.putExtra("CGST", customerArrayList.get(position).getGST());
                    intent_c.putExtra("CADD", customerArrayList.get(position).getCadd());
                    intent_c.putExtra("CADD2", customerArrayList.get(position).getCadd2());
                    intent_c.putExtra("CADD3", customerArrayList.get(position).getCadd3());
                    intent_c.putExtra("CADDCity", customerArrayList.get(position)
                            .getCaddcity());
                    intent_c.putExtra("CADDPostCode", customerArrayList.get(position)
                            .getCaddpostcode());
                    intent_c.putExtra("CADDState", customerArrayList.get(position)
                            .getCaddState());
                    intent_c.putExtra("CADDCountry", customerArrayList.get(position)
                            .getCaddCountry());
                    intent_c.putExtra("GST_TYPE",customerArrayList.get(position).getGstType());
                    intent_c.putExtra("CPHONE", customerArrayList.get(position)
                            .getcPhone());

                    Activity_identify_customer.this.setResult(5, intent_c);
                    BehaviourDAO behaviourDAO = new BehaviourDAO(Activity_identify_customer.this.ctx);
                    behaviourDAO.updateLastCustomerCategory(Activity_identify_customer.this.categoryCode);
                    behaviourDAO.close();
                    Activity_identify_customer.this.finish();


                }
            });

            return view;
        }

        /**
         * Rebuilds customerArrayList from allCustomerArrayList. An empty query applies only the
         * category. A non-empty query also requires a match on one of the customer's fields.
         */
        public void filter(String charText) {
            Log.d("Activity_ID_CUST", "Filter Carried Out");
            // The query is lowercased once here, and each field is lowercased with the same
            // default locale, so matching ignores case. For example, "AB" matches a name "Abby".
            charText = charText.toLowerCase(Locale.getDefault());
            Activity_identify_customer.this.customerArrayList.clear();
            if (charText.length() == 0) {
                for (Customer customer : Activity_identify_customer.this.allCustomerArrayList) {
                    if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                        Activity_identify_customer.this.customerArrayList.add(customer);

                    }
                }
            } else {
                for (Customer customer : Activity_identify_customer.this.allCustomerArrayList) {

                    // Most customers are matched on remark, then name, code, GST and email. The
                    // customer whose code equals the global default customer code is matched on
                    // name or code only.
                    if (!customer.getCode().equals(
                            GlobalSetting.getDefaultCustomerCode())) {
                        if (customer.getcRemark() != null && customer.getcRemark().toLowerCase(
                                Locale.getDefault()).contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }

                            // Each continue stops after the first matching field, so a customer is
                            // added at most once. For example, a customer whose name and code both
                            // contain "ab" is added only once.
                            continue;
                        }else if (customer.getCname().toLowerCase(
                        Locale.getDefault()).contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }


                            continue;
                        }
                        if (customer.getCode().toLowerCase(Locale.getDefault())
                                .contains(charText.toLowerCase())) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }


                            continue;
                        }
                        if (customer.getGST() != null && customer.getGST().toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }

                            continue;
                        }
                        if (customer.getEmail() != null && customer.getEmail().toLowerCase(
                                Locale.getDefault()).contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);

                            }


                        }
                    } else {
                        // For the default customer, the else-if also keeps it from being added
                        // twice when both name and code match.
                        if (customer.getCname().toLowerCase(
                                Locale.getDefault()).contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }


                        }
                        else if (customer.getCode().toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            if(categoryCode.isEmpty() == true || customer.getCategoryCode().equals(categoryCode)){
                                Activity_identify_customer.this.customerArrayList.add(customer);
                            }

                        }
                    }
                }
            }
            // Tells the grid that the backing list has changed, so it redraws with the new rows.
            notifyDataSetChanged();
        }

        /**
         * Shows every non-hidden customer again. Unlike filter(""), it ignores categoryCode, while
         * the highlighted category button stays as it was.
         */
        public void resetFilter() {
            Activity_identify_customer.this.customerArrayList.clear();
            Activity_identify_customer.this.customerArrayList.addAll(Activity_identify_customer.this.allCustomerArrayList);
            notifyDataSetChanged();
        }


    }


}
