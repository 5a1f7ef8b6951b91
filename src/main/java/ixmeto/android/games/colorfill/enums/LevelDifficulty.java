/*
 * Difficulty grades for levels, declared from very easy up to hard.
 */
package ixmeto.android.games.colorfill.enums;

public enum LevelDifficulty {
	VERY_EASY,
	EASY,
	MEDIUM,
	HARD
}
