/*
 * Ties the MIDlet lifecycle to the DisplayManager singleton: startApp gives it the display and
 * this midlet, then shows a splash screen; pauseApp clears the screen; exit runs destroyApp before
 * notifyDestroyed.
 */
package sybefen.sys;

import sybefen.engine.DisplayManager;
import sybefen.engine.Screen;
import sybefen.engine.SplashScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This is the entry point of the application.
 *
 */
public class CubeMidlet extends MIDlet {

    /**
     * Exits the application.
     */
    public final void exit() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            // destroyApp as shown never throws, so this is not reached; if it were,
            // notifyDestroyed would be skipped.
            throw new RuntimeException();
        }
        notifyDestroyed();
    }

    protected final void pauseApp() {
        // The cast picks the setScreen overload that takes a Screen.
        DisplayManager.getInstance().setScreen((Screen) null);
    }

    protected final void startApp() throws MIDletStateChangeException {
        DisplayManager.getInstance().setDisplay(Display.getDisplay(this));
        DisplayManager.getInstance().setMidlet(this);
        DisplayManager.getInstance().setScreen(new SplashScreen());
    }

    public void destroyApp(final boolean unconditional)
                                                 throws MIDletStateChangeException {
    }
}
