package sybefen.engine;

import javax.microedition.lcdui.Graphics;

import sybefen.board.BoardScreen;
import sybefen.screen.CubeScreen;
import sybefen.util.Updatable;

/**
 * Control the current screen view
 *
 */
public class GameBaseScreen extends CanvasScreen implements Updatable {

	@Override
	public void update() {
		// update the game view if one is assigned
		if(getView()==null) return;
		getGame().update();
	}

	/**
	 * Returns the currently assigned view
	 * @return		The assigned view
	 */
	public final BoardScreen getGame() {
		// The view must be a BoardScreen, otherwise a ClassCastException is thrown.
		return (BoardScreen)getView();
	}

	/**
	 * Return puzzle view
	 * @return		Returns current puzzle screen view
	 */
	public final CubeScreen getPuzzleView() {
		// The puzzle view comes from the controller, so it is null until a controller is set.
		return (CubeScreen)getController();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
}
