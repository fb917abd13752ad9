/*
 * Puzzle screen with undo and redo: it owns six localized commands, paints the move count, undo
 * count, a key legend and undo/redo hints over what its parent draws, and hands each direction key
 * to a new CursorMover thread. It keeps no state to save, as getStateBytes gives null and setState
 * does nothing.
 */
package sybefen.board;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sybefen.cube2.Cube;
import sybefen.cube2.UndoCube;
import sybefen.screen.CubeScreen2;
import sybefen.sys.Localizer;
import sybefen.util.StateSerializer;

/**
 * Screen which shows the player a Puzzle which allows him to undo/redo moves
 *
 */
public final class PuzzleScreen extends PlayScreen implements StateSerializer {
	private String movesLabel = Localizer.getInstance().translate("Moves");
    private Command mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"), Command.OK, 1);
    private Command undoCommand = new Command(Localizer.getInstance().translate("Undo"), Command.OK, 1);
    private Command redoCommand = new Command(Localizer.getInstance().translate("Redo"), Command.OK, 1);
    private Command nextStepCommand = new Command(Localizer.getInstance().translate("NextStep"), Command.OK, 1);
    private Command solveCommand = new Command(Localizer.getInstance().translate("Solve"), Command.OK, 1);
    private Command backCommand = new Command(Localizer.getInstance().translate("BackGame"), Command.OK, 1);
    /**
     * Filled in the constructor in a fixed order: main menu, undo, redo, next step, solve, back.
     */
    private Command[] commands = new Command[6];
    
	/**
	 * creates a new Puzzle Screen
	 * @param c Cube to play with
	 * @param s CubeScreen to refresh on moves
	 */
	public PuzzleScreen(Cube c, CubeScreen2 s, GameCanvas canvas) {
		super(c, s, canvas);
		commands[0] = mainMenuCommand;
		commands[1] = undoCommand;
		commands[2] = redoCommand;
		commands[3] = nextStepCommand;
		commands[4] = solveCommand;
		commands[5] = backCommand;
		// Replaces the input set by the parent with a cursor painter drawing through the renderer.
		input = new CursorPainter(this.renderer);
	}
	
	public final Command[] getCommands() {
		return commands;
	}

	/**
	 * Takes off all six commands held in the commands array.
	 */
	public final void onHide() {
    	removeCommand(mainMenuCommand);
    	removeCommand(undoCommand);
    	removeCommand(redoCommand);
    	removeCommand(nextStepCommand);
    	removeCommand(solveCommand);
    	removeCommand(backCommand);
	}
	
	public final byte[] getStateBytes() {
		return null;
	}

	public final void setState(byte[] state) throws IOException {
		//no state handling needed here.
	}
	
	public final void paint(Graphics g){
        int h = g.getClipHeight();
		// The parent paints first, so the labels and legend below land on top of it.
		super.paint(g);
		
		g.drawString(this.movesLabel + ": " + game.getMoveCount(), 2, 2, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0, 0, 0);
		// Black is set here and used for the undo count, the legend and the undo/redo hints.
		g.drawString("Undos:"+UndoCube.getUndoCount(), g.getClipWidth()-2, 2, Graphics.TOP | Graphics.RIGHT);
		// Legend for the direction keys: 2 is an up arrow (apex at h-12 above a base at h-7), 4
		// points left, 6 right, 8 down, each a triangle with a small rectangle as its stem.
		g.drawString("2:", 7, h, Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(12, h-7, 21, h-7, 17, h-12);
		g.fillRect(12+4, g.getClipHeight()-7, 2, 4);
		
		g.drawString("4:", 33, h, Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(43, h-12, 38, h-7,  43, h-2);
		g.fillRect(43, g.getClipHeight()-8, 4, 3);
		
		g.drawString("6:", 60, h, Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(70, h-12, 75, h-7, 70, h-2);
		g.fillRect(66, h-8, 4, 3);

		g.drawString("8:", 88, h, Graphics.BOTTOM | Graphics.HCENTER);
		g.fillTriangle(93, h-7, 103, h-7, 98, h-2);
		g.fillRect(97, h-11, 2, 4);		
		
		// Key 5 is shown as an open arc of 250 degrees with a downward arrowhead.
		g.drawString("5:", 115, h, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawArc(120, g.getClipHeight()-12, 8, 8, 0, 250);
		g.fillTriangle(124, h-7, 132, h-7, 128, h-3);
		
		// game must be an UndoCube here, or the cast throws a ClassCastException.
		if (((UndoCube) game).canUndo())
			g.drawString("*:Undo", g.getClipWidth()-2, 17, Graphics.TOP | Graphics.RIGHT);
		if (((UndoCube) game).canRedo())
			g.drawString("#:Redo", 2, 17, Graphics.TOP | Graphics.LEFT);
		
		// The cursor is drawn last so it stays on top of everything else.
		input.paint(g);
	}

	/**
	 * Every call starts a new thread; this screen is passed both as owner and as the screen the
	 * turn refreshes.
	 */
	public final void moveCursor(int direction){
        (new CursorMover(this, this.renderer, this, direction)).start();
    }
	
    /**
     * Synchronized on this screen, so update calls from different threads run one at a time.
     */
    public final synchronized void update(){
    	super.update();
    }
    
}
