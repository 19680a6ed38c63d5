/*
 * A list row view for one DocumentEntry. The constructor inflates layout_doc_entry_all into this
 * LinearLayout and looks up its child views. display() then copies the entry's index, name, price,
 * quantity, UOM, discount and remark flag into those views, and registerAdapter() wires touch
 * handling. Touches go to an OnDocEntryTouchEvent that is built with this row and the activity. A
 * FlingDetector wraps that listener and feeds a GestureDetector, which callers reach through
 * getmGestureDetector(). The OnGestureListener callbacks of this class only log and return false.
 */
package com.sydara.totemdynasty.myapplication.Bill.view;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Gesture.FlingDetector;
import com.sydara.totemdynasty.myapplication.Bill.Controller.docAdapters.Gesture.OnDocEntryTouchEvent;
import com.sydara.totemdynasty.myapplication.Bill.view.custome_view.DocEntryEditDialog;
import com.sydara.totemdynasty.myapplication.R;

import java.math.BigDecimal;

public class LayoutDocumentEntry extends LinearLayout implements GestureDetector.OnGestureListener {
    DocumentEntry docEntry;
    ActivityAddNewBillVersion_All activity;
    LayoutInflater inflater;
    View view;
    LinearLayout linearLayout;
    TextView tvIndex, tvProductName, tvUnitPrice, tvQuantity, tvDiscountText, tvDiscountRm, tvDiscountValue, tvDiscountPer, tvUOM;
    ImageView imRemark;

    OnDocEntryTouchEvent touchListener;
    FlingDetector flingDetector;
    GestureDetector mGestureDetector;

    String TAG = "LayoutDocEntry";
    /**
     * Colors the inner layout_all view rather than this outer view: orangelight while touched,
     * white otherwise.
     */
    public void setOnTouched(boolean onTouched){
        linearLayout.setBackgroundResource(onTouched? R.color.orangelight : R.color.white);
    }
    /**
     * Only the touch listener is cleared; touchListener, flingDetector and mGestureDetector keep
     * their objects, so getmGestureDetector() still returns the last detector.
     */
    public void unregisterAdapter(){
        setOnTouchListener(null);
    }
    /**
     * Each call builds a fresh listener and detector pair, replacing any earlier ones. The
     * GestureDetector is given the FlingDetector, not this class, so the logging callbacks below
     * are not the ones it drives.
     */
    public void registerAdapter(){
        touchListener = new OnDocEntryTouchEvent(this, activity);
        setOnTouchListener(touchListener);
        flingDetector = new FlingDetector(activity, touchListener);
        mGestureDetector = new GestureDetector(activity, flingDetector);
    }
    public LayoutDocumentEntry(ActivityAddNewBillVersion_All activity, Context context, DocumentEntry docEntry) {
        super(context);
        this.docEntry = docEntry;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so view is this layout
        // itself and the lookups below search its newly added children.
        this.view = this.inflater.inflate(R.layout.layout_doc_entry_all, this, true);
        this.linearLayout = view.findViewById(R.id.layout_all);
        this.tvIndex = view.findViewById(R.id.index);
        this.tvProductName = view.findViewById(R.id.name);
        this.tvUnitPrice = view.findViewById(R.id.tvUnit);
        this.tvQuantity = view.findViewById(R.id.tv_qty);
        this.tvDiscountText = view.findViewById(R.id.tv_discountText);
        this.tvDiscountRm = view.findViewById(R.id.currency_label);
        this.tvDiscountValue = view.findViewById(R.id.discountvalue);
        this.tvDiscountPer = view.findViewById(R.id.percentage);
        this.tvUOM = view.findViewById(R.id.uom);
        this.imRemark = view.findViewById(R.id.im_remark);
        // Logs only; construction goes on to display() either way.
        if(tvDiscountText == null){
            Log.e(TAG, "tvDiscountText is Null");
        }

        // Must follow the lookups above, because display() writes into those view fields.
        display();
        registerAdapter();

    }

    public void display(){

        // Concatenating with "" turns the index into a String before it reaches setText.
        this.tvIndex.setText(""+docEntry.getIndex());
        this.tvProductName.setText(docEntry.getProductName());
        // toPlainString avoids exponent notation, e.g. a price held as 1E+2 shows as "100".
        this.tvUnitPrice.setText(docEntry.getPrice().toPlainString());
        this.tvQuantity.setText(docEntry.getQty().toPlainString());
        this.tvUOM.setText(docEntry.getUOM());
        setTvDiscountText(docEntry.getDiscountType(), docEntry.getDiscountValue());
        // INVISIBLE keeps the icon's space in the row; a remark of only spaces, e.g. "  ", trims
        // to empty and hides it.
        this.imRemark.setVisibility(docEntry.getRemark().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);

    }
    /**
     * Type 0 hides every discount view and resets the value text to "0.0" without reading
     * discount. Type 1 shows the currency label with the plain value, and type 2 shows the percent
     * sign with the value formatted by StrProcess.processBigDecimal_Price(discount, 2). Any other
     * type matches no case, so the views keep their previous state.
     */
    public void setTvDiscountText(int type, BigDecimal discount){
        switch (type){
            case 0 :
                tvDiscountText.setVisibility(View.GONE);
                this.tvDiscountRm.setVisibility(View.GONE);
                this.tvDiscountValue.setVisibility(View.GONE);
                this.tvDiscountPer.setVisibility(View.GONE);
                this.tvDiscountValue.setText(Double.toString(0.0));

                break;
            case 1 : {
                tvDiscountText.setVisibility(View.VISIBLE);
                this.tvDiscountRm.setVisibility(View.VISIBLE);
                this.tvDiscountValue.setVisibility(View.VISIBLE);
                this.tvDiscountPer.setVisibility(View.GONE);
                this.tvDiscountValue.setText(discount.toPlainString());
                break;
            }
            case 2 : {
                tvDiscountText.setVisibility(View.VISIBLE);
                this.tvDiscountRm.setVisibility(View.GONE);
                this.tvDiscountValue.setVisibility(View.VISIBLE);
                this.tvDiscountPer.setVisibility(View.VISIBLE);
                this.tvDiscountValue.setText(StrProcess.processBigDecimal_Price( discount,2));
                break;
            }
        }
    }
    public View getView(){
        return this.view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG, "detected Event : onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(TAG, "detected Event : onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "detected Event : onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG, "detected Event : onScroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(TAG, "detected Event : onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG, "velocity: X:"+ velocityX + " - "+ velocityY);
        return false;
    }

    /**
     * Returns the detector made by the latest registerAdapter() call.
     */
    public GestureDetector getmGestureDetector() {
        return mGestureDetector;
    }

    public DocumentEntry getDocEntry() {
        return docEntry;
    }
    /**
     * compareTo ignores scale, so a price of 0.00 also counts as zero and opens the dialog with
     * the keyboard shown.
     */
    public void showEditDialog(){
        DocEntryEditDialog dialog = new DocEntryEditDialog(activity, this, activity, false, null);
        if(this.getDocEntry().getPrice().compareTo(BigDecimal.ZERO) == 0){
            dialog.setShowKeyBoard(true);
        }
        dialog.show();
    }
}
