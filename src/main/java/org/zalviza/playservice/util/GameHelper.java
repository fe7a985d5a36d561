/*
 * Wraps a GoogleApiClient and reports sign-in to one listener: a connection means success and a
 * suspension means failure. onStart connects on every activity start. beginUserInitiatedSignIn
 * reports success at once when already connected and otherwise connects, leaving the report to
 * onConnected. disconnect signs out without telling the listener.
 */
package org.zalviza.playservice.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    private final GoogleApiClient mGoogleApiClient;
    private final GameHelperListener mListener;

    public GameHelper(Activity activity, GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient(activity, this);
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    // sign in when the activity starts
    public void onStart() {
        mGoogleApiClient.connect();
    }

    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            mListener.onSignInSucceeded();
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mListener.onSignInFailed();
    }
}
