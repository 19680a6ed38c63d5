/*
 * Manages the bill's entry rows and totals. Each LayoutDocumentEntry is added to or removed from
 * the scrolling container and a parallel list, and then the gross, tax and net totals from the
 * document model are redrawn. initView must run before the other methods, which rely on its
 * widgets and animations. setEveryThingDone switches the screen between two states: editing, with
 * the pay button and live entry listeners, and finished, with the close button, detached entries
 * and reprint on a long press of close.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.PayListener.PayButtonClickListener;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DocumentView {
    String TAG = "DocumentView";
    ActivityAddNewBillVersion_All activity;

    LinearLayout grossLayout;
    LinearLayout netLayout;
    LinearLayout taxLayout;

    LinearLayout documentLayout;
    LinearLayout bottomLayout;

    /**
     * Mirrors the rows inside documentLayout in insertion order. addView and removeView update
     * both, so invalidateAll and setEveryThingDone reach every shown row.
     */
    ArrayList<LayoutDocumentEntry> layoutList;

    TextView tvGross;
    TextView tvTax;
    TextView tvNet;

    Button payBt;
    Button closeBt;


    public DocumentView(ActivityAddNewBillVersion_All activity) {
        this.activity = activity;
        this.layoutList = new ArrayList<LayoutDocumentEntry>();
    }

    ScrollView sv;

    public void initView() {
        grossLayout = (LinearLayout) activity.findViewById(R.id.gross_layout);
        taxLayout = (LinearLayout) activity.findViewById(R.id.tax_layout);
        netLayout = (LinearLayout) activity.findViewById(R.id.net_layout);
        tvGross = (TextView) activity.findViewById(R.id.gross_total);
        tvTax = (TextView) activity.findViewById(R.id.tv_tax);
        tvNet = (TextView) activity.findViewById(R.id.net_total);
        payBt = (Button) activity.findViewById(R.id.pay_bt);
        closeBt = (Button) activity.findViewById(R.id.bt_close);
        documentLayout = (LinearLayout) activity.findViewById(R.id.doc_layout);
        sv = (ScrollView) activity.findViewById(R.id.docentry_scroll_view);
        aniDownAndShow = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        aniLeftAndFade = AnimationUtils.loadAnimation(activity, R.anim.down_and_show);
        bottomLayout=(LinearLayout) activity.findViewById(R.id.bottomLayout);
        bottomLayout.setAnimation(AnimationUtils.loadAnimation(activity,R.anim.up_and_show));
    }



    public void registerAdapters() {
        PayButtonClickListener payButtonClickListener = new PayButtonClickListener(activity);
        payBt.setOnClickListener(payButtonClickListener);
        closeBt.setOnClickListener(payButtonClickListener);
    }

    /**
     * Each entry first refreshes its contents with display, then invalidate requests a redraw.
     * removeView calls this after a row leaves.
     */
    public void invalidateAll() {
        for (LayoutDocumentEntry layout : layoutList) {
            layout.display();
            layout.invalidate();
        }
    }

    public void setInfoVisibility() {
        boolean isVisible = false;
        int taxMode = activity.getModel().getBillModel().getTaxMode();

        // gross and tax rows are hidden when the tax mode is 0
        if (taxMode != 0) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        int viewABLE = View.GONE;
        if (isVisible) {
            viewABLE = View.VISIBLE;
        }
        grossLayout.setVisibility(viewABLE);
        taxLayout.setVisibility(viewABLE);

    }


    Animation aniDownAndShow;
    Animation aniLeftAndFade;

    /**
     * The net total is always shown. Gross and tax pass through setInfoVisibility on each call, so
     * a change of tax mode takes effect on the next display.
     */
    public void display() {
        tvGross.setText(StrProcess.processBigDecimal_Price(activity.getModel().getDocumentModel().getDocTitle().getGrossTotal(),1));
        tvTax.setText(StrProcess.processBigDecimal_Price(activity.getModel().getDocumentModel().getDocTitle().getTaxTotal(),1));
        tvNet.setText(StrProcess.processBigDecimal_Price(activity.getModel().getDocumentModel().getDocTitle().getNetTotal(), 1));
        setInfoVisibility();
    }

    public void addView(LayoutDocumentEntry layoutDocumentEntry) {
        documentLayout.addView(layoutDocumentEntry);
        layoutList.add(layoutDocumentEntry);

        // The scroll is posted so it runs after the new row has been laid out. 130 equals
        // View.FOCUS_DOWN, so fullScroll moves to the bottom, where the row was added.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(130);
            }
        });
        layoutDocumentEntry.startAnimation(aniDownAndShow);
        display();


        // compareTo ignores scale, so a price of 1, 1.0 or 1.00 opens the edit dialog straight
        // away; equals would match only the same scale.
        if(layoutDocumentEntry.getDocEntry().getPrice().compareTo(new BigDecimal(1))==0){
            layoutDocumentEntry.showEditDialog();
        }
    }



    public void removeView(LayoutDocumentEntry layoutDocumentEntry) {

        // A new left_and_fade animation is loaded for each removal, so several rows can slide out
        // at once without sharing one listener.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.left_and_fade);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to a Handler instead of running inside onAnimationEnd, so
                // the view tree changes only after the animation callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        documentLayout.removeView(layoutDocumentEntry);
                        layoutList.remove(layoutDocumentEntry);
                        invalidateAll();
                        display();
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // If the animation cannot start, the row is removed at once with the same steps, so it
        // does not stay on screen or in layoutList.
        try {
            layoutDocumentEntry.startAnimation(animation);
        } catch (Exception ex) {
            documentLayout.removeView(layoutDocumentEntry);
            layoutList.remove(layoutDocumentEntry);
            invalidateAll();
            display();
        }

    }

    /**
     * false restores editing: pay shows, close hides, and each entry registers its listeners
     * again. true hides pay, shows close, detaches the entry listeners and adds a long-press
     * action to close.
     */
    public void setEveryThingDone(boolean isEveryThingDone) {
        if (!isEveryThingDone) {
            payBt.setVisibility(View.VISIBLE);
            closeBt.setVisibility(View.GONE);
            for (LayoutDocumentEntry layoutDocumentEntry : layoutList) {
                layoutDocumentEntry.registerAdapter();
            }

        } else {
            payBt.setVisibility(View.GONE);
            closeBt.setVisibility(View.VISIBLE);
            for (LayoutDocumentEntry layoutDocumentEntry : layoutList) {
                layoutDocumentEntry.unregisterAdapter();
            }

            closeBt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press reprints the finished document's report string and bitmap
                    // through the printer model and consumes the press. With no task it returns
                    // false and nothing prints.
                    if (activity.getModel().getDocumentModel().getTask() != null) {
                        activity.getModel().getPrinterModel().print(activity.getModel().getDocumentModel().getTask().getReportString(), activity.getModel().getDocumentModel().getTask().getBitmap());
                        return true;
                    }
                    return false;
                }
            });
        }
    }



}
