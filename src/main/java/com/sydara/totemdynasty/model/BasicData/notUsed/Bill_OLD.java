/*
 * Serializable flat bill row that carries both line fields (product, quantity, price, tax,
 * discount, unit of measure) and header fields (title, remarks, payment, status, signature) in one
 * object. toBaseDocument turns the line part into a DocumentEntry, and
 * getUnitPriceWithDiscountExclusive works out a per-unit price with tax taken out and the discount
 * applied. Most members are plain accessors. Several fields start with non-null defaults, so a row
 * built by the constructor can be read before every setter has run.
 */
package com.sydara.totemdynasty.model.BasicData.notUsed;

import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.PaymentInfo;
import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class Bill_OLD implements Serializable {
    private long id;
    private String billNo;
    private Date date;
    /**
     * Defaults used when a row never has these set: agent "---", company index -1, and both branch
     * code and branch name "BILLING".
     */
    private String agentCode = "---";
    private String customerCode;
    private String customerID;
    private String productCode;
    private long companyIndex = -1;
    private String productName = null;
    private String productID;
    private String branchCode = "BILLING";
    private String branchName = "BILLING";
    private BigDecimal qty;
    private BigDecimal unitPrice;
    private BigDecimal grossTotal;
    private BigDecimal gstTotal;
    private BigDecimal netTotal;
    private TaxCode gstCode;
    private String companyCode;
    private String companyName;
    private boolean actived;
    private Date createAt;
    private String userCode;
    private String userName;
    /**
     * Credit-note count and amount start at zero rather than null.
     */
    private int cnCount = 0;
    private String salesPrefix;
    /**
     * Only the value 1 means the unit price already includes tax; any other value, including the
     * default 0, is treated as exclusive by both toBaseDocument and
     * getUnitPriceWithDiscountExclusive.
     */
    private int gstInclusive = 0;
    private BigDecimal cnAmount = BigDecimal.ZERO;
    private boolean requestDigitSignature;
    private boolean signed;
    private String signedTime;
    /**
     * Package-private, like itemCount; it defaults to 1 and is passed unchanged to the
     * DocumentEntry constructor.
     */
    int gstMode = 1;
    private BigDecimal uomRate;
    private String UOM;
    private boolean imported;
    private Date importedTime;
    /**
     * taxRateEntry is used as a fraction when tax is removed from an inclusive price, so 0.06
     * divides by 1.06; it must be non-null whenever gstInclusive is 1.
     */
    private BigDecimal taxRateEntry;
    private int taxTypeEntry;
    /**
     * Discount type 0 means none, 1 a fixed amount taken off the unit price, and 2 a percentage
     * given as a whole number such as 10 for ten percent; the value defaults to zero.
     */
    private int discountType = 0;
    private BigDecimal discountValue = BigDecimal.ZERO;
    private boolean printBranchName = false;
    int itemCount;
    /**
     * Created in the constructor and never replaced, since there is no setter; callers change
     * payment details through the object getPayInfo returns.
     */
    private PaymentInfo payInfo;

    //Entry information
    private String itemRemark;
    //Title Information
    private String billRemark;
    /**
     * Header-level values carried on each row alongside the line values above.
     */
    private String billTitle;
    private Date last_payment_time;
    private int billStatus;
    private BigDecimal depositAmount;
    private BigDecimal paymentAmount;

    /**
     * The address starts empty rather than null.
     */
    private String billAdd = "";





    /**
     * Sets the core identifiers, amounts and item count and creates an empty PaymentInfo.
     * productCode, customerCode, the tax code, unit rate and tax rate stay null until their
     * setters run.
     */
    public Bill_OLD(long id, String billNo, Date date, String customerID, String productID, BigDecimal qty, BigDecimal unitPrice, BigDecimal grossTotal, BigDecimal gstTotal, BigDecimal netTotal, int itemCount) {
        this.id = id;
        this.billNo = billNo;
        this.date = date;
        this.customerID = customerID;
        this.productID = productID;
        this.qty = qty;
        this.unitPrice = unitPrice;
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
     * Returns the same instance on every call, so changes made through it stick to this row.
     */
    public PaymentInfo getPayInfo() {
        return payInfo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public int getTaxTypeEntry() {
        return taxTypeEntry;
    }

    public void setTaxTypeEntry(int taxTypeEntry) {
        this.taxTypeEntry = taxTypeEntry;
    }

    public BigDecimal getTaxRateEntry() {
        return taxRateEntry;
    }

    public void setTaxRateEntry(BigDecimal taxRateEntry) {
        this.taxRateEntry = taxRateEntry;
    }

    public long getCompanyIndex() {
        return companyIndex;
    }

    public void setCompanyIndex(long companyIndex) {
        this.companyIndex = companyIndex;
    }

    public BigDecimal getUomRate() {
        return uomRate;
    }

    public void setUomRate(BigDecimal uomRate) {
        this.uomRate = uomRate;
    }

    /**
     * The getter is named getUOMString while the setter is setUOM; both use the UOM field.
     */
    public String getUOMString() {
        return UOM;
    }

    public void setUOM(String UOM) {
        this.UOM = UOM;
    }

    public int getGstMode() {
        return gstMode;
    }

    public void setGstMode(int gstMode) {
        this.gstMode = gstMode;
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

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public void setGstInclusive(int gstInclusive) {
        this.gstInclusive = gstInclusive;
    }

    /**
     * Replaces both discount fields at once; the value is read according to the type, so the pair
     * is meant to change together.
     */
    public void setDiscountInfo(int type, BigDecimal value){
        discountType = type;
        discountValue = value;



    }

    public int getDiscountType(){
        return discountType;
    }

    public BigDecimal getDiscountValue(){
        return discountValue;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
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

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public TaxCode getGstCode() {
        return gstCode;
    }

    public void setGstCode(TaxCode gstCode) {
        this.gstCode = gstCode;
    }

    public Date getLast_payment_time() {
        return last_payment_time;
    }

    public void setLast_payment_time(Date last_payment_time) {
        this.last_payment_time = last_payment_time;
    }

    public int getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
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

    public String getItemRemark() {
        return itemRemark;
    }

    public void setItemRemark(String itemRemark) {
        this.itemRemark = itemRemark;
    }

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

    public int getGstInclusive() {
        return gstInclusive;
    }

    /**
     * Maps this row onto a line entry. A null productName is passed to the constructor as
     * "UN-KNOWN". gstInclusive counts as inclusive only when it is exactly 1. The entry's remark
     * is taken from itemRemark.
     */
    public DocumentEntry toBaseDocument(ArrayList<TaxCode> taxList) {

        // The tax code, unit of measure, discount pair, remark, unit rate, tax rate and GST mode
        // pass through unchanged; only productName and gstInclusive are converted.
        DocumentEntry entry = new DocumentEntry(4, unitPrice,
                qty, gstInclusive == 1,
                gstCode,
                productCode,productName == null ? "UN-KNOWN" : productName,
                UOM,discountType, discountValue, 0,
                itemRemark,uomRate,taxRateEntry,gstMode);
        // Fields the constructor does not take are copied afterwards: company, sales prefix,
        // import flag and time, product name and agent.
        entry.setCompanyName(companyName);
        entry.setCompanyCode(companyCode);
        entry.setSalesPrefix(salesPrefix);
        entry.setImported(imported);
        entry.setImportedTime(importedTime);
        entry.setProductName(productName);
        entry.setAgentCode(agentCode);
        return entry;
    }


    /**
     * Tax is removed before the discount, so a fixed discount is taken off the tax-exclusive unit
     * price. Example: unit price 10.60, inclusive, at rate 0.06 gives 10.0000000000; a type 1
     * discount of 2 then gives 8.0000000000, and a type 2 discount of 10 gives 10 times 0.9, which
     * is 9 at scale 20.
     */
    public BigDecimal getUnitPriceWithDiscountExclusive() {
        BigDecimal amount = unitPrice;
        if(gstInclusive == 1){
            // Scale 10 with half-even rounding keeps the division from throwing on non-terminating
            // quotients such as dividing by 1.07.
            amount = amount.divide(BigDecimal.ONE.add(taxRateEntry), 10, BigDecimal.ROUND_HALF_EVEN);
        }
        if(discountType == 0){
            return amount;
        }else if(discountType == 1){ //Amount
            return amount.subtract(discountValue);
        }else if(discountType == 2){ // percent
            // The percent is divided by 100 at scale 10 and then multiplied in, so the result's
            // scale is the sum of both operands' scales rather than a fixed one.
            return amount.multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
        }

        // Any discount type other than 0, 1 or 2 falls through here and leaves the price
        // undiscounted.
        return amount;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    /**
     * Returns the "BILLING" default until a branch is set.
     */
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
