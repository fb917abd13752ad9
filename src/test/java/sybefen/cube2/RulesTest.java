/*
 * Checks the cube rules without any screen: moves and their inverses, the lock, copying state into
 * a Permutation, the ten-move history, undo and redo, saved bytes read back, and both solvers. Two
 * helpers feed every test: scrambled applies seeded random moves, so each run sees the same cubes,
 * and net turns a cube into its face-net text, so two cubes compare equal when they show the same
 * faces. The solver tests call play and then poll with a time limit rather than expecting the cube
 * to be solved when play returns.
 */
package sybefen.cube2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.EmptyStackException;
import java.util.Random;

import org.junit.Test;

/**
 * The rules the game rests on: moves, the undo history, saved states and the two solvers.
 */
public class RulesTest {

	/**
	 * Compares cubes by what they show, so cubes reached by different moves are equal when their
	 * faces agree.
	 */
	private static String net(Cube cube) {
		return new FaceNet(cube.getState()).toString();
	}

	/**
	 * A fixed seed gives the same scramble on every run; nextInt(6) picks one of the first six
	 * LEVELS and nextInt(2) a direction of 0 or 1. The cube passed in is returned so the call can
	 * be chained.
	 */
	private static Cube scrambled(Cube cube, long seed, int moves) {
		Random random = new Random(seed);
		for (int i = 0; i < moves; i++) {
			cube.move(new Move(Move.LEVELS[random.nextInt(6)], random.nextInt(2)));
		}
		return cube;
	}

	@Test
	public void everyMoveIsUndoneByItsInverseAndFourTurnsAreNone() {
		// Every level in LEVELS and both directions are tried, each on a fresh cube.
		for (int l = 0; l < Move.LEVELS.length; l++) {
			for (int d = 0; d < 2; d++) {
				Move m = new Move(Move.LEVELS[l], d);
				Cube cube = new Cube();
				cube.move(m);
				assertFalse(cube.isSolved());
				// The cube keeps the very Move object it was given as its last move, not a copy.
				assertSame(m, cube.getLastMove());
				cube.move(m.inverse());
				assertTrue(cube.isSolved());
				// The inverse counts as a move of its own, so the count is 2 and not 0.
				assertEquals(2, cube.getMoveCount());
				for (int i = 0; i < 4; i++) {
					cube.move(m);
				}
				assertTrue(cube.isSolved());
			}
		}
		// A layer turned one way twice shows what it shows turned the other way twice.
		Cube a = new Cube();
		Cube b = new Cube();
		a.move(new Move(16, 0));
		a.move(new Move(16, 0));
		b.move(new Move(16, 1));
		b.move(new Move(16, 1));
		assertEquals(net(a), net(b));
	}

	@Test
	public void movesAreCheckedAndALockedCubeRefusesThem() {
		try {
			// The Move constructor rejects level 3 and direction 2, so a bad move is stopped
			// before it reaches any cube.
			new Move(3, 0);
			fail("level 3");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new Move(16, 2);
			fail("direction 2");
		} catch (IllegalArgumentException expected) {
		}
		Cube cube = new Cube();
		// A locked cube throws CubeException and stays solved; once it is unlocked the same move
		// goes through and is counted.
		cube.setLocked(true);
		try {
			cube.move(new Move(16, 0));
			fail("locked");
		} catch (CubeException expected) {
		}
		assertTrue(cube.isSolved());
		cube.setLocked(false);
		cube.move(new Move(16, 0));
		assertEquals(1, cube.getMoveCount());
	}

	@Test
	public void setStateCopiesTheCubeIntoThePermutation() {
		Cube cube = scrambled(new Cube(), 1, 6);
		Permutation p = new Permutation();
		cube.setState(p);
		assertEquals(net(cube), new FaceNet(p).toString());
		// A cube built from the permutation takes over its scrambled state instead of starting
		// solved.
		assertFalse(new Cube(p).isSolved());
	}

	@Test
	public void theHistoryKeepsTheLastTenMoves() {
		MoveHistory history = new MoveHistory();
		assertTrue(history.isEmpty());
		// Move i is LEVELS[i % 6] with direction i % 2; for example i = 11 gives LEVELS[5] turned
		// in direction 1.
		for (int i = 0; i < 12; i++) {
			history.push(new Move(Move.LEVELS[i % 6], i % 2));
		}
		// Only moves 11 down to 2 come back, newest first: the first two pushes were dropped to
		// keep ten.
		for (int i = 11; i >= 2; i--) {
			assertTrue(new Move(Move.LEVELS[i % 6], i % 2).matches(history.pop()));
		}
		assertTrue(history.isEmpty());
		try {
			history.pop();
			fail("an eleventh pop");
		} catch (EmptyStackException expected) {
		}
	}

