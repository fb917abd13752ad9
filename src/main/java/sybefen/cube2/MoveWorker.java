/*
 * Runs the inherited thread body first, then undoes one move in mode 2 or redoes one in mode 3 on
 * the cube.
 */
package sybefen.cube2;

final class MoveWorker extends RotatorThread {
    MoveWorker (UndoCube cube, Cube source, int mode) {
        super(source, cube, mode, null);
    }
    
    
    public final void run() {
        super.run();
        
        if (mode == 2) {
            ((UndoCube) cube).undo();
            return;
        }
        
        if (mode == 3) {
            ((UndoCube) cube).redo();
        }
    }
}
