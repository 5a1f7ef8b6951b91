/*
 * Analytics calls the game makes, bracketed by startTracking and endTracking.
 */
package ixmeto.android.games.colorfill.common;

public interface EventTrackingInterface {
    void sendEvent(String category, String action, String label, Long value);

    void startTracking();

    void endTracking();
}
