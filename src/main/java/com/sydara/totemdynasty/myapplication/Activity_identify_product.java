/*
 * Displays the product catalogue as a grid so the user can pick one product and hand it back to
 * the calling screen. Products are loaded through ProductDAO, and products whose GST type is 0 are
 * dropped when the company tax mode is 1. The remaining products are narrowed by the selected
 * category button and the search text. allProductArrayList holds the full loaded set, and
 * productArrayList is the filtered view that the adapter displays. onResume rebuilds the layout,
 * data and category buttons through refresh. Tapping a cell writes the product's fields into the
 * launching intent, returns it with result code 6 and closes the screen.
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

import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_identify_product extends AppCompatActivity {

    /**
     * Initialised to this at construction and reassigned in onCreate; used as the context for the
     * DAOs and the category buttons.
     */
    private Context ctx = this;
    private ProductDAO pDAO;
    private ArrayList<Product> productArrayList;
    /**
     * The full product set after GST filtering; filter rebuilds productArrayList from this list on
     * every call.
     */
    private ArrayList<Product> allProductArrayList;
    /**
     * The adapter is built over the productArrayList instance that exists at construction time, so
     * filtering must clear and refill that same list rather than replace it.
     */
    private myProductListAdapter adapter;
    private GridView listView;
    private ArrayList<ItemCategory> category_List;
    /**
     * An empty string means no category restriction; see isInCategory.
     */
    private String categoryCode ="";
    private LinearLayout categoryLayout;
    ArrayList<ItemCategorySelectionButton> categoryButtonList;
    SearchView searchView;
    LinearLayout testLayout;
    /**
     * Read from the company tax mode; only the value 1 triggers removal of products whose GST type
     * is 0.
     */
    int gstMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this and the fullscreen
        // flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_identify_product);

        ctx = this;

        categoryButtonList = new ArrayList<>();

        pDAO = new ProductDAO(ctx);
        allProductArrayList = pDAO.getAllProduct();
        pDAO.close();


        categoryLayout = (LinearLayout) findViewById(R.id.linear_product_category);

        gstMode = ((Data)this.getApplication()).getMyCompany().getTaxMode();

        if(gstMode == 1)
        {
            //Remove those do not have gst
            for(int i =0 ; i < allProductArrayList.size() ; i++){
                // The i-- after a removal re-checks the element that shifted into slot i. For
                // example, with [A(type 0), B(type 0), C], removing A at i=0 moves B to index 0,
                // and i returns to 0 so B is also removed.
                if(allProductArrayList.get(i).getGSTCode().getType() == 0){
                    allProductArrayList.remove(i);
                    i--;
                }
            }
        }


        // Takes a shallow copy, so filtering changes which products are listed without altering
        // allProductArrayList.
        productArrayList =(ArrayList<Product>) allProductArrayList.clone();

        listView = (GridView)findViewById(R.id.product_list_view_identify);
        listView.requestFocus();
        adapter=new myProductListAdapter();
        listView.setAdapter(adapter);
        listView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh inflates the layout again and rebuilds every view, so each return to this screen
        // shows fresh database contents.
        refresh();
    }

    public void setCategoryString(String panelName){
        this.categoryCode = panelName;
        // Applies the new category together with the current search text. This relies on
        // searchView having been assigned in onCreateOptionsMenu.
        adapter.filter(searchView.getQuery().toString());
    }

    public void setSelectedCategory(ItemCategorySelectionButton select){

        // Matches by object identity. Only the chosen button sets the category, and every button's
        // selected look is switched on or off to match.
        for (ItemCategorySelectionButton categorySelectionButton : categoryButtonList)
        {
            if(categorySelectionButton == select)
            {
                setCategoryString(select.getCode());
            }
            categorySelectionButton.setCategorySelectedView(categorySelectionButton == select);

            Log.i("Identify_Product","Select");
        }


    }

    public void addCategory(ItemCategorySelectionButton b){
        categoryButtonList.add(b);
        categoryLayout.addView(b);

    }

    protected void onRestart() {
        super.onRestart();

        // When the application asks to reinitialise after a restart, the splash screen is launched
        // with CLEAR_TOP so the activities above it in the task are cleared.
        if(((Data) this.getApplication()).isReInitialbyRestart()) {


            Intent startNewActivity = new Intent(getApplicationContext(), SplashActivity.class);
            startNewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //Close all activity and re-run splash activity
            startActivity(startNewActivity);
        }

    }

    public void refresh() {
//Refresh all data
        setContentView(R.layout.activity_activity_identify_product);

        pDAO = new ProductDAO(ctx);
        allProductArrayList = pDAO.getAllProduct();
        pDAO.close();

        gstMode = ((Data)this.getApplication()).getMyCompany().getTaxMode();

        if(gstMode == 1)
        {
            //Remove all product that do not have gst
            for(int i =0 ; i < allProductArrayList.size() ; i++){
                if(allProductArrayList.get(i).getGSTCode().getType() == 0){
                    allProductArrayList.remove(i);
                    i--;
                }
            }
        }

        // Assigns a new list instance, so the new adapter created below is the one that has to be
        // attached; an old adapter would still point at the previous list.
        productArrayList =(ArrayList<Product>) allProductArrayList.clone();

        listView = (GridView)findViewById(R.id.product_list_view_identify);

        adapter=new myProductListAdapter();
        listView.setAdapter(adapter);

        categoryLayout = (LinearLayout) findViewById(R.id.linear_product_category);



        //Init category from db
        ItemCategoryDAO cDAO = new ItemCategoryDAO(ctx);
        category_List = cDAO.getAllCategories();
        cDAO.close();

        // The button list is emptied before re-adding so it mirrors the freshly inflated
        // categoryLayout. The first button, created with true and a null category, is followed by
        // one button per stored category in database order.
        categoryButtonList.clear();
        addCategory(new ItemCategorySelectionButton(ctx,true,null,this, 1));

        for( int i = 0 ; i < category_List.size() ; i++){


            addCategory(new ItemCategorySelectionButton(ctx,false,category_List.get(i),this, 1));

        }

    }



    public void finish() {

        super.finish();

        pDAO.close();
    }




    /**
     * Renders products from productArrayList, and its filter methods refill that list in place
     * before notifying the grid.
     */
    private class myProductListAdapter extends ArrayAdapter<Product> {

        public myProductListAdapter() {
            super(Activity_identify_product.this, R.layout.product_item_layout, Activity_identify_product.this.productArrayList);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemView = convertView;

            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.product_item_layout, parent, false);
            }

            // Reads straight from the activity's filtered list, which is the same instance the
            // adapter was built on, so positions line up.
            Product currentQBPProduct = productArrayList.get(position);


            TextView title = (TextView) itemView.findViewById(R.id.name);
            TextView price = (TextView) itemView.findViewById(R.id.price_must_have);
            TextView fast_access_code = (TextView) itemView.findViewById(R.id.fast_access_code_must_have);
            TextView unit = (TextView) itemView.findViewById(R.id.unit_musthave);
            TextView gst = (TextView) itemView.findViewById(R.id.gst_must_have);

            title.setText(productArrayList.get(position).getName());
            price.setText("RM:" + productArrayList.get(position).getPrice());
            unit.setText("/" + productArrayList.get(position).getUnit() );

            try{
                // The percent pattern scales the rate by 100, so a rate of 0.06 shows "6%" and
                // 0.065 shows "6.5%". Any exception, such as a missing SST code, leaves the label
                // blank instead of failing the row.
                gst.setText("SST:"+productArrayList.get(position).getSstTaxCode().getCode() + "-"
                        + MessageFormat.format("{0,number,#.##%}", productArrayList.get(position).getSstTaxCode().getRate()));
            }catch (Exception ex){
                gst.setText("");
            }
            fast_access_code.setText("["+productArrayList.get(position).getCode()+"]");

            TextView for_storage = (TextView)itemView.findViewById(R.id.storage_item_list);

            for_storage.setText(""+productArrayList.get(position).getStorage());

            // The grid's click listener is replaced on every row bind, with the same behaviour
            // each time. It uses the click's own position, not the bound row's position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reuses the intent that launched this activity as the result carrier, so any
                    // extras the caller sent are returned alongside the product fields.
                    Intent resultIntent = getIntent();
                    // Add extra to the intent object
                    resultIntent.putExtra("PCode", productArrayList.get(position).getCode());
                    resultIntent.putExtra("PName", productArrayList.get(position).getName());
                    resultIntent.putExtra("PPrice", productArrayList.get(position).getPrice().doubleValue());
                    resultIntent.putExtra("PPrice_STR", productArrayList.get(position).getPrice().toString());
                    resultIntent.putExtra("UOM", productArrayList.get(position).getUnit());
                    resultIntent.putExtra("GST", productArrayList.get(position).getGSTCode().getCode());
                    resultIntent.putExtra("STG", productArrayList.get(position).getStorage().toString());
                    resultIntent.putExtra("Inc", productArrayList.get(position).getGstInclusive());
                    resultIntent.putExtra("SST", productArrayList.get(position).getSstTaxCode().getCode());
                    // Result code 6 is what the caller receives. The price is sent both as a
                    // double and as its string form.
                    setResult(6, resultIntent);
                    finish();
                }
            });

            return itemView;
        }

        //Filter the product
        public void filter(String charText) {
            // Matching is case-insensitive under the default locale. A product passes if its code,
            // name or barcode contains the text, and it must also pass isInCategory. Empty text
            // applies only the category test.
            charText = charText.toLowerCase(Locale.getDefault());
            Activity_identify_product.this.productArrayList.clear();
            if (charText.length() == 0 || charText.equals("")) {

                for(Product p : Activity_identify_product.this.allProductArrayList){

                    if(isInCategory(p)) {
                        Activity_identify_product.this.productArrayList.add(p);
                    }

                }

            }
            else {
                for(Product p : Activity_identify_product.this.allProductArrayList){
                    if(isInCategory(p)) {
                        if
                                ( p.getCode().toLowerCase(Locale.getDefault()).contains(charText) || p.getName().toLowerCase(Locale.getDefault()).contains(charText) || p.getBarCode().toLowerCase(Locale.getDefault()).contains(charText)){
                            Activity_identify_product.this.productArrayList.add(p);
                        }
                    }

                }




            }
            notifyDataSetChanged();
        }

        public boolean isInCategory(Product p){



            // All products pass when no category is selected or no categories were loaded.
            // Otherwise the product's category code must equal the selected code exactly.
            if(Activity_identify_product.this.categoryCode.equals("") || Activity_identify_product.this.category_List.isEmpty()){

                return true;
            }
            else {

                if(p.getCategoryCode().equals(Activity_identify_product.this.categoryCode))
                {
                    return true;
                }
                else
                {
                    return false;
                }


            }


        }

        /**
         * Restores every loaded product and ignores the selected category. It is used only when an
         * empty query is submitted.
         */
        public void resetFilter() {

            Activity_identify_product.this.productArrayList.clear();
            Activity_identify_product.this.productArrayList.addAll(Activity_identify_product.this.allProductArrayList);
            notifyDataSetChanged();
        }
    }
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_identify_product, menu);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(" Product");

        MenuItem searchItem = menu.findItem(R.id.search_product_identify);

        searchItem.setIcon(R.drawable.ic_action_search);

        this.menu = menu;

        // Connects the search view to this activity's searchable configuration. It also stores
        // searchView, which setCategoryString depends on.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


        searchView = (SearchView) menu.findItem(R.id.search_product_identify).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.isEmpty()){
                    Activity_identify_product.this.adapter.resetFilter();
                }
                else {
                    Activity_identify_product.this.adapter.filter(query);

                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the default handling in
                // place.
                Activity_identify_product.this.adapter.filter(newText);

                return false;
            }
        });

        // Looks up the platform's internal search text field by resource name so its text colour
        // can be set to dark grey.
        int searchTextViewId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        TextView searchTextView = (TextView) searchView.findViewById(searchTextViewId);

        searchTextView.setTextColor(Color.DKGRAY);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here; Home/Up closes this screen.
        int id = item.getItemId();

        // The action bar's Home/Up arrow finishes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);


    }
}
