package sybefen.cube2;

import sybefen.util.StateSerializer;
import sybefen.util.Updatable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class stores and represents the state of the cube.
 * 
 * Any change of the state is reported to listeners.
 * 
 */
public class Cube implements StateSerializer {
    /**
     * Only one RotatorThread runs at a time: startAnimation replaces this reference only after the
     * previous worker has finished.
     */
    RotatorThread worker;
    
    // list of listeners, which are updated on every change
    private Vector listeners = new Vector();
    
    // indicates that the cube is locked and public methods to modify the state
    // will fail
    private boolean locked = false;
    
    private int moveCount = 0;
    
    // if suppressed is true, the move count will not increase on each move
    private boolean suppressed = false;
    
    /**
     * Face identifiers are single bits. Index i of this array selects row i of faceTable and of no
     * other table.
     */
    public static final int[] bits = {
        1, 2, 4, 8, 16, 32 
    };

    /**
     * Row i lists the four faces adjacent to face bits[i], in cyclic order. A row never contains
     * its own face or that face's opposite: the row for 1 holds 16, 8, 32, 4 but not 1 or 2.
     */
    private static int[][] faceTable = {
        {16, 8, 32, 4},
        {16, 4, 32, 8},
        
        {1, 32, 2, 16},
        {1, 16, 2, 32},
        
        {1, 4, 2, 8},
        {1, 8, 2, 4}
    };
    
    /**
     * The following tables describe the permutations applied for the face turns.
     *
     */
    private static final int[][] frontTurn = 
        {
         { 25,26,41,37,21,22,42,38,24,9,33,5,17,18,40,36,20,10,34,6 },
        { 1,2,0,0,2,1,0,0,1,0,0,0,1,1,0,0,1,0,0,0 } 
        };
    
    /**
     * Each turn table has two rows of 20 entries, passed as the two arguments of
     * Permutation.setPermutation.
     */
    private static final int[][] backTurn = 
    {
        { 21,25,37,38,22,26,41,42,17,9,36,5,20,24,33,34,18,10,40,6 },
        { 0,0,1,2,0,0,2,1,0,0,1,0,0,0,1,1,0,0,1,0 }
    };
    
    private static final int[][] leftTurn = 
    {
        { 22,25,41,21,38,26,42,37,17,9,33,20,6,24,40,5,18,10,34,36 },
        { 2,0,0,1,1,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0 }
    };
    
    private static final int[][] rightTurn = 
    {
        { 21,41,42,37,22,25,26,38,17,40,33,5,20,9,10,36,18,24,34,6 },
        { 0,1,2,0,0,2,1,0,0,0,0,0,0,0,0,0,0,0,0,0 }
    };
    
    /**
     * In the up and down tables the second row is all zero, unlike the other four.
     */
    private static final int[][] upTurn = 
    {
        { 37,21,25,41,22,26,42,38,5,17,9,33,20,24,40,36,18,10,34,6 },
        { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 }
    };
    
    private static final int[][] downTurn = 
    {
        { 21,25,41,37,26,42,38,22,17,9,33,5,20,24,40,36,10,34,6,18 },
        { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 }
    };
       
    /**
     * A new cube starts from new Permutation(). isSolved requires every position to hold itself
     * with orientation 0.
     */
    private Permutation state = new Permutation();
    
    private Move lastMove;
    
    public Cube() {
    }

    public Cube(Permutation state) {
        this.state = state.copy();
    }
    
    public final void addListener(Updatable u) {
        listeners.addElement(u);
    }
    
    public final void removeListener(Updatable u) {
        listeners.removeElement(u);
    }
    
