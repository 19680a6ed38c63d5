/*
 * Holds the header values of one bill as shown in a list: number, customer, date, item count,
 * totals, payment, credit-note count and amount, user, and signing and branch data. Its bill lines
 * are loaded lazily through BillDAO, first by number, customer code, net total text and item
 * count, and again without the net total text when the first result's size differs from itemCount.
 * calculateTaxInfo then feeds those lines through a DocumentTitle and spreads the per-tax figures
 * into arrays indexed like data.getSalesTaxes(). toInvoiceIdentifyClass and toJsonString turn the
 * header into other forms.
 */
package com.sydara.totemdynasty.model.BasicData.notUsed;

import android.content.Context;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.InvoiceIdentifyClass;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myApp.DB.BillDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class BillTitleForDisplayGeneral_OLD implements Serializable {
    /**
     * Log tag used by toInvoiceIdentifyClass; assigningBillList logs under a separate "BTD" tag.
     */
    private String TAG = "BillTitleForDisplayGeneral";
    private String billNo;
    private Customer customer;
    private Date billDate;
    private int itemCount;
    private BigDecimal netTotal;
    private int billStatus;
    private BigDecimal gstTotal;
    private BigDecimal grossTotal;
    private BigDecimal payment;
    private ArrayList<Bill> billList;
    private boolean selected;

    private Context mContext;

    /**
     * Per-tax arrays filled by calculateTaxInfo; they stay null until it runs, and each slot's
     * position is that tax's index in data.getSalesTaxes().
     */
    private BigDecimal[] amountList;
    private BigDecimal[] amountList_inclusive;
    private BigDecimal[] taxList;
    private BigDecimal[] taxList_inclusive;
    private ArrayList<TaxCode> taxCodeList;

    /**
     * False from construction and set to true at the end of calculateTaxInfo.
     */
    private boolean taxInfoAvailable;
    /**
     * gstMode starts at -1 until setGstMode is called and is passed on to DocumentTitle and
     * InvoiceIdentifyClass; cnCount is overwritten by the constructor.
     */
    private int cnCount = 0,gstMode = -1,requireRounding;
    private BigDecimal cnAmount = BigDecimal.ZERO;

    /**
     * customerCodeString and netTotalString, together with billNo and itemCount, are the lookup
     * keys passed to BillDAO for the bill lines.
     */
    private String customerCodeString, netTotalString,userCode,userName ;

    private Branch branch;
    private boolean active,requestDigitSignature,signed;
    private String signedTime,statusString;
    protected String docAddress;

    /**
     * Starts with an empty billList and selected false; requireRounding, branch, the signing
     * fields and docAddress are left for the setters.
     */
    public BillTitleForDisplayGeneral_OLD(Context context, String billNo, Customer customer, Date billDate,
                                          int itemCount, BigDecimal netTotal, int billStatus,
                                          BigDecimal gstTotal, BigDecimal grossTotal, BigDecimal payment,
                                          int cnCount, BigDecimal cnAmount,
                                          String customerCodeString, String netTotalString, String userCode, String userName,boolean active) {
        this.billNo = billNo;
        this.customer = customer;
        this.billDate = billDate;
        this.itemCount = itemCount;
        this.netTotal = netTotal;
        this.billStatus = billStatus;
        this.mContext = context;
        this.gstTotal = gstTotal;
        this.grossTotal = grossTotal;
        this.payment = payment;
        this.billList = new ArrayList<>();
        this.selected = false;

        taxInfoAvailable = false;
        this.cnCount = cnCount;
        this.cnAmount = cnAmount;

        this.customerCodeString = customerCodeString;
        this.netTotalString = netTotalString;
        this.userCode = userCode;
        this.userName = userName;
        this.active = active;

    }

    public int getRequireRounding() {
        return requireRounding;
    }

    public void setRequireRounding(int requireRounding) {
        this.requireRounding = requireRounding;
    }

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

    public BigDecimal getCnAmount() {
        return cnAmount;
    }

    public int getCnCount() {
        return cnCount;
    }

    public int getBillStatus() {
        return billStatus;
    }

    public InvoiceIdentifyClass toInvoiceIdentifyClass() {
        Log.i(TAG, "ToInvoiceIdentififyClass : Customer With Code" + customer.getCode() + "|");
            // The constant 1 and customer.getCode() are passed along with the totals; customer
            // must be non-null or the log line above already throws NullPointerException.
            InvoiceIdentifyClass iic = new InvoiceIdentifyClass(1, billNo, selected,
                    grossTotal, netTotal, gstTotal, payment, billDate, customer,
                    billStatus, cnCount, cnAmount, netTotalString, itemCount, customer.getCode());
            // The call above carries no gstMode, so it is set on the result afterwards.
            iic.setGstMode(gstMode);
            return iic;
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

    public BigDecimal getGstValue() {
        return gstTotal;
    }

    public BigDecimal getGrossTotal() {
        return grossTotal;
    }

    public BigDecimal getPricePaid() {
        return payment;
    }

    public void assigningBillList(BillDAO billDAO){
        // Loads lines only while billList is empty, so later calls reuse the first result.
        if(billList.isEmpty()){
            Log.i("BTD", "Entry Whone");
            this.billList = billDAO.getBillListByNoAndMore(billNo,customerCodeString,netTotalString,itemCount);
            // When the count differs from itemCount the lookup is repeated without netTotalString;
            // for example with itemCount 3 and two lines found, the second query's result replaces
            // the first whatever its size.
            if (this.billList.size() != getItemCount()) {
                Log.i("BTD", "Entry 2");
                this.billList = billDAO.getBillListByNoAndMore(billNo,customerCodeString,itemCount);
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

    public void calculateTaxInfo(Data data,BillDAO billDAO){
        // Fresh arrays on each call, one slot per sales tax, each reset to ZERO so any tax that
        // DocumentTitle does not report stays at zero.
        amountList = new BigDecimal[data.getSalesTaxes().size()];
        amountList_inclusive = new BigDecimal[data.getSalesTaxes().size()];
        taxList_inclusive = new BigDecimal[data.getSalesTaxes().size()];
        taxList = new BigDecimal[data.getSalesTaxes().size()];

        for(int i=0 ; i<amountList.length;i++){
            amountList[i] = BigDecimal.ZERO;
        }
        for(int i=0 ; i<amountList_inclusive.length;i++){
            amountList_inclusive[i] = BigDecimal.ZERO;
        }
        for(int i=0 ; i<taxList_inclusive.length;i++){
            taxList_inclusive[i] = BigDecimal.ZERO;
        }
        for(int i=0 ; i<taxList.length;i++){
            taxList[i] = BigDecimal.ZERO;
        }

        // Same lazy load as assigningBillList, done here so the tax figures can be computed even
        // when that method was not called first.
        if (billList.isEmpty()) {
            this.billList = billDAO.getBillListByNoAndMore(billNo,customerCodeString,netTotalString,itemCount);
            if (this.billList.size() != getItemCount()) {
                if (this.billList.size() != getItemCount()) {
                    this.billList = billDAO.getBillListByNoAndMore(billNo,customerCodeString,itemCount);
                }
            }
        }

        DocumentTitle DT = new DocumentTitle(1);
        DT.setTaxMode(gstMode);
        DT.setGstList(data.getSalesTaxes());
        // Copied into a new list so DocumentTitle gets its own list object; the Bill objects
        // themselves are shared.
        ArrayList originalEntryList = new ArrayList<>();
        for(Bill bill :billList){
            originalEntryList.add(bill);
        }
        DT.setEntryList(originalEntryList);
        // Takes the user code and name from the first line, so billList needs at least one Bill or
        // get(0) throws IndexOutOfBoundsException.
        DT.setUserCode(billList.get(0).getUserCode());
        DT.setUserName(billList.get(0).getUserName());
        // Called once tax mode, tax list and entries are set, and before the lists below are read.
        DT.processData();

        for(int i = 0;i<DT.getCodeList().size(); i++) {
            // Maps each code reported by DocumentTitle back to its slot in data's sales tax list,
            // so the arrays line up with data.getSalesTaxes().
            int index = data.getGSTIndexbyCode((String) DT.getCodeList().get(i));

            amountList[index]  = (BigDecimal) DT.getAmount().get(i) ;
            // Tax is amount times the rate entry; with an amount of 100.00 and a rate entry of
            // 0.06, BigDecimal.multiply gives 6.0000, its scale being the sum of both scales, with
            // no rounding here.
            taxList[index] = ((BigDecimal) DT.getAmount().get(i)).multiply( (BigDecimal) DT.getRateList().get(i) );

        }
        for(int i = 0;i<DT.getTaxCodeList_inclusive().size(); i++) {
            int index = data.getGSTIndexbyCode((String) DT.getTaxCodeList_inclusive().get(i));
            // Inclusive figures are copied as DocumentTitle reports them, not derived from a rate
            // as in the loop above.
            amountList_inclusive[index] = (BigDecimal) DT.getAmountGrossInclusive().get(i);
            taxList_inclusive[index] = (BigDecimal) DT.getTaxAmountList_inclusive().get(i);

        }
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

    public String toJsonString(Data data) {
        // Serializes this object with the Gson instance supplied by data, so which fields appear
        // depends on that instance's settings.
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
}
