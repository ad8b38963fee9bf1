/*
 * Checks the puzzle rules without a window. Levels are built in code, mostly as a row of triangles
 * from row. The checks cover node and hex numbers, the solver's full solve and its first hint, how
 * State handles guesses, mistakes and markings, Progress round trips, and the level file format.
 */
package com.jallenex.loginode.level;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RulesTest {
	/** A row of triangles (0,0) to (n-1,0), each next to the one before, typed by "1", "2", "." and "e" (editor). */
	static Level row(String types, String covered) {
		Level.Builder builder = new Level.Builder();
		for (int i = 0; i < types.length(); i++) {
			char c = types.charAt(i);
			// A digit maps through fromCount; in covered, '?' marks an initially covered node.
			NodeType type = c == '.' ? NodeType.BLANK : c == 'e' ? NodeType.EDITOR : NodeType.fromCount(c - '0');
			builder.addNode(type, new Coors(i, 0), covered.charAt(i) == '?');
		}
		return builder.build();
	}

	@Test
	public void numbersCountStepsToTheKthColorfulNode() {
		// Traced for "1.1.21": node 0 is 2 steps from the colorful node 2. Node 4, a two, has node
		// 5 at 1 step and node 2 at 2 steps, so it shows 2; node 5 reaches node 4 in 1. A lone
		// one, or ones split by an editor node, show INF_DIST, and a blank node has no number.
		Level level = row("1.1.21", "------");
		assertEquals(2, level.nodes.get(0).getNumber());
		assertEquals(2, level.nodes.get(4).getNumber());
		assertEquals(1, level.nodes.get(5).getNumber());
		assertEquals(Level.Node.INF_DIST, row("1", "-").nodes.get(0).getNumber());
		assertEquals(Level.Node.INF_DIST, row("1e1", "---").nodes.get(0).getNumber());
		assertThrows(RuntimeException.class, () -> level.nodes.get(1).getNumber());
	}

	@Test
	public void hexagonsCountTheColorfulNodesAroundThem() {
		// Hex (1,1) has a ONE, a TWO and a BLANK around it, so it counts 2. The same hex added
		// again with the flag true reports 0.
		HexCoors hex = new HexCoors(1, 1);
		List<Coors> around = hex.adjacent();
		Level.Builder builder = new Level.Builder();
		builder.addNode(NodeType.ONE, around.get(0), false);
		builder.addNode(NodeType.TWO, around.get(1), false);
		builder.addNode(NodeType.BLANK, around.get(2), false);
		builder.addHex(hex).addHex(hex, true);
		Level level = builder.build();
		assertEquals(2, level.hexes.get(0).getNumber());
		assertEquals(0, level.hexes.get(1).getNumber());
	}

	@Test
	public void solverFindsForcedMovesOrFails() {
		// Node 0 shows 2, so covered node 1 must be blank; that is the hint's one forced move.
		// Node 2 follows, which makes two uncovered nodes in all.
		Level level = row("1.1.1", "-??--");
		Solver.Solution solution = Solver.solve(level);
		assertEquals(Solver.Solution.Type.SUCCESS, solution.type);
		assertEquals(2, solution.sequence.stream().mapToInt(List::size).sum());
		Solver.Solution hint = Solver.solveInitial(new State(level));
		assertEquals(Solver.Solution.Type.INITIAL_SUCCESS, hint.type);
		assertEquals(1, hint.sequence.size());
		assertTrue(hint.sequence.get(0).contains(1));

		// Two covered nodes with nothing visible cannot be solved. 63 covered nodes are refused
		// outright as too many.
		assertEquals(Solver.Solution.Type.FAIL, Solver.solve(row(".1", "??")).type);
		assertEquals(Solver.Solution.Type.FAIL, Solver.solveInitial(new State(row(".1", "??"))).type);
		assertEquals(Solver.Solution.Type.TOO_MANY_COVERED, Solver.solve(row(".".repeat(63), "?".repeat(63))).type);
	}

	@Test
	public void stateKeepsGuessesMarkingsAndProgress() {
		// Node 1 is a covered blank and node 2 a covered one. A wrong guess counts a mistake and
		// leaves the node covered. A node already uncovered, or one never covered, returns
		// NOTHING.
		State state = new State(row("1.1", "-??"));
		assertEquals(State.MoveResult.INCORRECT, state.makeMove(1, NodeType.ColorType.COLORED));
		assertEquals(State.MoveResult.CORRECT, state.makeMove(1, NodeType.ColorType.BLANK));
		assertEquals(State.MoveResult.NOTHING, state.makeMove(1, NodeType.ColorType.COLORED));
		assertEquals(State.MoveResult.NOTHING, state.makeMove(0, NodeType.ColorType.BLANK));
		assertEquals(1, state.getMistakes());
		assertFalse(state.complete());
		// Two cycles reach BLANK, and a third goes back to NONE.
		state.cycleMarkings(2);
		state.cycleMarkings(2);
		assertEquals(State.Marking.BLANK, state.getMarking(2));

		// Progress goes through its text form and back, keeping group 4, the mistake count, the
		// covered nodes and the markings; text that cannot be parsed gives group -1.
		Progress progress = new Progress(new Progress(4, 0, state).toString());
		assertEquals(4, progress.group);
		State restored = new State(state.level, progress);
		assertEquals(1, restored.getMistakes());
		assertFalse(restored.isCovered(1));
		assertTrue(restored.isCovered(2));
		assertEquals(State.Marking.BLANK, restored.getMarking(2));
		assertEquals(-1, new Progress("not a progress").group);

		state.cycleMarkings(2);
		assertEquals(State.Marking.NONE, state.getMarking(2));
		assertEquals(State.MoveResult.CORRECT, state.makeMove(2, NodeType.ColorType.COLORED));
		assertTrue(state.complete());
	}

	@Test
	public void levelFilesRoundTrip() {
		Level.Builder builder = new Level.Builder()
				.addNode(NodeType.FOUR, new Coors(-3, 2), true)
				.addNode(NodeType.BLANK, new Coors(-2, 2), false)
				.addHex(new HexCoors(-1, 2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LevelLoader.save(out, builder.build());
		// Node count, then a line per node with type count, x, y and covered flag, then the hex
		// count and a line per hex. A file that ends after the nodes loads with no hexes.
		assertEquals("2\n4 -3 2 1\n0 -2 2 0\n1\n-1 2\n", out.toString());
		Level loaded = LevelLoader.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(new Coors(-3, 2), loaded.nodes.get(0).coors);
		assertTrue(loaded.nodes.get(0).initiallyCovered);
		assertEquals(NodeType.FOUR, loaded.nodes.get(0).type);
		assertEquals(new HexCoors(-1, 2), loaded.hexes.get(0).coors);
		assertEquals(0, LevelLoader.load(new ByteArrayInputStream("1\n0 0 0 0\n".getBytes())).hexCount());
	}
}
