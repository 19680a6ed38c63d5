/*
 * One tax row on the screen: a code field, a rate field and a type spinner bound to a
 * TaxEditModel's edited values, plus per-row cancel and delete buttons. Every keystroke or spinner
 * choice is written straight into the model, which re-validates, and a field turns red while its
 * check fails. Cancel and delete reach back through the activity to remove the row from both
 * TaxView and TaxModel; nothing is stored until the toolbar's save.
 */
package com.sydara.totemdynasty.myapplication.TaxCode.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;
import com.sydara.totemdynasty.myapplication.TaxCode.Model.TaxEditModel;

public class LayoutTaxEntryEditView extends LinearLayout {
    EditText etCode;
    EditText etValue;
    Spinner spType;
    View view;
    TaxEditModel model;
    ActivityDisplayGST activity;
    ImageButton cancel;
    ImageButton delete;
    LayoutInflater inflater;
    LinearLayout buttonLayout;


    ArrayAdapter<String> adapter;
    /**
     * The row starts read-only; callers switch it to editable for rows added in edit mode.
     */
    public LayoutTaxEntryEditView(ActivityDisplayGST activity,Context context, TaxEditModel model) {
        super(context);
        this.activity=activity;
        this.model=model;
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true the inflater returns this layout itself, so view and this
        // are the same widget.
        view=inflater.inflate(R.layout.layout_tax_edit_entry,this,true);
        etCode=(EditText)view.findViewById(R.id.code);
        etValue=(EditText)view.findViewById(R.id.value);
        spType=(Spinner)view.findViewById(R.id.type);
        cancel=(ImageButton)view.findViewById(R.id.bt_cancel);
        delete=(ImageButton)view.findViewById(R.id.bt_delete);
        buttonLayout=(LinearLayout)view.findViewById(R.id.layout_button);
        registerAdapter();
        setEditable(false);
    }

    /**
     * Locks or unlocks input: read-only rows cannot take focus, the spinner is disabled, and the
     * buttons are set to GONE so they take no space.
     */
    public void  setEditable(boolean editable){
        cancel.setVisibility(editable?View.VISIBLE:View.GONE);
        delete.setVisibility(editable?View.VISIBLE:View.GONE);
        buttonLayout.setVisibility(editable?View.VISIBLE:View.GONE);
        etCode.setClickable(editable);
        etValue.setClickable(editable);
        spType.setClickable(editable);
        etCode.setFocusable(editable);
        etValue.setFocusable(editable);
        spType.setFocusable(editable);
        etCode.setFocusableInTouchMode(editable);
        etValue.setFocusableInTouchMode(editable);
        spType.setFocusableInTouchMode(editable);
        spType.setClickable(editable);
        spType.setEnabled(editable);
        // A green rounded border marks an editable row; otherwise the background is transparent.
        view.setBackgroundResource(editable?R.drawable.cornerborder_green_empty_inside_medium_round:R.color.transparent);
    }

    /**
     * Setting the text fires the watchers below, which write the same text back into the model and
     * so re-run its code and rate checks.
     */
    public void dispalayValue(TaxEditModel m){
        etCode.setText(m.getNewModel().getCodeStr());
        etValue.setText(m.getNewModel().getValueStr());
        spType.setSelection(m.getNewModel().getType());
        displayFeasibility();
    }
    public void displayFeasibility(){
        // Red means the check failed: the code is empty or appears in two rows, or the rate is not
        // a number or is non-zero under NO TAX.
        etCode.setBackgroundColor(model.getNewModel().isCodeFeasible()?Color.TRANSPARENT:Color.RED);
        etValue.setBackgroundColor(model.getNewModel().isValueFeasible()?Color.TRANSPARENT:Color.RED);
    }
    public void registerAdapter(){
        // The position doubles as the type number stored in the model (0 NO TAX, 1 GST-SALE, 2
        // GST-PURCHASE, 3 SST), so this order must match the stored types.
        String[] data=new String[4];
        data[0]="NO TAX";
        data[1]="GST-SALE";
        data[2]="GST-PURCHASE";
        data[3]="SST";
        adapter=new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // NO TAX forces the rate to 0 so the row passes the zero-rate rule; for example, a
                // row at 6 switched to NO TAX shows 0. Other types keep the typed rate.
                if(i==0){
                    model.getNewModel().setType(0);
                    model.getNewModel().setValueStr("0");
                    dispalayValue(model);
                }else {
                    model.getNewModel().setType(i);
                    dispalayValue(model);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The model is updated first and the colours second, since displayFeasibility
                // reads the flags the setter has just updated.
                model.getNewModel().setValueStr(editable.toString());
                displayFeasibility();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                model.getNewModel().setCodeStr(editable.toString());
                displayFeasibility();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row added in this session is dropped entirely; a stored row gets its saved
                // values back and locks again.
                if(model.isFromNew()){
                    activity.getView().removeView(LayoutTaxEntryEditView.this);
                    activity.getModel().removeCode(model);
                }else{
                    model.resetBack();
                    dispalayValue(model);
                    setEditable(false);
                }

            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder popDialog;
                popDialog = new AlertDialog.Builder(activity);
                popDialog.setTitle(R.string.confirm);
                String cur_prompt="Please click ok to update ";
                popDialog.setMessage(cur_prompt);
                popDialog.setIcon(R.drawable.delete_icon);
                popDialog.setPositiveButton(activity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The row is only queued: removeCode adds it to the removed list,
                                // and storage deletes it on the next save.
                                activity.getModel().removeCode(model);
                                activity.getView().removeView(LayoutTaxEntryEditView.this);
                            }
                        });
                popDialog.show();
            }
        });
    }

}
