package sybefen.engine;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sybefen.sys.Localizer;

/**
 * Starts the MIDlet in-process in MicroEmulator's headless host and drives it as a user does:
 * keys on the current canvas, commands through the current screen's command listener. Each test
 * class runs in a JVM of its own (see the pom), so the host starts once per class.
 */
public final class MidletDriver {

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		System.setProperty("microedition.m3g.version", "1.0");
		Headless.main(new String[] { "--appclassloader", "system", "sybefen.sys.CubeMidlet" });
		started = true;
		waitFor(sybefen.engine.InfoScreen.class);
	}

	/** Waits up to ten seconds for the shown screen to be of the given class */
	public static Screen waitFor(Class screenClass) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Screen s = DisplayManager.getScreen();
			if (screenClass.isInstance(s)) {
				return s;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + screenClass.getName() + " but " + DisplayManager.getScreen());
	}

	/** Presses a key on the shown canvas: a character such as '5', or a negative device code */
	public static void key(int keyCode) {
		((CanvasScreen) DisplayManager.getScreen()).keyPressed(keyCode);
	}

	/** Presses each character of keys in turn */
	public static void keys(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			key(keys.charAt(i));
		}
	}

	/** Back to the main menu, whatever a test left behind */
	public static void backToMenu() throws InterruptedException {
		if (!(DisplayManager.getScreen() instanceof InfoScreen)) {
			DisplayManager.getInstance().setScreen(new InfoScreen());
		}
		current();
	}

	/** Moves the main menu's pointer down to the entry and opens it */
	public static void openMenuEntry(int index) throws InterruptedException {
		InfoScreen menu = (InfoScreen) waitFor(InfoScreen.class);
		for (int i = 0; i < 8 && ((sybefen.board.MenuScreen) menu.getView()).getSelectedIndex() != index; i++) {
			key('8');
		}
		key('5');
	}

	/** Fires the command with the translated label of key on the current displayable */
	public static void command(String key) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		Displayable d = current();
		Command c = findCommand(d, Localizer.getInstance().translate(key));
		while (c == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no command " + key + " on " + d);
			}
			Thread.sleep(20);
			d = current();
			c = findCommand(d, Localizer.getInstance().translate(key));
		}
		Method m = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
		m.setAccessible(true);
		((CommandListener) m.invoke(d, new Object[0])).commandAction(c, d);
	}

	/** The displayable the host shows, once it has taken what the last screen set */
	public static Displayable current() throws InterruptedException {
		Screen s = DisplayManager.getScreen();
		Displayable expected = s instanceof ScreenBase ? (Displayable) ((ScreenBase) s).form : (Displayable) s;
		long end = System.currentTimeMillis() + 5000;
		while (DisplayManager.getDisplay().getCurrent() != expected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return DisplayManager.getDisplay().getCurrent();
	}

	/** The command with the given label on the displayable, or null */
	public static Command findCommand(Displayable d, String label) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d, new Object[0]);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				return c;
			}
		}
		return null;
	}

	/** Pauses the MIDlet as the host does */
	public static void pause() {
		MIDletBridge.getMIDletAccess(DisplayManager.getMidlet()).pauseApp();
	}

	/** Resumes the MIDlet as the host does */
	public static void resume() throws Exception {
		MIDletBridge.getMIDletAccess(DisplayManager.getMidlet()).startApp();
	}
}
