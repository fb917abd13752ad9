package sybefen.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import sybefen.board.GameplayScreen;
import sybefen.board.HighscoreScreen;
import sybefen.board.PuzzleScreen;
import sybefen.cube2.Cube;
import sybefen.cube2.CubeControl;
import sybefen.cube2.MoveSearch;
import sybefen.cube2.Scrambler;
import sybefen.cube2.SolutionPlayer;
import sybefen.cube2.UndoCube;
import sybefen.screen.GameScreen2;
import sybefen.screen.SolveScreen;
import sybefen.sys.ConfigStore;
import sybefen.util.SaveManager;
import sybefen.util.StateSerializer;

/**
 * Games underlying structure to indicate the main page
 *
 */
public final class GameScreen extends GameBaseScreen implements StateSerializer {

	/**
	 * Will store the current game
	 */
	private UndoCube puzzle = null;
	
	/**
	 * Contains the solver algorithm
	 */
	private CubeControl solver = null;
	
	/**
	 * Informs that the cube has been solved
	 */
	public static boolean solved = false;
	
	/**
	 * Tells if the sound has been played
	 */
	private boolean soundPlayed = false;
	
	/**
	 * Tells if the ckeckmark of the score is set
	 */
	private boolean finished = false;

	/**
	 * Registers game view, controller and solver
	 */
	public GameScreen() {
		super();

		// generate a new well scrambled game
		boolean drawn = true;
		// Scrambles again until the cube is not already solved, so a new game never starts solved.
		while(drawn) {
			Scrambler sc = new Scrambler();
			puzzle = new UndoCube(sc.scramble(new Cube()));
			drawn = puzzle.isSolved();
		}

		// not solved for the first time
		solved = false;

		// choose a solver algorithm
		String vs = ConfigStore.getInstance().get("all.solver");
		// Only "petrus" and "layer" are accepted; any other configured solver aborts construction.
		if(vs.equals("petrus"))
			solver = new SolutionPlayer(puzzle);
		else if(vs.equals("layer"))
			solver = new MoveSearch(puzzle);
		else throw new RuntimeException("unknown solver");

		// add an default UI controller and view
		vs = ConfigStore.getInstance().get("all.view");
		// Each view type gets its matching controller; the cast only holds for the view built in
		// the same branch.
		if(vs.equals("2d")) {
			view = new PuzzleScreen(puzzle,getPuzzleView(),this);
			controller = new GameScreen2(solver,puzzle,(PuzzleScreen)view);
		} else if(vs.equals("3d")) {
			view = new sybefen.board.GameScreen(puzzle,getPuzzleView(),this);
			controller = new SolveScreen(solver,puzzle,(sybefen.board.GameScreen)view);
		} else if(vs.equals("cross")) {
			view = new GameplayScreen(puzzle,getPuzzleView(),this);
			controller = new sybefen.screen.GameScreen(solver,puzzle,(GameplayScreen)view);
		} else throw new RuntimeException("unknown view");
		
	}

