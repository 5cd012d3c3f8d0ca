/*
 * Moves a Date forward or back by hours or days through Calendar, and counts whole elapsed days
 * between two dates.
 */
package com.brivinia.merchant.common;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static Date getNextHour(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date getNextDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Whole days from the first date to the second, negative when the second is earlier.
     */
    public static int daysBetween(Date from, Date to) {
        // toDays truncates toward zero: 47 hours apart gives 1, and minus 47 hours gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
