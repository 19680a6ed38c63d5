/*
 * A single bill line that also carries the header values of its bill: customer, branch, totals,
 * payment, signature and remark. BillTitle.setBillTitleBasicInfoFromEntry reads those header
 * fields from the first Bill added, so every row holds enough data to rebuild the header. Both
 * constructors pass 4 to the parent constructor. The header totals are stored fields and are not
 * derived from the line subtotals.
 */
package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.model.BasicData.BasicInfo.DocumentTransactionEntry;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Bill extends DocumentTransactionEntry implements Serializable {

    private Date date;
    private String customerID, productID;
    private Date createAt;
    private String userName = "";
    /**
     * Totals for the whole bill, copied into BillTitle as its gross, tax and net totals.
     */
    private BigDecimal grossTotal, gstTotal, netTotal, depositAmount, paymentAmount;
    private int taxTypeEntry;
    /**
     * cnCount and cnAmount start at 0 and ZERO, so a bill without them reads as empty rather than
     * null.
     */
    private int cnCount = 0;
    private BigDecimal cnAmount = BigDecimal.ZERO;
    private int itemCount;
    private PaymentInfo payInfo;
    private Date last_payment_time;
    private boolean requestDigitSignature;
    private boolean signed;
    private String signedTime;
    private boolean actived;
    /**
     * Stays -1 until setCompanyIndex is called.
     */
    private long companyIndex = -1;
    /**
     * Branch code and name both default to BILLING when no branch is given.
     */
    private String branchCode = "BILLING";
    private String branchName = "BILLING";
    /**
     * Empty by default. BillTitle passes it to CustomerUtil.findBranch and uses it as the document
     * address.
     */
    private String billAdd = "";
    private String billTitle;
    private String billRemark;
    private boolean printBranchName = false;

    public Bill() {
        super(4);
    }

    /**
     * Writes id, docNo, qty and price into inherited fields and is the only place a PaymentInfo is
     * created.
     */
    public Bill(long id, String docNo, Date date, String customerID, String productID, BigDecimal qty, BigDecimal price, BigDecimal grossTotal, BigDecimal gstTotal, BigDecimal netTotal, int itemCount) {
        super(4);
        this.id = id;
        this.docNo = docNo;
        this.date = date;
        this.customerID = customerID;
        this.productID = productID;
        this.qty = qty;
        this.price = price;
        this.grossTotal = grossTotal;
        this.gstTotal = gstTotal;
        this.netTotal = netTotal;
        this.itemCount = itemCount;
        payInfo = new PaymentInfo();
    }

    public boolean isPrintBranchName() {
        return printBranchName;
    }

    public void setPrintBranchName(boolean printBranchName) {
        this.printBranchName = printBranchName;
    }

    /**
     * Null after the no-argument constructor, because Bill has no setter for payInfo; BillTitle
     * dereferences it without a check.
     */
    public PaymentInfo getPayInfo() {
        return payInfo;
    }

    public long getCompanyIndex() {
        return companyIndex;
    }

    public void setCompanyIndex(long companyIndex) {
        this.companyIndex = companyIndex;
    }

    public boolean isRequestDigitSignature() {
        return requestDigitSignature;
    }

    public void setRequestDigitSignature(boolean requestDigitSignature) {
        this.requestDigitSignature = requestDigitSignature;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getSignedTime() {
        return signedTime;
    }

    public void setSignedTime(String signedTime) {
        this.signedTime = signedTime;
    }

    /**
     * Copied into BillTitle.active when the header is built.
     */
    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public int getCnCount() {
        return cnCount;
    }

    public void setCnCount(int cnCount) {
        this.cnCount = cnCount;
    }

    public BigDecimal getCnAmount() {
        return cnAmount;
    }

    public void setCnAmount(BigDecimal cnAmount) {
        this.cnAmount = cnAmount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getProductID() {
        return productID;
    }

    public Date getLast_payment_time() {
        return last_payment_time;
    }

    public void setLast_payment_time(Date last_payment_time) {
        this.last_payment_time = last_payment_time;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    /**
     * Becomes the remark of the BillTitle.
     */
    public String getBillRemark() {
        return billRemark;
    }

    public void setBillRemark(String billRemark) {
        this.billRemark = billRemark;
    }

    public BigDecimal getGrossTotal() {
        return grossTotal;
    }

    public void setGrossTotal(BigDecimal grossTotal) {
        this.grossTotal = grossTotal;
    }

    public BigDecimal getGstTotal() {
        return gstTotal;
    }

    public void setGstTotal(BigDecimal gstTotal) {
        this.gstTotal = gstTotal;
    }

    public BigDecimal getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(BigDecimal netTotal) {
        this.netTotal = netTotal;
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
}
