package sybefen.cube;

public final class CubeLayer
{
  private int[] indices;

  private Cube cube;

  /**
   * Create a set of polygons belonging to the same plane
   */
  public CubeLayer(int[] indices, Cube cube)
  {
    this.indices = indices;
    this.cube = cube;
  }

  /**
   * Rotates all the tiles corresponding to the computed indices
   * @param axis
   * @param angle
   */
  public final void rotate(Point3D axis, double angle)
  {
    Facelet facelet = null;
    int index = 0;

    for (int i = 0; i < this.indices.length; i++)
    {
      // Each stored index is translated by the palette first, so the tile map is looked up by the
      // mapped index.
      index = this.cube.getPalette().mapPosition(this.indices[i]);

      facelet = (Facelet) this.cube.getTileMap().get(new Integer(index));

      if (facelet == null)
      {
        // Facelets already rotated earlier in this loop stay rotated when this is thrown.
        throw new RuntimeException("CubeLayer>Couldn't " 
                 + "find a Facelet to rotate!");
      }
      else
      {
        facelet.rotate(axis, angle);
      }
    }
  }
}
