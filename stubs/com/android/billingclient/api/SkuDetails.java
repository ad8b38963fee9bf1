// Stand-in for the Google Play Billing library, which no registry here serves. It answers
// unpaid: the store offers no product and reports no purchase.
// Nothing here implements it, as the store offers no product.
package com.android.billingclient.api;

public interface SkuDetails {
	String getPrice();
}
