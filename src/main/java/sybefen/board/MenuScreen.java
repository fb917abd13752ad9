package sybefen.board;

import sybefen.engine.GameScreen;
import sybefen.sys.Localizer;
import sybefen.util.ImageScaler;
import sybefen.util.SaveManager;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main menu of eight localized items under a coloured title, with a pointer image, or a drawn
 * arrow, at selectedIndex.
 */
public final class MenuScreen extends RepaintProxy {
	private Command selectCommand;
	private Command[] commands;

	private Image background;
	private Image pointerImage;
	private int[] itemY;
	private int[] itemX;

	private Font titleFont;
	private Font itemFont;
	private Font selectedFont;
	private int selectedIndex;

	/**
	 * Initial pointer positions, overwritten by layoutMenu.
	 */
	private int[][] itemPositions = { { 25, 48 }, { 25, 63 }, { 25, 78 },
			{ 25, 93 }, { 25, 108 }, { 25, 123 }, { 25, 138 }, { 25, 153 } };

	// Strings und Farben der Menüpunkte

	private String[] menuItems = { "StartGame", "Continue", "Manual", "Options",
			"Screensaver", "Highscores", "Credits", "Quit" };

	/**
	 * Indexed like menuItems. Index 5's colour is also used for Continue when it is available.
	 */
	private final int[] itemColors = { 0x000000, 0xFF0000, 0x008B8B, 0x0000CD,
			0x008B8B, 0x008B00, 0x008B00, 0x000000 };

	private int offsetX;
	private int offsetY;

	private boolean pointerMissing; // Hilfsflag für den Pointer

	public final void onHide() {
        removeCommand(selectCommand);
	}
	
