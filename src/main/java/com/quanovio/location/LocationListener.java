/*
 * Callbacks for location updates and for provider, connection and permission events; only
 * onLocationChanged carries data.
 */
package com.quanovio.location;

public interface LocationListener {

    void onLocationChanged(double latitude, double longitude);

    void onProviderDisabled();

    void onConnectionFailed();

    void onPermissionDenied();

    void onShowRequestPermissionRationale();

    void onPermissionAccepted();

}
