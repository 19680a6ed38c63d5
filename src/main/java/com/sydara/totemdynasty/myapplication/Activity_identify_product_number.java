/*
 * Lets the user set a quantity for each product and sends the chosen product codes and quantities
 * back to the activity that started it. onResume calls refresh, which reloads products from
 * ProductDAO, drops untaxed products in tax mode 1, rebuilds the category buttons and attaches a
 * fresh adapter. The adapter filters the shared list in place by category and search text, and
 * keeps selected products at the top. Quantities change through the +/- buttons or typed text.
 * Both go through a TextWatcher into assignNewNumber, which updates the product and the selected
 * count. The submit layout or the accept menu item packs the selected products into parallel
 * extras and finishes with result code 8.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.Util.BehaviourUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The inner adapter reads and rewrites the outer list fields directly, so the activity and the
 * adapter share one product list.
 */
public class Activity_identify_product_number extends AppCompatActivity {
    /**
     * Set in the constructor so onCreate can use it to fetch the vibrator service; it is assigned
     * to this again in onCreate.
     */
    private Context ctx;
    private ProductDAO pDAO;
    /**
     * The list the grid shows. filter clears and refills it in place, because the adapter was
     * built on this very object.
     */
    private ArrayList<Product> productArrayList;
    /**
     * Every product loaded in refresh, after the tax-mode pruning. filter always rebuilds the
     * visible list from this one.
     */
    private ArrayList<Product> allProductArrayList;
    /**
     * Categories loaded in refresh; when this is empty, isInCategory lets every product through.
     */
    private ArrayList<ItemCategory> category_List;
    private GridView listView;
    private MyProductListAdapter_number adapter;
    private Menu menu;
    private LinearLayout categoryLayout;
    LinearLayout submitLayout;
    /**
     * Filled through addCategory, so a button is both tracked here and shown in categoryLayout.
     */
    ArrayList<ItemCategorySelectionButton> categoryButtonList;
    private TextView count;
    private MenuItem acceptBt;
    Vibrator vib;
    SearchView searchView;
    /**
     * Replaced by the company's tax mode on every refresh; only the value 1 triggers pruning.
     */
    int gstMode = 1;
    /**
     * The empty string means no category filter; setCategoryString sets it from a selection
     * button's code.
     */
    private String categoryCode = "";

    public Activity_identify_product_number()
    {
        ctx = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_identify_product_multiple);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        ctx = this;
        categoryButtonList = new ArrayList<ItemCategorySelectionButton>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Needs searchView from onCreateOptionsMenu, so the current query is applied again together
     * with the new category.
     */
    public void setCategoryString(String categoryString){
        categoryCode = categoryString;
        adapter.filter(searchView.getQuery().toString());
    }

    /**
     * Re-filters only for the matching button, then marks that button selected and every other one
     * unselected.
     */
    public void setSelectedCategory(ItemCategorySelectionButton catiBt){
        for (ItemCategorySelectionButton btn : categoryButtonList){
            if (btn == catiBt){
                setCategoryString(catiBt.getCode());
            }
            btn.setCategorySelectedView(btn == catiBt);
            Log.i("Identify_Product", "Select");
        }
    }

