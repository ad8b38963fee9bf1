/*
 * Launches the real desktop game. A daemon thread polls every 50 ms for the 60th frame, then posts
 * a runnable that records the frame id and exits. main blocks until that exit, so the assertion
 * runs after the window has closed.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.Gdx;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest {
	/** The desktop launcher starts LogiNode: create loads every file and frames render. */
	@Test
	public void desktopLauncherStartsAndRenders() throws Exception {
		Gdx.app = null;
		long[] frames = new long[1];
		Thread stopper = new Thread(() -> {
			try {
				while (Gdx.app == null || Gdx.graphics == null || Gdx.graphics.getFrameId() < 60) Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			Gdx.app.postRunnable(() -> {
				frames[0] = Gdx.graphics.getFrameId();
				Gdx.app.exit();
			});
		});
		stopper.setDaemon(true);
		stopper.start();
		DesktopLauncher.main(new String[0]);
		assertTrue(frames[0] >= 60);
	}
}
