/*
 * Serializable summary of one invoice: its number, amounts, date, customer, status and credit-note
 * totals. The constructor fills every field and the getters read them back. Only type and gstMode
 * can change afterwards. gstMode starts at 1 and is not a constructor argument. Each construction
 * writes the customer's code to the info log.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class InvoiceIdentifyClass implements Serializable {
    private static String TAG = "InvoiceIdentifyClass";
    /**
     * The default of 1 is always overwritten by the constructor's invoiceType.
     */
    int type = 1;

    String invoiceNo;
    boolean selected;
    BigDecimal gross;
    BigDecimal net;
    BigDecimal gst;
    BigDecimal paid;
    Date date;
    /**
     * customerCode is a separate argument, so it stays available even when this is null.
     */
    Customer customer = null;
    BillTitleForDisplayGeneral billTitleForDisplayGeneral;
    int status;
    int cnCount = 0;

    /**
     * The ZERO default is replaced by the constructor argument, which may be null.
     */
    private BigDecimal cnAmount = BigDecimal.ZERO;

    public int gstMode = 1;

    int itemCount = 0;

    /**
     * Stored as given and not derived from net, so the two can disagree.
     */
    String netTotalString;
    String customerCode;

    public InvoiceIdentifyClass(int invoiceType, String invoiceNo, boolean selected, BigDecimal gross, BigDecimal net, BigDecimal gst,
                               BigDecimal paid, Date date, Customer customer, int status, int cnCount, BigDecimal cnAmount,
                                String netTotalString,int itemCount,String customerCode) {
        this.type = invoiceType;
        this.invoiceNo = invoiceNo;
        this.selected = selected;
        this.gross = gross;
        this.net = net;
        this.gst = gst;
        this.paid = paid;
        this.date = date;
        this.customer = customer;
        this.status = status;
        this.cnCount = cnCount;
        this.cnAmount = cnAmount;
        this.netTotalString = netTotalString;
        this.itemCount = itemCount;
        this.customerCode = customerCode;
        // Customer may be null here
        String loggedCode = customer != null ? customer.getCode() : null;
        // The same code is logged twice, separated by ||, and string concatenation prints "null"
        // when no customer was given.
        Log.i(TAG, "Construct () , CustomerCode is " + loggedCode +"||" + loggedCode);
    }


    public BigDecimal getCnAmount() {
        return cnAmount;
    }

    public int getCnCount() {
        return cnCount;
    }

    public int getGstMode() {
        return gstMode;
    }

    public void setGstMode(int gstMode) {
        this.gstMode = gstMode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public int getItemCount() {return itemCount;}

    public String getNetTotalString() {return netTotalString;}

    public boolean isSelected() {
        return selected;
    }

    public BigDecimal getGross() {
        return gross;
    }

    public BigDecimal getNet() {
        return net;
    }

    public BigDecimal getGst() {
        return gst;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public Date getDate() {
        return date;
    }

    public Customer getCustomer() {
        return customer;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCustomerCode() { return customerCode; }
}
