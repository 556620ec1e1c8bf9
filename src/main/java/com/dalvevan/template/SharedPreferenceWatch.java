/*
 * Stores and reads long values by name in one private preferences file. The file is opened on the
 * first call and then cached in static fields for the rest of the process.
 */
package com.dalvevan.template;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceWatch {
    private static Context mContext;

    /**
     * Name of the shared preferences file.
     */
    public static final String PREFS_NAME = "com.dalvevan.template";
    private static SharedPreferences settings;

    /**
     * Only the first call opens the file, and contexts passed on later calls are not used.
     */
    private static void initSharedPreferences(Context context) {
        if (settings == null) {
            mContext = context.getApplicationContext();
            settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    public static void setTimerTime(Context context, String name, long timerTimeInSeconds) {
        initSharedPreferences(context);
        settings.edit().putLong(name, timerTimeInSeconds).apply();
    }

    public static long getTimerTime(Context context, String name) {
        initSharedPreferences(context);
        // A name that was never stored reads as -1.
        return settings.getLong(name, -1);
    }

}
