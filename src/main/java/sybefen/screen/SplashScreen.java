/*
 * Starts a thread from the constructor that waits two seconds and then shows a new InfoScreen.
 */
package sybefen.screen;

import sybefen.board.RepaintProxy;
import sybefen.engine.DisplayManager;
import sybefen.engine.InfoScreen;

/**
 * This screen shows initially and goes away after two seconds.
 * 
 */
public final class SplashScreen extends CubeScreen2 implements Runnable {
    public SplashScreen(RepaintProxy rp) {
        super(rp);
        Thread thread = new Thread(this);
        thread.start();
    }
    public final void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            DisplayManager.getInstance().setScreen(new InfoScreen());
        }
    
    }
}
