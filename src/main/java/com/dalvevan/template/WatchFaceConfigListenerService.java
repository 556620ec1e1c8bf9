/*
 * Relays configuration requests between this app and a paired node over the Wearable data layer.
 * Requests arrive either as explicit intents built by IntentBuilder (onStartCommand) or as
 * messages from a peer (onMessageReceived). Both kinds store their parameters in fields and call
 * handleRequestToGAP, which runs the work at once if the GoogleApiClient is connected, or else
 * connects and resumes in onConnected. afterGAPConnected takes the intent path while mIntent is
 * set and the message path otherwise. Results go back in-app as a local broadcast through
 * sendResult, and writes requested by intent are also sent to the peer node.
 */
package com.dalvevan.template;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

public class WatchFaceConfigListenerService extends WearableListenerService {

    private static final String TAG = "WatchFaceConfig";

    private GoogleApiClient mGoogleApiClient;

    public static final String WEARABLE_DATA_LAYER_SERVICE_PATH = "com.dalvevan.template.WatchFaceConfigListenerService";
    public static final String ACTION_START_SETTINGS = "/ACTION_START_SETTINGS";
    public static final String ACTION_MORE_WF = "/ACTION_MORE_WF";
    public static final String ACTION_UPDATE_WEATHER = "/ACTION_UPDATE_WEATHER";
    public static final String ACTION_FETCH_SETTINGS = "ACTION_FETCH_SETTINGS";
    public static final String ACTION_SET_SETTINGS = "ACTION_SET_SETTINGS";

    public static final String ACTION_UPDATE_SETTINGS = "/ACTION_UPDATE_SETTINGS";
    public static final String KEY_RESULT = "KEY_RESULT";

    public static final String PARAM_CONFIG_KEY = "PARAM_CONFIG_KEY";
    public static final String KEY_WATCH_FACE_CANONICAL_NAME = "KEY_WATCH_FACE_CANONICAL_NAME";

    public static final String PARAM_CONFIG_PATH = "PARAM_CONFIG_PATH";
    public static final String KEY_CITY = "KEY_CITY";
    public static final String PARAM_ACTION_TYPE = "PARAM_ACTION_TYPE";

    /**
     * Request state shared by both entry points and the connection callback. A new request
     * overwrites it, so a request still waiting for the connection runs with whatever values were
     * stored last.
     */
    private String mActionType;
    private String mMessageType;
    private String mConfigPath;
    /**
     * Non-null means an intent request is pending. It is cleared once handled, which routes later
     * work to the message path.
     */
    private Intent mIntent;
    private DataMap mTempDataMap;

    /**
     * Node that replies to the phone are sent to. It is set from the sender of a message, or, if
     * still null when the client connects, from the first connected node.
     */
    private String mPeerId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents without extras, a null intent included, trigger no work, and the superclass
        // result is still returned.
        if (intent != null && intent.getExtras() != null) {
            mIntent = intent;
            mConfigPath = mIntent.getStringExtra(PARAM_CONFIG_PATH);
            mActionType = mIntent.getStringExtra(PARAM_ACTION_TYPE);

            Log.d(TAG, "onStartCommand: " + mActionType + " " + mConfigPath + " mPeerId: " + mPeerId);

            handleRequestToGAP();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "onMessageReceived: " + messageEvent.getPath());
        mMessageType = messageEvent.getPath();
        mPeerId = messageEvent.getSourceNodeId();

        // For ACTION_UPDATE_WEATHER no message data is read. With no pending mIntent the message
        // path does nothing for that type, so the call only connects the client or runs a pending
        // intent.
        if (ACTION_UPDATE_SETTINGS.equals(messageEvent.getPath())) {
            saveSettingsFromMobile(messageEvent);
        }

