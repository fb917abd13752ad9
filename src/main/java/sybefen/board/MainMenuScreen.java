/*
 * Draws the main menu: a light grey background, a scaled logo in the lower right corner, and an
 * unfolded net of the cube's six faces. Each face is a 3x3 grid of stickers taken from the board
 * state. Stickers are colored from the palette named by "all.color", or drawn as black and white
 * patterns when the display has no color. The constructor calls update, loads the logo and creates
 * the single localized command that getCommands returns and onHide removes.
 */
package sybefen.board;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import sybefen.cube2.Cube;
import sybefen.cube2.FaceNet;
import sybefen.engine.DisplayManager;
import sybefen.sys.ConfigStore;
import sybefen.sys.GameException;
import sybefen.sys.Localizer;
import sybefen.util.ImageScaler;

public class MainMenuScreen extends BoardScreen {

	private Command mainMenuCommand;
	/**
	 * Stays null if the image cannot be loaded; paint skips drawing it in that case.
	 */
	private Image logo;
	
	private Command[] commands;

	public MainMenuScreen(Cube c, GameCanvas p) {
		super(c, p);
		update();

		try {
			logo = Image.createImage("/resources/images/Unilogograuklein.png");
			// Scaled to a fifth of the screen width and a ninth of its height.
			logo = ImageScaler.scale(logo, this.getWidth() / 5, this.getHeight() / 9);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mainMenuCommand = new Command(Localizer.getInstance().translate("MainMenu"), Command.OK, 1);

		// getCommands hands out this same one-element array on every call.
		commands = new Command[1];
		commands[0] = mainMenuCommand;

	}

	public Command[] getCommands() {
		return commands;
	}


	public void onHide() {
		this.removeCommand(mainMenuCommand);

	}

	public void paint(Graphics g) {
		super.paint(g);
		
		g.setColor(0xe0e0e0);

		// The logo is anchored at the bottom-right corner of the clip.
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		if (logo != null)
			g.drawImage(logo, g.getClipWidth(), g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);

		// Zeichnen des Cube symbols
		int h = g.getClipHeight();
		int w = g.getClipWidth();
		int x = 0;
		int y = 0;
		int d = 1;
		g.setColor(0, 0, 0);

		// The net is four squares wide and three high, so d is the smaller of h/3 and w/4, and the
		// leftover space on the other axis is split evenly. For example, with w=240 and h=320,
		// h/3=106 is not below w/4=60, so d=60, x=0 and y=(320-180)/2=70.
		if (h / 3 < w / 4) {
			d = h / 3;
			x = (w - 4 * d) / 2;
		} else {
			d = w / 4;
			y = (h - 3 * d) / 2;
		}

		// Each setClip places one face square in the cross: face 4 on the left of the middle row,
		// 1 above, 16 in the middle, then 8 and 32 to the right, and 2 below. drawPattern narrows
		// the clip itself, so paint leaves it set to the last sticker cell drawn.
		g.setClip(x, y + d, d, d);
		drawPattern(g, 4, 32, 1);

		g.setClip(x + d, y, d, d);
		drawPattern(g, 1, 4, 32);

		g.setClip(x + d, y + d, d, d);
		drawPattern(g, 16, 4, 1);

		g.setClip(x + 2 * d, y + d, d, d);
		drawPattern(g, 8, 16, 1);

		g.setClip(x + 3 * d, y + d, d, d);
		drawPattern(g, 32, 8, 1);

		g.setClip(x + d, y + 2 * d, d, d);
		drawPattern(g, 2, 4, 16);

	}

	// Zeichnet eine Seite des Wuerfelnetzes als 3x3-Raster in den aktuellen Clip.
	private void drawPattern(Graphics g, int face, int e1, int e2) {

		// The one-pixel offset, together with the black fill and the stickers drawn one pixel
		// short, leaves black grid lines around and between the stickers.
		int offset = 1;
		int x = g.getClipX() + offset;
		int y = g.getClipY() + offset;
		int w = g.getClipWidth() - 2 * offset;
		int h = g.getClipHeight() - 2 * offset;
		g.setColor(0x000000);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

		// The nine entries are read row by row: j%3 is the column and j/3 the row.
		int[] faces = FaceNet.neighboursOf(face, e1, e2);
		for (int j = 0; j < 9; j++) {
			// Integer division can leave a strip of black pixels. For example, with d=60, w is 58,
			// each cell is 19 wide, and one column of pixels stays black.
			g.setClip(x + (j % 3) * (w / 3), y + (j / 3) * (h / 3), w / 3, h / 3);
			// FaceNet.upperBits of the mapped sticker gives the face code 1 to 32 that picks the
			// color or the pattern.
			int sticker = getState().mapPosition(faces[j]);
			
			boolean colorOnDisplay = false;
			try {
				// Asked again for every sticker; a GameException counts as a monochrome display.
				colorOnDisplay = DisplayManager.getDisplay().isColor();
			} catch (GameException e) {
				colorOnDisplay = false;
			}
			if (colorOnDisplay) {
				// Display ist ein Farbdisplay.
				int color = 0x505050;
				int stickerFace = FaceNet.upperBits(sticker);
				if(ConfigStore.getInstance().get("all.color").equals("colorOne")){
					switch (stickerFace) {
					case 1:
						color = 0xff0000;
						break;
					case 2:
						color = 0x00ff00;
						break;
					case 4:
						color = 0xffff00;
						break;
					case 8:
						color = 0x0000ff;
						break;
					case 16:
						color = 0xffa500;
						break;
					case 32:
						color = 0xffffff;
						break;
					default:
						color = 0x505050;
					}
				}else if(ConfigStore.getInstance().get("all.color").equals("colorTwo")){
					switch (stickerFace) {
					case 1:
						color = 0xffff00;
						break;
					case 2:
						color = 0xcd6600;
						break;
					case 4:
						color = 0x97ffff;
						break;
					case 8:
						color = 0x9acd32;
						break;
					case 16:
						color = 0xffefd5;
						break;
					case 32:
						color = 0xff34b3;
						break;
					default:
						color = 0x505050;
					}
				}else if(ConfigStore.getInstance().get("all.color").equals("colorThree")){
					switch (stickerFace) {
					case 1:
						color = 0x8a2be2;
						break;
					case 2:
						color = 0x7fff00;
						break;
					case 4:
						color = 0xff3030;
						break;
					case 8:
						color = 0xff8247;
						break;
					case 16:
						color = 0xcdcdb4;
						break;
					case 32:
						color = 0xffd700;
						break;
					default:
						color = 0x505050;
					}
				}
				g.setColor(color);
				g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);

			} else {
				// Display ist kein Farbdisplay.
				switch (FaceNet.upperBits(sticker)) {
				case 1:
					g.setColor(0x022222);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);

					break;
				case 2:
					g.setColor(0xffffff);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);

					break;
				case 4:
					g.setColor(0xffffff);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);
					g.setColor(0x000000);
					g.fillTriangle(g.getClipX() + g.getClipWidth() / 2, g.getClipY() + g.getClipHeight() / 4, g
							.getClipX()
							+ g.getClipWidth() / 4, g.getClipY() + g.getClipHeight() * 3 / 4, g.getClipX() + g
							.getClipWidth()
							* 3 / 4, g.getClipY() + g.getClipHeight() * 3 / 4);

					break;
				case 8:
					g.setColor(0xffffff);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);
					g.setColor(0x000000);
					g.fillRect(g.getClipX() + g.getClipWidth() / 4, g.getClipY() + g.getClipHeight() / 4, g
							.getClipWidth()
							/ 2, g.getClipHeight() / 2);

					break;
				case 16:
					g.setColor(0xffffff);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);

					g.setColor(0x000000);
					g.fillArc(g.getClipX() + g.getClipWidth() / 4, g.getClipY() + g.getClipHeight() / 4, g
							.getClipWidth()
							/ 2, g.getClipHeight() / 2, 0, 360);

					break;
				case 32:
					g.setColor(0xffffff);
					g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);

					g.setColor(0x000000);
					g.drawArc(g.getClipX() + g.getClipWidth() / 4, g.getClipY() + g.getClipHeight() / 4, g
							.getClipWidth()
							/ 2, g.getClipHeight() / 2, 0, 360);

					break;
				default: ;
				}
			}
		}
	}

	public void update() {
		super.update();
		// Runs after super.update so that the repaint shows the updated board state.
		refresh();
	}

}
