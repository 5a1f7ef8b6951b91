/*
 * This is the saved record for one level: its number, piece count, high score and passed flag.
 */
package ixmeto.android.games.colorfill.savedata;

public class LevelV1 {
	public long level;
	public long pieces;
	public long highScore;
	public boolean passed;
}
