/*
 * Builds the header of one credit note as a DocumentTitle constructed with 2. setValueFromAnEntry
 * copies header fields and the customer from a credit note only while the entry list is empty, so
 * it must run before addCreditNoteToList adds entries. assignValue then recomputes the totals by
 * running the entries through a temporary DocumentTitle and copying the results back. User code
 * and name are read from the first entry, and toInvoiceIdentifyClass converts the header for
 * display with zero credit note figures.
 */
package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.exception.CustomerNotFoundException;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CreditNoteTitle extends DocumentTitle<CreditNote> {

    /**
     * Both referedInvoiceNumber and inVoiceNo are filled from creditNote.getInVoiceNo() in
     * setValueFromAnEntry.
     */
    private String referedInvoiceNumber;
    private String reason;
    private String inVoiceNo;
    /**
     * Backs the overridden getPaymentStatus and setPaymentStatus, and is passed as the status to
     * InvoiceIdentifyClass.
     */
    private int status;

    @Override
    public int getPaymentStatus() {
        return status;
    }

    public void setReferedInvoiceNumber(String referedInvoiceNumber) {
        this.referedInvoiceNumber = referedInvoiceNumber;
    }

    @Override
    public void setPaymentStatus(int status) {
        this.status = status;
    }

    /**
     * Every field is set before the customer lookup, so when CustomerNotFoundException is thrown
     * those values remain set. When the customer is found, the branch is resolved by
     * CustomerUtil.findBranch from the customer code, branch code, bill address and branch name.
     */
    public void setValueFromAnEntry(CreditNote creditNote, CustomerDAO customerDAO) throws CustomerNotFoundException {
        if(entryList.isEmpty()) {
            setUserCode(creditNote.getUserCode());
            setUserName(creditNote.getUserName());
            setTaxMode(creditNote.getGstMode());
            setPaidAmount(creditNote.getPaidAmount());
            setCustomerCode(creditNote.getCustomerCode());
            setTotalGross(creditNote.getGrossTotal());
            setTotalTax(creditNote.getTaxTotal());
            setTotalNet(creditNote.getNetTotal());
            setTaxMode(creditNote.getGstMode());
            setReferedInvoiceNumber(creditNote.getInVoiceNo());
            setCompanyName(creditNote.getCompanyName());
            setSalesPrefix(creditNote.getSalesPrefix());
            setImported(creditNote.isImported());
            setImportedTime(creditNote.getImportedTime());
            setCompanyCode(creditNote.getCompanyCode());
            setDocDate(creditNote.getDate());
            setTaxMode(creditNote.getGstMode());
            setItemCount(creditNote.getItemCount());
            setPaidAmount(creditNote.getPaidAmount());
            setPaymentStatus(creditNote.getDocStatus());
            setSalesPrefix(creditNote.getSalesPrefix());
            setUserCode(creditNote.getUserCode());
            setUserName(creditNote.getUserName());
            setRemark(creditNote.getRemark());
            setReason(creditNote.getReason());
            setInVoiceNo(creditNote.getInVoiceNo());
            setAgentCode(creditNote.getAgentCode());
            setBranchCode(creditNote.getBranchCode());
            setBranchName(creditNote.getBranchName());
            setDocAddress(creditNote.getBillAdd());
            // Copies values into the existing pay info object returned by getPayInfo instead of
            // replacing it.
            getPayInfo().setValue(creditNote.getPayInfo());
            Customer customer = customerDAO.getCustomerWithCode(creditNote.getCustomerCode());
            if(customer==null){
                throw new CustomerNotFoundException(creditNote.getCustomerCode());
            }
            else{
                setCustomer(customer, CustomerUtil.findBranch(customerDAO, creditNote.getCustomerCode(), creditNote.getBranchCode(), creditNote.getBillAdd(),this, creditNote.getBranchName()));
            }
        }
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void addCreditNoteToList(CreditNote creditNote) {
        entryList.add(creditNote);
    }

    public String getReferedInvoiceNumber(){
        return referedInvoiceNumber;
    }
    @Override
    public ArrayList<CreditNote> getEntryList() {
        return entryList;
    }
    /**
     * The overridden getCustomerCode and setCustomerCode read and write this field.
     */
    private String customerCode;


    /**
     * entryList is replaced with a new empty list, so setValueFromAnEntry will act on the first
     * note it receives.
     */
    public CreditNoteTitle(String note_number, ArrayList<TaxCode> gstList){
        super(2);
        entryList =  new ArrayList<>();
        selected = false;
        setDocNo(note_number);
        setGstList(gstList);
    }

    @Override
    public String getCustomerCode() {
        return customerCode;
    }

    @Override
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * setToObj copies this header into the temporary title before processing. setToObj(this) runs
     * after processData so the computed values flow back, and the three totals are then set
     * explicitly from the temporary title's getters.
     */
    public void assignValue(ArrayList<TaxCode> gstList){
        DocumentTitle<CreditNote> documentTitle = new DocumentTitle<CreditNote>(2);
        setToObj(documentTitle);
        documentTitle.setGstList(gstList);
        for(CreditNote creditNote: entryList) {
            documentTitle.getEntryList().add(creditNote);
        }
        documentTitle.processData();
        documentTitle.setToObj(this);
        setTotalGross(documentTitle.getGrossTotal());
        setTotalTax(documentTitle.getTaxTotal());
        setTotalNet(documentTitle.getNetTotal());
    }

    /**
     * Returns the first entry's user code, or "None" when there are no entries. Values stored by
     * setUserCode are not what this getter returns.
     */
    @Override
    public String getUserCode() {
        String UserCode = "None";
        if (entryList.size() != 0) {
            UserCode = entryList.get(0).getUserCode();
        }
        return UserCode;
    }

    @Override
    public String getUserName() {
        String UserName = "None";
        if (entryList.size() != 0) {
            UserName = entryList.get(0).getUserName();
        }
        return UserName;
    }
    /**
     * Passes 0 and zero as the credit note count and amount, and formats the net total text with
     * StrProcess.processBigDecimal_Price using 1. The customer must be set, since its code is read
     * here.
     */
    public InvoiceIdentifyClass toInvoiceIdentifyClass() {
        InvoiceIdentifyClass invoiceIdentifyClass = new InvoiceIdentifyClass(2, getDocNo(), selected, super.getGrossTotal(), super.getNetTotal(), super.getTaxTotal(), getPaidAmount(), super.getDocDate(), super.getCustomer(), status, 0, BigDecimal.ZERO, StrProcess.processBigDecimal_Price(super.getNetTotal(), 1),getItemCount(),super.getCustomer().getCode());
        invoiceIdentifyClass.setGstMode(getTaxMode());
        return invoiceIdentifyClass;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getInVoiceNo() {
        return inVoiceNo;
    }

    public void setInVoiceNo(String inVoiceNo) {
        this.inVoiceNo = inVoiceNo;
    }
}