	public MenuScreen(GameCanvas canvas) {
		super(canvas);
		
		canvas.setFullScreenMode(true);
		
		try {
			background = Image.createImage("/resources/images/backgroundUniLogo.png");
			background = ImageScaler.scale(background, background.getWidth(), background.getHeight() - 10);
			// This second scale, to screen size, replaces the result of the first.
			background = ImageScaler.scale(background, getWidth(), getHeight() - 10);
			pointerImage = Image.createImage("/resources/images/klein.png"); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Must be set before layoutMenu, which sizes the pointer from it. paint also uses it to
		// choose the drawn arrow.
		pointerMissing = (null == pointerImage);

		selectCommand = new Command(Localizer.getInstance().translate("Select"), Command.OK, 1);
		commands = new Command[1];
		commands[0] = selectCommand;

		titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		selectedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		
		// Must run before layoutMenu, which measures the translated strings.
		localizeItems();
		
		// Retries with the small item font. If the menu still does not fit, it keeps the layout of
		// the small font.
		if (!layoutMenu()) {
			itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			
			if (!layoutMenu()) {
				System.out.println("Text passt wirklich nicht!");
			}
		}

		// Centres the background; computed once.
		offsetX = (getWidth() - background.getWidth())/2;
		offsetY = (getHeight() - background.getHeight())/2;
	}

	public final Command[] getCommands() {
		return commands;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Allow large backgrounds to be correctly drawn
		g.translate(offsetX, offsetY);
		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		g.translate(-offsetX, -offsetY);
		
		g.setFont(titleFont);
		// Index 0 of itemX/itemY is the title, and index i+1 is menu item i.
		int x = itemX[0];
		int y = itemY[0];
		
		// Druckt den bunten Titelstring "Dr.eiDRuC"
		for(int k = 0; k < "Dr.eiDRuC".length(); k++)
		{
			// Colour indices used per letter are 0,1,4,2,3,4,5,6,7 (e.g. 'e', k=3, uses
			// colors[2]), so CreditsScreen.colors needs at least 8 entries.
			if(k < 2){ // die Farbe für "Dr"
				g.setColor(CreditsScreen.colors[k]);
			}
			else if(k == 2){
				g.setColor(CreditsScreen.colors[4]); // Die Farbe für den Punkt
			}
			else{
				g.setColor(CreditsScreen.colors[k-1]); // Die Farbe für die restlichen Buchstaben
			}
			
			// Each letter advances by the width of the previous one.
			if(k != 0)
				x += titleFont.charWidth("Dr.eiDRuC".charAt(k - 1));
			g.drawChar("Dr.eiDRuC".charAt(k), x, y, Graphics.TOP | Graphics.LEFT);
		}
			

		for (int i = 0; i < menuItems.length; i++) {
			// Continue (index 1) uses itemFont and itemColors[5] only with a save present and the
			// game not solved. Otherwise it is drawn italic in its own colour.
			if (i==1){
				if (SaveManager.getInstance().load() != null && !GameScreen.solved){
					g.setColor(itemColors[5]);
					g.setFont(itemFont);
				} else {
					g.setColor(itemColors[i]);
					g.setFont(selectedFont);
				}
			} else {
				g.setColor(itemColors[i]);
				g.setFont(itemFont);
			}
			g.drawString(menuItems[i], itemX[i+1], itemY[i+1], Graphics.TOP | Graphics.LEFT);
		}
		if (!pointerMissing) {
			g.drawImage( pointerImage, itemPositions[selectedIndex][0], itemPositions[selectedIndex][1], Graphics.TOP | Graphics.LEFT );
		}
		else {
			// Fallback arrow: a square of half the item font height followed by a triangle. E.g.
			// font height 18 gives size 9, a 9x9 square at y+6, and a triangle from x+9 to x+18.
			int size = itemFont.getHeight()/2;
			int x1 = itemPositions[selectedIndex][0];
			int y1 = itemPositions[selectedIndex][1] + (2*size)/3;
			
			g.fillRect( x1, y1, size, size);
			// Dreieckspfeil
			g.fillTriangle( x1 + size, y1-size/2, x1 + 2*size, y1+size/2, x1 + size, y1+3*size/2);
		}
	}

	/**
	 * Takes the UP and DOWN game actions and the key codes of '2' and '8'.
	 */
	public final void handleKey(int key) {
		switch (key) {

		case Canvas.UP:
		case Canvas.KEY_NUM2:
			// Ist Continue nicht verfügbar, wird es übersprungen
			if ((SaveManager.getInstance().load() == null && selectedIndex == 2) 
			    || (GameScreen.solved && selectedIndex == 2))
				selectedIndex -= 2;
			// Anderenfalls nur die eine Nr. nach Hoch
			else
				selectedIndex = (--selectedIndex < 0) ? menuItems.length - 1 : selectedIndex;
			break;

		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			// Same skip downwards: from 0 straight to 2. Otherwise 7 wraps to 0.
			if ((SaveManager.getInstance().load() == null && selectedIndex == 0) 
					|| (GameScreen.solved && selectedIndex == 0))
				selectedIndex += 2;
			else
				selectedIndex = (++selectedIndex >= menuItems.length) ? 0 : selectedIndex;
				break;
		}
		refresh();
	}
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Ersetzt die String Einträge in menuItems mit den lokalisierten Einträgen
	 */
	private void localizeItems() 
	{
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = Localizer.getInstance().translate(menuItems[i]);
		}
	}
	/**
	 * Berechnet die Positionen von Titel, Menüpunkten und Zeiger.
	 * @return false, wenn das Menü nicht auf den Bildschirm passt
	 */
	private boolean layoutMenu() {
		// The menu fits when title height plus 8 item heights is at most the screen height, and
		// the widest of the title and pointer+4+item is at most the screen width.
		int 
		    // Breite des längsten String:
			lengthMax = 0,
			// Gesamtbreite und -höhe der angezeigten Elemente
			totalWidth, totalHeight, 
			// Breite und Höhe des Pfeiles (pointer)
			pointerWidth, pointerHeight;

		totalHeight = titleFont.getHeight() + 8 * itemFont.getHeight();
		//anfängliche max. Breite
		lengthMax = titleFont.stringWidth("Dr.eiDRuC");
		
		// wird gebraucht wenn Pfeil Fehlt und statt dem ein Rechteck gezeichnet
		// wird.
		if (pointerMissing) {
			pointerWidth = itemFont.getHeight();
			pointerHeight = itemFont.getHeight();
		} 
		else {
			//wenn wir den Pfeil gebrauchen
			pointerWidth = pointerImage.getWidth();
			pointerHeight = pointerImage.getHeight();

		}
		
		/*
		 *  Ändern wir nun die anfängliche max. Breite mit Pfeilbreite + 4 + Textbreite
		 *  für jeden menuItems - Eintrag.
		 */
		for (int i = 0; i < menuItems.length; i++) {
			int length = 0;
			// 4 pixels separate the pointer from the item text.
			if ((length = pointerWidth + 4 + itemFont.stringWidth(menuItems[i])) > lengthMax)
				lengthMax = length;
		}

		totalWidth = lengthMax;

		// The positions are set even when the menu does not fit, which then stands centred and
		// cut off at the screen's edges.
		boolean fits = totalHeight <= getHeight() && totalWidth <= getWidth();
		{
			// Y-Achsenwerte initialisieren
			itemY = new int[menuItems.length + 1];

			// Der Startpunkt des Titels (ganz oben) soll nicht mehr 0 sein sondern 
			// abhängig von Bildschirmhöhe und Gesamthöhe der Menüelemente
			int startY = (getHeight() - totalHeight) / 2;

			itemY[0] = startY;
			itemY[1] = startY + titleFont.getHeight();
			
			//Generiere die weiteren Menüpunkte
			for (int i = 2; i < itemY.length; i++) 
			{
				itemY[i] = itemY[i - 1] + itemFont.getHeight();
			}
			
			itemX = new int[menuItems.length + 1];
			
			for (int i = 0; i < itemX.length; i++) {
				int currentStringLength = 0;
				
				// Continue is measured in selectedFont when it will be drawn italic, so centring
				// matches paint. This is decided only at layout time.
				if(i==0) // ist es der Titel..
					currentStringLength = titleFont.stringWidth("Dr.eiDRuC");
				else if(i==2 && (SaveManager.getInstance().load() == null
								|| GameScreen.solved))
					currentStringLength = selectedFont.stringWidth(menuItems[i-1]);
				else
					currentStringLength = itemFont.stringWidth(menuItems[i-1]);

				itemX[i] = (getWidth() - currentStringLength) / 2;

			}
			
			/*
			 * Die Pfeilbewegungen werden hier berechnet!
			 */
			int deltaPointerItemX = pointerWidth + 4;
			// Centres the pointer on the item line. E.g. a 20-pixel pointer with a 16-pixel font
			// is raised 2 pixels.
			int deltaPointerItemY = (pointerHeight - itemFont.getHeight()) / 2;

			for (int i = 0; i < menuItems.length; i++) {
				itemPositions[i][0] = itemX[i + 1] - deltaPointerItemX;
				itemPositions[i][1] = itemY[i + 1] - deltaPointerItemY;
			}

			return fits;
		}
	}
}
