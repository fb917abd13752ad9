package sybefen.screen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * This class implements CommandListener and does nothing.
 * 
 */
public class CommandHandler implements CommandListener {

    /**
     * An empty default, so subclasses override only the commands they handle.
     */
    public void commandAction(Command c, Displayable d) {
    }
}
