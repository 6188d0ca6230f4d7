package com.braviza.qualerix.common.utils;

import java.util.Calendar;

/**
 * The phone's current date and time, and the number lists the date pickers show.
 */
public class GetCurrentTime {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * The numbers from start to end, both included, as text: (1, 3) gives "1", "2", "3".
     */
    public static String[] numberRange(int start, int end) {
        String[] values = new String[end - start + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(start + i);
        }
        return values;
    }

    /**
     * Sorts a year for the leap-year rule: 1 divisible by 400 (leap), 2 divisible by 100 but not
     * 400 (common), 3 divisible by 4 but not 100 (leap), 0 any other year (common).
     */
    public static int leapYearRule(int year) {
        if (year % 400 == 0) {
            return 1;
        } else if (year % 100 == 0) {
            return 2;
        } else if (year % 4 == 0) {
            return 3;
        }
        return 0;
    }
}
