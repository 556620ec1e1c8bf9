package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not served here): the reason a connection
 * failed. The stand-in client always connects, so nothing creates one yet.
 */
public class ConnectionResult {
}
