/*
 * Checks the options, the screensaver, the highscores, and pausing and resuming in the running
 * MIDlet. The tests open entries by their menu index, and after each test the default view, solver
 * and level are stored again, as the options test expects them at its start. choose acts like a
 * user picking an entry: it calls the options screen's ItemStateListener itself and waits for the
 * new options screen that each choice builds. emptyStore and readConfig stand for a store left
 * empty by a failed write and for the next start reading the preferences.
 */
package sybefen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sybefen.board.CubeSettingsForm;
import sybefen.board.GameplayScreen;
import sybefen.board.HighscoreScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.FaceNet;
import sybefen.cube2.MoveSearch;
import sybefen.sys.ConfigStore;
import sybefen.sys.RecordUtils;

/**
 * Options, screensaver, highscores, pause and resume.
 */
public class OtherScreensTest {

	/**
	 * Menu indexes passed to openMenuEntry.
	 */
	private static final int OPTIONS = 3, SCREENSAVER = 4, HIGHSCORES = 5;

	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletDriver.start();
	}

	/** Back to the main menu with the default settings, whatever a test left behind */
	@After
	public void backToMenu() throws Exception {
		// The options test expects 2d, petrus and standard when it starts.
		ConfigStore.getInstance().set("all.view", "2d");
		ConfigStore.getInstance().set("all.solver", "petrus");
		ConfigStore.getInstance().set("all.level", "standard");
		MidletDriver.backToMenu();
	}

	private static CubeSettingsForm form() {
		return (CubeSettingsForm) ((ControllerScreen) DisplayManager.getScreen()).form;
	}

	/** Chooses the entry in the group as a user does, and returns the options shown after it */
	private static ControllerScreen choose(ChoiceGroup group, int index) throws Exception {
		ControllerScreen before = (ControllerScreen) DisplayManager.getScreen();
		// MIDP does not call the listener when the application changes a selection itself, so the
		// next line calls it as a user's choice would.
		group.setSelectedIndex(index, true);
		((ItemStateListener) before.handler).itemStateChanged(group);
		ControllerScreen after = (ControllerScreen) MidletDriver.waitFor(ControllerScreen.class);
		assertNotSame(before, after);
		return after;
	}

	/** Leaves the store with no record in it, as a write that failed leaves it */
	private static void emptyStore(String name) throws Exception {
		// Deletes the store, then opens and closes it so it exists with no record.
		if (RecordUtils.recordExists(name)) {
			RecordStore.deleteRecordStore(name);
		}
		RecordStore.openRecordStore(name, true).closeRecordStore();
	}

	/** The preferences as the next start reads them */
	private static ConfigStore readConfig() throws Exception {
		// Clearing the private static instance makes getInstance build a new store, which reads
		// what was saved.
		Field instance = ConfigStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return ConfigStore.getInstance();
	}

	@Test
	public void optionsStoreEachChoiceAndTheNextGameUsesThem() throws Exception {
		emptyStore("sybefen_config");
		// An empty store gives the defaults, and a value set afterwards is written and read back.
		assertEquals("an unreadable store gives the defaults", "standard", readConfig().get("all.level"));
		ConfigStore.getInstance().set("all.level", "easy");
		assertEquals("and takes the next choice", "easy", readConfig().get("all.level"));
		ConfigStore.getInstance().set("all.level", "standard");
		MidletDriver.openMenuEntry(OPTIONS);
		MidletDriver.waitFor(ControllerScreen.class);
		// The 3D view is offered only while microedition.m3g.version is set.
		assertEquals("with M3G the 3D view is offered", 3, form().getViewGroup().size());
		String[] keys = { "all.view", "all.cursor", "all.color", "all.level", "all.solver" };
		for (int k = 0; k < keys.length; k++) {
			// The groups are fetched again each round, since every choice builds a new form.
			ChoiceGroup[] groups = { form().getViewGroup(), form().getCursorGroup(), form().getColorGroup(),
					form().getLevelGroup(), form().getSolverGroup() };
			String old = ConfigStore.getInstance().get(keys[k]);
			String label = groups[k].getString(1);
			choose(groups[k], 1);
			assertFalse(keys[k], old.equals(ConfigStore.getInstance().get(keys[k])));
			ChoiceGroup[] shown = { form().getViewGroup(), form().getCursorGroup(), form().getColorGroup(),
					form().getLevelGroup(), form().getSolverGroup() };
			// The rebuilt form lists the stored choice first, so its label moves from index 1 to
			// index 0.
			assertEquals("the stored entry comes first", label, shown[k].getString(0));
		}
		// From 2d, standard and petrus, the second entries are 3d, professional and layer.
		assertEquals("3d", ConfigStore.getInstance().get("all.view"));
		assertEquals("professional", ConfigStore.getInstance().get("all.level"));
		assertEquals("layer", ConfigStore.getInstance().get("all.solver"));
		// With 3d now first, entry 2 of the view group is cross.
		choose(form().getViewGroup(), 2);
		assertEquals("cross", ConfigStore.getInstance().get("all.view"));
		MidletDriver.command("Back");
		MidletDriver.openMenuEntry(0);
		GameScreen game = (GameScreen) MidletDriver.waitFor(GameScreen.class);
		assertTrue(game.getGame() instanceof GameplayScreen);
		// The private solver field shows which solver the layer setting gave the game.
		Field solver = GameScreen.class.getDeclaredField("solver");
		solver.setAccessible(true);
		assertTrue(solver.get(game) instanceof MoveSearch);

		// Clearing the property hides M3G; finally sets it back so later tests still have the 3D
		// view.
		System.clearProperty("microedition.m3g.version");
		try {
			MidletDriver.command("MainMenu");
			MidletDriver.openMenuEntry(OPTIONS);
			MidletDriver.waitFor(ControllerScreen.class);
			assertEquals("without M3G only two views", 2, form().getViewGroup().size());
		} finally {
			System.setProperty("microedition.m3g.version", "1.0");
		}
		MidletDriver.command("Back");
		MidletDriver.waitFor(InfoScreen.class);
	}

	@Test
	public void theScreensaverScramblesAndSolvesUntilTheMainMenu() throws Exception {
		String[] views = { "2d", "cross", "3d" };
		String[] solvers = { "petrus", "layer" };
		for (int v = 0; v < views.length; v++) {
			for (int s = 0; s < solvers.length; s++) {
				ConfigStore.getInstance().set("all.view", views[v]);
				ConfigStore.getInstance().set("all.solver", solvers[s]);
				MidletDriver.openMenuEntry(SCREENSAVER);
				PlayScreen saver = (PlayScreen) MidletDriver.waitFor(PlayScreen.class);
				Cube cube = saver.getGame().getGame();
				int solves = 0;
				// Starting as true means a cube that is already solved does not count; only a
				// change from unsolved to solved does.
				boolean wasSolved = true;
				long end = System.currentTimeMillis() + 60000;
				while (solves < 2 && System.currentTimeMillis() < end) {
					boolean solved = cube.isSolved();
					if (solved && !wasSolved) {
						solves++;
					}
					wasSolved = solved;
					Thread.sleep(5);
				}
				assertEquals(views[v] + " " + solvers[s], 2, solves);
				MidletDriver.command("MainMenu");
				MidletDriver.waitFor(InfoScreen.class);
				// The net and count are taken half a second after the menu shows and must not
				// change over the next 1.5 seconds.
				Thread.sleep(500);
				String net = new FaceNet(cube.getState()).toString();
				int moves = cube.getMoveCount();
				Thread.sleep(1500);
				assertEquals("no thread turns the cube after the main menu", net, new FaceNet(cube.getState()).toString());
				assertEquals(moves, cube.getMoveCount());
			}
		}
	}

	/** Opens the highscores with a score just entered, as a solved game leaves it */
	private static HighScoreScreen showScore(int score) throws Exception {
		// The static pending score stands for a solved game; repainting lets the screen take it
		// into the table and reset it to 0.
		HighscoreScreen.pendingScore = score;
		MidletDriver.openMenuEntry(HIGHSCORES);
		HighScoreScreen screen = (HighScoreScreen) MidletDriver.waitFor(HighScoreScreen.class);
		long end = System.currentTimeMillis() + 10000;
		while (HighscoreScreen.pendingScore != 0 && System.currentTimeMillis() < end) {
			screen.repaint();
			Thread.sleep(50);
		}
		assertEquals("the score is taken up", 0, HighscoreScreen.pendingScore);
		return screen;
	}

	@Test
	public void highscoresKeepTheFiveBestInOrderPerLevel() throws Exception {
		ConfigStore.getInstance().set("all.level", "easy");
		// With the easy level set, the scores go to the table read as getTable(1).
		emptyStore("sybefen_highscore");
		assertArrayEquals("an unreadable table starts empty", new int[5], new HighScoreScreen().getTable(1));
		int[] scores = { 30, 50, 10, 40, 20 };
		for (int i = 0; i < scores.length; i++) {
			showScore(scores[i]);
			MidletDriver.command("Back");
			MidletDriver.waitFor(InfoScreen.class);
		}
		// Scores are move counts and fewer is better: the table runs from the most moves down to
		// the fewest.
		assertArrayEquals(new int[] { 50, 40, 30, 20, 10 }, new HighScoreScreen().getTable(1));
		// 5 is better than all five, so 50 drops out; later 60 is worse than all and is not kept.
		showScore(5);
		MidletDriver.key('1');
		MidletDriver.waitFor(InfoScreen.class);
		assertArrayEquals("a better score drops the worst", new int[] { 40, 30, 20, 10, 5 }, new HighScoreScreen().getTable(1));
		showScore(60);
		// A negative value is a device key code; like '1', it leaves the highscores.
		MidletDriver.key(-5);
		MidletDriver.waitFor(InfoScreen.class);
		assertArrayEquals("a worse one is not kept", new int[] { 40, 30, 20, 10, 5 }, new HighScoreScreen().getTable(1));
		assertArrayEquals("other levels keep theirs", new int[5], new HighScoreScreen().getTable(3));
	}

	@Test
	public void pausingSavesTheGameAndResumingStartsAtTheSplash() throws Exception {
		ConfigStore.getInstance().set("all.view", "cross");
		MidletDriver.openMenuEntry(0);
		GameScreen game = (GameScreen) MidletDriver.waitFor(GameScreen.class);
		Cube cube = game.getGame().getGame();
		MidletDriver.key('5');
		String net = new FaceNet(cube.getState()).toString();
		MidletDriver.pause();
		// While paused no screen is shown; resuming starts at the splash.
		assertSame(null, DisplayManager.getScreen());
		MidletDriver.resume();
		assertTrue(DisplayManager.getScreen() instanceof SplashScreen);
		MidletDriver.waitFor(InfoScreen.class);
		// Entry 1 is Continue, which restores the game saved by the pause with its turn counted.
		MidletDriver.openMenuEntry(1);
		GameScreen restored = (GameScreen) MidletDriver.waitFor(GameScreen.class);
		Cube again = restored.getGame().getGame();
		assertEquals(net, new FaceNet(again.getState()).toString());
		assertEquals(1, again.getMoveCount());
	}
}
