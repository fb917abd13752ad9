package sybefen.board;

import sybefen.cube.Cube;
import sybefen.cube.Point3D;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class DirectionCanvas extends GameCanvas {

	/**
	 * The direction that this canvas has defined.
	 */
	protected int direction = 0;

	/**
	 * The current position.
	 */
	protected Point3D position;

	private int verticalTurns = 0;
	private int horizontalTurns = 0;

	public DirectionCanvas() {
		// With false, key events still reach the usual key callbacks.
		super(false);
	}
	
	public void paint(Graphics g) { }

	/**
	 * Return the direction of movement.
	 */
	protected int getDirection() {
		return direction;
	}
	
	/**
	 * A new direction is only stored; repeating the current one moves the position by 3.
	 */
	protected void onDirectionKey(int move) {
		// A key outside 1 to 4 is still stored as the direction, but repeating it moves nothing.
		// Pressing 2 twice sets direction 2 first, then adds 3 to x. The position must be assigned
		// before this is called.
		if (move != direction) {
			direction = move;
			return;
		}
		switch (move) {
		case 1:
			position.setY(position.getY() + 3.0);
			direction = 1;
			break;
		case 2:
			position.setX(position.getX() + 3.0);
			direction = 2;
			break;
		case 3:
			position.setY(position.getY() - 3.0);
			direction = 3;
			break;
		case 4:
			position.setX(position.getX() - 3.0);
			direction = 4;
			break;
		default:
			break;
		}

	}

	/**
	 * Move the position back by 9 against the current direction and count the turn.
	 */
	protected void moveBack() {
		switch (direction) {
		case 1:
			position.setY(position.getY() - 9.0);
			// The turn counters wrap, so they stay in 0 to 3. Directions 1 and 3 count as
			// vertical, 2 and 4 as horizontal, and any other direction changes nothing.
			verticalTurns = (verticalTurns + 1) % 4;
			break;
		case 2:
			position.setX(position.getX() - 9.0);
			horizontalTurns = (horizontalTurns + 1) % 4;
			break;
		case 3:
			position.setY(position.getY() + 9.0);
			verticalTurns = (verticalTurns + 1) % 4;
			break;
		case 4:
			position.setX(position.getX() + 9.0);
			horizontalTurns = (horizontalTurns + 1) % 4;
			break;
		}
	}

	/**
	 * Whether the position is more than 3 away from the center on either axis.
	 */
	protected boolean isOffCenter() {
		// The comparisons are strict, so exactly 3 away still counts as centred. With a centre x
		// of 10, an x of 13 is centred and 13.5 is not.
		if (position.getX() > Cube.center.getX() + 3.0 ||
				position.getX() < Cube.center.getX() - 3.0 ||
				position.getY() > Cube.center.getY() + 3.0 ||
				position.getY() < Cube.center.getY() - 3.0)
			return true;
		else
			return false;
	}
	
	/**
	 * Return the target level for the current user movement input
	 */
	public int getTargetLevel() {
		// Vertical directions are judged by x and all others, including 0, by y. Equality with the
		// centre is exact, so any tiny offset gives a side result.
		if (direction == 3 || direction == 1) {
			if (position.getX() == Cube.center.getX())
				return 72;
			else if (position.getX() > Cube.center.getX())
				return 8;
			else
				return 4;
		} else {
			if (position.getY() == Cube.center.getY())
				return 65;
			else if (position.getY() > Cube.center.getY())
				return 1;
			else
				return 2;
		}
	}
	
	public int getTurnDirection() {
		return 0;
	}
}
