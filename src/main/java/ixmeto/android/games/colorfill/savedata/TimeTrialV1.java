/*
 * One time-trial record, keyed by piece count and time in seconds, with its high score.
 */
package ixmeto.android.games.colorfill.savedata;

public class TimeTrialV1 {

	public long pieces;
	public long time;
	public long highScore;
	
	public TimeTrialV1() {
		
	}
}
