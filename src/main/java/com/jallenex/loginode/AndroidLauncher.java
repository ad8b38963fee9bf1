/*
 * Android entry point that starts the game and answers its premium, price and edition questions
 * through Google Play Billing. Each onResume calls initializeBilling, which connects a new client;
 * once setup reports OK, updatePremium and updatePrice run. Purchase queries and live purchase
 * updates both end in onPurchasesUpdated, which hands each purchase to handlePurchase to set
 * cachedPremium and acknowledge it. onBuyPremium looks up the product and opens the billing flow,
 * and its outcome comes back through the same listener. The Natives adapter built in onCreate
 * reads cachedPremium and price, which billing callbacks write.
 */
package com.jallenex.loginode;

import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AndroidLauncher extends AndroidApplication implements PurchasesUpdatedListener, PurchasesResponseListener {
	private BillingClient billingClient;
	private LogiNode logiNode;
	/**
	 * The only assignment in this class sets it to true in handlePurchase, so it stays false until
	 * a purchased item is reported and is never reset to false here.
	 */
	private boolean cachedPremium = false;
	/**
	 * Stays empty until a details query returns exactly one entry, so callers of price() can get
	 * an empty string early on.
	 */
	private String price = "";
	final String PRODUCT_ID = "extra_levels";

	void onBuyPremium() {
		List<String> skuList = new ArrayList<>();
		skuList.add(PRODUCT_ID);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
				(billingResult2, skuDetailsList) -> {

					// Only one product ID is requested, so anything other than exactly one result,
					// including a null list, is treated as a failure and no flow is launched.
					if (skuDetailsList == null || skuDetailsList.size() != 1) {
						logiNode.displayMessage("Failed to contact android billing");
						return;
					}

					SkuDetails skuDetails = skuDetailsList.get(0);
					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setSkuDetails(skuDetails)
							.build();
					// This code only shows whether the purchase screen opened; the purchase result
					// arrives later in onPurchasesUpdated, because the client was built with this
					// class as its listener.
					int responseCode = billingClient.launchBillingFlow(this, flowParams).getResponseCode();
					if (responseCode != BillingClient.BillingResponseCode.OK) {
						logiNode.displayMessage("Failed launch purchase flow: " + responseCode);
					}
				}
		);
	}

	boolean isPremium() {
		return cachedPremium;
	}

	void updatePremium() {
		// Guards calls made before initializeBilling has created a client.
		if (billingClient == null) return;

		billingClient.queryPurchasesAsync(
				BillingClient.SkuType.INAPP,
				this
		);
	}

	void updatePrice() {
		List<String> skuList = new ArrayList<>();
		skuList.add(PRODUCT_ID);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
				(result, details) -> {
					// A null or unexpected result leaves the previous price unchanged.
					if (details != null && details.size() == 1) {
						price = details.get(0).getPrice();
					}
				}
		);
	}

	void handlePurchase(Purchase purchase) {
		// Pending purchases, which enablePendingPurchases allows, are skipped here and do not
		// grant premium until they are reported again as PURCHASED.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
		// Premium is granted before acknowledgement finishes, so a slow or failed acknowledgement
		// does not hold back the unlock.
		cachedPremium = true;
		System.out.println("Set premium to true.");

		// Purchases restored by the query on resume are usually already acknowledged, so they
		// unlock premium without showing the thank-you message again.
		if (!purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
					AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();

			AcknowledgePurchaseResponseListener listener = billingResult -> {
				System.out.println("Acknowledged with response code " + billingResult.getResponseCode());
				logiNode.displayMessage("Thanks for purchasing! :)");
			};

			billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		}
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
		// Routes the results of the owned-purchases query through the same checks as live updates,
		// so a purchase made earlier restores premium.
		onPurchasesUpdated(billingResult, list);
	}

	void initializeBilling() {
		billingClient = BillingClient.newBuilder(getContext())
				.setListener(this)
				.enablePendingPurchases()
				.build();
		billingClient.startConnection(
				new BillingClientStateListener() {
					@Override
					public void onBillingSetupFinished(BillingResult billingResult) {
					System.out.println("Billing response code: " + billingResult.getResponseCode());
					// Both queries run only once the connection reports OK; any other code is just
					// printed.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						updatePremium();
						updatePrice();
					}
				}

				@Override
				public void onBillingServiceDisconnected() {

				}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Requests 2x multisampling for antialiased rendering.
		config.numSamples = 2;

		Natives natives = new Natives() {
			@Override
			public ResolutionHandler.MonitorHandleExtractor getMonitorHandleExtractor() {
				// Reports 0 as the handle for every monitor.
				return monitor -> 0;
			}

			@Override
			public void setPurchaseUpdateListener(PurchaseUpdateListener listener) {
			}

			@Override
			public boolean isPremium() {
				return AndroidLauncher.this.isPremium();
			}

			@Override
			public void buyPremium() {
				AndroidLauncher.this.onBuyPremium();
			}

			@Override
			public String price() {
				return AndroidLauncher.this.price;
			}

			@Override
			public Natives.Edition getEdition() {
				return Natives.Edition.ANDROID_RELEASE;
			}
		};

		logiNode = new LogiNode(natives);
		initialize(logiNode, config);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, building a new client and reconnecting, so premium state and price
		// are queried again each time the app comes back to the foreground.
		initializeBilling();
	}

}
