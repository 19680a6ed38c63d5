/*
 * Holds a sales quotation: the money fields inherited from basicMoneyEntry plus its dates, status,
 * title, remark, totals, item count, term code and a transfer marker. The full constructor fills
 * both parts at once, while the shorter ones set only the inherited part and leave the rest at
 * their defaults.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;
import java.util.Date;

public class Quotation extends basicMoneyEntry {
    Date date;
    Date createDate;
    Date validateUntil;
    int status;
    String title;
    String remark;
    /**
     * The three totals are stored as given; nothing here derives them from one another or from the
     * inherited amount.
     */
    BigDecimal grossTotal;
    BigDecimal gstTotal;
    BigDecimal netTotal;

    /**
     * Leaves the dates, title, remark and totals null, status and itemCount at 0, and termCode and
     * transfered as empty strings.
     */
    public Quotation() {
    }

    /**
     * Passes only the inherited fields, so the quotation-specific fields keep the same defaults as
     * in the no-argument constructor.
     */
    public Quotation(long id, String code, String name, String description, BigDecimal amount, BigDecimal GST, String deliveryAddressID, String shortNote, int gstType, BigDecimal discountAmount, int discountType) {
        super(id, code, name, description, amount, GST, deliveryAddressID, shortNote, gstType, discountAmount, discountType);
    }

    /**
     * Field initializers run before this body, so termCode and transfered start as "" and are then
     * overwritten by the arguments, including null ones.
     */
    public Quotation(long id, String code, String name, String description, BigDecimal amount, BigDecimal GST, String deliveryAddressID, String shortNote, int gstType, BigDecimal discountAmount, int discountType,
                     Date date, Date createDate, Date validateUntil, int status, String title, String remark, BigDecimal grossTotal, BigDecimal gstTotal, BigDecimal netTotal, int itemCount, String termCode, String transfered)
    {
        super(id, code, name, description, amount, GST,deliveryAddressID,shortNote,gstType,discountAmount,discountType);
        this.date = date;
        this.createDate = createDate;
        this.validateUntil = validateUntil;
        this.status = status;
        this.title = title;
        this.remark = remark;
        this.grossTotal = grossTotal;
        this.gstTotal = gstTotal;
        this.netTotal= netTotal;
        this.itemCount = itemCount;
        this.termCode = termCode;
        this.transfered = transfered;
    }


    public String getTransfered() {
        return transfered;
    }

    public void setTransfered(String transfered) {
        this.transfered = transfered;
    }

    /**
     * Defaults to an empty string rather than null for objects built without the full constructor.
     */
    String transfered = "";

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    String termCode = "";

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getValidateUntil() {
        return validateUntil;
    }

    public void setValidateUntil(Date validateUntil) {
        this.validateUntil = validateUntil;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Not inherited; it is set only by the full constructor or by setItemCount.
     */
    int itemCount;

    /**
     * Returns the parent's discount amount unchanged, under a different name.
     */
    public BigDecimal getDiscountValue() {
        return  super.getDiscountAmount();
    }


}
