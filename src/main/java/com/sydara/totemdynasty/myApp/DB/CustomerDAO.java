/*
 * Stores and reads customers, customer categories, customer branches, the list of hidden
 * categories and a customer's documents in SQLite, all through the mDatabase handle that BaseDao
 * provides. A customer object is built by cursorToCustomer from columns in mAllColums order, and
 * each one then loads its branches with a second query on BRANCH. A new customer row gets a
 * C_INDEX one past the current maximum, and getAllCustomers returns rows in C_INDEX order. The
 * sync helpers select rows whose sync_time is not later than modify_time, and updateSyncTime
 * stamps rows after they are sent. The static helpers create their own DAO, use it once and close
 * it.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Works on the customer, BRANCH and CUSTOMER_CATEGORY_TABLE_NAME tables. It also deletes rows from
 * the document tables (BILL, CREDIT_NAME, PAYMENT and their backups) and from MULTI_PRICE_TABLE
 * that are keyed by a customer code. Rows are matched by the customer's ccode text rather than by
 * the cid row id, except in the lookups that take an id.
 */
public class CustomerDAO extends BaseDao {
    private static String TAG = "CustomerDAO";

    /**
     * The static helpers use this constructor and call close when done, which shows the expected
     * lifecycle: construct, query, close.
     */
    public CustomerDAO(Context context) {
        super(context);
    }
    public CustomerDAO(BaseDao baseDao) {
        super(baseDao);
    }
    /**
     * The order of this array is a contract. cursorToCustomer reads the cursor by position, so
     * position 0 must stay cid, 26 must stay C_DEFAULT_BRANCH_NAME and 27 must stay
     * C_Display_Name. Inserting or reordering a name shifts every later getter.
     */
    public static String[] mAllColums = {"cid" , "ccode" , "cname" , "caddress" , "caddress2" , "caddress3" , "ccity" , "cpostcode" , "cstate" , "ccountry" , "cemail" , "cgsn" ,"ccredit" , "cdiscount" , "cphone" , "cremark" , "C_REQ_DIGITAL_SIGNATURE" , "C_GST_TYPE" ,
            "C_CATEGORY_CODE" ,"C_DEFAULT_TERM_CODE" ,"C_INDEX" , "C_COMPANY_CODE" ,"ccreated_at", "create_time" , "modify_time" , "sync_time" , "C_DEFAULT_BRANCH_NAME" ,"C_Display_Name"};
    /**
     * The same pattern both parses ccreated_at in cursorToCustomer and formats the date bounds in
     * getAllCustomersByCreatedTime. Stored timestamps must use this layout for the parsing and the
     * range comparison to work.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Sets C_INDEX on every row whose ccode matches. If no row matches, nothing changes and no
     * error is raised, because the update's row count is ignored.
     */
    public void updateCustomerIndex(String customerCode, int index){
        ContentValues values = new ContentValues();
        values.put("C_INDEX", index);
        String whereClause = "ccode" + " = ?";
        String[] whereArgs = new String[]{ customerCode };
        mDatabase.update("customer", values, whereClause, whereArgs);
        Log.i(TAG, "update customer\"" + customerCode + "\" to index : " + index + " ");
    }

    /**
     * Builds the values for the base customer fields, forcing cdiscount to 0 and assigning the
     * next display index. The wider overloads start from this map and overwrite or add entries.
     */
    public ContentValues toContentValue(String code , String cname , String cadd1 , String cadd2 , String cadd3 ,
                                        String cadd4 , String cpostcode ,String caddstate , String caddcountry , String cemail ,
                                        String cgsn ){
        ContentValues initialValues = new ContentValues();

        initialValues.put("ccode", code);
        initialValues.put("cname", cname);
        initialValues.put("caddress", cadd1);
        initialValues.put("caddress2", cadd2);
        initialValues.put("caddress3", cadd3);
        initialValues.put("ccity", cadd4);
        Log.e(TAG , "toContentValue Createing Customer : " + cpostcode + "[p] | [add] " + caddstate);
        initialValues.put("cpostcode", cpostcode);
        initialValues.put("cstate", caddstate);
        initialValues.put("ccountry", caddcountry);
        initialValues.put("cemail", cemail);
        initialValues.put("cgsn", cgsn);
        // Default discount of 0. The 16-argument overload replaces it with the caller's value.
        initialValues.put("cdiscount", 0);
        //set the index
        int mIndex = getlargestCustomerIndex() + 1;
        // The index is one past the current largest. For example, if the largest stored C_INDEX is
        // 7 the new value is 8, and on an empty table getlargestCustomerIndex returns 0, giving 1.
        // The index is read when the values are built, not when they are inserted, so two maps
        // built before either insert get the same index.
        initialValues.put("C_INDEX", mIndex);
        return initialValues;
    }

    /**
     * Adds discount, phone, remark, the digital-signature flag (stored as the int given) and the
     * GST type on top of the 11-argument map.
     */
    public ContentValues toContentValue(String code , String cname , String cadd1 , String cadd2 , String cadd3 ,
                                        String cadd4 , String cpostcode ,String caddstate , String caddcountry , String cemail ,
                                        String cgsn , Double cdiscount , String cphone , String remark , int requireDigitalSignature , int gstType){
        ContentValues initialValues = toContentValue(code , cname , cadd1 , cadd2 , cadd3 , cadd4 , cpostcode , caddstate  , caddcountry , cemail , cgsn);
        initialValues.put("cdiscount", cdiscount);
        initialValues.put("cphone", cphone);
        initialValues.put("cremark", remark);
        initialValues.put("C_REQ_DIGITAL_SIGNATURE", requireDigitalSignature);
        initialValues.put("C_GST_TYPE", gstType);
        return initialValues;
    }

    /**
     * Widest builder: adds category, default term and company codes. createCustomer uses this one.
     */
    public ContentValues toContentValue(String code , String cname , String cadd1 , String cadd2 , String cadd3 ,
                                        String cadd4 , String cpostcode ,String caddstate , String caddcountry , String cemail ,
                                        String cgsn , Double cdiscount , String cphone , String remark , int requireDigitalSignature , int gstType ,
                                        String categoryCode , String termCode , String companyCode){

        ContentValues initialValues = toContentValue(code , cname , cadd1 , cadd2 , cadd3 , cadd4 , cpostcode , caddstate , caddcountry ,
                cemail , cgsn , cdiscount , cphone , remark , requireDigitalSignature , gstType );
        initialValues.put("C_CATEGORY_CODE", categoryCode);
        initialValues.put("C_DEFAULT_TERM_CODE", termCode);
        initialValues.put("C_COMPANY_CODE", companyCode);
        return initialValues;
    }

