/*
 * Reacts to commands only: a Back command replaces the current screen with a new InfoScreen, and
 * other commands are ignored.
 */
package sybefen.screen;

import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;
import sybefen.sys.Localizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * This screen should handle Back commands. 
 * 
 */
public final class BackCommandScreen extends CommandHandler {
    
    public final void commandAction(Command c, Displayable d) {
        
        if (c.getLabel() == Localizer.getInstance().translate("Back")) {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
    
    }
}
