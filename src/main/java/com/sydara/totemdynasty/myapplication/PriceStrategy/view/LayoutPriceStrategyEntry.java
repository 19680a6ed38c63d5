/*
 * Builds one row of a product price strategy: a quantity range, a price, a unit of measure, and
 * either all customers or one chosen customer, all bound to a PriceStrategyEntry. The constructor
 * inflates the row, binds the entry and its unit adapter, attaches listeners, and then fills the
 * widgets from the entry. Listeners write user input back into the entry only while editable is
 * true. setEditable toggles that flag along with field focus and the cancel button. Choosing a
 * customer opens another activity, and setCustomerInformation is the method that fills a chosen
 * customer into the row.
 */
package com.sydara.totemdynasty.myapplication.PriceStrategy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myapplication.Activity_identify_customer;
import com.sydara.totemdynasty.myapplication.PriceStrategy.ActivityPriceStategy_Product;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;

public class LayoutPriceStrategyEntry extends LinearLayout {
    public String TAG = this.getClass().getName();
    /**
     * Starts false, so no listener writes to the entry while the constructor fills the widgets.
     * setEditable(true) is needed before user edits are saved.
     */
    public boolean editable = false;

    ActivityPriceStategy_Product activity;
    PriceStrategyEntry entry;
    UomAdatper uomAdatper;
    LayoutInflater inflater;
    View view;
    CheckBox cb_allCustomer;
    Button btCustomer;
    ImageButton btCancel;

    int index ;
    TextView tvIndex;
    EditText etFrom;
    EditText etTo;
    EditText etPrice;
    Button btUom;

    /**
     * Only the checkbox has its clickability switched here. The UOM and customer buttons stay
     * clickable and instead return early in their own handlers when editable is false. The text
     * fields lose focusability, so they cannot be typed into.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
        cb_allCustomer.setFocusable(this.editable);
        cb_allCustomer.setFocusableInTouchMode(this.editable);
        cb_allCustomer.setClickable(this.editable);

        // INVISIBLE keeps the cancel button's space in the layout, so the row does not shift when
        // the flag is toggled.
        btCancel.setVisibility(this.editable?View.VISIBLE:View.INVISIBLE);

        btCustomer.setFocusable(this.editable);
        btCustomer.setFocusableInTouchMode(this.editable);

        btUom.setFocusable(this.editable);
        btUom.setFocusableInTouchMode(this.editable);

        etFrom.setFocusable(this.editable);
        etFrom.setFocusableInTouchMode(this.editable);

        etTo.setFocusable(this.editable);
        etTo.setFocusableInTouchMode(this.editable);

        etPrice.setFocusable(this.editable);
        etPrice.setFocusableInTouchMode(this.editable);

    }
    /**
     * All three fields are checked before any is written, so one bad field leaves the entry
     * untouched. For example, from "10" and to "abc" returns false with no bound changed. Unlike
     * the text watcher, this writes regardless of editable.
     */
    public boolean saveAndTransform(){
        if(checkInputFormat(etFrom) && checkInputFormat(etTo) && checkInputFormat(etPrice)) {
            entry.setLowerBound(new BigDecimal(etFrom.getText().toString()));
            entry.setUpperBound(new BigDecimal(etTo.getText().toString()));
            entry.setPrice(new BigDecimal(etPrice.getText().toString()));
            return true;
        }
        return false;
    }
    public void setIndex(int index){
        this.index=index;
        // The number is shown as plain text, so index 3 shows "3".
        tvIndex.setText(""+index);
    }

