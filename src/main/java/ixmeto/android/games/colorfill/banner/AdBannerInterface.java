/*
 * Ad operations the game calls without depending on a specific ad library.
 */
package ixmeto.android.games.colorfill.banner;

public interface AdBannerInterface {

  void initialize();

  void showBanner();

  void hideBanner();

  void showInterstitialBanner();

  void startAdAutoRefresh();

  void stopAdAutoRefresh();
}
