package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' NodeApi (not served here). No second device is here, so
 * exactly one peer node, PEER_NODE_ID, is connected.
 */
public class NodeApi {
    public static final String PEER_NODE_ID = "peer-node";

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(new GetConnectedNodesResult(
                Collections.singletonList(new Node(PEER_NODE_ID))));
    }

    public static class GetConnectedNodesResult {
        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }
}
