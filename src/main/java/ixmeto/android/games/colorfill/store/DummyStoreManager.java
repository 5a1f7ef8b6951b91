/*
 * Store implementation whose every method does nothing, so purchase, restore and init calls return
 * at once with no dialogs, transactions or callbacks.
 */
package ixmeto.android.games.colorfill.store;

public class DummyStoreManager implements StoreInterface {
	@Override
	public void purchaseUnlockStages() {
	}

	@Override
	public void purchaseRemoveAds() {
	}


	@Override
	public void restoreTransactions() {
	}


	/**
	 * All the dialog texts passed in are ignored.
	 */
	@Override
	public void init(String purchaseText, String restoreTransactionsText, String cancelText, String productRetrieveErrorText, String acceptText, String error, String transactionCompleteTitle, String transactionCompleteMessage, String transactionfailedTitle, String transactionFailedMessage, String transactionRestoredTitle, String transactionRestoredMessage) {
	}
}
