/*
 * Drives the Debug menu through the test Harness, cycling its option rows and checking what
 * reaches the stored settings. The helper next advances one row by one option, so repeated calls
 * step through a row's options in order. The test starts from the default NATIVE tier and device
 * modes and ends with Reset settings, which returns both to their defaults.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.Harness;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.storage.SettingsStore;
import com.jallenex.loginode.ui.UiElement;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DebugSettingsTest {
	/**
	 * Finds the options row whose currently shown text starts with the given label, then clicks
	 * the ">" button inside that row to move it to its next option.
	 */
	static void next(Harness h, String row) {
		UiElement setting = h.find(UiSettingsMenu.AlternativesSetting.class, a -> a.getText(a.selection()).startsWith(row));
		h.click(setting.searchForElement(e -> e instanceof UiStandardButton && ((UiStandardButton) e).label.text.equals(">")).get(0));
	}

	/** Tier mode forces the tier at once; device mode takes effect for Settings made after it. */
	@Test
	public void tierAndDeviceModes() {
		Harness.run(h -> {
			h.startGame();
			h.clickText("Debug");
			next(h, "Tier mode");
			assertEquals(SettingsStore.TierMode.FORCE_FREE, h.settings.persistent.tierMode());
			// The second step from NATIVE moves past FORCE_FREE, and the Settings in use then
			// reports premium straight away.
			next(h, "Tier mode");
			assertTrue(h.settings.isPremium());
			next(h, "Device mode");
			next(h, "Device mode");
			assertEquals(SettingsStore.DeviceMode.FORCE_PHONE, h.settings.persistent.deviceMode());
			// The harness's Settings object still reports DESKTOP, so device mode is read only
			// when a Settings object is built.
			assertEquals(Settings.DeviceType.DESKTOP, h.settings.getDeviceType());
			// A new Settings over the same persistent store picks up the forced phone mode, and
			// with it swipe node clicks.
			Settings next = new Settings(new GameSettings(), h.settings.persistent, h.settings.progress, h.settings.natives);
			assertEquals(Settings.DeviceType.PHONE, next.getDeviceType());
			assertEquals(Settings.NodeClickMode.SWIPE, next.getNodeClickMode());

			h.clickText("Reset settings");
			assertEquals(SettingsStore.TierMode.NATIVE, h.settings.persistent.tierMode());
			assertFalse(h.settings.isPremium());
		});
	}
}
