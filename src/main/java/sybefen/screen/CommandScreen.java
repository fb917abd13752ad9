/*
 * Updates the commands on the current Displayable to follow the cube's lock. While the cube is
 * locked, the board's commands are taken off and a single Stop command is shown. Once the cube is
 * unlocked, Stop is taken off and the board's commands are put back. stopShown records which set
 * is shown, so repeated updates in the same state change nothing.
 */
package sybefen.screen;

import sybefen.board.BoardScreen;
import sybefen.board.RepaintProxy;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.engine.DisplayManager;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;

/**
 * While the cube is locked, the board commands are replaced by a Stop command.
 * 
 */
public class CommandScreen extends CubeScreen {
    /**
     * Package-visible, so GameScreen can read it to ignore keys while Stop is shown.
     */
    boolean stopShown = false;
    /**
     * Its label is translated once, when the screen is built.
     */
    protected Command stopCommand = new Command(Localizer.getInstance().translate("Stop"), Command.OK, 1);
    public CommandScreen(CubeControl solver, Cube cube, RepaintProxy rp) {
        super(solver, cube, rp);
    }
    
    public void handleKey(int keyCode) {
    }
    
    public void update () {
        if (cube.isLocked()) {
            if (!stopShown) {
                // The commands swapped are those that the object from getCube reports, cast to
                // BoardScreen.
                for (int i = 0; i < ((BoardScreen) this.getCube()).getCommands().length; i++) {
                    DisplayManager.getDisplay().getCurrent().removeCommand(((BoardScreen) this.getCube()).getCommands()[i]);
                }
                DisplayManager.getDisplay().getCurrent().addCommand(stopCommand);
                stopShown = true;
            }
        } else {
            if (stopShown) {
                // The flag is cleared inside the loop, so if the board reports no commands, Stop
                // stays shown and stopShown stays true.
                for (int i = 0; i < ((BoardScreen) this.getCube()).getCommands().length; i++) {
                    DisplayManager.getDisplay().getCurrent().removeCommand(stopCommand);
                    DisplayManager.getDisplay().getCurrent().addCommand(((BoardScreen) this.getCube()).getCommands()[i]);
                    stopShown = false;
                }
            }
        }
    }
}
