/*
 * Shows every product with its stock balance in a searchable list, lets the user change one
 * product's stock or set all stock to zero, and builds a printable text report of non-zero
 * balances. onCreate loads the products through ProductDAO into two lists that hold the same
 * Product objects: a full list and a shown list that the adapter wraps directly. Search text from
 * the action bar goes to the adapter's filter, which rebuilds the shown list in place from the
 * full list. Stock changes go either through CustomeDialogLoadStock for one product, or through
 * updateAll_0_stock plus an in-memory reset for all products. When the matching Data flag is off,
 * each kind of change first asks for the stock password. The DAO opened in onCreate is handed to
 * those dialogs and closed in onDestroy.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.CustomeDialogLoadStock;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Load_Product_Stock extends AppCompatActivity {
    private ListView listView;
    private myProductListAdapter adapter;
    /**
     * Products currently shown. The adapter holds this exact list, so filter and resetFilter must
     * change it in place rather than assign a new list.
     */
    private ArrayList<Product> productArrayList;
    /**
     * Every loaded product, never filtered. It is the source for filter, resetFilter, the
     * zero-stock reset and the report. It holds the same Product objects as productArrayList, so a
     * storage change made through either list shows in both.
     */
    private ArrayList<Product> allProductArrayList;
    private ProductDAO pDAO;
    /**
     * The activity itself. It is cast back to Load_Product_Stock when passed to
     * CustomeDialogLoadStock, which works because it is always this instance.
     */
    private Context ctx = this;

    /**
     * Report timestamp format: date, then 24-hour time down to the second.
     */
    private SimpleDateFormat sdfwithSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private android.widget.SearchView searchView;
    private Menu menu;
    /**
     * Application object, read for the clear-stock and change-stock permission flags and for the
     * stock password.
     */
    Data data;

    /**
     * Character width of one printed line. It is 32 only until onCreate replaces it with the
     * printer setting, and it sizes both lineBraker and the padding in combinString.
     */
    int PAPER_LENGTH = 32;
    /**
     * Row of dashes exactly PAPER_LENGTH wide, filled in onCreate and used as the report's
     * separator lines.
     */
    String lineBraker = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load__product__stock);
        data = ((Data) getApplication());
        // Must run before the loop below so that the separator matches the configured printer
        // width rather than the default 32.
        PAPER_LENGTH =  GlobalSetting.getPrinterLength();
        for (int i = 0; i < PAPER_LENGTH; i++) {
            lineBraker += "-";
        }

        pDAO = new ProductDAO(ctx);
        productArrayList = pDAO.getAllProduct();
        // ArrayList.clone is shallow: it copies the list but not the products. Clearing the shown
        // list during a search therefore leaves this one whole, while both lists still point at
        // the same Product objects.
        allProductArrayList = (ArrayList<Product>) productArrayList.clone();
        listView = (ListView) findViewById(R.id.product_list_view_stock);
        // The adapter constructor reads productArrayList, so it has to be created after the list
        // is loaded.
        adapter = new myProductListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_load__product__stock, menu);
        // The up arrow enabled here is handled in onOptionsItemSelected, which simply finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.menu = menu;
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search_stock).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Both callbacks send an empty query to resetFilter, so clearing the search box brings
        // back the full list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.isEmpty()) {
                    adapter.resetFilter();
                } else
                    adapter.filter(query);
                // Returning true on submit tells SearchView the query is handled, so it starts no
                // search intent. The change callback returns false, which leaves SearchView's
                // default handling in place.
                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {


                if (newText.isEmpty()) {
                    adapter.resetFilter();
                } else
                    adapter.filter(newText);
                return false;
            }
        });
        return true;
    }


    @Override
    protected void onDestroy() {
        // The DAO opened in onCreate is closed whenever the activity is destroyed.
        pDAO.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }else if(id == R.id.clear_stock){
            AlertDialog.Builder builderSingle;
            builderSingle = new AlertDialog.Builder(
                    this);
            builderSingle.setMessage("Please confirm to reset stock balance to 0");
            builderSingle.setTitle("Notice");

            builderSingle.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                            int which) {



                            if(!data.isEnableClearStock()){
                                AlertDialog.Builder alert = new AlertDialog.Builder(Load_Product_Stock.this);
                                alert.setTitle(getString(R.string.authorize));
                                alert.setIcon(R.drawable.ic_password);
                                alert.setMessage(getString(R.string.authorize_content_stock));

                                final LinearLayout ll = new LinearLayout(Load_Product_Stock.this);
                                final EditText input = new EditText(Load_Product_Stock.this);

                                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                input.setPadding(5,5,5,5);
                                input.setGravity(Gravity.CENTER);
                                input.setTextSize(30f);
                                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                                ll.setOrientation(LinearLayout.VERTICAL);
                                ll.setPadding(20,5,20,5);
                                ll.addView(input);
                                alert.setView(ll);



                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichAlert) {
                                        // The trimmed input is compared with the trimmed stored
                                        // stock password. Only an exact match zeroes stock;
                                        // anything else shows the failure dialog.
                                        if(input.getText().toString().trim().equals(((Data)getApplication()).getStockPassword_trimed(ctx))){
                                            // The database is updated first, then the in-memory
                                            // products, so the list matches the table without
                                            // reloading. Looping over the full list also covers
                                            // products hidden by the current search, because both
                                            // lists share the same objects.
                                            pDAO.updateAll_0_stock();
                                            for (Product product:allProductArrayList) {
                                                product.setStorage(new BigDecimal(0));
                                            }
                                            // Redraws the visible rows so that they show the new
                                            // zero balances.
                                            adapter.notifyDataSetChanged();
                                        }else{
                                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                                    Load_Product_Stock.this);
                                            alert.setMessage("Wrong password. Process abort!");
                                            alert.setTitle("Failed");
                                            alert.setIcon(R.drawable.cancel_icon);
                                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichAlert) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alert.setNegativeButton("Go Setting", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichAlert) {
                                                    // The failure dialog's second button opens
                                                    // ReceiptConfig.
                                                    Intent intent = new Intent(Load_Product_Stock.this,ReceiptConfig.class);
                                                    startActivity(intent);
                                                }
                                            });
                                            alert.create().show();

                                        }
                                    }
                                });

                                alert.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichAlert) {
                                                dialog.cancel();
                                            }
                                        });

                                alert.show();
                            }else {
                                // Same reset as the password path, run directly because clearing
                                // is enabled without a password.
                                pDAO.updateAll_0_stock();
                                for (Product product:allProductArrayList) {
                                    product.setStorage(new BigDecimal(0));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

            builderSingle.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int whichAlert) {
                            dialog.dismiss();
                        }
                    });

            builderSingle.create().show();
            return true;
        } else if(id == R.id.print_report){
            // The report is one string of lines joined with newlines. Separators and headers come
            // first, then one row per product with non-zero stock, then a closing separator.
            Calendar now = Calendar.getInstance();
            String report = "\n" + lineBraker;
            report += "\n" + "     Stock Balance Report       ";
            report += "\n" + lineBraker;
            report += "\n" + "Time:  "+sdfwithSecond.format(now.getTime())  ;
            report += "\n" + "Sales: "+ ((Data)getApplication()).getMyCompany().getMyCOM_SALES_PREFIX()  ;
            report += "\n" + lineBraker;
            report += "\n" + "  Product Name           Stock  ";
            report += "\n" + lineBraker;
            // Counts only the rows that are printed, so numbering stays continuous when zero-stock
            // products are skipped.
            int count = 0;

            for (int i = 0; i < allProductArrayList.size(); i++) {
                    // compareTo ignores BigDecimal scale, while equals does not. A balance of 0.00
                    // therefore counts as zero here and its product is left out of the report.
                    if (allProductArrayList.get(i).getStorage().compareTo(BigDecimal.ZERO) != 0) {
                        count++;
                        // Each row is the running number and name on the left and the bracketed
                        // balance on the right, padded with spaces by combinString to the line
                        // width.
                        report += "\n" + combinString(count+" "+allProductArrayList.get(i).getName(), "[" + allProductArrayList.get(i).getStorage() + "]", " ");
                    }
                }


            report += "\n" + lineBraker;
            CustomeDialog customeDialog = new CustomeDialog(Load_Product_Stock.this,report);
            customeDialog.show();
            customeDialog.setTitle("Stock Balance");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Right-aligns tail on the last printed line of str. Padding starts at str's column within its
     * current line (length modulo PAPER_LENGTH) and stops where tail would end at the edge. With
     * width 32, "1 Milk" (6 characters) and "[5]" (3 characters), 23 spaces are added, giving
     * exactly 32 characters. A 40-character str starts padding at column 8, so 21 spaces are added
     * and the tail ends the second line. If the last line already passes PAPER_LENGTH minus the
     * tail length, no padding is added and the tail follows directly.
     */
    public String combinString(String str, String tail, String pad){
        String combined = str;
        for (int i = str.length() % PAPER_LENGTH; i < PAPER_LENGTH - tail.length(); i++) { // Pad so the tail ends at the line width
            combined += pad;
        }
        combined += tail;

        return combined;
    }

    /**
     * Redraws the rows from the current Product values. It is public so that code outside the
     * adapter can refresh the list after changing a product's storage.
     */
    public void updateAdapter() {

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application flags that it needs re-initialising, SplashActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP. This activity itself is not finished here.
        if(((Data) getApplication()).isReInitialbyRestart()){
            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Adapter over the shown list that also does searching. Each row shows stock, name, price,
     * unit, GST and code, and a row tap opens the single-product stock dialog.
     */
    private class myProductListAdapter extends ArrayAdapter<Product> {

        public myProductListAdapter() {
            // Passes productArrayList itself, so the row count always follows that list's current
            // contents.
            super(Load_Product_Stock.this, R.layout.product_item_layout, productArrayList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            //make sure we have a view to work with (may have been given null)
            View itemView = view;
            // Inflates a row only when no recycled view is given; otherwise the old row's text
            // views are overwritten.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.product_item_layout, parent, false);
            }

            //find the product to work with
            Product currentProduct = productArrayList.get(position);

            //fill the view
            TextView productNameTV = (TextView) itemView.findViewById(R.id.name);
            TextView productPriceTV = (TextView) itemView.findViewById(R.id.price_must_have);
            TextView productCodeTV = (TextView) itemView.findViewById(R.id.fast_access_code_must_have);
            TextView unitCodeTV = (TextView) itemView.findViewById(R.id.unit_musthave);
            TextView gst_musthave = (TextView) itemView.findViewById(R.id.gst_must_have);
            TextView stock_musthave = (TextView) itemView.findViewById(R.id.storage_item_list);

            // Appending an empty string turns the BigDecimal into text, keeping its scale, so 5.00
            // shows as 5.00.
            stock_musthave.setText(productArrayList.get(position).getStorage() + "");
            productNameTV.setText(productArrayList.get(position).getName());

            productPriceTV.setText("RM " + productArrayList.get(position).getPrice());
            unitCodeTV.setText("/" + productArrayList.get(position).getUnit());
            // The pattern multiplies the rate by 100 and drops trailing zeros, so a rate of 0.06
            // shows as 6% and 0.065 as 6.5%.
            gst_musthave.setText("GST:" + productArrayList.get(position).getGSTCode().getCode() + "-" + MessageFormat.format("{0,number,#.##%}", productArrayList.get(position).getGSTCode().getRate()));


            productCodeTV.setText("[" + productArrayList.get(position).getCode() + "]");

            // The ListView has one click listener, set again each time a row is drawn. It uses the
            // position passed in by the click, not the position of the row being drawn.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {


                    // Without the change-stock permission, the single-product dialog opens only
                    // after the stock password is entered correctly.
                    if (!data.getEnableChangeStock()) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Load_Product_Stock.this);
                        alert.setTitle(getString(R.string.authorize));
                        alert.setIcon(R.drawable.ic_password);
                        alert.setMessage(getString(R.string.authorize_content_stock));

                        final LinearLayout ll = new LinearLayout(Load_Product_Stock.this);
                        final EditText input = new EditText(Load_Product_Stock.this);

                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setPadding(5,5,5,5);
                        input.setGravity(Gravity.CENTER);
                        input.setTextSize(30f);
                        input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setPadding(20,5,20,5);
                        ll.addView(input);
                        alert.setView(ll);



                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichAlert) {
                                if(input.getText().toString().trim().equals(((Data)getApplication()).getStockPassword_trimed(ctx))){

                                    // Uses the shown list, so the tapped position matches the
                                    // filtered row the user sees.
                                    CustomeDialogLoadStock cdd = new CustomeDialogLoadStock(ctx,
                                            productArrayList.get(i));
                                    // The dialog gets this activity and the shared DAO rather than
                                    // opening its own.
                                    cdd.setLpsActivity((Load_Product_Stock) ctx);
                                    cdd.setpDao(pDAO);
                                    cdd.show();
                                }else{
                                    AlertDialog.Builder alert = new AlertDialog.Builder(
                                            Load_Product_Stock.this);

                                    alert.setMessage("Wrong password. Process abort!");
                                    alert.setTitle("Failed");
                                    alert.setIcon(R.drawable.cancel_icon);
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichAlert) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.create().show();

                                }
                            }
                        });

                        alert.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichAlert) {
                                        dialog.cancel();
                                    }
                                });

                        alert.show();
                    } else {
                        // Same dialog setup as the password path, run directly when changing stock
                        // is allowed.
                        CustomeDialogLoadStock cdd = new CustomeDialogLoadStock(ctx,
                                productArrayList.get(i));
                        cdd.setLpsActivity((Load_Product_Stock) ctx);
                        cdd.setpDao(pDAO);
                        cdd.show();
                    }
                }
            });


            return itemView;
        }

        /**
         * Rebuilds the shown list from the full list. A product matches if its code, name or
         * barcode contains the query, all lowercased with the default locale; for example, "ab"
         * matches the name "Crab Stick". The empty branch copies every product back, though both
         * search callbacks already send empty text to resetFilter instead.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            productArrayList.clear();

            if (charText.length() == 0) {
                productArrayList.addAll(allProductArrayList);
            } else {
                for (Product product : allProductArrayList) {
                    if (product.getCode().toLowerCase(Locale.getDefault()).contains(charText)
                            || product.getName().toLowerCase(Locale.getDefault()).contains(charText)
                            || product.getBarCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        productArrayList.add(product);
                    }
                }
            }

            // Needed after changing the list in place, or the ListView keeps drawing stale rows.
            notifyDataSetChanged();

        }

        /**
         * Puts every product back into the shown list in its original load order and redraws it.
         */
        public void resetFilter() {
            productArrayList.clear();
            productArrayList.addAll(allProductArrayList);
            notifyDataSetChanged();

        }
    }

}
