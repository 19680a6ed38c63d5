/*
 * Builds a closing report for one time window and saves it as a spreadsheet that is then emailed.
 * onPreExecute runs on the UI thread: it builds the divider line, shows the progress dialog and
 * loads every product and term into lists. doInBackground then queries bills, credit notes and
 * payments filtered by the window, product code and customer code. It adds their counts and
 * amounts into instance fields, renders those fields as fixed-width text and writes one text line
 * per spreadsheet row. onPostExecute reads the status field to either show the summary and email
 * the file, or show an error toast. Callers must set the activity, progress dialog, start time and
 * end time before execute, because the earlier steps dereference them.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocTitleBase;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.BillDAO;
import com.sydara.totemdynasty.myApp.DB.CreditNoteDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Every return in doInBackground is null, so the outcome reaches onPostExecute through status,
 * generatedString, msg and fileName instead of the result parameter.
 */
public class Asyn_General_Closing_Report extends AsyncTask<File, Integer, String> {
    String TAG = "Asyn_Closing_Report";
    Activity parentActivity;
    Data application;
    /**
     * Formats the window bounds to minute precision for the bill and credit note queries; the
     * payment query receives epoch milliseconds instead.
     */
    SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Stamps the export file name with two-digit year, month and day, then hour, minute and
     * second, so two runs in the same second produce the same name.
     */
    SimpleDateFormat file_export_format = new SimpleDateFormat("yyMMdd_HHmmss");

    String customerString;//Customer Name for name
    String productString;//Product Name
    String customerCode, productcode;
    /**
     * Prefixed to every amount in the summary text.
     */
    String currencyLabel = "RM ";

    ArrayList<Product> productList;
    ArrayList<Terms> termList;
    String exportedFile;
    String fileName;
    /**
     * Stays "ERROR" unless doInBackground reaches writeGernalSheet; onPostExecute only displays it
     * when status is 1.
     */
    String generatedString = "ERROR";
    boolean generateBaseEntry = true;
    boolean generateItemizedSales = true;
    boolean generateStockBalance = true;
    ProgressDialog progressDialog;
    Date startingTime, endTime;
    String msg = "";
    //Document counts
    int totalDocumentIssued = 0;
    int totalNumberOfInvoice = 0;
    int noCashInvoice = 0;
    int noCreditinvoice = 0;
    int totalNumberOfCreditNote = 0;
    int totalNumberOfPaymet = 0;


    //Invoiced Amount
    BigDecimal newInvoiceAmount = BigDecimal.ZERO;
    BigDecimal newCNAmount = BigDecimal.ZERO;
    BigDecimal totalSales = BigDecimal.ZERO;
    //Money
    BigDecimal cashMoneyReceived = BigDecimal.ZERO;
    BigDecimal totalCreditIncrease = BigDecimal.ZERO;


    BigDecimal cashInvoice_amount = new BigDecimal(0);
    BigDecimal cashInvoice_amount_money = new BigDecimal(0);
    BigDecimal creditInvoice_amout = new BigDecimal(0);
    BigDecimal cash_cn_amount = new BigDecimal(0);
    BigDecimal cash_cn_amount_money = new BigDecimal(0);
    BigDecimal creditCn_amout = new BigDecimal(0);
    BigDecimal paymentCollectedAmount = new BigDecimal(0);
    BigDecimal paymentCollectedAmount_money = new BigDecimal(0);

    /**
     * Sets both the number of dashes in lineBreak and the column width passed to every StrProcess
     * layout call.
     */
    int width = 48;
    /**
     * Starts empty and is filled in onPreExecute, which therefore has to run before
     * writeGernalSheet uses it.
     */
    String lineBreak = "";//48 "-" printed
    /**
     * Only values 1, 2 and 3 are assigned in this class. 0 leaves the dialog open in onPostExecute.
     */
    int status = 0;//0 default, 1 Succes, 2 Report Failure, 3 File Failure

