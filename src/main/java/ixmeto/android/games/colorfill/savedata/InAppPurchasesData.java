/*
 * These flags record whether the remove-ads and unlock-stages purchases were made.
 */
package ixmeto.android.games.colorfill.savedata;

public class InAppPurchasesData {
	public boolean removeAdsPurchased;
	public boolean unlockStagesPurchased;
}
