/*
 * These are promotion actions: opening store pages and showing a prompt that recommends another
 * game.
 */
package ixmeto.android.games.colorfill.promo;

public interface PromoInterface {
	public void showPromoWindow();
	public void showLeoDeSolApps();
	public void showInitialPromoMessage(String title, String message, String okButton, String cancelButton);
	public void showPromo2Window();
}
