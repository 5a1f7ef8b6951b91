// Stand-in for Google's Mobile Ads library, which is not served here: called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Full-screen ad. A load always succeeds; show uses the ad up and reports it closed at once.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i(AdView.TAG, "interstitial loaded, ad unit '" + adUnitId + "'");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i(AdView.TAG, "interstitial shown");
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
