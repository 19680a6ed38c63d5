package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myapplication.ActivityAddNewCreditNote;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This layout displays and processes a single item row of a new credit note. This is a part of ActivityAddNewCreditNote
 */
public class Layout_Item_View_Adding_Credit_Note extends LinearLayout {

    private String TAG = Layout_Item_View_Adding_Credit_Note.class.getSimpleName();
    /**
     * Set by whichever of the price or quantity watchers ran last, so it reflects only the most
     * recently edited of the two fields.
     */
    boolean formateAccept = true;
    /**
     * Cleared when the price cannot be parsed on focus loss, or when the user acknowledges the
     * lowest-price dialog.
     */
    boolean lowestPriceAccept = true;

    LayoutInflater inflater = null;

    int discountType = 0;//(0)None, (1) RM discount , (2) percentage discount

    /**
     * For discount type 1 this is an amount taken off each unit's price. For type 2 it is a
     * percentage, so 10 means 10%.
     */
    BigDecimal discountValue = new BigDecimal("0");

    TextView item_index;
    TextView sub_total_with_gst;
    TextView sub_total_without_gst_text;
    EditText price;
    EditText quatity;
    CheckBox gstInclusive;

    //GST and tax info
    ArrayList<TaxCode> taxCodeList;
    String[] taxCodeStringList;
    ArrayAdapter<String> adapter;
    TextView tvGstRate;
    TextView currencyLabel;
    Spinner gst;
    /**
     * Selects which list of tax codes data supplies and which slot of oriTaxCodeStringArray is
     * used. Slot 0 holds the non-GST code, slot 1 the SR code and slot 2 the SE code. The
     * constructor replaces this default.
     */
    int gstMode = 1;
    /**
     * The code of the current tax selection as last recorded. The spinner listener reloads gstRate
     * from taxCodeList only when the selected code differs from this value.
     */
    String oriTaxCode = "";
    /**
     * Slot 0 is filled in the constructor; slots 1 and 2 are filled only by setValues. Code that
     * reads a slot by gstMode before setValues runs gets null for modes 1 and 2.
     */
    String[] oriTaxCodeStringArray = new String[3];
    /**
     * Applied as a fraction on top of 1: with a rate of 0.06, a subtotal of 100 becomes 100 × 1.06
     * = 106 with GST.
     */
    BigDecimal gstRate = BigDecimal.ZERO;



    TextView product_name;
    /**
     * Self-reference so the anonymous listeners below can pass this row to dialogs and to the
     * activity's list.
     */
    Layout_Item_View_Adding_Credit_Note ctx = this;
    TextView uom;
    UomAdatper uomAdatper;
    UOM uomObj;
    ActivityAddNewCreditNote activityAddNewCreditNote;


    RelativeLayout gstLayout;

    LinearLayout remarkLayout;
    EditText remarks;
    ImageView remarkButton;
    ImageView delete;

    RelativeLayout disCountLayout;
    TextView tv_RM ;
    TextView tv_Per ;
    TextView tv_Discount;
    ImageView iv_discount;

    //Initial for update
    long itemID;
    boolean setAvailable;

