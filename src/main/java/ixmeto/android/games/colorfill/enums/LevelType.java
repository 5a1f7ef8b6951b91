/*
 * Distinguishes three kinds of level: normal, special and block.
 */
package ixmeto.android.games.colorfill.enums;

public enum LevelType {
	NORMAL,
	SPECIAL,
	BLOCK
}
