/*
 * Renders a Permutation as an unfolded cube net of face letters. buildMap, run by the constructor,
 * turns each position's piece and orientation into entries mapping a facelet key (position |
 * face<<6) to the piece and piece face showing there (piece | pieceFace<<6). toString lays out six
 * 3x3 grids from faceStrings, which takes a face's nine keys from neighboursOf, maps them through
 * mapPosition and turns each result's upper bits into a letter. The map shows the cube as it was
 * when buildMap last ran.
 */
package sybefen.cube2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public final class FaceNet{
	/* position key followed by the faces of that position; face keys: 1=U, 2=D, 4=L, 8=R, 16=F, 32=B */
	private final static int[][] table={
	{21,1,16,4},
	{25,1,8,16},
	{41,1,32,8},
	{37,1,4,32},
	{22,2,4,16},
	{26,2,16,8},
	{42,2,8,32},
	{38,2,32,4},
	{17,1,16},
	{9,1,8},
	{33,1,32},
	{5,1,4},
	{20,16,4},
	{24,16,8},
	{40,32,8},
	{36,32,4},
	{18,2,16},
	{10,2,8},
	{34,2,32},
	{6,2,4}};
	
	private Permutation cube=null;
	
	private Hashtable positionMap=new Hashtable();
	
	public FaceNet(Permutation cube){
		this.cube=cube;
		buildMap();
	}
	
	/**
	 * For each position it finds the table row of the piece there and pairs the position's k-th
	 * face with the piece face shifted back by the orientation: with three faces and orientation
	 * 1, k=0 picks pieceFaces[(0-1+3)%3+1], that is pieceFaces[3]. If the piece has no table row,
	 * pieceFaces stays empty and that position gets no entries.
	 */
	public final void buildMap(){
		for(int i=0;i<FaceNet.table.length;i++){	
			int[] positionFaces=FaceNet.table[i];
			int key=positionFaces[0];
			int value=-1;
			int currPos=positionFaces[0];
			int start=this.cube.getOrientation(this.cube.getPosition(currPos));
			int[] pieceFaces=new int[0];
			for(int j=0;j<FaceNet.table.length;j++){
				if(this.cube.getPosition(currPos)==FaceNet.table[j][0]){
					pieceFaces=FaceNet.table[j];
					break;
				}
			}
			// keys combine a position with one of its faces shifted left by 6 bits
			for(int k=0;k<pieceFaces.length-1;k++){
				value=pieceFaces[0];
				int pieceFace;
				key = positionFaces[0]|positionFaces[k+1]<<6;
				pieceFace=pieceFaces[(k-start+pieceFaces.length-1)%(pieceFaces.length-1)+1];
				value = value|pieceFace<<6;
				positionMap.put(new Integer(key),new Integer(value));
			}
		}
		// Each Cube.bits value also maps to itself as bit<<6|bit, the centre key that neighboursOf
		// builds for a face.
		for(int i=0;i<Cube.bits.length;i++){
			int key=Cube.bits[i]<<6|Cube.bits[i];
			int value=Cube.bits[i]<<6|Cube.bits[i];
			positionMap.put(new Integer(key),new Integer(value));
		}
	}
	
	public final int mapPosition(int pos){
		if(positionMap.get(new Integer(pos))==null)
			throw new IllegalArgumentException();
		int positionTo=((Integer)positionMap.get(new Integer(pos))).intValue();
		return positionTo;
	}
	
	/**
	 * Masks to the low 12 bits and returns bits 6 to 11, the face part of a key: 1045 (21|16<<6)
	 * gives 16.
	 */
	public final static int upperBits(int key){
		key=key&4095;
		return key>>>6;
	}
	
	/**
	 * Returns a face's nine facelet keys row by row, each carrying face<<6; e1c1 completes the
	 * corner on face and e1 other than face|e1|e2, and e2c1 does the same for e2. For face 1, e1
	 * 4, e2 32 the corners found are 21 and 41, so e1c1 is 16, e2c1 is 8, ff[0] is position 37,
	 * ff[8] is position 25 and ff[4] is the bare centre key 65.
	 */
	public static int[] neighboursOf(int face,int e1,int e2){
		int key=face|face<<6;
		int[] ecorners=Permutation.CORNER_POSITIONS;
		int e1c1=0;
		int e2c1=0;
		for(int l=0;l<ecorners.length;l++){
			// The shared corner face|e1|e2 is excluded from both tests, so each variable takes the
			// other corner along its edge.
			if((ecorners[l]&(e1|face))==(e1|face)
			&&ecorners[l]!=(e1|e2|face))
				e1c1=ecorners[l]^(e1|face);
			else
				if((ecorners[l]&(e2|face))==(e2|face)
				&&ecorners[l]!=(e1|e2|face)) 
					e2c1=ecorners[l]^(e2|face);
		}
		int[] ff = new int[9];
		ff[0] = key|e1|e2;
		ff[1] = key|e2;
		ff[2] = key|e2|e2c1;
		ff[3] = key|e1;
		ff[4] = key;
		ff[5] = key|e2c1;
		ff[6] = key|e1|e1c1;
		ff[7] = key|e1c1;
		ff[8] = key|e2c1|e1c1;
		return ff;
	}

	private int[] mapNeighbours(int face,int e1,int e2){
		int[] keys=neighboursOf(face,e1,e2);
		int[] ret=new int[keys.length];
		for(int i=0;i<ret.length;i++){
			int key=keys[i];
			ret[i]=mapPosition(key);
		}
		return ret;
	}

	public final Permutation getCube(){
		return this.cube;
	}
	
	/**
	 * Linear reverse lookup; if several keys share the value, which one is returned depends on
	 * Hashtable enumeration order, and an absent value throws NoSuchElementException.
	 */
	public final int findKey(int value){
		Enumeration en=positionMap.keys();
		while(en.hasMoreElements()){
			Integer k=((Integer)en.nextElement());
			Integer l=(Integer)positionMap.get(k);
			if(l.intValue()==value) return k.intValue();
		}
		throw new NoSuchElementException();
	}
	/**
	 * U and D rows are indented eight characters, the width of one L row plus its separator, so
	 * they sit above and below F.
	 */
	public final String toString(){
		String[] faceU=faceStrings(1);
		String[] faceL=faceStrings(4);
		String[] faceF=faceStrings(16);
		String[] faceR=faceStrings(8);
		String[] faceB=faceStrings(32);
		String[] faceD=faceStrings(2);
		String s="";
		for(int i=0;i<3;i++){
			s+="        ";
			s+=faceU[i*3]+" ";
			s+=faceU[i*3+1]+" ";
			s+=faceU[i*3+2]+" ";
			s+="\n";	
		}
		for(int i=0;i<3;i++){
			s+=faceL[i*3]+" ";
			s+=faceL[i*3+1]+" ";
			s+=faceL[i*3+2]+" ";
			s+="| ";
			s+=faceF[i*3]+" ";
			s+=faceF[i*3+1]+" ";
			s+=faceF[i*3+2]+" ";
			s+="| ";
			s+=faceR[i*3]+" ";
			s+=faceR[i*3+1]+" ";
			s+=faceR[i*3+2]+" ";
			s+="| ";
			s+=faceB[i*3]+" ";
			s+=faceB[i*3+1]+" ";
			s+=faceB[i*3+2]+" ";
			s+="| ";
			s+="\n";	
		}
		for(int i=0;i<3;i++){
			s+="        ";
			s+=faceD[i*3]+" ";
			s+=faceD[i*3+1]+" ";
			s+=faceD[i*3+2]+" ";
			s+="\n";	
		}
		return s;
	}

	/**
	 * Each e1, e2 pair fixes a grid's orientation on the net; an argument that is not one of the
	 * six face bits throws RuntimeException, as does a mapped value whose upper bits are not a
	 * face.
	 */
	private String[] faceStrings(int face){
		int[] positions=null;
		switch(face){
			case 1: 
				positions=mapNeighbours(face,4,32);
				break;
			case 2:
				positions=mapNeighbours(face,4,16);
				break;
			case 4: 
				positions=mapNeighbours(face,32,1);
				break;
			case 8: 
				positions=mapNeighbours(face,16,1);
				break;
			case 16: 
				positions=mapNeighbours(face,4,1);
				break;
			case 32: 
				positions=mapNeighbours(face,8,1);
				break;
			default: throw new RuntimeException();
		}
		String[] ret=new String[9];
		int faceKey=-1;
		for(int i=0;i<9;i++){
			faceKey=positions[i];
			switch(upperBits(faceKey)){
				case 1: ret[i]="U";break;
				case 2: ret[i]="D";break;
				case 4: ret[i]="L";break;
				case 8: ret[i]="R";break;
				case 16: ret[i]="F";break;
				case 32: ret[i]="B";break;
				default: throw new RuntimeException();
			}
		}
		return ret;
	}
}
