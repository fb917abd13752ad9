package sybefen.board;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sybefen.engine.CanvasScreen;
import sybefen.engine.DisplayManager;

/**
 * <b>Beschreibung:</b> Das RepaintProxy zeichnet den aktuellen Screen ueber
 * dessen paintBase()-Funktion. refresh() veranlasst den Host-Canvas, sich neu
 * zu zeichnen.
 * <p>
 */

public class RepaintProxy extends GameCanvas {

	private GameCanvas host;

	/** Erstellt einen Proxy der als Parameter den Caller uebergeben bekommt. */
	public RepaintProxy(GameCanvas m) {
		super(false);
		host = m;
	}

	public Command[] getCommands() {
		return null;
	}

	public void onHide() {

	}

	/**
	 * The current screen must be a CanvasScreen, or this cast throws ClassCastException.
	 */
	public void paint(Graphics g) {
		((CanvasScreen) DisplayManager.getScreen()).paintBase(g);
	}

	public final void refresh() {
		host.repaint();
		// Blocks until the host has finished its pending repaint.
		host.serviceRepaints();
	}

}
