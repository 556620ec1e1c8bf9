package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' MessageEvent (not served here): a message from another node.
 */
public class MessageEvent {
    private final String mSourceNodeId;
    private final String mPath;
    private final byte[] mData;

    public MessageEvent(String sourceNodeId, String path, byte[] data) {
        mSourceNodeId = sourceNodeId;
        mPath = path;
        mData = data;
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
