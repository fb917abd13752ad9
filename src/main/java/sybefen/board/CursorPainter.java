/*
 * Draws the board cursor as an arrow at the screen projection of its 3D position, pointing the way
 * given by the direction inherited from DirectionCanvas. It also turns the current target level
 * and that direction into a 0/1 turn flag. For levels 65 and 72 the flag also depends on the
 * cube's top or right face. The arrow's fill color comes from the "all.cursor" setting, which
 * paint reads on each call.
 */
package sybefen.board;

import javax.microedition.lcdui.Graphics;

import sybefen.cube.Cube;
import sybefen.cube.Point3D;
import sybefen.sys.ConfigStore;

/* Diese Klasse ist für das Zeichnen des Cursors
 * bzw. das Erkennen des Zustandes zuständig.
 */

public final class CursorPainter extends DirectionCanvas {
	
	/**
	 * Read only by getTurnDirection, for the right and top face codes used with target levels 72
	 * and 65.
	 */
	private Cube board;
	
	public CursorPainter(Cube board) {
		// Der Cursor startet oberhalb des Mittelpunkts mit Richtung 1
		this.board = board;
		position = new Point3D(Cube.center.getX(), Cube.center.getY(), Cube.center.getZ()+4.5);
		direction = 1;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		// pts[0] and pts[1] are the screen x and y of the cursor; every arrow shape stays within 8
		// pixels of that point.
		int[] pts = position.project(Cube.cellSize, Cube.fieldOfView);
		// Direction 1 draws an arrow pointing up, 2 right, 3 down and 4 left, each as a triangular
		// head and an 8x8 shaft. Any other direction draws no cursor.
		switch (getDirection()) {
		case 1:
		{
			// If "all.cursor" matches none of the three names, the fill uses whatever color the
			// Graphics object already holds.
			if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne")){
				g.setColor(0, 255, 255);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo")){
					g.setColor(0,0,0);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree")){
				g.setColor(0,139,0);
			}
			// The head's base runs from x-8 to x+8 at the anchor row with its tip 8 pixels up, and
			// the 8-pixel-wide shaft hangs below the base.
			g.fillTriangle(pts[0] - 8, pts[1], pts[0] + 8, pts[1], pts[0], pts[1] - 8);
			g.fillRect(pts[0] - 4, pts[1], 8, 8);
			// Umrandung
			g.setColor(0, 0, 0);
			// The outline goes round the head and shaft but leaves out the base segment from x-4
			// to x+4, where the head meets the shaft.
			g.drawLine(pts[0] - 8, pts[1], pts[0] - 4, pts[1]);
			g.drawLine(pts[0] + 8, pts[1], pts[0] + 4, pts[1]);
			g.drawLine(pts[0] - 4, pts[1], pts[0] - 4, pts[1] + 8);
			g.drawLine(pts[0] + 4, pts[1], pts[0] + 4, pts[1] + 8);
			g.drawLine(pts[0] - 4, pts[1] + 8, pts[0] + 4, pts[1] + 8);
			g.drawLine(pts[0] - 8, pts[1], pts[0], pts[1] - 8);
			g.drawLine(pts[0] + 8, pts[1], pts[0], pts[1] - 8);
		}
			break;
		case 2:
		{
			if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne")){
				g.setColor(0, 255, 255);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo")){
					g.setColor(0,0,0);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree")){
				g.setColor(0,139,0);
			}
			// The tip is at x+8 and the shaft lies to the left of the anchor, between x-8 and x.
			g.fillTriangle(pts[0], pts[1] - 8, pts[0] + 8, pts[1], pts[0], pts[1] + 8);
			g.fillRect(pts[0] - 8, pts[1] - 4, 8, 8);
			// Umrandung
			g.setColor(0, 0, 0);
			g.drawLine(pts[0], pts[1] + 4, pts[0] - 8, pts[1] + 4);
			g.drawLine(pts[0], pts[1] - 4, pts[0] - 8, pts[1] - 4);
			g.drawLine(pts[0], pts[1] + 4, pts[0], pts[1] + 8);
			g.drawLine(pts[0], pts[1] - 4, pts[0], pts[1] - 8);
			g.drawLine(pts[0], pts[1] - 8, pts[0] + 8, pts[1]);
			g.drawLine(pts[0], pts[1] + 8, pts[0] + 8, pts[1]);
			g.drawLine(pts[0] - 8, pts[1] - 4, pts[0] - 8, pts[1] + 4);
		}
			break;
		case 3:
		{
			if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne")){
				g.setColor(0, 255, 255);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo")){
					g.setColor(0,0,0);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree")){
				g.setColor(0,139,0);
			}
			g.fillTriangle(pts[0] - 8, pts[1], pts[0] + 8, pts[1], pts[0], pts[1] + 8);
			g.fillRect(pts[0] - 4, pts[1] - 8, 8, 8);
			// Umrandung
			g.setColor(0, 0, 0);
			g.drawLine(pts[0] - 8, pts[1], pts[0] - 4, pts[1]);
			g.drawLine(pts[0] + 8, pts[1], pts[0] + 4, pts[1]);
			g.drawLine(pts[0] - 4, pts[1], pts[0] - 4, pts[1] - 8);
			g.drawLine(pts[0] + 4, pts[1], pts[0] + 4, pts[1] - 8);
			g.drawLine(pts[0] - 4, pts[1] - 8, pts[0] + 4, pts[1] - 8);
			g.drawLine(pts[0] - 8, pts[1], pts[0], pts[1] + 8);
			g.drawLine(pts[0] + 8, pts[1], pts[0], pts[1] + 8);
		}
			break;
		case 4:
		{
			if(ConfigStore.getInstance().get("all.cursor").equals("cursorOne")){
				g.setColor(0, 255, 255);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorTwo")){
					g.setColor(0,0,0);
			}else if(ConfigStore.getInstance().get("all.cursor").equals("cursorThree")){
				g.setColor(0,139,0);
			}
			g.fillTriangle(pts[0], pts[1] - 8, pts[0] - 8, pts[1], pts[0], pts[1] + 8);
			g.fillRect(pts[0], pts[1] - 4, 8, 8);
			// Umrandung
			g.setColor(0, 0, 0);
			g.drawLine(pts[0], pts[1] + 4, pts[0] + 8, pts[1] + 4);
			g.drawLine(pts[0], pts[1] - 4, pts[0] + 8, pts[1] - 4);
			g.drawLine(pts[0], pts[1] + 4, pts[0], pts[1] + 8);
			g.drawLine(pts[0], pts[1] - 4, pts[0], pts[1] - 8);
			g.drawLine(pts[0], pts[1] - 8, pts[0] - 8, pts[1]);
			g.drawLine(pts[0], pts[1] + 8, pts[0] - 8, pts[1]);
			g.drawLine(pts[0] + 8, pts[1] - 4, pts[0] + 8, pts[1] + 4);
		}
			break;
		}
	}

	/**
	 * Returns 1 or 0 from the target level and the cursor direction. For 72 and 65 the
	 * comparison flips on the face's turn code. For example, right face 8 with turn code 72
	 * compares against direction 1 instead of 3.
	 */
	public final int getTurnDirection() {
		boolean directionOne;
		// Levels 4 and 8 are complements of each other, and so are levels 1 and 2. Level 4 gives 1
		// only for direction 1, and level 8 gives 1 for every other direction. Level 1 gives 1
		// unless the direction is 4, and level 2 gives 1 only for direction 4.
		if (getTargetLevel() == 4) {
			directionOne = (this.direction == 1);
		} else if (getTargetLevel() == 8) {
			directionOne = !(this.direction == 1);
		} else if (getTargetLevel() == 1) {
			directionOne = this.direction != 4;
		} else if (getTargetLevel() == 2) {
			directionOne = this.direction == 4;
		} else if (getTargetLevel() == 72) {
			// The right face code and its turn code decide whether the mirrored test (direction
			// not 1) or the normal test (direction not 3) applies. Face 1 with turn code 65, face
			// 8 with 72 and face 16 with 80 are the mirrored cases.
			int face = board.getRightFace();
			int turnCode = Cube.toTurnCode(face);
			// Bei diesen Kombinationen aus Seite und Drehcode ist die Richtung gespiegelt
			directionOne = ((face==1)&&(turnCode==65)) || ((face==8)&&(turnCode==72)) || ((face==16)&&(turnCode==80))
					? this.direction != 1 : this.direction != 3;
			
		} else if (getTargetLevel() == 65) {
			// Same scheme as level 72, applied to the top face with directions 4 and 2. For
			// example, when top face 1 yields turn code 65, direction 2 gives 1 and direction 4
			// gives 0.
			int face = board.getTopFace();
			int turnCode = Cube.toTurnCode(face);
			directionOne = ((face==1)&&(turnCode==65)) || ((face==8)&&(turnCode==72)) || ((face==16)&&(turnCode==80))
					? this.direction != 4 : this.direction != 2;
			
		} else {
			// Any target level other than 1, 2, 4, 8, 65 or 72 throws this unchecked
			// exception.
			throw new RuntimeException(
					"Error! Cursor lost orientation. Returned Layer is unknown.");
		}
		return directionOne ? 1 : 0;
	}

}
