/*
 * Shows the products from ShowProduct_Model in a RecyclerView. The user narrows them with a row of
 * category buttons and a search box, and reorders them by dragging. Each filter change follows the
 * same path: set the category or search text on the model, call fillter, then
 * notifyDataSetChanged. onCreate builds the model and the list, and onCreateOptionsMenu wires the
 * menu items that setItemShowing later toggles. onResume reloads the model, rebuilds the category
 * buttons and scrolls back to the last opened row. In sequence-editing mode a long press starts a
 * drag, each move swaps positions in the model, and Save writes them through saveIndex.
 */
package com.sydara.totemdynasty.myapplication.product;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.ActivityAddProduct;
import com.sydara.totemdynasty.myapplication.Activity_Product_Detail;
import com.sydara.totemdynasty.myapplication.Category.ActivityAddItemCategory;
import com.sydara.totemdynasty.myapplication.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

public class ActivityShowProduct extends AppCompatActivity {


    private static final String TAG = "ActivityShowProduct";

    private ShowProduct_Model model;

    Context ctx;

    RecyclerView recyclerView;

    private myProductListAdapter productAdapter;

    MenuItem searchViewItem;
    MenuItem addNewProduct;
    MenuItem edit;

    MenuItem save;
    MenuItem cancel;

    LinearLayout categoryLayout;
    RelativeLayout logoLayout;
    ArrayList<ItemCategorySelectionButton> categoryButtonList;

    /**
     * Drag handling for the list: vertical moves only, no swipes, and a long press starts a drag
     * only while the model is in sequence-editing mode.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            // Any row may be dropped over any other row.
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Read on each long press, so the Edit, Cancel and Save menu items turn dragging on
            // and off without reattaching the helper.
            return model.isStartingSequenceEditing();
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Up and down drags only; the swipe flags are 0, so onSwiped is never reached.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {


            // Both holders can be cast to MyViewHolder because it is the only holder type this
            // adapter creates.
            myProductListAdapter.MyViewHolder fromVH = (myProductListAdapter.MyViewHolder)viewHolder;

            // The shown sequence numbers are swapped between the two rows, so each number stays
            // with its screen position. E.g. rows showing 3 and 4 still show 3 and 4 from top to
            // bottom after the move.
            int vhIndexBefore = fromVH.getIndexValue();


            myProductListAdapter.MyViewHolder targetVH = (myProductListAdapter.MyViewHolder)target;
            fromVH.setIndexValue(targetVH.getIndexValue());
            targetVH.setIndexValue(vhIndexBefore);

            // The adapter is told of the move first so the rows animate; the model is then swapped
            // to match, so later binds read the new order.
            productAdapter.notifyItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());

            model.swapPosition(viewHolder.getAdapterPosition(),target.getAdapterPosition());



            // Returning true accepts the move, so ItemTouchHelper keeps tracking the drag from the
            // new position.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };


    private Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the customer list layout; its category_layout and customer_layout views hold the
        // buttons and the product list.
        setContentView(R.layout.activity_show_customer);
        setTitle("Products");

        // The model must be loaded before assignViewValue and onResume, which read it.
        model = new ShowProduct_Model(this);
        model.init();


        // initView must run before assignViewValue, which uses the ctx and recyclerView set here.
        initView();


        assignViewValue(model);


    }

    public void initView() {

        ctx = ActivityShowProduct.this;

        categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
        recyclerView =  (RecyclerView) findViewById(R.id.customer_layout);


    }

    public void assignViewValue(ShowProduct_Model model) {

        // The adapter reads this model on every bind, so later fillter calls only need
        // notifyDataSetChanged.
        productAdapter =  new myProductListAdapter(model);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(ctx, R.drawable.divider_view));

        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityShowProduct.this));

        recyclerView.setAdapter(productAdapter);
        recyclerView.addItemDecoration(itemDecorator);

        // Attaching the helper makes the callback above active for this list.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);


    }


    /**
     * 1 is browsing (search, add and edit shown) and 2 is sequence editing (only save and cancel
     * shown); any other value changes nothing. The items are looked up in onCreateOptionsMenu, so
     * this must not run before the menu exists.
     */
    public void setItemShowing(int caseInt) {


        switch (caseInt){

            case 1 : {
                searchViewItem.setVisible(true);
                addNewProduct.setVisible(true);
                edit.setVisible(true);

                save.setVisible(false);
                cancel.setVisible(false);

                break;
            }

            case 2 :{
                searchViewItem.setVisible(false);
                addNewProduct.setVisible(false);
                edit.setVisible(false);

                save.setVisible(true);
                cancel.setVisible(true);

                break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_show_product, menu);
        // associate searchable configuration with the SearchView

        ActionBar supportActionBar = getSupportActionBar();
        // The home arrow is handled in onOptionsItemSelected, where it finishes the activity.
        supportActionBar.setDisplayHomeAsUpEnabled(true);


        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Full screen is set here, when the menu is built, not in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        searchViewItem = menu.findItem(R.id.search);
        addNewProduct = menu.findItem(R.id.add_new);
        edit = menu.findItem(R.id.edit_seq);

        save = menu.findItem(R.id.save_edit_seq);
        cancel = menu.findItem(R.id.cancel_edit_seq);

        SearchView searchView =
                (SearchView) searchViewItem.getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));


