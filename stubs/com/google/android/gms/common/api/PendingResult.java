package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (not served here). The stand-in Data Layer
 * works in-process, so each result is ready at once and the callback runs right away.
 */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
