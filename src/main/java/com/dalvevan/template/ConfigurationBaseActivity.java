/*
 * Base for watch-face configuration screens. Subclasses supply a config path and a canonical name.
 * Each helper builds an explicit intent with WatchFaceConfigListenerService.IntentBuilder and
 * starts that service, either to fetch settings, to open settings on the phone, or to ask for more
 * watch faces.
 */
package com.dalvevan.template;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class ConfigurationBaseActivity extends Activity {
    private static final String TAG = "ConfigurationActivity";

    /**
     * Sent as PARAM_CONFIG_PATH with every request, and the service passes it on to its
     * WatchFaceUtil calls.
     */
    public abstract String getPathWithFuture();

    /**
     * Only the start-settings request carries this name, under KEY_WATCH_FACE_CANONICAL_NAME.
     */
    public abstract String getCanonicalName();


    protected void startServiceToFetchConfig() {
        Intent wearableDataLayerIntent = WatchFaceConfigListenerService.IntentBuilder.getFetchSettingsIntent(getPackageName(), getPathWithFuture());
        startService(wearableDataLayerIntent);
    }

    protected void startSettingsOnMobile() {
        Intent intent = WatchFaceConfigListenerService.IntentBuilder.getStartSettingsMessageIntent(getPackageName(), getPathWithFuture(), getCanonicalName());
        Log.d(TAG, "startSettingsOnMobile: " + getPathWithFuture() + " getCanonicalName: " + getCanonicalName());
        startService(intent);
    }

    protected void startMoreWF() {
        Intent intent = WatchFaceConfigListenerService.IntentBuilder.getMoreWFMessageIntent(getPackageName(), getPathWithFuture());
        startService(intent);
    }
}
