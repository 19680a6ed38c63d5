package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;

/**
 * One row of MULTI_PRICE_TABLE: the price a customer pays for a product in one unit.
 */
public class MultiPriceClass_Customer {
    private String productCode;
    private String customerCode;
    private BigDecimal price;
    private String productUnit;
    private String productName;

    public MultiPriceClass_Customer(String productCode, String customerCode, BigDecimal price, String productUnit) {
        this.productCode = productCode;
        this.customerCode = customerCode;
        this.price = price;
        this.productUnit = productUnit;
    }

    /**
     * True when the identifier is (customer code, product code, unit) of this row, compared
     * exactly as the table's unique index does.
     */
    public boolean isIdentified(String... identifier) {
        return customerCode.equals(identifier[0])
                && productCode.equals(identifier[1])
                && productUnit.equals(identifier[2]);
    }

    public String getProductCode() {
        return productCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
