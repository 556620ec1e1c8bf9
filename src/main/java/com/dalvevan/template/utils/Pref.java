/*
 * Static helpers that keep a few user settings, an analytics switch and a city name, in one
 * private SharedPreferences file. Each accessor reopens the file through getPref.
 */
package com.dalvevan.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    public static String PREFS_NAME = "com.dalvevan.template.utils.PREFS_NAME";
    public static String ENABLE_ANALYTICS = "ENABLE_ANALYTICS";
    public static String LOCATION = "LOCATION";
    /**
     * Base URL of the weather server; Constant.SERVER_URL when absent.
     */
    public static String WEATHER_SERVER_URL = "WEATHER_SERVER_URL";
    private static SharedPreferences settings;
    private static Context context = null;


    /**
     * Also stores the given context in a static field, replacing the previous one.
     */
    public static SharedPreferences getPref(Context _context) {
        context = _context;
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setEnableAnalytics(Context context, boolean enable) {
        settings = getPref(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ENABLE_ANALYTICS, enable);
        editor.apply();
    }

    public static boolean isEnableAnalytics(Context context) {
        settings = getPref(context);
        // Analytics counts as enabled until it is set otherwise.
        return settings.getBoolean(ENABLE_ANALYTICS, true);
    }

    public static void setCity(Context context, String city) {
        settings = getPref(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOCATION, city);
        // commit writes synchronously on the calling thread, unlike apply in setEnableAnalytics,
        // which writes in the background.
        editor.commit();
    }

    public static String getCity(Context context) {
        settings = getPref(context);
        // Returns an empty string when no city has been saved.
        return settings.getString(LOCATION, "");
    }


}
