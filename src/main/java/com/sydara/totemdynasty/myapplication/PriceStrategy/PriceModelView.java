/*
 * Builds and drives the price strategy editing screen for ActivityPriceStategy_Product. layoutList
 * mirrors the entry layouts inside listLayout in display order, and each layout carries its
 * 1-based position through setIndex. The toolbar switches between a read-only mode with edit and
 * close, and an edit mode with add, cancel and save. Add appends a new entry to the model's list
 * and a layout here; save validates the layouts, asks the model for range conflicts, then saves;
 * cancel reloads the model from the database and rebuilds every layout.
 */
package com.sydara.totemdynasty.myapplication.PriceStrategy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.myapplication.PriceStrategy.view.LayoutPriceStrategyEntry;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PriceModelView
{

        /**
         * Kept in the same order as the children of listLayout, so a position in this list is the
         * number shown on the entry.
         */
        ArrayList<LayoutPriceStrategyEntry> layoutList;
        ActivityPriceStategy_Product activity;
        LinearLayout listLayout;
        TextView pCode,pName;
        LinearLayout edit,save,add,cancel;
        Animation aniDownAndShow,aniLeftAndFade;
        ImageButton btClose;
        ScrollView sv ;
        /**
         * Layout whose customer information the activity's result handler fills in after customer
         * selection; stays null until set.
         */
        LayoutPriceStrategyEntry currentSelectedLayout;
public PriceModelView(ActivityPriceStategy_Product activity)
        {
                this.activity = activity;
        }

        /**
         * Must run after the activity's content view is set, since every widget comes from
         * findViewById; it ends in read-only mode.
         */
        public void initView()
        {
                edit=(LinearLayout)activity.findViewById(R.id.edit);
                save=(LinearLayout)activity.findViewById(R.id.save);
                add=(LinearLayout)activity.findViewById(R.id.add);
                cancel=(LinearLayout)activity.findViewById(R.id.cancel);
                btClose = (ImageButton)activity.findViewById(R.id.ib_close);
                listLayout = (LinearLayout)activity.findViewById(R.id.content_layout);
                pCode = (TextView)activity.findViewById(R.id.tv_pCode);
                pName = (TextView)activity.findViewById(R.id.tv_pName);
                sv = (ScrollView)activity.findViewById(R.id.sv);
                layoutList = new ArrayList<LayoutPriceStrategyEntry>();

                aniDownAndShow = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
                aniLeftAndFade = AnimationUtils.loadAnimation(activity, R.anim.down_and_show);
                initAdapter();
                setEditable(false);

        }

        public void initAdapter()
        {
                btClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                activity.finish();
                        }
                });
                // A new entry uses the product's sales unit and its price, the default customer
                // code with customer not set, and zero for both bounds; it goes into the model's
                // entry list and into this view so that saveEdit stores it.
                add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                PriceStrategyEntry entry = new PriceStrategyEntry(activity.getModel().getProduct().getCode(),
                                        activity.getModel().getProduct().getSalesUOM().getUom(),
                                        false,
                                        PriceStrategyEntry.DEFAULT_CUSTOMER_CODE,
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        activity.getModel().getProduct().getSalesUOM().getPrice()
                                        );

                                activity.getModel().getModel().getEntryList().add(entry);
                                LayoutPriceStrategyEntry viewEntry = (new LayoutPriceStrategyEntry(activity,entry));
                                activity.getView().addView(viewEntry);
                        }
                });

                // init reloads product and entries from the database, dropping unsaved additions
                // and edits, before the layouts are rebuilt read-only.
                cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                activity.getModel().init();
                                setEditable(false);
                                activity.getView().displayInitialValue(activity.getModel());
                        }
                });

                edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                setEditable(true);
                        }
                });
                // Checks each layout's own values first and stops at the first infeasible one,
                // keeping its 1-based position. Only when all pass is the model checked for
                // overlapping ranges, and only when that returns -1 is the data saved and the
                // screen made read-only. Example: with three layouts where the second fails, the
                // dialog reports entry 2 and the conflict check is skipped.
                save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                                int targetIndex = -1;
                                int position = 0;
                                //Check data valid or not, keep the 1-based position of the first invalid entry

                                for(LayoutPriceStrategyEntry layoutPriceStrategyEntry:layoutList)
                                {
                                        position++;
                                        if(!layoutPriceStrategyEntry.isValueFeasible())
                                        {
                                                targetIndex = position;
                                                break;
                                        }
                                }
                                if(targetIndex==-1)
                                {
                                        //all entries valid
                                        targetIndex =activity.getModel().checkConfliction(); //check confliction
                                        // targetIndex now holds the result of checkConfliction,
                                        // where -1 again means no problem.
                                        if(targetIndex==-1)
                                        {
                                                activity.getModel().saveEdit();
                                                setEditable(false);
                                                TDToastView.makeText(activity, activity.getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                                havingErrorWithCertainEntry(targetIndex);
                                        }
                                }
                                else
                                {
                                        //otherwise alert and inform user
                                        havingErrorWithCertainEntry(targetIndex);
                                }

                        }
                });
        }

