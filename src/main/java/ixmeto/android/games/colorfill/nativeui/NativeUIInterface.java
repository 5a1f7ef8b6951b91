/*
 * The game calls this to show a native exit confirmation using the texts it supplies.
 */
package ixmeto.android.games.colorfill.nativeui;

public interface NativeUIInterface {
	public void showExitAppDialog(String title, String message, String yes, String no);
}
