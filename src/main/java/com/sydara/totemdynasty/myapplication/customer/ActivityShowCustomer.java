/*
 * Shows a customer list that the user can filter by search text and by category, open to see or
 * add a customer, reorder by dragging, and export as a PDF. onCreate builds and initialises
 * ShowCustomer_Model, then initView finds the views, then assignViewValue attaches the adapter and
 * the drag helper. The adapter reads its rows from the model's filtered display list, so every
 * search or category change sets a value in the model, calls fillter, then notifies the adapter.
 * onResume reloads the model, rebuilds the category buttons, reselects the chosen category and
 * scrolls back to the last tapped row. The toolbar switches between a browsing mode and a
 * sequence-editing mode in which dragged rows swap their index labels and model positions until
 * save or cancel.
 */
package com.sydara.totemdynasty.myapplication.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomerCategorySelectionButton;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.AsynchronizeCustomerPDF;
import com.sydara.totemdynasty.Util.CustomerBarCodeUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.showCustomer.ShowCustomer_Model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityShowCustomer extends AppCompatActivity {

    private static final String TAG = "ActivityShowCustomer";
    /**
     * These are assigned in onCreateOptionsMenu and stay null until then, so setItemShowing can
     * only run after the menu exists.
     */
    MenuItem edit,cancel,save,barcode;
    MenuItem searchViewItem,addNewCustomer;
    RecyclerView recyclerView;
    private Toolbar toolbar;


    Context ctx;
    LinearLayout categoryLayout;
    /**
     * Rebuilt on every onResume: element 0 is the button made with no category, and element i+1
     * belongs to model.getCategoryList() entry i.
     */
    ArrayList<CustomerCategorySelectionButton> categoryButtonList;

    private ShowCustomer_Model model;
    private myCustomerListAdapter customerAdapter;



   /**
    * Allows vertical dragging only, and only while the model is in sequence-editing mode; swiping
    * is turned off.
    */
   ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The swipe flags are 0, so rows can't be swiped away and the empty onSwiped is never
            // reached.
            return makeMovementFlags( ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            // The two holders swap the numbers shown in their index labels. For example, dragging
            // the row showing 3 onto the row showing 5 leaves them showing 5 and 3.
            myCustomerListAdapter.MyViewHolder sourcePos = (myCustomerListAdapter.MyViewHolder)source;
            int sourceIndex = sourcePos.getIndexValue();
            myCustomerListAdapter.MyViewHolder targetPos = (myCustomerListAdapter.MyViewHolder)target;
            sourcePos.setIndexValue(targetPos.getIndexValue());
            targetPos.setIndexValue(sourceIndex);



            customerAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());


            model.swapPosition(source.getAdapterPosition(),target.getAdapterPosition());

            // Returning true tells ItemTouchHelper the move was accepted, so the drag carries on
            // from the new spot.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press starts a drag only after the edit_seq item has turned editing on; save
            // and cancel turn it off again.
            return model.isStartingSequenceEditing();
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }
    } ;

    /**
     *
     *  initialize all view
     *
     */
    public void initView(){
        // ctx is kept for the adapter, toasts, dialogs and category buttons. The lookups need
        // setContentView to have run first.
        ctx=this;
        categoryLayout=(LinearLayout)findViewById(R.id.category_layout);
        recyclerView=(RecyclerView)findViewById(R.id.customer_layout);


    }

    /**
     *
     * assign value to view
     *    **NOte: all the model data is instantiated b4 initView
     *          because it assigned to view
     *
     * *@param model -> get the value from model
     */
    public void assignViewValue(ShowCustomer_Model model){
        // The model must already be initialised, and initView must have run. The category
        // buttons are built in onResume, from the categories it reloads.
        customerAdapter =new myCustomerListAdapter(model);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(ctx,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(ctx,R.drawable.divider_view));


        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityShowCustomer.this));
        recyclerView.setAdapter(customerAdapter);
        recyclerView.addItemDecoration(itemDecoration);
        // The helper takes every drag decision from the callback above.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

    }

    /**
     *
     * set all the item (on tool bar) to like display
     *
     */
    public void setItemShowing(int type){
        // Type 1 is browsing mode and type 2 is sequence editing; each shows exactly the items the
        // other hides. Any other value changes nothing.
        switch (type){
            case 1:
                searchViewItem.setVisible(true);
                addNewCustomer.setVisible(true);
                edit.setVisible(true);
                barcode.setVisible(true);

                save.setVisible(false);
                cancel.setVisible(false);

                break;

            case 2:
                searchViewItem.setVisible(false);
                addNewCustomer.setVisible(false);
                edit.setVisible(false);
                barcode.setVisible(false);

                save.setVisible(true);
                cancel.setVisible(true);
                break;
        }
    }

    /**
     * Holds no list of its own: the row count and row contents come straight from the model's
     * current display list, so each change to that list must be followed by a notify call.
     */
    private class myCustomerListAdapter extends RecyclerView.Adapter<myCustomerListAdapter.MyViewHolder>{
        ShowCustomer_Model model;

        public myCustomerListAdapter(ShowCustomer_Model model){
            this.model=model;
        }

        @NonNull
        @Override
        public myCustomerListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.customer_item_show_layout,viewGroup,false);

            return new myCustomerListAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull myCustomerListAdapter.MyViewHolder myViewHolder, final int index) {
            // index is the row's place in the filtered display list, not the customer's stored
            // sequence number.
            Customer thisCustomer=model.getDisplayCustomer(index);


            myViewHolder.cEmail.setText(thisCustomer.getEmail());
            myViewHolder.cGST.setText(thisCustomer.getGST());
            myViewHolder.comName.setText(thisCustomer.getCname());
            myViewHolder.cCredit.setText(  StrProcess.processPrice(thisCustomer.getCcredit(),1));
            // tvIndex shows the customer's stored sequence number; during a drag it is rewritten
            // through setIndexValue.
            myViewHolder.tvIndex.setText(thisCustomer.getIndex() +"");
            myViewHolder.tvCode.setText(thisCustomer.getCode());


            // The first letter of the name serves as the avatar text. An empty or null name throws
            // here, and the row shows "-" instead.
            try{
                myViewHolder.img.setText(thisCustomer.getCname().substring(0,1)+"");
            }catch (Exception e){
                e.printStackTrace();
                Log.e("ActivityShowCustomer2","Coustomer Name Error : " + thisCustomer.getCode());
                myViewHolder.img.setText("-");
            }



            // The click handler reads the row's current position. It is recorded so
            // that onResume can scroll back to this row.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = recyclerView.getChildAdapterPosition(view);
                    // NO_POSITION means the row has no current adapter position, for example while
                    // layout is pending, so the click is ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    model.setIndexRecordOnTime(pos);
                    Intent intent = new Intent (ctx, ActivityCustomerDetail.class);
                    // The detail screen gets the customer code under "CCode"; the add_new item
                    // opens the same screen with no extra.
                    intent.putExtra("CCode",model.getDisplayCustomer(pos).getCode());

                    startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return model.getDisplayCustomerCount();
        }


        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView comName;
            TextView cEmail,cGST,cCredit;
            TextView img;
            LinearLayout indexLayout;
            TextView tvIndex;
            TextView tvCode;

            public MyViewHolder(View itemView){
                super(itemView);
                comName=(TextView)itemView.findViewById(R.id.cName);
                cEmail=(TextView)itemView.findViewById(R.id.email);
                cGST=(TextView)itemView.findViewById(R.id.gstNo);
                cCredit=(TextView)itemView.findViewById(R.id.c_list_credit);
                img=(TextView)itemView.findViewById(R.id.et_img);
                indexLayout=(LinearLayout)itemView.findViewById(R.id.index_layout);
                tvIndex=(TextView)itemView.findViewById(R.id.tv_index);
                tvCode=(TextView)itemView.findViewById(R.id.code);
            }

            public void setIndexVisibility(boolean visibility){
                tvIndex.setVisibility(visibility?View.VISIBLE:View.GONE);
            }
            public void setIndexValue(int index){
                tvIndex.setText(index+"");
            }

            public int getIndexValue(){
                // Parses the label text, which holds an integer because it is only ever set from
                // getIndex() or setIndexValue.
                return Integer.parseInt(tvIndex.getText().toString());
            }
        }
    }



    /**
     *
     * create all tool bar item, and searching model
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_show_customers2,menu);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected answers by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SearchManager searchmanage = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchViewItem = menu.findItem(R.id.search);
        addNewCustomer= menu.findItem(R.id.add_new);

        edit=menu.findItem(R.id.edit_seq);
        save=menu.findItem(R.id.save_edit_seq);
        cancel=menu.findItem(R.id.cancel_edit_seq);
        barcode=menu.findItem(R.id.qrList);



        SearchView searchView =(SearchView) searchViewItem.getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchmanage.getSearchableInfo(getComponentName()));


        // The list is filtered again both on submit and on every keystroke. Submit returns true so
        // the SearchView takes no further action, while change returns false so its default
        // handling still runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                model.setCurrentSearchText(s);
                model.fillter();
                customerAdapter.notifyDataSetChanged();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                model.setCurrentSearchText(s);
                model.fillter();
                customerAdapter.notifyDataSetChanged();

                return false;
            }
        });


        //change color
        int id_sc = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        // The platform's inner text field of the SearchView is found by its resource name so that
        // its text colour can be changed.
        TextView textView = (TextView) searchView.findViewById(id_sc);
        textView.setTextColor(Color.DKGRAY);


        // The menu always starts in browsing mode.
        setItemShowing(1);

        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The checks are separate ifs rather than else-ifs, but each id matches at most one
        // branch. All except home fall through to the superclass.
        int id = item.getItemId();

        if(id==R.id.add_new){
            Intent nextScreen = new Intent(ActivityShowCustomer.this,ActivityCustomerDetail.class);
            startActivity(nextScreen);

        }

        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }

        if(item.getItemId()==R.id.edit_seq){
            // Turning this flag on is what lets isLongPressDragEnabled start drags.
            model.setStartingSequenceEditing(true);
            TDToastView.makeText(ctx,"Long Press Customer to adjust sequence", Toast.LENGTH_LONG).show();
            setItemShowing(2);

        }

        if(item.getItemId()==R.id.cancel_edit_seq){
            model.setStartingSequenceEditing(false);
            // The dragged order is dropped by reloading the saved one.
            model.resetWhenOnResume();
            // The adapter is notified after the reload so the rows show the restored order.
            customerAdapter.notifyDataSetChanged();
            setItemShowing(1);


        }

        if(item.getItemId()==R.id.save_edit_seq){
            Log.i(TAG,"Start saving index");
            model.setStartingSequenceEditing(false);
            // The dragged order stays on screen. Unlike cancel, nothing is reloaded here.
            model.saveIndex();
            setItemShowing(1);
            TDToastView.makeText(ctx,"New sequence saved", Toast.LENGTH_LONG).show();


        }

        if(item.getItemId()==R.id.qrList){

            // Without company data the export item does nothing, because the company name, phone,
            // prefix and object are all needed below.
            if(model.getData().getMyCompany()!=null){
                final ProgressDialog progressDialog = new ProgressDialog(ctx);
                final AsynchronizeCustomerPDF ASSP =new AsynchronizeCustomerPDF();
                ASSP.setProgressBar(progressDialog);
                ASSP.setCompanyName (model.getData().getMyCompany().getMyCom_Name());
                ASSP.setCompanyPhone(model.getData().getMyCompany().getMyCom_PhoneNo());
                // The displayed, filtered list is handed over both through this setter and as the
                // execute argument.
                ASSP.setCustomerArrayList(model.getDisplayedCustomerList());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                // The path depends only on the document location and the company's sales prefix,
                // so every export for one company uses the same file name.
                ASSP.setFileLocation(model.getData().getqrDocLocation() + "/CustomerQR_From_"+ model.getData().getMyCompany().getMyCOM_SALES_PREFIX()+".pdf");
                // The label image is decoded at a fixed source density; see decodeResource.
                Bitmap bitmap =decodeResource(ctx.getResources(),R.drawable.td_customer_bottom_label);
                CustomerBarCodeUtil util = new CustomerBarCodeUtil();
                util.setBottombitMap(bitmap);
                ASSP.setUtil(util);
                ASSP.setMyCompany(model.getData().getMyCompany());
                ASSP.setCtx(ctx);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage(getResources().getString(R.string.givemesometime));
                progressDialog.setIcon(R.drawable.clock_icon);
                progressDialog.setIndeterminate(false);
                // The dialog can't be dismissed by back or by touching outside it. Only the Cancel
                // button closes it, and that button first cancels the task with interruption
                // allowed.
                progressDialog.setCancelable(false);
                progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ASSP.cancel(true);
                        dialog.cancel();
                    }
                });
                ASSP.setProgressBar(progressDialog);
                ASSP.execute(model.getDisplayedCustomerList());
            }



        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting a window feature must happen before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_show_customer);
        setTitle("Customers");
        // The model has to be initialised before assignViewValue, because the adapter built there
        // reads from it.
        model=new ShowCustomer_Model(ActivityShowCustomer.this);
        model.init();



        initView();
        assignViewValue(model);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload picks up changes made in the detail screen and drops any dragged order that
        // was not saved.
        model.resetWhenOnResume();

        //add all category in to the list VIEW, keeping the chosen one while it still exists
        categoryLayout.removeAllViews();
        categoryButtonList = new ArrayList<>();
        addCategory(new CustomerCategorySelectionButton(ctx,true,null,ActivityShowCustomer.this,4));
        // The no-category button is the default, and it is replaced when a category's code equals
        // the current search category. For example, with categories [A, B] and search category
        // "B", the match comes at i = 1 and picks button 2.
        CustomerCategorySelectionButton chosen = categoryButtonList.get(0);
        for (int i = 0; i < model.getCategoryList().size(); i++) {
            addCategory(new CustomerCategorySelectionButton(ctx,false, model.getCategoryList().get(i),ActivityShowCustomer.this,4));
            if (model.getCategoryList().get(i).getCode().equals(model.getSearchCategoryStr())) chosen = categoryButtonList.get(i + 1);
        }
        // Selecting a button also sets the category string, filters again and notifies the adapter
        // through setCategoryString.
        setSelectionCategory(chosen);

        //RESET the view
       customerAdapter.notifyDataSetChanged();



        //assgin the view at last position
       if(model.getIndexRecordOnTime()>=0&&model.getIndexRecordOnTime()< model.getDisplayCustomerCount()){

                    recyclerView.getLayoutManager().scrollToPosition(model.getIndexRecordOnTime());
                    if(recyclerView!=null){
                        // Right after scrollToPosition the row may not be laid out yet, so the
                        // holder can be null and the animation is skipped with a warning.
                        RecyclerView.ViewHolder vh=recyclerView.findViewHolderForAdapterPosition(model.getIndexRecordOnTime());
                        if (vh!=null){
                            vh.itemView.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.right_and_show));
                        }else {
                            Log.w(TAG,"VH is Null");
                        }
                    }else{
                        Log.w(TAG,"RecycleerView is Null");
                    }
        }

    }

    /**
     * Gives a bitmap scaled from the fixed source density to the device's density.
     */
    private Bitmap decodeResource(Resources resources,int resId) {
        TypedValue value = new TypedValue();
        // The resource is looked up only to fill value, whose density is logged below.
        resources.getValue(resId, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Log.e("CustomerBarCodeUtil","Density:" + value.density);
        // The source is declared to be 640 dpi, so BitmapFactory scales it to the device density.
        // On a 480 dpi screen, a 640-pixel-wide image decodes 480 pixels wide.
        opts.inDensity=640;
        return BitmapFactory.decodeResource(resources, resId, opts);
    }


    public void addCategory(CustomerCategorySelectionButton b){
        // The list is created on first use, and each button is both recorded and added to the
        // layout, which keeps list order and screen order the same.
        if(categoryButtonList==null){
            categoryButtonList = new ArrayList<>();
        }
        categoryButtonList.add(b);
        categoryLayout.addView(b);
    }
    public void setSelectionCategory(CustomerCategorySelectionButton b){
        // Buttons are compared by identity. Only the matching button sets the model's category,
        // while every button has its selected look updated, so a button not in the list leaves the
        // filter alone and clears all highlights.
        for(CustomerCategorySelectionButton c:categoryButtonList){
            if(c==b){
                setCategoryString(b.getCode());
            }
            c.setCategorySelectedView(c==b? true:false);
            Log.i(TAG,"Select");
        }
    }

    public void setCategoryString(String str){
        // The order matters: the category is set, the list is filtered again, and only then is the
        // adapter told to rebind.
        model.setSearchCategoryStr(str);
        this.model.fillter();
        customerAdapter.notifyDataSetChanged();
    }

    public ShowCustomer_Model getModel() {
        return model;
    }

    public myCustomerListAdapter getAdapter() {
        return customerAdapter;
    }
}
