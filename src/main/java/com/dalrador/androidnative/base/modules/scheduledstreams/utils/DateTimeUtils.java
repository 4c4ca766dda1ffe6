/*
 * Answers day-level questions about dates. Each Date is turned into its own Calendar in the
 * default time zone, and only year and day of year are compared, so the time of day never counts.
 * isWithinDaysFuture is built on isBeforeDay, applied once for each end of the range.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Compares dates by calendar day in the device's time zone.
 */
public class DateTimeUtils {

    private DateTimeUtils() {
        // Throwing here also stops instances made through reflection, so the class stays a holder
        // of static methods.
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar firstDay = toCalendar(first);
        Calendar secondDay = toCalendar(second);
        // Matching 00:05 and 23:55 of one date needs this field comparison instead of millisecond
        // values. Both fields must agree, because day of year alone would match the same date in
        // different years.
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /**
     * True when date falls on a calendar day before the day of other; the time of day is ignored.
     */
    public static boolean isBeforeDay(Date date, Date other) {
        Calendar day = toCalendar(date);
        Calendar otherDay = toCalendar(other);
        // Year must be settled first. For example, 2 Jan 2025 has day of year 2 and 30 Dec 2024
        // has 364, yet the January date is the later day.
        if (day.get(Calendar.YEAR) != otherDay.get(Calendar.YEAR)) {
            return day.get(Calendar.YEAR) < otherDay.get(Calendar.YEAR);
        }
        return day.get(Calendar.DAY_OF_YEAR) < otherDay.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when date falls on today or on one of the next given number of days.
     */
    public static boolean isWithinDaysFuture(Date date, int days) {
        Date now = new Date();
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(now);
        // Calendar.add rolls over month and year ends. With days 0, today is the only day
        // accepted. With 3 on a Monday, the range runs Monday through Thursday, both ends
        // included.
        lastDay.add(Calendar.DATE, days);
        return !isBeforeDay(date, now) && !isBeforeDay(lastDay.getTime(), date);
    }

    private static Calendar toCalendar(Date date) {
        // Each call gets a new Calendar, so the comparisons share no mutable state.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