    /**
     * Inserts a new customer with the given timestamps and then reads it back, so the returned
     * object carries the database-assigned cid and any column defaults. Branches are loaded too,
     * through cursorToCustomer.
     */
    public Customer createCustomer(String code , String cname , String cadd1 , String cadd2 , String cadd3 ,
                                   String cadd4 , String cpostcode ,String caddstate , String caddcountry , String cemail ,
                                   String cgsn , Double cdiscount , String cphone , String remark , int requireDigitalSignature , int gstType ,
                                   String categoryCode , String termCode , String companyCode,
                                   String create_time, String modify_time, String sync_time){

        Log.e(TAG , "Createing Customer : " + cpostcode + "[p] | [add] " + caddstate);
        ContentValues initialValues = toContentValue(code , cname , cadd1 , cadd2 , cadd3 , cadd4 , cpostcode , caddstate , caddcountry ,
                cemail , cgsn , cdiscount , cphone , remark , requireDigitalSignature , gstType ,
                categoryCode , termCode , companyCode );

        initialValues.put("create_time", create_time);
        initialValues.put("modify_time", modify_time);
        initialValues.put("sync_time", sync_time);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The read-back
        // below depends on this id.
        long insertId = mDatabase.insert("customer" , null , initialValues);
        // The id is concatenated into the selection rather than bound. If the insert failed (id
        // -1) no row matches, and reading the empty cursor throws CursorIndexOutOfBoundsException.
        Cursor cursor = mDatabase.query("customer" , mAllColums ,
                "cid" + " = " + insertId, null ,
                null, null, null);
        cursor.moveToFirst();
        Customer newCustomer = cursorToCustomer(cursor);
        cursor.close();
        return newCustomer;

    }

    /**
     * Returns the stored discount as an exact BigDecimal parsed from the column text. With no
     * matching code, the getString call on the empty cursor throws instead of returning a value.
     */
    public BigDecimal getCustomerDiscount(String code){

        Cursor cursor = mDatabase.query("customer" , new String[] {  "cdiscount" }
                ,"ccode" + " = ?" , new String[]{code} ,
                null, null, null);
        cursor.moveToFirst();
        // Parsing the text form keeps decimal digits exact. replaceEntry writes the discount with
        // toPlainString, which this constructor accepts.
        BigDecimal cdis = new BigDecimal(cursor.getString(0));
        cursor.close();
        return cdis;
    }

    /**
     * Returns {code, name, one-line address}. The address is built by getAddressString from the
     * seven address columns, and only the first row matching the code is used.
     */
    public String[] getCustomerInfoWithCode(String code){

        String[] customerInfo = new String[3]; //Code , cname , cadd1 (Full Address)

        Cursor cursor = mDatabase.query("customer" , new String[] { "ccode", "cname" , "caddress" , "caddress2" , "caddress3" , "ccity" , "cpostcode" , "cstate" , "ccountry" } ,
                "ccode" + " = ?" , new String[]{code} ,
                null, null, null);

        cursor.moveToFirst();

        // When no customer has the code, the result is three empty strings rather than null, so
        // callers can index it without a null check.
        if (!cursor.isAfterLast()){
            customerInfo[0] = cursor.getString(0);
            customerInfo[1] = cursor.getString(1);
            // The argument order matters: ccity goes into the cadd4 slot and cpostcode into cal,
            // and getAddressString appends cal before cadd4. The line therefore reads address
            // lines, postcode, city, state, country.
            String fullAdd = getAddressString(cursor.getString(2) , cursor.getString(3) , cursor.getString(4) , cursor.getString(5) , cursor.getString(6) , cursor.getString(7) , cursor.getString(8));
            customerInfo[2] = fullAdd;
            cursor.close();
            return customerInfo;
        }else{
            customerInfo = new String[]{"" , "" , ""};
            cursor.close();
            return customerInfo;
        }
    }

    /**
     * Joins the address parts in the order cadd, cadd2, cadd3, cal, cadd4, calstate, calcountry,
     * skipping nulls. For example, ("1 Main St", "Block A,", "", "Town", "50000", null, "Land")
     * gives "1 Main St, Block A, 50000, Town, Land.".
     */
    public String getAddressString(String cadd, String cadd2, String cadd3, String cadd4, String cal, String calstate, String calcountry) {
        String caladdress = "";
        if (cadd != null) {
            // Separator rule for each non-country part. A part already ending in "," gets only a
            // space, a part ending in ", " or blank after trimming is appended unchanged, and
            // anything else gets ", " added. This avoids doubled commas and keeps empty parts from
            // adding separators.
            if (cadd.endsWith(",") || cadd.endsWith(", ") || cadd.trim().equals("")) {
                if (cadd.endsWith(",")) caladdress = caladdress + cadd + " ";
                else caladdress = caladdress + cadd;
            } else {
                caladdress = caladdress + cadd + ", ";
            }
        }

        if (cadd2 != null) {
            if (cadd2.endsWith(",") || cadd2.endsWith(", ") || cadd2.trim().equals("")) {
                if (cadd2.endsWith(",")) caladdress = caladdress + cadd2 + " ";
                else caladdress = caladdress + cadd2;
            } else {
                caladdress = caladdress + cadd2 + ", ";
            }
        }

        if (cadd3 != null) {
            if (cadd3.endsWith(",") || cadd3.endsWith(", ") || cadd3.trim().equals("")) {
                if (cadd3.endsWith(",")) caladdress = caladdress + cadd3 + " ";
                else caladdress = caladdress + cadd3;
            } else {
                caladdress = caladdress + cadd3 + ", ";
            }
        }

        if (cal != null) {
            if (cal.endsWith(",") || cal.endsWith(", ") || cal.trim().equals("")) {
                if (cal.endsWith(",")) caladdress = caladdress + cal + " ";
                else caladdress = caladdress + cal;
            } else {
                caladdress = caladdress + cal + ", ";
            }
        }

        if (cadd4 != null) {
            if (cadd4.endsWith(",") || cadd4.endsWith(", ") || cadd4.trim().equals("")) {
                if (cadd4.endsWith(",")) caladdress = caladdress + cadd4 + " ";
                else caladdress = caladdress + cadd4;
            } else {
                caladdress = caladdress + cadd4 + ", ";
            }
        }

        if (calstate != null) {
            if (calstate.endsWith(",") || calstate.endsWith(", ") || calstate.trim().equals("")) {
                if (calstate.endsWith(",")) caladdress = caladdress + calstate + " ";
                else caladdress = caladdress + calstate;
            } else {
                caladdress = caladdress + calstate + ", ";
            }
        }

        // The country closes the line with a period in place of a comma. A country already ending
        // in "," becomes "Land,. ", and a blank country still adds a lone ".".
        if (calcountry != null) {
            if (calcountry.endsWith(",") || calcountry.endsWith(", ") || calcountry.trim().equals("")) {
                if (calcountry.endsWith(",")) caladdress = caladdress + calcountry + ". ";
                else caladdress = caladdress + calcountry + ".";
            } else {
                caladdress = caladdress + calcountry + ".";
            }
        }

        return caladdress;
    }

    /**
     * Name lookup by row id given as text. An id with no row makes getString throw on the empty
     * cursor.
     */
    public String getCustomerNameWithID(String id){
        Cursor cursor = mDatabase.query("customer" , new String[] { "cname" } ,
                "cid" + " = ?" , new String[]{id} ,
                null, null, null);
        cursor.moveToFirst();
        String coname = cursor.getString( 0);
        cursor.close();
        return coname;

    }

