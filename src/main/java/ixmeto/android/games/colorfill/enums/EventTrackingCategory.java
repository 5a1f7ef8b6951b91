/*
 * Groups tracked events into interface, level and whole-game categories.
 */
package ixmeto.android.games.colorfill.enums;

public enum EventTrackingCategory {
	USER_INTERFACE,
	LEVEL_ACTION,
	GAME
}
