package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' PutDataRequest (not served here): bytes to store at a path.
 */
public class PutDataRequest {
    public static final String WEAR_URI_SCHEME = "wear";

    private final String mPath;
    private byte[] mData;

    private PutDataRequest(String path) {
        mPath = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public String getPath() {
        return mPath;
    }

    public PutDataRequest setData(byte[] data) {
        mData = data;
        return this;
    }

    public byte[] getData() {
        return mData;
    }
}
