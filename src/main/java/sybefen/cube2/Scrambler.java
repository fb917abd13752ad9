/*
 * Locks a cube, applies 5, 10 or 20 random moves from the first six LEVELS with random directions,
 * chosen by the all.level setting, then unlocks it. cancel sets a volatile flag, so a call from
 * another thread stops the loop before its next move.
 */
package sybefen.cube2;

import java.util.Random;

public final class Scrambler{
	
	private static Random random=new Random(System.currentTimeMillis());
	private volatile boolean run=true;

	public final Cube scramble(Cube cube){
		cube.setLocked(true);
		int moves = 0;
		String level=sybefen.sys.ConfigStore.getInstance().get("all.level");
		if(level.equals("easy")){
			moves = 5; 
		}else if(level.equals("professional")){
			moves = 20; 
		}else{
			moves = 10;
		}
		for(int i=0;i<moves;i++){
			if(!run)
				break;
			int l=random.nextInt(6);
			int d=Math.abs(random.nextInt())%2;
			cube.applyMove(new Move(Move.LEVELS[l],d));
		}
		cube.setLocked(false);
		return cube;
	}
	
	public final void cancel(){
		run = false;
	}

}
