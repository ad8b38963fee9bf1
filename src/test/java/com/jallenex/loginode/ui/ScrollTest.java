/*
 * Checks that one mouse wheel step, sent to the harness input as a raw scrolled event, moves a
 * scroll area's content after some frames.
 */
package com.jallenex.loginode.ui;

import com.jallenex.loginode.Harness;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ScrollTest {
	/** The mouse wheel, delivered as libGDX delivers it, moves a scroll area's content. */
	@Test
	public void mouseWheelScrolls() {
		Harness.run(h -> {
			UiScrollArea area = new UiScrollArea(h.params);
			// The content reports a height of 5 whatever its width, which gives the area something
			// to scroll.
			UiScrollArea.Scrollable content = new UiScrollArea.Scrollable(h.params) {
				@Override
				public float getHeightByWidth() {
					return 5;
				}
			};
			area.attach(content);
			h.root.attach(area);
			// Two frames lay out the area before the top edge is read.
			h.frames(2);
			float top = content.getWindow().y2();
			((com.badlogic.gdx.InputProcessor) h.input).scrolled(0, 1);
			// The scroll moves over several frames, so the top edge is compared only after ten.
			h.frames(10);
			assertTrue(content.getWindow().y2() > top);
		});
	}
}
