package sybefen.util;

import java.io.IOException;

/**
 * An interface for objects whose state can be saved to
 * and loaded from records.
 *
 */
public interface StateSerializer {
    /**
     * Returns the serialized state (byte-array).
     *
     * @return a byte array describing the current state
     * @throws java.io.IOException if an I/O error occurs
     */
    byte[] getStateBytes() throws IOException;

    /**
     * Restores the previously serialized state.
     *
     * @param state the serialized state
     * @throws java.io.IOException if an I/O error occurs
     */
    void setState(byte[] state) throws IOException;
}
