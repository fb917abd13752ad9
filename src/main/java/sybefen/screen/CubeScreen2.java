package sybefen.screen;

import sybefen.board.RepaintProxy;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Screen backed by a cube view.
 */
public class CubeScreen2 extends CommandHandler {

    /**
     * Cube used in the screen.
     */
    private RepaintProxy cube;

    /**
     * Constructor.
     */
    public CubeScreen2(final RepaintProxy cube) {
        this.cube = cube;
    }

    /**
     * These handlers and stop() do nothing at this level unless a subclass overrides them.
     */
    public void handleKey(int keyCode) {
    }

    public void commandAction(Command c, Displayable d) {
    }

    /**
     * Get cube that is displayed in the screen.
     */
    public final RepaintProxy getCube() {
        return this.cube;
    }

    public void stop() {
    };
}