    /**
     * Called from synchronized methods, so listeners run on the caller's thread while this cube's
     * monitor is held.
     */
    private void notifyListeners() {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            Updatable u = (Updatable) e.nextElement();
            u.update();
        }
    }
    
    public final synchronized Permutation getState() {
        return state.copy();
    }
    
    /**
     * Copies the cube's permutation into p, so p shows the cube as it is now. The cube itself,
     * moveCount and lastMove are not changed, and no listener is notified.
     */
    public final synchronized void setState(Permutation p) {
        state.copyInto(p);
    }
    
    /**
     * Apply a move to the cube.
     * 
     * @param move the move to apply
     */
    public final synchronized void move(Move move) {
        
        // While locked, public moves fail. The rotation thread goes through applyMove, which skips
        // this check.
        if (locked) throw new CubeException();
        
        applyMove(move);
    }
    
    /**
     * Actually moves the cube, without checking the lock. The thread performing the 
     * rotation uses this.
     * 
     * @param move the move to apply to the cube
     */
    synchronized void applyMove(Move move) {
        int level = move.getLevel();

        // Direction 1 repeats the turn three times. Any other direction value gives a single
        // forward turn.
        int turns = 1; 

        if (move.getDirection() == 1)     // a backward turn is done as three forward turns
            turns = 3;
        
        for (int turnNumber = 0; turnNumber < turns; turnNumber++) {
            switch (level) {
            case 16:
                state.setPermutation(frontTurn[0], frontTurn[1]);
                break;
            case 32:
                state.setPermutation(backTurn[0], backTurn[1]);
                break;
            case 4:
                state.setPermutation(leftTurn[0], leftTurn[1]);
                break;
            case 8:
                state.setPermutation(rightTurn[0], rightTurn[1]);
                break;
            case 1:
                state.setPermutation(upTurn[0], upTurn[1]);
                break;
            case 2:
                state.setPermutation(downTurn[0], downTurn[1]);
                break;
            // 80 = 64 + 16: the front turn three times, which is one backward front turn, then one
            // back turn.
            case 80:
                state.setPermutation(frontTurn[0], frontTurn[1]);
                state.setPermutation(frontTurn[0], frontTurn[1]);
                state.setPermutation(frontTurn[0], frontTurn[1]);
                state.setPermutation(backTurn[0], backTurn[1]);
                break;
            // 72 = 64 + 8: one left turn, then the right turn three times, which is one backward
            // right turn.
            case 72:
                state.setPermutation(leftTurn[0], leftTurn[1]);
                state.setPermutation(rightTurn[0], rightTurn[1]);
                state.setPermutation(rightTurn[0], rightTurn[1]);
                state.setPermutation(rightTurn[0], rightTurn[1]);
                break;
            // 65 = 64 + 1: the up turn three times, then one down turn.
            case 65:
                state.setPermutation(upTurn[0], upTurn[1]);
                state.setPermutation(upTurn[0], upTurn[1]);
                state.setPermutation(upTurn[0], upTurn[1]);
                state.setPermutation(downTurn[0], downTurn[1]);
                break;
            // An unknown level throws on the first pass before any table is applied, so state,
            // lastMove and moveCount stay unchanged.
            default: throw new RuntimeException("Should never happen");
            }
        }
        
        // A backward or combined move still counts as one move and notifies listeners once.
        lastMove = move;
        
        if (!suppressed) moveCount++;
        
        notifyListeners();
    }
    
    public final Move getLastMove() {
        return lastMove;
    }
    
    public final int getMoveCount() {
        return moveCount;
    }
    
    public final boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Not synchronized. It affects only moves applied after the call.
     */
    public final void setSuppressed(boolean b) {
        suppressed = b;
    }

    
    /**
     * setLocked(true) waits until the current holder releases the lock and then takes it. wait()
     * frees the monitor meanwhile, so applyMove can still run. setLocked(false) releases the lock
     * and wakes all waiters. An interrupt is printed and the wait continues. Both paths clear
     * lastMove and notify listeners.
     */
    public synchronized void setLocked(boolean newState) {
        if (! newState) {
            locked = false;
            notifyAll();
        } else {
            while (locked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            locked = true;
        }
        
        lastMove = null;
        
        notifyListeners();
    }
    
    public final boolean isLocked() {
        return locked;
    }
    
    public final synchronized boolean isSolved() {
        for (int i = 0; i < Permutation.ALL_POSITIONS.length; i++) {
            if (state.getOrientation(Permutation.ALL_POSITIONS[i]) != 0)
                return false;
            
            if (state.getPosition(Permutation.ALL_POSITIONS[i]) != Permutation.ALL_POSITIONS[i])
                return false;
        }
        
        return true;
    }

    /**
     * Reads the layout written by getStateBytes: an int byte count, an int moveCount, then that many
     * bytes for the permutation. On short input the error is printed, and moveCount may already
     * have been replaced. Listeners are not notified.
     */
    public synchronized void setState(byte[] state) {
      ByteArrayInputStream bais = new ByteArrayInputStream(state);
      DataInputStream dis = new DataInputStream(bais);
      try {
        int count = dis.readInt();
        moveCount = dis.readInt();
        byte[] data = new byte[count];
        dis.readFully(data);
        this.state.setState(data);
        dis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * The result is always eight bytes longer than the permutation's own bytes. For example, 40
     * state bytes give 48.
     */
    public synchronized byte[] getStateBytes() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      byte[] state = this.state.getStateBytes();
      try {
        dos.writeInt(state.length);
        dos.writeInt(moveCount);
        dos.write(state);
        dos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
      return baos.toByteArray();
    }
    
    /**
     * Listeners, locked and suppressed are not copied, and the other cube's listeners are not
     * notified.
     */
    public final synchronized void copyTo(Cube other) {
        other.state = state.copy();
        other.lastMove = lastMove;
        other.moveCount = moveCount;
    }
    
    /**
     * Returns the face that follows side around face. nextFace(1, 8) gives 32, and nextFace(1, 4)
     * wraps to 16. Throws if face is not one of the six bits or side is not adjacent to it.
     */
    public static int nextFace(int face, int side) {
        for (int i = 0; i < faceTable.length; i++)
            if (bits[i] == face) {
                for (int j = 0; j < faceTable[i].length; j++)
                    if (faceTable[i][j] == side)
                        return faceTable[i][(j + 1) % 4];
            }
        
        throw new IllegalArgumentException();
    }
    
    public static int oppositeFace(int face) {
        switch (face) {
        case 1: return 2;
        case 2: return 1;
        case 4: return 8;
        case 8: return 4;
        case 16: return 32;
        case 32: return 16;
        default:
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Returns the shared table row itself, so callers must not write into it.
     */
    public static int[] facesOf(int face) {
        for (int i = 0; i < faceTable.length; i++)
            if (bits[i] == face) {
                return faceTable[i];
            }
        
        throw new IllegalArgumentException();
    }
    
    public final void reset() {
        resetTo(0);
    }
        
    /**
     * Only moveCount is set here; the permutation is left as it is. Taking and releasing the lock
     * waits out any other holder, clears lastMove and notifies listeners twice.
     */
    protected final void resetTo(int moveCount) {
        setLocked(true);
        this.moveCount = moveCount;
        setLocked(false);
    }
    
    /**
     * A request made while the previous worker is alive is dropped, not queued.
     */
    public final void startAnimation(Move move) {
        if (worker != null) { 
            if (worker.isAlive()) {
                return;
            }
        }
        worker = new RotatorThread(this, this, 1, move);
        worker.start();
    }
}
