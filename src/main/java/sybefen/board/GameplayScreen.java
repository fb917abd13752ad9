package sybefen.board;

import sybefen.cube2.Cube;
import sybefen.cube2.UndoCube;
import sybefen.screen.CubeScreen2;
import sybefen.sys.Localizer;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This class represents the main gameplay mode for sybefen. It draws the cube with
 * move and undo counters and key hints, and keeps a PuzzleCanvas movement control tracker.
 *
 */
public final class GameplayScreen extends MainMenuScreen {

	/**
	 * Commands available from this screen
	 */
	private Command mainMenuCommand,undoCommand,redoCommand,nextStepCommand,solveCommand,backGameCommand;
	private Command[] commands;

	/**
	 * The underlying movement control tracker
	 * 
	 */
	private PuzzleCanvas tracker;

	/**
	 * Localized label for the move counter
	 */
	private String movesLabel = Localizer.getInstance().translate("Moves");

	/**
	 * Ctor
	 *
	 * @param game the cube being played
	 * @param playfield not used
	 * @param parent the canvas to draw on
	 */
	public GameplayScreen(Cube game, CubeScreen2 playfield, GameCanvas parent) {
		// The playfield argument is never read; only the cube and the canvas go to the superclass.
		super(game, parent);

		// build commands
		mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"),Command.OK,1);
		undoCommand = new Command(Localizer.getInstance().translate("Undo"),Command.OK,1);
		redoCommand = new Command(Localizer.getInstance().translate("Redo"),Command.OK,1);
		nextStepCommand = new Command(Localizer.getInstance().translate("NextStep"),Command.OK,1);
		solveCommand = new Command(Localizer.getInstance().translate("Solve"),Command.OK,1);
		backGameCommand = new Command(Localizer.getInstance().translate("BackGame"),Command.OK,1);

		// collect all commands of this screen
		commands = new Command[6];
		commands[0] = mainMenuCommand;
		commands[1] = undoCommand;
		commands[2] = redoCommand;
		commands[3] = nextStepCommand;
		commands[4] = solveCommand;
		commands[5] = backGameCommand;

		// build control tracker
		tracker = new PuzzleCanvas();
		// This flag is set through the class rather than through tracker, so it is not tied to
		// this tracker alone.
		PuzzleCanvas.drawEnabled = true;
	}
	
	/**
	 * Remove all commands of this screen
	 */
	public final void onHide() {
		for (int i = 0; i < commands.length; i++)
			removeCommand(commands[i]);
	}
	
	/**
	 * This returns the live array rather than a copy, so a caller that changes an entry also
	 * changes what onHide() removes.
	 */
	public final Command[] getCommands() {
		return commands;
	}
		
	/**
	 * Pass a direction key to the tracker and refresh
	 */
	public final void applyMove(int direction) {
		tracker.onDirectionKey(direction);
		// The repaint follows the tracker update so the new direction is what gets drawn.
		refresh();
	}

	/**
	 * Get the current target level for this gameplay screen
	 */
	public final int getTargetLevel() {
		return tracker.getTargetLevel();
	}
	
	public final int getTurnDirection() {
		return tracker.getTurnDirection();
	}
	
	/**
	 * Paint the current screen
	 */
	public final void paint(Graphics g) {
		// The clip size is read before the cube is drawn because super.paint may change the clip.
		// Every hint below is placed from the clip size.
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();

		super.paint(g);
		
		// The clip is reset to the origin with the saved size, so the counters and key hints use
		// the whole area.
		g.setClip(0,0,clipWidth,clipHeight);

		g.setColor(0, 0, 0);
		// This reads, for example, "Moves: 12", with the label translated.
		g.drawString(movesLabel + ": " + game.getMoveCount(), 2, 2, Graphics.TOP|Graphics.LEFT);
		g.drawString("Undos:" + UndoCube.getUndoCount(),g.getClipWidth()-2,2,Graphics.TOP|Graphics.RIGHT);

		// Each hint is a key label centred on its x at the bottom edge, plus a glyph in the lowest
		// 12 pixels. The glyphs are an up arrow for 2, left for 4, right for 6, down for 8 and a
		// curved arrow for 5.
		g.drawString("2:",7,g.getClipHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.fillTriangle(12, g.getClipHeight()-7, 21, g.getClipHeight()-7,17, g.getClipHeight()-12);
		g.fillRect(16, g.getClipHeight()-7, 2,4);

		g.drawString("4:",33,g.getClipHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.fillTriangle(43, g.getClipHeight()-12, 38, g.getClipHeight()-7,43, g.getClipHeight()-2);
		g.fillRect(43, g.getClipHeight()-8, 4,3);

		g.drawString("6:",60,g.getClipHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.fillTriangle(70, g.getClipHeight()-12, 75, g.getClipHeight()-7,70, g.getClipHeight()-2);
		g.fillRect(66, g.getClipHeight()-8, 4,3);

		g.drawString("8:",88,g.getClipHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.fillTriangle(93, g.getClipHeight()-7, 103, g.getClipHeight()-7,98, g.getClipHeight()-2);
		g.fillRect(97, g.getClipHeight()-11, 2,4);

		g.drawString("5:",115,g.getClipHeight(),Graphics.BOTTOM|Graphics.HCENTER);
		g.drawArc(120,g.getClipHeight()-12,8,8,0,250);
		g.fillTriangle(124, g.getClipHeight()-7, 132, g.getClipHeight()-7,128, g.getClipHeight()-3);

		// The undo and redo hints sit at y 17, below the counters drawn at y 2.
		if (((UndoCube)game).canUndo())
			g.drawString("*:Undo",g.getClipWidth()-2,17,Graphics.TOP|Graphics.RIGHT);

		if (((UndoCube)game).canRedo())
			g.drawString("#:Redo",2,17,Graphics.TOP|Graphics.LEFT);

		// The tracker is drawn last so it lies above the hints.
		tracker.paint(g);
	}
	
	public final void update() {
		super.update();
		refresh();
	}
}
