/*
 * Plays levels through the Harness by clicking nodes with the mouse button that guesses right or
 * wrong. Before playing, finishTutorials stores full scores for the tutorial groups so that the
 * numbered levels are open. The first test guesses, leaves with Escape, resumes a saved game,
 * finishes the level and follows Next. The second feeds raw touch events to check that quick
 * presses and a side button are handled. The helpers firstCovered, guess and indexOf are also used
 * by TierTest and TutorialTest.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.levelgroup.LevelGroupStore;
import com.jallenex.loginode.storage.LevelStore;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.Vec2;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class PlayTest {
	static void finishTutorials(Harness h) {
		// Builds its own LevelGroupStore from the "levels" folder only to list the groups; a score
		// of 3 marks each tutorial group as done.
		LevelGroupStore groups = new LevelGroupStore(h.settings, new LevelStore("levels"));
		for (int i = 0; i < groups.groupCount(); i++) {
			if (groups.getGroup(i).tutorial) h.settings.progress.setScore(groups.getGroup(i), 3);
		}
	}

	/** The button that guesses the node right, or wrong. */
	static int button(UiInGame game, int node, boolean right) {
		// A colored node is guessed with LEFT and any other node with RIGHT. For example, a
		// colored node with right=false gives true == false, which is false, so RIGHT, a wrong
		// guess.
		boolean colored = game.state.getNode(node).type.colorType == NodeType.ColorType.COLORED;
		return colored == right ? Input.Buttons.LEFT : Input.Buttons.RIGHT;
	}

	static void guess(Harness h, UiInGame game, int node, boolean right) {
		h.click(game.levelView.getUiNode(node), button(game, node, right));
	}

	static int firstCovered(State state) {
		// The loop has no upper bound, so call it only while some node is still covered; every
		// loop that uses it checks complete() first.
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
			// A wrong guess counts a mistake and leaves the node covered; the right guess that
			// follows uncovers it.
			guess(h, game, node, false);
			assertEquals(1, game.state.getMistakes());
			assertTrue(game.state.isCovered(node));
			guess(h, game, node, true);
			assertFalse(game.state.isCovered(node));

			// Escape leaves the level and settle lets the menu finish opening. Resume then builds
			// a new UiInGame from the saved game, keeping its mistake count and the uncovered
			// node.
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
			// The one mistake made earlier leaves 2 stars for Level 1.
			assertEquals(2, h.settings.progress.getScore(base.levelGroupStore.getGroup(indexOf(base, "Level 1"))));
			h.clickText("Next");
			assertTrue(h.showsText("Level 2"));
		});
	}

	/** A press right after a release, within one frame, still guesses; a side button ends no press. */
	@Test
	public void quickAndSideButtonClicks() {
		Harness.run(h -> {
			finishTutorials(h);
			h.startGame();
			h.clickText("Level 1");
			UiInGame game = h.find(UiInGame.class, g -> true);
			int first = firstCovered(game.state);
			Vec2 at = game.levelView.getUiNode(first).center();
			// Moves the pointer onto the node and runs two frames before pressing, so the press
			// lands on a node the view already sees under the pointer.
			h.mouse = at;
			h.frames(2);
			h.input.touchDown((int) at.x, (int) at.y, 0, button(game, first, true));
			h.frames(1);
			h.input.touchUp((int) at.x, (int) at.y, 0, button(game, first, true));
			int second = firstCovered(game.state);
			at = game.levelView.getUiNode(second).center();
			h.mouse = at;
			// This press follows the previous release with no frame in between, which is the quick
			// case under test.
			h.input.touchDown((int) at.x, (int) at.y, 0, button(game, second, true));
			h.frames(4);
			assertFalse(game.state.isCovered(second));
			// After four held frames the press has become a drag, yet the node under it was still
			// guessed.
			assertEquals(InputHandler.Event.Type.DRAGGING, h.input.currentEvent().type);
			h.input.touchUp((int) at.x, (int) at.y, 0, button(game, second, true));
			h.frames(2);

			// A BACK button press and release leaves no current event and counts no mistake.
			h.input.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.BACK);
			h.frames(1);
			h.input.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.BACK);
			assertEquals(InputHandler.Event.Type.NONE, h.input.currentEvent().type);
			assertEquals(0, game.state.getMistakes());
		});
	}

	static int indexOf(UiBase base, String name) {
		// Has no upper bound: the name must belong to a group, or the loop reads past the last
		// group.
		for (int i = 0; ; i++) if (base.levelGroupStore.getName(i).equals(name)) return i;
	}
}
