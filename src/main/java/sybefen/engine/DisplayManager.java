package sybefen.engine;

import javax.microedition.lcdui.Display;

import sybefen.sys.GameException;

/**
 * This class manages the current screen and resets the display
 * if a new view is added
 *
 */
public final class DisplayManager {

	/**
	 * Stores the current display
	 */
	private Display display = null;

	/**
	 * Stores the current assigned {@link Screen}
	 */
	private Screen current = null;

	/**
	 * Stores the current running {@link sybefen.sys.CubeMidlet}
	 */
	private sybefen.sys.CubeMidlet midlet = null;

	/**
	 * The singleton instance
	 */
	private static DisplayManager instance = null;

	/**
	 * Singletonize
	 */
	private DisplayManager() {

	}

	/**
	 * @return		Returns an instance
	 */
	public static synchronized DisplayManager getInstance() {
		// Created lazily; synchronized so that concurrent first calls share one instance.
		if(instance==null)
			instance = new DisplayManager();
		return instance;
	}

	/**
	 * Sets a new {@link Screen}
	 * @param screen		The view to use
	 */
	public final void setScreen(Screen screen) {
		// The old screen is hidden before the new one is shown. Passing null only hides the old
		// one. Passing the current screen hides it and shows it again.
		if(current!=null)
			current.hide();
		current = screen;
		if(current!=null)
			current.show();
	}

	/**
	 * Sets the display
	 * @param display		The display to use
	 */
	public final void setDisplay(Display display) {
		this.display = display;
	}

	/**
	 * Returns the current defined {@link Display}
	 * @return						the display
	 * @throws GameException	if the display isn't defined yet
	 */
	public static Display getDisplay() throws GameException {
		// Throws a GameException until setDisplay has stored a non-null display.
		if(instance==null) instance = new DisplayManager();
		if(getInstance().display==null)
			throw new GameException("ERROR> Das System konnte kein"+
					"Display zur Anzeige finden!");
		return getInstance().display;
	}

	/**
	 * Returns the current showing {@link Screen}
	 * @return						current screen
	 */
	public static Screen getScreen() {
		// Null until the first setScreen call.
		return getInstance().current;
	}

	/**
	 * Sets the current {@link sybefen.sys.CubeMidlet}
	 * @param midlet		current running midlet
	 */
	public final void setMidlet(
			sybefen.sys.CubeMidlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Returns the current {@link sybefen.sys.CubeMidlet}
	 * @return current midlet
	 */
	public static sybefen.sys.CubeMidlet getMidlet() {
		// Null until setMidlet has been called.
		return getInstance().midlet;
	}
}
