/*
 * Summarises one stock-in document for display by its code, time, item count, total and remark,
 * and loads its StockIn lines from a StockInDAO by that code when asked. The context and the line
 * list are transient, so after deserialization both are null and the list is reloaded on the next
 * request.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.StockInDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class StockInTitleForDisplay implements Serializable {
    String CODE;
    Date time;
    int itemCount;
    /**
     * Kept as a double, while StockIn holds its amounts as BigDecimal.
     */
    double totalAmount;
    String billRemark;
    transient Context mContext;
    transient ArrayList<StockIn> stockInList;

    int status;

    public StockInTitleForDisplay(Context context, String CODE, Date time, int itemCount, double totalAmount, String billRemark, int status) {
        this.CODE = CODE;
        this.time = time;
        this.itemCount = itemCount;
        this.totalAmount = totalAmount;
        this.billRemark = billRemark;
        this.mContext = context;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Loads only when no list is held; a list that is already held is kept even if it is empty.
     */
    public void assigningBillList(StockInDAO billItemDAO){
        if(stockInList==null)
            this.stockInList = billItemDAO.getStockInListByCode(CODE);
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBillRemark() {
        return billRemark;
    }

    public void setBillRemark(String billRemark) {
        this.billRemark = billRemark;
    }

    /**
     * Unlike assigningBillList, this also re-queries when the held list is empty, so a document
     * with no lines is queried on every call.
     */
    public ArrayList<StockIn> getStockInList(Data appData, StockInDAO billItemDAO) {
        if(stockInList==null || stockInList.isEmpty()){
            this.stockInList = billItemDAO.getStockInListByCode(CODE);
        }

        return stockInList;
    }

    public void setStockInList(ArrayList<StockIn> stockInList) {
        this.stockInList = stockInList;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

}
