/*
 * Maps rows of the bill header table and the bill line table into BillTitle and Bill objects, and
 * scans bill headers for the highest running document number. Both mappers read cursor columns by
 * position, so a cursor passed in must have been queried with the matching column array,
 * mAllColumsTitle or mAllColumsEntry, in that order. cursorToBillTitle also needs the caller's
 * customer list to attach the customer and branch. The scan uses the database inherited from
 * BaseDao and closes its own cursor before returning.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.Util.CustomerUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Bill;
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BillDao_New extends BaseDao {

    /**
     * Column order of a bill header row. Each index read in cursorToBillTitle is a position in
     * this array, e.g. 18 is BT_CUSTOMER_CODE and 22 is TRANS_ADDRESS, so inserting or reordering
     * a name shifts every later read.
     */
    private String[] mAllColumsTitle = {
            "ID",
            "BT_NO",
            "BT_DATE",
            "CREATED_AT",
            "PAYMENT_REQ_TIME",
            "LAST_PAYMENT_TIME",
            "BT_STATUS",
            "DEPOSIT_PAYMENT_VALUE",
            "PAID",
            "BT_TITLE",
            "BT_REMARK",
            "BT_GROSS_TOTAL",
            "BT_GST_TOTAL",
            "BT_NET_TOTAL",
            "BT_ITEM_COUNT",
            "BT_TERM_CODE",
            "BT_CN_COUNT",
            "BT_CN_AMOUNT",
            "BT_CUSTOMER_CODE",
            "TRANS_CUSTOMER_BRANCH_CODE",
            "TRANS_CUSTOMER_BRANCH_NAME",
            "TRANS_PRINT_BRANCH_NAME",
            "TRANS_ADDRESS",
            "BT_USER_CODE",
            "BT_USER_NAME",
            "BT_ACTIVE",
            "BT_REQUIRE_DIGITAL_SIGNATURE",
            "BT_DIGITAL_SIGNED_TIME",
            "BT_GST_MODE",
            "BT_FROM_COMPANY_INDEX",
            "BT_REQ_ROUNDING",
            "BT_COMPANY_NAME",
            "BT_SALES_PREFIX",
            "BT_IMPORTED",
            "BT_IMPORTED_TIME",
            "BT_FROM_COMPANY_CODE",
            "BT_AGENT_CODE",
            "TRANS_CASH_PAY_TYPE",
            "TRANS_CASH_PAY_DETAIL"
    };

    /**
     * Column order of a bill line row, matching the indexes cursorToBill reads, from 0 for id to
     * 25 for CREATED_AT; keep both in step when adding a column.
     */
    private String[] mAllColumsEntry = {
            "id",
            "billNo",
            "BILL_ACTIVED",
            "STATUS",
            "BILL_CUSTOMER_CODE",
            "TRANS_CUSTOMER_BRANCH_CODE",
            "BILL_PRODUCT_CODE",
            "unitPrice",
            "volumn",
            "BILL_DISCOUNT_TYPE",
            "BILL_DISCOUNT_VALUE",
            "Bill_UOM",
            "Bill_UOM_RATE",
            "Bill_GST_MODE",
            "gstCode",
            "BILL_GST_INCLUSIVE",
            "BILL_TAX_RATE",
            "BILL_TAX_TYPE",
            "ITEM_REMARK",
            "USER_CODE",
            "BILL_AGENT_CODE",
            DBHelper.BILL_SALES_PREFIX,
            "BILL_FROM_COMPANY_CODE",
            DBHelper.BILL_IMPORTED,
            DBHelper.BILL_IMPORTED_TIME,
            "CREATED_AT"
    };

    /**
     * Extra WHERE condition that keeps only headers whose company code equals CURRENT_COMPANY_CODE
     * in the system table. It begins with AND, so it must be appended after another condition.
     */
    private String subCompanyIndexString_TITLE = " AND BILL_TITLE . BT_FROM_COMPANY_CODE = ( SELECT system.CURRENT_COMPANY_CODE FROM system)";

    public BillDao_New(Context context) {
        super(context);
    }


    /**
     * Builds a BillTitle from the cursor's current row, which must follow mAllColumsTitle order.
     * Amount columns are turned into BigDecimal from their text, so each must hold a numeric
     * string; a null or non-numeric value throws. Column 30 feeds both the pay info rounding flag
     * and the title's own rounding flag.
     */
    public BillTitle cursorToBillTitle(Cursor cursor, ArrayList<Customer> customers) {
        BillTitle billTitle = new BillTitle(cursor.getString(1), Data.getSalesTaxs(mContext));
        billTitle.setDocNo(cursor.getString(1));

        billTitle.getPayInfo().setRequireRounding(cursor.getInt(30));
        billTitle.getPayInfo().setCashMethodType(cursor.getInt(37));
        billTitle.getPayInfo().setCashDetail(cursor.getString(38));
        billTitle.getPayInfo().setTermCode(cursor.getString(15));
        billTitle.setPaymentStatus(cursor.getInt(6));
        billTitle.setDepositAmount(new BigDecimal(cursor.getString(7)));
        billTitle.setPaidAmount(new BigDecimal(cursor.getString(8)));
        billTitle.setTitle(cursor.getString(9));
        billTitle.setRemark(cursor.getString(10));
        billTitle.setTotalGross(new BigDecimal(cursor.getString(11)));
        billTitle.setTotalTax(new BigDecimal(cursor.getString(12)));
        billTitle.setTotalNet(new BigDecimal(cursor.getString(13)));
        billTitle.setItemCount(cursor.getInt(14));
        billTitle.setCnCount(cursor.getInt(16));
        billTitle.setCnAmount(new BigDecimal(cursor.getString(17)));


        // load customer and branch information
        billTitle.setCustomerCode(cursor.getString(18));
        billTitle.setBranchCode(cursor.getString(19));
        billTitle.setBranchName(cursor.getString(20));
        billTitle.setPrintBranchName(cursor.getInt(21) == 1);
        billTitle.setDocAddress(cursor.getString(22));
        billTitle.setCustomerAddress(cursor.getString(22));
        billTitle.setUserCode(cursor.getString(23));
        billTitle.setUserName(cursor.getString(24));
        billTitle.setActive(cursor.getInt(25) == 1);
        billTitle.setRequestDigitSignature(cursor.getInt(26) == 1);

        // The signed flag is derived by comparing the stored time with a fixed default timestamp:
        // any other value counts as signed, and a null column throws on the comparison.
        String signedTimeString = cursor.getString(27);
        billTitle.setSigned(!signedTimeString.equals("2000-01-01 00:00:00"));
        billTitle.setSignedTime(signedTimeString);



        billTitle.setTaxMode(cursor.getInt(28));
        billTitle.setRequireRounding(cursor.getInt(30) == 1);
        // 1 = 开启； 0 = 不开启

        billTitle.setCompanyName(cursor.getString(31));
        billTitle.setSalesPrefix(cursor.getString(32));

        billTitle.setImported(cursor.getInt(33) == 1);
        billTitle.setCompanyCode(cursor.getString(35));

        billTitle.setAgentCode(cursor.getString(36));

        // All four dates parse in one try block, so if the imported time fails to parse, the last
        // payment, document and payment-request dates are left unset too. Imported time uses
        // second precision; the others use minute precision.
        try {
            billTitle.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(34)));
            billTitle.setLast_payment_time(StrProcess.sdfDateTime_Min.parse(cursor.getString(5)));
            billTitle.setDocDate(StrProcess.sdfDateTime_Min.parse(cursor.getString(2)));
            billTitle.getPayInfo().setPaymentReqTime(StrProcess.sdfDateTime_Min.parse(cursor.getString(4)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The customer and branch are resolved from the supplied customers list, using this row's
        // customer code, branch code, address and branch name, and the resulting pair is set on
        // the title.
        CustomerUtil.CustomerBranchPair customerBranchPair = CustomerUtil.findBranch(customers,cursor.getString(18),cursor.getString(19),cursor.getString(22),billTitle,cursor.getString(20));
        billTitle.setCustomer(customerBranchPair.getCustomer(),customerBranchPair.getBranch());

        return billTitle;
    }

    /**
     * Builds a Bill line from the current row in mAllColumsEntry order. Price, quantity, discount
     * value, UOM rate and tax rate are parsed from text into BigDecimal, so a null or non-numeric
     * value throws.
     */
    public Bill cursorToBill(Cursor cursor) {
        Bill bill = new Bill();
        bill.setId(cursor.getLong(0));

        bill.setDocNo(cursor.getString(1));
        bill.setActived(cursor.getInt(2) == 1);
        bill.setDocStatus(cursor.getInt(3));

        bill.setCustomerCode(cursor.getString(4));
        bill.setBranchCode(cursor.getString(5));

        bill.setProductCode(cursor.getString(6));
        bill.setPrice(new BigDecimal(cursor.getString(7)));
        bill.setQty(new BigDecimal(cursor.getString(8)));

        bill.setDiscountType(cursor.getInt(9));
        bill.setDiscountValue(new BigDecimal(cursor.getString(10)));
        bill.setUOM(cursor.getString(11));
        bill.setUomRate(new BigDecimal(cursor.getString(12)));


        bill.setGstMode(cursor.getInt(13));


        // The tax code object is built from the code (index 14), the rate (index 16) and the tax
        // type (index 17); the rate is also stored separately on the bill.
        bill.setTaxCode(new TaxCode(cursor.getString(14), new BigDecimal(cursor.getString(16)), cursor.getInt(17)));
        bill.setTaxRate(new BigDecimal(cursor.getString(16)));
        bill.setTaxInclusive(cursor.getInt(15));


        bill.setRemark(cursor.getString(18));
        bill.setUserCode(cursor.getString(19));
        bill.setAgentCode(cursor.getString(20));
        bill.setSalesPrefix(cursor.getString(21));
        bill.setCompanyCode(cursor.getString(22));
        bill.setImported(cursor.getInt(23) == 1);
        // Imported time is parsed first; if it fails, the creation time is skipped as well and
        // stays unset.
        try {
            bill.setImportedTime(StrProcess.sdfDateTime_Sec.parse(cursor.getString(24)));
            bill.setCreateAt(StrProcess.sdfDateTime_Sec.parse(cursor.getString(25)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bill;
    }


    /**
     * Returns the highest running number among current-company headers whose number matches the
     * prefix pattern and whose date lies within start and end inclusive, or -1 when no row
     * qualifies. Example: with INV_7 and INV_12 both dated in range, the result is 12.
     */
    public int getAllBillStringWithTimeConstraints(String prefix, Date start, Date end) {
        long timeStart = Calendar.getInstance().getTimeInMillis();

        ArrayList<String> docNoList = new ArrayList<>();
        // Distinct number/date pairs are fetched. The prefix becomes a LIKE pattern by appending
        // %, so it matches any value that starts with it.
        Cursor cursor = mDatabase.query(true, "BILL_TITLE",
                new String[]{"BT_NO","BT_DATE"}, "billNo like ? " + subCompanyIndexString_TITLE,
                new String[]{prefix + "%"}, null, null, null, null);

        long timeAfterQuery = Calendar.getInstance().getTimeInMillis();

        cursor.moveToFirst();

        Date tempDate = new Date();
        int maxDocNo = -1;
        while (!cursor.isAfterLast()) {
            try {
                // If a date fails to parse, tempDate keeps the previous row's value (or the
                // current time on the first row), and the range check uses that value instead.
                tempDate = StrProcess.sdfDateTime_Min.parse(cursor.getString(1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date equal to start or end is kept, because only strictly later or strictly
            // earlier dates are skipped.
            if(tempDate.after(end) || tempDate.before(start)){
                cursor.moveToNext();
                continue;
            }

            // the running number follows the last underscore of the document number
            int tempInt = Integer.parseInt(cursor.getString(0).substring(cursor.getString(0).lastIndexOf("_")+1));
            // tempInt is the parsed suffix: INV_0042 gives 0042 and so 42. A number without an
            // underscore is parsed whole, and a non-numeric suffix throws NumberFormatException
            // out of this method.
            if(tempInt > maxDocNo){
                maxDocNo = tempInt;
            }
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();

        // Logs the total time, the query time and the loop time separately; these timings do not
        // affect the returned value.
        long timeEnd = Calendar.getInstance().getTimeInMillis();
        Log.d("BillDAO","Total Used Time+" + (timeEnd - timeStart) +
                "\nGap One Searching" + (timeAfterQuery - timeStart) +
                "\nGape Two Process" + (timeEnd - timeAfterQuery));
        return maxDocNo;
    }

}
