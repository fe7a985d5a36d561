// Stand-in for the ad service's request: it asks no network.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    // a blank ad loads for an ad unit id; a request without one fails
    static boolean loads(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    static void load(String adUnitId, AdListener listener) {
        if (loads(adUnitId)) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        }
    }
}
