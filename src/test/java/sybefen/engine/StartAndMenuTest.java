/*
 * Walks through the start, the menu pointer and the menu entries that need no game: Manual,
 * Credits and Quit. The name prefixes a_ to e_ fix the order with NAME_ASCENDING, since each test
 * starts where the last one left the menu and e_ quits the MIDlet. Keys move the pointer ('8'
 * down, '2' up, both wrapping) and '5' opens the entry; selected reads the pointer's index from
 * the menu view.
 */
package sybefen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import sybefen.board.CreditsScreen;
import sybefen.board.RepaintProxy;


/**
 * The start, the main menu and the entries that need no game: Manual, Credits and Quit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenuTest {

	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletDriver.start();
	}

	private static int selected() {
		return ((sybefen.board.MenuScreen) ((InfoScreen) DisplayManager.getScreen()).getView()).getSelectedIndex();
	}

	@Test
	public void a_startShowsTheSplashThenTheMenu() throws Exception {
		// The host started the MIDlet before this test: resume starts over at the splash.
		MidletDriver.resume();
		assertTrue(DisplayManager.getScreen() instanceof SplashScreen);
		MidletDriver.waitFor(InfoScreen.class);
	}

	@Test
	public void b_menuMovesAndSkipsContinueWithoutASave() throws Exception {
		assertEquals(0, selected());
		MidletDriver.key('8');
		// No game has been saved in this JVM, so down from entry 0 skips Continue at 1 and lands
		// on 2.
		assertEquals("Continue is skipped", 2, selected());
		MidletDriver.key('2');
		assertEquals(0, selected());
		MidletDriver.key('2');
		assertEquals("up from the first entry wraps to Quit", 7, selected());
		MidletDriver.key('8');
		assertEquals(0, selected());
	}

	@Test
	public void c_manualOpensAndBackReturns() throws Exception {
		// Down to entry 2, Manual; its screen shows a ManualForm.
		MidletDriver.keys("85");
		MidletDriver.waitFor(MenuScreen.class);
		assertTrue(MidletDriver.current() instanceof sybefen.board.ManualForm);
		MidletDriver.command("Back");
		MidletDriver.waitFor(InfoScreen.class);
	}

	@Test
	public void d_creditsOpenAndAnyKeyReturns() throws Exception {
		// Up twice from entry 0 wraps to 7 and then lands on 6, Credits.
		MidletDriver.keys("225");
		LevelScreen credits = (LevelScreen) MidletDriver.waitFor(LevelScreen.class);
		Thread.sleep(300);
		// On to the last letter of the closing entry, which still paints once its timer has ended.
		RepaintProxy view = credits.getView();
		// The private fields are set by reflection to the last letter of the last name, so the
		// credits reach their end without the whole run.
		String[] names = (String[]) field("names").get(view);
		field("charIndex").setInt(view, names[names.length - 1].length() - 1);
		field("nameIndex").setInt(view, names.length - 1);
		long end = System.currentTimeMillis() + 5000;
		// The view moves nameIndex past the last name when it finishes.
		while (field("nameIndex").getInt(view) < names.length && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(names.length, field("nameIndex").getInt(view));
		Thread.sleep(5500);
		// After the end, one more paint into an offscreen image must still work before a key
		// returns to the menu.
		view.paint(Image.createImage(view.getWidth(), view.getHeight()).getGraphics());
		MidletDriver.key('1');
		MidletDriver.waitFor(InfoScreen.class);
		assertNotSame(credits, DisplayManager.getScreen());
	}

	private static Field field(String name) throws Exception {
		Field f = CreditsScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void e_quitDestroysTheMidlet() throws Exception {
		Object midlet = DisplayManager.getMidlet();
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		// Up from entry 0 wraps to Quit; the host then no longer reports this MIDlet as current.
		MidletDriver.keys("25");
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNotSame("the host has left the MIDlet", midlet, MIDletBridge.getCurrentMIDlet());
	}
}
