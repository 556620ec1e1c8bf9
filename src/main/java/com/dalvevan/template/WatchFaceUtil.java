/*
 * Wraps Wearable Data Layer calls for a watch face's config and for messages between devices.
 * fetchConfigDataMap looks up the data item at a wear URI built from the config path and gives its
 * callback the decoded DataMap, or an empty one. overwriteKeysInConfigDataMap runs that fetch
 * first and merges and writes only inside its callback, so each write starts from the map just
 * read. Each send method encodes a payload and passes it to sendMessage, which sends the same path
 * and bytes to every connected node.
 */
package com.dalvevan.template;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes a watch face's config DataMap, kept as the data item at its config path, and
 * sends the Data Layer messages both listener services exchange with the connected node.
 */
public final class WatchFaceUtil {
    private static final String TAG = "WatchFaceUtil";

    public interface FetchConfigDataMapCallback {
        /**
         * Receives the stored config; an empty map when nothing is stored yet.
         */
        void onConfigDataMapFetched(DataMap config);
    }

    private WatchFaceUtil() {
    }

    /**
     * The lookup is asynchronous: nothing is returned, and the config reaches the callback only
     * once the Data Layer answers.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, String path,
                                          final FetchConfigDataMapCallback callback) {
        Wearable.DataApi.getDataItem(client, getConfigUri(path)).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        DataMap config = getDataMapFromResult(dataItemResult);
                        // Swapping null for an empty DataMap lets overwriteKeysInConfigDataMap
                        // call putAll on a first write, when no item exists yet.
                        callback.onConfigDataMapFetched(config != null ? config : new DataMap());
                    }
                });
    }

    /**
     * Puts the given keys over the stored config and writes the result back; the callback gets the
     * result of that write.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final String path,
                                                    final DataMap configKeysToOverwrite,
                                                    final ResultCallback<DataApi.DataItemResult> callback) {
        fetchConfigDataMap(client, path, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // Merging is key by key: with stored {style=2, animated=true} and overwrite
                // {style=0}, the map written is {style=0, animated=true}; keys found only in the
                // overwrite map are added.
                currentConfig.putAll(configKeysToOverwrite);
                // The whole merged map replaces the item at path, serialized the same way
                // getDataMapFromResult decodes it.
                PutDataRequest request = PutDataRequest.create(path).setData(currentConfig.toByteArray());
                Wearable.DataApi.putDataItem(client, request).setResultCallback(callback);
            }
        });
    }

    /**
     * Null when the result holds no data item.
     */
    public static DataMap getDataMapFromResult(DataApi.DataItemResult dataItemResult) {
        DataItem dataItem = dataItemResult.getDataItem();
        return dataItem == null ? null : DataMap.fromByteArray(dataItem.getData());
    }

    public static DataMap getDataMapFromMessage(MessageEvent messageEvent) {
        // Works only for payloads that are serialized DataMaps, as sendStartSettingsMessage and
        // sendUpdateWeatherMessage send, not for the package-name bytes of the other two senders.
        return DataMap.fromByteArray(messageEvent.getData());
    }

    public static void sendMoreWFMessage(GoogleApiClient client, String packageName) {
        // The payload is the package name's raw bytes, not a DataMap.
        sendMessage(client, WatchFaceConfigListenerService.ACTION_MORE_WF, packageName.getBytes());
    }

    public static void sendSettingsUpdateMessage(GoogleApiClient client, String packageName) {
        sendMessage(client, WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS, packageName.getBytes());
    }

    public static void sendUpdateWeatherMessage(GoogleApiClient client, String packageName, DataMap dataMap) {
        // Only the weather DataMap's bytes travel as the payload.
        sendMessage(client, WatchFaceConfigListenerService.ACTION_UPDATE_WEATHER, dataMap.toByteArray());
    }

    /**
     * The phone opens the settings screen of the watch face named in the payload.
     */
    public static void sendStartSettingsMessage(GoogleApiClient client, String path, String watchFaceCanonicalName) {
        DataMap dataMap = new DataMap();
        dataMap.putString(WatchFaceConfigListenerService.KEY_WATCH_FACE_CANONICAL_NAME, watchFaceCanonicalName);
        dataMap.putString(WatchFaceConfigListenerService.PARAM_CONFIG_PATH, path);
        sendMessage(client, WatchFaceConfigListenerService.ACTION_START_SETTINGS, dataMap.toByteArray());
    }

    private static void sendMessage(final GoogleApiClient client, final String path, final byte[] data) {
        // The node lookup is asynchronous too, so the messages go out only after this method has
        // returned.
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult result) {
                        // With no node connected the loop body never runs and nothing is sent; the
                        // result of each send is not awaited.
                        for (Node node : result.getNodes()) {
                            Log.d(TAG, "sendMessage: " + path + " to " + node.getId());
                            Wearable.MessageApi.sendMessage(client, node.getId(), path, data);
                        }
                    }
                });
    }

    private static Uri getConfigUri(String path) {
        // Only scheme and path are set, so the URI names the item by the same path that
        // PutDataRequest.create(path) uses.
        return new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(path).build();
    }
}
