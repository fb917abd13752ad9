/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public abstract class Node extends Object3D {

	/** No renderer reads the scope: nothing is kept */
	public void setScope(int scope) {
	}

	/** No renderer reads the transform: nothing is kept */
	public void setTranslation(float tx, float ty, float tz) {
	}

	public void translate(float tx, float ty, float tz) {
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
	}

	public void preRotate(float angle, float ax, float ay, float az) {
	}
}
