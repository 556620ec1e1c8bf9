package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' MessageApi (not served here). No second device is here to
 * receive a message, so each one sent is recorded in SENT (node, path, bytes) for a run to read.
 */
public class MessageApi {
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<Sent>());

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        SENT.add(new Sent(nodeId, path, data));
    }

    public static final class Sent {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Sent(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }
}
