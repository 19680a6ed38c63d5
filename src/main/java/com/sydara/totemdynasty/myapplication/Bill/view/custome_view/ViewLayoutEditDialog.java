/*
 * Binds the widgets of the entry edit dialog to its DocEditModel. The dialog calls initView to
 * look up the widgets, then registerAdapter to apply the price and discount permission settings
 * and attach every listener, then display to fill each field from the model. Text edits flow into
 * the model through watchers, and each change re-runs displayFeasibility, which colours invalid
 * fields red and hides OK until price, quantity and discount all pass the model's format check.
 * The tax, unit and discount widgets follow the model's selected tax, selected UOM and discount
 * type.
 */
package com.sydara.totemdynasty.myapplication.Bill.view.custome_view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sydara.totemdynasty.adapters.UomAdatper;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry.BTOnClickListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry.DiscountSwitchListener;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.EditEntry.InclusiveCheckedChangedListener;
import com.sydara.totemdynasty.myapplication.Bill.model.DocEditModel;
import com.sydara.totemdynasty.myapplication.R;

public class ViewLayoutEditDialog {

    TextView index;
    TextView productName;
    TextView uomTV;
    /**
     * Label and button pairs for the two discount modes; displayDiscount shows one label and the
     * opposite button for each mode.
     */
    TextView tvRM;
    TextView tvPer;
    EditText price;
    EditText quantity;
    EditText discountAmount;
    EditText remark;
    Spinner taxSpinner;
    ImageButton btFoc;
    ImageButton btRm;
    ImageButton btPer;
    Button cBut;
    Button okBut;
    CheckBox cbInclusive;

    LinearLayout taxLayout;

    /**
     * Holds the tax display strings. A spinner position is used as an index into getTaxCodeList,
     * so both lists must be in the same order.
     */
    ArrayAdapter<String> adapter;

    /**
     * Lists getUomList; the clicked row index is read back from that same list.
     */
    UomAdatper uomAdatper;

    Switch discountSwitch;
    RelativeLayout discountLayout;

    DocEntryEditDialog dialog;


    private static final String TAG = "ViewLayoutEDialog";

    public ViewLayoutEditDialog(DocEntryEditDialog dialog){
        this.dialog = dialog;
    }

    public void initView(){
        index = dialog.findViewById(R.id.index);
        productName = dialog.findViewById(R.id.item_view_name);
        uomTV = dialog.findViewById(R.id.item_view_uom);
        tvRM = dialog.findViewById(R.id.tv_rm);
        tvPer = dialog.findViewById(R.id.tv_per);

        price = dialog.findViewById(R.id.price);
        quantity = dialog.findViewById(R.id.qty);
        discountAmount = dialog.findViewById(R.id.discount_amount);
        remark = dialog.findViewById(R.id.tv_remark);

        taxSpinner = dialog.findViewById(R.id.spinner_tax);
        btFoc = dialog.findViewById(R.id.ib_foc);
        btRm = dialog.findViewById(R.id.bt_rm);
        btPer = dialog.findViewById(R.id.bt_per);

        cbInclusive = dialog.findViewById(R.id.cb_inclusive);
        discountSwitch = dialog.findViewById(R.id.discount_switch);
        discountLayout = dialog.findViewById(R.id.discount_content_layout);
        taxLayout = dialog.findViewById(R.id.gst_layout);

        cBut = dialog.findViewById(R.id.bt_cancel);
        okBut = dialog.findViewById(R.id.bt_ok);

        // Clearing focus from the edit fields and moving it to the index label leaves no editable
        // field focused when the dialog opens.
        price.clearFocus();
        quantity.clearFocus();
        discountAmount.clearFocus();
        remark.clearFocus();
        index.requestFocus();
        index.requestFocusFromTouch();
    }


    /**
     * Changes focusability only, not the click flag; with focus off, a text field cannot be typed
     * into.
     */
    public void setViewClickable(View view, boolean enabled){
        view.setFocusableInTouchMode(enabled);
        view.setFocusable(enabled);
    }

