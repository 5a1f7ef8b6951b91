package ixmeto.android.games.colorfill.store;

/**
 * In-app store the game calls for its two purchases; init hands it the texts of its dialogs.
 */
public interface StoreInterface {
	public void purchaseUnlockStages();

	public void purchaseRemoveAds();

	public void restoreTransactions();

	public void init(String purchaseText, String restoreTransactionsText, String cancelText, String productRetrieveErrorText, String acceptText, String error, String transactionCompleteTitle, String transactionCompleteMessage, String transactionfailedTitle, String transactionFailedMessage, String transactionRestoredTitle, String transactionRestoredMessage);
}
