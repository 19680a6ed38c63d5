/*
 * Shows one saved payment receipt without letting it be edited, rebuilds it as plain printer text,
 * tagged printer text and a PDF, and can cancel it. onCreate loads the payment record named by the
 * "Bill_ID" intent extra through PaymentDAO. It then fills the customer, date and method views and
 * adds one PaymentInvoiceDiaplayLayout_Check row per Payment entry, after which calculateValue
 * totals those rows into tv_totalAmount. The print builders and the cancel path read their
 * amounts, numbers and names back from these views and itemLayoutsList, so they depend on onCreate
 * having finished. Cancelling runs a password dialog, then one database transaction in
 * cancelInvoice, then a rewrite of that day's payment spreadsheet.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.PaymentInvoiceDiaplayLayout_Check;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.BitmapProcessing;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.DocumentTextPrintingUtil;
import com.sydara.totemdynasty.Util.MasterEntry;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.BaseDao;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.tools.pdf.iTextPDF_INVOICE;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Screen for a single stored payment; every displayed value is set once in onCreate and later
 * re-read from the views by the print, PDF and cancel code.
 */
public class Activity_Check_Payment extends AppCompatActivity {
    TextView paymentType, selectInvoiceCount, totalInvoiceCount, billDate, billNumber, billTime, paymentStatus, tvBranch, tvName, tvAdd, tvGST;
    EditText checkNoContent;
    Button btsearcCustomer;
    TextView checkNoTv, customerCodeTv;
    TextView customerName;
    TextView customerAdd;
    TextView customerGST;
    LinearLayout checkLayout;
    /**
     * Receipt number prefix; only getBillNumber assigns it, and only for formats 1 and 2.
     */
    String precurrentTimeStr;
    RelativeLayout priceShowLayout, adjustmentLayout;
    TextView tv_totalAmount;
    TextView adjustment;
    LinearLayout invoiceLayout, customer_detail_layout, taxLayout, addressLayout, branchLayout;
    LinearLayout ItemsLayout, issueLayout;
    Context ctx;
    /**
     * Payment document date from the record; cancelInvoice formats it with StrProcess.sdfDate to
     * pick the spreadsheet file to rewrite.
     */
    Date pmtDate;
    ScrollView sv;
    /**
     * One row view per Payment of the record, in display order. Totals, printed lines, PDF rows,
     * spreadsheet rows and the amounts reversed on cancel are all computed from the text these
     * views hold.
     */
    private ArrayList<PaymentInvoiceDiaplayLayout_Check> itemLayoutsList;
    /**
     * Set to the payment's own date in onCreate; printed dates, the PDF date and the spreadsheet
     * Doc Time column read it.
     */
    Calendar c;
    Customer currentCustomer;
    Branch currentBranch;
    Data d;
    Context context;
    /**
     * Payment record loaded in onCreate; its status chooses the status label and whether the
     * cancel menu item is shown.
     */
    PaymentTitle bt;
    PaymentDAO payDAO;
    /**
     * Kept from onCreateOptionsMenu so the password handler can hide it once a cancel succeeds.
     */
    MenuItem cancelItem;

    /**
     * Binds the view fields and must run after setContentView and before any code touches a view.
     * invoiceLayout and ItemsLayout are bound to the same view id, so rows added through
     * ItemsLayout appear in invoice_list_layout.
     */
    private void initView() {
        adjustmentLayout = findViewById(R.id.adjust_layout);
        adjustment = findViewById(R.id.adjustment);

        paymentType = findViewById(R.id.payment_type);
        checkNoTv = findViewById(R.id.check_tv);
        checkNoContent = findViewById(R.id.check_no);
        checkLayout = findViewById(R.id.check_layout);
        btsearcCustomer = findViewById(R.id.search_customer);
        customerName = findViewById(R.id.CustomerName_newBill);
        customerGST = findViewById(R.id.CustomerGST_newBill);
        customerAdd = findViewById(R.id.address_newBill);
        invoiceLayout = findViewById(R.id.invoice_list_layout);
        ItemsLayout = (LinearLayout) findViewById(R.id.invoice_list_layout);
        tvName = findViewById(R.id.tvcname);
        tvAdd = findViewById(R.id.tvadd);
        tvGST = findViewById(R.id.tvgst);

        issueLayout = findViewById(R.id.issue_payment_layout);
        paymentStatus = findViewById(R.id.payment_status);

        priceShowLayout = (RelativeLayout) findViewById(R.id.price_show_layout_issue_invoice);
        sv = findViewById(R.id.scrollView_issue_payment);
        customer_detail_layout = findViewById(R.id.customer_detail_layout);
        taxLayout = findViewById(R.id.tax_layout);
        addressLayout = findViewById(R.id.add_layout);
        tv_totalAmount = (TextView) findViewById(R.id.total_amount);
        selectInvoiceCount = findViewById(R.id.closed_count);
        totalInvoiceCount = findViewById(R.id.total_invoice);

        billDate = (TextView) findViewById(R.id.bill_date);
        billTime = (TextView) findViewById(R.id.bill_time);
        billNumber = (TextView) findViewById(R.id.rec_no);
        branchLayout = findViewById(R.id.branch_layout);
        tvBranch = findViewById(R.id.tv_branch);
        customerCodeTv = findViewById(R.id.tv_customer_code);
    }

    DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);

    /**
     * Grows to PAPER_LENGTH asterisks in onCreate and separates sections of the plain-text
     * receipt; it starts empty so that loop alone sets its width.
     */
    String lineBraker = "";
    /**
     * Receipt width in characters. 32 is only the starting value; onCreate replaces it with
     * GlobalSetting.getPrinterLength(), and getStringPayment_Formal picks its fixed column header
     * by comparing against 32.
     */
    int PAPER_LENGTH = 32;
    boolean format_accept = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes first in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__check__payment);
        ctx = this;
        c = Calendar.getInstance();
        d = ((Data) getApplication());
        // Read before building lineBraker so the separator matches the printer width; a width of
        // 48 gives 48 asterisks.
        PAPER_LENGTH = GlobalSetting.getPrinterLength();
        for (int i = 0; i < PAPER_LENGTH; i++) {
            lineBraker = lineBraker + "*";
        }
        itemLayoutsList = new ArrayList<>();
        context = this;
        initView();

        // The DAO is kept in payDAO for getBillNumber; assigningBillList is called with it before
        // any row is built from the record.
        payDAO = new PaymentDAO(ctx);
        Intent intent = getIntent();
        String no = intent.getStringExtra("Bill_ID");
        bt = payDAO.getPaymentDisplayClassListWithCode(no);
        bt.assigningBillList(payDAO);
        currentBranch = bt.getBranch();
        currentCustomer = bt.getCustomer();
        // Status 1 is shown as Valid; every other value is shown as Cancelled in red.
        if (bt.getStatus() == 1) {
            paymentStatus.setText("Valid");
        } else {
            paymentStatus.setText("Cancelled");
            paymentStatus.setTextColor(Color.RED);
        }
        currentCustomer = bt.getCustomer();
        currentBranch = bt.getBranch();
        pmtDate = bt.getDocDate();
        // c moves to the payment's date, so the receipts and spreadsheet show when the payment was
        // made rather than when the screen was opened.
        c.setTime(pmtDate);
        billDate.setText(StrProcess.sdfDate.format(pmtDate));
        billTime.setText(StrProcess.sdfTime_Min.format(pmtDate));
        billNumber.setText(bt.getDocNo());


        setCustomerView();
        // Only the first Payment entry decides the method for the whole screen: 0 cash, 1 cheque,
        // 2 bank transfer. The list must hold at least one entry. Any other code leaves the layout
        // defaults in place and prints an empty method.
        paymentTypeX = bt.getPaymentArrayList().get(0).getType();
        if (paymentTypeX == 0) {
            paymentType.setText(R.string.Cash);
            checkNoTv.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            // Only cash shows the rounding adjustment row; calculateValue fills it with the
            // rounded total for cash.
            adjustmentLayout.setVisibility(View.VISIBLE);
        }

        if (paymentTypeX == 1) {
            paymentType.setText(R.string.Cheque);
            checkNoTv.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            adjustmentLayout.setVisibility(View.GONE);
            // Cheque and bank transfer both show their reference in the cheque number field, which
            // the print code later reads back.
            checkNoContent.setText(bt.getPaymentArrayList().get(0).getCheckNo());
        }

        if (paymentTypeX == 2) {
            paymentType.setText(R.string.bank_transfer);
            checkNoTv.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            adjustmentLayout.setVisibility(View.GONE);
            checkNoContent.setText(bt.getPaymentArrayList().get(0).getCheckNo());
        }

        // Both are disabled because this screen only displays a saved payment.
        checkNoTv.setEnabled(false);
        checkNoContent.setEnabled(false);
        PaymentInvoiceDiaplayLayout_Check itemLayout;
        // Each row is given itemLayoutsList itself along with its Payment, so rows and activity
        // share the list that calculateValue totals over.
        for (Payment p : bt.getPaymentArrayList()) {
            itemLayout = new PaymentInvoiceDiaplayLayout_Check(this, d, itemLayoutsList, this, p);
            itemLayoutsList.add(itemLayout);
            ItemsLayout.addView(itemLayout);
        }

        // Must run after every row is added, since it reads their text to set the total and the
        // two counts.
        calculateValue();
    }

    /**
     * Fills name, code and branch from currentCustomer and currentBranch. The branch row hides
     * only when the customer has exactly one branch and the current branch code is "BILLING". An
     * empty branch list gives an error toast plus a non-cancelable dialog, and every other case,
     * including one branch with another code, gives a warning toast.
     */
    public void setCustomerView() {
        customerName.setText(currentCustomer.getCname());
        customerCodeTv.setText(currentCustomer.getCode());
        tvBranch.setText(currentBranch.getBranch_display_name());
        if (currentCustomer.getBranchList().size() == 1 && currentBranch.getBranchCode().equals("BILLING")) {
            branchLayout.setVisibility(View.GONE);
        } else if (currentCustomer.getBranchList().size() == 0) {
            TDToastView.makeText(ctx, getString(R.string.no_branch_msg) + currentCustomer.getCname(), Toast.LENGTH_LONG, TDToastView.ERROR).show();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
            dialogBuilder.setTitle(R.string.err_no_branch);
            dialogBuilder.setMessage(getString(R.string.no_branch_msg) + currentCustomer.getCname());
            dialogBuilder.setIcon(R.drawable.icon_error);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        } else {
            TDToastView.makeText(ctx, getString(R.string.toast_msg_more_than_one_branch) + " \"" + currentCustomer.getCname() + "\",", Toast.LENGTH_LONG, TDToastView.WARINGIN).show();
        }

        // For the default customer all detail views are hidden and their text ends as "Not
        // Available"; the print builders read that text later, while the PDF builder replaces it
        // with empty strings.
        if (GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
            tvGST.setVisibility(View.GONE);
            taxLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            customerAdd.setVisibility(View.GONE);
            customerGST.setVisibility(View.GONE);
            customerAdd.setText("");
            customerGST.setText("");
            customer_detail_layout.setVisibility(View.GONE);
            customerAdd.setText("Not Available");
            customerGST.setText("Not Available");
        } else {
            // The address is trimmed for display and for the emptiness checks; a blank address or
            // GST hides both its text view and its row.
            String address = currentBranch.getAddressString();
            tvGST.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            customerAdd.setText(address.trim());
            customerGST.setText(currentCustomer.getGST());

            taxLayout.setVisibility(View.VISIBLE);
            customerAdd.setVisibility(address.trim().isEmpty() ? View.GONE : View.VISIBLE);
            customerGST.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);


            // These calls overrule the VISIBLE set just above, so the final visibility of both
            // rows depends only on whether the value is blank.
            addressLayout.setVisibility(address.trim().isEmpty() ? View.GONE : View.VISIBLE);
            taxLayout.setVisibility(currentCustomer.getGST().trim().isEmpty() ? View.GONE : View.VISIBLE);
            customer_detail_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets the name from the arguments and decides detail visibility from cusCode. With a null
     * customer on a non-default code it shows "Not Available" for address and GST and leaves row
     * visibility unchanged.
     */
    public void setCustomerInformation(Customer currentCustomer, String cusName, String cusCode) {

        customerName.setText(cusName);
        if (GlobalSetting.isDefaultCustomer(cusCode)) {
            customer_detail_layout.setVisibility(View.GONE);
        } else {
            customer_detail_layout.setVisibility(View.VISIBLE);
            if (currentCustomer != null) {
                customerAdd.setText(currentCustomer.getAddressString().trim());
                customerGST.setText(currentCustomer.getGST().trim());
                addressLayout.setVisibility(customerAdd.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                taxLayout.setVisibility(customerGST.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                customerAdd.setText("Not Available");
                customerGST.setText("Not Available");
            }
        }
    }


    /**
     * Sums each row's payment text, adding doc type 1 and subtracting every other type. An invoice
     * row paying 100.00 and a credit note row paying 30.00 give 70.00. Each row text must parse as
     * a double or parseDouble throws.
     */
    public void calculateValue() {
        double totalAmount = 0;
        int countClose = 0;
        for (int i = 0; i < itemLayoutsList.size(); i++) {
            double negative = itemLayoutsList.get(i).getDocType() == 1 ? 1 : -1;
            double paymentAmout = negative * Double.parseDouble(itemLayoutsList.get(i).getPayment().getText().toString());
            totalAmount = totalAmount + paymentAmout;
            if (itemLayoutsList.get(i).getClose().isChecked())
                countClose++;
        }

        // The method is recognised by comparing the displayed label with the Cash string, so it
        // follows what onCreate wrote to paymentType. For cash the adjustment shows
        // NumberProcessUtil.calculateRound of the total; other methods show 0.00.
        if (paymentType.getText().toString().equals(getString(R.string.Cash))) {
            tv_totalAmount.setText(StrProcess.processPrice(totalAmount, 1));
            adjustment.setText(StrProcess.processPrice(NumberProcessUtil.calculateRound(totalAmount), 1));
        } else {
            tv_totalAmount.setText(StrProcess.processPrice(totalAmount, 1));
            adjustment.setText("0.00");
        }

        // selectInvoiceCount counts rows whose close box is checked; totalInvoiceCount is the
        // total row count.
        selectInvoiceCount.setText(countClose + "");
        totalInvoiceCount.setText(itemLayoutsList.size() + "");
    }

    /**
     * Builds the receipt as tagged text for the print dialog: LINE_BREAK tags mark separators and
     * BitmapProcessing lines carry alignment and font flags. Title, company, document info and
     * customer come first, then two lines per row, then method, reference, counts, total and an
     * optional signature block.
     */
    String getXmlPayment_Formal() {

        String printContent = "";
        MyCompany myCom = d.getMyCompany();
        printContent = printContent + "\n" + "\n<LINE_BREAK_LARGE/>";

        printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithOneEntry("* PAYMENT RECEIPT *", BitmapProcessing.ALIGN_CENTER_INDEX, PAPER_LENGTH, true, true, true);

        printContent = printContent + "\n<LINE_BREAK_SMALL/>";
        printContent = printContent + DocumentTextPrintingUtil.printCompanyTitle_XML(myCom, PAPER_LENGTH, myCom.getTaxMode());

        printContent = printContent + "\n";

        // Prints date and time when isPrintTime is on, otherwise the date only; both come from c,
        // which holds the payment date.
        printContent = printContent + StrProcess.printDocInfo_XML(d.getLogedInInfo(), billNumber.getText().toString(),
                d.isPrintTime(context) ? StrProcess.sdfDateTime_Min.format(c.getTime()) : StrProcess.invoiceDateFormat.format(c.getTime()));
        printContent = printContent + DocumentTextPrintingUtil.printCustomer_XML(currentCustomer.getCode(), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), context, PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer, currentBranch));

        printContent = printContent + "\n<LINE_BREAK_SMALL/>";


        printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithOneEntry(" Invoice No" , BitmapProcessing.ALIGN_NORMAL_INDEX, PAPER_LENGTH, true, false, false);
        printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Net Total", " Paying", false, false);
        printContent = printContent + "\n<LINE_BREAK_SMALL/>";

        // First pass formats each row's net and paid amounts with credit notes negated. An invoice
        // with net 100 and payment 40 gives "100.00" and "40.00" if processPrice keeps two
        // decimals.
        String values[] = null;
        ArrayList<String[]> strs = new ArrayList<String[]>();
        for (PaymentInvoiceDiaplayLayout_Check I : itemLayoutsList) {
            values = new String[2];
            double negative = I.getDocType() == 1 ? 1 : -1;
            double paymentAmout = negative * Double.parseDouble(I.getNet().getText().toString());
            values[0] = StrProcess.processPrice(paymentAmout, 1);
            negative = I.getDocType() == 1 ? 1 : -1;
            paymentAmout = negative * Double.parseDouble(I.getPayment().getText().toString());
            values[1] = StrProcess.processPrice(paymentAmout, 1);
            strs.add(values);
        }

        // strs was built from itemLayoutsList in the same order, so index i refers to the same row
        // in both. Each row prints a label line with "(Inv.) " or "(C.N.) ", its number and
        // [CLOSE] or [OPEN], then an amounts line.
        for (int i = 0; i < strs.size(); i++) {
            printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo((itemLayoutsList.get(i).getDocType() ==1?"(Inv.) ":"(C.N.) ")+itemLayoutsList.get(i).getBillNumber().getText().toString(), itemLayoutsList.get(i).getClose().isChecked() ? "[CLOSE]" : "[OPEN]", true, true);
            printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   " + strs.get(i)[0], strs.get(i)[1] + "  ", false, false);
        }

        printContent = printContent + "\n<LINE_BREAK_SMALL/>";
        String paymentMethod = "";
        String paymentStringTitle = ";";
        // The cash title is a placeholder that never prints, because the reference line below is
        // skipped for method 0.
        switch (paymentTypeX) {
            case 0:
                paymentStringTitle = ";";
                paymentMethod = "CASH";
                break;
            case 1:
                paymentMethod = "CHEQUE";
                paymentStringTitle = "Cheque No.   :";
                break;
            case 2:
                paymentMethod = "BANK TRANSFER";
                paymentStringTitle = "Transaction ID :";
                break;
        }
        printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Payment Method:", paymentMethod, false, true);

        if (paymentTypeX != 0) {
            printContent = printContent + "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo(paymentStringTitle, checkNoContent.getText().toString() , false, true);
        }
        printContent = printContent +"\n"+ BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Total Document :",totalInvoiceCount.getText().toString()+" Documents" ,false,true);
        // The total is re-parsed from tv_totalAmount, so whatever calculateValue wrote there must
        // parse as a double before it is formatted again with "RM ".
        printContent = printContent +"\n"+ BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Total Payment  :","RM "+StrProcess.processPrice(Double.parseDouble(tv_totalAmount.getText().toString()),1),true,true);

        printContent = printContent + "\n<LINE_BREAK_SMALL/>";
        // Signature space and its underline are added only when the payment signature setting is
        // on.
        if (d.getSignEnablePayment()) {
            printContent = printContent + "\n" + "\n" + "Signature:";
            printContent = printContent + "\n";
            printContent = printContent + "\n";
            printContent = printContent + "\n";
            printContent = printContent + "\n";
            printContent = printContent + "\n";
            printContent = printContent + "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            printContent = printContent + "\n";
        }
        printContent = printContent + "\n<LINE_BREAK_LARGE/>";

        printContent = printContent + "\n\n" + "\n" + "\n";

        return printContent;
    }

    /**
     * Method code taken from the first Payment entry in onCreate; both text builders and the
     * spreadsheet rewrite switch on it. It stays 0 until onCreate sets it.
     */
    int paymentTypeX = 0;

    /**
     * Builds the plain-text receipt by padding strings to PAPER_LENGTH columns. Sections are
     * separated by lineBraker, and each row prints a blank line, a label line, then an amounts
     * line. Unlike the tagged version, it includes the branch phone and lists the total before the
     * document count.
     */
    String getStringPayment_Formal() {
        MyCompany myCom = d.getMyCompany();
        String returnContent = "";
        returnContent = returnContent + "\n" + "\n" + lineBraker;
        returnContent = returnContent + "\n" + "\n" + d.center("* PAYMENT RECEIPT *", PAPER_LENGTH);
        returnContent = returnContent + "\n" + "\n" + lineBraker;
        returnContent = returnContent + DocumentTextPrintingUtil.printCompanyTitle(myCom, PAPER_LENGTH, myCom.getTaxMode());
        returnContent = returnContent + StrProcess.printDocInfo(d.getLogedInInfo(), billNumber.getText().toString(), d.isPrintTime(context) ? StrProcess.sdfDateTime_Min.format(c.getTime()) : StrProcess.invoiceDateFormat.format(c.getTime()));

        returnContent = returnContent + DocumentTextPrintingUtil.printCustomer(GlobalSetting.isDefaultCustomer(currentCustomer.getCode()), customerAdd.getText().toString(), customerName.getText().toString(), customerGST.getText().toString(), currentBranch.getcPhone(), PAPER_LENGTH, CustomerUtil.getBanchName(currentCustomer, currentBranch));


        returnContent = returnContent + "\n" + lineBraker;
        // Only width 32 has its own header strings; every other width uses the wider fixed header.
        if (PAPER_LENGTH == 32) {
            returnContent = returnContent + "\n" + " Invoice No                     ";
            returnContent = returnContent + "\n" + " Net                      Paying";
        } else {
            returnContent = returnContent + "\n" + " Invoice No                                    ";
            returnContent = returnContent + "\n" + " NET Total                               Paying";
        }
        returnContent = returnContent + "\n" + lineBraker;

        String values[] = null;
        ArrayList<String> head = new ArrayList<>();
        ArrayList<String[]> strs = new ArrayList<String[]>();
        for (PaymentInvoiceDiaplayLayout_Check I : itemLayoutsList) {
            // Row labels are joined to [OPEN] or [CLOSE] by combinString across PAPER_LENGTH - 2
            // columns, so a 32-column printer spreads them over 30.
            if (!I.getClose().isChecked())
                head.add(StrProcess.combinString((I.getDocType() ==1?"(Inv.) ":"(C.N.) ")+I.getBillNumber().getText().toString(), "[OPEN]", " ", PAPER_LENGTH - 2));
            else
                head.add(StrProcess.combinString((I.getDocType() ==1?"(Inv.) ":"(C.N.) ")+I.getBillNumber().getText().toString(), "[CLOSE]", " ", PAPER_LENGTH - 2));
            values = new String[2];
            double negative = I.getDocType() == 1 ? 1 : -1;
            double paymentAmout = negative * Double.parseDouble(I.getNet().getText().toString());
            values[0] = StrProcess.processPrice(paymentAmout, 1);
            negative = I.getDocType() == 1 ? 1 : -1;
            paymentAmout = negative * Double.parseDouble(I.getPayment().getText().toString());
            values[1] = StrProcess.processPrice(paymentAmout, 1);
            strs.add(values);
        }
        int[] max = new int[]{-1, -1};
        for (String[] s: strs) {
            for (int i =0; i<s.length;i++) {
                if (s[i].length()>max[i])
                    max[i] = s[i].length();
            }
        }

        int baseSpace = PAPER_LENGTH;

        for (int m :max){
            baseSpace = baseSpace - m;
        }
        int extraSpaceNeed = baseSpace / 1;
        for (int i =0 ;i<strs.size();i++) {
            for (int j = 0; j < strs.get(i).length-2; j++) {
                strs.get(i)[j] = StrProcess.addSpace(strs.get(i)[j], max[j]);
                strs.get(i)[j] = d.addSapcewithoutConcernLength(strs.get(i)[j], extraSpaceNeed);
            }
        }

        // head and strs were filled in the same loop, so index i matches; net and paid amounts are
        // pushed to opposite ends of PAPER_LENGTH - 4 columns.
        for (int i = 0; i < strs.size(); i++) {
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n" + head.get(i);
            returnContent = returnContent + "\n" + StrProcess.combinString(strs.get(i)[0], strs.get(i)[1], " ", PAPER_LENGTH - 4);
        }
        returnContent = returnContent + "\n" + lineBraker + "\n";

        // Same method mapping as the tagged receipt, but the cheque title has one fewer space.
        String paymentMethod = "";
        String paymentStringTitle = ";";
        switch (paymentTypeX) {
            case 0:
                paymentStringTitle = ";";
                paymentMethod = "CASH";
                break;
            case 1:
                paymentMethod = "CHEQUE";
                paymentStringTitle = "Cheque No. :";
                break;
            case 2:
                paymentMethod = "BANK TRANSFER";
                paymentStringTitle = "Transaction ID :";
                break;
        }
        returnContent = returnContent + "\n" + StrProcess.combinString("Payment Method:", paymentMethod, " ", PAPER_LENGTH - 2);

        if (paymentTypeX != 0) {
            returnContent = returnContent + "\n" + StrProcess.combinString(paymentStringTitle, checkNoContent.getText().toString() , " ", PAPER_LENGTH - 2);
        }

        returnContent = returnContent + "\n";

        // Both summary lines use the full PAPER_LENGTH, wider than the row lines above.
        returnContent = returnContent + "\n" + StrProcess.combinString("Total Payment :","RM "+StrProcess.processPrice(Double.parseDouble(tv_totalAmount.getText().toString()),1)," ",PAPER_LENGTH);
        returnContent = returnContent + "\n" + StrProcess.combinString("Total Document :",totalInvoiceCount.getText().toString()+" Documents"," ",PAPER_LENGTH);
        if (d.getSignEnablePayment()) {
            returnContent = returnContent + "\n" + "\n" + "Signature:";
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n";
            returnContent = returnContent + "\n" + "  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^  ";
            returnContent = returnContent + "\n";
        }

        returnContent = returnContent + "\n\n" + "\n" + "\n";
        return returnContent;
    }

    /**
     * Produces a receipt number from the configured format. Format 0 passes precurrentTimeStr to
     * the DAO as it stands, and formats 1 and 2 set it to "P_", the sales prefix and "_". Format 2
     * counts payments between the company start date and the end date moved one day later, then
     * appends c's short date and that count plus one. Any other format returns an empty string.
     */
    public String getBillNumber() {
        if (d.getBillNumberFormat() == 0)
            return payDAO.getAllBillNumber_format_0(precurrentTimeStr, d.getBillReservedDigit());
        else if (d.getBillNumberFormat() == 1) {
            precurrentTimeStr = "P_" + d.getMyCompany().getMyCOM_SALES_PREFIX() + "_";
            return payDAO.getAllBillNumber_format_1(precurrentTimeStr, d.getBillReservedDigit());
        } else if (d.getBillNumberFormat() == 2) {
            precurrentTimeStr = "P_" + d.getMyCompany().getMyCOM_SALES_PREFIX() + "_";
            MyCompany mC = d.getMyCompany();
            Date firstDate = mC.getMyCOM_START_DATE();
            Date lastDate = mC.getMyCOM_END_DATE();
            GregorianCalendar newCal = new GregorianCalendar();
            newCal.setTimeInMillis(lastDate.getTime());
            newCal.add(Calendar.DATE, 1);
            lastDate = newCal.getTime();
            // A separate PaymentDAO is opened for the count and closed once the number is built.
            PaymentDAO pdao = new PaymentDAO(ctx);
            int count = pdao.getAllPmtStringWithTimeConstraints(precurrentTimeStr, firstDate, lastDate);
            count++;
            // Builds a pattern such as "%04d" from the reserved digit count, so with 4 digits and
            // 11 earlier payments the suffix is "0012".
            String s = "%0" + d.getBillReservedDigit() + "d";
            String billNo = precurrentTimeStr + StrProcess.sdfshort.format(c.getTime()) + "_" + String.format(s, count);
            pdao.close();
            return billNo;

        } else
            return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity__check__payment, menu);
        // The item is kept in cancelItem so the cancel handler can hide it later; this needs bt,
        // which onCreate loads before the menu is built.
        cancelItem = menu.findItem(R.id.cancel_payment);
        // only valid payments can be cancelled
        if (bt.getStatus() != 1) {
            cancelItem.setVisible(false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    /**
     * Home closes the screen. check_payment opens the print dialog with both receipt versions and
     * a PDF path. cancel_payment asks for the system password before anything is changed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.check_payment) {
            CustomeDialog customeDialog = new CustomeDialog(this, getStringPayment_Formal());
            customeDialog.setXmlString(getXmlPayment_Formal());
            // The PDF name is the formatted payment date, an underscore and the receipt number,
            // placed in the payment PDF folder.
            customeDialog.setFileName(d.getPaymentPDFPath() + "/" + StrProcess.sdfDate.format(bt.getDocDate().getTime()) + "_" + billNumber.getText().toString() +".pdf");
            customeDialog.show();
            return true;
        } else if (item.getItemId() == R.id.cancel_payment) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setTitle("Warning");
            alert.setMessage(" Please key in system password to cancel the payment !");

            final EditText input = new EditText(ctx);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setPadding(5, 5, 5, 5);
            input.setGravity(Gravity.CENTER);
            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
            alert.setView(input);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The typed text is compared as plain text with the application's password. A
                    // mismatch only shows a failure dialog and changes no data.
                    if (input.getText().toString().equals(((Data) getApplication()).getPassword())) {
                        Log.d("CheckPayment", "Payment cancellation carried out");
                        // When cancelInvoice returns false it has already shown its own toast, so
                        // the menu item and status label stay as they were.
                        if (!cancelInvoice()) return;
                        cancelItem.setVisible(false);
                        paymentStatus.setText("Cancelled");
                        paymentStatus.setTextColor(Color.RED);
                    } else {
                        AlertDialog.Builder toast = new AlertDialog.Builder(ctx);
                        toast.setMessage("Wrong password. Payment cancellation aborted");
                        toast.setTitle("Failed");
                        toast.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog ad = toast.create();

                        ad.show();
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.cancel();
                }
            });

            alert.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverses a payment in one database transaction. It sets the payment status to 0, takes each
     * paid amount back off its invoice (doc type 1) or credit note, and moves the customer's
     * credit by the negated total. The transaction is marked successful only after every step
     * runs. Any exception shows a toast instead of being thrown.
     * Returns whether the transaction was marked successful.
     */
    public boolean cancelInvoice() {
        boolean cancelDone = false;
        // Every DAO below is built on this one BaseDao, so all their writes belong to the same
        // transaction.
        BaseDao baseDao = new BaseDao(ctx);
        baseDao.startTransaction();
        try {
            PaymentDAO pmtdao = new PaymentDAO(baseDao);
            CustomerDAO cdao = new CustomerDAO(baseDao);
            pmtdao.updateInvoiceStatus(billNumber.getText().toString(), 0);
            CreditNoteDAO cndao= new CreditNoteDAO(baseDao);
            BillDAO bdao = new BillDAO(baseDao);
            for (int i = 0; i < itemLayoutsList.size(); i++) {
                // Only rows in mode 0 give their amount back to a bill (doc type 1) or a credit
                // note; the customer credit change below still uses the full displayed total.
                if (itemLayoutsList.get(i).getMode() == 0) {
                    if (itemLayoutsList.get(i).getDocType()==1)
                    bdao.updatePayment_cancel_payment(itemLayoutsList.get(i).getBillNumber().getText().toString().trim(), new BigDecimal(itemLayoutsList.get(i).getPayment().getText().toString()));
                    else
                        cndao.updatePayment_cancel_payment(itemLayoutsList.get(i).getBillNumber().getText().toString().trim(), new BigDecimal(itemLayoutsList.get(i).getPayment().getText().toString()));
                }
            }
            // The displayed total already nets credit notes against invoices; its negation is the
            // difference applied, so 70.00 becomes -70.00.
            BigDecimal creditA = new BigDecimal(tv_totalAmount.getText().toString().trim());
            cdao.updateCustomerCreditwithDifference(currentCustomer.getCode(), creditA.negate());
            // The customer refresh runs inside the transaction, before it is marked successful.
            MasterEntry.getInstance(cdao).refreshCustomer(cdao, currentCustomer.getCode(), currentCustomer.getCode());
            baseDao.setTransactionSuccessful();
            cancelDone = true;
        } catch (Exception e) {
            // The exception is not rethrown; cancelDone stays false, so the caller keeps the
            // status and menu item and the spreadsheet is left alone.
            TDToastView.makeText(ctx, "Cancelinvoice failed,"+" please Report", Toast.LENGTH_LONG, TDToastView.ERROR).show();
        } finally
        {
            // Runs on both paths, before the BaseDao is closed below.
            baseDao.endTransaction();
        }
        // The spreadsheet step runs after the transaction has ended, only when it succeeded, and
        // has no part in the database rollback.
        baseDao.close();
        if (cancelDone)
            reWriteFileAccounting(StrProcess.sdfDate.format(pmtDate));
        return cancelDone;
    }

    /**
     * Rewrites the day's payment spreadsheet, named from the sales prefix and the given date.
     * Every row of sheet 0 is copied into a temp workbook with the same 18-column header, and this
     * receipt's block of rows is replaced by fresh rows marked Cancelled. The temp file is then
     * renamed over the original. Nothing is written if the temp file already exists, and errors
     * are printed and swallowed, leaving the database cancel in place.
     */
    public void reWriteFileAccounting(String excelDateCheck) {
        String[] description = {"Create Time", "Payment No", "Doc Time", "Cashier", "Total Amount", "Doc Type", "Doc No", "Doc Net Total", "Paying Amount", "Closing", "Status", "Payment Method", "Payment Remarks", "Adjustment","Total Payment","Customer Name","Customer Address","Customer GST Code"};
        // The file lives in the SydaRa/Payment folder under the default storage location, one file
        // per sales prefix and date string.
        String name = d.getDefaultStorageLocation() + "/SydaRa/Payment/Payment" + ((Data) getApplication()).getMyCompany().getMyCOM_SALES_PREFIX() + excelDateCheck + ".xls";
        Log.d("CheckPayment", "checking file : " + name);
        name.replaceAll(" ", "%20");
        File PludesOneUkFile = new File(name);

        WritableCellFormat format = new WritableCellFormat(NumberFormats.FLOAT);
        Workbook PludesUkWorkbookOne = null;
        try {
            // A missing or unreadable file throws IOException or BiffException here, and both are
            // caught below.
            PludesUkWorkbookOne = Workbook.getWorkbook(PludesOneUkFile);
            Sheet sheet = PludesUkWorkbookOne.getSheet(0);
            String secondName = d.getDefaultStorageLocation() + "/SydaRa/Payment/temp" + PludesOneUkFile.getName();//Temp file for book in progress.
            Log.d("AddNewBill", "Second File Path" + secondName);

            File PludesUkFile = new File(secondName);
            if (!PludesUkFile.exists()) {
                PludesUkFile.createNewFile();
                WritableWorkbook workbook = Workbook.createWorkbook(new File(secondName));
                WritableSheet sheet0 = workbook.createSheet("First Sheet", 0);

                for (int i = 0; i < description.length; i++) {
                    Label l = new Label(i, 0, description[i]);
                    sheet0.addCell(l);
                }
                String currentBillN = billNumber.getText().toString();
                boolean rewriteFlag = false;
                int counter = 1;
                // Row 0 is the header and is skipped. counter is the next output row, so a
                // replaced block takes exactly one row per displayed item whatever its old length.
                for (int j = 1; j < sheet.getRows(); j++) {
                    if (sheet.getCell(1, j).getContents().equals("" + currentBillN)) {

                        // rewriteFlag stays set while walking the old rows of the matched receipt;
                        // those rows are dropped, because the copy below runs only while the flag
                        // is clear.
                        if (!rewriteFlag) {
                            Log.d("Update Bill", "Found:" + sheet.getCell(1, j).getContents() + "|");

                            for (int m = 0; m < itemLayoutsList.size(); m++) {
                                // Receipt-level columns 0-4 and 10-17 go only on a block's first
                                // row; item columns 5-9 go on every row. Column 4 keeps the
                                // displayed total, adjustment and total payment are written as 0,
                                // and status as Cancelled.
                                if (m == 0) {
                                    sheet0.addCell(new Label(0, counter + m, StrProcess.sdfDateTime_Sec.format(Calendar.getInstance().getTime())));
                                    sheet0.addCell(new Label(1, counter + m, billNumber.getText().toString()));
                                    sheet0.addCell(new Label(2, counter + m, StrProcess.sdfDateTime_Sec.format(c.getTime())));
                                    sheet0.addCell(new Label(3, counter + m, d.getMyCompany().getMyCOM_SALES_PREFIX()));
                                    sheet0.addCell(new jxl.write.Number(4, counter + m, Double.parseDouble(tv_totalAmount.getText().toString()), format));
                                    sheet0.addCell(new Label(10, counter + m, "Cancelled"));
                                    String methodString = "";
                                    if (paymentTypeX == 0)
                                        methodString = "Cash";
                                    if (paymentTypeX == 1)
                                        methodString = "Cheque";
                                    if (paymentTypeX == 2)
                                        methodString = "Bank Deposit";
                                    sheet0.addCell(new Label(11, counter + m, methodString));
                                    sheet0.addCell(new Label(12, counter + m, checkNoContent.getText().toString()));
                                    sheet0.addCell(new jxl.write.Number(13, counter + m, 0, format));
                                    sheet0.addCell(new jxl.write.Number(14, counter + m, 0, format));
                                    sheet0.addCell(new Label(15, counter + m, customerName.getText().toString()));
                                    if (!GlobalSetting.isDefaultCustomer(currentCustomer.getCode())) {
                                        sheet0.addCell(new Label(16, counter + m, customerAdd.getText().toString()));
                                        sheet0.addCell(new Label(17, counter + m, customerGST.getText().toString()));
                                    }

                                }
                                sheet0.addCell(new Label(5, counter + m,itemLayoutsList.get(m).getDocType() == 1?"INV" : "CN"));
                                sheet0.addCell(new Label(6, counter + m, itemLayoutsList.get(m).getBillNumber().getText().toString().trim()));
                                sheet0.addCell(new jxl.write.Number(7, counter + m, (itemLayoutsList.get(m).getDocType() == 1 ? 1 : -1) * Double.parseDouble(itemLayoutsList.get(m).getNet().getText().toString()), format));
                                sheet0.addCell(new jxl.write.Number(8, counter + m, (itemLayoutsList.get(m).getDocType() == 1 ? 1 : -1) * Double.parseDouble(itemLayoutsList.get(m).getPayment().getText().toString()), format));
                                String closeS = "NO";
                                if (itemLayoutsList.get(m).getClose().isChecked())
                                    closeS = "YES";
                                sheet0.addCell(new Label(9, counter + m, closeS));
                            }
                            counter += itemLayoutsList.size();
                            rewriteFlag = true;
                        }
                    } else if (!sheet.getCell(1, j).getContents().isEmpty() && rewriteFlag) {
                        Log.d("Update Bill", "Escape Found:" + sheet.getCell(1, j).getContents() + "|");
                        rewriteFlag = false;
                    }

                    if (!rewriteFlag) {

                        // Column 0 is filled only on the first row of a receipt, so receipt-level
                        // columns are copied for those rows and item columns for every row.
                        // Numeric cells are parsed back with parseDouble, so their text must be
                        // numeric.
                        if (!sheet.getCell(0, j).getContents().isEmpty()) {
                            sheet0.addCell(new Label(0, counter, sheet.getCell(0, j).getContents()));
                            sheet0.addCell(new Label(1, counter, sheet.getCell(1, j).getContents()));
                            sheet0.addCell(new Label(2, counter, sheet.getCell(2, j).getContents()));
                            sheet0.addCell(new Label(3, counter, sheet.getCell(3, j).getContents()));
                            sheet0.addCell(new jxl.write.Number(4, counter, Double.parseDouble(sheet.getCell(4, j).getContents()), format));
                            sheet0.addCell(new Label(10, counter, sheet.getCell(10, j).getContents()));
                            sheet0.addCell(new Label(11, counter, sheet.getCell(11, j).getContents()));
                            sheet0.addCell(new Label(12, counter, sheet.getCell(12, j).getContents()));
                            sheet0.addCell(new jxl.write.Number(13, counter, Double.parseDouble(sheet.getCell(13, j).getContents()), format));
                            sheet0.addCell(new jxl.write.Number(14, counter, Double.parseDouble(sheet.getCell(14, j).getContents()), format));
                            sheet0.addCell(new Label(15, counter, sheet.getCell(15, j).getContents()));
                            if (!GlobalSetting.isDefaultCustomer(currentCustomer.getCode()))
                                sheet0.addCell(new Label(16, counter, sheet.getCell(16, j).getContents()));
                            if (!GlobalSetting.isDefaultCustomer(currentCustomer.getCode()))
                                sheet0.addCell(new Label(17, counter, sheet.getCell(17, j).getContents()));
                        }
                        sheet0.addCell(new Label(5, counter, sheet.getCell(5, j).getContents()));
                        sheet0.addCell(new Label(6, counter, sheet.getCell(6, j).getContents()));
                        sheet0.addCell(new jxl.write.Number(7, counter, Double.parseDouble(sheet.getCell(7, j).getContents()), format));
                        sheet0.addCell(new jxl.write.Number(8, counter, Double.parseDouble(sheet.getCell(8, j).getContents()), format));
                        sheet0.addCell(new Label(9, counter, sheet.getCell(9, j).getContents()));
                        counter++;
                    }

                }
                // The source workbook is closed and set to null before the rename, so the finally
                // block does not close it a second time.
                workbook.write();
                workbook.close();
                PludesUkWorkbookOne.close();
                PludesUkWorkbookOne = null;
                // The temp file is renamed to the original path, so it takes the place of the
                // day's spreadsheet.
                PludesUkFile.renameTo(PludesOneUkFile);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } finally {
            if (PludesUkWorkbookOne != null)
                PludesUkWorkbookOne.close();
        }
    }

    /**
     * Writes the receipt as a PDF called fileName plus ".pdf" in the payment PDF folder. It
     * creates the folder if needed and recreates any existing file empty first. Row lists for
     * type, number, net, payment and Closed or Open are built in row order with credit notes
     * negated, and tableOutput_Payment draws them. It returns the full path, or an empty string
     * when any exception is caught.
     */
    public String writeToFilePDFWithDocument(String fileName) {
        try {
            File doc = new File(d.getPaymentPDFPath() + "/");
            if (!doc.exists()) {
                doc.mkdirs();
            }
            File gpxfile = new File(doc, fileName + ".pdf");
            if (!gpxfile.exists()) {
                gpxfile.createNewFile();
            } else {
                gpxfile.delete();
                gpxfile.createNewFile();
            }
            MyCompany myCom = d.getMyCompany();
            iTextPDF_INVOICE iTextPDF = new iTextPDF_INVOICE(d);
            ArrayList<String> type = new ArrayList<>();
            ArrayList<String> docNo = new ArrayList<>();
            ArrayList<String> net = new ArrayList<>();
            ArrayList<String> payment = new ArrayList<>();
            ArrayList<String> closing = new ArrayList<>();
            for (PaymentInvoiceDiaplayLayout_Check k : itemLayoutsList) {
                type.add(k.getDocType() == 1 ? "(Inv.)" : "(C.N.)");
                docNo.add(k.getBillNumber().getText().toString());
                double negative = k.getDocType() == 1 ? 1 : -1;
                double value = negative * Double.parseDouble(k.getNet().getText().toString());
                net.add(StrProcess.processPrice(value, 1));
                negative = k.getDocType() == 1 ? 1 : -1;
                value = negative * Double.parseDouble(k.getPayment().getText().toString());
                payment.add(StrProcess.processPrice(value, 1));
                closing.add(k.getClose().isChecked() ? "Closed" : "Open");
            }
            String totalStr = "RM "+StrProcess.processPrice(Double.parseDouble(tv_totalAmount.getText().toString()),1);
            String paymentMethod="";
            boolean isRemarkEnabled=false;
            String paymentStringTitle = "";
            String paymentStringRemark = "";
            // Switches on bt.getPaymentType() rather than paymentTypeX; only cheque and bank
            // transfer turn on the reference remark, which is read from the cheque number field.
            switch (bt.getPaymentType()) {
                case 0:
                    paymentStringTitle = "";
                    paymentMethod = "CASH";
                    break;
                case 1:
                    paymentMethod = "CHEQUE";
                    isRemarkEnabled=true;
                    paymentStringTitle = "Cheque No. :";
                    paymentStringRemark = checkNoContent.getText().toString();
                    break;
                case 2:
                    paymentMethod = "BANK TRANSFER";
                    isRemarkEnabled=true;
                    paymentStringTitle = "Transaction ID :";
                    paymentStringRemark = checkNoContent.getText().toString();
                    break;
            }
            // Address and GST go in as empty strings for the default customer, instead of the
            // views' "Not Available" text; the date follows the same isPrintTime rule as the
            // printed receipts.
            iTextPDF.tableOutput_Payment(d.getPaymentPDFPath() + "/" + fileName + ".pdf",myCom, billNumber.getText().toString(), d.isPrintTime(this) ? StrProcess.sdfDateTime_Min.format(c.getTime()) : StrProcess.invoiceDateFormat.format(c.getTime()), customerName.getText().toString(), GlobalSetting.isDefaultCustomer(currentCustomer.getCode()) ? "" : customerAdd.getText().toString(), GlobalSetting.isDefaultCustomer(currentCustomer.getCode()) ? "" : customerGST.getText().toString(), myCom.getTaxMode(), type, docNo, net, payment, closing,paymentMethod, isRemarkEnabled, paymentStringTitle, paymentStringRemark,totalStr,true, CustomerUtil.getBanchName(currentCustomer,currentBranch));
            return d.getPaymentPDFPath() + "/" + fileName + ".pdf";
        } catch (
                IOException e) {
            e.printStackTrace();
            Log.e("ActivityAddNewBill", "PrintPDFIO" + " Exception Catched");
            return "";
        } catch (Exception e) {
            Log.e("ActivityAddNewBill", "PrintPDFNormal" + " Exception Catched");
            e.printStackTrace();
            return "";
        }
    }
}
