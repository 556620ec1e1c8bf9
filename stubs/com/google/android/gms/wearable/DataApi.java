package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' DataApi (not served here). One data-item store per process,
 * keyed by path: the phone and the watch halves share it, as the synced Data Layer would.
 */
public class DataApi {
    private static final Map<String, byte[]> STORE = new HashMap<>();

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        byte[] data;
        synchronized (STORE) {
            data = STORE.get(uri.getPath());
        }
        return new PendingResult<>(new DataItemResult(data == null ? null : new DataItem(data)));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        synchronized (STORE) {
            STORE.put(request.getPath(), request.getData());
        }
        return new PendingResult<>(new DataItemResult(new DataItem(request.getData())));
    }

    public void deleteDataItems(GoogleApiClient client, Uri uri) {
        synchronized (STORE) {
            STORE.remove(uri.getPath());
        }
    }

    public static class DataItemResult {
        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        /**
         * Null when nothing is stored at the path.
         */
        public DataItem getDataItem() {
            return mDataItem;
        }
    }
}
