/*
 * Plays a quarter turn of the whole cube view as a series of small rotations, refreshing the
 * renderer after each one, then permutes the cube's face fields to match. The shared lock is held
 * for the whole run, so other code synchronizing on it waits until the face fields are updated.
 */
package sybefen.cube;

import sybefen.board.BoardScreen;

/**
 *  Updates the cube state to simulate rotation of the board and lets the view redraw.
 */
public final class AnimatedTurn extends AnimationTask {
	/**
	 * 1 and 3 turn about +x and −x, 2 and 4 about −y and +y; any other value does nothing.
	 */
	private int turnType;
	private Object lock;
	
	public AnimatedTurn(Cube cube, int direction, BoardScreen renderer, Object lock) {
		this.cube = cube;
		this.turnType = direction;
		this.renderer = renderer;
		this.lock = lock;
	}
		
	public final void run() {
		synchronized (lock) {
			cube.setAnimating(true);
			for (int i = 0; i < 90; i += speed) {
				double angle = Math.toRadians(speed);
				switch (turnType) {
					case 1 :
						cube.rotateView(new Point3D(1, 0, 0), angle);
						break;
					case 2 :
						cube.rotateView(new Point3D(0, -1, 0), angle);
						break;
					case 3 :
						cube.rotateView(new Point3D(-1, 0, 0), angle);
						break;
					case 4 :
						cube.rotateView(new Point3D(0, 1, 0), angle);
				}
				renderer.refresh();
			}
			cube.setAnimating(false);
			switch (turnType) {
				case 1 :
					cube.rotateXPositive();
					break;
				case 2 :
					cube.rotateYNegative();
					break;
				case 3 :
					cube.rotateXNegative();
					break;
				case 4 :
					cube.rotateYPositive();
			}
		}
	}
}
