/*
 * Shows three high-score tables, one column per difficulty, over a centred logo. paint does
 * bookkeeping as well as drawing. It reloads each table through new HighScoreScreen instances and
 * merges a nonzero static pendingScore into the table of the level named by the all.level setting.
 * It then sorts and stores that table and clears pendingScore, so the merge happens once. A rank
 * column is derived from the rows that hold any score. Setting delayNextPaint makes the next paint
 * sleep two seconds before drawing.
 */
package sybefen.board;

import sybefen.engine.HighScoreScreen;
import sybefen.sys.ConfigStore;
import sybefen.sys.Localizer;
import sybefen.util.ImageScaler;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class HighscoreScreen extends RepaintProxy {
	
	private Command backCommand;
	private Command[] commands;
	
	private Image logo;
	
	/**
	 * Five slots per level, with zero marking an empty slot; paint replaces these arrays with the
	 * stored tables.
	 */
	private int[] easyScores = new int[5];
	private int[] standardScores = new int[5];
	private int[] hardScores = new int[5];
	
	public HighscoreScreen(GameCanvas canvas) {
		super(canvas);
		backCommand = new Command(Localizer.getInstance().translate("Back"), Command.OK, 1);
		
		commands = new Command[1];
		commands[0] = backCommand;
		
		try {
			logo = Image.createImage("/resources/images/backgroundUniLogo.png");
			// Shrinks the logo by 10 pixels in height only, keeping its width.
			logo = ImageScaler.scale(logo, logo.getWidth(), logo.getHeight() - 10);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void onHide() {
		for (int i = 0; i < commands.length; i++) {
			removeCommand(commands[i]);
		}
	}

	public final Command[] getCommands() {
		return commands;
	}

	public final void paint(Graphics g) {
		// The sleep runs on whatever thread calls paint. The flag is cleared right after, so only
		// one paint is delayed.
		if (delayNextPaint) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		delayNextPaint = false;

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		//draw logo
		g.translate((getWidth() - logo.getWidth())/2 , (getHeight() - logo.getHeight())/2);
		g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// Coordinates from here on are relative to the logo's top-left corner because of the
		// translate above. The title letters sit 9 pixels apart on one baseline, each in its own
		// colour.
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(f);
		g.setColor(0, 0, 255);
		g.drawString("D", 32, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(255, 0, 0);
		g.drawString("r", 41, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString(".", 50, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(255, 255, 0);
		g.drawString("e", 59, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(0, 255, 0);
		g.drawString("i", 68, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.drawString("D", 77, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(255, 128, 0);
		g.drawString("R", 86, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(0, 255, 255);
		g.drawString("u", 95, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(255, 0, 128);
		g.drawString("C", 104, 45, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(0, 0, 0);
		
		f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(f);
		g.drawString("HIGHSCORE", 70, 65, Graphics.BOTTOM | Graphics.HCENTER);
			
		
		// Tables are fetched again on every paint, so the arrays reflect whatever was last stored.
		easyScores = new HighScoreScreen().getTable(1);
		standardScores = new HighScoreScreen().getTable(2);
		hardScores = new HighScoreScreen().getTable(3);
		
		int levelX, score;
		
		if (pendingScore > 0) 
		{
			score = pendingScore;
			
			// levelX doubles as the level selector: 30 for easy, 80 for standard and 140 for
			// anything else. That value picks the table to update.
			if (ConfigStore.getInstance().get("all.level").equals("easy")) { levelX = 30; }
			else if (ConfigStore.getInstance().get("all.level").equals("standard")) { levelX = 80; }
			else { levelX = 140; }
	
			int [] levelValues = null;
			int i,l;
			
			if (levelX == 30) { levelValues = easyScores; }
			else if (levelX == 80) { levelValues = standardScores; }
			else if (levelX == 140) { levelValues = hardScores; }
			
			l = levelValues.length;
			
			// The score goes into the first empty slot. For example, table {40, 25, 0, 0, 0} with
			// score 30 becomes {40, 25, 30, 0, 0}, and the sort then gives {40, 30, 25, 0, 0}.
			for (i = 0; i < l; i++)
			{
				if (levelValues[i] == 0)
				{
					levelValues[i] = score;
					break;
				}
				if (i == l - 1 && levelValues[0]>score)
					levelValues[0] = score;
			}
			sortDescending(levelValues);
			
			if (ConfigStore.getInstance().get("all.level").equals("easy"))
				new HighScoreScreen().setTable(levelValues, 1);
			else if (ConfigStore.getInstance().get("all.level").equals("standard"))
				new HighScoreScreen().setTable(levelValues, 2);
			else
				new HighScoreScreen().setTable(levelValues, 3);
			
			// Clearing the static score keeps later repaints from inserting it again.
			pendingScore = 0;
		}

		// Level headings appear only when at least one table has a nonzero first slot.
		if (easyScores[0] != 0 || standardScores[0] != 0 || hardScores[0] != 0)
		{
			f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setFont(f);
			g.drawString(Localizer.getInstance().translate("LevelEasy"), 30, 80, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(Localizer.getInstance().translate("LevelMiddle"), 80, 80, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(Localizer.getInstance().translate("LevelHard"), 130, 80, Graphics.BOTTOM | Graphics.HCENTER);
		}
		f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(f);
		
		// temp holds rank numbers for rows where any level has a score. For example, scores in
		// rows 0 and 1 only give {1, 2, 0, 0, 0}, which sorts to {2, 1, 0, 0, 0}. drawScores then
		// prints 1. on the first row and 2. on the second.
		int[] temp = new int[5];
		for (int i = 0; i < 5; i++)
		{
			if (easyScores[i] != 0 || standardScores[i] != 0 || hardScores[i] != 0)
				temp[i] = i + 1;
			else
				temp[i] = 0;
		}
		sortDescending(temp);
		
		drawScores(g, temp, 0, ".");
		drawScores(g, easyScores, 30, "");
		drawScores(g, standardScores, 80, "");
		drawScores(g, hardScores, 140, "");
	}
	
	/**
	 * Walks values from the last index down and skips zeros, so with a descending array the
	 * smallest nonzero value lands on the first row. Row i sits at y 97 + 15*(i-1) and is drawn in
	 * a darker red for each later row. Each row is framed by vertical lines at x 55 and 105.
	 */
	private static void drawScores(Graphics g, int[] values, int levelX, String dot)
	{
		int i = 1, l = values.length;
		
		for (l--; l >= 0; l--)
		{
			if (values[l] != 0)
			{
				switch (i)
				{
					case 1: g.setColor(0xFF3030); break;	// firebrick 1
					case 2: g.setColor(0xFF0000); break;	// red		
					case 3: g.setColor(0xEE0000); break;	// red 2      
					case 4: g.setColor(0xCD0000); break;	// red 3      
					case 5: g.setColor(0x8B0000); break;	// red 4
					default: g.setColor(0x0000FF);break;
				}
				g.drawString(""+values[l]+dot, levelX, 97 + 15 *(i - 1), Graphics.BOTTOM | Graphics.HCENTER);
				g.drawLine(55,87 - 3 + 15 *(i - 1), 55,96 - 3 + 15 *(i - 1)); 
				g.drawLine(105,87 - 3 + 15 *(i - 1), 105,96 - 3 + 15 *(i - 1)); 
				i++;
			}
		}
	}

	/**
	 * Bubble sort in place, largest first. It repeats full passes until one makes no swap, so
	 * arrays of length 0 or 1 return after a single pass.
	 */
	private static void sortDescending(int[] values)
    {
        int temp, i;
        boolean isSorted;
        do
        {
            isSorted = true;
            for (i = 1; i < values.length; i++)
            {
                if (values[i - 1] < values[i])
                {
                    temp = values[i - 1];
                    values[i - 1] = values[i];
                    values[i] = temp;
                    isSorted = false;
                }
            }
        } while (!isSorted);

    }
	public static int pendingScore = 0;
	public static boolean delayNextPaint = false;
}
