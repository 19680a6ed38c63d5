package com.sydara.totemdynasty.model.BasicData;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds the state of a payment dialog: the selected term and its type, the cash payment method and
 * detail, the requested payment time as both a Date and a text form, the total price, the pay and
 * change amounts, and a bill remark. The fields are plain properties with no checks and no link
 * between them. PaymentInfo.setFromPaymentDialog copies the same kind of values from a
 * PaymentDialog into a document's payment info.
 */
public class PaymentDialogModel {
    /**
     * termType and cashPaymentType default to 0; every object field is null until its setter runs.
     */
    private int termType;
    private int cashPaymentType;
    private String cashPaymentDetail;
    private Date requestPaymentTime;
    private BigDecimal totalPrice;
    /**
     * payAmount and changeAmount are kept as text while totalPrice is a BigDecimal, so callers
     * must convert between the two when computing change.
     */
    private String payAmount;
    private String changeAmount;
    private Terms curretSelectedTerm;
    private String billRemark;
    /**
     * reqPaymentTimeStr is independent of requestPaymentTime: setting one does not update the
     * other, so a caller that needs both must set both.
     */
    private String reqPaymentTimeStr;


    public Date getRequestPaymentTime() {
        return requestPaymentTime;
    }

    public void setRequestPaymentTime(Date requestPaymentTime) {
        this.requestPaymentTime = requestPaymentTime;
    }
    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public Terms getCurretSelectedTerm() {
        return curretSelectedTerm;
    }

    public void setCurretSelectedTerm(Terms curretSelectedTerm) {
        this.curretSelectedTerm = curretSelectedTerm;
    }

    public String getBillRemark() {
        return billRemark;
    }

    public void setBillRemark(String billRemark) {
        this.billRemark = billRemark;
    }

    public String getReqPaymentTimeStr() {
        return reqPaymentTimeStr;
    }

    public void setReqPaymentTimeStr(String reqPaymentTimeStr) {
        this.reqPaymentTimeStr = reqPaymentTimeStr;
    }

    public int getTermType() {
        return termType;
    }

    public void setTermType(int termType) {
        this.termType = termType;
    }

    public int getCashPaymentType() {
        return cashPaymentType;
    }

    public void setCashPaymentType(int cashPaymentType) {
        this.cashPaymentType = cashPaymentType;
    }

    public String getCashPaymentDetail() {
        return cashPaymentDetail;
    }

    public void setCashPaymentDetail(String cashPaymentDetail) {
        this.cashPaymentDetail = cashPaymentDetail;
    }

}
