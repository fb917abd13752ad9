/*
 * Paints a white screen with a title logo centred on it. The constructor loads the logo once and
 * scales it to the full width and 10 pixels less than the height, so paint only clears and draws.
 */
package sybefen.board;

import sybefen.util.ImageScaler;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class TitleScreen extends RepaintProxy {
	
	private Image logo;
	
	public TitleScreen(GameCanvas canvas) {
		super(canvas);
		
		try {
			logo = Image.createImage("/resources/images/titelUniLogo.png");
			logo = ImageScaler.scale(logo, getWidth(), getHeight() - 10);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		//draw logo
		g.translate((getWidth() - logo.getWidth())/2 , (getHeight() - logo.getHeight())/2);
		g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
	}	
}
