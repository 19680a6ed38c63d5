/*
 * Holds one credit note line together with the note-wide values copied onto it, so a single stored
 * row can rebuild both the item and its header. The user name, branch and billing address start
 * with fixed text, the paid amount starts at zero, and a payment info object is made once in the
 * constructor. Other objects, such as the date, reason, invoice number and the three totals, stay
 * null until their setters are called.
 */
package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.model.BasicData.BasicInfo.DocumentTransactionEntry;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One credit note line, which also carries the header fields of its note (customer, branch,
 * totals, reason, referred invoice) as stored on every CREDIT_NAME row.
 */
public class CreditNote extends DocumentTransactionEntry implements Serializable {

    /**
     * Zero until setMyCompanyID is called; nothing here checks it.
     */
    private long myCompanyID;
    private Date date;
    private String reason;
    private String inVoiceNo;
    /**
     * Line and item counts are separate fields; neither is worked out from the lines here, so
     * whoever fills the note must set both.
     */
    private int lineCount;
    private boolean clearStock;
    private int payType;
    private String userName = "";
    /**
     * Starts at zero rather than null, so a note with no payment recorded still has an amount;
     * setPaidAmount can still put null back.
     */
    private BigDecimal paidAmount = BigDecimal.ZERO;
    private int itemCount;
    /**
     * The three totals have no defaults and are not derived from one another here; a caller
     * reading them before the setters run gets null.
     */
    private BigDecimal grossTotal, taxTotal, netTotal;
    /**
     * Has no setter, so the object made in the constructor stays for the life of the line and
     * getPayInfo never returns null.
     */
    private PaymentInfo payInfo;
    /**
     * Branch code and name default to "BILLING" until set, as on a bill.
     */
    private String branchCode = "BILLING";
    private String branchName = "BILLING";
    private String billAdd = "";
    /**
     * Off by default, so the branch name is not printed unless setPrintBranchName(true) is called.
     */
    private boolean printBranchName = false;

    /**
     * Type 5 is a stored credit note line; the payment info is created here.
     */
    public CreditNote() {
        super(5);
        payInfo = new PaymentInfo();
    }

    public long getMyCompanyID() {
        return myCompanyID;
    }

    public void setMyCompanyID(long myCompanyID) {
        this.myCompanyID = myCompanyID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getInVoiceNo() {
        return inVoiceNo;
    }

    public void setInVoiceNo(String inVoiceNo) {
        this.inVoiceNo = inVoiceNo;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public boolean getClearStock() {
        return clearStock;
    }

    public void setClearStock(boolean clearStock) {
        this.clearStock = clearStock;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public BigDecimal getGrossTotal() {
        return grossTotal;
    }

    public void setGrossTotal(BigDecimal grossTotal) {
        this.grossTotal = grossTotal;
    }

    public BigDecimal getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(BigDecimal taxTotal) {
        this.taxTotal = taxTotal;
    }

    public BigDecimal getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(BigDecimal netTotal) {
        this.netTotal = netTotal;
    }

    public PaymentInfo getPayInfo() {
        return payInfo;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBillAdd() {
        return billAdd;
    }

    public void setBillAdd(String billAdd) {
        this.billAdd = billAdd;
    }

    public boolean isPrintBranchName() {
        return printBranchName;
    }

    public void setPrintBranchName(boolean printBranchName) {
        this.printBranchName = printBranchName;
    }
}
