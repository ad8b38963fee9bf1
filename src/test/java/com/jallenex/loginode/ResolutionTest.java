/*
 * Tests window and display handling. runDesktop runs the real launcher while a helper thread
 * injects work at set frames; this checks that a window size survives a restart. A fake Graphics
 * built with AudioTest.fake lets the test check ResolutionHandler's mode filtering, its applied
 * calls, its fallbacks and save and load without a real monitor. The Harness test checks that
 * resizing keeps one set of blur buffers.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.jallenex.loginode.ResolutionHandler.Dimensions;
import com.jallenex.loginode.ResolutionHandler.MonitorOption;
import com.jallenex.loginode.ResolutionHandler.ResolutionConfig;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResolutionTest {
	static void runDesktop(Runnable atFrame30, Runnable atFrame60) {
		// Cleared so that the driver waits for this run's application and not for one left by an
		// earlier test.
		Gdx.app = null;
		// The driver thread waits, polling every 20 ms, for frame 30 and posts atFrame30 to the
		// render thread. At frame 60 it posts atFrame60 followed by exit. main blocks until that
		// exit.
		Thread driver = new Thread(() -> {
			try {
				while (Gdx.app == null || Gdx.graphics == null || Gdx.graphics.getFrameId() < 30) Thread.sleep(20);
				Gdx.app.postRunnable(atFrame30);
				while (Gdx.graphics.getFrameId() < 60) Thread.sleep(20);
				Gdx.app.postRunnable(() -> {
					atFrame60.run();
					Gdx.app.exit();
				});
			} catch (InterruptedException ignored) {
			}
		});
		// A daemon thread cannot keep the JVM alive if it is still sleeping when the app ends.
		driver.setDaemon(true);
		driver.start();
		DesktopLauncher.main(new String[0]);
	}

	/** A window size chosen in one run is saved and restored by the next. */
	@Test
	public void windowSizeIsKeptBetweenRuns() {
		// Without the saved settings the first run starts from defaults, so the second run sees
		// 720x520 only through what the first run stored.
		new File("LogiNode/settings.data").delete();
		int[] size = new int[2];
		runDesktop(() -> Gdx.graphics.setWindowedMode(720, 520), () -> { });
		runDesktop(() -> { }, () -> {
			size[0] = Gdx.graphics.getWidth();
			size[1] = Gdx.graphics.getHeight();
		});
		assertEquals(720, size[0]);
		assertEquals(520, size[1]);
	}

	/** Resizing the window replaces the blur buffers instead of adding to them. */
	@Test
	public void resizingKeepsOneSetOfBuffers() {
		Harness.run(h -> {
			// The managed frame buffer status is compared before and after two resizes; an equal
			// string means the old buffers went away as the new ones came.
			String before = GLFrameBuffer.getManagedStatus();
			h.resources.resize(640, 480);
			h.resources.resize(800, 600);
			assertEquals(before, GLFrameBuffer.getManagedStatus());
		});
	}

	static Graphics.DisplayMode mode(int width, int height, int hz, int bits) {
		// An anonymous subclass, because the DisplayMode constructor is protected.
		return new Graphics.DisplayMode(width, height, hz, bits) { };
	}

	/** Display modes are filtered to one per size, and a fullscreen config falls back to DEFAULT when it cannot apply. */
	@Test
	public void displayModesAndFallbacks() {
		Gdx.files = new Lwjgl3Files();
		new File("LogiNode/settings.data").delete();
		// The second monitor has no display modes, so it gets no option.
		Graphics.Monitor[] monitors = {new Graphics.Monitor(1, 0, "first") { }, new Graphics.Monitor(2, 0, "empty") { }};
		Graphics.DisplayMode hz75 = mode(800, 600, 75, 24), hz60 = mode(800, 600, 60, 24);
		Graphics.DisplayMode bits16 = mode(1024, 768, 60, 16), bits32 = mode(1024, 768, 60, 32);
		// 800x600 appears at 75 Hz and at 60 Hz, and 1024x768 at 16 and 32 bits; the filter keeps
		// one entry per size.
		Graphics.DisplayMode[] modes = {hz75, bits16, mode(640, 480, 60, 24), hz60, bits32};
		List<Object> applied = new ArrayList<>();
		boolean[] fullscreen = {false};
		Graphics graphics = AudioTest.fake(Graphics.class, (m, a) -> {
			switch (m.getName()) {
				case "getMonitors": return monitors;
				case "getMonitor": return monitors[0];
				case "getDisplayModes": return a[0] == monitors[0] ? modes : new Graphics.DisplayMode[0];
				case "getDisplayMode": return hz60;
				case "isFullscreen": return fullscreen[0];
				case "getWidth": return 900;
				case "getHeight": return 650;
				case "setWindowedMode": applied.add(a[0] + "x" + a[1]); return true;
				case "setFullscreenMode": applied.add(a[0]); return true;
				default: return null;
			}
		});
		Graphics real = Gdx.graphics;
		Gdx.graphics = graphics;
		try {
			Settings settings = new Settings(new GameSettings(), new SettingsStore(), new ProgressStore(),
					new Editions(Natives.Edition.DESKTOP_DEV));
			// The handle extractor uses virtualX, so the monitors have handles 1 and 2.
			ResolutionHandler handler = new ResolutionHandler(settings, monitor -> monitor.virtualX);
			MonitorOption first = handler.getMonitorOptions().get(0);
			assertEquals(new Dimensions(1024, 768), first.dimensions);
			assertNull(handler.getMonitorOptions().get(1));
			// Three sizes remain from five modes, in ascending order.
			assertEquals(List.of(new Dimensions(640, 480), new Dimensions(800, 600), new Dimensions(1024, 768)),
					handler.getDimensionOptions(first));
			assertTrue(handler.getDimensionOptions(MonitorOption.NONE).isEmpty());

			handler.applyResolutionConfig(new ResolutionConfig(false, new Dimensions(1000, 700), MonitorOption.NONE));
			handler.applyResolutionConfig(new ResolutionConfig(true, new Dimensions(800, 600), first));
			handler.applyResolutionConfig(new ResolutionConfig(true, new Dimensions(1024, 768), first));
			handler.applyResolutionConfig(new ResolutionConfig(true, new Dimensions(800, 600), new MonitorOption(5, Dimensions.ZERO)));
			handler.applyResolutionConfig(new ResolutionConfig(true, new Dimensions(1280, 1024), first));
			handler.applyResolutionConfig(new ResolutionConfig(true, new Dimensions(900, 600), first));
			// Traced: the windowed 1000x700 is applied as given; fullscreen 800x600 picks hz60
			// over hz75; 1024x768 picks bits32 over bits16. Unknown handle 5, the missing size
			// 1280x1024 and the missing size 900x600 each fall back to a 700x500 window.
			assertEquals(List.of("1000x700", hz60, bits32, "700x500", "700x500", "700x500"), applied);

			// Windowed, save records the 900x650 that the fake reports, with no monitor. Once
			// isFullscreen is true it records the current display mode, 800x600, on the first
			// monitor.
			handler.save();
			assertEquals(new ResolutionConfig(false, new Dimensions(900, 650), MonitorOption.NONE), settings.persistent.getResolutionConfig());
			fullscreen[0] = true;
			handler.save();
			assertEquals(new ResolutionConfig(true, new Dimensions(800, 600), first), settings.persistent.getResolutionConfig());
			// A saved 80x600 window is not applied by load, which uses the 700x500 default.
			settings.persistent.setResolutionConfig(new ResolutionConfig(false, new Dimensions(80, 600), MonitorOption.NONE));
			applied.clear();
			handler.load();
			assertEquals(List.of("700x500"), applied);
		} finally {
			// Restored in finally so that later tests get the real graphics back.
			Gdx.graphics = real;
		}
	}
}
