package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the accuracy and interval of the updates
 * asked for.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;

    /**
     * Defaults stay 0 here, unlike Play services.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
