package sybefen.util;

/**
 * This interface defines the update method of all
 * updatable components.
 *
 */
public interface Updatable {
    /**
	 * Updates the component(s).
     */
    void update();
}
