package com.sydara.totemdynasty.Util;

import java.util.Calendar;

/**
 * Day bounds for the report filters. Each method moves the given calendar to the bound and returns
 * a new Calendar holding it, so a caller may keep the start and the end of one day side by side.
 */
public class CalendarUtil {

    /** 00:00:00.000 of the calendar's day. */
    public static Calendar setCalendarToStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (Calendar) calendar.clone();
    }

    /** 23:59:59.999 of the calendar's day. */
    public static Calendar setCalendarToEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return (Calendar) calendar.clone();
    }
}
