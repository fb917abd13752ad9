package sybefen.engine;

import sybefen.board.AppInfoForm;
import sybefen.screen.CommandHandler;

/**
 * Base of view
 *
 */
public class ScreenBase implements Screen {

	/**
	 * Handles the form's commands
	 */
	protected CommandHandler handler = null;
	
	/**
	 * Form displayed to the user
	 */
	protected AppInfoForm form = null;

	@Override
	public final void show() {
		// Displays the form, not this object. Throws GameException while no display is set.
		DisplayManager.getDisplay().setCurrent(form);
	}

	@Override
	public final void hide() {
		// form must be set before hide is called.
		form.refresh();
	}
}
