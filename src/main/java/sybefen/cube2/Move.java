/*
 * One turn of a cube layer: a level taken from LEVELS and a direction of 0 or 1, both checked on
 * construction, with serialization to two ints and an inverse that flips the direction.
 */
package sybefen.cube2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import sybefen.util.StateSerializer;

public final class Move implements StateSerializer{

	/**
	 * The first six entries are single face bits, and Scrambler draws only from these.
	 */
	public final static int[] LEVELS={1,2,4,8,16,32,65,72,80};
	
	private int direction;
	private int level;
	
	public Move(int level,int direction){
		this.level=level;
		// The throw fires only when the last entry is reached without a match; a match at any
		// index, the last included, breaks out first.
		for(int i=0;i<Move.LEVELS.length;i++){
			if(Move.LEVELS[i]==level){
				break;
			}
			if(i+1==Move.LEVELS.length)
				throw new IllegalArgumentException("Keine gültige Ebene");
		}
		this.direction=direction;
		if(!(this.direction==0||this.direction==1))
			throw new IllegalArgumentException("Keine gültige Richtung");
	}
	
	public final int getDirection(){
		return this.direction;
	}
		
	public final int getLevel(){
		return this.level;
	}
	
	/**
	 * Reads level, then direction, as two ints (8 bytes), the order getStateBytes writes them.
	 */
	public final void setState(byte[] state){
		ByteArrayInputStream bais = new ByteArrayInputStream(state);
		DataInputStream dis = new DataInputStream(bais);
		try{
			this.level=dis.readInt();
			this.direction=dis.readInt();
			dis.close();
			
		}catch(IOException e){
			// An array shorter than 8 bytes ends in EOFException, which is only printed here, so
			// any field read before it keeps its new value.
			e.printStackTrace();
		}
	}
	
	public final byte[] getStateBytes(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			dos.writeInt(this.level);
			dos.writeInt(this.direction);
			dos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	/**
	 * Direction 0 becomes 1 and 1 becomes 0; the level is kept.
	 */
	public final Move inverse(){
		return new Move(level,1-direction);
	}
	
	public final boolean matches(Move m){
		if(((Move)m).level!=this.level||((Move)m).direction!=this.direction)
			return false;
		return true;
	}
}
