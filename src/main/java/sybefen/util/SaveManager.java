package sybefen.util;

import sybefen.engine.DisplayManager;
import sybefen.engine.GameScreen;
import sybefen.sys.RecordUtils;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class manages the player's save games.
 *
 */
public final class SaveManager {
    /**
     * Created lazily by getInstance, so the last-saved marker is read from the store only once.
     */
    private static SaveManager instance;

    private int lastSaved;

    private SaveManager() {
    	if (RecordUtils.recordExists("sybefen_lastsavedgame")) {
    		RecordStore recordStore;
			try {
				recordStore = RecordStore.openRecordStore("sybefen_lastsavedgame", false);
				byte[] state;
				try {
					state = recordStore.getRecord(1);
				} finally {
					recordStore.closeRecordStore();
				}
				// Only the first byte of record 1 is read, so slot numbers must fit in a signed
				// byte. If opening or reading fails, the field keeps its default of 0.
				this.lastSaved = state[0];
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
    	}
    	else {
    		// -1 means no game has been saved; load then asks for "sybefen_savegame_-1" and
    		// returns null.
    		this.lastSaved = -1;
    	}
    }

    public static synchronized SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    /**
     * Saves the current game state into savegame slot 0 and marks
     * it as the last saved game.
     *
     * @param slot not used; the game is always saved into slot 0
     */
    public final void save(final int slot) {
    	String recordName = "sybefen_savegame_" + 0;
    	boolean lastSavedExists = RecordUtils.recordExists("sybefen_lastsavedgame");
    	
    	try {
    		// Each store holds exactly one record, with ID 1, which the constructor and loadSlot
    		// read. The savegame's record is replaced in place, so a write that fails keeps the
    		// last save.
    		RecordStore recordStore = RecordStore.openRecordStore(recordName, true);
    		try {
    			// The current screen must be a GameScreen, or the cast throws.
    			byte[] state = ((GameScreen) DisplayManager.getScreen()).getStateBytes();
    			RecordUtils.putRecord(recordStore, 1, state);
    		} finally {
    			recordStore.closeRecordStore();
    		}
    		
    		// The marker is deleted and rewritten only after the state record was stored.
    		if (lastSavedExists) {
    			RecordStore.deleteRecordStore("sybefen_lastsavedgame");
    		}
    		recordStore = RecordStore.openRecordStore("sybefen_lastsavedgame", true);
    		try {
    			byte[] num = new byte[1];
    			num[0] = (byte) 0;
    			recordStore.addRecord(num, 0, num.length);
    		} finally {
    			recordStore.closeRecordStore();
    		}
    		
    		this.lastSaved = 0;
    	} catch (RecordStoreException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Returns the game state of the last saved slot.
     *
     */
    public final byte[] load() {
    	return loadSlot(lastSaved);
    }

    /**
     * Returns the game state of the given savegame slot.
     *
     * @param slot the savegame slot you want to read in
     * @return the saved game state, or null if the slot holds no savegame
     */
    private static byte[] loadSlot(final int slot) {
    	byte[] state = null;
    	String recordName = "sybefen_savegame_" + slot;
    	if (RecordUtils.recordExists(recordName)) {
    		try {
				RecordStore recordStore = RecordStore.openRecordStore(recordName, false);
				try {
					state = recordStore.getRecord(1);
				} finally {
					recordStore.closeRecordStore();
				}
				
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
    	}
    	return state;
    }
}
