/*
 * Checks LevelGroupStore's navigation and the unlocking of groups against the shipped level index,
 * after wiping local saves. It also checks how Scorer turns mistakes into scores and that
 * ProgressStore keeps the best score.
 */
package com.jallenex.loginode.levelgroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.jallenex.loginode.Editions;
import com.jallenex.loginode.Natives;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.storage.DataStore;
import com.jallenex.loginode.storage.LevelStore;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GroupsTest {
	/** The next index walks through a group, on to the next group, and stops at end. */
	@Test
	public void nextIndexAndScores() {
		Gdx.files = new Lwjgl3Files();
		// Deleting local saves means no group starts with a score.
		Gdx.files.local("LogiNode").deleteDirectory();
		Settings settings = new Settings(new GameSettings(), new SettingsStore(), new ProgressStore(),
				new Editions(Natives.Edition.DESKTOP_DEV));
		LevelGroupStore groups = new LevelGroupStore(settings, new LevelStore("levels"));
		// Level 4 is the last of group 0, so the group has five levels, as its key lg_0_1_2_3_4
		// shows.
		LevelGroupStore.LevelGroupIndex index = groups.groupIndex(0, 4);
		assertTrue(index.last);
		assertEquals(0, groups.nextIndex(groups.groupIndex(0, 3)).group);
		assertEquals(4, groups.nextIndex(groups.groupIndex(0, 3)).level);
		assertEquals(1, groups.nextIndex(index).group);
		assertEquals(0, groups.nextIndex(index).level);
		LevelGroupStore.LevelGroupIndex last = groups.groupIndex(groups.groupCount() - 1);
		// Stepping past the last group, or past end, gives the one shared end index, which does
		// not exist.
		assertSame(groups.end, groups.nextIndex(last));
		assertSame(groups.end, groups.nextIndex(groups.end));
		assertFalse(groups.end.exists);
		assertEquals("lg_0_1_2_3_4", groups.getGroup(0).key());

		assertFalse(groups.getUnlocked(1));
		ProgressStore progress = new ProgressStore(new DataStore("LogiNode/scores.data"));
		progress.setScore(groups.getGroup(0), Scorer.mistakesToScore(0));
		// 0 mistakes scores 3 and 3 mistakes scores 1; the stored score stays 3, the better of the
		// two.
		progress.setScore(groups.getGroup(0), Scorer.mistakesToScore(3));
		assertEquals(3, progress.getScore(groups.getGroup(0)));
		assertEquals(2, Scorer.mistakesToScore(1));
		assertEquals(2, Scorer.mistakesToScore(2));
		assertEquals(1, Scorer.mistakesToScore(3));
		// Group 1 unlocks once group 0 has a score in the settings' progress store.
		settings.progress.setScore(groups.getGroup(0), 1);
		assertTrue(groups.getUnlocked(1));
	}
}
