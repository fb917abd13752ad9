/*
 * Turns commands and key presses into cube actions for the interactive game screen, working on the
 * cube, solver, stopCommand and stopShown it inherits. Undo and Redo go through UndoCube's start
 * methods, NextStep and Solve drive the solver, and Stop halts it. Keys move the PuzzleScreen
 * cursor or start an animated move built from the BoardScreen's target level and turn direction.
 * Both handlers cast freely, so the cube must be an UndoCube, getCube() must return a BoardScreen,
 * and the current display must be an engine GameScreen.
 */
package sybefen.screen;

import sybefen.board.BoardScreen;
import sybefen.board.PuzzleScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.cube2.Move;
import sybefen.cube2.UndoCube;
import sybefen.engine.DisplayManager;
import sybefen.engine.GameScreen;
import sybefen.engine.InfoScreen;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The game screen for playing.
 */
public final class GameScreen2 extends CommandScreen {

    /**
     * Kept typed as PuzzleScreen so handleKey can call moveCursor without a cast.
     */
    private PuzzleScreen board;

    /**
     * Creates the screen.
     */
    public GameScreen2(final CubeControl cubeControl, final Cube cube, final PuzzleScreen board) {
        // The board is passed to the superclass and also kept here.
        super(cubeControl, cube, board);
        this.board = board;
    }

    /**
     * Handle GUI events.
     *
     * @param c Pressed command
     * @param d Screen where the command was pressed
     */
    @Override
    public final void commandAction(final Command c, final Displayable d) {
        if (c.getLabel() == Localizer.getInstance().translate("MainMenu")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }

        if (c.getLabel() == Localizer.getInstance().translate("Undo")) {
            // Undo acts only when canUndo() returns true, and Redo only when canRedo()
            // does. Both casts require the cube to be an UndoCube.
            if (((UndoCube) cube).canUndo()) {
                ((UndoCube) cube).startUndo();
            }
        }

        if (c.getLabel() == Localizer.getInstance().translate("Redo")) {
            if (((UndoCube) cube).canRedo()) {
                ((UndoCube) cube).startRedo();
            }
        }

        if (c.getLabel() == Localizer.getInstance().translate("NextStep")) {
            // The current screen must be an engine GameScreen, or the cast throws
            // ClassCastException.
            ((GameScreen) DisplayManager.getScreen()).markFinished(true);
            this.solver.step();
        }

        // Unlike NextStep, play starts before the engine screen is marked finished. Every command
        // from the BoardScreen's getCommands is then removed from d and stopCommand is added, so
        // Stop replaces the board's commands.
        if (c.getLabel() == Localizer.getInstance().translate("Solve")) {
            this.solver.play();
            ((GameScreen) DisplayManager.getScreen()).markFinished(true);
            for (int n = 0; n < ((BoardScreen) super.getCube()).getCommands().length; n++) {
                d.removeCommand(((BoardScreen) super.getCube()).getCommands()[n]);
            }

            d.addCommand(this.stopCommand);
        }

        // BackGame is recognised but does nothing.
        if (c.getLabel() == Localizer.getInstance().translate("BackGame")) {
        }

        // Stop does not add back the board commands that Solve removed.
        if (c.getLabel() == Localizer.getInstance().translate("Stop")) {
            this.solver.stop();
            d.removeCommand(this.stopCommand);
        }
    }

    /**
     * Handle a key press.
     *
     * @param key Key code of the button pressed by the user
     */
    @Override
    public final void handleKey(final int key) {
        // While Stop is shown, every key is ignored, including the cursor and undo keys.
        if (this.stopShown) {
            return;
        }

        switch (key) {
            // moveCursor gets 1 for up, 2 for right, 3 for down and 4 for left. Each digit key
            // shares a case with its game action.
            case Canvas.KEY_NUM2:
            case Canvas.UP:
                board.moveCursor(1);

                break;
            case Canvas.KEY_NUM8:
            case Canvas.DOWN:
                board.moveCursor(3);

                break;
            // Star and pound repeat the canUndo and canRedo guards of the Undo and Redo commands.
            case Canvas.KEY_STAR:
                if (((UndoCube) cube).canUndo()) {
                    ((UndoCube) cube).startUndo();
                }

                break;
            case Canvas.KEY_POUND:
                if (((UndoCube) cube).canRedo()) {
                    ((UndoCube) cube).startRedo();
                }

                break;
            case Canvas.KEY_NUM4:
            case Canvas.LEFT:
                board.moveCursor(4);

                break;
            case Canvas.KEY_NUM6:
            case Canvas.RIGHT:
                board.moveCursor(2);

                break;
            // Keys 5, FIRE and 1 all animate the same move. Its level and direction are read from
            // the BoardScreen at the moment of the press.
            case Canvas.KEY_NUM5:
            case Canvas.FIRE:

                cube.startAnimation(new Move(((BoardScreen) super.getCube()).getTargetLevel(), ((BoardScreen) super.getCube()).getTurnDirection()));
                break;
            case Canvas.KEY_NUM1:

                cube.startAnimation(new Move(((BoardScreen) super.getCube()).getTargetLevel(), ((BoardScreen) super.getCube()).getTurnDirection()));
                break;
            // Key 3 is accepted and does nothing.
            case Canvas.KEY_NUM3:
                break;
            // Key 0 does the same as the NextStep command: it marks the engine screen finished,
            // then steps the solver once.
            case Canvas.KEY_NUM0:
                ((GameScreen) DisplayManager.getScreen()).markFinished(true);
                this.solver.step();

                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to the inherited update.
     */
    public final void update() {
        super.update();
    }
}
