// Stand-in for the Google Play Billing library, which no registry here serves. It answers
// unpaid: the store offers no product and reports no purchase.
// Nothing here implements it, so no purchase can be reported.
package com.android.billingclient.api;

public interface Purchase {
	final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	int getPurchaseState();
	boolean isAcknowledged();
	String getPurchaseToken();
}
