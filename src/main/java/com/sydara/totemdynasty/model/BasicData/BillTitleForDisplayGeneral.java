/*
 * Holds the list-row summary of one bill: bill number, customer, date, item count, totals, status,
 * credit note count and amount, and the salesperson. The bill's line entries are loaded lazily
 * from BillDAO, first by bill number, customer code, net total text and item count, and again
 * without the net total when the count does not match. calculateTaxInfo runs the same load, feeds
 * the entries through a fresh DocumentTitle, and spreads the per-code results into arrays indexed
 * by the sales tax position in Data. toInvoiceIdentifyClass turns the summary into an
 * InvoiceIdentifyClass, and toJsonString serializes it with Data's Gson.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.myApp.DB.BillDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class BillTitleForDisplayGeneral implements Serializable {
    /**
     * Instance field, not static, so both Java serialization and the Gson output of toJsonString
     * include it.
     */
    private String TAG = "BillTitleForDisplayGeneral";


    private String billNo;
    private String signedTime;
    private boolean requestDigitSignature;
    private boolean selected;
    private boolean signed;
    private Customer customer;
    private Date billDate;
    private Branch branch;
    protected String docAddress;
    private String userName;

    private  String userCode;
    private  String customerCodeString;
    private int itemCount;
    private BigDecimal netTotal;
    private int billStatus;
    private int cnCount = 0;
    private BigDecimal cnAmount = BigDecimal.ZERO;
    /**
     * Transient, so Java serialization and Gson both leave it out and it is null after a round
     * trip.
     */
    private transient Context mContext;
    private BigDecimal gstTotal;
    private BigDecimal grossTotal;
    private BigDecimal payment;
    /**
     * Starts empty in the constructor. assigningBillList or calculateTaxInfo fill it, and once it
     * is non-empty neither of them queries again.
     */
    private ArrayList<Bill> billList;

    private boolean taxInfoAvailable;

    private boolean active;

    /**
     * Stays -1 until setGstMode is called. It is handed to DocumentTitle.setTaxMode in
     * calculateTaxInfo and copied onto the InvoiceIdentifyClass.
     */
    private int gstMode = -1;

    /**
     * The four arrays are null until calculateTaxInfo runs. Each then has one slot per entry of
     * data.getSalesTaxes(), addressed by data.getGSTIndexbyCode.
     */
    private BigDecimal[] taxList_inclusive;
    private BigDecimal[] taxList;
    private BigDecimal[] amountList;
    private BigDecimal[] amountList_inclusive;
    private ArrayList<TaxCode> taxCodeList;

    public int getRequireRounding() {
        return requireRounding;
    }

    public void setRequireRounding(int requireRounding) {
        this.requireRounding = requireRounding;
    }

    private int requireRounding;

    public int getGstMode() {
        return gstMode;
    }

    public void setGstMode(int gstMode) {
        this.gstMode = gstMode;
    }

    public boolean isRequestDigitSignature() {
        return requestDigitSignature;
    }

    public void setRequestDigitSignature(boolean requestDigitSignature) {
        this.requestDigitSignature = requestDigitSignature;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getSignedTime() {
        return signedTime;
    }

    public void setSignedTime(String signedTime) {
        this.signedTime = signedTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUsercode() {
        return userCode;
    }

    public void setUsercode(String usercode) {
        this.userCode = usercode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNetTotalString() {
        return netTotalString;
    }

    /**
     * Text form of the net total. It is used as a match key in the first BillDAO lookup and passed
     * through to InvoiceIdentifyClass.
     */
    private String netTotalString;

    public BigDecimal getCnAmount() {
        return cnAmount;
    }

    public int getCnCount() {
        return cnCount;
    }

    public int getBillStatus() {
        return billStatus;
    }

    /**
     * Branch, docAddress, gstMode and requireRounding are not set here and must come from their
     * setters. customerCodeString is kept apart from customer and only feeds the BillDAO lookups.
     */
    public BillTitleForDisplayGeneral(Context context, String bill_number, Customer customer, Date bill_date, int item_count, BigDecimal total, int status, BigDecimal gstTotal, BigDecimal grossTotal, BigDecimal paid, int cnCount, BigDecimal cnAmount, String customerCodeString,String netTotalString,String userCode,String userName,boolean active) {
        billNo = bill_number;
        this.customer = customer;
        billDate = bill_date;
        this.itemCount = item_count;
        netTotal = total;
        billStatus = status;
        mContext = context;
        this.gstTotal = gstTotal;
        this.grossTotal = grossTotal;
        this.payment = paid;
        billList = new ArrayList<>();
        selected = false;
        taxInfoAvailable = false;
        this.cnCount=cnCount;
        this.cnAmount = cnAmount;
        this.customerCodeString=customerCodeString;
        this.netTotalString=netTotalString;
        this.userCode=userCode;
        this.userName=userName;
        this.active=active;
    }

    /**
     * Reads the code from the customer object, not from customerCodeString, so customer must be
     * non-null before the log line runs. The first argument is 1, while CreditNoteTitle passes 2.
     */
    public InvoiceIdentifyClass toInvoiceIdentifyClass() {
        Log.i(TAG,"ToInvoiceIdentififyClass : Customer With Code" + customer.getCode() + "|");
        InvoiceIdentifyClass invoiceIdentifyClass = new InvoiceIdentifyClass(1, billNo, selected, grossTotal, netTotal, gstTotal, payment, billDate, customer, billStatus, cnCount, cnAmount,netTotalString,itemCount,customer.getCode());
        invoiceIdentifyClass.setGstMode(gstMode);
        return invoiceIdentifyClass;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getBillNumber() {
        return billNo;
    }

    public Date getDocDate() {
        return billDate;
    }

    public int getItemCount() {
        return itemCount;
    }

    public BigDecimal getNetTotal() {
        return netTotal;
    }

    public Context getmContext() {
        return mContext;
    }

    public BigDecimal getTaxTotal() {
        return gstTotal;
    }

    public BigDecimal getGrossTotal() {
        return grossTotal;
    }

    public BigDecimal getPricePaid() {
        return payment;
    }

    /**
     * Does nothing once billList holds entries. Whatever the second query returns is kept whatever
     * its size; for example, with itemCount 3, a first result of 2 rows is replaced by the second
     * query's result.
     */
    public void assigningBillList(BillDAO billDAO) {
        if(billList.isEmpty()) {

            billList =  billDAO.getBillListByNoAndMore(billNo,customerCodeString, netTotalString, itemCount);
            // fall back to a lookup without the net total when the item count doesn't match
            if( billList.size()!=getItemCount()){
                billList = billDAO.getBillListByNoAndMore(billNo,customerCodeString, itemCount);
            }
        }
    }

    public BigDecimal[] getAmountList() {
        return amountList;
    }
    public BigDecimal[] getAmountList_inclusive() {
        return amountList_inclusive;
    }

    public BigDecimal[] getTaxList() {
        return taxList;
    }

    public BigDecimal[] getTaxList_inclusive() {
        return taxList_inclusive;
    }

    public ArrayList<TaxCode> getTaxCodeList() {
        return taxCodeList;
    }

    /**
     * Rebuilds all four arrays on each call, so earlier results are discarded. Only the bill list
     * load is skipped when entries already exist.
     */
    public void calculateTaxInfo(Data data, BillDAO billDAO) {
        amountList = new BigDecimal[data.getSalesTaxes().size()];
        amountList_inclusive = new BigDecimal[data.getSalesTaxes().size()];
        taxList_inclusive = new BigDecimal[data.getSalesTaxes().size()];
        taxList = new BigDecimal[data.getSalesTaxes().size()];
        // Zero-filling means a tax code with no entries in this bill reads as zero rather than
        // null.
        for (int i = 0; i < amountList.length; i++) {
            amountList[i] = BigDecimal.ZERO;
        }
        for (int i = 0; i < amountList_inclusive.length; i++) {
            amountList_inclusive[i] = BigDecimal.ZERO;
        }
        for (int i = 0; i < taxList_inclusive.length; i++) {
            taxList_inclusive[i] = BigDecimal.ZERO;
        }
        for (int i = 0; i < taxList.length; i++) {
            taxList[i] = BigDecimal.ZERO;
        }

        // The same lazy load as assigningBillList, so calling this method first also fills
        // billList.
        if (billList.isEmpty()) {

            billList = billDAO.getBillListByNoAndMore(billNo, customerCodeString, netTotalString, itemCount);
            if (billList.size() != getItemCount()) {
                if (billList.size() != getItemCount()) {
                    billList = billDAO.getBillListByNoAndMore(billNo, customerCodeString, itemCount);
                }
            }
        }
        // A new DocumentTitle is built on each call. Tax mode and the tax list are set before
        // processData, which reads them.
        DocumentTitle<Bill> documentTitle = new DocumentTitle<>(1);
        documentTitle.setTaxMode(gstMode);
        documentTitle.setGstList(data.getSalesTaxes());

        ArrayList<Bill> theBillList = new ArrayList<>();
        // Each entry is copied into the DocumentTitle's own entry list, which processData works
        // on.
        for (Bill b: billList){
            documentTitle.getEntryList().add(b);
        }
        //Set salesperson information from the first bill
        if (!billList.isEmpty()) {
            documentTitle.setUserCode(billList.get(0).getUserCode());
            documentTitle.setUserName(billList.get(0).getUserName());
        }

        // After this call, getCodeList, getAmount and getRateList are read as parallel lists
        // sharing one index per tax code, and the inclusive lists are read the same way.
        documentTitle.processData();

        // The amount is stored at the code's position in Data, and the tax is amount times rate;
        // for example, amount 100 and rate 0.06 give 6.
        for(int i=0;i<documentTitle.getCodeList().size();i++){
            int gstIndex = data.getGSTIndexbyCode(documentTitle.getCodeList().get(i));
            amountList[gstIndex] = documentTitle.getAmount().get(i);
            taxList[gstIndex]  =documentTitle.getAmount().get(i).multiply(documentTitle.getRateList().get(i));
        }

        // Inclusive figures are taken as DocumentTitle computed them, not recomputed. If two list
        // positions map to the same tax index, the later one overwrites the earlier.
        for (int i = 0; i < documentTitle.getTaxCodeList_inclusive().size(); i++) {
            int gstIndex = data.getGSTIndexbyCode(documentTitle.getTaxCodeList_inclusive().get(i));
            amountList_inclusive[gstIndex] = documentTitle.getAmountGrossInclusive().get(i);
            taxList_inclusive[gstIndex] = documentTitle.getTaxAmountList_inclusive().get(i);
        }
        // Set only here, after all four arrays are filled.
        taxInfoAvailable = true;
    }

    public ArrayList<Bill> getBillList() {
        return billList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCustomerCodeString() {
        return customerCodeString;
    }

    /**
     * Gson writes every non-transient field, including billList and the tax arrays, but omits
     * mContext.
     */
    public String toJsonString(Data data){
        return data.getGsonObject().toJson(this);
    }

    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }

    public void setNetTotal(BigDecimal netTotal) {
        this.netTotal = netTotal;
    }

    public void setGstTotal(BigDecimal gstTotal) {
        this.gstTotal = gstTotal;
    }

    public void setGrossTotal(BigDecimal grossTotal) {
        this.grossTotal = grossTotal;
    }
}
