/*
 * Holds one address and contact record for a customer's branch, keyed by customer code and branch
 * code. The branch code also serves as the sync code through getCode and setCode. getAddressString
 * joins seven address parts into one line the first time it is needed and caches the result in
 * addressString, and setAddressString can replace that cached value. createDefaultFromCustomer
 * copies a customer's address and contacts into a default branch coded "BILLING". replaceEntry has
 * an empty body.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import java.io.Serializable;

public class Branch extends SyncCodeModel implements Serializable {

    /**
     * Fields default to empty strings, so address joining sees "" unless a setter stores null. The
     * "BILLING" default for branchCode is always overwritten by the constructor.
     */
    private String addressString = "", branchCode = "BILLING", branch_display_name = "", cadd = "", cadd2 = "", cadd3 = "",
            caddcity = "", caddpostcode = "", caddState = "", caddCountry = "", email = "", cPhone = "", attend = "";
    private boolean locationSetted = false;
    /**
     * Coordinates are kept as strings starting at "0.0", with locationSetted false until set.
     */
    private String latitude = "0.0";
    private String longtitude = "0.0";
    private boolean isDefault = false;

    private String customerCode;

    public Branch(String customerCode,String branchCode) {
        this.customerCode = customerCode;
        this.branchCode = branchCode;
    }

    public String getBranch_display_name() {
        return branch_display_name;
    }

    public void setBranch_display_name(String branch_display_name) {
        this.branch_display_name = branch_display_name;
    }

    public String getCadd() {
        return cadd;
    }

    public void setCadd(String cadd) {
        this.cadd = cadd;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getcPhone() {
        return cPhone;
    }

    public void setcPhone(String cPhone) {
        this.cPhone = cPhone;
    }

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public boolean isLocationSetted() {
        return locationSetted;
    }

    public void setLocationSetted(boolean locationSetted) {
        this.locationSetted = locationSetted;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * The SyncCodeModel code and the branch code share one field, so setCode changes what
     * getBranchCode returns.
     */
    @Override
    public String getCode() {
        return branchCode;
    }

    @Override
    public void setCode(String code) {
        this.branchCode = code;
    }

    /**
     * The address is built only while addressString is empty. After a non-empty result, later
     * changes to the parts are not reflected until setAddressString stores "" again. An address
     * whose parts are all empty yields "" and is rebuilt on every call.
     */
    public String getAddressString() {
        if(addressString.isEmpty()) {
            String temp = "";
            // Null parts become "" in locals that shadow the fields, so endsWith and trim below
            // work on non-null strings.
            String cadd = this.cadd == null ? "" : this.cadd;
            String cadd2 = this.cadd2 == null ? "" : this.cadd2;
            String cadd3 = this.cadd3 == null ? "" : this.cadd3;
            String caddpostcode = this.caddpostcode == null ? "" : this.caddpostcode;
            String caddcity = this.caddcity == null ? "" : this.caddcity;
            String caddState = this.caddState == null ? "" : this.caddState;
            String caddCountry = this.caddCountry == null ? "" : this.caddCountry;
            try {
                // The same rule applies to each of the first six parts: a part ending in "," gets
                // a space, a part ending in ", " or blank is appended as is, and any other part
                // gets ", ". For example, cadd "1 Road", caddcity "Town" and caddCountry "Land",
                // with the rest empty, give "1 Road, Town, Land.".
                if (cadd.endsWith(",") || cadd.endsWith(", ") || cadd.trim().equals("")) {
                    if (cadd.endsWith(",")) {
                        // temp is still "" here, so assigning cadd plus a space starts the line
                        // just as appending would.
                        temp = cadd + " ";
                    } else {
                        temp = temp + cadd;
                    }
                } else {
                    temp = temp + cadd + ", ";
                }
                if (cadd2.endsWith(",") || cadd2.endsWith(", ") || cadd2.trim().equals("")) {
                    if (cadd2.endsWith(",")) {
                        temp = temp + cadd2 + " ";
                    } else {
                        temp = temp + cadd2;
                    }
                } else {
                    temp = temp + cadd2 + ", ";
                }

                if (cadd3.endsWith(",") || cadd3.endsWith(", ") || cadd3.trim().equals("")) {
                    if (cadd3.endsWith(",")) {
                        temp = temp + cadd3 + " ";
                    } else {
                        temp = temp + cadd3;
                    }
                } else {
                    temp = temp + cadd3 + ", ";
                }

                if (caddpostcode.endsWith(",") || caddpostcode.endsWith(", ") || caddpostcode.trim().equals("")) {
                    if (caddpostcode.endsWith(",")) {
                        temp = temp + caddpostcode + " ";
                    } else {
                        temp = temp + caddpostcode;
                    }
                } else {
                    temp = temp + caddpostcode + ", ";
                }

                if (caddcity.endsWith(",") || caddcity.endsWith(", ") || caddcity.trim().equals("")) {
                    if (caddcity.endsWith(",")) {
                        temp = temp + caddcity + " ";
                    } else {
                        temp = temp + caddcity;
                    }
                } else {
                    temp = temp + caddcity + ", ";
                }

                if (caddState.endsWith(",") || caddState.endsWith(", ") || caddState.trim().equals("")) {
                    if (caddState.endsWith(",")) {
                        temp = temp + caddState + " ";
                    } else {
                        temp = temp + caddState;
                    }
                } else {
                    temp = temp + caddState + ", ";
                }

                // The country part closes the line with "." instead of a separator. A non-blank
                // country without a trailing comma becomes, for example, "Land.".
                if (caddCountry.endsWith(",") || caddCountry.endsWith(", ") || caddCountry.trim().equals("")) {
                    if (caddCountry.endsWith(",")) {
                        temp = temp + caddCountry + ".";
                    } else {
                        temp = temp + caddCountry;
                        // A blank country adds the period only when earlier parts produced text,
                        // so a fully empty address stays "".
                        if (!temp.trim().isEmpty()) {
                            temp = temp + ".";
                        }
                    }
                } else {
                    temp = temp + caddCountry + ".";
                }
            } catch (NullPointerException e) {
            }

            // an address holding only the country is treated as empty
            if (temp.trim().toLowerCase().equals("malaysia.")) {
                temp = "";
            }
            addressString = temp;
        }
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    /**
     * Display name, attend and coordinates keep their defaults. addressString stays empty, so the
     * first getAddressString call builds it from the copied parts.
     */
    public static Branch createDefaultFromCustomer(Customer customer){
        Branch result = new Branch(customer.getCode(),"BILLING");
        result.setCadd(customer.getCadd());
        result.setCadd2(customer.getCadd2());
        result.setCadd3(customer.getCadd3());
        result.setCaddcity(customer.getCaddcity());
        result.setCaddpostcode(customer.getCaddpostcode());
        result.setCaddState(customer.getCaddState());
        result.setCaddCountry(customer.getCaddCountry());
        result.setEmail(customer.getEmail());
        result.setcPhone(customer.getcPhone());
        result.setDefault(true);
        result.setLocationSetted(false);
        return result;
    }

    /**
     * Overrides SyncCodeModel with an empty body, so calling it on a branch changes nothing.
     */
    @Override
    public void replaceEntry(Context context) {

    }
}