    /**
     * Only ever disables. When the discount setting is off, the switch and the three buttons stop
     * taking clicks, and the amount field and its layout lose focus. When the setting is on,
     * nothing is changed, so the widgets keep their layout defaults.
     */
    public void setDiscountModifyEnable(){
        if(!dialog.getActivity().getModel().getSettingModel().isEnableSettingDiscount()){
            discountSwitch.setClickable(false);
            setViewClickable(discountAmount, false);
            setViewClickable(discountLayout, false);
            btFoc.setClickable(false);
            btRm.setClickable(false);
            btPer.setClickable(false);
        }
    }

    /**
     * Same one-way rule for price: the field is made unfocusable only when price editing is turned
     * off in the settings.
     */
    public void setPriceModifyEnabled(){
        if(!dialog.getActivity().getModel().getSettingModel().isEnableSettingPrice()){
            setViewClickable(price, false);
        }
    }

    public void registerAdapter(){
        // Permissions are applied before any listener is attached.
        setDiscountModifyEnable();
        setPriceModifyEnabled();

        adapter = new ArrayAdapter<String>(dialog.getActivity(), android.R.layout.simple_spinner_dropdown_item, dialog.getModel().getTaxStringList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxSpinner.setAdapter(adapter);
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into the tax code list; for example, picking the third string
                // stores getTaxCodeList().get(2), and displayTax then refreshes the tax section.
                dialog.getModel().setSelectedTax(dialog.getModel().getTaxCodeList().get(position));
                displayTax();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        uomAdatper = new UomAdatper(dialog.getContext(), dialog.getModel().getUomList(), dialog.getActivity());

        uomTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit picker is rebuilt on each tap but reuses the single uomAdatper; Cancel
                // leaves the selected UOM unchanged.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(dialog.getContext());
                builder.setTitle(R.string.PleaseSelectUOMInformation);
                builder.setCancelable(true);
                builder.setAdapter(uomAdatper,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int which) {
                                // After the unit changes, both the unit label and the price field
                                // are refreshed from the model.
                                dialog.getModel().setSelectedUOM(dialog.getModel().getUomList().get(which));
                                displayUOM();
                                displayPrice();
                            }
                        });

