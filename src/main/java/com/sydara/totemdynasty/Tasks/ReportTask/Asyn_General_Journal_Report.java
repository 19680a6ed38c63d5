/*
 * Builds a general journal report for a time range as an Excel workbook on a background thread,
 * then shows or emails it. onPreExecute runs on the UI thread and loads the product and term lists
 * and the shared cell formats. doInBackground queries invoices, credit notes and payments, creates
 * the file, and writes the Invoices, Credit Note and Payment Receipt sheets, adding counts and
 * money totals into instance fields as it goes. writeGernalSheet runs last and turns those totals
 * into the summary sheet, a plain-text summary and a markup summary. The integer status field
 * carries the outcome to onPostExecute, which shows a dialog, sends an email or shows an error
 * toast.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.CustomeDialog;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.BitmapProcessing;
import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.CreditNote;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocTitleBase;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.Payment;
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
import java.util.Calendar;
import java.util.Date;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Totals are instance fields that start at zero and are never reset, and an AsyncTask instance can
 * only be executed once, so each report needs a new instance. Before execute, callers must set the
 * parent activity, the progress dialog and both dates, because onPreExecute and doInBackground use
 * them without null checks.
 */
public class Asyn_General_Journal_Report extends AsyncTask<File,Integer,String> {
    private String TAG="Asyn_General_Journal_Report";
    /**
     * Assigned in onPreExecute by casting the activity's Application, so the application class
     * must be Data; it supplies the company details and the reports directory.
     */
    private Data application;
    private Activity parentActivity;
    private ProgressDialog progressDialog;
    private String exportedFile;

    /**
     * Report bounds. Bill and credit note queries receive them as minute-precision strings from
     * sdfx, while the payment query receives them as epoch-millisecond strings.
     */
    private Date startingTime;
    private Date endTime;

    /**
     * Formats query bounds to the minute, so any seconds in the start and end dates are dropped
     * before the bill and credit note queries see them.
     */
    private SimpleDateFormat sdfx=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Timestamp appended to the file name: two-digit year, month, day, an underscore, then 24-hour
     * hour, minutes and seconds, so two reports made in different seconds get different names.
     */
    private SimpleDateFormat file_export_format=new SimpleDateFormat("yyMMdd_HHmmss");

    private NumberFormat currency=new NumberFormat("[$$-409]");
    private WritableCellFormat currencyFormat=new WritableCellFormat(currency);
    /**
     * Document counts: the three totals are set from list sizes in doInBackground, while the cash
     * and credit invoice counts are incremented one invoice at a time in writeSalesJournal.
     */
    private int totalDocumentIssued=0;
    private int totalNumberOfInvoice=0;
    private int noCashInvoice=0;
    private int noCreditinvoice=0;
    private int totalNumberOfCreditNote=0;
    private int totalNumberOfPaymet=0;
    /**
     * Sum of net totals over all invoices; newCNAmount is the same sum over credit notes, and the
     * summary's Net Sales is their difference.
     */
    private BigDecimal newInvoiceAmount=BigDecimal.ZERO;
    private BigDecimal newCNAmount=BigDecimal.ZERO;
    /**
     * Running totals changed by several sheet writers; totalCreditIncrease is later replaced
     * outright by the value computed in writeGernalSheet.
     */
    private BigDecimal totalSales=BigDecimal.ZERO;
    private BigDecimal cashMoneyReceived=BigDecimal.ZERO;
    private BigDecimal totalCreditIncrease=BigDecimal.ZERO;
    /**
     * The plain amounts add each document's net total only, while the _money variants also add the
     * rounding adjustment, and only the _money variants feed Total Money Collected.
     */
    private BigDecimal cashInvoice_amount=new BigDecimal(0);
    private BigDecimal cashInvoice_amount_money=new BigDecimal(0);
    private BigDecimal creditInvoice_amout=new BigDecimal(0);
    private BigDecimal cash_cn_amount=new BigDecimal(0);
    private BigDecimal cash_cn_amount_money=new BigDecimal(0);
    private BigDecimal creditCn_amout=new BigDecimal(0);
    /**
     * paymentCollectedAmount sums each payment's total; paymentCollectedAmount_money also adds the
     * rounding adjustment, which is computed only for cash payments.
     */
    private BigDecimal paymentCollectedAmount=new BigDecimal(0);
    private BigDecimal paymentCollectedAmount_money=new BigDecimal(0);
    private BigDecimal totalCashCollected=new BigDecimal(0);

