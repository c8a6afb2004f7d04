package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's interstitial ad, which can't be had here: it shows no ad and only
 * logs each call under the tag "InterstitialAd".
 */
public class InterstitialAd {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        Log.d("InterstitialAd", "loadAd " + placementId);
    }

    public boolean show() {
        Log.d("InterstitialAd", "show " + placementId);
        return false;
    }
}
