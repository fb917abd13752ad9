package sybefen.board;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import sybefen.util.ImageScaler;

/**
 * This screen shows the credits.
 */

public final class CreditsScreen extends RepaintProxy {

	private String[] names = { "Anna Beispiel",
			                   "Bernd Muster",
			                   "Clara Probe",
			                   "Dieter Fiktiv",
			                   "Erika Platzhalter",
			                   "Felix Erfunden",
			                   "Greta Namenlos"
	                         };
	
	private String[] roles = { "Super Solver",
	                           "Graphical User Interface",
	                           "Tallest Team Member",
	                           "Charismatic Leader",
	                           "Rotational Genius",
	                           "Beer Bottle Designer",
	                           "Industrial Spy"
	                         };
	
	private Font font;													//The font used to paint the names, picks the best font to fit on screen

	private boolean loaded = true;                                      //Shows if we are currently loading
	private boolean finished = false;                                   //Shows if the credits are all gone through
	private static final int BLACK = 0x00000000;                   		//Black
	private static final int RED = 0x00FF0000;                          //Red
	private static final int YELLOW = 0x00FFFF00;                       //Yellow
	private static final int GREEN = 0x0000FF00;                        //Green
	private static final int BLUE = 0x000000FF;                         //Blue
	private static final int ORANGE = 0x00FF8000;                       //Orange
	private static final int CYAN = 0x0000FFFF;                         //Cyan
	private static final int MAGENTA = 0x00FF0080;                      //Magenta
	private byte state = 0;                                             //The current state of this screen
	private int charIndex = 0;                                          //The "current char" pointer
	private int nameIndex = 0;                                          //Shows which name is being painted currently
	private int yOffset = 0;                                            //The y offset for the letters, namely from which y start position to begin painting them, becomes 0 when we reached the half of the screen
	private char blank = ' ';                                           //The offset letter " "
	private Timer timer;                                                //Timer in order to set timing

	private Image logo; 												//The Uni logo

	/**
	 * All available colors
	 */
	public static final  int[] colors = new int[]{
		BLUE,
		RED,
		YELLOW,
		GREEN,
		BLACK,
		ORANGE,
		CYAN,
		MAGENTA
	};

	/**
	 * Constructor, sets full screen mode, sets the state to the first state, and loads the logo and the font
	 * @param canvas Current canvas
	 */
	public CreditsScreen(GameCanvas canvas){
		super(canvas);
		canvas.setFullScreenMode(true);
		state = 1;
		try {
            // If loading fails the logo stays null, and every paint branch checks for null before
            // drawing it.
            logo = Image.createImage("/resources/images/Unilogograuklein.png"); // Create the logo.
            // The logo is scaled to a fifth of the width and a ninth of the height, e.g. 48x35 on
            // a 240x320 screen.
            logo = ImageScaler.scale(logo, getWidth()/5, getHeight()/9); // Resize the logo.
        } catch (IOException ex) {
        	System.out.println("Couldn´t load image");
        }

		// Shuffle the names and roles to display them in random order.
		Random r = new Random();
        // The shuffle runs only when both arrays have the same length. Otherwise names and roles
        // keep their declared order and get no closing entry.
        if (names.length == roles.length) {
            // One extra slot holds the closing entry that is appended after the shuffled ones.
            String[] shuffledNames = new String[names.length + 1];
            String[] shuffledRoles = new String[roles.length + 1];
            // Entries start at -1 so that no real index from 0 to length-1 counts as already
            // taken.
            int[] usedIndices = new int[names.length];
            for (int i = 0; i < names.length; i++)
                usedIndices[i] = -1;
            for (int i = 0; i < names.length; i++) {
                int index;
                // Redraw until an unused index comes up. The same index picks both name and role,
                // so each pair stays together.
                do {
                    index = r.nextInt(names.length);
                } while (contains(usedIndices,index));
                shuffledNames[i] = names[index];
                shuffledRoles[i] = roles[index];
                usedIndices[i] = index;
            }
            // The closing entry is always last, e.g. index 7 when there are 7 names.
            shuffledNames[names.length] = "toString()";
            shuffledRoles[roles.length] = "Brought to you by:";
            names = shuffledNames;
            roles = shuffledRoles;
          }
		//Take the large font, and fall back to the medium one if the texts don't fit on the display
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		// This runs after the shuffle, so the closing entry is measured too. The medium font is
		// kept even if it does not fit either.
		if (!fitsScreen()){
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}

		// Schedules ActionTask with code 4 every 20 ms, starting after 20 ms.
		timer = new Timer();
		// repaint periodically
		timer.schedule(new ActionTask(this, (byte) 4), 20, 20);
		// paint draws nothing until this point.
		loaded = false;
	}

