/*
 * Shows one invoice or credit-note row on the payment-issuing screen and checks the amount being
 * paid against what is still owed. The constructor fills the row from an InvoiceIdentifyClass
 * record and sets remaining to net minus paid. It prefills payment with that remainder and ticks
 * the close box, which locks payment to the full remainder. Each edit to payment runs a watcher
 * that works out remaining again, sets formatAccept and the colours, then asks the owning
 * ActivityIssuePayment to recalculate its totals; evaluate runs much the same checks without that
 * callback. Row buttons open the matching bill or credit note if the local database has it, let
 * the user edit the number, or ask the activity to remove the row, and setMode switches the amount
 * fields between read-only and editable.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.InvoiceIdentifyClass;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myapplication.ActivityIssuePayment;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Bill;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Credit_Note;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A self-inflating row view whose owning ActivityIssuePayment is called back for totals
 * (calculateValues) and for removal (removeInvoice).
 */
public class PaymentInvoiceDisplayLayout2 extends RelativeLayout {

    /**
     * The activity passed as the context argument; it builds the dialogs, DAOs and intents below.
     */
    Context context;
    TextView index;
    TextView billNumber;
    EditText paid;
    EditText gross;
    EditText gst;
    EditText net;
    EditText payment;
    TextView remaining;
    ImageView checkBill;
    CheckBox closed;
    RelativeLayout gstLayout;
    LayoutInflater inflater;
    /**
     * False whenever the last check found an unparsable amount, a non-positive remainder, an
     * overpayment or a short closing payment; it is read through getIfFormatAccept or
     * isFormatAccept.
     */
    boolean formatAccept;
    Data data;
    /**
     * Set only through setMode: 0 makes the row read-only, and any other value makes it editable.
     */
    int mode;
    ArrayList<PaymentInvoiceDisplayLayout2> itemLayoutsList;
    ActivityIssuePayment activityIssuePayment;
    RelativeLayout titleLayout;
    InvoiceIdentifyClass invoicesIdentify;
    ImageView deletBill;
    /**
     * 1 means a bill and any other value a credit note, the same test used for the title colour
     * and the view button.
     */
    int docType;
    /**
     * Credit-note amount copied from the record when the row is built.
     */
    BigDecimal cnAmount;

