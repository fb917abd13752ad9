/*
 * Any key press, whatever its code, replaces this screen with a newly built InfoScreen.
 */
package sybefen.screen;

import sybefen.board.RepaintProxy;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;

/**
 * This screen handles any keys. 
 * 
 */
public final class AnyKeyScreen extends CubeScreen2 {
    public AnyKeyScreen(RepaintProxy rp) {
        super(rp);
    }
    public final void handleKey(int arg) {
        
        DisplayManager.getInstance().setScreen(new InfoScreen());
    
    }
}
