package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.PaymentDAO;
import com.sydara.totemdynasty.myapplication.Activity_Payment_Report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a payment document built from several Payment rows that share one payment number.
 * Only the first row fills the header fields, and an empty row list is the signal that a row is
 * the first. Call a setValueFromAnEntry method before adding rows, because once the list holds
 * anything those methods do nothing.
 */
public class PaymentTitle extends DocTitleBase {
    String customerName;
    private BigDecimal totalAmount;
    private int totalBills;
    private int closedBills;
    /**
     * Public, so callers can change it without going through setPaymentType.
     */
    public int paymentType;

    /**
     * Stores a customer code separate from the inherited customerCode; no getter reads it in this
     * class.
     */
    public void setInitalCustomerCode(String initalCustomerCode) {
        this.initalCustomerCode = initalCustomerCode;
    }

    String initalCustomerCode;
    private String chequeNo;

    Activity_Payment_Report.PaymentReportFilterModel model;

    public String getChequeNo() {
        return chequeNo;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String getCustomerCode() {
        return customerCode;
    }

    public ArrayList<Payment> getPaymentArrayList() {
        return paymentArrayList;
    }

    /**
     * Starts empty rather than null. Its emptiness decides whether header values are still copied
     * and whether assigningBillList queries the DAO.
     */
    private ArrayList<Payment> paymentArrayList = new ArrayList<>();

    private int status;


    @Override
    public String getCustomerName() {
        return customerName;
    }



    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public int getTotalBills() {
        return totalBills;
    }

    public int getClosedBills() {
        return closedBills;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Passes 3 to DocTitleBase, converts the millisecond date into a Date and writes customerCode
     * straight into the inherited field. Header values copied later from the first row override
     * the date set here.
     */
    public PaymentTitle(String paymentNo,
                        String customerName, String customerCode,
                        long date,
                        BigDecimal totalAmount,
                        int totalBills, int closedBills, int status){
        super(3);
        super.setDocNo(paymentNo);
        this.customerName = customerName;
        this.customerCode = customerCode;

        super.setDocDate(new Date(date));
        this.totalAmount = totalAmount;
        this.totalBills = totalBills;
        this.closedBills = closedBills;
        this.status = status;
    }

    /**
     * Queries the DAO only while the list is empty, so rows already added through addPayment are
     * kept and never reloaded. The DAO receives this title as its lookup key.
     */
    public void assigningBillList(PaymentDAO paymentDAO){

        if (paymentArrayList.isEmpty()) {
            paymentArrayList = paymentDAO.getPaymentListByCode(this);
        }
    }
    /**
     * Copies the first row's header values into the title, including the document date, which
     * replaces the one set by the constructor.
     */
    private void setBasicValueFromEntry(Payment payment){
        setCompanyCode(payment.getCompanyCode());
        setCompanyName(payment.getCompanyName());
        setImportedTime(payment.getImportedTime());
        setImported(payment.isImported());
        setSalesPrefix(payment.salesPrefix);
        setChequeNo(payment.getCheckNo());
        setPaymentType(payment.getType());
        setDocDate(new Date(payment.getDate()));
        setRemark(payment.getRemark());
        setUserCode(payment.getUserCode());
        setUserName(payment.getUserName());
        setAgentCode(payment.getAgentCode());
    }
    /**
     * Loads the customer through the DAO and resolves the branch through CustomerUtil.findBranch,
     * using the row's customer code, branch code, billing address and branch name.
     */
    public void setValueFromAnEntry(Payment payment, CustomerDAO customerDAO){
        if (paymentArrayList.isEmpty()){// if it is the first entry; need to add more details;
            setBasicValueFromEntry(payment);
            setCustomer(customerDAO.getCustomerWithCode(payment.getCustomerCode()), CustomerUtil.findBranch(customerDAO,payment.getCustomerCode(),payment.getBranchCode(),payment.getBillAdd(),this, payment.getBranchName()));
        }

    }

    /**
     * Takes a customer and branch that are already resolved, so no lookup happens here.
     */
    public void setValueFromAnEntry(Payment payment, Customer customer, Branch branch){
        if (paymentArrayList.isEmpty()){// if it is the first entry; need to add more details;
            setBasicValueFromEntry(payment);
            setCustomer(customer,branch);
        }
    }

    /**
     * Finds the customer and branch in the given list rather than the database, using the same row
     * fields as the DAO version.
     */
    public void setValueFromAnEntry(Payment payment, ArrayList<Customer> customerArrayList){
        if (paymentArrayList.isEmpty()){// if it is the first entry; need to add more details;
            setBasicValueFromEntry(payment);
            CustomerUtil.CustomerBranchPair customerBranchPair = CustomerUtil.findBranch(customerArrayList,payment.getCustomerCode(),payment.getBranchCode(),payment.getBillAdd(),this, payment.getBranchName());
            setCustomer(customerBranchPair.getCustomer(),customerBranchPair.getBranch());
        }
    }

    /**
     * Copies the same header values as setBasicValueFromEntry when the list is empty, but does not
     * resolve the customer. The row is always appended, so later rows with different header values
     * leave the title unchanged.
     */
    public void addPayment(Payment payment){
        if (paymentArrayList.isEmpty()){
            setCompanyCode(payment.getCompanyCode());
            setCompanyName(payment.getCompanyName());
            setImportedTime(payment.getImportedTime());
            setImported(payment.isImported());
            setSalesPrefix(payment.salesPrefix);
            setChequeNo(payment.getCheckNo());
            setPaymentType(payment.getType());
            setDocDate(new Date(payment.getDate()));
            setRemark(payment.getRemark());
            setUserCode(payment.getUserCode());
            setUserName(payment.getUserName());
            setAgentCode(payment.getAgentCode());
        }
        paymentArrayList.add(payment);
    }

    /**
     * Returns "NONE" when there are no rows; otherwise returns the first row's userCode, which may
     * itself be null, instead of any value stored in the title.
     */
    @Override
    public String getUserCode(){
        if (paymentArrayList.size()==0)
            return "NONE";
        else
            return paymentArrayList.get(0).getUserCode();
    }

    /**
     * Same rule as getUserCode: "NONE" with no rows, otherwise the first row's userName.
     */
    @Override
    public String getUserName(){
        if (paymentArrayList.size()==0)
            return "NONE";
        else
            return paymentArrayList.get(0).getUserName();
    }
}
