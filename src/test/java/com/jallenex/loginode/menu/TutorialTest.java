/*
 * Plays the green tutorial from a new player's start and checks that it unlocks the numbered
 * levels. Each of its five levels is solved with right guesses, then the "Click to continue"
 * prompt is answered with a press inside the level view. The first hint is checked on entry and a
 * second hint after the first level. At the end, the group after the tutorial is unlocked and the
 * game shown is a plain UiInGame.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.game.UiInGame;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.Vec2;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TutorialTest {
	/** The green tutorial plays through with its hints and click to continue, then unlocks Level 1. */
	@Test
	public void greenTutorialUnlocksTheLevelsAfterIt() {
		Harness.run(h -> {
			UiBase base = h.startGame();
			int green = PlayTest.indexOf(base, "Green\nTutorial");
			// The group after the tutorial starts locked, and its Level 1 button is inactive.
			assertFalse(base.levelGroupStore.getUnlocked(green + 1));
			assertFalse(h.button("Level 1").active);

			h.clickText("Green\nTutorial");
			assertTrue(h.showsText("There are two kinds"));
			for (int level = 0; level < 5; level++) {
				UiInGame game = h.find(UiInGame.class, g -> true);
				while (!game.state.complete()) PlayTest.guess(h, game, PlayTest.firstCovered(game.state), true);
				h.settle();
				assertTrue(h.showsText("Click to continue"));
				Rect view = game.levelView.getWindow();
				// Presses at the horizontal middle of the level view, 2 units in from the edge at
				// its origin.
				h.press(view.pos.sum(new Vec2(view.size.x / 2, 2)), Input.Buttons.LEFT);
				h.settle();
				if (level == 0) assertTrue(h.showsText("Green nodes show"));
			}
			assertTrue(base.levelGroupStore.getUnlocked(green + 1));
			assertTrue(h.showsText("Level 1"));
			// Compares classes exactly, so a subclass of UiInGame would fail here.
			assertSame(h.find(UiInGame.class, g -> true).getClass(), UiInGame.class);
		});
	}
}
