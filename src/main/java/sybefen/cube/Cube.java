/*
 * Models a Rubik's cube for drawing: it builds 54 facelets on a 9-unit grid around the origin,
 * colours them from a FaceNet, and turns single layers or the whole view in 3D. Six int fields
 * record which face identity (1, 2, 4, 8, 16 or 32) currently sits at each position. The X, Y and
 * Z rotation methods permute those fields, and rotate and applyMove read them to choose an axis
 * and a sign. The tiles array holds every facelet for draw, while the Sides and CubeLayers group
 * the same facelets for turning.
 */
package sybefen.cube;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sybefen.cube2.FaceNet;
import sybefen.cube2.Move;
import sybefen.engine.DisplayManager;

/* A Rubik's cube drawn in perspective.
 */
public final class Cube {
	/**
	 * Shared by all instances; each constructor call resets it to one twentieth of the shorter
	 * screen side, e.g. 12 on a 240 by 320 screen.
	 */
	public static int cellSize = 10;
	// in degrees
	public static double fieldOfView = 45;
	/**
	 * The constructor sets this to the origin, so every grid offset computed from it is also an
	 * absolute coordinate.
	 */
	public static Point3D center;
	/**
	 * Face identity now at each position. Every rotate method cycles four of these and leaves the
	 * other two, so together they hold 1, 2, 4, 8, 16 and 32 once each. That keeps the level tests
	 * in rotate and applyMove from matching twice.
	 */
	private int topFace = 1, frontFace = 16, rightFace = 8, leftFace = 4, bottomFace = 2, backFace = 32;
	
	/**
	 * Each Side owns nine facelets built from a 4 by 4 grid of corner points.
	 */
	private Side frontCells, backCells, leftCells, rightCells, topCells, bottomCells;
	/**
	 * Layers built from fixed code lists; rotate picks one of them from a move's level.
	 */
	private CubeLayer frontSlice, backSlice, leftSlice, rightSlice, topSlice, bottomSlice;
	private CubeLayer topMiddleSlice, rightMiddleSlice, backMiddleSlice;
	/**
	 * Indices 9k to 9k+8 hold face slot k, filled by copyFaceTiles in the order front, top, right,
	 * back, left, bottom.
	 */
	private Facelet[] tiles = new Facelet[54];
	
	// Maps a palette position to the facelet showing it.
	private Hashtable tileMap = new Hashtable();
	private FaceNet palette;
	/**
	 * Implements Point3DController with a nudge that ignores its arguments.
	 */
	private final class Placeholder implements Point3DController {
		public final void nudge(Move aMove, double rotation) {}
	}
	private Sorter sorter = new Sorter(this, null);
	/**
	 * True while AnimatedTurn runs its frames; draw re-sorts tiles only in that state.
	 */
	private boolean animating;
	
	/**
	 * Draws from the last index down to 0, so index 0 is painted last and covers anything it
	 * overlaps. Outside an animation, the order left by the previous sort, or by construction, is
	 * reused.
	 */
	public final void draw(Graphics g) {
		if (animating) sorter.sort(tiles);
		for (int i = tiles.length - 1; i >= 0; i--)
			tiles[i].draw(g);
	}
	
	/**
	 * Writes the side's first nine facelets into slot whichFace; whichFace 2, for example, fills
	 * indices 18 to 26.
	 */
	private static void copyFaceTiles(Facelet[] facelets, int whichFace, Facelet[] side) {
		for (int i = 0; i < 9; i++)
			facelets[9 * whichFace + i] = side[i];
	}
	
