// Stand-in for the Google Play Billing library, which no registry here serves. It answers
// unpaid: the store offers no product and reports no purchase.
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);
	void onBillingServiceDisconnected();
}
