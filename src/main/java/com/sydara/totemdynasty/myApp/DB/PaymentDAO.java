/*
 * Reads and writes the PAYMENT table, where each row is one entry that links a payment document
 * (P_NO) to one invoice and repeats the document's header fields, such as customer, cash total and
 * status. Writes go through createPayment and the update methods. Reads map cursor rows by
 * position, either into Payment entries through cursorToPayment with mAllColums or into
 * PaymentTitle headers through cursorToPaymentDisplayClass with mAllColumnTitle, so each column
 * array must stay in the same order as its mapper. Most queries and updates append a subquery that
 * limits rows to the company code held in the system table. Customer and branch details come from
 * short-lived CustomerDAO instances, and next document numbers come from scanning existing P_NO
 * values under a prefix.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Branch;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Payment;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaymentDAO extends BaseDao {
    /**
     * Starts with AND so it can be appended after another condition. The subquery compares
     * P_FROM_COMPANY_CODE against the code stored in the system table on every call, so switching
     * company there changes what every scoped method sees.
     */
    private String subCompanyIndexString = " AND PAYMENT . P_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";
    /**
     * Same company filter without the leading AND, for queries where it is the whole where clause;
     * those queries pass subArg because the clause has no placeholders.
     */
    private String companyIndexString = " PAYMENT . P_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";

    /**
     * Positional contract with cursorToPayment: index 0 is Pmt_ID, 9 and 10 are the cash and
     * credit amounts, 14 to 17 are the invoice totals and payment amount, 27 is the imported time
     * and 29 to 32 are agent, branch code, address and branch name. Inserting or reordering a name
     * here shifts every index read there.
     */
    private String[] mAllColums =
            {
                    "Pmt_ID",
                    "P_NO",
                    "P_DATE",
                    "P_TYPE",
                    "P_CHECK_NO",
                    "P_STATUS",
                    "P_REMARK",
                    "P_CUSTOMER_CODE",
                    "P_CUSTOMER_NAME",
                    "P_CASH_AMOUNT",
                    "P_CREDIT_AMOUNT",
                    "P_TOTAL_INVOICE_COUNT",
                    "P_TOTAL_CLOSED_INVOICE",

                    "P_INVOICE_NO",
                    "P_ORIGINAL_GROSS_TOTAL",
                    "P_ORIGINAL_GST_TOTAL",
                    "P_ORIGINAL_NET_TOTAL",
                    "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE",
                    "P_CLOSE_THIS_INVOICE",
                    "P_INVOICE_FROM",
                    "USER_CODE",
                    "USER_NAME",
                    "P_INV_GST_MODE",
                    "P_DOC_TYPE",

                    DBHelper.P_COMPANY_NAME,
                    DBHelper.P_SALES_PREFIX,
                    DBHelper.P_IMPORTED,
                    DBHelper.P_IMPORTED_TIME,
                    "P_FROM_COMPANY_CODE",
                    "P_AGENT_CODE",
                    "TRANS_CUSTOMER_BRANCH_CODE",
                    "TRANS_ADDRESS",
                    "TRANS_CUSTOMER_BRANCH_NAME"
            };

    /**
     * Header-only columns read by cursorToPaymentDisplayClass in this exact order. Because no
     * per-invoice column is included, DISTINCT queries over this list collapse the entry rows of
     * one payment into a single row as long as their header fields agree.
     */
    private String[] mAllColumnTitle =
            {
                    "P_NO",
                    "P_CUSTOMER_NAME",
                    "P_CUSTOMER_CODE",
                    "P_DATE",
                    "P_CASH_AMOUNT",
                    "P_TOTAL_INVOICE_COUNT",
                    "P_TOTAL_CLOSED_INVOICE",
                    "P_STATUS",
                    "P_TYPE",
                    "USER_CODE",
                    "USER_NAME",
                    "P_CHECK_NO",
                    DBHelper.P_COMPANY_NAME,
                    DBHelper.P_SALES_PREFIX,
                    DBHelper.P_IMPORTED,
                    DBHelper.P_IMPORTED_TIME,
                    "P_FROM_COMPANY_CODE",

                    "TRANS_CUSTOMER_BRANCH_CODE",
                    "TRANS_ADDRESS",
                    "TRANS_CUSTOMER_BRANCH_NAME"
            };


    /**
     * Empty argument array for queries whose where clause, companyIndexString, has no ?
     * placeholders.
     */
    String[] subArg = {};

    public PaymentDAO(Context context) {
        super(context);
    }

    public PaymentDAO(BaseDao dao) {
        super(dao);
    }

    /**
     * When edit a certain invoice, this method is called to fix a payment as per entry of a
     * certain invoice.
     */
    public void fixPayEntry(String docNo, String invoiceNo, BigDecimal toBe_grossTotal, BigDecimal toBe_gstTotal, BigDecimal toBe_nettTotal, BigDecimal amountOfReducedReceiptMade)
    {



        // Adds the adjustment to this invoice's entry and overwrites its three original totals.
        // Values are concatenated into the SQL, so quotes in docNo and invoiceNo are doubled to
        // keep them inside the string literals. toPlainString avoids exponent notation; for
        // example, a BigDecimal of 1E+3 is written as 1000.
        String invoiceEntry = "UPDATE PAYMENT SET P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE = P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE + "  + amountOfReducedReceiptMade.toPlainString() + " , " +
                "P_ORIGINAL_GROSS_TOTAL =  " + StrProcess.processBigDecimal_Price(toBe_grossTotal, 1) + " , "+
                "P_ORIGINAL_GST_TOTAL =  " + StrProcess.processBigDecimal_Price(toBe_gstTotal, 1) + " , "+
                "P_ORIGINAL_NET_TOTAL =  " + StrProcess.processBigDecimal_Price(toBe_nettTotal, 1) + " " +
                "WHERE P_NO = '" + docNo.replace("'", "''") + "' AND  P_INVOICE_NO = '" + String.valueOf(invoiceNo).replace("'", "''") + "' ; ";

        mDatabase.execSQL(invoiceEntry);

        // The cash total is repeated on every row of the document, so this second update matches
        // on P_NO alone and shifts all of them by the same amount. Running only the first
        // statement would leave the header total out of step with the entry.
        String cashEntry = "UPDATE PAYMENT SET P_CASH_AMOUNT = P_CASH_AMOUNT + " + amountOfReducedReceiptMade.toPlainString() + " " +
                "WHERE P_NO = '" + docNo.replace("'", "''") + "'  ; ";

        mDatabase.execSQL(cashEntry);

    }

    /**
     * Update Particulars of Customer Code and Name
     * @param docNo the document number of payment
     * @param customer the new customer intended to be replaced.
     */
    public void updateCustomerInformation(String docNo, Customer customer)
    {

        // Changes every entry row of this payment, limited to the current company, so the repeated
        // customer fields stay identical across the document.
        String where = "P_NO" + " =  ? " +
                this.subCompanyIndexString;

        String[] whereArgs = {docNo};
        ContentValues cv = new ContentValues();
        cv.put("P_CUSTOMER_CODE" , customer.getCode());
        cv.put("P_CUSTOMER_NAME" , customer.getCname());
        mDatabase.update("PAYMENT", cv, where, whereArgs);
    }

    /**
     * @param invoiceNo the document number of invoice.
     * @return a complex structure String[] arraylist.
     * P_NO
     * P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE
     * P_CLOSE_THIS_INVOICE
     */
    public ArrayList<String[]> getPaymentDocStringwithDocNo(String invoiceNo, boolean onlyClosed) {

        ArrayList<String[]> returnValue = new ArrayList<>();

        // onlyClosed narrows by P_STATUS = 1, not by P_CLOSE_THIS_INVOICE. This query has no
        // company filter, so entries from any company that reference the invoice are returned.
        String where = "P_INVOICE_NO" + " =  ? " +
                (onlyClosed ? "AND " + "P_STATUS" + " = 1" : "");
        String[] whereArgs = {invoiceNo};
        Cursor cursor = mDatabase.query(
                "PAYMENT",
                new String[]
                {
                        "P_NO",
                        "P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE",
                        "P_CLOSE_THIS_INVOICE"
                },
                where,
                whereArgs,
                null,
                null,
                null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // Each element holds three strings: the payment number, the amount via Double.toString
            // (a stored 100 comes back as "100.0" and 12.5 as "12.5"), and the close flag as "1"
            // or "0".
            returnValue.add(new String[]
                    {
                            cursor.getString(0),
                            Double.toString(cursor.getDouble(1)),
                            Integer.toString(cursor.getInt(2))
                    });
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return returnValue;
    }

    /**
     * Create the payment for Payment class.
     */
    public void createPayment(
            String DocumentNo,
            long date,
            int type,

            String checkNo,

            int status,

            String remarks,

            String customerCode,
            String customerName,

            BigDecimal totalCash,
            BigDecimal totalCredit,
            int invoiceCount,
            int closedInvoiceCount,

            String invoiceNo,
            BigDecimal originalGrossTotal,
            BigDecimal originalGstTotal,
            BigDecimal originalNetTotal,
            BigDecimal currentInvoicePaymentAmount,
            boolean closeThisInvoice,
            int fromTable,
            String userCode,
            String userName,
            int gstmode,
            long companyIndex,
            int doctype,

            String companyName,
            String salesPrefix,
            boolean imported,
            Date importedTime,

            String company_code,
            String agent_code,


            String trans_customer_branch_code,
            String trans_address,
            String trans_customer_branch_name)
    {

        // Amounts are stored as BigDecimal.toString text, and cursorToPayment rebuilds them with
        // new BigDecimal on the same text, which keeps scale without passing through a double.
        // Booleans become 1 or 0, and P_DATE is stored as the given long.
        ContentValues cv = new ContentValues();
        cv.put("P_NO", DocumentNo);
        cv.put("P_DATE", date);

        cv.put("P_TYPE", type);
        cv.put("P_CHECK_NO", checkNo);

        cv.put("P_STATUS", status);

        cv.put("P_REMARK", remarks);

        cv.put("P_CUSTOMER_CODE", customerCode);
        cv.put("P_CUSTOMER_NAME", customerName);

        cv.put("P_CASH_AMOUNT", totalCash.toString());
        cv.put("P_CREDIT_AMOUNT", totalCredit.toString());
        cv.put("P_TOTAL_INVOICE_COUNT", invoiceCount);
        cv.put("P_TOTAL_CLOSED_INVOICE", closedInvoiceCount);

        cv.put("P_INVOICE_NO", invoiceNo);
        cv.put("P_ORIGINAL_GROSS_TOTAL", originalGrossTotal.toString());
        cv.put("P_ORIGINAL_GST_TOTAL" , originalGstTotal.toString());
        cv.put("P_ORIGINAL_NET_TOTAL" ,originalNetTotal.toString());
        cv.put("P_PAMENT_AMOUNT_FOR_CURRENT_INVOICE", currentInvoicePaymentAmount.toString());
        cv.put("P_CLOSE_THIS_INVOICE", (closeThisInvoice ? 1 : 0));
        cv.put("P_INVOICE_FROM", fromTable);
        cv.put("USER_CODE", userCode);
        cv.put("USER_NAME", userName);

        cv.put("P_INV_GST_MODE", gstmode);
        // P_FROM_COMPANY_INDEX is written here but is not part of mAllColums, so it is never read
        // back by this class.
        cv.put("P_FROM_COMPANY_INDEX", companyIndex);
        cv.put("P_DOC_TYPE", doctype);

        cv.put(DBHelper.P_COMPANY_NAME, companyName);
        cv.put(DBHelper.P_SALES_PREFIX, salesPrefix);
        cv.put(DBHelper.P_IMPORTED, imported?1:0);
        // Stored as text in the format produced by StrProcess.formatTimeSec; both mappers parse it
        // back with StrProcess.sdfDateTime_Sec, so those two must agree.
        cv.put(DBHelper.P_IMPORTED_TIME, StrProcess.formatTimeSec(importedTime));

        cv.put("P_FROM_COMPANY_CODE" , company_code);
        cv.put("P_AGENT_CODE" , agent_code);

        cv.put("TRANS_ADDRESS" , trans_address);
        cv.put("TRANS_CUSTOMER_BRANCH_CODE" , trans_customer_branch_code);
        cv.put("TRANS_CUSTOMER_BRANCH_NAME" , trans_customer_branch_name);

        // insert the payment into the DB.
        mDatabase.insert("PAYMENT", null, cv);
    }

    /**
     * private method that assigns the cursor at current pivot pointed to a payment.
     */
    private Payment cursorToPayment(Cursor cursor) {
        // Expects a cursor built from mAllColums and positioned on a row. Indexes 9, 10 and 14 to
        // 17 must hold numeric text, because new BigDecimal is built straight from getString.
        Payment pmt = new Payment(
                cursor.getLong(0)
                , cursor.getString(1)
                , cursor.getLong(2)
                , cursor.getInt(3)
                , cursor.getString(4)
                , cursor.getInt(5)
                , cursor.getString(6)
                , cursor.getString(7)
                , cursor.getString(8)
                , new BigDecimal(cursor.getString(9))
                , new BigDecimal(cursor.getString(10))
                , cursor.getInt(11)
                , cursor.getInt(12)
                , cursor.getString(13)
                , new BigDecimal(cursor.getString(14))
                , new BigDecimal(cursor.getString(15))
                , new BigDecimal(cursor.getString(16))
                , new BigDecimal(cursor.getString(17))
                , cursor.getInt(18)
                , cursor.getInt(19));

        // These fields are not constructor arguments, so they are filled by setters from indexes
        // 20 to 32.
        pmt.setUserCode(cursor.getString(20));
        pmt.setUserName(cursor.getString(21));

        pmt.setGstMode(cursor.getInt(22));
        pmt.setDocType(cursor.getInt(23));

        pmt.setCompanyName(cursor.getString(24));
        pmt.setSalesPrefix(cursor.getString(25));
        pmt.setImported(cursor.getInt(26) == 1);
        pmt.setAgentCode(cursor.getString(29));

        // If the imported time cannot be parsed, including when the column is null, the time falls
        // back to the current moment and an error is logged instead of failing the whole row.
        try {
            pmt.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(27)));
        } catch (Exception e){
            pmt.setImportedTime(Calendar.getInstance().getTime());
            Log.e("PAYMENTDAO", "Failed to parse the importTime with string" + cursor.getString(27));
        }

        pmt.setCompanyCode(cursor.getString(28));

        pmt.setBranchCode(cursor.getString(30));
        pmt.setBillAdd(cursor.getString(31));
        pmt.setBranchName(cursor.getString(32));

        return pmt;
    }

    /**
     * Get all the distinct payment numbers matching the given payment number.
     */
    public ArrayList<String> getAllReceiptString(String docNo) {
        // DISTINCT over P_NO alone means the list holds at most one element, the docNo itself,
        // when the payment exists in the current company, and is empty otherwise, so callers can
        // use it as an existence test.
        Cursor receiptIDs = mDatabase.query(
                true,
                "PAYMENT",
                new String[]
                        {"P_NO"},
                ("P_NO" + " = ? " + subCompanyIndexString),
                new String[]{docNo},
                null,
                null,
                null,
                null);
        ArrayList<String> allReceiptIDs = new ArrayList<>();

        receiptIDs.moveToFirst();
        while (!receiptIDs.isAfterLast()) {
            allReceiptIDs.add(receiptIDs.getString(0));
            receiptIDs.moveToNext();
        }
        receiptIDs.close();

        return allReceiptIDs;
    }

    /**
     * Returns every entry row of the payment as Payment objects. As a side effect it sets the
     * customer and branch on the given paymentTitle, looked up through a CustomerDAO that is
     * opened and closed within this call.
     */
    public ArrayList<Payment> getPaymentListByCode(PaymentTitle paymentTitle) {

        ArrayList<Payment> returnValue = new ArrayList<>();
        Cursor cursor = mDatabase.query(
                "PAYMENT",
                mAllColums,
                ("P_NO" + " = ? " + subCompanyIndexString),
                new String[]{paymentTitle.getDocNo()},
                null,
                null,
                null,
                null);

        // Rows come back in no stated order because no orderBy is passed.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            returnValue.add(cursorToPayment(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        CustomerDAO cDAO = new CustomerDAO(mContext);

        // The branch is resolved from the title's stored customer code, branch code, address and
        // branch name, and the title itself is passed along to CustomerUtil.findBranch.
        Branch b = CustomerUtil.findBranch(cDAO, paymentTitle.getCustomerCode(), paymentTitle.getBranchCode(), paymentTitle.getDocAddress(), paymentTitle, paymentTitle.getBranchName());

        paymentTitle.setCustomer(cDAO.getCustomerWithCode(paymentTitle.getCustomerCode()), b);

        cDAO.close();
        return returnValue;
    }

    /**
     * Get the payment generated by docNo which Payment.P_CLOSE_THIS_INVOICE = TRUE and referred to P_INVOICE_NO
     * @param invoiceNo the invoice no that developed to be a payment title
     * @return the paymentTitle data class that closed invoice.
     */
    public PaymentTitle getPaymentTitleClosingInvoice(String invoiceNo)
    {
        String[] whereArgs = {invoiceNo};
        String[] columns = {
                "P_NO"
        };
        // Only the P_NO of an entry that closes the invoice in the current company is needed. If
        // several such entries exist, the first row returned is used.
        Cursor cursor = mDatabase.query(
                "PAYMENT",
                columns,
                "P_INVOICE_NO" + " =  ? AND " + "P_CLOSE_THIS_INVOICE" + " = 1" + subCompanyIndexString,
                whereArgs,
                null,
                null,
                null);

        // Returns null when no entry closes the invoice, so callers must check for null before
        // use.
        if(cursor.getCount() == 0 ) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String closingDocNo = cursor.getString(0);
        cursor.close();

        // This lookup is scoped to the current company, as is the query above.
        return getPaymentDisplayClassListWithCode(closingDocNo);
    }

    // get all customer payments in the date range, grouped by payment number.
    public ArrayList<PaymentTitle> getPaymentTitleWithSpecificConstraints_With_Payment(String fromDate, String toDate, String orderCol, String customerCode){

        // The full customer list is loaded once and handed to every setValueFromAnEntry call
        // instead of being fetched per row.
        ArrayList<Customer> cs = CustomerDAO.getAllCustomers(mContext);
        ArrayList<PaymentTitle> returnValue = new ArrayList<PaymentTitle>();
        ArrayList<String> argList = new ArrayList<>();
        argList.add(fromDate);
        argList.add(toDate);
        // P_DATE holds the long written by createPayment, and the bounds are bound as the string
        // arguments fromDate and toDate; both bounds are inclusive.
        String whereClause =
                "P_DATE" + " >=  ? " +
                        " AND " + "P_DATE" + " <= ? ";

        // A null customerCode leaves out the customer filter, so payments for every customer in
        // the date range are returned.
        if(customerCode != null){
            whereClause += " AND " + "P_CUSTOMER_CODE" + " = ?";
            argList.add(customerCode);
        }
        whereClause += this.subCompanyIndexString;
        // Copies the arguments into an array whose length matches the number of ? placeholders:
        // two without a customer code, three with one.
        String whereArgs[] = new String[argList.size()];
        for(int i = 0; i < argList.size();i++){
            whereArgs[i] = argList.get(i);
        }
        // Sorted by P_NO so that all entries of one payment are adjacent, which the grouping loop
        // below relies on. The distinct flag removes no rows here because mAllColums includes
        // Pmt_ID.
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                mAllColums,
                whereClause,
                whereArgs,
                null,
                null,
                "P_NO" + " ASC ",
                null);
        cursor.moveToFirst();
        Log.i("PaymentDAO", "cursor size of payment founded " + cursor.getCount());

        CustomerDAO cusdao = new CustomerDAO(mContext);

        // tempDocNo starts empty, so the first row always opens a new group.
        PaymentTitle pd = null;
        String tempDocNo = "";
        while (!cursor.isAfterLast()) {
            Payment p = cursorToPayment(cursor);
            //assignment of values.
            if(!tempDocNo.equals(p.getPaymentNumber())){
                tempDocNo = p.getPaymentNumber();


                if(pd != null){
                    returnValue.add(pd);
                }
                // The title uses the name and code from the customer record rather than the copies
                // stored on the payment row.
                Customer c = cusdao.getCustomerWithCode(p.getCustomerCode());

                pd = new PaymentTitle(
                        tempDocNo
                        ,c.getCname(),
                              c.getCode()
                        , p.getDate()
                        , p.getTotalCashAmount()
                        , p.getTotalInvoiceCount()
                        , p.getClosedInvoiceCount()
                        , p.getStatus());


                Branch b = CustomerUtil.findBranch(cusdao, p.getCustomerCode(), p.getBranchCode(), p.getBillAdd(), pd, p.getBranchName());
                pd.setCustomer(c, b);

            }

            // Every row, including the first of a group, is merged into the current title and
            // attached as a Payment entry.
            pd.setValueFromAnEntry(p, cs);
            pd.addPayment(p);
            cursor.moveToNext();
        }

        // The last group is never followed by a change of P_NO, so it has to be added after the
        // loop. A null pd means the range held no rows.
        if(pd != null){
            returnValue.add(pd);
        }

        cursor.close();
        cusdao.close();

        return returnValue;
    }

    /**
     * Same filters as the grouped variant, but it builds one header-only PaymentTitle per distinct
     * header row, ordered by date ascending, with no Payment entries attached. Each row opens its
     * own CustomerDAO through cursorToPaymentDisplayClass.
     */
    public ArrayList<PaymentTitle> getPaymentWithSpecificConstraints_Empty(String fromDate, String toDate, String orderCol, String customerCode){

        ArrayList<PaymentTitle> returnValue = new ArrayList<PaymentTitle>();
        ArrayList<String> argList = new ArrayList<>();
        argList.add(fromDate);
        argList.add(toDate);
        String whereClause =
                "P_DATE" + " >=  ? " +
                        " AND " + "P_DATE" + " <= ? ";

        if(customerCode != null){
            whereClause += " AND " + "P_CUSTOMER_CODE" + " = ?";
            argList.add(customerCode);
        }
        whereClause += this.subCompanyIndexString;
        String whereArgs[] = new String[argList.size()];
        for(int i = 0; i < argList.size();i++){
            whereArgs[i] = argList.get(i);
        }
        // DISTINCT over mAllColumnTitle merges the entry rows of a payment into one result row
        // when their header fields match, and yields separate titles with the same P_NO when they
        // differ.
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                mAllColumnTitle,
                whereClause,
                whereArgs,
                null,
                null,
                "P_DATE" + " ASC ",
                null);
        cursor.moveToFirst();
        Log.i("PaymentDAO", "cursor size of payment founded " + cursor.getCount());

        while (!cursor.isAfterLast()) {

            returnValue.add(cursorToPaymentDisplayClass(cursor));
            cursor.moveToNext();

        }
        // make sure to close the cursor
        cursor.close();

        return returnValue;
    }

    /**
     * Expects a cursor built from mAllColumnTitle and positioned on a row. Index 4, the cash
     * amount, must hold numeric text for new BigDecimal. It opens and closes a CustomerDAO for
     * every call to attach the customer and resolve the branch.
     */
    public PaymentTitle cursorToPaymentDisplayClass(Cursor cursor) {

        PaymentTitle pd = new PaymentTitle(cursor.getString(0)
                , cursor.getString(1)
                , cursor.getString(2)
                , cursor.getLong(3)
                , new BigDecimal(cursor.getString(4))
                , cursor.getInt(5)
                , cursor.getInt(6)
                , cursor.getInt(7));

        pd.setPaymentType(cursor.getInt(8));
        pd.setUserCode(cursor.getString(9));
        pd.setUserName(cursor.getString(10));
        pd.setChequeNo(cursor.getString(11));

        pd.setCompanyName(cursor.getString(12));
        pd.setSalesPrefix(cursor.getString(13));

        pd.setImported(cursor.getInt(14)==1);

        // A ParseException or a null string falls back here, while cursorToPayment catches every
        // exception.
        try {
            pd.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(15)));
        } catch (ParseException | NullPointerException e) {
            pd.setImportedTime(Calendar.getInstance().getTime());
            e.printStackTrace();
        }

        pd.setCompanyCode( cursor.getString(16));

        pd.setBranchCode(cursor.getString(17));
        pd.setDocAddress(cursor.getString(18));

        CustomerDAO cusdao = new CustomerDAO(mContext);

        // Index 2 is the customer code, and indexes 17, 18 and 19 are branch code, address and
        // branch name, in the argument order findBranch takes.
        Branch b = CustomerUtil.findBranch(cusdao, cursor.getString(2), cursor.getString(17), cursor.getString(18), pd, cursor.getString(19));

        pd.setCustomer(cusdao.getCustomerWithCode(cursor.getString(2)), b);
        cusdao.close();

        return pd;
    }

    /**
     * Returns one header-only title for the document in the current company. Callers must pass a
     * P_NO that exists there, because the mapper reads from the cursor even when moveToFirst found
     * no row, and Android cursors throw on reads at an invalid position.
     */
    public PaymentTitle getPaymentDisplayClassListWithCode(String docCode) {
        ArrayList<PaymentTitle> returnValue = new ArrayList<PaymentTitle>();
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                mAllColumnTitle,
                ("P_NO" + " = ? " + subCompanyIndexString),
                new String[]{docCode},
                null,
                null,
                null,
                null);
        cursor.getCount();
        cursor.moveToFirst();

        // If the distinct query returns more than one header row for the document, only the first
        // is used.
        PaymentTitle pd = cursorToPaymentDisplayClass(cursor);

        // make sure to close the cursor
        cursor.close();


        return pd;
    }
    /**
     * Receive the list of payment titles of the current company, reporting progress to the task.
     */
    public java.util.ArrayList<PaymentTitle> getPaymentDisplayClassList(
            com.sydara.totemdynasty.Tasks.Asy_Get_All_Payment asyGetAllPayment) {

        ArrayList<PaymentTitle> returnValue = new ArrayList<>();

        // Newest payments first. The whole where clause is the company filter, so every payment of
        // the current company is loaded as a header.
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                mAllColumnTitle,
                companyIndexString,
                subArg,
                null,
                null,
                "P_DATE" + " DESC",
                null);

        int cursorSize = cursor.getCount();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Reports one-based progress, so with 40 rows the task sees 1/40 through 40/40 before
            // each title is built.
            asyGetAllPayment.updateProg(cursor.getPosition() + 1, cursorSize);
            // push into list item displayClass
            returnValue.add(cursorToPaymentDisplayClass(cursor));
            cursor.moveToNext();

        }

        // make sure to close the cursor
        cursor.close();

        return returnValue;
    }

    /**
     * Update the status of a payment.
     * @param PmtDocNo
     * @param status
     */
    public void updateInvoiceStatus(String PmtDocNo, int status) {
        // Every entry row of the payment in the current company gets the same status, and the
        // logged result is the number of rows changed.
        String whereArgs[] = new String[]{String.valueOf(PmtDocNo)};
        String whereClause = "P_NO" + " = ? " + subCompanyIndexString;
        ContentValues cv = new ContentValues();
        cv.put("P_STATUS", status);
        int result = mDatabase.update("PAYMENT", cv, whereClause, whereArgs);
        Log.d("PaymentDAO", "Update Payment Status return result : " + result);
    }


    /**
     * Finds the next number by taking the text after the last underscore of each matching P_NO.
     * For example, with prefix TD_CC_2_, 4 digits and existing TD_CC_2_0007 and TD_CC_2_0012, the
     * highest is 12 and the result is TD_CC_2_0013.
     */
    public String getAllBillNumber_format_1(String currentPrefix, int numberOfDigit){

        ArrayList<String> result = new ArrayList<String>();

        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                new String[]{
                        "P_NO"
                },
                ("P_NO" + " like ? " + subCompanyIndexString),
                new String[]{currentPrefix + "%"},
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        // Starts at -1 so that when no usable number exists the result is the prefix followed by
        // zeros, such as TD_CC_2_0000 for 4 digits.
        int hightest = -1;

        while (!cursor.isAfterLast()) {

            String thisDocNo = cursor.getString(0);
            String subString = thisDocNo.substring(thisDocNo.lastIndexOf("_") + 1);

            int thisNumber = -1;

            try {
                thisNumber = Integer.parseInt(subString);
            } catch (NumberFormatException e) {
                cursor.moveToNext();
                continue;
            }

            if (thisNumber > hightest) {
                hightest = thisNumber;
            }

            cursor.moveToNext();
        }

        cursor.close();

        // %0Nd pads to at least numberOfDigit digits; a larger number is printed in full, so 10000
        // with 4 digits stays 10000.
        return currentPrefix + String.format("%0" + numberOfDigit + "d", hightest + 1);
    }

    /**
     * To get the next String that we can generate for current Pmt prefix are created.
     * <p>
     * This outputs the Document No That the Invoice Should Follow. eg, the current Max Number for
     * Order is TD_CC_2_1000, this will output TD_CC_2_1001
     *
     * @param currentPrefix
     * @param numberOfDigit number of digits of the number part
     * @return the next document number.
     */
    public String getAllBillNumber_format_0(String currentPrefix, int numberOfDigit
    ) {

        ArrayList<String> result = new ArrayList<>();

        // Unlike format_1, this parses everything after the prefix length rather than after the
        // last underscore, so the prefix must end exactly where the number begins.
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                new String[]{"P_NO"},
                "P_NO" + " like ? " + subCompanyIndexString,
                new String[]{currentPrefix + "%"},
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        int hightest = -1;

        while (!cursor.isAfterLast()) {
            String thisDocNo = cursor.getString(0);

            int thisNumber = -1;
            try {
                // A tail with letters or separators, such as 12A or _5, fails the parse and is
                // skipped, as is any string shorter than the prefix.
                thisNumber = Integer.parseInt(thisDocNo.substring(currentPrefix.length()));
            } catch (NumberFormatException e) {
                cursor.moveToNext();
                continue;
            } catch (IndexOutOfBoundsException e) {
                cursor.moveToNext();
                continue;
            }

            if (thisNumber > hightest) {
                hightest = thisNumber;
            }
            cursor.moveToNext();
        }

        cursor.close();

        return currentPrefix + String.format("%0" + numberOfDigit + "d", hightest + 1);
    }

    /**
     * getAllPmtStringWithTimeConstraints
     * @param prefix the prefix of payment.
     * @param fromDate the start date
     * @param toDate the end date.
     * @return the highest index of payment, this value will be -1 if there no valid payment that
     * can be find.
     */
    public int getAllPmtStringWithTimeConstraints(String prefix, Date fromDate, Date toDate) {

        // Logs the prefix concatenated after the clause text; the actual pattern bound to the
        // query is prefix followed by %.
        Log.d("Payment DAO", "P_NO" + " like ?" + prefix);

        long from = fromDate.getTime();
        long to = toDate.getTime();

        // The date range is not part of the SQL. All rows under the prefix are fetched, and the
        // range is checked in Java on the P_DATE long.
        Cursor cursor = mDatabase.query(
                true,
                "PAYMENT",
                new String[]{"P_NO", "P_DATE"},
                "P_NO" + " like ? " + this.subCompanyIndexString,
                new String[]{prefix + "%"},
                null,
                null,
                null,
                null);

        cursor.moveToFirst();

        int highest = -1;

        while (!cursor.isAfterLast()) {

            long date = cursor.getLong(1);

            // Both bounds are inclusive: a row dated exactly at from or to is counted.
            if (date > to || date < from) {
                cursor.moveToNext();
                continue;
            }

            String among = cursor.getString(0);

            // Keeps only the digits of the part after the last underscore; for example, PR_12A
            // becomes 12. If that part has no digits, the empty string makes parseInt throw, and
            // the exception leaves this method.
            String subString = among.substring(among.lastIndexOf("_") + 1).replaceAll("\\D+", "");

            int temp  = Integer.parseInt(subString);

            if(temp > highest)
                highest = temp;

            cursor.moveToNext();
        }

        cursor.close();

        // -1 means no payment under the prefix fell inside the range.
        return highest;

    }

    /**
     * @param fromDate The date selected as the starting part of search.
     * @param toDate
     * @param sqlExportTask
     * @return
     */
    public ArrayList<PaymentTitle> getAllPmtStringWithTimeConstraints(Date fromDate, Date toDate, com.sydara.totemdynasty.myapplication.SQLExportDialog.AsyncTask_exportTask_SQL sqlExportTask) {

        long from = fromDate.getTime();
        long to = toDate.getTime();

        ArrayList<String> PaymentDocNos = new ArrayList<String>();
        ArrayList<PaymentTitle> result = new ArrayList<PaymentTitle>();

        // Loads P_NO and P_DATE for every payment of the current company. Distinct over both
        // columns means a document whose entries share one date appears once, and the date range
        // is applied in Java below.
        Cursor cursor = mDatabase.query(true, "PAYMENT",
                new String[]{"P_NO", "P_DATE"},
                this.companyIndexString,
                this.subArg,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            long date = cursor.getLong(1);

            // Inclusive range on the stored millisecond value.
            if(date <= to && date >= from){
                PaymentDocNos.add(cursor.getString(0));
            }
            cursor.moveToNext();

        }

        int progress = 0;

        cursor.close();

        int totalReceipt = PaymentDocNos.size();

        // The total is set before the loop so that each updateProg call can report progress
        // against it.
        sqlExportTask.setTotalNumber(totalReceipt);

        for (String paymentString : PaymentDocNos) {
            progress++;
            // Each document number came from the current company, so the scoped single-title
            // lookup finds a row. The title is then given this DAO to load its bill list before
            // being added.
            PaymentTitle temp = getPaymentDisplayClassListWithCode(paymentString);
            temp.assigningBillList(this);
            result.add(temp);
            sqlExportTask.updateProg(progress, totalReceipt);
        }

        return result;
    }

    /**
     * @param oldInvoiceNo the old invoice number that should be replaced.
     * @param newInvoice   The new Invoice number
     */
    public void updateRefferedInvoiceNo(String oldInvoiceNo, String newInvoice) {
        // Re-points every entry that referenced the old invoice number in the current company to
        // the new number, leaving amounts and close flags untouched.
        String where = "P_INVOICE_NO" + " = ? " +
                this.subCompanyIndexString;
        String whereArgs[] = new String[]{String.valueOf(oldInvoiceNo)};
        ContentValues cv = new ContentValues();
        cv.put("P_INVOICE_NO", newInvoice);
        mDatabase.update("PAYMENT", cv, where, whereArgs);
    }
}
