package sybefen.cube2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EmptyStackException;

/**
 * This class provides a move history of 10 elements.
 * 
 */
public final class MoveHistory {

    /**
     * A ring buffer. top is the next slot to write, and size counts up to 10. When full, push
     * overwrites the oldest entry, so at most 10 moves can be popped back.
     */
    private Move[] history = new Move[10];
    private int size = 0;
    private int top = 0;
    
    public MoveHistory() {
        for (int i = 0; i < history.length; i++) {
            // Every slot holds a Move from the start, so toBytes can write all ten and fromBytes
            // can restore into existing objects.
            history[i] = new Move(16, 0);
        }
    }
    
    /**
     * Pushes a move on top of the stack.
     * 
     * @param move the move to store
     */
    public final void push(Move move) {
        // The caller's object is stored, and fromBytes later writes into it through setState.
        history[top] = move;
        
        if (top == 9) top = 0; else top++;

        if (size < 10) size++;
    }
    
    /**
     * Pops the top most move from the stack.
     * 
     * @return the last move
     */
    public final Move pop() {
        if (size == 0) throw new EmptyStackException();
        
        if (top == 0) top = 9; else top--;
        
        size--;
        
        return history[top];
    }
    
    /**
     * Checks if this history is empty.
     * 
     * @return true, if the history is empty
     */
    public final boolean isEmpty() {
        if (size == 0) return true; else return false;
    }
    
    /**
     * Extracts the contents into a byte array.
     * 
     * @return the contents of this stack as byte array.
     */
    public final synchronized byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Layout: size, top, the byte length of slot 0, then all ten slots in array order
            // regardless of size. Every move must serialize to that same length.
            dos.writeInt(size);
            dos.writeInt(top);
            dos.writeInt(history[0].getStateBytes().length);
            for (int i = 0; i < 10; i++) {
                dos.write(history[i].getStateBytes());
            }
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return baos.toByteArray();
    }
    
    /**
     * Restores the contents of this stack from a byte array.
     * 
     * @param b the byte array with stack contents
     */
    public final synchronized void fromBytes(byte[] b) {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // On short input the error is printed, and size and top may already be replaced.
            size = dis.readInt();
            top = dis.readInt();

            int length = dis.readInt();
            for (int i = 0; i < 10; i++) {
                byte[] data = new byte[length];
                dis.readFully(data);
                history[i].setState(data);
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    
    }
    
    /**
     * Clears (empties) this stack.
     */
    public final void clear() {
        // Slot contents are kept; only the counters are reset.
        size = 0;
        top = 0;
    }    
}
