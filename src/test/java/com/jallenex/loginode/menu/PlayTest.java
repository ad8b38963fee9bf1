package com.jallenex.loginode.menu;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.levelgroup.LevelGroupStore;
import com.jallenex.loginode.storage.LevelStore;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class PlayTest {
	static void finishTutorials(Harness h) {
		LevelGroupStore groups = new LevelGroupStore(h.settings, new LevelStore("levels"));
		for (int i = 0; i < groups.groupCount(); i++) {
			if (groups.getGroup(i).tutorial) h.settings.progress.setScore(groups.getGroup(i), 3);
		}
	}

	static void guess(Harness h, UiInGame game, int node, boolean right) {
		boolean colored = game.state.getNode(node).type.colorType == NodeType.ColorType.COLORED;
		h.click(game.levelView.getUiNode(node), colored == right ? Input.Buttons.LEFT : Input.Buttons.RIGHT);
	}

	static int firstCovered(State state) {
		for (int i = 0; ; i++) if (state.isCovered(i)) return i;
	}

	/** Guesses, a saved game resumed with its mistakes, stars on completion and Next. */
	@Test
	public void playSaveResumeAndComplete() {
		Harness.run(h -> {
			finishTutorials(h);
			UiBase base = h.startGame();
			h.clickText("Level 1");
			UiInGame game = h.find(UiInGame.class, g -> true);
			int node = firstCovered(game.state);
			guess(h, game, node, false);
			assertEquals(1, game.state.getMistakes());
			assertTrue(game.state.isCovered(node));
			guess(h, game, node, true);
			assertFalse(game.state.isCovered(node));

			h.key(Input.Keys.ESCAPE);
			h.settle();
			h.clickText("Resume");
			UiInGame resumed = h.find(UiInGame.class, g -> true);
			assertNotSame(game, resumed);
			assertEquals(1, resumed.state.getMistakes());
			assertFalse(resumed.state.isCovered(node));

			while (!resumed.state.complete()) guess(h, resumed, firstCovered(resumed.state), true);
			h.settle();
			assertTrue(resumed.isComplete());
			assertEquals(2, h.settings.progress.getScore(base.levelGroupStore.getGroup(indexOf(base, "Level 1"))));
			h.clickText("Next");
			assertTrue(h.showsText("Level 2"));
		});
	}

	static int indexOf(UiBase base, String name) {
		for (int i = 0; ; i++) if (base.levelGroupStore.getName(i).equals(name)) return i;
	}
}