	/**
	 * Colours the nine facelets of the Side whose face field equals face, using the positions from
	 * FaceNet.neighboursOf translated through the palette. The same translated value is the
	 * tileMap key, so a repeated value replaces the earlier entry. A face that matches no field
	 * falls back to frontCells.
	 */
	private void assignFaceColors(int face, int leftNeighbor, int rightNeighbor) {
		int[] neighbors = FaceNet.neighboursOf(face, leftNeighbor, rightNeighbor);
		Side faceCells = frontCells;
		if (face == frontFace) faceCells = frontCells;
		else if (face == topFace) faceCells = topCells;
		else if (face == rightFace) faceCells = rightCells;
		else if (face == leftFace) faceCells = leftCells;
		else if (face == backFace) faceCells = backCells;
		else if (face == bottomFace) faceCells = bottomCells;
		for (int i = 0; i < 9; i++) {
			faceCells.setFaceletColor(i, palette.mapPosition(neighbors[i]));
			tileMap.put(new Integer(palette.mapPosition(neighbors[i])), faceCells.getFacelet(i));
		}
	}
	
	// Rotate Left/Right axis
	public final void rotateXPositive() {
		// Front takes the old top, top the old back, back the old bottom and bottom the old front,
		// while left and right stay. From the start layout, top becomes 32 and front becomes 1.
		int tempFace = frontFace;
		int tempTop = topFace;
		int tempDistantFace = backFace;
		int tempBottom = bottomFace;
		
		frontFace = tempTop;
		topFace = tempDistantFace;
		backFace = tempBottom;
		bottomFace = tempFace;
	}
	
	/**
	 * Inverse of rotateXPositive: each face moves the other way round the same four-cycle, so
	 * calling both restores the fields.
	 */
	public final void rotateXNegative() {
		int tempFace = frontFace;
		int tempTop = topFace;
		int tempDistantFace = backFace;
		
		frontFace = bottomFace;
		topFace = tempFace;
		backFace = tempTop;
		bottomFace = tempDistantFace;
	}
	
	// Rotate top/bottom axis
	public final void rotateYPositive() {
		// Front takes the old left, left the old back, back the old right and right the old front,
		// while top and bottom stay.
		int tempFace = frontFace;
		int tempDistantFace = backFace;
		int tempLeft = leftFace;
		int tempRight = rightFace;
		
		frontFace = tempLeft;
		leftFace = tempDistantFace;
		backFace = tempRight;
		rightFace = tempFace;
	}
	
	/**
	 * Inverse of rotateYPositive.
	 */
	public final void rotateYNegative() {
		int tempFace = frontFace;
		int tempDistantFace = backFace;
		int tempLeft = leftFace;
		
		frontFace = rightFace;
		leftFace = tempFace;
		backFace = tempLeft;
		rightFace = tempDistantFace;
	}
	
	/**
	 * Top takes the old left, right the old top, bottom the old right and left the old bottom,
	 * while front and back stay. Only applyMove calls it.
	 */
	private void rotateZPositive() {
		int tempTop = topFace;
		int tempBottom = bottomFace;
		int tempLeft = leftFace;
		int tempRight = rightFace;
		
		topFace = tempLeft;
		rightFace = tempTop;
		bottomFace = tempRight;
		leftFace = tempBottom;
	}
	
	/**
	 * Inverse of rotateZPositive.
	 */
	private void rotateZNegative() {
		int tempFace = topFace;
		int tempDistantFace = bottomFace;
		int tempLeft = leftFace;
		
		topFace = rightFace;
		leftFace = tempFace;
		bottomFace = tempLeft;
		rightFace = tempDistantFace;
	}
	
	/**
	 * For 1, 2, 4 or 8 this returns the face now at that position, and for 65 and 72 the
	 * middle-layer code of the current top or right face. Any other input, including 16 and 32,
	 * gives 0. After one rotateXPositive from the start, faceIndex(65) is toTurnCode(32), which is
	 * 80.
	 */
	public final int faceIndex(int face) {
		int result = 0;
		switch (face) {
			case 1 :
				result = topFace;
				break;
			case 2 :
				result = bottomFace;
				break;
			case 4 :
				result = leftFace;
				break;
			case 8 :
				result = rightFace;
				break;
			case 65 :
				result = toTurnCode(topFace);
				break;
			case 72 :
				result = toTurnCode(rightFace);
		}
		return result;
	}
	
