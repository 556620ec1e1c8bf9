/*
 * Bridges the app and a watch face over the Wearable data layer. Start intents built by
 * IntentBuilder ask to fetch the config, change one config key or refresh the weather; watch
 * messages ask to save settings, refresh the weather, open the settings screen or show more watch
 * faces. Each entry point first stores its request in shared fields (intent, config path, peer
 * node, message path and payload), then connects the single GoogleApiClient. Once the client is
 * connected and a peer node is known, afterConnectedAction acts on those fields. Config reads and
 * writes go through WatchFaceUtil; the resulting DataMap is broadcast inside the app, and some
 * write paths also send it back to the peer node.
 */
package com.dalvevan.template;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalvevan.template.utils.Pref;
import com.dalvevan.template.weather.CallbackWeather;
import com.dalvevan.template.weather.WeatherAsyncTask;
import com.dalvevan.template.weather.WeatherModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService {

  private static final String TAG = "DataLayerService";

  /**
   * Key for the config data item path. It is read as an intent extra in onStartCommand and as a
   * DataMap entry in messages from the watch, and it is written into outgoing maps by
   * sendSettingsUpdateMessageToWearService.
   */
  public static final String PARAM_CONFIG_PATH = "PARAM_CONFIG_PATH";

  /**
   * Extra under which sendResult puts the serialized DataMap in its local broadcast.
   */
  public static final String KEY_RESULT = "KEY_RESULT";

  public static final String KEY_WATCH_FACE_CANONICAL_NAME = "KEY_WATCH_FACE_CANONICAL_NAME";

  public static final String KEY_CITY = "KEY_CITY";

  /**
   * Used both as a watch message path and as a PARAM_ACTION_TYPE value in start intents, so both
   * dispatchers compare against this same string.
   */
  public static final String ACTION_UPDATE_WEATHER = "/ACTION_UPDATE_WEATHER";

  /**
   * Incoming message path only; the outgoing settings message uses a string resource instead of
   * this constant.
   */
  public static final String ACTION_UPDATE_SETTINGS = "/ACTION_UPDATE_SETTINGS";

  /**
   * Component class name used by getDataLayerIntent, so it must stay equal to this class's fully
   * qualified name or IntentBuilder intents stop reaching the service.
   */
  public static final String DATA_LAYER_SERVICE_PATH = "com.dalvevan.template.DataLayerListenerService";

  public static final String PARAM_ACTION_TYPE = "PARAM_ACTION_TYPE";

  public static final String PARAM_CONFIG_KEY = "PARAM_CONFIG_KEY";

  /**
   * The PARAM_ACTION_TYPE values have no leading slash because they only travel inside intents,
   * never as message paths.
   */
  public static final String ACTION_FETCH_SETTINGS = "ACTION_FETCH_SETTINGS";

  public static final String ACTION_SET_SETTINGS = "ACTION_SET_SETTINGS";

  /**
   * This message path and the next one are handled directly in onMessageReceived without waiting
   * for the client.
   */
  public static final String ACTION_MORE_WF = "/ACTION_MORE_WF";

  public static final String ACTION_START_SETTINGS = "/ACTION_START_SETTINGS";

  /**
   * Pending start intent. While it is set and carries PARAM_ACTION_TYPE, afterConnectedAction
   * handles it instead of a message; it is cleared after dispatch.
   */
  private Intent mIntent;

  private String mActionType;

  /**
   * Built lazily on first use and disconnected in onDestroy.
   */
  private GoogleApiClient mGoogleApiClient;

  /**
   * Data item path passed to every WatchFaceUtil call. Depending on the entry point it comes from
   * an intent extra, the raw message bytes or the message DataMap.
   */
  private String mConfigPath;

  /**
   * Path of the latest message; handleMessageAfterGAPConnected branches on it.
   */
  private String mMessageEventType;

  /**
   * Node that settings updates go to. A null value makes onConnected look up the connected nodes
   * first.
   */
  private String mPeerId;

  /**
   * Payload of the latest message, read after the client connects.
   */
  private DataMap mTempDataMap;

  private GoogleApiClient.ConnectionCallbacks mConnectionCallback = new GoogleApiClient.ConnectionCallbacks() {
    @Override
    public void onConnected(Bundle connectionHint) {
      Log.d(TAG, "onConnected: " + connectionHint);
      // Now you can use the Data Layer API
      if (mPeerId == null) {
        // No peer is known yet, so dispatch waits for the node list to arrive.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
            .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
              @Override
              public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                if (!getConnectedNodesResult.getNodes().isEmpty()) {
                  // With several nodes, the first node in the list is taken.
                  mPeerId = getConnectedNodesResult.getNodes().get(0).getId();
                  Log.d(TAG, "onResult: mPeerId: " + mPeerId);
                  afterConnectedAction();
                } else {
                  // With no nodes nothing is dispatched, and the pending intent or message stays
                  // in the fields.
                  Log.d(TAG, "GetConnectedNodesResult: Empty result ");
                }
              }
            });
      } else {
        // initConnectGoogleApiClient also reaches this branch, with a null hint, when the client
        // is already connected.
        afterConnectedAction();
      }
    }

    @Override
    public void onConnectionSuspended(int cause) {
      // Suspension is only logged; pending work is not retried here.
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "onConnectionSuspended: " + cause);
      }
    }
  };

  private void afterConnectedAction() {
    // onStartCommand only stores intents with non-null extras, so getExtras() is safe here. A
    // pending intent without an action type falls through to the message handler and whatever
    // mMessageEventType was last set.
    if (this.mIntent != null && this.mIntent.getExtras().containsKey(PARAM_ACTION_TYPE))
      handleIntentAfterGAPConnected();
    else
      handleMessageAfterGAPConnected();
  }

  private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
      // Failure is only logged; the request stays in the fields unhandled.
      Log.d(TAG, "onConnectionFailed: ");
    }
  };

  private void handleIntentAfterGAPConnected() {

    // Each handler reads mIntent synchronously, so mIntent can only be cleared after all three
    // checks have run.
    mActionType = mIntent.getStringExtra(PARAM_ACTION_TYPE);
    if (ACTION_FETCH_SETTINGS.equals(mActionType)) {
      Log.d(TAG, "handleIntentAfterGAPConnected PARAM_FETCH_SETTINGS");
      getCurrConfig();
    }
    if (ACTION_SET_SETTINGS.equals(mActionType)) {
      Log.d(TAG, "handleIntentAfterGAPConnected PARAM_SET_SETTINGS");
      updateConfig();
    }
    if (ACTION_UPDATE_WEATHER.equals(mActionType)) {
      Log.d(TAG, "handleIntentAfterGAPConnected: ACTION_UPDATE_WEATHER");
      onUpdateWeatherIntent();
    }
    mIntent = null;
  }

  private void handleMessageAfterGAPConnected() {
    // Only these two message paths use the client; the settings-screen and more-watch-faces
    // messages never reach here.
    if (ACTION_UPDATE_SETTINGS.equals(mMessageEventType)) onUpdateSettingsMessage();
    if (ACTION_UPDATE_WEATHER.equals(mMessageEventType)) onUpdateWeatherMessage();
  }

  private void onUpdateSettingsMessage() {
    // Writes the whole message map, including its PARAM_CONFIG_PATH entry, at mConfigPath. The
    // fresh config is broadcast locally but, unlike the other write paths, not echoed to the
    // watch.
    WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, mConfigPath, mTempDataMap, new ResultCallback<DataApi.DataItemResult>() {
      @Override
      public void onResult(@NonNull final DataApi.DataItemResult getFreshConfigDataItemResult) {
        Log.d(TAG, "onResult: got result from wear: " +
            WatchFaceUtil.getDataMapFromResult(getFreshConfigDataItemResult));
        sendResult(WatchFaceUtil.getDataMapFromResult(getFreshConfigDataItemResult));
      }
    });
  }

  private void onUpdateWeatherIntent() {
    final String city = mIntent.getStringExtra(KEY_CITY);
    // The city is saved before updateWeather runs, and updateWeather reads it back through Pref.
    // The config path was already taken from the start intent.
    Pref.setCity(this, city);
    Log.d(TAG, "onUpdateWeatherIntent: city: " + city + " mConfigPath: " + mConfigPath);
    updateWeather();
  }

  private void onUpdateWeatherMessage() {
    // On the message path the config path comes from the payload and replaces any earlier one.
    mConfigPath = mTempDataMap.getString(PARAM_CONFIG_PATH);
    final String city = mTempDataMap.getString(KEY_CITY);
    Log.d(TAG, "onUpdateWeatherMessage: city: " + city + " mConfigPath: " + mConfigPath);
    Pref.setCity(this, city);
    updateWeather();
  }

  private void updateWeather() {
    Log.d(TAG, "updateWeather: " + Pref.getCity(this));
    // Without fine location permission nothing happens: no weather lookup, no broadcast and no
    // message to the watch.
    if (checkPermission()) {
      new WeatherAsyncTask(getApplicationContext(), new CallbackWeather() {
        @Override
        public void onCallbackSuccess(final WeatherModel weatherModel, String cityFromSearch) {
          Toast.makeText(getApplicationContext(), getString(R.string.weather_updated_toast), Toast.LENGTH_SHORT).show();
          // The callbacks run after the task finishes and read mConfigPath and mPeerId at that
          // time, so a newer request can redirect where the result goes.
          sendNewWeatherData(weatherModel, cityFromSearch);
        }

        @Override
        public void onCallbackFail(String errorMessage) {
          // On failure an error model with an empty city is still sent, so the watch receives an
          // update either way.
          sendNewWeatherData(WeatherModel.createErrorWeatherModel(), "");
          Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
      }).execute();
    }
  }

  private void sendNewWeatherData(WeatherModel weatherModel, String city) {
    String weatherJson = weatherModel.createWeatherJson(city);
    DataMap weatherDataMap = new DataMap();
    // The map holds only this one key, the weather JSON built from the model and city.
    weatherDataMap.putString("KEY_WEATHER_TYPE", weatherJson);
    Log.d(TAG, "sendNewWeatherData: KEY_WEATHER_TYPE value: " + weatherJson);
    WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, mConfigPath, weatherDataMap, new ResultCallback<DataApi.DataItemResult>() {
      @Override
      public void onResult(@NonNull final DataApi.DataItemResult getFreshConfigDataItemResult) {
        Log.d(TAG, "onResult: update weather");
        // The fresh config is broadcast locally and then forwarded to the peer node.
        sendResult(WatchFaceUtil.getDataMapFromResult(getFreshConfigDataItemResult));
        sendSettingsUpdateMessageToWearService(WatchFaceUtil.getDataMapFromResult(getFreshConfigDataItemResult));
      }
    });
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Only intents with extras are handled; each one goes through the one client. The peer extra
    // may be absent, in which case onConnected resolves a node.
    if (intent != null && intent.getExtras() != null) {
      this.mIntent = intent;
      Log.d(TAG, "onStartCommand: " + this.mIntent.getExtras());
      // May be null when the intent was not built with getDataLayerIntent.
      mConfigPath = intent.getStringExtra(
          PARAM_CONFIG_PATH);
      mPeerId = intent.getStringExtra("android.support.wearable.watchface.extra.PEER_ID");
      initConnectGoogleApiClient();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    Log.d(TAG, "onMessageReceived: " + messageEvent.getPath());
    mMessageEventType = messageEvent.getPath();
    // The sender of each message becomes the target of later settings updates.
    mPeerId = messageEvent.getSourceNodeId();
    if (ACTION_MORE_WF.equals(messageEvent.getPath())) moreWatches();
    if (ACTION_START_SETTINGS.equals(messageEvent.getPath())) {
      mConfigPath = new String(messageEvent.getData());
      // The payload supplies the watch face class name used by launchSettingsFromAndroidWear.
      mTempDataMap = WatchFaceUtil.getDataMapFromMessage(messageEvent);
      launchSettingsFromAndroidWear();
    }
    if (ACTION_UPDATE_SETTINGS.equals(messageEvent.getPath())) {
      saveSettingsFromWear(messageEvent);
    }
    if (ACTION_UPDATE_WEATHER.equals(messageEvent.getPath())) {
      // Stored before handleRequest so onUpdateWeatherMessage can read the city and path after
      // connecting.
      mTempDataMap = WatchFaceUtil.getDataMapFromMessage(messageEvent);
      handleRequest();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
  }

  /**
   * The connection callbacks read the shared fields, so callers must set those fields before
   * calling this.
   */
  private void initConnectGoogleApiClient() {
    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(this)
          .addConnectionCallbacks(mConnectionCallback)
          .addOnConnectionFailedListener(mConnectionFailedListener)
          .addApi(Wearable.API)
          .build();
    }
    // connect() does nothing on a connected client, so the request is dispatched here instead.
    if (mGoogleApiClient.isConnected()) mConnectionCallback.onConnected(null);
    else mGoogleApiClient.connect();
  }

  private boolean isGAPConnected() {
    // Connected and not in the middle of reconnecting; otherwise handleRequest connects the
    // client.
    return mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting();
  }

  private void handleRequest() {
    // Only the message paths use this check; start intents always go through
    // initConnectGoogleApiClient.
    if (isGAPConnected()) afterConnectedAction();
    else initConnectGoogleApiClient();
  }

  private void getCurrConfig() {
    WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
        mConfigPath,
        new WatchFaceUtil.FetchConfigDataMapCallback() {
          @Override
          public void onConfigDataMapFetched(DataMap currentConfig) {
            // A missing config leads to sendResult(null), which returns at once, so no broadcast
            // is sent.
            if (currentConfig != null) sendResult(currentConfig);
            else {
              Log.d(TAG, "DataApi.DataItemResult: Empty result ");
              sendResult(null);
            }
          }
        }
    );
  }

  /**
   * Takes the value type from the single key's extra. An int, -1 (such as 0xFFFFFFFF) included, is
   * stored as an int. A non-empty string wins over boolean. Example: a string "" is treated as
   * absent and stored as boolean false.
   */
  private void updateConfig() {
    DataMap newConfigDataMap = new DataMap();
    String configKey = mIntent.getStringExtra(PARAM_CONFIG_KEY);

    int intValue = mIntent.getIntExtra(configKey, -1);
    boolean booleanValue = mIntent.getBooleanExtra(configKey, false);
    String stringValue = mIntent.getStringExtra(configKey);
    // Example: getSetSettingsIntent(pkg, path, "k", 5) stores an Integer and gives putInt("k", 5).
    // A Boolean true is not an Integer and getStringExtra returns null, so the result is
    // putBoolean("k", true).
    if (mIntent.getExtras().get(configKey) instanceof Integer) newConfigDataMap.putInt(configKey, intValue);
    else if (!TextUtils.isEmpty(stringValue)) newConfigDataMap.putString(configKey, stringValue);
    else newConfigDataMap.putBoolean(configKey, booleanValue);
    Log.d(TAG, "updateConfig: " + newConfigDataMap);
    overwriteKeysInConfigDataMap(newConfigDataMap);
  }

  private void overwriteKeysInConfigDataMap(DataMap newConfigDataMap) {
    Log.d(TAG, "overwriteKeysInConfigDataMap: " + newConfigDataMap);
    WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient,
        mConfigPath, newConfigDataMap,
        new ResultCallback<DataApi.DataItemResult>() {
          @Override
          public void onResult(@NonNull DataApi.DataItemResult getFreshConfigDataItemResult) {
            DataMap currentConfig = WatchFaceUtil.getDataMapFromResult(getFreshConfigDataItemResult);
            sendResult(currentConfig);
            // sendResult serializes the map first, so the broadcast does not contain the
            // PARAM_CONFIG_PATH entry that the next call adds to this same map.
            sendSettingsUpdateMessageToWearService(currentConfig);
          }
        }
    );
  }

  /**
   * Null maps are ignored. Example: package com.dalvevan.comics broadcasts, within the app, action
   * "com.dalvevan.comics.CONFIG_BRIDGE" with the serialized map under KEY_RESULT.
   */
  private void sendResult(DataMap currentConfig) {
    if (currentConfig == null) return;
    // Receivers must register this exact action built from the package name.
    String intentAction = (getPackageName() + ".CONFIG_BRIDGE");
    Intent messageIntent = new Intent(intentAction);
    messageIntent.putExtra(KEY_RESULT, currentConfig.toByteArray());
    Log.d(TAG, "sendResult: intentAction: " + intentAction + " map: " + currentConfig);
    LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
  }

  private void saveSettingsFromWear(MessageEvent messageEvent) {
    mTempDataMap = WatchFaceUtil.getDataMapFromMessage(messageEvent);
    // The config path comes from the message map, not from the start intent.
    mConfigPath = mTempDataMap.getString(PARAM_CONFIG_PATH);
    mPeerId = messageEvent.getSourceNodeId();
    handleRequest();
  }

  private void launchSettingsFromAndroidWear() {
    String packageName = this.getPackageName();
    final String fullClassName = mTempDataMap.getString(KEY_WATCH_FACE_CANONICAL_NAME);
    // The class name must name a component in this app's package; without one the request stops
    // here with a toast.
    if (TextUtils.isEmpty(fullClassName)) {
      Toast.makeText(getApplicationContext(), "CLASS NAME IS EMPTY!", Toast.LENGTH_SHORT).show();
      return;
    }
    Log.d(TAG, "launchSettingsFromAndroidWear: packageName: " + packageName +
        " className: " + fullClassName);
    ComponentName componentName = new ComponentName(packageName, fullClassName);
    // Example: package com.dalvevan.comics gives the action com.dalvevan.comics.CONFIG.
    String intentAction = (packageName + ".CONFIG");
    Intent startIntent = new Intent();
    startIntent.setAction(intentAction);
    startIntent.putExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT", componentName);
    // Passes on the sender node so the settings screen can reach the same watch.
    startIntent.putExtra("android.support.wearable.watchface.extra.PEER_ID", mPeerId);
    // Needed because the activity is started from a service context rather than from an activity.
    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // If no activity handles the action, the request is dropped without notice.
    if (startIntent.resolveActivity(getPackageManager()) != null) {
      startActivity(startIntent);
    }
  }

  /**
   * Builds explicit intents aimed at this service in the given package. Each one carries the
   * config path and one PARAM_ACTION_TYPE value.
   */
  public static class IntentBuilder {
    public static final Intent getFetchSettingsIntent(String packageName, String settingsDataPath) {
      Intent intent = getDataLayerIntent(packageName, settingsDataPath);
      intent.putExtra(PARAM_ACTION_TYPE, ACTION_FETCH_SETTINGS);
      return intent;
    }

    public static final Intent getSetSettingsIntent(String packageName, String settingsDataPath,
                                                    String configKey,
                                                    String configValue) {
      Intent intent = getDataLayerIntent(packageName, settingsDataPath);
      intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
      intent.putExtra(PARAM_CONFIG_KEY, configKey);
      // The value is stored under configKey itself, and updateConfig reads it back by that name. A
      // configKey equal to PARAM_ACTION_TYPE, PARAM_CONFIG_KEY or PARAM_CONFIG_PATH would
      // overwrite that extra.
      intent.putExtra(configKey, configValue);
      return intent;
    }

    public static final Intent getUpdateWeatherIntent(String packageName, String settingsDataPath,
                                                      String city) {
      Intent intent = getDataLayerIntent(packageName, settingsDataPath);
      intent.putExtra(PARAM_ACTION_TYPE, ACTION_UPDATE_WEATHER);
      intent.putExtra(KEY_CITY, city);
      return intent;
    }

    public static final Intent getSetSettingsIntent(String packageName, String settingsDataPath,
                                                    String configKey,
                                                    Boolean configValue) {
      Intent intent = getDataLayerIntent(packageName, settingsDataPath);
      intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
      intent.putExtra(PARAM_CONFIG_KEY, configKey);
      intent.putExtra(configKey, configValue);
      return intent;
    }

    public static final Intent getSetSettingsIntent(String packageName, String settingsDataPath,
                                                    String configKey,
                                                    int configValue) {
      Intent intent = getDataLayerIntent(packageName, settingsDataPath);
      intent.putExtra(PARAM_ACTION_TYPE, ACTION_SET_SETTINGS);
      intent.putExtra(PARAM_CONFIG_KEY, configKey);
      // Stored as an Integer, so updateConfig writes it to the config with putInt.
      intent.putExtra(configKey, configValue);
      return intent;
    }

    public static Intent getDataLayerIntent(final String packageName, final String
        settingsDataPath) {
      Intent intent = new Intent();
      // Explicit component, so packageName must be the package that hosts this service.
      intent.setComponent(new ComponentName(packageName, DATA_LAYER_SERVICE_PATH));
      intent.putExtra(PARAM_CONFIG_PATH, settingsDataPath);
      return intent;
    }
  }

  private void moreWatches() {
    // Opens the companion app's launcher activity if the app is installed; otherwise it opens its
    // store listing in a browser.
    if (isInstalled("com.dalvevan.watchcore")) showInWatchCore();
    else showInGooglePlay();
  }

  private void showInWatchCore() {
    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.dalvevan.watchcore");
    startActivity(launchIntent);
  }

  private void showInGooglePlay() {
    // The referrer campaign value ends with the app_name string resource.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvevan.watchcore&referrer=utm_source%3Dwatchface%26utm_medium%3Dreferral%26utm_campaign%3D" + getApplicationContext().getResources().getString(R.string.app_name)));
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(browserIntent);
  }

  private boolean isInstalled(String uri) {
    PackageManager pm = getPackageManager();
    boolean app_installed;
    try {
      // Only the exception matters here; the returned info is ignored.
      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }

  private boolean checkPermission() {
    int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission
        .ACCESS_FINE_LOCATION);
    // No permission request is made here, so a denied permission silently skips the weather
    // refresh.
    if (result == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    return false;
  }

  private void sendSettingsUpdateMessageToWearService(DataMap dataMap) {
    // Adds the config path to the caller's map so the watch knows which item changed.
    dataMap.putString(PARAM_CONFIG_PATH, mConfigPath);
    byte[] rawData = dataMap.toByteArray();
    // No callback is attached, so the message is sent without checking delivery. The message path
    // comes from a string resource.
    Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId,
        getString(R.string.ACTION_UPDATE_SETTINGS),
        rawData);
    Log.d(TAG, "sendSettingsUpdateMessageToWearService: mConfigPath: " + mConfigPath);
  }
}
