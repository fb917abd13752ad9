/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {

	public static final int CULL_NONE = 162;

	/** No renderer reads the culling: nothing is kept */
	public void setCulling(int mode) {
	}
}
