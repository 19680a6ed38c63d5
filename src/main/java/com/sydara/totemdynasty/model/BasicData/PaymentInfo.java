/*
 * Keeps a document's payment terms: the term code, the cash method and detail, a rounding flag,
 * the requested payment time and a cached Terms object. It is filled either by copying another
 * PaymentInfo through setValue or from a PaymentDialog through setFromPaymentDialog.
 * getTerm(Context) loads the Terms from the local database by termCode only when nothing is cached
 * yet, while getTerm() returns the cache as it is.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.CustomerViews.PaymentDialog;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * this class contains the pay info of a doc;
 * for view or edit the payment info
 */

public class PaymentInfo {
    // term info for pay
    private String termCode;
    private int cashMethodType;
    private String cashDetail;
    /**
     * Defaults to 1; setFromPaymentDialog replaces it with the selected term's rounding setting.
     */
    private int requireRounding=1;
    private Date paymentReqTime;

    /**
     * A null value here means the next getTerm(Context) call queries the database; setTermCode
     * does not clear it, so after loading, the cached Terms and termCode can differ.
     */
    private Terms term = null;

    /**
     * Copies field by field, so the Terms object and the Date are shared with the source by
     * reference rather than duplicated.
     */
    public void setValue(PaymentInfo paymentInfo) {
        termCode = paymentInfo.getTermCode();
        cashMethodType = paymentInfo.getCashMethodType();
        cashDetail = paymentInfo.getCashDetail();
        requireRounding = paymentInfo.getRequireRounding();
        paymentReqTime = paymentInfo.getPaymentReqTime();
        term = paymentInfo.getTerm();
    }

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    public int getCashMethodType() {
        return cashMethodType;
    }

    public void setCashMethodType(int cashMethodType) {
        this.cashMethodType = cashMethodType;
    }

    public String getCashDetail() {
        return cashDetail;
    }

    public void setCashDetail(String cashDetail) {
        this.cashDetail = cashDetail;
    }

    public int getRequireRounding() {
        return requireRounding;
    }

    public void setRequireRounding(int requireRounding) {
        this.requireRounding = requireRounding;
    }

    public Date getPaymentReqTime() {
        return paymentReqTime;
    }

    public void setPaymentReqTime(Date paymentReqTime) {
        this.paymentReqTime = paymentReqTime;
    }

/**
 * try to get the term from local DB
 * @param context >> for open the DB;
 * @return the cached or loaded term
 */
    public Terms getTerm(Context context) {
        // The lookup runs only while no term is cached. If the DAO finds nothing, term stays null
        // and every later call queries the database again.
        if (term==null) {
            Log.i("Document Title ","Term is NUll, trying to get Term: "+termCode);
            // A DAO is opened for each lookup and closed straight after, so no connection is held
            // between calls.
            TermDAO termDAO = new TermDAO(context);
            term = termDAO.getTermsByCode(termCode);
            termDAO.close();
        }
        return term;
    }

    public void setTerm(Terms term){
        this.term=term;
    }

    public Terms getTerm(){
        return term;
    }

    /**
     * Reads the dialog's selected term several times, so that term must be non-null before this
     * call. Term code, Terms object and rounding flag all come from the same selected term.
     */
    public void setFromPaymentDialog(PaymentDialog paymentDialog){
        setTermCode(paymentDialog.getCurretSelectedTerm().getCode());
        setTerm(paymentDialog.getCurretSelectedTerm());
        setCashMethodType(paymentDialog.getCashMethodType());
        setCashDetail(paymentDialog.getCashPaymentDetail());
        setRequireRounding(paymentDialog.getCurretSelectedTerm().getRequireRounding());
        // curTime starts as the current time. Term type 0 keeps the current time; any other type
        // parses the dialog's time text with StrProcess.invoiceDateFormat. If parsing fails, the
        // stack trace is printed and curTime keeps the current time, so a payment time is always
        // set.
        Calendar calendar = Calendar.getInstance();
        Date curTime = calendar.getTime();
        try {
            if (paymentDialog.getCurretSelectedTerm().getTermType()== 0) {
                curTime = Calendar.getInstance().getTime();
            }else{
                curTime = StrProcess.invoiceDateFormat.parse(paymentDialog.getReqPaymentTimeStr());
            }
        }catch (ParseException pE){
            pE.printStackTrace();
        }
        setPaymentReqTime(curTime);
    }
}
