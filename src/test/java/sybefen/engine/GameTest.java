/*
 * Plays games in the running MIDlet through MidletDriver as a user does, then checks the UndoCube
 * behind the game screen. newGame stores the view and solver in ConfigStore before opening the
 * first menu entry, so each game picks them up, and viewNet reads the board's private state by
 * reflection to check that what is drawn agrees with the cube. Keys and commands can return before
 * their turn is made, so waitForMoves and press poll the move count with time limits. aim and
 * shortestSolution let a test solve a cube by hand, and tests that change the level set it back to
 * standard.
 */
package sybefen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sybefen.board.BoardScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.FaceNet;
import sybefen.cube2.Move;
import sybefen.cube2.Permutation;
import sybefen.cube2.Scrambler;
import sybefen.cube2.UndoCube;
import sybefen.sys.ConfigStore;

/**
 * The game from the main menu: new game, turn, undo and redo, next step, solve, solved, save and
 * Continue, in the three views and with both solvers.
 */
public class GameTest {

	/**
	 * The values stored under all.view.
	 */
	private static final String[] VIEWS = { "2d", "cross", "3d" };

	/**
	 * Fixed seed for the cursor walk in aim; the generator is shared by all tests, so the walk
	 * depends on what ran before.
	 */
	private static Random random = new Random(7);

	@BeforeClass
	public static void startMidlet() throws Exception {
		// The host starts once per test class.
		MidletDriver.start();
	}

	@After
	public void backToMenu() throws Exception {
		// Every test starts from the main menu, even after one that failed halfway.
		MidletDriver.backToMenu();
	}

	/**
	 * The settings must be stored before the key, since the game reads them when it opens; '5'
	 * opens the menu's selected entry, which must be the first one here.
	 */
	private static GameScreen newGame(String view, String solver) throws Exception {
		ConfigStore.getInstance().set("all.view", view);
		ConfigStore.getInstance().set("all.solver", solver);
		MidletDriver.key('5');
		return (GameScreen) MidletDriver.waitFor(GameScreen.class);
	}

	private static UndoCube cube(GameScreen game) {
		// The screen's board holds the cube, which in a game is an UndoCube.
		return (UndoCube) game.getGame().getGame();
	}

	/** The face net the view draws from */
	private static String viewNet(BoardScreen board) throws Exception {
		// The private field state of BoardScreen is what the view draws; its text is compared with
		// the cube's face net.
		Field f = BoardScreen.class.getDeclaredField("state");
		f.setAccessible(true);
		return f.get(board).toString();
	}

	private static String net(Cube cube) {
		return new FaceNet(cube.getState()).toString();
	}