        // Both submit and every keystroke refilter the model and redraw the whole list, so the
        // results follow the text as it is typed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                model.setCurrentSearchText(query);
                model.fillter();
                productAdapter.notifyDataSetChanged();
                // true marks the submit as handled, so the SearchView does not run its default
                // search action; the change handler returns false and leaves that to the view.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                model.setCurrentSearchText(query);
                model.fillter();
                productAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // The SearchView's inner text field is looked up by the framework id name search_src_text
        // so its text color can be set.
        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.DKGRAY);


        // The menu starts in browsing mode.
        setItemShowing(1);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opening the add screen does not return here, so control goes on to the other checks and
        // the superclass call.
        if(id ==R.id.add_new) {
            startActivity(new Intent(this, ActivityAddProduct.class));
        }

        if (id== android.R.id.home){
            finish();
            return true;
        }

        // A new item category; an existing one opens by a long press on its category button.
        if (id == R.id.add_item_category) {
            startActivity(new Intent(this, ActivityAddItemCategory.class));
            return true;
        }


        // Edit only turns dragging on; the model's order changes as rows are moved.
        if(id==R.id.edit_seq){
            model.setStartingSequenceEditing(true);
            TDToastView.makeText(ctx,"Long Press Product to adjust sequence",Toast.LENGTH_LONG).show();
            setItemShowing(2);

        }

        // Cancel turns dragging off and restores the menu; it writes nothing, so the database
        // keeps the old sequence.
        if(id==R.id.cancel_edit_seq){
            model.setStartingSequenceEditing(false);
            setItemShowing(1);

        }

        // Dragging is stopped before saving, so no move changes the list while saveIndex writes
        // it.
        if(id==R.id.save_edit_seq){

            Log.i(TAG,"Start saving index");
            model.setStartingSequenceEditing(false);

            model.saveIndex();

            setItemShowing(1);

            TDToastView.makeText(ctx,"New sequence saved",Toast.LENGTH_LONG).show();
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to this screen, including right after onCreate, so the list is
        // reloaded before the buttons are rebuilt.
        model.resetWhenOnResume();

        // The buttons follow the reloaded categories; the chosen one stays chosen while it exists.
        categoryLayout.removeAllViews();
        categoryButtonList = new ArrayList<>();
        // The all button is built with true and a null category, and it stays the choice when no
        // category button matches the saved code.
        ItemCategorySelectionButton btn_all = new ItemCategorySelectionButton(ctx,true,null, ActivityShowProduct.this,5);
        addCategory(btn_all);
        ItemCategorySelectionButton chosen = btn_all;
        for(int i=0; i< model.getCategoryList().size() ; i ++ ){
            ItemCategorySelectionButton btn = new ItemCategorySelectionButton(ctx,false,model.getCategoryList().get(i), ActivityShowProduct.this,5);
            addCategory(btn);
            // If two buttons share the saved code, the later one wins.
            if (btn.getCode().equals(model.getSearchCategoryStr())) chosen = btn;
        }
        // Selecting a button also sets the category on the model and refilters it.
        setSelectionCategory(chosen);
        productAdapter.notifyDataSetChanged();

        // Only a position inside the current filtered count is restored; a negative value, or a
        // position beyond a list that got shorter on reload, is ignored.
        if(model.getIndexRecordOnTime()>=0 && model.getIndexRecordOnTime() < model.getDisplayProductCount()){

            this.recyclerView.getLayoutManager().scrollToPosition(model.getIndexRecordOnTime());

            if(recyclerView!=null) {

                // Just after scrollToPosition the row may not be laid out yet, so the holder can
                // be null; then only a warning is logged and no animation plays.
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(model.getIndexRecordOnTime());

                if (vh != null) {
                    vh.itemView.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.right_and_show));
                } else {
                    Log.w(TAG, "VH is Null");
                }
            }else{

                Log.w(TAG, "RecycleerView is Null");

            }
        }

    }

    /**
     * Declaring the source as xxxhdpi makes BitmapFactory scale the bitmap for the screen density
     * as if the resource were drawn at that density.
     */
    private Bitmap decodeResource(Resources res, int resId) {
        TypedValue value = new TypedValue();
        res.getValue(resId, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Log.e("ProductBarCodeUtil","Density:"+value.density);
        opts.inDensity= DisplayMetrics.DENSITY_XXXHIGH;
        return BitmapFactory.decodeResource(res, resId, opts);
    }


    public void addCategory(ItemCategorySelectionButton button){
        // Created on demand, so buttons can be added before onResume has set up the list.
        if(categoryButtonList==null){
            categoryButtonList = new ArrayList<ItemCategorySelectionButton>();
        }
        // The list and the layout receive the buttons in the same order.
        categoryButtonList.add(button);
        categoryLayout.addView(button);
    }

    public void setSelectionCategory(ItemCategorySelectionButton selectionButton) {
        // Buttons are matched by identity, not by code. A button outside the list selects nothing
        // and leaves the filter unchanged, while every listed button is redrawn as unselected.
        for(ItemCategorySelectionButton categoryButton : categoryButtonList ){
            if(categoryButton==selectionButton){
                setCategoryString(selectionButton.getCode());
            }
            categoryButton.setCategorySelectedView(categoryButton==selectionButton);
            Log.i(TAG,"Select");
        }
    }

    /**
     * Sets the model's category, refilters and redraws; each call rebuilds the whole displayed
     * list.
     */
    public void setCategoryString(String category){

        model.setSearchCategoryStr(category);
        model.fillter();
        productAdapter.notifyDataSetChanged();

    }


    public ShowProduct_Model getModel() {
        return model;
    }

    public myProductListAdapter getAdapter(){
        return productAdapter;
    }

    /**
     * Rows come from the model's displayed list by position, and getItemCount reads the same
     * count, so notifyDataSetChanged must follow each fillter.
     */
    private class myProductListAdapter extends RecyclerView.Adapter<myProductListAdapter.MyViewHolder> {

        ShowProduct_Model model;


        public myProductListAdapter(ShowProduct_Model productModel) {
            model = productModel;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.layout_product_show, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            final Product productThis = model.getDisplayProduct(position);

            holder.proName.setText(productThis.getName());
            // The price follows the currency label, the code is shown in brackets and the unit
            // after a slash, e.g. "[A12]" and "/kg".
            holder.proPrice.setText(getResources().getString(R.string.label_currency_RM) + " " + productThis.getPrice().toString());
            holder.profac.setText("[" + productThis.getCode() + "]");
            holder.proUnit.setText("/" + productThis.getUnit());

            holder.stg.setText(productThis.getStorage().toString());
            // Images are handled only when BehaviourUtil allows it; otherwise iv_logo is left as
            // it is.
            if(BehaviourUtil.isShowProductImage()) {
                String photoname = productThis.getImageName();
                // "---" marks a product with no image, which gets the placeholder.
                if (!photoname.equals("---")) {
                    String photopath = ((Data) getApplication()).getImageProductLogoPath() + "/" + photoname;
                    boolean result;
                    File companyLogoFile = new File(photopath);

                    if (companyLogoFile.exists()) {
                        result = true;
                    } else {
                        result = false;
                    }

                    if (result) {

                        // The file is decoded at full size on every bind.
                        Bitmap myBitmap = BitmapFactory.decodeFile(photopath);
                        holder.iv_logo.setImageBitmap(myBitmap);

                    } else {
                        holder.iv_logo.setImageResource(R.drawable.label_barcode_scan2);
                        // When the named file is missing, the placeholder is shown and the
                        // product's image info is stored as false with "---" through a short-lived
                        // ProductDAO.
                        ProductDAO proDAO_Sample = new ProductDAO(ctx);

                        proDAO_Sample.updateMyCompanyLogoInfo(productThis.getCode(), false, "---");
                        proDAO_Sample.close();


                    }
                } else {
                    holder.iv_logo.setImageResource(R.drawable.label_barcode_scan2);
                }
            }
            // The rate is formatted as a percent with up to two decimals, e.g. 0.06 gives "6%" and
            // 0.065 gives "6.5%". Any failure reading the tax code clears the GST text and is logged,
            // and the rest of the row still binds.
            try{
                holder. proGST.setText("GST:"+productThis.getGSTCode().getCode()+"-"+
                        MessageFormat.format("{0,number,#.##%}", productThis.getGSTCode().getRate()));

            }catch (Exception e){

                holder.proGST.setText("");
                Log.d("DisplayProduct"," Error Product With TAX CODE : " + productThis.getCode());

            }


            // Set Index
            holder.tvIndex.setText(""+productThis.getSequence());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The clicked position is kept so onResume can scroll back to it and animate
                    // that row.
                    model.setIndexRecordOnTime(position);


                    Intent intent = new Intent(ActivityShowProduct.this, Activity_Product_Detail.class);

                    // The detail screen receives only the product code, under the key PCODE.
                    intent.putExtra("PCODE", productThis.getCode());
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {
            return model.getDisplayProductCount();
        }


        /**
         * Holds the row's views; the sequence text also serves as the value swapped during drags.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView proName;
            TextView proPrice;
            TextView profac;
            TextView proUnit;
            // Add MUST HAVE INFO : GST
            TextView proGST;
            TextView stg;
            // Add Index;
            TextView tvIndex;

            ImageView iv_logo;

            public MyViewHolder(View itemView) {
                super(itemView);


                proName = (TextView) itemView.findViewById(R.id.name);
                proPrice = (TextView) itemView.findViewById(R.id.price_must_have);
                profac = (TextView) itemView.findViewById(R.id.fast_access_code_must_have);
                proUnit = (TextView) itemView.findViewById(R.id.unit_musthave);

                // Add MUST HAVE INFO : GST
                proGST = (TextView) itemView.findViewById(R.id.gst_must_have);

                // stg shows the product's storage value, and tvIndex shows its sequence number.
                stg = (TextView) itemView.findViewById(R.id.storage_item_list);
                tvIndex = (TextView) itemView.findViewById(R.id.sequence) ;

                iv_logo = (ImageView)itemView.findViewById(R.id.iv_logo);

            }

            /**
             * Shows the sequence number only in editing mode.
             */
            public void setIndexVisibility(boolean isStartingSequenceEditing) {
                this.tvIndex.setVisibility(isStartingSequenceEditing?View.VISIBLE:View.GONE);
            }

            public void setIndexValue(int index){
                this.tvIndex.setText(""+index);
            }
            /**
             * Parses the shown text, so it needs an integer such as "12" there; any other text
             * throws NumberFormatException. onBindViewHolder fills it from getSequence, so that
             * value must print as a plain integer.
             */
            public int getIndexValue() {
                return Integer.parseInt(this.tvIndex.getText().toString());
            }
        }


    }
}
