/*
 * Holds one company's profile (names, registration and tax numbers, address parts, financial-year
 * dates, sales prefix, contact and invoice settings) and writes it to the local database through
 * MyCompanyDAO. The constructor fills the core fields and moves the end date to the last
 * millisecond of its day. Phone number and import tool type are set only afterwards through
 * setMyVersion2, and the other extra fields through their own setters. The address methods join
 * the parts into one comma-separated line. replaceEntry, inherited from SyncCodeModel, sends every
 * stored field plus the inherited code and modify time to MyCompanyDAO in one call.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;
import android.graphics.Bitmap;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;

import java.util.Calendar;
import java.util.Date;

public class MyCompany extends SyncCodeModel {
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
    Date myCom_Created_at;

    /**
     * Starts as "" rather than null, but setMyVersion2 can still store null, so getMyCom_PhoneNo
     * checks for null again.
     */
    String myCom_PhoneNo = "";
    /**
     * Has no setter of its own; only setMyVersion2 assigns it, together with the phone number.
     */
    int importToolType;
    String email;
    /**
     * Default heading, used unless setTitle replaces it.
     */
    String title = "TAX INVOICE";
    String remark;
    boolean active = true;
    boolean gstEnabled = true;
    /**
     * isGstEnabled and getTaxMode both read this value, and replaceEntry stores it. With the
     * default 0, isGstEnabled reports false.
     */
    int taxStatus = 0;

    boolean logoSetted = false;
    String logoName = "";
    Bitmap logo = null;
    String sstNo = "";

    /**
     * The end date must not be null, because Calendar.setTime reads it straight away. The start
     * date and created time are kept exactly as passed.
     */
    public MyCompany(long myCom_ID, String myCom_Name, String myCom_RegistNo, String myCom_GSTNo, String myCOM_ADD1, String myCOM_ADD2, String myCOM_ADD3, String myCOM_ADD_CITY, String myCOM_ADD_POSTCODE, String myCOM_ADD_STATE, String myCOM_ADD_COUNTRY, String myCOM_FINANCIAL_YEAR, Date myCOM_START_DATE, Date myCOM_END_DATE, String myCOM_SALES_PREFIX, Date myCom_Created_at) {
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

        // Move the end date to the last millisecond of its day
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myCOM_END_DATE);

        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59,59);
        // The six-argument Calendar.set does not touch milliseconds, so without this line the
        // input's millisecond part would remain. For example, 31 Dec 10:15:30.250 becomes 31 Dec
        // 23:59:59.999, so any time on the final day still falls on or before the end date.
        calendar.set(Calendar.MILLISECOND,999);
        this.myCOM_END_DATE = calendar.getTime();

    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isGstEnabled() {
        // Any nonzero taxStatus, including a negative one, counts as enabled.
        return taxStatus != 0;
    }

    public int getTaxMode() {
        return taxStatus;
    }

    public void setTaxStatus(int taxStatus) {
        this.taxStatus = taxStatus;
    }

    public void setGstEnabled(boolean gstEnabled) {
        this.gstEnabled = gstEnabled;
    }

    public void setSstNo(String sstNo) {
        this.sstNo = sstNo;
    }

    public String getSstNo() {
        return sstNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMyCom_Created_at(Date myCom_Created_at) {
        this.myCom_Created_at = myCom_Created_at;
    }

    public Date getMyCom_Created_at() {
        return myCom_Created_at;
    }

    /**
     * Every address field must be non-null, or endsWith throws. The parts are joined in the order
     * ADD1, ADD2, ADD3, postcode, city, state, country. For example, ADD1 "A", ADD2 "", ADD3 "B,",
     * postcode "1", city "C", state "D" and country "E" give "A, B, 1, C, D, E.".
     */
    public String getAddressString(){
        String temp = "";
        // There are three cases. A non-blank part with no trailing comma gets ", ". A part ending
        // in "," gets just a space, so no second comma appears. A blank part, or one already
        // ending in ", ", is added unchanged. A whitespace-only part is therefore copied as its
        // spaces.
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

        if (!myCOM_ADD_POSTCODE.endsWith(",") && !myCOM_ADD_POSTCODE.endsWith(", ") && !myCOM_ADD_POSTCODE.trim().equals("")){
            temp += myCOM_ADD_POSTCODE+", ";
        }else if (myCOM_ADD_POSTCODE.endsWith(",")){
            temp += myCOM_ADD_POSTCODE+" ";
        }else {
            temp += myCOM_ADD_POSTCODE;
        }

        if (!myCOM_ADD_CITY.endsWith(",") && !myCOM_ADD_CITY.endsWith(", ") && !myCOM_ADD_CITY.trim().equals("")){
            temp += myCOM_ADD_CITY+", ";
        }else if (myCOM_ADD_CITY.endsWith(",")){
            temp += myCOM_ADD_CITY+" ";
        }else {
            temp += myCOM_ADD_CITY;
        }

        if (!myCOM_ADD_STATE.endsWith(",") && !myCOM_ADD_STATE.endsWith(", ") && !myCOM_ADD_STATE.trim().equals("")){
            temp += myCOM_ADD_STATE+", ";
        }else if (myCOM_ADD_STATE.endsWith(",")){
            temp += myCOM_ADD_STATE+" ";
        }else {
            temp += myCOM_ADD_STATE;
        }

        // The country closes the line, so it always gets a full stop instead of a comma. If it
        // ends in ",", a space also follows the stop.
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
     * Uses the same per-part rules as getAddressString but covers only postcode, city, state and
     * country. For example, "1", "C", "D", "E" give "1, C, D, E.". None of these four fields may
     * be null.
     */
    public String getAddressExtra(){
        String temp = "";

        if (!myCOM_ADD_POSTCODE.endsWith(",") && !myCOM_ADD_POSTCODE.endsWith(", ") && !myCOM_ADD_POSTCODE.trim().equals("")){
            temp += myCOM_ADD_POSTCODE+", ";
        }else if (myCOM_ADD_POSTCODE.endsWith(",")){
            temp += myCOM_ADD_POSTCODE+" ";
        }else {
            temp += myCOM_ADD_POSTCODE;
        }

        if (!myCOM_ADD_CITY.endsWith(",") && !myCOM_ADD_CITY.endsWith(", ") && !myCOM_ADD_CITY.trim().equals("")){
            temp += myCOM_ADD_CITY+", ";
        }else if (myCOM_ADD_CITY.endsWith(",")){
            temp += myCOM_ADD_CITY+" ";
        }else {
            temp += myCOM_ADD_CITY;
        }

        if (!myCOM_ADD_STATE.endsWith(",") && !myCOM_ADD_STATE.endsWith(", ") && !myCOM_ADD_STATE.trim().equals("")){
            temp += myCOM_ADD_STATE+", ";
        }else if (myCOM_ADD_STATE.endsWith(",")){
            temp += myCOM_ADD_STATE+" ";
        }else {
            temp += myCOM_ADD_STATE;
        }

        if (!myCOM_ADD_COUNTRY.endsWith(",") && !myCOM_ADD_COUNTRY.endsWith(", ") && !myCOM_ADD_COUNTRY.trim().equals("")){
            temp += myCOM_ADD_COUNTRY+".";
        }else if (myCOM_ADD_COUNTRY.endsWith(",")){
            temp += myCOM_ADD_COUNTRY+". ";
        }else {
            temp += myCOM_ADD_COUNTRY+".";
        }

        return temp;
    }

    public String getMyCom_PhoneNo() {
        // Returns "" for null, so callers can concatenate the result without checking it.
        if(myCom_PhoneNo != null){
            return myCom_PhoneNo;
        }else {
            return "";
        }

    }

    public int getImportToolType() {
        return importToolType;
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

    public Date getMyCOM_END_DATE() {
        return myCOM_END_DATE;
    }

    public void setMyCOM_END_DATE(Date myCOM_END_DATE) {
        // Stores the date exactly as given. The end-of-day adjustment happens only in the
        // constructor.
        this.myCOM_END_DATE = myCOM_END_DATE;
    }

    public String getMyCOM_SALES_PREFIX() {
        // When no prefix is stored, the getter returns "TEST". replaceEntry still writes the raw
        // field, which may be null.
        return myCOM_SALES_PREFIX != null ? myCOM_SALES_PREFIX : "TEST";
    }

    public void setMyCOM_SALES_PREFIX(String myCOM_SALES_PREFIX) {
        this.myCOM_SALES_PREFIX = myCOM_SALES_PREFIX;
    }

    /**
     * This is the only place where the phone number and import tool type are assigned after
     * construction.
     */
    public void setMyVersion2(String myCom_PhoneNo, int importToolType) {
        this.myCom_PhoneNo = myCom_PhoneNo;
        this.importToolType = importToolType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLogoSetted() {
        return logoSetted;
    }

    public void setLogoSetted(boolean logoSetted) {
        this.logoSetted = logoSetted;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void replaceEntry(Context context) {
        // A new DAO is opened for each call. Both dates are formatted with StrProcess.sdfDate, so
        // neither may be null. The modify time comes from the inherited time model.
        MyCompanyDAO myCompanyDAO = new MyCompanyDAO(context);
        myCompanyDAO.replaceIntoDatabase(getCode(), myCom_Name, myCom_RegistNo, myCom_GSTNo,
                myCOM_ADD1, myCOM_ADD2, myCOM_ADD3, myCOM_ADD_CITY, myCOM_ADD_POSTCODE,
                myCOM_ADD_STATE, myCOM_ADD_COUNTRY, myCOM_FINANCIAL_YEAR,
                StrProcess.sdfDate.format(myCOM_START_DATE), StrProcess.sdfDate.format(myCOM_END_DATE),
                myCOM_SALES_PREFIX, myCom_PhoneNo, importToolType,email, taxStatus, active, title, remark, sstNo,StrProcess.formatTimeSec(getTimeModel().getModify_time()));
        // Closed right after the single write, so the DAO is never kept between calls.
        myCompanyDAO.close();
    }

    public void setMyCOM_ADD_POSTCODE(String myCOM_ADD_POSTCODE) {
        this.myCOM_ADD_POSTCODE = myCOM_ADD_POSTCODE;
    }
}