    private String customerString,productString;
    private String customerCode,productcode;
    /**
     * Outcome code read by onPostExecute: 0 means nothing finished, 1 means success, 2 means an
     * Excel or credit note error, and 3 means the workbook file could not be created.
     */
    private int status=0;
    /**
     * Set only when the application has a company, and read by onPostExecute to add the recipient
     * address and the subject suffix.
     */
    MyCompany currentCompnay=null;
    /**
     * Must be called before execute: onPreExecute builds lineBreak from this width, while the
     * summaries read the width again later, so a later call leaves the two lengths out of step.
     */
    public void setPaperwidth(int width){
        this.Page_CHAR_width=width;
    }
    /**
     * Characters per line for the text and markup summaries, 48 unless setPaperwidth changes it.
     */
    int Page_CHAR_width=48;
    /**
     * Filled once in onPreExecute so that getProductByCode and getTermByCode can search memory
     * instead of the database for each row.
     */
    private ArrayList<Product> productList;
    private ArrayList<Terms> termList;
    /**
     * Built in doInBackground; generateWorkBook and onPostExecute each rebuild the full path as
     * the reports path plus "/" plus this name, so both point at the same file.
     */
    private String fileName;
    /**
     * A row of Page_CHAR_width dashes, 48 by default, used as a separator in both summaries.
     */
    String lineBreak="";
    /**
     * When false, onPostExecute skips the dialog and passes the file straight to ExportUtil.email.
     */
    public void setShowDialog(boolean showD){
        showDialog=showD;
    }
    boolean showDialog=true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The application object is only available from the activity, so setParentActivity must be
        // called before execute.
        application=(Data)  parentActivity.getApplication();
        progressDialog.setMessage("Generating ...");
        progressDialog.show();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        // titleFormat gives bold, centred, wrapped header cells with a medium border on every
        // side. contentFormat puts a medium top border on the first row of each document, and
        // contentFormatDot puts a dotted top border on the following entry rows of the same
        // document.
        try {
            titleFormatWF=new WritableFont(WritableFont.TIMES, 8, WritableFont.BOLD);
            titleFormat=new WritableCellFormat(titleFormatWF);
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setWrap(true);
            titleFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM);
            contentFormatWF=new WritableFont(WritableFont.TIMES, 8, WritableFont.NO_BOLD);
            contentFormat=new WritableCellFormat(contentFormatWF);
            contentFormat.setAlignment(Alignment.LEFT);
            contentFormat.setWrap(true);
            contentFormat.setBorder(Border.TOP, BorderLineStyle.MEDIUM);
            contentFormatDot=new WritableCellFormat(contentFormatWF);
            contentFormatDot.setAlignment(Alignment.LEFT);
            contentFormatDot.setWrap(true);
            contentFormatDot.setBorder(Border.TOP, BorderLineStyle.DOTTED);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        // Each DAO is closed as soon as its list is copied out, so nothing stays open while the
        // background work runs.
        ProductDAO productDAO=new ProductDAO(parentActivity);
        productList=productDAO.getAllProduct();
        productDAO.close();
        TermDAO termDAO=new TermDAO(parentActivity);
        termList=termDAO.getAllTerms();
        termDAO.close();
        // Reset before rebuilding so the separator is exactly Page_CHAR_width long; with the
        // default width the loop adds 48 dashes.
        lineBreak="";
        for(int i=0;i<Page_CHAR_width;i++){
            lineBreak+="-";
        }

    }

    /**
     * Plain-text summary set by writeGernalSheet; it stays empty if that method fails before
     * building it, and it is used as the dialog text or email body.
     */
    String reportedString="";
    /**
     * Currency prefix used only in the two text summaries; the sheet cells use the
     * label_currency_RM string resource followed by a space.
     */
    String currencyLabel="RM ";
    @Override
    protected String doInBackground(File... params) {

        ArrayList<String[]> contents=new ArrayList<>();
        contents.add(new String[]{"","","","",""});

        ArrayList<DocTitleBase> docList=new ArrayList<>();
        BillDAO billDAO=new BillDAO(parentActivity);

        // The product and customer codes are passed to the query unchanged as filters, and either
        // may be null when the caller did not set it.
        ArrayList<BillTitle> billTitles=billDAO.getAllBillTitlewithSpecificConstraints(sdfx.format(startingTime),sdfx.format(endTime),productcode,customerCode);
        Log.d("AsynTranHistReport","Number of Invoice Founded"+billTitles.size());
        billDAO.close();

        CreditNoteDAO creditNoteDAO=new CreditNoteDAO(parentActivity);
        ArrayList<CreditNoteTitle> cnTitles=null;
        // A CustomerNotFoundException sets status 2 and leaves cnTitles null, so the method
        // returns early and no file is written.
        try {
            cnTitles=creditNoteDAO.getCNTitleWithSpecificConstraints(sdfx.format(startingTime),sdfx.format(endTime),productcode,customerCode);
        } catch (CustomerNotFoundException e) {
            status =2;
            e.printStackTrace();
        }
        // A null list with no exception leaves status at 0, and onPostExecute then does nothing
        // for that case.
        if(cnTitles==null){
            creditNoteDAO.close();
            return null;
        }
        Log.d("AsynTranHistReport","Number of CreditNoteTitle Founded"+cnTitles.size());
        creditNoteDAO.close();

        PaymentDAO paymentDAO=new PaymentDAO(parentActivity);
        // Payment bounds are passed as Date.getTime() strings, for example a date 1000 ms after
        // the epoch becomes "1000", unlike the minute-format strings used for bills and credit
        // notes.
        ArrayList<PaymentTitle> paymentTitles= paymentDAO.getPaymentTitleWithSpecificConstraints_With_Payment(startingTime.getTime() + "",endTime.getTime()+"",productcode,customerCode);
        Log.d("AsynTranHistReport","Number of Payment Founded"+paymentTitles.size());
        paymentDAO.close();

        for(BillTitle bill:billTitles){
            docList.add(bill);
        }
        for(CreditNoteTitle cn:cnTitles){
            docList.add(cn);
        }
        for(PaymentTitle pay:paymentTitles){
            docList.add(pay);
        }
        DocTitleBase[] docArray=new DocTitleBase[docList.size()];
        docList.toArray(docArray);

        Arrays.sort(docArray);

        String companyName;
        String salesPerfix;

        // Without a company the file name uses "MY COMPANY" and prefix "A", and currentCompnay
        // stays null, so the dialog gets no email address or subject suffix.
        if(application.getMyCompany()!=null){
            companyName=application.getMyCompany().getMyCom_Name();
            salesPerfix=application.getMyCompany().getMyCOM_SALES_PREFIX();
            currentCompnay=application.getMyCompany();
        }else{
            companyName="MY COMPANY";
            salesPerfix="A";
        }
        // For a company named X with prefix P this gives "General Journal Report - X(P) - "
        // followed by the yyMMdd_HHmmss timestamp and ".xls".
        fileName="General Journal Report - "+companyName+"("+salesPerfix+") - "+file_export_format.format(Calendar.getInstance().getTime())+".xls";

        // mkdir creates only the last directory of the path, so the parent directories of the
        // reports path must already exist.
        File f=new File(application.getReportsPath()+"/");
        if(!f.exists()){
            f.mkdir();
        }
        try {
            // Counts come from list sizes before any sheet is written; for example 3 invoices, 1
            // credit note and 2 payments give 6 documents in total.
            totalNumberOfInvoice=billTitles.size();
            totalNumberOfCreditNote=cnTitles.size();
            totalNumberOfPaymet=paymentTitles.size();
            totalDocumentIssued=totalNumberOfCreditNote+totalNumberOfInvoice+totalNumberOfPaymet;

            // A null workbook sets status 3, which onPostExecute reports as a file generating
            // error.
            WritableWorkbook workbook=generateWorkBook();
            if(workbook==null){
                status =3;
                return null;
            }
            try {
                // Order matters. writeSalesJournal creates both the empty "General" sheet at index
                // 0 and "Invoices" at 1, the next two writers add sheets 2 and 3, and
                // writeGernalSheet must come last because it fills sheet 0 from totals the other
                // three accumulate.
                writeSalesJournal(workbook,billTitles);
                writeCreditNote(workbook,cnTitles);
                writePayment(workbook,paymentTitles);
                writeGernalSheet(workbook);

                // The workbook is written only after every sheet is filled. The finally block
                // closes it even when write throws, and an IOException or WriteException from
                // either call ends in status 2.
                workbook.write();
            } finally {
                workbook.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            status =2;
            return null;
        } catch (WriteException e) {
            e.printStackTrace();
            status =2;
            return null;
        }
        // Status is set to 1 once the try block finishes, unless a sheet writer already reported
        // an error.
        if(status ==0) {
            status =1;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);
        switch(status){
            // Status 0 means the background work returned early without setting a code, so the
            // progress dialog is left showing.
            case 0:
                break;
            case 1:
                progressDialog.dismiss();
                // Rebuilt the same way as in generateWorkBook, so it names the file that was just
                // written.
                String selectedPath=application.getReportsPath()+"/"+fileName;
                if(showDialog) {
                    // The dialog gets the plain-text summary as its text and the markup summary
                    // through setXmlString, with file type 2 and the workbook path attached.
                    CustomeDialog customeDialog = new CustomeDialog(parentActivity, reportedString);
                    customeDialog.setXmlString(reportXML);
                    customeDialog.setFileName(selectedPath);
                    customeDialog.setTempActivityNoNeedToFinish(parentActivity);
                    customeDialog.setTitle("General Journal Report");
                    customeDialog.setFileType(2);

                    // The subject is the app name plus "General Journal Report", with " From
                    // :Name[Prefix]" appended when a company is known.
                    String emailSubject = parentActivity.getString(R.string.app_name) + "General Journal Report  ";
                    if (currentCompnay != null) {
                        customeDialog.addEmailAddress(currentCompnay.getEmail());
                        emailSubject += " From :" + currentCompnay.getMyCom_Name() + "[" + currentCompnay.getMyCOM_SALES_PREFIX() + "]";
                    }
                    customeDialog.setEmailSubject(emailSubject);
                    customeDialog.show();
                }else{
                    // Without the dialog the file goes to ExportUtil.email with an empty recipient
                    // array; the subject carries the sales prefix or nothing, and the body is the
                    // plain-text summary plus a footer line.
                    String emailId="";
                    String salesPrefix="";
                    if(application.getMyCompany()!=null){
                        emailId=application.getMyCompany().getEmail();
                        salesPrefix=application.getMyCompany().getMyCOM_SALES_PREFIX();
                    }
                    ExportUtil.email(parentActivity, new String[]{},parentActivity.getString(R.string.app_name)+" Journal Report from JPPos: "+salesPrefix,selectedPath,reportedString+"\n\n\nGenerated By TD-Mobile-POS Sales Management System.");
                }
                break;
            case 2:
                // Status 2 comes from a credit note customer error, from a write or close failure,
                // or from any exception in writePayment; the file may still exist in the last two
                // cases.
                TDToastView.makeText(parentActivity,"Error : Excel file generating error detected. ", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                break;
            case 3:
                TDToastView.makeText(parentActivity,"Error : File generating error detected.", Toast.LENGTH_LONG).show();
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

    /**
     * A non-null code filters all three queries and adds a Customer line, with the text from
     * setCustomerString, to the summary sheet and both text summaries.
     */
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
     * Required before execute; onPreExecute shows it and every outcome except status 0 dismisses
     * it.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Used only as the text of the Customer line, which appears only when customerCode is
     * non-null.
     */
    public void setCustomerString(String customerString) {
        this.customerString = customerString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }

    /**
     * Any existing file with this name is deleted before the new workbook is created. null is
     * returned if the file or workbook cannot be created, and the caller then reports a file
     * generating error.
     */
    public WritableWorkbook generateWorkBook(){

        String filePath= application.getReportsPath()+"/"+fileName;
        File f=new File(filePath);
        Log.i(TAG," The Creating File Name And Location is "+f.getName()+" ||| Location : "+f.getAbsolutePath());
        if(f.exists()) {
            // The result of delete is not checked; if the old file cannot be removed,
            // createWorkbook is still attempted on the same path.
            f.delete();//Delete File
        }
        try {
            // Any exception here, such as a missing reports directory, is caught and the method
            // falls through to return null.
            f.createNewFile();
            Log.d("Data Write XLS"," Try ing to create file");
            return Workbook.createWorkbook(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built in onPreExecute and shared by the Invoices and Credit Note sheets; titleFormat and
     * contentFormat are also used by Payment Receipt.
     */
    private WritableFont contentFormatWF,titleFormatWF;
    private WritableCellFormat titleFormat,contentFormat,contentFormatDot;

    /**
     * Fills the sheet at index 0, which writeSalesJournal created empty, so it must run after that
     * method and after the other writers have finished adding to the totals.
     */
    public void writeGernalSheet(WritableWorkbook workbook){
        WritableSheet sheet = workbook.getSheet(0);
        // Widths are given in characters for columns A to E; the values sit in column D, which is
        // merged with E.
        sheet.setColumnView(0, 25);
        sheet.setColumnView(1, 20);
        sheet.setColumnView(2, 15);
        sheet.setColumnView(3, 25);
        sheet.setColumnView(4, 20);

        try {
            // A1:E1 holds the title and B2:C2 the company name; D2:E2 stay free for the customer
            // filter. Columns D:E are merged for rows 4–25 so each value spans two columns.
            sheet.mergeCells(0,0,4,0);
            sheet.mergeCells(1,1,2,1);
            // The bound 26 covers rows 4 to 25 inclusive, which is 22 merges and every summary row
            // written below.
            for(int i=4;i<26;i++){
                sheet.mergeCells(3,i,4,i);
            }

            // Formats local to this sheet. Dotted bottom borders separate ordinary rows, and the
            // _lastLine variants draw a medium bottom border that closes a section, for example
            // after the date range and after the document counts.
            WritableFont titleWF=new WritableFont(WritableFont.ARIAL, 24, WritableFont.BOLD);
            WritableCellFormat titelCF=new WritableCellFormat(titleWF);
            titelCF.setAlignment(Alignment.CENTRE);
            titelCF.setWrap(true);
            titelCF.setBorder(Border.TOP, BorderLineStyle.DOUBLE);
            titelCF.setBorder(Border.BOTTOM, BorderLineStyle.MEDIUM);

            WritableFont headerWF=new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
            WritableCellFormat headerWCF=new WritableCellFormat(headerWF);
            headerWCF.setAlignment(Alignment.LEFT);
            headerWCF.setWrap(true);
            headerWCF.setBorder(Border.BOTTOM, BorderLineStyle.DOTTED);

            WritableFont contentWF=new WritableFont(WritableFont.ARIAL, 11, WritableFont.NO_BOLD);
            WritableCellFormat contentWCF=new WritableCellFormat(contentWF);
            contentWCF.setAlignment(Alignment.LEFT);
            contentWCF.setWrap(true);
            contentWCF.setBorder(Border.BOTTOM, BorderLineStyle.DOTTED);

            WritableCellFormat contentWCF_lastLine=new WritableCellFormat(contentWF);
            contentWCF_lastLine.setAlignment(Alignment.LEFT);
            contentWCF_lastLine.setWrap(true);
            contentWCF_lastLine.setBorder(Border.BOTTOM, BorderLineStyle.MEDIUM);

            WritableCellFormat headerWCF_lastLine=new WritableCellFormat(headerWF);
            headerWCF_lastLine.setAlignment(Alignment.LEFT);
            headerWCF_lastLine.setWrap(true);
            headerWCF_lastLine.setBorder(Border.BOTTOM, BorderLineStyle.MEDIUM);


            sheet.addCell(new Label(0, 0,"SALES JOURNAL REPORT",titelCF));

            // If there is no company, the call throws and the catch keeps "N/A" for both values,
            // which differs from the "MY COMPANY" and "A" fallback used in the file name.
            String companyName="N/A";
            String sales_perfix="N/A";
            try{
                companyName=application.getMyCompany().getMyCom_Name();
                sales_perfix=application.getMyCompany().getMyCOM_SALES_PREFIX();
            }catch (Exception e){
                e.printStackTrace();
                companyName="N/A";
                sales_perfix="N/A";
            }

            sheet.addCell(new Label(0, 1,"Company Name",headerWCF));
            sheet.addCell(new Label(1, 1,companyName,contentWCF));
            // The Customer pair fills D2 and E2 only when a customer filter was set; otherwise
            // those cells stay empty.
            if(customerCode!=null) {
                sheet.addCell(new Label(3, 1, "Customer", headerWCF));
                sheet.addCell(new Label(4, 1, customerString, contentWCF));
            }

            sheet.addCell(new Label(0,2,"Generated Time",headerWCF));
            sheet.addCell(new Label(1,2, StrProcess.formaSecNow(),contentWCF));
            sheet.addCell(new Label(3, 2,"Generated By",headerWCF));
            sheet.addCell(new Label(4, 2,sales_perfix,contentWCF));

            sheet.addCell(new Label(0,3,"From",headerWCF_lastLine));
            sheet.addCell(new Label(1,3, StrProcess.formatTimeSec(startingTime),contentWCF_lastLine));
            sheet.addCell(new Label(2,3, " ",contentWCF_lastLine));
            sheet.addCell(new Label(3,3,"To",headerWCF_lastLine));
            sheet.addCell(new Label(4,3, StrProcess.formatTimeSec(endTime),contentWCF_lastLine));

            // Section layout: a header label in column A with its value in D, followed by sub-rows
            // labelled in column B; the empty labels in B and C carry the row border across the
            // merged width.
            sheet.addCell(new Label(0,4, "Number of Invoices",headerWCF));
            sheet.addCell(new Label(1,4,"",headerWCF));
            sheet.addCell(new Label(2,4, "",headerWCF));
            sheet.addCell(new Label(3,4, totalNumberOfInvoice+"",headerWCF));

            sheet.addCell(new Label(1,5, "Cash Invoice",contentWCF));
            sheet.addCell(new Label(2,5, "",contentWCF));
            sheet.addCell(new Label(3,5,  noCashInvoice+"",contentWCF));
            sheet.addCell(new Label(1,6, "Credit Invoice",contentWCF));
            sheet.addCell(new Label(2,6, "",contentWCF));
            sheet.addCell(new Label(3,6,  noCreditinvoice+"",contentWCF));

            sheet.addCell(new Label(0,7, "Number of Credit Notes",headerWCF));
            sheet.addCell(new Label(1,7,"",headerWCF));
            sheet.addCell(new Label(2,7, "",headerWCF));
            sheet.addCell(new Label(3,7, totalNumberOfCreditNote+"",headerWCF));

            sheet.addCell(new Label(0,8, "Number of Payment",headerWCF));
            sheet.addCell(new Label(1,8,"",headerWCF));
            sheet.addCell(new Label(2,8, "",headerWCF));
            sheet.addCell(new Label(3,8, totalNumberOfPaymet+"",headerWCF));

            sheet.addCell(new Label(0,9, "Total Document(s)",headerWCF_lastLine));
            sheet.addCell(new Label(1,9,"",headerWCF_lastLine));
            sheet.addCell(new Label(2,9, "",headerWCF_lastLine));
            sheet.addCell(new Label(3,9, totalDocumentIssued+"",headerWCF_lastLine));

            sheet.addCell(new Label(0,10,"New Invoiced Amount",headerWCF));
            sheet.addCell(new Label(1,10,"",headerWCF));
            sheet.addCell(new Label(2,10, "",headerWCF));
            // Each amount is the resource currency label, a space, then processBigDecimal_Price
            // with mode 1, so the cells are text rather than numbers.
            sheet.addCell(new Label(3,10,parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(newInvoiceAmount,1),headerWCF));
            sheet.addCell(new Label(1,11,"Cash Invoice",contentWCF));
            sheet.addCell(new Label(2,11, "",contentWCF));
            sheet.addCell(new Label(3,11, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(cashInvoice_amount,1),contentWCF));
            sheet.addCell(new Label(1,12,"Credit Invoice",contentWCF));
            sheet.addCell(new Label(2,12, "",contentWCF));
            sheet.addCell(new Label(3,12, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(creditInvoice_amout,1),contentWCF));

            sheet.addCell(new Label(0,13, "New Credit Note Amount",headerWCF));
            sheet.addCell(new Label(1,13,"",headerWCF));
            sheet.addCell(new Label(2,13, "",headerWCF));
            sheet.addCell(new Label(3,13, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(newCNAmount,1),headerWCF));

            sheet.addCell(new Label(1,14,"Cash C.N.",contentWCF));
            sheet.addCell(new Label(2,14, "",contentWCF));
            sheet.addCell(new Label(3,14, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(cash_cn_amount,1),contentWCF));
            sheet.addCell(new Label(1,15,"Credit C.N.",contentWCF));
            sheet.addCell(new Label(2,15, "",contentWCF));
            sheet.addCell(new Label(3,15, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(creditCn_amout,1),contentWCF));

            sheet.addCell(new Label(0,16,"Net Sales",headerWCF));
            sheet.addCell(new Label(1,16,"",headerWCF));
            sheet.addCell(new Label(2,16, "",headerWCF));
            // Net Sales is invoice net minus credit note net; for example 500.00 invoiced and
            // 40.00 credited show 460.00.
            sheet.addCell(new Label(3,16,parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(newInvoiceAmount.subtract(newCNAmount),1),contentWCF));

            sheet.addCell(new Label(0,17,"Payment Received",headerWCF_lastLine));
            sheet.addCell(new Label(1,17,"",headerWCF_lastLine));
            sheet.addCell(new Label(2,17, "",headerWCF_lastLine));
            sheet.addCell(new Label(3,17, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(paymentCollectedAmount,1),headerWCF_lastLine));

            //TotalCash Collected Computation
            totalCashCollected=cashInvoice_amount_money.subtract(cash_cn_amount_money).add(paymentCollectedAmount_money);

            sheet.addCell(new Label(0,18,"Total Money Collected",headerWCF));
            sheet.addCell(new Label(1,18,"",headerWCF));
            sheet.addCell(new Label(2,18, "",headerWCF));
            sheet.addCell(new Label(3,18, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(totalCashCollected,1),headerWCF));
            sheet.addCell(new Label(1,19,"Cash from Invoices: ",contentWCF));
            sheet.addCell(new Label(2,19, "",contentWCF));
            sheet.addCell(new Label(3,19, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(cashInvoice_amount_money,1),contentWCF));
            sheet.addCell(new Label(1,20,"Cash from C. N.: ",contentWCF));
            sheet.addCell(new Label(2,20, "",contentWCF));
            sheet.addCell(new Label(3,20, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(cash_cn_amount_money,1),contentWCF));
            sheet.addCell(new Label(1,21,"Cash from Payment: ",contentWCF));
            sheet.addCell(new Label(2,21, "",contentWCF));
            sheet.addCell(new Label(3,21, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(paymentCollectedAmount_money,1),contentWCF));

            //Increased Credit Computation

            totalCreditIncrease=creditInvoice_amout.subtract(creditCn_amout).subtract(paymentCollectedAmount);

            sheet.addCell(new Label(0,22,"Total Credit Increase",headerWCF));
            sheet.addCell(new Label(1,22,"",headerWCF));
            sheet.addCell(new Label(2,22, "",headerWCF));
            sheet.addCell(new Label(3,22, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(totalCreditIncrease,1),headerWCF));
            sheet.addCell(new Label(1,23,"+ Invoices: ",contentWCF));
            sheet.addCell(new Label(2,23, "",contentWCF));
            sheet.addCell(new Label(3,23, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(creditInvoice_amout,1),contentWCF));

            sheet.addCell(new Label(1,24,"- Credit Note: ",contentWCF));
            sheet.addCell(new Label(2,24, "",contentWCF));
            sheet.addCell(new Label(3,24, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(creditCn_amout,1),contentWCF));

            sheet.addCell(new Label(0,25, "",contentWCF_lastLine));
            sheet.addCell(new Label(1,25,"- Payment: ",contentWCF_lastLine));
            sheet.addCell(new Label(2,25, "",contentWCF_lastLine));
            sheet.addCell(new Label(3,25, parentActivity.getString(R.string.label_currency_RM)+" "+ StrProcess.processBigDecimal_Price(paymentCollectedAmount,1),contentWCF_lastLine));

            // Both summaries are built only here, after every total is final; if a cell write
            // throws earlier, reportedString stays empty and reportXML stays null.
            reportedString=generatedString(companyName,sales_perfix);
            reportXML=generatedXML(companyName,sales_perfix);

        } catch (WriteException e) {
            e.printStackTrace();
        }

    }
    /**
     * Markup summary handed to the dialog through setXmlString; it stays null until generatedXML
     * runs.
     */
    private String reportXML;
    /**
     * Recomputes both derived totals into locals with the same formulas as writeGernalSheet, so
     * the markup shows the same figures as the sheet. Each line is built by BitmapProcessing and
     * separated by LINE_BREAK tags.
     */
    private String generatedXML(String companyName,String sales_perfix){
        BigDecimal totalCashCollected;
        BigDecimal totalCredictIncreased;

        totalCashCollected=cashInvoice_amount_money.subtract(cash_cn_amount_money).add(paymentCollectedAmount_money);
        totalCredictIncreased=creditInvoice_amout.subtract(creditCn_amout).subtract(paymentCollectedAmount);

        String final_string="";

        final_string+="\n<LINE_BREAK_LARGE/>";
        final_string+="\n"+BitmapProcessing.addFontLine_WithOneEntry(companyName,1,Page_CHAR_width,true,true,true);
        final_string+="\n"+"<LINE_BREAK_SMALL/>";
        final_string+="\n"+BitmapProcessing.addFontLine_WithOneEntry("GENERAL REPORT",1,Page_CHAR_width,false,true,true);
        final_string+="\n"+"<LINE_BREAK_SMALL/>";

        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Sales Prefix   : ",sales_perfix,false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Generated Time : ", StrProcess.formaSecNow(),false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Date From      : ", StrProcess.formatTimeSec(startingTime),false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Date To        : ", StrProcess.formatTimeSec(endTime),false,false);
        // Same condition as the sheet: the customer line appears only when a customer filter was
        // set.
        if(customerCode!=null) {
            final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Customer       : ", customerString,false,false);
        }
        final_string+="\n"+"<LINE_BREAK_SMALL/>";
        final_string+="\n"+lineBreak;
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("  Number of Invoices : ", totalNumberOfInvoice+" ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Cash   Invoice   : ", noCashInvoice+"  ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Credit Invoice   : ", noCreditinvoice+"  ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("  Number of Cr. Nt.  : ", totalNumberOfCreditNote+" ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("  Number of Payments.: ", totalNumberOfPaymet+" ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Total Document(s) . : ", totalDocumentIssued+"",false,false);
        final_string+="\n"+lineBreak;

        // Amount lines use currencyLabel, so they read "RM " followed by the formatted amount,
        // plus trailing spaces that vary from line to line.
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Invoiced Amount.    : ",currencyLabel+StrProcess.processBigDecimal_Price(newInvoiceAmount,1)+" ",true,true);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Cash   Invoice   : ",currencyLabel+ StrProcess.processBigDecimal_Price(cashInvoice_amount,1)+"   ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Credit Invoice   : ",currencyLabel+StrProcess.processBigDecimal_Price(creditInvoice_amout,1)+"   ",false,false);

        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Cr. Nt. Amount      : ",currencyLabel+ StrProcess.processBigDecimal_Price(newCNAmount,1)+" ",true,true);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Cash   Cr.Nt.    : ",currencyLabel+ StrProcess.processBigDecimal_Price(cash_cn_amount,1)+"   ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("    Credit Cr.Nt.    : ",currencyLabel+ StrProcess.processBigDecimal_Price(creditCn_amout,1)+"   ",false,false);

        final_string+="\n"+lineBreak;
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Net Sales           : ",currencyLabel+ StrProcess.processBigDecimal_Price(newInvoiceAmount.subtract(newCNAmount),1)+" ",true,true);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Payment Received    : ",currencyLabel+ StrProcess.processBigDecimal_Price(paymentCollectedAmount,1)+" ",true,true);
        final_string+="\n"+lineBreak;
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Total Money Collected : ",currencyLabel+ StrProcess.processBigDecimal_Price(totalCashCollected,1)+" ",true,true);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   Cash from Invoices  : ",currencyLabel+ StrProcess.processBigDecimal_Price(cashInvoice_amount_money,1)+"   ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   Cash from C. N.     : ",currencyLabel+ StrProcess.processBigDecimal_Price(cash_cn_amount_money,1)+"   ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   Cash from Payment   : ",currencyLabel+ StrProcess.processBigDecimal_Price(paymentCollectedAmount_money,1)+"   ",false,false);

        final_string+="\n"+lineBreak;
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo(" Total Credit Increase : ",currencyLabel+ StrProcess.processBigDecimal_Price(totalCredictIncreased,1),true,true);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   + Invoices          : ",currencyLabel+StrProcess.processBigDecimal_Price(creditInvoice_amout,1)+"   ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   - Credit Note       : ",currencyLabel+StrProcess.processBigDecimal_Price(creditCn_amout,1)+"  ",false,false);
        final_string+="\n"+BitmapProcessing.addFontLine_WithTwoEntry_showInfo("   - Payment           : ",currencyLabel+StrProcess.processBigDecimal_Price(paymentCollectedAmount,1)+"   ",false,false);
        final_string+="\n<LINE_BREAK_LARGE/>";

        return final_string;
    }
    /**
     * Plain-text version of the same summary for a Page_CHAR_width-character layout.
     * StrProcess.center and combinString receive the width, and lineBreak frames each section.
     */
    private String generatedString(String companyName,String sales_perfix){
        BigDecimal totalCashCollected;
        BigDecimal totalCredictIncreased;

        totalCashCollected=cashInvoice_amount_money.subtract(cash_cn_amount_money).add(paymentCollectedAmount_money);
        totalCredictIncreased=creditInvoice_amout.subtract(creditCn_amout).subtract(paymentCollectedAmount);

        String final_string="";

        // The title block is the centred company name and "GENERAL REPORT", each framed by
        // separator lines.
        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.center(companyName,Page_CHAR_width);
        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.center("GENERAL REPORT",Page_CHAR_width);
        final_string+="\n"+lineBreak;

        final_string+="\n"+ StrProcess.combinString("Sales Prefix   : ",sales_perfix," ",Page_CHAR_width);
        final_string+="\n"+StrProcess.combinString("Generated Time : ", StrProcess.formaSecNow(),  " ",Page_CHAR_width);
        final_string+="\n"+StrProcess.combinString("Date From      : ", StrProcess.formatTimeSec(startingTime)," ",Page_CHAR_width);
        final_string+="\n"+StrProcess.combinString("Date To        : ", StrProcess.formatTimeSec(endTime)," ",Page_CHAR_width);
        if(customerCode!=null) {
            final_string+="\n"+StrProcess.combinString("Customer       : ", customerString," ",Page_CHAR_width);
        }
        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.combinString("  Number of Invoices : ", totalNumberOfInvoice+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Cash   Invoice   : ", noCashInvoice+"  "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Credit Invoice   : ", noCreditinvoice+"  "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("  Number of Cr. Nt.  : ", totalNumberOfCreditNote+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("  Number of Payments.: ", totalNumberOfPaymet+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString(" Total Document(s) . : ", totalDocumentIssued+""," ",Page_CHAR_width);
        final_string+="\n"+lineBreak;

        final_string+="\n"+ StrProcess.combinString(" Invoiced Amount.    : ",currencyLabel+StrProcess.processBigDecimal_Price(newInvoiceAmount,1)+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Cash   Invoice   : ",currencyLabel+ StrProcess.processBigDecimal_Price(cashInvoice_amount,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Credit Invoice   : ",currencyLabel+StrProcess.processBigDecimal_Price(creditInvoice_amout,1)+"   "," ",Page_CHAR_width);

        final_string+="\n"+ StrProcess.combinString(" Cr. Nt. Amount      : ",currencyLabel+ StrProcess.processBigDecimal_Price(newCNAmount,1)+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Cash   Cr.Nt.    : ",currencyLabel+ StrProcess.processBigDecimal_Price(cash_cn_amount,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("    Credit Cr.Nt.    : ",currencyLabel+ StrProcess.processBigDecimal_Price(creditCn_amout,1)+"   "," ",Page_CHAR_width);

        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.combinString("  Net Sales          : ",currencyLabel+ StrProcess.processBigDecimal_Price(newInvoiceAmount.subtract(newCNAmount),1)+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("  Payment Received   : ",currencyLabel+ StrProcess.processBigDecimal_Price(paymentCollectedAmount,1)+" "," ",Page_CHAR_width);
        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.combinString(" Total Money Collected : ",currencyLabel+ StrProcess.processBigDecimal_Price(totalCashCollected,1)+" "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   Cash from Invoices  : ",currencyLabel+ StrProcess.processBigDecimal_Price(cashInvoice_amount_money,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   Cash from C. N.     : ",currencyLabel+ StrProcess.processBigDecimal_Price(cash_cn_amount_money,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   Cash from Payment   : ",currencyLabel+ StrProcess.processBigDecimal_Price(paymentCollectedAmount_money,1)+"   "," ",Page_CHAR_width);

        final_string+="\n"+lineBreak;
        final_string+="\n"+ StrProcess.combinString(" Total Credit Increase : ",currencyLabel+ StrProcess.processBigDecimal_Price(totalCredictIncreased,1)," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   + Invoices          : ",currencyLabel+StrProcess.processBigDecimal_Price(creditInvoice_amout,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   - Credit Note       : ",currencyLabel+StrProcess.processBigDecimal_Price(creditCn_amout,1)+"  "," ",Page_CHAR_width);
        final_string+="\n"+ StrProcess.combinString("   - Payment           : ",currencyLabel+StrProcess.processBigDecimal_Price(paymentCollectedAmount,1)+"   "," ",Page_CHAR_width);
        final_string+="\n"+lineBreak;

        return final_string;
    }

    /**
     * Creates the placeholder "General" sheet at index 0 and the "Invoices" sheet at index 1, then
     * writes one block of rows per invoice while adding to the cash and credit totals.
     */
    public void writeSalesJournal(WritableWorkbook workbook,ArrayList<BillTitle> billTitles){
        int row,cno=1,column;
        // The 16 headers match columns 0 to 15 written below: columns 0 to 9 describe the invoice
        // and columns 10 to 15 describe each entry line.
        String[] docBaseHeader={"No.","Time","Doc No","Gross","Tax","Net","Adj.","Term","Remark","[CODE] Customer Name","Product Code","Product Name[uom]","Qty","Unit Price","Disc","Tax"};
        try{
            // Left empty here; writeGernalSheet fills it after all detail sheets are done.
            WritableSheet sheetObj_empty=workbook.createSheet("General",0);
            WritableSheet sheetObj=workbook.createSheet("Invoices",1);
            sheetObj.setPageSetup(PageOrientation.LANDSCAPE);
            sheetObj.setColumnView(0, 4);
            sheetObj.setColumnView(1, 12);
            sheetObj.setColumnView(2, 12);
            sheetObj.setColumnView(3, 6);
            sheetObj.setColumnView(4, 6);
            sheetObj.setColumnView(5, 6);
            sheetObj.setColumnView(6, 6);
            sheetObj.setColumnView(7, 10);
            sheetObj.setColumnView(8, 8);
            sheetObj.setColumnView(9, 15);
            sheetObj.setColumnView(10, 5);
            sheetObj.setColumnView(11, 14);
            sheetObj.setColumnView(12, 6);
            sheetObj.setColumnView(13, 6);
            sheetObj.setColumnView(14, 6);
            sheetObj.setColumnView(15, 6);

            column=0;
            for(String header:docBaseHeader){
                sheetObj.addCell(new Label(column,0,header,titleFormat));
                column++;
            }
            Bill bill;BillTitle billTitle;
            // Row 0 holds the headers, so data starts at row 1; cno is the 1-based invoice number
            // shown in column A.
            row=1;
            cno=1;
            for(BillTitle billTitle2:billTitles){
                billTitle=billTitle2;
                // Columns 0 to 9 are written once, on the first row of the invoice; its later
                // entry rows leave them empty.
                sheetObj.addCell(new Label(0,row,cno+"",contentFormat));
                sheetObj.addCell(new Label(1,row, StrProcess.sdfDateTime_Min.format(billTitle.getDocDate()),contentFormat));
                sheetObj.addCell(new Label(2,row, billTitle.getDocNo(),contentFormat));
                sheetObj.addCell(new Label(3,row, StrProcess.processBigDecimal_Price(billTitle.getGrossTotal(),1),contentFormat));
                sheetObj.addCell(new Label(4,row, StrProcess.processBigDecimal_Price(billTitle.getTaxTotal(),1),contentFormat));
                sheetObj.addCell(new Label(5,row, StrProcess.processBigDecimal_Price(billTitle.getNetTotal(),1),contentFormat));

                // The term comes from the invoice's pay info, and its rounding flag decides
                // whether the Adj. column shows a rounding amount.
                Terms term=getTermByCode(billTitle.getPayInfo().getTermCode());
                double amount_roundUpDown=0.0;
                // Only a term whose requireRounding is 1 gets an adjustment from
                // NumberProcessUtil.calculateRound; any other term shows and adds 0.0.
                if(term.getRequireRounding()==1){
                    amount_roundUpDown= NumberProcessUtil.calculateRound(billTitle.getNetTotal());
                }
                sheetObj.addCell(new Label(6,row, StrProcess.processPrice(amount_roundUpDown,1),contentFormat));
                int paymentStatus=billTitle.getPaymentStatus();
                // A payment status of 1 appends "[O]" to the term description, and any other
                // status appends "[C]".
                sheetObj.addCell(new Label(7,row, term.getDescription()+(paymentStatus ==1?"[O]":"[C]"),contentFormat));

                totalSales=totalSales.add(billTitle.getNetTotal());
                newInvoiceAmount=newInvoiceAmount.add(billTitle.getNetTotal());

                // Only status 0 counts as cash. Status 1 is credit and shows "[O]", while any
                // other status is also counted as credit but shows "[C]".
                if(paymentStatus ==0){
                    noCashInvoice++;
                    cashMoneyReceived=cashMoneyReceived.add(billTitle.getNetTotal());
                    cashInvoice_amount=cashInvoice_amount.add(billTitle.getNetTotal());
                    // The cash money total adds net plus the adjustment; for example a net of
                    // 10.02 with an adjustment of -0.02 adds 10.00, while cashInvoice_amount adds
                    // 10.02.
                    cashInvoice_amount_money=cashInvoice_amount_money.add(billTitle.getNetTotal().add(new BigDecimal(amount_roundUpDown)));
                }else{
                    noCreditinvoice++;
                    totalCreditIncrease=totalCreditIncrease.add(billTitle.getNetTotal());
                    creditInvoice_amout=creditInvoice_amout.add(billTitle.getNetTotal());
                }
                sheetObj.addCell(new Label(8,row, billTitle.getRemark(),contentFormat));
                sheetObj.addCell(new Label(9,row, "["+billTitle.getCustomer().getCode()+"]"+billTitle.getCustomer().getCname(),contentFormat));
                // Each entry takes its own row. Only the first entry row gets the medium top
                // border, and an invoice with no entries advances no row, so the next invoice is
                // written on that same row.
                for(int j=0;j<billTitle.getEntryList().size();j++){
                    WritableCellFormat tempContentFormat=contentFormat;
                    if(j>0){
                        tempContentFormat=contentFormatDot;
                    }else{
                        tempContentFormat=contentFormat;
                    }
                    bill=billTitle.getEntryList().get(j);
                    // The product is looked up in productList by code, and its name is shown with
                    // the entry's unit of measure in brackets.
                    Product product=getProductByCode(bill.getProductCode());
                    sheetObj.addCell(new Label(10,row, bill.getProductCode(),tempContentFormat));
                    sheetObj.addCell(new Label(11,row, product.getName()+"["+bill.getUOM()+"]",tempContentFormat));
                    sheetObj.addCell(new Label(12,row, bill.getQty().toString(),tempContentFormat));
                    sheetObj.addCell(new Label(13,row, bill.getPrice().toString(),tempContentFormat));
                    sheetObj.addCell(new Label(14,row, StrProcess.getDiacountString(bill.getDiscountType(),bill.getDiscountValue()),tempContentFormat));
                    sheetObj.addCell(new Label(15,row, bill.getTaxCode().getCode(),tempContentFormat));
                    row++;
                }
                // Counts invoices, not rows, so an invoice with three entries still uses one
                // number.
                cno++;
            }
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the "Payment Receipt" sheet at index 3, one block per payment, with one row per
     * document that the payment is applied to.
     */
    public void writePayment(WritableWorkbook workbook, ArrayList<PaymentTitle> paymentTitles){

        String[] paymentHeader={"No.","Time","Serial No","Total Amount","Payment Method","Customer Code","Customer Name","Doc Type","Doc No.","Pay Doc Amount","Closed"};
        int row,cno=1,column;
        try{
            // Index 3 follows General, Invoices and Credit Note, which exist only if the earlier
            // writers ran first.
            WritableSheet sheetObj=workbook.createSheet("Payment Receipt",3);
            sheetObj.setColumnView(0, 8);
            sheetObj.setColumnView(1, 12);
            sheetObj.setColumnView(2, 14);
            sheetObj.setColumnView(3, 6);
            sheetObj.setColumnView(4, 8);
            sheetObj.setColumnView(5, 12);
            sheetObj.setColumnView(6, 15);
            sheetObj.setColumnView(7, 8);
            sheetObj.setColumnView(8, 12);
            sheetObj.setColumnView(9, 8);
            sheetObj.setColumnView(10, 8);

            column=0;
            for(String header:paymentHeader){
                sheetObj.addCell(new Label(column,0,header,titleFormat));
                column++;
            }
            Payment pay;
            row=1;
            cno=1;
            PaymentTitle paymentTitle;
            for(PaymentTitle paymentTitle2:paymentTitles){
                paymentTitle=paymentTitle2;
                sheetObj.addCell(new Label(0,row,cno+"",contentFormat));
                sheetObj.addCell(new Label(1,row, StrProcess.sdfDateTime_Min.format(paymentTitle.getDocDate()),contentFormat));
                sheetObj.addCell(new Label(2,row,paymentTitle.getDocNo(),contentFormat));
                sheetObj.addCell(new Label(3,row, StrProcess.processBigDecimal_Price(paymentTitle.getTotalAmount(),1),contentFormat));
                // Every payment adds to the collected total and to cashMoneyReceived and lowers
                // the running credit increase, whatever its type.
                paymentCollectedAmount=paymentCollectedAmount.add(paymentTitle.getTotalAmount());

                cashMoneyReceived=cashMoneyReceived.add(paymentTitle.getTotalAmount());
                totalCreditIncrease=totalCreditIncrease.subtract(paymentTitle.getTotalAmount());

                String paymentType="";
                double amount_roundUpDown=0.0;

                // Type 0 shows "Cash" and is the only type that gets a rounding adjustment. Types
                // 1 and 2 append the cheque number directly to the label, for example "Cheuue"
                // plus "123" gives "Cheuue123", and any other type leaves the label empty.
                switch (paymentTitle.getPaymentType()){
                    case 0:
                        paymentType="Cash";
                        amount_roundUpDown=NumberProcessUtil.calculateRound(paymentTitle.getTotalAmount());
                        break;
                    case 1:
                        paymentType="Cheuue"+(paymentTitle.getChequeNo().isEmpty()?"":paymentTitle.getChequeNo());
                        break;
                    case 2:
                        paymentType="Bank Transfer"+(paymentTitle.getChequeNo().isEmpty()?"":paymentTitle.getChequeNo());
                        break;
                }
                // For a non-cash payment the adjustment stays 0.0, so the money total adds just
                // the payment total.
                paymentCollectedAmount_money=paymentCollectedAmount_money.add(paymentTitle.getTotalAmount().add(new BigDecimal(amount_roundUpDown)));
                sheetObj.addCell(new Label(4,row, paymentType,contentFormat));
                sheetObj.addCell(new Label(5,row, paymentTitle.getCustomerCode(),contentFormat));
                sheetObj.addCell(new Label(6,row, paymentTitle.getCustomerName(),contentFormat));
                // Each allocation gets its own row; the first uses the medium top border and later
                // ones the dotted border, and a payment with no allocations advances no row.
                for(int j=0;j<paymentTitle.getPaymentArrayList().size();j++){
                    WritableCellFormat tempContentFormat=contentFormat;
                    if(j>0){
                        tempContentFormat=contentFormatDot;
                    }else{
                        tempContentFormat=contentFormat;
                    }
                    pay=paymentTitle.getPaymentArrayList().get(j);
                    // A document type of 1 shows "Inv.", and any other value shows "Cr.Nt."; the
                    // Closed column shows "Y" only when closeThisInvoice is 1.
                    sheetObj.addCell(new Label(7,row,pay.getDocType()==1?"Inv.":"Cr.Nt.",tempContentFormat));
                    sheetObj.addCell(new Label(8,row,pay.getInvoiceNo(),tempContentFormat));
                    sheetObj.addCell(new Label(9,row, StrProcess.processBigDecimal_Price(pay.getPayForThisInvoice(),1),tempContentFormat));
                    sheetObj.addCell(new Label(10,row, pay.getCloseThisInvoice()==1?"Y":"N",tempContentFormat));
                    row++;
                }
                cno++;
            }
        }catch (Exception e){
            e.printStackTrace();
            status =2;
        }
    }

    /**
     * Writes the "Credit Note" sheet at index 2 with the same 16-column layout as Invoices. It
     * subtracts credit notes from sales and cash received and adds them into the credit note
     * totals.
     */
    public void writeCreditNote(WritableWorkbook workbook, ArrayList<CreditNoteTitle> cnTitles){
        Log.i(TAG,"Number of Credit Notes In the List: " + cnTitles.size());
        // Same columns as the invoice sheet, except that column 8 holds the referenced invoice
        // number instead of a remark.
        String[] cnDocBaseHeaders={"No.","Time","Doc No","Gross","Tax","Net","Adj.","Term","Ref. No.","[CODE] Customer Name","Product Code","Product Name[uom]","Qty","Unit Price","Disc","Tax"};
        int row,cno=1,column;
        try {
            WritableSheet sheetObj=workbook.createSheet("Credit Note", 2);
            sheetObj.setPageSetup(PageOrientation.LANDSCAPE);
            sheetObj.setColumnView(0, 4);
            sheetObj.setColumnView(1, 12);
            sheetObj.setColumnView(2, 12);
            sheetObj.setColumnView(3, 6);
            sheetObj.setColumnView(4, 6);
            sheetObj.setColumnView(5, 6);
            sheetObj.setColumnView(6, 6);
            sheetObj.setColumnView(7, 10);
            sheetObj.setColumnView(8, 8);
            sheetObj.setColumnView(9, 15);
            sheetObj.setColumnView(10, 5);
            sheetObj.setColumnView(11, 14);
            sheetObj.setColumnView(12, 6);
            sheetObj.setColumnView(13, 6);
            sheetObj.setColumnView(14, 6);
            sheetObj.setColumnView(15, 6);

            column=0;
            for(String header:cnDocBaseHeaders){
                sheetObj.addCell(new Label(column,0,header,titleFormat));
                column++;
            }

            CreditNote creditNote;
            row=1;
            cno=1;
            CreditNoteTitle cnTitle;
            for(CreditNoteTitle creditNoteTitle:cnTitles){
                cnTitle =creditNoteTitle;
                sheetObj.addCell(new Label(0,row,cno+"",contentFormat));
                sheetObj.addCell(new Label(1,row, StrProcess.sdfDateTime_Min.format(cnTitle.getDocDate()),contentFormat));
                sheetObj.addCell(new Label(2,row, cnTitle.getDocNo(),contentFormat));
                sheetObj.addCell(new Label(3,row, StrProcess.processBigDecimal_Price(cnTitle.getGrossTotal(),1),contentFormat));
                sheetObj.addCell(new Label(4,row, StrProcess.processBigDecimal_Price(cnTitle.getTaxTotal(),1),contentFormat));
                sheetObj.addCell(new Label(5,row, StrProcess.processBigDecimal_Price(cnTitle.getNetTotal(),1),contentFormat));

                // The rounding rule matches invoices: an adjustment applies only when the term's
                // requireRounding is 1.
                Terms term=getTermByCode(cnTitle.getPayInfo().getTermCode());
                double amount_roundUpDown=0.0;
                if(term.getRequireRounding()==1){
                    amount_roundUpDown= NumberProcessUtil.calculateRound(cnTitle.getNetTotal());
                }
                sheetObj.addCell(new Label(6,row, StrProcess.processPrice(amount_roundUpDown,1),contentFormat));
                int paymentStatus=cnTitle.getPaymentStatus();
                sheetObj.addCell(new Label(7,row, term.getDescription()+(paymentStatus ==1?"[O]":"[C]"),contentFormat));

                // Every credit note lowers totalSales and adds to newCNAmount. totalCreditIncrease
                // first rises by the net total, so a cash note leaves it higher while a credit
                // note's later subtraction cancels the rise.
                totalSales=totalSales.subtract(cnTitle.getNetTotal());
                totalCreditIncrease=totalCreditIncrease.add(cnTitle.getNetTotal());
                newCNAmount=newCNAmount.add(cnTitle.getNetTotal());
                // Status 0 counts as cash: it lowers cashMoneyReceived and adds net, and net plus
                // the adjustment, to the cash credit note totals; any other status adds to
                // creditCn_amout.
                if(paymentStatus ==0){
                    cashMoneyReceived=cashMoneyReceived.subtract(cnTitle.getNetTotal());
                    cash_cn_amount=cash_cn_amount.add(cnTitle.getNetTotal());
                    cash_cn_amount_money=cash_cn_amount_money.add(cnTitle.getNetTotal().add(new BigDecimal(amount_roundUpDown)));
                }else{
                    totalCreditIncrease=totalCreditIncrease.subtract(cnTitle.getNetTotal());
                    creditCn_amout=creditCn_amout.add(cnTitle.getNetTotal());
                }
                sheetObj.addCell(new Label(8,row, cnTitle.getReferedInvoiceNumber(),contentFormat));
                sheetObj.addCell(new Label(9,row,"["+cnTitle.getCustomer().getCode()+"]"+cnTitle.getCustomer().getCname(),contentFormat));
                // One row per entry with the same border pattern as invoices, so a credit note
                // with no entries advances no row.
                for(int j=0;j<cnTitle.getEntryList().size();j++){
                    WritableCellFormat tempContentFormat=contentFormat;
                    if(j>0){
                        tempContentFormat=contentFormatDot;
                    }else{
                        tempContentFormat=contentFormat;
                    }
                    creditNote=cnTitle.getEntryList().get(j);
                    sheetObj.addCell(new Label(10,row, creditNote.getProductCode(),tempContentFormat));
                    Product product=getProductByCode(creditNote.getProductCode());
                    sheetObj.addCell(new Label(11,row, product.getName()+"["+creditNote.getUOM()+"]",tempContentFormat));
                    sheetObj.addCell(new Label(12,row, creditNote.getQty().toString(),tempContentFormat));
                    sheetObj.addCell(new Label(13,row, creditNote.getPrice().toString(),tempContentFormat));
                    sheetObj.addCell(new Label(14,row, StrProcess.getDiacountString(creditNote.getDiscountType(),creditNote.getDiscountValue()),tempContentFormat));
                    sheetObj.addCell(new Label(15,row, creditNote.getTaxCode().getCode(),tempContentFormat));
                    row++;
                }
                cno++;
            }
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of termList loaded in onPreExecute; the first term whose code equals termCode
     * wins, and null is returned when none matches.
     */
    private Terms getTermByCode(String termCode){
        for(Terms term:termList){
            if(term.getCode().equals(termCode)){
                return term;
            }
        }
        return null;
    }
    /**
     * Linear search of productList loaded in onPreExecute; the first product with an equal code is
     * returned, or null when no product matches.
     */
    private Product getProductByCode(String productCode){
        for(Product product:productList){
            if(product.getCode().equals(productCode)){
                return product;
            }
        }
        return null;
    }
}