    public Product getProduct() {
        return product;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    Product product;
    String productCode;
    BigDecimal originalPrice;
    /**
     * Supplies the tax-code lists for each tax mode, the index lookups used by setTax and
     * setTaxByExactTxCode, and the non-GST tax code.
     */
    Data data;

    /**
     * The activity must be ready to handle updateTotalPrice before any field changes, because
     * every watcher wired here ends by calling it. The product must be non-null, since its return
     * UOM and UOM list are read below.
     */
    public Layout_Item_View_Adding_Credit_Note(Context context, Data data,ActivityAddNewCreditNote activityAddNewCreditNote, Product product, int gstMode) {
        super(context);
        this.activityAddNewCreditNote = activityAddNewCreditNote;
        setAvailable = true;
        this.data = data;
        // Slot 0 can be filled here because the non-GST code comes from data and does not depend
        // on the item.
        this.oriTaxCodeStringArray[0] = data.getNonGSTTaxCode().getCode();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cn_item_selected, this, true);

        ///////////////////////////////////
        item_index = (TextView) findViewById(R.id.item_view_item_index_cn);
        sub_total_with_gst = (TextView) findViewById(R.id.item_view_Sub_Total_cn_with_gst_cn);
        currencyLabel = (TextView) findViewById(R.id.textView19);
        product_name = (TextView) findViewById(R.id.item_view_name_cn);
        uom = (TextView) findViewById(R.id.item_view_uom_cn);
        sub_total_without_gst_text = (TextView) findViewById(R.id.item_view_Sub_Total_cn);

        price = (EditText) findViewById(R.id.item_view_unit_price_cn);
        // DigitsKeyListener(true, true) allows a sign and a decimal point, so text such as "-1.5"
        // can be typed. isPriceFormat and isQtyFormat still decide whether it parses.
        price.setKeyListener(new DigitsKeyListener(true,true));
        quatity = (EditText) findViewById(R.id.item_view_qty_cn);
        quatity.setKeyListener(new DigitsKeyListener(true,true));

        //GST and Tax information
        gst = (Spinner) findViewById(R.id.item_view_gst_cn);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        remarks = (EditText) findViewById(R.id.remark_cn_add);
        remarkButton = (ImageView) findViewById(R.id.remark_add_cn_button);
        // Starts hidden. While hidden, getRemarks returns "", so collapsing the remark drops it
        // from the saved entry without clearing the typed text.
        remarkLayout.setVisibility(View.GONE);

        gstLayout = (RelativeLayout) findViewById(R.id.gst_layout);
        tvGstRate = (TextView)findViewById(R.id.tv_tax_rate);

        remarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (remarkLayout.getVisibility() == View.GONE)
                    remarkLayout.setVisibility(View.VISIBLE);
                else {
                    remarkLayout.setVisibility(View.GONE);
                }

            }
        });
        delete = (ImageView) findViewById(R.id.im_remark_update);

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before the row is removed; see dialog().
                dialog();
            }
        });

        gstInclusive = (CheckBox) findViewById(R.id.gst_inclusive_update);
        gstInclusive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching between GST-inclusive and exclusive changes how the with-GST subtotal
                // is derived, so both labels are recomputed.
                updateCurrespondingTables();
            }
        });

        this.gstMode = gstMode;
        // Builds the spinner adapter from data for this mode. It must run before any selection
        // call, because positions index into the taxCodeList set here.
        setTaxMode(gstMode);


        gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When this callback runs after setTaxByExactTxCode has recorded oriTaxCode for
                // the same code, the codes match. The rate passed there is then kept instead of
                // being replaced by the list entry's rate.
                if(!oriTaxCode.equals(taxCodeList.get(gst.getSelectedItemPosition()).getCode())) {
                    //Tax code change, the rate should changed for proper updating the money information
                    oriTaxCode = taxCodeList.get(gst.getSelectedItemPosition()).getCode();
                    gstRate = taxCodeList.get(gst.getSelectedItemPosition()).getRate();
                }
                // The rate label is refreshed on every selection, including one that leaves the
                // code unchanged.
                tvGstRate.setText(StrProcess.processPercentage(gstRate.doubleValue()));
                updateCurrespondingTables();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An unparseable price turns the field pink with red text. The recompute below
                // then shows "---" for both subtotals.
                if (!isPriceFormat(editable.toString())) {
                    price.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightpink));
                    price.setTextColor(Color.RED);
                    formateAccept = false;
                } else {
                    price.setBackground(getResources().getDrawable(R.drawable.cornerborder_light_blue_trans_thin));
                    price.setTextColor(Color.BLACK);
                    formateAccept = true;
                }
                // Recomputes after every keystroke, so the subtotals and the activity totals
                // follow the typing.
                updateCurrespondingTables();
            }
        });


        quatity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same format feedback as for the price. Both watchers write formateAccept, so the
                // last edit decides its value.
                if (!isQtyFormat(editable.toString())) {
                    quatity.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightpink));
                    quatity.setTextColor(Color.RED);
                    formateAccept = false;
                } else {
                    quatity.setBackground(getResources().getDrawable(R.drawable.cornerborder_light_blue_trans_thin));
                    quatity.setTextColor(Color.BLACK);
                    formateAccept = true;
                }
                updateCurrespondingTables();
            }
        });

        delete.setFocusable(true);
        delete.setFocusableInTouchMode(true);
        // Focus is moved to the delete icon, so neither edit field holds focus when the row is
        // created.
        delete.requestFocus();

        disCountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
        tv_RM = (TextView) findViewById(R.id.tv_rm);
        tv_Per = (TextView) findViewById(R.id.tv_per);
        tv_Discount = (TextView) findViewById(R.id.tv_disc);
        iv_discount = (ImageView) findViewById(R.id.iv_discount);

        iv_discount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                DiscountDialog discountDialog = new DiscountDialog(ctx.getContext());
                discountDialog.setLayoutAddCN(ctx,activityAddNewCreditNote);
                discountDialog.show();

                // Passes the current type and value so the dialog opens with the row's existing
                // discount.
                discountDialog.setDiscountInitial(discountType,discountValue);
            }
        });
        // Stays hidden until setDiscount receives type 1 or 2. While it is hidden,
        // updateCurrespondingTables ignores discountType and discountValue.
        disCountLayout.setVisibility(View.GONE);

        this.product = product;
        // The initial UOM is the product's return UOM; setValues later replaces it with the UOM it
        // is given.
        uomObj = this.product.getReturnUOM();
        uomAdatper = new UomAdatper(context, this.product.getUomList(), activityAddNewCreditNote);
        uom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.PleaseSelectUOMInformation);
                builder.setCancelable(false);

                builder.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog lists the same UOM list as uomAdatper, so the clicked
                        // position maps directly to an entry in it.
                        uomObj = product.getUomList().get(which);
                        uom.setText(uomObj.getUom());

                        //check the multiprice DB to see if the price changes to a multi-price.
                        MultiPriceDAO multiPriceDAO = new MultiPriceDAO(ctx.getContext());
                        // The unit price for the new UOM is looked up from the customer, the
                        // product code, the UOM's default price and name, the activity's price
                        // strategy and the current quantity text. The result is formatted to two
                        // decimals before being shown.
                        BigDecimal price = multiPriceDAO.getPriceForCustomerAndCode(activityAddNewCreditNote.getCustomerCode(), product.getCode(), uomObj.getPrice(), uomObj.getUom(), activityAddNewCreditNote.getPriceStrategyModel(), quatity.getText().toString(),false);
                        String amount = StrProcess.processBigDecimal_Price(price, 2);
                        // Qualified with the outer class because the local variable named price
                        // hides the EditText field here. Setting the text also fires the price
                        // watcher.
                        Layout_Item_View_Adding_Credit_Note.this.price.setText(amount);
                        // The DAO is closed straight after the single lookup.
                        multiPriceDAO.close();

                        //Update
                        updateCurrespondingTables();
                    }
                });
                builder.setNegativeButton(activityAddNewCreditNote.getResources().getText(R.string.cancel), null);
                builder.show();
            }
        });

        price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                {
                    Log.d("Tag","get focus");
                }else
                {
                    Log.d("Tag","lose focus");
                    BigDecimal currentPrice;
                    try {
                        // An unparseable price is treated as zero so the lowest-price check still
                        // runs. lowestPriceAccept is also cleared.
                        currentPrice = getPrice();
                    } catch (Exception e) {
                        currentPrice = BigDecimal.ZERO;
                        lowestPriceAccept = false;
                    }
                    //Warn when the entered price is below the lowest allowed price of the UOM
                    if (currentPrice.compareTo(uomObj.getLowestPrice()) < 0) {
                        // The message names the row number, product and UOM, as in: Product
                        // 3."Widget"(PCS) cannot set the price lower than <currency label>5.00.
                        new AlertDialog.Builder(activityAddNewCreditNote)
                                .setTitle("Error : Lowest Price Violation")
                                .setIcon(getResources().getDrawable(R.drawable.icon_error))
                                .setMessage("Product " + item_index.getText().toString() + ".\""
                                        + product_name.getText().toString() + "\"(" + uomObj.getUom()
                                        + ") cannot set the price lower than "
                                        + activityAddNewCreditNote.getResources().getString(R.string.label_currency_RM)
                                        + StrProcess.processBigDecimal_Price(uomObj.getLowestPrice(), 2) + ".")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The pink border and the cleared flag are applied only
                                        // once the user presses OK.
                                        price.setBackgroundResource(R.drawable.cornerborder_lightpink);
                                        lowestPriceAccept = false;
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // A price equal to or above the lowest price restores the normal border.
                        price.setBackgroundResource(R.drawable.cornerborder_light_blue_trans_thin);
                    }
                }
            }
        });
    }

    public int getGstInclusive() {
        if (gstInclusive.isChecked())
            return 1;
        else
            return 0;
    }

    public String getUOM() {
        return uom.getText().toString();
    }

    /**
     * Parses the displayed subtotal; throws NumberFormatException when the subtotal shows "---".
     * @return
     */
    public BigDecimal getSubTotalPrice_without_gst() {
        return new BigDecimal(sub_total_without_gst_text.getText().toString());
    }


    public String getSubTotalPrice_without_gst_String() {
        return sub_total_without_gst_text.getText().toString();
    }

    //Just price no discount
    public BigDecimal getPrice() throws NumberFormatException {
        // Unlike getQty, the text is not trimmed before parsing.
        return new BigDecimal(price.getText().toString());
    }

    public void setPrice(BigDecimal amount) {
        // The amount is shown with two decimals. Setting the text also fires the price watcher.
        price.setText(StrProcess.processBigDecimal_Price(amount, 2));
        updateCurrespondingTables();
    }

    public String getPriceString() {
        return price.getText().toString();
    }

    public BigDecimal getQty() throws NumberFormatException {
        // Trimmed first, so surrounding spaces do not make parsing fail.
        return new BigDecimal(quatity.getText().toString().trim());
    }

    public void setQty(BigDecimal qty) {
        // Uses BigDecimal.toString, which can give exponent form: new BigDecimal("1E+3") shows as
        // "1E+3". That text still passes isQtyFormat and parses in getQty.
        quatity.setText(String.valueOf(qty));
    }

    /**
     * Sets the subtotal without GST to price × qty when the discount layout is hidden. Type 1
     * gives (price − value) × qty, and type 2 gives price × (1 − value/100) × qty. The with-GST
     * label adds gstRate when GST is exclusive, or copies the subtotal when it is inclusive. A
     * price strictly below the UOM's lowest price makes the row invalid. The activity's totals are
     * refreshed whether or not the row is valid.
     */
    public void updateCurrespondingTables() {

        boolean valid;
        // Both fields must parse as doubles; empty text, "-" or "." fail.
        valid = isQtyFormat(quatity.getText().toString()) && isPriceFormat(price.getText().toString());
        if (valid) {
            if (!gstInclusive.isChecked()) {
                //Do not include GST.
                //This will be defined by the discountLayout
                if(disCountLayout.getVisibility()==View.GONE)
                {
                    // No discount is shown, so the subtotal is price × qty: 10 × 3 = 30.
                    this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                }else
                {
                    if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version "+discountType+" "+discountValue);
                        // The RM discount is taken off each unit before multiplying: price 10,
                        // discount 2, qty 3 gives (10 − 2) × 3 = 24.
                        this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    }else if(discountType == 2)
                    {
                        Log.d("Layout: ", "Percenterage Version "+discountType+" "+discountValue);
                        // The percentage is divided by 100 to ten decimal places with half-even
                        // rounding. A 10% discount gives a factor of 0.9, so 10 × 0.9 × 3 = 27.
                        this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(
                                getPrice().multiply((BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"),10, BigDecimal.ROUND_HALF_EVEN)))).multiply(getQty()), 1));
                    }
                }
                // Re-parses the subtotal text just written and multiplies it by 1 + gstRate,
                // formatted with NumberProcessUtil.df. For example, 24 × 1.06 = 25.44.
                this.sub_total_with_gst.setText(NumberProcessUtil.df.format((new BigDecimal(sub_total_without_gst_text.getText().toString())).multiply(BigDecimal.ONE.add(gstRate))) + "");
            } else {
                if(disCountLayout.getVisibility()==View.GONE)
                {
                    this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                }else
                {
                    if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version "+discountType+" "+discountValue);
                        this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    }else if(discountType == 2)
                    {
                        Log.d("Layout: ", "Percenterage Version "+discountType+" "+discountValue);
                        this.sub_total_without_gst_text.setText(StrProcess.processBigDecimal_Price(
                                getPrice().multiply((BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"),10, BigDecimal.ROUND_HALF_EVEN)))).multiply(getQty()), 1));
                    }
                }
                // In GST-inclusive mode the price already contains GST, so the with-GST label
                // equals the subtotal and gstRate is not applied.
                this.sub_total_with_gst.setText((sub_total_without_gst_text).getText());
            }
        }
        if (valid) {
            // The lowest-price check needs a UOM. With a null uomObj the check is skipped, an
            // error is logged and the row stays valid.
            if (uomObj != null) {
                //Fail, will turn valid to false.
                BigDecimal currentPrice;
                try {
                    currentPrice = getPrice();
                } catch (Exception e) {
                    currentPrice = BigDecimal.ZERO;
                }
                BigDecimal lowestPrice = uomObj.getLowestPrice();
                // Only a price strictly below the lowest price fails; an equal price passes.
                if (currentPrice.compareTo(lowestPrice) < 0) {
                    valid = false;
                }
            } else {
                Log.e("Layout_ADDBILL", "uomObj is null, fail to set the lowestPrice");
            }
        }
        if (!valid) {
            // Any invalid case, including a price below the UOM's lowest price, ends with both
            // subtotals shown as "---".
            sub_total_without_gst_text.setText("---");
            sub_total_with_gst.setText("---");
        }
        // Runs on every call, valid or not, so the activity's totals always follow this row.
        activityAddNewCreditNote.updateTotalPrice();
    }

    /**
     * On OK the row leaves the container and the activity's item list before resetItemIndex runs,
     * so the renumbering skips it. The totals are then recomputed without it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());

        builder.setMessage("Remove Item No.: " + item_index.getText() + " ?");
        builder.setTitle("Remove Item");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                activityAddNewCreditNote.getItemsLayout().removeView(ctx);
                activityAddNewCreditNote.getItemLayoutsList().remove(ctx);
                activityAddNewCreditNote.resetItemIndex();
                activityAddNewCreditNote.updateTotalPrice();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds the spinner for the new mode, then selects the code stored in that mode's slot. For
     * modes 1 and 2 the slot is filled only by setValues.
     */
    public void setTaxModeInfo(int gstMode)
    {
        setTaxMode(gstMode);
        String taxCode = oriTaxCodeStringArray[gstMode];
        setTax(taxCode,gstMode);
    }

    /**
     * Changes only the spinner selection. gstRate and oriTaxCode follow through the spinner
     * listener, which reloads the rate when the selected code differs from oriTaxCode.
     */
    public void setTax(String taxCode,int gstMode)
    {
        // The index is a position in data's list for this mode; a negative value means the code is
        // not in that list.
        int idx = data.getIndex(taxCode,gstMode);
        Log.i(TAG,"Selecting tax index of gst : "+idx+"|||tx: "+taxCode+"[mode: "+gstMode);
        // For a negative index, mode 0 falls back to the non-GST code. Modes 1 and 2 switch to
        // "SR" or "SE".
        if(idx >= 0)
        {
            gst.setSelection(idx,true);
        }else {
            if(gstMode == 0)
            {
                // Mode 0 falls back to the position of the non-GST code.
                gst.setSelection(data.getIndex(data.getNonGSTTaxCode().getCode(),gstMode));
            }
            else if(gstMode == 1)
            {
                gst.setSelection(data.getIndex("SR",gstMode));
                Log.e(TAG, "ERROR FIND TAX CODE: "+taxCode+"set to "+"SR");
            }
            else if(gstMode == 2)
            {
                gst.setSelection(data.getIndex("SE",gstMode));
                Log.e(TAG, "ERROR FIND TAX CODE: "+taxCode+"set to "+"SE");
            }
        }
    }

    /**
     * Fills a freshly built row. The SR and SE codes are stored first, because the tax selection
     * below reads the slot for the current gstMode. The uom argument is dereferenced, so it must
     * be non-null. The quantity starts at 1 and the subtotals are recomputed at the end.
     */
    public void setValues(
            long id,
            String productCode,
            String productName,
            BigDecimal unitPrice,
            UOM uom,
            String taxCodeSR,
            String taxCodeSE,
            int itemIndex,
            int gstInclusiveFlag,
            BigDecimal rate
    ) {
        //Store all the parents information.
        this.oriTaxCodeStringArray[1] = taxCodeSR;
        this.oriTaxCodeStringArray[2] = taxCodeSE;

        itemID = id;
        this.productCode = productCode;
        product_name.setText(productName);
        // Shows BigDecimal.toString as it is, with no two-decimal formatting, unlike setPrice.
        price.setText("" + unitPrice);
        this.uomObj = uom;
        this.uom.setText(this.uomObj.getUom());
        //default qty is 1
        quatity.setText("1");
        // With gstMode 1 this is taxCodeSR, with 2 taxCodeSE, and with 0 the non-GST code from the
        // constructor.
        String taxCode = this.oriTaxCodeStringArray[gstMode];
        setTaxByExactTxCode(taxCode,rate);

        item_index.setText("" + itemIndex);
        // Only a flag of 1 checks the box; any other value leaves it unchecked.
        gstInclusive.setChecked(gstInclusiveFlag == 1);

        updateCurrespondingTables();
    }

    /**
     * The list for the mode is rebuilt first so that the index lookup in setTaxByExactTxCode
     * searches that mode's codes. The subtotals are recomputed afterwards.
     */
    public void setTaxCodeByInitValue(String taxCode, BigDecimal rate, int gstMode)
    {
        setTaxMode(gstMode);
        setTaxByExactTxCode(taxCode, rate);
        updateCurrespondingTables();
    }

    /**
     * In mode 0 the arguments are ignored and the non-GST code and its rate are used. Otherwise
     * the given code is selected and the given rate recorded. Any exception there falls back to SR
     * (mode 1) or SE (mode 2), taking the rate from the list. An IndexOutOfBoundsException from
     * the mode-0 path, the fallback or the label update reaches the outer catch.
     */
    public void setTaxByExactTxCode(String taxCode, BigDecimal gstRate)
    {
        try {
            ////////////////////////////////////////////////////////
            if(gstMode == 0)
            {
                int idx = data.getIndex(data.getNonGSTTaxCode().getCode(),gstMode);
                this.oriTaxCode = data.getNonGSTTaxCode().getCode();
                this.gstRate = data.getNonGSTTaxCode().getRate();
                gst.setSelection(idx);
            }
            else
            {
                try {
                    int idx = data.getIndex(taxCode,gstMode);
                    gst.setSelection(idx);
                    this.oriTaxCode = taxCode;
                    this.gstRate = gstRate;
                }catch (Exception e)
                {
                    if(gstMode == 1)
                    {
                        int idx = data.getIndex("SR",gstMode);
                        gst.setSelection(idx);
                        this.oriTaxCode = "SR";
                        // The rate comes from the SR entry in the list, because the supplied rate
                        // belonged to the code that could not be selected.
                        this.gstRate = taxCodeList.get(idx).getRate();
                        Log.e(TAG, "ERROR FIND TAX CODE: "+taxCode+"set to "+"SR");
                    }
                    else if(gstMode == 2)
                    {
                        int idx = data.getIndex("SE",gstMode);
                        gst.setSelection(idx);
                        this.gstRate = taxCodeList.get(idx).getRate();
                        Log.e(TAG, "ERROR FIND TAX CODE: "+taxCode+"set to "+"SE");
                    }
                }
            }
            ////////////////////////////////////////////////////////
            tvGstRate.setText(StrProcess.processPercentage(this.gstRate));

        }catch (IndexOutOfBoundsException e)
        {
            //tax code could not be located, fall back to the first tax code of the list
            AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.tax_code_setting_error);
            builder.setIcon(R.drawable.icon_error);
            // The message names the first code in the list, or "NULL" when the list is empty.
            builder.setMessage("Cannot find Tax CODE \""+taxCode+"\", replaced by \""+(taxCodeList.isEmpty()?"NULL":taxCodeList.get(0).getCode())+"\". ");
            builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // gstRate is replaced only when OK is pressed, and only the rate and its label
                    // change here; the spinner selection is left as it is.
                    Layout_Item_View_Adding_Credit_Note.this.gstRate = taxCodeList.get(0).getRate();
                    tvGstRate.setText(StrProcess.processPercentage(Layout_Item_View_Adding_Credit_Note.this.gstRate));
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * This method check whether the price edit text field contain about format.
     * @return if has right format, return true, else false.
     */
    public boolean isPriceFormat(String text) {
        if (price.equals("") || quatity.equals(""))
            return false;

        // Format is judged only by Double.parseDouble. "-2" and "5." pass, while "", "-" and "."
        // fail.
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * This method check whether the qty edit text field contain about format.
     * @return if has right format, return true, else false.
     */
    public boolean isQtyFormat(String text) {
        // No range check is made, so "0" and negative quantities count as well-formed.
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * This method checks whether this item has a valid format and a price not below the lowest price,
     * i.e. whether it is allowed to be saved.
     *
     * @return if it can be saved, return true, else false.
     */
    public boolean getFormatAccept() {
        // Applies the same format and lowest-price rules as updateCurrespondingTables but changes
        // no views. With a lowest price of 5.00, a price of 4.50 returns false and 5.00 returns
        // true.
        boolean valid = isQtyFormat(quatity.getText().toString()) && isPriceFormat(price.getText().toString());
        if (valid) {
            BigDecimal currentPrice;
            try {
                currentPrice = getPrice();
            } catch (Exception e) {
                return false;
            }
            BigDecimal lowestPrice = uomObj.getLowestPrice();
            if (currentPrice.compareTo(lowestPrice) < 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public TextView getItem_index() {
        return item_index;
    }

    public void setItem_index(int newIndex) {
        // Called when the activity renumbers rows, for example after a removal.
        item_index.setText("" + newIndex);
    }

    public String getGSTCode() {
        // The spinner position is valid for taxCodeList because setTaxMode builds both the adapter
        // and this list for the same mode.
        return taxCodeList.get(gst.getSelectedItemPosition()).getCode();
    }

    public TaxCode getTaxCode() {
        return taxCodeList.get(gst.getSelectedItemPosition());
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return product_name.getText().toString();
    }

    public String getRemarks() {
        // A hidden remark counts as empty even if text was typed.
        if (remarkLayout.getVisibility() == View.GONE)
            return "";
        return remarks.getText().toString();
    }

    public void setRemark(String msg) {
        // Whitespace-only text counts as empty and just hides the layout, leaving the field's old
        // text. msg must be non-null.
        if (msg.trim().isEmpty())
            remarkLayout.setVisibility(GONE);
        else {
            remarkLayout.setVisibility(VISIBLE);
            this.remarks.setText(msg);

        }
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        // Changes the stored value only; the discount label and subtotals are not refreshed until
        // setDiscount or another recompute runs.
        this.discountValue = discountValue;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * Type 0 hides the discount layout and shows "0". Type 1 shows the raw amount with the RM
     * label, and type 2 shows the value with two decimals and the percent label. Any other type
     * only updates the stored fields. The subtotals are recomputed in every case.
     */
    public void setDiscount(int type, BigDecimal value) {

        Log.d("Layout","Type"+ type + "\t" + value);
        this.discountValue = value;
        this.discountType = type;

        if(discountType==0)
        {
            disCountLayout.setVisibility(GONE);
            tv_Per.setVisibility(View.VISIBLE);
            tv_RM.setVisibility(View.GONE);
            tv_Discount.setText("0");
        }else if(discountType==1)
        {
            disCountLayout.setVisibility(View.VISIBLE);
            tv_Per.setVisibility(View.GONE);
            tv_RM.setVisibility(View.VISIBLE);
            tv_Discount.setText(discountValue+"");
        }else  if(discountType==2)
        {
            disCountLayout.setVisibility(View.VISIBLE);
            tv_Per.setVisibility(View.VISIBLE);
            tv_RM.setVisibility(View.GONE);
            tv_Discount.setText(StrProcess.processBigDecimal_Price(discountValue,2));
        }
        updateCurrespondingTables();
    }

    /**
     * getPrice and getQty throw NumberFormatException when their fields do not parse, and so does
     * parsing the item index label. The UOM rate defaults to one when uomObj is null.
     */
    public DocumentEntry toDocumentEntry()
    {
        DocumentEntry entry = new DocumentEntry(
                2,
                getPrice(),
                getQty(),
                (getGstInclusive()==1),
                taxCodeList.get(gst.getSelectedItemPosition()),
                getProductCode(),
                getProductName(),
                getUOM(),
                discountType,
                discountValue,
                Integer.parseInt(getItem_index().getText().toString()),
                getRemarks(),
                uomObj==null?BigDecimal.ONE:uomObj.getRate(),
                gstRate,
                gstMode
        );
        return entry;
    }
    /**
     * Mode 0 hides the GST controls; any other mode shows them. A new adapter is then built from
     * data's lists for the mode, replacing the spinner's entries.
     */
    public void setTaxMode(int tax_mode)
    {
        this.gstMode = tax_mode;
        int visible = View.VISIBLE;
        if(tax_mode == 0)
        {
            // INVISIBLE keeps the hidden controls' space in the layout, unlike GONE.
            visible = View.INVISIBLE;
        }else
        {
            visible = View.VISIBLE;
        }
        this.gstInclusive.setVisibility(visible);
        this.gst.setVisibility(visible);
        this.tvGstRate.setVisibility(visible);
        this.currencyLabel.setVisibility(visible);
        this.sub_total_with_gst.setVisibility(visible);

        taxCodeList = data.getTaxCodeListBasedOnTaxMode(tax_mode);
        taxCodeStringList = data.getTaxCodeDisplayingStringByTaxMode(tax_mode);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, taxCodeStringList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gst.setAdapter(adapter);
    }

    public UOM getUomObj() {
        return uomObj;
    }

    public BigDecimal getGstRate() {
        return gstRate;
    }

}
