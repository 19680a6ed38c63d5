/*
 * Shows a payment dialog for a given total, where the user picks a payment term and then, for cash
 * terms, a cash method and the amount tendered, or, for credit terms, a due date. The constructor
 * loads terms from TermDAO and fixes the starting net total. onCreate binds the views, wires the
 * listeners, fills both spinners and applies the default term. Every spinner change then goes
 * through setPaymentView, which switches the visible layouts and recomputes totalPrice, the change
 * and the due date held in c. Callers attach pay and cancel listeners after the dialog is created,
 * then read the result through the getters or toPaymentDialogModel.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.model.BasicData.PaymentDialogModel;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Views are bound only in onCreate, so every member that touches a view must wait until the dialog
 * has been created.
 */
public class PaymentDialog extends Dialog {
    private Spinner termSpanner;
    /**
     * Net total in use: totalPriceOrg plus rounding for cash terms that require rounding,
     * otherwise totalPriceOrg itself.
     */
    private BigDecimal totalPrice;
    private BigDecimal totalPriceOrg;
    /**
     * Kept index-aligned with termList, so a term spinner position is also a termList index.
     */
    private String[] termDisplayList;
    private ArrayList<Terms> termList;
    /**
     * Static, so all dialogs share one formatter; with the English-Malaysia locale it renders, for
     * example, "05 March 2024".
     */
    public static DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "MY"));
    private LinearLayout cashLayout;
    private LinearLayout creditLayout;
    private LinearLayout cashMethodLayout;
    private LinearLayout payDetailLayout;
    private LinearLayout signatureLayout;
    private LinearLayout termSpinnerLayout;
    private Terms curretSelectedTerm;
    private Paint mPaint;
    private DrawingView dv;
    private LinearLayout layout_drawing;
    /**
     * Adjustment from NumberProcessUtil, computed once from totalPriceOrg and added only when the
     * selected term requires rounding.
     */
    private BigDecimal rounding;
    /**
     * The "0.00" pattern always keeps one integer digit and two decimals, so 5 prints as "5.00"
     * and 0.5 as "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private boolean cashOnly = false;
    /**
     * Compared by equality against each term's code in setInitValue; the empty default selects a
     * term only if that term's code is also empty.
     */
    private String defaultTermCode = ""; // it will use this value to reset active term
    private boolean isFastMode = false;
    /**
     * Order is cash, cheque, bank deposit, which matches cases 0, 1 and 2 of setCashTypeView.
     */
    private String[] cashPaymentTypeMethodList;
    private Spinner spCashPaymentMethod;

    private Context ctx;
    private TextView paymentReqTime;
    /**
     * Due date shown in paymentReqTime; set in setInitValue, replaced for credit terms, and read
     * by toPaymentDialogModel.
     */
    private Calendar c;
    private TextView total;
    private TextView change;
    private EditText payed;
    private EditText etRefNo;
    private TextView tvRefNo;
    private EditText billRemark;
    private Switch swBillRemark;
    private Button pBut;
    private Button cBut;
    private ImageButton clearBt;
    private ImageButton btClr;
    private ImageButton btClearDetail;

    public PaymentDialog(Context ctx, BigDecimal totalPrice) {
        super(ctx);
        this.ctx = ctx;
        initBasicInfo(this.ctx, totalPrice, false);
    }

    public PaymentDialog(Context ctx, BigDecimal totalPrice, boolean cashOnly) {
        super(ctx);
        this.ctx = ctx;
        initBasicInfo(this.ctx, totalPrice, cashOnly);
    }

    /**
     * Must run before any other view work; initView also seeds the amount and total fields with
     * the starting totalPrice.
     */
    public void initView() {
        cBut = (Button) findViewById(R.id.cancel_pay);
        clearBt = (ImageButton) findViewById(R.id.clearpayment);
        pBut = (Button) findViewById(R.id.pay);
        total = (TextView) findViewById(R.id.total);
        change = (TextView) findViewById(R.id.change);
        swBillRemark = (Switch) findViewById(R.id.sw_bill_remark);
        billRemark = (EditText) findViewById(R.id.bill_remark);
        payed = (EditText) findViewById(R.id.transfered);
        payed.setText(formatPriceNumberlessThan1(df.format(totalPrice)));
        total.setText(formatPriceNumberlessThan1(df.format(totalPrice)));
        termSpanner = (Spinner) findViewById(R.id.spinner_payment_method);
        paymentReqTime = (TextView) findViewById(R.id.pay_before);
        cashLayout = (LinearLayout) findViewById(R.id.cash_layout);
        creditLayout = (LinearLayout) findViewById(R.id.credit_layout);
        signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
        termSpinnerLayout = (LinearLayout) findViewById(R.id.payment_type_layout);
        cashMethodLayout = (LinearLayout) findViewById(R.id.cash_method_out_layout);
        payDetailLayout = (LinearLayout) findViewById(R.id.bank_cheque_detail_layout);
        spCashPaymentMethod = (Spinner) findViewById(R.id.spinner_cash_method);
        etRefNo = (EditText) findViewById(R.id.et_pay_ref);
        tvRefNo = (TextView) findViewById(R.id.tv_detail);
        btClearDetail = (ImageButton) findViewById(R.id.clear_pay_detail);
    }


    /**
     * Only sets the flag; the term list has already been filtered in initBasicInfo by the time
     * this can be called.
     */
    public void setCashOnly() {
        this.cashOnly = true;

    }

    public void setDefaultTermCode(String defaultTermCode) {
        this.defaultTermCode = defaultTermCode;
    }

    /**
     * Needs the views bound, so it is called after the dialog is created; a non-blank remark turns
     * the switch on, which makes the remark field visible.
     */
    public void setBillRemark(String billRemark) {
        this.billRemark.setText(billRemark);
        if (!billRemark.trim().isEmpty()) {
            swBillRemark.setChecked(true);
        }
    }

    /**
     * Runs from both constructors, before any view exists, so it sets only data: the term list,
     * the display strings, the first term and the starting net total.
     */
    public void initBasicInfo(Context context, BigDecimal totalPrice, boolean cashOnly) {
        this.cashOnly = cashOnly;
        totalPriceOrg = totalPrice;
        rounding = NumberProcessUtil.calculateRound_Decimal(totalPriceOrg);
        TermDAO tDao = new TermDAO(context);
        termList = tDao.getAllTerms();
        // Cash-only mode keeps only terms whose type is 0; after each removal, i-- re-checks the
        // element that moved into slot i.
        if (cashOnly) {
            for (int i = 0; i < termList.size(); i++) {
                if (!(termList.get(i).getTermType() == 0)) {
                    termList.remove(i);
                    i--;
                }
            }
        }

        termDisplayList = new String[termList.size()];
        for (int i = 0; i < termList.size(); i++) {
            termDisplayList[i] = termList.get(i).getDescription();
        }
        // At least one term must remain after filtering, because element 0 is read here as the
        // starting selection.
        curretSelectedTerm = termList.get(0);
        tDao.close();

        if (curretSelectedTerm.getRequireRounding() == 1) {
            this.totalPrice = totalPriceOrg.add(rounding);
        } else {
            this.totalPrice = totalPriceOrg;
        }



        // Labels for the cash-method spinner; their positions are the method codes that
        // setCashTypeView and toPaymentDialogModel use.
        cashPaymentTypeMethodList = new String[]{context.getString(R.string.cash),context.getString(R.string.cheque),context.getString(R.string.bank_deposit)};


    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public String getReqPaymentTimeStr() {
        return paymentReqTime.getText().toString();
    }

    /**
     * In fast mode the dialog presses its own pay button as soon as it starts, so a pay listener
     * must already be attached by then.
     */
    @Override
    protected void onStart() {
        if (isFastMode) {
            pBut.performClick();
        }
    }

    /**
     * Each case clears the reference field so a cheque number does not carry over to another
     * method; cash hides the detail row and shows the tendered-amount row, while cheque and bank
     * deposit do the reverse.
     */
    private void setCashTypeView(int cashMethodType) {
        switch (cashMethodType) {
            case 0:
                tvRefNo.setText("Cash Pay Ref (Empty)");
                etRefNo.setHint("Cash Remark");
                etRefNo.setText("");
                payDetailLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.VISIBLE);

                break;
            case 1:
                tvRefNo.setText(R.string.cheque_no);
                etRefNo.setHint("Cheque Number");
                etRefNo.setText("");
                payDetailLayout.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.GONE);
                break;
            case 2:
                tvRefNo.setText(R.string.ref_no);
                etRefNo.setHint("Ref. Number");
                etRefNo.setText("");
                payDetailLayout.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.GONE);
                break;
            default:
                etRefNo.setHint("Error");
                break;
        }
    }

    // termType : 0 = cash, 1 = credit
    private void setPaymentView(int termType, int cashMethodType) {

        // Any type other than 1 gets the cash layout here; for type 0, setCashTypeView then
        // corrects the cash and detail rows for the chosen method.
        cashLayout.setVisibility(termType == 1 ? View.GONE : View.VISIBLE);
        cashMethodLayout.setVisibility(termType == 1 ? View.GONE : View.VISIBLE);
        creditLayout.setVisibility(termType == 1 ? View.VISIBLE : View.GONE);
        payDetailLayout.setVisibility(termType == 1 ? View.GONE : View.VISIBLE);


        // Green border for cash terms, red for every other type.
        termSpinnerLayout.setBackgroundResource(termType == 0 ? R.drawable.cornerborder_light_green_trans_thin : R.drawable.cornerborder_light_red_trans_thin);


        if (termType == 0) {
            // cash value
            setCashTermValue();
            // Must run after the generic visibility lines above, because it overrides cashLayout
            // and payDetailLayout for the chosen method.
            setCashTypeView(cashMethodType);


        } else if (termType == 1) {
            // Credit value
            setCreditTermValue();
            // Sets the due date after the values, so c and its label follow the newly selected
            // term.
            setCreditTermValueAndView();
        } else {
            // other value - Not define
            TDToastView.makeText(ctx, "Termtype : " + termType + " is not supported", Toast.LENGTH_LONG, TDToastView.ERROR).show();

        }


    }

    /**
     * Recomputes the net total for the selected term, because switching from a credit term leaves
     * totalPrice unrounded.
     */
    private void setCashTermValue() {
        // get net Amount
        if (curretSelectedTerm.getRequireRounding() == 1) {
            totalPrice = totalPriceOrg.add(rounding);
        } else {
            totalPrice = totalPriceOrg;
        }
        total.setText(formatPriceNumberlessThan1(df.format(totalPrice)));
        // Setting the amount fires the TextWatcher at once; since totalPrice is already updated,
        // it computes a change of 0.00.
        payed.setText(formatPriceNumberlessThan1(df.format(totalPrice)));
        change.setText("0.00");
        pBut.setVisibility(View.VISIBLE);
        pBut.setText("PAY");

    }

    /**
     * A credit term takes the unrounded total, for the label, getTotalPrice and the change
     * calculation alike; nothing is paid now, so change is 0.00.
     */
    private void setCreditTermValue() {
        // The tendered field is not touched here, so its TextWatcher does not run and the change
        // stays at the 0.00 set below.
        totalPrice = totalPriceOrg;
        total.setText(formatPriceNumberlessThan1(df.format(totalPriceOrg)));
        change.setText("0.00");
        pBut.setText("ISSUE");
    }

    /**
     * Rebuilds c from today for day types 0 to 3; any other day type leaves c as it was and only
     * re-formats it into the label.
     */
    private void setCreditTermValueAndView() { // dayType : 0 = dayForward , 1 = each Month , 2 = end of month , 3 = manual
        // update credit day
        if (curretSelectedTerm.getDayType() == 0) {
            c = Calendar.getInstance();
            c.add(Calendar.DATE, curretSelectedTerm.getDay());
        } else if (curretSelectedTerm.getDayType() == 1) {
            c = Calendar.getInstance();
            int currentDay = c.get(Calendar.DATE);

            int dayDef = curretSelectedTerm.getDay();
            // Due day of the month: with day 15, a date on the 10th gives the 15th of this month,
            // while the 20th gives the 15th of next month; a day the month lacks rolls forward,
            // since Calendar is lenient by default.
            if (currentDay <= dayDef) {
                c.set(Calendar.DAY_OF_MONTH, dayDef);
                // getTime forces the calendar to recompute its fields after the set.
                c.getTime();
            } else {
                // if current is after , set curent +1 month
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DAY_OF_MONTH, dayDef);
                c.getTime();

            }

            // Fixed schedules take no manual date, so the picker listener is removed.
            paymentReqTime.setOnClickListener(null);
        } else if (curretSelectedTerm.getDayType() == 2) {
            c = Calendar.getInstance();
            // Day type 2 is the last day of the current month, e.g. 29 in a February of a leap
            // year.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            paymentReqTime.setOnClickListener(null);
        } else if (curretSelectedTerm.getDayType() == 3) {
            c = Calendar.getInstance();
            // Manual day type starts from month end and lets the user pick another date; the
            // picker opens on the date in c.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            paymentReqTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months are zero-based like Calendar's, so they pass
                            // straight through.
                            c.set(year, month, day);
                            paymentReqTime.setText(invoiceDateFormat.format(c.getTime()));
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                    dpd.show();
                }
            });
        }
        // One label refresh covers every branch above.
        paymentReqTime.setText(invoiceDateFormat.format(c.getTime()));
    }

    private void initController() {
        // The spinner position indexes termList directly, because termDisplayList was built in the
        // same order.
        termSpanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curretSelectedTerm = termList.get(position);

                // The cash method currently selected is passed along, so a change of term keeps
                // the chosen cash method's layout.
                setPaymentView(curretSelectedTerm.getTermType(), spCashPaymentMethod.getSelectedItemPosition());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btClearDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRefNo.setText("");

            }
        });


        // Default picker for the due date, used until a term type replaces or removes it; it reads
        // c, so c must already be set when it is clicked.
        paymentReqTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        c.set(year, month, day);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        paymentReqTime.setText(invoiceDateFormat.format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                dpd.show();
            }
        });

        clearBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field makes the TextWatcher fail to parse, which disables the pay
                // button until a number is typed.
                payed.setText("");

            }
        });

        spCashPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the current term's type, so a method change re-renders only the cash
                // rows.
                setPaymentView(curretSelectedTerm.getTermType(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        swBillRemark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch off also erases the text, so getBillRemark then returns an
                // empty string.
                if (b == false) {
                    billRemark.setText("");
                    billRemark.setVisibility(View.GONE);
                } else {
                    billRemark.setVisibility(View.VISIBLE);
                }

            }
        });

        payed.addTextChangedListener(new TextWatcher() {
            // Parse result of the latest edit, shared by the watcher's callbacks.
            boolean isNum;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                BigDecimal num = BigDecimal.ZERO;
                try {
                    // Anything BigDecimal cannot parse, such as "", "abc" or "1.2.3", throws
                    // NumberFormatException and counts as not a number.
                    num = new BigDecimal(payed.getText().toString());
                    isNum = true;
                } catch (NumberFormatException e) {
                    isNum = false;
                }
                if (!isNum) {
                    payed.setTextColor(Color.RED);
                    pBut.setEnabled(false);
                    change.setText("------");
                } else {
                    payed.setTextColor(ctx.getResources()
                            .getColor(R.color.dark_dark_green));
                    pBut.setEnabled(true);
                    pBut.setVisibility(View.VISIBLE);
                    // Change is tendered minus net total, e.g. 50 tendered against 42.35 gives
                    // "7.65", and 40 gives "-2.35"; a negative change does not disable the pay
                    // button.
                    BigDecimal changeBig = num.subtract(totalPrice);
                    String changeStr = df.format(changeBig);
                    // With the "0.00" pattern, the formatted string always has an integer digit,
                    // so these branches leave it unchanged.
                    if (!changeStr.startsWith("0")) {
                        if (changeStr.startsWith(".")) {
                            changeStr = "0" + changeStr;
                        } else if (changeStr.startsWith("-.")) {
                            changeStr = "-0" + changeStr.substring(1);
                        }
                    }
                    change.setText(changeStr);
                }

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setContentView must come before initView, because findViewById searches this layout.
        setContentView(R.layout.payment_dialog);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        setCanceledOnTouchOutside(false);

        initView();
        // Listeners are wired before the adapters and the selection are set, so the spinner
        // selection callbacks reach setPaymentView.
        initController();
        initAdapter();
        setInitValue();
        // Renders the selected term at once, instead of waiting for the spinner's selection
        // callback; this also replaces the initial 30-day due date for credit terms.
        setPaymentView(curretSelectedTerm.getTermType(), spCashPaymentMethod.getSelectedItemPosition());
        billRemark.setVisibility(View.GONE);
        dv = new DrawingView(ctx);

        dv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // move focus away from the amount field and select its text
        payed.clearFocus();
        // Moving focus off the amount field while its text is selected lets the first keystroke
        // replace the amount.
        change.requestFocus();
        change.requestFocusFromTouch();
        payed.selectAll();


    }

    /**
     * The term spinner shows termDisplayList and the method spinner shows
     * cashPaymentTypeMethodList; both use the same item and drop-down layouts.
     */
    public void initAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custom_spiner_text_item, termDisplayList);
        adapter.setDropDownViewResource(R.layout.user_spinner_dropdown_item);
        termSpanner.setAdapter(adapter);
        ArrayAdapter adapter2 = new ArrayAdapter(ctx, R.layout.custom_spiner_text_item, cashPaymentTypeMethodList);
        adapter2.setDropDownViewResource(R.layout.user_spinner_dropdown_item);
        spCashPaymentMethod.setAdapter(adapter2);
    }

    /**
     * defaultTermCode must be set before the dialog is shown; if no code matches, position 0 and
     * the first term stay selected.
     */
    public void setInitValue() {
        termSpanner.setSelection(0);
        // find payment term by defaultTermCode
        for (int i = 0; i < termList.size(); i++) {
            if (termList.get(i).getCode().equals(defaultTermCode)) {
                termSpanner.setSelection(i);
                curretSelectedTerm = termList.get(i);
                break;
            }
        }

        // Starting due date is today plus 30 days; for credit terms, setPaymentView then replaces
        // it in onCreate.
        c = Calendar.getInstance();
        c.add(Calendar.DATE, 30);
        paymentReqTime.setText(invoiceDateFormat.format(c.getTime()));

    }

    /**
     * Adds the missing zero before a bare decimal point: ".5" becomes "0.5" and "-.5" becomes
     * "-0.5"; other strings come back unchanged.
     */
    private String formatPriceNumberlessThan1(String changeStr) {
        if (!changeStr.startsWith("0")) {

            if (changeStr.startsWith(".")) {
                changeStr = "0" + changeStr;
            } else if (changeStr.startsWith("-.")) {
                changeStr = "-0" + changeStr.substring(1);
            }
        }
        return changeStr;
    }

    /**
     * Freehand drawing view: the current stroke is drawn live with a red circle at the finger, and
     * each finished stroke is painted into an offscreen RGB_565 bitmap.
     */
    public class DrawingView extends View {

        public int width;
        public int height;
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;
        Context context;
        private Paint circlePaint;
        private Path circlePath;

        public DrawingView(Context c) {
            super(c);
            context = c;
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            mBitmapPaint.setColor(Color.BLUE);

            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.RED);


            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);
            Log.d("DrawingView", "DrawingView=========================");
        }

        /**
         * Replaces the bitmap with a blank one of the same size, so it needs onSizeChanged to have
         * run already.
         */
        public void clear() {
            mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.RGB_565);
            mCanvas = new Canvas(mBitmap);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Each resize creates a new bitmap, so strokes drawn before a resize are dropped.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            mCanvas = new Canvas(mBitmap);
            Log.d("OnSizeChanged", "OnSizeChanged=========================");
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(circlePath, circlePaint);
            Log.d("onDraw", "onDraw================================");

        }

        private float mX, mY;
        /**
         * Moves shorter than 4 pixels on both axes are ignored, which cuts the number of path
         * segments.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Smooths the line with a curve through the midpoint, e.g. from (0,0) to (10,0)
                // the previous point is the control point and (5,0) is the end point.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;

                circlePath.reset();
                // Circle of radius 30 marks the finger position while the stroke is in progress.
                circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }

        /**
         * Finishes the stroke at the last point, then copies it into the bitmap and resets the
         * live path, so onDraw does not draw it twice.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            circlePath.reset();
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returning true claims the whole gesture, so the move and up events reach this view.
            return true;
        }
    }

    /**
     * Needs pBut bound, so it is called after the dialog is created.
     */
    public void setOnPayButtonClickListener(View.OnClickListener l) {
        pBut.setOnClickListener(l);
    }

    public void setFastMode(boolean isFastMode) {
        this.isFastMode = isFastMode;
    }


    public void setOnCancelButtonClickListener(View.OnClickListener l) {
        cBut.setOnClickListener(l);
    }

    public String getPayAmount() {
        return payed.getText().toString();
    }

    public String getChangeAmount() {
        return change.getText().toString();
    }

    public String getBillRemark() {
        return billRemark.getText().toString().trim();
    }

    public int getTermType() {
        return curretSelectedTerm.getTermType();
    }

    /**
     * INVISIBLE hides the pay button but keeps its space in the layout.
     */
    public void setPButtonVisibility(boolean isVisible) {
        if (isVisible) {
            pBut.setVisibility(View.VISIBLE);
        } else {
            pBut.setVisibility(View.INVISIBLE);
        }
    }

    public Terms getCurretSelectedTerm() {
        return curretSelectedTerm;
    }

    /**
     * Snapshots the current view state; because it reads c and the bound views, it is called only
     * after onCreate has run.
     */
    public PaymentDialogModel toPaymentDialogModel() {
        PaymentDialogModel pdDialogModel = new PaymentDialogModel();
        pdDialogModel.setPayAmount(getPayAmount());
        pdDialogModel.setChangeAmount(getChangeAmount());
        pdDialogModel.setCurretSelectedTerm(getCurretSelectedTerm());
        pdDialogModel.setTermType(getTermType());
        pdDialogModel.setBillRemark(getBillRemark());
        pdDialogModel.setTotalPrice(getTotalPrice());
        pdDialogModel.setReqPaymentTimeStr(getReqPaymentTimeStr());
        pdDialogModel.setRequestPaymentTime(c.getTime());
        // cash payment fields
        pdDialogModel.setCashPaymentType(spCashPaymentMethod.getSelectedItemPosition());
        pdDialogModel.setCashPaymentDetail(etRefNo.getText().toString());
        return pdDialogModel;
    }

    // cash method position for cash terms, otherwise -1
    public int getCashMethodType() {
        if (curretSelectedTerm.getTermType() == 0) {
            return spCashPaymentMethod.getSelectedItemPosition();
        } else {
            return -1;
        }

    }

    public String getCashPaymentDetail() {
        return etRefNo.getText().toString();
    }


}
