package com.jallenex.loginode.ui;

import com.jallenex.loginode.Harness;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShadowWrapperTest {
	/** With Shadows and High quality graphics off, the content is drawn each frame, not a stale copy. */
	@Test
	public void contentIsDrawnWithShadowsOff() {
		Harness.run(h -> {
			h.settings.persistent.setShadowsEnabled(false);
			h.settings.persistent.setHighQualityGraphics(false);
			int[] drawn = {0};
			UiElement content = new UiElement(h.params) {
				@Override
				protected void render() {
					drawn[0]++;
				}
			};
			h.root.attach(new UiShadowWrapper(h.params, null, content, null));
			h.frames(3);
			assertEquals(3, drawn[0]);
		});
	}
}
