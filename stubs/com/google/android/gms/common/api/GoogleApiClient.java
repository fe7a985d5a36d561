// Stand-in for the sign-in service's client: connecting signs the player in and reports it, disconnecting signs out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected = false;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        // Connects synchronously; the real client connects asynchronously.
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
