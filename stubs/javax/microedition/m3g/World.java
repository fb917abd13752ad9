/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class World extends Group {

	private Background background;

	/** No renderer reads the camera: nothing is kept */
	public void setActiveCamera(Camera camera) {
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Background getBackground() {
		return background;
	}
}
