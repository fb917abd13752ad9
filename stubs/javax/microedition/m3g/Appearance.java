/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class Appearance extends Object3D {

	private int layer;
	private Texture2D[] textures = new Texture2D[2];
	private PolygonMode polygonMode;
	private CompositingMode compositingMode;

	public void setLayer(int layer) {
		if (layer < -63 || layer > 63) {
			throw new IndexOutOfBoundsException();
		}
		this.layer = layer;
	}

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}

	public void setPolygonMode(PolygonMode polygonMode) {
		this.polygonMode = polygonMode;
	}

	public void setCompositingMode(CompositingMode compositingMode) {
		this.compositingMode = compositingMode;
	}
}