	/**
	 * Reads the layout written by getStateBytes: an int length and the cube bytes, a boolean, then an
	 * int length and the solver bytes. The boolean is true under "petrus" and false under "layer".
	 * Solver bytes are read only when the flag matches the current setting, so a mismatch leaves
	 * them unread.
	 */
	@Override
	public final void setState(byte[] data) {
		// prepare the input streams
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(bis);

		try {
			// size of the cube data
			int s = in.readInt();

			// cube data
			byte[] buf = new byte[s];
			in.readFully(buf);
			puzzle.setState(buf);

			String vs = ConfigStore.getInstance().get("all.solver");
			boolean v = in.readBoolean();
			if(vs.equals("petrus")) {
				if(v) {
					s = in.readInt();
					buf = new byte[s];
					in.readFully(buf);
					solver.setState(buf);
				}
			} else if(vs.equals("layer")) {
				if(!v) {
					s = in.readInt();
					buf = new byte[s];
					in.readFully(buf);
					solver.setState(buf);
				}
			} else throw new RuntimeException("unknown solver");

			// close the stream
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// add a default UI controller and view
		String vs = ConfigStore.getInstance().get("all.view");
		// View and controller are rebuilt around the restored puzzle; an unknown view type keeps
		// the current pair.
		if(vs.equals("2d")) {
			view = new PuzzleScreen(puzzle,getPuzzleView(),this);
			controller = new GameScreen2(solver,puzzle,(PuzzleScreen)view);
		} else if(vs.equals("3d")) {
			view = new sybefen.board.GameScreen(puzzle,getPuzzleView(),this);
			controller = new SolveScreen(solver,puzzle,(sybefen.board.GameScreen)view);
		} else if(vs.equals("cross")) {
			view = new GameplayScreen(puzzle,getPuzzleView(),this);
			controller = new sybefen.screen.GameScreen(solver,puzzle,(GameplayScreen)view);
		} 
	}

	/**
	 * Marks the screen as finished
	 * @param finished	True or false
	 */
	public final void markFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Layout: int cube length, cube bytes, boolean (true for petrus, false for layer), int solver
	 * length, solver bytes. If an IOException occurs, the bytes written up to that point are
	 * returned.
	 */
	public final byte[] getStateBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);

		try {

			// puzzle data temporarily
			byte[] state = puzzle.getStateBytes();
			// size of puzzle state octets
			out.writeInt(state.length);
			// write temporarily puzzle data
			out.write(state);

			// additionally write solver data if available
			// petrus solver
			String vs = ConfigStore.getInstance().get("all.solver");
			if(vs.equals("petrus")) {
				out.writeBoolean(true);
				byte[] petrus = solver.getStateBytes();
				out.writeInt(petrus.length);
				out.write(petrus);
			} else if(vs.equals("layer")) {
				out.writeBoolean(false);
				byte[] normal = solver.getStateBytes();
				out.writeInt(normal.length);
				out.write(normal);
			} else throw new RuntimeException("unknown solver");

			// shut down output stream
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// return serialized data
		return bos.toByteArray();
	}

	@Override
	public final void show() {
		super.show();

		puzzle.addListener(this);
		puzzle.addListener(getPuzzleView());

		Command[] cs = view.getCommands();
		for(int i=0;i<cs.length;i++)
			addCommand(cs[i]);
		setCommandListener(controller);

		// should we add the petrus solver?
		String vs = ConfigStore.getInstance().get("all.solver");
		// Only the petrus solver listens to cube changes.
		if(vs.equals("petrus"))
			puzzle.addListener((SolutionPlayer)solver);

		// redraw everything
		repaint();
	}

	/**
	 * The state is saved first, while the puzzle and solver are intact, and before the view is
	 * detached and the canvas cleans up.
	 */
	@Override
	public final void hide() {
		// save current state temporarily
		SaveManager.getInstance().save(0);
		puzzle.removeListener(getPuzzleView());

		solver.stop();

		super.hide();
	}

	@Override
	public final void update() {
		// No check is made until the game reports a last move.
		super.update();

		// has something changed anyway?
		if(getGame().getGame().getLastMove()==null) return;

		// let's check if the game was solved
		if(getGame().getGame().isSolved()) {

			Player p = null;
			// soundPlayed limits the solve handling to once per screen instance, although update
			// keeps running while the cube stays solved.
			if(!soundPlayed) {
				try {
					// let the applaus begin
					p = Manager.createPlayer(
							getClass().getResourceAsStream(
									"/resources/sounds/applausSolved.wav"
							),"audio/x-wav");
					p.prefetch();
				} catch (MediaException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// show highscore
					if(!finished)
						HighscoreScreen.pendingScore =
							getGame().getGame().getMoveCount();
					// This runs in finally, so the score and the screen switch happen even if the
					// sound fails to load. pendingScore is only set while the score is not yet
					// marked finished.
					HighscoreScreen.delayNextPaint = true;
					solved = true;
					soundPlayed = true;
					// setScreen hides the current screen before showing the highscore.
					DisplayManager.getInstance().setScreen(new HighScoreScreen());
					try {
						// Playback starts after the switch; p is null if loading failed.
						if(p!=null) p.start();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