        if (ACTION_UPDATE_WEATHER.equals(messageEvent.getPath())) {
            handleRequestToGAP();
        }
    }

    private void saveSettingsFromMobile(MessageEvent messageEvent) {
        mPeerId = messageEvent.getSourceNodeId();
        // The payload, decoded by WatchFaceUtil, carries the target path under PARAM_CONFIG_PATH
        // alongside the keys to write. The whole map is kept in mTempDataMap for
        // handleMessageAfterGAPConnected.
        mTempDataMap = WatchFaceUtil.getDataMapFromMessage(messageEvent);
        mConfigPath = mTempDataMap.getString(PARAM_CONFIG_PATH);
        Log.d(TAG, "onMessageReceived: mConfigPath: " + mConfigPath + " mPeerId: " + mPeerId);

        handleRequestToGAP();
    }

    /**
     * Builds the client once and reuses it. connect is asynchronous, so the pending request
     * resumes only in mConnectionCallbacks.onConnected.
     */
    private void initGAP() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mOnConnectionFailedListener)
                    .addApi(Wearable.API)
                    .build();
        }

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private boolean isGAPConnected() {
        // A client that reports connected while still connecting counts as not ready, which sends
        // the request through initGAP.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting());
    }

    private void handleRequestToGAP() {
        if (isGAPConnected()) {
            afterGAPConnected();
        } else {
            initGAP();
        }
    }

    private void afterGAPConnected() {
        if (mIntent != null) {
            handleIntentAfterGAPConnected();
        } else {
            handleMessageAfterGAPConnected();
        }
    }

    private void handleIntentAfterGAPConnected() {

        Log.d(TAG, "afterGAPConnected: " + mConfigPath + " " + mActionType);
        // Dispatches on PARAM_ACTION_TYPE. An unmatched type does no work but still clears mIntent
        // below.
        switch (mActionType) {
            case ACTION_FETCH_SETTINGS:
                onFetchSettingsAction();
                break;
            case ACTION_SET_SETTINGS:
                onSetSettingsAction();
                break;
            case ACTION_UPDATE_WEATHER:
                onUpdateWeather();
                break;
            case ACTION_MORE_WF:
                WatchFaceUtil.sendMoreWFMessage(mGoogleApiClient, getPackageName());
                break;
            case ACTION_START_SETTINGS:
                onStartSettingsAction();
                break;
            case ACTION_UPDATE_SETTINGS:
                WatchFaceUtil.sendSettingsUpdateMessage(mGoogleApiClient, getPackageName());
                break;
        }

        // Clearing mIntent lets later message events reach the message path instead of replaying
        // this intent.
        mIntent = null;
    }

    private void handleMessageAfterGAPConnected() {
        Log.d(TAG, "afterGAPConnected: else");
        // Only settings updates are acted on in the message path; other message types, or none
        // after a reconnect, produce no work here.
        if (ACTION_UPDATE_SETTINGS.equals(mMessageType)) {
            // Writes the keys received in the message to the path the sender supplied. The result
            // is broadcast locally only and, unlike the write in onSetSettingsAction, is not sent
            // back to the peer.
            WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, mConfigPath, mTempDataMap, new ResultCallback<DataApi.DataItemResult>() {
                @Override
                public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
                    Log.d(TAG, "onResult: got result from mobile: " + WatchFaceUtil.getDataMapFromResult(dataItemResult));
                    sendResult(WatchFaceUtil.getDataMapFromResult(dataItemResult));
                }
            });
        }
    }

    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {

            // With no peer known yet, the first node returned becomes the peer. If no node is
            // returned, mPeerId stays null.
            if (mPeerId == null) {
                Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        if (!nodes.getNodes().isEmpty()) {
                            mPeerId = nodes.getNodes().get(0).getId();
                            Log.d(TAG, "onResult: " + nodes.getNodes());
                            Log.d(TAG, "onResult: mPeerId: " + mPeerId);
                        } else {
                            Log.d(TAG, "mConnectionCallbacks: Empty result");
                        }

                        // Called in both branches, so the pending request runs whether or not a
                        // node was found.
                        afterGAPConnected();
                    }
                });
            } else {
                afterGAPConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Suspension and failure are only logged, and nothing here retries the pending
            // request.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + i);
            }
        }
    };
    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + connectionResult);
            }
        }
    };

    private void onFetchSettingsAction() {
        // The fetched map is only broadcast locally, and sendResult drops a null map.
        WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient, mConfigPath, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                sendResult(config);
            }
        });
    }

    private void onSetSettingsAction() {
        DataMap configKeysToOverwrite = new DataMap();
        String configKey = mIntent.getStringExtra(PARAM_CONFIG_KEY);
        // All three typed reads use the same key, and the stored value's type picks which one is
        // written below.
        int configIntValue = mIntent.getIntExtra(configKey, -1);
        boolean configBooleanValue = mIntent.getBooleanExtra(configKey, false);
        String configStringValue = mIntent.getStringExtra(configKey);

        // An int extra, -1 included, is stored as an int. A typed Bundle read of another type
        // returns its default.
        if (mIntent.getExtras().get(configKey) instanceof Integer) {
            configKeysToOverwrite.putInt(configKey, configIntValue);
        } else if (!TextUtils.isEmpty(configStringValue)) {
            configKeysToOverwrite.putString(configKey, configStringValue);
        } else {
            configKeysToOverwrite.putBoolean(configKey, configBooleanValue);
        }

        overwriteKeysInConfigDataMap(configKeysToOverwrite);
    }

    private void onUpdateWeather() {
        String city = mIntent.getStringExtra(KEY_CITY);
        Log.d(TAG, "onUpdateWeather: city: " + city);
        DataMap dataMap = new DataMap();
        // The city and the config path travel to the peer together in one DataMap.
        dataMap.putString(KEY_CITY, city);
        dataMap.putString(PARAM_CONFIG_PATH, mConfigPath);
        WatchFaceUtil.sendUpdateWeatherMessage(mGoogleApiClient, getPackageName(), dataMap);
    }

    private void overwriteKeysInConfigDataMap(DataMap configKeysToOverwrite) {
        Log.d(TAG, "overwriteKeysInConfigDataMap: " + configKeysToOverwrite);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, mConfigPath, configKeysToOverwrite, new ResultCallback<DataApi.DataItemResult>() {
            @Override public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
                // The result map is read once for the local broadcast and again for the peer
                // message, which adds PARAM_CONFIG_PATH to the map it receives.
                sendResult(WatchFaceUtil.getDataMapFromResult(dataItemResult));
                sendSettingsUpdateMessageToMobile(WatchFaceUtil.getDataMapFromResult(dataItemResult));
            }
        });
    }

    /**
     * A null map is dropped silently. Receivers in this app read the result as a DataMap byte
     * array under KEY_RESULT.
     */
    private void sendResult(DataMap dataMap) {
        if (dataMap != null) {
            Log.d(TAG, "sendResult: dataMap: " + dataMap);
            // Fetch results and write results all go out under the same ACTION_UPDATE_SETTINGS
            // action.
            Intent resultIntent = new Intent(ACTION_UPDATE_SETTINGS);
            resultIntent.putExtra(KEY_RESULT, dataMap.toByteArray());
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }

    private void onStartSettingsAction() {
        String watchFaceCanonicalName = mIntent.getStringExtra(KEY_WATCH_FACE_CANONICAL_NAME);
        WatchFaceUtil.sendStartSettingsMessage(mGoogleApiClient, mConfigPath, watchFaceCanonicalName);
    }

    private void sendSettingsUpdateMessageToMobile(DataMap dataMap) {
        // Adds the path before serializing, so the peer receives the config path and the values in
        // one payload.
        dataMap.putString(PARAM_CONFIG_PATH, mConfigPath);
        byte[] rawData = dataMap.toByteArray();
        Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, ACTION_UPDATE_SETTINGS, rawData);
        Log.d(TAG, "sendSettingsUpdateMessageToMobile: mConfigPath: " + mConfigPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects a connected client and one that is still connecting.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Every builder starts from getWearableDataLayerIntent, so each intent targets this service in
     * the given package and carries the config path. Each builder then adds PARAM_ACTION_TYPE and
     * any value it needs.
     */
    public static class IntentBuilder {
        public static final Intent getFetchSettingsIntent(String packageName, String pathWithFuture) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_FETCH_SETTINGS);
            return intent;
        }

        /**
         * The three overloads store the value under configKey itself, keeping its type.
         * onSetSettingsAction relies on that type to choose between int, string and boolean.
         */
        public static final Intent getSetSettingsIntent(String packageName, String pathWithFuture, String configKey, String configValue) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
            intent.putExtra(PARAM_CONFIG_KEY, configKey);
            intent.putExtra(configKey, configValue);
            return intent;
        }

        public static final Intent getSetSettingsIntent(String packageName, String pathWithFuture, String configKey, Boolean configValue) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
            intent.putExtra(PARAM_CONFIG_KEY, configKey);
            intent.putExtra(configKey, configValue);
            return intent;
        }

        public static final Intent getSetSettingsIntent(String packageName, String pathWithFuture, String configKey, int configValue) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
            intent.putExtra(PARAM_CONFIG_KEY, configKey);
            intent.putExtra(configKey, configValue);
            return intent;
        }

        public static final Intent getMoreWFMessageIntent(String packageName, String pathWithFuture) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_MORE_WF);
            return intent;
        }

        public static final Intent getStartSettingsMessageIntent(String packageName, String pathWithFuture, String watchFaceCanonicalName) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_START_SETTINGS);
            intent.putExtra(KEY_WATCH_FACE_CANONICAL_NAME, watchFaceCanonicalName);
            Log.d(TAG, "getStartSettingsMessageIntent: PARAM_ACTION_TYPE " + intent.getStringExtra(PARAM_ACTION_TYPE));
            return intent;
        }

        public static final Intent getUpdateWeatherMessageIntent(String packageName, String pathWithFuture, String cityName) {
            Intent intent = getWearableDataLayerIntent(packageName, pathWithFuture);
            intent.putExtra(PARAM_ACTION_TYPE, ACTION_UPDATE_WEATHER);
            intent.putExtra(KEY_CITY, cityName);
            return intent;
        }

        public static Intent getWearableDataLayerIntent(String packageName, String pathWithFuture) {
            Intent intent = new Intent();
            // WEARABLE_DATA_LAYER_SERVICE_PATH equals this service's fully qualified class name,
            // so packageName must be the package that declares the service.
            intent.setComponent(new ComponentName(packageName, WEARABLE_DATA_LAYER_SERVICE_PATH));
            intent.putExtra(PARAM_CONFIG_PATH, pathWithFuture);
            return intent;
        }
    }
}
