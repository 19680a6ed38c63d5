package com.sydara.totemdynasty.model.BasicData.notUsed;

import android.content.Context;

import com.google.gson.Gson;
import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.PaymentInfo;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BillTitle_OLD extends DocumentTitle{


    /**
     * Both start as empty strings rather than null, so a header that was never seeded still yields
     * non-null user fields.
     */
    private String userCode = "";
    private String userName = "";

    private boolean signed;
    private String signedTime;
    private boolean requestDigitSignature;

    private boolean active = true;
    /**
     * pricePaid and round stay null until set; setBillTitleBasicInfoFromEntry fills pricePaid from
     * the same payment amount it uses for the inherited paid amount.
     */
    private BigDecimal pricePaid;
    private BigDecimal round;
    private ArrayList<Bill> billList;

    /**
     * The bill list starts empty, which is the condition setBillTitleBasicInfoFromEntry checks
     * before seeding the header from a line.
     */
    public BillTitle_OLD(String docNo, ArrayList<TaxCode> taxList) {
        super(1);
        this.setDocNo(docNo);
        billList = new ArrayList<>();
        this.setGstList(taxList);
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public BigDecimal getPricePaid() {
        return pricePaid;
    }

    public void setPricePaid(BigDecimal pricePaid) {
        this.pricePaid = pricePaid;
    }

    public BigDecimal getRound() {
        return round;
    }

    public void setRound(BigDecimal round) {
        this.round = round;
    }

    public void addBillItem(Bill item){
        billList.add(item);
    }

    public ArrayList<Bill> getBillList(){
        return billList;
    }

    public void calculateValues(Context context){
        // Tax data lives in the static Data.salesTaxes; when it is empty the application object,
        // which must be a Data, is asked to load it. A BluetoothNotAcceptException is only
        // printed, so the calculation carries on with whatever was loaded.
        if(Data.salesTaxes.isEmpty()){
            try {
                ((Data)context.getApplicationContext()).initialDataWithoutVerification(context);
            } catch (BluetoothNotAcceptException e) {
                e.printStackTrace();
            }
        }
        // A separate DocumentTitle does the math: this object's fields are pushed onto it first,
        // then every bill is appended to its entry list, so processData sees the current header
        // together with all lines.
        DocumentTitle documentTitle = new DocumentTitle(1);
        this.setToObj(documentTitle);
        for(Bill bill: billList){
            documentTitle.getEntryList().add(bill);
        }

        documentTitle.processData();
        // After processing, the results are pushed back with setToObj, and the three totals are
        // then set explicitly from the processed title's gross, tax and net.
        documentTitle.setToObj(this);

        super.setTotalGross(documentTitle.getGrossTotal());
        super.setTotalTax(documentTitle.getTaxTotal());
        super.setTotalNet(documentTitle.getNetTotal());

    }

    public String[] getDigitalSignatureString(){
        // Element 0 is "1" when a signature was requested and "0" otherwise; element 1 is
        // signedTime, which is null until set.
        return new String[]{ this.requestDigitSignature?"1":"0",signedTime };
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

    public String toJson(){
        // Gson picks up every non-transient field, including the inherited ones and each Bill in
        // billList.
        return new Gson().toJson(this);
    }

    public DocumentTitle toDocumentTitle(ArrayList<TaxCode> taxList, Context context){
        DocumentTitle documentTitle = new DocumentTitle(1);
        documentTitle.setValue(this);
        ProductDAO productDAO = new ProductDAO(context);
        // The Bill objects themselves are changed: each gets its product name looked up by product
        // code and an index counted from 0 in list order, so three bills get 0, 1 and 2; the new
        // list holds those same objects.
        int index = 0;
        ArrayList<Bill> billArrayList = new ArrayList<>();
        for(Bill bill: this.getBillList()){
            bill.setProductName(productDAO.getProductNameByCode(bill.getProductCode()));
            bill.setIndex(index++);
            billArrayList.add(bill);
        }
        documentTitle.setEntryList( billArrayList);
        productDAO.close();

        // When no term object is attached, the term is resolved through the context. If that also
        // yields null, a placeholder "Unknown Term" is built from the term code, with its third
        // argument 0 and last argument 1 when the payment status is 0, and 1 and 0 for any other
        // status.
        if(this.getPayInfo().getTerm() == null){
            Terms term = this.getPayInfo().getTerm(context);
            if(term != null){
                documentTitle.getPayInfo().setTerm(term);
            }else {
                PaymentInfo payInfo = documentTitle.getPayInfo();
                payInfo.setTerm(new Terms(this.getPayInfo().getTermCode(),"Unknown Term",this.getPaymentStatus() == 0 ? 0 : 1, 1, 30, this.getPaymentStatus() == 0 ? 1 : 0));
            }
        }
        documentTitle.processData();
        return documentTitle;
    }
    /**
     * Seeds the header only while the bill list is empty, and does not add the bill itself, so
     * each call overwrites the header until the caller adds a line with addBillItem. The branch is
     * resolved first because setCustomer takes it, and the header's payment status comes from the
     * line's doc status.
     */
    public void setBillTitleBasicInfoFromEntry(Bill bill,CustomerDAO customerDAO) {
        if (getBillList().isEmpty()) {
            Branch branch =  CustomerUtil.findBranch(customerDAO,bill.getCustomerCode(),bill.getBranchCode(),bill.getBillAdd(),this,bill.getBranchName());
            setTitle(bill.getBillTitle());

            getPayInfo().setPaymentReqTime(bill.getPayInfo().getPaymentReqTime());
            getPayInfo().setRequireRounding(bill.getPayInfo().getRequireRounding());
            getPayInfo().setTermCode(bill.getPayInfo().getTermCode());
            getPayInfo().setValue(bill.getPayInfo());

            setActive(bill.isActived());
            setAgentCode(bill.getAgentCode());
            setBranchCode(bill.getBranchCode());
            setBranchName(bill.getBranchName());

            setCompanyCode(bill.getCompanyCode());
            setCompanyName(bill.getCompanyName());
            setCustomer(customerDAO.getCustomerWithCode(bill.getCustomerCode()),branch);
            setDocAddress(bill.getBillAdd());
            setDocDate(bill.getDate());

            setImported(bill.isImported());
            setImportedTime(bill.getImportedTime());
            setItemCount(bill.getItemCount());
            setPaidAmount(bill.getPaymentAmount());
            setPaymentStatus(bill.getDocStatus());
            setPricePaid(bill.getPaymentAmount());

            setPrintBranchName(bill.isPrintBranchName());

            setRemark(bill.getBillRemark());
            setRequestDigitSignature(bill.isRequestDigitSignature());
            setSalesPrefix(bill.getSalesPrefix());
            setSigned(bill.isSigned());
            setSignedTime(bill.getSignedTime());
            setTaxMode(bill.getGstMode());

            setTotalGross(bill.getGrossTotal());
            setTotalNet(bill.getNetTotal());
            setTotalTax(bill.getGstTotal());

            setUserCode(bill.getUserCode());
            setUserName(bill.getUserName());
        }
    }
}
