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
		model = new ManualForm();
		// ScreenBase displays model; view only holds the command handler.
		view = new BackCommandScreen();
	}
}