	/** Waits until the cube's move count is the given one */
	private static void waitForMoves(Cube cube, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (cube.getMoveCount() != count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(count, cube.getMoveCount());
	}

	/**
	 * Presses a key until the move count reaches count and the move is made, as a user presses
	 * again when a key came while the last turn was still drawn. Undo and redo set the count
	 * first, and the cube has a last move again once their move is made.
	 */
	private static void press(char key, Cube cube, int count) throws InterruptedException {
		// At most 20 presses of up to 500 ms each before the final assert.
		for (int i = 0; i < 20 && (cube.getMoveCount() != count || cube.getLastMove() == null); i++) {
			MidletDriver.key(key);
			long end = System.currentTimeMillis() + 500;
			while ((cube.getMoveCount() != count || cube.getLastMove() == null) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		}
		assertEquals(count, cube.getMoveCount());
	}

	/** Moves the cursor with the direction keys until it points at the given move */
	private static void aim(BoardScreen board, Move move) {
		// Random direction keys move the cursor until both the level and the direction match,
		// giving up after 2000 keys.
		for (int i = 0; i < 2000; i++) {
			if (board.getTargetLevel() == move.getLevel() && board.getTurnDirection() == move.getDirection()) {
				return;
			}
			MidletDriver.key("2468".charAt(random.nextInt(4)));
		}
		throw new AssertionError("the cursor never points at " + move.getLevel() + "/" + move.getDirection());
	}

	/** The shortest solution of at most depth moves, or null */
	private static Vector shortestSolution(Permutation p, int depth, Move last) {
		// A depth-limited search that returns the first solution it finds within depth moves;
		// since the caller raises depth from 1, the first one returned is a shortest one. For a
		// cube one turn from solved, depth 1 tries up to twelve moves and returns a vector holding
		// the one that solves it.
		Cube c = new Cube(p);
		if (c.isSolved()) {
			return new Vector();
		}
		if (depth == 0) {
			return null;
		}
		// Six levels times two directions give twelve moves at each step.
		for (int l = 0; l < 6; l++) {
			for (int d = 0; d < 2; d++) {
				Move m = new Move(Move.LEVELS[l], d);
				// A move that undoes the previous one only returns to an earlier state, so it is
				// skipped.
				if (last != null && m.inverse().matches(last)) {
					continue;
				}
				Cube next = new Cube(p);
				next.move(m);
				Vector rest = shortestSolution(next.getState(), depth - 1, m);
				if (rest != null) {
					// The move is put in front, so the vector lists the moves in the order they
					// are played.
					rest.insertElementAt(m, 0);
					return rest;
				}
			}
		}
		return null;
	}

	@Test
	public void newGameIsScrambledByTheLevel() throws Exception {
		for (int v = 0; v < VIEWS.length; v++) {
			GameScreen game = newGame(VIEWS[v], "petrus");
			// A new game starts scrambled, with no moves counted and the view showing the cube's
			// state.
			assertFalse(cube(game).isSolved());
			assertEquals(0, cube(game).getMoveCount());
			assertEquals(net(cube(game)), viewNet(game.getGame()));
			MidletDriver.command("MainMenu");
			MidletDriver.waitFor(InfoScreen.class);
		}
		String[] levels = { "easy", "standard", "professional" };
		int[] lengths = { 5, 10, 20 };
		for (int i = 0; i < levels.length; i++) {
			ConfigStore.getInstance().set("all.level", levels[i]);
			// The Scrambler reads the level from ConfigStore; the scramble's moves are counted on
			// the plain Cube it returns.
			assertEquals(lengths[i], new Scrambler().scramble(new Cube()).getMoveCount());
		}
		ConfigStore.getInstance().set("all.level", "standard");
	}

	@Test
	public void fiveTurnsTheLayerUnderTheCursor() throws Exception {
		for (int v = 0; v < VIEWS.length; v++) {
			GameScreen game = newGame(VIEWS[v], "petrus");
			UndoCube cube = cube(game);
			// The move under the cursor is read before the key, and expected is a copy of the cube
			// with that move applied.
			Move aimed = new Move(game.getGame().getTargetLevel(), game.getGame().getTurnDirection());
			Cube expected = new Cube(cube.getState());
			expected.move(aimed);
			MidletDriver.key('5');
			waitForMoves(cube, 1);
			assertTrue(VIEWS[v], aimed.matches(cube.getLastMove()));
			assertEquals(net(expected), net(cube));
			assertEquals(VIEWS[v], net(cube), viewNet(game.getGame()));
			MidletDriver.command("MainMenu");
			MidletDriver.waitFor(InfoScreen.class);
		}
	}

	@Test
	public void starUndoesAndPoundRedoes() throws Exception {
		for (int v = 0; v < VIEWS.length; v++) {
			GameScreen game = newGame(VIEWS[v], "petrus");
			UndoCube cube = cube(game);
			String scrambled = net(cube);
			MidletDriver.key('*');
			Thread.sleep(100);
			// The undo count starts at 0 in each new game, since this loop expects 0, 1 and 2 on
			// every view.
			assertEquals("nothing to undo", 0, UndoCube.getUndoCount());
			assertEquals(scrambled, net(cube));
			press('5', cube, 1);
			String turned = net(cube);
			press('*', cube, 0);
			assertEquals(scrambled, net(cube));
			assertEquals(1, UndoCube.getUndoCount());
			assertTrue(cube.canRedo());
			press('#', cube, 1);
			assertEquals(turned, net(cube));
			assertEquals(VIEWS[v], turned, viewNet(game.getGame()));
			// The pause lets the last turn finish before the command, which waitForMoves does not
			// retry as press does.
			Thread.sleep(500);
			MidletDriver.command("Undo");
			waitForMoves(cube, 0);
			assertEquals(2, UndoCube.getUndoCount());
			Thread.sleep(500);
			MidletDriver.command("Redo");
			waitForMoves(cube, 1);
			MidletDriver.command("MainMenu");
			MidletDriver.waitFor(InfoScreen.class);
		}
	}

	@Test
	public void nextStepPlaysTheSolversNextMove() throws Exception {
		String[] solvers = { "petrus", "layer" };
		for (int s = 0; s < solvers.length; s++) {
			GameScreen game = newGame("cross", solvers[s]);
			UndoCube cube = cube(game);
			// Key '0' and the NextStep command must each add at least one of the solver's moves;
			// each loop waits for the count to change and the lock to go.
			MidletDriver.key('0');
			long end = System.currentTimeMillis() + 10000;
			while ((cube.getMoveCount() == 0 || cube.isLocked()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			int afterKey = cube.getMoveCount();
			assertTrue(solvers[s], afterKey > 0);
			MidletDriver.command("NextStep");
			end = System.currentTimeMillis() + 10000;
			while ((cube.getMoveCount() == afterKey || cube.isLocked()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// A solved cube also passes, for when the first step already finished it.
			assertTrue(solvers[s], cube.getMoveCount() > afterKey || cube.isSolved());
			MidletDriver.command("MainMenu");
			MidletDriver.waitFor(InfoScreen.class);
		}
	}

	@Test
	public void solveSolvesTheCubeAndShowsTheHighscores() throws Exception {
		for (int v = 0; v < VIEWS.length; v++) {
			for (int s = 0; s < 2; s++) {
				GameScreen game = newGame(VIEWS[v], s == 0 ? "petrus" : "layer");
				MidletDriver.command("Solve");
				// Solving ends on the highscores; key '1' leaves them for the menu.
				MidletDriver.waitFor(HighScoreScreen.class);
				assertTrue(cube(game).isSolved());
				MidletDriver.key('1');
				MidletDriver.waitFor(InfoScreen.class);
			}
		}
	}

	@Test
	public void stopHaltsARunningSolve() throws Exception {
		GameScreen game = newGame("2d", "petrus");
		UndoCube cube = cube(game);
		MidletDriver.command("Solve");
		// Stopped after two moves, while the solve is still running.
		waitForMoves(cube, 2);
		MidletDriver.command("Stop");
		long end = System.currentTimeMillis() + 10000;
		while (cube.isLocked() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		int stopped = cube.getMoveCount();
		// No move may follow the stop for a second, the game screen stays shown and its Solve
		// command is offered again.
		Thread.sleep(1000);
		assertEquals(stopped, cube.getMoveCount());
		assertFalse(cube.isSolved());
		assertTrue(DisplayManager.getScreen() == game);
		assertNotNull("the board commands are back", MidletDriver.findCommand(game, "Solve"));
	}

	@Test
	public void aCubeSolvedByThePlayerEntersTheHighscores() throws Exception {
		// The easy level scrambles with five moves, so a solution of at most five moves exists and
		// the search stays short.
		ConfigStore.getInstance().set("all.level", "easy");
		GameScreen game = newGame("cross", "petrus");
		UndoCube cube = cube(game);
		Vector solution = null;
		for (int depth = 1; solution == null; depth++) {
			solution = shortestSolution(cube.getState(), depth, null);
		}
		for (int i = 0; i < solution.size(); i++) {
			aim(game.getGame(), (Move) solution.elementAt(i));
			// Only the last move, the one that solves the cube, may throw here.
			try {
				MidletDriver.key('5');
			} catch (IllegalArgumentException noSoundDevice) {
				// Where the machine has no sound device, the host's player throws at the applause.
				assertEquals(solution.size() - 1, i);
			}
		}
		HighScoreScreen scores = (HighScoreScreen) MidletDriver.waitFor(HighScoreScreen.class);
		assertTrue(cube.isSolved());
		long end = System.currentTimeMillis() + 10000;
		// The score is read from the stored table for level 1, the one the easy level fills;
		// repainting lets the screen take the score in.
		while (!contains(new HighScoreScreen().getTable(1), solution.size()) && System.currentTimeMillis() < end) {
			scores.repaint();
			Thread.sleep(100);
		}
		assertTrue(contains(new HighScoreScreen().getTable(1), solution.size()));
		ConfigStore.getInstance().set("all.level", "standard");
	}

	private static boolean contains(int[] table, int value) {
		// Linear scan; true when any entry equals value.
		for (int i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void continueRestoresTheSavedGame() throws Exception {
		GameScreen game = newGame("cross", "layer");
		UndoCube cube = cube(game);
		// Turn, move the cursor, turn, undo, move the cursor, turn: two moves counted and one
		// undo.
		MidletDriver.key('5');
		String first = net(cube);
		MidletDriver.key('6');
		MidletDriver.key('5');
		MidletDriver.key('*');
		MidletDriver.key('6');
		MidletDriver.key('5');
		String saved = net(cube);
		assertEquals(2, cube.getMoveCount());
		MidletDriver.command("MainMenu");
		MidletDriver.waitFor(InfoScreen.class);
		// With a save present, '8' lands on Continue and '5' opens it.
		MidletDriver.keys("85");
		GameScreen restored = (GameScreen) MidletDriver.waitFor(GameScreen.class);
		UndoCube again = cube(restored);
		assertEquals(saved, net(again));
		assertEquals(saved, viewNet(restored.getGame()));
		assertEquals(2, again.getMoveCount());
		// The undo count comes back with the saved game, and so does the history: one undo returns
		// to the first turn's state and leaves a redo.
		assertEquals(1, UndoCube.getUndoCount());
		MidletDriver.key('*');
		assertEquals(first, net(again));
		assertTrue(again.canRedo());
	}
}
