package sybefen.sys;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class handles the user preferences.
 *
 */
public final class ConfigStore {
	private static ConfigStore instance;

	/**
	 * The configuration keys and values.
	 */
	private Hashtable values;

	private ConfigStore() {
		// If reading or decoding fails, the defaults below are taken.
		if (RecordUtils.recordExists("sybefen_config")) {
			try {
				RecordStore recordStore = RecordStore.openRecordStore("sybefen_config", false);
				byte[] table;
				try {
					table = recordStore.getRecord(1);
				} finally {
					recordStore.closeRecordStore();
				}
				this.values = RecordUtils.decodeTable(table);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		if (this.values == null) {
			// Defaults are kept in memory only; they reach the store with the first set.
			this.values = new Hashtable();
			this.values.put("all.view", "2d");
			this.values.put("all.solver", "petrus");
			this.values.put("all.level", "standard");
			this.values.put("all.color", "colorOne");
			this.values.put("all.cursor", "cursorOne");
		}
	}

	public static synchronized ConfigStore getInstance() {
		if (ConfigStore.instance == null) {
			ConfigStore.instance = new ConfigStore();
		}
		return ConfigStore.instance;
	}

	/**
	 * Get the current value of a preference.
	 *
	 * @param name
	 *            The preference name you want to get.
	 * @return The preference's value.
	 */
	public final String get(final String name) {
		String result;
		try {
			// A missing preference yields its own name instead of null.
			result = this.values.get(name).toString();
		}
		catch (java.lang.NullPointerException npe) {
			result = name;
		}
		return result;
	}

	/**
	 * Sets an preference to the given value.
	 *
	 * @param name The name of the preference.
	 * @param value The value of the preference.
	 */
	public final void set(final String name, final String value) {
		this.values.put(name, value);
		String bufferName = "sybefen_config";
		try {
			// The store holds one record, with ID 1, which the constructor reads. It is replaced
			// in place, so a write that fails keeps the stored preferences.
			RecordStore recordStore = RecordStore.openRecordStore(bufferName, true);
			Hashtable table = this.values;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Layout must match RecordUtils.decodeTable: entry count, then a UTF key and a UTF
			// value per entry.
			dos.writeInt(table.size());

			// For each entry...
			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				dos.writeUTF(key != null ? key.toString() : "");
				dos.writeUTF(key != null ? table.get(key).toString()
						: "");
			}
			// Closing flushes the stream before the bytes are taken.
			dos.close();
			byte[] buffer = baos.toByteArray();
			
			try {
				RecordUtils.putRecord(recordStore, 1, buffer);
			} finally {
				recordStore.closeRecordStore();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
