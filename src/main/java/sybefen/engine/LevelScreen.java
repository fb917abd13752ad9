package sybefen.engine;

import sybefen.board.CreditsScreen;
import sybefen.screen.AnyKeyScreen;

/**
 * Outputs the credits
 *
 */
public final class LevelScreen extends CanvasScreen {

	/**
	 * Sets up the in-application credits
	 */
	public LevelScreen() {
		// No commands are registered; any key reaches AnyKeyScreen through keyPressed.
		view = new CreditsScreen(this);
		controller = new AnyKeyScreen(view);
	}
}
