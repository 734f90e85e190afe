/*
 * Adapter with empty bodies for every LocationListener callback except onLocationChanged, so
 * subclasses must implement only that one and may override the rest.
 */
package com.quanovio.location;

public abstract class LocationChangeListener implements LocationListener {

    @Override
    public void onProviderDisabled() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onShowRequestPermissionRationale() {

    }

    @Override
    public void onPermissionAccepted() {

    }
}
