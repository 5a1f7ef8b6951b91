// Stand-in for Google's Mobile Ads library, which is not served here: called members only.
package com.google.android.gms.ads;

/**
 * Told when an ad closes or fails to load; both do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
