// Stand-in for Google's Analytics library, which is not served here: called members only.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Sends nothing over the network: each hit's fields go to logcat under the tag "Analytics".
 */
public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit " + hit);
    }
}
