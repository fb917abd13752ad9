/*
 * Groups the nine facelets of one cube face, built by create from a 4 by 4 grid of 16 points in
 * row-major order, and forwards color and rotation calls to them. Any other number of points makes
 * create return null.
 */
package sybefen.cube;

public final class Side
{
  private Facelet[] facelets;

  private Side(Facelet[] facelets)
  {
    this.facelets = facelets;
  }

  public final void setFaceletColor(int faceletIndex, int colorIndex)
  {
    // faceletIndex must be 0 to 8.
    this.facelets[faceletIndex].setColorIndex(colorIndex);
  }

  public final void rotate(Point3D axis, double angle)
  {
    for (int i = 0; i < this.facelets.length; i++)
    {
      this.facelets[i].rotate(axis, angle);
    }
  }

  public static Side create(Point3D[] points)
  {
    // there is no side whose number of corners
    // is different from 16
    if (points.length != 16)
    {
      return null;
    }
    else
    {
      Facelet facelets[] = null;

      facelets = new Facelet[9];

      // Facelet i at row r = i / 3 and column c = i % 3 takes points 4r+c, 4r+c+1, 4r+c+4 and
      // 4r+c+5; for facelet 4 that is 5, 6, 9, 10, keeping corners 0 and 3 diagonal.
      facelets[0] = new Facelet(new Point3D[] 
                                { points[0], points[1], points[4], points[5] });
      
      facelets[1] = new Facelet(new Point3D[] 
                 { points[1], points[2], points[5], points[6] });
      
      facelets[2] = new Facelet(new Point3D[] 
                 { points[2], points[3], points[6], points[7] });
      
      facelets[3] = new Facelet(new Point3D[] 
                 { points[4], points[5], points[8], points[9] });
      
      facelets[4] = new Facelet(new Point3D[] 
                 { points[5], points[6], points[9], points[10] });
      
      facelets[5] = new Facelet(new Point3D[] 
                 { points[6], points[7], points[10], points[11] });
      
      facelets[6] = new Facelet(new Point3D[] 
                 { points[8], points[9], points[12], points[13] });
      
      facelets[7] = new Facelet(new Point3D[] 
                 { points[9], points[10], points[13], points[14] });
      
      facelets[8] = new Facelet(new Point3D[] 
                 { points[10], points[11], points[14], points[15] });

      return new Side(facelets);
    }
  }

  protected final Facelet[] getFacelets()
  {
    return this.facelets;
  }

  protected final Facelet getFacelet(int index)
  {
    return this.facelets[index];
  }
}
