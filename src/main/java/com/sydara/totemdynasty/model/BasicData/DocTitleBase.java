/*
 * Holds the header of a document: its number, dates and type, the customer and branch it is for
 * with their codes, names and addresses, and the user, agent, company and import state. The
 * constructor stamps the issue and last-modify dates with the current time and fills placeholder
 * user values. setCustomer derives the customer and branch strings from the two objects, and
 * setValue copies every header field from another instance. compareTo orders headers by docDate,
 * which must be set first.
 */
package com.sydara.totemdynasty.model.BasicData;

import com.sydara.totemdynasty.Util.CustomerUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with anything other than a
 * DocTitleBase throws ClassCastException.
 */
public class DocTitleBase implements Comparable {
    protected String docNo;
    protected Date docDate;
    protected Date docIssueDate;
    protected Date docLastModifyDate;
    protected int docType;
    protected boolean isPrintBranchName;
    protected Customer customer;
    protected Branch branch;
    protected String customerCode;
    protected String customerName;
    protected String branchCode;
    protected String branchName;
    /**
     * Set by setCustomer to the branch address when a branch is given, otherwise to the customer
     * address.
     */
    protected String docAddress;
    /**
     * Set by setCustomer to the customer's own address, even when a branch is given.
     */
    protected String customerAddress;

    protected String userCode;
    protected String userName;
    protected String remark;
    protected String agentCode;
    protected String title;
    protected int modifyCount;
    protected int itemCount;

    String companyCode;
    String companyName;
    String salesPrefix;
    boolean imported;
    Date importedTime;

    /**
     * setCustomer runs first with src's customer and branch, which derives codes, names, addresses
     * and the print flag. The explicit setters after it then overwrite those values with src's
     * stored strings and flag, so the copy matches src even if src's strings were edited after its
     * own setCustomer. Moving setCustomer below them would undo that. Customer, Branch and Date
     * objects are shared by reference, not duplicated.
     */
    public void setValue(DocTitleBase src){
        this.setDocNo(src.getDocNo());
        this.setDocDate(src.getDocDate());

        this.setDocIssueDate(src.getDocIssueDate());
        this.setDocLastModifyDate(src.getDocLastModifyDate());
        this.setCustomer(src.getCustomer(),src.getBranch());

        this.setCustomerCode(src.getCustomerCode());
        this.setCustomerName(src.getCustomerName());
        this.setCustomerAddress(src.getCustomerAddress());

        this.setDocType(src.getDocType());

        this.setUserCode(src.getUserCode());
        this.setUserName(src.getUserName());
        this.setRemark(src.getRemark());
        this.setCompanyCode(src.getCompanyCode());
        this.setCompanyName(src.getCompanyName());
        this.setSalesPrefix(src.getSalesPrefix());
        this.setImported(src.isImported());
        this.setImportedTime(src.getImportedTime());
        this.setAgentCode(src.getAgentCode());
        this.setTitle(src.getTitle());
        this.setModifyCount(src.getModifyCount());
        this.setItemCount(src.getItemCount());
        this.setBranchCode(src.getBranchCode());
        this.setBranchName(src.getBranchName());
        this.setDocAddress(src.getDocAddress());
        this.setPrintBranchName(src.isPrintBranchName());
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModifyCount() {
        return modifyCount;
    }

    public void setModifyCount(int modifyCount) {
        this.modifyCount = modifyCount;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    /**
     * Expects at least two elements: index 0 is the user code and index 1 the user name, the same
     * order getUserInfo returns. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setUserInfoByStringArray(String[] userInfo){
        userCode = userInfo[0];
        userName = userInfo[1];
    }

    public String[] getUserInfo(){
        return new String[]{userCode,userName};
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSalesPrefix() {
        return salesPrefix;
    }

    public void setSalesPrefix(String salesPrefix) {
        this.salesPrefix = salesPrefix;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public Date getImportedTime() {
        return importedTime;
    }

    public void setImportedTime(Date importedTime) {
        this.importedTime = importedTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Customer getCustomer() {
        return customer;
    }

    /**
     * A null customer leaves the customer code, name and addresses unchanged, and a null branch
     * leaves the branch code, name and print flag unchanged. When both are given, docAddress is
     * first set to the customer's address and then replaced by the branch's, so the branch address
     * wins.
     */
    public void setCustomer(Customer customer,Branch branch) {
        this.customer = customer;
        this.branch = branch;
        if(this.customer != null){
            this.customerCode = customer.getCode();
            this.customerName = customer.getCname();
            this.customerAddress = customer.getAddressString();
            this.docAddress = customer.getAddressString();
        }

        if(branch != null){
            this.branchCode = branch.getBranchCode();
            this.branchName = branch.getBranch_display_name();
            this.docAddress = branch.getAddressString();

            // The branch name is printed unless the customer has exactly one branch.
            this.isPrintBranchName = CustomerUtil.isPrintBranchName(customer, branch);
        }

    }

    public boolean isPrintBranchName() {
        return isPrintBranchName;
    }

    public void setPrintBranchName(boolean printBranchName) {
        isPrintBranchName = printBranchName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public Date getDocDate() {
        return docDate;
    }

    public void setDocDate(Date docDate) {
        this.docDate = docDate;
    }

    public Date getDocIssueDate() {
        return docIssueDate;
    }

    public void setDocIssueDate(Date docIssueDate) {
        this.docIssueDate = docIssueDate;
    }

    public Date getDocLastModifyDate() {
        return docLastModifyDate;
    }

    public void setDocLastModifyDate(Date docLastModifyDate) {
        this.docLastModifyDate = docLastModifyDate;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }



    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * docDate is not set and stays null, so compareTo throws NullPointerException until setDocDate
     * is called. The issue and last-modify dates come from two separate calls and can differ by a
     * few milliseconds. Customer and branch fields start null.
     */
    public DocTitleBase(int pr_doctype){
        docIssueDate = Calendar.getInstance().getTime();
        docLastModifyDate = Calendar.getInstance().getTime();
        userCode = "NONE";
        userName ="NONE";
        remark ="";
        agentCode="----";
        title="";
        modifyCount =0;
        itemCount = 0;
        isPrintBranchName = false;

        docType = pr_doctype;
    }

    /**
     * Compares docDate in milliseconds: 1000 against 500 gives 1, equal times give 0 and an
     * earlier date gives -1. A stable sort such as Collections.sort keeps equal-dated headers in
     * their given order.
     */
    @Override
    public int compareTo(Object o) {
        if(this.getDocDate().getTime() > ((DocTitleBase)o).getDocDate().getTime()){
            return 1;
        }else if(this.getDocDate().getTime() == ((DocTitleBase)o).getDocDate().getTime()){
            return 0;
        }else {
            return -1;
        }
    }

    public Branch getBranch() {
        return branch;
    }

    /**
     * Only replaces the reference; unlike setCustomer, it does not refresh branchCode, branchName,
     * docAddress or the print flag.
     */
    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }
}
