// Stand-in for Google's Mobile Ads library, which is not served here: called members only.
package com.google.android.gms.ads;

/**
 * Banner size: full width and the given height in dp.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
