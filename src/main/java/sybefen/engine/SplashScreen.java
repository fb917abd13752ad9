package sybefen.engine;

import sybefen.board.TitleScreen;

/**
 * Controls the view
 *
 */
public final class SplashScreen extends CanvasScreen {

	/**
	 * Sets up the view
	 */
	public SplashScreen() {
		// No commands or listener are registered; keys reach the controller only through
		// keyPressed.
		view = new TitleScreen(this);
		controller = new sybefen.screen.SplashScreen(view);
	}
}
