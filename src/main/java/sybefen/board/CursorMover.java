/*
 * Handles one direction key on its own thread: the cursor moves first, and only if that leaves it
 * off center is the cursor put back and the direction turned into an animated turn of the board;
 * otherwise the owning screen just repaints.
 */
package sybefen.board;

import sybefen.cube.AnimatedTurn;
import sybefen.cube.Cube;

class CursorMover extends Thread {
    private Cube board;
    private PuzzleScreen screen;
    private int direction;
    private final PuzzleScreen owner;

    CursorMover(PuzzleScreen owner, Cube board, PuzzleScreen screen, int direction) {
        super("CursorMover");
        this.owner = owner;
        this.board = board;
        this.screen = screen;
        this.direction = direction;
    }

    public void run() {
        // Checked before taking the class lock, so a key pressed during an animation is dropped,
        // not queued.
        if (owner.renderer.isAnimating()) {
            return;
        }
        // Only one cursor move is handled at a time
        synchronized (CursorMover.class) {
            owner.input.onDirectionKey(direction);
            if (owner.input.isOffCenter()) {
                owner.input.moveBack();
                AnimatedTurn anim;
                switch (direction) {
                    case 1:
                        anim = new AnimatedTurn(board, 1, screen, owner.lock);
                        break;
                    case 2:
                        anim = new AnimatedTurn(board, 2, screen, owner.lock);
                        break;
                    case 3:
                        anim = new AnimatedTurn(board, 3, screen, owner.lock);
                        break;
                    case 4:
                        anim = new AnimatedTurn(board, 4, screen, owner.lock);
                        break;
                    // Any other direction leaves the cursor moved back and nothing turned.
                    default:
                        return;
                }
                // When tuneSpeed returns false the turn runs right here, still holding the class
                // lock, so other movers wait for it.
                if (!anim.tuneSpeed()) {
                    anim.run();
                }
            } else {
                owner.refresh();
            }
        }
    }
}
