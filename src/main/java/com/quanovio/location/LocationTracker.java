/*
 * Runs a chain of checks before tracking location: start() checks the fine-location permission,
 * then checks that GPS or network location is on, then builds and connects a GoogleApiClient whose
 * callbacks come back to this object. Each check that fails tells the listener and returns, and a
 * granted permission result runs start() again. Once connected, onConnected asks the fused
 * provider for high-accuracy updates, and each fix goes on to the listener as latitude and
 * longitude. stop() removes those updates and disconnects.
 */
package com.quanovio.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Asks for the location permission, checks the location providers, connects to the fused location
 * provider of Google Play services and hands each fix and outcome to a LocationListener.
 */
public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    /**
     * Request code checked in onRequestPermissionsResult, so results for other permission requests
     * made by the same activity are ignored.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final long UPDATE_INTERVAL_MILLIS = 10000;

    private final Activity activity;
    private final LocationListener listener;
    /**
     * Null until start() gets past both checks; stop() tests for null, so calling stop() before
     * any connection does nothing.
     */
    private GoogleApiClient client;

    public LocationTracker(Activity activity, LocationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Without a grant, either the listener is asked to explain the need, so it can call
        // requestPermission afterwards, or the system dialog opens; either way the chain resumes
        // only in onRequestPermissionsResult.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                listener.onShowRequestPermissionRationale();
            } else {
                requestPermission();
            }
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Stops only when both GPS and network are off; either one on is enough to go ahead.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.onProviderDisabled();
            return;
        }
        // This tracker registers itself for both outcomes, so connect() leads on to onConnected or
        // to onConnectionFailed.
        client = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        client.connect();
    }

    public void requestPermission() {
        activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // An empty result array counts as denied; on a grant, start() rechecks the providers
        // before it connects.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionAccepted();
            start();
        } else {
            listener.onPermissionDenied();
        }
    }

    public void stop() {
        // Updates are removed before disconnecting because the removal call goes through the
        // client.
        if (client != null && client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            client.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MILLIS);
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The client reconnects by itself.
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        listener.onConnectionFailed();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude reach the listener; the fix's time, accuracy and provider
        // are dropped.
        listener.onLocationChanged(location.getLatitude(), location.getLongitude());
    }
}
