package sybefen.screen;

import sybefen.board.BoardScreen;
import sybefen.board.GameScreen;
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
 * Screen shown while the cube is solved automatically.
 */
public final class SolveScreen extends CommandScreen {

    /**
     * This is the board GameScreen imported above. The engine class of the same name is written
     * fully qualified wherever the current screen is cast.
     */
    private GameScreen controller;

    /**
     * Creates the screen.
     */
    public SolveScreen(final CubeControl cubeControl, final Cube cube, final GameScreen controller) {
        super(cubeControl, cube, controller);
        this.controller = controller;
    }

    /**
     * Handle a key press.
     *
     * @param key Key code of the button pressed by the user
     */
    @Override
    public final void handleKey(final int key) {


        // While Stop is shown, any key only calls drawCursor and is otherwise ignored.
        if (this.stopShown) {
            ((BoardScreen) super.getCube()).drawCursor();
            return;
        }

        // handleKey gets 0 for right, 1 for down, 2 for left and 3 for up, from either the digit
        // key or the game action. This differs from the 1 to 4 numbering GameScreen2 passes to
        // moveCursor.
        switch (key) {
            case Canvas.KEY_NUM2:
                controller.handleKey(3);
                break;
            case Canvas.UP:
                controller.handleKey(3);
                break;
            case Canvas.KEY_NUM8:
                controller.handleKey(1);
                break;
            case Canvas.DOWN:
                controller.handleKey(1);
                break;
            case Canvas.KEY_STAR:
                // hideCursor runs before the cube changes, here and for the redo and move keys.
                if (((UndoCube) cube).canUndo()) {
                    ((BoardScreen) super.getCube()).hideCursor();
                    ((UndoCube) cube).undo();
                }
                break;
            case Canvas.KEY_POUND:
                if (((UndoCube) cube).canRedo()) {
                    ((BoardScreen) super.getCube()).hideCursor();
                    ((UndoCube) cube).redo();
                }
                break;
            case Canvas.KEY_NUM5:
                ((BoardScreen) super.getCube()).hideCursor();
                cube.move(new Move(((BoardScreen) super.getCube()).getTargetLevel(), ((BoardScreen) super.getCube()).getTurnDirection()));
                break;
            case Canvas.FIRE:
                ((BoardScreen) super.getCube()).hideCursor();
                cube.move(new Move(((BoardScreen) super.getCube()).getTargetLevel(), ((BoardScreen) super.getCube()).getTurnDirection()));
                break;
            case Canvas.RIGHT:
                controller.handleKey(0);
                break;
            case Canvas.KEY_NUM4:
                controller.handleKey(2);
                break;
            case Canvas.KEY_NUM6:
                controller.handleKey(0);
                break;
            case Canvas.LEFT:
                controller.handleKey(2);
                break;
            case Canvas.KEY_NUM0:
                ((sybefen.engine.GameScreen) DisplayManager.getScreen()).markFinished(true);
                ((BoardScreen) super.getCube()).hideCursor();
                // autoUpdate is a static flag shared by every board GameScreen. It is cleared
                // before the rotation stops and set back to true by the Stop command.
                GameScreen.autoUpdate = false;
                this.solver.step();
                break;
            default:
                break;
        }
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
            if (((UndoCube) cube).canUndo()) {
                ((UndoCube) cube).undo();
            }
        }

        if (c.getLabel() == Localizer.getInstance().translate("Redo")) {
            if (((UndoCube) cube).canRedo()) {
                ((UndoCube) cube).redo();
            }
        }

        if (c.getLabel() == Localizer.getInstance().translate("NextStep")) {
            ((BoardScreen) super.getCube()).hideCursor();
            GameScreen.autoUpdate = false;
            ((sybefen.engine.GameScreen) DisplayManager.getScreen()).markFinished(true);
            this.solver.step();
        }

        // The order is hideCursor, clear autoUpdate, mark the engine screen finished, then start
        // rotating. After that, the BoardScreen commands are swapped for Stop.
        if (c.getLabel() == Localizer.getInstance().translate("Solve")) {
            ((BoardScreen) super.getCube()).hideCursor();
            GameScreen.autoUpdate = false;
            ((sybefen.engine.GameScreen) DisplayManager.getScreen()).markFinished(true);
            this.solver.play();
            for (int n = 0; n < ((BoardScreen) super.getCube()).getCommands().length; n++) {
                d.removeCommand(((BoardScreen) super.getCube()).getCommands()[n]);
            }

            d.addCommand(this.stopCommand);
        }

        if (c.getLabel() == Localizer.getInstance().translate("BackGame")) {
        }

        if (c.getLabel() == Localizer.getInstance().translate("Stop")) {
            this.solver.stop();
            // This re-enables the shared update flag that Solve, NextStep and key 0 turn off.
            GameScreen.autoUpdate = true;
            d.removeCommand(this.stopCommand);
            ((BoardScreen) super.getCube()).drawCursor();
        }
    }

    public final void update() {
        super.update();
    }
}
