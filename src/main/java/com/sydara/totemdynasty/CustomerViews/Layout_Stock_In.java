/*
 * A row view for one product line of a stock-in form, with an index, product name, unit, editable
 * cost and quantity, an expiration date picker and a remove button. The hosting activity is either
 * the add screen (fromWhere 1) or the update screen, and the constructor casts the context to that
 * type. Each cost or quantity edit re-validates both fields, recolours the row, stores the
 * combined result in formateAccept and asks the parent to recompute totals. Removing a row takes
 * it out of the parent's list, plays an exit animation and only then detaches the view. A setValue
 * or setValueforDisplay call must come before unit selection works, because they build the unit
 * adapter and listener from the product.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myapplication.StockIn.Activity_add_new_stock_in;
import com.sydara.totemdynasty.myapplication.StockIn.Update_Stock_In;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Layout_Stock_In extends RelativeLayout {
    Context ctx;
    LayoutInflater inflater = null;
    /**
     * True only when the last cost or quantity edit found both fields parseable; the parent reads
     * it through getFormatAccept.
     */
    boolean formateAccept = true;
    TextView index, uom;
    EditText cost, qty;
    TextView productName;
    TextView expirationDate;
    ImageView cancelButton;

    Product product;
    Data data;
    UOM uomObj;
    Activity parent;
    /**
     * 1 selects Activity_add_new_stock_in; the constructor casts any other value to
     * Update_Stock_In, and removal only acts for 1 or 2.
     */
    int fromWhere;

    UomAdatper uomAdatper;
    public View.OnClickListener uomOnClickListener;

    /**
     * Keeps the last picked date so the picker reopens on it rather than on today.
     */
    Calendar c;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays ONE until a unit with a rate is applied.
     */
    public BigDecimal uomRate = BigDecimal.ONE ;
    boolean fromOriginal;

    /**
     * The context must be the activity matching fromWhere, or the cast throws ClassCastException.
     */
    public Layout_Stock_In(int fromWhere, Context context, Data data, int index) {
        super(context);
        this.ctx = context;
        this.fromWhere = fromWhere;
        if (fromWhere == 1)
            this.parent = (Activity_add_new_stock_in) ctx;
        else
            this.parent = (Update_Stock_In) ctx;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below resolve.
        inflater.inflate(R.layout.layout_stock_in_entry, this, true);

        this.index = (TextView) findViewById(R.id.index);
        uom = (TextView) findViewById(R.id.tvUnit);
        productName = (TextView) findViewById(R.id.p_name);
        cost = (EditText) findViewById(R.id.tv_cost);
        expirationDate = (TextView) findViewById(R.id.expiration_date);
        qty = (EditText) findViewById(R.id.tv_qty);
        // Allows a sign and a decimal point, so partial input such as "-" or "." can still be
        // typed; the watchers flag it because it fails to parse.
        cost.setKeyListener(new DigitsKeyListener(true, true));
        qty.setKeyListener(new DigitsKeyListener(true, true));
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateCurrespondingTables(2);

            }
        });

        c = Calendar.getInstance();
        expirationDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Hours, minutes and seconds are zeroed so the calendar holds just the
                        // chosen day.
                        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        expirationDate.setText(dateFormat.format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        qty.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // AFTER TYPING finished

                if (!isPriceFormat(s.toString())) {
                    qty.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightpink));
                    formateAccept = false;
                } else {
                    qty.setBackground(getResources().getDrawable(R.drawable.cornerborder_light_green_trans_thin));
                    // Cannot throw here because isPriceFormat just parsed the same text; a value
                    // like "0.0" parses to 0 and greys the row out.
                    double qtyNum = Double.parseDouble(qty.getText().toString());
                    if (qtyNum == 0) {
                        Layout_Stock_In.this.index.setBackgroundColor(Color.GRAY);
                        productName.setTextColor(Color.GRAY);

                    } else {
                        Layout_Stock_In.this.index.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                        productName.setTextColor(getResources().getColor(R.color.dark_dark_green));
                    }
                    // The row counts as valid only if cost also parses, so one good field cannot
                    // hide a bad one.
                    formateAccept = isPriceFormat(cost.getText().toString());
                }
                // Totals are refreshed even for invalid input; the parent can check
                // getFormatAccept.
                updateCurrespondingTables(1);
            }
        });

        cost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // AFTER TYPING finished

                if (!isPriceFormat(s.toString())) {
                    cost.setBackground(getResources().getDrawable(R.drawable.cornerborder_lightpink));
                    formateAccept = false;
                } else {
                    cost.setBackground(getResources().getDrawable(R.drawable.cornerborder_light_green_trans_thin));
                    // Mirrors the quantity watcher: both fields must parse for the row to be
                    // accepted.
                    formateAccept = isPriceFormat(qty.getText().toString());
                }
                updateCurrespondingTables(1);
            }
        });
        // Rows on the update screen start read-only.
        if (fromWhere == 2) {
            setEditable(false);
        }


    }

    /**
     * Returns true when Double.parseDouble accepts the text; empty text throws
     * NumberFormatException and yields false.
     */
    public boolean isPriceFormat(String cost) {
        boolean isPriceFormat = false;
        if (qty.equals("") || qty.equals(""))
            return false;
        try {
            Double.parseDouble(cost);
            isPriceFormat = true;
        } catch (NumberFormatException ex) {

        }
        return isPriceFormat;
    }

    private void initializeUomAdapter() {
        // Needs product set first, so it is only called from the setValue methods.
        uomAdatper = new UomAdatper(parent, product.getUomList(), parent);
    }

    private void initializeUomOnCLickListener() {
        uomOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder uomSelectDialog = new AlertDialog.Builder(Layout_Stock_In.this.getContext());
                uomSelectDialog.setTitle(R.string.PleaseSelectUOMInformation);
                uomSelectDialog.setCancelable(false);
                uomSelectDialog.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is a position in the same list handed to the adapter, so it maps
                        // straight to the chosen unit.
                        uomObj = product.getUomList().get(which);
                        uomRate = uomObj.getRate();
                        uom.setText(uomObj.getUom());
                        // Replaces the cost with the unit's own cost at two decimals; this setText
                        // also fires the cost watcher, which validates and refreshes totals before
                        // the call below.
                        cost.setText(StrProcess.processBigDecimal_Price(uomObj.getCost(), 2));
                        updateCurrespondingTables(1);
                    }
                });
                // A null listener means Cancel just closes the dialog and keeps the current unit.
                uomSelectDialog.setNegativeButton(parent.getResources().getText(R.string.cancel), null);
                AlertDialog alert = uomSelectDialog.create();
                alert.show();
            }
        };
    }

    /**
     * Fills a new row with the product's cost and a quantity of 0, which greys the row through the
     * quantity watcher. Those setText calls reach the parent's updateTotalPrice before uomObj and
     * uomRate are assigned further down.
     */
    public void setValue(Product product, int indx) {
        this.product = product;
        this.index.setText(indx + "");
        this.productName.setText(product.getName());

        this.cost.setText(StrProcess.processBigDecimal_Price(this.product.getCost(), 2));
        this.qty.setText("0");

        initializeUomAdapter();
        initializeUomOnCLickListener();
        this.uom.setOnClickListener(uomOnClickListener);
        // With no base unit, uomRate keeps its earlier value (ONE on a fresh row) and the unit
        // label is left unchanged.
        uomObj = product.getBaseUOM();
        if (uomObj != null) {
            uomRate = uomObj.getRate();
            uom.setText(uomObj.getUom());
        }

    }

    /**
     * Same as the two-argument setValue but with a starting quantity.
     */
    public void setValue(Product product, int indx, BigDecimal qty) {
        this.product = product;
        this.index.setText(indx + "");
        this.productName.setText(product.getName());

        this.cost.setText(StrProcess.processBigDecimal_Price(this.product.getCost(), 2));
        // toPlainString avoids exponent text, so a value such as 1E+3 shows as "1000".
        this.qty.setText(qty.toPlainString());

        initializeUomAdapter();
        initializeUomOnCLickListener();
        this.uom.setOnClickListener(uomOnClickListener);
        uomObj = product.getBaseUOM();
        if (uomObj != null) {
            uomRate = uomObj.getRate();
            uom.setText(uomObj.getUom());
        }

    }

    /**
     * Restores a saved row from display strings and looks up the unit object by its label. It
     * neither sets the index nor attaches the unit listener; setEditable(true) does the latter.
     */
    public void setValueforDisplay(Product product, String productName, String cost, String qty, String uom, BigDecimal uomRate) {
        this.product = product;
        this.productName.setText(productName);
        this.cost.setText(cost);
        this.qty.setText(qty);
        this.uom.setText(uom);
        this.uomRate = uomRate;
        this.uomObj = product.getUOMByString(uom);
        initializeUomAdapter();
        initializeUomOnCLickListener();
    }

    /**
     * Task 1 asks the parent to recompute totals; task 2 removes this row. Other numbers do
     * nothing.
     */
    public void updateCurrespondingTables(int taskNumber) {

        //1 update totals, 2 delete itself

        if (taskNumber == 1) {
            if (this.fromWhere == 1) {
                ((Activity_add_new_stock_in) parent).updateTotalPrice();
            } else
                ((Update_Stock_In) parent).updateTotalPrice();
        } else if (taskNumber == 2) {

            if (this.fromWhere == 1) {
                final Activity_add_new_stock_in activity = (Activity_add_new_stock_in) parent;
                // Taken out of the list before the animation so totals computed afterwards no
                // longer include this row.
                activity.getItemLayoutsList().remove(this);
                Animation moveOut = AnimationUtils.loadAnimation(activity, R.anim.left_and_fade);
                moveOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Detaching the view and recomputing totals are posted to the current
                        // thread's message queue, so they run after the animation callback has
                        // returned rather than inside it.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.getItemsLayout().removeView(Layout_Stock_In.this);
                                activity.updateTotalPrice();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                this.startAnimation(moveOut);
            }
            // Same removal sequence for the update screen.
            if (this.fromWhere == 2) {
                final Update_Stock_In activity = (Update_Stock_In) parent;
                activity.getItemLayoutsList().remove(this);
                Animation moveOut = AnimationUtils.loadAnimation(activity, R.anim.left_and_fade);
                moveOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.getItemsLayout().removeView(Layout_Stock_In.this);
                                activity.updateTotalPrice();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                this.startAnimation(moveOut);
            }

        }
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Text that is not a valid number, including empty text, counts as zero; for example "" gives
     * 0 and "2.5" gives 2.5.
     */
    public BigDecimal getQty() {
        BigDecimal result = null;
        try {
            result = new BigDecimal(qty.getText().toString());
        } catch (NumberFormatException e) {
            result = BigDecimal.ZERO;
        }

        return result;
    }

    /**
     * Same fallback as getQty: unparseable cost text is treated as zero.
     */
    public BigDecimal getCost() {
        BigDecimal result = null;
        try {
            result = new BigDecimal(cost.getText().toString());
        } catch (NumberFormatException e) {
            result = BigDecimal.ZERO;
        }

        return result;
    }

    public boolean getFormatAccept() {
        return this.formateAccept;
    }

    /**
     * Turning focusability off blocks typing in both fields. When read-only, the cancel button
     * becomes INVISIBLE, so it still takes its space, and the unit label stops opening the picker.
     */
    public void setEditable(boolean isEditable) {
        cost.setFocusableInTouchMode(isEditable);
        qty.setFocusableInTouchMode(isEditable);
        cost.setFocusable(isEditable);
        qty.setFocusable(isEditable);

        if (isEditable) {
            cancelButton.setVisibility(VISIBLE);
            // uomOnClickListener is null until a setValue method has run, so an earlier call
            // leaves the unit label without a listener.
            uom.setOnClickListener(uomOnClickListener);
        } else {
            cancelButton.setVisibility(INVISIBLE);
            uom.setOnClickListener(null);
        }
    }

    public void setIndex(int i) {
        this.index.setText(i + "");
    }

    public TextView getUom() {
        return this.uom;
    }

    public BigDecimal getUomRate() {
        return this.uomRate;
    }

    /**
     * requestFocusFromTouch also gives the field focus when the device is in touch mode.
     */
    public void reqFocusOnQty() {
        this.qty.requestFocus();
        this.qty.requestFocusFromTouch();
    }
}
