package com.sydara.totemdynasty.model.BasicData;

import java.util.Date;

/**
 * Header of a stock-in document, read from the title columns repeated on every STOCK_IN line.
 */
public class StockInTitle {
    String CODE;
    Date time;
    int itemCount;
    double totalAmount;
    String billRemark;
    int status;

    public StockInTitle(String CODE, Date time, int itemCount, double totalAmount, String billRemark, int status) {
        this.CODE = CODE;
        this.time = time;
        this.itemCount = itemCount;
        this.totalAmount = totalAmount;
        this.billRemark = billRemark;
        this.status = status;
    }
}
