package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Bill;

import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Entry view used when updating a bill.
 * The view items are modifiable
 */
public class Layout_Item_View_Updating_Bill extends BasicTransEntryView{


    String TAG = "Layout_Item_View_Updating_Bill";
    /**
     * Mirrors the remark row's visibility; setRemark sets it true only for a non-empty remark.
     */
    boolean remarkEnable = false;
    /**
     * Defaults to one until setValues or setUomRate stores the rate of the chosen UOM.
     */
    BigDecimal uomRate = BigDecimal.ONE;

    /**
     * Code of the last tax code accepted, either by the spinner listener or by setValues; the
     * listener compares each new selection against it.
     */
    String oriTaxCode = "";
    /**
     * Counts spinner selection callbacks; it is only written to the log.
     */
    int count = 0;


    Activity_Display_Update_Bill activityUpdateBill;
    boolean fromOriginal;
    View.OnClickListener uomOnClickListener;


    /**
     * The product must not be null, because its UOM list builds the adapter here and setValues
     * looks up the UOM in it. initView has to run before initController and before the listeners
     * are added, since all of them use the views it binds.
     */
    public Layout_Item_View_Updating_Bill(Context context, Data data,Activity_Display_Update_Bill activityUpdateBill, int taxMode, Product product,boolean fromOriginal) {
        super(context);
        ctx=this;
        this.activityUpdateBill=activityUpdateBill;
        parentActivity=activityUpdateBill;
        setAvailable=true;
        this.data=data;
        initView();
        initController();
        // The price field accepts a sign and a decimal point.
        price.setKeyListener(new DigitsKeyListener(true, true));
        gstInclusive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateCurrespondingTables();
            }
        });
        setTaxMode(taxMode);
        gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG,"On GST Selected Executed: "+count++);
                // Only a code that differs from oriTaxCode replaces gstRate with that code's rate.
                // Reselecting the same code, such as the callback for the selection setTax makes,
                // keeps a rate that was loaded from the stored line.
                if(!oriTaxCode.equals(taxCodeList.get(gst.getSelectedItemPosition()).getCode())){
                    oriTaxCode=taxCodeList.get(gst.getSelectedItemPosition()).getCode();
                    gstRate=taxCodeList.get(gst.getSelectedItemPosition()).getRate();
                }
                tvGstRate.setText(StrProcess.processPercentage(gstRate.doubleValue()));
                updateCurrespondingTables();
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Both rows stay hidden until setValues finds a remark or a discount on the stored line.
        remarkLayout.setVisibility(GONE);
        disCountLayout.setVisibility(GONE);
        disCountLayout.setOnClickListener(null);
        this.product=product;
        this.fromOriginal=fromOriginal;
        this.fromOriginal=false;
        uomAdatper=new UomAdatper(activityUpdateBill,product.getUomList(),activityUpdateBill);
        // Tests the constructor argument, not the field, so the UOM click listener is attached
        // only when the argument is false.
        if(!fromOriginal) {
            uom.setOnClickListener(uomOnClickListener);
        }
    }

    @Override
    public void setDiscountDialogValue(DiscountDialog dialog) {
        // Hands the discount dialog this view and the hosting activity.
        dialog.setLayoutUpdateBill(this, activityUpdateBill);
    }

    @Override
    /**
     * Initialize the view
     */
    public void initView() {
        // Inflates the update layout into this view and binds every widget the other methods read
        // and write.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_selected_update,this,true);
        item_index=findViewById(R.id.item_view_item_index);
        sub_total_with_gst=findViewById(R.id.item_view_sub_total_with_gst);
        currencyLabel=findViewById(R.id.textView19);
        product_name=findViewById(R.id.item_view_name);
        uom=findViewById(R.id.item_view_uom);
        subtotal_no_gst=findViewById(R.id.item_view_Sub_Total);
        price=findViewById(R.id.item_view_unit_price);
        quatity=findViewById(R.id.item_view_qty);
        gstInclusive=findViewById(R.id.gst_inclusive_update);
        gst=findViewById(R.id.item_view_gst);
        delete=findViewById(R.id.item_view_remove);
        remarkLayout=findViewById(R.id.billRemarkLayout);
        remarkView=findViewById(R.id.im_remark_update);
        et_remark=findViewById(R.id.billRemark);
        disCountLayout=findViewById(R.id.discount_layout);

        tv_RM=findViewById(R.id.tv_rm);
        tv_Per=findViewById(R.id.tv_per);

        tv_Discount=findViewById(R.id.tv_disc);
        iv_discount=findViewById(R.id.iv_discount);
        gstLayout=findViewById(R.id.gst_layout);
        tvGstRate=findViewById(R.id.tv_tax_rate);
    }


    public boolean isFromOriginal() {
        return fromOriginal;
    }

    /**
     * Get the gst inclusive status
     *
     * @return 1 if inclusive, 0 if not inclusive
     */
    public int getGstInclusive() {
        if (gstInclusive.isChecked())
            return 1;
        else return 0;
    }


    /**
     * Get the enable status of remark
     *
     * @return if remark is enable
     */
    public boolean getRemarkEnabled() {
        // The remark row's visibility is what decides the state; setRemark is what changes it.
        return  remarkLayout.getVisibility() == GONE ? false : true;
    }


    /**
     * Get the contents of the remarks
     *
     * @return The String of contents
     */
    public String getRemarkContents() {
        if (remarkLayout.getVisibility() == GONE)
            return "";
        else return et_remark.getText().toString();
    }


    /**
     * Get the subtotal with no gst after calculation
     *
     * @return the subtotal price with no gst
     */
    public BigDecimal getSubTotalPrice_without_gst() {
        // Parses the displayed text, so the value carries the rounding of processBigDecimal_Price.
        // When the inputs are invalid the text is "---", and the BigDecimal constructor then
        // throws NumberFormatException, so getFormatAccept should be checked first.
        return new BigDecimal(subtotal_no_gst.getText().toString());
    }

    /**
     * Get the price with discount
     *
     * @return BigDecimal Price with discount
     */
    public BigDecimal getPriceWithDiscount() {
        // Type 1 subtracts a fixed amount from the unit price. Type 2 takes a percentage, divided
        // by 100 at scale 10: a price of 50 with a value of 10 gives 50 × 0.9 = 45.
        BigDecimal price = getPrice();
        if (discountType == 0)
            return price;
        if (discountType == 1) {
            return price.subtract(discountValue);
        }
        if (discountType == 2) {
            return price.multiply(
                    BigDecimal.ONE.subtract(discountValue
                            .divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
        }
        // Any other type returns the undiscounted price.
        return price;
    }


    public String getPriceString() {

        return price.getText().toString();
    }


    protected void setUomRate(BigDecimal uomRate) {

        this.uomRate = uomRate;

    }
    protected String getCustomerCode(){
        return activityUpdateBill.getCustomerCode();
    }
    protected PriceStrategyModel getPriceStrategyModel(){
        return activityUpdateBill.getPriceStrategyModel();
    }

    /**
     * updateTable
     * update the corresponding tables
     */
    @Override
    public void updateCurrespondingTables() {

        // If either input fails its format check, both subtotals show "---" instead of a number.
        if (!isQtyFormat(quatity.getText().toString()) || !isPriceFormat(price.getText().toString())) {
            subtotal_no_gst.setText("---");
            sub_total_with_gst.setText("---");
            Log.e("LayoutITEMBILL","QTY Format Error: "+ isQtyFormat(quatity.getText().toString()));
            Log.e("LayoutItemBill","PRICE format error:" + isPriceFormat(price.getText().toString()));
        } else {
            // With no discount row, the subtotal is price × qty: 10 × 3 = 30. When tax is not
            // included, the taxed subtotal is 30 × (1 + 0.06) = 31.8, with gstRate held as a
            // fraction.
            if (disCountLayout.getVisibility() == GONE) {
                subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                if (!gstInclusive.isChecked()) {
                    // Works from the rounded subtotal text, not from the raw product, so both
                    // fields agree with what is displayed.
                    sub_total_with_gst.setText(StrProcess.processBigDecimal_Price(new BigDecimal(subtotal_no_gst.getText().toString()).multiply(BigDecimal.ONE.add(gstRate)), 1));
                } else sub_total_with_gst.setText(subtotal_no_gst.getText().toString());

            } else {
                // With a discount and tax excluded, type 1 takes the amount off each unit: (10 −
                // 2) × 3 = 24. Type 2 scales the unit price: 10 × (1 − 20/100) × 3 = 24. Tax is
                // then added on top.
                if (!gstInclusive.isChecked()) {
                    if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    } else if (discountType == 2) {

                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))).multiply(getQty()), 1));

                    }
                    sub_total_with_gst.setText(StrProcess.processBigDecimal_Price(new BigDecimal(subtotal_no_gst.getText().toString()).multiply(BigDecimal.ONE.add(gstRate)), 1) + "");
                } else {
                    if (disCountLayout.getVisibility() == GONE) {
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                    } else if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    } else if (discountType == 2) {
                        Log.d("Layout: ", "Percenterage Version " + discountType + " " + discountValue);
                        subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))).multiply(getQty()), 1));
                    }
                    // An inclusive price already contains the tax, so both fields show the same
                    // discounted subtotal.
                    sub_total_with_gst.setText(subtotal_no_gst.getText().toString());
                }
            }
        }

        // Runs on every path, including the format-error path, so the bill total always follows
        // this line.
        activityUpdateBill.updateTotalPrice();
    }


    /**
     * Update the table corresponding
     * if gst inclusive
     */@Deprecated
    public void updateCurrespondingTablesNoParents() {

        // Unlike updateCurrespondingTables, this always adds tax to the subtotal, whatever the
        // inclusive flag says, and it does not refresh the activity's total.
        if (!isQtyFormat(quatity.getText().toString()) || !isPriceFormat(price.getText().toString())) {
            subtotal_no_gst.setText("---");
            sub_total_with_gst.setText("---");
        } else {
            if (disCountLayout.getVisibility() == GONE) {

                subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
            } else if (discountType == 1) {
                Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
            } else if (discountType == 2) {
                Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                subtotal_no_gst.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))).multiply(getQty()), 1));
            }
            sub_total_with_gst.setText(StrProcess.processBigDecimal_Price(new BigDecimal(subtotal_no_gst.getText().toString()).multiply(BigDecimal.ONE.add(gstRate)), 1));
        }


    }

    /**
     * Delete the value of from parent
     */
    @Override
    public void deleteEntryFromParent() {
        // The view is removed from the container and the list before the renumbering, so
        // resetItemIndex and the new total no longer count this line.
        activityUpdateBill.getItemsLayout().removeView(ctx);
        activityUpdateBill.getItemLayoutsList().remove(ctx);
        activityUpdateBill.resetItemIndex();
        activityUpdateBill.updateTotalPrice();
    }

    /**
     * set Gst
     *
     * @param rateSource 2 to take the rate of the tax code, 1 to take the given rate
     * @param taxCode the tax code to select
     * @param gstRate the rate used when rateSource is 1
     * @return false if the tax code could not be found
     */
    public boolean setTax(int rateSource, String taxCode,BigDecimal gstRate) {
        // Returns true when the requested code is used. Returns false when a fallback code is used
        // instead. rateSource values other than 1 or 2 leave gstRate unchanged.
        boolean result=false;
        // In tax mode 0 the non-GST code is selected whatever taxCode says, and the call always
        // succeeds.
        if(taxMode==0){
            gst.setSelection(data.getIndex(data.getNonGSTTaxCode().getCode(),taxMode));
            if(rateSource==2) {
                this.gstRate = data.getNonGSTTaxCode().getRate();
            }else if (rateSource==1){
                this.gstRate=gstRate;
            }
            result=true;
        }else if(this.taxMode == 1) {
            try {
                int index=data.getIndex(taxCode, taxMode);
                // A negative index is turned into an exception so that the fallback branch below
                // runs.
                if (index < 0) throw new IndexOutOfBoundsException(taxCode);
                gst.setSelection(index);
                if(rateSource==2) {
                    this.gstRate = taxCodeList.get(index).getRate();
                }else if (rateSource==1){
                    this.gstRate=gstRate;
                }
                result=true;
            } catch (Exception e) {
                //Can not find the GST Tax Code
                //Set as SR
                int index= data.getIndex("SR",taxMode);
                // Falls back to the SR code. The method then returns false, because result is
                // never set to true here.
                gst.setSelection(index);
                Log.e(TAG, "ERROR FIND TAX CODE: " + taxCode + "set to SR");
                if(rateSource==2) {
                    this.gstRate = taxCodeList.get(index).getRate();
                }else if (rateSource==1){
                    this.gstRate=gstRate;
                }
            }
        }else if(this.taxMode==2) {
            // Tax mode 2 does the same as mode 1, but falls back to the SE code.
            try {
                int index=data.getIndex(taxCode, taxMode);
                if (index < 0) throw new IndexOutOfBoundsException(taxCode);
                gst.setSelection(index);
                if(rateSource==2) {
                    this.gstRate = taxCodeList.get(index).getRate();
                }else if (rateSource==1){
                    this.gstRate=gstRate;
                }
                result=true;
            } catch (Exception e) {
                //Can not find the Tax Code
                //Set as SE
                int index=data.getIndex("SE",taxMode);
                //gets Index of SE
                gst.setSelection(index);
                if(rateSource==2) {
                    this.gstRate = taxCodeList.get(index).getRate();
                }else if (rateSource==1){
                    this.gstRate=gstRate;
                }
                Log.e(TAG, "ERROR FIND TAX CODE: " + taxCode + "set to SE");
            }
        }else result=true;
        // Every mode ends by showing the rate now in use as a percentage.
        tvGstRate.setText(StrProcess.processPercentage(this.gstRate.doubleValue()));
        return result;
    }


    /**
     * Get the values from db to set the values
     * @param rateSource where the gst rate is taken from, see setTax
     * @param stockID stockID from DB
     * @param productCode productCode from DB
     * @param productName ProductName from Db
     * @param price Price From DB
     * @param uom UOM from DB
     * @param gstCode GST Code from DB
     * @param item_index item index from DB
     * @param qty qty from DB
     * @param remark Remark from DB
     * @param discountType The discount type from DB
     * @param discountValue The discount value from db
     * @param gstInclusive The Gst inclusive status fro DB
     * @param uomRate The uomRate from DB
     * @param gstRate The gst rate from DB
     */
    public void setValues(int rateSource ,
                          long stockID, String productCode, String productName, BigDecimal price, String uom, String gstCode, int item_index, BigDecimal qty, String remark, int discountType, BigDecimal discountValue, int gstInclusive, BigDecimal uomRate, BigDecimal gstRate) {
        // Fills the view from a stored line. The product passed to the constructor must already be
        // set, because the UOM object is looked up in it.
        this.itemID =stockID;
        product_name.setText(productName);
        this.productCode=productCode;
        this.price.setText(price+"");
        this.uom.setText(uom);
        this.uomObj=product.getUOMByString(uom);
        quatity.setText(qty+"");
        this.gstInclusive.setChecked(gstInclusive == 1);
        this.gstRate=gstRate;
        this.gstRate=gstRate;
        // setTax must run before oriTaxCode is recorded. The later spinner callback for this
        // selection then sees no change and keeps the stored rate.
        setTax(rateSource,gstCode,this.gstRate);

        oriTaxCode= taxCodeList.get(gst.getSelectedItemPosition()).getCode();

        this.item_index.setText(item_index + "");
        setRemark(remark);
        setEnabled(false);

        // The discount fields must be assigned before setDiscountDisplay, which reads the
        // discountType field, and before the recalculation at the end.
        this.discountType = discountType;
        this.discountValue = discountValue;

        if (discountType == 0) {
            disCountLayout.setVisibility(GONE);
        } else {
            disCountLayout.setVisibility(VISIBLE);

            if (discountType == 1) {
                // A fixed-amount discount is shown as a formatted price; a percentage is shown as
                // its raw value.
                tv_Discount.setText(StrProcess.processBigDecimal_Price(discountValue, 2));
                setDiscountDisplay(discountType);
            } else {
                tv_Discount.setText(discountValue + "");

                setDiscountDisplay(discountType);

            }

        }


        // The UOM rate is stored last. The final recalculation also updates the activity's total.
        this.uomRate = uomRate;
        updateCurrespondingTables();
    }


    /**
     * Check if all input are correct
     *
     * @return The value if the forms are correct
     */
    public boolean getFormatAccept() {
        // Uses the same checks as updateCurrespondingTables, so a true result means the subtotal
        // fields hold numbers.
        return isQtyFormat(quatity.getText().toString()) && isPriceFormat(price.getText().toString());
    }


    public long getItemID() {
        return this.itemID;
    }

    /**
     * UPdate the item_index value
     *
     * @param itemIndex itemIndexvalue
     */
    public void setItem_index(int itemIndex) {
        item_index.setText(itemIndex + "");

    }

    public EditText getQuatity() {
        return quatity;
    }


    public TaxCode getTaxCode() {
        // Looks up the code at the spinner's current position in taxCodeList, which assumes the
        // spinner and the list are in the same order.
        return taxCodeList.get(gst.getSelectedItemPosition());
    }

    /**
     * Set remark to the text
     *
     * @param remark prodcut in remark
     */
    public void setRemark(String remark) {
        // A null or empty remark hides the row and clears the text, so getRemarkContents returns
        // "". Any other remark shows the row.
        if (remark == null) {
            remarkEnable = false;
            remarkLayout.setVisibility(GONE);
            Log.d("Layout_CN", "Remark is null");
            et_remark.setText("");
        } else if (remark.isEmpty() || remark.equals("")) {
            remarkEnable = false;
            remarkLayout.setVisibility(GONE);
            et_remark.setText("");
        } else {
            remarkEnable = true;
            remarkLayout.setVisibility(VISIBLE);
            et_remark.setText(remark);
        }
    }


    /**
     * Set the Display of discount
     *
     * @param type The type of the discount
     */
    public void setDiscountDisplay(int type) {

        // Decides from the discountType field. Type 0 hides the row and resets the text to "0";
        // type 1 shows the RM label; type 2 shows the percent label. Any other value changes
        // nothing.
        if (discountType == 0) {
            disCountLayout.setVisibility(GONE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText("0");
        } else {
            if (discountType == 1) {
                disCountLayout.setVisibility(VISIBLE);
                tv_Per.setVisibility(GONE);
                tv_RM.setVisibility(VISIBLE);

            } else if (discountType == 2) {
                disCountLayout.setVisibility(VISIBLE);
                tv_Per.setVisibility(VISIBLE);
                tv_RM.setVisibility(GONE);
            }
        }
    }

    public int getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscountValue() {

        return discountValue;
    }

    /**
     * Export the contents of this view to DocumentEntry
     *
     * @return documentEntry
     */
    public DocumentEntry toDocumentEntry() {
        DocumentEntry entry;
        // Packs the current price, quantity, tax, UOM, discount, remark and rates into a
        // DocumentEntry. The item index is parsed from its label, so it must hold an integer.
        entry = new DocumentEntry(

                1,
                this.getPrice(),
                this.getQty(),
                this.getGstInclusive() == 1,

                this.data.getGST(this.getGSTCode()),
                this.getProductCode(),
                this.getProductName(),
                this.getUOM(),
                this.discountType,
                this.discountValue,
                Integer.parseInt(this.getItem_index().getText().toString()),
                this.getRemarkContents(),
                this.uomRate,
                this.gstRate,
                this.taxMode

        );

        return entry;
    }

    public int getTaxMode() {
        return taxMode;
    }


    public void setProduct(Product product) {
        this.product = product;
    }

    public void setDisableKeyboard(){
        // The quantity keyboard allows a sign and decimals; the price keyboard allows decimals
        // only.
        setDisableKeyboard(quatity,getResources().getString(R.string.quantity),true,true);
        setDisableKeyboard(price,getResources().getString(R.string.unit_price),false,true);
    }


    public void setDisableKeyboard(EditText editText, String label, boolean isSignEnabled, boolean isDecimalEnabled) {
        // Does nothing unless the virtual number keyboard is enabled in the settings kept by data.
        if (data.getEnableVirtualNumberKeyboard(activityUpdateBill)) {
            // Very old platforms lack a focus option, so input is turned off altogether there.
            if (Build.VERSION.SDK_INT <= 10) {
                editText.setInputType(InputType.TYPE_NULL);
            } else {
                try {
                    // Looks up each of the two method names by reflection and ignores any failure,
                    // so the system keyboard stays hidden on whichever platform has either method.
                    Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText, false);
                } catch (Exception ignored) {

                }
                try {
                    Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(editText, false);
                } catch (Exception ignored) {

                }
            }


            // Each time the field gains focus, a fresh number-keyboard dialog opens for it. The
            // focus is then cleared, so a later tap focuses the field again and reopens the
            // dialog.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // show the custom number keyboard instead of the system one
                    if (hasFocus) {
                        CustomeKeyboardDialog keyboardDialog=new CustomeKeyboardDialog();
                        keyboardDialog.build(editText,label,isSignEnabled,isDecimalEnabled,generateOKListener(keyboardDialog,(TextView) v));
                        keyboardDialog.show(activityUpdateBill.getSupportFragmentManager(),getContext().getString(R.string.quantity));
                        editText.clearFocus();
                    }
                }
            });
        }


    }

    /**
     * The OK button copies the dialog's text into the field, closes the dialog and clears the
     * field's focus. Setting the text lets any text listeners on the field recalculate.
     */
    public OnClickListener generateOKListener(CustomeKeyboardDialog _keyInDialog, TextView _view){
        OnClickListener onClickListener= new OnClickListener() {
            @Override
            public void onClick(View v) {
                _view.setText(_keyInDialog.getEditText().getText().toString());
                _keyInDialog.dismiss();
                _view.clearFocus();
            }
        };

        return onClickListener;
    }



    @Override
    public BigDecimal getGstRate() {
        return this.gstRate;
    }

    public BigDecimal getUomRate() {
        return uomRate;
    }

    public UomAdatper getUomAdatper() {
        return uomAdatper;
    }

    @Override
    public void initSpecificController() {

    }
}