/**
 * Shows a dialog naming the given entry number; the OK button only dismisses it, leaving the
 * screen in edit mode.
 */
public void havingErrorWithCertainEntry(final int index)
        {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Your are having data entry error on entry : "+index+", please correct the error before save.");
                builder.setTitle("Data entry error");
                //set positive button
                builder.setPositiveButton( activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                });
                builder.create().show();
        }

/**
 * Read-only shows edit and close; edit mode shows add, cancel and save; the same flag is passed to
 * every entry layout.
 */
public void setEditable(boolean editable)
        {
                edit.setVisibility(!editable?View.VISIBLE:View.GONE);
                add.setVisibility(editable?View.VISIBLE:View.GONE);
                cancel.setVisibility(editable?View.VISIBLE:View.GONE);
                save.setVisibility(editable?View.VISIBLE:View.GONE);
                btClose.setVisibility(editable?View.GONE:View.VISIBLE);

                for(LayoutPriceStrategyEntry layoutPriceStrategyEntry: layoutList)
                {
                        layoutPriceStrategyEntry.setEditable(editable);
                }
        }

/**
 * The new layout is editable because it is only added in edit mode; its index is the list size
 * after adding, so the first entry is 1. The scroll is posted so it runs after the new child is
 * laid out and the bottom includes it.
 */
public void addView(LayoutPriceStrategyEntry entry)
        {

                entry.setEditable(true);
                listLayout.addView(entry);
                layoutList.add(entry);
                entry.setIndex(layoutList.size());
                listLayout.invalidate();
                sv.post(new Runnable() {
                        @Override
                        public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                });
                entry.startAnimation(aniDownAndShow);

        }

/**
 * Clears both the container and layoutList before rebuilding so the two stay in step; any
 * exception while reading the product's name or code shows placeholder texts instead. Each entry
 * gets a read-only layout numbered from 1.
 */
public void displayInitialValue(PriceSModel_Product model)
        {
        listLayout.removeAllViews();
        layoutList.clear();
                try
                {
                        pName.setText(model.getProduct().getName());
                        pCode.setText(model.getProduct().getCode());
                        pCode.setText(model.getProduct().getCode());
                }
                catch (Exception ex)
                {
                        pCode.setText("Error Code");
                        pName.setText("Error Name");
                }

                for(int i = 0 ; i <activity.getModel().getModel().getEntryList().size() ; i ++ )
                {
                        LayoutPriceStrategyEntry v = new LayoutPriceStrategyEntry(activity,model.getModel().getEntryList().get(i));
                        v.setEditable(false);
                        listLayout.addView(v);
                        layoutList.add(v);
                        v.setIndex(layoutList.size());
                        listLayout.invalidate();
                }
        }

public LayoutPriceStrategyEntry getCurrentSelectedLayout()
        {
                return currentSelectedLayout;
        }

public void setCurrentSelectedLayout(LayoutPriceStrategyEntry currentSelectedLayout)
        {
                this.currentSelectedLayout = currentSelectedLayout;
        }

        /**
         * Removes the layout from both lists and renumbers the rest from 1; removing the second of
         * four leaves entries numbered 1, 2, 3. The model's entry list is not touched here.
         */
        public void removeView(LayoutPriceStrategyEntry entryView)
        {
                layoutList.remove(entryView);
                listLayout.removeView(entryView);
                int i = 0;
                for(LayoutPriceStrategyEntry entry: layoutList)
                {
                        entry.setIndex(i++ + 1);
                }
                listLayout.invalidate();
        }

        public ArrayList<LayoutPriceStrategyEntry> getLayoutList()
        {
                return layoutList;
        }
        public LinearLayout getListLayout()
        {
                return listLayout;
        }
}
