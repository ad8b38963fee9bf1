package com.jallenex.loginode.menu;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.ui.Vec2;
import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class TrailerTest {
	/** The trailer plays its stages on the shipped levels to its title, and Escape leaves it. */
	@Test
	public void runsToItsTitleAndEscapeLeaves() {
		Harness.run(h -> {
			h.startGame();
			h.clickText("Trailer");
			UiTrailerMenu trailer = h.find(UiTrailerMenu.class, t -> true);
			h.press(new Vec2(400, 300), Input.Buttons.LEFT);
			h.until(() -> trailer.stages.get(trailer.stageIndex) instanceof UiTrailerMenu.Title);
			h.key(Input.Keys.ESCAPE);
			h.settle();
			assertFalse(h.all(UiMainMenu.class, m -> true).isEmpty());
		});
	}
}
