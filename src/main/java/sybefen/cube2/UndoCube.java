/*
 * Cube that records applied moves so they can be undone and redone. Ordinary moves go onto the
 * undo history and clear redo; undo and redo set the suppressed flag, which makes the next
 * applyMove skip that bookkeeping and clear the flag, and they move inverses between the two
 * histories. Undos are counted in a static field shared by every instance.
 */
package sybefen.cube2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EmptyStackException;

public final class UndoCube extends Cube{

	private MoveHistory undo = new MoveHistory();
	private MoveHistory redo = new MoveHistory();
	private static int undoCount = 0;
	public UndoCube(){};
	/**
	 * Resetting the static undo counter here affects every instance.
	 */
	public UndoCube(Cube cube){
		cube.copyTo(this);
		reset();
		UndoCube.undoCount = 0;
	}

	/**
	 * Both branches end with the flag cleared, so suppression covers one move only.
	 */
	public synchronized final void applyMove(Move m){
		if(!isSuppressed()) 
			this.redo.clear();
				
		if(isSuppressed()){
			super.applyMove(m);
		}else{			
			this.undo.push(m);
			super.applyMove(m);
		}
		setSuppressed(false);
	}

	public final boolean canUndo(){
		if(!this.undo.isEmpty())
			return true;
		return false;	
	}
	
	public final boolean canRedo(){
		if(!this.redo.isEmpty()) return true;
		return false;	
	}
	
	/**
	 * Redo holds inverses: undoing (16,0) pushes (16,1), and redo inverts it back, applying (16,0)
	 * and pushing it onto undo; an empty history throws EmptyStackException.
	 */
	public final void undo(){
		
		if(canUndo()){
			setSuppressed(true);
			UndoCube.undoCount++;
			resetTo(getMoveCount() - 1);
			Move m = this.undo.pop();
			Move undoMove = m.inverse();
			this.redo.push(undoMove);
			move(undoMove);	
		}else{
			throw new EmptyStackException();
		}	
	}
	
	public final void redo(){
		if(canRedo()){
			resetTo(getMoveCount() + 1);
			setSuppressed(true);
			Move m = this.redo.pop();
			Move redoMove = m.inverse();
			this.undo.push(redoMove);
			move(redoMove);	
		}else{
			throw new EmptyStackException();
		}	
	}
	public static int getUndoCount(){
		return UndoCube.undoCount;
	}
	
	/**
	 * Layout: suppressed flag, static undo count, undo history length and bytes, redo history
	 * bytes, then Cube state length and bytes.
	 */
	public synchronized final byte[] getStateBytes(){
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			
			byte[] undoData = this.undo.toBytes();		
			int undoLength = undoData.length;
			
			dos.writeBoolean(isSuppressed());
			dos.writeInt(UndoCube.undoCount);
			dos.writeInt(undoLength);
			dos.write(undoData);
			dos.write(this.redo.toBytes());
			byte[] cubeState = super.getStateBytes();
			int size = cubeState.length;
			dos.writeInt(size);
			dos.write(cubeState);
			dos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * Fields are read in the order getStateBytes writes them.
	 */
	public synchronized final void setState(byte[] b){
		
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		
		try{
			
			setSuppressed(dis.readBoolean());
			UndoCube.undoCount = dis.readInt();
			int undoLength = dis.readInt();
			int redoLength = undoLength; 
			byte[] undoData = new byte[undoLength];
			byte[] redoData = new byte[redoLength];
			dis.readFully(undoData);
			dis.readFully(redoData);
			
			this.undo.fromBytes(undoData);
			this.redo.fromBytes(redoData);
			
			int size = dis.readInt();
			byte[] cubeData = new byte[size];
			dis.readFully(cubeData);
			super.setState(cubeData);
			
			dis.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public synchronized final void setLocked(boolean l){
		super.setLocked(l);
	}
	/**
	 * Starts a MoveWorker with mode 2 only when no earlier worker is alive, so a call during a
	 * running one does nothing; startRedo does the same with mode 3.
	 */
	public final void startUndo(){
		if(this.worker==null||!this.worker.isAlive()){
			this.worker=new MoveWorker(this,this,2);
			worker.start();
		}
	}
	public final void startRedo(){
		if(this.worker==null||!this.worker.isAlive()){
			this.worker=new MoveWorker(this,this,3);
			worker.start();
		}
	}
}
