/*
 * Acts on the entry selected in the board menu. The same choice runs on the Select command and on
 * FIRE or the 5 key. Index 0 starts a new game. Index 1 loads saved bytes into a new game screen.
 * Indexes 2 to 6 open the engine's menu, controller, play, high-score and level screens. Index 7
 * exits. Any other index does nothing.
 */
package sybefen.screen;

import sybefen.board.RepaintProxy;
import sybefen.engine.ControllerScreen;
import sybefen.engine.DisplayManager;
import sybefen.engine.HighScoreScreen;
import sybefen.engine.LevelScreen;
import sybefen.engine.PlayScreen;
import sybefen.sys.Localizer;
import sybefen.util.SaveManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * This shares its simple name with sybefen.board.MenuScreen and sybefen.engine.MenuScreen, so
 * those two are always written out in full.
 */
public final class MenuScreen extends CubeScreen2 {
    public MenuScreen(RepaintProxy rp) {
        super(rp);
    }

    
    public final void commandAction(Command c, Displayable d) {
        // Only a label identical (==) to the translated Select string acts; every other command is
        // ignored.
        if (c.getLabel() == Localizer.getInstance().translate("Select")) {
            // getCube must return a board MenuScreen, or this cast throws.
            switch (((sybefen.board.MenuScreen) this.getCube()).getSelectedIndex()) {
            case 0:
                DisplayManager.getInstance().setScreen(new sybefen.engine.GameScreen());
                break;
            case 1:
                // The loaded bytes go straight into setState, and update runs before setScreen
                // shows the new game screen.
                byte[] data = SaveManager.getInstance().load();
                sybefen.engine.GameScreen gs = new sybefen.engine.GameScreen();
                gs.setState(data);
                gs.update();
                DisplayManager.getInstance().setScreen(gs);
                break;
            case 2:
                // This is sybefen.engine.MenuScreen, a different class from this one.
                DisplayManager.getInstance().setScreen(new sybefen.engine.MenuScreen());
                break;
                
            case 3:
                DisplayManager.getInstance().setScreen(new ControllerScreen());
                break;
                
            case 4:
                DisplayManager.getInstance().setScreen(new PlayScreen());
                break;
                
            case 5:
                DisplayManager.getInstance().setScreen(new HighScoreScreen());
                break;
                
            case 6:
                DisplayManager.getInstance().setScreen(new LevelScreen());
                break;
                
            case 7:
                // The last case needs no break; exit is the final action on this path.
                DisplayManager.getMidlet().exit();
            }
        }
    }
    /**
     * Only eight key codes are handled; any other key is ignored.
     */
    public final void handleKey(int key) {
        switch (key)
        {
        case Canvas.KEY_NUM2:
        case Canvas.UP:
        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            ((sybefen.board.MenuScreen)this.getCube()).handleKey(key);
            break;
            
        case Canvas.FIRE:
        case Canvas.KEY_NUM5:
            // This repeats the switch in commandAction, so any change to the entries must be made
            // in both places to keep keys and commands in step.
            switch (((sybefen.board.MenuScreen) this.getCube()).getSelectedIndex()) {
                case 0:
                    DisplayManager.getInstance().setScreen(new sybefen.engine.GameScreen());
                    break;
                case 1:
                    byte[] data = SaveManager.getInstance().load();
                    sybefen.engine.GameScreen gs = new sybefen.engine.GameScreen();
                    gs.setState(data);
                    gs.update();
                    DisplayManager.getInstance().setScreen(gs);
                    break;
                case 2:
                    DisplayManager.getInstance().setScreen(new sybefen.engine.MenuScreen());
                    break;
                    
                case 3:
                    DisplayManager.getInstance().setScreen(new ControllerScreen());
                    break;
                    
                case 4:
                    DisplayManager.getInstance().setScreen(new PlayScreen());
                    break;
                    
                case 5:
                    DisplayManager.getInstance().setScreen(new HighScoreScreen());
                    break;
                    
                case 6:
                    DisplayManager.getInstance().setScreen(new LevelScreen());
                    break;
                    
                case 7:
                    DisplayManager.getMidlet().exit();
            }
            
        }
    }    
}
