package sybefen.engine;

/**
 * Indicates a view to activate and hide
 *
 */
public interface Screen {

	/**
	 * Show the screen
	 */
	public void show();

	/**
	 * Hide the screen
	 */
	public void hide();
}
