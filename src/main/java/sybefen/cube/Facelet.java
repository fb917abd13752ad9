/*
 * Represents one square tile of the cube as four corner points, a center point and a color index.
 * Rotation turns the corners and the center about the same axis, draw projects the corners and
 * fills the tile in a color taken from the configured scheme, and isBehind compares centers so
 * Sorter can order tiles by depth. Corners 0 and 3 must be diagonal opposites, since the center is
 * their midpoint and the fill splits the tile along the diagonal from corner 1 to corner 2.
 */
package sybefen.cube;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import sybefen.cube2.FaceNet;
import sybefen.engine.DisplayManager;
import sybefen.sys.ConfigStore;
import sybefen.sys.GameException;

public final class Facelet
{
  private Point3D[] corners;

  private int colorIndex;

  private Point3D center;

  private String colorScheme;

  /**
   * Define a single tile(Facelet) of the main cube, that will 
   * be set in some plane when the user starts to play with it.
   * @param points; one of the tiles points. We'll assume that
   * we always get this 4 points from the same tile.
   */
  public Facelet(Point3D[] points)
  {
    this.corners = new Point3D[points.length];

    // The scheme name is read once, here, and draw compares it against three known names.
    this.colorScheme = ConfigStore.getInstance().get("all.color");

    // Each corner is copied because Side passes the same grid point to up to four neighbouring
    // tiles; rotating shared objects would turn them once per tile.
    for (int i = 0; i < points.length; i++)
    {
      this.corners[i] = new Point3D(points[i].getX(), 
                                    points[i].getY(), points[i].getZ());
    }

    this.center = points[0].midpoint(points[3]);
  }

  /**
   * Sets the color code for one tile. 
   */
  public final void setColorIndex(int code)
  {
    this.colorIndex = code;
  }

  /**
   * Rotates the tile 
   * @param axis Point3D
   * @param angle double
   */
  public final void rotate(Point3D axis, double angle)
  {
    for (int i = 0; i < this.corners.length; i++)
    {
      this.corners[i].rotate(axis, angle);
    }

    // The center turns with the corners so isBehind compares the tile's current position.
    this.center.rotate(axis, angle);
  }

  public final void draw(Graphics graphics)
  {
    boolean color;

    int[] corner0 = this.corners[0].project(Cube.cellSize, Cube.fieldOfView);
    int[] corner1 = this.corners[1].project(Cube.cellSize, Cube.fieldOfView);
    int[] corner2 = this.corners[2].project(Cube.cellSize, Cube.fieldOfView);
    int[] corner3 = this.corners[3].project(Cube.cellSize, Cube.fieldOfView);

    try
    {
      Display disp = DisplayManager.getDisplay();

      // On a monochrome display, or when the display cannot be obtained, color stays false and
      // nothing is painted.
      color = disp.isColor();
    }
    catch (GameException e)
    {
      color = false;
    }

    if (color)
    {
      int c = 0x505050;
      // Only the values 1, 2, 4, 8, 16 and 32 pick a scheme color; any other value, or an unknown
      // scheme name, leaves the gray default.
      int face = FaceNet.upperBits(this.colorIndex);

      if (this.colorScheme.equals("colorOne"))
      {
        switch (face)
        {
        case 1:
          c = 0xFF0000;
          break;
        case 2:
          c = 0x00FF00;
          break;
        case 4:
          c = 0xFFFF00;
          break;
        case 8:
          c = 0x0000FF;
          break;
        case 16:
          c = 0xFFA500;
          break;
        case 32:
          c = 0xFFFFFF;
          break;
        default:
          c = 0x505050;
          break;
        }
      }
      else if (this.colorScheme.equals("colorTwo"))
      {
        switch (face)
        {
        case 1:
          c = 0xFFFF00;
          break;
        case 2:
          c = 0xCD6600;
          break;
        case 4:
          c = 0x97FFFF;
          break;
        case 8:
          c = 0x9ACD32;
          break;
        case 16:
          c = 0xFFEFD5;
          break;
        case 32:
          c = 0xFF34B3;
          break;
        default:
          c = 0x505050;
          break;
        }
      }
      else if (this.colorScheme.equals("colorThree"))
      {
        switch (face)
        {
        case 1:
          c = 0x8A2BE2;
          break;
        case 2:
          c = 0x7FFF00;
          break;
        case 4:
          c = 0xFF3030;
          break;
        case 8:
          c = 0xFF8247;
          break;
        case 16:
          c = 0xCDCDB4;
          break;
        case 32:
          c = 0xFFD700;
          break;
        default:
          c = 0x505050;
          break;
        }
      }


      graphics.setColor(c);

      // Triangles 0-1-2 and 3-1-2 share the diagonal from corner 1 to corner 2 and together cover
      // the tile.
      graphics.fillTriangle(corner0[0], corner0[1],
                            corner1[0], corner1[1], 
                            corner2[0], corner2[1]);

      graphics.fillTriangle(corner3[0], corner3[1], 
                            corner1[0], corner1[1],
                            corner2[0], corner2[1]);


      // The black outline follows the four outer edges and skips the 1-2 diagonal, so the split
      // stays invisible.
      graphics.setColor(0);

      graphics.drawLine(corner0[0], corner0[1],
       corner1[0], corner1[1] );

      graphics.drawLine(corner0[0], corner0[1],
       corner2[0], corner2[1] );

      graphics.drawLine(corner2[0], corner2[1],
       corner3[0], corner3[1] );

      graphics.drawLine(corner3[0], corner3[1],
       corner1[0], corner1[1] );
    }
  }


  public final boolean isBehind(Facelet polygon)
  {
    // True when the other tile's center lies further along z; near-equal z falls back to comparing
    // y, and near-equal y to comparing x.
    double u = polygon.center.getZ();
    double v = this.center.getZ();

    if (nearlyEqual(u, v, 10))
    {
      double u2 = polygon.center.getY();
      double v2 = this.center.getY();

      if (nearlyEqual(u2, v2, 10))
      {
        if (polygon.center.getX() > this.center.getX())
          return true;
        else
          return false;
      }
      else if (u2 > v2)
      {
        return true;
      }
      else
      {
        return false;
      }

    }
    else if (u > v)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // compares both values at one decimal place, allowing a difference of one step
  private static boolean nearlyEqual(final double a, final double b, 
                                     int precision)
  {
    // Casting truncates, so 1.25 and 1.34 become 12 and 13 and count as equal, while 1.25 and 1.45
    // become 12 and 14 and do not.
    int pa = (int) (a * 10);
    int pb = (int) (b * 10);

    int c = pa - pb;

    if (c <= 1 && c >= -1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
