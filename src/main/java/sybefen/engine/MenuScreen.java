package sybefen.engine;

import sybefen.board.ManualForm;
import sybefen.screen.BackCommandScreen;

/**
 * Activates the manual view to indicate
 *
 */
public final class MenuScreen extends ScreenBase {

	/**
	 * Register view & controller
	 */
	public MenuScreen() {
		// register our screen
		form = new ManualForm();
		// ScreenBase displays form; handler only takes its commands.
		handler = new BackCommandScreen();
	}
}
