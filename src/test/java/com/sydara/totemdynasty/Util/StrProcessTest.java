/*
 * Pins the text formats in StrProcess and the day bounds in CalendarUtil with plain JUnit and no
 * Robolectric runner. Dates are parsed from the stored second-precision text and printed again in
 * each of the other forms. Amounts are rounded to text, and padded print lines are checked for
 * their exact width. No state is shared, so the tests can run in any order.
 */
package com.sydara.totemdynasty.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The shared formats the database, the documents and the receipts rest on, and the day bounds of
 * the report filters.
 */
public class StrProcessTest {

    @Test
    public void datesRoundTripInTheStoredAndPrintedForms() throws Exception {
        // Parsing the stored text and formatting it again must give back the identical string.
        String stored = "2019-03-05 14:07:09";
        Date d = StrProcess.sdfDateTime_Sec.parse(stored);
        assertEquals(stored, StrProcess.formatTimeSec(d));
        // the minute format reads the stored text too (the DAOs parse it so)
        assertEquals("2019-03-05 14:07", StrProcess.sdfDateTime_Min.format(StrProcess.sdfDateTime_Min.parse(stored)));
        // sdfDate keeps only the day, and sdfshort writes the same digits with no separators, so
        // 2019-03-05 becomes 20190305.
        assertEquals("2019-03-05", StrProcess.sdfDate.format(d));
        assertEquals("20190305", StrProcess.sdfshort.format(d));
        // the payment dialog's due date text parses back to the same day
        assertEquals("2019-03-05", StrProcess.sdfDate.format(StrProcess.invoiceDateFormat.parse(StrProcess.invoiceDateFormat.format(d))));
        // A null date formats as the empty string instead of throwing.
        assertEquals("", StrProcess.formatTimeSec((Date) null));
        // The current time varies, so only its shape is checked: a four-digit year, then two
        // digits for each later field.
        assertTrue(StrProcess.formaSecNow().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void amountsAndPricesAreTextThatParsesAsBigDecimal() {
        // The second argument changes how many places are kept. With 1, 1234567.885 rounds up to
        // two places. With 2, 12.5 is padded to 12.50 but 3.333333 keeps four places. With 0, 1E+3
        // prints plainly as 1000, not in exponent form.
        assertEquals("1234567.89", StrProcess.processBigDecimal_Price(new BigDecimal("1234567.885"), 1));
        assertEquals("12.50", StrProcess.processBigDecimal_Price(new BigDecimal("12.5"), 2));
        assertEquals("3.3333", StrProcess.processBigDecimal_Price(new BigDecimal("3.333333"), 2));
        assertEquals("1000", StrProcess.processBigDecimal_Price(new BigDecimal("1E+3"), 0));
        // A tiny negative amount rounds to 0.00, not -0.00.
        assertEquals("0.00", StrProcess.processPrice(-0.001, 1));
        // The result is compared by value, so trailing zeros in the text do not matter.
        assertEquals(0, new BigDecimal(StrProcess.processPrice(1e7, 1)).compareTo(new BigDecimal("10000000")));
        assertEquals("1234.57", StrProcess.df.format(1234.567));
        // The fraction is shown times 100, so 0.065 becomes 6.5%.
        assertEquals("6.5%", StrProcess.processPercentage(0.065));
        // Surrounding spaces and a sign are accepted, but a thousands separator is rejected.
        assertTrue(StrProcess.isNumberFormat(" -3.5 "));
        assertFalse(StrProcess.isNumberFormat("1,000"));
        // Text that is not a number yields the given fallback.
        assertEquals(-1, StrProcess.parseInt("x", -1));
    }

    @Test
    public void paddingAndCentringKeepTheLineWidth() {
        assertEquals("ab  ", StrProcess.addSpace("ab", 4));
        assertEquals("  ab", StrProcess.addSpaceBefore("ab", 4));
        // The filler goes between the two texts: 11 plus 8 characters leave 13 fillers, which
        // makes the line exactly 32 wide.
        String line = StrProcess.combinString("Net Total :", "RM 12.50", " ", 32);
        assertEquals(32, line.length());
        assertTrue(line.startsWith("Net Total :") && line.endsWith("RM 12.50"));
        // Padding is split evenly: 8 characters in a width of 14 leave 6 spaces, 3 on each side.
        assertEquals("   * Bill *   ", StrProcess.center("* Bill *", 14));
        // The result is split on newlines, and every line must be exactly 20 characters wide.
        for (String l : StrProcess.centerString("No 1, Jalan Besar, Taman Sri Indah, 47000 Sungai Buloh", 20, ", ").split("\n")) {
            assertEquals(20, l.length());
        }
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"12.50", "2", "25.00"});
        rows.add(new String[]{"1234.5000", "100", "123450.00"});
        // Joined, each row is 30 characters. The first column starts at the left, the second ends
        // at character 16 and the last at character 30 in both rows, so the numbers line up on
        // their right edges.
        ArrayList<String[]> aligned = StrProcess.alineStrings(rows, 30);
        assertEquals("12.50          2         25.00", String.join("", aligned.get(0)));
        assertEquals("1234.5000    100     123450.00", String.join("", aligned.get(1)));

        // the totals block: amounts right-aligned under RM, rounding to 5 sen for a cash sale
        String[] value = StrProcess.printDocValue(32, "100.00", "6.00", "106.02", true, "110.00", "3.98",
                null, "", "", 1).substring(1).split("\n");
        assertEquals("Gross  Total  :        RM 100.00", value[0]);
        assertEquals("Rounding Adj. :        RM  -0.02", value[3]);
        assertEquals("Final  Amount :        RM 106.00", value[4]);
    }

    @Test
    public void dayBoundsAreNewCalendarsAtStartAndEndOfDay() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(StrProcess.sdfDateTime_Sec.parse("2019-03-05 14:07:09"));
        // The end bound is taken before the start bound from the same calendar.
        Calendar end = CalendarUtil.setCalendarToEndOfDay(c);
        Calendar start = CalendarUtil.setCalendarToStartOfDay(c);
        // The two bounds are distinct objects, and start is not c itself.
        assertNotSame(start, end);
        assertNotSame(c, start);
        assertEquals("2019-03-05 23:59:59", StrProcess.formatTimeSec(end));
        // The end bound carries 999 ms, so it covers the whole last second, while the start bound
        // has 0.
        assertEquals(999, end.get(Calendar.MILLISECOND));
        assertEquals("2019-03-05 00:00:00", StrProcess.formatTimeSec(start));
        assertEquals(0, start.get(Calendar.MILLISECOND));
    }
}
