package sybefen.cube;

import sybefen.board.BoardScreen;
import sybefen.cube2.Move;

public abstract class AnimationTask implements Runnable
{
  public static int speed = 15;

  protected Cube cube;

  protected Move move;

  protected BoardScreen renderer;

  private boolean enabled = true;

  /**
   * Every entry divides 90 evenly, and tuneSpeed always picks one of them, so a rotation always
   * ends exactly on the quarter turn.
   */
  private final static int[] speeds =
  { 1, 2, 3, 5, 6, 9, 10, 15, 18, 30, 45 };

/**
 * use one rotation as default value to calibrate 
 * the animation speed on any machine.
 */
  public final boolean tuneSpeed()
  {
    if (this.enabled)
    {
      long start = System.currentTimeMillis();

      run();

      // Adding one millisecond keeps totalTime above zero for the division below.
      long totalTime = (System.currentTimeMillis() - start) + 1;
      // Example: speed 15 gives 6 steps; a run of 99 ms gives totalTime 100, frames 6*500/100 =
      // 30, result 90/30 = 3. A run too slow for one frame still counts one.
      int animstep = 90 / AnimationTask.speed;
      int frames = (int) Math.max(1, animstep * 500 / totalTime);
      int result = 90 / frames;

      // result has to be in this array
      int length = AnimationTask.speeds.length;
      int newSpeed = 0;
      int left = 0;
      int right = length - 1;
      int mid = -1;

      boolean done = false;
      // Binary search over speeds; when result is not found, the entry at left is taken.
      while (!done)
      {
        if (left < right)
        {
          mid = (left + right) / 2;

          if (result == AnimationTask.speeds[mid])
          {
            newSpeed = result;
            done = true;
          }
          else if (result > AnimationTask.speeds[mid])
          {
            left = mid + 1;
          }
          else if (result < AnimationTask.speeds[mid])
          {
            right = mid - 1;
          }
        }
        else
        {
          newSpeed = AnimationTask.speeds[left];
          done = true;
        }
      }

      AnimationTask.speed = newSpeed;
    }

    return this.enabled;
  }

  public void run()
  {
  }

}
