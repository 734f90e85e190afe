/*
 * Forwards requests to LocationManager; unlike the real fused provider, which blends sources, high
 * accuracy uses only GPS, other priorities only the network.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location provider: hands each request on to Android's
 * LocationManager, the GPS provider for high accuracy and the network provider otherwise.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener registration = listener::onLocationChanged;
        registrations.put(listener, registration);
        locationManager(client).requestLocationUpdates(provider, request.interval, 0f, registration);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        locationManager(client).removeUpdates(registrations.remove(listener));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
