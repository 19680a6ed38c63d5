/*
 * Holds the same company profile fields as a plain data object, with one more field for a phone
 * number and one for an import tools index. It has no database access. The constructor stores
 * every argument unchanged and leaves the phone number and index at their defaults (null and 0).
 * getAddressString builds one comma-separated address line from the seven address parts. All other
 * members just read or replace a single field.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.util.Date;

public class MyCompany_Not_Used {
    long myCom_ID;
    String myCom_Name;
    String myCom_RegistNo;
    String myCom_GSTNo;
    String myCOM_ADD1;
    String myCOM_ADD2;
    String myCOM_ADD3;
    String myCOM_ADD_CITY;
    String myCOM_ADD_POSTCODE;
    String myCOM_ADD_STATE;
    String myCOM_ADD_COUNTRY;
    String myCOM_FINANCIAL_YEAR;
    Date myCOM_START_DATE;
    Date myCOM_END_DATE;
    String myCOM_SALES_PREFIX;
    /**
     * This has no initializer and the constructor does not set it, so it stays null until
     * setPhoneNumber is called. getPhoneNumber returns it as is, with no fallback to "".
     */
    String phoneNumber;
    Date myCom_Created_at;
    /**
     * Stays at 0 unless setImportToolsIndex is called.
     */
    int importToolsIndex;

    public void setMyCom_Created_at(Date myCom_Created_at) {
        this.myCom_Created_at = myCom_Created_at;
    }

    public Date getMyCom_Created_at() {
        return myCom_Created_at;
    }

    /**
     * Every address field must be non-null, or endsWith throws. The parts are joined in the order
     * ADD1, ADD2, ADD3, city, postcode, state, country, so the city comes before the postcode. For
     * example, ADD1 "A", ADD2 "", ADD3 "B,", city "C", postcode "1", state "D" and country "E"
     * give "A, B, C, 1, D, E.".
     */
    public String getAddressString(){
        String temp = "";
        // A non-blank part with no trailing comma gets ", ". A part that already ends in "," gets
        // only a space. A blank part, or one ending in ", ", is added unchanged, so empty lines in
        // the address leave no stray separators.
        if (!myCOM_ADD1.endsWith(",") && !myCOM_ADD1.endsWith(", ") && !myCOM_ADD1.trim().equals("")){
            temp += myCOM_ADD1+", ";
        }else if (myCOM_ADD1.endsWith(",")){
            temp += myCOM_ADD1+" ";
        }else {
            temp += myCOM_ADD1;
        }

        if (!myCOM_ADD2.endsWith(",") && !myCOM_ADD2.endsWith(", ") && !myCOM_ADD2.trim().equals("")){
            temp += myCOM_ADD2+", ";
        }else if (myCOM_ADD2.endsWith(",")){
            temp += myCOM_ADD2+" ";
        }else {
            temp += myCOM_ADD2;
        }

        if (!myCOM_ADD3.endsWith(",") && !myCOM_ADD3.endsWith(", ") && !myCOM_ADD3.trim().equals("")){
            temp += myCOM_ADD3+", ";
        }else if (myCOM_ADD3.endsWith(",")){
            temp += myCOM_ADD3+" ";
        }else {
            temp += myCOM_ADD3;
        }

        if (!myCOM_ADD_CITY.endsWith(",") && !myCOM_ADD_CITY.endsWith(", ") && !myCOM_ADD_CITY.trim().equals("")){
            temp += myCOM_ADD_CITY+", ";
        }else if (myCOM_ADD_CITY.endsWith(",")){
            temp += myCOM_ADD_CITY+" ";
        }else {
            temp += myCOM_ADD_CITY;
        }

        if (!myCOM_ADD_POSTCODE.endsWith(",") && !myCOM_ADD_POSTCODE.endsWith(", ") && !myCOM_ADD_POSTCODE.trim().equals("")){
            temp += myCOM_ADD_POSTCODE+", ";
        }else if (myCOM_ADD_POSTCODE.endsWith(",")){
            temp += myCOM_ADD_POSTCODE+" ";
        }else {
            temp += myCOM_ADD_POSTCODE;
        }

        if (!myCOM_ADD_STATE.endsWith(",") && !myCOM_ADD_STATE.endsWith(", ") && !myCOM_ADD_STATE.trim().equals("")){
            temp += myCOM_ADD_STATE+", ";
        }else if (myCOM_ADD_STATE.endsWith(",")){
            temp += myCOM_ADD_STATE+" ";
        }else {
            temp += myCOM_ADD_STATE;
        }

        // The country ends the line and always receives a full stop. If it already ends in ",", a
        // space is also added after the stop.
        if (!myCOM_ADD_COUNTRY.endsWith(",") && !myCOM_ADD_COUNTRY.endsWith(", ") && !myCOM_ADD_COUNTRY.trim().equals("")){
            temp += myCOM_ADD_COUNTRY+".";
        }else if (myCOM_ADD_COUNTRY.endsWith(",")){
            temp += myCOM_ADD_COUNTRY+". ";
        }else {
            temp += myCOM_ADD_COUNTRY+".";
        }

        return temp;
    }

    /**
     * The end date is kept as passed, including its time of day, with no end-of-day adjustment.
     * Null dates are accepted here, because the constructor reads none of the arguments.
     */
    public MyCompany_Not_Used(long myCom_ID, String myCom_Name, String myCom_RegistNo, String myCom_GSTNo, String myCOM_ADD1, String myCOM_ADD2, String myCOM_ADD3, String myCOM_ADD_CITY, String myCOM_ADD_POSTCODE, String myCOM_ADD_STATE, String myCOM_ADD_COUNTRY, String myCOM_FINANCIAL_YEAR, Date myCOM_START_DATE, Date myCOM_END_DATE, String myCOM_SALES_PREFIX, Date myCom_Created_at) {
        this.myCom_ID = myCom_ID;
        this.myCom_Name = myCom_Name;
        this.myCom_RegistNo = myCom_RegistNo;
        this.myCom_GSTNo = myCom_GSTNo;
        this.myCOM_ADD1 = myCOM_ADD1;
        this.myCOM_ADD2 = myCOM_ADD2;
        this.myCOM_ADD3 = myCOM_ADD3;
        this.myCOM_ADD_CITY = myCOM_ADD_CITY;
        this.myCOM_ADD_POSTCODE = myCOM_ADD_POSTCODE;
        this.myCOM_ADD_STATE = myCOM_ADD_STATE;
        this.myCOM_ADD_COUNTRY = myCOM_ADD_COUNTRY;
        this.myCOM_FINANCIAL_YEAR = myCOM_FINANCIAL_YEAR;
        this.myCOM_START_DATE = myCOM_START_DATE;
        this.myCOM_END_DATE = myCOM_END_DATE;
        this.myCOM_SALES_PREFIX = myCOM_SALES_PREFIX;
        this.myCom_Created_at = myCom_Created_at;
    }

    public long getMyCom_ID() {
        return myCom_ID;
    }

    public void setMyCom_ID(long myCom_ID) {
        this.myCom_ID = myCom_ID;
    }

    public String getMyCom_Name() {
        return myCom_Name;
    }

    public void setMyCom_Name(String myCom_Name) {
        this.myCom_Name = myCom_Name;
    }

    public String getMyCom_RegistNo() {
        return myCom_RegistNo;
    }

    public void setMyCom_RegistNo(String myCom_RegistNo) {
        this.myCom_RegistNo = myCom_RegistNo;
    }

    public String getMyCom_GSTNo() {
        return myCom_GSTNo;
    }

    public void setMyCom_GSTNo(String myCom_GSTNo) {
        this.myCom_GSTNo = myCom_GSTNo;
    }

    public String getMyCOM_ADD1() {
        return myCOM_ADD1;
    }

    public void setMyCOM_ADD1(String myCOM_ADD1) {
        this.myCOM_ADD1 = myCOM_ADD1;
    }

    public String getMyCOM_ADD2() {
        return myCOM_ADD2;
    }

    public void setMyCOM_ADD2(String myCOM_ADD2) {
        this.myCOM_ADD2 = myCOM_ADD2;
    }

    public String getMyCOM_ADD3() {
        return myCOM_ADD3;
    }

    public void setMyCOM_ADD3(String myCOM_ADD3) {
        this.myCOM_ADD3 = myCOM_ADD3;
    }

    public String getMyCOM_ADD_CITY() {
        return myCOM_ADD_CITY;
    }

    public void setMyCOM_ADD_CITY(String myCOM_ADD_CITY) {
        this.myCOM_ADD_CITY = myCOM_ADD_CITY;
    }

    public String getMyCOM_ADD_POSTCODE() {
        return myCOM_ADD_POSTCODE;
    }

    public void setMyCOM_ADD_POSTCODE(String myCOM_ADD_POSTCODE) {
        this.myCOM_ADD_POSTCODE = myCOM_ADD_POSTCODE;
    }

    public String getMyCOM_ADD_STATE() {
        return myCOM_ADD_STATE;
    }

    public void setMyCOM_ADD_STATE(String myCOM_ADD_STATE) {
        this.myCOM_ADD_STATE = myCOM_ADD_STATE;
    }

    public String getMyCOM_ADD_COUNTRY() {
        return myCOM_ADD_COUNTRY;
    }

    public void setMyCOM_ADD_COUNTRY(String myCOM_ADD_COUNTRY) {
        this.myCOM_ADD_COUNTRY = myCOM_ADD_COUNTRY;
    }

    public String getMyCOM_FINANCIAL_YEAR() {
        return myCOM_FINANCIAL_YEAR;
    }

    public void setMyCOM_FINANCIAL_YEAR(String myCOM_FINANCIAL_YEAR) {
        this.myCOM_FINANCIAL_YEAR = myCOM_FINANCIAL_YEAR;
    }

    public Date getMyCOM_START_DATE() {
        return myCOM_START_DATE;
    }

    public void setMyCOM_START_DATE(Date myCOM_START_DATE) {
        this.myCOM_START_DATE = myCOM_START_DATE;
    }

    /**
     * Returns the date exactly as it was passed to the constructor or to setMyCOM_END_DATE.
     */
    public Date getMyCOM_END_DATE() {
        return myCOM_END_DATE;
    }

    public void setMyCOM_END_DATE(Date myCOM_END_DATE) {
        this.myCOM_END_DATE = myCOM_END_DATE;
    }

    public String getMyCOM_SALES_PREFIX() {
        // Returns null when no prefix has been stored. There is no default value.
        return myCOM_SALES_PREFIX;
    }

    public void setMyCOM_SALES_PREFIX(String myCOM_SALES_PREFIX) {
        this.myCOM_SALES_PREFIX = myCOM_SALES_PREFIX;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getImportToolsIndex() {
        return importToolsIndex;
    }

    public void setImportToolsIndex(int importToolsIndex) {
        this.importToolsIndex = importToolsIndex;
    }
}
