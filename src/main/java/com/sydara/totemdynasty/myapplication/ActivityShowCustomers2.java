/*
 * Shows the saved customers in a searchable list and lets the user open, call or email a customer,
 * or export every customer's QR card into one PDF. onCreate first fills the list from MasterEntry,
 * but onResume always follows and calls refresh, which rebuilds the screen from CustomerDAO. The
 * search box in the action bar narrows the list through the adapter's filter and resetFilter. The
 * two methods work on two shared lists: customerArrayList is the list the adapter displays and
 * gets rewritten in place, while allCustomerArrayList is a shallow copy kept unfiltered as the
 * source for every search.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.AsynchronizeCustomerPDF;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@Deprecated
public class ActivityShowCustomers2 extends AppCompatActivity {
    /**
     * Visible rows, and the same list object the adapter was built on, so filter edits it in
     * place; any reassignment must be followed by a new adapter, as refresh does.
     */
    private ArrayList<Customer> customerArrayList ;
    /**
     * Unfiltered snapshot taken with clone right after loading; filter and resetFilter copy from
     * it, so it must never be cleared.
     */
    private ArrayList<Customer> allCustomerArrayList ;
    private ListView listView ;
    Data data ;
    private myCustomerListAdapter adapter ;
    /**
     * The activity itself, used as the context for the adapter, DAO, dialogs and popups.
     */
    private Context ctx = this ;
    private CustomerDAO cDAO ;
    private SearchView searchView ;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_show_customers2);
        data = (Data) getApplication();

        customerArrayList =  MasterEntry.getInstance(ctx).getCustomerList();

        // ArrayList.clone copies only the list, so both lists hold the same Customer objects while
        // adding or removing rows in one leaves the other intact.
        allCustomerArrayList =  (ArrayList<Customer>)customerArrayList.clone() ;
        listView = (ListView)findViewById(R.id.listView);
        adapter = new myCustomerListAdapter();
        listView.setAdapter(adapter);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application object asks for a fresh start, the splash screen is launched with
        // CLEAR_TOP so the activities above it are closed and setup runs again.
        if (((Data)getApplication()).isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To clean up all activities
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }


    /**
     * Reloads customers from the database each time the activity resumes and rebuilds the content
     * view, list and adapter from scratch. Any active search filter is dropped, because both lists
     * are replaced with the full set.
     */
    public void refresh(){
        // Setting the layout again swaps out the view hierarchy, so the ListView has to be looked
        // up again below rather than reused.
        setContentView(R.layout.activity_activity_show_customers2);

        cDAO = new CustomerDAO(ctx);
        customerArrayList = cDAO.getAllCustomers();
        // The DAO is closed as soon as the list has been read, because a new one is opened on
        // every refresh.
        cDAO.close();
        allCustomerArrayList =   (ArrayList<Customer>)customerArrayList.clone() ;
        listView =  (ListView)findViewById(R.id.listView);
        adapter = new myCustomerListAdapter();
        listView.setAdapter(adapter);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_show_customers2, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customers");


        // The menu is kept in a field and the SearchView is set up here, because the view only
        // exists after the menu has been inflated.
        menu.findItem(R.id.search).setIcon(R.drawable.ic_search_customer);
        this.menu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView actionView = (SearchView) menu.findItem(R.id.search).getActionView();

        actionView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        actionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));



        // The listener reads the adapter field each time it fires, so after refresh it filters the
        // new adapter, not the one that existed when the menu was built.
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A non-empty query filters the list and an empty one restores the full list.
                // Returning true marks the submit as handled here.
                if (!query.isEmpty())
                    adapter.filter(query);
                else
                    adapter.resetFilter();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on each keystroke, so the list follows the text as it is typed; clearing
                // the box brings back every customer.
                if (!query.isEmpty())
                    adapter.filter(query);
                else
                    adapter.resetFilter();
                return false;
            }
        });

        // Looks up the platform's internal id for the SearchView's text field by name, so its text
        // color can be set to dark gray.
        int SearchImgId = actionView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        ((TextView) actionView.findViewById(SearchImgId)).setTextColor(Color.DKGRAY);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Intent intent ;
        ProgressDialog progressDialog ;
        // Opens the detail screen with no CCode extra, unlike the row click, which passes the
        // selected customer's code.
        if (id == R.id.add_new) {

            intent = new Intent(ActivityShowCustomers2.this,ActivityCustomerDetail.class);
            startActivity(intent);

        }

        // The QR export runs only when a company profile is set, because the file name, the header
        // and the task all read company fields.
        if (id == R.id.qrList) {
            if (data.getMyCompany()!=null) {
                progressDialog = new ProgressDialog(ctx);
                AsynchronizeCustomerPDF asynchronizeSMSTask = new AsynchronizeCustomerPDF();
                asynchronizeSMSTask.setProgressBar(progressDialog);
                asynchronizeSMSTask.setCompanyName(data.getMyCompany().getMyCom_Name());
                asynchronizeSMSTask.setCompanyPhone(data.getMyCompany().getMyCom_PhoneNo());
                // The task is given the currently visible list, so an active search limits the PDF
                // to the customers that match.
                asynchronizeSMSTask.setCustomerArrayList(customerArrayList);
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
                String time = sdf.format(Calendar.getInstance().getTime());
                // The output file name comes from the company sales prefix alone, so each export
                // overwrites the previous file.
                asynchronizeSMSTask.setFileLocation(data.getqrDocLocation() + "/" + "CustomerQR_From_" + data.getMyCompany().getMyCOM_SALES_PREFIX() + ".pdf");
                Bitmap customerCard = decodeResource(ctx.getResources(), R.drawable.td_customer_bottom_label);
                CustomerBarCodeUtil customerBarCodeUtil = new CustomerBarCodeUtil();
                customerBarCodeUtil.setBottombitMap(customerCard);
                asynchronizeSMSTask.setUtil(customerBarCodeUtil);
                asynchronizeSMSTask.setMyCompany(data.getMyCompany());
                asynchronizeSMSTask.setCtx(ctx);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage( getString(R.string.givemesometime));
                progressDialog.setIcon(R.drawable.clock_icon);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                // The dialog cannot be dismissed by back or by touching outside it, so this button
                // is the only way out; it cancels the task with interruption allowed and closes
                // the dialog.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        asynchronizeSMSTask.cancel(true);
                        dialog.cancel();

                    }
                });
                asynchronizeSMSTask.setProgressBar(progressDialog);
                asynchronizeSMSTask.execute(customerArrayList);
            }

        }



        // The action-bar up arrow just closes this screen. The add_new and qrList branches do not
        // return early, so for them the call falls through to super.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Decodes a drawable as if it had been drawn for 640 dpi, so BitmapFactory scales it by the
     * device density over 640. For example, on a 480 dpi screen a 640-pixel-wide image comes out
     * 480 pixels wide. The resource's own density is only logged.
     */
    private Bitmap decodeResource(Resources resources, int id)
    {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);

        BitmapFactory.Options opts = new BitmapFactory.Options();

        Log.e("CustomerBarCodeUtil","Density:"+value.density);
        // Decode as if the image were a 640 dpi resource
        opts.inDensity = 640;
        return BitmapFactory.decodeResource(resources, id,opts);
    }


    /**
     * Builds each row from customerArrayList and owns the search logic that rewrites that list in
     * place.
     */
    private class myCustomerListAdapter extends ArrayAdapter<Customer> {



        public myCustomerListAdapter(){
            // Binds to the outer customerArrayList object at construction, which is why filter and
            // resetFilter change that list and not a copy.
            super(ctx,R.layout.customer_item_layout,customerArrayList) ;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View customerView = convertView;
            // Inflates a row only when the ListView has no recycled view to hand over, so every
            // field below must be set on every call to clear values left from another customer.
            if(customerView == null)
                customerView = getLayoutInflater().inflate(R.layout.customer_item_layout,parent,false);

            final  Customer currentCustomer = customerArrayList.get(position);
            TextView cNameTxt = (TextView)customerView.findViewById(R.id.cName);
            TextView codeTxt = (TextView)customerView.findViewById(R.id.code);
            TextView gstTxt = (TextView)customerView.findViewById(R.id.gstNo);
            TextView creditTxt = (TextView)customerView.findViewById(R.id.c_list_credit);
            TextView et_img_Txt = (TextView) customerView.findViewById(R.id.et_img);
            LinearLayout branch_layout = (LinearLayout) customerView.findViewById(R.id.branch_layout);
            LinearLayout m_gst_layout = (LinearLayout)customerView.findViewById(R.id.gstLayout);
            TextView tv_branch_no = (TextView)customerView.findViewById(R.id.tv_branch_no);
            LinearLayout index_layout= (LinearLayout) customerView.findViewById(R.id.index_layout);
            TextView tv_index = (TextView) customerView.findViewById(R.id.tv_index);
            // The index row is always hidden here; its text is still set whenever the view exists.
            if (index_layout!=null){
                index_layout.setVisibility(View.GONE);
            }
            if(tv_index!=null){
                tv_index.setText(Integer.toString(currentCustomer.getIndex()));
            }
            tv_branch_no.setText(String.valueOf(currentCustomer.getBranchList().size()));
            // The branch badge is hidden only when there is exactly one branch. Zero or two or
            // more branches keep it visible.
            if (currentCustomer.getBranchList().size()==1){
                branch_layout.setVisibility(View.GONE);
            }else{
                branch_layout.setVisibility(View.VISIBLE);
            }
            cNameTxt.setText(customerArrayList.get(position).getCname());
            // The first letter of the name serves as the avatar text. An empty name makes
            // substring throw, and a null name throws too; both end up showing "-".
            try{
                et_img_Txt.setText(customerArrayList.get(position).getCname().substring(0,1));
            }
            catch (Exception e){
                e.printStackTrace();
                Log.e("ActivityShowCustomer2","Coustomer Name Error : "+customerArrayList.get(position).getCode());
                et_img_Txt.setText("-");

            }
            codeTxt.setText(customerArrayList.get(position).getCode());
            gstTxt.setText("Tax No:"+customerArrayList.get(position).getGST().trim());
            // The tax row is hidden when the GST value is blank after trimming, for example "  ".
            m_gst_layout.setVisibility(currentCustomer.getGST().trim().isEmpty()? View.GONE : View.VISIBLE);
            creditTxt.setText(StrProcess.df.format((customerArrayList.get(position).getCcredit())));
            // The click listeners are set on the whole ListView from inside getView, so each bound
            // row replaces them. They use the position the callback passes in and read the current
            // filtered list at click time.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ctx, ActivityCustomerDetail.class);

                    TDToastView.makeText(ActivityShowCustomers2.this.ctx,"priced company name: "+customerArrayList.get(position).getCaddCountry(), Toast.LENGTH_LONG).show();
                    // The detail screen finds the customer by the CCode extra.
                    intent.putExtra("CCode",customerArrayList.get(position).getCode());
                    startActivity(intent);

                }
            });

            // Long-pressing a row opens a popup menu with three actions: dial, email, or open the
            // customer's detail.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                    PopupMenu popup = new PopupMenu(ActivityShowCustomers2.this.ctx, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.pop_up_customer_menu, popup.getMenu());
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent;
                            switch (item.getItemId()) {
                                case R.id.call_popup:

                                    // ACTION_DIAL only fills the dialer with the number; the user
                                    // still places the call.
                                    String uri = "tel:"+customerArrayList.get(position).getcPhone();
                                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                                    startActivity(intent);

                                    break;
                                case R.id.email_popup:
                                    // Email is offered only when a company profile exists, because
                                    // the subject line is built from its name and sales prefix.
                                    if (data.getMyCompany()!=null)
                                    ExportUtil.email(ActivityShowCustomers2.this.ctx,
                                            new String[]{customerArrayList.get(position).getEmail()},
                                            "Sent from : " + data.getMyCompany().getMyCom_Name()+"["+data.getMyCompany().getMyCOM_SALES_PREFIX()+"]"+ "by " + '"' + getString(R.string.app_name) + '"'
                                            ,""
                                            ,"");

                                    break;
                                case R.id.check_popup:
                                    intent = new Intent(ctx, ActivityCustomerDetail.class);
                                    intent.putExtra("CCode",customerArrayList.get(position).getCode());
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });


                    return false;
                }
            });


            return customerView;

        }

        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // The visible list is emptied first and refilled only from allCustomerArrayList, so
            // filters never build on each other: each query starts again from the full set.
            customerArrayList.clear();
            if (charText.length() == 0) {
                customerArrayList.addAll(allCustomerArrayList);
            } else {
                for (Customer c : allCustomerArrayList) {
                    if(!GlobalSetting.isDefaultCustomer(c.getCode())) {
                        if (c.getCname().toLowerCase(Locale.getDefault()).contains(charText) || c.getGST().toLowerCase(Locale.getDefault()).contains(charText) || c.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                            customerArrayList.add(c);
                        }
                    }else if (c.getCname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        customerArrayList.add(c);
                    }
                }
            }
            // Without this call the ListView would keep drawing the old rows even though the list
            // behind it has changed.
            notifyDataSetChanged();
        }

        /**
         * Puts the full snapshot back into the visible list. The search listener calls it when the
         * query text becomes empty.
         */
        public void resetFilter(){
            customerArrayList.clear();
            customerArrayList.addAll(allCustomerArrayList);
            notifyDataSetChanged();

        }
    }


}
