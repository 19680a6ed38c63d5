/*
 * Extends the line item kept by DocumentEntry with the keys that place it in a stored document:
 * its row id, document number, customer code, status and user code, each read and written through
 * plain accessors.
 */
package com.sydara.totemdynasty.model.BasicData.BasicInfo;

import com.sydara.totemdynasty.model.BasicData.DocumentEntry;

/**
 * A stored document line (invoice or credit note row): the line item plus the keys of the
 * document it belongs to.
 */
public class DocumentTransactionEntry extends DocumentEntry {
    /**
     * Fields are protected, so subclasses such as CreditNote may use them without the accessors;
     * id is zero until setId runs.
     */
    protected long id;
    protected String docNo;
    protected String customerCode;
    protected int docStatus;
    protected String userCode;

    public DocumentTransactionEntry(int type) {
        super(type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public int getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(int docStatus) {
        this.docStatus = docStatus;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
