package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient. There is no Play services app to bind to
 * here, so connect() stands in for the device: it connects when the package com.google.android.gms
 * is installed and fails with SERVICE_MISSING otherwise.
 */
public class GoogleApiClient {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> connectionFailedListeners;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListeners = builder.connectionFailedListeners;
    }

    /**
     * Callbacks run before connect() returns here; in Play services connect() returns first and
     * they come later.
     */
    public void connect() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            for (OnConnectionFailedListener failedListener : connectionFailedListeners) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
            return;
        }
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called when the client connects, or loses its connection for a while.
     */
    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Called when the client cannot connect.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the client's context and listeners.
     */
    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored here; Play services adds it to the client.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
            connectionFailedListeners.add(failedListener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
