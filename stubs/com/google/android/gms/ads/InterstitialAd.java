// Stand-in for the ad service's full-screen ad: a blank ad; showing it reports it opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = AdRequest.loads(adUnitId);
        AdRequest.load(adUnitId, adListener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Closes at once; real ads wait for dismissal.
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
