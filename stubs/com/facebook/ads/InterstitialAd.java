/*
 * Logs each call, but show() always returns false, even after loadAd(), while the real SDK returns
 * true when it shows a loaded ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's interstitial ad, which can't be had here: it shows no ad and only
 * logs each call under the tag "InterstitialAd". With nothing to fetch, loadAd() loads it at once.
 */
public class InterstitialAd {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.d("InterstitialAd", "loadAd " + placementId);
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Log.d("InterstitialAd", "show " + placementId);
        return false;
    }
}
