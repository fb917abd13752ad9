package sybefen.engine;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sybefen.board.HighscoreScreen;
import sybefen.screen.BackAnyKeyScreen;
import sybefen.sys.RecordUtils;

/**
 * Activates the highscore to indicate
 *
 */
public final class HighScoreScreen extends CanvasScreen {

	/**
	 * Entries of the table with index 1
	 */
	private int[] scores;
	
	/**
	 * Entries of the table with index 2
	 */
	private int[] times;
	
	/**
	 * Entries of the table with any other index
	 */
	private int[] moves;
	
	/**
	 * Register view & controller
	 */
	public HighScoreScreen() {
		super();

		// register our screen
		view = new HighscoreScreen(this);
		controller = new BackAnyKeyScreen(getView());

		Command[] cs = view.getCommands();
		for(int i=0;i<cs.length;i++)
			addCommand(cs[i]);
		setCommandListener(controller);

		// Records are read by id 1, 2 and 3, which is the order setTable adds them to a fresh
		// store: scores, then times, then moves.
		boolean exists = RecordUtils.recordExists("sybefen_highscore");
		if(exists) {
			try {
				RecordStore rs = RecordStore.openRecordStore("sybefen_highscore",false);
				scores = RecordUtils.decodeIntArray(rs.getRecord(1));
				times = RecordUtils.decodeIntArray(rs.getRecord(2));
				moves = RecordUtils.decodeIntArray(rs.getRecord(3));
				rs.closeRecordStore();
			} catch (RecordStoreException e) { e.printStackTrace(); }
		} else {
			// With no stored table, every table starts as five zero entries.
			scores = new int[5];
			times = new int[5];
			moves = new int[5];
		}
	}
	
	/**
	 * Index 1 selects scores and 2 selects times; any other value selects moves. The field array
	 * itself is returned, so changes to it show up in the table.
	 */
	public final int[] getTable(int index) {
		if(index==1) return scores;
		if(index==2) return times;
		return moves;
	}

	/**
	 * Copies entries into the chosen table starting at 0. An entries array longer than the table
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final void setTable(int[] entries,int index) {
		if(index==1)
			for(int i=0;i<entries.length;i++)
				scores[i] = entries[i];
		else if(index==2)
			for(int i=0;i<entries.length;i++)
				times[i] = entries[i];
		else
			for(int i=0;i<entries.length;i++)
				moves[i] = entries[i];

		boolean exists = RecordUtils.recordExists("sybefen_highscore");
		try {		
			// Deleting and recreating the store makes the three records get ids 1, 2 and 3 again,
			// which the constructor relies on.
			if(exists) RecordStore.deleteRecordStore("sybefen_highscore");
			RecordStore rs = RecordStore.openRecordStore("sybefen_highscore",true);

			byte[] b = RecordUtils.encodeIntArray(scores);
			rs.addRecord(b,0,b.length);
			b = RecordUtils.encodeIntArray(times);
			rs.addRecord(b,0,b.length);
			b = RecordUtils.encodeIntArray(moves);
			rs.addRecord(b,0,b.length);

			rs.closeRecordStore();
		} catch(IOException exc) { exc.printStackTrace(); }
		catch(RecordStoreException exc) { exc.printStackTrace(); }
	}
}
