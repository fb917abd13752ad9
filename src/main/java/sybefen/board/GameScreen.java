/*
 * Drives the interactive cube board. Key presses go to a CubeCursor, and once the cursor leaves
 * the centre the screen hides the cursor meshes, marks the cell and spins the cube in the cursor's
 * direction. Both update and handleKey redraw the cursor and then call refresh. paint draws over
 * the board that the superclass paints: a move counter, an undo counter, a legend of number keys
 * and undo/redo hints. The static autoUpdate flag is shared by every instance and gates cursor
 * redraws in update.
 */
package sybefen.board;

import sybefen.cube2.Cube;
import sybefen.cube2.UndoCube;
import sybefen.screen.CubeScreen2;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * In-game board. A CubeCursor picks the face and turn direction, and commands holds the six
 * in-game commands.
 */
public final class GameScreen extends CubeCanvas {

	private Command mainMenuCommand;
	
	private Command undoCommand;
	private Command redoCommand;
	private Command nextStepCommand;
	private Command solveCommand;
	private Command backGameCommand;
	
	private Command[] commands;

	private CubeCursor cursor;

	/**
	 * Builds the six localized commands, then creates the cursor and draws it once before any key
	 * or update arrives.
	 */
	public GameScreen(Cube cube, CubeScreen2 screen, GameCanvas canvas) {
		super(cube, screen, canvas);

		// Commands
		mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"), Command.OK, 1);
		undoCommand = new Command(Localizer.getInstance().translate("Undo"), Command.OK, 1);
		redoCommand = new Command(Localizer.getInstance().translate("Redo"), Command.OK, 1);
		nextStepCommand = new Command(Localizer.getInstance().translate("NextStep"), Command.OK, 1);
		solveCommand = new Command(Localizer.getInstance().translate("Solve"), Command.OK, 1);
		backGameCommand = new Command(Localizer.getInstance().translate("BackGame"), Command.OK, 1);
		
		// getCommands returns this array, so its order is main menu, undo, redo, next step, solve,
		// back to game.
		commands = new Command[6];
		commands[0] = mainMenuCommand;
		commands[1] = undoCommand;
		commands[2] = redoCommand;
		commands[3] = nextStepCommand;
		commands[4] = solveCommand;
		commands[5] = backGameCommand;

		cursor = new CubeCursor(this);
		cursor.setup();
		cursor.draw();
	}

	public final Command[] getCommands() {
		return commands;
	}
	
	/**
	 * Whenever the game is unlocked, autoUpdate is switched back on. A false value set elsewhere
	 * therefore only suppresses cursor redraws while the game stays locked.
	 */
	public final void update() {
		super.update();
		if (!game.isLocked()) {
			autoUpdate = true;
		}
		if (autoUpdate) {
			cursor.draw();
		}
		refresh();
	}

	public final void paint(Graphics g) {
		
		// The clip size is read before super.paint. Afterwards the clip is reset to a rectangle of
		// that size at the origin, so the overlay is drawn over that area whatever clip the
		// superclass leaves.
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();
		
		super.paint(g);
		
		g.setClip(0,0,clipWidth,clipHeight);

		g.setColor(0x000000);
		//draw Moves Count
		g.drawString(movesLabel+": " + game.getMoveCount(), 2, 2, Graphics.TOP | Graphics.LEFT);
		
		
		//draw Undo Count
		g.drawString("Undos:" + UndoCube.getUndoCount(), g.getClipWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
		
		//draw pointer
		g.drawString("2:", 7, g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		// Each key label is followed by a small arrow made of a filled triangle and a stub
		// rectangle near the bottom of the clip. For key 2 the triangle tip, at height minus 12,
		// points up.
		g.fillTriangle(12, g.getClipHeight() - 7, 21 , g.getClipHeight() - 7, 17, g.getClipHeight() - 12);
		g.fillRect(16, g.getClipHeight() - 7, 2,4);

		g.drawString("4:", 33, g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(43, g.getClipHeight() - 12, 38, g.getClipHeight() - 7, 43, g.getClipHeight() - 2);
		g.fillRect(43, g.getClipHeight() - 8, 4,3);
		
		g.drawString("6:", 60, g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(70, g.getClipHeight() - 12, 75, g.getClipHeight() - 7, 70, g.getClipHeight() - 2);
		g.fillRect(66, g.getClipHeight() - 8, 4,3);
		
		g.drawString("8:", 88, g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(93, g.getClipHeight() - 7, 103 , g.getClipHeight() - 7, 98, g.getClipHeight() - 2);
		g.fillRect(97, g.getClipHeight() - 11, 2,4);
		
		g.drawString("5:", 115, g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		// Key 5 gets a 250-degree arc capped by a downward triangle instead of a straight arrow.
		g.drawArc(120, g.getClipHeight() - 12, 8,8,0,250);
		g.fillTriangle(124, g.getClipHeight() - 7, 132 , g.getClipHeight() - 7, 128, g.getClipHeight() - 3);
		
		// The cast requires game to be an UndoCube, or a ClassCastException is thrown.
		if(((UndoCube)game).canUndo())
			g.drawString("*:Undo",g.getClipWidth() - 2, 17, Graphics.TOP | Graphics.RIGHT);
		
		// The redo hint sits on the left, at the same height as the undo hint on the right.
		if(((UndoCube)game).canRedo())
			g.drawString("#:Redo",2, 17, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Every key goes to the cursor first. Only a key that moves it off centre triggers a turn,
	 * which marks the cursor's last position and spins in the cursor's direction.
	 */
	public final void handleKey(int key) { 
		cursor.onDirectionKey(key);
		if (cursor.isOffCenter()) {
			hideCursor();
			setMarkedCell(cursor.getLastPosition());
			spin(cursor.getDirection());
		}
		cursor.draw();
		refresh();
	}

	
	
	/**
	 * Resets every shadow mesh to scope 0, which hides the cursor.
	 */
	public final void hideCursor() {
		for(int i = 0; i < getShadowMeshes().length; i++){
			getShadowMeshes()[i].setScope(0);
		}
	}
	
	public final void drawCursor() {
		cursor.draw();
	}
	
	public final int getTargetLevel() {
		return cursor.getTargetLevel();
	}

	public final int getTurnDirection() {
		return cursor.getTurnDirection();
	}

	/**
	 * Static, so one value is shared by every GameScreen; update sets it back to true whenever the
	 * game is not locked.
	 */
	public static boolean autoUpdate = true;
	/**
	 * Resolved once per instance at construction, so the label keeps the language that was active
	 * then.
	 */
	private String movesLabel = Localizer.getInstance().translate("Moves");
	

}
