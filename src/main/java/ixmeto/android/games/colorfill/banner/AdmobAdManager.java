/*
 * Shows an AdMob smart banner pinned to the bottom of the game view and keeps an interstitial ad
 * loaded so it can be shown on demand. The constructor only reads the two ad unit ids from string
 * resources. initialize must run first, since it creates both ad objects, loads the first
 * interstitial and attaches the banner. Every view operation is handed to the UI thread with
 * runOnUiThread, and one shared AdRequest is reused for all loads. The banner's laid-out height is
 * reported to the game so it can make room for it.
 */
package ixmeto.android.games.colorfill.banner;

import ixmeto.android.games.colorfill.ColorFillGame;
import ixmeto.android.games.colorfill.R;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdManager implements AdBannerInterface {
    private AdView bannerAdView;
    private AdRequest adRequest = new AdRequest.Builder().build();
    public ColorFillGame activity;
    private String publisherId;
    private FrameLayout.LayoutParams adParams;
    private String interstitialPublisherId;
    private InterstitialAd interstitial;


    public AdmobAdManager(ColorFillGame colorFillGame) {
        this.activity = colorFillGame;
        publisherId = activity.getResources().getString(R.string.admob_publisher_id);
        interstitialPublisherId = activity.getResources().getString(R.string.admob_interstitial_publisher_id);
    }

    @Override
    public void initialize() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerAdView = new AdView(activity);
                bannerAdView.setAdSize(AdSize.SMART_BANNER);
                bannerAdView.setAdUnitId(publisherId);
                bannerAdView.setBackgroundColor(Color.TRANSPARENT);

                interstitial = new InterstitialAd(activity);
                interstitial.setAdUnitId(interstitialPublisherId);

                // After an interstitial is closed a new one is requested at once, so the next
                // showInterstitialBanner call finds one loaded.
                interstitial.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        requestInterstitialBanner();
                    }

                    public void onAdFailedToLoad(int code) {
                        // Wait a little before requesting again
                        Timer.schedule(new Timer.Task() {
                                           @Override
                                           public void run() {
                                               requestInterstitialBanner();
                                           }
                                       }
                                , 10 // 10 sec
                        );
                    }
                });


                interstitial.loadAd(adRequest);
                // Layout for the banner view, at the bottom of the screen
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adParams.gravity = Gravity.BOTTOM;

                // addContentView adds the banner on top of the existing content rather than
                // replacing the game view.
                activity.addContentView(bannerAdView, adParams);

                bannerAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                });

                // Runs after each layout pass and passes the banner's current height in pixels to
                // the game, so the game learns the space the banner takes whenever its size
                // changes.
                bannerAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int px = bannerAdView.getHeight();
                        activity.game.setAdVisible(px);
                    }

                });
            }
        });
    }

    @Override
    public void showBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Shows the banner by loading an ad into the view attached in initialize.
                bannerAdView.loadAd(adRequest);
            }
        });

    }

    @Override
    public void hideBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Hiding destroys the banner view instead of changing its visibility.
                bannerAdView.destroy();
            }
        });
    }

    @Override
    public void startAdAutoRefresh() {
    }

    @Override
    public void stopAdAutoRefresh() {
    }

    /**
     * Called from the ad listener and the retry timer as well, so it posts the load to the UI
     * thread itself rather than relying on the caller's thread.
     */
    public void requestInterstitialBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                interstitial.loadAd(adRequest);
            }
        });

    }

    @Override
    public void showInterstitialBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // If no interstitial has finished loading yet, the call does nothing and is not
                // retried.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

}
