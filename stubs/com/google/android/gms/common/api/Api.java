package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not served here): names an API a client is built for.
 */
public final class Api {
}
