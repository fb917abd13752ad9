/*
 * Keeps which piece sits at each of the 20 cube positions and each piece's orientation, in one
 * Hashtable. Position keys map to the piece there; piece|0x40 keys map to that piece's
 * orientation, which setPermutation keeps in 0 to 2 for corners and 0 to 1 for edges.
 * setPermutation moves and twists pieces, FaceNet reads the table through getPosition and
 * getOrientation, and the StateSerializer methods save and restore it as int pairs.
 */
package sybefen.cube2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import sybefen.util.StateSerializer;

public final class Permutation implements StateSerializer{
	/**
	 * Corners come first, so index i<8 in setPermutation's arrays means a corner; every value is
	 * below 0x40, so orientation keys never clash with position keys.
	 */
	public final static int[] ALL_POSITIONS={21,25,41,37,22,26,42,38,
										17,9,33,5,20,24,40,36,
										18,10,34,6};
	public final static int[] CORNER_POSITIONS={21,25,41,37,22,26,42,38};
	public final static int[] EDGE_POSITIONS={17,9,33,5,20,24,40,36,
												  18,10,34,6};

	private Hashtable mapping=null;
	
	public Permutation(){
		mapping=new Hashtable();
		for(int i=0;i<Permutation.ALL_POSITIONS.length;i++){
			put(Permutation.ALL_POSITIONS[i],Permutation.ALL_POSITIONS[i]);
			// orientation entries are stored under the position key with bit 0x40 set
			put(Permutation.ALL_POSITIONS[i]|0x40,0);
		}
	}
	
	/**
	 * The piece at ALL_POSITIONS[i] moves to newPosition[i] and its orientation grows by
	 * newOrientation[i] modulo 3 for corners and 2 for edges: a corner at 2 given 2 ends at 1. The
	 * new table replaces the old one only after all checks pass, so a rejected call leaves the
	 * cube unchanged.
	 */
	public final void setPermutation(int[] newPosition,int[] newOrientation){
		if(newPosition.length!=Permutation.ALL_POSITIONS.length || newOrientation.length!=Permutation.ALL_POSITIONS.length)
			throw new IllegalArgumentException("Arraylänge falsch");
		Hashtable newMapping=new Hashtable();
		for(int i=0;i<Permutation.ALL_POSITIONS.length;i++){
			int orientation=lookup(lookup(Permutation.ALL_POSITIONS[i])|0x40);
			if(i<8){
				if(newOrientation[i]>2 || newOrientation[i]<0)
					throw new IllegalArgumentException("Orientierung falsch");
				orientation+=newOrientation[i];
				orientation=orientation%3;
			}
			else{
				if(newOrientation[i]>1 || newOrientation[i]<0)
					throw new IllegalArgumentException("Orientierung falsch");
				orientation+=newOrientation[i];
				orientation=orientation%2;
			}
			newMapping.put(new Integer(lookup(Permutation.ALL_POSITIONS[i])|0x40),new Integer(orientation));
			newMapping.put(new Integer(newPosition[i]),new Integer(lookup(Permutation.ALL_POSITIONS[i])));
		
		}
		// Every position must end up holding a piece, which rejects duplicates and values outside
		// ALL_POSITIONS in newPosition, and corner positions must hold corner pieces.
		for(int i=0;i<Permutation.ALL_POSITIONS.length;i++){
			Integer piece=null;
			if((piece=(Integer)newMapping.get(new Integer(Permutation.ALL_POSITIONS[i])))==null){
				throw new IllegalArgumentException("Illegaler positionChange");
			}
			if(i<8){
				if(i<8&&!isCorner(piece.intValue())){
					throw new IllegalArgumentException("Illegaler positionChange");
				}
				if(i>7&&isCorner(piece.intValue())){
					throw new IllegalArgumentException("Illegaler positionChange");
				}
			}
		}
		mapping=newMapping;
	}
	private static boolean isCorner(int i){
		for(int j=0;j<CORNER_POSITIONS.length;j++){
			if(i==CORNER_POSITIONS[j])
				return true;
		}
		return false;
	}
	public final Permutation copy(){
		Permutation p=new Permutation();
		copyInto(p);
		return p;
	}
	/**
	 * Gives p its own Hashtable with this one's entries, so later puts on either side do not reach
	 * the other.
	 */
	public final void copyInto(Permutation p){
		Enumeration en=mapping.keys();
		Hashtable newMapping=new Hashtable();
		while(en.hasMoreElements()){
			Integer key=(Integer)en.nextElement();	
			Integer value=(Integer)mapping.get(key);
			newMapping.put(key,value);
		}
		p.mapping=newMapping;
	}
	
	public final int getOrientation(int keyPosition){
		return lookup(keyPosition|0x40);
	}
	/**
	 * Linear scan for the position holding the given piece; orientation keys are refused.
	 */
	public final int getInverse(int position){
		if((position&0x40)>0)
			throw new NoSuchElementException();
		for(int i=0;i<Permutation.ALL_POSITIONS.length;i++){
			if(lookup(Permutation.ALL_POSITIONS[i])==position){
				return Permutation.ALL_POSITIONS[i];
			}
		}
		throw new NoSuchElementException();
	}
	
	public final int getPosition(int position){
		if((position&0x40)>0)
			throw new NoSuchElementException();
		return lookup(position);
	}
	
	private int lookup(int key){
		Integer i=null;
		if((i=(Integer)mapping.get(new Integer(key)))==null)
			throw new NoSuchElementException();
		return i.intValue();
	}
	private void put(int key,int value){
			mapping.put(new Integer(key),new Integer(value));

	}

	/**
	 * Reads key/value int pairs into the current table without clearing it, so keys absent from
	 * the data keep their old values.
	 */
	public final void setState(byte[] state){
		ByteArrayInputStream bais = new ByteArrayInputStream(state);
		DataInputStream dis = new DataInputStream(bais);
		
		try{
			int key;
			int value;
			while(dis.available()!=0){
				key = dis.readInt();
				value = dis.readInt();
				put(key,value);
			}
			dis.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Pairs keys() with elements() by step, which relies on both enumerating the unchanged table
	 * in the same order.
	 */
	public final byte[] getStateBytes(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		Enumeration en=mapping.keys();
		Enumeration en2=mapping.elements();
		try{
			while(en.hasMoreElements()){
				dos.writeInt(((Integer)en.nextElement()).intValue());
				dos.writeInt(((Integer)en2.nextElement()).intValue());
			}
			dos.close();	
		}catch(IOException e){
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	/**
	 * Collects the Cube.bits values present in the position: three for a corner, trimmed to two
	 * for an edge.
	 */
	public static int[] faceKeysOf(int position){
		int[] ret=new int[3];
		int c=0;
		for(int i=0;i<Cube.bits.length;i++){
			if((position&Cube.bits[i])>0){
				ret[c]=Cube.bits[i];
				c++;
			}
		}
		if(c==2){
			int[] ret2=ret;
			ret=new int[2];
			ret[0]=ret2[0];
			ret[1]=ret2[1];
		}
		return ret;
	}
	/**
	 * Returns the first Cube.nextFace(face, other) result that is itself one of the position's
	 * faces, and throws RuntimeException if there is none.
	 */
	public static int thirdKey(int position,int face){
		int[] faces=faceKeysOf(position);
		for(int j=0;j<3;j++){
			if(faces[j]!=face
			&&(Cube.nextFace(face,faces[j])==faces[(j+1)%3]
			||Cube.nextFace(face,faces[j])==faces[(j+2)%3]))
				return Cube.nextFace(face,faces[j]);
		}
		throw new RuntimeException("Should never happen");
	}	
}
