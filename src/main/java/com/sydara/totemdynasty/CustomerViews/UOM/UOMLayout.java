/*
 * Builds one editable row of a product's units of measure, with a unit name, conversion rate,
 * price, cost, lowest price, barcode and base, sales and return check boxes. The main constructor
 * inflates and wires the child views first and then fills default values, and the other methods
 * rely on that order. Rows that share the same layoutList act as a group: checking base, sales or
 * return on one row clears that box on the other rows. The remove button takes a row out of the
 * host activity's list and container unless it is the last one. The getters read the text fields
 * back, parsing numbers into BigDecimal with fixed fallbacks when the text does not parse.
 */
package com.sydara.totemdynasty.CustomerViews.UOM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.BarcodeScanDialog;
import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myapplication.ActivityAddProduct;
import com.sydara.totemdynasty.myapplication.Activity_Product_Detail;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UOMLayout extends RelativeLayout {
    CheckBox ckBase, ckSales, ckReturn;
    LayoutInflater inflater;
    CleanableEditText cET_uom, cET_rate, cET_price, cET_cost, cET_Barcode, lowestPrice;
    Context context;
    ImageButton remove, scan;
    /**
     * Rows of the same product; the check box listeners walk this list to clear a box on the other
     * rows when it is checked here.
     */
    ArrayList<UOMLayout> layoutList;
    /**
     * Selects the host activity for the remove button: 1 means the context is an
     * ActivityAddProduct, and any other value means an Activity_Product_Detail.
     */
    int from;
    UOM uom;
    Product product;

    /**
     * The mode value goes to initialViewValues, where 1 starts the row with all three boxes
     * checked and any other value starts it with none checked.
     */
    public UOMLayout(Context context, int from, ArrayList<UOMLayout> layoutList, UOM uom, Product product, int mode) {
        super(context);
        this.from = from;
        this.context = context;
        this.layoutList = layoutList;
        this.uom = uom;
        this.product = product;
        // initialView must run first, because it inflates the layout and assigns the child views
        // that initialViewValues writes to.
        initialView();
        initialViewValues(mode);
    }

    public void initialView() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_uomlayout, this, true);
        cET_uom = (CleanableEditText) findViewById(R.id.uom);
        cET_rate = (CleanableEditText) findViewById(R.id.rate);
        cET_price = (CleanableEditText) findViewById(R.id.price);
        cET_cost = (CleanableEditText) findViewById(R.id.cost);
        ckBase = (CheckBox) findViewById(R.id.ck_base);
        ckSales = (CheckBox) findViewById(R.id.ck_sales);
        ckReturn = (CheckBox) findViewById(R.id.ck_return);
        remove = (ImageButton) findViewById(R.id.im_rome);
        cET_Barcode = (CleanableEditText) findViewById(R.id.barcode);
        lowestPrice = (CleanableEditText) findViewById(R.id.lowestPrice);
        scan = (ImageButton) findViewById(R.id.barcode_scan);
        lowestPrice.setText("0.00");
        cET_rate.setOnlySignDicemal();
        cET_price.setOnlySignDicemal();
        cET_cost.setOnlySignDicemal();
        lowestPrice.setOnlySignDicemal();
        // Opens the scan dialog with the host cast to Activity, so the context passed in must be
        // an Activity; pressing OK copies the scanned text into the barcode field and closes the
        // dialog.
        scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final BarcodeScanDialog scanDialog = new BarcodeScanDialog(context, false, null);
                scanDialog.setFrom((Activity) context, 0);
                scanDialog.setEditText(cET_Barcode.getEdit_text());
                scanDialog.setOkButtonListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cET_Barcode.setText(scanDialog.getScanResultText());
                        scanDialog.dismiss();
                    }
                });
                scanDialog.show();
            }
        });
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is dropped from the host's list before its view leaves the container, so
                // later reads of the list no longer see it; when only one row is left it stays,
                // and an error dialog explains why.
                if (from == 1) {
                    ActivityAddProduct m = ((ActivityAddProduct) context);
                    if (m.getUomLayoutList().size() > 1) {
                        m.getUomLayoutList().remove(UOMLayout.this);
                        ((ActivityAddProduct) context).getUomListLayout().removeView(UOMLayout.this);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        {
                            String messageTxt = "At least one UOM should be set for the product";
                            alertDialog.setMessage(messageTxt);
                            alertDialog.setTitle("Cannot Remove");
                            alertDialog.setIcon(getResources().getDrawable(R.drawable.icon_error));

                            // set pop up message button
                            String positive = "OK";
                            alertDialog.setPositiveButton(positive, null);

                            // show pop up message
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                } else {
                    // Same rule as above for the product detail screen; the log line records the
                    // row count before anything is removed.
                    Activity_Product_Detail m = ((Activity_Product_Detail) context);
                    Log.d("UOMLAYOUT", "Number of layout now, " + m.getUomLayoutList().size());
                    if (m.getUomLayoutList().size() > 1) {
                        m.getUomLayoutList().remove(UOMLayout.this);
                        ((Activity_Product_Detail) context).getUomListLayout().removeView(UOMLayout.this);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        {
                            String messageTxt = "At least one UOM should be set for the product";
                            alertDialog.setMessage(messageTxt);
                            alertDialog.setTitle("Cannot Remove");
                            alertDialog.setIcon(getResources().getDrawable(R.drawable.icon_error));

                            // set pop up message button
                            String positive = "OK";
                            alertDialog.setPositiveButton(positive, null);

                            // show pop up message
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                }
            }
        });
        // Each watcher re-flags its field after every edit: the unit name counts as valid when it
        // is not blank, and the numeric fields when isPriceFormat accepts them.
        cET_uom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cET_uom.setFormatTrue(!cET_uom.getText().toString().trim().isEmpty());
            }
        });

        cET_rate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cET_rate.setFormatTrue(isPriceFormat(s.toString()));
            }
        });

        cET_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cET_price.setFormatTrue(isPriceFormat(s.toString()));
            }
        });

        cET_cost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cET_cost.setFormatTrue(isPriceFormat(s.toString()));
            }
        });

        lowestPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lowestPrice.setFormatTrue(isPriceFormat(s.toString()));
            }
        });
    }

    /**
     * Returns true when Double.parseDouble accepts the text and false on NumberFormatException; an
     * empty string is rejected, while forms such as "1e3" or "NaN" are accepted.
     */
    public boolean isPriceFormat(String s) {
        boolean siin = false;
        try {
            Double.parseDouble(s);
            siin = true;
        } catch (NumberFormatException nfe) {
        }
        return siin;
    }

    /**
     * Fills defaults only when no UOM is attached; the lowest price field is left as it is.
     */
    public void setInitialValues() {
        if (uom == null) {
            cET_uom.setText("UOM");
            cET_rate.setText("1.00");
            cET_price.setText("0.00");
            cET_cost.setText("0.00");
            ckBase.setChecked(true);
            ckSales.setChecked(true);
            ckReturn.setChecked(true);
        }
    }

    /**
     * uom and its rate, price, cost and lowest price must be non-null, since toString is called on
     * each. The boxes go through the setters, so once the listeners exist, checking a box here
     * clears it on the other rows, and a base box that turns on overwrites the rate just set with
     * 1.00.
     */
    public void setValue(UOM uom, Product product) {
        this.product = product;
        this.uom = uom;
        cET_uom.setText(uom.getUom());
        cET_rate.setText(uom.getRate().toString());
        cET_price.setText(uom.getPrice().toString());
        cET_cost.setText(uom.getCost().toString());
        lowestPrice.setText(uom.getLowestPrice().toString());
        cET_Barcode.setText(uom.getBarCode());
        setCkBaseChecked(uom.isBase());
        setCkSaleChecked(uom.isSalesDefault());
        setCkReturnChecked(uom.isReturnDefault());
    }

    public void initialViewValues(int menu) {
        Log.d("UOMLAyout", "Initialized");
        // Both branches fill the same text, and mode decides only the boxes. The boxes are set
        // before the listeners below are attached, so these defaults do not clear boxes on other
        // rows.
        if (menu == 1) {
            cET_uom.setText("UNIT");
            cET_rate.setText("1.00");
            cET_price.setText("0.00");
            cET_cost.setText("0.00");
            lowestPrice.setText("0.00");
            setCkBaseChecked(true);
            setCkSaleChecked(true);
            setCkReturnChecked(true);
        } else {
            cET_uom.setText("UNIT");
            cET_rate.setText("1.00");
            cET_price.setText("0.00");
            cET_cost.setText("0.00");
            lowestPrice.setText("0.00");
            setCkBaseChecked(false);
            setCkSaleChecked(false);
            setCkReturnChecked(false);
        }
        ckBase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("UOMLayout ", "base is Checked " + isChecked);
                for (UOMLayout u : layoutList) {
                    if (u != UOMLayout.this) {
                        if (isChecked)
                            u.setCkBaseChecked(!isChecked);
                    } else {
                        Log.d("UOMLayout ", "base is Checked " + u.getUOMString());

                    }
                }
                if (isBaseChecked()) cET_rate.setText("1.00");
            }
        });
        // Checking return here clears return on every other row, and unchecking leaves the other
        // rows alone. The isChecked guard also stops the cascade: a row cleared by this loop fires
        // its own listener with false, which skips its loop.
        ckReturn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (UOMLayout u : layoutList) {
                    if (u != UOMLayout.this) {
                        if (isChecked)
                            u.setCkReturnChecked(!isChecked);
                    }
                }
            }
        });
        // A CompoundButton keeps one checked-change listener, so this replaces the ckBase listener
        // set above. Example with rows A, B and C where B is base: checking A calls
        // B.setCkBaseChecked(false), B's listener then runs with false and changes nothing, C is
        // already clear so its setter returns early, and A's rate becomes 1.00.
        ckBase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (UOMLayout u : layoutList) {
                    if (u != UOMLayout.this) {
                        if (isChecked)
                            u.setCkBaseChecked(!isChecked);
                    }
                }
                if (isBaseChecked()) cET_rate.setText("1.00");
            }
        });
        // The sales default box follows the same exclusive rule, clearing sales on the other rows
        // only when it is checked here.
        ckSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (UOMLayout u : layoutList) {
                    if (u != UOMLayout.this) {
                        if (isChecked)
                            u.setCkSaleChecked(!isChecked);
                    }
                }
            }
        });

        // With a product attached, the default price and cost are replaced by the product's own
        // values, formatted through StrProcess with the argument 2.
        if (product != null) {
            cET_price.setText(StrProcess.processBigDecimal_Price(product.getPrice(), 2));
            cET_cost.setText(StrProcess.processBigDecimal_Price(product.getCost(), 2));
        }
    }

    /**
     * Acts only when the state changes, so repeated calls do not reset the rate. Turning base on
     * forces the rate to 1.00, and setChecked fires the listener, which clears base on the other
     * rows.
     */
    public void setCkBaseChecked(boolean a) {
        if (ckBase.isChecked() != a) {
            ckBase.setChecked(a);
            if (a) cET_rate.setText("1.00");
        }
    }

    public void setCkReturnChecked(boolean a) {
        if (ckReturn.isChecked() != a) ckReturn.setChecked(a);
    }

    public void setCkSaleChecked(boolean a) {
        if (ckSales.isChecked() != a) ckSales.setChecked(a);
    }

    public boolean isReturnChecked() {
        return ckReturn.isChecked();
    }

    public boolean isBaseChecked() {
        return ckBase.isChecked();
    }

    public boolean isSaleChecked() {
        return ckSales.isChecked();
    }

    /**
     * Used when the row is inflated from XML; it does not call initialView, so the child views,
     * the row list and the host selector stay unset.
     */
    public UOMLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UOMLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Checks rate, price and cost joined with &=, so any one failure gives false; for example,
     * rate "1.5", price "abc" and cost "2" give false.
     */
    public boolean isFormatAccept() {
        boolean result = true;
        result &= isPriceFormat(cET_rate.getText().toString().trim());
        result &= isPriceFormat(cET_price.getText().toString().trim());
        result &= isPriceFormat(cET_cost.getText().toString().trim());
        return result;
    }

    public String getUOMString() {
        return cET_uom.getText().toString().trim();
    }


    /**
     * Falls back to 1 when the text does not parse, so an empty field counts as a rate of one.
     * BigDecimal is stricter than Double here: "NaN" passes isPriceFormat but throws in this
     * constructor, so it also yields 1.
     */
    public BigDecimal getRate() {
        BigDecimal value = BigDecimal.ONE;
        try {
            value = new BigDecimal(cET_rate.getText().toString().trim());
        } catch (Exception e) {
            value = BigDecimal.ONE;
        }
        return value;
    }

    /**
     * An unparsable or empty price reads as zero, and the same rule applies to cost and lowest
     * price below.
     */
    public BigDecimal getPrice() {
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = new BigDecimal(cET_price.getText().toString().trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    public BigDecimal getCost() {
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = new BigDecimal(cET_cost.getText().toString().trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    public BigDecimal getLowestPrice() {
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = new BigDecimal(lowestPrice.getText().toString().trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    /**
     * Two characters, sales then return, each '1' when checked; for example, sales checked and
     * return clear gives "10".
     */
    public String getStatusString() {
        String status = "";
        status += isSaleChecked() ? '1' : '0';
        status += isReturnChecked() ? '1' : '0';
        return status;

    }

    public String getBarcode() {
        return cET_Barcode.getText().toString().trim();
    }

    /**
     * The scan button turns INVISIBLE and keeps its space, while the remove button turns GONE and
     * gives its space up; the check boxes stop taking clicks rather than being disabled.
     */
    public void setEditable(boolean editable) {
        scan.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        cET_uom.setEditable(editable);
        cET_rate.setEditable(editable);
        cET_price.setEditable(editable);
        cET_cost.setEditable(editable);
        cET_Barcode.setEditable(editable);
        ckBase.setClickable(editable);
        ckSales.setClickable(editable);
        ckReturn.setClickable(editable);
        this.lowestPrice.setEditable(editable);
        remove.setVisibility(editable ? VISIBLE : GONE);
    }
}
