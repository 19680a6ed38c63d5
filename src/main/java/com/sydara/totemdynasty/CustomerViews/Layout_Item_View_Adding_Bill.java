package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.Basic.CustomeKeyboardDialog;
import com.sydara.totemdynasty.CustomerViews.TransEntryView.BasicTransEntryView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myapplication.ActivityAddNewBill;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Layout_Item_View_Adding_Bill extends BasicTransEntryView {
    boolean isDisableKeyboard;
    /**
     * Holds one tax code per tax mode, indexed 0 to 2: slot 0 is the non-GST code from data, set
     * in the constructor, and slots 1 and 2 come from setValues. setTax reads the slot for the
     * current taxMode, so taxMode must stay within 0–2.
     */
    String[] oriTaxCodeStringArray = new String[3];
    String TAG = "Layout_It_Vw_Add_Bill";
    /**
     * Rate of the currently selected tax code, zero until the spinner reports a selection. It is
     * applied as a factor of 1 + gstRate, so a rate of 0.06 on a subtotal of 100.00 gives 106.00.
     */
    BigDecimal gstRate;
    boolean formateAccept = true;

    ActivityAddNewBill activityAddNewBill;
    boolean setAvailable;


    /**
     * Steps run in order: data must be assigned before slot 0 of the tax array is read, and
     * initView must run before any listener or status call touches the views.
     */
    public Layout_Item_View_Adding_Bill(Context context, Data data, ActivityAddNewBill activityAddNewBill, Product product,int mode) {
        super(context);
        isDisableKeyboard = true;
        gstRate = BigDecimal.ZERO;

        // ctx is the handle later used to remove this row from the activity and as the context for
        // discount dialogs.
        ctx = this;
        this.activityAddNewBill = activityAddNewBill;
        parentActivity = activityAddNewBill;
        setAvailable = true;
        this.data = data;
        oriTaxCodeStringArray[0]=this.data.getNonGSTTaxCode().getCode();
        // The initial true is replaced here by the stored setting; setDisableKeyboard(EditText, …)
        // rereads the setting from data rather than using this field.
        isDisableKeyboard = this.data.getEnableVirtualNumberKeyboard(this.activityAddNewBill);

        // Initialization of the view

        initView();

        // Set the text of views
        setInitViewStatus();

        // Control the actions of view
        initController();

        /* initialize listeners with item-selected controllers:
         * Combobox Listener: update GST Rate
         * GST Inclusive Listener: update sub-total
         * */

        gstInclusive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking or unticking the inclusive box switches between adding GST on top and
                // showing the same figure for both subtotals.
                updateCurrespondingTables();
            }
        });

        // The two-argument DigitsKeyListener accepts digits plus a leading sign and a decimal
        // point on both fields. Price drops the sign only in the virtual keypad dialog.
        quatity.setKeyListener(new DigitsKeyListener(true, true));
        price.setKeyListener(new DigitsKeyListener(true, true));

        setTaxMode(mode);

        gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected spinner position is used directly as an index into taxCodeList, so
                // the spinner's entries must be in the same order as that list.
                gstRate = taxCodeList.get(gst.getSelectedItemPosition()).getRate();
                tvGstRate.setText(StrProcess.processPercentage(gstRate.doubleValue()));
                updateCurrespondingTables();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d(TAG,"Nothing was selected for gst");
            }
        });

        // Focus is moved to the delete icon, so neither quantity nor price is the focused field
        // when the row first appears; their focus listeners open the keypad dialog.
        delete.setFocusable(true);
        delete.setFocusableInTouchMode(true);
        delete.requestFocus();
        this.product = product;
        uomObj = this.product.getSalesUOM();
        // The adapter lists the product's UOMs for the picker that opens through
        // uomOnClickListener when the UOM text is tapped.
        uomAdatper = new UomAdatper(context, this.product.getUomList(), this.activityAddNewBill);
        Log.d("LayoutAddBill","Creating UOM Adapter with size : "+uomAdatper.getCount());
        uom.setOnClickListener(uomOnClickListener);

        setDisableKeyboard();
    }
    /**
     * Quantity's keypad allows a sign and decimals; price's keypad allows decimals but no sign.
     */
    public void setDisableKeyboard(){
        Log.i(TAG,"setDisableKeyboard() carried out");
        setDisableKeyboard(quatity, getResources().getString(R.string.quantity),true, true);
        setDisableKeyboard(price,getResources().getString(R.string.unit_price),false,true);
    }

    /**
     * Does nothing unless the virtual number keyboard is enabled in data, so with the setting off
     * the system soft keyboard behaves normally.
     */
    public void setDisableKeyboard(final EditText editText, final String label, final boolean isSignEnabled, final boolean isDecimalEnabled){
        if(data.getEnableVirtualNumberKeyboard(activityAddNewBill)){
            // On API level 10 and below, TYPE_NULL keeps the soft keyboard away. Newer levels
            // instead try two hidden EditText methods through reflection, each in its own try,
            // with failures ignored, so whichever method exists takes effect.
            if(Build.VERSION.SDK_INT<=10){
                editText.setInputType(InputType.TYPE_NULL);
            } else {
                try {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText, new Object[]{false});
                } catch (Exception exception) {

                }

                try {
                    Method setSoftInputShownOnFocus;
                    setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[]{Boolean.TYPE});
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(editText, new Object[]{false});
                } catch (Exception e) {
                }
            }
            // Each time the field gains focus, a fresh CustomeKeyboardDialog is built from the
            // field's current text. The label serves as both title and fragment tag, and the OK
            // listener writes the result back.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        Log.i(TAG,label+": have focus? -"+b);
                        Log.i(TAG,"Generating KeyInDialog");
                        final CustomeKeyboardDialog keyInDialog = new CustomeKeyboardDialog();
                        Log.i(TAG,"Initializing KeyInDialog");
                        TextView tv = (TextView)view;
                        keyInDialog.build(tv, label, isSignEnabled, isDecimalEnabled,generateOKListener(keyInDialog,editText));
                        FragmentManager fm = activityAddNewBill.getSupportFragmentManager();
                        Log.i(TAG,"Showing KeyInDialog");
                        Log.i(TAG,"+++++++++"+tv.getText().toString()+"______________________________________________________");
                        keyInDialog.show(fm, label);
                        Log.i(TAG,"_____________"+tv.getText().toString()+"______________________________________________________");
                    } else {
                        Log.i(TAG,label+": have focus? -"+b);
                    }
                }
            });

        }
    }
    /**
     * Inflating with attachToRoot true puts the layout inside this view, which is why the
     * findViewById calls below are made on this.
     */
    public void initView(){
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_selected_clean, this, true);

        item_index = (TextView) findViewById(R.id.item_view_item_index);
        sub_total_with_gst = (TextView) findViewById(R.id.item_view_sub_total_with_gst);
        currencyLabel = (TextView) findViewById(R.id.textView19);
        product_name = (TextView) findViewById(R.id.item_view_name);
        uom=(TextView) findViewById(R.id.item_view_uom);
        subtotal_no_gst = (TextView) findViewById(R.id.item_view_Sub_Total);
        price = (EditText) findViewById(R.id.item_view_unit_price);
        quatity = (EditText) findViewById(R.id.item_view_qty);
        gst= (Spinner) findViewById(R.id.item_view_gst);
        gstInclusive = (CheckBox) findViewById(R.id.gst_inclusive_update);
        delete = (ImageView) findViewById(R.id.item_view_remove);

        // remark and discount views
        remarkLayout=(LinearLayout)findViewById(R.id.billRemarkLayout);
        remarkView=(ImageView)findViewById(R.id.im_remark_update);
        et_remark=(EditText)findViewById(R.id.billRemark);
        disCountLayout=(RelativeLayout)findViewById(R.id.discount_layout);
        tv_RM=(TextView)findViewById(R.id.tv_rm);
        tv_Per=(TextView)findViewById(R.id.tv_per);
        tv_Discount=(TextView)findViewById(R.id.tv_disc);
        iv_discount=(ImageView) findViewById(R.id.iv_discount);

        gstLayout=(RelativeLayout)findViewById(R.id.gst_layout);
        tvGstRate=(TextView)findViewById(R.id.tv_tax_rate);

    }

    /**
     * Both sections start hidden: getRemarkContents returns "" while the remark is hidden, and
     * updateCurrespondingTables ignores the discount while its layout is GONE.
     */
    public void setInitViewStatus(){
        remarkLayout.setVisibility(View.GONE);
        disCountLayout.setVisibility(View.GONE);
    }

    @Override
    public void setDiscountDialogValue(DiscountDialog discountDialog) {
        discountDialog.setLayoutAddBill(this,activityAddNewBill);
    }

    public void initSpecificController(){

    }
    public int getGstInclusive(){
        if(gstInclusive.isChecked()==true) {
            return 1;
        } else {
            return 0;
        }
    }
    public String getRemarkContents(){
        if (remarkLayout.getVisibility()==View.GONE) {
            return "";
        } else {
            return et_remark.getText().toString();
        }
    }

    /**
     * Applies the discount to the unit price. For a price of 10, type 1 with value 2 gives 8, and
     * type 2 with value 15 gives 10 × (1 − 0.15) = 8.5, with the percentage divided at scale 10,
     * HALF_EVEN. Unlike updateCurrespondingTables, it applies the discount whether or not the
     * discount layout is visible, and non-numeric price text throws NumberFormatException.
     */
    public BigDecimal getPriceWithDiscount (){
        BigDecimal price_after_dis;
        price_after_dis=new BigDecimal(price.getText().toString());
        if(discountType==0){
            //do nothing
        }else{
            if (discountType==1)
                price_after_dis= price_after_dis.subtract(discountValue);
            else if(discountType==2)
                price_after_dis= price_after_dis.multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, RoundingMode.HALF_EVEN)));
        }
        return price_after_dis;
    }


    public String getQtyString(){

        return quatity.getText().toString();
    }

    /**
     * parentActivity is assigned the ActivityAddNewBill in the constructor, which makes this cast
     * hold.
     */
    protected String getCustomerCode() {
        return ((ActivityAddNewBill)parentActivity).getCustomerCode();
    }

    protected PriceStrategyModel getPriceStrategyModel() {
        return ((ActivityAddNewBill)parentActivity).getPriceStrategyModel();
    }

    /**
     * Both branches compute the pre-tax subtotal as (price − discount) × qty. For example, price
     * 10, qty 3 and a type 1 discount of 2 give 24; with gstRate 0.06 the non-inclusive branch
     * shows 25.44, while the inclusive branch shows 24 in both fields. A discount type other than
     * 1 or 2 with the discount layout visible leaves the previous subtotal text in place.
     */
    public void updateCurrespondingTables(){
        boolean qtyStatus = isQtyFormat(quatity.getText().toString());
        boolean act = qtyStatus && isPriceFormat(price.getText().toString());

        if(act) {
            if(!gstInclusive.isChecked()){
                if(disCountLayout.getVisibility()==View.GONE) {
                    subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()),1));
                } else {
                    if (discountType==1) { // 1 means RM; 2 means Percentage
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()),1));
                    }
                    else {
                        if(discountType==2) {
                            Log.d("Layout: ", "Percenterage Version " + discountType + " " + discountValue);
                            subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, RoundingMode.HALF_EVEN))).multiply(getQty()),1));
                        }
                    }
                }
                // The with-GST total is computed by parsing the formatted subtotal text back into
                // a BigDecimal, so it starts from the rounded figure that is displayed.
                sub_total_with_gst.setText(StrProcess.processBigDecimal_Price(new BigDecimal(subtotal_no_gst.getText().toString()).multiply(BigDecimal.ONE.add(gstRate)),1));
            }else {
                if (disCountLayout.getVisibility() == View.GONE) {
                    subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()),1));
                } else {
                    if (discountType==1) { // 1 means RM; 2 means Percentage
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()),1));
                    }
                    else {
                        if(discountType==2) {
                            Log.d("Layout: ", "Percentage Version " + discountType + " " + discountValue);
                            subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, RoundingMode.HALF_EVEN))).multiply(getQty()),1));
                        }
                    }
                }
                sub_total_with_gst.setText(subtotal_no_gst.getText());
            }
            Log.d(TAG,"Update Corresponding Table : "+subtotal_no_gst.getText().toString()+" | "+sub_total_with_gst.getText().toString());
        }

        // Second validity gate: a unit price below the UOM's lowest price marks the row invalid.
        // If getPrice throws, zero is compared instead, so any positive lowest price fails.
        if(act) {
            if (uomObj != null) {
                BigDecimal price = BigDecimal.ZERO;
                try{
                    price  = getPrice();
                } catch (Exception ex){
                    price = BigDecimal.ZERO;
                }
                BigDecimal lowestPrice = uomObj.getLowestPrice();
                if (price.compareTo(lowestPrice)<0) {
                    // price < lowestPrice
                    // price = 1, lowest = 2
                    // price.compareTo(lowest) will return -1
                    act = false;
                }

            } else {
                Log.e("Layout_ADDBILL", "uomObj is null, fail to set the lowestPrice");
            }
        }

        // Invalid rows show "---" in both subtotal fields. The bill total is refreshed afterwards
        // in every case, valid or not.
        if(!act){
            subtotal_no_gst.setText("---");
            sub_total_with_gst.setText("---");
        }
        // refresh the bill total
        activityAddNewBill.updateTotalPrice();

    }

    /**
     * The row is removed from both the container view and the activity's list before renumbering
     * and re-totalling, so neither step counts the removed row.
     */
    @Override
    public void deleteEntryFromParent() {
        Log.i(TAG,"Removing entry : this from parent");
        activityAddNewBill.getItemsLayout().removeView(ctx);
        activityAddNewBill.getItemLayoutsList().remove(ctx);
        activityAddNewBill.resetItemIndex();
        activityAddNewBill.updateTotalPrice();
    }

    protected void setUomRate(BigDecimal rate) {
        return;
    }

    /**
     * Quantity starts at 1. The codes for modes 1 and 2 are stored before setTax picks the one for
     * the current taxMode, and the recompute runs last so it sees all fields already set.
     */
    public void setValues(long itemID, String itemCode, String productName,
                          BigDecimal price, String uomName, String GSTCode1,
                          String GSTCode2, int itemIndex, int gstInclusive){
        oriTaxCodeStringArray[1]=GSTCode1;
        oriTaxCodeStringArray[2]=GSTCode2;
        this.itemID=itemID;
        this.productCode = itemCode;
        this.product_name.setText(productName);
        this.price.setText(StrProcess.processBigDecimal_Price(price, 2));
        this.uom.setText(uomName);
        this.quatity.setText("1"); // initial value fot the quatity: 1
        setTax(oriTaxCodeStringArray[taxMode],taxMode);
        this.item_index.setText(""+itemIndex);
        this.gstInclusive.setChecked(gstInclusive==1);
        updateCurrespondingTables();
    }

    /**
     * Switches the mode and then reselects the code stored for that mode, so toggling modes
     * restores each mode's own code rather than keeping the current spinner position.
     */
    public void setTaxModeInfo(int taxMode){
        setTaxMode(taxMode);
        setTax(this.oriTaxCodeStringArray[taxMode],taxMode);
    }

    /**
     * Same as the other setValues, but quantity comes from qty.toString(), so qty must not be
     * null.
     */
    public void setValues(long itemID, String itemCode, String productName,
                          BigDecimal price, String uomName, String taxCodeString1,
                          String taxCodeString2, int itemIndex, int gstInclusive,
                          BigDecimal qty){
        this.oriTaxCodeStringArray[1]=taxCodeString1;
        this.oriTaxCodeStringArray[2]=taxCodeString2;

        this.itemID=itemID;
        Log.i(TAG,"SetValue() Tax Code "+oriTaxCodeStringArray[0]+"||"+oriTaxCodeStringArray[1]+"||"+oriTaxCodeStringArray[2]+"||");

        setTax(this.oriTaxCodeStringArray[taxMode],taxMode);
        this.productCode= itemCode;
        this.price.setText(StrProcess.processBigDecimal_Price(price, 2));
        this.product_name.setText(productName);
        this.uom.setText(uomName);
        this.quatity.setText(qty.toString());
        this.item_index.setText(""+itemIndex);
        this.gstInclusive.setChecked(gstInclusive==1);
        updateCurrespondingTables();
    }

    /**
     * The index lookup uses the field this.taxMode, while the parameter only chooses the fallback
     * code. If the code is missing, the fallback is the non-GST code for mode 0, "SR" for mode 1
     * or "SE" for mode 2; any other mode leaves the selection unchanged.
     */
    public void setTax(String taxCodeString, int taxMode){
        int taxIndex = data.getIndex(taxCodeString,this.taxMode);
        Log.i(TAG,"Selecting tax index of gst : "+taxIndex+"|||tx: "+taxCodeString+"[mode: "+this.taxMode);
        if(taxIndex>=0){
            gst.setSelection(taxIndex,true);
        }else {
            if(taxMode==0) {
                gst.setSelection(data.getIndex(data.getNonGSTTaxCode().getCode(),this.taxMode));
            }else if(taxMode==1){
                gst.setSelection(data.getIndex("SR", this.taxMode));
            }else if(taxMode==2){
                gst.setSelection(data.getIndex("SE", this.taxMode));
            }
        }
    }

    /**
     * Applies the same format and lowest-price tests as updateCurrespondingTables without touching
     * the views or the total. Here uomObj must be non-null, since it is dereferenced without a
     * check.
     */
    public boolean getFormatAccept() {
        boolean qtyStatus = isQtyFormat(quatity.getText().toString());
        boolean act = qtyStatus && isPriceFormat(price.getText().toString());
        if (act){
            BigDecimal price = BigDecimal.ZERO;
            try{
                price  = getPrice();
            } catch (Exception ex){
                return false;
            }
            return price.compareTo(uomObj.getLowestPrice())>=0;
        } else {
            return false;
        }
    }
    public void setItem_index(int index){
        this.item_index.setText(""+index);
    }

    /**
     * A non-focusable price field can't gain focus, so its keypad dialog can't open either.
     */
    public void setPriceEditable(boolean setAvailable) {
        if (setAvailable == true) {
            this.price.setFocusable(true);
            this.price.setFocusableInTouchMode(true);
        } else {
            this.price.setFocusable(false);
            this.price.setFocusableInTouchMode(false);
        }
    }


    /**
     * When enabled, tapping the discount area or its icon opens a new DiscountDialog preloaded
     * with the current type and value; when disabled, both listeners are removed.
     */
    public void setDiscountEditable(boolean setAvailable) {

        if (setAvailable) {
            disCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // launch the discount dialog
                    final DiscountDialog discountDialog = new DiscountDialog(ctx.getContext());
                    discountDialog.setLayoutAddBill(Layout_Item_View_Adding_Bill.this, activityAddNewBill);
                    discountDialog.show();
                    discountDialog.setDiscountInitial(discountType, discountValue);
                }
            });
            iv_discount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // launch the discount dialog
                    final DiscountDialog discountDialog = new DiscountDialog(ctx.getContext());
                    discountDialog.setLayoutAddBill(Layout_Item_View_Adding_Bill.this, activityAddNewBill);
                    discountDialog.show();
                    discountDialog.setDiscountInitial(discountType, discountValue);
                }
            });

        } else {
            disCountLayout.setOnClickListener(null);
            iv_discount.setOnClickListener(null);
        }
    }

    public int getDiscountType (){
        return discountType;
    }

    public BigDecimal getDiscountValue(){
        return discountValue;
    }

    public void requestQtyFocuse() {
        quatity.requestFocus();
    }

    /**
     * The id is passed as 0 and the item index is parsed from its TextView, which setValues and
     * setItem_index fill with an integer. A null uomObj gives a UOM rate of one.
     */
    public DocumentEntry toDocumentEntry(){
        Log.i(TAG,"toDocumentEntry() discount: "+this.getDiscountType()+": "+this.getDiscountValue());
        DocumentEntry entry = new DocumentEntry(
                0,
                this.getPrice(),
                this.getQty(),
                this.getGstInclusive()==1,
                data.getGST(this.getGSTCode()),
                this.getProductCode(),
                this.getProductName(),
                this.getUOM(),
                this.discountType,
                this.discountValue,
                Integer.parseInt(getItem_index().getText().toString()),
                this.getRemarkContents(),
                uomObj==null ? BigDecimal.ONE : uomObj.getRate(),
                gstRate,
                taxMode
        );
        return entry;
    }

    /**
     * OK copies the dialog's text into the field, dismisses the dialog and clears focus, so the
     * next tap on the same field gains focus again and reopens the dialog. The reference
     * comparison with price triggers checkLowestPrice only for price edits.
     */
    public View.OnClickListener generateOKListener(final CustomeKeyboardDialog keyInDialog, final TextView view){
        Log.i(TAG,"Generating OK Listener");
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setText(keyInDialog.getEditText().getText().toString());
                keyInDialog.dismiss();
                view.clearFocus();
                if (view == price) { checkLowestPrice(); }
            }
        };
    }

}
