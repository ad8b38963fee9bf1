/*
 * Purchase side of Natives for dev builds: buying just sets a flag and notifies the single
 * registered listener, which may be null, and the price is always "0".
 */
package com.jallenex.loginode;

public abstract class PartialDevNatives implements Natives {
	public boolean hasBoughtPremium = false;
	public PurchaseUpdateListener purchaseUpdateListener = null;

	@Override
	public boolean isPremium() {
		return hasBoughtPremium;
	}

	@Override
	public void buyPremium() {
		hasBoughtPremium = true;
		if (purchaseUpdateListener != null) {
			purchaseUpdateListener.onPurchaseUpdate();
		}
	}

	@Override
	public void setPurchaseUpdateListener(PurchaseUpdateListener listener) {
		// Replaces any earlier listener; only one is kept.
		this.purchaseUpdateListener = listener;
	}

	@Override
	public String price() {
		return "0";
	}
}
