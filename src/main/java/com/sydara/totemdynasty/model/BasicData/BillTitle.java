package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class BillTitle extends DocumentTitle<Bill> {
    private BigDecimal depositAmount, round;
    private Date last_payment_time;
    private boolean requestDigitSignature;
    private boolean signed;
    private String signedTime;
    /**
     * New titles are active until setActive or the header copy changes it.
     */
    private boolean active = true;
    private int cnCount = 0;
    private BigDecimal cnAmount = BigDecimal.ZERO;
    private boolean requireRounding = false;

    /**
     * Passes 1 to DocumentTitle and starts an empty line list, which is the state the header copy
     * requires.
     */
    public BillTitle(String docNo, ArrayList<TaxCode> gstValues) {
        super(1);
        super.setDocNo(docNo);
        this.entryList = new ArrayList<>();
        setGstList(gstValues);

    }

    public boolean isRequireRounding() {
        return requireRounding;
    }

    public void setRequireRounding(boolean requireRounding) {
        this.requireRounding = requireRounding;
    }

    public int getCnCount() {
        return cnCount;
    }

    public void setCnCount(int cnCount) {
        this.cnCount = cnCount;
    }

    public BigDecimal getCnAmount() {
        return cnAmount;
    }

    public void setCnAmount(BigDecimal cnAmount) {
        this.cnAmount = cnAmount;
    }

    public Date getLast_payment_time() {
        return last_payment_time;
    }

    public void setLast_payment_time(Date last_payment_time) {
        this.last_payment_time = last_payment_time;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public BigDecimal getRound() {
        return round;
    }

    public void setRound(BigDecimal round) {
        this.round = round;
    }

    public void addBillItem(Bill billItem) {
        entryList.add(billItem);
    }

    /**
     * When Data.salesTaxes is empty, it first loads application data. The application context must
     * be a Data instance or the cast throws. A BluetoothNotAcceptException is only printed, and
     * the totals are still computed.
     */
    public void calculateValues(Context contextt) {

        if (Data.salesTaxes.isEmpty()) {
            try {
                ((Data) contextt.getApplicationContext()).initialDataWithoutVerification(contextt);
            } catch (BluetoothNotAcceptException e) {
                e.printStackTrace();
            }
        }

        // setToObj copies this header into the temporary title, and the Bill objects are shared by
        // reference. After processData the header is copied back, then the three totals are
        // stored.
        DocumentTitle tempTitle = new DocumentTitle<>(1);
        this.setToObj(tempTitle);
        for (Bill entry : entryList) {
            tempTitle.getEntryList().add(entry);
        }
        tempTitle.processData();

        tempTitle.setToObj(this);
        super.setTotalGross(tempTitle.getGrossTotal());
        super.setTotalTax(tempTitle.getTaxTotal());
        super.setTotalNet(tempTitle.getNetTotal());
    }

    /**
     * Returns the request flag as "1" or "0" together with the signed time, which is null until
     * setSignedTime is called.
     */
    public String[] getDigitalSignatureString() {
        return new String[]{requestDigitSignature ? "1" : "0", signedTime};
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

    /**
     * Gson serialises the fields by reflection, including those of superclasses and the Bill lines
     * in entryList.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }


    public DocumentTitle toDocumentTitle(ArrayList<TaxCode> gstValues, Context context) {
        DocumentTitle tempTitle = new DocumentTitle<>(1);
        tempTitle.setValue(this);

        ProductDAO productDAO = new ProductDAO(context);
        ArrayList<BaseEntry> entries = new ArrayList<>();
        int currIndex = 0;
        // The same Bill objects are modified, so this title's own lines also receive the product
        // names and zero-based indexes 0, 1, 2 and so on.
        for (Bill billEntry : this.getEntryList()) {
            String productName = productDAO.getProductNameByCode(billEntry.getProductCode());
            billEntry.setProductName(productName);
            billEntry.setIndex(currIndex);
            entries.add(billEntry);
            currIndex++;
        }
        tempTitle.setEntryList(entries);
        productDAO.close();

        // A term is looked up only when none is attached. If the lookup finds nothing, a
        // placeholder named Unknown Term is built with this title's term code, and two of its
        // flags are chosen by whether paymentStatus is 0.
        if (getPayInfo().getTerm() == null) {
            Terms term = getPayInfo().getTerm(context);
            if (term != null) {
                tempTitle.getPayInfo().setTerm(term);
            } else {
                tempTitle.getPayInfo().setTerm(new Terms(getPayInfo().getTermCode(), "Unknown Term", getPaymentStatus() == 0 ? 0 : 1, 1, 30, getPaymentStatus() == 0 ? 1 : 0));
            }
        }
        tempTitle.processData();
        return tempTitle;
    }

    /**
     * Does nothing once any line has been added, so the header always comes from the first Bill
     * passed while the list is empty. The branch is resolved first so setCustomer can receive it.
     * The copied totals are replaced by the next calculateValues.
     */
    public void setBillTitleBasicInfoFromEntry(Bill entry, CustomerDAO customerDAO) {
        if (getEntryList().isEmpty()) {
            Branch branch = CustomerUtil.findBranch(customerDAO, entry.getCustomerCode(), entry.getBranchCode(), entry.getBillAdd(), this, entry.getBranchName());
            setTitle(entry.getBillTitle());
            getPayInfo().setPaymentReqTime(entry.getPayInfo().getPaymentReqTime());
            getPayInfo().setRequireRounding(entry.getPayInfo().getRequireRounding());
            getPayInfo().setTermCode(entry.getPayInfo().getTermCode());
            getPayInfo().setValue(entry.getPayInfo());
            setActive(entry.isActived());
            setAgentCode(entry.getAgentCode());
            setBranchCode(entry.getBranchCode());
            setBranchName(entry.getBranchName());
            setCompanyCode(entry.getCompanyCode());
            setCompanyName(entry.getCompanyName());
            setCustomer(customerDAO.getCustomerWithCode(entry.getCustomerCode()), branch);
            setDocAddress(entry.getBillAdd());
            setDocDate(entry.getDate());
            setImported(entry.isImported());
            setImportedTime(entry.getImportedTime());
            setItemCount(entry.getItemCount());
            setPaidAmount(entry.getPaymentAmount());
            // The payment status is taken from the Bill's document status.
            setPaymentStatus(entry.getDocStatus());
            setPrintBranchName(entry.isPrintBranchName());
            setRemark(entry.getBillRemark());
            setRequestDigitSignature(entry.isRequestDigitSignature());
            setSalesPrefix(entry.getSalesPrefix());
            setSigned(entry.isSigned());
            setSignedTime(entry.getSignedTime());
            setTaxMode(entry.getGstMode());
            setTotalGross(entry.getGrossTotal());
            setTotalNet(entry.getNetTotal());
            setTotalTax(entry.getGstTotal());
            setUserCode(entry.getUserCode());
            setUserName(entry.getUserName());
        }
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }
}
