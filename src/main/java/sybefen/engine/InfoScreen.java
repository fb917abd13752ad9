package sybefen.engine;

import javax.microedition.lcdui.Command;

/**
 * Indicates the information page
 *
 */
public final class InfoScreen extends CanvasScreen {

	/**
	 * Register view & controller
	 */
	public InfoScreen() {

		// register our screen
		view = new sybefen.board.MenuScreen(this);
		// The controller is built from the view and also receives its commands.
		controller = new sybefen.screen.MenuScreen(getView());

		Command[] cs = view.getCommands();
		for(int i=0;i<cs.length;i++)
			addCommand(cs[i]);
		setCommandListener(controller);
	}
}