	/**
	 * Returns true if value is in the array
	 * @param array Array to be searched
	 * @param val Search value
	 * @return true if array has val, else false
	 */
	private static boolean contains(int[] array, int val) {
		boolean contains = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == val)
				contains = true;
		}
		return contains;
	}

	/**
	 * Checks if the names and roles fit on display
	 * @return true if yes
	 */
	private boolean fitsScreen(){
		boolean fits = true;
		for (int i = 0; i < names.length; i++) {
			// Only the width is checked. The first string that is too wide ends the check.
			if (font.stringWidth(names[i]) > this.getWidth()){
				fits = false;
				break;
			}
		}

		if (!fits){
			return fits;
		}

		for (int i = 0; i < roles.length; i++) {
			if (font.stringWidth(roles[i]) > this.getWidth()){
				fits = false;
				break;
			}
		}

		return fits;
	}

    public final void paint(Graphics g){
    	// State 1 drops the current name letter by letter, state 2 shows it whole and schedules
    	// the next step, and state 3 keeps showing it.
    	if (!loaded){
    		if (!finished){
    			switch (state) {
				case 1:
					{
					String name = names[nameIndex];
        			//Showing the current name char by char
       			    if (yOffset < getHeight()/2){

			    	//Bring the background to 0x00E0E0E0
					g.setColor(0x00E0E0E0);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.setFont(font);
		    		if(logo != null) {
                        // The logo is anchored to the clip size, not the screen size, 20 px above
                        // the bottom right corner.
                        g.drawImage(logo, g.getClipWidth(), g.getClipHeight()-20, Graphics.BOTTOM | Graphics.RIGHT);
                    }

					// Each char's x is the start plus the width of its prefix, so a falling char
					// lands where the whole name is drawn. Example: width 240, name width 100
					// gives 70.
					int beginning = (getWidth() - font.stringWidth(name))/2;

        			//If first char in the string, draw it at the beginning at yOffset
		    		if (charIndex == 0){
		    			// The first char has nothing settled beside it, so it falls alone.
		    			g.drawChar(name.charAt(charIndex), beginning, yOffset, Graphics.TOP | Graphics.LEFT);
		    		}else if (charIndex > 0){
		    			//Else, draw already painted text, and then add new edge with the current char

		    			//For every char in string exept the last char
        				int colorIndex = 0; //Start with the first color
        				// Chars already placed sit at half height.
        				for (int i = 0; i < charIndex; i++) {
							g.setColor(colors[colorIndex % colors.length]);
        				    //If its the first char, draw it
            				if (i == 0){
            					g.drawChar(name.charAt(i), beginning, getHeight()/2, Graphics.TOP | Graphics.LEFT);
            				}else{
            				//If not, draw it
            					g.drawChar(name.charAt(i), beginning + font.stringWidth(name.substring(0, i)), getHeight()/2,  Graphics.TOP | Graphics.LEFT);
            				}
            				//Only advance the color for chars that are not blank
            				if (name.charAt(i) != blank){
            					// Blanks use no color, so in "A B" the B gets colors[1] (RED), not
            					// colors[2].
            					colorIndex++;
            				}
        				}

        				// The falling char already has the color it keeps once it lands, the same
        				// as drawColoredText.
        				g.setColor(colors[colorIndex % colors.length]);
    					g.drawChar(name.charAt(charIndex), beginning + font.stringWidth(name.substring(0, charIndex)), yOffset, Graphics.TOP | Graphics.LEFT);

		    		}
		    		//Move the falling char down by 8 pixels
		    		yOffset += 8;

			    }else{
			    	//Reset y and increase the character we are going to paint
			    	yOffset = 0;
			    	// Once the char passes half height, which takes 20 paints at 8 px on a 320 px
			    	// screen, the next one starts from the top.
			    	charIndex++;
        			if (charIndex == name.length()){
        				state = 2;
        			}else {
        				//Skip blank chars
        				while (name.charAt(charIndex) == blank && charIndex <= name.length()){
        					charIndex++;
        				}

        				// Blanks at the end of a name can also reach the end.
        				if (charIndex == name.length()){
        					state = 2;
        				}
        			}
			    }
				}
				break;
				case 2:
        			//Go to state three and start the timer with the next name, or with finishing if there is no next name
				{
					String name = names[nameIndex];
					String role = roles[nameIndex];
					g.setColor(0x00E0E0E0);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.setFont(font);
		    		if(logo != null) {
                        g.drawImage(logo, g.getClipWidth(), g.getClipHeight()-20, Graphics.BOTTOM | Graphics.RIGHT);
                    }

					g.setColor(BLACK);
					g.drawString(role, (getWidth() - font.stringWidth(role))/2, getHeight()/2 - 2*font.getHeight(), Graphics.TOP | Graphics.LEFT);
					drawColoredText(name, g);
					//Increase nameIndex cause we´ve painted the last one
                	nameIndex++;
					// yOffset is already 0 from the landing branch, so the next name starts clean.
					charIndex = 0;
    				state = 3;

                	// After the last entry the task gets code 5, otherwise code 1, each after 5000
                	// ms.
                	if (nameIndex == (names.length)){
                		//start timer with finishing the credits
       			        timer.schedule(new ActionTask(this, (byte) 5), 5000);
                	}else{
                		//start timer with next name to be shown
       			        timer.schedule(new ActionTask(this, (byte) 1), 5000);
                	}
				}
					break;
				case 3:
				{

					String name = names[nameIndex - 1];
					String role = roles[nameIndex - 1];

					g.setColor(0x00E0E0E0);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.setFont(font);

					if(logo != null) {
                        g.drawImage(logo, g.getClipWidth(), g.getClipHeight()-20, Graphics.BOTTOM | Graphics.RIGHT);
                    }

					g.setColor(BLACK);
					g.drawString(role, (getWidth() - font.stringWidth(role))/2, getHeight()/2 - 2*font.getHeight(), Graphics.TOP | Graphics.LEFT);
					drawColoredText(name, g);
				}
					break;
				default:
					break;
				}

    		}
    	}

    	// This is checked apart from the state switch, so once finished is set, only the closing
    	// entry and the logo are drawn.
    	if (finished){
			g.setColor(0x00E0E0E0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			drawColoredText("toString()", g);
			if(logo != null) {
                    g.drawImage(logo, g.getClipWidth(), g.getClipHeight()-20, Graphics.BOTTOM | Graphics.RIGHT);
                }

    	}
	}
    /**
     * Draws the text centered at half height with the same color cycle as the falling animation.
     */
    private void drawColoredText(String name, Graphics g){
        int beginning = (getWidth() - font.stringWidth(name))/2;
		int colorIndex = 0;
        for (int i = 0; i < name.length(); i++) {
			g.setColor(colors[colorIndex % colors.length]);
			g.drawChar(name.charAt(i), beginning + font.stringWidth(name.substring(0, i)), getHeight()/2,  Graphics.TOP | Graphics.LEFT);
			if (name.charAt(i) != blank){
				colorIndex++;
			}
		}
    }
    
	/**
	 * Values other than 1 to 3 make paint draw nothing unless finished is set.
	 */
	protected final void setState(byte newState) {
		state = newState;
	}

	static final void setFinished(CreditsScreen screen, boolean finished) {
		screen.finished = finished;
	}

	static final Timer getTimer(CreditsScreen screen) {
		return screen.timer;
	}

	/**
	 * A cancelled Timer takes no new tasks, so this screen's timer cannot be restarted.
	 */
	public final void onHide() {
		// Stop the timer.
		timer.cancel();
		
	}
	/**
	 * Called when the size of the canvas changes, refreshes the screen.
	 */
	protected final void sizeChanged(int w, int h) {
		refresh();
	}
}
