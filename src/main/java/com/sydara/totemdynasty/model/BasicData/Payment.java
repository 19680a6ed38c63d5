/*
 * Holds one row of a customer payment as it applies to a single invoice. The constructor takes the
 * payment-level values (number, date, type, cheque, status, customer, cash and credit totals,
 * invoice counts) together with per-invoice figures (original gross, GST and net totals, the
 * amount paid against that invoice, a close flag). Company, user, import and branch details are
 * filled in afterwards through setters. PaymentTitle groups rows that share a payment number,
 * copies header values from the first row it receives and reads salesPrefix directly, which works
 * because the field is package-private.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;
import java.util.Date;

public class Payment {
    /**
     * gstMode and docType start at 1 and are never touched by the constructor, so they stay 1
     * unless their setters are called.
     */
    int gstMode = 1;
    int docType = 1;
    /**
     * agentCode keeps this four-dash default until setAgentCode runs; PaymentTitle copies whatever
     * value is present.
     */
    String agentCode = "----";
    /**
     * branchCode, branchName and billAdd keep these defaults unless set, and PaymentTitle passes
     * all three to CustomerUtil.findBranch when it resolves the customer's branch.
     */
    private String branchCode = "BILLING";
    private String branchName = "BILLING";
    private String billAdd = "";

    private boolean printBranchName = false;

    public boolean isPrintBranchName() {
        return printBranchName;
    }

    public void setPrintBranchName(boolean printBranchName) {
        this.printBranchName = printBranchName;
    }

    /**
     * userCode and userName are not constructor arguments, so they stay null until set;
     * PaymentTitle reports the first row's values as the user of the whole payment.
     */
    String userCode;
    String userName;
    public String getAgentCode(){
        return agentCode;
    }
    public void setAgentCode(String _value){
        this.agentCode=_value;
    }

    String companyCode;
    String companyName;
    boolean imported;
    Date importedTime;
    String salesPrefix;

    long id;
    String paymentNumber;
    /**
     * Milliseconds since the epoch: PaymentTitle turns this value into a document date with new
     * Date(long).
     */
    long date;
    int type;
    String checkNo;
    int status;
    String remark;
    String customerCode;
    String customerName;
    BigDecimal TotalCashAmount;
    BigDecimal TotalCreditAmount;

    /**
     * Per-invoice figures: the invoice this row settles, its original totals, and how much of this
     * payment went to it.
     */
    String InvoiceNo;
    BigDecimal oriGrossTotal;
    BigDecimal oriGSTTotal;
    BigDecimal oriNetTotal;
    BigDecimal payForThisInvoice;

    /**
     * closeThisInvoice belongs to this row, while totalInvoiceCount and closedInvoiceCount
     * describe the payment as a whole; all three are stored as given without any check.
     */
    int closeThisInvoice;
    int totalInvoiceCount;
    int closedInvoiceCount;

    int invoiceFrom;


    /**
     * The parameter order differs from the field order: the two invoice counts come right after
     * the credit total, and the invoice number only follows them. Six of the parameters are ints,
     * so swapping two of them compiles without error and stores values in the wrong fields;
     * callers must keep to this exact order.
     */
    public Payment(long id, String paymentNumber, long date, int type, String checkNo, int status, String remark, String customerCode, String customerName, BigDecimal totalCashAmount, BigDecimal totalCreditAmount, int totalInvoiceCount, int closedInvoiceCount, String invoiceNo, BigDecimal oriGrossTotal, BigDecimal oriGSTTotal, BigDecimal oriNetTotal, BigDecimal payForThisInvoice, int closeThisInvoice, int invoiceFrom) {
        this.id = id;
        this.paymentNumber = paymentNumber;
        this.date = date;
        this.type = type;
        this.checkNo = checkNo;
        this.status = status;
        this.remark = remark;
        this.customerCode = customerCode;
        this.customerName = customerName;
        TotalCashAmount = totalCashAmount;
        TotalCreditAmount = totalCreditAmount;
        InvoiceNo = invoiceNo;
        this.oriGrossTotal = oriGrossTotal;
        this.oriGSTTotal = oriGSTTotal;
        this.oriNetTotal = oriNetTotal;
        this.payForThisInvoice = payForThisInvoice;
        this.closeThisInvoice = closeThisInvoice;
        this.totalInvoiceCount=totalInvoiceCount;
        this.closedInvoiceCount=closedInvoiceCount;
        this.invoiceFrom=invoiceFrom;
    }
    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public long getId(){
        return id;
    }
    public String getPaymentNumber(){
        return paymentNumber;
    }

    /**
     * Returns the raw millisecond value, not a Date.
     */
    public long getDate(){
        return date;
    }
    public int getType(){
        return type;
    }
    public String getCheckNo(){
        return checkNo;
    }
    public int getStatus(){
        return status;
    }
    public String getRemark(){return  remark;}
    public String getCustomerCode(){
        return customerCode;
    }
    public String getCustomerName(){
        return customerName;
    }
    public BigDecimal getTotalCashAmount() {
        return TotalCashAmount;
    }

    public BigDecimal getTotalCreditAmount() {
        return TotalCreditAmount;
    }

    public int getTotalInvoiceCount() {
        return totalInvoiceCount;
    }

    public int getClosedInvoiceCount() {
        return closedInvoiceCount;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public BigDecimal getOriGrossTotal() {
        return oriGrossTotal;
    }

    public BigDecimal getOriGSTTotal() {
        return oriGSTTotal;
    }

    public BigDecimal getOriNetTotal() {
        return oriNetTotal;
    }

    public BigDecimal getPayForThisInvoice() {
        return payForThisInvoice;
    }

    public int getCloseThisInvoice() {
        return closeThisInvoice;
    }

    public int getInvoiceFrom() { return invoiceFrom; }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 1 when setGstMode has never been called.
     */
    public int getGstMode() {
        return gstMode;
    }

    public void setGstMode(int gstMode) {
        this.gstMode = gstMode;
    }

    /**
     * Returns 1 when setDocType has never been called.
     */
    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSalesPrefix() {
        return salesPrefix;
    }

    public void setSalesPrefix(String salesPrefix) {
        this.salesPrefix = salesPrefix;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public Date getImportedTime() {
        return importedTime;
    }

    public void setImportedTime(Date importedTime) {
        this.importedTime = importedTime;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * Returns an empty string, not null, when setBillAdd has never been called.
     */
    public String getBillAdd() {
        return billAdd;
    }

    public void setBillAdd(String billAdd) {
        this.billAdd = billAdd;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
