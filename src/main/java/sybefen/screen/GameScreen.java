/*
 * Maps the game's commands and keys to actions on the cube, the board and the solver. Commands go
 * to the main menu, undo or redo on the UndoCube, step, run or stop the solver. Keys turn the
 * cube, pass direction codes to the board, undo, redo or step. Running the solver turns drawing
 * off and shows Stop, and Stop turns drawing back on.
 */
package sybefen.screen;

import sybefen.board.BoardScreen;
import sybefen.board.GameplayScreen;
import sybefen.board.PuzzleCanvas;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.cube2.Move;
import sybefen.cube2.UndoCube;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The Game Screen.
 * 
 */
public final class GameScreen extends CommandScreen {
    private GameplayScreen board;
    
    /**
     * keyHandler is both the RepaintProxy handed to the superclass and the board that receives
     * direction codes.
     */
    public GameScreen(CubeControl control, Cube layout, GameplayScreen keyHandler) {
        super(control, layout, keyHandler);
        board = keyHandler;
    }
    /**
     * Handles commands.
     * @param c the Command object that was selected
     * @param d the Displayable where the command was selected
     */
    public final void commandAction(Command c, Displayable d) {
        // Each label test is its own if and uses ==, so only the exact String that translate
        // returns matches.
        if (c.getLabel() == Localizer.getInstance().translate("MainMenu")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
        if (c.getLabel() == Localizer.getInstance().translate("Undo")) {
            // canUndo is checked first, so undo runs only when there is something to undo; Redo
            // below works the same way.
            if (((UndoCube) cube).canUndo())
                ((UndoCube) cube).undo();
        }
        if (c.getLabel() == Localizer.getInstance().translate("Redo")) {
            if (((UndoCube) cube).canRedo())
                ((UndoCube) cube).redo();
        }
        // Casts the DisplayManager's current screen to the engine GameScreen and marks it finished
        // before the solver takes a step.
        if (c.getLabel() == Localizer.getInstance().translate("NextStep")) {
            ((sybefen.engine.GameScreen)DisplayManager.getInstance().getScreen()).markFinished(true);
            solver.step();
        }
        if (c.getLabel() == Localizer.getInstance().translate("Solve")) {
            // Drawing stays off until the Stop command or a key press while stopShown is set turns
            // it back on.
            PuzzleCanvas.drawEnabled = false;
            ((sybefen.engine.GameScreen)DisplayManager.getInstance().getScreen()).markFinished(true);
            solver.play();
            // The commands are swapped on d directly and stopShown is left alone; update sets it
            // once it sees the cube locked.
            for (int i = 0; i < ((BoardScreen) this.getCube()).getCommands().length; i++) {
                d.removeCommand(((BoardScreen) this.getCube()).getCommands()[i]);
            }
            d.addCommand(stopCommand);
        }
        if (c.getLabel() == Localizer.getInstance().translate("BackGame")) {
            // the BackGame command needs no handling on this screen
        }
        // Only Stop is removed here; the board commands come back through update once the cube is
        // unlocked and stopShown is set.
        if (c.getLabel() == Localizer.getInstance().translate("Stop")) {
            PuzzleCanvas.drawEnabled = true;
            solver.stop();
            d.removeCommand(stopCommand);
        }

    }
    
    public final void handleKey(int keyCode) {
        // While Stop is shown, a key only turns drawing back on and is otherwise ignored.
        if (stopShown) { PuzzleCanvas.drawEnabled = true; return;}
        switch (keyCode) {
        case Canvas.FIRE:
            // cube.move throws CubeException if the cube locked after the last update.
            cube.move(new Move(((BoardScreen) this.getCube()).getTargetLevel(), ((BoardScreen) this.getCube()).getTurnDirection()));
            break;
        // Same as FIRE: the level and direction come from the board, and a direction of 1 makes
        // Cube apply the face turn three times.
        case Canvas.KEY_NUM5:
            cube.move(new Move(((BoardScreen) this.getCube()).getTargetLevel(), ((BoardScreen) this.getCube()).getTurnDirection()));
            break;
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            // The codes passed to the board are 1 for up, 6 for right, 2 for down and 5 for left,
            // and the arrow key and number key share each case.
            board.applyMove(1);
            break;
        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            board.applyMove(6);
            break;
        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            board.applyMove(2);
            break;
        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            board.applyMove(5);
            break;
        case Canvas.KEY_STAR:
            if (((UndoCube) cube).canUndo())
                ((UndoCube) cube).undo();
            break;
        case Canvas.KEY_POUND:
            if (((UndoCube) cube).canRedo())
                ((UndoCube) cube).redo();
            break;
        // Does the same as the NextStep command.
        case Canvas.KEY_NUM0:
            ((sybefen.engine.GameScreen)DisplayManager.getInstance().getScreen()).markFinished(true);
            solver.step();
            break;

        }
    }
    /**
     * Only delegates, so the lock-driven command swap stays in CommandScreen.
     */
    public final void update() {
      super.update();
        
    }
}
