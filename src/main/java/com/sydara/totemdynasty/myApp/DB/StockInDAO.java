/*
 * Stores stock-in lines in the STOCK_IN table and keeps product storage in step with them. Each
 * row is one product line of a stock-in document, and rows sharing STOCK_IN_DOC_NO form one bill.
 * A bill's header fields are read with a distinct query over mAllColums_Title, and its lines with
 * mAllColums. createStockIn and deleteStockInByDocNumber change the table and adjust product
 * storage through ProductDAO by amount times UOM rate, in opposite directions. The numbering
 * methods scan existing doc numbers matched by a LIKE prefix to derive the next number or the
 * highest one in a time window.
 */
package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydara.totemdynasty.Tasks.Asy_Get_All_Stock_In;
import com.sydara.totemdynasty.model.BasicData.StockIn;
import com.sydara.totemdynasty.model.BasicData.StockInTitle;
import com.sydara.totemdynasty.model.BasicData.StockInTitleForDisplay;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StockInDAO {

    private SQLiteDatabase mDatabase;
    private DBHelper mDBHelper;
    private Context mContext;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The order fixes the cursor indices that cursorToStockIn reads, from 0 for STOCK_IN_ID to 14
     * for STOCK_IN_UOM_RATE, so adding or moving a column means changing both.
     */
    private String[] mAllColums = { "STOCK_IN_ID",
            "STOCK_IN_DOC_NO",
            "STOCK_IN_TIME",
            "STOCK_IN_PRODUCT_CODE",
            "STOCK_IN_PRODUCT_NAME",
            "STOCK_IN_AMOUNT",
            "STOCK_IN_COST",
            "STOCK_IN_ITEM_COUNT",
            "STOCK_IN_ITEM_AMOUNT",
            "STOCK_IN_TOTAL_AMOUNT",
            "STOCK_IN_BILL_REMARK",
            "STOCK_IN_BILL_CREATED_AT",
            "STOCK_IN_STATUS",
            "STOCK_IN_UOM",
            "STOCK_IN_UOM_RATE"};

    /**
     * Header columns of a bill: in a distinct query the line rows of one document collapse into
     * one row when all these values match. The order fixes the indices the two title mappers read.
     */
    private String[] mAllColums_Title = { "STOCK_IN_DOC_NO",
            "STOCK_IN_TIME",
            "STOCK_IN_ITEM_COUNT",
            "STOCK_IN_TOTAL_AMOUNT",
            "STOCK_IN_BILL_REMARK",
            "STOCK_IN_BILL_CREATED_AT",
            "STOCK_IN_STATUS"
            };

    /**
     * The database is opened here so queries can run right after construction; a failing open is
     * only printed.
     */
    public StockInDAO(Context context){
        mContext = context;
        mDBHelper = new DBHelper(mContext);
        try{
            open();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        //open the database through the DB Helper
        mDatabase = mDBHelper.getWritableDatabase();
    }

    public void close(){
        mDBHelper.close();
    }

    /**
     * Reads the row in mAllColums_Title order; column 1 is taken as epoch milliseconds for the
     * Date, and the context is handed on to the display title.
     */
    private StockInTitleForDisplay cursorToStockInDisplayTitle (Cursor in){

        StockInTitleForDisplay result=new StockInTitleForDisplay(mContext,
                in.getString(0),
                new Date (in.getLong(1)),
                in.getInt(2),
                in.getDouble(3),
                in.getString(4),
                in.getInt(5));
        return result;

    }

    /**
     * Same index mapping as cursorToStockInDisplayTitle, but without the context.
     */
    private StockInTitle cursorToStockInTitle (Cursor in){

        StockInTitle result=new StockInTitle(in.getString(0),
                new Date (in.getLong(1)),
                in.getInt(2),
                in.getDouble(3),
                in.getString(4),
                in.getInt(5));
        return result;

    }

    /**
     * Amount, cost and total columns are read as strings and parsed into BigDecimal, matching how
     * createStockIn stores them as text, so no double rounding is introduced.
     */
    private StockIn cursorToStockIn (Cursor in){

        StockIn result = new StockIn (in.getLong(0),
                in.getString(1),
                new Date (in.getLong(2)),
                in.getString(3),
                in.getString(4),
                new BigDecimal(in.getString(5)),
                new BigDecimal(in.getString(6)),
                in.getInt(7),
                new BigDecimal(in.getString(8)),
                new BigDecimal(in.getString(9)),
                in.getString(10),
                new Date (in.getLong(11)),
                in.getInt(12));

        // UOM and its rate are set afterwards because the constructor takes only columns 0 to 12.
        result.setUom(in.getString(13));
        result.setUomRate(new BigDecimal(in.getString(14)));


        return result;
    }


    /**
     * Inserts one line of a stock-in document, then adds amount times uom_rate to the product's
     * storage, keyed by product code. For amount "3" and uom_rate 12 the storage grows by 36.
     * itemTime goes into both STOCK_IN_TIME and STOCK_IN_BILL_CREATED_AT. If amount does not parse
     * as a BigDecimal, the storage update throws after the row has already been inserted.
     */
    public void createStockIn (String docNumber,
                               String itemTime,
                               String productCode,
                               String productName,
                               String amount,
                               String cost,
                               String itemCount,
                               String itemAmount,
                               String totalAmount,
                               String billRemark,
                               ProductDAO productDAO,
                               String uom,
                               BigDecimal uom_rate){
        ContentValues values = new ContentValues();
        values.put("STOCK_IN_DOC_NO", docNumber);
        values.put("STOCK_IN_TIME", itemTime);
        values.put("STOCK_IN_BILL_CREATED_AT", itemTime);
        values.put("STOCK_IN_PRODUCT_CODE", productCode);
        values.put("STOCK_IN_PRODUCT_NAME", productName);
        values.put("STOCK_IN_AMOUNT", amount);
        values.put("STOCK_IN_COST", cost);
        values.put("STOCK_IN_ITEM_COUNT", itemCount);
        values.put("STOCK_IN_ITEM_AMOUNT", itemAmount);
        values.put("STOCK_IN_TOTAL_AMOUNT", totalAmount);
        values.put("STOCK_IN_BILL_REMARK", billRemark);
        values.put("STOCK_IN_UOM", uom);
        values.put("STOCK_IN_UOM_RATE", uom_rate.toString());
        mDatabase.insert("STOCK_IN", null, values);

        //update storage
        productDAO.updateProductStoragewithDifference_code(productCode, new BigDecimal(amount).multiply(uom_rate));
    }

    /**
     * Reverses every line of the document, then deletes it. Each line's amount times UOM rate is
     * subtracted from its product's storage; a line of amount 3 and rate 12 lowers the storage by
     * 36. The reads must come before the delete, because afterwards the amounts are gone. Values
     * are read as doubles and converted with BigDecimal.valueOf.
     */
    public void deleteStockInByDocNumber(String docNumber) {
        String[] mColums = {"STOCK_IN_PRODUCT_CODE",
                "STOCK_IN_AMOUNT",
                "STOCK_IN_UOM_RATE"};
        ProductDAO productDAO = new ProductDAO(mContext);

        Cursor cursor = mDatabase.query("STOCK_IN",
                mColums,
                "STOCK_IN_DOC_NO = ? ",
                new String[]{docNumber},
                null, null, null);

        cursor.moveToFirst();
        int counter =0;
        while (!cursor.isAfterLast()) {
            counter ++;
            Log.d("STOCKIN DAO ", "DeleteStock Found One :" + counter );
            //take the stocked-in quantity back out of the storage
            productDAO.updateProductStoragewithDifference_code(
                    cursor.getString(0),
                    (BigDecimal.ZERO.subtract( BigDecimal.valueOf(
                            cursor.getDouble(1))
                            .multiply( BigDecimal.valueOf(cursor.getDouble(2)))))
            );

            cursor.moveToNext();
        }

        cursor.close();
        //delete all stock-in with same doc number.
        String whereClause = "STOCK_IN_DOC_NO = ? ";
        mDatabase.delete("STOCK_IN", whereClause, new String[]{docNumber});
    }


    //The following function will extract entire stock details from the stock-in table
    public ArrayList<StockInTitleForDisplay> getStockInTitlefDisplay (Asy_Get_All_Stock_In asyncTaskbuddy){

        // Builds every bill for display in two passes and reports progress through asyncTaskbuddy.
        // Pass one maps the distinct header rows, newest doc number first; pass two loads each
        // bill's lines with getStockInListByCode. Progress is split into halves: with 10 headers,
        // pass one reports 0 to 5 of 10 and pass two reports 5 to 9.
        ArrayList<StockInTitleForDisplay> list_tocreate = new ArrayList<StockInTitleForDisplay>();
        ArrayList<StockIn> list_populate_itemlist = new ArrayList<StockIn>();

        CustomerDAO customerDAO =  new CustomerDAO(mContext);
        customerDAO.getAllCustomers();
        customerDAO.close();

        StockInTitleForDisplay create_stock_in_title;

        // Setting distinct to true collapses the line rows of a bill into one header row; counter
        // is the number of those headers and bounds the second pass.
        Cursor cursor = mDatabase.query(true, "STOCK_IN", mAllColums_Title, null, null,null,null, "STOCK_IN_DOC_NO DESC", null);
        //step 1, extract to a list of stock-in titles
        int counter = cursor.getCount();
        cursor.moveToFirst();
        int i =0;
        while (!cursor.isAfterLast()) {

            i++;
            asyncTaskbuddy.updateProg(i/2, counter);

            create_stock_in_title = cursorToStockInDisplayTitle(cursor);
            list_tocreate.add(create_stock_in_title);
            cursor.moveToNext();
        }
        cursor.close();

        //step 2, fill the stock-in list of each title
        for (int j=0; j<counter; j++){

            asyncTaskbuddy.updateProg(counter/2 + j/2, counter);

            list_tocreate.get(j).setStockInList(getStockInListByCode(list_tocreate.get(j).getCODE()));
            Log.d("StockInDAO", "Located Stockin Title : " + list_tocreate.get(j).getCODE());
        }
        return list_tocreate;
    }



    /**
     * Returns every line whose STOCK_IN_TIME lies in the closed range from startTime to endTime,
     * both in epoch milliseconds and bound as strings.
     */
    public ArrayList<StockIn> getStockInListBetweenTime (long startTime, long endTime)
    {
        ArrayList<StockIn> arrayList = new ArrayList<StockIn>();

        Cursor cursor = mDatabase.query("STOCK_IN", mAllColums,
                "STOCK_IN_TIME <= ? AND STOCK_IN_TIME >=? ",
                new String[]{Long.toString(endTime),(Long.toString(startTime))}, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StockIn stockIn = cursorToStockIn(cursor);
            arrayList.add(stockIn);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Matches the doc number exactly, so the result holds all lines of that one bill; an unknown
     * number gives an empty list.
     */
    public ArrayList<StockIn> getStockInListByCode(String docNumber)
    {
        ArrayList<StockIn> arrayList = new ArrayList<StockIn>();

        Cursor cursor = mDatabase.query("STOCK_IN", mAllColums, "STOCK_IN_DOC_NO = ?", new String[]{docNumber}, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StockIn stockIn = cursorToStockIn(cursor);
            arrayList.add(stockIn);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Same distinct header query as getStockInTitlefDisplay, but without the context and without
     * loading the lines.
     */
    public ArrayList<StockInTitle> getAllStockTitle(){
        ArrayList<StockInTitle> arrayList = new ArrayList<StockInTitle>();
        Cursor cursor = mDatabase.query(true, "STOCK_IN",
                mAllColums_Title, null, null,null,null, "STOCK_IN_DOC_NO DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StockInTitle title = cursorToStockInTitle(cursor);
            arrayList.add(title);
            cursor.moveToNext();
        }
        cursor.close();
        cursor = null;
        return arrayList;
    }


    //The following function will extract entire stock details from the stock-in table
    public StockInTitleForDisplay getStockInTitleForDisplayByCodeAndEtractAll (String docNumber){

        // The distinct header query for docNumber is walked to its end, so if its rows differ in
        // the header columns, the last distinct row is the one kept. assigningBillList then
        // receives this DAO so the title can fetch its own lines.
        StockInTitleForDisplay list_tocreate = null;

        Cursor cursor = mDatabase.query(true, "STOCK_IN",
                mAllColums_Title,
                "STOCK_IN_DOC_NO = ? ", new String[]{docNumber},
                null, null, "STOCK_IN_DOC_NO DESC", null);

        //step 1, extract the stock-in title
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            list_tocreate = cursorToStockInDisplayTitle(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        list_tocreate.assigningBillList(this) ;
        cursor = null;
        return list_tocreate;
    }

    //returns the last run of digits inside a string as a number, or 0 if there is none
    public int getLastNumberinString (String manystring){
        // Scans from the end of the string: last records the first digit met, start the first
        // non-digit after it, and the scan stops there. For "INV7-042", last is 7 and start is 4,
        // so substring(5, 8) gives "042" and the result is 42. For an all-digit string start stays
        // -1 and the whole string is parsed. A run too long for an int makes parseInt throw
        // NumberFormatException.
        int j, start, last;

        int result =0;


        char[] charArray = manystring.toCharArray();

        String ALPHA_NUM = "01234567890";

        boolean on_num = false;

        start = -1;
        last = manystring.length();

        for (j = manystring.length() -1; j >=0 ; j--){
            if (  ALPHA_NUM.contains(  manystring.substring(j,j+1))){

                if (on_num==false) {
                    on_num = true;
                    last = j;
                }
                else{
                    //do not do anything, just sketch forward
                }
            }else{
                if (on_num == true){
                    start = j;
                    break;
                }
            }
        }//end of for;

        if (on_num){
            //take everything after start up to and including last.
            //start is the character before the digits (or -1 at the beginning of the string),
            //last is the last digit.
           result = Integer.parseInt(manystring.substring(start+1, last+1));
        }else{
            result =0;
        }

        return result;
    }

    /**
     * Returns the next doc number for a prefix: it takes the highest last digit run among existing
     * doc numbers, adds one and zero-pads the result to digit_count. With prefix "SI", digit_count
     * 4 and existing "SI0007" and "SI0012", the result is "SI0013". With no match highest stays
     * -1, giving "SI0000". The padding is only a minimum width, so 10000 is written in full.
     */
    public String getAllStockInNumber_format_1(String stringprefix, int digit_count){
        ArrayList<String> result = new ArrayList<String>();
        String temp = "";
        // SQLite LIKE ignores ASCII case, and any % or _ inside stringprefix acts as a wildcard.
        Cursor cursor = mDatabase.query(true, "STOCK_IN",
                new String[]{"STOCK_IN_DOC_NO"}, "STOCK_IN_DOC_NO like ? ", new String[]{stringprefix+"%"},null, null, null, null);
        cursor.moveToFirst();

        int highest = -1;

        while (!cursor.isAfterLast()) {
            temp = cursor.getString(0);
            int i =getLastNumberinString(temp);
            if (i > highest){
                highest = i;
            }

            cursor.moveToNext();
        }//end of while loop
        cursor.close();
        cursor = null;

        return  stringprefix + String.format("%0" + digit_count + "d", highest + 1); //String.format() is the key
    }





    /**
     * Works like getAllStockInNumber_format_1, except that the number is the whole text after the
     * prefix: "SI0012" gives 12, while "SI12-B" does not parse and is skipped.
     */
    public String getAllStockInNumber_format_0(String stringprefix, int digit_count){
        ArrayList<String> result = new ArrayList<String>();
        String temp = "";
        Cursor cursor = mDatabase.query(true, "STOCK_IN",
                new String[] {"STOCK_IN_DOC_NO"}, "STOCK_IN_DOC_NO like ? ", new String[] {stringprefix+"%"},null, null, null,null);
        cursor.moveToFirst();

        int highest = -1;


        while (!cursor.isAfterLast()) {
            temp = cursor.getString(0);
            //do a split of the doc number.

            try{
                // A remainder that is not an integer, or a doc number shorter than the prefix,
                // lands in a catch below. Every path advances the cursor, so such a row is skipped
                // rather than read again.
                int i =Integer.parseInt(temp.substring(stringprefix.length()));

                if (i > highest){
                    highest = i;
                }

                cursor.moveToNext();
            }catch (NumberFormatException n){
                cursor.moveToNext();
            }catch (IndexOutOfBoundsException e){
                cursor.moveToNext();
            }
        }//end of while loop
        cursor.close();
        cursor = null;

        return  stringprefix + String.format("%0" + digit_count + "d", highest + 1); //String.format() is the key
    }

    /**
     * Counts rows, one per line rather than per bill. docNumber is used as a LIKE pattern with no
     * wildcard added, so it matches that number apart from ASCII case and any wildcards it
     * contains.
     */
    public int getBillCounts(String docNumber){
        Cursor cursor = mDatabase.query("STOCK_IN", new String[]{"STOCK_IN_DOC_NO"}, "STOCK_IN_DOC_NO like ?", new String[]{docNumber}, null,null, null);
        cursor.moveToFirst();

        int counter =0;
        while (!cursor.isAfterLast()){
            counter++;
            cursor.moveToNext();
        }
        cursor.close();

        return counter;
    }


    /**
     * Returns the highest number after the last underscore among doc numbers that start with
     * stringprefix and have STOCK_IN_TIME within the inclusive range, or -1 when nothing matches
     * or parses. For "SI_A_0031" the text after the last underscore is "0031", giving 31. A doc
     * number without an underscore is parsed whole, because lastIndexOf returns -1 and substring
     * then starts at 0.
     */
    public int getAllStockInStringWithTimeConstraints(String stringprefix, Date startDateinlong, Date endDateinlong){

        Calendar calendar = Calendar.getInstance();
        long msDiff = calendar.getTimeInMillis();

        Cursor cursor = mDatabase.query(true, "STOCK_IN",
                new String[] {"STOCK_IN_DOC_NO", "STOCK_IN_TIME"},
                "STOCK_IN_DOC_NO like ?  AND STOCK_IN_TIME >= ? AND STOCK_IN_TIME <= ? ",
                new String[]{stringprefix+"%", "" + startDateinlong.getTime(), "" + endDateinlong.getTime()}, null, null,null, null);
        cursor.moveToFirst();

        String billNumber, lastNumber;
        int max =-1;
        int tempInt=0;
        int j=0;

        while (!cursor.isAfterLast()) {
            //get the second part only

            billNumber = cursor.getString(0);
            j = billNumber.lastIndexOf("_");
            lastNumber = billNumber.substring(j+1);

            try{
                tempInt = Integer.parseInt(lastNumber);
            }catch (NumberFormatException e){
                // -1 can never exceed max, which starts at -1, so an unparseable row leaves the
                // result unchanged.
                tempInt = -1;
            }


            if (tempInt > max){

                max = tempInt;
            }
            cursor.moveToNext();
        }

        cursor.close();
        return max;
    }

}
