/*
 * Checks the shipped levels and their grouping. Each level must be solvable without guessing, with
 * at most 16 covered nodes, and may use only node counts and hexes taught by earlier levels in
 * store order. The release edition's groups must give the five tutorials and stop the free tier
 * after group number 42.
 */
package com.jallenex.loginode.levelgroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.jallenex.loginode.Editions;
import com.jallenex.loginode.Natives;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.Solver;
import com.jallenex.loginode.storage.LevelStore;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShippedLevelsTest {
	@BeforeClass
	public static void files() {
		Gdx.files = new Lwjgl3Files();
	}

	/** Every shipped level is solved without a guess, keeps the hint usable and uses only taught kinds. */
	@Test
	public void everyLevelIsSolvedByTheSolver() {
		LevelStore store = new LevelStore("levels");
		Map<String, Integer> taught = Map.of("green_1", 1, "blue_1", 2, "red_1", 3, "purple_1", 4);
		int maxCount = 0;
		boolean hexesTaught = false;
		for (int i = 0; i < store.levelCount(); i++) {
			String name = store.getEntry(i).levelName;
			// Store order matters: reaching a tutorial level sets maxCount to the count it
			// teaches, and a name not in the map keeps the previous value. A node count appears
			// only from its tutorial on.
			maxCount = taught.getOrDefault(name, maxCount);
			// Hexes are allowed only from hex_1 on.
			hexesTaught |= name.equals("hex_1");
			Level level = store.getLevel(i);
			assertEquals(name, Solver.Solution.Type.SUCCESS, Solver.solve(level).type);
			assertTrue(name, level.nodes.stream().filter(n -> n.initiallyCovered).count() <= 16);
			for (Level.Node node : level.nodes) assertTrue(name, node.type.count <= maxCount);
			assertTrue(name, hexesTaught || level.hexCount() == 0);
		}
	}

	/** The index gives the five tutorial groups, and the free tier stops after level 42. */
	@Test
	public void groupsAndFreeTier() {
		// The release edition is used because the free-tier cut-off is checked.
		Settings settings = new Settings(new GameSettings(), new SettingsStore(), new ProgressStore(),
				new Editions(Natives.Edition.DESKTOP_RELEASE));
		LevelGroupStore groups = new LevelGroupStore(settings, new LevelStore("levels"));
		Map<String, Integer> tutorials = new HashMap<>();
		for (int i = 0; i < groups.groupCount(); i++) {
			LevelGroup group = groups.getGroup(i);
			if (group.tutorial) tutorials.put(group.name, group.size());
			// Group 42 is allowed and the next index is not, and the numbers run on without a gap
			// to 43.
			if (group.number == 42) {
				assertTrue(groups.groupIndex(i).allowed());
				assertFalse(groups.nextIndex(groups.groupIndex(i)).allowed());
				assertEquals(43, groups.getGroup(i + 1).number);
			}
		}
		// Tutorial names contain a line break, as they are matched here.
		assertEquals(Map.of("Green\nTutorial", 5, "Blue\nTutorial", 6, "Red\nTutorial", 4,
				"Hexagon\nTutorial", 4, "Purple\nTutorial", 1), tutorials);
		assertTrue(groups.maxLevelNumber() > 42);
	}
}
