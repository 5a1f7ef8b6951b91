/*
 * Platform hook for a rate-us prompt whose dialog texts are all passed in.
 */
package ixmeto.android.games.colorfill.common;

public interface RateUsInterface {

    void rateUs(boolean insist, String title, String message, String messageInsist, String yes, String no);
}
