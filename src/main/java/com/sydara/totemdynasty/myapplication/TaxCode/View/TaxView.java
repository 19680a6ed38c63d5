/*
 * Drives the tax screen's toolbar and its list of row widgets. initView must run after the
 * activity's layout is set, because it finds the toolbar and list there and registers this object
 * as the click listener for edit, cancel, save and add. displayInitialLayouts then builds one
 * read-only row per edit model. The toolbar toggles between view mode, which shows only edit, and
 * edit mode, which shows cancel, save and add and unlocks every row.
 */
package com.sydara.totemdynasty.myapplication.TaxCode.View;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.TaxCode.ActivityDisplayGST;
import com.sydara.totemdynasty.myapplication.TaxCode.Model.TaxEditModel;

import java.util.ArrayList;

public class TaxView implements View.OnClickListener {
    Toolbar toolBar;
    LinearLayout edit;
    LinearLayout cancel;
    LinearLayout save;
    LinearLayout add;
    LinearLayout listLayout;
    /**
     * This list mirrors listLayout's row children and is what setEditing walks, so rows must be
     * added and removed through addView and removeView.
     */
    ArrayList<LayoutTaxEntryEditView> layoutList;
    ActivityDisplayGST activity;
    Context ctx;

    public TaxView(ActivityDisplayGST activity) {
        this.activity = activity;
    }

    public void initView(){
        ctx=activity;
        toolBar=(Toolbar)activity.findViewById(R.id.tax_tool_bar);
        activity.setSupportActionBar(toolBar);
        listLayout=(LinearLayout)activity.findViewById(R.id.linear_layout_gst);
        layoutList=new ArrayList<>();
        edit=(LinearLayout)toolBar.findViewById(R.id.edit_layout);
        cancel=(LinearLayout)toolBar.findViewById(R.id.cancel_edit);
        save=(LinearLayout)toolBar.findViewById(R.id.save_layout);
        add=(LinearLayout)toolBar.findViewById(R.id.add_layout);
        edit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        add.setOnClickListener(this);

    }
    public void displayInitialLayouts(){
        // Old rows are cleared before rebuilding, so calling this after a save or cancel leaves no
        // duplicate rows.
        listLayout.removeAllViews();
        layoutList.clear();
        for(TaxEditModel model: activity.getModel().getTaxCodeEditList()){
            LayoutTaxEntryEditView layout=new LayoutTaxEntryEditView(activity,activity,model);
            layout.setEditable(false);
            layout.dispalayValue(model);
            addView(layout);
            setEditing(false);
        }
    }
    public void setEditing(boolean editable){
        for(LayoutTaxEntryEditView layout:layoutList){
            layout.setEditable(editable);
        }
        edit.setVisibility(editable?View.GONE:View.VISIBLE);
        cancel.setVisibility(editable?View.VISIBLE:View.GONE);
        save.setVisibility(editable?View.VISIBLE:View.GONE);
        add.setVisibility(editable?View.VISIBLE:View.GONE);

    }

    public void addView(LayoutTaxEntryEditView view){
        listLayout.addView(view);
        layoutList.add(view);
    }
    public void removeView(LayoutTaxEntryEditView view){
        listLayout.removeView(view);
        layoutList.remove(view);
    }
    public void registerAdapter(){
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_layout:
                // This is a blank new row: its empty code fails the check, so save refuses until a
                // code and a rate are entered.
                TaxEditModel model=new TaxEditModel(activity.getModel());
                activity.getModel().addNewCode(model);
                LayoutTaxEntryEditView aLayout=new LayoutTaxEntryEditView(activity,ctx,model);
                addView(aLayout);
                aLayout.setEditable(true);
                break;
            case R.id.cancel_edit:
                // Reloads every row from storage, which drops added rows and unsaved edits, then
                // rebuilds the list in view mode.
                activity.getModel().resetBack();
                activity.getView().displayInitialLayouts();
                setEditing(false);
                break;
            case R.id.edit_layout:
                // Only the toolbar and the row locks change; the model is untouched.
                setEditing(true);
                break;
            case R.id.save_layout:
                // Every row is written before the list is rebuilt from the model. While a row
                // fails its checks nothing is written and the rows stay open for editing.
                if(activity.getModel().saveAllUpdate())
                    activity.getView().displayInitialLayouts();
                break;
        }
    }
}
