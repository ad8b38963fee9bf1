/*
 * Tests the level editor through the Harness and tests ThreadRunner directly. view, level and
 * clickNode read the edited level as file text and click nodes by type, so edits, undo and redo,
 * the solver's verdict, generation, save and load, and the test overlay are all checked on saved
 * text. The last test uses two latches to keep a replaced run alive and checks the runner's
 * status.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.Input;
import com.jallenex.loginode.Harness;
import com.jallenex.loginode.game.UiHex;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.LevelLoader;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.menu.UiMainMenu;
import com.jallenex.loginode.ui.UiElement;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class EditorTest {
	static UiEditorLevelView view(Harness h) {
		// The first visible editor level view.
		return h.find(UiEditorLevelView.class, v -> true);
	}

	/** The edited level without the editor's placeholders, in the level file format. */
	static String level(Harness h) {
		// Leaves out EDITOR nodes and placeholder hexes. In this format "1\n0 0 0 0\n0\n" is one
		// blank node at (0,0), not covered, and no hexes.
		Level.Builder builder = new Level.Builder();
		for (Level.Node node : view(h).state.level.nodes)
			if (node.type != NodeType.EDITOR) builder.addNode(node.type, node.coors, node.initiallyCovered);
		for (Level.Hex hex : view(h).state.level.hexes) if (!hex.placeholder) builder.addHex(hex.coors);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LevelLoader.save(out, builder.build());
		return out.toString();
	}

	/**
	 * Clicks the first node of this type in state order, then runs three frames so the edit shows;
	 * it throws if there is none.
	 */
	static void clickNode(Harness h, NodeType type, int button) {
		UiEditorLevelView view = view(h);
		for (int i = 0; i < view.state.nodeCount(); i++) {
			if (view.state.getNode(i).type == type) {
				h.click(view.getUiNode(i), button);
				h.frames(3);
				return;
			}
		}
		throw new AssertionError("No " + type + " node");
	}

	static UiEditor openEditor(Harness h) {
		h.startGame();
		h.clickText("Editor");
		return h.find(UiEditor.class, e -> true);
	}

	/** Placing, covering, erasing, hexes, undo and redo, and the solver's verdict. */
	@Test
	public void editWithHistoryAndSolver() {
		Harness.run(h -> {
			openEditor(h);
			assertEquals("1\n0 0 0 0\n0\n", level(h));
			// After NUM_2, a left click on a placeholder adds a node whose line starts with type
			// 1.
			h.key(Input.Keys.NUM_2);
			clickNode(h, NodeType.EDITOR, Input.Buttons.LEFT);
			assertTrue(level(h).contains("\n1 "));
			// With C selected, a left click on the ONE node sets the covered flag at the end of
			// its line to 1.
			h.key(Input.Keys.C);
			clickNode(h, NodeType.ONE, Input.Buttons.LEFT);
			assertTrue(level(h).matches("(?s).*\n1 -?\\d+ -?\\d+ 1\n.*"));
			// A right click erases it, which leaves the single blank node.
			clickNode(h, NodeType.ONE, Input.Buttons.RIGHT);
			assertEquals("1\n0 0 0 0\n0\n", level(h));
			h.until(() -> h.showsText("Solvable in 0 steps"));
			// A left click on the blank with the same tool makes the level unsolvable; Ctrl+Z then
			// undoes it.
			clickNode(h, NodeType.BLANK, Input.Buttons.LEFT);
			h.until(() -> h.showsText("Not solvable"));
			h.key(Input.Keys.CONTROL_LEFT, Input.Keys.Z);

			List<UiElement> hexes = view(h).searchForElement(e -> e instanceof UiHex);
			// Clicking the first hex adds it to the level.
			h.click(hexes.get(0), Input.Buttons.LEFT);
			h.frames(3);
			String withHex = level(h);
			// The text must end with a hex count of 1 followed by exactly its own last line, the
			// one hex.
			assertTrue(withHex.endsWith("\n1\n" + withHex.substring(withHex.lastIndexOf("\n", withHex.length() - 2) + 1)));
			h.key(Input.Keys.CONTROL_LEFT, Input.Keys.Z);
			assertEquals("1\n0 0 0 0\n0\n", level(h));
			// Ctrl+Y redoes the hex, giving back the same text.
			h.key(Input.Keys.CONTROL_LEFT, Input.Keys.Y);
			assertEquals(withHex, level(h));

		});
	}

	/** The random generator, save then load through EditorFileManager, clear, and the test-level overlay. */
	@Test
	public void generateSaveLoadAndPlay() {
		Harness.run(h -> {
			openEditor(h);
			// Three placeholder clicks leave a level with several nodes for the generator to
			// change.
			h.key(Input.Keys.NUM_2);
			clickNode(h, NodeType.EDITOR, Input.Buttons.LEFT);
			clickNode(h, NodeType.EDITOR, Input.Buttons.LEFT);
			clickNode(h, NodeType.EDITOR, Input.Buttons.LEFT);
			String before = level(h);
			// R starts the generator. "Done in" marks its end, and two more frames let the new
			// level show.
			h.key(Input.Keys.R);
			h.until(() -> h.showsText("Done in"));
			h.frames(2);
			String generated = level(h);
			assertNotEquals(before, generated);
			h.until(() -> h.showsText("Solvable in"));

			// In the wiped save folder the level is stored as 000000.level, the only file there.
			h.key(Input.Keys.CONTROL_LEFT, Input.Keys.S);
			assertTrue(h.showsText("Saved as 000000.level."));
			assertEquals(List.of("000000.level"), new EditorFileManager(h.settings, UiEditor.SAVE_DIR).storedLevels());
			h.clickText("Clear Level");
			// After Clear Level, no node line has a covered flag of 1.
			assertFalse(level(h).matches("(?s).*\n-?\\d+ -?\\d+ -?\\d+ 1\n.*"));
			// Ctrl+L opens the load list, whose buttons show the file names.
			h.key(Input.Keys.CONTROL_LEFT, Input.Keys.L);
			h.settle();
			h.clickText("000000.level");
			assertEquals(generated, level(h));

			// P opens the level in a UiTestLevel overlay. Quit closes it and Exit leaves the
			// editor for the main menu.
			h.key(Input.Keys.P);
			h.settle();
			assertEquals(1, h.all(UiTestLevel.class, t -> true).size());
			h.clickText("Quit");
			assertTrue(h.all(UiTestLevel.class, t -> true).isEmpty());
			h.clickText("Exit");
			assertFalse(h.all(UiMainMenu.class, m -> true).isEmpty());
		});
	}

	/**
	 * Ignores interrupts and waits again until the latch opens.
	 */
	static void await(CountDownLatch latch) {
		while (true) {
			try {
				latch.await();
				return;
			} catch (InterruptedException ignored) {
			}
		}
	}

	/** A run replaced while its old thread still goes on keeps the new run's status. */
	@Test
	public void replacedRunKeepsItsStatus() throws InterruptedException {
		// The first run stays blocked after it is replaced. Releasing it must leave the runner
		// running and not done; only releasing the second run finishes the runner.
		CountDownLatch firstMayEnd = new CountDownLatch(1), secondMayEnd = new CountDownLatch(1);
		AtomicInteger runs = new AtomicInteger();
		ThreadRunner runner = new ThreadRunner() {
			@Override
			protected void onThread() throws InterruptedException {
				// The first run does not stop at once when it is aborted.
				if (runs.incrementAndGet() == 1) await(firstMayEnd);
				else secondMayEnd.await();
			}

			@Override
			protected void onAbort() {
			}
		};
		runner.run();
		while (runs.get() < 1) Thread.sleep(5);
		// The first run is replaced only once its onThread has started.
		runner.run();
		while (runs.get() < 2) Thread.sleep(5);
		firstMayEnd.countDown();
		// 300 ms gives the first thread time to return and to write any status it would write.
		Thread.sleep(300);
		assertTrue(runner.isRunning());
		assertFalse(runner.isDone());
		secondMayEnd.countDown();
		// Polls for up to 2 s.
		for (int i = 0; i < 400 && runner.isRunning(); i++) Thread.sleep(5);
		assertTrue(runner.isDone());
	}
}
