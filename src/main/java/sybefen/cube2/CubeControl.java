/*
 * Playback controls for a cube, plus StateSerializer state saving and loading.
 */
package sybefen.cube2;

import sybefen.util.StateSerializer;

public interface CubeControl extends StateSerializer {
	public void play();
	public void step();
	public void stop();
	public void setEnabled(boolean enabled);
}