    private void setValue(PriceStrategyEntry entry){
        this.entry = entry;
        // The adapter is built from the product's UOM list. The UOM dialog later reads that same
        // list by the clicked position, so the two stay aligned only if the list order does not
        // change.
        uomAdatper = new UomAdatper(activity,this.entry.getProduct(activity).getUomList(), activity);
    }
    public void displayValue(PriceStrategyEntry entry){
        Log.e(TAG,"Display PS ENTRY:"+entry.getCustomerCode()+"["+entry.isCustomerSetted()+"]"+entry.getLowerBound()+"-"+entry.getUpperBound() +" ("+entry.getUomCode()+")"+ entry.getPrice());
        // fill the customer.
        cb_allCustomer.setChecked(!entry.isCustomerSetted());
        // Checking the box fires its change listener only if the state flips from the default
        // unchecked. That listener hides the customer button and sets its text. Because editable
        // is still false during construction, that callback does not write to the entry.
        if(entry.isCustomerSetted()){
            // A failed customer lookup of any exception type shows ***ERROR instead of stopping
            // the row from being built.
            try {
                btCustomer.setText(entry.getCustomer(activity).getCname());
            }catch (Exception e){
                btCustomer.setText("***ERROR");
            }
        }
        // Each setText fires the text watcher, which recolours the fields. Bounds use
        // toPlainString while the price uses toString, so a price such as 1E+3 stays in exponent
        // form, which checkInputFormat still accepts.
        etFrom.setText(entry.getLowerBound().toPlainString());
        etTo.setText(entry.getUpperBound().toPlainString());
        etPrice.setText(entry.getPrice().toString());

        btUom.setText(entry.getUomCode());
    }

    /**
     * setValue runs first so entry and uomAdatper exist for the listeners. displayValue runs last,
     * so the listeners attached by initAdapter react to the filled-in values.
     */
    public LayoutPriceStrategyEntry(ActivityPriceStategy_Product activity, PriceStrategyEntry entry) {
        super(activity);
        this.activity = activity;
        this.view = this.view;
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated layout is added to this LinearLayout and the
        // returned view is this row itself, so the lookups below search it.
        view = inflater.inflate(R.layout.sample_layout_price_strategy_entry, this, true);

        // element to transform.
        cb_allCustomer = (CheckBox)view.findViewById(R.id.cb_all_customer);
        btCancel = (ImageButton)view.findViewById(R.id.bt_cancel);
        btCustomer  = (Button)view.findViewById(R.id.customer_button);

        etFrom = (EditText)view.findViewById(R.id.et_from);
        etTo = (EditText)view.findViewById(R.id.et_to);
        etPrice = (EditText)view.findViewById(R.id.et_price);
        btUom = (Button) view.findViewById(R.id.tv_uom);

        tvIndex = (TextView)view.findViewById(R.id.index);

        setValue(entry);
        initAdapter();
        displayValue(this.entry);
    }