    /**
     * Same lookup as the String overload; the long id is turned into text to be bound as the
     * argument.
     */
    public String getCustomerNameWithID(long id){
        Cursor cursor = mDatabase.query("customer" , new String[] { "cname" } ,
                "cid" + " = ?" , new String[]{id+""} ,
                null, null, null);
        cursor.moveToFirst();
        String coname = cursor.getString( 0);
        cursor.close();
        return coname;

    }

    /**
     * One-shot helper: opens a DAO, fetches by code and closes it, so the caller holds no open
     * DAO. It returns null when the code is unknown.
     */
    public static Customer getCustomerWithCode(Context context , String code){
        CustomerDAO customerDAO = new CustomerDAO(context);
        Customer customer = customerDAO.getCustomerWithCode(code);
        customerDAO.close();
        return customer;
    }

    /**
     * Full customer by code, including branches. This is the lookup that tolerates a missing row.
     */
    public Customer getCustomerWithCode(String code){
        Cursor cursor = mDatabase.query("customer" , mAllColums ,
                "ccode" + " = ?" , new String[]{code} ,
                null, null, null);
        cursor.moveToFirst();
        try {
            Customer newCategory = cursorToCustomer(cursor);
            cursor.close();
            return newCategory;
        }catch (CursorIndexOutOfBoundsException e){
            cursor.close();
            return null;
        }
    }


    /**
     * Returns cid as decimal text, for example 42 becomes "42". An unknown code throws from
     * getLong on the empty cursor.
     */
    public String getCustomerIDWithCode(String code){
        Cursor cursor = mDatabase.query("customer" , new String[] { "cid" } ,
                "ccode" + " = ?" , new String[]{code} ,
                null, null, null);
        cursor.moveToFirst();
        String cid = cursor.getLong(0) + "";
        cursor.close();
        return cid;
    }




    /**
     * Full customer by row id. Unlike getCustomerWithCode, a missing id is not caught here and the
     * cursor exception reaches the caller.
     */
    public Customer getCustomerWithID(String cid){
        Cursor cursor = mDatabase.query("customer" , mAllColums ,
                "cid" + " = ?" , new String[]{cid} ,
                null, null, null);
        cursor.moveToFirst();
        Customer newCategory = cursorToCustomer(cursor);
        cursor.close();
        return newCategory;
    }



