/*
 * Lists the user and game actions that can be reported as tracked events.
 */
package ixmeto.android.games.colorfill.enums;

public enum EventTrackingAction {
	LEVEL_ENTER,
	LEVEL_COMPLETE,
	SHARE_BUTTON_PRESS,
	STORE_BUTTON_PRESS,
	PROMO_BUTTON_PRESS,
	PROMO_2_BUTTON_PRESS,
	HIGH_SCORE_SCREEN_ENTER,
	TIME_TRIAL_ENTER,
	TIME_TRIAL_COMPLETE,
	GAME_ENTER_ANDROID,
	GAME_ENTER_IOS
}
