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
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Credit_Note;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Row view for one credit-note item; it inflates its own layout into itself and keeps a back
 * reference to the activity so it can push total updates and remove itself.
 */
public class Layout_Item_View_Updating_Credit_Note extends LinearLayout {
    private String TAG = "Layout_Item_View_Updating_Credit_Note";
    TextView tv_RM;
    TextView tv_Per;
    TextView tv_Discount;
    ImageView iv_discount;
    TextView item_index;
    TextView sub_total_with_gst;
    TextView product_name;
    TextView uom;
    TextView subtotal;
    EditText price;
    EditText quatity;
    Spinner gst;
    long itemID;
    String productCode;
    /**
     * Written by the price and quantity watchers, whichever ran last; getFormatAccept re-parses
     * both fields instead of reading this flag.
     */
    boolean formateAccept = true;
    DecimalFormat df = new DecimalFormat("0.00");

    TextView currencyLabel;

    LayoutInflater inflater = null;
    LinearLayout remarkLayout;
    EditText remarks;
    ImageView remarkButton;
    boolean remarkEnable = false;
    ArrayAdapter<String> adapter;
    String[] taxCodeStringList;
    ArrayList<TaxCode> taxCodeList;
    /**
     * Tax code most recently applied; the spinner listener replaces gstRate only when the selected
     * code differs from this, so a rate supplied through setTax survives the selection callback
     * for the same code.
     */
    String oriTaxCode = "";
    /**
     * 0 means no discount, 1 a fixed amount taken off each unit price, 2 a percentage off the unit
     * price.
     */
    int discountType = 0;
    BigDecimal discountValue = BigDecimal.ZERO;


    CheckBox gstInclusive;
    Activity_Display_Update_Credit_Note activityDisplay_UpdateCreditNote;
    Data data;
    /**
     * Tax mode that picks which tax code list is loaded; 0 hides the tax controls, and setTax
     * handles modes 1 and 2 with different fallback codes.
     */
    int gstMode = 1;
    BigDecimal originalPrice;
    BigDecimal uomRate = BigDecimal.ONE;
    RelativeLayout gstLayout;
    TextView tvGstRate;
    /**
     * Tax rate as a fraction, since the exclusive branch multiplies the subtotal by one plus this
     * value.
     */
    BigDecimal gstRate = BigDecimal.ZERO;
    RelativeLayout disCountLayout;
    ImageView delete;
    boolean setAvailable;

