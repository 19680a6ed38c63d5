/*
 * Holds money and quantity helpers. The calculateRound variants return the adjustment that moves a
 * price's last formatted digit to the nearest multiple of five, and the processQty overloads turn
 * quantities into strings without a trailing ".0".
 */
package com.sydara.totemdynasty.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class NumberProcessUtil {

    /**
     * A shared pattern that always shows two decimals, so 3 formats as 3.00.
     */
    public static final DecimalFormat df = new DecimalFormat("0.00");



    // Rounding adjustment towards the nearest multiple of 5 in the last digit
    public static double calculateRound(double price) {
        // Reads the last character of StrProcess.processPrice's string as a digit and takes it mod
        // 5. Remainders 0 to 2 give a negative adjustment of that many hundredths, and 3 or 4 give
        // a positive one up to the next multiple. For example, last digit 7 gives 7 % 5 = 2 and
        // returns -0.02, while last digit 8 gives 3 and returns 0.02; the result is the
        // adjustment, not the rounded price.
        double returnNum;
        String tmpPrice = StrProcess.processPrice(price, 1);
        int len = tmpPrice.length();
        String lastStr = tmpPrice.substring(len - 1, len);
        int lastInt = Integer.parseInt(lastStr);
        lastInt %= 5;
        if (lastInt <= 2) {
            returnNum = -(lastInt / 100.0);
        } else {
            returnNum = (5 - lastInt) / 100.0;
        }


        return returnNum;

    }

    // Rounding adjustment towards the nearest multiple of 5 in the last digit
    public static BigDecimal calculateRound_Decimal(BigDecimal price) {
        // Applies the same digit rule to the BigDecimal string. Building the BigDecimal from
        // Double.toString gives an exact value such as -0.02, not the binary expansion of the
        // double.
        BigDecimal returnNum;
        String tmpPrice = StrProcess.processBigDecimal_Price(price, 1);
        int len = tmpPrice.length();
        String lastStr = tmpPrice.substring(len - 1, len);
        int lastInt = Integer.parseInt(lastStr);
        lastInt %= 5;
        if (lastInt <= 2) {
            returnNum = new BigDecimal(Double.toString(-(lastInt / 100.0)));
        } else {
            returnNum = new BigDecimal(Double.toString((5 - lastInt) / 100.0));
        }


        return returnNum;

    }

    // Rounding adjustment towards the nearest multiple of 5 in the last digit
    public static double calculateRound(BigDecimal price) {
        double returnNum;
        String tmpPrice = StrProcess.processBigDecimal_Price(price, 1);
        int len = tmpPrice.length();
        String lastStr = tmpPrice.substring(len - 1, len);
        int lastInt = Integer.parseInt(lastStr);
        lastInt %= 5;
        if (lastInt <= 2) {
            returnNum = -(lastInt / 100.0);
        } else {
            returnNum = (5 - lastInt) / 100.0;
        }


        return returnNum;

    }


    /**
     * Cuts only an exact ".0" ending, so 3.0 becomes 3, while 3.00 and 3.50 stay as they are.
     */
    public static String processQty(BigDecimal qty) {

        String s = qty.toString();
        if (s.endsWith(".0")) {
            s = s.substring(0, s.indexOf("."));
        }
        return s;
    }


    /**
     * Puts a zero before a bare decimal point, keeping any minus sign in front, then drops a
     * trailing ".0": 5.0 becomes 5, and 2.5 stays 2.5.
     */
    public static String processQty(double qty){
        String s = Double.toString(qty);
        if (s.startsWith(".")) {
            s = "0" + s;
        } else if (s.startsWith("-.")) {
            s = "-0" + s.substring(1);
        }

        if(s.endsWith(".0")){
            s = s.substring(0, s.indexOf("."));
        }
        return s;
    }


}
