/*
 * Vector of Move objects with a move counter kept apart from the element count: addMove raises
 * both, while addMoveCount changes only the counter. The saved state is the counter followed by
 * each move as a length-prefixed Move record.
 */
package sybefen.cube2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import sybefen.util.StateSerializer;

public final class MoveList extends Vector implements StateSerializer{

	private int moveCount=0;
	
	public final synchronized void addMove(Move move){
		super.addElement(move);
		this.moveCount++;
	}

	public final int getMoveCount(){
		return this.moveCount;
	}
	
	public final void addMoveCount(int i){
		this.moveCount+=i;
	}

	public final void setState(byte[] state){
		removeAllElements();
		ByteArrayInputStream bais = new ByteArrayInputStream(state);
		DataInputStream dis = new DataInputStream(bais);
		try{
			int moveCount=dis.readInt();
			byte[] dd=null;
			Move move=null;
			while(dis.available()>0){
				dd=new byte[dis.readInt()];
				dis.read(dd,0,dd.length);
				// 32 is a valid level, so this placeholder passes the constructor's checks before
				// setState overwrites both fields.
				move=new Move(32,0);
				move.setState(dd);
				addMove(move);
			}
			// addMove raised the counter once per record while loading, so the saved value
			// replaces it here.
			this.moveCount=moveCount;
			dis.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public final byte[] getStateBytes(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			dos.writeInt(this.moveCount);
			Enumeration en=elements();
			byte[] dd=null;
			while(en.hasMoreElements()){
				dd=((Move)en.nextElement()).getStateBytes();
				dos.writeInt(dd.length);
				dos.write(dd);
			}
			dos.close();	
		}catch(IOException e){
			e.printStackTrace();
		}

		return baos.toByteArray();
	}


}
