/*
 * Holds one priced line of a document and derives its gross, tax and net subtotals from price,
 * quantity, discount and tax rate. The three subtotals start at a sentinel, and each getter calls
 * processData the first time it is read; processData then recomputes all three from the current
 * fields. Changing price, qty, discount or tax afterwards does not reset a computed subtotal, so
 * processData must be called again. baseUomQty is kept as uomRate times qty by the full
 * constructor and by the qty and uomRate setters. Setting a TaxCode copies its rate into taxRate,
 * and setting taxRate writes the rate back into that TaxCode.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.util.Log;

import java.math.BigDecimal;
import java.util.Date;

public class BaseEntry {

    protected String agentCode;
    /**
     * Stays -1 until a constructor or setType sets it.
     */
    protected int type = -1;
    protected String companyCode;
    protected BigDecimal qty = BigDecimal.ONE;
    protected String companyName;
    protected String salesPrefix;
    protected BigDecimal uomRate = BigDecimal.ONE;
    protected boolean imported;
    protected Date importedTime;
    protected String productCode;
    protected BigDecimal price;
    /**
     * 1 means the price includes tax. processData treats any nonzero value as inclusive, while
     * getTaxInclusive and getUnitPriceWithDiscountExclusive test for exactly 1.
     */
    protected int taxInclusive;
    protected BigDecimal discountValue;
    /**
     * 0 is no discount, 1 is an amount taken off each unit, and 2 is a percentage. Any other value
     * makes processData skip the base subtotal, so the remaining steps work on whatever value the
     * field held before.
     */
    protected int discountType;
    protected String uom;
    // Double.MIN_VALUE marks a subtotal that has not been calculated yet
    protected BigDecimal grossSubTotal = new BigDecimal(Double.MIN_VALUE), taxSubTotal = new BigDecimal(Double.MIN_VALUE), netSubTotal = new BigDecimal(Double.MIN_VALUE);
    /**
     * A fraction, not a percent: processData multiplies it straight into the subtotal, so 0.06
     * adds 6%.
     */
    protected BigDecimal taxRate;
    protected BigDecimal baseUomQty = BigDecimal.ONE;
    protected int gstMode;
    private TaxCode taxCode;


    public BaseEntry(int type) {
        this.type = type;
    }

    /**
     * qty and uomRate must be non-null because baseUomQty is computed here. taxRate is taken from
     * its own argument and not read from taxCode.
     */
    public BaseEntry(int type, String productCode, TaxCode taxCode, BigDecimal price, BigDecimal qty, int gstInc, BigDecimal discountValue, int discountType, String uom, BigDecimal uomRate, BigDecimal taxRate, int gstMode) {
        this.type = type;
        this.productCode = productCode;
        this.taxCode = taxCode;
        this.price = price;
        this.qty = qty;
        this.taxInclusive = gstInc;
        this.discountValue = discountValue;
        this.discountType = discountType;
        this.uom = uom;
        this.uomRate = uomRate;
        this.taxRate = taxRate;
        this.gstMode = gstMode;
        this.baseUomQty = uomRate.multiply(qty);
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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

    public int getGstMode() {
        return this.gstMode;
    }

    /**
     * Exclusive example: price 10, qty 2, discountType 2 with value 10, and taxRate 0.06 give
     * gross 10 × 1.8 = 18, tax 1.08 and net 19.08.
     */
    public void processData() {
        if (taxInclusive == 0) {
            if (discountType == 0) {
                grossSubTotal = price.multiply(qty);
            } else if (discountType == 1) { //discount as amount
                grossSubTotal = ((price.subtract(discountValue)).multiply(qty));
            } else if (discountType == 2) { //discount as rate
                // The percentage is divided by 100 at 10 decimal places with half-even rounding
                // before it is subtracted from 1.
                grossSubTotal = (price.multiply(qty.multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)))));
            }
            taxSubTotal = taxRate.multiply(grossSubTotal);
            netSubTotal = taxSubTotal.add(grossSubTotal);
        } else {
            if (discountType == 0) {
                netSubTotal = price.multiply(qty);
            } else if (discountType == 1) { //discount as amount
                netSubTotal = (price.subtract(discountValue)).multiply(qty);
            } else if (discountType == 2) { //discount as rate
                netSubTotal = price.multiply(qty.multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))));
            }

            // Inclusive example: price 10.6, qty 1, no discount, and taxRate 0.06 give net 10.6,
            // gross 10.6 / 1.06 = 10.0000000000 and tax 0.6000000000.
            grossSubTotal = netSubTotal.divide(taxRate.add(BigDecimal.ONE), 10, BigDecimal.ROUND_HALF_EVEN);
            taxSubTotal = netSubTotal.subtract(grossSubTotal);
            // Only the inclusive branch refreshes baseUomQty here.
            baseUomQty = qty.multiply(uomRate);
        }
    }

    /**
     * Once computed, the stored value is returned unchanged even if the inputs change later.
     */
    public BigDecimal getGrossSubTotal() {
        if (grossSubTotal.doubleValue() == Double.MIN_VALUE)
            this.processData();
        return grossSubTotal;
    }

    public BigDecimal getTaxSubTotal() {
        if (taxSubTotal.doubleValue() == Double.MIN_VALUE)
            this.processData();
        return taxSubTotal;
    }

    public BigDecimal getNetSubTotal() {
        if (netSubTotal.doubleValue() == Double.MIN_VALUE)
            this.processData();
        return netSubTotal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public TaxCode getTaxCode() {
        return taxCode;
    }

    /**
     * Throws NullPointerException when no TaxCode has been set.
     */
    public String getTaxCodeString() {
        return taxCode.getCode();
    }

    /**
     * Replaces taxRate with the code's rate, and a null taxCode throws here.
     */
    public void setTaxCode(TaxCode taxCode) {
        this.taxCode = taxCode;
        taxRate = taxCode.getRate();
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
        // Keeps baseUomQty equal to qty times uomRate, so a qty of 3 with uomRate 12 gives 36.
        this.baseUomQty = this.qty.multiply(uomRate);
    }

    public int getGstInclusive() {
        return taxInclusive;
    }

    public boolean getTaxInclusive() {
        return taxInclusive == 1;
    }

    public void setTaxInclusive(int taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getUOM() {
        return uom;
    }

    public void setUOM(String uom) {
        this.uom = uom;
    }

    public BigDecimal getUomRate() {
        return uomRate;
    }

    public void setUomRate(BigDecimal uomRate) {
        this.uomRate = uomRate;
        this.baseUomQty = this.uomRate.multiply(qty);
    }

    public void setGrossSubTotal(BigDecimal grossSubTotal) {
        this.grossSubTotal = grossSubTotal;
    }

    public void setTaxSubTotal(BigDecimal taxSubTotal) {
        this.taxSubTotal = taxSubTotal;
    }

    public void setNetSubTotal(BigDecimal netSubTotal) {
        this.netSubTotal = netSubTotal;
    }

    /**
     * Logs the rate and quantity, then recomputes only when baseUomQty equals 1, so any other
     * value set through setBaseUomQty is returned as stored. For example, uomRate 12 with the
     * default baseUomQty of 1 and qty 1 returns 12.
     */
    public BigDecimal getBaseUomQty() {

        Log.i("BaseEntry", "getBaseUomQty():UomRate:" + uomRate.toPlainString() + " | " + qty.toPlainString());

        {
            if (baseUomQty.compareTo(BigDecimal.ONE) == 0) {
                baseUomQty = uomRate.multiply(qty);
            }
        }

        return baseUomQty;

    }

    public void setBaseUomQty(BigDecimal baseUomQty) {
        this.baseUomQty = baseUomQty;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    /**
     * Writes into the shared TaxCode object as well, so every holder of that same TaxCode sees the
     * new rate.
     */
    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
        if (taxCode != null) taxCode.setRate(taxRate);
    }

    public void setCompanyCode(String baseId) {
        this.companyCode = baseId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setGstMode(int gstMode) {
        this.gstMode = gstMode;
    }

    public void setDiscountInfo(int discountType, BigDecimal value) {
        this.discountType = discountType;
        this.discountValue = value;
    }

    /**
     * Gives the per-unit price without tax and after discount. Tax is removed first, so a
     * discountType 1 amount comes off the pre-tax price. Example: price 10.6, inclusive, taxRate
     * 0.06 and discount amount 1 give 10.0000000000 − 1 = 9.0000000000.
     */
    public BigDecimal getUnitPriceWithDiscountExclusive() {
        BigDecimal unitPrice = price;
        if (this.taxInclusive == 1) {
            unitPrice = unitPrice.divide(BigDecimal.ONE.add(taxRate), 10, BigDecimal.ROUND_HALF_EVEN);
        }

        if (discountType == 0) {
            return unitPrice;
        } else if (discountType == 1) {
            unitPrice = unitPrice.subtract(discountValue);
            return unitPrice;
        } else if (discountType == 2) {
            unitPrice = unitPrice.multiply(BigDecimal.ONE.subtract(discountValue.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN)));
            return unitPrice;
        }

        return unitPrice;
    }
}
