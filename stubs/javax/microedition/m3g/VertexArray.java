/* Stand-in for the JSR-184 (M3G) class of the same name: no registry serves M3G, so this plain
 * replacement keeps the scene state the game reads back and renders no meshes. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {

	private byte[] values;
	private int componentCount;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		values = new byte[numVertices * numComponents];
		componentCount = numComponents;
	}

	public void set(int firstVertex, int numVertices, byte[] values) {
		System.arraycopy(values, 0, this.values, firstVertex * componentCount, numVertices * componentCount);
	}
}
