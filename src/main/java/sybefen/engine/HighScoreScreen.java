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
	 * Entries of the table with index 1, the easy level
	 */
	private int[] easyScores;
	
	/**
	 * Entries of the table with index 2, the standard level
	 */
	private int[] standardScores;
	
	/**
	 * Entries of the table with any other index, the professional level
	 */
	private int[] hardScores;
	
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
		// store: easy, then standard, then professional.
		boolean exists = RecordUtils.recordExists("sybefen_highscore");
		if(exists) {
			try {
				RecordStore rs = RecordStore.openRecordStore("sybefen_highscore",false);
				try {
					easyScores = RecordUtils.decodeIntArray(rs.getRecord(1));
					standardScores = RecordUtils.decodeIntArray(rs.getRecord(2));
					hardScores = RecordUtils.decodeIntArray(rs.getRecord(3));
				} finally {
					rs.closeRecordStore();
				}
			} catch (RecordStoreException e) { e.printStackTrace(); }
		}
		// With no stored table, or a record that cannot be read, a table starts as five zero
		// entries.
		if(easyScores == null) easyScores = new int[5];
		if(standardScores == null) standardScores = new int[5];
		if(hardScores == null) hardScores = new int[5];
	}
	
	/**
	 * Index 1 selects easyScores and 2 selects standardScores; any other value selects hardScores.
	 * The field array itself is returned, so changes to it show up in the table.
	 */
	public final int[] getTable(int index) {
		if(index==1) return easyScores;
		if(index==2) return standardScores;
		return hardScores;
	}

	/**
	 * Copies entries into the chosen table starting at 0. An entries array longer than the table
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final void setTable(int[] entries,int index) {
		if(index==1)
			for(int i=0;i<entries.length;i++)
				easyScores[i] = entries[i];
		else if(index==2)
			for(int i=0;i<entries.length;i++)
				standardScores[i] = entries[i];
		else
			for(int i=0;i<entries.length;i++)
				hardScores[i] = entries[i];

		try {		
			// The three records keep ids 1, 2 and 3, which the constructor relies on. Each is
			// replaced in place, so a write that fails keeps the stored table.
			RecordStore rs = RecordStore.openRecordStore("sybefen_highscore",true);
			try {
				byte[] b = RecordUtils.encodeIntArray(easyScores);
				RecordUtils.putRecord(rs,1,b);
				b = RecordUtils.encodeIntArray(standardScores);
				RecordUtils.putRecord(rs,2,b);
				b = RecordUtils.encodeIntArray(hardScores);
				RecordUtils.putRecord(rs,3,b);
			} finally {
				rs.closeRecordStore();
			}
		} catch(IOException exc) { exc.printStackTrace(); }
		catch(RecordStoreException exc) { exc.printStackTrace(); }
	}
}
