/*
 * Thread named Rotator that applies one Move to a Cube; modes other than 1 do nothing.
 */
package sybefen.cube2;

class RotatorThread extends Thread{
	
	Cube cube;
	int mode;
	private Move move;
	
	RotatorThread(Cube owner, Cube cube, int mode, Move move){
		super("Rotator");
		this.cube=cube;
		this.move=move;
		this.mode=mode;
	}
	
	public void run(){
		// mode 1 performs a single move
		if(mode==1)
			cube.move(move);
	}
	

}