    private void initAdapter(){
        btCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes both the model entry and this row from the activity's view, keeping the
                // two in step. The button itself is invisible while the row is not editable.
                activity.getModel().removeEntry(entry);
                activity.getView().removeView(LayoutPriceStrategyEntry.this);
            }
        });
        // formatChecking.
        TextWatcher editBoxWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence  s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence   s, int start, int before, int count)
            {

            }

            public void afterTextChanged(Editable s)
            {
                Log.d("TAG","TextEdit Modified");

                etFrom.setBackgroundResource(checkInputFormat(etFrom)?R.drawable.cornerborder_white:R.drawable.corner_lightred);
                etTo.setBackgroundResource(checkInputFormat(etTo)?R.drawable.corner_border_light_green_round:R.drawable.corner_lightred);
                etPrice.setBackgroundResource(checkInputFormat(etPrice)?R.drawable.corner_border_light_green_round:R.drawable.corner_lightred);

                // Each field ends green when it parses and light red otherwise. A value reaches
                // the entry only while editable, so invalid text leaves the last valid value in
                // the entry.
                if(checkInputFormat(etFrom)) {
                    etFrom.setBackgroundResource(R.drawable.corner_border_light_green_round);
                    // save it into entry
                    if(editable)
                    entry.setLowerBound(new BigDecimal(etFrom.getText().toString()));
                } else{
                    etFrom.setBackgroundResource(R.drawable.corner_lightred);
                }
                if(checkInputFormat(etTo)) {
                    etTo.setBackgroundResource(R.drawable.corner_border_light_green_round);
                    // save it into entry
                    if(editable)entry.setUpperBound(new BigDecimal( etTo.getText().toString()));
                } else{
                    etTo.setBackgroundResource(R.drawable.corner_lightred);
                }
                if(checkInputFormat(etPrice)) {
                    etPrice.setBackgroundResource(R.drawable.corner_border_light_green_round);
                    // save it into entry
                    if(editable)entry.setPrice( new BigDecimal( etPrice.getText().toString()));
                } else{
                    etPrice.setBackgroundResource(R.drawable.corner_lightred);
                }
            }
        };

        etFrom.addTextChangedListener(editBoxWatcher);
        etTo.addTextChangedListener(editBoxWatcher);
        etPrice.addTextChangedListener(editBoxWatcher);


        // all-customer checkbox setting
        cb_allCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked means the entry applies to all customers: the customer button is hidden and,
            // if editable, the code is reset to DEFAULT_CUSTOMER_CODE. Unchecking shows the button
            // and clicks it, which opens customer selection only while editable.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // all customer is checked.
                btCustomer.setVisibility(isChecked?View.GONE:View.VISIBLE);
                // setting of customer.
                if(editable)entry.setCustomerSetted(!isChecked);
                if(isChecked){
                    if(editable)entry.setCustomerCode(PriceStrategyEntry.DEFAULT_CUSTOMER_CODE);
                    btCustomer.setText("All Customers");
                }else{

                    btCustomer.performClick();
                }
            }
        });

        btUom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns before building the dialog, so a read-only row never changes its unit.
                if(!editable) return;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.PleaseSelectUOMInformation);
                    builder.setCancelable(true);

                    builder.setAdapter(uomAdatper, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the clicked position in uomAdatper, used to read the same
                            // product UOM list again.
                            btUom.setText(entry.getProduct(activity).getUomList().get(which).getUom());
                            if(editable)entry.setUomCode(entry.getProduct(activity).getUomList().get(which).getUom());
                       }
                    });
                    // The null listener means cancel just dismisses the dialog with no change.
                    builder.setNegativeButton(activity.getResources().getText(R.string.cancel), null);
                    builder.show();


            }
        });
        // setting of customer.
        btCustomer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editable)return;
                        //when the callback comes in future, get the result.
                        activity.getView().setCurrentSelectedLayout(LayoutPriceStrategyEntry.this);
                        Intent intent = new Intent(activity, Activity_identify_customer.class);
                        activity.startActivityForResult(intent, 101);
            }
        });
    }

    public boolean isValueFeasible(){
        // Reads the widgets and the entry without changing either. It is true only when all three
        // numbers parse and the customer choice is consistent.
        return checkInputFormat(etFrom) && checkInputFormat(etTo) && checkInputFormat(etPrice) && checkIfCustomerSettingRight();
    }

    /**
     * Empty or non-numeric text fails. Anything BigDecimal accepts passes, e.g. "12.5" or "-3".
     */
    public boolean checkInputFormat(EditText editText){
        // Text with surrounding spaces such as " 5" also fails, since the BigDecimal string
        // constructor accepts no whitespace.
        try{
            new BigDecimal(editText.getText().toString());
        } catch(Exception e){
            return false;
        }
        return true;
    }
    public void setCustomerInformation(String customerCode, String customerName){
        Log.e(TAG,"Set Customer Information + "+customerCode+ " "+customerName);
        // Marks the entry as customer-specific and stores the code even while not editable. The
        // button gets the dark orange border when checkIfCustomerSettingRight passes and red
        // otherwise.
        entry.setCustomerSetted(true);
        entry.setCustomerCode(customerCode);
        btCustomer.setText(customerName);
        btCustomer.setBackgroundResource(checkIfCustomerSettingRight()?R.drawable.border_dark_orange:R.color.red);
    }
    public void noSettingofCustomerInformation() {
        // Only recolours the button from the current state. The entry is left unchanged.
        btCustomer.setBackgroundResource(checkIfCustomerSettingRight() ? R.drawable.border_dark_orange : R.color.red);
    }

    public boolean checkIfCustomerSettingRight(){
        // Fails only when the all-customer box is unchecked and the code still equals
        // DEFAULT_CUSTOMER_CODE, for example when the box was unticked but no customer was then
        // picked.
        return cb_allCustomer.isChecked() || !entry.getCustomerCode().equals(PriceStrategyEntry.DEFAULT_CUSTOMER_CODE);
    }
}
