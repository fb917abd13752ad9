package sybefen.board;

import sybefen.cube2.Cube;
import sybefen.cube2.FaceNet;
import sybefen.cube2.Permutation;
import sybefen.util.Updatable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class BoardScreen extends RepaintProxy implements Updatable {
	
	/**
	 * The cube that this screen renders.
	 */
	protected Cube game = null;

	/**
	 * The input to this screen.
	 */
	protected DirectionCanvas input = null;

	/**
	 * Face net built from the cube's permutation.
	 */
	protected FaceNet state;

	/**
	 * The permutation state taken from the cube.
	 */
	private Permutation permutation;

	public BoardScreen(Cube game, GameCanvas parent) {
		super(parent);

		this.game = game;
		// This permutation is read once here and is also the one the face net is built from.
		permutation = this.game.getState();
		state = new FaceNet(permutation);
	}

	public void hideCursor() {
	}

	public void drawCursor() {
	}

	public void update() {
		// After any move, the cube's permutation is copied into the one captured at construction,
		// which the face net reads. The face net is then rebuilt in every case.
		if (game.getLastMove() != null) {
			game.setState(permutation);
		}

		state.buildMap();
	}

	public int getTargetLevel() {
		return input.getTargetLevel();
	}
	
	public int getTurnDirection() {
		return input.getTurnDirection();
	}

	public void paint(Graphics g) {
	}
	
	protected final FaceNet getState() {
		return state;
	}

	
	/**
	 * Get the current active cube
	 */
	public final Cube getGame() {
		return game;
	}
}
