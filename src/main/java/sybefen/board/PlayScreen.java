/*
 * Shows the cube through a separate sybefen.cube.Cube renderer built from the board state, on a
 * light grey background with a small logo in the bottom-right corner. Its only command is main
 * menu. On each update it takes the game's last move and plays any extra animated turn, then the
 * rotation animation on the renderer. It then applies the move to the renderer and reloads its
 * colours from the board state. All animations share the lock object.
 */
package sybefen.board;

import sybefen.cube.AnimatedTurn;
import sybefen.cube.RotationTask;
import sybefen.cube2.Cube;
import sybefen.cube2.Move;
import sybefen.screen.CubeScreen2;
import sybefen.sys.Localizer;
import sybefen.util.ImageScaler;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class PlayScreen extends BoardScreen {
    protected sybefen.cube.Cube renderer;

    private Command mainMenuCommand;
    
    private Image logo;

	private Command[] commands;

    public PlayScreen(Cube cube, CubeScreen2 screen, GameCanvas canvas) {
        super(cube, canvas);
        
        try {
			logo = Image.createImage("/resources/images/Unilogograuklein.png");
			// Scaled to a fifth of the screen width and a ninth of its height.
			logo = ImageScaler.scale(logo, getWidth()/5, getHeight()/9);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"), Command.OK, 1);

		commands = new Command[1];
		commands[0] = mainMenuCommand;

		setCommandListener(screen);

		renderer = new sybefen.cube.Cube(getState());        
    }

	public Command[] getCommands() {
		return commands;
	}

	public void onHide() {
        removeCommand(mainMenuCommand);
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(0xE0E0E0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(logo!=null)
			g.drawImage(logo, g.getClipWidth(), g.getClipHeight(), Graphics.BOTTOM |Graphics.RIGHT);
        g.setColor(0x000000);
        renderer.draw(g);
    }

	private Move pendingMove;

	Object lock = new Object();
 
	public synchronized void update() {
		super.update();
		pendingMove = getGame().getLastMove();
		if(pendingMove != null){
			  int face = pendingMove.getLevel();
			  // back-face moves and reversed (0x40) front/back-face moves get an extra animated turn
			  if(face == renderer.getBackFace()) {
			      new AnimatedTurn(renderer, 1, this, lock).run();
			  }
			  else{
				  if(face == (renderer.getFrontFace() | 0x40) || (face == (renderer.getBackFace() | 0x40))){
					  // The animated turn and the rotation task below each run only when their
					  // tuneSpeed call returns false.
					  AnimatedTurn at = new AnimatedTurn(renderer, 4, this, lock);
					  if(!at.tuneSpeed())
					  	at.run();
				  }
				    
			  }
		      RotationTask task = new RotationTask(renderer, pendingMove, this, lock);
		      if(!task.tuneSpeed())
		    	  task.run();
		      // The move is applied to the renderer only after the rotation animation. The palette
		      // is then reloaded from the board state so the renderer's colours match it.
		      renderer.applyMove(pendingMove);
		      renderer.setPalette(getState());
		}
	}

	public final int getTargetLevel() {
		// Maps the input's target level through the renderer's face indexing, so callers get a
		// renderer face index rather than the raw level.
		return renderer.faceIndex( input.getTargetLevel() );
	}
	

}