    protected void onPreExecute() {
        super.onPreExecute();
        //Generate Line Break
        for (int i = 0; i < width; i++) {
            lineBreak += "-";
        }

        //Update the progress dialog
        application = (Data) parentActivity.getApplication();
        progressDialog.setMessage("Generating ...");
        progressDialog.show();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        // Products and terms are loaded once, on the UI thread, and then searched by
        // getProductByCode and getTermByCode from the background thread.
        ProductDAO dao = new ProductDAO(parentActivity);
        productList = dao.getAllProduct();
        dao.close();
        //Get Term List
        TermDAO termDao = new TermDAO(parentActivity);
        termList = termDao.getAllTerms();
        termDao.close();

    }

    protected String doInBackground(File... args) {

        ArrayList<String[]> reportReturn = new ArrayList<String[]>();
        reportReturn.add(new String[]{"", "", "", "", ""});
        //Get List of ALL Documents From bill, CreditNote, Payment
        ArrayList<DocTitleBase> docList = new ArrayList<>();
        //Bill DAO
        BillDAO dao = new BillDAO(parentActivity);
        // Bills are filtered by the window formatted through sdfx, plus the product code and
        // customer code, either of which may be whatever the caller set or left null.
        ArrayList<BillTitle> allBillTitlewithSpecificConstraints = dao.getAllBillTitlewithSpecificConstraints(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        Log.d("AsynTranHistReport", "Number of Invoice Founded" + allBillTitlewithSpecificConstraints.size());
        dao.close();
        //Credit Note DAO
        CreditNoteDAO cnDao = new CreditNoteDAO(parentActivity);
        ArrayList<CreditNoteTitle> cnTitleWithSpecificConstraints = null;
        // Only this query declares CustomerNotFoundException; when it is thrown the run ends with
        // status 2 and msg carries the exception's report text into the toast.
        try {
            cnTitleWithSpecificConstraints = cnDao.getCNTitleWithSpecificConstraints(sdfx.format(startingTime), sdfx.format(endTime), productcode, customerCode);
        } catch (CustomerNotFoundException e) {
            e.printStackTrace();
            status = 2;
            msg += e.toReportStrign();
            cnDao.close();
            return null;
        }
        Log.d("AsynTranHistReport", "Number of CreditNoteTitle Founded" + cnTitleWithSpecificConstraints.size());
        cnDao.close();
        //Payment DAO
        PaymentDAO paymentDao = new PaymentDAO(parentActivity);
        // Payments take the bounds as epoch milliseconds turned into strings, so a Date one second
        // after the epoch is passed as "1000".
        ArrayList<PaymentTitle> paymentTitleWithSpecificConstraints_With_Payment = paymentDao.getPaymentTitleWithSpecificConstraints_With_Payment(startingTime.getTime() + "", endTime.getTime() + "", productcode, customerCode);
        Log.d("AsynTranHistReport", "Number of Payment Founded" + paymentTitleWithSpecificConstraints_With_Payment.size());
        paymentDao.close();
        //Combine all documents into one list
        for (BillTitle bt : allBillTitlewithSpecificConstraints) {
            docList.add(bt);
        }
        for (CreditNoteTitle ct : cnTitleWithSpecificConstraints) {
            docList.add(ct);
        }
        for (PaymentTitle pt : paymentTitleWithSpecificConstraints_With_Payment) {
            docList.add(pt);
        }
        //Sort documents
        DocTitleBase[] docArr = new DocTitleBase[docList.size()];
        docList.toArray(docArr);
        // Arrays.sort on an object array uses natural ordering, so every DocTitleBase subtype here
        // must be Comparable with the others.
        Arrays.sort(docArr);

        // This default name is used when no company is configured; otherwise it is replaced by a
        // name that also carries the company name and sales prefix.
        fileName = "Closing Report - " + file_export_format.format(new Date()) + ".xls";
        if (application.getMyCompany() != null) {
            String name = application.getMyCompany().getMyCom_Name();
            String prefix = application.getMyCompany().getMyCOM_SALES_PREFIX();
            fileName = "Closing Report - " + name + "(" + prefix + ") - " + file_export_format.format(new Date()) + ".xls";
        }
        //Count and total all Invoices, Credit Notes, Payments
        totalNumberOfInvoice = allBillTitlewithSpecificConstraints.size();
        totalNumberOfCreditNote = cnTitleWithSpecificConstraints.size();
        totalNumberOfPaymet = paymentTitleWithSpecificConstraints_With_Payment.size();
        totalDocumentIssued = totalNumberOfCreditNote + totalNumberOfInvoice + totalNumberOfPaymet;

        // These three calls must finish before writeGernalSheet, which only formats the fields
        // they fill in. They touch shared totals only through additions and subtractions, so their
        // relative order does not change the result.
        writeSalesJournal(allBillTitlewithSpecificConstraints);
        writeCreditNote(cnTitleWithSpecificConstraints);
        writePayment(paymentTitleWithSpecificConstraints_With_Payment);


        generatedString = writeGernalSheet();

        // The summary is written one line a row to the report file that is emailed.
        WritableWorkbook workbook = generateWorkBook();
        // A null workbook means the file could not be prepared, which onPostExecute reports as a
        // file error.
        if (workbook == null) {
            status = 3;
            return null;
        }
        try {
            WritableSheet sheet = workbook.createSheet("Closing Report", 0);
            // The summary starts with a newline, so split yields an empty first element and row 0
            // of the sheet stays blank.
            String[] lines = generatedString.split("\n");
            for (int i = 0; i < lines.length; i++) {
                // Every line is placed in column 0, one row per line, keeping the text layout of
                // the dialog.
                sheet.addCell(new Label(0, i, lines[i]));
            }
            // The workbook is written before it is closed, so the file is complete by the time
            // onPostExecute attaches it.
            workbook.write();
            workbook.close();
        } catch (IOException | WriteException e) {
            e.printStackTrace();
            status = 3;
            return null;
        }

        // Success is set only after the file has been written; every earlier exit sets 2 or 3
        // instead.
        status = 1;
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        switch (status) {
            case 0:
                //NOT Available
                break;
            case 1:
                // The same text saved to the spreadsheet is shown to the user before the email
                // step starts.
                new CustomeDialog(parentActivity, generatedString).show();

                progressDialog.dismiss();

                // Rebuilt the same way generateWorkBook builds it, so the attachment path matches
                // the file just written.
                String path = application.getReportsPath() + "/" + fileName;
                String email = "";
                String pref = "";
                // Without a company the recipient and the subject prefix remain empty strings.
                if (application.getMyCompany() != null) {

                    email = application.getMyCompany().getEmail();
                    pref = application.getMyCompany().getMyCOM_SALES_PREFIX();
                }

                // Receives a one-element recipient array, a subject made of the app name and the
                // sales prefix, and the report file path.
                ExportUtil.email(parentActivity, new String[]{email}, parentActivity.getString(R.string.app_name) + " Journal Report from JPPos: " + pref, path, "");
                break;
            case 2:
                // msg is only filled by the credit note lookup failure, so for other causes the
                // toast shows the generic text alone.
                TDToastView.makeText(parentActivity, "Error : Report generating error detected. " + msg, TDToastView.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case 3:
                TDToastView.makeText(parentActivity, "Error : File generating error detected.", TDToastView.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
        }

    }


    public Activity getParentActivity() {
        return parentActivity;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public String getExportedFile() {
        return exportedFile;
    }

    public void setExportedFile(String exportedFile) {
        this.exportedFile = exportedFile;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public Date getStartingTime() {
        return startingTime;
    }

    /**
     * Required: doInBackground formats this value and reads its milliseconds for the three
     * queries.
     */
    public void setStartingTime(Date startingTime) {
        this.startingTime = startingTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Must be set before execute, because onPreExecute shows this dialog and every completed
     * status dismisses it.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }


    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }


    /**
     * Deletes any existing file at the target path, creates an empty one and opens a jxl workbook
     * on it; any exception along the way is logged and null is returned. It depends on fileName,
     * so it is only called after doInBackground has assigned it.
     */
    public WritableWorkbook generateWorkBook() {
        //Prepare File
        String filePath = application.getReportsPath() + "/" + fileName;
        filePath.replace(" ", "%20");
        File newFile = new File(filePath);
        Log.i(TAG, " The Creating File Name And Location is " + newFile.getName() + " ||| Location : " + newFile.getAbsolutePath());
        // A leftover file with the same name, from a run in the same second, is removed so the new
        // workbook replaces it.
        if (newFile.exists()) {
            newFile.delete();
        }
        //Create excel sheets
        try {

            newFile.createNewFile();
            Log.d("Data Write XLS", " Try ing to create file");
            return Workbook.createWorkbook(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Renders the totals gathered by the three write methods as fixed-width text lines. The
     * company name and prefix fall back to "N/A" when there is no company or when reading it
     * throws.
     */
    public String writeGernalSheet() {
        String pref = "N/A";
        String name = "N/A";
        try {
            if (application.getMyCompany() != null) {
                String comName = application.getMyCompany().getMyCom_Name();
                pref = application.getMyCompany().getMyCOM_SALES_PREFIX();
                name = comName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sp;
        sp = "\n" + lineBreak;
        sp += "\n" + StrProcess.center(name, width) + "\n";
        sp += lineBreak;
        sp += "\n" + StrProcess.center("CLOSING REPORT", width);
        sp += "\n" + lineBreak;
        sp += "\n" + StrProcess.combinString("Sales Prefix   : ", pref, " ", width);
        sp += "\n" + StrProcess.combinString("Generated Time : ", StrProcess.formaSecNow(), " ", width);
        sp += "\n" + StrProcess.combinString("Date From      : ", StrProcess.formatTimeSec(startingTime), " ", width);
        sp += "\n" + StrProcess.combinString("Date To        : ", StrProcess.formatTimeSec(endTime), " ", width);
        sp += "\n" + lineBreak;
        // Document counts come first; cash and credit invoices are split by the payment status
        // checked in writeSalesJournal.
        sp += "\n" + StrProcess.combinString(" Number of Invoices : ", totalNumberOfInvoice + " ", " ", width);
        sp += "\n" + StrProcess.combinString("   Cash   Invoice   : ", noCashInvoice + "  ", " ", width);
        sp += "\n" + StrProcess.combinString("   Credit Invoice   : ", noCreditinvoice + "  ", " ", width);
        sp += "\n" + StrProcess.combinString(" Number of Cr. Nt.  : ", totalNumberOfCreditNote + " ", " ", width);
        sp += "\n" + StrProcess.combinString(" Number of Payments.: ", totalNumberOfPaymet + " ", " ", width);
        sp += "\n" + StrProcess.combinString("Total Document(s) . : ", "" + totalDocumentIssued, " ", width);

        sp += "\n" + lineBreak;


        // These invoice and credit note amounts are plain net totals; the rounding adjustments
        // only appear in the money section further down.
        sp += "\n" + StrProcess.combinString("Invoiced Amount.  : ", currencyLabel + StrProcess.processBigDecimal_Price(newInvoiceAmount, 1), " ", width);
        sp += "\n" + StrProcess.combinString("  Cash   Invoice  : ", currencyLabel + StrProcess.processBigDecimal_Price(cashInvoice_amount, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  Credit Invoice  : ", currencyLabel + StrProcess.processBigDecimal_Price(creditInvoice_amout, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("Cr. Nt. Amount    : ", currencyLabel + StrProcess.processBigDecimal_Price(newCNAmount, 1), " ", width);
        sp += "\n" + StrProcess.combinString("  Cash   Cr.Nt.   : ", currencyLabel + StrProcess.processBigDecimal_Price(cash_cn_amount, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  Credit Cr.Nt.   : ", currencyLabel + StrProcess.processBigDecimal_Price(creditCn_amout, 1) + " ", " ", width);

        //SALES AMOUNT 2
        sp += "\n" + lineBreak;

        // Net sales is invoiced minus credit noted; for example 500.00 invoiced and 80.00 credited
        // gives 420.00.
        sp += "\n" + StrProcess.combinString("Net Sales         : ", currencyLabel + StrProcess.processBigDecimal_Price(newInvoiceAmount.subtract(newCNAmount), 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("Payment Received  : ", currencyLabel + StrProcess.processBigDecimal_Price(paymentCollectedAmount, 1) + " ", " ", width);
        // Money collected combines the rounded cash figures: for example 300.00 from cash
        // invoices, minus 20.00 from cash credit notes, plus 150.00 from payments gives 430.00.
        BigDecimal money = cashInvoice_amount_money.subtract(cash_cn_amount_money).add(paymentCollectedAmount_money);
        //Money 1
        sp += "\n" + lineBreak;

        sp += "\n" + StrProcess.combinString("Total Money Collected : ", currencyLabel + StrProcess.processBigDecimal_Price(money, 1), " ", width);
        sp += "\n" + StrProcess.combinString("  Cash from Invoices  : ", currencyLabel + StrProcess.processBigDecimal_Price(cashInvoice_amount_money, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  Cash from C. N.     : ", currencyLabel + StrProcess.processBigDecimal_Price(cash_cn_amount_money, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  Cash from Payment   : ", currencyLabel + StrProcess.processBigDecimal_Price(paymentCollectedAmount_money, 1) + " ", " ", width);
        //Money 2
        sp += "\n" + lineBreak;
        // Computed here from the split totals: for example 200.00 of credit invoices, minus 60.00
        // of credit-type credit notes, minus 150.00 of payments gives -10.00.
        BigDecimal totals = creditInvoice_amout.subtract(creditCn_amout).subtract(paymentCollectedAmount);
        sp += "\n" + StrProcess.combinString("Total Credit Increase : ", currencyLabel + StrProcess.processBigDecimal_Price(totals, 1), " ", width);
        sp += "\n" + StrProcess.combinString("  + Invoices          : ", currencyLabel + StrProcess.processBigDecimal_Price(creditInvoice_amout, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  - Credit Note       : ", currencyLabel + StrProcess.processBigDecimal_Price(creditCn_amout, 1) + " ", " ", width);
        sp += "\n" + StrProcess.combinString("  - Payment           : ", currencyLabel + StrProcess.processBigDecimal_Price(paymentCollectedAmount, 1) + " ", " ", width);


        return sp;
    }


    /**
     * Adds each bill's net total to the invoice totals and splits it into cash (payment status 0)
     * or credit (any other status). Only cash bills also collect a money figure that includes
     * rounding.
     */
    public void writeSalesJournal(ArrayList<BillTitle> billTitles) {
        for (BillTitle bt : billTitles) {
            Terms t = getTermByCode(bt.getPayInfo().getTermCode());
            double roundAmount = 0;
            // Rounding applies only when the bill's term is flagged 1; otherwise the adjustment is
            // zero.
            if (t.getRequireRounding() == 1) {
                roundAmount = NumberProcessUtil.calculateRound(bt.getNetTotal());
            } else {
                roundAmount = 0;
            }
            int paymentStatus = bt.getPaymentStatus();//0 Cash, n credit
            totalSales = totalSales.add(bt.getNetTotal());
            newInvoiceAmount = newInvoiceAmount.add(bt.getNetTotal());
            if (paymentStatus == 0) {
                noCashInvoice++;
                cashMoneyReceived = cashMoneyReceived.add(bt.getNetTotal());
                cashInvoice_amount = cashInvoice_amount.add(bt.getNetTotal());
                // If calculateRound returns r for a net total n, the money total gains n + r while
                // cashInvoice_amount gains n alone. new BigDecimal(double) keeps the double's
                // exact binary value, so r carries that precision into the sum.
                cashInvoice_amount_money = cashInvoice_amount_money.add(bt.getNetTotal().add(new BigDecimal(roundAmount)));
            } else {
                noCreditinvoice++;
                totalCreditIncrease = totalCreditIncrease.add(bt.getNetTotal());
                creditInvoice_amout = creditInvoice_amout.add(bt.getNetTotal());
            }

            for (int i = 0; i < bt.getEntryList().size(); i++) {
                Product p = getProductByCode(bt.getEntryList().get(i).getProductCode());
            }


        }//end For loop
    }

    /**
     * Every payment adds its full amount to paymentCollectedAmount. Rounding is added to the money
     * figure only for payment type 0.
     */
    public void writePayment(ArrayList<PaymentTitle> paymentTitles) {

        for (PaymentTitle pt : paymentTitles) {
            paymentCollectedAmount = paymentCollectedAmount.add(pt.getTotalAmount());
            cashMoneyReceived = cashMoneyReceived.add(pt.getTotalAmount());
            totalCreditIncrease = totalCreditIncrease.subtract(pt.getTotalAmount());
            double roundAmount = 0;
            if (pt.getPaymentType() == 0) {
                roundAmount = NumberProcessUtil.calculateRound(pt.getTotalAmount());
            } else {
                roundAmount = 0;
            }
            // For payment type 0 the money figure is the amount plus the calculated rounding; for
            // any other type it is the amount unchanged.
            paymentCollectedAmount_money = paymentCollectedAmount_money.add(pt.getTotalAmount().add(new BigDecimal(roundAmount)));
        }

    }

    /**
     * Applies the same term and rounding lookup as writeSalesJournal, but credit notes reduce
     * totalSales and build their own cash and credit totals.
     */
    public void writeCreditNote(ArrayList<CreditNoteTitle> list) {
        Log.i(TAG, "Number of Credit Notes In the List: " + list.size());
        for (CreditNoteTitle bt : list) {
            Terms t = getTermByCode(bt.getPayInfo().getTermCode());
            double roundAmount = 0;
            if (t.getRequireRounding() == 1) {
                roundAmount = NumberProcessUtil.calculateRound(bt.getNetTotal());
            } else {
                roundAmount = 0;
            }
            totalSales = totalSales.subtract(bt.getNetTotal());
            newCNAmount = newCNAmount.add(bt.getNetTotal());
            // For a credit note with status 0, totalCreditIncrease ends up n higher. For any other
            // status, this addition and the subtraction below cancel each other, leaving it
            // unchanged.
            totalCreditIncrease = totalCreditIncrease.add(bt.getNetTotal());
            if (bt.getPaymentStatus() == 0) {
                cashMoneyReceived = cashMoneyReceived.subtract(bt.getNetTotal());
                cash_cn_amount = cash_cn_amount.add(bt.getNetTotal());
                // Cash credit notes keep the rounding in their money total, which writeGernalSheet
                // subtracts from the money collected.
                cash_cn_amount_money = cash_cn_amount_money.add(bt.getNetTotal().add(new BigDecimal(roundAmount)));
            } else {
                totalCreditIncrease = totalCreditIncrease.subtract(bt.getNetTotal());
                creditCn_amout = creditCn_amout.add(bt.getNetTotal());
            }
            for (int i = 0; i < bt.getEntryList().size(); i++) {
                Product p = getProductByCode(bt.getEntryList().get(i).getProductCode());

            }
        }
    }

    /**
     * Scans termList in order and returns the first term whose code equals the argument, or null
     * when none does. A null code never matches, because equals(null) is false.
     */
    private Terms getTermByCode(String code) {
        Terms t = null;

        for (Terms term : termList) {
            if (term.getCode().equals(code)) {
                t = term;
                break;
            }
        }

        return t;
    }

    /**
     * Same linear first-match search over the preloaded productList, returning null when no
     * product code matches.
     */
    private Product getProductByCode(String code) {
        Product p = null;

        for (Product term : productList) {
            if (term.getCode().equals(code)) {
                p = term;
                break;
            }
        }
        return p;
    }


}