    /**
     * Builds the row, wires every listener and prepares the UOM picker; callers still need
     * setValues to fill it in. The taxMode argument is applied at once through setGstMode, so
     * taxCodeList is ready before any setTax call.
     */
    public Layout_Item_View_Updating_Credit_Note(Context context, Data data, final Activity_Display_Update_Credit_Note activityDisplay_UpdateCreditNote, int taxMode, Product product, boolean fromOriginal) {
        super(context);
        this.activityDisplay_UpdateCreditNote = activityDisplay_UpdateCreditNote;
        setAvailable = true;
        this.data = data;
        // Views must be bound before any listener below is attached.
        initView();

        // remark perfer setting
        remarkLayout.setVisibility(GONE);

        // gst inclusive cb
        gstInclusive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Layout_Item_View_Updating_Credit_Note.this.updateCurrespondingTables();
            }
        });


        // Hidden until setValues or setDiscount brings in a discount of type 1 or 2.
        disCountLayout.setVisibility(GONE);
        // discount handler
        iv_discount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the discount editor tied to this row and the activity, then loads it with
                // the current type and value after show().
                DiscountDialog dialog = new DiscountDialog(ctx.getContext());
                dialog.setLayoutUpdateCN(ctx, activityDisplay_UpdateCreditNote);
                dialog.show();
                dialog.setDiscountInitial(discountType, discountValue);
            }
        });
        // remark button handler
        remarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (remarkLayout.getVisibility() == GONE) {
                    remarkLayout.setVisibility(VISIBLE);
                } else {
                    remarkLayout.setVisibility(GONE);
                }
            }
        });
        //gst
        setGstMode(taxMode);

        // On selection, a different code takes its rate from the list while the same code keeps
        // the current rate; either way the rate label and subtotals are refreshed.
        gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!oriTaxCode.equals(taxCodeList.get(i).getCode())) {
                    oriTaxCode = taxCodeList.get(i).getCode();
                    gstRate = taxCodeList.get(i).getRate();
                }
                tvGstRate.setText(StrProcess.processPercentage(gstRate));
                updateCurrespondingTables();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // delete
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });
        // price
        //formate checking
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Invalid text turns the field pink and red and the subtotals show "---"; valid
                // text restores the normal style. Both paths recompute, so each keystroke updates
                // the totals.
                if (!isPriceFormat(editable.toString())) {
                    price.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightpink));
                    price.setTextColor(Color.RED);
                    formateAccept = false;
                } else {
                    price.setBackground(getResources().getDrawable(R.drawable.cornerborder_light_blue_trans_thin));
                    price.setTextColor(Color.BLACK);
                    formateAccept = true;
                }
                updateCurrespondingTables();

            }
        });
        //qty
        quatity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same check and styling as the price watcher, applied to quantity.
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
        //gst
        gst.setAdapter(adapter);


        //focusable
        delete.setFocusable(true);
        delete.setFocusableInTouchMode(true);
        // Focus goes to the delete icon rather than to the price or quantity field when the row
        // appears.
        delete.requestFocus();


        //UOM
        this.product = product;
        // The field is then forced to false, while the listener check further down reads the
        // constructor argument, not this field.
        this.fromOriginal = fromOriginal;
        this.fromOriginal = false;
        // The adapter lists the product's own units of measure, so product must not be null here.
        uomAdatper = new UomAdatper(context, this.product.getUomList(), activityDisplay_UpdateCreditNote);
        uomOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder UOMDialog = new AlertDialog.Builder(getContext());
                UOMDialog.setTitle(R.string.PleaseSelectUOMInformation);
                UOMDialog.setCancelable(false);
                UOMDialog.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int is) {
                        // The picked position indexes the same UOM list that backs the adapter.
                        uomObj = Layout_Item_View_Updating_Credit_Note.this.product.getUomList().get(is);
                        uom.setText(uomObj.getUom());
                        uomRate = uomObj.getRate();
                        //check price for that Customer
                        MultiPriceDAO dao = new MultiPriceDAO(ctx.getContext());
                        // Looks up the price for this customer, product and unit, passing the
                        // unit's default price, the activity's price strategy and the current
                        // quantity text.
                        BigDecimal price_for_this = dao.getPriceForCustomerAndCode(activityDisplay_UpdateCreditNote.getCustomerCode(), Layout_Item_View_Updating_Credit_Note.this.product.getCode(), uomObj.getPrice(), uom.getText().toString(), activityDisplay_UpdateCreditNote.getPriceStrategyModel(), (quatity.getText().toString()), false);
                        // Writing the price fires the price watcher, which recomputes on its own;
                        // the explicit call below recomputes again.
                        price.setText(StrProcess.processBigDecimal_Price(price_for_this, 2));
                        // The DAO is closed right after the single lookup.
                        dao.close();
                        updateCurrespondingTables();
                    }
                });

                //取消按钮
                UOMDialog.setNegativeButton(activityDisplay_UpdateCreditNote.getResources().getText(R.string.cancel), null);
                UOMDialog.show();
            }
        };
        // Only rows not flagged as from the original document by the caller get a clickable unit
        // field.
        if (!fromOriginal) {
            uom.setOnClickListener(uomOnClickListener);
        }

    }
    public View.OnClickListener uomOnClickListener;
    UomAdatper uomAdatper;
    Product product;
    boolean fromOriginal;



    /**
     * Inflates layout_cn_item_selected into this row and binds every child view; it must run
     * before anything touches those fields.
     */
    public void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cn_item_selected, this, true);
        item_index = (TextView) findViewById(R.id.item_view_item_index_cn);
        sub_total_with_gst = (TextView) findViewById(R.id.item_view_Sub_Total_cn_with_gst_cn);
        product_name = (TextView) findViewById(R.id.item_view_name_cn);
        uom = (TextView) findViewById(R.id.item_view_uom_cn);
        subtotal = (TextView) findViewById(R.id.item_view_Sub_Total_cn);
        price = (EditText) findViewById(R.id.item_view_unit_price_cn);
        currencyLabel = (TextView) findViewById(R.id.textView19);
        // Price and quantity accept signed decimal digits only.
        price.setKeyListener(new DigitsKeyListener(true, true));
        quatity = (EditText) findViewById(R.id.item_view_qty_cn);
        quatity.setKeyListener(new DigitsKeyListener(true, true));
        gst = (Spinner) findViewById(R.id.item_view_gst_cn);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        remarks = (EditText) findViewById(R.id.remark_cn_add);
        remarkButton = (ImageView) findViewById(R.id.remark_add_cn_button);
        gstInclusive = (CheckBox) findViewById(R.id.gst_inclusive_update);
        disCountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
        tv_RM = (TextView) findViewById(R.id.tv_rm);
        tv_Per = (TextView) findViewById(R.id.tv_per);
        tv_Discount = (TextView) findViewById(R.id.tv_disc);
        iv_discount = (ImageView) findViewById(R.id.iv_discount);
        gstLayout = (RelativeLayout) findViewById(R.id.gst_layout);
        tvGstRate = (TextView) findViewById(R.id.tv_tax_rate);
        delete = (ImageView) findViewById(R.id.im_remark_update);
    }

    /**
     * Selects the spinner entry for a tax code and sets gstRate. tag 2 takes the rate from the
     * list entry and tag 1 uses the gstRate argument; any other tag leaves the rate as it was.
     * Returns true when the requested code was found, or when the mode is 0 or outside 0 to 2.
     */
    public boolean setTax(int tag, String tax, BigDecimal gstRate) {
        boolean setting = false;
        // Mode 0 ignores the requested code and selects the non-GST tax code from data.
        if (gstMode == 0) {
            gst.setSelection(ArrayUtil.getTaxIndex(this.taxCodeList, data.getNonGSTTaxCode().getCode()));
            setting = true;
            if (tag == 2) {
                this.gstRate = data.getNonGSTTaxCode().getRate();
            } else if (tag == 1) {
                this.gstRate = gstRate;
            }

        } else if (gstMode == 1) {
            // A negative index is turned into an exception so a code missing from the list falls
            // into the same catch path as a lookup failure.
            try {
                int index = data.getIndex(tax, gstMode);
                if (index < 0) throw new IndexOutOfBoundsException(tax);
                gst.setSelection(index);
                if (tag == 2) {
                    this.gstRate = this.taxCodeList.get(index).getRate();
                } else if (tag == 1) {
                    this.gstRate = gstRate;
                }
                setting = true;
            } catch (Exception e) {
                // Mode 1 falls back to the code SR and returns false.
                int index = data.getIndex("SR", gstMode);
                gst.setSelection(index);
                Log.e(TAG, "ERROR FIND TAX CODE: " + tax + "set to SR");
                if (tag == 2) {
                    this.gstRate = this.taxCodeList.get(index).getRate();
                } else if (tag == 1) {
                    this.gstRate = gstRate;
                }
            }
        } else if (gstMode == 2) {
            // Mode 2 follows the same path as mode 1 but falls back to the code SE.
            try {
                int index = data.getIndex(tax, gstMode);
                if (index < 0) throw new IndexOutOfBoundsException(tax);
                gst.setSelection(index);
                if (tag == 2) {
                    this.gstRate = this.taxCodeList.get(index).getRate();
                } else if (tag == 1) {
                    this.gstRate = gstRate;
                }
                setting = true;
            } catch (Exception e) {
                int index = data.getIndex("SE", gstMode);
                gst.setSelection(index);
                if (tag == 2) {
                    this.gstRate = this.taxCodeList.get(index).getRate();
                } else if (tag == 1) {
                    this.gstRate = gstRate;
                }
                Log.e(TAG, "ERROR FIND TAX CODE: " + tax + "set to SE");
            }
        } else {
            // Other modes change neither the selection nor the rate.
            setting = true;
        }
        // The label always shows the current rate, even when nothing was changed above.
        tvGstRate.setText(StrProcess.processPercentage(this.gstRate));
        // Recording the applied code here keeps the later spinner callback from overwriting a rate
        // passed in with tag 1.
        oriTaxCode = taxCodeList.get(gst.getSelectedItemPosition()).getCode();
        return setting;
    }

    /**
     * Lets the anonymous listeners and dialogs refer to this row.
     */
    Layout_Item_View_Updating_Credit_Note ctx = this;

    /**
     * Parses the displayed subtotal; throws NumberFormatException while it shows "---".
     */
    public BigDecimal getSubTotalPrice_without_gst() {
        return new BigDecimal(subtotal.getText().toString());
    }

    public String getSubTotalPrice_without_gst_String() {
        return subtotal.getText().toString();
    }

    /**
     * Parses the raw field text, so a caller should check getFormatAccept first.
     */
    public BigDecimal getPrice() throws NumberFormatException {
        return new BigDecimal(price.getText().toString());
    }

    public void setPrice(BigDecimal newPrice) {
        price.setText(StrProcess.processBigDecimal_Price(newPrice, 2));
        updateCurrespondingTables();
    }

    public String getPriceString() {
        return price.getText().toString();
    }

    /**
     * Trims the text before parsing, unlike getPrice.
     */
    public BigDecimal getQty() throws NumberFormatException {
        return new BigDecimal(quatity.getText().toString().trim());
    }

    /**
     * Recomputes the row's two subtotals from price, quantity, discount and tax, then refreshes
     * the activity's total. Example with price 10, quantity 3: no discount gives 30; type 1 with
     * value 2 gives (10 - 2) * 3 = 24; type 2 with value 10 gives 10 * 0.9 * 3 = 27.
     */
    public void updateCurrespondingTables() {
        // If either field fails to parse, both subtotals show "---", but the activity total is
        // still refreshed.
        if (isQtyFormat(quatity.getText().toString()) && isPriceFormat(price.getText().toString())) {

            if (!gstInclusive.isChecked()) {
                if (disCountLayout.getVisibility() == GONE) {
                    // A hidden discount layout means the discount is ignored, whatever type is
                    // stored.
                    subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                } else {
                    if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        // The fixed amount comes off each unit before multiplying by quantity.
                        subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    } else if (discountType == 2) {
                        Log.d("Layout: ", "Percenterage Version " + discountType + " " + discountValue);
                        // Percentage is divided by 100 at scale 10 with half-even rounding, e.g.
                        // 12.5 becomes 0.125 and the unit price is multiplied by 0.875.
                        subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))).multiply(getQty()), 1));
                    }
                }
                // Tax is added on top: a subtotal of 24 with gstRate 0.06 gives 25.44, formatted
                // to two decimals.
                sub_total_with_gst.setText(df.format(new BigDecimal(subtotal.getText().toString()).multiply(BigDecimal.ONE.add(gstRate))));

            } else {
                if (disCountLayout.getVisibility() == GONE) {
                    subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(getQty()), 1));
                } else {
                    if (discountType == 1) {
                        Log.d("Layout: ", "Rm Version " + discountType + " " + discountValue);
                        subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().subtract(discountValue).multiply(getQty()), 1));
                    } else if (discountType == 2) {
                        Log.d("Layout: ", "Percenterage Version " + discountType + " " + discountValue);
                        subtotal.setText(StrProcess.processBigDecimal_Price(getPrice().multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))).multiply(getQty()), 1));
                    }
                }
                // With the inclusive box checked, the price already contains tax, so both
                // subtotals are the same.
                sub_total_with_gst.setText(subtotal.getText());

            }
        } else {
            // With a visible discount layout but a type other than 1 or 2, the subtotal keeps its
            // previous text in both branches above.
            subtotal.setText("---");
            sub_total_with_gst.setText("---");
        }
        // update
        activityDisplay_UpdateCreditNote.updateTotalPrice();
    }

    /**
     * Asks for confirmation before removing this row, showing its current item number.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());
        builder.setMessage("Remove Item No.: " + item_index.getText() + " ?");
        builder.setTitle("Remove Item");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is dropped from both the view tree and the activity's list before
                // renumbering, so the remaining rows get consecutive indexes.
                activityDisplay_UpdateCreditNote.getItemsLayout().removeView(ctx);
                activityDisplay_UpdateCreditNote.getItemLayoutsList().remove(ctx);
                // Renumbering runs before the total refresh, which then counts only the rows left.
                activityDisplay_UpdateCreditNote.resetItemIndex();
                activityDisplay_UpdateCreditNote.updateTotalPrice();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Attached to the delete icon by setEditEnable(true) and cleared by setEditEnable(false).
     */
    View.OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog();
        }
    };
    View.OnClickListener remarkButtonListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (remarkLayout.getVisibility() == GONE) {
                remarkLayout.setVisibility(VISIBLE);
            } else {
                remarkLayout.setVisibility(GONE);
            }
        }
    };

    /**
     * Loads a saved entry with its stored discount, remark, unit rate and tax rate, then locks the
     * row. Each setText on price and quantity fires the watchers, so totals are recomputed several
     * times while loading.
     */
    public void setValues(final long id, String _Code, final String name, final BigDecimal price_,
                          final String uom_,
                          String gsttax, final int index,
                          final BigDecimal qty, String remarkStr, int discountType, BigDecimal discountValue, int isGstInclusive, BigDecimal uomRate, BigDecimal gstRate
    ) {
        this.itemID = id;
        productCode = _Code;
        product_name.setText(name);
        // String concatenation writes the BigDecimal's plain toString form into the field.
        price.setText("" + price_);
        uom.setText(uom_);
        if (product != null) {
            uomObj = product.getUOMByString(uom_);
        }
        quatity.setText("" + qty);
        // tag 1 keeps the stored tax rate instead of the current rate of the tax code.
        this.setTax(1,gsttax,gstRate);
        item_index.setText("" + index);
        setRemark(remarkStr);
        // discount
        this.discountType = discountType;
        this.discountValue = discountValue;
        Log.i("Layout_UpdatingCN", "Discount Information: discountType: " + discountType + " discodiscountValueunt" + discountValue);
        // Type 0 hides the discount; any other type shows it, with type 1 formatted through
        // processBigDecimal_Price and the rest shown as is.
        if (discountType == 0) {
            disCountLayout.setVisibility(GONE);
        } else {
            disCountLayout.setVisibility(VISIBLE);
            if (discountType == 1) {

                tv_Discount.setText(StrProcess.processBigDecimal_Price(discountValue, 2));
                this.setDiscountDisplay(discountType);
            } else {
                tv_Discount.setText("" + discountValue);
                this.setDiscountDisplay(discountType);
            }
        }
        // Checking the box fires its listener, which recomputes.
        gstInclusive.setChecked(isGstInclusive == 1);
        //lock,read only
        setEditEnable(false);
        // The unit rate is set after locking and before the final recompute.
        this.uomRate = uomRate;
        updateCurrespondingTables();
    }

    /**
     * Picks the labels from the discountType field, not from the argument, so that field must be
     * set first.
     */
    public void setDiscountDisplay(int type) {
        if (discountType == 0) {
            disCountLayout.setVisibility(GONE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText("0");
        } else if (discountType == 1) {
            disCountLayout.setVisibility(VISIBLE);
            tv_Per.setVisibility(GONE);
            tv_RM.setVisibility(VISIBLE);


        } else if (discountType == 2) {
            //per dis
            disCountLayout.setVisibility(VISIBLE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
        }
    }

    /**
     * Fills a newly added product line: quantity starts at 1, the unit rate comes from the
     * product's unit, and the tax rate comes from the tax code list.
     */
    public void setValues(final long id, String _Code, final String name, final BigDecimal price_,
                          final String uom_,
                          String gsttax, final int index,
                          final int isGstInclusive, BigDecimal gstRate) {

        this.itemID = id;
        productCode = _Code;
        product_name.setText(name);
        price.setText("" + price_);
        uom.setText(uom_);
        if (product != null) {
            uomObj = product.getUOMByString(uom_);
            // Throws if the product has no unit matching uom_.
            uomRate = uomObj.getRate();
        }
        quatity.setText("1");
        // Preset subtotal is 1 * price, with a leading zero added to values such as ".5".
        subtotal.setText(formatPriceNumberlessThan1("" + new BigDecimal(quatity.getText().toString()).multiply(new BigDecimal(price.getText().toString()))));
        // tag 2 takes the rate from the selected tax code, and the gstRate argument is not used.
        this.setTax(2, gsttax, gstRate);
        // Preset with-tax subtotal is subtotal * rate + subtotal, e.g. 20 * 0.06 + 20 = 21.20; the
        // recompute below rewrites both values.
        sub_total_with_gst.setText(formatPriceNumberlessThan1("" + this.gstRate.multiply(new BigDecimal(subtotal.getText().toString())).add(new BigDecimal(subtotal.getText().toString()))));
        item_index.setText("" + index);
        gstInclusive.setChecked(isGstInclusive == 1);

        updateCurrespondingTables();
    }

    /**
     * Judge the price format
     *
     * @param price
     * @return true, price needed
     */
    public boolean isPriceFormat(String price) {
        // Valid when Double.parseDouble accepts the text; an empty string throws
        // NumberFormatException and returns false.
        try {
            if (!this.price.equals("") && !quatity.equals("")) {
                double priceNumber = Double.parseDouble(price);
                return true;
            } else {
                return false;
            }


        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Adds a leading zero to strings starting with "." or "-." ("-.25" becomes "-0.25") and
     * returns every other string unchanged.
     */
    private String formatPriceNumberlessThan1(String str) {
        if (str.startsWith("0")) {

        } else if (str.startsWith(".")) {
            str = "0" + str;
        } else if (str.startsWith("-.")) {
            str = "-0" + str.substring(1);
        } else {
            // this is not conditions we want
        }
        return str;
    }

    /**
     * Judge the qty format
     *
     * @param qty
     * @return true, qty needed
     */
    public boolean isQtyFormat(String qty) {
        // Same parse check as price; the parsed value is discarded.
        try {
            double priceNumber = Double.parseDouble(qty);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Re-parses both fields at call time, so the result matches the current text even if the
     * formateAccept flag is stale.
     */
    public boolean getFormatAccept() {
        if (isQtyFormat(quatity.getText().toString()) && isPriceFormat(price.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    public TextView getItem_index() {
        return item_index;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItem_index(int index) {
        item_index.setText(index + "");
    }

    public EditText getQuatity() {
        return quatity;
    }

    /**
     * Reads the code at the spinner's selected position, so the list and adapter from setGstMode
     * must still match.
     */
    public String getGSTCode() {
        return taxCodeList.get(gst.getSelectedItemPosition()).getCode();
    }

    public TaxCode getTaxCode() {
        return taxCodeList.get(gst.getSelectedItemPosition());
    }

    /**
     * get productCode;
     */
    public String getProductCode() {

        return productCode;
    }

    /**
     * getProductName;
     */
    public String getProductName() {
        return product_name.getText().toString();
    }

    public String getRemarks() {
        // A hidden remark area yields an empty string even if text remains in the field.
        if (remarkLayout.getVisibility() == GONE) {
            return "";
        } else {
            return remarks.getText().toString();
        }


    }

    /**
     * Turns editing of price, quantity, tax code, inclusive flag and remarks on or off. The delete
     * and remark listeners exist only while enabled, and locked fields show dark green text.
     */
    public void setEditEnable(boolean enable) {
        price.setEnabled(enable);
        quatity.setEnabled(enable);
        gst.setEnabled(enable);

        gstInclusive.setEnabled(enable);
        iv_discount.setFocusable(enable);
        iv_discount.setFocusableInTouchMode(enable);
        if (enable) {
            delete.setOnClickListener(deleteListener);
            price.setTextColor(getResources().getColor(R.color.black));
            quatity.setTextColor(getResources().getColor(R.color.black));

            remarks.setEnabled(true);
            remarkButton.setOnClickListener(remarkButtonListener);

        } else {
            delete.setOnClickListener(null);
            remarkButton.setOnClickListener(null);
            price.setTextColor(getResources().getColor(R.color.dark_dark_green));
            quatity.setTextColor(getResources().getColor(R.color.dark_dark_green));
            remarks.setEnabled(false);
        }
    }

    /**
     * null and empty remarks both hide and clear the area; any other text shows it.
     */
    public void setRemark(String remark) {
        if (remark == null) {
            remarkEnable = false;
            remarkLayout.setVisibility(GONE);
            Log.d("Layout", "Remark is null");
            remarks.setText("");
        } else if (remark.isEmpty() || remark.equals("")) {
            remarkEnable = false;
            remarkLayout.setVisibility(GONE);
            remarks.setText("");
        } else {
            remarkEnable = true;
            remarkLayout.setVisibility(VISIBLE);
            remarks.setText(remark);
        }
    }

    /**
     * Encodes the checkbox as 1 or 0, matching the isGstInclusive argument of setValues.
     */
    public int getGstInclusive() {
        if (gstInclusive.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    /**
     * Stores the discount from the dialog, updates its label and visibility, and recomputes. Type
     * 1 shows the raw value with the amount label, type 2 the formatted value with the percent
     * label, and type 0 hides the layout and shows "0".
     */
    public void setDiscount(int type, BigDecimal value) {
        Log.d("Layout", "Type" + type + "\t" + value);
        discountValue = value;
        discountType = type;
        // A type outside 0 to 2 is stored but leaves the labels unchanged.
        if (discountType == 0) {
            disCountLayout.setVisibility(GONE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText("0");
        } else if (discountType == 1) {
            disCountLayout.setVisibility(VISIBLE);
            tv_Per.setVisibility(GONE);
            tv_RM.setVisibility(VISIBLE);
            tv_Discount.setText("" + value);
        } else if (discountType == 2) {
            //per dis
            disCountLayout.setVisibility(VISIBLE);
            tv_Per.setVisibility(VISIBLE);
            tv_RM.setVisibility(GONE);
            tv_Discount.setText("" + StrProcess.processBigDecimal_Price(value, 2));
        }
        updateCurrespondingTables();

    }

    /**
     * Packs the row into a DocumentEntry; parsing price, quantity and item index throws
     * NumberFormatException if any text is not numeric, and the tax rate passed is this row's
     * gstRate.
     */
    public DocumentEntry toDocumentEntry() {
        DocumentEntry entry = new
                DocumentEntry(3, getPrice(), getQty(), getGstInclusive() == 1
                , data.getGST(getGSTCode())
                , getProductCode(), getProductName(), getUOM(), discountType, discountValue, Integer.parseInt(getItem_index().getText().toString())
                , getRemarks(), uomRate, gstRate, gstMode);
        return entry;
    }

    public BigDecimal getGstRate() {
        return gstRate;
    }

    public String getUOM() {
        return uom.getText().toString();
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Sets the tax mode, shows or hides the tax controls, and reloads the tax code list and
     * spinner adapter for that mode; setTax and getGSTCode depend on this list.
     */
    public void setGstMode(int gstmode) {
        gstMode = gstmode;
        int visibility = View.VISIBLE;
        // INVISIBLE hides the tax views without giving their space back to the layout.
        if (gstMode == 0) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        gstInclusive.setVisibility(visibility);
        gst.setVisibility(visibility);
        currencyLabel.setVisibility(visibility);
        sub_total_with_gst.setVisibility(visibility);

        // The list and display strings must come from the same mode so spinner positions line up
        // with taxCodeList indexes.
        taxCodeList = data.getTaxCodeListBasedOnTaxMode(gstmode);
        taxCodeStringList = this.data.getTaxCodeDisplayingStringByTaxMode(gstmode);
        adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_dropdown_item, taxCodeStringList);

        gst.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


    }

    /**
     * Reports the field, which the constructor leaves false.
     */
    public boolean isFromOriginal() {
        return fromOriginal;
    }

    /**
     * Unit chosen in the UOM dialog or matched by name in setValues; null until one of these runs.
     */
    UOM uomObj;

    /**
     * Starts at ONE until a unit is chosen or setValues supplies a rate.
     */
    public BigDecimal getUOMRate() {
        return uomRate;
    }
}
