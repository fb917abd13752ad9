package sybefen.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sybefen.board.RepaintProxy;
import sybefen.screen.CubeScreen2;

/**
 * Control all commands of the manager
 * 
 *
 */
public class CanvasScreen extends GameCanvas implements Screen {

	/**
	 * Controls the view
	 */
	protected CubeScreen2 controller = null;
	
	/**
	 * Root of the view
	 */
	protected RepaintProxy view = null;

	/**
	 * Default constructor
	 */
	public CanvasScreen() {
		// false keeps game key events delivered to keyPressed.
		super(false);
	}

	/**
	 * Positive codes are passed as they are, negative device codes are mapped to game actions
	 * first, and zero is ignored.
	 */
	@Override
	public void keyPressed(int keyCode) {
		// check to default keys
		if(keyCode>0)
			controller.handleKey(keyCode);
		// or to joypad navi keys?
		else if(keyCode<0)
			controller.handleKey(getGameAction(keyCode));
	}

	@Override
	public void paint(Graphics g) {
		// delegate paint operation
		view.paint(g);
	}

	@Override
	public void show() {
		// register our canvas on the display
		DisplayManager.getDisplay().setCurrent(this);
	}

	/**
	 * Both view and controller must be set, or hide fails.
	 */
	@Override
	public void hide() {
		// available resources and threads clean up
		view.onHide();
		controller.stop();
	}

	/**
	 * @return The current used controller
	 */
	protected final CubeScreen2 getController() {
		return controller;
	}

	/**
	 * Set the current used controller
	 * @param controller		The controller to set
	 */
	protected final void setController(CubeScreen2 controller) {
		this.controller = controller;
	}

	/**
	 * @return Returns the current view
	 */
	protected final RepaintProxy getView() {
		return view;
	}

	/**
	 * Set the current used view
	 * @param view	The view to set
	 */
	protected final void setView(RepaintProxy view) {
		this.view = view;
	}
	
	/**
	 * Forces the repaint operation
	 * @param g		The grafics
	 */
	public final void paintBase(Graphics g) {
		// Calls the GameCanvas paint directly and skips the delegation to view.
		super.paint(g);
	}
}
