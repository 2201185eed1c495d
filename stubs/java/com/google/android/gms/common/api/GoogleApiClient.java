/*
 * Stand-in for Google Play services' API client. The services are not here: the client never
 * connects, and each connect is answered by onConnectionFailed through the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * Always fails with SERVICE_MISSING, and isConnected stays false; the library connects when
     * Play services are present and then calls onConnected.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    public void reconnect() {
        connect();
    }

    public void disconnect() {
    }

    public void clearDefaultAccountAndReconnect() {
        reconnect();
    }

    public static final class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        /**
         * The callbacks are dropped, so onConnected and onConnectionSuspended are never called.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(failedListener);
        }
    }
}
