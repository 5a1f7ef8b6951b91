/*
 * Names the trackers the activity can hand out; only a global one exists.
 */
package ixmeto.android.games.colorfill.analytics;

public enum TrackerName {
    GLOBAL_TRACKER
}
