package sybefen.engine;

import sybefen.board.AppInfoForm;
import sybefen.screen.CommandHandler;

/**
 * Base of view
 *
 */
public class ScreenBase implements Screen {

	/**
	 * Controls the view
	 */
	protected CommandHandler view = null;
	
	/**
	 * Form displayed to the user
	 */
	protected AppInfoForm model = null;

	@Override
	public final void show() {
		// Displays the form, not this object. Throws GameException while no display is set.
		DisplayManager.getDisplay().setCurrent(model);
	}

	@Override
	public final void hide() {
		// model must be set before hide is called.
		model.refresh();
	}
}
