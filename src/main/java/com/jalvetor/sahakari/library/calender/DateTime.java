package com.jalvetor.sahakari.library.calender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates travel as "yyyy-MM-dd" text, the form the server takes and FormValidator checks. Split
 * dates are {year, month, day} with a 1-based month.
 */
public class DateTime {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * @return today as "yyyy-MM-dd"
     */
    public static String current() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Splits a "yyyy-MM-dd" date into {year, month, day}, the month 1-based.
     *
     * @throws UnsupportedDateException when the text is not a valid date of that form
     */
    public static int[] separateAppropriate(String date) throws UnsupportedDateException {
        Calendar calendar = parse(date);
        return new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        };
    }

    /**
     * @param month 1-based month
     * @return the date as "yyyy-MM-dd"
     */
    public static String formatAppropriate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * The same day one month earlier; a day that the earlier month lacks becomes its last day.
     *
     * @param month 1-based month
     */
    public static String getPrevMonth(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    /**
     * @throws IllegalArgumentException when the text is not a valid "yyyy-MM-dd" date
     */
    public static String getPrevMonth(String date) {
        try {
            int[] parts = separateAppropriate(date);
            return getPrevMonth(parts[0], parts[1], parts[2]);
        } catch (UnsupportedDateException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * @return a positive number of days when second is later than first, a negative one when it
     * is earlier, and 0 for the same day
     * @throws IllegalArgumentException when either text is not a valid "yyyy-MM-dd" date
     */
    public static int compareDates(String first, String second) {
        try {
            long difference = parse(second).getTimeInMillis() - parse(first).getTimeInMillis();
            return (int) Math.round(difference / 86400000d);
        } catch (UnsupportedDateException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static Calendar parse(String date) throws UnsupportedDateException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (ParseException e) {
            throw new UnsupportedDateException(date);
        }
    }
}
