package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient could not
 * connect. Only the members this library uses.
 */
public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    /**
     * No getErrorCode(), unlike Play services.
     */
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
