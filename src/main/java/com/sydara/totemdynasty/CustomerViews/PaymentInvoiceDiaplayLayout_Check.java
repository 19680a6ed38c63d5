/*
 * Shows one invoice or credit note line of a saved check payment as a read-only row. The
 * constructor inflates the row layout and fills it once from the given Payment. It then disables
 * every amount field and the close checkbox. The view icon looks up the document number in the
 * local bill or credit note store and opens its detail screen, or shows an alert if it is missing.
 * The getters let the owning screen read back the row's widgets, its Data and the stored mode and
 * document type.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myapplication.Activity_Check_Payment;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Bill;
import com.sydara.totemdynasty.myapplication.Activity_Display_Update_Credit_Note;

import java.util.ArrayList;

public class PaymentInvoiceDiaplayLayout_Check extends RelativeLayout {
    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext() already
     * returns the activity passed to super here.
     */
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    EditText payment;
    CheckBox closed;
    RelativeLayout gstLayout;
    ArrayList<PaymentInvoiceDisplayLayout2> itemLayoutsList;

    TextView index;
    TextView billNumber;
    EditText gross;
    EditText gst;
    TextView net;
    ImageView checkBill;
    ImageView deletBill;
    RelativeLayout titleLayout;
    int mode;
    int docType;
    Data data;
    Context context;
    Activity_Check_Payment activity_check_payment;

    /**
     * The row number is the list's current size plus one; with two rows already in the list this
     * row shows 3. The list is only read for that size.
     */
    public PaymentInvoiceDiaplayLayout_Check(Activity_Check_Payment activity_check_payment1, Data data, final ArrayList<PaymentInvoiceDiaplayLayout_Check> ArrayList_LayerTOLayer, Activity_Check_Payment activity_check_payment, Payment pc) {

        super(activity_check_payment);

        inflater.inflate(R.layout.layout_invoice_display_payment_check, this, true);
        this.data = data;
        this.context = activity_check_payment;
        this.activity_check_payment = activity_check_payment;
        // A document type of 1 is handled as a bill, with a dark green title and a lookup through
        // BillDAO. Any other value is handled as a credit note, with a red title and a lookup
        // through CreditNoteDAO.
        docType = pc.getDocType();

        titleLayout = (RelativeLayout) findViewById(R.id.relativeLayout11);
        titleLayout.setBackgroundColor(getResources().getColor(docType == 1 ? R.color.dark_dark_green : R.color.red));

        index = (TextView) findViewById(R.id.index_invoice_payment);
        billNumber = (TextView) findViewById(R.id.et_invoice_no);
        gross = (EditText) findViewById(R.id.et_gross);
        gst = (EditText) findViewById(R.id.et_gst);
        gstLayout = (RelativeLayout) findViewById(R.id.gstLayout);

        // A GST mode of 0 hides the whole GST row. The gst field is still filled below, so
        // getGst() returns the value either way.
        if (pc.getGstMode() == 0) {
            gstLayout.setVisibility(GONE);
        }

        net = (TextView) findViewById(R.id.et_net);
        payment = (EditText) findViewById(R.id.et_paying);
        closed = (CheckBox) findViewById(R.id.cb_close);
        checkBill = (ImageView) findViewById(R.id.im_view_invoice);
        deletBill = (ImageView) findViewById(R.id.iv_can_invoice_payment);

        index.setText((ArrayList_LayerTOLayer.size() + 1) + "");
        billNumber.setText(pc.getInvoiceNo());
        gross.setText(StrProcess.processBigDecimal_Price(pc.getOriGrossTotal(), 1));
        gst.setText(StrProcess.processBigDecimal_Price(pc.getOriGSTTotal(), 1));
        net.setText(StrProcess.processBigDecimal_Price(pc.getOriNetTotal(), 1));

        // The invoiceFrom value is only stored for getMode(); nothing in this row acts on it.
        mode = pc.getInvoiceFrom();
        checkBill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check reads docType when the icon is tapped, and the value set in the
                // constructor never changes, so a row always opens the same kind of document.
                if (docType == 1) {
                    BillDAO billDAO = new BillDAO(context);
                    // The lookup uses the trimmed invoice number shown in the row. The DAO is
                    // closed straight after the check, before any screen is started.
                    boolean invoiceExist = billDAO.checkInvoiceExist(billNumber.getText().toString().trim());
                    billDAO.close();

                    if (invoiceExist) {

                        Intent intent = new Intent(context, Activity_Display_Update_Bill.class);
                        // The detail screen receives the invoice number under the "Bill_ID" extra.
                        intent.putExtra("Bill_ID", billNumber.getText().toString().trim());
                        context.startActivity(intent);

                    } else {

                        // An unknown number only shows a dismissable alert and does not change the
                        // row.
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Invoice Number Not Exist In the System")
                                .setMessage("The invoice with No. " + billNumber.getText().toString().trim() + " is not existed.  \n ")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    }

                } else {

                    CreditNoteDAO creditNoteDAO = new CreditNoteDAO(context);
                    boolean cnExisted = creditNoteDAO.isCNExisted(billNumber.getText().toString().trim());
                    creditNoteDAO.close();

                    if (cnExisted) {

                        Intent intent = new Intent(context, Activity_Display_Update_Credit_Note.class);
                        // The credit note screen receives the number under the "CN_Code" extra.
                        intent.putExtra("CN_Code", billNumber.getText().toString().trim());
                        context.startActivity(intent);

                    } else {

                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Credit Note Number Not Exist In the System")
                                .setMessage("The Credit Note with No. " + billNumber.getText().toString().trim() + " is not existed.  \n ")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        });


        payment.setText(StrProcess.processBigDecimal_Price(pc.getPayForThisInvoice(), 1));

        // All amounts, including the paid amount below, are disabled so the row cannot be edited.
        // Values are shown as they were saved in the Payment.
        gross.setEnabled(false);
        gst.setEnabled(false);
        net.setEnabled(false);

        payment.setEnabled(false);


        // The box is ticked only when closeThisInvoice is exactly 1. Values such as 0 or 2 leave
        // it unticked.
        closed.setChecked(pc.getCloseThisInvoice() != 1 ? false : true);
        closed.setEnabled(false);
    }


    /**
     * Returns the same checkbox as getClosed().
     */
    public CheckBox getClose() {
        return closed;
    }

    public EditText getPayment() {
        return payment;
    }

    public EditText getGross() {
        return gross;
    }

    public EditText getGst() {
        return gst;
    }

    public TextView getNet() {
        return net;
    }

    public TextView getIndex() {
        return index;
    }

    public TextView getBillNumber() {
        return billNumber;
    }

    public CheckBox getClosed() {
        return closed;
    }

    public Data getData() {
        return data;
    }

    /**
     * Returns the invoiceFrom value copied from the Payment in the constructor.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns 1 for a bill row. Any other value marks a credit note row.
     */
    public int getDocType() {
        return docType;
    }
}
