package sybefen.sys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class handles the user records.
 *
 */
public final class RecordUtils {
	/**
	 * Builds a hashtable representing a given byte array.
	 *
	 * @param buffer the entry count followed by UTF key/value pairs
	 * @return the decoded hashtable
	 * @throws java.io.IOException if the buffer cannot be read
	 */
	public static Hashtable decodeTable(final byte[] buffer) throws IOException {
		// Expects an int count followed by that many UTF key/value pairs, as ConfigStore writes
		// them. A count of zero or less gives an empty table, a short buffer throws EOFException,
		// and a repeated key keeps its last value.
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);

		int entriesLeft = dis.readInt();
		Hashtable table = new Hashtable();

		while (entriesLeft-- > 0) {
			String key = dis.readUTF();
			String value = dis.readUTF();
			table.put(key, value);
		}
		dis.close();
		return table;
	}

	/**
	 * Returns true, if the given recordStore exists.
	 *
	 * @param name name of the record store to check
	 * @return whether the given recordstore exists
	 */
	public static boolean recordExists(final String name) {
		// null is returned when this suite has no record stores.
		String[] stores = RecordStore.listRecordStores();
		if (stores != null) {
			for (int i = 0; i < stores.length; i++) {
				if (stores[i].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stores data as the record with the given id in an open store: replaced in place when the
	 * store already holds that many records, added otherwise. The stores here never delete a
	 * record, so ids count up from 1.
	 *
	 * @param store the open record store
	 * @param id the id of the record to write
	 * @param data the bytes to store
	 * @throws RecordStoreException if the write fails; the record then keeps its old bytes
	 */
	public static void putRecord(final RecordStore store, final int id, final byte[] data)
			throws RecordStoreException {
		if (store.getNumRecords() >= id) {
			store.setRecord(id, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
	}

	/**
	 * Decodes a byte array to an integer array.
	 * 
	 * @param bytes the encoded array
	 * @return return an integer-array with encoded values (see
	 *         encodeIntArray for further details)
	 */
	public static int[] decodeIntArray(final byte[] bytes) {
		// On a read error the array is returned partly filled, or null if even the length could
		// not be read.
		int[] array = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bais);
		try {
			int arrayLength = dis.readInt();
			array = new int[arrayLength];

			for (int i = 0; i < arrayLength; i++) {
				array[i] = dis.readInt();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return array;
	}

	/**
	 * Encode an integer array into a byte array.
	 * <br />
	 * The order is: (arrayLength, value_0, value_1, value_2, ..., value_n)
	 *
	 * @param arr the array of integers you want to encode.
	 * @return an array of bytes including the information of the given array
	 * @throws java.io.IOException if writing fails
	 */
	public static byte[] encodeIntArray(final int[] arr) throws IOException {
		// Output is 4 + 4n big-endian bytes: {5, 7} gives hex 00000002 00000005 00000007.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		dos.writeInt(arr.length);

		for (int i = 0; i < arr.length; i++) {
			dos.writeInt(arr[i]);
		}
		dos.flush();
		return baos.toByteArray();
	}
}
