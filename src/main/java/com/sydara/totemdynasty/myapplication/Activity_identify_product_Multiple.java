/*
 * Shows the products in a grid and lets the user tick several of them, then returns the codes of
 * the ticked products to the caller. Products can be narrowed by category buttons and by the
 * action-bar search text. refresh() loads products and categories from their DAOs each time the
 * activity resumes. The inner adapter keeps two lists: a master list, and a displayed list that
 * filter() rebuilds and the grid draws. The submit layout puts the selected codes in the
 * "CODELIST" extra and finishes with result code 7.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

public class Activity_identify_product_Multiple extends AppCompatActivity {

    /**
     * List the grid draws; filter() and resetFilter() rebuild it in place, so it must stay the
     * same object the adapter was given.
     */
    private ArrayList <Product> productArrayList;
    /**
     * Master list loaded by refresh(); filters read from it and never remove from it.
     */
    private ArrayList <Product> allProductArrayList;
    private ArrayList<ItemCategory> category_List;
    private ProductDAO pDAO;
    private GridView listView;
    private MyProductListAdapter adapter;
    private LinearLayout categoryLayout;
    private TextView count;
    private Context ctx = this;
    private Menu menu;
    /**
     * An empty value means no category restriction in isInCategory().
     */
    private String categoryCode="";
    ArrayList<ItemCategorySelectionButton> categoryButtonList ;
    LinearLayout submitLayout;
    SearchView searchView;
    /**
     * Tax mode taken from the company in refresh(); when it is 1, products whose GST code type is
     * 0 are hidden.
     */
    int gstMode=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_identify_product_multiple);
        ctx = this;
        categoryButtonList =new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Reapplies the current search text under the new category. It relies on searchView, which is
     * only assigned in onCreateOptionsMenu.
     */
    public void setCategoryString(String categoryCode){
        this.categoryCode=categoryCode;
        adapter.filter(searchView.getQuery().toString());
    }

    /**
     * Every button is told whether it is the chosen one, so only one shows as selected, and only
     * the chosen button's code is applied.
     */
    public void setSelectedCategory(ItemCategorySelectionButton catBT){
        for (ItemCategorySelectionButton bt:categoryButtonList
             ) {
            if(bt==catBT){
                setCategoryString(catBT.getCode());
            }
            bt.setCategorySelectedView(bt==catBT);
            Log.i("Identify_Product","Select");
        }

    }
    public void addCategory(ItemCategorySelectionButton item){
        categoryButtonList.add(item);
        categoryLayout.addView(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the application data asks for re-initialisation, the splash activity is started with
        // CLEAR_TOP, which clears the activities above it if it is already in the stack.
        final Data myProgramData = ((Data) getApplication());
        //Check Restart Condition
        if(myProgramData.isReInitialbyRestart()){
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Runs on every onResume, so selections and filters are rebuilt from fresh database rows each
     * time the activity returns to the front.
     */
    public void refresh(){
        pDAO= new ProductDAO(ctx);
        allProductArrayList= pDAO.getAllProduct();
        pDAO.close();
        final Data myProgramData = ((Data) getApplication());
        gstMode= myProgramData.getMyCompany().getTaxMode();
        Log.d("identify_product","Number of Product before cleaning:"+allProductArrayList.size());
        if(gstMode==1){
            for(int i=0;i<allProductArrayList.size();i++){
                if(allProductArrayList.get(i).getGSTCode().getType()==0){
                    // After a removal the next element shifts into index i, so i-- makes it be
                    // checked. For example, with [A(type 0), B(type 0), C], A is removed, i
                    // becomes -1 and then 0, and B is checked and removed too.
                    allProductArrayList.remove(i);
                    i--;
                }
            }
        }
        // A shallow copy, so both lists share the same Product objects and a selected flag set
        // through one is seen through the other.
        productArrayList=(ArrayList<Product>) allProductArrayList.clone();

        Log.d("identify_product","Number of Product After cleaning:"+allProductArrayList.size()+"  GSTMODE: "+gstMode);

        count=(TextView) findViewById(R.id.total_count);
        listView = (GridView) findViewById(R.id.product_list_view_identify_pn);
        categoryLayout = (LinearLayout) findViewById(R.id.linear_product_category);
        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);

        listView.requestFocus();

        adapter = new MyProductListAdapter();
        listView.setAdapter(adapter);
        // Shows the initial selected count; the freshly loaded products come straight from the
        // DAO.
        adapter.refreshInfo();

        // Recreated so buttons from an earlier refresh are not kept alongside the new ones.
        categoryButtonList =new ArrayList<>();
        ItemCategoryDAO iDAO= new ItemCategoryDAO(ctx);
        category_List = iDAO.getAllCategories();
        iDAO.close();
        categoryLayout.removeAllViews();
        // The first button is built with true and no category, ahead of one button per loaded
        // category.
        addCategory(new ItemCategorySelectionButton(ctx,true,null,this,2));
        for(int i=0;i<category_List.size();i++){

            addCategory(new ItemCategorySelectionButton(ctx , false, category_List.get(i),this,2));
        }

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<String> codelistToReturn = new ArrayList<String>();
                // The displayed list is enough here, because filter() always keeps every selected
                // product in it, whatever the search text and category.
                for (Product p:productArrayList
                     ) {
                    if(p.isSelected()){
                        codelistToReturn.add(p.getCode());
                    }

                }

                Activity_identify_product_Multiple.this.productArrayList= null;
                Activity_identify_product_Multiple.this.allProductArrayList=null;
                Intent intent = getIntent();
                intent.putStringArrayListExtra("CODELIST",codelistToReturn);
                // Code 7 is the result code the caller receives; the codes travel in the
                // "CODELIST" extra of the intent that started this activity.
                setResult(7 ,intent);
                finish();


            }
        });

        listView.requestFocus();
        listView.requestFocusFromTouch();
    }


    @Override
    public void finish() {
        super.finish();
        // The DAO was already closed in refresh(), so this is a second close on the same object.
        pDAO.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_identify_product, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(" Product");

        MenuItem m=menu.findItem(R.id.search_product_identify);
        m.setIcon(R.drawable.ic_action_search);
        this.menu=menu;
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search_product_identify).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both callbacks filter on the text as it stands, so the grid updates while typing;
        // returning false from onQueryTextChange leaves the change to the SearchView's default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(query.isEmpty()){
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
                }else{
                    adapter.filter(newText);
                }
                return false;
            }
        });



        //change the color of the text.
        int id=searchView.getContext().getResources().getIdentifier("android:id/search_src_text",null,null);
        TextView textView=(TextView)searchView.findViewById(id);
        textView.setTextColor(Color.DKGRAY);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Bound directly to productArrayList, so rebuilding that list and calling
     * notifyDataSetChanged() is how the grid content changes.
     */
    private class MyProductListAdapter extends ArrayAdapter<Product> {


        public MyProductListAdapter() {
            super(Activity_identify_product_Multiple.this, R.layout.product_item_layout_select, productArrayList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            View itemView = convertView;
            // Inflates a new cell only when no recycled view is passed in.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.product_item_layout_select, parent, false);
            }

            Product currentPro = productArrayList.get(position);
            TextView nm = (TextView) itemView.findViewById(R.id.name);
            TextView dt = (TextView) itemView.findViewById(R.id.price_must_have);
            TextView cd = (TextView)itemView.findViewById(R.id.fast_access_code_must_have);
            TextView un = (TextView)itemView.findViewById(R.id.unit_musthave);
            TextView gs = (TextView)itemView.findViewById(R.id.gst_must_have);
            final ImageView selected = (ImageView)itemView.findViewById(R.id.selected);

            nm.setText(productArrayList.get(position).getName());
            dt.setText("RM:" + productArrayList.get(position).getPrice());
            un.setText("/" + productArrayList.get(position).getUnit());
            try {
                // The rate is formatted as a percentage with up to two decimals; a rate of 0.06
                // shows as "6%", giving e.g. "Tax:SR-6%".
                gs.setText("Tax:" + productArrayList.get(position).getGSTCode().getCode() +
                        "-" +
                        MessageFormat.format("{0,number,0.##%}", productArrayList.get(position).getGSTCode().getRate()));
                gs.setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                gs.setText("Tax: U/K " + productArrayList.get(position).getTaxCodeString());
                gs.setBackgroundResource(R.color.pink);
            }
            cd.setText("["+productArrayList.get(position).getCode()+"]");
            TextView sT = (TextView)itemView.findViewById(R.id.storage_item_list);
            sT.setText(productArrayList.get(position).getStorage()+"");

            //Check Mode
            if(productArrayList.get(position).isSelected()){
                selected.setVisibility(View.VISIBLE);
                productArrayList.get(position).setSelected(true);
            }else{
                selected.setVisibility(View.GONE);
                productArrayList.get(position).setSelected(false);
            }




            // The listener is replaced each time a cell is bound; the last one set handles all
            // clicks, using the clicked position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

                    if(productArrayList.get(position).isSelected()){
                        selected.setVisibility(View.GONE);
                        productArrayList.get(position).setSelected(false);
                        // The redraw that follows sets each tick from the product's flag, so the
                        // visible state matches the toggled flag.
                        notifyDataSetChanged();
                    }
                    else{
                        selected.setVisibility(View.VISIBLE);
                        productArrayList.get(position).setSelected(true);
                        notifyDataSetChanged();
                    }
                    // Updates the count after each toggle.
                    refreshInfo();


                }
            });
            return itemView;
        }

        // Selected products first, then unselected ones matching the text and category
        public void filter(String charText) {
            // Lowercasing with the default locale on both sides makes matching case-insensitive
            // against code, name and barcode.
            charText = charText.toLowerCase(Locale.getDefault());

            productArrayList.clear();
            for(Product p:allProductArrayList){
                if(p.isSelected()){
                    productArrayList.add(p);
                }
            }
            if (charText.length() == 0 || charText.equals("") ) {
                for (Product p : allProductArrayList) {
                    if(isInCategory(p)&&!p.isSelected()){
                        productArrayList.add(p);
                    }
                }
            }
            else {

                for (Product p : allProductArrayList) {
                    if (isInCategory(p)&&(p.getCode().toLowerCase(Locale.getDefault())
                            .contains(charText) ||p.getName().toLowerCase(Locale.getDefault())
                            .contains(charText) || p.getBarCode().toLowerCase(Locale.getDefault())
                            .contains(charText))&&!p.isSelected()) {
                        productArrayList.add(p);
                    }
                }
            }
            notifyDataSetChanged();
        }



        /**
         * Counts selected products in the displayed list; since filter() keeps all selected ones
         * there, this equals the total selected.
         */
        public void refreshInfo(){
            int total=0;
            for(Product p : productArrayList){
                if(p.isSelected()){
                    total++;
                }
            }
            count.setText(total+"");
        }



        public boolean isInCategory(Product product){
            // With no category chosen, or no categories loaded, every product passes.
            if(categoryCode.equals("")||category_List.isEmpty()){
                return true;
            }else{
                // Otherwise the product's category code must equal the chosen code exactly.
                if(product.getCategoryCode().equals(categoryCode)){
                    return true;
                }else{
                    return false;
                }
            }

        }

        /**
         * Restores the full master list in its loaded order, so selected products are not moved to
         * the front.
         */
        public void resetFilter(){

            productArrayList.clear();
            productArrayList.addAll(allProductArrayList);

            notifyDataSetChanged();
        }
    }
}
