/*
 * States a game can be in: still playing, completed, or over.
 */
package ixmeto.android.games.colorfill.enums;

public enum GameStatus {
	PLAYING,
	COMPLETE,
	GAME_OVER
}
