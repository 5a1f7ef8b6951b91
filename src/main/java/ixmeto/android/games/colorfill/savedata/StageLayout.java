/*
 * One stage read from a layout asset: piece count, number of levels and difficulty.
 */
package ixmeto.android.games.colorfill.savedata;

import ixmeto.android.games.colorfill.enums.LevelDifficulty;

public class StageLayout {
	public long pieces;
	public long levels;
	public LevelDifficulty difficulty;

	public StageLayout() {

	}
}