	@Test
	public void undoRedoAndANewMoveClearingRedo() {
		// Wrapping starts a fresh history, so the five scramble moves can be neither undone nor
		// counted.
		UndoCube cube = new UndoCube(scrambled(new Cube(), 2, 5));
		String start = net(cube);
		assertFalse(cube.canUndo());
		try {
			cube.undo();
			fail("nothing to undo");
		} catch (EmptyStackException expected) {
		}
		cube.move(new Move(8, 0));
		String turned = net(cube);
		cube.undo();
		assertEquals(start, net(cube));
		assertEquals(0, cube.getMoveCount());
		// The undo count is read from the class, not from this cube.
		assertEquals(1, UndoCube.getUndoCount());
		cube.redo();
		assertEquals(turned, net(cube));
		assertEquals(1, cube.getMoveCount());
		cube.undo();
		assertTrue(cube.canRedo());
		// A new move after an undo clears the redo stack.
		cube.move(new Move(4, 1));
		assertFalse("a new move clears redo", cube.canRedo());
		assertTrue(cube.canUndo());
	}

	@Test
	public void savedStatesComeBack() throws Exception {
		Move move = new Move(72, 1);
		// The read move starts as a different move, so the match shows that setState overwrote
		// both level and direction.
		Move readMove = new Move(32, 0);
		readMove.setState(move.getStateBytes());
		assertTrue(move.matches(readMove));

		MoveList list = new MoveList();
		list.addMove(new Move(1, 0));
		list.addMove(new Move(80, 1));
		// The added count adds to the two moves added before it, so 2 + 3 = 5 comes back, while
		// size stays at the two moves.
		list.addMoveCount(3);
		MoveList readList = new MoveList();
		readList.setState(list.getStateBytes());
		assertEquals(2, readList.size());
		assertEquals(5, readList.getMoveCount());
		assertTrue(new Move(80, 1).matches((Move) readList.elementAt(1)));

		// Two moves, one undone: the bytes must carry the redo entry as well as the one undoable
		// move, which the undo and canUndo checks below confirm.
		UndoCube cube = new UndoCube(scrambled(new Cube(), 3, 8));
		cube.move(new Move(2, 0));
		cube.move(new Move(16, 1));
		cube.undo();
		byte[] saved = cube.getStateBytes();
		UndoCube read = new UndoCube();
		read.setState(saved);
		assertEquals(net(cube), net(read));
		assertEquals(cube.getMoveCount(), read.getMoveCount());
		assertTrue(read.canRedo());
		read.undo();
		cube.undo();
		assertEquals(net(cube), net(read));
		assertFalse(read.canUndo());
	}

	@Test
	public void bothSolversKeepTheirStateAndSolveScrambledCubes() throws Exception {
		for (int s = 0; s < 2; s++) {
			for (int seed = 10; seed < 13; seed++) {
				UndoCube cube = new UndoCube(scrambled(new Cube(), seed, 25));
				// s = 0 plays a SolutionPlayer and s = 1 a MoveSearch; only the SolutionPlayer is
				// added as a listener, so it hears the moves made on the cube.
				CubeControl solver = s == 0 ? (CubeControl) new SolutionPlayer(cube) : new MoveSearch(cube);
				if (s == 0) {
					cube.addListener((SolutionPlayer) solver);
				}
				// A stray move the solver has to take back.
				cube.move(new Move(4, 0));
				// Saved after the stray move, so the bytes must carry what the solver has to take
				// back.
				byte[] saved = solver.getStateBytes();
				// Restored as Continue does: into a solver made for a new cube with no last move.
				UndoCube other = new UndoCube(cube);
				CubeControl read = s == 0 ? (CubeControl) new SolutionPlayer(other) : new MoveSearch(other);
				read.setState(saved);
				// The restored solver must write exactly the same bytes, byte for byte.
				assertArrayEquals("solver " + s, saved, read.getStateBytes());
				solver.play();
				long end = System.currentTimeMillis() + 20000;
				// A locked cube is still being turned, so the wait ends only when it is solved and
				// unlocked, or after twenty seconds.
				while ((!cube.isSolved() || cube.isLocked()) && System.currentTimeMillis() < end) {
					Thread.sleep(10);
				}
				assertTrue("solver " + s + " seed " + seed, cube.isSolved());
			}
		}
		// A search made on a solved cube follows the turn made after it and solves it.
		UndoCube cube = new UndoCube(new Cube());
		MoveSearch search = new MoveSearch(cube);
		cube.move(new Move(4, 0));
		search.play();
		long end = System.currentTimeMillis() + 20000;
		while ((!cube.isSolved() || cube.isLocked()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(cube.isSolved());
	}
}
