/*
 * Holds one stocked-in product line as read back from storage, carrying the document code, time,
 * item count, totals and remark alongside the product code, name, quantity and cost. The matching
 * Product is fetched through a ProductDAO only on first request and is then kept on the object.
 * The unit name and unit rate are not constructor arguments and stay null until their setters run.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.util.Log;

import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.util.Date;

public class StockIn {
    long id;
    String code;
    Date time;
    String pCode;
    String pName;
    BigDecimal qty;
    BigDecimal cost;
    int itemCount;
    BigDecimal itemAmount;
    BigDecimal totalAmount;
    String billRemark;
    /**
     * Cache for getProduct, where null means the product has not been loaded yet.
     */
    Product product = null;
    Date created_at;
    BigDecimal uomRate;


    String uom;
    /**
     * Stored and returned as given; no status values are interpreted here.
     */
    int status;

    /**
     * Stores each argument as given, and the Date objects are shared with the caller rather than
     * copied.
     */
    public StockIn(long id, String code, Date time, String pCode, String pName, BigDecimal qty, BigDecimal cost,
                   int itemCount, BigDecimal itemAmount, BigDecimal totalAmount, String billRemark, Date created_at, int status) {
        this.id = id;
        this.code = code;
        this.time = time;
        this.pCode = pCode;
        this.pName=pName;
        this.qty = qty;
        this.cost = cost;
        this.itemCount = itemCount;
        this.itemAmount = itemAmount;
        this.totalAmount = totalAmount;
        this.billRemark = billRemark;
        this.created_at = created_at;
        this.status = status;

    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCODE() {
        return code;
    }

    public void setCODE(String code) {
        this.code = code;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    public BigDecimal getQty() {
        return this.qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBillRemark() {
        return billRemark;
    }

    public void setBillRemark(String billRemark) {
        this.billRemark = billRemark;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    /**
     * Only the first call queries the DAO by pCode and logs the lookup, and later calls return the
     * cached product. If the DAO returns null the cache stays empty, so the next call queries and
     * logs again.
     */
    public Product getProduct(ProductDAO productDAO) {
        if(product==null){
            Log.i("StockIn", "GetProduct "+pCode);
            product = productDAO.getProductByCode(pCode);
        }
        return product;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public BigDecimal getUomRate() {
        return uomRate;
    }

    public void setUomRate(BigDecimal uomRate) {
        this.uomRate = uomRate;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
