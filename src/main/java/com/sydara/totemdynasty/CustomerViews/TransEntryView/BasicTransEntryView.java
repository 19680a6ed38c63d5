/*
 * Abstract row view for one product line in a transaction entry screen. It holds the product,
 * price, quantity, UOM, discount, remark and tax widgets and wires their listeners. Subclasses
 * bind the widget fields, supply the customer code and price strategy, and implement
 * updateCurrespondingTables. The base class calls updateCurrespondingTables after each price,
 * quantity, UOM or discount change. initController must run after the widgets are bound, because
 * it attaches listeners to them; setEditEnable later attaches or clears the same listeners.
 * formateAccept is written by the price watcher, the quantity watcher and the lowest-price check,
 * and whichever runs last decides its value.
 */
package com.sydara.totemdynasty.CustomerViews.TransEntryView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.DiscountDialog;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BasicTransEntryView extends LinearLayout {
    protected long itemID;
    protected String productCode;
    protected Activity parentActivity;
    protected TextView item_index,product_name,sub_total_with_gst,tv_Discount,tv_Per,tvGstRate,subtotal_no_gst,currencyLabel,tv_RM;
    protected EditText price,quatity,et_remark;
    protected TextView uom;
    protected BasicTransEntryView ctx;
    protected Product product;
    /**
     * Read together with discountType, using the codes listed on setDiscount; the discount dialog
     * is seeded from both.
     */
    protected BigDecimal discountValue=BigDecimal.ZERO;
    protected BigDecimal gstRate=BigDecimal.ZERO;
    protected BigDecimal originalPrice;
    /**
     * Validity flag for the row's input, shared by the price and quantity watchers and by
     * checkLowestPrice.
     */
    protected boolean formateAccept=true;
    protected int discountType=0;
    protected LinearLayout remarkLayout;
    protected ImageView delete ,remarkView,iv_discount;
    protected ArrayList<TaxCode> taxCodeList;
    protected String[] taxCodeStringList;
    protected UomAdatper uomAdatper;
    protected boolean setAvailable;
    protected Spinner gst;
    protected CheckBox gstInclusive;
    protected LayoutInflater inflater=null;

    protected RelativeLayout gstLayout,disCountLayout;
    protected ArrayAdapter<String>adapter;
    /**
     * The selected unit of measure; checkLowestPrice reads its lowest price, so it must be set
     * before the price field loses focus.
     */
    protected UOM uomObj;

    protected Data data;

    // -1 until a tax mode has been applied
    protected int taxMode=-1;

    public BasicTransEntryView(Context context) {
        super(context);
    }

    protected abstract void updateCurrespondingTables();

    public abstract void initView();

    public abstract void setDiscountDialogValue(DiscountDialog dialog);

    OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteDialog();
        }
    };

    OnClickListener remarkListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (remarkLayout.getVisibility()==GONE){
                remarkLayout.setVisibility(VISIBLE);
            }else{
                remarkLayout.setVisibility(GONE);
            }
        }
    };

    OnClickListener discountListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The subclass configures the dialog before it is shown; the current discount type and
            // value are pushed into it after show().
            DiscountDialog discountDialog=new DiscountDialog(ctx.getContext());
            setDiscountDialogValue(discountDialog);
            discountDialog.show();
            discountDialog.setDiscountInitial(discountType,discountValue);
        }
    };

    protected OnClickListener uomOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(R.string.PleaseSelectUOMInformation);
            builder.setCancelable(false);
            builder.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The clicked position indexes product.getUomList() directly, so uomAdatper
                    // must list the UOMs in that same order.
                    uomObj = product.getUomList().get(item);
                    setUomRate(uomObj.getRate());
                    uom.setText(uomObj.getUom());

                    MultiPriceDAO multiPriceDAO= new MultiPriceDAO(ctx.getContext());

                    // Looks up the price for this customer, product and newly chosen UOM. It
                    // passes the UOM's own price, the current quantity text and the price strategy
                    // as inputs.
                    BigDecimal price = multiPriceDAO.getPriceForCustomerAndCode(getCustomerCode(),product.getCode(),uomObj.getPrice(),
                            uom.getText().toString(),getPriceStrategyModel(),quatity.getText().toString(),false);

                    // setText fires the price TextWatcher, which validates the text and calls
                    // updateCurrespondingTables; the call below runs it once more after the UOM
                    // change.
                    BasicTransEntryView.this.price.setText(StrProcess.processBigDecimal_Price(price, 2));//Decimal Handle
                    multiPriceDAO.close();

                    updateCurrespondingTables();
                }

            });
            builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
            //set cancel
            AlertDialog AlertDialog = builder.create();
            AlertDialog.show();
        }
    };


    protected abstract void setUomRate(BigDecimal rate);

    protected abstract String getCustomerCode();

    protected abstract PriceStrategyModel getPriceStrategyModel();

    public void initController(){
        // Subclass-specific wiring runs before the shared listeners are attached.
        initSpecificController();

        delete.setOnClickListener(deleteListener);
        remarkView.setOnClickListener(remarkListener);
        uom.setOnClickListener(uomOnClickListener);
        disCountLayout.setOnClickListener(discountListener);
        iv_discount.setOnClickListener(discountListener);

        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text Double.parseDouble accepts passes. For example, "12.50" and " 3 " pass,
                // while "" and "12,50" turn the field pink.
                if (!isPriceFormat(s.toString())) {
                    price.setBackgroundResource(R.drawable.cornerborder_lightpink);
                    formateAccept=false;
                } else {
                    price.setBackgroundResource(R.drawable.corner_border_gray_empty_round);
                    formateAccept = true;
                }
                // Runs even when the text is invalid, so the subclass's update must cope with an
                // unparseable price.
                updateCurrespondingTables();
            }

        });

        price.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lowest-price check runs only when the price field loses focus, not on every
                // keystroke.
                if (!hasFocus) {
                    checkLowestPrice();
                } else {
                    Log.d("Tag", "get focus");
                }
            }
        });

        quatity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable changedString) {
                if (!isQtyFormat(changedString.toString())) {
                    quatity.setBackgroundResource(R.drawable.cornerborder_lightpink);
                   formateAccept=false;
                } else {
                    quatity.setBackgroundResource(R.drawable.corner_border_gray_empty_round);
                   formateAccept=true;
                }
                updateCurrespondingTables();
            }
        });
    }

    /**
     * Enabling re-attaches the listeners that initController set. Disabling clears them so taps do
     * nothing, hides the action icons and colors price and quantity green as a read-only cue.
     */
    public void setEditEnable(boolean enable){
        price.setFocusableInTouchMode(enable);
        quatity.setFocusableInTouchMode(enable);
        price.setFocusable(enable);
        quatity.setFocusable(enable);
        gst.setEnabled(enable);
        gstInclusive.setEnabled(enable);
        et_remark.setFocusableInTouchMode(enable);
        et_remark.setFocusable(enable);
        remarkView.setVisibility(enable?View.VISIBLE:View.GONE);
        iv_discount.setVisibility(enable?View.VISIBLE:View.GONE);
        delete.setVisibility(enable?View.VISIBLE:View.GONE);
        if (enable){
            uom.setOnClickListener(uomOnClickListener);
            delete.setOnClickListener(deleteListener);
            price.setTextColor(getResources().getColor(R.color.black));
            quatity.setTextColor(getResources().getColor(R.color.black));
            remarkView.setOnClickListener(remarkListener);
            iv_discount.setOnClickListener(discountListener);
            disCountLayout.setOnClickListener(discountListener);
        }else{
            uom.setOnClickListener(null);
            delete.setOnClickListener(null);
            price.setTextColor(getResources().getColor(R.color.dark_dark_green));
            quatity.setTextColor(getResources().getColor(R.color.dark_dark_green));
            remarkView.setOnClickListener(null);
            iv_discount.setOnClickListener(null);
            disCountLayout.setOnClickListener(null);
        }
    }

    /**
     * Asks for confirmation, then removes the row, sliding it out first when animation is enabled
     * in data.
     */
    protected void deleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setMessage("Remove Item No.: " + item_index.getText() + " ?");
        builder.setTitle("Remove Item");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (data.getEnableAnimation()) {
                    Animation animation = AnimationUtils.loadAnimation(parentActivity, R.anim.left_and_fade);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            (new Handler()).post(new Runnable() {
                                public void run() {
                                    deleteEntryFromParent();
                                }
                            });
                        }
                    });
                    try {
                        startAnimation(animation);
                    } catch (Exception e) {
                        // If starting the animation throws, the row is removed immediately so the
                        // delete still happens.
                        deleteEntryFromParent();
                    }
                } else {
                    deleteEntryFromParent();
                }
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public abstract void deleteEntryFromParent();

    /**
     * isPriceFormat and isQtyFormat apply the same test: the text must parse as a double.
     */
    public boolean isPriceFormat(String str) {
        boolean isDouble = false;
        try {
            Double.parseDouble(str);
            isDouble = true;
        } catch (NumberFormatException e) {
            isDouble = false;
        }
        return isDouble;
    }

    public boolean isQtyFormat(String str) {
        boolean isDouble = false;
        try {
            Double.parseDouble(str);
            isDouble = true;
        } catch (NumberFormatException e) {
            isDouble = false;
        }
        return isDouble;
    }

    public Product getProduct() {
        return product;
    }
    public void setOriginalPrice( BigDecimal originalPrice){
        this.originalPrice=originalPrice;
    }
    public BigDecimal getOriginalPrice(){
        return originalPrice;
    }
    public void setPrice(BigDecimal  price){
        BasicTransEntryView.this.price.setText(StrProcess.processBigDecimal_Price(price,2));//Decimal handel
        updateCurrespondingTables();
    }

    public BigDecimal getPrice() {
        // Throws NumberFormatException when the text is not a valid decimal, for example when it
        // is empty.
        return new BigDecimal(price.getText().toString());
    }

    public BigDecimal getQty(){
        return new BigDecimal(quatity.getText().toString());
    }


    public TextView getItem_index(){
        return item_index;
    }

    public String getGSTCode(){
        // The spinner position indexes taxCodeList, which setTaxMode fills for the same mode as
        // the spinner labels, so setTaxMode must have run first.
        return taxCodeList.get(gst.getSelectedItemPosition()).getCode();
    }



    public String getProductName (){
        return product_name.getText().toString();
    }

    // type: 0 none, 1 amount, 2 percent
    public void setDiscount(int type, BigDecimal discountValue) {
        Log.d("Layout","Type"+type+"\t"+discountValue);
        this.discountValue = discountValue;
        this.discountType=type;
        // Type 0 hides the discount row and shows "0". Type 1 shows the raw value with the
        // currency label. Type 2 formats the value to 2 decimals with the percent label. Any other
        // type stores the values without changing the display.
        if (discountType==0){
            disCountLayout.setVisibility(View.GONE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText("0");
        }else if (discountType==1){
            disCountLayout.setVisibility(View.VISIBLE);
            tv_Per.setVisibility(View.GONE);
            tv_RM.setVisibility(VISIBLE);
            tv_Discount.setText("" + discountValue);
        }else if (discountType==2){
            disCountLayout.setVisibility(View.VISIBLE);
            tv_Per.setVisibility(View.VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText(""+StrProcess.processBigDecimal_Price(discountValue,2));
        }
        updateCurrespondingTables();
    }

    public String getUOM() {
        return uom.getText().toString();
    }
    public BigDecimal getGstRate(){
        return gstRate;
    }
    public void setGstRate(BigDecimal rate){
        this.gstRate=rate;
    }

    public void setTaxMode(int mode) {
        // Does nothing when the mode is unchanged. Because taxMode starts at -1, the first call
        // with any real mode applies it.
        if (taxMode !=mode){
            taxMode = mode;
            // Mode 0 hides every tax widget, and any other mode shows them. A mode outside 0 to 2
            // also turns the product name red.
            int viResId = mode == 0 ? View.GONE : View.VISIBLE;
            if (mode == 0 || mode ==1 || mode ==2){

            }else{
                product_name.setTextColor(Color.RED);
            }

            gstLayout.setVisibility(viResId);
            gstInclusive.setVisibility(viResId);
            gst.setVisibility(viResId);
            currencyLabel.setVisibility(viResId);
            sub_total_with_gst.setVisibility(viResId);

            taxCodeList =data.getTaxCodeListBasedOnTaxMode(mode);
            taxCodeStringList=data.getTaxCodeDisplayingStringByTaxMode(mode);

            // Rebuilding the adapter resets the spinner selection to the first tax code of the new
            // mode.
            adapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_dropdown_item, taxCodeStringList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gst.setAdapter(adapter);
        }
    }

    protected boolean checkLowestPrice(){
        boolean checkStatus = false;
        // An unparseable price is compared as zero, so it fails against any positive lowest price.
        BigDecimal value = BigDecimal.ZERO;
        try {
            value =getPrice();
        } catch (Exception e) {
            formateAccept = false;
        }
        // For example, a lowest price of 5.00 and an entry of 4.90 open the error dialog, and
        // pressing OK marks the field pink and clears formateAccept. The method returns false as
        // soon as the dialog is shown.
        if(value .compareTo(uomObj.getLowestPrice())<0) {
            new AlertDialog.Builder(parentActivity)
                    .setTitle("Error : Lowest Prices Violated")
                    .setIcon(getResources().getDrawable(R.drawable.icon_error))
                    .setMessage("Product "+item_index.getText().toString()+".\"" + product.getName()+"\"("+uomObj.getUom() + ") cannot set the price lower than " + parentActivity.getResources().getString(R.string.label_currency_RM)+ StrProcess.processBigDecimal_Price(uomObj.getLowestPrice(),2) + ".")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            price.setBackgroundResource(R.drawable.cornerborder_lightpink);
                            formateAccept = false;
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            price.setBackgroundResource(R.drawable.corner_border_gray_empty_round);
            formateAccept = true;
            checkStatus = true;
        }
        return checkStatus;
    }

    public String  getProductCode(){
        return productCode;
    }

    public void setValueBasic(String productCode , String name, BigDecimal unitPrice, String uom, int index, int gstInclusive, BigDecimal qty){
        this.productCode=productCode;
        // Once initController has run, setting the price and quantity text fires their watchers,
        // so updateCurrespondingTables runs for each.
        this.price.setText(StrProcess.processBigDecimal_Price(unitPrice,2));

        this.product_name.setText(name);
        this.uom.setText(uom);
        this.quatity.setText(qty.toString());
        this.item_index.setText(index+"");
        // A gstInclusive value of 1 checks the box, and any other value leaves it unchecked;
        // product and uomObj are not set here.
        this.gstInclusive.setChecked(gstInclusive==1?true:false);
    }

    public abstract void initSpecificController();
}