    /**
     * Every customer code in the table's natural order, with no sorting. An empty table gives an
     * empty list.
     */
    public ArrayList<String> getCustomerCodeArray(){
        String[] temp = {"ccode"};
        ArrayList<String> customerCodeArray = new ArrayList<String>();
        Cursor cursor = mDatabase.query("customer" , temp, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            customerCodeArray.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return customerCodeArray;

    }

    /**
     * Prefix match with LIKE, so "C01" also matches "C010" and "C01X". The first returned row's
     * name wins. SQLite LIKE ignores ASCII case, and any % or _ in the code acts as a wildcard.
     */
    public String getCustomerNameByCode(String code){

        String[] temp = {"cname"};


        Cursor cursor = mDatabase.query("customer" , temp,  "ccode" + " like ?" ,
                new String[]{code + "%"}, null, null, null);
        cursor.moveToFirst();
        String customername =cursor.getString(0);
        cursor.close();

        return customername;

    }

    /**
     * Reads positions 0 to 19 in mAllColumns_Branches order: customer code and branch code go to
     * the constructor, and 13 and 16 are integer flags where 1 means true. Positions 17 to 19 are
     * create, modify and sync times.
     */
    private Branch cursorToCustomerBranch(Cursor cursor){
        Branch branch = new Branch(cursor.getString(0), cursor.getString(1));
        branch.setBranch_display_name(cursor.getString(2));
        branch.setCadd(cursor.getString(3));
        branch.setCadd2(cursor.getString(4));
        branch.setCadd3(cursor.getString(5));
        branch.setCaddcity(cursor.getString(6));
        branch.setCaddpostcode(cursor.getString(7));
        branch.setCaddState(cursor.getString(8));
        branch.setCaddCountry(cursor.getString(9));
        branch.setcPhone(cursor.getString(10));
        branch.setEmail(cursor.getString(11));
        branch.setAttend(cursor.getString(12));
        branch.setLocationSetted(cursor.getInt(13) == 1);
        branch.setLatitude(cursor.getString(14));
        branch.setLongtitude(cursor.getString(15));
        branch.setDefault(cursor.getInt(16) == 1);
        branch.setTimeModel(cursor.getString(17) , cursor.getString(18) , cursor.getString(19));
        return branch;
    }



    /**
     * Maps one row, read by position in mAllColums order, into a Customer and then loads its
     * branches. The cursor must already be on a valid row. Because of the branch query, building a
     * list of N customers runs N extra queries.
     */
    private Customer cursorToCustomer (Cursor cursor){
        Customer newCustomer = new Customer(cursor.getLong(0) , cursor.getString(1) , cursor.getString(2) , cursor.getString(3) , cursor.getString(4)
                ,cursor.getString(5) ,cursor.getString(6) , cursor.getString(7) , cursor.getString(8) ,cursor.getString(9) , cursor.getString(10), cursor.getString(11));
        newCustomer.setCcredit(cursor.getDouble(12));
        // The discount is read as text into BigDecimal, so the stored text must be a valid decimal
        // string.
        BigDecimal cdis = new BigDecimal(cursor.getString(13));
        newCustomer.setDiscount(cdis);
        newCustomer.setcPhone(cursor.getString(14));
        newCustomer.setcRemark(cursor.getString(15));

        // The flag counts as true only when stored as 1, matching the 1/0 written by replaceEntry.
        newCustomer.setRequestDigitalSignature(cursor.getInt(16) == 1 ? true : false);
        newCustomer.setGstType(cursor.getInt(17));
        newCustomer.setCateogryCode(cursor.getString(18));
        newCustomer.setDefaultTermCode(cursor.getString(19));
        newCustomer.setIndex(cursor.getInt(20));
        newCustomer.setCompanyCode(cursor.getString(21));
        // If ccreated_at does not match dateTimeFormat, the stack trace is printed and createdAt
        // is left as the Customer default, so the rest of the object is still built.
        try {
            newCustomer.setCreatedAt(dateTimeFormat.parse(cursor.getString(22)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        newCustomer.setTimeModel(cursor.getString(23) , cursor.getString(24) , cursor.getString(25));
        newCustomer.setDisplayName(cursor.getString(27));

        // Branches come from BRANCH by the customer's code. Clearing before addAll means the
        // object's list holds exactly the stored branches.
        ArrayList<Branch> branchList = getAllCustomerBranchByCustomerCode(newCustomer.getCode());
        newCustomer.getBranchList().clear();
        newCustomer.getBranchList().addAll(branchList);
        // Column 26 (C_DEFAULT_BRANCH_NAME) is stored as the default branch code and is set after
        // the branch list is filled.
        newCustomer.setDefaultBranchCode(cursor.getString(26));

        return newCustomer;
    }

    /**
     * Reads id, code, name and customer count at positions 0 to 3, then the three time columns, in
     * the category column order.
     */
    private CustomerCategory cursorToCustomerCategory(Cursor cursor){
        CustomerCategory newCustomerCategory = new CustomerCategory(cursor.getLong(0) , cursor.getString(1) , cursor.getString(2) , cursor.getInt(3));
        newCustomerCategory.setTimeModel(cursor.getString(4) , cursor.getString(5) , cursor.getString(6));
        return newCustomerCategory;
    }


    /**
     * Removes the customer row and then all of its branch rows, both matched by code. Documents,
     * prices and the category count are left untouched; deleteAllEntryOfCustomer covers those.
     */
    public void deleteCustomer (Customer customer){
        String whereClause = "ccode" + " = ? ";
        String [] whereClauseArgs = {customer.getCode()};
        mDatabase.delete("customer" , whereClause , whereClauseArgs);

        String whereClause_branch = "B_C_CODE" + " = ?";
        String [] whereClauseArgs_branch = {customer.getCode()};
        mDatabase.delete("BRANCH" , whereClause_branch , whereClauseArgs_branch);
    }

    /**
     * Finds the row whose ccode equals primaryKey and writes code, name and modify_time. Passing a
     * different code renames the customer key in this table only.
     */
    public void updateDefaultCustomer(String primaryKey , String code, String cname, String modify_time){
        String strFilter = "ccode" + " = ?";
        ContentValues args = new ContentValues();
        String [] whereClauseArgs = {String.valueOf(primaryKey)};
        args.put("ccode", code);
        args.put("cname", cname);
        args.put("modify_time", modify_time);
        mDatabase.update("customer", args, strFilter, whereClauseArgs);
    }


    /**
     * Writes one branch with replace, so an existing row that conflicts on a unique key is removed
     * and re-inserted. Its time columns are not written here.
     */
    public void replaceEntry_Branch(Branch customerBranch){
        Log.i(TAG, "ReplaceEntry_Branch : " + customerBranch.getCustomerCode() + " | " + customerBranch.getBranchCode() );
        ContentValues contentValuesCategory = new ContentValues();
        contentValuesCategory.put("B_C_CODE", customerBranch.getCustomerCode());
        contentValuesCategory.put("BRANCH_CODE", customerBranch.getBranchCode());
        contentValuesCategory.put("B_B_DISPLAY_NAME", customerBranch.getBranch_display_name());
        contentValuesCategory.put("B_ADD_1", customerBranch.getCadd());
        contentValuesCategory.put("B_ADD_2", customerBranch.getCadd2());
        contentValuesCategory.put("B_ADD_3", customerBranch.getCadd3());
        contentValuesCategory.put("B_ADD_CITY", customerBranch.getCaddcity());
        contentValuesCategory.put("B_ADD_POSTCODE", customerBranch.getCaddpostcode());
        contentValuesCategory.put("B_ADD_STATE", customerBranch.getCaddState());
        contentValuesCategory.put("B_ADD_COUNTRY", customerBranch.getCaddCountry());
        contentValuesCategory.put("B_ATTEND", customerBranch.getAttend());
        contentValuesCategory.put("B_PHONE", customerBranch.getcPhone());
        contentValuesCategory.put("B_EMAIL", customerBranch.getEmail());
        // Booleans are stored as 1/0 so that cursorToCustomerBranch's == 1 checks read them back
        // correctly.
        contentValuesCategory.put("B_IS_DEFAULT", customerBranch.isDefault() ? 1 : 0);
        contentValuesCategory.put("B_LOCATION_SETTED", customerBranch.isLocationSetted() ? 1 : 0);
        contentValuesCategory.put("B_LOCATION_LATITUDE" , customerBranch.getLatitude());
        contentValuesCategory.put("B_LOCATION_LONGTITUDE" , customerBranch.getLongtitude());
        contentValuesCategory.put("B_IS_DEFAULT", customerBranch.isDefault());
        mDatabase.replace("BRANCH", null, contentValuesCategory);
    }

    /**
     * Upserts a whole customer by replace and then rewrites its branches, so after the call the
     * stored branches are exactly customer.getBranchList(). The cid and sync_time columns are not
     * included in the values.
     */
    public void replaceEntry (Customer customer){
        ContentValues contentValuesCategory = new ContentValues();
        contentValuesCategory.put("ccode", customer.getCode());
        contentValuesCategory.put("C_COMPANY_CODE", customer.getCompanyCode());
        contentValuesCategory.put("cname", customer.getCname());
        contentValuesCategory.put("caddress", customer.getCadd());
        contentValuesCategory.put("caddress2", customer.getCadd2());
        contentValuesCategory.put("caddress3", customer.getCadd3());
        contentValuesCategory.put("ccity" , customer.getCaddcity());
        contentValuesCategory.put("cpostcode", customer.getCaddpostcode());
        contentValuesCategory.put("cstate", customer.getCaddState());
        contentValuesCategory.put("ccountry", customer.getCaddCountry());
        contentValuesCategory.put("cemail", customer.getEmail());
        contentValuesCategory.put("cgsn", customer.getGST());
        // toPlainString avoids exponent forms, for example 1E+2 is written as "100", which keeps
        // the stored text plain decimal digits.
        contentValuesCategory.put("cdiscount" , customer.getDiscount().toPlainString());
        contentValuesCategory.put("cphone", customer.getcPhone());
        contentValuesCategory.put("cremark", customer.getcRemark());
        contentValuesCategory.put("C_REQ_DIGITAL_SIGNATURE", customer.isRequestDigitalSignature()?1:0);
        contentValuesCategory.put("C_GST_TYPE", customer.getGstType());
        contentValuesCategory.put("C_CATEGORY_CODE", customer.getCategoryCode());
        contentValuesCategory.put("C_DEFAULT_TERM_CODE" , customer.getDefaultTermCode());
        contentValuesCategory.put("C_INDEX" , customer.getIndex());
        contentValuesCategory.put("C_Display_Name" , customer.getDisplayName());
        contentValuesCategory.put("C_DEFAULT_BRANCH_NAME" , customer.getDefaultBranchCode());
        contentValuesCategory.put("create_time" , StrProcess.formatTimeSec(customer.getTimeModel().getCreate_time()));
        contentValuesCategory.put("modify_time" , StrProcess.formatTimeSec(customer.getTimeModel().getModify_time()));

        // Credit is written only when it is non-zero. A customer with 0.0 credit leaves ccredit
        // out of the values, so the column takes whatever the re-inserted row defaults to.
        if (customer.getCcredit() != 0.0 ) contentValuesCategory.put("ccredit", Double.toString(customer.getCcredit()));

        mDatabase.replace("customer" , null, contentValuesCategory);

        // Deleting before re-inserting drops branches that were removed from the object's list.
        // Re-adding alone would leave them in place.
        deleteAllBranchOfCustomerByCustomerCode(customer.getCode());
        for (Branch branch : customer.getBranchList()){
            replaceEntry_Branch(branch);
        }
    }

    /**
     * Highest C_INDEX, read from the first row of a descending sort. It returns 0 when the table
     * is empty, which makes toContentValue start numbering at 1.
     */
    public int getlargestCustomerIndex() {
        String [] colums = {"C_INDEX"};
        Cursor cursor = mDatabase.query("customer" , colums , null , null , null, null, "C_INDEX" + " " + "DESC");
        cursor.moveToFirst();
        int index = 0;
        if (!cursor.isAfterLast()){
            index = cursor.getInt(0);
        }
        cursor.close();
        return index;
    }

    /**
     * Deletes the customer row only, not its branches, and returns the number of rows removed (0
     * for an unknown code).
     */
    public int deleteCustomerWithCode(String code){
        String whereClause = "ccode" + " =  ? ";
        String [] whereClauseArgs = {code};

        return mDatabase.delete("customer", whereClause, whereClauseArgs);
    }

    /**
     * Deletes a customer's invoices, credit notes and payments, including the backup tables, and
     * returns the total number of rows removed across all five deletes.
     */
    public int deleteAllDocumentFromACustomer(String code){
        int output = 0;

        String [] args = {code};
        String whereClause = "BILL_CUSTOMER_CODE" + " = ? ";
        // The same code argument array serves every delete, and the where clause is swapped when
        // the key column name changes between tables.
        output += mDatabase.delete("BILL", whereClause, args);

        //delete the Bill backup table
        output += mDatabase.delete("BILL_BACKUP", whereClause, args);

        //delete all credit note of the customer
        whereClause = "CN_Customer_Code" + " = ? ";
        // The credit-note tables use CN_Customer_Code. The same clause serves both the live table
        // and the backup table that follows.
        output += mDatabase.delete("CREDIT_NAME" , whereClause , args);

        //delete all credit note backup of the customer
        output += mDatabase.delete("CREDIT_NAME_BACKUP" , whereClause , args);

        //delete all payment of the customer
        whereClause = "P_CUSTOMER_CODE" + " = ? ";
        // Payments have no backup table in this cascade.
        output += mDatabase.delete("PAYMENT" , whereClause , args);

        return output;

    }

    /**
     * Removes the customer's per-customer price rows and returns how many were deleted.
     */
    public int deleteMPofACustomer(String code){
        String [] args = {code};
        String whereClause = "C_CODE" + " = ? ";
        return mDatabase.delete("MULTI_PRICE_TABLE", whereClause, args);
    }

    /**
     * Full removal: prices, then documents, then the customer row, then the category counter is
     * lowered by one. BRANCH rows are not part of this sequence.
     */
    public void deleteAllEntryOfCustomer(Customer customer){
        deleteMPofACustomer(customer.getCode());
        deleteAllDocumentFromACustomer(customer.getCode());
        deleteCustomerWithCode(customer.getCode());
        // The category counter is adjusted by difference rather than recounted. It drops by one
        // even when no customer row was actually deleted.
        updateCategoryNumberOfCustomerByDifference(customer.getCategoryCode() , -1);
    }



    /**
     * Moves one customer to newIndex and shifts the customers in between by one to close the gap.
     * For example, moving from 2 to 5 turns indexes 3, 4 and 5 into 2, 3 and 4, then sets the
     * moved customer to 5. Moving from 5 to 2 turns 2, 3 and 4 into 3, 4 and 5, then sets it to 2.
     */
    @Deprecated
    public void changeIndexofCustomer(String code , int orginalIndex , int newIndex){
        //after the execution of the method, all the index of the customer between the range will be +1 or -1

        //whether the indexes in the range will be shifted + or -
        int valueUpPerCustomer;
        if (orginalIndex < newIndex){
            valueUpPerCustomer = -1;
        }else{
            valueUpPerCustomer = 1;
        }
        //for getting the larger value and lower value of the two
        int largerIndex;
        int lowerIndex;
        if (valueUpPerCustomer == 1){
            largerIndex = orginalIndex;
            lowerIndex = newIndex;
        }else{
            largerIndex = newIndex;
            lowerIndex = orginalIndex;
        }

        // The bounds change with direction. Moving down the list (original < new) selects lower <
        // C_INDEX <= larger, and moving up selects lower <= C_INDEX < larger. The moved customer's
        // own old index falls outside each range, so it is not shifted twice.
        String whereClause = "C_INDEX" + " >" + (valueUpPerCustomer < 0 ? "" : "=")  + " ? AND "
                + "C_INDEX" + "  <" + (valueUpPerCustomer < 0 ? "=" : "") + " ?";
        String []whereClauseArgs = {Integer.toString(lowerIndex) , Integer.toString(largerIndex)};
        Cursor cursor = mDatabase.query("customer" , mAllColums , whereClause, whereClauseArgs, null , null, null);

        ArrayList<Customer> customersNeedToUpdateIndex = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // Full customers, branches included, are loaded only to read their current index and
            // code before updating.
            customersNeedToUpdateIndex.add(cursorToCustomer(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        //Starting the update method
        ContentValues args = new ContentValues();
        for (Customer mCustomer : customersNeedToUpdateIndex){
            String strFilter = "ccode" + " = ?";
            String [] whereClauseArgs_2 = {mCustomer.getCode()};
            args.clear();
            // Each row is updated from the index read before any update ran, so the shifts do not
            // compound.
            args.put("C_INDEX" , mCustomer.getIndex() + valueUpPerCustomer);
            mDatabase.update("customer" , args, strFilter, whereClauseArgs_2);
        }

        //update for customer itself

        String strFilter = "ccode" + " = ?";
        String [] whereClauseArgs_2 = {code};
        args.clear();
        args.put("C_INDEX" , newIndex);
        // The moved customer is written last, after the neighbours have been shifted away from its
        // target slot.
        mDatabase.update("customer" , args, strFilter, whereClauseArgs_2);


    }



    /**
     * One-shot helper that opens a DAO, loads every customer and closes the DAO again.
     */
    public static ArrayList<Customer> getAllCustomers(Context context){
        CustomerDAO customerDAO = new CustomerDAO(context);
        ArrayList<Customer> mCustomers = customerDAO.getAllCustomers();
        customerDAO.close();
        return mCustomers;
    }

    public ArrayList<Customer> getAllCustomers(){
        ArrayList<Customer> mCustomers = new ArrayList<>();

        // Sorted by C_INDEX ascending, so the list follows the display order kept by
        // toContentValue and changeIndexofCustomer.
        Cursor cursor = mDatabase.query("customer" , mAllColums , null, null, null , null, "C_INDEX" + " ASC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            mCustomers.add(cursorToCustomer(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return mCustomers;
    }

    public ArrayList<Customer> getAllCustomersByCreatedTime(Date from , Date to){
        ArrayList<Customer> mCustomers = new ArrayList<>();
        // Inclusive at both ends. Because yyyy-MM-dd HH:mm:ss text sorts in time order, comparing
        // the strings selects the date range; for example, bounds "2000-01-01 00:00:00" and
        // "2000-01-31 23:59:59" cover one month.
        String filterDate = "ccreated_at" + " >=  ?"
                + " AND " + "ccreated_at"  + " <=  ?";
        String [] filterDateArgs = {dateTimeFormat.format(from) , dateTimeFormat.format(to)};
        Cursor cursor = mDatabase.query("customer" , mAllColums , filterDate, filterDateArgs, null , null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            mCustomers.add(cursorToCustomer(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return mCustomers;
    }

    /**
     * All customers in one category, in table order. An unknown category gives an empty list.
     */
    public ArrayList<Customer> getAllCustomersByCustomerCategoryCodes(String customerCategoryCode){
        ArrayList<Customer> mCustomers = new ArrayList<>();
        String filterDate = " C_CATEGORY_CODE" + " = ? ";
        String [] filterDateArgs = {customerCategoryCode};
        Cursor cursor = mDatabase.query("customer" , mAllColums , filterDate, filterDateArgs, null , null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            mCustomers.add(cursorToCustomer(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return mCustomers;
    }

    /**
     * Delegates the code change to DBUtil on this DAO's database handle and returns its integer
     * result unchanged.
     */
    public int changeCustomerCodeIncludingDocuments(String beforeChange , String afterChange){
        return DBUtil.changeSystemCustomerCode(mDatabase, beforeChange , afterChange);
    }


    /*
    *
    *
    * For Customer Category
    *
    *
    * */

    private String [] mAllColumsCategory = {"CUSTOMER_CATEGORY_ID" , "CUSTOMER_CATEGORY_CODE", "CUSTOMER_CATEGORY_NAME",
            "CUSTOMER_CATEGORY_NUMBER_CUSTOMER",
            "create_time", "modify_time", "sync_time"};
    /**
     * Column order relied on by cursorToCustomerBranch's positional reads. Keep the two in step
     * when adding columns.
     */
    private String [] mAllColumns_Branches = {"B_C_CODE" , "BRANCH_CODE", "B_B_DISPLAY_NAME",
            "B_ADD_1" , "B_ADD_2" , "B_ADD_3" , "B_ADD_CITY", "B_ADD_POSTCODE", "B_ADD_STATE",
            "B_ADD_COUNTRY", "B_PHONE", "B_EMAIL", "B_ATTEND",
            "B_LOCATION_SETTED", "B_LOCATION_LATITUDE", "B_LOCATION_LONGTITUDE", "B_IS_DEFAULT",
            "create_time",
            "modify_time", "sync_time"};


    /**
     * Codes of every category in table order, with the count logged.
     */
    public ArrayList<String> getAllCustomerCategoryCode(){
        ArrayList<String> listOfCustomerCategoryCode = new ArrayList<>();

        Cursor cursor = mDatabase.query("CUSTOMER_CATEGORY_TABLE_NAME" , new String[]{"CUSTOMER_CATEGORY_CODE"} , null , null , null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            listOfCustomerCategoryCode.add(cursor.getString(0));
            cursor.moveToNext();
        }
        Log.d("CustomerDAO", " Number of Customer Category:" + listOfCustomerCategoryCode.size());
        cursor.close();
        return listOfCustomerCategoryCode;
    }

    /**
     * Every category mapped through cursorToCustomerCategory, in table order.
     */
    public ArrayList<CustomerCategory> getAllCustomerCategory(){
        ArrayList<CustomerCategory> listOfCustomerCategories = new ArrayList<>();

        Cursor cursor = mDatabase.query("CUSTOMER_CATEGORY_TABLE_NAME" , mAllColumsCategory , null , null , null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            listOfCustomerCategories.add(cursorToCustomerCategory(cursor));
            cursor.moveToNext();
        }
        Log.d("CustomerDAO", " Number of Customer Category:" + listOfCustomerCategories.size());

        cursor.close();
        return listOfCustomerCategories;

    }

    /**
     * Walks all matches and keeps the last. It returns null when no category has the code.
     */
    public CustomerCategory getCustomerCategorybyCode(String code){

        Cursor cursor = mDatabase.query("CUSTOMER_CATEGORY_TABLE_NAME" , mAllColumsCategory , "CUSTOMER_CATEGORY_CODE" + " = ? "
                ,       new String[]{code  } , null, null, null);

        cursor.moveToFirst();
        CustomerCategory newCustomerCategory = null;
        while (!cursor.isAfterLast()){
            newCustomerCategory = cursorToCustomerCategory(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return newCustomerCategory;
    }


    /**
     * Adds a signed amount to the stored credit inside SQL, so no read-modify-write is needed. For
     * example, a difference of -12.50 on credit 100 leaves 87.50. Single quotes in the code are
     * doubled so the literal stays well formed.
     */
    public void updateCustomerCreditwithDifference(String customerCode , BigDecimal difference){
        String sql = "UPDATE customer SET ccredit = ccredit + " + difference.toPlainString() + " WHERE ccode = '" + customerCode.replace("'" , "''") + "';";
        Log.d(TAG , sql);
        mDatabase.execSQL(sql);
    }

    /**
     * Static twin of the instance method for callers that already hold an SQLiteDatabase, for
     * example inside a larger write. It builds the same statement.
     */
    public static void updateCustomerCreditwithDifference(SQLiteDatabase mDatabase ,String customerCode , BigDecimal difference){
        String sql = "UPDATE customer SET ccredit = ccredit + " + difference.toPlainString() + " WHERE ccode = '" + customerCode.replace("'" , "''") + "';";
        Log.d(TAG , sql);
        mDatabase.execSQL(sql);
    }

    /**
     * Inserts a category with an explicit customer count and returns the new row id, or -1 when
     * the insert fails.
     */
    public long createCategory(String code , String name , int numberOfCustomers  ,String create_time , String modify_time , String sync_time){
        ContentValues initialValues = new ContentValues();
        initialValues.put("CUSTOMER_CATEGORY_CODE", code);
        initialValues.put("CUSTOMER_CATEGORY_NAME", name);
        initialValues.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", numberOfCustomers);
        initialValues.put("create_time" , create_time);
        initialValues.put("modify_time" , modify_time);
        initialValues.put("sync_time" , sync_time);
        return      mDatabase.insert("CUSTOMER_CATEGORY_TABLE_NAME", null, initialValues);
    }

    /**
     * Updates name, count and modify_time of the category with this code; no row is created if it
     * is missing.
     */
    public void updateCategory(String code , String name , int numberOfCustomer , String modify_time){
        String strFilter = "CUSTOMER_CATEGORY_CODE" + " = ?";
        String [] whereClauseArgs = {String.valueOf(code)};
        ContentValues args = new ContentValues();
        args.put("CUSTOMER_CATEGORY_NAME", name);
        args.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", numberOfCustomer);
        args.put("modify_time", modify_time);
        mDatabase.update("CUSTOMER_CATEGORY_TABLE_NAME", args, strFilter, whereClauseArgs);
    }

    /**
     * Sets the stored customer count outright and returns the number of categories updated.
     */
    public int updateCategoryNumberOfCusgtomer(String code , int numberOfCustomer){
        String strFilter = "CUSTOMER_CATEGORY_CODE" + " = ? ";
        String [] whereClauseArgs = {String.valueOf(code)};
        ContentValues args = new ContentValues();
        args.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", numberOfCustomer);
        return    mDatabase.update("CUSTOMER_CATEGORY_TABLE_NAME", args, strFilter, whereClauseArgs);
    }

    /**
     * Moves one customer to another category and bumps modify_time so the change is picked up by
     * getEntriesNeedToSync_Customer. Category counts are not adjusted here.
     */
    public int updateCustomerCategoryCode(String customerCode , String newCustomerCategoryCode , String modify_time){
        String strFilter = "ccode" + " = ? ";
        String [] whereClauseArgs = {String.valueOf(customerCode)};
        ContentValues args = new ContentValues();
        args.put("C_CATEGORY_CODE", newCustomerCategoryCode);
        args.put("modify_time", modify_time);
        return    mDatabase.update("customer", args, strFilter, whereClauseArgs);
    }

    /**
     * Upserts a category by replace. The id, create_time and sync_time are not written, so a
     * replaced row gets them from column defaults.
     */
    public void replaceEntry_Category(CustomerCategory customerCategory ){
        ContentValues contentValuesCategory = new ContentValues();
        contentValuesCategory.put("CUSTOMER_CATEGORY_CODE", customerCategory.getCode());
        contentValuesCategory.put("CUSTOMER_CATEGORY_NAME", customerCategory.getName());
        contentValuesCategory.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", customerCategory.getNumberOfCustomers());
        contentValuesCategory.put("modify_time", StrProcess.formatTimeSec(customerCategory.getTimeModel().getModify_time()));
        mDatabase.replace("CUSTOMER_CATEGORY_TABLE_NAME", null, contentValuesCategory);
    }


    /**
     * Adjusts the count in place. For example, a count of 10 with a difference of -1 becomes 9.
     * The int is inlined into the SQL while the code is bound as a parameter.
     */
    public void updateCategoryNumberOfCustomerByDifference(String categoryCode , int differenceNumber){
        String sql = "UPDATE " + "CUSTOMER_CATEGORY_TABLE_NAME" + " SET " + "CUSTOMER_CATEGORY_NUMBER_CUSTOMER"  + " = " + "CUSTOMER_CATEGORY_NUMBER_CUSTOMER" + " + "
                + differenceNumber + " WHERE " + "CUSTOMER_CATEGORY_CODE" + " = ?;";
        mDatabase.execSQL(sql, new Object[]{categoryCode});
    }

    /**
     * Deletes the category row only and returns the number removed. Customers keep their
     * C_CATEGORY_CODE.
     */
    public int deleteCategory(String key){
        String strFilter = "CUSTOMER_CATEGORY_CODE" + " = ?";
        String [] whereClauseArgs = {String.valueOf(key)};
       return mDatabase.delete("CUSTOMER_CATEGORY_TABLE_NAME", strFilter, whereClauseArgs);
    }

    //customer document page


    public ArrayList<String[]>[] getAllDocumentsFromCustomer (String customerCode){
        // Six lists, one per document source: 0 invoices, 1 invoice backups, 2 credit notes, 3
        // credit-note backups, 4 payments. Slot 5 is created but left empty.
        ArrayList<String[]>[] output = new ArrayList[6];
        for (int i = 0 ; i < output.length ; i++) output[i] = new ArrayList<String[]>();
        Cursor cursor = null;

        //Adding all invoice to output [0]
        cursor = mDatabase.query(true, "BILL", new String[]{"billNo", "BILL_NET_TOTAL", "STATUS"},
                "BILL_CUSTOMER_CODE" + " = ? ", new String[]{customerCode} , null, null, "date" + " DESC", null);
        // Each query is DISTINCT and newest first. Every entry is {number, type tag, amount as
        // double text, status as int text}.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // The tag records the source so that mixed lists can be told apart: I, IB, C, CB and
            // P.
            String [] outputString = new String[]   {cursor.getString(0) , "I" , Double.toString(cursor.getDouble(1)) , Integer.toString(cursor.getInt(2))};
            output[0].add(outputString);
            cursor.moveToNext();
        }
        cursor.close();

        //Adding all invoice from backup table to output [1]
        cursor = mDatabase.query(true, "BILL_BACKUP", new String[]{"billNo", "BILL_NET_TOTAL", "STATUS"},
                "BILL_CUSTOMER_CODE" + " = ? ", new String[]{customerCode} , null, null, "date" + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String [] outputString = new String[] {cursor.getString(0) , "IB" , Double.toString(cursor.getDouble(1)) , Integer.toString(cursor.getInt(2))};
            output[1].add(outputString);
            cursor.moveToNext();
        }
        cursor.close();

        //Adding all creditnote from   table to output [2]
        cursor = mDatabase.query(true, "CREDIT_NAME", new String[]{"CN_No", "CN_NET_TOTAL", "STATUS"},
                "CN_Customer_Code" + " = ? ", new String[]{customerCode} , null, null, "CN_Date" + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String [] outputString = new String[] {cursor.getString(0) , "C" , Double.toString(cursor.getDouble(1)) , Integer.toString(cursor.getInt(2))};
            output[2].add(outputString);
            cursor.moveToNext();
        }
        cursor.close();

        //Adding all creditnote from backup table to output [3]
        cursor = mDatabase.query(true, "CREDIT_NAME_BACKUP", new String[]{"CN_No", "CN_NET_TOTAL", "STATUS"},
                "CN_Customer_Code" + " = ? ", new String[]{customerCode} , null, null, "CN_Date" + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String [] outputString = new String[] {cursor.getString(0) , "CB" , Double.toString(cursor.getDouble(1)) , Integer.toString(cursor.getInt(2))};
            output[3].add(outputString);
            cursor.moveToNext();
        }
        cursor.close();

        //Adding all payment to output [4]
        cursor = mDatabase.query(true, "PAYMENT", new String[]{"P_NO", "P_CASH_AMOUNT", "P_STATUS"},
                "P_CUSTOMER_CODE" + " = ? ", new String[]{customerCode} , null, null, "P_DATE" + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // For payments, the amount column is the cash amount.
            String [] outputString = new String[] {cursor.getString(0) , "P" , Double.toString(cursor.getDouble(1)) , Integer.toString(cursor.getInt(2))};
            output[4].add(outputString);
            cursor.moveToNext();
        }
        cursor.close();


        return output;
    }


    /*
    *
    * For Sync Up
    *
    * */

    public ArrayList<CustomerCategory> getEntriesNeedToSync_Customer_Category(){
        // Categories changed since their last sync: the two columns are compared with each other,
        // and a row whose sync_time equals modify_time still counts as pending.
        ArrayList<CustomerCategory> customerCategories = new ArrayList<>();
        // Both sides are column names, not bound values, which is why the argument array is empty.
        String whereClause = "sync_time" + " <=  " +  "modify_time";
        String [] whereClauseArgs = new String[]{  };
        Cursor cursor = mDatabase.query("CUSTOMER_CATEGORY_TABLE_NAME", mAllColumsCategory ,whereClause  ,
                whereClauseArgs, null, null , null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            customerCategories.add(cursorToCustomerCategory(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return customerCategories;
    }

    /**
     * Customers whose sync_time is not later than modify_time, fully built with branches.
     */
    public ArrayList<Customer> getEntriesNeedToSync_Customer(){
        ArrayList<Customer> customers = new ArrayList<>();
        String whereClause = "sync_time" + " <=  " +  "modify_time";
        String [] whereClauseArgs = new String[]{  };
        Cursor cursor = mDatabase.query("customer", mAllColums ,whereClause  ,
                whereClauseArgs, null, null , null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            customers.add(cursorToCustomer(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return customers;
    }

    /**
     * Stamps one customer's sync time by code. For a row to drop out of the pending set, syncTime
     * must be later than its modify_time.
     */
    public void updateSyncTime(String key , String syncTime){
        String strFilter = "ccode" + " = ?";
        String [] whereClauseArgs = new String[]{key};
        ContentValues args = new ContentValues();
        args.put("sync_time", syncTime);
        mDatabase.update("customer", args, strFilter, whereClauseArgs);
    }

    /**
     * Stamps every customer row at once; there is no where clause.
     */
    public void updateSyncTime(String syncTime){

        ContentValues args = new ContentValues();
        args.put("sync_time", syncTime);
        mDatabase.update("customer", args, null, null);
    }

    /**
     * Stamps every category row at once.
     */
    public void updateSyncTime_category(String syncTime){

        ContentValues args = new ContentValues();
        args.put("sync_time", syncTime);
        mDatabase.update("CUSTOMER_CATEGORY_TABLE_NAME", args, null, null);
    }

    /**
     * Stamps one category's sync time by code.
     */
    public void updateSyncTime_category(String key , String syncTime){

        String strFilter = "CUSTOMER_CATEGORY_CODE" + " = ?";
        String [] whereClauseArgs = new String[]{key};
        ContentValues args = new ContentValues();
        args.put("sync_time", syncTime);
        mDatabase.update("CUSTOMER_CATEGORY_TABLE_NAME", args, strFilter, whereClauseArgs);
    }

    /**
     * Removes one customer and its branches by code, in the same way as deleteCustomer but taking
     * the key directly.
     */
    public void deleteEntry (String key){
        String strFilter = "ccode" + " = ?";
        String [] whereClauseArgs = {key};
        mDatabase.delete("customer", strFilter, whereClauseArgs);

        strFilter = "B_C_CODE" + " =  ? ";
        mDatabase.delete("BRANCH", strFilter, whereClauseArgs);
    }

    /**
     * Deletes a category by code and leaves its customers unchanged.
     */
    public void deleteEntry_Category(String key){
        String strFilter = "CUSTOMER_CATEGORY_CODE" + " = ?";
        String [] whereClauseArgs = new String[]{key};
        mDatabase.delete("CUSTOMER_CATEGORY_TABLE_NAME", strFilter, whereClauseArgs);
    }


    /**
     * Counts customers in a category from the row count of a code-only query. The cursor is not
     * positioned before getCount is called.
     */
    public int getNumberofCustomer(String categoryCode){

        String whereClause = " C_CATEGORY_CODE" + " = ? " ;
        String [] whereClauseArgs = new String[]{categoryCode};

        Cursor cursor = mDatabase.query("customer" , new String[]{"ccode"}, whereClause , whereClauseArgs  , null, null , null);
        int customerNumber = cursor.getCount();
        cursor.close();
        return customerNumber;
    }

    /**
     * Recomputes the stored count from the actual customer rows, so drift caused by difference
     * updates is corrected.
     */
    public void updateCategoryItemNumber(String code){
        String [] whereClauseArgs = new String[]{code};
        int numberofCustomer = getNumberofCustomer(code);
        ContentValues contentValuesCategory = new ContentValues();
        contentValuesCategory.put("CUSTOMER_CATEGORY_NUMBER_CUSTOMER", numberofCustomer);
        mDatabase.update("CUSTOMER_CATEGORY_TABLE_NAME", contentValuesCategory, " " + "CUSTOMER_CATEGORY_CODE" + " = ? ", whereClauseArgs);
    }

    /**
     * Codes stored in the hidden-category table, in table order.
     */
    public ArrayList<String> getAllCustomerCategoryDontShow(){
        ArrayList<String> listOfCustomerCategoryCode = new ArrayList<>();

        Cursor cursor = mDatabase.query("CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME" , new String[]{"CCDH_CUSTOMER_CATEGORY_CODE"} ,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            listOfCustomerCategoryCode.add(cursor.getString(0));
            cursor.moveToNext();
        }

        cursor.close();
        return listOfCustomerCategoryCode;
    }

    /**
     * Marks a category as hidden using replace, so marking it twice does not error if the code
     * column is unique.
     */
    public void insertCustomerCategoryDontShow(String customerCategoryCode){
        ContentValues contentValuesCategory = new ContentValues();
        contentValuesCategory.put("CCDH_CUSTOMER_CATEGORY_CODE", customerCategoryCode);
        mDatabase.replace("CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME" , null , contentValuesCategory);
    }

    /**
     * Removes the hidden mark for the category; nothing happens if it was not marked.
     */
    public void deleteCustomerCategoryDontShow(String customerCategoryCode){
        String whereClause =  "CCDH_CUSTOMER_CATEGORY_CODE" + " = ?";
        String [] whereClauseArgs = new String[]{customerCategoryCode};
        mDatabase.delete("CUSTOMER_CATEGORY_DISPLAY_HIDE_TABLE_NAME", whereClause, whereClauseArgs);
    }


    /**
     * One branch by customer code and branch code. If several match the last one wins, and it
     * returns null when none match.
     */
    public Branch getCustomerBranchWithCode(String customerCode , String branchCode){
        Cursor cursor = mDatabase.query("BRANCH" , mAllColumns_Branches , " " + "B_C_CODE" + " = ? AND "
                        + "BRANCH_CODE" + " =  ? ", new String[]{customerCode , branchCode}, null, null, null);
        cursor.moveToFirst();
        Branch newBranch = null;
        while (!cursor.isAfterLast()){
            newBranch = cursorToCustomerBranch(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return newBranch;
    }

    /**
     * All branches for one customer, in table order. cursorToCustomer uses this to fill each
     * customer's branch list.
     */
    public ArrayList<Branch> getAllCustomerBranchByCustomerCode(String customerCode){
        ArrayList<Branch> allCustomerBranches = new ArrayList<>();
        Cursor cursor = mDatabase.query("BRANCH" , mAllColumns_Branches, " " + "B_C_CODE" + " = ? ",
                new String[]{customerCode} , null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            allCustomerBranches.add(cursorToCustomerBranch(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return allCustomerBranches;
    }

    /**
     * Removes every branch of the customer. replaceEntry calls this before re-adding the current
     * list.
     */
    public void deleteAllBranchOfCustomerByCustomerCode(String customerCode){
        String whereClause = "B_C_CODE" + " =  ? ";
        mDatabase.delete("BRANCH", whereClause, new String[]{customerCode});
    }
}
