package com.sydara.totemdynasty.Util;

import android.graphics.Paint;

import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared text helpers: the date formats used by the database, the documents and file names, the
 * number formats, fixed-width padding and centring, and the plain-text receipt sections that
 * DocumentTextPrintingUtil assembles. Every section starts with "\n", so callers append directly.
 */
public class StrProcess {

    // ---- date formats (ready when the class loads; DBStatement builds SQL defaults from them) ----

    /** Date as stored in the database, e.g. 2019-03-05. */
    public static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /** Date and time to the minute; also parses the stored yyyy-MM-dd HH:mm:ss text. */
    public static final SimpleDateFormat sdfDateTime_Min = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    /** Date and time as stored in the database. */
    public static final SimpleDateFormat sdfDateTime_Sec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /** Time of day shown on the document screens. */
    public static final SimpleDateFormat sdfTime_Min = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    /** Date as used inside document numbers, e.g. 20190305. Reassigned by ActivityAddNewCreditNote. */
    public static SimpleDateFormat sdfshort = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /** Date as used inside document numbers and report file names, e.g. 20190305. */
    public static final SimpleDateFormat sdfDate_Short = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /** Printed document date; also parses the payment dialog's due date text. */
    public static final SimpleDateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "MY"));
    /** Printed document date with the time. */
    public static final SimpleDateFormat invoiceDateFormat_WITH_TIME = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("en", "MY"));
    /** Time stamp inside database backup file names. */
    public static final SimpleDateFormat databaseFileOutputFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
    /** Time stamp inside exported file names. */
    public static final SimpleDateFormat fileDateTimeFormate = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.ENGLISH);

    /** Two decimals, no grouping, '.' as separator, so the text parses as a BigDecimal. */
    public static final DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public static SimpleDateFormat getSdfDate() {
        return sdfDate;
    }

    public static SimpleDateFormat getsdfTime_Minute() {
        return sdfTime_Min;
    }

    /** The date as stored in the database (yyyy-MM-dd HH:mm:ss); null gives empty text. */
    public static String formatTimeSec(Date date) {
        if (date == null) {
            return "";
        }
        synchronized (sdfDateTime_Sec) {
            return sdfDateTime_Sec.format(date);
        }
    }

    public static String formatTimeSec(Calendar calendar) {
        return calendar == null ? "" : formatTimeSec(calendar.getTime());
    }

    /** The current time as stored in the database. */
    public static String formaSecNow() {
        return formatTimeSec(Calendar.getInstance().getTime());
    }

    // ---- numbers ----

    /**
     * Mode 1: an amount, two decimals rounded half up ("12.50"). Mode 2: a unit price, at least two
     * and at most four decimals ("12.50", "3.3333"). Mode 0: the exact value without trailing zeros
     * ("12.5"). The text never has grouping or exponent, so new BigDecimal(text) accepts it.
     */
    public static String processBigDecimal_Price(BigDecimal price, int mode) {
        if (price == null) {
            price = BigDecimal.ZERO;
        }
        switch (mode) {
            case 0: {
                BigDecimal s = price.stripTrailingZeros();
                if (s.scale() < 0) {
                    s = s.setScale(0);
                }
                return s.toPlainString();
            }
            case 2: {
                BigDecimal s = price.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
                if (s.scale() < 2) {
                    s = s.setScale(2);
                }
                return s.toPlainString();
            }
            default:
                return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    /** Same modes as processBigDecimal_Price, for a double (taken by its decimal text). */
    public static String processPrice(double price, int mode) {
        return processBigDecimal_Price(BigDecimal.valueOf(price), mode);
    }

    /** A rate given as a fraction shown as a percentage: 0.06 gives "6%", 0.065 gives "6.5%". */
    public static String processPercentage(double rate) {
        return processPercentage(BigDecimal.valueOf(rate));
    }

    public static String processPercentage(BigDecimal rate) {
        if (rate == null) {
            rate = BigDecimal.ZERO;
        }
        BigDecimal percent = rate.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
        return processBigDecimal_Price(percent, 0) + "%";
    }

    /** True when the text is a plain number such as "12", "-3.5" or ".5". */
    public static boolean isNumberFormat(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text as an int, or defaultValue when it is not one. */
    public static int parseInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Discount text for reports: type 1 an amount ("1.50"), type 2 a percentage ("10%"), else "". */
    public static String getDiacountString(int discountType, BigDecimal discountValue) {
        if (discountValue == null) {
            discountValue = BigDecimal.ZERO;
        }
        if (discountType == 1) {
            return processBigDecimal_Price(discountValue, 2);
        } else if (discountType == 2) {
            return processBigDecimal_Price(discountValue, 0) + "%";
        }
        return "";
    }

    // ---- tax codes ----

    /** The code that applies in the tax mode: the SST code in mode 2, otherwise the GST code. */
    public static String getTaxString(String gstCode, String sstCode, int taxMode) {
        return taxMode == 2 ? sstCode : gstCode;
    }

    /** 0 no tax, 1 GST, 2 SST. */
    public static String getTaxModeStringWithModeInteger(int taxMode) {
        switch (taxMode) {
            case 0:
                return "NO TAX";
            case 1:
                return "GST";
            case 2:
                return "SST";
            default:
                return "UNKNOWN (" + taxMode + ")";
        }
    }

    /** Pads the code with trailing spaces to 4 characters, e.g. "SR" gives "SR  ". */
    public static String formatGSTCode(String code) {
        return addSpace(code == null ? "" : code, 4);
    }

    // ---- padding and centring ----

    /** Pads with trailing spaces to length; longer text is returned unchanged. */
    public static String addSpace(String str, int length) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Pads with leading spaces to length, so numbers right-align; longer text is unchanged. */
    public static String addSpaceBefore(String str, int length) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.insert(0, ' ');
        }
        return sb.toString();
    }

    /**
     * left and right on one line of length characters, the gap filled with filler. When both do
     * not fit, they are joined with a single filler.
     */
    public static String combinString(String left, String right, String filler, int length) {
        if (left == null) left = "";
        if (right == null) right = "";
        if (filler == null || filler.isEmpty()) filler = " ";
        int gap = length - left.length() - right.length();
        StringBuilder sb = new StringBuilder(left);
        if (gap <= 0) {
            sb.append(filler.charAt(0));
        } else {
            while (gap > 0) {
                sb.append(filler.charAt(0));
                gap--;
            }
        }
        sb.append(right);
        return sb.toString();
    }

    /** The text centred in width characters (as Data.center). */
    public static String center(String text, int width) {
        if (text == null) text = "";
        int leftWidth = text.length() + (width - text.length()) / 2;
        if (leftWidth != 0 && width != 0) {
            text = String.format("%-" + width + "s", String.format("%" + leftWidth + "s", text));
        }
        return text;
    }

    /**
     * Breaks the text into lines of at most length characters, breaking after separator where
     * possible (trailing spaces dropped); a part longer than a line is cut. Always holds at least
     * one line.
     */
    public static ArrayList<String> centerStringWithoutCenter(String text, int length, String separator) {
        ArrayList<String> rows = new ArrayList<>();
        if (text == null) text = "";
        if (length <= 0 || separator == null || separator.isEmpty()) {
            rows.add(text);
            return rows;
        }
        String[] parts = text.split(java.util.regex.Pattern.quote(separator), -1);
        String line = "";
        for (int i = 0; i < parts.length; i++) {
            String word = parts[i];
            if (!line.isEmpty() && line.length() + word.length() > length) {
                rows.add(trimEnd(line));
                line = "";
            }
            line += word + (i == parts.length - 1 ? "" : separator);
            while (trimEnd(line).length() > length) {
                rows.add(line.substring(0, length));
                line = line.substring(length);
            }
        }
        if (!trimEnd(line).isEmpty() || rows.isEmpty()) {
            rows.add(trimEnd(line));
        }
        return rows;
    }

    private static String trimEnd(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') {
            end--;
        }
        return s.substring(0, end);
    }

    /** The text broken into lines (see centerStringWithoutCenter), each centred in length. */
    public static String centerString(String text, int length, String separator) {
        ArrayList<String> rows = centerStringWithoutCenter(text, length, separator);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) sb.append("\n");
            sb.append(center(rows.get(i).trim(), length));
        }
        return sb.toString();
    }

    /**
     * Lines up the columns of the rows in width characters: each column takes its widest text, the
     * spare width is shared out between the columns, the first column is left-aligned and the others
     * right-aligned. Each returned cell carries its padding, so a row's cells joined make one line.
     * Rows come back in the same number and order.
     */
    public static ArrayList<String[]> alineStrings(ArrayList<String[]> rows, int width) {
        ArrayList<String[]> result = new ArrayList<>();
        int columns = 0;
        for (String[] row : rows) {
            columns = Math.max(columns, row.length);
        }
        int[] max = new int[columns];
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                String s = row[i] == null ? "" : row[i];
                max[i] = Math.max(max[i], s.length());
            }
        }
        int used = 0;
        for (int m : max) used += m;
        int gaps = columns - 1;
        int spare = Math.max(width - used, gaps);
        int[] cellWidth = new int[columns];
        for (int i = 0; i < columns; i++) {
            cellWidth[i] = max[i];
            if (i > 0) {
                // the spare width goes in front of columns 1..n-1, the remainder to the last ones
                int share = spare / gaps + ((i > gaps - spare % gaps) ? 1 : 0);
                cellWidth[i] += share;
            }
        }
        if (columns == 1) {
            cellWidth[0] = Math.max(max[0], width);
        }
        for (String[] row : rows) {
            String[] out = new String[row.length];
            for (int i = 0; i < row.length; i++) {
                String s = row[i] == null ? "" : row[i];
                out[i] = i == 0 ? addSpace(s, cellWidth[i]) : addSpaceBefore(s, cellWidth[i]);
            }
            result.add(out);
        }
        return result;
    }

    /** Width in pixels of the text drawn with paint (as DocumentDrawingUtil.getStringWidth). */
    public static int getStringWidth(Paint paint, String string) {
        int width = 0;
        if (string != null && string.length() > 0) {
            int len = string.length();
            float[] widths = new float[len];
            paint.getTextWidths(string, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /** Drops the characters XML 1.0 does not allow. */
    public static String stripNonValidXMLCharacters(String in) {
        if (in == null || in.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); ) {
            int c = in.codePointAt(i);
            if (c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD)
                    || (c >= 0x10000 && c <= 0x10FFFF)) {
                out.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }

    // ---- receipt text sections ----

    /**
     * Document number, issuer and date. userInfo is Data.getLogedInInfo(): code, name, agent; the
     * code "NONE" (no user control) leaves the issuer out.
     */
    public static String printDocInfo(String[] userInfo, String docNo, String dateStr) {
        String str = "\n";
        str += "\nDoc No.  : " + docNo;
        if (userInfo != null && userInfo.length > 1 && !"NONE".equals(userInfo[0])) {
            str += "\nIssued By: " + userInfo[1];
        }
        str += "\nDate     : " + dateStr;
        return str;
    }

    /** printDocInfo as font lines for the bitmap printer. */
    public static String printDocInfo_XML(String[] userInfo, String docNo, String dateStr) {
        String str = "";
        str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Doc No.  : ", docNo, false, true);
        if (userInfo != null && userInfo.length > 1 && !"NONE".equals(userInfo[0])) {
            str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Issued By: ", userInfo[1], false, false);
        }
        str += "\n" + BitmapProcessing.addFontLine_WithTwoEntry_showInfo("Date     : ", dateStr, false, false);
        return str;
    }

    /** Column titles of the item lines: tax mode 1 GST, 2 SST, otherwise the layout without tax. */
    public static String printDocTitle(int paperSize, int taxMode) {
        String str = "";
        if (taxMode == 1 || taxMode == 2) {
            String tax = taxMode == 1 ? "GST" : "SST";
            if (paperSize == 32) {
                str += "\n Item                  " + tax + " Code";
                str += "\n Price   Qty  SubTol  " + tax + "Amount";
            } else {
                str += "\n" + combinString(" Item", tax + " Code", " ", paperSize - 2);
                str += "\n" + alineLine(new String[]{" Price", "Qty", "SubTol", tax + " Amount"}, paperSize - 2);
            }
        } else {
            if (paperSize == 32) {
                str += "\n Item  ";
                str += "\n Price   Discount  Qty  SubTol.";
            } else {
                str += "\n Item  ";
                str += "\n" + alineLine(new String[]{" Price", "Discount", "Qty", "SubTotal"}, paperSize - 2);
            }
        }
        return str;
    }

    private static String alineLine(String[] cells, int width) {
        ArrayList<String[]> one = new ArrayList<>();
        one.add(cells);
        StringBuilder sb = new StringBuilder();
        for (String s : alineStrings(one, width).get(0)) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * The item lines of a taxed document, from the strings DocumentTitle.processData prepared: the
     * item's number, name (with its unit) and tax code ("*" marks a tax-inclusive price), the item
     * code when asked, then price, quantity, amount and tax lined up, then the item's remark.
     */
    public static String getDocStringWithGST(DocumentTitle<? extends DocumentEntry> doc, int paperSize, boolean printUOM, boolean printItemCode) {
        ArrayList<String[]> desc = doc.getProductDiscriptionString();
        ArrayList<String[]> detail = doc.getProductDetailString();
        ArrayList<String[]> numbers = new ArrayList<>();
        for (String[] d : detail) {
            numbers.add(new String[]{d[0], d[1], d[2], d[3]});
        }
        ArrayList<String[]> aligned = alineStrings(numbers, paperSize - 2);
        String str = "";
        for (int i = 0; i < desc.size(); i++) {
            String[] d = desc.get(i);
            DocumentEntry entry = i < doc.getEntryList().size() ? doc.getEntryList().get(i) : null;
            String taxCode = (entry != null && entry.getGstInclusive() == 1 ? "*" : "") + d[3];
            String name = d[0] + ". " + d[1] + (printUOM && d[2] != null && !d[2].isEmpty() ? " [" + d[2] + "]" : "");
            str += itemNameLines(name, taxCode, paperSize);
            if (printItemCode && entry != null) {
                str += "\n    " + entry.getProductCode();
            }
            if (i < aligned.size()) {
                String line = " ";
                for (String s : aligned.get(i)) line += s;
                str += "\n" + line;
            }
            if (entry != null && entry.getRemark() != null && !entry.getRemark().trim().isEmpty()) {
                str += "\n    " + entry.getRemark();
            }
        }
        return str;
    }

    /**
     * The item lines of a document without tax: number, name (with its unit) and the item code when
     * asked, then price, discount, quantity and amount lined up, then the remark.
     */
    public static String getDocStringWithNonGST(DocumentTitle<? extends DocumentEntry> doc, int paperSize, boolean printUOM, boolean printItemCode) {
        ArrayList<? extends DocumentEntry> entries = doc.getEntryList();
        ArrayList<String[]> numbers = new ArrayList<>();
        for (DocumentEntry e : entries) {
            String discount = e.getDiscountType() == 2 ? "-" + processBigDecimal_Price(e.getDiscountValue(), 0) + "%"
                    : (e.getDiscountType() == 1 ? "-" + processBigDecimal_Price(e.getDiscountValue(), 2) : "");
            String qty = processBigDecimal_Price(e.getQty(), 0);
            numbers.add(new String[]{processBigDecimal_Price(e.getPrice(), 2), discount, qty,
                    processBigDecimal_Price(e.getQty().multiply(e.getPriceWithDiscount()), 1)});
        }
        ArrayList<String[]> aligned = alineStrings(numbers, paperSize - 2);
        String str = "";
        for (int i = 0; i < entries.size(); i++) {
            DocumentEntry e = entries.get(i);
            String name = (i + 1) + ". " + e.getProductName() + (printUOM && e.getUOM() != null && !e.getUOM().isEmpty() ? " [" + e.getUOM() + "]" : "");
            str += itemNameLines(name, "", paperSize);
            if (printItemCode) {
                str += "\n    " + e.getProductCode();
            }
            String line = " ";
            for (String s : aligned.get(i)) line += s;
            str += "\n" + line;
            if (e.getRemark() != null && !e.getRemark().trim().isEmpty()) {
                str += "\n    " + e.getRemark();
            }
        }
        return str;
    }

    /** The item's name wrapped with a right-hand tag (the tax code) on its first line. */
    private static String itemNameLines(String name, String tag, int paperSize) {
        int room = paperSize - 2 - (tag.isEmpty() ? 0 : tag.length() + 1);
        ArrayList<String> rows = centerStringWithoutCenter(name, Math.max(room, 8), " ");
        String str = "\n" + combinString(" " + rows.get(0).trim(), tag, " ", paperSize - 1);
        for (int i = 1; i < rows.size(); i++) {
            str += "\n    " + rows.get(i).trim();
        }
        return str;
    }

    /**
     * The totals block: gross and tax (when taxMode is not 0), net, then for a cash term the
     * rounding adjustment (when rounding is required), final, paid and change amounts; for other
     * terms the term and, when GlobalSetting.isPrintTermDate, the payment due date; then the
     * remark. Amounts are right-aligned under "RM".
     */
    public static String printDocValue(int paperSize, String grossTotal, String taxTotal, String netTotal,
                                       boolean requireRounding, String paidAmount, String changeAmount,
                                       Terms terms, String paymentReqTime, String remark, int taxMode) {
        BigDecimal net = new BigDecimal(netTotal.trim());
        BigDecimal roundingAdj = NumberProcessUtil.calculateRound_Decimal(net);
        BigDecimal finalAmount = requireRounding ? net.add(roundingAdj) : net;

        String[] values = new String[]{grossTotal.trim(), taxTotal.trim(), netTotal.trim(),
                processBigDecimal_Price(roundingAdj, 1), processBigDecimal_Price(finalAmount, 1),
                paidAmount == null ? "" : paidAmount.trim(), changeAmount == null ? "" : changeAmount.trim()};
        int length = 0;
        for (String v : values) {
            length = Math.max(length, v.length());
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = addSpaceBefore(values[i], length);
        }

        String str = "";
        if (taxMode != 0) {
            str += "\n" + combinString("Gross  Total  : ", " RM " + values[0], " ", paperSize);
            str += "\n" + combinString((taxMode == 2 ? "SST" : "GST") + "           : ", " RM " + values[1], " ", paperSize);
        }
        str += "\n" + combinString("Net    Total  : ", " RM " + values[2], " ", paperSize);

        if (terms == null || terms.getTermType() == 0) {
            if (requireRounding) {
                str += "\n" + combinString("Rounding Adj. : ", " RM " + values[3], " ", paperSize);
            }
            str += "\n" + combinString("Final  Amount : ", " RM " + values[4], " ", paperSize);
            str += "\n" + combinString("Paid   Amount : ", " RM " + values[5], " ", paperSize);
            str += "\n" + combinString("Change Amount : ", " RM " + values[6], " ", paperSize);
        } else {
            str += "\n" + "\n" + combinString("Terms: ", terms.getDescription(), " ", paperSize);
            if (GlobalSetting.isPrintTermDate() && paymentReqTime != null) {
                str += "\n    Payment should be complete before :";
                str += "\n" + center(paymentReqTime, paperSize);
            }
        }

        if (remark != null && !remark.trim().isEmpty()) {
            str += "\n" + "Remark:";
            str += "\n" + "  " + remark;
        }
        return str;
    }

    /**
     * The tax summary: one line per tax code with its rate, amount and tax, from the document's
     * summary matrix, closed by splitLine.
     */
    public static String printGSTSummary(int paperSize, String splitLine, DocumentTitle<? extends DocumentEntry> doc) {
        String tax = doc.getTaxMode() == 2 ? "SST" : "GST";
        String str = "";
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[]{" " + tax + " Code", "Rate", "Amount", "Tax"});
        ArrayList<String[]> matrix = doc.getGstSummaryMatrix();
        if (matrix != null) {
            for (String[] m : matrix) {
                String rate = isNumberFormat(m[1]) ? processPercentage(new BigDecimal(m[1].trim())) : m[1];
                rows.add(new String[]{" " + m[0].trim(), rate, "RM " + m[2], "RM " + m[3]});
            }
        }
        ArrayList<String[]> aligned = alineStrings(rows, paperSize - 1);
        for (int i = 0; i < aligned.size(); i++) {
            String line = "";
            for (String s : aligned.get(i)) line += s;
            str += "\n" + line;
            if (i == 0) {
                str += "\n" + splitLine;
            }
        }
        str += "\n" + splitLine;
        return str;
    }
}
