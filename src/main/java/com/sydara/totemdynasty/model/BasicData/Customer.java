/*
 * Holds one customer record: identity, contact and address parts, credit, discount, tax type,
 * category, payment term and a list of branches. getAddressString joins all address parts into one
 * display string and caches it in addressString, while getAddressExtra joins only postcode through
 * country and is rebuilt on every call. getDefaultBranch picks the default branch from branchList,
 * and setDefaultBranchCode marks it. setDefaultBranchInfo copies a branch's address and contact
 * fields over the customer's own, and replaceEntry persists the record through CustomerDAO.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.CustomerDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Customer extends SyncCodeModel implements Serializable {
    private static final String TAG ="Customer";
    /**
     * Stays -1 until an id is given by the full constructor or setCid.
     */
    private long cid = -1L;
    private String cname;
    private String cadd = "";
    private String cadd2 = "";
    private String cadd3 = "";
    private String caddcity = "";
    private String caddpostcode = "";
    private String caddState = "";
    private String caddCountry = "";
    private String email = "";
    private String cgsn = "";
    private double ccredit = 0.0;
    private BigDecimal discount = BigDecimal.ZERO;
    private String cPhone = "";
    private String cRemark = "";
    private boolean requestDigitalSignature = false;
    private int gstType = 0;
    /**
     * Starts as "DEFAULT"; replaceEntry passes this code to updateCategoryItemNumber after writing
     * the customer.
     */
    private String cateogryCode = "DEFAULT";
    private String defaultTermCode = "C.O.D.";
    /**
     * The moment the object is built, unless setCreatedAt replaces it.
     */
    private Date createdAt = Calendar.getInstance().getTime();
    /**
     * Written only by setDefaultBranchCode; getDefaultBranch searches branchList and does not read
     * this field.
     */
    private Branch defaultBranch = null;

    /**
     * Cache for getAddressString: empty means not yet built or built to an empty result. No setter
     * here clears it, so address parts changed after the first non-empty build do not show in
     * later results.
     */
    String addressString = "";
    int index = 0;
    String displayName = "DisplayName";

    private String companyCode = "";

    ArrayList<Branch> branchList;
    /**
     * The code getDefaultBranch looks for first; "BILLING" is also its third-choice fallback.
     */
    String defaultBranchCode = "BILLING";

    /**
     * Only the branch list is created; every other field keeps its initializer default, so cname
     * stays null until set.
     */
    public Customer() {
        branchList = new ArrayList<>();
    }

    /**
     * Address and other text arguments are stored as given. A null part makes getAddressExtra
     * return "", while getAddressString takes it as blank.
     */
    public Customer(long id, String code,String name, String address, String address2, String address3, String city, String postcode, String state, String contry, String email, String gsn) {
        this.cid = id;
        super.setCode(code);
        this.cname = name;
        this.email = email;

        this.cadd = address;
        this.cadd2 = address2;
        this.cadd3 = address3;
        this.caddcity = city;
        this.caddpostcode = postcode;
        this.caddState = state;
        this.caddCountry = contry;
        this.cgsn=gsn;

        discount = BigDecimal.ZERO;
        gstType = 0;
        createdAt = Calendar.getInstance().getTime();
        // A fresh empty list, so getDefaultBranch returns null and setDefaultBranchCode flags
        // nothing until branches are added.
        branchList = new ArrayList<>();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCategoryCode() {
        return cateogryCode;
    }

    public void setCateogryCode(String cateogryCode) {
        this.cateogryCode = cateogryCode;
    }

    public int getGstType() {
        return gstType;
    }

    public void setGstType(int gstType) {
        this.gstType = gstType;
    }

    public boolean isRequestDigitalSignature() {
        return requestDigitalSignature;
    }

    public void setRequestDigitalSignature(boolean requestDigitalSignature) {
        this.requestDigitalSignature = requestDigitalSignature;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public double getCcredit() {
        return ccredit;
    }

    public void setCcredit(double ccredit) {
        this.ccredit = ccredit;
    }

    /**
     * Joins postcode, city, state and country in that order. A part ending in "," gets a space
     * after it, a part ending in ", " or blank is added as is, and any other part gets ", " after
     * it. Example: "50000", "Shah Alam", "Selangor", "Malaysia" gives "50000, Shah Alam, Selangor,
     * Malaysia."; with country "" it gives "50000, Shah Alam, Selangor, ".
     */
    public String getAddressExtra() {

        try{
            String address = "";
            if (caddpostcode.endsWith(",") || caddpostcode.endsWith(", ") || caddpostcode.trim().isEmpty()) {
                if (caddpostcode.endsWith(",")) {
                    address = address + caddpostcode + " ";
                } else {
                    address = address + caddpostcode;
                }
            } else {
                address = address + caddpostcode + ", ";
            }

            if (caddcity.endsWith(",") || caddcity.endsWith(", ") || caddcity.trim().isEmpty()) {
                if (caddcity.endsWith(",")) {
                    address = address + caddcity + " ";
                } else {
                    address = address + caddcity;
                }
            } else {
                address = address + caddcity + ", ";
            }

            if (caddState.endsWith(",") || caddState.endsWith(", ") || caddState.trim().isEmpty()) {
                if (caddState.endsWith(",")) {
                    address = address + caddState + " ";
                } else {
                    address = address + caddState;
                }
            } else {
                address = address + caddState + ", ";
            }

            // Unlike the other parts, the country closes the string with "."; a whitespace-only
            // country is still appended with the period, and only "" adds nothing.
            if (caddCountry.endsWith(",") || caddCountry.endsWith(", ") || caddCountry.trim().isEmpty()) {
                if (caddCountry.endsWith(",")) {
                    address = address + caddCountry + ".";
                } else if (!caddCountry.isEmpty()) {
                    address = address + caddCountry + ".";
                }
            } else {
                address = address + caddCountry + ".";
            }

            return address;

        }catch(NullPointerException ex){
            return "";
        }

    }

    /**
     * Builds the full address from all seven parts, reading null as "", with the same per-part
     * rule as getAddressExtra. While the cached value is non-empty it is returned without
     * rebuilding. Example: "1 Main Road", "", "", "50000", "Shah Alam", "Selangor", "Malaysia"
     * gives "1 Main Road, 50000, Shah Alam, Selangor, Malaysia.".
     */
    public String getAddressString(){
           if(addressString.isEmpty()) {
               // This local shadows the field; the field is written only after the build, and the
               // return at the end reads the field.
               String addressString = "";
               String cadd = this.cadd == null ? "" : this.cadd;
               String cadd2 = this.cadd2 == null ? "" : this.cadd2;
               String cadd3 = this.cadd3 == null ? "" : this.cadd3;
               String caddpostcode = this.caddpostcode == null ? "" : this.caddpostcode;
               String caddcity = this.caddcity == null ? "" : this.caddcity;
               String caddState = this.caddState == null ? "" : this.caddState;
               String caddCountry = this.caddCountry == null ? "" : this.caddCountry;
               try {
                   if (cadd.endsWith(",") || cadd.endsWith(", ") || cadd.trim().equals("")) {
                       if (cadd.endsWith(",")) {
                           addressString = addressString + cadd + " ";
                       } else {
                           addressString = addressString + cadd;
                       }
                   } else {
                       addressString = addressString + cadd + ", ";
                   }

                   if (cadd2.endsWith(",") || cadd2.endsWith(", ") || cadd2.trim().equals("")) {
                       if (cadd2.endsWith(",")) {
                           addressString = addressString + cadd2 + " ";
                       } else {
                           addressString = addressString + cadd2;
                       }
                   } else {
                       addressString = addressString + cadd2 + ", ";
                   }

                   if (cadd3.endsWith(",") || cadd3.endsWith(", ") || cadd3.trim().equals("")) {
                       if (cadd3.endsWith(",")) {
                           addressString = addressString + cadd3 + " ";
                       } else {
                           addressString = addressString + cadd3;
                       }
                   } else {
                       addressString = addressString + cadd3 + ", ";
                   }

                   if (caddpostcode.endsWith(",") || caddpostcode.endsWith(", ") || caddpostcode.trim().equals("")) {
                       if (caddpostcode.endsWith(",")) {
                           addressString = addressString + caddpostcode + " ";
                       } else {
                           addressString = addressString + caddpostcode;
                       }
                   } else {
                       addressString = addressString + caddpostcode + ", ";
                   }

                   if (caddcity.endsWith(",") || caddcity.endsWith(", ") || caddcity.trim().equals("")) {
                       if (caddcity.endsWith(",")) {
                           addressString = addressString + caddcity + " ";
                       } else {
                           addressString = addressString + caddcity;
                       }
                   } else {
                       addressString = addressString + caddcity + ", ";
                   }

                   if (caddState.endsWith(",") || caddState.endsWith(", ") || caddState.trim().equals("")) {
                       if (caddState.endsWith(",")) {
                           addressString = addressString + caddState + " ";
                       } else {
                           addressString = addressString + caddState;
                       }
                   } else {
                       addressString = addressString + caddState + ", ";
                   }

                   if (caddCountry.endsWith(",") || caddCountry.endsWith(", ") || caddCountry.trim().equals("")) {
                       if (caddCountry.endsWith(",")) {
                           addressString = addressString + caddCountry + ".";
                       } else {
                           // A blank country adds a period only if earlier parts produced text, so
                           // seven blank parts leave an empty string.
                           addressString = addressString + caddCountry;
                           if (!addressString.trim().isEmpty()) {
                               addressString = addressString + ".";
                           }
                       }
                   } else {
                       addressString = addressString + caddCountry + ".";
                   }
               } catch (NullPointerException ex) {

               }
               // an address holding only the country counts as no address
               if (addressString.trim().toLowerCase().equals("malaysia.")) {
                   addressString = "";
               }
               this.addressString = addressString;

           }
       return addressString;
    }

    public String getCadd2() {
        return cadd2;
    }

    public void setCadd2(String cadd2) {
        this.cadd2 = cadd2;
    }

    public String getCadd3() {
        return cadd3;
    }

    public void setCadd3(String cadd3) {
        this.cadd3 = cadd3;
    }

    public String getCaddcity() {
        return caddcity;
    }

    public void setCaddcity(String caddcity) {
        this.caddcity = caddcity;
    }

    public String getCaddpostcode() {
        return caddpostcode;
    }

    public void setCaddpostcode(String caddpostcode) {
        this.caddpostcode = caddpostcode;
    }

    public String getCaddState() {
        return caddState;
    }

    public void setCaddState(String caddState) {
        this.caddState = caddState;
    }

    public String getCaddCountry() {
        return caddCountry;
    }

    public void setCaddCountry(String caddCountry) {
        this.caddCountry = caddCountry;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCadd() {
        return cadd;
    }

    public void setCadd(String cadd) {
        this.cadd = cadd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String e) {
        this.email = e;
    }

    public String getGST() {
        return cgsn;
    }

    public void setCgsn(String cgsn) {
        this.cgsn = cgsn;
    }

    public String getcPhone() {
        return cPhone;
    }

    public void setcPhone(String cPhone) {
        this.cPhone = cPhone;
    }

    public String getcRemark() {
        return cRemark;
    }

    public void setcRemark(String cRemark) {
        this.cRemark = cRemark;
    }

    public String getDefaultTermCode() {
        return defaultTermCode;
    }

    public void setDefaultTermCode(String defaultTermCode) {
        this.defaultTermCode = defaultTermCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Opens a CustomerDAO, writes this customer, then calls updateCategoryItemNumber with the
     * customer's category code, and closes the DAO after both calls.
     */
    @Override
    public void replaceEntry(Context ctx) {
        CustomerDAO cDAO = new CustomerDAO(ctx);
        cDAO.replaceEntry(this);
        cDAO.updateCategoryItemNumber(this.getCategoryCode());
        cDAO.close();
    }

    public ArrayList<Branch> getBranchList() {
        return branchList;
    }

    public void setBranchList(ArrayList<Branch> branchList) {
        this.branchList = branchList;
    }

    public String getDefaultBranchCode() {
       return defaultBranchCode;
    }

    /**
     * Picks a branch in four steps: first the branch whose code equals defaultBranchCode, then the
     * first flagged isDefault, then the first with code "BILLING", and last the first in the list.
     * An empty list gives null. Example: with defaultBranchCode "HQ" and branches "A" (flagged
     * default) and "BILLING", no code matches "HQ", so "A" is returned.
     */
    public Branch getDefaultBranch() {
        for (int i = 0; i < this.getBranchList().size(); i++) {
            if (branchList.get(i).getBranchCode().equals(defaultBranchCode)) {
                return branchList.get(i);
            }
        }

        for (int i = 0; i < this.getBranchList().size(); i++) {
            if (branchList.get(i).isDefault()) {
                return branchList.get(i);
            }
        }

        for (int i = 0; i < this.getBranchList().size(); i++) {
            if (branchList.get(i).getBranchCode().equals("BILLING")) {
                return branchList.get(i);
            }
        }

        if(branchList.isEmpty()){
            return null;
        }

        return branchList.get(0);
    }

    /**
     * Stores the code. If branches exist, it flags every branch whose code matches as default, and
     * defaultBranch keeps the last match. Flags on other branches are not cleared. If nothing
     * matched and defaultBranch was never set, the first branch is used and flagged. Branches must
     * be loaded before this call for any flag to be set.
     */
    public void setDefaultBranchCode(String branchCode) {
        this.defaultBranchCode = branchCode;

        if(!this.getBranchList().isEmpty()){
            for(Branch branch: this.getBranchList()){
                if(branch.getBranchCode().equals(defaultBranchCode)){
                    this.defaultBranch = branch;
                    branch.setDefault(true);
                }
            }
            if(this.defaultBranch == null){
                this.defaultBranch = this.getBranchList().get(0);
                this.getBranchList().get(0).setDefault(true);
            }
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Overwrites the seven address parts, phone and email with the branch's values. Name, code and
     * the cached addressString are left unchanged.
     */
    public void setDefaultBranchInfo(Branch branch) {
        this.cadd = branch.getCadd();
        this.cadd2 = branch.getCadd2();
        this.cadd3 = branch.getCadd3();
        this.caddcity = branch.getCaddcity();
        this.caddpostcode = branch.getCaddpostcode();
        this.caddState = branch.getCaddState();
        this.caddCountry = branch.getCaddCountry();
        this.cPhone = branch.getcPhone();
        this.email = branch.getEmail();
    }
}
