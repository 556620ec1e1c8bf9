/*
 * Date and time pattern letters in SimpleDateFormat notation, plus integer codes naming four hour
 * styles.
 */
package com.dalvevan.template.constants;

public class TimeConstants {
    public static final String TIME_FORMAT_24 = "H";
    public static final String TIME_FORMAT_024 = "HH";
    public static final String TIME_FORMAT_MIN = "mm";
    public static final String TIME_FORMAT_SEC = "ss";
    public static final String TIME_FORMAT_12 = "h";
    public static final String TIME_FORMAT_012 = "hh";

    /**
     * The codes pair with the patterns above by name: 0 is hh, 1 is h, 2 is HH and 3 is H, with
     * the 12-hour styles first.
     */
    public static final int HOURS_FORMAT_012 = 0;
    public static final int HOURS_FORMAT_12 = 1;
    public static final int HOURS_FORMAT_024 = 2;
    public static final int HOURS_FORMAT_24 = 3;

    public static final String DATE_FORMAT_DAY_WITH_ZERO = "dd";
    public static final String DATE_FORMAT_DAY_WITHOUT_ZERO = "d";
    /**
     * MMMM and EEEE give full month and weekday names, MMM and E give abbreviated ones, and yy
     * gives a two-digit year.
     */
    public static final String DATE_FORMAT_MONTH_FULL = "MMMM";
    public static final String DATE_FORMAT_YEAR_FULL = "yyyy";
    public static final String DATE_FORMAT_MONTH_CUT = "MMM";
    public static final String DATE_FORMAT_YEAR_CUT = "yy";
    public static final String DATE_FORMAT_DAY_OF_WEEK_FULL = "EEEE";
    public static final String DATE_FORMAT_DAY_OF_WEEK_CUT = "E";
}
