/*
 * Clicks through the Settings menu and checks each toggle against the persistent store. From the
 * defaults checked in StoresTest, one click each turns sound and music from 1 to 0, dark mode on,
 * the mistakes counter off and developer mode off. Reset progress asks for confirmation twice, and
 * the score is cleared only after the second Yes.
 */
package com.jallenex.loginode.menu;

import com.jallenex.loginode.Harness;
import com.jallenex.loginode.levelgroup.LevelGroup;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest {
	/** Each setting reaches the stored settings, and progress resets only after both confirmations. */
	@Test
	public void settingsAreStoredAndResetNeedsTwoConfirmations() {
		Harness.run(h -> {
			UiBase base = h.startGame();
			h.clickText("Settings");
			h.clickText("Sound");
			h.clickText("Music");
			assertEquals(0, h.settings.persistent.soundVolume(), 0);
			assertEquals(0, h.settings.persistent.musicVolume(), 0);
			h.clickText("Dark mode");
			assertTrue(h.settings.persistent.darkMode());
			h.clickText("Show mistakes counter");
			assertFalse(h.settings.persistent.showMistakes());
			h.clickText("Developer mode");
			assertFalse(h.settings.devModeEnabled());

			LevelGroup group = base.levelGroupStore.getGroup(0);
			h.settings.progress.setScore(group, 3);
			h.clickText("Reset progress");
			// Answering No at the first prompt cancels it, so the reset is opened again below.
			h.clickText("No");
			h.clickText("Reset progress");
			h.clickText("Yes");
			// After the first Yes the score of 3 is still stored; only the second Yes clears it to
			// 0.
			assertEquals(3, h.settings.progress.getScore(group));
			h.clickText("Yes");
			assertEquals(0, h.settings.progress.getScore(group));
		});
	}
}
