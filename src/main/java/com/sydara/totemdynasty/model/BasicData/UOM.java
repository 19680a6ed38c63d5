/*
 * Describes one unit of measure of a product: its name, whether it is the base unit, whether it is
 * the sales or return default, and a rate, price, cost, lowest price and bar code. Product uses
 * these flags to choose its base, sales and return units, and replaceEntry writes a single unit
 * row through ProductDAO.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;

public class UOM extends SyncCodeModel {
    private String productCode;
    private String uom;
    private boolean isBase;
    private boolean salesDefault;
    private boolean returnDefault;
    private BigDecimal rate;
    private BigDecimal defaultPrice;
    private BigDecimal defaultCost;
    private BigDecimal lowestPrice;
    /**
     * Not a constructor argument, so it stays null until setBarCode runs.
     */
    private String barCode;
    public UOM(String productCode, String uom, boolean isBase, boolean salesDefault, boolean returnDefault, BigDecimal rate, BigDecimal defaultPrice, BigDecimal defaultCost, BigDecimal lowestPrice) {
        this.productCode = productCode;
        this.uom = uom;
        this.isBase = isBase;
        this.salesDefault = salesDefault;
        this.returnDefault = returnDefault;
        this.rate = rate;
        this.defaultPrice = defaultPrice;
        this.defaultCost = defaultCost;
        this.lowestPrice = lowestPrice;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getUom() {
        return uom;
    }

    public boolean isBase() {
        return isBase;
    }

    public boolean isSalesDefault() {
        return salesDefault;
    }

    public boolean isReturnDefault() {
        return returnDefault;
    }

    public BigDecimal getRate() {
        return rate;
    }


    /**
     * getPrice and getCost return the defaultPrice and defaultCost fields.
     */
    public BigDecimal getPrice() {
        return defaultPrice;
    }

    public BigDecimal getCost() {
        return defaultCost;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    @Override
    public void replaceEntry(Context context) {
        // two-character flag: sales default, then return default
        String flag="";
        // Uses the same flag layout as Product.replaceEntry; for example, sales default false and
        // return default true gives "01".
        flag +=(this.isSalesDefault()?"1": "0");
        flag +=(this.isReturnDefault()?"1": "0");
        // Opens its own DAO and closes it after the single write.
        ProductDAO productDAO = new ProductDAO(context);
        productDAO.replaceUOM(productCode, uom, isBase, flag, rate, defaultPrice, defaultCost, barCode, lowestPrice);
        productDAO.close();
    }
}
