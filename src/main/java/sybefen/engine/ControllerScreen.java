package sybefen.engine;

import sybefen.board.CubeSettingsForm;
import sybefen.screen.SettingsListener;

/**
 * Opens the settings form for the input control
 *
 */
public final class ControllerScreen extends ScreenBase {

	/**
	 * Create the form of the settings
	 */
	public ControllerScreen() {
		// The form and listener refer to each other, so the listener is built from the form first
		// and then handed to it.
		form = new CubeSettingsForm();
		handler = new SettingsListener((CubeSettingsForm)form);
		((CubeSettingsForm)form).setListener((SettingsListener)handler);
	}
}
