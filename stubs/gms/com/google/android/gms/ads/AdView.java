// Stand-in for Google's Mobile Ads library, which is not served here: called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Banner view. It takes no height until an ad is loaded, then its size's height; destroy gives
 * the height up again. No ad network is asked: a load always succeeds.
 */
public class AdView extends View {
    static final String TAG = "Ads";

    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i(TAG, "banner loaded, ad unit '" + adUnitId + "'");
        requestLayout();
    }

    public void destroy() {
        loaded = false;
        Log.i(TAG, "banner destroyed");
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = loaded ? (int) (adSize.heightDp * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