	/**
	 * Maps a face to the code of the middle layer parallel to it, so opposite faces share a code:
	 * 1 and 2 give 65, 4 and 8 give 72, and 16 and 32 give 80. Faces 1, 8 and 16 reach their codes
	 * through the OR with 0x40. These three codes are the ones rotate sends to the middle layers.
	 */
	public static int toTurnCode(int face) {
		int code = 0;
		if (face == 4) code = 72;
		else if (face == 2) code = 65;
		else if (face == 32) code = 80;	
		else code = face | 0x40;
		return code;
	}
	
	// Turns every side of the cube about the given axis.
	public final void rotateView(Point3D axis, double angle) {
		// AnimatedTurn calls this once per frame with a small angle in radians.
		frontCells.rotate(axis, angle);
		topCells.rotate(axis, angle);
		rightCells.rotate(axis, angle);
		leftCells.rotate(axis, angle);
		backCells.rotate(axis, angle);
		bottomCells.rotate(axis, angle);
	}
	
	
	/**
	 * Reads the screen size from the Displayable currently on the display, so one must be showing
	 * before a Cube is built. The steps run in a fixed order: grid points, then Sides, then
	 * colours (which need both palette and the Sides), then the tiles array, then the layers.
	 */
	public Cube(FaceNet faceColors) {
		new Placeholder();
		animating = false;
		Displayable c = DisplayManager.getDisplay().getCurrent();
		// Both operands are the same int, so for any nonzero height the quotient is 1 and
		// fieldOfView becomes tan(1) converted to degrees, about 89.2.
		double angleY = c.getHeight()/c.getHeight();
		fieldOfView = Math.toDegrees(Math.tan(angleY));
		if (c.getHeight() < c.getWidth()) {
			cellSize = c.getHeight()/20;
		} else {
			cellSize = c.getWidth()/20;
		}
		center = new Point3D(0, 0, 0);
		palette = faceColors;
		// Offsets of ±1.5 and ±4.5 split each axis into three 3-unit cells, giving a cube 9 units
		// across.
		double leftX = Cube.center.getX() - 4.5;
		double leftMidX = Cube.center.getX() - 1.5;
		double rightMidX = Cube.center.getX() + 1.5;
		double rightX = Cube.center.getX() + 4.5;
		
		double farTopY = Cube.center.getY() + 4.5;
		double topY = Cube.center.getY() + 1.5;
		double bottomY = Cube.center.getY() - 1.5;
		double extremeBottomY = Cube.center.getY() - 4.5;
		
		double farFrontZ = Cube.center.getZ() + 4.5;
		double nearFrontZ = Cube.center.getZ() + 1.5;
		double nearBackZ = Cube.center.getZ() - 1.5;
		double farBackZ = Cube.center.getZ() - 4.5;
		// 0,0,0 is the center point
		Point3D front0 = new Point3D(leftX, farTopY, farFrontZ);
		Point3D front1 = new Point3D(leftMidX, farTopY, farFrontZ);
		Point3D front2 = new Point3D(rightMidX, farTopY, farFrontZ);
		Point3D front3 = new Point3D(rightX, farTopY, farFrontZ);
		Point3D front4 = new Point3D(leftX, topY, farFrontZ);
		Point3D front5 = new Point3D(leftMidX, topY, farFrontZ);
		Point3D front6 = new Point3D(rightMidX, topY, farFrontZ);
		Point3D front7 = new Point3D(rightX, topY, farFrontZ);
		Point3D front8 = new Point3D(leftX, bottomY, farFrontZ);
		Point3D front9 = new Point3D(leftMidX, bottomY, farFrontZ);
		Point3D front10 = new Point3D(rightMidX, bottomY, farFrontZ);
		Point3D front11 = new Point3D(rightX, bottomY, farFrontZ);
		Point3D front12 = new Point3D(leftX, extremeBottomY, farFrontZ);
		Point3D front13 = new Point3D(leftMidX, extremeBottomY, farFrontZ);
		Point3D front14 = new Point3D(rightMidX, extremeBottomY, farFrontZ);
		Point3D front15 = new Point3D(rightX, extremeBottomY, farFrontZ);
		Point3D top8 = new Point3D(leftX, farTopY, nearFrontZ);
		Point3D top9 = new Point3D(leftMidX, farTopY, nearFrontZ);
		Point3D top10 = new Point3D(rightMidX, farTopY, nearFrontZ);				
		Point3D top11 = new Point3D(rightX, farTopY, nearFrontZ);	
		Point3D top4 = new Point3D(leftX, farTopY, nearBackZ);
		Point3D top5 = new Point3D(leftMidX, farTopY, nearBackZ);
		Point3D top6 = new Point3D(rightMidX, farTopY, nearBackZ);
		Point3D top7 = new Point3D(rightX, farTopY, nearBackZ);
		Point3D top0 = new Point3D(leftX, farTopY, farBackZ);
		Point3D top1 = new Point3D(leftMidX, farTopY, farBackZ);
		Point3D top2 = new Point3D(rightMidX, farTopY, farBackZ);
		Point3D top3 = new Point3D(rightX, farTopY, farBackZ);
		Point3D right0 = new Point3D(rightX, topY, nearFrontZ);				
		Point3D right1 = new Point3D(rightX, topY, nearBackZ);
		Point3D right2 = new Point3D(rightX, topY, farBackZ);
		Point3D right3 = new Point3D(rightX, bottomY, nearFrontZ);
		Point3D right4 = new Point3D(rightX, bottomY, nearBackZ);
		Point3D right5 = new Point3D(rightX, bottomY, farBackZ);
		Point3D right6 = new Point3D(rightX, extremeBottomY, nearFrontZ);				
		Point3D right7 = new Point3D(rightX, extremeBottomY, nearBackZ);
		Point3D right8 = new Point3D(rightX, extremeBottomY, farBackZ);
		Point3D left0 = new Point3D(leftX, farTopY, farBackZ);
		Point3D left1 = new Point3D(leftX, farTopY, nearBackZ);
		Point3D left2 = new Point3D(leftX, farTopY, nearFrontZ);
		Point3D left3 = new Point3D(leftX, farTopY, farFrontZ);
		Point3D left4 = new Point3D(leftX, topY, farBackZ);
		Point3D left5 = new Point3D(leftX, topY, nearBackZ);
		Point3D left6 = new Point3D(leftX, topY, nearFrontZ);
		Point3D left7 = new Point3D(leftX, topY, farFrontZ);
		Point3D left8 = new Point3D(leftX, bottomY, farBackZ);
		Point3D left9 = new Point3D(leftX, bottomY, nearBackZ);
		Point3D left10 = new Point3D(leftX, bottomY, nearFrontZ);
		Point3D left11 = new Point3D(leftX, bottomY, farFrontZ);
		Point3D left12 = new Point3D(leftX, extremeBottomY, farBackZ);
		Point3D left13 = new Point3D(leftX, extremeBottomY, nearBackZ);
		Point3D left14 = new Point3D(leftX, extremeBottomY, nearFrontZ);
		Point3D left15 = new Point3D(leftX, extremeBottomY, farFrontZ);
		Point3D back0 = new Point3D(leftX, farTopY, farBackZ);
		Point3D back1 = new Point3D(leftMidX, farTopY, farBackZ);
		Point3D back2 = new Point3D(rightMidX, farTopY, farBackZ);
		Point3D back3 = new Point3D(rightX, farTopY, farBackZ);
		Point3D back4 = new Point3D(leftX, topY, farBackZ);
		Point3D back5 = new Point3D(leftMidX, topY, farBackZ);
		Point3D back6 = new Point3D(rightMidX, topY, farBackZ);
		Point3D back7 = new Point3D(rightX, topY, farBackZ);
		Point3D back8 = new Point3D(leftX, bottomY, farBackZ);
		Point3D back9 = new Point3D(leftMidX, bottomY, farBackZ);
		Point3D back10 = new Point3D(rightMidX, bottomY, farBackZ);
		Point3D back11 = new Point3D(rightX, bottomY, farBackZ);
		Point3D back12 = new Point3D(leftX, extremeBottomY, farBackZ);
		Point3D back13 = new Point3D(leftMidX, extremeBottomY, farBackZ);
		Point3D back14 = new Point3D(rightMidX, extremeBottomY, farBackZ);
		Point3D back15 = new Point3D(rightX, extremeBottomY, farBackZ);
		Point3D bottom0 = new Point3D(leftX, extremeBottomY, nearFrontZ);
		Point3D bottom1 = new Point3D(leftMidX, extremeBottomY, nearFrontZ);
		Point3D bottom2 = new Point3D(rightMidX, extremeBottomY, nearFrontZ);
		Point3D bottom3 = new Point3D(rightX, extremeBottomY, nearFrontZ);
		Point3D bottom4 = new Point3D(leftX, extremeBottomY, nearBackZ);
		Point3D bottom5 = new Point3D(leftMidX, extremeBottomY, nearBackZ);
		Point3D bottom6 = new Point3D(rightMidX, extremeBottomY, nearBackZ);
		Point3D bottom7 = new Point3D(rightX, extremeBottomY, nearBackZ);
		Point3D bottom8 = new Point3D(leftX, extremeBottomY, farBackZ);
		Point3D bottom9 = new Point3D(leftMidX, extremeBottomY, farBackZ);
		Point3D bottom10 = new Point3D(rightMidX, extremeBottomY, farBackZ);
		Point3D bottom11 = new Point3D(rightX, extremeBottomY, farBackZ);
								
		// Points are listed row by row, four per row, and Side.create is given 16 of them.
		frontCells = Side.create(
				new Point3D[] { 
						front0, front1, front2, front3,
						front4, front5, front6, front7, 
						front8, front9, front10, front11, 
						front12, front13, front14, front15});
		
		// The last row reuses front0 to front3, so top and front share those Point3D objects along
		// their common edge.
		topCells = Side.create(
				new Point3D[] { 
						top0, top1, top2, top3, 
						top4, top5, top6, top7, 
						top8, top9, top10, top11, 
						front0, front1, front2, front3});
		leftCells = Side.create( 
				new Point3D[] { 
						left0, left1, left2, left3, 
						left4, left5, left6, left7,
						left8, left9, left10, left11, 
						left12, left13, left14, left15});
		// Each row is given in reverse x order, from rightX down to leftX.
		backCells = Side.create(
				new Point3D[] {
						back3, back2, back1, back0,
						back7, back6, back5, back4, 
						back11, back10, back9, back8, 
						back15, back14, back13, back12});
		// The first row reuses front12 to front15, which frontCells also holds.
		bottomCells = Side.create( 
				new Point3D[] { 
						front12, front13, front14, front15,
						bottom0, bottom1, bottom2, bottom3, 
						bottom4, bottom5, bottom6, bottom7, 
						bottom8, bottom9, bottom10, bottom11});
		// Its front and top edges reuse front3, front7, front11, front15 and top3, top7, top11,
		// which also belong to frontCells and topCells.
		rightCells = Side.create(
				new Point3D[] { 
						front3, top11, top7, top3,
						front7, right0, right1, right2, 
						front11, right3, right4, right5, 
						front15, right6, right7, right8});
		
		// The face fields still hold their start values here, so these calls colour back, left,
		// bottom, right, top and front in turn.
		assignFaceColors(32, 8, 1);
		assignFaceColors(4, 32, 1);
		assignFaceColors(2, 4, 16);
		assignFaceColors(8, 16, 1);
		assignFaceColors(1, 4, 32);
		assignFaceColors(16, 4, 1);
		// The slot numbers here, not the face fields, decide where each Side lands in tiles.
		copyFaceTiles(tiles, 0, frontCells.getFacelets());
		copyFaceTiles(tiles, 1, topCells.getFacelets());
		copyFaceTiles(tiles, 2, rightCells.getFacelets());
		copyFaceTiles(tiles, 3, backCells.getFacelets());
		copyFaceTiles(tiles, 4, leftCells.getFacelets());
		copyFaceTiles(tiles, 5, bottomCells.getFacelets());
		
		// Facelet positions of each layer turned by a move.
		frontSlice = new CubeLayer(new int[] {
				1045, 1041, 1049, 1044, 1040, 1048, 1046, 1042, 1050,
				85, 81, 89, 538, 536, 537, 150, 146, 154, 277, 276, 278}, this);		
		
		backSlice = new CubeLayer(new int[] {
				2089, 2081, 2085, 2088, 2080, 2084, 2090, 2082, 2086,
				105, 97, 101, 170, 162, 166, 554, 553, 552, 294, 293, 292}, this);
		
		topSlice = new CubeLayer(new int[] { 	
				101, 97, 105, 69, 65, 73, 85, 81, 89,
				2085, 2081, 2089, 1045, 1041, 1049, 293, 261, 277, 553, 521, 537},
				this);				
		
		bottomSlice = new CubeLayer(new int[] {
				150, 146, 154, 134, 130, 138, 166, 162, 170,
				1046, 1042, 1050, 2086, 2082, 2090, 278, 262, 294, 538, 522, 554},
				this);				

		leftSlice = new CubeLayer(new int[] {
				293, 261, 277, 292, 260, 276, 294, 262, 278,
				101, 69, 85, 166, 134, 150, 2085, 2084, 2086, 1045, 1044, 1046},
				this);								
		rightSlice = new CubeLayer(new int[] {
				553, 521, 537, 552, 520, 536, 554, 522, 538,
				105, 73, 89, 170, 138, 154, 2089, 2088, 2090, 1049, 1048, 1050},
				this);								
		
		// The three middle layers take 12 codes each, while the six outer layers take 21.
		rightMiddleSlice = new CubeLayer(new int[] {
				81, 1041, 146, 1042, 97, 2081, 162, 2082, 1040, 65, 2080, 130
			}, this);		
		topMiddleSlice = new CubeLayer(new int[] {
				1044, 276, 536, 1048, 2084, 292, 552, 2088, 1040, 2080, 260, 520
			}, this);		
		
		backMiddleSlice = new CubeLayer(new int[] {
				69, 261, 73, 521, 134, 262, 138, 522, 65, 130, 260, 520
			}, this);		
		
		
	}
	/**
	 * These getters return the face identity now at that position.
	 */
	public final int getTopFace() {
		return topFace;
	}
	
