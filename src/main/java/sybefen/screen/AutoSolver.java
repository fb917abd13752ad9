package sybefen.screen;

import sybefen.board.BoardScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.cube2.Scrambler;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Screen that repeatedly scrambles and solves the cube.
 */
public final class AutoSolver extends CubeScreen implements Runnable {

    /**
     * Whether the scramble and solve loop keeps running.
     */
    private volatile boolean running;
    /**
     * Scrambles the cube in each pass of the loop.
     */
    private Scrambler scrambler;

    /**
     * Registers this screen as a listener on the cube. running starts true, so run() loops as soon
     * as a thread starts it.
     */
    public AutoSolver(final CubeControl cubeControl, final Cube cube, final BoardScreen view) {
        super(cubeControl, cube, view);

        this.running = true;
        this.scrambler = new Scrambler();
        cube.addListener(this);
    }

    /**
     * Handle GUI events.
     *
     * @param c Pressed command
     * @param d Screen where the command was pressed
     */
    public final void commandAction(final Command c, final Displayable d) {
        if (c.getLabel() == Localizer.getInstance().translate("MainMenu")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
    }

    public final void handleKey(int keyCode) {
    }

    /**
     * Clearing running ends run() only at its next check, at the top of the loop or after the
     * first reset.
     */
    public final void stop() {
        this.running = false;
        this.scrambler.cancel();
        this.solver.stop();
    }

    /**
     * Resets and scrambles the cube, then lets the solver run, until stopped.
     */
    public final void run() {
        while (this.running) {
            cube.reset();
            // Checked again after the reset so that a stop arriving during it skips the scramble.
            if (!this.running) {
                break;
            }

            // The solver is disabled for the scramble and enabled again right after.
            this.solver.setEnabled(false);
            this.scrambler.scramble(cube);
            this.solver.setEnabled(true);
            cube.reset();
            if (this.running) {
                this.solver.play();

                cube.setLocked(true);
                cube.setLocked(false);
            }
        }
    }

    public final synchronized void update() {
    }
}
