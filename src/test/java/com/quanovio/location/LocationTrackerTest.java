/*
 * Runs LocationTracker under Robolectric, with shadowed permissions, packages and LocationManager,
 * and records every listener call as a string so each test can compare the whole sequence of
 * events. installPlayServices decides whether the GoogleApiClient stub connects or fails, and fix
 * pushes a GPS location through the shadow LocationManager. The tests grant or withhold the
 * permission and switch providers off, then check the recorded list.
 */
package com.quanovio.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives LocationTracker as an app does and records what its listener is told.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Listener calls in arrival order: fixes as "lat,lon", other events as fixed words; each test
     * compares the whole list.
     */
    private final List<String> told = new ArrayList<>();
    private Activity activity;
    private LocationManager locationManager;
    private LocationTracker tracker;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is ready to check and
        // request permissions.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        tracker = new LocationTracker(activity, new LocationChangeListener() {
            @Override
            public void onLocationChanged(double latitude, double longitude) {
                told.add(latitude + "," + longitude);
            }

            @Override
            public void onProviderDisabled() {
                told.add("provider disabled");
            }

            @Override
            public void onConnectionFailed() {
                told.add("connection failed");
            }

            @Override
            public void onPermissionDenied() {
                told.add("denied");
            }

            @Override
            public void onShowRequestPermissionRationale() {
                told.add("rationale");
            }

            @Override
            public void onPermissionAccepted() {
                told.add("accepted");
            }
        });
    }

    /**
     * The GoogleApiClient stub connects only when this package is known to the package manager;
     * without it, connect() fails with SERVICE_MISSING.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
    }

    private void fix(double latitude, double longitude) {
        // Each fix is stamped 11 s after the previous clock time, more than the tracker's 10000 ms
        // interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs pending main-looper work so any listener callback has happened before the caller
        // checks the list.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void fixesArriveInOrderUntilStopped() {
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        installPlayServices();

        tracker.start();
        fix(1.5, 2.5);
        fix(3.5, 4.5);
        // The fix after stop() must not show up, which proves the listener was unregistered.
        tracker.stop();
        fix(5.5, 6.5);

        assertEquals(List.of("1.5,2.5", "3.5,4.5"), told);
    }

    @Test
    public void permissionIsRequestedThenDeniedOrAccepted() {
        installPlayServices();
        tracker.start();
        // No permission and no rationale flag, so start() went straight to the system request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(FINE, request.requestedPermissions[0]);

        tracker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result array is reported as denied too; the fix after it reaches no listener
        // because start() never connected.
        tracker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        fix(1.5, 2.5);
        assertEquals(List.of("denied", "denied"), told);

        shadowOf(activity.getApplication()).grantPermissions(FINE);
        // A result with a different request code is ignored, so only the next call adds "accepted"
        // and restarts tracking.
        tracker.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        tracker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        fix(3.5, 4.5);
        assertEquals(List.of("denied", "denied", "accepted", "3.5,4.5"), told);
    }

    @Test
    public void rationaleIsShownInsteadOfARequest() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);

        tracker.start();

        assertEquals(List.of("rationale"), told);
        // Null shows that the rationale path did not also open the permission dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void providersOffAreReportedOnlyWhenBothAreOff() {
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        installPlayServices();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With the network provider on, start() connects without telling the listener anything.
        tracker.start();
        assertEquals(List.of(), told);

        tracker.stop();
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Both providers are off now, so start() reports this and returns before building a
        // client, and the fix below reaches no listener.
        tracker.start();
        fix(1.5, 2.5);

        assertEquals(List.of("provider disabled"), told);
    }

    @Test
    public void missingPlayServicesFailsTheConnection() {
        shadowOf(activity.getApplication()).grantPermissions(FINE);

        // The permission is granted but Play services is missing, so connect() fails and no
        // updates are registered for the fix.
        tracker.start();
        fix(1.5, 2.5);

        assertEquals(List.of("connection failed"), told);
    }
}