                builder.setNegativeButton(dialog.getActivity().getResources().getText(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Each watcher keeps the text from before the edit and writes to the model and revalidates
        // only when the text really changed. For example, typing from 12 to 123 stores 123, while
        // setText with the same string stores nothing.
        price.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals(before)) {
                    dialog.getModel().setPriceStr(s.toString());
                    displayFeasibility();
                }
            }
        });

        quantity.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals(before)) {
                    dialog.getModel().setQtyStr(s.toString());
                    displayFeasibility();
                }
            }
        });

        discountAmount.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals(before)) {
                    dialog.getModel().setDiscountStr(s.toString());
                    displayFeasibility();
                }
            }
        });

        remark.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals(before)) {
                    // The remark is stored and revalidation runs, though displayFeasibility checks
                    // only price, quantity and discount.
                    dialog.getModel().setRemarkStr(s.toString());
                    displayFeasibility();
                }
            }
        });
        // The inclusive-tax checkbox and the discount switch get listeners that are given the
        // whole dialog.
        cbInclusive.setOnCheckedChangeListener(new InclusiveCheckedChangedListener(dialog));

        // One listener instance serves all five buttons.
        BTOnClickListener listener = new BTOnClickListener(dialog);
        btFoc.setOnClickListener(listener);
        okBut.setOnClickListener(listener);
        cBut.setOnClickListener(listener);
        btPer.setOnClickListener(listener);
        btRm.setOnClickListener(listener);

        discountSwitch.setOnCheckedChangeListener(new DiscountSwitchListener(dialog));

    }

    private void displayRemark(){
        DocEditModel model = dialog.getModel();
        price.setText(model.getRemarkStr());
    }

    public void displayBasicInformation (){
        // The index is an int and must be turned into a string; setText with a bare int would be
        // read as a string resource id.
        index.setText(Integer.toString(dialog.getModel().getIndex()));
        productName.setText(dialog.getModel().getProduct().getName());
        remark.setText(dialog.getModel().getRemarkStr());
    }

    public void displayPrice(){
        DocEditModel model = dialog.getModel();
        // Setting the text fires the price watcher; when the text differs from what was shown, the
        // same string is written back to the model before displayFeasibility runs.
        price.setText(model.getPriceStr());
        displayFeasibility();
    }

    public void displayQty(){
        DocEditModel model = dialog.getModel();
        quantity.setText(model.getQtyStr());
        displayFeasibility();
    }

    /**
     * Checks the three numeric fields independently, so every bad field is marked at once. For
     * example, if price fails while quantity and discount pass, only price turns red and OK
     * becomes GONE.
     */
    public void displayFeasibility(){
        DocEditModel model = dialog.getModel();
        boolean feasible = true;
        if(!model.isFormat(model.getPriceStr())) {
            price.setBackgroundColor(Color.RED);
            feasible = false;
        }
        else
            price.setBackgroundColor(Color.TRANSPARENT);

        if(!model.isFormat(model.getQtyStr())){
            quantity.setBackgroundColor(Color.RED);
            feasible = false;
        }
        else
            quantity.setBackgroundColor(Color.TRANSPARENT);

        if(!model.isFormat(model.getDiscountStr())){
            discountAmount.setBackgroundColor(Color.RED);
            feasible=false;
        }
        else
            discountAmount.setBackgroundColor(Color.TRANSPARENT);

        // OK is hidden rather than disabled, so an entry with an invalid field cannot be
        // confirmed.
        if(feasible == false){
            okBut.setVisibility(View.GONE);
        }
        else{
            okBut.setVisibility(View.VISIBLE);
        }
    }

    public void displayUOM(){
        DocEditModel model = dialog.getModel();
        uomTV.setText(model.getSelectedUOM().getUom());
    }

    public void displayDiscount(){
        DocEditModel model = dialog.getModel();

        Log.d(TAG, "Discount Type in Model: " + model.getDiscountType());

        // Types 2 and 0 show the percent label with the RM button, and type 1 shows the RM label
        // with the percent button. Type 0 also unticks the switch and hides the discount section.
        // Any other value changes no widget, though feasibility is still rechecked afterwards.
        switch (model.getDiscountType()){

            case 2:
                // setChecked fires the DiscountSwitchListener attached in registerAdapter when the
                // checked state actually changes.
                discountSwitch.setChecked(true);
                discountLayout.setVisibility(View.VISIBLE);
                tvRM.setVisibility(View.GONE);tvPer.setVisibility(View.VISIBLE);
                btRm.setVisibility(View.VISIBLE);btPer.setVisibility(View.GONE);
                discountAmount.setText(model.getDiscountStr());
                break;
            case 1:
                discountSwitch.setChecked(true);
                discountLayout.setVisibility(View.VISIBLE);

                tvRM.setVisibility(View.VISIBLE);tvPer.setVisibility(View.GONE);
                btRm.setVisibility(View.GONE);btPer.setVisibility(View.VISIBLE);
                discountAmount.setText(model.getDiscountStr());
                break;
            case 0:
                discountSwitch.setChecked(false);
                discountLayout.setVisibility(View.GONE);

                tvRM.setVisibility(View.GONE);tvPer.setVisibility(View.VISIBLE);
                btRm.setVisibility(View.VISIBLE);btPer.setVisibility(View.GONE);
                discountAmount.setText(model.getDiscountStr());
                break;
        }
        displayFeasibility();
    }

    public void displayTax(){
        // tax mode 0 means no tax, so the tax section is hidden
        if(dialog.getActivity().getModel().getBillModel().getTaxMode()==0){
            taxLayout.setVisibility(View.GONE);
        }
        else{
            taxLayout.setVisibility(View.VISIBLE);
        }

        DocEditModel model = dialog.getModel();
        // These setters can fire the checkbox and spinner listeners. A spinner callback stores the
        // same tax code back and calls displayTax again, which selects the same position.
        cbInclusive.setChecked(model.isInclusiveTax());
        taxSpinner.setSelection(model.getIndexOfTaxCode(model.getSelectedTax()));
    }


    public void display(){
        // The setText calls inside fire the watchers registered earlier; the final
        // displayFeasibility rechecks all three fields once every field is filled.
        displayBasicInformation();
        displayPrice();
        displayQty();
        displayUOM();
        displayDiscount();
        displayTax();
        displayFeasibility();
    }

    /**
     * Reads the live field text, not the model's quantity string; the two agree once the quantity
     * watcher has run.
     */
    public String getQtyString(){
        return quantity.getText().toString();
    }
}
