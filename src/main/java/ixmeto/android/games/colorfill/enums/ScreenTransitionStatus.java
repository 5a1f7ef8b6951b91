/*
 * Phases of a screen transition: fading in, holding still, fading out.
 */
package ixmeto.android.games.colorfill.enums;

public enum ScreenTransitionStatus {
	FADE_IN,
	STILL,
	FADE_OUT
}
