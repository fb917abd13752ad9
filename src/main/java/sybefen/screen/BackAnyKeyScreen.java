/*
 * Leaves for a new InfoScreen in two ways: any key press does it, and so does the Back command.
 */
package sybefen.screen;

import sybefen.board.RepaintProxy;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class BackAnyKeyScreen extends CubeScreen2 {
    public BackAnyKeyScreen(RepaintProxy rp) {
        super(rp);
    }
            
    public final void commandAction(Command c, Displayable d) {
        // Labels are compared with ==, so the label must be the very String object that translate
        // returns for Back; any other command does nothing.
        if (c.getLabel() == Localizer.getInstance().translate("Back")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
    }
    
    public final void handleKey(int arg) {
        
        DisplayManager.getInstance().setScreen(new InfoScreen());
    
    }
}
