/*
 * Holds the values of one entry: id, document number, customer and product codes, volumn, unit
 * price, gst code text, remark and discount settings. A Product and a TaxCode object can be
 * attached afterwards through setProduct and setGstCode.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;

public class basicMoneyEntry {
    Product product;
    TaxCode taxCode;
    long id;
    String customerCode,docNo,productCode,gstCode,itemRemark;
    BigDecimal volumn, unitPrice;
    int discountType,gstInclusive;
    BigDecimal discountAmount;
    /**
     * Set to true only by setProduct; getProduct returns null while it is false.
     */
    boolean productSetted = false;

    public basicMoneyEntry(){

    }

    /**
     * Leaves product and taxCode unset; they are attached later through setProduct and setGstCode.
     */
    public basicMoneyEntry(long id,String docNo, String customerCode, String productCode,
                      BigDecimal volumn, BigDecimal unitPrice, String gstCode,
                        String itemRemark,int discountType,BigDecimal discountAmount,
                            int gstInclusive) {
        this.id = id;
        this.docNo = docNo;
        this.customerCode = customerCode;
        this.productCode = productCode;
        this.volumn = volumn;
        this.unitPrice = unitPrice;
        this.gstCode = gstCode;
        this.itemRemark = itemRemark;
        this.discountType = discountType;
        this.discountAmount = discountAmount;
        this.gstInclusive = gstInclusive;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public BigDecimal getVolumn() {
        return volumn;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Returns the TaxCode object passed to setGstCode, not the gstCode text given to the
     * constructor, so it is null until setGstCode is called.
     */
    public TaxCode getGstCode() {
        return taxCode;
    }

    public void setGstCode(TaxCode taxCode) {
        this.taxCode = taxCode;
    }

    public String getItemRemark() {
        return itemRemark;
    }

    public void setProduct(Product product) {
        this.product = product;
        productSetted = true;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getGstInclusive() {
        return gstInclusive;
    }

    public void setGstInclusive(int gstInclusive) {
        this.gstInclusive = gstInclusive;
    }

    /**
     * Calling setProduct(null) still marks the product as set, and this then returns null.
     */
    public Product getProduct() {
        if(productSetted)
        {
            return product;
        }else{
            return null;
        }
    }
}