    public PaymentInvoiceDisplayLayout2(ActivityIssuePayment activityIssuePayment, Data data, ArrayList<PaymentInvoiceDisplayLayout2> itemLayoutsList, final ActivityIssuePayment context, final InvoiceIdentifyClass btd) {
        super(context);
        formatAccept = true;
        docType= 1;
        invoicesIdentify = btd;
        // Replaces the default of 1 with the record's own type.
        docType = invoicesIdentify.getType();
        cnAmount = btd.getCnAmount();
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the row's widgets on this.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_invoice_display_payment, this, true);
        this.data = data;
        this.context= context;
        this.activityIssuePayment = context;
        this.titleLayout = findViewById(R.id.relativeLayout11);
        index = findViewById(R.id.index_invoice_payment);
        billNumber = findViewById(R.id.et_invoice_no);
        remaining = findViewById(R.id.tv_balance);
        gross = findViewById(R.id.et_gross);
        gst = findViewById(R.id.et_gst);
        net = findViewById(R.id.et_net);
        paid = findViewById(R.id.et_paid);
        payment = findViewById(R.id.et_paying);
        closed = findViewById(R.id.cb_close);
        checkBill = findViewById(R.id.im_view_invoice);
        deletBill = findViewById(R.id.iv_can_invoice_payment);
        gstLayout = findViewById(R.id.gstLayout);

        // With GST mode 0 only the layout is hidden: the gst field is still filled, and validation
        // still parses it.
        if(invoicesIdentify.getGstMode()==0){
            //hide GST Layout
            gstLayout.setVisibility(GONE);
        }


        // Numbered from the current list size, so with two rows already present this row shows
        // "3".
        this.index.setText(itemLayoutsList.size()+1+"");
        this.billNumber.setText(btd.getInvoiceNo());
        // Each amount goes through the same price formatter and is later parsed back with new
        // BigDecimal, so validation works on the text shown.
        this.gross.setText(StrProcess.processBigDecimal_Price(btd.getGross(),1));
        this.gst.setText(StrProcess.processBigDecimal_Price(btd.getGst(),1));
        this.net.setText(StrProcess.processBigDecimal_Price(btd.getNet(),1));
        this.paid.setText(StrProcess.processBigDecimal_Price(btd.getPaid(),1));
        this.formatAccept=true;
        // The watcher is attached before payment gets its text, so the setText further down
        // already runs validation and calls the activity's calculateValues while the row is still
        // being built.
        this.payment.addTextChangedListener(textWatcher_nonPaid);

        // Bills get a dark green title bar and credit notes a red one.
        if(btd.getType()==1)
            this.titleLayout.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
        else
            this.titleLayout.setBackgroundColor(getResources().getColor(R.color.red));



        // Opens the bill or credit-note screen for the number in this row, or shows an alert when
        // the local database has no such record.
        this.checkBill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btd.getType()==1){
                    BillDAO billDAO = new BillDAO(context);
                    // The number is read from the view at click time, so a number changed through
                    // the edit dialog is the one looked up.
                    boolean existBill = billDAO.checkInvoiceExist(billNumber.getText().toString().trim());
                    // The DAO is closed before any activity is started or dialog shown.
                    billDAO.close();
                    if(existBill == true){
                        // Customer code, item count and net total string come from the record, not
                        // from the edited fields.
                        Intent intent = new Intent(context,Activity_Display_Update_Bill.class);
                        intent.putExtra("Bill_ID",billNumber.getText().toString().trim());
                        intent.putExtra("CUSTOMER_CODE",invoicesIdentify.getCustomerCode());
                        intent.putExtra("CUSTOMER_ITEM_COUNT",invoicesIdentify.getItemCount());
                        intent.putExtra("NET_TOTAL_STRING",invoicesIdentify.getNetTotalString());
                        Log.d("PayIssueLayout","BillID "+billNumber.getText().toString().trim()
                                +" CUSTOMER_CODE "+invoicesIdentify.getCustomerCode()
                                +" CUSTOMER_ITEM_COUNT"+invoicesIdentify.getItemCount()
                                +" NET_TOTAL_STRING"+invoicesIdentify.getNetTotalString());
                        context.startActivity(intent);
                    }else{//If Invoice No not exit in the system
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Invoice Number Not Exist In the System")
                                .setMessage("The invoice with No. " +
                                        billNumber.getText().toString().trim()+" is not existed.  \n " )
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }).show();

                    }
                }else{
                    // Any type other than 1 is looked up as a credit note by its code.
                    CreditNoteDAO cnDAO = new CreditNoteDAO(context);
                    boolean cnExisted = cnDAO.isCNExisted(billNumber.getText().toString().trim());
                    cnDAO.close();

                    if(cnExisted){
                        Intent cnIntent = new Intent(context, Activity_Display_Update_Credit_Note.class);
                        cnIntent.putExtra("CN_Code", billNumber.getText().toString().trim());
                        context.startActivity(cnIntent);
                    }else{
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Credit Note Number Not Exist In the System")
                                .setMessage("The Credit Note with No. " +
                                        billNumber.getText().toString().trim()+" is not existed.  \n " )
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }).show();
                    }
                }
            }
        });

        // Net 100.00 with 30.00 paid gives 70.00. Parsing the formatted string keeps remaining and
        // payment in the same text form that the checks later compare.
        BigDecimal remainingLeft = new BigDecimal(StrProcess.processBigDecimal_Price(btd.getNet().subtract(btd.getPaid()),1));
        //Remaining
        remaining.setText(StrProcess.processBigDecimal_Price(remainingLeft,1));
        // Prefilling payment with the whole remainder fires the watcher, which validates the row
        // and updates the activity's totals.
        payment.setText(StrProcess.processBigDecimal_Price(remainingLeft,1));
        addBillNumberListener();

        this.deletBill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete this bill
                dialog();
            }
        });

        // Ticked means the invoice is fully settled, so payment is copied from remaining and
        // locked. Unticked unlocks it for a partial payment, and both paths refresh the totals.
        this.closed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(closed.isChecked()){
                    // Copying the remaining text makes payment equal remaining, so the
                    // short-payment check in the watcher passes.
                    payment.setText(remaining.getText().toString());
                    payment.setEnabled(false);
                    recalculateValue();
                }else{
                    payment.setEnabled(true);
                    recalculateValue();
                }
            }
        });
        // Starts every row as a full settlement; if this changes the box's state, the listener
        // above fills and locks payment.
        this.closed.setChecked(true);

        // Validates the filled fields once, then disables payment whether or not setChecked fired
        // the listener.
        evaluate();
        this.payment.setEnabled(false);
    }

    public InvoiceIdentifyClass getInvoicesIdentify() {
        return invoicesIdentify;
    }

    /**
     * Delegates to the activity, which works out the screen-wide totals.
     */
    public void recalculateValue(){
        activityIssuePayment.calculateValues();
    }

    /**
     * Clicking the number opens a dialog prefilled with the current number.
     */
    public void addBillNumberListener(){
        this.billNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Change Bill Number");
                builder.setMessage("Please entry new Bill Number: ");
                LinearLayout llInside = new LinearLayout(context);
                llInside.setOrientation(LinearLayout.VERTICAL);
                TextView msg = new TextView(context);
                msg.setText("New Invoice No.: ");
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                input.setPadding(20,20,20,20);
                input.setTextColor(getResources().getColor(R.color.dark_dark_green));
                input.setTextSize(20);
                input.setGravity(Gravity.CENTER);
                input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                input.setText(billNumber.getText().toString());
                llInside.addView(msg);
                llInside.addView(input);

                LinearLayout lloutSide = new LinearLayout(context);
                lloutSide.setPadding(50,0,50,20);
                lloutSide.setOrientation(LinearLayout.VERTICAL);
                lloutSide.addView(llInside);
                builder.setView(lloutSide);

                // OK trims the text and removes every space, so " INV 0012 " becomes "INV0012".
                // Only the text view changes; the stored record keeps its number.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //set text
                        billNumber.setText(input.getText().toString().trim().replaceAll(" ",""));
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Makes the number non-editable by dropping its click handler.
     */
    public void removeBillNumberListener(){
        this.billNumber.setOnClickListener(null);
    }

    /**
     * Asks for confirmation and shows the row's current index text.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Remove Item No.: "+this.index.getText()+" ?");

        builder.setTitle("Remove Item");
        // Add the positive button.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //execute remove item
                removeThisInvoice();
            }
        });

        // Add the negative button.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Get the AlertDialog from create().
        builder.create().show();

    }

    /**
     * The row does not detach itself; the activity's removeInvoice decides what happens to it.
     */
    public void removeThisInvoice(){
        activityIssuePayment.removeInvoice(this);
    }

    /**
     * Attached only to payment, so edits to gross, net or paid are picked up only the next time
     * payment changes or evaluate runs.
     */
    public TextWatcher textWatcher_nonPaid = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            try {
                // An empty or non-numeric field, such as a payment cleared while typing, throws
                // here and goes to the catch block. gr and gs are parsed only so that bad text
                // there is caught too.
                BigDecimal gr = new BigDecimal(gross.getText().toString());
                BigDecimal gs = new BigDecimal(gst.getText().toString());
                BigDecimal nt = new BigDecimal(net.getText().toString());
                BigDecimal pd = new BigDecimal(paid.getText().toString());
                BigDecimal payMent = new BigDecimal(payment.getText().toString());




                remaining.setText(StrProcess.processBigDecimal_Price(nt.subtract(pd),1));

                // Parsed back from its own formatted text so the comparison uses the displayed
                // value.
                BigDecimal remMent = new BigDecimal(remaining.getText().toString());

                // Paying more than is owed is an error: with remaining 70.00 and payment 80.00,
                // the row goes to the catch block.
                if(remMent.compareTo(payMent)<0){
                    formatAccept = false;
                    throw new NumberFormatException(); //validate values
                }

                if(payMent.compareTo(remMent) > 0){
                    //payMent is bigger than remMent
                    formatAccept = false;
                    payment.setTextColor(Color.RED);
                }

                // A fully paid invoice is an error, e.g. net 50.00 with paid 50.00 gives remaining
                // 0.00.
                if(remMent.compareTo(BigDecimal.ZERO) <= 0){
                    formatAccept = false;
                    throw new NumberFormatException();
                }

                // When closed is ticked, payment must cover the remainder. With remaining 70.00
                // and payment 50.00 the row is marked short in red; with the box unticked, the
                // same 50.00 is accepted in green.
                if(closed.isChecked() && new BigDecimal(payment.getText().toString()).compareTo(remMent) < 0){
                    //Insufficient Payment
                    formatAccept = false;
                    payment.setTextColor(Color.RED);
                }else{
                    //sufficient payment
                    formatAccept = true;
                    payment.setTextColor(getResources().getColor(R.color.dark_dark_green));
                }

                // Orange marks a row number that passed validation.
                index.setTextColor(getResources().getColor(R.color.orange));

            } catch (NumberFormatException nfe) {
                // "Error" replaces the row number; only setIndex writes a number back.
                formatAccept = false;
                index.setText("Error");
                index.setTextColor(Color.RED);
            }

            // Runs on both the valid path and the error path, so the activity's totals follow
            // every keystroke.
            recalculateValue();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Same checks as the watcher, used once at construction, but it does not call back into the
     * activity.
     */
    public void evaluate(){
        try {
            BigDecimal gr = new BigDecimal(gross.getText().toString());
            BigDecimal gs = new BigDecimal(gst.getText().toString());
            BigDecimal nt = new BigDecimal(net.getText().toString());
            BigDecimal pd = new BigDecimal(paid.getText().toString());
            // Unlike the watcher, paid greater than net is rejected before remaining is written,
            // so in that case remaining keeps its previous text.
            BigDecimal payMent = new BigDecimal(payment.getText().toString());
            //Remaining

            if(nt.compareTo(pd)<0){
                formatAccept = false;
                throw new NumberFormatException();
            }

            remaining.setText(StrProcess.processBigDecimal_Price(nt.subtract(pd),1));

            BigDecimal remMent = new BigDecimal(remaining.getText().toString());

            if(payMent.compareTo(remMent)>0){
                //payMent is bigger than remMent
                formatAccept = false;
                payment.setTextColor(Color.RED);
            }

            if(remMent.compareTo(BigDecimal.ZERO) <= 0){
                formatAccept = false;
                throw new NumberFormatException();
            }

            // As in the watcher, a ticked close box needs payment of at least the remainder;
            // otherwise the row is marked short.
            if(closed.isChecked() && new BigDecimal(payment.getText().toString()).compareTo(remMent) < 0){
                //Insufficient Payment
                formatAccept = false;
                payment.setTextColor(Color.RED);
            }else{
                //sufficient payment
                formatAccept = true;
                payment.setTextColor(getResources().getColor(R.color.dark_dark_green));
            }

            index.setTextColor(getResources().getColor(R.color.orange));

        } catch (NumberFormatException nfe) {
            // Same error marking as the watcher.
            formatAccept = false;
            index.setText("Error");
            index.setTextColor(Color.RED);
        }
    }

    /**
     * Writes a plain number and also replaces an "Error" left by validation.
     */
    public void setIndex(int i){
        this.index.setText(i+"");
    }


    /**
     * Returns the same CheckBox as getClosed.
     */
    public CheckBox getClose() {
        return closed;
    }

    /**
     * Same value as isFormatAccept.
     */
    public boolean getIfFormatAccept(){
        return formatAccept;
    }

    public EditText getPayment(){
        return payment;
    }

    public EditText getGross(){
        return gross;
    }

    public EditText getGst(){
        return gst;
    }

    public EditText getNet(){
        return net;
    }

    public EditText getPaid(){
        return paid;
    }

    public TextView getIndex() {
        return index;
    }

    public TextView getBillNumber() {
        return billNumber;
    }

    public TextView getRemaining() {
        return remaining;
    }

    public CheckBox getClosed() {
        return closed;
    }

    public boolean isFormatAccept() {
        return formatAccept;
    }

    public Data getData() {
        return data;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<PaymentInvoiceDisplayLayout2> getItemLayoutsList() {
        return itemLayoutsList;
    }

    public ActivityIssuePayment getActivityIssuePayment() {
        return activityIssuePayment;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public ImageView getCheckBill() {
        return checkBill;
    }

    public ImageView getDeletBill() {
        return deletBill;
    }

    /**
     * Mode 0 locks the number and the four amount fields; any other mode unlocks them and unticks
     * close.
     */
    public void setMode(int m) {
        this.mode = m;

        if(mode==0){
            this.billNumber.setOnClickListener(null);
            this.gross.setEnabled(false);
            this.gst.setEnabled(false);
            this.net.setEnabled(false);
            this.paid.setEnabled(false);
        }else{
            addBillNumberListener();
            this.gross.setEnabled(true);
            this.gst.setEnabled(true);
            this.net.setEnabled(true);
            this.paid.setEnabled(true);
            // If the box was ticked, unticking fires its listener, which re-enables payment and
            // recalculates the totals.
            this.closed.setChecked(false);
        }

    }

    /**
     * 1 for a bill, otherwise a credit note, as taken from the record unless setDocType changes
     * it.
     */
    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }


}
