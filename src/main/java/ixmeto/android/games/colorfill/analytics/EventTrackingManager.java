/*
 * Sends game analytics events through a Google Analytics tracker that it fetches from the game
 * activity when tracking starts. startTracking must run before sendEvent, because the tracker
 * field stays null until then.
 */
package ixmeto.android.games.colorfill.analytics;

import ixmeto.android.games.colorfill.ColorFillGame;
import ixmeto.android.games.colorfill.common.EventTrackingInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EventTrackingManager implements EventTrackingInterface {

    Tracker tracker;
    ColorFillGame activity;

    public EventTrackingManager(ColorFillGame activity) {
        this.activity = activity;
    }

    @Override
    public void sendEvent(String category, String action, String label, Long value) {
        System.out.println("#####sending event");
        // Builds one event hit from the four arguments and sends it on the tracker fetched in
        // startTracking.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    @Override
    public void startTracking() {
        System.out.println("#####starting tracking");
        tracker = activity.getTracker(TrackerName.GLOBAL_TRACKER);
    }

    @Override
    public void endTracking() {
    }
}
