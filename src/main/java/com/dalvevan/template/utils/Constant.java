/*
 * Shared constants for working with the separate WatchCore app. They also name broadcast actions
 * and data-layer paths and hold config keys.
 */
package com.dalvevan.template.utils;

public class Constant {
    public static final boolean DEBUG = true;
    public static final int STATUS_FINISH = 0;
    public static final String PREVIEW_ACTIVITY_INTENT_ACTION = "com.dalvevan.watchcore.PREVIEW";
    /**
     * Class name inside WatchCore that the companion screen starts by explicit component.
     */
    public static final String PREVIEW_ACTIVITY_CLASS_PATH = "com.dalvevan.watchcore.ui.activity.PreviewActivity";
    public static final String BUNDLE_WATCH_ID = "watch_id";
    public static final String ACTION_CHANGED_WATCHES = "ACTION_CHANGED_WATCHES";
    /**
     * Used both for the install check and as the package of the explicitly started preview
     * activity.
     */
    public static final String WATCH_CORE_PACKAGE = "com.dalvevan.watchcore";
    public static final String WATCH_FACE_UTM_TAG = "&referrer=utm_source%3Dwatchface%26utm_medium%3Dreferral%26utm_campaign%3D";
    /**
     * Lowest WatchCore versionCode treated as current; any installed version below it brings up
     * the update prompt.
     */
    public static final int WATCHCORE_VERSION_CODE = 22;
    public static final String SERVER_URL = "https://api.watchface.example/";
    /**
     * Appended to the app's package name to form the local settings broadcast action.
     */
    public static final String INTENT_ACTION = ".CONFIG_BRIDGE";

    /**
     * These begin with a slash, in the form of data-layer paths.
     */
    public static final String ACTION_UPDATE_SETTINGS = "/ACTION_UPDATE_SETTINGS";
    public static final String ACTION_UPDATE_WEATHER = "/ACTION_UPDATE_WEATHER";
    public static final String ACTION_START_SETTINGS = "/ACTION_START_SETTINGS";
    public static final String ACTION_COLOR = "/ACTION_COLOR";
    public static final String ACTION_MORE_WF = "/ACTION_MORE_WF";


    public static final String KEY_WATCH_FACE_CANONICAL_NAME = "KEY_WATCH_FACE_CANONICAL_NAME";
    public static final String KEY_WEATHER_TYPE = "KEY_WEATHER_TYPE";
    public static final String KEY_TEMPERATURE = "KEY_TEMPERATURE";

    public static final String PATH_WITH_FEATURE_MATERIAL = "/watch_face_config/Material";
}
