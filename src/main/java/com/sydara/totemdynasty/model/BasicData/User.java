/*
 * Holds one application user's account data together with a list of boolean permission flags,
 * where each INDEX_ constant gives the position of one function's flag in that list. The
 * constructor parses the stored last-login text and keeps the flag list it is given without
 * copying it, so every isEnable getter reads that same list and sees later changes made to it. The
 * static setUserViewDisplay helper lets callers test a permission even when no user object is
 * present.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class User {
    /**
     * Positions in authorizationString run from 0 to 21, so a flag list shorter than 22 entries
     * makes the getters for the higher positions throw IndexOutOfBoundsException; for example
     * isEnableEditCompany reads position 21.
     */
    public static int INDEX_NewInvoice = 0,
        INDEX_NewCN = 1,
        INDEX_NewPayment = 2,
        INDEX_InvoiceReport = 3,
        INDEX_CNReport = 4,
        INDEX_PaymentReport = 5,
        INDEX_StockInReport = 6,
        INDEX_StockInTraction = 7,
        INDEX_ItemGroup = 8,
        INDEX_Product = 9,
        INDEX_Customer = 10,
        INDEX_BackUp = 11,
        INDEX_Setting = 12,
        INDEX_ModifyNo = 13,
        INDEX_ModifyDate = 14,
        INDEX_ModifyPrice = 15,
        INDEX_ModifyDiscount = 16,
            INDEX_AdjustStock = 17,
            INDEX_ClearStock = 18,
            INDEX_REQUIRE_DIGIT_SIGNATURE = 19,
            INDEX_ENABLE_DEFAULT_CUSTOMER = 20,
            INDEX_ENABLE_EDIT_MY_COMPANY = 21;
    /**
     * Pattern for the last-login text: four-digit year, month and day, then 24-hour time to the
     * second. Each User owns its own formatter instance.
     */
    SimpleDateFormat sdfwithSecond= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    long userID;
    String code;
    String name;
    String password;
    Date lastLoginDate;
    int type;
    boolean lastLogIn;

        // One flag per user function, looked up by the INDEX_ constants
        ArrayList<Boolean> authorizationString;
    /**
     * Placeholder agent code kept until setAgentCode replaces it.
     */
    String agentCode = "----";

    public User(long userID, String code, String name,String password, String lastLoginDateString, int type,
                boolean lastLogin, ArrayList<Boolean> authorizationString) {
        this.userID = userID;
        this.code = code;
        this.name = name;
        this.password = password;

        try {

            // Text that does not match the yyyy-MM-dd HH:mm:ss pattern raises ParseException, and
            // the catch below then records the current time as the last login instead of failing
            // the construction.
            lastLoginDate = sdfwithSecond.parse(lastLoginDateString);
        }catch (ParseException E){
           lastLoginDate = Calendar.getInstance().getTime() ;
        }

        this.type = type;
        this.lastLogIn = lastLogin;
        this.authorizationString = authorizationString;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLastLogIn() {
        return lastLogIn;
    }

    public void setLastLogIn(boolean lastLogIn) {
        this.lastLogIn = lastLogIn;
    }

    public ArrayList<Boolean> getAuthorizationString() {
        return authorizationString;
    }

    public void setAuthorizationString(ArrayList<Boolean> authorizationString) {
        this.authorizationString = authorizationString;
    }

    public boolean isEnableNewInv(){
            // Each flag getter unboxes the stored Boolean, so a null entry at that position throws
            // NullPointerException.
            return authorizationString.get(INDEX_NewInvoice);
    }

    public boolean isEnableNewCn(){
        return authorizationString.get(INDEX_NewCN);
    }

    public boolean isEnableNewPayment(){
        return authorizationString.get(INDEX_NewPayment);
    }

    public boolean isEnableInvReport(){
        return authorizationString.get(INDEX_InvoiceReport);
    }

    public boolean isEnableCNReport(){
        return authorizationString.get(INDEX_CNReport);
    }

    public boolean isEnablePaymentReport(){
        return authorizationString.get(INDEX_PaymentReport);
    }

    public boolean isEnableStockReport(){
        return authorizationString.get(INDEX_StockInReport);
    }

    public boolean isEnableStockTransaction(){
        return authorizationString.get(INDEX_StockInTraction);
    }

    public boolean isEnableItemGroup(){
        return authorizationString.get(INDEX_ItemGroup);
    }

    public boolean isEnableProduct(){
        return authorizationString.get(INDEX_Product);
    }

    public boolean isEnableCustomer(){
        return authorizationString.get(INDEX_Customer);
    }

    public boolean isEnableBackUp(){
        return authorizationString.get(INDEX_BackUp);
    }

    public boolean isEnableSetting(){
        return authorizationString.get(INDEX_Setting);
    }

    public boolean isEnableModifyNo(){
        return authorizationString.get(INDEX_ModifyNo);
    }


    public boolean isEnableModifyDate(){
        return authorizationString.get(INDEX_ModifyDate);
    }

    public boolean isEnableDefaultCustomer(){
        return authorizationString.get(INDEX_ENABLE_DEFAULT_CUSTOMER);
    }

    public boolean isRequireDigitSignature(){
        return authorizationString.get(INDEX_REQUIRE_DIGIT_SIGNATURE);
    }

    public boolean isEnableEditCompany(){
        return authorizationString.get(INDEX_ENABLE_EDIT_MY_COMPANY);
    }

    public boolean isEnableModifyPrice(){
        return authorizationString.get(INDEX_ModifyPrice);
    }

    public boolean isEnableModifyDiscount(){
        return authorizationString.get(INDEX_ModifyDiscount);
    }

    public boolean isEnableAdjustStock(){
        return authorizationString.get(INDEX_AdjustStock);
    }

    public boolean isEnableClearStock(){
        return authorizationString.get(INDEX_ClearStock);
    }

    /**
     * Generic form of the named getters: passing INDEX_ModifyPrice (15) gives the same result as
     * isEnableModifyPrice.
     */
    public boolean isEnableFunction(int index){
            return authorizationString.get(index);
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    /**
     * Returns the flag at INDEX for the given user; with a null user it returns true for any
     * index, while an index outside the user's flag list throws IndexOutOfBoundsException.
     */
    public static boolean setUserViewDisplay(User currentUser,int INDEX) {

        if(currentUser!=null ){
            return currentUser.isEnableFunction(INDEX);
        }else{
            return true;
        }

    }
}