	public final int getBackFace() {
		return backFace;
	}
	
	public final int getFrontFace() {
		return frontFace;
	}
	public final int getRightFace() {
		return rightFace;
	}
	
	/**
	 * Turns one layer by angle. The level picks the layer by its fixed identity, while the
	 * matching face field picks the axis and sign, so a face's layer turns about the axis of
	 * wherever that face now sits. After rotateXPositive from the start, frontFace is 1, so level
	 * 1 turns topSlice about z. The first chain tests values 1 to 32 and the second 65 to 96, so
	 * at most one branch turns the layer.
	 */
	public final void rotate(Move move, double angle) {
		CubeLayer slice = null;
		switch(move.getLevel()) {
			case 65: 
				slice = topMiddleSlice; break;
			case 72: 
				slice = rightMiddleSlice; break;
			case 80: 
				slice = backMiddleSlice; break;
			case 32: 
				slice = backSlice; break;
			case 16: 
				slice = frontSlice; break;
			case 4: 
				slice = leftSlice; break;
			case 8: 
				slice = rightSlice; break;
			case 1: 
				slice = topSlice; break;
			case 2: 
				slice = bottomSlice; break;
			
		}
		// Opposite faces use opposite signs for the same direction value: top, right and front
		// turn by −angle on direction 0, and bottom, left and back by +angle.
		if (move.getLevel() == topFace) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 1, 0), -angle);
			} else {
				slice.rotate(new Point3D(0, 1, 0), angle);
			}
		} else if (move.getLevel() == bottomFace) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 1, 0), angle);
			} else {
				slice.rotate(new Point3D(0, 1, 0), -angle);
			}
		} else if (move.getLevel() == leftFace) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(1, 0, 0), angle);
			} else {
				slice.rotate(new Point3D(1, 0, 0), -angle);
			}
		} else if (move.getLevel() == rightFace) {
			if (move.getDirection() == 0) {		
				slice.rotate(new Point3D(1, 0, 0), -angle);
			} else {			
				slice.rotate(new Point3D(1, 0, 0), angle);
			}
		} else if (move.getLevel() == frontFace) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 0, 1), -angle);
			} else {
				slice.rotate(new Point3D(0, 0, 1), angle);
			}
		} else if (move.getLevel() == backFace) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 0, 1), angle);
			} else {
				slice.rotate(new Point3D(0, 0, 1), -angle);
			}
		}
		
		// Middle-layer levels match when they equal the face now at a position ORed with 0x40,
		// e.g. 65 while topFace is 1.
		if (move.getLevel() == (topFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 1, 0), -angle);
			} else {
				slice.rotate(new Point3D(0, 1, 0), angle);
			}
		} else if (move.getLevel() == (bottomFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 1, 0), angle);
			} else {
				slice.rotate(new Point3D(0, 1, 0), -angle);
			}
		} else if (move.getLevel() == (leftFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(1, 0, 0), angle);
			} else {
				slice.rotate(new Point3D(1, 0, 0), -angle);
			}
		} else if (move.getLevel() == (rightFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(1, 0, 0), -angle);
			} else {
				slice.rotate(new Point3D(1, 0, 0), angle);
			}
		} else if (move.getLevel() == (frontFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 0, 1), -angle);
			} else {
				slice.rotate(new Point3D(0, 0, 1), angle);
			}
		} else if (move.getLevel() == (backFace | 0x40 )) {
			if (move.getDirection() == 0) {
				slice.rotate(new Point3D(0, 0, 1), angle);
			} else {
				slice.rotate(new Point3D(0, 0, 1), -angle);
			}
		}
		
	}
	
	/**
	 * Updates only the face fields, and only for levels formed as a current face ORed with 0x40;
	 * plain face levels leave the state unchanged. For example, level 65 with topFace 1 and
	 * direction 1 calls rotateYPositive.
	 */
	public final void applyMove(Move move) {
		int level = move.getLevel();
		int direction = move.getDirection();
		if (level == (topFace | 0x40)) {
			if (direction == 1) {
				rotateYPositive();
			} else {
				rotateYNegative();
			}
		} else if (level == (bottomFace | 0x40)) {
			if (direction == 1) {
				rotateYNegative();
			} else {
				rotateYPositive();
			}
		} else if (level == (leftFace | 0x40)) {
			if (direction == 1) {
				rotateXNegative();
			} else {
				rotateXPositive();
			}
		} else if (level == (rightFace | 0x40)) {
			if (direction == 1) {
				rotateXPositive();
			} else {
				rotateXNegative();
			}
		} else if (level == (frontFace | 0x40)) {
			// Front and back levels are the only path to the Z rotations, which cycle top, right,
			// bottom and left.
			if (direction == 1) {
				rotateZNegative();
			} else {
				rotateZPositive();
			}
		} else if (level == (backFace | 0x40)) {
			if (direction == 1) {
				rotateZPositive();
			} else {
				rotateZNegative();
			}
		}		
	}
	/**
	 * AnimatedTurn sets this true before its frames and false before permuting the face fields.
	 */
	public final void setAnimating(boolean animating) {
		this.animating = animating;
	}
	/**
	 * Returns the live table itself, so callers see and change the same entries the constructor
	 * filled.
	 */
	protected final Hashtable getTileMap() {
		return tileMap;
	}
	protected final FaceNet getPalette() {
		return palette;
	}
	/**
	 * This method only swaps the reference; it does not recolour facelets or rebuild tileMap.
	 */
	public final synchronized void setPalette(FaceNet currentPalette) {
		palette = currentPalette;
	}
	public final boolean isAnimating() {
		return animating;
	}
}
