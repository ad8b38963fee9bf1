package com.jallenex.loginode.menu;

import com.jallenex.loginode.Editions;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.Natives;
import com.jallenex.loginode.storage.SettingsStore;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TierTest {
	static void completeLevel(Harness h, UiBase base, String name) {
		h.settings.persistent.setAutoComplete(true);
		base.onAction(MenuAction.selectLevel(PlayTest.indexOf(base, name)));
		h.settle();
		h.clickText("Next");
	}

	/** On the free tier level 43 is locked behind the Buy prompt, and level 42 leads to the trial-over screen. */
	@Test
	public void freeTierEndsInTrialOver() {
		Harness.run(h -> {
			UiBase base = h.startGame();
			assertTrue(h.showsText("Buy full version"));
			assertFalse(base.levelGroupStore.getGroup(PlayTest.indexOf(base, "Level 43")).allowed());
			completeLevel(h, base, "Level 42");
			assertFalse(h.all(UiTrialOverMenu.class, m -> true).isEmpty());
		});
	}

	/** With the dev tier mode set to premium, the last level leads to the game-complete screen. */
	@Test
	public void premiumEndsInGameComplete() {
		Harness.run(h -> {
			h.settings.persistent.setTierMode(SettingsStore.TierMode.FORCE_PREMIUM);
			UiBase base = h.startGame();
			assertFalse(h.showsText("Buy full version"));
			completeLevel(h, base, "Level " + base.levelGroupStore.maxLevelNumber());
			assertFalse(h.all(UiGameCompleteMenu.class, m -> true).isEmpty());
		});
	}

	/** Buying through PartialDevNatives unlocks the levels, and Settings.update keeps premium once seen. */
	@Test
	public void purchaseIsKept() {
		Editions natives = new Editions(Natives.Edition.DESKTOP_DEV);
		Harness.run(natives, h -> {
			UiBase base = h.startGame();
			int level43 = PlayTest.indexOf(base, "Level 43");
			h.click(h.button("Buy full version for 60\nmore levels! (0)"));
			h.settle();
			assertTrue(natives.isPremium());
			assertTrue(base.levelGroupStore.getGroup(level43).allowed());
			assertFalse(h.showsText("Buy full version"));
			natives.hasBoughtPremium = false;
			assertTrue(h.settings.isPremium());
			h.settings.persistent.setTierMode(SettingsStore.TierMode.FORCE_FREE);
			assertFalse(base.levelGroupStore.getGroup(level43).allowed());
		});
	}
}
