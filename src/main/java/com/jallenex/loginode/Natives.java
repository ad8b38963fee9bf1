/*
 * Platform abstraction the game calls for its edition, monitor handles and premium purchase state.
 * NULL is a default with no billing that reports a desktop release with premium always unlocked.
 * Each Edition fixes its device type, whether it is a dev build, and whether resolution options
 * are offered.
 */
package com.jallenex.loginode;

public interface Natives {
	Natives NULL = new Natives() {
		@Override
		public ResolutionHandler.MonitorHandleExtractor getMonitorHandleExtractor() {
			return monitor -> 0;
		}

		@Override
		public void setPurchaseUpdateListener(PurchaseUpdateListener listener) {
			// NO-OP
		}

		@Override
		public Edition getEdition() {
			return Edition.DESKTOP_RELEASE;
		}

		@Override
		public void buyPremium() {
			// NO-OP
		}

		@Override
		public boolean isPremium() {
			// Reports premium unconditionally, so no purchase is ever needed with this default.
			return true;
		}

		@Override
		public String price() {
			// An empty price, as there is nothing to buy.
			return "";
		}
	};

	public enum Edition {
		ANDROID_RELEASE(Settings.DeviceType.PHONE, false, false),
		/**
		 * Resolution options are offered only by the desktop release and desktop dev editions; the
		 * Mac and Android editions have none.
		 */
		DESKTOP_RELEASE(Settings.DeviceType.DESKTOP, false, true),
		MAC_RELEASE(Settings.DeviceType.DESKTOP, false, false),
		ANDROID_DEV(Settings.DeviceType.PHONE, true, false),
		DESKTOP_DEV(Settings.DeviceType.DESKTOP, true, true);

		public final Settings.DeviceType device;
		public final boolean dev;
		public final boolean hasResolutionOptions;

		private Edition(Settings.DeviceType device, boolean dev, boolean hasResolutionOptions) {
			this.device = device;
			this.dev = dev;
			this.hasResolutionOptions = hasResolutionOptions;
		}
	}

	Edition getEdition();
	ResolutionHandler.MonitorHandleExtractor getMonitorHandleExtractor();
	void setPurchaseUpdateListener(PurchaseUpdateListener listener);

	boolean isPremium();
	void buyPremium();
	String price();

	/**
	 * Notified after a purchase changes premium state, by implementations that call it.
	 */
	public interface PurchaseUpdateListener {
		void onPurchaseUpdate();
	}
}
