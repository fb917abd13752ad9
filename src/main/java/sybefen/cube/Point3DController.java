package sybefen.cube;

import sybefen.cube2.Move;

/**
 * Takes a layer move and an angle in radians for the view it controls.
 */
interface Point3DController
{
  public void nudge(Move aMove, double rotation);
}
