// Stand-in for Google's Analytics library, which is not served here: called members only.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers; one instance for the process.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param configResId the tracker's settings (res/xml), not read here
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
