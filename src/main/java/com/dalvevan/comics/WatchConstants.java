/*
 * Holds the string keys and integer codes for the watch face settings, plus a grouped list of
 * keys.
 */
package com.dalvevan.comics;

import java.util.ArrayList;
import java.util.List;

public class WatchConstants {

    public static final String KEY_STYLE = "KEY_STYLE";

    public static final String KEY_BG_STYLE = "KEY_BG_STYLE";

    public static final String KEY_SHOW_DATE = "KEY_SHOW_DATE";

    public static final String KEY_DATE_FORMAT = "KEY_DATE_FORMAT";

    public static final String KEY_IS_JOKER = "KEY_IS_JOKER";

    public static final String KEY_CONFIG_TYPE = "KEY_CONFIG_TYPE";

    public static final String KEY_MORE_WATCHFACES = "KEY_MORE_WATCHFACES";

    /**
     * Unlike the other keys, this value does not repeat the constant's name.
     */
    public static final String KEY_HOURS_FORMAT = "12/24";

    public static final String KEY_ANIMATED = "KEY_ANIMATED";

    /**
     * Codes overlap across groups: BG_STYLE_ANALOG_H and BG_STYLE_ANALOG_SIMPLE are both 2, so a
     * value is read by its key.
     */
    public static final int BG_STYLE_ANALOG_S = 0;

    public static final int BG_STYLE_ANALOG_H = 2;

    public static final int BG_STYLE_ANALOG_HARD = 3;

    public static final int DATE_FORMAT_DAY_FIRST = 0;

    public static final int DATE_FORMAT_MONTH_FIRST = 1;

    public static final int BG_STYLE_ANALOG_SIMPLE = 2;

    public static final int BG_STYLE_DIGITAL = 1;

    public static final int BG_STYLE_DIGITAL_DARK = 0;

    public static final int BG_STYLE_DIGITAL_LIGHT = 1;

    public static final int TRUE = 1;

    public static final int FALSE = 0;

    /**
     * Filled by an anonymous ArrayList subclass's initializer with seven keys, leaving out
     * KEY_IS_JOKER and KEY_CONFIG_TYPE.
     */
    public static final List<String> HARLEY_PROPERTIES_KEYS = new ArrayList<String>() {
        {
            add(KEY_STYLE);
            add(KEY_BG_STYLE);
            add(KEY_SHOW_DATE);
            add(KEY_DATE_FORMAT);
            add(KEY_HOURS_FORMAT);
            add(KEY_ANIMATED);
            add(KEY_MORE_WATCHFACES);
        }
    };
}
