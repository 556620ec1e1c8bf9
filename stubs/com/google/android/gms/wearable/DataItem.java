package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' DataItem (not served here): the bytes stored at one path.
 */
public class DataItem {
    private final byte[] mData;

    DataItem(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
