package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Node (not served here): a device of the Data Layer.
 */
public class Node {
    private final String mId;

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "Node{" + mId + "}";
    }
}
