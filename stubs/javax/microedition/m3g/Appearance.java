/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class Appearance extends Object3D {

	public void setLayer(int layer) {
		if (layer < -63 || layer > 63) {
			throw new IndexOutOfBoundsException();
		}
	}

	/** No renderer reads the textures or modes: nothing is kept */
	public void setTexture(int index, Texture2D texture) {
		if (index < 0 || index > 1) {
			throw new IndexOutOfBoundsException();
		}
	}

	public void setPolygonMode(PolygonMode polygonMode) {
	}

	public void setCompositingMode(CompositingMode compositingMode) {
	}
}
