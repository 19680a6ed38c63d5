/*
 * Shows every stored product in a searchable list and lets the user reorder products by a sequence
 * number, clear all products behind a password, import prices from a CSV file and export prices.
 * Products are read through ProductDAO into productArrayList, which backs the inner adapter, and
 * into allProductArrayList, a shallow copy that holds the same Product objects. Search rebuilds
 * the first list from the second, so sequence edits made on filtered rows also reach the full
 * list. Edit mode is held in seqChanging, which the adapter reads while drawing rows; Save writes
 * every product's sequence to the database and Cancel reads them back. Each onResume reloads the
 * lists and the adapter from the database through refresh.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.Basic.CustomeKeyboardDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Tasks.Asy_Remove_Product_All;
import com.sydara.totemdynasty.Tasks.Export.Asy_Export_Product_Price;
import com.sydara.totemdynasty.Tasks.Load.LoadProduct.LoadProduct_Update_Price;
import com.sydara.totemdynasty.afiledialog.FileChooserDialog;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Activity_Display_Product extends AppCompatActivity {

    //global variable
    private Context ctx = this;
    /**
     * Opened in onCreate and used by onCreate and refresh to load the product list; saving and
     * cancelling sequence edits open their own ProductDAO instead.
     */
    private ProductDAO pDAO;
    private ListView listView;
    /**
     * True while sequence edit mode is on; the adapter reads it to show the iv_remove container,
     * to make sequence fields focusable and to accept keypad entries.
     */
    boolean seqChanging = false;
    private myProductListAdapter adapter;
    /**
     * Rows currently shown, passed to the adapter as its backing list; filter and resetFilter
     * clear and refill it in place, so the adapter keeps working on the same list object.
     */
    private ArrayList<Product> productArrayList;
    /**
     * Shares the Product objects with productArrayList, so a sequence changed through a visible
     * row is also changed here. Save, cancel, clear and the sequence lookup all work on this full
     * list, never on the filtered one.
     */
    private ArrayList<Product> allProductArrayList;
    private Menu menu;
    private SearchView searchView;
    /**
     * Assigned in onCreateOptionsMenu; seqChanging dereferences them, so it must not run before
     * the menu exists.
     */
    MenuItem editSeq, saveSeq, cancelSeq;
    /**
     * Log tag used when a keyed-in sequence is swapped with another product.
     */
    String TAG = "Activity_Diy_Pro";
    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application Data asks for reinitialising on restart, control goes back to
        // SplashActivity; CLEAR_TOP removes any activities above an existing SplashActivity
        // instance in the task.
        if (((Data) getApplication()).isReInitialbyRestart()) {
            Intent resetIntent = new Intent(getApplicationContext(), SplashActivity.class);
            resetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(resetIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //hid the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //hide the system bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature and the fullscreen flags are set above, before any content is
        // added, as requestWindowFeature requires.
        super.onCreate(savedInstanceState);
        pDAO = new ProductDAO(ctx);
        setContentView(R.layout.activity_activity__display__product);
        //get the All product from database
        productArrayList = pDAO.getAllProduct();
        // The cast is needed because ArrayList.clone returns Object; the copy is shallow, so both
        // lists hold the same products.
        allProductArrayList = (ArrayList<Product>) productArrayList.clone();
        listView = (ListView) findViewById(R.id.product_list_view);
        adapter = new myProductListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity__display__product, menu);
        getSupportActionBar().setTitle("All Product");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MenuItem i = menu.findItem(R.id.search);
        i.setIcon(R.drawable.ic_search_customer);
        this.menu = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is the SearchView; its searchable info comes from this
        // activity's component through SearchManager.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting an empty query restores the full list, and any other text filters by
                // code, name or barcode. Returning true marks the submit as handled by this
                // listener.
                if (newText.isEmpty()) {
                    adapter.resetFilter();
                } else {
                    adapter.filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on each keystroke, so the list narrows as the user types;
                // returning false leaves the SearchView free to apply its default behaviour.
                if (newText.isEmpty()) {
                    adapter.resetFilter();
                } else {
                    adapter.filter(newText);
                }
                return false;
            }
        };

        searchView.setOnQueryTextListener(textChangeListener);

        // Looks up the platform's id for the SearchView's inner text field by name, so that
        // field's text colour can be set to dark grey.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.DKGRAY);

        editSeq = menu.findItem(R.id.edit_seq);
        saveSeq = menu.findItem(R.id.save_seq);
        cancelSeq = menu.findItem(R.id.cancel_seq);
        editSeq.setVisible(true);
        saveSeq.setVisible(false);
        cancelSeq.setVisible(true);
        // seqChanging(false) leaves only the edit item visible, overriding the cancel item shown
        // just above.
        seqChanging(false);
        return true;
    }

    /**
     * Shows the edit item outside edit mode and the save and cancel items inside it, stores the
     * flag, and redraws the rows so they pick up the new mode.
     */
    public void seqChanging(boolean seqChanging) {
        editSeq.setVisible(!seqChanging);
        saveSeq.setVisible(seqChanging);
        cancelSeq.setVisible(seqChanging);
        this.seqChanging = seqChanging;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The DAO opened in onCreate is closed when the activity is destroyed.
        pDAO.close();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Branches are separate ifs, not else-if; only the home branch returns early, and the
        // others fall through to the superclass call at the end.
        if (id == R.id.edit_seq){
                seqChanging(true);
                adapter.notifyDataSetChanged();
        }
        // Writes the sequence of every product in the full list, not only the filtered rows, keyed
        // by product code, through a DAO opened and closed for this save.
        if (id == R.id.save_seq){
                seqChanging(false);
            ProductDAO myproDAO = new ProductDAO(ctx);
            for(Product singlePro:allProductArrayList){
                myproDAO.updateProductSequenceByCode(singlePro.getCode(), singlePro.getSequence());
            }
            myproDAO.close();
            seqChanging(false);
            adapter.notifyDataSetChanged();
        }

        // Drops unsaved edits: each product's sequence is read back from the database by code,
        // then both lists are sorted again so the rows return to the stored order.
        if (id == R.id.cancel_seq){
                seqChanging(false);
                ProductDAO myproDAO = new ProductDAO(ctx);
                for(Product singlePro:allProductArrayList){
                    singlePro.setSequence(myproDAO.getSeqByCode(singlePro.getCode()));
                }
                myproDAO.close();
                seqChanging(false);
                adapter.sortList();
                adapter.notifyDataSetChanged();
        }


            if (id == android.R.id.home) {
                this.finish();
                return true;
            }
            // Clearing all products goes ahead only after the typed password equals the one held
            // by the application Data.
            if (id == R.id.clearProduct) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getString(R.string.authorize));
                alertDialogBuilder.setIcon(R.drawable.ic_password);
                alertDialogBuilder.setMessage(getString(R.string.authorize_content));
                final LinearLayout inputLayout=new LinearLayout(this);
                final EditText input=new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setPadding(5, 5, 5, 5);
                input.setGravity(Gravity.CENTER);
                input.setTextSize(30);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                inputLayout.setOrientation(LinearLayout.VERTICAL);
                inputLayout.setPadding(20, 5, 20, 5);
                inputLayout.addView(input);
                alertDialogBuilder.setView(inputLayout);
                alertDialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If the password does not match, only a failure dialog is shown and
                        // nothing is removed.
                        if(input.getText().toString().equals(((Data)getApplication()).getPassword())){
                            ProgressDialog pg = new ProgressDialog(ctx);
                            pg.setTitle(getString(R.string.remove_products));
                            pg.show();
                            Asy_Remove_Product_All task = new Asy_Remove_Product_All();
                            task.setContext(ctx);
                            task.setActivityProduct(Activity_Display_Product.this);
                            task.setProgressDialog(pg);
                            // The removal task gets the codes of every product in the full list,
                            // along with the progress dialog already shown and this activity.
                            ArrayList<String> productCodeList = new ArrayList<>();
                            for(int i=0;i<allProductArrayList.size();i++){
                                productCodeList.add(allProductArrayList.get(i).getCode());
                            }
                            task.setProductCodeList(productCodeList);
                            task.execute();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Display_Product.this);
                            builder.setMessage(R.string.wrong_password_notification);
                            builder.setTitle(R.string.Failed);
                            builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
            }
            if (id == R.id.add_new_product) {
                startActivity(new Intent(this, ActivityAddProduct.class));
            }
            // Price import lets the user pick a file from the public Downloads folder, narrowed by
            // the csv filter pattern.
            if (id == R.id.importPrice) {
                final FileChooserDialog priceFileDialog = new FileChooserDialog(ctx);
                priceFileDialog.loadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                priceFileDialog.setFilter(".*csv");
                priceFileDialog.setShowConfirmation(true, false);

                priceFileDialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
                    public void onFileSelected(Dialog source, File file) {
                        // The chooser is hidden and the chosen file is passed to
                        // LoadProduct_Update_Price as a one-element array, the form its execute
                        // call takes here.
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File selected: " + file.getName(), TDToastView.LENGTH_LONG).show();

                        LoadProduct_Update_Price updatePriceTask = new LoadProduct_Update_Price();
                        updatePriceTask.setContext(ctx);
                        File[] f = new File[1];
                            f[0] = file;
                        updatePriceTask.execute(f);

                        priceFileDialog.dismiss();

                    }

                    // This overload handles a file created through the chooser; it only hides the
                    // dialog and reports the name, without importing anything.
                    public void onFileSelected(Dialog source, File folder, String name) {
                        source.hide();
                        TDToastView.makeText(source.getContext(), "File created: " + folder.getName() + "/" + name, TDToastView.LENGTH_LONG).show();
                    }
                });
                priceFileDialog.show();
            }
            if (id == R.id.exportPrice){
                // The export task receives a horizontal, non-cancelable progress dialog and the
                // application Data, and does its work once execute is called.
                ProgressDialog progressDialog = new ProgressDialog(ctx);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage(getString(R.string.givemesometime));
                progressDialog.setIcon(R.drawable.clock_icon);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Asy_Export_Product_Price task = new Asy_Export_Product_Price();
                task.setProgressDialog(progressDialog);
                task.setData((Data)this.getApplication());
                task.setCtx(ctx);
                task.execute();
            }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database each time the activity comes to the front, including right
        // after onCreate, so products added or changed in other screens appear; any unsaved
        // sequence edits are replaced by the stored values.
        this.refresh();
    }

    public void refresh(){

        // Rebuilds the screen from scratch: it sets the layout again, reloads both lists from pDAO
        // and creates a fresh adapter over the new productArrayList, so the previous adapter and
        // list view are dropped.
        setContentView(R.layout.activity_activity__display__product);
        productArrayList = pDAO.getAllProduct();
        allProductArrayList = (ArrayList<Product>) productArrayList.clone();
        listView = (ListView) findViewById(R.id.product_list_view);
        adapter = new myProductListAdapter();
        if(adapter==null){
            Log.d("Display Product","adapter is null");
        }
        listView.setAdapter(adapter);
    }


    /**
     * Adapter over productArrayList that draws each product row, swaps sequences from the arrow
     * buttons and keypad edits, and filters rows against allProductArrayList.
     */
    private class myProductListAdapter extends ArrayAdapter<Product> {

        SequenceComparator comparator = new SequenceComparator();
        public myProductListAdapter(){

            super(Activity_Display_Product.this,R.layout.layout_product_show, productArrayList);

        }
        public class SequenceComparator implements Comparator<Product> {

            @Override
            public int compare(Product o1, Product o2) {
                // Orders products by ascending sequence; for sequences 2 and 7 it returns -5,
                // placing the first product earlier.
                return o1.getSequence()-o2.getSequence();
            }
        }

        /**
         * Swaps two products' sequence numbers and then sorts again. For adjacent rows A at 3 and
         * B at 5, pressing up on B gives B 3 and A 5, so B moves above A.
         */
        public void switchProductSequence(Product p1,Product p2){

            int tmp = p1.getSequence();
            p1.setSequence(p2.getSequence());
            p2.setSequence(tmp);

            sortList();
        }


        public void sortList(){

            // Both lists are sorted, so the filtered view and the full list stay in the same
            // sequence order.
            Collections.sort(allProductArrayList,comparator);
            Collections.sort(productArrayList,comparator);

            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A recycled row view is reused; only when none is given is a new one inflated from
            // layout_product_show.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.layout_product_show, parent, false);
            }
            Product currentProduct = productArrayList.get(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price_must_have);
            TextView proCode = (TextView) view.findViewById(R.id.fast_access_code_must_have);
            TextView proUnit = (TextView) view.findViewById(R.id.unit_musthave);
            TextView gstCode = (TextView) view.findViewById(R.id.gst_must_have);
            TextView proStorage = (TextView) view.findViewById(R.id.storage_item_list);
            final TextView proSequence = (TextView) view.findViewById(R.id.sequence);
            ImageButton up = (ImageButton) view.findViewById(R.id.up);
            ImageButton down = (ImageButton) view.findViewById(R.id.down);

            // position is captured when the row is drawn. The up button is hidden on the first row
            // and down on the last, which keeps position-1 and position+1 inside the list.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        switchProductSequence(productArrayList.get(position),productArrayList.get(position-1));
                }
            });

            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        switchProductSequence(productArrayList.get(position),productArrayList.get(position+1));
                }
            });


            LinearLayout remove = (LinearLayout) view.findViewById(R.id.iv_remove);
            // The iv_remove container is visible only in sequence edit mode.
            remove.setVisibility(seqChanging ? View.VISIBLE : View.GONE);

            proStorage.setText("AAA");
            proStorage.setText("" + productArrayList.get(position).getStorage());
            name.setText(productArrayList.get(position).getName());


            proSequence.setText(""+productArrayList.get(position).getSequence());
            // The sequence field is focusable only in edit mode, while its click listener is set
            // in both modes; the OK handler checks the mode before applying any value.
            proSequence.setFocusable(seqChanging);
            proSequence.setFocusableInTouchMode(seqChanging);
            proSequence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CustomeKeyboardDialog dialog = new CustomeKeyboardDialog();
                    // The keypad dialog is bound to this row's product and to the sequence
                    // TextView, so OK can read the old value from the view and write the new one
                    // back.
                    dialog.build(proSequence, getString(R.string.seq), false, false, generateOKListener(productArrayList.get(position), dialog, (TextView) v));
                    dialog.show(getSupportFragmentManager(), getContext().getString(R.string.quantity));
                    v.clearFocus();
                }
            });


            price.setText(getResources().getString(R.string.label_currency_RM) + " " + productArrayList.get(position).getPrice().toString());

            if(position ==0){
                up.setVisibility(View.INVISIBLE);
            }else{
                up.setVisibility(View.VISIBLE);
            }

            if(position == productArrayList.size()-1){
                down.setVisibility(View.INVISIBLE);
            }else{
                down.setVisibility(View.VISIBLE);
            }

            proUnit.setText("/" + productArrayList.get(position).getUnit());
            try {


                // The rate is formatted as a percentage with up to two decimals, so 0.06 becomes
                // 6% and 0.065 becomes 6.5%. Any exception while building this text is only logged
                // with the product code, and the GST text is not set.
                gstCode.setText("GST:" + productArrayList.get(position).getGSTCode().getCode() + "-" + MessageFormat.format("{0,number,#.##%}", productArrayList.get(position).getGSTCode().getRate()));

            }catch (Exception e){
                Log.d("DisplayProduct"," Error Product With TAX CODE : "+productArrayList.get(position).getCode() );
            }
            proCode.setText("[" +productArrayList.get(position).getCode() + "]" );
            // The item click listener is replaced on every getView call. It opens the detail
            // screen for the row at the clicked position in the current, possibly filtered, list,
            // passing that product's code as PCODE.
            Activity_Display_Product.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Activity_Display_Product.this,Activity_Product_Detail.class);
                    intent.putExtra("PCODE", productArrayList.get(position).getCode());
                    startActivity(intent);
                }
            });
            return view;
        }

        public void filter(String text) {
            // Matching ignores case under the default locale: a product is kept if its code, name
            // or barcode contains the text, so 'ab' keeps code 'AB12'. Empty text restores every
            // product.
            text = text.toLowerCase(Locale.getDefault());
            productArrayList.clear();
            if (text.length() == 0) {
                productArrayList.addAll(allProductArrayList);
            } else {
                for (Product product : allProductArrayList) {
                    if (product.getCode().toLowerCase(Locale.getDefault()).contains(text) || product.getName().toLowerCase(Locale.getDefault()).contains(text) || product.getBarCode().toLowerCase(Locale.getDefault()).contains(text)) {
                        productArrayList.add(product);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void resetFilter() {
            productArrayList.clear();
            productArrayList.addAll(allProductArrayList);
            notifyDataSetChanged();
        }

        /**
         * Returns the first product in the full list whose sequence equals seqNumber, or null if
         * no product holds it.
         */
        public Product findProductwithSequenceNumber(int seqNumber){
            Product product = null;
            for(Product p:allProductArrayList){

                if(p.getSequence() == seqNumber){
                    product = p;
                    Log.d("Display Product", "FindProduct: "+product.getName()+" | "+seqNumber);
                    break;
                }

            }

            return product;
        }



        // Applies the keyed-in sequence, swapping with the product that held it
        public View.OnClickListener generateOKListener(final Product product, final CustomeKeyboardDialog _keyInDialog, final TextView _view) {

            // The handler acts on the captured product, dialog and view, so it still updates that
            // product after the lists have been sorted again.
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keyed-in values apply only in sequence edit mode and when the keypad accepts
                    // the entry. Otherwise OK leaves the dialog open and changes nothing.
                    if (seqChanging && _keyInDialog.isValidate()) {
                        // Both values come from text and are parsed with Integer.parseInt; the keypad
                        // has just rejected an empty or non-numeric entry, showing its error.
                        long before = Integer.parseInt(_view.getText().toString());
                        long after = Integer.parseInt(_keyInDialog.getEditText().getText().toString());

                        // The current holder of the target sequence is looked up before product
                        // changes, because setting product first could make the lookup return
                        // product itself.
                        Product productAtAfter = findProductwithSequenceNumber((int) after);


                        // The two values are swapped: with product at 4 and another at 9, entering
                        // 9 gives product 9 and the other 4. If no product holds the target,
                        // product simply takes it, and entering its own value leaves it unchanged.
                        product.setSequence((int) after);
                        if(productAtAfter!=null){
                            productAtAfter.setSequence((int)before);
                            Log.d(TAG, "Seq Replaced");
                        }

                        _view.setText(_keyInDialog.getEditText().getText().toString());

                        _keyInDialog.dismiss();
                        _view.clearFocus();

                        // Sorting after the swap moves both affected rows to their new places in
                        // the list.
                        sortList();

                    }

                }

            };

        }


    }
}
