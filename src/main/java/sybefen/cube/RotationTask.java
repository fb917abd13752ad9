package sybefen.cube;

import sybefen.board.BoardScreen;
import sybefen.cube2.Move;

public final class RotationTask extends AnimationTask
{
  private Object lock;

  public RotationTask(Cube cube, Move move, BoardScreen renderer, Object lock)
  {
    this.cube = cube;
    this.move = move;
    this.renderer = renderer;
    this.lock = lock;
  }

/**
 * Executes one rotation, calling constantly the method 
 * this.renderer.refresh(). Synchronized on the lock object because
 * it must be executed one by one.
 * @see java.lang.Runnable#run()
 */
  public final void run()
  {
    // The shared lock makes rotations run one after another, and the animating flag is only set
    // while the lock is held.
    synchronized (this.lock)
    {
      this.cube.setAnimating(true);

      double angle = Math.toRadians(AnimationTask.speed);
      final int finalAngle = 90;

      // This runs 90/speed steps of speed degrees each. For example, speed 15 gives 6 frames.
      for (int i = 0; i < finalAngle; i += AnimationTask.speed)
      {
        this.cube.rotate(this.move, angle);
        this.renderer.refresh();
      }

      this.cube.setAnimating(false);
    }
  }
}
