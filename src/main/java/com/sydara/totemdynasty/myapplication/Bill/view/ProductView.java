/*
 * Runs the product-selection panel of the bill activity. It finds the search fields, number pad,
 * scan controls, category list and product grid. It attaches controller objects as their listeners
 * and repaints them from the activity model's ProductSelectionModel. initView() must run first,
 * then registerAdapters(), and only then the display methods, because displayCategory and
 * displayProduct call notifyDataSetChanged on adapters that registerAdapters creates. A code typed
 * into barcodeEt is matched against the original product list and added to the document model;
 * camera scans go through BarcodeScanDialog instead. Both adapters hold list references taken from
 * the model, so the grid refreshes by notifying them after the model changes.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.Category.ItemCategorySelectionButton;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.CategorySelectedController;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.CategoryTextChangeListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.NumberOnClickListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.ProductSelectedController;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.ProductTetChangeListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.QtyTextChangeListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.productController.SearchOnClickListener;
import com.sydara.totemdynasty.myapplication.Bill.model.ProductSelectionModel;
import com.sydara.totemdynasty.myapplication.Bill.model.ProductUOMPairObj;
import com.sydara.totemdynasty.myapplication.R;

import java.util.ArrayList;

public class ProductView {
    private static String TAG = "Product View";
    ActivityAddNewBillVersion_All activity;
    RelativeLayout layout;
    EditText tvSearchItem, tvSearchCategory, tvQty, barcodeEt;
    ImageButton btCancelSearchProduct, btCancelSearchCategory, btScanCamera, btScan;
    LinearLayout barcodeScanerLayout;
    ListView categoryLayout;
    GridView lvProduct;
    ArrayList<ItemCategorySelectionButton> categoryButtonList;

    MyProductListAdapter productAdapter;
    MyCategoryAdapter categoryAdapter;
    private TextWatcher categoryWatcher, productWatcher;

    ArrayList<Button> btList;

    /**
     * Sample id returned by soundPool.load in initView and played by playSound.
     */
    int soundId;
    SoundPool soundPool;
    Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, bt_sign, bt_dot;
    /**
     * Becomes true once SoundPool reports that the sample has loaded.
     */
    boolean loadingComplete = false;

    public ProductView (ActivityAddNewBillVersion_All activity){
        this.activity = activity;
    }



    /**
     * Assigns every view field used by the other methods, so it has to run before registerAdapters
     * and display.
     */
    public void initView(){
        this.btList = new ArrayList<>();
        this.categoryButtonList = new ArrayList<>();
        this.tvSearchItem = activity.findViewById(R.id.tv_search_product);
        this.tvSearchCategory = activity.findViewById(R.id.tv_search_category);
        this.tvQty = activity.findViewById(R.id.tv_qty);
        this.btCancelSearchProduct= activity.findViewById(R.id.cancel_search_product);
        this.btCancelSearchCategory= activity.findViewById(R.id.cancel_search_product_category);
        this.btScanCamera = activity.findViewById(R.id.scan_camera);
        this.btScan = activity.findViewById(R.id.scan);
        this.barcodeEt = activity.findViewById(R.id.bar_code_et);
        this.barcodeScanerLayout = activity.findViewById(R.id.scan_layout);
        this.categoryLayout = activity.findViewById(R.id.category_list);
        this.lvProduct = activity.findViewById(R.id.product_listview);
        this.layout = activity.findViewById(R.id.product_selection_layout);
        this.bt0 = activity.findViewById(R.id.bt0);
        this.bt1 = activity.findViewById(R.id.bt1);
        this.bt2 = activity.findViewById(R.id.bt2);
        this.bt3 = activity.findViewById(R.id.bt3);
        this.bt4 = activity.findViewById(R.id.bt4);
        this.bt5 = activity.findViewById(R.id.bt5);
        this.bt6 = activity.findViewById(R.id.bt6);
        this.bt7 = activity.findViewById(R.id.bt7);
        this.bt8 = activity.findViewById(R.id.bt8);
        this.bt9 = activity.findViewById(R.id.bt9);
        this.bt_dot = activity.findViewById(R.id.btdot);
        this.bt_sign = activity.findViewById(R.id.bt_neg);
        // The keypad buttons are collected so that registerAdapters and unregisterAdapter can set
        // or clear one shared listener in a loop.
        btList = new ArrayList<Button>();
        btList.add(bt0);
        btList.add(bt0);
        btList.add(bt1);
        btList.add(bt2);
        btList.add(bt3);
        btList.add(bt4);
        btList.add(bt5);
        btList.add(bt6);
        btList.add(bt7);
        btList.add(bt8);
        btList.add(bt9);
        btList.add(bt_dot);
        btList.add(bt_sign);
        layout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.right_and_show));
        // Allows up to 5 simultaneous streams on the music stream. Loading is asynchronous, so
        // completion is reported through the listener below.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(activity, R.raw.eligant, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadingComplete = true;
            }
        });
    }
    /**
     * Detaches the listeners set in registerAdapters. The barcode watcher stays attached, so
     * setText("") re-enters it with empty text, which resets the scan background when the status
     * is 0. The barcode field is then disabled so scanner input stops landing in it.
     */
    public void unregisterAdapter(){
        lvProduct.setOnItemClickListener(null);
        btCancelSearchCategory.setOnClickListener(null);
        btCancelSearchProduct.setOnClickListener(null);
        tvSearchCategory.removeTextChangedListener(categoryWatcher);
        tvSearchItem.removeTextChangedListener(productWatcher);
        for (Button bt : btList) {
            bt.setOnClickListener(null);
        }
        btScanCamera.setOnClickListener(null);
        btScan.setOnClickListener(null);
        barcodeEt.clearFocus();
        barcodeEt.setText("");
        barcodeEt.setClickable(false);
        barcodeEt.setEnabled(false);
    }
    /**
     * Each call creates new adapters and controller instances. The two search watchers are kept in
     * fields so unregisterAdapter can remove those same objects.
     */
    public void registerAdapters(){
        categoryAdapter = new MyCategoryAdapter();
        productAdapter = new MyProductListAdapter();
        SearchOnClickListener searchOnClickListener= new SearchOnClickListener(activity);
        CategorySelectedController categoryCOntrol = new CategorySelectedController(activity);
        ProductSelectedController productSelectedController = new ProductSelectedController(activity);
        CategoryTextChangeListener categoryTextChangeListener = new CategoryTextChangeListener(activity);
        ProductTetChangeListener productTetChangeListener = new ProductTetChangeListener(activity);
        QtyTextChangeListener qtyTextChangeListener = new QtyTextChangeListener(activity);
        // An exception from setAdapter is printed, and listener registration continues anyway.
        try {
            this.lvProduct.setAdapter(productAdapter);
            this.categoryLayout.setAdapter(categoryAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // One NumberOnClickListener instance serves every keypad button.
        NumberOnClickListener numberOnClickListener = new NumberOnClickListener(activity);

        categoryLayout.setOnItemClickListener(categoryCOntrol);
        lvProduct.setOnItemClickListener(productSelectedController);
        btCancelSearchCategory.setOnClickListener(searchOnClickListener);
        btCancelSearchProduct.setOnClickListener(searchOnClickListener);
        categoryWatcher = categoryTextChangeListener;
        productWatcher = productTetChangeListener;
        tvSearchCategory.addTextChangedListener(categoryTextChangeListener);
        tvSearchItem.addTextChangedListener(productTetChangeListener);
        for (Button bt: btList) {
            bt.setOnClickListener(numberOnClickListener);
        }
        tvQty.addTextChangedListener(qtyTextChangeListener);

        // The dialog gets source code 3 and the original product list. Each OK adds the returned
        // product and UOM as a new entry, rescans so the dialog stays open for the next code, and
        // plays the confirmation sound.
        btScanCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarcodeScanDialog dialog = new BarcodeScanDialog(activity, true, null);
                dialog.setFrom(activity, 3);
                dialog.setProductList(activity.getModel().getProductSelectionModel().getOriProductList());
                dialog.setOkButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductUOMPairObj obj = dialog.getReturnedUOM();
                        activity.getModel().getDocumentModel().addingNewEntryAndView(obj.getProduct(), obj.getUom());
                        dialog.rescan();
                        playSound();

                    }
                });
                dialog.show();

            }
        });
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips barcode mode in the model first, then redraws the views from it.
                activity.getModel().getProductSelectionModel().setBarcode_mode(!activity.getModel().getProductSelectionModel().isBarcode_mode());
                setScanModeView();
            }
        });
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // scanned codes are only handled while the document status is 0
                if(activity.getModel().getDocumentModel().getStatus() != 0)return;
                String ttt = s.toString();
                // Leading or trailing whitespace is stripped by writing the trimmed text back and
                // returning. That setText re-enters this watcher, so "123 " is processed on the
                // second pass as "123".
                if(!ttt.equals(ttt.trim())) {
                    barcodeEt.setText(ttt.trim());
                    return;
                }
                // Removes any newline that is still inside the text after trimming.
                ttt = s.toString().replaceAll("\n", "");
                if(!ttt.isEmpty()){
                    // On a match the entry is added, and resetBarcode clears the field; that
                    // re-enters this watcher with empty text. On failure the layout turns red and
                    // the text stays in the field. The toast says not found for 0 matches,
                    // otherwise it reports multiple matches with their count.
                    ProductUOMPairObj obj = ArrayUtil.getProductAndUOMByBarCode(activity.getModel().getProductSelectionModel().getOriProductList(), ttt);
                    if(obj.isSuccess()){
                        activity.getModel().getDocumentModel().addingNewEntryAndView(obj.getProduct(), obj.getUom());
                        Log.d(TAG, "Adding One Entry\n" + ttt + "\"");
                        activity.getViewGroups().getProductView().resetBarcode();
                    }else{

                        ProductView.this.barcodeScanerLayout .setBackgroundColor(Color.RED);
                        int founded = obj.getNumberOfFounded();
                        if(founded == 0){
                            TDToastView.makeText(activity, activity.getString(R.string.failed_not_find), Toast.LENGTH_SHORT).show();
                        }else{
                            TDToastView.makeText(activity, activity.getString(R.string.failed_multiple) + " - "+ obj.getNumberOfFounded(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // Empty text, for example after a reset, restores the transparent background.
                    ProductView.this.barcodeScanerLayout .setBackgroundResource(R.color.transparent);
                }
            }
        });
    }
    /**
     * Plays at the device's current music volume relative to its maximum. For example, 6 of 15
     * gives 0.4 on both channels, with priority 1, no loop and normal rate.
     */
    public void playSound(){
        AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }
    /**
     * Frees the sound pool of initView; called when the activity is destroyed.
     */
    public void releaseSound(){
        // Guards against a call made before initView has created the pool.
        if (soundPool != null) {
            soundPool.release();
        }
    }
    /**
     * In barcode mode the product search field is replaced by barcodeEt, which takes focus so
     * scanner keystrokes land there. Leaving the mode clears the field, and that runs the
     * watcher's empty-text branch.
     */
    public void setScanModeView(){
        boolean barcodeMode = activity.getModel().getProductSelectionModel().isBarcode_mode();
        this.btScan.setBackgroundResource(barcodeMode ? R.color.dark_dark_green : R.color.transparent);
        this.tvSearchItem.setVisibility(barcodeMode ? View.GONE : View.VISIBLE);
        this.barcodeEt.setVisibility(barcodeMode ? View.VISIBLE : View.GONE);
        if(barcodeMode){
            barcodeEt.requestFocus();
            barcodeEt.requestFocusFromTouch();
        }else{
            this.barcodeScanerLayout.setBackgroundResource(R.color.transparent);
            this.barcodeEt.setText("");
        }

    }
    public void setCategorySearch(ProductSelectionModel model){
        // setText fires the attached category watcher, so the text is only rewritten when it
        // differs from the model. This keeps a model-to-view refresh from re-entering the listener
        // with the same string.
        if (!this.tvSearchCategory.getText().toString().equals(model.getCategorySearchString()))
            this.tvSearchCategory.setText(model.getCategorySearchString());
    }
    public void setProductSearch(ProductSelectionModel model){
        // Same guard as for the category field, here protecting the product search watcher.
        if (!this.tvSearchItem.getText().toString().equals(model.getProductSearchString()))
            this.tvSearchItem.setText(model.getProductSearchString());
    }
    /**
     * Refreshes the lists and quantity first, then the scan-mode visibility.
     */
    public void display(){
        displayProductsInfo();
        setScanModeView();
    }
    public void displayProductsInfo(){
        displayCategory();
        displayProduct();
        displayQtyString();
    }
    public void displayCategory(){
        setCategorySearch(activity.getModel().getProductSelectionModel());
        categoryAdapter.notifyDataSetChanged();
    }
    public void displayProduct(){
        setProductSearch(activity.getModel().getProductSelectionModel());
        productAdapter.notifyDataSetChanged();

    }
    /**
     * Green needs Context.getColor(int), which exists from API 23, so older devices keep the
     * previous color for a valid quantity. An invalid format is always shown red.
     */
    public void checkQtyFeasibility(){
        if(activity.getModel().getProductSelectionModel().isQtyFormat()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                tvQty.setTextColor(activity.getColor(R.color.dark_dark_green));
            }
        }else {
            tvQty.setTextColor(Color.RED);
        }
    }
    public void displayQtyString(){
        tvQty.setText(this.activity.getModel().getProductSelectionModel().getQtyString());
        checkQtyFeasibility();
    }

    /**
     * Buttons are matched by identity. Only the matching button's category is written to the
     * model, and every button's selected look is set true or false. If selectedCategory is not in
     * the list, the model is unchanged and all buttons appear deselected.
     */
    public void setSelectedCategory(ItemCategorySelectionButton selectedCategory){
        for (ItemCategorySelectionButton button: categoryButtonList) {
            if(button == selectedCategory){
                activity.getModel().getProductSelectionModel().setSelectedCategory(selectedCategory.getCategory());
            }
            button.setCategorySelectedView( button == selectedCategory);
            Log.i("Identify_Product", "Select");
        }
    }
    /**
     * categories holds the same list that is given to the super constructor, and getCount reads
     * its size directly.
     */
    private class MyCategoryAdapter extends ArrayAdapter<ItemCategory> {
        ArrayList<ItemCategory> categories = activity.getModel().getProductSelectionModel().getDisplayCategoryList();
        public MyCategoryAdapter(){
            super(activity, R.layout.laout_itemcategory_entry, activity.getModel().getProductSelectionModel().getDisplayCategoryList());
        }
        @Override
        public int getCount() {
            return categories.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is allocated on every call, but on reuse it is replaced by the one stored
            // in the recycled view's tag.
            ViewHolder holder = new ViewHolder();
            View itemView = convertView;
            if(itemView == null){
                itemView = activity.getLayoutInflater().inflate(R.layout.laout_itemcategory_entry,parent, false);
                holder.cateName = itemView.findViewById(R.id.tv_name);
                itemView.setTag(holder);
                // Inflating with a parent and attachToRoot false gives the row LayoutParams from
                // that parent, so params is set here. Category rows are fixed at 150 pixels high.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = 150;
                itemView.setLayoutParams(params);
            }else{
                holder = (ViewHolder)itemView.getTag();
            }
            holder.cateName.setText(categories.get(position).getName());
            return itemView;
        }
        private class ViewHolder{
            TextView cateName;
        }
    }


    private class MyProductListAdapter extends ArrayAdapter<Product> {
        /**
         * May be null, in which case getCount reports 0 rows.
         */
        ArrayList<Product> products = activity.getModel().getProductSelectionModel().getDisplayProductList();
        public MyProductListAdapter(){
            super(activity, R.layout.layout_product_entry, activity.getModel().getProductSelectionModel().getDisplayProductList());
        }

        @Override
        public int getCount() {
            return products != null? products.size() : 0 ;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View itemView = convertView;
            if(itemView == null){
                itemView = activity.getLayoutInflater().inflate(R.layout.layout_product_entry,parent, false);
                holder.name = itemView.findViewById(R.id.tv_name);
                itemView.setTag(holder);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Product rows take their height from the setting model instead of a fixed value.
                params.height = activity.getModel().getSettingModel().getItemDisplayHeight();
                itemView.setLayoutParams(params);
            }else{
                holder = (ViewHolder)itemView.getTag();
            }
            holder.name.setText(products.get(position).getName());
            return itemView;
        }
        private class ViewHolder{
            TextView name;
        }
    }

    public EditText getTvQty() {
        return tvQty;
    }

    /**
     * Clearing the text re-enters the barcode watcher's empty branch. Focus is then requested
     * again so the next scan goes straight into the field.
     */
    public void resetBarcode() {
        this.barcodeEt.setText("");
        this.barcodeScanerLayout.setBackgroundResource(R.color.transparent);
        this.barcodeEt.requestFocusFromTouch();
        barcodeEt.requestFocus();
    }
}
