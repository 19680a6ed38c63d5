package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;

/**
 * One row of MULTIPRICE_TABLE_NAME_CATEGORY: the price every customer of a customer category pays
 * for a product in one unit.
 */
public class MultiPriceClass_Category {
    private String productCode;
    private String categoryCode;
    private BigDecimal price;
    private String productUnit;
    private String productName;

    public MultiPriceClass_Category(String productCode, String categoryCode, BigDecimal price, String productUnit) {
        this.productCode = productCode;
        this.categoryCode = categoryCode;
        this.price = price;
        this.productUnit = productUnit;
    }

    /**
     * True when the identifier is (category code, product code, unit) of this row, compared
     * exactly as the table's unique index does.
     */
    public boolean isIdentified(String... identifier) {
        return categoryCode.equals(identifier[0])
                && productCode.equals(identifier[1])
                && productUnit.equals(identifier[2]);
    }

    public String getProductCode() {
        return productCode;
    }

    public String getCategoryCode() {
        return categoryCode;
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
