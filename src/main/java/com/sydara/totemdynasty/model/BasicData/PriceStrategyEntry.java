package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;

/**
 * Describes one pricing rule: a price for a product in a given unit over a quantity range,
 * optionally tied to a customer. Codes are stored directly, while the Product, UOM and Customer
 * objects are loaded from the local database on first request and then cached. PriceStrategyModel
 * matches entries by product code, unit code, quantity bounds, customer code and the
 * customerSetted flag.
 */
public class PriceStrategyEntry {
    public static String DEFAULT_CUSTOMER_CODE = "DEFAULT_NO_CUSTOMER";


    private String productCode;
    private Product product = null;
    private String uomCode;
    private UOM uomObj = null;
    /**
     * The model uses this flag, not the customer code, to decide whether an entry applies only to
     * its own customer; entries with the flag set never serve as a fallback.
     */
    boolean customerSetted;
    private String customerCode;
    private Customer customer = null;
    /**
     * The model accepts a quantity when lowerBound <= quantity < upperBound; for bounds 10 and 20,
     * quantity 10 matches and 20 does not.
     */
    private BigDecimal lowerBound;
    private BigDecimal upperBound;
    private BigDecimal price;

    public PriceStrategyEntry(String productCode, String uomCode, boolean customerSetted, String customerCode, BigDecimal lowerBound, BigDecimal upperBound, BigDecimal price) {
        this.productCode = productCode;
        this.uomCode = uomCode;
        this.customerSetted = customerSetted;
        this.customerCode = customerCode;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.price = price;
    }

    /**
     * Looks the product up by code only while none is cached, opening and closing a DAO each time;
     * a failed lookup leaves product null and is retried on the next call.
     */
    public Product getProduct(Context context){
        if (product == null) {
            ProductDAO productDAO = new ProductDAO(context);
            product = productDAO.getProductByCode(productCode);
            productDAO.close();
        }
        return product;
    }

    /**
     * Goes through getProduct, so the first call may also load the product; that product must
     * exist, or the unit lookup has nothing to call on.
     */
    public UOM getUomObj(Context context){
        if (uomObj==null){
            uomObj = getProduct(context).getUOMByString(uomCode);
        }
        return uomObj;
    }

    /**
     * Caches the customer after the first successful lookup; setCustomerCode clears this cache so
     * the next call loads the new code.
     */
    public Customer getCustomer(Context context){
        if (customer==null){
            CustomerDAO customerDAO = new CustomerDAO(context);
            customer = customerDAO.getCustomerWithCode(customerCode);
            customerDAO.close();
        }
        return customer;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getUomCode() {
        return uomCode;
    }

    public boolean isCustomerSetted() {
        return customerSetted;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public BigDecimal getLowerBound() {
        return lowerBound;
    }

    public BigDecimal getUpperBound() {
        return upperBound;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * setProductCode and setUomCode leave any cached product or unit object in place, unlike
     * setCustomerCode.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setUomCode(String uomCode){this.uomCode=uomCode;}

    public void setCustomerSetted(boolean customerSetted){this.customerSetted = customerSetted;}
    public void setCustomerCode(String customerCode){this.customerCode = customerCode;
    customer = null; // clear the customer object; as it is not the same customer now;
    }

    public void setLowerBound(BigDecimal lowerBound){this.lowerBound = lowerBound;}
    public void setUpperBound(BigDecimal upperBound){this.upperBound= upperBound;}
    public void setPrice(BigDecimal price){this.price = price;}

}