    /**
     * Tracks the button and adds it to the layout, so the two stay in the same order.
     */
    public void addCategory(ItemCategorySelectionButton catiBt){
        categoryButtonList.add(catiBt);
        categoryLayout.addView(catiBt);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application object asks for it, restarts from SplashActivity with CLEAR_TOP
        // instead of reusing this screen's state.
        if(((Data)getApplication()).isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void refresh()
    {
        Log.d("AIPN", "Refresh() Carried out");
        // Runs on every resume, so products are reloaded and any quantities chosen before leaving
        // the screen are replaced by what the DAO returns.
        this.pDAO = new ProductDAO(this.ctx);
        this.allProductArrayList = this.pDAO.getAllProduct();
        this.pDAO.close();

        gstMode = ((Data)getApplication()).getMyCompany().getTaxMode();
        if (gstMode == 1) {
            // drop products without a tax code or with a tax code of type 0
            for (int i = 0; i < allProductArrayList.size(); i++) {
                if(allProductArrayList.get(i).getGSTCode() == null){
                    allProductArrayList.remove(i);
                    // Stepping i back makes the element that shifted into index i get checked too;
                    // without it, the product after each removed one would be skipped.
                    i--;
                }
                else if (allProductArrayList.get(i).getGSTCode().getType() == 0){
                    allProductArrayList.remove(i);
                    i--;
                }
            }
        }

        // A shallow clone: both lists hold the same Product objects, so a quantity set through the
        // visible list is also seen through allProductArrayList.
        this.productArrayList = (ArrayList<Product>) this.allProductArrayList.clone();


        //set xml layout to java variables
        this.count = (TextView)this.findViewById(R.id.total_count);
        this.listView = (GridView)this.findViewById(R.id.product_list_view_identify_pn);
        this.categoryLayout = (LinearLayout) this.findViewById(R.id.linear_product_category);
        this.submitLayout = (LinearLayout) this.findViewById(R.id.submitLayout);

        listView.requestFocus();

        // A new adapter is built on each refresh because productArrayList now points to a new
        // list, and the old adapter still holds the previous one.
        this.adapter = new MyProductListAdapter_number();
        this.listView.setAdapter(adapter);

        categoryButtonList = new ArrayList<ItemCategorySelectionButton>();
        ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(ctx);
        category_List = itemCategoryDAO.getAllCategories();
        itemCategoryDAO.close();
        // Old buttons are removed first so that repeated resumes do not duplicate the category
        // row.
        categoryLayout.removeAllViews();
        // This button has no category and is added first, ahead of one button per loaded category.
        addCategory(new ItemCategorySelectionButton(ctx, true, null, this, 3));
        for (int i = 0; i < category_List.size(); i++){
            addCategory(new ItemCategorySelectionButton(ctx, false, category_List.get(i), this, 3));
        }

        // Same result as the accept menu item, but this path also copes with productArrayList
        // already having been cleared to null.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> codeList = new ArrayList<String>();
                ArrayList<String> numberList = new ArrayList<String>();
                if (productArrayList != null){
                    for (Product product: productArrayList) {
                        if (product.isSelected()) {
                            codeList.add(product.getCode());
                            numberList.add(String.valueOf(product.getSelectNum()));
                        }
                    }
                }
                // The lists are cleared to null after use, so they are no longer read once the
                // result has been built.
                productArrayList = null;
                allProductArrayList = null;
                Intent intent1 = Activity_identify_product_number.this.getIntent();
                intent1.putStringArrayListExtra("CODELIST", codeList);
                intent1.putStringArrayListExtra("NUMLIST" , numberList);
                // CODELIST and NUMLIST are parallel: entry i in each belongs to the same product,
                // and quantities are strings such as "3.0".
                Activity_identify_product_number.this.setResult(8, intent1);
                finish();
            }
        });
        listView.requestFocus();
        listView.requestFocusFromTouch();
    }
    @Override
    public void finish()
    {
        super.finish();
        // Relies on refresh having run first, so that pDAO has been set.
        this.pDAO.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_identify_product_number, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(" Product");
        menu.findItem(R.id.search_product_identify).setIcon(R.drawable.ic_action_search);
        // Builds the same parallel extras as the submit layout, but walks productArrayList with no
        // null check.
        menu.findItem(R.id.accept).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ArrayList<String> codeList = new ArrayList<String>();
                ArrayList<String> numberList = new ArrayList<String>();
                for (Product product: productArrayList) {
                    if (product.isSelected()) {
                        codeList.add(product.getCode());
                        numberList.add(String.valueOf(product.getSelectNum()));
                    }
                }
                productArrayList = null;
                allProductArrayList = null;
                Intent intent1 = getIntent();
                intent1.putStringArrayListExtra("CODELIST", codeList);
                intent1.putStringArrayListExtra("NUMLIST" , numberList);
                setResult(8, intent1);
                finish();
                return false;
            }
        });
        this.menu = menu;
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // The search action view has to exist before setCategoryString or setSelectedCategory can
        // read its query.
        searchView = (SearchView) menu.findItem(R.id.search_product_identify).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both branches call filter the same way, so every change of text, including clearing it,
        // re-filters the list at once.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(query.isEmpty()) {
                    adapter.filter(query);
                }else{
                    adapter.filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.isEmpty()){
                    adapter.filter(newText);
                }else {
                    adapter.filter(newText);
                }
                return false;
            }
        });

        // The search field's inner text view is looked up by its framework identifier so its text
        // colour can be set to dark grey.
        TextView searchET = (TextView)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchET.setTextColor(Color.DKGRAY);



        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreateOptionsMenu simply finishes without setting a
            // result.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyProductListAdapter_number extends ArrayAdapter<Product>
    {
        public MyProductListAdapter_number()
        {
            // Backed by productArrayList itself, so notifyDataSetChanged after an in-place change
            // is enough to redraw the grid.
            super(Activity_identify_product_number.this, R.layout.product_item_layout_number, productArrayList);
        }
        private class ViewHolder{
            TextView proName, procode, proPrice, proUnit, proGST;
            ImageButton rvIb, addIb;
            ImageView addLow;
            LinearLayout removeLayout, backgroundLayout;
            EditText selected;
            TextView stg;
            int ref;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // A new row view and holder are inflated on every call and convertView is never
            // reused. Each EditText therefore gets exactly one TextWatcher.
            View itemView = getLayoutInflater().inflate(R.layout.product_item_layout_number, null);
            final Product product = productArrayList.get(position);

            holder.proName = (TextView)itemView.findViewById(R.id.name);
            holder.proPrice = (TextView)itemView.findViewById(R.id.price_must_have);
            holder.procode = (TextView)itemView.findViewById(R.id.fast_access_code_must_have);
            holder.proUnit = (TextView)itemView.findViewById(R.id.unit_musthave);
            holder.proGST = (TextView)itemView.findViewById(R.id.gst_must_have);
            holder.stg = (TextView) itemView.findViewById(R.id.storage_item_list);
            holder.rvIb = (ImageButton)itemView.findViewById(R.id.iv_remove);
            holder.addIb = (ImageButton)itemView.findViewById(R.id.ib_add);
            holder.addLow = (ImageView)itemView.findViewById(R.id.add_low);
            holder.removeLayout = (LinearLayout)itemView.findViewById(R.id.remove_layout);
            holder.backgroundLayout = (LinearLayout)itemView.findViewById(R.id.name_background_layout);
            holder.selected = (EditText) itemView.findViewById(R.id.selected);
            // The position is captured by the click listeners and the watcher below, so they
            // always act on this row's index in productArrayList.
            holder.ref = position;

            //set value
            holder.proName.setText(productArrayList.get(position).getName());
            holder.proPrice.setText(StrProcess.processBigDecimal_Price(productArrayList.get(position).getPrice(),2));
            holder.proUnit.setText("/" + productArrayList.get(position).getUnit());
            // The percent pattern multiplies the rate by 100. A rate of 0.06 shows as "6%" and
            // 0.065 as "6.5%", after "Tax:" and the tax code.
            holder.proGST.setText("Tax:" + productArrayList.get(position).getSstTaxCode().getCode() + "-"
                    + MessageFormat.format("{0,number,#.##%}", productArrayList.get(position).getSstTaxCode().getRate()));
            holder.procode.setText("[" + productArrayList.get(position).getCode() + "]");
            // toPlainString keeps the BigDecimal storage value out of exponent notation.
            holder.stg.setText("" + productArrayList.get(position).getStorage().toPlainString());

            if (BehaviourUtil.isShowProductImage()) {
                //set the picture of the product
                String productLogoFile = product.getImageName();
                // The name "---" marks a product with no image; it is also the value written back
                // when a stored image file is missing.
                if (productLogoFile.equals("---")) {
                    holder.addIb.setImageResource(R.drawable.add1);
                    holder.addLow.setVisibility(View.INVISIBLE);

                } else {
                    String fileFullPath = ((Data) getApplication()).getImageProductLogoPath() + "/" + productLogoFile;
                    File file = new File(fileFullPath);
                    if (file.exists()) {
                        holder.addIb.setImageBitmap(BitmapFactory.decodeFile(fileFullPath));
                        holder.addIb.setVisibility(View.VISIBLE);
                        holder.addLow.setVisibility(View.VISIBLE);
                    } else {
                        // image file is missing: show the default and clear the stored image name
                        holder.addIb.setImageResource(R.drawable.add1);
                        holder.addLow.setVisibility(View.INVISIBLE);
                        ProductDAO mdao = new ProductDAO(ctx);
                        // Storing "---" means later rows for this product take the default-image
                        // branch and skip the file check.
                        mdao.updateMyCompanyLogoInfo(product.getCode(), false, "---");
                        mdao.close();
                    }
                }
            }

            holder.selected.setSelectAllOnFocus(true);
            // The text is set before the TextWatcher is attached, so filling in the row does not
            // fire assignNewNumber or the animation.
            holder.selected.setText("" + productArrayList.get(position).getSelectNum());
            setSelectedView(holder, productArrayList.get(position), productArrayList.get(position).getSelectNum(), false);

            // The shown text is parsed back and becomes the product's quantity. "2.0" gives 2.0
            // and marks it selected, and text that fails to parse leaves 0, which deselects it.
            double newSelectNum = 0;
            try{
                newSelectNum = Double.parseDouble(holder.selected.getText().toString());
            }catch (Exception e){

            }


            if(productArrayList.get(position).isSelected() == true){
                productArrayList.get(position).setSelected(newSelectNum == 0? false : true);
                productArrayList.get(position).setSelectNum(newSelectNum);
            }
            else{
                productArrayList.get(position).setSelected(newSelectNum == 0? false : true);
                productArrayList.get(position).setSelectNum(newSelectNum);
            }

            holder.addIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double addNumbers=0;
                    try {
                        // Text that is not a number counts as 0, so pressing + on it gives "1.0".
                        addNumbers = Double.parseDouble(holder.selected.getText().toString());
                    }catch (NumberFormatException nfe){

                    }
                    addNumbers += 1;
                    // Setting the text fires the TextWatcher, which stores the number and updates
                    // the view.
                    holder.selected.setText("" + String.valueOf(addNumbers));
                }
            });
            holder.rvIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double numbers=0;
                    try {
                        numbers = Double.parseDouble(holder.selected.getText().toString());
                    }catch (NumberFormatException nfe){

                    }
                    // There is no lower bound, so "0.0" becomes "-1.0". setSelectedView shows
                    // negative quantities in red.
                    numbers -= 1;
                    // Setting the text also fires the TextWatcher, which stores the number.
                    holder.selected.setText(String.valueOf(numbers));

                }
            });

            // Every typed edit or button press ends here. The watcher is the single path that
            // saves quantities and refreshes the count.
            holder.selected.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("AIPN", "After Text Change Carried Out");

                    try {
                        double newNumber = Double.parseDouble(s.toString().trim());
                        // The old quantity is read before assignNewNumber overwrites it, so
                        // setSelectedView can compare old and new signs.
                        double previousNum = productArrayList.get(position).getSelectNum();
                        assignNewNumber(position, newNumber);
                        setSelectedView(holder, productArrayList.get(position), previousNum, true);
                    } catch (NumberFormatException nfe) {
                        // Partial input such as "" or "-" sets the quantity to 0 and deselects the
                        // product, but leaves the row's colours as they were.
                        assignNewNumber(position, 0);
                        Log.e("AIP_Number", "text: " + holder.selected.getText().toString().trim() + " is not a number");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });



            itemView.setTag(holder);
            return itemView;
        }

        public void setSelectedView(ViewHolder holder, Product product, double previousNum, boolean animate){
            // Positive quantities get a green border and negative ones red; zero clears both
            // border and text colour.
            if (product.getSelectNum() != 0){
                holder.backgroundLayout.setBackgroundResource(product.getSelectNum() > 0 ? R.drawable.cornerborder_green_round : R.drawable.cornerborder_red_round);
                // Context.getColor(int) exists only from API 23, so older devices keep the default
                // text colour for non-zero quantities.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.selected.setTextColor(product.getSelectNum() > 0 ? getColor(R.color.dark_dark_green) : Color.RED);
                }
            }else{
                holder.selected.setTextColor(Color.DKGRAY);
                holder.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // The name turns white whenever the row has a coloured border.
            holder.proName.setTextColor(product.getSelectNum() != 0 ? Color.WHITE : Color.BLACK);

            if (animate) {
                try {
                    // Any failure while vibrating, such as a null vibrator, is swallowed so the
                    // quantity update still finishes.
                    vib.vibrate(30);
                } catch (Exception e) {

                }
                holder.selected.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.large_and_fade_300));
                // slide in when the selection changes sign or becomes zero
                if (previousNum * product.getSelectNum() <= 0) {
                    // For example, 2 to -1 gives -2 and 0 to 1 gives 0, so both slide in; 2 to 3
                    // gives 6, so it does not.
                    holder.backgroundLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in));
                }
            }
        }

        /**
         * Keeps selected equal to quantity not zero, so filter and the submit handlers agree with
         * what the row shows.
         */
        public void assignNewNumber(int index, double newNumber){
            productArrayList.get(index).setSelectNum(newNumber);
            productArrayList.get(index).setSelected(newNumber != 0? true : false);
            refreshInfo();
            for (int i = 0; i < productArrayList.size(); i++){
                Log.d("AIPN", "Number of Product for " + i + " " + productArrayList.get(i).getSelectNum());
            }
        }

        /**
         * The query is lower-cased in the default locale, and so are the fields it is matched
         * against, which makes matching case-insensitive.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            productArrayList.clear();
            // selected products always stay at the top of the list
            for (Product p: allProductArrayList){
                if(p.isSelected()) {
                    productArrayList.add(p);
                }
            }
            // With no query, every unselected product in the current category is added after the
            // selected ones.
            if (charText.length() == 0 || charText.equals("")) {
                for (Product p : allProductArrayList) {
                    if (isInCategory(p)) {
                        if (!p.isSelected()){
                            productArrayList.add(p);
                        }
                    }
                }
            } else {
                for (Product p : allProductArrayList) {
                    if (isInCategory(p)){
                        // A substring match on code, name or barcode is enough. The query "ab"
                        // matches the code "AB12".
                        if (p.getCode().toLowerCase(Locale.getDefault())
                                .contains(charText) || p.getName().toLowerCase(Locale.getDefault())
                                .contains(charText) || p.getBarCode().toLowerCase(Locale.getDefault())
                                .contains(charText)){

                            if (!p.isSelected()) {
                                productArrayList.add(p);
                            }
                        }
                    }
                }
            }
            // The grid reads the refilled list, which starts with selected products that ignore
            // category and search text.
            notifyDataSetChanged();
        }

        /**
         * Counts rows in the visible list with a non-zero quantity. Because filter keeps selected
         * products in that list, filtering does not change the count.
         */
        public void refreshInfo() {
            int numberOfFilled = 0;
            //find number of filled
            for(Product p : productArrayList) {
                if (p.getSelectNum() != 0) {
                    numberOfFilled++;
                }
            }
            count.setText("" + numberOfFilled);
        }

        /**
         * The product's category code must equal the chosen code exactly; no category chosen, or
         * no categories loaded, lets every product pass.
         */
        public boolean isInCategory(Product product){
            if (categoryCode.equals("") || category_List.isEmpty()){
                return true;
            }
            if (product.getCategoryCode().equals(categoryCode)){
                return true;
            }
            return false;
        }

        /**
         * Restores every loaded product in load order, without the category filter or putting
         * selected products first.
         */
        public void resetFilter(){
            productArrayList.clear();
            productArrayList.addAll(allProductArrayList);
            notifyDataSetChanged();
        }


    }


}
